package com.quadetro.database;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.util.ParamChecker;

public class ClauseBuilder
{
    private static Logger log;
    private static final String[] strings;

    public static boolean insertRecord(final ServletRequest servletRequest, final String key, final String name, final String numberText, final String label, final String firstValueText, final String secondValueText, final String thirdValueText, final String fourthValueText, final String detail, final String shortText, final String intText, final String floatText, final String lastIntText) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String batchText = (String)servletRequest.getAttribute(ClauseBuilder.strings[103]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (batchText == null || batchText.equals("")) {
                    batchText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                final int batchSize = Integer.parseInt(batchText);
                final int number = Integer.parseInt(numberText);
                final long firstValue = Long.parseLong(firstValueText);
                final long secondValue = Long.parseLong(secondValueText);
                final long thirdValue = Long.parseLong(thirdValueText);
                final long fourthValue = Long.parseLong(fourthValueText);
                final short shortValue = Short.parseShort(shortText);
                final int intValue = Integer.parseInt(intText);
                final float floatValue = Float.parseFloat(floatText);
                final int lastIntValue = Integer.parseInt(lastIntText);
                final RecordDao recordDao = new RecordDao();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[221]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[164]);
                    actionMessages.add(ClauseBuilder.strings[205], new ActionMessage(ClauseBuilder.strings[21]));
                    servletRequest.setAttribute(ClauseBuilder.strings[214], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setBatchSize(batchSize);
                recordDao.insertRecord2(key, name, number, label, firstValue, secondValue, thirdValue, fourthValue, detail, shortValue, intValue, floatValue, lastIntValue);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[264], ex2);
                actionMessages.add(ClauseBuilder.strings[163], new ActionMessage(ClauseBuilder.strings[304]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public static boolean updateRecord(final ServletRequest servletRequest, final String key, final String name, final String numberText, final String label, final String firstValueText, final String secondValueText, final String thirdValueText, final String fourthValueText, final String detail, final String shortText, final String intText, final String floatText, final String lastIntText) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String batchText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (batchText == null || batchText.equals("")) {
                    batchText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                ParamChecker.checkArg(key);
                final int batchSize = Integer.parseInt(batchText);
                final int number = Integer.parseInt(numberText);
                final long firstValue = Long.parseLong(firstValueText);
                final long secondValue = Long.parseLong(secondValueText);
                final long thirdValue = Long.parseLong(thirdValueText);
                final long fourthValue = Long.parseLong(fourthValueText);
                final short shortValue = Short.parseShort(shortText);
                final int intValue = Integer.parseInt(intText);
                final float floatValue = Float.parseFloat(floatText);
                final int lastIntValue = Integer.parseInt(lastIntText);
                final RecordDao recordDao = new RecordDao();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setBatchSize(batchSize);
                recordDao.replaceRecord(key, name, number, label, firstValue, secondValue, thirdValue, fourthValue, detail, shortValue, intValue, floatValue, lastIntValue);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[94], ex2);
                actionMessages.add(ClauseBuilder.strings[30], new ActionMessage(ClauseBuilder.strings[296]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public static int lookupId(final ServletRequest servletRequest, final String first, final String second) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String batchText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (batchText == null || batchText.equals("")) {
                    batchText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                final int batchSize = Integer.parseInt(batchText);
                final RecordDao recordDao = new RecordDao();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return -1;
                }
                recordDao.setConnection(connection);
                recordDao.setBatchSize(batchSize);
                return recordDao.updateField(first, second);
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[155], ex2);
                actionMessages.add(ClauseBuilder.strings[215], new ActionMessage(ClauseBuilder.strings[139]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return -1;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public static int lookupIdByCode(final ServletRequest servletRequest, final String first, final String second) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String batchText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (batchText == null || batchText.equals("")) {
                    batchText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                final int batchSize = Integer.parseInt(batchText);
                final RecordDao recordDao = new RecordDao();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return -1;
                }
                recordDao.setConnection(connection);
                recordDao.setBatchSize(batchSize);
                return recordDao.clearField(first, second);
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[193], ex2);
                actionMessages.add(ClauseBuilder.strings[63], new ActionMessage(ClauseBuilder.strings[107]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return -1;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public static boolean deleteRecord(final ServletRequest servletRequest, final String value) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String batchText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (batchText == null || batchText.equals("")) {
                    batchText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                final int batchSize = Integer.parseInt(batchText);
                final RecordDao recordDao = new RecordDao();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setBatchSize(batchSize);
                recordDao.purgeRecords(value);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[132], ex2);
                actionMessages.add(ClauseBuilder.strings[215], new ActionMessage(ClauseBuilder.strings[139]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public static boolean deleteRecordByHash(final ServletRequest servletRequest, final String value) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String batchText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (batchText == null || batchText.equals("")) {
                    batchText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            final String normalizeCidr = ParamChecker.normalizeCidr(value, true);
            try {
                final int batchSize = Integer.parseInt(batchText);
                final RecordDao recordDao = new RecordDao();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setBatchSize(batchSize);
                recordDao.deleteRecords(normalizeCidr);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[243], ex2);
                actionMessages.add(ClauseBuilder.strings[30], new ActionMessage(ClauseBuilder.strings[296]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public static boolean deleteAllRecords(final ServletRequest servletRequest, final ArrayList<Session2> list) {
        try {
            final DbException[] errors = InterfaceConfig.getErrors();
            final ActionMessages actionMessages = new ActionMessages();
            String s = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                if (s == null || s.equals("")) {
                    s = "";
                }
            }
            catch (NumberFormatException ex) {
                throw wrapException(ex);
            }
            for (int i = 0; i < list.size(); ++i) {
                final boolean deleted;
                try {
                    deleted = deleteRecord(servletRequest, list.get(i).remark);
                }
                catch (NumberFormatException ex2) {
                    throw wrapException(ex2);
                }
                if (errors == null) {
                    return deleted;
                }
                if (!deleted) {
                    return false;
                }
            }
            return true;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public static boolean removeAllRecords(final ServletRequest servletRequest, final ArrayList<Session2> list) {
        try {
            final DbException[] errors = InterfaceConfig.getErrors();
            final ActionMessages actionMessages = new ActionMessages();
            String s = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                if (s == null || s.equals("")) {
                    s = "";
                }
            }
            catch (NumberFormatException ex) {
                throw wrapException(ex);
            }
            for (int i = 0; i < list.size(); ++i) {
                final boolean deleted;
                try {
                    deleted = deleteRecordByHash(servletRequest, list.get(i).remark);
                }
                catch (NumberFormatException ex2) {
                    throw wrapException(ex2);
                }
                if (errors == null) {
                    return deleted;
                }
                if (!deleted) {
                    return false;
                }
            }
            return true;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    private static Exception wrapException(final Exception ex) {
        return ex;
    }
    
    private static char[] convertToCharIt(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '7';
        }
        return charArray;
    }
    
    // XORs each char with the key and a mask that repeats every seven positions.
    private static String decodeChars(final int key, final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 55;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
    
    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
