package com.quadetro.netflow.query;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * The days that a report covers.
 */
public class RangeCalculator {

	/** The longest range, in days, that a report covers. */
	public static final int MAX_DAYS = 366;

	/**
	 * Reads the first and last day of the report (yyyy-MM-dd; from the form, or as the steps before
	 * left them) and sets on the request the days from one to the other, as the report's rows,
	 * with a map from each day to its place.
	 * @return true if success, false otherwise
	 */
	public static boolean calculate(ServletRequest request, boolean fromForm) {
		String from = fromForm ? request.getParameter("from") : (String) request.getAttribute("from");
		String to = fromForm ? request.getParameter("to") : (String) request.getAttribute("to");
		LocalDate first, last;
		try {
			first = LocalDate.parse(from == null ? "" : from.trim());
			last = to == null || to.trim().equals("") ? first : LocalDate.parse(to.trim());
		} catch (DateTimeParseException e) {
			return DeviceLogic.fail(request, "report.range.invalid");
		}
		if (last.isBefore(first) || first.plusDays(MAX_DAYS).isBefore(last))
			return DeviceLogic.fail(request, "report.range.invalid");
		ArrayList<String> days = new ArrayList<String>();
		HashMap<String, Integer> places = new HashMap<String, Integer>();
		for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
			places.put(day.toString(), Integer.valueOf(days.size()));
			days.add(day.toString());
		}
		request.setAttribute(ImageLoader.ROWS, days);
		request.setAttribute("places", places);
		return true;
	}
}
