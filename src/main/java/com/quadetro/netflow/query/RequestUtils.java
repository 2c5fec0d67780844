package com.quadetro.netflow.query;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * Helpers of the query and export steps.
 */
public class RequestUtils {

	/** The column that holds a record's flag bits. */
	public static final String FLAGS = "flags";

	/**
	 * Runs the group's query: the record must be one the user may read; the record and its
	 * detail go on to the page.
	 */
	public boolean runQuery(ServletRequest request, String group, String recordId, String detail, boolean fromForm) {
		if (!ContentChecker.checkContent(request, fromForm, group, (String) request.getAttribute(RequestValidator.USER), recordId))
			return false;
		request.setAttribute("recordId", recordId);
		request.setAttribute("detail", detail);
		return true;
	}

	/** True when the request belongs to a session that is still valid. */
	public static boolean checkSession(ServletRequest request) {
		if (request instanceof HttpServletRequest) {
			HttpServletRequest http = (HttpServletRequest) request;
			HttpSession session = http.getSession(false);
			if (session != null && http.isRequestedSessionIdValid())
				return true;
		}
		return DeviceLogic.fail(request, "session.expired");
	}

	/** The condition that a record carries all the given flag bits; "" for none. */
	public static String getFlagCondition(ServletRequest request, long flags) {
		if (flags == 0L)
			return "";
		return "(" + FLAGS + " & " + flags + ") = " + flags;
	}

	/** The time of the request in the given date format (yyyyMMddHHmmss for none). */
	public static String getTimestamp(ServletRequest request, String format) {
		return new SimpleDateFormat(format == null || format.equals("") ? "yyyyMMddHHmmss" : format).format(new Date());
	}
}
