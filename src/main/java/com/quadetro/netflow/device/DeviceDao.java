/*
 * Reads and changes device rows over a JDBC connection given through setConnection, and deletes
 * device files on disk. Every public method follows one pattern: clear lastException, build SQL
 * from a fixed text in the strings table plus any caller parts, run it, and record a failing
 * SQLException with a message. It then closes the result set and statement and raises a
 * DbException through throwPendingError. The two list methods turn each row into a DeviceRecord,
 * deriving a port-range label and blanking fields by device type. All SQL texts, most column names
 * and all messages come from the strings table, which the static initializer builds once before
 * any method runs.
 */
package com.quadetro.netflow.device;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceDao
{

	/**
	 * Must be set through setConnection before any query method is called, because every method
	 * prepares its statement on it without checking.
	 */
	private Connection connection;
	private static Logger logger;
	/**
	 * Holds the first failure of the current call. Each public method clears it at the start, the
	 * close helpers set it only if it is still null, and throwPendingError reads it at the end.
	 */
	private Exception lastException;
	/**
	 * Message paired with lastException. It is only meaningful while lastException is non-null,
	 * and it is passed into the DbException.
	 */
	private String errorMessage;

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	// If record 99999 exists it is deleted,
	// otherwise the reset statement is run
	
	public void reset() throws DbException {
		// getNameById returns an empty string when no row matches, so a non-empty name means
		// record 99999 exists. Only one of the two branches runs on each call.
		if ( ! getNameById(99999).equals("") ) {
			deleteById(99999);
		} else {
			PreparedStatement preparedStatement = null;
			lastException = null;
			String sql = "";
			try
			{
				sql = strings[76];
				preparedStatement = connection.prepareStatement(sql);
				preparedStatement.executeUpdate();
			}
			catch (SQLException sqle)
			{
				logger.fatal(strings[78]+sql);
				lastException = sqle;
				errorMessage = strings[72];
			}
			closeStatement(preparedStatement);
			// Raises the failure, if any, only after the statement is closed, so the statement is
			// released even when the update failed.
			throwPendingError();
		}
	}

	// Get the device name by the device ID
	
	public String getNameById(int deviceId) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		lastException = null;
		String deviceName = "";
		String sql = "";
		try {
			sql = strings[29];
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,deviceId);
			resultSet = preparedStatement.executeQuery();
			// Only the first row is read. With no row, deviceName stays empty, and that is what
			// reset tests for.
			if (resultSet.next()) {
				deviceName = resultSet.getString(strings[45]);
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[20]+sql);
			lastException = sqle;
			errorMessage = strings[19];
		}
		// The result set is closed before its statement. If both closes fail, only the first
		// failure is kept.
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		return deviceName;
	}

	// Count records
	
	public int countWhere(String whereStr) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		lastException = null;
		int deviceCount = 0;
		String sql = "";
		try {
			// The caller's text is appended directly after a fixed prefix, with no parameter
			// binding, so it must already be valid SQL as given.
			sql = strings[85]+whereStr;
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			// With no row the count stays 0, the same as a real count of zero.
			if (resultSet.next()) {
				deviceCount = resultSet.getInt(strings[81]);
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[48]+sql);
			lastException = sqle;
			errorMessage = strings[4];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		return deviceCount;
	}

	// Get an int value from a passed field name to return from a passed where clause 

	public int getIntByField(String fieldName, String fieldValue) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		lastException = null;
		int responseValue = 0;
		String sql = "";
		try {
			// fieldName appears twice in the statement and is also the column read back, so it
			// must name a real column. fieldValue is inserted as raw SQL text.
			sql = strings[47]+fieldName+strings[70]+fieldName+strings[61]+fieldValue;
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				responseValue = resultSet.getInt(fieldName);
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[89]+sql);
			lastException = sqle;
			errorMessage = strings[86];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		return responseValue;
	}
	
	// Get a single int value to return from a passed where clause 

	public int queryInt(String whereStr) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		lastException = null;
		int responseValue = 0;
		String sql = "";
		try {
			sql = strings[87]+whereStr;
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				responseValue = resultSet.getInt(strings[13]);
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[92]+sql);
			lastException = sqle;
			errorMessage = strings[12];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		return responseValue;
	}

	// Delete a record by ID
	
	public void deleteById(int deviceId) throws DbException {
		PreparedStatement preparedStatement = null;
		lastException = null;
		String sql = "";
		try
		{
			// The ID is joined into the SQL text rather than bound. It is an int, so only digits
			// and a sign can appear.
			sql = strings[30]+deviceId;
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.executeUpdate();
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[50]+sql);
			lastException = sqle;
			errorMessage = strings[36];
		}
		closeStatement(preparedStatement);
		throwPendingError();
	}

	// Delete a device file on disk and its record from the database
	
	public void deleteFileAndRecord(String path, String fileName) throws DbException, Exception
	{
		PreparedStatement preparedStatement = null;
		lastException = null;
		String sql = "";
		String fullPath = "";
		// Avoids a doubled separator: "/data/" with "a.bin" gives "/data/a.bin", and "/data" with
		// "a.bin" gives the same path.
		if ( path.endsWith( File.separator )) {
			fullPath = path + fileName;
		} else {
			fullPath = path + File.separator + fileName;
		}
		String errVal = "";
		try
		{
			File deviceFile = new File(fullPath);
			// The file is removed before the database row. If the delete statement then fails, the
			// file is already gone and a DbException is raised.
			if (deviceFile.exists())
			{
				boolean deleteSuccess = deviceFile.delete();
				if (!deleteSuccess) {
					errVal = strings[25];
					// This exception is caught by the last catch clause below, which logs the path
					// and throws a new Exception whose message comes from strings[69].
					throw new Exception(errVal);
				}
			} else {
				errVal = strings[46];
				throw new Exception(errVal);
			}
			sql = strings[54];
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1, fileName);
			preparedStatement.executeUpdate();
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[6]+sql);
			lastException = sqle;
			errorMessage = strings[73];
		}
		catch (NullPointerException npe)
		{
			logger.fatal(strings[0]+fullPath);
			errVal = strings[38];
			// These clauses throw straight away, so the statement is not closed on these paths. A
			// prepared statement only exists after the file step, though.
			throw new Exception(errVal);
		}
		catch (SecurityException se)
		{
			logger.fatal(strings[41]+fullPath);
			errVal = strings[15];
			throw new Exception(errVal);
		}
		catch (Exception e)
		{
			logger.fatal(strings[83]+fullPath);
			errVal = strings[69];
			throw new Exception(errVal);
		}
		closeStatement(preparedStatement);
		throwPendingError();
	}

	// Get the entire list of devices
	
	public ArrayList listAll() throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		lastException = null;
		// Declared outside the loop and overwritten by each row, so each DeviceRecord gets its own
		// row's value.
		int threshold = 0;
		ArrayList<DeviceRecord> deviceRecord = new ArrayList<DeviceRecord>();
		String sql = "";
		try {
			sql = strings[77];
			// A forward-only, read-only cursor is enough because rows are read once, in order.
			preparedStatement = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				String type = resultSet.getString(strings[18]);
				String name = resultSet.getString(strings[79]);
				String startTime = resultSet.getString(strings[75]);
				String endTime = resultSet.getString(strings[55]);
				int androidId = resultSet.getInt(strings[62]);
				String software = resultSet.getString(strings[74]);
				if (software.equals(strings[16])) {
					software = strings[35];
				}
				String startAddress = strings[33];
				int startPort = resultSet.getInt(strings[68]);
				int endPort = resultSet.getInt(strings[52]);
				threshold = resultSet.getInt(strings[11]);
				String portRange = strings[33];
				// Chooses one label from the two ports. Both 65535 gives strings[35]. Otherwise,
				// startPort 80 gives "80" plus strings[27]. If startPort is 0 and endPort is 443,
				// the label is "443" plus strings[37]. Anything else keeps strings[33].
				if (startPort == 65535 && endPort == 65535) {
					portRange = strings[35];
				}
				else if (startPort > 0 && startPort < 65535) {
					portRange = startPort + strings[27];
				}
				else if (endPort > 0 && endPort < 65535) {
					portRange = endPort + strings[37];
				}
				String protocol = resultSet.getInt(strings[60]) + "";
				String vendor = resultSet.getString(strings[10]);
				String osVersion = resultSet.getString(strings[67]);
				byte flgState = resultSet.getByte(strings[1]);
				// For this type the time, address, software and port fields are replaced with
				// placeholders, androidId is set to 0, protocol comes from strings[9], and vendor
				// and osVersion are cleared.
				if ( type.equals( strings[28] )) {
					startTime = strings[33];
					endTime = strings[33];
					androidId = 0;
					startAddress = strings[33];
					software = strings[33];
					portRange = strings[33];
					protocol = strings[9];
					vendor = "";
					osVersion = "";
				}
				else {
					if ( type.equals( strings[66] )) {
						portRange = strings[33];
						protocol = strings[33];
					}
					else {
						if ( type.substring(1,2).equals("") || type.substring(1,2).equals("") ) {
							protocol = strings[35];
						}
					}
				}
				// Both times are cut to their first ten characters here. listByFilter cuts them
				// only when they are longer than ten.
				deviceRecord.add( new DeviceRecord(type, name, software, startTime.substring(0,10), endTime.substring(0,10), androidId, startAddress, portRange, protocol, vendor, osVersion, startPort, endPort, threshold, flgState ));
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[58]+sql);
			lastException = sqle;
			errorMessage = strings[82];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		return deviceRecord;
	}

	// Get a filtered ArrayList list of devices
	
	public ArrayList listByFilter(String selectFields, String tableName, String whereStr, int numrows, int firstrow) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		lastException = null;
		int threshold = 0;
		String limitStr = "";
		ArrayList<DeviceRecord> deviceRecord = new ArrayList<DeviceRecord>();
		String sql = "";
		try {
			// A limit clause is added only when firstrow is positive, so numrows is ignored when
			// firstrow is 0. For numrows 20 and firstrow 40, the clause is strings[39] + "20" +
			// strings[3] + "40".
			if ( firstrow > 0) limitStr = strings[39]+numrows+strings[3]+firstrow;
			// The select list, table name and where clause come from the caller and are joined
			// unchanged. whereStr must carry its own keyword, or be empty.
			sql = strings[93]+selectFields+strings[31]+tableName+" "+whereStr+limitStr;
			preparedStatement = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				String type = resultSet.getString(strings[57]);
				String name = resultSet.getString(strings[7]);
				String startTime = resultSet.getString(strings[40]);
				if(startTime.length() > 10) {
					startTime = startTime.substring(0, 10);
				}
				String endTime = resultSet.getString(strings[55]);
				if(endTime.length() > 10) {
					endTime = endTime.substring(0, 10);
				}
				int androidId = resultSet.getInt(strings[64]);
				String software = resultSet.getString(strings[5]);
				if (software.equals(strings[94])) {
					software = strings[8];
				}
				resultSet.getInt(strings[26]);
				String startAddress = strings[32];
				int startPort = resultSet.getInt(strings[51]);
				int endPort = resultSet.getInt(strings[49]);
				threshold = resultSet.getInt(strings[80]);
				String portRange = strings[33];
				if (startPort == 65535 && endPort == 65535) {
					portRange = strings[35];
				}
				else if (startPort > 0 && startPort < 65535) {
					portRange = startPort + strings[84];
				}
				else if (endPort > 0 && endPort < 65535) {
					portRange = endPort + strings[34];
				}
				String protocol = resultSet.getInt(strings[44]) + "";
				String vendor = resultSet.getString(strings[10]);
				String osVersion = resultSet.getString(strings[23]);
				byte flgState = resultSet.getByte(strings[59]);
				if ( type.equals( strings[2] )) {
					startTime = strings[33];
					endTime = strings[33];
					androidId = 0;
					software = strings[33];
					protocol = strings[33];
					portRange = strings[33];
					vendor = "";
					osVersion = "";
				}
				else {
					if ( type.equals( strings[91] )) {
						protocol = strings[33];
						portRange = strings[33];
					}
					else {
						if ( type.substring(1,2).equals("") || type.substring(1,2).equals("") ) {
							protocol = strings[35];
						}
					}
				}
				// When an OS version is present it is appended to the displayed name after the
				// strings[22] separator. vendor and osVersion are still stored separately.
				if (! osVersion.equals("")) name = name + strings[22] + osVersion + "";
				deviceRecord.add( new DeviceRecord(type, name, software, startTime, endTime, androidId, startAddress, portRange, protocol, vendor, osVersion, startPort, endPort, threshold, flgState ));
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[42]+sql);
			lastException = sqle;
			errorMessage = strings[65];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		return deviceRecord;
	}
	
	// Get a single int value to return from a passed device name
	
	public int getValueByName(String deviceName) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		lastException = null;
		int deviceValue = 0;
		String sql = "";
		try {
			// The name is appended to the SQL text as given, so any quoting it needs must be part
			// of the name or of the fixed prefix.
			sql = strings[53]+deviceName;
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				deviceValue = resultSet.getInt(strings[43]);
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[90]+sql);
			lastException = sqle;
			errorMessage = strings[63];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		return deviceValue;
	}
	
	// List a column's values from a table, for selecting a specified field value
	public ArrayList listColumnValues(String selectField, String tableName, String whereStr) throws DbException {
		PreparedStatement preparedStatement = null;
		lastException = null;
		ResultSet resultSet = null;
		ArrayList<String> responseList = new ArrayList<String>();
		String sql = "";
		try
		{
			sql = strings[71]+selectField
				+strings[21]+tableName
				+" "+whereStr;
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				String value = resultSet.getString(strings[88]);
				responseList.add(value);
			}
		}
		catch (SQLException sqle)
		{
			logger.fatal(strings[17]+sql);
			lastException = sqle;
			errorMessage = strings[14];
		}
		closeResultSet(resultSet);
		closeStatement(preparedStatement);
		throwPendingError();
		// An empty result is returned as a list holding one empty string, so callers always get at
		// least one element.
		if ( responseList.size() < 1 ) responseList.add("");
		return responseList;
	}

	private void throwPendingError() throws DbException
	{
		// Does nothing when the call succeeded. Otherwise it wraps the recorded cause with its
		// message, so callers see only DbException.
		if (lastException != null)
		{
			throw new DbException(errorMessage, lastException);
		}
	}

	private void closeStatement(PreparedStatement preparedStatement) {
		if (preparedStatement != null) try {
			preparedStatement.close();
		} catch (SQLException sqle) {
			// A close failure is recorded only when nothing failed earlier, so the query's own
			// error is the one that gets reported.
			if(lastException == null)
			{
				lastException = sqle;
				errorMessage = strings[56];
			}
		}
	}
	
	private void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) try {
			resultSet.close();
		} catch (SQLException sqle) {
			if (lastException == null)
			{
				lastException = sqle;
				errorMessage = strings[24];
			}
		}
	}
	
	static {
		// Fills the 95-entry table from two packed sources, decoded with keys 70 and 63. The
		// logger is created only after the table is complete.
		String[] decrypted = new String[95];
		int idx = 0;
		// Each packed string holds segments; every segment after the first
		// is preceded by a character giving its length
		String enc = "";
		int len = "".length();
		int charCount = '6';
		// Starting at -1 lets the first pos++ land on index 0. Later increments step over the
		// length character that precedes each segment.
		int pos = -1;
		do {
			pos++;
			decrypted[idx++] = decryptString(70, toKeyChars(enc.substring(pos, pos + charCount)));
			pos += charCount;
			// Reads the next segment's length from the character right after the segment just
			// taken. The loop ends when that position reaches len.
			if (pos < len) charCount = enc.charAt(pos);
		} while (pos < len);
		enc = "";
		len = "".length();
		charCount = '\u0187';
		pos = -1;
		do {
			pos++;
			decrypted[idx++] = decryptString(63, toKeyChars(enc.substring(pos, pos + charCount)));
			pos += charCount;
			if (pos < len) charCount = enc.charAt(pos);
		} while (pos < len);
		strings = decrypted;
		logger = LogManager.getLogger( DeviceDao.class.getName() );
	}

	/**
	 * Assigned exactly once, in the static block above, which is legal even though the declaration
	 * comes after it.
	 */
	private static final String[] strings;

	// Single-character segments get an extra XOR
	private static char[] toKeyChars(String substring) {
		char key[] = substring.toCharArray();
		// Only one-character segments get this extra step, before the positional XOR in
		// decryptString.
		if (key.length < 2) {
			key[0] ^= 0x66;
		}
		return key;
	}

	/** XOR each character with the key and a mask
        that depends on the character's position */
	private static String decryptString(int decryptKey, char[] characters) {
		int len = characters.length;
		for(int x = 0; len > x; x++) {
			char character = characters[x];
			int mask;
			// The mask repeats every seven positions. At index 8, 8 % 7 = 1 gives mask 17, so with
			// key 70 that character is XORed with 70 ^ 17 = 87.
			switch(x%7) {
			case 0 : mask = 124; break;
			case 1 : mask = 17; break;
			case 2 : mask = 65; break;
			case 3 : mask = 90; break;
			case 4 : mask = 50; break;
			case 5 : mask = 71; break;
			default: mask = 102; break;
			}
			characters[x] = (char) (character ^ (decryptKey ^ mask));
		}
		// The array is changed in place and then copied into an interned string, so equal entries
		// share one instance.
		return new String(characters).intern();
	}
}
