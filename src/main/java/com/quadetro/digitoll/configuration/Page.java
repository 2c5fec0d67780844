package com.quadetro.digitoll.configuration;

/**
 * @usage Data object that holds a page of a document: its number, time,
 * title, status and who returned it.
 */
public class Page
{
	public int number;
	public long time;
	public String title;
	public int status;
	public String returnedBy;

	public Page(int number, long time, String title, int status, String returnedBy)
	{
		this.number = number;
		this.time = time;
		this.title = title;
		this.status = status;
		this.returnedBy = returnedBy;
	}
}
