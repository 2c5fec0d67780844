package com.quadetro.netflow.dao2;

import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.database.InterfaceConfig;

/**
 * A flow record with what its page shows of it (FlowDbHelper.buildSummary): its target and the
 * interface settings of that target, its items and names, and the request lists loaded for it.
 */
public class DeviceSummary {
	public int recordId;
	public FlowRecord3 record;
	public int groupId;
	public String label;
	public String detail;
	public InterfaceConfig config;
	public String targetName;
	public String targetDetail;
	/** group-target-scope, or the record id for a record without a target. */
	public String key;
	public String requestData;
	public ArrayList<FlowItem> itemList;
	public ArrayList<String> names;
	/** Whether the record's request parameters loaded (their values stand in attributeMap). */
	public boolean params;
	public boolean paramList;
	public boolean paramValues;
	public HashMap attributeMap;
	public HashMap<String, String> stateMap;
	public HashMap<String, String> valueMap;
	public HashMap<String, String> indexMap;
}
