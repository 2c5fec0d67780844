/*
 * Reads and writes flow records over a JDBC Connection that the caller supplies through
 * setConnection before any query method runs. Nearly all SQL text, column labels, log prefixes and
 * error messages come from the queryStrings table, which the static initializer fills once when
 * the class loads. Each query method joins decoded fragments with its arguments, executes the
 * result, and maps rows into TrafficEntry, FlowRecord3, FlowRecord6, FlowAlert or TimedEntry
 * objects, or into counts and set-like tables. SQLExceptions are not thrown where they occur. They
 * are stored in lastError and errorMessage, the result set and statement are closed, and then
 * throwPendingError turns the stored failure into a DbException.
 */
package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.RecordHash;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data-access object bound to one connection. An instance keeps a single pending failure in
 * lastError and errorMessage, and every query method clears it on entry and reads it on exit, so
 * calls running at the same time on one instance would share that state.
 */
public class RecordDao {

	/**
	 * Assigned only by setConnection. Every query method dereferences it, so it has to be set
	 * before the first call.
	 */
	private Connection connection;
	private static Logger logger;
	/**
	 * Holds the first SQLException of the current call, or null. The catch blocks set it, and the
	 * close helpers set it only while it is still null, so a close failure never replaces the
	 * query failure.
	 */
	private Exception lastError;
	/**
	 * Decoded message that goes with lastError. throwPendingError passes both into the
	 * DbException.
	 */
	private String errorMessage;
	/**
	 * Holds 267 decoded strings, filled once in the static block. Methods look up SQL fragments,
	 * column labels and messages by fixed index, so each index used below must match the position
	 * of its entry in the packed data.
	 */
	private static final String[] queryStrings;
	
	
	static{
		
		// Has one slot per entry across both packed tables. count is the next free slot and
		// advances once for each decoded chunk.
		String[] preStrings = new String[267];
		String[] strings = preStrings;
		int count = 0;
		String inits = "";
		int len = inits.length();
		// ch is the length of the next chunk. The first chunk of the first table is 16 chars long,
		// and after that each length is read from the char that follows the previous chunk.
		char ch = 16;
		// Starts at -1 so that the x++ below lands on position 0. Later, x points at each length
		// char just before it is skipped.
		int x = -1;
		// the strings are packed in two tables, each decoded with its own key
		outer:
		while(true){
			// Shift 2 is the key that decodeString uses for every chunk of the first table. The
			// outer loop resets it for each new chunk.
			int xx = 2;
			x++;
			String str = inits.substring(x, x + ch);
			// k is -1 while reading the first table and 0 after switching to the second. It
			// selects which branch handles reaching the end of the current text.
			int k = -1;
			while(true){
				String str2 = decodeString(xx, stringToChars(str));
				
				// Second-table branch: store the entry and read the next length char. When x
				// passes the end, leave both loops and the table is complete.
				if(k==0){
					strings[count++] = str2;
					if((x+=ch) < len){
						ch = inits.charAt(x);
					}else{
						break outer;
					}
				}else{
					// First-table branch: store the entry and, while input remains, continue the
					// outer loop, which skips the length char and resets the shift to 2. At the
					// end of the text, fall through and switch to the second table.
					strings[count++] = str2;
					if((x+=ch) < len){
						ch = inits.charAt(x);
						continue outer;
					}
					// Switches to the second table: load its packed text, set its first chunk
					// length to 48, and reset x to -1 so the x++ below starts at position 0.
					inits = "";
					len = inits.length();
					ch = 48;
					x = -1;
				}
				
				// Shift 112 decodes every chunk of the second table. The x++ skips the length
				// char, or moves from -1 to 0 right after the switch.
				xx = 112;
				x++;
				str = inits.substring(x, x + ch);
				k = 0;
			}
		}
		
		queryStrings = strings;
		// One logger is shared by all instances. Each fatal entry below is a decoded prefix
		// followed by the full text of the query that failed.
		logger = LogManager.getLogger(RecordDao.class.getName());
	}
	
	/**
	 * The previous connection is neither closed nor checked. Later calls use whatever connection
	 * was set last.
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Runs the fixed query at index 2 and turns each row into a TrafficEntry built from a long id,
	 * two strings, an int and one more string. It returns an empty list when there are no rows,
	 * and throws DbException after cleanup if the query failed.
	 */
	public ArrayList<TrafficEntry> listEntries() throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		// Clearing the field keeps a failure left over from an earlier call on this instance from
		// being rethrown here.
		lastError = null;
		ArrayList<TrafficEntry> list = new ArrayList<TrafficEntry>();
		String query = "";

