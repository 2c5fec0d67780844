/*
 * Reads and writes page rows over a JDBC connection, turning each row into a ServiceEntry, a
 * single name or an id. Each public method follows one pattern: clear lastErr, run a prepared
 * statement, record any SQLException in lastErr and lastErrTxt, close the result set and
 * statement, then call throwIfError so that a recorded failure surfaces as a DbException. SQL
 * text, column names and messages all come from STRINGS, which the static initializer fills by
 * decoding packed text before any method runs. setConnection must be called before any query, and
 * insertPage and updatePage each run findPage before writing.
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

public class PageDao2 {
   /**
    * Set by setConnection; if it is still null, prepareStatement throws a NullPointerException,
    * which the SQLException handlers do not catch.
    */
   private Connection conn;
   private static Logger logger;
   /**
    * Error slot shared by every method on this instance: each call resets it at the start and
    * throwIfError reads it at the end, so one call's failure is not reported by the next.
    */
   private Exception lastErr;
   private String lastErrTxt;
   /**
    * Filled once by the static initializer; each method reads its SQL, column names and messages
    * from fixed positions in this table.
    */
   private static final String[] STRINGS;

   public void setConnection(Connection conn) {
      this.conn = conn;
   }

   public void insertPage(int id, String name, String sType) throws DbException {
      // An existing row for id makes insertPage throw a DbException before any insert runs; the
      // lookup itself can also throw if its query fails.
      if (this.findPage(id) != null) {
         throw new DbException(STRINGS[14] + id + STRINGS[6]);
      } else {
         PreparedStatement stmt = null;
         this.lastErr = null;
         String sql = "";

         try {
            sql = STRINGS[0];
            stmt = this.conn.prepareStatement(sql);
            stmt.setInt(1, id);
            stmt.setString(2, name);
            stmt.setString(3, sType);
            stmt.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(STRINGS[18] + sql + STRINGS[38] + id + STRINGS[11] + name);
            this.lastErr = e;
            this.lastErrTxt = STRINGS[24];
         }

         // The statement is closed before throwIfError, so it is released even when executeUpdate
         // failed.
         this.closeStatement(stmt);
         this.throwIfError();
      }
   }

   /**
    * Returns null when no row matches; the entry is built from the id passed in, not one read from
    * the row.
    */
   public ServiceEntry findPage(int id) throws DbException {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      this.lastErr = null;
      ServiceEntry entry = null;
      String sql = "";

      try {
         sql = STRINGS[22];
         stmt = this.conn.prepareStatement(sql);
         stmt.setInt(1, id);
         rs = stmt.executeQuery();
         if (rs.next()) {
            String name = rs.getString(STRINGS[32]);
            String desc = rs.getString(STRINGS[29]);
            entry = new ServiceEntry(id, name, desc);
         }
      } catch (SQLException e) {
         logger.fatal(STRINGS[10] + sql + STRINGS[38] + id);
         this.lastErr = e;
         this.lastErrTxt = STRINGS[12];
      }

      // The result set is closed before its statement; a close failure is recorded only if the
      // query itself did not fail.
      this.closeResultSet(rs);
      this.closeStatement(stmt);
      this.throwIfError();
      return entry;
   }

   public String getPageName(int id) throws DbException {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      this.lastErr = null;
      // Returned as an empty string when no row matches id.
      String pageName = "";
      String sql = "";

      try {
         sql = STRINGS[8];
         stmt = this.conn.prepareStatement(sql);
         stmt.setInt(1, id);
         rs = stmt.executeQuery();
         if (rs.next()) {
            pageName = rs.getString(STRINGS[13]);
         }
      } catch (SQLException e) {
         logger.fatal(STRINGS[23] + sql + STRINGS[31] + id);
         this.lastErr = e;
         this.lastErrTxt = STRINGS[9];
      }

      this.closeResultSet(rs);
      this.closeStatement(stmt);
      this.throwIfError();
      return pageName;
   }

   public int getIdByName(String name) throws DbException {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      this.lastErr = null;
      // Returned as 0 when no row has this name; if several rows match, only the first row
      // returned is used.
      int id = 0;
      String sql = "";

      try {
         sql = STRINGS[17];
         stmt = this.conn.prepareStatement(sql);
         stmt.setString(1, name);
         rs = stmt.executeQuery();
         if (rs.next()) {
            id = rs.getInt(STRINGS[33]);
         }
      } catch (SQLException e) {
         logger.fatal(STRINGS[1] + sql + STRINGS[25] + name);
         this.lastErr = e;
         this.lastErrTxt = STRINGS[20];
      }

      this.closeResultSet(rs);
      this.closeStatement(stmt);
      this.throwIfError();
      return id;
   }

   /**
    * Requires an existing row for id; newId, name and sType are bound as parameters 1 to 3 and the
    * current id as parameter 4.
    */
   public void updatePage(int id, int newId, String name, String sType) throws DbException {
      if (this.findPage(id) == null) {
         throw new DbException(STRINGS[4] + id + STRINGS[28]);
      } else {
         PreparedStatement stmt = null;
         this.lastErr = null;
         String sql = "";

         try {
            sql = STRINGS[40];
            stmt = this.conn.prepareStatement(sql);
            stmt.setInt(1, newId);
            stmt.setString(2, name);
            stmt.setString(3, sType);
            stmt.setInt(4, id);
            stmt.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(STRINGS[39] + sql + STRINGS[38] + newId + STRINGS[11] + name);
            this.lastErr = e;
            this.lastErrTxt = STRINGS[3];
         }

         this.closeStatement(stmt);
         this.throwIfError();
      }
   }

   /**
    * Unlike updatePage, this makes no existence check before running the delete.
    */
   public void deletePage(int id) throws DbException {
      PreparedStatement stmt = null;
      this.lastErr = null;
      String sql = "";

      try {
         sql = STRINGS[7];
         stmt = this.conn.prepareStatement(sql);
         stmt.setInt(1, id);
         stmt.executeUpdate();
      } catch (SQLException e) {
         logger.fatal(STRINGS[21] + sql + STRINGS[38] + id);
         this.lastErr = e;
         this.lastErrTxt = STRINGS[34];
      }

      this.closeStatement(stmt);
      this.throwIfError();
   }

   public ArrayList findAllPages() throws DbException {
      PreparedStatement stmt = null;
      boolean debugOff = FlowRecord2.isDebugOff();
      ResultSet rs = null;
      this.lastErr = null;
      ArrayList list = new ArrayList();
      String sql = "";

      try {
         sql = STRINGS[19];
         // Forward-only, read-only cursor, since the rows are read once in order.
         stmt = this.conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         rs = stmt.executeQuery();

         while (rs.next()) {
            int id = rs.getInt(STRINGS[2]);
            String name = rs.getString(STRINGS[32]);
            String desc = rs.getString(STRINGS[35]);
            ServiceEntry entry = new ServiceEntry(id, name, desc);
            list.add(entry);
            if (debugOff) {
               return list;
            }

            if (debugOff) {
               break;
            }
         }
      } catch (SQLException e) {
         logger.fatal(STRINGS[15] + sql);
         this.lastErr = e;
         this.lastErrTxt = STRINGS[36];
      }

      this.closeResultSet(rs);
      this.closeStatement(stmt);
      this.throwIfError();
      return list;
   }

   public ArrayList<ServiceEntry> searchPages(String condition, String orderBy, String direction) throws DbException {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      boolean debugEnabled = FlowRecord2.isDebugEnabled();
      this.lastErr = null;
      ArrayList<ServiceEntry> list = new ArrayList<>();
      String sql = "";

      try {
         StringBuilder builder = new StringBuilder();
         // condition and orderBy are placed into the SQL text as given, so callers pass SQL
         // fragments; direction is reduced to two values, e.g. "DESC" gives desc while "up" or
         // null gives asc, because equalsIgnoreCase returns false for null.
         sql = builder.append(STRINGS[30]).append(condition).append(STRINGS[27]).append(orderBy).append(" ").append("desc".equalsIgnoreCase(direction) ? "desc" : "asc").toString();
         stmt = this.conn.prepareStatement(sql);
         rs = stmt.executeQuery();

         while (rs.next()) {
            int id = rs.getInt(STRINGS[33]);
            String pageName = rs.getString(STRINGS[32]);
            String desc = rs.getString(STRINGS[29]);
            ServiceEntry entry = new ServiceEntry(id, pageName, desc);
            list.add(entry);
            if (!debugEnabled) {
               return list;
            }

            if (!debugEnabled) {
               break;
            }
         }
      } catch (SQLException e) {
         logger.fatal(STRINGS[37] + sql);
         this.lastErr = e;
         this.lastErrTxt = STRINGS[5];
      }

      this.closeResultSet(rs);
      this.closeStatement(stmt);
      this.throwIfError();
      return list;
   }

   /**
    * Wraps the recorded SQLException in a DbException with its message text; does nothing when the
    * call recorded no error.
    */
   private void throwIfError() throws DbException {
      if (this.lastErr != null) {
         throw new DbException(this.lastErrTxt, this.lastErr);
      }
   }

   /**
    * Keeps the first error: a close failure is recorded only when nothing failed earlier, so
    * throwIfError reports the original cause.
    */
   private void closeStatement(PreparedStatement stmt) {
      if (stmt != null) {
         try {
            stmt.close();
         } catch (SQLException e) {
            if (this.lastErr == null) {
               this.lastErr = e;
               this.lastErrTxt = STRINGS[16];
            }
         }
      }

   }

   /**
    * Same first-error rule as closeStatement, with its own message text.
    */
   private void closeResultSet(ResultSet rs) {
      if (rs != null) {
         try {
            rs.close();
         } catch (SQLException e) {
            if (this.lastErr == null) {
               this.lastErr = e;
               this.lastErrTxt = STRINGS[26];
            }
         }
      }

   }

   /**
    * Only a one-char chunk is changed here: because + binds tighter than ^, its char is XORed with
    * 22. Longer chunks pass through unchanged to decrypt.
    */
   private static char[] toXorChars(String chunk) {
      char[] chars = chunk.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 11 + 11);
      }

      return chars;
   }

   // XORs each char with the key and a constant chosen by its position
   private static String decrypt(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char ch = chars[index];
         switch(index % 7) {
         case 0:
            ch = (char)(ch ^ (key ^ 10));
            break;
         case 1:
            ch = (char)(ch ^ (key ^ 29));
            break;
         case 2:
            ch = (char)(ch ^ (key ^ 38));
            break;
         case 3:
            ch = (char)(ch ^ (key ^ 25));
            break;
         case 4:
            ch = (char)(ch ^ (key ^ 58));
            break;
         case 5:
            ch = (char)(ch ^ (key ^ 26));
            break;
         default:
            ch = (char)(ch ^ (key ^ 22));
         }

         chars[index] = ch;
      }

      // Interned so that equal decoded strings share one instance.
      return (new String(chars)).intern();
   }

   // Decodes the packed string table, then sets up the logger
   static {
      // Decodes two packed texts chunk by chunk into this array, using key 111 for the first and
      // 99 for the second.
      String[] decoded = new String[41];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = 'S';
      int offset = -1;
      outer:
      while (true) {
         int key = 111;
         offset++;
         // Each chunk is chunkLength chars starting at offset; the char right after it gives the
         // next chunk's length.
         String chunk = packed.substring(offset, offset + chunkLength);
         int phase = -1;
         while (true) {
            String value = decrypt(key, toXorChars(chunk));
            // Phase -1 means the first text is being read, phase 0 the second; both store into the
            // next free slot of decoded.
            switch (phase) {
            case 0:
               decoded[count++] = value;
               if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  break;
               }
               // STRINGS and logger are assigned only after every chunk of both texts has been
               // decoded.
               STRINGS = decoded;
               logger = LogManager.getLogger(PageDao2.class.getName());
               break outer;
            default:
               decoded[count++] = value;
               if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  continue outer;
               }
               // When the first text runs out, the loop switches to the second text and sets its
               // first chunk length here; then the code below continues with key 99.
               packed = "";
               packedLength = "".length();
               chunkLength = '\u0018';
               offset = -1;
               break;
            }
            key = 99;
            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
            phase = 0;
         }
      }
   }
}
