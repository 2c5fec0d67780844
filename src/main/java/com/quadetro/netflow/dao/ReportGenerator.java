package com.quadetro.netflow.dao;

import java.util.ArrayList;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.dao2.ReportColumn;

/**
 * Lays out the flow reports: the columns of a report, and the report of rows that it keeps on
 * the request.
 */
public class ReportGenerator {

	/** Request attributes: the rows of the report, its columns (numbers) and the days it covers. */
	public static final String ROWS = "reportRows";
	public static final String COLUMNS = "reportColumns";
	public static final String DAYS = "reportDays";

	/** One column of a report, titled by its name. */
	static class Column implements ReportColumn {
		String title;
		int count;
		byte mode;
		int width;

		public String getTitle() {
			return title;
		}

		public int getCount() {
			return count;
		}

		public byte getMode() {
			return mode;
		}

		public String getUnit() {
			return "";
		}

		public String getFormat() {
			return "";
		}

		public int getWidth() {
			return width;
		}
	}

	/**
	 * The columns of the names, in their order, each with the number of records, the display
	 * mode and the width given.
	 */
	public static ArrayList loadColumns(ServletRequest request, int count, int mode, int width, ArrayList names) {
		ArrayList<ReportColumn> columns = new ArrayList<ReportColumn>();
		for (Object name : names) {
			Column column = new Column();
			column.title = String.valueOf(name);
			column.count = count;
			column.mode = (byte) mode;
			column.width = width;
			columns.add(column);
		}
		return columns;
	}

	/**
	 * Keeps on the request the report of the rows: the rows, the numbers of the columns shown and
	 * the days it covers.
	 */
	public static void buildReport(ServletRequest request, ReportService service, ArrayList rows,
			ArrayList columns, int days) {
		request.setAttribute(ROWS, rows);
		request.setAttribute(COLUMNS, columns);
		request.setAttribute(DAYS, days + "");
	}
}
