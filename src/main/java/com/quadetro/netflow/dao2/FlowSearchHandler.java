/*
 * Handles a search-and-edit request for coded records. validateRequest reads range, filter, paging
 * and action parameters from the servlet request, may save, update or delete one record, then
 * builds a filter string, runs a paged search and a total count, and stores every input back as
 * request attributes for the view. Each database helper takes its JDBC connection from a request
 * attribute and wraps a fresh RecordDao5. On failure it stores Struts ActionMessages under one
 * shared request attribute and returns false, null, 0 or -1. All parameter names, attribute keys,
 * message keys and filter fragments come from the STRINGS table, which the static initializer
 * fills before any static method here can run.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

public class FlowSearchHandler {
// START -------------------------------------------------------------------------------------------------------------
  private static Logger log = LogManager.getLogger(FlowSearchHandler.class.getName());
  /**
   * Lookup table read by fixed index throughout the class; assigned once, at the end of the static
   * initializer.
   */
  private static final String[] STRINGS;

// START -------------------------------------------------------------------------------------------------------------
  public static boolean validateRequest(ServletRequest request) {

// START -------------------------------------------------------------------------------------------------------------
    boolean debug         = FlowRecord2.isDebugEnabled();

// START -------------------------------------------------------------------------------------------------------------
    ActionMessages errors            = new ActionMessages();
    // Holds the outcome of the most recent save, update or delete call.
    boolean        vr                = true;

// START -------------------------------------------------------------------------------------------------------------
    String         rangeOp           = "";
    // The four range values stay empty unless the range parameter is present and splits into at
    // least four parts.
    String         rangeLow          = "";
    String         rangeHigh         = "";
    String         recordId          = "";
    String         rangeParam        = request.getParameter(STRINGS[5]);
    if(rangeParam != null && !rangeParam.equals("")) {
      // The limit of 4 keeps everything after the third split in the last part, so the record id
      // takes the rest of the text.
      String[]     parts             = rangeParam.split("", 4);
      if(parts.length >= 4) {
        rangeOp                      = parts[0].trim();
        rangeLow                     = parts[1].trim();
        rangeHigh                    = parts[2].trim();
        recordId                     = parts[3].trim();
      }
      if(rangeLow.equals(""))             { rangeLow                = ""; }
      if(rangeHigh.equals(""))            { rangeHigh               = ""; }
      if(recordId.equals(""))             { recordId                = ""; }
    }

// START -------------------------------------------------------------------------------------------------------------
    String         filterOp          = request.getParameter(STRINGS[66]);
           // Missing filter and name parameters become empty strings, so the equals checks below
           // and buildFilter never receive null.
           if(filterOp == null)            { filterOp                = ""; }
    String         filterValue       = request.getParameter(STRINGS[20]);
           if(filterValue == null)         { filterValue             = ""; }
    String         name              = request.getParameter(STRINGS[77]);
           if(name == null)                { name                    = ""; }
    String         recordIds         = request.getParameter(STRINGS[11]);
           if(recordIds == null)           { recordIds               = ""; }

// START -------------------------------------------------------------------------------------------------------------
    String         order_by          = request.getParameter(STRINGS[71]);
           // Sort column, direction and page size fall back to table entries when absent or empty;
           // page only falls back to an empty string.
           if(order_by == null || order_by.equals(""))  { order_by              = STRINGS[5]; }
    String         direction         = request.getParameter(STRINGS[27]);
           if(direction == null || direction.equals("")){ direction             = STRINGS[12]; }
    String         page              = request.getParameter(STRINGS[28]);
           if(page == null || page.equals(""))          { page                  = ""; }
    String         max_rows          = request.getParameter(STRINGS[81]);
           if(max_rows == null || max_rows.equals("")){ max_rows              = STRINGS[30]; }

// START -------------------------------------------------------------------------------------------------------------
    String         action            = request.getParameter(STRINGS[54]);
           // Action and mode also get table defaults, so the comparisons below always have a
           // non-null value.
           if(action == null || action.equals(""))      { action                = STRINGS[24]; }
    String         mode              = request.getParameter(STRINGS[17]);
           if(mode == null || mode.equals(""))          { mode                  = STRINGS[74]; }

    // Validation and all writes happen only in this mode; in any other mode the request goes
    // straight to the search with the values as read.
    if(mode.equals(STRINGS[1])) {
      // RangeValidator returns an empty string for a valid value, so any non-empty result is an
      // error. Each failure stores a single message under the shared error attribute and stops at
      // once.
      if(!RangeValidator.validate(page, 0, Integer.MAX_VALUE).equals("")) {
        errors.add(STRINGS[83], new ActionMessage(STRINGS[21]));
        request.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      // Page size must lie in 0..9999.
      if(!RangeValidator.validate(max_rows, 0, 9999).equals("")) {
        errors.add(STRINGS[78], new ActionMessage(STRINGS[64]));
        request.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

// START -------------------------------------------------------------------------------------------------------------
      if(!RangeValidator.validate(rangeLow, 0, Integer.MAX_VALUE).equals("")
          || !RangeValidator.validate(rangeHigh, 0, Integer.MAX_VALUE).equals("")
          || !RangeValidator.validate(recordId, 0, Integer.MAX_VALUE).equals("")) {
        // All three range numbers share one error, filed under the same table entry that names the
        // range parameter.
        errors.add(STRINGS[5], new ActionMessage(STRINGS[4]));
        request.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      // These two actions require a non-empty name.
      if(action.equals(STRINGS[8]) || action.equals(STRINGS[6])) {
        if(name.equals("")) {
          errors.add(STRINGS[39], new ActionMessage(STRINGS[65]));
          request.setAttribute(STRINGS[43], errors);
          return false;
        }
      } // END if

      // Unless the debug flag is set, the update/delete actions are skipped after a save
      boolean next_action = true;
      // Save path: insert the record, look its id up again by name, and add that id to the id list
      // so the search below includes it.
      if(action.equals(STRINGS[3])) {
        vr = saveRecord(request, recordId, name);
        if(!vr) {
          return false;
        }

        // countMatches returns -1 on any failure and has already set the error attribute, so only
        // the return value needs checking.
        int addedId = countMatches(request, name);
        if(addedId <= 0) { return false; }

        // An empty list starts with the new id; otherwise the id is appended after the existing
        // text.
        if(recordIds.equals("")) {
          recordIds = "" + addedId;
          if(debug) {
            recordIds = recordIds + "" + addedId;
          }
        }
        else {
          recordIds = recordIds + "" + addedId;
        } // END if

        // Clearing id and name keeps them out of the redisplayed form and out of the name passed
        // to buildFilter.
        recordId             = "";
        name                 = "";
        next_action          = debug;
      } // END if

// START -------------------------------------------------------------------------------------------------------------
      if(next_action) {
        // Update keeps id and name so the form still shows the edited record; delete clears them
        // only after it succeeds.
        if(action.equals(STRINGS[40])) {
          vr = updateRecord(request, recordId, name);
          if(!vr) { return false; }
        }
        else if(action.equals(STRINGS[37])) {
          vr = deleteRecord(request, recordId);
          if(vr) {
              recordId             = "";
              name                 = "";
          }
          else { return false; }
        } // END if
      } // END if
    } // END if

// START -------------------------------------------------------------------------------------------------------------
    String query = buildFilter(recordIds, rangeOp, rangeLow, rangeHigh, filterOp, filterValue, name);
    // The page of results and the total count are both computed from this one filter string.
    ArrayList<CodedValue> filter_dataset = searchRecords(request, query, order_by, direction, page, max_rows);
    // Null means searchRecords has already stored an error.
    if(filter_dataset == null) {
      return false;
    } // END if

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[52], filter_dataset);

// START -------------------------------------------------------------------------------------------------------------
    long total = countTotal(request, query);
    // countTotal returns 0 after a failure, just as for an empty result, so the error attribute is
    // the only sign of it. The total is stored as text.
    request.setAttribute(STRINGS[26], total + "");

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[49], rangeOp);
    // Each input is stored back as it stands after defaults and any clearing above, so the view
    // can redisplay the form.
    request.setAttribute(STRINGS[18], rangeLow);
    request.setAttribute(STRINGS[14], rangeHigh);
    request.setAttribute(STRINGS[13], recordId);

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[7], filterOp);
    request.setAttribute(STRINGS[58], filterValue);
    request.setAttribute(STRINGS[80], name);
    request.setAttribute(STRINGS[83], page);
    request.setAttribute(STRINGS[31], max_rows);

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[15], recordIds);
    request.setAttribute(STRINGS[79], order_by);
    request.setAttribute(STRINGS[75], direction);
    request.setAttribute(STRINGS[46], action);
    request.setAttribute(STRINGS[22], mode);

    // Reached only when every step completed; the result list and total are then present as
    // attributes.
    return true;
  } // validateRequest

