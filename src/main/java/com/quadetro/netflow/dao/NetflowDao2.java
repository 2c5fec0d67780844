/*
 * Reads flow records through a JDBC connection that must be given with setConnection before any
 * find method runs. Each find method clears lastError and builds SQL from entries of the static
 * strings table, plus any caller values. It maps rows into FlowRecord or IdName objects, or on
 * SQLException logs the statement and stores the exception and a message. It then closes the
 * result set and statement and calls throwPendingError, which turns the stored failure into a
 * DbException. Calls on one instance must not overlap, because lastError and errorMessage are
 * shared unsynchronized fields.
 */
package com.quadetro.netflow.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.IdName;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetflowDao2 {

	/**
	 * Stays null until setConnection is called; a find method run before that fails with a
	 * NullPointerException, which the SQLException handlers do not catch.
	 */
	private Connection connection;

	private static Logger log = LogManager.getLogger(NetflowDao2.class.getName());
	/**
	 * Holds the first failure of the current call; the close helpers leave it alone once it is
	 * set, so a query error is not masked by a later close error.
	 */
	private Exception lastError;
	private String errorMessage;

	public NetflowDao2() {

	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * findById
	 * 
	 * @param id
	 * @return FlowRecord
	 * @throws DbException
	 */

	public FlowRecord findById(int id) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		FlowRecord record = null;

		lastError = null;
		String sql = "";
		try {
			// The id goes into the SQL as decimal text, so id 42 gives strings[1] followed by
			// "42".
			sql = strings[1] + id;
			ps = connection.prepareStatement(sql);
			rs = ps.executeQuery();
			// Only the first row is mapped; if no row matches, the method returns null instead of
			// throwing.
			if (rs.next()) {
				record = new FlowRecord(rs.getInt(strings[38]), rs.getString(strings[9]), rs.getString(strings[2]),
						rs.getString(strings[29]), rs.getInt(strings[8]), rs.getInt(strings[7]), rs.getInt(strings[4]),
						rs.getInt(strings[18]), rs.getInt(strings[28]), rs.getInt(strings[37]), rs.getInt(strings[30]),
						rs.getInt(strings[20]));
			}
		} catch (SQLException ex) {
			log.fatal(strings[40] + sql);
			lastError = ex;
			errorMessage = strings[0];
		}
		// Both objects are closed before any pending error is thrown, and a failing close can
		// itself become the reported error.
		closeResultSet(rs);
		closeStatement(ps);
		throwPendingError();
		return record;
	}

	/**
	 * findRecords builds a query from the given parts and returns all matching
	 * records.
	 * 
	 * @param analysisType
	 * @param fieldName
	 * @param length
	 * @return list of FlowRecord
	 * @throws DbException
	 */
	public ArrayList findRecords(String analysisType, String fieldName, String length) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		FlowRecord record = null;
		DbException[] keys = null;

		keys = FlowRecord6.getKeys();

		ArrayList<FlowRecord> records = new ArrayList<FlowRecord>();

		lastError = null;
		String sql = "";
		try {
			// The three arguments are placed into the SQL text as given, with a single space
			// between fieldName and length.
			sql = strings[36] + analysisType + strings[22] + fieldName + " " + length;
			// A forward-only, read-only cursor reads each row once in order, which is all the loop
			// needs.
			ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			while (rs.next()) {
				record = new FlowRecord(rs.getInt(strings[32]), rs.getString(strings[13]), rs.getString(strings[6]),
						rs.getString(strings[3]), rs.getInt(strings[34]), rs.getInt(strings[17]), rs.getInt(strings[39]),
						rs.getInt(strings[10]), rs.getInt(strings[23]), rs.getInt(strings[24]), rs.getInt(strings[27]),
						rs.getInt(strings[19]));

				records.add(record);
				// When getKeys returned non-null, the method returns right after the first row, so
				// the list holds one record.
				if (keys != null) {
					return records;
				}
			}
		} catch (SQLException ex) {
			log.fatal(strings[35] + sql);
			lastError = ex;
			errorMessage = strings[21];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwPendingError();
		return records;
	}

	/**
	 * findAllById
	 * 
	 * @return map of FlowRecord by id
	 * @throws DbException
	 */
	public HashMap<Integer, FlowRecord> findAllById() throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		FlowRecord record = null;
		DbException[] keys = null;

		keys = FlowRecord6.getKeys();

		// The 10 is only an initial capacity; the map grows as rows are added.
		HashMap<Integer, FlowRecord> recordsById = new HashMap<Integer, FlowRecord>(10);
		String sql = "";
		lastError = null;
		try {
			sql = strings[16];
			ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(strings[32]);
				record = new FlowRecord(id, rs.getString(strings[13]), rs.getString(strings[6]),
						rs.getString(strings[3]), rs.getInt(strings[34]), rs.getInt(strings[17]), rs.getInt(strings[39]),
						rs.getInt(strings[10]), rs.getInt(strings[23]), rs.getInt(strings[24]), rs.getInt(strings[27]),
						rs.getInt(strings[19]));
				// If an id appears twice, the later row replaces the earlier one under that key.
				recordsById.put(id, record);
				if (keys != null) {
					return recordsById;
				}
			}
		} catch (SQLException ex) {
			log.fatal(strings[31] + sql);
			lastError = ex;
			errorMessage = strings[12];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwPendingError();
		return recordsById;
	}

	/**
	 * findAllSummaries retrieves the row key and file name of every record.
	 * 
	 * @return list of IdName
	 * @throws DbException
	 */
	public ArrayList<IdName> findAllSummaries() throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		DbException[] keys = null;
		keys = FlowRecord6.getKeys();
		lastError = null;
		ArrayList<IdName> recordList = new ArrayList<IdName>();

		String sql = "";
		try {
			sql = strings[26];
			ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				int rowKeyId = rs.getInt(strings[5]);
				String fileNameInfo = rs.getString(strings[14]);
				IdName recordEntry = new IdName(rowKeyId, fileNameInfo);
				recordList.add(recordEntry);
				// With non-null keys, only the first summary is returned.
				if (keys != null) {
					return recordList;
				}
			}
		} catch (SQLException ex) {
			log.fatal(strings[15] + sql);
			lastError = ex;
			errorMessage = strings[11];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwPendingError();
		return recordList;
	}

	/**
	 * throwPendingError
	 * 
	 * @throws DbException
	 */
	private void throwPendingError() throws DbException {
		if (lastError != null) {
			// The stored message goes with the original exception as the cause, so callers can
			// reach the driver's SQLException.
			throw (new DbException(errorMessage, lastError));
		}
	}

	/**
	 * closeStatement
	 */
	private void closeStatement(PreparedStatement st) {
		if (st != null) {
			try {
				st.close();
			} catch (SQLException ex) {
				if (lastError == null) {
					lastError = ex;
					errorMessage = strings[33];
				}
			}
		}
	}

	/**
	 * closeResultSet
	 */
	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ex) {
				if (lastError == null) {
					lastError = ex;
					errorMessage = strings[25];
				}
			}
		}
	}

	/**
	 * Returns the string's characters; for a one-character string, that character is XORed with
	 * 0x54 first.
	 */
	private static char[] toChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char) (ac[0] ^ 0x54);
		return ac;
	}

	/**
	 * XORs each character with key ^ r, where r is picked by position mod 7. For example, position
	 * 8 with key 9 uses r = 43, giving mask 34. The interned result lets equal table entries share
	 * one String instance.
	 */
	private static String decode(int key, char[] ac) {
		for (int y = 0; y < ac.length; y++) {
			int r;
			switch (y % 7) {
			case 0:
				r = 5;
				break;
			case 1:
				r = 43;
				break;
			case 2:
				r = 62;
				break;
			case 3:
				r = 55;
				break;
			case 4:
				r = 10;
				break;
			case 5:
				r = 28;
				break;
			default:
				r = 84;
			}
			ac[y] = (char) (ac[y] ^ (key ^ r));
		}
		return (new String(ac)).intern();
	}

	/**
	 * Indexed by the find methods for SQL text, column labels, log prefixes and error messages, so
	 * changing the order breaks every lookup.
	 */
	private static final String[] strings;
	// Decodes the obfuscated string table: two length-prefixed blocks, the first
	// with key 9, the second with key 11
	static {
		String[] table = new String[41];
		int i = 0;
		String s = "";
		int k = s.length();
		int j = 76;
		int key = 9;
		int l = -1;
		while (true) {
			// The pre-increment sets l before l + j is evaluated, so the first pass takes
			// characters 0 to j-1. After l += j, the character at l gives the length of the next
			// entry, which starts right after it.
			table[i++] = decode(key, toChars(s.substring(++l, l + j)));
			l += j;
			// When l reaches the block length, the first block is followed by the second; after
			// the block with key 11, the loop ends.
			if (l < k) {
				j = s.charAt(l);
				continue;
			}
			if (key == 11)
				break;
			s = "";
			k = s.length();
			j = 16;
			key = 11;
			l = -1;
		}
		strings = table;
	}
}
