package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * The range of an interface (table flow_range): the highest upper guard value of the flow records
 * of one interface, group, unit and unit suffixes. Before a record goes, calculate lowers the range
 * to what the other records hold when the record held its top.
 */
public class RangeCalculator {

	private static Logger log = LogManager.getLogger(RangeCalculator.class.getName());

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void calculate(int id, long ifIndex, int group, String suffixes, int unit, long high) throws DbException {
		String sql = "SELECT value_type, value_text FROM flow_record"
				+ " WHERE if_index = ? AND group_id = ? AND unit = ? AND suffixes = ? AND id <> ?";
		try {
			long top = 0L;
			try (PreparedStatement st = connection.prepareStatement(sql)) {
				st.setLong(1, ifIndex);
				st.setInt(2, group);
				st.setInt(3, unit);
				st.setString(4, suffixes);
				st.setInt(5, id);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) {
						// one guard value (types 1, 2, 3) or a low-high pair (types 4, 6)
						int type = rs.getInt(1);
						String text = rs.getString(2);
						long value = type == 4 || type == 6 ? Long.parseLong(text.split("-", 2)[1])
								: type >= 1 && type <= 3 ? Long.parseLong(text) : 0L;
						top = Math.max(top, value);
					}
				}
			}
			if (top >= high) {
				return;
			}
			sql = "UPDATE flow_range SET high = ? WHERE if_index = ? AND group_id = ? AND unit = ? AND suffixes = ?";
			try (PreparedStatement st = connection.prepareStatement(sql)) {
				st.setLong(1, top);
				st.setLong(2, ifIndex);
				st.setInt(3, group);
				st.setInt(4, unit);
				st.setString(5, suffixes);
				st.executeUpdate();
			}
		} catch (SQLException e) {
			log.fatal("range statement failed: " + sql, e);
			throw new DbException(e.getMessage(), e);
		}
	}
}
