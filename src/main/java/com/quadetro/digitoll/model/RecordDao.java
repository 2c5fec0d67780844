/*
 * Runs SQL on a Connection given through setConnection, building each statement by joining entries
 * of the static sqlParts table with caller-supplied text. Each public method clears lastError,
 * turns a caught SQLException into lastError and errorMessage while logging the statement, closes
 * its resources, then calls throwIfError, so a failure surfaces as DbException. The close helpers
 * record a close failure only when no earlier error exists, so the first error wins. The error
 * fields belong to the instance and are shared by all calls on it.
 */
package com.quadetro.digitoll.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

public class RecordDao {

	/**
	 * Never closed by this class. While it is null, every public method throws
	 * NullPointerException, which is not turned into a DbException.
	 */
	private Connection connection;
	
	private static Logger logger;

	private Exception lastError;
	private String errorMessage;
	
	

	public RecordDao() {
	}

	public void setConnection(Connection otherConnection) {
		this.connection = otherConnection;
	}

	
	
	/*
	 * Runs a first statement built from "where"; if "how" is positive, a second
	 * statement follows, its form chosen by whether "how" equals 1.
	 */
	public void updateRecord(String where, int how, long saveAs) throws DbException {


		PreparedStatement pstmt = null;
		lastError = null;
		String sql = "";

		try {
			// The caller's where text is appended verbatim after sqlParts[31].
			sql = sqlParts[31] + where;
			pstmt = connection.prepareStatement(sql);
			pstmt.executeUpdate();
			// Closed early so pstmt can hold the second statement; the closeStatement call after
			// the try then closes an already closed statement, which JDBC treats as having no
			// effect.
			pstmt.close();
			
			
			
			if (how > 0) { 

				if (how == 1) {
					sql = sqlParts[25] + where.replace("", sqlParts[8])
							+ sqlParts[24];
				}

				else {

					// saveAs is joined in as its decimal text.
					sql = sqlParts[20]
							+ saveAs + sqlParts[7] + where.replace("", sqlParts[11])
							+ sqlParts[3];

					
				}

				pstmt = connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();
				
				
			}
		

		} catch (SQLException e) {
			logger.fatal(sqlParts[2] + sql);
			lastError = e;
			errorMessage = sqlParts[22];

		}
		// Reached on both success and failure, because the catch block records the error instead
		// of rethrowing it.
		closeStatement(pstmt);

		throwIfError();

	}

	
	
	
	/**
	 * Reads the long column named by sqlParts[19] from the first row only. It returns 0 when no
	 * row matches and ignores any further rows.
	 */
	public long findLongValue(String where) throws DbException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastError = null;
		long time = 0;
		
