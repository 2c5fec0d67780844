package com.quadetro.netflow.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.InterfaceLogic;
import com.quadetro.netflow.device.NetflowEvent;

/**
 * The context that a query runs in: the source, the table and the owner, kept in the user's
 * session from one request to the next, with the devices and interfaces that it covers.
 */
public class ContextLoader {

	/** Session attribute holding the context. */
	public static final String CONTEXT = "queryContext";
	public static final String SOURCE = "source";
	public static final String TABLE = "table";
	public static final String OWNER = "owner";

	/**
	 * Hands each keyword's value on to the request under the keyword's name: from the form, or
	 * else as the steps before left it; a missing one is empty, one with a quote is refused.
	 */
	public static boolean loadParameters(ServletRequest request, boolean fromForm, Hashtable keywords) {
		for (Object key : keywords.keySet()) {
			String name = key.toString();
			Object value = fromForm ? request.getParameter(name) : request.getAttribute(name);
			String text = value == null ? "" : value.toString();
			if (InputValidator.containsSpecialChar(text))
				return DeviceLogic.fail(request, "request.invalid");
			request.setAttribute(name, text);
		}
		return true;
	}

	/** Keeps the source, table and owner of the query as the session's context. */
	public static boolean loadContext(ServletRequest request, boolean fromForm, String source, String table, String owner) {
		HttpSession session = session(request);
		if (session == null)
			return DeviceLogic.fail(request, "session.expired");
		HashMap<String, String> context = new HashMap<String, String>();
		context.put(SOURCE, source == null ? "" : source);
		context.put(TABLE, table == null ? "" : table);
		context.put(OWNER, owner == null ? "" : owner);
		session.setAttribute(CONTEXT, context);
		request.setAttribute(CONTEXT, context);
		return true;
	}

	/** True when the session holds a context with a source; it is then set on the request. */
	public static boolean validateContext(ServletRequest request) {
		HttpSession session = session(request);
		HashMap context = session == null ? null : (HashMap) session.getAttribute(CONTEXT);
		if (context == null || "".equals(context.get(SOURCE)))
			return DeviceLogic.fail(request, "context.missing");
		request.setAttribute(CONTEXT, context);
		return true;
	}

	public static boolean checkContextState(ServletRequest request) {
		return validateContext(request);
	}

	public static boolean loadReportContext(ServletRequest request) {
		return validateContext(request);
	}

	/** The context's keywords must be free of quotes, and the session must hold a context. */
	public static boolean checkContext(ServletRequest request, boolean fromForm, Hashtable keywords) {
		for (Object key : keywords.keySet())
			if (InputValidator.containsSpecialChar(key.toString()))
				return DeviceLogic.fail(request, "request.invalid");
		return validateContext(request);
	}

	/** Loads the context, when the user may read the owner's records. */
	public static boolean checkContextAccess(ServletRequest request, boolean fromForm, String source, String table, String owner) {
		if (!AccessChecker.checkGroupAccess(request, fromForm, source, owner))
			return false;
		return loadContext(request, fromForm, source, table, owner);
	}

	/** Sets on the request the devices whose names are among the keywords (all of them for none). */
	public static boolean loadDeviceContext(ServletRequest request, boolean fromForm, Hashtable keywords) {
		ArrayList devices = DeviceLogic.search(request, "", "name", "asc", "", "");
		if (devices == null)
			return false;
		ArrayList<NetflowEvent> named = new ArrayList<NetflowEvent>();
		for (Object device : devices)
			if (keywords.isEmpty() || keywords.containsKey(((NetflowEvent) device).getSourceName()))
				named.add((NetflowEvent) device);
		request.setAttribute("devices", named);
		return true;
	}

	/** Loads the context, then sets on the request the interfaces that it covers. */
	public static boolean loadNetworkContext(ServletRequest request, boolean fromForm, String source, String table, String owner) {
		if (!loadContext(request, fromForm, source, table, owner))
			return false;
		return loadDetails(request);
	}

	/** Sets on the request all interfaces, sorted by name. */
	public static boolean loadDetails(ServletRequest request) {
		ArrayList interfaces = InterfaceLogic.search(request, "", "name", "asc", null);
		if (interfaces == null)
			return false;
		request.setAttribute("interfaces", interfaces);
		return true;
	}

	private static HttpSession session(ServletRequest request) {
		return request instanceof HttpServletRequest ? ((HttpServletRequest) request).getSession(false) : null;
	}
}
