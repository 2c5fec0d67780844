package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.application.RecordSearchHandler;
import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.auth.RequestChecker;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.DeviceRecord;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RequestProcessor {
public static boolean validateRequest(ServletRequest request) {
    DbException[] dbErrors = TollRecord.getErrorFlags();
    ActionMessages state_messages = new ActionMessages();

    String filter1 = request.getParameter(RequestProcessor.strings[281]);
    if (filter1 == null) {
        filter1 = "";
    }
    String filter2 = request.getParameter(RequestProcessor.strings[273]);
    if (filter2 == null) {
        filter2 = "";
    }
    String filter3 = request.getParameter(RequestProcessor.strings[264]);
    if (filter3 == null) {
        filter3 = "";
    }
    String filter4 = request.getParameter(RequestProcessor.strings[251]);
    if (filter4 == null) {
        filter4 = "";
    }
    String filter5 = request.getParameter(RequestProcessor.strings[195]);
    if (filter5 == null) {
        filter5 = "";
    }
    String filter6 = request.getParameter(RequestProcessor.strings[147]);
    if (filter6 == null) {
        filter6 = "";
    }
    String filter7 = "";
    String filter8 = "";
    String filter9 = "";
    String filter10 = request.getParameter(RequestProcessor.strings[146]);
    try {
        if (filter10 != null && !filter10.equals("")) {
            String[] params = filter10.split("", 3);
            if (params.length >= 3) {
                filter7 = params[0].trim();
                filter8 = params[1].trim();
                filter9 = params[2].trim();
            }
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter11 = "";
    String filter12 = "";
    String filter13 = "";
    String filter14 = request.getParameter(RequestProcessor.strings[289]);
    try {
        if (filter14 != null && !filter14.equals("")) {
            String[] params = filter14.split("", 3);
            if (params.length >= 3) {
                filter11 = params[0].trim();
                filter12 = params[1].trim();
                filter13 = params[2].trim();
            }
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter15 = "";
    String filter16 = "";
    String filter17 = "";
    String filter18 = "";
    String filter19 = request.getParameter(RequestProcessor.strings[72]);
    try {
        if (filter19 != null && !filter19.equals("")) {
            String[] params = filter19.split("", 4);
            if (params.length >= 4) {
                filter15 = params[0].trim();
                filter16 = params[1].trim();
                filter17 = params[2].trim();
                filter18 = params[3].trim();
            }
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String serialPattern = request.getParameter(RequestProcessor.strings[280]);
    if (serialPattern == null) {
        serialPattern = "";
    }
    String filter20 = request.getParameter(RequestProcessor.strings[67]);
    try {
        if (filter20 == null || filter20.equals("")) {
            filter20 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter21 = request.getParameter(RequestProcessor.strings[212]);
    try {
        if (filter21 == null || filter21.equals("")) {
            filter21 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter22 = "";
    String filter23 = "";
    String filter24 = "";
    String filter25 = request.getParameter(RequestProcessor.strings[164]);
    try {
        if (filter25 != null && !filter25.equals("")) {
            String[] params = filter25.split("", 3);
            if (params.length >= 3) {
                filter22 = params[0].trim();
                filter23 = params[1].trim();
                filter24 = params[2].trim();
            }
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (filter23 == null || filter23.equals("")) {
            filter23 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (filter24 == null || filter24.equals("")) {
            filter24 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter26 = "";
    String filter27 = "";
    String filter28 = "";
    String filter29 = request.getParameter(RequestProcessor.strings[224]);
    try {
        if (filter29 != null && !filter29.equals("")) {
            String[] params = filter29.split("", 3);
            if (params.length >= 3) {
                filter26 = params[0].trim();
                filter27 = params[1].trim();
                filter28 = params[2].trim();
            }
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (filter27 == null || filter27.equals("")) {
            filter27 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (filter28 == null || filter28.equals("")) {
            filter28 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter30 = "";
    String filter31 = "";
    String filter32 = "";
    String filter33 = request.getParameter(RequestProcessor.strings[279]);
    try {
        if (filter33 != null && !filter33.equals("")) {
            String[] params = filter33.split("", 3);
            if (params.length >= 3) {
                filter30 = params[0].trim();
                filter31 = params[1].trim();
                filter32 = params[2].trim();
            }
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (filter31 == null || filter31.equals("")) {
            filter31 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (filter32 == null || filter32.equals("")) {
            filter32 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter34 = request.getParameter(RequestProcessor.strings[37]);
    if (filter34 == null) {
        filter34 = "";
    }
    String systemLabelPattern = request.getParameter(RequestProcessor.strings[145]);
    try {
        if (systemLabelPattern == null || systemLabelPattern.equals("")) {
            systemLabelPattern = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter35 = request.getParameter(RequestProcessor.strings[295]);
    try {
        if (filter35 == null || filter35.equals("")) {
            filter35 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter36 = request.getParameter(RequestProcessor.strings[250]);
    if (filter36 == null) {
        filter36 = "";
    }
    String filter37 = request.getParameter(RequestProcessor.strings[293]);
    try {
        if (filter37 == null || filter37.equals("")) {
            filter37 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter38 = request.getParameter(RequestProcessor.strings[62]);
    try {
        if (filter38 == null || filter38.equals("")) {
            filter38 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter39 = request.getParameter(RequestProcessor.strings[247]);
    if (filter39 == null) {
        filter39 = "";
    }
    String filter40 = request.getParameter(RequestProcessor.strings[253]);
    try {
        if (filter40 == null || filter40.equals("")) {
            filter40 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter41 = request.getParameter(RequestProcessor.strings[45]);
    try {
        if (filter41 == null || filter41.equals("")) {
            filter41 = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String filter42 = "";
    String filter43 = "";
    String filter44 = "";
    String filter45 = request.getParameter(RequestProcessor.strings[296]);
    try {
        if (filter45 != null && !filter45.equals("")) {
            String[] params = filter45.split("", 3);
            if (params.length == 3) {
                filter42 = params[0].trim();
                filter43 = params[1].trim();
                filter44 = params[2].trim();
            }
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String submitPage = "";
    String submitState = RequestProcessor.strings[110];
    String cycleCount = request.getParameter(RequestProcessor.strings[91]);
    if (cycleCount == null) {
        cycleCount = "";
    }
    String sysCode = request.getParameter(RequestProcessor.strings[186]);
    if (sysCode == null) {
        sysCode = RequestProcessor.strings[87];
    }
    String systemName = request.getParameter(RequestProcessor.strings[292]);
    if (systemName == null) {
        systemName = "";
    }
    String requestedRecordType = request.getParameter(RequestProcessor.strings[1]);
    try {
        if (requestedRecordType == null || requestedRecordType.equals("")) {
            requestedRecordType = RequestProcessor.strings[126];
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String recordDescription = request.getParameter(RequestProcessor.strings[277]);
    try {
        if (recordDescription == null || recordDescription.equals("")) {
            recordDescription = RequestProcessor.strings[9];
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    String elementCode = request.getParameter(RequestProcessor.strings[48]);
    try {
        if (elementCode == null || elementCode.equals("")) {
            elementCode = RequestProcessor.strings[177];
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    request.setAttribute(RequestProcessor.strings[269], elementCode);
    String sortSpec = request.getParameter(RequestProcessor.strings[25]);
    try {
        if (sortSpec == null || sortSpec.equals("")) {
            sortSpec = RequestProcessor.strings[107];
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    if (sortSpec.equals(RequestProcessor.strings[153])) {
        int max = Integer.MAX_VALUE;
        try {
            if (!RangeValidator.checkRange(cycleCount, 0, max).equals("")) {
                state_messages.add(RequestProcessor.strings[155], new ActionMessage(RequestProcessor.strings[149]));
                request.setAttribute(RequestProcessor.strings[156], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (!RangeValidator.checkRange(sysCode, 0, 9999).equals("")) {
                state_messages.add(RequestProcessor.strings[139], new ActionMessage(RequestProcessor.strings[105]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (InputValidator.containsSpecialChar(filter2) || InputValidator.containsSpecialChar(filter3)) {
                state_messages.add(RequestProcessor.strings[221], new ActionMessage(RequestProcessor.strings[127]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (InputValidator.containsSpecialChar(filter5) || InputValidator.containsSpecialChar(filter6)) {
                state_messages.add(RequestProcessor.strings[238], new ActionMessage(RequestProcessor.strings[65]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (!RangeValidator.checkRange(filter43, 1, 10).equals("")
                    || !RangeValidator.checkRange(filter44, 1, 10).equals("")) {
                state_messages.add(RequestProcessor.strings[54], new ActionMessage(RequestProcessor.strings[7]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (!RangeValidator.checkRange(filter8, 0, max).equals("")
                    || !RangeValidator.checkRange(filter9, 0, max).equals("")) {
                state_messages.add(RequestProcessor.strings[184], new ActionMessage(RequestProcessor.strings[136]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (!RangeValidator.checkRange(filter12, 0, max).equals("")
                    || !RangeValidator.checkRange(filter13, 0, max).equals("")) {
                state_messages.add(RequestProcessor.strings[167], new ActionMessage(RequestProcessor.strings[73]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (!RangeValidator.checkRange(filter16, 0, max).equals("")
                    || !RangeValidator.checkRange(filter17, 0, max).equals("")) {
                state_messages.add(RequestProcessor.strings[290], new ActionMessage(RequestProcessor.strings[118]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        long targetIndex = (Long.parseLong(filter13) << 32) | (Long.parseLong(filter9) << 24)
                | Long.parseLong(filter18);
        if (elementCode.equals(RequestProcessor.strings[194])) {
            if (targetIndex == 1L) {
                state_messages.add(RequestProcessor.strings[134], new ActionMessage(RequestProcessor.strings[77]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
            try {
                if (!deleteItem(request, targetIndex)) {
                    return false;
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            filter3 = "";
            filter6 = "";
            filter9 = "";
            filter13 = "";
            filter17 = "";
            filter21 = "";
            filter24 = "";
            filter28 = "";
            filter32 = "";
            filter35 = "";
            filter38 = "";
            filter41 = "";
            try {
                if (dbErrors != null) {
                    DbException.setSharedKey(RequestProcessor.strings[141]);
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
        } else if (elementCode.equals(RequestProcessor.strings[265])) {
            try {
                if (showDetails(request, targetIndex, filter3)) {
                    return true;
                }
                return false;
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
        } else {
            try {
                if (elementCode.equals(RequestProcessor.strings[199])) {
                    if (DigiPacketSender.sendToAll(request, (byte) 0x20, (byte) 0, (byte) 0,
                            (byte) (1 << DigiPacketSender.messageIndex7), 5, 300L)) {
                        elementCode = RequestProcessor.strings[259];
                    } else {
                        return false;
                    }
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
        }
    }

    String query = buildQuery(systemName, filter1, filter2, filter3, filter4, filter5, filter6,
            filter7, filter8, filter9, filter11, filter12, filter13, filter15, filter16, filter17,
            serialPattern, filter20, filter21, filter22, filter23, filter24, filter26, filter27, filter28,
            filter30, filter31, filter32, filter34, systemLabelPattern, filter35, filter36, filter37,
            filter38, filter39, filter40, filter41);

    String objectName = RequestProcessor.strings[203];
    try {
        if (elementCode.equals(objectName)) {
            elementCode = RequestProcessor.strings[259];
        } else if (elementCode.equals(RequestProcessor.strings[21])) {
            String actionFlag = request.getParameter(RequestProcessor.strings[244]);
            if (actionFlag == null) {
                actionFlag = "";
            }
            // the values set on the listed rows must pass the same check before they go into the update
            if (InputValidator.containsSpecialChar(filter24 + filter28 + filter32 + filter35 + filter38 + filter41 + filter44)) {
                state_messages.add(RequestProcessor.strings[221], new ActionMessage(RequestProcessor.strings[127]));
                request.setAttribute(RequestProcessor.strings[278], state_messages);
                return false;
            }
            if (actionFlag.equals(RequestProcessor.strings[209])) {
                countRows(request, query, RequestProcessor.strings[122] + filter24);
            } else if (actionFlag.equals(RequestProcessor.strings[205])) {
                countRows(request, query, RequestProcessor.strings[84] + filter28);
            } else if (actionFlag.equals(RequestProcessor.strings[22])) {
                countRows(request, query, RequestProcessor.strings[109] + filter32);
            } else if (actionFlag.equals(RequestProcessor.strings[216])) {
                countRows(request, query, RequestProcessor.strings[5] + filter35);
            } else if (actionFlag.equals(RequestProcessor.strings[204])) {
                countRows(request, query, RequestProcessor.strings[124] + filter38);
            } else if (actionFlag.equals(RequestProcessor.strings[119])) {
                countRows(request, query, RequestProcessor.strings[144] + filter41);
            } else if (actionFlag.equals(RequestProcessor.strings[54])) {
                countRows(request, query, RequestProcessor.strings[57] + filter44);
            }
            elementCode = RequestProcessor.strings[259];
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    ArrayList<TollRecord> recordSummaries;
    recordSummaries = queryList(request, query, requestedRecordType, recordDescription, cycleCount,
            sysCode);
    if (recordSummaries == null) {
        return false;
    }
    request.setAttribute(strings[241], recordSummaries);
    if (!checkAndFill(request, recordSummaries)) {
        log.fatal(strings[179]);
        return false;
    }

    int recordCount = countItems(request, query);
    request.setAttribute(strings[288], recordCount + "");

    ArrayList<CodeLabel> codeLabels;
    codeLabels = listEntries(request);
    if (codeLabels == null) {
        return false;
    }
    request.setAttribute(strings[61], codeLabels);

    ArrayList summaryRecords;
    summaryRecords = SearchAction.listDefault(request);
    if (summaryRecords == null) {
        return false;
    }
    request.setAttribute(strings[131], summaryRecords);

    ArrayList allRecords;
    allRecords = SearchRequestHandler.listAll(request);
    if (allRecords == null) {
        return false;
    }
    request.setAttribute(strings[190], allRecords);

    ArrayList searchResults;
    searchResults = SearchHandler.listAll(request);
    if (searchResults == null) {
        return false;
    }
    request.setAttribute(strings[96], searchResults);

    request.setAttribute(strings[158], filter1);
    request.setAttribute(strings[217], filter2);
    request.setAttribute(strings[23], filter3);
    request.setAttribute(strings[52], filter4);
    request.setAttribute(strings[182], filter5);
    request.setAttribute(strings[258], filter6);
    request.setAttribute(strings[13], filter7);
    request.setAttribute(strings[228], filter8);
    request.setAttribute(strings[69], filter9);
    request.setAttribute(strings[38], filter11);
    request.setAttribute(strings[75], filter12);
    request.setAttribute(strings[213], filter13);
    request.setAttribute(strings[173], filter15);
    request.setAttribute(strings[201], filter16);
    request.setAttribute(strings[165], filter17);
    request.setAttribute(strings[3], filter18);
    request.setAttribute(strings[283], serialPattern);
    request.setAttribute(strings[113], filter20);
    request.setAttribute(strings[197], filter21);
    request.setAttribute(strings[89], filter22);
    request.setAttribute(strings[2], filter23);
    request.setAttribute(strings[32], filter24);
    request.setAttribute(strings[103], filter26);
    request.setAttribute(strings[172], filter27);
    request.setAttribute(strings[202], filter28);
    request.setAttribute(strings[17], filter30);
    request.setAttribute(strings[180], filter31);
    request.setAttribute(strings[85], filter32);
    request.setAttribute(strings[4], filter34);
    request.setAttribute(strings[33], systemLabelPattern);
    request.setAttribute(strings[248], filter35);
    request.setAttribute(strings[261], filter36);
    request.setAttribute(strings[215], filter37);
    request.setAttribute(strings[90], filter38);
    request.setAttribute(strings[111], filter39);
    request.setAttribute(strings[59], filter40);
    request.setAttribute(strings[239], filter41);
    request.setAttribute(strings[235], filter42);
    request.setAttribute(strings[300], filter43);
    request.setAttribute(strings[93], filter44);
    request.setAttribute(strings[155], cycleCount);
    request.setAttribute(strings[196], sysCode);
    request.setAttribute(strings[86], systemName);
    request.setAttribute(strings[100], requestedRecordType);
    request.setAttribute(strings[63], recordDescription);
    request.setAttribute(strings[269], elementCode);
    request.setAttribute(strings[88], sortSpec);

    return true;
}

public static boolean addRecord(ServletRequest request,
                               String location,
                               String deviceLabel,
                               String serial,
                               String modelName,
                               long nextNode,
                               long parentNode,
                               String routeNode,
                               String connType,
                               String zoneCode,
                               String name,
                               String part1,
                               String part2,
                               String part3,
                               String part4,
                               int partCount,
                               long messageCat,
                               byte msgLevel,
                               byte index0,
                               byte index1,
                               int index2,
                               int index3,
                               String optionName,
                               String optionTitle,
                               String optionValue) {
    ActionMessages state_messages = new ActionMessages();

    String modeString = (String) request.getAttribute(strings[148]);
    DbException[] dbErrors = TollRecord.getErrorFlags();
    if (modeString == null || modeString.equals("")) {
        modeString = "";
    }

    CodeLabel entry;
    entry = findEntry(request, (int) (nextNode & 0xff000000L) >> 24);
    if (entry == null) {
        return false;
    }
    try {
        int mode = Integer.parseInt(modeString);
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return false;
        } else {
            loader.setConnection(conn);
        }
        loader.setMode(mode);

        loader.insertRecord(location, deviceLabel, serial, modelName, nextNode, parentNode,
                Byte.parseByte(routeNode), Byte.parseByte(connType), Integer.parseInt(zoneCode),
                Integer.parseInt(name), Integer.parseInt(part1),
                Byte.parseByte(part2), Byte.parseByte(part3),
                Byte.parseByte(part4), partCount, messageCat, msgLevel, index0, index1,
                index2, index3, Short.parseShort(optionName), optionTitle, optionValue,
                entry.getLabel() + "" + (nextNode & 0xffffffL));
        return true;
    } catch (DbException dbe) {
        String message = strings[208];
        log.fatal(message, dbe);
        if (dbe.getMessage().indexOf(strings[185]) >= 0
                || dbe.getMessage().indexOf(strings[287]) >= 0) {
            state_messages.add(strings[187], new ActionMessage(strings[219]));
            request.setAttribute(strings[278], state_messages);
            if (dbErrors == null) {
                return false;
            }
        }
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return false;
    } catch (NumberFormatException nfe) {
        String message = strings[129];
        log.fatal(message, nfe);
        state_messages.add(strings[290], new ActionMessage(strings[143]));
        request.setAttribute(strings[278], state_messages);
        return false;
    }
} // addRecord

public static boolean insertRecordWithKey(ServletRequest request,
                               long key,
                               String location,
                               String deviceLabel,
                               String serial,
                               String modelName,
                               long nextNode,
                               long parentNode,
                               String routeNode,
                               String connType,
                               String zoneCode,
                               String name,
                               String part1,
                               String part2,
                               String part3,
                               String part4,
                               int partCount,
                               long messageCat,
                               byte msgLevel,
                               byte index0,
                               byte index1,
                               int index2,
                               int index3,
                               String optionName,
                               String optionTitle,
                               String optionValue) {
    ActionMessages state_messages = new ActionMessages();

    DbException[] dbErrors = TollRecord.getErrorFlags();

    int mode;

    String modeString = (String) request.getAttribute(strings[148]);
    if (modeString == null || modeString.equals("")) {
        modeString = "";
    }

    CodeLabel entry;
    entry = findEntry(request, (int) (nextNode & 0xff000000L) >> 24);
    if (entry == null) {
        return false;
    }
    try {
        mode = Integer.parseInt(modeString);
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return false;
        } else {
            loader.setConnection(conn);
        }
        loader.setMode(mode);
        loader.updateRecord(key, location, deviceLabel, serial, modelName, nextNode, parentNode,
                Byte.parseByte(routeNode), Byte.parseByte(connType),
                Integer.parseInt(zoneCode), Integer.parseInt(name), Integer.parseInt(part1),
                Byte.parseByte(part2), Byte.parseByte(part3), Byte.parseByte(part4), partCount, messageCat,
                msgLevel, index0, index1, index2, index3, Short.parseShort(optionName),
                optionTitle, optionValue,
                entry.getLabel() + "" + (nextNode & 0xffffffL) + " " + location);
        return true;
    } catch (DbException dbe) {
        String message = strings[252];
        log.fatal(message, dbe);
        if (dbe.getMessage().indexOf(strings[256]) >= 0
                || dbe.getMessage().indexOf(strings[81]) >= 0) {
            state_messages.add(strings[187], new ActionMessage(strings[114]));
            request.setAttribute(strings[278], state_messages);
            if (dbErrors == null) {
                return false;
            }
        }
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return false;
    } catch (NumberFormatException nfe) {
        String message = strings[162];
        log.fatal(message, nfe);
        state_messages.add(strings[290], new ActionMessage(strings[143]));
        request.setAttribute(strings[278], state_messages);
        return false;
    }
} // insertRecordWithKey

public static boolean addNote(ServletRequest request, long key, String text) {
    ActionMessages state_messages = new ActionMessages();

    String modeString = (String) request.getAttribute(strings[148]);
    if (modeString == null || modeString.equals("")) {
        modeString = "";
    }

    try {
        int mode = Integer.parseInt(modeString);
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return false;
        } else {
            loader.setConnection(conn);
        }
        loader.setMode(mode);

        loader.updateColumn(key, text);
        return true;
    } catch (DbException dbe) {
        String message = strings[242];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return false;
    }
} // addNote

public static int countRows(ServletRequest request, String category, String cycleCoverage) {
    ActionMessages state_messages = new ActionMessages();

    String modeString = (String) request.getAttribute(strings[148]);
    if (modeString == null || modeString.equals("")) {
        modeString = "";
    }
    int mode, count = 0;

    try {
        mode = Integer.parseInt(modeString);
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return -1;
        } else {
            loader.setConnection(conn);
        }
        loader.setMode(mode);
        count = loader.reassignCode(category, cycleCoverage);
    } catch (DbException dbe) {
        String message = strings[257];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return -1;
    }

    return count;
} // countRows

public static boolean updateItem(ServletRequest request, long key, long parent, String code) {
    ActionMessages state_messages = new ActionMessages();

    String modeString = (String) request.getAttribute(strings[148]);
    if (modeString == null || modeString.equals("")) {
        modeString = "";
    }

    int mode;
    try {
        mode = Integer.parseInt(modeString);
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return false;
        } else {
            loader.setConnection(conn);
        }
        loader.setMode(mode);

        loader.deleteRelated(key, parent, code);
        return true;
    } catch (DbException dbe) {
        String message = strings[270];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return false;
    }
} // updateItem

public static boolean deleteItem(ServletRequest request, long key) {
    ActionMessages state_messages = new ActionMessages();

    String modeString = (String) request.getAttribute(strings[148]);
    if (modeString == null || modeString.equals("")) {
        modeString = "";
    }

    int mode;
    try {
        mode = Integer.parseInt(modeString);
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return false;
        } else {
            loader.setConnection(conn);
        }
        loader.setMode(mode);

        loader.deleteRecord(key);
        return true;
    } catch (DbException dbe) {
        String message = strings[27];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return false;
    }
} // deleteItem

public static String buildQuery(String nameList,
                                 String firstPattern, String firstFrom, String firstTo,
                                 String secondPattern, String secondFrom, String secondTo,
                                 String thirdPattern, String thirdFrom, String thirdTo,
                                 String fourthPattern, String fourthFrom, String fourthTo,
                                 String fifthPattern, String fifthFrom, String fifthTo,
                                 String sixthPattern, String sixthFrom, String sixthTo,
                                 String seventhPattern, String seventhFrom, String seventhTo,
                                 String eighthPattern, String eighthFrom, String eighthTo,
                                 String ninthPattern, String ninthFrom, String ninthTo,
                                 String tenthPattern, String tenthFrom, String tenthTo,
                                 String eleventhPattern, String eleventhFrom, String eleventhTo,
                                 String twelfthPattern, String twelfthFrom, String twelfthTo) {
    DbException[] dbErrors = TollRecord.getErrorFlags();
    String query_sql;
    query_sql = RequestProcessor.strings[211];
    try {
        if (!nameList.equals("") || !firstPattern.equals("") || !secondPattern.equals("")
                || !thirdPattern.equals("") || !fourthPattern.equals("") || !fifthPattern.equals("")
                || !sixthPattern.equals("") || !seventhPattern.equals("") || !eighthPattern.equals("")
                || !ninthPattern.equals("") || !tenthPattern.equals("") || !eleventhPattern.equals("")
                || !twelfthPattern.equals("")) {
        } else {
            return query_sql;
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    query_sql = "";
    String whereDeviceLabels = "";
    String whereLabels = "";

    try {
        if (!nameList.equals("")) {
            String[] labelList = nameList.split("");
            for (int x = 0; x < labelList.length; x++) {
                try {
                    // only whole numbers go into the filter
                    if (!RangeValidator.checkRange(labelList[x].trim(), 0, Long.MAX_VALUE).equals("")) {
                        continue;
                    }
                    if (whereDeviceLabels.equals("")) {
                        whereDeviceLabels = RequestProcessor.strings[104] + labelList[x];
                    } else {
                        whereDeviceLabels += RequestProcessor.strings[28] + labelList[x];
                    }
                    if (dbErrors != null) {
                        break;
                    }
                } catch (NumberFormatException exceptionRef) {
                    throw unwrapException(exceptionRef);
                }
            }
            whereDeviceLabels = "" + whereDeviceLabels + "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (!firstPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[174], firstPattern,
                    firstFrom, firstTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[260] + joinPart;
            }
        }
        if (!secondPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[245], secondPattern,
                    secondFrom, secondTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!thirdPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[70], thirdPattern,
                    thirdFrom, thirdTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!fourthPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[116], fourthPattern,
                    fourthFrom, fourthTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!fifthPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[223], fifthPattern,
                    fifthFrom, fifthTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!sixthPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[78], sixthPattern,
                    sixthFrom, sixthTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!seventhPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[15], seventhPattern,
                    seventhFrom, seventhTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!eighthPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[80], eighthPattern,
                    eighthFrom, eighthTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!ninthPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[170], ninthPattern,
                    ninthFrom, ninthTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!tenthPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[171], tenthPattern,
                    tenthFrom, tenthTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!eleventhPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[132], eleventhPattern,
                    eleventhFrom, eleventhTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (!twelfthPattern.equals("")) {
            String joinPart = RoutineFormatter.formatCondition(RequestProcessor.strings[56], twelfthPattern,
                    twelfthFrom, twelfthTo);
            joinPart = "" + joinPart + "";
            if (query_sql.equals("")) {
                query_sql = joinPart;
            } else {
                query_sql += RequestProcessor.strings[12] + joinPart;
            }
        }
        if (whereDeviceLabels.equals("")) {
            return query_sql;
        } else {
            if (query_sql.equals("")) {
                query_sql = whereDeviceLabels;
            } else {
                query_sql = whereDeviceLabels + RequestProcessor.strings[181] + query_sql + "";
            }
            return query_sql;
        }
    } // try
    catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
} // buildQuery

public static ArrayList<TollRecord> listAll(ServletRequest request) {
    String sql = RequestProcessor.strings[211];
    return queryList(request, sql, strings[237], strings[297], "", "");
} // listAll

public static ArrayList<TollRecord> queryList(ServletRequest request,
                                          String query,
                                          String requestedRecordType,
                                          String recordDescription,
                                          String cycleCount,
                                          String sysCode) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<TollRecord> records = null;

    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        records = loader.searchRecords(query, requestedRecordType, recordDescription,
                Integer.parseInt(cycleCount), Integer.parseInt(sysCode));
    } catch (DbException dbe) {
        String message = strings[142];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return records;
} // queryList

public static int countItems(ServletRequest request, String query) {
    ActionMessages state_messages = new ActionMessages();

    int count = 0;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return 0;
        } else {
            loader.setConnection(conn);
        }
        count = loader.countRecords(query);
    } catch (DbException dbe) {
        String message = strings[200];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return 0;
    }

    return count;
} // countItems

public static TollRecord findById(ServletRequest request, long key) {
    ActionMessages state_messages = new ActionMessages();

    TollRecord record = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        record = loader.findById(key);
    } catch (DbException dbe) {
        String message = strings[169];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    if (record == null) {
        state_messages.add(strings[187], new ActionMessage(strings[30]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return record;
} // findById

public static TollRecord findByName(ServletRequest request, String locator) {
    ActionMessages state_messages = new ActionMessages();

    TollRecord record = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        record = loader.findByCode(locator);
    } catch (DbException dbe) {
        String message = strings[11];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    if (record == null) {
        state_messages.add(strings[187], new ActionMessage(strings[30]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return record;
} // findByName

public static long lookupId(ServletRequest request, String locator) {
    ActionMessages state_messages = new ActionMessages();

    long key = 0;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return -1;
        } else {
            loader.setConnection(conn);
        }
        key = loader.getIdByCode(locator);
    } catch (DbException dbe) {
        String message = strings[92];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return -1;
    }

    if (key <= 0) {
        state_messages.add(strings[51], new ActionMessage(strings[14]));
        request.setAttribute(strings[278], state_messages);
        return -1;
    }

    return key;
} // lookupId

public static String lookupName(ServletRequest request, long key) {
    ActionMessages state_messages = new ActionMessages();

    String name = "";
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        name = loader.getNameById(key);
    } catch (DbException dbe) {
        String message = strings[117];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    if (name.equals("")) {
        state_messages.add(strings[285], new ActionMessage(strings[193]));
        request.setAttribute(strings[278], state_messages);
        return "";
    }

    return name;
} // lookupName

public static CodeLabel findEntry(ServletRequest request, int key) {
    ActionMessages state_messages = new ActionMessages();

    CodeLabel entry = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        entry = loader.findEntryById(key);
    } catch (DbException dbe) {
        String message = strings[133];
        log.fatal(message, dbe);
        state_messages.add(strings[154], new ActionMessage(strings[232]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return entry;
} // findEntry

public static ArrayList<CodeLabel> listEntries(ServletRequest request) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<CodeLabel> entries = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        entries = loader.findAllEntries();
    } catch (DbException dbe) {
        String message = strings[8];
        log.fatal(message, dbe);
        state_messages.add(strings[35], new ActionMessage(strings[188]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return entries;
} // listEntries

public static boolean checkAndFill(ServletRequest request, ArrayList<TollRecord> records) {
    DbException[] dbErrors = TollRecord.getErrorFlags();
    try {
        if (records == null || records.size() == 0) {
            return true;
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    for (int x = 0; x < records.size(); x++) {
        TollRecord entry = records.get(x);
        try {
            entry.parts = RecordResolver.loadParts(request, entry.getKey(), entry.getPartCount());
            if (entry.parts == null) {
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }

        byte type = 0;
        byte level = 0;
        byte priority = 0;
        byte mode = 0;
        int limit = 0;
        long flags = RecordResolver.partsFlags(request, entry.parts);
        try {
            if (flags < 0) {
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        type = RecordResolver.partsType(request, entry.parts);
        try {
            if (type < 0) {
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        level = RecordResolver.partsLevel(request, entry.parts);
        try {
            if (level < 0) {
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        priority = RecordResolver.partsPriority(request, entry.parts);
        try {
            if (priority < 0) {
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        mode = RecordResolver.partsMode(request, entry.parts);
        try {
            if (mode < 0) {
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        limit = RecordResolver.partsLimit(request, entry.parts);
        try {
            if (limit < 0) {
                return false;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        try {
            if (dbErrors != null) {
                break;
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
    } // for

    return true;
} // checkAndFill

public static boolean handleSubmit(ServletRequest request) {
    DbException[] dbErrors = TollRecord.getErrorFlags();

    ActionMessages state_messages = new ActionMessages();

    String submitState = (String) request.getAttribute(RequestProcessor.strings[222]);
    try {
        if (submitState == null || submitState.equals("")) {
            submitState = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    String buttonValue = request.getParameter(RequestProcessor.strings[240]);
    try {
        if (buttonValue == null || buttonValue.equals("")) {
            buttonValue = RequestProcessor.strings[274];
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    try {
        if (!buttonValue.equals(RequestProcessor.strings[29])
                && !buttonValue.equals(RequestProcessor.strings[286])) {
            buttonValue = RequestProcessor.strings[29];
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    request.setAttribute(RequestProcessor.strings[36], buttonValue);

    String requestedRecordType = request.getParameter(RequestProcessor.strings[178]);
    if (requestedRecordType == null) {
        requestedRecordType = "";
    }

    String recordId = request.getParameter(RequestProcessor.strings[282]);
    try {
        if (recordId == null || recordId.equals("")) {
            recordId = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    long key = Long.parseLong(recordId);
    long recordKey = key;
    long relatedRecord = 0;

    String recordDescription = request.getParameter(strings[18]);

    String cycle = request.getParameter(strings[108]);
    String cycleCoverage = request.getParameter(strings[183]);
    String elementName = request.getParameter(strings[271]);
    String name = request.getParameter(strings[167]);
    try {
        if (name == null || name.equals("")) {
            name = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    String sysCode = request.getParameter(strings[184]);
    String systemName = request.getParameter(strings[290]);
    request.getParameter(strings[0]);
    String appCode = request.getParameter(strings[95]);
    try {
        if (appCode == null || appCode.equals("")) {
            appCode = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    if (appCode.equals(RequestProcessor.strings[83])) {
        appCode = "";
    }
    String label = request.getParameter(RequestProcessor.strings[123]);
    try {
        if (label == null || label.equals("")) {
            label = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    if (label.equals(RequestProcessor.strings[160])) {
        label = "";
    }
    String interfaceAddress = request.getParameter(RequestProcessor.strings[209]);
    String formFactor = request.getParameter(RequestProcessor.strings[205]);
    String macAddress = request.getParameter(RequestProcessor.strings[22]);
    String zone = request.getParameter(RequestProcessor.strings[49]);
    try {
        if (zone == null || zone.equals("")) {
            zone = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    if (zone.equals(RequestProcessor.strings[160])) {
        zone = "";
    }
    String substation = request.getParameter(RequestProcessor.strings[157]);
    try {
        if (substation == null || substation.equals("")) {
            substation = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    if (substation.equals(RequestProcessor.strings[160])) {
        substation = "";
    }
    String plantName = request.getParameter(RequestProcessor.strings[192]);
    try {
        if (plantName == null || plantName.equals("")) {
            plantName = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    if (plantName.equals(RequestProcessor.strings[160])) {
        plantName = "";
    }
    String url = request.getParameter(RequestProcessor.strings[46]);
    String serial = request.getParameter(RequestProcessor.strings[226]);
    try {
        if (serial == null || serial.equals("")) {
            serial = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    int partCount = Integer.parseInt(serial);

    RecordPart[] items = null;

    String altPartCount = request.getParameter(RequestProcessor.strings[54]);
    try {
        if (altPartCount == null || altPartCount.equals("")) {
            altPartCount = "";
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    int force_limit = 1000000;

    if (requestedRecordType.equals(RequestProcessor.strings[187])) {
        if (buttonValue.equals(RequestProcessor.strings[26])) {
            TollRecord entry;
            if (key > 0) {
                entry = findById(request, key);
            } else {
                entry = null;
            }
            if (entry == null) {
                RequestProcessor.log.fatal(RequestProcessor.strings[64] + recordId);
                state_messages.add(strings[187], new ActionMessage(strings[40]));
                request.setAttribute(strings[278], state_messages);
                return false;
            }
            recordDescription = entry.getDescription();
            cycle = entry.getCycle();
            cycleCoverage = entry.getCycleCoverage();
            elementName = entry.getElementName();
            sysCode = entry.getSysCode() + "";
            name = entry.getName() + "";
            systemName = entry.getSystemName() + "";
            relatedRecord = entry.getRelatedRecord();
            appCode = entry.getAppCode() + "";
            label = entry.getLabel() + "";
            interfaceAddress = entry.getInterfaceAddress() + "";
            formFactor = entry.getFormFactor() + "";
            macAddress = entry.getMacAddress() + "";
            zone = entry.getZone() + "";
            substation = entry.getSubstation() + "";
            plantName = entry.getPlantName() + "";
            altPartCount = entry.getAltPartCount() + "";
            url = entry.getUrl();

            partCount = entry.getPartCount();
            items = RecordResolver.loadParts(request, key, partCount);
            try {
                if (items == null) {
                    return false;
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
        } else {
            if (recordDescription == null) {
                recordDescription = "";
            }
            if (cycle == null) {
                cycle = "";
            }
            if (cycleCoverage == null) {
                cycleCoverage = "";
            }
            if (elementName == null) {
                elementName = "";
            }
            try {
                if (sysCode == null || sysCode.equals("")) {
                    sysCode = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (name == null || name.equals("")) {
                    name = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (systemName == null || systemName.equals("")) {
                    systemName = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            recordKey = 0x06000000L;
            try {
                if (appCode == null || appCode.equals("")) {
                    appCode = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (label == null || label.equals("")) {
                    label = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (interfaceAddress == null || interfaceAddress.equals("")) {
                    interfaceAddress = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (formFactor == null || formFactor.equals("")) {
                    formFactor = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (macAddress == null || macAddress.equals("")) {
                    macAddress = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (zone == null || zone.equals("")) {
                    zone = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (substation == null || substation.equals("")) {
                    substation = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (plantName == null || plantName.equals("")) {
                    plantName = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            try {
                if (altPartCount == null || altPartCount.equals("")) {
                    altPartCount = "";
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
            if (url == null) {
                url = "";
            }
        } // else
    } // if
    String modeString = request.getParameter(RequestProcessor.strings[86]);
    if (modeString == null) {
        modeString = "";
    }
    String tempAction = request.getParameter(RequestProcessor.strings[88]);
    try {
        if (tempAction == null || tempAction.equals("")) {
        } else {
            if (tempAction.equals(RequestProcessor.strings[233])) {
                partCount++;
            }
            int effective_count = -1;
            if (tempAction.startsWith(RequestProcessor.strings[275])) {
                effective_count = Integer.parseInt(tempAction.replace(RequestProcessor.strings[121], ""));
            }
            items = RecordResolver.readParts(request, partCount, effective_count, tempAction);
            try {
                if (items == null) {
                    return false;
                }
            } catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }

            partCount = items.length;
            try {
                if (tempAction.equals(RequestProcessor.strings[153])) {
                    try {
                        if (recordDescription == null || recordDescription.trim().equals("")) {
                            state_messages.add(strings[187], new ActionMessage(strings[55]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                        if (InputValidator.containsSpecialChar(recordDescription)) {
                            state_messages.add(strings[79], new ActionMessage(strings[214]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                        if (cycle == null || cycle.trim().equals("")) {
                            state_messages.add(strings[187], new ActionMessage(strings[266]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                        if (InputValidator.containsSpecialChar(cycle)) {
                            state_messages.add(strings[294], new ActionMessage(strings[68]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                        if (!RangeValidator.checkRange(sysCode, 0, 255).equals("")) {
                            state_messages.add(strings[184], new ActionMessage(strings[254]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                        if (!RangeValidator.checkRange(name, 0, Integer.MAX_VALUE).equals("")) {
                            state_messages.add(strings[167], new ActionMessage(strings[41]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                        if (!RangeValidator.checkRange(systemName, 0, 16777215).equals("")) {
                            state_messages.add(strings[290], new ActionMessage(strings[143]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                        recordKey = ((Long.parseLong(name)) << 32) | (Long.parseLong(sysCode) << 24)
                                | (Long.parseLong(systemName));
                        if (!RangeValidator.checkRange(altPartCount, 1, 10).equals("")) {
                            state_messages.add(strings[54], new ActionMessage(strings[128]));
                            request.setAttribute(strings[278], state_messages);
                            return false;
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }

                    long initialKey = 0;
                    int relatedRecordType = 0;
                    int relatedSysCode = 0;
                    int relatedName = 0;
                    int relatedSystemName = 0;
                    int relatedPartCount = 0;
                    long packedElementNameId = RecordResolver.partsFlags(request, items);
                    try {
                        if (packedElementNameId < 0) {
                            return false;
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                    byte relatedAppCode = RecordResolver.partsType(request, items);
                    try {
                        if (relatedAppCode < 0) {
                            return false;
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                    byte relatedLabel = RecordResolver.partsLevel(request, items);
                    try {
                        if (relatedLabel < 0) {
                            return false;
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                    byte relatedAddress = RecordResolver.partsPriority(request, items);
                    try {
                        if (relatedAddress < 0) {
                            return false;
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                    byte relatedUrl = RecordResolver.partsMode(request, items);
                    try {
                        if (relatedUrl < 0) {
                            return false;
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                    int relatedLimit = RecordResolver.partsLimit(request, items);
                    try {
                        if (relatedLimit < 0) {
                            return false;
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                    String partsSummary = RecordResolver.partsSummary(request, items);

                    try {
                        if (buttonValue.equals(RequestProcessor.strings[29])) {
                            if (addRecord(request, recordDescription, cycle, cycleCoverage,
                                    elementName, recordKey, relatedRecord, appCode, label, interfaceAddress,
                                    formFactor, macAddress, zone, substation, plantName, partCount,
                                    packedElementNameId, relatedAppCode, relatedLabel, relatedAddress,
                                    relatedLimit, force_limit, altPartCount, url, partsSummary)) {
                                if (modeString.equals("")) {
                                    modeString = recordKey + "";
                                } else {
                                    modeString = modeString + "" + recordKey;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            try {
                                if (insertRecordWithKey(request, key, recordDescription, cycle,
                                        cycleCoverage, elementName, recordKey, relatedRecord, appCode, label,
                                        interfaceAddress, formFactor, macAddress, zone, substation, plantName,
                                        partCount, packedElementNameId, relatedAppCode, relatedLabel,
                                        relatedAddress, relatedLimit, force_limit, altPartCount, url,
                                        partsSummary)) {
                                } else {
                                    return false;
                                }
                            } catch (NumberFormatException exceptionRef) {
                                throw unwrapException(exceptionRef);
                            }
                        }

                        try {
                            if (!RecordResolver.deleteParts(request, recordKey)) {
                                return false;
                            }
                        } catch (NumberFormatException exceptionRef) {
                            throw unwrapException(exceptionRef);
                        }
                        try {
                            if (!RecordResolver.saveParts(request, recordKey, relatedRecord, items)) {
                                addNote(request, recordKey, RequestProcessor.strings[135]);
                                return false;
                            }
                        } catch (NumberFormatException exceptionRef) {
                            throw unwrapException(exceptionRef);
                        }
                        try {
                            if (!RecordResolver.savePartTypes(request, recordKey, relatedRecord, items)) {
                                addNote(request, recordKey, RequestProcessor.strings[168]);
                                return false;
                            }
                        } catch (NumberFormatException exceptionRef) {
                            throw unwrapException(exceptionRef);
                        }
                        try {
                            if (!RecordResolver.savePartLevels(request, recordKey, relatedRecord, items)) {
                                addNote(request, recordKey, RequestProcessor.strings[168]);
                                return false;
                            }
                        } catch (NumberFormatException exceptionRef) {
                            throw unwrapException(exceptionRef);
                        }
                        try {
                            if (!RecordResolver.savePartPriorities(request, recordKey, relatedRecord, items)) {
                                addNote(request, recordKey, RequestProcessor.strings[168]);
                                return false;
                            }
                        } catch (NumberFormatException exceptionRef) {
                            throw unwrapException(exceptionRef);
                        }
                        try {
                            if (!RecordResolver.savePartModes(request, recordKey, relatedRecord, items)) {
                                addNote(request, recordKey, RequestProcessor.strings[168]);
                                return false;
                            }
                        } catch (NumberFormatException exceptionRef) {
                            throw unwrapException(exceptionRef);
                        }
                        try {
                            if (!RecordResolver.savePartLimits(request, recordKey, relatedRecord, items)) {
                                addNote(request, recordKey, RequestProcessor.strings[168]);
                                return false;
                            }
                        } catch (NumberFormatException exceptionRef) {
                            throw unwrapException(exceptionRef);
                        }
                    } // try
                    catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                    try {
                        if (submitState.equals("")) {
                            if (!updateItem(request, key, recordKey, buttonValue)) {
                                return false;
                            }
                        }
                    } catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }

                    if (buttonValue.equals(RequestProcessor.strings[29])) {
                        recordDescription = "";
                        cycle = "";
                        cycleCoverage = "";
                        elementName = "";
                        url = "";
                    }
                } else {
                    try {
                        if (tempAction.startsWith(RequestProcessor.strings[163])) {
                            int dot = Integer.parseInt(tempAction.replace(RequestProcessor.strings[6], ""));
                            items[dot].routes = RequestChecker.addEntry(request, items[dot].routes,
                                    RequestProcessor.strings[272] + dot, "");
                        } else {
                            try {
                                if (tempAction.startsWith(RequestProcessor.strings[176])) {
                                    int dot = Integer
                                            .parseInt(tempAction.replace(RequestProcessor.strings[161], ""));
                                    items[dot].routes = RequestChecker.removeEntry(request, items[dot].routes,
                                            RequestProcessor.strings[198] + dot);
                                } else {
                                    try {
                                        if (tempAction.startsWith(RequestProcessor.strings[102])) {
                                            int dot = Integer.parseInt(
                                                    tempAction.replace(RequestProcessor.strings[263], ""));
                                            items[dot].members = RequestChecker.addEntry(request, items[dot].members,
                                                    RequestProcessor.strings[299] + dot, "");
                                        } else {
                                            try {
                                                if (tempAction.startsWith(RequestProcessor.strings[276])) {
                                                    int dot = Integer.parseInt(
                                                            tempAction.replace(RequestProcessor.strings[42], ""));
                                                    items[dot].members = RequestChecker.removeEntry(request,
                                                            items[dot].members, RequestProcessor.strings[159] + dot);
                                                }
                                            } catch (NumberFormatException exceptionRef) {
                                                throw unwrapException(exceptionRef);
                                            }
                                        }
                                    } // try
                                    catch (NumberFormatException exceptionRef) {
                                        throw unwrapException(exceptionRef);
                                    }
                                }
                            } // try
                            catch (NumberFormatException exceptionRef) {
                                throw unwrapException(exceptionRef);
                            }
                        }
                    } // try
                    catch (NumberFormatException exceptionRef) {
                        throw unwrapException(exceptionRef);
                    }
                }
            } // try
            catch (NumberFormatException exceptionRef) {
                throw unwrapException(exceptionRef);
            }
        }
    } // try
    catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    request.setAttribute(RequestProcessor.strings[18], recordDescription);
    request.setAttribute(RequestProcessor.strings[229], cycle);
    request.setAttribute(RequestProcessor.strings[249], cycleCoverage);
    request.setAttribute(RequestProcessor.strings[53], elementName);
    request.setAttribute(RequestProcessor.strings[184], sysCode);
    request.setAttribute(RequestProcessor.strings[167], name);
    request.setAttribute(RequestProcessor.strings[290], systemName);

    CodeLabel actualObject;
    actualObject = findEntry(request, Integer.parseInt(sysCode));
    try {
        if (actualObject == null) {
            return false;
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    String codeLabel = actualObject.getLabel();
    request.setAttribute(RequestProcessor.strings[76], codeLabel);

    request.setAttribute(RequestProcessor.strings[51], recordKey + "");
    request.setAttribute(RequestProcessor.strings[151], relatedRecord + "");
    request.setAttribute(RequestProcessor.strings[175], appCode);
    request.setAttribute(RequestProcessor.strings[106], label);
    request.setAttribute(RequestProcessor.strings[209], interfaceAddress);
    request.setAttribute(RequestProcessor.strings[205], formFactor);
    request.setAttribute(RequestProcessor.strings[22], macAddress);
    request.setAttribute(RequestProcessor.strings[49], zone);
    request.setAttribute(RequestProcessor.strings[157], substation);
    request.setAttribute(RequestProcessor.strings[192], plantName);
    request.setAttribute(RequestProcessor.strings[225], url);
    request.setAttribute(RequestProcessor.strings[86], modeString);

    ArrayList<CodeLabel> entries;
    entries = listEntries(request);
    try {
        if (entries == null) {
            return false;
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    request.setAttribute(RequestProcessor.strings[60], entries);

    ArrayList recs;
    recs = SearchAction.listDefault(request);
    try {
        if (recs == null) {
            return false;
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    request.setAttribute(RequestProcessor.strings[227], recs);
    recs = SearchRequestHandler.listAll(request);

    try {
        if (recs == null) {
            return false;
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    request.setAttribute(RequestProcessor.strings[291], recs);

    recs = SearchHandler.listAll(request);
    try {
        if (recs == null) {
            return false;
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }
    request.setAttribute(RequestProcessor.strings[150], recs);

    request.setAttribute(RequestProcessor.strings[125], partCount + "");
    request.setAttribute(RequestProcessor.strings[246], items);

    for (int z = 0; z < partCount; z++) {
        String sql = RequestProcessor.strings[97];
        try {
            if (!items[z].routes.equals("")) {
                sql = RequestProcessor.strings[140] + items[z].routes + "";
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        ArrayList routes = ReportActionHelper.findRecords(request, sql,
                RequestProcessor.strings[115],
                RequestProcessor.strings[297], "", "");
        if (routes == null) {
            return false;
        }
        request.setAttribute(RequestProcessor.strings[39] + z, routes);

        sql = RequestProcessor.strings[236];
        try {
            if (!items[z].routes.equals("")) {
                sql = RequestProcessor.strings[236]
                        + RequestProcessor.strings[20] + items[z].routes.trim() + "";
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        ArrayList nodes = ReportActionHelper.findRecords(request, sql,
                RequestProcessor.strings[44],
                RequestProcessor.strings[297], "", "");
        if (nodes == null) {
            return false;
        }
        request.setAttribute(RequestProcessor.strings[50] + z, nodes);

        sql = RequestProcessor.strings[207];
        try {
            if (!items[z].members.equals("")) {
                sql = RequestProcessor.strings[267] + items[z].members + "";
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        ArrayList digiMembers = RecordSearchHandler.searchRecords(request,
                sql, RequestProcessor.strings[231],
                RequestProcessor.strings[297]);
        if (digiMembers == null) {
            return false;
        }
        request.setAttribute(RequestProcessor.strings[66] + z, digiMembers);

        sql = RequestProcessor.strings[211];
        try {
            if (!items[z].members.equals("")) {
                sql = RequestProcessor.strings[211] + RequestProcessor.strings[71]
                        + items[z].members.trim() + "";
            }
        } catch (NumberFormatException exceptionRef) {
            throw unwrapException(exceptionRef);
        }
        ArrayList digis = RecordSearchHandler.searchRecords(request, sql,
                RequestProcessor.strings[138],
                RequestProcessor.strings[297]);
        if (digis == null) {
            return false;
        }
        request.setAttribute(RequestProcessor.strings[47] + z, digis);
        if (dbErrors != null) {
            break;
        }
    }

    try {
        if (DbException.getSharedKey() == null) {
            TollRecord.setErrorFlags(new DbException[2]);
        }
    } catch (NumberFormatException exceptionRef) {
        throw unwrapException(exceptionRef);
    }

    return true;
} // handleSubmit

public static ArrayList<TimedRecordBatch> listByKey(ServletRequest request,
                                                      String query,
                                                      Hashtable<Long, TollRecord> varKeys) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<TimedRecordBatch> groups = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        groups = loader.loadGroups(query, varKeys);
    } catch (DbException dbe) {
        String message = strings[191];
        log.fatal(message, dbe);
        state_messages.add(strings[243], new ActionMessage(strings[82]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return groups;
} // listByKey

public static ArrayList<RecordItem> listGroups(ServletRequest request,
                                                 String query,
                                                 Hashtable<Long, TollRecord> varKeys) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<RecordItem> entries = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        entries = loader.loadEntries(query, varKeys);
    } catch (DbException dbe) {
        String message = strings[268];
        log.fatal(message, dbe);
        state_messages.add(strings[130], new ActionMessage(strings[166]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return entries;
} // listGroups

public static ArrayList<TimedRecordList> listFilters(ServletRequest request,
                                                      String query,
                                                      Hashtable<Long, TollRecord> varKeys) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<TimedRecordList> summaries = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        summaries = loader.loadSummaries(query, varKeys);
    } catch (DbException dbe) {
        String message = strings[99];
        log.fatal(message, dbe);
        state_messages.add(strings[255], new ActionMessage(strings[10]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return summaries;
} // listFilters

public static ArrayList<DeviceSummary> listRoutes(ServletRequest request,
                                                      String query,
                                                      Hashtable<Long, TollRecord> varKeys) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<DeviceSummary> routes = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        routes = loader.loadGroups2(query, varKeys);
    } catch (DbException dbe) {
        String message = strings[152];
        log.fatal(message, dbe);
        state_messages.add(strings[31], new ActionMessage(strings[19]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return routes;
} // listRoutes

public static ArrayList<CountedRecordList> listNodes(ServletRequest request,
                                              String query,
                                              Hashtable<Long, TollRecord> varKeys) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<CountedRecordList> nodes = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[218]);
        if (conn == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        nodes = loader.loadSchedules(query, varKeys);
    } catch (DbException dbe) {
        String message = strings[58];
        log.fatal(message, dbe);
        state_messages.add(strings[120], new ActionMessage(strings[189]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return nodes;
} // listNodes

public static Hashtable<String, String> mapSettings(ServletRequest request, String table, String key,
                                                    String value, String symbol, boolean reverse) {
    ActionMessages state_messages = new ActionMessages();

    Hashtable<String, String> mapping = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn = (Connection) request.getAttribute(strings[101]);
        if (conn == null) {
            log.fatal(strings[98]);
            state_messages.add(strings[206], new ActionMessage(strings[220]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn);
        }
        mapping = loader.loadOptions(table, key, value, symbol, reverse);
    } catch (DbException dbe) {
        String message = strings[43];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[94]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return mapping;
} // mapSettings

public static HashMap<Long, String> mapNames(ServletRequest request, String query, int sysCode) {
    ActionMessages state_messages = new ActionMessages();

    HashMap<Long, String> mapping = null;
    try {
        RecordLoader loader = new RecordLoader();
        Connection conn2 = (Connection) request.getAttribute(strings[218]);
        if (conn2 == null) {
            log.fatal(strings[74]);
            state_messages.add(strings[234], new ActionMessage(strings[284]));
            request.setAttribute(strings[278], state_messages);
            return null;
        } else {
            loader.setConnection(conn2);
        }
        mapping = loader.loadLabels(query, sysCode);
    } catch (DbException dbe) {
        String message = strings[16];
        log.fatal(message, dbe);
        state_messages.add(strings[187], new ActionMessage(strings[262]));
        request.setAttribute(strings[278], state_messages);
        return null;
    }

    return mapping;
} // mapNames

public static boolean showDetails(ServletRequest request, long key, String hashcode) {
    ActionMessages state_messages = new ActionMessages();

    ArrayList<DeviceRecord> queries = new ArrayList<DeviceRecord>();
    queries.add(new DeviceRecord(0, strings[34],
            strings[112] + hashcode + strings[137]));
    queries.add(new DeviceRecord(0, strings[230],
            strings[210] + key + strings[24]));

    DeviceQueryHelper.fillDetailItems(request, queries);
    request.setAttribute(strings[298], queries);
    return true;
} // showDetails

private static RuntimeException unwrapException(Exception e) {
    return rethrow(e);
}

static {
    String[] values = new String[301];
    int nextValue = 0;
    String encodedValue = "";
    int encodedLength = "".length();
    char chunkLength = '\u0002';
    int offset = -1;
    outer: while (true) {
        int key = 92;
        offset++;
        String subKey = encodedValue.substring(offset, offset + chunkLength);
        int code = -1;
        while (true) {
            String converted = xorDecode(key, toKeyChars(subKey));
            switch (code) {
                case 0:
                    values[nextValue++] = converted;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encodedValue.charAt(offset);
                        break;
                    }
                    strings = values;
                    log = LogManager.getLogger(RequestProcessor.class.getName());
                    break outer;
                default:
                    values[nextValue++] = converted;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encodedValue.charAt(offset);
                        continue outer;
                    }
                    // second block of encoded values, decoded with a different key
                    encodedValue = "";
                    encodedLength = "".length();
                    chunkLength = '\b';
                    offset = -1;
                    break;
            }
            key = 70;
            offset++;
            subKey = encodedValue.substring(offset, offset + chunkLength);
            code = 0;
        }
    }
}

private static char[] toKeyChars(String source) {
    char[] ret = source.toCharArray();
    if (ret.length < 2) {
        int lower = ret[0];
        ret[0] = (char) (lower ^ 57);
    }
    return ret;
}

private static String xorDecode(int key, char[] chars) {
    char[] curChars = chars;
    int curKey = key;
    for (int i = 0, n = curChars.length; n > i; i++) {
        char c = curChars[i];
        int x = curKey;
        switch (i % 7) {
            case 0:
                x ^= 15;
                break;
            case 1:
                x ^= 117;
                break;
            case 2:
                x ^= 83;
                break;
            case 3:
                x ^= 110;
                break;
            case 4:
                x ^= 102;
                break;
            case 5:
                x ^= 17;
                break;
            default:
                x ^= 57;
                break;
        }
        c ^= x;
        curChars[i] = c;
    }
    return new String(curChars).intern();
}

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
}

private static Logger log;
private static final String[] strings;
} // RequestProcessor
