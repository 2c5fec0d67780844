/*
 * Adds two names and a keyword to the LabelHolder fields. Every instance's keyword starts as one
 * shared string, decoded once when the class initializes.
 */
package com.quadetro.database;

public class ConfigLabels extends LabelHolder {

	public String primaryName = "";

	public String secondaryName = "";

	public String keyword = ConfigLabels.defaultKeyword;

	private static final String defaultKeyword = decodeString2(102, toKeyChars2(""));

	// XORs each char with the key and a position-dependent mask
	private static String decodeString2(int key, char[] cs) {
		// The mask repeats every seven chars, so index 8 uses 90 and its char is XORed with 102 ^
		// 90 = 60.
		for (int index = 0; index < cs.length; index++)
			cs[index] ^= (key ^ (index % 7 == 0 ? 120
					: index % 7 == 1 ? 90 : index % 7 == 2 ? 46 : index % 7 == 3 ? 94 : index % 7 == 4 ? 95
							: index % 7 == 5 ? 120 : 54));
		return new String(cs).intern();
	}

	private static char[] toKeyChars2(String string) {
		char[] cs = string.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x36;
		return cs;
	}
}
