package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * The page of a report that the request shows.
 */
public class ReportPageHandler {

	/**
	 * Sets on the request the page number (the <code>page</code> parameter when it comes from the
	 * form, else the given one; the first page for none) and the report's id.
	 * @return true if the page is a number from 1 on, false otherwise
	 */
	public static boolean handleRequest(ServletRequest request, String page, boolean fromForm, int reportId) {
		String number = fromForm && request.getParameter("page") != null ? request.getParameter("page") : page;
		if (number == null || number.trim().equals(""))
			number = "1";
		int value;
		try {
			value = Integer.parseInt(number.trim());
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (!number.trim().matches("[0-9]+") || value < 1)
			return DeviceLogic.fail(request, "report.page.invalid");
		request.setAttribute("page", Integer.valueOf(number.trim()));
		request.setAttribute("reportId", Integer.valueOf(reportId));
		return true;
	}
}
