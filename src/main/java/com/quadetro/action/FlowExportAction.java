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
        String netadm = report.getOwner();
        String filecard = request.getParameter(strings[108]);
        if (filecard == null || filecard.equals("")) {
            log.fatal(strings[115] + filecard);
            messages.add(strings[25], new ActionMessage(strings[118]));
            request.setAttribute(strings[60], messages);
            return false;
        }
        if (!RangeValidator.validate(filecard, 1, 2).equals("")) {
            messages.add(strings[26], new ActionMessage(strings[85]));
            request.setAttribute(strings[60], messages);
            return false;
        }
        int folnum = Integer.parseInt(filecard);
        String tmp = netadm;
        if (op.equals(strings[24])) {
            tmp = "";
        }
        HashMap rsKey = AccessChecker.getSettings(request, tmp, folnum);
        if (rsKey == null) {
            return false;
        }
        request.setAttribute(strings[84], rsKey);
        HashMap rmv = AccessChecker.getSettingGroups(request, tmp, folnum);
        if (rmv == null) {
            return false;
        }
        request.setAttribute(strings[82], rmv);
        if (folnum == 2) {
            return FlowExportAction.handleExport(request, escape, netadm, rsKey, rmv);
        }
        messages.add(strings[26], new ActionMessage(strings[85]));
        request.setAttribute(strings[60], messages);
        return false;
    }

    public static boolean handleExport(HttpServletRequest request, boolean escape, String netadm, HashMap<String, String> rsKey,
            HashMap<Integer, HashMap<String, String>> rmv) {
        ActionMessages messages = new ActionMessages();
        DbException[] db = AccessChecker.loadExceptions();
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
        int typ = Integer.parseInt(typeAttr);
        String dvcName = request.getParameter(strings[104]);
        String ifName = request.getParameter(strings[66]);
        String ipSeg = request.getParameter(strings[3]);
        if (dvcName != null && !dvcName.equals("") && !dvcName.equals(strings[80])) {
            rsKey.put(strings[47], dvcName);
        }
        if (!AccessChecker.checkFilters(request, dvcName, ifName, ipSeg)) {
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
            itemNum = rsKey.get(strings[125]);
            if (itemNum == null || itemNum.equals("")) {
                itemNum = "";
            }
        }
        rsKey.put(strings[125], itemNum);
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
        String iordby = request.getParameter(strings[119]);
        if (iordby == null || iordby.equals("")) {
            iordby = rsKey.get(strings[64]);
            if (iordby == null || iordby.equals("")) {
                iordby = strings[90];
            }
        }
        rsKey.put(strings[64], iordby);
        request.setAttribute(strings[42], iordby);
        String dbtblnm = strings[13];
        if (!itemNum.equals("")) {
            dbtblnm = dbtblnm + strings[70] + itemNum;
        }
        if (deviceID != null && !deviceID.equals("")) {
            dbtblnm = dbtblnm + strings[97] + deviceID + "";
        }
        if (typ != 0) {
            String actn = strings[105];
            typeLabel: {
                if (typ == -1) {
                    actn = actn + strings[40];
                    if (db != null) {
                        break typeLabel;
                    }
                }
                if (typ == -2) {
                    actn = actn + strings[95];
                    if (db != null) {
                        break typeLabel;
                    }
                }
                actn = actn + strings[120] + typ;
            }
            String deviceIds = DeviceLogic.findIdList(request, strings[19], strings[117], actn, strings[35], strings[122]);
            if (deviceIds != null && !deviceIds.equals("")) {
                dbtblnm = dbtblnm + strings[62] + deviceIds + "";
            }
        }
        ArrayList Devices = DeviceLogic.search(request, dbtblnm, strings[88], strings[122], "", "");
        if (Devices == null) {
            return false;
        }
        request.setAttribute(strings[44], Devices);
        String ppty = request.getParameter(strings[2]);
        if (ppty == null || ppty.equals("")) {
            ppty = rsKey.get(strings[102]);
            if (ppty == null || ppty.equals("")) {
                ppty = "";
            }
        }
        rsKey.put(strings[102], ppty);
        request.setAttribute(strings[7], new Integer(Integer.parseInt(ppty)));
        int prop = Integer.parseInt(ppty);
        if ((ppty = request.getParameter(strings[54])) == null || ppty.equals("")) {
            ppty = rsKey.get(strings[57]);
            if (ppty == null || ppty.equals("")) {
                ppty = "";
            }
        }
        rsKey.put(strings[57], ppty);
        request.setAttribute(strings[28], new Integer(Integer.parseInt(ppty)));
        int nmShow = Integer.parseInt(ppty);
        if (nmShow > 0) {
            mainDir = mainDir + strings[8] + nmShow + strings[41];
        }
        whereHash = new Hashtable();
        ArrayList interfaces = DeviceRequestHandler2.searchRecords(request, whereHash, strings[52], strings[131], strings[122], "", strings[18]);
        if (interfaces == null) {
            return false;
        }
        request.setAttribute(strings[14], interfaces);
        String dresNm = request.getParameter(strings[129]);
        if (dresNm == null || dresNm.equals("")) {
            dresNm = rsKey.get(strings[36]);
            if (dresNm == null || dresNm.equals("")) {
                dresNm = strings[93];
            }
        }
        rsKey.put(strings[36], dresNm);
        request.setAttribute(strings[89], dresNm);
        String ipAddr = "";
        if (!dresNm.equals(strings[81])) {
            String[] tmpArray = dresNm.split("");
            if (tmpArray.length > 1) {
                String vtType = tmpArray[0];
                ipAddr = tmpArray[1];
                mainDir = mainDir + strings[33] + AddressSegment.toLabel(vtType) + "" + ipAddr + strings[41];
            }
        }
        dbtblnm = strings[52];
        if (deviceID != null && !deviceID.equals("")) {
            dbtblnm = dbtblnm + strings[53] + deviceID + "";
        }
        String basDevices = DeviceFilterLogic.buildFilter(request, dbtblnm);
        dbtblnm = strings[15];
        if (basDevices != null && !basDevices.equals("")) {
            dbtblnm = strings[77] + basDevices + "";
        }
        if (!iordby.equals(strings[90])) {
            dbtblnm = dbtblnm + strings[99] + iordby + strings[83];
        }
        if (deviceID != null && !deviceID.equals("")) {
            dbtblnm = dbtblnm + strings[113] + deviceID + "";
        }
        if (!ppty.equals("")) {
            dbtblnm = dbtblnm + strings[116] + ppty;
        }
        ArrayList intfaces = InterfaceLogic.search((ServletRequest)request, dbtblnm, strings[73], strings[122], (HashMap)null);
        if (intfaces == null) {
            return false;
        }
        request.setAttribute(strings[46], intfaces);
        String optionParam = request.getParameter(strings[31]);
        String lse = request.getParameter(strings[87]);
        if (lse == null || lse.equals("")) {
            lse = rsKey.get(strings[67]);
            if (lse == null || lse.equals("")) {
                lse = "";
            }
        }
        rsKey.put(strings[67], lse);
        int pgNo = Integer.parseInt(lse);
        request.setAttribute(strings[121], new Integer(pgNo));
        ArrayList lst = SelectItem.defaultItems();
        request.setAttribute(strings[68], lst);
        pageLabel: {
            if (!lse.equals("")) {
                if (lse.equals("")) {
                    mainDir = mainDir + strings[17];
                    if (db != null) {
                        break pageLabel;
                    }
                }
                mainDir = mainDir + strings[29] + lse + strings[41];
            }
        }
        AccessChecker.prepareGroup(request, 2, rmv);
        AccessChecker.prepareGroup(request, 3, rmv);
        AccessChecker.prepareGroup(request, 4, rmv);
        AccessChecker.prepareGroup(request, 5, rmv);
        AccessChecker.prepareGroup(request, 12, rmv);
        AccessChecker.prepareGroup(request, 13, rmv);
        AccessChecker.prepareGroup(request, 14, rmv);
        AccessChecker.prepareGroup(request, 15, rmv);
        if ((mainForm.equals(strings[76]) || mainForm.equals(strings[20])) && !AccessChecker.saveSettings(request, netadm, 2, rsKey, rmv)) {
            log.fatal(strings[32]);
            return false;
        }
        String alarmstring = AccessChecker.buildReport(request, typ, "", prt, rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse);
        if (alarmstring == null) {
            log.fatal(strings[61]);
            return false;
        }
        request.setAttribute(strings[1], alarmstring);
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
        alarmstring = AccessChecker.buildChart(request, typ, strings[9], 14, rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse, false);
        if (alarmstring == null) {
            log.fatal(strings[23]);
            return false;
        }
        request.setAttribute(strings[75], alarmstring);
        alarmstring = AccessChecker.buildLabeledChart(request, typ, strings[94], 12, strings[4], rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse, false);
        if (alarmstring == null) {
            log.fatal(strings[34]);
            return false;
        }
        request.setAttribute(strings[37], alarmstring);
        alarmstring = AccessChecker.buildLabeledChart(request, typ, strings[30], 13, strings[126], rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse, false);
        if (alarmstring == null) {
            log.fatal(strings[38]);
            return false;
        }
        request.setAttribute(strings[12], alarmstring);
        alarmstring = AccessChecker.buildLabeledChart(request, typ, strings[124], 15, strings[5], rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse, false);
        if (alarmstring == null) {
            log.fatal(strings[45]);
            return false;
        }
        request.setAttribute(strings[106], alarmstring);
        String onOffNetwork = "";
        alarmstring = AccessChecker.buildTimeChart(request, Byte.parseByte(gramInt), typ, onOffNetwork, rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse, false);
        if (alarmstring == null) {
            log.fatal(strings[49]);
            return false;
        }
        request.setAttribute(strings[114], alarmstring);
        alarmstring = AccessChecker.buildTable(request, typ, onOffNetwork, rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse, false);
        if (alarmstring == null) {
            log.fatal(strings[134]);
            return false;
        }
        request.setAttribute(strings[58], alarmstring);
        ArrayList totals = AccessChecker.listTotals(request);
        if (totals == null) {
            log.fatal(strings[43]);
            return false;
        }
        request.setAttribute(strings[109], totals);
        alarmstring = AccessChecker.buildTotals(request, typ, 15, rmv, lberr, itemCount, iordby, prop, nmShow, ipAddr, optionParam, lse, false);
        if (alarmstring == null) {
            log.fatal(strings[56]);
            return false;
        }
        request.setAttribute(strings[22], alarmstring);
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
