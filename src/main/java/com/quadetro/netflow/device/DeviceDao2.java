/*
 * Reads and writes device rows and flow statistics rows in database tables whose names the caller
 * passes in, using the JDBC connection set through setConnection. Every query method follows the
 * same pattern: it clears the shared error state, builds SQL text from entries of the strings
 * table plus the arguments, and reads rows into DeviceRecord2 or FlowRecord objects. A caught
 * SQLException is logged and stored, and the result set and statement are closed. Finally
 * checkError turns any stored error into a DbException. The static block must fill the strings
 * table before any method can build a query.
 */
package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.model.FlowRecord;

/**
 *  This class is the Data Access Object for the device records in the
 * digitoll database.  It can create, update, and find device records,
 * list them, and read flow statistics records.
 */
public class DeviceDao2 {
	/**
	 * The JDBC connection every query method uses; setConnection must be called first, and this
	 * class never opens or closes the connection itself.
	 */
	private Connection connection;
	/**
	 * Only the value 1 turns on the follow-up statement in insertRecord and updateRecord; any
	 * other value, including the default 0, skips it.
	 */
	private int mode = 0;
	/**
	 * Error state shared by all query methods: each public method clears it, a catch block or
	 * close helper fills it with an SQLException and a message, and checkError reads it at the
	 * end.
	 */
	private Exception lastException;
	private String errorMessage;
	private static Logger logger = LogManager.getLogger(DeviceDao2.class.getName());
	/**
	 * Filled once by the static block, then read by index for query fragments, column labels, log
	 * texts and error messages.
	 */
	private static final String[] strings;

	// the encoded texts are unpacked chunk by chunk into the strings table
	static {
		// Slots for the unpacked texts, filled in order through count.
		String[] decoded = new String[100];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// A char used as a number, so the chunk length is its character code; '3' gives a first
		// chunk of 51 characters.
		char chunkLength = '3';
		int index = -1;
		outer: while (true) {
			int key = 7;
			index++;
			// Every chunk after the first is preceded by one length character; the advance below
			// leaves index on that character and index++ steps past it.
			String chunk = packed.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				// Stage -1 marks chunks of the first packed text, decoded with key 7; stage 0
				// marks chunks of the second, decoded with key 71.
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						// After storing the chunk, index moves onto the next length character;
						// running past the end means the second text is used up.
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							// Breaking only the switch stays in the inner loop, where the next
							// chunk is again decoded with key 71.
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						// Same advance for the first text; a further chunk restarts the outer
						// loop, which resets the key to 7.
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							continue outer;
						}
						// The first text is used up: switch to the second packed text with a first
						// chunk length of 8, then leave the switch so the lines below load its
						// first chunk with key 71.
						packed = "";
						packedLength = "".length();
						chunkLength = '\b';
						index = -1;
						break;
				}
				key = 71;
				index++;
				chunk = packed.substring(index, index + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}
	
	public void setConnection(Connection con) {
		this.connection = con;
	}
	
	/**
	 * Method setMode.
	 * @param mode When the mode is 1, a follow-up statement is run after
	 * each successful insert or update.
	 */
	public void setMode( int mode) {
		this.mode = mode;
	}
	
