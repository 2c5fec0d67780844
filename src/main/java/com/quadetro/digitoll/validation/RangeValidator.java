package com.quadetro.digitoll.validation;

/**
 * Checks that a text field holds a number within a range. Each check returns
 * an empty text when the value is accepted, else the reason it is not.
 */
public class RangeValidator {

  /** Checks that the text is a whole number from min to max. */
  public static String checkRange(String value, long min, long max) {
    long number;
    try {
      number = Long.parseLong(value);
    } catch (NumberFormatException e) {
      return "not a whole number: " + value;
    }
    if (number < min || number > max) {
      return value + " is not within " + min + " to " + max;
    }
    return "";
  }

  /** Checks that the text is a number from min to max. */
  public static String checkRange(String value, double min, double max) {
    double number;
    try {
      number = Double.parseDouble(value);
    } catch (NumberFormatException | NullPointerException e) {
      return "not a number: " + value;
    }
    if (!(number >= min && number <= max)) {
      return value + " is not within " + min + " to " + max;
    }
    return "";
  }

  // The callers name the same check in these ways too.

  public static String validate(String value, long min, long max) { return checkRange(value, min, max); }

  public static String validateRange(String value, long min, long max) { return checkRange(value, min, max); }

  public static String validateNumber(String value, long min, long max) { return checkRange(value, min, max); }

  public static String check(String value, long min, long max) { return checkRange(value, min, max); }

  public static String checkInt(String value, long min, long max) { return checkRange(value, min, max); }

  public static String checkIntRange(String value, long min, long max) { return checkRange(value, min, max); }

  public static String checkMaxValue(String value, long min, long max) { return checkRange(value, min, max); }

  public static String validateInt(String value, long min, long max) { return checkRange(value, min, max); }

  public static String validateIntRange(String value, long min, long max) { return checkRange(value, min, max); }

  public static String checkLong(String value, long min, long max) { return checkRange(value, min, max); }

  public static String checkLongRange(String value, long min, long max) { return checkRange(value, min, max); }

  public static String validateLong(String value, long min, long max) { return checkRange(value, min, max); }

  public static String validateLongRange(String value, long min, long max) { return checkRange(value, min, max); }

  public static String validateFloatRange(String value, double min, double max) { return checkRange(value, min, max); }

}
