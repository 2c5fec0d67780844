/*
 * Exercises RecordDao6 and RecordDao3 on in-memory tables built from one column template, plus a
 * filter table. Rows of a record, keyed by rec_id, sit at positions held in idx. The tests check
 * that saving or moving into a taken position shifts the other rows, that group steps touch only
 * rows meeting a SQL condition, that replacing writes one position, and that a filter is kept once
 * per record. Every helper save uses rec_id 1, and the DAO runs after setMode(7).
 */
package com.quadetro.digitoll.dao2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadetro.digitoll.db.DbException;

/** FormProcessor's and Settings' IPv6 records on an in-memory database. */
class RecordTable6Test {

	/**
	 * The sixteen %s slots take the column names that differ between the two tables, while rec_id,
	 * idx and user_id are fixed. The sixteen values after rec_id and idx in saveRecord follow
	 * these slots in order.
	 */
	private static final String COLUMNS = "(rec_id INT, idx INT, %s BIGINT, %s BIGINT, %s VARCHAR(45), %s VARCHAR(45),"
			+ " %s SMALLINT, %s SMALLINT, %s INT, %s INT, %s VARCHAR(40), %s TINYINT, %s BIGINT, %s TINYINT,"
			+ " %s BIGINT, %s INT, %s TINYINT, %s TINYINT, user_id INT)";

	private Connection connection;
	private RecordDao6 dao;

