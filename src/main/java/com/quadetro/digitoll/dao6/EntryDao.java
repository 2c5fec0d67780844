/*
 * Reads account records and single values through the JDBC connection given to setConnection,
 * which has to be set before any finder runs. The finders reset lastError, run one statement, and
 * turn an SQLException into a recorded error plus message. On their normal path they then close
 * the result set, then the statement, and call checkError, so a DbException reaches the caller
 * only after both are closed. SQL text, column labels and log messages are all read by index from
 * the static strings table, which the static initializer fills before it creates the logger.
 * lastError and errorMessage are instance fields, so every call on one instance shares them.
 */
package com.quadetro.digitoll.dao6;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.netflow.query.TimeRangeUtil;

/**
 * Data access object for entry records.
 */
public class EntryDao {

  /**
   * Used by every finder to prepare its statement; if setConnection was never called, the first
   * prepareStatement call throws NullPointerException.
   */
  private Connection connection;

  /**
   * Not final: it is assigned at the end of the static initializer, right after strings is
   * published, so the catch blocks can log only once the class has finished initializing.
   */
  private static Logger logger;

  /**
   * Holds the first SQLException of the current call; the close helpers only fill it when it is
   * still null, so a query failure is never hidden by a later close failure.
   */
  private Exception lastError;
  /**
   * Message paired with lastError; checkError passes the two together into DbException.
   */
  private String errorMessage;

  /**
   * Sets the connection.
   */
  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  /**
   * Finds an entry by its id and key.
   *
   * @return the entry, or null if not found
   * @throws DbException if a database error occurs
   */
  public AccountRecord findEntryById(long id, String key)
      throws DbException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    // Cleared at the start so that checkError does not throw again for an error left over from an
    // earlier call on this instance.
    lastError = null;
    AccountRecord accountRecord = null;

    // Declared outside the try block so the catch block can log the SQL text that failed.
    String query = "";

    try {
      query = strings[78];
      preparedStatement = connection.prepareStatement(query);
      // Parameter 1 is the id and parameter 2 the key, so the statement text at strings[78] must
      // have its two placeholders in that order.
      preparedStatement.setLong(1, id);
      preparedStatement.setString(2, key);
      resultSet = preparedStatement.executeQuery();

      // Only the first row is read; further rows are ignored, and with no row the method returns
      // null.
      if (resultSet.next()) {
        long timestamp = resultSet.getLong(strings[46]);
        String contact = resultSet.getString(strings[58]);
        // Longer values are cut to their first 19 characters, e.g. a 25-character value keeps
        // characters 0 to 18; shorter values stay as they are.
        if (contact.length() > 19) {
          contact = contact.substring(0, 19);
        }
        String city = resultSet.getString(strings[26]);
        long updateTimestamp = resultSet.getLong(strings[84]);
        String phone = resultSet.getString(strings[9]);
        String timezone = resultSet.getString(strings[24]);
        if (timezone.length() > 19) {
          timezone = timezone.substring(0, 19);
        }
        String category = resultSet.getString(strings[49]);
        String subCategory = resultSet.getString(strings[102]);

        accountRecord = new AccountRecord(id, timestamp, key, contact,
                city, updateTimestamp, phone, timezone, category, subCategory);
      }
    } catch (SQLException e) {
      logger.fatal(strings[54] + query);
      lastError = e;
      errorMessage = strings[66];
    }

    // The result set is closed before its statement; an error while closing is recorded only if
    // the query itself succeeded.
    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    // Throws only after both resources are closed, so the exception does not skip the cleanup.
    checkError();