// START -------------------------------------------------------------------------------------------------------------
  public static int countMatches(ServletRequest request, String query) {

    // Looks up a record id through getIdByName. It returns -1 when there is no connection, when a
    // DbException occurs, or when the id is not positive, and sets the error attribute in each
    // case.
    ActionMessages errors   = new ActionMessages();
    int            id       = 0;
    try {
      RecordDao5 dao   = new RecordDao5();
      // The connection belongs to whoever put it on the request; nothing in this class closes it.
      Connection  conn = (Connection)request.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        request.setAttribute(STRINGS[43], errors);
        return -1;
      } // END if

      dao.setConnection(conn);
      id = dao.getIdByName(query);
    } catch(DbException e) {
        log.fatal(STRINGS[44], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        request.setAttribute(STRINGS[43], errors);
        return -1;
    }

    // Zero or negative ids count as not found and get their own error key.
    if(id <= 0) {
      errors.add(STRINGS[48], new ActionMessage(STRINGS[67]));
      request.setAttribute(STRINGS[43], errors);
      return -1;
    }

    return id;

  } // countMatches

// START -------------------------------------------------------------------------------------------------------------
  public static CodedValue getRecord(ServletRequest r, int id) {

    // Fetches one record by id. It returns null with the error attribute set when the connection
    // is missing or a DbException occurs; otherwise it returns whatever findById gives.
    ActionMessages errors = new ActionMessages();
    try {
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn == null) {
          log.fatal(STRINGS[2]);
          errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
          r.setAttribute(STRINGS[43], errors);
          return null;
      } // END if

      dao.setConnection(conn);
      CodedValue cv = dao.findById(id);

      return cv;
    } catch (DbException e) {
        log.fatal(STRINGS[29], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return null;
    }

  } // getRecord

