/*
 * Handles one search-and-edit request for records. handleSearchRequest reads packed range and
 * filter parameters, the selection, the ordering, the operation and the mode from the request. It
 * may add, update or delete one record through RecordDao6, then builds a where clause and runs the
 * search. Each database helper takes its Connection from a request attribute; on a missing
 * connection or a DbException it stores ActionMessages in the request and reports failure as
 * false, -1 or null. All parameter, attribute and message keys come from the strings table, which
 * the static initializer fills during class initialization.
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
import com.quadetro.digitoll.validation.RangeValidator;

public class FlowQueryHelper2 {
    /**
     * Assigned by the static initializer only after the key table has been fully decoded.
     */
    private static Logger log;

    /**
     * Holds the 59 decoded keys, which the methods read by fixed index; the static initializer
     * fills it once.
     */
    private static final String[] strings;

    /**
     * Returns true when the search ran and its results and form values were stored as request
     * attributes. Returns false when validation, an edit or the search failed; in that case this
     * method or the helper it called has already stored the error messages.
     */
    public static boolean handleSearchRequest(ServletRequest request) {
        ActionMessages errors = new ActionMessages();
        String name = "";
        String rangeOp = "";
        String rangeLow = "";
        String rangeHigh = "";
        String recordId = "";
        String filterOp = "";
        String filterLow = "";
        String filterHigh = "";
        // Read once here and used only to decide how a newly added id joins the selection.
        boolean debugEnabled = FlowRecord2.isDebugEnabled();
        // The range parameter fills operator, low, high and record id only when it yields at least
        // four parts; otherwise all four stay empty.
        String rangeParam = request.getParameter(strings[31]);
        if (rangeParam == null) {
            rangeParam = "";
        }
        if (!rangeParam.equals("")) {
            String[] rangeParts = rangeParam.split("", 4);
            if (rangeParts.length >= 4) {
                rangeOp = rangeParts[0].trim();
                rangeLow = rangeParts[1].trim();
                rangeHigh = rangeParts[2].trim();
                recordId = rangeParts[3].trim();
            }
        }
        // Unpacked the same way as the range parameter, except that its fourth part is the record
        // name.
        String filterParam = request.getParameter(strings[53]);
        if (filterParam == null) {
            filterParam = "";
        }
        if (!filterParam.equals("")) {
            String[] filterParts = filterParam.split("", 4);
            if (filterParts.length >= 4) {
                filterOp = filterParts[0].trim();
                filterLow = filterParts[1].trim();
                filterHigh = filterParts[2].trim();
                name = filterParts[3].trim();
            }
        }
        String selected = request.getParameter(strings[50]);
        if(selected == null)
            selected = "";
        // A missing or empty ordering falls back to the same default entry.
        String orderBy = request.getParameter(strings[6]);
        if(orderBy == null)
            orderBy = strings[29];
        if(orderBy.equals(""))
            orderBy = strings[29];
        // A missing order and an empty order fall back to two different table entries.
        String order = request.getParameter(strings[44]);
        if(order == null)
            order = strings[38];
        if(order.equals(""))
            order = strings[32];
        String op = request.getParameter(strings[36]);
        if(op == null)
            op = "";
        String mode = request.getParameter(strings[30]);
        if(mode == null)
            mode = "";
        // Edits happen only in this mode; in any other mode the parsed inputs go straight to the
        // search.
        if(mode.equals(strings[10])) {
            int MAX_RANGE = Integer.MAX_VALUE;
            // A non-empty result from checkRange means the value failed the 0 to Integer.MAX_VALUE
            // check. One failure stops the request before any edit or search runs.
            if(!RangeValidator.checkRange(rangeLow, 0, MAX_RANGE).equals("")
                    || !RangeValidator.checkRange(rangeHigh, 0, MAX_RANGE).equals("")
                    || !RangeValidator.checkRange(recordId, 0, MAX_RANGE).equals("")) {
                errors.add(strings[29], new ActionMessage(strings[40]));
                request.setAttribute(strings[19], errors);
                return false;
            }
            // After saving, the record's id is looked up by name and added to the selection so the
            // new record appears in the results. Then id and name are cleared so the form comes
            // back empty.
            if(op.equals(strings[16])) {
                if(!saveRecord(request, recordId, name))
                    return false;
                int addedId = countRecords(request, name);
                if(addedId <= 0)
                    return false;
                // If nothing is selected yet, the new id starts the selection; the debug flag
                // decides whether it is appended once more.
                if(selected.equals("")) {
                    selected = "" + addedId;
                    if(!debugEnabled)
                        selected = selected + "" + addedId;
                } else {
                    selected = selected + "" + addedId;
                }
                recordId = "";
                name = "";
            }
            // An update keeps recordId and name, so the form still shows the edited record
            // afterwards.
            if(op.equals(strings[14])) {
                if(!updateRecord(request, recordId, name))
                    return false;
            }
            // A delete clears recordId and name, because the record they describe no longer
            // exists.
            if(op.equals(strings[55])) {
                if(!deleteRecord(request, recordId))
                    return false;
                recordId = "";
                name = "";
            }
        }
        String where = buildWhereClause(selected, rangeOp, rangeLow, rangeHigh, filterOp, filterLow, filterHigh);
        // A null result means queryRecords has already stored its error, so the method returns
        // false.
        ArrayList recs = queryRecords(request, where, orderBy, order);
        if(recs == null)
            return false;

        // Echoing every input, including values cleared by an edit, lets the view redraw the form
        // in its current state.
        request.setAttribute(strings[1], recs);
        request.setAttribute(strings[26], rangeOp);
        request.setAttribute(strings[9], rangeLow);
        request.setAttribute(strings[45], rangeHigh);
        request.setAttribute(strings[7], recordId);
        request.setAttribute(strings[23], filterOp);
        request.setAttribute(strings[17], filterLow);
        request.setAttribute(strings[54], filterHigh);
        request.setAttribute(strings[2], name);
        request.setAttribute(strings[51], selected);
        request.setAttribute(strings[39], orderBy);
        request.setAttribute(strings[15], order);
        request.setAttribute(strings[24], op);
        request.setAttribute(strings[3], mode);
        return true;
    }

    /**
     * Returns the id that getIdByName finds for name. It returns -1, after storing an error
     * attribute, when the connection is missing, the lookup throws DbException, or the id is zero
     * or negative.
     */
    public static int countRecords(ServletRequest request, String name) {
        ActionMessages errors = new ActionMessages();
        int id = 0;
        try {
            RecordDao6 dao = new RecordDao6();
            // The connection is read from the request and handed to the DAO; it is not closed
            // here.
            Connection conn = (Connection)request.getAttribute(strings[46]);
            if (conn == null) {
                log.fatal(strings[34]);
                errors.add(strings[21], new ActionMessage(strings[43]));
                request.setAttribute(strings[19], errors);
                return -1;
            }
            dao.setConnection(conn);
            id = dao.getIdByName(name);
        } catch (DbException dbe) {
            log.fatal(strings[11], dbe);
            errors.add(strings[28], new ActionMessage(strings[49]));
            request.setAttribute(strings[19], errors);
            return -1;
        }
        if (id <= 0) {
            errors.add(strings[29], new ActionMessage(strings[58]));
            request.setAttribute(strings[19], errors);
            return -1;
        }
        return id;
    }

    /**
     * Inserts a record with the parsed id and name. It returns false after storing an error
     * attribute if the connection is missing or DbException is thrown.
     */
    public static boolean saveRecord(ServletRequest request, String id, String name) {
        ActionMessages errors = new ActionMessages();
        int iid = Integer.parseInt(id);
        try {
            RecordDao6 dao = new RecordDao6();
            Connection conn = (Connection)request.getAttribute(strings[46]);
            if (conn == null) {
                log.fatal(strings[34]);
                errors.add(strings[21], new ActionMessage(strings[43]));
                request.setAttribute(strings[19], errors);
                return false;
            }
            dao.setConnection(conn);
            dao.addRecord(iid, name);
        } catch (DbException dbe) {
            log.fatal(strings[22], dbe);
            errors.add(strings[28], new ActionMessage(strings[47]));
            request.setAttribute(strings[19], errors);
            return false;
        }
        return true;
    }

    /**
     * Renames the record with the parsed id. Unlike the other helpers, it reads its connection and
     * stores its missing-connection error under different table entries. Its DbException path uses
     * the shared error attribute.
     */
    public static boolean updateRecord(ServletRequest request, String id, String name) {
        ActionMessages errors = new ActionMessages();
        int iid = Integer.parseInt(id);
        try {
            RecordDao6 dao = new RecordDao6();
            Connection conn = (Connection)request.getAttribute(strings[35]);
            if (conn == null) {
                log.fatal(strings[8]);
                errors.add(strings[25], new ActionMessage(strings[52]));
                request.setAttribute(strings[20], errors);
                return false;
            }
            dao.setConnection(conn);
            dao.updateName(iid, name);
        } catch (DbException dbe) {
            log.fatal(strings[57], dbe);
            errors.add(strings[18], new ActionMessage(strings[13]));
            request.setAttribute(strings[19], errors);
            return false;
        }
        return true;
    }

    /**
     * Deletes the record with the given id, trimmed before parsing, and reports failure the same
     * way as saveRecord.
     */
    public static boolean deleteRecord(ServletRequest request, String rid) {
        ActionMessages errors = new ActionMessages();
        int id = Integer.parseInt(rid.trim());
        try {
            RecordDao6 dao = new RecordDao6();
            Connection conn = (Connection)request.getAttribute(strings[46]);
            if (conn == null) {
                log.fatal(strings[34]);
                errors.add(strings[21], new ActionMessage(strings[43]));
                request.setAttribute(strings[19], errors);
                return false;
            }
            dao.setConnection(conn);
            dao.deleteRecord(id);
        } catch (DbException dbe) {
            log.fatal(strings[41], dbe);
            errors.add(strings[28], new ActionMessage(strings[42]));
            request.setAttribute(strings[19], errors);
            return false;
        }
        return true;
    }

    /**
     * Combines an id clause from the selection with conditions from the range and filter inputs.
     * When none of the three inputs is given, the default entry from the table is returned
     * unchanged.
     */
    public static String buildWhereClause(String selected, String rangeOp, String rangeLow, String rangeHigh, String filterOp, String filterLow, String filterHigh) {
        String where = strings[33];
        boolean debugEnabled = FlowRecord2.isDebugEnabled();
        String idClause = "";
        String condition;
        if(!selected.equals("") || !rangeOp.equals("") || !filterOp.equals("")) {
            where = "";
            idClause = "";
            condition = "";
            if(!selected.equals("")) {
                // Each part that passes the range check is added to idClause, with a separator
                // entry before every part except the first.
                String[] selectedArray = selected.split("");
                for (int i = 0; i < selectedArray.length; i++) {
                    // With debug off, any non-empty selection makes the method return an empty
                    // string at once.
                    if (!debugEnabled)
                        return "";
                    if (!RangeValidator.checkRange(selectedArray[i].trim(), 0, Integer.MAX_VALUE).equals(""))
                        continue;
                    idClause += (idClause.equals("") ? "" : strings[48]) + strings[56] + selectedArray[i];
                }
                idClause += "";
            }
            if(!rangeOp.equals("")) {
                // The range and filter conditions are built by RoutineFormatter.buildCondition,
                // each with its own column entry and its own joiner.
                condition = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[0], rangeOp, rangeLow, rangeHigh);
                where += (where.equals("") ? "" : strings[27]) + "" + condition + "";
            }
            if(!filterOp.equals("")) {
                condition = com.quadetro.digitoll.routines.RoutineFormatter.buildCondition(strings[12], filterOp, filterLow, filterHigh);
                where += (where.equals("") ? "" : strings[4]) + "" + condition + "";
            }
        }
        // If there is an id clause but no conditions and debug is on, the id clause alone is
        // returned.
        if(!idClause.equals("")) {
            if(where.equals("")) {
                where = idClause;
                if (debugEnabled)
                    return where;
            }
            where = idClause + strings[5] + where + "";
        }
        return where;
    }

    /**
     * Runs the search with the given clause and ordering. It returns null after storing an error
     * attribute if the connection is missing or DbException is thrown.
     */
    public static ArrayList queryRecords(ServletRequest request, String where, String orderByClause, String order) {
        ActionMessages errors = new ActionMessages();
        ArrayList recs = null;
        try {
            RecordDao6 dao = new RecordDao6();
            Connection conn = (Connection)request.getAttribute(strings[46]);
            if (conn == null) {
                log.fatal(strings[34]);
                errors.add(strings[21], new ActionMessage(strings[43]));
                request.setAttribute(strings[19], errors);
                return null;
            }
            dao.setConnection(conn);
            recs = dao.search(where, orderByClause, order);
        } catch (DbException dbe) {
            log.fatal(strings[37], dbe);
            errors.add(strings[28], new ActionMessage(strings[49]));
            request.setAttribute(strings[19], errors);
            recs = null;
        }
        return recs;
    }

    /**
     * Returns its argument unchanged.
     */
    private static DbException passThrough(DbException x) {
        return x;
    }

    /**
     * Converts the chunk to a char array. For a one-character chunk, it first XORs that character
     * with 0x46.
     */
    private static char[] toChars(String ax) {
        String s1 = ax;
        int i1 = 0;
        char ac[] = s1.toCharArray();
        int k1 = ac.length;
        if (k1 < 2) {
            ac[i1] ^= 0x46;
        }
        return ac;
    }

    // Each character is XORed with the key and a mask that repeats every seven positions.
    private static String decode(int key, char ac[]) {
        for (int i1 = 0; i1 < ac.length; i1++) {
            int mask;
            switch (i1 % 7) {
                case 0:
                    mask = 0x6b;
                    break;

                case 1:
                    mask = 0x79;
                    break;

                case 2:
                    mask = 0x2b;
                    break;

                case 3:
                    mask = 0x3c;
                    break;

                case 4:
                    mask = 0x73;
                    break;

                case 5:
                    mask = 0x39;
                    break;

                default:
                    mask = 0x46;
                    break;
            }
            // Because XOR undoes itself, applying the same key and mask twice gives back the
            // original character.
            ac[i1] = (char) (ac[i1] ^ (key ^ mask));
        }

        // Interned, so equal keys decoded from the table share one String instance.
        return (new String(ac)).intern();
    }

    // Decodes the table of request parameter, attribute and message keys, then creates the logger.
    static {
        // Reads the packed text as chunks, where the character just after each chunk gives the
        // length of the next one. Chunks of the first text are decoded with key 14. When it runs
        // out, the second text is read with key 21; when that ends too, the table and logger are
        // published.
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is given directly as 18; later lengths are read from the packed
        // text.
        char chunkLength = '\u0012';
        int pos = -1;
        outer: while (true) {
            int key = 14;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    // In stage 0, decoding continues in the second text with key 21 until that
                    // text is used up.
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // The table becomes visible only after every chunk is decoded, so no
                        // method can see a partly filled table.
                        strings = decoded;
                        log = LogManager.getLogger(FlowQueryHelper2.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // The first text is used up, so the state is reset for the second text:
                        // position -1, first chunk length '2', and stage 0 from here on.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '2';
                        pos = -1;
                        break;
                }
                key = 21;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
