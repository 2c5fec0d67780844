package com.quadetro.digitoll.util;

/**
 * Converts IPv4 addresses between their dotted text and their number.
 */
public class AddressConverter {

	/** The number of a dotted IPv4 address (a.b.c.d), or -1 when the text is not one. */
	public static long toLong(String address) {
		String[] parts = address.trim().split("\\.", -1);
		if (parts.length != 4) {
			return -1L;
		}
		long value = 0L;
		for (String part : parts) {
			int octet;
			try {
				octet = Integer.parseInt(part);
			} catch (NumberFormatException e) {
				return -1L;
			}
			if (octet < 0 || octet > 255) {
				return -1L;
			}
			value = (value << 8) | octet;
		}
		return value;
	}
}
