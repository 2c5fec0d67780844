package com.quadetro.digitoll.records;

public class RangeCalculator {
    /**
     * Largest unsigned 32-bit value, 2^32 - 1.
     */
    private static final long MASK32 = 4294967295L;
    public static final String NAME;
    private static final String[] MESSAGES;

    /**
     * Formats four 32-bit words (r[3] is the highest) as eight colon-separated 16-bit groups.
     * Returns null when the array is not four words long or a word is outside 0..0xFFFFFFFF.
     */
    public static String formatAddress(long[] r, boolean simple) {
        if (r == null || r.length != 4) return null;
        // Each word must fit in 0..MASK32 so that shifting by 16 leaves at most 16 bits for the
        // upper group and the value is never negative.
        if (r[3] < 0 || r[3] > MASK32) return null;
        if (r[2] < 0 || r[2] > MASK32) return null;
        if (r[1] < 0 || r[1] > MASK32) return null;
        if (r[0] < 0 || r[0] > MASK32) return null;
        if (r[3] == 0 && r[2] == 0 && r[1] == 0 && r[0] == 0)
            if (simple) return MESSAGES[9];
            else return MESSAGES[36];
        if (r[3] == 0 && r[2] == 0 && r[1] == 0 && r[0] == 1)
            if (simple) return MESSAGES[45];
            else return MESSAGES[19];

        String format = simple ? MESSAGES[23] : MESSAGES[37];

        // Each word splits into two groups. For example, 0x20010DB8 gives 0x2001 from >> 16 and
        // 0x0DB8 from & 0xFFFF.
        String dec = String.format(format, (r[3] >> 16)) + ":" + String.format(format, (r[3] & 0xFFFF)) + ":"
                + String.format(format, (r[2] >> 16)) + ":" + String.format(format, (r[2] & 0xFFFF)) + ":"
                + String.format(format, (r[1] >> 16)) + ":" + String.format(format, (r[1] & 0xFFFF)) + ":";

        // With upper words 0:0:0 or 0:0:ffff the lowest word is written by RecordDao instead of as two groups
        String last;
        // Simple mode always writes the lowest word as two groups.
        if (!simple && r[3] == 0l && r[2] == 0l && (r[1] == 0l || r[1] == 0xFFFFl))
            last = RecordDao.formatIpv4(r[0]);
        else
            last = String.format(format, (r[0] >> 16)) + ":" + String.format(format, (r[0] & 0xFFFF));

        // Uppercasing also covers the RecordDao text and anything the MESSAGES formats produce.
        return (dec + last).toUpperCase();
    }

    /**
     * Same as {@link #formatAddress(long[], boolean)} with the words passed one by one, r3 being the highest.
     */
    public static String formatAddressParts(long r0, long r1, long r2, long r3, boolean simple) {
        if (r3 < 0 || r3 > MASK32) return null;
        if (r2 < 0 || r2 > MASK32) return null;
        if (r1 < 0 || r1 > MASK32) return null;
        if (r0 < 0 || r0 > MASK32) return null;
        // These special cases read different MESSAGES indices than formatAddress does, so the two
        // methods may return different text for the same words.
        if (r3 == 0 && r2 == 0 && r1 == 0 && r0 == 0)
            if (simple) return MESSAGES[44];
            else return MESSAGES[21];
        if (r3 == 0 && r2 == 0 && r1 == 0 && r0 == 1)
            if (simple) return MESSAGES[3];
            else return MESSAGES[28];

        // The first group has its own format
        String firstFormat = simple ? MESSAGES[30] : MESSAGES[20];
        String format = simple ? MESSAGES[23] : MESSAGES[37];

        String dec = String.format(firstFormat, (r3 >> 16)) + ":" + String.format(format, (r3 & 0xFFFF)) + ":"
                + String.format(format, (r2 >> 16)) + ":" + String.format(format, (r2 & 0xFFFF)) + ":"
                + String.format(format, (r1 >> 16)) + ":" + String.format(format, (r1 & 0xFFFF)) + ":";

        // With upper words 0:0:0 or 0:0:ffff the lowest word is written by RecordDao instead of as two groups
        String last;
        if (!simple && r3 == 0l && r2 == 0l && (r1 == 0l || r1 == 0xFFFFl))
            last = RecordDao.formatIpv4(r0);
        else
            last = String.format(format, (r0 >> 16)) + ":" + String.format(format, (r0 & 0xFFFF));

        return (dec + last).toUpperCase();
    }
}
