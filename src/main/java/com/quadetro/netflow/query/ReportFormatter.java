package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * The form in which a report is given out.
 */
public class ReportFormatter {

	public static final String[] FORMATS = { "html", "pdf", "csv" };

	/**
	 * Sets on the request the report's format: the <code>format</code> parameter (or the one the
	 * steps before left), html when none is given.
	 * @return true if the format is one of FORMATS, false otherwise
	 */
	public static boolean format(ServletRequest request, boolean fromForm) {
		String format = fromForm ? request.getParameter("format") : (String) request.getAttribute("format");
		if (format == null || format.trim().equals(""))
			format = FORMATS[0];
		format = format.trim().toLowerCase();
		for (String known : FORMATS)
			if (known.equals(format)) {
				request.setAttribute("format", format);
				return true;
			}
		return DeviceLogic.fail(request, "report.format.invalid");
	}
}
