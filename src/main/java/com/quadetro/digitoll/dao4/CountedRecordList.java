/*
 * Group of TollRecords exposed through public fields. One package-private constructor fills the
 * offsets, count, title, row and column counts and tag. The other sets only the row and column
 * counts and the item list, leaving the remaining fields at their defaults.
 */
package com.quadetro.digitoll.dao4;

import java.util.ArrayList;

public class CountedRecordList 
{
	CountedRecordList() 
	{
	}   
    CountedRecordList(long paramStartOffset, long paramEndOffset, int paramCount, String paramTitle, int paramRowCount, int paramColumnCount, String paramTag) 
    {
    	startOffset = paramStartOffset;	
    	endOffset = paramEndOffset;
    	count = paramCount;
    	title = paramTitle;
    	rowCount = paramRowCount;
    	columnCount = paramColumnCount;
    	tag = paramTag;
    }     
    CountedRecordList(int paramRowCount, int paramColumnCount, ArrayList<TollRecord> paramItems) 
    {
    	rowCount = paramRowCount;
    	columnCount = paramColumnCount;
    	// The list is kept by reference, so later changes the caller makes to it show up here.
    	items = paramItems;
    }   
    public long startOffset;
    public long endOffset;
    public int count;
    public String title;
    public int rowCount;
    public int columnCount;
    String tag;
    public ArrayList<TollRecord> items;
}
