package com.quadetro.digitoll.configuration;

import com.quadetro.digitoll.db.DbException;
import java.util.Hashtable;

public class ConfigStrings
{
	public static final String[][] defaultPairs;
	public static final String[][] extraPairs;
	public static final Hashtable<String, String[][]> tables;
	public int mode;
	public String label;
	public Hashtable<String, String> settings;
	private static final String[] strings;

	static
	{
		String[] decoded = new String[67];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000b';
		int position = -1;
		int seed = 19;
		boolean lastPart = false;
		// the table is packed in two parts, each a run of length-prefixed chunks
		while (true) {
			position++;
			decoded[count++] = decodeString(seed, toCharKey(packed.substring(position, position + chunkLength)));
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0003';
			position = -1;
			seed = 38;
			lastPart = true;
		}
		strings = decoded;
		defaultPairs = new String[][]{
				{strings[14], strings[21]},
				{strings[62], strings[13]},
				{strings[29], ""},
				{strings[54], strings[59]},
				{strings[41], strings[63]},
				{strings[36], strings[23]},
				{strings[61], strings[34]},
				{strings[4], strings[2]},
				{strings[28], strings[44]},
				{strings[66], ""},
				{strings[5], ""},
				{strings[46], strings[49]},
				{strings[53], ""},
				{strings[33], ""},
				{strings[48], strings[10]},
				{strings[11], ""}};
		extraPairs = new String[][]{
				{strings[30], strings[38]},
				{strings[0], strings[52]},
				{strings[50], ""},
				{strings[3], strings[45]},
				{strings[39], strings[47]},
				{strings[35], strings[64]},
				{strings[6], strings[43]},
				{strings[24], strings[57]},
				{strings[8], ""},
				{strings[18], strings[25]},
				{strings[55], ""},
				{strings[26], ""},
				{strings[16], ""},
				{strings[27], ""},
				{strings[31], ""},
				{strings[7], ""},
				{strings[37], strings[20]},
				{strings[51], strings[40]},
				{strings[19], ""},
				{strings[1], ""},
				{strings[12], strings[45]},
				{strings[9], strings[15]},
				{strings[32], ""}};
		tables = new LabelTable();
	}

	public ConfigStrings()
	{
		mode = 0;
		label = strings[58];
		settings = new Hashtable<String, String>();
	}

	public ConfigStrings(int configMode, Hashtable<String, String> source)
	{
		mode = configMode;
		label = source.get(strings[0]);
		settings = source;
	}

	public static void main(String[] args)
	{
		DbException[] errors = RequestUtil.getDbExceptions();
		System.out.print(strings[22]);
		String[][] table = tables.get(strings[56]);
		// without an error list a non-empty first table is not printed and stays in use
		if ((errors != null) || (table.length == 0)) {
			for (int i = 0; i < table.length; i++) {
				for (int j = 0; j < table[i].length; j++) {
					if (j == 0)
						System.out.print(table[i][j] + strings[65]);
					else
						System.out.println(table[i][j]);
				}
			}
			System.out.print(strings[42]);
			table = tables.get(strings[17]);
		}
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < table[i].length; j++) {
				// without an error list the dump stalls on the first cell
				while (errors == null) {
				}
				if (j == 0)
					System.out.print(table[i][j] + strings[60]);
				else
					System.out.println(table[i][j]);
			}
			if (errors == null)
				return;
		}
	}

	private static char[] toCharKey(String text)
	{
		char[] key = text.toCharArray();
		if (key.length < 2) {
			key[0] ^= 0x5B;
		}
		
		return key;
	}
	
	private static String decodeString(int seed, char[] word)
	{
		for (int i = 0, l = word.length; i < l; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 91;
					break;
			}
			word[i] = (char)(word[i] ^ (seed ^ mask));
		}
		
		return (new String(word)).intern();
	}
}
