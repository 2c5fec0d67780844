/*
 * A record of a notice: title, summary and detail text, a flag byte, timestamp, size, level and a
 * package-private rank. The no-argument constructor zeroes the numbers, fills title and summary
 * from two strings decoded once at class load, and leaves detail null. The full constructor stores
 * every argument as given. The table is built by cutting entries from packed data and XORing each
 * with key 88 and a seven-position mask.
 */
package com.quadetro.database;

public class Notice {
    public String  title;
    public String  summary;
    public String  detail;
    public byte    flag;
    public long    timestamp;
    public long    size;
    public int     level;

    /**
     * rank has no access modifier, so only code in com.quadetro.database can read or set it.
     */
    int rank;
    private static final String[] strings;
    static {
        // Packed entries, each one after the first preceded by its length char.
        String[] temp = new String[2];
        int tempidx = 0;
        String data = "";
        int datalen = data.length();
        int off = 0;
        // The first entry's length is fixed at 7; later lengths are read from the char after each
        // entry.
        int len = 7;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            String decoded = decodeString(88, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            len = data.charAt(off++);
        } while (true);
        strings = temp;
    }

    public Notice() {
        level = 0;
        flag = 0;
        timestamp = 0;
        // title takes entry 1 and summary takes entry 0, the reverse of their order in the table.
        title = strings[1];
        rank = 0;
        size = 0L;
        summary = strings[0];
        detail = null;
    }

    /**
     * Nothing is checked, so null strings and any numbers are stored as passed.
     */
    public Notice(int level, byte flag, long timestamp, String title, int rank, long size, String summary, String detail) {
        this.level = level;
        this.flag = flag;
        this.timestamp = timestamp;
        this.title = title;
        this.rank = rank;
        this.size = size;
        this.summary = summary;
        this.detail = detail;
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Only a one-char input is XORed here, with 24; longer input passes through unchanged.
            chars[0] ^= 24;
        }
        return chars;
    }

    // XORs every char with the key and a mask that repeats every 7 positions.
    private static String decodeString(int xorKey, char[] chars) {
        int length = chars.length;
        int idx = 0;
        while (length > idx) {
            chars[idx] ^= xorKey ^ (char) (
                    (idx % 7 == 0) ? 50 : (
                    (idx % 7 == 1) ? 47 : (
                    (idx % 7 == 2) ? 38 : (
                    (idx % 7 == 3) ? 101 : (
                    (idx % 7 == 4) ? 71 : (
                    (idx % 7 == 5) ? 125 : 24))))));
            idx++;
        }
        return new String(chars).intern();
    }
}
