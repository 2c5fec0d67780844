package com.quadetro.netflow.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.configuration.ConfigurationFormHandler;
import com.quadetro.digitoll.configuration.ConfigurationRepository;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;

public class DeviceRequestHandler {

    private static Logger logger;

    public static boolean saveUploadedDevice(ServletRequest request, byte[] data, String datasetName1) {
        ActionMessages errors = new ActionMessages();

        Date today = new Date();
        String todayText = (new SimpleDateFormat(strings[114])).format(today).substring(0, 10);
        String srcIP1 = "", srcIP2 = todayText, srcIP3 = todayText;
        // Flag that selects between the normal and the alternate branches below
        int controlFlag = NetflowEvent.getDebugLevel();
        String srcIP4 = todayText;
        String srcPort1 = "", srcPort2 = todayText, srcPort3 = todayText, srcPort4 = todayText;
        String dstIP1 = "", dstIP2 = "", dstIP3 = "", dstIP4 = "";
        String dstPort1 = "", dstPort2 = "", dstPort3 = "";

        String keyword, sortBy, sortOrder, pageNum, pageSize, operation, filter;
        String paramValue = null;

        if ((paramValue = request.getParameter(strings[87])) != null) {
            String[] range = paramValue.split("", 4);
            if (range.length >= 4) {
                srcIP1 = range[0].trim();
                srcIP2 = range[1].trim();
                srcIP3 = range[2].trim();
                srcIP4 = range[3].trim();
            }
        }
        if ((paramValue = request.getParameter(strings[70])) != null) {
            String[] range = paramValue.split("", 4);
            if (range.length >= 4) {
                srcPort1 = range[0].trim();
                srcPort2 = range[1].trim();
                srcPort3 = range[2].trim();
                srcPort4 = range[3].trim();
            }
        }

        if ((paramValue = request.getParameter(strings[54])) != null) {
            String[] range = paramValue.split("", 4);
            if (range.length >= 4) {
                dstIP1 = range[0].trim();
                dstIP2 = range[1].trim();
                dstIP3 = range[2].trim();
                dstIP4 = range[3].trim();
            }
        }
        if (null == dstIP2 || dstIP2.equals("")) {
            dstIP2 = "";
        }

        if (null == dstIP3 || dstIP3.equals("")) {
            dstIP3 = "";
        }
        if (null == dstIP4 || dstIP4.equals("")) {
            dstIP4 = "";
        }
        if ((paramValue = request.getParameter(strings[26])) != null) {
            String[] range = paramValue.split("", 4);
            if (range.length >= 3) {
                dstPort1 = range[0].trim();
                dstPort2 = range[1].trim();
                dstPort3 = range[2].trim();
            }
            if (range.length < 3 || controlFlag != 0) {
                errors.add(strings[86], new ActionMessage(strings[109]));
                request.setAttribute(strings[31], errors);
                return false;
            }
        }

        if ((paramValue = request.getParameter(strings[13])) == null) {
            paramValue = "";
        }
        keyword = paramValue;
        if ((paramValue = request.getParameter(strings[52])) == null || paramValue.equals("")) {
            paramValue = strings[14];
        }
        sortBy = paramValue;
        if ((paramValue = request.getParameter(strings[20])) == null || paramValue.equals("")) {
            paramValue = strings[112];
        }
        sortOrder = "desc".equalsIgnoreCase(paramValue) ? "desc" : "asc";
        if ((paramValue = request.getParameter(strings[58])) == null) {
            paramValue = "";
        }
        filter = paramValue;
        if ((paramValue = request.getParameter(strings[33])) == null) {
            paramValue = strings[8];
        }
        pageNum = paramValue;
        if ((paramValue = request.getParameter(strings[0])) == null) {
            paramValue = strings[5];
        }
        pageSize = paramValue;
        if ((paramValue = request.getParameter(strings[115])) == null) {
            paramValue = strings[10];
        }
        operation = paramValue;
        operationBlock: {
            if (operation.equals(strings[63])) {
                int maxValue = 65535;
                String warn;
                warn = RangeValidator.validateRange(filter, 0, maxValue);
                if (!(warn.equals(""))) {
                    errors.add(strings[2], new ActionMessage(strings[97]));
                    request.setAttribute(strings[31], errors);
                    return false;
                }
                warn = RangeValidator.validateRange(pageNum, 0, 9999);
                if (!(warn.equals(""))) {
                    errors.add(strings[24], new ActionMessage(strings[17]));
                    request.setAttribute(strings[31], errors);
                    return false;
                }
                if (pageSize.equals(strings[34])) {
                    warn = RangeValidator.validateRange(dstIP2, -maxValue, maxValue);
                    if (!(warn.equals(""))) {
                        errors.add(strings[14], new ActionMessage(strings[118]));
                        request.setAttribute(strings[31], errors);
                        return false;
                    } else {
                        warn = RangeValidator.validateRange(dstIP3, -maxValue, maxValue);
                        if (!(warn.equals(""))) {
                            errors.add(strings[14], new ActionMessage(strings[118]));
                            request.setAttribute(strings[31], errors);
                            return false;
                        }
                    }
                }
                if (pageSize.equals(strings[77])) {
                    if (null == data) {
                        errors.add(strings[96], new ActionMessage(strings[88]));
                        request.setAttribute(strings[31], errors);
                        return false;
                    }
                    String uploadDirectory = ConfigReader.getSetting(request, strings[93]);
                    if (uploadDirectory.equals("")) {
                        return false;
                    }
                    if (!uploadDirectory.endsWith(File.separator)) {
                        uploadDirectory += File.separator;
                    }
                    if (!writeFileAndRecord(request, data, datasetName1, uploadDirectory)) {
                        return false;
                    }

                    pageSize = strings[34];
                    if (0 == controlFlag) {
                        break operationBlock;
                    }
                }
                if (pageSize.equals(strings[45]) || (pageSize.equals(strings[64]) && !dstPort3.equals(""))) {
                    if (pageSize.equals(strings[99])) {
                        String directory = ConfigReader.getSetting(request, strings[90]);
                        if (directory.equals("")) {
                            return false;
                        }
                        if (!updateRecord(request, directory, dstPort3)) {
                            return false;
                        }
                        if (0 != controlFlag) {
                            pageSize = strings[34];
                        }
                    } else {
                        pageSize = strings[34];
                    }

                    if (!DigiPacketSender.sendToAll(request, (byte) 0x1F, (byte) 0x00, (byte) 0x00, (byte) 0x00, 5, 300L)) {
                        return false;
                    }
                }
            }
        }

        // 查询条件
        // the keyword and the searched range values go into the condition and may hold no quotes
        if (InputValidator.containsSpecialChar(keyword)
                || (!srcIP1.equals("") && InputValidator.containsSpecialChar(srcIP2 + srcIP3))
                || (!srcPort1.equals("") && InputValidator.containsSpecialChar(srcPort2 + srcPort3))
                || (!dstIP1.equals("") && InputValidator.containsSpecialChar(dstIP2 + dstIP3))
                || (!dstPort1.equals("") && InputValidator.containsSpecialChar(dstPort2 + dstPort3))) {
            return DeviceLogic.fail(request, "request.invalid");
        }
        String condition1 = buildFilterClause(keyword, srcIP1, srcIP2, srcIP3, srcPort1, srcPort2, srcPort3, dstIP1, dstIP2, dstIP3, dstPort1, dstPort2,
                dstPort3);
        ArrayList flowRecords = queryFlowRecords(request, condition1, sortBy, sortOrder, filter, pageNum);
        if (null == flowRecords) {
            return false;
        }

        // 将查询结果存入请求键值
        request.setAttribute(strings[75], flowRecords);

        int recordCount = countRecords(request, condition1);
        request.setAttribute(strings[69], recordCount + "");

        ArrayList deviceList = queryDeviceList(request, strings[102], strings[26], strings[76]);
        if (null == deviceList) {
            return false;
        }

        // 将查询结果存入请求键值
        request.setAttribute(strings[6], deviceList);

        // 将查询条件存入请求键值
        request.setAttribute(strings[50], srcIP1);
        request.setAttribute(strings[3], srcIP2);
        request.setAttribute(strings[117], srcIP3);
        request.setAttribute(strings[18], srcIP4);
        request.setAttribute(strings[113], srcPort1);
        request.setAttribute(strings[92], srcPort2);
        request.setAttribute(strings[107], srcPort3);
        request.setAttribute(strings[74], srcPort4);
        request.setAttribute(strings[59], dstIP1);
        request.setAttribute(strings[100], dstIP2);
        request.setAttribute(strings[116], dstIP3);
        request.setAttribute(strings[98], dstIP4);
        request.setAttribute(strings[111], dstPort1);
        request.setAttribute(strings[48], dstPort2);
        request.setAttribute(strings[56], dstPort3);

        String hardwareFingerprint = DeviceLicenseUtil.buildHexDigest(request);
        if (null == hardwareFingerprint) {
            hardwareFingerprint = "";
        }

        request.setAttribute(strings[27], hardwareFingerprint);
        request.setAttribute(strings[22], keyword);
        request.setAttribute(strings[79], sortBy);
        request.setAttribute(strings[41], sortOrder);
        request.setAttribute(strings[2], filter);
        request.setAttribute(strings[44], pageNum);
        request.setAttribute(strings[49], pageSize);

        request.setAttribute(strings[84], operation);

        int systemCount = 0;
        String recordGroupKey = strings[104];
        String recordGroupField = strings[51], detectionStateKey = strings[38];
        String paramName = strings[46];
        String fieldName = strings[25], fieldValue = strings[55];
        systemCount += ConfigurationFormHandler.countRecords(request, paramName, fieldName, fieldValue);
        systemCount += ConfigurationFormHandler.countRecords(request, recordGroupKey, recordGroupField, detectionStateKey);
        request.setAttribute(strings[105], new Integer(systemCount));
        return true;
    }

