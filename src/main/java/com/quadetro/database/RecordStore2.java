package com.quadetro.database;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.message.Message;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.apache.logging.log4j.Logger;

public class RecordStore2 {

	public void setConnection(Connection conn) {
		connection = conn;
	}

	public void setMode(int m) {
		mode = m;
	}

	public int insert(DeviceConfig device) throws DbException {
		if (getById(device.id) != null)
			throw new DbException(sqlFragments[7] + device.id + sqlFragments[345]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";
		int newId = -1;

		try {
			String description = sqlFragments[237] + String.format(sqlFragments[102], Integer.valueOf(device.id));
			sql = sqlFragments[248];
			statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			int index = 1;

			statement.setInt(index++, device.id);
			statement.setString(index++, device.name);
			statement.setByte(index++, device.type);
			statement.setByte(index++, device.subtype);
			statement.setInt(index++, device.limit);
			statement.setLong(index++, device.volume);
			statement.setInt(index++, device.lastDataId);
			statement.setInt(index++, device.resetThreshold);
			statement.setInt(index++, device.disableAlarm);
			statement.setInt(index++, device.interval);
			statement.setByte(index++, device.autoMode);
			statement.setString(index++, description);

			int n = statement.executeUpdate();

			ResultSet rs = statement.getGeneratedKeys();
			if (rs.next())
				newId = rs.getInt(1);

			rs.close();
			statement.close();

			// mode 1 runs one more statement after a successful write
			if (n > 0 && mode == 1) {
				sql = sqlFragments[388];
				statement = connection.prepareStatement(sql);

				statement.executeUpdate();
				statement.close();
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[309] + sql);
			lastException = e;
			errorMessage = sqlFragments[169];
		}

		closeStatement(statement);
		checkError();

		return newId;
	}

	public DeviceConfig getById(int deviceId) throws DbException {
		PreparedStatement statement = null;
		ResultSet rs = null;

		lastException = null;

		DeviceConfig device = null;

		String sql = "";

		try {
			sql = sqlFragments[262];

			statement = connection.prepareStatement(sql);
			statement.setInt(1, deviceId);

			rs = statement.executeQuery();

			if (rs.next()) {
				String name = rs.getString(sqlFragments[45]);
				byte type = rs.getByte(sqlFragments[60]);
				byte subtype = rs.getByte(sqlFragments[290]);
				int limit = rs.getInt(sqlFragments[397]);
				long volume = rs.getLong(sqlFragments[24]);
				int lastDataId = rs.getInt(sqlFragments[292]);
				int resetThreshold = rs.getInt(sqlFragments[255]);
				int disableAlarm = rs.getInt(sqlFragments[142]);
				int interval = rs.getInt(sqlFragments[64]);
				byte autoMode = rs.getByte(sqlFragments[155]);
				String ip = rs.getString(sqlFragments[386]);
				String balance = rs.getString(sqlFragments[272]);
				String data = rs.getString(sqlFragments[107]);

				device = new DeviceConfig(0L, 
						sqlFragments[88], 
						deviceId, name, type, subtype, limit, 
						volume, lastDataId, resetThreshold, disableAlarm, interval, autoMode, 
						ip, balance, data);
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[327] + sql);
			lastException = e;
			errorMessage = sqlFragments[29];
		}

		closeResultSet(rs);
		closeStatement(statement);
		checkError();

		return device;
	}

	public DeviceConfig getByName(String deviceProtoName) throws DbException {
		PreparedStatement statement = null;
		ResultSet rs = null;

		lastException = null;

		DeviceConfig device = null;

		String sql = "";

		try {
			sql = sqlFragments[140];

			statement = connection.prepareStatement(sql);
			statement.setString(1, deviceProtoName);

			rs = statement.executeQuery();

			if (rs.next()) {
				int id = rs.getInt(sqlFragments[254]);
				byte type = rs.getByte(sqlFragments[103]);
				byte subtype = rs.getByte(sqlFragments[357]);
				int limit = rs.getInt(sqlFragments[118]);
				long volume = rs.getLong(sqlFragments[231]);
				int lastDataId = rs.getInt(sqlFragments[224]);
				int resetThreshold = rs.getInt(sqlFragments[332]);
				int disableAlarm = rs.getInt(sqlFragments[112]);
				int interval = rs.getInt(sqlFragments[4]);
				byte autoMode = rs.getByte(sqlFragments[240]);
				String ip = rs.getString(sqlFragments[392]);
				String balance = rs.getString(sqlFragments[183]);
				String data = rs.getString(sqlFragments[107]);

				device = new DeviceConfig(0L, 
						sqlFragments[95], 
						id, 
						deviceProtoName, 
						type, 
						subtype, 
						limit, 
						volume, 
						lastDataId, 
						resetThreshold, 
						disableAlarm, 
						interval, 
						autoMode, 
						ip, 
						balance, 
						data);
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[207] + sql);
			lastException = e;
			errorMessage = sqlFragments[211];
		}

		closeResultSet(rs);
		closeStatement(statement);
		checkError();

		return device;
	}

	public void update(DeviceConfig device) throws DbException {
		if (getById(device.id) == null)
			throw new DbException(sqlFragments[14] + device.id + sqlFragments[316]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";

		try {
			String description = sqlFragments[191] + String.format(sqlFragments[2], Integer.valueOf(device.id));

			sql = sqlFragments[31];
			statement = connection.prepareStatement(sql);
			int index = 1;

			statement.setString(index++, device.name);
			statement.setByte(index++, device.type);
			statement.setByte(index++, device.subtype);
			statement.setInt(index++, device.limit);
			statement.setLong(index++, device.volume);
			statement.setInt(index++, device.lastDataId);
			statement.setInt(index++, device.resetThreshold);
			statement.setInt(index++, device.disableAlarm);
			statement.setInt(index++, device.interval);
			statement.setByte(index++, device.autoMode);
			statement.setString(index++, description);
			statement.setInt(index++, device.id);

			int n = statement.executeUpdate();

			statement.close();

			// mode 1 runs one more statement after a successful write
			if (n > 0 && mode == 1) {
				sql = sqlFragments[242];
				statement = connection.prepareStatement(sql);

				statement.executeUpdate();
				statement.close();
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[374] + sql);
			lastException = e;
			errorMessage = sqlFragments[187];
		}

		closeStatement(statement);
		checkError();
	}

	public void delete(DeviceConfig device) throws DbException {
		DbException[] pendingErrors = InterfaceConfig.getPendingErrors();

		if (getById(device.id) == null)
			throw new DbException(sqlFragments[14] + device.id + sqlFragments[316]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";

		try {
			sql = sqlFragments[194] + device.id;
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();
			statement.close();

			sql = sqlFragments[34] + device.id;
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();
			statement.close();

			if (device.type == 2) {
				sql = sqlFragments[160] + device.id + sqlFragments[68] + device.directGroupId + ")";

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();
				statement.close();
			}

			if (device.type != 2 || pendingErrors == null) {
				sql = sqlFragments[210] + device.id + sqlFragments[219] + device.groupId + ")";

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();
				statement.close();

				sql = sqlFragments[318] + device.id + sqlFragments[134] + device.groupId + ")";

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();
				statement.close();
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[373] + sql);
			lastException = e;
			errorMessage = sqlFragments[113];
		}

		closeStatement(statement);
		checkError();
	}

	public void saveBounds(int deviceId, int port, String period, BillingItem billingItem) throws DbException {
		if (getById(deviceId) == null)
			throw new DbException(sqlFragments[14] + deviceId + sqlFragments[316]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";

		try {
			sql = sqlFragments[349] + deviceId + sqlFragments[116] + port + sqlFragments[328] + 
					period + sqlFragments[53] + billingItem.billingCycle + "," + billingItem.includedVolume + "," + 
					billingItem.cycleStart + "," + billingItem.cycleMonthDay + "," + 
					billingItem.cycleWeekDay + "," + 
					billingItem.cycleHour + sqlFragments[369] + 
					billingItem.billingCycle + sqlFragments[205] + 
					billingItem.includedVolume + sqlFragments[135] + 
					billingItem.cycleStart + sqlFragments[5] + 
					billingItem.cycleMonthDay + sqlFragments[214] + 
					billingItem.cycleWeekDay + sqlFragments[319] + 
					billingItem.cycleHour + sqlFragments[326];

			statement = connection.prepareStatement(sql);
			statement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(sqlFragments[381] + sql);
			lastException = e;
			errorMessage = sqlFragments[287];
		}

		closeStatement(statement);
		checkError();
	}

	public int insertWithDetails(DeviceConfig device, Message message, String simPhoneNumber, String phoneNumber, 
			String ip, boolean startBilling) throws DbException {

		if (getById(device.id) == null)
			throw new DbException(sqlFragments[14] + device.id + sqlFragments[8]);

		int deviceId = device.id;

		int messageId = message.getType();

		int next = message.getCount();
		String messageText = device.name + sqlFragments[354] + message.getName();

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";
		int newId = -1;

		try {
			sql = sqlFragments[33] + messageId + sqlFragments[94];

			statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			ResultSet rs = statement.executeQuery();

			long currentUsage = 0L;
			if (rs.next())
				currentUsage = rs.getLong(sqlFragments[212]);

			rs.close();
			statement.close();

			sql = sqlFragments[197];
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			sql = sqlFragments[93] + messageText + sqlFragments[170] + messageText + sqlFragments[277] + messageId + 
					sqlFragments[12] + message.getFlags() + sqlFragments[116] + currentUsage + sqlFragments[61] + 
					deviceId + "-" + messageId + sqlFragments[63] + next;

			statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

			int n = statement.executeUpdate();

			rs = statement.getGeneratedKeys();
			if (rs.next()) {
				newId = rs.getInt(1);
			}

			logger.fatal(sqlFragments[396] + sql + sqlFragments[125] + n + sqlFragments[85] + newId);

			rs.close();
			statement.close();

			sql = sqlFragments[353] + newId + sqlFragments[283] + next + sqlFragments[363];
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			sql = sqlFragments[152] + newId + sqlFragments[222] + messageText + 
					sqlFragments[385] + next + sqlFragments[269];

			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			sql = sqlFragments[152] + newId + sqlFragments[312] + messageId + sqlFragments[342];
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			sql = sqlFragments[152] + newId + sqlFragments[153] + simPhoneNumber + "'";
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			sql = sqlFragments[152] + newId + sqlFragments[235] + phoneNumber + "'";
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			if (ip != null && !ip.equals("")) {
				sql = sqlFragments[152] + newId + sqlFragments[81] + ip + "'";

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();

				statement.close();
			}

			sql = sqlFragments[52] + newId + sqlFragments[168] + next;

			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			sql = sqlFragments[261] + newId + sqlFragments[186] + next + sqlFragments[310];

			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			sql = sqlFragments[232] + newId + sqlFragments[127] + next + sqlFragments[229];

			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			if (messageId == 10001 
					|| messageId == 10002 
					|| messageId == 10003 
					|| messageId == 10004 
					|| messageId == 10009 
					|| messageId == 10010 
					|| messageId == 10011 
					|| messageId == 10012 
					|| messageId == 10013 
					|| messageId == 10014 
					|| messageId == 10015 
					|| messageId == 10016 
					|| messageId == 10017 
					|| messageId == 10018 
					|| messageId == 10019 
					|| messageId == 10019) {
				sql = sqlFragments[136] + newId + sqlFragments[51] + next + 
						sqlFragments[216];

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();

				statement.close();

				sql = sqlFragments[129] + newId + sqlFragments[313] + next + 
						sqlFragments[244];

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();

				statement.close();
			} else if (messageId == 10005 
					|| messageId == 10006 
					|| messageId == 10007 
					|| messageId == 10008) {
				sql = sqlFragments[136] + newId + sqlFragments[51] + next + 
						sqlFragments[105];

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();

				statement.close();

				sql = sqlFragments[129] + newId + sqlFragments[313] + next + 
						sqlFragments[59];

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();

				statement.close();
			}

			boolean billingStarted = device.autoMode == 1 && startBilling;

			sql = sqlFragments[122] + 
					(billingStarted ? sqlFragments[104] : sqlFragments[322]) + 
					sqlFragments[116] + newId + sqlFragments[359] + 
					(billingStarted ? sqlFragments[302] : sqlFragments[99]) + 
					sqlFragments[106] + newId + sqlFragments[147];

			statement = connection.prepareStatement(sql);
			int updated = statement.executeUpdate();

			logger.fatal(sqlFragments[96] + sql + sqlFragments[339] + updated);

			statement.close();

			sql = sqlFragments[19];

			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();
		} catch (SQLException e) {
			logger.fatal(sqlFragments[96] + sql);
			lastException = e;
			errorMessage = sqlFragments[164];
		}

		closeStatement(statement);
		checkError();

		return newId;
	}

	private Connection connection;
	private static Logger logger;

	private int mode = 0;

	private Exception lastException;

	private String errorMessage;

	private static final String[] sqlFragments;
}
