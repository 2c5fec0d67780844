package com.quadetro.digitoll.validation;

/** The range check, as the report forms name it; returns an empty text when valid. */
public class RangeCheck {

  public static String check(String value, long min, long max) { return RangeValidator.checkRange(value, min, max); }

  public static String check(String value, double min, double max) { return RangeValidator.checkRange(value, min, max); }

}
