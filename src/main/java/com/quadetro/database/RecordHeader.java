/*
 * Holds a flow header: version, source and target hosts and names, protocol, ports, flag count,
 * first and last seen times, sequence and base time. The four remaining times all come from one
 * parse of a fixed date string with DateFormats.dateFormat.
 */
package com.quadetro.database;

public class RecordHeader {

	public byte version;

	public String sourceHost;

	public String targetHost;

	public String sourceName;

	public String targetName;

	public String protocolName;

	public int sourcePort;

	public int targetPort;

	public int protocolId;

	public int flagCount;

	public long firstSeen;

	public long lastSeen;

	public int sequence;

	public long baseTime;

	public long startTime;

	public long endTime;

	public long exportTime;

	public long captureTime;

	/**
	 * Decoded once at class load and parsed again in every constructor call.
	 */
	private static final String baseDate = decodeString(68, toKeyChars(""));

	public RecordHeader(byte versionIn, String sourceHostIn, String targetHostIn, String sourceNameIn,
			String targetNameIn, String protocolNameIn, int sourcePortIn, int targetPortIn, int protocolIdIn,
			int flagCountIn, long firstSeenIn, long lastSeenIn, int sequenceIn, long baseTImeIn) {
		version = versionIn;
		sourceHost = sourceHostIn;
		targetHost = targetHostIn;
		sourceName = sourceNameIn;
		targetName = targetNameIn;
		protocolName = protocolNameIn;
		sourcePort = sourcePortIn;
		targetPort = targetPortIn;
		protocolId = protocolIdIn;
		flagCount = flagCountIn;
		firstSeen = firstSeenIn;
		lastSeen = lastSeenIn;
		sequence = sequenceIn;
		baseTime = baseTImeIn;
		// Any parse failure is caught, which leaves startTime at 0 rather than failing
		// construction.
		try {
			startTime = DateFormats.dateFormat.parse(baseDate).getTime();
		} catch (Exception exception) {
			startTime = 0L;
		}
		// endTime, exportTime and captureTime copy startTime, so a new header always has all four
		// equal. Distinct values have to be assigned afterwards.
		endTime = startTime;
		exportTime = startTime;
		captureTime = startTime;
	}

	// XORs each char with the key and a position-dependent mask
	private static String decodeString(int key, char[] cs) {
		for (int index = 0; index < cs.length; index++)
			cs[index] ^= (key ^ (index % 7 == 0 ? 76
					: index % 7 == 1 ? 55 : index % 7 == 2 ? 119 : index % 7 == 3 ? 49 : index % 7 == 4 ? 112
							: index % 7 == 5 ? 77 : 68));
		return new String(cs).intern();
	}

	private static char[] toKeyChars(String string) {
		char[] cs = string.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x44;
		return cs;
	}
}
