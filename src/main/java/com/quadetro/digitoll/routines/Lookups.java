package com.quadetro.digitoll.routines;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Looks up the names that the listed rows show for their codes. Each answer
 * is kept in the given table for the rest of the listing, so that a code is
 * read from the database only once; a code without a row reads as the
 * fallback ("" where none is given).
 */
public class Lookups {

	/** The name in column nameColumn of table whose idColumn holds id. */
	public static String lookupName(Hashtable<String, String> cache, Connection connection, String table,
			String nameColumn, String idColumn, String id, String fallback) throws SQLException {
		return lookup(cache, connection, "SELECT " + nameColumn + " FROM " + table + " WHERE " + idColumn + " = ?",
				fallback, id);
	}

	/** The source that a row's remark stands for. */
	public static String lookupSource(Hashtable<String, String> cache, Connection connection, String remark)
			throws SQLException {
		return lookup(cache, connection, "SELECT source FROM lookup_source WHERE remark = ?", "", remark);
	}

	/** The code that a page's url stands for. */
	public static String lookupCode(Hashtable<String, String> cache, Connection connection, String url)
			throws SQLException {
		return lookup(cache, connection, "SELECT code FROM lookup_code WHERE url = ?", "", url);
	}

	/** The name of a region. */
	public static String lookupRegion(Hashtable<String, String> cache, Connection connection, short region)
			throws SQLException {
		return lookup(cache, connection, "SELECT name FROM lookup_region WHERE region = ?", "", region + "");
	}

	/** The name of a sub-region of a region. */
	public static String lookupSubRegion(Hashtable<String, String> cache, Connection connection, short region,
			int subRegion) throws SQLException {
		return lookup(cache, connection, "SELECT name FROM lookup_subregion WHERE region = ? AND subregion = ?", "",
				region + "", subRegion + "");
	}

	private static String lookup(Hashtable<String, String> cache, Connection connection, String sql,
			String fallback, String... values) throws SQLException {
		String key = sql + "|" + String.join("|", values);
		String name = cache.get(key);
		if (name != null) {
			return name;
		}
		name = fallback == null ? "" : fallback;
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			ResultSet set = statement.executeQuery();
			if (set.next() && set.getString(1) != null) {
				name = set.getString(1);
			}
			set.close();
		} finally {
			statement.close();
		}
		cache.put(key, name);
		return name;
	}
}
