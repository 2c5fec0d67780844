package com.quadetro.digitoll.validation;

/** The range check, as the record forms name it; returns an empty text when valid. */
public class RecordValidator {

  public static String checkIntRange(String value, long min, long max) { return RangeValidator.checkRange(value, min, max); }

  public static String checkLongRange(String value, long min, long max) { return RangeValidator.checkRange(value, min, max); }

}
