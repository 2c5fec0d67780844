/*
 * Reads and writes page records over a JDBC Connection that must be supplied through setConnection
 * before any other call. Each query or update method clears lastException, takes its SQL text,
 * column labels and message fragments from the shared strings table, and builds PageInfo objects
 * from the rows. It then closes its ResultSet and statement and calls checkError, which rethrows
 * the first recorded SQLException wrapped in a DbException. The static initializer fills the
 * strings table once and then creates the logger. addPage and updatePage first look the page up,
 * to refuse a taken name or an unknown id.
 */
package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageDao2 {
	/**
	 * Stays null until setConnection is called; only SQLException is caught below, so a call made
	 * before that fails with a NullPointerException.
	 */
	private Connection connection;
	/**
	 * Assigned only at the end of the static initializer, after the strings table is published.
	 */
	private static Logger logger;
	/**
	 * First failure of the current operation; each operation resets it, and the close helpers fill
	 * it only when it is still empty, so a query error is never replaced by a later close error.
	 */
	private Exception lastException;
	/**
	 * Message paired with lastException and used as the DbException message in checkError.
	 */
	private String errorMessage;
	
	/**
	 * Fixed 52-entry table indexed by number throughout the class; several indices are shared,
	 * such as 3, 11 and 38 for column labels.
	 */
	private static final String[] strings;
	static {
		String[] decodedStrings = new String[52];
		int decodeIndex = 0;
		String encodedText = "";
		int encodedLength = ""
				.length();
		// Each chunk's length is the character just after the previous chunk; the first chunk's
		// length is this char's code, 9, so the first chunk spans positions 0 to 8 and the next
		// length is read at position 9.
		char chunkLength = '\t';
		int startPos = -1;
		outer: while (true) {
			int decodeKey = 29;
			// Steps past the length character, so the chunk starts right after it.
			startPos++;
			String chunk = encodedText.substring(startPos, startPos + chunkLength);
			int stage = -1;
			while (true) {
				// Chunks of the first block use key 29 and fall into the default branch; chunks of
				// the second block use key 70 with stage 0.
				String decoded = decode(decodeKey, toKeyChars(chunk));
				switch (stage) {
				case 0:
					decodedStrings[decodeIndex++] = decoded;
					if ((startPos += chunkLength) < encodedLength) {
						chunkLength = encodedText.charAt(startPos);
						break;
					}
					// The table is published only after the second block is exhausted, and the
					// logger is created after it.
					strings = decodedStrings;
					logger = LogManager.getLogger(PageDao2.class.getName());
					break outer;
				default:
					decodedStrings[decodeIndex++] = decoded;
					if ((startPos += chunkLength) < encodedLength) {
						chunkLength = encodedText.charAt(startPos);
						continue outer;
					}
					// switch to the second block of encoded text
					encodedText = "";
					encodedLength = ""
							.length();
					// The second block's first chunk length is the code of '1', which is 49.
					chunkLength = '1';
					startPos = -1;
					break;
				}
				decodeKey = 70;
				startPos++;
				chunk = encodedText.substring(startPos, startPos + chunkLength);
				stage = 0;
			}
		}
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * The first insert parameter is bound to 0, and p_id appears only in the log message.
	 */
	public void addPage(int p_id, String p_name, String p_content) throws DbException {
		PageInfo p = findPageByName(p_name);
		if (p != null) {
			throw new DbException(strings[21] + p_name + strings[2]);
		}
		
		PreparedStatement ps = null;
		// Reset after the name lookup, which has already run its own checkError.
		lastException = null;
		String sql = "";
		
		try {
			sql = strings[29];
			ps = connection.prepareStatement(sql);
			ps.setInt(1, 0);
			ps.setString(2, p_name);
			ps.setString(3, p_content);
			ps.executeUpdate();
		} 
		catch (SQLException e) {
			logger.fatal(strings[14] + sql + strings[48] + p_id + strings[40] + p_name);
			lastException = e;
			errorMessage = strings[17];
		}
		
		// Closing runs before checkError so that a close failure can still be reported when the
		// insert itself succeeded.
		closeStatement(ps);

		checkError();
	}

	/**
	 * Returns null when no row matches; only the first row is read.
	 */
	public PageInfo findPageById(int p_id) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		PageInfo p = null;
		String sql = "";
		
		try {
			sql = strings[20];
			
			ps = connection.prepareStatement(sql);
			ps.setInt(1, p_id);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				String name = rs.getString(strings[3]);
				String content = rs.getString(strings[38]);				
				p = new PageInfo(p_id, name, content);
			}
		} 
		catch (SQLException e) {
			logger.fatal(strings[30] + sql + strings[33] + p_id);
			
			lastException = e;
			errorMessage = strings[32];
		}
		
		closeResultSet(rs);
		
		closeStatement(ps);

		checkError();

		return p;
	}

	/**
	 * The PageInfo keeps the name as passed in rather than the stored value.
	 */
	public PageInfo findPageByName(String q_name) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		PageInfo p = null;
		String sql = "";
		
		try {
			sql = strings[13];
			
			ps = connection.prepareStatement(sql);
			ps.setString(1, q_name);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				int id = rs.getInt(strings[11]);
				String content = rs.getString(strings[38]);				
				p = new PageInfo(id, q_name, content);
			}
		} 
		catch (SQLException e) {
			logger.fatal(strings[31] + sql + strings[46] + q_name);
			
			lastException = e;
			errorMessage = strings[26];
		}
		
		closeResultSet(rs);
		
		closeStatement(ps);

		checkError();

		return p;
	}

	/**
	 * Returns an empty string when no row matches.
	 */
	public String getPageName(int p_id) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String page = "";
		String sql = "";
		
		try {
			sql = strings[4];
			
			ps = connection.prepareStatement(sql);
			ps.setInt(1, p_id);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				page = rs.getString(strings[3]);
			}
		} 
		catch (SQLException e) {
			logger.fatal(strings[7] + sql + strings[33] + p_id);
			lastException = e;
			errorMessage = strings[27];
		}
		
		closeResultSet(rs);
		closeStatement(ps);
		
		checkError();
		return page;
	}
	
	/**
	 * Returns 0 when no row matches.
	 */
	public int getPageId(String p_name) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		int page_id = 0;
		String sql = "";
		
		try {
			sql = strings[22];
			
			ps = connection.prepareStatement(sql);
			ps.setString(1, p_name);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				page_id = rs.getInt(strings[11]);
			}
		} 
		catch (SQLException e) {
			logger.fatal(strings[23] + sql + strings[46] + p_name);
			lastException = e;
			errorMessage = strings[44];
		}
		
		closeResultSet(rs);
		closeStatement(ps);
		
		checkError();
		return page_id;
	}

	/**
	 * Parameters are bound in the order name, content, id, and the id is checked first, so an
	 * unknown id throws before any update is prepared.
	 */
	public void updatePage(int p_id, String p_name, String p_content) throws DbException {
		PageInfo p = findPageById(p_id);
		if (p == null) {
			throw new DbException(strings[10] + p_id + strings[24]);
		}
		
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		
		try {
			sql = strings[8];
			
			ps = connection.prepareStatement(sql);
			ps.setString(1, p_name);
			ps.setString(2, p_content);
			ps.setInt(3, p_id);
			ps.executeUpdate();
		} 
		catch (SQLException e) {
			logger.fatal(strings[51] + sql + strings[33] + p_id + strings[46] + p_name);
			
			lastException = e;
			errorMessage = strings[49];
		}
		
		closeStatement(ps);

		checkError();
	}
	
	/**
	 * The page id is placed into the SQL text of both check queries by concatenation, and it is
	 * bound as a parameter only in the final delete.
	 */
	public void deletePage(int p_id) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String sql = "";

		try {
			// refuse to delete if the first check query returns a row
			sql = strings[50]
					+ p_id 
					+ strings[37];
			
			ps = connection.prepareStatement(sql);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				// DbException is not a SQLException, so it leaves the method at once, bypassing
				// the catch block and checkError.
				throw new DbException(strings[36] + p_id + strings[39]);
			}
			
			// refuse to delete if the second check query returns a row
			sql = strings[12] 
					+ p_id 
					+ strings[45];
			
			ps = connection.prepareStatement(sql);
			rs = ps.executeQuery();
		
			if (rs.next()) {
				throw new DbException(strings[28] + p_id + strings[9]);
			}
			
			//delete page
			sql = strings[25];
			
			ps = connection.prepareStatement(sql);
			ps.setInt(1, p_id);
			ps.executeUpdate();
		} 
		catch (SQLException e) {
			logger.fatal(strings[34] + sql);
			lastException = e;
			errorMessage = strings[47];
		}
		
		closeStatement(ps);

		checkError();
	}

	public ArrayList listPages() throws DbException {
		// When this is true, at most one page is returned.
		boolean stopAfterFirst = ReportRequests2.isProduction();
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList list = new ArrayList();
		String sql = "";
		
		try {
			sql = strings[35];
			
			// Forward-only, read-only cursor, since rows are read once in order.
			ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); 

			rs = ps.executeQuery();

			while (rs.next()) {
				int id = rs.getInt(strings[11]);
				String name = rs.getString(strings[3]);
				String content = rs.getString(strings[38]);			
				PageInfo p = new PageInfo(id, name, content);
				
				list.add(p);				
				if (stopAfterFirst)
					return list;
				if (stopAfterFirst)
					break;
			}
		} 
		catch (SQLException e) {
			logger.fatal(strings[6] + sql);
			lastException = e;
			errorMessage = strings[16];
		}
		
		closeResultSet(rs);		
		closeStatement(ps);
		
		checkError();

		return list;
	}

	/**
	 * SQL is assembled from strings[41], p_field, strings[19] and p_matching, followed by a sort
	 * direction. Only "desc" in any letter case gives descending; anything else, including null,
	 * gives "asc". For example, "DESC" gives desc and "Descending" gives asc.
	 */
	public ArrayList searchPages(String p_field, String p_matching, String p_sort) throws DbException {
		PreparedStatement ps = null;
		boolean stopAfterFirst = ReportRequests2.isProduction();
		ResultSet rs = null;
		lastException = null;
		ArrayList list = new ArrayList();
		String sql = "";
		
		// break query jumps straight to the padding step after the block.
		query: {
			try {
				sql = strings[41]
						+ p_field 
						+ strings[19] 
						+ p_matching 
						+ " " 
						+ ("desc".equalsIgnoreCase(p_sort) ? "desc" : "asc");
				
				ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); 
				rs = ps.executeQuery();
				
				while (rs.next()) {
					// Uses column labels 0, 18 and 1 rather than the labels used by the other
					// lookups.
					int id = rs.getInt(strings[0]);
					String name = rs.getString(strings[18]);
					String content = rs.getString(strings[1]);				
					PageInfo p = new PageInfo(id, name, content);
					
					list.add(p);
					if (stopAfterFirst)
						break query;
					if (stopAfterFirst)
						break;
				}
			} 
			catch (SQLException e) {
				logger.fatal(strings[5] + sql);
				lastException = e;
				errorMessage = strings[15];
			}
			
			closeResultSet(rs);		
			closeStatement(ps);
			
			checkError();
		}

		// A search that matches nothing returns one placeholder PageInfo with id 0 and empty
		// strings, so a normal return is never empty.
		if (list.size() < 1)
			list.add(new PageInfo(0, "", ""));
		
		return list;
	}

	/**
	 * Throws only when some step recorded an exception, keeping the cause attached.
	 */
	private void checkError() throws DbException {
		if (lastException != null)
			throw new DbException(errorMessage, lastException);
	}

	private void closeStatement(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				// Records a close failure only when nothing failed earlier; it is raised by the
				// following checkError.
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[43];
				}
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				// Same first-failure rule as closeStatement, with its own message.
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[42];
				}
			}
		}
	}
	

	/**
	 * A chunk of length one has its only character XORed with 3 before decoding; longer chunks
	 * pass through unchanged.
	 */
	private static char[] toKeyChars(String text) {
		char[] charArray = text.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 3;
		return charArray;
	}

	/**
	 * XORs each character with one of seven masks derived from the key, chosen by position modulo
	 * 7. For example, with key 29, position 8 gives 8 % 7 = 1 and the mask 29 ^ 112 = 109. The
	 * result is interned.
	 */
	private static String decode(int key, char[] encodedCharArray) {
		final int keyMod = 7;
		final int keyRem0 = key ^ 81;
		final int keyRem1 = key ^ 112;
		final int keyRem2 = key ^ 18;
		final int keyRem3 = key ^ 50;
		final int keyRem4 = key ^ 14;
		final int keyRem5 = key ^ 87;
		final int keyRem6 = key ^ 3;
		int length = encodedCharArray.length;
		for(int i = 0; i < length; i++) {
			char char1 = encodedCharArray[i];
			switch (i % keyMod) {
				case 0:
					char1 ^= keyRem0; break;
				case 1:
					char1 ^= keyRem1; break;
				case 2:
					char1 ^= keyRem2; break;
				case 3:
					char1 ^= keyRem3; break;
				case 4:
					char1 ^= keyRem4; break;
				case 5:
					char1 ^= keyRem5; break;
				// Covers remainder 6, the only value left after cases 0 to 5.
				default:
					char1 ^= keyRem6; break;
			}
			encodedCharArray[i] = char1;
		}
		return new String(encodedCharArray).intern();
	}

}
