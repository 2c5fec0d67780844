package com.quadetro.database;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.common.ListLoader;
import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.records.AdminChecker;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.digitoll.records.FormSubmitter;
import com.quadetro.digitoll.records.RecordValidator;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.query.AccessChecker2;

/**
 * Reads the report filter parameters of a request, builds the query conditions from them and runs the
 * record queries, updates and removals they ask for.
 */
public class ReportParamHandler {
    private static Logger log;
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[319];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '7';
        int position = -1;
        outer: while (true) {
            int key = 79;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, toMaskedChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        log = LogManager.getLogger(ReportParamHandler.class.getName());
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '\u0002';
                        position = -1;
                        break;
                }
                key = 10;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public static boolean readReportParams(ServletRequest request) {
        ActionMessages messages = new ActionMessages();
        new ActionErrors();
        String dispFormatMode = request.getParameter(strings[230]);
        if (dispFormatMode == null || dispFormatMode.equals("")) {
            dispFormatMode = "";
        }
        request.setAttribute(strings[226], dispFormatMode);
        String levelOp = "";
        String levelFrom = "";
        String levelTo = "";
        String levelParam = request.getParameter(strings[262]);
        if (levelParam != null && !levelParam.equals("")) {
            String[] parts = levelParam.split("", 3);
            if (parts.length >= 3) {
                levelOp = parts[0].trim();
                levelFrom = parts[1].trim();
                levelTo = parts[2].trim();
            }
        }
        String addressOp = "";
        String addressFrom = strings[139];
        String addressTo = strings[142];
        String addressValue = strings[142];
        if (dispFormatMode.equals("")) {
            addressFrom = strings[204];
            addressTo = strings[205];
            addressValue = strings[205];
        }
        String addressParam = request.getParameter(strings[287]);
        if (addressParam != null && !addressParam.equals("")) {
            String[] parts = addressParam.split("", 4);
            if (parts.length >= 4) {
                addressOp = parts[0].trim();
                addressFrom = parts[1].trim();
                addressTo = parts[2].trim();
                addressValue = parts[3].trim();
            }
        }
        String matchOp = "";
        String matchFrom = "";
        String matchTo = "";
        String matchParam = request.getParameter(strings[126]);
        if (matchParam != null && !matchParam.equals("")) {
            String[] parts = matchParam.split("", 3);
            if (parts.length >= 3) {
                matchOp = parts[0].trim();
                matchFrom = parts[1].trim();
                matchTo = parts[2].trim();
            }
        }
        String octetOp = "";
        String octetFrom = "";
        String octetTo = "";
        String octetParam = request.getParameter(strings[190]);
        if (octetParam != null && !octetParam.equals("")) {
            String[] parts = octetParam.split("", 3);
            if (parts.length == 3) {
                octetOp = parts[0].trim();
                octetFrom = parts[1].trim();
                octetTo = parts[2].trim();
            }
        }
        String portOp = "";
        String portFrom = "";
        String portTo = "";
        String portValue = "";
        String portParam = request.getParameter(strings[213]);
        if (portParam != null && !portParam.equals("")) {
            String[] parts = portParam.split("", 4);
            if (parts.length == 4) {
                portOp = parts[0].trim();
                portFrom = parts[1].trim();
                portTo = parts[2].trim();
                portValue = parts[3].trim();
            }
        }
        String scoreOp = "";
        String scoreFrom = strings[216];
        String scoreTo = strings[25];
        String scoreValue = strings[25];
        String scoreParam = request.getParameter(strings[166]);
        if (scoreParam != null && !scoreParam.equals("")) {
            String[] parts = scoreParam.split("", 4);
            if (parts.length == 4) {
                scoreOp = parts[0].trim();
                scoreFrom = parts[1].trim();
                scoreTo = parts[2].trim();
                scoreValue = parts[3].trim();
            }
        }
        String flagOp = "";
        String flagFrom = "";
        String flagTo = "";
        String flagParam = request.getParameter(strings[33]);
        if (flagParam != null && !flagParam.equals("")) {
            String[] parts = flagParam.split("", 3);
            if (parts.length == 3) {
                flagOp = parts[0].trim();
                flagFrom = parts[1].trim();
                flagTo = parts[2].trim();
            }
        }
        String typeOp = "";
        String typeFrom = "";
        String typeTo = "";
        String typeParam = request.getParameter(strings[224]);
        if (typeParam != null && !typeParam.equals("")) {
            String[] parts = typeParam.split("", 3);
            if (parts.length == 3) {
                typeOp = parts[0].trim();
                typeFrom = parts[1].trim();
                typeTo = parts[2].trim();
            }
        }
        String firstCountOp = "";
        String firstCountFrom = "";
        String firstCountTo = "";
        String firstCountParam = request.getParameter(strings[197]);
        if (firstCountParam != null && !firstCountParam.equals("")) {
            String[] parts = firstCountParam.split("", 3);
            if (parts.length == 3) {
                firstCountOp = parts[0].trim();
                firstCountFrom = parts[1].trim();
                firstCountTo = parts[2].trim();
            }
        }
        String secondCountOp = "";
        String secondCountFrom = "";
        String secondCountTo = "";
        String secondCountParam = request.getParameter(strings[97]);
        if (secondCountParam != null && !secondCountParam.equals("")) {
            String[] parts = secondCountParam.split("", 3);
            if (parts.length == 3) {
                secondCountOp = parts[0].trim();
                secondCountFrom = parts[1].trim();
                secondCountTo = parts[2].trim();
            }
        }
        Date currentDate = new Date();
        String dateFormat = new SimpleDateFormat(strings[199]).format(currentDate).substring(0, 10);
        String firstDateOp = "";
        String firstDateFrom = dateFormat;
        String firstDateTo = dateFormat;
        String firstDateExtra = dateFormat;
        String firstDateParam = request.getParameter(strings[153]);
        if (firstDateParam != null && !firstDateParam.equals("")) {
            String[] parts = firstDateParam.split("", 3);
            if (parts.length == 3) {
                firstDateOp = parts[0].trim();
                firstDateFrom = parts[1].trim();
                firstDateTo = parts[2].trim();
            }
        }
        String secondDateOp = "";
        String secondDateFrom = dateFormat;
        String secondDateTo = dateFormat;
        String secondDateExtra = dateFormat;
        String secondDateParam = request.getParameter(strings[312]);
        if (secondDateParam != null && !secondDateParam.equals("")) {
            String[] parts = secondDateParam.split("", 3);
            if (parts.length == 3) {
                secondDateOp = parts[0].trim();
                secondDateFrom = parts[1].trim();
                secondDateTo = parts[2].trim();
            }
        }
        ArrayList filterKeys = AccessChecker2.loadEntries(request, strings[113]);
        String addressList = request.getParameter(strings[115]);
        if (addressList == null) {
            addressList = "";
        }
        String peerOp = "";
        String peerFrom = strings[142];
        String peerTo = strings[142];
        if (dispFormatMode.equals("")) {
            peerFrom = strings[205];
            peerTo = strings[205];
        }
        String peerParam = request.getParameter(strings[219]);
        if (peerParam != null && !peerParam.equals("")) {
            String[] parts = peerParam.split("", 3);
            if (parts.length >= 3) {
                peerOp = parts[0].trim();
                peerFrom = parts[1].trim();
                peerTo = parts[2].trim();
            }
        }
        String rangeOp = "";
        String rangeFrom = "";
        String rangeTo = "";
        String rangeParam = request.getParameter(strings[280]);
        if (rangeParam != null && !rangeParam.equals("")) {
            String[] parts = rangeParam.split("", 3);
            if (parts.length >= 3) {
                rangeOp = parts[0].trim();
                rangeFrom = parts[1].trim();
                rangeTo = parts[2].trim();
            }
        }
        String peerPortOp = "";
        String peerPortFrom = "";
        String peerPortTo = "";
        String peerPortValue = "";
        String peerPortParam = request.getParameter(strings[170]);
        if (peerPortParam != null && !peerPortParam.equals("")) {
            String[] parts = peerPortParam.split("", 4);
            if (parts.length == 4) {
                peerPortOp = parts[0].trim();
                peerPortFrom = parts[1].trim();
                peerPortTo = parts[2].trim();
                peerPortValue = parts[3].trim();
            }
        }
        String secondRangeOp = "";
        String secondRangeFrom = "";
        String secondRangeTo = "";
        String secondRangeParam = request.getParameter(strings[271]);
        if (secondRangeParam != null && !secondRangeParam.equals("")) {
            String[] parts = secondRangeParam.split("", 3);
            if (parts.length == 3) {
                secondRangeOp = parts[0].trim();
                secondRangeFrom = parts[1].trim();
                secondRangeTo = parts[2].trim();
            }
        }
        String firstLookupOp = "";
        String firstLookupValue = "";
        String firstLookupExtra = "";
        String firstLookupParam = request.getParameter(strings[86]);
        if (firstLookupParam != null && !firstLookupParam.equals("")) {
            String[] parts = firstLookupParam.split("", 3);
            if (parts.length == 3) {
                firstLookupOp = parts[0].trim();
                firstLookupValue = parts[1].trim();
                firstLookupExtra = parts[2].trim();
            }
        }
        String secondLookupOp = "";
        String secondLookupValue = "";
        String secondLookupExtra = "";
        String secondLookupParam = request.getParameter(strings[303]);
        if (secondLookupParam != null && !secondLookupParam.equals("")) {
            String[] parts = secondLookupParam.split("", 3);
            if (parts.length == 3) {
                secondLookupOp = parts[0].trim();
                secondLookupValue = parts[1].trim();
                secondLookupExtra = parts[2].trim();
            }
        }
        if (InputValidator.containsSpecialChar(firstLookupValue) || InputValidator.containsSpecialChar(secondLookupValue)) {
            return DeviceLogic.fail(request, "request.invalid");
        }
        String windowStartParam = request.getParameter(strings[94]);
        if (windowStartParam == null || windowStartParam.equals("")) {
            windowStartParam = "";
        }
        String currentPageParam = request.getParameter(strings[276]);
        if (currentPageParam == null || currentPageParam.equals("")) {
            currentPageParam = "";
        }
        String pageSizeParam = request.getParameter(strings[44]);
        if (pageSizeParam == null || pageSizeParam.equals("")) {
            pageSizeParam = strings[149];
        }
        String isPortIDS = request.getParameter(strings[96]);
        if (isPortIDS == null || isPortIDS.equals("")) {
            isPortIDS = "";
        }
        String orderBy = request.getParameter(strings[244]);
        if (orderBy == null || orderBy.equals("")) {
            orderBy = dispFormatMode.equals("") ? strings[212] : strings[71];
        }
        request.setAttribute(strings[109], orderBy);
        String orderDirection = request.getParameter(strings[103]);
        if (orderDirection == null || orderDirection.equals("")) {
            orderDirection = strings[14];
        }
        request.setAttribute(strings[127], orderDirection);
        String tableSuffix = request.getParameter(strings[167]);
        if (tableSuffix == null || tableSuffix.equals("")) {
            tableSuffix = strings[17];
        }
        request.setAttribute(strings[273], tableSuffix);
        if (orderBy.startsWith(strings[15])) {
            orderBy = orderBy.replace(strings[283], tableSuffix);
        }
        String action = request.getParameter(strings[7]);
        if (action == null || action.equals("")) {
            action = strings[11];
        }
        request.setAttribute(strings[50], action);
        String mode = request.getParameter(strings[261]);
        if (mode == null || mode.equals("")) {
            mode = strings[21];
        }
        if (mode.equals(strings[60])) {
            if (!RangeValidator.validateIntRange(levelFrom, 0, 5).equals("")
                    || !RangeValidator.validateIntRange(levelTo, 0, 5).equals("")) {
                messages.add(strings[317], new ActionMessage(strings[157]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!validateAddressFields(request, dispFormatMode, addressFrom, addressTo, addressValue)) {
                return false;
            }
            if (!validateAddressFields(request, dispFormatMode, peerFrom, peerTo, peerTo)) {
                return false;
            }
            long maxUnsignedValue = 4294967295L;
            if (!RangeValidator.validateFloatRange(scoreFrom, 0.0F, 10.0F).equals("")
                    || !RangeValidator.validateFloatRange(scoreTo, 0.0F, 10.0F).equals("")
                    || !RangeValidator.validateFloatRange(scoreValue, 0.0F, 10.0F).equals("")) {
                messages.add(strings[31], new ActionMessage(strings[234]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(flagFrom, 0, 1).equals("")
                    || !RangeValidator.validateIntRange(flagTo, 0, 1).equals("")) {
                messages.add(strings[295], new ActionMessage(strings[78]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(typeFrom, 0, 3).equals("")
                    || !RangeValidator.validateIntRange(typeTo, 0, 3).equals("")) {
                messages.add(strings[200], new ActionMessage(strings[206]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(flagFrom, 0, 1).equals("")
                    || !RangeValidator.validateIntRange(flagTo, 0, 1).equals("")) {
                messages.add(strings[138], new ActionMessage(strings[182]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(firstCountFrom, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.validateIntRange(firstCountTo, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(strings[41], new ActionMessage(strings[257]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(secondCountFrom, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.validateIntRange(secondCountTo, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(strings[227], new ActionMessage(strings[307]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(octetFrom, 0, 255).equals("")
                    || !RangeValidator.validateIntRange(octetTo, 0, 255).equals("")) {
                messages.add(strings[313], new ActionMessage(strings[247]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(portFrom, 0, 65535).equals("")
                    || !RangeValidator.validateIntRange(portTo, 0, 65535).equals("")
                    || !RangeValidator.validateIntRange(portValue, 0, 65535).equals("")) {
                messages.add(strings[228], new ActionMessage(strings[9]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateIntRange(peerPortFrom, 0, 65535).equals("")
                    || !RangeValidator.validateIntRange(peerPortTo, 0, 65535).equals("")
                    || !RangeValidator.validateIntRange(peerPortValue, 0, 65535).equals("")) {
                messages.add(strings[221], new ActionMessage(strings[128]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateLongRange(windowStartParam, 0L, maxUnsignedValue).equals("")) {
                messages.add(strings[110], new ActionMessage(strings[105]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateLongRange(currentPageParam, 0L, maxUnsignedValue).equals("")) {
                messages.add(strings[148], new ActionMessage(strings[252]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (!RangeValidator.validateLongRange(pageSizeParam, 0L, 9999L).equals("")) {
                messages.add(strings[27], new ActionMessage(strings[52]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            if (action.equals(strings[1]) || action.equals(strings[46])) {
                if (firstCountTo.equals("")) {
                    messages.add(strings[41], new ActionMessage(strings[245]));
                    request.setAttribute(strings[114], messages);
                    return false;
                }
                if (secondCountTo.equals("")) {
                    messages.add(strings[227], new ActionMessage(strings[235]));
                    request.setAttribute(strings[114], messages);
                    return false;
                }
            }
            if (action.equals(strings[253])) {
                if (dispFormatMode.equals("")) {
                    if (!saveRecordArrays(request, addressValue, levelTo, firstCountTo, secondCountTo, scoreValue,
                            flagTo, typeTo, filterKeys)) {
                        return false;
                    }
                } else if (!saveRecordFiltered(request, addressValue, levelTo, firstCountTo, secondCountTo, scoreValue,
                        flagTo, typeTo, filterKeys)) {
                    return false;
                }
            } else if (action.equals(strings[18])) {
                if (dispFormatMode.equals("")) {
                    if (!saveRecordVariantD(request, addressValue, levelTo, firstCountTo, secondCountTo, scoreValue,
                            flagTo, typeTo, filterKeys)) {
                        return false;
                    }
                } else if (!saveRecordVariantC(request, addressValue, levelTo, firstCountTo, secondCountTo, scoreValue,
                        flagTo, typeTo, filterKeys)) {
                    return false;
                }
            } else if (action.equals(strings[118])) {
                if (dispFormatMode.equals("")) {
                    if (!removeRecordByAddress(request, addressValue)) {
                        return false;
                    }
                } else if (!removeRecord(request, addressValue)) {
                    return false;
                }
            } else if (action.equals(strings[289])) {
                if (dispFormatMode.equals("")) {
                    if (!DigiPacketSender.sendToAll(request, (byte) 32,
                            (byte) (1 << DigiPacketSender.formatString - 16), (byte) 0, (byte) 0, 5, 300L)) {
                        return false;
                    }
                } else if (!DigiPacketSender.sendToAll(request, (byte) 32,
                        (byte) (1 << DigiPacketSender.formatSegLong - 16), (byte) 0, (byte) 0, 5, 300L)) {
                    return false;
                }
                action = strings[183];
            }
        }
        String requestFilter = buildFilterWithLookups(request, dispFormatMode, peerOp, peerFrom, peerTo, rangeOp,
                rangeFrom, rangeTo, octetOp, octetFrom, octetTo, peerPortOp, peerPortFrom, peerPortTo, secondRangeOp,
                secondRangeFrom, secondRangeTo, firstLookupOp, firstLookupValue, firstLookupExtra, secondLookupOp,
                secondLookupValue, secondLookupExtra);
        String ipFilter = buildIpFilter(matchOp, matchFrom, matchTo, octetOp, octetFrom, octetTo, portOp, portFrom,
                portTo);
        String condition = buildQueryCondition(dispFormatMode, addressList, requestFilter, ipFilter, addressOp,
                addressFrom, addressTo, levelOp, levelFrom, levelTo, scoreOp, scoreFrom, scoreTo, flagOp, flagFrom,
                flagTo, typeOp, typeFrom, typeTo, firstCountOp, firstCountFrom, firstCountTo, secondCountOp,
                secondCountFrom, secondCountTo, firstDateOp, firstDateFrom, firstDateTo, secondDateOp, secondDateFrom,
                secondDateTo);
        ArrayList results = null;
        if (action.equals(strings[34]) || action.equals(strings[3])) {
            results = dispFormatMode.equals("")
                    ? queryRecordsAlt(request, condition, orderBy, orderDirection, 0L, 0, ipFilter)
                    : queryRecords(request, condition, orderBy, orderDirection, 0L, 0, ipFilter);
            if (results == null) {
                return false;
            }
        }
        if (action.equals(strings[85])) {
            if (!removeRecords(request, results)) {
                return false;
            }
            action = strings[183];
        } else if (action.equals(strings[70])) {
            String bulkTarget = request.getParameter(strings[186]);
            if (bulkTarget == null) {
                bulkTarget = "";
            }
            String updateClause = "";
            int updatedCount = 0;
            if (bulkTarget.equals(strings[236])) {
                if (dispFormatMode.equals("")) {
                    insertRecordsAlt(request, results, filterKeys);
                } else {
                    insertRecords(request, results, filterKeys);
                }
            } else {
                if (bulkTarget.equals(strings[267])) {
                    updateClause = strings[129] + levelTo;
                } else if (bulkTarget.equals(strings[31])) {
                    updateClause = strings[165] + scoreValue;
                } else if (bulkTarget.equals(strings[138])) {
                    updateClause = strings[180] + flagTo;
                } else if (bulkTarget.equals(strings[41])) {
                    updateClause = strings[12] + firstCountTo;
                } else if (bulkTarget.equals(strings[227])) {
                    updateClause = strings[175] + secondCountTo;
                } else if (bulkTarget.equals(strings[106])) {
                    updateClause = strings[134] + typeTo;
                }
                if (!updateClause.equals("")) {
                    if (dispFormatMode.equals("")) {
                        countPairMatchesAlt(request, condition.replace(strings[241], ""), updateClause);
                    } else {
                        countPairMatches(request, condition.replace(strings[251], ""), updateClause);
                    }
                }
            }
            action = strings[183];
        }
        long totalCount = 0L;
        totalCount = dispFormatMode.equals("") ? countFilteredRecords(request, condition)
                : countRecords(request, condition);
        int pageSize = Integer.parseInt(pageSizeParam);
        long pageCount = totalCount / pageSize;
        if (pageCount * pageSize < totalCount) {
            pageCount += 1L;
        }
        // the page links show a window of ten pages starting at windowStart
        long windowStart = Long.parseLong(windowStartParam);
        if (windowStart < 1L) {
            windowStart = 1L;
        } else if (windowStart > pageCount) {
            windowStart = pageCount;
        }
        long windowEnd = windowStart + 10L - 1L;
        if (windowEnd > pageCount) {
            windowEnd = pageCount;
        }
        long currentPage = Long.parseLong(currentPageParam);
        if (currentPage < windowStart) {
            currentPage = windowStart;
        } else if (currentPage > windowEnd && windowEnd > 0L) {
            currentPage = windowEnd;
        }
        long offset = (currentPage - 1L) * pageSize;
        if (offset < 0L) {
            offset = 0L;
        }
        request.setAttribute(strings[285], totalCount + "");
        request.setAttribute(strings[67], pageCount + "");
        request.setAttribute(strings[148], currentPage + "");
        request.setAttribute(strings[110], windowStart + "");
        request.setAttribute(strings[254], windowEnd + "");
        request.setAttribute(strings[119], pageSize + "");
        request.setAttribute(strings[250], offset + "");
        ArrayList pageRecords = dispFormatMode.equals("")
                ? queryRecordsAlt(request, condition, orderBy, orderDirection, offset, pageSize, ipFilter)
                : queryRecords(request, condition, orderBy, orderDirection, offset, pageSize, ipFilter);
        if (pageRecords == null) {
            return false;
        }
        request.setAttribute(strings[179], pageRecords);
        ArrayList formList = FormSubmitter.fetchRecordsByType(request, (byte) 0);
        if (formList == null) {
            return false;
        }
        request.setAttribute(strings[136], formList);
        ArrayList adminList = AdminChecker.listEntries(request, (byte) 0, strings[214], strings[308], strings[130]);
        if (adminList == null) {
            return false;
        }
        request.setAttribute(strings[22], adminList);
        ArrayList reportList = ReportActionHelper.findRecords(request, strings[121], strings[49], strings[130], "",
                strings[162]);
        if (reportList == null) {
            return false;
        }
        request.setAttribute(strings[270], reportList);
        ArrayList entryList = ListLoader.loadEntries(request, strings[143], strings[32], strings[130]);
        if (entryList == null) {
            return false;
        }
        request.setAttribute(strings[107], entryList);
        ArrayList flagKeys = RecordValidator.loadOptions(request, strings[13]);
        if (flagKeys == null) {
            return false;
        }
        request.setAttribute(strings[215], flagKeys);
        ArrayList allForms = FormSubmitter.fetchRecordsByType(request, (byte) 1);
        if (allForms == null) {
            return false;
        }
        allForms.addAll(formList);
        request.setAttribute(strings[77], allForms);
        ArrayList allAdmins = AdminChecker.listEntries(request, (byte) 1, strings[54], strings[306], strings[130]);
        if (allAdmins == null) {
            return false;
        }
        allAdmins.addAll(adminList);
        request.setAttribute(strings[42], allAdmins);
        request.setAttribute(strings[160], levelOp);
        request.setAttribute(strings[133], levelFrom);
        request.setAttribute(strings[147], levelTo);
        request.setAttribute(strings[211], addressOp);
        request.setAttribute(strings[159], addressFrom);
        request.setAttribute(strings[256], addressTo);
        request.setAttribute(strings[239], addressTo);
        request.setAttribute(strings[233], matchOp);
        request.setAttribute(strings[201], matchFrom);
        request.setAttribute(strings[75], matchTo);
        request.setAttribute(strings[108], octetOp);
        request.setAttribute(strings[132], octetFrom);
        request.setAttribute(strings[191], octetTo);
        request.setAttribute(strings[218], portOp);
        request.setAttribute(strings[246], portFrom);
        request.setAttribute(strings[4], portTo);
        request.setAttribute(strings[192], portValue);
        request.setAttribute(strings[268], scoreOp);
        request.setAttribute(strings[92], scoreFrom);
        request.setAttribute(strings[181], scoreTo);
        request.setAttribute(strings[36], scoreValue);
        request.setAttribute(strings[281], flagOp);
        request.setAttribute(strings[171], flagFrom);
        request.setAttribute(strings[88], flagTo);
        request.setAttribute(strings[112], typeOp);
        request.setAttribute(strings[89], typeFrom);
        request.setAttribute(strings[151], typeTo);
        request.setAttribute(strings[40], firstCountOp);
        request.setAttribute(strings[73], firstCountFrom);
        request.setAttribute(strings[290], firstCountTo);
        request.setAttribute(strings[207], secondCountOp);
        request.setAttribute(strings[277], secondCountFrom);
        request.setAttribute(strings[210], secondCountTo);
        request.setAttribute(strings[225], firstDateOp);
        request.setAttribute(strings[296], firstDateFrom);
        request.setAttribute(strings[59], firstDateTo);
        request.setAttribute(strings[161], secondDateOp);
        request.setAttribute(strings[265], secondDateFrom);
        request.setAttribute(strings[217], secondDateTo);
        request.setAttribute(strings[55], addressList);
        request.setAttribute(strings[309], peerOp);
        request.setAttribute(strings[56], peerFrom);
        request.setAttribute(strings[249], peerTo);
        request.setAttribute(strings[278], rangeOp);
        request.setAttribute(strings[37], rangeFrom);
        request.setAttribute(strings[19], rangeTo);
        request.setAttribute(strings[304], peerPortOp);
        request.setAttribute(strings[61], peerPortFrom);
        request.setAttribute(strings[194], peerPortTo);
        request.setAttribute(strings[102], peerPortValue);
        request.setAttribute(strings[79], secondRangeOp);
        request.setAttribute(strings[163], secondRangeFrom);
        request.setAttribute(strings[187], secondRangeTo);
        request.setAttribute(strings[288], firstLookupOp);
        request.setAttribute(strings[184], firstLookupValue);
        request.setAttribute(strings[69], firstLookupExtra);
        request.setAttribute(strings[98], secondLookupOp);
        request.setAttribute(strings[152], secondLookupValue);
        request.setAttribute(strings[286], secondLookupExtra);
        request.setAttribute(strings[50], action);
        return true;
    }

    public static boolean validateAddressFields(ServletRequest request, String dispFormatMode, String address1code,
            String address1mask, String address1field) {
        ActionMessages messages = new ActionMessages();
        ActionErrors errors = new ActionErrors();
        if (dispFormatMode.equals("")) {
            String formattedCode = DigitollConstants.formatAddress(address1code, true);
            String formattedMask = DigitollConstants.formatAddress(address1mask, true);
            String formattedField = DigitollConstants.formatAddress(address1field, true);
            if (formattedCode == null) {
                log.fatal(strings[279] + address1code);
                errors.add(strings[23], new ActionMessage(strings[294], address1code));
                request.setAttribute(strings[114], errors);
                return false;
            }
            if (formattedMask == null) {
                log.fatal(strings[195] + address1mask);
                errors.add(strings[135], new ActionMessage(strings[275], address1mask));
                request.setAttribute(strings[114], errors);
                return false;
            }
            if (formattedField == null) {
                log.fatal(strings[232] + address1field);
                errors.add(strings[135], new ActionMessage(strings[275], address1field));
                request.setAttribute(strings[114], errors);
                return false;
            }
            return true;
        }
        if (!AddressSegment.checkAddress(address1code).equals("")) {
            log.fatal(strings[272] + address1code);
            errors.add(strings[189], new ActionMessage(strings[202], address1code));
            request.setAttribute(strings[114], errors);
            return false;
        }
        if (!AddressSegment.checkAddress(address1mask).equals("")) {
            log.fatal(strings[6] + address1mask);
            errors.add(strings[189], new ActionMessage(strings[145], address1mask));
            request.setAttribute(strings[114], errors);
            return false;
        }
        if (!AddressSegment.checkAddress(address1field).equals("")) {
            log.fatal(strings[76] + address1field);
            errors.add(strings[189], new ActionMessage(strings[145], address1field));
            request.setAttribute(strings[114], errors);
            return false;
        }
        return true;
    }

    public static String buildIpFilter(String address1code, String address1mask, String address1field,
            String address2code, String address2mask, String address2field, String address3code,
            String address3mask, String address3field) {
        ActionMessages messages = new ActionMessages();
        String clause = strings[28];
        if (!address1code.equals("") || !address2code.equals("") || !address3code.equals("")) {
            String part = "";
            if (!address1code.equals("")) {
                part = RoutineFormatter.buildClause(strings[315], address1code, address1mask, address1field);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!address2code.equals("")) {
                part = RoutineFormatter.buildClause(strings[168], address2code, address2mask, address2field);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!address3code.equals("")) {
                part = RoutineFormatter.buildClause(strings[172], address3code, address3mask, address3field);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
        }
        return clause;
    }

    public static String buildFilterWithLookups(ServletRequest request, String dispFormatMode, String addressOp,
            String addressFrom, String addressTo, String rangeOp, String rangeFrom, String rangeTo, String octetOp,
            String octetFrom, String octetTo, String portOp, String portFrom, String portTo, String secondRangeOp,
            String secondRangeFrom, String secondRangeTo, String firstLookupOp, String firstLookupValue,
            String firstLookupExtra, String secondLookupOp, String secondLookupValue, String secondLookupExtra) {
        ActionMessages messages = new ActionMessages();
        String clause = strings[28];
        if (!addressOp.equals("") || !octetOp.equals("") || !portOp.equals("") || !rangeOp.equals("")
                || !secondRangeOp.equals("") || !firstLookupOp.equals("") || !secondLookupOp.equals("")) {
            String listSA = "";
            if (!addressOp.equals("")) {
                String part = dispFormatMode.equals("")
                        ? RoutineFormatter.buildClause(strings[137].replace(strings[220], strings[263]), addressOp,
                                DigitollConstants.formatAddress(addressFrom, true),
                                DigitollConstants.formatAddress(addressTo, true))
                        : RoutineFormatter.buildClause(strings[64], addressOp, strings[185] + addressFrom + strings[150],
                                strings[48] + addressTo + strings[81]);
                clause = clause + (clause.equals("") ? "" : strings[154]) + "" + part + "";
            }
            if (!octetOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[168], octetOp, octetFrom, octetTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!portOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[172], portOp, portFrom, portTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!rangeOp.equals("") || !secondRangeOp.equals("") || !firstLookupOp.equals("")
                    || !secondLookupOp.equals("")) {
                String lookupClause = strings[28];
                if (!rangeOp.equals("")) {
                    String part = RoutineFormatter.buildClause(strings[318], rangeOp, rangeFrom, rangeTo);
                    lookupClause = lookupClause + (lookupClause.equals("") ? "" : strings[2]) + "" + part + "";
                }
                if (!secondRangeOp.equals("")) {
                    String part = RoutineFormatter.buildClause(strings[20], secondRangeOp, secondRangeFrom,
                            secondRangeTo);
                    lookupClause = lookupClause + (lookupClause.equals("") ? "" : strings[2]) + "" + part + "";
                }
                if (firstLookupOp.equals(strings[111])) {
                    String part = strings[99] + firstLookupValue + strings[260] + firstLookupValue + strings[198];
                    lookupClause = lookupClause + (lookupClause.equals("") ? "" : strings[2]) + "" + part + "";
                } else if (firstLookupOp.equals(strings[104])) {
                    String part = strings[90] + firstLookupValue + strings[240] + firstLookupValue + strings[80];
                    lookupClause = lookupClause + (lookupClause.equals("") ? "" : strings[2]) + "" + part + "";
                }
                if (secondLookupOp.equals(strings[16])) {
                    String part = strings[24] + secondLookupValue + strings[240] + secondLookupValue + strings[80];
                    lookupClause = lookupClause + (lookupClause.equals("") ? "" : strings[2]) + "" + part + "";
                } else if (secondLookupOp.equals(strings[193])) {
                    String part = strings[124] + secondLookupValue + strings[240] + secondLookupValue + strings[80];
                    lookupClause = lookupClause + (lookupClause.equals("") ? "" : strings[2]) + "" + part + "";
                }
                if (dispFormatMode.equals("")) {
                    String sourceClause = strings[26];
                    String names = ClauseBuilder.getPageName(request, lookupClause);
                    if (names != null && !names.equals("")) {
                        sourceClause = strings[5] + names + "";
                    }
                    clause = clause + (clause.equals("") ? "" : strings[2]) + "" + sourceClause + "";
                } else if (dispFormatMode.equals("")) {
                    String targetClause = strings[30];
                    String names = ClauseBuilder.getPageTitle(request, lookupClause);
                    if (names != null && !names.equals("")) {
                        targetClause = strings[316].replace(strings[8], strings[91]) + strings[140] + names + "";
                    }
                    clause = clause + (clause.equals("") ? "" : strings[2]) + "" + targetClause + "";
                }
            }
        }
        return clause;
    }

    public static String buildQueryCondition(String dispFormatMode, String addressList, String requestFilter,
            String ipFilter, String addressOp, String addressFrom, String addressTo, String levelOp,
            String levelFrom, String levelTo, String scoreOp, String scoreFrom, String scoreTo, String flagOp,
            String flagFrom, String flagTo, String typeOp, String typeFrom, String typeTo, String firstCountOp,
            String firstCountFrom, String firstCountTo, String secondCountOp, String secondCountFrom,
            String secondCountTo, String firstDateOp, String firstDateFrom, String firstDateTo, String secondDateOp,
            String secondDateFrom, String secondDateTo) {
        ActionMessages messages = new ActionMessages();
        String clause = strings[28];
        if (!addressList.equals("") || !addressOp.equals("") || !levelOp.equals("") || !scoreOp.equals("")
                || !flagOp.equals("") || !typeOp.equals("") || !firstCountOp.equals("") || !secondCountOp.equals("")
                || !firstDateOp.equals("") || !secondDateOp.equals("")) {
            String orList = "";
            String listSA = "";
            if (!addressList.equals("")) {
                String[] addresses = addressList.split("");
                int i = 0;
                while (i < addresses.length) {
                    String part = "";
                    String addressClause;
                    if (dispFormatMode.equals("")) {
                        String formattedAddress = DigitollConstants.formatAddress(addresses[i], true);
                        addressClause = strings[144].replace(strings[8], strings[101]) + strings[146] + formattedAddress + "";
                    } else {
                        addressClause = strings[231] + addresses[i] + strings[81];
                    }
                    orList = orList + (orList.equals("") ? "" : strings[291]) + addressClause;
                    i++;
                }
                orList = "" + orList + "";
            }
            if (!addressOp.equals("")) {
                String part = dispFormatMode.equals("")
                        ? RoutineFormatter.buildClause(strings[144].replace(strings[8], strings[237]), addressOp,
                                DigitollConstants.formatAddress(addressFrom, true),
                                DigitollConstants.formatAddress(addressTo, true))
                        : RoutineFormatter.buildClause(strings[131], addressOp, strings[48] + addressFrom + strings[81],
                                strings[48] + addressTo + strings[81]);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!levelOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[63], levelOp, levelFrom, levelTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!scoreOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[173], scoreOp, scoreFrom, scoreTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!flagOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[242], flagOp, flagFrom, flagTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!typeOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[47], typeOp, typeFrom, typeTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!firstCountOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[156], firstCountOp, firstCountFrom,
                        firstCountTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!secondCountOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[66], secondCountOp, secondCountFrom,
                        secondCountTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!firstDateOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[243], firstDateOp, firstDateFrom, firstDateTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!secondDateOp.equals("")) {
                String part = RoutineFormatter.buildClause(strings[266], secondDateOp, secondDateFrom,
                        secondDateTo);
                clause = clause + (clause.equals("") ? "" : strings[2]) + "" + part + "";
            }
            if (!orList.equals("")) {
                if (clause.equals("")) {
                    clause = orList;
                } else {
                    clause = orList + strings[259] + clause + "";
                }
            }
        }
        if (requestFilter != null && !requestFilter.equals("") && !requestFilter.equals(strings[28])) {
            clause = dispFormatMode.equals("")
                    ? clause + (clause.equals("") ? "" : strings[2])
                            + strings[222].replace(strings[8], strings[237]) + strings[125]
                            + strings[222].replace(strings[8], strings[302]) + strings[51] + requestFilter + ""
                    : clause + (clause.equals("") ? "" : strings[2]) + strings[10] + requestFilter + "";
        }
        if (ipFilter != null && !ipFilter.equals("") && !ipFilter.equals(strings[28])) {
            clause = dispFormatMode.equals("")
                    ? clause + (clause.equals("") ? "" : strings[2])
                            + strings[222].replace(strings[8], strings[237]) + strings[300]
                            + strings[222].replace(strings[8], strings[72]) + strings[293] + ipFilter + ""
                    : clause + (clause.equals("") ? "" : strings[2]) + strings[297] + ipFilter + "";
        }
        return clause;
    }

    public static Hashtable<Byte, Long> fetchBytesLongMap(ServletRequest request, String filterKey) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.queryByteLongMap(filterKey);
        } catch (DbException e) {
            log.fatal(strings[35], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Hashtable<Byte, Long> fetchBytesLongCounts(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.queryLongMapByGroup(condition);
        } catch (DbException e) {
            log.fatal(strings[123], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Profile fetchRecordById(ServletRequest request, long segId) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.findById(segId);
        } catch (DbException e) {
            log.fatal(strings[310], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Profile fetchRecordByAddress(ServletRequest request, String filterText) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.findByCode(DigitollConstants.formatAddress(filterText, true));
        } catch (DbException e) {
            log.fatal(strings[0], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static long countRecords(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        long countA = 0L;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return 0L;
            }
            recordStore.setConnection(conn);
            return recordStore.findIdByKey(condition);
        } catch (DbException e) {
            log.fatal(strings[269], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return 0L;
        }
    }

    public static long countFilteredRecords(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        long countA = 0L;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return 0L;
            }
            recordStore.setConnection(conn);
            return recordStore.findIdByCode(condition);
        } catch (DbException e) {
            log.fatal(strings[53], e);
            messages.add(strings[208], new ActionMessage(strings[305]));
            request.setAttribute(strings[114], messages);
            return 0L;
        }
    }

    public static ArrayList<Profile> queryRecords(ServletRequest request, String condition, String column, String direction,
            long startPos, int maxRecords, String ipFilter) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        Hashtable byAddress = new Hashtable<>();
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.loadRecords(byAddress, condition, column, direction, startPos, maxRecords, ipFilter);
        } catch (DbException e) {
            log.fatal(strings[282], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static ArrayList<Profile> queryRecordsAlt(ServletRequest request, String condition, String column, String direction,
            long startPos, int maxRecords, String ipFilter) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        Hashtable byAddress = new Hashtable<>();
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.loadRecordsWithParts(byAddress, condition, column, direction, startPos, maxRecords, ipFilter);
        } catch (DbException e) {
            log.fatal(strings[68], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Hashtable<String, DateFormats> fetchNameIndex(ServletRequest request, String filterKey) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.loadRecordMap(filterKey);
        } catch (DbException e) {
            log.fatal(strings[264], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Hashtable<String, DateFormats> fetchNameIndexAlt(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.loadReadings(condition);
        } catch (DbException e) {
            log.fatal(strings[62], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static String lookupStringValue(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        String resValue = "";
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.joinNames(condition);
        } catch (DbException e) {
            log.fatal(strings[188], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static String lookupStringValueAlt(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        String resValue = "";
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.buildQuotedList(condition);
        } catch (DbException e) {
            log.fatal(strings[43], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Hashtable<String, Byte> fetchStringByteMap(ServletRequest request, String filterKey) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[82]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.loadFlagMap(filterKey);
        } catch (DbException e) {
            log.fatal(strings[65], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Hashtable<String, Byte> fetchStringByteMapAlt(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.loadKeySet(condition);
        } catch (DbException e) {
            log.fatal(strings[141], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static Hashtable<String, SampleRecord> fetchStringVMap(ServletRequest request, String filterKey) {
        ActionMessages messages = new ActionMessages();
        Connection conn = null;
        try {
            RecordStore recordStore = new RecordStore();
            conn = (Connection) request.getAttribute(strings[93]);
            if (conn == null && (conn = (Connection) request.getAttribute(strings[117])) == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return null;
            }
            recordStore.setConnection(conn);
            return recordStore.loadSamples(filterKey);
        } catch (DbException e) {
            log.fatal(strings[58], e);
            messages.add(strings[120], new ActionMessage(strings[314]));
            request.setAttribute(strings[114], messages);
            return null;
        }
    }

    public static boolean saveRecordFiltered(ServletRequest request, String address, String level,
            String firstCount, String secondCount, String score, String flag, String type,
            ArrayList<String> filterEntries) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        try {
            int timeout = Integer.parseInt(timeoutSA);
            int levelValue = Integer.parseInt(level);
            int firstCountValue = Integer.parseInt(firstCount);
            int secondCountValue = Integer.parseInt(secondCount);
            float scoreValue = Float.parseFloat(score);
            int flagValue = Integer.parseInt(flag);
            int typeValue = Integer.parseInt(type);
            long key = AddressSegment.addressToLong(address);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            String filters = "";
            if (filterEntries != null && filterEntries.size() > 0) {
                int i = 0;
                while (i < filterEntries.size()) {
                    String[] parts = filterEntries.get(i).split("");
                    filters = filters + (filters.equals("") ? "" : "") + "" + key + strings[178] + parts[0]
                            + strings[87] + parts[1] + "" + parts[2] + strings[174];
                    i++;
                }
            }
            recordStore.saveRecord(address, levelValue, firstCountValue, secondCountValue, scoreValue, flagValue,
                    typeValue, filters);
            return true;
        } catch (DbException e) {
            log.fatal(strings[301], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return false;
        }
    }

    public static boolean saveRecordArrays(ServletRequest request, String address, String level, String firstCount,
            String secondCount, String score, String flag, String type, ArrayList<String> filterEntries) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        try {
            int timeout = Integer.parseInt(timeoutSA);
            int levelValue = Integer.parseInt(level);
            int firstCountValue = Integer.parseInt(firstCount);
            int secondCountValue = Integer.parseInt(secondCount);
            float scoreValue = Float.parseFloat(score);
            int flagValue = Integer.parseInt(flag);
            int typeValue = Integer.parseInt(type);
            long[] keys = DigitollConstants.parseWords(address);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            String filters = "";
            if (filterEntries != null && filterEntries.size() > 0) {
                int i2 = 0;
                while (i2 < filterEntries.size()) {
                    String[] parts = filterEntries.get(i2).split("");
                    filters = filters + (filters.equals("") ? "" : "") + "" + keys[3] + strings[196] + keys[2]
                            + strings[196] + keys[1] + strings[196] + keys[0] + strings[178] + parts[0]
                            + strings[87] + parts[1] + "" + parts[2] + strings[174];
                    i2++;
                }
            }
            recordStore.saveRecordParts(address, keys, levelValue, firstCountValue, secondCountValue, scoreValue,
                    flagValue, typeValue, filters);
            return true;
        } catch (DbException e) {
            log.fatal(strings[116], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return false;
        }
    }

    public static boolean saveRecordVariantC(ServletRequest request, String address, String level,
            String firstCount, String secondCount, String score, String flag, String type,
            ArrayList<String> filterEntries) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        try {
            int timeout = Integer.parseInt(timeoutSA);
            int levelValue = Integer.parseInt(level);
            int firstCountValue = Integer.parseInt(firstCount);
            int secondCountValue = Integer.parseInt(secondCount);
            float scoreValue = Float.parseFloat(score);
            int flagValue = Integer.parseInt(flag);
            int typeValue = Integer.parseInt(type);
            long key = AddressSegment.addressToLong(address);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            String filters = "";
            if (filterEntries != null && filterEntries.size() > 0) {
                int k = 0;
                while (k < filterEntries.size()) {
                    String[] parts = filterEntries.get(k).split("");
                    filters = filters + (filters.equals("") ? "" : "") + "" + key + strings[203] + parts[0]
                            + strings[248] + parts[1] + "" + parts[2] + strings[174];
                    k++;
                }
            }
            recordStore.updateRecord(address, levelValue, (long) firstCountValue, (long) secondCountValue,
                    scoreValue, flagValue, typeValue, filters);
            return true;
        } catch (DbException e) {
            log.fatal(strings[29], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return false;
        }
    }

    public static boolean saveRecordVariantD(ServletRequest request, String address, String level,
            String firstCount, String secondCount, String score, String flag, String type,
            ArrayList<String> filterEntries) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        try {
            int timeout = Integer.parseInt(timeoutSA);
            int levelValue = Integer.parseInt(level);
            int firstCountValue = Integer.parseInt(firstCount);
            int secondCountValue = Integer.parseInt(secondCount);
            float scoreValue = Float.parseFloat(score);
            int flagValue = Integer.parseInt(flag);
            int typeValue = Integer.parseInt(type);
            long[] words = DigitollConstants.parseWords(address);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            String filters = "";
            if (filterEntries != null && filterEntries.size() > 0) {
                int k = 0;
                while (k < filterEntries.size()) {
                    String[] parts = filterEntries.get(k).split("");
                    filters = filters + (filters.equals("") ? "" : "") + "" + words[3] + strings[196] + words[2]
                            + strings[196] + words[1] + strings[196] + words[0] + strings[178] + parts[0]
                            + strings[87] + parts[1] + "" + parts[2] + strings[174];
                    k++;
                }
            }
            recordStore.mergeRecord(address, levelValue, firstCountValue, secondCountValue, scoreValue, flagValue,
                    typeValue, filters);
            return true;
        } catch (DbException e) {
            log.fatal(strings[209], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return false;
        }
    }

    public static int countPairMatches(ServletRequest request, String condition, String assignments) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[284]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        int reccnt = 0;
        try {
            int timeout = Integer.parseInt(timeoutSA);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[84]);
            if (conn == null) {
                log.fatal(strings[238]);
                messages.add(strings[158], new ActionMessage(strings[258]));
                request.setAttribute(strings[229], messages);
                return -1;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            return recordStore.deleteRecord(condition, assignments);
        } catch (DbException e) {
            log.fatal(strings[169], e);
            messages.add(strings[255], new ActionMessage(strings[292]));
            request.setAttribute(strings[114], messages);
            return -1;
        }
    }

    public static int countPairMatchesAlt(ServletRequest request, String condition, String assignments) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        int reccnt = 0;
        try {
            int timeout = Integer.parseInt(timeoutSA);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return -1;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            return recordStore.removeRecord(condition, assignments);
        } catch (DbException e) {
            log.fatal(strings[38], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return -1;
        }
    }

    public static int insertRecords(ServletRequest request, ArrayList<Profile> samples,
            ArrayList<String> filterEntries) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        int reccnt = 0;
        try {
            int timeout = Integer.parseInt(timeoutSA);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return -1;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            int i = 0;
            while (i < samples.size()) {
                Profile sample = samples.get(i);
                long key = AddressSegment.addressToLong(sample.address);
                String filters = "";
                if (filterEntries != null && filterEntries.size() > 0) {
                    int j = 0;
                    while (j < filterEntries.size()) {
                        String[] parts = filterEntries.get(j).split("");
                        filters = filters + (filters.equals("") ? "" : "") + "" + key + strings[196] + parts[0]
                                + "" + parts[1] + strings[174];
                        j++;
                    }
                }
                recordStore.updateRecord(sample.address, sample.level, sample.firstCount, sample.secondCount, sample.score,
                        sample.flag, sample.type, filters);
                i++;
            }
            return reccnt;
        } catch (DbException e) {
            log.fatal(strings[177], e);
            messages.add(strings[45], new ActionMessage(strings[176]));
            request.setAttribute(strings[114], messages);
            return -1;
        }
    }

    public static int insertRecordsAlt(ServletRequest request, ArrayList<Profile> samples,
            ArrayList<String> filterEntries) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        int reccnt = 0;
        try {
            int timeout = Integer.parseInt(timeoutSA);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return -1;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            int i = 0;
            while (i < samples.size()) {
                Profile sample = samples.get(i);
                long[] keys = DigitollConstants.parseWords(sample.address);
                String filters = "";
                if (filterEntries != null && filterEntries.size() > 0) {
                    int j = 0;
                    while (j < filterEntries.size()) {
                        String[] parts = filterEntries.get(j).split("");
                        filters = filters + (filters.equals("") ? "" : "") + "" + keys[3] + strings[299] + keys[2]
                                + strings[196] + keys[1] + strings[196] + keys[0] + strings[196] + parts[0] + ""
                                + parts[1] + strings[274];
                        j++;
                    }
                }
                recordStore.mergeRecord(sample.address, sample.level, sample.firstCount, sample.secondCount, sample.score,
                        sample.flag, sample.type, filters);
                i++;
            }
            return reccnt;
        } catch (DbException e) {
            log.fatal(strings[100], e);
            messages.add(strings[45], new ActionMessage(strings[39]));
            request.setAttribute(strings[114], messages);
            return -1;
        }
    }

    public static boolean removeRecord(ServletRequest request, String address) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        try {
            int timeout = Integer.parseInt(timeoutSA);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            recordStore.purgeRecords(address);
            return true;
        } catch (DbException e) {
            log.fatal(strings[298], e);
            messages.add(strings[45], new ActionMessage(strings[155]));
            request.setAttribute(strings[114], messages);
            return false;
        }
    }

    public static boolean removeRecordByAddress(ServletRequest request, String address) {
        ActionMessages messages = new ActionMessages();
        String timeoutSA = (String) request.getAttribute(strings[74]);
        if (timeoutSA == null || timeoutSA.equals("")) {
            timeoutSA = "";
        }
        String formattedAddress = DigitollConstants.formatAddress(address, true);
        try {
            int timeout = Integer.parseInt(timeoutSA);
            RecordStore recordStore = new RecordStore();
            Connection conn = (Connection) request.getAttribute(strings[117]);
            if (conn == null) {
                log.fatal(strings[57]);
                messages.add(strings[223], new ActionMessage(strings[164]));
                request.setAttribute(strings[114], messages);
                return false;
            }
            recordStore.setConnection(conn);
            recordStore.setTimeout(timeout);
            recordStore.purgeByName(formattedAddress);
            return true;
        } catch (DbException e) {
            log.fatal(strings[95], e);
            messages.add(strings[83], new ActionMessage(strings[311]));
            request.setAttribute(strings[114], messages);
            return false;
        }
    }

    public static boolean removeRecords(ServletRequest request, ArrayList<Profile> samples) {
        if (samples != null && samples.size() != 0) {
            int i = 0;
            while (i < samples.size()) {
                Profile sample = samples.get(i);
                int separatorIndex = sample.address.indexOf("");
                boolean proceed;
                if (separatorIndex >= 0) {
                    proceed = removeRecordByAddress(request, sample.address);
                } else {
                    proceed = removeRecord(request, sample.address);
                }
                if (!proceed) {
                    return false;
                }
                i++;
            }
            return true;
        }
        return true;
    }

    private static char[] toMaskedChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    private static String decryptString(int keySeed, char[] chars) {
        int maxLength = chars.length;
        int key = keySeed;
        for (int count = 0; count < maxLength; ++count) {
            int keyMask = 80;
            switch (count % 7) {
                case 0: {
                    keyMask = 52;
                    break;
                }
                case 1: {
                    keyMask = 117;
                    break;
                }
                case 2: {
                    keyMask = 35;
                    break;
                }
                case 3: {
                    keyMask = 127;
                    break;
                }
                case 4: {
                    keyMask = 25;
                    break;
                }
                case 5: {
                    keyMask = 75;
                }
            }
            chars[count] = (char) (chars[count] ^ (key ^ keyMask));
        }
        return new String(chars).intern();
    }
}
