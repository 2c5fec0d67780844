/*
 * Data access over a JDBC connection for typed item records: it inserts, looks up by id or name,
 * updates, deletes, lists, searches and counts rows, turning each row into a TypedItemRecord.
 * Every public method follows one pattern: clear lastException, run its statements, catch any
 * SQLException into lastException and errorMessage, close the result set and statement, then call
 * checkError, which rethrows the stored failure as a DbException. setConnection must be called
 * before any query, and setTransactional decides whether writes that changed rows run an extra
 * follow-up statement. Statement texts and messages come from the static strings table, which a
 * static initializer fills before any instance exists.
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

public class ItemDao
{

   // Connection instance:
   private Connection connection;
   /**
    * Static and assigned at the end of the static initializer, after the strings table is built.
    */
   private static Logger logger;
   /**
    * Only the value 1 enables the follow-up statement after a write that changed at least one row;
    * the default 0 and any other value skip it.
    */
   private int         transactional = 0;
   /**
    * Message paired with lastException; checkError uses it as the DbException text.
    */
   private String      errorMessage;
   /**
    * First failure of the current call. Each public method resets it, and the close helpers keep
    * an earlier failure rather than overwrite it. Because it is instance state, calls that overlap
    * on one instance share it.
    */
   private Exception   lastException;

   /**
    *
    * @param connection
    */
   public void setConnection (Connection connection) {
      // Not checked for null; with no connection set, the first prepareStatement throws
      // NullPointerException, which the SQLException handlers do not catch.
      this.connection = connection;
   }

   /**
    *
    * @param transactional
    */
   public void setTransactional (int transactional) {
      this.transactional = transactional;
   }

   /**
    *
    * @param id
    * @param type
    * @param name
    * @throws DbException
    */
   public void save (int id, String name, byte type) throws DbException {
      PreparedStatement pStmt = null;

      // Existence check runs first, so an id already present throws before anything is written.
      // findById may itself throw DbException.
      if (findById (id) != null) {
         throw new DbException (strings[11] + id + strings[33]);
      }

      // Reset after findById, which uses the same fields.
      lastException = null;
      String work = "";

      try {
         work = strings[51];

         pStmt = connection.prepareStatement (work);
         pStmt.setInt (1, id);
         pStmt.setString (2, name);
         pStmt.setByte (3, type);
         // Fourth parameter joins id, a separator from the table and name; for id 7 and name
         // "bolt" it is "7" + strings[48] + "bolt".
         pStmt.setString (4, "" + id + strings[48] + name);

         int rows = pStmt.executeUpdate ();
         // Closed here so pStmt can be reused for the follow-up; the final closeStatement then
         // closes whichever statement pStmt last held, and JDBC treats closing an already closed
         // statement as a no-op.
         pStmt.close ();

         if (rows > 0 && transactional == 1) {
            work = strings[13];
            pStmt = connection.prepareStatement (work);
            pStmt.executeUpdate ();
            pStmt.close ();
         }

      }
      catch (SQLException ex) {
         // work holds the text of whichever statement was running, so the log shows whether the
         // insert or the follow-up failed.
         logger.fatal (strings[53] + work + strings[3] + id + strings[6] + name);

         lastException = ex;
         errorMessage = strings[18];
      }

      // Close before checkError so the statement is released even when the method is about to
      // throw.
      closeStatement (pStmt);
      checkError ();
   }

   /**
    *
    * @param key
    * @return
    * @throws DbException
    */
   public TypedItemRecord findById (int key) throws DbException {
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      lastException = null;

      TypedItemRecord item = null;
      String work = "";

      try {
         work = strings[28];

         pStmt = connection.prepareStatement (work);
         pStmt.setInt (1, key);

         rs = pStmt.executeQuery ();
         // Only the first row is read; with no match item stays null, which save and update use as
         // the existence test.
         if (rs.next ()) {
            String name = rs.getString (strings[29]);
            byte type = rs.getByte (strings[31]);
            String create = rs.getString (strings[37]);
            String modify = rs.getString (strings[34]);

            item = new TypedItemRecord (key, name, type, create, modify);
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[49] + work + strings[0] + key);

         lastException = ex;
         errorMessage = strings[16];
      }

      closeResultSet (rs);
      closeStatement (pStmt);
      checkError ();

      return item;
   }

   /**
    *
    * @param key
    * @return
    * @throws DbException
    */
   public TypedItemRecord findByName (String key) throws DbException {
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      lastException = null;

      TypedItemRecord item = null;
      String work = "";

      try {
         work = strings[52];

         pStmt = connection.prepareStatement (work);
         pStmt.setString (1, key);

         rs = pStmt.executeQuery ();
         if (rs.next ()) {
            int id = rs.getInt (strings[26]);
            String name = rs.getString (strings[29]);
            byte type = rs.getByte (strings[31]);
            String modify = rs.getString (strings[34]);

            item = new TypedItemRecord (id, name, type, key, modify);
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[20] + work + strings[60] + key);

         lastException = ex;
         errorMessage = strings[2];
      }

      closeResultSet (rs);
      closeStatement (pStmt);
      checkError ();

      return item;
   }

   /**
    *
    * @param key
    * @return
    * @throws DbException
    */
   public String getNameById (int key) throws DbException {
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      lastException = null;

      // Starts as an empty string, so a missing id returns "" rather than null.
      String nameValue = "";
      String work = "";

      try {
         work = strings[27];

         pStmt = connection.prepareStatement (work);
         pStmt.setInt (1, key);

         rs = pStmt.executeQuery ();
         if (rs.next ()) {
            nameValue = rs.getString (strings[41]);
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[9] + work + strings[0] + key);

         lastException = ex;
         errorMessage = strings[42];
      }

      closeResultSet (rs);
      closeStatement (pStmt);
      checkError ();

      return nameValue;
   }

   /**
    *
    * @param key
    * @return
    * @throws DbException
    */
   public int findIdByName (String key) throws DbException {
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      lastException = null;

      // Stays 0 when no row matches, so a result of 0 also means the name was not found.
      int itemId = 0;
      String work = "";

      try {
         work = strings[63];

         pStmt = connection.prepareStatement (work);
         pStmt.setString (1, key);

         rs = pStmt.executeQuery ();
         if (rs.next ()) {
            itemId = rs.getInt (strings[64]);
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[8] + work + strings[58] + key);

         lastException = ex;
         errorMessage = strings[57];
      }

      closeResultSet (rs);
      closeStatement (pStmt);
      checkError ();

      return itemId;
   }

   /**
    *
    * @param id
    * @param name
    * @throws DbException
    */
   public void update (int id, String name) throws DbException {
      PreparedStatement pStmt = null;

      // The reverse of save: an id that is absent throws before any write.
      if (findById (id) == null) {
         throw new DbException (strings[12] + id + strings[65]);
      }

      lastException = null;
      String work = "";

      try {
         work = strings[54];

         pStmt = connection.prepareStatement (work);
         pStmt.setString (1, name);
         // Same composite form as in save, but with strings[43] as the separator.
         pStmt.setString (2, "" + id + strings[43] + name);
         pStmt.setInt (3, id);

         int rows = pStmt.executeUpdate ();

         pStmt.close ();

         if (rows > 0 && transactional == 1) {
            work = strings[19];
            pStmt = connection.prepareStatement (work);
            pStmt.executeUpdate ();
            pStmt.close ();
         }

         // Second update with the same three parameters; it runs only if the first update and its
         // follow-up did not throw, and this method does not undo the first one if it does throw.
         work = strings[17];

         pStmt = connection.prepareStatement (work);
         pStmt.setString (1, name);
         pStmt.setString (2, "" + id + strings[43] + name);
         pStmt.setInt (3, id);

         rows = pStmt.executeUpdate ();

         pStmt.close ();

         if (rows > 0 && transactional == 1) {
            work = strings[1];
            pStmt = connection.prepareStatement (work);
            pStmt.executeUpdate ();
            pStmt.close ();
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[40] + work + strings[0] + id + strings[58]
               + name);

         lastException = ex;
         errorMessage = strings[21];
      }

      closeStatement (pStmt);
      checkError ();

   }

   /**
    *
    * @param key
    * @throws DbException
    */
   public void delete (int key) throws DbException {
      PreparedStatement pStmt = null;
      lastException = null;
      String work = "";

      try {
         work = strings[38];

         pStmt = connection.prepareStatement (work);
         pStmt.setInt (1, key);

         int rows = pStmt.executeUpdate ();
         pStmt.close ();

         if (rows > 0 && transactional == 1) {
            // The follow-up text is built by concatenating key, and no parameters are bound on it.
            work = strings[5] + key + strings[14];
            pStmt = connection.prepareStatement (work);
            pStmt.executeUpdate ();
            pStmt.close ();
         }

         // Second delete for the same key, with its own follow-up built the same way.
         work = strings[32];

         pStmt = connection.prepareStatement (work);
         pStmt.setInt (1, key);

         rows = pStmt.executeUpdate ();
         pStmt.close ();

         if (rows > 0 && transactional == 1) {
            work = strings[22] + key + strings[47];
            pStmt = connection.prepareStatement (work);
            pStmt.executeUpdate ();
            pStmt.close ();
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[56] + work + strings[0] + key);

         lastException = ex;
         errorMessage = strings[10];
      }

      closeStatement (pStmt);
      checkError ();
   }

   /**
    *
    * @return
    * @throws DbException
    */
   public ArrayList<TypedItemRecord> findAll () throws DbException {
      DbException[] flags = ReportActionHelper.getErrorHolder ();
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      lastException = null;

      ArrayList<TypedItemRecord> results = new ArrayList<TypedItemRecord> ();
      String work = "";

      try {
         work = strings[59];

         // Forward-only, read-only cursor with a fetch size from DbConfig, which the driver takes
         // as a hint for how many rows to fetch per round trip.
         pStmt = connection.prepareStatement (work,
            ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY);

         pStmt.setFetchSize (DbConfig.fetchSize);

         rs = pStmt.executeQuery ();
         while (rs.next ()) {
            int id = rs.getInt (strings[26]);
            String name = rs.getString (strings[29]);
            byte type = rs.getByte (strings[36]);
            String create = rs.getString (strings[7]);
            String modify = rs.getString (strings[46]);

            TypedItemRecord saved = new TypedItemRecord (id, name, type,
               create, modify);

            results.add (saved);
            if (flags == null) {
               return results;
            }
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[30] + work);

         lastException = ex;
         errorMessage = strings[44];
      }

      closeResultSet (rs);
      closeStatement (pStmt);
      checkError ();

      return results;
   }

   /**
    *
    * @param where
    * @param orderBy
    * @param sortOrder
    * @param start
    * @param finish
    * @return
    * @throws DbException
    */
   public ArrayList<TypedItemRecord> search (String where, String orderBy, String sortOrder,
      int start, int finish) throws DbException {
      DbException[] flags = ReportActionHelper.getErrorHolder ();
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      lastException = null;

      ArrayList<TypedItemRecord> results = new ArrayList<TypedItemRecord> ();
      String work = "";

      try {
         String limitPart = "";
         // A limit clause is added only when finish is positive; for start 20 and finish 10 it is
         // strings[24] + "20" + strings[45] + "10". When finish is 0 or less, start is ignored.
         if (finish > 0) {
            limitPart = strings[24] + start + strings[45] + finish;
         }

         // where and orderBy are inserted as given, so callers pass ready-made fragments.
         // sortOrder becomes "desc" only when it equals "desc" ignoring case; any other value,
         // null included, gives "asc".
         work = strings[23] + where + strings[25] + orderBy + " "
               + ("desc".equalsIgnoreCase (sortOrder) ? "desc" : "asc") + " " + limitPart;

         pStmt = connection.prepareStatement (work,
            ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY);

         // Same fetch settings as findAll.
         pStmt.setFetchSize (DbConfig.fetchSize);

         rs = pStmt.executeQuery ();
         while (rs.next ()) {
            int id = rs.getInt (strings[26]);
            String name = rs.getString (strings[29]);
            // Reads type and the two date columns by different names from findAll's (strings[31],
            // [37], [34] against [36], [7], [46]).
            byte type = rs.getByte (strings[31]);
            String create = rs.getString (strings[37]);
            String modify = rs.getString (strings[34]);

            TypedItemRecord item = new TypedItemRecord (id, name, type,
               create, modify);

            results.add (item);
            if (flags == null) {
               return results;
            }
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[55] + work);

         lastException = ex;
         errorMessage = strings[39];
      }

      closeResultSet (rs);
      closeStatement (pStmt);
      checkError ();

      return results;
   }

   /**
    *
    * @param where
    * @return
    * @throws DbException
    */
   public int countMatching (String where) throws DbException {
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      lastException = null;

      int count = 0;
      String work = "";

      try {
         // where is appended directly after the base text, with no bound parameters.
         work = strings[50] + where;

         pStmt = connection.prepareStatement (work);

         rs = pStmt.executeQuery ();
         if (rs.next ()) {
            // Reads the count from a named column; when no row is returned the method yields 0.
            count = rs.getInt (strings[15]);
         }

      }
      catch (SQLException ex) {
         logger.fatal (strings[35] + work);

         lastException = ex;
         errorMessage = strings[62];
      }

      closeResultSet (rs);
      closeStatement (pStmt);
      checkError ();

      return count;
   }

   /**
    *
    * @throws DbException
    */
   private void checkError () throws DbException {
      // Runs last in every public method, after closing, so resources are released before the
      // exception leaves.
      if (lastException != null) {
         throw new DbException (errorMessage, lastException);
      }
   }

   /**
    *
    * @param pStmt
    */
   private void closeStatement (PreparedStatement pStmt) {
      if (pStmt != null) {
         try {
            pStmt.close ();
         }
         catch (SQLException ex) {
            // Keeps the first failure; a close error is recorded only when the statement itself
            // succeeded.
            if (lastException == null) {
               lastException = ex;
               errorMessage = strings[4];
            }
         }
      }
   }

   /**
    *
    * @param rs
    */
   private void closeResultSet (ResultSet rs) {
      if (rs != null) {
         try {
            rs.close ();
         }
         catch (SQLException ex) {
            // Same rule as closeStatement, but with a message of its own.
            if (lastException == null) {
               lastException = ex;
               errorMessage = strings[61];
            }
         }
      }
   }

   /**
    * Indexed by every method for statement texts, column names, log text and error messages; set
    * once in the static initializer.
    */
   private static final String[] strings;

   // Unpacks the string table from two packed, length-prefixed blocks.
   static {
      String[] decoded = new String[66];
      int count = 0;
      String packed = "";
      int packedLength = packed.length ();
      char partLength = '\f';
      int pos = -1;
      int key = 28;
      boolean secondBlock = false;
      while (true) {
         pos++;
         String part = packed.substring (pos, pos + partLength);
         decoded[count++] = decode (key, prepare (part));
         if ((pos += partLength) < packedLength) {
            partLength = packed.charAt (pos);
            continue;
         }
         if (secondBlock) {
            break;
         }
         secondBlock = true;
         packed = "";
         packedLength = "".length ();
         partLength = '\n';
         pos = -1;
         key = 80;
      }
      strings = decoded;
      // Set in the same static block after the table, so both are ready before any instance method
      // runs.
      ItemDao.logger = LogManager.getLogger (ItemDao.class.getName ());
   }

   /**
    * Turns a part into a char array; a one-character part first has its character XORed with 0xa.
    */
   private static char[] prepare (String part) {
      char[] chars = part.toCharArray ();
      if (chars.length < 2) {
         chars[0] ^= 0xa;
      }
      return chars;
   }

   /**
    * XORs each char with key ^ mask, where mask comes from the position modulo 7, so the masks
    * repeat every seven characters; at i = 8, 8 % 7 = 1 selects mask 47. The result is interned so
    * equal strings share one instance.
    */
   private static String decode (int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 50;
               break;
            case 1:
               mask = 47;
               break;
            case 2:
               mask = 66;
               break;
            case 3:
               mask = 8;
               break;
            case 4:
               mask = 121;
               break;
            case 5:
               mask = 89;
               break;
            default:
               mask = 10;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String (chars).intern ();
   }

   /**
    * Builds an instance with no connection; setConnection must follow before any query.
    */
   public ItemDao () {
   }

}
