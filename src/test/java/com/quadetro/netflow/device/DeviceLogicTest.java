/*
 * Tests device pages: lookups made without a database connection, the role gate of
 * DeviceConstants.process, and the fingerprint built by DeviceLicenseUtil.
 */
package com.quadetro.netflow.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.struts.Globals;
import org.junit.jupiter.api.Test;

import com.quadetro.netflow.query.FakeRequest;

class DeviceLogicTest {

	@Test
	void withoutAConnectionTheLookupsFailWithAnError() {
		FakeRequest http = new FakeRequest();
		// FakeRequest holds no connection attribute, so each lookup gives null or false and an
		// error is left on the request.
		assertNull(DeviceLogic.collectIds(http.request, ""));
		assertNull(InterfaceLogic.search(http.request, "", "name", "asc", null));
		assertFalse(DeviceLogic.process(http.request));
		assertNotNull(http.attributes.get(Globals.ERROR_KEY));
		// A request with the id "12a" fails as well.
		assertFalse(DeviceLogic.process(new FakeRequest().param("id", "12a").request));
	}

	@Test
	void theDevicePagesNeedTheDeviceRole() {
		// Only a user holding DeviceConstants.ACCESS_RIGHT passes; the role "report" does not.
		assertFalse(DeviceConstants.process(new FakeRequest().user("ann", "report").request));
		assertTrue(DeviceConstants.process(new FakeRequest().user("ann", DeviceConstants.ACCESS_RIGHT).request));
	}

	@Test
	void theMachineFingerprintIsAStableSha256() {
		// A SHA-256 digest is 32 bytes, written as 64 lowercase hex digits; two requests carrying
		// the same fake data give the same print.
		String print = DeviceLicenseUtil.buildHexDigest(new FakeRequest().request);
		assertTrue(print.matches("[0-9a-f]{64}"), print);
		assertEquals(print, DeviceLicenseUtil.buildHexDigest(new FakeRequest().request));
	}
}
