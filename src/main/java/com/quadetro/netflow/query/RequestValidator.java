package com.quadetro.netflow.query;

import java.util.Hashtable;
import java.util.TreeSet;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.netflow.device.DeviceLogic;

/**
 * The first steps of a query request: the user's session, and the target that the request
 * names.
 */
public class RequestValidator {

	/** Request attributes set by the session step. */
	public static final String USER = "user";
	public static final String SESSION = "sessionId";
	public static final String TARGET = "target";
	public static final String KEYWORDS = "keywords";

	/**
	 * Sets up the request from the user's session: he must be logged in; the two names (the
	 * service or action and its key) must be free of quotes.
	 * @return true if success, false otherwise
	 */
	public static boolean prepareSession(ServletRequest request, boolean fromForm, String service, String key) {
		HttpSession session = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getSession(false) : null;
		String user = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getRemoteUser() : null;
		if (session == null || user == null)
			return DeviceLogic.fail(request, "session.expired");
		if ((service != null && InputValidator.containsSpecialChar(service)) || (key != null && InputValidator.containsSpecialChar(key)))
			return DeviceLogic.fail(request, "request.invalid");
		request.setAttribute(USER, user);
		request.setAttribute(SESSION, session.getId());
		return true;
	}

	/**
	 * Names the target of the request, with the keywords that it uses (comma separated, sorted);
	 * a keyword with a quote is refused.
	 * @return true if success, false otherwise
	 */
	public static boolean resolveTarget(ServletRequest request, String source, String table, String direction, Hashtable keywords, String target) {
		TreeSet<String> names = new TreeSet<String>();
		for (Object key : keywords.keySet()) {
			if (InputValidator.containsSpecialChar(key.toString()))
				return DeviceLogic.fail(request, "request.invalid");
			names.add(key.toString());
		}
		request.setAttribute(KEYWORDS, String.join(",", names));
		request.setAttribute(TARGET, target == null ? "" : target);
		return true;
	}
}
