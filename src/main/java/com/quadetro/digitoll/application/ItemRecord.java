/*
 * Carries the same fields, accessors and constructor order as ItemDetail. The id, name, code and
 * description are private behind getters and setters. The public note field has no accessor and is
 * filled from the constructor's remark argument.
 */
package com.quadetro.digitoll.application;

import java.io.Serializable;

/**
 * Record bean with an id, name, code, description and note.
 */
public class ItemRecord implements Serializable {

	/**
	 * Shares its number with ItemDetail and TypedRecord; the class name still keeps serialized
	 * forms apart.
	 */
	private static final long serialVersionUID = 9046366297214271008L;
	private int id;
	private String name;
	private String code;
	private String description;
	public String note;

	/**
	 * Leaves id at 0 and all strings null.
	 */
	public ItemRecord() {
	}

	public ItemRecord(int id, String name, String code, String description, String remark) {
		setId(id);
		setName(name);
		setCode(code);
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
