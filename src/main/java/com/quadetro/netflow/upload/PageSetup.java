package com.quadetro.netflow.upload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.netflow.dao2.FlowRecord4;

/**
 * The parts of a report page that stand round its records, kept on the request: the header (the
 * report and the time the page is made), the columns and rows of the page, and the footer (the
 * report and the number of rows shown).
 */
public class PageSetup {

	/** Request attributes of the page's parts. */
	public static final String HEADER = "pageHeader";
	public static final String COLUMNS = "pageColumns";
	public static final String FIELDS = "pageFields";
	public static final String ROWS = "pageRows";
	public static final String FOOTER = "pageFooter";

	private static Logger log = LogManager.getLogger(PageSetup.class.getName());

	/** Keeps on the request the header of the report's page: the report and the time the page is made. */
	public static boolean prepareHeader(ServletRequest request, String report) {
		request.setAttribute(HEADER, new String[] { report,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
		return true;
	}

	/**
	 * Keeps on the request the columns of the report's page (the names, and the numbers of the
	 * fields shown) and its rows: the records that stand before the end of the page.
	 */
	public static boolean prepareColumns(ServletRequest request, String debug, ArrayList records, String report,
			int end, String day, ArrayList names, ArrayList fields, FlowRecord4 record, String condition) {
		if (!debug.equals(""))
			log.debug("report " + report + " of " + day + ": " + condition);
		request.setAttribute(COLUMNS, names);
		request.setAttribute(FIELDS, fields);
		request.setAttribute(ROWS, new ArrayList(records.subList(0, Math.min(end, records.size()))));
		return true;
	}

	/** Keeps on the request the footer of the report's page: the report and the number of rows shown. */
	public static boolean prepareFooter(ServletRequest request, String report) {
		ArrayList rows = (ArrayList) request.getAttribute(ROWS);
		request.setAttribute(FOOTER, new String[] { report, (rows == null ? 0 : rows.size()) + "" });
		return true;
	}
}
