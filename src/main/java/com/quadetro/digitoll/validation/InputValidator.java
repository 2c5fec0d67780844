package com.quadetro.digitoll.validation;

/**
 * Checks the text fields of the forms before their values go into a query.
 */
public class InputValidator {

  /** True when the text holds a quote (single or double). */
  public static boolean containsSpecialChar(String value) {
    return value.indexOf('"') >= 0 || value.indexOf('\'') >= 0;
  }

  public static boolean isInvalid(String value) { return containsSpecialChar(value); }

  public static String checkRange(String value, long min, long max) { return RangeValidator.checkRange(value, min, max); }

  public static String checkRange(String value, double min, double max) { return RangeValidator.checkRange(value, min, max); }

}
