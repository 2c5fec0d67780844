package com.quadetro.netflow.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.dao2.FlowRecord2;
import com.quadetro.netflow.device.DeviceLogic;

/**
 * Checks of the flow items that a request selects.
 */
public class ItemChecker {

	/** The severity levels of an event, the most severe first (as syslog counts them). */
	public static final String[] SEVERITIES = { "emergency", "alert", "critical", "error", "warning", "notice", "info", "debug" };

	/** True when the item's source zone is one of the known zones (any zone when none are known). */
	public static boolean checkItem(ServletRequest request, FlowRecord2 item, HashMap zones, boolean fromForm) {
		if (item == null)
			return DeviceLogic.fail(request, "item.missing");
		if (zones != null && !zones.isEmpty() && !zones.containsKey(item.getSrcZone()))
			return DeviceLogic.fail(request, "item.zone.unknown");
		return true;
	}

	/** True when the filter record is one of the records, or there is no filter. */
	public static boolean checkItems(ServletRequest request, FlowRecord2 filter, HashMap records, boolean fromForm) {
		if (filter == null || records == null || records.containsValue(filter))
			return true;
		return DeviceLogic.fail(request, "item.filter.unknown");
	}

	/** True when every item that the form selects is given by its number. */
	public static boolean checkItems(ServletRequest request) {
		String[] items = request.getParameterValues("item");
		if (items != null)
			for (String item : items)
				if (!item.matches("[0-9]+"))
					return DeviceLogic.fail(request, "item.invalid");
		return true;
	}

	/** Sets on the request the list of the severity levels. */
	public static boolean loadSeverityList(ServletRequest request) {
		request.setAttribute("severities", new ArrayList<String>(Arrays.asList(SEVERITIES)));
		return true;
	}
}
