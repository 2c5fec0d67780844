/*
 * Holds a flow with version, protocol, direction, label, time span, state, host, tos, vlan and a
 * measure map. The default host is one string decoded once at class load. The CostModel
 * constructor takes tos, vlan and the measure map from the model instead of from arguments.
 */
package com.quadetro.database;

import java.util.HashMap;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class FlowRecord {

	public int version;

	public byte protocol;

	public byte direction;

	public String label;

	public long startTime;

	public long endTime;

	public byte state;

	public String host;

	public byte tos;

	public int vlan;

	public HashMap<String, Measure> attributes;

	private static final String defaultHost = decodeString(60, toKeyChars(""));

	public FlowRecord() {
		version = 0;
		protocol = -1;
		direction = -1;
		label = "";
		startTime = -1L;
		endTime = 0L;
		state = 0;
		host = defaultHost;
		tos = 0;
		vlan = 0;
		attributes = new HashMap<>(10);
	}

	public FlowRecord(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn, long endTimeIn,
			byte stateIn, String hostIn, byte tosIn, int vlanIn) {
		version = versionIn;
		protocol = protocolIn;
		direction = directionIn;
		label = labelIn;
		startTime = startTimeIn;
		endTime = endTimeIn;
		state = stateIn;
		host = hostIn;
		tos = tosIn;
		vlan = vlanIn;
		attributes = new HashMap<>(10);
	}

	public FlowRecord(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn, long endTimeIn,
			byte stateIn, String hostIn, CostModel costModel) {
		version = versionIn;
		protocol = protocolIn;
		direction = directionIn;
		label = labelIn;
		startTime = startTimeIn;
		endTime = endTimeIn;
		state = stateIn;
		host = hostIn;
		// FlowEntry puts multiplier in vlan and count in hops, but this record puts multiplier in
		// tos and count in vlan. The entries map is shared, not copied.
		tos = costModel.multiplier;
		vlan = costModel.count;
		attributes = costModel.entries;
	}

	// XORs each char with the key and a position-dependent mask
	private static String decodeString(int key, char[] cs) {
		for (int index = 0; index < cs.length; index++) {
			cs[index] ^= (key ^ (index % 7 == 0 ? 124 : index % 7 == 1 ? 113 : index % 7 == 2 ? 111
					: index % 7 == 3 ? 42 : index % 7 == 4 ? 71 : index % 7 == 5 ? 122 : 106));
		}
		return new String(cs).intern();
	}

	private static char[] toKeyChars(String string) {
		char[] cs = string.toCharArray();
		// Only a one-char input gets this extra XOR with 0x6a; longer inputs pass through
		// unchanged.
		if (cs.length < 2)
			cs[0] ^= 0x6a;
		return cs;
	}
}
