package com.quadetro.digitoll.dao2;

import java.io.Serializable;

/**
 * Page read by PageStore: its number, name, title and file, its size,
 * letter, depth, priority and status, and its hash.
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 9046366297214276101L;

	private int id;
	private String name;
	private String title;
	private String file;
	private int width;
	private int height;
	private int letter;
	private int depth;
	private int priority;
	private int status;
	private String hash;

	public Page(int id, String name, String title, String file, int width, int height, int letter, int depth, int priority, int status, String hash) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.file = file;
		this.width = width;
		this.height = height;
		this.letter = letter;
		this.depth = depth;
		this.priority = priority;
		this.status = status;
		this.hash = hash;
	}
}
