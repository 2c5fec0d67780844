/*
 * Runs a fixed set of SQL reads and writes over one JDBC connection, turning rows into FlowRecord5
 * objects, Notice lists, maps, strings, counts and running totals. Every statement text is built
 * from entries of a string table that the static initializer fills when the class loads, sometimes
 * joined with fragments the caller passes in. Each public method follows the same sequence: clear
 * lastError, run the statement, and on SQLException log it and record the error and a message. It
 * then closes the result set and then the statement, and finally calls checkError, which throws
 * DbException if anything was recorded. setConnection must be called before any query method.
 */
package com.quadetro.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao.FlowHelper;
import com.quadetro.netflow.dao.FlowRecord5;
import com.quadetro.netflow.dao2.StatusMessage;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageCache {

	/**
	 * Shared by every method and never opened or closed here; while it is null, each method fails
	 * with a NullPointerException, which is not caught as an SQLException.
	 */
	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Assigned only at the end of the static initializer, after the string table is complete.
	 */
	private static Logger logger;

	/**
	 * Per-call error slot, cleared at the start of each public method and read by checkError;
	 * concurrent calls on one instance would overwrite each other's error.
	 */
	private Exception lastError;

	/**
	 * Message paired with lastError and passed to DbException; it is set only together with
	 * lastError.
	 */
	private String errorMessage;

	public FlowRecord5 loadById(int index) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		this.lastError = null;
		FlowRecord5 record = null;
		String sql = "";
		try {
			// The id is appended to a table entry, so the query returns at most the row with that
			// id; if no row matches, record stays null and null is returned.
			sql = sqlStrings[35] + index;
			ps = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			if (rs.next()) {
				int selector = rs.getInt(sqlStrings[97]);
				String type = rs.getString(sqlStrings[3]);
				int value = rs.getInt(sqlStrings[56]);
				byte quantity = rs.getByte(sqlStrings[63]);
				String text = rs.getString(sqlStrings[4]);
				record = new FlowRecord5(selector, type,
						value, text, quantity);
			}
		} catch (SQLException eSql) {
			// Logs the full SQL text that failed, and defers the throw so the close calls below
			// still run.
			logger.fatal(sqlStrings[19] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[87];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();

		return record;
	}

	public HashMap<Integer, FlowRecord5> loadRecords(String sqlEnd, boolean numericOn)
			throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		this.lastError = null;
		HashMap<Integer, FlowRecord5> records = new HashMap<Integer, FlowRecord5>();
		String sql = "";
		try {
			// The caller's fragment sits between two table entries.
			sql = sqlStrings[9] + sqlEnd + sqlStrings[99];
			ps = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				int index = 0;
				int value = 0;
				String type = null;
				int number = 0;
				byte quantity = 0;
				String text = null;
				index = rs.getInt(sqlStrings[44]);
				// With numericOn false, type and text stay null in every record, and only index,
				// value and quantity are read.
				if (numericOn) {
					type = rs.getString(sqlStrings[43]);
				}
				value = rs.getInt(sqlStrings[30]);
				quantity = rs.getByte(sqlStrings[24]);
				if (numericOn) {
					text = rs.getString(sqlStrings[79]);
				}
				FlowRecord5 record = new FlowRecord5(index, type, value, text, quantity);
				// Rows are keyed by index, so a later row with a duplicate index replaces the
				// earlier one in the map.
				records.put(new Integer(index), record);
			}

		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[34] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[36];
		}

		closeResultSet(rs);
		closeStatement(ps);
		checkError();

		return records;
	}

	public void deleteWhere(String data) throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sqlString = "";
		try {
			// The caller's text is appended after a table entry to complete the statement.
			sqlString = sqlStrings[33] + data;
			ps = this.connection.prepareStatement(sqlString);
			ps.executeUpdate();
			// Closing here and again in closeStatement is harmless, because JDBC ignores close on
			// a statement that is already closed.
			ps.close();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[72] + sqlString);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[55];
		}

		closeStatement(ps);
		checkError();
	}

	public void insertRecord(String column) throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sqlString = "";
		try {
			// The statement text combines the record table name from FlowHelper, the caller's
			// column text and two table entries.
			sqlString = sqlStrings[13] + FlowHelper.getRecordTable() + column + sqlStrings[78];
			ps = this.connection.prepareStatement(sqlString);
			ps.executeUpdate();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[12] + sqlString);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[37];
		}
		closeStatement(ps);
		checkError();
	}

	public int insertEntry(String string, int integer, long t1, int t2, String hash,
			String url, String bool, String commaOrNot) throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sqlString = "";
		int returnValue = -1;
		try {
			// Mixes table entries with the arguments, and with the entry table name twice; url and
			// commaOrNot must not be null, since url.equals is called directly and commaOrNot is
			// concatenated as text.
			sqlString = sqlStrings[16]
					+ FlowHelper.getEntryTable()
					+ commaOrNot
					+ sqlStrings[20]
					+ string
					+ sqlStrings[29]
					+ integer
					+ sqlStrings[95]
					+ t1
					+ sqlStrings[95]
					+ t2
					+ sqlStrings[96] + FlowHelper.getEntryTable() + commaOrNot + sqlStrings[92]
					+ ((url.equals("")) ? "" : (url + "")) + hash + sqlStrings[64]
					+ bool;

			ps = this.connection.prepareStatement(sqlString);
			// Returns the JDBC update count; -1 is never returned, because on failure checkError
			// throws first.
			returnValue = ps.executeUpdate();
			ps.close();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[81] + sqlString);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[53];
		}
		closeStatement(ps);
		checkError();

		return returnValue;
	}

	public void resetTables() throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sqlString = "";
		try {
			sqlString = sqlStrings[6];
			ps = this.connection.prepareStatement(sqlString);
			ps.executeUpdate();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[26] + sqlString);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[57];
		}
		closeStatement(ps);
		checkError();
	}

	public int createTables() throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sqlString = "";
		int returnValue = -1;
		try {
			// Nineteen statements run in a fixed order, and each reuses sqlString, so on failure
			// the log shows the exact statement that failed. Statements that already ran are not
			// undone here.
			sqlString = sqlStrings[41];
			ps = this.connection.prepareStatement(sqlString);
			// Only the last statement's update count survives to be returned.
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[40];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[71];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[54];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[49];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[85];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[46];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[60];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[22];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[94];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[58];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[17];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[10];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[7];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[32];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[28];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[27];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[62];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();

			sqlString = sqlStrings[45];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[5] + sqlString);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[23];
		}
		closeStatement(ps);
		checkError();

		return returnValue;
	}

	public ArrayList<Notice> loadAll() throws DbException {
		ResultSet rs = null;
		PreparedStatement ps = null;
		this.lastError = null;
		ArrayList<Notice> notices = new ArrayList<Notice>();
		String sql = "";
		try {
			sql = sqlStrings[98];
			ps = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				Notice notice = new Notice();
				notice.sequence = rs.getLong(sqlStrings[61]);
				notice.tagName = rs.getString(sqlStrings[88]);
				notice.type = rs.getByte(sqlStrings[70]);
				// The display name comes from a lookup in Notice.TYPE_NAMES keyed by the type byte
				// read above.
				notice.name = Notice.TYPE_NAMES.get(notice.type);
				notice.level = rs.getByte(sqlStrings[68]);
				notice.value = rs.getString(sqlStrings[1]);
				// Rows whose value is null or empty are dropped before any type-specific check.
				if (notice.value == null) {
					continue;
				}
				if (notice.value.equals("")) {
					continue;
				}

				// type 11 carries a numeric value; skip zero and out-of-int-range values
				if (notice.type == 11) {
					// A value that is not a number makes parseLong throw NumberFormatException,
					// which propagates out of this method; for example, "3000000000" parses but
					// exceeds Integer.MAX_VALUE, so that row is skipped.
					long valueL = Long.parseLong(notice.value);
					if (valueL == 0) {
						continue;
					}
					if (valueL > Integer.MAX_VALUE) {
						continue;
					}
				}
				notices.add(notice);
			}
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[82] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[83];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();

		return notices;
	}

	public String loadConcatenated() throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		this.lastError = null;
		String str = "";
		String sql = "";
		try {
			sql = sqlStrings[52];
			ps = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			// Appends each row's column value to str in result order; when there are no rows, the
			// method returns the initial value of str.
			while (rs.next()) {
				String ip = rs.getString(sqlStrings[76]);
				str = str + ((str.equals("")) ? "" : "")
						+ "" + ip + "";
			}
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[48] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[93];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return str;
	}

	public void purgeOld() throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sql = "";
		try {
			// Two statements run in sequence; if the first fails, the second never runs, and the
			// log shows the first.
			sql = sqlStrings[51];
			ps = this.connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();

			sql = sqlStrings[89];
			ps = this.connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[74] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[50];
		}
		closeStatement(ps);
		checkError();
	}

	public int updateRecord(long recordId, int hash, int url, String bool, String commaOrNot,
			String data) throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sqlString = "";
		int returnValue = -1;

		try {
			// commaOrNot and bool go in as text, and hash, url and data are spliced in, so
			// commaOrNot must not be null.
			sqlString = sqlStrings[18]
					+ hash
					+ sqlStrings[67]
					+ url
					+ sqlStrings[31]
					+ ((commaOrNot.equals("")) ? "" : (commaOrNot
							+ "")) + bool + sqlStrings[86] + data
					+ sqlStrings[65];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[59] + sqlString);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[8];
		}
		closeStatement(ps);
		checkError();
		return returnValue;
	}

	public int deleteAll() throws DbException {
		PreparedStatement ps = null;
		this.lastError = null;
		String sqlString = "";
		int returnValue = -1;
		try {
			sqlString = sqlStrings[69];
			ps = this.connection.prepareStatement(sqlString);
			returnValue = ps.executeUpdate();
			ps.close();
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[25] + sqlString);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[15];
		}
		closeStatement(ps);
		checkError();
		return returnValue;
	}

	/*
	 * Adds each row's quantity to the total slot of the highest level its
	 * type reaches.
	 */
	public void addCounts(String[] totals) throws DbException {
		ResultSet rs = null;
		PreparedStatement ps = null;
		this.lastError = null;
		ArrayList<Notice> notices = new ArrayList<Notice>();
		String sql = "";
		try {
			sql = sqlStrings[14];
			ps = this.connection.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				// totals must hold decimal strings at indexes 1 to 3. Thresholds are tested in the
				// order HIGH, MEDIUM, LOW, so each row adds to the first slot whose threshold its
				// type meets; types below LOW are ignored and slot 0 is never touched. Example:
				// totals[2] is "5", a row's type meets MEDIUM but not HIGH and its quantity is 3,
				// so totals[2] becomes "8".
				int type1 = rs.getInt(sqlStrings[0]);
				int quantity1 = rs.getInt(sqlStrings[66]);

				if (type1 >= StatusMessage.LEVEL_HIGH) {
					// A slot that does not parse as an int throws NumberFormatException, which
					// propagates to the caller.
					totals[3] = Integer
							.parseInt(totals[3]) + quantity1 + "";
				} else if (type1 >= StatusMessage.LEVEL_MEDIUM) {
					totals[2] = Integer
							.parseInt(totals[2]) + quantity1 + "";
				} else if (type1 >= StatusMessage.LEVEL_LOW) {
					totals[1] = Integer
							.parseInt(totals[1]) + quantity1 + "";
				}
			}
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[39] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[91];
		}

		closeResultSet(rs);
		closeStatement(ps);
		checkError();
	}

	public void addTotals(String[] totals, int day, String type, String quantity, String data)
			throws DbException {
		ResultSet rs = null;
		PreparedStatement ps = null;
		this.lastError = null;
		ArrayList<Notice> notices = new ArrayList<Notice>();
		String sql = "";
		try {

			// type, quantity and data are spliced into the query text.
			sql = sqlStrings[75] + type + ""
					+ quantity + sqlStrings[73] + data;
			ps = this.connection.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				int quantity1 = rs.getInt(sqlStrings[38]);
				// Every row's quantity is added to slot 4, so totals needs at least five entries;
				// for example, "10" plus rows of 2 and 5 becomes "17".
				totals[4] = Integer.parseInt(totals[4]) + quantity1 + "";
			}
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[47] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[90];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
	}

	public long queryCount(boolean orCounter) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		this.lastError = null;
		long quantity = 0;
		String sql = "";
		try {
			// The flag picks one of two count queries; both read the same result column.
			if (orCounter) {
				sql = sqlStrings[11];

			} else {
				sql = sqlStrings[42];
			}

			ps = this.connection.prepareStatement(sql);
			rs = ps.executeQuery();
			// Only the first row is read; if there is no row, 0 is returned.
			if (rs.next()) {
				quantity = rs.getLong(sqlStrings[2]);
			}
		} catch (SQLException eSql) {
			logger.fatal(sqlStrings[84] + sql);
			this.lastError = eSql;
			this.errorMessage = sqlStrings[77];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return quantity;
	}

	/**
	 * Converts the recorded error into DbException with its message, so a method that returns
	 * normally has had no SQLException from its statement or from closing.
	 */
	private void checkError() throws DbException {
		if (this.lastError != null) {
			throw new DbException(this.errorMessage, this.lastError);
		}
	}

	/**
	 * A close failure is recorded only when no earlier error exists, so the first failure's
	 * message is kept; a recorded close failure still makes checkError throw.
	 */
	private void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException nestedError) {
				if (this.lastError == null) {
					this.lastError = nestedError;
					this.errorMessage = sqlStrings[21];
				}
			}
		}
	}

	/**
	 * Same rule as closeStatement: a close error never replaces an error already recorded.
	 */
	private void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException nestedError) {
				if (this.lastError == null) {
					this.lastError = nestedError;
					this.errorMessage = sqlStrings[80];
				}
			}
		}
	}

	/**
	 * Filled once by the static initializer with up to 100 entries, and indexed by fixed positions
	 * throughout the class.
	 */
	private static final String[] sqlStrings;

	// Decodes the string table from length-prefixed encoded chunks.
	static {
		// The encoded text is read as chunks, each prefixed by one char giving the chunk's length;
		// the first chunk's length is set directly to 12 before the loop. Chunks of the first
		// encoded text are decoded with key 92, and after that text runs out the loop switches to
		// a second encoded text, whose chunks are decoded with key 122. Decoded strings fill the
		// array in order.
		String[] decoded = new String[100];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\f';
		int position = -1;
		outer: while (true) {
			int key = 92;
			position++;
			// position first moves past the length char, then the chunk is cut out and decoded.
			String part = encoded.substring(position, position + partLength);
			int pass = -1;
			while (true) {
				String clear = xorDecode(key, splitChars(part));
				switch (pass) {
					case 0:
						// This is the second-text path: when no length char remains, the table and
						// the logger are published, and the loop ends.
						decoded[count++] = clear;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							break;
						}
						sqlStrings = decoded;
						logger = LogManager.getLogger(PageCache.class.getName());
						break outer;
					default:
						// First-text path: if more chunks remain, continue outer restarts with key
						// 92 and skips the next length char; otherwise the state is reset for the
						// second text, and the code below reads its first chunk with key 122.
						decoded[count++] = clear;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						partLength = '\u00aa';
						position = -1;
						break;
				}
				key = 122;
				position++;
				part = encoded.substring(position, position + partLength);
				pass = 0;
			}
		}
	}

	/**
	 * Returns the chunk's chars for in-place decoding, and XORs a one-char chunk with an extra
	 * 0x5f first.
	 */
	private static char[] splitChars(String input)
		{
			char[] chars = input.toCharArray();
			int length = chars.length;
			if (length < 2) { chars[0] ^= 0x5f; }
			return chars;
		}
	/**
	 * XORs each char with the key combined with one of seven masks chosen by index mod 7, so index
	 * 7 reuses the mask of index 0. The result is interned, so equal table entries share one
	 * String instance.
	 */
	private static String xorDecode(int key, char[] chars)
		{
			int length = chars.length;
			for(int index=0;index<length;index++)
			{
				chars[index] ^= key ^ (index%7==0 ? 0x4 : index%7==1 ? 0x4e : index%7==2 ? 0x49 : index%7==3 ? 0x1 : index%7==4 ? 0x65 : index%7==5 ? 0x4a : 0x5f);
			}
			return new String(chars).intern();
		}
}
