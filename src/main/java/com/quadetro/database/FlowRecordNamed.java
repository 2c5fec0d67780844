/*
 * Holds a flow with a name in place of an end time, plus state, tos, vlan and a measure map. The
 * default name is decoded once when the class initializes and shared by every default-built
 * record. The CostModel constructor fills tos, vlan and the measure map from the model.
 */
package com.quadetro.database;

import java.util.HashMap;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class FlowRecordNamed {

	public int version;

	public byte protocol;

	public byte direction;

	public String label;

	public long startTime;

	public String name;

	public byte state;

	public byte tos;

	public int vlan;

	public HashMap<String, Measure> attributes;

	private static final String defaultName = decodeString(114, toKeyChars(""));

	public FlowRecordNamed() {
		version = 0;
		protocol = -1;
		direction = -1;
		label = "";
		startTime = -1L;
		name = defaultName;
		state = 0;
		tos = 0;
		vlan = 0;
		attributes = new HashMap<>(10);
	}

	public FlowRecordNamed(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			String nameIn, byte stateIn, byte tosIn, int vlanIn) {
		version = versionIn;
		protocol = protocolIn;
		direction = directionIn;
		label = labelIn;
		startTime = startTimeIn;
		name = nameIn;
		state = stateIn;
		tos = tosIn;
		vlan = vlanIn;
		attributes = new HashMap<>(10);
	}

	public FlowRecordNamed(int version, byte protocol, byte direction, String label, long startTime, String name,
			byte state, CostModel costModel) {
		this.version = version;
		this.protocol = protocol;
		this.direction = direction;
		this.label = label;
		this.startTime = startTime;
		this.name = name;
		this.state = state;
		tos = costModel.multiplier;
		vlan = costModel.count;
		attributes = costModel.entries;
	}

	// XORs each char with the key and a position-dependent mask
	private static String decodeString(int key, char[] cs) {
		// The seven-step mask pairs index % 7 with 112, 68, 92, 53, 7, 63 and 44. For index 9, 9 %
		// 7 = 2, so the char is XORed with 114 ^ 92 = 46.
		for (int index = 0; index < cs.length; index++) {
			cs[index] ^= (key ^ (index % 7 == 0 ? 112 : index % 7 == 1 ? 68 : index % 7 == 2 ? 92
					: index % 7 == 3 ? 53 : index % 7 == 4 ? 7 : index % 7 == 5 ? 63 : 44));
		}
		return new String(cs).intern();
	}

	private static char[] toKeyChars(String string) {
		char[] cs = string.toCharArray();
		// A one-char input gets an extra XOR with 0x2c before decoding.
		if (cs.length < 2)
			cs[0] ^= 0x2c;
		return cs;
	}
}
