package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * What the logged-in user may query. An administrator may query everything; a basic user only
 * reads, over a limited time span and number of records; any other user reads what his roles
 * name.
 */
public class AccessChecker {

	public static final String ADMIN = "admin";
	public static final String BASIC = "basic";

	/** Request attributes that the limits of a basic user apply to. */
	public static final String START = "startTime";
	public static final String END = "endTime";
	public static final String LIMIT = "limit";

	/** The longest time span (milliseconds) and the most records that a basic user may query. */
	public static final long MAX_SPAN = 24L * 3600L * 1000L;
	public static final long MAX_RECORDS = 1000L;

	/** True when the request has a logged-in user. */
	public static boolean checkUser(ServletRequest request) {
		if (request instanceof HttpServletRequest && ((HttpServletRequest) request).getRemoteUser() != null)
			return true;
		return DeviceLogic.fail(request, "access.login");
	}

	public static boolean checkRequest(ServletRequest request) {
		return checkUser(request);
	}

	/** True when the user may query at all: he is an administrator, a basic user or holds the report role. */
	public static boolean checkRights(ServletRequest request) {
		if (AccessChecker2.hasRole(request, ADMIN) || AccessChecker2.hasRole(request, BASIC) || AccessChecker2.hasRole(request, "report"))
			return true;
		return DeviceLogic.fail(request, "access.denied");
	}

	public static boolean checkRole(ServletRequest request) {
		return checkRights(request);
	}

	/** True when the user is an administrator or holds the role of the given name. */
	public static boolean checkAccessFor(ServletRequest request, String name) {
		if (AccessChecker2.hasRole(request, ADMIN) || AccessChecker2.hasRole(request, name))
			return true;
		return DeviceLogic.fail(request, "access.denied");
	}

	public static boolean checkService(ServletRequest request, String service) {
		return checkAccessFor(request, service);
	}

	public static boolean checkAction(ServletRequest request, String action) {
		return checkAccessFor(request, action);
	}

	/** True when the group's records may be read: by an administrator, or by the user they belong to. */
	public static boolean checkGroupAccess(ServletRequest request, boolean fromForm, String group, String user) {
		if (AccessChecker2.hasRole(request, ADMIN) || AccessChecker2.checkPermission(request, user))
			return true;
		return DeviceLogic.fail(request, "access.group");
	}

	public static boolean checkAccess(ServletRequest request, boolean fromForm, String group, String user) {
		return checkGroupAccess(request, fromForm, group, user);
	}

	public static boolean checkKeyContext(ServletRequest request, boolean fromForm, String group, String user) {
		return checkGroupAccess(request, fromForm, group, user);
	}

	public static boolean checkAuthorization(ServletRequest request, boolean fromForm, String group, String user) {
		return checkUser(request) && checkRights(request);
	}

	/** True when the user holds the role of the organization named on the request, if one is. */
	public static boolean checkOrganization(ServletRequest request) {
		String organization = request.getParameter("organization");
		return organization == null || organization.equals("") || checkAccessFor(request, organization);
	}

	/** True when the user holds the role of the group named on the request, if one is. */
	public static boolean checkGroup(ServletRequest request) {
		String group = request.getParameter("group");
		return group == null || group.equals("") || checkAccessFor(request, group);
	}

	/** A basic user may query no longer time span than MAX_SPAN. */
	public static boolean checkInterval(ServletRequest request) {
		if (!isBasic(request))
			return true;
		Object start = request.getAttribute(START);
		Object end = request.getAttribute(END);
		if (start == null || end == null || start.toString().isEmpty() || end.toString().isEmpty())
			return DeviceLogic.fail(request, "query.interval.missing");
		if (Long.parseLong(end.toString()) - Long.parseLong(start.toString()) > MAX_SPAN)
			return DeviceLogic.fail(request, "query.interval.limit");
		return true;
	}

	/** A basic user may query no more than MAX_RECORDS records. */
	public static boolean checkRecordLimit(ServletRequest request) {
		if (!isBasic(request))
			return true;
		Object limit = request.getAttribute(LIMIT);
		if (limit != null && limit.toString().isEmpty())
			limit = null;
		if (limit != null && (parseLimit(limit) < 0 || parseLimit(limit) > MAX_RECORDS))
			return DeviceLogic.fail(request, "query.records.limit");
		request.setAttribute(LIMIT, String.valueOf(limit == null ? MAX_RECORDS : Long.parseLong(limit.toString())));
		return true;
	}

	/** A basic user may only read: the operation must not change anything. */
	public static boolean checkOperation(ServletRequest request, String operation) {
		if (!isBasic(request))
			return true;
		if (SectionClassifier.isChange(operation))
			return DeviceLogic.fail(request, "query.operation.denied");
		return true;
	}

	// the limit as a number, or -1 when it is no number
	private static long parseLimit(Object limit) {
		try {
			return Long.parseLong(limit.toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// a basic user is one who holds the basic role and is no administrator
	private static boolean isBasic(ServletRequest request) {
		return AccessChecker2.hasRole(request, BASIC) && !AccessChecker2.hasRole(request, ADMIN);
	}
}
