package com.quadetro.database;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.SelectItem;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import org.apache.logging.log4j.Logger;

// Runs lookup queries on the connection and returns the rows as lists of codecs and select items,
// plus helpers that close resources, check for a stored error and decode strings.
public class RecordStore2 {

	private Connection connection;
	private static Logger logger;
	
	private Exception lastException;
	private String errorMessage;
	private static final String[] strings;

	
	public ArrayList<Codec> findNames(int companyId, int accountId, int legacyId) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        // Cleared on every call so that an error left from an earlier call does not make
        // checkError throw.
        lastException = null;
        ArrayList<Codec> list = new ArrayList<Codec>(10);
		try {
			str = new StringBuilder().append(strings[393]).append(strings[329].replace(strings[192], strings[379])).append(strings[289]).append(accountId).append(strings[294]).append(companyId).append(strings[238]).toString();
			logger.fatal(strings[383] + str);
			preparedStatement = connection.prepareStatement(str);

			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				String ucw = resultSet.getString(strings[57]).toLowerCase();
				// Both fields use the lowercased value. For example, "ABC" with legacyId 5 gives
				// "abc" and "abc/5".
				list.add(new Codec(ucw, ucw + "/" + legacyId));
			}
		} catch (SQLException e) {
			logger.fatal(strings[90] + str);
			lastException = e;
			errorMessage = strings[141];
		}
		// Resources are closed before checkError runs, so they are released even when the method
		// ends by throwing.
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	public ArrayList<Codec> loadEntries(int companyId, int accountId) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<Codec> list = new ArrayList<Codec>(10);
		try {
			str = strings[337];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			// Each statement is closed before the variable is reused, because the closing helpers
			// at the end only see the last one.
			preparedStatement.close();

			str = strings[23] + accountId + strings[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			str = strings[161];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				String dbCode = resultSet.getString(strings[204]);
				String dbProperty = resultSet.getString(strings[137]);
				// An empty property gives the code alone. Otherwise the result is "(" + code +
				// separator + property.
				String outId = dbProperty.equals("") ? dbCode : ("(" + dbCode + strings[217] + dbProperty);
				list.add(new Codec(dbCode + "", outId));
			}
			resultSet.close();
			preparedStatement.close();

			str = strings[38];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(strings[83] + str);
			lastException = e;
			errorMessage = strings[390];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	public ArrayList<Codec> loadLongEntries(int companyId, int accountId) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<Codec> list = new ArrayList<Codec>(10);
		try {
			str = strings[146];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();

			str = strings[206] + accountId + strings[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();

			str = strings[259];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// The long code becomes the string value of the Codec, and the name is used for
				// display.
				long dbCode = resultSet.getLong(strings[350]);
				String dbName = resultSet.getString(strings[175]);
				String dbProperty = resultSet.getString(strings[253]);
				String outId = dbProperty.equals("") ? dbName : ("(" + dbName + strings[365] + dbProperty);
				list.add(new Codec(dbCode + "", outId));
			}
			resultSet.close();
			preparedStatement.close();

			str = strings[298];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(strings[324] + str);
			lastException = e;
			errorMessage = strings[284];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	public ArrayList<Codec> loadIntEntries(int companyId, int accountId) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<Codec> list = new ArrayList<Codec>(10);
		try {
			str = strings[295];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();

			str = strings[247] + accountId + strings[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			str = strings[121];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				int dbCode = resultSet.getInt(strings[180]);
				String dbProperty = resultSet.getString(strings[44]);
				// With an empty property the display text is just the digits of the code. For
				// example, 42 gives "42".
				String outId = dbProperty.equals("") ? (dbCode + "") : ("(" + dbCode + strings[365] + dbProperty);
				list.add(new Codec(dbCode + "", outId));
			}
			resultSet.close();
			preparedStatement.close();
			str = strings[56];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(strings[20] + str);
			lastException = e;
			errorMessage = strings[268];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	public ArrayList<SelectItem> loadRecords(int companyId, int accountId, String recordTitle) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<SelectItem> list = new ArrayList<SelectItem>(10);
		try {
			// The title is joined into the statement text, so only letters, digits and underscores
			// get through. A null title fails here, but an empty one passes. The SQLException is
			// caught below and surfaces as a DbException.
			if (!isIdentifierPart(recordTitle))
				throw new SQLException("Invalid record title: " + recordTitle);
			str = strings[320] + recordTitle + "_" + accountId + strings[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			String dbTypes = "";
			while (resultSet.next()) {
				byte dbTypeCode = resultSet.getByte(strings[355]);
				// Builds a comma-separated list without a leading comma. For example, codes 3 then
				// 7 give "3,7".
				dbTypes = dbTypes + (dbTypes.equals("") ? "" : ",") + dbTypeCode;
			}
			resultSet.close();
			preparedStatement.close();
			// With no type codes the second query would get an empty list. Both resources were
			// already closed above, so returning early leaks nothing.
			if (dbTypes.equals(""))
				return list;
			
			str = strings[82] + dbTypes + strings[32];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				byte typeCode = resultSet.getByte(strings[258]);
				String typeName = resultSet.getString(strings[245]);
				String typeDescription = resultSet.getString(strings[227]);
				SelectItem selectItem = new SelectItem(typeCode, typeName, typeDescription);
				list.add(selectItem);
			}
			resultSet.close();
			preparedStatement.close();
		} catch (SQLException e) {
			logger.fatal(strings[159] + str);
			lastException = e;
			errorMessage = strings[86];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}

	private static boolean isIdentifierPart(String name) {
		if (name == null)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
				return false;
		}
		return true;
	}
	/**
	 * Turns a stored SQLException into a DbException that carries the stored message, with the
	 * SQLException as the cause.
	 */
	private void checkError() throws DbException {
		if (lastException != null)
			throw new DbException(errorMessage, lastException);
	}
	private void closeStatement(PreparedStatement preparedStatement) {
		if (preparedStatement != null)
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				// Only the first failure is kept, so an error from the query itself is not
				// replaced by a later close failure or its message.
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[71];
				}
			}
	}
	private void closeResultSet(ResultSet resultSet) {
		if (resultSet != null)
			try {
				resultSet.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[346];
				}
			}
	}
	private static Exception passThrough(Exception exception) {
		return exception;
	}
	private static char[] toCharBuffer(String str) {
		char[] stringToDecode = str.toCharArray();
		// Only one-char arrays are changed here. Longer ones come back as they are.
		if (stringToDecode.length < 2)
				stringToDecode[0] = (char) (stringToDecode[0] ^ 62);
		return stringToDecode;
	}
	/**
	 * XORs each char with decodeKey mixed with one of seven constants, picked by position modulo
	 * 7. Because XOR undoes itself, running it twice with the same key restores the input. The
	 * result is interned, so equal strings share one instance.
	 */
	private static String decodeString(int decodeKey, char[] stringToDecode) {
		for (int len = stringToDecode.length, i = 0; i < len; i++) {
			int key = decodeKey;
			switch (i % 7) {
				case 0:
					key = key ^ 121;
					break;
				case 1:
					key = key ^ 104;
					break;
				case 2:
					key = key ^ 60;
					break;
				case 3:
					key = key ^ 43;
					break;
				case 4:
					key = key ^ 50;
					break;
				case 5:
					key = key ^ 65;
					break;
				default:
					key = key ^ 62;
					break;
				}
			stringToDecode[i] = (char) (stringToDecode[i] ^ key);
		}
		return (new String(stringToDecode)).intern();	
	}
}
