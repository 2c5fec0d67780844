package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SqlDatabase {
    private static Logger logger;
    private Connection connection;
    private int mode;
    private Exception lastException;
    private String errorMessage;
    private static final String[] strings;

    public SqlDatabase() {
        super();
        mode = 0;
    }

    public void setConnection(Connection c) {
        connection = c;
    }

    public void setMode(int m) {
        mode = m;
    }

    public void savePage(int nIDWorkspace, int nSeq, long scanStart, long scanEnd, long playStart, long playEnd, short channelOrigin, short channelTranslated, int nSilence, int nBreak, String comment, byte lockByCtrl, long lockValue, byte pageType, long dateOfCall, int ncTotal, byte signature, byte silenceThreshold) throws DbException {
        PreparedStatement pstmt = null;
        String sql;
        int nFound;
        int nsFound;
        nsFound = 0;
        lastException = null;
        sql = "";
        try {
            if (findPage(nIDWorkspace, nSeq) != null) {
                nsFound = updateIndex(nIDWorkspace, nSeq, 1);
            }
            sql = strings[77];
            pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, nIDWorkspace);
            pstmt.setInt(2, nSeq);
            pstmt.setLong(3, scanStart);
            pstmt.setLong(4, scanEnd);
            pstmt.setLong(5, playStart);
            pstmt.setLong(6, playEnd);
            pstmt.setShort(7, channelOrigin);
            pstmt.setShort(8, channelTranslated);
            pstmt.setInt(9, nSilence);
            pstmt.setInt(10, nBreak);
            pstmt.setString(11, comment);
            pstmt.setByte(12, lockByCtrl);
            pstmt.setLong(13, lockValue);
            pstmt.setByte(14, pageType);
            pstmt.setLong(15, dateOfCall);
            pstmt.setInt(16, ncTotal);
            pstmt.setByte(17, signature);
            pstmt.setByte(18, silenceThreshold);
            nFound = pstmt.executeUpdate();
            pstmt.close();
            if (nFound > 0 || nsFound > 0) {
                if (mode == 1) {
                    if (nsFound > 0) {
                        sql = strings[169] + nIDWorkspace + strings[108] + nSeq;
                        pstmt = connection.prepareStatement(sql);
                        nFound = pstmt.executeUpdate();
                        pstmt.close();
                        if (nFound > 0) {
                            sql = strings[32] + nIDWorkspace + strings[111] + nSeq + strings[123];
                            pstmt = connection.prepareStatement(sql);
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
                    }
                    sql = strings[78];
                    pstmt = connection.prepareStatement(sql);
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[61] + sql + strings[112] + nIDWorkspace + strings[17] + nSeq);
            lastException = e;
            errorMessage = strings[14];
        }
        closeStatement(pstmt);
        checkError();
    }

    public int insertPageAt(int nIDWorkspace, int nSeq, long scanStart, long scanEnd, long playStart, long playEnd, short channelOrigin, short channelTranslated, int nSilence, int nBreak, String comment, byte lockByCtrl, long lockValue, byte pageType, long dateOfCall, int ncTotal, byte signature, byte silenceThreshold, String version) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql;
        int nOld;
        int nFound;
        lastException = null;
        sql = "";
        nOld = 1;
        try {
            sql = strings[40] + "?";
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, version);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                nOld = rs.getInt(strings[120]);
            }
            closeResultSet(rs);
            closeStatement(pstmt);
            if (lastException != null) {
                return -1;
            }
            sql = strings[58] + nOld + strings[102] + nIDWorkspace + strings[111] + nSeq + strings[84];
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            closeStatement(pstmt);
            if (lastException != null) {
                return -1;
            }
            sql = strings[54] + (nSeq - 1);
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            closeStatement(pstmt);
            if (lastException != null) {
                return -1;
            }
            sql = strings[118] + nIDWorkspace + strings[166] + scanStart + strings[124] + scanEnd + strings[94] + channelOrigin + strings[124] + channelTranslated + strings[124] + nSilence + strings[124] + nBreak + strings[44] + "?" + strings[50] + lockByCtrl + strings[124] + lockValue + strings[124] + pageType + strings[124] + dateOfCall + strings[124] + ncTotal + strings[124] + signature + strings[124] + silenceThreshold + strings[122] + "?";
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, comment);
            pstmt.setString(2, version);
            nFound = pstmt.executeUpdate();
            pstmt.close();
            if (nFound > 0 || nOld > 0) {
                if (mode == 1) {
                    if (nOld > 0) {
                        sql = strings[169] + nIDWorkspace + strings[19] + (nSeq + nOld);
                        pstmt = connection.prepareStatement(sql);
                        nFound = pstmt.executeUpdate();
                        pstmt.close();
                        if (nFound > 0) {
                            sql = strings[32] + nIDWorkspace + strings[111] + nSeq + strings[123];
                            pstmt = connection.prepareStatement(sql);
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
                    }
                    sql = strings[78];
                    pstmt = connection.prepareStatement(sql);
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[97] + sql);
            lastException = e;
            errorMessage = strings[36];
            nOld = -1;
        }
        closeStatement(pstmt);
        checkError();
        return nOld;
    }

    public int updatePage(int nIDWorkspace, int nSeq, long scanStart, long scanEnd, long playStart, long playEnd, short channelOrigin, short channelTranslated, int nSilence, int nBreak, String comment, byte lockByCtrl, long lockValue, byte pageType, long dateOfCall, int ncTotal, byte signature, byte silenceThreshold) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql;
        int nOld;
        int nFound;
        lastException = null;
        sql = "";
        nOld = 1;
        try {
            sql = strings[126];
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                nOld = rs.getInt(strings[72]);
            }
            closeResultSet(rs);
            closeStatement(pstmt);
            if (lastException != null) {
                return -1;
            }
            sql = strings[38] + nOld + strings[151] + nIDWorkspace + strings[111] + nSeq + strings[18];
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            closeStatement(pstmt);
            if (lastException != null) {
                return -1;
            }
            sql = strings[46] + (nSeq - 1);
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            closeStatement(pstmt);
            if (lastException != null) {
                return -1;
            }
            sql = strings[87] + nIDWorkspace + strings[23] + scanStart + strings[124] + scanEnd + strings[124] + playStart + strings[124] + playEnd + strings[124] + channelOrigin + strings[124] + channelTranslated + strings[116] + "?" + strings[5] + lockByCtrl + strings[124] + lockValue + strings[124] + pageType + strings[124] + dateOfCall + strings[124] + ncTotal + strings[124] + signature + strings[124] + silenceThreshold + strings[131];
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, comment);
            nFound = pstmt.executeUpdate();
            pstmt.close();
            if (nFound > 0 || nOld > 0) {
                if (mode == 1) {
                    if (nOld > 0) {
                        sql = strings[169] + nIDWorkspace + strings[143] + (nSeq + nOld);
                        pstmt = connection.prepareStatement(sql);
                        nFound = pstmt.executeUpdate();
                        pstmt.close();
                        if (nFound > 0) {
                            sql = strings[32] + nIDWorkspace + strings[111] + nSeq + strings[123];
                            pstmt = connection.prepareStatement(sql);
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
                    }
                    sql = strings[78];
                    pstmt = connection.prepareStatement(sql);
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[8] + sql);
            lastException = e;
            errorMessage = strings[147];
            nOld = -1;
        }
        closeStatement(pstmt);
        checkError();
        return nOld;
    }

    public ChargeRecord findPage(int nIDWorkspace, int nPage) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ChargeRecord record = null;
        lastException = null;
        String sql;
        sql = "";
        try {
            sql = strings[70] + nIDWorkspace + strings[93] + nPage;
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                long scanStart = rs.getLong(strings[2]);
                long scanEnd = rs.getLong(strings[157]);
                long playStart = rs.getLong(strings[129]);
                long playEnd = rs.getLong(strings[48]);
                short channelOrigin = rs.getShort(strings[52]);
                short channelTranslated = rs.getShort(strings[135]);
                int nSilence = rs.getInt(strings[96]);
                int nBreak = rs.getInt(strings[81]);
                String comment = rs.getString(strings[171]);
                byte lockByCtrl = rs.getByte(strings[80]);
                long lockValue = rs.getLong(strings[11]);
                byte pageType = rs.getByte(strings[0]);
                long dateOfCall = rs.getLong(strings[51]);
                int ncTotal = rs.getInt(strings[98]);
                byte signature = rs.getByte(strings[42]);
                byte silenceThreshold = rs.getByte(strings[66]);
                String version = rs.getString(strings[25]);
                record = new ChargeRecord(nIDWorkspace, nPage, scanStart, scanEnd, playStart, playEnd, channelOrigin, channelTranslated, nSilence, nBreak, comment, lockByCtrl, lockValue, pageType, dateOfCall, ncTotal, signature, silenceThreshold, version);
            }
        } catch (SQLException e) {
            logger.fatal(strings[43] + sql);
            lastException = e;
            errorMessage = strings[114];
        }
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        return record;
    }

    public void movePage(int nIDWorkspace, int nPage, int nNewPosition, long scanStart, long scanEnd, long playStart, long playEnd, short channelOrigin, short channelTranslated, int nSilence, int nBreak, String comment, byte lockByCtrl, long lockValue, byte pageType, long dateOfCall, int ncTotal, byte signature, byte silenceThreshold) throws DbException {
        PreparedStatement pstmt = null;
        String sql;
        int nFound;
        int nNewID;
        nFound = 0;
        sql = "";
        try {
            if (findPage(nIDWorkspace, nPage) == null) {
                throw new DbException(strings[153] + nIDWorkspace + strings[105] + nPage + strings[64]);
            }
            nNewID = nPage;
            if (nPage != nNewPosition && findPage(nIDWorkspace, nNewPosition) != null) {
                nFound = updateIndex(nIDWorkspace, nNewPosition, 1);
                // the page itself was shifted by the index update
                if (nPage >= nNewPosition) {
                    ++nNewID;
                }
            }
            lastException = null;
            sql = strings[56];
            pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, nNewPosition);
            pstmt.setLong(2, scanStart);
            pstmt.setLong(3, scanEnd);
            pstmt.setLong(4, playStart);
            pstmt.setLong(5, playEnd);
            pstmt.setShort(6, channelOrigin);
            pstmt.setShort(7, channelTranslated);
            pstmt.setInt(8, nSilence);
            pstmt.setInt(9, nBreak);
            pstmt.setString(10, comment);
            pstmt.setByte(11, lockByCtrl);
            pstmt.setLong(12, lockValue);
            pstmt.setByte(13, pageType);
            pstmt.setLong(14, dateOfCall);
            pstmt.setInt(15, ncTotal);
            pstmt.setByte(16, signature);
            pstmt.setByte(17, silenceThreshold);
            pstmt.setInt(18, nIDWorkspace);
            pstmt.setInt(19, nNewID);
            int nFound2 = pstmt.executeUpdate();
            pstmt.close();
            if (nFound2 > 0 || nFound > 0) {
                if (mode == 1) {
                    if (nNewPosition != nNewID) {
                        sql = strings[92] + nIDWorkspace + strings[156] + nNewID + strings[95];
                        pstmt = connection.prepareStatement(sql);
                        pstmt.executeUpdate();
                        pstmt.close();
                    }
                    if (nFound > 0) {
                        sql = strings[83] + nIDWorkspace + strings[141] + nNewPosition;
                        pstmt = connection.prepareStatement(sql);
                        nFound2 = pstmt.executeUpdate();
                        pstmt.close();
                        if (nFound2 > 0) {
                            sql = strings[32] + nIDWorkspace + strings[134] + nNewPosition + strings[123];
                            pstmt = connection.prepareStatement(sql);
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
                    }
                    sql = strings[9];
                    pstmt = connection.prepareStatement(sql);
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[68] + sql + strings[142] + nIDWorkspace + strings[15] + nPage);
            lastException = e;
            errorMessage = strings[16];
        }
        closeStatement(pstmt);
        checkError();
    }

    public void updateEntry(int nEntry, String sType, String sGroup, byte channelOrigin, long dateOfTranscription, byte channelTranslated, long dateTranslation, int nChars, byte pageType, byte signature) throws DbException {
        PreparedStatement pstmt = null;
        String sql;
        int nFound;
        lastException = null;
        sql = "";
        try {
            sql = strings[170] + "?" + strings[13] + channelOrigin + strings[82] + dateOfTranscription + strings[29] + channelTranslated + strings[69] + dateTranslation + strings[49] + nChars + strings[27] + pageType + strings[10] + signature + strings[158] + nEntry + strings[60] + sType + "";
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, sGroup);
            nFound = pstmt.executeUpdate();
            pstmt.close();
            if (nFound > 0 && mode == 1) {
                sql = strings[78];
                pstmt = connection.prepareStatement(sql);
                pstmt.executeUpdate();
                pstmt.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[62] + sql);
            lastException = e;
            errorMessage = strings[71];
        }
        closeStatement(pstmt);
        checkError();
    }

    public int updateIndex(int nIDWorkspace, int nFirst, int nDelta) throws DbException {
        PreparedStatement pstmt = null;
        String sql;
        int nFound;
        lastException = null;
        sql = "";
        nFound = 0;
        try {
            sql = strings[148] + nDelta + strings[168];
            pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, nIDWorkspace);
            pstmt.setInt(2, nFirst);
            nFound = pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[62] + sql + strings[112] + nIDWorkspace + strings[17] + nFirst);
            lastException = e;
            errorMessage = strings[71];
        }
        closeStatement(pstmt);
        checkError();
        return nFound;
    }

    public void deletePage(int nIDWorkspace, int nPage) throws DbException {
        PreparedStatement pstmt = null;
        String sql;
        int nFound;
        lastException = null;
        sql = "";
        try {
            sql = strings[28];
            pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, nIDWorkspace);
            pstmt.setInt(2, nPage);
            nFound = pstmt.executeUpdate();
            pstmt.close();
            if (nFound > 0 && mode == 1) {
                sql = strings[32] + nIDWorkspace + strings[93] + nPage + strings[123];
                pstmt = connection.prepareStatement(sql);
                nFound = pstmt.executeUpdate();
                pstmt.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[130] + sql + strings[112] + nIDWorkspace + strings[17] + nPage);
            lastException = e;
            errorMessage = strings[173];
        }
        closeStatement(pstmt);
        checkError();
    }

    public void renamePage(int nIDWorkspace, String sType) throws DbException {
        PreparedStatement pstmt = null;
        String sql;
        int nFound;
        lastException = null;
        sql = "";
        try {
            sql = strings[99] + nIDWorkspace + strings[110] + sType + "";
            pstmt = connection.prepareStatement(sql);
            nFound = pstmt.executeUpdate();
            pstmt.close();
            if (nFound > 0 && mode == 1) {
                sql = strings[26];
                pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, strings[144] + nIDWorkspace + strings[60] + sType + "");
                nFound = pstmt.executeUpdate();
                pstmt.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[172] + sql);
            lastException = e;
            errorMessage = strings[149];
        }
        closeStatement(pstmt);
        checkError();
    }

    public ArrayList<ChargeRecord> listPages(int nIDWorkspace) throws DbException {
        boolean debugEnabled;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        debugEnabled = ReportRequests2.isDebugEnabled();
        lastException = null;
        ArrayList<ChargeRecord> list = new ArrayList<>();
        String sql;
        sql = "";
        try {
            sql = strings[121] + nIDWorkspace + strings[128];
            pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int seq = rs.getInt(strings[79]);
                long scanStart = rs.getLong(strings[119]);
                long scanEnd = rs.getLong(strings[47]);
                long playStart = rs.getLong(strings[37]);
                long playEnd = rs.getLong(strings[125]);
                short channelOrigin = rs.getShort(strings[1]);
                short channelTranslated = rs.getShort(strings[65]);
                int nSilence = rs.getInt(strings[104]);
                int nBreak = rs.getInt(strings[33]);
                String comment = rs.getString(strings[21]);
                byte lockByCtrl = rs.getByte(strings[53]);
                long lockValue = rs.getLong(strings[107]);
                byte pageType = rs.getByte(strings[57]);
                long dateOfCall = rs.getLong(strings[165]);
                int ncTotal = rs.getInt(strings[132]);
                byte signature = rs.getByte(strings[163]);
                byte silenceThreshold = rs.getByte(strings[140]);
                String version = rs.getString(strings[91]);
                ChargeRecord o = new ChargeRecord(nIDWorkspace, seq, scanStart, scanEnd, playStart, playEnd, channelOrigin, channelTranslated, nSilence, nBreak, comment, lockByCtrl, lockValue, pageType, dateOfCall, ncTotal, signature, silenceThreshold, version);
                list.add(o);
                if (!debugEnabled) {
                    return list;
                }
                if (!debugEnabled) {
                    break;
                }
            }
        } catch (SQLException caughtException) {
            logger.fatal(strings[145] + sql);
            lastException = caughtException;
            errorMessage = strings[39];
        }
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        return list;
    }

    public ArrayList<ContactRecord> searchPages(String sCondition, String sSortColumn, String sSortOrder, int nOffset, int nCount) throws DbException {
        boolean debugEnabled;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sCount;
        debugEnabled = ReportRequests2.isDebugEnabled();
        lastException = null;
        sCount = "";
        ArrayList<ContactRecord> c = new ArrayList<>();
        String sql;
        sql = "";
        try {
            if (nCount > 0) {
                sCount = strings[89] + nOffset + strings[106] + nCount;
            }
            sql = strings[20] + sCondition + strings[45] + sSortColumn + " " + sSortOrder + " " + sCount;
            pstmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int nIDEntry = rs.getInt(strings[73]);
                int nIDInstance = rs.getInt(strings[34]);
                long scanStart = rs.getLong(strings[2]);
                long scanEnd = rs.getLong(strings[157]);
                String sFrom = rs.getString(strings[136]);
                String sTo = rs.getString(strings[103]);
                short channelOrigin = rs.getShort(strings[52]);
                String sPathName = rs.getString(strings[67]);
                short channelTranslated = rs.getShort(strings[135]);
                String sFileName = rs.getString(strings[100]);
                int nSilences = rs.getInt(strings[96]);
                int nPauses = rs.getInt(strings[81]);
                String sNotes = rs.getString(strings[171]);
                byte timeFormat = rs.getByte(strings[80]);
                long noteDate = rs.getLong(strings[11]);
                byte pageType = rs.getByte(strings[0]);
                long callDate = rs.getLong(strings[51]);
                int nWords = rs.getInt(strings[98]);
                String sChannelIn = rs.getString(strings[146]);
                byte appType = rs.getByte(strings[42]);
                String sElementName = rs.getString(strings[150]);
                byte silenceThr = rs.getByte(strings[66]);
                String sEntryName = rs.getString(strings[55]);
                String sEntryType = rs.getString(strings[25]);
                ContactRecord o = new ContactRecord(nIDEntry, nIDInstance, scanStart, scanEnd, sFrom, sTo, channelOrigin, sPathName, channelTranslated, sFileName, nSilences, nPauses, sNotes, timeFormat, noteDate, pageType, callDate, nWords, sChannelIn, appType, sElementName, silenceThr, sEntryName, sEntryType);
                c.add(o);
                if (!debugEnabled) {
                    return c;
                }
                if (!debugEnabled) {
                    break;
                }
            }
        } catch (SQLException caughtException) {
            logger.fatal(strings[12] + sql);
            lastException = caughtException;
            errorMessage = strings[59];
        }
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        return c;
    }

    public int findPageNumber(int nLastID, String sAudioName) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql;
        int nPos;
        lastException = null;
        sql = "";
        nPos = 0;
        try {
            sql = strings[139] + nLastID + strings[41] + sAudioName + "";
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                nPos = rs.getInt(strings[137]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[24] + sql);
            lastException = e;
            errorMessage = strings[31];
        }
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        return nPos;
    }

    public int countPages(int nIDWorkspace, String sAudioName) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql;
        int nCount;
        lastException = null;
        nCount = 0;
        sql = "";
        try {
            sql = strings[75] + nIDWorkspace + strings[88] + sAudioName + "";
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                if (rs.getInt(strings[162]) > 0) {
                    nCount = rs.getInt(strings[152]);
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[127] + sql);
            lastException = e;
            errorMessage = strings[35];
        }
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        return nCount;
    }

    public String buildPageKey(int nIDWorkspace, int nSeq, String sAudioName) throws DbException {
        String IDSegment;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql;
        String IDPage;
        String IDStart;
        String IDDel;
        String IDChannel;
        boolean production;
        String SegmentEnd;
        int nFallback;
        lastException = null;
        IDSegment = "";
        production = ReportRequests2.isProduction();
        IDChannel = strings[76];
        SegmentEnd = strings[85];
        if (sAudioName.equals("") && !production) {
            IDPage = strings[155];
            IDStart = strings[109];
            IDDel = strings[154];
        } else {
            IDPage = strings[101];
            IDStart = strings[86];
            IDDel = strings[160];
        }
        sql = "";
        scan:
        {
            try {
                sql = strings[133] + nIDWorkspace + strings[74] + nSeq + strings[117] + sAudioName + strings[30];
                pstmt = connection.prepareStatement(sql);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    rs.getInt(strings[34]);
                    long ScanStart = rs.getLong(strings[2]);
                    long ScanEnd = rs.getLong(strings[157]);
                    long PlayStart = rs.getLong(strings[129]);
                    long PlayEnd = rs.getLong(strings[48]);
                    short ChannelOrigin = rs.getShort(strings[52]);
                    short ChannelTranslated = rs.getShort(strings[135]);
                    int nSilence = rs.getInt(strings[96]);
                    int nBreak = rs.getInt(strings[81]);
                    rs.getString(strings[171]);
                    byte TimeFormat = rs.getByte(strings[80]);
                    long NoteDate = rs.getLong(strings[11]);
                    rs.getByte(strings[0]);
                    rs.getLong(strings[51]);
                    rs.getInt(strings[98]);
                    byte Signature = rs.getByte(strings[42]);
                    byte SignatureSilenceThreshold = rs.getByte(strings[66]);
                    String s = "" + IDPage + strings[164] + ScanStart + strings[161] + ScanEnd + strings[6] + IDStart + strings[7] + PlayStart + strings[113] + PlayEnd + strings[159] + IDChannel + strings[7] + ChannelOrigin + strings[113] + ChannelTranslated + strings[159] + IDDel + strings[7] + nSilence + strings[113] + nBreak + strings[159] + SegmentEnd + strings[7] + Signature + strings[113] + SignatureSilenceThreshold + "";
                    String t;
                    nFallback = TimeFormat;
                    // in production the first row's time format ends the scan
                    if (production) {
                        break scan;
                    }
                    if (TimeFormat == 0) {
                        t = IDPage;
                    } else if (TimeFormat == 1) {
                        t = ScanStart + "";
                    } else {
                        t = NoteDate + "";
                    }
                    String T2 = strings[63];
                    if (IDSegment.equals("")) {
                        IDSegment = strings[22] + s + "" + t + "" + T2 + "";
                    } else {
                        IDSegment = IDSegment.replace(strings[115], strings[3] + s + "" + t + "" + T2 + "");
                    }
                }
            } catch (SQLException caughtException) {
                logger.fatal(strings[4] + sql);
                lastException = caughtException;
                errorMessage = strings[90];
            }
            closeResultSet(rs);
            closeStatement(pstmt);
            checkError();
            nFallback = IDSegment.equals("") ? 1 : 0;
        }
        if (nFallback != 0) {
            IDSegment = IDPage;
            if (!production) {
                return IDSegment;
            }
        }
        return IDSegment.replace(strings[115], IDPage);
    }

    private void checkError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    private void closeStatement(PreparedStatement pstmt) {
        if (pstmt != null) {
            try {
                pstmt.close();
            } catch (SQLException caughtException) {
                if (lastException == null) {
                    lastException = caughtException;
                    errorMessage = strings[138];
                }
            }
        }
    }

    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException caughtException) {
                if (lastException == null) {
                    lastException = caughtException;
                    errorMessage = strings[167];
                }
            }
        }
    }

    static {
        String[] strings0 = new String[174];
        int count = 0;
        String str = "";
        int strLength = "".length();
        char chunkLength = '\u0006';
        int n = -1;
        outer:
        while (true) {
            int key = 49;
            n++;
            String chunk = str.substring(n, n + chunkLength);
            int iter = -1;
            while (true) {
                String decoded = decrKeys(key, toChars(chunk));
                switch (iter) {
                    case 0:
                        strings0[count++] = decoded;
                        if ((n += chunkLength) < strLength) {
                            chunkLength = str.charAt(n);
                            break;
                        }
                        strings = strings0;
                        logger = LogManager.getLogger(SqlDatabase.class.getName());
                        break outer;
                    default:
                        strings0[count++] = decoded;
                        if ((n += chunkLength) < strLength) {
                            chunkLength = str.charAt(n);
                            continue outer;
                        }
                        // switch to the second block of encoded strings
                        str = "";
                        strLength = "".length();
                        chunkLength = '\u0018';
                        n = -1;
                        break;
                }
                key = 95;
                n++;
                chunk = str.substring(n, n + chunkLength);
                iter = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decrKeys(int key, char[] val) {
        int length = val.length;
        char[] encrIndices = val;
        int baseKey = key;
        for (int index = 0; length > index; ++index) {
            int num = encrIndices[index];
            int cryptKey = baseKey;
            int indice = index;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 5;
                    break;
            }
            encrIndices[indice] = (char) (num ^ cryptKey ^ mask);
        }
        return new String(encrIndices).intern();
    }
}
