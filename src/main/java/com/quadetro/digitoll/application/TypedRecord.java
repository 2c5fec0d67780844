/*
 * Stores one record keyed by a byte type rather than an id, as a serializable bean. The type,
 * name, code and description are private behind getters and setters. The public note field is
 * filled from the constructor's remark argument.
 */
package com.quadetro.digitoll.application;

import java.io.Serializable;

/**
 * Record bean with a type, name, code, description and note.
 */
public class TypedRecord implements Serializable {

	/**
	 * Shares its number with ItemDetail and ItemRecord; the class name still keeps serialized
	 * forms apart.
	 */
	private static final long serialVersionUID = 9046366297214271008L;
	private byte type;
	private String name;
	private String code;
	private String description;
	public String note;

	public TypedRecord() {
	}

	public TypedRecord(byte type, String name, String code, String description, String remark) {
		setType(type);
		setName(name);
		setCode(code);
		setDescription(description);
		note = remark;
	}

	public byte getType() {
		return type;
	}

	/**
	 * The byte range is -128 to 127; an int cast down from 130 becomes -126.
	 */
	public void setType(byte type) {
		this.type = type;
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
