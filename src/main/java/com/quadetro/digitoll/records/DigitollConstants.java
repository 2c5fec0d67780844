package com.quadetro.digitoll.records;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import com.quadetro.digitoll.db.DbException;
import lib.net.address.util.AddressParser;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * Address helpers for range records: ordering and overlap of ranges held as long arrays, and
 * normalising address strings. Parsing and formatting of IPv6 and IPv4 address text and byte
 * arrays, IP address range parsing and 128-bit address arithmetic.
 */
public class DigitollConstants {

    public static final String TEXT_47;
    public static final String TEXT_43;
    public static final String TEXT_25;
    public static final String TEXT_34;
    public static final String TEXT_35;
    public static final String TEXT_13;
    public static final String TEXT_6;
    public static final String TEXT_33;
    public static final String TEXT_29;
    public static final String TEXT_5;
    public static final String TEXT_42;
    public static final String TEXT_46;
    public static final String TEXT_17;
    public static final String TEXT_39;
    public static final String TEXT_38;
    public static final String TEXT_41;
    public static final String TEXT_7;
    public static final String TEXT_0;
    public static final String TEXT_8;
    public static final String TEXT_24;
    public static final String TEXT_12;
    public static final String TEXT_27;
    private static final String[] STRING_TABLE;

    static {
        // Decodes the string table chunk by chunk; each following chunk's length is read from the data.
        String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0114';
        int pos = -1;
        outer: while (true) {
            int key = 67;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String text = decode(key, toCharArray(chunk));
                switch (stage) {
                    case 0:
                        {
                            decoded[count++] = text;
                            if ((pos += chunkLength) < length) {
                                chunkLength = data.charAt(pos);
                                break;
                            }
                            STRING_TABLE = decoded;
                            String[] strings = DigitollConstants.STRING_TABLE;
                            TEXT_47 = strings[47];
                            TEXT_43 = strings[43];
                            TEXT_25 = strings[25];
                            TEXT_34 = strings[34];
                            TEXT_35 = strings[35];
                            TEXT_13 = strings[13];
                            TEXT_6 = strings[6];
                            TEXT_33 = strings[33];
                            TEXT_29 = strings[29];
                            TEXT_5 = strings[5];
                            TEXT_42 = strings[42];
                            TEXT_46 = strings[46];
                            TEXT_17 = strings[17];
                            TEXT_39 = strings[39];
                            TEXT_38 = strings[38];
                            TEXT_41 = strings[41];
                            TEXT_7 = strings[7];
                            TEXT_0 = strings[0];
                            TEXT_8 = strings[8];
                            TEXT_24 = strings[24];
                            TEXT_12 = strings[12];
                            TEXT_27 = strings[27];
                            break outer;
                        }
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 49;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    // Compares two addresses held as four longs, most significant element last.
    public static int compareLongs(long[] start, long[] end) {
        // Each array needs at least four elements, and each element is compared as a signed long.
        if (start[3] > end[3]) {
            return +1;
        }
        if (start[3] < end[3]) {
            return -1;
        }
        if (start[2] > end[2]) {
            return +1;
        }
        if (start[2] < end[2]) {
            return -1;
        }
        if (start[1] > end[1]) {
            return +1;
        }
        if (start[1] < end[1]) {
            return -1;
        }
        if (start[0] > end[0]) {
            return +1;
        }
        if (start[0] < end[0]) {
            return -1;
        }
        return 0;
    }
    
    // Refuses a missing argument before a record is written.
    public static void checkArg(Object arg) {
        java.util.Objects.requireNonNull(arg);
    }

    // Checks whether the range at index overlaps any of the ranges before it.
    public static boolean isOverlapping(long[][] starts, long[][] ends, int index) {
        // The first range, or an index outside the array, has nothing to compare against and
        // reports no overlap.
        if ((index <= 0) || (index >= starts.length)) {
            return false;
        }
        for (int i = 0; i < index; i += 1) {
            int check = compareLongs(starts[i], starts[index]);
            // Only three cases return true: an earlier range that starts before this one and ends
            // inside it, one that starts inside it and ends after it, or one with identical
            // bounds. Ranges that share only one bound, or where one contains the other, are not
            // reported.
            if ((check < 0) && (compareLongs(ends[i], starts[index]) > 0)
                    && (compareLongs(ends[i], ends[index]) < 0)) {
                return true;
            }
            if ((compareLongs(ends[i], ends[index]) > 0) && (compareLongs(starts[i], starts[index]) > 0) 
                    && (compareLongs(starts[i], ends[index]) < 0)) {
                return true;
            }
            if ((compareLongs(starts[i], starts[index]) == 0) && (compareLongs(ends[i], ends[index]) == 0)) {
                return true;
            }
        }
        return false;
    }

    public static String normalizeCidr(String cidr, boolean isStart) {
        String origCidr = cidr;
        try {
            int slash = cidr.indexOf("/");
            // Input with no slash after the first character is returned as is. A bad prefix
            // number, or any failure below, also returns the original text.
            if (slash > 0) {
                int range = Integer.parseInt(cidr.substring(slash+1));
                cidr = normalizeAddress(cidr.substring(0, slash), range, isStart) + "/" + range;
            }
        } catch (Exception t) {
            return origCidr;
        }
        return cidr;
    }
    
    public static String normalizeAddress(String cidr, int range, boolean isStart) {
        String origCidr = cidr;
        try {
            // Any failure here returns the input unchanged instead of throwing.
            cidr = formatAddress(rangeBound(cidr, range, isStart ? 1 : 0), false);
        } catch (Exception t) {
            return origCidr;
        }
        return cidr;
    }

    // Formats every address of a comma or space separated list and returns the last result.
    public static String normalizeList(String cidrs, boolean isStart) {
        String[] cidrList = null;
        // A comma takes precedence over a space as separator. A separator at position 0 does not
        // count, so that input stays one entry.
        if (cidrs.indexOf(",") > 0) {
            cidrList = cidrs.split(",");
        } else if (cidrs.indexOf(" ") > 0) {
            cidrList = cidrs.split(" ");
        } else {
            cidrList = new String[] { cidrs };
        }
        if ((cidrList != null) && (cidrList.length > 0)) {
            String result = null;
            for (int i = 0; i < cidrList.length; i += 1) {
                String cidr = cidrList[i].trim();
                if ((cidr.startsWith("'")) && (cidr.endsWith("'"))) {
                    cidr = cidr.substring(1, cidr.length() - 1);
                }
                if (cidr.equals("")) {
                    continue;
                }
                // isStart is passed on as expandZeros. Any entry that fails makes the whole result
                // null, and a list of only empty entries also gives null.
                result = formatAddress(cidr, isStart);
                if (result == null) {
                    return null;
                }
            }
            return result;
        } else {
            return null;
        }
    }
    
    public static String formatAddress(String address, boolean expandZeros) {
        String s = "";
        try {
            // Host names are resolved as well, which may need a network lookup. A name that cannot
            // be resolved gives null.
            InetAddress addr = InetAddress.getByName(address);
            if (addr == null) {
                return null;
            }

            byte []ipAddr = addr.getAddress();
            if (ipAddr == null) {
                return null;
            }
            // An IPv4-mapped IPv6 literal comes back from getByName as Inet4Address and takes the
            // IPv4 branch. Because expandZeros is tested first, it always writes all sixteen
            // bytes, even for IPv4-compatible addresses.
            if (addr instanceof Inet6Address) {
                Inet6Address ip6 = (Inet6Address) addr;
                if (ipAddr.length != 16) {
                    return null;
                }
                else if (expandZeros) {
                    // every byte written as two hex digits, grouped in pairs
                    int pos = 0;
                    s = new StringBuilder()
                            .append(String.format(STRING_TABLE[14], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .append(String.format(STRING_TABLE[4], ipAddr[pos++]))
                            .toString();
                } else if (ip6.isIPv4CompatibleAddress()) {
                    if (ip6.isLoopbackAddress()) {
                        s = STRING_TABLE[19];
                    } else if ((ipAddr[12] == 0) && (ipAddr[13] == 0) && (ipAddr[14] == 0) && (ipAddr[15] == 0)) {
                        s = STRING_TABLE[36];
                    } else {
                        s = STRING_TABLE[16] + 
                            ((ipAddr[12] & 0xff)) + "." + 
                            ((ipAddr[13] & 0xff)) + "." + 
                            ((ipAddr[14] & 0xff)) + "." + 
                            ((ipAddr[15] & 0xff));
                    }
                } else {
                    s = ip6.getHostAddress();
                }
            } else {
                // A failing cast is caught below and gives null.
                Inet4Address ip4 = (Inet4Address) addr;
                if (ipAddr.length != 4) {
                    return null;
                } else if (expandZeros) {
                    s = new StringBuilder()
                            .append(STRING_TABLE[18])
                            .append(String.format(STRING_TABLE[4], ipAddr[0]))
                            .append(String.format(STRING_TABLE[4], ipAddr[1]))
                            .append(":")
                            .append(String.format(STRING_TABLE[4], ipAddr[2]))
                            .append(String.format(STRING_TABLE[4], ipAddr[3]))
                            .toString();
                } else {
                    s = STRING_TABLE[22] + 
                            ((ipAddr[0] & 0xff)) + "." + 
                            ((ipAddr[1] & 0xff)) + "." + 
                            ((ipAddr[2] & 0xff)) + "." + 
                            ((ipAddr[3] & 0xff));
                }
            }
        } catch (UnknownHostException e) {
            return null;
        } catch (ClassCastException cce) {
            return null;
        }
        // Upper-casing makes the hex digits from every branch uniform.
        return s.toUpperCase();
    }

    /**
     * Largest unsigned 32-bit value, 2^32 - 1.
     */
    private static final long MASK32 = 4294967295L;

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
            if (simple) return STRING_TABLE[9];
            else return STRING_TABLE[36];
        if (r[3] == 0 && r[2] == 0 && r[1] == 0 && r[0] == 1)
            if (simple) return STRING_TABLE[45];
            else return STRING_TABLE[19];

        String format = simple ? STRING_TABLE[23] : STRING_TABLE[37];

        // Each word splits into two groups. For example, 0x20010DB8 gives 0x2001 from >> 16 and
        // 0x0DB8 from & 0xFFFF.
        String dec = String.format(format, (r[3] >> 16)) + ":" + String.format(format, (r[3] & 0xFFFF)) + ":"
                + String.format(format, (r[2] >> 16)) + ":" + String.format(format, (r[2] & 0xFFFF)) + ":"
                + String.format(format, (r[1] >> 16)) + ":" + String.format(format, (r[1] & 0xFFFF)) + ":";

        // With upper words 0:0:0 or 0:0:ffff the lowest word is written by IpAddress instead of as two groups
        String last;
        // Simple mode always writes the lowest word as two groups.
        if (!simple && r[3] == 0l && r[2] == 0l && (r[1] == 0l || r[1] == 0xFFFFl))
            last = IpAddress.toDottedString(r[0]);
        else
            last = String.format(format, (r[0] >> 16)) + ":" + String.format(format, (r[0] & 0xFFFF));

        // Uppercasing also covers the IpAddress text and anything the STRING_TABLE formats produce.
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
        // These special cases read different STRING_TABLE indices than formatAddress does, so the two
        // methods may return different text for the same words.
        if (r3 == 0 && r2 == 0 && r1 == 0 && r0 == 0)
            if (simple) return STRING_TABLE[44];
            else return STRING_TABLE[21];
        if (r3 == 0 && r2 == 0 && r1 == 0 && r0 == 1)
            if (simple) return STRING_TABLE[3];
            else return STRING_TABLE[28];

        // The first group has its own format
        String firstFormat = simple ? STRING_TABLE[30] : STRING_TABLE[20];
        String format = simple ? STRING_TABLE[23] : STRING_TABLE[37];

        String dec = String.format(firstFormat, (r3 >> 16)) + ":" + String.format(format, (r3 & 0xFFFF)) + ":"
                + String.format(format, (r2 >> 16)) + ":" + String.format(format, (r2 & 0xFFFF)) + ":"
                + String.format(format, (r1 >> 16)) + ":" + String.format(format, (r1 & 0xFFFF)) + ":";

        // With upper words 0:0:0 or 0:0:ffff the lowest word is written by IpAddress instead of as two groups
        String last;
        if (!simple && r3 == 0l && r2 == 0l && (r1 == 0l || r1 == 0xFFFFl))
            last = IpAddress.toDottedString(r0);
        else
            last = String.format(format, (r0 >> 16)) + ":" + String.format(format, (r0 & 0xFFFF));

        return (dec + last).toUpperCase();
    }

    /**
     * Returns null unless given exactly 16 bytes. The all-zero and loopback addresses are returned
     * whole from STRING_TABLE and never reach the group loop.
     */
    public static String formatIpv6(byte[] bytes, boolean compact) {
        DbException[] errors = RecordDao.getEntries();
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
                return STRING_TABLE[9];

            return STRING_TABLE[36];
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
                return STRING_TABLE[45];

            return STRING_TABLE[19];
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
                ipv6 = String.format(compact ? STRING_TABLE[23] : STRING_TABLE[37],
                    (bytes[byteIdx++] & 0xff) << 8 |
                        (bytes[byteIdx++] & 0xff));
            } else if (byteIdx < 12) {
                ipv6 += ":" +
                    String.format(compact ? STRING_TABLE[23] : STRING_TABLE[37],
                        (bytes[byteIdx++] & 0xff) << 8 |
                            (bytes[byteIdx++] & 0xff));
            } else if (ipv4mapped && !compact) {
                // This branch takes four bytes in one pass, so byteIdx reaches 16 and the loop
                // ends.
                ipv6 += ":" + (bytes[byteIdx++] & 0xff) + "." + (bytes[byteIdx++] & 0xff) + "." + (bytes[byteIdx++] & 0xff) + "." + (bytes[byteIdx++] & 0xff);
            } else {
                ipv6 += ":" +
                    String.format(compact ? STRING_TABLE[23] : STRING_TABLE[37],
                        (bytes[byteIdx++] & 0xff) << 8 |
                            (bytes[byteIdx++] & 0xff));
            }
        }

        // Upper-casing affects only hex digits and leaves the dotted tail as it is.
        return ipv6.toUpperCase();
    }

    public static String normalizeIpv6(String address, boolean withPrefix) {
        DbException[] errors = RecordDao.getEntries();
        if (withPrefix) {
            address = formatAddress(address, true);
            if (address == null)
                return null;
        }

        if (address.equals(STRING_TABLE[9]))
            return STRING_TABLE[2];

        int length = address.length();
        // 39 is the length of the fully expanded form: eight 4-digit groups plus seven colons.
        if (address.indexOf(STRING_TABLE[10]) < 0 && length == 39) {
            String prefix = STRING_TABLE[1];

            // the search ends once a prefix has been found and replaced
            for (int idx = 0; idx < 6; idx++) {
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

            if (address.endsWith(STRING_TABLE[10]))
                return result + STRING_TABLE[10];

            if (address.startsWith(STRING_TABLE[32])) {
                // The last two groups form one 32-bit value, for example C000 and 0201 give
                // 0xC0000201.
                long ipv4 = (Long.parseLong(groups[groups.length - 2], 16) << 16 |
                    Long.parseLong(groups[groups.length - 1], 16));

                return STRING_TABLE[48] + IpAddress.toDottedString(ipv4);
            }
            return result;
        } else
            return address;
    }

    public static long[] parseWords(String ipv6) {
        DbException[] errors = RecordDao.getEntries();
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
            words[1] = 0xffffL;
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

    /**
     * Returns the range from prefix and redundancy
     *
     * @param address       One of the addresses in the range
     * @param prefix        The prefix of the range
     * @param redundancy    Indicates if the upper or lower bound of the range should be returned
     * @return              The range bound as array of four longs, the last word being the most significant
     */
    public static long[] rangeBound(String address, int prefix, int redundancy)
    {
        // Handle prefix 0
        if (prefix == 0) {
            long[] prefixBound = new long[4];
            if (redundancy == 0) {
                prefixBound[0] = 0L;
                prefixBound[1] = 0L;
                prefixBound[2] = 0L;
                prefixBound[3] = 0L;
                return prefixBound;
            } else {
                prefixBound[0] = 0xFFFFFFFFL;
                prefixBound[1] = 0xFFFFFFFFL;
                prefixBound[2] = 0xFFFFFFFFL;
                prefixBound[3] = 0xFFFFFFFFL;
                return prefixBound;
            }
        }

        // Convert address to 4 longs
        long[] words = parseWords(address);

        // handle invalid address
        if (words == null) {
            return null;
        }

        for (int i = 0; i < 4; i++) {
            if (prefix <= (4 - i - 1) * 32) {
                if (redundancy == 0) {
                    words[i] = 0L;
                } else {
                    words[i] = 0xFFFFFFFFL;
                }
            }
            else if (prefix > (4 - i - 1) * 32 && prefix <= (4 - i) * 32) {
                byte bits = (byte) (prefix - (4 - i - 1) * 32);
                if (redundancy == 0) {
                    words[i] &= AddressSegment.segmentMask(bits);
                } else {
                    words[i] |= (long) Math.pow(2.0, 32 - bits) - 1L;
                }
            }
        }
        return words;
    }

    /**
     * Adds an offset to the address
     *
     * @param startAddress      the address
     * @param offset            the offset
     * @return                  the address of the finish address
     */
    public static long[] addToAddress(long[] startAddress, long offset)
    {
        if (startAddress.length != 4) {
            return null;
        }
        if (offset < 0 || offset > 0xFFFFFFFFL) {
            return null;
        }

        long[] result = new long[4];
        result[0] = startAddress[0];
        result[1] = startAddress[1];
        result[2] = startAddress[2];
        result[3] = startAddress[3];

        long carry = 0;

        result[0] += offset ;

        if (result[0] > 0xFFFFFFFFL) {
            carry = 1;
            result[0] -= 0x100000000L;
        }

        if (carry > 0) {
            result[1] += carry;
            carry = 0;
            if (result[1] > 0xFFFFFFFFL) {
                carry = 1;
                result[1] -= 0x100000000L;
            }
        }

        if (carry > 0) {
            result[2] += carry;
            carry = 0;
            if (result[2] > 0xFFFFFFFFL) {
                carry = 1;
                result[2] -= 0x100000000L;
            }
        }

        if (carry > 0) {
            result[3] += carry;
            carry = 0;
            if (result[3] > 0xFFFFFFFFL) {
                carry = 1;
                result[3] -= 0x100000000L;
            }
        }

        return result;
    }


    /**
     * Subtracts an offset from the address
     *
     * @param startAddress      the address
     * @param offset            the offset
     * @return                  the resulting address
     */
    public static long[] subtractFromAddress(long[] startAddress,long offset)
    {
        if (startAddress.length != 4) {
            return null;
        }
        if (offset < 0 || offset > 0xFFFFFFFFL) {
            return null;
        }

        long[] result = new long[4];
        result[0] = startAddress[0];
        result[1] = startAddress[1];
        result[2] = startAddress[2];
        result[3] = startAddress[3];

        long carry = 0;

        result[0] -= offset ;

        if (result[0] < 0) {
            carry = 1;
            result[0] += 0x100000000L;
        }

        if (carry > 0) {
            result[1] -= carry;
            carry = 0;
            if (result[1] < 0) {
                carry = 1;
                result[1] += 0x100000000L;
            }
        }

        if (carry > 0) {
            result[2] -= carry;
            carry = 0;
            if (result[2] < 0) {
                carry = 1;
                result[2] += 0x100000000L;
            }
        }

        if (carry > 0) {
            result[3] -= carry;
            carry = 0;
            if (result[3] < 0) {
                carry = 1;
                result[3] += 0x100000000L;
            }
        }

        return result;
    }


    /**
     * Returns the IP address as pipe delimited words
     *
     * @param ipAddress IP address
     * @return Pipe delimited, most significant word first.
     */
    public static String formatWords(String ipAddress) {
        long[] words = parseWords(ipAddress);
        return words[3] + "|" + words[2] + "|" + words[1] + "|" + words[0];
    }

    /**
     * Returns the address mask for a specific prefix
     *
     * @param prefix    the prefix
     * @return          The address mask as four words
     */
    public static long[] maskForPrefix(int prefix) {
        long[] mask = new long[4];

        if (prefix <= 32) {
            mask[3] = AddressSegment.segmentMask((byte) prefix);
        } else {
            if (prefix <= 64) {
                mask[3] = 0xFFFFFFFFL;
                mask[2] = AddressSegment.segmentMask((byte) (prefix - 32));
            } else {
                if (prefix <= 96) {
                    mask[3] = 0xFFFFFFFFL;
                    mask[2] = 0xFFFFFFFFL;
                    mask[1] = AddressSegment.segmentMask((byte) (prefix - 64));
                } else {
                    mask[3] = 0xFFFFFFFFL;
                    mask[2] = 0xFFFFFFFFL;
                    mask[1] = 0xFFFFFFFFL;
                    mask[0] = AddressSegment.segmentMask((byte) (prefix - 96));
                }
            }
        }
        return mask;
    }
/**
     * Takes an IP address, an IP address range (start-end format) or an address with a prefix
     * and returns its first address, prefix and last address
     *
     * @param IPAddressRange    IP address or range
     * @return  Appropriate array of String entries from given pattern
     */
    public static String[] parseRange(String IPAddressRange) {

        final int FROMIP = 0;
        final int PREFIX = 1;
        final int TOIP   = 2;

        String [] result = { STRING_TABLE[36], "0", STRING_TABLE[36] };
        long [] a, b;
        String startAddr, endAddr;
        String decStart, decEnd, decAddr;
        String prefix, firstIP;
        String s=IPAddressRange.replace("-","~");

        int pos = s.indexOf ("~");

        if (pos > 0) {
            startAddr = s.substring (0, pos);
            endAddr = s.substring (pos + 1);

            // Start address must be <= that end address
            decStart = formatAddress(startAddr, true);
            decEnd = formatAddress(endAddr, true);

            if (decStart.compareTo(decEnd) > 0) {
               result=null;
               return result;
            }
            result[FROMIP] = formatAddress(startAddr, false);
            result[PREFIX] = "0";
            result[TOIP]   = formatAddress(endAddr, false);

            if ((result[FROMIP] == null) || (result[TOIP] == null)) {
               return (result=null);
            }

        } else {
            pos = s.indexOf ("/");

            if (pos > 0) {
                firstIP = s.substring (0, pos);
                prefix = s.substring (pos + 1);

                // Prefix must be valid number
                if (!(RangeValidator.validate(prefix, 0L, 128L).equals (""))) {
                    return result=null;
                }

                int prefixLength = Integer.parseInt (prefix);
                result[PREFIX]  = prefixLength + "";

                decAddr = formatAddress (firstIP, true);
                if (decAddr==null) {
                   return result=null;
                }

                a = rangeBound (decAddr, prefixLength, 0);
                if (a==null) {
                   return result=null;
                }
                result[FROMIP] = formatAddress (a,false);
                b = rangeBound (decAddr, prefixLength, 1);
                if (b==null) {
                   return result=null;
                }
                result[TOIP]   = formatAddress (b,false);

                if ((result[FROMIP] == null) || (result[TOIP] == null)) {
                   return (result=null);
                }
            } else {
                result[FROMIP] = formatAddress(s,false);
                if (result[FROMIP]==null) {
                   return result=null;
                }
                result[PREFIX] = "0";
                result[TOIP]   = result[FROMIP];
            }
        }

        return result;
    }

    /**
     * Returns the address part of an IP address range, before the "/". If the range
     * is not in the correct format, the entire range is returned.
     *
     * @param ipAddressRange            the IP address range
     * @return                          the address part
     **/
    public static String getAddressPart(String ipAddressRange) {

        String result;
        int pos;
        pos = ipAddressRange.indexOf ("/");

        if (pos > 0) {
            result = ipAddressRange.substring (0, pos);
        } else {
            result = ipAddressRange;
        }
        return result;
    }

    /**
     * Returns the prefix part of an IP address range, after the "/". If the range
     * is not in the correct format, a default value is returned.
     *
     * @param ipAddressRange            the IP address range
     * @return                          the prefix part
     **/
    public static String getPrefixPart (String ipAddressRange) {

        String result;
        int pos;

        pos = ipAddressRange.indexOf ("/");
        if (pos > 0) {
            result = ipAddressRange.substring (pos + 1);
        } else {
            result = STRING_TABLE[11];
        }

        return result;
    }

    /**
     * Add a quote character to each item in a list
     *
     * @param listData              the list to be quoted
     * @param separator             the separator character
     * @return                      the quoted items, joined by commas
     **/
    public static String quoteEach (String listData, String separator) {

        String [] quoteData;
        String quoteChar = "";
        String result = "";

        // Check for null or blank string
        if ((listData == null) || (listData.equals (""))) {
            return listData;
        }

        // split the string
        quoteData = listData.split (separator);
        for (int i = 0; i < quoteData.length; i++) {
            // Only the text before the first blank is kept
            int wsPos = quoteData[i].indexOf (" ");
            String checkData;
            if (wsPos < 0) {
                checkData = quoteData[i];
            } else {
                checkData = quoteData[i].substring (0, wsPos);
            }

            boolean isQuoted = checkData.startsWith ("'") 
            				&& checkData.endsWith ("'");
            if (isQuoted) {
            	quoteChar = "";
            } else {
            	quoteChar = "'";
            }
            result = result + ((i > 0) ? "," : "") + quoteChar 
            		+ checkData + quoteChar;
        }

        return result;
    }

    /**
     * Prints the words of a built-in address from the command line
     */
    public static void main(String[] args) {

        long[] result = parseWords (STRING_TABLE[15]);
        System.out.println (STRING_TABLE[40] + result[3]);
        System.out.println (STRING_TABLE[49] + result[2]);
        System.out.println (STRING_TABLE[26] + result[1]);
        System.out.println (STRING_TABLE[31] + result[0]);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static char[] toCharArray(String data) {
        char[] dataArray = data.toCharArray();
        
        if(dataArray.length < 2) {
            dataArray[0] = (char)(dataArray[0]^51);
        }
        return dataArray;
    }

    private static String decode(int key, char[] data) {
        int length = data.length; 
        for(int i=0 ; length > i ; ++i) {
            switch(i%7) {
                case 0: data[i] = (char)((int)(data[i]) ^ key^ 121);
                    break;
                case 1: data[i] = (char)((int)(data[i]) ^ key^ 24);
                    break;
                case 2: data[i] = (char)((int)(data[i]) ^ key^ 116);
                    break;
                case 3: data[i] = (char)((int)(data[i]) ^ key^ 21);
                    break;
                case 4: data[i] = (char)((int)(data[i]) ^ key^ 113);
                    break;
                case 5: data[i] = (char)((int)(data[i]) ^ key^ 5);
                    break;
                default: data[i] = (char)((int)(data[i]) ^ key^ 51);
            }
        }
        return (new String(data)).intern();
    }
}
