package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.validation.DateHelper;
import com.quadetro.netflow.device.DeviceLogic;

/**
 * The record lists of the flow record pages, on the request's connection: the records of an
 * address under a condition, and the steps of the day report (its condition from the filter
 * fields, the query kept on the request, its rows and the page's table of values). A failure
 * leaves an error on the request.
 */
public class ParamLoader {

	/** Request attributes: the records loaded, the query prepared for the day report. */
	public static final String RECORDS = "flowRecords";
	public static final String QUERY = "flowQuery";

	private static Logger log = LogManager.getLogger(ParamLoader.class.getName());

	/** The day report's query: the server, the condition, the record name (all when empty) and the day. */
	static class Query {
		long server;
		String condition;
		String name;
		String day;
	}

	/** Sets on the request all the flow records, in the order of their ids. */
	public static boolean loadParams(ServletRequest request) {
		return load(request, -1L, "", "id");
	}

	/**
	 * Sets on the request the records that meet the condition, in the order of the column; only
	 * those for the address when it is not negative.
	 */
	public static boolean load(ServletRequest request, long address, String condition, String column) {
		FlowDataAccess access = access(request);
		if (access == null) {
			return false;
		}
		try {
			ArrayList<FlowRecord4> records = access.findRecords(condition, column, "asc");
			if (address >= 0L) {
				ArrayList<FlowRecord4> found = new ArrayList<FlowRecord4>();
				for (FlowRecord4 record : records) {
					if (record.ids.length > 0 && record.ids[0] == address) {
						found.add(record);
					}
				}
				records = found;
			}
			request.setAttribute(RECORDS, records);
			return true;
		} catch (DbException e) {
			return DeviceLogic.fail(request, "flow.records.failed");
		}
	}

	/**
	 * The day report's condition: its fields are those of the flow record page (the selected ids,
	 * then the triples of each filter field, the last one missing here), so the page's rules make it.
	 */
	public static String buildCondition(String ids, String idType, String idLow, String idHigh, String host,
			String zone, String port, String addressType, String addressLow, String addressHigh, String scopeType,
			String scopeValue, String scopeExtra, String intfType, String intfLow, String intfHigh, String slotType,
			String slotLow, String slotHigh, String ownerType, String ownerValue, String ownerExtra, String endType) {
		return FlowDbHelper.buildWhereClause(ids, (byte) 0, "", idType, idLow, idHigh, host, zone, port,
				addressType, addressLow, addressHigh, scopeType, scopeValue, scopeExtra, intfType, intfLow, intfHigh,
				slotType, slotLow, slotHigh, ownerType, ownerValue, ownerExtra, endType, "", "");
	}

	/** The day (yyyy-MM-dd) of a date or date-time text. */
	public static String convertDate(String date) {
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/**
	 * Keeps on the request the day report's query: the records of the server that meet the condition
	 * and started on the day, of the name when it is given. False when the day is no date.
	 */
	public static boolean prepareQuery(ServletRequest request, long server, String condition, String column,
			String direction, String name, String day, String report) {
		if (!DateHelper.checkDate(day, true).equals("")) {
			log.fatal("no day for the report " + report + ": " + day);
			return DeviceLogic.fail(request, "report.date.invalid");
		}
		Query query = new Query();
		query.server = server;
		query.condition = condition;
		query.name = name;
		query.day = day;
		request.setAttribute(QUERY, query);
		return true;
	}

	/** The records of the prepared query in the order of the column and direction; null on a failure. */
	public static ArrayList<FlowRecord4> loadRecords(ServletRequest request, String column, String direction) {
		Query query = (Query) request.getAttribute(QUERY);
		if (query == null) {
			DeviceLogic.fail(request, "report.query.missing");
			return null;
		}
		FlowDataAccess access = access(request);
		if (access == null) {
			return null;
		}
		try {
			return access.findDay(query.server, query.condition, query.day, query.name, column, direction);
		} catch (DbException e) {
			DeviceLogic.fail(request, "flow.records.failed");
			return null;
		}
	}

	/** Gives the records without times the bounds of the day, and those without a user the name. */
	public static void fillRecords(ServletRequest request, ArrayList records, String name, String day) {
		for (Object item : records) {
			FlowRecord4 record = (FlowRecord4) item;
			if (record.getStartTime() == null || record.getStartTime().equals("")) {
				record.setStartTime(day + " 00:00:00");
			}
			if (record.getEndTime() == null || record.getEndTime().equals("")) {
				record.setEndTime(day + " 23:59:59");
			}
			if (record.getUserName() == null || record.getUserName().equals("")) {
				record.setUserName(name);
			}
		}
	}

	/**
	 * The values of the table's rows that meet the condition, by their key column; null on a
	 * failure.
	 */
	public static Hashtable<String, String> loadTable(ServletRequest request, String table, String keyColumn,
			String condition, String valueColumn) {
		Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (connection == null) {
			DeviceLogic.fail(request, "db.connection.missing");
			return null;
		}
		String sql = "SELECT " + keyColumn + ", " + valueColumn + " FROM " + table
				+ (condition.trim().equals("") ? "" : " WHERE " + condition);
		Hashtable<String, String> values = new Hashtable<String, String>();
		try (PreparedStatement st = connection.prepareStatement(sql); ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				if (rs.getString(1) != null && rs.getString(2) != null) {
					values.put(rs.getString(1), rs.getString(2));
				}
			}
		} catch (SQLException e) {
			log.fatal("table query failed: " + sql, e);
			DeviceLogic.fail(request, "flow.table.failed");
			return null;
		}
		return values;
	}

	private static FlowDataAccess access(ServletRequest request) {
		Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (connection == null) {
			log.fatal("no database connection");
			DeviceLogic.fail(request, "db.connection.missing");
			return null;
		}
		FlowDataAccess access = new FlowDataAccess();
		access.setConnection(connection);
		return access;
	}
}
