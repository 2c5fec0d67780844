/*
 * Keeps scored traffic pages in a list ordered by score and renders counters and pages as text
 * capped at 512 characters. A table of strings decoded once at class load supplies the label
 * prefixes, sort keyword, format patterns and field names the methods use. insertByScore also
 * copies a group label onto the first page, and buildKeyString records every counter it reads into
 * the caller's map.
 */
package com.quadetro.netflow.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScoredPage {
	private static Logger logger = LogManager.getLogger(ScoredPage.class.getName());
	
	/**
	 * Read by index, so the static block must fill every slot a method reads, and indexes must
	 * stay below twelve.
	 */
	private static final String[] lookupTable;
	
	static {
		final String[] cipher = new String[12];
		int counter = 0;
		String obfKey = "";
		int obfLength = obfKey.length();
		int step = 2;
		int position = -1;
		int rotation = 76;
		boolean secondBlock = false;
		while (true) {
			// Each piece is preceded by a char holding its length; the first length is fixed
			position++;
			String outcome = decodeString(rotation, xorChars(obfKey.substring(position, position + step)));
			cipher[counter++] = outcome;
			if ((position += step) < obfLength) {
				step = obfKey.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// Continue with the second block, decoded with another key
			obfKey = "";
			obfLength = obfKey.length();
			step = 12;
			position = -1;
			rotation = 28;
			secondBlock = true;
		}
		lookupTable = cipher;
	}

	public String label;
	public int position;
	public long hits;
	public float score;
	public long bytesIn;
	public long bytesOut;
	public long packetsIn;
	public long packetsOut;
	public int level;
	public String group;
	
	public ScoredPage(String label, int position, long hits, float score, long bytesIn, long bytesOut, long packetsIn, long packetsOut, int level) {
		super();
		
		this.label = label;
		this.position = position;
		this.hits = hits;
		this.score = score;
		this.bytesIn = bytesIn;
		this.bytesOut = bytesOut;
		this.packetsIn = packetsIn;
		this.packetsOut = packetsOut;
		this.level = level;
		
		// A label with the slot 4 prefix becomes its own group; any other label starts with an
		// empty group, and a null label throws.
		if (label.startsWith(lookupTable[4])) {
			this.group = label;
		} else {
			this.group = "";
		}
	}
	
	public static void insertByScore(ArrayList<ScoredPage> pages, ScoredPage page, String sort) {
		if (pages == null) {
			pages = new ArrayList<ScoredPage>();
		}
		boolean inserted = false;
		String group = "";
		
		for (int j = 0; j < pages.size(); j++) {
			ScoredPage pg = pages.get(j);
			
			// Only pages before the insertion point are scanned, so a matching label further down
			// the list is not taken as the group.
			if (group.equals("")) {
				if (pg.label.startsWith(lookupTable[9])) {
					group = pg.label;
				}
			}
			
			// With the slot 2 keyword the list stays descending and ties go ahead: scores 5, 3, 1
			// plus a new 3 give 5, new 3, 3, 1; any other keyword keeps it ascending the same way.
			if (sort.equals(lookupTable[2])) {
				if (page.score >= pg.score) {
					pages.add(j, page);
					inserted = true;
					break;
				}
			} else if (page.score <= pg.score) {
				pages.add(j, page);
				inserted = true;
				break;
			}
		}

		if (!inserted) {
			pages.add(page);
		}
		if (group.equals("") && page.label.startsWith(lookupTable[4])) {
			group = page.label;
		}
		// The group is written onto whatever page now sits first, possibly the one just inserted.
		if (! group.equals("")) {
			ScoredPage firstPage = pages.get(0);
			firstPage.group = group;
		}
	}
	
	// Build a short key/value summary of the given counts
	public static String buildKeyString(String countField, long countValue, String uniqueField, long uniqueValue, HashMap<String, Integer> fieldMap, long[] logHits, HashMap<String, Long> fieldValues) {
		String keyStr = countField + " " + countValue + "" + uniqueField + " " + uniqueValue;
		fieldValues.put(countField, new Long(countValue));
		fieldValues.put(uniqueField, new Long(uniqueValue));
		
		if (logHits[0] > 0) {
			// Integer division, so counters 10 and 25 give 2; a zero first counter instead records
			// zero under the slot 10 name.
			long pph = logHits[1] / logHits[0];
			keyStr += lookupTable[3] + pph;
			fieldValues.put(lookupTable[1], new Long(pph));
		} else {
			fieldValues.put(lookupTable[10], new Long(0));
		}
		
		String[] fields = new String[logHits.length];
		// Indexes from fieldMap must lie inside logHits; a positive counter without a name is
		// appended as null.
		for (Map.Entry<String, Integer> entry : fieldMap.entrySet()) {
			String fieldName = entry.getKey();
			Integer indexInt = entry.getValue();
			fields[indexInt.intValue()] = fieldName;
			fieldValues.put(fieldName, new Long(logHits[indexInt.intValue()]));
		}
		
		for (int i = 0; i < logHits.length; i++) {
			if (logHits[i] > 0) {
				String newField = "" + fields[i] + " " + logHits[i];
				// The first field that would reach 512 characters ends the loop, so later, shorter
				// fields are dropped too.
				if ((keyStr.length() + newField.length() + 1) >= 512) {
					break;
				}
				keyStr += "" + fields[i] + " " + logHits[i];
			}
		}
		return keyStr;
	}

	// Put the scored pages into a single string
	public static String summarize(ArrayList<ScoredPage> pages) {
		String summary = "";
		if (pages != null && pages.size() > 0) {
			for (int i = 0; i < pages.size(); i++) {
				ScoredPage pg = pages.get(i);
				// The first page is always considered; after it, the first page scoring below 2
				// ends the summary.
				if (i > 0 && pg.score < 2) {
					break;
				}
				
				String line = "" + pg.label + " " + String.format(lookupTable[5], pg.hits) + " " + String.format(lookupTable[6], pg.score)
				+ lookupTable[7] + String.format(lookupTable[0], pg.bytesIn)
				+ lookupTable[11] + String.format(lookupTable[0], pg.bytesOut)
				+ lookupTable[8] + String.format(lookupTable[0], pg.packetsIn) + " " + String.format(lookupTable[0], pg.packetsOut);
				
				if ((summary.length() + line.length() + 1) >= 512) {
					break;
				}
				summary += (i == 0 ? "" : "") + line;
			}
		}
		return summary;
	}
	
	/**
	 * Only a single-character piece changes, XORed with 28; longer pieces come back as a plain
	 * array.
	 */
	private static char[] xorChars(String obfString) {
		char[] key = obfString.toCharArray();
		
		if (key.length < 2) {
			key[0] = (char) (28 ^ key[0]);
		}
		return key;
	}
	

	/**
	 * Each character is XORed with the index combined with a value cycling every seven positions,
	 * and the result is interned.
	 */
	private static String decodeString(int index, char[] s) {
		for (int i = 0; i < s.length; i++) {
			int m = 28;
			switch (i % 7) {
			case 0: m = 108; break;
			case 1: m = 3; break;
			case 2: m = 22; break;
			case 3: m = 61; break;
			case 4: m = 4; break;
			case 5: m = 74; break;
			default: m = 28; break;
			}
			s[i] = (char)(s[i] ^ (index ^ m));
		}
		String str = new String(s);
		return str.intern();
	}
}
