/*
 * Holds a client's name, address, retry count and status byte. The constructor fills name and
 * address from a two-entry label table. A static initializer unpacks that table once, when the
 * class loads, before any instance exists.
 */
package com.quadetro.database;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClientInfo {

	public String name;

	public String address;

	public int retries = 0;

	public byte status = 0;

	private static Logger logger;

	private static final String[] labels;

	static {
		// Unpacks a length-prefixed packed table
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0013';
		int position = -1;
		// The walk starts at -1 so the first increment lands on index 0. With a first length of
		// 19, chars 0 to 18 form a chunk and index 19 holds the next chunk's length.
		while (true) {
			position++;
			String label = decodeString(126, toKeyChars(packed.substring(position, position + chunkLength)));
			decoded[count++] = label;
			if ((position += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		labels = decoded;
		logger = LogManager.getLogger(ClientInfo.class.getName());
	}

	public ClientInfo() {
		name = ClientInfo.labels[0];
		address = ClientInfo.labels[1];
	}

	// XORs each char with the key and a position-dependent mask
	private static String decodeString(int key, char[] cs) {
		for (int index = 0; index < cs.length; index++) {
			cs[index] ^= (key ^ (index % 7 == 0 ? 46
					: index % 7 == 1 ? 7 : index % 7 == 2 ? 57 : index % 7 == 3 ? 75 : index % 7 == 4 ? 118
							: index % 7 == 5 ? 117 : 75));
		}
		return new String(cs).intern();
	}

	private static char[] toKeyChars(String string) {
		char[] cs = string.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x4b;
		return cs;
	}
}
