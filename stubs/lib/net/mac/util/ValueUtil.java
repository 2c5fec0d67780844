package lib.net.mac.util;

/**
 * Stand-in for the outside library lib.net.mac.util (not to be had): MAC address checks as the
 * query parameter checks call them. A MAC address is six pairs of hex digits, split by colons
 * or dashes.
 */
public class ValueUtil {

	/** Returns "" for a valid MAC address, else the reason it is not one. */
	public static String checkMacAddress(String value) {
		if (value == null || !value.trim().matches("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}"))
			return "not a MAC address: " + value;
		return "";
	}

	/** The 48-bit number of a MAC address. */
	public static long toNumber(String value) {
		return Long.parseLong(value.trim().replaceAll("[:-]", ""), 16);
	}
}
