/*
 * Reads and updates toll transaction rows over a JDBC connection supplied through setConnection,
 * which must be called before any query. Each public method clears lastException, runs its
 * statement, and catches any SQLException by logging the statement text at fatal level and storing
 * the exception with a message. It then closes the result set and statement and calls
 * throwPendingError, so a failure surfaces as DbException only after cleanup. Statement text,
 * column labels and messages all come from the sqlParts table, which the static initializer builds
 * once at class load.
 */
package com.quadetro.digitoll.dao6;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

public class RecordDao
{
  /**
   * This class never closes the connection. It stays null until setConnection runs, so calling any
   * query first throws NullPointerException.
   */
  private Connection connection;
  
  private static Logger logger;
  
  /**
   * Per-call error slot, paired with errorMessage. Each public method resets it at the start, and
   * the catch block or a close helper sets it. throwPendingError reads it.
   */
  private Exception lastException;

  private String errorMessage;
  
  /**
   * A fixed 57-entry table filled by the static initializer. Every query, column label and message
   * is looked up by index, so shifting an entry changes what each method uses.
   */
  private static final String[] sqlParts;
  
  public RecordDao()
  {
  }

  public void setConnection(Connection connection)
  {
    this.connection = connection;
  }

  
  public TollTransaction findRecord(String plateNumber)
      throws DbException
  {
	String sql = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    lastException = null;
    TollTransaction record = null;
    try
    {
      sql = sqlParts[39];
      ps = connection.prepareStatement(sql);
      ps.setString(1, plateNumber);
      rs = ps.executeQuery();
      // Only the first matching row becomes a record, and no match returns null. The plate number
      // is bound as the single statement parameter.
      if (rs.next())
      {
    	int axleCount = rs.getInt(sqlParts[8]);
        long entryTimestamp = rs.getLong(sqlParts[13]);
        long exitTimestamp = rs.getLong(sqlParts[37]);
        int laneId = rs.getInt(sqlParts[27]);
        String vehicleType = rs.getString(sqlParts[23]);
        long amount = rs.getLong(sqlParts[28]);
        String vehicleClass = rs.getString(sqlParts[0]);
        String tollType = rs.getString(sqlParts[41]);
        record = new TollTransaction(axleCount, entryTimestamp, exitTimestamp, laneId, vehicleType, plateNumber, amount, vehicleClass, tollType);
      }
    }
    catch (SQLException se)
    {
      logger.fatal(sqlParts[35] + sql + sqlParts[48] + plateNumber);
      lastException = se;
      errorMessage = sqlParts[21];
    }
    // Closing runs on both the success and failure paths. A close error is recorded only if the
    // query itself succeeded, so the original SQL failure stays the reported cause.
    closeResultSet(rs);
    closeStatement(ps);
    throwPendingError();
    return record;
  }
  
  public String findName() throws DbException
  {
	String sql = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    lastException = null;
    String name = null;
    try
    {
      sql = sqlParts[49];
      ps = connection.prepareStatement(sql);
      rs = ps.executeQuery();
      // Only the first row is read, and with no rows the method returns null.
      if (rs.next())
      {
        name = rs.getString(sqlParts[9]);
      }
    }
    catch (SQLException se)
    {
      logger.fatal(sqlParts[45] + sql);
      lastException = se;
      errorMessage = sqlParts[10];
    }
    closeResultSet(rs);
    closeStatement(ps);
    throwPendingError();
    return name;
  }
  
  public String findNameFor(String type, String name) throws DbException
  {
	String sql = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    lastException = null;
    String value = null;
    try
    {
      // Nothing is bound here: both arguments are placed directly into the statement text, so they
      // must already be in the form that statement expects.
      sql = sqlParts[32] + type + sqlParts[55] + name + "";
      ps = connection.prepareStatement(sql);
      rs = ps.executeQuery();
      if (rs.next())
      {
        value = rs.getString(sqlParts[9]);
      }
    }
    catch (SQLException se)
    {
      logger.fatal(sqlParts[6] + sql);
      lastException = se;
      errorMessage = sqlParts[18];
    }
    closeResultSet(rs);
    closeStatement(ps);
    throwPendingError();
    return value;
  }
  
  public String getFullName() throws DbException
  {
    String sql = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    lastException = null;
    String fullName = null;
    try
    {
      sql = sqlParts[4];
      ps = connection.prepareStatement(sql);
      rs = ps.executeQuery();
      if (rs.next())
      {
        String firstName = rs.getString(sqlParts[40]);
        String lastName = rs.getString(sqlParts[34]);
        // String concatenation turns a null column into the text null inside the result.
        fullName = firstName + "" + lastName;
      }
    }
    catch (SQLException se)
    {
      logger.fatal(sqlParts[42] + sql);
      lastException = se;
      errorMessage = sqlParts[19];
    }
    closeResultSet(rs);
    closeStatement(ps);
    throwPendingError();
    return fullName;
  }
  
