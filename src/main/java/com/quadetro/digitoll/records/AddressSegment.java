package com.quadetro.digitoll.records;

import com.quadetro.digitoll.net.IpAddress;

/**
 * IPv4 address helpers under the names the record, device and query forms use; the checks and
 * conversions are those of IpAddress. Each check returns an empty text when the value is
 * accepted, else the reason it is not.
 */
public class AddressSegment {

    /** The 32-bit mask with the given number of leading ones. */
    public static long segmentMask(byte prefix) {
        return IpAddress.toLong(IpAddress.prefixToMask(prefix));
    }

    /** Checks a range of two dotted addresses joined by "-", the first not above the second. */
    public static String checkAddressRange(String range) {
        int pos = range.indexOf('-');
        if (pos <= 0) {
            return "not an address range: " + range;
        }
        String start = range.substring(0, pos).trim();
        String end = range.substring(pos + 1).trim();
        String result = IpAddress.validateAddress(start);
        if (result.equals("")) {
            result = IpAddress.validateAddress(end);
        }
        if (result.equals("") && IpAddress.toLong(start) > IpAddress.toLong(end)) {
            result = "range start above its end: " + range;
        }
        return result;
    }

    // The callers name the checks and conversions of IpAddress in these ways too.

    public static String validate(String address) { return IpAddress.validateAddress(address); }

    public static String checkAddress(String address) { return IpAddress.validateAddress(address); }

    public static String validateValue(String address) { return IpAddress.validateAddress(address); }

    public static long addressToLong(String address) { return IpAddress.toLong(address); }

    public static long toLong(String address) { return IpAddress.toLong(address); }

    public static long toNumber(String address) { return IpAddress.toLong(address); }

    public static String longToAddress(long value) { return IpAddress.toDottedString(value); }

    public static String format(long value) { return IpAddress.toDottedString(value); }

    public static String formatAddress(long value) { return IpAddress.toDottedString(value); }

    public static String formatSegment(long value) { return IpAddress.toDottedString(value); }

    public static String toText(long value) { return IpAddress.toDottedString(value); }
}
