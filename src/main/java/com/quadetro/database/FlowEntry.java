/*
 * Carries one flow's version, protocol, direction, label, time span, status bytes and a map of
 * named measures. A record is built from defaults, from explicit values, or from a CostModel. The
 * CostModel path takes vlan, hops and the measure map from the model and derives timeText from
 * endTime.
 */
package com.quadetro.database;

import java.util.HashMap;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class FlowEntry {

	public int version;

	public byte protocol;

	public byte direction;

	public String label;

	public long startTime;

	public long endTime;

	public String timeText;

	public byte state;

	public byte tos;

	public byte vlan;

	public int hops;

	public HashMap<String, Measure> attributes;

	private static final String defaultTimeText = decodeString(2, toKeyChars(""));

	public FlowEntry() {
		version = 0;
		// Protocol, direction and startTime start at -1, while the other numbers start at 0.
		protocol = -1;
		direction = -1;
		label = "";
		startTime = -1L;
		endTime = 0L;
		timeText = defaultTimeText;
		state = 0;
		tos = 0;
		vlan = 0;
		hops = 0;
		attributes = new HashMap<>(10);
	}

	public FlowEntry(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn, long endTimeIn,
			String timeTextIn, byte stateIn, byte tosIn, byte vlanIn, int hopsIn) {
		version = versionIn;
		protocol = protocolIn;
		direction = directionIn;
		label = labelIn;
		startTime = startTimeIn;
		endTime = endTimeIn;
		timeText = timeTextIn;
		state = stateIn;
		tos = tosIn;
		vlan = vlanIn;
		hops = hopsIn;
		attributes = new HashMap<>(10);
	}

	public FlowEntry(int version, byte protocol, byte direction, String label, long startTime, long endTime,
			byte state, byte tos, CostModel costModel) {
		this.version = version;
		this.protocol = protocol;
		this.direction = direction;
		this.label = label;
		this.startTime = startTime;
		this.endTime = endTime;
		// Here timeText is always computed from endTime, whereas the eleven-argument constructor
		// takes it as given.
		timeText = AddressSegment.toText(endTime);
		this.state = state;
		this.tos = tos;
		// The cost model's entries map is stored by reference, so later changes through either
		// object show in both. A null costModel throws NullPointerException.
		vlan = costModel.multiplier;
		hops = costModel.count;
		attributes = costModel.entries;
	}

	// XORs each char with the key and a position-dependent mask
	private static String decodeString(int key, char[] cs) {
		for (int index = 0; index < cs.length; index++) {
			cs[index] ^= (key ^ (index % 7 == 0 ? 115 : index % 7 == 1 ? 95 : index % 7 == 2 ? 81
					: index % 7 == 3 ? 34 : index % 7 == 4 ? 23 : index % 7 == 5 ? 76 : 36));
		}
		return new String(cs).intern();
	}

	private static char[] toKeyChars(String string) {
		char[] cs = string.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x24;
		return cs;
	}
}
