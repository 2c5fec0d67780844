package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * Input validator and helper for the search screen.
 */
public class SearchValidator {

    private static Logger logger;
    private static final String[] strings = new String[98];
    static {
        int sindex = 0;
        String obf = "";
        int blen = "".length();
        char bkey = '\u000f';
        int bi = -1;
        int skey = 113;
        boolean second = false;
        // Each chunk is prefixed by its length; the second block uses another key.
        while (true) {
            bi++;
            String b = obf.substring(bi, bi + bkey);
            strings[sindex++] = decodeString(skey, toXorChars(b));
            bi += bkey;
            if (bi < blen) {
                bkey = obf.charAt(bi);
            } else if (!second) {
                obf = "";
                blen = "".length();
                bkey = '\u0006';
                bi = -1;
                skey = 35;
                second = true;
            } else {
                break;
            }
        }
        logger = LogManager.getLogger(com.quadetro.digitoll.dao2.SearchValidator.class.getName());
    }

    /**
     * This is the main routine for validating the input for the search
     * screen.
     */
    public static boolean validateRequest(ServletRequest request) {

        ActionMessages messages = new ActionMessages();
        boolean logenabled = ReportRequests2.isDebugEnabled();

        // Get the request attributes and parameters.
        String week = "";
        String date = "";
        String dateGrp = "";
        String recordId = "";
        byte productType  = 4;
        Message2 message = (Message2)request.getAttribute(strings[54]);
        if (message != null && message.getFlags() > 1) {
            productType = message.getFlags();
        }
        request.setAttribute(strings[82], productType + "");

        String criterionText = request.getParameter(strings[10]);
        if (criterionText != null && !criterionText.equals("")) {
            String[] pieces = criterionText.split("", 4);
            if (pieces.length >= 4) {
                week = pieces[0].trim();
                date = pieces[1].trim();
                dateGrp = pieces[2].trim();
                recordId = pieces[3].trim();
            }
        }

        String nameOp = request.getParameter(strings[51]);
        if (nameOp == null) {
            nameOp = "";
        }
        String nameValue = request.getParameter(strings[19]);
        if (nameValue == null) {
            nameValue = "";
        }
        String name = request.getParameter(strings[55]);
        if (name == null) {
            name = "";
        }
        String codeOp = request.getParameter(strings[18]);
        if (codeOp == null) {
            codeOp = "";
        }
        String codeValue = request.getParameter(strings[0]);
        if (codeValue == null) {
            codeValue = "";
        }
        String code = request.getParameter(strings[29]);
        if (code == null) {
            code = "";
        }
        String crit = request.getParameter(strings[63]);
        if (crit == null) {
            crit = "";
        }
        String sCol = request.getParameter(strings[80]);
        if (sCol == null) {
            sCol = strings[10];
        }
        if (sCol.equals("")) {
            sCol = strings[10];
        }
        String sOrder = request.getParameter(strings[52]);
        if (sOrder == null) {
            sOrder = strings[66];
        }
        if (sOrder.equals("")) {
            sOrder = strings[37];
        }
        String offset = request.getParameter(strings[17]);
        if (offset == null) {
            offset = "";
        }
        String pageSize = request.getParameter(strings[95]);
        if (pageSize == null) {
            pageSize = strings[68];
        }
        String action = request.getParameter(strings[36]);
        if (action == null) {
            action = strings[86];
        }
        String formMode = request.getParameter(strings[24]);
        if (formMode == null) {
            formMode = strings[81];
        }

        if (formMode.equals(strings[42])) {

            // Validate the fields.
            if (!RangeValidator.checkRange(offset, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(strings[30], new ActionMessage(strings[60]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            if (!RangeValidator.checkRange(pageSize, 0, 9999).equals("")) {
                messages.add(strings[33], new ActionMessage(strings[83]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            if (!RangeValidator.checkRange(date, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(dateGrp, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(recordId, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(strings[10], new ActionMessage(strings[77]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            int id = Integer.parseInt(recordId);
            if (action.equals(strings[38]) && id <= 3) {
                messages.add(strings[10], new ActionMessage(strings[13]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            if (action.equals(strings[44]) || action.equals(strings[58])) {
                if (name.equals("")) {
                    messages.add(strings[11], new ActionMessage(strings[53]));
                    request.setAttribute(strings[85], messages);
                    return false;
                }
                if (name.indexOf('\"') >= 0 || name.indexOf('\'') >= 0) {
                    messages.add(strings[11], new ActionMessage(strings[34]));
                    request.setAttribute(strings[85], messages);
                    return false;
                } else if (code.indexOf('\"') >= 0 || code.indexOf('\'') >= 0) {
                    messages.add(strings[26], new ActionMessage(strings[35]));
                    request.setAttribute(strings[85], messages);
                    return false;
                }
            }

            // If this is an add record, just add the record.
            boolean handled = false;
            if (action.equals(strings[15])) {
                if (!addRecord(request, recordId, name, code, productType)) {
                    return false;
                }
                int k = countMatches(request, name, productType);
                if (k <= 0) {
                    return false;
                }
                if (crit.equals("")) {
                    crit = k + "";
                    if (!logenabled) {
                        crit += "" + k;
                    }
                } else {
                    crit += "" + k;
                }
                recordId = "";
                name = "";
                code = "";

                // Save our context and proceed.
                handled = logenabled;
            }

            if (!handled) {
                // If this is a modify record, just modify the record.
                if (action.equals(strings[96])) {
                    if (!updateRecord(request, recordId, name, code, productType)) {
                        return false;
                    }

                // If this is a delete record, just delete the record.
                } else if (action.equals(strings[64])) {
                    if (!deleteRecord(request, recordId, productType)) {
                        return false;
                    }

                    // Save our context and proceed.
                    recordId = "";
                    name = "";
                    code = "";
                }
            }
        }
        if (!nameOp.equals("") && InputValidator.containsSpecialChar(nameValue + name)) {
            messages.add(strings[11], new ActionMessage(strings[34]));
            request.setAttribute(strings[85], messages);
            return false;
        } else if (!codeOp.equals("") && InputValidator.containsSpecialChar(codeValue + code)) {
            messages.add(strings[26], new ActionMessage(strings[35]));
            request.setAttribute(strings[85], messages);
            return false;
        }

        // Build the search criteria.
        String criteria = buildCriteria(crit, week, date, dateGrp, nameOp, nameValue, name, codeOp,
                codeValue, code);

        // Fetch a list of records that meet our criteria.
        ArrayList<DictionaryItem> results = fetchList(request, criteria, sCol, sOrder, offset,
                pageSize, productType);
        if (results == null) {
            return false;
        }
        request.setAttribute(strings[78], results);

        // Count the rows meeting the same criteria.
        int records = countRows(request, criteria, productType);
        request.setAttribute(strings[43], records + "");

        // Place the criteria in their places.
        request.setAttribute(strings[97], week);
        request.setAttribute(strings[12], date);
        request.setAttribute(strings[50], dateGrp);
        request.setAttribute(strings[94], recordId);
        request.setAttribute(strings[61], nameOp);
        request.setAttribute(strings[2], nameValue);
        request.setAttribute(strings[76], name);
        request.setAttribute(strings[74], codeOp);
        request.setAttribute(strings[79], codeValue);
        request.setAttribute(strings[47], code);
        request.setAttribute(strings[30], offset);
        request.setAttribute(strings[71], pageSize);
        request.setAttribute(strings[92], crit);
        request.setAttribute(strings[73], sCol);
        request.setAttribute(strings[23], sOrder);
        request.setAttribute(strings[25], action);
        request.setAttribute(strings[28], formMode);

        return true;
    }

    /**
     * Looks up the supplied name and returns its id, or -1 on error.
     */
    public static int countMatches(ServletRequest request, String name, byte productType) {
        ActionMessages messages = new ActionMessages();

        // Look up the supplied name.
        int k = 1;
        try {
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return -1;
            }
            dao.setConnection(con);
            k = dao.getIdByName(name, productType);
        } catch (DbException e) {
            String message = strings[20];
            logger.fatal(message, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return -1;
        }
        if (k <= 0) {
            messages.add(strings[10], new ActionMessage(strings[31]));
            request.setAttribute(strings[85], messages);
            return -1;
        }

        return k;
    }

    /**
     * Adds the supplied record.
     */
    public static boolean addRecord(ServletRequest request, String recordId, String name,
            String code, byte productType) {
        ActionMessages messages = new ActionMessages();

        // Add a record.
        String modeText = (String) request.getAttribute(strings[40]);
        if (modeText == null || modeText.equals("")) {
            modeText = "";
        }
        try {
            int mode = Integer.parseInt(modeText);
            int id = Integer.parseInt(recordId);
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            dao.setConnection(con);
            dao.setMode(mode);
            dao.addRecord(id, name, code, productType);
            return true;
        } catch (DbException e) {
            String message = strings[4];
            logger.fatal(message, e);
            messages.add(strings[65], new ActionMessage(strings[87]));
            request.setAttribute(strings[85], messages);
            return false;
        } catch (NumberFormatException e) {
            String message = strings[84];
            logger.fatal(message, e);
            messages.add(strings[10], new ActionMessage(strings[77]));
            request.setAttribute(strings[85], messages);
            return false;
        }
    }

    /**
     * Updates the supplied record.
     */
    public static boolean updateRecord(ServletRequest request, String recordId, String name,
            String code, byte productType) {
        ActionMessages messages = new ActionMessages();

        // Update a record.
        String modeText = (String) request.getAttribute(strings[67]);
        if (modeText == null || modeText.equals("")) {
            modeText = "";
        }
        try {
            int mode = Integer.parseInt(modeText);
            int id = Integer.parseInt(recordId);
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[6]);
            if (con == null) {
                logger.fatal(strings[32]);
                messages.add(strings[56], new ActionMessage(strings[49]));
                request.setAttribute(strings[8], messages);
                return false;
            }
            dao.setConnection(con);
            dao.setMode(mode);
            dao.updateRecord(id, name, code, productType);
            return true;
        } catch (DbException e) {
            String message = strings[7];
            logger.fatal(message, e);
            messages.add(strings[72], new ActionMessage(strings[93]));
            request.setAttribute(strings[85], messages);
            return false;
        } catch (NumberFormatException e) {
            String message = strings[5];
            logger.fatal(message, e);
            messages.add(strings[48], new ActionMessage(strings[1]));
            request.setAttribute(strings[85], messages);
            return false;
        }
    }

    /**
     * Deletes the supplied record.
     */
    public static boolean deleteRecord(ServletRequest request, String recordId, byte productType) {
        ActionMessages messages = new ActionMessages();

        // Delete a record.
        String modeText = (String) request.getAttribute(strings[40]);
        if (modeText == null || modeText.equals("")) {
            modeText = "";
        }
        try {
            int mode = Integer.parseInt(modeText);
            int id = Integer.parseInt(recordId.trim());
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            dao.setConnection(con);
            dao.setMode(mode);
            dao.deleteRecord(id, productType);
            return true;
        } catch (DbException e) {
            String message = strings[57];
            logger.fatal(message, e);
            messages.add(strings[65], new ActionMessage(strings[46]));
            request.setAttribute(strings[85], messages);
            return false;
        } catch (NumberFormatException e) {
            String message = strings[16];
            logger.fatal(message, e);
            messages.add(strings[10], new ActionMessage(strings[77]));
            request.setAttribute(strings[85], messages);
            return false;
        }
    }

    /**
     * Builds the criteria string from the supplied information.
     */
    public static String buildCriteria(String crit, String week, String date, String dateGrp,
            String nameOp, String nameValue, String name, String codeOp, String codeValue,
            String code) {

        boolean logenabled = ReportRequests2.isDebugEnabled();
        ActionMessages messages = new ActionMessages();

        // Build the resultant criteria.
        String criteria = strings[39];
        if (crit.equals("") && week.equals("") && nameOp.equals("") && codeOp.equals("")) {
            return criteria;
        }
        criteria = "";
        String matches = "";
        String criterion1 = "";
        String criterion2 = "";
        String criterion3 = "";
        boolean skipWeek = false;
        if (!crit.equals("")) {
            String parts[] = crit.split("");
            if (!logenabled) {
                // Without the flag neither the list nor the week is used.
                skipWeek = true;
            } else {
                for (int i = 0; i < parts.length; ++i) {
                    if (!RangeValidator.checkRange(parts[i].trim(), 0, Integer.MAX_VALUE).equals("")) {
                        continue;
                    }
                    if (matches.equals("")) {
                        matches = strings[89] + parts[i];
                    } else {
                        matches += strings[21] + parts[i];
                    }
                }
                matches = "" + matches + "";
            }
        }
        if (!skipWeek && !week.equals("")) {
            criterion1 = "" + RoutineFormatter.formatCriterion(strings[10], week, date, dateGrp) + "";
        }
        if (!criterion1.equals("")) {
            criteria = criterion1;
        }
        if (!nameOp.equals("")) {
            criterion2 = "" + RoutineFormatter.formatCriterion(strings[11], nameOp, nameValue, name) + "";
        }
        if (!criterion2.equals("")) {
            if (criteria.equals("")) {
                criteria = criterion2;
                if (!logenabled) {
                    criteria += strings[75] + criterion2;
                }
            } else {
                criteria += strings[75] + criterion2;
            }
        }
        if (!codeOp.equals("")) {
            criterion3 = "" + RoutineFormatter.formatCriterion(strings[91], codeOp, codeValue, code) + "";
        }
        if (!criterion3.equals("")) {
            if (criteria.equals("")) {
                criteria = criterion3;
                if (!logenabled) {
                    criteria += strings[69] + criterion3;
                }
            } else {
                criteria += strings[69] + criterion3;
            }
        }
        if (matches.equals("")) {
            return criteria;
        }
        if (criteria.equals("")) {
            criteria = matches;
            if (logenabled) {
                return criteria;
            }
        }
        criteria = matches + strings[70] + criteria + "";
        return criteria;
    }

    /**
     * Fetches the records that meet the criteria.
     */
    public static ArrayList<DictionaryItem> fetchList(ServletRequest request, String crit, String sCol,
            String sOrder, String offset, String pageSize, byte productType) {
        ActionMessages messages = new ActionMessages();

        ArrayList<DictionaryItem> results = null;
        RecordDao2 dao;
        try {
            dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return null;
            }
            dao.setConnection(con);
            results = dao.search(crit, sCol, sOrder, Integer.parseInt(offset),
                    Integer.parseInt(pageSize), productType);
        } catch (DbException | NumberFormatException e) {
            String message = strings[45];
            logger.fatal(message, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return null;
        }

        return results;
    }

    /**
     * Counts the rows meeting the criteria.
     */
    public static int countRows(ServletRequest request, String crit, byte productType) {
        ActionMessages messages = new ActionMessages();

        RecordDao2 dao;
        int pCount = 0;
        try {
            dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return 0;
            }
            dao.setConnection(con);
            pCount = dao.countByName(crit, productType);
        } catch (DbException e) {
            String message = strings[90];
            logger.fatal(message, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return 0;
        }

        return pCount;
    }

    /**
     * Looks up the name of the supplied record and returns it.
     */
    public static String lookupName(ServletRequest request, String recordId, byte productType) {
        ActionMessages messages = new ActionMessages();

        // Find the supplied record's name.
        int id = Integer.parseInt(recordId);
        String name = "";
        try {
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return "";
            }
            dao.setConnection(con);
            name = dao.getNameById(id, productType);
        } catch (DbException e) {
            String message = strings[9];
            logger.fatal(message, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return "";
        }
        if (name.equals("")) {
            messages.add(strings[14], new ActionMessage(strings[88]));
            request.setAttribute(strings[85], messages);
            return "";
        }
        return name;
    }

    private static int r(int idx) {
        return idx % 7;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char)(cs[0]^0x71);
        }
        return cs;
    }

    private static String decodeString(int key, char[] cs) {
        int cslen = cs.length;
        int ckey = key;
        for (int ci = 0; ci < cslen; ++ci) {
            int type = r(ci);
            int t;
            switch (type) {
                default:
                    t = 113;
                    break;
                case 5:
                    t = 2680/40;
                    break;
                case 1:
                    t = 110/10;
                    break;
                case 3:
                    t = 112;
                    break;
                case 0:
                    t = 104+2*9;
                    break;
                case 2:
                    t = 114;
                    break;
                case 4:
                    t = 104/2;
            }
            cs[ci] = (char)(cs[ci] ^ (ckey^t));
        }
        return new String(cs).intern();
    }
}
