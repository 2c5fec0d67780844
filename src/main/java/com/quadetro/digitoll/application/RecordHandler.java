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

public class RecordHandler {
    private static Logger logger;
    private static final String[] stringTable;

    // Decodes the string table: the encoded data is read in chunks, each preceded by its length.
    static {
        String[] table = new String[81];
        int index = 0;
        String string = "";
        int length = string.length();
        char chunkLength = '\u001c';
        int position = -1;
        l0: while (true) {
            int key = 37;
            position++;
            String chunk = string.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = RecordHandler.decodeString(key, RecordHandler.toXorChars(chunk));
                table[index++] = decoded;
                position += chunkLength;
                if (stage == 0) {
                    if (position < length) {
                        chunkLength = string.charAt(position);
                    } else {
                        break l0;
                    }
                } else {
                    if (position < length) {
                        chunkLength = string.charAt(position);
                        continue l0;
                    }
                    string = "";
                    length = string.length();
                    chunkLength = '\u0013';
                    position = -1;
                }
                key = 74;
                position++;
                chunk = string.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        stringTable = table;
        RecordHandler.logger = LogManager.getLogger(RecordHandler.class.getName());
    }

    public static boolean validateRequest(ServletRequest servletRequest) {
        DbException[] flags = ReportActionHelper.getErrorHolder();
        ActionMessages actionMessages = new ActionMessages();
        ArrayList<NamedRecord> arrayList = null;
        String string = "";
        String string2 = "";
        String string3 = "";
        String string4 = "";
        String string9 = servletRequest.getParameter(RecordHandler.stringTable[5]);
        if (string9 == null) {
            string9 = "";
        }
        if (!string9.equals("")) {
            String[] arrstring = string9.split("", 4);
            if (arrstring.length >= 4) {
                string = arrstring[0].trim();
                string2 = arrstring[1].trim();
                string3 = arrstring[2].trim();
                string4 = arrstring[3].trim();
            }
        }
        if ((string9 = servletRequest.getParameter(RecordHandler.stringTable[51])) == null) {
            string9 = "";
        }
        String string7 = servletRequest.getParameter(RecordHandler.stringTable[72]);
        if (string7 == null) {
            string7 = "";
        }
        String string8 = servletRequest.getParameter(RecordHandler.stringTable[31]);
        if (string8 == null) {
            string8 = "";
        }
        String string10 = servletRequest.getParameter(RecordHandler.stringTable[47]);
        if (string10 == null) {
            string10 = "";
        }
        String string6 = servletRequest.getParameter(RecordHandler.stringTable[52]);
        if (string6 == null) {
            string6 = RecordHandler.stringTable[5];
        }
        if (string6.equals("")) {
            string6 = RecordHandler.stringTable[5];
        }
        String string11 = servletRequest.getParameter(RecordHandler.stringTable[42]);
        if (string11 == null) {
            string11 = RecordHandler.stringTable[13];
        }
        if (string11.equals("")) {
            string11 = RecordHandler.stringTable[20];
        }
        String string12 = servletRequest.getParameter(RecordHandler.stringTable[53]);
        if (string12 == null) {
            string12 = RecordHandler.stringTable[63];
        }
        servletRequest.setAttribute(RecordHandler.stringTable[66], string12);
        String string13 = servletRequest.getParameter(RecordHandler.stringTable[75]);
        if (string13 == null) {
            string13 = RecordHandler.stringTable[28];
        }
        actions: if (string13.equals(RecordHandler.stringTable[36])) {
            int n = 255;
            String string14 = RangeValidator.validateRange(string2, 0, n);
            if (!string14.equals("")) {
                actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            string14 = RangeValidator.validateRange(string3, 0, n);
            if (!string14.equals("")) {
                actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            string14 = RangeValidator.validateRange(string4, 0, n);
            if (!string14.equals("")) {
                actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            if (string12.equals(RecordHandler.stringTable[22]) || string12.equals(RecordHandler.stringTable[16])) {
                if (string8.equals("")) {
                    actionMessages.add(RecordHandler.stringTable[69], new ActionMessage(RecordHandler.stringTable[60]));
                    servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                    return false;
                }
                if (InputValidator.containsSpecialChar(string8)) {
                    actionMessages.add(RecordHandler.stringTable[38], new ActionMessage(RecordHandler.stringTable[25]));
                    servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                    return false;
                }
            }
            if (string12.equals(RecordHandler.stringTable[45])) {
                if (!RecordHandler.insertRecord(servletRequest, string4, string8)) {
                    return false;
                }
                if (string10.equals("")) {
                    string10 = "" + string4;
                    if (flags == null) {
                        string10 = string10 + "" + string4;
                    }
                } else {
                    string10 = string10 + "" + string4;
                }
                string4 = "";
                string8 = "";
            }
            if (string12.equals(RecordHandler.stringTable[6]) && !RecordHandler.updateRecord(servletRequest, string4, string8)) {
                return false;
            }
            if (string12.equals(RecordHandler.stringTable[7])) {
                if (!RecordHandler.deleteRecord(servletRequest, string4)) {
                    return false;
                }
                string4 = "";
                string8 = "";
                if (flags != null) {
                    break actions;
                }
            }
            if (string12.equals(RecordHandler.stringTable[56])) {
                return RecordHandler.addDeviceEntries(servletRequest, Integer.parseInt(string4), string8);
            }
        }
        arrayList = RecordHandler.searchRecords(servletRequest, RecordHandler.buildSearchCondition(string10, string, string2, string3, string9, string7, string8), string6, string11);
        if (arrayList == null) {
            return false;
        }
        servletRequest.setAttribute(RecordHandler.stringTable[54], arrayList);
        servletRequest.setAttribute(RecordHandler.stringTable[15], string);
        servletRequest.setAttribute(RecordHandler.stringTable[26], string2);
        servletRequest.setAttribute(RecordHandler.stringTable[10], string3);
        servletRequest.setAttribute(RecordHandler.stringTable[41], string4);
        servletRequest.setAttribute(RecordHandler.stringTable[44], string9);
        servletRequest.setAttribute(RecordHandler.stringTable[59], string7);
        servletRequest.setAttribute(RecordHandler.stringTable[21], string8);
        servletRequest.setAttribute(RecordHandler.stringTable[34], string10);
        servletRequest.setAttribute(RecordHandler.stringTable[70], string6);
        servletRequest.setAttribute(RecordHandler.stringTable[80], string11);
        servletRequest.setAttribute(RecordHandler.stringTable[68], string13);
        return true;
    }

    public static boolean insertRecord(ServletRequest servletRequest, String string, String string2) {
        ActionMessages actionMessages = new ActionMessages();
        String string3 = (String)servletRequest.getAttribute(RecordHandler.stringTable[33]);
        if (string3 == null || string3.equals("")) {
            string3 = "";
        }
        try {
            int n = Integer.parseInt(string3);
            int n2 = Integer.parseInt(string);
            RangeCalculator recordDao = new RangeCalculator();
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[43]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[0]);
                actionMessages.add(RecordHandler.stringTable[46], new ActionMessage(RecordHandler.stringTable[55]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            recordDao.setConnection(connection);
            recordDao.setCascade(n);
            recordDao.addEntry(n2, string2);
            return true;
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[12], dbException);
            actionMessages.add(RecordHandler.stringTable[30], new ActionMessage(RecordHandler.stringTable[74]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
        catch (NumberFormatException numberFormatException) {
            logger.fatal(RecordHandler.stringTable[35], numberFormatException);
            actionMessages.add(RecordHandler.stringTable[65], new ActionMessage(RecordHandler.stringTable[79]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
    }

    public static boolean updateRecord(ServletRequest servletRequest, String string, String string2) {
        ActionMessages actionMessages = new ActionMessages();
        String string3 = (String)servletRequest.getAttribute(RecordHandler.stringTable[48]);
        if (string3 == null || string3.equals("")) {
            string3 = "";
        }
        try {
            int n = Integer.parseInt(string3);
            int n2 = Integer.parseInt(string);
            RangeCalculator recordDao = new RangeCalculator();
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[43]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[0]);
                actionMessages.add(RecordHandler.stringTable[46], new ActionMessage(RecordHandler.stringTable[55]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            recordDao.setConnection(connection);
            recordDao.setCascade(n);
            recordDao.updateEntry(n2, string2);
            return true;
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[61], dbException);
            actionMessages.add(RecordHandler.stringTable[30], new ActionMessage(RecordHandler.stringTable[32]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
        catch (NumberFormatException numberFormatException) {
            logger.fatal(RecordHandler.stringTable[37], numberFormatException);
            actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
    }

    public static boolean deleteRecord(ServletRequest servletRequest, String string) {
        ActionMessages actionMessages = new ActionMessages();
        String string2 = (String)servletRequest.getAttribute(RecordHandler.stringTable[48]);
        if (string2 == null || string2.equals("")) {
            string2 = "";
        }
        try {
            int n = Integer.parseInt(string2);
            int n2 = Integer.parseInt(string.trim());
            RangeCalculator recordDao = new RangeCalculator();
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[43]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[0]);
                actionMessages.add(RecordHandler.stringTable[46], new ActionMessage(RecordHandler.stringTable[55]));
                servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
                return false;
            }
            recordDao.setConnection(connection);
            recordDao.setCascade(n);
            recordDao.deleteById(n2);
            return true;
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[62], dbException);
            actionMessages.add(RecordHandler.stringTable[30], new ActionMessage(RecordHandler.stringTable[9]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
        catch (NumberFormatException numberFormatException) {
            logger.fatal(RecordHandler.stringTable[78], numberFormatException);
            actionMessages.add(RecordHandler.stringTable[5], new ActionMessage(RecordHandler.stringTable[58]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return false;
        }
    }

    public static String buildSearchCondition(String string, String string2, String string3, String string4, String string5, String string6, String string7) {
        DbException[] flags = ReportActionHelper.getErrorHolder();
        String string8 = RecordHandler.stringTable[3];
        if (string.equals("") && string2.equals("") && string5.equals("")) {
            return string8;
        }
        string8 = "";
        String string9 = "";
        String string10;
        boolean isEmpty;
        l2: {
            if (!string.equals("")) {
                String[] arrstring = string.split("");
                int n = 0;
                while (n < arrstring.length) {
                    isEmpty = string9.equals("");
                    if (flags == null) {
                        break l2;
                    }
                    if (isEmpty) {
                        string9 = RecordHandler.stringTable[4] + arrstring[n];
                    } else {
                        string9 = string9 + RecordHandler.stringTable[23] + arrstring[n];
                    }
                    ++n;
                }
                string9 = "" + string9 + "";
            }
            isEmpty = string2.equals("");
        }
        l6: {
            if (!isEmpty) {
                String string11 = RoutineFormatter.format(RecordHandler.stringTable[76], string2, string3, string4);
                string10 = "" + string11 + "";
                if (string8.equals("")) {
                    string8 = string10;
                    if (flags != null) {
                        break l6;
                    }
                }
                string8 = string8 + RecordHandler.stringTable[27] + string10;
            }
        }
        l7: {
            if (!string5.equals("")) {
                String string12 = RoutineFormatter.format(RecordHandler.stringTable[67], string5, string6, string7);
                string10 = "" + string12 + "";
                if (string8.equals("")) {
                    string8 = string10;
                    if (flags != null) {
                        break l7;
                    }
                }
                string8 = string8 + RecordHandler.stringTable[18] + string10;
            }
        }
        if (string9.equals("")) {
            return string8;
        }
        if (string8.equals("")) {
            string8 = string9;
            if (flags != null) {
                return string8;
            }
        }
        string8 = string9 + RecordHandler.stringTable[71] + string8 + "";
        return string8;
    }

    public static ArrayList<NamedRecord> searchRecords(ServletRequest servletRequest, String string, String string2, String string3) {
        ActionMessages actionMessages = new ActionMessages();
        try {
            RangeCalculator recordDao = new RangeCalculator();
            Connection connection = (Connection)servletRequest.getAttribute(RecordHandler.stringTable[8]);
            if (connection == null) {
                logger.fatal(RecordHandler.stringTable[2]);
                actionMessages.add(RecordHandler.stringTable[19], new ActionMessage(RecordHandler.stringTable[57]));
                servletRequest.setAttribute(RecordHandler.stringTable[77], actionMessages);
                return null;
            }
            recordDao.setConnection(connection);
            return recordDao.search(string, string2, string3, 0, 0);
        }
        catch (DbException dbException) {
            logger.fatal(RecordHandler.stringTable[14], dbException);
            actionMessages.add(RecordHandler.stringTable[40], new ActionMessage(RecordHandler.stringTable[50]));
            servletRequest.setAttribute(RecordHandler.stringTable[1], actionMessages);
            return null;
        }
    }

    public static boolean addDeviceEntries(ServletRequest servletRequest, int n, String string) {
        new ActionMessages();
        ArrayList<CodeEntry> arrayList = new ArrayList<CodeEntry>();
        arrayList.add(new CodeEntry(0, RecordHandler.stringTable[29], RecordHandler.stringTable[24] + n + RecordHandler.stringTable[64] + string + RecordHandler.stringTable[11]));
        arrayList.add(new CodeEntry(0, RecordHandler.stringTable[49], RecordHandler.stringTable[39] + n + RecordHandler.stringTable[17]));
        DeviceQueryHelper.fillDetailItems(servletRequest, arrayList);
        servletRequest.setAttribute(RecordHandler.stringTable[73], arrayList);
        return true;
    }

    private static char[] toXorChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] ^= 0x4c;
        }
        return arrc;
    }

    // XORs each character with the given key combined with a key cycling over seven values.
    private static String decodeString(int n, char[] arrc) {
        int n2 = 0;
        while (arrc.length > n2) {
            int n3;
            switch (n2 % 7) {
                case 0:
                    n3 = 107;
                    break;
                case 1:
                    n3 = 41;
                    break;
                case 2:
                    n3 = 42;
                    break;
                case 3:
                    n3 = 104;
                    break;
                case 4:
                    n3 = 64;
                    break;
                case 5:
                    n3 = 109;
                    break;
                default:
                    n3 = 76;
                    break;
            }
            arrc[n2] = (char)(arrc[n2] ^ (n ^ n3));
            n2++;
        }
        return new String(arrc).intern();
    }
}
