/*
 * Byte and packet counters for each direction, all starting at zero.
 */
package com.quadetro.database;

public class Counters extends DateFormats {

	public long bytesIn = 0L;

	public long bytesOut = 0L;

	public long packetsIn = 0L;

	public long packetsOut = 0L;
}
