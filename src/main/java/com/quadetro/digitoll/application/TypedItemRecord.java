/*
 * Stores one typed item as a serializable bean. The id, name, type and description are private
 * behind getters and setters. The public note field is filled from the constructor's remark
 * argument. The type is a byte, so it holds only -128 to 127.
 */
package com.quadetro.digitoll.application;

import java.io.Serializable;

/**
 * Record bean with an id, name, type, description and note.
 */
public class TypedItemRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214271003L;
	private int id;
	private String name;
	private byte type;
	private String description;
	public String note;

	/**
	 * Leaves id and type at 0 and all strings null.
	 */
	public TypedItemRecord() {
	}

	public TypedItemRecord(int id, String name, byte type, String description, String remark) {
		setId(id);
		setName(name);
		setType(type);
		setDescription(description);
		note = remark;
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

	public byte getType() {
		return type;
	}

	/**
	 * Callers holding an int must cast; casting 200 stores -56.
	 */
	public void setType(byte type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
