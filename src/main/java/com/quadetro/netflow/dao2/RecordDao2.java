/*
 * Reads and writes rows of id, label and note through a JDBC connection, which must be set with
 * setConnection before any query runs. Each operation clears lastError, keeps the first
 * SQLException with a message from the static strings table, closes its result set and statement,
 * then calls checkError. As a result a failure is thrown as a DbException only after cleanup.
 * insertRecord and updateRecord first call findById to check whether the id exists. The static
 * initializer fills strings and creates the logger before any method can run.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao2 {

	/**
	 * Shared by every operation and never closed by this class.
	 */
	private Connection connection;
	private static Logger logger;
	/**
	 * First failure of the current operation; it is reset at the start of each operation and read
	 * by checkError.
	 */
	private Exception lastError;
	/**
	 * Message for lastError, taken from strings.
	 */
	private String errorMessage;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * Retrieve a record by ID
	 * @param id
	 * @return
	 * @throws DbException
	 */
	public IndexedKeyValue findById(int id) throws DbException {
		IndexedKeyValue record = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastError = null;
		String sql = "";
		try {
			// The SQL text comes from the strings table, and the id is bound to its first
			// parameter.
			sql = strings[2];
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			rs = pstmt.executeQuery();
			// Only the first row is read; with no row the method returns null, and insertRecord
			// and updateRecord depend on that.
			if (rs.next()) {
				String label = rs.getString(strings[12]);
				String note = rs.getString(strings[20]);
				record = new IndexedKeyValue(id, label, note);
			}
		} catch (SQLException sqle) {
			logger.fatal(strings[30] + sql + strings[28] + id);
			lastError = sqle;
			errorMessage = strings[1];
		}
		// Closing comes before checkError so the statement and result set are released even when
		// the query failed.
		closeResultSet(rs);
		closeStatement(pstmt);
		checkError();
		return record;
	}

	/**
	 * Search for all records matching the given condition
	 * @param condition
	 * @param orderBy
	 * @param direction
	 * @param records
	 * @return
	 * @throws DbException
	 */
	public ArrayList<IndexedKeyValue> searchRecords(String condition, String orderBy, String direction, 
			HashMap<String, IndexedKeyValue> records) throws DbException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastError = null;
		// When FlowRecord2.isDebugOff returns true, the loop returns after the first matching row.
		boolean stopEarly = FlowRecord2.isDebugOff();
		ArrayList<IndexedKeyValue> matchList = new ArrayList<IndexedKeyValue>();
		String sql = "";
		try {
			// The text is a stored prefix, then the caller's condition, a stored separator, and
			// orderBy and direction joined by a space; condition and orderBy are inserted as
			// given, not bound as parameters.
			sql = new StringBuilder().append(strings[8]).append(condition).append(strings[22]).append(orderBy).append(" ").append(direction).toString();
			pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(strings[17]);
				String label = rs.getString(strings[12]);
				String note = rs.getString(strings[20]);
				IndexedKeyValue record = new IndexedKeyValue(id, label, note);
				matchList.add(record);
				// Each row is also put into the caller's map by label. If two rows share a label,
				// the map keeps only the later one, while the list keeps both.
				records.put(label, record);
				if (stopEarly) {
					return matchList;
				}
			}
		} catch (SQLException sqle) {
			logger.fatal(strings[0] + sql);
			lastError = sqle;
			errorMessage = strings[7];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		checkError();
		return matchList;
	}

	/**
	 * Load all data into memory
	 * @param records
	 * @throws DbException
	 */
	public ArrayList<IndexedKeyValue> loadAll(HashMap<String, IndexedKeyValue> records) throws DbException {
		PreparedStatement pstmt = null;
		boolean stopEarly = FlowRecord2.isDebugOff();
		ResultSet rs = null;
		lastError = null;
		ArrayList<IndexedKeyValue> indexedList = new ArrayList<IndexedKeyValue>();
		String sql = "";
		try {
			// The column names come from different entries of strings than those used by findById
			// and searchRecords.
			sql = strings[21];
			pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(strings[25]);
				String label = rs.getString(strings[24]);
				String note = rs.getString(strings[29]);
				IndexedKeyValue record = new IndexedKeyValue(id, label, note);
				indexedList.add(record);
				records.put(label, record);
				if (stopEarly) {
					return indexedList;
				}
			}
		} catch (SQLException sqle) {
			logger.fatal(strings[10] + sql);
			lastError = sqle;
			errorMessage = strings[27];
		}
		closeResultSet(rs);
		closeStatement(pstmt);
		checkError();
		return indexedList;
	}
	
	/**
	 * Insert a record in the database
	 * @param id
	 * @param label
	 * @param note
	 * @throws DbException
	 */
	public void insertRecord(int id, String label, String note) throws DbException {
		// Reject an id that already exists
		IndexedKeyValue record = findById(id);
		// A non-null lookup means the id is taken, so the insert is refused before any statement
		// is prepared.
		if (record != null) {
			throw new DbException(strings[11] + id + strings[5]);
		}
		
		PreparedStatement pstmt = null;
		lastError = null;
		String sql = "";
		try {
			sql = strings[26];
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.setString(2, label);
			pstmt.setString(3, note);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			logger.fatal(strings[13] + sql + strings[33] + id + strings[19] + label);
			lastError = sqle;
			errorMessage = strings[9];
		}
		closeStatement(pstmt);
		checkError();
	}

	/**
	 * Can move a row to a new id. Parameters are bound as idNew, label and note, then the old id
	 * for the match.
	 */
	public void updateRecord(int id, int idNew, String label, String note) throws DbException {
		// The record to update must exist
		IndexedKeyValue record = findById(id);
		if (record == null) {
			throw new DbException(strings[3] + id + strings[32]);
		}
		
		PreparedStatement pstmt = null;
		lastError = null;
		String sql = "";
		try {
			sql = strings[34];
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, idNew);
			pstmt.setString(2, label);
			pstmt.setString(3, note);
			pstmt.setInt(4, id);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			logger.fatal(strings[18] + sql + strings[28] + idNew + strings[14] + label);
			lastError = sqle;
			errorMessage = strings[6];
		}
		closeStatement(pstmt);
		checkError();
	}

	/**
	 * Nothing checks first that the row exists, and the update count is ignored, so a missing id
	 * raises no DbException.
	 */
	public void deleteById(int id) throws DbException {
		PreparedStatement pstmt = null;
		lastError = null;
		String sql = "";
		try {
			sql = strings[4];
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			logger.fatal(strings[23] + sql + strings[28] + id);
			lastError = sqle;
			errorMessage = strings[16];
		}
		closeStatement(pstmt);
		checkError();		
	}

	/**
	 * Wraps the recorded failure with its stored message and the original exception as the cause;
	 * does nothing if no failure was recorded.
	 */
	private void checkError() throws DbException {
		if (lastError != null) {
			throw new DbException(errorMessage, lastError);
		}
	}

	private void closeStatement(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				// A close failure is recorded only when nothing failed before it, so an earlier
				// query error is not replaced.
				if (lastError == null) {
					lastError = sqle;
					errorMessage = strings[31];
				}
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException sqle) {
				if (lastError == null) {
					lastError = sqle;
					errorMessage = strings[15];
				}
			}
		}
	}

	/**
	 * Gives decode a char array; a one-character text also has that char XORed with 0x47, and an
	 * empty text throws at chars[0].
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x47;
		}
		return chars;
	}

	// XORs each character with the key combined with a rotating mask
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every seven positions, and positions 3 and 6 both use 71. For
			// example, with key 49, position 0 is XORed with 49 ^ 38 = 23.
			switch (i % 7) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 10;
				break;
			case 3:
				mask = 71;
				break;
			case 4:
				mask = 27;
				break;
			case 5:
				mask = 95;
				break;
			default:
				mask = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	private static final String[] strings;

	// Builds the string table from length-prefixed encoded chunks
	static {
		String[] decoded = new String[35];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Every later chunk length is read from the char just before that chunk; only the first
		// length is given here.
		char chunkLength = '\u001c';
		int offset = -1;
		outer: while (true) {
			int key = 49;
			offset++;
			// offset is incremented past the length char first; starting at -1 makes the first
			// chunk begin at index 0.
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				// Stage -1 decodes with key 49 and returns to the outer loop for each further
				// chunk. When its data ends, it switches to a second block, and stage 0 decodes
				// that block with key 38.
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						break;
					}
					// strings and logger are assigned only after the second block is used up, and
					// then both loops exit.
					strings = decoded;
					logger = LogManager.getLogger(RecordDao2.class.getName());
					break outer;
				default:
					decoded[count++] = value;
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						continue outer;
					}
					// The second block's first chunk length is set here instead of being read from
					// data.
					data = "";
					dataLength = "".length();
					chunkLength = '\t';
					offset = -1;
					break;
				}
				key = 38;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}
}
