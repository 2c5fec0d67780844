package com.quadetro.digitoll.dao4;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class SqlRecordDao {

	private Connection connection;
	private int mode = 0;
	private Exception lastException;
	private String errorMessage;

	private static final String[] strings;

	static {
		String[] decoded = new String[49];
		int index = 0;
		String source = "";
		int length = "".length();
		char blockLength = 'Z';
		int pos = -1;

		// Decode the string table from two encoded sources.
		outer: while (true) {
			int offset = 60;

			// Read next block.
			pos++;
			String chunk = source.substring(pos, pos + blockLength);

			int branch = -1;
			while (true) {
				String piece = decrypt(offset, toXorChars(chunk));

				switch (branch) {
					case 0: {
						decoded[index++] = piece;
						if ((pos += blockLength) < length) {
							blockLength = source.charAt(pos);
							break;
						}
						break outer;
					}
					default: {
						decoded[index++] = piece;
						if ((pos += blockLength) < length) {
							blockLength = source.charAt(pos);
							continue outer;
						}
						// Continue with the second source.
						source = "";
						length = "".length();
						blockLength = '>';
						pos = -1;
						break;
					}
				}

				// Read next block of the second source.
				offset = 3;
				pos++;
				chunk = source.substring(pos, pos + blockLength);
				branch = 0;
			}
		}

		strings = decoded;

		log = LogManager.getLogger(SqlRecordDao.class.getName());
	}

	private static Logger log;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Insert a flow.
	 * 
	 * @param id
	 *            flow id
	 * @param name
	 *            flow name
	 * @throws DbException
	 *             if a flow with this name already exists or the database
	 *             access fails
	 */
	public void insert(int id, String name) throws DbException {
		ByteFlagItem res = findByName(name);
		if (res != null)
			throw new DbException(strings[2] + name + strings[41]);

		PreparedStatement stmt = null;

		lastException = null;
		String sql = strings[37];

		try {
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, id);
			stmt.setString(2, name);
			int rows = stmt.executeUpdate();
			stmt.close();

			if (rows > 0 && mode == 1) {
				sql = strings[11];
				stmt = connection.prepareStatement(sql);
				stmt.executeUpdate();
				stmt.close();
			}
		} catch (SQLException e) {
			log.fatal(strings[22] + sql + strings[5] + id + strings[18] + name);
			lastException = e;
			errorMessage = strings[35] + e.getMessage();
		}

		closeStatement(stmt);
		checkError();
	}

	/**
	 * Find a flow by id.
	 * 
	 * @param id
	 *            flow id
	 * @return ByteFlagItem with data of the flow, or null if the flow doesn't
	 *         exist
	 * @throws DbException
	 *             if the database access fails
	 */
	public ByteFlagItem findById(int id) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		lastException = null;
		String sql = strings[10];
		ByteFlagItem row = null;

		try {
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, id);
			rs = stmt.executeQuery();

			if (rs.next()) {
				String name = rs.getString(strings[12]);
				String date = rs.getString(strings[17]);
				row = new ByteFlagItem(id, name, date);
			}
		} catch (SQLException e) {
			log.fatal(strings[4] + sql + strings[44] + id);
			lastException = e;
			errorMessage = strings[47];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();
		return row;
	}

	/**
	 * Find a flow by name.
	 * 
	 * @param name
	 *            flow name
	 * @return ByteFlagItem with data of the flow, or null if the flow doesn't
	 *         exist
	 * @throws DbException
	 *             if the database access fails
	 */
	public ByteFlagItem findByName(String name) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		lastException = null;
		String sql = strings[29];
		ByteFlagItem row = null;

		try {
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, name);
			rs = stmt.executeQuery();

			if (rs.next()) {
				int id = rs.getInt(strings[36]);
				String date = rs.getString(strings[6]);
				row = new ByteFlagItem(id, name, date);
			}

		} catch (SQLException e) {
			log.fatal(strings[8] + sql + strings[28] + name);
			lastException = e;
			errorMessage = strings[32];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();
		return row;
	}

	/**
	 * Rename flow with specific id.
	 * 
	 * @param id
	 *            flow id
	 * @param newName
	 *            new flow name
	 * @throws DbException
	 *             if no flow with this id exists or the database access fails
	 */
	public void rename(int id, String newName) throws DbException {
		ByteFlagItem res = findById(id);
		if (res == null)
			throw new DbException(strings[34] + id + strings[40]);

		PreparedStatement stmt = null;
		lastException = null;
		String sql = strings[31];

		try {
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, newName);
			stmt.setInt(2, id);
			int rows = stmt.executeUpdate();
			stmt.close();

			if (rows > 0 && mode == 1) {
				sql = strings[45];
				stmt = connection.prepareStatement(sql);
				stmt.executeUpdate();
				stmt.close();
			}
		} catch (SQLException e) {
			log.fatal(strings[15] + sql + strings[44] + id + strings[48] + newName);
			lastException = e;
			errorMessage = strings[30] + e.getMessage();
		}

		closeStatement(stmt);
		checkError();
	}

	/**
	 * Delete flow with specific id.
	 * 
	 * @param id
	 *            flow id
	 * @throws DbException
	 *             if the check query returns a row or the database access fails
	 */
	public void delete(int id) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ByteFlagItem res = null;
		lastException = null;

		String sql = "";

		try {
			sql = strings[38] + id;
			stmt = connection.prepareStatement(sql);
			rs = stmt.executeQuery();

			if (rs.next()) {
				throw new DbException(strings[13] + id + strings[33]);
			}

			sql = strings[9];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, id);
			int rows = stmt.executeUpdate();
			stmt.close();

			if (rows > 0 && mode == 1) {
				sql = strings[42] + id + strings[16];
				stmt = connection.prepareStatement(sql);
				stmt.executeUpdate();
				stmt.close();
			}
		} catch (SQLException e) {
			log.fatal(strings[24] + sql);
			lastException = e;
			errorMessage = strings[14];
		}

		closeStatement(stmt);
		checkError();
	}

	/**
	 * Search flows. Paging is applied only when limitSize is greater than 0.
	 * 
	 * @param column
	 *            column name
	 * @param order
	 *            ordering
	 * @param limit
	 *            text appended after the ordering
	 * @param offset
	 *            paging offset
	 * @param limitSize
	 *            number of records per page
	 * @return ArrayList<ByteFlagItem> with the data of the flows found
	 * @throws DbException
	 *             if the database access fails
	 */
	public ArrayList<ByteFlagItem> search(String column, String order, String limit, long offset, long limitSize)
			throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null;
		ByteFlagItem row = null;
		ArrayList<ByteFlagItem> res = new ArrayList<ByteFlagItem>();
		String sql = "";

		try {
			String pagination = "";
			if (limitSize > 0) {
				pagination = strings[26] + offset + strings[43] + limitSize;
			}

			sql = strings[0] + column + strings[21] + order + " " + limit + pagination;
			stmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();

			while (rs.next()) {
				int id = rs.getInt(strings[19]);
				String name = rs.getString(strings[20]);
				String date = rs.getString(strings[17]);
				row = new ByteFlagItem(id, name, date);
				res.add(row);
			}

		} catch (SQLException e) {
			log.fatal(strings[1] + sql);
			lastException = e;
			errorMessage = strings[46];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();
		return res;
	}

	/**
	 * Count the flows in a specific table.
	 * 
	 * @param tableName
	 *            table name
	 * @return the count read from the table, or 0 if no row is returned
	 * @throws DbException
	 *             if the database access fails
	 */
	public long count(String tableName) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null;
		long count = 0;
		String sql = "";

		try {
			sql = strings[3] + tableName;
			stmt = connection.prepareStatement(sql);
			rs = stmt.executeQuery();

			if (rs.next()) {
				count = rs.getLong(strings[39]);
			}

		} catch (SQLException e) {
			log.fatal(strings[27] + sql);
			lastException = e;
			errorMessage = strings[7];
		}

		closeResultSet(rs);
		closeStatement(stmt);
		checkError();
		return count;
	}

	/**
	 * Throw the last recorded database error, if any.
	 */
	private void checkError() throws DbException {
		if (lastException != null)
			throw new DbException(errorMessage, lastException);
	}

	/**
	 * Close PreparedStatement stmt.
	 * 
	 * @param stmt
	 *            PreparedStatement used by a prepareStatement query
	 */
	private void closeStatement(PreparedStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[23];
				}
			}
		}
	}

	/**
	 * Close ResultSet rs.
	 * 
	 * @param rs
	 *            ResultSet
	 */
	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[25];
				}
			}
		}
	}

	private static char[] toXorChars(String source) {
		char xor;
		char[] chars = source.toCharArray();
		if (chars.length < 2) {
			xor = 12;
			chars[0] ^= xor;
		}
		return chars;
	}

	private static String decrypt(int offset, char[] chars) {
		int e = offset;
		for (int n = 0; n < chars.length; n++) {
			char key;
			switch (n % 7) {
				case 0: {
					key = 109;
					break;
				}
				case 1: {
					key = 94;
					break;
				}
				case 2: {
					key = 4;
					break;
				}
				case 3: {
					key = 103;
					break;
				}
				case 4: {
					key = 37;
					break;
				}
				case 5: {
					key = 51;
					break;
				}
				default: {
					key = 12;
					break;
				}
			}
			chars[n] ^= e ^ key;
		}
		return new String(chars).intern();
	}
}
