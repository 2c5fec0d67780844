/*
 * Handles one form request: validate reads the form parameters, fills in defaults for missing ones
 * and, in one mode only, checks the key fields and dates before calling saveRecord, updateRecord,
 * deleteRecord or notifyUser, depending on the operation parameter. Unless a step fails or
 * notifyUser ran, it then builds a filter with buildFilter, fetches rows with searchRecords, and
 * writes the rows and every field value back as request attributes so the screen can show them
 * again. The record helpers share one pattern: they parse a user id attribute and a byte key,
 * borrow a JDBC Connection from a request attribute and call a RecordDao. Each helper failure is
 * logged and reported through an ActionMessages attribute, with a false or null result. All
 * parameter names, attribute names, defaults and message keys are entries of the decodedStrings
 * table built in the static initializer, which class initialization finishes before any method
 * runs.
 */
package com.quadetro.digitoll.dao3;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * All members are static and no per-request state is kept in fields; everything moves through the
 * ServletRequest passed to each method.
 */
public class RequestValidator
{
   /**
    * Assigned only at the end of the static initializer, after the string table has been built.
    */
   private static Logger log;

   /**
    * Returns true when the request was handled and false once an error has been recorded on the
    * request. Each check returns at once, so only the first failed check is ever reported.
    */
   public static boolean validate(ServletRequest request)
   {
      ActionMessages errors = new ActionMessages();

      String region = "";
      String tollPlaza = "";
      String tollName = "";
      String laneNumber = "";
      String customerType = "";
      String operation = "";
      String startDate = "";
      String endDate = "";
      String searchText = "";
      String searchField = "";
      String sortingOrder = "";

      String[] parts = null;
      String criteria = "";

      // Collect all input fields
      String deviceId = request.getParameter(decodedStrings[81]);
      // An absent or empty device parameter leaves region, plaza, name and lane as empty strings.
      if ((deviceId != null) && (!deviceId.equals("")))
      {
         parts = deviceId.split("", 4);
         // The split yields at most four pieces; with fewer than four, all four fields stay empty
         // rather than partly filled.
         if (parts.length >= 4)
         {
            region = parts[0].trim();
            tollPlaza = parts[1].trim();
            tollName = parts[2].trim();
            laneNumber = parts[3].trim();
         }
      }

      // Missing optional text parameters become empty strings, so later equals calls and
      // buildFilter never see null.
      customerType = request.getParameter(decodedStrings[12]);
      if (customerType == null)
      {
         customerType = "";
      }

      startDate = request.getParameter(decodedStrings[42]);
      if (startDate == null)
      {
         startDate = "";
      }

      endDate = request.getParameter(decodedStrings[37]);
      if (endDate == null)
      {
         endDate = "";
      }

      String ratePlanNotes = request.getParameter(decodedStrings[86]);
      if (ratePlanNotes == null)
      {
         ratePlanNotes = "";
      }

      String ratePlanNames = request.getParameter(decodedStrings[55]);
      if (ratePlanNames == null)
      {
         ratePlanNames = "";
      }

      String ratePlanVehicles = request.getParameter(decodedStrings[6]);
      if (ratePlanVehicles == null)
      {
         ratePlanVehicles = "";
      }

      searchText = request.getParameter(decodedStrings[39]);
      if (searchText == null)
      {
         searchText = "";
      }

      searchField = request.getParameter(decodedStrings[45]);
      if ((searchField == null) || (searchField.equals("")))
      {
         // Search field, sort order, operation and mode fall back to table defaults when missing
         // or empty; the search field default is the same entry used above as the device parameter
         // name.
         searchField = decodedStrings[81];
      }

      sortingOrder = request.getParameter(decodedStrings[17]);
      if ((sortingOrder == null) || (sortingOrder.equals("")))
      {
         sortingOrder = decodedStrings[82];
      }

      operation = request.getParameter(decodedStrings[67]);
      if ((operation == null) || (operation.equals("")))
      {
         operation = decodedStrings[56];
      }

      // The operation is exposed, defaults included, before any check runs, so the view has it
      // even when validation fails.
      request.setAttribute(decodedStrings[54],operation);

      String mode = request.getParameter(decodedStrings[3]);
      if ((mode == null) || (mode.equals("")))
      {
         mode = decodedStrings[33];
      }

      // Only this mode runs the checks and record operations; any other mode goes straight to the
      // search.
      if (mode.equals(decodedStrings[47]))
      {
         // Key fields must pass the range check
         if ((!RangeValidator.checkRange(tollPlaza,0,7).equals(""))
            || ((!RangeValidator.checkRange(tollName,0,7).equals("")))
            || (!RangeValidator.checkRange(laneNumber,0,7).equals("")))
         {
            // A non-empty checkRange result counts as a failure, and all three key fields report
            // under one shared error entry.
            errors.add(decodedStrings[81], new ActionMessage(decodedStrings[70]));
            request.setAttribute(decodedStrings[78], errors);
            return false;
         }

         // These two operations need an end date that is non-empty and contains no special
         // characters.
         if ( (operation.equals(decodedStrings[57])) || (operation.equals(decodedStrings[71])) )
         {
            if (endDate.equals(""))
            {
               errors.add(decodedStrings[79], new ActionMessage(decodedStrings[4]));
               request.setAttribute(decodedStrings[78], errors);
               return false;
            }

            // Check the editable text field for special characters
            if (InputValidator.containsSpecialChar(endDate))
            {
               errors.add(decodedStrings[77], new ActionMessage(decodedStrings[87]));
               request.setAttribute(decodedStrings[78], errors);
               return false;
            }
         }

         // The save and update operations dispatched below also require an end date.
         if ( (operation.equals(decodedStrings[36])) || (operation.equals(decodedStrings[26])) )
         {
            if (endDate.equals(""))
            {
               errors.add(decodedStrings[77], new ActionMessage(decodedStrings[49]));
               request.setAttribute(decodedStrings[78], errors);
               return false;
            }
         }

         // Check the text fields for special characters
         if ( (InputValidator.containsSpecialChar(startDate))
            || (InputValidator.containsSpecialChar(endDate)))
         {
            // This check runs for every operation in this mode, including delete and the default,
            // so a special character in either date also blocks the search.
            errors.add(decodedStrings[77], new ActionMessage(decodedStrings[73]));
            request.setAttribute(decodedStrings[78], errors);
            return false;
         }

         // Apply the requested operation
         if (operation.equals(decodedStrings[36]))
         {
            // The lane number, end date and vehicle field go in as saveRecord's tollName,
            // startDate and volumePercent arguments, so the lane number is the value parsed into
            // the byte key.
            if (!saveRecord(request, laneNumber, endDate, ratePlanVehicles))
            {
               return false;
            }
            // Adds the saved lane number to the search terms that buildFilter receives; empty
            // search text with lane "3" becomes just "3".
            if (searchText.equals(""))
            {
               searchText = "" + laneNumber;
            }
            else
            {
               searchText = searchText + "" + laneNumber;
            }

            //  Clear editable fields
            laneNumber = "";
            endDate = "";
            ratePlanVehicles = "";
         }
         else if (operation.equals(decodedStrings[26]))
         {
            // Update leaves the editable fields unchanged, so the edited values are sent back to
            // the screen.
            if (!updateRecord(request, laneNumber, endDate, ratePlanVehicles))
            {
               return false;
            }
         }
         else if (operation.equals(decodedStrings[18]))
         {
            // Delete passes only the lane number, which is used as the key.
            if (!deleteRecord(request, laneNumber))
            {
               return false;
            }

            //  Clear editable fields
            laneNumber = "";
            endDate = "";
            ratePlanVehicles = "";
         }
         else if (operation.equals(decodedStrings[19]))
         {
            // Notify skips both the search and the field attributes; the items list it stores is
            // its only output.
            if (!notifyUser(request, Integer.parseInt(laneNumber), endDate))
            {
               return false;
            }

            return true;
         }
      }

      // Search for all matching records
      criteria = buildFilter(searchText, region, tollPlaza, tollName, customerType, startDate, endDate, ratePlanNotes, ratePlanNames, ratePlanVehicles);
      // A null result means searchRecords has already logged and stored an error; an empty list
      // still counts as success.
      ArrayList records = searchRecords(request, criteria, searchField, sortingOrder);
      if (records == null)
      {
         return false;
      }

      // Return list of search results
      request.setAttribute(decodedStrings[40],records);

      // Return field values to make them persistent across same screen transitions
      request.setAttribute(decodedStrings[52],region);
      // These attributes are set only on the success path, so a failed request leaves them unset.
      request.setAttribute(decodedStrings[10],tollPlaza);
      request.setAttribute(decodedStrings[66],tollName);
      request.setAttribute(decodedStrings[74],laneNumber);
      request.setAttribute(decodedStrings[41],customerType);
      request.setAttribute(decodedStrings[88],startDate);
      request.setAttribute(decodedStrings[0],endDate);
      request.setAttribute(decodedStrings[20],ratePlanNotes);
      request.setAttribute(decodedStrings[35],ratePlanNames);
      request.setAttribute(decodedStrings[50],ratePlanVehicles);
      request.setAttribute(decodedStrings[9],searchText);
      request.setAttribute(decodedStrings[65],searchField);
      request.setAttribute(decodedStrings[85],sortingOrder);
      request.setAttribute(decodedStrings[23],mode);

      return true;
   }