  /**
   * minTimestamp is a one-element out-parameter, so the caller must pass an array of length at
   * least one. A negative entry marks it as unset, and the first row's timestamp column replaces
   * it.
   */
  public ArrayList < TollTransaction > findRecords(String plateNumber, long[] minTimestamp) throws DbException
  {
	String sql = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    lastException = null;
    ArrayList < TollTransaction > recordList = new ArrayList < TollTransaction > ();
    try
    {
      sql = sqlParts[24] + plateNumber + sqlParts[56];
      ps = connection.prepareStatement(sql,
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_READ_ONLY);
      // A forward-only, read-only cursor with this fetch size lets the driver deliver rows in
      // batches instead of all at once.
      ps.setFetchSize(DbConfig.fetchSize);
      rs = ps.executeQuery();
      while (rs.next())
      {
    	  int axleCount = rs.getInt(sqlParts[30]);
          long entryTimestamp = rs.getLong(sqlParts[2]);
          long exitTimestamp = rs.getLong(sqlParts[50]);
          int laneId = rs.getInt(sqlParts[46]);
          String vehicleType = rs.getString(sqlParts[47]);
          String vehicleClass = rs.getString(sqlParts[12]);
          long amount = rs.getLong(sqlParts[51]);
          String paymentMethod = rs.getString(sqlParts[9]);
          long timestampValue = rs.getLong(sqlParts[16]);
          String tollType = rs.getString(sqlParts[25]);
          TollTransaction record = new TollTransaction(axleCount, entryTimestamp, exitTimestamp, laneId, vehicleType, vehicleClass, amount, paymentMethod, tollType);
        recordList.add(record);
        if (minTimestamp[0] < 0)
        {
          minTimestamp[0] = timestampValue;
        }
        else
        {
          minTimestamp[0] &= timestampValue;
        }
      }
    }
    catch (SQLException se)
    {
      logger.fatal(sqlParts[36] + sql);
      lastException = se;
      errorMessage = sqlParts[3];
    }
    closeResultSet(rs);
    closeStatement(ps);
    throwPendingError();
    // An empty list means no rows matched. On failure throwPendingError throws, so nothing is
    // returned.
    return recordList;
  }

  public String collectIds(String fromDate, String toDate, String vehicleClass, String timestampColumn)
    throws  DbException
  {
    String sql = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    lastException = null;
    String idValue = "";
    try
    {
      // substring(0, 10) keeps the first ten characters of each date, so both dates need at least
      // ten. A shorter date throws StringIndexOutOfBoundsException, which is not caught and leaves
      // no statement open.
      sql = sqlParts[11] + timestampColumn + sqlParts[17] + timestampColumn + sqlParts[5] + fromDate.substring(0, 10) + sqlParts[15] + toDate.substring(0, 10) + sqlParts[22] + vehicleClass + sqlParts[44];
      ps = connection.prepareStatement(sql,
        ResultSet.TYPE_FORWARD_ONLY,
        ResultSet.CONCUR_READ_ONLY);
      ps.setFetchSize(DbConfig.fetchSize);
      rs = ps.executeQuery();
      while (rs.next())
      {
        // The column is read by the same name that was spliced into the query, so timestampColumn
        // must match a label the query returns.
        long timestampValue = rs.getLong(timestampColumn);
        idValue = idValue + ((idValue.equals("")) ? "" : "") + timestampValue;
      }
    }
    catch (SQLException se)
    {
       logger.fatal(sqlParts[52] + sql);
      lastException = se;
      errorMessage = sqlParts[54];
    }
    closeResultSet(rs);
    closeStatement(ps);
    throwPendingError();
    // Values are appended in row order, and the result is an empty string when no rows match.
    return idValue;
  }
  
  public void updateRecord(String tableName, String idValue, int timestampValue)
      throws DbException
  {
	String sql = "";
    PreparedStatement ps = null;
    lastException = null;
    try
    {
      sql = sqlParts[1] + tableName + "" + idValue + sqlParts[31] + timestampValue;
      ps = connection.prepareStatement(sql);
      ps.executeUpdate();
      // closeStatement closes this statement again afterwards, and closing an already closed JDBC
      // statement has no effect.
      ps.close();
    }
    catch (SQLException se)
    {
      logger.fatal(sqlParts[33] + sql);
      lastException = se;
      errorMessage = sqlParts[38];
    }
    closeStatement(ps);
    throwPendingError();
  }

