/*
 * Reads and writes numbered records through a JDBC Connection and turns result rows into ASN2
 * objects. Each public method uses the same pattern: clear lastException, run one or more prepared
 * statements whose SQL text and column names come from the static string table through s(), log
 * any SQLException and store it with a message, close resources, then call rethrowPending to throw
 * a DbException. When mode is 1, a write that changed rows also runs a follow-up statement.
 * Several read methods also call ReportActionHelper.getErrorHolder() and return a different result
 * when it gives null.
 */
package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AsnRepository {
  
  /**
   * Must be set through setConnection before any query method runs, since every method calls
   * prepareStatement on it directly.
   */
  private Connection connection;
  /**
   * Static and assigned at the end of the static initializer, after the string table is built.
   */
  private static Logger logger;
  /**
   * Defaults to 0, in which case every mode-dependent follow-up statement is skipped; only the
   * value 1 turns them on.
   */
  private int mode = 0;
  /**
   * The first SQLException of the current call; each public method clears it at the start, and
   * rethrowPending throws it wrapped in a DbException.
   */
  private Exception lastException;
  /**
   * Message paired with lastException; it is set whenever lastException is set, so the message
   * always belongs to the first recorded failure.
   */
  private String errorMessage;
  
  public void setConnection (Connection connection)
  {
    this.connection = connection;
  }
  
  public void setMode (int mode)
  {
    this.mode = mode;
  }
  
  /**
   * Fails with DbException before writing if findById already returns a record for snum; a
   * DbException from findById itself passes straight up.
   */
  public void insert (long snum, String name, String prefix, int padding, int value) throws DbException
  {
    if (findById (snum) != null) {
      throw new DbException (s (53) + snum + s (50));
    }
    
    PreparedStatement stmt = null;
    // Cleared after findById, which resets the same field itself, so only failures from this
    // insert are reported.
    lastException = null;
    String sql = "";
    
    try {
      sql = s (11);
      stmt = connection.prepareStatement (sql);
      stmt.setLong (1, snum);
      stmt.setString (2, name);
      stmt.setString (3, prefix);
      stmt.setInt (4, padding);
      stmt.setInt (5, value);
      
      // The follow-up statement runs only when this insert changed at least one row and mode is 1.
      int rows = stmt.executeUpdate ();
      stmt.close ();
      
      if (rows > 0 && mode == 1) {
        sql = s (99);
        stmt = connection.prepareStatement (sql);
        stmt.executeUpdate ();
        stmt.close ();
      }
    } catch (SQLException ex) {
      logger.fatal (s (81) + sql + s (72) + snum + s (66) + name);
      lastException = ex;
      errorMessage = s (83);
    }
    
    // The statement may already be closed; closing a closed JDBC statement has no effect, and this
    // call still handles the case where executeUpdate threw.
    closeStatement (stmt);
    rethrowPending ();
  }
  
  /**
   * Returns null when no row matches, and insert and update rely on that null to test whether the
   * key exists.
   */
  public ASN2 findById (long snum) throws DbException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    lastException = null;
    ASN2 asn = null;
    String sql = "";
    
    try {
      sql = s (44);
      stmt = connection.prepareStatement (sql);
      stmt.setLong (1, snum);
      rs = stmt.executeQuery ();
      
      if (rs.next ()) {
        String numo = rs.getString (s (94));
        String code = rs.getString (s (9));
        String desc = rs.getString (s (1));
        int length = rs.getInt (s (77));
        int value = rs.getInt (s (0));
        String symbol = rs.getString (s (87));
        
        // The sixth and eighth constructor arguments are blank here because this query reads only
        // six columns; search fills them.
        asn = new ASN2 (snum, numo, code, desc, length, "", value, "", symbol);
      }
    } catch (SQLException ex) {
      logger.fatal (s (84) + sql + s (82) + snum);
      lastException = ex;
      errorMessage = s (23);
    }
    
    closeResultSet (rs);
    closeStatement (stmt);
    rethrowPending ();
    
    return asn;
  }
  
  /**
   * Returns an empty string, not null, when no row matches.
   */
  public String getStringById (long snum) throws DbException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    lastException = null;
    String desc = "";
    String sql = "";
    
    try {
      sql = s (92);
      stmt = connection.prepareStatement (sql);
      stmt.setLong (1, snum);
      rs = stmt.executeQuery ();
      
      if (rs.next ()) {
        desc = rs.getString (s (59));
      }
    } catch (SQLException ex) {
      logger.fatal (s (38) + sql + s (68) + snum);
      lastException = ex;
      errorMessage = s (42);
    }
    
    closeResultSet (rs);
    closeStatement (stmt);
    rethrowPending ();
    
    return desc;
  }
  
  /**
   * Binds newSnum first and the old snum last, so a record can be given a new key; the existence
   * check uses the old key but its error message shows newSnum.
   */
  public void update (long snum, long newSnum, String desc, String name, int pad, int value) throws DbException
  {
    if (findById (snum) == null) {
      throw new DbException (s (22) + newSnum + s (41));
    }
    
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";
    
    try {
      sql = s (30);
      stmt = connection.prepareStatement (sql);
      stmt.setLong (1, newSnum);
      stmt.setString (2, desc);
      stmt.setString (3, name);
      stmt.setInt (4, pad);
      stmt.setInt (5, value);
      stmt.setLong (6, snum);
      
      int rows = stmt.executeUpdate ();
      stmt.close ();
      
      if (rows > 0 && mode == 1) {
        // When the key changed and mode is 1, an extra statement built around the old snum runs
        // before the usual follow-up.
        if (newSnum != snum) {
          sql = s (48) + snum + s (15);
          stmt = connection.prepareStatement (sql);
          stmt.executeUpdate ();
          stmt.close ();
        }
        
        sql = s (99);
        stmt = connection.prepareStatement (sql);
        stmt.executeUpdate ();
        stmt.close ();
      }
    } catch (SQLException ex) {
      logger.fatal (s (52) + sql + s (72) + snum + s (10) + desc);
      lastException = ex;
      errorMessage = s (96);
    }
    
    closeStatement (stmt);
    rethrowPending ();
  }
  
  /**
   * The statement text is table entry 2 with desc appended as is, followed by three bound
   * parameters.
   */
  public void insertRow (String desc, String name, int pad, int value) throws DbException
  {
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";
    
    try {
      sql = s (2) + desc;
      stmt = connection.prepareStatement (sql);
      stmt.setString (1, name);
      stmt.setInt (2, pad);
      stmt.setInt (3, value);
      
      int rows = stmt.executeUpdate ();
      stmt.close ();
      
      if (rows > 0 && mode == 1) {
        sql = s (99);
        stmt = connection.prepareStatement (sql);
        stmt.executeUpdate ();
        stmt.close ();
      }
    } catch (SQLException ex) {
      logger.fatal (s (27) + sql);
      lastException = ex;
      errorMessage = s (98);
    }
    
    closeStatement (stmt);
    rethrowPending ();
  }
  
  /**
   * Unlike insert and update, this does not check whether the key exists; zero deleted rows just
   * skips the follow-up.
   */
  public void delete (long snum) throws DbException
  {
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";
    
    try {
      sql = s (73);
      stmt = connection.prepareStatement (sql);
      stmt.setLong (1, snum);
      
      int rows = stmt.executeUpdate ();
      stmt.close ();
      
      if (rows > 0 && mode == 1) {
        // The follow-up statement is built by placing snum between two table entries, not by
        // binding it.
        sql = s (6) + snum + s (32);
        stmt = connection.prepareStatement (sql);
        stmt.executeUpdate ();
        stmt.close ();
      }
    } catch (SQLException ex) {
      logger.fatal (s (12) + sql + s (72) + snum);
      lastException = ex;
      errorMessage = s (101);
    }
    
    closeStatement (stmt);
    rethrowPending ();
  }
  
  /**
   * The key is appended to the delete statement as text, while the follow-up binds the same key as
   * a parameter.
   */
  public void deleteByKey (String key) throws DbException
  {
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";
    
    try {
      sql = s (45) + key;
      stmt = connection.prepareStatement (sql);
      
      int rows = stmt.executeUpdate ();
      stmt.close ();
      
      if (rows > 0 && mode == 1) {
        sql = s (35);
        stmt = connection.prepareStatement (sql);
        stmt.setString (1, key);
        stmt.executeUpdate ();
        stmt.close ();
      }
    } catch (SQLException ex) {
      logger.fatal (s (36) + sql);
      lastException = ex;
      errorMessage = s (57);
    }
    
    closeStatement (stmt);
    rethrowPending ();
  }
  
  /**
   * Returns every matching row in order unless the error holder is null; then it returns a list
   * with only the first row, or an empty list when nothing matches.
   */
  public ArrayList<ASN2> listByName (String name) throws DbException
  {
    DbException[] cached = ReportActionHelper.getErrorHolder ();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    lastException = null;
    ArrayList<ASN2> out = new ArrayList<ASN2> ();
    String sql = "";
    
    try {
      sql = s (76) + name + s (75);
      // Forward-only, read-only cursor with the configured fetch size, so rows are pulled in
      // batches as the loop advances.
      stmt = connection.prepareStatement (sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      stmt.setFetchSize (DbConfig.fetchSize);
      rs = stmt.executeQuery ();
      
      while (rs.next ()) {
        long snum = rs.getLong (s (97));
        String numo = rs.getString (s (86));
        String desc = rs.getString (s (59));
        String code = rs.getString (s (95));
        int length = rs.getInt (s (90));
        int value = rs.getInt (s (18));
        String symbol = rs.getString (s (56));
        
        // The third and fourth arguments here are in a different order from the call in findById;
        // both orders come from the column entries read just above.
        ASN2 asn = new ASN2 (snum, numo, desc, code, length, "", value, "", symbol);
        
        out.add (asn);
        if (cached == null) {
          return out;
        }
      }
    } catch (SQLException ex) {
      logger.fatal (s (47) + sql);
      lastException = ex;
      errorMessage = s (65);
    }
    
    closeResultSet (rs);
    closeStatement (stmt);
    rethrowPending ();
    
    return out;
  }
  
  /**
   * Builds one query from the where and orderBy text plus an optional paging clause, and maps all
   * nine columns, including the two that findById leaves blank.
   */
  public ArrayList<ASN2> search (String where, String orderBy, String sortOrder, long offset, long pageSize) throws DbException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    DbException[] cached = ReportActionHelper.getErrorHolder ();
    lastException = null;
    ArrayList<ASN2> out = new ArrayList<ASN2> ();
    String sql = "";
    
    try {
      String filter = "";
      // A pageSize of 0 or less leaves out the paging clause, so all matching rows are returned;
      // for example offset 40 and pageSize 20 add a clause with those two numbers.
      if (pageSize > 0) {
        filter = s (20) + offset + s (89) + pageSize;
      }
      
      // Any sortOrder other than a case-insensitive desc gives asc; for example DESC gives desc,
      // while null or an empty string gives asc.
      sql = s (55) + where + s (26) + orderBy + " " + ("desc".equalsIgnoreCase (sortOrder) ? "desc" : "asc") + " " + filter;
      stmt = connection.prepareStatement (sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      stmt.setFetchSize (DbConfig.fetchSize);
      rs = stmt.executeQuery ();
      
      while (rs.next ()) {
        long snum = rs.getLong (s (100));
        String numo = rs.getString (s (86));
        String desc2 = rs.getString (s (59));
        String code = rs.getString (s (95));
        int length = rs.getInt (s (90));
        String pdusize = rs.getString (s (16));
        int value = rs.getInt (s (18));
        String start = rs.getString (s (13));
        String symbol = rs.getString (s (56));
        
        ASN2 asn = new ASN2 (snum, numo, desc2, code, length, pdusize, value, start, symbol);
        
        out.add (asn);
        if (cached == null) {
          return out;
        }
      }
    } catch (SQLException ex) {
      logger.fatal (s (24) + sql);
      lastException = ex;
      errorMessage = s (34);
    }
    
    closeResultSet (rs);
    closeStatement (stmt);
    rethrowPending ();
    
    return out;
  }
  
  /**
   * Returns 0 when the query gives no row.
   */
  public long countByName (String name) throws DbException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    lastException = null;
    long num = 0;
    String sql = "";
    
    try {
      sql = s (31) + name + s (61);
      stmt = connection.prepareStatement (sql);
      rs = stmt.executeQuery ();
      
      if (rs.next ()) {
        num = rs.getLong (s (49));
      }
    } catch (SQLException ex) {
      logger.fatal (s (91) + sql);
      lastException = ex;
      errorMessage = s (93);
    }
    
    closeResultSet (rs);
    closeStatement (stmt);
    rethrowPending ();
    
    return num;
  }
  
  /**
   * Runs three statements in a fixed order and stops at the first failure, so the logged sql names
   * the statement that failed.
   */
  public void deleteAll () throws DbException
  {
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";
    
    try {
      sql = s (60);
      stmt = connection.prepareStatement (sql);
      stmt.executeUpdate ();
      closeStatement (stmt);
      
      sql = s (70);
      stmt = connection.prepareStatement (sql);
      stmt.executeUpdate ();
      closeStatement (stmt);
      
      sql = s (39);
      stmt = connection.prepareStatement (sql);
      stmt.executeUpdate ();
      closeStatement (stmt);
    } catch (SQLException ex) {
      logger.fatal (s (80) + sql);
      lastException = ex;
      errorMessage = s (79);
    }
    
    rethrowPending ();
  }
  
  /**
   * Same three-step shape as deleteAll but with different table entries; a failure stops the
   * remaining steps.
   */
  public void truncateAll () throws DbException
  {
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";
    
    try {
      sql = s (19);
      stmt = connection.prepareStatement (sql);
      stmt.executeUpdate ();
      closeStatement (stmt);
      
      sql = s (58);
      stmt = connection.prepareStatement (sql);
      stmt.executeUpdate ();
      closeStatement (stmt);
      
      sql = s (51);
      stmt = connection.prepareStatement (sql);
      stmt.executeUpdate ();
      closeStatement (stmt);
    } catch (SQLException ex) {
      logger.fatal (s (62) + sql);
      lastException = ex;
      errorMessage = s (54);
    }
    
    rethrowPending ();
  }
  
  /**
   * Runs four statements in order; the first, second and fourth each run a follow-up when they
   * changed rows and mode is 1, while the third always runs alone.
   */
  public void purgeOrphans () throws DbException
  {
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";

    try {
      sql = s (63);
      stmt = connection.prepareStatement (sql);
      // rows is reused for each step, so each follow-up check sees only the count from the
      // statement just before it.
      int rows = stmt.executeUpdate ();
      closeStatement (stmt);
      if (rows > 0 && mode == 1) {
        sql = s (46);
        stmt = connection.prepareStatement (sql);
        stmt.executeUpdate ();
        stmt.close ();
      }

      sql = s (69);
      stmt = connection.prepareStatement (sql);
      rows = stmt.executeUpdate ();
      closeStatement (stmt);
      if (rows > 0 && mode == 1) {
        sql = s (25);
        stmt = connection.prepareStatement (sql);
        stmt.executeUpdate ();
        stmt.close ();
      }

      sql = s (7);
      stmt = connection.prepareStatement (sql);
      stmt.executeUpdate ();
      closeStatement (stmt);

      sql = s (67);
      stmt = connection.prepareStatement (sql);
      rows = stmt.executeUpdate ();
      closeStatement (stmt);
      if (rows > 0 && mode == 1) {
        sql = s (14);
        stmt = connection.prepareStatement (sql);
        stmt.executeUpdate ();
        stmt.close ();
      }
    } catch (SQLException ex) {
      logger.fatal (s (17) + sql);
      lastException = ex;
      errorMessage = s (78);
    }

    rethrowPending ();
  }
  
  /**
   * Returns the stored number for name if a row exists; otherwise it picks a number, inserts it
   * with name, and returns it.
   */
  public int getOrCreateId (int snum, String name) throws DbException
  {
    PreparedStatement stmt = null;
    DbException[] cached = ReportActionHelper.getErrorHolder ();
    ResultSet rs = null;
    lastException = null;
    String sql = "";
    int out = 101;
    
    try {
      sql = s (21) + "?" + "";
      stmt = connection.prepareStatement (sql);
      stmt.setString (1, name);
      rs = stmt.executeQuery ();
      
      if (rs.next ()) {
        out = rs.getInt (s (90));
        
        closeResultSet (rs);
        closeStatement (stmt);
        // Closing the result set or statement can record an error, so this call still throws on
        // the early-return path.
        rethrowPending ();
        
        return out;
      }
      
      closeResultSet (rs);
      closeStatement (stmt);
      
      // A snum of 0 asks the code to derive the number from a second query; any other snum is used
      // as given.
      if (snum == 0) {
        sql = s (71);
        stmt = connection.prepareStatement (sql);
        rs = stmt.executeQuery ();
        
        if (rs.next ()) {
          int df = rs.getInt (s (49));
          // With a count of 3 and a stored value of 41, out becomes 42; a count of 0, or no row at
          // all, leaves 101.
          if (df > 0) {
            out = rs.getInt (s (90)) + 1;
            if (cached == null) {
              out = 101;
            }
          } else {
            out = 101;
          }
        }
        
        closeResultSet (rs);
        closeStatement (stmt);
        // When the holder is null, out ends as snum, which is 0 on this path, and that 0 is what
        // gets inserted.
        if (cached == null) {
          out = snum;
        }
      } else {
        out = snum;
      }
      
      sql = s (88);
      stmt = connection.prepareStatement (sql);
      stmt.setInt (1, out);
      stmt.setString (2, name);
      stmt.executeUpdate ();
    } catch (SQLException ex) {
      logger.fatal (s (74) + sql);
      lastException = ex;
      errorMessage = s (85);
    }
    
    closeStatement (stmt);
    rethrowPending ();
    
    return out;
  }
  
  /**
   * Same flow as getOrCreateId but with its own lookup, count and insert entries; for example, a
   * count above zero and a stored value of 7 give 8 when the holder is non-null.
   */
  public int getOrCreateNumber (int snum, String name) throws DbException
  {
    PreparedStatement stmt = null;
    DbException[] cached = ReportActionHelper.getErrorHolder ();
    ResultSet rs = null;
    lastException = null;
    String sql = "";
    int out = 101;
    
    try {
      sql = s (3) + "?" + "";
      stmt = connection.prepareStatement (sql);
      stmt.setString (1, name);
      rs = stmt.executeQuery ();
      
      if (rs.next ()) {
        out = rs.getInt (s (18));
        
        closeResultSet (rs);
        closeStatement (stmt);
        rethrowPending ();
        
        return out;
      }
      
      closeResultSet (rs);
      closeStatement (stmt);
      
      if (snum == 0) {
        sql = s (29);
        stmt = connection.prepareStatement (sql);
        rs = stmt.executeQuery ();
        
        if (rs.next ()) {
          int df = rs.getInt (s (40));
          if (df > 0) {
            out = rs.getInt (s (18)) + 1;
            if (cached == null) {
              out = 101;
            }
          } else {
            out = 101;
          }
        }
        
        closeResultSet (rs);
        closeStatement (stmt);
        if (cached == null) {
          out = snum;
        }
      } else {
        out = snum;
      }
      
      sql = s (43);
      stmt = connection.prepareStatement (sql);
      stmt.setInt (1, out);
      stmt.setString (2, name);
      stmt.executeUpdate ();
    } catch (SQLException ex) {
      logger.fatal (s (5) + sql);
      lastException = ex;
      errorMessage = s (64);
    }
    
    closeStatement (stmt);
    rethrowPending ();
    
    return out;
  }
  
  /**
   * Inserts one row from the four bound values and does nothing else; there is no mode-dependent
   * follow-up.
   */
  public void saveEntry (long assetId, String analysis, int serviceId, int referenceId) throws DbException
  {
    PreparedStatement stmt = null;
    lastException = null;
    String sql = "";
    
    try {
      sql = s (4);
      stmt = connection.prepareStatement (sql);
      stmt.setLong (1, assetId);
      stmt.setString (2, analysis);
      stmt.setInt (3, serviceId);
      stmt.setInt (4, referenceId);
      stmt.executeUpdate ();
    } catch (SQLException ex) {
      logger.fatal (s (28) + sql);
      lastException = ex;
      errorMessage = s (8);
    }
    
    closeStatement (stmt);
    rethrowPending ();
  }
  
  /**
   * Every public method calls this last, after closing its resources, so a failure is thrown only
   * once cleanup has been tried.
   */
  private void rethrowPending () throws DbException
  {
    if (lastException != null) {
      throw new DbException (errorMessage, lastException);
    }
  }
  
  /**
   * A close failure is recorded only if nothing failed earlier, so the original SQL error is kept
   * as the cause.
   */
  private void closeStatement (PreparedStatement stmt)
  {
    if (stmt != null) {
      try {
        stmt.close ();
      } catch (SQLException ex) {
        if (lastException == null) {
          lastException = ex;
          errorMessage = s (33);
        }
      }
    }
  }
  
  /**
   * Same first-error-wins rule as closeStatement, with its own message.
   */
  private void closeResultSet (ResultSet rs)
  {
    if (rs != null) {
      try {
        rs.close ();
      } catch (SQLException ex) {
        if (lastException == null) {
          lastException = ex;
          errorMessage = s (37);
        }
      }
    }
  }
  
  /**
   * Holds 102 entries, filled once by the static initializer and read only through s().
   */
  private static final String[] strings;
  
  /**
   * For a one-character key, the first character is XORed with '4' before decode; longer keys are
   * returned unchanged as a fresh char array.
   */
  private static char[] prepareKey (String key)
  {
    char[] b = key.toCharArray ();
    if (b.length < 2) {
      b[0] ^= '4';
    }
    return b;
  }
  
  /**
   * XORs each character in place with offset combined with one of seven masks chosen by index mod
   * 7; for example, index 8 gives 8 % 7 = 1 and uses mask 83. The result is interned.
   */
  private static String decode (int offset, char[] b)
  {
    for (int i = 0, len = b.length; i < len; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 127;
          break;
        case 1:
          mask = 83;
          break;
        case 2:
          mask = 29;
          break;
        case 3:
          mask = 65;
          break;
        case 4:
          mask = 17;
          break;
        case 5:
          mask = 63;
          break;
        default:
          mask = 52;
          break;
      }
      b[i] ^= offset ^ mask;
    }
    return new String (b).intern ();
  }
  
  // Decodes the string table: length-prefixed segments from two data blocks.
  static {
    String data = "";
    String[] newStrings = new String[102];
    int strIdx = 0;
    int len = data.length ();
    // The first segment length is 12; after that, each length is read from the character just
    // before its segment.
    int chunk = '\f';
    int pos = -1;
    outer:
    while (true) {
      // The first data block is decoded with offset 0x28, and the second block with offset 12.
      int offset = 0x28;
      pos++;
      String segment = data.substring (pos, pos + chunk);
      int branch = -1;
      while (true) {
        String decoded = decode (offset, prepareKey (segment));
        switch (branch) {
          case 0:
            newStrings[strIdx++] = decoded;
            if ((pos += chunk) < len) {
              chunk = data.charAt (pos);
              break;
            }
            // Reaching the end of the second block stops the whole loop.
            break outer;
          default:
            newStrings[strIdx++] = decoded;
            if ((pos += chunk) < len) {
              chunk = data.charAt (pos);
              // Continuing the outer loop resets the offset and moves pos past the length
              // character to the next segment.
              continue outer;
            }
            // At the end of the first block, the code switches to the second block, whose first
            // segment has length 8, and marks the branch as 0 for the remaining segments.
            data = "";
            len = data.length ();
            chunk = 8;
            pos = -1;
            break;
        }
        offset = 12;
        pos++;
        segment = data.substring (pos, pos + chunk);
        branch = 0;
      }
    }
    strings = newStrings;
    // Assigned after the table is built, so nothing in the initializer can log.
    logger = LogManager.getLogger (AsnRepository.class.getName ());
  }
  
  /**
   * Plain array lookup; any id outside 0 to 101 throws ArrayIndexOutOfBoundsException.
   */
  private static String s (int id)
  {
    return strings[id];
  }
}