   /**
    * The user id is read from a request attribute, not a parameter. A null or empty id becomes the
    * empty string, which Integer.parseInt rejects, so a missing id ends in the
    * NumberFormatException branch. A key Byte.parseByte rejects, such as "128" or "x", ends there
    * too.
    */
   public static boolean saveRecord(ServletRequest request, String tollName, String startDate, String volumePercent)
   {
      ActionMessages errors = new ActionMessages();

      String userId = (String) request.getAttribute(decodedStrings[31]);
      if ((userId == null) || (userId.equals("")))
      {
         userId = "";
      }

      try
      {
         int id = Integer.parseInt(userId);
         byte dow = Byte.parseByte(tollName);
         RecordDao dao = new RecordDao();
         // The connection comes from earlier request handling; this method only borrows it and
         // never closes it.
         Connection connection = (Connection) request.getAttribute(decodedStrings[61]);
         if (connection == null)
         {
            log.fatal(decodedStrings[38]);
            errors.add(decodedStrings[72], new ActionMessage(decodedStrings[30]));
            request.setAttribute(decodedStrings[78], errors);
            return false;
         }

         dao.setConnection(connection);
         // The parsed user id is handed to setMode before the DAO call.
         dao.setMode(id);
         dao.addRecord(dow, startDate, volumePercent);
         return true;
      }
      catch (DbException ex)
      {
         log.fatal(decodedStrings[64], ex);
         errors.add(decodedStrings[48], new ActionMessage(decodedStrings[84]));
         request.setAttribute(decodedStrings[78], errors);
         return false;
      }
      catch (NumberFormatException ex)
      {
         log.fatal(decodedStrings[11], ex);
         errors.add(decodedStrings[31], new ActionMessage(decodedStrings[62]));
         request.setAttribute(decodedStrings[78], errors);
         return false;
      }
   }


