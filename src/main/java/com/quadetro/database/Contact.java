/*
 * Extends ContactBase with five public string fields. A new Contact starts with empty nickname,
 * comment and reference, while email and phone take two strings decoded once in the static
 * initializer. That step cuts entries from packed data, passes each through xorChars, then XORs it
 * in decodeString with key 36 and a seven-position mask before interning it.
 */
package com.quadetro.database;

public class Contact extends ContactBase {
    public String nickname;
    public String comment;
    public String reference;
    public String email;
    public String phone;

    private static final String[] strings;
    static {
        // Packed entries, each one after the first preceded by its length char.
        String[] temp = new String[2];
        int tempidx = 0;
        String data = "";
        int datalen = data.length();
        int off = 0;
        // The first entry's length is fixed at 19; later lengths come from the char after each
        // entry, and temp has room for two.
        int len = 19;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            String decoded = decodeString(36, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            len = data.charAt(off++);
        } while (true);
        strings = temp;
    }

    public Contact() {
        nickname = "";
        comment = "";
        reference = "";
        // Both defaults are interned, so every new Contact refers to the same String objects until
        // these fields are reassigned.
        email = strings[0];
        phone = strings[1];
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Only single-char input is changed here, XORed with 101.
            chars[0] ^= 101;
        }
        return chars;
    }
    
    // XORs every char with the key and a mask that repeats every 7 positions.
    private static String decodeString(int xorKey, char[] chars) {
        int length = chars.length;
        int idx = 0;
        while (length > idx) {
            chars[idx] ^= xorKey ^ (char) (
                    (idx % 7 == 0) ? 13 : (
                    (idx % 7 == 1) ? 75 : (
                    (idx % 7 == 2) ? 82 : (
                    (idx % 7 == 3) ? 17 : (
                    (idx % 7 == 4) ? 27 : (
                    (idx % 7 == 5) ? 2 : 101))))));
            idx++;
        }
        return new String(chars).intern();
    }
}
