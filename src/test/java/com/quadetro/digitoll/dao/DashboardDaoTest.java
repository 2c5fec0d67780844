/*
 * Checks two read-only DAOs on an in-memory H2 database seeded with unit and score rows. Each test
 * builds its DAO on the connection opened before it. RecordDao4 finds units by type, user and
 * path. RecordQuery finds scores by type, end time, flags, kind and path, with an optional subject
 * and an extra SQL clause.
 */
package com.quadetro.digitoll.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.db.DbException;

/** The units and scores that DataLookup reads, on an in-memory database. */
class DashboardDaoTest {

	private Connection connection;

	@BeforeEach
	void open() throws SQLException {
		JdbcDataSource source = new JdbcDataSource();
		source.setURL("jdbc:h2:mem:");
		connection = source.getConnection();
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE unit (type_id INT, uid VARCHAR(20), path VARCHAR(40), name VARCHAR(40),"
					+ " detail VARCHAR(40))");
			statement.execute("INSERT INTO unit VALUES (1, 'u', '/b', 'B', 'bd'), (1, 'u', '/a', 'A', 'ad'),"
					+ " (2, 'u', '/a', 'X', 'xd')");
			statement.execute("CREATE TABLE score (type_id INT, subject VARCHAR(20), end_time BIGINT, flags INT,"
					+ " kind INT, path VARCHAR(40), name VARCHAR(40), amount BIGINT)");
			statement.execute("INSERT INTO score VALUES (5, 's', 3, 11, 0, '/p', 'one', 10),"
					+ " (5, 't', 3, 11, 0, '/p', 'two', 20), (5, 't', 4, 11, 0, '/p', 'old', 30)");
		}
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	@Test
	void unitsOfAUserAndTypeComeByPathAndOnlyTheDetailedListCarriesTheDetail() throws DbException {
		RecordDao4 dao = new RecordDao4();
		dao.setConnection(connection);
		// Type 1 rows were inserted as /b then /a, yet /a comes first, so the list is ordered by
		// path.
		assertEquals("/a", dao.findRecords(1, "u").get(0).getPath());
		// The plain list leaves the detail empty although the row holds "ad"; only the detailed
		// list reads it.
		assertEquals("", dao.findRecords(1, "u").get(0).getDetail());
		assertEquals("ad", dao.findDetailedRecords(1, "u").get(0).getDetail());
		// Type, user and path must all match. Type 2 has only /a, so /b gives null.
		assertEquals("X", dao.findRecord(2, "u", "/a").getName());
		assertNull(dao.findRecord(2, "u", "/b"));
	}

	@Test
	void scoresOfARunNarrowToTheSubjectAndTakeTheCallersClauses() throws DbException {
		RecordQuery dao = new RecordQuery();
		dao.setConnection(connection);
		// An empty subject matches any subject. Two rows have end time 3; the third has 4 and is
		// left out.
		assertEquals(2, dao.queryRecords(5, "", 3, 11, "", 0, "/p").size());
		assertEquals("two", dao.queryRecords(5, "t", 3, 11, "", 0, "/p").get(0).getName());
		// The fifth argument is SQL text beginning with AND. Here it keeps only the row with
		// amount 20.
		assertEquals(20L, dao.queryRecords(5, "", 3, 11, "AND amount > 15", 0, "/p").get(0).getAmount());
	}
}