		// When FlowRecord6.getKeys() returns a non-null array, the loop returns right after the
		// first row has been added.
		DbException[] keys = FlowRecord6.getKeys();
		try{
			query = queryStrings[2];
			// A forward-only, read-only cursor with DbConfig.fetchSize gives the driver a hint for
			// how many rows to fetch per round trip.
			statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
		        long id = resultSet.getLong(queryStrings[152]);
				String name = resultSet.getString(queryStrings[74]);				
				String file = resultSet.getString(queryStrings[9]);
				int type = resultSet.getInt(queryStrings[249]);				
				String ip = resultSet.getString(queryStrings[235]);				
		        TrafficEntry entry = new TrafficEntry(id, name, file, type, ip);				
				list.add(entry);
				
				if(keys != null){return list;}
			}
		}catch (SQLException sqlEx) {

			// Logs the failing query at fatal level. The exception is kept rather than thrown so
			// that the close calls below still run.
			logger.fatal(queryStrings[54] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[87];
		}

		// Closes the result set before its statement. Both helpers skip null, which covers a
		// failure during prepare or execute.
		closeResultSet(resultSet);
		closeStatement(statement);

		// Throws only if the query or one of the closes failed; otherwise the list collected so
		// far is returned.
		throwPendingError();

		return list;
	}

	/**
	 * Collects one string column from each row into a Hashtable used as a set. Every key maps to
	 * 1, so repeated values collapse into a single entry.
	 */
	public Hashtable<String, Integer> loadNameSet() throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;
		Hashtable<String, Integer> tablePad = new Hashtable<String, Integer>();
		String query = "";
		DbException[] keys = FlowRecord6.getKeys();
		try{
			query = queryStrings[45];
			statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				String key = resultSet.getString(queryStrings[55]);
				// The value 1 only marks that the key is present. A null column value would make
				// Hashtable.put throw NullPointerException, which is not caught here.
				tablePad.put(key, new Integer(1));
				
				if(keys != null){return tablePad;}
			}
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[238] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[17];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return tablePad;
	}

	/**
	 * Runs query 214 and reads one int column from the first row only. It returns 0 when the query
	 * yields no rows.
	 */
	public int loadCount() throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;
		int k = 0;
		String query = "";

		try {

			query = queryStrings[214];
			// Prepared without cursor options or a fetch size because at most one row is read.
			statement = connection.prepareStatement(query);
			resultSet = statement.executeQuery();

			if (resultSet.next()) {
				k = resultSet.getInt(queryStrings[82]);
			}

		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[71] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[123];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return k;
	}
	
	/**
	 * Builds an update from exportTime and recordTime placed between decoded fragments, and
	 * returns the affected-row count from executeUpdate. Any failure surfaces as DbException after
	 * cleanup.
	 */
	public int updateRecord(long exportTime, String recordTime, String localId, String sourceIp) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;
		String query = "";
		int k = 0;
		
		try{

			// exportTime is appended as its decimal text, so 1700 becomes "1700". recordTime is
			// appended exactly as given.
			query = queryStrings[201] + exportTime + queryStrings[197] + recordTime ;
			
			statement = connection.prepareStatement(query);
			k = statement.executeUpdate();			
		
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[225] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[211];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return k;
	}

	
	/**
	 * Inserts one row built from ref, sourceIndex, srcAddress, oid with objectId, job, name and
	 * localId. It returns the row count that executeUpdate reports.
	 */
	public int insertRecord(long ref, int job, String oid, String objectId, String name, String localId, int sourceIndex, String srcAddress) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		ArrayList<FlowRecord3> list = new ArrayList<FlowRecord3>();
		String query = "";
		int k = 0;

		try{

			// The order of concatenation fixes where each value sits in the statement. sourceIndex
			// appears five times, and oid and objectId are joined with nothing between them, so
			// "ab" and "cd" become "abcd".
			query = queryStrings[190] + ref + queryStrings[200] + sourceIndex 
					+ queryStrings[60] + sourceIndex
					+ queryStrings[66] + sourceIndex
					+ queryStrings[213] + sourceIndex
					+ queryStrings[117] + srcAddress + queryStrings[75] + sourceIndex
					+ queryStrings[121] + oid + "" + objectId + queryStrings[70]
					+ job + queryStrings[230] + name + queryStrings[104] + localId + queryStrings[245];
			
			statement = connection.prepareStatement(query);
			k = statement.executeUpdate();			
		
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[133] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[260];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return k;
	}
	
	/**
	 * Finds at most one row by exportId, objectId joined with oid, and index. On a match it builds
	 * a FlowRecord3 from that row plus the caller's job, exportTime, timeZone and index; with no
	 * match it returns null.
	 */
	public FlowRecord3 findRecord(long exportId, int job, long exportTime, int timeZone, String objectId, String oid, int index) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		FlowRecord3 flowRecord = null;
		String query = "";

		try {

			query = queryStrings[139] + exportId + 
					queryStrings[215] + objectId + "" + oid + queryStrings[131] + index + queryStrings[254];

			statement = connection.prepareStatement(query);
			resultSet = statement.executeQuery();

			if (resultSet.next()) {

				String source = resultSet.getString(queryStrings[74]);				
				String objName  = resultSet.getString(queryStrings[224]);
				String set = resultSet.getString(queryStrings[198]);
				int setIndex  = resultSet.getInt(queryStrings[249]);
				String timeStamp  = resultSet.getString(queryStrings[235]);
				String time  = resultSet.getString(queryStrings[145]);
				String zone = resultSet.getString(queryStrings[38]);
				String zoneLabel;
				// zoneLabel takes one of two decoded labels depending on whether the zone column
				// is empty. A null zone would throw NullPointerException at equals.
				if (zone.equals("")) {
					zoneLabel = queryStrings[46];
				}else{
					zoneLabel = queryStrings[258];					
				}

				int fileIndex = resultSet.getInt(queryStrings[27]);
				String objId = resultSet.getString(queryStrings[16]);
				byte revision = resultSet.getByte(queryStrings[177]);
				String localRecord = resultSet.getString(queryStrings[94]);	
				String sourceName = resultSet.getString(queryStrings[124]);
				// Values longer than 19 chars are cut to their first 19, so a 25-char name keeps
				// chars 0 to 18. Shorter values pass through unchanged, and the same rule applies
				// to the other 19-char fields below.
				if (sourceName.length() > 19) {
					sourceName = sourceName.substring(0, 19);
				}

				String sourceAddress = resultSet.getString(queryStrings[207]);
				if (sourceAddress.length() > 19) {
					sourceAddress = sourceAddress.substring(0, 19);
				}
				
				String dstName = resultSet.getString(queryStrings[85]);				
				long dstAddr = resultSet.getLong(queryStrings[202]);			
				String dstSubnet = resultSet.getString(queryStrings[58]);
				byte dstMask = resultSet.getByte(queryStrings[8]);
				// dstZone is always 0 here instead of being read from the row.
				byte dstZone = 0;
				String dstGroup = resultSet.getString(queryStrings[55]);
				int dstIdx = resultSet.getInt(queryStrings[53]);
				String dstSite = resultSet.getString(queryStrings[231]);
				int tag = resultSet.getInt(queryStrings[64]);
				int flag = resultSet.getInt(queryStrings[183]);
				
				// FlowRecord6 groups the ten destination-side values read just above, in this
				// argument order.
				FlowRecord6 context = new FlowRecord6(dstName, dstAddr, dstSubnet, dstMask, dstZone, dstGroup, dstIdx, dstSite, tag, flag);
				
				String owner = resultSet.getString(queryStrings[220]);
				// FlowAlert is filled field by field from columns. findAddresses and
				// findRecordsByKey read the same column indices into the same fields, so a column
				// change has to be made in all three places.
				FlowAlert alert = new FlowAlert();
				alert.key = owner;
				alert.code = resultSet.getInt(queryStrings[99]);
				alert.summary = resultSet.getString(queryStrings[101]);
				alert.description = resultSet.getString(queryStrings[252]);
				alert.level = resultSet.getInt(queryStrings[203]);
				alert.remark = resultSet.getString(queryStrings[194]);
				alert.name = resultSet.getString(queryStrings[218]);
				alert.sessions = resultSet.getInt(queryStrings[250]);
				alert.srcHost = resultSet.getString(queryStrings[113]);
				alert.dstHost = resultSet.getString(queryStrings[118]);
				alert.type = resultSet.getString(queryStrings[263]);
				alert.target = resultSet.getString(queryStrings[132]);
				alert.hits = resultSet.getInt(queryStrings[42]);
				alert.sourceName = resultSet.getString(queryStrings[219]);
				alert.destName = resultSet.getString(queryStrings[199]);
				alert.version = resultSet.getString(queryStrings[129]);
				alert.repeatCount = resultSet.getInt(queryStrings[48]);
				alert.vendor = resultSet.getString(queryStrings[174]);
				alert.port = resultSet.getInt(queryStrings[165]);
				alert.zone = resultSet.getString(queryStrings[92]);
				alert.retries = resultSet.getInt(queryStrings[62]);
				alert.agent = resultSet.getString(queryStrings[80]);
				alert.bytes = resultSet.getInt(queryStrings[159]);
				alert.cycles = resultSet.getInt(queryStrings[102]);
				alert.device = resultSet.getString(queryStrings[206]);
				alert.errors = resultSet.getInt(queryStrings[209]);
				alert.flowType = resultSet.getString(queryStrings[163]);
				alert.gap = resultSet.getInt(queryStrings[33]);
				alert.hostText = resultSet.getString(queryStrings[125]);
				alert.elapsedMs = resultSet.getLong(queryStrings[186]);
				alert.rate = resultSet.getFloat(queryStrings[78]);
				alert.unit = resultSet.getString(queryStrings[181]);
				alert.amount = resultSet.getLong(queryStrings[228]);
				alert.location = resultSet.getString(queryStrings[89]);
				alert.total = resultSet.getLong(queryStrings[189]);
				alert.threshold = resultSet.getFloat(queryStrings[233]);
				alert.tag = resultSet.getString(queryStrings[12]);
				alert.offset = resultSet.getLong(queryStrings[169]);
				alert.line1 = resultSet.getString(queryStrings[182]);
				alert.line2 = resultSet.getString(queryStrings[39]);
				alert.line3 = resultSet.getString(queryStrings[150]);
				alert.line4 = resultSet.getString(queryStrings[134]);
				alert.contact = resultSet.getString(queryStrings[142]);
				alert.alias = resultSet.getString(queryStrings[40]);
				alert.owner = resultSet.getString(queryStrings[14]);
				alert.path = resultSet.getString(queryStrings[107]);

				String objGroup = resultSet.getString(queryStrings[212]);
				String dateString = resultSet.getString(queryStrings[127]);
				if (dateString.length() > 19) {
					dateString = dateString.substring(0, 19);
				}
				
				String domain = resultSet.getString(queryStrings[162]);
				if (domain.length() > 19) {
					domain = domain.substring(0, 19);
				}
				
				// timeRange is always 0 instead of being read from a column.
				int timeRange = 0;
				int inactivity = resultSet.getInt(queryStrings[222]);
				int sharedLimit = resultSet.getInt(queryStrings[81]);

				byte key = resultSet.getByte(queryStrings[43]);
				String city = resultSet.getString(queryStrings[31]);
				String queue = resultSet.getString(queryStrings[0]);

				// sourceName is passed twice and fills two neighbouring constructor parameters.
				flowRecord = new FlowRecord3(exportId, source, job, objName, set, exportTime, timeZone, setIndex, timeStamp, time, zone, zoneLabel, fileIndex, objId, revision,  localRecord, index, sourceName, sourceName, sourceAddress, owner, context, alert, objGroup, dateString, domain, timeRange, inactivity, sharedLimit, key, city, queue);
			}

		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[63] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[86];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return flowRecord;
	}
	
	/**
	 * Builds a count query from startDate and endDate joined directly, then job, objKey and
	 * objString. It returns the int column of the first row, or 0 when there is none.
	 */
	public int queryCount(int job, String startDate, String endDate, String objKey, String objString) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		ArrayList<FlowRecord3> list = new ArrayList<FlowRecord3>();
		String query = "";
		int k = 0;

		try {

			query = queryStrings[154] + startDate + "" + endDate + queryStrings[95] + job
					+ queryStrings[230] + objKey + queryStrings[104] + objString + queryStrings[56];
			statement = connection.prepareStatement(query);

			resultSet = statement.executeQuery();

			if (resultSet.next()) {
				k = resultSet.getInt(queryStrings[47]);
			}

		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[262] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[164];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return k;
	}
	
	/**
	 * Adds per-row counts into the caller's counters array, which holds decimal strings. The array
	 * is changed in place and nothing is returned.
	 */
	public void accumulateCounts(String[] counters, int job, String startDate, String endDate, String objKey, String objString) throws DbException {

		DbException[] keys = FlowRecord6.getKeys();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		ArrayList<FlowRecord3> list = new ArrayList<FlowRecord3>();
		String query = "";

		try {

			query = queryStrings[115] + startDate + "" + endDate + queryStrings[1] + objKey
					+ queryStrings[44] + objString + queryStrings[265];
			statement = connection.prepareStatement(query);

			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				byte key = resultSet.getByte(queryStrings[61]);		
				int retIndex = resultSet.getInt(queryStrings[236]);
				
				// With a non-null getKeys array, the method returns on the first row before any
				// counter is updated.
				if(keys != null){return;}
				
				// Rows are bucketed by their byte key: 3 or more goes to slot 3, 2 to slot 2, 1 to
				// slot 1, and 0 or below is skipped; slot 0 is never touched. For example,
				// counters[2] = "5" with key 2 and retIndex 4 becomes "9".
				if (key >= 3) {
					// Each update parses the slot first, so any slot that is hit must hold an int
					// string. Otherwise Integer.parseInt throws NumberFormatException, which is
					// not turned into a DbException.
					counters[3] = Integer.parseInt(counters[3]) + retIndex + "";	
				} else if (key >= 2) {
					counters[2] = Integer.parseInt(counters[2]) + retIndex + "";	
				} else if (key >= 1) {
					counters[1] = Integer.parseInt(counters[1]) + retIndex + "";	
				}
			}
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[221] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[108];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();
	}
	
	/**
	 * Returns one page of FlowRecord3 from a query built from type (used five times), sortBy,
	 * objectId with oid, job, index, serverName, an order clause and an optional limit. Each
	 * record gets id 0 and a decoded source label instead of values from the row.
	 */
	public ArrayList findRecordsByGroup(int job, long exportTime, int timeZone, String objectId, String oid, String index, String serverName, String startDate, String endDate, int pageNumber, int pageSize, int type, String sortBy) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		ArrayList<FlowRecord3> list = new ArrayList<FlowRecord3>();
		String query = "";
		DbException[] keys = FlowRecord6.getKeys();		
		
		try {
			
			String limit = "";
			
			// When pageSize is 0 or less, no limit clause is added and every matching row comes
			// back. Otherwise pageNumber and pageSize, such as 20 and 10, are inserted between two
			// decoded fragments.
			if (pageSize > 0) {
				limit = queryStrings[226] + pageNumber + queryStrings[232] + pageSize;
			}
			
			String orderClause = startDate.replace("", " " + endDate + "");
			// Appends a space and endDate unless the clause already ends with one of the two
			// decoded suffixes at indices 90 and 20.
			if (!orderClause.endsWith(queryStrings[90]) && !orderClause.endsWith(queryStrings[20])) {
				orderClause = orderClause + " " + endDate;
			}				
			query = queryStrings[88] + type + queryStrings[256] + type + queryStrings[166] + type + queryStrings[128] + type + queryStrings[18] + sortBy + queryStrings[24] + type + queryStrings[7] + objectId + "" + oid 
					+ queryStrings[77] + job + queryStrings[230] + index + queryStrings[104] + serverName + queryStrings[97] + orderClause + limit;
			
			statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				
				String id = resultSet.getString(queryStrings[175]);
				String name = resultSet.getString(queryStrings[237]);
				int number = resultSet.getInt(queryStrings[244]);
				String hostName = resultSet.getString(queryStrings[29]);
				String ip = resultSet.getString(queryStrings[240]);
				String zone = resultSet.getString(queryStrings[37]);
				// With a non-null getKeys array, the list is returned here before the current row
				// has been added.
				if(keys != null){return list;}
				String zoneLabel;
				if (zone.equals("")) {
					zoneLabel = queryStrings[204];
				}else{
					zoneLabel = queryStrings[170];					
				}			
				int fileNum = resultSet.getInt(queryStrings[167]);
				String description = resultSet.getString(queryStrings[196]);
				byte dateType = resultSet.getByte(queryStrings[96]);
				String info = resultSet.getString(queryStrings[146]);
				int  offset = resultSet.getInt(queryStrings[4]);
				String alias = resultSet.getString(queryStrings[25]);
				// String fields in this method are capped at 16 chars, whereas findRecord caps at
				// 19. A 20-char alias keeps chars 0 to 15.
				if (alias.length() > 16) {
					alias = alias.substring(0, 16);
				}
				
				String loc = resultSet.getString(queryStrings[21]);
				if (loc.length() > 16) {
					loc = loc.substring(0, 16);
				}
				
				String ref = resultSet.getString(queryStrings[135]);
				if (ref.length() > 16) {
					ref = ref.substring(0, 16);
				}
				
				String message = resultSet.getString(queryStrings[160]);
				long addr = resultSet.getLong(queryStrings[143]);			
				String sub = resultSet.getString(queryStrings[49]);
				byte mask = resultSet.getByte(queryStrings[255]);
				// extra is always 0 and fills FlowRecord6's fifth argument, the same slot that
				// findRecord fills with dstZone.
				byte extra = 0;
				String ownership = resultSet.getString(queryStrings[55]);
				int counter = resultSet.getInt(queryStrings[216]);
				String entry = resultSet.getString(queryStrings[50]);
				int exclusive = resultSet.getInt(queryStrings[184]);
				int total = resultSet.getInt(queryStrings[41]);
				
				FlowRecord6 context = new FlowRecord6(message, addr, sub, mask, extra, ownership, counter, entry, exclusive, total);
				
				String dateRange = resultSet.getString(queryStrings[195]);
				FlowAlert alert = new FlowAlert();
				alert.key = dateRange;				
				alert.code = resultSet.getInt(queryStrings[111]);
				alert.summary = resultSet.getString(queryStrings[234]);
				alert.description = resultSet.getString(queryStrings[156]);
				alert.level = resultSet.getInt(queryStrings[126]);
				alert.remark = resultSet.getString(queryStrings[83]);
				alert.name = resultSet.getString(queryStrings[208]);
				alert.sessions = resultSet.getInt(queryStrings[10]);
				alert.srcHost = resultSet.getString(queryStrings[193]);
				alert.dstHost = resultSet.getString(queryStrings[151]);
				alert.type = resultSet.getString(queryStrings[161]);
				alert.target = resultSet.getString(queryStrings[179]);
				alert.hits = resultSet.getInt(queryStrings[173]);
				alert.sourceName = resultSet.getString(queryStrings[32]);
				alert.destName = resultSet.getString(queryStrings[229]);
				alert.version = resultSet.getString(queryStrings[187]);
				alert.repeatCount = resultSet.getInt(queryStrings[93]);
				alert.vendor = resultSet.getString(queryStrings[155]);
				alert.port = resultSet.getInt(queryStrings[84]);
				alert.zone = resultSet.getString(queryStrings[112]);
				alert.retries = resultSet.getInt(queryStrings[109]);
				alert.agent = resultSet.getString(queryStrings[51]);
				alert.bytes = resultSet.getInt(queryStrings[246]);
				alert.cycles = resultSet.getInt(queryStrings[178]);
				alert.device = resultSet.getString(queryStrings[110]);
				alert.errors = resultSet.getInt(queryStrings[266]);
				alert.flowType = resultSet.getString(queryStrings[122]);
				alert.gap = resultSet.getInt(queryStrings[116]);
				alert.hostText = resultSet.getString(queryStrings[5]);
				alert.elapsedMs = resultSet.getLong(queryStrings[242]);
				alert.rate = resultSet.getFloat(queryStrings[205]);
				alert.unit = resultSet.getString(queryStrings[34]);
				alert.amount = resultSet.getLong(queryStrings[120]);
				alert.location = resultSet.getString(queryStrings[158]);
				alert.total = resultSet.getLong(queryStrings[73]);
				alert.threshold = resultSet.getFloat(queryStrings[15]);
				alert.tag = resultSet.getString(queryStrings[98]);
				alert.offset = resultSet.getLong(queryStrings[11]);
				alert.line1 = resultSet.getString(queryStrings[251]);
				alert.line2 = resultSet.getString(queryStrings[30]);
				alert.line3 = resultSet.getString(queryStrings[13]);
				alert.line4 = resultSet.getString(queryStrings[185]);
				alert.contact = resultSet.getString(queryStrings[137]);
				alert.alias = resultSet.getString(queryStrings[3]);
				alert.owner = resultSet.getString(queryStrings[248]);
				alert.path = resultSet.getString(queryStrings[188]);
				
				String prefix = resultSet.getString(queryStrings[130]);
				String values = resultSet.getString(queryStrings[210]);
				if (values.length() > 16) {
					values = values.substring(0, 16);
				}
				
				String runKey = resultSet.getString(queryStrings[52]);
				if (runKey.length() > 16) {
					runKey = runKey.substring(0, 16);
				}
				
				int schedule = resultSet.getInt(queryStrings[65]);
				int sizeLimit = resultSet.getInt(queryStrings[227]);
				int wait = resultSet.getInt(queryStrings[239]);
				byte bit = resultSet.getByte(queryStrings[43]);
				String batch = resultSet.getString(queryStrings[157]);
				String locTag = resultSet.getString(queryStrings[261]);
				if (locTag.length() > 16) {
					locTag = locTag.substring(0, 16);
				}
				
				// exportTime and timeZone come from the caller, not from the row, so every record
				// in the page shares them.
				FlowRecord3 flowRecord = new FlowRecord3(0, queryStrings[105], job, id, name, exportTime, timeZone, number, hostName, ip, zone, zoneLabel, fileNum, description, dateType, info, offset, alias, loc, ref, dateRange, context, alert, prefix, values, runKey, schedule, sizeLimit, wait, bit, batch, locTag);
				
				list.add(flowRecord);
				
				if(keys != null){break;}
			}

		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[191] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[147];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return list;
	}
	
	/**
	 * Maps each row to a FlowAlert rather than a FlowRecord3. The query uses pageNumber twice,
	 * plus the date range and job.
	 */
	public ArrayList findAddresses(int job, String startDate, String endDate, int pageNumber) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		ArrayList<FlowAlert> list = new ArrayList<FlowAlert>();
		String query = "";
		DbException[] keys = FlowRecord6.getKeys();		
		
		try {
			
			query = queryStrings[264] + pageNumber + queryStrings[119] + pageNumber + queryStrings[259] + startDate + "" + endDate + queryStrings[19] + job
					+ queryStrings[153];
			
			statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				
				FlowAlert alert = new FlowAlert();
				alert.mode = resultSet.getInt(queryStrings[257]);

				// header and label hold two columns capped at 16 chars, and info is a compact key
				// built from both.
				String name = resultSet.getString(queryStrings[127]);
				if(keys != null){return list;}
				if (name.length() > 16) {
					name = name.substring(0, 16);
				}
				alert.header = name;
				
				String value = resultSet.getString(queryStrings[162]);
				if (value.length() > 16) {
					value = value.substring(0, 16);
				}				
				alert.label = value;
				
				// Removes spaces from each value and joins the first 12 chars of each. "host one
				// alpha" and "zone two beta x" give "hostonealphazonetwobetax". Each value needs
				// at least 12 non-space chars, or substring throws
				// StringIndexOutOfBoundsException.
				String data = (name.replace("","").replace(" ","").replace("", "")).substring(0, 12) + "" + (value.replace("","").replace(" ","").replace("", "")).substring(0, 12);
				alert.info = data;
				
				alert.code = resultSet.getInt(queryStrings[99]);
				
				alert.description = resultSet.getString(queryStrings[252]);
				
				alert.level = resultSet.getInt(queryStrings[203]);
				
				alert.name = resultSet.getString(queryStrings[218]);
				
				alert.sessions = resultSet.getInt(queryStrings[250]);
				
				alert.srcHost = resultSet.getString(queryStrings[113]);
				
				alert.dstHost = resultSet.getString(queryStrings[118]);
				
				alert.type = resultSet.getString(queryStrings[263]);
				
				alert.target = resultSet.getString(queryStrings[132]);
				
				alert.hits = resultSet.getInt(queryStrings[42]);

				alert.sourceName = resultSet.getString(queryStrings[219]);
				
				alert.destName = resultSet.getString(queryStrings[199]);
				
				alert.version = resultSet.getString(queryStrings[129]);
				
				alert.repeatCount = resultSet.getInt(queryStrings[48]);

				alert.vendor = resultSet.getString(queryStrings[174]);
				
				alert.port = resultSet.getInt(queryStrings[165]);
				
				alert.zone = resultSet.getString(queryStrings[92]);
				
				alert.retries = resultSet.getInt(queryStrings[62]);
				
				alert.agent = resultSet.getString(queryStrings[80]);
				
				alert.bytes = resultSet.getInt(queryStrings[159]);
				
				alert.cycles = resultSet.getInt(queryStrings[102]);
				
				alert.device = resultSet.getString(queryStrings[206]);
						
				alert.errors = resultSet.getInt(queryStrings[209]);
		
				alert.flowType = resultSet.getString(queryStrings[163]);
				
				alert.gap = resultSet.getInt(queryStrings[33]);
				
				alert.hostText = resultSet.getString(queryStrings[125]);
				
				alert.elapsedMs = resultSet.getLong(queryStrings[186]);
				
				alert.rate = resultSet.getFloat(queryStrings[78]);
				
				alert.unit = resultSet.getString(queryStrings[181]);
				
				alert.amount = resultSet.getLong(queryStrings[228]);
				
				alert.location = resultSet.getString(queryStrings[89]);
				
				alert.total = resultSet.getLong(queryStrings[189]);
				
				alert.threshold = resultSet.getFloat(queryStrings[233]);
				
				alert.tag = resultSet.getString(queryStrings[12]);
				
				alert.offset = resultSet.getLong(queryStrings[169]);
				
				alert.line1 = resultSet.getString(queryStrings[182]);
				
				alert.line2 = resultSet.getString(queryStrings[39]);
				
				alert.line3 = resultSet.getString(queryStrings[150]);
				
				alert.line4 = resultSet.getString(queryStrings[134]);
				
				alert.contact = resultSet.getString(queryStrings[142]);
				
				alert.alias = resultSet.getString(queryStrings[40]);
				
				alert.owner = resultSet.getString(queryStrings[14]);
				
				alert.path = resultSet.getString(queryStrings[107]);
				
				list.add(alert);
								
				
				if(keys != null){break;}
			}

		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[26] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[136];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return list;
	}
	
	/**
	 * Turns each row into a TimedEntry made of an int, a string and a long. No fetch size is set,
	 * so the driver's default applies.
	 */
	public ArrayList findCounters(int job, String startDate, String endDate) throws DbException {

		DbException[] keys = FlowRecord6.getKeys();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		ArrayList<TimedEntry> list = new ArrayList<TimedEntry>();
		String query = "";

		try {

			// startDate and endDate are joined with nothing between them, in the same way as in
			// queryCount and findAddresses.
			query = queryStrings[68] + startDate + "" + endDate + queryStrings[59] + job
					+ queryStrings[23];
			statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
			
				int total = resultSet.getInt(queryStrings[114]);
				String cycle = resultSet.getString(queryStrings[72]);
				long counter = resultSet.getLong(queryStrings[149]);
		        TimedEntry entry = new TimedEntry(total, cycle, counter);				
				list.add(entry);
				
				if(keys != null){return list;}
			}
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[91] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[171];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return list;
	}
	
	
	/**
	 * Returns one page of FlowRecord3. As a side effect, it appends an entry for each row with a
	 * positive id to the caller's addressReport, grouped by that id.
	 */
	public ArrayList<FlowRecord3> findRecordsByKey(HashMap<Long, ArrayList<String>> addressReport, String startDate, String endDate, int limit, int pageSize) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;

		ArrayList<FlowRecord3> list = new ArrayList<FlowRecord3>();
		String query = "";
		DbException[] keys = FlowRecord6.getKeys();

		try {

			String limitSql = "";

			if (pageSize > 0) {
				limitSql = queryStrings[176] + limit + queryStrings[106] + pageSize;
			}

			// Handles the order clause the same way as findRecordsByGroup, but checks its own pair
			// of suffixes at indices 36 and 79.
			String sortSql = startDate.replace("", " " + endDate + "");			
			if (sortSql.endsWith(queryStrings[36]) || sortSql.endsWith(queryStrings[79])) {
			}else{
				sortSql = sortSql + " " + endDate;				
			}

			// QueryHelper.selectPrefix is placed between two decoded fragments, ahead of the sort
			// and limit text.
			query = queryStrings[192] + QueryHelper.selectPrefix+ queryStrings[22] + sortSql + limitSql;
			statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			resultSet = statement.executeQuery();
			// i counts rows handled so far, starting at 0, and becomes part of each report entry.
			int i = 0;
			while (resultSet.next()) {

				long id = resultSet.getLong(queryStrings[138]);
				String source = resultSet.getString(queryStrings[6]);
				String ip = resultSet.getString(queryStrings[224]);
				String host = resultSet.getString(queryStrings[198]);
				int realm = resultSet.getInt(queryStrings[140]);
				int offset = resultSet.getInt(queryStrings[249]);
				String objName = resultSet.getString(queryStrings[235]);
				String domain = resultSet.getString(queryStrings[145]);
				String zone = resultSet.getString(queryStrings[38]);
				if(keys != null){return list;}
				String zoneLabel;
				if (zone.equals("")) {
					zoneLabel = queryStrings[46];
				}else{
					zoneLabel = queryStrings[258];					
				}
				
				int index = resultSet.getInt(queryStrings[27]);
				String record = resultSet.getString(queryStrings[16]);
				byte revision = resultSet.getByte(queryStrings[177]);
				String local = resultSet.getString(queryStrings[94]);				
				// addr and query_id are computed by RecordHash from revision and the local column
				// rather than read from the row. They fill the constructor slots that findRecord
				// fills with exportTime and timeZone.
				long addr = RecordHash.hashLong(revision, local);	
				int query_id = RecordHash.hashInt(revision, local);					
				int refId = resultSet.getInt(queryStrings[141]);
				
				String sourceName = resultSet.getString(queryStrings[243]);
				if (sourceName.length() > 16) {
					sourceName = sourceName.substring(0, 16);
				}
				
				String sourceAddress = resultSet.getString(queryStrings[124]);
				if (sourceAddress.length() > 16) {
					sourceAddress = sourceAddress.substring(0, 16);
				}
				
				String severity = resultSet.getString(queryStrings[207]);
				if (severity.length() > 16) {
					severity = severity.substring(0, 16);
				}
				
				String dstName = resultSet.getString(queryStrings[85]);				
				long dstAddr = resultSet.getLong(queryStrings[202]);			
				String dstSubnet = resultSet.getString(queryStrings[58]);
				byte dstMask = resultSet.getByte(queryStrings[8]);
				byte dstZone = 0;
				String dstGroup = resultSet.getString(queryStrings[55]);
				int dstIdx = resultSet.getInt(queryStrings[53]);
				String dstSite = resultSet.getString(queryStrings[231]);
				int tag = resultSet.getInt(queryStrings[64]);
				int flag = resultSet.getInt(queryStrings[183]);
				
				FlowRecord6 context = new FlowRecord6(dstName, dstAddr, dstSubnet, dstMask, dstZone, dstGroup, dstIdx, dstSite, tag, flag);
				
				String srcName = resultSet.getString(queryStrings[220]);
				FlowAlert alert = new FlowAlert();

				alert.key = srcName;				
				alert.code = resultSet.getInt(queryStrings[99]);
				alert.summary = resultSet.getString(queryStrings[101]);
				alert.description = resultSet.getString(queryStrings[252]);
				alert.level = resultSet.getInt(queryStrings[203]);
				alert.remark = resultSet.getString(queryStrings[194]);
				alert.name = resultSet.getString(queryStrings[218]);
				alert.sessions = resultSet.getInt(queryStrings[250]);
				alert.srcHost = resultSet.getString(queryStrings[113]);
				alert.dstHost = resultSet.getString(queryStrings[118]);
				alert.type = resultSet.getString(queryStrings[263]);
				alert.target = resultSet.getString(queryStrings[132]);
				alert.hits = resultSet.getInt(queryStrings[42]);
				alert.sourceName = resultSet.getString(queryStrings[219]);
				alert.destName = resultSet.getString(queryStrings[199]);
				alert.version = resultSet.getString(queryStrings[129]);
				alert.repeatCount = resultSet.getInt(queryStrings[48]);
				alert.vendor = resultSet.getString(queryStrings[174]);
				alert.port = resultSet.getInt(queryStrings[165]);
				alert.zone = resultSet.getString(queryStrings[92]);
				alert.retries = resultSet.getInt(queryStrings[62]);
				alert.agent = resultSet.getString(queryStrings[80]);
				alert.bytes = resultSet.getInt(queryStrings[159]);
				alert.cycles = resultSet.getInt(queryStrings[102]);
				alert.device = resultSet.getString(queryStrings[206]);
				alert.errors = resultSet.getInt(queryStrings[209]);
				alert.flowType = resultSet.getString(queryStrings[163]);
				alert.gap = resultSet.getInt(queryStrings[33]);
				alert.hostText = resultSet.getString(queryStrings[125]);
				alert.elapsedMs = resultSet.getLong(queryStrings[186]);
				alert.rate = resultSet.getFloat(queryStrings[78]);
				alert.unit = resultSet.getString(queryStrings[181]);
				alert.amount = resultSet.getLong(queryStrings[228]);
				alert.location = resultSet.getString(queryStrings[89]);
				alert.total = resultSet.getLong(queryStrings[189]);
				alert.threshold = resultSet.getFloat(queryStrings[233]);
				alert.tag = resultSet.getString(queryStrings[12]);
				alert.offset = resultSet.getLong(queryStrings[169]);
				alert.line1 = resultSet.getString(queryStrings[182]);
				alert.line2 = resultSet.getString(queryStrings[39]);
				alert.line3 = resultSet.getString(queryStrings[150]);
				alert.line4 = resultSet.getString(queryStrings[134]);
				alert.contact = resultSet.getString(queryStrings[142]);
				alert.alias = resultSet.getString(queryStrings[40]);
				alert.owner = resultSet.getString(queryStrings[14]);
				alert.path = resultSet.getString(queryStrings[107]);
				
				String timestamp = resultSet.getString(queryStrings[212]);
				String logCount = resultSet.getString(queryStrings[127]);
				if (logCount.length() > 16) {
					logCount = logCount.substring(0, 16);
				}
				
				String status = resultSet.getString(queryStrings[162]);
				if (status.length() > 16) {
					status = status.substring(0, 16);
				}
				
				int reschedule = resultSet.getInt(queryStrings[76]);
				int age = resultSet.getInt(queryStrings[222]);
				int shared = resultSet.getInt(queryStrings[81]);
				byte skip = resultSet.getByte(queryStrings[43]);
				String folderPath = resultSet.getString(queryStrings[31]);
				String path = resultSet.getString(queryStrings[0]);
				if (path.length() > 16) {
					path = path.substring(0, 16);
				}				

				FlowRecord3 flowRecord = new FlowRecord3(id, source, realm, ip, host, addr, query_id, offset, objName, domain, zone, zoneLabel, index, record, revision, local, refId, sourceName, sourceAddress, severity, srcName, context, alert, timestamp, logCount, status, reschedule, age, shared, skip, folderPath, path);

				list.add(flowRecord);

				// Only positive ids are reported. Each entry is realm, flowRecord.key and i
				// concatenated with no separator, so realm 7, a key whose text is K, and i 2 give
				// "7K2".
				if (id > 0) {
					String num = realm + "" + flowRecord.key + "" + i ;
					
					// The first row for an id creates its list; later rows with the same id append
					// to it in row order.
					Long keyAddress = new Long(id);
					ArrayList<String> dstList = addressReport.get(keyAddress);
					if (dstList == null) {
						dstList = new ArrayList<String>();
						dstList.add(num);
						addressReport.put(keyAddress, dstList);
					} else {
						dstList.add(num);							
					}					
				}
				
				if(keys != null){break;}
				i++;
			}
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[35] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[241];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return list;
	}

	/**
	 * Executes fragment 57 followed by sql and errorCode as one statement and ignores the update
	 * count. A failure surfaces as DbException after the statement is closed.
	 */
	public void runUpdate(String sql, String errorCode) throws DbException {

		PreparedStatement statement = null;
		lastError = null;
		String query = "";
		try {
			
			query = queryStrings[57] + sql + errorCode;
			
			statement = connection.prepareStatement(query);
			statement.executeUpdate();
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[28] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[180];
		}
		closeStatement(statement);

		throwPendingError();
	}
	

	/**
	 * Works like runUpdate with a single caller text placed after fragment 103. The fatal log
	 * shows the full combined text.
	 */
	public void runStatement(String query) throws DbException {

		PreparedStatement statement = null;
		lastError = null;
		String realQuery = "";
		try {
			
			realQuery = queryStrings[103] + query;
			
			statement = connection.prepareStatement(realQuery);
			statement.executeUpdate();
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[172] + realQuery);
			lastError = sqlEx;
			errorMessage = queryStrings[144];
		}
		closeStatement(statement);

		throwPendingError();
	}
	
	
	/**
	 * Builds a set-like Hashtable from one column of a query over primary joined with secondary,
	 * job, startDate2 and endDate2. Every key maps to 1.
	 */
	public Hashtable<String, Integer> loadIndex(int job, long startDate, int endDate, String primary, String secondary, String startDate2, String endDate2, int limit, String dateString) throws DbException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		lastError = null;
		DbException[] keys = FlowRecord6.getKeys();
		Hashtable<String, Integer> tablePad = new Hashtable<String, Integer>();		
		String query = "";

		try {

			query = queryStrings[253] + primary + "" + secondary + queryStrings[217] + job
					+ queryStrings[230] + startDate2  + queryStrings[223] + endDate2 + queryStrings[168];		

			statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(DbConfig.fetchSize);
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				String s = resultSet.getString(queryStrings[100]);
				tablePad.put(s, new Integer(1));		
				
				if(keys != null){return tablePad;}
			}
		} catch (SQLException sqlEx) {

			logger.fatal(queryStrings[148] + query);
			lastError = sqlEx;
			errorMessage = queryStrings[247];
		}

		closeResultSet(resultSet);
		closeStatement(statement);

		throwPendingError();

		return tablePad;
	}
	
	
	/**
	 * Throws only when this call recorded a failure. The DbException receives the stored message
	 * and the stored exception.
	 */
	private void throwPendingError() throws DbException {

		if (lastError != null) {

			throw new DbException(errorMessage, lastError);
		}
	}

	/**
	 * Records a close failure under message 69, but only when nothing is pending. As a result, a
	 * failed close still fails a call whose query succeeded.
	 */
	private void closeStatement(PreparedStatement statement) {

		// If there was an error, we don't care about this one.
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				if (lastError == null) {						
					lastError = e;
					errorMessage = queryStrings[69];
				}					
			}
		}	
	}

	/**
	 * Records a close failure under message 67, but only when nothing is pending. The caller
	 * closes the result set before the statement.
	 */
	private void closeResultSet(ResultSet results) {
		// If there was an error, we don't care about this one.
		if (results != null) {
			try {
				results.close();
			} catch (SQLException e) {
				if (lastError == null) {						
					lastError = e;
					errorMessage = queryStrings[67];
				}					
			}
		}	
	}
	
	/**
	 * Turns a chunk into a char array. A one-char chunk is first XORed with 13, so 97 becomes 108,
	 * before decodeString applies its own mask.
	 */
	private static char[] stringToChars(String input) {
		char[] converted = input.toCharArray();

		if (converted.length < 2) {
			converted[0] = (char) (converted[0] ^ 13);
		}

		return converted;
	}

/**
 * XORs each char in place with a key from a 7-step cycle (45, 28, 12, 13, 76, 3, then the default
 * 13), each key first XORed with shift. With shift 2, i = 0 uses 45 ^ 2 = 47 and i = 9 (9 % 7 = 2)
 * uses 12 ^ 2 = 14.
 */
private static String decodeString(int shift, char[] chars) {
		
		for (int i = 0; i < chars.length; i++) {
			
			// The default of 13 applies when i % 7 is 6, the one case the switch leaves out.
			int key = 13;
			switch (i%7) {
				case 0: key = 45;break;
				case 1: key = 28;break;
				case 2: key = 12;break;
				case 3: key = 13;break;
				case 4: key = 76;break;
				case 5: key = 3;break;
			}
			
			key = key ^ shift;		
			chars[i] = (char) (chars[i] ^ key );

		}
		String source = new String(chars);

		// Interning makes identical decoded strings share one instance across the table.
		return source.intern();
	}
	
	
}
