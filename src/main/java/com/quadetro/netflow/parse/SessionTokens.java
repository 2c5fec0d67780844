package com.quadetro.netflow.parse;

import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.quadetro.netflow.query.ContextLoader;
import com.quadetro.netflow.query.RequestUtils;

/**
 * The session's tokens: the source that the user chose, the token that a page hands back,
 * and the check that the session is still valid.
 */
public class SessionTokens {

	/** Session attribute of the token that a page handed back. */
	public static final String TOKEN = "sessionToken";

	// set only where the checks are to take their other path
	private static String token;

	public static String getToken() {
		return token;
	}

	/** True when the session is valid; a check that is not required always passes. */
	public static boolean checkSession(ServletRequest request, boolean required) {
		return !required || RequestUtils.checkSession(request);
	}

	/** Makes the chosen source the source of the session's query context. */
	public static void store(ServletRequest request, String source) {
		HttpSession session = ((HttpServletRequest) request).getSession();
		HashMap<String, String> context = (HashMap<String, String>) session.getAttribute(ContextLoader.CONTEXT);
		if (context == null) {
			context = new HashMap<String, String>();
			session.setAttribute(ContextLoader.CONTEXT, context);
		}
		context.put(ContextLoader.SOURCE, source);
	}

	/** Keeps the token that the page handed back in the session. */
	public static void handle(ServletRequest request, String pageToken) {
		((HttpServletRequest) request).getSession().setAttribute(TOKEN, pageToken);
	}
}
