/*
 * Reads and writes flow and device rows through a JDBC connection that the caller must hand over
 * with setConnection before any data method runs. Each data method builds SQL text from entries of
 * the static strings table and its own arguments, binds any "?" placeholders in the order they
 * were appended, and turns the rows into FlowRecord2 or CodeName lists, a count or a summary
 * string. Each public data method first clears the shared error field, records the first
 * SQLException along with a message from the table, closes what it opened, and then calls
 * checkError, which turns a recorded failure into a DbException. The error fields are per-instance
 * and unsynchronized, so one instance should serve one thread at a time.
 */
package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetflowDeviceDao

{

    /**
     * Stores the connection that every data method uses; the class never opens one itself, so a
     * data method called before this would dereference a null connection.
     */
    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * Builds one filtered, ordered and optionally paged select and maps each row to a FlowRecord2.
     * A value of s other than strings[45] adds two placeholders and a value of s1 other than
     * strings[42] adds one; i and j are added as literal numbers only when positive, i1 is always
     * added as a literal, and empty s2, s3 or s4 each choose other fragments both in the column
     * part and in the clause after strings[4].
     */
    public ArrayList queryRecords(String s, int i, int j, String s1, String s2, String s3, String s4, 
            String orderColumns, String direction, int offset, int count, int i1)
        throws DbException
    {
        PreparedStatement preparedstatement;
        preparedstatement = null;
        ResultSet resultset = null;
        error = null;
        ArrayList arraylist = new ArrayList();
        int fallbackCode = NetflowEvent.getFallbackCode();
        String sql = "";
        try
        {
            String limitClause = "";
            // Paging applies only for a positive count; for example offset 40 and count 20 give
            // strings[100] + "40" + strings[40] + "20", while a count of zero or less reads every
            // matching row.
            if(count > 0)
                limitClause = (new StringBuilder(String.valueOf(strings[100]))).append(offset).append(strings[40]).append(count).toString();
            String s9 = strings[75];
            String s10;
            if(s2.equals(""))
                s10 = strings[66];
            else
                s10 = strings[95];
            String s11;
            if(s3.equals(""))
                s11 = strings[99];
            else
                s11 = strings[9];
            String s12;
            if(s4.equals(""))
                s12 = strings[93];
            else
                s12 = strings[82];
            // Only the two fixed words can reach the SQL text; "DESC" becomes "desc", and any
            // other value, including null, becomes "asc".
            direction = "desc".equalsIgnoreCase(direction) ? "desc" : "asc";
            // The placeholders for s are appended before the one for s1, which is the order in
            // which they are bound below; the numeric filters are literals and so do not shift any
            // parameter index.
            sql = (new StringBuilder(String.valueOf(strings[46]))).append(s10).append(s11).append(strings[89]).append(i1).append(strings[1]).append(s12).append(strings[38]).append(!s.equals(strings[45]) ? (new StringBuilder(String.valueOf(strings[25]))).append("?").append(strings[26]).append("?").append(strings[2]).toString() : "").append(i > 0 ? (new StringBuilder(String.valueOf(strings[31]))).append(i).toString() : "").append(j > 0 ? (new StringBuilder(String.valueOf(strings[7]))).append(j).toString() : "").append(!s1.equals(strings[42]) ? (new StringBuilder(String.valueOf(strings[34]))).append("?").append(strings[91]).toString() : "").append(strings[4]).append(s2.equals("") ? strings[20] : "").append(s3.equals("") ? strings[71] : "").append(s4.equals("") ? strings[47] : "").append(strings[96]).append(orderColumns.replace("", (new StringBuilder(" ")).append(direction).append("").toString())).append(" ").append(direction).append(" ").append(limitClause).toString();
            preparedstatement = connection.prepareStatement(sql);
            // Pre-increment makes the first bound index 1, as JDBC requires.
            int n = 0;
            if(!s.equals(strings[45]))
            {
                // s fills both placeholders that were appended for it.
                preparedstatement.setString(++n, s);
                preparedstatement.setString(++n, s);
            }
            if(!s1.equals(strings[42]))
                preparedstatement.setString(++n, s1);
            resultset = preparedstatement.executeQuery();
            do
            {
                if(!resultset.next())
                    break;
                String s13 = resultset.getString(strings[64]);
                String s20 = resultset.getString(strings[94]);
                long firstAddress = resultset.getLong(strings[27]);
                String firstAddressText = resultset.getString(strings[54]);
                long secondAddress = resultset.getLong(strings[59]);
                String secondAddressText = resultset.getString(strings[80]);
                if(fallbackCode == 0)
                    return arraylist;
                // use the first address when the second one is unset or the loopback address
                if(firstAddress != 0L && firstAddress != 0x7f000001L && (secondAddress == 0L || secondAddress == 0x7f000001L))
                {
                    // For example, firstAddress 167772161 with secondAddress 0 leaves 167772161
                    // and firstAddressText as the address stored in the record; a first address of
                    // 0 or loopback never replaces the second.
                    secondAddress = firstAddress;
                    secondAddressText = firstAddressText;
                }
                int j2 = resultset.getInt(strings[92]);
                long l3 = resultset.getLong(strings[28]);
                int k2 = resultset.getInt(strings[83]);
                String s22 = resultset.getString(strings[58]);
                // Values longer than 16 characters are cut to their first 16, so a 20-character
                // value loses its last 4.
                if(s22.length() > 16)
                    s22 = s22.substring(0, 16);
                String s23 = resultset.getString(strings[76]);
                int j3 = resultset.getInt(strings[48]);
                int i3 = resultset.getInt(strings[104]);
                long l4 = resultset.getLong(strings[16]);
                long l5 = resultset.getLong(strings[12]);
                long l6 = resultset.getLong(strings[35]);
                long l7 = resultset.getLong(strings[81]);
                float f = resultset.getFloat(strings[87]);
                long l8 = resultset.getLong(strings[33]);
                long l9 = resultset.getLong(strings[90]);
                long l10 = resultset.getLong(strings[10]);
                byte byte0 = resultset.getByte(strings[23]);
                // The record receives the possibly replaced second address; firstAddress itself is
                // not passed on.
                arraylist.add(new FlowRecord2(s13, s20, secondAddress, secondAddressText, j2, l3, k2, s22, s23, j3, i3, l4, l5, l6, l7, f, l8, l9, l10, byte0));
            } while(fallbackCode != 0);
        }
        catch(SQLException sqlexception)
        {
            // The whole SQL text is logged, so the failing statement can be seen together with the
            // message stored for checkError.
            logger.fatal((new StringBuilder(String.valueOf(strings[86]))).append(sql).toString());
            error = sqlexception;
            errorMessage = strings[56];
        }
        // Closing still runs after a failed query; a close error is recorded only when nothing was
        // recorded before it, so the query's own error is the one reported.
        closeResultSet(resultset);
        closeStatement(preparedstatement);
        // Throws when the query or a close failed; otherwise the list holds every row read.
        checkError();
        return arraylist;
    }

    /**
     * Counts rows using the same kinds of filters as queryRecords, but both s and s1 are tested
     * against strings[42], and each binds a single placeholder, s first and then s1; i and j are
     * added as literals only when positive.
     */
    public int countRecords(String s, int i, int j, String s1)
        throws DbException
    {
        PreparedStatement preparedstatement;
        preparedstatement = null;
        ResultSet resultset = null;
        error = null;
        int count = 0;
        String sql = "";
        try
        {
            sql = (new StringBuilder(String.valueOf(strings[13]))).append(!s.equals(strings[42]) ? (new StringBuilder(String.valueOf(strings[24]))).append("?").append(strings[62]).toString() : "").append(i > 0 ? (new StringBuilder(String.valueOf(strings[36]))).append(i).toString() : "").append(j > 0 ? (new StringBuilder(String.valueOf(strings[55]))).append(j).toString() : "").append(!s1.equals(strings[42]) ? (new StringBuilder(String.valueOf(strings[53]))).append("?").append("").toString() : "").toString();
            preparedstatement = connection.prepareStatement(sql);
            int n = 0;
            if(!s.equals(strings[42]))
                preparedstatement.setString(++n, s);
            if(!s1.equals(strings[42]))
                preparedstatement.setString(++n, s1);
            resultset = preparedstatement.executeQuery();
            // When the query returns no row, the count stays 0.
            if(resultset.next())
                count = resultset.getInt(strings[63]);
        }
        catch(SQLException sqlexception)
        {
            logger.fatal((new StringBuilder(String.valueOf(strings[21]))).append(sql).toString());
            error = sqlexception;
            errorMessage = strings[98];
        }
        closeResultSet(resultset);
        closeStatement(preparedstatement);
        checkError();
        return count;
    }

    /**
     * The flag chooses between two suffixes for one summary query; the five values of the first
     * row are joined in a fixed order, and null is returned when there is no row.
     */
    public String getSummary(boolean flag)
        throws DbException
    {
        PreparedStatement preparedstatement;
        preparedstatement = null;
        ResultSet resultset = null;
        error = null;
        String summary = null;
        String sql = "";
        try
        {
            sql = (new StringBuilder(String.valueOf(strings[18]))).append(flag ? strings[84] : strings[61]).toString();
            preparedstatement = connection.prepareStatement(sql);
            resultset = preparedstatement.executeQuery();
            if(resultset.next())
            {
                long l = resultset.getLong(strings[67]);
                long l1 = resultset.getLong(strings[68]);
                long l2 = resultset.getLong(strings[41]);
                float f = resultset.getFloat(strings[105]);
                long l3 = resultset.getLong(strings[37]);
                summary = (new StringBuilder(String.valueOf(l))).append("").append(l1).append("").append(l2).append("").append(f).append("").append(l3).toString();
            }
        }
        catch(SQLException sqlexception)
        {
            logger.fatal((new StringBuilder(String.valueOf(strings[102]))).append(sql).toString());
            error = sqlexception;
            errorMessage = strings[32];
        }
        closeResultSet(resultset);
        closeStatement(preparedstatement);
        checkError();
        return summary;
    }

    /**
     * Runs one update built from strings[85] and DeviceConstants.deleteSuffix; no rows are read,
     * so only the statement needs closing.
     */
    public void deleteAll()
        throws DbException
    {
        PreparedStatement preparedstatement = null;
        error = null;
        String sql = "";
        try
        {
            sql = (new StringBuilder(String.valueOf(strings[85]))).append(DeviceConstants.deleteSuffix).toString();
            preparedstatement = connection.prepareStatement(sql);
            preparedstatement.executeUpdate();
        }
        catch(SQLException sqlexception)
        {
            logger.fatal((new StringBuilder(String.valueOf(strings[49]))).append(sql).toString());
            error = sqlexception;
            errorMessage = strings[74];
        }
        closeStatement(preparedstatement);
        checkError();
    }

    /**
     * Runs two updates in a fixed order; if the first throws, the second is never run.
     */
    public void resetTables()
        throws DbException
    {
        PreparedStatement preparedstatement = null;
        error = null;
        String sql = "";
        try
        {
            sql = strings[51];
            preparedstatement = connection.prepareStatement(sql);
            preparedstatement.executeUpdate();
            sql = strings[50];
            preparedstatement = connection.prepareStatement(sql);
            preparedstatement.executeUpdate();
        }
        catch(SQLException sqlexception)
        {
            // sql still holds the text of whichever statement failed, so the log names that one.
            logger.fatal((new StringBuilder(String.valueOf(strings[97]))).append(sql).toString());
            error = sqlexception;
            errorMessage = strings[52];
        }
        closeStatement(preparedstatement);
        checkError();
    }

    /**
     * Works in two phases: a lookup query whose failure only empties value, then an update built
     * from the arguments, value, id and offset. Only the second phase can record an error and so
     * end in a DbException.
     */
    public void saveRecord(String sourceKey, String sourceType, String targetName, long id, int level, String user, String pass, 
            String condition, int offset)
        throws DbException
    {
        PreparedStatement preparedstatement;
        String sql;
        preparedstatement = null;
        error = null;
        sql = "";
        ResultSet resultset = null;
        // Keeps strings[22] when the lookup runs without error, and becomes empty when it throws.
        String value = strings[22];
        try
        {
            // pass is prepended to user only when it is non-empty; the same rule is repeated in
            // the update below.
            sql = (new StringBuilder(String.valueOf(strings[6]))).append(pass.equals("") ? "" : (new StringBuilder(String.valueOf(pass))).append("").toString()).append(user).append(strings[57]).toString();
            preparedstatement = connection.prepareStatement(sql);
            resultset = preparedstatement.executeQuery();
        }
        catch(SQLException sqlexception)
        {
            // the lookup failed, so the value is left empty
            value = "";
        }
        finally
        {
            // Close errors are swallowed here so that the lookup phase never sets error; the
            // fields are nulled so the update phase starts from fresh objects.
            if(resultset != null)
                try
                {
                    resultset.close();
                    resultset = null;
                }
                catch(Exception exception) { }
            if(preparedstatement != null)
                try
                {
                    preparedstatement.close();
                    preparedstatement = null;
                }
                catch(Exception exception1) { }
        }
        try
        {
            // id and, for an empty targetName, offset go in as literals; an empty sourceKey,
            // sourceType or targetName each switches its own fragment, and if any of the three is
            // empty strings[30] is appended once, before the matching trailing fragments;
            // condition is added after strings[0] only when non-empty.
            sql = (new StringBuilder(String.valueOf(strings[43]))).append(id).append(strings[65]).append(sourceKey.equals("") ? strings[79] : strings[19]).append(sourceType.equals("") ? strings[78] : strings[103]).append(targetName.equals("") ? (new StringBuilder(String.valueOf(strings[73]))).append(offset).append(strings[5]).toString() : strings[29]).append(strings[11]).append(value).append(strings[69]).append(pass.equals("") ? "" : (new StringBuilder(String.valueOf(pass))).append("").toString()).append(user).append(!condition.equals("") ? (new StringBuilder(String.valueOf(strings[0]))).append(condition).toString() : "").append(sourceKey.equals("") || sourceType.equals("") || targetName.equals("") ? strings[30] : "").append(sourceKey.equals("") ? strings[101] : "").append(sourceType.equals("") ? strings[8] : "").append(targetName.equals("") ? strings[70] : "").toString();
            if(sql.endsWith(""))
                sql = sql.substring(0, sql.length() - 1);
            preparedstatement = connection.prepareStatement(sql);
            preparedstatement.executeUpdate();
        }
        catch(SQLException sqlexception)
        {
            logger.fatal((new StringBuilder(String.valueOf(strings[3]))).append(sql).toString());
            error = sqlexception;
            errorMessage = strings[60];
        }
        closeStatement(preparedstatement);
        checkError();
    }

    /**
     * Reads id and name pairs into CodeName objects, keeping the order in which rows arrive.
     */
    public ArrayList listDevices()
        throws DbException
    {
        PreparedStatement preparedstatement;
        preparedstatement = null;
        ResultSet resultset = null;
        error = null;
        int fallbackCode = NetflowEvent.getFallbackCode();
        ArrayList arraylist = new ArrayList();
        String sql = "";
        try
        {
            sql = strings[14];
            preparedstatement = connection.prepareStatement(sql);
            resultset = preparedstatement.executeQuery();
            while(resultset.next())
            {
                int id = resultset.getInt(strings[39]);
                String name = resultset.getString(strings[77]);
                CodeName codeName = new CodeName(id, name);
                arraylist.add(codeName);
                if(fallbackCode == 0)
                    return arraylist;
            }

        }
        catch(SQLException sqlexception)
        {
            logger.fatal((new StringBuilder(String.valueOf(strings[17]))).append(sql).toString());
            error = sqlexception;
            errorMessage = strings[72];
        }
        closeResultSet(resultset);
        closeStatement(preparedstatement);
        checkError();
        return arraylist;
    }

    /**
     * The only place where recorded failures become exceptions; because each public method clears
     * error first, a failure is never carried over into a later call.
     */
    private void checkError()
        throws DbException
    {
        if(error != null)
            throw new DbException(errorMessage, error);
        else
            return;
    }

    /**
     * Follows the same first-error-wins rule as the other close helpers.
     */
    private void closeConnection(Connection connection1)
    {
        if(connection1 != null)
            try
            {
                connection1.close();
            }
            catch(SQLException sqlexception)
            {
                if(error == null)
                {
                    error = sqlexception;
                    errorMessage = strings[15];
                }
            }
    }

    /**
     * A failure to close is recorded only when no earlier error exists, so it never hides the real
     * cause.
     */
    private void closeStatement(PreparedStatement preparedstatement)
    {
        if(preparedstatement != null)
            try
            {
                preparedstatement.close();
            }
            catch(SQLException sqlexception)
            {
                if(error == null)
                {
                    error = sqlexception;
                    errorMessage = strings[88];
                }
            }
    }

    /**
     * Same rule as closeStatement, with its own message from the table.
     */
    private void closeResultSet(ResultSet resultset)
    {
        if(resultset != null)
            try
            {
                resultset.close();
            }
            catch(SQLException sqlexception)
            {
                if(error == null)
                {
                    error = sqlexception;
                    errorMessage = strings[44];
                }
            }
    }

    /**
     * Turns a chunk into a mutable array; a chunk of exactly one character is also XORed with 0x65
     * before decodeString runs.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x65;
        return ac;
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven values by position; for
     * example, position 8 uses 8 % 7 = 1, mask 30, and with key 58 that gives 58 ^ 30 = 36. The
     * result is interned, so equal entries share one instance.
     */
    private static String decodeString(int key, char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0: // '\0'
                mask = 66;
                break;

            case 1: // '\001'
                mask = 30;
                break;

            case 2: // '\002'
                mask = 39;
                break;

            case 3: // '\003'
                mask = 126;
                break;

            case 4: // '\004'
                mask = 87;
                break;

            case 5: // '\005'
                mask = 2;
                break;

            default:
                mask = 101;
                break;
            }
            ac[i] = (char)(ac[i] ^ (key ^ mask));
        }
        return (new String(ac)).intern();
    }

    /**
     * Set only through setConnection and never closed by the shown methods.
     */
    private Connection connection;
    private static Logger logger = LogManager.getLogger(NetflowDeviceDao.class.getName());
    /**
     * Holds the first failure of the current call; together with errorMessage it is read by
     * checkError.
     */
    private Exception error;
    private String errorMessage;

    private static final String strings[];
    static 
    {
        // 106 slots, filled in order; every index used in the methods above, up to 105, points
        // into this array, so the block order fixes their meaning.
        String as[] = new String[106];
        int i = 0;
        String s = "";
        int j = s.length();
        // The first chunk's length is fixed at 7; each later chunk's length is the character just
        // before it.
        int k = '\007';
        int l = -1;
        // two encoded blocks: the first is decoded with key 58, the second with key 1
        int key = 58;
        while(true)
        {
            l++;
            // l was advanced past the length character, so the chunk runs from l for k characters.
            as[i++] = decodeString(key, toXorChars(s.substring(l, l + k)));
            l += k;
            if(l < j)
            {
                // The character right after the chunk gives the length of the next one; the
                // increment at the top of the loop then steps over it.
                k = s.charAt(l);
                continue;
            }
            if(key != 58)
                break;
            s = "";
            j = s.length();
            // The second block starts with a first-chunk length of 13 and key 1, and its entries
            // follow those of the first block.
            k = 13;
            l = -1;
            key = 1;
        }
        strings = as;
    }
}
