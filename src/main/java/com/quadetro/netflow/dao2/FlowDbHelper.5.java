package com.quadetro.netflow.dao2;

import com.quadetro.database.DeviceFilterLogic;
import com.quadetro.database.InterfaceConfig;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.InterfaceLogic;

import java.sql.Connection;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FlowDbHelper {
    private static Logger log;
    private static final String[] strings;

    public static String lookupByKey(final ServletRequest request, final String s) {
        final ActionMessages messages = new ActionMessages();
        final String result = "";
        try {
            final FlowDataAccess flowDataAccess = new FlowDataAccess();
            final Connection connection = (Connection) request.getAttribute(FlowDbHelper.strings[190]);
            if (connection == null) {
                FlowDbHelper.log.fatal(FlowDbHelper.strings[172]);
                messages.add(FlowDbHelper.strings[239], new ActionMessage(FlowDbHelper.strings[19]));
                request.setAttribute(FlowDbHelper.strings[177], messages);
                return null;
            }
            flowDataAccess.setConnection(connection);
            return flowDataAccess.lookupByKey(s);
        }
        catch (DbException ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[230], ex);
            messages.add(FlowDbHelper.strings[129], new ActionMessage(FlowDbHelper.strings[217]));
            request.setAttribute(FlowDbHelper.strings[177], messages);
            return null;
        }
    }

    public static String lookupDefault(final ServletRequest request) {
        final ActionMessages messages = new ActionMessages();
        final String result = "";
        try {
            final FlowDataAccess flowDataAccess = new FlowDataAccess();
            final Connection connection = (Connection) request.getAttribute(FlowDbHelper.strings[190]);
            if (connection == null) {
                FlowDbHelper.log.fatal(FlowDbHelper.strings[172]);
                messages.add(FlowDbHelper.strings[239], new ActionMessage(FlowDbHelper.strings[19]));
                request.setAttribute(FlowDbHelper.strings[177], messages);
                return null;
            }
            flowDataAccess.setConnection(connection);
            return flowDataAccess.lookupDefault();
        }
        catch (DbException ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[75], ex);
            messages.add(FlowDbHelper.strings[129], new ActionMessage(FlowDbHelper.strings[217]));
            request.setAttribute(FlowDbHelper.strings[177], messages);
            return null;
        }
    }

    public static String lookupNameByKey(final ServletRequest request, final String s) {
        final ActionMessages messages = new ActionMessages();
        final String result = "";
        try {
            final FlowDataAccess flowDataAccess = new FlowDataAccess();
            final Connection connection = (Connection) request.getAttribute(FlowDbHelper.strings[190]);
            if (connection == null) {
                FlowDbHelper.log.fatal(FlowDbHelper.strings[172]);
                messages.add(FlowDbHelper.strings[239], new ActionMessage(FlowDbHelper.strings[19]));
                request.setAttribute(FlowDbHelper.strings[177], messages);
                return null;
            }
            flowDataAccess.setConnection(connection);
            return flowDataAccess.lookupNameByKey(s);
        }
        catch (DbException ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[269], ex);
            messages.add(FlowDbHelper.strings[129], new ActionMessage(FlowDbHelper.strings[217]));
            request.setAttribute(FlowDbHelper.strings[177], messages);
            return null;
        }
    }

    public static DeviceSummary summaryById(final ServletRequest request, final int n) {
        final FlowRecord3 record = findRecord(request, n);
        if (record == null) {
            return null;
        }
        return buildSummary(request, record);
    }

    public static DeviceSummary summaryByKey(final ServletRequest request, final String s) {
        final String[] split = s.split("-");
        FlowRecord3 record = null;
        try {
            final int int1 = (split.length > 0) ? Integer.parseInt(split[0]) : 0;
            final long long1 = (split.length > 1) ? Long.parseLong(split[1]) : 0L;
            final int int2 = (split.length > 2) ? Integer.parseInt(split[2]) : 0;
            if (int1 == 10000) {
                record = findRecord(request, 2000);
            }
            else {
                record = findRecord(request, FlowDbHelper.strings[261] + int1 + FlowDbHelper.strings[11] + long1 + "-" + int2 + "'");
            }
        }
        catch (Exception ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[267] + s, ex);
            return null;
        }
        return buildSummary(request, record);
    }

    public static DeviceSummary buildSummary(final ServletRequest request, final FlowRecord3 record) {
        // When this flag is set, each finished branch falls through into the following ones.
        final boolean n = FlowRecord2.isDebugOff();
        if (record == null) {
            return null;
        }
        final int id = record.getId();
        final DeviceSummary deviceSummary = new DeviceSummary();
        deviceSummary.recordId = id;
        deviceSummary.record = record;
        deviceSummary.groupId = record.getGroupId();
        deviceSummary.label = record.getLabel();
        deviceSummary.detail = record.getDetail();
        setup: {
            if ((deviceSummary.label.equals("") || deviceSummary.label.equals("")) && record.getKind() == 6) {
                final long long1 = record.ids[0];
                final int int1 = (int) record.ids[1];
                deviceSummary.config = DeviceFilterLogic.findConfig(request, long1, int1, 2);
                if (deviceSummary.config == null) {
                    FlowDbHelper.log.fatal(FlowDbHelper.strings[119] + AddressSegment.formatAddress(long1) + FlowDbHelper.strings[196] + long1 + FlowDbHelper.strings[167] + int1);
                    return null;
                }
                deviceSummary.targetName = long1 + "";
                deviceSummary.targetDetail = deviceSummary.config.getDescription();
                deviceSummary.key = deviceSummary.groupId + "-" + long1 + "-" + int1;
                if (!n) {
                    break setup;
                }
            }
            if (deviceSummary.label.equals("") && (record.getKind() == 2 || record.getKind() == 1 || record.getKind() == 4 || record.getKind() == 3)) {
                deviceSummary.config = DeviceFilterLogic.findConfig(request, record.ids[0], deviceSummary.groupId, 2);
                int n2 = 0;
                if (deviceSummary.config == null) {
                    deviceSummary.config = new InterfaceConfig(record.ids[0], deviceSummary.groupId);
                    deviceSummary.config.state = 2;
                    deviceSummary.config.flag = 0;
                    deviceSummary.config.minLevel = (byte) record.getLevel();
                    deviceSummary.config.maxLevel = (byte) record.getLevel();
                    deviceSummary.config.option = record.getOption();
                    deviceSummary.config.mask = 31;
                    deviceSummary.config.limit = 8L;
                    deviceSummary.config.members = "";
                    n2 = 1;
                }
                kinds: {
                    if (record.getKind() == 4) {
                        final long long2 = record.ids[0];
                        final long long3 = record.ids[1];
                        deviceSummary.targetName = long2 + "";
                        deviceSummary.targetDetail = "" + long2 + "-" + long3 + "'";
                        deviceSummary.key = deviceSummary.groupId + "-" + long2 + "-" + long3;
                        deviceSummary.config.scope = 2;
                        members: {
                            if (deviceSummary.config.members.equals("")) {
                                deviceSummary.config.members = long3 + "";
                                n2 = 1;
                                if (!n) {
                                    break members;
                                }
                            }
                            if (RoutineFormatter.containsItem(deviceSummary.config.members, long3 + "")) {
                                break members;
                            }
                            final InterfaceConfig config = deviceSummary.config;
                            config.members = config.members + "," + long3;
                            n2 = 1;
                        }
                        if (!n) {
                            break kinds;
                        }
                    }
                    if (record.getKind() == 2) {
                        final long long4 = record.ids[0];
                        deviceSummary.targetName = long4 + "";
                        deviceSummary.targetDetail = deviceSummary.config.getDescription();
                        deviceSummary.key = deviceSummary.groupId + "-" + long4 + "-" + 1;
                        deviceSummary.config.scope = 1;
                        if (!n) {
                            break kinds;
                        }
                    }
                    if (record.getKind() == 1) {
                        final int n4 = (int) record.ids[0];
                        deviceSummary.targetName = DeviceLogic.lookupName(request, FlowDbHelper.strings[108] + n4);
                        deviceSummary.targetDetail = "";
                        deviceSummary.key = deviceSummary.groupId + "-" + n4 + "-" + 5;
                        deviceSummary.config.scope = 5;
                        if (!n) {
                            break kinds;
                        }
                    }
                    if (record.getKind() == 3) {
                        final int n5 = (int) record.ids[0];
                        deviceSummary.targetName = InterfaceLogic.lookupName(request, FlowDbHelper.strings[148] + n5);
                        deviceSummary.targetDetail = InterfaceLogic.lookupDescription(request, FlowDbHelper.strings[21] + n5);
                        deviceSummary.key = deviceSummary.groupId + "-" + n5 + "-" + 6;
                        deviceSummary.config.scope = 6;
                    }
                }
                if (n2 != 0 && !DeviceFilterLogic.saveConfig(request, deviceSummary.config)) {
                    FlowDbHelper.log.fatal(FlowDbHelper.strings[157]);
                }
                if (!n) {
                    break setup;
                }
            }
            if (!deviceSummary.label.equals("") && !deviceSummary.label.equals("")) {
                break setup;
            }
            deviceSummary.key = deviceSummary.recordId + "";
            deviceSummary.config = new InterfaceConfig(0L, 0);
            deviceSummary.config.scope = 0;
            deviceSummary.config.state = 2;
            deviceSummary.config.minLevel = (byte) record.getLevel();
            deviceSummary.config.maxLevel = (byte) record.getLevel();
            deviceSummary.config.option = record.getOption();
            deviceSummary.config.mask = 31;
            deviceSummary.config.limit = 0L;
            deviceSummary.config.members = "";
            if (deviceSummary.label.equals("")) {
                deviceSummary.config.flag = 0;
                if (!n) {
                    break setup;
                }
            }
            if (deviceSummary.label.equals("")) {
                deviceSummary.config.flag = 1;
            }
        }
        deviceSummary.requestData = NetflowRequests.load(request, id + "", FlowDbHelper.strings[35]);
        deviceSummary.itemList = listItems(request, id, FlowDbHelper.strings[35]);
        deviceSummary.names = listNames(request, id);
        lists: {
            if (deviceSummary.label.equals("")) {
                deviceSummary.params = ParamLoader.loadParams(request, id + "", FlowDbHelper.strings[35]);
                deviceSummary.attributeMap = (HashMap) request.getAttribute(FlowDbHelper.strings[165]);
                if (!n) {
                    break lists;
                }
            }
            if (!deviceSummary.label.equals("") && !deviceSummary.label.equals("") && !deviceSummary.label.equals("")) {
                break lists;
            }
            deviceSummary.paramList = ParamLoader.loadList(request, id + "");
            String s = FlowDbHelper.strings[35];
            if (id == 2000) {
                s = FlowDbHelper.strings[92];
            }
            deviceSummary.paramValues = ParamLoader.loadValues(request, id + "", s);
            deviceSummary.attributeMap = (HashMap) request.getAttribute(FlowDbHelper.strings[128]);
        }
        deviceSummary.stateMap = new HashMap<>(3);
        deviceSummary.valueMap = new HashMap<>();
        deviceSummary.indexMap = new HashMap<>();
        return deviceSummary;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x70;
        }
        return cs;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 112;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
