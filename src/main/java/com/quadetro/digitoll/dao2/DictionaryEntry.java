/*
 * Holds an id, a name and a code as a serializable CodedEntry, plus a public description that the
 * interface does not expose. The constructor fills the three private fields through their setters.
 * getIdValue and getNameValue return the same fields as getId and getName.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class DictionaryEntry implements Serializable, CodedEntry {
	private static final long serialVersionUID = 9046366297214276001L;
	private int id;
	private String name;
	private String code;
	/**
	 * No accessors, so it is only read and written as a field, and CodedEntry holders cannot reach
	 * it.
	 */
	public String description; // Description
	
	public DictionaryEntry() {}
	
	public DictionaryEntry(int id, String name, String code, String description) {
		this.setId(id);
		this.setName(name);
		this.setCode(code);
		this.description = description;
	}
	
	@Override
	public int getId() {
		return this.id;
	}
	
	public int getIdValue() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	public String getNameValue() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
}
