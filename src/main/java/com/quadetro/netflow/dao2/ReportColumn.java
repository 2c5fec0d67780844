package com.quadetro.netflow.dao2;

public interface ReportColumn
{
	/**
	 * Returns the title of the column.
	 * 
	 * @return	the title of the column
	 */
	public String getTitle();
	
	/**
	 * Returns the number of records in the column.
	 * 
	 * @return	the number of records in the column
	 */
	public int getCount();
	
	/**
	 * Returns the display mode of the column.
	 * 
	 * @return	the display mode
	 */
	public byte getMode();
	
	/**
	 * Returns the unit abbreviation for this column.
	 * 
	 * @return	the unit abbreviation
	 */
	public String getUnit();
	
	/**
	 * Returns the format of the column.
	 * 
	 * @return	the column format
	 */
	public String getFormat();
	
	/**
	 * Returns the width of the column.
	 * 
	 * @return	the column width
	 */
	public int getWidth();
}
