package com.quadetro.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import org.apache.logging.log4j.Logger;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class RecordStore2 {

	private Connection connection;
	private static Logger logger;
	
	private Exception lastException;
	private String errorMessage;

	private static final String[] sqlFragments;

	public void updateState(DeviceConfig info, Message2 message, boolean incrementNotify)
			throws DbException {
		PreparedStatement pstmt = null;
		this.lastException = null;
		String sql = "";

		int deviceId = info.deviceId;
		int messageId = message.getId();
		try {
			sql = sqlFragments[344] + deviceId + "-" + messageId
					+ "'";
			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.executeQuery();
			ResultSet result = pstmt.executeQuery();
			int myId = -1;

			if (result.next()) {
				myId = result.getInt(sqlFragments[143]);
			}

			String userIncr;
			try {
				result.close();
				pstmt.close();

				if (info.notifyType == 1 && incrementNotify) {
					userIncr = "N";
				} else {
					userIncr = "C";
				}
			} catch (SQLException e) {

				try {
					throw this.passThrough(e);
				} catch (SQLException nested) {
					throw this.passThrough(nested);
				}
			}

			sql = sqlFragments[293] + userIncr + sqlFragments[22] + myId + sqlFragments[352] + myId;

			pstmt = this.connection.prepareStatement(sql);
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			logger.fatal(sqlFragments[120] + sql);

			this.lastException = e;
			this.errorMessage = sqlFragments[288];
		}

		this.closeStatement(pstmt);
		this.checkError();
	}

	public void deleteRecords(int user_id) throws DbException {
		DbException[] guards = InterfaceConfig.guards();
		PreparedStatement pstmt = null;
		this.lastException = null;
		String sql = "";

		try {
			sql = sqlFragments[297] + user_id + sqlFragments[311];
			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.executeQuery();
			ResultSet result = pstmt.executeQuery();
			ArrayList<Integer> deviceList = new ArrayList<Integer>();

			int device_id;
			deletion: {
				reading: {
					while (result.next()) {
						device_id = result.getInt(sqlFragments[325]);
						deviceList.add(new Integer(device_id));

						// without the guard array only the first row is read and the result stays open
						if (guards == null) {
							break reading;
						}
					}

					result.close();
					pstmt.close();
				}

				for (int i = 0; i < deviceList.size(); ++i) {
					device_id = (Integer) deviceList.get(i);
					sql = sqlFragments[285] + device_id + sqlFragments[230]
							+ device_id;

					pstmt = this.connection.prepareStatement(sql);
					pstmt.executeUpdate();
					pstmt.close();

					sql = sqlFragments[163] + device_id;
					pstmt = this.connection.prepareStatement(sql);
					pstmt.executeUpdate();
					pstmt.close();

					sql = sqlFragments[366] + device_id;
					pstmt = this.connection.prepareStatement(sql);
					pstmt.executeUpdate();
					pstmt.close();

					sql = sqlFragments[35] + device_id;
					pstmt = this.connection.prepareStatement(sql);
					pstmt.executeUpdate();
					pstmt.close();

					sql = sqlFragments[241] + device_id;
					pstmt = this.connection.prepareStatement(sql);
					pstmt.executeUpdate();

					try {
						pstmt.close();
					} catch (SQLException e) {
						throw this.passThrough(e);
					}

					// without the guard array only the first device is cleared and the user rows stay
					if (guards == null) {
						break deletion;
					}
				}

				sql = sqlFragments[218] + user_id + sqlFragments[199];
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[252] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[50] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[167] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[111] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[144] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[177] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[67] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[27] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[387] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[10] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[307] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[243] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[331] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[257] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[139] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[124] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[308] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[225] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[399] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[36] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[30] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[236] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[256] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[394] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[315] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[54] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[299] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[185] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[208] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[336] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[149] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[275] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[260] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[9] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[341] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[89] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[182] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[110] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[174] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[279] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[101] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[264] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();

				sql = sqlFragments[221] + user_id;
				pstmt = this.connection.prepareStatement(sql);
				pstmt.executeUpdate();
				pstmt.close();
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[300] + sql);

			this.lastException = e;
			this.errorMessage = sqlFragments[338];
		}

		this.closeStatement(pstmt);
		this.checkError();
	}

	public ArrayList<DeviceConfig> findRecords(long user_id,
			String userName, String user_fname, String user_mname, int from,
			int to, Hashtable<Integer, DeviceConfig> configs) throws DbException {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		DbException[] guards = InterfaceConfig.guards();
		this.lastException = null;
		String sql = "";

		ArrayList<DeviceConfig> interfaces = new ArrayList<DeviceConfig>();

		try {
			String limit = "";

			if (to > 0) {
				limit = sqlFragments[226] + from + sqlFragments[116] + to;
			}

			sql = sqlFragments[17]
					+ user_id
					+ sqlFragments[263]
					+ userName
					+ sqlFragments[158]
					+ user_fname
					+ " " + user_mname + limit;

			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			result = pstmt.executeQuery();

			while (result.next()) {
				userName = result.getString(sqlFragments[281]);
				int i = result.getInt(sqlFragments[254]);
				String deviceName = result.getString(sqlFragments[178]);
				byte spoofing = result.getByte(sqlFragments[103]);
				byte state = result.getByte(sqlFragments[357]);
				int packets = result.getInt(sqlFragments[118]);
				long updateTime = result.getLong(sqlFragments[231]);
				int reports = result.getInt(sqlFragments[224]);
				int notifications = result.getInt(sqlFragments[332]);
				int client = result.getInt(sqlFragments[112]);
				int roles = result.getInt(sqlFragments[4]);
				byte bypass = result.getByte(sqlFragments[240]);
				String mode = result.getString(sqlFragments[392]);
				String gateway = result.getString(sqlFragments[183]);
				String options = result.getString(sqlFragments[107]);
				DeviceConfig config = new DeviceConfig(user_id, userName, i,
						deviceName, spoofing, state, packets, updateTime, reports, notifications,
						client, roles, bypass, mode, gateway, options);

				interfaces.add(config);

				// without the guard array the list is returned after the first row
				if (guards == null) {
					return interfaces;
				}

				if (configs != null) {
					configs.put(new Integer(i), config);
				}
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[65] + sql);

			this.lastException = e;
			this.errorMessage = sqlFragments[358];
		}

		this.closeResultSet(result);
		this.closeStatement(pstmt);
		this.checkError();
		return interfaces;
	}

	public int countRows(String key) throws DbException {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		this.lastException = null;
		int count = 0;
		String sql = "";

		try {
			sql = sqlFragments[171] + key;
			pstmt = this.connection.prepareStatement(sql);
			result = pstmt.executeQuery();

			if (result.next()) {
				count = result.getInt(sqlFragments[203]);
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[286] + sql);

			this.lastException = e;
			this.errorMessage = sqlFragments[128];
		}

		this.closeResultSet(result);
		this.closeStatement(pstmt);
		this.checkError();
		return count;
	}

	public Hashtable<String, BillingItem> findHeaders(String user_id,
			String type, String sort) throws DbException {
		DbException[] guards = InterfaceConfig.guards();
		PreparedStatement pstmt = null;
		ResultSet result = null;
		this.lastException = null;
		String sql = "";
		Hashtable<String, BillingItem> senders = new Hashtable<String, BillingItem>();

		try {
			sql = sqlFragments[188] + user_id + sqlFragments[158] + type + " "
					+ sort;

			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			result = pstmt.executeQuery();

			while (result.next()) {
				int devId = result.getInt(sqlFragments[254]);
				int msgId = result.getInt(sqlFragments[172]);
				String key = result.getString(sqlFragments[11]);
				int detectionCount = result.getInt(sqlFragments[48]);
				int trapCount = result.getInt(sqlFragments[360]);
				int blockedCount = result.getInt(sqlFragments[382]);
				int warningCount = result.getInt(sqlFragments[213]);
				long movement = result.getLong(sqlFragments[162]);
				long deviation = result.getLong(sqlFragments[377]);
				String signature = result.getString(sqlFragments[107]);
				BillingItem sender = new BillingItem(devId, msgId, key,
						detectionCount, trapCount, blockedCount, warningCount,
						movement, deviation, signature);

				senders.put(devId + "-" + msgId + "-" + key, sender);

				// without the guard array the table is returned after the first row
				if (guards == null) {
					return senders;
				}
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[371] + sql);

			this.lastException = e;
			this.errorMessage = sqlFragments[303];
		}

		this.closeResultSet(result);
		this.closeStatement(pstmt);
		this.checkError();
		return senders;
	}

	public Hashtable<String, FlowRecord2> findEntries(String user_id,
			String type, String sort) throws DbException {
		PreparedStatement pstmt = null;
		DbException[] guards = InterfaceConfig.guards();
		ResultSet result = null;
		this.lastException = null;
		String sql = "";

		Hashtable<String, FlowRecord2> senders = new Hashtable<String, FlowRecord2>();

		try {
			sql = sqlFragments[150] + user_id + sqlFragments[176] + type + " "
					+ sort;

			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			result = pstmt.executeQuery();

			while (result.next()) {
				int user_id2 = result.getInt(sqlFragments[49]);
				int devId = result.getInt(sqlFragments[330]);
				String key = result.getString(sqlFragments[181]);
				int detectionCount = result.getInt(sqlFragments[154]);
				int trapCount = result.getInt(sqlFragments[109]);
				int blockedCount = result.getInt(sqlFragments[233]);
				int warningCount = result.getInt(sqlFragments[184]);
				long movement = result.getLong(sqlFragments[380]);
				long deviation = result.getLong(sqlFragments[391]);
				String signature = result.getString(sqlFragments[1]);
				BillingItem sender = new BillingItem(user_id2, devId, key,
						detectionCount, trapCount, blockedCount, warningCount,
						movement, deviation, signature);

				senders.put(devId + "-" + key, new FlowRecord2(sender));

				// without the guard array the table is returned after the first row
				if (guards == null) {
					return senders;
				}
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[334] + sql);

			this.lastException = e;
			this.errorMessage = sqlFragments[39];
		}

		this.closeResultSet(result);
		this.closeStatement(pstmt);
		this.checkError();
		return senders;
	}

	public void loadCounters(String billing_table, String user_id, CostModel address)
			throws DbException {
		DbException[] guards = InterfaceConfig.guards();
		PreparedStatement pstmt = null;
		ResultSet result = null;
		this.lastException = null;
		String sql = "";

		try {
			sql = sqlFragments[304] + billing_table + sqlFragments[333] + user_id;
			pstmt = this.connection.prepareStatement(sql);
			result = pstmt.executeQuery();

			while (result.next()) {
				String billing_table2 = result.getString(sqlFragments[119]);
				long matchCount = result.getLong(sqlFragments[291]);
				long eventCount = result.getLong(sqlFragments[193]);
				long accounting = result.getLong(sqlFragments[368]);
				long historyStart = result.getLong(sqlFragments[58]);
				Measure counter = new Measure(matchCount, eventCount,
						accounting, historyStart);

				address.entries.put(billing_table2, counter);

				// without the guard array loading stops after the first row
				if (guards == null) {
					return;
				}
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[43] + sql);

			this.lastException = e;
			this.errorMessage = sqlFragments[265];
		}

		this.closeResultSet(result);
		this.closeStatement(pstmt);
		this.checkError();
	}
}
