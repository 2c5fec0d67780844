/*
 * Handles a servlet request that lists toll account records in pages, and can first add, update or
 * delete a record or broadcast a packet. processRequest reads and normalises the request
 * parameters. When the command matches, it validates input and runs the action that zeroedStatus
 * selects. It then builds a filter with buildFilter, loads rows and a total through listRecords
 * and countRecords, and publishes every value as a request attribute for the view. Each database
 * helper takes its Connection from a request attribute, wraps it in a TollDao, and reports failure
 * by storing ActionMessages on the request and returning null, false or -1. Parameter names,
 * attribute keys and message keys are all entries of the strings table, which the static
 * initializer fills.
 */
package com.quadetro.digitoll.action;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * Holds only static helpers, so calls share no per-request state. The shared state is the logger,
 * the strings table and the shared-key array on TollAccount, which processRequest can replace at
 * its end.
 */
public class RecordRequestHelper {
  /**
   * Assigned only at the end of the static initializer, after the strings table is complete, so
   * every fatal log call below runs with a logger in place.
   */
  private static Logger log;

  /**
   * Process record list request.
   * @param request Request
   * @return true if successful, false if unsuccessful (fatal condition).
   */
  public static boolean processRequest(final ServletRequest request) {
    // One fresh message list per call. Every failure path stores it under the same request
    // attribute, which replaces any list set earlier in the request, so only the latest failure's
    // messages reach the view.
    final ActionMessages messages = new ActionMessages();
    String id = "";
    String bank = "";
    // Read once per request. Whether it is null changes how recordsPerPage is rebuilt after an
    // add.
    final int[] sharedKeyBase = TollAccount.getSharedKeys();
    String account = "";
    String version = "";

    // The combined identifier holds id, bank, account and version. All four stay empty unless this
    // parameter is long enough to fill them.
    String id2 = request.getParameter(strings[14]);

    if (id2 == null || id2.equals("")) {

    } else {
      // Splitting on the empty pattern with limit 4 yields single characters, with the rest of the
      // string in the last slot. For example, "ABCDE" gives ["A", "B", "C", "DE"]. An input
      // shorter than four characters gives fewer parts, so the guard below leaves all four fields
      // empty.
      final String[] idArray = id2.split("", 4);

      if (idArray.length >= 4) {
        id = idArray[0].trim();
        bank = idArray[1].trim();
        account = idArray[2].trim();
        version = idArray[3].trim();
      }
    }

    String idList = request.getParameter(strings[85]);

    if (idList == null) {
      idList = "";
    }

    // Missing key parameters fall back to table defaults rather than empty strings. This differs
    // from most other fields, which default to "".
    String firstKey = request.getParameter(strings[40]);

    if (firstKey == null) {
      firstKey = strings[115];
    }

    String lastKey = request.getParameter(strings[106]);

    if (lastKey == null) {
      lastKey = strings[8];
    }

    // Trimming happens after the null defaults are applied, so trim() never sees null here.
    firstKey = firstKey.trim();
    lastKey = lastKey.trim();

    String status = request.getParameter(strings[114]);

    if (status == null) {
      status = "";
    }

    String name = request.getParameter(strings[70]);

    if (name == null) {
      name = "";
    }

    String bankField = request.getParameter(strings[5]);

    if (bankField == null) {
      bankField = "";
    }

    name = name.trim();
    bankField = bankField.trim();

    String phoneField = request.getParameter(strings[125]);

    if (phoneField == null) {
      phoneField = "";
    }

    String plateField = request.getParameter(strings[87]);

    if (plateField == null) {
      plateField = "";
    }

    String vinField = request.getParameter(strings[76]);

    if (vinField == null) {
      vinField = "";
    }

    plateField = plateField.trim();
    vinField = vinField.trim();

    String accountField = request.getParameter(strings[61]);

    if (accountField == null) {
      accountField = "";
    }

    String creditField = request.getParameter(strings[103]);

    if (creditField == null) {
      creditField = "";
    }

    String debitField = request.getParameter(strings[134]);

    if (debitField == null) {
      debitField = "";
    }

    creditField = creditField.trim();
    debitField = debitField.trim();

    String amountField = request.getParameter(strings[90]);

    if (amountField == null) {
      amountField = "";
    }

    String availField = request.getParameter(strings[148]);

    if (availField == null) {
      availField = "";
    }

    String limitField = request.getParameter(strings[137]);

    if (limitField == null) {
      limitField = "";
    }

    availField = availField.trim();
    limitField = limitField.trim();

    String disabledField = request.getParameter(strings[149]);

    if (disabledField == null) {
      disabledField = "";
    }

    String passthroughField = request.getParameter(strings[94]);

    if (passthroughField == null) {
      passthroughField = "";
    }

    String rfnumberField = request.getParameter(strings[3]);

    if (rfnumberField == null) {
      rfnumberField = "";
    }

    passthroughField = passthroughField.trim();
    rfnumberField = rfnumberField.trim();

    request.getParameter(strings[36]);

    String pinField = request.getParameter(strings[33]);

    if (pinField == null) {
      pinField = "";
    }

    String lstField = request.getParameter(strings[80]);

    if (lstField == null) {
      lstField = "";
    }

    pinField = pinField.trim();
    lstField = lstField.trim();

    String max = request.getParameter(strings[31]);

    try {
      if (max == null || max.equals("")) {
        max = "";
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    // A missing or blank limit takes a table default. That default is what the 0 to 9999 range
    // check below sees when the action command is sent.
    String limit = request.getParameter(strings[138]);

    try {
      if (limit == null || limit.equals("")) {
        limit = strings[91];
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    String recordsPerPage = request.getParameter(strings[104]);

    if (recordsPerPage == null) {
      recordsPerPage = "";
    }

    String sortMode = request.getParameter(strings[47]);

    try {
      if (sortMode == null || sortMode.equals("")) {
        sortMode = strings[112];
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    String sortField = request.getParameter(strings[113]);

    try {
      if (sortField == null || sortField.equals("")) {
        sortField = strings[27];
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    // Selects which action runs below. A missing value falls back to a default, and the result is
    // exposed as an attribute before any action, then overwritten near the end.
    String zeroedStatus = request.getParameter(strings[1]);

    try {
      if (zeroedStatus == null || zeroedStatus.equals("")) {
        zeroedStatus = strings[143];
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    request.setAttribute(strings[62], zeroedStatus);

    String command = request.getParameter(strings[92]);

    if (command == null) {
      command = "";
    }

    // Validation and every add, update, delete or broadcast action run only for this command. Any
    // other command goes straight to listing.
    if (command.equals(strings[63])) {
      try {
        // RangeValidator returns an empty string for valid input. Any other result is treated as a
        // failure, which sets a message and ends the request with false.
        if (!RangeValidator.validate(max, 0, Integer.MAX_VALUE).equals("")) {
          messages.add(strings[111], new ActionMessage(strings[2]));
          request.setAttribute(strings[123], messages);

          return false;
        }
      } catch (final NumberFormatException nfe) {
        throw(nfe);
      }

      try {
        // The limit must fall between 0 and 9999.
        if (!RangeValidator.validate(limit, 0, 9999).equals("")) {
          messages.add(strings[97], new ActionMessage(strings[66]));
          request.setAttribute(strings[123], messages);

          return false;
        }
      } catch (final NumberFormatException nfe) {
        throw(nfe);
      }

      try {
        // Bank, account and version from the split identifier are checked in turn. Each failure
        // produces the same message, so the user cannot tell which part was out of range.
        if (!RangeValidator.validate(bank, 0, Integer.MAX_VALUE).equals("")) {
          messages.add(strings[14], new ActionMessage(strings[69]));
          request.setAttribute(strings[123], messages);

          return false;
        } else if (!RangeValidator.validate(account, 0, Integer.MAX_VALUE).equals("")) {
          messages.add(strings[14], new ActionMessage(strings[69]));
          request.setAttribute(strings[123], messages);

          return false;
        } else if (!RangeValidator.validate(version, 0, Integer.MAX_VALUE).equals("")) {
          messages.add(strings[14], new ActionMessage(strings[69]));
          request.setAttribute(strings[123], messages);

          return false;
        }
      } catch (final NumberFormatException nfe) {
        throw(nfe);
      }

      try {
        // For these two statuses the branch only checks that required fields are present. The
        // first empty one among lastKey, bankField, vinField, rfnumberField and lstField produces
        // its own message and returns false. When all are filled, nothing is written and listing
        // proceeds.
        if (zeroedStatus.equals(strings[25]) || zeroedStatus.equals(strings[43])) {
          if (lastKey.equals("")) {
            messages.add(strings[112], new ActionMessage(strings[122]));
            request.setAttribute(strings[123], messages);

            return false;
          } else if (bankField.equals("")) {
            messages.add(strings[100], new ActionMessage(strings[49]));
            request.setAttribute(strings[123], messages);

            return false;
          } else if (vinField.equals("")) {
            messages.add(strings[72], new ActionMessage(strings[145]));
            request.setAttribute(strings[123], messages);

            return false;
          } else if (rfnumberField.equals("")) {
            messages.add(strings[82], new ActionMessage(strings[20]));
            request.setAttribute(strings[123], messages);

            return false;
          } else if (lstField.equals("")) {
            messages.add(strings[119], new ActionMessage(strings[84]));
            request.setAttribute(strings[123], messages);

            return false;
          }
        } else if (zeroedStatus.equals(strings[67])) {
          // Arguments map by position onto addRecord's parameters. version becomes the record ID,
          // lastKey the bank, bankField the account, vinField the devices, debitField the name,
          // limitField the pass-through, rfnumberField the RF number and lstField the expiry.
          if (
              !addRecord(
                  request,
                  version,
                  lastKey,
                  bankField,
                  vinField,
                  debitField,
                  limitField,
                  rfnumberField,
                  lstField
              )) {
            return false;
          }

          // Looks the new row up again with lastKey as the key, bankField as the bank and vinField
          // as the account. A null result has already put a not-found message on the request, but
          // listing still continues.
          TollAccount foundRecord = findRecord(request, lastKey, bankField, vinField);

          if (foundRecord != null) {
            // When the caller sent no key list, the found record's status code becomes the key
            // list, with version appended only if shared keys exist. A non-empty key list always
            // gets version appended. For example, status code 3 with version "7" gives "37".
            if (recordsPerPage.equals("")) {
              recordsPerPage = foundRecord.statusCode + "";

              if (sharedKeyBase != null) {
                recordsPerPage = recordsPerPage + "" + version;
              }
            } else {
              recordsPerPage = recordsPerPage + "" + version;
            }
          }

          // Clearing these keeps the form blank after an add. It also removes bankField, vinField
          // and limitField from the filter built below, so the listing is not narrowed to the new
          // row.
          version = "";
          bankField = "";
          vinField = "";
          debitField = "";
          limitField = "";
          rfnumberField = "";
          lstField = "";
        } else if (zeroedStatus.equals(strings[68])) {
          // Uses the same positional mapping as the add call. Fields are not cleared afterwards,
          // so the updated values stay in the form and in the filter.
          if (
              !updateRecord(
                  request,
                  version,
                  lastKey,
                  bankField,
                  vinField,
                  debitField,
                  limitField,
                  rfnumberField,
                  lstField
              )) {
            return false;
          }
        } else if (zeroedStatus.equals(strings[96])) {
          // Only the record ID is needed to delete a row.
          if (!deleteRecord(request, version)) {
            return false;
          }

          // Unlike after an add, lastKey is also cleared here. The filter below therefore loses
          // the lastKey range bound as well.
          version = "";
          lastKey = "";
          bankField = "";
          vinField = "";
          debitField = "";
          limitField = "";
          rfnumberField = "";
          lstField = "";
        } else if (zeroedStatus.equals(strings[89])) {
          // Broadcasts a fixed packet through DigiPacketSender. A false result ends the request
          // with false before anything is listed.
          if (
              !DigiPacketSender.sendToAll(
                  request,
                  (byte)31,
                  (byte)0,
                  (byte)0,
                  (byte)0,
                  5,
                  300L
              )) {
            return false;
          }
          
          zeroedStatus = strings[6];
        }
      } catch (final NumberFormatException nfe) {
        throw(nfe);
      }
    }

    // recordsPerPage is passed as the key list, so after an add the status code and version built
    // above drive the key clause of the filter.
    final String filter =
        buildFilter(
            recordsPerPage,
            id,
            bank,
            account,
            idList,
            firstKey,
            lastKey,
            status,
            name,
            bankField,
            phoneField,
            plateField,
            vinField,
            amountField,
            availField,
            limitField
        );
    // A new empty table is handed to the DAO on every request. A null result means a message has
    // already been stored, and processing stops.
    final ArrayList<TollAccount> records = listRecords(request, filter, sortMode, sortField, new Hashtable<Integer, TollAccount>());

    if (records == null) {
      return false;
    }

    request.setAttribute(strings[64], records);

    // Counts with the same filter as the list, so the total matches the listed rows. Negative
    // values are the failure sentinel from countRecords.
    final int recordCount = countRecords(request, filter);

    if (recordCount < 0) {
      return false;
    }

    request.setAttribute(strings[23], recordCount + "");

    request.setAttribute(strings[109], id);
    request.setAttribute(strings[102], bank);
    request.setAttribute(strings[11], account);
    request.setAttribute(strings[121], version);
    request.setAttribute(strings[57], idList);
    request.setAttribute(strings[54], firstKey);
    request.setAttribute(strings[60], lastKey);
    request.setAttribute(strings[78], status);
    request.setAttribute(strings[86], name);
    request.setAttribute(strings[28], bankField);
    request.setAttribute(strings[131], phoneField);
    request.setAttribute(strings[107], plateField);
    request.setAttribute(strings[140], vinField);
    request.setAttribute(strings[146], accountField);
    request.setAttribute(strings[41], creditField);
    request.setAttribute(strings[29], debitField);
    request.setAttribute(strings[88], amountField);
    request.setAttribute(strings[83], availField);
    request.setAttribute(strings[50], limitField);
    request.setAttribute(strings[59], disabledField);
    request.setAttribute(strings[65], passthroughField);
    request.setAttribute(strings[26], rfnumberField);
    // The disabled, pass-through and RF number values are published a second time under different
    // attribute names.
    request.setAttribute(strings[130], disabledField);
    request.setAttribute(strings[17], passthroughField);
    request.setAttribute(strings[45], rfnumberField);

    String currentPage = request.getParameter(strings[13]);

    try {
      if (currentPage == null || currentPage.equals("")) {
        currentPage = "";
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    request.setAttribute(strings[56], currentPage);
    request.setAttribute(strings[111], max);
    request.setAttribute(strings[0], limit);
    request.setAttribute(strings[129], recordsPerPage);
    request.setAttribute(strings[46], sortMode);
    request.setAttribute(strings[101], sortField);
    // Overwrites the status attribute set near the top with a fixed table value, whatever action
    // ran.
    request.setAttribute(strings[62], strings[6]);
    request.setAttribute(strings[98], command);

    // When DbException reports no shared key, a new five-element array is installed as
    // TollAccount's shared keys. Requests after this one then read a non-null array at their
    // start.
    if (DbException.getSharedKey() == null) {
      TollAccount.setSharedKeys(new int[5]);
    }

    return true;
  }

  /**
   * Load database record.
   * @param request Request
   * @param id Record ID
   * @return Account, or null if not found.
   */
  public static TollAccount loadRecord(final ServletRequest request, final int id) {
    // Returns null on a missing connection or a DbException. A not-found result also stores a
    // message but returns the null from the DAO, so callers must check for null either way.
    Connection connection;
    final ActionMessages messages = new ActionMessages();
    TollDao db = null;

    try {
      db = new TollDao();

      // The Connection is expected to be stored on the request before this helper runs. It is used
      // here but not opened or closed here.
      connection = (Connection)request.getAttribute(strings[18]);

      if (connection == null) {
        log.fatal(strings[7]);

        messages.add(strings[52], new ActionMessage(strings[71]));
        request.setAttribute(strings[123], messages);

        return null;
      }

      db.setConnection(connection);

      final TollAccount record = db.findRecordById(id);

      if (record == null) {
        final String notFoundText = strings[22] + id;

        messages.add(strings[51], new ActionMessage(strings[117]));
        request.setAttribute(strings[123], messages);
      }

      return record;
    } catch (final DbException exception) {
      log.fatal(strings[38], exception);

      messages.add(strings[51], new ActionMessage(strings[124]));
      request.setAttribute(strings[123], messages);

      return null;
    }
  }

  /**
   * Find database record.
   * @param request Request
   * @param hexId Key
   * @param bank Bank
   * @param account Account
   * @return Account, or null if not found.
   */
  public static TollAccount findRecord(final ServletRequest request, final String hexId, final String bank, final String account) {
    Connection connection;
    final ActionMessages messages = new ActionMessages();
    TollDao db = null;

    try {
      db = new TollDao();

      connection = (Connection)request.getAttribute(strings[18]);

      if (connection == null) {
        log.fatal(strings[7]);

        messages.add(strings[52], new ActionMessage(strings[71]));
        request.setAttribute(strings[123], messages);

        return null;
      }

      db.setConnection(connection);

      // Looks the row up by the key, bank and account triple instead of by numeric ID.
      final TollAccount record = db.findRecordByKeys(hexId, bank, account);

      if (record == null) {
        final String notFoundText = strings[95] + hexId + strings[127] + bank + strings[133] + account;

        messages.add(strings[51], new ActionMessage(strings[34]));
        request.setAttribute(strings[123], messages);
      }

      return record;
    } catch (final DbException exception) {
      log.fatal(strings[37], exception);

      messages.add(strings[51], new ActionMessage(strings[124]));
      request.setAttribute(strings[123], messages);

      return null;
    }
  }

  /**
   * Add database record.
   * @param request Request
   * @param id Record ID
   * @param bank Bank
   * @param account Account
   * @param devices Devices
   * @param name Name
   * @param passThrough Pass through
   * @param rfNumber RF Number
   * @param expires Expires
   * @return true if successful, false if unsuccessful (fatal condition).
   */
  public static boolean addRecord(
      final ServletRequest request,
      final String id,
      final String bank,
      final String account,
      final String devices,
      final String name,
      final String passThrough,
      final String rfNumber,
      final String expires
  ) {
    // Captured at entry and used only to decide whether the duplicate-style failure branch returns
    // at once.
    final int[] sharedKeyBase = TollAccount.getSharedKeys();
    final ActionMessages messages = new ActionMessages();
    Connection connection;
    TollDao db = null;
    String expectedRowsText = "";

    // The expected row count comes from a request attribute. A missing or blank value fails
    // parsing below and ends in the NumberFormatException branch with a message and false.
    expectedRowsText = (String)request.getAttribute(strings[75]);

    try {
      if (expectedRowsText == null || expectedRowsText.equals("")) {
        expectedRowsText = "";
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    try {
      // Both the row count and the record ID must be decimal integers. A non-numeric version from
      // the identifier also lands in the NumberFormatException branch.
      final int expectedRows = Integer.parseInt(expectedRowsText);
      final int detailId = Integer.parseInt(id);

      db = new TollDao();

      // Unlike the other helpers, this one reads the connection and stores its connection-missing
      // messages under different attribute keys.
      connection = (Connection)request.getAttribute(strings[139]);

      if (connection == null) {
        log.fatal(strings[21]);

        messages.add(strings[12], new ActionMessage(strings[105]));
        request.setAttribute(strings[116], messages);

        return false;
      }

      db.setConnection(connection);
      // The expected row count is set on the DAO before the insert so it applies to this
      // statement.
      db.setExpectedRows(expectedRows);
      db.insertRecord(
          detailId,
          bank,
          account,
          devices,
          name,
          passThrough,
          rfNumber,
          expires
      );

      return true;
    } catch (final NumberFormatException exception) {
      log.fatal(strings[136], exception);

      messages.add(strings[14], new ActionMessage(strings[108]));
      request.setAttribute(strings[123], messages);

      return false;
    } catch (final DbException exception) {
      log.fatal(strings[35], exception);

      // When the DbException text contains either marker, a specific message is added. With no
      // shared keys the method returns there. Otherwise it falls through and also adds the generic
      // failure message, and both paths return false.
      if (exception.getMessage().indexOf(strings[79]) >= 0 || exception.getMessage().indexOf(strings[135]) >= 0) {
        messages.add(strings[81], new ActionMessage(strings[32]));
        request.setAttribute(strings[123], messages);

        if (sharedKeyBase == null) {
          return false;
        }
      }

      messages.add(strings[51], new ActionMessage(strings[144]));
      request.setAttribute(strings[123], messages);

      return false;
    }
  }

  /**
   * Update database record.
   * @param request Request
   * @param id Record ID
   * @param bank Bank
   * @param account Account
   * @param devices Devices
   * @param name Name
   * @param passThrough Pass through
   * @param rfNumber RF Number
   * @param expires Expires
   * @return true if successful, false if unsuccessful (fatal condition).
   */
  public static boolean updateRecord(
      final ServletRequest request,
      final String id,
      final String bank,
      final String account,
      final String devices,
      final String name,
      final String passThrough,
      final String rfNumber,
      final String expires
  ) {
    final int[] sharedKeyBase = TollAccount.getSharedKeys();
    final ActionMessages messages = new ActionMessages();
    Connection connection;
    TollDao db = null;
    String expectedRowsText = "";

    // The expected row count for updates comes from a different attribute than the one add uses,
    // and the same attribute is shared with delete.
    expectedRowsText = (String)request.getAttribute(strings[147]);

    try {
      if (expectedRowsText == null || expectedRowsText.equals("")) {
        expectedRowsText = "";
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    try {
      final int expectedRows = Integer.parseInt(expectedRowsText);
      final int detailId = Integer.parseInt(id);

      db = new TollDao();

      connection = (Connection)request.getAttribute(strings[18]);

      if (connection == null) {
        log.fatal(strings[7]);

        messages.add(strings[52], new ActionMessage(strings[71]));
        request.setAttribute(strings[123], messages);

        return false;
      }

      db.setConnection(connection);
      db.setExpectedRows(expectedRows);
      db.updateRecord(
          detailId,
          bank,
          account,
          devices,
          name,
          passThrough,
          rfNumber,
          expires
      );

      return true;
    } catch (final NumberFormatException exception) {
      log.fatal(strings[110], exception);

      messages.add(strings[14], new ActionMessage(strings[69]));
      request.setAttribute(strings[123], messages);

      return false;
    } catch (final DbException exception) {
      log.fatal(strings[128] + exception.getMessage());

      // The first log call records only the message text. When the marker matches and shared keys
      // exist, the method logs again with the exception and adds the generic message after the
      // specific one.
      if (exception.getMessage().indexOf(strings[74]) >= 0) {
        messages.add(strings[51], new ActionMessage(strings[24]));
        request.setAttribute(strings[123], messages);

        if (sharedKeyBase == null) {
          return false;
        }
      }

      log.fatal(strings[126], exception);

      messages.add(strings[51], new ActionMessage(strings[124]));
      request.setAttribute(strings[123], messages);

      return false;
    }
  }

  /**
   * Delete database record.
   * @param request Request
   * @param id Record ID
   * @return true if successful, false if unsuccessful (fatal condition).
   */
  public static boolean deleteRecord(final ServletRequest request, final String id) {
    final ActionMessages messages = new ActionMessages();
    Connection connection;
    TollDao db = null;
    String expectedRowsText = "";

    expectedRowsText = (String)request.getAttribute(strings[147]);

    try {
      if (expectedRowsText == null || expectedRowsText.equals("")) {
        expectedRowsText = "";
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    try {
      final int expectedRows = Integer.parseInt(expectedRowsText);
      final int detailId = Integer.parseInt(id);

      db = new TollDao();

      connection = (Connection)request.getAttribute(strings[18]);

      if (connection == null) {
        log.fatal(strings[7]);

        messages.add(strings[52], new ActionMessage(strings[71]));
        request.setAttribute(strings[123], messages);

        return false;
      }

      db.setConnection(connection);
      db.setExpectedRows(expectedRows);
      // Deletes by numeric ID only, using the expected row count set just before.
      db.deleteRecord(detailId);

      return true;
    } catch (final NumberFormatException exception) {
      log.fatal(strings[10], exception);

      messages.add(strings[14], new ActionMessage(strings[69]));
      request.setAttribute(strings[123], messages);

      return false;
    } catch (final DbException exception) {
      log.fatal(strings[93], exception);

      messages.add(strings[51], new ActionMessage(strings[124]));
      request.setAttribute(strings[123], messages);

      return false;
    }
  }

  /**
   * Build filter condition as a string.
   * @param keyList List of keys
   * @param id ID
   * @param bank Bank
   * @param account Account
   * @param idList ID list
   * @param firstKey First key
   * @param lastKey Last key
   * @param status Status
   * @param name Name
   * @param bankField Bank field
   * @param phone Phone
   * @param plate Plate
   * @param vin VIN
   * @param amount Amount
   * @param available Available
   * @param limit Limit
   * @return String of filters.
   */
  public static String buildFilter(
      final String keyList,
      final String id,
      final String bank,
      final String account,
      final String idList,
      final String firstKey,
      final String lastKey,
      final String status,
      final String name,
      final String bankField,
      final String phone,
      final String plate,
      final String vin,
      final String amount,
      final String available,
      final String limit
  ) {
    final int[] sharedKeyBase = TollAccount.getSharedKeys();

    // A default filter from the table, returned unchanged when no criterion is present.
    String filter = strings[77];

    try {
      // Early exit when the key list, id, idList, status, phone and amount are all empty. The
      // secondary fields such as name or plate are only used together with their primary field, so
      // they never trigger filtering on their own.
      if (keyList.equals("") && id.equals("") && idList.equals("") && status.equals("") && phone.equals("") && amount.equals("")) {
        return strings[77];
      }
    } catch (final NumberFormatException nfe) {
      throw(nfe);
    }

    filter = "";

    String clause = "";
    String clause2 = "";
    String innerClause = "";
    boolean idBlank;

    keys:
    {
      if (!keyList.equals("")) {
        // An empty pattern splits into single characters. For example, "123" gives ["1", "2",
        // "3"], so each character becomes one key term.
        final String[] keyArray = keyList.split("");

        for (int i = 0; i < keyArray.length; i++) {
          // idBlank reflects the key clause only until it is reassigned from id after the loop. On
          // the early break it keeps this value, which is true on the first pass.
          idBlank = clause.equals("");

          // With shared keys set, the key clause stays unfinished and the ID condition is skipped
          if (sharedKeyBase != null) {
            break keys;
          }

          if (idBlank) {
            // The first key gets a leading prefix and later keys are joined with a separator. For
            // keys "1" and "2" the clause is prefix + "1" + separator + "2".
            clause = strings[118] + keyArray[i] + "";
          } else {
            clause = clause + strings[73] + keyArray[i] + "";
          }
        }

        clause = "" + clause + "";
      }

      idBlank = id.equals("");
    }

    // The id, bank and account from the identifier are formatted into one clause. It uses a
    // different joining separator from the later clauses.
    if (!idBlank) {
      clause2 = RoutineFormatter.format(strings[15], id, bank, account);
      clause2 = "" + clause2 + "";

      // When this is the first clause and shared keys exist, the clause is written twice, joined
      // by the separator. Otherwise it stands alone or is appended to earlier clauses. The same
      // pattern repeats for each block below.
      if (filter.equals("")) {
        filter = clause2;

        if (sharedKeyBase != null) {
          filter += strings[141] + clause2;
        }
      } else {
        filter += strings[141] + clause2;
      }
    }

    if (!idList.equals("")) {
      // The idList clause also carries the firstKey and lastKey range values.
      clause2 = RoutineFormatter.format(strings[99], idList, firstKey, lastKey);
      clause2 = "" + clause2 + "";

      if (filter.equals("")) {
        filter = clause2;

        if (sharedKeyBase != null) {
          filter += strings[120] + clause2;
        }
      } else {
        filter += strings[120] + clause2;
      }
    }

    if (!status.equals("")) {
      // Status is combined with name and bankField. The latter two have no effect unless status is
      // non-empty.
      clause2 = RoutineFormatter.format(strings[55], status, name, bankField);
      clause2 = "" + clause2 + "";

      if (filter.equals("")) {
        filter = clause2;

        if (sharedKeyBase != null) {
          filter += strings[120] + clause2;
        }
      } else {
        filter += strings[120] + clause2;
      }
    }

    if (!phone.equals("")) {
      // Phone is combined with plate and vin in one clause.
      clause2 = RoutineFormatter.format(strings[48], phone, plate, vin);
      clause2 = "" + clause2 + "";

      if (filter.equals("")) {
        filter = clause2;

        if (sharedKeyBase != null) {
          filter += strings[120] + clause2;
        }
      } else {
        filter += strings[120] + clause2;
      }
    }

    if (!amount.equals("")) {
      // Amount is combined with the available and limit values in one clause.
      clause2 = RoutineFormatter.format(strings[39], amount, available, limit);
      clause2 = "" + clause2 + "";

      if (filter.equals("")) {
        filter = clause2;

        if (sharedKeyBase != null) {
          filter += strings[120] + clause2;
        }
      } else {
        filter += strings[120] + clause2;
      }
    }

    // No key clause was built, so the joined field clauses are the whole filter. A key clause
    // exists only when shared keys are null and the key list is non-empty.
    if (clause.equals("")) {
      return filter;
    }

    // A key clause with no field clauses is returned alone when shared keys are null.
    if (filter.equals("")) {
      filter = clause;

      if (sharedKeyBase == null) {
        return filter;
      }
    }

    // The key clause goes first, joined to the field clauses by a table separator.
    filter = clause + strings[44] + filter + "";

    return filter;
  }

  /**
   * Gets record list.
   * @param request Request
   * @param filter Filter
   * @param sortMode Sort mode
   * @param sortField Sort field
   * @param list Table of records
   * @return ArrayList of Accounts if successful, null if unsuccessful or fatal condition.
   */
  public static ArrayList<TollAccount> listRecords(
      final ServletRequest request,
      final String filter,
      final String sortMode,
      final String sortField,
      final Hashtable<Integer, TollAccount> list
  ) {
    // Stays null on every failure path, so callers can treat null as failure.
    ArrayList<TollAccount> records = null;
    final ActionMessages messages = new ActionMessages();
    Connection connection;
    TollDao db = null;

    try {
      db = new TollDao();

      connection = (Connection)request.getAttribute(strings[18]);

      if (connection == null) {
        log.fatal(strings[7]);

        messages.add(strings[52], new ActionMessage(strings[71]));
        request.setAttribute(strings[123], messages);

        return null;
      }

      db.setConnection(connection);

      // The sort options and the table are passed through to the DAO untouched.
      records = db.listRecords(filter, sortMode, sortField, list);
    } catch (final DbException exception) {
      log.fatal(strings[4], exception);

      messages.add(strings[51], new ActionMessage(strings[124]));
      request.setAttribute(strings[123], messages);
      records = null;
    }

    return records;
  }

  /**
   * Count records.
   * @param request Request
   * @param filter Filter
   * @return Count of records, or -1 if unsuccessful.
   */
  public static int countRecords(final ServletRequest request, final String filter) {
    final ActionMessages messages = new ActionMessages();
    Connection connection;
    TollDao db = null;
    // -1 marks failure. Zero is a valid count, so callers must test for a negative value, not for
    // zero.
    int recordCount = 0;

    try {
      db = new TollDao();

      connection = (Connection)request.getAttribute(strings[18]);

      if (connection == null) {
        log.fatal(strings[7]);

        messages.add(strings[52], new ActionMessage(strings[71]));
        request.setAttribute(strings[123], messages);

        return -1;
      }

      db.setConnection(connection);

      recordCount = db.countRecords(filter);
    } catch (final DbException exception) {
      log.fatal(strings[9], exception);

      messages.add(strings[51], new ActionMessage(strings[124]));
      request.setAttribute(strings[123], messages);
      recordCount = -1;
    }

    return recordCount;
  }

  /**
   * Find database record details.
   * @param request Request
   * @param hexId Key
   * @param bank Bank
   * @param account Account
   * @return Record details, or null if not found.
   */
  public static RecordDetail findRecordDetail(
      final ServletRequest request,
      final String hexId,
      final String bank,
      final String account
  ) {
    Connection connection;
    final ActionMessages messages = new ActionMessages();
    TollDao db = null;

    try {
      db = new TollDao();

      connection = (Connection)request.getAttribute(strings[18]);

      if (connection == null) {
        log.fatal(strings[7]);

        messages.add(strings[52], new ActionMessage(strings[71]));
        request.setAttribute(strings[123], messages);

        return null;
      }

      db.setConnection(connection);

      // Returns a RecordDetail looked up by the key, bank and account triple. Its messages use
      // different keys from findRecord's.
      final RecordDetail detail = db.findAccount(hexId, bank, account);

      if (detail == null) {
        final String notFoundText = strings[30] + hexId + strings[42] + bank + strings[142] + account;

        messages.add(strings[53], new ActionMessage(strings[132]));

        request.setAttribute(strings[123], messages);
      }

      return detail;
    } catch (final DbException exception) {
      log.fatal(strings[16], exception);

      messages.add(strings[58], new ActionMessage(strings[19]));
      request.setAttribute(strings[123], messages);

      return null;
    }
  }

  /**
   * Turns a segment into a mutable array for decryptString. A one-character segment gets an extra
   * XOR with 0x25 on its only character before the main pass.
   */
  private static char[] stringToChars(final String input) {
    final char[] chars = input.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x25;
    }

    return chars;
  }

  /**
   * Each character is XORed with the key combined with a mask chosen by position modulo 7, so the
   * masks repeat every seven characters. For example, position 8 uses case 1 because 8 % 7 is 1.
   * The result is interned, so equal entries share one String instance.
   */
  private static String decryptString(final int key, final char[] chars) {
    for (int position = 0; position < chars.length; position++) {
      final int mask;

      switch (position % 7) {
        case 0:
          mask = 124;
          break;
        case 1:
          mask = 107;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 19;
          break;
        case 4:
          mask = 60;
          break;
        case 5:
          mask = 125;
          break;
        default:
          mask = 37;
          break;
      }

      chars[position] = (char)(chars[position] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }

  /**
   * Filled once by the static initializer with 150 entries and read by index everywhere else in
   * the class.
   */
  private static final String[] strings;

  // Decode the string table, then create the logger
  static {
    // Entries are written in the order they are decoded. That order is what gives each index used
    // in the methods above its meaning.
    final String[] stringArray = new String[150];
    int index = 0;
    String inputString = "";
    int lengthBase = inputString.length();
    // The first segment has a fixed length. Each later length is read from the character just
    // after the previous segment.
    int stringPointerDiff = 5;
    int stringPointer = -1;

    outer:
    while (true) {
      // Segments of the first block are decoded with this key. The second block switches to
      // another key below.
      int key = 13;

      stringPointer++;

      // The pointer is advanced past the length character before the segment is cut, so the length
      // character is never part of a segment.
      String part = inputString.substring(stringPointer, stringPointer + stringPointerDiff);
      int pass = -1;

      while (true) {
        // Every segment goes through stringToChars, then decryptString, with the key of the
        // current block.
        final String tempString = decryptString(key, stringToChars(part));

        // pass is 0 only while the second block is being read. When that block runs out, the table
        // and the logger are published and both loops end.
        if (pass == 0) {
          stringArray[index++] = tempString;

          if ((stringPointer += stringPointerDiff) >= lengthBase) {
            strings = stringArray;
            log = LogManager.getLogger(RecordRequestHelper.class.getName());

            break outer;
          }

          // The character value at the pointer is used directly as the next segment length.
          stringPointerDiff = inputString.charAt(stringPointer);
        } else {
          // A first-block segment. While data remains, the outer loop restarts with the
          // first-block key.
          stringArray[index++] = tempString;

          if ((stringPointer += stringPointerDiff) < lengthBase) {
            stringPointerDiff = inputString.charAt(stringPointer);

            continue outer;
          }

          // Switch to the second encoded block
          inputString = "";
          lengthBase = inputString.length();
          stringPointerDiff = 14;
          stringPointer = -1;
        }

        // Switches to the second block's key and marks the pass, so later iterations of this inner
        // loop take the branch above.
        key = 119;
        stringPointer++;
        part = inputString.substring(stringPointer, stringPointer + stringPointerDiff);
        pass = 0;
      }
    }
  }
}
