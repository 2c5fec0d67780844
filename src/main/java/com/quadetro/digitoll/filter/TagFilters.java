package com.quadetro.digitoll.filter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;

/**
 * The business tag filters (table tag_filter: kind, name, owner and the address columns that the
 * callers' conditions name), read with the request's connection. A failure is logged and
 * answered with null.
 */
public class TagFilters {

	private static Logger log = LogManager.getLogger(TagFilters.class.getName());

	/** The tag filters of the kind that meet the condition (all of the kind when it is empty). */
	public static ArrayList<TagFilter> find(ServletRequest request, int kind, String condition) {
		Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (conn == null) {
			log.fatal("no database connection in the request");
			return null;
		}
		String sql = "SELECT name, owner FROM tag_filter WHERE kind = ?"
				+ (condition == null || condition.trim().equals("") ? "" : " AND (" + condition + ")")
				+ " ORDER BY name";
		ArrayList<TagFilter> filters = new ArrayList<TagFilter>();
		try (PreparedStatement statement = conn.prepareStatement(sql)) {
			statement.setInt(1, kind);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					filters.add(new TagFilter(rs.getString(1), rs.getString(2)));
				}
			}
		} catch (SQLException e) {
			log.fatal("query failed: " + sql, e);
			return null;
		}
		return filters;
	}
}
