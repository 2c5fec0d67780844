/*
 * Extends DateFormats with a public lastAccessTime field that starts at zero.
 */
package com.quadetro.database;

public class TimedRecord2 extends DateFormats {
    
    public long lastAccessTime = 0L;

}