// START -------------------------------------------------------------------------------------------------------------
  public static boolean saveRecord(ServletRequest r, String idText, String name) {

    ActionMessages errors = new ActionMessages();
    // The expected row count comes from a request attribute, not a parameter, and is passed to the
    // DAO before the insert.
    String expectedText = (String)r.getAttribute(STRINGS[16]);
    if(expectedText == null || expectedText.equals("")) {
        expectedText = "";
    } // END if

    // Both numbers are parsed inside the try, so unparsable text, including a null id, lands in
    // the NumberFormatException handler and returns false.
    try {
      int expected = Integer.parseInt(expectedText);
      int id                = Integer.parseInt(idText);
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[56]);
      if(conn==null) {
          log.fatal(STRINGS[34]);
          errors.add(STRINGS[61], new ActionMessage(STRINGS[63]));
          r.setAttribute(STRINGS[72], errors);
          return false;
      } // END if
      dao.setConnection(conn);
      // Set on each new DAO instance before addRecord is called.
      dao.setExpectedRows(expected);
      dao.addRecord(id, name);
    } catch (NumberFormatException e) {
        log.fatal(STRINGS[25], e);
        errors.add(STRINGS[59], new ActionMessage(STRINGS[41]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    } catch (DbException e) {
        log.fatal(STRINGS[19], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[38]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    }

    return true;

  } // saveRecord

// START -------------------------------------------------------------------------------------------------------------
  public static boolean updateRecord(ServletRequest r, String idText, String name) {

    // Same steps as saveRecord, but the expected count comes from a different attribute and the
    // write is updateName.
    ActionMessages errors = new ActionMessages();
    String expectedText = (String)r.getAttribute(STRINGS[47]);
    if(expectedText == null || expectedText.equals("")) {
      expectedText = "";
    }

    try {
      int expected = Integer.parseInt(expectedText);
      int id                = Integer.parseInt(idText);
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        r.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      dao.setConnection(conn);
      dao.setExpectedRows(expected);
      dao.updateName(id, name);
    } catch (NumberFormatException e) {
        log.fatal(STRINGS[82], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[0]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    } catch (DbException e) {
        log.fatal(STRINGS[50], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    }

    return true;

  } // updateRecord

// START -------------------------------------------------------------------------------------------------------------
  public static boolean deleteRecord(ServletRequest r, String idText) {

    ActionMessages errors = new ActionMessages();
    String expectedText = (String)r.getAttribute(STRINGS[47]);
    if(expectedText == null || expectedText.equals("")) {
      expectedText = "";
    }

    try {
      int expected          = Integer.parseInt(expectedText);
      // The id is trimmed before parsing here, unlike in saveRecord and updateRecord, so
      // surrounding spaces are accepted.
      int id                = Integer.parseInt(idText.trim());
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        r.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      dao.setConnection(conn);
      dao.setExpectedRows(expected);
      dao.deleteRecord(id);
    } catch (NumberFormatException e) {
        log.fatal(STRINGS[42], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[0]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    } catch (DbException e) {
        log.fatal(STRINGS[62], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[55]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    }

    return true;

  } // deleteRecord

// START -------------------------------------------------------------------------------------------------------------
  public static String buildFilter(String recordIds, String rangeOp, String rangeLow, String rangeHigh,
                                   String filterOp, String filterValue, String name) {
    // Combines up to three clauses, an id list, a range condition and a value filter, using
    // joining fragments from the table.
    boolean trace = FlowRecord2.isDebugEnabled();
    String  filter = STRINGS[33];

    // With no ids, no range operator and no filter operator, a fixed default from the table is
    // returned.
    if(recordIds.equals("") && rangeOp.equals("") && filterOp.equals("")) {
      return filter;
    } // END if

    filter = "";
    String  idClause = "";
    String rangeClause = "";
    String rangeCondition = "";
    String filterClause = "";
    boolean no_range;
    // Without the trace flag, the address list and the range condition are skipped
    address_list: {
      if(!recordIds.equals("")) {
        String[] ids    = recordIds.split("");
        for(int i = 0; i < ids.length; i++) {
            if(!trace) {
                // The break exits the labelled block before the assignment after the loop, so this
                // line is the only place no_range is set on that path, as Java's
                // definite-assignment rule requires.
                no_range = idClause.equals("");
                break address_list;
            }
            // The first id gets the opening fragment and each later id gets the separator
            // fragment.
            if(idClause.equals("")) {
                idClause = STRINGS[36] + ids[i];
            }
            else {
                idClause += STRINGS[9] + ids[i];
            }
        }
        idClause = "" + idClause + "";
      }
      // Reached when the loop runs to the end or when recordIds is empty.
      no_range = rangeOp.equals("");
    }

    if(!no_range) {
      // RoutineFormatter builds the condition from a fixed table entry, the operator and both
      // bounds.
      rangeCondition = RoutineFormatter.buildCondition(STRINGS[51], rangeOp, rangeLow, rangeHigh);
      rangeClause = "" + rangeCondition + "";
    }

    if(!rangeClause.equals("")) {
      filter = rangeClause;
    } // END if

    if(!filterOp.equals("")) {
      // The value filter is built the same way, with the filter value and the name as its two
      // operands.
      filterClause = RoutineFormatter.buildCondition(STRINGS[45], filterOp, filterValue, name);
      filterClause = "" + filterClause + "";
    }

    if(!filterClause.equals("")) {
      if(filter.equals("")) {
        filter = filterClause;
        if(!trace) {
          filter += STRINGS[69] + filterClause;
        }
      }
      else {
        // When a range clause already exists, the filter clause follows it after the joining
        // fragment.
        filter += STRINGS[69] + filterClause;
      }
    } // END if

    if(!idClause.equals("")) {
      if(filter.equals("")) {
        filter = idClause;
        if(!trace) {
          filter = idClause + STRINGS[23] + filter + "";
        }
      }
      else {
        // The id clause goes in front, followed by the join fragment and everything built so far.
        // Example with trace on, ids 7 and 9, no range and a filter operator: idClause is entry 36
        // + 7 + entry 9 + 9, filter is the filter clause, and the result is idClause + entry 23 +
        // filter clause.
        filter = idClause + STRINGS[23] + filter + "";
      }
    } // END if

    return filter;

  } // buildFilter

// START -------------------------------------------------------------------------------------------------------------
  public static ArrayList<CodedValue> searchRecords(ServletRequest r,
                                               String filter,
                                               String orderBy,
                                               String direction,
                                               String offset,
                                               String pageSize) {

    // Returns null only after storing an error; otherwise it returns whatever the DAO search
    // gives.
    ActionMessages       errors = new ActionMessages();
    ArrayList<CodedValue> list = null;
    try {
      RecordDao5    dao  = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        r.setAttribute(STRINGS[43], errors);
        return null;
      } // END if

      dao.setConnection(conn);
      // Offset and page size are parsed with Long.parseLong, and no handler here catches
      // NumberFormatException, so non-numeric text propagates to the caller.
      list = dao.search(filter, orderBy, direction, Long.parseLong(offset), Long.parseLong(pageSize));
    } catch(DbException ex) {
        log.fatal(STRINGS[73], ex);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return null;
    }

    return list;

  } // searchRecords


  /**
   * Loads every record through findAll with no filter or paging. It has the same null-on-failure
   * rule as searchRecords.
   */
  public static ArrayList<CodedValue> listRecords(ServletRequest r) {

    ActionMessages       errors = new ActionMessages();
    ArrayList<CodedValue> list = null;

    try {
      RecordDao5    dao  = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
          log.fatal(STRINGS[2]);
          errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
          r.setAttribute(STRINGS[43], errors);
          return null;
      } // END if

      dao.setConnection(conn);
      list = dao.findAll();

    } catch(DbException ex) {
        log.fatal(STRINGS[60], ex);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return null;
    } // END try / catch

    return list;

  } // listRecords

// START -------------------------------------------------------------------------------------------------------------
  public static long countTotal(ServletRequest r, String query) {

    // Counts the rows for the filter; 0 comes back both after a failure and for a count that is
    // really empty.
    ActionMessages        errors  = new ActionMessages();
    long                 total    = 0;
    try {
      RecordDao5    dao  = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);

      if(conn==null) {
          log.fatal(STRINGS[2]);
          errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
          r.setAttribute(STRINGS[43], errors);
          return 0;
      } // END if

      dao.setConnection(conn);
      total = dao.getTotal(query);
    } catch(DbException ex) {
        log.fatal(STRINGS[10], ex);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[53]));
        r.setAttribute(STRINGS[43], errors);
        return 0;
    }

    return total;

  } // countTotal

// START -------------------------------------------------------------------------------------------------------------
  // Decodes the string table from two packed blocks of length-prefixed chunks
  static {
    // Entries are written in order, the first block and then the second, into a table of 84 slots.
    String[] table        = new String[84];
    int      index        = 0;

    // Each block is read as chunks. The first length is given, and after each chunk the next
    // character holds the length of the following chunk. Example with lengths 3 then 2: pos goes
    // from -1 to 0, reads 0..2 and lands on 3, where the next length is read. The loop then moves
    // to 4, reads 4..5, reaches 6 and stops once 6 is not below the block length.
    String   packed       = "";
    int      packedLength = "".length();
    char     chunkLength  = '\u001d';
    int      pos          = -1;
    while(true) {
      pos++;
      // Each chunk passes through toXorChars and then decrypt_method with this block's key.
      table[index++] = decrypt_method(47, toXorChars(packed.substring(pos, pos + chunkLength)));
      if((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    } // END while

    packed       = "";
    packedLength = "".length();
    chunkLength  = 'C';
    pos          = -1;
    while(true) {
      pos++;
      // The second block uses its own key and starting length but the same chunk format.
      table[index++] = decrypt_method(93, toXorChars(packed.substring(pos, pos + chunkLength)));
      if((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    } // END while

    // The table is assigned only after both blocks are processed.
    STRINGS = table;
  } // static

  private static char[] toXorChars(String slice) {
    // Only single-character slices are changed here, by XOR with 0x46; longer slices come back as
    // plain char arrays.
    char[] string_array        = slice.toCharArray();
    if(string_array.length < 2) {
        string_array[0]        ^= 0x46;
    }

    return string_array;
  } // toXorChars

  /**
   * Works in place on the array, XORing each character with the key and a mask that repeats every
   * seven positions, so the same character gives different results at different positions.
   */
  private static String decrypt_method(int key, char[] broken_string) {
    int arrayLength           = broken_string.length;
    int index                 = 0;

    while(index<arrayLength) {
       char current           = broken_string[index];
       int mask;
       switch(index % 7) {
         case 0:  mask = 119; break;
         case 1:  mask = 14;  break;
         case 2:  mask = 44;  break;
         case 3:  mask = 74;  break;
         case 4:  mask = 10;  break;
         case 5:  mask = 96;  break;
         default: mask = 70;  break;
       }
       broken_string[index] = (char)(current ^ (key ^ mask));
       index++;
    }

    String decoded = new String(broken_string);
    // intern returns the shared canonical instance, so equal table entries are a single String
    // object.
    return(decoded.intern());

  } // decrypt_method()

} // FlowSearchHandler