   /**
    * Follows the same steps as saveRecord but calls the DAO's updateRecord. A number parse failure
    * is reported under the same field and message entries that validate uses for a failed range
    * check.
    */
   public static boolean updateRecord(ServletRequest request, String tollName, String startDate, String volumePercent)
   {
      ActionMessages errors = new ActionMessages();

      String userId = (String) request.getAttribute(decodedStrings[31]);
      if ((userId == null) || (userId.equals("")))
      {
         userId = "";
      }

      try
      {
         int id = Integer.parseInt(userId);
         byte dow = Byte.parseByte(tollName);
         RecordDao dao = new RecordDao();
         Connection connection = (Connection) request.getAttribute(decodedStrings[61]);
         if (connection == null)
         {
            log.fatal(decodedStrings[38]);
            errors.add(decodedStrings[72], new ActionMessage(decodedStrings[30]));
            request.setAttribute(decodedStrings[78], errors);
            return false;
         }

         dao.setConnection(connection);
         dao.setMode(id);
         dao.updateRecord(dow, startDate, volumePercent);
         return true;
      }
      catch (DbException ex)
      {
         log.fatal(decodedStrings[51], ex);
         errors.add(decodedStrings[48], new ActionMessage(decodedStrings[53]));
         request.setAttribute(decodedStrings[78], errors);
         return false;
      }
      catch (NumberFormatException ex)
      {
         log.fatal(decodedStrings[58], ex);
         errors.add(decodedStrings[81], new ActionMessage(decodedStrings[70]));
         request.setAttribute(decodedStrings[78], errors);
         return false;
      }
   }

