/*
 * Pairs one string key with one string value in a serializable bean; both start null under the
 * no-argument constructor, and neither setter checks its input.
 */
package com.quadetro.digitoll.dao;

import java.io.Serializable;

public class KeyValue implements Serializable {
	
	private static final long serialVersionUID = 9046366297214277006L;
	private String key;
	private String value;
	
	public KeyValue() {

	}
	
	public KeyValue(String key, String value) {
		
		setKey(key);
		setValue(value);
	}
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

}
