/*
 * Session2 extends EntryRecord with descriptive string fields, a byte count and a list of
 * PageState entries. Its constructor sets title, category, state, mode and the five fields from
 * protocol to zone from a five-entry table. The static initializer decodes that table from two
 * packed blocks, using keys 42 and 7 with a seven-position mask, and then creates a log4j logger
 * named after the class. remark and source start null, and note, memo and extra start empty.
 */
package com.quadetro.database;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Session2 extends EntryRecord {

    public String              title;
    public String              category;
    public String              owner;
    public String              region;
    public String              label;
    public long                byteCount;
    public String              state;
    public String              mode;
    public String              protocol;
    public String              vendor;
    public String              location;
    public String              device;
    public String              zone;
    public ArrayList<PageState> entries;
    public       String  remark = null;
    public       String  source;
    /**
     * Created once in the static initializer, after the string table is filled.
     */
    private static Logger logger;
    public String note   = "";
    public String memo   = "";
    public String extra  = "";
    private static final String[] strings;

    /**
     * Field initializers for remark, note, memo and extra run before this body. protocol, vendor,
     * location, device and zone all take entry 2, the same interned String.
     */
    public Session2() {
        title = strings[0];
        category = strings[3];
        owner = "";
        region = "";
        label = "";
        byteCount = 0L;
        state = strings[4];
        mode = strings[1];
        protocol = strings[2];
        vendor = strings[2];
        location = strings[2];
        device = strings[2];
        // entries is a new list for each instance, so sessions never share it.
        zone = strings[2]; entries = new ArrayList<PageState>();
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 112;
        }
        return chars;
    }
    
    // XORs every char with the key and a mask that repeats every 7 positions.
    private static String decodeString(int xorKey, char[] chars) {
        int length = chars.length;
        int idx = 0;
        while (length > idx) {
            chars[idx] ^= xorKey ^ (char) (
                    (idx % 7 == 0) ? 45 : (
                    (idx % 7 == 1) ? 13 : (
                    (idx % 7 == 2) ? 41 : (
                    (idx % 7 == 3) ? 18 : (
                    (idx % 7 == 4) ? 94 : (
                    (idx % 7 == 5) ? 25 : 112))))));
            idx++;
        }
        return new String(chars).intern();
    }
    static {
        // Two packed blocks of entries, each entry preceded by its length char.
        String[] temp = new String[5];
        int tempidx = 0;
        String data = "";
        int datalen = data.length();
        int off = 0;
        // Both blocks start with length 9. The first fills temp from index 0, and the second
        // continues at tempidx, so together they must yield at most five entries.
        int len = 9;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            String decoded = decodeString(42, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            len = data.charAt(off++);
        } while (true);
        data = "";
        datalen = data.length();
        off = 0;
        len = 9;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            // The second block uses key 7 instead of 42, so its entries are XORed differently from
            // the first block's.
            String decoded = decodeString(7, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            len = data.charAt(off++);
        } while (true);
        strings = temp;
        logger   = LogManager.getLogger(Session2.class.getName());
    }
}