		String sql = "";
		try {

			sql = sqlParts[9] + where;
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				time = rs.getLong(sqlParts[19]);
			}
			
		}

		catch (SQLException e) {

			logger.fatal(sqlParts[28] + sql);
			lastError = e;
			errorMessage = sqlParts[30];

		}

		// The result set is closed before the statement that produced it.
		closeResultSet(rs);
		closeStatement(pstmt);

		throwIfError();

		return time;

	}

	
	public ArrayList<Record2> findRecords(String cols, String filter, String descOrAsc,
			long limitMin, long limitMax) throws DbException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastError = null;

		long startTime = 0;
		long endTime = 0;
		String title = "";
		String description = "";
		int status = 0;
		int priority = 0;
		String owner = "";
		String location = "";
		String notes = "";
		String recordId = "";
		
		String sql = "";

		ArrayList<Record2> records = new ArrayList<Record2>();
		
		
		try {
			
			String limitsCommand = "";
			
			// A limitMax of 0 or less adds no limit clause, and limitMin is then ignored. For
			// limitMin 20 and limitMax 10 the clause is sqlParts[29] + "20" + sqlParts[14] + "10".
			if(limitMax > 0) {
				
				limitsCommand = sqlParts[29] + limitMin + sqlParts[14] + limitMax ;
			}
			
			sql = sqlParts[1] + cols + sqlParts[0] + filter.replace("", " " + descOrAsc + "")
					+ " " + descOrAsc + limitsCommand;
			
			// Forward-only, read-only cursor; the fetch size from DbConfig sets how many rows the
			// driver pulls per round trip.
			pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			pstmt.setFetchSize(DbConfig.fetchSize);			
			rs = pstmt.executeQuery();

			while (rs.next()) {

				startTime = rs.getLong(sqlParts[16]);
				title = rs.getString(sqlParts[12]);
				endTime = rs.getLong(sqlParts[15]);
				description = rs.getString(sqlParts[18]);
				status = rs.getInt(sqlParts[13]);
				priority = rs.getInt(sqlParts[4]);
				owner = rs.getString(sqlParts[6]);
				// Owner and location keep at most their first 19 characters, so a 25-character
				// owner keeps indexes 0 to 18. A null column value makes length() throw
				// NullPointerException, which the catch does not handle.
				if(owner.length()>19) {
					owner = owner.substring(0,19);
				}
				location = rs.getString(sqlParts[27]);
				if(location.length()>19) {
					location = location.substring(0,19);
				}
				notes = rs.getString(sqlParts[21]);
				recordId = rs.getString(sqlParts[5]);

				// Each row becomes a new Record2, and the record id column becomes its reference.
				records.add(new Record2(startTime, title, endTime, description,
						status, priority, owner, location, notes, recordId));

			}

		} catch (SQLException e) {

			logger.fatal(sqlParts[23] + sql);
			lastError = e;
			errorMessage = sqlParts[10];

		}
		closeResultSet(rs);
		closeStatement(pstmt);

		throwIfError();
		// Returns an empty list, not null, when no row matches.
		return records;

	}



	/************************************************
	 * Util methods
	 ***********************************************/

	private void throwIfError() throws DbException {
		if (lastError != null) {
			throw new DbException(errorMessage, lastError);

		}

	}



	private void closeStatement(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException e) {
				// Keeps any earlier query error, so the close error is dropped in that case.
				if (lastError == null) {
					lastError = e;
					errorMessage = sqlParts[17];
				}
			}
		}

	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				if (lastError == null) {
					lastError = e;
					errorMessage = sqlParts[26];
				}
			}
		}

	}

	
	/******************************************************
	 * Encoded string table
	 *****************************************************/
	
	private static final String[] sqlParts=new String[32];

	static{
	// i runs across both loops, so the second loop keeps filling from where the first stopped.
	// More than 32 parts in total overflow the array, and fewer leave trailing nulls.
	int i = 0;
	
	String source = "";

	int limit = "".length();
	char key = (char)10;

	// source is read as segments, each followed by one char that gives the next segment's length,
	// and key starts as the first length. ++j steps past that length char before substring, and j
	// += key lands on the next one.
	for (int j=-1;;) {

		String part = xorChars((char) (80), toObfuscatedChars(source.substring(++j, j + key)));

		sqlParts[i++] = part;
		if ((j += key) < limit) {
			key = source.charAt(j);
			continue;
		}
		else{break;}

	}

	source = "";

	limit = "".length();
	key = (char)47;

	for (int j=-1;;) {

		String part = xorChars((char) (68), toObfuscatedChars(source.substring(++j, j + key)));

		sqlParts[i++] = part;
		if ((j += key) < limit) {
			key = source.charAt(j);
			continue;
		}
		else{break;}

	}
	

	// Assigned last, after the table is built.
	logger = LogManager.getLogger(RecordDao.class.getName());
	
	}

	/**
	 * A one-char input gets an extra XOR with '+' before xorChars; longer inputs pass through
	 * unchanged.
	 */
	private static char[] toObfuscatedChars(String src) {
		char[] result = src.toCharArray();
		if (result.length < 2)
			result[0] ^= '+';
		return result;
	}

	/**
	 * XORs each char in place with mask ^ shift, where shift is picked by position modulo 7, so
	 * positions 0, 7 and 14 share 42. For mask 80 at position 0 the char is XORed with 80 ^ 42 =
	 * 122. The result is interned.
	 */
	private static String xorChars(int mask, char[] chars) {
		for (int i = 0, len = chars.length; len > i; i++) {
			int shift;
			switch (i % 7) {
			case 0:
				shift = 42;
				break;
			case 1:
				shift = 98;
				break;
			case 2:
				shift = 102;
				break;
			case 3:
				shift = 13;
				break;
			case 4:
				shift = 34;
				break;
			case 5:
				shift = 21;
				break;
			default:
				shift = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ (mask ^ shift));
		}
		return new String(chars).intern();
	}
	
	
}
