/*
 * Settings holds seven public string fields: six start empty, and fallback starts as one string
 * decoded once when the class loads. defaultValue is computed in its field initializer by passing
 * a literal through xorChars and then decodeString with key 117, and the interned result is shared
 * by every instance.
 */
package com.quadetro.database;

public class Settings {
    public String hostName;
    public String userName;
    public String label;
    public String description;
    public String remarks;
    public String path;
    public String fallback;

    private static final String defaultValue = decodeString(117, xorChars(""));

    public Settings() {
        hostName = "";
        userName = "";
        label = "";
        description = "";
        remarks = "";
        path = "";
        // Every Settings object refers to the same interned defaultValue until fallback is
        // reassigned.
        fallback = defaultValue;
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Only a single-char input is XORed here, with 116; longer input is returned
            // unchanged.
            chars[0] ^= 116;
        }
        return chars;
    }
    
    // XORs every char with the key and a mask that repeats every 7 positions.
    private static String decodeString(int xorKey, char[] chars) {
        int length = chars.length;
        int idx = 0;
        while (length > idx) {
            chars[idx] ^= xorKey ^ (char) (
                    (idx % 7 == 0) ? 108 : (
                    (idx % 7 == 1) ? 108 : (
                    (idx % 7 == 2) ? 87 : (
                    (idx % 7 == 3) ? 79 : (
                    (idx % 7 == 4) ? 84 : (
                    (idx % 7 == 5) ? 80 : 116))))));
            idx++;
        }
        return new String(chars).intern();
    }
}
