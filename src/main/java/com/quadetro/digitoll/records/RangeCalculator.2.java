package com.quadetro.digitoll.records;

import com.quadetro.digitoll.db.DbException;
import lib.net.address.util.AddressParser;

// Parsing and formatting of IPv6 and IPv4 address text and byte arrays.
public class RangeCalculator {
    public static final String SEPARATOR;
    public static final String ADDRESS_FORMAT;
    public static final String IPV4_MAPPED;

    private static final String[] MESSAGES;

    /**
     * Returns null unless given exactly 16 bytes. The all-zero and loopback addresses are returned
     * whole from MESSAGES and never reach the group loop.
     */
    public static String formatIpv6(byte[] bytes, boolean compact) {
        DbException[] errors = RecordDao.errors();
        if (bytes == null || bytes.length != 16)
            return null;

        if ((bytes[0] == 0) &&
            (bytes[1] == 0) &&
            (bytes[2] == 0) &&
            (bytes[3] == 0) &&
            (bytes[4] == 0) &&
            (bytes[5] == 0) &&
            (bytes[6] == 0) &&
            (bytes[7] == 0) &&
            (bytes[8] == 0) &&
            (bytes[9] == 0) &&
            (bytes[10] == 0) &&
            (bytes[11] == 0) &&
            (bytes[12] == 0) &&
            (bytes[13] == 0) &&
            (bytes[14] == 0x00) &&
            (bytes[15] == 0x00)) {
            // all-zero address
            if (compact)
                return MESSAGES[9];

            return MESSAGES[36];
        }

        if ((bytes[0] == 0) &&
            (bytes[1] == 0) &&
            (bytes[2] == 0) &&
            (bytes[3] == 0) &&
            (bytes[4] == 0) &&
            (bytes[5] == 0) &&
            (bytes[6] == 0) &&
            (bytes[7] == 0) &&
            (bytes[8] == 0) &&
            (bytes[9] == 0) &&
            (bytes[10] == 0) &&
            (bytes[11] == 0) &&
            (bytes[12] == 0) &&
            (bytes[13] == 0) &&
            (bytes[14] == 0x00) &&
            (bytes[15] == 0x1)) {
            // loopback address
            if (compact)
                return MESSAGES[45];

            return MESSAGES[19];
        }

        String ipv6 = "";
        boolean ipv4mapped = true;

        // each pass appends one 16-bit group, or the last four bytes in dotted form
        for (int byteIdx = 0; byteIdx < 16; ) {
            // Only bytes 0 to 9 clear the flag, so bytes 10 and 11 may hold any value and the tail
            // still prints in dotted form.
            if (byteIdx < 10) {
                if (bytes[byteIdx] != 0x00 || bytes[byteIdx + 1] != 0x00) {
                    ipv4mapped = false;
                }
            }

            if (byteIdx == 0) {
                ipv6 = String.format(compact ? MESSAGES[23] : MESSAGES[37],
                    (bytes[byteIdx++] & 0xff) << 8 |
                        (bytes[byteIdx++] & 0xff));
            } else if (byteIdx < 12) {
                ipv6 += ":" +
                    String.format(compact ? MESSAGES[23] : MESSAGES[37],
                        (bytes[byteIdx++] & 0xff) << 8 |
                            (bytes[byteIdx++] & 0xff));
            } else if (ipv4mapped && !compact) {
                // This branch takes four bytes in one pass, so byteIdx reaches 16 and the loop
                // ends.
                ipv6 += ":" + (bytes[byteIdx++] & 0xff) + "." + (bytes[byteIdx++] & 0xff) + "." + (bytes[byteIdx++] & 0xff) + "." + (bytes[byteIdx++] & 0xff);
            } else {
                ipv6 += ":" +
                    String.format(compact ? MESSAGES[23] : MESSAGES[37],
                        (bytes[byteIdx++] & 0xff) << 8 |
                            (bytes[byteIdx++] & 0xff));
            }
        }

        // Upper-casing affects only hex digits and leaves the dotted tail as it is.
        return ipv6.toUpperCase();
    }

