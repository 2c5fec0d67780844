/*
 * Each test gets a fresh toll_account table with id as primary key, and the DAO is set to expect
 * one changed row per write. The tests check lookups by id and by the three keys, listing,
 * counting, and the errors from a duplicate or missing id.
 */
package com.quadetro.digitoll.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.db.DbException;

/** The toll accounts that RecordRequestHelper keeps, on an in-memory database. */
class TollDaoTest {

	private Connection connection;
	private TollDao dao = new TollDao();

	@BeforeEach
	void open() throws SQLException {
		JdbcDataSource source = new JdbcDataSource();
		source.setURL("jdbc:h2:mem:");
		connection = source.getConnection();
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE toll_account (id INT PRIMARY KEY, hex_id VARCHAR(20), bank VARCHAR(20),"
					+ " account VARCHAR(20), name VARCHAR(40), pass_through VARCHAR(5), rf_number VARCHAR(20),"
					+ " expires VARCHAR(20))");
		}
		dao.setConnection(connection);
		dao.setExpectedRows(1);
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	@Test
	void addedAccountsAreFoundByTheirKeysListedAndCounted() throws DbException {
		// The first argument is stored as id, which the found record reports as statusCode.
		dao.insertRecord(7, "0A1F", "12", "3400", "Ann", "0", "RF7", "2030-01-01");
		dao.insertRecord(3, "0B20", "12", "3500", "Bob", "1", "RF3", "2031-01-01");
		assertEquals(7, dao.findRecordByKeys("0A1F", "12", "3400").statusCode);
		assertEquals("Bob", dao.findAccount("0B20", "12", "3500").name);
		Hashtable<Integer, TollAccount> byId = new Hashtable<Integer, TollAccount>();
		// Listed by id in descending order, so id 7 comes first; every listed account is also put
		// into byId under its id.
		ArrayList<TollAccount> listed = dao.listRecords("bank = '12'", "DESC", "id", byId);
		assertEquals(7, listed.get(0).statusCode);
		assertEquals("Bob", byId.get(3).name);
		assertEquals(1, dao.countRecords("pass_through = '1'"));
		// An empty condition counts all rows.
		assertEquals(2, dao.countRecords(""));
	}

	@Test
	void changesKeepToOneAccount() throws DbException {
		dao.insertRecord(7, "0A1F", "12", "3400", "Ann", "0", "RF7", "2030-01-01");
		// Id 7 already exists, so the primary key refuses the insert and DbException is expected.
		assertThrows(DbException.class, () -> dao.insertRecord(7, "FFFF", "1", "1", "X", "0", "", ""));
		dao.updateRecord(7, "0A1F", "12", "3400", "Ann Lee", "1", "RF8", "2032-01-01");
		assertEquals("RF8", dao.findRecordById(7).rfNumber);
		assertThrows(DbException.class, () -> dao.updateRecord(8, "", "", "", "", "", "", ""));
		dao.deleteRecord(7);
		assertNull(dao.findRecordById(7));
		// Deleting by id also removes the account from lookups by its keys.
		assertNull(dao.findAccount("0A1F", "12", "3400"));
	}
}
