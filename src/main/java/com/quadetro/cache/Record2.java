/*
 * Holds one record's id, size, name, location and description in public fields, built empty or
 * from five values; the default description is produced once at class load by an XOR routine.
 */
package com.quadetro.cache;

public class Record2 {
    public int id;
    public int size;
    public String name;
    public String location;
    public String description;

    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int KIND_ELEVEN = 11;
    public static final int KIND_TWELVE = 12;
    public static final int KIND_THIRTEEN = 13;
    public static final int KIND_FOURTEEN = 14;

    private static final String DEFAULT_DESCRIPTION = decode(83, toChars(""));

    /**
     * Name stays null here, while location becomes an empty string and description takes the
     * shared default.
     */
    public Record2()
    {
        id = 0;
        size = 0;
        location = "";
        description = DEFAULT_DESCRIPTION;
    }

    public Record2(int id, int size, String name, String location, String description)
    {
        this.id = id;
        this.size = size;
        this.name = name;
        this.location = location;
        this.description = description;
    }

    /**
     * A one-character string has its only char XORed with 0x12 before decoding; longer strings
     * pass through unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with key ^ mask, the mask cycling by index % 7; at index 9 with
     * key 83 the mask is 14, so the char is XORed with 93.
     */
    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 124; break;
                case 1: mask = 55; break;
                case 2: mask = 14; break;
                case 3: mask = 34; break;
                case 4: mask = 17; break;
                case 5: mask = 58; break;
                default: mask = 18; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
