package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;
import java.util.ArrayList;

public class ReportLevel {
	public int level;
	public String label;
	private static final String[] strings = ReportLevel.__init__();
	private static String[] __init__() {
		String[] __strings = new String[27];
		int __idx = 0;
		String __packed = "";
		int __length = "".length();
		char __chunk = '\u0002';
		int __pos = -1;
		outer: while (true) {
			int __key = 115;
			__pos++;
			String __part = __packed.substring(__pos, __pos + __chunk);
			int __stage = -1;
			while (true) {
				String __value = ReportLevel.decode(__key, ReportLevel.decodeChars(__part));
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
					__chunk = '-';
					__pos = -1;
					break;
				}
				__key = 104;
				__pos++;
				__part = __packed.substring(__pos, __pos + __chunk);
				__stage = 0;
			}
		}
	}

	private final static char[] decodeChars(String c) {
		char[] __i = c.toCharArray();
		if (__i.length < 2)
			__i[0] ^= 67;
		return __i;
	}

	private final static String decode(int n, char[] e) {
		int __t = e.length;
		int __i = 0;
		char[] __j = e;
		while (__t > __i) {
			__j[__i] ^= n ^ ((__i % 7) == 0 ? 69
					: ((__i % 7) == 1 ? 106
							: ((__i % 7) == 2 ? 50
									: ((__i % 7) == 3 ? 33 : ((__i % 7) == 4 ? 17 : ((__i % 7) == 5 ? 118 : 67))))));
			__i++;
		}
		return new String(e).intern();
	}

	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_5 = 5;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;

	public static final int BUFFER_SIZE = 512;
	public static final int RETRY_LIMIT = 5;
	public static final int CHUNK_SIZE = 512;
	public static final int MAX_DEPTH = 3;
	public static final int MAX_BYTE = 255;
	public static final int MAX_ITEMS = 5;
	public static final int MAX_LINES = 100;
	public static final int TIMEOUT_COUNT = 3;
	public static final int LIMIT_SMALL = 200;
	public static final int BATCH_LIMIT = 5;

	public static String levelName(int l) {
		if (l == ReportLevel.LEVEL_1)
			return strings[24];
		if (l == ReportLevel.LEVEL_2)
			return strings[15];
		if (l == ReportLevel.LEVEL_3)
			return strings[3];
		if (l == ReportLevel.LEVEL_4)
			return strings[17];
		if (l == ReportLevel.LEVEL_5)
			return strings[9];
		return "";
	}

	public static String reportTitle = strings[22];
	public static String reportHeader = strings[7];
	public static String reportFooter = strings[13];
	public static String reportPrefix = strings[12];

	public ReportLevel(int level, String label) {
		this.level = level;
		this.label = label;
	}

	public static String buildReport(ArrayList<ReportLevel> levels, int selectedLevel, java.lang.String orgName, boolean all) {
		DbException[] __k = FlowRecord6.getKeys();
		StringBuffer str = new StringBuffer();

		if (all) {
			str.append(new StringBuilder().append(strings[6]).append(orgName).append(strings[14]).append(selectedLevel)
					.append(strings[18]).append(orgName).append(strings[16]).toString());
			str.append(strings[11] + (selectedLevel == 0 ? strings[23] : "") + strings[20]);

		}

		if (!all || __k != null) {
			str.append(new StringBuilder().append(strings[21]).append(orgName).append(strings[8]).append(selectedLevel)
					.append(strings[25]).toString());
			str.append(strings[2] + (selectedLevel == 0 ? strings[26] : "") + strings[1]);
		}

		for (int i = 0; i < levels.size(); i++) {
			ReportLevel entry = levels.get(i);
			if (__k != null)
				return str.toString();
			if (entry.level > 1)

				str.append(new StringBuilder().append(strings[19]).append(entry.level).append(strings[4])
						.append(entry.level == selectedLevel ? strings[26] : "").append(strings[0]).append(entry.label)
						.append(strings[10]).toString());
		}

		str.append(strings[5]);

		return str.toString();
	}
}
