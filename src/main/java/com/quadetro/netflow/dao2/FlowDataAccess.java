package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.database.InterfaceConfig;
import com.quadetro.digitoll.db.DbException;

/**
 * The flow records (table flow_record, one row a FlowRecord4), the filters saved from the flow
 * record page (table flow_filter) and the interface settings of a record's target (table
 * interface_config), read and written on the connection it is given. A failed statement is
 * logged and thrown as a DbException.
 */
public class FlowDataAccess {

	/** The record that stands for all others where none of its own is set. */
	static final int DEFAULT_ID = 2000;

	private static final String COLUMNS = "id, code, name, destination, group_id, label, detail, kind, target, level,"
			+ " option_value, value_type, value_text, protocol, status, user_name, start_time, end_time";

	private static Logger log = LogManager.getLogger(FlowDataAccess.class.getName());

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/** The record of the id, or null when there is none. */
	public FlowRecord4 findById(int id) throws DbException {
		return first(select("id = ?", "", "", "", "", "", id));
	}

	/** The record of the name, or null when there is none. */
	public FlowRecord4 findByName(String name) throws DbException {
		return first(select("name = ?", "", "", "", "", "", name));
	}

	/** The first record that meets the condition, or null when there is none. */
	public FlowRecord4 findWhere(String condition) throws DbException {
		return first(select(condition, "", "", "", "", ""));
	}

	/** Adds a record for the address and returns it as stored. */
	public FlowRecord4 create(long address, String destination, int protocol, String name, int code, int option,
			String detail) throws DbException {
		String sql = "INSERT INTO flow_record (target, destination, protocol, name, code, option_value, detail)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)";
		try (PreparedStatement st = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			bind(st, address + "", destination, protocol, name, code, option, detail);
			st.executeUpdate();
			try (ResultSet keys = st.getGeneratedKeys()) {
				if (!keys.next()) {
					throw new DbException("no id for the new flow record");
				}
				return findById(keys.getInt(1));
			}
		} catch (SQLException e) {
			throw failed(sql, e);
		}
	}

	/** The record of the id as an export row (id, name, device, label, detail), or null. */
	public ExportRecord listNames(int id) throws DbException {
		FlowRecord4 record = findById(id);
		if (record == null) {
			return null;
		}
		ExportRecord export = new ExportRecord();
		export.setSourceId(record.getId());
		export.setSourceName(record.name);
		export.setDestination(record.destination);
		export.setLabel(record.label);
		export.setSummary(record.detail);
		return export;
	}

	public void remove(int id) throws DbException {
		update("DELETE FROM flow_record WHERE id = ?", id);
	}

	public void updateStatus(int id, int status) throws DbException {
		update("UPDATE flow_record SET status = ? WHERE id = ?", status, id);
	}

	public void modify(int id, int mode) throws DbException {
		update("UPDATE flow_record SET mode = ? WHERE id = ?", mode, id);
	}

	public void updateSetting(int id, String setting) throws DbException {
		update("UPDATE flow_record SET setting = ? WHERE id = ?", setting, id);
	}

	/** Takes the records that meet the condition off their device (the device is removed). */
	public void updateName(String condition) throws DbException {
		update("UPDATE flow_record SET destination = ? WHERE " + condition, "");
	}

	/** Keeps the condition as the filter of the name. */
	public void save(String condition, String name) throws DbException {
		update("UPDATE flow_filter SET condition_text = ? WHERE name = ?", condition, name);
	}

	/** Adds the condition as a filter of the name. */
	public void insert(String condition, String name) throws DbException {
		update("INSERT INTO flow_filter (name, condition_text) VALUES (?, ?)", name, condition);
	}

	/**
	 * The records of the server (0 for this one) that meet the condition, of the kind and name when
	 * these are given, in the order of the column and direction, at most limit of them when it is a
	 * number; their times written in the time zone, and each one carrying the server's id.
	 */
	public ArrayList<FlowRecord4> query(long server, String condition, String column, String direction,
			String timeZone, String limit, String kind, String name) throws DbException {
		ArrayList<Object> values = new ArrayList<Object>();
		String where = condition;
		if (!kind.equals("")) {
			where = and(where, "kind = ?");
			values.add(kind);
		}
		if (!name.equals("")) {
			where = and(where, "name = ?");
			values.add(name);
		}
		ArrayList<FlowRecord4> records = select(where, column, direction, limit, "", timeZone, values.toArray());
		for (FlowRecord4 record : records) {
			record.setEngineId((int) server);
		}
		return records;
	}

