/*
 * Profile extends DateFormats with source, target and tag (null by default), four fields that
 * start empty, and six fields the constructor fills from a three-entry table decoded once at class
 * load. Each instance also starts with its own empty details and events lists. The table comes
 * from packed data, each entry passed through xorChars and then XORed in decodeString with key 2
 * and a seven-position mask before interning.
 */
package com.quadetro.database;

import java.util.ArrayList;

public class Profile extends DateFormats {
    public String source                 = null;
    public String target                 = null;
    public String tag                    = null;
    public String first                  = "";
    public String second                 = "";
    public String third                  = "";
    public String fourth                 = "";
    public long sequence;
    public String kind;
    public String primary;
    public String secondary;
    public String tertiary;
    public String quaternary;
    public String quinary;
    public String senary;
    /**
     * Both lists are created per instance in the constructor, so profiles never share list
     * contents.
     */
    public ArrayList<ConfigLabels> details;

    public ArrayList<PageState>    events;

    private static final String[] strings;
    static {
        // Packed entries, each one after the first preceded by its length char.
        String[] temp = new String[3];
        int tempidx = 0;
        String data = "";
        int datalen = data.length();
        int off = 0;
        // The first entry's length is fixed at 19; later lengths come from the char after each
        // entry, filling three slots.
        int len = 19;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            String decoded = decodeString(2, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            len = data.charAt(off++);
        } while (true);
        strings = temp;
    }

    /**
     * kind takes entry 2 and primary entry 0, while the five fields from secondary to senary all
     * take entry 1, the same interned String.
     */
    public Profile() {
        kind = strings[2];
        primary = strings[0];
        secondary = strings[1];
        tertiary = strings[1];
        quaternary = strings[1];
        quinary = strings[1];
        senary = strings[1];
        details = new ArrayList<ConfigLabels>();
        events = new ArrayList<PageState>(); 
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Only a single-char input is XORed with 33.
            chars[0] ^= 33;
        }
        return chars;
    }
    
    // XORs every char with the key and a mask that repeats every 7 positions.
    private static String decodeString(int xorKey, char[] chars) {
        int length = chars.length;
        int idx = 0;
        while (length > idx) {
            chars[idx] ^= xorKey ^ (char) (
                    (idx % 7 == 0) ? 97 : (
                    (idx % 7 == 1) ? 60 : (
                    (idx % 7 == 2) ? 22 : (
                    (idx % 7 == 3) ? 36 : (
                    (idx % 7 == 4) ? 7 : (
                    (idx % 7 == 5) ? 83 : 33))))));
            idx++;
        }
        return new String(chars).intern();
    }
}
