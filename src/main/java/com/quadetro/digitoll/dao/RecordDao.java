package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.db.DbException;

public class RecordDao {
    private Connection connection;
    private Exception lastException;
    private String errorMessage;
    private static Logger logger;

    private static final String[] labels;

    // Unpacks the obfuscated string table, then sets up the logger.
    static {
        String[] decoded = new String[46];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int key = 123;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        labels = decoded;
                        logger = LogManager.getLogger(RecordDao.class.getName());
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000e';
                        offset = -1;
                        break;
                }
                key = 1;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public TollRecord loadRecord(int i, String s, String s1) throws DbException {
        int j = i >= 0 ? i : 0;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        lastException = null;
        TollRecord crudrecordbean = null;
        String s2 = "";

        try {
            byte byte0 = Message2.flagsFor(i);
            s2 = labels[11] + String.valueOf(byte0) + labels[2] + j + labels[37] + s + labels[25] + s1 + "";
            statement = connection.prepareStatement(s2);
            resultset = statement.executeQuery();

            if (resultset.next()) {
                int k = resultset.getInt(labels[3]);
                String s3 = resultset.getString(labels[1]);
                int l = resultset.getInt(labels[29]);
                String s4 = resultset.getString(labels[45]);
                String s5 = resultset.getString(labels[0]);
                String s6 = resultset.getString(labels[34]);
                short word0 = resultset.getShort(labels[40]);
                short word1 = resultset.getShort(labels[19]);
                byte byte1 = resultset.getByte(labels[14]);
                String s7 = resultset.getString(labels[39]);
                byte byte2 = resultset.getByte(labels[20]);
                byte byte3 = resultset.getByte(labels[36]);
                String s8 = resultset.getString(labels[27]);
                int i1 = resultset.getInt(labels[44]);
                crudrecordbean = new TollRecord(k, j, s3, s, l, s1, s4, s5, s6, word0, "", word1, byte1, s7, byte2, byte3, s8, i1);
            }
        } catch (SQLException sqlexception) {
            logger.fatal(labels[8] + s2);
            lastException = sqlexception;
            errorMessage = labels[22];
        }

        closeResultSet(resultset);
        closeStatement(statement);
        throwStoredError();
        return crudrecordbean;
    }

    public ArrayList loadRecords(int i, String s, long l, String s1) throws DbException {
        int j = i >= 0 ? i : 0;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        lastException = null;
        ArrayList arraylist = new ArrayList();
        String s2 = "";

        try {
            byte byte0 = Message2.flagsFor(i);
            s2 = labels[15] + String.valueOf(byte0) + labels[38] + j + labels[41] + s + labels[5] + l + labels[4] + s1 + labels[9];
            statement = connection.prepareStatement(s2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultset = statement.executeQuery();

            while (resultset.next()) {
                int k = resultset.getInt(labels[12]);
                String s3 = resultset.getString(labels[42]);
                int i1 = resultset.getInt(labels[30]);
                String s4 = resultset.getString(labels[28]);
                String s5 = resultset.getString(labels[16]);
                String s6 = resultset.getString(labels[32]);
                String s7 = resultset.getString(labels[26]);
                short word0 = resultset.getShort(labels[31]);
                String s8 = resultset.getString(labels[24]);
                short word1 = resultset.getShort(labels[18]);
                byte byte1 = resultset.getByte(labels[13]);
                String s9 = resultset.getString(labels[35]);
                byte byte2 = resultset.getByte(labels[21]);
                byte byte3 = resultset.getByte(labels[10]);
                String s10 = resultset.getString(labels[43]);
                int j1 = resultset.getInt(labels[6]);
                TollRecord crudrecordbean = new TollRecord(k, j, s3, s, i1, s4, s5, s6, s7, word0, s8, word1, byte1, s9, byte2, byte3, s10, j1);
                arraylist.add(crudrecordbean);
            }
        } catch (SQLException sqlexception) {
            logger.fatal(labels[17] + s2);
            lastException = sqlexception;
            errorMessage = labels[33];
        }

        closeResultSet(resultset);
        closeStatement(statement);
        throwStoredError();
        return arraylist;
    }

    private void throwStoredError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    private void closeStatement(PreparedStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
                if (lastException == null) {
                    lastException = sqlexception;
                    errorMessage = labels[7];
                }
            }
        }
    }

    private void closeResultSet(ResultSet resultset) {
        if (resultset != null) {
            try {
                resultset.close();
            } catch (SQLException sqlexception) {
                if (lastException == null) {
                    lastException = sqlexception;
                    errorMessage = labels[23];
                }
            }
        }
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            int salt;
            switch (k % 7) {
                case 0:
                    salt = 101;
                    break;

                case 1:
                    salt = 53;
                    break;

                case 2:
                    salt = 51;
                    break;

                case 3:
                    salt = 98;
                    break;

                case 4:
                    salt = 13;
                    break;

                case 5:
                    salt = 97;
                    break;

                default:
                    salt = 56;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