	/**
	 * Refuses a short name already in the table, then inserts nine bound values; any SQLException,
	 * including one from the follow-up statement, is logged and raised as DbException by
	 * checkError.
	 */
	public void insertRecord( long id, String shortName, String longName, String ipAddress, String filePath, String delimiter, long totalFlows, long runId, long userId, String tableName) throws DbException {
		PreparedStatement ps = null;
		int ret;
		String query ="";

		DeviceRecord2 rec;

		// check if record exist.
		rec = findRecordByKey(shortName, tableName);
		// findRecordByKey can throw DbException itself; a non-null result means the short name is
		// already stored.
		if (rec != null)
		{
			throw new DbException(strings[12] + shortName + strings[59] + tableName);
		}
		
		// Cleared again because findRecordByKey has just run and set this state itself.
		lastException = null;
		try {
			// The table name is joined into the statement text; only the values are bound as
			// parameters.
			query = strings[26];
			query += tableName;
			query += strings[69];

			ps = this.connection.prepareStatement(query);

			// The first parameter is bound to 0, not to id; id appears only in the log text.
			ps.setLong(1, 0L);
			ps.setString(2, shortName);
			ps.setString(3, longName);
			ps.setString(4, ipAddress);
			ps.setString(5, filePath);
			ps.setString(6, delimiter);
			ps.setLong(7, totalFlows);
			ps.setLong(8, runId);
			ps.setLong(9, userId);
			ret = ps.executeUpdate();
			
			try {
				ps.close();
				// The follow-up statement runs only when the insert changed at least one row and
				// mode is 1.
				if (ret > 0 && mode == 1 ) {
					query = strings[38] + tableName;
				    ps = this.connection.prepareStatement(query);
					ps.executeUpdate();
					ps.close();
					
				}
			} catch (SQLException sqe) {
				// The rethrown SQLException lands in the outer catch, so a follow-up failure is
				// logged and reported the same way as an insert failure.
				throw wrapException(sqe);
			}
		} catch (SQLException sqe) {
			logger.fatal(strings[83] + query + strings[97]
					+ id + strings[16] + shortName
					+ strings[18] + longName);
			lastException = sqe;
			errorMessage = strings[72];
		}
		// ps may already be closed here; closing a closed JDBC statement has no effect.
		closeStatement( ps);
		checkError();
	}
	
	/**
	 * Returns the row whose id matches, or null when none does; the id is written into the query
	 * text rather than bound.
	 */
	public DeviceRecord2 findRecordById( long id, String tableName) throws DbException {
		DeviceRecord2 r = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String query = "";
		
		try {
			query = strings[71] + tableName + strings[27] + id;

			ps = this.connection.prepareStatement(query);

			rs = ps.executeQuery();

			// The break keeps only the first matching row.
			while (rs.next()) {
				String shortName, longName, ipAddr, filePath, delimiter,runName, createdDate;
				String deviceKey, description, category, comment;
				long totalFlows, runId, userId;

				shortName = rs.getString(strings[49]);
				longName = rs.getString(strings[60]);
				ipAddr = rs.getString(strings[80]);
				filePath = rs.getString(strings[70]);
				delimiter = rs.getString(strings[52]);
				runName = rs.getString(strings[40]);
				createdDate = rs.getString(strings[92]);
				totalFlows = rs.getLong(strings[34]);
				runId = rs.getLong(strings[61]);
				userId = rs.getLong(strings[85]);
				deviceKey = rs.getString(strings[19]);
				description = rs.getString(strings[86]);
				category = rs.getString(strings[65]);
				comment = rs.getString(strings[90]);
				// The id argument goes into the record; it is not read from the row.
				r = new DeviceRecord2( id, shortName, longName,
						ipAddr, filePath, delimiter, runName, createdDate,
						totalFlows, runId, userId, deviceKey, description,
						category, comment);
				break;
			}
		} catch (SQLException sqe) {
			logger.fatal(strings[24] + query);
			lastException = sqe;
			errorMessage = strings[4];
		}
		// The result set is closed before its statement, and a close failure is kept only if no
		// error came earlier, so checkError reports the first problem.
		closeResultSet( rs);
		closeStatement( ps);
		checkError();
		return r;
	}
	
