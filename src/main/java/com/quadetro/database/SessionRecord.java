/*
 * Holds one session with time span, byte and packet counts, a session text, status bytes and a
 * measure map. The CostModel constructor parses the session text to get endTime, both byte counts
 * and the packet count. It takes vlan, hops and the measures from the model.
 */
package com.quadetro.database;

import java.util.HashMap;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class SessionRecord {

	public int version;

	public byte protocol;

	public byte direction;

	public String label;

	public long startTime;

	public long endTime;

	public long bytesIn;

	public long bytesOut;

	public long packets;

	public String sessionText;

	public byte state;

	public byte tos;

	public byte vlan;

	public int hops;

	public HashMap<String, Measure> attributes;

	private static final String defaultSessionText = decodeString(31, toKeyChars(""));

	public SessionRecord() {
		version = 0;
		protocol = -1;
		direction = -1;
		label = "";
		// startTime defaults to -1, unlike endTime and the counters, which default to 0.
		startTime = -1L;
		endTime = 0L;
		bytesIn = 0L;
		bytesOut = 0L;
		packets = 0L;
		sessionText = defaultSessionText;
		state = 0;
		tos = 0;
		vlan = 0;
		hops = 0;
		attributes = new HashMap<>(10);
	}

	public SessionRecord(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			long endTimeIn, long bytesInIn, long bytesOutIn, long packetsIn, String sessionTextIn, byte stateIn,
			byte tosIn, byte vlanIn, int hopsIn) {
		version = versionIn;
		protocol = protocolIn;
		direction = directionIn;
		label = labelIn;
		startTime = startTimeIn;
		endTime = endTimeIn;
		bytesIn = bytesInIn;
		bytesOut = bytesOutIn;
		packets = packetsIn;
		sessionText = sessionTextIn;
		state = stateIn;
		tos = tosIn;
		vlan = vlanIn;
		hops = hopsIn;
		attributes = new HashMap<>(10);
	}

	public SessionRecord(int version, byte protocol, byte direction, String label, long startTime, String sessionText,
			byte state, byte tos, CostModel costModel) {
		this.version = version;
		this.protocol = protocol;
		this.direction = direction;
		this.label = label;
		this.startTime = startTime;
		this.sessionText = sessionText;
		// The parsed array is read back to front and needs at least four elements. For {10, 200,
		// 300, 5000}, packets is 10, bytesOut 200, bytesIn 300 and endTime 5000.
		long[] counters = DigitollConstants.parseWords(sessionText);
		endTime = counters[3];
		bytesIn = counters[2];
		bytesOut = counters[1];
		packets = counters[0];
		this.state = state;
		this.tos = tos;
		// vlan gets the multiplier and hops the count, as in FlowEntry. The entries map is shared
		// with the model.
		vlan = costModel.multiplier;
		hops = costModel.count;
		attributes = costModel.entries;
	}

	// XORs each char with the key and a position-dependent mask
	private static String decodeString(int key, char[] cs) {
		for (int index = 0; index < cs.length; index++) {
			cs[index] ^= (key ^ (index % 7 == 0 ? 127 : index % 7 == 1 ? 72 : index % 7 == 2 ? 96
					: index % 7 == 3 ? 55 : index % 7 == 4 ? 57 : index % 7 == 5 ? 26 : 50));
		}
		return new String(cs).intern();
	}

	private static char[] toKeyChars(String string) {
		char[] cs = string.toCharArray();
		// Only one-char inputs get the extra XOR with 0x32.
		if (cs.length < 2)
			cs[0] ^= 0x32;
		return cs;
	}
}
