/*
 * Each test gets a fresh in-memory report_entry table and a ReportDataAccess bound to it with user
 * id 4. The tests check that rows are keyed by record type, category and level, and that
 * conditions never reach another record type.
 */
package com.quadetro.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.db.DbException;

/** The report entries that ReportRequestHandler writes, on an in-memory database. */
class ReportDataAccessTest {

	private Connection connection;

	private ReportDataAccess dao;

	@BeforeEach
	void open() throws SQLException {
		JdbcDataSource source = new JdbcDataSource();
		source.setURL("jdbc:h2:mem:");
		connection = source.getConnection();
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE report_entry (rec_type VARCHAR(10), category TINYINT, level TINYINT,"
					+ " priority SMALLINT, port INT, score REAL, first_flag INT, second_flag INT, third_flag INT,"
					+ " nickname VARCHAR(20), comment VARCHAR(20), reference VARCHAR(20), email VARCHAR(20),"
					+ " phone VARCHAR(20), created TIMESTAMP, updated TIMESTAMP, user_id INT)");
		}
		dao = new ReportDataAccess();
		dao.setConnection(connection);
		dao.setUserId(4);
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	@Test
	void anEntryIsKnownByItsTypeCategoryAndLevel() throws DbException {
		assertEquals(1, dao.saveEntry("a", (byte) 1, (byte) 2, (short) 3, 80, 1f, 0, 0, 0));
		assertEquals(1, dao.saveEntry("a", (byte) 1, (byte) 2, (short) 5, 81, 1f, 0, 0, 0));
		dao.saveBasic("b", (byte) 1, (byte) 2, 7, 82);
		// Level 3 is a new key, so type a ends with two rows.
		dao.replaceEntry("a", (byte) 1, (byte) 3, (short) 1, 83, 1f, 0, 0, 0);
		// An empty condition counts every row of the type.
		assertEquals(2, dao.countRows("a", ""));
		assertEquals(1, dao.countRows("a", "priority = 5 AND port = 81"));
		assertEquals(1, dao.countRows("b", "priority = 7 AND port = 82 AND user_id = 4"));
	}

	@Test
	void assignmentsAndRemovalsStayInsideTheRecordType() throws DbException {
		dao.saveEntry("a", (byte) 1, (byte) 1, (short) 0, 0, 0f, 0, 0, 0);
		dao.saveEntry("a", (byte) 1, (byte) 2, (short) 0, 0, 0f, 0, 0, 0);
		dao.saveEntry("b", (byte) 1, (byte) 1, (short) 0, 0, 0f, 0, 0, 0);
		// The assignment port = 9 is applied to the two type-a rows with category 1, and their
		// count is returned.
		assertEquals(2, dao.insertEntry("a", "category = 1", "port = 9"));
		assertEquals(0, dao.countRows("b", "port = 9"));
		dao.deleteEntry("a", "level = 2");
		assertEquals(1, dao.countRows("a", ""));
		assertEquals(1, dao.countRows("b", ""));
	}

	@Test
	void onlyNamedEntriesAreInTheCategoryMap() throws DbException, SQLException {
		dao.saveEntry("a", (byte) 1, (byte) 1, (short) 0, 0, 0f, 0, 0, 0);
		try (Statement statement = connection.createStatement()) {
			// Only this row has a nickname; the row from saveEntry has none and is expected to be
			// left out of the map.
			statement.execute("INSERT INTO report_entry (rec_type, category, level, nickname) VALUES ('a', 5, 1, 'gw')");
		}
		assertEquals(Map.of("gw", (byte) 5), dao.findByteMap("a", ""));
	}
}
