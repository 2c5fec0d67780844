package com.quadetro.digitoll.validation;

/** The range check, as the search forms name it; returns an empty text when valid. */
public class NumberCheck {

  public static String checkRange(String value, long min, long max) { return RangeValidator.checkRange(value, min, max); }

}
