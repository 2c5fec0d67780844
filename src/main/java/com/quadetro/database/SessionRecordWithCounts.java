/*
 * Adds inbound and outbound counts to a SessionRecord built through its CostModel constructor. End
 * time, byte counts and packet count still come from parsing the session text.
 */
package com.quadetro.database;

import com.quadetro.netflow.dao2.CostModel;

public class SessionRecordWithCounts extends SessionRecord {

	public int inCount;

	public int outCount;

	public SessionRecordWithCounts(int versionIn, byte protocolIn, byte directionIn, String labelIn, long startTimeIn,
			String sessionTextIn, byte stateIn, byte tosIn, int inCountIn, int outCountIn, CostModel costModel) {
		super(versionIn, protocolIn, directionIn, labelIn, startTimeIn, sessionTextIn, stateIn, tosIn, costModel);
		inCount = inCountIn;
		outCount = outCountIn;
	}
}
