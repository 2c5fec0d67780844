package com.quadetro.digitoll.auth;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.Message2;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao {
    private Connection connection;
    private static Logger logger;
    private Exception lastException;
    private String errorMessage;
    private static final String[] strings;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void insert(long keyId, String userId, int file_, String cipherText, String value) throws DbException {
        PreparedStatement preparedStatement = null;
        lastException = null;
        String str = "";
        try {
            str = strings[6];
            preparedStatement = connection.prepareStatement(str);
            preparedStatement.setLong(1, keyId);
            preparedStatement.setString(2, userId);
            preparedStatement.setInt(3, file_);
            preparedStatement.setString(4, cipherText);
            preparedStatement.setString(5, value);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[29] + str);
            lastException = e;
            errorMessage = strings[8];
        }
        closeStatement(preparedStatement);
        checkError();
    }

    public Record2 find(long keyId, String userId, int file_, String cipherText) throws DbException {
        PreparedStatement preStatement = null;
        ResultSet rs = null;
        lastException = null;
        Record2 record = null;
        String str = "";
        try {
            int newCode = 0;
            
            byte flag = Message2.flagsFor(file_);
            // Flag 4 maps to -1, flag 6 to -2, anything else to 0
            if (flag == (byte) 4) {
                newCode = -1;
            } else if (flag == (byte) 6) {
                newCode = -2;
            }
            StringBuilder keywordsBuilder = new StringBuilder();
            keywordsBuilder.append(strings[41])
                    .append(newCode)
                    .append(strings[10])
                    .append(file_)
                    .append(strings[2]);
            String keywords = keywordsBuilder.toString();
            String sql = strings[13] + 
                    keyId
                    + strings[23] 
                    + userId
                    + strings[19] 
                    + keywords
                    + strings[45] 
                    + cipherText
                    + strings[39];
            str = sql;
            preStatement = connection.prepareStatement(sql);
            rs = preStatement.executeQuery();
            if (rs.next()) {
                rs.getString(strings[44]);
                String value = rs.getString(strings[9]);
                record = new Record2(keyId, userId, file_, cipherText, value);
            }
        } catch (SQLException e) {
            logger.fatal(strings[3] + str);
            lastException = e;
            errorMessage = strings[37];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return record;
    }

    public String findString(long keyId, String userId, int file_, String cipherText) throws DbException {
        PreparedStatement preStatement = null;
        ResultSet rs = null;
        lastException = null;
        String result = "";
        String str = "";
        try {
            int newCode = 0;
            byte flag = Message2.flagsFor(file_);

            // Flag 4 maps to -1, flag 6 to -2, anything else to 0
            if (flag == (byte) 4) {
                newCode = -1;
            } else if (flag == (byte) 6) {
                newCode = -2;
            }
            StringBuilder keywordsBuilder = new StringBuilder();
            keywordsBuilder.append(strings[41])
                    .append(newCode)
                    .append(strings[10])
                    .append(file_)
                    .append(strings[2]);
            String keywords = keywordsBuilder.toString();
            String sql = strings[15] + 
                                            keyId
                                            + strings[7] 
                                            + userId 
                                            + strings[38] 
                                            + keywords 
                                            + strings[48] 
                                            + cipherText 
                                            + strings[27];
            str = sql;
            preStatement = connection.prepareStatement(sql);
            rs = preStatement.executeQuery();
            if (rs.next()) {
                result = rs.getString(strings[9]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[47] + str);
            lastException = e;
            errorMessage = strings[20];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return result;
    }

    public void remove(long keyId, String userId) throws DbException {
        PreparedStatement preparedStatement = null;
        lastException = null;
        String str = "";
        try {
            str = strings[16];
            preparedStatement = connection.prepareStatement(str);
            preparedStatement.setLong(1, keyId);
            preparedStatement.setString(2, userId);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[31] + str);
            lastException = e;
            errorMessage = strings[43];
        }
        closeStatement(preparedStatement);
        checkError();
    }

    public void update(long keyId, String userId, int file_) throws DbException {
        PreparedStatement preparedStatement = null;
        lastException = null;
        String str = "";
        try {
            str = strings[0];
            preparedStatement = connection.prepareStatement(str);
            preparedStatement.setLong(1, keyId);
            preparedStatement.setString(2, userId);
            preparedStatement.setInt(3, file_);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[34] + str);
            lastException = e;
            errorMessage = strings[11];
        }
        closeStatement(preparedStatement);
        checkError();
    }

    public ArrayList<Record2> findAll(long keyId, String userId, int file_) throws DbException {
        PreparedStatement preStatement = null;
        ResultSet rs = null;
        lastException = null;
        String[] cachedStrings = ReportData.getCachedStrings();
        ArrayList<Record2> records = new ArrayList<>();
        String str = "";
        try {
            int newCode = 0;
            byte flag = Message2.flagsFor(file_);

            // Flag 4 maps to -1, flag 6 to -2, anything else to 0
            if (flag == (byte) 4) {
                newCode = -1;
            } else if (flag == (byte) 6) {
                newCode = -2;
            }
            StringBuilder keywordsBuilder = new StringBuilder();
            keywordsBuilder
                    .append(strings[18])
                    .append(newCode)
                    .append(strings[24])
                    .append(file_)
                    .append(strings[4]);
            String keywords = keywordsBuilder.toString();
            String sql = strings[21]
                    + keyId
                    + strings[5]
                    + keywords
                    + strings[12];
            str = sql;
            preStatement = connection.prepareStatement(sql,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            preStatement.setString(1, userId);
            rs = preStatement.executeQuery();
            int oldId = -9;
            while (rs.next()) {
                int newId = rs.getInt(strings[1]);
                if (cachedStrings == null) {
                    return records;
                }
                if (oldId > -9 && newId != newId && cachedStrings != null) {
                    break;
                }
                oldId = newId;
                String listKey = rs.getString(strings[33]);
                String subId = rs.getString(strings[9]);
                records.add(new Record2(keyId, userId, file_, listKey, subId));
            }
        } catch (SQLException e) {
            logger.fatal(strings[14] + str);
            lastException = e;
            errorMessage = strings[28];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return records;
    }

    public ArrayList<Record2> search(String listKey, String subId) throws DbException {
        PreparedStatement preStatement = null;
        String[] cachedStrings = ReportData.getCachedStrings();
        ResultSet rs = null;
        lastException = null;
        ArrayList<Record2> records = new ArrayList<>();
        String str = "";
        try {
            StringBuilder searchByOwnerBuilder = new StringBuilder();
            searchByOwnerBuilder
                    .append(strings[22])
                    .append(listKey)
                    .append(strings[32])
                    .append(subId);
            String sql = searchByOwnerBuilder.toString();
            str = sql;
            preStatement = connection.prepareStatement(sql,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = preStatement.executeQuery();
            while (rs.next()) {
                long id = rs.getLong(strings[25]);
                String owner = rs.getString(strings[35]);
                int keyId = rs.getInt(strings[30]);
                String cipherText = rs.getString(strings[36]);
                String salt = rs.getString(strings[40]);
                Record2 record = new Record2(id, owner, keyId, cipherText, salt);
                records.add(record);
                if (cachedStrings == null) {
                    return records;
                }
                if (cachedStrings == null) {
                    break;
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[26] + str);
            lastException = e;
            errorMessage = strings[17];
        }
        closeResultSet(rs);
        closeStatement(preStatement);
        checkError();
        return records;
    }

    private void checkError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    private void closeStatement(PreparedStatement preCloseStatement) {
        if (preCloseStatement != null) {
            try {
                preCloseStatement.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[46];
                }
            }
        }
    }

    private void closeResultSet(ResultSet rsCloseResultSet) {
        if (rsCloseResultSet != null) {
            try {
                rsCloseResultSet.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[42];
                }
            }
        }
    }

    // Decodes the encrypted string table and creates the logger
    static {
        String[] strArr = new String[49];
        int currentIndex = 0;
        String str = "";
        int length = "".length();
        char cca = 'G';
        int i = -1;
        outer:
        while (true) {
            int mask = 105;
            i++;
            String part = str.substring(i, i + cca);
            int stage = -1;
            while (true) {
                String decoded = decode(mask, toChars(part));
                switch (stage) {
                    case 0:
                        strArr[currentIndex++] = decoded;
                        if ((i += cca) < length) {
                            cca = str.charAt(i);
                            break;
                        }
                        strings = strArr;
                        logger = LogManager.getLogger(RecordDao.class.getName());
                        break outer;
                    default:
                        strArr[currentIndex++] = decoded;
                        if ((i += cca) < length) {
                            cca = str.charAt(i);
                            continue outer;
                        }
                        str = "";
                        length = "".length();
                        cca = '\u0013';
                        i = -1;
                        break;
                }
                mask = 75;
                i++;
                part = str.substring(i, i + cca);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(int mask, char[] array) {
        int length = array.length;
        int maskedMask = mask;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(array).intern();
            }
            char c = array[i];
            char transformedChar = (char) (c ^ (maskedMask ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 6 : 105 : 121 : 36 : 11 : 36 : 94)));
            array[i] = transformedChar;
            i++;
        }
    }
}
