package com.quadetro.digitoll.dao2;

import java.io.Serializable;

/**
 * Page read by PageDao: its number, title and description, its category,
 * its place in the order and its status.
 */
public class Page2 implements Serializable {

	private static final long serialVersionUID = 9046366297214276102L;

	private String pageNo;
	private String title;
	private String description;
	private int category;
	private int order;
	private int status;

	public Page2(String pageNo, String title, String description, int category, int order, int status) {
		this.pageNo = pageNo;
		this.title = title;
		this.description = description;
		this.category = category;
		this.order = order;
		this.status = status;
	}
}
