/*
 * Stores and reads document records and their pages through a JDBC Connection supplied by the
 * caller, taking every SQL text and column label from a static string table built once when the
 * class loads. Each public method clears the shared error field and runs its statements. It
 * records the first SQLException or close failure in error and errorMessage instead of throwing,
 * closes its resources, and then calls checkError to rethrow that failure as a DbException. The
 * lookup and listing methods fill each Document's pages with a separate findPages query once the
 * main result set is closed. setConnection must be called before any query, and error state is
 * shared by every call on one instance.
 */
package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class DocumentRepository {
	/**
	 * Set through setConnection and never closed here, so the caller owns its lifetime.
	 */
	private Connection connection;
	private int timeout = 0;
	/**
	 * Holds the first failure of the current call. It is cleared at the start of each public
	 * method and read by checkError.
	 */
	private Exception error;
	private String errorMessage;

	private static Logger logger = LogManager.getLogger(DocumentRepository.class.getName());

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	/**
	 * Rejects a name that already exists, then runs four statements in a fixed order: strings[69],
	 * the bound insert, strings[27] with statuses appended, and strings[46]. If one statement
	 * fails, the ones after it are skipped.
	 */
	public void insertDocument(
		int id, 
		String name, 
		String desc, 
		int year, 
		String owners, 
		int status,
		String approver,
		int flag,
		String statuses
	) throws DbException {
		// findByName also loads pages and throws its own DbException on a query failure, so a
		// failed lookup stops the method before any write.
		if (findByName(name) != null)
			throw new DbException(strings[6] + name + strings[49]);

		PreparedStatement preparedStmt = null;

		String string1 = null;
		this.error = null;
		string1 = "";
		try {
			string1 = strings[69];
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[18];
			preparedStmt = connection.prepareStatement(string1);
			// JDBC parameter indexes start at 1, and the bind order (id, name, desc, year, owners,
			// status, approver, flag) must match the placeholder order in strings[18].
			int j = Integer.valueOf(1).intValue();
			preparedStmt.setInt(j++, id);
			preparedStmt.setString(j++, name);
			preparedStmt.setString(j++, desc);
			preparedStmt.setInt(j++, year);
			preparedStmt.setString(j++, owners);
			preparedStmt.setInt(j++, status);
			preparedStmt.setString(j++, approver);
			preparedStmt.setInt(j++, flag);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			// statuses is joined to the SQL text as raw text, not bound as a parameter.
			string1 = strings[27] + statuses;
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[46];
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

		} catch (SQLException e) {
			logger.fatal(strings[59] + string1);
			this.error = e;
			this.errorMessage = strings[19] + e.getMessage();
		}
		// On success each statement is already closed, and closing a closed JDBC statement has no
		// effect. After a failure, this closes the statement left open by the failed step.
		closeStatement(preparedStmt);

		checkError();
	}

	public Document findByName(String strName) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Document document = null;

		String string1 = null;
		error = null;
		string1 = "";
		try {
			string1 = strings[22];
			stmt = connection.prepareStatement(string1);
			int i = Integer.valueOf(1).intValue();
			stmt.setString(i++, strName);
			rs = stmt.executeQuery();
			// Only the first matching row is read, and with no row the method returns null.
			if (rs.next()) {
				int id = rs.getInt(strings[8]);
				long t1 = rs.getLong(strings[10]);
				String owners = rs.getString(strings[65]);
				int status = rs.getInt(strings[38]);
				String statitle = rs.getString(strings[25]);
				int statid = rs.getInt(strings[28]);
				long t2 = rs.getLong(strings[5]);
				String title = rs.getString(strings[0]);
				int year = rs.getInt(strings[41]);
				String description = rs.getString(strings[1]);

				document = new Document(id, strName, t1, owners, status, statitle, statid, t2, title, year, description);
			}

		} catch (SQLException e) {
			logger.fatal(strings[20] + string1);
			this.error = e;
			this.errorMessage = strings[40];
		}
		closeResultSet(rs);
		closeStatement(stmt);

		checkError();

		// Pages are fetched only after the result set is closed and any error has been thrown.
		// findPages receives strings[61] followed by the id, so id 42 gives strings[61] + "42".
		if (document != null) {
			document.pages = findPages(strings[61] + document.id);
		}
		return document;
	}

	public Document findById(int id) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Document document = null;

		String string1 = null;
		error = null;
		string1 = "";
		try {
			string1 = strings[36];
			stmt = connection.prepareStatement(string1);
			int i = Integer.valueOf(1).intValue();
			stmt.setInt(i++, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Same columns as findByName, except the name is read from strings[11] because the
				// id is already known.
				String strName = rs.getString(strings[11]);
				long t1 = rs.getLong(strings[10]);
				String owners = rs.getString(strings[65]);
				int status = rs.getInt(strings[38]);
				String statitle = rs.getString(strings[25]);
				int statid = rs.getInt(strings[28]);
				long t2 = rs.getLong(strings[5]);
				String title = rs.getString(strings[0]);
				int year = rs.getInt(strings[41]);
				String description = rs.getString(strings[1]);

				document = new Document(id, strName, t1, owners, status, statitle, statid, t2, title, year, description);
			}

		} catch (SQLException e) {
			logger.fatal(strings[51] + string1);
			this.error = e;
			this.errorMessage = strings[35];
		}
		closeResultSet(rs);
		closeStatement(stmt);

		checkError();

		if (document != null) {
			document.pages = findPages(strings[61] + document.id);
		}
		return document;
	}

	public void updateDocument(
		int id, 
		String name, 
		String desc, 
		int year, 
		String owners, 
		int status,
		String approver,
		int flag, 
		String statuses
	) throws DbException {
		// Unlike insert, the existence check is by id, and the method throws if the record is
		// missing.
		if (findById(id) == null)
			throw new DbException(strings[31] + id + strings[37]);

		PreparedStatement preparedStmt = null;

		String string1 = null;
		this.error = null;
		string1 = "";
		try {
			string1 = strings[69];
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[63];
			preparedStmt = connection.prepareStatement(string1);
			int j = Integer.valueOf(1).intValue();
			preparedStmt.setString(j++, name);
			preparedStmt.setString(j++, desc);
			preparedStmt.setInt(j++, year);
			preparedStmt.setString(j++, owners);
			preparedStmt.setInt(j++, status);
			preparedStmt.setString(j++, approver);
			preparedStmt.setInt(j++, flag);
			// id is bound last, at index 8, after the seven new field values.
			preparedStmt.setInt(j++, id);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			// The id and statuses are appended as text to strings[56] and strings[29], which run
			// between the same opening and closing statements used by insert.
			string1 = strings[56] + id;
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[29] + statuses;
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[46];
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

		} catch (SQLException e) {
			logger.fatal(strings[32] + string1);
			this.error = e;
			this.errorMessage = strings[24] + e.getMessage();
		}
		closeStatement(preparedStmt);

		checkError();
	}

	/**
	 * Runs without checking that the document exists. It uses strings[30] and strings[62] around
	 * two id-based statements instead of the pair used by insert and update.
	 */
	public void deleteDocument(int documentId) throws DbException {
		PreparedStatement preparedStmt = null;

		String string1 = null;
		this.error = null;
		string1 = "";
		try {
			string1 = strings[30];
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[14] + documentId;
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[21] + documentId;
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

			string1 = strings[62];
			preparedStmt = connection.prepareStatement(string1);
			preparedStmt.executeUpdate();
			preparedStmt.close();

		} catch (SQLException e) 
		{
			logger.fatal(strings[70] + string1);  
			this.error = e;
			this.errorMessage = strings[54];
		}
		closeStatement(preparedStmt);

		checkError();
	}

	public ArrayList<Document> listDocuments(String where, String orderBy, String sortOrder, int offset, int limit) 
		throws DbException 
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Document> doclist = new ArrayList<Document>();
		Document document = null;

		String string1 = null;
		this.error = null;
		string1 = "";
		try {
			String limstmt = "";
			// A limit of zero or less adds no clause, so every row is returned and offset is
			// ignored. For example, offset 20 and limit 10 give strings[3] + "20" + strings[44] +
			// "10".
			if (limit > 0) { 	
				limstmt = strings[3] + offset + strings[44] + limit;
			}
			
			// where, orderBy and sortOrder are placed into the SQL text exactly as given.
			string1 = strings[4] + where +  strings[53] + orderBy + " " + sortOrder + " " + limstmt; 
				
			stmt = connection.prepareStatement(string1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// Column labels here differ from those used by findByName and findById, apart from
				// the id and description.
				int id = rs.getInt(strings[8]);
				String name = rs.getString(strings[13]);
				long t1 = rs.getLong(strings[55]);
				String owners = rs.getString(strings[17]);
				int status1 = rs.getInt(strings[52]);
				String statitle = rs.getString(strings[64]);
				int statid = rs.getInt(strings[33]);
				long t2 = rs.getLong(strings[9]);
				String title = rs.getString(strings[34]);
				int year = rs.getInt(strings[7]);
				String description = rs.getString(strings[1]);
				
				document = new Document(id, name, t1, owners, status1, statitle, statid, t2, title, year, description);
				doclist.add(document);
			}
		} catch (SQLException e) {
			logger.fatal(strings[58] + string1);
			this.error = e;
			this.errorMessage = strings[23];
		}
		
		closeResultSet(rs);
		closeStatement(stmt);

		checkError();

		// Runs one extra page query per listed document. An empty result runs none.
		for (int i=0; i < doclist.size(); i++) {
			document = doclist.get(i);
			document.pages = findPages(strings[67] + document.id) ;
		}

		return doclist;
	}

	public int countByName(String findname) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;

		String string1 = null;
		error = null;
		string1 = "";
		try {
			// findname becomes part of the SQL text, followed by a space.
			string1 = strings[2] + findname + " ";
			
			stmt = connection.prepareStatement(string1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			// If the query returns no row, the count stays 0.
			if (rs.next()) {
				count = rs.getInt(strings[39]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[43] + string1);
			this.error = e;
			this.errorMessage = strings[15];
		}
		closeResultSet(rs);
		closeStatement(stmt);

		checkError();

		return count;
	}

	/**
	 * name is a raw SQL fragment placed between strings[42] and strings[12]. The method returns an
	 * empty list when no rows match.
	 */
	public ArrayList<Page> findPages(String name) throws DbException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Page page = null;

		String string1 = null;
		// Safe to clear here because callers invoke this only after their own checkError has
		// already passed.
		this.error = null;
		ArrayList<Page> pglist = new ArrayList<Page>();
		string1 = "";
		try {
			string1 = strings[42] + name + strings[12];
			
			stmt = connection.prepareStatement(string1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();

			while (rs.next()) {
				int pageno = rs.getInt(strings[48]);
				long t1 = rs.getLong(strings[16]);
				String title = rs.getString(strings[60]);
				int status = rs.getInt(strings[47]);
				String return_by = rs.getString(strings[57]);
				
				page = new Page(pageno, t1, title, status, return_by);
				pglist.add(page);
			}
		} catch (SQLException e) {
			logger.fatal(strings[50] + string1);
			this.error = e;
			this.errorMessage = strings[66];
		}
		closeResultSet(rs);
		closeStatement(stmt);

		checkError();

		return pglist;
	}

	// Throws a DbException carrying the error recorded by an earlier step, if any.
	private void checkError() throws DbException {
		if (error != null) 
			throw new DbException(errorMessage, error);
	}

	private void closeConnection(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				if (this.error == null) {
					this.error = e;
					this.errorMessage = strings[45];
				}
			}
		}
	}

	/**
	 * A close failure is recorded only when no earlier error exists, so the first failure is the
	 * one reported.
	 */
	private void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				if (this.error == null) {
					this.error = e;
					this.errorMessage = strings[26];
				}
			}
		}
	}

	/**
	 * Follows the same first-failure-wins rule as closeStatement.
	 */
	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				if (error == null) {
					error = e;
					errorMessage = strings[68];
				}
			}
		}
	}

	private static final String[] strings;
	static {
		// Holds 71 entries, and every SQL text, column label and message in the class is an index
		// into this table.
		String[] decoded = new String[71];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		// The packed data holds length-prefixed chunks in two groups, each decoded with its own key
		outer: while (true) {
			int key = 57;
			// pos starts at -1, so the first chunk begins at 0 with the initial chunkLength. After
			// each chunk, the character at pos gives the next chunk's length, and the increment
			// skips past it. For example, with length 8 the first chunk covers positions 0 to 7,
			// the next length sits at position 8, and the next chunk starts at 9.
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decrypt(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						// The second group, decoded with key 69 at stage 0, ends the whole loop
						// when its data runs out.
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						// When the first group runs out, these lines reset the packed data, length
						// and position for the second group, and the code below switches the key
						// to 69.
						packed = "";
						packedLength = "".length();
						chunkLength = '6';
						pos = -1;
						break;
				}
				key = 69;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}

	private static char[] toChars(String chunk) {
		// toCharArray returns a fresh array, so decrypt can change it in place.
		char[] chars = chunk.toCharArray();
		// single-character chunks carry an extra mask
		if (chars.length < 2) {
			chars[0] ^= 0x19;
		}
		return chars;
	}

	/**
	 * Each character is XORed with key ^ mask, where mask cycles through seven values by position.
	 * For example, with key 57 at position 0 the XOR value is 57 ^ 10 = 51, and position 7 reuses
	 * mask 10.
	 */
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
