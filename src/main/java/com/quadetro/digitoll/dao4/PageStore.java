package com.quadetro.digitoll.dao4;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Database access for coded items: add, find, rename, delete and query.
 */
public class PageStore
{
	public void setConnection(java.sql.Connection a_conn)
	{
		m_conn = a_conn;
	}

	// When set to 1, a follow-up statement runs after each successful update
	public void setExpectedUpdateCount(int a_updateCount)
	{
		m_expectedUpdateCount = a_updateCount;
	}

	/**
	 * Store a coded name
	 * @param a_id id to add
	 * @param a_name name to add
	 */
	public void addPage(int a_id, String a_name)
	throws DbException
	{
		// First, check if entry exists by same name
		if (findByName(a_name) != null) {
			throw new DbException(
				strings[38]
				+ a_name + strings[35]);
		}
		lastException = null;
		String sqlCmd = "";
		PreparedStatement org_stmt = null;
		try {
			sqlCmd = strings[7];
			org_stmt = m_conn.prepareStatement(sqlCmd);
			org_stmt.setInt(1, a_id);
			org_stmt.setString(2, a_name);
			int nResult = org_stmt.executeUpdate();
			org_stmt.close();
			if ((nResult > 0) && (m_expectedUpdateCount == 1) ) {
				sqlCmd = strings[36];
				org_stmt = m_conn.prepareStatement(sqlCmd);
				org_stmt.executeUpdate();
				org_stmt.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[46] + sqlCmd + strings[26] + a_id + strings[17] + a_name);
			lastException = e;
			errorMessage = strings[13] + e.getMessage();
		}
		closeStatement(org_stmt);
		throwIfError();
	}

	/**
	 * Find item record with matching id (optionally null if not found)
	 * @param a_id primary key
	 * @return requested item (or null)
	 */
	public CodedItem findById(int a_id)
	throws DbException
	{
		lastException = null;
		String sqlCmd = "";
		PreparedStatement org_stmt = null;
		ResultSet rset = null;
		CodedItem item = null;
		try
		{
			sqlCmd = strings[48];
			org_stmt = m_conn.prepareStatement(sqlCmd);
			org_stmt.setInt(1, a_id);
			rset = org_stmt.executeQuery();
			if (rset.next()) {
				String name = rset.getString(strings[33]);
				String description = rset.getString(strings[3]);
				item = new CodedItem(a_id, name, description);
			}
		} catch (SQLException e) {
			logger.fatal(strings[32] + sqlCmd + strings[34] + a_id);
			lastException = e;
			errorMessage = strings[14];
		}
		closeResultSet(rset);
		closeStatement(org_stmt);
		throwIfError();
		return item;
	}

	/**
	 * Find item with matching name (optionally null if not found)
	 * @param a_name name to find
	 * @return requested item (or null)
	 * @throws DbException One or more errors occurred
	 */
	public CodedItem findByName(String a_name)
	throws DbException
	{
		lastException = null;
		String sqlCmd = "";
		PreparedStatement org_stmt = null;
		ResultSet rset = null;
		CodedItem item = null;
		try
		{
			sqlCmd = strings[10];
			org_stmt = m_conn.prepareStatement(sqlCmd);
			org_stmt.setString(1, a_name);
			rset = org_stmt.executeQuery();
			if (rset.next()) {
				int id = rset.getInt(strings[25]);
				String description = rset.getString(strings[9]);
				item = new CodedItem(id, a_name, description);
			}
		} catch (SQLException e) {
			logger.fatal(strings[20] + sqlCmd + strings[43] + a_name);
			lastException = e;
			errorMessage = strings[15];
		}
		closeResultSet(rset);
		closeStatement(org_stmt);
		throwIfError();
		return item;
	}

	/**
	 * Rename page with new name
	 * @param a_id id of corresponding page entry
	 * @param a_newName new name for page id
	 */
	public void renamePage(int a_id, String a_newName)
	throws DbException
	{
		// First, check that an entry with this id exists
		if (findById(a_id) == null) {
			throw new DbException(
				strings[30] + a_id
				+ strings[41]);
		}
		lastException = null;
		String sqlCmd = "";
		PreparedStatement org_stmt = null;
		try {
			sqlCmd = strings[4];
			org_stmt = m_conn.prepareStatement(sqlCmd);
			org_stmt.setString(1, a_newName);
			org_stmt.setInt(2, a_id);
			int nResult = org_stmt.executeUpdate();
			org_stmt.close();
			if ((nResult > 0) && (m_expectedUpdateCount == 1)) {
				sqlCmd = strings[5];
				org_stmt = m_conn.prepareStatement(sqlCmd);
				org_stmt.executeUpdate();
				org_stmt.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[31] + sqlCmd + strings[34] + a_id + strings[22] + a_newName);
			lastException = e;
			errorMessage = strings[1] + e.getMessage();
		}
		closeStatement(org_stmt);
		throwIfError();
	}

