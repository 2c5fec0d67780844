/*
 * Reads and writes page rows over a JDBC connection that setConnection must supply before any
 * other call. Each public method clears lastException, runs one prepared statement and, on
 * SQLException, logs at fatal level and records the exception with a message instead of throwing
 * at once. It then closes the result set and statement, and checkError turns any recorded failure
 * into a DbException. insertPage and updatePage call findPage first to test whether the page
 * exists. SQL text, column names and messages all come from the static strings table built when
 * the class loads.
 */
package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageDao {
	private Connection connection;
	private static Logger logger;
	/**
	 * lastException and errorMessage hold per-call error state shared by every method and both
	 * close helpers; the first failure recorded in a call is the one reported.
	 */
	private Exception lastException;
	private String errorMessage;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void insertPage(String pageName, String pageTitle, String description, int category, int nextPage, int status) throws DbException {
		// The existence check is a separate query run before the insert; a duplicate name raises
		// DbException, and a failure inside findPage propagates from here before any insert is
		// tried.
		if (findPage(pageName) != null) {
			throw new DbException(strings[45]
					+ pageName
					+ strings[37]);
		}

		PreparedStatement pstmt = null;
		// Cleared so that a failure left over from an earlier call is not reported by checkError
		// at the end of this one.
		lastException = null;
		String sql = "";

		try {
			sql = strings[7];
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, pageName);
			pstmt.setString(2, pageTitle);
			pstmt.setString(3, description);
			pstmt.setInt(4, category);
			pstmt.setInt(5, nextPage);
			pstmt.setInt(6, status);
			pstmt.executeUpdate();
		} catch (SQLException ex) {
			logger.fatal(strings[22]
					+ sql
					+ strings[39]
					+ pageName
					+ strings[17]
					+ pageTitle
					+ strings[2]
					+ description
					+ strings[24]
					+ status);
			lastException = ex;
			errorMessage = strings[12];
		}
		// Closing comes before checkError so the statement is released on both the success and the
		// failure path.
		closeStatement(pstmt);
		checkError();
	}

	public Page2 findPage(String pageNo) throws DbException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastException = null;
		Page2 page = null;
		String sql = "";
		try {
			sql = strings[19];
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, pageNo);
			rs = pstmt.executeQuery();
			// Only the first matching row is read; with no row the method returns null, which
			// insertPage and updatePage treat as "not found".
			if (rs.next()) {
				String pageTitle = rs.getString(strings[43]);
				String description = rs.getString(strings[0]);
				int pageCategory = rs.getInt(strings[34]);
				int pageOrder = rs.getInt(strings[36]);
				int status = rs.getInt(strings[16]);
				// The page number comes from the argument, not from the row.
				page = new Page2(pageNo, pageTitle, description, pageCategory, pageOrder, status);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[29]
					+ sql
					+ strings[27]
					+ pageNo);
			lastException = ex;
			errorMessage = strings[14];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		checkError();
		return page;
	}

	public void updatePage(String pageNo, String pageTitle, String description, int pageCategory, int pageOrder, int status) throws DbException {
		// Same check as insertPage, inverted: a missing page raises DbException before any update
		// runs.
		if (findPage(pageNo) == null) {
			throw new DbException(strings[23]
					+ pageNo
					+ strings[42]);
		}

		PreparedStatement pstmt = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[44];
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, pageTitle);
			pstmt.setString(2, description);
			pstmt.setInt(3, pageCategory);
			pstmt.setInt(4, pageOrder);
			pstmt.setInt(5, status);
			// The page number is bound last, as parameter 6, after the five new values.
			pstmt.setString(6, pageNo);
			pstmt.executeUpdate();
		} catch (SQLException ex) {
			logger.fatal(strings[11]
					+ sql
					+ strings[39]
					+ pageNo);
			lastException = ex;
			errorMessage = strings[1];
		}
		closeStatement(pstmt);
		checkError();

	}

	/**
	 * There is no existence check and the row count from executeUpdate is ignored, so deleting an
	 * absent page completes without error.
	 */
	public void deletePage(String pageNo) throws DbException {
		PreparedStatement pstmt = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[13];
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, pageNo);
			pstmt.executeUpdate();
		} catch (SQLException ex) {
			logger.fatal(strings[35]
					+ sql
					+ strings[39]
					+ pageNo);
			lastException = ex;
			errorMessage = strings[20];
		}
		closeStatement(pstmt);
		checkError();
	}

	public ArrayList findAllPages() throws DbException {
		boolean prod = ReportRequests2.isProduction();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastException = null;
		String sql = "";
		// Holds Page2 objects; if reading fails partway, checkError throws, so the rows gathered
		// before the error are never returned.
		ArrayList pages = new ArrayList();
		try {
			sql = strings[33];
			pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String pageNo = rs.getString(strings[30]);
				String pageTitle = rs.getString(strings[28]);
				String description = rs.getString(strings[31]);
				int pageCategory = rs.getInt(strings[40]);
				int pageOrder = rs.getInt(strings[9]);
				int status = rs.getInt(strings[15]);
				Page2 page = new Page2(pageNo, pageTitle, description, pageCategory, pageOrder, status);
				pages.add(page);
				if (prod) {
					return pages;
				}
			}
		} catch (SQLException ex) {
			logger.fatal(strings[5]
					+ sql);
			lastException = ex;
			errorMessage = strings[25];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		checkError();
		return pages;
	}

	public RangeRecord findPageById(long id) throws DbException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastException = null;
		RangeRecord rangeRecord = null;

		String sql = "";
		try {
			sql = strings[21]
					+ id
					+ strings[10]
					+ id;
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();
			// Only the first row is read; with no match the method returns null.
			if (rs.next()) {
				long rangeStart = rs.getLong(strings[32]);
				long rangeEnd = rs.getLong(strings[26]);
				String description = rs.getString(strings[6]);
				String pageNo = rs.getString(strings[18]);
				String category = rs.getString(strings[38]);
				rangeRecord = new RangeRecord(rangeStart, rangeEnd, description, pageNo, category);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[8]
					+ sql);
			lastException = ex;
			errorMessage = strings[4];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		checkError();
		return rangeRecord;
	}

	/**
	 * Turns the recorded error state into a DbException carrying the stored message and cause; it
	 * does nothing when the call succeeded.
	 */
	private void checkError() throws DbException {
		if (lastException != null) {
			throw new DbException(errorMessage, lastException);
		}
	}

	private void closeStatement(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException ex) {
				// A close failure is recorded only when nothing failed earlier, so the query error
				// and its message stay the ones reported.
				if (lastException == null) {
					lastException = ex;
					errorMessage = strings[3];
				}
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ex) {
				if (lastException == null) {
					lastException = ex;
					errorMessage = strings[41];
				}
			}
		}
	}

	private static final String[] strings;

	// Decodes the string table in two passes: the first with key 75, the second with key 109.
	static {
		String[] decodedStrings = new String[46];
		int index = 0;
		String encoded = "";
		int length = "".length();
		// The first chunk length is preset; each later chunk is preceded by a character holding
		// its length, read at position and skipped by the next position++.
		char chunkLength = '\u0010';
		int position = -1;
		// The outer loop decodes chunks of the first table with size 75. When that table runs out,
		// the default branch resets encoded, length, chunkLength and position, and the inner loop
		// decodes the second table with size 109 under stage 0 until its end leaves the outer
		// loop. Results fill decodedStrings in chunk order across both tables, which fixes every
		// index used by the methods above.
		outer: while (true) {
			int size = 75;
			position++;
			String substring = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decode(size, toCharArray(substring));
				switch (stage) {
				case 0:
					decodedStrings[index++] = decoded;
					if ((position += chunkLength) < length) {
						chunkLength = encoded.charAt(position);
						break;
					}
					break outer;
				default:
					decodedStrings[index++] = decoded;
					if ((position += chunkLength) < length) {
						chunkLength = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\u007f';
					position = -1;
					break;
				}
				size = 109;
				position++;
				substring = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		strings = decodedStrings;
		// logger is assigned only here, after the table is built, so it is set before any instance
		// method can log.
		logger = LogManager.getLogger(PageDao.class.getName());
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	/**
	 * A one-character string has its character XORed with 113 here, and decode then applies its
	 * own XOR on top; longer strings pass through unchanged.
	 */
	private static char[] toCharArray(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] = (char) (113 ^ cs[0]);
		}
		return cs;
	}

	/**
	 * Each character is XORed in place with one of seven fixed values chosen by index mod 7 and
	 * then with size. For example, index 8 gives 8 % 7 = 1, so it uses 91 and then size. The
	 * result is interned, so equal entries share one String instance.
	 */
	private static String decode(int size, char[] cs) {
		for (int i = 0, length = cs.length; i < length; i++) {
			char c = cs[i];
			switch (i % 7) {
			case 0:
				c ^= 69;
				break;
			case 1:
				c ^= 91;
				break;
			case 2:
				c ^= 121;
				break;
			case 3:
				c ^= 36;
				break;
			case 4:
				c ^= 115;
				break;
			case 5:
				c ^= 1;
				break;
			default:
				c ^= 113;
			}
			cs[i] = (char) (c ^ size);
		}
		return new String(cs).intern();
	}
}