   /**
    * Reads the user id from a different attribute entry than saveRecord and updateRecord do. It
    * also trims the key before parsing, so " 3" parses as 3 here.
    */
   public static boolean deleteRecord(ServletRequest request, String tollName)
   {
      ActionMessages errors = new ActionMessages();

      String userId = (String) request.getAttribute(decodedStrings[76]);
      if ((userId == null) || (userId.equals("")))
      {
         userId = "";
      }

      try
      {
         int id = Integer.parseInt(userId);
         byte dow = Byte.parseByte(tollName.trim());
         RecordDao dao = new RecordDao();
         Connection connection = (Connection) request.getAttribute(decodedStrings[61]);
         if (connection == null)
         {
            log.fatal(decodedStrings[38]);
            errors.add(decodedStrings[72], new ActionMessage(decodedStrings[30]));
            request.setAttribute(decodedStrings[78], errors);
            return false;
         }

         dao.setConnection(connection);
         dao.setMode(id);
         dao.deleteRecord(dow);
         return true;
      }
      catch (DbException ex)
      {
         log.fatal(decodedStrings[22], ex);
         errors.add(decodedStrings[48], new ActionMessage(decodedStrings[53]));
         request.setAttribute(decodedStrings[78], errors);
         return false;
      }
      catch (NumberFormatException ex)
      {
         log.fatal(decodedStrings[69], ex);
         errors.add(decodedStrings[16], new ActionMessage(decodedStrings[28]));
         request.setAttribute(decodedStrings[78], errors);
         return false;
      }
   }

   /**
    * Returns the default table entry when expression, region, customer type and rate-plan notes
    * are all empty. The other six arguments count only when passed along with their leading field.
    */
   public static String buildFilter(String expression, String region, String tollPlaza, String tollName, String customerType, String startDate, String endDate, String ratePlanNotes, String ratePlanNames, String ratePlanVehicles)
   {
      ActionMessages errors = new ActionMessages();
      String criteria = "";
      String[] parts = null;
      String filter = "";
      String result = decodedStrings[27];

      if (expression.equals("") && region.equals("")
         && customerType.equals("") && ratePlanNotes.equals(""))
      {
         return result;
      }

      // From here the result can be empty, for example when every buildCondition call returns an
      // empty string and no search term survives.
      result = "";

      // Conditions are added in a fixed order (region, customer type, rate-plan notes), each only
      // when its leading field is set and the built condition is non-empty.
      if (!region.equals(""))
      {
         filter = RoutineFormatter.buildCondition(decodedStrings[13],region,tollPlaza,tollName);
         filter = filter + "";
         if (!filter.equals(""))
         {
            if (result.equals(""))
            {
               result = filter;
            }
            else
            {
               result = result + decodedStrings[46] + filter;
            }
         }
      }

      if (!customerType.equals(""))
      {
         filter = RoutineFormatter.buildCondition(decodedStrings[60],customerType,startDate,endDate);
         filter = filter + "";
         if (!filter.equals(""))
         {
            if (result.equals(""))
            {
               result = filter;
            }
            else
            {
               result = result + decodedStrings[1] + filter;
            }
         }
      }

      if (!ratePlanNotes.equals(""))
      {
         filter = RoutineFormatter.buildCondition(decodedStrings[7],ratePlanNotes,ratePlanNames,ratePlanVehicles);
         filter = filter + "";
         if (!filter.equals(""))
         {
            if (result.equals(""))
            {
               result = filter;
            }
            else
            {
               result = result + decodedStrings[1] + filter;
            }
         }
      }

      if (!expression.equals(""))
      {
         // A term is kept only when its trimmed form passes checkRange from 0 to Long.MAX_VALUE,
         // but the untrimmed term is appended. For kept terms "3" and "7" the criteria become
         // entry 44 + "3" + entry 5 + "7".
         parts = expression.split("");
         for (int i = 0; i < parts.length; i++)
         {
            // only whole numbers go into the filter
            if (!RangeValidator.checkRange(parts[i].trim(), 0, Long.MAX_VALUE).equals(""))
            {
               continue;
            }
            if (criteria.equals(""))
            {
               criteria = decodedStrings[44] + parts[i];
            }
            else
            {
               criteria = criteria + decodedStrings[5] + parts[i];
            }
         }

         criteria = "" + criteria + "";
         // With no surviving term, only the field filters are returned, and they may be empty.
         if (criteria.equals(""))
         {
            return result;
         }

         // Combine the word criteria with the field filters
         if (result.equals(""))
         {
            result = criteria;
         }
         else
         {
            // Term criteria always come first, joined to the field filters by their own table
            // entry.
            result = criteria + decodedStrings[15] + result + "";
         }
      }

      return result;
   }