	@BeforeEach
	void open() throws SQLException {
		JdbcDataSource source = new JdbcDataSource();
		source.setURL("jdbc:h2:mem:");
		connection = source.getConnection();
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE form_record6 " + String.format(COLUMNS, "dst_from", "dst_to", "rtr_from",
					"rtr_to", "ifc_from", "ifc_to", "proto_from", "proto_to", "date_to", "type_code", "type_offset",
					"modes_code", "modes_offset", "class_code", "trust_from", "trust_to"));
			statement.execute("CREATE TABLE form_record6_filter (rec_id INT, filter VARCHAR(200), user_id INT)");
			statement.execute("CREATE TABLE settings_record6 " + String.format(COLUMNS, "value3d", "value3e",
					"field4d", "field4e", "value5d", "value5e", "value6d", "value6e", "field7c", "value8c", "value9c",
					"value10c", "value11c", "value12c", "value13d", "value13e"));
		}
		dao = new RecordDao6();
		dao.setConnection(connection);
		dao.setMode(7);
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	/**
	 * Writes a row of rec_id 1 at the given position, with the router in both rtr_from and rtr_to.
	 * All other values are fixed, so only order and router differ.
	 */
	private void save(int index, String router) throws DbException {
		dao.saveRecord(1, index, 0L, 10L, router, router, (short) 0, (short) 1, 6, 6, "", (byte) 0, 0L, (byte) 0,
				0L, 1, (byte) 0, (byte) 7);
	}

	/**
	 * Reads rec_id 1 ordered by idx. skip and max act as offset and limit, and max 0 returns every
	 * row.
	 */
	private List<Object> routers(int skip, int max) throws DbException {
		List<Object> routers = new ArrayList<Object>();
		for (HashMap<String, Object> row : dao.search("rec_id = 1", "idx", "ASC", skip, max))
			routers.add(row.get("rtr_from"));
		return routers;
	}

	@Test
	void savingAtATakenPlaceMovesTheFollowingRecordsDown() throws DbException {
		save(1, "2001:db8::1");
		save(2, "2001:db8::2");
		// Saving at the taken position 1 puts the new row first. The rows that were at 1 and 2
		// move to 2 and 3.
		save(1, "2001:db8::9");

		assertEquals(List.of("2001:db8::9", "2001:db8::1", "2001:db8::2"), routers(0, 0));
		assertEquals(List.of("2001:db8::1"), routers(1, 1));
		assertEquals(3, dao.countRecords(1, ""));
		assertEquals(1, dao.countRecords(1, "rtr_from = '2001:db8::2'"));
		// The highest position is 3. A rec_id without rows gives 0.
		assertEquals(3, dao.lastIndex(1, ""));
		assertEquals(0, dao.lastIndex(2, ""));
	}

	@Test
	void movingToATakenPlaceKeepsTheOtherRecordsInOrder() throws DbException {
		save(1, "a");
		save(2, "b");
		save(3, "c");
		// up: the record at 3 goes to 1
		dao.addRecord(1, 3, 1, 0L, 10L, "c2", "c2", (short) 0, (short) 1, 6, 6, "", (byte) 0, 0L, (byte) 0, 0L, 1,
				(byte) 0, (byte) 7);
		// Moving up from 3 to 1 pushes a and b down one place, and the moved row carries the new
		// values c2.
		assertEquals(List.of("c2", "a", "b"), routers(0, 0));
		// down: the record at 1 goes to 3
		dao.addRecord(1, 1, 3, 0L, 10L, "c3", "c3", (short) 0, (short) 1, 6, 6, "", (byte) 0, 0L, (byte) 0, 0L, 1,
				(byte) 0, (byte) 7);
		// Moving down from 1 to 3 leaves c3 between a and b: the remaining rows close up, and c3
		// is placed ahead of b.
		assertEquals(List.of("a", "c3", "b"), routers(0, 0));

		// Moving from position 9, where no row exists, throws.
		assertThrows(DbException.class, () -> dao.addRecord(1, 9, 1, 0L, 10L, "x", "x", (short) 0, (short) 1, 6, 6,
				"", (byte) 0, 0L, (byte) 0, 0L, 1, (byte) 0, (byte) 7));
	}

	@Test
	void groupStepsTouchOnlyTheRecordsThatMeetTheCondition() throws DbException {
		save(1, "a");
		save(2, "b");
		save(3, "c");
		// The eight values fill date_to through trust_to, but only on rows whose rtr_from is not
		// b. Two rows change, and b keeps its empty date_to, which is why the last position
		// matching date_to = '' is 2.
		dao.saveSummary(1, "rtr_from <> 'b'", "2030-01-01", (byte) 1, 5L, (byte) 2, 6L, 3, (byte) 1, (byte) 2);
		assertEquals(2, dao.countRecords(1, "date_to = '2030-01-01' AND trust_to = 2"));
		assertEquals(2, dao.lastIndex(1, "date_to = ''"));

		// The condition matches only c. The call reports one row, c's place is taken by d, and a
		// and b stay where they were.
		assertEquals(1, dao.saveRecordIndex(1, 2, 0L, 10L, "d", "d", (short) 0, (short) 1, 6, 6, "", (byte) 0, 0L,
				(byte) 0, 0L, 1, (byte) 0, (byte) 7, "rtr_from = 'c'"));
		assertEquals(List.of("a", "b", "d"), routers(0, 0));

		// Deletes position 2 of rec_id 1, which is b.
		dao.removeRecord(1, 2);
		assertEquals(List.of("a", "d"), routers(0, 0));
	}

	@Test
	void replacingWritesThePlaceAndTheFilterIsKeptOnce() throws DbException, SQLException {
		// Position 4 is empty, and each call reports one row. The second call replaces a with b
		// rather than adding a row.
		assertEquals(1, dao.updateRecord(1, 4, 0L, 10L, "a", "a", (short) 0, (short) 1, 6, 6, "", (byte) 0, 0L,
				(byte) 0, 0L, 1, (byte) 0, (byte) 7));
		assertEquals(1, dao.updateRecord(1, 4, 0L, 10L, "b", "b", (short) 0, (short) 1, 6, 6, "", (byte) 0, 0L,
				(byte) 0, 0L, 1, (byte) 0, (byte) 7));
		assertEquals(List.of("b"), routers(0, 0));

		// Two filters for the same record leave one row, holding the later filter. Its user id 7
		// is the value given to setMode in setup.
		dao.addEntry(1, "idx > 1");
		dao.addEntry(1, "idx > 2");
		try (Statement statement = connection.createStatement();
				java.sql.ResultSet rows = statement.executeQuery("SELECT filter, user_id FROM form_record6_filter")) {
			rows.next();
			assertEquals("idx > 2", rows.getString(1));
			assertEquals(7, rows.getInt(2));
			assertEquals(false, rows.next());
		}
	}

	@Test
	void settingsExportWritesOneLineARecord(@TempDir Path folder) throws Exception {
		// Writes settings_record6 on the same connection, with user id 3.
		RecordDao3 settings = new RecordDao3();
		settings.setConnection(connection);
		settings.setUserId(3);
		settings.storeRecord(2, 1, 0L, 9L, "::1", "::2", (short) 0, (short) 0, 0, 0, "", (byte) 0, 0L, (byte) 0, 0L,
				0, (byte) 0, (byte) 0);
		settings.storeRecord(2, 2, 0L, 9L, "::3", "::4", (short) 0, (short) 0, 0, 0, "x", (byte) 0, 0L, (byte) 0,
				0L, 0, (byte) 0, (byte) 0);
		// Writes settings_record6.txt into the folder, one tab-separated line per row. Each line
		// holds rec_id, idx and the sixteen values in column order, without user_id; the second
		// line is the row at idx 2 with its "x".
		settings.saveNotes(folder.toString(), "");

		List<String> lines = Files.readAllLines(folder.resolve("settings_record6.txt"));
		assertEquals(2, lines.size());
		assertEquals("2\t2\t0\t9\t::3\t::4\t0\t0\t0\t0\tx\t0\t0\t0\t0\t0\t0\t0", lines.get(1));
	}
}