	/**
	 * Delete page with given id
	 * @param a_id page in question
	 */
	public void deletePage(int a_id)
	throws DbException
	{
		lastException = null;
		String sqlCmd = "";
		PreparedStatement org_stmt = null;
		ResultSet rset = null;
		try
		{
			// Refuse deletion while rows are still found for this id
			sqlCmd = strings[16] + a_id;
			org_stmt = m_conn.prepareStatement(sqlCmd);
			rset = org_stmt.executeQuery();
			if (rset.next()) throw new DbException(
				strings[18] + a_id
				+ strings[42]);
			sqlCmd = strings[47];
			org_stmt = m_conn.prepareStatement(sqlCmd);
			org_stmt.setInt(1, a_id);
			int nResult = org_stmt.executeUpdate();
			org_stmt.close();
			if ((nResult > 0) && (m_expectedUpdateCount == 1)) {
				sqlCmd = strings[11] + a_id + strings[8];
				org_stmt = m_conn.prepareStatement(sqlCmd);
				org_stmt.executeUpdate();
				org_stmt.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[6] + sqlCmd);
			lastException = e;
			errorMessage = strings[21];
		}
		closeStatement(org_stmt);
		throwIfError();
	}

	public ArrayList<CodedItem> queryPages
	(String a_column, String a_operator, String a_value,
	 long a_offset, long a_rowCount)
	throws DbException
	{
		lastException = null;
		String sqlCmd = "";
		PreparedStatement org_stmt = null;
		ResultSet rset = null;
		ArrayList<CodedItem> resultSet = new ArrayList<CodedItem>();
		try
		{
			String sFetchPages = "";
			if (a_rowCount > 0) {
				sFetchPages = strings[27]
						+ a_offset + strings[24]
						+ a_rowCount;
			}
			sqlCmd = strings[28]
				+ a_column + strings[12]
				+ a_operator + " " + ("desc".equalsIgnoreCase(a_value) ? "desc" : "asc")
				+ sFetchPages;
			org_stmt = m_conn.prepareStatement(sqlCmd,
				ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
			rset = org_stmt.executeQuery();
			while (rset.next()) {
				int id = rset.getInt(strings[29]);
				String name = rset.getString(strings[45]);
				String description = rset.getString(strings[3]);
				CodedItem item = new CodedItem(id, name, description);
				resultSet.add(item);
			}
		} catch (SQLException e) {
			logger.fatal(strings[37] + sqlCmd);
			lastException = e;
			errorMessage = strings[40];
		}
		closeResultSet(rset);
		closeStatement(org_stmt);
		throwIfError();
		return resultSet;
	}

	public long getSizeByName(String a_name)
	throws DbException
	{
		lastException = null;
		String sqlCmd = "";
		PreparedStatement org_stmt = null;
		ResultSet rset = null;
		long size = 0;
		try
		{
			sqlCmd = strings[19] + a_name;
			org_stmt = m_conn.prepareStatement(sqlCmd);
			rset = org_stmt.executeQuery();
			if (rset.next()) {
				size = rset.getLong(strings[2]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[0] + sqlCmd);
			lastException = e;
			errorMessage = strings[23];
		}
		closeResultSet(rset);
		closeStatement(org_stmt);
		throwIfError();
		return size;
	}

	/**
	 * Throw if an exception was encountered
	 * @throws DbException thrown with the stored error message
	 */
	private void throwIfError() throws DbException
	{
		if (lastException != null)
			throw new DbException(errorMessage, lastException);
	}

	private void closeStatement(PreparedStatement a_stmt)
	{
		if (a_stmt != null) {
			try {
				a_stmt.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[39];
				}
			}
		}
	}

	private void closeResultSet(ResultSet a_rset)
	{
		if (a_rset != null) {
			try {
				a_rset.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[44];
				}
			}
		}
	}

	// Single-character input gets its first character masked
	private static char[] toChars(String a_text)
	{
		char[] chars = a_text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xe;
		}
		return chars;
	}

	// Reverses the XOR masking of a packed string segment
	private static String decode(int a_key, char[] a_chars)
	{
		for (int i = 0; i < a_chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 77;
				break;
			case 1:
				mask = 39;
				break;
			case 2:
				mask = 14;
				break;
			case 3:
				mask = 32;
				break;
			case 4:
				mask = 56;
				break;
			case 5:
				mask = 53;
				break;
			default:
				mask = 14;
				break;
			}
			a_chars[i] = (char) (a_chars[i] ^ (a_key ^ mask));
		}
		return new String(a_chars).intern();
	}

	private Connection m_conn;
	private int m_expectedUpdateCount = 0;
	private static Logger logger;
	private Exception lastException;
	private String errorMessage;

	private static final String strings[];

	static
	{
		// Two packed strings; each segment's length is given by the character before it
		String[] decoded = new String[49];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 18;
		int pos = -1;
		int key = 55;
		boolean secondPass = false;
		while (true) {
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (secondPass) {
				break;
			}
			secondPass = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 36;
			pos = -1;
			key = 27;
		}
		strings = decoded;
		logger = LogManager.getLogger(PageStore.class
				.getName());
	}
}
