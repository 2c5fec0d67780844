/*
 * Holds connection settings as public fields and builds label strings from mode, function, topic
 * and label arguments. A static block fills a private string table once when the class loads. It
 * splits packed text into length-prefixed chunks and decodes each one with toCharKey and
 * decodeString. formatLabel compares its arguments against entries of that table. The constructors
 * only assign values.
 */
package com.quadetro.digitoll.configuration;

public class DeviceSettings
{
	public String host;
	public String username;
	public String database;
	public String schema;
	public String charset;
	public String url;
	public String driver;
	public int port;
	public int timeout;
	public int retries;
	public int pollInterval;
	public int maxSize;
	public String desc = "";
	private static final String[] strings;

	static
	{
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\t';
		int position = -1;
		int seed = 95;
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
			// The second part resets position but keeps count, so its strings follow the first
			// part's in the same array. They are decoded with seed 15 instead of 95.
			packed = "";
			packedLength = packed.length();
			chunkLength = '\t';
			position = -1;
			seed = 15;
			lastPart = true;
		}
		strings = decoded;
	}

	public DeviceSettings()
	{
		host = "";
		username = "";
		port = 0;
		database = "";
		schema = "";
		charset = "";
		url = "";
		driver = "";
		timeout = 0;
		retries = 0;
		pollInterval = 0;
		maxSize = 0;
	}

	/**
	 * Parameter order differs from field order: port comes third, after username.
	 */
	public DeviceSettings(String host, String username, int port, String database, String schema, String charset, String url, String driver, int timeout, int retries, int pollInterval, int maxSize)
	{
		this.host = host;
		this.username = username;
		this.port = port;
		this.database = database;
		this.schema = schema;
		this.charset = charset;
		this.url = url;
		this.driver = driver;
		this.timeout = timeout;
		this.retries = retries;
		this.pollInterval = pollInterval;
		this.maxSize = maxSize;
	}

	/**
	 * Chooses by topic first, then by mode, and for two topics also by function. A matching label
	 * prefixes the adjusted adapter type; any other label gives a fixed table string. Two of the
	 * topics append localReaderId. Returns null when no branch matches.
	 */
	public static String formatLabel(String mode, String function, String topic, String label, String adapterType, int localReaderId)
	{
		String t = adapterType.replace("", "");
		if (!t.endsWith("")) {
			t = t + "";
		}
		String result = null;
		if (topic.equals(strings[19])) {
			if (mode.equals(strings[24])) {
				if (label.equals(strings[25]))
					result = t + strings[21] + localReaderId;
				else
					result = strings[14] + localReaderId;
			}
		} else if (topic.equals(strings[1])) {
			if (mode.equals(strings[18])) {
				if (label.equals(strings[8]))
					result = t + strings[10];
				else
					result = strings[12];
			}
		} else if (topic.equals(strings[15])) {
			if (mode.equals(strings[18])) {
				if (label.equals(strings[8]))
					result = t + strings[0] + localReaderId;
				else
					result = strings[16] + localReaderId;
			}
		} else if (topic.equals(strings[22])) {
			if (mode.equals(strings[13])) {
				if (label.equals(strings[8]))
					result = t + strings[4];
				else
					result = strings[23];
			}
		} else if (topic.equals(strings[7])) {
			if ((mode.equals(strings[20])) && (function.equals(strings[9]))) {
				if (label.equals(strings[8]))
					result = t + strings[17];
				else
					result = strings[6];
			}
		} else if ((topic.equals(strings[2])) &&
				(mode.equals(strings[20])) && (function.equals(strings[11]))) {
			if (label.equals(strings[8]))
				result = t + strings[5];
			else
				result = strings[3];
		}

		return result;
	}

	/**
	 * Only a one-char chunk gets an extra XOR with 0x22 on its single char; longer chunks pass
	 * through unchanged.
	 */
	private static char[] toCharKey(String text)
	{
		char[] key = text.toCharArray();
		if (key.length < 2) {
			key[0] = ((char)(key[0] ^ 0x22));
		}
		
		return key;
	}
	
	/**
	 * Each char is XORed with seed ^ mask, and the mask cycles every seven positions. For seed 95
	 * at position 0, the char is XORed with 95 ^ 102 = 57.
	 */
	private static String decodeString(int seed, char[] word)
	{
		for (int i = 0, l = word.length; i < l; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 34;
					break;
			}
			word[i] = (char)(word[i] ^ (seed ^ mask));
		}
		
		return (new String(word)).intern();
	}
}
