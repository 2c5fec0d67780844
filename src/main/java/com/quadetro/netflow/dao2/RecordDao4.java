/*
 * Reads and writes records made of an integer id, a token and a name through one JDBC connection,
 * building ProtocolEntry objects from query rows. The SQL text, column labels and error messages
 * all come from a static string table filled when the class loads. Each query method clears
 * lastException, runs a prepared statement and records any SQLException with a message. It then
 * closes the result set before the statement, and checkError throws DbException if an error was
 * recorded. setConnection must be called before any query method.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao4 {
	/**
	 * Set only through setConnection; this class never opens or closes it.
	 */
	private Connection connection;
	private static Logger logger;
	/**
	 * Per-call error state shared by the query methods and the close helpers; checkError turns it
	 * into a DbException.
	 */
	private Exception lastException;
	private String errorMessage;
	/**
	 * SQL text, column labels and message fragments, looked up by fixed index throughout the
	 * class.
	 */
	private static final String[] STRINGS;

	// Decodes the string table, read from two packed chunks of length-prefixed entries.
	static {
		// Holds 44 entries; count advances by one for every decoded entry.
		String[] decoded = new String[44];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = (char) 14;
		int position = -1;
		outer: while (true) {
			// Entries from the first packed source are decoded with key 6 and those from the
			// second with key 78.
			int key = 6;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					// In the second source, the char after each entry gives the next entry's
					// length; reaching the end finishes the whole table.
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						continue outer;
					}
					// The first source is exhausted, so reading switches to the second with a
					// first length of 'K'; position is reset to -1 so the following increment
					// lands on 0.
					packed = "";
					packedLength = "".length();
					chunkLength = 'K';
					position = -1;
					break;
				}
				key = 78;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		STRINGS = decoded;
		// Created only after the table is complete.
		logger = LogManager.getLogger(RecordDao4.class.getName());
	}
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	public void addRecord(int id, String token, String name)
			throws DbException {
		// Looking up the id first turns a duplicate into a DbException carrying the id; findById
		// can itself throw if the lookup fails.
		if (findById(id) != null) {
			throw new DbException(STRINGS[16] + id + STRINGS[12]);
		}
		PreparedStatement stat = null;
		lastException = null;
		String query = "";
		try {
			query = STRINGS[8];
			stat = connection.prepareStatement(query);
			// The parameter order is id, token, name, matching the placeholders of the insert
			// text.
			stat.setInt(1, id);
			stat.setString(2, token);
			stat.setString(3, name);
			stat.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(STRINGS[25] + query + STRINGS[31] + id + STRINGS[5] + token);
			lastException = e;
			errorMessage = STRINGS[23];
		}
		closeStatement(stat);
		checkError();
	}
	public ProtocolEntry findById(int id) throws DbException {
		PreparedStatement statement = null;
		ResultSet result = null;
		lastException = null;
		ProtocolEntry record = null;
		String query = "";
		try {
			query = STRINGS[42];
			statement = connection.prepareStatement(query);
			statement.setInt(1, id);
			result = statement.executeQuery();
			// Only the first matching row is read; with no match the method returns null.
			if (result.next()) {
				String token = result.getString(STRINGS[39]);
				String name = result.getString(STRINGS[27]);
				record = new ProtocolEntry(id, token, name);
			}
		} catch (SQLException e) {
			logger.fatal(STRINGS[19] + query + STRINGS[31] + id);
			lastException = e;
			errorMessage = STRINGS[20];
		}
		closeResultSet(result);
		closeStatement(statement);
		checkError();
		return record;
	}
	public String getNameById(int id) throws DbException {
		PreparedStatement statement = null;
		ResultSet result = null;
		lastException = null;
		// Returned unchanged when no row matches the id.
		String token = "";
		String query = "";
		try {
			query = STRINGS[13];
			statement = connection.prepareStatement(query);
			statement.setInt(1, id);
			result = statement.executeQuery();
			if (result.next()) {
				token = result.getString(STRINGS[39]);
			}
		} catch (SQLException e) {
			logger.fatal(STRINGS[24] + query + STRINGS[31] + id);
			lastException = e;
			errorMessage = STRINGS[3];
		}
		closeResultSet(result);
		closeStatement(statement);
		checkError();
		return token;
	}
	public String getValueByKey(String key)
			throws DbException {
		PreparedStatement statement = null;
		ResultSet result = null;
		lastException = null;
		// Returned unchanged when no row matches the key.
		String token = "";
		String query = "";
		try {
			query = STRINGS[29];
			statement = connection.prepareStatement(query);
			statement.setString(1, key);
			result = statement.executeQuery();
			if (result.next()) {
				token = result.getString(STRINGS[28]);
			}
		} catch (SQLException e) {
			logger.fatal(STRINGS[15] + query + STRINGS[36] + key);
			lastException = e;
			errorMessage = STRINGS[37];
		}
		closeResultSet(result);
		closeStatement(statement);
		checkError();
		return token;
	}
	public int getIdByName(String name)
			throws DbException {
		PreparedStatement statement = null;
		ResultSet result = null;
		lastException = null;
		// Returned unchanged when no row matches the name.
		int id = 0;
		String query = "";
		try {
			query = STRINGS[43];
			statement = connection.prepareStatement(query);
			statement.setString(1, name);
			result = statement.executeQuery();
			if (result.next()) {
				id = result.getInt(STRINGS[18]);
			}
		} catch (SQLException e) {
			logger.fatal(STRINGS[22] + query + STRINGS[5] + name);
			lastException = e;
			errorMessage = STRINGS[6];
		}
		closeResultSet(result);
		closeStatement(statement);
		checkError();
		return id;
	}
	public void updateRecord(int oldId, int newId, String token,
			String name) throws DbException {
		// The update runs only if a row with oldId already exists.
		if (findById(oldId) == null) {
			throw new DbException(STRINGS[17] + oldId + STRINGS[14]);
		}
		PreparedStatement stat = null;
		lastException = null;
		String query = "";
		try {
			query = STRINGS[21];
			stat = connection.prepareStatement(query);
			stat.setInt(1, newId);
			stat.setString(2, token);
			stat.setString(3, name);
			// oldId is bound last and newId first, so a row's id can itself be changed by passing
			// different values.
			stat.setInt(4, oldId);
			stat.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(STRINGS[10] + query + STRINGS[31] + newId + STRINGS[5]
					+ token);
			lastException = e;
			errorMessage = STRINGS[33];
		}
		closeStatement(stat);
		checkError();
	}
	public void deleteRecord(int id) throws DbException {
		PreparedStatement stat = null;
		lastException = null;
		String query = "";
		try {
			query = STRINGS[4];
			stat = connection.prepareStatement(query);
			stat.setInt(1, id);
			// The affected-row count is not read, so deleting an absent id completes without an
			// error.
			stat.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(STRINGS[2] + query + STRINGS[30] + id);
			lastException = e;
			errorMessage = STRINGS[38];
		}
		closeStatement(stat);
		checkError();
	}
	public ArrayList findAll() throws DbException {
		PreparedStatement statement = null;
		boolean debugEnabled = FlowRecord2.isDebugEnabled();
		ResultSet result = null;
		lastException = null;
		ArrayList list = new ArrayList();
		String query = "";
		try {
			query = STRINGS[41];
			// A forward-only, read-only cursor suffices because rows are read once in order.
			statement = connection.prepareStatement(query,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			result = statement.executeQuery();
			while (result.next()) {
				int id = result.getInt(STRINGS[35]);
				String token = result.getString(STRINGS[0]);
				String name = result.getString(STRINGS[27]);
				ProtocolEntry record = new ProtocolEntry(id,
						token, name);
				list.add(record);
				// without the flag, only the first row is returned
				if (!debugEnabled)
					return list;
			}
		} catch (SQLException e) {
			logger.fatal(STRINGS[34] + query);
			lastException = e;
			errorMessage = STRINGS[26];
		}
		closeResultSet(result);
		closeStatement(statement);
		checkError();
		return list;
	}
	public ArrayList search(String condition, String orderBy,
			String direction) throws DbException {
		PreparedStatement statement = null;
		boolean debugEnabled = FlowRecord2.isDebugEnabled();
		ResultSet result = null;
		lastException = null;
		ProtocolEntry record = null;
		ArrayList list = new ArrayList();
		String query = "";
		done: {
			try {
				// Any direction that equals "desc" ignoring case gives "desc", so "DESC" becomes
				// "desc". Every other value, including null, gives "asc".
				query = STRINGS[32] + condition + STRINGS[7] + orderBy + " " + ("desc".equalsIgnoreCase(direction) ? "desc" : "asc");
				statement = connection.prepareStatement(query,
						ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY);
				result = statement.executeQuery();
				while (result.next()) {
					int id = result.getInt(STRINGS[18]);
					String name = result.getString(STRINGS[39]);
					String info = result.getString(STRINGS[27]);
					record = new ProtocolEntry(id, name, info);
					list.add(record);
					// without the flag, only the first row is kept
					if (!debugEnabled)
						break done;
				}
			} catch (SQLException e) {
				logger.fatal(STRINGS[11] + query);
				lastException = e;
				errorMessage = STRINGS[9];
			}
			closeResultSet(result);
			closeStatement(statement);
			checkError();
		}
		// A placeholder entry with id 0 and empty strings stands in for no match, so a successful
		// call never returns an empty list.
		if (list.size() < 1) {
			record = new ProtocolEntry(0, "", "");
			list.add(record);
		}
		return list;
	}
	private void checkError() throws DbException {
		if (lastException != null) {
			// The recorded exception is kept as the cause, and the message comes from whichever
			// step failed first.
			throw new DbException(errorMessage, lastException);
		}
	}
	private void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// A close failure is recorded only when no earlier error exists, so the first
				// failure's message is the one reported.
				if (lastException == null) {
					lastException = e;
					errorMessage = STRINGS[40];
				}
			}
		}
	}
	private void closeResultSet(ResultSet result) {
		if (result != null) {
			try {
				result.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					// A failure while closing the result set gets its own message, distinct from
					// statement close failures.
					errorMessage = STRINGS[1];
				}
			}
		}
	}
	/**
	 * Flips every char in place by XOR with the key combined with a mask that repeats every seven
	 * positions, then returns the interned string.
	 */
	private static String decode(final int key, final char[] in) {

		final int length = in.length;

		for (int index = 0; index < length; ++index) {
			int mask;
			// For example, index 8 gives 8 % 7 = 1 and mask 123; with key 6 the char is XORed with
			// 6 ^ 123 = 125.
			switch (index % 7) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 107;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 122;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 99;
				break;
			}
			in[index] = (char) (in[index] ^ (key ^ mask));
		}
		return new String(in).intern();
	}
	private static char[] toChars(final String text) {
		char[] rv = text.toCharArray();
		// A one-character chunk gets an extra XOR with 0x63 before decode applies its own masks.
		if (rv.length < 2) {
			rv[0] ^= 0x63;
		}

		return rv;
	}
}
