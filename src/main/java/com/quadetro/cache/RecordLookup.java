package com.quadetro.cache;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;

/**
 * This class retrieves a Record from the database
 */
public class RecordLookup
{
    private static Logger logger;

    private static final String[] keys;

    //Decode the obfuscated string table: first block with key 4, second block with key 111
    static
    {
        final String[] strings = new String[19];
        int count = 0;

        String encoded = "";

        int encodedLength = "".length();
        char chunk = 4;

        int offset = -1;

        int mode = 4;
        String piece;
        String decoded;

        for(;;)
        {
            offset++;
            piece = encoded.substring(offset, offset + chunk);
            decoded = unscramble(mode, toXorChars(piece));

            switch (mode)
            {
                case 4:
                    strings[count++] = decoded;
                    offset += chunk;
                    if (offset < encodedLength)
                    {
                        chunk = encoded.charAt(offset);
                        continue;
                    }
                    else
                    {
                        encoded = "";

                        encodedLength = "".length();
                        chunk = 47;

                        offset = -1;
                        mode = 111;
                        continue;
                    }
                default:
                    strings[count++] = decoded;
                    offset += chunk;

                    if (offset < encodedLength)
                    {
                        chunk = encoded.charAt(offset);
                        continue;
                    }
            }
            break;
        }

        keys = strings;
        logger = LogManager.getLogger(RecordLookup.class.getName());
    }

    /**
     * Perform a DB lookup to get the object for the passed-in recordId.  If unsuccessful an error message will be logged.
     *
     * @param request    The ServletRequest that contains the connection to the database
     * @param recordId   The unique id of the record being retrieved
     * @return Record    The Record instance for the passed-in recordId.
     */
    public static Slot findRecord(ServletRequest request, int recordId)
    {
        final ActionMessages error = new ActionMessages();
        RecordDao recordDao = null;
        Slot record = null;

        try
        {
            recordDao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(keys[3]);

            if (connection == null)
            {
                // Log the exception
                logger.fatal(keys[16]);

                error.add(keys[6], new ActionMessage(keys[11]));
                request.setAttribute(keys[4], error);
            }
            else
            {
                recordDao.setConnection(connection);

                //Get the record from the db
                record = recordDao.findById(recordId);
            }
        }
        catch (DbException dbe)
        {
            // Log the exception
            logger.fatal(keys[8], dbe);

            error.add(keys[12], new ActionMessage(keys[10]));
            request.setAttribute(keys[13], error);
        }

        return record;
    }

    /**
     * Perform a DB lookup to get the object for the passed-in name.  If unsuccessful an error message will be logged.
     *
     * @param request    The ServletRequest that contains the connection to the database
     * @param name       The name of the record being retrieved
     * @return Record    The Record instance for the passed-in name.
     */
    public static Record2 findRecordByKey(ServletRequest request, String name)
    {
        final ActionMessages error = new ActionMessages();
        RecordDao recordDao = null;
        Record2 record = null;

        try
        {
            recordDao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(keys[0]);

            if (connection == null)
            {
                // Log the exception
                logger.fatal(keys[9]);

                error.add(keys[1], new ActionMessage(keys[14]));
                request.setAttribute(keys[13], error);
            }
            else
            {
                recordDao.setConnection(connection);

                //Get the record from the db
                record = recordDao.findByName(name);
            }
        }
        catch (DbException dbe)
        {
            // Log the exception
            logger.fatal(keys[2], dbe);

            error.add(keys[18], new ActionMessage(keys[15]));
            request.setAttribute(keys[13], error);
        }

        return record;
    }

    /**
     * Perform a DB search for the records matching the passed-in values.  If unsuccessful an error message will be logged.
     *
     * @param request        The ServletRequest that contains the connection to the database
     * @param orderByColumn  The column used to order the results
     * @param id             The id used in the search
     * @param userName       The user name used in the search
     * @return               The list of matching records, or null on failure.
     */
    public static ArrayList<Record2> findRecords(ServletRequest request, String orderByColumn,
            String id, String userName)
    {
        final ActionMessages error = new ActionMessages();
        RecordDao recordDao = null;

        try
        {
            recordDao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(keys[0]);

            if (connection == null)
            {
                // Log the exception
                logger.fatal(keys[9]);

                error.add(keys[1], new ActionMessage(keys[14]));
                request.setAttribute(keys[13], error);
                return null;
            }
            else
            {
                recordDao.setConnection(connection);

                //Get the records from the db
                return recordDao.search(orderByColumn, id, userName);
            }
        }
        catch (DbException dbe)
        {
            // Log the exception
            logger.fatal(keys[17], dbe);

            error.add(keys[7], new ActionMessage(keys[5]));
            request.setAttribute(keys[13], error);

            return null;
        }
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 22;
        }
        return chars;
    }

    private static String unscramble(int key, char[] chars)
    {
        int len = chars.length;
        char[] chars2 = chars;

        for (int i = 0; i < len; i++)
        {
            int mask;

            char c = chars2[i];

            switch (i % 7)
            {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 22;
                    break;
            }

            chars2[i] = (char) (c ^ (key ^ mask));
        }
        return new String(chars2).intern();
    }
}