	/**
	 * The records of the server that meet the condition and started on the day (yyyy-MM-dd), of the
	 * name when it is given, in the order of the column and direction.
	 */
	public ArrayList<FlowRecord4> findDay(long server, String condition, String day, String name, String column,
			String direction) throws DbException {
		Timestamp start = Timestamp.valueOf(day + " 00:00:00");
		Timestamp end = new Timestamp(start.getTime() + 24L * 3600L * 1000L);
		String where = and(condition, "start_time >= ? AND start_time < ?");
		ArrayList<FlowRecord4> records = name.equals("")
				? select(where, column, direction, "", "", "", start, end)
				: select(and(where, "name = ?"), column, direction, "", "", "", start, end, name);
		for (FlowRecord4 record : records) {
			record.setEngineId((int) server);
		}
		return records;
	}

	public int count(String condition) throws DbException {
		String sql = "SELECT COUNT(*) FROM flow_record" + (condition.trim().equals("") ? "" : " WHERE " + condition);
		return Integer.parseInt(value(sql));
	}

	/** At most count records of the owner that meet the condition, in the order of the column. */
	public ArrayList<FlowRecord4> search(String condition, String column, String owner, String code, int count)
			throws DbException {
		return select(and(condition, "user_name = ?"), column, "", count + "", "", "", owner);
	}

	/** The records that meet the condition, in the order of the column and direction. */
	public ArrayList<FlowRecord4> findRecords(String condition, String column, String direction) throws DbException {
		return select(condition, column, direction, "", "", "");
	}

	/** One page of them: at most limit records from the offset, where these are numbers. */
	public ArrayList<FlowRecord4> findRecords(String condition, String column, String direction, String limit,
			String offset) throws DbException {
		return select(condition, column, direction, limit, offset, "");
	}

	// The helpers name the same list in these ways too.

	public ArrayList<FlowRecord4> list(String condition, String column, String direction) throws DbException {
		return findRecords(condition, column, direction);
	}

	public ArrayList<FlowRecord4> fetch(String condition, String column, String direction) throws DbException {
		return findRecords(condition, column, direction);
	}

	/** The first column of the first row of the query, as text; empty when there is no row. */
	public String queryValue(String sql) throws DbException {
		return value(sql);
	}

	/** The detail of the record of the name; empty when there is none. */
	public String lookupText(String name) throws DbException {
		return value("SELECT detail FROM flow_record WHERE name = ?", name);
	}

	/** The code of the record of the name and kind; empty when there is none. */
	public String lookupCode(String name, byte kind) throws DbException {
		return value("SELECT code FROM flow_record WHERE name = ? AND kind = ?", name, kind);
	}

	/** The label of the record of the target; empty when there is none. */
	public String lookupByKey(String target) throws DbException {
		return value("SELECT label FROM flow_record WHERE target = ?", target);
	}

	/** The name of the record of the target; empty when there is none. */
	public String lookupNameByKey(String target) throws DbException {
		return value("SELECT name FROM flow_record WHERE target = ?", target);
	}

	/** The name of the default record. */
	public String lookupDefault() throws DbException {
		return value("SELECT name FROM flow_record WHERE id = ?", DEFAULT_ID);
	}

