/*
 * Holds one traffic connection, namely its start time, source and destination addresses, port and
 * protocol, in public mutable fields.
 */
package com.quadetro.netflow.dao;

public class TrafficEntry {
	public long startTime = 0;
	/**
	 * The constructor overwrites every field, so these initial values, the decoded default address
	 * included, are replaced at once.
	 */
	public String sourceAddress = defaultAddress;
	public String destAddress = "";
	public int port = 0;
	public String protocol = "";
	
	public TrafficEntry(long startTime, String sourceAddress, String destAddress, int port, String protocol) {
		this.startTime = startTime;
		this.sourceAddress = sourceAddress;
		this.destAddress = destAddress;
		this.port = port;
		this.protocol = protocol;
	}
	
	private static final String defaultAddress = decodeString(105, xorChars(""));

	private static char[] xorChars(String obfString) {
		char[] key = obfString.toCharArray();
		
		if (key.length < 2) {
			key[0] = (char) (73 ^ key[0]);
		}
		return key;
	}
	

	/**
	 * Each character is XORed with the index combined with a value that cycles every seven
	 * positions, using constants of its own.
	 */
	private static String decodeString(int index, char[] s) {
		for (int i = 0; i < s.length; i++) {
			int m = 73;
			switch (i % 7) {
			case 0: m = 111; break;
			case 1: m = 73; break;
			case 2: m = 17; break;
			case 3: m = 62; break;
			case 4: m = 110; break;
			case 5: m = 71; break;
			default: m = 73; break;
			}
			s[i] = (char)(s[i] ^ (index ^ m));
		}
		String str = new String(s);
		return str.intern();
	}
}
