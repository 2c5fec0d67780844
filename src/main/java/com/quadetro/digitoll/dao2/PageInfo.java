/*
 * Serializable holder for a page's number, title and description, filled either by the
 * three-argument constructor or by the no-argument constructor followed by the setters.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class PageInfo implements Serializable {
	/**
	 * Serialized forms stay compatible while this value is left unchanged.
	 */
	private static final long serialVersionUID = 9046366297214276007L;
	private int pageNumber;
	private String title;
	private String description;

	public PageInfo() {
		super();
	}

	/**
	 * Values go through the setters, so any logic added to a setter also runs at construction.
	 */
	public PageInfo(int pgNum, String title, String description) {
		super();
		this.setPageNumber(pgNum);
		this.setTitle(title);
		this.setDescription(description);
	}

	public int getPageNumber() {
		return this.pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
