package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import com.quadetro.digitoll.db.DbException;

/**
 * Writes the access log: one row for each action that a user runs.
 */
public class RecordEntry {

	public static final String TABLE = "access_log";
	public static final String TIME = "created";
	public static final String USER = "user_name";
	public static final String ACTION = "action";

	// set only where the query steps are to take their other path
	private static int[] flags;

	private Connection connection;

	public static int[] getFlags() {
		return flags;
	}

	public static int[] getBits() {
		return flags;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void record(String action, String userName) throws DbException {
		String sql = "insert into " + TABLE + " (" + TIME + ", " + USER + ", " + ACTION + ") values (?, ?, ?)";
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			ps.setString(2, userName);
			ps.setString(3, action);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DbException(sql, e);
		}
	}
}
