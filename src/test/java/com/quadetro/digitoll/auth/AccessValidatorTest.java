/*
 * Checks the choices map that AccessValidator keeps in the session. clearAll is expected to drop
 * the entered values but keep the period, action and role, while reset is expected to remove the
 * whole map.
 */
package com.quadetro.digitoll.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class AccessValidatorTest {

	private final Map<String, Object> sessionAttributes = new HashMap<>();

	private final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getAttribute": return sessionAttributes.get(args[0]);
				case "setAttribute": sessionAttributes.put((String) args[0], args[1]); return null;
				case "removeAttribute": sessionAttributes.remove(args[0]); return null;
				default: throw new UnsupportedOperationException(method.getName());
				}
			});

	private final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
				// Every getSession call, with or without an argument, returns the same session.
				if (method.getName().equals("getSession")) return session;
				throw new UnsupportedOperationException(method.getName());
			});

	@SuppressWarnings("unchecked")
	private Map<String, String> choices() {
		return (Map<String, String>) sessionAttributes.get(AccessValidator.CHOICES);
	}

	@Test
	void clearingDropsTheValuesButKeepsPeriodActionAndRoleWhichOnlyAResetDrops() {
		AccessValidator.applyPeriod(request, "week");
		AccessValidator.handleAction(request, "show", "auditor");
		AccessValidator.updateValue(request, "lane", "4");
		// A null value is passed; after clearAll, neither lane nor plate may remain.
		AccessValidator.updateValue(request, "plate", null);
		AccessValidator.clearAll(request);
		// Map equality requires exactly these three entries, with nothing left over.
		assertEquals(Map.of("period", "week", "action", "show", "role", "auditor"), choices());
		AccessValidator.reset(request);
		assertNull(choices());
	}
}