	/** The interface settings of the kind for the target. */
	public ArrayList<InterfaceConfig> loadInterfaceConfigs(long target, byte kind) throws DbException {
		String sql = "SELECT protocol_type, detail FROM interface_config WHERE if_index = ? AND kind = ?";
		ArrayList<InterfaceConfig> configs = new ArrayList<InterfaceConfig>();
		try (PreparedStatement st = connection.prepareStatement(sql)) {
			bind(st, target, kind);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					configs.add(new InterfaceConfig(target, rs.getInt(1), kind, rs.getLong(2)));
				}
			}
		} catch (SQLException e) {
			throw failed(sql, e);
		}
		return configs;
	}

	/** The record of the id with its interface, group, unit and unit suffixes; null when there is none. */
	public FlowRecordData loadData(int id) throws DbException {
		FlowRecord4 record = findById(id);
		if (record == null) {
			return null;
		}
		String sql = "SELECT if_index, unit, suffixes FROM flow_record WHERE id = ?";
		try (PreparedStatement st = connection.prepareStatement(sql)) {
			bind(st, id);
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				return new FlowRecordData(record, rs.getLong(1), record.getGroupId(), rs.getInt(2), rs.getString(3));
			}
		} catch (SQLException e) {
			throw failed(sql, e);
		}
	}

	/** Fails when the flow records cannot be read. */
	public void checkError() throws DbException {
		value("SELECT COUNT(*) FROM flow_record");
	}

	private ArrayList<FlowRecord4> select(String condition, String column, String direction, String limit,
			String offset, String timeZone, Object... values) throws DbException {
		String sql = "SELECT " + COLUMNS + " FROM flow_record"
				+ (condition.trim().equals("") ? "" : " WHERE " + condition)
				+ (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction)
				+ (limit.matches("[0-9]+") ? " LIMIT " + limit : "")
				+ (offset.matches("[0-9]+") ? " OFFSET " + offset : "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (!timeZone.equals("")) {
			format.setTimeZone(TimeZone.getTimeZone(timeZone));
		}
		ArrayList<FlowRecord4> records = new ArrayList<FlowRecord4>();
		try (PreparedStatement st = connection.prepareStatement(sql)) {
			bind(st, values);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					records.add(read(rs, format));
				}
			}
		} catch (SQLException e) {
			throw failed(sql, e);
		}
		return records;
	}

	private static FlowRecord4 read(ResultSet rs, SimpleDateFormat format) throws SQLException {
		FlowRecord4 record = new FlowRecord4();
		record.ifIndex = rs.getInt(1);
		record.count = rs.getInt(2);
		record.name = rs.getString(3);
		record.destination = rs.getString(4);
		record.setDeviceName(record.destination);
		record.groupId = rs.getInt(5);
		record.label = rs.getString(6);
		record.detail = rs.getString(7);
		record.kind = rs.getInt(8);
		String[] target = rs.getString(9) == null ? new String[0] : rs.getString(9).split("-");
		record.ids = new long[target.length];
		for (int i = 0; i < target.length; i++) {
			record.ids[i] = Long.parseLong(target[i].trim());
		}
		record.level = rs.getInt(10);
		record.option = rs.getInt(11);
		record.options = rs.getInt(12);
		record.valueText = rs.getString(13);
		// the guard values, as FlowRecord4 reads them from the value text
		record.guard = new long[2];
		if (record.options == 1 || record.options == 2 || record.options == 3) {
			record.guard[0] = Long.parseLong(record.valueText);
		}
		if (record.options == 4 || record.options == 6) {
			String[] pair = record.splitValues();
			record.guard[0] = Long.parseLong(pair[0]);
			record.guard[1] = Long.parseLong(pair[1]);
		}
		record.protocol = rs.getInt(14);
		record.setStatus(rs.getString(15));
		record.setUserName(rs.getString(16));
		Timestamp start = rs.getTimestamp(17);
		Timestamp end = rs.getTimestamp(18);
		record.setStartTime(start == null ? "" : format.format(start));
		record.setEndTime(end == null ? "" : format.format(end));
		return record;
	}

	private static String and(String condition, String more) {
		return condition.trim().equals("") ? more : "(" + condition + ") AND " + more;
	}

	private static FlowRecord4 first(ArrayList<FlowRecord4> records) {
		return records.isEmpty() ? null : records.get(0);
	}

	private String value(String sql, Object... values) throws DbException {
		try (PreparedStatement st = connection.prepareStatement(sql)) {
			bind(st, values);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
			}
		} catch (SQLException e) {
			throw failed(sql, e);
		}
	}

	private void update(String sql, Object... values) throws DbException {
		try (PreparedStatement st = connection.prepareStatement(sql)) {
			bind(st, values);
			st.executeUpdate();
		} catch (SQLException e) {
			throw failed(sql, e);
		}
	}

	private static void bind(PreparedStatement st, Object... values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			st.setObject(i + 1, values[i]);
		}
	}

	private static DbException failed(String sql, SQLException e) {
		log.fatal("flow record statement failed: " + sql, e);
		return new DbException(e.getMessage(), e);
	}
}
