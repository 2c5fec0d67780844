/*
 * Handles one search-and-edit form submission for entries. processRequest reads six field groups
 * plus list, paging, sorting and mode parameters from the ServletRequest and rejects special
 * characters. When the submit mode matches, it range-checks the numbers and runs one EntryDao
 * write through insertRecord, insertRecordDetailed or insertRecordShort. It then builds a filter
 * with buildFilter, fetches one page with queryList and a total with countRecords, loads lookup
 * lists from other helpers, and copies the form values back as request attributes. Each database
 * helper takes its Connection from a request attribute and reports failure through an
 * ActionMessages attribute plus a false, null or zero return.
 */
package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;

public class RequestHandler {
  /**
   * Assigned only at the end of the static initializer, after the string table is filled, so
   * nothing may log before class initialization completes.
   */
  private static Logger log;
  /**
   * Shared table of parameter names, attribute keys, message keys and filter pieces, read by fixed
   * index throughout the class; filled once and never changed afterwards.
   */
  private static final String[] strings;

  static {
    // Fixed capacity of 132; if the data yields more chunks, the store at count++ throws and class
    // initialization fails.
    String[] decoded = new String[132];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // The first chunk length is taken from this char's numeric value; later lengths are read from
    // the data itself, one char in front of each chunk.
    char chunkLength = '\t';
    int position = -1;
    decode:
    while (true) {
      // Each pass of the outer loop starts with key 32, so every chunk of the first source is
      // decoded with the same key.
      int key = 32;
      position++;
      // position was just advanced past the length char, so the chunk is exactly chunkLength chars
      // starting right after it.
      String chunk = data.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        // A chunk goes through decodeChars and then decodeString; both only XOR chars, so the
        // decoded value keeps the chunk's length.
        String value = decodeString(key, decodeChars(chunk));
        switch (stage) {
        // Stage 0 is the second source: store the value, read the next length and stay in the
        // inner loop with key 12, or leave the whole decode when the source is used up.
        case 0:
          decoded[count++] = value;
          if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            break;
          }
          break decode;
        // First-source path: store the value, then either jump back to the outer loop for the next
        // chunk or, when the data runs out, reset the state to the second source.
        default:
          decoded[count++] = value;
          if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue decode;
          }
          // Switching sources resets the data, its length, a fixed first chunk length and position
          // -1, so the increment below lands on index 0.
          data = "";
          dataLength = "".length();
          chunkLength = 'N';
          position = -1;
          break;
        }
        // From here on the key is 12, which changes every mask: at index 0 the XOR uses 12 ^ 13 =
        // 1 instead of 32 ^ 13 = 45.
        key = 12;
        position++;
        chunk = data.substring(position, position + chunkLength);
        stage = 0;
      }
    }
    // Published only after both sources are consumed, so readers of strings see the complete
    // table.
    strings = decoded;
    log = LogManager.getLogger(RequestHandler.class.getName());
  }

  /**
   * Returns true when all lookups succeed and the attributes are set; every false return has
   * already stored an ActionMessages attribute, either here or in the helper that failed.
   */
  public static boolean processRequest(ServletRequest request) {
    ActionMessages errors = new ActionMessages();
    String part1a = "";
    String part1b = "";
    String part1c = "";
    String part2a = "";
    String part2b = "";
    String part2c = "";
    // Read once and reused when the list parameters are extended after an insert.
    boolean production = ReportRequests2.isProduction();
    String part2d = "";
    String part2e = "";
    String part3a = "";
    String part3b = "";
    String part3c = "";
    String part4a = "";
    String part4b = "";
    String part4c = "";
    String part5a = "";
    String part5b = "";
    String part5c = "";
    String part6a = "";
    // Group 6 is the only group with defaults for its second and third pieces, so they reach the
    // range check and attributes even when group 6 is absent.
    String part6b = strings[123];
    String part6c = strings[52];
    int id = 0;

    String idText = request.getParameter(strings[4]);
    // Looked up before any validation, so the value is echoed back even when the request is later
    // rejected.
    String fetchedValue = ReportRequests2.fetchValue(request, idText);

    String group1 = request.getParameter(strings[26]);
    if (group1 == null)
      group1 = "";
    if (!group1.equals("")) {
      // Pieces are used only when the split gives at least three; otherwise all three stay empty
      // and the group drops out of the filter. The same pattern repeats for each group.
      String[] parts = group1.split("", 3);
      if (parts.length >= 3) {
        part1a = parts[0].trim();
        part1b = parts[1].trim();
        part1c = parts[2].trim();
      }
    }
    String group2 = request.getParameter(strings[93]);
    if (group2 == null)
      group2 = "";
    if (!group2.equals("")) {
      // Group 2 is the only five-piece group; its second to fifth pieces feed the numeric checks
      // in the update branch.
      String[] parts = group2.split("", 5);
      if (parts.length >= 5) {
        part2a = parts[0].trim();
        part2b = parts[1].trim();
        part2c = parts[2].trim();
        part2d = parts[3].trim();
        part2e = parts[4].trim();
      }
    }
    String group3 = request.getParameter(strings[113]);
    if (group3 == null)
      group3 = "";
    if (!group3.equals("")) {
      String[] parts = group3.split("", 3);
      if (parts.length >= 3) {
        part3a = parts[0].trim();
        part3b = parts[1].trim();
        part3c = parts[2].trim();
      }
    }
    String group4 = request.getParameter(strings[110]);
    if (group4 == null)
      group4 = "";
    if (!group4.equals("")) {
      String[] parts = group4.split("", 3);
      if (parts.length >= 3) {
        part4a = parts[0].trim();
        part4b = parts[1].trim();
        part4c = parts[2].trim();
      }
    }
    String group5 = request.getParameter(strings[42]);
    if (group5 == null)
      group5 = "";
    if (!group5.equals("")) {
      String[] parts = group5.split("", 3);
      if (parts.length >= 3) {
        part5a = parts[0].trim();
        part5b = parts[1].trim();
        part5c = parts[2].trim();
      }
    }
    String group6 = request.getParameter(strings[12]);
    if (group6 == null)
      group6 = "";
    if (!group6.equals("")) {
      String[] parts = group6.split("", 3);
      if (parts.length >= 3) {
        part6a = parts[0].trim();
        part6b = parts[1].trim();
        part6c = parts[2].trim();
      }
    }

    // Two parallel lists; buildFilter pairs their items by position, and an insert appends one
    // item to each.
    String joinedBytes = request.getParameter(strings[117]);
    if (joinedBytes == null)
      joinedBytes = "";
    String joinedValues = request.getParameter(strings[100]);
    if (joinedValues == null)
      joinedValues = "";
    // Sort column and order fall back to table defaults when missing or empty, so queryList always
    // receives a value.
    String sortColumn = request.getParameter(strings[69]);
    if (sortColumn == null || sortColumn.equals(""))
      sortColumn = strings[32];
    String sortOrder = request.getParameter(strings[77]);
    if (sortOrder == null || sortOrder.equals(""))
      sortOrder = strings[107];
    String startText = request.getParameter(strings[15]);
    if (startText == null)
      startText = "";
    // A missing count gets a default, but an empty one is kept as is; only null is replaced here.
    String countText = request.getParameter(strings[95]);
    if (countText == null)
      countText = strings[87];
    String operation = request.getParameter(strings[45]);
    if (operation == null)
      operation = strings[35];
    String submitMode = request.getParameter(strings[29]);
    if (submitMode == null)
      submitMode = strings[128];
    // Checks all six raw group values at once, before any mode handling, so no write happens for a
    // rejected request.
    if (com.quadetro.digitoll.validation.InputValidator.containsSpecialChar(group1 + group2 + group3 + group4 + group5 + group6)) {
      errors.add(strings[24], new ActionMessage(strings[46]));
      request.setAttribute(strings[82], errors);
      return false;
    }

    // Labelled block: an operation that finishes breaks out of it and goes straight on to building
    // the filter and the query.
    update:
    if (submitMode.equals(strings[111])) {
      // checkRange returns an empty string on success; any other text counts as an error. Start
      // may be 0 to Integer.MAX_VALUE, count only 0 to 9999, e.g. a count of 10000 is rejected.
      if (!com.quadetro.digitoll.validation.RangeValidator.checkRange(startText, 0, 2147483647).equals("")) {
        errors.add(strings[11], new ActionMessage(strings[80]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      if (!com.quadetro.digitoll.validation.RangeValidator.checkRange(countText, 0, 9999).equals("")) {
        errors.add(strings[57], new ActionMessage(strings[118]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      if (!com.quadetro.digitoll.validation.RangeValidator.checkRange(idText, 0, 2147483647).equals("")) {
        errors.add(strings[6], new ActionMessage(strings[5]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      // Safe to parse only because the range check above passed for idText.
      id = Integer.parseInt(idText);
      if (((!part1b.equals("")) && (!part1b.equals(""))) ||
        ((!part1c.equals("")) && (!part1c.equals("")))) {
        errors.add(strings[24], new ActionMessage(strings[46]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      byte typeCode = Byte.parseByte(part1c);

      // All four numeric pieces of group 2 are checked together, so one bad piece fails the whole
      // group with a single message.
      if ((!com.quadetro.digitoll.validation.RangeValidator.checkRange(part2b, 0, 2147483647).equals("")) ||
        (!com.quadetro.digitoll.validation.RangeValidator.checkRange(part2c, 0, 2147483647).equals("")) ||
        (!com.quadetro.digitoll.validation.RangeValidator.checkRange(part2d, 0, 2147483647).equals("")) ||
        (!com.quadetro.digitoll.validation.RangeValidator.checkRange(part2e, 0, 2147483647).equals(""))) {
        errors.add(strings[32], new ActionMessage(strings[23]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      int number2c = Integer.parseInt(part2c);
      int number2d = Integer.parseInt(part2d);
      int number2e = Integer.parseInt(part2e);
      // Two operation values need the third pieces of groups 3 to 5 to be at least 1; for other
      // operations 0 is accepted.
      int minimum = 0;
      if ((operation.equals(strings[109])) || (operation.equals(strings[40])))
        minimum = 1;
      if ((!com.quadetro.digitoll.validation.RangeValidator.checkRange(part3b, 0, 2147483647).equals("")) || (!com.quadetro.digitoll.validation.RangeValidator.checkRange(part3c, minimum, 2147483647).equals("")))
      {
        errors.add(strings[129], new ActionMessage(strings[115]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      int number3 = Integer.parseInt(part3c);
      if ((!com.quadetro.digitoll.validation.RangeValidator.checkRange(part4b, 0, 2147483647).equals("")) || (!com.quadetro.digitoll.validation.RangeValidator.checkRange(part4c, minimum, 2147483647).equals("")))
      {
        errors.add(strings[126], new ActionMessage(strings[119]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      int number4 = Integer.parseInt(part4c);
      if ((!com.quadetro.digitoll.validation.RangeValidator.checkRange(part5b, 0, 2147483647).equals("")) || (!com.quadetro.digitoll.validation.RangeValidator.checkRange(part5c, minimum, 2147483647).equals("")))
      {
        errors.add(strings[47], new ActionMessage(strings[61]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      int number5 = Integer.parseInt(part5c);
      // Group 6's pieces are limited to 0 to 255, unlike the other groups' full int range.
      if ((!com.quadetro.digitoll.validation.RangeValidator.checkRange(part6b, 0, 255).equals("")) || (!com.quadetro.digitoll.validation.RangeValidator.checkRange(part6c, 0, 255).equals("")))
      {
        errors.add(strings[13], new ActionMessage(strings[51]));
        request.setAttribute(strings[82], errors);
        return false;
      }
      int number6 = Integer.parseInt(part6c);
      // This operation calls insertRecord, which runs EntryDao.updateEntry, and then appends the
      // type code and value to the parallel lists so the refreshed search includes the entry just
      // written.
      if (operation.equals(strings[114])) {
        if (!insertRecord(request, id, typeCode, number2d, number3, number4, number5, number6))
          return false;
        // On an empty list the first item is the type code; in production it is written twice. A
        // non-empty list gets one more item, e.g. existing "3" with type code 5 becomes "3"
        // followed by "5".
        if (joinedBytes.equals("")) {
          joinedBytes = "" + typeCode;
          if (production)
            joinedBytes = joinedBytes + "" + typeCode;
        } else {
          joinedBytes = joinedBytes + "" + typeCode;
        }
        // The first item comes from the text piece and later items from the parsed number, so "
        // 07" would stay as typed only when the list starts empty.
        if (joinedValues.equals("")) {
          joinedValues = "" + part2d;
          if (production)
            joinedValues = joinedValues + "" + number2d;
        } else {
          joinedValues = joinedValues + "" + number2d;
        }
        // Leaves the block when the fourth group-2 piece exceeds the third or outside production;
        // otherwise control falls through to the next operation checks.
        if (number2d > number2c)
          break update;
        if (!production)
          break update;
      }
      // Detailed operation passes the fifth and fourth group-2 pieces, in that order, to
      // EntryDao.moveEntry and then leaves the block.
      if (operation.equals(strings[94])) {
        if (!insertRecordDetailed(request, id, typeCode, number2e, number2d, number3, number4, number5, number6))
          return false;
        break update;
      }
      // Short operation needs only id, type code and one number for EntryDao.removeEntry.
      if (operation.equals(strings[121])) {
        if (!insertRecordShort(request, id, typeCode, number2d))
          return false;
        // Clearing these pieces after the removal means the redisplayed form and the filter built
        // below no longer carry them.
        part2d = "";
        part3c = "";
        part4c = "";
        part5c = "";
        part6c = "";
      }
    }
    // Built after any write, so a search that follows an insert reflects the updated lists.
    String filter = buildFilter(joinedBytes, joinedValues, part1a, part1b, part1c, part2a, part2b, part2c, part3a, part3b, part3c, part4a, part4b, part4c, part5a, part5b, part5c, part6a, part6b, part6c);

    // The id and the filter are joined with fixed table pieces into the condition; a null result
    // means queryList already stored the error.
    ArrayList records = queryList(request, strings[44] + id + strings[96] + filter + "", sortColumn, sortOrder, startText, countText);
    if (records == null)
      return false;
    request.setAttribute(strings[122], records);
    // Uses the same id and filter as the page query, so the total matches the list; a database
    // failure is stored as 0.
    int recordCount = countRecords(request, id, filter);
    request.setAttribute(strings[56], recordCount + "");
    // Each of the six lookup lists below is loaded with type 4 and then 6; the first null return
    // stops processing and leaves that helper's error in place.
    ArrayList queried4 = SearchFormProcessor.queryRecords(request, strings[64], strings[129], strings[106], "", strings[25], (byte)4);
    if (queried4 == null)
      return false;
    request.setAttribute(strings[91], queried4);

    ArrayList queried6 = SearchFormProcessor.queryRecords(request, strings[64], strings[129], strings[106], "", strings[58], (byte)6);
    if (queried6 == null)
      return false;
    request.setAttribute(strings[73], queried6);

    ArrayList pages4 = ReportRequests.searchPages(request, strings[64], strings[126], strings[106], "", strings[58], (byte)4);
    if (pages4 == null)
      return false;
    request.setAttribute(strings[7], pages4);
    ArrayList pages6 = ReportRequests.searchPages(request, strings[64], strings[126], strings[106], "", strings[58], (byte)6);
    if (pages6 == null)
      return false;
    request.setAttribute(strings[50], pages6);
    ArrayList fetched4 = SearchValidator.fetchList(request, strings[64], strings[47], strings[106], "", strings[58], (byte)4);
    if (fetched4 == null)
      return false;
    request.setAttribute(strings[101], fetched4);
    ArrayList fetched6 = SearchValidator.fetchList(request, strings[64], strings[47], strings[106], "", strings[58], (byte)6);
    if (fetched6 == null)
      return false;
    request.setAttribute(strings[55], fetched6);

    ArrayList listed = SearchHelper.listRecords(request, strings[98], strings[13], strings[76]);
    if (listed == null)
      return false;
    request.setAttribute(strings[112], listed);
    // Every input value, after defaults and any clearing above, is stored back so the page can
    // redisplay the form as it was processed.
    request.setAttribute(strings[6], idText);
    request.setAttribute(strings[89], fetchedValue);
    request.setAttribute(strings[68], part1a);
    request.setAttribute(strings[48], part1b);
    request.setAttribute(strings[49], part1c);
    request.setAttribute(strings[131], part2a);
    request.setAttribute(strings[8], part2b);
    request.setAttribute(strings[79], part2c);
    request.setAttribute(strings[104], part2d);
    request.setAttribute(strings[66], part3a);
    request.setAttribute(strings[36], part3b);
    request.setAttribute(strings[125], part3c);
    request.setAttribute(strings[90], part4a);
    request.setAttribute(strings[60], part4b);
    request.setAttribute(strings[108], part4c);
    request.setAttribute(strings[78], part5a);
    request.setAttribute(strings[16], part5b);
    request.setAttribute(strings[14], part5c);
    request.setAttribute(strings[38], part6a);
    request.setAttribute(strings[88], part6b);
    request.setAttribute(strings[99], part6c);
    request.setAttribute(strings[11], startText);
    request.setAttribute(strings[3], countText);
    request.setAttribute(strings[127], joinedBytes);
    request.setAttribute(strings[54], joinedValues);
    request.setAttribute(strings[70], sortColumn);
    request.setAttribute(strings[0], sortOrder);
    request.setAttribute(strings[9], operation);
    request.setAttribute(strings[59], submitMode);
    return true;
  }

  /**
   * Runs EntryDao.updateEntry with the given values; returns false after storing a message when
   * the connection attribute is missing, the mode does not parse or the database throws.
   */
  public static boolean insertRecord(ServletRequest request, int id, byte typeCode, int number1, int number2, int number3, int number4, int number5) {
    ActionMessages messages = new ActionMessages();
    // This method reads its mode and connection from different attribute keys than the other
    // helpers.
    String modeText = (String)request.getAttribute(strings[39]);
    // Null is replaced before parsing, so parseInt never sees null; unparsable text lands in the
    // NumberFormatException branch.
    if ((modeText == null) || 
      (modeText.equals("")))
      modeText = "";

    try
    {
      int mode = Integer.parseInt(modeText);
      EntryDao entryDao = new EntryDao();
      Connection connection = (Connection)request.getAttribute(strings[72]);
      if (connection == null) {
        log.fatal(strings[33]);
        messages.add(strings[28], new ActionMessage(strings[74]));
        request.setAttribute(strings[81], messages);
        return false;
      }
      // Connection and mode must be set on the new DAO before the update call.
      entryDao.setConnection(connection);
      entryDao.setMode(mode);
      entryDao.updateEntry(id, typeCode, number1, number2, number3, number4, number5);
    }
    catch (DbException e) {
      // A database failure here is logged at debug level, while the other helpers log theirs as
      // fatal.
      log.debug(strings[116], e);
      messages.add(strings[37], new ActionMessage(strings[22]));
      request.setAttribute(strings[82], messages);
      return false;
    }
    catch (NumberFormatException e) {
      log.fatal(strings[83], e);
      messages.add(strings[17], new ActionMessage(strings[30]));
      request.setAttribute(strings[82], messages);
      return false;
    }
    return true;
  }

  /**
   * Same flow as insertRecord but calls EntryDao.moveEntry with one more value; processRequest
   * passes the fifth group-2 piece first and the fourth second.
   */
  public static boolean insertRecordDetailed(ServletRequest request, int id, byte typeCode, int number1, int number2, int number3, int number4, int number5, int number6)
  {
    ActionMessages messages = new ActionMessages();
    String modeText = (String)request.getAttribute(strings[17]);
    if ((modeText == null) || 
      (modeText.equals("")))
      modeText = "";

    try
    {
      // Mode parsing sits inside the try, so a bad mode is reported through the
      // NumberFormatException branch rather than thrown to the caller.
      int mode = Integer.parseInt(modeText);
      EntryDao entryDao = new EntryDao();
      Connection connection = (Connection)request.getAttribute(strings[105]);
      if (connection == null) {
        log.fatal(strings[34]);
        messages.add(strings[65], new ActionMessage(strings[19]));
        request.setAttribute(strings[82], messages);
        return false;
      }
      entryDao.setConnection(connection);
      entryDao.setMode(mode);
      entryDao.moveEntry(id, typeCode, number1, number2, number3, number4, number5, number6);
    }
    catch (DbException e) {
      log.fatal(strings[18], e);
      messages.add(strings[84], new ActionMessage(strings[41]));
      request.setAttribute(strings[82], messages);
      return false;
    }
    catch (NumberFormatException e) {
      log.fatal(strings[130], e);
      messages.add(strings[17], new ActionMessage(strings[124]));
      request.setAttribute(strings[82], messages);
      return false;
    }
    return true;
  }

  /**
   * Same flow as insertRecord but calls EntryDao.removeEntry with only the id, type code and one
   * number.
   */
  public static boolean insertRecordShort(ServletRequest request, int id, byte typeCode, int number) {
    ActionMessages messages = new ActionMessages();
    String modeText = (String)request.getAttribute(strings[17]);
    if ((modeText == null) || 
      (modeText.equals("")))
      modeText = "";

    try
    {
      int mode = Integer.parseInt(modeText);
      EntryDao entryDao = new EntryDao();
      Connection connection = (Connection)request.getAttribute(strings[105]);
      if (connection == null) {
        log.fatal(strings[34]);
        messages.add(strings[65], new ActionMessage(strings[19]));
        request.setAttribute(strings[82], messages);
        return false;
      }
      entryDao.setConnection(connection);
      entryDao.setMode(mode);
      // The DAO is created per call and uses the request's shared connection.
      entryDao.removeEntry(id, typeCode, number);
    }
    catch (DbException e) {
      log.fatal(strings[62], e);
      messages.add(strings[84], new ActionMessage(strings[2]));
      request.setAttribute(strings[82], messages);
      return false;
    }
    catch (NumberFormatException e) {
      log.fatal(strings[31], e);
      messages.add(strings[17], new ActionMessage(strings[124]));
      request.setAttribute(strings[82], messages);
      return false;
    }
    return true;
  }

  /**
   * Returns one page of entries matching condition, or null after storing a message when the
   * connection is missing or the database fails.
   */
  public static ArrayList<Record2> queryList(ServletRequest request, String condition, String sortColumn, String sortOrder, String startText, String countText)
  {
    ActionMessages messages = new ActionMessages();

    try
    {
      EntryDao entryDao = new EntryDao();
      Connection connection = (Connection)request.getAttribute(strings[105]);
      if (connection == null) {
        log.fatal(strings[34]);
        messages.add(strings[65], new ActionMessage(strings[19]));
        request.setAttribute(strings[82], messages);
        return null;
      }
      entryDao.setConnection(connection);
      // Start and count are parsed here; only DbException is caught, so a NumberFormatException
      // from either reaches the caller.
      return entryDao.searchEntries(condition, sortColumn, sortOrder, Integer.parseInt(startText), Integer.parseInt(countText));
    } catch (DbException e) {
      log.fatal(strings[20], e);
      messages.add(strings[84], new ActionMessage(strings[2]));
      request.setAttribute(strings[82], messages);
    }
    return null;
  }

  /**
   * Returns the total number of matching entries from EntryDao.findIdByName; 0 is returned both
   * for a missing connection and for a database error, the same value as an empty result.
   */
  public static int countRecords(ServletRequest request, int id, String filter)
  {
    ActionMessages messages = new ActionMessages();
    try {
      EntryDao entryDao = new EntryDao();
      Connection connection = (Connection)request.getAttribute(strings[105]);
      if (connection == null) {
        log.fatal(strings[34]);
        messages.add(strings[65], new ActionMessage(strings[19]));
        request.setAttribute(strings[82], messages);
        return 0;
      }
      entryDao.setConnection(connection);
      return entryDao.findIdByName(id, filter);
    }
    catch (DbException e) {
      log.fatal(strings[63], e);
      messages.add(strings[84], new ActionMessage(strings[2]));
      request.setAttribute(strings[82], messages);
      return 0;
    }
  }

  /**
   * Combines the parallel lists and the six field groups into one filter text starting from a base
   * piece from the table; each non-empty group adds a clause from RoutineFormatter.buildCondition,
   * joined with fixed separators.
   */
  public static String buildFilter(String joinedBytes, String joinedValues, String part1a, String part1b, String part1c, String part2a, String part2b, String part2c, String part3a, String part3b, String part3c, String part4a, String part4b, String part4c, String part5a, String part5b, String part5c, String part6a, String part6b, String part6c)
  {
    String filter = strings[64];
    // The debug flag changes three things: whether list pairs are used at all, whether a clause is
    // repeated when it is the first one, and whether a list-only filter is returned alone.
    boolean debug = ReportRequests2.isDebugEnabled();
    // The fourth group is not part of this test, so a request with only group 4 set still gets the
    // base filter unchanged.
    if ((joinedBytes.equals("")) && (joinedValues.equals("")) && (part1a.equals("")) && (part2a.equals("")) && (part3a.equals("")) && (part5a.equals("")) && (part6a.equals("")))
    {
      return filter;
    }
    String listClause = "";
    String clause1 = "";
    String clause2 = "";
    String clause3 = "";
    String clause4 = "";
    String clause5 = "";
    String clause6 = "";

    // Definitely assigned on every path out of the labelled block: at the early break inside the
    // loop or at its end.
    boolean skipPart1;
    listing:
    {
      if (!joinedBytes.equals("")) {
        String[] bytes = joinedBytes.split("");

        String[] values = joinedValues.split("");

        // Pairs are formed only up to the shorter list, e.g. three type codes and two values give
        // two pairs.
        int length = bytes.length > values.length ? values.length : bytes.length;

        for (int index = 0; index < length; index++) {
          if (!debug) {
            // without the flag the list clause stays empty and the first group is skipped
            skipPart1 = listClause.equals("");
            break listing;
          }
          // A pair is dropped when either item fails numberText, e.g. a type code of 300 is
          // outside the byte range and its pair is skipped.
          String byteText = numberText(bytes[index], true);
          String valueText = numberText(values[index], false);
          if (byteText == null || valueText == null)
            continue;
          String pair = strings[1] + byteText + strings[103] + valueText + "";
          if (listClause.equals("")) {
            listClause = pair;
          }
          else {
            // Pairs after the first are joined with a fixed separator, so the list clause holds
            // every valid pair in list order.
            listClause = listClause + strings[67] + pair;
          }
        }
        listClause = "" + listClause + "";
      }
      skipPart1 = part1a.equals("");
    }
    if (!skipPart1) {
      clause1 = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[97], part1a, part1b, part1c);
      clause1 = "" + clause1 + "";
    }
    // When the filter so far is empty, the first clause becomes the filter and, without debug, is
    // appended a second time after the separator; otherwise it is appended once. Groups 2 to 6
    // repeat this with a different separator.
    if (!clause1.equals("")) {
      if (filter.equals("")) {
        filter = clause1;
        if (!debug)
          filter = filter + strings[86] + clause1;
      } else {
        filter = filter + strings[86] + clause1;
      }
    }
    if (!part2a.equals("")) {
      clause2 = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[43], part2a, part2b, part2c);
      clause2 = "" + clause2 + "";
    }
    if (!clause2.equals("")) {
      if (filter.equals("")) {
        filter = clause2;
        if (!debug)
          filter = filter + strings[21] + clause2;
      } else {
        filter = filter + strings[21] + clause2;
      }
    }
    if (!part3a.equals("")) {
      clause3 = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[27], part3a, part3b, part3c);
      clause3 = "" + clause3 + "";
    }
    if (!clause3.equals("")) {
      if (filter.equals("")) {
        filter = clause3;
        if (!debug)
          filter = filter + strings[21] + clause3;
      } else {
        filter = filter + strings[21] + clause3;
      }
    }
    if (!part4a.equals("")) {
      clause4 = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[71], part4a, part4b, part4c);
      clause4 = "" + clause4 + "";
    }

    if (!clause4.equals("")) {
      if (filter.equals("")) {
        filter = clause4;
        if (!debug)
          filter = filter + strings[21] + clause4;
      } else {
        filter = filter + strings[21] + clause4;
      }
    }
    if (!part5a.equals("")) {
      clause5 = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[10], part5a, part5b, part5c);
      clause5 = "" + clause5 + "";
    }

    if (!clause5.equals("")) {
      if (filter.equals("")) {
        filter = clause5;
        if (!debug)
          filter = filter + strings[21] + clause5;
      } else {
        filter = filter + strings[21] + clause5;
      }
    }
    if (!part6a.equals("")) {
      clause6 = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[120], part6a, part6b, part6c);
      clause6 = "" + clause6 + "";
    }
    if (!clause6.equals("")) {
      if (filter.equals("")) {
        filter = clause6;
        if (!debug)
          filter = filter + strings[21] + clause6;
      } else {
        filter = filter + strings[21] + clause6;
      }
    }
    // With no list pairs, the group clauses are the whole result.
    if (listClause.equals("")) {
      return filter;
    }
    // With list pairs but no group clauses: in debug the list clause is returned alone; otherwise
    // it falls through and is joined with itself below.
    if (filter.equals("")) {
      filter = listClause;
      if (debug)
        return filter;
    }
    // The list clause always comes first, ahead of the group clauses, joined by its own separator.
    filter = listClause + strings[75] + filter + "";
    return filter;
  }

  /**
   * Looks up a single entry by id and type code through EntryDao.findByKey, returning null after
   * storing a message when the connection is missing or the database fails.
   */
  public static EntryRecord queryItem(ServletRequest request, int id, byte typeCode)
  {
    ActionMessages messages = new ActionMessages();

    try
    {
      EntryDao entryDao = new EntryDao();
      Connection connection = (Connection)request.getAttribute(strings[105]);
      if (connection == null) {
        log.fatal(strings[34]);
        messages.add(strings[65], new ActionMessage(strings[19]));
        request.setAttribute(strings[82], messages);
        return null;
      }
      entryDao.setConnection(connection);
      return entryDao.findByKey(id, typeCode);
    } catch (DbException e) {
      log.fatal(strings[92], e);
      messages.add(strings[84], new ActionMessage(strings[53]));
      request.setAttribute(strings[82], messages);
    }
    return null;
  }

  /**
   * Normalizes a list item to its plain number text, e.g. " 007 " becomes "7"; returns null when
   * the trimmed text is not a number or, when byteRange is set, lies outside -128 to 127.
   */
  private static String numberText(String text, boolean byteRange)
  {
    try {
      String trimmed = text.trim();
      return byteRange ? String.valueOf(Byte.parseByte(trimmed)) : String.valueOf(Integer.parseInt(trimmed));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Only a one-char chunk is changed here, by XOR with 0x74 on its single char; longer chunks pass
   * through unchanged, and an empty chunk would throw on chars[0].
   */
  private static char[] decodeChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x74);
    }
    return chars;
  }

  /**
   * XORs each char with the key combined with a mask that cycles every seven positions, e.g. key
   * 32 at index 0 uses 32 ^ 13 = 45 and at index 8 (8 % 7 = 1) uses 32 ^ 112 = 80.
   */
  private static String decodeString(int key, char[] chars)
  {
    int length = chars.length;
    for (int index = 0; index < length; index++)
    {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 13;
        break;
      case 1:
        mask = 112;
        break;
      case 2:
        mask = 79;
        break;
      case 3:
        mask = 123;
        break;
      case 4:
        mask = 117;
        break;
      case 5:
        mask = 94;
        break;
      default:
        mask = 116;
      }

      // The char array is changed in place; decodeChars already produced a new array, so the
      // caller's chunk string stays untouched.
      chars[index] = (char)(chars[index] ^ (key ^ mask));
    }
    // Interning makes equal decoded values share one String instance.
    return new String(chars).intern();
  }
}
