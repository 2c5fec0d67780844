/*
 * Builds a fixed lookup from twenty integer codes to single-bit flag values, filled once by the
 * constructor.
 */
package com.quadetro.database;

import java.util.Hashtable;

final class ErrorFlagMap extends Hashtable<Integer, Integer> {
	ErrorFlagMap() {
		// Codes go in pairs on one bit: 10001+2k and 10002+2k both map to 2^k, so 10005 gives 4
		// and 10020 gives 512; any other key gets null from get.
		put(new Integer(10001), new Integer(1));
		put(new Integer(10002), new Integer(1));
		put(new Integer(10003), new Integer(2));
		put(new Integer(10004), new Integer(2));
		put(new Integer(10005), new Integer(4));
		put(new Integer(10006), new Integer(4));
		put(new Integer(10007), new Integer(8));
		put(new Integer(10008), new Integer(8));
		put(new Integer(10009), new Integer(16));
		put(new Integer(10010), new Integer(16));
		put(new Integer(10011), new Integer(32));
		put(new Integer(10012), new Integer(32));
		put(new Integer(10013), new Integer(64));
		put(new Integer(10014), new Integer(64));
		put(new Integer(10015), new Integer(128));
		put(new Integer(10016), new Integer(128));
		put(new Integer(10017), new Integer(256));
		put(new Integer(10018), new Integer(256));
		put(new Integer(10019), new Integer(512));
		put(new Integer(10020), new Integer(512));
	}
}
