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

public class RequestValidator {
    private static Logger log;
    private static final String[] keys;
    
    private static char[] toCharBuffer(final String str) {
        final char[] charBuffer = str.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= '2';
        }
        return charBuffer;
    }
    
    // XOR-decodes the buffer in place with a key that rotates by position
    private static String decodeString(int key, char[] buffer) {
        final int len = buffer.length;
        for (int pos = 0; pos < len; pos++) {
            int dk = 0;
            switch (pos % 7) {
                case 0: {
                    dk = 103;
                    break;
                }
                case 1: {
                    dk = 79;
                    break;
                }
                case 2: {
                    dk = 75;
                    break;
                }
                case 3: {
                    dk = 54;
                    break;
                }
                case 4: {
                    dk = 108;
                    break;
                }
                case 5: {
                    dk = 70;
                    break;
                }
                default: {
                    dk = 50;
                    break;
                }
            }
            buffer[pos] = (char)(buffer[pos] ^ (key ^ dk));
        }
        final String normal_string = new String(buffer);
        return normal_string.intern();
    }
    
    // decodes the key table chunk by chunk: the first table with key 93, the second with key 23
    static {
        final String[] k = new String[86];
        int i = 0;
        String keyTable = "";
        int tableLength = "".length();
        char inc = '\u000e';
        int index = -1;
        outer: while (true) {
            int key = 93;
            ++index;
            String src = keyTable.substring(index, index + inc);
            int phase = -1;
            while (true) {
                final String value = decodeString(key, toCharBuffer(src));
                switch (phase) {
                    case 0: {
                        k[i++] = value;
                        if ((index += inc) < tableLength) {
                            inc = keyTable.charAt(index);
                            break;
                        }
                        keys = k;
                        RequestValidator.log = LogManager.getLogger(RequestValidator.class.getName());
                        break outer;
                    }
                    default: {
                        k[i++] = value;
                        if ((index += inc) < tableLength) {
                            inc = keyTable.charAt(index);
                            continue outer;
                        }
                        keyTable = "";
                        tableLength = "".length();
                        inc = '\u000e';
                        index = -1;
                        break;
                    }
                }
                key = 23;
                ++index;
                src = keyTable.substring(index, index + inc);
                phase = 0;
            }
        }
    }
    
    public static boolean processRequest(final ServletRequest request) {
        final ActionMessages messages = new ActionMessages();
        String idOp = "";
        // its null state selects between alternative branches below
        final DbException[] errorHolder = ReportActionHelper.getErrorHolder();
        String idFrom = "";
        String idTo = "";
        String recordId = "";
        String community = "";
        String login = "";
        String password = "";
        String model = "";
        String family = "";
        String os_version = "";
        ArrayList<ItemDetail> list = null;
        String idSelector = request.getParameter(RequestValidator.keys[51]);
        if (idSelector == null) {
            idSelector = "";
        }
        if (!idSelector.equals("")) {
            final String[] temp = idSelector.split("", 4);
            if (temp.length >= 4) {
                idOp = temp[0].trim();
                idFrom = temp[1].trim();
                idTo = temp[2].trim();
                recordId = temp[3].trim();
            }
        }
        String nameOp = request.getParameter(RequestValidator.keys[75]);
        if (nameOp == null) {
            nameOp = "";
        }
        String nameValue = request.getParameter(RequestValidator.keys[78]);
        if (nameValue == null) {
            nameValue = "";
        }
        String name = request.getParameter(RequestValidator.keys[74]);
        if (name == null) {
            name = "";
        }
        String descOp = request.getParameter(RequestValidator.keys[33]);
        if (descOp == null) {
            descOp = "";
        }
        String descValue = request.getParameter(RequestValidator.keys[81]);
        if (descValue == null) {
            descValue = "";
        }
        String description = request.getParameter(RequestValidator.keys[37]);
        if (description == null) {
            description = "";
        }
        String idList = request.getParameter(RequestValidator.keys[61]);
        if (idList == null) {
            idList = "";
        }
        String sort = request.getParameter(RequestValidator.keys[39]);
        if (sort == null) {
            sort = RequestValidator.keys[51];
        }
        if (sort.equals("")) {
            sort = RequestValidator.keys[51];
        }
        String order = request.getParameter(RequestValidator.keys[30]);
        if (order == null) {
            order = RequestValidator.keys[41];
        }
        if (order.equals("")) {
            order = RequestValidator.keys[5];
        }
        String command = request.getParameter(RequestValidator.keys[79]);
        if (command == null) {
            command = RequestValidator.keys[50];
        }
        request.setAttribute(RequestValidator.keys[21], command);
        String mode = request.getParameter(RequestValidator.keys[7]);
        if (mode == null) {
            mode = RequestValidator.keys[8];
        }
        if (mode.equals(RequestValidator.keys[73])) {
            if (!RangeValidator.checkRange(idFrom, 0, Integer.MAX_VALUE).equals("") || !RangeValidator.checkRange(idTo, 0, Integer.MAX_VALUE).equals("") || !RangeValidator.checkRange(recordId, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(RequestValidator.keys[51], new ActionMessage(RequestValidator.keys[23]));
                request.setAttribute(RequestValidator.keys[26], messages);
                return false;
            }
            if (command.equals(RequestValidator.keys[43]) || command.equals(RequestValidator.keys[59])) {
                if (name.equals("")) {
                    messages.add(RequestValidator.keys[44], new ActionMessage(RequestValidator.keys[55]));
                    request.setAttribute(RequestValidator.keys[26], messages);
                    return false;
                }
                if (InputValidator.containsSpecialChar(nameValue) || InputValidator.containsSpecialChar(name)) {
                    messages.add(RequestValidator.keys[70], new ActionMessage(RequestValidator.keys[9]));
                    request.setAttribute(RequestValidator.keys[26], messages);
                    return false;
                }
            }
            actions: {
                if (command.equals(RequestValidator.keys[17])) {
                    if (!insertRecord(request, recordId, name, description)) {
                        return false;
                    }
                    if (idList.equals("")) {
                        idList = "" + recordId;
                        if (errorHolder == null) {
                            idList = idList + "" + recordId;
                        }
                    } else {
                        idList = idList + "" + recordId;
                    }
                    recordId = "";
                    name = "";
                    description = "";
                    if (errorHolder != null) {
                        break actions;
                    }
                }
                if (command.equals(RequestValidator.keys[76])) {
                    if (!updateRecord(request, recordId, name, description)) {
                        return false;
                    }
                    break actions;
                }
                if (command.equals(RequestValidator.keys[77])) {
                    if (!deleteRecord(request, recordId)) {
                        return false;
                    }
                    recordId = "";
                    name = "";
                    description = "";
                    if (errorHolder != null) {
                        break actions;
                    }
                }
                if (command.equals(RequestValidator.keys[24])) {
                    return setResultList(request, Integer.parseInt(recordId), description);
                }
            }
        }
        final String queryStr = buildFilter(idList, idOp, idFrom, idTo, nameOp, nameValue, name, descOp, descValue, description);
        list = queryRecords(request, queryStr, sort, order);
        if (list == null) {
            return false;
        }
        request.setAttribute(RequestValidator.keys[84], list);
        request.setAttribute(RequestValidator.keys[14], idOp);
        request.setAttribute(RequestValidator.keys[57], idFrom);
        request.setAttribute(RequestValidator.keys[69], idTo);
        request.setAttribute(RequestValidator.keys[56], recordId);
        request.setAttribute(RequestValidator.keys[3], nameOp);
        request.setAttribute(RequestValidator.keys[64], nameValue);
        request.setAttribute(RequestValidator.keys[42], name);
        request.setAttribute(RequestValidator.keys[0], descOp);
        request.setAttribute(RequestValidator.keys[65], descValue);
        request.setAttribute(RequestValidator.keys[27], description);
        request.setAttribute(RequestValidator.keys[22], idList);
        request.setAttribute(RequestValidator.keys[52], sort);
        request.setAttribute(RequestValidator.keys[60], order);
        request.setAttribute(RequestValidator.keys[20], mode);
        return true;
    }
    
    public static boolean insertRecord(final ServletRequest request, final String idText, final String name, final String description) {
        final ActionMessages messages = new ActionMessages();
        String strAction = (String)request.getAttribute(RequestValidator.keys[36]);
        if (strAction == null || strAction.equals("")) {
            strAction = "";
        }
        try {
            final int actionMode = Integer.parseInt(strAction);
            final int id = Integer.parseInt(idText);
            final ApplicationDao cdao = new ApplicationDao();
            final Connection conn = (Connection)request.getAttribute(RequestValidator.keys[40]);
            if (conn == null) {
                RequestValidator.log.fatal(RequestValidator.keys[13]);
                messages.add(RequestValidator.keys[28], new ActionMessage(RequestValidator.keys[25]));
                request.setAttribute(RequestValidator.keys[26], messages);
                return false;
            }
            cdao.setConnection(conn);
            cdao.setCommitMode(actionMode);
            cdao.add(id, name, description);
            return true;
        } catch (DbException e) {
            RequestValidator.log.fatal(RequestValidator.keys[63], (Throwable)e);
            messages.add(RequestValidator.keys[54], new ActionMessage(RequestValidator.keys[80]));
            request.setAttribute(RequestValidator.keys[26], messages);
            return false;
        } catch (NumberFormatException e2) {
            RequestValidator.log.fatal(RequestValidator.keys[35], (Throwable)e2);
            messages.add(RequestValidator.keys[51], new ActionMessage(RequestValidator.keys[23]));
            request.setAttribute(RequestValidator.keys[26], messages);
            return false;
        }
    }
    
    public static boolean updateRecord(final ServletRequest request, final String idText, final String name, final String description) {
        final ActionMessages messages = new ActionMessages();
        String strAction = (String)request.getAttribute(RequestValidator.keys[36]);
        if (strAction == null || strAction.equals("")) {
            strAction = "";
        }
        try {
            final int actionMode = Integer.parseInt(strAction);
            final int id = Integer.parseInt(idText);
            final ApplicationDao cdao = new ApplicationDao();
            final Connection conn = (Connection)request.getAttribute(RequestValidator.keys[40]);
            if (conn == null) {
                RequestValidator.log.fatal(RequestValidator.keys[13]);
                messages.add(RequestValidator.keys[28], new ActionMessage(RequestValidator.keys[25]));
                request.setAttribute(RequestValidator.keys[26], messages);
                return false;
            }
            cdao.setConnection(conn);
            cdao.setCommitMode(actionMode);
            cdao.update(id, name, description);
            return true;
        } catch (DbException e) {
            RequestValidator.log.fatal(RequestValidator.keys[1], (Throwable)e);
            messages.add(RequestValidator.keys[54], new ActionMessage(RequestValidator.keys[19]));
            request.setAttribute(RequestValidator.keys[26], messages);
            return false;
        } catch (NumberFormatException e2) {
            RequestValidator.log.fatal(RequestValidator.keys[53], (Throwable)e2);
            messages.add(RequestValidator.keys[51], new ActionMessage(RequestValidator.keys[23]));
            request.setAttribute(RequestValidator.keys[26], messages);
            return false;
        }
    }
    
    public static boolean deleteRecord(final ServletRequest request, final String idText) {
        final ActionMessages messages = new ActionMessages();
        String strAction = (String)request.getAttribute(RequestValidator.keys[12]);
        if (strAction == null || strAction.equals("")) {
            strAction = "";
        }
        try {
            final int actionMode = Integer.parseInt(strAction);
            final int id = Integer.parseInt(idText.trim());
            final ApplicationDao cdao = new ApplicationDao();
            final Connection conn = (Connection)request.getAttribute(RequestValidator.keys[46]);
            if (conn == null) {
                RequestValidator.log.fatal(RequestValidator.keys[82]);
                messages.add(RequestValidator.keys[83], new ActionMessage(RequestValidator.keys[71]));
                request.setAttribute(RequestValidator.keys[62], messages);
                return false;
            }
            cdao.setConnection(conn);
            cdao.setCommitMode(actionMode);
            cdao.delete(id);
            return true;
        } catch (DbException e) {
            RequestValidator.log.fatal(RequestValidator.keys[34], (Throwable)e);
            messages.add(RequestValidator.keys[18], new ActionMessage(RequestValidator.keys[66]));
            request.setAttribute(RequestValidator.keys[26], messages);
            return false;
        } catch (NumberFormatException e2) {
            RequestValidator.log.fatal(RequestValidator.keys[2], (Throwable)e2);
            messages.add(RequestValidator.keys[32], new ActionMessage(RequestValidator.keys[29]));
            request.setAttribute(RequestValidator.keys[26], messages);
            return false;
        }
    }
    
    public static String buildFilter(final String idList, final String idOp, final String idFrom, final String idTo, final String nameOp, final String nameValue, final String name, final String descOp, final String descValue, final String description) {
        // its null state selects between alternative branches below
        final DbException[] errorHolder = ReportActionHelper.getErrorHolder();
        String queryStr = RequestValidator.keys[58];
        if (idList.equals("") && idOp.equals("") && nameOp.equals("") && descOp.equals("")) {
            return queryStr;
        }
        queryStr = "";
        String part = "";
        String tmpStr = "";
        boolean noIdFilter;
        idListFilter: {
            if (!idList.equals("")) {
                final String[] keywords = idList.split("");
                int i = 0;
                while (i < keywords.length) {
                    noIdFilter = part.equals("");
                    if (errorHolder == null) {
                        break idListFilter;
                    }
                    // only whole numbers go into the filter
                    if (RangeValidator.checkRange(keywords[i].trim(), 0, Integer.MAX_VALUE).equals("")) {
                        if (noIdFilter) {
                            part = RequestValidator.keys[67] + keywords[i];
                        } else {
                            part = part + RequestValidator.keys[38] + keywords[i];
                        }
                    }
                    ++i;
                }
                part = "" + part + "";
            }
            noIdFilter = idOp.equals("");
        }
        if (!noIdFilter) {
            final String condition = RoutineFormatter.buildCondition(RequestValidator.keys[31], idOp, idFrom, idTo);
            final String clause = "" + condition + "";
            if (queryStr.equals("")) {
                queryStr = clause;
                if (errorHolder == null) {
                    queryStr = queryStr + RequestValidator.keys[6] + clause;
                }
            } else {
                queryStr = queryStr + RequestValidator.keys[6] + clause;
            }
        }
        if (!nameOp.equals("")) {
            final String condition = RoutineFormatter.buildCondition(RequestValidator.keys[16], nameOp, nameValue, name);
            final String clause = "" + condition + "";
            if (queryStr.equals("")) {
                queryStr = clause;
                if (errorHolder == null) {
                    queryStr = queryStr + RequestValidator.keys[68] + clause;
                }
            } else {
                queryStr = queryStr + RequestValidator.keys[68] + clause;
            }
        }
        if (!descOp.equals("")) {
            final String condition = RoutineFormatter.buildCondition(RequestValidator.keys[47], descOp, descValue, description);
            final String clause = "" + condition + "";
            if (queryStr.equals("")) {
                queryStr = clause;
                if (errorHolder == null) {
                    queryStr = queryStr + RequestValidator.keys[68] + clause;
                }
            } else {
                queryStr = queryStr + RequestValidator.keys[68] + clause;
            }
        }
        if (part.equals("")) {
            return queryStr;
        }
        if (queryStr.equals("")) {
            queryStr = part;
            if (errorHolder != null) {
                return queryStr;
            }
        }
        queryStr = part + RequestValidator.keys[4] + queryStr + "";
        return queryStr;
    }
    
    public static ArrayList<ItemDetail> queryRecords(final ServletRequest request, final String queryStr, final String sort, final String order) {
        final ActionMessages messages = new ActionMessages();
        ArrayList<ItemDetail> list = null;
        try {
            final ApplicationDao cdao = new ApplicationDao();
            final Connection conn = (Connection)request.getAttribute(RequestValidator.keys[40]);
            if (conn == null) {
                RequestValidator.log.fatal(RequestValidator.keys[13]);
                messages.add(RequestValidator.keys[28], new ActionMessage(RequestValidator.keys[25]));
                request.setAttribute(RequestValidator.keys[26], messages);
                return null;
            }
            cdao.setConnection(conn);
            list = cdao.search(queryStr, sort, order);
        } catch (DbException e) {
            RequestValidator.log.fatal(RequestValidator.keys[49], (Throwable)e);
            messages.add(RequestValidator.keys[54], new ActionMessage(RequestValidator.keys[19]));
            request.setAttribute(RequestValidator.keys[26], messages);
            return null;
        }
        return list;
    }
    
    public static boolean setResultList(final ServletRequest request, final int id, final String description) {
        final ActionMessages messages = new ActionMessages();
        final ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
        CodeEntry entry = null;
        entry = new CodeEntry(0, RequestValidator.keys[11], RequestValidator.keys[48] + description + RequestValidator.keys[45]);
        list.add(entry);
        entry = new CodeEntry(0, RequestValidator.keys[72], RequestValidator.keys[85] + id + RequestValidator.keys[10]);
        list.add(entry);
        DeviceQueryHelper.fillDetailItems(request, list);
        request.setAttribute(RequestValidator.keys[15], list);
        return true;
    }
}
