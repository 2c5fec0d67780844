/*
 * Serves a record listing page backed by PageStore. It reads the filter, sort and paging
 * parameters of a servlet request and, in one submit mode, validates them and inserts, updates,
 * deletes or exports a record. It then builds a criteria string, fetches one page of matching
 * records plus their total count, and writes every value back as a request attribute for the view.
 * Each database helper reads its Connection from a request attribute and uses a new PageStore for
 * that call. On failure a helper logs at fatal level, stores ActionMessages as a request attribute
 * and returns a sentinel such as false, null, -1, 0 or an empty string. purgeOldRecords reuses
 * these helpers to move old records in several retention stages, with every key and message looked
 * up in the strings table that the static initializer fills.
 */
package com.quadetro.digitoll.dao2;

import java.io.File;
import java.sql.Connection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * Every member is static, so callers use the class through its methods without holding an
 * instance.
 */
public class ReportRequests2
{
   /**
    * Table of keys, parameter names and messages, read by fixed index; it is assigned once, at the
    * end of the static initializer, with 194 entries, so every index used here must stay below
    * 194.
    */
   private static final String[] strings;
   /**
    * Debug switch; the static initializer turns it on, and isProduction reports the opposite
    * value.
    */
   private static boolean debugEnabled;
   /**
    * Created in the static initializer right after the table is assigned; every failure path in
    * the helpers logs through it at fatal level.
    */
   private static Logger log;


   // ------------------------------------------------------------------------
   private static Exception wrapError(Exception ex)
   {
      // Hands back the very exception it receives, with no wrapping or added message.
      return ex;
   }


