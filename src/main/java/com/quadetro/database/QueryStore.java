package com.quadetro.database;

import java.sql.Connection;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.quadetro.digitoll.db.DbException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import com.quadetro.digitoll.routines.Lookups;


public class QueryStore {

    private Connection connection;

    private static Logger logger;

    private int mode = 0;
    private Exception lastException;
    private String lastError;

    private static final String[] lookupTable;

    // Decodes the obfuscated string table in chunks, then sets up the logger.
    static {
        String[] lookupTable0 = new String[304];
        int lookupTableIndex = 0;
        String encoded = "";
        int charAtResult = ""
                .length();
        char rnd2 = '\t';
        int index = -1;
        outer: while (true) {
            int rnd = 50;
            index++;
            String subResult = encoded.substring(index, index + rnd2);
            int stage = -1;
            while (true) {
                String decoded = decodeString(rnd, decodeChars(subResult));
                switch (stage) {
                    case 0:
                        lookupTable0[lookupTableIndex++] = decoded;
                        if ((index += rnd2) < charAtResult) {
                            rnd2 = encoded.charAt(index);
                            break;
                        }
                        lookupTable = lookupTable0;
                        logger = LogManager.getLogger(QueryStore.class.getName());
                        break outer;
                    default:
                        lookupTable0[lookupTableIndex++] = decoded;
                        if ((index += rnd2) < charAtResult) {
                            rnd2 = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        charAtResult = ""
                                .length();
                        rnd2 = '\u0003';
                        index = -1;
                        break;
                }
                rnd = 2;
                index++;
                subResult = encoded.substring(index, index + rnd2);
                stage = 0;
            }
        }
    }

 public void setMode(int mode) {
  this.mode = mode;
 }

 public void setConnection(Connection connection) {
  this.connection = connection;
 }

 public int countPages(String filter) throws DbException {
  PreparedStatement statement = null;
  this.lastException = null;
  int count = 0;
  String sql = filter;
  try {
   statement = this.connection.prepareStatement(sql);
   count = statement.executeUpdate();
  } catch (SQLException e) {
   logger.fatal(lookupTable[162] + sql);
   this.lastException = e;
   this.lastError = lookupTable[67];
  }
  closeStatement(statement);
  throwPendingError();
  return count;
 }

 public long fetchLong(String filter) throws DbException {
  PreparedStatement statement = null;
  ResultSet set = null;
  this.lastException = null;
  long value = 0;
  String sql = "";
  try {
   sql = new StringBuilder().append(lookupTable[9]).append(filter).toString();
   statement = this.connection.prepareStatement(sql);
   set = statement.executeQuery();
   if (set.next()) {
    value = set.getLong(lookupTable[69]);
   }
  } catch (SQLException e) {
   logger.fatal(lookupTable[138] + sql);
   this.lastException = e;
   this.lastError = lookupTable[22];
  }
  closeResultSet(set);
  closeStatement(statement);
  throwPendingError();
  return value;
 }

 public long fetchLongField(String filter) throws DbException {
  PreparedStatement statement = null;
  ResultSet set = null;
  this.lastException = null;
  long value = 0;
  String sql = "";
  try {
   sql = new StringBuilder().append(lookupTable[153]).append(filter).toString();
   statement = this.connection.prepareStatement(sql);
   set = statement.executeQuery();
   if (set.next()) {
    value = set.getLong(lookupTable[98]);
   }
  } catch (SQLException e) {
   logger.fatal(lookupTable[223] + sql);
   this.lastException = e;
   this.lastError = lookupTable[150];
  }
  closeResultSet(set);
  closeStatement(statement);
  throwPendingError();
  return value;
 }


 public ArrayList<Session2> listPages(Hashtable<String, String> hashtable, String filter, String sortFields, String sortOrder, long offset, int limit) throws DbException {
  PreparedStatement statement = null;
  ResultSet set = null;
  this.lastException = null;
  DbException[] errorFlags = InterfaceConfig.getGuard();
  ArrayList<Session2> list = new ArrayList<>();
  String sql = "";
  try {
   String limitClause = "";
   if (limit > 0) {
    limitClause = new StringBuilder().append(lookupTable[157]).append(offset).append(lookupTable[31]).append(limit).toString();
   }
   sql = lookupTable[92];
   statement = this.connection.prepareStatement(sql);
   statement.executeUpdate();
   statement.close();
   sql = new StringBuilder().append(lookupTable[265]).append(filter).append(lookupTable[230]).append(sortFields.replace(",", new StringBuilder().append(" ").append(sortOrder).append(",").toString())).append(" ").append(sortOrder).append(" ").append(limitClause).toString();
   statement = this.connection.prepareStatement(sql);
   statement.executeUpdate();
   statement.close();
   sql = new StringBuilder().append(lookupTable[70]).append(sortFields.replace(",", new StringBuilder().append(" ").append(sortOrder).append(",").toString())).append(" ").append(sortOrder).toString();
   statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
   set = statement.executeQuery();
   while (set.next()) {
    Session2 session = new Session2();
    long id = set.getLong(lookupTable[142]);
    session.id = new StringBuilder().append(id).append("").toString();
    session.remark = set.getString(lookupTable[43]);
    session.source = Lookups.lookupSource(hashtable, this.connection, session.remark);
    session.name = set.getString(lookupTable[131]);
    session.kind = set.getByte(lookupTable[134]);
    session.noteKey = set.getString(lookupTable[213]);
    session.note = Lookups.lookupName(hashtable, this.connection, lookupTable[89], lookupTable[89], lookupTable[159], new StringBuilder().append(session.noteKey).append("").toString(), lookupTable[21]);
    session.memoId = set.getLong(lookupTable[300]);
    session.memo = Lookups.lookupName(hashtable, this.connection, lookupTable[130], lookupTable[95], lookupTable[216], new StringBuilder().append(session.memoId).append("").toString(), lookupTable[176]);
    session.extraId = set.getLong(lookupTable[291]);
    session.extra = Lookups.lookupName(hashtable, this.connection, lookupTable[72], lookupTable[201], lookupTable[160], new StringBuilder().append(session.extraId).append("").toString(), lookupTable[180]);
    session.titleId = set.getLong(lookupTable[126]);
    // without flags the first row ends the query early, resources left open
    if (errorFlags == null) {
     return list;
    }
    // the reserved values 2 and 2147483650 get no lookup
    if (!(session.titleId == 2 || session.titleId == 2147483650L)) {
     session.title = Lookups.lookupName(hashtable, this.connection, lookupTable[0], lookupTable[24], lookupTable[37], new StringBuilder().append(session.titleId).append("").toString(), lookupTable[231]);
    }
    session.categoryId = set.getLong(lookupTable[83]);
    if (!(session.categoryId == 2 || session.categoryId == 2147483650L)) {
     session.category = Lookups.lookupName(hashtable, this.connection, lookupTable[190], lookupTable[12], lookupTable[128], new StringBuilder().append(session.categoryId).append("").toString(), lookupTable[148]);
    }
    session.ownerIds = set.getString(lookupTable[214]);
    if (!(session.ownerIds == null || session.ownerIds.equals(""))) {
     for (String entry : session.ownerIds.split(",")) {
      entry = entry.trim();
      if (entry != null && !entry.equals("")) {
      String owner = Lookups.lookupName(hashtable, this.connection, lookupTable[7], lookupTable[143], lookupTable[289], new StringBuilder().append(entry).append("").toString(), lookupTable[195]);
       session.owner = new StringBuilder().append(session.owner).append(session.owner.equals("") ? "" : "/").append(owner).toString();
      }
     }
    }
    session.regionCode = set.getShort(lookupTable[259]);
    session.region = Lookups.lookupRegion(hashtable, this.connection, session.regionCode);
    session.subRegionCode = set.getInt(lookupTable[117]);
    session.subRegion = Lookups.lookupSubRegion(hashtable, this.connection, session.regionCode, session.subRegionCode);
    session.weight = set.getFloat(lookupTable[68]);
    session.status = set.getByte(lookupTable[181]);
    session.byteCount = set.getLong(lookupTable[61]);
    session.state = set.getString(lookupTable[296]);
    session.mode = set.getString(lookupTable[115]);
    session.protocol = set.getString(lookupTable[135]);
    session.vendor = set.getString(lookupTable[3]);
    session.location = set.getString(lookupTable[32]);
    session.device = set.getString(lookupTable[65]);
    session.zone = set.getString(lookupTable[253]);
    set.getString(lookupTable[206]);
    session.entries = queryEntries(hashtable, new StringBuilder().append(lookupTable[258]).append(id).toString());
    list.add(session);
   }
  } catch (SQLException e) {
   logger.fatal(lookupTable[57] + sql);
   this.lastException = e;
   this.lastError = lookupTable[127];
  }
  closeResultSet(set);
  closeStatement(statement);
  throwPendingError();
  return list;
 }


 public Hashtable<String, EntryRecord> loadEntriesById(String entryIds) throws DbException {
  PreparedStatement statement = null;
  DbException[] errorFlags = InterfaceConfig.getGuard();
  ResultSet set = null;
  this.lastException = null;
  Hashtable<String, EntryRecord> hashtable = new Hashtable<>();
  String sql = "";
  try {
   sql = new StringBuilder().append(lookupTable[103]).append(entryIds).append(lookupTable[274]).toString();
   statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
   set = statement.executeQuery();
   while (set.next()) {
    EntryRecord entry = new EntryRecord();
    long entryId = set.getLong(lookupTable[75]);
    entry.id = new StringBuilder().append(entryId).append("").toString();
    entry.name = set.getString(lookupTable[293]);
    entry.kind = set.getByte(lookupTable[234]);
    entry.noteKey = set.getString(lookupTable[89]);
    entry.memoId = set.getLong(lookupTable[226]);
    entry.extraId = set.getLong(lookupTable[255]);
    entry.titleId = set.getLong(lookupTable[238]);
    entry.categoryId = set.getLong(lookupTable[118]);
    entry.regionCode = set.getShort(lookupTable[259]);
    entry.subRegionCode = set.getInt(lookupTable[117]);
    entry.weight = set.getFloat(lookupTable[68]);
    entry.status = set.getByte(lookupTable[181]);
    entry.startTime = DateFormats.dateFormat.parse(set.getString(lookupTable[211])).getTime();
    entry.endTime = DateFormats.dateOnly.parse(set.getString(lookupTable[115])).getTime();
    entry.details = queryEntriesByKey(new StringBuilder().append(lookupTable[46]).append(entryId).toString());
    set.getString(lookupTable[206]);
    hashtable.put(entry.id, entry);
    // without flags the first row ends the query early, resources left open
    if (errorFlags == null) {
     return hashtable;
    }
   }
  } catch (SQLException e) {
   logger.fatal(lookupTable[47] + sql);
   this.lastException = e;
   this.lastError = lookupTable[175];
  } catch (Exception e) {
   logger.fatal(lookupTable[200] + sql);
   this.lastException = e;
   this.lastError = lookupTable[284];
  }
  closeResultSet(set);
  closeStatement(statement);
  throwPendingError();
  return hashtable;
 }


 public String selectIdList(String filter) throws DbException {
  DbException[] errorFlags = InterfaceConfig.getGuard();
  PreparedStatement statement = null;
  ResultSet set = null;
  this.lastException = null;
  String idList = "";
  String sql = "";
  try {
   sql = new StringBuilder().append(lookupTable[241]).append(filter).append(lookupTable[163]).toString();
   statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
   set = statement.executeQuery();
   while (set.next()) {
    long id = set.getLong(lookupTable[75]);
    // without flags the first row ends the query early, resources left open
    if (errorFlags == null) {
     return idList;
    }
    idList = new StringBuilder().append(idList).append(idList.equals("") ? "" : ",").append(id).toString();
   }
  } catch (SQLException e) {
   logger.fatal(lookupTable[209] + sql);
   this.lastException = e;
   this.lastError = lookupTable[177];
  } catch (Exception e) {
   logger.fatal(lookupTable[35] + sql);
   this.lastException = e;
   this.lastError = lookupTable[13];
  }
  closeResultSet(set);
  closeStatement(statement);
  throwPendingError();
  return idList;
 }

	public ArrayList<Session2> listPagesByKey(Hashtable<String, String> cache, String filter, String sortFields,
			String sortOrder, long offset, int limit) throws DbException {
		DbException flags[] = InterfaceConfig.getGuard();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		String query = "";
		ArrayList<Session2> list = new ArrayList<Session2>();
		try {
			// a limit clause is added only for a positive flow count
			String limitClause = "";
			if (limit > 0)
				limitClause = lookupTable[220] + offset + lookupTable[250] + limit;
			query = lookupTable[136];
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[242] + filter + lookupTable[152] + sortFields.replace(",", " " + sortOrder + ",") + " " + sortOrder + " " + limitClause;
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[121] + (lookupTable[30].replace(lookupTable[49], lookupTable[225])) + lookupTable[25]
					+ sortFields.replace(",", " " + sortOrder + ",") + " " + sortOrder;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Session2 streamRec = new Session2();
				long spgId = rs.getLong(lookupTable[64]);
				long mdfId = rs.getLong(lookupTable[51]);
				long spsId = rs.getLong(lookupTable[101]);
				long sphId = rs.getLong(lookupTable[186]);
				streamRec.id = spgId +"|"+ mdfId +"|"+ spsId +"|"+ sphId;
				streamRec.remark = rs.getString(lookupTable[146]);
				streamRec.source = Lookups.lookupSource(cache, connection, streamRec.remark);
				streamRec.name = rs.getString(lookupTable[293]);
				streamRec.kind = rs.getByte(lookupTable[234]);
				streamRec.noteKey = rs.getString(lookupTable[89]);
				streamRec.note = Lookups.lookupName(cache, connection, lookupTable[89], lookupTable[89], lookupTable[280],
						"" + streamRec.noteKey + "", lookupTable[73]);
				streamRec.memoId = rs.getLong(lookupTable[226]);
				streamRec.memo = Lookups.lookupName(cache, connection, lookupTable[72], lookupTable[201], lookupTable[160],
						streamRec.memoId + "", lookupTable[180]);
				streamRec.extraId = rs.getLong(lookupTable[255]);
				streamRec.extra = Lookups.lookupName(cache, connection, lookupTable[72], lookupTable[201], lookupTable[160],
						streamRec.extraId + "", lookupTable[180]);

				streamRec.titleId = rs.getInt(lookupTable[238]);
				if(flags==null)
					return(list);

				if ((streamRec.titleId != 2) && (streamRec.titleId != 2147483650L))
					streamRec.title = Lookups.lookupName(cache, connection,
							lookupTable[124], lookupTable[172], lookupTable[256],
							streamRec.titleId + "", lookupTable[197]);
				streamRec.categoryId = rs.getInt(lookupTable[118]);
				if ((streamRec.categoryId != 2) && (streamRec.categoryId != 2147483650L)) {
					streamRec.category = Lookups.lookupName(cache, connection,
							lookupTable[215], lookupTable[1],
							lookupTable[228], streamRec.categoryId + "", lookupTable[204]);
				}
				streamRec.ownerIds = rs.getString(lookupTable[194]);
				if ((streamRec.ownerIds != null) && (!streamRec.ownerIds.equals(""))) {
					String tags[] = streamRec.ownerIds.split(",");
					for(int i=0;i< tags.length;i++) {
						String hashitem = tags[i].trim();
						if (hashitem != null) {
							if (!hashitem.equals("")) {
								String owner = Lookups.lookupName(cache, connection,
										lookupTable[2], lookupTable[62],
										lookupTable[245], "" + hashitem + "", lookupTable[254]);
								streamRec.owner += (streamRec.owner.equals("")) ? owner : "/" + owner;
							}
						}
					}
				}
				streamRec.regionCode = rs.getShort(lookupTable[259]);
				streamRec.region = Lookups.lookupRegion(cache, connection, streamRec.regionCode);
				streamRec.subRegionCode = rs.getInt(lookupTable[117]);
				streamRec.subRegion = Lookups.lookupSubRegion(cache, connection, streamRec.regionCode, streamRec.subRegionCode);
				streamRec.weight = rs.getFloat(lookupTable[68]);
				streamRec.status = rs.getByte(lookupTable[181]);
				streamRec.byteCount = rs.getLong(lookupTable[17]);
				streamRec.state = rs.getString(lookupTable[211]);
				streamRec.mode = rs.getString(lookupTable[115]);
				streamRec.protocol = rs.getString(lookupTable[8]);
				streamRec.vendor = rs.getString(lookupTable[243]);
				streamRec.location = rs.getString(lookupTable[275]);
				streamRec.device = rs.getString(lookupTable[185]);
				streamRec.zone = rs.getString(lookupTable[219]);
				String streamIndex = rs.getString(lookupTable[206]);
				streamRec.entries = queryEntries(cache, (lookupTable[171] + spgId +lookupTable[248] + mdfId +""
						+lookupTable[20] + spsId + lookupTable[18] + sphId));
				list.add(streamRec);
			}
		} catch (SQLException e) {
			logger.fatal(lookupTable[4] + query);
			lastException = e;
			lastError = lookupTable[74];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		throwPendingError();
		return list;
	}

	public Hashtable<String, EntryRecord> queryRecordsByKey(String key) throws DbException {
		DbException flags[] = InterfaceConfig.getGuard();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		Hashtable<String, EntryRecord> streamRecs = new Hashtable<String, EntryRecord>();
		String query = "";
		try {
			query = lookupTable[184]+(lookupTable[109].replace(lookupTable[49], lookupTable[222])) +lookupTable[267] + key +lookupTable[260] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				EntryRecord streamRec = new EntryRecord();
				long spgId = rs.getLong(lookupTable[15]);
				long mdfId = rs.getLong(lookupTable[212]);
				long spsId = rs.getLong(lookupTable[196]);
				long sphId = rs.getLong(lookupTable[302]);
				streamRec.id = spgId +"|"+ mdfId +"|"+ spsId +"|"+ sphId;
				streamRec.name = rs.getString(lookupTable[293]);
				streamRec.kind = rs.getByte(lookupTable[234]);
				streamRec.noteKey = rs.getString(lookupTable[89]);
				streamRec.memoId = rs.getLong(lookupTable[226]);
				streamRec.extraId = rs.getLong(lookupTable[255]);
				streamRec.titleId = rs.getInt(lookupTable[238]);
				streamRec.categoryId = rs.getInt(lookupTable[118]);
				streamRec.regionCode = rs.getShort(lookupTable[259]);
				streamRec.subRegionCode = rs.getInt(lookupTable[117]);
				streamRec.weight = rs.getFloat(lookupTable[68]);
				streamRec.status = rs.getByte(lookupTable[181]);
				streamRec.startTime = (DateFormats.dateFormat.parse(rs.getString(lookupTable[211]))).getTime();
				streamRec.endTime = (DateFormats.dateOnly.parse(rs.getString(lookupTable[115]))).getTime();
				streamRec.details = queryEntriesByKeys((lookupTable[218] + spgId +lookupTable[298] + mdfId +lookupTable[137] + spsId
						+lookupTable[79] + sphId));
				String streamIndex = rs.getString(lookupTable[206]);
				streamRecs.put(streamRec.id, streamRec);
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

	public String queryQuotedNames( String ids) throws DbException {
		DbException flags[] = InterfaceConfig.getGuard();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		String quotedNames = "";
		String query = "";
		try {
			query = lookupTable[106] +(lookupTable[30].replace(lookupTable[49], lookupTable[272])) + lookupTable[198]+ ids +lookupTable[19] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			String name = "";
			while (rs.next()) {
				name = rs.getString(lookupTable[297]);
				if (flags == null)
					return quotedNames;
				quotedNames += (quotedNames.equals("")) ?  "" : ",";
				quotedNames += "'" + name + "'";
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
		return quotedNames;
	}

	public Hashtable<String, FlowMetrics> queryEntriesByKey(String key) throws DbException {
		DbException flags[] = InterfaceConfig.getGuard();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		Hashtable<String, FlowMetrics> streamFlows = new Hashtable<String, FlowMetrics>();
		String query = "";
		try {
			query = lookupTable[86]+ key+lookupTable[40] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				FlowMetrics streamFlow = new FlowMetrics();
				long spgId = rs.getLong(lookupTable[144]);
				String entryKey = spgId + "";
				streamFlow.width = rs.getShort(lookupTable[173]);
				streamFlow.count = rs.getInt(lookupTable[50]);;
				streamFlow.ratio = rs.getFloat(lookupTable[237]);
				streamFlow.mode = rs.getByte(lookupTable[192]);
				streamFlow.endTime = (DateFormats.dateOnly.parse(rs.getString(lookupTable[199])))
						.getTime();
				String streamIndex = rs.getString(lookupTable[80]);
				if (flags == null)
					return streamFlows;
				if (streamFlows.get(entryKey) == null)
					streamFlows.put(entryKey, streamFlow);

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

	public ArrayList<PageState> queryEntries(Hashtable<String, String> cache, String condition) throws DbException {
		DbException flags[] = InterfaceConfig.getGuard();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		String query = "";
		ArrayList<PageState> pages = new ArrayList<PageState>();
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
			query = lookupTable[58]+ condition +lookupTable[269] + rulIds;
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
			query = lookupTable[140] + condition +lookupTable[189] + rulIds;
			stmt = connection.prepareStatement(query);
			stmt.executeUpdate();
			stmt.close();
			query = lookupTable[295];
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next())	{
				PageState page = new PageState();
				page.account = new Profile();
				page.url = rs.getString(lookupTable[202]);
				page.code = Lookups.lookupCode(cache, connection, page.url);
				page.width = rs.getShort(lookupTable[259]);
				page.label = Lookups.lookupRegion(cache, connection, page.width);
				page.count = rs.getInt(lookupTable[117]);
				page.note = Lookups.lookupSubRegion(cache, connection,
						page.width, page.count);
				page.account.firstCode = rs.getLong(lookupTable[256]);
				page.account.first = Lookups.lookupName(cache, connection,
						lookupTable[281], lookupTable[42],
						lookupTable[256], page.account.firstCode + "", lookupTable[197]);
				page.account.thirdCode = rs.getLong(lookupTable[228]);
				page.account.third = Lookups.lookupName(cache, connection,
						lookupTable[158], lookupTable[292],
						lookupTable[228], page.account.thirdCode + "", lookupTable[204]);
				page.ratio = rs.getFloat(lookupTable[68]);
				page.mode = rs.getByte(lookupTable[181]);
				page.defaultPage = rs.getString(lookupTable[115]);
				page.defaultName = rs.getString(lookupTable[219]);
				String result = rs.getString(lookupTable[206]);
				pages.add(page);
				if (flags == null)
					return pages;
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
		return pages;	}
	public Hashtable<String, FlowMetrics> queryEntriesByKeys( String keys) throws DbException {
		DbException flags[] = InterfaceConfig.getGuard();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		lastException = null; // reset any previous exception code so calling process will be
									// able to check for errors
		Hashtable<String, FlowMetrics> streamFlows = new Hashtable<String, FlowMetrics>();
		String query = "";
		try {
			query = lookupTable[285]+ (lookupTable[30].replace(lookupTable[49], lookupTable[29])) + lookupTable[183] + keys +lookupTable[39] ;
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				FlowMetrics streamFlow = new FlowMetrics();
				long spgId = rs.getLong(lookupTable[147]);
				long mdfId = rs.getLong(lookupTable[105]);
				long spsId = rs.getLong(lookupTable[270]);
				long sphId = rs.getLong(lookupTable[236]);
				String entryKey = spgId +"|"+ mdfId +"|"+ spsId +"|" + sphId;
				streamFlow.width = rs.getShort(lookupTable[259]);
				streamFlow.count = rs.getInt(lookupTable[117]);
				streamFlow.ratio = rs.getFloat(lookupTable[68]);
				streamFlow.mode = rs.getByte(lookupTable[181]);
				streamFlow.endTime = (DateFormats.dateOnly.parse(rs.getString(lookupTable[115]))).getTime();
				String streamIndex = rs.getString(lookupTable[206]);
				if (flags == null)
					return streamFlows;
				if (streamFlows.get(entryKey) == null)
					streamFlows.put(entryKey, streamFlow);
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

// Runs update, insert, replace and delete statements against the database, plus the private
// helpers that close statements and result sets and decodeString lookupTable.
	public ArrayList<PageState> loadRecords(Hashtable<String, String> map,String accountId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String sql = "";
		ArrayList<PageState> resultList = new ArrayList();
		try {
			String sync = lookupTable[282];
			sql = lookupTable[129];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[179];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[97] + accountId + lookupTable[189] + sync;
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[244];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[71];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[166] + accountId + lookupTable[189] + sync;
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[168] + lookupTable[30].replace(lookupTable[49], lookupTable[271]) + lookupTable[125] + lookupTable[30].replace(lookupTable[49], lookupTable[107]) + lookupTable[34];
			ps = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while(rs.next()) {
				PageState pg = new PageState();
				pg.account = new Profile();
				pg.url = rs.getString(lookupTable[108]);
				pg.code = Lookups.lookupCode(map, connection, pg.url);
				pg.width = rs.getShort(lookupTable[259]);
				pg.label = Lookups.lookupRegion(map, connection, pg.width);
				pg.count = rs.getInt(lookupTable[117]);
				pg.note = Lookups.lookupSubRegion(map, connection, pg.width,pg.count);
				pg.account.firstCode = rs.getInt(lookupTable[256]);
				pg.account.first = Lookups.lookupName(map, connection, lookupTable[42],lookupTable[42],lookupTable[256],pg.account.firstCode+"",lookupTable[197]);
				pg.account.thirdCode = rs.getInt(lookupTable[228]);
				pg.account.third = Lookups.lookupName(map, connection, lookupTable[292],lookupTable[292],lookupTable[228],pg.account.thirdCode+"",lookupTable[204]);
				pg.ratio = rs.getFloat(lookupTable[68]);
				pg.mode = rs.getByte(lookupTable[181]);
				pg.defaultPage = rs.getString(lookupTable[115]);
				pg.defaultName = rs.getString(lookupTable[219]);
				rs.getString(lookupTable[206]);
				resultList.add(pg);
			}
		} catch(SQLException e) {
			logger.fatal(lookupTable[84] + sql);
			lastException = e;
			lastError = lookupTable[299];
		} catch(Exception ex) {
			logger.fatal(lookupTable[277] + sql);
			lastException = ex;
			lastError = lookupTable[77];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwPendingError();
		return resultList;
	}

	public int insertRecord(String tableName, String branchName, int scoreValue, String idFilter, long idLimit, long idOffset, long startValue, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = lookupTable[44] + tableName + lookupTable[33] + branchName + lookupTable[113] + scoreValue + lookupTable[205] + idFilter + lookupTable[90] + idLimit + lookupTable[250] + idOffset + lookupTable[250] + startValue + lookupTable[250] + endValue + lookupTable[188] + data + lookupTable[110] + nodeLevel + lookupTable[250] + sortKey + lookupTable[250] + factor + lookupTable[250] + state + lookupTable[233] + state + lookupTable[5];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = lookupTable[16];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException ex) {
			logger.fatal(lookupTable[56] + sql);
			lastException = ex;
			lastError = lookupTable[52];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int insertRecordWithIds(String tableName, long[] ids, String branchName, int scoreValue, String idFilter, long idLimit, long idOffset, long startValue, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";

		try {
			sql = lookupTable[232] + ids[3] + lookupTable[250] + ids[2] + lookupTable[250] + ids[1] + lookupTable[250] + ids[0] + lookupTable[188] + branchName + lookupTable[6] + scoreValue + lookupTable[188] + idFilter + lookupTable[110] + idLimit + lookupTable[250] + idOffset + lookupTable[250] + startValue + lookupTable[250] + endValue + lookupTable[188] + data + lookupTable[110] + nodeLevel + lookupTable[250] + sortKey + lookupTable[250] + factor + lookupTable[250] + state + lookupTable[145] + state + lookupTable[164];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = lookupTable[82];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException e) {
			logger.fatal(lookupTable[151] + sql);
			lastException = e;
			lastError = lookupTable[23];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int updateStatus(String idFilter, int value) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";

		try {
			sql = lookupTable[141] + value + lookupTable[116] + idFilter + lookupTable[249];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = lookupTable[16];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(lookupTable[278] + sql);
			lastException = e;
			lastError = lookupTable[78];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}
	public int updateByKey(String idFilter, int value) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";

		try {
			sql = lookupTable[155] + value + lookupTable[294] + lookupTable[170].replace(lookupTable[49], lookupTable[222]) + lookupTable[246] + idFilter + "'";
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = lookupTable[82];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(lookupTable[41] + sql);
			lastException = e;
			lastError = lookupTable[251];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int updateRecord(String branchName, String idFilter, int scoreValue, String tableName, long idOffset, long startValue, long idLimit, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = lookupTable[263] + idFilter + lookupTable[191] + scoreValue + lookupTable[235] + tableName + lookupTable[28] + idOffset + lookupTable[266] + startValue + lookupTable[104] + idLimit + lookupTable[96] + endValue + lookupTable[81] + data + lookupTable[120] + nodeLevel + lookupTable[45] + sortKey + lookupTable[279] + factor + lookupTable[247] + state + lookupTable[224] + branchName + lookupTable[268];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = lookupTable[38];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(lookupTable[132] + sql);
			lastException = e;
			lastError = lookupTable[114];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int replaceRecord(String idFilter, String tableName, int scoreValue, String newToken, long idOffset, long startValue, long idLimit, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = lookupTable[111] + tableName + lookupTable[63] + scoreValue + lookupTable[262] + newToken + lookupTable[229] + idOffset + lookupTable[283] + startValue + lookupTable[167] + idLimit + lookupTable[10] + endValue + lookupTable[276] + data + lookupTable[87] + nodeLevel + lookupTable[99] + sortKey + lookupTable[203] + factor + lookupTable[54] + state + lookupTable[294] + lookupTable[119].replace(lookupTable[217], lookupTable[14]) + lookupTable[55] + idFilter+ "'" ;
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if(count > 0 && this.mode == 1) {
				sql = lookupTable[82];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(lookupTable[60] + sql);
			lastException = e;
			lastError = lookupTable[288];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int updateField(String clause, String columns) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = lookupTable[252] + columns + lookupTable[294] + clause;
			ps = this.connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = lookupTable[16];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(lookupTable[193] + sql);
			lastException = e;
			lastError = lookupTable[149];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int clearField(String whereClause, String columnName) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = lookupTable[169] + columnName + lookupTable[287] + whereClause;
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = lookupTable[48];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(lookupTable[165] + sql);
			lastException = e;
			lastError = lookupTable[178];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public void purgeRecords(String accountId) throws DbException {
		PreparedStatement ps = null;
		this.lastException = null;
		String sql = "";

		try {
			sql = lookupTable[257] + accountId + lookupTable[249];
			ps = this.connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[207] + accountId + lookupTable[249];
			ps = this.connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(lookupTable[303] + sql);
			this.lastException = e;
			this.lastError = lookupTable[66];
		}
		closeStatement(ps);
		throwPendingError();
	}

	public void deleteRecords(String whereClause) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = lookupTable[88] + lookupTable[170].replace(lookupTable[49], lookupTable[239]) + lookupTable[246] + whereClause + "'";
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = lookupTable[286] + lookupTable[170].replace(lookupTable[49], lookupTable[222]) + lookupTable[246] + whereClause + "'";
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(lookupTable[210] + sql);
			lastException = e;
			lastError = lookupTable[122];
		}
		closeStatement(ps);
		throwPendingError();
	}

	public void removeRecord(String identity) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = lookupTable[100] + identity;
			logger.fatal(lookupTable[221] + sql);
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(lookupTable[208] + sql);
			lastException = e;
			lastError = lookupTable[91];
		}
		closeStatement(ps);
		throwPendingError();
	}

	public void dropTable(String tableName) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = lookupTable[273] + tableName;
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(lookupTable[182] + sql);
			lastException = e;
			lastError = lookupTable[240];
		}
		closeStatement(ps);
		throwPendingError();
	}

	private void throwPendingError() throws DbException {
		if(lastException != null) {
			throw new DbException(lastError,lastException);
		}
	}

	private void closeStatement(PreparedStatement ps) {
		try {
			if(ps != null) {
				ps.close();
			}
		} catch(SQLException e) {
			if(lastException == null) {
				lastException = e;
				lastError = lookupTable[161];
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		try {
			if(rs != null) {
				rs.close();
			}
		} catch(SQLException e) {
			if(lastException == null) {
				lastException = e;
				lastError = lookupTable[27];
			}
		}
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	// First step of string decoding: a single character is pre-masked.
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x21;
		}
		return chars;
	}

	// XORs every character with the seed and a key cycling over seven values.
	private static String decodeString(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 108;
					break;
				case 4:
					key = 81;
					break;
				case 5:
					key = 126;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
