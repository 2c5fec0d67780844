package com.quadetro.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
 * The filter settings of the devices' interfaces (table interface_config, one row for each
 * target id, protocol type and mode), read and written with the request's connection. A failure
 * is logged, put on the request as an error and answered with null or false.
 */
public class DeviceFilterLogic {

	private static Logger log = LogManager.getLogger(DeviceFilterLogic.class.getName());

	private static final String COLUMNS = "remark, kind, tier, flag, level_high, level_low, threshold, options,"
			+ " sample_size, batch_size, window_seconds, max_bytes, min_bytes, record_interval, detail, in_port,"
			+ " out_port, raw_input, description, label";

	/**
	 * The device id that the request parameter names: "" when the parameter is absent, null (with
	 * an error) when it is not a number.
	 */
	public static String resolveDeviceId(ServletRequest request, String name) {
		String value = request.getParameter(name);
		if (value == null || value.trim().equals(""))
			return "";
		try {
			return Long.parseLong(value.trim()) + "";
		} catch (NumberFormatException e) {
			log.fatal("not a device id: " + value);
			fail(request, "not a device id: " + value);
			return null;
		}
	}

	/** The target ids of the interface settings that meet the condition, comma separated. */
	public static String buildFilter(ServletRequest request, String condition) {
		Connection conn = connection(request);
		if (conn == null)
			return null;
		String sql = "SELECT DISTINCT if_index FROM interface_config"
				+ (condition.trim().equals("") ? "" : " WHERE " + condition) + " ORDER BY if_index";
		StringBuilder ids = new StringBuilder();
		try (PreparedStatement statement = conn.prepareStatement(sql); ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				ids.append(ids.length() == 0 ? "" : ",").append(rs.getLong(1));
			}
		} catch (SQLException e) {
			log.fatal("query failed: " + sql, e);
			fail(request, "interface settings not read");
			return null;
		}
		return ids.toString();
	}

	/** The settings of the target in the protocol type and mode, or null when there are none. */
	public static InterfaceConfig findConfig(ServletRequest request, long id, int protocolType, int mode) {
		Connection conn = connection(request);
		if (conn == null)
			return null;
		String sql = "SELECT " + COLUMNS + " FROM interface_config WHERE if_index = ? AND protocol_type = ? AND mode = ?";
		try (PreparedStatement statement = conn.prepareStatement(sql)) {
			statement.setLong(1, id);
			statement.setInt(2, protocolType);
			statement.setInt(3, mode);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next())
					return null;
				InterfaceConfig config = new InterfaceConfig(id, protocolType);
				config.mode = (byte) mode;
				config.remark = rs.getString(1);
				config.kind = rs.getByte(2);
				config.tier = rs.getByte(3);
				config.flag = rs.getByte(4);
				config.DeviceRecord = rs.getByte(5);
				config.timeout = rs.getByte(6);
				config.threshold = rs.getInt(7);
				config.ParamEncoder = rs.getInt(8);
				config.sampleSize = rs.getInt(9);
				config.batchSize = rs.getInt(10);
				config.windowSeconds = rs.getShort(11);
				config.maxBytes = rs.getLong(12);
				config.minBytes = rs.getLong(13);
				config.recordInterval = rs.getShort(14);
				config.NetflowDetail = rs.getLong(15);
				config.inPort = rs.getInt(16);
				config.outPort = rs.getInt(17);
				config.rawInput = rs.getString(18);
				config.description = rs.getString(19);
				config.label = rs.getString(20);
				config.buildInMasks();
				config.buildOutMasks();
				return config;
			}
		} catch (SQLException e) {
			log.fatal("query failed: " + sql, e);
			fail(request, "interface settings not read");
			return null;
		}
	}

	/** Writes the settings under their target id, protocol type and mode, adding the row when there is none. */
	public static boolean saveConfig(ServletRequest request, InterfaceConfig config) {
		Connection conn = connection(request);
		if (conn == null)
			return false;
		Object[] values = { config.remark, config.kind, config.tier, config.flag, config.DeviceRecord, config.timeout,
				config.threshold, config.ParamEncoder, config.sampleSize, config.batchSize, config.windowSeconds,
				config.maxBytes, config.minBytes, config.recordInterval, config.NetflowDetail, config.inPort,
				config.outPort, config.rawInput, config.description, config.label, config.ifIndex,
				config.protocolType, config.mode };
		String update = "UPDATE interface_config SET " + COLUMNS.replace(",", " = ?,") + " = ?"
				+ " WHERE if_index = ? AND protocol_type = ? AND mode = ?";
		String insert = "INSERT INTO interface_config (" + COLUMNS + ", if_index, protocol_type, mode) VALUES (?"
				+ ", ?".repeat(values.length - 1) + ")";
		try {
			if (write(conn, update, values) == 0)
				write(conn, insert, values);
			return true;
		} catch (SQLException e) {
			log.fatal("interface settings not written: " + config.ifIndex, e);
			fail(request, "interface settings not written");
			return false;
		}
	}

	private static int write(Connection conn, String sql, Object[] values) throws SQLException {
		try (PreparedStatement statement = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			return statement.executeUpdate();
		}
	}

	private static Connection connection(ServletRequest request) {
		Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (conn == null) {
			log.fatal("no database connection in the request");
			fail(request, "no database connection");
		}
		return conn;
	}

	private static void fail(ServletRequest request, String message) {
		ActionMessages errors = new ActionMessages();
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(message, false));
		request.setAttribute(Globals.ERROR_KEY, errors);
	}
}
