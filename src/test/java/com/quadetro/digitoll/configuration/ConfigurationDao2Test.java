/*
 * Runs ConfigurationDao2 against a fresh in-memory H2 database for each test. Setup creates the
 * snmp_trap_server table and hands the connection to the DAO, and teardown closes the connection,
 * which discards the database. Profiles are written by save and insert, read by count, search and
 * find, and changed by update and deleteByName. The DAO's mode decides whether a delete that
 * matches nothing is an error.
 */
package com.quadetro.digitoll.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.db.DbException;

/** The SNMP trap server profiles that SNMPTrapServerLogic keeps, on an in-memory database. */
class ConfigurationDao2Test {

	private Connection connection;
	private ConfigurationDao2 dao = new ConfigurationDao2();

	@BeforeEach
	void open() throws SQLException {
		JdbcDataSource source = new JdbcDataSource();
		// An unnamed in-memory URL gives each connection its own private database, so tests never
		// see each other's rows.
		source.setURL("jdbc:h2:mem:");
		connection = source.getConnection();
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE snmp_trap_server (id INT PRIMARY KEY, name VARCHAR(40), version INT,"
					+ " host VARCHAR(40), port INT, timeout INT, user_name VARCHAR(40), auth_passphrase VARCHAR(40),"
					+ " priv_passphrase VARCHAR(40), auth_protocol VARCHAR(10), priv_protocol VARCHAR(10),"
					+ " context_name VARCHAR(40), context_engine_id VARCHAR(40))");
		}
		dao.setConnection(connection);
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	@Test
	void profilesAreAddedListedByNameVersionAndPortChangedAndRemoved() throws DbException {
		dao.save(1, "2", 162, 5, "nms-b", "127.0.0.1", "public", "", "", "", "", "");
		// insert takes no id; the test expects this profile to get id 2, between the ids 1 and 3
		// given to save.
		dao.insert("nms-a", 3, 1162, "5", "2", "127.0.0.1", "admin", "authpass", "privpass", "SHA", "AES");
		dao.save(3, "2", 162, 5, "other", "127.0.0.1", "public", "", "", "", "", "");
		// Both names containing "nms" are counted, "other" is not.
		assertEquals(2, dao.countByName("nms"));
		// The version filter "2" selects nms-b, since nms-a has version 3.
		assertEquals("public", dao.search("nms", "2", "", 0, 0).get(0).getCommunity());
		// The last two search arguments act as offset and limit. Offset 0 gives nms-a on port 1162
		// first, and offset 1 gives nms-b on 162.
		assertEquals(1162, dao.search("nms", "", "", 0, 1).get(0).getPort());
		assertEquals(162, dao.search("nms", "", "", 1, 1).get(0).getPort());

		// The profile is found by its name. The user name passed as "admin" is read back as the
		// security name.
		dao.update("nms-a", 3, "1163", 5, 2, "127.0.0.2", "admin", "authpass", "privpass", "SHA", "AES", "ctx", "80001f88");
		SnmpTrapServer changed = dao.findById(2);
		assertEquals("127.0.0.2", changed.getHost());
		assertEquals("80001f88", changed.getContextEngineId());
		assertEquals("admin", changed.getSecurityName());

		dao.deleteByName("nms-a");
		assertNull(dao.findByName("nms-a"));
	}

	@Test
	void aNameIsAddedOnceAndInModeOneAChangeMustFindItsProfile() throws DbException {
		dao.save(1, "1", 162, 5, "nms", "127.0.0.1", "public", "", "", "", "", "");
		// A second profile named nms is refused even with a new id.
		assertThrows(DbException.class, () -> dao.save(2, "1", 162, 5, "nms", "127.0.0.1", "public", "", "", "", "", ""));
		// In the default mode, deleting a name that does not exist passes silently. After
		// setMode(1), the same call throws.
		dao.deleteByName("none");
		dao.setMode(1);
		assertThrows(DbException.class, () -> dao.deleteByName("none"));
	}
}
