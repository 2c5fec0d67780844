/*
 * Serializable holder for a name, an int size, a type string and a long timestamp. The
 * four-argument constructor routes each value through its setter. The no-argument constructor
 * leaves the fields at null, 0, null and 0 for later setter calls.
 */
package com.quadetro.netflow.dao;

import java.io.Serializable;

public class FlowRecord2 implements Serializable {

	private static final long serialVersionUID = 9046366297214278002L;
	private String name;
	private int size;
	private String type;
	private long timestamp;

	public FlowRecord2() {

	}

	public FlowRecord2(String name, int size, String type, long timestamp) {
		setName(name);
		setSizeOf(size);
		setType(type);
		setTimestamp(timestamp);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Sets the same field that getSize reads, so any rule added here also applies to values passed
	 * to the constructor.
	 */
	public void setSizeOf(int size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
