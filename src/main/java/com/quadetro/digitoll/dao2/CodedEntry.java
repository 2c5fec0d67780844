/*
 * Read-only view of an entry identified by an integer id, a name and a code.
 */
package com.quadetro.digitoll.dao2;

public interface CodedEntry {
	
	int getId();
	
	String getName();
	
	String getCode();
	
}
