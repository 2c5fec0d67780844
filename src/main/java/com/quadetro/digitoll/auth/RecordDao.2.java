package com.quadetro.digitoll.auth;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao {
   private Connection connection;
   private static Logger logger;
   private int updateMode = 0;
   private Exception lastException;
   private String errorMessage;
   private static final String[] strings;

   public void setConnection(Connection connection) {
      this.connection = connection;
   }

   public void setUpdateMode(int updateMode) {
      this.updateMode = updateMode;
   }

   public void purgeUser(String name) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         if (this.updateMode == 1) {
            sql = strings[106];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, name);
            statement.executeUpdate();
            statement.close();
            sql = strings[73];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            statement.close();
         }
      } catch (SQLException e) {
         logger.fatal(strings[91] + sql);
         this.lastException = e;
         this.errorMessage = strings[119];
      }

      this.closeStatement(statement);
      this.checkError();
   }

   public ReportData findByKey(String name, String key) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ReportData record = null;
      String sql = "";

      try {
         sql = strings[105];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.setString(2, key);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            String group = resultSet.getString(strings[5]);
            String title = resultSet.getString(strings[107]);
            byte type = resultSet.getByte(strings[26]);
            String typeValue = resultSet.getString(strings[12]);
            String detail = resultSet.getString(strings[61]);
            String remark = resultSet.getString(strings[93]);
            String extra = resultSet.getString(strings[4]);
            record = new ReportData(strings[36], name, key, group, title, 0L, strings[77], "", "", "", type, typeValue, detail, remark, extra);
         }
      } catch (SQLException e) {
         logger.fatal(strings[129] + sql + strings[43] + name + strings[10] + key);
         this.lastException = e;
         this.errorMessage = strings[8];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return record;
   }

   public boolean exists(ReportData record, String value) throws DbException {
      boolean found = false;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings[95];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, record.getCode());
         statement.setString(2, value);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            found = true;
         }
      } catch (SQLException e) {
         logger.fatal(strings[90] + sql + strings[43] + record.getOwner() + strings[17] + record.getCode() + strings[68] + value);
         this.lastException = e;
         this.errorMessage = strings[128];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return found;
   }

   public boolean isRegistered(String name, String table) throws DbException {
      boolean found = false;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings[69] + table + strings[40];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            found = true;
         }
      } catch (SQLException e) {
         logger.fatal(strings[65] + sql + strings[86] + name + strings[56] + table);
         this.lastException = e;
         this.errorMessage = strings[79];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return found;
   }

   public ReportData findByName(String name) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      ReportData record = null;
      String sql = "";

      try {
         sql = strings[64];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            String key = resultSet.getString(strings[92]);
            String group = resultSet.getString(strings[5]);
            String title = resultSet.getString(strings[107]);
            byte type = resultSet.getByte(strings[26]);
            String typeValue = resultSet.getString(strings[12]);
            String detail = resultSet.getString(strings[61]);
            String remark = resultSet.getString(strings[93]);
            String extra = resultSet.getString(strings[4]);
            record = new ReportData(strings[36], name, key, group, title, 0L, strings[77], "", "", "", type, typeValue, detail, remark, extra);
         }
      } catch (SQLException e) {
         logger.fatal(strings[71] + sql + strings[43] + name);
         this.lastException = e;
         this.errorMessage = strings[44];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return record;
   }

   public String joinNames(String table, String column, String condition, String quote) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String result = "";
      String sql = "";

      try {
         sql = strings[109] + column + strings[51] + table + strings[101] + condition + strings[47] + column;
         statement = this.connection.prepareStatement(sql, 1003, 1007);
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
         logger.fatal(strings[21] + sql);
         this.lastException = e;
         this.errorMessage = strings[45];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return result;
   }

   public void addUser(String name, String key, String group, String title, byte type, String typeValue, String detail, String remark) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      if (this.findByName(name) != null) {
         throw new DbException(strings[123] + name + strings[1]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            String suffix;
            sql = strings[108];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, name.trim());
            statement.setString(2, key.trim());
            statement.setString(3, group.trim());
            statement.setString(4, title.trim());
            statement.setByte(5, type);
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
            this.closeStatement(statement);
            sql = strings[82] + name + strings[120];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings[60] + name + strings[54] + title + strings[0];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            if (group.equals(strings[110])) {
               suffix = "";
            } else {
               suffix = "";
            }

            sql = strings[15] + name + strings[99] + suffix + strings[27];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            if (group.equals(strings[49]) && !noCachedStrings) {
               sql = strings[38] + name + strings[111];
            } else {
               sql = strings[38] + name + strings[33];
            }

            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings[118] + name + strings[117];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings[81] + name + strings[78];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
            sql = strings[2] + name + strings[9];
            statement = this.connection.prepareStatement(sql);
            statement.executeUpdate();
            this.closeStatement(statement);
         } catch (SQLException e) {
            logger.fatal(strings[53] + sql);
            this.lastException = e;
            this.errorMessage = strings[87];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   public void setField(String table, String column, String value, String condition) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings[58] + table + strings[59] + column + strings[89] + condition + "";
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, value);
         statement.executeUpdate();
      } catch (SQLException e) {
         logger.fatal(strings[24] + sql);
         this.lastException = e;
         this.errorMessage = strings[103];
      }

      this.closeStatement(statement);
      this.checkError();
   }

   public void updateUser(String name, String key, String group, String title, byte type, String typeValue, String detail, String remark) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      if (this.findByName(name) == null) {
         throw new DbException(strings[123] + name + strings[16]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            sql = strings[19] + (key.equals(strings[30]) ? "" : strings[35]) + strings[133];
            statement = this.connection.prepareStatement(sql);
            int index = 1;
            if (!key.equals(strings[30])) {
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
            logger.fatal(strings[124] + sql + strings[43] + name);
            this.lastException = e;
            this.errorMessage = strings[85];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   public void updateStatus(String name, String field, String value) throws DbException {
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      if (this.findByName(name) == null) {
         throw new DbException(strings[123] + name + strings[16]);
      } else if (field.toLowerCase().equals(strings[102]) && value.equals(strings[30])) {
         ;
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            String lowerField = field.toLowerCase();
            if (lowerField.equals(strings[92]) && !noCachedStrings) {
               sql = strings[13] + field + strings[75];
            } else {
               sql = strings[19] + field + strings[63];
            }

            statement = this.connection.prepareStatement(sql);
            statement.setString(1, value.trim());
            statement.setString(2, name.trim());
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings[124] + sql + strings[43] + name);
            this.lastException = e;
            this.errorMessage = strings[85];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   public void renameUser(String name, String newName) throws DbException {
      if (newName.equals(strings[34])) {
         ;
      } else if (this.findByName(name) == null) {
         throw new DbException(strings[25] + name + strings[66]);
      } else {
         PreparedStatement statement = null;
         this.lastException = null;
         String sql = "";

         try {
            sql = strings[121];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, newName);
            statement.setString(2, name);
            statement.executeUpdate();
         } catch (SQLException e) {
            logger.fatal(strings[20] + sql + strings[48] + name);
            this.lastException = e;
            this.errorMessage = strings[22];
         }

         this.closeStatement(statement);
         this.checkError();
      }
   }

   public void deleteUser(String name) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings[122];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[18];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[126];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[7];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[74];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[52];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[50];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[125];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[132];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[116];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[84];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
      } catch (SQLException e) {
         logger.fatal(strings[14] + sql + strings[43] + name);
         this.lastException = e;
         this.errorMessage = strings[114];
      }

      this.checkError();
   }

   public void deleteRelated(String name) throws DbException {
      PreparedStatement statement = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings[29];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[131];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[134];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[70];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[97];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
         sql = strings[96];
         statement = this.connection.prepareStatement(sql);
         statement.setString(1, name);
         statement.executeUpdate();
         this.closeStatement(statement);
      } catch (SQLException e) {
         logger.fatal(strings[115] + sql);
         this.lastException = e;
         this.errorMessage = strings[3];
      }

      this.closeStatement(statement);
      this.checkError();
   }

   public ArrayList<ReportData> listAll() throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      boolean noCachedStrings = ReportData.getCachedStrings() == null;
      this.lastException = null;
      ArrayList<ReportData> list = new ArrayList<>();
      String sql = "";

      try {
         sql = strings[113];
         statement = this.connection.prepareStatement(sql, 1003, 1007);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            String name = resultSet.getString(strings[55]);
            String key = resultSet.getString(strings[92]);
            String group = resultSet.getString(strings[5]);
            String title = resultSet.getString(strings[107]);
            byte type = resultSet.getByte(strings[26]);
            String typeValue = resultSet.getString(strings[12]);
            String detail = resultSet.getString(strings[61]);
            String remark = resultSet.getString(strings[93]);
            String extra = resultSet.getString(strings[4]);
            ReportData record = new ReportData(strings[36], name, key, group, title, 0L, strings[77], "", "", "", type, typeValue, detail, remark, extra);
            list.add(record);
            if (noCachedStrings) {
               return list;
            }
         }
      } catch (SQLException e) {
         logger.fatal(strings[104] + sql);
         this.lastException = e;
         this.errorMessage = strings[72];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return list;
   }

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
         if (count > 0) {
            limitClause = strings[31] + start + strings[88] + count;
         }

         sql = strings[135] + table + strings[62] + condition + " " + order + " " + limitClause;
         statement = this.connection.prepareStatement(sql, 1003, 1007);
         resultSet = statement.executeQuery();

         while(resultSet.next()) {
            String name = resultSet.getString(strings[76]);
            String key = resultSet.getString(strings[92]);
            String group = resultSet.getString(strings[6]);
            String title = resultSet.getString(strings[94]);
            byte type = resultSet.getByte(strings[39]);
            String typeValue = resultSet.getString(strings[57]);
            String detail = resultSet.getString(strings[80]);
            String remark = resultSet.getString(strings[112]);
            String extra = resultSet.getString(strings[41]);
            record = new ReportData(strings[83], name, key, group, title, 0L, strings[67], "", "", "", type, typeValue, detail, remark, extra);
            list.add(record);
            if (noCachedStrings) {
               return list;
            }
         }
      } catch (SQLException e) {
         logger.fatal(strings[100] + sql);
         this.lastException = e;
         this.errorMessage = strings[127];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return list;
   }

   public int countRows(String table) throws DbException {
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";
      int rowCount = 0;

      try {
         sql = strings[28] + table;
         statement = this.connection.prepareStatement(sql);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            rowCount = resultSet.getInt(strings[32]);
         }
      } catch (SQLException e) {
         logger.fatal(strings[104] + sql);
         this.lastException = e;
         this.errorMessage = strings[72];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return rowCount;
   }

   public boolean hasLink(String name, String target) throws DbException {
      boolean found = false;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      this.lastException = null;
      String sql = "";

      try {
         sql = strings[98] + name + strings[46] + target + strings[11];
         statement = this.connection.prepareStatement(sql);
         resultSet = statement.executeQuery();
         if (resultSet.next()) {
            found = true;
         }
      } catch (SQLException e) {
         logger.fatal(strings[42] + sql);
         this.lastException = e;
         this.errorMessage = strings[130];
      }

      this.closeResultSet(resultSet);
      this.closeStatement(statement);
      this.checkError();
      return found;
   }

   private void checkError() throws DbException {
      if (this.lastException != null) {
         throw new DbException(this.errorMessage, this.lastException);
      }
   }

   private void closeStatement(PreparedStatement statement) {
      if (statement != null) {
         try {
            statement.close();
         } catch (SQLException e) {
            if (this.lastException == null) {
               this.lastException = e;
               this.errorMessage = strings[23];
            }
         }
      }

   }

   private void closeResultSet(ResultSet resultSet) {
      if (resultSet != null) {
         try {
            resultSet.close();
         } catch (SQLException e) {
            if (this.lastException == null) {
               this.lastException = e;
               this.errorMessage = strings[37];
            }
         }
      }

   }

   // Unpacks two blocks of length-prefixed, XOR-encoded entries into the string table.
   static {
      String[] decoded = new String[136];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char entryLength = '\t';
      int position = -1;
      int key = 64;

      while(true) {
         ++position;
         String entry = packed.substring(position, position + entryLength);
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

      strings = decoded;
      logger = LogManager.getLogger(RecordDao.class.getName());
   }

   private static char[] toCharArray(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x72;
      }
      return chars;
   }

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
