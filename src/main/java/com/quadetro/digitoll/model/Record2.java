/*
 * Serializable holder for one record: two long times, a title, description, integer status and
 * priority, owner, location, notes and a reference string. The full constructor routes the first
 * nine values through their setters and assigns reference directly. With the no-arg constructor,
 * numbers start at 0 and strings at null.
 */
package com.quadetro.digitoll.model;

import java.io.Serializable;

public class Record2 implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 9046366297514272019L;


    private long startTime;

	private String title;

    private long endTime;

    private String description;

    private int status;

    private int priority;

    private String owner;

    private String location;

    private String notes;

    /**
     * Public, with no getter or setter, so callers read and write it directly;
     * RecordDao.findRecords fills it from the record id column.
     */
    public String reference;

	public Record2() {
	}


	/**
	 * Two long and several String parameters sit side by side, so a call that swaps startTime and
	 * endTime, or owner and location, still compiles; RecordDao.findRecords passes them in this
	 * exact order.
	 */
	public Record2(long startTime, String title, long endTime,
                   String description, int status, int priority, String owner,
                   String location, String notes, String reference) {
		this.setStartTime(startTime);
		this.setTitle(title);
		this.setEndTime(endTime);
		this.setDescription(description);
		this.setStatus(status);
		this.setPriority(priority);
		this.setOwner(owner);
		this.setLocation(location);
		this.setNotes(notes);
		this.reference=reference;
	}


	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
