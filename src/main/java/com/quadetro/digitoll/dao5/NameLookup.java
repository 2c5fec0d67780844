package com.quadetro.digitoll.dao5;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NameLookup {

	private Connection connection;
	private static Logger logger;
	private Exception lastError;
	private String errorMessage;

	/**
	 * Inserts a new row for the given name.
	 * @param newId the id, used only in the log message
	 * @param newName the name value to be stored
	 * @throws DbException when the name exists already or cannot be
	 *         stored.
	 */
	public void insertName(int newId, String newName) throws DbException {
		// MAKE SURE TO THROW AN EXCEPTION WHEN newName ALREADY EXISTS
		// DO NOT ALLOW TWO ROWS IN DATABASE WITH THE SAME NAME
		if (findByName(newName) != null) {
			throw new DbException(strings[37] + newName + strings[7]);
		}

		PreparedStatement stmt = null;
		lastError = null;

		String sql = "";
		try {
		    sql = strings[22];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, 0);
			stmt.setString(2, newName);
			stmt.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(strings[51] + sql + strings[42] + newId + strings[5] + newName );
			lastError = e;
			errorMessage = strings[33];
		}

		closeStatement(stmt);
		checkError();
	}

	
	public CodeLabel findById(int searchId) throws DbException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;
		
		CodeLabel foundname = null;
		
		String sql = "";
		try {
		    
			sql = strings[1];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, searchId);
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				String name = rs.getString(strings[30]);
				foundname = new CodeLabel(searchId, name);
			}
		} catch (SQLException e) {
			logger.fatal(strings[12] + sql + strings[41] + searchId);
			lastError = e;
			errorMessage = strings[23];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();		
		return foundname;
	} //findById

	
	public CodeLabel findByName(String findname) throws DbException{
		// MAKE SURE TO RETURN NULL WHEN findname IS NOT FOUND
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;

		CodeLabel foundname = null;
		String sql = "";
		try {
			sql = strings[6];
			stmt = connection.prepareStatement(sql);

			stmt.setString(1, findname);

			rs = stmt.executeQuery();

			if (rs.next()) {
				int id = rs.getInt(strings[8]);
				foundname = new CodeLabel(id, findname);
			}
		} catch (SQLException e) {
			logger.fatal(strings[16] + sql + strings[5] + findname);
			lastError = e;
			errorMessage = strings[31];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();

		return foundname;
	}

	
	public String getNameById(int idname) throws DbException {
		// RETURNS AN EMPTY STRING WHEN idname IS NOT FOUND
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;

		String idnameReturned = "";
		String sql = "";
		try {
			sql = strings[29];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, idname);

			rs = stmt.executeQuery();

			if (rs.next()) {
				idnameReturned = rs.getString(strings[24]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[4] + sql + strings[41] + idname);
			lastError = e;
			errorMessage = strings[48];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();

		return idnameReturned;
	}

	
	public int getIdByName(String nameId) throws DbException {
		// MAKE SURE TO RETURN 0 WHEN nameID IS NOT FOUND
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;

		int nameIdReturn = 0;
		String sql = "";
		try {
			sql = strings[0];
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, nameId);

			rs = stmt.executeQuery();

			if (rs.next()) {
				nameIdReturn = rs.getInt(strings[32]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[35] + sql + strings[40] + nameId);
			lastError = e;
			errorMessage = strings[34];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();

		return nameIdReturn;
	} // end of getIdByName

	
	public void renameById(int renId, String renName) throws DbException {
		/*
		 * MAKE SURE TO THROW AN EXCEPTION WHEN renId DOES NOT EXIST IN TABLE
		 */
		if (findById(renId) == null) {
			throw new DbException(strings[2] + renId + strings[25]);
		}

		PreparedStatement stmt = null;
		lastError = null;

		String sql = "";
		try {
		    sql = strings[3];
			stmt = connection.prepareStatement(sql);
		    stmt.setString(1, renName);
			stmt.setInt(2, renId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(strings[38] + sql + strings[41] + renId + strings[5] + renName);
			lastError = e;
			errorMessage = strings[26];
		}

		closeStatement(stmt);
		checkError();
	}

	
	public void deleteById(int delId) throws DbException {
		/*
		 * THROWS AN EXCEPTION WHEN THE COUNT QUERY FOR delId RETURNS A POSITIVE COUNT
		 */
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;

		String sql = "";
		try {
			sql = strings[44]+delId;
			stmt = connection.prepareStatement(sql);
			rs = stmt.executeQuery();
			
			if(rs.next()) {
				int count = rs.getInt(strings[10]);
				if (count > 0)
					throw new DbException(strings[20]+delId+strings[47]);
			}
			sql = strings[11]+delId;
			stmt = connection.prepareStatement(sql);
			stmt.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(strings[39] + sql + strings[41] + delId);
			lastError = e;
			errorMessage = strings[9];
		}

		closeStatement(stmt);
		checkError();
	}

	

	public ArrayList searchNames(String searchStr, String sortColumn, String sortOrder) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;
		ArrayList<CodeLabel> namesList = new ArrayList<CodeLabel>();

		String sql = "";
		
		try {
			sql = strings[18] + searchStr + strings[45] + sortColumn + " " + ("desc".equalsIgnoreCase(sortOrder) ? "desc" : "asc");
			stmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();

			while (rs.next()) {
				int id = rs.getInt(strings[8]);
				String name = rs.getString(strings[24]);

				CodeLabel names = new CodeLabel(id, name);

				namesList.add(names);
			}
		} catch (SQLException e) {
			logger.fatal(strings[14] + sql);
			lastError = e;
			errorMessage = strings[19];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();

		return namesList;
		
	} // end of searchNames

	
	public ArrayList searchNamesPage(String searchStr, String sortColumn, String sortOrder, int pageStart,
			int maxResults) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;
		ArrayList<CodeLabel> namesResultsList = new ArrayList<CodeLabel>();

		String sql = "";
		try {
			String showPart = "";
			if (maxResults > 0) {
				showPart = strings[52] + pageStart + strings[50] + maxResults;
			}
			sql = strings[27] + searchStr + strings[36] + sortColumn + " " + ("desc".equalsIgnoreCase(sortOrder) ? "desc" : "asc") + " " + showPart;
			stmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();

			while (rs.next()) {
				int id = rs.getInt(strings[8]);
				String name = rs.getString(strings[24]);
		
				CodeLabel selectedNames = new CodeLabel(id, name);

				namesResultsList.add(selectedNames);

			}
		} catch (SQLException e) {
			logger.fatal(strings[49] + sql);
			lastError = e;
			errorMessage = strings[46];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();

		return namesResultsList;

	} // end of searchNamesPage

	
	public int countByName(String countname) throws DbException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastError = null;

		int returnedCount = 0;
		String sql = "";
		try {
			sql = strings[43] + countname;
			stmt = connection.prepareStatement(sql);

			rs = stmt.executeQuery();

			if (rs.next()) {
				returnedCount = rs.getInt(strings[15]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[28] + sql);
			lastError = e;
			errorMessage = strings[17];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();

		return returnedCount;
	}

	
	/**
	 * Invoked at the end of public methods to rethrow any data access
	 * exception related to this instance.
	 * 
	 * @throws DbException
	 *             wrapping the error recorded by the last operation.
	 */
	private void checkError() throws DbException {
		if (lastError != null) {
			throw new DbException(errorMessage, lastError);
		}
	}

	/**
	 * Closes the specified PreparedStatement object, keeping track of any error
	 * in the lastError instance variable.
	 * 
	 * @param stmt the PreparedStatement object, may be null
	 */
	private void closeStatement(PreparedStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			if (lastError == null) {
				lastError = e;
				errorMessage = strings[13];
			}
		}
	}

	/**
	 * Closes the specified ResultSet object, keeping track of any error in the
	 * lastError instance variable.
	 * 
	 * @param rs
	 *            the ResultSet object
	 */
	private void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			if (lastError == null) {
				lastError = e;
				errorMessage = strings[21];
			}
		}
	}

    public void setConnection(Connection con) {
	    this.connection = con ;
    }
    private static final String[] strings;
    static {
        String[] localEncryptedStrings = new String[53];
        int index = 0;
        String encryptedString = "";
        int idx = "".length();
        char rawChar = '(';
        int charCount = -1;
        outer:
        while (true) {
            int decryptKey = 29;
            charCount++;
            String encryptedChars = encryptedString.substring(charCount, charCount + rawChar);
            int stage = -1;
            while (true) {
                String decryptStr = decrypt(decryptKey, toDecodeChars(encryptedChars));
                switch (stage) {
                    case 0:
                        localEncryptedStrings[index++] = decryptStr;
                        if ((charCount += rawChar) < idx) {
                            rawChar = encryptedString.charAt(charCount);
                            break;
                        }
                        strings = localEncryptedStrings;
                        logger = LogManager.getLogger(NameLookup.class.getName());
                        break outer;
                    default:
                        localEncryptedStrings[index++] = decryptStr;
                        if ((charCount += rawChar) < idx) {
                            rawChar = encryptedString.charAt(charCount);
                            continue outer;
                        }
                        // switch to the second block, decoded with the other key
                        encryptedString = "";
                        idx = "".length();
                        rawChar = '\u000f';
                        charCount = -1;
                        break;
                }
                decryptKey = 115;
                charCount++;
                encryptedChars = encryptedString.substring(charCount, charCount + rawChar);
                stage = 0;
            }
        }
    }

    private static char[] toDecodeChars(String script) {
        char[] chars = script.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 71;
        }
        return chars;
    }

    private static String decrypt(int script, char[] chars) {
        int length = chars.length;
        // Inline xor
        for (int i = 0; length > i; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] ^= (char) (script ^ 47);
                    break;
                case 1:
                    chars[i] ^= (char) (script ^ 33);
                    break;
                case 2:
                    chars[i] ^= (char) (script ^ 32);
                    break;
                case 3:
                    chars[i] ^= (char) (script ^ 70);
                    break;
                case 4:
                    chars[i] ^= (char) (script ^ 16);
                    break;
                case 5:
                    chars[i] ^= (char) (script ^ 103);
                    break;
                default:
                    chars[i] ^= (char) (script ^ 71);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
