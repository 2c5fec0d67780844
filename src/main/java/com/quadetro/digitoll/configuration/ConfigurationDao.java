/*
 * Reads and writes configuration records over a JDBC connection given through setConnection, which
 * must be set before any other call. Each public method resets the shared lastException and
 * errorMessage, runs its statement, closes its resources through closeStatement and
 * closeResultSet, then calls throwIfError so that any recorded failure surfaces as a DbException.
 * insertConfig and updateConfig first check for the record through findConfig. The three write
 * methods may run a second fixed statement when expectedUpdates is 1. SQL fragments, column names
 * and messages all come from the strings table built once in the static initializer.
 */
package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigurationDao {
	private Connection connection;
	/**
	 * Together with lastException this holds the first failure of the current call; both are reset
	 * by each public method and read by throwIfError, so every call on one instance shares them.
	 */
	private String errorMessage;
	private Exception lastException;
	/**
	 * When 1, each write that changes at least one row is followed by a second fixed statement;
	 * the default 0 skips it.
	 */
	private int expectedUpdates = 0;
	private static Logger logger;
	/**
	 * Read at fixed indexes 0 to 59 for SQL text, column names and messages; filled by the static
	 * initializer.
	 */
	private static final String[] strings;

	public void setConnection(Connection conn) {
		connection = conn;
	}

	public void setExpectedUpdates(int updates) {
		expectedUpdates = updates;
	}

	public void insertConfig(String alias, long sortId, String data, String user,
				String createson, String recid) throws DbException {

		// A matching record that already exists stops the insert before any SQL runs.
		ConfigRecord cr = findConfig(alias, sortId, createson, recid);
		if (cr != null)
			throw new DbException(strings[47] + data + strings[21]);

		PreparedStatement pstmt = null;
		String sql = "";
		lastException = null;

		try {
			sql = strings[44] + sortId + strings[32] +
				"?" + strings[22] + "?" +
				strings[33] + "?" + strings[3];

			// Only user, createson and recid are bound; sortId goes into the SQL text directly.
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, user);
			pstmt.setString(2, createson);
			pstmt.setString(3, recid);
			int updates = pstmt.executeUpdate();
			pstmt.close();
			// updates is the row count from executeUpdate, so an insert that changed no rows skips
			// the follow-up statement.
			if (updates > 0 && expectedUpdates==1) {
				sql = strings[43];
				pstmt = connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();
			}

		} catch (SQLException se) {
			logger.fatal(strings[4] + sql);
			lastException = se;
			errorMessage = strings[15] + se.getMessage();
		}
		// Under JDBC, closing an already closed statement has no effect, so this also covers the
		// path where the catch ran before the explicit close.
		closeStatement(pstmt);
		throwIfError();
	}

	public ConfigRecord findConfig(String alias, long sortId, String createson, String recid)  throws DbException {

		String sql = "";
		PreparedStatement pstmt = null;
		ConfigRecord cr = null;
		ResultSet rs = null;
		lastException = null;

		try {
			sql = strings[2] + "?" + strings[36] + sortId;

			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, createson);
			rs = pstmt.executeQuery();
			// Only the first row is used; with no row cr stays null, which insertConfig and
			// updateConfig read as not found.
			if (rs.next()) {
				String name = rs.getString(strings[23]);
				// A non-empty alias replaces the stored name with the sort id as text, e.g. sortId
				// 42 gives name "42".
				if (!alias.equals(""))
					name = sortId + "";
				long id = rs.getLong(strings[24]);
				String key = rs.getString(strings[30]);
				long stamp = rs.getLong(strings[6]);
				long uid = rs.getLong(strings[8]);
				String type = rs.getString(strings[51]);

				cr = new ConfigRecord(sortId, name, id, key, stamp, createson, uid, recid, type);
			}
		} catch (SQLException se) {
			logger.fatal(strings[13] + sql);
			lastException = se;
			errorMessage = strings[0];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		throwIfError();

		return cr;	
	}

	public void updateConfig(String alias, String user, String createson, String recid, String name,
					long id, String key, long uid, String type, String newName) throws  DbException {

		// user is passed in the createson position, so the existence check matches on id and user;
		// a missing record raises DbException before any update.
		ConfigRecord cr = findConfig(alias, id, user, recid);
		if (cr == null) {
			throw new DbException(strings[28] + key + strings[46]);
		}

		PreparedStatement pstmt = null;
		String sql = "";
		lastException = null;

		try {
			sql = strings[26]  + uid +
			strings[9] + "?" +
			strings[42] + "?" +
			strings[17] + "?" +
			strings[54] + "?" +
			strings[14] + "?" +
			strings[49] + id;

			// Bind order follows the placeholders: newName, createson, name, user, recid; uid and
			// id are concatenated into the text.
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, newName);
			pstmt.setString(2, createson);
			pstmt.setString(3, name);
			pstmt.setString(4, user);
			pstmt.setString(5, recid);
			int updates = pstmt.executeUpdate();
			pstmt.close();
			if (updates > 0 && expectedUpdates==1) {
				sql = strings[18];
				pstmt = connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();
			}

		} catch (SQLException se) {
			logger.fatal(strings[27] + sql);
			lastException = se;
			errorMessage = strings[50] + se.getMessage();
		}
		closeStatement(pstmt);
		throwIfError();
	}

	public ArrayList<ConfigRecord> listConfigs(String alias, String user, String orderby,
					String whereClause, long first, long rows) throws DbException {

		String pageSQL = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ConfigRecord> list = new ArrayList<ConfigRecord>();
		lastException = null;
		String sql = "";

		try {
			// Paging is added only for a positive rows value; with rows 0 or negative every
			// matching row is returned and first is ignored.
			if (rows>0)
				pageSQL = strings[1] + first + strings[53] + rows;

			// whereClause only picks the sort direction: trimmed and compared ignoring case,
			// "desc" or " DESC " gives desc, anything else, including empty, gives asc.
			sql = strings[56] + user + strings[12] + orderby + " " + (whereClause.trim().equalsIgnoreCase("desc") ? "desc" : "asc") + pageSQL;
			pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);		
			rs = pstmt.executeQuery();
			while (rs.next()) {
				long sortEntry = rs.getLong(strings[11]);
				String name = rs.getString(strings[19]);
				// Same alias rule as findConfig: a non-empty alias turns the name into the sort
				// entry as text.
				if (!alias.equals(""))
					name = sortEntry+"";
				long entryId = rs.getLong(strings[20]);
				String data = rs.getString(strings[16]);
				long entryDate = rs.getLong(strings[55]);
				String infoType = rs.getString(strings[39]);
				long ownerId = rs.getLong(strings[48]);
				String owner = rs.getString(strings[40]);
				String query = rs.getString(strings[57]);

				ConfigRecord cr = new ConfigRecord(sortEntry, name, entryId, data, entryDate, infoType,
								ownerId, owner, query);
				list.add(cr);
			}
		} catch (SQLException se) {
			logger.fatal(strings[5] + sql);
			lastException = se;
			errorMessage = strings[31];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		throwIfError();

		return list;
	}

	public long countConfigs(String whereClause) throws DbException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		long result = 0;
		String sql = "";
		lastException = null;

		try {
			sql = strings[45] + whereClause;
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();
			// With no result row the count stays 0.
			if (rs.next())
				result = rs.getLong(strings[59]);
		} catch (SQLException sqe) {
			logger.fatal(strings[35] + sql);
			lastException = sqe;
			errorMessage = strings[41];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		throwIfError();
      
		return result;
	}

	/**
	 * Throws only when a step of this call recorded an exception, carrying that step's message and
	 * cause.
	 */
	private void throwIfError() throws DbException {
		if (lastException != null)
			throw new DbException(errorMessage, lastException);
	}

	private void closeStatement(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				// A close failure is recorded only if nothing failed earlier, so the first error
				// of a call is the one reported.
				if (lastException == null) {
					lastException = sqle;
					errorMessage = strings[34];
				}
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException sqle) {
				// Same first-error rule as closeStatement.
				if (lastException == null) {
					lastException = sqle;
					errorMessage = strings[58];
				}
			}
		}
	}

	public void deleteConfig(long sortId, String userId, String createson, String recid) throws DbException {
		PreparedStatement pstmt = null;
		String sql = "";
		lastException = null;

		try {
			// Binds createson and recid; sortId goes into the text of both the delete and the
			// follow-up statement.
			sql = strings[38] + "?" +strings[37] + "?" + strings[29] + sortId;
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, createson);
			pstmt.setString(2, recid);
			int updates = pstmt.executeUpdate();
			pstmt.close();
			if (updates > 0 && expectedUpdates==1) {
				sql = strings[25] + sortId + strings[7];
				pstmt = connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();
			}
		} catch (SQLException sqle) {
			logger.fatal(strings[10] + sql);
			lastException = sqle;
			errorMessage = strings[52];
		}
		closeStatement(pstmt);
		throwIfError();
	}

	// builds the string table from the encoded, length-prefixed chunks
	static {
		String[] strs = new String[60];
		int n = 0;
		String string = "";
		int len = string.length();
		// chOff is a char used as a number: its code gives the length of the next chunk, and the
		// character right after each chunk gives the length of the one after it.
		char chOff = '4';
		int val = -1;
		outer:
		while (true) {
			// The first source string is read with key 117; stage -1 sends each chunk to the
			// default branch, which moves on to the next chunk of the same string.
			int key = 117;
			val++;
			String part = string.substring(val, val + chOff);
			int stage = -1;
			while (true) {
				String assign = xorDecode(key, toChars(part));
				switch (stage) {
				case 0:
					strs[n++] = assign;
					if ((val += chOff) < len) {
						chOff = string.charAt(val);
						break;
					}
					break outer;
				default:
					strs[n++] = assign;
					if ((val += chOff) < len) {
						chOff = string.charAt(val);
						continue outer;
					}
					// When the first string runs out, the second one starts with length '3' and
					// key 10, and stage 0 takes over until it also runs out, which ends the outer
					// loop.
					string = "";
					len = string.length();
					chOff = '3';
					val = -1;
					break;
				}
				key = 10;
				val++;
				part = string.substring(val, val + chOff);
				stage = 0;
			}
		}
		strings = strs;
		// The logger is assigned only after the table is complete.
		logger = LogManager.getLogger(ConfigurationDao.class.getName());
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A single-character chunk is first XORed with 106, on top of the per-position masks in
		// xorDecode.
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 106);
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			// The mask repeats every 7 positions, e.g. index 8 gives 8 % 7 = 1 and mask 85; each
			// char is XORed with both key and mask.
			int mask = switch (i % 7) {
				case 0 -> 42;
				case 1 -> 85;
				case 2 -> 2;
				case 3 -> 74;
				case 4 -> 5;
				case 5 -> 55;
				default -> 106;
			};
			chars[i] = (char) (chars[i] ^ key ^ mask);
		}
		// intern returns the pooled instance shared by all equal strings.
		return new String(chars).intern();
	}
}
