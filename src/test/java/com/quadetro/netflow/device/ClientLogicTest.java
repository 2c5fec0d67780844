/*
 * Checks ClientLogic.processFlowForm, which reads the address and port parameters and copies
 * accepted values into request attributes.
 */
package com.quadetro.netflow.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.quadetro.netflow.query.FakeRequest;

class ClientLogicTest {

	@Test
	void theFlowFormTakesAClientAddressAndAnOptionalPort() {
		// Spaces around the address are trimmed before it is stored.
		FakeRequest http = new FakeRequest().param("address", " 127.0.0.5 ").param("port", "8080");
		assertTrue(ClientLogic.processFlowForm(http.request));
		assertEquals("127.0.0.5", http.attributes.get("address"));
		assertEquals("8080", http.attributes.get("port"));

		// A missing address, an octet of 500, or port 65536 (one past the 16-bit maximum of 65535)
		// each make the form fail.
		assertFalse(ClientLogic.processFlowForm(new FakeRequest().request));
		assertFalse(ClientLogic.processFlowForm(new FakeRequest().param("address", "127.0.0.500").request));
		assertFalse(ClientLogic.processFlowForm(new FakeRequest().param("address", "127.0.0.5").param("port", "65536").request));
	}
}
