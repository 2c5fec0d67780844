/*
 * Tests AccessChecker's date-range check and its two lookups of access entries. The lookups read
 * the JDBC connection that the request carries.
 */
package com.quadetro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.FakeHttp;
import com.quadetro.digitoll.db.BaseAction;

/** The period check and the access lookups of the report page. */
class AccessCheckerTest {

	@Test
	void aPeriodNeedsTwoReadableDatesInOrder() {
		FakeHttp http = new FakeHttp();
		assertFalse(AccessChecker.validateSelection(http.request, "2026-03-01", "2026-02-01", ""));
		// February 30 must be refused, so the dates are read strictly rather than rolled over into
		// March.
		assertFalse(AccessChecker.validateSelection(http.request, "2026-02-30", "2026-03-01", null));
		assertFalse(AccessChecker.validateSelection(http.request, null, "2026-03-01", null));
		// A refused period leaves nothing on the request.
		assertTrue(http.attributes.isEmpty());
		assertTrue(AccessChecker.validateSelection(http.request, "01.02.2026", "01.03.2026", "dd.MM.yyyy"));
		// The bounds are stored as the strings passed, not reformatted.
		assertEquals("01.02.2026", http.attributes.get(AccessChecker.RANGE_START));
		assertEquals("01.03.2026", http.attributes.get(AccessChecker.RANGE_END));
	}

	@Test
	void primaryAndSecondaryAccessesAreKeptApart() throws Exception {
		JdbcDataSource source = new JdbcDataSource();
		// An unnamed H2 in-memory database belongs to this one connection and vanishes when it
		// closes.
		source.setURL("jdbc:h2:mem:");
		try (Connection connection = source.getConnection(); Statement statement = connection.createStatement()) {
			FakeHttp http = new FakeHttp();
			http.attributes.put(BaseAction.CONNECTION, connection);
			// Before the table exists, the lookup gives null instead of throwing.
			assertNull(AccessChecker.loadPrimary(http.request, "ann", 1));
			statement.execute("CREATE TABLE access_entry (owner VARCHAR(20), source_type INT, secondary BOOLEAN,"
					+ " name VARCHAR(20), access_value VARCHAR(20))");
			statement.execute("INSERT INTO access_entry VALUES ('ann', 1, FALSE, 'line', '3'),"
					+ " ('ann', 1, TRUE, 'info', 'x'), ('ann', 2, FALSE, 'line', '4'), ('bob', 1, FALSE, 'line', '5')");
			// Of the four rows, only ann's non-secondary row with source type 1 qualifies.
			assertEquals(Map.of("line", "3"), AccessChecker.loadPrimary(http.request, "ann", 1));
			assertEquals(Map.of("info", "x"), AccessChecker.loadSecondary(http.request, "ann", 1));
		}
	}
}
