package com.quadetro.netflow.query;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

/**
 * The navigation between the views of a report.
 */
public class ReportSaver {

	/**
	 * Sets on the request the links to each of the report's views (1 to views), each the page
	 * address with the action, the page and the view.
	 * @return true
	 */
	public static boolean formatNavigation(ServletRequest request, String action, boolean fromForm, String page, long views, String address) {
		ArrayList<String> links = new ArrayList<String>();
		for (long view = 1; view <= views; view++)
			links.add(address + "?action=" + URLEncoder.encode(action, StandardCharsets.UTF_8) + "&page="
					+ URLEncoder.encode(page, StandardCharsets.UTF_8) + "&view=" + view);
		request.setAttribute("navigation", links);
		return true;
	}
}
