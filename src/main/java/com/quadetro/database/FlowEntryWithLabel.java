/*
 * Adds a tag string to a FlowEntry built through the CostModel constructor, which derives timeText
 * from endTime.
 */
package com.quadetro.database;

import com.quadetro.netflow.dao2.CostModel;

public class FlowEntryWithLabel extends FlowEntry {

	public String tag;

	public FlowEntryWithLabel(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			long endTimeIn, byte stateIn, byte tosIn, String tagIn, CostModel costModel) {
		super(versionIn, protocolIn, directionIn, labelIn, startTimeIn, endTimeIn, stateIn, tosIn, costModel);
		tag = tagIn;
	}
}
