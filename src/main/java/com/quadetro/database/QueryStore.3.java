package com.quadetro.database;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.Resolver;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import org.apache.logging.log4j.Logger;

public class QueryStore {

	private Connection connection;
	private static Logger logger;
	private int errorCode = 0;
	private Exception lastException;
	private String lastError;
	private static final String[] lookupTable;

	public ArrayList<Session2> findEntries(Hashtable<String, String> lowGroupHash, String flowListId, String streamId,
			String filter, long lowts, int flows) throws DbException {
		DbException flags[] = InterfaceConfig.flags();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		String query = "";
		ArrayList<Session2> allFlows = new ArrayList<Session2>();
		try {
			// a limit clause is added only for a positive flow count
			String limitStr = "";
			if (flows > 0)
				limitStr = lookupTable[220] + lowts + lookupTable[250] + flows;
			query = lookupTable[136];
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[242] + flowListId + lookupTable[152] + streamId.replace(",", " " + filter + ",") + " " + filter + " " + limitStr;
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[121] + (lookupTable[30].replace(lookupTable[49], lookupTable[225])) + lookupTable[25]
					+ streamId.replace(",", " " + filter + ",") + " " + filter;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Session2 streamRec = new Session2();
				long spgId = rs.getLong(lookupTable[64]);
				long mdfId = rs.getLong(lookupTable[51]);
				long spsId = rs.getLong(lookupTable[101]);
				long sphId = rs.getLong(lookupTable[186]);
				streamRec.key = spgId +"|"+ mdfId +"|"+ spsId +"|"+ sphId;
				streamRec.remark = rs.getString(lookupTable[146]);
				streamRec.source = Resolver.resolveSource(lowGroupHash, connection, streamRec.remark);
				streamRec.address = rs.getString(lookupTable[293]);
				streamRec.typeCode = rs.getByte(lookupTable[234]);
				streamRec.identifier = rs.getString(lookupTable[89]);
				streamRec.note = Resolver.resolveLabel(lowGroupHash, connection, lookupTable[89], lookupTable[89], lookupTable[280],
						"" + streamRec.identifier + "", lookupTable[73]);
				streamRec.ownerId = rs.getLong(lookupTable[226]);
				streamRec.memo = Resolver.resolveLabel(lowGroupHash, connection, lookupTable[72], lookupTable[201], lookupTable[160],
						streamRec.ownerId + "", lookupTable[180]);
				streamRec.groupId = rs.getLong(lookupTable[255]);
				streamRec.extra = Resolver.resolveLabel(lowGroupHash, connection, lookupTable[72], lookupTable[201], lookupTable[160],
						streamRec.groupId + "", lookupTable[180]);

				streamRec.statusCode = rs.getInt(lookupTable[238]);
				if(flags==null)
					return(allFlows);

				if ((streamRec.statusCode != 2) && (streamRec.statusCode != 2147483650L))
					streamRec.title = Resolver.resolveLabel(lowGroupHash, connection,
							lookupTable[124], lookupTable[172], lookupTable[256],
							streamRec.statusCode + "", lookupTable[197]);
				streamRec.priority = rs.getInt(lookupTable[118]);
				if ((streamRec.priority != 2) && (streamRec.priority != 2147483650L)) {
					streamRec.category = Resolver.resolveLabel(lowGroupHash, connection,
							lookupTable[215], lookupTable[1],
							lookupTable[228], streamRec.priority + "", lookupTable[204]);
				}
				streamRec.tags = rs.getString(lookupTable[194]);
				if ((streamRec.tags != null) && (!streamRec.tags.equals(""))) {
					String tags[] = streamRec.tags.split(",");
					for(int i=0;i< tags.length;i++) {
						String hashitem = tags[i].trim();
						if (hashitem != null) {
							if (!hashitem.equals("")) {
								String owner = Resolver.resolveLabel(lowGroupHash, connection,
										lookupTable[2], lookupTable[62],
										lookupTable[245], "" + hashitem + "", lookupTable[254]);
								streamRec.owner += (streamRec.owner.equals("")) ? owner : "/" + owner;
							}
						}
					}
				}
				streamRec.deviceKind = rs.getShort(lookupTable[259]);
				streamRec.region = Resolver.resolveKind(lowGroupHash, connection, streamRec.deviceKind);
				streamRec.portIndex = rs.getInt(lookupTable[117]);
				streamRec.portName = Resolver.resolvePort(lowGroupHash, connection, streamRec.deviceKind, streamRec.portIndex);
				streamRec.weight = rs.getFloat(lookupTable[68]);
				streamRec.rank = rs.getByte(lookupTable[181]);
				streamRec.byteCount = rs.getLong(lookupTable[17]);
				streamRec.state = rs.getString(lookupTable[211]);
				streamRec.mode = rs.getString(lookupTable[115]);
				streamRec.protocol = rs.getString(lookupTable[8]);
				streamRec.vendor = rs.getString(lookupTable[243]);
				streamRec.location = rs.getString(lookupTable[275]);
				streamRec.device = rs.getString(lookupTable[185]);
				streamRec.zone = rs.getString(lookupTable[219]);
				String streamIndex = rs.getString(lookupTable[206]);
				streamRec.entries = queryRecords(lowGroupHash, (lookupTable[171] + spgId +lookupTable[248] + mdfId +""
						+lookupTable[20] + spsId + lookupTable[18] + sphId));
				allFlows.add(streamRec);
			}
		} catch (SQLException e) {
			logger.fatal(lookupTable[4] + query);
			lastException = e;
			lastError = lookupTable[74];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		throwPendingError();
		return allFlows;
	}

