/*
 * Checks RequestChecker's static helpers against requests built as dynamic proxies.
 * Comma-separated id lists are merged with and pruned by request parameters, and validity and
 * permission depend on the remote user and role. Text is cut out between two markers.
 */
package com.quadetro.digitoll.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class RequestCheckerTest {

	// a request with the given parameters, user and role
	private static HttpServletRequest request(Map<String, String[]> parameters, String user, String role) {
		// The proxy answers only the four servlet calls listed. Any other call throws
		// UnsupportedOperationException naming the method, so a test fails loudly if
		// RequestChecker starts reading more of the request.
		return (HttpServletRequest) Proxy.newProxyInstance(RequestCheckerTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameterValues": return parameters.get(args[0]);
					// Always true here, so in these tests validity depends only on the remote
					// user.
					case "isRequestedSessionIdValid": return true;
					case "getRemoteUser": return user;
					case "isUserInRole": return args[0].equals(role);
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	@Test
	void addsEachSelectedIdOnceAndRemovesTheSelectedOnes() {
		HttpServletRequest request = request(Map.of("route0", new String[] { "7", "3" }, "drop0", new String[] { "5,7" }), null, null);
		// Worked example: "5, 3" plus the selection 7 and 3 gives "5,3,7". The spaces go, 3 is not
		// added twice, and 7 is appended after the existing ids.
		assertEquals("5,3,7", RequestChecker.addEntry(request, "5, 3", "route0", ""));
		assertEquals("5,3", RequestChecker.addEntry(request, "5, 3", "none", ""));
		// One parameter value may carry several ids. Removing "5,7" from "5,3,7" leaves "3".
		assertEquals("3", RequestChecker.removeEntry(request, "5,3,7", "drop0"));
		assertEquals("5,3,7", RequestChecker.removeEntry(request, "5,3,7", "none"));
	}

	@Test
	void onlyALoggedInAdministratorIsPermitted() {
		assertFalse(RequestChecker.isValidRequest(request(Map.of(), null, null)));
		assertTrue(RequestChecker.isValidRequest(request(Map.of(), "ann", null)));
		assertFalse(RequestChecker.isPermitted(request(Map.of(), "ann", "basic")));
		assertTrue(RequestChecker.isPermitted(request(Map.of(), "ann", "admin")));
	}

	@Test
	void takesTheTextBetweenTheMarkersOrNullWhereOneIsMissing() {
		assertEquals("OK", RequestChecker.extractValue("<status>OK</status>", "<status>", "</status>"));
		// A missing closing marker gives null, not an empty string.
		assertNull(RequestChecker.substringBetween("<status>OK", "<status>", "</status>"));
	}
}