    public static String buildFilterClause(String keyword, String srcIP1, String srcIP2, String srcIP3, String srcPort1, String srcPort2, String srcPort3,
            String dstIP1, String dstIP2, String dstIP3, String dstPort1, String dstPort2, String dstPort3) {
        new ActionMessages();
        // Flag that selects between the normal and the alternate branches below
        int fallbackCode = NetflowEvent.getFallbackCode();
        String condition = strings[102];
        if (!keyword.equals("") || !srcIP1.equals("") || !srcPort1.equals("") || !dstIP1.equals("") || !dstPort1.equals("")) {
            condition = "";
            String ipRangeCondition1 = "", ipRangeCondition2 = "", ipRangeCondition3 = "", ipRangeCondition4 = "", ipRangeCondition5 = "";
            boolean blank;
            keywordBlock: {
                if (!keyword.equals("")) {
                    String[] keyFields = keyword.split("");
                    int i = 0;
                    while (i < keyFields.length) {
                        blank = ipRangeCondition1.equals("");
                        if (0 == fallbackCode) {
                            break keywordBlock;
                        }
                        appendField: {
                            if (blank) {
                                ipRangeCondition1 = strings[110] + keyFields[i];
                                if (0 != fallbackCode) {
                                    break appendField;
                                }
                            }
                            ipRangeCondition1 = ipRangeCondition1 + strings[91] + keyFields[i];
                        }
                        i++;
                        if (0 == fallbackCode) {
                            break;
                        }
                    }
                    ipRangeCondition1 = "" + ipRangeCondition1 + "";
                }
                blank = srcIP1.equals("");
            }
            if (!blank) {
                ipRangeCondition2 = RoutineFormatter.buildRangeCondition(strings[1], srcIP1, srcIP2, srcIP3);
                ipRangeCondition2 = "" + ipRangeCondition2 + "";
            }
            srcIPBlock: {
                if (!ipRangeCondition2.equals("")) {
                    if (condition.equals("")) {
                        condition = ipRangeCondition2;
                        if (0 != fallbackCode) {
                            break srcIPBlock;
                        }
                    }
                    condition = condition + strings[67] + ipRangeCondition2;
                }
            }
            if (!srcPort1.equals("")) {
                ipRangeCondition4 = RoutineFormatter.buildRangeCondition(strings[37], srcPort1, srcPort2, srcPort3);
                ipRangeCondition4 = "" + ipRangeCondition4 + "";
            }
            srcPortBlock: {
                if (!ipRangeCondition4.equals("")) {
                    if (condition.equals("")) {
                        condition = ipRangeCondition4;
                        if (0 != fallbackCode) {
                            break srcPortBlock;
                        }
                    }
                    condition = condition + strings[72] + ipRangeCondition4;
                }
            }
            if (!dstIP1.equals("")) {
                ipRangeCondition5 = RoutineFormatter.buildRangeCondition(strings[19], dstIP1, dstIP2, dstIP3);
                ipRangeCondition5 = "" + ipRangeCondition5 + "";
            }
            dstIPBlock: {
                if (!ipRangeCondition5.equals("")) {
                    if (condition.equals("")) {
                        condition = ipRangeCondition5;
                        if (0 != fallbackCode) {
                            break dstIPBlock;
                        }
                    }
                    condition = condition + strings[72] + ipRangeCondition5;
                }
            }
            if (!dstPort1.equals("")) {
                ipRangeCondition3 = RoutineFormatter.buildRangeCondition(strings[39], dstPort1, dstPort2, dstPort3);
                ipRangeCondition3 = "" + ipRangeCondition3 + "";
            }
            dstPortBlock: {
                if (!ipRangeCondition3.equals("")) {
                    if (condition.equals("")) {
                        condition = ipRangeCondition3;
                        if (0 != fallbackCode) {
                            break dstPortBlock;
                        }
                    }
                    condition = condition + strings[72] + ipRangeCondition3;
                }
            }
            if (!ipRangeCondition1.equals("")) {
                if (condition.equals("")) {
                    condition = ipRangeCondition1;
                    if (0 != fallbackCode) {
                        return condition;
                    }
                }
                condition = ipRangeCondition1 + strings[66] + condition + "";
            }
        }
        return condition;
    }

