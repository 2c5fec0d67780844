/*
 * Stores one record as a serializable bean. The id, name and code are private behind getters and
 * setters. The public memo field has no accessor, and the constructor assigns it directly from the
 * argument of the same name.
 */
package com.quadetro.digitoll.application;

import java.io.Serializable;

/**
 * Record bean with an id, name, code and memo.
 */
public class LabelRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214271006L;
	private int id;
	private String name;
	private String code;
	public String memo;

	/**
	 * Leaves id at 0 and every string null.
	 */
	public LabelRecord() {
	}

	public LabelRecord(int id, String name, String code, String memo) {
		setId(id);
		setName(name);
		setCode(code);
		this.memo = memo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
