/*
 * Bean holding a timestamp, title, author, category and a public summary field, plus a static
 * DbException array shared by the whole class through static accessors. FileUploadAction reads
 * that array to decide whether its second forward check may run after the first one matches.
 */
package com.quadetro.digitoll.dao3;

import com.quadetro.digitoll.db.DbException;

public class RecordCache {
	private long timestamp;
	private String title;
	private String author;
	private String category;
	public String summary;
	private static DbException[] cache;
	static {
		if(getCache()!=null) setCache(new DbException[1]);
	}
	
	public RecordCache() {
	}
	
	public RecordCache(long timestamp, String title, String author, String category, String summary) {
		setTimestamp(timestamp);
		setTitle(title);
		setAuthor(author);
		setCategory(category);
		this.summary = summary;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to its elements are visible
	 * to every getCache caller.
	 */
	public static void setCache(DbException[] cache) {
		RecordCache.cache = cache;
	}

	public static DbException[] getCache() {
		return cache;
	}
	
}
