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
        String idOp = "";
        String idFrom = "";
        String idTo = "";
        String recordId = "";
        String specialChar = "";
        ArrayList<TypedItemRecord> results;
        int countRes;
        String idSelector = request.getParameter(strings[29]);
        if (idSelector == null)
            idSelector = "";
        if (!idSelector.equals("")) {
            String[] tmp = idSelector.split("", 5);
            if (tmp.length >= 5) {
                idOp = tmp[0].trim();
                idFrom = tmp[1].trim();
                idTo = tmp[2].trim();
                recordId = tmp[3].trim();
                specialChar = tmp[4].trim();
            }
        }
        String nameOp = request.getParameter(strings[82]);
        if (nameOp == null)
            nameOp = "";
        String nameValue = request.getParameter(strings[47]);
        if (nameValue == null)
            nameValue = "";
        String name = request.getParameter(strings[75]);
        if (name == null)
            name = "";
        String offset = request.getParameter(strings[33]);
        if (offset == null)
            offset = "";
        String pageSize = request.getParameter(strings[14]);
        if (pageSize == null)
            pageSize = strings[2];
        String idList = request.getParameter(strings[24]);
        if (idList == null)
            idList = "";
        String orderBy = request.getParameter(strings[9]);
        if (orderBy == null)
            orderBy = strings[29];
        if (orderBy.equals(""))
            orderBy = strings[29];
        String sortOrder = request.getParameter(strings[48]);
        if (sortOrder == null)
            sortOrder = strings[27];
        if (sortOrder.equals(""))
            sortOrder = strings[44];
        String button = request.getParameter(strings[8]);
        if (button == null)
            button = strings[74];
        request.setAttribute(strings[41], button);
        String mode = request.getParameter(strings[65]);
        if (mode == null)
            mode = strings[32];
        if (mode.equals(strings[11])) {
            boolean errFlag;
            errFlag = !RangeValidator.checkRange(idFrom, -2, 80000).equals("");
            if (!errFlag)
                errFlag = !RangeValidator.checkRange(idTo, -2, 80000).equals("");
            if (!errFlag)
                errFlag = !RangeValidator.checkRange(recordId, -2, 80000).equals("");
            if (!errFlag)
                errFlag = !RangeValidator.checkRange(specialChar, -2, 80000).equals("");
            if (errFlag) {
                messages.add(strings[29], new org.apache.struts.action.ActionMessage(strings[45]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            errFlag = !RangeValidator.checkRange(offset, 0, 80000).equals("");
            if (errFlag) {
                messages.add(strings[49], new org.apache.struts.action.ActionMessage(strings[66]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            errFlag = !RangeValidator.checkRange(pageSize, 0, 9999).equals("");
            if (errFlag) {
                messages.add(strings[70], new org.apache.struts.action.ActionMessage(strings[30]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            boolean betterSearch = button.equals(strings[51]) || button.equals(strings[43]);
            if (betterSearch && name.equals("")) {
                messages.add(strings[67], new org.apache.struts.action.ActionMessage(strings[37]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            if (betterSearch && InputValidator.containsSpecialChar(name)) {
                messages.add(strings[64], new org.apache.struts.action.ActionMessage(strings[76]));
                request.setAttribute(strings[35], messages);
                return false;
            }
            if (button.equals(strings[28])) {
                // after a successful update the search below still runs
                if (!updateRecord(request, recordId, name))
                    return false;
            } else if (button.equals(strings[34])) {
                return sendNotification(request, Integer.parseInt(recordId), name);
            }
        }
        if (!nameOp.equals("") && (InputValidator.containsSpecialChar(nameValue) || InputValidator.containsSpecialChar(name))) {
            messages.add(strings[64], new org.apache.struts.action.ActionMessage(strings[76]));
            request.setAttribute(strings[35], messages);
            return false;
        }
        String searchClause = buildFilterClause(idList, idOp, idFrom, idTo, nameOp, nameValue, name);
        results = searchRecords(request, searchClause, orderBy, sortOrder, offset, pageSize);
        if (results == null)
            return false;
        request.setAttribute(strings[68], results);
        countRes = countRecords(request, searchClause);
        request.setAttribute(strings[56], countRes + "");
        request.setAttribute(strings[55], idOp);
        request.setAttribute(strings[53], idFrom);
        request.setAttribute(strings[69], idTo);
        request.setAttribute(strings[71], recordId);
        request.setAttribute(strings[12], nameOp);
        request.setAttribute(strings[80], nameValue);
        request.setAttribute(strings[61], name);
        request.setAttribute(strings[49], offset);
        request.setAttribute(strings[73], pageSize);
        request.setAttribute(strings[21], idList);
        request.setAttribute(strings[83], orderBy);
        request.setAttribute(strings[39], sortOrder);
        request.setAttribute(strings[63], mode);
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

    public static String buildFilterClause(String idList,
                                           String idOp, String idFrom, String idTo,
                                           String nameOp, String nameValue, String name) {
        String filterClause = strings[0];
        if (idList.equals("") && idOp.equals("") && nameOp.equals(""))
            return filterClause;
        filterClause = "";
        String checkClause = "";
        if (!idList.equals("")) {
            String[] qWhere = idList.split("");
            for (int i = 0; i < qWhere.length; i++) {
                if (checkClause.equals(""))
                    checkClause = strings[5] + Integer.parseInt(qWhere[i].trim());
                else
                    checkClause += strings[78] + Integer.parseInt(qWhere[i].trim());
            }
            checkClause = "" + checkClause + "";
        }
        if (!idOp.equals("")) {
            String q1 = RoutineFormatter.formatCondition(strings[42],
                    idOp, idFrom, idTo);
            q1 = "" + q1 + "";
            if (filterClause.equals(""))
                filterClause = q1;
            else
                filterClause += strings[23] + q1;
        }
        if (!nameOp.equals("")) {
            String q1 = RoutineFormatter.formatCondition(strings[46],
                    nameOp, nameValue, name);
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
                                                           String orderBy, String sortOrder, String offset, String pageSize) {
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
            res_list = ca.search(filterClause, orderBy, sortOrder, Integer.parseInt(offset),
                    Integer.parseInt(pageSize));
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

    public static boolean sendNotification(ServletRequest request, int id, String name) {
        ArrayList<CodeEntry> qItems = new ArrayList<CodeEntry>();

        qItems.add(new CodeEntry(0, strings[10], strings[7] + id + strings[77] + name + strings[15]));
        qItems.add(new CodeEntry(0, strings[57], strings[31] + id + strings[81]));

        DeviceQueryHelper.fillDetailItems(request, qItems);

        request.setAttribute(strings[17], qItems);
        return true;
    }
}