	/**
	 * Returns the first row whose short name matches the single bound parameter, or null; several
	 * columns are read through other strings entries than in findRecordById.
	 */
	public DeviceRecord2 findRecordByKey(String shortName, String tableName) throws DbException {
		DeviceRecord2 rec = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String query = "";

		try {
			query = strings[81] + tableName + strings[96];

			ps = this.connection.prepareStatement(query);
			ps.setString(1,shortName);

			rs = ps.executeQuery();

			if (rs.next()) {
				long id, totalFlows, runId, userId;
				String longName, ipAddr, filePath, delimiter,runName, createdDate;
				String deviceKey, description, category, comment;

				id = rs.getLong(strings[30]);
				longName = rs.getString(strings[45]);
				ipAddr = rs.getString(strings[37]);
				filePath = rs.getString(strings[67]);
				delimiter = rs.getString(strings[21]);
				runName = rs.getString(strings[82]);
				createdDate = rs.getString(strings[56]);
				totalFlows = rs.getLong(strings[66]);
				runId = rs.getLong(strings[61]);
				userId = rs.getLong(strings[85]);
				deviceKey = rs.getString(strings[99]);
				description = rs.getString(strings[14]);
				category = rs.getString(strings[91]);
				comment = rs.getString(strings[90]);
				// The shortName argument is stored in the record rather than read from the row.
				rec = new DeviceRecord2( id, shortName, longName,
						ipAddr, filePath, delimiter, runName, createdDate,
						totalFlows, runId, userId, deviceKey, description,
						category, comment);
			}
		} catch (SQLException sqe) {
			logger.fatal(strings[76] + query + strings[57] + shortName);
			lastException = sqe;
			errorMessage = strings[73];
		}
		closeResultSet( rs);
		closeStatement( ps);
		checkError();
		return rec;
	}
	
	public void updateRecord( long id, String shortName, String longName,
			String filePath, String delimiter, long totalFlows, long runId,
			long userId, String tableName) throws DbException {
		PreparedStatement ps = null;
		DeviceRecord2 rec2 = null;
		String query ="";
		int ret;

		// check on the existency of this record.
		rec2 = findRecordById(id, tableName);
		// An unknown id raises DbException before any update is tried.
		if (rec2 == null)
		{
			throw new DbException(strings[41] + id + strings[23]);
		}

		lastException = null;
		try {
            // Eight placeholders: the seven new values in order, then id last to select the row.
            query = strings[53] + tableName + strings[44];
            
            ps = connection.prepareStatement(query);
            ps.setString(1, shortName);
            ps.setString(2, longName);
            ps.setString(3,filePath);
            ps.setString(4,delimiter);
            ps.setLong(5, totalFlows);
            ps.setLong( 6, runId);
            ps.setLong(7,userId);
            ps.setLong(8, id);
            ret = ps.executeUpdate();
            
			try {
				ps.close();
				// Unlike insertRecord, this follow-up statement is built without the table name.
				if (ret > 0 && mode == 1 ) {
					query = strings[11];
				    ps = this.connection.prepareStatement(query);
					ps.executeUpdate();
					ps.close();
					
				}
			} catch (SQLException sqe) {
				// Rethrown into the outer catch below, as in insertRecord.
				throw wrapException(sqe);
			}
        } catch (SQLException sqe) {
        	logger.fatal(strings[89] + query + strings[9] + id + strings[57] + shortName);
        	lastException = sqe;
        	errorMessage = strings[0];
        }
		closeStatement( ps);
		checkError();
	}
	
	/**
	 * This method looks up the device name and id with a query; if a row is found,
	 * a DbException is thrown.  Otherwise it runs an update on the list table for
	 * the device id and, when rows were affected and userId is 1, a second statement.
	 * @param deviceName The device name.
	 * @param deviceId The device id of this device.
	 * @param tableName The device list table.
	 * @param userId the user id.
	 * @throws DbException
	 */
	public void insertIfAbsent( String deviceName, long deviceId, String tableName, int userId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String query = "";
		int ret;
		lastException = null;
		try {
            // The device name and id are joined straight into the lookup query text.
            query = strings[79] + deviceName + "" + deviceId;
            
            ps = connection.prepareStatement(query);
            rs = ps.executeQuery();
           
            try
            {
            	// Any returned row at all counts as the device being present.
            	if (rs.next())
            	{
            		throw new DbException( deviceName + "" + deviceId + strings[50]);
            	}
            }
            catch (SQLException e)
            {
            	throw wrapException(e);
            }
            
            // Both are closed before ps is reassigned for the update, since the variable will no
            // longer reach them.
            rs.close();
            ps.close();
            
            query = strings[74] + tableName + strings[31] + deviceId;
            ps = connection.prepareStatement( query);
            ret = ps.executeUpdate();

			try {
				ps.close();
				// Here the follow-up is gated by the userId argument, not by the mode field.
				if (ret > 0 && userId == 1 ) {
					query = strings[55] + tableName + strings[35] + deviceId + strings[78];
				    ps = this.connection.prepareStatement(query);
					ps.executeUpdate();
					ps.close();
				}
			} catch (SQLException sqe) {
				throw wrapException(sqe);
			}

        } catch (SQLException sqe) {
        	logger.fatal( strings[3] + query);
        	lastException = sqe;
        	errorMessage = strings[10];
        }
		closeStatement( ps);
		checkError();
	}
	
