/*
 * Reads and writes flow key/value rows through a JDBC Connection supplied by setConnection, which
 * must be called before any query method. Each query method clears lastException, runs one
 * prepared statement and records any SQLException with a message instead of throwing it. It then
 * closes its result set and statement and calls checkError, which turns the recorded failure into
 * a DbException. insert and update first call find to check whether the row exists. All SQL text,
 * column names and messages are taken from the static strings table built when the class loads.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Physical Data access logic.
 * 
 */
public class SqlDao {
  private Connection connection;
  /**
   * Static, so one logger is shared by every instance.
   */
  private static Logger logger = LogManager.getLogger(SqlDao.class.getName());
  /**
   * Error state for the current call, shared with the close helpers and checkError; because one
   * instance keeps it in plain fields, concurrent calls on the same instance would overwrite each
   * other's errors.
   */
  private Exception lastException;
  private String errorMessage;
  /**
   * Filled once by the static initializer below and indexed by fixed positions everywhere else.
   */
  private static final String[] strings;

  // Decodes the packed string table used for SQL text and messages.
  static {
    // Holds up to 46 decoded entries, filled in order by count.
    String[] decoded = new String[46];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Each chunk is preceded by one char whose code gives the chunk's length; this first value
    // sets the length of the first chunk.
    char chunkLength = '"';
    int pos = -1;
    outer: while (true) {
      int key = 65;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        // The first source is decoded with key 65 and the second with key 82; stage is -1 while
        // reading the first source and 0 while reading the second.
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            // First source used up: switch to the second one, restart pos, and fall through to the
            // key-82 path below.
            packed = "";
            packedLength = "".length();
            chunkLength = '6';
            pos = -1;
            break;
        }
        // Reached when the first source ends (default case) or when a stage-0 chunk has a further
        // chunk to read.
        key = 82;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }
  
  public void setConnection(Connection connection) {
    this.connection = connection;
  }
  
