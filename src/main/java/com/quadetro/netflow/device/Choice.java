/*
 * Serializable value with an int id and a name reached through accessors, plus a public
 * description field that callers read and write directly without any accessor.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class Choice implements Serializable {
	
	private static final long serialVersionUID = 9046366297214273001L;
	private int id;
	private String name;
	public String description;
	
	public Choice() {
		
	}
	
	public Choice(int id, String name, String description) {
		this.setId(id);
		this.setName(name);
		this.description = description;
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
}
