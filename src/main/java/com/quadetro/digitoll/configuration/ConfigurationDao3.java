package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class ConfigurationDao3 {
    private Connection conn;
    private int m_mode = 0;
    private Exception lastWarning;
    private String exceptionMessage;
    private static Logger msyslog;
    private static final String[] cfg_strs;

    // Decodes the string table in two passes, then creates the logger.
    static {
        String[] strs = new String[66];
        int idx = 0;
        String str = "";
        int n = "".length();
        char c = '\u0003';
        int _c_offset_ = -1;
        outer:
        while (true) {
            int z = 100;
            _c_offset_ = _c_offset_ + 1;
            String stepStr = str.substring(_c_offset_, _c_offset_ + c);
            int tag = -1;
            while (true) {
                String cfg_str = decodeString(z, toCharArrayPadded(stepStr));
                switch (tag) {
                    case 0: {
                        strs[idx++] = cfg_str;
                        _c_offset_ = _c_offset_ + c;
                        if (_c_offset_ < n) {
                            c = str.charAt(_c_offset_);
                            break;
                        }
                        cfg_strs = strs;
                        msyslog = LogManager.getLogger(ConfigurationDao3.class.getName());
                        break outer;
                    }
                    default: {
                        strs[idx++] = cfg_str;
                        _c_offset_ = _c_offset_ + c;
                        if (_c_offset_ < n) {
                            c = str.charAt(_c_offset_);
                            continue outer;
                        }
                        str = "";
                        n = "".length();
                        c = '@';
                        _c_offset_ = -1;
                        break;
                    }
                }
                z = 29;
                _c_offset_ = _c_offset_ + 1;
                stepStr = str.substring(_c_offset_, _c_offset_ + c);
                tag = 0;
            }
        }
    }

    public void setConnection(Connection connection) {
        this.conn = connection;
    }

    public void setMode(int mode) {
        this.m_mode = mode;
    }

    public void saveEntry(String username, String jsonData, byte adminFlag, byte permMask) throws DbException {
        AccountRecord accountRecord = this.findByName(username);
        PreparedStatement pstm = null;
        this.lastWarning = null;
        int res = 0;
        String sql = "";
        try {
            if (accountRecord == null) {
                sql = cfg_strs[26] + username + cfg_strs[27];
                pstm = this.conn.prepareStatement(sql);
                res = pstm.executeUpdate();
                pstm.close();
                if (res > 0 && this.m_mode == 1) {
                    sql = cfg_strs[13];
                    pstm = this.conn.prepareStatement(sql);
                    pstm.executeUpdate();
                    pstm.close();
                }
                res = this.findIdByName(username);
            } else {
                res = accountRecord.getSessionId();
            }
            if (res > 0) {
                sql = cfg_strs[49];
                pstm = this.conn.prepareStatement(sql);
                pstm.setInt(1, res);
                pstm.setString(2, jsonData);
                pstm.setByte(3, adminFlag);
                pstm.setByte(4, permMask);
                res = pstm.executeUpdate();
                pstm.close();
                if (res > 0 && this.m_mode == 1) {
                    sql = cfg_strs[9];
                    pstm = this.conn.prepareStatement(sql);
                    pstm.executeUpdate();
                    pstm.close();
                }
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[24] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[16];
        }
        this.closeStatement(pstm);
        this.checkError();
    }

    public AccountRecord findById(int accountId) throws DbException {
        AccountRecord record = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        this.lastWarning = null;
        String sql = "";
        try {
            sql = cfg_strs[4];
            pstm = this.conn.prepareStatement(sql);
            pstm.setInt(1, accountId);
            rs = pstm.executeQuery();
            if (rs.next()) {
                String remoteIp = rs.getString(cfg_strs[58]);
                String blockedIp = rs.getString(cfg_strs[32]);
                record = new AccountRecord(accountId, remoteIp, cfg_strs[19], (byte) 0, (byte) 0, blockedIp);
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[34] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[38];
        }
        this.closeResultSet(rs);
        this.closeStatement(pstm);
        this.checkError();
        return record;
    }

    public AccountRecord findByName(String username) throws DbException {
        AccountRecord record = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        this.lastWarning = null;
        String sql = "";
        try {
            sql = cfg_strs[53];
            pstm = this.conn.prepareStatement(sql);
            pstm.setString(1, username);
            rs = pstm.executeQuery();
            if (rs.next()) {
                int id = rs.getInt(cfg_strs[46]);
                String blockedIp = rs.getString(cfg_strs[44]);
                record = new AccountRecord(id, username, cfg_strs[17], (byte) 0, (byte) 0, blockedIp);
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[33] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[12];
        }
        this.closeResultSet(rs);
        this.closeStatement(pstm);
        this.checkError();
        return record;
    }

    public int findIdByName(String username) throws DbException {
        int id = 0;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        this.lastWarning = null;
        String sql = "";
        try {
            sql = cfg_strs[7];
            pstm = this.conn.prepareStatement(sql);
            pstm.setString(1, username);
            rs = pstm.executeQuery();
            if (rs.next()) {
                id = rs.getInt(cfg_strs[36]);
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[29] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[20];
        }
        this.closeResultSet(rs);
        this.closeStatement(pstm);
        this.checkError();
        return id;
    }

    public void updateRecord(int id, String name, String value, String value2, byte flag, byte flag2, byte mask, byte mask2) throws DbException {
        PreparedStatement pstm = null;
        this.lastWarning = null;
        String sql = "";
        try {
            sql = cfg_strs[1] + name + cfg_strs[59] + id;
            pstm = this.conn.prepareStatement(sql);
            int res = pstm.executeUpdate();
            pstm.close();
            if (res > 0 && this.m_mode == 1) {
                sql = cfg_strs[28];
                pstm = this.conn.prepareStatement(sql);
                pstm.executeUpdate();
                pstm.close();
            }
            sql = cfg_strs[25];
            pstm = this.conn.prepareStatement(sql);
            pstm.setString(1, value2);
            pstm.setByte(2, flag2);
            pstm.setByte(3, mask2);
            pstm.setInt(4, id);
            pstm.setString(5, value);
            pstm.setByte(6, flag);
            pstm.setByte(7, mask);
            res = pstm.executeUpdate();
            pstm.close();
            if (res > 0 && this.m_mode == 1) {
                if (!value2.equals(value) || flag2 != flag || mask2 != mask) {
                    sql = cfg_strs[2];
                    pstm = this.conn.prepareStatement(sql);
                    pstm.setString(1, cfg_strs[0] + id + cfg_strs[60] + value + cfg_strs[65] + flag + cfg_strs[45] + mask);
                    pstm.executeUpdate();
                    pstm.close();
                }
                sql = cfg_strs[51];
                pstm = this.conn.prepareStatement(sql);
                pstm.executeUpdate();
                pstm.close();
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[61] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[3];
        }
        this.closeStatement(pstm);
        this.checkError();
    }

    public void updateFlags(int accountId, String username, byte adminFlag, byte permMask) throws DbException {
        PreparedStatement pstm = null;
        this.lastWarning = null;
        String sql = "";
        try {
            sql = cfg_strs[22];
            pstm = this.conn.prepareStatement(sql);
            pstm.setInt(1, accountId);
            pstm.setString(2, username);
            pstm.setByte(3, adminFlag);
            pstm.setByte(4, permMask);
            int res = pstm.executeUpdate();
            pstm.close();
            if (res > 0 && this.m_mode == 1) {
                sql = cfg_strs[50];
                pstm = this.conn.prepareStatement(sql);
                pstm.setString(1, cfg_strs[23] + accountId + cfg_strs[52] + username + cfg_strs[48] + adminFlag + cfg_strs[6] + permMask);
                pstm.executeUpdate();
                pstm.close();
            }
            sql = cfg_strs[37] + accountId + cfg_strs[56];
            pstm = this.conn.prepareStatement(sql);
            res = pstm.executeUpdate();
            pstm.close();
            if (res > 0 && this.m_mode == 1) {
                sql = cfg_strs[47];
                pstm = this.conn.prepareStatement(sql);
                pstm.setString(1, cfg_strs[23] + accountId);
                pstm.executeUpdate();
                pstm.close();
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[15] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[5];
        }
        this.closeStatement(pstm);
        this.checkError();
    }

    public ArrayList findAllByName(String searchInfo) throws DbException {
        ArrayList<AccountRecord> list = new ArrayList<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        this.lastWarning = null;
        String sql = "";
        try {
            AccountRecord accountRecord;
            sql = cfg_strs[64] + searchInfo + cfg_strs[62];
            pstm = this.conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = pstm.executeQuery();
            while (rs.next()) {
                int id = rs.getInt(cfg_strs[36]);
                String remoteIp = rs.getString(cfg_strs[58]);
                String blockedIp = rs.getString(cfg_strs[32]);
                accountRecord = new AccountRecord(id, remoteIp, cfg_strs[19], (byte) 0, (byte) 0, blockedIp);
                list.add(accountRecord);
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[10] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[14];
        }
        this.closeResultSet(rs);
        this.closeStatement(pstm);
        this.checkError();
        return list;
    }

    public ArrayList searchRecords(String columns, String keyword, String extra, int start, int length) throws DbException {
        ArrayList<AccountRecord> list = new ArrayList<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        this.lastWarning = null;
        String sql = "";
        try {
            String str = "";
            if (length > 0) {
                str = cfg_strs[18] + start + cfg_strs[8] + length;
            }
            sql = cfg_strs[55] + columns + cfg_strs[35] + keyword + " " + extra + " " + str;
            pstm = this.conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            AccountRecord accountRecord;
            rs = pstm.executeQuery();
            while (rs.next()) {
                int id = rs.getInt(cfg_strs[36]);
                String remoteIp = rs.getString(cfg_strs[42]);
                String blockedIp = rs.getString(cfg_strs[43]);
                byte adminFlag = rs.getByte(cfg_strs[11]);
                byte permMask = rs.getByte(cfg_strs[57]);
                String blockMsg = rs.getString(cfg_strs[32]);
                accountRecord = new AccountRecord(id, remoteIp, blockedIp, adminFlag, permMask, blockMsg);
                list.add(accountRecord);
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[54] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[41];
        }
        this.closeResultSet(rs);
        this.closeStatement(pstm);
        this.checkError();
        return list;
    }

    public int countByName(String username) throws DbException {
        int total = 0;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        this.lastWarning = null;
        String sql = "";
        try {
            sql = cfg_strs[39] + username;
            pstm = this.conn.prepareStatement(sql);
            rs = pstm.executeQuery();
            if (rs.next()) {
                total = rs.getInt(cfg_strs[63]);
            }
        } catch (SQLException e) {
            msyslog.fatal(cfg_strs[31] + sql);
            this.lastWarning = e;
            this.exceptionMessage = cfg_strs[30];
        }
        this.closeResultSet(rs);
        this.closeStatement(pstm);
        this.checkError();
        return total;
    }

    private void checkError() throws DbException {
        if (this.lastWarning != null) {
            throw new DbException(this.exceptionMessage, this.lastWarning);
        }
    }

    private void closeStatement(PreparedStatement pstm) {
        if (pstm != null) {
            try {
                pstm.close();
            } catch (SQLException e) {
                if (this.lastWarning == null) {
                    this.lastWarning = e;
                    this.exceptionMessage = cfg_strs[40];
                }
            }
        }
    }

    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (this.lastWarning == null) {
                    this.lastWarning = e;
                    this.exceptionMessage = cfg_strs[21];
                }
            }
        }
    }

    private static char[] toCharArrayPadded(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 103;
        }
        return chars;
    }

    private static String decodeString(int byte_start, char[] chars) {
        for (int char_off = 0; char_off < chars.length; ++char_off) {
            int char_c;
            switch (char_off % 7) {
                case 0: {
                    char_c = 109;
                    break;
                }
                case 1: {
                    char_c = 107;
                    break;
                }
                case 2: {
                    char_c = 3;
                    break;
                }
                case 3: {
                    char_c = 5;
                    break;
                }
                case 4: {
                    char_c = 20;
                    break;
                }
                case 5: {
                    char_c = 47;
                    break;
                }
                default: {
                    char_c = 103;
                }
            }
            chars[char_off] = (char)(chars[char_off] ^ (byte_start ^ char_c));
        }
        return new String(chars).intern();
    }
}
