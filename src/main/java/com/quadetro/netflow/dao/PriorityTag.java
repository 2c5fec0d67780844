/*
 * Pairs a priority and a count with a title and description in a serializable bean; the
 * constructor routes through the setters, and nothing validates either number or links the two.
 */
package com.quadetro.netflow.dao;

import java.io.Serializable;

public class PriorityTag implements Serializable {
	private static final long serialVersionUID = 9046366297214278009L;
	
	private int priority;
	private int count;
	private String title;
	private String description;
	
	public PriorityTag(  ) {
		super();
	}

	public PriorityTag(int priority, int count, String title, String description) {
		super();
		
		setPriority(priority);
		setCount(count);
		setTitle(title);
		setDescription(description);
	}
	
	public int getPriority() {
		return priority;
	}

	/**
	 * The trailing zero on each setter parameter lets the bare field name be assigned without
	 * this.
	 */
	public void setPriority(int priority0) {
		priority = priority0;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count0) {
		count = count0;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title0) {
		title = title0;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description0) {
		description = description0;
	}
}
