/*
 * Maps rows of one database table to FlowRecord5 objects and TextSplitter lines, and inserts,
 * updates, deletes and groups those rows. Every SQL text, column name, log text and error message
 * comes from the queryStrings table, which the static block fills once when the class loads. Each
 * public method clears lastException, runs one statement on the connection given through
 * setConnection, and catches SQLException into lastException and errorMessage. It then closes the
 * result set and statement and calls throwPendingError, which rethrows the stored failure as a
 * DbException. A query failure therefore reaches the caller only after cleanup has run.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao.TextSplitter;
import netflow.chart.render.support.ChartText;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BillingDao {

  /**
   * Holds SQL text, column labels and messages, each used by array position, so a method's
   * behaviour depends on which index it reads.
   */
  private static final String[] queryStrings;

  // the packed text holds two blocks of length-prefixed chunks,
  // the first decoded with key 25, the second with key 109
  static {
    // Each decoded chunk takes the next free slot in order, so a string's index is fixed by its
    // place in the packed text.
    String[] decoded = new String[95];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk length comes from this constant. Each later length is read from the
    // character just after a chunk.
    char chunkLength = '\u0104';
    // Starting at -1 lets the increment before each read land on the first chunk character, or
    // step over the length character that precedes it.
    int position = -1;
    outer:
    while (true) {
      int key = 25;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      // A value of -1 marks the first block and routes values through the default branch. The
      // inner loop sets it to 0 for the second block.
      int block = -1;
      while (true) {
        String value = decodeString(key, prepareChars(chunk));
        switch (block) {
          case 0:
            decoded[index++] = value;
            // In the second block, a length character remaining after this chunk means another
            // chunk follows. Breaking the switch drops to the shared read below, which keeps key
            // 109.
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              break;
            }
            // The statics below are set only after the table is complete, because they are read
            // from it.
            queryStrings = decoded;
            driverName = queryStrings[4];
            queryTemplate = queryStrings[9];
            logger = LogManager.getLogger(BillingDao.class.getName());
            break outer;
          default:
            decoded[index++] = value;
            // In the first block, a following chunk restarts the outer loop, which resets the key
            // to 25 for that chunk.
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              continue outer;
            }
            // At the end of the first block, the text, length and cursor are reset for the second
            // block before the read below.
            packed = "";
            packedLength = "".length();
            chunkLength = 'H';
            position = -1;
            break;
        }
        key = 109;
        position++;
        chunk = packed.substring(position, position + chunkLength);
        block = 0;
      }
    }
  }


  /**
   * Has to be set through setConnection before any query method runs. A null connection makes
   * prepareStatement throw NullPointerException, which the SQLException handlers do not catch.
   */
  private Connection connection;

  public static String driverName;

  private static Logger logger;

  /**
   * the last SQLException is temprarily held by the Dao
   * and thrown back to the calling client
   */
  private Exception lastException;

  private String errorMessage;


  /**
   * Used by updateRecordCount, which replaces a placeholder string in it with the record count.
   */
  public static String queryTemplate;


  public void setConnection (Connection connection) {
    this.connection = connection;
  }

  
  /**
   * Calls findRecord with flowId, key, type and count. If a row comes back, it throws a
   * DbException whose message includes those four values and inserts nothing. A failure inside
   * findRecord propagates from here before any insert.
   */
  public void addRecord (int flowId, String key, String type, long input,
  long output, int count, int  categoryId, String value) throws DbException {
    if ( findRecord(flowId,key,type,count) != null ) {
      throw new DbException(queryStrings[74]+flowId+queryStrings[30]+key+queryStrings[2]+type+queryStrings[59]+count+queryStrings[89]);
    }

    PreparedStatement updater = null;
    // Cleared only after findRecord, which resets and may throw on its own.
    lastException = null;
    String query = "";


    try {
      query = queryStrings[32];

      updater = connection.prepareStatement(query);
      // The eight values are bound in this order, so the placeholders in the insert text must
      // follow the same order.
      updater.setInt    (1, flowId);
      updater.setString (2, key);
      updater.setString (3, type);
      updater.setLong   (4, input);
      updater.setLong   (5, output);
      updater.setInt    (6, count);
      updater.setInt    (7, categoryId);
      updater.setString (8, value);

      updater.executeUpdate();

    } catch ( SQLException se ) {
      logger.fatal(queryStrings[40]+query);
      lastException = se;
      errorMessage = queryStrings[92];
    }
    // Runs whether or not the insert failed. A close error is recorded only when no insert error
    // is already pending.
    closeStatement(updater);
    throwPendingError();
  }


  /**
   * Returns the first row matching all four bound values, or null when none matches. Further
   * matching rows are ignored.
   */
  public FlowRecord5 findRecord (int flowId, String key, String type, int  categoryId) throws DbException {
    FlowRecord5 record = null;
    PreparedStatement selector = null;
    ResultSet resultSet = null;
    String query = "";
    lastException = null;


    try {
      query = queryStrings[8];

      selector = connection.prepareStatement(query);
      selector.setInt    (1, flowId);
      selector.setString (2, key);
      selector.setString (3, type);
      selector.setInt    (4, categoryId);
      resultSet = selector.executeQuery();

      if (resultSet.next()) {
        // Columns not bound as parameters are read from the row. The bound values are passed
        // straight into the record.
        int count = resultSet.getInt(queryStrings[11]);
        long input = resultSet.getLong(queryStrings[73]);
        long output = resultSet.getLong(queryStrings[35]);
        String value = resultSet.getString(queryStrings[83]);
        int prnt = resultSet.getInt(queryStrings[28]);
        String apnm = resultSet.getString(queryStrings[3]);

        record = new FlowRecord5 (flowId, key, count, 
          type, input, output, categoryId, value, prnt, apnm);
      }

    } catch (SQLException se) {
      logger.fatal(queryStrings[37]+query);
      lastException = se;
      errorMessage = queryStrings[53];
    }

    closeResultSet(resultSet);
    closeStatement(selector);
    throwPendingError();

    return record;
  }


  /**
   * Looks up one row by flowId alone and returns null when none exists. Unlike findRecord, key,
   * type and categoryId come from the row.
   */
  public FlowRecord5 findRecordById (int flowId) throws DbException {
    FlowRecord5 record = null;
    PreparedStatement selector = null;
    ResultSet resultSet = null;
    String query = "";
    lastException = null;


    try {
      query = queryStrings[62];

      selector = connection.prepareStatement(query);
      selector.setInt    (1, flowId);
      resultSet = selector.executeQuery();

      if (resultSet.next()) {
        String key = resultSet.getString(queryStrings[82]);
        int count = resultSet.getInt(queryStrings[11]);
        String type = resultSet.getString(queryStrings[42]);
        long input = resultSet.getLong(queryStrings[73]);
        long output = resultSet.getLong(queryStrings[35]);
        int categoryId = resultSet.getInt(queryStrings[90]);
        String value = resultSet.getString(queryStrings[83]);
        int prnt = resultSet.getInt(queryStrings[28]);
        String apnm = resultSet.getString(queryStrings[3]);

        record = new FlowRecord5(flowId, key, count, 
          type, input, output, categoryId, value, prnt, apnm);
      }

    } catch (SQLException se) {
      logger.fatal(queryStrings[39]+query);
      lastException = se;
      errorMessage = queryStrings[78];
    }

    closeResultSet(resultSet);
    closeStatement(selector);
    throwPendingError();

    return record;
  }



  /**
   * Requires an existing row found through findRecord with the same four values and throws
   * DbException otherwise. The SET values are bound first (positions 1 to 4) and the identifying
   * values after them (5 to 8).
   */
  public void updateRecord (int flowId, String key, String type, long input,
  long output, int count, int  categoryId, String value) throws DbException {
    if ( findRecord(flowId,key,type,count) == null ) {
      throw new DbException(queryStrings[43]+flowId+queryStrings[7]+key+queryStrings[69]+type+queryStrings[86]+count+queryStrings[6]);
    }

    PreparedStatement updater = null;
    lastException = null;
    String query = "";

    try {
      query = queryStrings[54];

      updater = connection.prepareStatement(query);
      updater.setLong   (1, input);
      updater.setLong   (2, output);
      updater.setInt    (3, categoryId);
      updater.setString (4, value);

      updater.setInt    (5, flowId);
      updater.setString (6, key);
      updater.setString (7, type);
      updater.setInt    (8, count);

      updater.executeUpdate();

    } catch ( SQLException se ) {
      logger.fatal(queryStrings[33]+query);
      lastException = se;
      errorMessage = queryStrings[56];
    }
    closeStatement(updater);
    throwPendingError();

  }


  /**
   * Has no existence check. A delete that matches no row completes without error.
   */
  public void deleteRecord (int flowId, String key, String type, int count) throws DbException {
    PreparedStatement updater = null;
    ResultSet rs = null;
    lastException = null;
    String query = "";


    try {

      query = queryStrings[49];

      updater = connection.prepareStatement(query);
      updater.setInt    (1, flowId);
      updater.setString (2, key);
      updater.setString (3, type);
      updater.setInt    (4, count);

      updater.executeUpdate();

    } catch ( SQLException se ) {
      logger.fatal(queryStrings[58]+query);
      lastException = se;
      errorMessage = queryStrings[47];
    }
    closeStatement(updater);
    throwPendingError();
  }


  /**
   * Deletes by flowId only. Every row matching that value in the statement's condition is
   * affected.
   */
  public void deleteRecordById (int flowId) throws DbException {
    PreparedStatement updater = null;
    ResultSet rs = null;
    lastException = null;
    String query = "";


    try {

      query = queryStrings[55];

      updater = connection.prepareStatement(query);
      updater.setInt (1, flowId);

      updater.executeUpdate();

    } catch ( SQLException se ) {
      logger.fatal(queryStrings[66]+query);
      lastException = se;
      errorMessage = queryStrings[50];
    }
    closeStatement(updater);
    throwPendingError();
  }

  
  /**
   * Returns the rows for one flowId and apnm, both concatenated into the query text, as
   * FlowRecord5 objects. It also lowers the caller's minimums map in place, per key, to the
   * smallest output seen.
   */
  public ArrayList collectRecordsWithMinimum (int flowId, String apnm, HashMap<String, Long> minimums) throws DbException {
    FlowRecord5 record = null;
    // When this flag is true, the loop returns right after the first record is added. The minimums
    // map is then left unchanged.
    boolean debugOff = FlowRecord2.isDebugOff();
    PreparedStatement selector = null;
    ArrayList buffer = new ArrayList();
    ResultSet resultSet = null;
    String query = "";
    lastException = null;



    try {
      query = queryStrings[79] + flowId + queryStrings[18] + apnm + queryStrings[0];
      selector = connection.prepareStatement (
        query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

      resultSet = selector.executeQuery();

      while ( resultSet.next() ) {

        // create a new FlowRecord5 instance
        String key = resultSet.getString(queryStrings[13]);
        int count = resultSet.getInt(queryStrings[5]);
        String type = resultSet.getString(queryStrings[85]);
        long input = resultSet.getLong(queryStrings[25]);
        long output = resultSet.getLong(queryStrings[80]);
        int categoryId = resultSet.getInt(queryStrings[23]);
        String value = resultSet.getString(queryStrings[1]);
        int prnt = resultSet.getInt(queryStrings[20]);
        String apnmm = resultSet.getString(queryStrings[52]);


        record = new FlowRecord5 (flowId, key, count, 
          type, input, output,categoryId, value, prnt,apnmm);

        buffer.add(record);

        if (debugOff) return buffer;

        // update the map by saving the record output (aka minimum)
        String mapKey = key;
        // One specific key is stored under a different map key, so rows with either key share one
        // minimum entry.
        if (mapKey.equals(queryStrings[57])) {
          mapKey = queryStrings[14];
        }

        long minimum = output;
        Long prev = minimums.get(mapKey);

        // Keeps the smaller value. With 40 stored and an output of 55, 40 stays; with 70 stored
        // and an output of 55, 55 replaces it. A key with no entry simply stores the output.
        if ( prev != null ) {
          if ( output > prev.longValue() ) {
            minimum = prev.longValue();
          }
        }

        minimums.put(mapKey, new Long(minimum));

        if (debugOff) break;

      }

    } catch (SQLException se) {
      logger.fatal(queryStrings[16]+query);
      lastException = se;
      errorMessage = queryStrings[60];
    }

    closeResultSet(resultSet);
    closeStatement(selector);
    throwPendingError();

    return buffer;
  }


  /**
   * Builds the query by inserting condition, orderBy and direction into the text as given, with a
   * single space before direction. Callers must therefore pass valid SQL fragments.
   */
  public ArrayList listRecords (String condition, String orderBy, String direction) throws DbException {
    FlowRecord5 record = null;
    PreparedStatement selector = null;
    ArrayList buffer = new ArrayList();

    // When this flag is true, only the first row is returned.
    boolean debugOff = FlowRecord2.isDebugOff();
    String query = "";
    lastException = null;

    ResultSet resultSet = null;

    try {
      query = queryStrings[24] + condition + queryStrings[26] + orderBy + " " + direction;
      selector = connection.prepareStatement (
        query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

      resultSet = selector.executeQuery();

      while ( resultSet.next() ) {

        // create a new FlowRecord5 instance
        int flowId = resultSet.getInt(queryStrings[67]);
        String key = resultSet.getString(queryStrings[82]);
        int count = resultSet.getInt(queryStrings[11]);
        String keyType = resultSet.getString(queryStrings[42]);
        long input = resultSet.getLong(queryStrings[73]);
        long output = resultSet.getLong(queryStrings[35]);
        int categoryId = resultSet.getInt(queryStrings[90]);
        String value = resultSet.getString(queryStrings[83]);
        int prnt = resultSet.getInt(queryStrings[28]);
        String apnm = resultSet.getString(queryStrings[3]);

        record = new FlowRecord5 (flowId, key, count, 
          keyType, input, output, categoryId, value, prnt, apnm);

        buffer.add(record);
        if (debugOff) return buffer;
      }

    } catch (SQLException se) {
      logger.fatal(queryStrings[12]+query);
      lastException = se;
      errorMessage = queryStrings[64];
    }

    closeResultSet(resultSet);
    closeStatement(selector);
    throwPendingError();

    return buffer;
  }



  /**
   * Turns each row for flowId into a TextSplitter line. keyClass and subclass narrow the query
   * through clauses that are spliced into the SQL text. A null keyClass or subclass throws
   * NullPointerException at the equals calls.
   */
  public ArrayList buildInvoiceLines (int flowId, String keyClass, String subclass) throws DbException {
    ArrayList lines = null;

    boolean debugOff = FlowRecord2.isDebugOff();
    PreparedStatement selector = null;
    ResultSet resultSet = null;
    String query = "";
    lastException = null;

    lines = new ArrayList();

    String alt = "";

    // The amount pattern comes from the table, and the formatting symbols from ChartText.symbols.
    DecimalFormat nf = new DecimalFormat(queryStrings[77], ChartText.symbols);

    // The default key clause is used when keyClass is empty. Otherwise a prefix plus keyClass
    // replaces it.
    String clause = queryStrings[15];

    if ( !keyClass.equals("") && !keyClass.equals("") ) {
      clause = queryStrings[72] + keyClass;
    }

    String subclassClause = queryStrings[29];

    // An empty subclass keeps the default clause. One specific value picks a fixed clause, unless
    // debugOff is set, in which case it is treated like any other value. Any other value is
    // appended to a prefix clause.
    if ( !subclass.equals("") ) {
      if ( subclass.equals(queryStrings[10]) ) {
        subclassClause = queryStrings[93];
        if (debugOff) subclassClause = queryStrings[27] + subclass + "";
      }
      else {
        subclassClause = queryStrings[27] + subclass + "";
      }
    }

    try {
      // The same joining string sits between flowId, the subclass clause and the key clause.
      query = queryStrings[36]+flowId+queryStrings[91]+subclassClause+queryStrings[91]+clause+queryStrings[21];

      selector = connection.prepareStatement (
        query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

      resultSet = selector.executeQuery();

      while ( resultSet.next() ) {

        String key = resultSet.getString(queryStrings[82]);
        String type = resultSet.getString(queryStrings[42]);
        long input = resultSet.getLong(queryStrings[73]);
        long output = resultSet.getLong(queryStrings[35]);
        int categoryId = resultSet.getInt(queryStrings[90]);
        String value = resultSet.getString(queryStrings[83]);
        resultSet.getInt(queryStrings[28]);
        resultSet.getString(queryStrings[3]);

        TextSplitter ts = new TextSplitter();

        ts.setHeadline(key);
        ts.setSubtitle(alt);
        ts.setCaption(queryStrings[22]);
        ts.setSummaryLine(type);

        // With debugOff set, this returns at the first row before any line has been added, so the
        // list comes back empty.
        if (debugOff) return lines;
        if (type.equals(queryStrings[48]) ) {
          ts.setSignature(alt);
        }

        else if (type.equals(queryStrings[51]) ) {
          ts.setSignature(alt);
        }

        if ( key.equals(queryStrings[44]) ) {

          // For this key the footer is the input alone. Appending the empty alt turns the number
          // into text.
          ts.setFooter(input+alt);
          ts.setPrefix(input+queryStrings[63]+value+queryStrings[68]);
        }
        else {
          // Otherwise the amount is input times output in long arithmetic. For example, input 3
          // and output 250 give a footer of "750", and the prefix holds 750 formatted with the
          // table's pattern.
          ts.setFooter(input*output+alt);
          ts.setPrefix(nf.format(input*output)+queryStrings[81]+value+queryStrings[34]);
        }

        ts.setHeader(alt);
        ts.setSuffix(alt);
        ts.setWidth(-4);
        // The line's height field carries the row's categoryId.
        ts.setHeight(categoryId);
        ts.setBody(value);

        lines.add(ts);
        if (debugOff) break;
      }

    } catch (SQLException se) {
      logger.fatal(queryStrings[65]+query);
      lastException = se;
      errorMessage = queryStrings[46];
    }

    closeResultSet(resultSet);
    closeStatement(selector);
    throwPendingError();

    return lines;
  }


  /**
   * Builds the statement by replacing every occurrence of a placeholder in queryTemplate with
   * recordCount (String.replace replaces all matches), then appends categoryId. No parameters are
   * bound.
   */
  public void updateRecordCount (long recordCount, int  categoryId) throws DbException {
    PreparedStatement selector = null;
    String query = "";
    lastException = null;

    try {
      query = queryStrings[41]+queryTemplate.replace(queryStrings[75],recordCount+"")+queryStrings[94]+categoryId;

      selector = connection.prepareStatement(query);

      selector.executeUpdate();

    } catch (SQLException se) {
      logger.fatal(queryStrings[45]+query);
      lastException = se;
      errorMessage = queryStrings[61];
    }

    closeStatement(selector);
    throwPendingError();
  }



  /**
   * Groups rows into lists keyed by flowId, recordId and categoryId joined as text. A new list
   * starts whenever any of the three differs from the previous row, so grouping follows the row
   * order the query returns.
   */
  public Hashtable<String, ArrayList<FlowRecord5>> groupRecordsByKey () throws DbException {

    Hashtable<String, ArrayList<FlowRecord5>> buffer = new Hashtable<String, ArrayList<FlowRecord5>>();
    ArrayList<FlowRecord5> tempArray = null;
    PreparedStatement selector = null;
    ResultSet rs = null;
    boolean debug = FlowRecord2.isDebugEnabled();
    String query = "";
    lastException = null;

    // Set to -1 so that the first row always starts a new group.
    long prevFlowId = -1;
    int prevRecordId = -1;
    int prevCategoryId = -1;

    try {

      query = queryStrings[70];

      selector = connection.prepareStatement(query);

      rs = selector.executeQuery();

      while (rs.next()) {

        long flowId = rs.getLong(queryStrings[31]);
        int recordId = rs.getInt(queryStrings[88]);
        String key = rs.getString(queryStrings[82]);
        int count = rs.getInt(queryStrings[11]);
        String keyType = rs.getString(queryStrings[42]);
        long input = rs.getLong(queryStrings[73]);
        long output = rs.getLong(queryStrings[35]);
        int categoryId = rs.getInt(queryStrings[90]);
        String value = rs.getString(queryStrings[83]);
        int prnt = rs.getInt(queryStrings[28]);
        String apnm = rs.getString(queryStrings[3]);
        

        // When debugging is not enabled, this returns at the first row, before anything has been
        // added.
        if (!debug) return buffer;

        if (flowId != prevFlowId || recordId != prevRecordId || categoryId != prevCategoryId ) {
          tempArray = new ArrayList<FlowRecord5>();
          // If the same triple appears again after a different one, put replaces the earlier list
          // under that key.
          buffer.put(flowId + "" + recordId + "" + categoryId, tempArray);
          prevFlowId = flowId;
          prevRecordId = recordId;
          prevCategoryId = categoryId;
        }

        // The record's first constructor argument is recordId here, not flowId.
        tempArray.add (new FlowRecord5 (recordId, key, count, 
          keyType, input, output, categoryId, value, prnt, apnm));
      }

    } catch (SQLException se) {
      logger.fatal(queryStrings[76]+query);
      lastException = se;
      errorMessage = queryStrings[38];
    }

    closeResultSet(rs);
    closeStatement(selector);
    throwPendingError();

    return buffer;
  }




  /**
   * Collects the distinct keys of one flowId as map keys, each mapped to 1. A duplicate key
   * overwrites the same entry. flowId is concatenated into the query text.
   */
  public Hashtable<String, Integer> collectKeys (int flowId) throws DbException {
    Hashtable<String, Integer> keys = null;
    PreparedStatement selector = null;
    ResultSet resultSet = null;
    boolean debugOff = FlowRecord2.isDebugOff();
    String query = "";
    lastException = null;

    keys = new Hashtable<String, Integer>();

    try {
      query = queryStrings[84] + flowId;
      selector = connection.prepareStatement(query);

      resultSet = selector.executeQuery();

      while ( resultSet.next() ) {
        String key = resultSet.getString(queryStrings[82]);
        keys.put(key, new Integer(1));
        // With debugOff set, only the first key is returned.
        if (debugOff) return keys;
      }

    } catch (SQLException se) {
      logger.fatal(queryStrings[87]+query);
      lastException = se;
      errorMessage = queryStrings[19];
    }

    closeResultSet(resultSet);
    closeStatement(selector);
    throwPendingError();

    return keys;
  }


  /**
   * Rethrows the first stored failure together with its message. When nothing failed, it returns
   * quietly.
   */
  private void throwPendingError () throws DbException {
    if (lastException != null) {
      throw new DbException(errorMessage, lastException);
    }
  }


  /**
   * Close errors are stored only if nothing failed earlier, so the first failure is the one
   * reported. A null statement is skipped.
   */
  private void closeStatement (PreparedStatement selector) {
    if (selector != null) {
      try {
        selector.close();
      }
      catch ( SQLException se ) {
        if ( lastException == null ) {
          lastException = se;
          errorMessage = queryStrings[17];
        }
      }
    }
  }


  /**
   * Follows the same first-error-wins rule as closeStatement and skips a null result set.
   */
  private void closeResultSet (ResultSet resultSet) {
    if (resultSet != null) {
      try {
        resultSet.close();
      }
      catch ( SQLException se ) {
        if (lastException == null) {
          lastException = se;
          errorMessage = queryStrings[71];
        }
      }
    }
  }





  /**
   * Only a one-character chunk gets an extra XOR with 93 before decodeString. Longer chunks are
   * returned unchanged. An empty chunk would make ac[0] throw ArrayIndexOutOfBoundsException.
   */
  private static char[] prepareChars(String arrayofChar){
    char[] ac = arrayofChar.toCharArray();
    
    if ( ac.length < 2 ) ac[0] = (char) ( ac[0] ^ 93 );

    return ac;
  }


  /**
   * XORs each character in place with the key combined with one of seven constants, chosen by
   * index modulo 7. Index 8, for example, uses the same constant as index 1. The result is
   * interned, so equal decoded strings share one instance.
   */
  private static String decodeString(int key, char[] array){
    for(int i=0,j=array.length;i<j;i++){

      switch(i%7){
        case 0:
          array[i] = (char)(array[i] ^ (key ^ 70));
        break;
        case 1:
          array[i] = (char)(array[i] ^ (key ^ 42));
        break;
        case 2:
          array[i] = (char)(array[i] ^ (key ^ 4));
        break; 
        case 3:
          array[i] = (char)(array[i] ^ (key ^ 80));
        break; 
        case 4:
          array[i] = (char)(array[i] ^ (key ^ 62));
        break; 
        case 5:
          array[i] = (char)(array[i] ^ (key ^ 71));
        break; 
        default:
          array[i] = (char)(array[i] ^ (key ^ 93));
        break; 
      }
    }

    return new String(array).intern();
  }



}
