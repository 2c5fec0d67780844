package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.netflow.dao2.CodeEntry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlowDao {
    private Connection connection;
    private static Logger logger;
    private Exception lastException;
    private String errorMessage;
    private static final String[] strings;

    // Decodes the string table chunk by chunk, then creates the logger.
    static {
        String[] decoded = new String[351];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int seed = 51;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String value = decodeString(seed, prepareKey(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        logger = LogManager.getLogger(FlowDao.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                seed = 81;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }


	public FlowRecord3 loadFlowById(final long flowId, final int level, final long timestamp, final int interval, final String schema, final String table, final int n) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		FlowRecord3 flowInfo = null;

		this.lastException = null;
		String sql = "";

		try {
			final String qualifiedTable = schema + "." + table;
			sql = new StringBuilder(strings[213]).append(qualifiedTable).append(strings[164]).append(qualifiedTable).append(strings[260]).toString();
			preparedStatement = this.connection.prepareStatement(sql);
			preparedStatement.setInt(1, n);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				final int category = rs.getInt(strings[115]);
				String startTime = rs.getString(strings[236]);
				if (startTime.length() > 19) {
					startTime = startTime.substring(0, 19);
				}
				String endTime = rs.getString(strings[23]);
				if (endTime.length() > 19) {
					endTime = endTime.substring(0, 19);
				}
				final String metadataName = rs.getString(strings[193]);
				final long metadataId = rs.getLong(strings[215]);
				final String metadataType = rs.getString(strings[44]);
				final byte metadataFlag = rs.getByte(strings[216]);
				final byte b = 0;
				final String metadataValue = rs.getString(strings[306]);
				final int metadataCode = rs.getInt(strings[10]);
				final String metadataDescription = rs.getString(strings[191]);
				final int metadataStart = rs.getInt(strings[292]);
				final int metadataEnd = rs.getInt(strings[305]);
				final FlowRecord6 flowMetadata = new FlowRecord6(metadataName, metadataId, metadataType, metadataFlag, b, metadataValue, metadataCode, metadataDescription, metadataStart, metadataEnd);
				final String detailName = rs.getString(strings[132]);
				final FlowAlert flowDetail = new FlowAlert();
				flowDetail.key = detailName;
				flowDetail.code = rs.getInt(strings[77]);
				flowDetail.remark = rs.getString(strings[133]);
				flowDetail.level = rs.getInt(strings[34]);
				flowDetail.name = rs.getString(strings[48]);
				flowDetail.sessions = rs.getInt(strings[15]);
				flowDetail.srcHost = rs.getString(strings[280]);
				flowDetail.dstHost = rs.getString(strings[29]);
				flowDetail.type = rs.getString(strings[330]);
				flowDetail.target = rs.getString(strings[96]);
				flowDetail.hits = rs.getInt(strings[189]);
				flowDetail.sourceName = rs.getString(strings[4]);
				flowDetail.destName = rs.getString(strings[1]);
				flowDetail.version = rs.getString(strings[183]);
				flowDetail.repeatCount = rs.getInt(strings[259]);
				flowDetail.vendor = rs.getString(strings[166]);
				flowDetail.port = rs.getInt(strings[319]);
				flowDetail.zone = rs.getString(strings[317]);
				flowDetail.retries = rs.getInt(strings[349]);
				flowDetail.agent = rs.getString(strings[268]);
				flowDetail.bytes = rs.getInt(strings[257]);
				flowDetail.cycles = rs.getInt(strings[221]);
				flowDetail.device = rs.getString(strings[246]);
				flowDetail.errors = rs.getInt(strings[295]);
				flowDetail.flowType = rs.getString(strings[92]);
				flowDetail.gap = rs.getInt(strings[116]);
				flowDetail.hostText = rs.getString(strings[219]);
				flowDetail.elapsedMs = rs.getLong(strings[85]);
				flowDetail.rate = rs.getFloat(strings[331]);
				flowDetail.unit = rs.getString(strings[339]);
				flowDetail.amount = rs.getLong(strings[228]);
				flowDetail.location = rs.getString(strings[57]);
				flowDetail.total = rs.getLong(strings[5]);
				flowDetail.threshold = rs.getFloat(strings[210]);
				flowDetail.tag = rs.getString(strings[334]);
				flowDetail.offset = rs.getLong(strings[19]);
				flowDetail.line1 = rs.getString(strings[200]);
				flowDetail.line2 = rs.getString(strings[327]);
				flowDetail.line3 = rs.getString(strings[144]);
				flowDetail.line4 = rs.getString(strings[109]);
				flowDetail.contact = rs.getString(strings[199]);
				flowDetail.alias = rs.getString(strings[90]);
				flowDetail.owner = rs.getString(strings[54]);
				flowDetail.path = rs.getString(strings[36]);
				final String remark = rs.getString(strings[129]);
				String createdAt = rs.getString(strings[293]);
				if (createdAt.length() > 19) {
					createdAt = createdAt.substring(0, 19);
				}
				String updatedAt = rs.getString(strings[18]);
				if (updatedAt.length() > 19) {
					updatedAt = updatedAt.substring(0, 19);
				}
				final int sourcePort = rs.getInt(strings[72]);
				final int destinationPort = rs.getInt(strings[301]);
				final byte protocol = rs.getByte(strings[328]);
				final String sourceAddress = rs.getString(strings[55]);
				final String destinationAddress = rs.getString(strings[251]);
				final String flowAddress = AddressSegment.format(flowId);
				flowInfo = new FlowRecord3(flowId, flowAddress, level, "", "", timestamp, interval, category, "", "", "", "", 0, "", b, "", n, startTime, startTime, endTime, detailName, flowMetadata, flowDetail, remark, createdAt, updatedAt, 0, sourcePort, destinationPort, protocol, sourceAddress, destinationAddress);
			}
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(strings[169]).append(sql).toString());
			this.lastException = ex;
			this.errorMessage = strings[12];
		}
		closeResultSet(rs);
		closeStatement(preparedStatement);
		throwIfError();
		return flowInfo;
	}

	public FlowRecord3 loadFlowByKey(final int level, final long timestamp, final int interval, final String schema, final String table, final int category, final String startTime) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		FlowRecord3 flowInfo = null;

		this.lastException = null;
		String sql = "";

		try {
			final String qualifiedTable = schema + "." + table;
			sql = new StringBuilder(strings[167]).append(qualifiedTable).append(strings[139]).append(category).append(strings[238]).append(startTime).append(strings[174]).append(qualifiedTable).append(strings[32]).toString();
			preparedStatement = this.connection.prepareStatement(sql);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				final int recordId = rs.getInt(strings[263]);
				final String endTime = rs.getString(strings[298]);
				final String metadataName = rs.getString(strings[282]);
				final long metadataId = rs.getLong(strings[28]);
				final String metadataType = rs.getString(strings[136]);
				final byte metadataFlag = rs.getByte(strings[249]);
				final byte b = 0;
				final String metadataValue = rs.getString(strings[306]);
				final int metadataCode = rs.getInt(strings[230]);
				final String metadataDescription = rs.getString(strings[195]);
				final int metadataStart = rs.getInt(strings[146]);
				final int metadataEnd = rs.getInt(strings[184]);
				final FlowRecord6 flowMetadata = new FlowRecord6(metadataName, metadataId, metadataType, metadataFlag, b, metadataValue, metadataCode, metadataDescription, metadataStart, metadataEnd);
				final String detailName = rs.getString(strings[239]);
				final FlowAlert flowDetail = new FlowAlert();
				flowDetail.key = detailName;
				flowDetail.code = rs.getInt(strings[345]);
				flowDetail.remark = rs.getString(strings[82]);
				flowDetail.level = rs.getInt(strings[71]);
				flowDetail.name = rs.getString(strings[270]);
				flowDetail.sessions = rs.getInt(strings[52]);
				flowDetail.srcHost = rs.getString(strings[137]);
				flowDetail.dstHost = rs.getString(strings[171]);
				flowDetail.type = rs.getString(strings[348]);
				flowDetail.target = rs.getString(strings[247]);
				flowDetail.hits = rs.getInt(strings[198]);
				flowDetail.sourceName = rs.getString(strings[101]);
				flowDetail.destName = rs.getString(strings[202]);
				flowDetail.version = rs.getString(strings[30]);
				flowDetail.repeatCount = rs.getInt(strings[143]);
				flowDetail.vendor = rs.getString(strings[66]);
				flowDetail.port = rs.getInt(strings[24]);
				flowDetail.zone = rs.getString(strings[53]);
				flowDetail.retries = rs.getInt(strings[135]);
				flowDetail.agent = rs.getString(strings[148]);
				flowDetail.bytes = rs.getInt(strings[67]);
				flowDetail.cycles = rs.getInt(strings[25]);
				flowDetail.device = rs.getString(strings[99]);
				flowDetail.errors = rs.getInt(strings[309]);
				flowDetail.flowType = rs.getString(strings[65]);
				flowDetail.gap = rs.getInt(strings[297]);
				flowDetail.hostText = rs.getString(strings[117]);
				flowDetail.elapsedMs = rs.getLong(strings[311]);
				flowDetail.rate = rs.getFloat(strings[37]);
				flowDetail.unit = rs.getString(strings[296]);
				flowDetail.amount = rs.getLong(strings[84]);
				flowDetail.location = rs.getString(strings[271]);
				flowDetail.total = rs.getLong(strings[127]);
				flowDetail.threshold = rs.getFloat(strings[163]);
				flowDetail.tag = rs.getString(strings[250]);
				flowDetail.offset = rs.getLong(strings[281]);
				flowDetail.line1 = rs.getString(strings[196]);
				flowDetail.line2 = rs.getString(strings[61]);
				flowDetail.line3 = rs.getString(strings[220]);
				flowDetail.line4 = rs.getString(strings[214]);
				flowDetail.contact = rs.getString(strings[16]);
				flowDetail.alias = rs.getString(strings[318]);
				flowDetail.owner = rs.getString(strings[245]);
				flowDetail.path = rs.getString(strings[160]);
				final String remark = rs.getString(strings[274]);
				String createdAt = rs.getString(strings[258]);
				if (createdAt.length() > 19) {
					createdAt = createdAt.substring(0, 19);
				}
				String updatedAt = rs.getString(strings[266]);
				if (updatedAt.length() > 19) {
					updatedAt = updatedAt.substring(0, 19);
				}
				final int sourcePort = rs.getInt(strings[60]);
				final int destinationPort = rs.getInt(strings[291]);
				final byte protocol = rs.getByte(strings[91]);
				final String sourceAddress = rs.getString(strings[256]);
				final String destinationAddress = rs.getString(strings[240]);
				flowInfo = new FlowRecord3(0L, strings[13], level, "", "", timestamp, interval, category, "", "", "", "", 0, "", b, "", recordId, startTime, startTime, endTime, detailName, flowMetadata, flowDetail, remark, createdAt, updatedAt, 0, sourcePort, destinationPort, protocol, sourceAddress, destinationAddress);
			}
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(strings[180]).append(sql).toString());
			this.lastException = ex;
			this.errorMessage = strings[35];
		}
		closeResultSet(rs);
		closeStatement(preparedStatement);
		throwIfError();
		return flowInfo;
	}

	public void fillFlowDetails(final String schema, final String table, final FlowRecord3 flowInfo) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		this.lastException = null;
		String sql = "";

		try {
			sql = new StringBuilder(strings[123]).append(schema).append(".").append(table).append(strings[70]).append(flowInfo.level).append(strings[14]).append(flowInfo.port).append(strings[308]).append(flowInfo.rules.code).append(strings[182]).append(flowInfo.mode).append(strings[299]).append(flowInfo.count).toString();
			preparedStatement = this.connection.prepareStatement(sql);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				flowInfo.source = rs.getString(strings[38]);
				flowInfo.destination = rs.getString(strings[17]);
				flowInfo.host = rs.getString(strings[338]);
				flowInfo.user = rs.getString(strings[211]);
				String label;
				if (flowInfo.account.equals("A")) {
					label = strings[329];
				}
				else {
					label = strings[204];
				}
				flowInfo.label = label;
				flowInfo.note = rs.getString(strings[108]);
				flowInfo.flag = rs.getByte(strings[46]);
				final FlowAlert rules = flowInfo.rules;
				rules.summary = rs.getString(strings[267]);
				rules.description = rs.getString(strings[212]);
			}
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(strings[33]).append(sql).toString());
			this.lastException = ex;
			this.errorMessage = strings[93];
		}
		closeResultSet(rs);
		closeStatement(preparedStatement);
		throwIfError();
	}

	public void purgeEntries(final String schema, final String table, final int i, final int j) throws DbException {
		PreparedStatement preparedStatement = null;

		this.lastException = null;
		String sql = "";

		try {
			sql = new StringBuilder(strings[26]).append(j).toString();
			preparedStatement = this.connection.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			sql = strings[320] + schema + "." + table + strings[158] + i;
			preparedStatement = this.connection.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(strings[102]).append(sql).toString());
			this.lastException = ex;
			this.errorMessage = strings[325];
		}
		closeStatement(preparedStatement);
		throwIfError();
	}

	public void truncateEntries(final String schema, final String table, final int i, final int j) throws DbException {
		PreparedStatement preparedStatement = null;

		this.lastException = null;
		String sql = "";

		try {
			sql = new StringBuilder(strings[100]).append(j).toString();
			preparedStatement = this.connection.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			sql = strings[39] + schema + "." + table + strings[104] + i;
			preparedStatement = this.connection.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(strings[178]).append(sql).toString());
			this.lastException = ex;
			this.errorMessage = strings[41];
		}
		closeStatement(preparedStatement);
		throwIfError();
	}


    public void insertRecord(String dbName,
                             String tableName,
                             int recordId,
                             int priority,
                             int startTime,
                             FlowAlert alert,
                             int eventCount,
                             byte bitmap,
                             String netAddr,
                             String hostDomain,
                             int logDir)
            throws DbException {
        PreparedStatement statement = null;
        lastException = null;
        String query = "";
        DbException[] keyTable = FlowRecord6.getKeys();

        String truncatedAddr = netAddr.replace("-", "").replace(" ", "").replace(":", "").substring(0, 12);
        String truncatedDomain = hostDomain.replace("-", "").replace(" ", "").replace(":", "").substring(0, 12);

        insert:
        try {
            query = strings[310] + dbName + "." + tableName
                    + strings[313] + dbName + "." + tableName
                    + strings[120] + dbName + "." + tableName
                    + strings[346];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            query = strings[39] + dbName + "." + tableName
                    + strings[156] + priority
                    + strings[3] + hostDomain
                    + strings[255] + eventCount
                    + strings[232] + bitmap
                    + strings[185] + (alert == null ? "" :
                    (strings[126] + alert.sessions +
                            strings[114] + alert.hits +
                            strings[290] + alert.repeatCount +
                            strings[194] + alert.port +
                            strings[125] + alert.retries +
                            strings[122] + alert.bytes +
                            strings[205] + alert.cycles +
                            strings[244] + alert.errors +
                            strings[206] + alert.gap +
                            strings[81] + alert.elapsedMs +
                            strings[223] + alert.rate +
                            strings[262] + alert.amount +
                            strings[304] + alert.total +
                            strings[252] + alert.threshold +
                            strings[207] + alert.offset +
                            strings[155])) +
                    strings[209] + recordId;
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            query = strings[152] + dbName + "." + tableName
                    + strings[21] + (alert == null ? "" : strings[94])
                    + strings[73] + logDir
                    + strings[233] + recordId
                    + strings[49] + startTime
                    + strings[89] + netAddr
                    + strings[336] + hostDomain
                    + strings[227] + (alert == null ? "" :
                    (strings[49] + alert.code +
                            strings[118] + alert.remark +
                            strings[315] + alert.level +
                            strings[321] + alert.name +
                            strings[162] + alert.sessions +
                            strings[68] + alert.srcHost +
                            strings[175] + alert.dstHost +
                            strings[332] + alert.type +
                            strings[7] + alert.target +
                            strings[162] + alert.hits +
                            strings[68] + alert.sourceName +
                            strings[332] + alert.destName +
                            strings[332] + alert.version +
                            strings[79] + alert.repeatCount +
                            strings[68] + alert.vendor +
                            strings[162] + alert.port +
                            strings[289] + alert.zone +
                            strings[162] + alert.retries +
                            strings[289] + alert.agent +
                            strings[162] + alert.bytes +
                            strings[149] + alert.cycles +
                            strings[289] + alert.device +
                            strings[162] + alert.errors +
                            strings[289] + alert.flowType +
                            strings[162] + alert.gap +
                            strings[289] + alert.hostText +
                            strings[332] + alert.elapsedMs +
                            strings[162] + alert.rate +
                            strings[68] + alert.unit +
                            strings[332] + alert.amount +
                            strings[142] + alert.location +
                            strings[332] + alert.total +
                            strings[162] + alert.threshold +
                            strings[68] + alert.tag +
                            strings[332] + alert.offset +
                            strings[142] + alert.line1 +
                            strings[332] + alert.line2 +
                            strings[142] + alert.line3 +
                            strings[332] + alert.line4 +
                            strings[142] + alert.contact +
                            strings[332] + alert.alias +
                            strings[142] + alert.owner +
                            strings[332] + alert.path +
                            strings[323])) +
                    strings[56];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            query = strings[157] + hostDomain + strings[242] + logDir;
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            query = strings[76] + truncatedAddr + strings[59] +
                    truncatedAddr + strings[347] + truncatedDomain + strings[190] +
                    truncatedDomain + strings[11] + tableName + "'";
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            if (alert != null) {
                HashMap timings = alert.timings;
                if (timings != null && timings.size() > 0) {
                    Set<String> keys = timings.keySet();
                    for (String key : keys) {
                        long value = (long) timings.get(key);
                        query = strings[254] + dbName + "." + tableName
                                + strings[42] + recordId
                                + strings[49] + logDir
                                + strings[68] + key.replace(strings[2], "")
                                + strings[162] + value
                                + strings[97] + value
                                + strings[31];
                        statement = connection.prepareStatement(query);
                        statement.executeUpdate();
                        statement.close();

                        // leaves the whole update block, skipping the final statement
                        if (keyTable != null)
                            break insert;
                    }
                }
            }

            query = strings[176];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
        } catch (SQLException sqle) {
            logger.fatal(strings[113] + query);
            lastException = sqle;
            errorMessage = strings[341];
        }

        closeStatement(statement);
        throwIfError();
    }

    public void deleteByKey(String schema, String table, String key) throws DbException {
        PreparedStatement statement = null;
        lastException = null;
        String query = "";

        try {
            query = strings[254] + schema + "." + table + strings[344] + key;
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
        } catch (SQLException sqle) {
            logger.fatal(strings[186] + query);
            lastException = sqle;
            errorMessage = strings[170];
        }

        closeStatement(statement);
        throwIfError();
    }

    public ArrayList loadSummaries(int dirBits, int offset) throws DbException {
        DbException[] keyTable = FlowRecord6.getKeys();
        int clampedBits = dirBits < 0 ? 0 : dirBits;
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList result = new ArrayList();
        String query = "";

        try {
            byte val = Message2.flagsFor(dirBits);
            query = strings[337] + offset
                    + strings[145] + val
                    + strings[20] + clampedBits
                    + strings[229];
            statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = statement.executeQuery();

            while (rs.next()) {
                String left = rs.getString(strings[69]);
                String right = rs.getString(strings[343]);
                CodeEntry masked = new CodeEntry(offset, left, right);

                result.add(masked);

                if (keyTable != null)
                    return result;
            }
        } catch (SQLException sqle) {
            logger.fatal(strings[161] + query);
            lastException = sqle;
            errorMessage = strings[111];
        }

        closeResultSet(rs);
        closeStatement(statement);
        throwIfError();

        return result;
    }

    public HashMap<String, Integer> loadCounts(int id) throws DbException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        DbException[] keyTable = FlowRecord6.getKeys();
        lastException = null;
        HashMap<String, Integer> results = new HashMap();
        String query = "";

        try {
            query = strings[151] + id + strings[273];
            statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = statement.executeQuery();

            while (rs.next()) {
                String eventName = rs.getString(strings[95]);
                int result = rs.getInt(strings[124]);
                int dir = rs.getInt(strings[98]);
                int tableCount = rs.getInt(strings[285]);
                int masked = rs.getInt(strings[312]);

                String resolvedKey = eventName + "-" + result + "-" + dir;

                if (keyTable != null)
                    return results;

                if (masked < 0) {
                    results.put(resolvedKey, tableCount);
                } else {
                    results.put(resolvedKey, masked);
                }
            }
        } catch (SQLException sqle) {
            logger.fatal(strings[197] + query);
            lastException = sqle;
            errorMessage = strings[300];
        }

        closeResultSet(rs);
        closeStatement(statement);
        throwIfError();

        return results;
    }

    public void dropSchema() throws DbException {
        PreparedStatement statement = null;
        lastException = null;
        String query = "";

        try {
            query = strings[165];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
	        
            query = strings[47];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
            
            query = strings[159];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
            
            query = strings[63];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
        } catch (SQLException sqle) {
            logger.fatal(strings[294] + query);
            lastException = sqle;
            errorMessage = strings[74];
        }

        closeStatement(statement);
        throwIfError();
    }

    public void createSchema() throws DbException {
        PreparedStatement statement = null;
        lastException = null;
        String query = "";

        try {
            query = strings[326];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
            
            query = strings[86];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
            
            query = strings[22];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
            
            query = strings[224];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
        } catch (SQLException sqle) {
            logger.fatal(strings[43] + query);
            lastException = sqle;
            errorMessage = strings[340];
        }

        closeStatement(statement);
        throwIfError();
    }

    public void dropTable(String schema, String table) throws DbException {
        PreparedStatement statement = null;
        lastException = null;
        String query = "";

        try {
            query = strings[254] + schema + strings[234] + table;
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
        } catch (SQLException sqle) {
            logger.fatal(strings[286] + query);
            lastException = sqle;
            errorMessage = strings[307];
        }

        closeStatement(statement);
        throwIfError();
    }

    public void updateEntries(String schema, String table, int dt, int s, int r, String t) throws DbException {
        PreparedStatement statement = null;
        lastException = null;
        String query = "";

        try {
            query = strings[350] + schema + "." + table + strings[264] + dt + strings[49] + s + strings[49] + r + strings[303] + s + "," + t + strings[8];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            query = strings[237] + schema + "." + table + strings[51] + dt + strings[49] + s + strings[49] + r + strings[283] + s + "," + t + strings[147];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            query = strings[237] + schema + "." + table + strings[172] + dt + strings[49] + s + strings[49] + r + strings[119] + s + "," + t + strings[147];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();

            query = strings[237] + schema + "." + table + strings[141] + dt + strings[49] + s + strings[49] + r + strings[130] + s + "," + t + strings[147];
            statement = connection.prepareStatement(query);
            statement.executeUpdate();
            statement.close();
        } catch (SQLException sqle) {
            logger.fatal(strings[192] + query);
            lastException = sqle;
            errorMessage = strings[87];
        }

        closeStatement(statement);
        throwIfError();
    }

    private void throwIfError() throws DbException {
        if (lastException != null)
            throw new DbException(errorMessage, lastException);
    }

    private void closeStatement(PreparedStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                if (lastException == null) {
                    lastException = sqle;
                    errorMessage = strings[6];
                }
            }
        }
    }

    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException sqle) {
                if (lastException == null) {
                    lastException = sqle;
                    errorMessage = strings[243];
                }
            }
        }
    }

    private static Exception passThrough(Exception t) { return t; }

    private static char[] prepareKey(String s) {
        char[] arr = s.toCharArray();
        int len = arr.length;
        if (len < 2) arr[0] ^= 0x5D;
        return arr;
    }

    // XORs each char with the key and a mask that cycles with the position
    private static String decodeString(int key, char[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            char c = data[i];
            int mask;
            switch (i % 7) {
                case 0: mask = 0x6B; break;
                case 1: mask = 0x56; break;
                case 2: mask = 0x08; break;
                case 3: mask = 0x18; break;
                case 4: mask = 0x71; break;
                case 5: mask = 0x5E; break;
                default: mask = 0x5D; break;
            }
            data[i] = (char) (c ^ (key ^ mask));
        }
        return new String(data).intern();
    }
}
