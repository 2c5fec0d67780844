package com.quadetro.digitoll.validation;

/** The special character check, as the search forms name it. */
public class TextCheck {

  public static boolean isInvalid(String value) { return InputValidator.containsSpecialChar(value); }

}
