package com.quadetro.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.NameValuePair;

/**
 * Loads the named entries that the forms offer in their lists (table list_entry: name, value),
 * read with the request's connection. A failure is logged and answered with null.
 */
public class ListLoader {

	private static Logger log = LogManager.getLogger(ListLoader.class.getName());

	/** The entries that meet the condition (all when it is empty), in the order of the column and direction. */
	public static ArrayList<NameValuePair> loadEntries(ServletRequest request, String condition, String column,
			String direction) {
		Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (conn == null) {
			log.fatal("no database connection in the request");
			return null;
		}
		String sql = "SELECT name, value FROM list_entry"
				+ (condition.trim().equals("") ? "" : " WHERE " + condition)
				+ (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction);
		ArrayList<NameValuePair> entries = new ArrayList<NameValuePair>();
		try (PreparedStatement statement = conn.prepareStatement(sql);
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				entries.add(new NameValuePair(rs.getString(1), rs.getString(2)));
			}
		} catch (SQLException e) {
			log.fatal("query failed: " + sql, e);
			return null;
		}
		return entries;
	}
}
