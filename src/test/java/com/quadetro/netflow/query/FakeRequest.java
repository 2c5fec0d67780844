/*
 * Builds servlet request and session objects with Proxy over plain public maps, so tests set
 * parameters, attributes and the user directly and read back whatever the code under test stored.
 * param and user return this for chaining; any servlet method not handled here throws
 * UnsupportedOperationException.
 */
package com.quadetro.netflow.query;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** A request for the tests: parameters, attributes, a session, the remote user and his roles. */
public final class FakeRequest {

	public final Map<String, String[]> parameters = new HashMap<>();
	public final Map<String, Object> attributes = new HashMap<>();
	public final Map<String, Object> sessionAttributes = new HashMap<>();
	/**
	 * hasSession starts true; setting it false makes getSession(false) return null and
	 * isRequestedSessionIdValid return false, until a call that may create a session sets it
	 * again.
	 */
	public boolean hasSession = true;
	public String remoteUser;
	public String remoteAddress = "127.0.0.1";
	/**
	 * There are no roles by default, so isUserInRole is false until user is called with role
	 * names.
	 */
	public Set<String> roles = Set.of();

	public final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getAttribute": return sessionAttributes.get(args[0]);
				case "setAttribute": sessionAttributes.put((String) args[0], args[1]); return null;
				// Every session reports the same id.
				case "getId": return "session-1";
				default: throw new UnsupportedOperationException(method.getName());
				}
			});

	public final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getAttribute": return attributes.get(args[0]);
				case "setAttribute": attributes.put((String) args[0], args[1]); return null;
				// getParameter gives only the first value when a parameter has several.
				case "getParameter": String[] v = parameters.get(args[0]); return v == null ? null : v[0];
				case "getParameterValues": return parameters.get(args[0]);
				case "getSession":
					// getSession() and getSession(true) create the session by setting hasSession;
					// getSession(false) returns the session only if it exists.
					if (args == null || (Boolean) args[0]) hasSession = true;
					return hasSession ? session : null;
				case "isRequestedSessionIdValid": return hasSession;
				case "getRemoteUser": return remoteUser;
				case "isUserInRole": return roles.contains(args[0]);
				// No header is ever present.
				case "getHeader": return null;
				case "getRemoteAddr": return remoteAddress;
				default: throw new UnsupportedOperationException(method.getName());
				}
			});

	public FakeRequest param(String name, String... values) {
		parameters.put(name, values);
		return this;
	}

	/**
	 * Replaces the user and sets the roles to exactly the given names; Set.of throws
	 * IllegalArgumentException on a duplicate name.
	 */
	public FakeRequest user(String name, String... roleNames) {
		remoteUser = name;
		roles = Set.of(roleNames);
		return this;
	}
}
