/*
 * Holds one billed service item's usage counts (download and upload bytes, volume, seats, units)
 * and turns them into a CostModel whose entries map a key from the class's string table to a
 * Measure of the raw count and three scaled amounts. The argument constructor copies its fields
 * and then calls buildCharges, while the no-argument constructor leaves pricing null until
 * buildCharges is called. Each scaled amount is a count times one of the static factors, truncated
 * toward zero by the long cast. The key table and the factors are set once at class load and
 * shared by every instance.
 */
package com.quadetro.database;

import com.quadetro.digitoll.core.Flag;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class BillingItem {
    /**
     * The factors are public, static and mutable, so changing one affects every later buildCharges
     * call, while CostModels already built keep the amounts they were given.
     */
    public static double factor1;
    public static double factor10;
    public static double factor11;
    public static double factor12;
    public static double factor13;
    public static double factor14;
    public static double factor15;
    public static double factor16;
    public static double factor17;
    public static double factor18;
    public static double factor19;
    public static double factor2;
    public static double factor20;
    public static double factor21;
    public static double factor22;
    public static double factor23;
    public static double factor24;
    public static double factor25;
    public static double factor26;
    public static double factor27;
    public static double factor28;
    public static double factor29;
    public static double factor3;
    public static double factor30;
    public static double factor4;
    public static double factor5;
    public static double factor6;
    public static double factor7;
    public static double factor8;
    public static double factor9;
    /**
     * Eight keys filled by the static initializer; buildCharges uses indexes 0 to 7 as map keys.
     */
    private static final String[] strings;
    /**
     * typeCode decides which seat and unit entries buildCharges adds on top of the three byte and
     * volume entries.
     */
    public int serviceId, typeCode, minutes;
    public int seats;
    public int units;
    public int volume;
    public long uploadBytes, downloadBytes;
    public String code;
    public CostModel pricing;
    public String label;

    /**
     * code is left null and pricing stays null, so buildCharges must run before pricing is read.
     */
    public BillingItem() {
        serviceId = (0);
        typeCode = (0);
        label = ("");
        minutes = (0);
        seats = 0;
        units = 0;
        volume = (0);
        uploadBytes = (0L);
        downloadBytes = (0L);
        pricing = (null);
    }

    /**
     * Because buildCharges runs last, pricing reflects the field values and the factors as they
     * stand at construction time.
     */
    public BillingItem(int serviceId, int typeCode, String label, int minutes, int seats, int units, int volume, long uploadBytes, long downloadBytes,
            String code) {
        this.serviceId = (serviceId);
        this.typeCode = (typeCode);
        this.label = (label);
        this.minutes = (minutes);
        this.seats = (seats);
        this.units = (units);
        this.volume = (volume);
        this.uploadBytes = (uploadBytes);
        this.downloadBytes = (downloadBytes);
        this.code = (code);
        buildCharges();
    }

    /**
     * Each call replaces pricing with a new CostModel, so entries from an earlier call are
     * dropped. For example, downloadBytes 1000 gives Measure(1000, 300, 5000, 1200) from factors
     * 0.3, 5.0 and 1.2.
     */
    public void buildCharges() {
        // flags is only tested for null; when it is non-null, each matching type block returns
        // right after its puts.
        Flag[] flags = FlagTable.getFlags();
        pricing = (new CostModel((byte)1, 1, (byte)1));
        pricing.entries.put(strings[7], new Measure(downloadBytes, (long)(downloadBytes * factor1),
                (long)(downloadBytes * factor2), (long)(downloadBytes * factor3)));
        pricing.entries.put(strings[5], new Measure(uploadBytes, (long)(uploadBytes * factor4),
                (long)(uploadBytes * factor5), (long)(uploadBytes * factor6)));
        // volume is an int, so the products truncate: volume 7 gives 3 (3.5), 15 (15.4) and 2
        // (2.1).
        pricing.entries.put(strings[3], new Measure(volume, (long)(volume * factor7), (long)(volume * factor8), (long)(volume * factor9)));
        // The typeCode ranges of the blocks don't overlap, so at most one block adds entries; the
        // early return only skips testing the later conditions and leaves the same map.
        if ((typeCode == 10001 || typeCode == 10002 || typeCode == 10003 || typeCode == 10004)) {
            pricing.entries.put(strings[6], new Measure(seats, (long)(seats * factor10), (long)(seats * factor11), (long)(seats * factor12)));
            pricing.entries.put(strings[2], new Measure(units, (long)(units * factor13), (long)(units * factor14), (long)(units * factor15)));
            if (flags != null) {
                return;
            }
        }
        // Types 10005 to 10008 price seats with factor28 to factor30 (0.5, 3.0, 0.5) instead of
        // factor10 to factor12, so seats 4 gives 2, 12 and 2; units go under key 1, not key 2.
        if ((typeCode == 10005 || typeCode == 10006 || typeCode == 10007 || typeCode == 10008)) {
            pricing.entries.put(strings[0], new Measure(seats, (long)(seats * factor28), (long)(seats * factor29), (long)(seats * factor30)));
            pricing.entries.put(strings[1], new Measure(units, (long)(units * factor13), (long)(units * factor14), (long)(units * factor15)));
            if (flags != null) {
                return;
            }
        }
        // Types 10009 to 10020, split over four blocks, all add the same two entries: seats under
        // key 4 and units under key 1. Any typeCode outside 10001 to 10020 gets only the three
        // byte and volume entries.
        if ((typeCode == 10009 || typeCode == 10010 || typeCode == 10011 || typeCode == 10012)) {
            pricing.entries.put(strings[4], new Measure(seats, (long)(seats * factor10), (long)(seats * factor11), (long)(seats * factor12)));
            pricing.entries.put(strings[1], new Measure(units, (long)(units * factor13), (long)(units * factor14), (long)(units * factor15)));
            if (flags != null) {
                return;
            }
        }
        if ((typeCode == 10013 || typeCode == 10014 || typeCode == 10015 || typeCode == 10016)) {
            pricing.entries.put(strings[4], new Measure(seats, (long)(seats * factor10), (long)(seats * factor11), (long)(seats * factor12)));
            pricing.entries.put(strings[1], new Measure(units, (long)(units * factor13), (long)(units * factor14), (long)(units * factor15)));
            if (flags != null) {
                return;
            }
        }
        if ((typeCode == 10017 || typeCode == 10018)) {
            pricing.entries.put(strings[4], new Measure(seats, (long)(seats * factor10), (long)(seats * factor11), (long)(seats * factor12)));
            pricing.entries.put(strings[1], new Measure(units, (long)(units * factor13), (long)(units * factor14), (long)(units * factor15)));
            if (flags != null) {
                return;
            }
        }
        if ((typeCode == 10019 || typeCode == 10020)) {
            pricing.entries.put(strings[4], new Measure(seats, (long)(seats * factor10), (long)(seats * factor11), (long)(seats * factor12)));
            pricing.entries.put(strings[1], new Measure(units, (long)(units * factor13), (long)(units * factor14), (long)(units * factor15)));
        }
    }

    /**
     * Only a one-char input has its char XORed with 122; longer input is returned unchanged for
     * decodeString. The input must hold at least one char, because chars[0] is read whenever the
     * length is below 2.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 122;
        }
        return chars;
    }

    // XORs every char with the key and a mask that repeats every 7 positions.
    private static String decodeString(int xorKey, char[] chars) {
        int length = chars.length;
        int idx = 0;
        while (length > idx) {
            // XOR undoes itself, so applying the same key and mask again restores the input; index
            // 7 reuses the mask of index 0.
            chars[idx] ^= xorKey ^ (char) (
                    (idx % 7 == 0) ? 72 : (
                    (idx % 7 == 1) ? 44 : (
                    (idx % 7 == 2) ? 67 : (
                    (idx % 7 == 3) ? 101 : (
                    (idx % 7 == 4) ? 97 : (
                    (idx % 7 == 5) ? 75 : 122))))));
            idx++;
        }
        // Interning returns the pooled instance, so equal keys are one shared object.
        return new String(chars).intern();
    }

    static {
        // Two packed blocks of entries, each entry preceded by its length char.
        String[] temp = new String[8];
        int tempidx = 0;
        String data = "";
        int datalen = data.length();
        int off = 0;
        // The first entry's length is fixed here; only later entries carry a length char in the
        // data.
        int len = 11;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            String decoded = decodeString(8, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            // The length char is consumed by off++, so the next substring starts just past it; the
            // loop ends once off reaches datalen.
            len = data.charAt(off++);
        } while (true);
        // The second block uses key 29 and keeps filling temp from the current tempidx; together
        // both blocks must yield at most eight entries.
        data = "";
        datalen = data.length();
        off = 0;
        len = 9;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            String decoded = decodeString(29, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            len = data.charAt(off++);
        } while (true);
        strings = temp;
        // factor13 to factor15 (0.5, 2.0, 0.3) price units for every type that has a unit entry.
        factor1 = 0.3;
        factor2 = 5.0;
        factor3 = 1.2;
        factor4 = 0.4;
        factor5 = 3.0;
        factor6 = 0.8;
        factor7 = 0.5;
        factor8 = 2.2;
        factor9 = 0.3;
        factor10 = 0.5;
        factor11 = 2.0;
        factor12 = 0.3;
        factor13 = 0.5;
        factor14 = 2.0;
        factor15 = 0.3;
        factor16 = 0.5;
        factor17 = 2.0;
        factor18 = 0.3;
        factor19 = 0.5;
        factor20 = 2.0;
        factor21 = 0.3;
        factor22 = 0.5;
        factor23 = 2.0;
        factor24 = 0.3;
        factor25 = 0.5;
        factor26 = 2.0;
        factor27 = 0.3;
        factor28 = 0.5;
        factor29 = 3.0;
        factor30 = 0.5;
    }
}
