/*
 * Holds a serializable pair of level and text, plus static helpers that map a numeric level to a
 * name and assemble a multi-part message from a level and a last-update value. Levels 0 to 4 sit
 * in public static byte fields that the static initializer sets right after it builds a string
 * table. Both helpers take their text fragments from that table.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

/**
 * <p>
 * Status message.
 */
public class StatusMessage implements Serializable {

	private static final long serialVersionUID = 9046366297214278003L;

	public static byte LEVEL_NONE;
	public static byte LEVEL_LOW;
	public static byte LEVEL_MEDIUM;
	public static byte LEVEL_HIGH;
	public static byte LEVEL_CRITICAL;

	static {
		// decode the string table: length-prefixed chunks, read in two passes
		// with different keys
		String[] table = new String[21];
		// The two passes together fill all 21 slots, the first pass starting at slot 0.
		int count = 0;
		String data = "";
		int size = data.length();
		char len = (char) 9;
		int pos = -1;
		while (true) {
			pos++;
			table[count++] = decode(73, mask(data.substring(pos, pos + len)));
			if ((pos += len) >= size) {
				break;
			}
			len = data.charAt(pos);
		}

		data = "";
		size = data.length();
		len = (char) 8;
		pos = -1;
		while (true) {
			pos++;
			table[count++] = decode(109, mask(data.substring(pos, pos + len)));
			if ((pos += len) >= size) {
				break;
			}
			len = data.charAt(pos);
		}

		strings = table;

		// These fields are not final, so they get their values here, after the table has been
		// built.
		StatusMessage.LEVEL_NONE = (byte) 0;
		StatusMessage.LEVEL_LOW = (byte) 1;
		StatusMessage.LEVEL_MEDIUM = (byte) 2;
		StatusMessage.LEVEL_HIGH = (byte) 3;
		StatusMessage.LEVEL_CRITICAL = (byte) 4;
	}

	public static String levelName(byte l) {
		// Checks run from the highest level down; any value other than 1 to 4, including 0 and
		// negatives, falls through to slot 2.
		if (l == LEVEL_CRITICAL) {
			return strings[9];
		}
		if (l == LEVEL_HIGH) {
			return strings[12];
		}
		if (l == LEVEL_MEDIUM) {
			return strings[10];
		}
		if (l == LEVEL_LOW) {
			return strings[14];
		}
		return strings[2];
	}

	private static final String[] strings;

	public StatusMessage() {

	}

	public StatusMessage(int level, String text) {
		setLevel(level);
		setText(text);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public static String buildMessage(int nowLevel, String lastUpdate,
			boolean descOk) {
		// Read once, so the condition below uses one consistent flag value.
		boolean debugOff = FlowRecord2.isDebugOff();

		StringBuffer b = new StringBuffer();
		StringBuilder s = new StringBuilder();
		// The header splices lastUpdate and nowLevel between fragments 4, 0 and 5, and it always
		// comes first in the result.
		s.append(strings[4]);
		s.append(lastUpdate);

		s.append(strings[0]);
		s.append(nowLevel);
		s.append(strings[5]);
		b.append(s.toString());

		// When descOk is set and nowLevel is 0, slot 19 is inserted into this section.
		if (descOk) {
			b.append(strings[17] + ((nowLevel == 0) ? strings[19] : "")
					+ strings[6]);
		}
		// the second part is also added when descOk is set and the flag is on
		if (!descOk || debugOff) {
			b.append(strings[13]
					+ ((nowLevel == 0) ? strings[11] : "")
					+ strings[15]);
		}

		// Each section inserts slot 11 only when nowLevel matches its level, so for nowLevel 2
		// only the section built from slot 16 gets it; a level of 4 or more marks none of them.
		b.append(strings[8] + ((nowLevel == 1) ? strings[11] : "")
				+ strings[20]);
		b.append(strings[16] + ((nowLevel == 2) ? strings[11] : "")
				+ strings[1]);
		b.append(strings[7] + ((nowLevel == 3) ? strings[11] : "")
				+ strings[18]);
		// The closing fragment is always appended last.
		b.append(strings[3]);

		return b.toString();
	}

	private static char[] mask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			// Only single-character chunks get this extra XOR with 0x5b.
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0, size = chars.length; i < size; i++) {
			int k = 0;

			// Example: index 9 gives 9 % 7 = 2, so k is 121 and that character is XORed with key ^
			// 121.
			switch (i % 7) {
				case 0:
					k = 36;
					break;
				case 1:
					k = 33;
					break;
				case 2:
					k = 121;
					break;
				case 3:
					k = 110;
					break;
				case 4:
					k = 13;
					break;
				case 5:
					k = 56;
					break;
				default:
					k = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ k));
		}

		return new String(chars).intern();
	}

	/**
	 * The level is stored as an int rather than a byte, so setLevel accepts values outside the
	 * LEVEL_ range without any check.
	 */
	private int level;
	private String text;
}
