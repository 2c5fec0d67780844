package com.quadetro.digitoll.records;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Address helpers for range records: ordering and overlap of ranges held as long arrays, and
 * normalising address strings.
 */
public class DigitollConstants {
    
    public static final String SEPARATOR;
    public static final String ADDRESS_FORMAT;
    private static final String[] MESSAGES;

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
            cidr = toAddressString(rangeBound(cidr, range, isStart ? 1 : 0), false);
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
                            .append(String.format(MESSAGES[14], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .append(String.format(MESSAGES[4], ipAddr[pos++]))
                            .toString();
                } else if (ip6.isIPv4CompatibleAddress()) {
                    if (ip6.isLoopbackAddress()) {
                        s = MESSAGES[19];
                    } else if ((ipAddr[12] == 0) && (ipAddr[13] == 0) && (ipAddr[14] == 0) && (ipAddr[15] == 0)) {
                        s = MESSAGES[36];
                    } else {
                        s = MESSAGES[16] + 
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
                            .append(MESSAGES[18])
                            .append(String.format(MESSAGES[4], ipAddr[0]))
                            .append(String.format(MESSAGES[4], ipAddr[1]))
                            .append(":")
                            .append(String.format(MESSAGES[4], ipAddr[2]))
                            .append(String.format(MESSAGES[4], ipAddr[3]))
                            .toString();
                } else {
                    s = MESSAGES[22] + 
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
}
