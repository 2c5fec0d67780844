/*
 * Tests the limits AccessChecker places on users by role: the query period and record count of
 * BASIC users, the operations each role may run, group ownership, and the need for a logged-in
 * user. START, END and LIMIT are read from request attributes, and a refusal leaves an error under
 * Globals.ERROR_KEY.
 */
package com.quadetro.netflow.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.struts.Globals;
import org.junit.jupiter.api.Test;

class AccessCheckerTest {

	/**
	 * One hour in milliseconds, since START and END hold times in milliseconds.
	 */
	private static final long HOUR = 3600L * 1000L;

	@Test
	void aBasicUserQueriesAtMostADayAndAThousandRecords() {
		FakeRequest http = new FakeRequest().user("ann", AccessChecker.BASIC);
		http.attributes.put(AccessChecker.START, "0");
		http.attributes.put(AccessChecker.END, String.valueOf(24 * HOUR));
		// 0 to 24 hours, exactly one day, passes; one millisecond more fails.
		assertTrue(AccessChecker.checkInterval(http.request));
		http.attributes.put(AccessChecker.END, String.valueOf(24 * HOUR + 1));
		assertFalse(AccessChecker.checkInterval(http.request));
		assertNotNull(http.attributes.get(Globals.ERROR_KEY));

		// With no LIMIT attribute the check passes and writes the maximum of 1000 back; 1001 is
		// over it.
		assertTrue(AccessChecker.checkRecordLimit(http.request));
		assertEquals("1000", http.attributes.get(AccessChecker.LIMIT));
		http.attributes.put(AccessChecker.LIMIT, "1001");
		assertFalse(AccessChecker.checkRecordLimit(http.request));
	}

	@Test
	void aBasicUserWithAnEmptyPeriodIsRefusedAndWithAnEmptyLimitGetsTheMost() {
		FakeRequest http = new FakeRequest().user("ann", AccessChecker.BASIC);
		http.attributes.put(AccessChecker.START, "");
		http.attributes.put(AccessChecker.END, "");
		// Empty START and END values are refused for a basic user.
		assertFalse(AccessChecker.checkInterval(http.request));
		http.attributes.put(AccessChecker.LIMIT, "");
		// An empty LIMIT is replaced by 1000, while -1 is refused.
		assertTrue(AccessChecker.checkRecordLimit(http.request));
		assertEquals("1000", http.attributes.get(AccessChecker.LIMIT));
		http.attributes.put(AccessChecker.LIMIT, "-1");
		assertFalse(AccessChecker.checkRecordLimit(http.request));
	}

	@Test
	void anAdministratorIsNotLimitedButABasicUserOnlyReads() {
		FakeRequest admin = new FakeRequest().user("root", AccessChecker.ADMIN, AccessChecker.BASIC);
		admin.attributes.put(AccessChecker.LIMIT, "50000");
		// An ADMIN who also holds BASIC is not held to 1000 records and may delete.
		assertTrue(AccessChecker.checkRecordLimit(admin.request));
		assertTrue(AccessChecker.checkOperation(admin.request, "deleteRecords"));

		FakeRequest basic = new FakeRequest().user("ann", AccessChecker.BASIC);
		assertFalse(AccessChecker.checkOperation(basic.request, "deleteRecords"));
		// A basic user may show records but not delete them.
		assertTrue(AccessChecker.checkOperation(basic.request, "showRecords"));
	}

	@Test
	void aGroupIsReadByItsOwnerOrAnAdministrator() {
		// The owner's name is the last argument: ann reads her group 7, bob does not, and an ADMIN
		// does.
		assertTrue(AccessChecker.checkGroupAccess(new FakeRequest().user("ann", "report").request, false, "7", "ann"));
		assertFalse(AccessChecker.checkGroupAccess(new FakeRequest().user("bob", "report").request, false, "7", "ann"));
		assertTrue(AccessChecker.checkGroupAccess(new FakeRequest().user("root", AccessChecker.ADMIN).request, false, "7", "ann"));
		// A request with no remote user fails checkUser.
		assertFalse(AccessChecker.checkUser(new FakeRequest().request));
	}
}
