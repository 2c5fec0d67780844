/*
 * Adds a long offset, starting at zero, to the LabelHolder fields.
 */
package com.quadetro.database;

public class TimedRecord extends LabelHolder {

	public long offset = 0L;
}
