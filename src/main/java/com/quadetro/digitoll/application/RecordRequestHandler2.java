package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.netflow.device.DeviceQueryHelper;

public class RecordRequestHandler2 {
    private static Logger logger;

    public static boolean validateSearchRequest(ServletRequest request) {
        ActionMessages messages = new ActionMessages();
        String searchTable = "";
        String searchId = "";
        String searchColumn = "";
        String searchEntryId = "";
        String specialChar = "";
        ArrayList<TypedItemRecord> results;
        int countRes;
        String formIntId = request.getParameter(strings[29]);
        if (formIntId == null)
            formIntId = "";
        if (!formIntId.equals("")) {
            String[] tmp = formIntId.split("", 5);
            if (tmp.length >= 5) {
                searchTable = tmp[0].trim();
                searchId = tmp[1].trim();
                searchColumn = tmp[2].trim();
                searchEntryId = tmp[3].trim();
                specialChar = tmp[4].trim();
            }
        }
        String storeId = request.getParameter(strings[82]);
        if (storeId == null)
            storeId = "";
        String homeCode = request.getParameter(strings[47]);
        if (homeCode == null)
            homeCode = "";
        String qkeyword = request.getParameter(strings[75]);
        if (qkeyword == null)
            qkeyword = "";
        String raClass = request.getParameter(strings[33]);
        if (raClass == null)
            raClass = "";
        String raFunction = request.getParameter(strings[14]);
        if (raFunction == null)
            raFunction = strings[2];
        String raCheck = request.getParameter(strings[24]);
        if (raCheck == null)
            raCheck = "";
        String sField = request.getParameter(strings[9]);
        if (sField == null)
            sField = strings[29];
        if (sField.equals(""))
            sField = strings[29];
        String sOption = request.getParameter(strings[48]);
        if (sOption == null)
            sOption = strings[27];
        if (sOption.equals(""))
            sOption = strings[44];
        String button = request.getParameter(strings[8]);
        if (button == null)
            button = strings[74];
        request.setAttribute(strings[41], button);
        String sModule = request.getParameter(strings[65]);
        if (sModule == null)
            sModule = strings[32];
        if (sModule.equals(strings[11])) {
            boolean errFlag;
            errFlag = !RangeValidator.checkRange(searchId, -2, 80000).equals("");
            if (!errFlag)
                errFlag = !RangeValidator.checkRange(searchColumn, -2, 80000).equals("");
            if (!errFlag)
                errFlag = !RangeValidator.checkRange(searchEntryId, -2, 80000).equals("");
            if (!errFlag)
                errFlag = !RangeValidator.checkRange(specialChar, -2, 80000).equals("");
            if (errFlag) {
                messages.add(strings[29], new org.apache.struts.action.ActionMessage(strings[45]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            errFlag = !RangeValidator.checkRange(raClass, 0, 80000).equals("");
            if (errFlag) {
                messages.add(strings[49], new org.apache.struts.action.ActionMessage(strings[66]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            errFlag = !RangeValidator.checkRange(raFunction, 0, 9999).equals("");
            if (errFlag) {
                messages.add(strings[70], new org.apache.struts.action.ActionMessage(strings[30]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            boolean betterSearch = button.equals(strings[51]) || button.equals(strings[43]);
            if (betterSearch && qkeyword.equals("")) {
                messages.add(strings[67], new org.apache.struts.action.ActionMessage(strings[37]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            if (betterSearch && InputValidator.containsSpecialChar(qkeyword)) {
                messages.add(strings[64], new org.apache.struts.action.ActionMessage(strings[76]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            if (button.equals(strings[28])) {
                // after a successful update the search below still runs
                if (!updateRecord(request, searchEntryId, qkeyword))
                    return false;
            } else if (button.equals(strings[34])) {
                return sendNotification(request, Integer.parseInt(searchEntryId), qkeyword);
            }
        }
        String searchClause = buildFilterClause(raCheck, searchTable, searchId, searchColumn, storeId, homeCode, qkeyword);
        results = searchRecords(request, searchClause, sField, sOption, raClass, raFunction);
        if (results == null)
            return false;
        request.setAttribute(strings[68], results);
        countRes = countRecords(request, searchClause);
        request.setAttribute(strings[56], countRes + "");
        request.setAttribute(strings[55], searchTable);
        request.setAttribute(strings[53], searchId);
        request.setAttribute(strings[69], searchColumn);
        request.setAttribute(strings[71], searchEntryId);
        request.setAttribute(strings[12], storeId);
        request.setAttribute(strings[80], homeCode);
        request.setAttribute(strings[61], qkeyword);
        request.setAttribute(strings[49], raClass);
        request.setAttribute(strings[73], raFunction);
        request.setAttribute(strings[21], raCheck);
        request.setAttribute(strings[83], sField);
        request.setAttribute(strings[39], sOption);
        request.setAttribute(strings[63], sModule);
        return true;
    }

    static {
        String[] decoded = new String[86];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0004';
        int pos = -1;
        // first block, decoded with key 126; each chunk is prefixed by its length
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = decodeString(126, prepareChars(chunk));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        packed = "";
        packedLength = ""
                .length();
        chunkLength = '\u0019';
        pos = -1;
        // second block, decoded with key 10
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = decodeString(10, prepareChars(chunk));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
        logger = LogManager.getLogger(RecordRequestHandler2.class.getName());
    }

    private static final String[] strings;

    private static char[] prepareChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (((int) result[0]) ^ 0x23);
        }
        return result;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 35;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static TypedItemRecord loadRecord(ServletRequest request, int id) {
        TypedItemRecord rec = null;
        ActionMessages messages = new ActionMessages();
        try {
            ItemDao ca = new ItemDao();
            Connection m_cn = (Connection) request.getAttribute(strings[20]);
            if (m_cn == null) {
                logger.fatal(strings[25]);
                messages.add(strings[62], new org.apache.struts.action.ActionMessage(strings[84]));
                request.setAttribute(strings[26], messages);
                return rec;
            }
            ca.setConnection(m_cn);
            rec = ca.findById(id);
        } catch (DbException ex) {
            logger.fatal(strings[60], ex);
            messages.add(strings[13], new org.apache.struts.action.ActionMessage(strings[3]));
            request.setAttribute(strings[35], messages);
            return rec;
        }
        return rec;
    }

    public static TypedItemRecord findRecord(ServletRequest request, String name) {
        TypedItemRecord rec = null;
        ActionMessages messages = new ActionMessages();
        try {
            ItemDao ca = new ItemDao();
            Connection m_cn = (Connection) request.getAttribute(strings[59]);
            if (m_cn == null) {
                logger.fatal(strings[36]);
                messages.add(strings[16], new org.apache.struts.action.ActionMessage(strings[58]));
                request.setAttribute(strings[35], messages);
                return rec;
            }
            ca.setConnection(m_cn);
            rec = ca.findByName(name);
        } catch (DbException ex) {
            logger.fatal(strings[50], ex);
            messages.add(strings[19], new org.apache.struts.action.ActionMessage(strings[85]));
            request.setAttribute(strings[35], messages);
            return rec;
        }
        return rec;
    }

    public static boolean updateRecord(ServletRequest request, String idStr, String name) {
        int id, trans;
        String sTemp;
        ActionMessages messages = new ActionMessages();

        /* Transaction flag handed to the DAO */
        sTemp = (String) request.getAttribute(strings[72]);
        if (sTemp == null || sTemp.equals(""))
            sTemp = "";
        try {
            trans = Integer.parseInt(sTemp);
            id = Integer.parseInt(idStr);
            ItemDao ca = new ItemDao();

            Connection m_cn = (Connection) request.getAttribute(strings[59]);
            if (m_cn == null) {
                logger.fatal(strings[36]);
                messages.add(strings[16], new org.apache.struts.action.ActionMessage(strings[58]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            ca.setConnection(m_cn);
            ca.setTransactional(trans);
            ca.update(id, name);
            return true;
        } catch (DbException ex) {
            logger.fatal(strings[4], ex);
            messages.add(strings[19], new org.apache.struts.action.ActionMessage(strings[6]));
            request.setAttribute(strings[35], messages);
            return false;
        } catch (NumberFormatException ex) {
            logger.fatal(strings[38], ex);
            messages.add(strings[22], new org.apache.struts.action.ActionMessage(strings[1]));
            request.setAttribute(strings[35], messages);
            return false;
        }
    }

    public static String buildFilterClause(String raCheck,
                                           String searchTable, String searchId, String searchColumn,
                                           String storeId, String homeCode, String qkeyword) {
        String filterClause = strings[0];
        if (raCheck.equals("") && searchTable.equals("") && storeId.equals(""))
            return filterClause;
        filterClause = "";
        String checkClause = "";
        if (!raCheck.equals("")) {
            String[] qWhere = raCheck.split("");
            for (int i = 0; i < qWhere.length; i++) {
                if (checkClause.equals(""))
                    checkClause = strings[5] + qWhere[i];
                else
                    checkClause += strings[78] + qWhere[i];
            }
            checkClause = "" + checkClause + "";
        }
        if (!searchTable.equals("")) {
            String q1 = RoutineFormatter.formatCondition(strings[42],
                    searchTable, searchId, searchColumn);
            q1 = "" + q1 + "";
            if (filterClause.equals(""))
                filterClause = q1;
            else
                filterClause += strings[23] + q1;
        }
        if (!storeId.equals("")) {
            String q1 = RoutineFormatter.formatCondition(strings[46],
                    storeId, homeCode, qkeyword);
            q1 = "" + q1 + "";
            if (filterClause.equals(""))
                filterClause = q1;
            else
                filterClause += strings[40] + q1;
        }
        if (checkClause.equals(""))
            return filterClause;
        if (filterClause.equals(""))
            filterClause = checkClause;
        else
            filterClause = checkClause + strings[79]
                    + filterClause + "";

        return filterClause;
    }

    public static ArrayList<TypedItemRecord> searchRecords(ServletRequest request, String filterClause,
                                                           String sField, String sOption, String raClass, String raFunction) {
        ArrayList<TypedItemRecord> res_list = null;
        ActionMessages messages = new ActionMessages();
        try {
            ItemDao ca = new ItemDao();
            Connection m_cn = (Connection) request.getAttribute(strings[59]);
            if (m_cn == null) {
                logger.fatal(strings[36]);
                messages.add(strings[16], new org.apache.struts.action.ActionMessage(strings[58]));
                request.setAttribute(strings[35], messages);
                return res_list;
            }
            ca.setConnection(m_cn);
            res_list = ca.search(filterClause, sField, sOption, Integer.parseInt(raClass),
                    Integer.parseInt(raFunction));
        } catch (DbException ex) {
            logger.fatal(strings[18], ex);
            messages.add(strings[19], new org.apache.struts.action.ActionMessage(strings[85]));
            request.setAttribute(strings[35], messages);
            return res_list;
        }
        return res_list;
    }

    public static int countRecords(ServletRequest request, String filterClause) {
        int count = 0;
        ActionMessages messages = new ActionMessages();
        try {
            ItemDao ca = new ItemDao();
            Connection m_cn = (Connection) request.getAttribute(strings[59]);
            if (m_cn == null) {
                logger.fatal(strings[36]);
                messages.add(strings[16], new org.apache.struts.action.ActionMessage(strings[58]));
                request.setAttribute(strings[35], messages);
                return count;
            }
            ca.setConnection(m_cn);
            count = ca.countMatching(filterClause);
        } catch (DbException ex) {
            logger.fatal(strings[54], ex);
            messages.add(strings[19], new org.apache.struts.action.ActionMessage(strings[85]));
            request.setAttribute(strings[35], messages);
            return count;
        }
        return count;
    }

    public static boolean sendNotification(ServletRequest request, int id, String qkeyword) {
        ArrayList<CodeEntry> qItems = new ArrayList<CodeEntry>();

        qItems.add(new CodeEntry(0, strings[10], strings[7] + id + strings[77] + qkeyword + strings[15]));
        qItems.add(new CodeEntry(0, strings[57], strings[31] + id + strings[81]));

        DeviceQueryHelper.fillDetailItems(request, qItems);

        request.setAttribute(strings[17], qItems);
        return true;
    }
}
