/*
 * Classifies a flow alert by running a fixed sequence of RequestHandler.handle checks and writing
 * a result code and remark into the FlowAlert. processRequest first runs check 102. Only a
 * positive result leads on to check 152 and then to rule checks 122, 132, 142, 143 and 144 in that
 * order. The first rule check that matches runs check 103 with a filter built from alert fields.
 * Remarks and URL pieces come from the decodedStrings table, which the static initializer fills
 * once at class load through decodeChars and decodeString.
 */
package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;

import java.util.HashMap;

import javax.servlet.ServletRequest;

public class RequestProcessor {
	/**
	 * Filled in chunk order by the static initializer; the indexes used in processRequest refer to
	 * that order, so reordering chunks changes every remark and URL part.
	 */
	private static final String[] decodedStrings;

	// decodes two blocks of length-prefixed encoded strings
	static {
		String[] strings = new String[15];
		int idx = 0;
		String encodedString = "";
		int length = "".length();
		char chunkLength = '\n';
		int pos = -1;
		int key = 44;
		boolean lastBlock = false;
		// Each chunk is preceded by a char giving its length; pos++ steps past that prefix, and
		// after the chunk pos lands on the next prefix. When a block runs out, the loop restarts
		// once with the second block and key 41, then stops.
		while (true) {
			pos++;
			strings[idx++] = decodeString(key, decodeChars(encodedString.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < length) {
				chunkLength = encodedString.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			lastBlock = true;
			encodedString = "";
			length = "".length();
			chunkLength = '\n';
			pos = -1;
			key = 41;
		}
		decodedStrings = strings;
	}
	
	/**
	 * Returns -1 as soon as any handle call is negative, 0 when the first check finds nothing, and
	 * 1 after setting alert.code and alert.remark.
	 */
	public static int processRequest(ServletRequest request, FlowRecord3 dev, int idx, String urlPrefix, FlowRecord6 db, String iso, int code, HashMap<String, Integer> zoneMap, int flags, int lim, FlowAlert alert) {
		int rt = 0;
		String url = urlPrefix;
		// Fetched once; a non-null result makes every group record its base code (code + N0) even
		// when check 103 returns 2.
		DbException[] dbug = FlowRecord6.getKeys();
		rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, flags, zoneMap, 1, 102, alert, true, true, true);
		if (rt < 0) return -1;
		
		// each rule group sets the result code and remark and stops at the first match
		if (rt > 0) {
			// The URL passed to all later checks carries idx and alert.name between decoded
			// separators.
			url = url + decodedStrings[4] + idx + decodedStrings[10] + alert.name + decodedStrings[6];
			// Only a negative result of check 152 matters, because the next call overwrites rt.
			rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, lim, zoneMap, 2, 152, alert, false, true, false);
			if (rt < 0) return -1;
			
			boolean rule = false;

			rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, lim, zoneMap, 2, 122, alert, true, true, true);
			if (rt < 0) return -1;
			rule = rt > 0;
			
			if (rule) {
				rt = RequestHandler.handle(request, dev, idx, url, decodedStrings[13] + alert.vendor + decodedStrings[7] + alert.zone, db, iso, lim, zoneMap, 2, 103, alert, false, false, true);
				if (rt < 0) return -1;
				// Example: with code 1000, check 103 returning 2 and getKeys giving null,
				// alert.code becomes 1221; any other result gives 1220.
				if (rt == 2) {
					alert.code = code + 221;
					if (dbug != null) alert.code = code + 220;
				} else alert.code = code + 220;
				
				alert.remark = decodedStrings[5];
				return 1;
			}
			
			rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, lim, zoneMap, 2, 132, alert, true, true, true);
			if (rt < 0) return -1;
			rule = rt > 0;
			
			if (rule) {
				rt = RequestHandler.handle(request, dev, idx, url, decodedStrings[0] + alert.vendor + decodedStrings[2] + alert.agent, db, iso, lim, zoneMap, 2, 103, alert, false, false, true);
				if (rt < 0) return -1;
				if (rt == 2) {
					alert.code = code + 231;
					if (dbug != null) alert.code = code + 230;
				} else alert.code = code + 230;
				
				alert.remark = decodedStrings[11];
				return 1;
			}
			
			rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, lim, zoneMap, 2, 142, alert, true, true, true);
			if (rt < 0) return -1;
			rule = rt > 0;
			
			if (rule) {
				rt = RequestHandler.handle(request, dev, idx, url, decodedStrings[14] + alert.flowType, db, iso, lim, zoneMap, 2, 103, alert, false, false, true);
				if (rt < 0) return -1;
				if (rt == 2) {
					alert.code = code + 241;
					if (dbug != null) alert.code = code + 240;
				} else alert.code = code + 240;
				
				alert.remark = decodedStrings[3];
				return 1;
			}
			
			rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, lim, zoneMap, 2, 143, alert, true, true, true);
			if (rt < 0) return -1;
			rule = rt > 0;
			
			if (rule) {
				rt = RequestHandler.handle(request, dev, idx, url, decodedStrings[0] + alert.vendor + decodedStrings[9] + alert.device, db, iso, lim, zoneMap, 2, 103, alert, false, false, true);
				if (rt < 0) return -1;
				if (rt == 2) {
					alert.code = code + 251;
					if (dbug != null) alert.code = code + 250;
				} else alert.code = code + 250;
				
				alert.remark = decodedStrings[12];
				return 1;
			}
			
			rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, lim, zoneMap, 2, 144, alert, true, true, true);
			if (rt < 0) return -1;
			rule = rt > 0;
			
			if (rule) {
				rt = RequestHandler.handle(request, dev, idx, url, decodedStrings[0] + alert.vendor, db, iso, lim, zoneMap, 2, 103, alert, false, false, true);
				if (rt < 0) return -1;
				if (rt == 2) {
					alert.code = code + 261;
					if (dbug != null) alert.code = code + 260;
				} else alert.code = code + 260;
				
				alert.remark = decodedStrings[8];
				return 1;
			}
			
			// No rule group matched, so check 103 runs with an empty filter and the 290 range is
			// used.
			rt = RequestHandler.handle(request, dev, idx, url, "", db, iso, lim, zoneMap, 2, 103, alert, false, false, true);
			if (rt < 0) return -1;
			if (rt == 2) {
				alert.code = code + 291;
				if (dbug != null) alert.code = code + 290;
			} else alert.code = code + 290;
			
			alert.remark = decodedStrings[1];
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Single-char chunks get an extra XOR with a fixed mask before decodeString; longer chunks
	 * pass through unchanged.
	 */
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x52;
		return chars;
	}

	/**
	 * XORs each char with k combined with one of seven values chosen by i % 7, so position 7
	 * reuses the mask of position 0; the result is interned.
	 */
	private static String decodeString(final int k, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			final int key = (k ^ (i % 7 == 0 ? 121 : i % 7 == 1 ? 111 : i % 7 == 2 ? 125 : i % 7 == 3 ? 8 : i % 7 == 4 ? 56 : i % 7 == 5 ? 41 : 82));
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
