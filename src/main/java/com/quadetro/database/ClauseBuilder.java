package com.quadetro.database;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClauseBuilder {
	private static Logger log;

	private static final String[] strings;

	// Unpacks the encoded string table in two passes, then creates the logger.
	static {
		String[] decoded = new String[306];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0012';
		int position = -1;
		outer: while (true) {
			int key = 107;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				String value = decode(key, unpack(chunk));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							break;
						}
						strings = decoded;
						log = LogManager.getLogger(ClauseBuilder.class.getName());
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							continue outer;
						}
						packed = "";
						packedLength = ""
								.length();
						chunkLength = '\u001c';
						position = -1;
						break;
				}
				key = 71;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				pass = 0;
			}
		}
	}

}
