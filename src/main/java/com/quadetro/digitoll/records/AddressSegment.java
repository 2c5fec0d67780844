package com.quadetro.digitoll.records;

/**
 * IPv4 address helpers: checks dotted addresses and net masks, and turns addresses and masks
 * into numbers and back. Each check returns an empty text when the value is accepted, else the
 * reason it is not.
 */
public class AddressSegment {

    /** Checks that the text is a dotted IPv4 address, four numbers from 0 to 255. */
    public static String validate(String address) {
        if (address == null) {
            return "no address";
        }
        String[] parts = address.trim().split("\\.", -1);
        if (parts.length != 4) {
            return "not an IPv4 address: " + address;
        }
        for (int i = 0; i < 4; i++) {
            int value;
            try {
                value = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                return "not an IPv4 address: " + address;
            }
            if (value < 0 || value > 255 || parts[i].startsWith("+")) {
                return "not an IPv4 address: " + address;
            }
        }
        return "";
    }

    /** Checks a range of two dotted addresses joined by "-", the first not above the second. */
    public static String checkAddressRange(String range) {
        int pos = range.indexOf('-');
        if (pos <= 0) {
            return "not an address range: " + range;
        }
        String start = range.substring(0, pos).trim();
        String end = range.substring(pos + 1).trim();
        String result = validate(start);
        if (result.equals("")) {
            result = validate(end);
        }
        if (result.equals("") && addressToLong(start) > addressToLong(end)) {
            result = "range start above its end: " + range;
        }
        return result;
    }

    /** Checks that the text is a dotted net mask: ones from the top, then only zeros. */
    public static String checkMask(String mask) {
        String result = validate(mask);
        if (!result.equals("")) {
            return result;
        }
        long inverted = ~addressToLong(mask) & 0xFFFFFFFFL;
        if ((inverted & (inverted + 1)) != 0) {
            return "not a net mask: " + mask;
        }
        return "";
    }

    /** The value of a dotted address, the first number in the highest byte. */
    public static long addressToLong(String address) {
        String[] parts = address.trim().split("\\.");
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (Long.parseLong(parts[i]) & 0xFF);
        }
        return value;
    }

    /** The dotted text of the lowest 32 bits of the value. */
    public static String longToAddress(long value) {
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "."
                + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    /** The 32-bit mask with the given number of leading ones. */
    public static long segmentMask(byte prefix) {
        if (prefix <= 0) {
            return 0L;
        }
        if (prefix >= 32) {
            return 0xFFFFFFFFL;
        }
        return (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
    }

    /** The dotted net mask for the prefix length. */
    public static String maskFromPrefix(byte prefix) {
        return longToAddress(segmentMask(prefix));
    }

    /** The prefix length of a dotted net mask: its number of ones. */
    public static int prefixFromMask(String mask) {
        return Long.bitCount(addressToLong(mask));
    }

    // The callers name the same helpers in these ways too.

    public static String checkAddress(String address) { return validate(address); }

    public static String validateValue(String address) { return validate(address); }

    public static long toLong(String address) { return addressToLong(address); }

    public static long toNumber(String address) { return addressToLong(address); }

    public static String toAddress(long value) { return longToAddress(value); }

    public static String format(long value) { return longToAddress(value); }

    public static String formatAddress(long value) { return longToAddress(value); }

    public static String formatSegment(long value) { return longToAddress(value); }
}
