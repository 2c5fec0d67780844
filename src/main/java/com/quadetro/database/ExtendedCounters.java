/*
 * Start, end, minimum and maximum counts, all zero, added to LabelHolder.
 */
package com.quadetro.database;

public class ExtendedCounters extends LabelHolder {

	public long startCount = 0L;

	public long endCount = 0L;

	public long minCount = 0L;

	public long maxCount = 0L;
}
