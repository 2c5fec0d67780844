/*
 * Supplies label, code, count, ratio, flags, timestamp and level fields to subclasses. Its
 * describe and summarize methods pick strings from a six-slot table that the static initializer
 * fills once.
 */
package com.quadetro.database;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LabelHolder {

	private static Logger logger;

	static {
		// Unpacks two length-prefixed packed tables, each with its own key
		String[] decoded = new String[6];
		// count runs across both loops, so the second table's entries follow the first table's in
		// decoded.
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0016';
		int position = -1;
		while (true) {
			position++;
			decoded[count++] = decodeString(109, toKeyChars(packed.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		packed = "";
		packedLength = "".length();
		// The second table starts with a 12-char chunk and uses key 104 instead of 109.
		chunkLength = '\f';
		position = -1;
		while (true) {
			position++;
			decoded[count++] = decodeString(104, toKeyChars(packed.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		labels = decoded;
		logger = LogManager.getLogger(LabelHolder.class.getName());
	}

	public String label = "";

	public short code = 0;

	public int count = 0;

	public float ratio = 0.0F;

	public byte flags = 0;

	public long timestamp = 0L;

	public byte level;

	private static final String[] labels;

	public String describe() {
		// Returns labels[0] for an empty label and labels[4] otherwise. A null label throws
		// NullPointerException.
		return (label.equals("") ? labels[0] : label.equals("") ? labels[5] : labels[4]);
	}

	public String summarize() {
		// Returns labels[1] for an empty label and labels[2] otherwise.
		return (label.equals("") ? labels[1] : label.equals("") ? labels[3] : labels[2]);
	}

	// XORs each char with the key and a position-dependent mask
	private static String decodeString(int key, char[] cs) {
		for (int index = 0; index < cs.length; index++) {
			cs[index] ^= (key ^ (index % 7 == 0 ? 113
					: index % 7 == 1 ? 84 : index % 7 == 2 ? 50 : index % 7 == 3 ? 102 : index % 7 == 4 ? 88
							: index % 7 == 5 ? 56 : 20));
		}
		return new String(cs).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x14;
		return cs;
	}
}
