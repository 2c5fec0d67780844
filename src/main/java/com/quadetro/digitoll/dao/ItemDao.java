package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.db.DbException;

public class ItemDao {

  private static Logger logger;
  
  /**
   * lookupIdで最後に取得したIDを保持する
   */
  public int lastId = 0;

  public ItemDao() {
  }

  private Connection connection;

  public void setConnection(Connection con){
    this.connection = con;
  }
  
  /**
   * キーワードに対応する文字型のデータを取り出す
   */
  public String queryValue(String keyword) throws DbException {

    String s = STRINGS[49] + keyword;

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String result = "";
    lastException = null;

    try {
      stmt = connection.prepareStatement(s);
      rs = stmt.executeQuery();

      if (rs.next())
        result = rs.getString(STRINGS[22]);

    } catch (SQLException e) {
      logger.fatal(STRINGS[137] + s);
      lastException = e;
      errorMessage = STRINGS[11];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  /**
   * 個別のレコードを一件取り出す。
   *
   * @return 取得できなかった場合はnullを返す
   * @throws DbException
   */
  public ConfigEntry findItem(int itemType, String key, String randomValue) throws DbException {

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String tableName;
    int flags;

    String s = "";
    ConfigEntry result = null;
    lastException = null;

    int requestedType = itemType;
    if (itemType < 0)
      itemType = 0;

    try {

      tableName = STRINGS[121];

      if (Message2.rangeOf(itemType) == 1)
        tableName = STRINGS[24];

      flags = Message2.flagsFor(requestedType);

      // フラグが1以下の場合は値の内容でフラグを上書きする
      if (flags <= 1) {
        if (randomValue.indexOf(STRINGS[114]) >= 0)
          flags = 6;
        else if (randomValue.indexOf(STRINGS[82]) >= 0)
          flags = 4;
      }

      s = STRINGS[34] + tableName + STRINGS[95] + flags + STRINGS[106] + itemType + STRINGS[19] + "?" + STRINGS[65] + "?";

      stmt = connection.prepareStatement(s);
      stmt.setString(1, key);
      stmt.setString(2, randomValue);
      rs = stmt.executeQuery();

      if (rs.next()) {
        result = new ConfigEntry(rs.getInt(STRINGS[123]), itemType, rs.getString(STRINGS[30]), key, rs.getInt(STRINGS[21]), randomValue, rs.getByte(STRINGS[29]),
            rs.getByte(STRINGS[126]), rs.getByte(STRINGS[122]), rs.getByte(STRINGS[111]), rs.getByte(STRINGS[0]), rs.getByte(STRINGS[99]), rs.getString(STRINGS[60]),
            rs.getString(STRINGS[129]), rs.getShort(STRINGS[130]), rs.getString(STRINGS[101]), rs.getString(STRINGS[52]), rs.getString(STRINGS[7]), rs.getInt(STRINGS[109]),
            rs.getString(STRINGS[97]), rs.getString(STRINGS[68]), rs.getInt(STRINGS[13]), rs.getByte(STRINGS[33]), rs.getString(STRINGS[103]), rs.getString(STRINGS[4]), rs.getString(STRINGS[27]),
            rs.getString(STRINGS[39]), rs.getString(STRINGS[50]), rs.getString(STRINGS[94]), rs.getString(STRINGS[125]), rs.getString(STRINGS[86]), rs.getString(STRINGS[77]),
            rs.getString(STRINGS[38]), rs.getShort(STRINGS[1]), rs.getString(STRINGS[66]), rs.getString(STRINGS[18]), rs.getLong(STRINGS[138]));
      }
    } catch (SQLException e) {
      logger.fatal(STRINGS[128] + s);
      lastException = e;
      errorMessage = STRINGS[31];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  /**
   * 個別の詳細レコードを一件取り出す。
   *
   * @return 見つからなかった場合はnullを返す
   * @throws DbException
   */
  public ExtendedRecord findDetail(int branchId, String category, String name) throws DbException {

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String tableName;
    int flags;

    String s = "";
    ExtendedRecord result = null;
    lastException = null;

    int requestedId = branchId;
    if (branchId < 0)
      branchId = 0;

    try {

      tableName = STRINGS[57];

      if (Message2.rangeOf(branchId) == 1)
        tableName = STRINGS[134];

      flags = Message2.flagsFor(requestedId);

      // フラグが1以下の場合は値の内容でフラグを上書きする
      if (flags <= 1) {
        if (name.indexOf(STRINGS[51]) >= 0)
          flags = 6;
        else if (name.indexOf(STRINGS[104]) >= 0)
          flags = 4;
      }

      s = STRINGS[139] + tableName + STRINGS[48] + flags + STRINGS[116] + branchId + STRINGS[54] + "?" + STRINGS[16] + "?" + STRINGS[56];

      stmt = connection.prepareStatement(s);
      stmt.setString(1, category);
      stmt.setString(2, name);
      rs = stmt.executeQuery();

      if (rs.next()) {
        result = new ExtendedRecord(rs.getInt(STRINGS[17]), branchId, rs.getString(STRINGS[78]), category, rs.getInt(STRINGS[42]), name, rs.getByte(STRINGS[89]),
            rs.getByte(STRINGS[147]), rs.getByte(STRINGS[26]), rs.getByte(STRINGS[74]), rs.getByte(STRINGS[132]), rs.getByte(STRINGS[96]), rs.getString(STRINGS[100]),
            rs.getString(STRINGS[43]), rs.getShort(STRINGS[81]), rs.getString(STRINGS[146]), rs.getString(STRINGS[135]), rs.getString(STRINGS[25]), rs.getString(STRINGS[112]),
            rs.getInt(STRINGS[87]), rs.getString(STRINGS[69]), rs.getString(STRINGS[92]), rs.getInt(STRINGS[98]), rs.getByte(STRINGS[144]), rs.getString(STRINGS[28]),
            rs.getString(STRINGS[84]), rs.getString(STRINGS[67]), rs.getString(STRINGS[79]), rs.getString(STRINGS[58]), rs.getString(STRINGS[75]), rs.getString(STRINGS[120]),
            rs.getString(STRINGS[9]), rs.getString(STRINGS[70]), rs.getString(STRINGS[83]), rs.getShort(STRINGS[55]), rs.getString(STRINGS[62]), rs.getString(STRINGS[61]),
            rs.getLong(STRINGS[20]));
      }
    } catch (SQLException e) {
      logger.fatal(STRINGS[76] + s + STRINGS[108] + category + STRINGS[105] + name);
      lastException = e;
      errorMessage = STRINGS[118];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  /**
   * レコードの内容に一致する値を取得
   *
   * @return 見つからなかった場合は空白文字列を返す
   * @throws DbException
   */
  public String findValue(ConfigEntry ext, String name) throws DbException {

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String s = "";
    String result = "";
    lastException = null;

    if (ext == null)
      return result;
    if (ext.getDecision() == null)
      return result;
    if (ext.getDecision().equals(""))
      return result;

    try {

      s = STRINGS[47] + ext.getBranchId() + STRINGS[15] + ext.getDecision() + STRINGS[85] + ext.getApprover() + STRINGS[36] + name;
      if (!ext.getNotice().equals(""))
        s += STRINGS[131] + ext.getNotice();

      stmt = connection.prepareStatement(s);
      rs = stmt.executeQuery();

      if (rs.next())
        result = rs.getString(STRINGS[140]);

    } catch (SQLException e) {
      logger.fatal(STRINGS[102] + s);
      lastException = e;
      errorMessage = STRINGS[2];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  /**
   * レコードの内容から値を逆引き
   *
   * @return 見つからなかった場合は空白文字列を返す
   * @throws DbException
   */
  public String findReverseValue(ConfigEntry ext, String name) throws DbException {

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String s = "";
    String result = "";
    lastException = null;

    try {

      if (ext.getDecision().equals(""))
        return result;

      s = STRINGS[64] + ext.getApprover() + STRINGS[115] + ext.getDecision() + STRINGS[141] + ext.getBranchId() + STRINGS[5] + name;
      if (!ext.getNotice().equals(""))
        s += STRINGS[14] + ext.getNotice();

      stmt = connection.prepareStatement(s);
      rs = stmt.executeQuery();

      if (rs.next())
        result = rs.getString(1);

    } catch (SQLException e) {
      logger.fatal(STRINGS[12] + s);
      lastException = e;
      errorMessage = STRINGS[2];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  /**
   * キーを指定して更新文を発行する
   *
   * @throws DbException
   */
  public void deleteByKey(String itemType) throws DbException {

    PreparedStatement stmt = null;

    String s = "";
    lastException = null;

    try {

      s = STRINGS[143] + itemType + STRINGS[113] + itemType + STRINGS[124];

      stmt = connection.prepareStatement(s);
      stmt.executeUpdate();
      stmt.close();

    } catch (SQLException e) {
      logger.fatal(STRINGS[142] + s);
      lastException = e;
      errorMessage = STRINGS[127];
    }

    closeStatement(stmt);

    checkError();
  }

  /**
   * キーを指定して更新文を発行する
   *
   * @throws DbException
   */
  public void updateRow(String branchId) throws DbException {

    PreparedStatement stmt = null;

    String s = "";
    lastException = null;

    try {

      s = STRINGS[59] + branchId + STRINGS[91] + branchId + STRINGS[117];

      stmt = connection.prepareStatement(s);
      stmt.executeUpdate();

    } catch (SQLException e) {
      logger.fatal(STRINGS[80] + s);
      lastException = e;
      errorMessage = STRINGS[37];
    }

    closeStatement(stmt);

    checkError();
  }

  /**
   * 詳細レコードの一覧（範囲と並び順の指定つき）を取得
   *
   * @throws DbException
   */
  public ArrayList listItems(int itemType, String sortBy, long categoryId, String left, String right, String order) throws DbException {

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String tableName;
    int flags;

    String s = "";
    ArrayList<ExtendedRecord> result = new ArrayList<ExtendedRecord>();
    lastException = null;

    int requestedType = itemType;
    if (itemType < 0)
      itemType = 0;

    try {

      tableName = STRINGS[57];

      if (Message2.rangeOf(itemType) == 1)
        tableName = STRINGS[134];

      flags = Message2.flagsFor(requestedType);

      s = STRINGS[107] + tableName + STRINGS[119] + flags + STRINGS[116] + itemType + STRINGS[35] + "?" + STRINGS[73] + categoryId + STRINGS[3] + left + STRINGS[45] + right
          + " " + order;

      stmt = connection.prepareStatement(s, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      stmt.setString(1, sortBy);
      rs = stmt.executeQuery();

      while (rs.next()) {
        result.add(new ExtendedRecord(rs.getInt(STRINGS[17]), itemType, rs.getString(STRINGS[78]), sortBy, rs.getInt(STRINGS[42]), rs.getString(STRINGS[57]),
            rs.getByte(STRINGS[89]), rs.getByte(STRINGS[147]), rs.getByte(STRINGS[26]), rs.getByte(STRINGS[74]), rs.getByte(STRINGS[132]), rs.getByte(STRINGS[96]),
            rs.getString(STRINGS[100]), rs.getString(STRINGS[43]), rs.getShort(STRINGS[81]), rs.getString(STRINGS[8]), rs.getString(STRINGS[135]), rs.getString(STRINGS[25]),
            rs.getString(STRINGS[112]), rs.getInt(STRINGS[87]), rs.getString(STRINGS[69]), rs.getString(STRINGS[92]), rs.getInt(STRINGS[98]), rs.getByte(STRINGS[144]),
            rs.getString(STRINGS[28]), rs.getString(STRINGS[84]), rs.getString(STRINGS[67]), rs.getString(STRINGS[79]), rs.getString(STRINGS[58]), rs.getString(STRINGS[75]),
            rs.getString(STRINGS[120]), rs.getString(STRINGS[9]), rs.getString(STRINGS[70]), rs.getString(STRINGS[83]), rs.getShort(STRINGS[55]), rs.getString(STRINGS[62]),
            rs.getString(STRINGS[61]), rs.getLong(STRINGS[20])));
      }

    } catch (SQLException e) {
      logger.fatal(STRINGS[63] + s);
      lastException = e;
      errorMessage = STRINGS[23];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  /**
   * キーに該当するレコードのリストを取得
   *
   * @throws DbException
   */
  public ArrayList listItemsByKey(int itemType, String branchId) throws DbException {

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String tableName;
    int flags;

    String s = "";
    ArrayList<ConfigEntry> result = new ArrayList<ConfigEntry>();
    lastException = null;

    int requestedType = itemType;
    if (itemType < 0)
      itemType = 0;

    try {

      tableName = STRINGS[57];

      if (Message2.rangeOf(itemType) == 1)
        tableName = STRINGS[134];

      flags = Message2.flagsFor(requestedType);

      // SQL文を構築
      s = STRINGS[6] + tableName + STRINGS[32] + flags + STRINGS[116] + itemType + STRINGS[54] + branchId + STRINGS[133];

      stmt = connection.prepareStatement(s, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      rs = stmt.executeQuery();

      while (rs.next()) {
        result.add(new ConfigEntry(rs.getInt(STRINGS[17]), itemType, rs.getString(STRINGS[78]), branchId, rs.getInt(STRINGS[42]), rs.getString(STRINGS[57]),
            rs.getByte(STRINGS[89]), rs.getByte(STRINGS[147]), rs.getByte(STRINGS[26]), rs.getByte(STRINGS[74]), rs.getByte(STRINGS[132]), rs.getByte(STRINGS[96]),
            rs.getString(STRINGS[100]), rs.getString(STRINGS[43]), rs.getShort(STRINGS[81]), rs.getString(STRINGS[135]), rs.getString(STRINGS[25]), rs.getString(STRINGS[112]),
            rs.getInt(STRINGS[87]), rs.getString(STRINGS[69]), rs.getString(STRINGS[92]), rs.getInt(STRINGS[98]), rs.getByte(STRINGS[144]), rs.getString(STRINGS[28]),
            rs.getString(STRINGS[84]), rs.getString(STRINGS[67]), rs.getString(STRINGS[79]), rs.getString(STRINGS[58]), rs.getString(STRINGS[75]), rs.getString(STRINGS[120]),
            rs.getString(STRINGS[9]), rs.getString(STRINGS[70]), rs.getString(STRINGS[83]), rs.getShort(STRINGS[55]), rs.getString(STRINGS[62]), rs.getString(STRINGS[61]),
            rs.getLong(STRINGS[20])));
      }

    } catch (SQLException e) {
      logger.fatal(STRINGS[10] + s);
      lastException = e;
      errorMessage = STRINGS[93];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  /**
   * 2つのキーに該当する行の値を返し、その行のIDをlastIdに保存する
   *
   * @return 見つからなかった場合は空白文字列またはnullを返す
   * @throws DbException
   */
  public String lookupId(String accountId, String tableName) throws DbException {

    String s = "";

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String result = "";
    lastException = null;

    try {
      s = STRINGS[145] + accountId + STRINGS[71] + tableName + STRINGS[72];

      stmt = connection.prepareStatement(s, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      rs = stmt.executeQuery();

      if (rs.next()) {
        this.lastId = rs.getInt(STRINGS[17]);
        result = rs.getString(STRINGS[78]);
      }

    } catch (SQLException e) {
      logger.fatal(STRINGS[110] + s);
      lastException = e;
      errorMessage = STRINGS[41];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    if (result == null || result.equals("")) {
      logger.fatal(STRINGS[88] + s);
    }

    return result;
  }

  /**
   * 該当する全ての名前をキーとするマップを返す
   *
   * @throws DbException
   */
  public HashMap<String, Integer> mapNames(int itemType) throws DbException {

    PreparedStatement stmt = null;
    ResultSet rs = null;

    String tableName;

    String s = "";
    HashMap<String, Integer> result = new HashMap<String, Integer>();
    lastException = null;

    if (itemType < 0)
      itemType = 0;

    if (Message2.rangeOf(itemType) == 1)
      return result;

    try {

      tableName = STRINGS[57];

      if (Message2.rangeOf(itemType) == 1)
        tableName = STRINGS[134];

      // SQL文を構築
      s = STRINGS[44] + tableName + STRINGS[46];

      stmt = connection.prepareStatement(s, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      rs = stmt.executeQuery();

      while (rs.next()) {
        String name = rs.getString(STRINGS[57]);
        result.put(name, 1);
      }
    } catch (SQLException e) {
      logger.fatal(STRINGS[90] + s);
      lastException = e;
      errorMessage = STRINGS[53];
    }

    closeResultSet(rs);
    closeStatement(stmt);

    checkError();

    return result;
  }

  // SQLエラーを捕捉するために使う
  private Exception lastException;
  private String errorMessage;

  private void checkError() throws DbException {
    if (lastException != null) {
      throw new DbException(errorMessage, lastException);
    }
  }

  private void closeStatement(PreparedStatement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
      } catch (SQLException e) {
        if (lastException == null) {
          lastException = e;
          errorMessage = STRINGS[40];
        }
      }
    }
  }

  private void closeResultSet(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        {
          if (lastException == null) {
            lastException = e;
            errorMessage = STRINGS[136];
          }
        }
      }
    }
  }
  private static final String[] STRINGS;
  static {
    String[] table = new String[148];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\f';
    int pos = -1;
    // 2つの符号化済み文字列を区切り長ごとに分割して復号する
    outer: while (true) {
      int key = 65;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String decoded = decode(key, unmask(chunk));
        switch (stage) {
          case 0:
            table[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            break outer;
          default:
            table[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            pos = -1;
            break;
        }
        key = 121;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    STRINGS = table;
    logger = LogManager.getLogger(ItemDao.class.getName());
  }

  private static char[] unmask(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2)
      array[0] ^= 19;
    return array;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; ++i) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 8;
          break;
        case 1:
          mask = 120;
          break;
        case 2:
          mask = 52;
          break;
        case 3:
          mask = 101;
          break;
        case 4:
          mask = 101;
          break;
        case 5:
          mask = 80;
          break;
        default:
          mask = 19;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