    public static ArrayList queryFlowRecords(ServletRequest request, String condition, String sortBy, String sortOrder, String filter, String pageNum) {
        // 变量声明
        ActionMessages errors = new ActionMessages();
        ArrayList flowRecords = null;
        DeviceDao flowDao = null;

        try {
            flowDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                logger.fatal(strings[89]);
                errors.add(strings[81], new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return null;
            }
            flowDao.setConnection(connection);
            flowRecords = flowDao.listByFilter(condition, sortBy, sortOrder, Integer.parseInt(filter), Integer.parseInt(pageNum));
        } catch (DbException e) {
            String logMessage = strings[85];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[95]));
            request.setAttribute(strings[31], errors);
            return null;
        }
        return flowRecords;
    }

    public static int countRecords(ServletRequest request, String condition) {
        // 变量声明
        ActionMessages errors = new ActionMessages();
        int flowCount = 0;
        DeviceDao flowDao = null;

        try {
            flowDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                logger.fatal(strings[89]);
                errors.add(strings[81], new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return 0;
            }
            flowDao.setConnection(connection);
            flowCount = flowDao.getValueByName(condition);
        } catch (DbException e) {
            String logMessage = strings[12];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[95]));
            request.setAttribute(strings[31], errors);
            return 0;
        }
        return flowCount;
    }

    public static ArrayList queryDeviceList(ServletRequest request, String datasetName1, String datasetName2, String datasetName3) {
        // 变量声明
        ActionMessages errors = new ActionMessages();
        ArrayList fireSightSystems = null;
        DeviceDao fireSightSystemDao = null;

        try {
            fireSightSystemDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                logger.fatal(strings[89]);
                errors.add(strings[81], new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return null;
            }
            fireSightSystemDao.setConnection(connection);

            fireSightSystems = fireSightSystemDao.listColumnValues(datasetName1, datasetName2, datasetName3);
        } catch (DbException e) {
            String logMessage = strings[30];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[28];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[42]));
            request.setAttribute(strings[31], errors);
            return null;
        }
        return fireSightSystems;
    }

    public static boolean writeFileAndRecord(ServletRequest request, byte[] data, String fileName, String directory) {
        // 变量声明
        ActionMessages errors = new ActionMessages();

        // 将数据存储为文件
        try {
            File file = new File(directory + fileName);
            if (file.exists()) {
                boolean success = file.delete();
                if (!success) {
                    String ATTR_ERROR_INFO_FILE = strings[78];
                    errors.add(ATTR_ERROR_INFO_FILE, new ActionMessage(strings[108]));
                    request.setAttribute(strings[73], errors);
                    return false;
                }
            }

            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ps.write(data, 0, data.length);
            ps.close();
        } catch (IOException e) {
            String logMessage = strings[53];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_IO = strings[62];
            errors.add(ATTR_ERROR_INFO_IO, new ActionMessage(strings[15]));
            request.setAttribute(strings[31], errors);
            return false;
        }

        try {
            DeviceDao dataForDeviceDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[61]);
            if (null == connection) {
                logger.fatal(strings[101]);
                errors.add(strings[35], new ActionMessage(strings[94]));
                request.setAttribute(strings[31], errors);
                return false;
            }
            dataForDeviceDao.setConnection(connection);
            dataForDeviceDao.reset();
        } catch (DbException e) {
            String logMessage = strings[32];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[82];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[4]));
            request.setAttribute(strings[31], errors);
            return false;
        }
        return true;
    }

    public static boolean updateRecord(ServletRequest request, String directory, String datasetName) {
        // 变量声明
        ActionMessages errors = new ActionMessages();

        try {
            DeviceDao fireSightSystemDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                logger.fatal(strings[89]);
                errors.add(strings[81], new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return false;
            }
            fireSightSystemDao.setConnection(connection);
            fireSightSystemDao.deleteFileAndRecord(directory, datasetName);
            return true;
        } catch (DbException e) {
            String logMessage = strings[16];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[95]));
            request.setAttribute(strings[31], errors);
            return false;
        } catch (Exception e) {
            String LOG_ERROR_INFO_EXCEPTION = strings[71];
            logger.fatal(LOG_ERROR_INFO_EXCEPTION, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[7]));
            request.setAttribute(strings[31], errors);
            return false;
        }
    }

    public static int removeRecords(ServletRequest request, String condition) {
        // 变量声明
        ActionMessages errors = new ActionMessages();
        int recordCount = 0;

        try {
            DeviceDao dataForDeviceDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                logger.fatal(strings[89]);
                errors.add(strings[81], new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return 0;
            }
            dataForDeviceDao.setConnection(connection);
            recordCount = dataForDeviceDao.countWhere(condition);
        } catch (DbException e) {
            String logMessage = strings[47];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[95]));
            request.setAttribute(strings[31], errors);
            return 0;
        } catch (Exception e) {
            String logMessage = strings[80];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[65]));
            request.setAttribute(strings[31], errors);
            return 0;
        }
        return recordCount;
    }

    public static int countByRange(ServletRequest request, String startTimestamp, String endTimestamp) {
        // 变量声明
        ActionMessages errors = new ActionMessages();
        int recordCount = 0;
        DeviceDao eventDao = null;

        try {
            eventDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                logger.fatal(strings[89]);
                errors.add(strings[81], new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return 0;
            }
            eventDao.setConnection(connection);
            recordCount = eventDao.getIntByField(startTimestamp, endTimestamp);
        } catch (DbException e) {
            String logMessage = strings[106];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[95]));
            request.setAttribute(strings[31], errors);
            return 0;
        }
        return recordCount;
    }

    public static int countMatching(ServletRequest request, String condition) {
        ActionMessages errors = new ActionMessages();
        int matchCount = 0;
        DeviceDao eventDao = null;
        try {
            eventDao = new DeviceDao();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                logger.fatal(strings[89]);
                errors.add(strings[81], new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return 0;
            }
            eventDao.setConnection(connection);
            matchCount = eventDao.queryInt(condition);
        } catch (DbException e) {
            String logMessage = strings[103];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[95]));
            request.setAttribute(strings[31], errors);
            return 0;
        } catch (Exception e) {
            String logMessage = strings[83];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[86];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[7]));
            request.setAttribute(strings[31], errors);
            return 0;
        }
        return matchCount;
    }

    public static ArrayList listYears(ServletRequest request) {
        ActionMessages errors = new ActionMessages();
        String minTimestamp = strings[43];
        String maxTimestamp = strings[21];
        int minimumTimestamp = countByRange(request, minTimestamp, maxTimestamp);
        String condition1 = strings[36];
        if (1980 != minimumTimestamp) {
            condition1 = strings[29] + minimumTimestamp;
        }
        ArrayList timestamps = queryTimestamps(request, condition1);
        if (timestamps == null) {
            return null;
        }
        if (minimumTimestamp == 1980) {
            timestamps.add(0, new Long(0L));
        }
        return timestamps;
    }

    public static ArrayList<Long> queryTimestamps(ServletRequest request, String condition) {
        ArrayList<Long> timestamps = null;
        ConfigurationRepository confDao = null;
        ActionMessages errors = new ActionMessages();
        try {
            confDao = new ConfigurationRepository();
            Connection connection = (Connection) request.getAttribute(strings[11]);
            if (null == connection) {
                String logMessage = strings[68];
                logger.fatal(logMessage);
                String ATTR_ERROR_INFO_EXCEPTION = strings[81];
                errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[60]));
                request.setAttribute(strings[31], errors);
                return null;
            }
            confDao.setConnection(connection);
            timestamps = confDao.findIds(condition);
        } catch (DbException e) {
            String logMessage = strings[23];
            logger.fatal(logMessage, e);
            String ATTR_ERROR_INFO_EXCEPTION = strings[40];
            errors.add(ATTR_ERROR_INFO_EXCEPTION, new ActionMessage(strings[57]));
            request.setAttribute(strings[31], errors);
            return null;
        }
        return timestamps;
    }

    private static final String[] strings;

    // Decodes the string table in two passes, each with its own key
    static {
        String[] decoded = new String[119];
        int offset = 0;
        String blob = "";
        int len = "".length();
        char partLength = '\u0003';
        int i = -1;
        outer: while (true) {
            int key = 117;
            i++;
            String part = blob.substring(i, i + partLength);
            int pass = -1;
            while (true) {
                String value = decodeString(key, prepareChars(part));
                switch (pass) {
                    case 0:
                        decoded[offset++] = value;
                        if ((i += partLength) < len) {
                            partLength = blob.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        decoded[offset++] = value;
                        if ((i += partLength) < len) {
                            partLength = blob.charAt(i);
                            continue outer;
                        }
                        blob = "";
                        len = "".length();
                        partLength = '\f';
                        i = -1;
                        break;
                }
                key = 75;
                i++;
                part = blob.substring(i, i + partLength);
                pass = 0;
            }
        }
        strings = decoded;
        logger = LogManager.getLogger(DeviceRequestHandler.class.getName());
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 66;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] ^= (char) (key ^ 45);
                    break;
                case 1:
                    chars[i] ^= (char) (key ^ 116);
                    break;
                case 2:
                    chars[i] ^= (char) (key ^ 39);
                    break;
                case 3:
                    chars[i] ^= (char) (key ^ 47);
                    break;
                case 4:
                    chars[i] ^= (char) (key ^ 29);
                    break;
                case 5:
                    chars[i] ^= (char) (key ^ 106);
                    break;
                default:
                    chars[i] ^= (char) (key ^ 66);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
