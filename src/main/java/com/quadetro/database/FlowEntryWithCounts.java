/*
 * Adds inbound and outbound counts to a FlowEntry built through its CostModel constructor. As a
 * result, timeText, vlan, hops and attributes come from endTime and the cost model.
 */
package com.quadetro.database;

import com.quadetro.netflow.dao2.CostModel;

public class FlowEntryWithCounts extends FlowEntry {

	public int inCount;

	public int outCount;

	public FlowEntryWithCounts(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			long endTimeIn, byte stateIn, byte tosIn, int inCountIn, int outCountIn, CostModel costModel) {
		super(versionIn, protocolIn, directionIn, labelIn, startTimeIn, endTimeIn, stateIn, tosIn, costModel);
		inCount = inCountIn;
		outCount = outCountIn;
	}
}
