package com.quadetro.netflow.dao;

/**
 * Settings of the flow tables: the tables that the page cache writes, and the
 * baselines (totals) against which the cost model scales the kinds' costs;
 * a baseline of 0 leaves the costs unscaled.
 */
public class FlowHelper {

	public static long kindOneBaseline = 0L;
	public static long kindTwoBaseline = 0L;
	public static long namedBaseline = 0L;

	private static String recordTable = "page_record";
	private static String entryTable = "page_entry";

	public static String getRecordTable() {
		return recordTable;
	}

	public static String getEntryTable() {
		return entryTable;
	}
}
