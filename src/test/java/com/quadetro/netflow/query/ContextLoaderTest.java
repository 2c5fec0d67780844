/*
 * Checks that ContextLoader keeps a query context in the session and loads form keywords into
 * request attributes.
 */
package com.quadetro.netflow.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ContextLoaderTest {

	@Test
	void theContextOfOneRequestServesTheNextOfTheSession() {
		FakeRequest first = new FakeRequest().user("ann", "report");
		// A new session holds no context, so validation fails until loadContext has run.
		assertFalse(ContextLoader.validateContext(first.request));
		assertTrue(ContextLoader.loadContext(first.request, true, "3", "flows", "ann"));

		FakeRequest next = new FakeRequest().user("ann", "report");
		// Sharing the session attributes gives the next request the first request's session;
		// validation then puts the context map on the request under CONTEXT.
		next.sessionAttributes.putAll(first.sessionAttributes);
		assertTrue(ContextLoader.validateContext(next.request));
		assertEquals("flows", ((Map) next.attributes.get(ContextLoader.CONTEXT)).get(ContextLoader.TABLE));
	}

	@Test
	void theKeywordsTakeTheirValuesFromTheFormAndQuotesAreRefused() {
		// Each key of the table names a parameter to read; a keyword with no parameter becomes the
		// empty string.
		Hashtable keywords = new Hashtable();
		keywords.put("port", 1);
		keywords.put("host", 1);
		FakeRequest http = new FakeRequest().param("port", "443");
		assertTrue(ContextLoader.loadParameters(http.request, true, keywords));
		assertEquals("443", http.attributes.get("port"));
		assertEquals("", http.attributes.get("host"));

		// A value that holds a single quote makes loading fail.
		assertFalse(ContextLoader.loadParameters(new FakeRequest().param("host", "x' or '1'='1").request, true, keywords));
	}
}