   // ------------------------------------------------------------------------
   public static boolean validateAndStore(ServletRequest req)
   {
      // Retrieve variables from request
      ActionMessages errors = new ActionMessages();
      // These parts start empty and are filled only when a composite parameter below splits into
      // enough pieces; a missing or too short parameter leaves them at these defaults.
      String year = "";
      String month = "";
      String day = "";
      String hour = "";
      String searchField = "";
      String searchOperator = "";
      String searchValue = "";
      String textField = "";
      // Defaults from the table for parts that are later range checked and parsed; a composite
      // parameter that splits into enough pieces overwrites them.
      String startTime = strings[62];
      String stopTime = strings[1];
      String startMinutes = "";
      String startTimestamp = strings[12];
      String stopMinutes = strings[35];
      String stopTimestamp = "";
      String endMinutes = strings[49];
      String endTimestamp = strings[27];
      String currentMinutes = "";
      String currentTimestamp = strings[28];
      String eventMinutes = strings[129];
      String eventTimestamp = "";
      String windowMinutes = strings[107];
      String windowTimestamp = strings[87];
      String windowTimestampDraft = "";
      String filtered = strings[146];
      String label = strings[39];
      // The record id parameter supplies year, month, day and hour; hour later becomes the page id
      // for insert, update and delete.
      String recordId = req.getParameter(strings[191]);
      if ((recordId != null) && (!recordId.equals("")))
      {
         // With a limit of 4 the split yields at most four items, the last holding whatever text
         // remains; fewer than four items leaves all four fields at their defaults.
         String[] startItems = recordId.split("", 4);
         if (startItems.length >= 4)
         {
            year = startItems[0].trim();
            month = startItems[1].trim();
            day = startItems[2].trim();
            hour = startItems[3].trim();
         }
      }
      // A missing plain parameter becomes an empty string, which lets the later equals calls and
      // concatenations run without null checks.
      String direction = req.getParameter(strings[108]);
      if (direction == null) direction = "";
      String pageNumber = req.getParameter(strings[72]);
      if (pageNumber == null) pageNumber = "";
      String title = req.getParameter(strings[130]);
      if (title == null) title = "";
      String sortBy = req.getParameter(strings[14]);
      if (sortBy == null) sortBy = "";
      String sortDir = req.getParameter(strings[29]);
      if (sortDir == null) sortDir = "";
      String name = req.getParameter(strings[142]);
      if (name == null) name = "";
      // The search parameter supplies field, operator and value; they are used only when all three
      // pieces are present, and the operator is checked during validation.
      String searchText = req.getParameter(strings[85]);
      if (searchText == null) searchText = "";
      if (!searchText.equals(""))
      {
         String[] startItems = searchText.split("", 3);
         if (startItems.length >= 3)
         {
            searchField = startItems[0].trim();
            searchOperator = startItems[1].trim();
            searchValue = startItems[2].trim();
         }
      }
      // Text filters replace textField, startTime and stopTime; otherwise startTime and stopTime
      // keep their table defaults, which matters because both are range checked and stopTime is
      // parsed as kind.
      String textFilters = req.getParameter(strings[139]);
      if (textFilters == null) textFilters = "";
      if (!textFilters.equals(""))
      {
         String[] startItems = textFilters.split("", 3);
         if (startItems.length >= 3)
         {
            textField = startItems[0].trim();
            startTime = startItems[1].trim();
            stopTime = startItems[2].trim();
         }
      }
      // stopMinutes is replaced by a table entry chosen from the search value; it is later range
      // checked and parsed as size.
      if ((searchValue.equals("")) || (searchValue.equals("")))
      {
         stopMinutes = strings[184];
      }
      else if (searchValue.equals(""))
      {
         stopMinutes = strings[133];
      }
      // Numeric filters fill stopTimestamp, endMinutes and endTimestamp; endTimestamp is later
      // parsed as size2.
      String numFilters = req.getParameter(strings[104]);
      if (numFilters == null) numFilters = "";
      if (!numFilters.equals(""))
      {
         String[] startItems = numFilters.split("", 3);
         if (startItems.length >= 3)
         {
            stopTimestamp = startItems[0].trim();
            endMinutes = startItems[1].trim();
            endTimestamp = startItems[2].trim();
         }
      }
      // Byte filters fill currentMinutes, currentTimestamp and eventMinutes; eventMinutes is later
      // parsed as userId.
      String byteFilters = req.getParameter(strings[42]);
      if (byteFilters == null) byteFilters = "";
      if (!byteFilters.equals(""))
      {
         String[] startItems = byteFilters.split("", 3);
         if (startItems.length >= 3)
         {
            currentMinutes = startItems[0].trim();
            currentTimestamp = startItems[1].trim();
            eventMinutes = startItems[2].trim();
         }
      }
      // Count filters fill eventTimestamp, windowMinutes and windowTimestamp; windowTimestamp is
      // later parsed as targetId.
      String countFilters = req.getParameter(strings[150]);
      if (countFilters == null) countFilters = "";
      if (!countFilters.equals(""))
      {
         String[] startItems = countFilters.split("", 3);
         if (startItems.length >= 3)
         {
            eventTimestamp = startItems[0].trim();
            windowMinutes = startItems[1].trim();
            windowTimestamp = startItems[2].trim();
         }
      }
      // Size filters fill windowTimestampDraft, filtered and label; label is later parsed as
      // revisionNum.
      String sizeFilters = req.getParameter(strings[143]);
      if (sizeFilters == null) sizeFilters = "";
      if (!sizeFilters.equals(""))
      {
         String[] startItems = sizeFilters.split("", 3);
         if (startItems.length >= 3)
         {
            windowTimestampDraft = startItems[0].trim();
            filtered = startItems[1].trim();
            label = startItems[2].trim();
         }
      }
      // List of ids passed to buildCriteria as its first argument; a successful insert appends the
      // new record's id to it.
      String labelFilters = req.getParameter(strings[38]);
      if (labelFilters == null) labelFilters = "";
      // The sort column falls back to the same table default whether the parameter is missing or
      // present but empty.
      String sortColumn = req.getParameter(strings[166]);
      if (sortColumn == null) sortColumn = strings[40];
      if (sortColumn.equals("")) sortColumn = strings[40];
      // Unlike the column, the sort order uses one table default when the parameter is missing and
      // a different one when it is empty.
      String sortOrder = req.getParameter(strings[23]);
      if (sortOrder == null) sortOrder = strings[55];
      if (sortOrder.equals("")) sortOrder = strings[125];
      // offset gets no default; listRecords parses it as an integer, so any request that reaches
      // the listing must carry numeric offset text.
      String offset = req.getParameter(strings[190]);
      if (offset == null) offset = "";
      // pageSize gets a table default only when missing; an empty value is kept and reaches the
      // range check and listRecords as is.
      String pageSize = req.getParameter(strings[193]);
      if (pageSize == null) pageSize = strings[123];
      // action chooses the write to perform and submitMode decides whether validation and writes
      // run at all; both get table defaults when missing.
      String action = req.getParameter(strings[15]);
      if (action == null) action = strings[187];
      String submitMode = req.getParameter(strings[68]);
      if (submitMode == null) submitMode = strings[6];

      // Validate the submitted values before changing any record
      if (submitMode.equals(strings[89]))
      {
         // Checks run in a fixed order and the first failure ends the method: it adds one message,
         // stores the errors under strings[20] and returns false, so one problem is reported per
         // request; a non-empty checkRange result counts as a failure.
         if (!RangeValidator.checkRange(offset, 0, Integer.MAX_VALUE).equals(""))
         {
            errors.add(strings[94],
                       new ActionMessage(strings[101]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         // pageSize is checked against an upper bound of 9999, a tighter limit than the
         // Integer.MAX_VALUE bound the other fields use.
         if (!RangeValidator.checkRange(pageSize, 0, 9999).equals(""))
         {
            errors.add(strings[141],
                       new ActionMessage(strings[169]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         // Month, day and hour share one message; year is not range checked here, although it keys
         // the date clause in buildCriteria.
         if ((!RangeValidator.checkRange(month, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(day, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(hour, 0, Integer.MAX_VALUE).equals("")))
         {
            errors.add(strings[40],
                       new ActionMessage(strings[51]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         // hour is parsed only after it passed checkRange, and the result is the page id for every
         // write below.
         int pageId = Integer.parseInt(hour);
         // For the action at strings[66] page ids of 3 or less are refused; for example, hour "3"
         // stops here while "4" goes on.
         if ((action.equals(strings[66])) &&
             (pageId <= 3))
         {
            errors.add(strings[40],
                       new ActionMessage(strings[61]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         // A blank or single-space operator is refused on every submit in this mode, even when no
         // search was asked for.
         if ((searchOperator.equals(" ")) || (searchOperator.equals("")))
         {
            errors.add(strings[109],
                       new ActionMessage(strings[118]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         // Each of the following checks tests a pair of values and then parses the second one; the
         // ints kind, size, size2, userId, targetId and revisionNum become the arguments to
         // insertRecord and updateRecord.
         if ((!RangeValidator.checkRange(startTime, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(stopTime, 0, Integer.MAX_VALUE).equals("")))
         {
            errors.add(strings[24],
                       new ActionMessage(strings[168]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         int kind = Integer.parseInt(stopTime);
         if ((!RangeValidator.checkRange(startTimestamp, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(stopMinutes, 0, Integer.MAX_VALUE).equals("")))
         {
            errors.add(strings[67],
                       new ActionMessage(strings[148]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         int size = Integer.parseInt(stopMinutes);
         if ((!RangeValidator.checkRange(endMinutes, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(endTimestamp, 0, Integer.MAX_VALUE).equals("")))
         {
            errors.add(strings[192],
                       new ActionMessage(strings[164]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         int size2 = Integer.parseInt(endTimestamp);
         if ((!RangeValidator.checkRange(currentTimestamp, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(eventMinutes, 0, Integer.MAX_VALUE).equals("")))
         {
            errors.add(strings[182],
                       new ActionMessage(strings[188]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         int userId = Integer.parseInt(eventMinutes);
         if ((!RangeValidator.checkRange(windowMinutes, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(windowTimestamp, 0, Integer.MAX_VALUE).equals("")))
         {
            errors.add(strings[110],
                       new ActionMessage(strings[183]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         int targetId = Integer.parseInt(windowTimestamp);
         if ((!RangeValidator.checkRange(filtered, 0, Integer.MAX_VALUE).equals(""))
               || (!RangeValidator.checkRange(label, 0, Integer.MAX_VALUE).equals("")))
         {
            errors.add(strings[134],
                       new ActionMessage(strings[112]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         int revisionNum = Integer.parseInt(label);
         // For the two actions at strings[126] and strings[162] the title must be non-empty, and
         // neither title nor name may contain a double or single quote.
         if ((action.equals(strings[126])) ||
             (action.equals(strings[162])))
         {
            if (title.equals(""))
            {
               errors.add(strings[31],
                          new ActionMessage(strings[77]));
               req.setAttribute(strings[20], errors);
               return false;
            }
            if ((title.indexOf('\"') >= 0) || (title.indexOf('\'') >= 0))
            {
               errors.add(strings[31],
                          new ActionMessage(strings[78]));
               req.setAttribute(strings[20], errors);
               return false;
            }
            if ((name.indexOf('\"') >= 0) || (name.indexOf('\'') >= 0))
            {
               errors.add(strings[99],
                          new ActionMessage(strings[84]));
               req.setAttribute(strings[20], errors);
               return false;
            }
         }
         // After the insert, the record is looked up by title to get its id; a result of 0 or less
         // ends the method with the errors countRecords stored.
         if (action.equals(strings[170]))
         {
            if (!insertRecord(req, pageId, title, name, searchValue,
                              kind, size, size2, userId, targetId, revisionNum)) return false;
            int numRecords = countRecords(req, title);
            if (numRecords <= 0) return false;
            // The new id joins the id list so the listing shows the new record: an empty list
            // becomes just the id, and a non-empty one has the id added to its end.
            if (labelFilters.equals("")) labelFilters = "" + numRecords;
            else                         labelFilters = labelFilters + "" + numRecords;
            // Clearing these fields leaves the form blank after an insert; the cleared values are
            // the ones echoed back to the view.
            hour = "";
            title = "";
            name = "";
         }
         else if (action.equals(strings[189]))
         {
            // An update leaves the submitted fields in place, so the form still shows what was
            // saved.
            if (!updateRecord(req, pageId, title, name, searchValue,
                              kind, size, size2, userId, targetId, revisionNum)) return false;
         }
         else if (action.equals(strings[180]))
         {
            // A delete clears the same three fields as an insert, because the page id no longer
            // names a record.
            if (!deleteRecord(req, pageId)) return false;
            hour = "";
            title = "";
            name = "";
         }
         else if (action.equals(strings[21]))
         {
            String exportName = "";
            // The export files are written only when the attribute at strings[9] is missing or
            // empty; the broadcast below runs in both cases.
            String exportState = (String)req.getAttribute(strings[9]);
            if (exportState == null) exportState = "";
            if (exportState.equals(""))
            {
               // Write the files into the configured directory
               String exportDir = ConfigReader.getValue(req, strings[81]);
               // An empty configured directory stops the export; a separator is added when missing
               // so each writer can append file names directly.
               if (exportDir.equals("")) return false;
               if (!exportDir.endsWith(File.separator)) exportDir = exportDir + File.separator;
               // Four writers run in order with the same directory and export name; the first one
               // that fails stops the rest and the broadcast.
               if (!ReportFilters.exportRecords(req, exportDir, exportName)) return false;
               if (!FilterBuilder.checkPermission(req, exportDir, exportName)) return false;
               if (!FormProcessor2.exportRecords(req, exportDir, exportName)) return false;
               if (!Settings.saveNotes(req, exportDir, exportName)) return false;
            }
            // The mask sets the bits at messageIndex2 and messageIndex3; for example, indexes 1
            // and 3 give 2 | 8 = 10, and since the cast to byte keeps only the low eight bits, an
            // index above 7 adds nothing.
            if (!DigiPacketSender.sendToAll(req, (byte) 32, (byte) 0, (byte) 0,
                                       (byte) (1 << DigiPacketSender.messageIndex2
                                               | 1 << DigiPacketSender.messageIndex3),
                                       5, 300L)) return false;
            // After a successful broadcast, action is replaced by a table entry, and this replaced
            // value is what the view receives.
            action = strings[179];
         }
      }
      // These checks run on every request, not only in the validating mode; each one joins two
      // values and refuses a special character anywhere in the joined text.
      if (!direction.equals("") && InputValidator.containsSpecialChar(pageNumber + title))
      {
         errors.add(strings[31],
                    new ActionMessage(strings[78]));
         req.setAttribute(strings[20], errors);
         return false;
      }
      if (!sortBy.equals("") && InputValidator.containsSpecialChar(sortDir + name))
      {
         errors.add(strings[99],
                    new ActionMessage(strings[84]));
         req.setAttribute(strings[20], errors);
         return false;
      }
      if (!searchField.equals("") && InputValidator.containsSpecialChar(searchOperator + searchValue))
      {
         errors.add(strings[109],
                    new ActionMessage(strings[118]));
         req.setAttribute(strings[20], errors);
         return false;
      }

      // title is passed in the slot buildCriteria calls pageSize, so it becomes the third value of
      // the direction clause.
      String whereStatement =
         buildCriteria(labelFilters, year, month, day,
                        direction, pageNumber, title, sortBy, sortDir, name,
                        searchField, searchOperator, searchValue, textField, startTime, stopTime,
                        startMinutes, startTimestamp, stopMinutes, stopTimestamp, endMinutes, endTimestamp,
                        currentMinutes, currentTimestamp, eventMinutes, eventTimestamp, windowMinutes, windowTimestamp,
                        windowTimestampDraft, filtered, label);
      // A null list means listRecords has already stored its errors; the count and the echoed
      // attributes are then skipped.
      ArrayList<Page> records = listRecords(req, whereStatement, sortColumn, sortOrder, offset, pageSize);
      if (records == null) return false;

      // Push the results and the submitted values back to the request
      req.setAttribute(strings[105], records);

      // The count uses the same criteria as the page, so it covers every match rather than only
      // this page; a failed count is shown as 0.
      int totalCount = countMatches(req, whereStatement);
      req.setAttribute(strings[160], totalCount + "");

      // Every submitted or derived value is written back so the view can redisplay the form,
      // including fields an insert or delete has just cleared.
      req.setAttribute(strings[70], year);
      req.setAttribute(strings[76], month);
      req.setAttribute(strings[97], day);
      req.setAttribute(strings[48], hour);
      req.setAttribute(strings[80], direction);
      req.setAttribute(strings[121], pageNumber);
      req.setAttribute(strings[3], title);
      req.setAttribute(strings[124], sortBy);
      req.setAttribute(strings[175], sortDir);
      req.setAttribute(strings[26], name);
      req.setAttribute(strings[93], searchField);
      req.setAttribute(strings[11], searchOperator);
      req.setAttribute(strings[92], searchValue);
      req.setAttribute(strings[152], textField);
      req.setAttribute(strings[132], startTime);
      req.setAttribute(strings[163], stopTime);
      req.setAttribute(strings[144], startMinutes);
      req.setAttribute(strings[17], startTimestamp);
      req.setAttribute(strings[7], stopMinutes);
      req.setAttribute(strings[117], stopTimestamp);
      req.setAttribute(strings[115], endMinutes);
      req.setAttribute(strings[127], endTimestamp);
      req.setAttribute(strings[63], currentMinutes);
      req.setAttribute(strings[44], currentTimestamp);
      req.setAttribute(strings[79], eventMinutes);
      req.setAttribute(strings[147], eventTimestamp);
      req.setAttribute(strings[153], windowMinutes);
      req.setAttribute(strings[69], windowTimestamp);
      req.setAttribute(strings[177], windowTimestampDraft);
      req.setAttribute(strings[10], filtered);
      req.setAttribute(strings[0], label);

      // A null configuration value is stored as an empty string, so the view always receives a
      // String.
      String dataPath = ConfigReader.getValue(req, strings[8]);
      if (dataPath == null) dataPath = "";
      req.setAttribute(strings[4], dataPath);

      req.setAttribute(strings[94], offset);
      req.setAttribute(strings[36], pageSize);
      req.setAttribute(strings[64], labelFilters);
      req.setAttribute(strings[91], sortColumn);
      req.setAttribute(strings[155], sortOrder);
      req.setAttribute(strings[173], action);
      req.setAttribute(strings[82], submitMode);
      return true;
   }


   // ------------------------------------------------------------------------
   public static int countRecords(ServletRequest req, String name)
   {
      // Look up the id of the record with this name,
      // it is an error when no such record is found

      ActionMessages errors = new ActionMessages();
      // Starting at 0 means a lookup that never ran falls into the not-found check below.
      int existingId = 0;
      try
      {
         PageStore store = new PageStore();
         // The connection must already sit in the request under strings[116]; this method only
         // reads it from there.
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return -1;
         }
         store.setConnection(conn);
         existingId = store.getIdByName(name);
      }
      catch (DbException e)
      {
         String message = strings[41];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[151]));
         req.setAttribute(strings[20], errors);
         // Besides the messages, a new DbException wrapping the cause is stored under strings[53];
         // no other helper here stores that attribute.
         req.setAttribute(strings[53], new DbException(message, e));
         return -1;
      }

      // Any id of 0 or less is reported as not found, and every failure path returns -1, so
      // callers treat any result of 0 or less as failure.
      if (existingId <= 0)
      {
         errors.add(strings[40],
                    new ActionMessage(strings[33]));
         req.setAttribute(strings[20], errors);
         return -1;
      }
      return existingId;
   }


   // ------------------------------------------------------------------------
   public static boolean insertRecord(ServletRequest req,
                                      int pageId, String title, String body, String tags,
                                      int kind, int size, int size2, int userId, int targetId, int revisionNum)
   {
      ActionMessages errors = new ActionMessages();
      // The credential attribute is parsed into the store mode before the store is touched, so a
      // credential that is not an integer ends in the NumberFormatException branch without any
      // write.
      String credential = (String)req.getAttribute(strings[47]);
      if ((credential == null) || (credential.equals(""))) credential = "";
      try
      {
         int mode = Integer.parseInt(credential);

         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         store.setConnection(conn);
         // The mode is set before the insert so the write runs under it.
         store.setMode(mode);
         store.insertPage(pageId, title, body, tags,
                          kind, size, size2, userId, targetId, revisionNum);
         return true;
      }
      catch (DbException e)
      {
         // Database failures and bad credentials use different message keys, which lets the view
         // tell the two apart.
         String message = strings[57];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[136]));
         req.setAttribute(strings[20], errors);
         return false;
      }
      catch (NumberFormatException e)
      {
         String message = strings[185];
         log.fatal(message, e);
         errors.add(strings[47],
                    new ActionMessage(strings[178]));
         req.setAttribute(strings[20], errors);
         return false;
      }
   }


   // ------------------------------------------------------------------------
   public static boolean updateRecord(ServletRequest req,
                                      int pageId, String title, String body, String tags,
                                      int kind, int size, int size2, int userId, int targetId, int revisionNum)
   {
      ActionMessages errors = new ActionMessages();
      // Same order as insertRecord: parse the mode, check the connection, set connection and mode,
      // then write; only the log and message keys differ.
      String credential = (String)req.getAttribute(strings[47]);
      if ((credential == null) || (credential.equals(""))) credential = "";
      try
      {
         int mode = Integer.parseInt(credential);

         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         store.setConnection(conn);
         store.setMode(mode);
         // Receives the same values, in the same order, as insertPage does in insertRecord.
         store.updatePage(pageId, title, body, tags,
                          kind, size, size2, userId, targetId, revisionNum);
         return true;
      }
      catch (DbException e)
      {
         String message = strings[59];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[151]));
         req.setAttribute(strings[20], errors);
         return false;
      }
      catch (NumberFormatException e)
      {
         String message = strings[111];
         log.fatal(message, e);
         errors.add(strings[47],
                    new ActionMessage(strings[178]));
         req.setAttribute(strings[20], errors);
         return false;
      }
   }


   // ------------------------------------------------------------------------
   public static boolean deleteRecord(ServletRequest req, int pageId)
   {
      ActionMessages errors = new ActionMessages();
      // Here the credential comes from the attribute at strings[71], not strings[47] as in insert,
      // update and move.
      String credential = (String)req.getAttribute(strings[71]);
      if ((credential == null) || (credential.equals(""))) credential = "";
      try
      {
         int mode = Integer.parseInt(credential);

         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         store.setConnection(conn);
         store.setMode(mode);
         // Only the page id is passed; none of the form fields are needed for a delete.
         store.deletePage(pageId);
         return true;
      }
      catch (DbException e)
      {
         String message = strings[18];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[165]));
         req.setAttribute(strings[20], errors);
         return false;
      }
      catch (NumberFormatException e)
      {
         String message = strings[22];
         log.fatal(message, e);
         errors.add(strings[47],
                    new ActionMessage(strings[186]));
         req.setAttribute(strings[20], errors);
         return false;
      }
   }


   // ------------------------------------------------------------------------
   public static String buildCriteria(String labelFilters, String year, String month, String day,
                                      String direction, String pageNumber, String pageSize,
                                      String sortBy, String sortDir, String name,
                                      String searchField, String searchOperator, String searchValue,
                                      String textField, String startTime, String stopTime,
                                      String startMinutes, String startTimestamp, String stopMinutes,
                                      String stopTimestamp, String endMinutes, String endTimestamp,
                                      String currentMinutes, String currentTimestamp, String eventMinutes,
                                      String eventTimestamp, String windowMinutes, String windowTimestamp,
                                      String windowTimestampDraft, String filtered, String label)
   {
      // This table default is returned as is when no group is active, so a request without filters
      // gets a fixed statement instead of an empty one.
      String whereStatement = strings[145];

      // Without any criteria the default statement is returned
      if ((labelFilters.equals("")) &&
            (year.equals("")) &&
            (direction.equals("")) &&
            (sortBy.equals("")) &&
            (searchField.equals("")) &&
            (textField.equals("")) &&
            (startMinutes.equals("")) &&
            (stopTimestamp.equals("")) &&
            (currentMinutes.equals("")) &&
            (eventTimestamp.equals("")) &&
            (windowTimestampDraft.equals("")))
      {
         return whereStatement;
      }

      // Each group's text is built separately, and the groups are then added to the statement one
      // after the other in a fixed order.
      whereStatement = "";
      String includeFilters = "";
      String hourFilters = "";
      String monthFilters = "";
      String dayFilters = "";
      String timestampFilters = "";
      String currentLine = "";
      String textFilters = "";
      String sizeFilters = "";
      String numFilters = "";
      String byteFilters = "";
      String countFilters = "";

      // Criteria from the list of ids
      if (!labelFilters.equals(""))
      {
         // Each item is trimmed only for the range check, and an item that fails is skipped; the
         // untrimmed item is what gets appended.
         String[] idItems = labelFilters.split("");

         for (int i = 0; i < idItems.length; i++)
         {
            if (!RangeValidator.checkRange(idItems[i].trim(), 0, Integer.MAX_VALUE).equals("")) continue;
            if (includeFilters.equals(""))
            {
               // The first valid id takes the prefix strings[102] and each later one strings[54];
               // for ids A, B and C where B fails the check, the text is
               // strings[102]+A+strings[54]+C.
               includeFilters = strings[102] + idItems[i];
            }
            else
            {
               includeFilters = includeFilters + strings[54] + idItems[i];
            }
         }
         includeFilters = "" + includeFilters + "";
      }

      // Each group is active only when its first field is non-empty and is formatted with its own
      // table prefix and three values; the order is year, direction, sortBy, searchField,
      // textField, startMinutes, stopTimestamp, currentMinutes, eventTimestamp and
      // windowTimestampDraft.
      if (!year.equals(""))
      {
         String clause = RoutineFormatter.formatCriteria(strings[98], year, month, day);
         hourFilters = "" + clause + "";
      }

      if (!hourFilters.equals(""))
      {
         // The first active group starts the statement; every later active group is joined to what
         // is already there.
         whereStatement = hourFilters;
      }

      if (!direction.equals(""))
      {
         String clause = RoutineFormatter.formatCriteria(strings[140], direction, pageNumber, pageSize);
         monthFilters = "" + clause + "";
      }

      if (!monthFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = monthFilters;
         }
         else
         {
            // The direction group is joined with strings[156], while every group after it uses
            // strings[154]; a group that comes first takes no separator.
            whereStatement = whereStatement + strings[156] + monthFilters;
         }
      }

      if (!sortBy.equals(""))
      {
         String closeParam = RoutineFormatter.formatCriteria(strings[167], sortBy, sortDir, name);
         dayFilters = "" + closeParam + "";
      }

      if (!dayFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = dayFilters;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + dayFilters;
         }
      }

      if (!searchField.equals(""))
      {
         String addParam = RoutineFormatter.formatCriteria(strings[86], searchField, searchOperator, searchValue);
         timestampFilters = "" + addParam + "";
      }

      if (!timestampFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = timestampFilters;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + timestampFilters;
         }
      }

      if (!textField.equals(""))
      {
         String newParams = RoutineFormatter.formatCriteria(strings[171], textField, startTime, stopTime);
         currentLine = "" + newParams + "";
      }

      if (!currentLine.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = currentLine;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + currentLine;
         }
      }

      if (!startMinutes.equals(""))
      {
         String nextParams = RoutineFormatter.formatCriteria(strings[95], startMinutes, startTimestamp, stopMinutes);
         textFilters = "" + nextParams + "";
      }

      if (!textFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = textFilters;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + textFilters;
         }
      }

      if (!stopTimestamp.equals(""))
      {
         String pageParams = RoutineFormatter.formatCriteria(strings[43], stopTimestamp, endMinutes, endTimestamp);
         sizeFilters = "" + pageParams + "";
      }

      if (!sizeFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = sizeFilters;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + sizeFilters;
         }
      }

      if (!currentMinutes.equals(""))
      {
         String params = RoutineFormatter.formatCriteria(strings[37], currentMinutes, currentTimestamp, eventMinutes);
         numFilters = "" + params + "";
      }

      if (!numFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = numFilters;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + numFilters;
         }
      }

      if (!eventTimestamp.equals(""))
      {
         String taskParams = RoutineFormatter.formatCriteria(strings[157], eventTimestamp, windowMinutes, windowTimestamp);
         byteFilters = "" + taskParams + "";
      }

      if (!byteFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = byteFilters;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + byteFilters;
         }
      }

      if (!windowTimestampDraft.equals(""))
      {
         String siteParams = RoutineFormatter.formatCriteria(strings[75], windowTimestampDraft, filtered, label);
         countFilters = "" + siteParams + "";
      }

      if (!countFilters.equals(""))
      {
         if (whereStatement.equals(""))
         {
            whereStatement = countFilters;
         }
         else
         {
            whereStatement = whereStatement + strings[154] + countFilters;
         }
      }

      // The id criteria come first
      if (includeFilters.equals(""))
      {
         // With no valid ids the joined groups are returned on their own.
         return whereStatement;
      }
      if (whereStatement.equals(""))
      {
         // When only ids are present, the id text alone is the statement.
         whereStatement = includeFilters;
         return whereStatement;
      }
      // Ids come before the groups, joined by strings[176]; for ids plus one date group the result
      // is includeFilters+strings[176]+that group's text.
      whereStatement = includeFilters + strings[176] + whereStatement + "";
      return whereStatement;
   }

   // ------------------------------------------------------------------------
   public static ArrayList<Page> listRecords(ServletRequest req,
         String whereStatement, String sortColumn, String sortOrder,
         String offset, String pageSize)
   {
      ActionMessages errors = new ActionMessages();
      ArrayList<Page> records = null;
      try
      {
         PageStore store = new PageStore();
         // Like the other helpers, a missing connection gives the failure sentinel, here null,
         // after the errors are stored.
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return null;
         }
         store.setConnection(conn);
         // offset and pageSize are parsed here, and only DbException is caught, so text that is
         // not numeric raises NumberFormatException to the caller.
         records = store.searchPages(whereStatement, sortColumn, sortOrder,
                                     Integer.parseInt(offset), Integer.parseInt(pageSize));
         return records;
      }
      catch (DbException e)
      {
         String message = strings[181];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[151]));
         req.setAttribute(strings[20], errors);
         return null;
      }
   }

   // ------------------------------------------------------------------------
   public static int countMatches(ServletRequest req, String whereStatement)
   {
      ActionMessages errors = new ActionMessages();
      int totalCount = 0;
      try
      {
         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return 0;
         }
         store.setConnection(conn);
         // The whole criteria string goes to the store, and a failure also returns 0, so callers
         // cannot tell a failure from no matches by the number alone.
         totalCount = store.countPagesByName(whereStatement);
         return totalCount;
      }
      catch (DbException e)
      {
         String message = strings[2];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[151]));
         req.setAttribute(strings[20], errors);
         return 0;
      }
   }

   // ------------------------------------------------------------------------
   public static String fetchValue(ServletRequest req, String idText)
   {
      ActionMessages errors = new ActionMessages();
      // The id is parsed before the try block, so non-numeric text throws NumberFormatException to
      // the caller without storing any messages.
      int id = Integer.parseInt(idText);
      String name = "";
      try
      {
         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return "";
         }
         store.setConnection(conn);
         name = store.getNameById(id);
      }
      catch (DbException e)
      {
         String message = strings[90];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[151]));
         req.setAttribute(strings[20], errors);
         return "";
      }
      // An empty name is treated as not found and reported with its own key pair, so callers only
      // need to check for an empty result.
      if (name.equals(""))
      {
         errors.add(strings[83],
                    new ActionMessage(strings[74]));
         req.setAttribute(strings[20], errors);
         return "";
      }
      return name;
   }

   public static void purgeOldRecords(ServletRequest req)
   {
      // Moves the records older than each computed retention period,
      // one level after the other
      long summary = AddressSegment.toNumber(ConfigReader.getValue(req, strings[119]));
      // One formatter parses the current date and the other formats each cutoff, which is then cut
      // to the length each stage compares.
      SimpleDateFormat parser = new SimpleDateFormat(strings[16]);
      SimpleDateFormat formatter = new SimpleDateFormat(strings[172]);
      // The number of milliseconds in one day (24*60*60*1000), the unit of every retention period
      // below.
      long second = 86400000L;
      // A null date string ends the purge before any record is moved.
      String current = FlowRecordLoader.getDateString(req, "", "", "");
      if (current == null) return;
      // countTotal returns 0 on failure, which gives the shortest periods, 2 at each level.
      int numFlowXrefRecords = countTotal(req, "");
      // Each level derives from the one below it; with 100 records: hourRetirePeriod 100/24+2 = 6,
      // dayRetirePeriod 6/30+2 = 2, monthRetirePeriod 2/12+2 = 2.
      int hourRetirePeriod = numFlowXrefRecords / 24 + 2;
      int dayRetirePeriod = hourRetirePeriod / 30 + 2;
      int monthRetirePeriod = dayRetirePeriod / 12 + 2;
      // The first eight characters are rebuilt and parsed with a table suffix; parse with a
      // ParsePosition returns null when it fails instead of throwing, so current must start with
      // eight characters the pattern accepts.
      Date currentDate = parser.parse(current.substring(0, 4) + "" +
                                      current.substring(4, 6) + "" +
                                      current.substring(6, 8) +
                                      strings[45], new ParsePosition(0));
      Date direction = new Date();
      // First stage: the cutoff lies hourRetirePeriod days back, 6 days in the example, and every
      // key listed up to it is moved to the location at strings[34].
      direction.setTime(currentDate.getTime() - (hourRetirePeriod * second));
      String newRevisionTimestamp = formatter.format(direction).replace("", "");
      String lastDeletedRecord = strings[30] + newRevisionTimestamp;
      // A null list ends the purge, skipping all later stages; a failed move is not checked, and
      // the loop goes on to the next key.
      ArrayList<String> records = listKeys(req, strings[131], lastDeletedRecord);
      if (records == null) return;
      for (int i = 0; i < records.size(); i++)
      {
         String recordId = records.get(i);
         recordRevisionTimestamp(req, recordId, strings[34], summary);
      }

      // Second stage: counts in 30-day months, 2 * 30 = 60 days in the example, and compares only
      // the first six characters of the formatted cutoff.
      direction.setTime(currentDate.getTime() -
                        (dayRetirePeriod * 30 * second));
      newRevisionTimestamp = formatter.format(direction).replace("", "")
                             .substring(0, 6);
      lastDeletedRecord = strings[137] + newRevisionTimestamp;
      records = listKeys(req, strings[120], lastDeletedRecord);
      if (records == null) return;
      for (int i = 0; i < records.size(); i++)
      {
         String recordId = records.get(i);
         recordRevisionTimestamp(req, recordId, strings[73], summary);
      }

      // Third stage: counts in 365-day years, 2 * 365 = 730 days in the example, and compares only
      // the first four characters.
      direction.setTime(currentDate.getTime() -
                        (monthRetirePeriod * 365 * second));
      newRevisionTimestamp = formatter.format(direction).replace("", "")
                             .substring(0, 4);
      lastDeletedRecord = strings[158] + newRevisionTimestamp;
      records = listKeys(req, strings[52], lastDeletedRecord);
      if (records == null) return;
      for (int i = 0; i < records.size(); i++)
      {
         String recordId = records.get(i);
         recordRevisionTimestamp(req, recordId, strings[113], summary);
      }

      // The total is read again into monthRetirePeriod; for example, a count of 36 gives 36/12+2 =
      // 5, a cutoff 5 * 365 days back.
      monthRetirePeriod = countTotal(req, "");
      dayRetirePeriod = monthRetirePeriod / 12 + 2;
      direction.setTime(currentDate.getTime() -
                        (dayRetirePeriod * 365 * second));
      newRevisionTimestamp = formatter.format(direction).replace("", "")
                             .substring(0, 4);
      lastDeletedRecord = strings[56] + newRevisionTimestamp;
      // This listing has no upper bound, so the cutoff is applied in the loop, where keys that
      // sort after lastDeletedRecord by String.compareTo are skipped.
      records = listKeys(req, strings[100], null);
      if (records == null) return;
      for (int i = 0; i < records.size(); i++)
      {
         String recordId = records.get(i);
         if (recordId.compareTo(lastDeletedRecord) > 0) continue;
         recordRevisionTimestamp(req, recordId, strings[138], summary);
      }
      // Recomputed with +1 instead of +2, then raised to monthRetirePeriod * 31 when the fourth
      // listing returned any key, including keys the loop skipped; with 100 records and a count of
      // 36 it becomes max(5, 1116) = 1116.
      hourRetirePeriod = numFlowXrefRecords / 24 + 1;
      int recordCount = records.size();
      if (recordCount > 0)
      {
         if (monthRetirePeriod * 31 > hourRetirePeriod)
         {
            hourRetirePeriod = monthRetirePeriod * 31;
         }
      }
      dayRetirePeriod = hourRetirePeriod / 30 + 2;
      direction.setTime(currentDate.getTime() -
                        (dayRetirePeriod * 31 * second));
      // Last stage: with 1116 the period is 1116/30+2 = 39, a cutoff 39 * 31 = 1209 days back,
      // compared on its first six characters.
      newRevisionTimestamp = formatter.format(direction).replace("", "")
                             .substring(0, 6);
      lastDeletedRecord = strings[96] + newRevisionTimestamp;
      records = listKeys(req, strings[114], lastDeletedRecord);
      if (records == null) return;
      for (int i = 0; i < records.size(); i++)
      {
         String recordId = records.get(i);
         recordRevisionTimestamp(req, recordId, strings[88], summary);
      }
   }


   // ------------------------------------------------------------------------
   public static int countPending(ServletRequest req, String filterTime)
   {
      ActionMessages errors = new ActionMessages();
      int retireCount = 0;
      try
      {
         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return 0;
         }
         store.setConnection(conn);
         // The store result is returned as the count, and failures also give 0.
         retireCount = store.resolveDefaultId(filterTime);
         return retireCount;
      }
      catch (DbException e)
      {
         String message = strings[5];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[151]));
         req.setAttribute(strings[20], errors);
         return 0;
      }
   }

   // ------------------------------------------------------------------------
   public static int countTotal(ServletRequest req, String filterTime)
   {
      ActionMessages errors = new ActionMessages();
      int totalCount = 0;
      try
      {
         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return 0;
         }
         store.setConnection(conn);
         // purgeOldRecords calls this with an empty filter; a failure gives 0, which shortens its
         // retention periods.
         totalCount = store.resolveOwnerId(filterTime);
         return totalCount;
      }
      catch (DbException e)
      {
         String message = strings[65];
         log.fatal(message, e);
         errors.add(strings[159],
                    new ActionMessage(strings[151]));
         req.setAttribute(strings[20], errors);
         return 0;
      }
   }

   // ------------------------------------------------------------------------
   public static ArrayList<String> listKeys(ServletRequest req,
         String startTime, String stopTime)
   {
      ActionMessages errors = new ActionMessages();
      ArrayList<String> records = null;
      try
      {
         PageStore store = new PageStore();
         // Unlike the other helpers, this one reads the connection from strings[122] and stores
         // missing-connection errors under strings[25]; its database-error path still uses
         // strings[20].
         Connection conn = (Connection)req.getAttribute(strings[122]);
         if (conn == null)
         {
            log.fatal(strings[60]);
            errors.add(strings[50],
                       new ActionMessage(strings[32]));
            req.setAttribute(strings[25], errors);
            return null;
         }
         store.setConnection(conn);
         // Both bounds are passed as given; purgeOldRecords passes null as the upper bound in its
         // fourth stage.
         records = store.listNamesUpTo(startTime, stopTime);
         return records;
      }
      catch (DbException e)
      {
         String message = strings[19];
         log.fatal(message, e);
         errors.add(strings[128],
                    new ActionMessage(strings[135]));
         req.setAttribute(strings[20], errors);
         return null;
      }
   }

   // ------------------------------------------------------------------------
   public static boolean recordRevisionTimestamp(ServletRequest req, String pageIdString, String locationId, long revisionTimestamp)
   {
      ActionMessages errors = new ActionMessages();
      // Uses the same credential attribute as insertRecord, parsed into the mode before the move.
      String credential = (String)req.getAttribute(strings[47]);
      if ((credential == null) || (credential.equals(""))) credential = "";
      try
      {
         int mode = Integer.parseInt(credential);

         PageStore store = new PageStore();
         Connection conn = (Connection)req.getAttribute(strings[116]);
         if (conn == null)
         {
            log.fatal(strings[174]);
            errors.add(strings[149],
                       new ActionMessage(strings[103]));
            req.setAttribute(strings[20], errors);
            return false;
         }
         store.setConnection(conn);
         store.setMode(mode);
         // The key, the target location and the timestamp go to the store unchanged;
         // purgeOldRecords ignores the boolean result.
         store.movePage(pageIdString, locationId, revisionTimestamp);
         return true;
      }
      catch (DbException e)
      {
         String message = strings[13];
         log.fatal(message, e);
         errors.add(strings[58],
                    new ActionMessage(strings[106]));
         req.setAttribute(strings[20], errors);
         return false;
      }
      catch (NumberFormatException e)
      {
         String message = strings[161];
         log.fatal(message, e);
         errors.add(strings[47],
                    new ActionMessage(strings[178]));
         req.setAttribute(strings[20], errors);
         return false;
      }
   }


   // ------------------------------------------------------------------------
   public static void setDebugEnabled(boolean debugEnabled) {
      // Sets the shared static flag; the change is seen by every caller in the same class loader.
      ReportRequests2.debugEnabled = debugEnabled;
   }


   // ------------------------------------------------------------------------
   public static boolean isDebugEnabled() {
      // Returns the flag, which the static initializer sets to true.
      return debugEnabled;
   }


   // ------------------------------------------------------------------------
   public static boolean isProduction() {
      // Always the opposite of isDebugEnabled, so it is false until setDebugEnabled(false) is
      // called.
      return !isDebugEnabled();
   }


   // ------------------------------------------------------------------------
   // Decodes the string table: the first block with key 4, the second with key 74
   static
   {
      // Entries are stored in the order they are read, and count is the next free index.
      String[] decoded = new String[194];
      int count = 0;
      // Runs before the table or the logger exist, so setDebugEnabled must not use either of them.
      setDebugEnabled(true);
      String data = "";
      int length = "".length();
      char chunkLength = '\r';
      // pos starts at -1 so the increment on each pass moves past the length character in front of
      // the next entry; the first entry's length comes from the initial chunkLength.
      int pos = -1;
      outer:
      while (true)
      {
         // Reset on each outer pass, so the whole first block is read with key 4.
         int key = 4;
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true)
         {
            String value = decodeString(key, toXorChars(chunk));
            // stage -1 means the first block and stage 0 means the second; the switch decides what
            // happens once a block runs out.
            switch (stage)
            {
               // Second block: each entry is stored, and when the data runs out the table and the
               // logger are assigned and both loops end.
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length)
                  {
                     chunkLength = data.charAt(pos);
                     break;
                  }
                  strings = decoded;
                  log = LogManager.getLogger(ReportRequests2.class.getName());
                  break outer;
               // First block: with data left the outer loop reads the next entry; when it runs
               // out, the position and lengths are reset for the second block, and the switch is
               // left so the key can change.
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length)
                  {
                     chunkLength = data.charAt(pos);
                     continue outer;
                  }
                  data = "";
                  length = "".length();
                  chunkLength = '\r';
                  pos = -1;
                  break;
            }
            // From here on the inner loop reads every entry of the second block with key 74.
            key = 74;
            pos++;
            chunk = data.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
   }

   /**
    * Returns arrays of two or more characters unchanged; for a one-character array it XORs that
    * character with 112 in place.
    */
   private static char[] toXorChars(String filterText)
   {
      char[] chars = filterText.toCharArray();
      if (chars.length >= 2)
      {
         return chars;
      }
      chars[0] ^= 112;
      return chars;
   }

   /**
    * Each character is XORed with a value picked by its position modulo 7 and combined with key i,
    * so the same key and position always give the same mask and applying it twice gives back the
    * input; intern makes equal entries share one String instance.
    */
   private static String decodeString(int i, char[] chars) {
      for (int j = 0, len = chars.length; j < len; ++j) {
         int xorChar = 0;
         switch (j % 7) {
            case 0:
               xorChar = 73; break;
            case 1:
               xorChar = 3; break;
            case 2:
               xorChar = 98; break;
            case 3:
               xorChar = 27; break;
            case 4:
               xorChar = 82; break;
            case 5:
               xorChar = 97; break;
            default:
               xorChar = 112;
         }
         chars[j] ^= xorChar ^ i;
      }
      return new String(chars).intern();
   }

}
