package com.quadetro.netflow.model;

/**
 * How flow entries are sorted: by start time (0), end time (1) or both, ascending (1) or descending (-1).
 */
public class SortSettings {

	public static int sortField = 0;
	public static int sortOrder = 1;
}
