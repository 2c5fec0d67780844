package com.quadetro.netflow.query;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import com.quadetro.digitoll.db.DbException;

/**
 * Queues the reports and messages to be made and sent: one row a job, with its kind, title,
 * owner, target, content, subject, detail and output file.
 */
public class ReportWriter {

	public static final String TABLE = "report_queue";
	static final String INSERT = "insert into " + TABLE
			+ " (kind, title, owner, target, content, subject, detail, path, created) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/** Queues a job that has no output file. */
	public void insert(String kind, String title, String owner, String target, String content, String subject, String detail) throws DbException {
		queue(kind, title, owner, target, content, subject, detail, "");
	}

	public void exportReport(String kind, String title, String owner, String target, String content, String subject, String detail, String path) throws DbException, IOException {
		queue(kind, title, owner, target, content, subject, detail, path);
	}

	private void queue(String kind, String title, String owner, String target, String content, String subject, String detail, String path) throws DbException {
		try (PreparedStatement ps = connection.prepareStatement(INSERT)) {
			String[] values = { kind, title, owner, target, content, subject, detail, path };
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ps.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DbException(INSERT, e);
		}
	}
}
