package com.quadetro.digitoll.auth;

/** Holds a name record of NameDao. */
public class Label {

	private String name;

	public Label(String n) {
		name = n;
	} // constructor(

	public String getName() {
		return name;
	}
}
