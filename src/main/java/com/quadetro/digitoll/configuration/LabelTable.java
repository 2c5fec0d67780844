/*
 * Hashtable that, on construction, loads two label tables from ConfigStrings under two keys. A
 * class-load block decodes those keys from a length-prefixed chain by XOR with key 125 and a
 * seven-step mask cycle.
 */
package com.quadetro.digitoll.configuration;

import java.util.Hashtable;

final class LabelTable extends Hashtable<String, String[][]> {
	private static final String[] keys;

	static {
		// the keys are stored as length-prefixed encoded chunks
		String[] decoded = new String[2];
		int count = 0;
		String keyChain = "";
		int length = keyChain.length();
		char previous = '\t';
		int position = -1;
		while (true) {
			position++;
			decoded[count++] = decode(125, toChars(keyChain.substring(position, position + previous)));
			if ((position += previous) >= length)
				break;
			previous = keyChain.charAt(position);
		}
		keys = decoded;
	}

	LabelTable() {
		// put replaces any earlier value, so if both keys decode to the same string only
		// extraPairs remains.
		put(keys[0], ConfigStrings.defaultPairs);
		put(keys[1], ConfigStrings.extraPairs);
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		// A one-char chunk gets an extra XOR with 0x6f before decode applies the cycling mask.
		if (chars.length < 2) {
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 111;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
