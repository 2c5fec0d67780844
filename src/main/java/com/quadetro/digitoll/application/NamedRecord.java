/*
 * Stores one record as a serializable bean. The id, name and code are private behind getters and
 * setters. The public remark field has no accessor, and the constructor copies its last argument
 * straight into it.
 */
package com.quadetro.digitoll.application;

import java.io.Serializable;

/**
 * Record bean with an id, name, code and remark.
 */
public class NamedRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214271005L;
	private int id;
	private String name;
	private String code;
	public String remark;

	/**
	 * Leaves id at 0 and every string null.
	 */
	public NamedRecord() {
	}

	public NamedRecord(int id, String name, String code, String remark) {
		setId(id);
		setName(name);
		setCode(code);
		this.remark = remark;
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