  /**
   * insert data
   * @param flowId
   * @param key
   * @param value
   * @throws DbException
   */
  public void insert(int flowId, String key, String value) throws DbException{
    // Checks for an existing row before writing, so a duplicate triple raises DbException and
    // nothing is inserted; any error inside find is thrown before this point.
    IndexedKeyValue r = find(flowId, key, value);
    if(r != null) {
      throw new DbException(strings[17] + key + strings[45] + value + strings[7]);
    }
    int parameterIndex = 0;
    PreparedStatement ps = null;
    // Cleared here, after find, so an error from the earlier lookup cannot leak into this call.
    lastException = null;
    String sql = "";
    try {
      sql = strings[25];
      ps = connection.prepareStatement(sql);
      // The pre-increment binds flowId, key and value to parameters 1, 2 and 3.
      ps.setInt(++parameterIndex, flowId);
      ps.setString(++parameterIndex, key);
      ps.setString(++parameterIndex, value);
      ps.executeUpdate();
    } catch (SQLException e) {
      logger.fatal(strings[36] + sql + strings[30] + flowId + strings[15] + key);
      this.lastException = e;
      this.errorMessage = strings[24];
    }
    // Closing comes before checkError so the statement is released even when the update failed; a
    // close error is recorded only if nothing failed earlier.
    closeStatement(ps);
    checkError();
  }
  /**
   * find data by flow id, key and value
   * @param flowId
   * @param key
   * @param value
   * @return
   * @throws DbException
   */
  public IndexedKeyValue find(int flowId, String key, String value) throws DbException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    this.lastException = null;
    IndexedKeyValue record = null;
    String sql = "";
    try {
      // flowId is joined into the SQL text, while key and value are bound as parameters 1 and 2.
      sql = strings[10] + flowId + strings[12] + "?" + strings[23] + "?" + "";
      ps = connection.prepareStatement(sql);
      ps.setString(1, key);
      ps.setString(2, value);
      rs = ps.executeQuery();
      if (rs.next()) {
        // Built from the arguments rather than from the row, so the only thing read from the
        // result is whether a row exists.
        record = new IndexedKeyValue(flowId, key, value);
      }

    } catch (SQLException e) {
      logger.fatal(strings[3] + sql);
      this.lastException = e;
      this.errorMessage = strings[34];
    }
    closeResultSet(rs);
    closeStatement(ps);
    checkError();
    return record;
  }
  /**
   * update a flow record found by flow id, old key and old value
   * @param flowId
   * @param oldKey
   * @param newKey
   * @param oldValue
   * @param newValue
   * @throws DbException
   */
  public void update(int flowId, String oldKey, String newKey, String oldValue, String newValue) throws DbException {
    // Looks up the old key and value, so a missing row raises DbException before any update is
    // run.
    IndexedKeyValue r = find(flowId, oldKey, oldValue);
    if(r == null) {
      throw new DbException(strings[29] + oldKey + strings[20] + oldValue + strings[4]);
    }
    PreparedStatement ps = null;
    this.lastException = null;
    String sql = "";
    try {
      sql = strings[43];
      ps = connection.prepareStatement(sql);
      // update
      ps.setString(1, newKey);
      ps.setString(2, newValue);
      // where 
      ps.setInt(3, flowId);
      ps.setString(4, oldKey);
      ps.setString(5, oldValue);
      ps.executeUpdate();
    } catch (SQLException e) {
      logger.fatal(strings[39] + sql + strings[30] + flowId + strings[5] + newKey);
      this.lastException = e;
      this.errorMessage = strings[18];
    }
    closeStatement(ps);
    checkError();
  }
  /**
   * delete data by flow id, name and value
   * @param flowId
   * @param name
   * @param value
   * @throws DbException
   */
  public void delete(int flowId, String name, String value) throws DbException {
    PreparedStatement ps = null;
    this.lastException = null;
    String sql = "";
    try {
      // No existence check and the update count is ignored, so a call that matches no rows ends
      // without error.
      sql = strings[41];
      ps = connection.prepareStatement(sql);
      ps.setInt(1, flowId);
      ps.setString(2, name);
      ps.setString(3, value);
      ps.executeUpdate();
    } catch (SQLException e) {
      logger.fatal(strings[22] + sql + strings[40] + flowId);
      this.lastException = e;
      this.errorMessage = strings[42];
    }
    closeStatement(ps);
    checkError();
  }
  /**
   * delete flow data by flow id
   * @param flowId
   * @throws DbException
   */
  public void deleteById(int flowId) throws DbException {
    PreparedStatement ps = null;
    this.lastException = null;
    String sql = "";
    try {
      sql = strings[21];
      ps = connection.prepareStatement(sql);
      // The unary plus has no effect; this is parameter index 1.
      ps.setInt(+1, flowId);
      ps.executeUpdate();
    } catch (SQLException e) {
      logger.fatal(strings[14] + sql + strings[30] + flowId);
      this.lastException = e;
      this.errorMessage = strings[19];
    }
    closeStatement(ps);
    checkError();
  }
  /**
   * Return all flows.
   * @param flowId
   * @return
   * @throws DbException
   */
  public ArrayList list(int flowId) throws DbException {
    // Read once per call, so the row limit below cannot change partway through the loop.
    final boolean debug = FlowRecord2.isDebugEnabled();
    PreparedStatement ps = null;
    ResultSet rs = null;
    this.lastException = null;
    ArrayList alist = new ArrayList<>();
    String sql = "";
    try {
      // flowId is joined into the SQL text; the statement has no bound parameters.
      sql = strings[38] + flowId + strings[0];
      // Forward-only, read-only cursor, since rows are only read once in order.
      ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      rs = ps.executeQuery();
      while (rs.next()) {
        int flow_id = rs.getInt(strings[28]);
        String name = rs.getString(strings[31]);
        String value = rs.getString(strings[6]);
        IndexedKeyValue r = new IndexedKeyValue(flow_id, name, value);
        alist.add(r);
        // Without the flag only the first row is returned, leaving statement and result set open.
        if (!debug) {
          return alist;
        }
      }
    } catch (SQLException e) {
      logger.fatal(strings[26] + sql);
      this.lastException = e;
      this.errorMessage = strings[44];
    }
    closeResultSet(rs);
    closeStatement(ps);
    checkError();
    return alist;
  }
  /**
   * Search flow records with the given filter and ordering.
   * @param condition
   * @param orderBy
   * @param direction
   * @return
   * @throws DbException
   */
  public ArrayList search(String condition, String orderBy, String direction) throws DbException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    this.lastException = null;
    boolean debug = FlowRecord2.isDebugEnabled();
    ArrayList alist = new ArrayList<>();
    FlowRecord r = null;
    String sql = "";
    query: {
      try {
        // condition, orderBy and direction are placed into the SQL text as given, so callers must
        // pass well-formed SQL fragments; direction is set off by one space from orderBy.
        sql = strings[1] + condition + strings[9] + orderBy + " " + direction;
        ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        rs = ps.executeQuery();
        while (rs.next()) {
          int flow_id = rs.getInt(strings[2]);
          String name = rs.getString(strings[11]);
          String value = rs.getString(strings[16]);
          String tag = rs.getString(strings[8]);
          String relation2 = rs.getString(strings[37]);
          String time = rs.getString(strings[13]);
          r = new FlowRecord(flow_id, name, value, tag, relation2, time);
          alist.add(r);
          // Without the flag only the first row is kept and closing is skipped.
          if(!debug) {break query;}
        }
      } catch (SQLException e) {
        logger.fatal(strings[35] + sql);
        this.lastException = e;
        this.errorMessage = strings[27];
      }
      
      // Reached after the loop or after a caught SQLException; the labeled break jumps past these
      // three calls to the empty-list check.
      closeResultSet(rs);
      closeStatement(ps);
      checkError();
    }
    // When no row was read and no error was thrown, a placeholder with id 0 and empty strings is
    // added, so a returned list is never empty.
    if (alist.size() < 1) {
      FlowRecord flow = new FlowRecord(0, "", "", "", "", "");
      alist.add(flow);
    }
    
    return alist;
  }
  /**
   * Check last SQL exception.
   * @throws DbException
   */
  private void checkError() throws DbException {
    // Because the close helpers record only when no error is set yet, the first failure wins: if
    // executeQuery fails and then closing the result set also fails, the query's message and cause
    // are the ones thrown.
    if (this.lastException != null) throw new DbException(this.errorMessage, this.lastException);
  }
  /**
   * Close prepared statement
   * @param ps
   */
  private void closeStatement(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
        if (this.lastException == null) {
          this.lastException = e;
          this.errorMessage = strings[33];
        }
      }
    }
  }
  /**
   * Close resultSet.
   * @param rs
   */
  private void closeResultSet(ResultSet rs) {
    if (rs != null) try {
      rs.close();
    } catch (SQLException e) {
      if (this.lastException == null) {
        this.lastException = e;
        this.errorMessage = strings[32];
      }
    }
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // Single-char chunks get an extra XOR with 0x49 before decode applies its masks; chunks of two
    // or more chars are returned unchanged.
    if (chars.length < 2) {
      chars[0] ^= 0x49;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // Each char is XORed with key ^ mask, and the mask cycles over seven values by position; for
      // index 7 with key 65, index % 7 is 0, so the mask is 6 and the char is XORed with 65 ^ 6 =
      // 71.
      switch (index % 7) {
        case 0:
          mask = 6;
          break;
        case 1:
          mask = 90;
          break;
        case 2:
          mask = 54;
          break;
        case 3:
          mask = 89;
          break;
        case 4:
          mask = 26;
          break;
        case 5:
          mask = 98;
          break;
        default:
          mask = 73;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    // Interned, so repeated decoded texts share one String instance.
    return new String(chars).intern();
  }
    
}
