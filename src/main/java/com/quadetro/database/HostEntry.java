/*
 * Records a host id, a DeviceConfig-derived port, flags, name and start time.
 */
package com.quadetro.database;

import com.quadetro.netflow.dao.FlowRecord6;

public class HostEntry {

	public int id;

	public short port;

	public int flags;

	public String name;

	public long startTime;

	public HostEntry() {
		id = 0;
		port = 0;
		flags = 0;
		name = "";
		startTime = 0L;
	}

	public HostEntry(int idIn, int flagsIn, String nameIn, long startTimeIn) {
		id = idIn;
		// The cast keeps the low 16 bits, so a lookup result of 70000 becomes 4464.
		port = (short) DeviceConfig.lookupValue(id);
		flags = flagsIn;
		name = nameIn;
		startTime = startTimeIn;
	}

	public HostEntry(int idIn, FlowRecord6 flowRecordIn, long startTimeIn) {
		id = idIn;
		// port is still 0 here, so the OR yields the same value as the plain cast above.
		port = (short) (port | DeviceConfig.lookupValue(id));
		flags = flowRecordIn.sampleCount;
		name = flowRecordIn.tag;
		startTime = startTimeIn;
	}
}
