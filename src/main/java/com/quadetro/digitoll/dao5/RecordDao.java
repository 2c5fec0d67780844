/*
 * Reads and writes ServerConfig rows over a JDBC Connection given through setConnection. All SQL
 * text, column labels and error messages come by index from a static string table, which the class
 * initializer builds before first use. The SQL methods share one pattern: clear lastException,
 * build and run a statement, and on SQLException log the SQL and record the exception with a
 * message. Most then close their result set and statement through the close helpers and call
 * checkError, which raises the recorded failure as a DbException. The add, update and updateStatus
 * methods first call findByName to test the name, so each runs a query before its own write.
 * Because lastException and lastMessage are instance fields used by every call, an instance should
 * run one call at a time.
 */
package com.quadetro.digitoll.dao5;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.db.DbException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao {
   /**
    * Table of SQL fragments, column labels and messages, filled once by the static initializer.
    * Methods read it only by fixed index, so any change to the table order must be matched at
    * every index used.
    */
   private static final String[] strings;
   /**
    * Created in the static initializer only after strings is assigned; the catch blocks use it to
    * log the failing SQL at fatal level.
    */
   private static Logger logger;
   /**
    * Used by every data method without a null check, so it must be set before the first call.
    */
   private Connection connection;
   /**
    * Failure recorded by the current call; each SQL method clears it at the start and checkError
    * reads it. The close helpers set it only while it is still null, so the first failure of a
    * call is the one reported.
    */
   private Exception lastException;
   /**
    * Paired with lastException and passed to DbException; it may hold an earlier call's text, but
    * checkError reads it only when an exception is set.
    */
   private String lastMessage;

   /**
    * Replaces the connection used by every later call; no check is made on it.
    */
   public void setConnection(Connection connection) {
      this.connection = connection;
   }

   /**
    * Inserts a row only after findByName finds no row with this name; a duplicate raises
    * DbException before any insert, and a failed lookup throws from findByName. The eight string
    * arguments are bound to placeholders, while the three ints and two bytes are written into the
    * SQL text.
    */
   public void add(String name, String title, int firstNumber, String firstText, String secondText, String thirdText, String fourthText, int secondNumber, String fifthText, String sixthText, int thirdNumber, byte firstFlag, byte secondFlag) throws DbException {
      if(this.findByName(name) != null) {
         throw new DbException(strings[20] + name + strings[32]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            // The order of placeholders fixes the bindings below: name, title, then firstText to
            // sixthText. Numbers are written in decimal, so a firstFlag of -5 appears in the text
            // as -5.
            sql = strings[84] + "?" + strings[15] + "?" + strings[88] + firstNumber + strings[9] + "?" + strings[31] + "?" + strings[90] + "?" + strings[90] + "?" + strings[100] + secondNumber + strings[86] + "?" + strings[90] + "?" + strings[100] + thirdNumber + strings[112] + firstFlag + strings[66] + secondFlag + "";
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, name);
            // Only title is trimmed before storage; the other strings are stored as given.
            statement.setString(2, title.trim());
            statement.setString(3, firstText);
            statement.setString(4, secondText);
            statement.setString(5, thirdText);
            statement.setString(6, fourthText);
            statement.setString(7, fifthText);
            statement.setString(8, sixthText);
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings[21] + sql);
            this.lastException = e;
            this.lastMessage = strings[94];
         }

         // Runs after both success and failure; a close error is recorded only when the insert
         // itself succeeded.
         this.closeStatement(statement);
         this.checkError();
      }
   }

   /**
    * Loads one row by id, with the id written into the SQL text. Returns null when no row matches;
    * on failure it cleans up and then throws from checkError.
    */
   public ServerConfig findById(long id) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ServerConfig config = null;
      String sql = "";

      try {
         sql = strings[72] + id;
         statement = this.connection.prepareStatement(sql);
         resultSet = statement.executeQuery();
         // Only the first row is read; any further rows are ignored.
         if(resultSet.next()) {
            String name = resultSet.getString(strings[51]);
            String title = resultSet.getString(strings[19]);
            int firstNumber = resultSet.getInt(strings[81]);
            String firstText = resultSet.getString(strings[25]);
            String secondText = resultSet.getString(strings[17]);
            String thirdText = resultSet.getString(strings[69]);
            String fourthText = resultSet.getString(strings[111]);
            int secondNumber = resultSet.getInt(strings[55]);
            String fifthText = resultSet.getString(strings[56]);
            String sixthText = resultSet.getString(strings[63]);
            int thirdNumber = resultSet.getInt(strings[46]);
            byte firstFlag = resultSet.getByte(strings[77]);
            String shortText = resultSet.getString(strings[117]);
            byte secondFlag = resultSet.getByte(strings[79]);
            // The two fields this query does not read are passed as empty strings, unlike
            // findPage, which fills them from the row.
            config = new ServerConfig(id, name, title, firstNumber, firstText, secondText, thirdText, fourthText, secondNumber, fifthText, sixthText, thirdNumber, "", firstFlag, "", shortText, secondFlag);
         }
      } catch (SQLException e) {
         logger.fatal(strings[83] + sql);
         this.lastException = e;
         this.lastMessage = strings[108];
      }

      // The result set is closed before its statement, on both the success and the failure path.
      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return config;
   }

   /**
    * Same mapping as findById but keyed by name, which is bound to a placeholder; the id comes
    * from the row and the name argument is stored as passed. add, update and updateStatus treat
    * its null result as meaning the name is absent.
    */
   public ServerConfig findByName(String name) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ServerConfig config = null;
      String sql = "";

      try {
         sql = strings[82] + "?" + strings[96];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         resultSet = statement.executeQuery();
         if(resultSet.next()) {
            long id = resultSet.getLong(strings[3]);
            String title = resultSet.getString(strings[19]);
            int firstNumber = resultSet.getInt(strings[81]);
            String firstText = resultSet.getString(strings[25]);
            String secondText = resultSet.getString(strings[17]);
            String thirdText = resultSet.getString(strings[69]);
            String fourthText = resultSet.getString(strings[111]);
            int secondNumber = resultSet.getInt(strings[55]);
            String fifthText = resultSet.getString(strings[56]);
            String sixthText = resultSet.getString(strings[63]);
            int thirdNumber = resultSet.getInt(strings[46]);
            byte firstFlag = resultSet.getByte(strings[77]);
            String shortText = resultSet.getString(strings[117]);
            byte secondFlag = resultSet.getByte(strings[79]);
            config = new ServerConfig(id, name, title, firstNumber, firstText, secondText, thirdText, fourthText, secondNumber, fifthText, sixthText, thirdNumber, "", firstFlag, "", shortText, secondFlag);
         }
      } catch (SQLException e) {
         logger.fatal(strings[83] + sql);
         this.lastException = e;
         this.lastMessage = strings[108];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return config;
   }

   /**
    * Reads a row through a different query and a different set of column labels than findById,
    * then builds the same ServerConfig shape; returns null when no row matches.
    */
   public ServerConfig findEntryById(long id) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ServerConfig config = null;
      String sql = "";

      try {
         // The id sits between two fixed fragments, so the query text continues after it.
         sql = strings[29] + id + strings[34];
         statement = this.connection.prepareStatement(sql);
         resultSet = statement.executeQuery();
         if(resultSet.next()) {
            long entryId = resultSet.getLong(strings[48]);
            String name = resultSet.getString(strings[107]);
            String title = resultSet.getString(strings[8]);
            int firstNumber = resultSet.getInt(strings[67]);
            String firstText = resultSet.getString(strings[14]);
            String secondText = resultSet.getString(strings[89]);
            String thirdText = resultSet.getString(strings[116]);
            String fourthText = resultSet.getString(strings[75]);
            int secondNumber = resultSet.getInt(strings[4]);
            String fifthText = resultSet.getString(strings[22]);
            String sixthText = resultSet.getString(strings[97]);
            int thirdNumber = resultSet.getInt(strings[68]);
            byte firstFlag = resultSet.getByte(strings[44]);
            String shortText = resultSet.getString(strings[99]);
            byte secondFlag = resultSet.getByte(strings[76]);
            config = new ServerConfig(entryId, name, title, firstNumber, firstText, secondText, thirdText, fourthText, secondNumber, fifthText, sixthText, thirdNumber, "", firstFlag, "", shortText, secondFlag);
         }
      } catch (SQLException e) {
         logger.fatal(strings[33] + sql);
         this.lastException = e;
         this.lastMessage = strings[109];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return config;
   }

   /**
    * Rewrites the row found by name; a missing name raises DbException before any update is tried.
    */
   public void update(String name, String title, int firstNumber, String firstText, String secondText, String thirdText, String fourthText, int secondNumber, String fifthText, String sixthText, int thirdNumber, byte firstFlag, byte secondFlag) throws DbException {
      if(this.findByName(name) == null) {
         throw new DbException(strings[101] + name + strings[41]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            // Seven placeholders for title and firstText to sixthText come before the one for
            // name, which matches the setString order below; numbers and flags are written into
            // the text.
            sql = strings[58] + "?" + strings[73] + firstNumber + strings[114] + "?" + strings[6] + "?" + strings[18] + "?" + strings[57] + "?" + strings[37] + secondNumber + strings[13] + "?" + strings[113] + "?" + strings[70] + thirdNumber + strings[95] + firstFlag + strings[110] + secondFlag + strings[26] + "?" + strings[96];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, title.trim());
            statement.setString(2, firstText);
            statement.setString(3, secondText);
            statement.setString(4, thirdText);
            statement.setString(5, fourthText);
            statement.setString(6, fifthText);
            statement.setString(7, sixthText);
            statement.setString(8, name);
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings[60] + sql);
            this.lastException = e;
            this.lastMessage = strings[64];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   /**
    * Changes only the status of an existing row; status is written into the SQL text and name is
    * bound as a parameter.
    */
   public void updateStatus(String name, byte status) throws DbException {
      if(this.findByName(name) == null) {
         throw new DbException(strings[45] + name + strings[93]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            sql = strings[74] + status + strings[38] + "?" + strings[71];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, name);
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings[23] + sql);
            this.lastException = e;
            this.lastMessage = strings[87];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   /**
    * Both value and target are spliced into the SQL text without binding, so callers must pass
    * text that forms valid SQL in those positions.
    */
   public void updateField(String target, String value) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings[27] + value + strings[47] + target;
         statement = this.connection.prepareStatement(sql);
         statement.executeUpdate();
      } catch (SQLException e) {
         logger.fatal(strings[7] + sql);
         this.lastException = e;
         this.lastMessage = strings[65];
      }

      this.closeStatement(statement);
      this.checkError();
   }

   /**
    * Runs thirteen fixed statements in order on one Statement; the first and last take no id, and
    * the other eleven end with it. A failure stops the sequence at that statement, leaving the
    * earlier ones executed, and sql then holds the failing text for the log.
    */
   public void deleteRelated(String name, long id) throws DbException {
      Statement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         statement = this.connection.createStatement();
         sql = strings[52];
         statement.executeUpdate(sql);
         sql = strings[118] + id;
         statement.executeUpdate(sql);
         sql = strings[102] + id;
         statement.executeUpdate(sql);
         sql = strings[105] + id;
         statement.executeUpdate(sql);
         sql = strings[24] + id;
         statement.executeUpdate(sql);
         sql = strings[91] + id;
         statement.executeUpdate(sql);
         sql = strings[10] + id;
         statement.executeUpdate(sql);
         sql = strings[1] + id;
         statement.executeUpdate(sql);
         sql = strings[36] + id;
         statement.executeUpdate(sql);
         sql = strings[92] + id;
         statement.executeUpdate(sql);
         sql = strings[62] + id;
         statement.executeUpdate(sql);
         sql = strings[50] + id;
         statement.executeUpdate(sql);
         sql = strings[98];
         statement.executeUpdate(sql);
         // closeStatement accepts only a PreparedStatement, so this plain Statement is closed
         // directly.
         statement.close();
      } catch (SQLException e) {
         logger.fatal(strings[61] + sql);
         this.lastException = e;
         this.lastMessage = strings[11];
      }

      this.checkError();
   }

   /**
    * Loads the rows matching filter into a list in result order and also indexes each one by id in
    * the caller's byId map, which must not be null. filter is inserted into the SQL text between
    * two fixed fragments.
    */
   public ArrayList findAllMatching(String filter, String firstClause, String secondClause, HashMap<Long, ServerConfig> byId) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      int[] shared = ServerConfig.getSharedInts();
      this.lastException = null;
      ArrayList list = new ArrayList();
      String sql = "";

      try {
         sql = strings[49] + filter + strings[16];
         // Forward-only, read-only cursor: the rows are read once, in order.
         statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            long id = resultSet.getLong(strings[3]);
            String name = resultSet.getString(strings[51]);
            String title = resultSet.getString(strings[19]);
            int firstNumber = resultSet.getInt(strings[81]);
            String firstText = resultSet.getString(strings[25]);
            String secondText = resultSet.getString(strings[17]);
            String thirdText = resultSet.getString(strings[69]);
            String fourthText = resultSet.getString(strings[111]);
            int secondNumber = resultSet.getInt(strings[55]);
            String fifthText = resultSet.getString(strings[56]);
            String sixthText = resultSet.getString(strings[63]);
            int thirdNumber = resultSet.getInt(strings[46]);
            byte firstFlag = resultSet.getByte(strings[77]);
            String shortText = resultSet.getString(strings[117]);
            byte secondFlag = resultSet.getByte(strings[79]);
            ServerConfig config = new ServerConfig(id, name, title, firstNumber, firstText, secondText, thirdText, fourthText, secondNumber, fifthText, sixthText, thirdNumber, "", firstFlag, "", shortText, secondFlag);
            list.add(config);
            // A repeated id replaces the earlier map entry, but both objects stay in the list.
            byId.put(new Long(id), config);
            if(shared == null) {
               return list;
            }
         }
      } catch (SQLException e) {
         logger.fatal(strings[5] + sql);
         this.lastException = e;
         this.lastMessage = strings[0];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return list;
   }

   /**
    * Like findAllMatching, but appends firstClause, secondClause and an optional paging fragment
    * after the filter, reads the two extra text columns, and shortens shortText. For example,
    * offset 40 and limit 20 put 40 and 20 into the paging fragment, while limit 0 leaves it empty
    * so every match is returned.
    */
   public ArrayList findPage(String filter, String firstClause, String secondClause, int offset, int limit, HashMap<Long, ServerConfig> byId) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ArrayList list = new ArrayList();
      int[] shared = ServerConfig.getSharedInts();
      String sql = "";

      try {
         String limitClause = "";
         if(limit > 0) {
            limitClause = strings[12] + offset + strings[66] + limit;
         }

         // Parts are joined with single spaces; an empty clause or paging fragment only leaves
         // extra spaces.
         sql = strings[59] + filter + strings[2] + firstClause + " " + secondClause + " " + limitClause;
         statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            long id = resultSet.getLong(strings[3]);
            String name = resultSet.getString(strings[51]);
            String title = resultSet.getString(strings[19]);
            int firstNumber = resultSet.getInt(strings[81]);
            String firstText = resultSet.getString(strings[25]);
            String secondText = resultSet.getString(strings[17]);
            String thirdText = resultSet.getString(strings[69]);
            String fourthText = resultSet.getString(strings[111]);
            int secondNumber = resultSet.getInt(strings[55]);
            String fifthText = resultSet.getString(strings[56]);
            String sixthText = resultSet.getString(strings[63]);
            int thirdNumber = resultSet.getInt(strings[46]);
            String extraText = resultSet.getString(strings[115]);
            byte firstFlag = resultSet.getByte(strings[77]);
            String otherText = resultSet.getString(strings[103]);
            String shortText = resultSet.getString(strings[117]);
            if(shared == null) {
               return list;
            }

            // Keeps the first 16 characters, so a 20-character value keeps characters 0 to 15.
            if(shortText.length() > 16) {
               shortText = shortText.substring(0, 16);
            }

            byte secondFlag = resultSet.getByte(strings[79]);
            ServerConfig config = new ServerConfig(id, name, title, firstNumber, firstText, secondText, thirdText, fourthText, secondNumber, fifthText, sixthText, thirdNumber, extraText, firstFlag, otherText, shortText, secondFlag);
            list.add(config);
            byId.put(new Long(id), config);
            if(shared == null) {
               break;
            }
         }
      } catch (SQLException e) {
         logger.fatal(strings[104] + sql);
         this.lastException = e;
         this.lastMessage = strings[39];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return list;
   }

   /**
    * Counts the rows matching filter, which is spliced into the text; the count is read by a
    * column label from the table, and 0 is returned when the query yields no row.
    */
   public int countWhere(String filter) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      int count = 0;
      String sql = "";

      try {
         sql = strings[53] + filter + strings[30];
         statement = this.connection.prepareStatement(sql);
         resultSet = statement.executeQuery();
         if(resultSet.next()) {
            count = resultSet.getInt(strings[40]);
         }
      } catch (SQLException e) {
         logger.fatal(strings[85] + sql);
         this.lastException = e;
         this.lastMessage = strings[28];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return count;
   }

   /**
    * Appends the id of each row matching filter to a string in row order; an empty result gives an
    * empty string.
    */
   public String listIds(String filter) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      int[] shared = ServerConfig.getSharedInts();
      this.lastException = null;
      String ids = "";
      String sql = "";

      try {
         sql = strings[106] + filter + strings[43];
         statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            long id = resultSet.getLong(strings[3]);
            resultSet.getString(strings[51]);
            if(shared == null) {
               return ids;
            }

            if(ids.equals("")) {
               ids = ids + id;
            } else {
               ids = ids + "" + id;
            }

            if(shared == null) {
               break;
            }
         }
      } catch (SQLException e) {
         logger.fatal(strings[54] + sql);
         this.lastException = e;
         this.lastMessage = strings[35];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return ids;
   }

   /**
    * Single point where errors are raised: the message and cause are whatever the call recorded
    * first.
    */
   private void checkError() throws DbException {
      if(this.lastException != null) {
         throw new DbException(this.lastMessage, this.lastException);
      }
   }

   /**
    * Records a close failure only when the call has none yet, following the same rule as the other
    * close helpers.
    */
   private void closeConnection(Connection connection) {
      if(connection != null) {
         try {
            connection.close();
         } catch (SQLException e) {
            if(this.lastException == null) {
               this.lastException = e;
               this.lastMessage = strings[42];
            }
         }
      }

   }

   /**
    * Accepts null for a statement that was never prepared. A close error becomes the reported
    * failure only when nothing failed earlier, so the original error is kept.
    */
   private void closeStatement(PreparedStatement statement) {
      if(statement != null) {
         try {
            statement.close();
         } catch (SQLException e) {
            if(this.lastException == null) {
               this.lastException = e;
               this.lastMessage = strings[78];
            }
         }
      }

   }

   /**
    * Same rule as closeStatement; callers close the result set first because it belongs to its
    * statement.
    */
   private void closeResultSet(ResultSet resultSet) {
      if(resultSet != null) {
         try {
            resultSet.close();
         } catch (SQLException e) {
            if(this.lastException == null) {
               this.lastException = e;
               this.lastMessage = strings[80];
            }
         }
      }

   }

   /**
    * Turns a chunk into a mutable char array for decode; a one-character chunk also has its char
    * XORed with 0x1e, so it gets that mask in addition to decode's.
    */
   private static char[] prepare(String chunk) {
      char[] chars = chunk.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 0x1e;
      }
      return chars;
   }

   /**
    * XORs each char in place with key ^ mask, where mask cycles through seven constants by index %
    * 7. Positions 0, 7 and 14 therefore share a mask, and position 8 uses the same mask as
    * position 1. The result is interned, so equal table entries are the same String object.
    */
   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 59;
            break;
         case 1:
            mask = 28;
            break;
         case 2:
            mask = 112;
            break;
         case 3:
            mask = 36;
            break;
         case 4:
            mask = 27;
            break;
         case 5:
            mask = 17;
            break;
         default:
            mask = 30;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

   // Builds the string table from length-prefixed encoded chunks.
   static {
      // Sized for indices 0 to 118, the highest index read elsewhere in the class.
      String[] decoded = new String[119];
      int count = 0;
      String packed = "";
      int length = "".length();
      // Length of the first chunk, held here instead of in the data; each later chunk is preceded
      // by one char whose code gives its length.
      char chunkLength = ':';
      int position = -1;

      outer:
      while(true) {
         // The first pass uses key 103, which is reset on every outer iteration, so all chunks of
         // the first string share it.
         int key = 103;
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         int pass = -1;

         while(true) {
            String value = decode(key, prepare(chunk));
            // pass -1 handles the first string and pass 0 the second. Both store the value and
            // read the next length char; they differ only in what happens when their string ends.
            switch(pass) {
            case 0:
               decoded[count++] = value;
               if((position += chunkLength) < length) {
                  chunkLength = packed.charAt(position);
                  break;
               }

               // strings is assigned once, after every entry has been decoded, and logger is
               // created only after that.
               strings = decoded;
               logger = LogManager.getLogger(RecordDao.class.getName());
               break outer;
            default:
               decoded[count++] = value;
               if((position += chunkLength) < length) {
                  chunkLength = packed.charAt(position);
                  continue outer;
               }

               // When the first string ends, the walk is reset to the second string with length 12
               // for its first chunk, then falls through to the key 20 setup below.
               packed = "";
               length = "".length();
               chunkLength = '\f';
               position = -1;
               break;
            }

            // Second pass: the inner loop keeps key 20 for every remaining chunk, because only
            // break outer and continue outer leave it.
            key = 20;
            position++;
            chunk = packed.substring(position, position + chunkLength);
            pass = 0;
         }
      }
   }
}
