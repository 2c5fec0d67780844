/*
 * Checks the order in which RequestHandler.handle runs its steps, using a local subclass whose
 * steps log their names and return chosen results.
 */
package com.quadetro.netflow.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

import org.junit.jupiter.api.Test;

class RequestHandlerTest {

	/** The steps run in turn; a refused permission stops the request before its records, and no report is named. */
	@Test
	void stopsAtFailingStep() {
		List<String> ran = new ArrayList<>();
		// Each step appends its name to ran; only checkPermission's answer varies, through
		// allowed.
		class Steps extends RequestHandler {
			boolean allowed;
			public boolean loadParameters(ServletRequest request) { ran.add("load"); return true; }
			public boolean checkPermission(ServletRequest request) { ran.add("check"); return allowed; }
			public boolean processRecords(ServletRequest request) { ran.add("process"); return true; }
			/**
			 * handle sets reportDir and reportName from its third and fourth arguments, so "out"
			 * and "flows" give "out/flows".
			 */
			public String createReport(ServletRequest request) { ran.add("report"); return reportDir + "/" + reportName; }
		}
		Steps steps = new Steps();
		// With allowed false, the run stops after check and handle returns null.
		assertNull(steps.handle(null, "export", "out", "flows"));
		assertEquals(List.of("load", "check"), ran);
		ran.clear();
		steps.allowed = true;
		assertEquals("out/flows", steps.handle(null, "export", "out", "flows"));
		assertEquals(List.of("load", "check", "process", "report"), ran);
	}
}
