package com.quadetro.digitoll.validation;

/** The special character check, as the query forms name it. */
public class TextValidator {

  public static boolean isInvalid(String value) { return InputValidator.containsSpecialChar(value); }

}
