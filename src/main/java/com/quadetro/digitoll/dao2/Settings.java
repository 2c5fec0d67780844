package com.quadetro.digitoll.dao2;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.application.RecordSearchHandler;
import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.digitoll.records.RecordActions;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceRequestHandler2;

public class Settings {

    private static Logger logger;

    public static boolean processRequest(ServletRequest request)
    {
        ActionMessages messages = new ActionMessages();
        ActionErrors errors = new ActionErrors();
        request.setAttribute(Settings.strings[96], "");
        String reserved1 = "";
        String reserved2 = "";
        String reserved3 = "";
        String field2a = "";
        String field2b = "";
        String field2c = "";
        String field2d = "";
        String field2e = "";
        String field3a = "";
        String field3b = "";
        boolean debugEnabled = ReportRequests2.isDebugEnabled();
        String field3c = Settings.strings[114];
        String field3d = "";
        String field3e = Settings.strings[163];
        String field4a = "";
        String field4b = Settings.strings[230];
        String field4c = Settings.strings[128];
        String field4d = Settings.strings[225];
        boolean debug = debugEnabled;
        String field4e = Settings.strings[19];
        String field5a = "";
        String field5b = "";
        String field5c = Settings.strings[43];
        String field5d = "";
        String field5e = Settings.strings[169];
        String field6a = "";
        String field6b = "";
        String field6c = Settings.strings[6];
        String field6d = "";
        String field6e = Settings.strings[184];
        String field7a = "";
        String field7b = "";
        String field7c = "";
        String field8a = "";
        String field8b = "";
        String field8c = "";
        String field9a = "";
        String field9b = "";
        String field9c = "";
        String field10a = "";
        String field10b = "";
        String field10c = "";
        String field11a = "";
        String field11b = "";
        String field11c = "";
        String field12a = "";
        String field12b = "";
        String field12c = "";
        String field13a = "";
        String field13b = "";
        String field13c = "";
        String field13d = "";
        String field13e = "";
        int id = 0;
        int small1 = 0;
        int small2 = 0;
        long big0 = 0L;
        long big1 = 4294967295L;
        int small3 = 0;
        int small4 = 255;
        int small5 = 0;
        int small6 = 80000;
        int small7 = 0;
        int small8 = 0;
        long value9c = 0L;
        long value11c = 0L;
        int small9 = 0;
        int small10 = 0;
        int small11 = 7;
        String condition = Settings.strings[220];
        Object obj = null;
        String idParam = request.getParameter(Settings.strings[209]);
        if(idParam == null)
            idParam = "";
        String auxParam = request.getParameter(Settings.strings[202]);
        if(auxParam == null)
            auxParam = "";
        String field17 = request.getParameter(Settings.strings[159]);
        if(field17 == null)
            field17 = "";
        if(!field17.equals(""))
        {
            String ips[] = field17.split("", 5);
            if(ips.length >= 5)
            {
                field2a = ips[0].trim();
                field2b = ips[1].trim();
                field2c = ips[2].trim();
                field2d = ips[3].trim();
                field2e = ips[4].trim();
            }
        }
        String portsOp = request.getParameter(Settings.strings[49]);
        if(portsOp == null)
            portsOp = "";
        if(!portsOp.equals(""))
        {
            String ports[] = portsOp.split("", 5);
            if(ports.length >= 5)
            {
                field3a = ports[0].trim();
                field3b = ports[1].trim();
                field3c = ports[2].trim();
                field3d = ports[3].trim();
                field3e = ports[4].trim();
            }
        }
        String op2 = request.getParameter(Settings.strings[197]);
        if(op2 == null)
            op2 = "";
        if(!op2.equals(""))
        {
            String hosts[] = op2.split("", 5);
            if(hosts.length >= 5)
            {
                field4a = hosts[0].trim();
                field4b = hosts[1].trim();
                field4c = hosts[2].trim();
                field4d = hosts[3].trim();
                field4e = hosts[4].trim();
            }
        }
        String host1 = DigitollConstants.formatAddress(field4b, true);
        String host2 = DigitollConstants.formatAddress(field4c, true);
        String net1 = DigitollConstants.formatAddress(field4d, true);
        String net2 = DigitollConstants.formatAddress(field4e, true);
        String op3 = request.getParameter(Settings.strings[211]);
        if(op3 == null)
            op3 = "";
        if(!op3.equals(""))
        {
            String ifaces[] = op3.split("", 5);
            if(ifaces.length >= 5)
            {
                field5a = ifaces[0].trim();
                field5b = ifaces[1].trim();
                field5c = ifaces[2].trim();
                field5d = ifaces[3].trim();
                field5e = ifaces[4].trim();
            }
        }
        String op4 = request.getParameter(Settings.strings[112]);
        if(op4 == null)
            op4 = "";
        if(!op4.equals(""))
        {
            String times[] = op4.split("", 5);
            if(times.length >= 5)
            {
                field6a = times[0].trim();
                field6b = times[1].trim();
                field6c = times[2].trim();
                field6d = times[3].trim();
                field6e = times[4].trim();
            }
        }
        String op5 = request.getParameter(Settings.strings[0]);
        if(op5 == null)
            op5 = "";
        if(!op5.equals(""))
        {
            String bytes[] = op5.split("", 3);
            if(bytes.length >= 3)
            {
                field7a = bytes[0].trim();
                field7b = bytes[1].trim();
                field7c = bytes[2].trim();
            }
        }
        String op6 = request.getParameter(Settings.strings[146]);
        if(op6 == null)
            op6 = "";
        if(!op6.equals(""))
        {
            String flows[] = op6.split("", 3);
            if(flows.length >= 3)
            {
                field8a = flows[0].trim();
                field8b = flows[1].trim();
                field8c = flows[2].trim();
            }
        }
        String op7 = request.getParameter(Settings.strings[125]);
        if(op7 == null)
            op7 = "";
        if(!op7.equals(""))
        {
            String packets[] = op7.split("", 3);
            if(packets.length >= 3)
            {
                field9a = packets[0].trim();
                field9b = packets[1].trim();
                field9c = packets[2].trim();
            }
        }
        String op8 = request.getParameter(Settings.strings[82]);
        if(op8 == null)
            op8 = "";
        if(!op8.equals(""))
        {
            String sessions[] = op8.split("", 3);
            if(sessions.length >= 3)
            {
                field10a = sessions[0].trim();
                field10b = sessions[1].trim();
                field10c = sessions[2].trim();
            }
        }
        String op9 = request.getParameter(Settings.strings[121]);
        if(op9 == null)
            op9 = "";
        if(!op9.equals(""))
        {
            String events[] = op9.split("", 3);
            if(events.length >= 3)
            {
                field11a = events[0].trim();
                field11b = events[1].trim();
                field11c = events[2].trim();
            }
        }
        String op10 = request.getParameter(Settings.strings[166]);
        if(op10 == null)
            op10 = "";
        if(!op10.equals(""))
        {
            String recs[] = op10.split("", 3);
            if(recs.length >= 3)
            {
                field12a = recs[0].trim();
                field12b = recs[1].trim();
                field12c = recs[2].trim();
            }
        }
        String op11 = request.getParameter(Settings.strings[134]);
        if(op11 == null)
            op11 = "";
        if(!op11.equals(""))
        {
            String durs[] = op11.split("", 5);
            if(durs.length >= 5)
            {
                field13a = durs[0].trim();
                field13b = durs[1].trim();
                field13c = durs[2].trim();
                field13d = durs[3].trim();
                field13e = durs[4].trim();
            }
        }
        String op12 = request.getParameter(Settings.strings[176]);
        if(op12 == null)
            op12 = "";
        String offset = request.getParameter(Settings.strings[155]);
        if(offset == null)
            offset = "";
        String countParam = request.getParameter(Settings.strings[177]);
        if(countParam == null)
        	countParam = Settings.strings[199];
        String selectedIds = request.getParameter(Settings.strings[227]);
        if(selectedIds == null)
        	selectedIds = "";
        String sortColumn = request.getParameter(Settings.strings[178]);
        if(sortColumn == null)
            sortColumn = Settings.strings[117];
        if(sortColumn.equals(""))
            sortColumn = Settings.strings[117];
        String sortOrder = request.getParameter(Settings.strings[73]);
        if(sortOrder == null)
            sortOrder = Settings.strings[147];
        if(sortOrder.equals(""))
            sortOrder = Settings.strings[77];
        String op = request.getParameter(Settings.strings[207]);
        if(op == null)
            op = Settings.strings[46];
        String op_prev = request.getParameter(Settings.strings[5]);
        if(op_prev == null)
            op_prev = Settings.strings[100];
        validate:
        if(op_prev.equals(Settings.strings[219]))
        {
            int maxValue = Integer.MAX_VALUE;
            try
            {
                String check = RangeValidator.checkInt(offset, 0, maxValue);
                if(!check.equals(""))
                {
                    messages.add(Settings.strings[25], new ActionMessage(Settings.strings[85]));
                    request.setAttribute(Settings.strings[196], messages);
                    return false;
                }
            }
            catch(NumberFormatException numberFormatException)
            {
                throw wrapException(numberFormatException);
            }
            try
            {
                String check = RangeValidator.checkInt(countParam, 0, 9999);
                if(!check.equals(""))
                {
                    messages.add(Settings.strings[127], new ActionMessage(Settings.strings[126]));
                    request.setAttribute(Settings.strings[196], messages);
                    return false;
                }
            }
            catch(NumberFormatException numberFormatException)
            {
                throw wrapException(numberFormatException);
            }
            try
            {
                String check = RangeValidator.checkInt(idParam, 0, maxValue);
                if(!check.equals(""))
                {
                    messages.add(Settings.strings[16], new ActionMessage(Settings.strings[65]));
                    request.setAttribute(Settings.strings[196], messages);
                    return false;
                }
            }
            catch(NumberFormatException numberFormatException)
            {
                throw wrapException(numberFormatException);
            }
            id = Integer.parseInt(idParam);
            if(!RangeValidator.checkInt(field2b, 0, maxValue).equals("")
                    || !RangeValidator.checkInt(field2c, 0, maxValue).equals("")
                    || !RangeValidator.checkInt(field2d, 0, maxValue).equals("")
                    || !RangeValidator.checkInt(field2e, 0, maxValue).equals(""))
            {
                messages.add(Settings.strings[117], new ActionMessage(Settings.strings[47]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            int value2c = Integer.parseInt(field2c);
            int value2d = Integer.parseInt(field2d);
            int value2e = Integer.parseInt(field2e);
            if(op.equals(Settings.strings[89]) || op.equals(Settings.strings[30]) || op.equals(Settings.strings[103]) || op.equals(Settings.strings[132]) || op.equals(Settings.strings[208]))
            {
                if(field7c.equals("") || field7c.equals(" "))
                {
                    messages.add(Settings.strings[59], new ActionMessage(Settings.strings[183]));
                    request.setAttribute(Settings.strings[196], messages);
                    return false;
                }
            }
            if(!RangeValidator.checkLong(field3b, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkLong(field3c, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkLong(field3d, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkLong(field3e, 0L, 4294967295L).equals(""))
            {
                messages.add(Settings.strings[44], new ActionMessage(Settings.strings[32]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            long value3d = Long.parseLong(field3d);
            long value3e = Long.parseLong(field3e);
            if(host1 == null)
            {
                logger.fatal(Settings.strings[160] + field4b);
                errors.add(Settings.strings[84], new ActionMessage(Settings.strings[143], field4b));
                request.setAttribute(Settings.strings[196], errors);
                return false;
            }
            if(host2 == null)
            {
                logger.fatal(Settings.strings[38] + field4c);
                errors.add(Settings.strings[182], new ActionMessage(Settings.strings[210], field4c));
                request.setAttribute(Settings.strings[196], errors);
                return false;
            }
            if(net1 == null)
            {
                logger.fatal(Settings.strings[11] + field4d);
                errors.add(Settings.strings[238], new ActionMessage(Settings.strings[34], field4d));
                request.setAttribute(Settings.strings[196], errors);
                return false;
            }
            if(net2 == null)
            {
                logger.fatal(Settings.strings[164] + field4e);
                errors.add(Settings.strings[26], new ActionMessage(Settings.strings[7], field4e));
                request.setAttribute(Settings.strings[196], errors);
                return false;
            }
            if(op.equals(Settings.strings[60]) || op.equals(Settings.strings[55]) || op.equals(Settings.strings[8]))
            {
                if(!RangeValidator.checkInt(op12, 0, 128).equals(""))
                {
                    logger.fatal(Settings.strings[141] + op12);
                    errors.add(Settings.strings[135], new ActionMessage(Settings.strings[41], op12));
                    request.setAttribute(Settings.strings[196], errors);
                    return false;
                }
                int maskBits = Integer.parseInt(op12);
                if(maskBits > 0)
                {
                    net1 = DigitollConstants.formatAddress(DigitollConstants.rangeBound(net1, maskBits, 0), true);
                    net2 = DigitollConstants.formatAddress(DigitollConstants.rangeBound(net1, maskBits, 1), true);
                }
                if(net1.compareTo(net2) > 0)
                {
                    errors.add(Settings.strings[107], new ActionMessage(Settings.strings[205], field4d, field4d));
                    request.setAttribute(Settings.strings[196], errors);
                    return false;
                }
            }
            if(!RangeValidator.checkInt(field5b, 0, maxValue).equals("")
                    || !RangeValidator.checkInt(field5c, 0, maxValue).equals("")
                    || !RangeValidator.checkInt(field5d, 0, maxValue).equals("")
                    || !RangeValidator.checkInt(field5e, 0, maxValue).equals(""))
            {
                messages.add(Settings.strings[217], new ActionMessage(Settings.strings[56]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            short value5d = Short.parseShort(field5d);
            short value5e = Short.parseShort(field5e);
            if(!RangeValidator.checkInt(field6b, 0, 80000).equals("")
                    || !RangeValidator.checkInt(field6c, 0, 80000).equals("")
                    || !RangeValidator.checkInt(field6d, 0, 80000).equals("")
                    || !RangeValidator.checkInt(field6e, 0, 80000).equals(""))
            {
                messages.add(Settings.strings[66], new ActionMessage(Settings.strings[92]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            int value6d = Integer.parseInt(field6d);
            int value6e = Integer.parseInt(field6e);
            if(!RangeValidator.checkInt(field8b, 0, 6).equals("")
                    || !RangeValidator.checkInt(field8c, 0, 6).equals(""))
            {
                messages.add(Settings.strings[203], new ActionMessage(Settings.strings[106]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            byte value8c = Byte.parseByte(field8c);
            if(op.equals(Settings.strings[60]) || op.equals(Settings.strings[144]) || op.equals(Settings.strings[55]) || op.equals(Settings.strings[8]) || op.equals(Settings.strings[119]))
            {
                if(value8c == 3)
                {
                    if(!RangeValidator.checkInt(field9c, 0, 128).equals(""))
                    {
                        logger.fatal(Settings.strings[58] + field9c);
                        errors.add(Settings.strings[223], new ActionMessage(Settings.strings[104], field9c));
                        request.setAttribute(Settings.strings[196], errors);
                        return false;
                    }
                    value9c = Long.parseLong(field9c);
                }
            }
            if(!RangeValidator.checkInt(field10b, 0, 6).equals("")
                    || !RangeValidator.checkInt(field10c, 0, 6).equals(""))
            {
                messages.add(Settings.strings[61], new ActionMessage(Settings.strings[129]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            byte value10c = Byte.parseByte(field10c);
            if(op.equals(Settings.strings[60]) || op.equals(Settings.strings[144]) || op.equals(Settings.strings[55]) || op.equals(Settings.strings[8]) || op.equals(Settings.strings[52]))
            {
                if(value10c == 3)
                {
                    if(!RangeValidator.checkInt(field11c, 0, 128).equals(""))
                    {
                        logger.fatal(Settings.strings[21] + field11c);
                        errors.add(Settings.strings[62], new ActionMessage(Settings.strings[171], field11c));
                        request.setAttribute(Settings.strings[196], errors);
                        return false;
                    }
                    value11c = Long.parseLong(field11c);
                }
            }
            if(!RangeValidator.checkInt(field12b, 0, 65535).equals("")
                    || !RangeValidator.checkInt(field12c, 0, 65535).equals(""))
            {
                messages.add(Settings.strings[237], new ActionMessage(Settings.strings[91]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            int value12c = Integer.parseInt(field12c);
            if(!RangeValidator.checkInt(field13b, 0, 7).equals("")
                    || !RangeValidator.checkInt(field13c, 0, 7).equals("")
                    || !RangeValidator.checkInt(field13d, 0, 7).equals("")
                    || !RangeValidator.checkInt(field13e, 0, 7).equals(""))
            {
                messages.add(Settings.strings[138], new ActionMessage(Settings.strings[2]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            byte value13d = Byte.parseByte(field13d);
            byte value13e = Byte.parseByte(field13e);
            // each branch ends the dispatch only when debug is set, otherwise the next check follows
            dispatch:
            {
                if(op.equals(Settings.strings[60]))
                {
                    if(!storeRecord(request, id, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e))
                        return false;
                    if(selectedIds.equals(""))
                    {
                        selectedIds = "" + field2d;
                        if(!debug)
                            selectedIds = selectedIds + "" + field2d;
                    } else
                    {
                        selectedIds = selectedIds + "" + field2d;
                    }
                    if(value2d > value2c)
                        break dispatch;
                    int nextId = value2c + 1;
                    if(debug)
                        break dispatch;
                }
                if(op.equals(Settings.strings[50]))
                {
                    int added = storeRecordResult(request, id, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e, Settings.strings[120]);
                    if(added < 0)
                        return false;
                    field2a = Settings.strings[3];
                    field2b = field2d;
                    field2c = value2d + added - 1 + "";
                    field3a = "";
                    field4a = "";
                    field5a = "";
                    field6a = "";
                    field7a = "";
                    field8a = "";
                    field9a = "";
                    field10a = "";
                    field11a = "";
                    field12a = "";
                    field13a = "";
                    if(debug)
                        break dispatch;
                }
                if(op.equals(Settings.strings[144]))
                {
                    if(!RecordActions.storeRange(request, 0, 0))
                        return false;
                    int added = storeRecordResult(request, id, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e, Settings.strings[29]);
                    if(added < 0)
                        return false;
                    if(!RecordActions.rebuildIndex(request))
                        return false;
                    field2a = Settings.strings[51];
                    field2b = field2d;
                    field2c = value2d + added - 1 + "";
                    field3a = "";
                    field4a = "";
                    field5a = "";
                    field6a = "";
                    field7a = "";
                    field8a = "";
                    field9a = "";
                    field10a = "";
                    field11a = "";
                    field12a = "";
                    field13a = "";
                    if(debug)
                        break dispatch;
                }
                if(op.equals(Settings.strings[55]))
                {
                    int updated = countRecords(request, id, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e);
                    if(updated < 0)
                        return false;
                    field2a = Settings.strings[51];
                    field2b = field2d;
                    field2c = value2d + updated - 1 + "";
                    field3a = "";
                    field4a = "";
                    field5a = "";
                    field6a = "";
                    field7a = "";
                    field8a = "";
                    field9a = "";
                    field10a = "";
                    field11a = "";
                    field12a = "";
                    field13a = "";
                    if(debug)
                        break dispatch;
                }
                if(!op.equals(Settings.strings[8]))
                    break dispatch;
                if(!storeExtendedRecord(request, id, value2e, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e))
                    return false;
                int position = selectedIds.indexOf(field2d);
                if(position < 0)
                {
                    if(selectedIds.equals(""))
                    {
                        selectedIds = "" + field2d;
                        if(!debug)
                            selectedIds = selectedIds + "" + field2d;
                    } else
                    {
                        selectedIds = selectedIds + "" + field2d;
                    }
                }
                // reset the entry fields to their defaults
                field2d = "";
                field3b = "";
                field3c = Settings.strings[163];
                field3d = "";
                field3e = Settings.strings[163];
                field4b = Settings.strings[225];
                field4c = Settings.strings[19];
                field4d = Settings.strings[225];
                field4e = Settings.strings[19];
                field5b = "";
                field5c = Settings.strings[169];
                field5d = "";
                field5e = Settings.strings[169];
                field6b = "";
                field6c = Settings.strings[184];
                field6d = "";
                field6e = Settings.strings[184];
                field7c = "";
                field8c = "";
                field9c = "";
                field10c = "";
                field11c = "";
                field12c = "";
                field13b = "";
                field13c = "";
                field13d = "";
                field13e = "";
            }
            condition = buildSummary(request, selectedIds, field2a, field2b, field2c, field3a, field3b, field3c, field4a, host1, host2, field5a, field5b, field5c, field6a, field6b, field6c, field7a, field7b, field7c, field8a, field8b, field8c, field10a, field10b, field10c, field12a, field12b, field12c, field13a, field13b, field13c);
            if(op.equals(Settings.strings[52]))
            {
                if(!storeShortRecord(request, id, condition, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e))
                    return false;
                field2d = "";
                field3b = "";
                field3c = Settings.strings[163];
                field3d = "";
                field3e = Settings.strings[163];
                field4b = Settings.strings[225];
                field4c = Settings.strings[19];
                field4d = Settings.strings[225];
                field4e = Settings.strings[19];
                field5b = "";
                field5c = Settings.strings[169];
                field5d = "";
                field5e = Settings.strings[169];
                field6b = "";
                field6c = Settings.strings[184];
                field6d = "";
                field6e = Settings.strings[184];
                field7c = "";
                field8c = "";
                field9c = "";
                field10c = "";
                field11c = "";
                field12c = "";
                field13b = "";
                field13c = "";
                field13d = "";
                field13e = "";
                if(debug)
                    break validate;
            }
            if(op.equals(Settings.strings[90]))
            {
                if(!removeRecord(request, id, value2d))
                    return false;
                field2d = "";
                field3b = "";
                field3c = Settings.strings[163];
                field3d = "";
                field3e = Settings.strings[163];
                field4b = Settings.strings[225];
                field4c = Settings.strings[19];
                field4d = Settings.strings[225];
                field4e = Settings.strings[19];
                field5b = "";
                field5c = Settings.strings[169];
                field5d = "";
                field5e = Settings.strings[169];
                field6b = "";
                field6c = Settings.strings[184];
                field6d = "";
                field6e = Settings.strings[184];
                field7c = "";
                field8c = "";
                field9c = "";
                field10c = "";
                field11c = "";
                field12c = "";
                field13b = "";
                field13c = "";
                field13d = "";
                field13e = "";
                if(debug)
                    break validate;
            }
            if(!op.equals(Settings.strings[80]))
                break validate;
            if(!storeFilter(request, id, condition))
                return false;
            field2d = "";
            field3b = "";
            field3c = Settings.strings[163];
            field3d = "";
            field3e = Settings.strings[163];
            field4b = Settings.strings[225];
            field4c = Settings.strings[19];
            field4d = Settings.strings[225];
            field4e = Settings.strings[19];
            field5b = "";
            field5c = Settings.strings[169];
            field5d = "";
            field5e = Settings.strings[169];
            field6b = "";
            field6c = Settings.strings[184];
            field6d = "";
            field6e = Settings.strings[184];
            field7c = "";
            field8c = "";
            field9c = "";
            field10c = "";
            field11c = "";
            field12c = "";
            field13b = "";
            field13c = "";
            field13d = "";
            field13e = "";
        }
        ArrayList list = listRecords(request, Settings.strings[170] + id + Settings.strings[93] + condition + "", sortColumn, sortOrder, offset, countParam);
        if(list == null)
            return false;
        request.setAttribute(Settings.strings[99], list);
        int recordCount = findIndex(request, id, condition);
        if(recordCount < 0)
            return false;
        request.setAttribute(Settings.strings[33], recordCount + "");
        int index = findCount(request, id, condition);
        if(index < 0)
            return false;
        request.setAttribute(Settings.strings[15], index + 1 + "");
        ArrayList list1 = DeviceRequestHandler2.searchRecords(request, new Hashtable(), Settings.strings[40], Settings.strings[18], Settings.strings[77], "", Settings.strings[14]);
        if(list1 == null)
            return false;
        request.setAttribute(Settings.strings[161], list1);
        list1 = ReportActionHelper.findRecords(request, Settings.strings[204], Settings.strings[102], Settings.strings[77], "", Settings.strings[172]);
        if(list1 == null)
            return false;
        request.setAttribute(Settings.strings[48], list1);
        list1 = RecordSearchHandler.searchRecords(request, Settings.strings[40], Settings.strings[27], Settings.strings[77]);
        if(list1 == null)
            return false;
        request.setAttribute(Settings.strings[179], list1);
        request.setAttribute(Settings.strings[16], idParam);
        String description = SearchFormProcessor.lookupName(request, idParam, (byte)6);
        request.setAttribute(Settings.strings[162], description);
        request.setAttribute(Settings.strings[88], auxParam);
        request.setAttribute(Settings.strings[226], field2a);
        request.setAttribute(Settings.strings[145], field2b);
        request.setAttribute(Settings.strings[191], field2c);
        request.setAttribute(Settings.strings[137], field2d);
        request.setAttribute(Settings.strings[156], field3a);
        request.setAttribute(Settings.strings[218], field3b);
        request.setAttribute(Settings.strings[67], field3c);
        request.setAttribute(Settings.strings[69], field3d);
        request.setAttribute(Settings.strings[45], field3e);
        request.setAttribute(Settings.strings[97], field4a);
        request.setAttribute(Settings.strings[157], field4b);
        request.setAttribute(Settings.strings[235], field4c);
        request.setAttribute(Settings.strings[167], field4d);
        request.setAttribute(Settings.strings[42], field4e);
        request.setAttribute(Settings.strings[231], field5a);
        request.setAttribute(Settings.strings[186], field5b);
        request.setAttribute(Settings.strings[28], field5c);
        request.setAttribute(Settings.strings[221], field5d);
        request.setAttribute(Settings.strings[213], field5e);
        request.setAttribute(Settings.strings[136], field6a);
        request.setAttribute(Settings.strings[216], field6b);
        request.setAttribute(Settings.strings[139], field6c);
        request.setAttribute(Settings.strings[149], field6d);
        request.setAttribute(Settings.strings[64], field6e);
        request.setAttribute(Settings.strings[148], field7a);
        request.setAttribute(Settings.strings[133], field7b);
        request.setAttribute(Settings.strings[37], field7c);
        request.setAttribute(Settings.strings[10], field8a);
        request.setAttribute(Settings.strings[22], field8b);
        request.setAttribute(Settings.strings[193], field8c);
        request.setAttribute(Settings.strings[185], field9a);
        request.setAttribute(Settings.strings[194], field9b);
        request.setAttribute(Settings.strings[115], field9c);
        request.setAttribute(Settings.strings[63], field10a);
        request.setAttribute(Settings.strings[39], field10b);
        request.setAttribute(Settings.strings[140], field10c);
        request.setAttribute(Settings.strings[123], field11a);
        request.setAttribute(Settings.strings[131], field11b);
        request.setAttribute(Settings.strings[81], field11c);
        request.setAttribute(Settings.strings[74], field12a);
        request.setAttribute(Settings.strings[116], field12b);
        request.setAttribute(Settings.strings[75], field12c);
        request.setAttribute(Settings.strings[71], field13a);
        request.setAttribute(Settings.strings[222], field13b);
        request.setAttribute(Settings.strings[94], field13c);
        request.setAttribute(Settings.strings[189], field13d);
        request.setAttribute(Settings.strings[130], field13e);
        request.setAttribute(Settings.strings[68], op12);
        request.setAttribute(Settings.strings[25], offset);
        request.setAttribute(Settings.strings[31], countParam);
        request.setAttribute(Settings.strings[23], selectedIds);
        request.setAttribute(Settings.strings[187], sortColumn);
        request.setAttribute(Settings.strings[192], sortOrder);
        if(op.equals(Settings.strings[234]) || op.equals(Settings.strings[52]))
            op = Settings.strings[153];
        request.setAttribute(Settings.strings[201], op);
        request.setAttribute(Settings.strings[158], op_prev);
        return true;
    }

    public static boolean storeRecord(ServletRequest request, int id, int value2d, long value3d, long value3e,
                                      String field4d, String field4e, short value5d, short value5e, int value6d, int value6e,
                                      String field7c, byte value8c, long value9c, byte value10c, long value11c, int value12c,
                                      byte value13d, byte value13e)
    {
        ActionMessages messages = new ActionMessages();
        String attribute = (String)request.getAttribute(Settings.strings[12]);
        if(attribute == null || attribute.equals(""))
            attribute = "";
        try
        {
            int userId = Integer.parseInt(attribute);
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)request.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                messages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                request.setAttribute(Settings.strings[196], messages);
                return false;
            }
            dao.setConnection(connection);
            dao.setUserId(userId);
            dao.storeRecord(id, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e);
            return true;
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[1], dbException);
            messages.add(Settings.strings[13], new ActionMessage(Settings.strings[95]));
            request.setAttribute(Settings.strings[196], messages);
            return false;
        }
        catch(NumberFormatException numberFormatException)
        {
            logger.fatal(Settings.strings[195], numberFormatException);
            messages.add(Settings.strings[12], new ActionMessage(Settings.strings[154]));
            request.setAttribute(Settings.strings[196], messages);
            return false;
        }
    }

    public static int storeRecordResult(ServletRequest request, int id, int value2d, long value3d, long value3e,
                                        String field4d, String field4e, short value5d, short value5e, int value6d, int value6e,
                                        String field7c, byte value8c, long value9c, byte value10c, long value11c, int value12c,
                                        byte value13d, byte value13e, String mode)
    {
        ActionMessages messages = new ActionMessages();
        String attribute = (String)request.getAttribute(Settings.strings[12]);
        if (attribute == null || attribute.equals("")) {
            attribute = "";
        }
        try {
            int userId = Integer.parseInt(attribute);

            RecordDao3 dao = new RecordDao3();

            Connection connection = (Connection) request.getAttribute(Settings.strings[151]);

            if (connection == null) {
                logger.fatal(Settings.strings[214]);

                messages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));

                request.setAttribute(Settings.strings[196], messages);

                return -1;
            }

            dao.setConnection(connection);
            dao.setUserId(userId);

            return dao.storeRecordResult(id, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e, mode);
        } catch (DbException dbException) {
            logger.fatal(Settings.strings[17], dbException);

            messages.add(Settings.strings[13], new ActionMessage(Settings.strings[95]));

            request.setAttribute(Settings.strings[196], messages);

            return -1;
        } catch (NumberFormatException numberFormatException) {
            logger.fatal(Settings.strings[142], numberFormatException);

            messages.add(Settings.strings[12], new ActionMessage(Settings.strings[154]));

            request.setAttribute(Settings.strings[196], messages);

            return -1;
        }
    }

    public static boolean storeShortRecord(ServletRequest request, int id, String condition, String field7c, byte value8c, long value9c, byte value10c,
            long value11c, int value12c, byte value13d, byte value13e)
    {
        ActionMessages actionmessages = new ActionMessages();
        String attribute = (String)request.getAttribute(Settings.strings[12]);
        if(attribute == null || attribute.equals(""))
            attribute = "";
        try
        {
            int userId = Integer.parseInt(attribute);
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)request.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                actionmessages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                request.setAttribute(Settings.strings[196], actionmessages);
                return false;
            }
            dao.setConnection(connection);
            dao.setUserId(userId);
            dao.storeShortRecord(id, condition, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e);
            return true;
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[9], dbException);
            actionmessages.add(Settings.strings[13], new ActionMessage(Settings.strings[54]));
            request.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
        catch(NumberFormatException numberFormatException)
        {
            logger.fatal(Settings.strings[236], numberFormatException);
            actionmessages.add(Settings.strings[12], new ActionMessage(Settings.strings[154]));
            request.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
    }

    public static boolean removeRecord(ServletRequest servletrequest, int id, int value2d)
    {
        ActionMessages actionmessages = new ActionMessages();
        String attribute = (String)servletrequest.getAttribute(Settings.strings[12]);
        if(attribute == null || attribute.equals(""))
            attribute = "";
        try
        {
            int userId = Integer.parseInt(attribute);
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)servletrequest.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                actionmessages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                servletrequest.setAttribute(Settings.strings[196], actionmessages);
                return false;
            }
            dao.setConnection(connection);
            dao.setUserId(userId);
            dao.removeRecord(id, value2d);
            return true;
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[212], dbException);
            actionmessages.add(Settings.strings[13], new ActionMessage(Settings.strings[54]));
            servletrequest.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
        catch(NumberFormatException numberFormatException)
        {
            logger.fatal(Settings.strings[229], numberFormatException);
            actionmessages.add(Settings.strings[12], new ActionMessage(Settings.strings[154]));
            servletrequest.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
    }

    public static boolean storeFilter(ServletRequest servletrequest, int id, String condition)
    {
        ActionMessages actionmessages = new ActionMessages();
        String attribute = (String)servletrequest.getAttribute(Settings.strings[35]);
        if(attribute == null || attribute.equals(""))
            attribute = "";
        try
        {
            int userId = Integer.parseInt(attribute);
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)servletrequest.getAttribute(Settings.strings[109]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[76]);
                actionmessages.add(Settings.strings[168], new ActionMessage(Settings.strings[224]));
                servletrequest.setAttribute(Settings.strings[215], actionmessages);
                return false;
            }
            dao.setConnection(connection);
            dao.setUserId(userId);
            dao.storeFilter(id, condition);
            return true;
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[200], dbException);
            actionmessages.add(Settings.strings[150], new ActionMessage(Settings.strings[72]));
            servletrequest.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
        catch(NumberFormatException numberFormatException)
        {
            logger.fatal(Settings.strings[152], numberFormatException);
            actionmessages.add(Settings.strings[12], new ActionMessage(Settings.strings[36]));
            servletrequest.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
    }

    public static ArrayList listRecords(ServletRequest servletrequest, String where, String sortColumn, String sortOrder, String start, String count)
    {
        ActionMessages actionmessages = new ActionMessages();
        Object obj = null;
        try
        {
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)servletrequest.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                actionmessages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                servletrequest.setAttribute(Settings.strings[196], actionmessages);
                return null;
            }
            dao.setConnection(connection);
            return dao.listRecords(where, sortColumn, sortOrder, Integer.parseInt(start), Integer.parseInt(count));
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[110], dbException);
            actionmessages.add(Settings.strings[13], new ActionMessage(Settings.strings[54]));
            servletrequest.setAttribute(Settings.strings[196], actionmessages);
            return null;
        }
    }

    public static int findIndex(ServletRequest servletrequest, int id, String condition)
    {
        ActionMessages actionmessages = new ActionMessages();
        try
        {
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)servletrequest.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                actionmessages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                servletrequest.setAttribute(Settings.strings[196], actionmessages);
                return -1;
            }
            dao.setConnection(connection);
            return dao.findIndex(id, condition);
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[174], dbException);
            actionmessages.add(Settings.strings[13], new ActionMessage(Settings.strings[54]));
            servletrequest.setAttribute(Settings.strings[196], actionmessages);
            return -1;
        }
    }

    public static int findCount(ServletRequest request, int id, String condition)
    {
        ActionMessages actionmessages = new ActionMessages();
        try
        {
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)request.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                actionmessages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                request.setAttribute(Settings.strings[196], actionmessages);
                return -1;
            }
            dao.setConnection(connection);
            return dao.findCount(id, condition);
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[173], dbException);
            actionmessages.add(Settings.strings[13], new ActionMessage(Settings.strings[54]));
            request.setAttribute(Settings.strings[196], actionmessages);
            return -1;
        }
    }

    public static String buildSummary(ServletRequest request, String idList, String kind2, String from2, String to2,
            String kind3, String from3, String to3, String kind4, String from4, String to4, String kind5,
            String from5, String to5, String kind6, String from6, String to6, String kind7, String from7,
            String to7, String kind8, String from8, String to8, String kind10, String from10, String to10,
            String kind12, String from12, String to12, String kind13, String from13, String to13)
    {
        boolean debugEnabled = ReportRequests2.isDebugEnabled();
        String result = Settings.strings[40];

        if (idList.equals("") && kind2.equals("") && kind3.equals("") && kind4.equals("") && kind5.equals("") && kind6.equals("") && kind7.equals("") && kind8.equals("") && kind10.equals("") && kind12.equals("") && kind13.equals(""))
        {
            return result;
        }

        String idClause = "";
        String clause2 = "";
        String clause3 = "";
        String clause4 = "";
        String clause5 = "";
        String clause6 = "";
        String clause7 = "";
        String clause8 = "";
        String clause10 = "";
        String clause12 = "";
        String clause13 = "";

        boolean empty;
        parse:
        {
            if (!idList.equals("")) {
                String[] ids = idList.split("");
                int i = 0;
                while (i < ids.length) {
                    String id = ids[i].trim();
                    if (!RangeValidator.checkInt(id, 0, Integer.MAX_VALUE).equals("")) {
                        i++;
                        continue;
                    }
                    empty = idClause.equals("");
                    if (!debugEnabled) {
                        break parse;
                    }
                    if (empty) {
                        idClause = Settings.strings[118] + id;
                    } else {
                        idClause = idClause + Settings.strings[111] + id;
                    }
                    i++;
                }
                idClause = "" + idClause + "";
            }
            empty = kind2.equals("");
        }

        if (!empty) {
            String part = RoutineFormatter.format(Settings.strings[180], kind2, from2, to2);
            clause2 = "" + part + "";
        }
        if (!clause2.equals("")) {
            if (result.equals("")) {
                result = clause2;
                if (!debugEnabled)
                    result = result + Settings.strings[87] + clause2;
            } else {
                result = result + Settings.strings[87] + clause2;
            }
        }

        if (!kind3.equals("")) {
            String part = Settings.strings[70] + from3 + Settings.strings[198] + to3;
            clause3 = "" + part + "";
        }
        if (!clause3.equals("")) {
            if (result.equals("")) {
                result = clause3;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause3;
            } else {
                result = result + Settings.strings[124] + clause3;
            }
        }

        if (!kind4.equals("")) {
            String part = Settings.strings[24] + from4 + Settings.strings[228] + to4 + "";
            clause4 = "" + part + "";
        }
        if (!clause4.equals("")) {
            if (result.equals("")) {
                result = clause4;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause4;
            } else {
                result = result + Settings.strings[124] + clause4;
            }
        }

        if (!kind5.equals("")) {
            String part = Settings.strings[78] + from5 + Settings.strings[79] + to5;
            clause5 = "" + part + "";
        }
        if (!clause5.equals("")) {
            if (result.equals("")) {
                result = clause5;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause5;
            } else {
                result = result + Settings.strings[124] + clause5;
            }
        }

        if (!kind6.equals("")) {
            String part = Settings.strings[188] + from6 + Settings.strings[190] + to6;
            clause6 = "" + part + "";
        }
        if (!clause6.equals("")) {
            if (result.equals("")) {
                result = clause6;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause6;
            } else {
                result = result + Settings.strings[124] + clause6;
            }
        }

        if (!kind7.equals("")) {
            String part = RoutineFormatter.format(Settings.strings[232], kind7, from7, to7);
            clause7 = "" + part + "";
        }
        if (!clause7.equals("")) {
            if (result.equals("")) {
                result = clause7;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause7;
            } else {
                result = result + Settings.strings[124] + clause7;
            }
        }

        if (!kind8.equals("")) {
            String part = RoutineFormatter.format(Settings.strings[181], kind8, from8, to8);
            clause8 = "" + part + "";
        }
        if (!clause8.equals("")) {
            if (result.equals("")) {
                result = clause8;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause8;
            } else {
                result = result + Settings.strings[124] + clause8;
            }
        }

        if (!kind10.equals("")) {
            String part = RoutineFormatter.format(Settings.strings[175], kind10, from10, to10);
            clause10 = "" + part + "";
        }
        if (!clause10.equals("")) {
            if (result.equals("")) {
                result = clause10;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause10;
            } else {
                result = result + Settings.strings[124] + clause10;
            }
        }

        if (!kind12.equals("")) {
            String part = RoutineFormatter.format(Settings.strings[105], kind12, from12, to12);
            clause12 = "" + part + "";
        }
        if (!clause12.equals("")) {
            if (result.equals("")) {
                result = clause12;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause12;
            } else {
                result = result + Settings.strings[124] + clause12;
            }
        }

        if (!kind13.equals("")) {
            String part = Settings.strings[233] + from13 + Settings.strings[122] + to13;
            clause13 = "" + part + "";
        }
        if (!clause13.equals("")) {
            if (result.equals("")) {
                result = clause13;
                if (!debugEnabled)
                    result = result + Settings.strings[124] + clause13;
            } else {
                result = result + Settings.strings[124] + clause13;
            }
        }

        if (idClause.equals("")) {
            return result;
        }
        if (result.equals("")) {
            result = idClause;
            if (debugEnabled) {
                return result;
            }
        }
        result = idClause + Settings.strings[4] + result + "";

        return result;
    }

    public static int countRecords(ServletRequest request, int id, int value2d, long value3d, long value3e, String field4d, String field4e, short value5d,
            short value5e, int value6d, int value6e, String field7c, byte value8c, long value9c,
            byte value10c, long value11c, int value12c, byte value13d, byte value13e)
    {
        ActionMessages actionmessages = new ActionMessages();
        String attribute = (String)request.getAttribute(Settings.strings[12]);
        if(attribute == null || attribute.equals(""))
            attribute = "";
        try
        {
            int userId = Integer.parseInt(attribute);
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)request.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                actionmessages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                request.setAttribute(Settings.strings[196], actionmessages);
                return -1;
            }
            dao.setConnection(connection);
            dao.setUserId(userId);
            return dao.countRecords(id, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e);
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[113], dbException);
            actionmessages.add(Settings.strings[13], new ActionMessage(Settings.strings[206]));
            request.setAttribute(Settings.strings[196], actionmessages);
            return -1;
        }
        catch(NumberFormatException numberFormatException)
        {
            logger.fatal(Settings.strings[108], numberFormatException);
            actionmessages.add(Settings.strings[12], new ActionMessage(Settings.strings[154]));
            request.setAttribute(Settings.strings[196], actionmessages);
            return -1;
        }
    }

    public static boolean storeExtendedRecord(ServletRequest request, int id, int value2e, int value2d, long value3d, long value3e,
            String field4d, String field4e, short value5d, short value5e, int value6d, int value6e, String field7c,
            byte value8c, long value9c, byte value10c, long value11c, int value12c, byte value13d, byte value13e)
    {
        ActionMessages actionmessages = new ActionMessages();
        String attribute = (String)request.getAttribute(Settings.strings[12]);
        if(attribute == null || attribute.equals(""))
            attribute = "";
        try
        {
            int userId = Integer.parseInt(attribute);
            RecordDao3 dao = new RecordDao3();
            Connection connection = (Connection)request.getAttribute(Settings.strings[151]);
            if(connection == null)
            {
                logger.fatal(Settings.strings[214]);
                actionmessages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));
                request.setAttribute(Settings.strings[196], actionmessages);
                return false;
            }
            dao.setConnection(connection);
            dao.setUserId(userId);
            dao.storeExtendedRecord(id, value2e, value2d, value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e);
            return true;
        }
        catch(DbException dbException)
        {
            logger.fatal(Settings.strings[57], dbException);
            actionmessages.add(Settings.strings[13], new ActionMessage(Settings.strings[54]));
            request.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
        catch(NumberFormatException numberFormatException)
        {
            logger.fatal(Settings.strings[98], numberFormatException);
            actionmessages.add(Settings.strings[12], new ActionMessage(Settings.strings[154]));
            request.setAttribute(Settings.strings[196], actionmessages);
            return false;
        }
    }

    public static boolean saveNotes(ServletRequest request, String key, String val) {
        ActionMessages messages = new ActionMessages();

        try {
            RecordDao3 dao = new RecordDao3();

            Connection connection = (Connection) request.getAttribute(Settings.strings[151]);

            if (connection == null) {
                logger.fatal(Settings.strings[214]);

                messages.add(Settings.strings[20], new ActionMessage(Settings.strings[53]));

                request.setAttribute(Settings.strings[196], messages);

                return false;
            }

            dao.setConnection(connection);

            if (val.equals("") || val.equals("")) {
                dao.saveNotes(key, "");
            }
            if (val.equals("") || val.equals("")) {
                dao.saveNotes(key, "");
            }
            return true;
        } catch (DbException dbException) {
            logger.fatal(Settings.strings[86], dbException);

            messages.add(Settings.strings[13], new ActionMessage(Settings.strings[54]));

            request.setAttribute(Settings.strings[196], messages);

            return false;
        } catch (IOException ioException) {
            logger.fatal(Settings.strings[101], ioException);

            messages.add(Settings.strings[165], new ActionMessage(Settings.strings[83]));

            request.setAttribute(Settings.strings[196], messages);

            return false;
        }
    }

    private static <T extends Exception> T wrapException(T e) {
        return e;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static private final String[] strings;
    // decodes the string table, then creates the logger
    static {
        String[] decoded = new String[239];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0007';
        int pos = -1;
        outer:
        while (true) {
            int key = 84;
            pos++;
            String piece = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String text = decode(key, prepare(piece));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        logger = LogManager.getLogger(Settings.class.getName());
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\n';
                        pos = -1;
                        break;
                }
                key = 59;
                pos++;
                piece = data.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }

}
