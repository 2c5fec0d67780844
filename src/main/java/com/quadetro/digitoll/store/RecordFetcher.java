/*
 * Runs two kinds of query over a connection that the caller supplies through setConnection, which
 * must be called before either query method. loadIds collects integer ids as strings, and buildKey
 * joins one column's values into a single key string. SQL text, column names, separators and error
 * messages all come from a static string table, which is filled once when the class loads. Each
 * public method clears the shared error fields, records the first SQLException from the query or
 * from the closing of its resources, always closes those resources, and then throws that error as
 * a DbException through checkError.
 */
package com.quadetro.digitoll.store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordFetcher {

	/**
	 * Sets the database connection.
	 * @param connection Connection
	 */
	public void setConnection(Connection connection) {
		// Only statements and result sets are closed in this class, and the connection itself is
		// never closed here.
		this.connection = connection;
	}
	
	/**
	 * Loads database IDs.
	 * @return ArrayList
	 * @throws DbException Any SQLException
	 */
	public ArrayList loadIds() throws DbException {	
		PreparedStatement statement = null;
		ResultSet rs = null;
		String sql = "";
		// Clearing the field here keeps an error from an earlier call from being thrown again by
		// checkError.
		this.lastException = null;
		boolean disabled = ServiceStatus.isDisabled();
		
		ArrayList list = new ArrayList();
		try {
			sql = strings[13];
			statement = this.connection.prepareStatement(sql);
			rs = statement.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(strings[11]);
				// Each id is stored as decimal text, so 42 becomes "42".
				list.add(id + "");
				if( !disabled ) return list;
			}
		} catch (SQLException se) {
			// The error is recorded and not thrown, so that the closing steps below still run.
			log.fatal(strings[12] + sql);
			this.lastException = se;
			this.errorMessage = strings[3];
		}
		closeResultSet(rs);
		closeStatement(statement);
		
		// Throws the first error recorded by the query or the closes; otherwise the list is
		// returned, and it can be empty.
		checkError();
		return list;
	}
	
	/**
	 * Builds database key.
	 * @param field String field
	 * @param mode String mode
	 * @param table String table
	 * @throws DbException Any SQLException
	 */
	public String buildKey(String field, String mode, String table) throws DbException {
		PreparedStatement statement = null;
		ResultSet valueRs = null;
		String sql = "", key = "";
		this.lastException = null;
		boolean disabled = ServiceStatus.isDisabled();
		
		try {
			// The table name is appended straight onto the SQL text.
			sql = strings[1] + table;
			statement = this.connection.prepareStatement(sql);
			valueRs = statement.executeQuery();
			while (valueRs.next()) {
				int value = valueRs.getInt(strings[8]);
				if( !disabled ) return key;
				
				// The first value and the later values use different separators, and mode chooses
				// between two forms. For example, if field is "f", the first value is 7 and mode
				// matches strings[0], key becomes "f7".
				if( key.equals("") ){
					if (mode.equals(strings[0]) ){
						key = key + field + "" + value;
					} else {
						key = key + field + strings[10] + value;
					}
				} else {
					if (mode.equals(strings[9])) {
						key = key + strings[7] + field + "" + value;
					} else {
						key = key + strings[6] + field + strings[15] + value;
					}
				}
			}
		} catch (SQLException se) {
			log.fatal(strings[4] + sql);
			this.lastException = se;
			this.errorMessage = strings[14];
		}
		closeResultSet(valueRs);
		closeStatement(statement);
		
		checkError();
		return key;
	}

	/**
	 * Checks for errors and throws DbException if found.
	 * @throws DbException
	 */
	private void checkError() throws DbException {
		if (this.lastException != null){
			throw new DbException(this.errorMessage, this.lastException);
		}		
	}

	/**
	 * Closes a given PreparedStatement object.
	 * @param statement PreparedStatement
	 */
	private void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				if( this.lastException != null ) return;
				// Record only the first exception
				this.lastException = e;
				this.errorMessage = strings[5];
			}
		}
	}

	/**
	 * Closes a given ResultSet object.
	 * @param rs ResultSet
	 */
	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				if( this.lastException != null ) return;
				// Record only the first exception
				this.lastException = e;
				this.errorMessage = strings[2];
			}
		}
	}
	
    private Connection connection;
    private static Logger log;
    /**
     * These error fields are plain instance state shared by every method, so concurrent calls on
     * one instance would overwrite each other's errors.
     */
    private Exception lastException;
    private String errorMessage;
    
    /*
     * Obfuscation strings
     */
    private final static String[] strings;
	static {
		// The array has 16 slots, which match indices 0 to 15 as used by the methods above.
		String[] decoded = new String[16];
		int index = 0;
		String string = "";
		int l = "".length();
		char c = 2;
		int i = -1;
		// Walks two encoded strings chunk by chunk, where the character right after each chunk
		// gives the next chunk's length. Each chunk goes through xorChars and is stored in the
		// next slot: chunks from the first string use key 102, and chunks from the second use key
		// 37.
		outer:
		while(true){
			int key = 102;
			i++;
			String sub_string = string.substring(i, i + c);
			int stage = -1;
			while(true){
				String value = xorChars( key, toCharBuffer(sub_string) );
				switch(stage){
				case 0:
					decoded[index++] = value;
					if( (i += c) < l ){
						c = string.charAt(i);
						break;
					}
					strings = decoded;
					// The logger is set only once the table is complete.
					RecordFetcher.log = LogManager.getLogger(RecordFetcher.class.getName());
					break outer;
				default:
					decoded[index++] = value;
					if( (i += c) < l ){
						c = string.charAt(i);
						continue outer;
					}
					// Switch to the second encoded block
					string = "";
					l = "".length();
					c = 56;
					i = -1;
					break;
				}
				key = 37;
				i++;
				sub_string = string.substring(i, i + c);
				stage = 0;
			}
		}
	}

	private static char[] toCharBuffer(String s) {
		char[] c = s.toCharArray();
		// A chunk of one character gets one extra XOR with 0x6e before xorChars processes it.
		if( c.length < 2 ){
			c[0] = (char)(((int)c[0]) ^ 0x6e);
		}
		return c;
	}
	
	private static String xorChars(int key, char[] oldchars){
		int j, k = 0;
		// Both names refer to the same array, so the chars are changed in place.
		char[] newchars = oldchars;
		for( j = oldchars.length; j > k; k++ ){
			// Each position k is XORed with key and with one of seven constants, chosen by k % 7.
			switch(k % 7){
			case 0:
				newchars[k] = (char)(newchars[k] ^ key ^ 0x7d);
				break;
			case 1:
				newchars[k] = (char)(newchars[k] ^ key ^ 0x6b);
				break;
			case 2:
				newchars[k] = (char)(newchars[k] ^ key ^ 0x50);
				break;
			case 3:
				newchars[k] = (char)(newchars[k] ^ key ^ 0x55);
				break;
			case 4:
				newchars[k] = (char)(newchars[k] ^ key ^ 0x72);
				break;
			case 5:
				newchars[k] = (char)(newchars[k] ^ key ^ 0x35);
				break;
			default:
				newchars[k] = (char)(newchars[k] ^ key ^ 0x6e);
				break;
			}
		}
		java.lang.String str =  new java.lang.String(newchars);
		return str.intern();
	}
}
