/*
 * Holds one grouped flow record and renders a list of them as report text. buildReport appends
 * fixed fragments from the strings table, decoded once at class load, around the records. It
 * writes a header with orgName and selectedCount and a few fixed choices, then one line per kept
 * record under a heading for each run of equal groupId, and then the closing fragments.
 */
package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;
import java.util.ArrayList;

public class FlowRecord4 {
	public int groupId;
	public String groupName;
	public int count;
	public String detail;
	public byte flag;
	public String note;

	private static final String[] strings = FlowRecord4.__init__();
	/**
	 * Walks a packed segment as runs, where the character before each run gives its length, and
	 * decodes each run into the next array slot. After the first segment it reads the second with
	 * another key, and returns once that one is used up.
	 */
	private static String[] __init__() {
		String[] __strings = new String[26];
		int __idx = 0;
		String __packed = "";
		int __length = "".length();
		char __chunk = '\r';
		int __pos = -1;
		outer: while (true) {
			int __key = 114;
			__pos++;
			String __part = __packed.substring(__pos, __pos + __chunk);
			int __stage = -1;
			while (true) {
				String __value = FlowRecord4.decode(__key, FlowRecord4.decodeChars(__part));
				switch (__stage) {
				case 0:
					__strings[__idx++] = __value;
					if ((__pos += __chunk) < __length) {
						__chunk = __packed.charAt(__pos);
						break;
					}
					return __strings;
				default:
					__strings[__idx++] = __value;
					if ((__pos += __chunk) < __length) {
						__chunk = __packed.charAt(__pos);
						continue outer;
					}
					// second packed segment, decoded with the other key
					__packed = "";
					__length = "".length();
					__chunk = '\u001a';
					__pos = -1;
					break;
				}
				__key = 115;
				__pos++;
				__part = __packed.substring(__pos, __pos + __chunk);
				__stage = 0;
			}
		}
	}

	private final static char[] decodeChars(String c) {
		char[] __i = c.toCharArray();
		if (__i.length < 2) __i[0] ^= 28;
		return __i;
	}

	/**
	 * XORs every character with n mixed with a value that repeats every seven positions, then
	 * interns the result; decodeChars first applies one more XOR to single-character runs.
	 */
	private final static String decode(int n, char[] e) {
		int __t = e.length;
		int __i = 0;
		char[] __j = e;
		while (__t > __i) {
			__j[__i] ^= n ^ ((__i % 7) == 0 ? 122
					: ((__i % 7) == 1 ? 84
							: ((__i % 7) == 2 ? 1
									: ((__i % 7) == 3 ? 5
											: ((__i % 7) == 4 ? 32 : ((__i % 7) == 5 ? 42 : 28))))));
			__i++;
		}
		return new String(e).intern();
	}

	public FlowRecord4() {
		groupId = 0;
		groupName = "";
		count = 0;
		detail = "";
		flag = 0;
		note = strings[19];
	}

	public FlowRecord4(int gid, String grpName, int cnt, String detl, byte flg, String annot) {
		groupId = gid;
		groupName = grpName;
		count = cnt;
		detail = detl;
		flag = flg;
		note = annot;
	}
	
	/**
	 * selectedCount picks which fixed choice gets the strings[12] fragment: 0, -1 and -2 each
	 * match one, and a positive value marks the records whose count equals it.
	 */
	public static String buildReport(ArrayList<FlowRecord4> groups, int selectedCount, String orgName, boolean all) {
		DbException[] __k = FlowRecord6.getKeys();
		StringBuffer str = new StringBuffer();
		
		str.append(new StringBuilder().append(strings[20]).append(orgName).append(strings[21]).append(selectedCount).append(strings[10]).toString());
		str.append(strings[22]);
		
		if (all)
			str.append(strings[18] + (selectedCount == 0 ? strings[2] : "") + strings[4]);
		
		if (!all || __k != null) str.append(new StringBuilder().append(strings[8]).append(selectedCount == 0 ? strings[12] : "").append(strings[9]).toString());

		str.append(strings[16]);
		str.append(strings[3]);
		str.append(strings[14] + (selectedCount == -1 ? strings[12] : "") + strings[24]);
		
		// -1 means no group heading is open yet, so no closing fragment goes before the first
		// heading.
		int oldgroup = -1;
		for (int i = 0; i < groups.size(); i++) {
			FlowRecord4 g = groups.get(i);
			if (__k != null) {
				oldgroup = g.count;
				break;
			}
			// With __k null, records with a count of 1 or less, or with flag 1, are left out.
			if ((g.count > 1 || __k != null) && (g.flag != 1 || __k != null)) {
				// Only adjacent records with equal groupId share one heading.
				if (g.groupId != oldgroup) {
					if (oldgroup >= 0) str.append(strings[0]); 
					
					str.append(new StringBuilder().append(strings[11]).append(g.groupName).append(strings[15]).toString());
					oldgroup = g.groupId;
				}
				
				str.append(new StringBuilder().append(strings[23]).append(g.count).append(strings[17]).append(g.count == selectedCount ? strings[12] : "").append(strings[6]).append(g.detail).append(strings[1]).toString());
			}
		}
		// Closes the last group only if a heading was written.
		if (oldgroup >= 0) str.append(strings[0]); 
		
		str.append(strings[0]);
		str.append(strings[5]);
		str.append(new StringBuilder().append(strings[7]).append(selectedCount == -2 ? strings[12] : "").append(strings[25]).toString());
		str.append(strings[0]);
		str.append(strings[13]);
		
		return str.toString();
	}
}
