package com.quadetro.digitoll.dao6;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("all")
public class RecordDao2 {
	
	/** DB connection */
	private Connection connection;
	/** Logger */
	private static Logger logger = LogManager.getLogger(RecordDao2.class.getName());
	
	/** Error of the last failed SQL call */
	private Exception lastError;
	/** Message for the error of the last failed SQL call **/
	private String errorMessage;
	
	/**
	 * Sets the connection used for all queries.
	 * @param the_connection DB connection 
	 */
	public void setConnection(Connection the_connection) {
		connection = the_connection;
	}
	
	/**
	 * Inserts a record; fails if one with the same id already exists.
	 * @param user record id
	 * @param pass second field
	 * @param code numeric field
	 * @param authKey fourth field
	 * @param group fifth field
	 * @param note sixth field
	 */
	public void insertRecord(long user, String pass, int code, String authKey, String group, String note) throws DbException {

		Record2 a_record = findById(user);
		if (a_record != null) {
			throw new DbException(sqlStrings[6] + user + sqlStrings[15]);
		}
		
		PreparedStatement a_statement = null;
		lastError = null;
		String sql_string = "";
		try {
			sql_string = sqlStrings[9];
			a_statement = connection.prepareStatement(sql_string);
			a_statement.setLong(1, user);
			a_statement.setString(2, pass);
			a_statement.setInt(3, code);
			a_statement.setString(4, authKey);
			a_statement.setString(5, group);
			a_statement.setString(6, note);
			a_statement.executeUpdate();
		} catch (SQLException sqle) {
			logger.fatal(sqlStrings[3] + sql_string);
			logger.fatal(sqlStrings[0] + user + sqlStrings[13] + pass 
					+ sqlStrings[25] + code + sqlStrings[21] + authKey 
					+ sqlStrings[40] + group + sqlStrings[27] + note);
			lastError = sqle;
			errorMessage = sqlStrings[2];
		}
		closeStatement(a_statement);
	
		throwIfError();
	}
	
	/**
	 * Looks up a record by its id.
	 * @param user record id
	 * @return the record, or null if none
	 * @throws DbException
	 */
	public Record2 findById (long user) throws DbException {
		PreparedStatement a_statement = null;
		ResultSet a_result_set = null;
		lastError = null;
		Record2 return_value = null;
		String sql_string = "";
		
		try {
			sql_string = sqlStrings[32];
			a_statement = connection.prepareStatement(sql_string);
			a_statement.setLong(1, user);
			a_result_set = a_statement.executeQuery();
			if (a_result_set.next()) {
				String pass = a_result_set.getString(sqlStrings[12]);
				int code = a_result_set.getInt(sqlStrings[43]);
				String authKey = a_result_set.getString(sqlStrings[1]);
				String group = a_result_set.getString(sqlStrings[39]);
				String note = a_result_set.getString(sqlStrings[37]);
				return_value = new Record2(user, pass, code, authKey, group, note);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlStrings[7] + sql_string 
					+ sqlStrings[30] + user);
			lastError = sqle;
			errorMessage = sqlStrings[26];
		}
		closeResultSet(a_result_set);
		closeStatement(a_statement);
		throwIfError();
		return return_value;
	}

	/**
	 * Looks up a record by its second and fourth fields.
	 * @param pass second field
	 * @param authKey fourth field
	 * @return the record, or null if none
	 * @throws DbException
	 */
	public Record2 findByKeys(String pass, String authKey) throws DbException {
		PreparedStatement a_statement = null;
		ResultSet a_result_set = null;
		lastError = null;
		Record2 return_value = null;
		String sql_string = "";

		try {
			sql_string = sqlStrings[8];
			a_statement = connection.prepareStatement(sql_string);
			a_statement.setString(1, pass);
			a_statement.setString(2, authKey);
			a_result_set = a_statement.executeQuery();
			if (a_result_set.next()) {
				long user = a_result_set.getLong(sqlStrings[19]);
				int code = a_result_set.getInt(sqlStrings[38]);
				String group = a_result_set.getString(sqlStrings[34]);
				String note = a_result_set.getString(sqlStrings[17]);
				return_value = new Record2(user, pass, code, authKey, group, note);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlStrings[20] + sql_string 
					+ sqlStrings[22] + pass + sqlStrings[24] + authKey);
			lastError = sqle;
			errorMessage = sqlStrings[23];
		}
		closeResultSet(a_result_set);
		closeStatement(a_statement);
		throwIfError();
		return return_value;		
	}
	
