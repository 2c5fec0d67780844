package com.quadetro.database;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlowMetrics {

	public short width;
	public int count;
	public float ratio;
	public static final int CAPACITY = 10;
	public static final int LIMIT = 10;
	private static Logger log;
	public byte mode;
	public byte status;
	public long startTime;
	public long endTime;
	public long totalBytes;
	public byte flag;
	private static final String[] strings;

	public FlowMetrics() {
		this.status = 0;
		this.width = 0;
		this.count = 0;
		this.ratio = 0;
		this.mode = 0;
	}

	// decodes the packed string table, which is stored in two parts
	static {
		final String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int offset = -1;
		int key = 38;
		boolean secondPart = false;
		while (true) {
			offset++;
			decoded[count++] = decodeString(key, toWideChars(packed.substring(offset, offset + partLength)));
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			partLength = '\u0005';
			offset = -1;
			key = 50;
		}
		strings = decoded;
		log = LogManager.getLogger(FlowMetrics.class.getName());
	}

	private static char[] toWideChars(final String source) {
		final char[] old = source.toCharArray();
		if (old.length < 2) {
			old[0] ^= (char) 89;
		}
		return old;
	}

	private static String decodeString(final int key, final char[] seg) {
		for (int pos = 0; pos < seg.length; ++pos) {
			int mask;
			switch (pos % 7) {
			case 0: {
				mask = 36;
				break;
			}
			case 1: {
				mask = 84;
				break;
			}
			case 2: {
				mask = 50;
				break;
			}
			case 3: {
				mask = 66;
				break;
			}
			case 4: {
				mask = 73;
				break;
			}
			case 5: {
				mask = 91;
				break;
			}
			default: {
				mask = 89;
				break;
			}
			}
			seg[pos] = (char) (seg[pos] ^ (key ^ mask));
		}
		return new String(seg).intern();
	}

	public String getModeName() {
		if (mode == 1) {
			return strings[3];
		}
		if (mode == 2) {
			return strings[0];
		}
		if (mode == 3) {
			return strings[2];
		}
		return strings[1];
	}
}