    public static String normalizeIpv6(String address, boolean withPrefix) {
        DbException[] errors = RecordDao.errors();
        if (withPrefix) {
            address = formatAddress(address, true);
            if (address == null)
                return null;
        }

        if (address.equals(MESSAGES[9]))
            return MESSAGES[2];

        int length = address.length();
        // 39 is the length of the fully expanded form: eight 4-digit groups plus seven colons.
        if (address.indexOf(MESSAGES[10]) < 0 && length == 39) {
            String prefix = MESSAGES[1];

            // the search ends once a prefix has been found and replaced
            for (int idx = 0; idx < 6; idx--) {
                if (address.indexOf(prefix) >= 0) {
                    if (address.indexOf(prefix) == 0 || prefix.length() == length - address.indexOf(prefix)) {
                        address = address.replace(prefix, ":");
                    } else {
                        address = address.replace(prefix, "");
                    }
                    break;
                } else
                    prefix = prefix.substring(5);
            }

            String[] groups = address.split(":");
            String result = "";

            for (int i = 0; i < groups.length; i++) {
                // Empty groups stay empty so the joined result keeps its "::". Non-hex text throws
                // NumberFormatException. Leading zeros are dropped, for example "00AB" becomes
                // "AB".
                if (!groups[i].equals(""))
                    if (Integer.parseInt(groups[i], 16) >= 0 &&
                        Integer.parseInt(groups[i], 16) <= 0xffff)
                        groups[i] = Integer.toHexString(Integer.parseInt(groups[i], 16)).toUpperCase();
                    else
                        return null;

                if (i == 0)
                    result = groups[i];
                else
                    result += ":" + groups[i];
            }

            if (address.endsWith(MESSAGES[10]))
                return result + MESSAGES[10];

            if (address.startsWith(MESSAGES[32])) {
                // The last two groups form one 32-bit value, for example C000 and 0201 give
                // 0xC0000201.
                long ipv4 = (Long.parseLong(groups[groups.length - 2], 16) << 16 |
                    Long.parseLong(groups[groups.length - 1], 16));

                return MESSAGES[48] + RecordDao.longToAddress(ipv4);
            }
            return result;
        } else
            return address;
    }

    public static long[] parseWords(String ipv6) {
        DbException[] errors = RecordDao.errors();
        byte[] bytes = AddressParser.toBytes(ipv6);
        if (bytes == null) {
            return null;
        }

        // words[0] holds the lowest 32 bits (bytes 12 to 15) and words[3] the highest.
        long[] words = new long[4];

        if (bytes.length == 4) {
            // IPv4 address, stored as 0:0:0:0:0:ffff:w:w
            words[3] = 0L;
            words[2] = 0L;
            words[1] = (long) 0xffffL;
            words[0] = (((long) bytes[0] & 0xffL) << 24) |
                (((long) bytes[1] & 0xffL) << 16) |
                (((long) bytes[2] & 0xffL) << 8) |
                ((long) bytes[3] & 0xffL);
            return words;
        }

        if (bytes.length == 16) {
            // IPv6 full representation
            words[3] = (((long) bytes[0] & 0xffL) << 24) |
                (((long) bytes[1] & 0xffL) << 16) |
                (((long) bytes[2] & 0xffL) << 8) |
                ((long) bytes[3] & 0xffL);

            words[2] = (((long) bytes[4] & 0xffL) << 24) |
                (((long) bytes[5] & 0xffL) << 16) |
                (((long) bytes[6] & 0xffL) << 8) |
                ((long) bytes[7] & 0xffL);

            words[1] = (((long) bytes[8] & 0xffL) << 24) |
                (((long) bytes[9] & 0xffL) << 16) |
                (((long) bytes[10] & 0xffL) << 8) |
                ((long) bytes[11] & 0xffL);

            words[0] = (((long) bytes[12] & 0xffL) << 24) |
                (((long) bytes[13] & 0xffL) << 16) |
                (((long) bytes[14] & 0xffL) << 8) |
                ((long) bytes[15] & 0xffL);
            return words;
        }
        // Byte arrays of any other length give null.
        return null;
    }
}