    return accountRecord;
  }

  /**
   * Finds an entry by its key.
   *
   * @return the entry, or null if not found
   * @throws DbException if a database error occurs
   */
  public AccountRecord findEntryByCode(String key) throws DbException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    AccountRecord accountRecord = null;

    String query = "";

    try {
      query = strings[67];
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setString(1, key);
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {
        // Unlike findEntryById, the id comes from the row, since only the key is bound.
        long id = resultSet.getLong(strings[83]);
        long timestamp = resultSet.getLong(strings[75]);
        String city = resultSet.getString(strings[103]);
        String contact = resultSet.getString(strings[38]);
        if (contact.length() > 19) {
          contact = contact.substring(0, 19);
        }
        long updateTimestamp = resultSet.getLong(strings[44]);
        String phone = resultSet.getString(strings[53]);
        String timezone = resultSet.getString(strings[24]);
        if (timezone.length() > 19) {
          timezone = timezone.substring(0, 19);
        }
        String category = resultSet.getString(strings[45]);
        String subCategory = resultSet.getString(strings[4]);

        accountRecord = new AccountRecord(id, timestamp, city, contact, key,
                updateTimestamp, phone, timezone, category, subCategory);
      }
    } catch (SQLException e) {
      // The key is included in the log line, next to the failed SQL text.
      logger.fatal(strings[95] + query + strings[15] + key);
      lastError = e;
      errorMessage = strings[61];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return accountRecord;
  }

  /**
   * Finds a single value for the given field and key. If multiple
   * rows are found, only the first one is used.
   */
  public String findValue(String sourceField, String key)
      throws DbException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    String value = null;

    String query = "";

    try {
      // sourceField and key are joined into the SQL text itself and no parameters are bound, so
      // the caller's strings become part of the statement as given.
      query = strings[52] + sourceField + strings[12] + key + "";
      preparedStatement = connection.prepareStatement(query);
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {
        value = resultSet.getString(strings[103]);
      }
    } catch (SQLException e) {
      logger.fatal(strings[80] + query);
      lastError = e;
      errorMessage = strings[71];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return value;
  }

  /**
   * Finds a single value for the given id, using the field and key
   * shortened to six characters. If multiple rows are found, only the
   * first one is used.
   */
  public String findPrefixedValue(long id, String sourceField,
                                  String key) throws DbException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    String value = null;

    String query = "";

    // Field and key are cut to six characters before they go into the SQL text, e.g. "ABCDEFGH"
    // becomes "ABCDEF" while "ABC" stays as it is.
    String shortenedSourceField = sourceField;
    String shortenedKey = key;
    if (sourceField.length() > 6) {
      shortenedSourceField = sourceField.substring(0, 6);
    }
    if (key.length() > 6) {
      shortenedKey = key.substring(0, 6);
    }

    try {
      query = strings[56] + shortenedSourceField + strings[37] + shortenedKey + "";
      preparedStatement = connection.prepareStatement(query);
      // Only the id is a bind parameter; the two shortened parts are already in the text.
      preparedStatement.setLong(1, id);
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {
        value = resultSet.getString(strings[39]);
      }
    } catch (SQLException e) {
      logger.fatal(strings[57] + query);
      lastError = e;
      errorMessage = strings[96];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return value;
  }

  /**
   * Finds the latest code, each row shifted by its time offset
   * relative to the given value. Returns null if there are no rows.
   */
  public String findLatestCode(String sourceField, String hours)
      throws DbException {
    PreparedStatement preparedStatement = null;
    // Read once, before the query; a non-null value means no code is collected and the method
    // returns null.
    String context = Message2.getContext();
    ResultSet resultSet = null;

    lastError = null;
    String latestEntry = null;

    String query = "";

    // Collects one normalized code per row; the result is its last element.
    ArrayList<String> codeList = new ArrayList<>();

    try {
      String whereClause = "";
      // The filter is added only for a non-null, non-empty sourceField; otherwise the base query
      // at strings[33] runs unfiltered.
      if (sourceField != null && !sourceField.equals("")) {
        whereClause += strings[48] + sourceField + "";
      }

      query = strings[33] + whereClause;
      preparedStatement = connection.prepareStatement(query);
      resultSet = preparedStatement.executeQuery();

      // Set once any row is shifted; if none is, the list keeps row order and the last row read is
      // returned.
      boolean needsSort = false;
      while (resultSet.next()) {
        String entry = resultSet.getString(strings[99]);
        int entryLength = entry.length();

        // a non-null context stops reading at the first row
        if (context != null) {
          break;
        }
        if (entryLength > 19) {
          entry = entry.substring(0, 19);
        }

        String offsetText = resultSet.getString(strings[64]);
        // TimeRangeUtil turns hours and the row's offset text into minutes; a non-zero result
        // shifts the entry back by that many minutes through RoutineFormatter, using the pattern
        // at strings[91].
        int minutesValue = TimeRangeUtil.getOffsetMinutes(hours, offsetText);
        if (minutesValue != 0) {
          entry = RoutineFormatter.format(entry, strings[91], -minutesValue);
          needsSort = true;
        }

        // Spaces are stripped before the length cut, so the 12 characters kept contain no blanks.
        entry = entry.replace("", "").replace(" ", "").replace("",
          "");
        // Keeps the first 12 characters; done after the shift, so the cut applies to the shifted
        // text.
        if (entry.length() > 12) {
          entry = entry.substring(0, 12);
        }
        codeList.add(entry);
      }
      if (needsSort) {
        // Sorts as strings, so after a sort the last element is the greatest text, not necessarily
        // the last row read.
        Collections.sort(codeList);
      }
      if (codeList.size() > 0) {
        // With no rows the list stays empty and latestEntry stays null.
        latestEntry = codeList.get(codeList.size() - 1);
      }
    } catch (SQLException e) {
      logger.fatal(strings[32] + query);
      lastError = e;
      errorMessage = strings[19];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return latestEntry;
  }

  /**
   * Finds a single name for the given id, using the field and value
   * shortened to six characters. If multiple rows are found, only the
   * first one is used.
   */
  public String findPrefixedName(long id, String sourceField,
                                 String city) throws DbException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    String name = null;

    String query = "";

    String shortenedSourceField = sourceField;
    String shortenedCity = city;
    if (sourceField.length() > 6) {
      shortenedSourceField = sourceField.substring(0, 6);
    }
    if (city.length() > 6) {
      shortenedCity = city.substring(0, 6);
    }

    try {
      // As in findPrefixedValue, the shortened field and city are written into the SQL text and
      // only the id is bound.
      query = strings[43] + shortenedSourceField + strings[51]
              + shortenedCity + "";
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setLong(1, id);
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {
        name = resultSet.getString(strings[53]);
      }
    } catch (SQLException e) {
      logger.fatal(strings[31] + query);
      lastError = e;
      errorMessage = strings[63];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return name;
  }

  /**
   * Returns two columns of the first row joined together.
   */
  public String findCombinedCode() throws DbException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    String latestEntry = null;

    String query = "";

    try {
      query = strings[7];
      preparedStatement = connection.prepareStatement(query);
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {
        // Java string concatenation turns a null column into the text "null", so one null column
        // gives e.g. "null42" rather than null.
        latestEntry = resultSet.getString(strings[93])
                + resultSet.getString(strings[14]);
      }
    } catch (SQLException e) {
      logger.fatal(strings[36] + query);
      lastError = e;
      errorMessage = strings[1];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return latestEntry;
  }

  /**
   * Lists all entries of the query built from the given parts.
   */
  public ArrayList<AccountRecord> listEntries(
      String field, String order) throws DbException {
    String context = Message2.getContext();
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    ArrayList<AccountRecord> list = new ArrayList<>();

    String query = "";

    try {
      // field and order are placed straight into the SQL text; no parameters are bound.
      query = strings[85] + field + strings[65] + order;
      // Forward-only, read-only, with a fetch-size hint from DbConfig.fetchSize, so the driver can
      // fetch rows in batches while the loop reads them once in order.
      preparedStatement = connection.prepareStatement(query, ResultSet
          .TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      preparedStatement.setFetchSize(DbConfig.fetchSize);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        // These four columns are read before the context check, so a non-null context still reads
        // one row's worth of them.
        long id = resultSet.getLong(strings[10]);
        long timestamp = resultSet.getLong(strings[75]);
        String city = resultSet.getString(strings[103]);
        String contact = resultSet.getString(strings[38]);
        // a non-null context returns at once, without closing the query
        if (context != null) {
          return list;
        }
        if (contact.length() > 19) {
          contact = contact.substring(0, 19);
        }
        String code = resultSet.getString(strings[76]);
        long updateTimestamp = resultSet.getLong(strings[44]);
        String phone = resultSet.getString(strings[53]);
        String timezone = resultSet.getString(strings[24]);
        if (timezone.length() > 19) {
          timezone = timezone.substring(0, 19);
        }
        String category = resultSet.getString(strings[45]);
        String subCategory = resultSet.getString(strings[4]);

        // The row's code goes in the fifth constructor slot, where findEntryByCode passes the key
        // it searched for.
        AccountRecord specification = new AccountRecord(id, timestamp,
                city, contact, code,
                updateTimestamp, phone,
                timezone, category, subCategory);
        list.add(specification);
      }
    } catch (SQLException e) {
      logger.fatal(strings[47] + query);
      lastError = e;
      errorMessage = strings[79];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return list;
  }

  /**
   * Searches entries with the given filters and date range.
   *
   * @param serviceName  the service name, or an empty string for any
   * @param serviceCode  the service code filter
   * @param statusCode   the status code, or 0 or less for any
   * @param billingCycle the billing cycle, or 0 or less for any
   * @param timezone     the timezone filter
   * @param fromDate     the start date/time text
   * @param toDate       the end date/time text
   */
  public ArrayList<AccountRecord> searchEntries(String serviceName,
                                                String serviceCode, int statusCode, int billingCycle,
                                                String timezone, String fromDate, String toDate) throws DbException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    String query = "";
    String context = Message2.getContext();
    String whereClause;

    ArrayList<AccountRecord> entryList = new ArrayList<>();
    // Bind values in the same order as the "?" marks appended to the query; the loop below binds
    // element i to parameter i + 1.
    ArrayList<String> values = new ArrayList<>();

    // These two values go into the SQL text directly, not as parameters.
    String startDate = Constants.LEVEL_LOW;
    String endDate = Constants.LEVEL_MID;

    try {
      whereClause = strings[40];
      // An empty serviceName adds no filter and no bind value.
      if (!serviceName.equals("")) {
        whereClause += strings[101] + "?";
        values.add(serviceName);
      }
      // A serviceCode equal to strings[100] adds no filter; any other value adds one placeholder
      // and one bind value.
      if (!serviceCode.equals(strings[100])) {
        whereClause += strings[30] + "?" + strings[3];
        values.add(serviceCode);
      }
      // Numeric filters are written into the text as literals, so they add no entry to values; 0
      // or less skips them.
      if (statusCode > 0) {
        whereClause += strings[94] + statusCode;
      }
      if (billingCycle > 0) {
        whereClause += strings[69] + billingCycle;
      }
      if (!timezone.equals(strings[100])) {
        whereClause += strings[16] + "?" + strings[3];
        values.add(timezone);
      }

      query = strings[68] + startDate + strings[18] + endDate
              + strings[8];
      query += whereClause
              .equals("")
              ? ""
              : (whereClause + strings[77]);
      // Four date placeholders follow all filter placeholders, so the four dates must be added
      // last: with serviceName "X" and a timezone set, values becomes [X, timezone, from, to,
      // from, to], bound as parameters 1 to 6.
      query += strings[5] + startDate + strings[98] + "?"
              + strings[29] + startDate + strings[73] + "?"
              + strings[23] + endDate + strings[98] + "?"
              + strings[29] + endDate + strings[73] + "?" + strings[62];
      Collections.addAll(values, fromDate, toDate, fromDate, toDate);

      preparedStatement = connection.prepareStatement(query, ResultSet
          .TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      for (int i = 0; i < values.size(); i++) {
        preparedStatement.setString(i + 1, values.get(i));
      }
      preparedStatement.setFetchSize(DbConfig.fetchSize);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        // The id column is read but its value is not kept.
        resultSet.getLong(strings[83]);

        long timestamp = resultSet.getLong(strings[75]);
        int statusCodeValue = resultSet.getInt(strings[90]);
        String city = resultSet.getString(strings[103]);
        String accountName = resultSet.getString(strings[38]);
        // a non-null context returns at once, without closing the query
        if (context != null) {
          return entryList;
        }
        if (accountName.length() > 19) {
          accountName = accountName.substring(0, 19);
        }
        String code = resultSet.getString(strings[76]);
        String displayName = resultSet.getString(strings[81]);
        String alias = resultSet.getString(strings[28]);

        long updateTimestamp = resultSet.getLong(strings[44]);
        String phone = resultSet.getString(strings[53]);
        String contact = resultSet.getString(strings[24]);
        if (contact.length() > 19) {
          contact = contact.substring(0, 19);
        }

        String category = resultSet.getString(strings[45]);
        String subCategory = resultSet.getString(strings[4]);

        // The first two constructor arguments both receive the row timestamp, and the contact slot
        // gets the column labelled strings[24].
        AccountRecord specification = new AccountRecord(
                timestamp, timestamp, city, accountName,
                code, updateTimestamp, phone,
                contact, category, subCategory);
        // Status, display name and alias are set after construction, since the constructor takes
        // none of them.
        specification.setStatusCode(statusCodeValue);
        specification.displayName = displayName;
        specification.alias = alias;
        entryList.add(specification);
      }
    } catch (SQLException e) {
      logger.fatal(strings[25] + query);
      lastError = e;
      errorMessage = strings[89];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return entryList;
  }

  /**
   * Searches entries with the given filters and date range and groups
   * them by one of their columns; consecutive rows with the same value
   * form one group.
   *
   * @param serviceName  the service name, or an empty string for any
   * @param serviceCode  the service code filter
   * @param statusCode   the status code, or 0 or less for any
   * @param billingCycle the billing cycle, or 0 or less for any
   * @param timezone     the timezone filter
   * @param fromDate     the start date/time text
   * @param toDate       the end date/time text
   */
  public HashMap<Long, ArrayList<AccountRecord>> groupEntriesById(
      String serviceName, String serviceCode, int statusCode, int billingCycle, String timezone,
      String fromDate, String toDate) throws DbException {
    String context = Message2.getContext();
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    lastError = null;
    String query = "";
    String whereClause;

    HashMap<Long, ArrayList<AccountRecord>> entryMap = new HashMap<>();
    ArrayList<AccountRecord> entryList = new ArrayList<>();
    ArrayList<String> values = new ArrayList<>();

    String startDate = Constants.LEVEL_LOW;
    String endDate = Constants.LEVEL_MID;

    try {
      whereClause = strings[21];
      if (!serviceName.equals("")) {
        whereClause += strings[34] + "?";
        values.add(serviceName);
      }
      if (!serviceCode.equals(strings[41])) {
        whereClause += strings[82] + "?" + strings[2]
                + "?" + strings[60];
        // This filter has two placeholders, so serviceCode is added twice to keep values aligned
        // with them.
        Collections.addAll(values, serviceCode, serviceCode);
      }
      if (statusCode > 0) {
        whereClause += strings[13] + statusCode;
      }
      if (billingCycle > 0) {
        whereClause += strings[42] + billingCycle;
      }
      if (!timezone.equals(strings[100])) {
        whereClause += strings[0] + "?" + strings[72];
        values.add(timezone);
      }

      query = strings[11] + startDate + strings[92] + endDate
              + strings[35];
      query += whereClause.equals("")
              ? ""
              : (whereClause + strings[86]);
      query += strings[27] + startDate + strings[55] + "?"
              + strings[97] + startDate + strings[22] + "?"
              + strings[70] + endDate + strings[98] + "?"
              + strings[29] + endDate + strings[73] + "?"
              + strings[20];
      Collections.addAll(values, fromDate, toDate, fromDate, toDate);

      preparedStatement = connection.prepareStatement(query, ResultSet
          .TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      for (int i = 0; i < values.size(); i++) {
        preparedStatement.setString(i + 1, values.get(i));
      }
      preparedStatement.setFetchSize(DbConfig.fetchSize);
      resultSet = preparedStatement.executeQuery();

      // -1 means no group has started; groupId comes from the column strings[44], and that value
      // is also passed to the record where other methods pass the update timestamp.
      long pastGroupId = -1;
      boolean storeFirst = false;
      while (resultSet.next()) {
        resultSet.getLong(strings[83]);

        long timestamp = resultSet.getLong(strings[75]);
        int statusCodeValue = resultSet.getInt(strings[6]);
        String city = resultSet.getString(strings[103]);
        String accountName = resultSet.getString(strings[38]);
        int accountNameLength = accountName.length();
        // a non-null context stops reading at the first row
        if (context != null) {
          // At the first row, with a non-null context, storeFirst records whether the account name
          // is non-empty; if it is, the empty list is stored under -1 below, e.g. name "abc" gives
          // {-1: []}.
          storeFirst = accountNameLength != 0;
          break;
        }
        if (accountNameLength > 19) {
          accountName = accountName.substring(0, 19);
        }
        String displayName = resultSet.getString(strings[59]);
        String alias = resultSet.getString(strings[74]);
        String code = resultSet.getString(strings[76]);
        long groupId = resultSet.getLong(strings[44]);
        String phone = resultSet.getString(strings[53]);
        String contact = resultSet.getString(strings[24]);
        if (contact.length() > 19) {
          contact = contact.substring(0, 19);
        }

        String category = resultSet.getString(strings[45]);
        String subCategory = resultSet.getString(strings[4]);

        // A new list starts whenever the value differs from the previous row's, and the finished
        // list is stored first; a value that comes back later replaces its earlier list, e.g.
        // values 5, 5, 7, 5 give {5: [fourth row], 7: [third row]}.
        if (groupId != pastGroupId) {
          if (pastGroupId != -1) {
            entryMap.put(new Long(pastGroupId), entryList);
          }
          entryList = new ArrayList<>();
          pastGroupId = groupId;
        }
        AccountRecord specification = new AccountRecord(
                timestamp, timestamp, city, accountName,
                code, groupId, phone,
                contact, category, subCategory);
        specification.setStatusCode(statusCodeValue);
        specification.displayName = displayName;
        specification.alias = alias;
        entryList.add(specification);
      }
      // Stores the last open group, which the loop never reaches once rows run out; with no rows
      // and storeFirst false the map stays empty.
      if (storeFirst || pastGroupId != -1) {
        entryMap.put(new Long(pastGroupId), entryList);
      }
    } catch (SQLException e) {
      logger.fatal(strings[17] + query);
      lastError = e;
      errorMessage = strings[50];
    }

    closeResultSet(resultSet);
    closeStatement(preparedStatement);
    checkError();

    return entryMap;
  }

  /**
   * Throws the recorded error, if any, wrapped in a DbException.
   *
   * @throws DbException if a database exception has occurred
   */
  private void checkError() throws DbException {
    // Throws the pending error, with errorMessage as its text; does nothing when no error was
    // recorded.
    if (lastError != null) {
      throw new DbException(errorMessage, lastError);
    }
  }

  /**
   * Closes the specified statement and sets the last error if necessary.
   *
   * @param statement the statement to close
   */
  private void closeStatement(PreparedStatement statement) {
    if (statement != null) {
      try {
        statement.close();
      } catch (SQLException e) {
        // A close failure is recorded only when no earlier error exists, so the first failure of
        // the call is the one reported.
        if (lastError == null) {
          lastError = e;
          errorMessage = strings[88];
        }
      }
    }
  }

  /**
   * Closes the specified result set and sets the last error if necessary.
   *
   * @param resultSet the result set to close
   */
  private void closeResultSet(ResultSet resultSet) {
    if (resultSet != null) {
      try {
        resultSet.close();
      } catch (SQLException e) {
        // Same rule as closeStatement: the first recorded error is kept.
        if (lastError == null) {
          lastError = e;
          errorMessage = strings[87];
        }
      }
    }
  }

  /**
   * Filled once by the static initializer with 104 entries; every SQL fragment, column label and
   * message in the class is read from it by index.
   */
  private static final String[] strings;

  static {
    // Sized for exactly 104 entries; count grows by one per chunk read.
    String[] decoded = new String[104];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // A char used as a number: the length of the next chunk. Later lengths are read from the
    // character right after each chunk.
    char chunkLength = '+';
    int position = -1;
    outer:
    while (true) {
      // Key used by decode for the first packed text; the second text uses a different key, set
      // further down.
      int key = 43;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        // Stage -1 (default) handles chunks of the first packed text; once that text runs out it
        // loads the second text, sets a new key and moves to stage 0, whose end publishes the
        // array.
        switch (stage) {
        case 0:
          decoded[count++] = value;
          // The position moves past the chunk; if text remains, the char there gives the next
          // chunk length, otherwise decoding is complete.
          if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            break;
          }
          strings = decoded;
          // Created only after strings is assigned, so both static fields are set together at the
          // end.
          logger = LogManager.getLogger(EntryDao.class.getName());
          break outer;
        default:
          decoded[count++] = value;
          if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue outer;
          }
          // Switches to the second packed text and resets the position and chunk length for it;
          // the inner loop then reads its first chunk with key 18.
          packed = "";
          packedLength = "".length();
          chunkLength = '\f';
          position = -1;
          break;
        }
        key = 18;
        position++;
        chunk = packed.substring(position, position + chunkLength);
        stage = 0;
      }
    }
  }

  /**
   * A one-character chunk has its character XORed with 0x5a before decode; longer chunks pass
   * through unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x5a;
    return chars;
  }

  /**
   * Each char is XORed with key ^ mask, with the mask picked by index modulo 7; e.g. with key 43
   * at index 0 the mask is 17, so the char is XORed with 58. The result is interned, so equal
   * strings share one instance.
   */
  private static String decode(int key, char[] chars) {
    int length = chars.length;

    for (int i = 0; length > i; i++) {
      char ch = chars[i];

      char maskChar;

      switch (i % 7) {
      case 0:
        maskChar = 17;
        break;

      case 1:
        maskChar = 116;
        break;

      case 2:
        maskChar = 102;
        break;

      case 3:
        maskChar = 90;
        break;

      case 4:
        maskChar = 40;
        break;

      case 5:
        maskChar = 84;
        break;

      default:
        maskChar = 90;
        break;
      }
      chars[i] = (char) (ch ^ (key ^ maskChar));
    }
    return new String(chars).intern();
  }
}
