package com.quadetro.digitoll.net;

/**
 * IPv4 address helpers of the forms: checks of dotted addresses and net
 * masks, conversions between the dotted form and its number, and between a
 * mask and its prefix length. The checks return "" when the value is good,
 * otherwise the reason.
 */
public class IpAddress {

	/** Checks a dotted IPv4 address; an empty value passes. */
	public static String validateAddress(String address) {
		if (address == null || address.equals(""))
			return "";
		String[] parts = address.trim().split("\\.", -1);
		if (parts.length != 4)
			return "not an IPv4 address: " + address;
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255)
				return "not an IPv4 address: " + address;
		}
		return "";
	}

	/** Checks a dotted net mask: an address whose one bits all lead. */
	public static String validateMask(String mask) {
		String check = validateAddress(mask);
		if (!check.equals("") || mask == null || mask.equals(""))
			return check;
		long bits = toLong(mask);
		long inverted = ~bits & 0xFFFFFFFFL;
		if ((inverted & (inverted + 1)) != 0)
			return "not a net mask: " + mask;
		return "";
	}

	/** Number of the dotted address (0 for an empty one). */
	public static long toLong(String address) {
		if (address == null || address.trim().equals(""))
			return 0L;
		String[] parts = address.trim().split("\\.");
		long value = 0L;
		for (int i = 0; i < parts.length; i++)
			value = (value << 8) | Long.parseLong(parts[i]);
		return value;
	}

	/** Dotted form of the address number. */
	public static String toDottedString(long address) {
		return ((address >> 24) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 8) & 0xFF) + "."
				+ (address & 0xFF);
	}

	/** Dotted net mask of the prefix length. */
	public static String prefixToMask(byte prefix) {
		long mask = prefix <= 0 ? 0L : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
		return toDottedString(mask);
	}

	/** Prefix length of the dotted net mask: the number of its one bits. */
	public static byte maskToPrefix(String mask) {
		return (byte) Long.bitCount(toLong(mask));
	}
}
