package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SearchAction {
    private static Logger logger;

    public static boolean prepareSearch(javax.servlet.ServletRequest request) {
        ActionMessages localActionMessages = new ActionMessages();

        String str1 = "";
        String str2 = "";
        String str3 = "";
        String str4 = "";

        String str5 = "";

        String str6 = request.getParameter(strings[21]);
        if ((str6 != null) && (!str6.equals(""))) {
            String[] arrayOfString = str6.split("", 4);

            if (arrayOfString.length >= 4) {
                str1 = arrayOfString[0].trim();
                str2 = arrayOfString[1].trim();
                str3 = arrayOfString[2].trim();
                str4 = arrayOfString[3].trim();
            }
        }

        String str7 = request.getParameter(strings[96]);
        if (str7 == null) {
            str7 = "";
        }

        String str8 = request.getParameter(strings[75]);
        if (str8 == null) {
            str8 = "";
        }

        String str9 = request.getParameter(strings[79]);
        if (str9 == null) {
            str9 = "";
        }

        String str10 = request.getParameter(strings[26]);
        if (str10 == null) {
            str10 = "";
        }

        String str11 = request.getParameter(strings[68]);
        if ((str11 == null) || (str11.equals(""))) {
            str11 = strings[47];
        }

        String str12 = request.getParameter(strings[0]);
        if ((str12 == null) || (str12.equals(""))) {
            str12 = strings[53];
        }

        String str13 = request.getParameter(strings[64]);
        if (str13 == null) {
            str13 = "";
        }

        String str14 = request.getParameter(strings[87]);
        if (str14 == null) {
            str14 = strings[54];
        }

        String str15 = request.getParameter(strings[76]);
        if (str15 == null) {
            str15 = strings[90];
        }
        request.setAttribute(strings[85], str15);

        String str16 = request.getParameter(strings[41]);
        if (str16 == null) {
            str16 = strings[5];
        }
        if (str16.equals(strings[99])) {
            if (!RangeValidator.validateLong(str13, 0L, 2147483647L).equals("")) {
                localActionMessages.add(strings[15], new ActionMessage(strings[86]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            if (!RangeValidator.validateLong(str14, 0L, 9999L).equals("")) {
                localActionMessages.add(strings[78], new ActionMessage(strings[42]));
                request.setAttribute(strings[72], localActionMessages);

                return false;
            }

            if ((!RangeValidator.validateInt(str2, 0, 2147483647)
                    .equals(""))
                    || (!RangeValidator.validateInt(str3, 0, 2147483647)
                    .equals(""))
                    || (!RangeValidator.validateInt(str4, 0, 2147483647)
                    .equals(""))) {
                localActionMessages.add(strings[28], new ActionMessage(strings[65]));
                request.setAttribute(strings[72], localActionMessages);

                return false;
            }

            if ((str15.equals(strings[17])) || (str15.equals(strings[63]))) {
                if (str9.equals("")) {
                    localActionMessages.add(strings[83], new ActionMessage(strings[49]));

                    request.setAttribute(strings[72], localActionMessages);
                    return false;
                }

                if (InputValidator.containsSpecialChar(str9)) {
                    localActionMessages.add(strings[34], new ActionMessage(strings[29]));
                    request.setAttribute(strings[72], localActionMessages);

                    return false;
                }
            }

            if (str15.equals(strings[22]))
            {
                if (!saveEntry(request, str4, str9)) {
                    return false;
                }

                int k = Integer.parseInt(str4);
                if (k == 0)
                {
                    CodedItem localCodedItem = findByKey(request, str9);

                    if (localCodedItem == null) {
                        return false;
                    }

                    k = localCodedItem.getCode();
                }

                if (str10.equals("")) {
                    str10 = "" + k;
                } else {
                    str10 = str10 + "" + k;
                }

                str4 = "";
                str9 = "";
            }
            else if (str15.equals(strings[2])) {
                if (!updateEntry(request, str4, str9)) {
                    return false;
                }
            }
            else if (str15.equals(strings[55]))
            {
                if (!deleteEntry(request, str4)) {
                    return false;
                }
                str4 = "";
                str9 = "";
            }
            else if (str15.equals(strings[38])) {
                if (!sendNotice(request, Integer.parseInt(str4), str9)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        str5 = buildFilter(request, str10, str1, str2, str3, str7, str8, str9);
        ArrayList<CodedItem> localArrayList = listRange(request, str5, str11, str12, str13, str14);

        if (localArrayList == null) {
            return false;
        }

        request.setAttribute(strings[24], localArrayList);

        long l = countMatches(request, str5);
        request.setAttribute(strings[80], l + "");

        request.setAttribute(strings[81], str1);
        request.setAttribute(strings[89], str2);
        request.setAttribute(strings[66], str3);
        request.setAttribute(strings[6], str4);
        request.setAttribute(strings[23], str7);
        request.setAttribute(strings[93], str8);
        request.setAttribute(strings[4], str9);
        request.setAttribute(strings[15], str13);
        request.setAttribute(strings[10], str14);
        request.setAttribute(strings[25], str10);
        request.setAttribute(strings[44], str11);
        request.setAttribute(strings[100], str12);
        request.setAttribute(strings[85], str15);
        request.setAttribute(strings[70], str16);

        return true;
    }

    public static CodedItem findById(javax.servlet.ServletRequest request, int id) {
        ActionMessages localActionMessages = new ActionMessages();
        PageStore localPageStore = null;
        try {
            localPageStore = new PageStore();

            Connection localConnection1 = (Connection) request.getAttribute(strings[62]);
            if (localConnection1 == null) {
                logger.fatal(strings[31]);

                localActionMessages.add(strings[71], new ActionMessage(
                        strings[20]));

                request.setAttribute(strings[95], localActionMessages);
                return null;
            }

            localPageStore.setConnection(localConnection1);
            return localPageStore.findById(id);
        } catch (DbException localDbException) {
            logger.fatal(strings[98], localDbException);

            localActionMessages.add(strings[88], new ActionMessage(strings[57]));

            request.setAttribute(strings[72], localActionMessages);
        }
        return null;
    }

    public static CodedItem findByKey(javax.servlet.ServletRequest request, String itemName)
    {
        ActionMessages localActionMessages = new ActionMessages();
        PageStore localPageStore = null;
        try {
            localPageStore = new PageStore();

            Connection localConnection1 = (Connection) request.getAttribute(strings[27]);
            if (localConnection1 == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(
                        strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return null;
            }

            localPageStore.setConnection(localConnection1);
            return localPageStore.findByName(itemName);
        } catch (DbException localDbException) {
            logger.fatal(strings[84], localDbException);

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));

            request.setAttribute(strings[72], localActionMessages);
        }
        return null;
    }

    public static boolean saveEntry(javax.servlet.ServletRequest request, String size, String name)
    {
        ActionMessages localActionMessages = new ActionMessages();

        String str2 = (String)request.getAttribute(strings[16]);
        if ((str2 == null) || (str2.equals(""))) {
            str2 = "";
        }

        try {
            int i = Integer.parseInt(str2);
            int j = Integer.parseInt(size);

            PageStore localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);
                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localPageStore.setConnection(localConnection);
            localPageStore.setExpectedUpdateCount(i);

            localPageStore.addPage(j, name);
        } catch (DbException localDbException) {

            logger.fatal(strings[50], localDbException);

            if ((localDbException.getMessage().indexOf(strings[14]) >= 0) ||
                    (localDbException.getMessage().indexOf(strings[18]) >= 0))
            {
                localActionMessages.add(strings[82], new ActionMessage(strings[59]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));
            request.setAttribute(strings[72], localActionMessages);

            return false;
        } catch (NumberFormatException localNumberFormatException) {
            logger.fatal(strings[92], localNumberFormatException);
            localActionMessages.add(strings[9], new ActionMessage(
                    strings[30]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        }

        return true;
    }

    public static boolean updateEntry(javax.servlet.ServletRequest request, String size, String name)
    {
        ActionMessages localActionMessages = new ActionMessages();

        String str2 = (String)request.getAttribute(strings[32]);
        if ((str2 == null) || (str2.equals(""))) {
            str2 = "";
        }

        try {
            int i = Integer.parseInt(str2);
            int j = Integer.parseInt(size);

            PageStore localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(
                        strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localPageStore.setConnection(localConnection);
            localPageStore.setExpectedUpdateCount(i);

            localPageStore.renamePage(j, name);
        } catch (DbException localDbException) {

            logger.fatal(strings[13], localDbException);

            if ((localDbException.getMessage().indexOf(strings[48]) >= 0) ||
                    (localDbException.getMessage().indexOf(strings[77]) >= 0))
            {
                localActionMessages.add(strings[82], new ActionMessage(strings[3]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localActionMessages.add(strings[82], new ActionMessage(
                    strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        } catch (NumberFormatException localNumberFormatException) {
            logger.fatal(strings[94], localNumberFormatException);
            localActionMessages.add(strings[9], new ActionMessage(
                    strings[30]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        }

        return true;
    }

    public static boolean deleteEntry(javax.servlet.ServletRequest request, String size)
    {
        ActionMessages localActionMessages = new ActionMessages();

        String str2 = (String)request.getAttribute(strings[16]);
        if ((str2 == null) || (str2.equals(""))) {
            str2 = "";
        }

        try {
            int i = Integer.parseInt(str2);
            int j = Integer.parseInt(size);

            PageStore localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localPageStore.setConnection(localConnection);
            localPageStore.setExpectedUpdateCount(i);

            localPageStore.deletePage(j);
        } catch (DbException localDbException) {

            logger.fatal(strings[12], localDbException);

            if (localDbException.getMessage().indexOf(strings[39]) >= 0) {
                localActionMessages.add(strings[82], new ActionMessage(
                        strings[101]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localActionMessages.add(strings[82], new ActionMessage(
                    strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        } catch (NumberFormatException localNumberFormatException) {
            logger.fatal(strings[73], localNumberFormatException);
            localActionMessages.add(strings[9], new ActionMessage(
                    strings[30]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        }

        return true;
    }

    public static String buildFilter(javax.servlet.ServletRequest request, String groupId, String routineName, String before, String after, String deviceName, String deviceSerial, String address)
    {
        String str1 = strings[91];

        if ((!groupId.equals("")) || (!routineName.equals("")) || (!deviceName.equals(""))) {
            str1 = "";
            String str2 = "";
            String str3 = "";
            String str4 = "";

            if (!groupId.equals(""))
            {
                String[] arrayOfString = groupId.split("");
                for (int i = 0; i < arrayOfString.length; i++)
                {
                    int groupValue;
                    try {
                        groupValue = Integer.parseInt(arrayOfString[i].trim());
                    } catch (NumberFormatException localNumberFormatException) {
                        continue;
                    }
                    if (str2.equals(""))
                        str2 = strings[1] + groupValue;
                    else {
                        str2 = str2 + strings[11] + groupValue;
                    }
                }
                if (!str2.equals("")) {
                    str2 = "" + str2 + "";
                }
            }

            if (!routineName.equals("")) {
                str3 = RoutineFormatter.buildCondition(strings[8], routineName, before, after);

                str3 = "" + str3 + "";
            }
            if (!str3.equals("")) {
                str1 = str3;
            }

            if (!deviceName.equals("")) {
                str4 = RoutineFormatter.buildCondition(strings[37], deviceName, deviceSerial, address);

                str4 = "" + str4 + "";
            }
            if (!str4.equals(""))
            {
                if (str1.equals("")) {
                    str1 = str4;
                } else {
                    str1 = str1 + strings[67] + str4;
                }

            }

            if (!str2.equals(""))
            {
                if (str1.equals("")) {
                    str1 = str2;
                } else {
                    str1 = str2 + strings[58] + str1 + "";
                }
            }
        }

        return str1;
    }

    public static ArrayList listDefault(javax.servlet.ServletRequest request)
    {
        return listRange(request, strings[74], strings[33], strings[69], "", "");
    }

    public static ArrayList<CodedItem> listRange(javax.servlet.ServletRequest request, String groupId, String before, String after, String beforeDate, String afterDate)
    {
        ArrayList<CodedItem> localArrayList1 = null;
        PageStore localPageStore = null;
        ActionMessages localActionMessages = new ActionMessages();

        try {
            localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return null;
            }

            localPageStore.setConnection(localConnection);
            localArrayList1 = localPageStore.queryPages(groupId, before, after, Long.parseLong(beforeDate), Long.parseLong(afterDate));
        } catch (DbException localDbException) {
            logger.fatal(strings[35], localDbException);

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            localArrayList1 = null;
        }
        return localArrayList1;
    }

    public static long countMatches(javax.servlet.ServletRequest request, String sql)
    {
        long l1 = 0L;
        PageStore localPageStore = null;
        ActionMessages localActionMessages = new ActionMessages();
        try {
            localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return 0L;
            }

            localPageStore.setConnection(localConnection);

            l1 = localPageStore.getSizeByName(sql);
        } catch (DbException localDbException) {

            logger.fatal(strings[45], localDbException);

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            l1 = 0L;
        }

        return l1;
    }

    public static boolean sendNotice(javax.servlet.ServletRequest request, int routineId, String replyTo)
    {
        ActionMessages localActionMessages = new ActionMessages();

        ArrayList localArrayList = new ArrayList();

        localArrayList.add(
                new CodeEntry(0, strings[60], strings[40] + routineId + strings[97] + replyTo + strings[56])
        );

        localArrayList.add(
                new CodeEntry(0, strings[36], strings[52] + routineId + strings[43])
        );

        DeviceQueryHelper.fillDetailItems(request, localArrayList);

        request.setAttribute(strings[61], localArrayList);

        return true;
    }

    private static final String[] strings;

    static
    {
        // Decodes the packed string table: entries of the first block use key 88, those of the second key 108.
        String[] decoded = new String[102];
        int count = 0;
        String data = "";
        int length = "".length();
        char size = '\t';
        int pos = -1;
        int key = 88;
        boolean secondBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(key, unmask(data.substring(pos, pos + size)));
            if ((pos += size) < length) {
                size = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = "".length();
            size = '\t';
            pos = -1;
            key = 108;
            secondBlock = true;
        }
        strings = decoded;
        logger = LogManager.getLogger(SearchAction.class.getName());
    }

    private static Exception passThrough(Exception paramException)
    {
        return paramException;
    }

    private static char[] unmask(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
