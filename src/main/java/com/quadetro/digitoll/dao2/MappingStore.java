package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MappingStore {

    private Connection connection;

    private static Logger log;
    
    private Exception failure;
    private String    failureMessage;

    public MappingStore() {
    }

    public void setConnection(Connection c) {
        connection = c;
    }

    public void insertEntry(String key, String value) throws DbException {
        if (findEntry(key) != null) {
            throw new DbException(strings[11] + key + strings[15]); 
        }
        PreparedStatement ps = null;
        failure = null;
        String sql = "";
        try {
            sql = strings[23];
            ps = connection.prepareStatement(sql);
            ps.setString(1, key);
            ps.setString(2, value);
            ps.executeUpdate();
        } catch (SQLException ex) {
            log.fatal(strings[32] + sql + strings[16] + key + strings[3] + value);
            failure = ex;
            failureMessage = strings[13];
        }
        closeStatement(ps);
        checkFailure();
    }

    public NamePair findEntry(String key) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        failure = null;
        NamePair entry = null;
        String sql = "";
        try {
            sql = strings[4];
            ps = connection.prepareStatement(sql);
            ps.setString(1, key);
            rs = ps.executeQuery();
            if (rs.next()) {
                String value = rs.getString(strings[24]);
                entry = new NamePair(key, value);
            }
        } catch (SQLException ex) {
            log.fatal(strings[22] + sql + strings[31] + key);
            failure = ex;
            failureMessage = strings[14];
        }
        closeResultSet(rs);
        closeStatement(ps);
        checkFailure();
        return entry;
    }
    
    public String findValue(String key) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        failure = null;
        String dbValue = null;
        String sql = "";
        try {
            sql = strings[20];
            ps = connection.prepareStatement(sql);
            ps.setString(1, key);
            rs = ps.executeQuery();
            if (rs.next()) {
                dbValue = rs.getString(strings[34]);
            }
        } catch (SQLException ex) {
            log.fatal(strings[36] + sql + strings[31] + key);
            failure = ex;
            failureMessage = strings[41];
        }
        closeResultSet(rs);
        closeStatement(ps);
        checkFailure();
        return dbValue;
    }

    public void updateEntry(String key, String value) throws DbException {
        if (findEntry(key) == null) {
            throw new DbException(strings[25] + key + strings[26]); 
        }
        PreparedStatement ps = null;
        failure = null;
        String sql = "";
        try {
            sql = strings[10];
            ps = connection.prepareStatement(sql);
            ps.setString(1, value);
            ps.setString(2, key);
            ps.executeUpdate();
        } catch (SQLException ex) {
            log.fatal(strings[12] + sql + strings[31] + key);
            failure = ex;
            failureMessage = strings[7];
        }
        closeStatement(ps);
        checkFailure();
    }

    public void deleteEntry(String key) throws DbException {
        PreparedStatement ps = null;
        failure = null;
        String sql = "";
        try {
            sql = strings[1];
            ps = connection.prepareStatement(sql);
            ps.setString(1, key);
            ps.executeUpdate();
        } catch (SQLException ex) {
            log.fatal(strings[21] + sql + strings[31] + key);
            failure = ex;
            failureMessage = strings[38];
        }
        closeStatement(ps);
        checkFailure();
    }

    public ArrayList listEntries() throws DbException {
        boolean production = ReportRequests2.isProduction();
        PreparedStatement ps = null;
        ResultSet rs = null;
        failure = null;
        ArrayList dictionary = new ArrayList();
        String sql = "";
        try {
            sql = strings[8];
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String key   = rs.getString(strings[0]);
                String value = rs.getString(strings[24]);
                NamePair entry = new NamePair(key, value);
                dictionary.add(entry);
                if (production) {
                    return dictionary;
                }
            }
        } catch (SQLException ex) {
            log.fatal(strings[9] + sql);
            failure = ex;
            failureMessage = strings[2];
        }
        closeResultSet(rs);
        closeStatement(ps);
        checkFailure();
        return dictionary;
    }

    public ArrayList searchEntries(String value, String field) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean debugEnabled = ReportRequests2.isDebugEnabled();
        failure = null;
        ArrayList dictionary = new ArrayList();
        String sql = "";
        try {
            sql = strings[18] + field + "" + value + strings[37];
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String key   = rs.getString(strings[17]);
                String dbValue = rs.getString(strings[24]);
                NamePair entry = new NamePair(key, dbValue);
                dictionary.add(entry);
                if (!debugEnabled)  {
                    return dictionary;
                }
            }
        } catch (SQLException ex) {
            log.fatal(strings[40] + sql);
            failure = ex;
            failureMessage = strings[29];
        }
        closeResultSet(rs);
        closeStatement(ps);
        checkFailure();
        return dictionary;
    }

    public String buildFilter(String value, String field, String columnName, String operator) throws DbException {
        PreparedStatement ps = null;
        boolean production = ReportRequests2.isProduction();
        ResultSet rs = null;
        failure = null;
        String filter = "";
        String sql = "";
        try {
            sql = strings[33] + field + "" + value + strings[35];
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String value2 = rs.getString(strings[24]);
                if (production) {
                    // leaves right after the first row, skipping cleanup
                    return filter;
                }
                if (filter.length() > 0) {
                    filter += " " + operator + strings[5] + columnName + "" + value2 + "";
                } else {
                    filter = strings[30] + columnName + "" + value2 + "";
                }
            }
        } catch (SQLException ex) {
            log.fatal(strings[39] + sql);
            failure = ex;
            failureMessage = strings[6];
        }
        closeResultSet(rs);
        closeStatement(ps);
        checkFailure();
        if (filter.length() > 0) {
            filter = strings[19] + filter + "";
        }
        return filter;
    }
    
    private void checkFailure() throws DbException {
        if (failure != null) {
            throw new DbException(failureMessage, failure);
        }
    }
    
    private void closeStatement(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException ex) {
                if (failure == null) {
                    failure = ex;
                    failureMessage = strings[27];
                }
            }
        }
    }
    
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (failure == null) {
                    failure = e;
                    failureMessage = strings[28];
                }
            }
        }
    }

    private static final String[] strings;
    static {
        // unpacks the encoded string table, chunk by chunk
        String[] decoded = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        outer:
        while (true) {
            int key = 25;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String text = decode(key, unpack(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0012';
                        pos = -1;
                        break;
                }
                key = 43;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        log = LogManager.getLogger(MappingStore.class.getName());
    }

    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
