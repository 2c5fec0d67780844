package com.quadetro.digitoll.validation;

/** The special character check, as the search forms name it. */
public class InputScope {

  public static boolean containsSpecialChar(String value) { return InputValidator.containsSpecialChar(value); }

}
