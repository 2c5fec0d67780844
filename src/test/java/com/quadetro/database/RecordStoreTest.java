/*
 * Each test gets a fresh in-memory database holding the two tables, with a RecordStore bound to
 * its connection. The tests then check the stored rows with plain SQL.
 */
package com.quadetro.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.db.DbException;

/** The IPv4 sampled records that ReportParamHandler writes, on an in-memory database. */
class RecordStoreTest {

	private Connection connection;

	private RecordStore store;

	@BeforeEach
	void open() throws SQLException {
		JdbcDataSource source = new JdbcDataSource();
		source.setURL("jdbc:h2:mem:");
		connection = source.getConnection();
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE sample_record (address_no BIGINT, address VARCHAR(40), level INT,"
					+ " first_count BIGINT, second_count BIGINT, score REAL, flag INT, type INT)");
			statement.execute("CREATE TABLE sample_filter (address_no BIGINT, name VARCHAR(20))");
		}
		store = new RecordStore();
		store.setConnection(connection);
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	private long count(String sql) throws SQLException {
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	@Test
	void anUpdatedRecordIsAddedOnceAndItsFiltersReplaceTheOldOnes() throws DbException, SQLException {
		// The filter rows are passed as SQL VALUES tuple text, keyed by the same address_no that
		// the record is expected to get.
		store.updateRecord("10.0.0.1", 1, 5L, 6L, 0.5f, 0, 2, "(167772161, 'a'), (167772161, 'b')");
		store.updateRecord("10.0.0.1", 3, 7L, 8L, 0.5f, 0, 2, "(167772161, 'c')");
		assertEquals(1, count("SELECT COUNT(*) FROM sample_record"));
		// The second update replaced the level of the one existing row: 3, not 1.
		assertEquals(3, count("SELECT level FROM sample_record WHERE address_no = 167772161"));
		assertEquals(1, count("SELECT COUNT(*) FROM sample_filter WHERE address_no = 167772161 AND name = 'c'"));
		// Filters a and b from the first update are gone, leaving only c.
		assertEquals(1, count("SELECT COUNT(*) FROM sample_filter"));
		store.purgeRecords("10.0.0.1");
		assertEquals(0, count("SELECT COUNT(*) FROM sample_record") + count("SELECT COUNT(*) FROM sample_filter"));
	}

	@Test
	void bulkAssignmentsReachOnlyTheMatchingRecordsAndCountsGoByType() throws DbException, SQLException {
		// An empty string stands for no filter rows.
		store.saveRecord("10.0.0.1", 1, 0, 0, 0f, 0, 2, "");
		store.saveRecord("10.0.0.2", 1, 0, 0, 0f, 0, 2, "");
		store.saveRecord("10.0.0.3", 9, 0, 0, 0f, 0, 4, "");
		// deleteRecord takes a condition and an assignment; the test expects flag = 7 to be set on
		// the two level-1 rows and the count 2 to be returned.
		assertEquals(2, store.deleteRecord("level = 1", "flag = 7"));
		assertEquals(2, count("SELECT COUNT(*) FROM sample_record WHERE flag = 7"));
		// With an empty condition, the map counts all rows by type: two of type 2.
		assertEquals(2L, store.queryByteLongMap("").get((byte) 2));
		assertEquals(1L, store.queryByteLongMap("level > 1").get((byte) 4));
		// Addresses are joined with commas, in the order shown.
		assertEquals("10.0.0.1,10.0.0.2", store.joinNames("type = 2"));
	}
}