	/**
	 * Lists the table's device rows using a clause built from sorts, fieldName and operator; each
	 * record with a non-empty deviceKey is also put into devices, a later row with the same key
	 * replacing an earlier one.
	 */
	public ArrayList queryRecords( String tableName, String sorts, String fieldName, String operator, HashMap<String,DeviceRecord2> devices) throws DbException {
		DeviceRecord2 rec;
		ArrayList records = new ArrayList();
		PreparedStatement ps = null;
		// When this flag is nonzero, the loop returns right after adding the first record.
		int flag = RuntimeFlags.getPrimary();
		ResultSet rs = null;
		lastException = null;
		String query = "";

		// if devices is null, fill a local map instead.
		if (devices == null)
		{
			// A local map keeps the put calls valid; the caller then gets only the returned list.
			devices  = new HashMap<String,DeviceRecord2>();
		}

		try {
            query = strings[75] + tableName + strings[5] + sorts + strings[93] + fieldName + " " + operator;
            
            ps = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            
            rs = ps.executeQuery();
            
            while (rs.next()) {
            	String shortName, longName, ipAddr,filePath, runName, createdDate, delimiter;
            	String deviceKey, description, category, comment;
            	long totalFlows, runId, userId;
            	// The id column is read as an int and widened to long.
            	long id = rs.getInt(strings[30]);
            	shortName = rs.getString(strings[64]);
            	longName = rs.getString(strings[45]);
            	ipAddr= rs.getString(strings[37]);
            	filePath=rs.getString(strings[67]);
            	delimiter=rs.getString(strings[21]);
            	runName = rs.getString(strings[82]);
            	createdDate = rs.getString(strings[56]);
            	totalFlows = rs.getLong(strings[66]);
            	runId = rs.getLong(strings[61]);
            	userId = rs.getLong(strings[85]);
            	deviceKey = rs.getString(strings[99]);
            	description = rs.getString(strings[14]);
            	category = rs.getString(strings[91]);
            	comment = rs.getString(strings[90]);
            	
            	rec = new DeviceRecord2( id, shortName, longName, ipAddr, filePath, delimiter, runName, createdDate, totalFlows, runId, userId, deviceKey, description, category, comment);
            	records.add( rec);
            	if (flag != 0)
            		return records;
            	// put an entry in the devices map
            	if (deviceKey != null && !deviceKey.equals("") )
            	{
            		devices.put( deviceKey, rec);
            	}
            	if (flag != 0)
            		break;
            }

		} catch (SQLException sqe) {
			logger.fatal(strings[48] + query);
			lastException = sqe;
			errorMessage = strings[20];
		}
		closeResultSet( rs);
		closeStatement( ps);
		checkError();
		return records;
	}

