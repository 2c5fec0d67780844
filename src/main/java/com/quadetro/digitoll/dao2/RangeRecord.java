/*
 * Serializable bean holding a start and end time plus name, description and location strings, each
 * behind a plain getter and setter. The full constructor sets all five through the setters.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class RangeRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214276104L;

	private long startTime;
	private long endTime;
	private String name;
	private String description;
	private String location;

	/**
	 * Leaves both times 0 and the strings null.
	 */
	public RangeRecord() {
	}

	/**
	 * Nothing ties startTime to endTime, so a range whose end is before its start is stored as
	 * given.
	 */
	public RangeRecord(long startTime, long endTime, String name, String description, String location) {
		setStartTime(startTime);
		setEndTime(endTime);
		setName(name);
		setDescription(description);
		setLocation(location);
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
