package com.quadetro.digitoll.filter;

/**
 * A business tag that a filter names: the tag's name and its owner.
 */
public class TagFilter {

	private String name;
	private String owner;

	public TagFilter(String name, String owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}
}