	/**
	 * Lists device rows like queryRecords, but with a caller-supplied fields clause, an optional
	 * limit clause and no device map.
	 */
	public ArrayList queryRecordsPaged( String tableName, String fields, String fieldName, String operator, int start_at, int max_limit) throws DbException {
		DeviceRecord2 rec;
		ArrayList records = new ArrayList();
		PreparedStatement ps = null;
		int flag = RuntimeFlags.getSecondary();
		ResultSet rs = null;
		lastException = null;
		String query = "";

		try {
			String limitStr = "";
			// With max_limit of 0 or less no limit clause is added and all matching rows are read;
			// start_at 20 and max_limit 10 append a clause built from 20 and 10.
			if (max_limit > 0 )
			{
				limitStr = strings[58] +start_at+strings[63] + max_limit;
			}
			query = strings[43] + tableName + strings[88] + fields + strings[15] + fieldName + " " + operator + limitStr;

			// option causes return of a forward-only resultSet
			ps = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();

			while (rs.next()) {
				String shortName, longName, ipAddr,filePath, runName, createdDate, delimiter;
				String deviceKey, description, category, comment;
				long totalFlows, runId, userId;
				long id = rs.getInt(strings[30]);
				shortName = rs.getString(strings[64]);
				longName = rs.getString(strings[45]);
				ipAddr= rs.getString(strings[37]);
				filePath=rs.getString(strings[67]);
				delimiter=rs.getString(strings[21]);
				runName = rs.getString(strings[82]);
				createdDate = rs.getString(strings[56]);
				totalFlows = rs.getLong(strings[66]);
				runId = rs.getLong(strings[61]);
				userId = rs.getLong(strings[85]);
				deviceKey = rs.getString(strings[99]);
				description = rs.getString(strings[14]);
				category = rs.getString(strings[91]);
				comment = rs.getString(strings[90]);

				rec = new DeviceRecord2( id, shortName, longName, ipAddr, filePath, delimiter, runName, createdDate, totalFlows, runId, userId, deviceKey, description, category, comment);
				records.add( rec);
				// The test is the reverse of queryRecords: a zero secondary flag stops after the
				// first record.
				if (flag == 0)
					return records;
				if (flag == 0)
					break;
			}

		} catch (SQLException sqe) {
			logger.fatal(strings[2] + query);
			lastException = sqe;
			errorMessage = strings[94];
		}
		closeResultSet( rs);
		closeStatement( ps);
		checkError();
		return records;
	}

	/**
	 * This method runs a query built from the table name and the condition
	 * and returns the int value of its result column.
	 * @param tableName The table to query.
	 * @param condition The condition part of the query.
	 * @return Returns the int value of the first row, or 0 if there is no row.
	 * @throws DbException
	 */
	public int getIntValue( String tableName, String condition ) throws DbException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		// Stays 0 when no row matches; on an SQL failure checkError throws before it can be
		// returned.
		int result = 0;
		String query = "";