  public void replaceRecord(String tableName, String idValue)
      throws DbException
  {
	String sql = "";
    PreparedStatement ps = null;
    lastException = null;
    try
    {
      // The two updates run in order on separate statements, and neither is wrapped in commit or
      // rollback here. If the first fails, the second is not attempted, and sql still holds the
      // failed text for the log.
      sql = sqlParts[53] + tableName + "" + idValue;
      ps = connection.prepareStatement(sql);
      ps.executeUpdate();
      // The first statement is closed before ps is reassigned, because closeStatement only
      // receives the last one.
      ps.close();
      sql = sqlParts[20] + tableName + sqlParts[43] + idValue + "";
      ps = connection.prepareStatement(sql);
      ps.executeUpdate();
      ps.close();
    }
    catch (SQLException se)
    {
      logger.fatal(sqlParts[29] + sql);
      lastException = se;
      errorMessage = sqlParts[26];
    }
    closeStatement(ps);
    throwPendingError();
  }

  /**
   * Throws only when some step recorded an exception, wrapping it with the message stored
   * alongside it. Otherwise it returns so the caller can hand back its result.
   */
  private void throwPendingError() throws DbException
  {
    if (lastException != null)
    {
      throw new DbException(errorMessage, lastException);
    }
  }

  private void closeStatement(PreparedStatement ps)
  {
    if (ps != null)
    {
      try
      {
        ps.close();
      }
      catch (SQLException se)
      {
        // Only the first failure of a call is kept, so a close error never hides the query error
        // that came before it.
        if (lastException == null)
        {
          lastException = se;
          errorMessage = sqlParts[14];
        }
      }
    }
  }

  private void closeResultSet(ResultSet rs)
  {
    if (rs != null)
    {
      try
      {
        rs.close();
      }
      catch (SQLException se)
      {
        if (lastException == null)
        {
          lastException = se;
          errorMessage = sqlParts[7];
        }
      }
    }
  }
  
  
  // Decodes the statement and column strings in two passes, each with its own seed.
  static
  {
    String obfuscated = "";
    int L = obfuscated.length();
    String[] parts = new String[57];
    int count = 0;
    int offset = -1;
    int delta = 12;
    
    // Each pass reads chunks in a loop. The offset first steps one past the previous end, then a
    // chunk of delta characters is taken, and the character right after the chunk sets the next
    // length. The loop stops once the offset reaches the end of the string.
    do
    {
      offset++;
      String chunk = obfuscated.substring(offset, offset + delta);
      char[] chars = toKeyChars(chunk);
      String decoded = decodeString(122, chars);
      
      parts[count++] = decoded;
      offset = offset + delta;
      if (offset >= L)
        break;
      delta = obfuscated.charAt(offset);
    }
    while (true);
    
    // The second pass keeps filling parts from the current count, so its entries follow the first
    // pass's entries in the table.
    obfuscated = "";
    L = obfuscated.length();
    offset = -1;
    delta = 22;
    
    do
    {
      offset++;
      String chunk = obfuscated.substring(offset, offset + delta);
      char[] chars = toKeyChars(chunk);
      String decoded = decodeString(26, chars);
      
      parts[count++] = decoded;
      offset = offset + delta;
      if (offset >= L)
        break;
      delta = obfuscated.charAt(offset);
    }
    while (true);
    
    sqlParts = parts;
    
    
    // The logger is assigned in the same initializer as the table, so both are ready before any
    // instance method runs.
    logger = LogManager.getLogger(RecordDao.class.getName());
  }
  
  /**
   * XORs each character with seed ^ mask, where mask cycles through seven constants by position.
   * For seed 122 at position 0 the key is 122 ^ 62 = 68, and for seed 26 at position 1 it is 26 ^
   * 43 = 49. The array is changed in place and then copied into an interned String.
   */
  private static String decodeString(int seed, char[] chars)
  {
	 int length = chars.length;
    for (int i = 0; i < length; i++)
    {
      char ch = chars[i];
      int mask = 0;
      switch (i % 7)
      {
        case 0:
          mask = 62;
          break;
        case 1:
          mask = 43;
          break;
        case 2:
          mask = 123;
          break;
        case 3:
          mask = 29;
          break;
        case 4:
          mask = 34;
          break;
        case 5:
          mask = 117;
          break;
        default:
          mask = 63;
          break;
      }
      chars[i] = (char) (ch ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
  
  /**
   * A one-character chunk is first XORed with 63 before the positional key is applied, while
   * longer chunks pass through unchanged.
   */
  private static char[] toKeyChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 63;
    }
    return chars;
  }
}
