package com.quadetro.database;

import java.text.SimpleDateFormat;

/**
 * Base of the records that carry a sampled address with its counts, and the
 * date formats in which the database hands over its time columns.
 */
public class DateFormats {

	/** A time column with date and time of day. */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** A time column with the date alone. */
	public static final SimpleDateFormat dateOnly = new SimpleDateFormat("yyyy-MM-dd");

	public String address = "";
	public int level;
	public int firstCount;
	public int secondCount;
	public float score;
	public int flag;
	public int type;
	public long firstCode;
	public long thirdCode;
}
