/*
 * Reads and writes rows that pair a short code with a name over a JDBC connection given through
 * setConnection, which must be called before any query. Each public method clears lastException
 * and runs one prepared statement whose SQL and column labels come from STRINGS. It records any
 * SQLException with a message, closes its resources, then calls checkError, which raises a
 * recorded failure as DbException. insert and update first call findRecord to refuse a duplicate
 * or missing code.
 */
package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao3 {
	
	private Connection connection; 
	private static Logger logger;
	/**
	 * Error state shared by all methods of an instance. A failed call or close sets it, checkError
	 * reads it, and each public method clears it at its start.
	 */
	private Exception lastException;
	private String errorMessage;
	
	/**
	 * Assigned only at the end of the static block below. Every SQL statement, column label and
	 * message in this class is an index into it.
	 */
	private static final String[] STRINGS;	
	static {
		// Decodes the encrypted string table in length-prefixed chunks, then sets up the logger
		String[] decrypted = new String[30];
		int index = 0;
		String data = "";
		int length = ""
				.length();
		char chunkLength = '/';
		int offset = -1;
		// Each chunk's length is the char just before it. The first segment is read with key 72.
		// When it runs out, the loop switches to the second segment with key 62 and stage 0. Only
		// when that segment is exhausted are STRINGS and the logger assigned.
		outer: while (true) {
			int key = 72;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String plain = decrypt(key, toChars(chunk));
				switch (stage) {
				case 0:
					decrypted[index++] = plain;
					if ((offset += chunkLength) < length) {
						chunkLength = data.charAt(offset);
						break;
					}
					STRINGS = decrypted;
					logger = LogManager.getLogger(RecordDao3.class.getName());
					break outer;
				default:
					decrypted[index++] = plain;
					if ((offset += chunkLength) < length) {
						chunkLength = data.charAt(offset);
						continue outer;
					}
					data = "";
					length = ""
							.length();
					chunkLength = '9';
					offset = -1;
					break;
				}
				key = 62;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}
	
	public void setConnection(Connection connection) {		
		this.connection = connection;
	}

	/**
	 * Throws before touching the table when findRecord already finds the code. The prepared
	 * parameters are bound as code, then name.
	 */
	public void insert(short code, String name) throws DbException {		
		CodeLabel codeLabel = findRecord(code);
		if (codeLabel != null)
			throw new DbException(STRINGS[13] + code + STRINGS[6]);
		PreparedStatement statement = null;
		lastException = null;
		String sql = "";		
		try {			
			sql = STRINGS[15];
			statement = connection.prepareStatement(sql);
			statement.setShort(1, code);
			statement.setString(2, name);
			statement.executeUpdate();		
		} catch (SQLException e) {
			logger.fatal(STRINGS[14] + sql + STRINGS[2] + code + STRINGS[1] + name);
			lastException = e;
			errorMessage = STRINGS[7];
		}		
		closeStatement(statement);		
		checkError();
	}	

	public CodeLabel findRecord(short code) throws DbException {		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		CodeLabel codeLabel = null;
		String sql = "";
		try {				
			sql = STRINGS[29];
			statement = connection.prepareStatement(sql);			
			statement.setShort(1, (short) code);
			resultSet = statement.executeQuery();	
			// Only the first matching row is used. With no row the method returns null, which
			// insert and update rely on.
			if (resultSet.next()) {               
				String name = resultSet.getString(STRINGS[17]);                
				codeLabel = new CodeLabel(code, name);
			}				
		} catch (SQLException e) {			
			logger.fatal(STRINGS[23] + sql + STRINGS[9] + code);
			lastException = e;
			errorMessage = STRINGS[19];
		}
		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return codeLabel;	
	}

	public String findName(short code) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		String name = null;
		String sql = "";
		try {			
			sql = STRINGS[12];
			statement = connection.prepareStatement(sql);			
			statement.setShort(1, (short) code);
			resultSet = statement.executeQuery();	
			if (resultSet.next()) {             
				name = resultSet.getString(STRINGS[18]);                
			}				
		} catch (SQLException e) {
			logger.fatal(STRINGS[10] + sql + STRINGS[2] + code);
			lastException = e;
			errorMessage = STRINGS[22];
		}
		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return name;	
	}
	
	/**
	 * Throws before any SQL when findRecord finds no row for the code. Binds name as the first
	 * parameter and code as the second.
	 */
	public void update(short code, String name) throws DbException {
		CodeLabel codeLabel = findRecord(code);
		if (codeLabel == null)
			throw new DbException(STRINGS[20] + code + STRINGS[3]);
		PreparedStatement statement = null;
		lastException = null;
		String sql = "";
		try {				
			sql = STRINGS[24];
			statement = connection.prepareStatement(sql);		
			statement.setString(1, name);
			statement.setShort(2, code);
			statement.executeUpdate();			
		} catch (SQLException e) {			
			logger.fatal(STRINGS[27] + sql + STRINGS[2] + code);
			lastException = e;
			errorMessage = STRINGS[26];
		}	
		closeStatement(statement);
		checkError();
	}

	/**
	 * Unlike update, it checks nothing beforehand, so an absent code just runs the statement and
	 * returns unless the statement itself fails.
	 */
	public void remove(short code) throws DbException {		
		PreparedStatement statement = null;
		lastException = null;		
		String sql = "";
		try {			
			sql = STRINGS[21];
			statement = connection.prepareStatement(sql);
			statement.setShort(1, code);
			statement.executeUpdate();			
		} catch (SQLException e) {
			logger.fatal(STRINGS[5] + sql + STRINGS[2] + code);
			lastException = e;
			errorMessage = STRINGS[28];
		}
		closeStatement(statement);
		checkError();						
	}
	
	/**
	 * Returns a raw list of CodeLabel objects, empty when there are no rows. Rows are read once in
	 * order, so a forward-only, read-only cursor is enough. On failure the partly filled list is
	 * dropped, because checkError throws.
	 */
	public ArrayList findAll() throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList recordList = new ArrayList();
		String sql = "";
		try {
			sql = STRINGS[11];
			statement = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);		
			resultSet = statement.executeQuery();			
			while (resultSet.next()) {
				short code = resultSet.getShort(STRINGS[16]);
				String name = resultSet.getString(STRINGS[18]);
				CodeLabel record = new CodeLabel(code, name);
				recordList.add(record);
			}			
		} catch (SQLException e) {
			logger.fatal(STRINGS[8] + sql);
			lastException = e;
			errorMessage = STRINGS[0];
		}
		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return recordList;
	}		
		
	private void checkError() throws DbException {			
		if (lastException != null)
			throw new DbException(errorMessage, lastException);		
	}
	
	private void closeStatement(PreparedStatement statement) {

		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// A close failure is recorded only when no earlier error exists, so checkError
				// reports the query's own error and message.
				if (lastException == null) {
					lastException = e;
					errorMessage = STRINGS[25];
				}
			}
		}
	}

	private void closeResultSet(ResultSet resultSet) {

		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = STRINGS[4];
				}
			}
		}
	}

	/**
	 * A one-char chunk has its single char flipped with 0x10 before decryption; longer chunks pass
	 * through unchanged.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x10;
		}
		return chars;
	}

	/**
	 * XORs each char with the key combined with a mask that repeats every seven positions. It then
	 * interns the result, so equal table entries share one instance.
	 */
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 3;
				break;
			case 3:
				mask = 43;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 28;
				break;
			default:
				mask = 16;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
