package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class  DeviceDao6 
{
    private Connection connection;

    private static Logger logger;
    private int cascadeFlag = 0;


    private Exception lastException;
    private String errorMessage;

    private static final String[] sqlStrings;
    // Decodes the string table.
    static
    {
        String[] decoded = new String[57];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;

        outer:
        while (true)
        {
            int key = 30;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;

            while (true)
            {
                String value = decodeString(key, prepareChars(chunk));

                switch (stage)
                {
                case 0:
                    decoded[count++] = value;

                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);

                        break;
                    }

                    break outer;
                default:
                    decoded[count++] = value;

                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);

                        continue outer;
                    }

                    packed = "";
                    packedLength = "".length();
                    chunkLength = ':';
                    pos = -1;

                    break;
                }

                key = 1;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }

        sqlStrings = decoded;
        logger = LogManager.getLogger(DeviceDao6.class.getName());
    }

    public void setConnection(Connection connection) 
    {
        this.connection = connection;
    }

    public void setCascadeFlag(int flag) 
    {
        this.cascadeFlag = flag;
    }

    public void addDevice(int pid, String name) throws DbException 
    {
        if (findByName(name) != null) 
        {
            throw new DbException(sqlStrings[19] + name + sqlStrings[51]);
        }

        PreparedStatement pstmt = null;
        lastException = null;
        String sql = "";

        try 
        {
            sql = sqlStrings[39];
            pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, 0); // pid is always 0
            pstmt.setString(2, name);

            int count = pstmt.executeUpdate();
            pstmt.close();

            if (count > 0 && cascadeFlag == 1) 
            {
                sql = sqlStrings[24];
                pstmt = connection.prepareStatement(sql);
                pstmt.executeUpdate();
                pstmt.close();
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[17] + sql + sqlStrings[5] + pid + sqlStrings[28] + name);
            lastException = e;
            errorMessage = sqlStrings[43];
        }

        closeStatement(pstmt);
        checkError();
    }

    public OptionItem findById(int id) throws DbException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        OptionItem item = null;
        String sql = "";

        try 
        {
            sql = sqlStrings[20] + id;
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) 
            {
                String name = rs.getString(sqlStrings[46]);
                String comment = rs.getString(sqlStrings[32]);
                item = new OptionItem(id, name, comment);
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[35] + sql);
            lastException = e;
            errorMessage = sqlStrings[11];
        }

        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();

        return item;
    }

    public OptionItem findByName(String name) throws DbException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        OptionItem item = null;
        String sql = "";

        try 
        {
            sql = sqlStrings[23];
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();

            if (rs.next()) 
            {
                int id = rs.getInt(sqlStrings[6]);
                String comment = rs.getString(sqlStrings[32]);
                item = new OptionItem(id, name, comment);
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[4] + sql + sqlStrings[2] + name);
            lastException = e;
            errorMessage = sqlStrings[29];
        }

        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();

        return item;
    }

    public String getNameById(int id) throws DbException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        String name = "";
        String sql = "";

        try 
        {
            sql = sqlStrings[10];
            pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, id);
            rs = pstmt.executeQuery();

            if (rs.next()) 
            {
                name = rs.getString(sqlStrings[46]);
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[41] + sql + sqlStrings[33] + id);
            lastException = e;
            errorMessage = sqlStrings[13];
        }

        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();

        return name;
    }

    public int getIdByName(String name) throws DbException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        int id = 0;
        String sql = "";

        try 
        {
            sql = sqlStrings[44];
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();

            if (rs.next()) 
            {
                id = rs.getInt(sqlStrings[6]);
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[54] + sql + sqlStrings[2] + name);
            lastException = e;
            errorMessage = sqlStrings[55];
        }

        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();

        return id;
    }

    public void updateName(int id, String name) throws DbException 
    {
        if (findById(id) == null) 
        {
            throw new DbException(sqlStrings[15] + id + sqlStrings[0]);
        }

        PreparedStatement pstmt = null;
        lastException = null;
        String sql = "";

        try 
        {
            sql = sqlStrings[40];
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, name);
            pstmt.setInt(2, id);

            int count = pstmt.executeUpdate();
            pstmt.close();

            if (count > 0 && cascadeFlag == 1) 
            {
                sql = sqlStrings[27];
                pstmt = connection.prepareStatement(sql);
                pstmt.executeUpdate();
                pstmt.close();
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[47] + sql + sqlStrings[33] + id + sqlStrings[2] + name);
            lastException = e;
            errorMessage = sqlStrings[7];
        }

        closeStatement(pstmt);
        checkError();
    }

    public void deleteDevice(int id) throws DbException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        String sql = "";

        try 
        {
            sql = sqlStrings[8] + id;
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) 
            {
                throw new DbException(sqlStrings[9] + id + sqlStrings[30]);
            }

            rs.close();
            pstmt.close();

            sql = sqlStrings[36] + id;
            pstmt = connection.prepareStatement(sql);
            int count = pstmt.executeUpdate();
            pstmt.close();

            if (count > 0 && cascadeFlag == 1) 
            {
                sql = sqlStrings[31] + id + sqlStrings[48];
                pstmt = connection.prepareStatement(sql);
                pstmt.executeUpdate();
                pstmt.close();
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[53] + sql);
            lastException = e;
            errorMessage = sqlStrings[16];
        }

        closeStatement(pstmt);
        checkError();
    }

    public ArrayList<OptionItem> loadAll(Hashtable<String, OptionItem> nameTable, Hashtable<Integer, OptionItem> idTable) throws DbException 
    {
        int listMode = DeviceSettings.getListMode();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList<OptionItem> list = new ArrayList<OptionItem>();

        if (nameTable == null) 
        {
            nameTable = new Hashtable<String, OptionItem>();
        }

        String sql = "";

        try 
        {
            sql = sqlStrings[42];
             pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
             rs = pstmt.executeQuery();

            while (rs.next()) 
            {
                int id = rs.getInt(sqlStrings[12]);
                String name = rs.getString(sqlStrings[50]).trim();
                String comment = rs.getString(sqlStrings[52]);

                OptionItem item = new OptionItem(id, name, comment);
                list.add(item);

                // List mode 0 returns only the first row
                if (listMode == 0)
                {
                    return list;
                }

                if (nameTable != null) 
                {
                    nameTable.put(name, item);
                }

                if (idTable != null) 
                {
                    idTable.put(id, item);
                }
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[56] + sql);
            lastException = e;
            errorMessage = sqlStrings[38];
        }

        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();

        return list;
    }

    public ArrayList<OptionItem> searchDevices(Hashtable<String, OptionItem> nameTable, Hashtable<Integer, OptionItem> idTable, String field,
            String operator, String value, int limit, int offset) throws DbException 
    {
        int listMode = DeviceSettings.getListMode();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList<OptionItem> list = new ArrayList<OptionItem>();

        if (nameTable == null) 
        {
            nameTable = new Hashtable<String, OptionItem>();
        }

        String sql = "";


        try 
        {
            String limitClause = "";

            if (offset > 0) 
            {
                limitClause = sqlStrings[37] + limit + sqlStrings[22] + offset;
            }

            sql = sqlStrings[34] + field + sqlStrings[26] + operator + " " + value + limitClause;

            pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = pstmt.executeQuery();

            while (rs.next()) 
            {
                int id = rs.getInt(sqlStrings[6]);
                String name = rs.getString(sqlStrings[46]).trim();
                String comment = rs.getString(sqlStrings[32]);

                OptionItem item = new OptionItem(id, name, comment);
                list.add(item);

                // List mode 0 returns only the first row
                if (listMode == 0)
                {
                    return list;
                }

                if (nameTable != null) 
                {
                    nameTable.put(name, item);
                }

                if (idTable != null) 
                {
                    idTable.put(id, item);
                }
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[49] + sql);
            lastException = e;
            errorMessage = sqlStrings[45];
        }

        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();

        return list;
    }

    public int countByName(String name) throws DbException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        lastException = null;
        int count = 0;
        String sql = "";

        try 
        {
            sql = sqlStrings[21] + name;
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) 
            {
                count = rs.getInt(sqlStrings[1]);
            }

        } 
        catch (SQLException e) 
        {
            logger.fatal(sqlStrings[18] + sql);
            lastException = e;
            errorMessage = sqlStrings[3];
        }

        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();

        return count;
    }

    private void checkError() throws DbException 
    {
        if (lastException != null) 
        {
            throw new DbException(errorMessage, lastException);
        }
    }

    private void closeStatement(PreparedStatement pstmt) 
    {
        if (pstmt != null) 
        {
            try 
            {
                pstmt.close();
            } 
            catch (SQLException e) 
            {
                if (lastException == null) 
                {
                    lastException = e;
                    errorMessage = sqlStrings[25];
                }
            }
        }
    }

    private void closeResultSet(ResultSet rs) 
    {
        if (rs != null) 
        {
            try 
            {
                rs.close();
            } 
            catch (SQLException e) 
            {
                if (lastException == null) 
                {
                    lastException = e;
                    errorMessage = sqlStrings[14];
                }
            }
        }
    }

    private static char[] prepareChars(String source)
    {
        char[] chars = source.toCharArray();

        if (chars.length < 2)
        {
            chars[0] ^= 0x22;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars)
    {
        int length = chars.length;

        for (int i = 0; i < length; i++)
        {
            int mask;

            switch (i % 7)
            {
            case 0:
                mask = 69;

                break;
            case 1:
                mask = 95;

                break;
            case 2:
                mask = 64;

                break;
            case 3:
                mask = 88;

                break;
            case 4:
                mask = 77;

                break;
            case 5:
                mask = 63;

                break;
            default:
                mask = 34;

                break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
