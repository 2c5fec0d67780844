/*
 * Report holds traffic totals for a time span: byte and packet counts, upload and download totals,
 * peak and average rates, along with a title, host and region. The no-argument constructor zeroes
 * every number, sets reportTitle and host from two strings decoded once at class load, and leaves
 * region null. The full constructor copies its arguments with no checks. Decoding cuts entries
 * from packed data and XORs each with key 10 and a seven-position mask chosen by a switch.
 */
package com.quadetro.database;

public class Report {
    public int version;
    public byte kind;
    public long startTime;
    public long endTime;
    public long totalBytes;
    public long totalPackets;
    public String reportTitle;
    /**
     * level has no access modifier, so only classes in this package can see it.
     */
    int level;
    public long uploadTotal;
    public long downloadTotal;
    public long peakRate;
    public long averageRate;
    public String host;
    public String region;
    private static final String[] strings;

    static {
        // Packed entries, each one after the first preceded by its length char.
        String[] temp = new String[2];
        int tempidx = 0;
        String data = "";
        int datalen = data.length();
        int off = 0;
        // The first entry's length is fixed at 15; each later length is read from the char that
        // follows an entry.
        int len = 15;
        do {
            String substr = data.substring(off, off + len);
            char[] chars = xorChars(substr);
            String decoded = decodeString(10, chars);
            temp[tempidx++] = decoded;
            off += len;
            if (off >= datalen) break;
            len = data.charAt(off++);
        } while (true);
        strings = temp;
    }

    public Report() {
        version = 0;
        kind = 0;
        startTime = 0L;
        endTime = 0L;
        totalBytes = 0L;
        totalPackets = 0L;
        // reportTitle takes entry 1 and host takes entry 0.
        reportTitle = strings[1];
        level = 0;
        uploadTotal = 0L;
        downloadTotal = 0L;
        peakRate = 0L;
        averageRate = 0L;
        host = strings[0];
        region = null;
    }

    /**
     * Values are stored as given; nothing checks that endTime follows startTime or that
     * uploadTotal and downloadTotal add up to totalBytes.
     */
    public Report(int version, byte kind, long startTime, long endTime, long totalBytes, long totalPackets, String reportTitle, int level,
            long uploadTotal, long downloadTotal, long peakRate, long averageRate, String host, String region) {
        this.version = version;
        this.kind = kind;
        this.reportTitle = reportTitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalBytes = totalBytes;
        this.totalPackets = totalPackets;
        this.level = level;
        this.uploadTotal = uploadTotal;
        this.downloadTotal = downloadTotal;
        this.peakRate = peakRate;
        this.averageRate = averageRate;
        this.host = host;
        this.region = region;
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Only a single-char input is XORed here, with 19.
            chars[0] ^= 19;
        }

        return chars;
    }

    // XORs every char with the key and a mask that repeats every 7 positions.
    private static String decodeString(int xorKey, char[] chars) {
        int length = chars.length;
        int index = 0;

        while (length > index) {
            // The switch on index % 7 picks one mask value per position, so index 7 uses the case
            // 0 value again; the XOR result is narrowed back to char by the compound assignment.
            chars[index] ^= xorKey ^ switch (index % 7) {
                case 0 -> 78;
                case 1 -> 107;
                case 2 -> 118;
                case 3 -> 121;
                case 4 -> 119;
                case 5 -> 118;
                default -> 19;
            };
            index++;
        }

        String result = new String(chars);
        return result.intern();
    }
    
}
