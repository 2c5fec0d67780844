package com.quadetro.netflow.model;

import java.util.Hashtable;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * Steps of the flow query that gather its sources and the window of its records.
 */
public class RecordQuery {

	/** Request attributes set by loadRecords. */
	public static final String GROUP = "recordGroup";
	public static final String SINCE = "recordsSince";

	/**
	 * Adds each name of the comma-separated target to the query's keywords, numbered in the
	 * order given; the query needs a source.
	 */
	public static boolean collectSources(ServletRequest request, boolean fromForm, Hashtable keywords, String target, String source) {
		if (source == null || source.equals(""))
			return DeviceLogic.fail(request, "source.missing");
		if (target != null) {
			for (String name : target.split(",")) {
				name = name.trim();
				if (!name.equals("") && !keywords.containsKey(name))
					keywords.put(name, Integer.valueOf(keywords.size()));
			}
		}
		return true;
	}

	/** Hands the group and the start of the last days' window on to the request. */
	public static boolean loadRecords(ServletRequest request, boolean fromForm, String source, String group, long days) {
		if (source == null || source.equals(""))
			return DeviceLogic.fail(request, "source.missing");
		request.setAttribute(GROUP, group == null ? "" : group);
		request.setAttribute(SINCE, Long.valueOf(System.currentTimeMillis() - days * 24L * 3600L * 1000L));
		return true;
	}
}
