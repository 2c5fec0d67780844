package com.quadetro.digitoll.dao4;

import java.util.ArrayList;

// A batch of records with its start, end and read times, its second range and its row and column counts.
public class RecordItem 
{
    RecordItem(long paramStartTime, long paramEndTime, long paramReadTime, long paramTimeStamp, long paramStartSecond, long paramEndSecond, long paramRowCount, long paramColumnCount, ArrayList<TollRecord> paramItems) 
    {
    	startTime = paramStartTime;
    	endTime = paramEndTime;
    	readTime = paramReadTime;
    	timeStamp = paramTimeStamp;
    	startSecond = paramStartSecond;
    	endSecond = paramEndSecond;
    	rowCount = paramRowCount;
    	columnCount = paramColumnCount;
    	items = paramItems;
    }
    public long startTime;
    public long endTime;
    public long readTime;
    public long timeStamp;
    public long startSecond;
    public long endSecond;
    public long rowCount;
    public long columnCount;
    public ArrayList<TollRecord> items;
}
