/*
 * Adds a tag to a SessionRecord whose end time and counters the CostModel constructor parses from
 * the session text.
 */
package com.quadetro.database;

import com.quadetro.netflow.dao2.CostModel;

public class SessionRecordWithTag extends SessionRecord {

	public String tag;

	public SessionRecordWithTag(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			String sessionTextIn, byte stateIn, byte tosIn, String tagIn, CostModel costModel) {
		super(versionIn, protocolIn, directionIn, labelIn, startTimeIn, sessionTextIn, stateIn, tosIn, costModel);
		tag = tagIn;
	}
}