		try {
			query = strings[62] + tableName + strings[6] + condition;
			ps = connection.prepareStatement(query);
			rs = ps.executeQuery();

			if (rs.next()) {
				result = rs.getInt(strings[77]);
			}

		} catch (SQLException sqe) {
			logger.fatal(strings[28] + query);
			lastException = sqe;
			errorMessage = strings[13];
		}
		closeResultSet( rs);
		closeStatement( ps);
		checkError();
		return result;
	}

	/**
	 * Reads the flow statistics records of a table.  Each record is also put into
	 * the given map (a local one if null), keyed by its addresses, name and id.
	 */
	public ArrayList<FlowRecord> queryStats(String tableName, String fields, String whereString, HashMap map) throws DbException {
		FlowRecord rec;
		ArrayList<FlowRecord> records = new ArrayList<FlowRecord>();
		PreparedStatement ps = null;
		// A nonzero flag returns after the first record, before any map entry is made.
		int flag = RuntimeFlags.getPrimary();
		ResultSet rs = null;
		lastException = null;

		// if map is null, fill a local map instead.
		if ( map == null )
		{
			// A local map keeps the put call valid when the caller passes none.
			map = new HashMap(10);
		}

		String query = "";
		try { 
		    query = strings[46] + tableName + strings[1] + fields + " " + whereString;
			ps = this.connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);		
			rs = ps.executeQuery();
			while (rs.next()) {
				String deviceShortName, ipSrc, ipDst, errorCode;
				int myId, portSrc, portDst, attackFlag;
				double mtuSrc, mtuDst, avgPacketSrc, avgPacketDst, ipIncidence, appIncidence,	detectionTime;

				deviceShortName = rs.getString(strings[42]);
				myId = rs.getInt(strings[22]);
				// Both addresses are lowercased, so the map keys built below do not depend on
				// letter case.
				ipSrc=rs.getString(strings[7]).toLowerCase();
				ipDst=rs.getString(strings[54]).toLowerCase();
				
				mtuSrc=rs.getDouble(strings[51]);
				mtuDst=rs.getDouble(strings[39]);
				
				portSrc = rs.getInt(strings[29]);
				portDst = rs.getInt(strings[36]);
				attackFlag = rs.getInt(strings[32]);
				
				avgPacketSrc=rs.getDouble(strings[8]);
				avgPacketDst=rs.getDouble(strings[25]);
				
				ipIncidence=rs.getDouble(strings[33]);
				appIncidence=rs.getDouble(strings[98]);

				detectionTime= rs.getDouble(strings[68]);
				errorCode=rs.getString(strings[17]);
			

				rec = new FlowRecord( deviceShortName, myId, ipSrc, ipDst, mtuSrc, mtuDst, portSrc, portDst, attackFlag, avgPacketSrc, avgPacketDst, ipIncidence, appIncidence, detectionTime, errorCode)   ;
				records.add( rec);
				if (flag != 0)
					return records;
				
				String key ;
				if (ipDst.equals("") ) {
					if (deviceShortName.equals(""))
						key = ipSrc;
					else
						key = ipSrc + "" + deviceShortName + "" + myId;
				} else {
					if (deviceShortName.equals(""))
						key = ipSrc + "" + ipDst;
					else
						key = ipSrc + "" + ipDst + "" + deviceShortName + "" + myId;
				}
				// A duplicate key replaces the earlier map entry, while the list keeps both
				// records.
				map.put(  key, rec);
			}
		} catch (SQLException sqe) {
			logger.fatal(strings[87] + query);
			lastException = sqe;
			errorMessage = strings[47];
		}
		closeResultSet( rs);
		closeStatement( ps);
		checkError();
		return records;
	}

	/**
	 * This method throws a DbException if an sql exception occurred previously.
	 * @throws DbException The exception wrapping the previous sql exception.
	 */
	private void checkError() throws DbException {
		if ( lastException != null )
			throw new DbException( errorMessage, lastException);
	}
	
	/**
	 * This method closes a Statement object.
	 * @param stmt The Statement object.
	 */
	private void closeStatement(PreparedStatement stmt) {
		if ( stmt != null )
			try {
				stmt.close();
			} catch (SQLException sqe2) {
				// Only the first error is kept, so a close failure never hides an earlier query
				// failure.
				if ( lastException == null ) {
					lastException = sqe2;
					errorMessage = strings[84];
				}
			}
	}
	
	/**
	 * This method closes a ResultSet object.
	 * @param rs The ResultSet object.
	 */
	private void closeResultSet(ResultSet rs) {
		if ( rs != null )
			try {
				rs.close();
			} catch (SQLException sqe2) {
				// Same first-error rule as closeStatement.
				if ( lastException == null ) {
					lastException = sqe2;
					errorMessage = strings[95];
				}
			}
	}

	// Returns the given exception unchanged so that it can be rethrown.
	private static SQLException wrapException(SQLException e) {
		return e;
	}

	/**
	 * Turns a chunk into the char array that decode changes in place; a chunk shorter than two
	 * characters has its first character XORed with 0x26 first.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x26;
		}
		return chars;
	}

	/**
	 * XORs each character in place with the key combined with a mask chosen by position modulo 7,
	 * so the masks repeat every seven characters; with key 7 the first character is XORed with 7 ^
	 * 120 = 127.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal texts share one String instance.
		return new String(chars).intern();
	}
}
