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
import com.quadetro.digitoll.validation.InputScope;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

public class RecordSearchHandler
{
    private static Logger logger;
    private static final String[] strings;

    // Decodes the string table, chunk by chunk, before the logger is created
    static
    {
        String[] decoded = new String[93];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0010';
        int index = -1;
        outer: while (true)
        {
            int seed = 45;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decryptString(seed, prepareChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        logger = LogManager.getLogger(RecordSearchHandler.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u001e';
                        index = -1;
                        break;
                }
                seed = 106;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static boolean validateRequest(ServletRequest servletRequest)
    {
        DbException[] errorHolder = ReportActionHelper.getErrorHolder();
        ActionMessages errors = new ActionMessages();

        String vour_id = "";
        String vour_code = "";
        String vour_parent_code = "";
        String vobile_telephone = "";

        String parent_id_selector = servletRequest.getParameter(strings[80]);
        parent_id_selector = (parent_id_selector != null) ? parent_id_selector : "";
        if (!parent_id_selector.equals(""))
        {
            String parts_a[] = parent_id_selector.split("", 4);
            if (parts_a.length >= 4)
            {
                vour_id = parts_a[0].trim();
                vour_code = parts_a[1].trim();
                vour_parent_code = parts_a[2].trim();
                vobile_telephone = parts_a[3].trim();
            }
        }

        String vingtonPostCode = servletRequest.getParameter(strings[2]);
        vingtonPostCode = (vingtonPostCode != null) ? vingtonPostCode : "";
        String vingtonAddress = servletRequest.getParameter(strings[83]);
        vingtonAddress = (vingtonAddress != null) ? vingtonAddress : "";
        String operators = servletRequest.getParameter(strings[76]);
        operators = (operators != null) ? operators : "";
        String vingtonParentPostCode = servletRequest.getParameter(strings[27]);
        vingtonParentPostCode = (vingtonParentPostCode != null) ? vingtonParentPostCode : "";
        String vingtonParentAddress = servletRequest.getParameter(strings[35]);
        vingtonParentAddress = (vingtonParentAddress != null) ? vingtonParentAddress : "";
        String utility_conditions = servletRequest.getParameter(strings[52]);
        utility_conditions = (utility_conditions != null) ? utility_conditions : "";
        String utility_keywords = servletRequest.getParameter(strings[62]);
        utility_keywords = (utility_keywords != null) ? utility_keywords : "";
        String combinators = servletRequest.getParameter(strings[44]);
        combinators = (combinators != null) ? combinators : strings[34];
        if (combinators.equals(""))
            combinators = strings[34];
        String vy = servletRequest.getParameter(strings[79]);
        vy = (vy != null) ? vy : strings[19];
        if (vy.equals(""))
            vy = strings[84];
        String conditions = servletRequest.getParameter(strings[59]);
        conditions = (conditions != null) ? conditions : strings[48];
        servletRequest.setAttribute(strings[25], conditions);
        String fields = servletRequest.getParameter(strings[28]);
        fields = (fields != null) ? fields : strings[71];

        if (fields.equals(strings[40])) {
            if (!RangeValidator.checkRange(vour_code, 0, 7).equals("") || !RangeValidator.checkRange(vour_parent_code, 0, 7).equals("") || !RangeValidator.checkRange(vobile_telephone, 0, 7).equals(""))
            {
                errors.add(strings[34], new ActionMessage(strings[56]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }

            if (conditions.equals(strings[36]) || conditions.equals(strings[32]))
            {
                if (operators.equals(""))
                {
                    errors.add(strings[37], new ActionMessage(strings[74]));
                    servletRequest.setAttribute(strings[91], errors);
                    return false;
                }
                if (InputScope.containsSpecialChar(operators)) {
                    errors.add(strings[42], new ActionMessage(strings[45]));
                    servletRequest.setAttribute(strings[91], errors);
                    return false;
                }
            }

            if ((conditions.equals(strings[38]) || conditions.equals(strings[26])) && operators.equals(""))
            {
                errors.add(strings[42], new ActionMessage(strings[3]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }

            if (InputScope.containsSpecialChar(vingtonAddress) || InputScope.containsSpecialChar(operators))
            {
                errors.add(strings[42], new ActionMessage(strings[53]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }

            dispatch:
            {
                if (conditions.equals(strings[38]))
                {
                    if (!insertRecord(servletRequest, vobile_telephone, operators, utility_conditions))
                        return false;
                    if (utility_keywords.equals(""))
                    {
                        utility_keywords = "" + vobile_telephone;
                        if (errorHolder == null)
                            utility_keywords += "" + vobile_telephone;
                    }
                    else
                        utility_keywords += "" + vobile_telephone;
                    vobile_telephone = "";
                    operators = "";
                    utility_conditions = "";
                    if (errorHolder != null)
                        break dispatch;
                }
                if (conditions.equals(strings[26]))
                {
                    if (!updateRecord(servletRequest, vobile_telephone, operators, utility_conditions))
                        return false;
                    break dispatch;
                }
                if (conditions.equals(strings[43]))
                {
                    if (!deleteRecord(servletRequest, vobile_telephone))
                        return false;
                    vobile_telephone = "";
                    operators = "";
                    utility_conditions = "";
                    if (errorHolder != null)
                        break dispatch;
                }
                if (conditions.equals(strings[58]))
                {
                    if (!sendNotification(servletRequest, Integer.parseInt(vobile_telephone), operators))
                        return false;
                    return true;
                }
            }
        }

        ArrayList<TypedRecord> types = searchRecords(servletRequest, buildCondition(utility_keywords, vour_id, vour_code, vour_parent_code, vingtonPostCode, vingtonAddress, operators, vingtonParentPostCode, vingtonParentAddress, utility_conditions), combinators, vy);
        if(types == null)
            return false;
        servletRequest.setAttribute(strings[39], types);
        servletRequest.setAttribute(strings[61], vour_id);
        servletRequest.setAttribute(strings[0], vour_code);
        servletRequest.setAttribute(strings[17], vour_parent_code);
        servletRequest.setAttribute(strings[67], vobile_telephone);
        servletRequest.setAttribute(strings[13], vingtonPostCode);
        servletRequest.setAttribute(strings[77], vingtonAddress);
        servletRequest.setAttribute(strings[46], operators);
        servletRequest.setAttribute(strings[72], vingtonParentPostCode);
        servletRequest.setAttribute(strings[9], vingtonParentAddress);
        servletRequest.setAttribute(strings[20], utility_conditions);
        servletRequest.setAttribute(strings[21], utility_keywords);
        servletRequest.setAttribute(strings[33], combinators);
        servletRequest.setAttribute(strings[69], vy);
        servletRequest.setAttribute(strings[78], fields);
        return true;
    }

    public static boolean insertRecord(ServletRequest servletRequest, String vour_code, String vour_parent_code, String vingtonParentPostCode)
    {
        ActionMessages errors = new ActionMessages();

        String temp_vington_id = (String) servletRequest.getAttribute(strings[51]);
        temp_vington_id = (temp_vington_id == null || temp_vington_id.equals("")) ? "" : temp_vington_id;
        RecordRepository recordRepository;
        try
        {
            int vington_id = Integer.parseInt(temp_vington_id);
            byte vour_type = Byte.parseByte(vour_code);
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);
            if(connection == null)
            {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setCascadeFlag(vington_id);
            recordRepository.addRecord(vour_type, vour_parent_code, vingtonParentPostCode);
            return true;
        }
        catch(DbException e)
        {
            logger.fatal(strings[14], e);
            errors.add(strings[73], new ActionMessage(strings[55]));
            servletRequest.setAttribute(strings[91], errors);
        }
        catch(NumberFormatException e)
        {
            logger.fatal(strings[66], e);
            errors.add(strings[29], new ActionMessage(strings[41]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return false;
    }

    public static boolean updateRecord(ServletRequest servletRequest, String vour_code, String vour_parent_code, String vingtonParentPostCode)
    {
        ActionMessages errors = new ActionMessages();
        String temp_vington_id = (String) servletRequest.getAttribute(strings[85]);
        temp_vington_id = (temp_vington_id == null || temp_vington_id.equals("")) ? "" : temp_vington_id;
        RecordRepository recordRepository;

        try
        {
            int vington_id = Integer.parseInt(temp_vington_id);
            byte vour_type = Byte.parseByte(vour_code);
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);

            if(connection == null)
            {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setCascadeFlag(vington_id);
            recordRepository.updateRecord(vour_type, vour_parent_code, vingtonParentPostCode);
            return true;
        }
        catch(DbException e)
        {
            logger.fatal(strings[47], e);
            errors.add(strings[73], new ActionMessage(strings[1]));
            servletRequest.setAttribute(strings[91], errors);
        }
        catch(NumberFormatException e)
        {
            logger.fatal(strings[88], e);
            errors.add(strings[34], new ActionMessage(strings[41]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return false;
    }

    public static boolean deleteRecord(ServletRequest servletRequest, String vour_code) {
        ActionMessages errors = new ActionMessages();
        String temp_vington_id = (String) servletRequest.getAttribute(strings[85]);

        temp_vington_id = (temp_vington_id == null || temp_vington_id.equals("")) ? "" : temp_vington_id;

        RecordRepository recordRepository;
        try
        {
            int vington_id = Integer.parseInt(temp_vington_id);
            byte vour_type = Byte.parseByte(vour_code.trim());
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);
            if(connection == null)
            {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setCascadeFlag(vington_id);
            recordRepository.deleteById(vour_type);
            return true;
        }
        catch(DbException e)
        {
            logger.fatal(strings[24], e);
            errors.add(strings[73], new ActionMessage(strings[1]));
            servletRequest.setAttribute(strings[91], errors);
        }
        catch(NumberFormatException e)
        {
            logger.fatal(strings[11], e);
            errors.add(strings[7], new ActionMessage(strings[82]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return false;
    }

    public static String buildCondition(String vy, String vour_id, String vour_code, String vour_parent_code, String vingtonPostCode, String vingtonAddress, String operators, String vingtonParentPostCode, String vingtonParentAddress, String utility_keywords)
    {
        String condition = strings[92];
        DbException[] errorHolder = ReportActionHelper.getErrorHolder();
        if (vy.equals("") && vour_id.equals("") && vingtonPostCode.equals("") && vingtonParentPostCode.equals(""))
            return condition;

        condition = "";
        String subQuery = "", thisCondition;
        boolean isEmpty;

        scan:
        {
            if(!vy.equals(""))
            {
                String temp[] = vy.split("");
                for(int i = 0; i < temp.length; i++) {
                    isEmpty = subQuery.equals("");
                    if(errorHolder == null) break scan;
                    subQuery = isEmpty ? strings[64] + temp[i] : subQuery + strings[16] + temp[i];
                }
                subQuery = "" + subQuery + "";
            }
            isEmpty = vour_id.equals("");
        }
        if(!isEmpty)
        {
            thisCondition = RoutineFormatter.buildCondition(strings[10], vour_id, vour_code, vour_parent_code);
            thisCondition = "" + thisCondition + "";
            if (!condition.equals(""))
                condition = condition + strings[31] + thisCondition;
            else if (errorHolder != null)
                condition = thisCondition;
            else
                condition = thisCondition + strings[31] + thisCondition;
        }
        if(!vingtonPostCode.equals(""))
        {
            thisCondition = RoutineFormatter.buildCondition(strings[87], vingtonPostCode, vingtonAddress, operators);
            thisCondition = "" + thisCondition + "";
            if (!condition.equals(""))
                condition = condition + strings[4] + thisCondition;
            else if (errorHolder != null)
                condition = thisCondition;
            else
                condition = thisCondition + strings[4] + thisCondition;
        }
        if(!vingtonParentPostCode.equals(""))
        {
            thisCondition = RoutineFormatter.buildCondition(strings[5], vingtonParentPostCode, vingtonParentAddress, utility_keywords);
            thisCondition = "" + thisCondition + "";
            if (!condition.equals(""))
                condition = condition + strings[4] + thisCondition;
            else if (errorHolder != null)
                condition = thisCondition;
            else
                condition = thisCondition + strings[4] + thisCondition;
        }
        if (subQuery.equals(""))
            return condition;
        if (condition.equals(""))
        {
            condition = subQuery;
            if (errorHolder != null)
                return condition;
        }
        condition = subQuery + strings[18] + condition + "";
        return condition;
    }

    public static ArrayList<TypedRecord> searchRecords(ServletRequest servletRequest, String vingtonId, String vington_id, String vour_code)
    {
        ActionMessages errors = new ActionMessages();
        RecordRepository recordRepository;
        try
        {
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[15]);
            if(connection == null) {
                logger.fatal(strings[12]);
                errors.add(strings[86], new ActionMessage(strings[63]));
                servletRequest.setAttribute(strings[60], errors);
                return null;
            }
            recordRepository.setConnection(connection);
            return recordRepository.search(vingtonId, vington_id, vour_code);
        }
        catch(DbException e)
        {
            logger.fatal(strings[81], e);
            errors.add(strings[65], new ActionMessage(strings[90]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return null;
    }

    public static TypedRecord findRecord(ServletRequest servletRequest, byte voId)
    {
        ActionMessages errors = new ActionMessages();
        RecordRepository recordRepository;
        try
        {
            recordRepository = new RecordRepository();
            Connection connection = (Connection) servletRequest.getAttribute(strings[8]);
            if(connection == null) {
                logger.fatal(strings[68]);
                errors.add(strings[49], new ActionMessage(strings[22]));
                servletRequest.setAttribute(strings[91], errors);
                return null;
            }
            recordRepository.setConnection(connection);
            return recordRepository.findById(voId);
        }
        catch(DbException e)
        {
            logger.fatal(strings[23], e);
            errors.add(strings[73], new ActionMessage(strings[1]));
            servletRequest.setAttribute(strings[91], errors);
        }
        return null;
    }

    public static boolean sendNotification(ServletRequest servletRequest, int vour_id, String vour_code)
    {
        ActionMessages errors = new ActionMessages();
        ArrayList<CodeEntry> details = new ArrayList<CodeEntry>();
        details.add(new CodeEntry(0, strings[57], strings[50] + vour_id + strings[54] + vour_code + strings[89]));
        details.add(new CodeEntry(0, strings[30], strings[70] + vour_id + strings[75]));
        DeviceQueryHelper.fillDetailItems(servletRequest, details);
        servletRequest.setAttribute(strings[6], details);
        return true;
    }

    private static Exception passThrough(Exception e){
        return e;
    }

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decryptString(int seed, char[] chars){
        int h = chars.length;
        for(int i = 0; i < h; i++) {
            chars[i] = (char)(seed ^ (int)chars[i] ^ ((i % 7 == 2) ? 94 :
                    (i % 7 == 5) ? 78: (i % 7 == 4) ? 6: (i % 7 == 6) ? 3:
                            (i % 7 == 3) ? 76: (i % 7 == 1) ? 123: 121));
        }
        return new String(chars).intern();
    }


}
