package com.quadetro.netflow.report;

import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.configuration.RecordRequestHandler;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.digitoll.dao5.ConnectionHandler;
import com.quadetro.digitoll.dao5.DeviceFormAction;
import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.query.AccessChecker;
import com.quadetro.netflow.query.ContextLoader;
import com.quadetro.netflow.query.ItemChecker;
import com.quadetro.netflow.query.QueryParamHelper;
import com.quadetro.netflow.query.ReportFormatter;
import com.quadetro.netflow.query.ReportPageHandler;
import com.quadetro.netflow.query.ReportSaver;
import com.quadetro.netflow.query.RequestParameterLoader;
import com.quadetro.netflow.query.RequestValidator;
import com.quadetro.netflow.query.TimeRangeUtil;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.DeviceQueryAction;
import com.quadetro.netflow.device.DeviceQueryHelper;
import com.quadetro.netflow.device.DeviceRequestHandler2;
import com.quadetro.netflow.device.InterfaceLogic;
import com.quadetro.netflow.dao2.FlowDbHelper;
import com.quadetro.netflow.dao2.FlowRecord2;
import com.quadetro.netflow.dao2.NetflowRequests;
import com.quadetro.netflow.dao2.QueryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ReportRequestHandler {
    private static Logger log;
    private static int[] values;
    private static final String[] strings;

    // Decodes the string table, then creates the logger
    static {
        String[] decoded = new String[281];
        int count = 0;
        int[] flags = new int[3];
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0004';
        int index = -1;
        setSharedKey(flags);
        outer: while (true) {
            int key = 104;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        log = LogManager.getLogger(ReportRequestHandler.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        index = -1;
                        break;
                }
                key = 113;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static boolean process(ServletRequest request) {
        ActionMessages messages = new ActionMessages();
        int[] sharedKey = getSharedKey();

            String status = (String) request.getAttribute(strings[76]);
            if (null == status || status.equals("")) {
                status = "";
            }

            boolean fromRequest = true;
            request.setAttribute(strings[54], "");

            ReportData reportData = (ReportData) request.getAttribute(strings[0]);
            if (reportData == null) {
                log.fatal(strings[141]);

                messages.add(strings[66], new ActionMessage(strings[11]));
                request.setAttribute(strings[229], messages);

                return false;
            }

        String userId = reportData.getId();
        String userRole = reportData.getRole();
        reportData.getDomain();
        String userEmail = reportData.getCity();
            /*
            * Get request parameters
            */

            String recordAction = request.getParameter(strings[217]);
            if (null == recordAction || recordAction.equals("")) {
                recordAction = strings[117];
            }

            request.setAttribute(strings[215], recordAction);

            String recordIndex = request.getParameter(strings[207]);
            if (null == recordIndex || recordIndex.equals("")) {
                recordIndex = "";
            }

            String returnIndex = request.getParameter(strings[38]);
            if (null == returnIndex || returnIndex.equals("")) {
                returnIndex = "";
            }

            String newRecord = request.getParameter(strings[132]);
            if ((null == newRecord || newRecord.equals("")) && recordIndex.equals("")) {
                recordIndex = strings[128];
            }

            if (!recordIndex.equals("") && !recordIndex.equals(returnIndex)) {
                if (false == NetflowRequests.publishAttributes(request, recordIndex)) {
                    log.fatal(strings[143] + recordIndex);
                    return false;
                }

                fromRequest = false;
            }

            request.setAttribute(strings[53], recordIndex);
            int id = Integer.parseInt(recordIndex);


            request.setAttribute(strings[78], recordAction);
            if (false == RequestValidator.prepareSession(request, fromRequest, recordAction, recordIndex)) {
                log.fatal(strings[188]);
                return false;
            }

            String created = (String) request.getAttribute(strings[192]);
            String lastModified = (String) request.getAttribute(strings[146]);
            String issuer = (String) request.getAttribute(strings[83]);
            long view = 3;
            Long viewNum = (Long) request.getAttribute(strings[70]);
            if (viewNum != null) view = viewNum.longValue();
            int pageNum = Integer.parseInt(created);


            String whereExpr = strings[240] + view + strings[48];

            ArrayList comments = QueryHelper.listRecords(request, pageNum, whereExpr, strings[2], strings[136]);
            if (comments == null) {
                return false;
            }

            request.setAttribute(strings[8], comments);

            HashMap srcZoneList = (HashMap) request.getAttribute(strings[225]);

            HashMap issueStatusList = DataLookup.loadCounts(request, created);
            if (issueStatusList == null) {
                return false;
            }
            request.setAttribute(strings[40], issueStatusList);


            if (false == loadReportParameters(request, fromRequest, status, recordAction, recordIndex)) {
                log.fatal(strings[260]);
                return false;
            }

            boolean operatorsOnly = false;
            if (false == RequestParameterLoader.populateRequest(request, operatorsOnly)) {
                log.fatal(strings[130]);
                return false;
            }

            String srcHost = (String) request.getAttribute(strings[199]);
            Hashtable keywords = new Hashtable();
            if (false == QueryParamHelper.processKeywords(request, false, keywords, strings[117], created, view)) {
                log.fatal(strings[209]);
                return false;
            }

            if (false == ContextLoader.loadDeviceContext(request, operatorsOnly, keywords)) {
                log.fatal(strings[89]);
                return false;
            }

            if (false == RequestValidator.resolveTarget(request, created, lastModified, issuer, keywords, recordAction)) {
                log.fatal(strings[73]);
                return false;
            }

            String period = ConfigReader.getValue(request, strings[134]);
            if (null == period || period.equals("")) {
                period = "";
            }

            request.setAttribute(strings[13], period);


            if (false == TimeRangeUtil.loadTimeRange(request, operatorsOnly, created, lastModified)) {
                log.fatal(strings[124]);
                return false;
            }


            if (false == AccessChecker.checkKeyContext(request, operatorsOnly, created, lastModified)) {
                log.debug(strings[139]);
                return false;
            }

            // without a shared key only the first item is checked and its result decides
            boolean loaded;
            int i = 0;
            while (true) {
                if (i < comments.size()) {
                    FlowRecord2 item = (FlowRecord2) comments.get(i);
                    String zone = item.getSrcZone();
                    loaded = ItemChecker.checkItem(request, item, srcZoneList, operatorsOnly);
                    if (sharedKey == null) {
                        break;
                    }
                    if (false == loaded) {
                        log.fatal(strings[67] + zone + strings[265]);
                        return false;
                    }
                    i++;
                    continue;
                }
                loaded = ContextLoader.loadNetworkContext(request, operatorsOnly, created, lastModified, recordIndex);
                break;
            }

            if (false == loaded) {
                log.fatal(strings[151]);
                return false;
            }

            if (false == TimeRangeUtil.validateTimeWindow(request)) {
                log.fatal(strings[168]);
                return false;
            }

            if (false == AccessChecker.checkOrganization(request)) {
                log.fatal(strings[193]);
                return false;
            }

            if (false == AccessChecker.checkGroup(request)) {
                log.fatal(strings[10]);
                return false;
            }

            if (false == TimeRangeUtil.normalizeRequestRange(request)) {
                log.fatal(strings[90]);
                return false;
            }

            if (false == AccessChecker.checkAction(request, recordAction)) {
                log.fatal(strings[112]);
                return false;
            }

            if (false == QueryParamHelper.prepareResults(request, operatorsOnly, created, view, srcZoneList)) {
                log.fatal(strings[251]);
                return false;
            }

            if (false == ReportPageHandler.handleRequest(request, created, operatorsOnly, id)) {
                log.fatal(strings[41]);
                return false;
            }

            log.debug(strings[220]);

            if (false == ItemChecker.loadSeverityList(request)) {
                log.fatal(strings[231]);
                return false;
            }

            if (false == loadRelatedLists(request, operatorsOnly, status, userEmail)) {
                log.fatal(strings[42]);
                return false;
            }

            String whereClause = strings[102] + created + strings[266];

            buildWhere: {
                if (userRole.equals(strings[226])) {
                    whereClause += strings[31] + userId + strings[14];
                    if (sharedKey != null) {
                        break buildWhere;
                    }
                }
                if (userRole.equals(strings[47])) {
                    whereClause += strings[1] + userId + strings[208];
                    if (sharedKey != null) {
                        break buildWhere;
                    }
                }
                whereClause += strings[1] + userId + strings[235];
            }

            ArrayList alerts = FlowDbHelper.listRecords(request, whereClause, strings[228], strings[136]);
            if (alerts == null) {
                log.fatal(strings[88]);
                return false;
            }

            request.setAttribute(strings[96], alerts);

            if (false == ReportSaver.formatNavigation(request, recordAction, operatorsOnly, created, view, strings[157])) {
                log.fatal(strings[92] + recordIndex);
                return false;
            }

            if (!recordAction.equals(strings[117]) && !recordAction.startsWith(strings[166]) && !recordAction.startsWith(strings[72])) {
                if (false == ContextLoader.loadReportContext(request)) {
                    log.fatal(strings[259]);
                    return false;
                }

                TimeRangeUtil.shiftTimeRange(request, strings[185]);

                return true;
            }

            int pageSize = 5;
            String insertDate = (String) request.getAttribute(strings[60]);
            if (insertDate != null && !insertDate.equals("")) {
                pageSize = Integer.parseInt(insertDate);
            }
            request.setAttribute(strings[245], new Integer(pageSize));

            if (false == ReportFormatter.format(request, operatorsOnly)) {
                log.fatal(strings[198]);
                return false;
            }

            String recordStart = (String) request.getAttribute(strings[50]);

            ArrayList reportList = FlowRecordLoader.loadRecords(request, strings[274] + recordStart + "", strings[55], strings[136], 3);
            request.setAttribute(strings[144], reportList);


            if (DbException.getSharedKey() == null) {
                setSharedKey(new int[5]);
            }
        return true;
    }

    public static boolean loadReportParameters(ServletRequest request, boolean operatorsOnly, String userRole, String recordAction, String other) {

        int idx = Integer.parseInt((String) request.getAttribute(strings[75]));
        int[] sharedKey = getSharedKey();

        String source = request.getParameter(strings[97]);
        if (!operatorsOnly) {
            String paramSrc = (String) request.getAttribute(strings[20]);
            if (null != paramSrc && !paramSrc.equals("")) source = paramSrc;
        }

        if (null == source || source.equals(""))
            source = strings[12];

        request.setAttribute(strings[218], source);

        String state = request.getParameter(strings[122]);
        if (!operatorsOnly) {
            String paramState = (String) request.getAttribute(strings[35]);
            if (null != paramState && !paramState.equals("")) state = paramState;
        }

        if (null != state && !state.equals(""))
            request.setAttribute(strings[181], state);

        String cyberHitChart = request.getParameter(strings[165]);
        if (!operatorsOnly) {
            String paramCyberHitChart = (String) request.getAttribute(strings[155]);
            if (null != paramCyberHitChart && !paramCyberHitChart.equals("")) cyberHitChart = paramCyberHitChart;
        }

        if (null != cyberHitChart && !cyberHitChart.equals(""))
            request.setAttribute(strings[202], cyberHitChart);

        String details = operatorsOnly ? request.getParameter(strings[180]) : (String) request.getAttribute(strings[100]);
        if (null != details && !details.equals(""))
            request.setAttribute(strings[25], details);

        String summary = operatorsOnly ? request.getParameter(strings[85]) : (String) request.getAttribute(strings[9]);
        if (null == summary || summary.equals(""))
            summary = strings[127];

        request.setAttribute(strings[197], summary);

        String remark = operatorsOnly ? request.getParameter(strings[189]) : (String) request.getAttribute(strings[158]);
        if (null == remark || remark.equals(""))
            remark = strings[49];

        if (recordAction.startsWith(strings[26]) || recordAction.startsWith(strings[223])) {
            remark = DataLookup.transform(remark, idx);
        }

        request.setAttribute(strings[199], remark);

        String other2 = operatorsOnly ? request.getParameter(strings[206]) : (String) request.getAttribute(strings[221]);
        if (null == other2 || other2.equals(""))
            other2 = strings[115];

        request.setAttribute(strings[110], other2);

        String currTime = "";
        String impact = strings[93];
        String urgency = strings[106];
        String priority = "";
        String flagState = strings[44];
        String capability = strings[101];
        String exploitMethod = "";
        String exploitPrivilege = "";
        String exploitComplexity = "";
        String objective = "";
        String phase = strings[239];
        String remdiation = strings[6];

        String flags = operatorsOnly ? request.getParameter(strings[156]) : (String) request.getAttribute(strings[253]);
        if (null != flags && !flags.equals("")) {
            String parts[] = flags.split("");

            if (parts.length > 0) {
                String first = parts[0];
            }
            if (parts.length > 1) impact = parts[1];
            if (parts.length > 2) urgency = parts[2];
            if (parts.length > 3) priority = parts[3];
            if (parts.length > 4) flagState = parts[4];
            if (parts.length > 5) capability = parts[5];
            if (parts.length > 6) exploitMethod = parts[6];
            if (parts.length > 7) exploitPrivilege = parts[7];
            if (parts.length > 8) exploitComplexity = parts[8];
            if (parts.length > 9) objective = parts[9];
            if (parts.length > 10) phase = parts[10];
            if (parts.length > 11) remdiation = parts[11];
        }

        request.setAttribute(strings[210], impact);
        request.setAttribute(strings[205], flagState);
        if (!recordAction.equals(strings[276])) {
            exploitPrivilege = "";
        }
        request.setAttribute(strings[86], phase);
        request.setAttribute(strings[37], remdiation);
        request.setAttribute(strings[119] + capability, "");

        String flagInfo = strings[148] + remark.replace("", " ") + "" + impact + "" + urgency + "" + priority + "" + flagState + "" + capability + strings[269] + exploitMethod + strings[267] + exploitPrivilege + "" + exploitComplexity + "" + objective;
        request.setAttribute(strings[81], flagInfo);

        String timeText = "";
        String timeOffset = operatorsOnly ? request.getParameter(strings[51]) : (String) request.getAttribute(strings[268]);
        if (null == timeOffset || timeOffset.equals("")) {
            timeOffset = "";
        }

        String offsetLabel;
        if (capability.equals(strings[177]) && !timeOffset.equals("") && !flagState.startsWith(strings[111])) {
            String prefix = flagState.substring(0, flagState.startsWith(strings[52]) ? flagState.lastIndexOf("") : flagState.indexOf(""));
            offsetLabel = prefix + "" + timeOffset + strings[184];

            if (sharedKey == null) {
                DbException.setSharedKey(strings[79]);
                offsetLabel = strings[69];
            }
        } else {
            offsetLabel = strings[69];
        }

        request.setAttribute(strings[3], offsetLabel);
        request.setAttribute(strings[108], "");

        String need = request.getParameter(strings[57]);
        request.setAttribute(strings[147], need);

        String update = request.getParameter(strings[178]);
        if (update == null)
            update = "";

        mergeUpdate: {
            if (!operatorsOnly) {
                String paramUpdate = (String) request.getAttribute(strings[254]);
                if (null != paramUpdate && !paramUpdate.equals("")) {
                    if (update.equals("")) {
                        update = paramUpdate;
                        if (sharedKey != null) {
                            break mergeUpdate;
                        }
                    }
                    update += "" + paramUpdate;
                }
            }
        }

        request.setAttribute(strings[201], update);

        String srcZone = request.getParameter(strings[72]);
        if (null != srcZone && !srcZone.equals("")) {
            request.setAttribute(strings[77], srcZone);
            request.setAttribute(strings[72], srcZone);
        }

        if (false == operatorsOnly)
            return true;

        ArrayList alertList = (ArrayList) request.getAttribute(strings[213]);
        for (int i = 0; i < alertList.size(); i++) {
            FlowRecord2 key = (FlowRecord2) alertList.get(i);

            String destZone = key.getSrcZone();
            String destValue = request.getParameter(destZone);
            if (null != destValue && !destValue.equals("")) {
                request.setAttribute(strings[234] + destZone, destValue);
            }
            if (sharedKey == null) {
                break;
            }
        }

        return true;
    }

    public static boolean loadRelatedLists(ServletRequest request, boolean operatorsOnly, String userDomain, String userEmail) {

        ArrayList timezones = new ArrayList(Arrays.asList(TimeZone.getAvailableIDs()));
        Collections.sort(timezones);
        request.setAttribute(strings[63], timezones);

        ArrayList list = RecordRequestHandler.listRecords(request, strings[273]);
        if (list == null) {
            log.fatal(strings[82]);
            return false;
        }
        request.setAttribute(strings[24], list);

        ArrayList fileList = DeviceQueryHelper.queryRecords(request, new Hashtable(), strings[157], strings[46], strings[200]);
        if (fileList == null) {
            log.fatal(strings[28]);
            return false;
        }
        request.setAttribute(strings[104], fileList);

        ArrayList tagList = DeviceQueryAction.queryList(request, new Hashtable(), strings[157], strings[280], strings[136]);
        if (tagList == null) {
            log.fatal(strings[194]);
            return false;
        }
        request.setAttribute(strings[173], tagList);

        ArrayList stubList = DeviceRequestHandler2.searchRecords(request, new Hashtable(),
                strings[157], strings[7], strings[136], "", strings[262]);
        if (stubList == null) {
            log.fatal(strings[95]);
            return false;
        }

        request.setAttribute(strings[21], stubList);

        if (userDomain.equals("")) {
            String version = "";
            String intermediateStringBuilder = "";
            if (!userEmail.equals("")) {
                version = DeviceLogic.lookupDeviceIds(request, strings[22] + userEmail + "");
                if (version == null) {
                    return false;
                }

                intermediateStringBuilder = DeviceLogic.lookupAccessIds(request, strings[176] + userEmail + "");
                if (intermediateStringBuilder == null) {
                    return false;
                }
            }

            String deviceFilter = strings[157];
            if (!version.equals(""))
                deviceFilter = strings[246] + version + strings[17];
            ArrayList arrayList = ConnectionHandler.queryRecordsByKey(request, deviceFilter, strings[152], strings[136]);
            if (arrayList == null) {
                return false;
            }
            request.setAttribute(strings[39], arrayList);

            String offensePaths = strings[157];
            if (!intermediateStringBuilder.equals(""))
                offensePaths = strings[219] + intermediateStringBuilder + strings[164];
            ArrayList accessList = DeviceFormAction.listDevicesByKey(request, offensePaths, strings[241], strings[136]);
            if (accessList == null) {
                return false;
            }
            request.setAttribute(strings[232], accessList);
        }

        String type = "";
        if (!userEmail.equals("")) {
            type = strings[59] + userEmail + "";
        } else {
            type = strings[107];
        }

        String deviceRef = (String) request.getAttribute(strings[62]);
        if (deviceRef != null && !deviceRef.equals("") && !deviceRef.equals("")) {
            String impactStandard = DeviceFormAction.getDeviceDescription(request, strings[227] + deviceRef);
            if (impactStandard != null && !impactStandard.equals("")) {
                type += strings[264] + impactStandard + "";
            }

        }

        String rcpt = (String) request.getAttribute(strings[230]);
        if (rcpt != null && !rcpt.equals("") && !rcpt.equals(strings[212])) {
            type += strings[123] + rcpt + strings[163];
        }

        String offensesQuery = (String) request.getAttribute(strings[248]);
        if (offensesQuery != null && !offensesQuery.equals("")) {
            type += strings[145] + offensesQuery;
        }

        String username = (String) request.getAttribute(strings[91]);
        if (username != null && !username.equals("")) {
            type += strings[257] + username;
        }

        ArrayList arrayList = DeviceLogic.listPolicies(request, type);
        if (arrayList == null) {
            return false;
        }

        request.setAttribute(strings[256], arrayList);

        String queryConditions = strings[64];
        if (!type.equals(strings[224])) {
            String filterPolicyId = DeviceLogic.findPolicyId(request, type);
            if (filterPolicyId != null && !filterPolicyId.equals("")) {
                queryConditions += strings[68] + filterPolicyId + "";
            }
        }

        String agent = (String) request.getAttribute(strings[214]);
        if (agent != null && !agent.equals("")) {
            queryConditions += strings[237] + agent;
        }

        String startIp = (String) request.getAttribute(strings[175]);
        if (startIp != null && !startIp.equals("")) {
            queryConditions += strings[211] + startIp;
        }

        ArrayList userList = InterfaceLogic.listRecords(request, queryConditions, strings[233], strings[136], (HashMap) null);
        if (userList == null) {
            return false;
        } else {
            request.setAttribute(strings[171], userList);
        }

        return true;
    }

    public static String buildSummaryTable(ServletRequest request, int mode, String zone, int dstPort, String salt) {
        int[] sharedKey = getSharedKey();
        StringBuffer retVal = new StringBuffer();

        String status = (String) request.getAttribute(strings[140]);
        if (null == status || status.equals("")) {
            status = "";
        }

        ArrayList alerts = (ArrayList) request.getAttribute(strings[8]);
        if (null == alerts || alerts.size() == 0)
            return "";

        long severity = 3;
        Long severityNum = (Long) request.getAttribute(strings[277]);
        if (severityNum != null) severity = severityNum.longValue();

        String state = (String) request.getAttribute(strings[243]);
        if (null == state || state.equals("")) {
            state = "";
        }

        Integer.parseInt(state);

        int objectIndex = 0;
        int openGroup = 4;
        int showPath = 0;

        // without a shared key the scan stops at the first item and its severity comparison is kept
        int remaining;
        int i = 0;
        while (true) {
            if (i < alerts.size()) {
                FlowRecord2 key = (FlowRecord2) alerts.get(i);
                long masked = severity & key.getDuration();
                long duration = key.getDuration();
                remaining = masked < duration ? -1 : masked == duration ? 0 : 1;
                if (sharedKey == null) {
                    break;
                }

                if (remaining == 0
                        && key.getZoneCode() != 0
                        && key.levelFor(zone) != 0
                        && !key.getSourceHost().equals(strings[4])) {
                    String ownerName = key.getSourceHost().replace("", " ");
                    String destName = key.getSrcZone();
                    boolean pathBreak = false;

                    if (key.getSourceHost().equals(strings[149])
                            || key.getSourceHost().equals(strings[182])
                            || key.getSourceHost().equals(strings[275])
                            || key.getSourceHost().equals(strings[169])
                            || key.getSourceHost().equals(strings[118])) {
                        while (objectIndex < openGroup) {
                            retVal.append(strings[179]);
                            retVal.append(strings[129]);
                            objectIndex++;
                        }
                        pathBreak = true;
                    }

                    if (objectIndex >= openGroup) {
                        if (showPath == 0) {
                            retVal.append(strings[15]);
                            retVal.append(strings[23]);
                        }

                        retVal.append(strings[238]);

                        if (pathBreak) {
                            retVal.append(strings[133]);
                            retVal.append(strings[19]);
                            retVal.append(strings[196]);
                        }

                        objectIndex = 0;
                        showPath++;
                    }

                    if (objectIndex == 0) {
                        retVal.append(strings[80]);
                    }

                    if (showPath == 0) {
                        retVal.append(strings[126]);
                    } else {
                        retVal.append(strings[174]);
                    }

                    if ((key.getSourceHost().equals(strings[16]) || key.getSourceHost().equals(strings[30]))
                            && key.hasBilling == 0 && key.isRouted == 0 && key.isNat == 0 && key.isVpn == 0
                            && key.isEncrypted == 0 && key.isDropped == 0 && key.isAlert == 0) {
                        key.version = 0;
                    }

                    retVal.append(strings[131] + destName + strings[29] + (key.version == 1 ? strings[5] : "") + strings[121]);

                    String label1 = "";
                    String label2 = "";
                    String label3 = "";
                    String label4 = "";
                    if (key.getSourceHost().equals(strings[138]) || key.getSourceHost().equals(strings[183])) {
                        label1 = "";
                        label2 = "";
                        label3 = "";
                        label4 = "";
                    }

                    retVal.append(strings[204] + key.getSrcZone() + strings[161] + salt + strings[186] + dstPort + strings[113]);

                    if (key.getSourceHost().equals(strings[45])) {
                        for (int j = 0; j <= dstPort; j++) {
                            retVal.append(strings[222] + j + strings[114]
                                    + (Integer.parseInt(key.summary) == j ? strings[87] : "") + "" + j + strings[249]);
                        }
                    } else if (key.getUnitMode() == 0) {
                        retVal.append(strings[56] + ownerName + strings[236]);
                    } else if (key.getSourceHost().equals(strings[32]) || key.getSourceHost().equals(strings[142])) {
                        retVal.append(strings[170] + (key.summary.equals("") ? strings[172] : "") + "" + ownerName + strings[250]);
                        retVal.append(strings[216] + (key.summary.equals(strings[98]) ? strings[172] : "") + "" + ownerName + strings[116]);
                        retVal.append(strings[167] + (key.summary.equals(strings[160]) ? strings[172] : "") + "" + label1 + "" + ownerName + strings[36]);
                        retVal.append(strings[272] + (key.summary.equals(strings[263]) ? strings[172] : "") + "" + label2 + "" + ownerName + strings[203]);
                        retVal.append(strings[190] + (key.summary.equals(strings[279]) ? strings[172] : "") + "" + label3 + "" + ownerName + strings[187]);
                        retVal.append(strings[137] + (key.summary.equals(strings[191]) ? strings[172] : "") + "" + label4 + "" + ownerName + strings[255]);
                        retVal.append(strings[150] + (key.summary.equals(strings[242]) ? strings[172] : "") + "" + ownerName + strings[103]);
                        retVal.append(strings[34] + (key.summary.equals(strings[258]) ? strings[172] : "") + "" + label1 + "" + ownerName + strings[65]);
                        retVal.append(strings[162] + (key.summary.equals(strings[125]) ? strings[172] : "") + "" + label2 + "" + ownerName + strings[99]);
                        retVal.append(strings[109] + (key.summary.equals(strings[270]) ? strings[172] : "") + "" + label3 + "" + ownerName + strings[271]);
                        retVal.append(strings[154] + (key.summary.equals(strings[58]) ? strings[172] : "") + "" + label4 + "" + ownerName + strings[74]);
                    } else {
                        retVal.append(strings[43] + (key.summary.equals("") ? strings[172] : "") + "" + ownerName + strings[250]);
                        retVal.append(strings[27] + (key.summary.equals(strings[18]) ? strings[172] : "") + "" + ownerName + strings[159]);
                        retVal.append(strings[105] + (key.summary.equals(strings[71]) ? strings[172] : "") + "" + label1 + "" + ownerName + strings[250]);
                        retVal.append(strings[247] + (key.summary.equals(strings[84]) ? strings[172] : "") + "" + label2 + "" + ownerName + strings[250]);
                        retVal.append(strings[94] + (key.summary.equals(strings[33]) ? strings[172] : "") + "" + label3 + "" + ownerName + strings[250]);
                        retVal.append(strings[153] + (key.summary.equals(strings[135]) ? strings[172] : "") + "" + label4 + "" + ownerName + strings[250]);
                    }

                    retVal.append(strings[261]);
                    retVal.append(strings[23]);
                    objectIndex++;
                }
                i++;
                continue;
            }
            remaining = objectIndex;
            break;
        }

        if (remaining > 0) {
            fill: {
                while (objectIndex < openGroup) {
                    retVal.append(strings[252]);
                    retVal.append(strings[23]);
                    objectIndex++;
                    if (sharedKey == null) {
                        break fill;
                    }
                }

                if (showPath == 0) {
                    retVal.append(strings[244]);
                    retVal.append(strings[61]);
                    retVal.append(strings[23]);
                }
            }

            retVal.append(strings[196]);
        }

        retVal.append(strings[80]);
        retVal.append(strings[278]);
        retVal.append(strings[120]);
        retVal.append(strings[23]);
        retVal.append(strings[196]);
        retVal.append(strings[80]);
        retVal.append(strings[195]);
        retVal.append(strings[196]);

        return retVal.toString();
    }

    public static ArrayList[] partitionRows(ArrayList list, int severity) {
        int[] sharedKey = getSharedKey();

        if (null == list || list.size() < 1)
            return null;

        int size = list.size() - 1;
        int min = 1;
        int stride = 1;

        if (severity == 0) {
            size = list.size() - 1;
            stride = 1;
            if (sharedKey == null) {
                size = (list.size() - 1) / 2;
                stride = 2;
            }

        } else {
            size = (list.size() - 1) / 2;
            stride = 2;
        }

        if (size <= 0) {
            ArrayList target[] = new ArrayList[1];
            ArrayList sub = new ArrayList();
            sub.add(list.get(0));
            target[0] = sub;
            return target;
        }

        int groupIndex = 0;
        ArrayList target[] = new ArrayList[size];

        for (int j = 1; j < list.size(); j += stride) {
            ArrayList sub = new ArrayList();
            sub.add(list.get(0));
            sub.add(list.get(j));
            if (severity > 0) sub.add(list.get(j+1));
            target[groupIndex] = sub;
            groupIndex++;
            if (sharedKey == null) {
                break;
            }
        }

        return target;
    }

    public static ArrayList[] groupRowsByKey(ArrayList list, int start, int length, ArrayList index[]) {
        int[] sharedKey = getSharedKey();

        if (null == list || list.size() < 1 || null == index)
            return null;

        ArrayList target[] = new ArrayList[index.length];

        for (int i = 1; i < list.size(); i++) {
            String parts[] = ((String) list.get(i)).split("");
            String keyTemplate = "";
            int id = -1;

            for (int j = start; j < start + length; j++) {
                keyTemplate += "" + parts[j].trim();
                if (sharedKey == null) {
                    id = j + 1;
                    break;
                }
            }

            int matched = id;
            for (int j = 0; j < index.length; j++) {
                ArrayList currList = index[j];
                String fields[] = ((String) currList.get(1)).split("");
                String comparedKey = "";
                if (sharedKey == null) {
                    matched = start;
                    break;
                }

                for (int k = start; k < start + length; k++) {
                    comparedKey += "" + fields[k].trim();
                }

                if (keyTemplate.equals(comparedKey)) {
                    id = j;
                    matched = j;
                    break;
                }
            }

            if (matched >= 0) {
                ArrayList currList = target[id];
                if (currList == null) {
                    currList = new ArrayList();
                    currList.add(list.get(0));
                    target[id] = currList;
                }
                currList.add(list.get(i));
            }

            if (sharedKey == null) {
                return target;
            }
        }

        return target;
    }

    public static void setSharedKey(int[] values) {
        ReportRequestHandler.values = values;
    }

    public static int[] getSharedKey() {
        return values;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
