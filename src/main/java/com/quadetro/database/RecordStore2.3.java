package com.quadetro.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import org.apache.logging.log4j.Logger;
import com.quadetro.digitoll.db.AccessTrackingMap;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.CostModel;

/**
 * Every query method writes the shared lastException and errorMessage fields, so calls on one
 * instance should not overlap.
 */
public class RecordStore2 {
    private Connection connection;
    private static Logger logger;
    private Exception lastException;
	private String errorMessage = null;
	
	private static final String[] sqlFragments;

	public AccessTrackingMap<String,CostModel> queryKeyedByIntValue(int srcInterface, int dstInterface,
			byte srcPort, byte dstPort) throws DbException {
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

	public ArrayList<EntryRecord> listPortNames(int agentId, int value) throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<EntryRecord> list = new ArrayList<EntryRecord>(10);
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
				int value2 = (int) interfaceId & 0x000000000000FFFF;
				ifName = resultSet.getString(sqlFragments[305]); 
				// Label example: interfaceId 65537 has low 16 bits equal to 1, so the label is
				// "1/" followed by the name. The full id stays in the first field.
				EntryRecord er = new EntryRecord(interfaceId + "", value2 + "/" + ifName);
				list.add(er);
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

	public ArrayList<EntryRecord> listLabeledIds(int agentId, int interfaceNum) throws DbException  {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<EntryRecord> list = new ArrayList<EntryRecord>(10);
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
				EntryRecord er = new EntryRecord(sumErrors + "", "(" + ifName + sqlFragments[365] + ipAddr);
				list.add(er);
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
	public ArrayList<EntryRecord> listLowercaseNames(int agentId, int interfaceNum)	throws DbException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<EntryRecord> list = new ArrayList<EntryRecord>(10);
		String statementText = "";

		try {
			statementText = sqlFragments[78] ;
			statement = connection.prepareStatement(statementText);
			statement.executeUpdate();
			statement.close();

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
				EntryRecord er = new EntryRecord(ifName, "(" + ifName + sqlFragments[365] + ipAddr);
				list.add(er);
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
	public ArrayList<EntryRecord> listIdsWithSuffix(int agentId, int value, int num) throws DbException  {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastException = null;
		ArrayList<EntryRecord> list = new ArrayList<EntryRecord>(10);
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
				EntryRecord er = new EntryRecord(interfaceId + "", ipAddr + "/" + num);
				list.add(er);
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
}
