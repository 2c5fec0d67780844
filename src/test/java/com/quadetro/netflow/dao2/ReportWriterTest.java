/*
 * Tests ReportWriter.writeReport, which draws a report from a filter profile and a sources
 * TrafficProfile into an output stream and returns whether it succeeded.
 */
package com.quadetro.netflow.dao2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.apache.struts.Globals;
import org.junit.jupiter.api.Test;

import com.quadetro.netflow.query.FakeRequest;

class ReportWriterTest {

	/**
	 * Each profile carries one bytes bucket, so it has a measure to draw.
	 */
	private static TrafficProfile profile(String name) {
		TrafficProfile profile = new TrafficProfile(3, (byte) 4, name, (byte) 1, "eu", 900L, (byte) 2, 1);
		profile.buckets.put("bytes", new Measure(10, 5, 20, 3));
		return profile;
	}

	@Test
	void theReportIsDrawnAsAPngOnTheRequest() {
		// Headless mode lets AWT draw images without a display.
		System.setProperty("java.awt.headless", "true");
		FakeRequest http = new FakeRequest();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		assertTrue(ReportWriter.writeReport(http.request, output, 5, "edge", 2, 9L, 0, "name", 0, "", "ff0000",
				"300x200", profile("filter"), profile("sources")));
		byte[] png = output.toByteArray();
		// A PNG stream starts with the byte 0x89 followed by the letters PNG.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
		// The same stream object is left on the request under ReportWriter.IMAGE.
		assertSame(output, http.attributes.get(ReportWriter.IMAGE));
	}

	@Test
	void aMissingProfileDrawsNothing() {
		FakeRequest http = new FakeRequest();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// With the filter profile null, nothing is written and an error is set on the request.
		assertFalse(ReportWriter.writeReport(http.request, output, 5, "edge", 2, 9L, 0, "name", 0, "", "", "",
				null, profile("sources")));
		assertTrue(output.size() == 0);
		assertNotNull(http.attributes.get(Globals.ERROR_KEY));
	}
}
