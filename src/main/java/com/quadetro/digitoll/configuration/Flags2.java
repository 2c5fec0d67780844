package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data Access Object of the configuration forms. A form's fields stand in
 * table config_field (one row a field, by table name, version and position);
 * each config is a row of config_entry (its id, unique over all tables, and
 * the table it belongs to) with its settings in config_setting (name and
 * value); the texts of the forms stand in config_text. The filter clauses that
 * the form handler builds apply to config_entry.
 */
public class Flags2 {

	/** The setting that names the table of a config. */
	public static final String TABLE = "table";

	private static final String FIELD_COLUMNS = "host, user_name, port, database_name, name, charset, url, driver,"
			+ " timeout, retries, poll_interval, max_size, default_value";

	private static Logger logger = LogManager.getLogger(Flags2.class.getName());

	private Connection connection;

	public void setConnection(Connection conn) {
		connection = conn;
	}

	/** The text of the reference and source ("" for none). */
	public String getText(int refId, String source) throws DbException {
		ArrayList<String> texts = strings("SELECT text FROM config_text WHERE ref_id = ? AND source = ?", refId, source);
		return texts.isEmpty() ? "" : texts.get(0);
	}

	/** Replaces the text of the reference and source. */
	public void setText(int refId, String source, String text) throws DbException {
		change("DELETE FROM config_text WHERE ref_id = ? AND source = ?", refId, source);
		change("INSERT INTO config_text (ref_id, source, text) VALUES (?, ?, ?)", refId, source, text);
	}

