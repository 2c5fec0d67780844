/*
 * Handles one submitted search-and-edit form in a servlet request. It reads many request
 * parameters, checks their numeric ranges and special characters, and may run a single add,
 * update, delete or device-notify action chosen by a type parameter. It then builds a filter
 * clause, fetches one page of records plus the total match count, and copies every input back into
 * request attributes for redisplay. Each database helper takes the connection from a request
 * attribute, hands it to a new RecordDao2, and on failure logs and stores an ActionMessages before
 * returning null, -1 or false. The string table built once in the static initializer supplies
 * parameter names, attribute keys and message keys by position.
 */
package com.quadetro.digitoll.records;

import java.io.PrintWriter;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.model.AccessChecker;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

public class FormSubmitter
{
    /**
     * Assigned at the end of the static initializer, after the string table, so it is never used
     * before that block finishes.
     */
    private static Logger logger;
    /**
     * Filled once by the static initializer and only read afterwards; every lookup below depends
     * on a string keeping its fixed index.
     */
    private static final String[] strings;
    static {
        // decode the string table: two blobs of length-prefixed chunks
        String[] decoded = new String[159];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The length of the first chunk is a fixed literal; each later chunk's length is the code
        // of the single character that follows the previous chunk.
        int chunkLength = 25;
        // Starting at -1 makes the pos++ at the top of the loop land on 0 for the first chunk; on
        // later passes the same increment steps over the length character.
        int pos = -1;
        do {
            pos++;
            // Each chunk passes through prepareChars and then decodeString with key 116; count
            // advances across both loops, so one shared index fills the table.
            decoded[count++] = decodeString(116, prepareChars(blob.substring(pos, pos + chunkLength)));
            // After this step pos points at the length character of the next chunk, or at or past
            // the end of the blob, which ends the loop.
            pos += chunkLength;
            if (pos < blobLength) {
                // charAt returns a char whose numeric value becomes the next chunk length, so a
                // chunk can be at most 65535 characters long.
                chunkLength = blob.charAt(pos);
            }
        } while (pos < blobLength);

        // The second blob continues at the current count, so its strings take the slots after the
        // first blob's, and it is decoded with key 104 instead of 116.
        blob = "";
        blobLength = blob.length();
        chunkLength = 54;
        pos = -1;
        do {
            pos++;
            decoded[count++] = decodeString(104, prepareChars(blob.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
            }
        } while (pos < blobLength);

        strings = decoded;
        // The logger is named after this class, and every helper below logs its failures through
        // it at fatal level.
        logger = LogManager.getLogger(FormSubmitter.class.getName());
    }

    /**
     * Returns true only when the record page and the total count were both loaded and stored. It
     * returns false at the first failed check or helper call, and in every such case an
     * ActionMessages sits under the strings[96] attribute, put there either here or by the helper.
     * The device-notify branch returns that helper's result directly and skips both the search and
     * the echoing of attributes.
     */
    public static boolean processSubmission(ServletRequest request)
    {
        ActionMessages errors = new ActionMessages();
        // Only whether this array is null matters in this class; that choice switches branches in
        // the sort-field build-up here and in several helpers.
        DbException[] exc = RecordDao.getEntries();
        Date currentDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat(strings[85]);
        // Only the first ten characters of the formatted current date are kept; they become the
        // default for the three facility fields whenever the mask parameter does not supply four
        // parts.
        String sysDate = df.format(currentDate).substring(0, 10);

        String tagType = "";
        String tagSubType = "";
        String tagPart1 = "";
        String tagPart2 = "";
        String facility = "";
        String userCreateId = "";
        String facilityId = sysDate;
        String facilityEndId = sysDate;
        String facilityEndIdExt = sysDate;
        String userName = "";
        String userFlags = "";
        String userType = "";
        String userPassword = "";
        String userLabel = "";
        
        // The tag parameter is split into at most four parts, and its four fields are set only
        // when exactly four parts come back; otherwise all four stay empty.
        String strTemp = request.getParameter(strings[108]);
        if (strTemp != null && !strTemp.equals("")) {
            String[] parts = strTemp.split("", 4);
            if (parts.length >= 4) {
                tagType = parts[0].trim();
                tagSubType = parts[1].trim();
                tagPart1 = parts[2].trim();
                tagPart2 = parts[3].trim();
            }
        }

        // This pattern repeats for each plain text parameter: a missing parameter becomes an empty
        // string, so later equals checks never meet null.
        strTemp = request.getParameter(strings[118]);
        if (strTemp == null)
            strTemp = "";
        facility = strTemp;

        strTemp = request.getParameter(strings[90]);
        if (strTemp == null)
            strTemp = "";
        userName = strTemp;

        strTemp = request.getParameter(strings[14]);
        if (strTemp == null)
            strTemp = "";
        userFlags = strTemp;

        strTemp = request.getParameter(strings[129]);
        if (strTemp == null)
            strTemp = "";
        userType = strTemp;

        strTemp = request.getParameter(strings[53]);
        if (strTemp == null)
            strTemp = "";
        userPassword = strTemp;

        strTemp = request.getParameter(strings[110]);
        if (strTemp == null)
            strTemp = "";
        userLabel = strTemp;

        strTemp = request.getParameter(strings[34]);
        if (strTemp == null)
            strTemp = "";
        // The mask parameter fills userCreateId and the three facility fields in the same
        // four-part way; a shorter split leaves the date defaults set above.
        String userFlagMask = strTemp;
        if (!userFlagMask.equals("")) {
            String[] parts = userFlagMask.split("", 4);
            if (parts.length >= 4) {
                userCreateId = parts[0].trim();
                facilityId = parts[1].trim();
                facilityEndId = parts[2].trim();
                facilityEndIdExt = parts[3].trim();
            }
        }

        strTemp = request.getParameter(strings[41]);
        if (strTemp == null)
            strTemp = "";
        String userTypeMask = strTemp;

        strTemp = request.getParameter(strings[137]);
        // Treating null and empty alike gives the same result as a plain null check; here it is
        // applied to the numeric fields that are range-checked later.
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String authEvent = strTemp;
        authEvent = authEvent.replace("", "");

        strTemp = request.getParameter(strings[156]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String authId = strTemp;
        authId = authId.replace("", "");

        strTemp = request.getParameter(strings[35]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String authType = strTemp;
        authType = authType.replace("", "");

        strTemp = request.getParameter(strings[32]);
        if (strTemp == null)
            strTemp = "";
        String userFlagValue = strTemp;

        strTemp = request.getParameter(strings[109]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String authTime = strTemp;
        authTime = authTime.replace("", "");

        strTemp = request.getParameter(strings[60]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String authEndTime = strTemp;
        authEndTime = authEndTime.replace("", "");

        strTemp = request.getParameter(strings[145]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String createDate = strTemp;
        createDate = createDate.replace("", "");

        strTemp = request.getParameter(strings[7]);
        if (strTemp == null)
            strTemp = "";
        String facilityDesc = strTemp;

        strTemp = request.getParameter(strings[15]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String updateDate = strTemp;
        updateDate = updateDate.replace("", "");

        strTemp = request.getParameter(strings[62]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String expireDate = strTemp;
        expireDate = expireDate.replace("", "");

        strTemp = request.getParameter(strings[131]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String priority = strTemp;
        priority = priority.replace("", "");

        strTemp = request.getParameter(strings[150]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String strSearchPage = strTemp;

        // The page size, sort direction, page and type parameters fall back to fixed table strings
        // rather than to empty strings when they are absent.
        strTemp = request.getParameter(strings[52]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = strings[5];
        }
        String strMaxPage = strTemp;

        strTemp = request.getParameter(strings[20]);
        if (strTemp == null) {
            strTemp = "";
        }
        String strSortField = strTemp;

        strTemp = request.getParameter(strings[104]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = strings[138];
        }
        String strSortUpDown = strTemp;

        strTemp = request.getParameter(strings[39]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = strings[135];
        }
        String strPage = strTemp;

        strTemp = request.getParameter(strings[45]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = strings[49];
        }
        String strType = strTemp;

        // The type is stored before any validation, so the view has it even when the method
        // returns early with an error.
        request.setAttribute(strings[136], strType);

        strTemp = request.getParameter(strings[63]);
        if (strTemp == null)
            strTemp = "";
        String strAction = strTemp;

        strTemp = request.getParameter(strings[105]);
        if (strTemp == null || strTemp.equals("")) {
            strTemp = "";
        }
        String strTypeValue = strTemp;

        // Stays 0 when the parameter is missing or not a byte; Byte.parseByte rejects values
        // outside -128..127, so "300" also leaves type at 0.
        byte type = 0;

        try {
            type = (byte)Byte.parseByte(strTypeValue);
        } catch (Exception ex) {
        }

        // Stored as text, built by concatenating the byte with an empty string.
        request.setAttribute(strings[30], type + "");

        // Validation and the write actions run only for this one action value; any other action,
        // including none, goes straight to the special-character check and the search.
        if (strAction.equals(strings[9])) {
            // The range checkers report success with an empty string, so any non-empty result is
            // an error; each check stores a single message and returns, so the user sees only the
            // first problem.
            if (!RangeValidator.checkIntRange(strSearchPage, 0, 2147483647)
                .equals("")) {
                errors.add(strings[40], new ActionMessage(strings[76]));
                request.setAttribute(strings[96], errors);
                return false;
            }
            if (!RangeValidator.checkIntRange(strMaxPage, 0, 9999)
                .equals("")) {
                errors.add(strings[19], new ActionMessage(strings[80]));
                request.setAttribute(strings[96], errors);
                return false;
            }
            // Only three of the four tag parts are range-checked here; tagType is passed on
            // unchecked.
            if (!RangeValidator.checkIntRange(tagSubType, 0, 2147483647)
                .equals("") ||
                !RangeValidator.checkIntRange(tagPart1, 0, 2147483647)
                .equals("") ||
                !RangeValidator.checkIntRange(tagPart2, 0, 2147483647)
                .equals("")) {
                errors.add(strings[108], new ActionMessage(strings[142]));
                request.setAttribute(strings[96], errors);
                return false;
            }

            // The special-character checks on userFlags and userLabel, and the demand that
            // userFlags is not empty, apply only to these two type values.
            if ((strType.equals(strings[79])) || (strType.equals(strings[59])))
            {
                if (userFlags.equals("")) {
                    errors.add(strings[31], new ActionMessage(strings[99]));
                    request.setAttribute(strings[96], errors);
                    return false;
                }

                if (InputValidator.containsSpecialChar(userFlags)) {
                    errors.add(strings[31], new ActionMessage(strings[0]));
                    request.setAttribute(strings[96], errors);
                    return false;
                }
                if (InputValidator.containsSpecialChar(userLabel)) {
                    errors.add(strings[31], new ActionMessage(strings[139]));
                    request.setAttribute(strings[96], errors);
                    return false;
                }
            }

            // These three fields are parsed as int ranges, while the six checked below are parsed
            // as long ranges up to Long.MAX_VALUE.
            if (!RangeValidator.checkIntRange(authEvent, 0, 2147483647)
                .equals("") ||
                !RangeValidator.checkIntRange(authId, 0, 2147483647)
                .equals("") ||
                !RangeValidator.checkIntRange(authType, 0, 2147483647)
                .equals("")) {
                errors.add(strings[81], new ActionMessage(strings[95]));
                request.setAttribute(strings[96], errors);
                return false;
            }

            if (!RangeValidator.checkLongRange(authTime, 0L, 9223372036854775807L)
               .equals("") ||
                !RangeValidator.checkLongRange(authEndTime, 0L, 9223372036854775807L)
               .equals("") ||
                !RangeValidator.checkLongRange(createDate, 0L, 9223372036854775807L)
               .equals("")) {
                errors.add(strings[24], new ActionMessage(strings[65]));
                request.setAttribute(strings[96], errors);
                return false;
            }

            if (!RangeValidator.checkLongRange(updateDate, 0L, 9223372036854775807L)
               .equals("") ||
                !RangeValidator.checkLongRange(expireDate, 0L, 9223372036854775807L)
               .equals("") ||
                !RangeValidator.checkLongRange(priority, 0L, 9223372036854775807L)
               .equals("")) {
                errors.add(strings[11], new ActionMessage(strings[98]));
                request.setAttribute(strings[96], errors);
                return false;
            }

            // The add branch calls updateRecord first and only then looks the record id up by
            // userFlags through insertRecord; a failure in either step ends the request with
            // false.
            if (strType.equals(strings[100]))
            {
                if (!updateRecord(request, type, tagPart2, userFlags, userLabel, null)) {
                    return false;
                }
                int mode = insertRecord(request, type, userFlags);
                if (mode <= 0)
                    return false;
                // With no sort field yet, the looked-up id starts the list; when the entries array
                // is null the id is added a second time. The list later reaches buildQueryClause
                // as its id list, which keeps only the numeric tokens.
                if (strSortField.equals("")) {
                    strSortField = "" + mode;
                    if (exc == null)
                        strSortField = strSortField + "" + mode;
                } else {
                    strSortField = strSortField + "" + mode;
                }
                
                // These are cleared so that neither the following search nor the echoed form
                // carries the values just submitted.
                tagPart2 = "";
                userFlags = "";
            }
            else if (strType.equals(strings[114]))
            {
                if (!updateRecordWithType(request, type, tagPart2, userFlags, userLabel, null)) {
                    return false;
                }
            }
            else if (strType.equals(strings[106]))
            {
                // Ids of 10 or below are refused before any delete is tried; for example tagPart2
                // "7" gives the strings[36] message, while "11" goes on to saveEntries.
                if (Integer.parseInt(tagPart2) <= 10) {
                    errors.add(strings[71], new ActionMessage(strings[36]));
                    request.setAttribute(strings[96], errors);
                    return false;
                }
                if (!saveEntries(request, type, tagPart2)) {
                    return false;
                }
                
                // As in the add branch, the submitted id and flags are cleared before the search
                // runs.
                tagPart2 = "";
                userFlags = "";
            }
            else if (strType.equals(strings[38]))
            {
                // The notify branch returns at once, so no list, count or echoed attributes are
                // set for this request.
                int entryId = Integer.parseInt(tagPart2);
                return notifyDevice(request, type, entryId, userFlags);
            }
        }

        // the searched texts may hold no quotes
        if ((!facility.equals("") && (InputValidator.containsSpecialChar(userName) || InputValidator.containsSpecialChar(userFlags)))
            || (!userType.equals("") && (InputValidator.containsSpecialChar(userPassword) || InputValidator.containsSpecialChar(userLabel)))
            || (!userCreateId.equals("") && (InputValidator.containsSpecialChar(facilityId) || InputValidator.containsSpecialChar(facilityEndId)))) {
            errors.add(strings[31], new ActionMessage(strings[0]));
            request.setAttribute(strings[96], errors);
            return false;
        }

        // Positions are what count here, not parameter names: the sort field goes in as the id
        // list, followed by seven triples in the order tag type, facility, user type, user create
        // id, type mask, flag value and description, each with its two companion values.
        String resultSet = buildQueryClause(strSortField, tagType, tagSubType, tagPart1, facility, 
            userName, userFlags, userType, userPassword, userLabel, userCreateId, facilityId, facilityEndId, userTypeMask, authEvent, authId, 
            userFlagValue, authTime, authEndTime, facilityDesc, updateDate, expireDate);

        // The built clause goes in the third position; fetchRecords parses the search page and max
        // page as ints and returns null on failure, with its message already stored.
        ArrayList<ScheduleRecord> recordList = fetchRecords(request, type, resultSet, strSortUpDown, strPage, strSearchPage, strMaxPage);
        if (recordList == null) {
            return false;
        }
        request.setAttribute(strings[119], recordList);
        // The count uses the same clause as the page fetch, so the total and the listed page
        // describe the same filter; -1 means the helper has already stored an error.
        int totalCount = countMatches(request, type, resultSet);
        if (totalCount < 0) {
            return false;
        }
        request.setAttribute(strings[91], totalCount + "");

        // Every parsed input is written back, including the cleared tagPart2 and userFlags after
        // an add or delete, so the form redisplays with what will be searched next.
        request.setAttribute(strings[132], tagType);
        request.setAttribute(strings[107], tagSubType);
        request.setAttribute(strings[75], tagPart1);
        request.setAttribute(strings[42], tagPart2);
        request.setAttribute(strings[18], facility);
        request.setAttribute(strings[10], userName);
        request.setAttribute(strings[21], userFlags);
        request.setAttribute(strings[48], userType);
        request.setAttribute(strings[102], userPassword);
        request.setAttribute(strings[16], userLabel);
        request.setAttribute(strings[127], userCreateId);
        request.setAttribute(strings[87], facilityId);
        request.setAttribute(strings[92], facilityEndId);
        request.setAttribute(strings[46], facilityEndIdExt);
        request.setAttribute(strings[111], userTypeMask);
        request.setAttribute(strings[146], authEvent);
        request.setAttribute(strings[25], authId);
        request.setAttribute(strings[54], authType);
        request.setAttribute(strings[6], userFlagValue);
        request.setAttribute(strings[97], authTime);
        request.setAttribute(strings[28], authEndTime);
        request.setAttribute(strings[154], createDate);
        request.setAttribute(strings[37], facilityDesc);
        request.setAttribute(strings[17], updateDate);
        request.setAttribute(strings[1], expireDate);
        request.setAttribute(strings[83], priority);
        request.setAttribute(strings[40], strSearchPage);
        request.setAttribute(strings[153], strMaxPage);
        request.setAttribute(strings[57], strSortField);
        request.setAttribute(strings[73], strSortUpDown);
        request.setAttribute(strings[143], strPage);
        request.setAttribute(strings[112], strAction);
        return true;
    }

    /**
     * Returns null when the connection attribute is missing or the lookup throws DbException, with
     * a message stored under strings[96]; otherwise it returns whatever findById gives for the
     * table type and id.
     */
    public static DocumentRecord loadRecord(ServletRequest request, byte tableType, int id)
    {
        ActionMessages errors = new ActionMessages();
        DocumentRecord record = null;
        try {
            RecordDao2 dao = new RecordDao2();
            // The connection comes from the request and no method in this class opens or closes
            // it, so whoever set the attribute owns its lifetime.
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                errors.add(strings[94], new ActionMessage(strings[56]));
                request.setAttribute(strings[96], errors);
                return null;
            }

            dao.setConnection(conn);
            record = dao.findById(tableType, id);
        } catch (DbException e) {
            logger.fatal(strings[61], e);
            errors.add(strings[71], new ActionMessage(strings[151]));
            request.setAttribute(strings[96], errors);
        }
        return record;
    }

    /**
     * The id comes from findIdByKey; this method writes nothing itself. Any failure returns -1: a
     * missing connection, a DbException, or an id of zero or less, which is reported under the tag
     * field's key strings[108].
     */
    public static int insertRecord(ServletRequest request, int type, String key)
    {
        ActionMessages errors = new ActionMessages();
        int id = 0;
        try {
            RecordDao2 dao = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                errors.add(strings[94], new ActionMessage(strings[56]));
                request.setAttribute(strings[96], errors);
                return -1;
            }

            dao.setConnection(conn);
            id = dao.findIdByKey(type, key);
        } catch (DbException e) {
            logger.fatal(strings[51], e);
            errors.add(strings[71], new ActionMessage(strings[151]));
            request.setAttribute(strings[96], errors);
            return -1;
        }
        if (id <= 0) {
            errors.add(strings[108], new ActionMessage(strings[113]));
            request.setAttribute(strings[96], errors);
            return -1;
        }
        return id;
    }

    /**
     * Unlike the other helpers, this one reads the connection from strings[67] and stores the
     * missing-connection message under strings[147], while the DbException and zero-capacity cases
     * use strings[96]. Any capacity of zero or less is treated as an error and returns -1.
     */
    public static int countRecords(ServletRequest request, int tableType)
    {
        ActionMessages errors = new ActionMessages();
        int records = 0;
        try {
            RecordDao2 dao = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[67]);
            if (conn == null)
            {
                logger.fatal(strings[74]);
                errors.add(strings[43], new ActionMessage(strings[77]));
                request.setAttribute(strings[147], errors);
                return -1;
            }

            dao.setConnection(conn);
            records = dao.getCapacity(tableType);
        } catch (DbException e) {
            logger.fatal(strings[141], e);
            errors.add(strings[12], new ActionMessage(strings[4]));
            request.setAttribute(strings[96], errors);
            return -1;
        }
        if (records <= 0) {
            errors.add(strings[13], new ActionMessage(strings[89]));
            request.setAttribute(strings[96], errors);
            return -1;
        }
        return records;
    }

    /**
     * The tag id comes from request attribute strings[122], and a missing attribute becomes "" so
     * it fails to parse. Both numbers are parsed before the connection is touched, so bad input
     * never reaches the database. Errors go to request messages when out is null; otherwise they
     * are written to out, or reported through AccessChecker with code 2007 for a bad number and
     * 2003 for a database error.
     */
    public static boolean updateRecord(ServletRequest request, int tableType, String idText, String name, String communicationType, PrintWriter out)
    {
        DbException[] exc = RecordDao.getEntries();
        ActionMessages messages = new ActionMessages();
        String tagId = (String)request.getAttribute(strings[122]);
        if (tagId == null)
            tagId = "";
        try
        {
            int recordType = Integer.parseInt(tagId);
            int recordId = Integer.parseInt(idText);
            RecordDao2 dao = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                // After storing the messages it returns at once only when the entries array is
                // non-null; in the other cases it goes on to write the four lines to out.
                if (out == null)
                {
                    messages.add(strings[94], new ActionMessage(strings[56]));
                    request.setAttribute(strings[96], messages);
                    if (exc != null)
                    {
                        return false;
                    }
                }

                out.println(strings[133]);
                out.println(strings[58]);
                out.println(strings[158]);
                out.println(strings[93]);
                return false;
            }

            dao.setConnection(conn);
            // The parsed tag id sets the cascade mode before the insert, so the mode applies to
            // this write.
            dao.setCascadeMode(recordType);
            dao.insertRecord(tableType, recordId, name, communicationType);
        }
        catch (NumberFormatException ex) {
            logger.fatal(strings[117], ex);
            if (out == null)
            {
                messages.add(strings[71], new ActionMessage(strings[142]));
                request.setAttribute(strings[96], messages);
                if (exc != null)
                {
                    return false;
                }
            }

            AccessChecker.reportError(request, out, 2007);
            return false;
        } catch (DbException e) {
            logger.fatal(strings[88], e);
            if (out == null)
            {
                messages.add(strings[71], new ActionMessage(strings[151]));
                request.setAttribute(strings[96], messages);
                if (exc != null)
                {
                    return false;
                }
            }

            AccessChecker.reportError(request, out, 2003);
            return false;
        }
        return true;
    }

    /**
     * This follows the same flow as updateRecord but calls dao.updateRecord. A bad number always
     * ends in request messages whatever out is, and a database error whose lower-cased message
     * contains strings[116] or strings[120] is reported with its own message and code 2005 instead
     * of 2003.
     */
    public static boolean updateRecordWithType(ServletRequest request, byte tableType, String idText, String name, String communicationType, PrintWriter out)
    {
        DbException[] exc = RecordDao.getEntries();
        ActionMessages messages = new ActionMessages();
        String tagId = (String)request.getAttribute(strings[122]);
        if (tagId == null)
            tagId = "";
        try
        {
            int recordType = Integer.parseInt(tagId);
            int recordId = Integer.parseInt(idText);
            RecordDao2 dao = null;
            dao = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                if (out == null)
                {
                    messages.add(strings[94], new ActionMessage(strings[56]));
                    request.setAttribute(strings[96], messages);
                    if (exc != null)
                    {
                        return false;
                    }
                }

                out.println(strings[125]);
                out.println(strings[72]);
                out.println(strings[68]);
                out.println(strings[82]);
                return false;
            }

            dao.setConnection(conn);
            dao.setCascadeMode(recordType);
            dao.updateRecord(tableType, recordId, name, communicationType);
        }
        catch (NumberFormatException ex) {
            logger.fatal(strings[66], ex);
            messages.add(strings[71], new ActionMessage(strings[142]));
            request.setAttribute(strings[96], messages);
            return false;
        } catch (DbException e) {
            logger.fatal(strings[148], e);
            // Both substrings are searched in the lower-cased message, so the match ignores case;
            // for example a message containing the first substring in capitals still takes the
            // 2005 branch.
            if ((e.getMessage().toLowerCase().indexOf(strings[116]) >= 0) ||
                 (e.getMessage().toLowerCase().indexOf(strings[120]) >= 0))
            {
                if (out == null)
                {
                    messages.add(strings[71], new ActionMessage(strings[22]));
                    request.setAttribute(strings[96], messages);
                    if (exc != null)
                    {
                        return false;
                    }
                }

                AccessChecker.reportError(request, out, 2005);
                // When the entries array is null, control falls through to the general
                // database-error handling below, which reports code 2003 as well.
                if (exc != null) {
                    return false;
                }
            }
            if (out == null)
            {
                messages.add(strings[71], new ActionMessage(strings[151]));
                request.setAttribute(strings[96], messages);
                if (exc != null)
                {
                    return false;
                }
            }
            AccessChecker.reportError(request, out, 2003);
            return false;
        }
        return true;
    }

    /**
     * Each listed entry is processed through AdminChecker by its record id, stopping with false at
     * the first failure. The tag id is then read from strings[69], a different attribute from the
     * one the update helpers read, and the record is deleted. Unlike updateRecord, idText is
     * trimmed before parsing, so " 42 " is accepted.
     */
    public static boolean saveEntries(ServletRequest request, byte tableType, String idText)
    {
        DbException[] exc = RecordDao.getEntries();
        ActionMessages messages = new ActionMessages();
        // Returns false without a message of its own when the listing yields null, so any message
        // must already have been stored by AdminChecker.
        ArrayList entries = AdminChecker.listEntries(request, tableType, strings[140] + idText, strings[64], strings[115]);

        if (entries == null) {
            return false;
        }

        // without error flags the scan stops and the request itself is taken as the tag value
        Object tagValue = null;
        for (int i = 0; i < entries.size(); i++)
        {
            ExtendedRecord entry = (ExtendedRecord)entries.get(i);
            if (exc == null) {
                tagValue = request;
                break;
            }
            if (!AdminChecker.processEntry(request, tableType, entry.getRecordId() + "")) {
                return false;
            }
        }
        // After a normal scan tagValue is still null, so the tag id comes from the request
        // attribute.
        if (tagValue == null)
            tagValue = request.getAttribute(strings[69]);
        String tagId = (String)tagValue;
        if (tagId == null)
            tagId = "";
        try
        {
            int recordType = Integer.parseInt(tagId);
            int recordId = Integer.parseInt(idText.trim());
            RecordDao2 dao = null;
            dao = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                messages.add(strings[94], new ActionMessage(strings[56]));
                request.setAttribute(strings[96], messages);
                return false;
            }

            dao.setConnection(conn);
            dao.setCascadeMode(recordType);
            dao.deleteRecord(tableType, recordId);
        } catch (DbException e) {
            logger.fatal(strings[44], e);
            messages.add(strings[71], new ActionMessage(strings[151]));
            request.setAttribute(strings[96], messages);
            return false;
        } catch (NumberFormatException e) {
            logger.fatal(strings[128], e);
            messages.add(strings[71], new ActionMessage(strings[29]));
            request.setAttribute(strings[96], messages);
            return false;
        }
        return true;
    }

    /**
     * Returns the fixed string strings[27] when the id list and all seven fields are empty.
     * Otherwise it joins an id segment with up to seven field segments, each made by
     * RoutineFormatter.buildClause from a column key and the field's two values. Only each field's
     * own emptiness decides whether its triple is used; the companion values are passed along even
     * when empty.
     */
    public static String buildQueryClause(String idList, String field1, String first1, String second1, String field2, String first2, String second2, String field3, String first3, String second3, String field4, String first4, String second4, String field5, String first5, String second5, String field6, String first6, String second6, String field7, String first7, String second7)
    {
        String clause = strings[27];
        DbException[] exc = RecordDao.getEntries();

        if (idList.equals("") && field1.equals("") && 
          field2.equals("") && field3.equals("") && 
          field4.equals("") && field5.equals("") && 
          field6.equals("") && field7.equals("")) {
            return clause;
        }
        clause = "";
        String seg1 = "";
        String seg2 = "";
        boolean isEmpty;

        // The label lets the loop leave both the loop and the following field1 test in one jump,
        // so isEmpty then reflects seg1 rather than field1.
        scan:
        {
            if (!idList.equals(""))
            {
                String[] tokens = idList.split("");
                for (int i = 0; i < tokens.length; i++)
                {
                    isEmpty = seg1.equals("");
                    if (exc == null) {
                        // This exit happens on the first token, while seg1 is still empty, so
                        // isEmpty is true and the field1 segment is skipped whenever the entries
                        // array is null and the id list is non-empty.
                        break scan;
                    }
                    // Tokens that do not parse as an int are dropped silently, so an id list
                    // mixing "12", "x" and "15" yields a segment built only from 12 and 15.
                    if (!isIdToken(tokens[i])) {
                        continue;
                    }
                    String token = tokens[i].trim();
                    // The first kept id is prefixed with strings[86]; each later one is joined
                    // with strings[23].
                    seg1 = isEmpty ? strings[86] + token : seg1 + strings[23] + token;
                }

                seg1 = "" + seg1 + "";
            }
            isEmpty = field1.equals("");
        }
        if (!isEmpty) {
            seg2 = RoutineFormatter.buildClause(strings[2], field1, first1, second1);
            seg2 = "" + seg2 + "";

            // Because clause was reset to empty just above, the first branch never applies for
            // field1; when the entries array is null the segment is doubled around the separator.
            if (!clause.equals(""))
                clause = clause + strings[144] + seg2;
            else if (exc != null)
                clause = seg2;
            else
                clause = seg2 + strings[144] + seg2;
        }

        // The later fields use the separator strings[134] instead of strings[144]. For example,
        // with only field2 and field4 set and the entries array non-null, the result is field2's
        // segment, then strings[134], then field4's segment.
        if (!field2.equals("")) {
            seg2 = RoutineFormatter.buildClause(strings[70], field2, first2, second2);
            seg2 = "" + seg2 + "";

            if (!clause.equals(""))
                clause = clause + strings[134] + seg2;
            else if (exc != null)
                clause = seg2;
            else
                clause = seg2 + strings[134] + seg2;
        }

        if (!field3.equals("")) {
            seg2 = RoutineFormatter.buildClause(strings[130], field3, first3, second3);
            seg2 = "" + seg2 + "";

            if (!clause.equals(""))
                clause = clause + strings[134] + seg2;
            else if (exc != null)
                clause = seg2;
            else
                clause = seg2 + strings[134] + seg2;
        }

        if (!field4.equals("")) {
            seg2 = RoutineFormatter.buildClause(strings[124], field4, first4, second4);
            seg2 = "" + seg2 + "";

            if (!clause.equals(""))
                clause = clause + strings[134] + seg2;
            else if (exc != null)
                clause = seg2;
            else
                clause = seg2 + strings[134] + seg2;
        }

        if (!field5.equals("")) {
            seg2 = RoutineFormatter.buildClause(strings[101], field5, first5, second5);
            seg2 = "" + seg2 + "";

            if (!clause.equals(""))
                clause = clause + strings[134] + seg2;
            else if (exc != null)
                clause = seg2;
            else
                clause = seg2 + strings[134] + seg2;
        }

        if (!field6.equals("")) {
            seg2 = RoutineFormatter.buildClause(strings[155], field6, first6, second6);
            seg2 = "" + seg2 + "";

            if (!clause.equals(""))
                clause = clause + strings[134] + seg2;
            else if (exc != null)
                clause = seg2;
            else
                clause = seg2 + strings[134] + seg2;
        }

        if (!field7.equals("")) {
            seg2 = RoutineFormatter.buildClause(strings[55], field7, first7, second7);
            seg2 = "" + seg2 + "";

            if (!clause.equals(""))
                clause = clause + strings[134] + seg2;
            else if (exc != null)
                clause = seg2;
            else
                clause = seg2 + strings[134] + seg2;
        }

        // Without an id segment the field clause is returned as it stands, which is empty when no
        // field was set.
        if (seg1.equals("")) {
            return clause;
        }
        if (clause.equals("")) {
            clause = seg1;
            if (exc != null) {
                return clause;
            }
        }
        // The id segment comes first, joined to the field clause by strings[33]; when the entries
        // array is null and no field was set, the id segment is joined to itself.
        clause = seg1 + strings[33] + clause + "";
        return clause;
    }

    /**
     * The offset and page size are parsed as ints inside the try, but only DbException is caught,
     * so a non-numeric value throws NumberFormatException out of this method. Returns null with a
     * stored message when the connection is missing or the search fails.
     */
    public static ArrayList<ScheduleRecord> fetchRecords(ServletRequest request, int tableType, String orderBy, String direction, String range, String offset, String pageSize)
    {
        ActionMessages messages = new ActionMessages();
        ArrayList res = null;

        try {
            RecordDao2 dao = null;
            dao = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                messages.add(strings[94], new ActionMessage(strings[56]));
                request.setAttribute(strings[96], messages);
                return null;
            }

            dao.setConnection(conn);
            res = dao.searchEntries(tableType, orderBy, direction, range, Integer.parseInt(offset), Integer.parseInt(pageSize));
        } catch (DbException e) {
            logger.fatal(strings[157], e);
            messages.add(strings[71], new ActionMessage(strings[151]));
            request.setAttribute(strings[96], messages);
            return null;
        }
        return res;
    }

    /**
     * An empty Hashtable is passed to listAndCache and then stored under strings[26] followed by
     * the table type, so each table type gets its own attribute; for table type 3 the key ends in
     * "3". The table is stored only when the call succeeds.
     */
    public static ArrayList<DocumentRecord> fetchRecordsFiltered(ServletRequest request, byte tableType, String orderBy, String direction, String range)
    {
        ActionMessages messages = new ActionMessages();
        ArrayList res = null;
        Hashtable cache = new Hashtable();

        try {
            RecordDao2 records = null;
            records = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                messages.add(strings[94], new ActionMessage(strings[56]));
                request.setAttribute(strings[96], messages);
                return null;
            }

            records.setConnection(conn);
            res = records.listAndCache(tableType, orderBy, direction, range, cache);
        } catch (DbException e) {
            logger.fatal(strings[50], e);
            messages.add(strings[71], new ActionMessage(strings[151]));
            request.setAttribute(strings[96], messages);
            return null;
        }
        request.setAttribute(strings[26] + tableType, cache);
        return res;
    }

    /**
     * Returns every record of one table type from listAll, or null with a stored message when the
     * connection is missing or the query fails.
     */
    public static ArrayList<DocumentRecord> fetchRecordsByType(ServletRequest request, byte tableType)
    {
        ActionMessages messages = new ActionMessages();
        ArrayList res = null;

        try {
            RecordDao2 records = null;
            records = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                messages.add(strings[94], new ActionMessage(strings[56]));
                request.setAttribute(strings[96], messages);
                return null;
            }

            records.setConnection(conn);
            res = records.listAll(tableType);
        } catch (DbException e) {
            logger.fatal(strings[78], e);
            messages.add(strings[71], new ActionMessage(strings[151]));
            request.setAttribute(strings[96], messages);
            return null;
        }
        return res;
    }

    /**
     * Returns -1 on a missing connection or a DbException, with a message stored; otherwise it
     * returns the count getCountByName gives for the pattern, which processSubmission passes in as
     * the built clause.
     */
    public static int countMatches(ServletRequest request, int type, String pattern)
    {
        ActionMessages errors = new ActionMessages();
        int count = 0;

        try {
            RecordDao2 dao = null;
            dao = new RecordDao2();
            Connection conn = (Connection)request.getAttribute(strings[121]);
            if (conn == null)
            {
                logger.fatal(strings[152]);
                errors.add(strings[94], new ActionMessage(strings[56]));
                request.setAttribute(strings[96], errors);
                return -1;
            }

            dao.setConnection(conn);
            count = dao.getCountByName(type, pattern);
        } catch (DbException e) {
            logger.fatal(strings[84], e);
            errors.add(strings[71], new ActionMessage(strings[151]));
            request.setAttribute(strings[96], errors);
            return -1;
        }
        return count;
    }

    /**
     * Always returns true. It builds two CodeEntry items, one holding the name and one holding the
     * code, each wrapped between fixed table strings, passes them to
     * DeviceQueryHelper.fillDetailItems, and stores the list under strings[149].
     */
    public static boolean notifyDevice(ServletRequest request, int mode, int id, String name)
    {
        ArrayList res = null;
        ActionMessages messages = new ActionMessages();
        // The code is widened to long so that setting bit 31 below gives a positive value; for id
        // 5 with mode 1 the code becomes 2147483653.
        long code = id;
        
        if (mode == 1) {
            code |= 2147483648L;
        }
        res = new ArrayList();
        res.add(new CodeEntry(0, strings[126], strings[3] + name + strings[103]));
        res.add(new CodeEntry(0, strings[123], strings[8] + code + strings[47]));
        DeviceQueryHelper.fillDetailItems(request, res);
        request.setAttribute(strings[149], res);
        return true;
    }

    /**
     * Returns the given exception as it is, without wrapping it or adding anything.
     */
    private static Exception wrapError(Exception e) {
        return e;
    }

    /**
     * Trims before parsing, so " 12 " counts as an id, while "12a" or a value beyond the int range
     * does not.
     */
    private static boolean isIdToken(String s) {
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only a one-character chunk is changed: its single character gets an extra XOR with 0x3D on
     * top of the position mask that decodeString applies later.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x3D);
        }
        return chars;
    }

    /**
     * XORs each character with the key and one of seven masks chosen by its position modulo 7; for
     * example position 9 falls in case 2 and uses 0x7e. The input array is overwritten in place,
     * and since XOR undoes itself, running the same key over the output gives the input back.
     * Interning makes equal results share one String instance.
     */
    private static String decodeString(int k, char[] data) {
        int key = k;
        int len = data.length;
        
        char[] result = data;
        for (int i = 0; i < len; i++) {
            switch (i % 7) {
                case 0: result[i] = (char)(result[i] ^ key ^ 0x69);
                        break;
                case 1: result[i] = (char)(result[i] ^ key ^ 0x26);
                        break;
                case 2: result[i] = (char)(result[i] ^ key ^ 0x7e);
                        break;
                case 3: result[i] = (char)(result[i] ^ key ^ 0x6c);
                        break;
                case 4: result[i] = (char)(result[i] ^ key ^ 0x2a);
                        break;
                case 5: result[i] = (char)(result[i] ^ key ^ 0x41);
                        break;
                default: result[i] = (char)(result[i] ^ key ^ 0x3d);
                        break;
            }
        }
        return new String(result).intern();
    }
}
