/*
 * Holds a label's prefix, suffix, name and title. Name and title default to entries of a static
 * string table that is built once, at class load, from a packed string.
 */
package com.quadetro.database;

public class ReportLabel extends LookupEntry {

	public String prefix;

	public String suffix;

	public String name;

	public String title;

	public ReportLabel() {
		this.prefix = "";
		this.suffix = "";
		this.name = ReportLabel.strings[1];
		this.title = ReportLabel.strings[0];
	}

	private static final String[] strings;

	// decodes the packed string table
	static {
		final String[] decoded = new String[2];
		int count = 0;
		final String packed = "";
		final int packedLength = "".length();
		char partLength = '\u0013';
		int offset = -1;
		while (true) {
			offset++;
			// Each segment comes right after its length char. decodeString XORs every char with 84
			// combined with a mask that cycles over seven positions, then interns the result.
			decoded[count++] = decodeString(84, toWideChars(packed.substring(offset, offset + partLength)));
			// offset now points at the next length char, so each loop adds one string.
			if ((offset += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	private static char[] toWideChars(final String source) {
		final char[] old = source.toCharArray();
		// A one-char segment gets an extra XOR with 60.
		if (old.length < 2) {
			old[0] ^= (char) 60;
		}
		return old;
	}

	private static String decodeString(final int key, final char[] seg) {
		for (int pos = 0; pos < seg.length; ++pos) {
			int mask;
			switch (pos % 7) {
			case 0: {
				mask = 4;
				break;
			}
			case 1: {
				mask = 42;
				break;
			}
			case 2: {
				mask = 40;
				break;
			}
			case 3: {
				mask = 126;
				break;
			}
			case 4: {
				mask = 24;
				break;
			}
			case 5: {
				mask = 81;
				break;
			}
			default: {
				mask = 60;
				break;
			}
			}
			seg[pos] = (char) (seg[pos] ^ (key ^ mask));
		}
		return new String(seg).intern();
	}
}
