/*
 * Holds one serializable attribute as four strings: a name, a value, a unit and a description.
 * Each field is read and written only through its plain getter and setter, and nothing is checked
 * or converted, so null or empty values are stored as given.
 */
package com.quadetro.digitoll.dao;

import java.io.Serializable;

public class Attributes implements Serializable{
	
	private static final long serialVersionUID = 9046366297214277005L;
	private String name;
	private String value;
	private String unit;
	private String description;
	
	public Attributes() {

	}


	/**
	 * Routes each argument through its setter, in field order.
	 */
	public Attributes(String name, String value, String unit, String description) {
		
		setName(name);
		setValue(value);
		setUnit(unit);
		setDescription(description);
	}
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}


	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
