package com.quadetro.digitoll.dao;

/**
 * Entry of the settings table: a key with its category, references,
 * link, format, group and option.
 */
public class TableEntry {

	public String key = "";
	public String category = "";
	public String reference = "";
	public String firstReference = "";
	public String secondReference = "";
	public String linked = "";
	public String format = "";
	public String group = "";
	public String option = "";

	public TableEntry() {
	}
}