	public Hashtable<String, EntryRecord> queryRecordsByKey(String calckey) throws DbException {
		DbException flags[] = InterfaceConfig.flags();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		Hashtable<String, EntryRecord> streamRecs = new Hashtable<String, EntryRecord>();
		String query = "";
		try {
			query = lookupTable[184]+(lookupTable[109].replace(lookupTable[49], lookupTable[222])) +lookupTable[267] + calckey +lookupTable[260] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				EntryRecord streamRec = new EntryRecord();
				long spgId = rs.getLong(lookupTable[15]);
				long mdfId = rs.getLong(lookupTable[212]);
				long spsId = rs.getLong(lookupTable[196]);
				long sphId = rs.getLong(lookupTable[302]);
				streamRec.key = spgId +"|"+ mdfId +"|"+ spsId +"|"+ sphId;
				streamRec.address = rs.getString(lookupTable[293]);
				streamRec.typeCode = rs.getByte(lookupTable[234]);
				streamRec.identifier = rs.getString(lookupTable[89]);
				streamRec.ownerId = rs.getLong(lookupTable[226]);
				streamRec.groupId = rs.getLong(lookupTable[255]);
				streamRec.statusCode = rs.getInt(lookupTable[238]);
				streamRec.priority = rs.getInt(lookupTable[118]);
				streamRec.deviceKind = rs.getShort(lookupTable[259]);
				streamRec.portIndex = rs.getInt(lookupTable[117]);
				streamRec.weight = rs.getFloat(lookupTable[68]);
				streamRec.rank = rs.getByte(lookupTable[181]);
				streamRec.firstSeen = (DateFormats.dateTime.parse(rs.getString(lookupTable[211]))).getTime();
				streamRec.lastSeen = (DateFormats.dateOnly.parse(rs.getString(lookupTable[115]))).getTime();
				streamRec.flows = queryEntriesByKeys((lookupTable[218] + spgId +lookupTable[298] + mdfId +lookupTable[137] + spsId
						+lookupTable[79] + sphId));
				String streamIndex = rs.getString(lookupTable[206]);
				streamRecs.put(streamRec.key, streamRec);
				if (flags == null)
					return streamRecs;
			}
		} catch (SQLException e) {
			logger.fatal(lookupTable[227] + query);
			lastException = e;
			lastError = lookupTable[261];
		} catch (Exception e) {
			logger.fatal(lookupTable[36] + query);
			lastException = e;
			lastError = lookupTable[264];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		throwPendingError();
		return streamRecs;
	}

