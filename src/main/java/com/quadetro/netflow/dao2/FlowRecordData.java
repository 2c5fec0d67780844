package com.quadetro.netflow.dao2;

/**
 * A flow record with what its range is figured from (FlowDbHelper.loadRecord): the record, with
 * its guard values, and the interface, group and unit that its range belongs to.
 */
public class FlowRecordData {

	/** The interface, group and unit of the record's range. */
	public static class Config {
		public long ifIndex;
		public int group;
		public int unit;
	}

	public FlowRecord3 table;

	public Config config = new Config();

	/** The unit suffixes that the range is written with. */
	public String suffixes;

	public FlowRecordData(FlowRecord3 table, long ifIndex, int group, int unit, String suffixes) {
		this.table = table;
		this.config.ifIndex = ifIndex;
		this.config.group = group;
		this.config.unit = unit;
		this.suffixes = suffixes;
	}
}