	/**
	 * Deletes the record with the given id.
	 * @param user record id
	 * @throws DbException 
	 */
	public void deleteById(long user) throws DbException {
		PreparedStatement a_statement = null;
		lastError = null;
		String sql_string = "";
		try {
			sql_string = sqlStrings[14];
			a_statement = connection.prepareStatement(sql_string);
			a_statement.setLong(1, user);
			a_statement.executeUpdate();
		} catch (SQLException sqle) {
			logger.fatal(sqlStrings[5] + sql_string 
					+ sqlStrings[28] + user);
			lastError = sqle;
			errorMessage = sqlStrings[16];
		}
		closeStatement(a_statement);
		throwIfError();
	}

	
	/**
	 * Returns all records.
	 * @return list of records
	 * @throws DbException
	 */
	public ArrayList findAll() throws DbException {
		PreparedStatement a_statement = null;
		String single_row_flag = DaoSettings.getSingleRowFlag();
		ResultSet a_result_set = null;
		lastError = null;
		ArrayList a_record_list = new ArrayList();
		String sql_string = "";
		
		try {
			sql_string = sqlStrings[10];
			a_statement = connection.prepareStatement(sql_string, 
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			a_statement.setFetchSize(DbConfig.fetchSize);
			a_result_set = a_statement.executeQuery();
			
			while (a_result_set.next()) {
				long user = a_result_set.getLong(sqlStrings[41]);
				String pass = a_result_set.getString(sqlStrings[4]);
				int code = a_result_set.getInt(sqlStrings[38]);
				String authKey = a_result_set.getString(sqlStrings[35]);
				String group = a_result_set.getString(sqlStrings[34]);
				String note = a_result_set.getString(sqlStrings[17]);
				Record2 a_record = new Record2(user, pass, code, 
						authKey, group, note);
				a_record_list.add(a_record);
				// When the flag is set, only the first row is returned
				if (single_row_flag != null) {
					return a_record_list;
				}
				if (single_row_flag != null) {
					break;
				}
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlStrings[31] + sql_string);
			lastError = sqle;
			errorMessage = sqlStrings[18];
		}
		closeResultSet(a_result_set);
		closeStatement(a_statement);
		throwIfError();
		return a_record_list;
	}

	/**
	 * Returns the records whose second field matches the given value.
	 * @param group value of the second field
	 * @return list of records
	 * @throws DbException
	 */
	public ArrayList findAllByGroup (String group) throws DbException {
		String single_row_flag = DaoSettings.getSingleRowFlag();
		PreparedStatement a_statement = null;
		ResultSet a_result_set = null;
		lastError = null;
		ArrayList a_record_list = new ArrayList();
		String sql_string = "";
		
		try {
			sql_string = sqlStrings[36];
			a_statement = connection.prepareStatement(sql_string, 
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			a_statement.setFetchSize(DbConfig.fetchSize);
			a_statement.setString(1, group);
			a_result_set = a_statement.executeQuery();
			
			while (a_result_set.next()) {
				long user = a_result_set.getLong(sqlStrings[19]);
				int code = a_result_set.getInt(sqlStrings[38]);
				String authKey = a_result_set.getString(sqlStrings[35]);
				String groupName = a_result_set.getString(sqlStrings[34]);
				String note = a_result_set.getString(sqlStrings[17]);
				Record2 a_record = new Record2(user, group, code, 
						authKey, groupName, note);
				a_record_list.add(a_record);
				// When the flag is set, only the first row is returned
				if (single_row_flag != null) {
					return a_record_list;
				}
				if (single_row_flag != null) {
					break;
				}
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlStrings[29] + sql_string);
			lastError = sqle;
			errorMessage = sqlStrings[11];
		}
		closeResultSet(a_result_set);
		closeStatement(a_statement);
		throwIfError();
		return a_record_list;
	}
	

	/**
	 * Throws the error kept from the last failed SQL call, if any.
	 * @throws DbException
	 */
	private void throwIfError ()
		throws DbException
	{
		if (lastError != null) {
			throw new DbException(errorMessage, lastError);
		}
	}
	
	/**
	 * Closes the statement, keeping the first error.
	 * @param aStatement statement to close
	 */
	private void closeStatement (PreparedStatement aStatement) {
		if (aStatement != null) {
			try {
				aStatement.close();
			} catch (SQLException sqle) {
				if (lastError == null) {
					lastError = sqle;
					errorMessage = sqlStrings[42];
				}
			}
		}
	}
	
	/**
	 * Closes the result set, keeping the first error.
	 * @param aResultSet result set to close
	 */
	private void closeResultSet (ResultSet aResultSet) {
		if (aResultSet != null) {
			try {
				aResultSet.close();
			} catch (SQLException sqle) {
				if (lastError == null) {
					lastError = sqle;
					errorMessage = sqlStrings[33];
				}
			}
		}
	}

	private static String decodeString(int i, char chars[]) {
		for (int j = 0; j < chars.length; j++) {
			int k = j % 7;
			switch(k) {
				case 0: k = 43; break;
				case 1: k = 114; break;
				case 2: k = 13; break;
				case 3: k = 55; break;
				case 4: k = 66; break;
				case 5: k = 49; break;
				default: k = 75;
			}
			chars[j] = (char)(chars[j] ^ (k ^ i));
		}
		String s = new String(chars);
		return s.intern();
	}

	private static char[] charsOf(String s) {
		char[] a = s.toCharArray();
		if (a.length < 2) { a[0] ^= 75; }
		return a;
	}

	private static final String[] sqlStrings;
	static {
		String[] decoded = new String[44];
		int count = 0;
		// Two packed blocks, each a run of length-prefixed parts with its own key
		String packed = "";
		int packedLength = "".length();
		char partLength = '#';
		int pos = -1;
		int key = 103;
		boolean lastBlock = false;
		while (true) {
			pos++;
			String part = packed.substring(pos, pos + partLength);
			decoded[count++] = decodeString(key, charsOf(part));
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '4';
			pos = -1;
			key = 20;
			lastBlock = true;
		}
		sqlStrings = decoded;
	}
}
