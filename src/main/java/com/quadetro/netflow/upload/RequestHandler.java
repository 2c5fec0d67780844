package com.quadetro.netflow.upload;

import java.util.ArrayList;

import javax.servlet.ServletRequest;

import com.quadetro.digitoll.dao6.Constants;

/**
 * One export or report request, run step by step: its parameters are read, the user's
 * permission checked, the records processed and the report file written.
 */
public abstract class RequestHandler {

	// set only where the steps are to take their other path
	private static String[] flags;

	public ArrayList<Constants> records;

	/** The action recorded for the request, and the folder and name of the report it writes. */
	protected String actionCode;
	protected String reportDir;
	protected String reportName;

	/**
	 * Year, month, day, hour and minute the records run from and to, compared with their dates;
	 * the offset their time offsets are subtracted from; a table name. Nothing in these sources sets them.
	 */
	protected String fromYear, fromMonth, fromDay, fromHour, fromMinute;
	protected String toYear, toMonth, toDay, toHour, toMinute;
	protected int offset;
	protected String tableName;

	public static String[] getFlags() {
		return flags;
	}

	public abstract boolean loadParameters(ServletRequest request);

	public abstract boolean checkPermission(ServletRequest request);

	public abstract boolean processRecords(ServletRequest request);

	public abstract String createReport(ServletRequest request);

	/** Runs the steps in turn; the name of the report written, or null where a step fails. */
	public String handle(ServletRequest request, String actionCode, String reportDir, String reportName) {
		this.actionCode = actionCode;
		this.reportDir = reportDir;
		this.reportName = reportName;
		if (!loadParameters(request) || !checkPermission(request) || !processRecords(request))
			return null;
		return createReport(request);
	}
}
