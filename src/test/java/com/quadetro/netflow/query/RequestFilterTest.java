/*
 * Tests RequestFilter's checks of the source and destination hosts, and of the client address
 * against the allowed prefixes held in the session settings.
 */
package com.quadetro.netflow.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.configuration.ConfigReader;

class RequestFilterTest {

	@Test
	void theHostPairTakesOnlyIpv4Addresses() {
		// Spaces around an address are trimmed; both hosts go into the table, and the trimmed
		// source goes onto the request.
		FakeRequest http = new FakeRequest().param("source", " 127.0.0.1 ").param("destination", "127.0.0.2");
		Hashtable hosts = new Hashtable();
		assertTrue(RequestFilter.parseHostPair(http.request, true, hosts));
		assertEquals(2, hosts.size());
		assertEquals("127.0.0.1", http.attributes.get("source"));

		// An octet above 255, three or five parts, a negative part, or a host name is each
		// refused.
		for (String bad : new String[] { "127.0.0.256", "127.0.0", "127.0.0.1.1", "127.0.0.-1", "localhost" })
			assertFalse(RequestFilter.parseHostPair(new FakeRequest().param("source", bad).request, true, new Hashtable()), bad);
	}

	@Test
	void queriesComeOnlyFromTheAllowedAddresses() {
		FakeRequest http = new FakeRequest();
		Hashtable<String, String> settings = new Hashtable<>();
		// An empty ALLOWED value lets every address through.
		settings.put(RequestFilter.ALLOWED, "");
		http.sessionAttributes.put(ConfigReader.SETTINGS, settings);
		assertTrue(RequestFilter.checkAddresses(http.request, true, "", "", "ann"));

		settings.put(RequestFilter.ALLOWED, "127.0.1., 127.0.2.");
		assertFalse(RequestFilter.checkAddresses(http.request, true, "", "", "ann"));
		http.remoteAddress = "127.0.2.9";
		assertTrue(RequestFilter.checkAddresses(http.request, true, "", "", "ann"));
	}
}
