/*
 * Handles one request for a list of numbered, named records: it reads the filter, sort, command
 * and mode parameters, and in one mode checks the id fields and runs an insert, update, delete or
 * device-entry command through RangeCalculator. Unless a step fails or the device-entry command
 * returns early, it then builds a search condition, loads the matching records and puts them on
 * the request with every input value, so the page can show them again. Each failing step stores an
 * ActionMessages object on the request and returns false or null. The text keys, parameter names
 * and messages all come from a table filled once in the static initializer, which must run before
 * any method.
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
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

public class RecordHandler {
    /**
     * Created at the end of the static initializer, after the string table is filled.
     */
    private static Logger logger;
    /**
     * Holds 81 entries, indexed 0 to 80, filled once when the class loads and only read after
     * that.
     */
    private static final String[] stringTable;

    // Decodes the string table: the encoded data is read in chunks, each preceded by its length.
    static {
        // The table size must match the number of chunks the two segments produce; an extra chunk
        // would overflow the array.
        String[] table = new String[81];
        int index = 0;
        String string = "";
        int length = string.length();
        char chunkLength = '\u001c';
        int position = -1;
        // The outer loop handles the first segment with key 37; once it runs out, the inner loop
        // switches to a second segment with key 74. The variable stage is -1 for the first segment
        // and 0 for the second, and the loop ends when the second segment has no chunks left.
        l0: while (true) {
            int key = 37;
            position++;
            // The character just before each chunk gives that chunk's length, so position steps
            // over the length character and then over the chunk itself.
            String chunk = string.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = RecordHandler.decodeString(key, RecordHandler.toXorChars(chunk));
                table[index++] = decoded;
                position += chunkLength;
                if (stage == 0) {
                    if (position < length) {
                        chunkLength = string.charAt(position);
                    } else {
                        break l0;
                    }
                } else {
                    if (position < length) {
                        chunkLength = string.charAt(position);
                        continue l0;
                    }
                    // When the first segment is used up, its state is reset for the second
                    // segment, whose first chunk length is set here and not read from the data.
                    string = "";
                    length = string.length();
                    chunkLength = '\u0013';
                    position = -1;
                }
                key = 74;
                position++;
                chunk = string.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        stringTable = table;
        // The logger is made only after the table is ready, so the fatal messages the handlers log
        // can always be read from it.
        RecordHandler.logger = LogManager.getLogger(RecordHandler.class.getName());
    }

    public static boolean validateRequest(ServletRequest servletRequest) {
        // Only whether this holder is null matters here; it picks which path some of the branches
        // below take.
        DbException[] flags = ReportActionHelper.getErrorHolder();
        ActionMessages actionMessages = new ActionMessages();
        ArrayList<NamedRecord> records = null;
        String idOp = "";
        String idFrom = "";
        String idTo = "";
        String recordId = "";
        String param = servletRequest.getParameter(RecordHandler.stringTable[5]);
        if (param == null) {
            param = "";
        }
        if (!param.equals("")) {
            // The combined id filter yields an operator, a lower bound, an upper bound and a
            // record id only when at least four parts are present; otherwise all four stay empty.
            String[] parts = param.split("", 4);
            if (parts.length >= 4) {
                idOp = parts[0].trim();
                idFrom = parts[1].trim();
                idTo = parts[2].trim();
                recordId = parts[3].trim();
            }
        }
        if ((param = servletRequest.getParameter(RecordHandler.stringTable[51])) == null) {
            param = "";
        }
        String nameValue = servletRequest.getParameter(RecordHandler.stringTable[72]);
        if (nameValue == null) {
            nameValue = "";
        }
        String name = servletRequest.getParameter(RecordHandler.stringTable[31]);
        if (name == null) {
            name = "";
        }
        String idList = servletRequest.getParameter(RecordHandler.stringTable[47]);
        if (idList == null) {
            idList = "";
        }
        // A missing or empty sort column falls back to the same table entry that names the id
        // filter parameter.
        String orderBy = servletRequest.getParameter(RecordHandler.stringTable[52]);
        if (orderBy == null) {
            orderBy = RecordHandler.stringTable[5];
        }
        if (orderBy.equals("")) {
            orderBy = RecordHandler.stringTable[5];
        }
        // A missing sort order and an empty one fall back to two different table entries.
        String sortOrder = servletRequest.getParameter(RecordHandler.stringTable[42]);
        if (sortOrder == null) {
            sortOrder = RecordHandler.stringTable[13];
        }
        if (sortOrder.equals("")) {
            sortOrder = RecordHandler.stringTable[20];
        }
        String command = servletRequest.getParameter(RecordHandler.stringTable[53]);
        if (command == null) {
            command = RecordHandler.stringTable[63];
        }
        // The command is put on the request before any check, so the page sees it even when
        // validation fails.
        servletRequest.setAttribute(RecordHandler.stringTable[66], command);
        String mode = servletRequest.getParameter(RecordHandler.stringTable[75]);
        if (mode == null) {
            mode = RecordHandler.stringTable[28];
        }
        // The edit checks and commands run only in this one mode; in every other mode the method
        // goes straight to the search.
        actions: if (mode.equals(RecordHandler.stringTable[36])) {
            // Upper bound for all three id fields: each must pass RangeValidator for the range 0
            // to 255, and a non-empty result counts as failure and stops the request.
            int n = 255;
            String error = RangeValidator.validateRange(idFrom, 0, n);
            if (!error.equals("")) {
                actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            error = RangeValidator.validateRange(idTo, 0, n);
            if (!error.equals("")) {
                actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            error = RangeValidator.validateRange(recordId, 0, n);
            if (!error.equals("")) {
                actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            // Two commands need a name that is present and free of the characters InputValidator
            // rejects; the other commands skip this check.
            if (command.equals(RecordHandler.stringTable[22]) || command.equals(RecordHandler.stringTable[16])) {
                if (name.equals("")) {
                    actionMessages.add(RecordHandler.stringTable[69], new ActionMessage(RecordHandler.stringTable[60]));
                    servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                    return false;
                }
                if (InputValidator.containsSpecialChar(name)) {
                    actionMessages.add(RecordHandler.stringTable[38], new ActionMessage(RecordHandler.stringTable[25]));
                    servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                    return false;
                }
            }
            if (command.equals(RecordHandler.stringTable[45])) {
                if (!RecordHandler.insertRecord(servletRequest, recordId, name)) {
                    return false;
                }
                // After an insert the new id is added to the id list, so the search below includes
                // the record just made; the id and name fields are then cleared so the form is
                // redisplayed blank.
                if (idList.equals("")) {
                    idList = "" + recordId;
                    if (flags == null) {
                        idList = idList + "" + recordId;
                    }
                } else {
                    idList = idList + "" + recordId;
                }
                recordId = "";
                name = "";
            }
            if (command.equals(RecordHandler.stringTable[6]) && !RecordHandler.updateRecord(servletRequest, recordId, name)) {
                return false;
            }
            // After a delete the id and name are cleared; with a non-null holder the method leaves
            // the command block at once and searches.
            if (command.equals(RecordHandler.stringTable[7])) {
                if (!RecordHandler.deleteRecord(servletRequest, recordId)) {
                    return false;
                }
                recordId = "";
                name = "";
                if (flags != null) {
                    break actions;
                }
            }
            // This command returns the result of addDeviceEntries straight away, so no search runs
            // and no filter attributes are set.
            if (command.equals(RecordHandler.stringTable[56])) {
                return RecordHandler.addDeviceEntries(servletRequest, Integer.parseInt(recordId), name);
            }
        }
        // A null result means searchRecords has already stored its error messages, so the method
        // only returns false.
        records = RecordHandler.searchRecords(servletRequest, RecordHandler.buildSearchCondition(idList, idOp, idFrom, idTo, param, nameValue, name), orderBy, sortOrder);
        if (records == null) {
            return false;
        }
        // Every input value is stored back on the request, so the page can show the records with
        // the filters and sort that produced them.
        servletRequest.setAttribute(RecordHandler.stringTable[54], records);
        servletRequest.setAttribute(RecordHandler.stringTable[15], idOp);
        servletRequest.setAttribute(RecordHandler.stringTable[26], idFrom);
        servletRequest.setAttribute(RecordHandler.stringTable[10], idTo);
        servletRequest.setAttribute(RecordHandler.stringTable[41], recordId);
        servletRequest.setAttribute(RecordHandler.stringTable[44], param);
        servletRequest.setAttribute(RecordHandler.stringTable[59], nameValue);
        servletRequest.setAttribute(RecordHandler.stringTable[21], name);
        servletRequest.setAttribute(RecordHandler.stringTable[34], idList);
        servletRequest.setAttribute(RecordHandler.stringTable[70], orderBy);
        servletRequest.setAttribute(RecordHandler.stringTable[80], sortOrder);
        servletRequest.setAttribute(RecordHandler.stringTable[68], mode);
        return true;
    }

    /**
     * Adds one record through RangeCalculator with the cascade setting taken from a request
     * attribute; returns true on success, and on a bad number, a missing connection or a
     * DbException stores messages and returns false.
     */
    public static boolean insertRecord(ServletRequest servletRequest, String idText, String name) {
        ActionMessages actionMessages = new ActionMessages();
        // A null or empty attribute leaves cascadeText empty, which Integer.parseInt rejects, so
        // the request fails through the NumberFormatException branch.
        String cascadeText = (String)servletRequest.getAttribute(RecordHandler.stringTable[33]);
        if (cascadeText == null || cascadeText.equals("")) {
            cascadeText = "";
        }
        try {
            int cascade = Integer.parseInt(cascadeText);
            int id = Integer.parseInt(idText);
            RangeCalculator recordDao = new RangeCalculator();
            // The connection must already be on the request; this class only borrows it and never
            // opens or closes it.
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[43]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[0]);
                actionMessages.add(RecordHandler.stringTable[46], new ActionMessage(RecordHandler.stringTable[55]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            // The connection and cascade are set before addEntry, since the DAO uses them for the
            // write.
            recordDao.setConnection(connection);
            recordDao.setCascade(cascade);
            recordDao.addEntry(id, name);
            return true;
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[12], dbException);
            actionMessages.add(RecordHandler.stringTable[30], new ActionMessage(RecordHandler.stringTable[74]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
        catch (NumberFormatException numberFormatException) {
            logger.fatal(RecordHandler.stringTable[35], numberFormatException);
            actionMessages.add(RecordHandler.stringTable[65], new ActionMessage(RecordHandler.stringTable[79]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
    }

    /**
     * Same steps as insertRecord but calls updateEntry; the cascade comes from a different
     * attribute, and a bad number reports the same message as a failed range check in
     * validateRequest.
     */
    public static boolean updateRecord(ServletRequest servletRequest, String idText, String name) {
        ActionMessages actionMessages = new ActionMessages();
        String cascadeText = (String)servletRequest.getAttribute(RecordHandler.stringTable[48]);
        if (cascadeText == null || cascadeText.equals("")) {
            cascadeText = "";
        }
        try {
            int cascade = Integer.parseInt(cascadeText);
            int id = Integer.parseInt(idText);
            RangeCalculator recordDao = new RangeCalculator();
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[43]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[0]);
                actionMessages.add(RecordHandler.stringTable[46], new ActionMessage(RecordHandler.stringTable[55]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            recordDao.setConnection(connection);
            recordDao.setCascade(cascade);
            recordDao.updateEntry(id, name);
            return true;
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[61], dbException);
            actionMessages.add(RecordHandler.stringTable[30], new ActionMessage(RecordHandler.stringTable[32]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
        catch (NumberFormatException numberFormatException) {
            logger.fatal(RecordHandler.stringTable[37], numberFormatException);
            actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
    }

    /**
     * Same steps as updateRecord but calls deleteById; the id is trimmed before parsing, so
     * surrounding spaces are accepted.
     */
    public static boolean deleteRecord(ServletRequest servletRequest, String idText) {
        ActionMessages actionMessages = new ActionMessages();
        String cascadeText = (String)servletRequest.getAttribute(RecordHandler.stringTable[48]);
        if (cascadeText == null || cascadeText.equals("")) {
            cascadeText = "";
        }
        try {
            int cascade = Integer.parseInt(cascadeText);
            int id = Integer.parseInt(idText.trim());
            RangeCalculator recordDao = new RangeCalculator();
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[43]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[0]);
                actionMessages.add(RecordHandler.stringTable[46], new ActionMessage(RecordHandler.stringTable[55]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            recordDao.setConnection(connection);
            recordDao.setCascade(cascade);
            recordDao.deleteById(id);
            return true;
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[62], dbException);
            actionMessages.add(RecordHandler.stringTable[30], new ActionMessage(RecordHandler.stringTable[9]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
        catch (NumberFormatException numberFormatException) {
            logger.fatal(RecordHandler.stringTable[78], numberFormatException);
            actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
    }

    /**
     * Builds a condition string from three filters: an id list, an id range with its operator, and
     * a name filter with its operator. With all three empty it returns a fixed default from the
     * table; otherwise the clauses are joined with separators from the table.
     */
    public static String buildSearchCondition(String idList, String idOp, String idFrom, String idTo, String nameOp, String nameValue, String name) {
        DbException[] flags = ReportActionHelper.getErrorHolder();
        String condition = RecordHandler.stringTable[3];
        if (idList.equals("") && idOp.equals("") && nameOp.equals("")) {
            return condition;
        }
        condition = "";
        String idCondition = "";
        String part;
        boolean isEmpty;
        l2: {
            if (!idList.equals("")) {
                // Each id goes after a prefix for the first one and after a joiner for the rest;
                // when the holder is null the loop leaves the block on its first pass and
                // idCondition stays empty.
                String[] ids = idList.split("");
                int i = 0;
                while (i < ids.length) {
                    isEmpty = idCondition.equals("");
                    if (flags == null) {
                        break l2;
                    }
                    if (isEmpty) {
                        idCondition = RecordHandler.stringTable[4] + ids[i];
                    } else {
                        idCondition = idCondition + RecordHandler.stringTable[23] + ids[i];
                    }
                    ++i;
                }
                idCondition = "" + idCondition + "";
            }
            isEmpty = idOp.equals("");
        }
        l6: {
            if (!isEmpty) {
                // The operator and both bounds go into a table template through RoutineFormatter;
                // with a non-null holder the first clause becomes the whole condition, and later
                // ones are added after a joiner.
                String clause = RoutineFormatter.format(RecordHandler.stringTable[76], idOp, idFrom, idTo);
                part = "" + clause + "";
                if (condition.equals("")) {
                    condition = part;
                    if (flags != null) {
                        break l6;
                    }
                }
                condition = condition + RecordHandler.stringTable[27] + part;
            }
        }
        l7: {
            if (!nameOp.equals("")) {
                // The name clause is built the same way from its own template and joined with its
                // own separator.
                String clause = RoutineFormatter.format(RecordHandler.stringTable[67], nameOp, nameValue, name);
                part = "" + clause + "";
                if (condition.equals("")) {
                    condition = part;
                    if (flags != null) {
                        break l7;
                    }
                }
                condition = condition + RecordHandler.stringTable[18] + part;
            }
        }
        // With an id list, its clause goes in front of the other clauses with one more joiner;
        // with only the id list, it is the whole condition when the holder is non-null.
        if (idCondition.equals("")) {
            return condition;
        }
        if (condition.equals("")) {
            condition = idCondition;
            if (flags != null) {
                return condition;
            }
        }
        condition = idCondition + RecordHandler.stringTable[71] + condition + "";
        return condition;
    }

    /**
     * Runs the search on the connection stored under a different attribute key from the one the
     * write methods use; returns the list, or null after storing messages when there is no
     * connection or a DbException occurs.
     */
    public static ArrayList<NamedRecord> searchRecords(ServletRequest servletRequest, String condition, String orderBy, String sortOrder) {
        ActionMessages actionMessages = new ActionMessages();
        try {
            RangeCalculator recordDao = new RangeCalculator();
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[8]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[2]);
                actionMessages.add(RecordHandler.stringTable[19], new ActionMessage(RecordHandler.stringTable[57]));
                // The no-connection case stores its messages under a different key from the one
                // every other failure in this class uses.
                servletRequest.setAttribute(RecordHandler.stringTable[77], actionMessages);
                return null;
            }
            recordDao.setConnection(connection);
            // Both trailing arguments are passed as 0 on every call.
            return recordDao.search(condition, orderBy, sortOrder, 0, 0);
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[14], dbException);
            actionMessages.add(RecordHandler.stringTable[40], new ActionMessage(RecordHandler.stringTable[50]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return null;
        }
    }

    /**
     * Builds two detail entries, each with code 0, whose text holds the record id (and the name in
     * the first), lets DeviceQueryHelper fill the detail items from them, and stores the list on
     * the request. It always returns true.
     */
    public static boolean addDeviceEntries(ServletRequest servletRequest, int id, String name) {
        new ActionMessages();
        ArrayList<CodeEntry> entries = new ArrayList<CodeEntry>();
        entries.add(new CodeEntry(0, RecordHandler.stringTable[29], RecordHandler.stringTable[24] + id + RecordHandler.stringTable[64] + name + RecordHandler.stringTable[11]));
        entries.add(new CodeEntry(0, RecordHandler.stringTable[49], RecordHandler.stringTable[39] + id + RecordHandler.stringTable[17]));
        DeviceQueryHelper.fillDetailItems(servletRequest, entries);
        servletRequest.setAttribute(RecordHandler.stringTable[73], entries);
        return true;
    }

    /**
     * A one-character chunk gets an extra XOR with 0x4c; longer chunks are returned unchanged for
     * decodeString.
     */
    private static char[] toXorChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] ^= 0x4c;
        }
        return arrc;
    }

    // XORs each character with the given key combined with a key cycling over seven values.
    private static String decodeString(int n, char[] arrc) {
        // The cycling key depends only on the index, so index 8 gives 8 % 7 = 1 and uses 41, the
        // same as index 1; each character is XORed with the segment key combined with that value.
        int n2 = 0;
        while (arrc.length > n2) {
            int n3;
            switch (n2 % 7) {
                case 0:
                    n3 = 107;
                    break;
                case 1:
                    n3 = 41;
                    break;
                case 2:
                    n3 = 42;
                    break;
                case 3:
                    n3 = 104;
                    break;
                case 4:
                    n3 = 64;
                    break;
                case 5:
                    n3 = 109;
                    break;
                default:
                    n3 = 76;
                    break;
            }
            arrc[n2] = (char)(arrc[n2] ^ (n ^ n3));
            n2++;
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(arrc).intern();
    }
}
