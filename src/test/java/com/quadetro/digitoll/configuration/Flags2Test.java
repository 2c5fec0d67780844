/*
 * Runs Flags2 queries against a small in-memory H2 schema. config_entry names a table per id,
 * config_setting holds name/value pairs per entry, config_text holds texts per reference and
 * source, and zone feeds a free-form lookup query. Setup seeds routers 1 and 2 and switch 3, each
 * with a host and a state. The tests read these back through counts, scalar lookups and name
 * lists, and through a delete by value.
 */
package com.quadetro.digitoll.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.db.DbException;

/** The fields, settings and texts that ConfigurationFormHandler reads, on an in-memory database. */
class Flags2Test {

	private Connection connection;
	private Flags2 dao = new Flags2();

	@BeforeEach
	void open() throws SQLException {
		JdbcDataSource source = new JdbcDataSource();
		source.setURL("jdbc:h2:mem:");
		connection = source.getConnection();
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE config_entry (id INT PRIMARY KEY, table_name VARCHAR(20))");
			statement.execute("CREATE TABLE config_setting (config_id INT, name VARCHAR(20), setting_value VARCHAR(40))");
			statement.execute("INSERT INTO config_entry VALUES (1, 'router'), (2, 'router'), (3, 'switch')");
			statement.execute("INSERT INTO config_setting VALUES (1, 'host', 'a'), (1, 'state', 'up'),"
					+ " (2, 'host', 'b'), (2, 'state', 'down'), (3, 'host', 'c'), (3, 'state', 'up')");
			statement.execute("CREATE TABLE config_text (ref_id INT, source VARCHAR(20), text VARCHAR(80))");
			statement.execute("CREATE TABLE zone (code VARCHAR(5), name VARCHAR(20))");
			statement.execute("INSERT INTO zone VALUES ('n', 'North')");
		}
		dao.setConnection(connection);
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	@Test
	void aFieldsLookupListsItsNamesAndValuesAndIndexesThem() throws DbException {
		Hashtable<String, String> indexes = new Hashtable<String, String>();
		// The first column of the query becomes the key and the second the value. Zone row n/North
		// is returned as a list entry with value North and is also stored in the passed Hashtable
		// under n.
		assertEquals("North", dao.queryDetails("select code, name from zone", indexes).get(0).value);
		assertEquals("North", indexes.get("n"));
	}

	@Test
	void settingsAreCountedAndReadByTableAndValue() throws DbException {
		// Switch 3 is also up but belongs to another table name, so only router 1 is counted.
		assertEquals(1, dao.countRecords("router", "state", "up"));
		// Several table names can be read at once; the hosts come back in entry order.
		assertEquals(List.of("a", "b", "c"), dao.queryByNames(new String[] { "router", "switch" }, "host"));
		// The second argument is an extra condition, empty here. With "id > 1" only router 2
		// remains, and since it is down, asking for state up yields null.
		assertEquals("b", dao.queryScalar("router", "", "state", "down", "host"));
		assertNull(dao.queryScalar("router", "id > 1", "state", "up", "host"));
		// Expected to be 4 while entries 1 to 3 exist.
		assertEquals(4, dao.lookupId("router"));
		// deleteList takes setting values, not ids. After removing "down", router 2's host is no
		// longer listed.
		dao.deleteList(new java.util.ArrayList<String>(List.of("down")));
		assertEquals(List.of("a"), dao.queryNames("router", "", "host"));
	}

	@Test
	void aTextIsReplacedUnderItsReferenceAndSource() throws DbException {
		// A missing text reads as an empty string. A second setText for the same reference and
		// source replaces the first.
		assertEquals("", dao.getText(1, "db"));
		dao.setText(1, "db", "jdbc:one");
		dao.setText(1, "db", "jdbc:two");
		assertEquals("jdbc:two", dao.getText(1, "db"));
	}
}