	public String queryQuotedNames( String sppers) throws DbException {
		DbException flags[] = InterfaceConfig.flags();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		String sppersnames = "";
		String query = "";
		try {
			query = lookupTable[106] +(lookupTable[30].replace(lookupTable[49], lookupTable[272])) + lookupTable[198]+ sppers +lookupTable[19] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			String name = "";
			while (rs.next()) {
				name = rs.getString(lookupTable[297]);
				if (flags == null)
					return sppersnames;
				sppersnames += (sppersnames.equals("")) ?  "" : ",";
				sppersnames += "'" + name + "'";
			}
		} catch (SQLException e) {
			logger.fatal(lookupTable[290] + query);
			lastException = e;
			lastError = lookupTable[139];
		} catch (Exception e) {
			logger.fatal(lookupTable[85] + query);
			lastException = e;
			lastError = lookupTable[26];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		throwPendingError();
		return sppersnames;
	}

	public Hashtable<String, FlowMetrics> queryEntriesByKey(String calckey) throws DbException {
		DbException flags[] = InterfaceConfig.flags();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		Hashtable<String, FlowMetrics> streamFlows = new Hashtable<String, FlowMetrics>();
		String query = "";
		try {
			query = lookupTable[86]+ calckey+lookupTable[40] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				FlowMetrics streamFlow = new FlowMetrics();
				long spgId = rs.getLong(lookupTable[144]);
				String spfskey = spgId + "";
				streamFlow.width = rs.getShort(lookupTable[173]);
				streamFlow.count = rs.getInt(lookupTable[50]);;
				streamFlow.ratio = rs.getFloat(lookupTable[237]);
				streamFlow.mode = rs.getByte(lookupTable[192]);
				streamFlow.endTime = (DateFormats.dateOnly.parse(rs.getString(lookupTable[199])))
						.getTime();
				String streamIndex = rs.getString(lookupTable[80]);
				if (flags == null)
					return streamFlows;
				if (streamFlows.get(spfskey) == null)
					streamFlows.put(spfskey, streamFlow);

			}
		} catch (SQLException e) {
			logger.fatal(lookupTable[187] + query);
			lastException = e;
			lastError = lookupTable[123];
		} catch (Exception e) {
			logger.fatal(lookupTable[93] + query);
			lastException = e;
			lastError = lookupTable[94];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		throwPendingError();
		return streamFlows;
	}

	public ArrayList<PageState> queryEntries(Hashtable<String, String> lowGroupHash, String staticString) throws DbException {
		DbException flags[] = InterfaceConfig.flags();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		String query = "";
		ArrayList<PageState> rulRecs = new ArrayList<PageState>();
		String rulIds = lookupTable[11];
		try {
			query = lookupTable[102];
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[156];
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[58]+ staticString +lookupTable[269] + rulIds;
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();

			query = lookupTable[301];
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[59];
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[140] + staticString +lookupTable[189] + rulIds;
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[295];
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next())	{
				PageState ruleRec = new PageState();
				ruleRec.account = new Profile();
				ruleRec.url = rs.getString(lookupTable[202]);
				ruleRec.code = Resolver.resolveCode(lowGroupHash, connection, ruleRec.url);
				ruleRec.deviceKind = rs.getShort(lookupTable[259]);
				ruleRec.label = Resolver.resolveKind(lowGroupHash, connection, ruleRec.deviceKind);
				ruleRec.portIndex = rs.getInt(lookupTable[117]);
				ruleRec.note = Resolver.resolvePort(lowGroupHash, connection,
						ruleRec.deviceKind, ruleRec.portIndex);
				ruleRec.account.firstCode = rs.getLong(lookupTable[256]);
				ruleRec.account.first = Resolver.resolveLabel(lowGroupHash, connection,
						lookupTable[281], lookupTable[42],
						lookupTable[256], ruleRec.account.firstCode + "", lookupTable[197]);
				ruleRec.account.thirdCode = rs.getLong(lookupTable[228]);
				ruleRec.account.third = Resolver.resolveLabel(lowGroupHash, connection,
						lookupTable[158], lookupTable[292],
						lookupTable[228], ruleRec.account.thirdCode + "", lookupTable[204]);
				ruleRec.weight = rs.getFloat(lookupTable[68]);
				ruleRec.rank = rs.getByte(lookupTable[181]);
				ruleRec.defaultPage = rs.getString(lookupTable[115]);
				ruleRec.defaultName = rs.getString(lookupTable[219]);
				String result = rs.getString(lookupTable[206]);
				rulRecs.add(ruleRec);
				if (flags == null)
					return rulRecs;
			}
		} catch (SQLException e)		{
			logger.fatal(lookupTable[112] + query);
			lastException = e;
			lastError = lookupTable[53];		} catch (Exception e)		{
			logger.fatal(lookupTable[133] + query);
			lastException = e;
			lastError = lookupTable[76];		}
		closeResultSet(rs);
		closeStatement(stmt);
		throwPendingError();
		return rulRecs;	}
	public Hashtable<String, FlowMetrics> queryEntriesByKeys( String calckeys) throws DbException {
		DbException flags[] = InterfaceConfig.flags();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		Hashtable<String, FlowMetrics> streamFlows = new Hashtable<String, FlowMetrics>();
		String query = "";
		try {
			query = lookupTable[285]+ (lookupTable[30].replace(lookupTable[49], lookupTable[29])) + lookupTable[183] + calckeys +lookupTable[39] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				FlowMetrics streamFlow = new FlowMetrics();
				long spgId = rs.getLong(lookupTable[147]);
				long mdfId = rs.getLong(lookupTable[105]);
				long spsId = rs.getLong(lookupTable[270]);
				long sphId = rs.getLong(lookupTable[236]);
				String spfskey = spgId +"|"+ mdfId +"|"+ spsId +"|" + sphId;
				streamFlow.width = rs.getShort(lookupTable[259]);
				streamFlow.count = rs.getInt(lookupTable[117]);
				streamFlow.ratio = rs.getFloat(lookupTable[68]);
				streamFlow.mode = rs.getByte(lookupTable[181]);
				streamFlow.endTime = (DateFormats.dateOnly.parse(rs.getString(lookupTable[115]))).getTime();
				String streamIndex = rs.getString(lookupTable[206]);
				if (flags == null)
					return streamFlows;
				if (streamFlows.get(spfskey) == null)
					streamFlows.put(spfskey, streamFlow);
			}
		} catch (SQLException e) {
			logger.fatal(lookupTable[93] + query);
			lastException = e;
			lastError = lookupTable[154];
		} catch (Exception e) {
			logger.fatal(lookupTable[93] + query);
			lastException = e;
			lastError = lookupTable[174];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		throwPendingError();
		return streamFlows;
	}

}
