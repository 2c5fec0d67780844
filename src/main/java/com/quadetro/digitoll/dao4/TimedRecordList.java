/*
 * Time-bounded list of TollRecords held in public fields, with the same field set as
 * TimedRecordBatch. The full constructor fills the offsets, count, title, times and tag. The short
 * constructor sets only the time range and the items, leaving the rest at defaults.
 */
package com.quadetro.digitoll.dao4;

import java.util.ArrayList;

public class TimedRecordList 
{
	TimedRecordList() 
	{
	}   
    TimedRecordList(long paramStartOffset, long paramEndOffset, int paramCount, String paramTitle, long paramStartTime, long paramEndTime, String paramTag) 
    {
    	startOffset = paramStartOffset;	
    	endOffset = paramEndOffset;
    	count = paramCount;
    	title = paramTitle;
    	startTime = paramStartTime;
    	endTime = paramEndTime;
    	tag = paramTag;
    }     
    TimedRecordList(long paramStartTime, long paramEndTime, ArrayList<TollRecord> paramItems) 
    {
    	startTime = paramStartTime;
    	endTime = paramEndTime;
    	// The list is stored by reference, so changes the caller makes afterwards are visible
    	// here.
    	items = paramItems;
    }
    public int count;
    public long endOffset;
    public long startOffset;
    public long endTime;
    public long startTime;
    public String title;
    String tag;
    public ArrayList<TollRecord> items;
}
