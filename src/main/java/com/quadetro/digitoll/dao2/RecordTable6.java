package com.quadetro.digitoll.dao2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * The IPv6 records of a form processor, kept the way its IPv4 twin keeps its
 * own: each row is a record (rec_id) at a place (idx) with sixteen values, two
 * of them IPv6 addresses in text form, and the user who wrote it (user_id); a
 * second table (the records' table name + "_filter") holds each record's
 * filter. RecordDao3 (Settings), QueryRunner (FilterBuilder) and RecordDao6
 * (FormProcessor) name their tables and columns and run these steps under
 * their callers' names. Conditions and orderings that the processors build
 * are appended as they stand; every value goes in as a parameter.
 */
abstract class RecordTable6 {

	private static Logger logger = LogManager.getLogger(RecordTable6.class.getName());

	private Connection connection;
	private int userId;
	private final String table;
	private final String[] columns;

	/**
	 * @param table the records' table
	 * @param columns the sixteen value columns, in the order the callers pass the values
	 */
	RecordTable6(String table, String[] columns) {
		this.table = table;
		this.columns = columns;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/** The user whose changes follow; written into the rows. */
	void setUser(int userId) {
		this.userId = userId;
	}

	/** The sixteen values of a record, in the callers' order. */
	static Object[] values(long v3, long v4, String v5, String v6, short v7, short v8, int v9, int v10,
			String v11, byte v12, long v13, byte v14, long v15, int v16, byte v17, byte v18) {
		return new Object[] { v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16, v17, v18 };
	}

	/** The last eight values of a record (those a group shares), in the callers' order. */
	static Object[] shared(String v11, byte v12, long v13, byte v14, long v15, int v16, byte v17, byte v18) {
		return new Object[] { v11, v12, v13, v14, v15, v16, v17, v18 };
	}

	/** Adds the record at the place; when the place is taken, the records from there on move one down. */
	void insert(int recId, int idx, Object[] values) throws DbException {
		if (exists(recId, idx))
			shift(recId, idx, 1);
		String sql = "INSERT INTO " + table + " (rec_id, idx, " + String.join(", ", columns)
				+ ", user_id) VALUES (?, ?" + ", ?".repeat(columns.length) + ", ?)";
		write(sql, params(new Object[] { recId, idx }, values, new Object[] { userId }));
	}

	/** Writes the values into the record's rows from the place on that meet the condition; returns how many. */
	int updateFrom(int recId, int idx, Object[] values, String condition) throws DbException {
		String sql = "UPDATE " + table + " SET " + assignments(0, values.length)
				+ "user_id = ? WHERE rec_id = ? AND idx >= ?" + and(condition);
		return write(sql, params(values, new Object[] { userId, recId, idx }));
	}

	/** Puts the values in the record's place, adding the row when there is none; returns the rows written. */
	int replace(int recId, int idx, Object[] values) throws DbException {
		String sql = "UPDATE " + table + " SET " + assignments(0, values.length)
				+ "user_id = ? WHERE rec_id = ? AND idx = ?";
		if (write(sql, params(values, new Object[] { userId, recId, idx })) > 0)
			return 1;
		insert(recId, idx, values);
		return 1;
	}

	/**
	 * Moves the record from one place to another with new values; when the new
	 * place is taken, the records from there on move one down first.
	 */
	void move(int recId, int from, int to, Object[] values) throws DbException {
		if (!exists(recId, from))
			throw new DbException("no record " + recId + " at " + from + " in " + table);
		int current = from;
		if (from != to && exists(recId, to)) {
			shift(recId, to, 1);
			// the record itself moved down with the others
			if (from > to)
				current = from + 1;
		}
		String sql = "UPDATE " + table + " SET idx = ?, " + assignments(0, values.length)
				+ "user_id = ? WHERE rec_id = ? AND idx = ?";
		write(sql, params(new Object[] { to }, values, new Object[] { userId, recId, current }));
	}

	/** Writes the shared values into all the record's rows that meet the condition. */
	void updateShared(int recId, String condition, Object[] shared) throws DbException {
		String sql = "UPDATE " + table + " SET " + assignments(columns.length - shared.length, shared.length)
				+ "user_id = ? WHERE rec_id = ?" + and(condition);
		write(sql, params(shared, new Object[] { userId, recId }));
	}

	/** Deletes the record's row at the place. */
	void delete(int recId, int idx) throws DbException {
		write("DELETE FROM " + table + " WHERE rec_id = ? AND idx = ?", recId, idx);
	}

	/** Keeps the filter of the record. */
	void saveFilter(int recId, String filter) throws DbException {
		if (write("UPDATE " + table + "_filter SET filter = ?, user_id = ? WHERE rec_id = ?", filter, userId,
				recId) == 0)
			write("INSERT INTO " + table + "_filter (rec_id, filter, user_id) VALUES (?, ?, ?)", recId, filter,
					userId);
	}

	/**
	 * The rows that meet the condition, in the order asked, from row skip on and
	 * at most max of them (all when max is 0); each row maps its columns to its values.
	 */
	ArrayList<HashMap<String, Object>> list(String condition, String orderBy, String direction, int skip, int max)
			throws DbException {
		String sql = "SELECT * FROM " + table + (condition.trim().equals("") ? "" : " WHERE " + condition)
				+ (orderBy.trim().equals("") ? "" : " ORDER BY " + orderBy + " " + direction)
				+ (max > 0 ? " LIMIT ? OFFSET ?" : "");
		PreparedStatement statement = null;
		ResultSet rows = null;
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		try {
			statement = connection.prepareStatement(sql);
			if (max > 0) {
				statement.setInt(1, max);
				statement.setInt(2, skip);
			}
			rows = statement.executeQuery();
			ResultSetMetaData meta = rows.getMetaData();
			while (rows.next()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					row.put(meta.getColumnLabel(i).toLowerCase(), rows.getObject(i));
				result.add(row);
			}
		} catch (SQLException e) {
			logger.fatal("cannot list " + table + ": " + sql);
			throw new DbException("cannot list " + table, e);
		} finally {
			close(rows, statement);
		}
		return result;
	}

	/** How many of the record's rows meet the condition. */
	int count(int recId, String condition) throws DbException {
		return queryInt("SELECT COUNT(*) FROM " + table + " WHERE rec_id = ?" + and(condition), recId);
	}

	/** The last place of the record's rows that meet the condition, 0 when there is none. */
	int lastIndex(int recId, String condition) throws DbException {
		return queryInt("SELECT COALESCE(MAX(idx), 0) FROM " + table + " WHERE rec_id = ?" + and(condition), recId);
	}

	/**
	 * Writes all rows, one a line with their values tab-separated, into the
	 * folder: to the table's name + ".txt", or for a batch to the table's name
	 * + "_" + batch + ".txt".
	 */
	void export(String folder, String batch) throws DbException, IOException {
		File file = new File(folder + (folder.endsWith(File.separator) ? "" : File.separator) + table
				+ (batch.equals("") ? "" : "_" + batch) + ".txt");
		String sql = "SELECT rec_id, idx, " + String.join(", ", columns) + " FROM " + table + " ORDER BY rec_id, idx";
		PreparedStatement statement = null;
		ResultSet rows = null;
		PrintStream out = new PrintStream(new FileOutputStream(file));
		try {
			statement = connection.prepareStatement(sql);
			rows = statement.executeQuery();
			while (rows.next()) {
				StringBuilder line = new StringBuilder();
				for (int i = 1; i <= columns.length + 2; i++)
					line.append(i > 1 ? "\t" : "").append(rows.getString(i));
				out.println(line);
			}
		} catch (SQLException e) {
			logger.fatal("cannot export " + table + ": " + sql);
			throw new DbException("cannot export " + table, e);
		} finally {
			close(rows, statement);
			out.close();
		}
	}

	private boolean exists(int recId, int idx) throws DbException {
		return queryInt("SELECT COUNT(*) FROM " + table + " WHERE rec_id = ? AND idx = ?", recId, idx) > 0;
	}

	/** Moves the record's rows from the place on by count places. */
	private void shift(int recId, int idx, int count) throws DbException {
		write("UPDATE " + table + " SET idx = idx + ? WHERE rec_id = ? AND idx >= ?", count, recId, idx);
	}

	private String assignments(int first, int count) {
		StringBuilder set = new StringBuilder();
		for (int i = first; i < first + count; i++)
			set.append(columns[i]).append(" = ?, ");
		return set.toString();
	}

	private static String and(String condition) {
		return condition.trim().equals("") ? "" : " AND (" + condition + ")";
	}

	private static Object[] params(Object[]... parts) {
		ArrayList<Object> all = new ArrayList<Object>();
		for (Object[] part : parts)
			for (Object value : part)
				all.add(value);
		return all.toArray();
	}

	private int write(String sql, Object... params) throws DbException {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			bind(statement, params);
			return statement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal("cannot write " + table + ": " + sql);
			throw new DbException("cannot write " + table, e);
		} finally {
			close(null, statement);
		}
	}

	private int queryInt(String sql, Object... params) throws DbException {
		PreparedStatement statement = null;
		ResultSet rows = null;
		try {
			statement = connection.prepareStatement(sql);
			bind(statement, params);
			rows = statement.executeQuery();
			return rows.next() ? rows.getInt(1) : 0;
		} catch (SQLException e) {
			logger.fatal("cannot read " + table + ": " + sql);
			throw new DbException("cannot read " + table, e);
		} finally {
			close(rows, statement);
		}
	}

	private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
		for (int i = 0; i < params.length; i++)
			statement.setObject(i + 1, params[i]);
	}

	private static void close(ResultSet rows, PreparedStatement statement) {
		try {
			if (rows != null)
				rows.close();
			if (statement != null)
				statement.close();
		} catch (SQLException e) {
			logger.warn("cannot close a statement", e);
		}
	}
}
