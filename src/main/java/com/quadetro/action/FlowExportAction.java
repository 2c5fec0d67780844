package com.quadetro.action;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.records.SelectItem;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.DeviceRequestHandler2;
import com.quadetro.netflow.device.DeviceQueryAction;
import com.quadetro.netflow.device.InterfaceLogic;
import com.quadetro.netflow.query.RequestValidator;
import com.quadetro.database.DeviceFilterLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FlowExportAction {
    private static Logger log;
    private static final String[] strings;

    public static boolean handleRequest(HttpServletRequest request, boolean escape) {
        ActionMessages messages = new ActionMessages();
        ActionErrors errors = new ActionErrors();
        String op = request.getParameter(strings[72]);
        if (op == null || op.equals("")) {
            op = strings[27];
        }
        ReportData report = (ReportData)request.getAttribute(strings[130]);
        if (report == null) {
            log.fatal(strings[111]);
            messages.add(strings[59], new ActionMessage(strings[132]));
            request.setAttribute(strings[65], messages);
            return false;
        }
        String owner = report.getOwner();
        String kindText = request.getParameter(strings[108]);
        if (kindText == null || kindText.equals("")) {
            log.fatal(strings[115] + kindText);
            messages.add(strings[25], new ActionMessage(strings[118]));
            request.setAttribute(strings[60], messages);
            return false;
        }
        if (!RangeValidator.validate(kindText, 1, 2).equals("")) {
            messages.add(strings[26], new ActionMessage(strings[85]));
            request.setAttribute(strings[60], messages);
            return false;
        }
        int kind = Integer.parseInt(kindText);
        String settingsOwner = owner;
        if (op.equals(strings[24])) {
            settingsOwner = "";
        }
        HashMap settings = AccessChecker.getSettings(request, settingsOwner, kind);
        if (settings == null) {
            return false;
        }
        request.setAttribute(strings[84], settings);
        HashMap settingGroups = AccessChecker.getSettingGroups(request, settingsOwner, kind);
        if (settingGroups == null) {
            return false;
        }
        request.setAttribute(strings[82], settingGroups);
        if (kind == 2) {
            return FlowExportAction.handleExport(request, escape, owner, settings, settingGroups);
        }
        messages.add(strings[26], new ActionMessage(strings[85]));
        request.setAttribute(strings[60], messages);
        return false;
    }

    public static boolean handleExport(HttpServletRequest request, boolean escape, String owner, HashMap<String, String> settings,
            HashMap<Integer, HashMap<String, String>> settingGroups) {
        ActionMessages messages = new ActionMessages();
        DbException[] pendingErrors = AccessChecker.getErrors();
        ActionErrors errors = new ActionErrors();
        String mainForm = request.getParameter(strings[69]);
        if (mainForm == null || mainForm.equals("")) {
            mainForm = strings[112];
        }
        request.setAttribute(strings[69], mainForm);
        if (!RequestValidator.prepareSession(request, escape, mainForm, "")) {
            log.fatal(strings[92]);
            return false;
        }
        String typeAttr = (String)request.getAttribute(strings[100]);
        String aptl = (String)request.getAttribute(strings[6]);
        String ent = (String)request.getAttribute(strings[0]);
        long curUser = 3L;
        Long sid = (Long)request.getAttribute(strings[51]);
        if (sid != null) {
            curUser = sid;
        }
        int type = Integer.parseInt(typeAttr);
        String deviceName = request.getParameter(strings[104]);
        String ifName = request.getParameter(strings[66]);
        String ipSeg = request.getParameter(strings[3]);
        if (deviceName != null && !deviceName.equals("") && !deviceName.equals(strings[80])) {
            settings.put(strings[47], deviceName);
        }
        if (!AccessChecker.checkFilters(request, deviceName, ifName, ipSeg)) {
            return false;
        }
        String prt = "";
        String gramInt = request.getParameter(strings[123]);
        if (gramInt == null || gramInt.equals("")) {
            gramInt = strings[127];
        }
        request.setAttribute(strings[10], gramInt);
        String deviceID = DeviceFilterLogic.resolveDeviceId(request, strings[50]);
        if (deviceID == null) {
            return false;
        }
        if (deviceID.equals("")) {
            deviceID = DeviceLogic.findDefaultId(request, strings[86]);
        }
        String where = "";
        if (deviceID != null && !deviceID.equals("")) {
            where = DeviceLogic.findIds(request, strings[96] + deviceID + "");
            if (where == null) {
                return false;
            }
        }
        String mainDir = "";
        String lberr = request.getParameter(strings[71]);
        if (lberr == null || lberr.equals("")) {
            lberr = strings[21];
        }
        String itemNum = request.getParameter(strings[78]);
        if (itemNum == null || itemNum.equals("")) {
            itemNum = settings.get(strings[125]);
            if (itemNum == null || itemNum.equals("")) {
                itemNum = "";
            }
        }
        settings.put(strings[125], itemNum);
        request.setAttribute(strings[16], new Integer(Integer.parseInt(itemNum)));
        int itemCount = Integer.parseInt(itemNum);
        if (itemCount > 0) {
            mainDir = mainDir + strings[39] + itemCount + strings[11];
        }
        String exporterWhere = strings[133];
        if (where != null && !where.equals("")) {
            exporterWhere = strings[63] + where + "";
        }
        Hashtable whereHash = new Hashtable();
        ArrayList exporters = DeviceQueryAction.queryList(request, whereHash, exporterWhere, strings[91], strings[74]);
        if (exporters == null) {
            return false;
        }
        request.setAttribute(strings[101], exporters);
        String orderBy = request.getParameter(strings[119]);
        if (orderBy == null || orderBy.equals("")) {
            orderBy = settings.get(strings[64]);
            if (orderBy == null || orderBy.equals("")) {
                orderBy = strings[90];
            }
        }
        settings.put(strings[64], orderBy);
        request.setAttribute(strings[42], orderBy);
        String condition = strings[13];
        if (!itemNum.equals("")) {
            condition = condition + strings[70] + itemNum;
        }
        if (deviceID != null && !deviceID.equals("")) {
            condition = condition + strings[97] + deviceID + "";
        }
        if (type != 0) {
            String typeCondition = strings[105];
            typeLabel: {
                if (type == -1) {
                    typeCondition = typeCondition + strings[40];
                    if (pendingErrors != null) {
                        break typeLabel;
                    }
                }
                if (type == -2) {
                    typeCondition = typeCondition + strings[95];
                    if (pendingErrors != null) {
                        break typeLabel;
                    }
                }
                typeCondition = typeCondition + strings[120] + type;
            }
            String deviceIds = DeviceLogic.findIdList(request, strings[19], strings[117], typeCondition, strings[35], strings[122]);
            if (deviceIds != null && !deviceIds.equals("")) {
                condition = condition + strings[62] + deviceIds + "";
            }
        }
        ArrayList devices = DeviceLogic.search(request, condition, strings[88], strings[122], "", "");
        if (devices == null) {
            return false;
        }
        request.setAttribute(strings[44], devices);
        String paramText = request.getParameter(strings[2]);
        if (paramText == null || paramText.equals("")) {
            paramText = settings.get(strings[102]);
            if (paramText == null || paramText.equals("")) {
                paramText = "";
            }
        }
        settings.put(strings[102], paramText);
        request.setAttribute(strings[7], new Integer(Integer.parseInt(paramText)));
        int prop = Integer.parseInt(paramText);
        if ((paramText = request.getParameter(strings[54])) == null || paramText.equals("")) {
            paramText = settings.get(strings[57]);
            if (paramText == null || paramText.equals("")) {
                paramText = "";
            }
        }
        settings.put(strings[57], paramText);
        request.setAttribute(strings[28], new Integer(Integer.parseInt(paramText)));
        int nmShow = Integer.parseInt(paramText);
        if (nmShow > 0) {
            mainDir = mainDir + strings[8] + nmShow + strings[41];
        }
        whereHash = new Hashtable();
        ArrayList interfaces = DeviceRequestHandler2.searchRecords(request, whereHash, strings[52], strings[131], strings[122], "", strings[18]);
        if (interfaces == null) {
            return false;
        }
        request.setAttribute(strings[14], interfaces);
        String addressSegment = request.getParameter(strings[129]);
        if (addressSegment == null || addressSegment.equals("")) {
            addressSegment = settings.get(strings[36]);
            if (addressSegment == null || addressSegment.equals("")) {
                addressSegment = strings[93];
            }
        }
        settings.put(strings[36], addressSegment);
        request.setAttribute(strings[89], addressSegment);
        String ipAddr = "";
        if (!addressSegment.equals(strings[81])) {
            String[] tmpArray = addressSegment.split("");
            if (tmpArray.length > 1) {
                String vtType = tmpArray[0];
                ipAddr = tmpArray[1];
                mainDir = mainDir + strings[33] + AddressSegment.toLabel(vtType) + "" + ipAddr + strings[41];
            }
        }
        condition = strings[52];
        if (deviceID != null && !deviceID.equals("")) {
            condition = condition + strings[53] + deviceID + "";
        }
        String deviceFilter = DeviceFilterLogic.buildFilter(request, condition);
        condition = strings[15];
        if (deviceFilter != null && !deviceFilter.equals("")) {
            condition = strings[77] + deviceFilter + "";
        }
        if (!orderBy.equals(strings[90])) {
            condition = condition + strings[99] + orderBy + strings[83];
        }
        if (deviceID != null && !deviceID.equals("")) {
            condition = condition + strings[113] + deviceID + "";
        }
        if (!paramText.equals("")) {
            condition = condition + strings[116] + paramText;
        }
        ArrayList interfaceRecords = InterfaceLogic.search((ServletRequest)request, condition, strings[73], strings[122], (HashMap)null);
        if (interfaceRecords == null) {
            return false;
        }
        request.setAttribute(strings[46], interfaceRecords);
        String optionParam = request.getParameter(strings[31]);
        String pageText = request.getParameter(strings[87]);
        if (pageText == null || pageText.equals("")) {
            pageText = settings.get(strings[67]);
            if (pageText == null || pageText.equals("")) {
                pageText = "";
            }
        }
        settings.put(strings[67], pageText);
        int pageNo = Integer.parseInt(pageText);
        request.setAttribute(strings[121], new Integer(pageNo));
        ArrayList defaultItems = SelectItem.defaultItems();
        request.setAttribute(strings[68], defaultItems);
        pageLabel: {
            if (!pageText.equals("")) {
                if (pageText.equals("")) {
                    mainDir = mainDir + strings[17];
                    if (pendingErrors != null) {
                        break pageLabel;
                    }
                }
                mainDir = mainDir + strings[29] + pageText + strings[41];
            }
        }
        AccessChecker.prepareGroup(request, 2, settingGroups);
        AccessChecker.prepareGroup(request, 3, settingGroups);
        AccessChecker.prepareGroup(request, 4, settingGroups);
        AccessChecker.prepareGroup(request, 5, settingGroups);
        AccessChecker.prepareGroup(request, 12, settingGroups);
        AccessChecker.prepareGroup(request, 13, settingGroups);
        AccessChecker.prepareGroup(request, 14, settingGroups);
        AccessChecker.prepareGroup(request, 15, settingGroups);
        if ((mainForm.equals(strings[76]) || mainForm.equals(strings[20])) && !AccessChecker.saveSettings(request, owner, 2, settings, settingGroups)) {
            log.fatal(strings[32]);
            return false;
        }
        String content = AccessChecker.buildReport(request, type, "", prt, settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText);
        if (content == null) {
            log.fatal(strings[61]);
            return false;
        }
        request.setAttribute(strings[1], content);
        if ((ArrayList)request.getAttribute(strings[110]) == null) {
            log.fatal(strings[107]);
            return false;
        }
        if ((String)request.getAttribute(strings[98]) == null) {
            log.fatal(strings[103]);
            return false;
        }
        ArrayList columns = AccessChecker.listColumns(request);
        if (columns == null) {
            log.fatal(strings[55]);
            return false;
        }
        request.setAttribute(strings[48], columns);
        content = AccessChecker.buildChart(request, type, strings[9], 14, settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText, false);
        if (content == null) {
            log.fatal(strings[23]);
            return false;
        }
        request.setAttribute(strings[75], content);
        content = AccessChecker.buildLabeledChart(request, type, strings[94], 12, strings[4], settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText, false);
        if (content == null) {
            log.fatal(strings[34]);
            return false;
        }
        request.setAttribute(strings[37], content);
        content = AccessChecker.buildLabeledChart(request, type, strings[30], 13, strings[126], settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText, false);
        if (content == null) {
            log.fatal(strings[38]);
            return false;
        }
        request.setAttribute(strings[12], content);
        content = AccessChecker.buildLabeledChart(request, type, strings[124], 15, strings[5], settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText, false);
        if (content == null) {
            log.fatal(strings[45]);
            return false;
        }
        request.setAttribute(strings[106], content);
        String onOffNetwork = "";
        content = AccessChecker.buildTimeChart(request, Byte.parseByte(gramInt), type, onOffNetwork, settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText, false);
        if (content == null) {
            log.fatal(strings[49]);
            return false;
        }
        request.setAttribute(strings[114], content);
        content = AccessChecker.buildTable(request, type, onOffNetwork, settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText, false);
        if (content == null) {
            log.fatal(strings[134]);
            return false;
        }
        request.setAttribute(strings[58], content);
        ArrayList totals = AccessChecker.listTotals(request);
        if (totals == null) {
            log.fatal(strings[43]);
            return false;
        }
        request.setAttribute(strings[109], totals);
        content = AccessChecker.buildTotals(request, type, 15, settingGroups, lberr, itemCount, orderBy, prop, nmShow, ipAddr, optionParam, pageText, false);
        if (content == null) {
            log.fatal(strings[56]);
            return false;
        }
        request.setAttribute(strings[22], content);
        request.setAttribute(strings[79], "");
        if (mainDir.startsWith("")) {
            mainDir = mainDir.substring(1);
        }
        request.setAttribute(strings[128], mainDir);
        AccessChecker.finish(request);
        return true;
    }

    private static char[] toDecodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 124);
        }
        return chars;
    }

    // XORs each char with the seed and a key that cycles over seven values
    private static String decodeString(int seed, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 46;
                    break;
                }
                case 1: {
                    key = 100;
                    break;
                }
                case 2: {
                    key = 82;
                    break;
                }
                case 3: {
                    key = 109;
                    break;
                }
                case 4: {
                    key = 115;
                    break;
                }
                case 5: {
                    key = 98;
                    break;
                }
                default: {
                    key = 124;
                }
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    // Decodes the string table and creates the logger
    static {
        String[] stringarray = new String[135];
        int n = 0;
        String s = "";
        int n2 = s.length();
        char c = '\r';
        int i = -1;
        block3: while (true) {
            int seed = 100;
            String part = s.substring(++i, i + c);
            int n4 = -1;
            while (true) {
                String decoded = FlowExportAction.decodeString(seed, FlowExportAction.toDecodeChars(part));
                switch (n4) {
                    case 0: {
                        stringarray[n++] = decoded;
                        if ((i += c) < n2) {
                            c = s.charAt(i);
                            break;
                        }
                        strings = stringarray;
                        log = LogManager.getLogger(FlowExportAction.class.getName());
                        break block3;
                    }
                    default: {
                        stringarray[n++] = decoded;
                        if ((i += c) < n2) {
                            c = s.charAt(i);
                            continue block3;
                        }
                        s = "";
                        n2 = s.length();
                        c = '\u0004';
                        i = -1;
                        break;
                    }
                }
                seed = 83;
                part = s.substring(++i, i + c);
                n4 = 0;
            }
        }
    }
}
