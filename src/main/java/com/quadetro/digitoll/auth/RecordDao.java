/*
 * Reads and writes database rows over one JDBC Connection and turns them into Record2 or
 * ReportData objects. Statement text, column labels and messages come from two static string
 * tables built once at class load. Caller values are either bound as ? parameters or concatenated
 * into that text. Every public operation runs the same steps: clear lastException, run its
 * statements, and on SQLException log the SQL and store the exception with a message. It then
 * closes the result set before the statement and calls checkError, which rethrows any stored error
 * as a DbException. setConnection must run before any operation, because each one calls
 * prepareStatement on the connection field directly.
 */
package com.quadetro.digitoll.auth;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.Message2;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao {
    /**
     * Shared by every operation and never opened or closed in this class; until setConnection runs
     * it is null, and prepareStatement then fails with a NullPointerException that the
     * SQLException handlers do not catch.
     */
    private Connection connection;
    /**
     * Assigned by both static initializers to a Log4j logger named after this class; the methods
     * use it only at fatal level to record the statement that failed.
     */
    private static Logger logger;
    /**
     * Error from the call in progress; each public method resets it to null first, so checkError
     * reports only failures of that call, and the close helpers fill it only while it is still
     * null, so the first failure wins.
     */
    private Exception lastException;
    /**
     * Message paired with lastException and handed to DbException by checkError; it is only read
     * while lastException is non-null.
     */
    private String errorMessage;
    /**
     * Table of 49 entries filled by the first static initializer; the record methods and both
     * close helpers index into it by fixed position for statement pieces, column labels and
     * messages.
     */
    private static final String[] strings;
    /**
     * Starts at 0; purgeUser acts only when it is exactly 1, and no other method reads it.
     */
    private int updateMode = 0;
    /**
     * Table of 136 entries filled by the second static initializer, holding the statement pieces,
     * column labels and messages the user-entry methods index by fixed position.
     */
    private static final String[] strings2;

    /**
     * Replaces the connection for all later calls; the previous connection is neither closed nor
     * checked.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Binds the five arguments, in order, as parameters 1 to 5 of the fixed statement strings[6]
     * and runs it as an update; the affected row count is not read.
     */
    public void insert(long keyId, String userId, int file_, String cipherText, String value) throws DbException {
        PreparedStatement preparedStatement = null;
        lastException = null;
        // Declared outside the try so the catch block can log whichever statement text had been
        // chosen when the failure happened.
        String str = "";
        try {
            str = strings[6];
            preparedStatement = connection.prepareStatement(str);
            preparedStatement.setLong(1, keyId);
            preparedStatement.setString(2, userId);
            preparedStatement.setInt(3, file_);
            preparedStatement.setString(4, cipherText);
            preparedStatement.setString(5, value);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            // Logs the statement text, then stores the exception instead of rethrowing it, so the
            // statement below is still closed before the caller sees any error.
            logger.fatal(strings[29] + str);
            lastException = e;
            errorMessage = strings[8];
        }
        // Runs on both the success and the failure path, because the catch block above absorbs the
        // SQLException.
        closeStatement(preparedStatement);
        // Throws only after cleanup, so the DbException reaches the caller with the statement
        // already closed.
        checkError();
    }

    /**
     * Looks up one record by key, user, file code and cipher text, returning it with its value
     * column filled in, or null when no row matches. keyId is concatenated into the statement as a
     * number, a fragment derived from file_ is inserted, and userId and cipherText are bound as
     * parameters 1 and 2.
     */
    public Record2 find(long keyId, String userId, int file_, String cipherText) throws DbException {
        PreparedStatement preStatement = null;
        ResultSet rs = null;
        lastException = null;
        Record2 record = null;
        String str = "";
        try {
            int newCode = 0;
            
            byte flag = Message2.flagsFor(file_);
            // Flag 4 maps to -1, flag 6 to -2, anything else to 0
            if (flag == (byte) 4) {
                newCode = -1;
            } else if (flag == (byte) 6) {
                newCode = -2;
            }
            // The fragment embeds both the derived code and the raw file_; for newCode -1 and
            // file_ 7 it is strings[41] + "-1" + strings[10] + "7" + strings[2].
            StringBuilder keywordsBuilder = new StringBuilder();
            keywordsBuilder.append(strings[41])
                    .append(newCode)
                    .append(strings[10])
                    .append(file_)
                    .append(strings[2]);
            String keywords = keywordsBuilder.toString();
            // The two literal ? marks are the only placeholders, so the binds below must stay
            // userId first and cipherText second; keyId and the fragment are already part of the
            // text.
            String sql = strings[13] + 
                    keyId
                    + strings[23] 
                    + "?"
                    + strings[19] 
                    + keywords
                    + strings[45] 
                    + "?"
                    + strings[39];
            // Set only once the text is complete, so a failure in prepare or execute logs the full
            // statement.
            str = sql;
            preStatement = connection.prepareStatement(sql);
            preStatement.setString(1, userId);
            preStatement.setString(2, cipherText);
            rs = preStatement.executeQuery();
            // Only the first row is used; further matching rows are ignored.
            if (rs.next()) {
                rs.getString(strings[44]);
                String value = rs.getString(strings[9]);
                // Every field except value is taken from the caller's arguments; value comes from
                // the strings[9] column of the row.
                record = new Record2(keyId, userId, file_, cipherText, value);
            }
        } catch (SQLException e) {
            logger.fatal(strings[3] + str);
            lastException = e;
            errorMessage = strings[37];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return record;
    }

    /**
     * Runs the same kind of keyed lookup as find, with its own surrounding statement pieces, and
     * returns only the strings[9] column of the first row. With no match it returns the empty
     * string, while a matching row whose column is SQL NULL yields null from getString.
     */
    public String findString(long keyId, String userId, int file_, String cipherText) throws DbException {
        PreparedStatement preStatement = null;
        ResultSet rs = null;
        lastException = null;
        String result = "";
        String str = "";
        try {
            int newCode = 0;
            byte flag = Message2.flagsFor(file_);

            // Flag 4 maps to -1, flag 6 to -2, anything else to 0
            if (flag == (byte) 4) {
                newCode = -1;
            } else if (flag == (byte) 6) {
                newCode = -2;
            }
            // Built from the same table entries as in find, so both lookups embed an identical
            // file_ fragment for the same input.
            StringBuilder keywordsBuilder = new StringBuilder();
            keywordsBuilder.append(strings[41])
                    .append(newCode)
                    .append(strings[10])
                    .append(file_)
                    .append(strings[2]);
            String keywords = keywordsBuilder.toString();
            // Only the pieces around keyId, the placeholders and the fragment differ from find;
            // the bind order stays userId then cipherText.
            String sql = strings[15] + 
                                            keyId
                                            + strings[7] 
                                            + "?" 
                                            + strings[38] 
                                            + keywords 
                                            + strings[48] 
                                            + "?" 
                                            + strings[27];
            str = sql;
            preStatement = connection.prepareStatement(sql);
            preStatement.setString(1, userId);
            preStatement.setString(2, cipherText);
            rs = preStatement.executeQuery();
            if (rs.next()) {
                result = rs.getString(strings[9]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[47] + str);
            lastException = e;
            errorMessage = strings[20];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return result;
    }

    /**
     * Deletes by keyId and userId, bound as parameters 1 and 2 of strings[16]; the affected row
     * count is not read, so removing a record that does not exist ends without error.
     */
    public void remove(long keyId, String userId) throws DbException {
        PreparedStatement preparedStatement = null;
        lastException = null;
        String str = "";
        try {
            str = strings[16];
            preparedStatement = connection.prepareStatement(str);
            preparedStatement.setLong(1, keyId);
            preparedStatement.setString(2, userId);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[31] + str);
            lastException = e;
            errorMessage = strings[43];
        }
        closeStatement(preparedStatement);
        checkError();
    }

    /**
     * Runs strings[0] with keyId, userId and file_ bound as parameters 1 to 3; like remove, it
     * does not check how many rows changed.
     */
    public void update(long keyId, String userId, int file_) throws DbException {
        PreparedStatement preparedStatement = null;
        lastException = null;
        String str = "";
        try {
            str = strings[0];
            preparedStatement = connection.prepareStatement(str);
            preparedStatement.setLong(1, keyId);
            preparedStatement.setString(2, userId);
            preparedStatement.setInt(3, file_);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[34] + str);
            lastException = e;
            errorMessage = strings[11];
        }
        closeStatement(preparedStatement);
        checkError();
    }

    /**
     * Collects the rows matching keyId, userId and a file_ fragment into a list in the order the
     * result set returns them; with no match the list is empty. The fragment here uses
     * strings[18], strings[24] and strings[4] rather than the pieces used by find, and only userId
     * is bound, as parameter 1.
     */
    public ArrayList<Record2> findAll(long keyId, String userId, int file_) throws DbException {
        PreparedStatement preStatement = null;
        ResultSet rs = null;
        lastException = null;
        String[] cachedStrings = ReportData.getCachedStrings();
        ArrayList<Record2> records = new ArrayList<>();
        String str = "";
        try {
            int newCode = 0;
            byte flag = Message2.flagsFor(file_);

            // Flag 4 maps to -1, flag 6 to -2, anything else to 0
            if (flag == (byte) 4) {
                newCode = -1;
            } else if (flag == (byte) 6) {
                newCode = -2;
            }
            StringBuilder keywordsBuilder = new StringBuilder();
            keywordsBuilder
                    .append(strings[18])
                    .append(newCode)
                    .append(strings[24])
                    .append(file_)
                    .append(strings[4]);
            String keywords = keywordsBuilder.toString();
            String sql = strings[21]
                    + keyId
                    + strings[5]
                    + keywords
                    + strings[12];
            str = sql;
            // Forward-only, read-only cursor: the rows are read once, in order, and nothing is
            // written back through the result set.
            preStatement = connection.prepareStatement(sql,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            preStatement.setString(1, userId);
            rs = preStatement.executeQuery();
            int oldId = -9;
            while (rs.next()) {
                int newId = rs.getInt(strings[1]);
                if (cachedStrings == null) {
                    return records;
                }
                if (oldId > -9 && newId != newId && cachedStrings != null) {
                    break;
                }
                oldId = newId;
                // cipherText and value come from the row, while keyId, userId and file_ come from
                // the arguments, so every record in the list shares those three values.
                String cipherText = rs.getString(strings[33]);
                String value = rs.getString(strings[9]);
                records.add(new Record2(keyId, userId, file_, cipherText, value));
            }
        } catch (SQLException e) {
            logger.fatal(strings[14] + str);
            lastException = e;
            errorMessage = strings[28];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return records;
    }

    /**
     * Returns the rows matched by a statement built by concatenating listKey and subId into the
     * text, with no bound parameters. Unlike the other record methods, each Record2 is filled
     * entirely from row columns, keyId, userId and file included, with the strings[40] column
     * passed as its last field.
     */
    public ArrayList<Record2> search(String listKey, String subId) throws DbException {
        PreparedStatement preStatement = null;
        String[] cachedStrings = ReportData.getCachedStrings();
        ResultSet rs = null;
        lastException = null;
        ArrayList<Record2> records = new ArrayList<>();
        String str = "";
        try {
            StringBuilder searchByOwnerBuilder = new StringBuilder();
            searchByOwnerBuilder
                    .append(strings[22])
                    .append(listKey)
                    .append(strings[32])
                    .append(subId);
            String sql = searchByOwnerBuilder.toString();
            str = sql;
            preStatement = connection.prepareStatement(sql,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = preStatement.executeQuery();
            while (rs.next()) {
                long keyId = rs.getLong(strings[25]);
                String userId = rs.getString(strings[35]);
                int file = rs.getInt(strings[30]);
                String cipherText = rs.getString(strings[36]);
                String salt = rs.getString(strings[40]);
                Record2 record = new Record2(keyId, userId, file, cipherText, salt);
                records.add(record);
                if (cachedStrings == null) {
                    return records;
                }
                if (cachedStrings == null) {
                    break;
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[26] + str);
            lastException = e;
            errorMessage = strings[17];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return records;
    }

   /**
    * Takes effect on the next purgeUser call; any value other than 1 makes that call execute
    * nothing.
    */
   public void setUpdateMode(int updateMode) {
      this.updateMode = updateMode;
   }

   /**
    * When updateMode is 1, runs strings2[106] with name bound as parameter 1 and then the
    * parameterless strings2[73], in that order; otherwise no statement runs and checkError finds
    * nothing to report.
    */
   public void purgeUser(String name) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         if (this.updateMode == 1) {
            sql = strings2[106];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, name);
            statement.executeUpdate();
            // Closed at once so the variable can hold the second statement; the closeStatement
            // call after the try then closes the current one, and closing an already closed JDBC
            // statement has no effect.
            statement.close();
            sql = strings2[73];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            statement.close();
         }
      } catch (SQLException e) {
         logger.fatal(strings2[91] + sql);
         this.lastException = e;
         this.errorMessage = strings2[119];
      }

      this.closeStatement(statement);
      this.checkError();
   }

   /**
    * Loads the entry matching name and key, bound as parameters 1 and 2, and returns it as a
    * ReportData, or null when no row matches. Seven fields are read from the row; name and key are
    * the caller's values, and the other constructor slots get fixed values: strings2[36], 0L,
    * strings2[77] and three empty strings.
    */
   public ReportData findByKey(String name, String key) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ReportData record = null;
      String sql = "";

      try {
         sql = strings2[105];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.setString(2, key);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            String group = resultSet.getString(strings2[5]);
            String title = resultSet.getString(strings2[107]);
            byte type = resultSet.getByte(strings2[26]);
            String typeValue = resultSet.getString(strings2[12]);
            String detail = resultSet.getString(strings2[61]);
            String remark = resultSet.getString(strings2[93]);
            String extra = resultSet.getString(strings2[4]);
            record = new ReportData(strings2[36], name, key, group, title, 0L, strings2[77], "", "", "", type, typeValue, detail, remark, extra);
         }
      } catch (SQLException e) {
         // Appends name and key to the statement text, so a logged failure can be traced back to
         // its inputs.
         logger.fatal(strings2[129] + sql + strings2[43] + name + strings2[10] + key);
         this.lastException = e;
         this.errorMessage = strings2[8];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return record;
   }

   /**
    * Returns true when at least one row matches record.getCode() and value, bound as parameters 1
    * and 2; only the presence of a first row is checked, not its contents.
    */
   public boolean exists(ReportData record, String value) throws DbException {
      boolean found = false;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings2[95];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, record.getCode());
         statement.setString(2, value);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            found = true;
         }
      } catch (SQLException e) {
         logger.fatal(strings2[90] + sql + strings2[43] + record.getOwner() + strings2[17] + record.getCode() + strings2[68] + value);
         this.lastException = e;
         this.errorMessage = strings2[128];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return found;
   }

   /**
    * Returns true when the table named by the caller holds a row for name; table is concatenated
    * into the statement text, while name is bound as parameter 1.
    */
   public boolean isRegistered(String name, String table) throws DbException {
      boolean found = false;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings2[69] + table + strings2[40];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            found = true;
         }
      } catch (SQLException e) {
         logger.fatal(strings2[65] + sql + strings2[86] + name + strings2[56] + table);
         this.lastException = e;
         this.errorMessage = strings2[79];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return found;
   }

   /**
    * Uses the same row mapping as findByKey, except that key is read from the strings2[92] column.
    * addUser, updateUser, updateStatus and renameUser call it first, and whether it returns null
    * decides whether they go on or throw.
    */
   public ReportData findByName(String name) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ReportData record = null;
      String sql = "";

      try {
         sql = strings2[64];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            String key = resultSet.getString(strings2[92]);
            String group = resultSet.getString(strings2[5]);
            String title = resultSet.getString(strings2[107]);
            byte type = resultSet.getByte(strings2[26]);
            String typeValue = resultSet.getString(strings2[12]);
            String detail = resultSet.getString(strings2[61]);
            String remark = resultSet.getString(strings2[93]);
            String extra = resultSet.getString(strings2[4]);
            record = new ReportData(strings2[36], name, key, group, title, 0L, strings2[77], "", "", "", type, typeValue, detail, remark, extra);
         }
      } catch (SQLException e) {
         logger.fatal(strings2[71] + sql + strings2[43] + name);
         this.lastException = e;
         this.errorMessage = strings2[44];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return record;
   }

   /**
    * Builds one string from the column values of all rows of table that satisfy condition, with
    * each value wrapped on both sides in quote. table, column and condition all go into the
    * statement text, with column repeated after condition, and each value is read back by the
    * column label.
    */
   public String joinNames(String table, String column, String condition, String quote) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String result = "";
      String sql = "";

      try {
         sql = strings2[109] + column + strings2[51] + table + strings2[101] + condition + strings2[47] + column;
         statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            String value = resultSet.getString(column);
            if (noCachedStrings) {
               return result;
            }

            String separator;
            if (result.equals("")) {
               separator = "";
            } else {
               separator = "";
            }

            result = result + separator + quote + value + quote;
         }
      } catch (SQLException e) {
         logger.fatal(strings2[21] + sql);
         this.lastException = e;
         this.errorMessage = strings2[45];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return result;
   }

   /**
    * Creates a user entry and then runs seven more statements for the same name, in a fixed order.
    * It first throws DbException if findByName already finds the name, so a duplicate is rejected
    * before anything is written. The first statement binds the trimmed text arguments and the
    * type; the later ones concatenate name, and in one case title, into their text.
    */
   public void addUser(String name, String key, String group, String title, byte type, String typeValue, String detail, String remark) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      if (this.findByName(name) != null) {
         throw new DbException(strings2[123] + name + strings2[1]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            String suffix;
            sql = strings2[108];
            statement = this.connection.prepareStatement(sql);
            // Each text argument is trimmed before binding, so a null argument fails with a
            // NullPointerException that the SQLException handler does not catch.
            statement.setString(1, name.trim());
            statement.setString(2, key.trim());
            statement.setString(3, group.trim());
            statement.setString(4, title.trim());
            statement.setByte(5, type);
            // typeValue is stored only for type 2; for any other type, slot 6 is bound to an empty
            // string.
            if (type == 2) {
               statement.setString(6, typeValue.trim());
               if (noCachedStrings) {
                  statement.setString(6, "");
               }
            } else {
               statement.setString(6, "");
            }

            statement.setString(7, detail.trim());
            statement.setString(8, remark.trim());
            statement.executeUpdate();
            // Each statement is closed before the variable takes the next one. Nothing in this
            // method undoes the earlier statements, so a failure part way through leaves whatever
            // they already did to the connection's own commit behaviour.
            this.closeStatement(statement);
            sql = strings2[82] + name + strings2[120];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings2[60] + name + strings2[54] + title + strings2[0];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            if (group.equals(strings2[110])) {
               suffix = "";
            } else {
               suffix = "";
            }

            sql = strings2[15] + name + strings2[99] + suffix + strings2[27];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            // group chooses which of two endings, strings2[111] or strings2[33], completes this
            // statement.
            if (group.equals(strings2[49]) && !noCachedStrings) {
               sql = strings2[38] + name + strings2[111];
            } else {
               sql = strings2[38] + name + strings2[33];
            }

            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings2[118] + name + strings2[117];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings2[81] + name + strings2[78];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings2[2] + name + strings2[9];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
         } catch (SQLException e) {
            logger.fatal(strings2[53] + sql);
            this.lastException = e;
            this.errorMessage = strings2[87];
         }

         // Closes the statement that was current when a failure stopped the sequence; on success
         // it closes the last statement a second time, which JDBC treats as having no effect.
         this.closeStatement(statement);
         this.checkError();
      }
   }

   /**
    * Sets column to value in table for the rows matching condition. Only value is bound, as
    * parameter 1; table, column and condition are concatenated into the text, and the affected row
    * count is not checked.
    */
   public void setField(String table, String column, String value, String condition) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings2[58] + table + strings2[59] + column + strings2[89] + condition + "";
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, value);
         statement.executeUpdate();
      } catch (SQLException e) {
         logger.fatal(strings2[24] + sql);
         this.lastException = e;
         this.errorMessage = strings2[103];
      }

      this.closeStatement(statement);
      this.checkError();
   }

   /**
    * Updates the fields of an existing entry, throwing DbException first when findByName finds no
    * such name. When key equals strings2[30], the key assignment is left out of the statement and
    * the running index keeps the remaining parameters contiguous: group is then parameter 1,
    * otherwise key is 1 and group is 2. name is bound last in both shapes.
    */
   public void updateUser(String name, String key, String group, String title, byte type, String typeValue, String detail, String remark) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      if (this.findByName(name) == null) {
         throw new DbException(strings2[123] + name + strings2[16]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            // The optional piece strings2[35] is the only difference between the two statement
            // shapes, and it must stay in step with the conditional key bind below.
            sql = strings2[19] + (key.equals(strings2[30]) ? "" : strings2[35]) + strings2[133];
            statement = this.connection.prepareStatement(sql);
            // Advances after every bind, so each later value's position depends on how many values
            // were bound before it.
            int index = 1;
            if (!key.equals(strings2[30])) {
               statement.setString(index++, key.trim());
            }

            statement.setString(index++, group.trim());
            statement.setString(index++, title.trim());
            statement.setByte(index++, type);
            if (type == 2) {
               statement.setString(index++, typeValue.trim());
               if (noCachedStrings) {
                  statement.setString(index++, "");
               }
            } else {
               statement.setString(index++, "");
            }

            statement.setString(index++, detail.trim());
            statement.setString(index++, remark.trim());
            statement.setString(index++, name.trim());
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings2[124] + sql + strings2[43] + name);
            this.lastException = e;
            this.errorMessage = strings2[85];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   /**
    * Sets one named field of an existing entry to value. It throws DbException when the name is
    * unknown, and returns without touching the database when field, compared case-insensitively,
    * equals strings2[102] while value equals strings2[30].
    */
   public void updateStatus(String name, String field, String value) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      if (this.findByName(name) == null) {
         throw new DbException(strings2[123] + name + strings2[16]);
      } else if (field.toLowerCase().equals(strings2[102]) && value.equals(strings2[30])) {
         ;
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            String lowerField = field.toLowerCase();
            // A field equal to strings2[92], ignoring case, uses the statement shape starting with
            // strings2[13]; other fields use the strings2[19] shape. In both, field is
            // concatenated into the text, and value then name are bound as parameters 1 and 2.
            if (lowerField.equals(strings2[92]) && !noCachedStrings) {
               sql = strings2[13] + field + strings2[75];
            } else {
               sql = strings2[19] + field + strings2[63];
            }

            statement = this.connection.prepareStatement(sql);
            statement.setString(1, value.trim());
            statement.setString(2, name.trim());
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings2[124] + sql + strings2[43] + name);
            this.lastException = e;
            this.errorMessage = strings2[85];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   /**
    * Renames an entry. If newName equals strings2[34] the call does nothing, and an unknown name
    * throws DbException. Otherwise strings2[121] runs with newName as parameter 1 and the old name
    * as parameter 2; this single statement is the only change made.
    */
   public void renameUser(String name, String newName) throws DbException {
      if (newName.equals(strings2[34])) {
         ;
      } else if (this.findByName(name) == null) {
         throw new DbException(strings2[25] + name + strings2[66]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            sql = strings2[121];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, newName);
            statement.setString(2, name);
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings2[20] + sql + strings2[48] + name);
            this.lastException = e;
            this.errorMessage = strings2[22];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   /**
    * Runs eleven statements in a fixed order, each with name as its only parameter, closing each
    * one before preparing the next. The first failure stops the sequence at that step, and the
    * statements that already ran are not undone here.
    */
   public void deleteUser(String name) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings2[122];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[18];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[126];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[7];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[74];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[52];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[50];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[125];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[132];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[116];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[84];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
      } catch (SQLException e) {
         logger.fatal(strings2[14] + sql + strings2[43] + name);
         this.lastException = e;
         this.errorMessage = strings2[114];
      }

      this.checkError();
   }

   /**
    * Runs six statements in a fixed order, each binding name as parameter 1. The first failure
    * ends the sequence, and the statement current at that moment is closed after the try.
    */
   public void deleteRelated(String name) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings2[29];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[131];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[134];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[70];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[97];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings2[96];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
      } catch (SQLException e) {
         logger.fatal(strings2[115] + sql);
         this.lastException = e;
         this.errorMessage = strings2[3];
      }

      this.closeStatement(statement);
      this.checkError();
   }

   /**
    * Returns every row of the strings2[113] query, mapped the same way as findByName, with name
    * read from the strings2[55] column; an empty result gives an empty list.
    */
   public ArrayList<ReportData> listAll() throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      this.lastException = null;
      ArrayList<ReportData> list = new ArrayList<>();
      String sql = "";

      try {
         sql = strings2[113];
         statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            String name = resultSet.getString(strings2[55]);
            String key = resultSet.getString(strings2[92]);
            String group = resultSet.getString(strings2[5]);
            String title = resultSet.getString(strings2[107]);
            byte type = resultSet.getByte(strings2[26]);
            String typeValue = resultSet.getString(strings2[12]);
            String detail = resultSet.getString(strings2[61]);
            String remark = resultSet.getString(strings2[93]);
            String extra = resultSet.getString(strings2[4]);
            ReportData record = new ReportData(strings2[36], name, key, group, title, 0L, strings2[77], "", "", "", type, typeValue, detail, remark, extra);
            list.add(record);
            if (noCachedStrings) {
               return list;
            }
         }
      } catch (SQLException e) {
         logger.fatal(strings2[104] + sql);
         this.lastException = e;
         this.errorMessage = strings2[72];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return list;
   }

   /**
    * Returns the rows of table that satisfy condition, with the caller's order text appended and a
    * paging clause added only when count is positive. Rows are mapped using their own column
    * labels and fixed values, strings2[83] and strings2[67], rather than the ones used by listAll.
    */
   public ArrayList<ReportData> listPaged(String table, String condition, String order, int start, int count) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ArrayList<ReportData> list = new ArrayList<>();
      ReportData record = null;
      String sql = "";

      String limitClause;
      try {
         limitClause = "";
         // For example, start 20 and count 10 give strings2[31] + "20" + strings2[88] + "10". A
         // count of 0 or less leaves the clause empty, returns every matching row and ignores
         // start.
         if (count > 0) {
            limitClause = strings2[31] + start + strings2[88] + count;
         }

         // Joins table, condition, order and the paging clause with single spaces into the text,
         // with nothing bound, so each caller-supplied piece is inserted exactly as given.
         sql = strings2[135] + table + strings2[62] + condition + " " + order + " " + limitClause;
         statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            String name = resultSet.getString(strings2[76]);
            String key = resultSet.getString(strings2[92]);
            String group = resultSet.getString(strings2[6]);
            String title = resultSet.getString(strings2[94]);
            byte type = resultSet.getByte(strings2[39]);
            String typeValue = resultSet.getString(strings2[57]);
            String detail = resultSet.getString(strings2[80]);
            String remark = resultSet.getString(strings2[112]);
            String extra = resultSet.getString(strings2[41]);
            record = new ReportData(strings2[83], name, key, group, title, 0L, strings2[67], "", "", "", type, typeValue, detail, remark, extra);
            list.add(record);
            if (noCachedStrings) {
               return list;
            }
         }
      } catch (SQLException e) {
         logger.fatal(strings2[100] + sql);
         this.lastException = e;
         this.errorMessage = strings2[127];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return list;
   }

   /**
    * Returns the integer in the strings2[32] column of the first row from the statement formed by
    * strings2[28] followed by table, or 0 when there is no row. On failure it logs and reports
    * with the same entries as listAll.
    */
   public int countRows(String table) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";
      int rowCount = 0;

      try {
         sql = strings2[28] + table;
         statement = this.connection.prepareStatement(sql);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            rowCount = resultSet.getInt(strings2[32]);
         }
      } catch (SQLException e) {
         logger.fatal(strings2[104] + sql);
         this.lastException = e;
         this.errorMessage = strings2[72];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return rowCount;
   }

   /**
    * Returns true when the statement formed by concatenating name and target between strings2[98],
    * strings2[46] and strings2[11] yields at least one row; no parameter is bound.
    */
   public boolean hasLink(String name, String target) throws DbException {
      boolean found = false;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings2[98] + name + strings2[46] + target + strings2[11];
         statement = this.connection.prepareStatement(sql);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            found = true;
         }
      } catch (SQLException e) {
         logger.fatal(strings2[42] + sql);
         this.lastException = e;
         this.errorMessage = strings2[130];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return found;
   }

    /**
     * The single exit check of every public method. It wraps the stored exception as the cause of
     * a DbException carrying the message chosen where the failure happened.
     */
    private void checkError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    /**
     * Accepts null, so callers can pass a statement that was never prepared. A close failure is
     * recorded only when no earlier error is stored, so the message of the original failure is
     * kept.
     */
    private void closeStatement(PreparedStatement preCloseStatement) {
        if (preCloseStatement != null) {
            try {
                preCloseStatement.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[46];
                }
            }
        }
    }

    /**
     * Follows the same rule as closeStatement, with strings[42] as its message; callers close the
     * result set before the statement that produced it.
     */
    private void closeResultSet(ResultSet rsCloseResultSet) {
        if (rsCloseResultSet != null) {
            try {
                rsCloseResultSet.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[42];
                }
            }
        }
    }

    // Decodes the encrypted string table and creates the logger
    static {
        // Entries are stored in the order they are read; 49 slots must cover the total count of
        // both passes.
        String[] strArr = new String[49];
        int currentIndex = 0;
        String str = "";
        int length = "".length();
        // Length of the first segment; each later length is the char directly after the previous
        // segment.
        char cca = 'G';
        int i = -1;
        outer:
        while (true) {
            int mask = 105;
            i++;
            // i points just past the length char, so substring takes exactly cca chars of segment
            // text.
            String part = str.substring(i, i + cca);
            int stage = -1;
            while (true) {
                String decoded = decode(mask, toChars(part));
                // stage -1 marks the first source, decoded with mask 105. When that source runs
                // out, the default branch loads the second source, and the step after the switch
                // changes the mask to 75 and stage to 0. When the second source runs out, case 0
                // publishes the table and logger and leaves both loops.
                switch (stage) {
                    case 0:
                        strArr[currentIndex++] = decoded;
                        // While text remains, the char at the new position gives the next length.
                        // Breaking out of the switch reaches the same mask-75 read step, so every
                        // later segment of the second source also uses mask 75.
                        if ((i += cca) < length) {
                            cca = str.charAt(i);
                            break;
                        }
                        // The final field is assigned only here, once both sources have been read.
                        strings = strArr;
                        logger = LogManager.getLogger(RecordDao.class.getName());
                        break outer;
                    default:
                        strArr[currentIndex++] = decoded;
                        if ((i += cca) < length) {
                            cca = str.charAt(i);
                            continue outer;
                        }
                        str = "";
                        length = "".length();
                        cca = '\u0013';
                        i = -1;
                        break;
                }
                mask = 75;
                i++;
                part = str.substring(i, i + cca);
                stage = 0;
            }
        }
    }

    /**
     * Copies a segment into a mutable array for decode; a one-char segment first gets an extra XOR
     * with 6, so single-char entries end up with a different net key than longer ones.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    /**
     * XORs each char in place with mask combined with a position key that repeats every 7 chars,
     * so positions 2 and 9 share a key. The result is interned, so equal entries share one String
     * instance.
     */
    private static String decode(int mask, char[] array) {
        int length = array.length;
        int maskedMask = mask;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(array).intern();
            }
            char c = array[i];
            // The nested conditional picks the position key by i % 7, testing 0 through 5 in turn
            // and falling back to the last value for 6.
            char transformedChar = (char) (c ^ (maskedMask ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 6 : 105 : 121 : 36 : 11 : 36 : 94)));
            array[i] = transformedChar;
            i++;
        }
    }

   // Unpacks two blocks of length-prefixed, XOR-encoded entries into the string table.
   static {
      // Slots are filled one after another across both passes, so 136 must match the total number
      // of entries in both packed sources.
      String[] decoded = new String[136];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Length of the first entry; every later entry is preceded by its own length char, read at
      // the position just after the previous entry.
      char entryLength = '\t';
      int position = -1;
      // The first pass uses key 64. When its source is used up, the loop reloads with the second
      // source and key 26, and the check on key 26 ends the loop once that source is also
      // exhausted.
      int key = 64;

      while(true) {
         ++position;
         String entry = packed.substring(position, position + entryLength);
         // String.toCharArray returns a fresh array, so xorDecode changes only that copy and the
         // packed text stays intact for the next substring.
         decoded[count++] = xorDecode(key, toCharArray(entry));
         position += entryLength;
         if (position < packedLength) {
            entryLength = packed.charAt(position);
            continue;
         }

         if (key == 26) {
            break;
         }

         packed = "";
         packedLength = "".length();
         entryLength = '\'';
         position = -1;
         key = 26;
      }

      // Repeats the logger assignment of the first static block, asking for a logger under the
      // same class name.
      strings2 = decoded;
      logger = LogManager.getLogger(RecordDao.class.getName());
   }

   /**
    * Counterpart of toChars for the second table: a one-char entry is XORed with 0x72 before
    * xorDecode runs.
    */
   private static char[] toCharArray(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x72;
      }
      return chars;
   }

   /**
    * Uses the same scheme as decode, written as a switch: each char is XORed with key combined
    * with one of seven position masks picked by i % 7. For example, i = 8 gives 8 % 7 = 1 and uses
    * the case 1 mask; the decoded text is interned.
    */
   private static String xorDecode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 98;
               break;
            case 1:
               mask = 100;
               break;
            case 2:
               mask = 48;
               break;
            case 3:
               mask = 10;
               break;
            case 4:
               mask = 110;
               break;
            case 5:
               mask = 9;
               break;
            default:
               mask = 114;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