   /**
    * Returns the DAO's list, or null after logging and storing an error. It reads the connection
    * and stores its missing-connection error under different attribute entries than the record
    * methods use.
    */
   public static ArrayList searchRecords(ServletRequest request, String filter, String searchField, String sortingOrder)
   {
      ActionMessages errors = new ActionMessages();
      ArrayList records = null;

      try
      {
         RecordDao dao = new RecordDao();
         Connection connection = (Connection) request.getAttribute(decodedStrings[2]);
         if (connection == null)
         {
            log.fatal(decodedStrings[29]);
            errors.add(decodedStrings[75], new ActionMessage(decodedStrings[80]));
            request.setAttribute(decodedStrings[63], errors);
            return null;
         }

         dao.setConnection(connection);
         records = dao.searchRecords(filter,searchField,sortingOrder);
      }
      catch (DbException ex)
      {
         log.fatal(decodedStrings[68], ex);
         errors.add(decodedStrings[43], new ActionMessage(decodedStrings[25]));
         request.setAttribute(decodedStrings[78], errors);
         return null;
      }

      return records;
   }

   /**
    * Builds two display items: a subject holding the plaza number and message, and a body holding
    * the plaza number, each wrapped in table text. It passes both to
    * DeviceQueryHelper.fillDetailItems and stores the list as a request attribute. It returns true
    * on every path that does not throw.
    */
   public static boolean notifyUser(ServletRequest request, int plaza, String message)
   {
      ArrayList items = new ArrayList();

      String subject = decodedStrings[21] + plaza + decodedStrings[8] + message + decodedStrings[14];

      items.add(new CodeEntry(0,decodedStrings[32],subject));

      String body = decodedStrings[83] + plaza + decodedStrings[24];

      items.add(new CodeEntry(0,decodedStrings[59],body));

      DeviceQueryHelper.fillDetailItems(request,items);

      request.setAttribute(decodedStrings[34],items);

      return true;
   }

   /**
    * Holds 89 entries, filled once by the static initializer and indexed by every method above.
    */
   private static final String[] decodedStrings;

   /**
    * Copies the string into a char array; a one-character string also has its only character XORed
    * with 94, before decodeString applies its own mask.
    */
   private static char[] prepareKey(String s)
   {
      char[] data = s.toCharArray();
      if (data.length < 2)
      {
         data[0] = (char) (data[0] ^ 94);
      }
      return data;
   }

   /**
    * XORs each character in place with key ^ mask, where the mask cycles through seven values by
    * position, so position 7 reuses the mask of position 0. XOR is its own inverse, so applying
    * the same key twice restores the input. The result is interned.
    */
   private static String decodeString(int key, char[] data)
   {
      for (int i = 0, len = data.length; i < len; i++)
      {
         int mask;
         switch (i % 7)
         {
            case 0:
               mask = 39;
               break;
            case 1:
               mask = 10;
               break;
            case 2:
               mask = 106;
               break;
            case 3:
               mask = 55;
               break;
            case 4:
               mask = 44;
               break;
            case 5:
               mask = 127;
               break;
            default:
               mask = 94;
               break;
         }
         data[i] = (char) (data[i] ^ (key ^ mask));
      }
      return new String(data).intern();
   }

   // Decode the string table from two encoded blocks, each entry prefixed by its length
   static
   {
      String hashStr = "";
      String[] strings = new String[89];
      int iter = 0;
      int hash = hashStr.length();
      int idx = -1;
      // The first block's first entry is read with a fixed length of 11 and key 94; the second
      // block starts with length 21 and key 7.
      int step = 11;
      int index = 94;
      boolean secondBlock = false;

      while (true)
      {
         // ++idx is evaluated before idx + step, so each slice is exactly step characters starting
         // just past the previous length character.
         String stored = hashStr.substring(++idx, idx + step);
         strings[iter++] = decodeString(index, prepareKey(stored));
         idx += step;
         if (idx < hash)
         {
            // The character that follows each entry gives the next entry's length as its char
            // code.
            step = hashStr.charAt(idx);
            continue;
         }

         // The first block's end switches to the second block, and the second block's end stops
         // the loop.
         if (secondBlock)
         {
            break;
         }

         hashStr = "";
         hash = hashStr.length();
         step = 21;
         idx = -1;
         index = 7;
         secondBlock = true;
      }

      // The table is published only after both blocks are decoded, and the logger is created last.
      decodedStrings = strings;
      log = LogManager.getLogger(RequestValidator.class.getName());
   }
}
