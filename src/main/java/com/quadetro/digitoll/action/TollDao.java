/*
 * Keeps the rows of table toll_account. Each public method builds one statement and runs it
 * through query (reads, turning each row into a TollAccount) or change (writes), and prepare binds
 * the values in order. A failure is not thrown at once: the SQLException is kept in error with a
 * message, the statement and result set are closed, and only then does checkError throw a
 * DbException carrying both. insertRecord and updateRecord first read the row by id, so each runs
 * two statements.
 */
package com.quadetro.digitoll.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * The toll accounts of RecordRequestHelper (table toll_account): an account
 * has an id, is found by its hex id, bank and account, and holds a name, a
 * pass through flag, an RF number and its expiry. Filters and orders come in
 * as SQL parts, as the other stores of this package take them; with the
 * expected rows set to 1 each change is committed when it touched a row.
 */
public class TollDao {

	private static final String TABLE = "toll_account";
	private static final String COLUMNS = "id, hex_id, bank, account, name, pass_through, rf_number, expires";

	private static Logger logger = LogManager.getLogger(TollDao.class.getName());

	private Connection connection;
	/**
	 * 0 by default, so change never sends COMMIT; only the value 1 makes it commit, and any other
	 * value sends none.
	 */
	private int expectedRows = 0;
	/**
	 * Shared by query, change and countRecords: each clears it first so an error of an earlier
	 * call is not thrown again, then close and checkError read it, so calls on one instance must
	 * not overlap.
	 */
	private Exception error;
	private String errorMessage;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setExpectedRows(int expectedRows) {
		this.expectedRows = expectedRows;
	}

	public void insertRecord(int id, String hexId, String bank, String account, String name, String passThrough,
			String rfNumber, String expires) throws DbException {
		// Reads the row first and refuses a duplicate id with a DbException before any insert is
		// tried.
		if (findRecordById(id) != null) {
			throw new DbException("toll account " + id + " already exists");
		}
		change("INSERT INTO " + TABLE + " (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, hexId, bank, account,
				name, passThrough, rfNumber, expires);
	}

	public void updateRecord(int id, String hexId, String bank, String account, String name, String passThrough,
			String rfNumber, String expires) throws DbException {
		// Without this check an update of a missing id would run, touch no row and raise no error.
		if (findRecordById(id) == null) {
			throw new DbException("toll account " + id + " not found");
		}
		change("UPDATE " + TABLE + " SET hex_id = ?, bank = ?, account = ?, name = ?, pass_through = ?, rf_number = ?,"
				+ " expires = ? WHERE id = ?", hexId, bank, account, name, passThrough, rfNumber, expires, id);
	}

	public void deleteRecord(int id) throws DbException {
		change("DELETE FROM " + TABLE + " WHERE id = ?", id);
	}

	public TollAccount findRecordById(int id) throws DbException {
		ArrayList<TollAccount> found = query("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE id = ?", null, id);
		return found.isEmpty() ? null : found.get(0);
	}

	public TollAccount findRecordByKeys(String hexId, String bank, String account) throws DbException {
		ArrayList<TollAccount> found = query(
				"SELECT " + COLUMNS + " FROM " + TABLE + " WHERE hex_id = ? AND bank = ? AND account = ?", null, hexId,
				bank, account);
		return found.isEmpty() ? null : found.get(0);
	}

	public RecordDetail findAccount(String hexId, String bank, String account) throws DbException {
		TollAccount found = findRecordByKeys(hexId, bank, account);
		if (found == null) {
			return null;
		}
		RecordDetail detail = new RecordDetail();
		// The id comes from statusCode, where query stores column 1.
		detail.id = found.statusCode;
		detail.hexId = found.hexId;
		detail.bank = found.bank;
		detail.account = found.account;
		detail.name = found.name;
		detail.passThrough = found.passThrough;
		detail.rfNumber = found.rfNumber;
		detail.expires = found.expires;
		return detail;
	}

	/** The accounts that meet the filter, ordered by the sort field in the sort mode; each also goes into the list by id. */
	public ArrayList<TollAccount> listRecords(String filter, String sortMode, String sortField,
			Hashtable<Integer, TollAccount> list) throws DbException {
		// sortField must not be null; when it is blank no ORDER BY is added and sortMode is
		// ignored.
		return query("SELECT " + COLUMNS + " FROM " + TABLE + where(filter)
				+ (sortField.trim().equals("") ? "" : " ORDER BY " + sortField + " " + sortMode), list);
	}

	public int countRecords(String filter) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		error = null;
		int count = 0;
		// The filter must not be null, since where trims it; a blank filter counts every row.
		String sql = "SELECT COUNT(*) FROM " + TABLE + where(filter);
		try {
			ps = connection.prepareStatement(sql);
			rs = ps.executeQuery();
			// When the query fails, count stays 0 but checkError throws before it is returned.
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException ex) {
			logger.fatal("count failed: " + sql);
			error = ex;
			errorMessage = "toll accounts not counted: " + ex.getMessage();
		}
		// Closing comes before checkError so the statement is released on failure too.
		close(rs, ps);
		checkError();
		return count;
	}

	private static String where(String filter) {
		return filter.trim().equals("") ? "" : " WHERE " + filter;
	}

	private ArrayList<TollAccount> query(String sql, Hashtable<Integer, TollAccount> list, Object... values)
			throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		error = null;
		ArrayList<TollAccount> accounts = new ArrayList<TollAccount>();
		try {
			ps = prepare(sql, values);
			rs = ps.executeQuery();
			while (rs.next()) {
				TollAccount account = new TollAccount();
				// Column 1 is the id; it goes into statusCode and keys the list, so a later row
				// with the same id replaces the earlier entry there.
				account.statusCode = rs.getInt(1);
				account.hexId = rs.getString(2);
				account.bank = rs.getString(3);
				account.account = rs.getString(4);
				account.name = rs.getString(5);
				account.passThrough = rs.getString(6);
				account.rfNumber = rs.getString(7);
				account.expires = rs.getString(8);
				accounts.add(account);
				if (list != null) {
					list.put(account.statusCode, account);
				}
			}
		} catch (SQLException ex) {
			logger.fatal("query failed: " + sql);
			error = ex;
			errorMessage = "toll accounts not read: " + ex.getMessage();
		}
		close(rs, ps);
		checkError();
		return accounts;
	}

	private void change(String sql, Object... values) throws DbException {
		PreparedStatement ps = null;
		error = null;
		try {
			ps = prepare(sql, values);
			int rows = ps.executeUpdate();
			// Closed and cleared here so close below does not close it twice and ps can hold the
			// COMMIT statement instead.
			ps.close();
			ps = null;
			// Example: with expectedRows 1, a delete that finds no row returns 0 and sends no
			// COMMIT; one that removes a row sends COMMIT on the same connection.
			if (rows > 0 && expectedRows == 1) {
				ps = connection.prepareStatement("COMMIT");
				ps.executeUpdate();
			}
		} catch (SQLException ex) {
			logger.fatal("change failed: " + sql);
			error = ex;
			errorMessage = "toll account not changed: " + ex.getMessage();
		}
		close(null, ps);
		checkError();
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	private void close(ResultSet rs, PreparedStatement ps) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		} catch (SQLException ex) {
			// Keeps the first error, so a failed statement is reported with its own message rather
			// than as a close failure.
			if (error == null) {
				error = ex;
				errorMessage = "statement not closed";
			}
		}
	}

	private void checkError() throws DbException {
		if (error != null) {
			throw new DbException(errorMessage, error);
		}
	}
}
