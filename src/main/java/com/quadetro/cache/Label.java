/*
 * Small holder of a code, a text and a name, where the no-arg constructor sets name to
 * DEFAULT_NAME, a value produced during class initialization by the private toChars and decode
 * helpers.
 */
package com.quadetro.cache;

public class Label {

  public static int version = 99;

  public int code;
  public String text;
  public String name;

  public Label() {
    code = -1;
    text = null;
    name = DEFAULT_NAME;
  }

  public Label(int attachId, String mime, String file) {
    this.code = attachId;
    this.text = mime;
    this.name = file;
  }

  /**
   * Although declared after the constructors, it is set during class loading, before any
   * constructor can run.
   */
  private static final String DEFAULT_NAME = decode(124, toChars(""));

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x65;
    }
    return chars;
  }

  /**
   * Same positional XOR as ConfigService's decode, but with its own seven masks and the 0x65
   * single-char step in toChars.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 40;
          break;
        case 1:
          mask = 36;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 16;
          break;
        case 4:
          mask = 26;
          break;
        case 5:
          mask = 59;
          break;
        default:
          mask = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
