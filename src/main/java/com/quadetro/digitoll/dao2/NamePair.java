/*
 * Serializable holder for two strings, set through the constructor or the setters. Neither value
 * is checked, so either may be null. The no-argument constructor leaves both null.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class NamePair implements Serializable {
	private static final long serialVersionUID = 9046366297214276101L;
	
	private String first;
	private String second;
	
	public NamePair() {}
	
	public NamePair(String first, String second) {
		this.setFirst(first);
		this.setSecond(second);
	}

	public String getFirst() {
		return this.first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return this.second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
	
}
