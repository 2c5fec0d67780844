package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.query.AccessChecker;
import com.quadetro.netflow.query.AccessChecker2;

/**
 * What the user may see and change of the flow reports: the records he may act on, and the traffic
 * profiles of a report (tables traffic_profile and traffic_measure), those of its sources and that
 * of its filter, read on the request's connection. A failure leaves an error on the request.
 */
public class AccessValidator {

	/** The roles of a report's profiles. */
	public static final int SOURCES = 1;
	public static final int FILTER = 2;

	private static Logger log = LogManager.getLogger(AccessValidator.class.getName());

	/** True when the user may act on all the records: an administrator on any, another user on his own. */
	public static boolean validate(ServletRequest request, ArrayList records) {
		if (AccessChecker2.hasRole(request, AccessChecker.ADMIN)) {
			return true;
		}
		for (Object item : records) {
			if (!AccessChecker2.checkPermission(request, ((FlowRecord4) item).getUserName())) {
				return DeviceLogic.fail(request, "access.denied");
			}
		}
		return true;
	}

	/** The profile of the report's sources for the destination, group and source; null on a failure. */
	public static TrafficProfile loadSources(ServletRequest request, int reportId, String destination, int groupId,
			long sourceId) {
		return loadProfile(request, SOURCES, reportId, destination, groupId, sourceId);
	}

	/** The profile of the report's filter for the destination, group and source; null on a failure. */
	public static TrafficProfile loadFilter(ServletRequest request, int reportId, String destination, int groupId,
			long sourceId) {
		return loadProfile(request, FILTER, reportId, destination, groupId, sourceId);
	}

	private static TrafficProfile loadProfile(ServletRequest request, int role, int reportId, String destination,
			int groupId, long sourceId) {
		Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (connection == null) {
			log.fatal("no database connection");
			DeviceLogic.fail(request, "db.connection.missing");
			return null;
		}
		String sql = "SELECT id, flow_count, ip_version, name, kind, region, total_bytes, level, weight FROM traffic_profile"
				+ " WHERE report_id = ? AND destination = ? AND group_id = ? AND source_id = ? AND role = ?";
		try {
			TrafficProfile profile;
			long id;
			try (PreparedStatement st = connection.prepareStatement(sql)) {
				st.setInt(1, reportId);
				st.setString(2, destination);
				st.setInt(3, groupId);
				st.setLong(4, sourceId);
				st.setInt(5, role);
				try (ResultSet rs = st.executeQuery()) {
					if (!rs.next()) {
						DeviceLogic.fail(request, "report.profile.missing");
						return null;
					}
					id = rs.getLong(1);
					profile = new TrafficProfile(rs.getInt(2), rs.getByte(3), rs.getString(4), rs.getByte(5),
							rs.getString(6), rs.getLong(7), rs.getByte(8), rs.getInt(9));
				}
			}
			sql = "SELECT measure, mean, low, high, deviation FROM traffic_measure WHERE profile_id = ?";
			try (PreparedStatement st = connection.prepareStatement(sql)) {
				st.setLong(1, id);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) {
						profile.buckets.put(rs.getString(1),
								new Measure(rs.getLong(2), rs.getLong(3), rs.getLong(4), rs.getLong(5)));
					}
				}
			}
			return profile;
		} catch (SQLException e) {
			log.fatal("profile query failed: " + sql, e);
			DeviceLogic.fail(request, "report.profile.failed");
			return null;
		}
	}
}
