package com.quadetro.digitoll.dao4;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/** A DAO for the records of a table. */

public class RecordDao {

  private Connection connection;   // connection to the database of the application
  private int expectedRows = 0;
  private Exception lastException;
  private String errorMessage;
  private static Logger logger
    = LogManager.getLogger(RecordDao.class.getName());

  /** Set the expected number of affected rows.
    * @param number the expected number of affected rows */

  public void setExpectedRows(int number) {
    expectedRows = number;
  }

  /** Set the connection for accessing the database.
    * @param connection for the database */

  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  /** Add a new record to the table.
    * @param id of the record
    * @param name of the record
    * @throws DbException if failed */

  public void addRecord(int id, String name) throws DbException {
    AccessFlags flags = findByName(name);
    if ( flags != null )
      throw new DbException(strings[32] + name + strings[29]);
    PreparedStatement p = null;
    String sql = "";
    lastException = null;
    try {
      sql = strings[7];
      p = connection.prepareStatement(sql);
      p.setInt(1, id);
      p.setString(2, name);
      int result = p.executeUpdate();
      p.close();
      if ( result > 0 && expectedRows == 1 ) {
        sql = strings[5];
        p = connection.prepareStatement(sql);
        p.executeUpdate();
        p.close();
      }
    }
    catch ( SQLException e ) {
      logger.fatal(strings[27]
        + sql + strings[36] + id + strings[43] + name);
      lastException = e;
      errorMessage = strings[28] + e.getMessage();
    }
    closeStatement(p);
    checkError();
  }

  /** Get a record according to its id.
    * @param id of the record
    * @return the record if it exists, null otherwise
    * @throws DbException (just in case) */

  public AccessFlags findById(int id) throws DbException {
    PreparedStatement p = null;
    String sql = "";
    ResultSet rs = null;
    lastException = null;
    AccessFlags flags = null;
    try {
      sql = strings[37];
      p = connection.prepareStatement(sql);
      p.setInt(1, id);
      rs = p.executeQuery();
      if ( rs.next() ) {
        String name = rs.getString(strings[19]);
        String detail = rs.getString(strings[2]);
        flags = new AccessFlags(id, name, detail);
      }
    }
    catch ( SQLException e ) {
      logger.fatal(strings[26]
        + sql + strings[36] + id);
      lastException = e;
      errorMessage = strings[35];
    }
    closeResultSet(rs);
    closeStatement(p);
    checkError();
    return flags;
  }

  /** Get a record according to its name.
    * @param name of the record
    * @return the record if it exists, null otherwise
    * @throws DbException (just in case) */

  public AccessFlags findByName(String name) throws DbException {
    PreparedStatement p = null;
    String sql = "";
    ResultSet rs = null;
    lastException = null;
    AccessFlags flags = null;
    try {
      sql = strings[39];
      p = connection.prepareStatement(sql);
      p.setString(1, name);
      rs = p.executeQuery();
      if ( rs.next() ) {
        int id = rs.getInt(strings[44]);
        String detail = rs.getString(strings[2]);
        flags = new AccessFlags(id, name, detail);
      }
    }
    catch ( SQLException e ) {
      logger.fatal(strings[42]
        + sql + strings[16] + name);
      lastException = e;
      errorMessage = strings[10];
    }
    closeResultSet(rs);
    closeStatement(p);
    checkError();
    return flags;
  }

  /** Rename a record.
    * @param id of the record
    * @param name the new name
    * @throws DbException if failed */

  public void renameRecord(int id, String name) throws DbException {
    AccessFlags flags = findById(id);
    if ( flags == null )
      throw new DbException(strings[46] + id + strings[30]);
    PreparedStatement p = null;
    String sql = "";
    lastException = null;
    try {
      sql = strings[23];
      p = connection.prepareStatement(sql);
      p.setString(1, name);
      p.setInt(2, id);
      int result = p.executeUpdate();
      p.close();
      if ( result > 0 && expectedRows == 1 ) {
        sql = strings[22];
        p = connection.prepareStatement(sql);
        p.executeUpdate();
        p.close();
      }
    }
    catch ( SQLException e ) {
      logger.fatal(strings[33]
        + sql + strings[6] + id + strings[11] + name);
      lastException = e;
      errorMessage = strings[38] + e.getMessage();
    }
    closeStatement(p);
    checkError();
  }

  /** Remove a record according to its id; fails if the preliminary query
    * returns a row.
    * @param id of the record to be removed
    * @throws DbException if failed */

