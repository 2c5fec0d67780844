package com.quadetro.database;

import java.util.Hashtable;

/**
 * One stored entry as QueryStore reads it: its id, name and kind, the keys of
 * the names looked up for it, its time span and the metrics kept under it.
 */
public class EntryRecord {

    public String id = "";
    public String name = "";
    public byte kind;
    public String noteKey = "";
    public long memoId;
    public long extraId;
    public long titleId;
    public long categoryId;
    public String ownerIds = "";
    public short regionCode;
    public int subRegionCode;
    public String subRegion = "";
    public float weight;
    public byte status;
    public long startTime;
    public long endTime;
    public Hashtable<String, FlowMetrics> details;
}
