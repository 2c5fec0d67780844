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

    public TollRecord loadRecord(int requestedType, String name, String payload) throws DbException {
        int type = requestedType >= 0 ? requestedType : 0;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        lastException = null;
        TollRecord record = null;
        String sql = "";

        try {
            byte flags = Message2.flagsFor(requestedType);
            sql = labels[11] + String.valueOf(flags) + labels[2] + type + labels[37] + "?" + labels[25] + "?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, name);
            statement.setString(2, payload);
            resultset = statement.executeQuery();

            if (resultset.next()) {
                int sequence = resultset.getInt(labels[3]);
                String label = resultset.getString(labels[1]);
                int number = resultset.getInt(labels[29]);
                String text1 = resultset.getString(labels[45]);
                String text2 = resultset.getString(labels[0]);
                String text3 = resultset.getString(labels[34]);
                short count1 = resultset.getShort(labels[40]);
                short count2 = resultset.getShort(labels[19]);
                byte checkLevel = resultset.getByte(labels[14]);
                String text5 = resultset.getString(labels[39]);
                byte status = resultset.getByte(labels[20]);
                byte flag = resultset.getByte(labels[36]);
                String text6 = resultset.getString(labels[27]);
                int amount = resultset.getInt(labels[44]);
                record = new TollRecord(sequence, type, label, name, number, payload, text1, text2, text3, count1, "", count2, checkLevel, text5, status, flag, text6, amount);
            }
        } catch (SQLException sqlexception) {
            logger.fatal(labels[8] + sql);
            lastException = sqlexception;
            errorMessage = labels[22];
        }

        closeResultSet(resultset);
        closeStatement(statement);
        throwStoredError();
        return record;
    }

    public ArrayList loadRecords(int requestedType, String name, long level, String filter) throws DbException {
        int type = requestedType >= 0 ? requestedType : 0;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        lastException = null;
        ArrayList records = new ArrayList();
        String sql = "";

        try {
            byte flags = Message2.flagsFor(requestedType);
            sql = labels[15] + String.valueOf(flags) + labels[38] + type + labels[41] + "?" + labels[5] + level + labels[4] + filter + labels[9];
            statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, name);
            resultset = statement.executeQuery();

            while (resultset.next()) {
                int sequence = resultset.getInt(labels[12]);
                String label = resultset.getString(labels[42]);
                int number = resultset.getInt(labels[30]);
                String payload = resultset.getString(labels[28]);
                String text1 = resultset.getString(labels[16]);
                String text2 = resultset.getString(labels[32]);
                String text3 = resultset.getString(labels[26]);
                short count1 = resultset.getShort(labels[31]);
                String text4 = resultset.getString(labels[24]);
                short count2 = resultset.getShort(labels[18]);
                byte checkLevel = resultset.getByte(labels[13]);
                String text5 = resultset.getString(labels[35]);
                byte status = resultset.getByte(labels[21]);
                byte flag = resultset.getByte(labels[10]);
                String text6 = resultset.getString(labels[43]);
                int amount = resultset.getInt(labels[6]);
                TollRecord record = new TollRecord(sequence, type, label, name, number, payload, text1, text2, text3, count1, text4, count2, checkLevel, text5, status, flag, text6, amount);
                records.add(record);
            }
        } catch (SQLException sqlexception) {
            logger.fatal(labels[17] + sql);
            lastException = sqlexception;
            errorMessage = labels[33];
        }

        closeResultSet(resultset);
        closeStatement(statement);
        throwStoredError();
        return records;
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
