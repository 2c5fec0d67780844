package com.quadetro.digitoll.configuration;

import java.util.ArrayList;

/**
 * @usage Data object that holds a document of DocumentRepository: its name,
 * owners, status, title, year and description, with its pages.
 */
public class Document
{
	public int id;
	public String name;
	public long created;
	public String owners;
	public int status;
	public String statusTitle;
	public int statusId;
	public long updated;
	public String title;
	public int year;
	public String description;
	public ArrayList<Page> pages = new ArrayList<Page>();

	public Document(int id, String name, long created, String owners, int status, String statusTitle,
			int statusId, long updated, String title, int year, String description)
	{
		this.id = id;
		this.name = name;
		this.created = created;
		this.owners = owners;
		this.status = status;
		this.statusTitle = statusTitle;
		this.statusId = statusId;
		this.updated = updated;
		this.title = title;
		this.year = year;
		this.description = description;
	}
}
