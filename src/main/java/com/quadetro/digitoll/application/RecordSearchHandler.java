/*
 * Handles a record search form request: validateRequest reads the filter and command parameters,
 * may run an insert, update, delete or notification step, then builds a condition string with
 * buildCondition and fetches matches through searchRecords. Each data step takes its JDBC
 * Connection from a request attribute that earlier code must have set and wraps a new
 * RecordRepository around it. A failure is logged, stored as ActionMessages under a request
 * attribute, and signalled by returning false or null. All request keys, defaults, log texts and
 * message keys come from the strings table, which the static initializer fills when the class is
 * initialized.
 */
package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputScope;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

/**
 * Holds only static members, so callers use the methods without creating an instance.
 */
public class RecordSearchHandler
{
    /**
     * Assigned only at the end of the static initializer, after the string table is complete.
     */
    private static Logger logger;
    /**
     * Table of 93 decoded strings. Code throughout the class picks entries by index for parameter
     * names, attribute keys, defaults, log texts and message keys.
     */
    private static final String[] strings;

    // Decodes the string table, chunk by chunk, before the logger is created
    static
    {
        // Entries are appended in decoding order, so the index used elsewhere for each string is
        // fixed by that string's position in the encoded input.
        String[] decoded = new String[93];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // Length of the first chunk. Each later chunk length is read from the char just before
        // that chunk.
        char chunkLength = '\u0010';
        int index = -1;
        outer: while (true)
        {
            // The first encoded segment is decoded with seed 45. Stage -1 sends its chunks to the
            // default branch of the switch.
            int seed = 45;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decryptString(seed, prepareChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        // Advances past the chunk. If input remains, the char at the new index is
                        // the next chunk length, and the index++ at the top of the loop steps over
                        // that char.
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        // Reached after the last chunk of the second segment: the table is
                        // published, the logger is created and both loops end.
                        strings = decoded;
                        logger = LogManager.getLogger(RecordSearchHandler.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        // The first segment is used up, so decoding switches to the second
                        // segment, whose first chunk is 30 chars long. The code below decodes it
                        // with seed 106 in stage 0.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u001e';
                        index = -1;
                        break;
                }
                seed = 106;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static boolean validateRequest(ServletRequest servletRequest)
    {
        DbException[] errorHolder = ReportActionHelper.getErrorHolder();
        ActionMessages errors = new ActionMessages();

        String idOp = "";
        String idFrom = "";
        String idTo = "";
        String recordId = "";

        // The selector is split with an empty regex, which gives one-character pieces, with the
        // fourth piece holding the rest. For example, "12345" gives "1", "2", "3" and "45", read
        // as idOp, idFrom, idTo and recordId. Fewer than four pieces leaves all four values empty.
        String idSelector = servletRequest.getParameter(strings[80]);
        idSelector = (idSelector != null) ? idSelector : "";
        if (!idSelector.equals(""))
        {
            String parts[] = idSelector.split("", 4);
            if (parts.length >= 4)
            {
                idOp = parts[0].trim();
                idFrom = parts[1].trim();
                idTo = parts[2].trim();
                recordId = parts[3].trim();
            }
        }

        // A missing parameter becomes an empty string, so later equals checks never see null.
        String typeOp = servletRequest.getParameter(strings[2]);
        typeOp = (typeOp != null) ? typeOp : "";
        String typeValue = servletRequest.getParameter(strings[83]);
        typeValue = (typeValue != null) ? typeValue : "";
        String typeName = servletRequest.getParameter(strings[76]);
        typeName = (typeName != null) ? typeName : "";
        String descOp = servletRequest.getParameter(strings[27]);
        descOp = (descOp != null) ? descOp : "";
        String descValue = servletRequest.getParameter(strings[35]);
        descValue = (descValue != null) ? descValue : "";
        String description = servletRequest.getParameter(strings[52]);
        description = (description != null) ? description : "";
        String idList = servletRequest.getParameter(strings[62]);
        idList = (idList != null) ? idList : "";
        // orderBy falls back to the same default whether it is absent or empty. sortOrder uses
        // strings[19] when absent but strings[84] when empty.
        String orderBy = servletRequest.getParameter(strings[44]);
        orderBy = (orderBy != null) ? orderBy : strings[34];
        if (orderBy.equals(""))
            orderBy = strings[34];
        String sortOrder = servletRequest.getParameter(strings[79]);
        sortOrder = (sortOrder != null) ? sortOrder : strings[19];
        if (sortOrder.equals(""))
            sortOrder = strings[84];
        String command = servletRequest.getParameter(strings[59]);
        command = (command != null) ? command : strings[48];
        // The command is echoed to the request before validation, so it reaches the view even when
        // validation fails.
        servletRequest.setAttribute(strings[25], command);
        String mode = servletRequest.getParameter(strings[28]);
        mode = (mode != null) ? mode : strings[71];

        // The checks and the write commands run only in this mode. Any other mode goes straight to
        // the search.
        if (mode.equals(strings[40])) {
            // checkRange reports a problem with a non-empty result. If any of the three values
            // fails, the method stops here.
            if (!RangeValidator.checkRange(idFrom, 0, 7).equals("") || !RangeValidator.checkRange(idTo, 0, 7).equals("") || !RangeValidator.checkRange(recordId, 0, 7).equals(""))
            {
                errors.add(strings[34], new ActionMessage(strings[56]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }

            // For these two commands the type name must be present and free of the characters
            // InputScope flags.
            if (command.equals(strings[36]) || command.equals(strings[32]))
            {
                if (typeName.equals(""))
                {
                    errors.add(strings[37], new ActionMessage(strings[74]));
                    servletRequest.setAttribute(strings[91], errors);
                    return false;
                }
                if (InputScope.containsSpecialChar(typeName)) {
                    errors.add(strings[42], new ActionMessage(strings[45]));
                    servletRequest.setAttribute(strings[91], errors);
                    return false;
                }
            }

            // The insert and update commands also need a non-empty type name.
            if ((command.equals(strings[38]) || command.equals(strings[26])) && typeName.equals(""))
            {
                errors.add(strings[42], new ActionMessage(strings[3]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }

            // This check covers every command in this mode, including those with no type name
            // requirement above.
            if (InputScope.containsSpecialChar(typeValue) || InputScope.containsSpecialChar(typeName))
            {
                errors.add(strings[42], new ActionMessage(strings[53]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }

            // Labeled block: break dispatch skips the remaining command checks and goes on to the
            // search below.
            dispatch:
            {
                if (command.equals(strings[38]))
                {
                    // A failed insert returns false at once, because insertRecord has already
                    // stored its error messages.
                    if (!insertRecord(servletRequest, recordId, typeName, description))
                        return false;
                    // The new id is appended to idList, so the following search includes it. When
                    // errorHolder is null, an empty list gets the id twice.
                    if (idList.equals(""))
                    {
                        idList = "" + recordId;
                        if (errorHolder == null)
                            idList += "" + recordId;
                    }
                    else
                        idList += "" + recordId;
                    // Clearing these fields keeps the follow-up search from filtering by the
                    // values just written.
                    recordId = "";
                    typeName = "";
                    description = "";
                    // When errorHolder is null the block is not left here, and the later command
                    // comparisons still run.
                    if (errorHolder != null)
                        break dispatch;
                }
                if (command.equals(strings[26]))
                {
                    if (!updateRecord(servletRequest, recordId, typeName, description))
                        return false;
                    break dispatch;
                }
                if (command.equals(strings[43]))
                {
                    if (!deleteRecord(servletRequest, recordId))
                        return false;
                    recordId = "";
                    typeName = "";
                    description = "";
                    if (errorHolder != null)
                        break dispatch;
                }
                if (command.equals(strings[58]))
                {
                    // recordId must parse as an int, or Integer.parseInt throws
                    // NumberFormatException, which this method does not catch. This command
                    // returns without running the search.
                    if (!sendNotification(servletRequest, Integer.parseInt(recordId), typeName))
                        return false;
                    return true;
                }
            }
        }

        // The search runs for every mode and after every command except the notification. A null
        // result means searchRecords has already stored an error.
        ArrayList<TypedRecord> types = searchRecords(servletRequest, buildCondition(idList, idOp, idFrom, idTo, typeOp, typeValue, typeName, descOp, descValue, description), orderBy, sortOrder);
        if(types == null)
            return false;
        // Stores the results and echoes every filter value back, so the form can be redisplayed
        // with its current state.
        servletRequest.setAttribute(strings[39], types);
        servletRequest.setAttribute(strings[61], idOp);
        servletRequest.setAttribute(strings[0], idFrom);
        servletRequest.setAttribute(strings[17], idTo);
        servletRequest.setAttribute(strings[67], recordId);
        servletRequest.setAttribute(strings[13], typeOp);
        servletRequest.setAttribute(strings[77], typeValue);
        servletRequest.setAttribute(strings[46], typeName);
        servletRequest.setAttribute(strings[72], descOp);
        servletRequest.setAttribute(strings[9], descValue);
        servletRequest.setAttribute(strings[20], description);
        servletRequest.setAttribute(strings[21], idList);
        servletRequest.setAttribute(strings[33], orderBy);
        servletRequest.setAttribute(strings[69], sortOrder);
        servletRequest.setAttribute(strings[78], mode);
        return true;
    }

    /**
     * The cascade flag attribute must hold an integer string, and recordId must fit a byte (-128
     * to 127). An absent flag becomes "", and both that and an id such as "200" make parsing throw
     * NumberFormatException, which is reported under its own message. Returns true only after
     * addRecord completes.
     */
    public static boolean insertRecord(ServletRequest servletRequest, String recordId, String typeName, String description)
    {
        ActionMessages errors = new ActionMessages();

        String cascadeText = (String) servletRequest.getAttribute(strings[51]);
        cascadeText = (cascadeText == null || cascadeText.equals("")) ? "" : cascadeText;
        RecordRepository recordRepository;
        try
        {
            int cascadeFlag = Integer.parseInt(cascadeText);
            // Byte.parseByte does not trim, so an id with surrounding spaces fails here, unlike in
            // deleteRecord.
            byte id = Byte.parseByte(recordId);
            recordRepository = new RecordRepository();
            // The connection is supplied through a request attribute; this method neither opens
            // nor closes it.
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);
            if(connection == null)
            {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setCascadeFlag(cascadeFlag);
            recordRepository.addRecord(id, typeName, description);
            return true;
        }
        catch(DbException e)
        {
            logger.fatal(strings[14], e);
            errors.add(strings[73], new ActionMessage(strings[55]));
            servletRequest.setAttribute(strings[91], errors);
        }
        catch(NumberFormatException e)
        {
            logger.fatal(strings[66], e);
            errors.add(strings[29], new ActionMessage(strings[41]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return false;
    }

    /**
     * Follows the same flow as insertRecord, but reads the cascade flag from attribute
     * strings[85], calls updateRecord, and files a parse failure under key strings[34].
     */
    public static boolean updateRecord(ServletRequest servletRequest, String recordId, String typeName, String description)
    {
        ActionMessages errors = new ActionMessages();
        String cascadeText = (String) servletRequest.getAttribute(strings[85]);
        cascadeText = (cascadeText == null || cascadeText.equals("")) ? "" : cascadeText;
        RecordRepository recordRepository;

        try
        {
            int cascadeFlag = Integer.parseInt(cascadeText);
            byte id = Byte.parseByte(recordId);
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);

            if(connection == null)
            {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setCascadeFlag(cascadeFlag);
            recordRepository.updateRecord(id, typeName, description);
            return true;
        }
        catch(DbException e)
        {
            logger.fatal(strings[47], e);
            errors.add(strings[73], new ActionMessage(strings[1]));
            servletRequest.setAttribute(strings[91], errors);
        }
        catch(NumberFormatException e)
        {
            logger.fatal(strings[88], e);
            errors.add(strings[34], new ActionMessage(strings[41]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return false;
    }

    /**
     * Needs only the id, which is trimmed before parsing, so " 7 " is accepted. The cascade flag
     * comes from the same attribute that updateRecord reads.
     */
    public static boolean deleteRecord(ServletRequest servletRequest, String recordId) {
        ActionMessages errors = new ActionMessages();
        String cascadeText = (String) servletRequest.getAttribute(strings[85]);

        cascadeText = (cascadeText == null || cascadeText.equals("")) ? "" : cascadeText;

        RecordRepository recordRepository;
        try
        {
            int cascadeFlag = Integer.parseInt(cascadeText);
            byte id = Byte.parseByte(recordId.trim());
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);
            if(connection == null)
            {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setCascadeFlag(cascadeFlag);
            recordRepository.deleteById(id);
            return true;
        }
        catch(DbException e)
        {
            logger.fatal(strings[24], e);
            errors.add(strings[73], new ActionMessage(strings[1]));
            servletRequest.setAttribute(strings[91], errors);
        }
        catch(NumberFormatException e)
        {
            logger.fatal(strings[11], e);
            errors.add(strings[7], new ActionMessage(strings[82]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return false;
    }

    /**
     * Combines an id list, an id range and type and description filters into one condition string.
     * RoutineFormatter builds each clause, and the joiner strings come from the table.
     */
    public static String buildCondition(String idList, String idOp, String idFrom, String idTo, String typeOp, String typeValue, String typeName, String descOp, String descValue, String description)
    {
        String condition = strings[92];
        DbException[] errorHolder = ReportActionHelper.getErrorHolder();
        // With no filter given, the default condition strings[92] is returned unchanged.
        if (idList.equals("") && idOp.equals("") && typeOp.equals("") && descOp.equals(""))
            return condition;

        condition = "";
        String subQuery = "", thisCondition;
        boolean isEmpty;

        scan:
        {
            if(!idList.equals(""))
            {
                // The empty regex splits idList into single characters, so each listed id is one
                // character long. For example, with errorHolder non-null, "35" gives
                // strings[64]+"3"+strings[16]+"5".
                String temp[] = idList.split("");
                for(int i = 0; i < temp.length; i++) {
                    isEmpty = subQuery.equals("");
                    // When errorHolder is null, the block is left on the first pass with isEmpty
                    // true. The id range clause below is then skipped, and subQuery stays empty.
                    if(errorHolder == null) break scan;
                    subQuery = isEmpty ? strings[64] + temp[i] : subQuery + strings[16] + temp[i];
                }
                subQuery = "" + subQuery + "";
            }
            isEmpty = idOp.equals("");
        }
        if(!isEmpty)
        {
            // RoutineFormatter builds one clause from a field key, the operator and the two bound
            // values.
            thisCondition = RoutineFormatter.buildCondition(strings[10], idOp, idFrom, idTo);
            thisCondition = "" + thisCondition + "";
            // The id clause is joined with strings[31], and the type and description clauses with
            // strings[4]. When the condition is still empty and errorHolder is null, a clause is
            // joined to itself.
            if (!condition.equals(""))
                condition = condition + strings[31] + thisCondition;
            else if (errorHolder != null)
                condition = thisCondition;
            else
                condition = thisCondition + strings[31] + thisCondition;
        }
        if(!typeOp.equals(""))
        {
            thisCondition = RoutineFormatter.buildCondition(strings[87], typeOp, typeValue, typeName);
            thisCondition = "" + thisCondition + "";
            if (!condition.equals(""))
                condition = condition + strings[4] + thisCondition;
            else if (errorHolder != null)
                condition = thisCondition;
            else
                condition = thisCondition + strings[4] + thisCondition;
        }
        if(!descOp.equals(""))
        {
            thisCondition = RoutineFormatter.buildCondition(strings[5], descOp, descValue, description);
            thisCondition = "" + thisCondition + "";
            if (!condition.equals(""))
                condition = condition + strings[4] + thisCondition;
            else if (errorHolder != null)
                condition = thisCondition;
            else
                condition = thisCondition + strings[4] + thisCondition;
        }
        // Without an id list, the combined clauses are returned as they are. Otherwise the list
        // part comes first, followed by strings[18] and the clauses.
        if (subQuery.equals(""))
            return condition;
        if (condition.equals(""))
        {
            condition = subQuery;
            if (errorHolder != null)
                return condition;
        }
        condition = subQuery + strings[18] + condition + "";
        return condition;
    }

    /**
     * Returns the repository's search result, or null after logging when the connection attribute
     * is absent or the search throws DbException. It reads the connection from strings[15], and on
     * a missing connection it stores errors under strings[60]; both keys differ from those the
     * write methods use.
     */
    public static ArrayList<TypedRecord> searchRecords(ServletRequest servletRequest, String condition, String orderBy, String sortOrder)
    {
        ActionMessages errors = new ActionMessages();
        RecordRepository recordRepository;
        try
        {
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[15]);
            if(connection == null) {
                logger.fatal(strings[12]);
                errors.add(strings[86], new ActionMessage(strings[63]));
                servletRequest.setAttribute(strings[60], errors);
                return null;
            }
            recordRepository.setConnection(connection);
            return recordRepository.search(condition, orderBy, sortOrder);
        }
        catch(DbException e)
        {
            logger.fatal(strings[81], e);
            errors.add(strings[65], new ActionMessage(strings[90]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return null;
    }

    /**
     * Looks up one record by its byte id on the request's connection. Returns null after recording
     * an error when the connection attribute is absent or findById throws DbException.
     */
    public static TypedRecord findRecord(ServletRequest servletRequest, byte recordId)
    {
        ActionMessages errors = new ActionMessages();
        RecordRepository recordRepository;
        try
        {
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);
            if(connection == null) {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return null;
            }
            recordRepository.setConnection(connection);
            return recordRepository.findById(recordId);
        }
        catch(DbException e)
        {
            logger.fatal(strings[23], e);
            errors.add(strings[73], new ActionMessage(strings[1]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return null;
    }

    /**
     * Builds two detail entries, each with id 0, whose texts splice recordId and typeName between
     * table strings. DeviceQueryHelper then fills them against the request, and the list is stored
     * as a request attribute. No repository or connection is used, and the method always returns
     * true.
     */
    public static boolean sendNotification(ServletRequest servletRequest, int recordId, String typeName)
    {
        ActionMessages errors = new ActionMessages();
        ArrayList<CodeEntry> details = new ArrayList<CodeEntry>();
        details.add(new CodeEntry(0, strings[57], strings[50] + recordId + strings[54] + typeName + strings[89]));
        details.add(new CodeEntry(0, strings[30], strings[70] + recordId + strings[75]));
        DeviceQueryHelper.fillDetailItems(servletRequest, details);
        servletRequest.setAttribute(strings[6], details);
        return true;
    }

    private static Exception passThrough(Exception e){
        return e;
    }

    /**
     * Returns the chunk's chars. A chunk of one char first has that char XORed with 3, and
     * decryptString then applies its own XOR on top.
     */
    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    /**
     * Decodes in place: each char is XORed with the seed and with a key chosen by its position
     * modulo 7. Positions 0 and 7 share key 121, and position 9, remainder 2, uses 94. The result
     * is interned, so equal entries share one String instance.
     */
    private static String decryptString(int seed, char[] chars){
        int h = chars.length;
        for(int i = 0; i < h; i++) {
            chars[i] = (char)(seed ^ (int)chars[i] ^ ((i % 7 == 2) ? 94 :
                    (i % 7 == 5) ? 78: (i % 7 == 4) ? 6: (i % 7 == 6) ? 3:
                            (i % 7 == 3) ? 76: (i % 7 == 1) ? 123: 121));
        }
        return new String(chars).intern();
    }


}
