/*
 * Tests AccessValidator's ownership check over FlowRecord4 lists and its loading of TrafficProfile
 * rows through a FakeDb connection placed on the request. Outcomes are read from FakeRequest,
 * whose attributes show whether a Struts error was set under Globals.ERROR_KEY.
 */
package com.quadetro.netflow.dao2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.Globals;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.netflow.query.AccessChecker;
import com.quadetro.netflow.query.FakeRequest;

class AccessValidatorTest {

	/**
	 * Makes one FlowRecord4 per user name, with only the user name set.
	 */
	private static ArrayList<FlowRecord4> records(String... users) {
		ArrayList<FlowRecord4> records = new ArrayList<>();
		for (String user : users) {
			FlowRecord4 record = new FlowRecord4();
			record.setUserName(user);
			records.add(record);
		}
		return records;
	}

	@Test
	void aUserMayActOnHisOwnRecordsAndAnAdministratorOnAll() {
		// A user passes only when every record is his own, and the ADMIN role passes for another
		// user's record; one foreign record among his own fails and leaves an error on the
		// request.
		assertTrue(AccessValidator.validate(new FakeRequest().user("ann").request, records("ann", "ann")));
		assertTrue(AccessValidator.validate(new FakeRequest().user("bob", AccessChecker.ADMIN).request, records("ann")));
		FakeRequest other = new FakeRequest().user("bob");
		assertFalse(AccessValidator.validate(other.request, records("bob", "ann")));
		assertNotNull(other.attributes.get(Globals.ERROR_KEY));
	}

	@Test
	void theReportProfilesAreReadByTheirRoleWithTheirMeasures() {
		// Queries naming traffic_measure get one measure row; any other query is answered by its
		// fifth parameter, where SOURCES gives one profile row and any other value gives no rows.
		FakeDb db = new FakeDb((sql, values) -> sql.contains("traffic_measure")
				? new Object[][] { { "bytes", 10, 5, 20, 3 } }
				: values.get(4).equals(AccessValidator.SOURCES)
						? new Object[][] { { 41L, 8, 4, "sources", 1, "eu", 900L, 2, 1 } }
						: new Object[0][]);
		FakeRequest http = new FakeRequest();
		http.attributes.put(BaseAction.CONNECTION, db.connection);
		// The profile row's 900 comes back as totalBytes, and the measure row's fourth column, 20,
		// becomes the high of the bytes bucket.
		TrafficProfile sources = AccessValidator.loadSources(http.request, 5, "edge", 2, 9L);
		assertEquals("sources", sources.getName());
		assertEquals(900L, sources.totalBytes);
		assertEquals(20L, sources.buckets.get("bytes").high);
		// The filter query finds no row, so null is returned and an error is set.
		assertNull(AccessValidator.loadFilter(http.request, 5, "edge", 2, 9L));
		assertNotNull(http.attributes.get(Globals.ERROR_KEY));
	}

	@Test
	void withoutAConnectionNoProfileIsRead() {
		// Without a BaseAction.CONNECTION attribute no database is reached, so null comes back and
		// an error is set.
		FakeRequest http = new FakeRequest();
		assertNull(AccessValidator.loadSources(http.request, 5, "edge", 2, 9L));
		assertNotNull(http.attributes.get(Globals.ERROR_KEY));
	}
}
