/*
 * Reads and writes rows mapped to DeviceConfig, BillingItem, FlowRecord2 and Measure objects, plus
 * lookup lists, over one JDBC connection given to setConnection. The data methods share one
 * pattern: clear lastException, join sqlFragments entries with argument values into statement
 * text, store any SQLException with a message fragment, close the statement and result set, then
 * let checkError raise a stored failure as a DbException. The static initializer fills
 * sqlFragments and the logger first. insert, update, delete, saveBounds and insertWithDetails call
 * getById as a precondition, and each keyed query method calls loadCounters for every row it
 * reads.
 */
package com.quadetro.database;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.db.NameValuePair;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import java.util.ArrayList;
import java.util.Hashtable;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;
import com.quadetro.digitoll.db.AccessTrackingMap;
import com.quadetro.digitoll.records.SelectItem;

public class RecordStore2 {

	/**
	 * No method checks connection for null, so this must be called before any data method. Nothing
	 * in this class closes the connection, so it stays with the caller.
	 */
	public void setConnection(Connection conn) {
		connection = conn;
	}

	/**
	 * Only the value 1 has an effect, and only in insert and update. Any other value behaves like
	 * the default 0.
	 */
	public void setMode(int m) {
		mode = m;
	}

	/**
	 * Returns the generated key of the new row, or -1 when the driver returns no key. The device
	 * id must not exist yet. A failure in either statement surfaces as a DbException from
	 * checkError, so -1 never signals an error.
	 */
	public int insert(DeviceConfig device) throws DbException {
		// getById clears lastException and may itself throw DbException, so the existence check
		// can fail before anything is written.
		if (getById(device.deviceId) != null)
			throw new DbException(sqlFragments[7] + device.deviceId + sqlFragments[345]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";
		int newId = -1;

		try {
			// The generated description is a fragment followed by the device id, formatted through
			// a second fragment used as a format pattern. It is bound last, separately from
			// device.description.
			String description = sqlFragments[237] + String.format(sqlFragments[102], Integer.valueOf(device.deviceId));
			sql = sqlFragments[248];
			// RETURN_GENERATED_KEYS lets getGeneratedKeys below return the key the database
			// assigns to the new row.
			statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			// Placeholders are filled by a running index from 1 to 12 in this exact order, so the
			// set calls must match the placeholder order in fragment 248. A new field needs one
			// set call at the matching position.
			int index = 1;

			statement.setInt(index++, device.deviceId);
			statement.setString(index++, device.description);
			statement.setByte(index++, device.type);
			statement.setByte(index++, device.mode);
			statement.setInt(index++, device.flags);
			statement.setLong(index++, device.threshold);
			statement.setInt(index++, device.primaryCode);
			statement.setInt(index++, device.primaryMask);
			statement.setInt(index++, device.secondaryCode);
			statement.setInt(index++, device.secondaryMask);
			statement.setByte(index++, device.status);
			statement.setString(index++, description);

			// n is the update count. It gates the extra mode-1 statement, so a write that changes
			// no row skips it.
			int n = statement.executeUpdate();

			ResultSet rs = statement.getGeneratedKeys();
			// Only the first generated key is read. If the statement produces several, the rest
			// are ignored and newId keeps the first.
			if (rs.next())
				newId = rs.getInt(1);

			rs.close();
			// Closed here so the variable can hold the mode-1 statement. closeStatement at the end
			// closes it again, and JDBC treats a second close as having no effect.
			statement.close();

			// mode 1 runs one more statement after a successful write
			if (n > 0 && mode == 1) {
				sql = sqlFragments[388];
				statement = connection.prepareStatement(sql);

				// This extra statement runs after the insert has already executed. If it fails,
				// the method throws even though the first write was issued, and nothing here rolls
				// that write back.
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

	/**
	 * Returns the first row matching deviceId as a DeviceConfig, or null when there is none. The
	 * writing methods call it as an existence check, so each of them runs one extra query, and
	 * that query clears lastException.
	 */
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

			// Only the first row is used. Further rows with the same id are never read.
			if (rs.next()) {
				// The column fragments read here differ from those in getByName and findRecords,
				// except fragment 107. A column rename has to be traced through each set
				// separately.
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

				// The first two constructor arguments are fixed to 0L and fragment 88. findRecords
				// passes the owning user's id and name in these slots, so objects from this method
				// carry no user.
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

		// null means only that no row matched, because a SQL failure makes checkError throw before
		// this return.
		return device;
	}

	/**
	 * Looks up by name instead of id. It has the same shape as getById and also returns null when
	 * nothing matches.
	 */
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
				// These column fragments are the same as in findRecords, so a change to one column
				// name must be made in both places.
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

				// The name is not read from the row. The argument itself is stored, exactly as
				// passed. The first two arguments are fixed as in getById, with fragment 95
				// instead of 88.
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

	/**
	 * Rewrites the stored values of an existing id from the given object. It throws before writing
	 * when getById finds no row, using the same message fragments as delete and saveBounds.
	 */
	public void update(DeviceConfig device) throws DbException {
		if (getById(device.deviceId) == null)
			throw new DbException(sqlFragments[14] + device.deviceId + sqlFragments[316]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";

		try {
			// Built like the insert description but from fragments 191 and 2, so changing one
			// pattern does not change the other.
			String description = sqlFragments[191] + String.format(sqlFragments[2], Integer.valueOf(device.deviceId));

			sql = sqlFragments[31];
			statement = connection.prepareStatement(sql);
			// Unlike insert, deviceId is not bound first. The eleven value fields come first and
			// the id is bound last at index 12, so it must remain the final placeholder in
			// fragment 31.
			int index = 1;

			statement.setString(index++, device.description);
			statement.setByte(index++, device.type);
			statement.setByte(index++, device.mode);
			statement.setInt(index++, device.flags);
			statement.setLong(index++, device.threshold);
			statement.setInt(index++, device.primaryCode);
			statement.setInt(index++, device.primaryMask);
			statement.setInt(index++, device.secondaryCode);
			statement.setInt(index++, device.secondaryMask);
			statement.setByte(index++, device.status);
			statement.setString(index++, description);
			statement.setInt(index++, device.deviceId);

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

	/**
	 * Runs a fixed sequence of statements for the device, with ids joined into each text. How many
	 * run depends on device.type and the guard array, as traced at the second condition below.
	 */
	public void delete(DeviceConfig device) throws DbException {
		// Fetched before the existence check, so it is taken even when the method then throws.
		DbException[] pendingErrors = InterfaceConfig.getGuard();

		// type, directGroupId and groupId are read from the argument, not from the row getById
		// found. A stale object therefore decides which statements run.
		if (getById(device.deviceId) == null)
			throw new DbException(sqlFragments[14] + device.deviceId + sqlFragments[316]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";

		try {
			// The id is appended as decimal text rather than bound, so each call prepares a new
			// statement text.
			sql = sqlFragments[194] + device.deviceId;
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();
			statement.close();

			sql = sqlFragments[34] + device.deviceId;
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();
			statement.close();

			// Only type 2 runs this statement. It also carries directGroupId and a closing
			// parenthesis appended here.
			if (device.type == 2) {
				sql = sqlFragments[160] + device.deviceId + sqlFragments[68] + device.directGroupId + ")";

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();
				statement.close();
			}

			// Cases: type 1 runs the two statements above plus these two, four in all. Type 2 with
			// a non-null guard array runs three and skips these. Type 2 with a null array runs all
			// five.
			if (device.type != 2 || pendingErrors == null) {
				sql = sqlFragments[210] + device.deviceId + sqlFragments[219] + device.groupId + ")";

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();
				statement.close();

				sql = sqlFragments[318] + device.deviceId + sqlFragments[134] + device.groupId + ")";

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

	/**
	 * Writes one statement carrying deviceId, port, period and six BillingItem values. The id must
	 * already exist, which getById checks.
	 */
	public void saveBounds(int deviceId, int port, String period, BillingItem billingItem) throws DbException {
		if (getById(deviceId) == null)
			throw new DbException(sqlFragments[14] + deviceId + sqlFragments[316]);

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";

		try {
			// Each of the six values appears twice: first as a comma list after fragment 53, then
			// again one by one between the fragments from 369 to 326. period is placed as raw text
			// between fragments 328 and 53.
			sql = sqlFragments[349] + deviceId + sqlFragments[116] + port + sqlFragments[328] + 
					period + sqlFragments[53] + billingItem.minutes + "," + billingItem.seats + "," + 
					billingItem.units + "," + billingItem.volume + "," + 
					billingItem.uploadBytes + "," + 
					billingItem.downloadBytes + sqlFragments[369] + 
					billingItem.minutes + sqlFragments[205] + 
					billingItem.seats + sqlFragments[135] + 
					billingItem.units + sqlFragments[5] + 
					billingItem.volume + sqlFragments[214] + 
					billingItem.uploadBytes + sqlFragments[319] + 
					billingItem.downloadBytes + sqlFragments[326];

			// The statement is not closed inside the try. closeStatement after the catch releases
			// it on both paths.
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

	/**
	 * Requires the device to exist, the opposite of insert. It returns the generated key of the
	 * new main row, or -1 when none is returned. The work is a long chain of statements on one
	 * connection. The first SQLException stops the chain, earlier statements stay issued, and
	 * nothing here rolls them back.
	 */
	public int insertWithDetails(DeviceConfig device, Message2 message, String simPhoneNumber, String phoneNumber, 
			String ip, boolean startBilling) throws DbException {

		if (getById(device.deviceId) == null)
			throw new DbException(sqlFragments[14] + device.deviceId + sqlFragments[8]);

		int deviceId = device.deviceId;

		// The message type serves as an id in the statements below and also selects between the
		// two statement groups near the end.
		int messageId = message.getType();

		int next = message.getCount();
		// Device description, a fragment and the message name. This text is joined into several of
		// the statements that follow.
		String messageText = device.description + sqlFragments[354] + message.getName();

		PreparedStatement statement = null;

		lastException = null;

		String sql = "";
		int newId = -1;

		try {
			// Reads a single value for this message id. The statement is forward-only and
			// read-only, with the fetch size taken from DbConfig.
			sql = sqlFragments[33] + messageId + sqlFragments[94];

			statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			ResultSet rs = statement.executeQuery();

			long currentUsage = 0L;
			// When the query returns no row, currentUsage stays 0 and is still written into the
			// new row below.
			if (rs.next())
				currentUsage = rs.getLong(sqlFragments[212]);

			rs.close();
			statement.close();

			sql = sqlFragments[197];
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			// The text includes deviceId and messageId joined by a dash, so device 7 and message
			// 10003 give "7-10003". updateState later looks rows up by exactly this text, so the
			// format must stay the same in both methods.
			sql = sqlFragments[93] + messageText + sqlFragments[170] + messageText + sqlFragments[277] + messageId + 
					sqlFragments[12] + message.getFlags() + sqlFragments[116] + currentUsage + sqlFragments[61] + 
					deviceId + "-" + messageId + sqlFragments[63] + next;

			// Generated keys are requested so that newId can tie the follow-up statements to this
			// row.
			statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

			int n = statement.executeUpdate();

			rs = statement.getGeneratedKeys();
			if (rs.next()) {
				newId = rs.getInt(1);
			}

			// Logs the statement, the update count and the key at fatal level on every call, not
			// only on failure.
			logger.fatal(sqlFragments[396] + sql + sqlFragments[125] + n + sqlFragments[85] + newId);

			rs.close();
			statement.close();

			// Every follow-up statement embeds newId. If no key came back, -1 is embedded.
			sql = sqlFragments[353] + newId + sqlFragments[283] + next + sqlFragments[363];
			statement = connection.prepareStatement(sql);
			statement.executeUpdate();

			statement.close();

			// Fragment 152 starts up to five statements here. Each is followed by newId and a
			// different field.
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

			// The address statement is skipped when ip is null or empty. The other statements of
			// this chain always run.
			if (ip != null && !ip.equals("")) {
				sql = sqlFragments[152] + newId + sqlFragments[81] + ip + "'";

				statement = connection.prepareStatement(sql);
				statement.executeUpdate();

				statement.close();
			}

			// These three statements each embed both newId and next.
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

			// messageId picks one of two statement pairs. Ids 10001 to 10004 and 10009 to 10019
			// use fragments 216 and 244, and 10005 to 10008 use 105 and 59. Any other id runs
			// neither pair. Both pairs share their leading fragments 136 and 129.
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

			// True only when the stored status is 1 and the caller asked for it. For example,
			// status 0 with startBilling true still gives false.
			boolean billingStarted = device.status == 1 && startBilling;

			// The flag picks between two fragment pairs, 104 with 302 or 322 with 99. newId
			// appears twice in the text.
			sql = sqlFragments[122] + 
					(billingStarted ? sqlFragments[104] : sqlFragments[322]) + 
					sqlFragments[116] + newId + sqlFragments[359] + 
					(billingStarted ? sqlFragments[302] : sqlFragments[99]) + 
					sqlFragments[106] + newId + sqlFragments[147];

			statement = connection.prepareStatement(sql);
			// The update count is only logged. Zero affected rows is not treated as an error.
			int updated = statement.executeUpdate();

			logger.fatal(sqlFragments[96] + sql + sqlFragments[339] + updated);

			statement.close();

			// Runs last in the chain and takes no arguments.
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

	/**
	 * Shared by every data method and set only through setConnection.
	 */
	private Connection connection;
	/**
	 * Static, and assigned at the end of the static initializer right after sqlFragments.
	 */
	private static Logger logger;

	/**
	 * Read only by insert and update, where the value 1 adds one statement after a write.
	 */
	private int mode = 0;

	/**
	 * Holds the first SQLException of the current call. Each data method clears it at the start,
	 * and checkError throws when it is set. loadCounters, called inside the keyed query loops,
	 * clears it as well.
	 */
	private Exception lastException;

	/**
	 * Meaningful only while lastException is set. Each catch block and close helper writes the two
	 * fields as a pair.
	 */
	private String errorMessage;

	/**
	 * Filled once by the static initializer. The data methods read fixed indexes from 0 to 399.
	 */
	private static final String[] sqlFragments;

    // Decodes the packed string table in two passes, then sets up the logger.
    static {
        // Sized 400 to match the highest index read, 399. counter keeps running across both
        // passes, so the strings from the second pass follow those from the first.
        String[] temp = new String[400];
        int counter = 0;
        String ppString = "";
        int stop = ""
                .length();
        // Length of the first segment of the first pass. Later lengths come from the packed data
        // itself.
        char steps = '\u0131';
        int charPos = -1;
        // Each segment is steps chars long and is followed by one char holding the next segment's
        // length. The charPos++ at the start of each round steps over that length char.
        outer: while (true) {
            int ii = 64;
            charPos++;
            String curString = ppString.substring(charPos, charPos + steps);
            int charState = -1;
            while (true) {
                int chs = charState;
                // The first pass uses key 64 and the second uses key 32.
                String s = decodeString(ii, toCharBuffer(curString));
                switch (charState) {
                    case 0:
                        temp[counter++] = s;
                        if ((charPos += steps) < stop) {
                            // The char right after the segment just read gives the next segment's
                            // length.
                            steps = ppString.charAt(charPos);
                            break;
                        }
                        // Reached only when the second pass runs out of data. The array and the
                        // logger are assigned together here.
                        sqlFragments = temp;
                        logger = LogManager.getLogger(RecordStore2.class.getName());
                        break outer;
                    default:
                        temp[counter++] = s;
                        if ((charPos += steps) < stop) {
                            steps = ppString.charAt(charPos);
                            continue outer;
                        }
                        // End of the first pass: switch to the second packed string, starting at
                        // position 0 with segment length 10.
                        ppString = "";
                        stop = ""
                                .length();
                        steps = '\n';
                        charPos = -1;
                        break;
                }
                // From here on charState is 0, so every later segment goes through case 0 with key
                // 32.
                ii = 32;
                charPos++;
                curString = ppString.substring(charPos, charPos + steps);
                charState = 0;
            }
        }
    }

	


	/**
	 * Finds a row by the "deviceId-messageId" text that insertWithDetails writes, then writes a
	 * one-letter marker to it. This method does not call getById, so a missing device is not
	 * reported and the lookup simply finds no row.
	 */
	public void updateState(DeviceConfig info, Message2 message, boolean incrementNotify)
			throws DbException {
		PreparedStatement pstmt = null;
		this.lastException = null;
		String sql = "";

		int deviceId = info.deviceId;
		int messageId = message.getType();
		try {
			sql = sqlFragments[344] + deviceId + "-" + messageId
					+ "'";
			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.executeQuery();
			ResultSet result = pstmt.executeQuery();
			// Stays -1 when no row matches. The update below still runs, with -1 in place of an
			// id.
			int myId = -1;

			if (result.next()) {
				myId = result.getInt(sqlFragments[143]);
			}

			String userIncr;
			try {
				result.close();
				pstmt.close();

				// "N" is chosen only when notifyType is 1 and incrementNotify is true. Every other
				// combination, such as notifyType 1 with false, gives "C".
				if (info.notifyType == 1 && incrementNotify) {
					userIncr = "N";
				} else {
					userIncr = "C";
				}
			} catch (SQLException e) {

				// A failure while closing here is wrapped by passThrough into a DbException that
				// carries only the cause, and that exception is thrown.
				throw this.passThrough(e);
			}

			// myId is joined into the text twice.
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

	/**
	 * Runs statements for each id the first query returns, then a long fixed run of statements
	 * keyed by user_id. Device statements come first and user statements last. As in the other
	 * chains, the first SQLException stops everything after it, and nothing here undoes what
	 * already ran.
	 */
	public void deleteRecords(int user_id) throws DbException {
		DbException[] guards = InterfaceConfig.getGuard();
		PreparedStatement pstmt = null;
		this.lastException = null;
		String sql = "";

		try {
			// user_id is appended as text. Each row supplies one id column.
			sql = sqlFragments[297] + user_id + sqlFragments[311];
			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.executeQuery();
			ResultSet result = pstmt.executeQuery();
			// Ids are collected first, and when the guard array is set the result is closed before
			// any statement runs.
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

				// An empty list skips this loop, and the user statements below still run.
				for (int i = 0; i < deviceList.size(); ++i) {
					device_id = deviceList.get(i);
					// device_id is joined twice into this first statement. The next four embed it
					// once.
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

					// Only this fifth close is wrapped. A failure here is thrown at once as a
					// DbException from passThrough, while failures of the other closes go to the
					// catch below.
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

				// This first user statement adds fragment 199 after user_id. Every later one is a
				// fragment followed only by user_id.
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

	/**
	 * Returns one DeviceConfig per row, in result order, and can also index them by id in configs.
	 * userName, column and direction go into the text verbatim. from and to are added only when to
	 * is positive.
	 */
	public ArrayList<DeviceConfig> findRecords(long user_id,
			String userName, String column, String direction, int from,
			int to, Hashtable<Integer, DeviceConfig> configs) throws DbException {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		DbException[] guards = InterfaceConfig.getGuard();
		this.lastException = null;
		String sql = "";

		ArrayList<DeviceConfig> interfaces = new ArrayList<DeviceConfig>();

		try {
			String limit = "";

			// With to at 0 or below, no limit text is added. For from 20 and to 10, the text gets
			// fragment 226, "20", fragment 116 and "10".
			if (to > 0) {
				limit = sqlFragments[226] + from + sqlFragments[116] + to;
			}

			sql = sqlFragments[17]
					+ user_id
					+ sqlFragments[263]
					+ userName
					+ sqlFragments[158]
					+ column
					+ " " + direction + limit;

			pstmt = this.connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			result = pstmt.executeQuery();

			while (result.next()) {
				// The userName parameter is reused. After the first row it holds the name read
				// from the row, not the argument.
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
				// Inside the loop body this local mode hides the mode field and holds a column
				// string.
				String mode = result.getString(sqlFragments[392]);
				String gateway = result.getString(sqlFragments[183]);
				String options = result.getString(sqlFragments[107]);
				// Unlike getById and getByName, the first two arguments are the caller's user_id
				// and the name from the row.
				DeviceConfig config = new DeviceConfig(user_id, userName, i,
						deviceName, spoofing, state, packets, updateTime, reports, notifications,
						client, roles, bypass, mode, gateway, options);

				interfaces.add(config);

				// without the guard array the list is returned after the first row
				if (guards == null) {
					return interfaces;
				}

				// configs stays untouched when null. Two rows with the same id both stay in the
				// list, but the table keeps only the later one. On the guard-null return above,
				// the first row is never put into configs.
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

	/**
	 * Returns the count column from the first row, or 0 when there is no row. key is appended to
	 * fragment 171 as raw text.
	 */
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

	/**
	 * Builds a BillingItem per row, keyed by device id, message id and key text. Hashtable does
	 * not keep the row order of the result, so callers cannot rely on this table for that order.
	 */
	public Hashtable<String, BillingItem> findHeaders(String condition,
			String column, String direction) throws DbException {
		DbException[] guards = InterfaceConfig.getGuard();
		PreparedStatement pstmt = null;
		ResultSet result = null;
		this.lastException = null;
		String sql = "";
		Hashtable<String, BillingItem> senders = new Hashtable<String, BillingItem>();

		try {
			sql = sqlFragments[188] + condition + sqlFragments[158] + column + " "
					+ direction;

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

				// Key example: devId 3, msgId 10002 and key "a" give "3-10002-a". A later row with
				// the same three parts replaces the earlier one.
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

	/**
	 * Works like findHeaders but reads a different column set and wraps each BillingItem in a
	 * FlowRecord2.
	 */
	public Hashtable<String, FlowRecord2> findEntries(String condition,
			String column, String direction) throws DbException {
		PreparedStatement pstmt = null;
		DbException[] guards = InterfaceConfig.getGuard();
		ResultSet result = null;
		this.lastException = null;
		String sql = "";

		Hashtable<String, FlowRecord2> senders = new Hashtable<String, FlowRecord2>();

		try {
			sql = sqlFragments[150] + condition + sqlFragments[176] + column + " "
					+ direction;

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
				// The slots are shifted compared with findHeaders. Here the first holds user_id2
				// and the second devId, where findHeaders passes devId and msgId.
				BillingItem sender = new BillingItem(user_id2, devId, key,
						detectionCount, trapCount, blockedCount, warningCount,
						movement, deviation, signature);

				// The key leaves out user_id2, so rows from different users with the same devId
				// and key replace each other. For devId 4 and key "b" the key is "4-b".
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

	/**
	 * Reads counter rows for one group and label, and stores a Measure per row in
	 * costModel.entries, keyed by a string column. costModel and its entries must be non-null. The
	 * keyed query methods pass their label text as user_id.
	 */
	public void loadCounters(String billing_table, String user_id, CostModel costModel)
			throws DbException {
		DbException[] guards = InterfaceConfig.getGuard();
		PreparedStatement pstmt = null;
		ResultSet result = null;
		this.lastException = null;
		String sql = "";

		try {
			// billing_table and user_id are both joined as raw text. When called from the query
			// methods, user_id is the whole IpPair label.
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

				// Counters go straight into the caller's CostModel, and nothing is returned.
				costModel.entries.put(billing_table2, counter);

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

/**
 * Every query method writes the shared lastException and errorMessage fields, so calls on one
 * instance should not overlap.
 */
	

	public AccessTrackingMap<String,CostModel> queryKeyedByIntValue(int srcInterface, int dstInterface,
			byte srcPort, byte dstPort) throws DbException {
		// For each row, builds a CostModel, fills its counters through loadCounters and stores it
		// under "dstIp-port-srcProtocol". Fragments 294, 280 and 189 carry the interface and port
		// values here and in queryKeyedByLongValue, queryKeyedByTwoLongValues,
		// queryKeyedByTrimmedString and queryKeyedByLongValueBeta, so editing them changes all
		// five.
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		AccessTrackingMap<String, CostModel> results = new AccessTrackingMap<String, CostModel>();
		String statementText = "";

		try {
			// The byte arguments print as signed decimals in this text: a port byte of 200 appears
			// as -56.
			statementText = sqlFragments[246] 
					+ dstInterface 
					+ sqlFragments[294]
							+ srcInterface 
							+ sqlFragments[280] 
									+ srcPort 
									+ sqlFragments[189]
											+ dstPort ;
			// The outer result set stays open while loadCounters runs its own statement on the
			// same connection for each row. The driver must therefore allow a second open
			// statement during the read.
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				// srcIp is read but not used in the cost, the label or the key.
				int srcIp = resultSet.getInt(sqlFragments[250]);
				String dstIp = resultSet.getString(sqlFragments[80]);
				int srcRealPort = resultSet.getInt(sqlFragments[384]);
				byte srcProtocol = resultSet.getByte(sqlFragments[355]);
				byte dstProtocol = resultSet.getByte(sqlFragments[270]);
				int numBytesSent = resultSet.getInt(sqlFragments[376]); 

				// The cost takes dstProtocol and the byte count, while the label and the key use
				// srcProtocol.
				CostModel cost = new CostModel(dstProtocol, numBytesSent);
				String IpPair = sqlFragments[195] 
						+ srcInterface 
						+ sqlFragments[42] 
								+ srcPort 
								+ sqlFragments[15] 
										+ dstPort 
										+ sqlFragments[76] 
												+ dstIp 
												+ sqlFragments[348] 
														+ srcRealPort 
														+ sqlFragments[79] 
																+ srcProtocol;
				// The counter group name is a fragment followed by the destination interface
				// number, so each interface has its own group.
				loadCounters(sqlFragments[151] + dstInterface, IpPair, cost);
				results.put(dstIp + "-" + srcRealPort + "-" + srcProtocol, cost);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[28] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[276];
		}

		// These closes run after the try, so they run both on success and after a caught
		// SQLException. Rows read before the failure stay in the returned map if checkError
		// returns.
		closeResultSet(resultSet);
		closeStatement(statement);
		// checkError runs only after both closes, so anything it raises leaves no statement open.
		checkError();
		return results;
	}
	
	/**
	 * Same flow as queryKeyedByIntValue, with its own leading fragment and port column, label
	 * fragment 117 and counter group fragment 201.
	 */
	public AccessTrackingMap<String,CostModel> queryKeyedByLongValue(int srcInterface, int dstInterface,
			byte srcPort, byte dstPort) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		AccessTrackingMap<String, CostModel> results = new AccessTrackingMap<String, CostModel>();
		String statementText = "";

		try {
			statementText = sqlFragments[370] 
					+ dstInterface 
					+ sqlFragments[294]
							+ srcInterface 
							+ sqlFragments[280] 
									+ srcPort 
									+ sqlFragments[189]
											+ dstPort ;
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				int srcIp = resultSet.getInt(sqlFragments[250]);
				String dstIp = resultSet.getString(sqlFragments[80]);
				// The port is read as a long here, not as an int as in queryKeyedByIntValue. The
				// label and key print it in full.
				long realPort = resultSet.getLong(sqlFragments[133]);
				byte srcProtocol = resultSet.getByte(sqlFragments[355]);
				byte dstProtocol = resultSet.getByte(sqlFragments[270]);
				int numBytesSent = resultSet.getInt(sqlFragments[376]); 

				CostModel cost = new CostModel(dstProtocol, numBytesSent);
				String IpPair = sqlFragments[195] 
						+ srcInterface 
						+ sqlFragments[42] 
								+ srcPort 
								+ sqlFragments[15] 
										+ dstPort 
										+ sqlFragments[76] 
												+ dstIp 
												+ sqlFragments[117] 
														+ realPort 
														+ sqlFragments[79] 
																+ srcProtocol;
				loadCounters(sqlFragments[201] + dstInterface, IpPair, cost);
				results.put(dstIp + "-" + realPort + "-" + srcProtocol, cost);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[301] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[25];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return results;
	}
	
	/**
	 * Same flow again, but the query text is assembled from three parts, and each row also carries
	 * icmpType, icmpCode, a real port and a special port.
	 */
	public AccessTrackingMap<String,CostModel> queryKeyedByTwoLongValues(int srcInterface, int dstInterface,
			byte srcPort, byte dstPort) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		AccessTrackingMap<String, CostModel> results = new AccessTrackingMap<String, CostModel>();
		String statementText = "";

		try {
			// Only the middle part of the query text is altered by replace. The filter fragments
			// that follow are the same as in the other keyed queries.
			statementText = sqlFragments[132] 
					+ sqlFragments[69].replace(sqlFragments[274], sqlFragments[98])
							+ sqlFragments[215]
									+ dstInterface
											+ sqlFragments[294]
													+ srcInterface
													+ sqlFragments[280] 
															+ srcPort 
															+ sqlFragments[189]
																	+ dstPort ;
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				int srcIp = resultSet.getInt(sqlFragments[250]);
				String dstIp = resultSet.getString(sqlFragments[80]);
				// All four numbers go into the label passed to loadCounters. None of them reaches
				// the map key, which uses the separate string column instead.
				long icmpType = resultSet.getLong(sqlFragments[395]);
				long icmpCode = resultSet.getLong(sqlFragments[198]);
				long realPort = resultSet.getLong(sqlFragments[13]);
				long specialPort = resultSet.getLong(sqlFragments[362]);
				// The key uses this string column, while the label uses the numeric specialPort.
				// The two can differ in format, for example with padding or leading zeros.
				String specialPortStr = resultSet.getString(sqlFragments[378]);
				byte srcProtocol = resultSet.getByte(sqlFragments[355]);
				byte dstProtocol = resultSet.getByte(sqlFragments[270]);
				int numBytesSent = resultSet.getInt(sqlFragments[376]);

				CostModel cost = new CostModel(dstProtocol, numBytesSent);
				String IpPair = sqlFragments[195] 
						+ srcInterface 
						+ sqlFragments[42] 
								+ srcPort 
								+ sqlFragments[15] 
										+ dstPort 
										+ sqlFragments[76] 
												+ dstIp 
												+ sqlFragments[375] 
														+ icmpType 
														+ sqlFragments[47] 
																+ icmpCode 
																+ sqlFragments[41] 
																		+ realPort 
																		+ sqlFragments[92] 
																				+ specialPort 
																				+ sqlFragments[79] 
																						+ srcProtocol;
				loadCounters(sqlFragments[266] + dstInterface, IpPair, cost);
				// Rows that differ only in icmpType, icmpCode or realPort produce the same key
				// here, even though loadCounters received different labels for them.
				results.put(dstIp + "-" + specialPortStr + "-" + srcProtocol, cost);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[351] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[138];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return results;
	}
	
	/**
	 * Same flow as queryKeyedByIntValue, but the port arrives as a string and is trimmed before
	 * use. The label puts fragments 314 and 196 around it.
	 */
	public AccessTrackingMap<String,CostModel> queryKeyedByTrimmedString(int srcInterface, int dstInterface,
			byte srcPort, byte dstPort) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		AccessTrackingMap<String, CostModel> results = new AccessTrackingMap<String, CostModel>();
		String statementText = "";

		try {
			statementText = sqlFragments[202] 
					+ dstInterface 
					+ sqlFragments[294]
							+ srcInterface 
							+ sqlFragments[280] 
									+ srcPort 
									+ sqlFragments[189]
											+ dstPort ;
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				int srcIp = resultSet.getInt(sqlFragments[250]);
				String dstIp = resultSet.getString(sqlFragments[80]);
				String realPort = resultSet.getString(sqlFragments[166]);
				// The column must not be NULL. trim on null throws NullPointerException, which the
				// SQLException catch does not handle, so the closes below would be skipped.
				// Trimming keeps padded values from forming separate keys.
				realPort = realPort.trim();
				byte srcProtocol = resultSet.getByte(sqlFragments[355]);
				byte dstProtocol = resultSet.getByte(sqlFragments[270]);
				int numBytesSent = resultSet.getInt(sqlFragments[376]);

				CostModel cost = new CostModel(dstProtocol, numBytesSent);
				String IpPair = sqlFragments[195] 
						+ srcInterface 
						+ sqlFragments[42] 
								+ srcPort 
								+ sqlFragments[15] 
										+ dstPort 
										+ sqlFragments[76] 
												+ dstIp 
												+ sqlFragments[314] 
														+ realPort 
														+ sqlFragments[196] 
																+ srcProtocol;
				loadCounters(sqlFragments[37] + dstInterface, IpPair, cost);
				results.put(dstIp + "-" + realPort + "-" + srcProtocol, cost);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[228] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[3];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return results;
	}
	
	/**
	 * Same flow as queryKeyedByLongValue. The port column is read as a long, so the key and the
	 * label print it as plain decimal digits.
	 */
	public AccessTrackingMap<String,CostModel> queryKeyedByLongValueAlt(int srcInterface, int dstInterface,
			byte srcPort, byte dstPort) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		AccessTrackingMap<String, CostModel> results = new AccessTrackingMap<String, CostModel>();
		String statementText = "";

		try {
			statementText = sqlFragments[200] 
					+ dstInterface 
					+ sqlFragments[26]
							+ srcInterface 
							+ sqlFragments[321] 
									+ srcPort 
									+ sqlFragments[234]
											+ dstPort ;
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				int srcIp = resultSet.getInt(sqlFragments[40]);
				String dstIp = resultSet.getString(sqlFragments[77]);
				long realPort = resultSet.getLong(sqlFragments[209]);
				byte srcProtocol = resultSet.getByte(sqlFragments[126]);
				byte dstProtocol = resultSet.getByte(sqlFragments[249]);
				int numBytesSent = resultSet.getInt(sqlFragments[271]);

				CostModel cost = new CostModel(dstProtocol, numBytesSent);
				// This method uses its own fragment set throughout, for the query, the columns,
				// the label and the counter group, so changing a shared fragment does not affect
				// it.
				String IpPair = sqlFragments[72] 
						+ srcInterface 
						+ sqlFragments[179] 
								+ srcPort 
								+ sqlFragments[398] 
										+ dstPort 
										+ sqlFragments[282] 
												+ dstIp 
												+ sqlFragments[100] 
														+ realPort 
														+ sqlFragments[367] 
																+ srcProtocol ;
				loadCounters(sqlFragments[75] + dstInterface, IpPair, cost);
				results.put(dstIp + "-" + realPort + "-" + srcProtocol, cost);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[239] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[220];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return results;
	}

	/**
	 * Same flow as queryKeyedByLongValue. It differs only in the leading query fragment, port
	 * column 190, label fragment 62 and counter group fragment 21.
	 */
	public AccessTrackingMap<String,CostModel> queryKeyedByLongValueBeta(int srcInterface, int dstInterface,
			byte srcPort, byte dstPort) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		AccessTrackingMap<String, CostModel> results = new AccessTrackingMap<String, CostModel>();
		String statementText = "";

		try {
			statementText = sqlFragments[306] 
					+ dstInterface 
					+ sqlFragments[294]
							+ srcInterface 
							+ sqlFragments[280] 
									+ srcPort 
									+ sqlFragments[189]
											+ dstPort ;
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				int srcIp = resultSet.getInt(sqlFragments[250]);
				String dstIp = resultSet.getString(sqlFragments[80]);
				long realPort = resultSet.getLong(sqlFragments[190]);
				byte srcProtocol = resultSet.getByte(sqlFragments[355]);
				byte dstProtocol = resultSet.getByte(sqlFragments[270]);
				int numBytesSent = resultSet.getInt(sqlFragments[376]);

				CostModel cost = new CostModel(dstProtocol, numBytesSent);
				String IpPair = sqlFragments[195] 
						+ srcInterface 
						+ sqlFragments[42] 
								+ srcPort 
								+ sqlFragments[15] 
										+ dstPort 
										+ sqlFragments[76] 
												+ dstIp 
												+ sqlFragments[62] 
														+ realPort 
														+ sqlFragments[79] 
																+ srcProtocol;
				loadCounters(sqlFragments[21] + dstInterface, IpPair, cost);
				results.put(dstIp + "-" + realPort + "-" + srcProtocol, cost);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[267] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[156];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return results;
	}

	/**
	 * Returns one pair per row: the full interface id as text, and a label made of its low 16 bits
	 * and its name. value and agentId are joined into the text in that order.
	 */
	public ArrayList<NameValuePair> listPortNames(int agentId, int value) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		String statementText = "";

		try {
			statementText = sqlFragments[173] 
					+ value 
					+ sqlFragments[273] 
							+ agentId 
							+ sqlFragments[97] ;
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();
			// ifName is declared outside the loop but set on every row, so each record gets the
			// name from its own row.
			String ifName = "";

			while (resultSet.next()) {
				int interfaceId = resultSet.getInt(sqlFragments[91]);
				// the label shows only the low 16 bits of the interface id
				int value2 = interfaceId & 0x000000000000FFFF;
				ifName = resultSet.getString(sqlFragments[305]); 
				// Label example: interfaceId 65537 has low 16 bits equal to 1, so the label is
				// "1/" followed by the name. The full id stays in the first field.
				NameValuePair pair = new NameValuePair(interfaceId + "", value2 + "/" + ifName);
				list.add(pair);
			}

			// These explicit closes are repeated by the helper calls below. A JDBC close on an
			// already closed object has no effect.
			resultSet.close();
			statement.close();
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[130] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[84];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return list;
	}

	/**
	 * Runs an update, a parameterized update, one query and a final update. It returns a pair per
	 * query row, with the summed count as the value text.
	 */
	public ArrayList<NameValuePair> listLabeledIds(int agentId, int interfaceNum) throws DbException  {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		String statementText = "";

		try {
			// The steps run strictly in order on one connection. A SQLException at any step skips
			// every later step, including the final update.
			statementText = sqlFragments[114];
			statement = connection.prepareStatement(statementText);
			statement.executeUpdate();
			// Each statement is closed before the variable is reassigned, so at most one statement
			// is open at a time.
			statement.close();

			// interfaceNum comes first and agentId second, joined by fragment 294. Many other
			// statements in this class use the same fragment between two numbers.
			statementText = sqlFragments[131] + interfaceNum + sqlFragments[294] + agentId;
			statement = connection.prepareStatement(statementText);
			statement.executeUpdate();
			statement.close();

			statementText = sqlFragments[165];
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				long sumErrors = resultSet.getLong(sqlFragments[115]);
				String ifName = resultSet.getString(sqlFragments[361]);
				String ipAddr = resultSet.getString(sqlFragments[343]);
				// The first field is the summed count as text. The label starts with "(" followed
				// by the interface name, a fragment and the address.
				NameValuePair pair = new NameValuePair(sumErrors + "", "(" + ifName + sqlFragments[365] + ipAddr);
				list.add(pair);
			}

			resultSet.close();
			statement.close();

			// This last statement stays open after the try and is closed by closeStatement below.
			statementText = sqlFragments[148] ;
			statement = connection.prepareStatement(statementText);
			statement.executeUpdate();
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[73] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[347];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return list;
	}

	/**
	 * This follows the same update, update, query, update order as listLabeledIds. A failure at
	 * any step skips the rest.
	 */
	public ArrayList<NameValuePair> listLowercaseNames(int agentId, int interfaceNum)	throws DbException {
		// Returns one pair per row. Both the value and the label are built from the lowercased
		// name.
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		String statementText = "";

		try {
			statementText = sqlFragments[78] ;
			statement = connection.prepareStatement(statementText);
			statement.executeUpdate();
			statement.close();

			// Same argument order as listLabeledIds: interfaceNum, fragment 294, then agentId.
			statementText = sqlFragments[340] + interfaceNum + sqlFragments[294] + agentId ;
			statement = connection.prepareStatement(statementText);
			statement.executeUpdate();
			statement.close();

			// Each replace changes only its own fragment before the parts are joined. The same
			// search fragment is replaced with different text in different parts.
			statementText = sqlFragments[87] 
					+ sqlFragments[329].replace(sqlFragments[192], sqlFragments[278]) 
							+ sqlFragments[70]
									+ sqlFragments[372].replace(sqlFragments[192], sqlFragments[145]) 
											+ sqlFragments[6] 
													+ sqlFragments[296].replace(sqlFragments[389], sqlFragments[364]) 
															+ sqlFragments[157]  
																	+ sqlFragments[18].replace(sqlFragments[192], sqlFragments[145]) 
																			+ sqlFragments[108]  
																					+ sqlFragments[0].replace(sqlFragments[251], sqlFragments[55]) 
																							+ sqlFragments[335] ;
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				String ifName = resultSet.getString(sqlFragments[57]); 
				// The column must not be NULL, because toLowerCase on null throws
				// NullPointerException, which the catch does not handle. The lowercased name
				// serves as both the key and the label text.
				ifName = ifName.toLowerCase();
				String ipAddr = resultSet.getString(sqlFragments[66]); 
				// Rows whose names differ only in case give equal first fields, and the list keeps
				// both.
				NameValuePair pair = new NameValuePair(ifName, "(" + ifName + sqlFragments[365] + ipAddr);
				list.add(pair);
			}
			resultSet.close();
			statement.close();

			statementText = sqlFragments[356] ;
			statement = connection.prepareStatement(statementText);
			statement.executeUpdate();
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[317] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[16];
		}
		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return list;
	}

	/**
	 * num is not part of the query. It is only appended to each address in the labels.
	 */
	public ArrayList<NameValuePair> listIdsWithSuffix(int agentId, int value, int num) throws DbException  {
		// Returns one pair per row: the id read as a long, and the address with "/" and num
		// appended.
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		String statementText = "";

		try {
			statementText = sqlFragments[46] 
					+ value 
					+ sqlFragments[294]
							+ agentId 
							+ sqlFragments[74];
			statement = connection.prepareStatement(statementText);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				long interfaceId = resultSet.getLong(sqlFragments[133]); 
				String ipAddr = resultSet.getString(sqlFragments[323]);
				NameValuePair pair = new NameValuePair(interfaceId + "", ipAddr + "/" + num);
				list.add(pair);
			}
		} catch (SQLException sqle) {
			logger.fatal(sqlFragments[123] + statementText);
			lastException = sqle;
			errorMessage = sqlFragments[223];
		}

		closeResultSet(resultSet);
		closeStatement(statement);
		checkError();
		return list;
	}

// Runs lookup queries on the connection and returns the rows as lists of codecs and select items,
// plus helpers that close resources, check for a stored error and decode sqlFragments.
	

	
	public ArrayList<NameValuePair> findNames(int companyId, int accountId, int legacyId) throws DbException {
		// Pairs the lowercased name column of each row with that name plus "/" and legacyId.
		// legacyId is used only in the labels.
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        // Cleared on every call so that an error left from an earlier call does not make
        // checkError throw.
        lastException = null;
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		try {
			// accountId comes before companyId in the text, joined by fragment 294. Here fragment
			// 329 is changed by replacing fragment 192 with 379, where listLowercaseNames uses 278
			// instead.
			str = new StringBuilder().append(sqlFragments[393]).append(sqlFragments[329].replace(sqlFragments[192], sqlFragments[379])).append(sqlFragments[289]).append(accountId).append(sqlFragments[294]).append(companyId).append(sqlFragments[238]).toString();
			// The full statement is logged at fatal level on every call, before it is prepared.
			logger.fatal(sqlFragments[383] + str);
			preparedStatement = connection.prepareStatement(str);

			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// The name column must not be NULL. toLowerCase would throw a NullPointerException
				// that the SQLException catch does not handle, and the closes below would be
				// skipped.
				String name = resultSet.getString(sqlFragments[57]).toLowerCase();
				// Both fields use the lowercased value. For example, "ABC" with legacyId 5 gives
				// "abc" and "abc/5".
				list.add(new NameValuePair(name, name + "/" + legacyId));
			}
		} catch (SQLException e) {
			logger.fatal(sqlFragments[90] + str);
			lastException = e;
			errorMessage = sqlFragments[141];
		}
		// Resources are closed before checkError runs, so they are released even when the method
		// ends by throwing.
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	/**
	 * Runs the same update, update, query, update chain as listLabeledIds. It returns the code as
	 * the value and a composed label. Unlike the two methods below, the label joins code and
	 * property with fragment 217, not 365.
	 */
	public ArrayList<NameValuePair> loadEntries(int companyId, int accountId) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		try {
			str = sqlFragments[337];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			// Each statement is closed before the variable is reused, because the closing helpers
			// at the end only see the last one.
			preparedStatement.close();

			str = sqlFragments[23] + accountId + sqlFragments[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			str = sqlFragments[161];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				String dbCode = resultSet.getString(sqlFragments[204]);
				// The property column must not be NULL, because equals is called on it. A
				// NullPointerException would escape the SQLException catch.
				String dbProperty = resultSet.getString(sqlFragments[137]);
				// An empty property gives the code alone. Otherwise the result is "(" + code +
				// separator + property.
				String outId = dbProperty.equals("") ? dbCode : ("(" + dbCode + sqlFragments[217] + dbProperty);
				list.add(new NameValuePair(dbCode + "", outId));
			}
			resultSet.close();
			preparedStatement.close();

			str = sqlFragments[38];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(sqlFragments[83] + str);
			lastException = e;
			errorMessage = sqlFragments[390];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	/**
	 * Same chain as loadEntries, but the code is read as a long, and the label shows the name
	 * column instead of the code.
	 */
	public ArrayList<NameValuePair> loadLongEntries(int companyId, int accountId) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		try {
			str = sqlFragments[146];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();

			str = sqlFragments[206] + accountId + sqlFragments[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();

			str = sqlFragments[259];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// The long code becomes the string value of the NameValuePair, and the name is used for
				// display.
				long dbCode = resultSet.getLong(sqlFragments[350]);
				String dbName = resultSet.getString(sqlFragments[175]);
				String dbProperty = resultSet.getString(sqlFragments[253]);
				// Example: code 12, name "eth0" and an empty property give the pair "12" and
				// "eth0". With a property, the label becomes "(" + name + fragment 365 + property.
				String outId = dbProperty.equals("") ? dbName : ("(" + dbName + sqlFragments[365] + dbProperty);
				list.add(new NameValuePair(dbCode + "", outId));
			}
			resultSet.close();
			preparedStatement.close();

			str = sqlFragments[298];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(sqlFragments[324] + str);
			lastException = e;
			errorMessage = sqlFragments[284];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	/**
	 * Same chain with an int code. The code text is the value, and with an empty property it is
	 * also the label.
	 */
	public ArrayList<NameValuePair> loadIntEntries(int companyId, int accountId) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(10);
		try {
			str = sqlFragments[295];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();

			str = sqlFragments[247] + accountId + sqlFragments[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			str = sqlFragments[121];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				int dbCode = resultSet.getInt(sqlFragments[180]);
				// The property column must not be NULL here either, since equals is called on it
				// below.
				String dbProperty = resultSet.getString(sqlFragments[44]);
				// With an empty property the display text is just the digits of the code. For
				// example, 42 gives "42".
				String outId = dbProperty.equals("") ? (dbCode + "") : ("(" + dbCode + sqlFragments[365] + dbProperty);
				list.add(new NameValuePair(dbCode + "", outId));
			}
			resultSet.close();
			preparedStatement.close();
			str = sqlFragments[56];
			preparedStatement = connection.prepareStatement(str);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(sqlFragments[20] + str);
			lastException = e;
			errorMessage = sqlFragments[268];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}
	/**
	 * Runs two queries. The first collects type codes using statement text built from recordTitle,
	 * "_" and accountId. The second reads one SelectItem per listed code.
	 */
	public ArrayList<SelectItem> loadRecords(int companyId, int accountId, String recordTitle) throws DbException {
		String str = "";
		PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        ArrayList<SelectItem> list = new ArrayList<SelectItem>(10);
		try {
			// The title is joined into the statement text, so only letters, digits and underscores
			// get through. A null title fails here, but an empty one passes. The SQLException is
			// caught below and surfaces as a DbException.
			if (!isIdentifierPart(recordTitle))
				throw new SQLException("Invalid record title: " + recordTitle);
			// Example: title "orders" and accountId 12 give "orders_12" in the text, followed by
			// fragment 294 and companyId.
			str = sqlFragments[320] + recordTitle + "_" + accountId + sqlFragments[294] + companyId;
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			String dbTypes = "";
			while (resultSet.next()) {
				byte dbTypeCode = resultSet.getByte(sqlFragments[355]);
				// Builds a comma-separated list without a leading comma. For example, codes 3 then
				// 7 give "3,7".
				dbTypes = dbTypes + (dbTypes.equals("") ? "" : ",") + dbTypeCode;
			}
			resultSet.close();
			preparedStatement.close();
			// With no type codes the second query would get an empty list. Both resources were
			// already closed above, so returning early leaks nothing.
			if (dbTypes.equals(""))
				return list;
			
			// The collected list, such as "3,7", is placed between fragments 82 and 32.
			str = sqlFragments[82] + dbTypes + sqlFragments[32];
			preparedStatement = connection.prepareStatement(str);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				byte typeCode = resultSet.getByte(sqlFragments[258]);
				String typeName = resultSet.getString(sqlFragments[245]);
				String typeDescription = resultSet.getString(sqlFragments[227]);
				SelectItem selectItem = new SelectItem(typeCode, typeName, typeDescription);
				list.add(selectItem);
			}
			resultSet.close();
			preparedStatement.close();
		} catch (SQLException e) {
			logger.fatal(sqlFragments[159] + str);
			lastException = e;
			errorMessage = sqlFragments[86];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		checkError();
		return list;
	}

	/**
	 * Returns true when every char is a letter, a digit or an underscore. An empty string passes
	 * and null fails.
	 */
	private static boolean isIdentifierPart(String name) {
		if (name == null)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII ones.
			if (!Character.isLetterOrDigit(c) && c != '_')
				return false;
		}
		return true;
	}
	/**
	 * Turns a stored SQLException into a DbException that carries the stored message, with the
	 * SQLException as the cause.
	 */
	private void checkError() throws DbException {
		if (lastException != null)
			throw new DbException(errorMessage, lastException);
	}
	/**
	 * Called after each try block. JDBC allows closing an already closed statement, and that close
	 * has no effect.
	 */
	private void closeStatement(PreparedStatement preparedStatement) {
		if (preparedStatement != null)
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				// Only the first failure is kept, so an error from the query itself is not
				// replaced by a later close failure or its message.
				if (lastException == null) {
					lastException = e;
					errorMessage = sqlFragments[71];
				}
			}
	}
	/**
	 * Follows the same first-failure rule as closeStatement, using message fragment 346.
	 */
	private void closeResultSet(ResultSet resultSet) {
		if (resultSet != null)
			try {
				resultSet.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = sqlFragments[346];
				}
			}
	}
	/**
	 * The DbException carries only the cause. No errorMessage fragment is attached.
	 */
	private static DbException passThrough(SQLException exception) {
		return new DbException(exception);
	}
	/**
	 * Returns a new array from toCharArray, which decodeString then changes in place.
	 */
	private static char[] toCharBuffer(String str) {
		char[] stringToDecode = str.toCharArray();
		// Only one-char arrays are changed here. Longer ones come back as they are.
		if (stringToDecode.length < 2)
				stringToDecode[0] = (char) (stringToDecode[0] ^ 62);
		return stringToDecode;
	}
	/**
	 * XORs each char with decodeKey mixed with one of seven constants, picked by position modulo
	 * 7. Because XOR undoes itself, running it twice with the same key restores the input. The
	 * result is interned, so equal sqlFragments share one instance.
	 */
	private static String decodeString(int decodeKey, char[] stringToDecode) {
		// The constant depends only on the position modulo 7, so positions 0, 7 and 14 use the
		// same one. decodeKey is then XORed into it for every char.
		for (int len = stringToDecode.length, i = 0; i < len; i++) {
			int key = decodeKey;
			switch (i % 7) {
				case 0:
					key = key ^ 121;
					break;
				case 1:
					key = key ^ 104;
					break;
				case 2:
					key = key ^ 60;
					break;
				case 3:
					key = key ^ 43;
					break;
				case 4:
					key = key ^ 50;
					break;
				case 5:
					key = key ^ 65;
					break;
				default:
					key = key ^ 62;
					break;
				}
			// The XOR is computed on ints and cast back to char, which keeps the low 16 bits.
			stringToDecode[i] = (char) (stringToDecode[i] ^ key);
		}
		return (new String(stringToDecode)).intern();	
	}
}
