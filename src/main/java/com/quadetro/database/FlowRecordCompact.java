/*
 * A flow record that keeps a packet count in place of an end time and a host. The default
 * constructor sets protocol, direction and startTime to -1. The CostModel constructor takes tos
 * from multiplier and vlan from count, and shares the model's entries map rather than allocating
 * one.
 */
package com.quadetro.database;

import java.util.HashMap;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class FlowRecordCompact {

	public int version;

	public byte protocol;

	public byte direction;

	public String label;

	public long startTime;

	public int packetCount;

	public byte state;

	public byte tos;

	public int vlan;

	public HashMap<String, Measure> attributes;

	public FlowRecordCompact() {
		version = 0;
		protocol = -1;
		direction = -1;
		label = "";
		startTime = -1L;
		packetCount = 0;
		state = 0;
		tos = 0;
		vlan = 0;
		attributes = new HashMap<>(10);
	}

	public FlowRecordCompact(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			int packetCountIn, byte stateIn, byte tosIn, int vlanIn) {
		version = versionIn;
		protocol = protocolIn;
		direction = directionIn;
		label = labelIn;
		startTime = startTimeIn;
		packetCount = packetCountIn;
		state = stateIn;
		tos = tosIn;
		vlan = vlanIn;
		// Explicit-value records get their own empty map sized for ten entries, independent of any
		// cost model.
		attributes = new HashMap<>(10);
	}

	public FlowRecordCompact(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			int packetCountIn, byte stateIn, CostModel costModel) {
		version = versionIn;
		protocol = protocolIn;
		direction = directionIn;
		label = labelIn;
		startTime = startTimeIn;
		packetCount = packetCountIn;
		state = stateIn;
		tos = costModel.multiplier;
		vlan = costModel.count;
		attributes = costModel.entries;
	}
}