	/** The fields of the table's form, of the version given ("" for any), in their order. */
	public ArrayList<DeviceSettings> queryItems(String table, String version) throws DbException {
		String sql = "SELECT " + FIELD_COLUMNS + " FROM config_field WHERE table_name = ?"
				+ (version.equals("") ? "" : " AND version = ?") + " ORDER BY position";
		ArrayList<DeviceSettings> fields = new ArrayList<DeviceSettings>();
		try (PreparedStatement ps = prepare(sql, version.equals("") ? new Object[] { table } : new Object[] { table, version });
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				DeviceSettings field = new DeviceSettings(rs.getString(1), rs.getString(2), rs.getInt(3), rs.getString(4),
						rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getInt(9), rs.getInt(10),
						rs.getInt(11), rs.getInt(12));
				field.desc = rs.getString(13);
				fields.add(field);
			}
		} catch (SQLException e) {
			throw failure(sql, e);
		}
		return fields;
	}

	/** The id for a new config: one above the highest id of all tables. */
	public int lookupId(String table) throws DbException {
		ArrayList<String> ids = strings("SELECT COALESCE(MAX(id), 0) + 1 FROM config_entry");
		return Integer.parseInt(ids.get(0));
	}

	public ConfigStrings getConfigById(int id) throws DbException {
		ArrayList<ConfigStrings> configs = configs("SELECT id FROM config_entry WHERE id = ?", id);
		return configs.isEmpty() ? null : configs.get(0);
	}

	/**
	 * The configs of the table that meet both clauses ("" for none), from the
	 * begin id on, count of them (all for 0).
	 */
	public ArrayList<ConfigStrings> queryConfigs(String table, String version, String filterClause, String orderClause,
			int beginId, int count) throws DbException {
		String sql = "SELECT id FROM config_entry WHERE table_name = ? AND id >= ?" + clauses(filterClause, orderClause)
				+ " ORDER BY id" + (count > 0 ? " LIMIT " + count : "");
		return configs(sql, table, beginId);
	}

	/** The number of configs of the table that meet both clauses. */
	public int countByFilter(String table, String version, String filterClause, String orderClause) throws DbException {
		return Integer.parseInt(strings("SELECT COUNT(*) FROM config_entry WHERE table_name = ?"
				+ clauses(filterClause, orderClause), table).get(0));
	}

	/** The number of configs of the table whose setting has the value. */
	public int countRecords(String table, String name, String value) throws DbException {
		return Integer.parseInt(strings("SELECT COUNT(*) FROM config_entry e JOIN config_setting s ON s.config_id = e.id"
				+ " WHERE e.table_name = ? AND s.name = ? AND s.setting_value = ?", table, name, value).get(0));
	}

	/** The configs of the tables. */
	public ArrayList<ConfigStrings> queryByList(String[] tables) throws DbException {
		return configs("SELECT id FROM config_entry WHERE table_name IN (" + marks(tables.length) + ") ORDER BY id",
				(Object[]) tables);
	}

	/** The values of the setting of the configs of the tables, by config id. */
	public ArrayList<String> queryByNames(String[] tables, String name) throws DbException {
		Object[] values = Arrays.copyOf(tables, tables.length + 1, Object[].class);
		values[tables.length] = name;
		return strings("SELECT s.setting_value FROM config_entry e JOIN config_setting s ON s.config_id = e.id"
				+ " WHERE e.table_name IN (" + marks(tables.length) + ") AND s.name = ? ORDER BY e.id", values);
	}

	/** The values of the setting of the table's configs that meet the clause ("" for none), by config id. */
	public ArrayList<String> queryNames(String table, String clause, String name) throws DbException {
		return strings("SELECT s.setting_value FROM config_entry e JOIN config_setting s ON s.config_id = e.id"
				+ " WHERE e.table_name = ?" + clauses(clause, "") + " AND s.name = ? ORDER BY e.id", table, name);
	}

	/**
	 * The value of the return setting of the first config of the table that
	 * meets the clause ("" for none) and whose setting has the value; null for none.
	 */
	public String queryScalar(String table, String clause, String name, String value, String returnName)
			throws DbException {
		ArrayList<String> found = strings("SELECT r.setting_value FROM config_entry e"
				+ " JOIN config_setting s ON s.config_id = e.id JOIN config_setting r ON r.config_id = e.id"
				+ " WHERE e.table_name = ?" + clauses(clause, "") + " AND s.name = ? AND s.setting_value = ? AND r.name = ?"
				+ " ORDER BY e.id", table, name, value, returnName);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Each row of the query (given SQL) is a name and a value, kept in the table of indexes too. */
	public ArrayList<NamePair> queryDetails(String query, Hashtable<String, String> indexes) throws DbException {
		ArrayList<NamePair> details = new ArrayList<NamePair>();
		try (PreparedStatement ps = connection.prepareStatement(query); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				NamePair pair = new NamePair(rs.getString(1), rs.getString(2));
				details.add(pair);
				indexes.put(pair.key, pair.value);
			}
		} catch (SQLException e) {
			throw failure(query, e);
		}
		return details;
	}

	/** Adds the config under its id, in the table that its settings name. */
	public void insertConfig(ConfigStrings config) throws DbException {
		change("INSERT INTO config_entry (id, table_name) VALUES (?, ?)", config.mode, config.settings.get(TABLE));
		insertSettings(config);
	}

	/** Replaces all the settings of the config. */
	public void updateConfig(ConfigStrings config) throws DbException {
		change("DELETE FROM config_setting WHERE config_id = ?", config.mode);
		insertSettings(config);
	}

	public void deleteById(int id) throws DbException {
		change("DELETE FROM config_setting WHERE config_id = ?", id);
		change("DELETE FROM config_entry WHERE id = ?", id);
	}

	/** Removes the configs that carry one of the values in a setting. */
	public void deleteList(ArrayList<String> values) throws DbException {
		for (String value : values) {
			String ids = "SELECT config_id FROM config_setting WHERE setting_value = ?";
			change("DELETE FROM config_entry WHERE id IN (" + ids + ")", value);
			change("DELETE FROM config_setting WHERE config_id IN (" + ids + ")", value);
		}
	}

	private void insertSettings(ConfigStrings config) throws DbException {
		for (Map.Entry<String, String> setting : config.settings.entrySet())
			change("INSERT INTO config_setting (config_id, name, setting_value) VALUES (?, ?, ?)", config.mode,
					setting.getKey(), setting.getValue());
	}

	// the configs whose ids the query selects, each with its settings
	private ArrayList<ConfigStrings> configs(String sql, Object... values) throws DbException {
		ArrayList<ConfigStrings> configs = new ArrayList<ConfigStrings>();
		for (String id : strings(sql, values)) {
			Hashtable<String, String> settings = new Hashtable<String, String>();
			String query = "SELECT name, setting_value FROM config_setting WHERE config_id = ?";
			try (PreparedStatement ps = prepare(query, Integer.parseInt(id)); ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					settings.put(rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2));
			} catch (SQLException e) {
				throw failure(query, e);
			}
			configs.add(new ConfigStrings(Integer.parseInt(id), settings));
		}
		return configs;
	}

	// the first column of the rows, as text
	private ArrayList<String> strings(String sql, Object... values) throws DbException {
		ArrayList<String> result = new ArrayList<String>();
		try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				result.add(rs.getString(1));
		} catch (SQLException e) {
			throw failure(sql, e);
		}
		return result;
	}

	private void change(String sql, Object... values) throws DbException {
		try (PreparedStatement ps = prepare(sql, values)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			throw failure(sql, e);
		}
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}

	private static String clauses(String first, String second) {
		return (first.trim().equals("") ? "" : " AND (" + first + ")")
				+ (second.trim().equals("") ? "" : " AND (" + second + ")");
	}

	private static String marks(int count) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < count; i++)
			marks.append(i == 0 ? "?" : ", ?");
		return marks.toString();
	}

	private static DbException failure(String sql, SQLException e) {
		logger.fatal("statement failed: " + sql);
		return new DbException("configuration statement failed: " + e.getMessage(), e);
	}
}