  public void removeRecord(int id) throws DbException {
    PreparedStatement p = null;
    String sql = "";
    lastException = null;
    try {
      sql = strings[3] + id;
      p = connection.prepareStatement(sql);
      ResultSet rs = p.executeQuery();
      if ( rs.next() )
        throw new DbException(strings[25] + id + strings[13]);
      sql = strings[4];
      p = connection.prepareStatement(sql);
      p.setInt(1, id);
      int result = p.executeUpdate();
      p.close();
      if ( result > 0 && expectedRows == 1 ) {
        sql = strings[14] + id + strings[12];
        p = connection.prepareStatement(sql);
        p.executeUpdate();
        p.close();
      }
    }
    catch ( SQLException e ) {
      logger.fatal(strings[1] + sql);
      lastException = e;
      errorMessage = strings[45];
    }
    closeStatement(p);
    checkError();
  }

  /** Search for particular records according to some criteria.
    * @param type a part of the query
    * @param filter the search criterion
    * @param order the order in which the searched records are sorted
    * @param offset to indicate where to start counting the records returned
    * @param number the max length of the returned list, if positive
    * @return the list of the records suited to the search criteria,
    *         and sorted according to {@code order}
    * @throws DbException if failed */

  public ArrayList<AccessFlags> searchRecords(String type, String filter,
    String order, long offset, long number) throws DbException {
    PreparedStatement p = null;
    String sql = "";
    ResultSet rs = null;
    lastException = null;
    ArrayList<AccessFlags> list = new ArrayList<AccessFlags>();
    try {
      String limit = "";
      if ( number > 0 )
        limit = strings[17] + offset + strings[15] + number;
      sql = strings[18] + type + strings[40] + filter + " "
        + order + limit;
      p = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
        ResultSet.CONCUR_READ_ONLY);
      rs = p.executeQuery();
      while ( rs.next() ) {
        int id = rs.getInt(strings[20]);
        String name = rs.getString(strings[24]);
        String detail = rs.getString(strings[47]);
        AccessFlags flags = new AccessFlags(id, name, detail);
        list.add(flags);
      }
    }
    catch ( SQLException e ) {
      logger.fatal(strings[41] + sql);
      lastException = e;
      errorMessage = strings[31];
    }
    closeResultSet(rs);
    closeStatement(p);
    checkError();
    return list;
  }

  /** Get the id for the record whose name is known.
    * @param name of the record
    * @return the id if it exists, 0 otherwise
    * @throws DbException if failed */

  public long findIdByName(String name) throws DbException {
    PreparedStatement p = null;
    String sql = "";
    ResultSet rs = null;
    lastException = null;
    long id = 0L;
    try {
      sql = strings[0] + "?";
      p = connection.prepareStatement(sql);
      p.setString(1, name);
      rs = p.executeQuery();
      if ( rs.next() )
        id = rs.getLong(strings[9]);
    }
    catch ( SQLException e ) {
      logger.fatal(strings[8] + sql);
      lastException = e;
      errorMessage = strings[48];
    }
    closeResultSet(rs);
    closeStatement(p);
    checkError();
    return id;
  }

  /** After a request to the database, checks for errors.
    * @throws DbException if failed */

  private void checkError() throws DbException {
    if ( lastException != null )
      throw new DbException(errorMessage, lastException);
  }

  /** Clean up when ending with SQL statement execution.
    * @param p the prepared statement to be closed */

  private void closeStatement(PreparedStatement p) {
    if ( p != null ) {
      try {
        p.close();
      }
      catch ( SQLException e ) {
        if ( lastException == null ) {
          lastException = e;
          errorMessage = strings[34];
        }
      }
    }
  }

  /** Clean up when ending with a result-set.
    * @param rs to be closed */

  private void closeResultSet(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        if ( lastException == null ) {
          lastException = e;
          errorMessage = strings[21];
        }
      }
    }
  }

  /* Decoding of the obfuscated string table, read chunk by chunk from two
     encoded blocks with a different key each. */

  private static final String[] strings;

  static {
    String[] s = new String[49];
    int k = 0;
    String data = "";
    int n = ""
      .length();
    char x = '0';
    int p = -1;
    l1: while ( true ) {
      int key = 76;
      p ++;
      String part = data.substring(p, p + x);
      int state = -1;
      while ( true ) {
        String value = dec(key, toChars(part));
        if ( state == 0 ) {
          s[k ++] = value;
          if ( (p += x) >= n )
            break l1;
          x = data.charAt(p);
        }
        else {
          s[k ++] = value;
          if ( (p += x) < n ) {
            x = data.charAt(p);
            continue l1;
          }
          data = "";
          n = ""
            .length();
          x = '\f';
          p = -1;
        }
        key = 118;
        p ++;
        part = data.substring(p, p + x);
        state = 0;
      }
    }
    strings = s;
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if ( cs.length < 2 )
      cs[0] ^= 0x65;
    return cs;
  }

  private static String dec(int key, char[] chars) {
    for ( int i = 0; i < chars.length; i ++ ) {
      int mask;
      switch ( i % 7 ) {
        case 0: mask = 6; break;
        case 1: mask = 1; break;
        case 2: mask = 103; break;
        case 3: mask = 100; break;
        case 4: mask = 126; break;
        case 5: mask = 19; break;
        default: mask = 101; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
