/*
 * Serves configuration-record requests in a Struts web layer. validateRequest reads packed record
 * fields, range lists, sort, paging and action parameters from the request. In one action mode it
 * validates them and inserts, updates or deletes a record. It then builds a query condition, lists
 * and counts the matching records, and copies the parsed values back into request attributes for
 * the view. Each database helper takes its JDBC connection from a request attribute and hands it
 * to a fresh ConfigurationDao; on failure it logs, stores ActionMessages in a request attribute
 * and returns null, false or 0. Every key, message and condition fragment comes from stringTable,
 * which the static initializer fills before logger is assigned.
 */
package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/*
 * This class handles all requests for configuration records (config records).
 */
public class ConfigurationHandler {

  /**
   * Assigned at the very end of the static initializer, after stringTable is filled. Each helper
   * below logs its failures at fatal level through it.
   */
  private static Logger logger;

  /**
   * Reads the record, range, listing and paging parameters of the request
   * and, in the matching action mode, validates them and inserts, updates
   * or deletes a record.  The matching records, their count and the
   * parameter values are then set as request attributes.
   *
   * @return false if a value is invalid or an operation failed
   */
  public static boolean validateRequest(ServletRequest request) {
    // Each failure path adds one message here, stores the collection under the request attribute
    // named by stringTable[25], and returns false at once, so at most one error is reported per
    // call.
    ActionMessages messages = new ActionMessages();
    // Must be a non-null String because equals is called on it further down. Empty versus
    // non-empty decides whether start values are handled as address segments or as plain numbers,
    // and how the start filter is formatted in buildCondition.
    String location = (String)request.getAttribute(stringTable[100]);
    String rcd_level = "";
    // Defaults for the edit group. They stay in force when the parameter is absent, and also when
    // it splits into fewer than five parts.
    String rcd_min_value_str = stringTable[3];
    String rcd_max_value_str = stringTable[61];
    String rcd_int_value_str = stringTable[61];
    String rcd_seq_value_str = stringTable[61];
    // The edit parameter packs five fields in order: level, min, max, int and seq value.
    String temp_rcd_edit = request.getParameter(stringTable[44]);
    if (temp_rcd_edit != null && !temp_rcd_edit.equals(""))
    {
      // The limit of five makes the last part take the whole remainder of the string, so a fifth
      // field is never split further.
      String[] rcd_values =
        temp_rcd_edit.split
        (
          "",
          5
        );
      // Only a full five-part value replaces the defaults. Shorter input keeps them, but the blank
      // checks below still run on whatever is held.
      if (rcd_values.length >= 5)
      {
        rcd_level = rcd_values[0].trim();
        rcd_min_value_str = rcd_values[1].trim();
        rcd_max_value_str = rcd_values[2].trim();
        rcd_int_value_str = rcd_values[3].trim();
        rcd_seq_value_str = rcd_values[4].trim();
      }
      // A blank min falls back to stringTable[47], while blank max, int and seq values fall back
      // to stringTable[21].
      if (rcd_min_value_str == null || rcd_min_value_str.equals(""))
      {
        rcd_min_value_str = stringTable[47];
      }
      if (rcd_max_value_str == null || rcd_max_value_str.equals(""))
      {
        rcd_max_value_str = stringTable[21];
      }
      if (rcd_int_value_str == null || rcd_int_value_str.equals(""))
      {
        rcd_int_value_str = stringTable[21];
      }
      if (rcd_seq_value_str == null || rcd_seq_value_str.equals(""))
      {
        rcd_seq_value_str = stringTable[21];
      }
    }
    // The new-record group is parsed the same way as the edit group, except that all four value
    // defaults are stringTable[21]. An absent level stays empty, so buildCondition skips this
    // filter.
    String rcd_new_level = "";
    String rcd_new_first_min_value_str = stringTable[21];
    String rcd_new_first_max_value_str = stringTable[21];
    String rcd_new_next_int_value_str = stringTable[21];
    String rcd_new_next_seq_value_str = stringTable[21];
    String temp_rcd_new = request.getParameter
      (
        stringTable[84]
      );
    if (temp_rcd_new != null && !temp_rcd_new.equals(""))
    {
      String[] rcd_new_values =
        temp_rcd_new.split
        (
          "",
          5
        );
      if (rcd_new_values.length >= 5)
      {
        rcd_new_level = rcd_new_values[0].trim();
        rcd_new_first_min_value_str = rcd_new_values[1].trim();
        rcd_new_first_max_value_str = rcd_new_values[2].trim();
        rcd_new_next_int_value_str = rcd_new_values[3].trim();
        rcd_new_next_seq_value_str = rcd_new_values[4].trim();
      }
      if (rcd_new_first_min_value_str == null ||
          rcd_new_first_min_value_str.equals(""))
      {
        rcd_new_first_min_value_str = stringTable[21];
      }
      if (rcd_new_first_max_value_str == null ||
          rcd_new_first_max_value_str.equals(""))
      {
        rcd_new_first_max_value_str = stringTable[21];
      }
      if (rcd_new_next_int_value_str == null ||
          rcd_new_next_int_value_str.equals(""))
      {
        rcd_new_next_int_value_str = stringTable[21];
      }
      if (rcd_new_next_seq_value_str == null ||
          rcd_new_next_seq_value_str.equals(""))
      {
        rcd_new_next_seq_value_str = stringTable[21];
      }
    }
    long rcd_new_first_min_value = 0;
    long rcd_new_first_max_value = 0;
    String rcd_start_level = "";
    String rcd_start_min_value_str = "";
    String rcd_start_max_value_str = "";
    String rcd_start_int_value_str = "";
    String rcd_start_seq_value_str = "";
    // With an empty location the start values default to stringTable[21]. Otherwise they start
    // empty and are only filled from the parameter.
    if (location.equals(""))
    {
      rcd_start_min_value_str = stringTable[21];
      rcd_start_max_value_str = stringTable[21];
      rcd_start_int_value_str = stringTable[21];
      rcd_start_seq_value_str = stringTable[21];
    }
    // The start parameter uses the same five-part layout: level, min, max, int and seq.
    String temp_rcd_start = request.getParameter
      (
        stringTable[50]
      );
    if (temp_rcd_start != null && !temp_rcd_start.equals(""))
    {
      String[] rcd_start_values =
        temp_rcd_start.split
        (
          "",
         5
        );
      if (rcd_start_values.length >= 5)
      {
        rcd_start_level = rcd_start_values[0].trim();
        rcd_start_min_value_str = rcd_start_values[1].trim();
        rcd_start_max_value_str = rcd_start_values[2].trim();
        rcd_start_int_value_str = rcd_start_values[3].trim();
        rcd_start_seq_value_str = rcd_start_values[4].trim();
      }
      // Blank start parts are refilled with defaults only when location is empty. With a location
      // set they are kept empty.
      if (location.equals(""))
      {
        if (rcd_start_min_value_str == null ||
            rcd_start_min_value_str.equals(""))
        {
          rcd_start_min_value_str = stringTable[21];
        }
        if (rcd_start_max_value_str == null ||
            rcd_start_max_value_str.equals(""))
        {
          rcd_start_max_value_str = stringTable[21];
        }
        if (rcd_start_int_value_str == null ||
            rcd_start_int_value_str.equals(""))
        {
          rcd_start_int_value_str = stringTable[21];
        }
        if (rcd_start_seq_value_str == null ||
            rcd_start_seq_value_str.equals(""))
        {
          rcd_start_seq_value_str = stringTable[21];
        }
      } else {
        if (rcd_start_min_value_str == null ||
            rcd_start_min_value_str.equals(""))
        {
          rcd_start_min_value_str = "";
        }
        if (rcd_start_max_value_str == null ||
            rcd_start_max_value_str.equals(""))
        {
          rcd_start_max_value_str = "";
        }
        if (rcd_start_int_value_str == null ||
            rcd_start_int_value_str.equals(""))
        {
          rcd_start_int_value_str = "";
        }
        if (rcd_start_seq_value_str == null ||
            rcd_start_seq_value_str.equals(""))
        {
          rcd_start_seq_value_str = "";
        }
      }
    }
    // The end group packs only four fields (level, min, max, int) and has no seq value, hence the
    // split limit of 4.
    String rcd_end_level = "";
    String rcd_end_min_value_str = stringTable[21];
    String rcd_end_max_value_str = stringTable[21];
    String rcd_end_int_value_str = stringTable[21];
    String temp_rcd_end = request.getParameter
      (
        stringTable[76]
      );
    if (temp_rcd_end != null && !temp_rcd_end.equals(""))
    {
      String[] rcd_end_values =
        temp_rcd_end.split
        (
          "",
          4
        );
      if (rcd_end_values.length >= 4)
      {
        rcd_end_level = rcd_end_values[0].trim();
        rcd_end_min_value_str = rcd_end_values[1].trim();
        rcd_end_max_value_str = rcd_end_values[2].trim();
        rcd_end_int_value_str = rcd_end_values[3].trim();
      }
      if (rcd_end_min_value_str == null ||
          rcd_end_min_value_str.equals(""))
      {
        rcd_end_min_value_str = stringTable[21];
      }
      if (rcd_end_max_value_str == null ||
          rcd_end_max_value_str.equals(""))
      {
        rcd_end_max_value_str = stringTable[21];
      }
      if (rcd_end_int_value_str == null ||
          rcd_end_int_value_str.equals(""))
      {
        rcd_end_int_value_str = stringTable[21];
      }
    }
    // These three parameters are parallel lists. buildCondition pairs their entries by position,
    // and a successful insert appends one entry to each of them.
    String ranges = request.getParameter(stringTable[35]);
    if (ranges == null)
    {
      ranges = "";
    }
    String rcd_offsets = request.getParameter(stringTable[63]);
    if (rcd_offsets == null)
    {
      rcd_offsets = "";
    }
    String rcd_sequences = request.getParameter(stringTable[6]);
    if (rcd_sequences == null)
    {
      rcd_sequences = "";
    }
    // Sort column and direction fall back to table defaults when absent or blank.
    String sort_by = request.getParameter(stringTable[7]);
    if (sort_by == null || sort_by.equals(""))
    {
      sort_by = stringTable[58];
    }
    String sort_order = request.getParameter(stringTable[57]);
    if (sort_order == null || sort_order.equals(""))
    {
      sort_order = stringTable[11];
    }
    // The offset stays empty when absent. listRecords later passes it to Long.parseLong, which
    // accepts only a decimal long.
    String list_offset = request.getParameter(stringTable[79]);
    if (list_offset == null || list_offset.equals(""))
    {
      list_offset = "";
    }
    // Unlike the offset, a missing limit gets the default stringTable[45].
    String list_limit = request.getParameter(stringTable[20]);
    if (list_limit == null || list_limit.equals(""))
    {
      list_limit = stringTable[45];
    }
    // The action (insert, update or delete) only takes effect when the mode below matches
    // stringTable[72].
    String user_action = request.getParameter(stringTable[87]);
    if (user_action == null || user_action.equals(""))
    {
      user_action = stringTable[37];
    }
    String user_action_mode = request.getParameter(stringTable[39]);
    if (user_action_mode == null || user_action_mode.equals(""))
    {
      user_action_mode = stringTable[5];
    }
    // Only this mode validates input and runs an action. Any other mode goes straight to building
    // the condition and listing with the values parsed above.
    if (user_action_mode.equals(stringTable[72]))
    {
      // validate is read as failing whenever it returns a non-empty string. The offset must lie
      // within 0..2147483647 (Integer.MAX_VALUE) and the limit within 0..9999.
      if (!RangeValidator.validate
          (
            list_offset, 0L, Integer.MAX_VALUE
          ).equals(""))
      {
        messages.add
          (
            stringTable[13],
            new ActionMessage(stringTable[96])
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      if (!RangeValidator.validate
          (
            list_limit, 0L, 9999L
          ).equals(""))
      {
        messages.add
          (
            stringTable[30],
            new ActionMessage(stringTable[0])
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      // Both values are taken from the start group: rcd_sequence from its int value and rcd_offset
      // from its seq value. They feed the insert, update and delete calls.
      long rcd_sequence,
           rcd_offset;
      // With an empty location all four start values must be valid address segments and are
      // converted with AddressSegment.toLong. With a location set each must be a decimal in
      // 0..0xFFFF (0..65535), and parseInt runs only after that check has passed.
      if (location.equals(""))
      {
        if (!AddressSegment.validate
            (
              rcd_start_min_value_str
            ).equals("") ||
          !AddressSegment.validate
            (
              rcd_start_max_value_str
            ).equals("") ||
          !AddressSegment.validate
            (
              rcd_start_int_value_str
            ).equals("") ||
          !AddressSegment.validate
            (
              rcd_start_seq_value_str
            ).equals(""))
        {
          messages.add
            (
              stringTable[1],
              new ActionMessage
              (
                stringTable[8]
              )
            );
          request.setAttribute
            (
              stringTable[25],
              messages
            );
          return false;
        }
        rcd_sequence = AddressSegment.toLong
          (
            rcd_start_int_value_str
          );
        rcd_offset = AddressSegment.toLong
          (
            rcd_start_seq_value_str
          );
      } else {
        if (!RangeValidator.validate
            (
              rcd_start_min_value_str, 0, 0xFFFF
            ).equals("") ||
          !RangeValidator.validate
            (
              rcd_start_max_value_str, 0, 0xFFFF
            ).equals("") ||
          !RangeValidator.validate
            (
              rcd_start_int_value_str, 0, 0xFFFF
            ).equals("") ||
          !RangeValidator.validate
            (
              rcd_start_seq_value_str, 0, 0xFFFF
            ).equals(""))
        {
          messages.add
            (
              stringTable[1],
              new ActionMessage
              (
                stringTable[88]
              )
            );
          request.setAttribute
            (
              stringTable[25],
              messages
            );
          return false;
        }
        rcd_sequence = Integer.parseInt
          (
            rcd_start_int_value_str
          );
        rcd_offset = Integer.parseInt
          (
            rcd_start_seq_value_str
          );
      }
      // The edit values are checked as address segments whatever the location. A failure is
      // reported with its own message, stringTable[81], so the view can tell which group was
      // rejected.
      if (!AddressSegment.validate
          (
            rcd_min_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_max_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_int_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_seq_value_str
          ).equals(""))
      {
        messages.add
          (
            stringTable[1],
            new ActionMessage
            (
              stringTable[81]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      // The new-record values get the same address-segment check and their own message,
      // stringTable[33].
      if (!AddressSegment.validate
          (
            rcd_new_first_min_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_new_first_max_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_new_next_int_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_new_next_seq_value_str
          ).equals(""))
      {
        messages.add
          (
            stringTable[1],
            new ActionMessage
            (
              stringTable[33]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      // Only the three numeric end values are checked, because the end group has no seq field.
      if (!AddressSegment.validate
          (
            rcd_end_min_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_end_max_value_str
          ).equals("") ||
        !AddressSegment.validate
          (
            rcd_end_int_value_str
          ).equals(""))
      {
        messages.add
          (
            stringTable[1],
            new ActionMessage
            (
              stringTable[59]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      // The arguments are passed by position, so location arrives as insertRecord's second
      // parameter and rcd_sequence as its long parameter, whatever those parameters are named.
      if (user_action.equals(stringTable[101]))
      {
        if (!insertRecord
            (
              request,
              location,
              rcd_sequence,
              rcd_start_int_value_str,
              rcd_end_int_value_str,
              rcd_int_value_str,
              rcd_new_next_int_value_str
            ))
        {
          return false;
        }
        // After a successful insert, the edit int value, the new next int value and the sequence
        // are each appended to their list. Example: if ranges held two entries, all three lists
        // now hold three, which keeps them aligned for buildCondition.
        if (ranges.equals(""))
        {
          ranges = "" + rcd_int_value_str;
        } else {
          ranges = ranges + "" + rcd_int_value_str;
        }
        if (rcd_offsets.equals(""))
        {
          rcd_offsets = "" + rcd_new_next_int_value_str;
        } else {
          rcd_offsets = rcd_offsets + "" + rcd_new_next_int_value_str;
        }
        if (rcd_sequences.equals(""))
        {
          rcd_sequences = "" + rcd_sequence;
        } else {
          rcd_sequences = rcd_sequences + "" + rcd_sequence;
        }
        // Start, end and edit int values are reset to their defaults so the form is cleared for
        // the next entry. The start reset again depends on location.
        if (location.equals(""))
        {
          rcd_start_int_value_str = stringTable[21];
        } else {
          rcd_start_int_value_str = "";
        }
        rcd_end_int_value_str = stringTable[21];
        rcd_int_value_str = stringTable[61];
      } else if (user_action
        .equals(stringTable[53]))
      {
        // updateRecord takes eleven positional arguments: edit, new and start seq and int values
        // together with the two longs derived from the start group.
        if (!updateRecord
            (
              request,
              location,
              rcd_seq_value_str,
              rcd_int_value_str,
              rcd_new_next_seq_value_str,
              rcd_new_next_int_value_str,
              rcd_offset,
              rcd_start_seq_value_str,
              rcd_sequence,
              rcd_start_int_value_str,
              rcd_end_int_value_str
            ))
        {
          return false;
        }
      } else if (user_action
        .equals(stringTable[83]))
      {
        // On success the same fields as after an insert are reset, and the new next int value is
        // cleared as well. Unlike insert, the range lists are not changed here.
        if (!deleteRecord
            (
              request,
              rcd_sequence,
              rcd_start_int_value_str,
              rcd_int_value_str,
              rcd_new_next_int_value_str
            ))
        {
          return false;
        }
        if (location.equals(""))
        {
          rcd_start_int_value_str = stringTable[21];
        } else {
          rcd_start_int_value_str = "";
        }
        rcd_end_int_value_str = stringTable[21];
        rcd_int_value_str = stringTable[61];
        rcd_new_next_int_value_str = stringTable[21];
      }
    }
    // Runs in every mode, so a plain listing request also applies the level filters and range
    // triples carried by the request.
    String canonical =
      buildCondition
        (
          request,
          location,
          ranges,
          rcd_offsets,
          rcd_sequences,
          rcd_level,
          rcd_min_value_str,
          rcd_max_value_str,
          rcd_new_level,
          rcd_new_first_min_value_str,
          rcd_new_first_max_value_str,
          rcd_start_level,
          rcd_start_min_value_str,
          rcd_start_max_value_str,
          rcd_end_level,
          rcd_end_min_value_str,
          rcd_end_max_value_str
        );
    // The offset and limit strings are handed over unparsed. listRecords converts them itself.
    ArrayList<ConfigRecord> configurations =
      listRecords
        (
          request,
          location,
          canonical,
          sort_by,
          sort_order,
          list_offset,
          list_limit
        );
    // A null here means listRecords has already stored its error messages, so this only reports
    // failure.
    if (configurations == null)
    {
      return false;
    }
    request.setAttribute(stringTable[107], configurations);
    // Uses the same condition as the listing, so the count matches the filtered records.
    // countRecords returns 0 on failure rather than signalling it, so the page still renders with
    // a zero count.
    long configRecordCount = countRecords
      (
        request,
        canonical
      );
    // The count is stored as a string, unlike the record list above, which is stored as a list.
    request.setAttribute(stringTable[102], configRecordCount + "");
    // Echoes every parsed or reset value back to the view, so the form redisplays what was entered
    // or what an action reset.
    request.setAttribute(stringTable[48], rcd_start_level);
    request.setAttribute(stringTable[42], rcd_start_min_value_str);
    request.setAttribute(stringTable[89], rcd_start_max_value_str);
    request.setAttribute(stringTable[65], rcd_start_int_value_str);
    request.setAttribute(stringTable[40], rcd_start_seq_value_str);
    request.setAttribute(stringTable[22], rcd_level);
    request.setAttribute(stringTable[55], rcd_min_value_str);
    request.setAttribute(stringTable[23], rcd_max_value_str);
    request.setAttribute(stringTable[19], rcd_int_value_str);
    request.setAttribute(stringTable[86], rcd_seq_value_str);
    request.setAttribute(stringTable[24], rcd_new_level);
    request.setAttribute(stringTable[74], rcd_new_first_min_value_str);
    request.setAttribute(stringTable[90], rcd_new_first_max_value_str);
    request.setAttribute(stringTable[15], rcd_new_next_int_value_str);
    request.setAttribute(stringTable[64], rcd_new_next_seq_value_str);
    request.setAttribute(stringTable[105], rcd_end_level);
    request.setAttribute(stringTable[26], rcd_end_min_value_str);
    request.setAttribute(stringTable[67], rcd_end_max_value_str);
    request.setAttribute(stringTable[41], rcd_end_int_value_str);
    request.setAttribute(stringTable[13], list_offset);
    request.setAttribute(stringTable[77], list_limit);
    request.setAttribute(stringTable[66], ranges);
    request.setAttribute(stringTable[110], rcd_offsets);
    request.setAttribute(stringTable[73], rcd_sequences);
    request.setAttribute(stringTable[60], sort_by);
    request.setAttribute(stringTable[108], sort_order);
    request.setAttribute(stringTable[97], user_action);
    request.setAttribute(stringTable[99], user_action_mode);

    // no shared key yet: install an empty key array
    String sharedKey = DbException.getSharedKey();
    // Reached only on the success path. Every early return of false skips this check.
    if (sharedKey == null)
    {
      RequestUtil.setKeys
        (
          new DbException[3]
        );
    }
    return true;
  }

  /**
   * @return config record found, or null on failure
   */
  public static ConfigRecord queryRecord
    (
      ServletRequest request,
      String ranges,
      long rcd_id,
      String rcd_min_value_str,
      String rcd_offsets
    )
  {
    // Returns null both when the connection is missing and when the DAO throws, so callers can
    // tell the two apart only by the stored messages.
    ActionMessages messages = new ActionMessages();
    ConfigRecord config = null;
    try
    {
      // A new DAO is made per call; the only thing shared between calls is the connection held in
      // the request.
      ConfigurationDao configurationDao =
        new ConfigurationDao();
      String connectionAttribute = stringTable[95];
      Connection databaseConnection =
        (Connection)request.getAttribute
        (
          connectionAttribute
        );
      // A missing connection is reported under the key stringTable[68] with stringTable[12],
      // unlike DAO failures, which use stringTable[1].
      if (databaseConnection == null)
      {
        logger.fatal(stringTable[54]);
        messages.add
          (
            stringTable[68],
            new ActionMessage
            (
              stringTable[12]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return null;
      }
      configurationDao.setConnection
        (
          databaseConnection
        );
      // All four arguments go to findConfig unchanged and in the same order.
      config = configurationDao
        .findConfig
          (
            ranges,
            rcd_id,
            rcd_min_value_str,
            rcd_offsets
          );
    } catch (DbException dbe)
    {
      logger.fatal
        (
          stringTable[2],
          dbe
        );
      messages.add
        (
          stringTable[1],
          new ActionMessage
          (
            stringTable[29]
          )
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return null;
    }
    return config;
  }

  /**
   * Inserts a config record; the expected update count is read from
   * a request attribute.
   *
   * @return success or failure
   */
  public static boolean insertRecord
    (
      ServletRequest request,
      String ranges,
      long rcd_id,
      String rcd_min_value_str,
      String rcd_offsets,
      String rcd_sequences,
      String rcd_list_offset
    )
  {
    ActionMessages messages = new ActionMessages();
    // This attribute name serves both as the source of the expected update count and as the
    // message key when that count cannot be parsed.
    String updatesAttribute = stringTable[38];

    String temp = ((String)request.getAttribute
      (
        updatesAttribute
      ));

    if (temp == null || temp.equals(""))
    {
      temp = "";
    }
    try {
      // The count is parsed before the connection is looked up, so a bad or missing count fails
      // without touching the database.
      int expectedUpdates = Integer.parseInt
        (
          temp
        );
      ConfigurationDao configurationDao =
        new ConfigurationDao();
      String connectionAttribute = stringTable[95];
      Connection databaseConnection =
        (Connection)request.getAttribute
        (
          connectionAttribute
        );
      if (databaseConnection == null)
      {
        logger.fatal(stringTable[54]);
        messages.add
          (
            stringTable[68],
            new ActionMessage
            (
              stringTable[12]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      configurationDao.setConnection
        (
          databaseConnection
        );
      // The expected update count is handed to the DAO before insertConfig is called on it.
      configurationDao.setExpectedUpdates
        (
          expectedUpdates
        );
      configurationDao
        .insertConfig
          (
            ranges,
            rcd_id,
            rcd_min_value_str,
            rcd_offsets,
            rcd_sequences,
            rcd_list_offset
          );
    } catch (DbException dbe)
    {
      logger.fatal
        (
          stringTable[28],
          dbe
        );

      // A DbException whose message contains stringTable[31] gets the specific message
      // stringTable[49]; every other database error gets the generic stringTable[29].
      if (dbe.getMessage().indexOf
          (
            stringTable[31]
          ) >= 0)
      {
        messages.add
          (
            stringTable[1],
            new ActionMessage
            (
              stringTable[49]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      } else {
        messages.add
          (
            stringTable[1],
            new ActionMessage
            (
              stringTable[29]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
    } catch (NumberFormatException nfe)
    {
      logger.fatal
        (
          stringTable[104],
          nfe
        );
      messages.add
        (
          updatesAttribute,
          new ActionMessage
          (
            stringTable[92]
          )
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return false;
    }
    return true;
  }

  /**
   * Updates a config record; the expected update count is read from
   * a request attribute.
   *
   * @return success or failure
   */
  public static boolean updateRecord
    (
      ServletRequest request,
      String ranges,
      String rcd_offsets,
      String rcd_sequences,
      String rcd_list_offset,
      String rcd_min_value_str,
      long rcd_id,
      String rcd_max_value_str,
      long expected_sequences,
      String rcd_int_value_str,
      String new_rcd_list_offset
    )
  {
    ActionMessages messages = new ActionMessages();
    // Reads the same update-count attribute as insertRecord.
    String updatesAttribute = stringTable[38];
    String temp = ((String)request.getAttribute
      (
        updatesAttribute
      ));
    if (temp == null || temp.equals(""))
    {
      temp = "";
    }
    try {
      // As in insertRecord, parsing comes first, so an invalid count returns false before any DAO
      // is created.
      int expectedUpdates = Integer.parseInt
        (
          temp
        );
      ConfigurationDao configurationDao =
        new ConfigurationDao();
      String connectionAttribute = stringTable[95];
      Connection databaseConnection =
        (Connection)request.getAttribute
        (
          connectionAttribute
        );
      if (databaseConnection == null)
      {
        logger.fatal(stringTable[54]);
        messages.add
          (
            stringTable[68],
            new ActionMessage
            (
              stringTable[12]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      configurationDao.setConnection
        (
          databaseConnection
        );
      // The expected update count is set on the DAO before updateConfig receives the ten remaining
      // arguments.
      configurationDao.setExpectedUpdates
        (
          expectedUpdates
        );
      configurationDao
        .updateConfig
          (
            ranges,
            rcd_offsets,
            rcd_sequences,
            rcd_list_offset,
            rcd_min_value_str,
            rcd_id,
            rcd_max_value_str,
            expected_sequences,
            rcd_int_value_str,
            new_rcd_list_offset
          );
    } catch (DbException dbe)
    {
      // Unlike insertRecord, no DbException message is inspected here; every database error gets
      // the generic message.
      logger.fatal(stringTable[14], dbe);
      messages.add
        (
          stringTable[1],
          new ActionMessage(stringTable[29])
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return false;
    } catch (NumberFormatException nfe)
    {
      logger.fatal(stringTable[62], nfe);
      messages.add
        (
          updatesAttribute,
          new ActionMessage
          (
            stringTable[92]
          )
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return false;
    }
    return true;
  }

  /**
   * Deletes a config record; the expected update count is read from
   * a request attribute.
   *
   * @return success or failure
   */
  public static boolean deleteRecord
    (
      ServletRequest request,
      long rcd_int_value,
      String deleted_rcd_level,
      String deleted_rcd_min_value_str,
      String deleted_rcd_int_value_str
    )
  {
    ActionMessages messages = new ActionMessages();
    // The delete count is read from a different attribute, stringTable[71], than the one used by
    // insert and update.
    String updatesAttribute = stringTable[71];
    String temp = ((String)request.getAttribute
      (
        updatesAttribute
      ));
    if (temp == null || temp.equals(""))
    {
      temp = "";
    }
    try {
      // If the attribute is absent or not a decimal int, parseInt throws and the
      // NumberFormatException branch below returns false.
      int expectedUpdates = Integer.parseInt
        (
          temp
        );
      ConfigurationDao configurationDao =
        new ConfigurationDao();
      String connectionAttribute = stringTable[95];
      Connection databaseConnection =
        (Connection)request.getAttribute
        (
          connectionAttribute
        );
      if (databaseConnection == null)
      {
        logger.fatal(stringTable[54]);
        messages.add
          (
            stringTable[68],
            new ActionMessage
            (
              stringTable[12]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return false;
      }
      configurationDao.setConnection
        (
          databaseConnection
        );
      configurationDao.setExpectedUpdates
        (
          expectedUpdates
        );
      configurationDao
        .deleteConfig
          (
            rcd_int_value,
            deleted_rcd_level,
            deleted_rcd_min_value_str,
            deleted_rcd_int_value_str
          );
    } catch (DbException dbe)
    {
      logger.fatal
        (
          stringTable[36],
          dbe
        );
      messages.add
        (
          stringTable[1],
          new ActionMessage
          (
            stringTable[29]
          )
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return false;
    } catch (NumberFormatException nfe)
    {
      logger.fatal
        (
          stringTable[91],
          nfe
        );
      // The parse-failure message is filed under stringTable[38], not under the attribute the
      // count was read from, and uses the message stringTable[52].
      messages.add
        (
          stringTable[38],
          new ActionMessage
          (
            stringTable[52]
          )
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return false;
    }
    return true;
  }

  /**
   * Builds the query condition from the range triples and the level
   * and value filters; returns the default condition when no filter
   * is set.
   */
  public static String buildCondition
    (
      ServletRequest request,
      String location,
      String ranges,
      String rcd_offsets,
      String rcd_sequences,
      String rcd_level,
      String rcd_min_value_str,
      String rcd_max_value_str,
      String rcd_new_level,
      String rcd_new_min_value_str,
      String rcd_new_max_value_str,
      String rcd_start_level,
      String rcd_start_min_value_str,
      String rcd_start_max_value_str,
      String rcd_end_level,
      String rcd_end_min_value_str,
      String rcd_end_max_value_str
    )
  {
    // When every list and level is empty, the fixed condition stringTable[82] is returned
    // unchanged. Min and max values alone never produce a filter without their level.
    String result = stringTable[82];
    if (ranges.equals("") &&
        rcd_offsets.equals("") &&
        rcd_sequences.equals("") &&
        rcd_level.equals("") &&
        rcd_new_level.equals("") &&
        rcd_start_level.equals("") &&
        rcd_end_level.equals(""))
    {
      return result;
    }
    result = "";
    String range_condition = "";
    String prepared = "";
    // Range triples are built only when all three lists are non-empty. If any one is missing, no
    // range part is added.
    if (!ranges.equals("") &&
        !rcd_offsets.equals("") &&
        !rcd_sequences.equals(""))
    {
      String[] fromArray = ranges
        .split("");
      String[] toArray = rcd_offsets
        .split("");
      String[] offsetArray = rcd_sequences
        .split("");
      // The loop stops at the shortest list. Example: with three ranges, two offsets and three
      // sequences, only indexes 0 and 1 are considered.
      for (int i = 0;
      i < fromArray.length;
      ++i) {
        if (i >= toArray.length) break;
        if (i >= offsetArray.length) break;
        // An entry is skipped rather than rejected when its range or offset fails the
        // address-segment check or its sequence is not in 0..Long.MAX_VALUE. This keeps bad
        // request data out of the condition while still using the other triples.
        if (!AddressSegment.validate(fromArray[i]).equals("") ||
            !AddressSegment.validate(toArray[i]).equals("") ||
            !RangeValidator.validate(offsetArray[i], 0L, Long.MAX_VALUE).equals(""))
          continue;
        // The first triple is joined with the fragments stringTable[85], [93] and [78]; each later
        // one is prefixed by stringTable[9] and joined with [32] and [80].
        if (range_condition.equals(""))
          range_condition =
            stringTable[85] +
            fromArray[i] +
            stringTable[93] +
            toArray[i] +
            stringTable[78] +
            offsetArray[i];
        else
          range_condition =
            range_condition + stringTable[9] +
            fromArray[i] +
            stringTable[32] +
            toArray[i] +
            stringTable[80] +
            offsetArray[i] + "";
      }
      range_condition = "" + range_condition + "";
    }
    String comparison;
    String temp;
    // Each level filter is formatted from a template, the level, and its min and max values. For
    // this edit filter the min is wrapped in stringTable[75] and [69], while the other filters
    // wrap both values in stringTable[17] and [70].
    if (!rcd_level.equals(""))
    {
      comparison =
          RoutineFormatter.format
          (
              stringTable[51],
              rcd_level,
              stringTable[75] + rcd_min_value_str +
              stringTable[69],
              stringTable[17] + rcd_max_value_str +
              stringTable[70]
          );
      temp = "" + comparison + "";
      // The first filter present becomes the result. Later ones are appended with a joiner, which
      // is stringTable[98] after the edit filter and stringTable[10] for the others.
      if (result.equals(""))
        result = temp;
      else result = result + stringTable[98] +
        temp;
    }
    if (!rcd_new_level.equals(""))
    {
      comparison =
          RoutineFormatter.format
          (
              stringTable[106],
              rcd_new_level,
              stringTable[17] + rcd_new_min_value_str +
              stringTable[70],
              stringTable[17] + rcd_new_max_value_str +
              stringTable[70]
          );
      temp = "" + comparison + "";
      if (result.equals(""))
        result = temp;
      else result = result + stringTable[10] +
        temp;
    }
    if (!rcd_start_level.equals(""))
    {
      // With an empty location the start values are wrapped like the other filters. With a
      // location set they are inserted as raw numbers using the template stringTable[50].
      if (location.equals(""))
        comparison =
            RoutineFormatter.format
            (
                stringTable[27],
                rcd_start_level,
                stringTable[17] + rcd_start_min_value_str +
                stringTable[70],
                stringTable[17] + rcd_start_max_value_str +
                stringTable[70]
            );
      else
        comparison =
            RoutineFormatter.format
            (
                stringTable[50],
                rcd_start_level,
                rcd_start_min_value_str,
                rcd_start_max_value_str
            );
      temp = "" + comparison + "";
      if (result.equals(""))
        result = temp;
      else result = result + stringTable[10] +
        temp;
    }
    if (!rcd_end_level.equals(""))
    {
      comparison =
          RoutineFormatter.format
          (
              stringTable[4],
              rcd_end_level,
              stringTable[17] + rcd_end_min_value_str +
              stringTable[70],
              stringTable[17] + rcd_end_max_value_str +
              stringTable[70]
          );
      temp = "" + comparison + "";
      if (result.equals(""))
        result = temp;
      else result = result + stringTable[10] +
        temp;
    }
    // Three outcomes: filters only, range triples only, or the range part followed by
    // stringTable[46] and then the filters.
    if (range_condition.equals("")) return result;
    if (result.equals(""))
    {
      result = range_condition;
      return result;
    }
    result = range_condition +
      stringTable[46] + result + "";
    return result;
  }

  /**
   * @return config records found, or null on failure
   */
  public static ArrayList<ConfigRecord> listRecords
    (
      ServletRequest request,
      String location,
      String condition,
      String sort_by,
      String sort_order,
      String list_offset,
      String list_limit
    )
  {
    // Returns null on every failure, and validateRequest treats null as a failed request.
    ActionMessages messages = new ActionMessages();
    ArrayList<ConfigRecord>
          lookupRecords = null;
    try
    {
      ConfigurationDao configurationDao =
        new ConfigurationDao();
      String connectionAttribute = stringTable[95];
      Connection databaseConnection =
        (Connection)request.getAttribute
        (
          connectionAttribute
        );
      if (databaseConnection == null)
      {
        logger.fatal(stringTable[54]);
        messages.add
          (
            stringTable[68],
            new ActionMessage
            (
              stringTable[12]
            )
          );
        request.setAttribute
          (
            stringTable[25],
            messages
          );
        return null;
      }
      configurationDao.setConnection
        (
          databaseConnection
        );
      // Both paging strings are parsed here. Only DbException is caught, so a
      // NumberFormatException from either parse propagates to the caller.
      lookupRecords =
        configurationDao
        .listConfigs
          (
            location,
            condition,
            sort_by,
            sort_order,
            Long.parseLong
            (
              list_offset
            ),
            Long.parseLong
            (
              list_limit
            )
          );
    } catch (DbException dbe)
    {
      logger.fatal
        (
          stringTable[16],
          dbe
        );
      messages.add
        (
          stringTable[1],
          new ActionMessage
          (
            stringTable[29]
          )
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return null;
    }
    return lookupRecords;
  }

  /**
   * Counts the config records matching the given condition.
   *
   * @return count of records, or 0 on failure
   */
  public static long countRecords
    (
      ServletRequest request,
      String ranges
    )
  {
    ActionMessages messages = new ActionMessages();
    // Stays 0 whenever the lookup fails, so a failed count cannot be told apart from an empty
    // result by the return value alone.
    long lookupRecordCount = 0;
    try
    {
      ConfigurationDao configurationDao =
        new ConfigurationDao();
      // The connection is read from stringTable[18]. When it is missing, the messages are stored
      // under stringTable[103] rather than [25].
      String connectionAttribute = stringTable[18];
      Connection databaseConnection =
        (Connection)request.getAttribute
        (
          connectionAttribute
        );
      if (databaseConnection == null)
      {
        logger.fatal(stringTable[56]);
        messages.add
          (
            stringTable[34],
            new ActionMessage
            (
              stringTable[94]
            )
          );
        request.setAttribute
          (
            stringTable[103],
            messages
          );
        return 0;
      }
      configurationDao.setConnection
        (
          databaseConnection
        );
      // The parameter named ranges carries the full condition built by buildCondition, not a range
      // list.
      lookupRecordCount =
        configurationDao
          .countConfigs
          (
            ranges
          );
    } catch (DbException dbe)
    {
      logger.fatal
        (
          stringTable[109],
          dbe
        );
      messages.add
        (
          stringTable[111],
          new ActionMessage
          (
            stringTable[43]
          )
        );
      request.setAttribute
        (
          stringTable[25],
          messages
        );
      return 0;
    }
    return lookupRecordCount;
  }

// -------------------[ start decryption machinery ]--------------------

  private static char[] toXorChars(String string)
  {
    // A one-character string has its only character XORed with 24. Longer strings pass through
    // unchanged before decryptString works on them.
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ 24);
    return chars;
  }

  /**
   * Decodes the array in place: each character is XORed with offset and then with a scale that
   * cycles every seven positions. The result is interned, so equal table entries share one String
   * instance.
   */
  private static String decryptString
    (
      int offset,
      char[] charArray
    )
  {
    int i = 0;
    int scale;
    int length = charArray.length;
    while(true)
    {
      if (length <= i)
        return new String(charArray).intern();
      // Example of the cycle: position 8 gives 8 % 7 = 1, so that character is XORed with offset
      // and then with 78.
      int j = charArray[i] ^ offset;
      switch (i % 7)
      {
        case 0:
          scale = 44;
          break;
        case 1:
          scale = 78;
          break;
        case 2:
          scale = 17;
          break;
        case 3:
          scale = 38;
          break;
        case 4:
          scale = 45;
          break;
        case 5:
          scale = 18;
          break;
        case 6:
        default:
          scale = 24;
          break;
      }
      charArray[i] = (char) (j ^ scale);
      i++;
    }
  }

  /**
   * Decoded string table, 112 elements, filled from two encoded
   * batches of length-prefixed chunks.
   */
  private static final String[] stringTable;

  /**
   * Fills the 112-slot table once, when the class is loaded, before any handler can run. More
   * chunks than slots would throw ArrayIndexOutOfBoundsException during class loading.
   */
  static
  {
    String[] typedTable = new String[112];
    int typedTableSize = 0;
    String typedTableBatch = "";
    int typedTableBatchLength = "".length();
    // The first batch starts with a fixed chunk length of 19 and decodes with key 29.
    int k = 19;
    int j = -1;
    int key = 29;
    boolean secondBatch = false;
    while(true)
    {
      // Moves j past the length character that precedes each chunk; for the first chunk it moves
      // from -1 to 0.
      j++;
      String s = typedTableBatch.substring
          (j,
           j + k
          );
      typedTable[typedTableSize++] = decryptString
          (
            key,
            toXorChars(s)
          );
      // After a chunk, j points to the next length character. While it is still inside the batch,
      // that character's code becomes the next chunk length.
      if ((j = j + k) < typedTableBatchLength)
      {
        // each following chunk is preceded by its length
        k = typedTableBatch.charAt(j);
        continue;
      }
      // The end of the second batch ends the loop. The end of the first batch switches to the
      // second one.
      if (secondBatch)
      {
        break;
      }
      typedTableBatch = "";
      typedTableBatchLength = "".length();
      // The second batch starts with a chunk length of 13 and decodes with key 125.
      k = 13;
      j = -1;
      key = 125;
      secondBatch = true;
    }
    // The table is published only after both batches are decoded, and the logger is created after
    // it.
    stringTable = typedTable;
    logger = LogManager
      .getLogger
        (
          ConfigurationHandler
           .class
            .getName()
        );
  }
}
