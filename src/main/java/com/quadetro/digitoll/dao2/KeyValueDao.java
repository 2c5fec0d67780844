package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class KeyValueDao {
    private Connection connection;
    private static Logger logger;

    private Exception lastException;
    private String errorMessage;
    private static final String[] decodedStrings;

    // Decodes the string table chunk by chunk: the first pass uses key 4, the second pass key 127.
    static {
        final String[] array = new String[35];
        int n = 0;
        String xorString = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int index = -1;
    decodeLoop:
        while (true) {
            int key = 4;
            index++;
            String substring = xorString.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toXorChars(substring));
                switch (stage) {
                    case 0: {
                        array[n++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = xorString.charAt(index);
                            break;
                        }
                        decodedStrings = array;
                        logger = LogManager.getLogger(KeyValueDao.class.getName());
                        break decodeLoop;
                    }
                    default: {
                        array[n++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = xorString.charAt(index);
                            continue decodeLoop;
                        }
                        xorString = "";
                        length = "".length();
                        chunkLength = '\r';
                        index = -1;
                        break;
                    }
                }
                key = 127;
                index++;
                substring = xorString.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public void setConnection(final Connection connection) {
        this.connection = connection;
    }

    public void insert(final String key, final String value) throws DbException {
        if (this.find(key) != null) {
            throw new DbException(KeyValueDao.decodedStrings[30] + key + KeyValueDao.decodedStrings[4]);
        }
        PreparedStatement preparedStatement = null;
        this.lastException = null;
        String sql = "";
        try {
            sql = KeyValueDao.decodedStrings[22];
            preparedStatement = this.connection.prepareStatement(sql);
            preparedStatement.setString(1, key);
            preparedStatement.setString(2, value);
            preparedStatement.executeUpdate();
        }
        catch (SQLException lastException) {
            KeyValueDao.logger.fatal(KeyValueDao.decodedStrings[5] + sql + KeyValueDao.decodedStrings[19] + key + KeyValueDao.decodedStrings[29] + value);
            this.lastException = lastException;
            this.errorMessage = KeyValueDao.decodedStrings[3];
        }
        this.closeStatement(preparedStatement);
        this.checkError();
    }

    public NamePair find(final String key) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        this.lastException = null;
        NamePair namePair = null;
        String sql = "";
        try {
            sql = KeyValueDao.decodedStrings[11];
            preparedStatement = this.connection.prepareStatement(sql);
            preparedStatement.setString(1, key);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                namePair = new NamePair(key, resultSet.getString(KeyValueDao.decodedStrings[28]));
            }
        }
        catch (SQLException lastException) {
            KeyValueDao.logger.fatal(KeyValueDao.decodedStrings[31] + sql + KeyValueDao.decodedStrings[15] + key);
            this.lastException = lastException;
            this.errorMessage = KeyValueDao.decodedStrings[32];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(preparedStatement);
        this.checkError();
        return namePair;
    }

    public String findValue(final String key) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String value = null;
        this.lastException = null;
        String sql = "";
        try {
            sql = KeyValueDao.decodedStrings[7];
            preparedStatement = this.connection.prepareStatement(sql);
            preparedStatement.setString(1, key);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                value = resultSet.getString(KeyValueDao.decodedStrings[28]);
            }
        }
        catch (SQLException lastException) {
            KeyValueDao.logger.fatal(KeyValueDao.decodedStrings[23] + sql + KeyValueDao.decodedStrings[15] + key);
            this.lastException = lastException;
            this.errorMessage = KeyValueDao.decodedStrings[14];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(preparedStatement);
        this.checkError();
        return value;
    }

    public void update(final String key, final String value) throws DbException {
        if (this.find(key) == null) {
            throw new DbException(KeyValueDao.decodedStrings[34] + key + KeyValueDao.decodedStrings[6]);
        }
        PreparedStatement preparedStatement = null;
        this.lastException = null;
        String sql = "";
        try {
            sql = KeyValueDao.decodedStrings[9];
            preparedStatement = this.connection.prepareStatement(sql);
            preparedStatement.setString(1, value);
            preparedStatement.setString(2, key);
            preparedStatement.executeUpdate();
        }
        catch (SQLException lastException) {
            KeyValueDao.logger.fatal(KeyValueDao.decodedStrings[16] + sql + KeyValueDao.decodedStrings[15] + key);
            this.lastException = lastException;
            this.errorMessage = KeyValueDao.decodedStrings[2];
        }
        this.closeStatement(preparedStatement);
        this.checkError();
    }

    public void delete(final String key) throws DbException {
        PreparedStatement preparedStatement = null;
        this.lastException = null;
        String sql = "";
        try {
            sql = KeyValueDao.decodedStrings[21];
            preparedStatement = this.connection.prepareStatement(sql);
            preparedStatement.setString(1, key);
            preparedStatement.executeUpdate();
        }
        catch (SQLException lastException) {
            KeyValueDao.logger.fatal(KeyValueDao.decodedStrings[26] + sql + KeyValueDao.decodedStrings[15] + key);
            this.lastException = lastException;
            this.errorMessage = KeyValueDao.decodedStrings[27];
        }
        this.closeStatement(preparedStatement);
        this.checkError();
    }

    public ArrayList findAll() throws DbException {
        PreparedStatement statement = null;
        final boolean production = ReportRequests2.isProduction();
        ResultSet resultSet = null;
        this.lastException = null;
        final ArrayList list = new ArrayList();
        String sql = "";
        try {
            sql = KeyValueDao.decodedStrings[20];
            statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                final String key = resultSet.getString(KeyValueDao.decodedStrings[0]);
                final String value = resultSet.getString(KeyValueDao.decodedStrings[24]);
                final NamePair namePair = new NamePair(key, value);
                list.add(namePair);
                if (production) {
                    return list;
                }
                if (production) {
                    break;
                }
            }
        }
        catch (SQLException lastException) {
            KeyValueDao.logger.fatal(KeyValueDao.decodedStrings[25] + sql);
            this.lastException = lastException;
            this.errorMessage = KeyValueDao.decodedStrings[1];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.checkError();
        return list;
    }

    public ArrayList search(final String pattern) throws DbException {
        final boolean debugEnabled = ReportRequests2.isDebugEnabled();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        this.lastException = null;
        final ArrayList list = new ArrayList();
        String sql = "";
        try {
            sql = KeyValueDao.decodedStrings[10] + "?" + KeyValueDao.decodedStrings[17];
            statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, pattern);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                final String key = resultSet.getString(KeyValueDao.decodedStrings[8]);
                final String value = resultSet.getString(KeyValueDao.decodedStrings[28]);
                final NamePair namePair = new NamePair(key, value);
                list.add(namePair);
                if (!debugEnabled) {
                    return list;
                }
                if (!debugEnabled) {
                    break;
                }
            }
        }
        catch (SQLException lastException) {
            KeyValueDao.logger.fatal(KeyValueDao.decodedStrings[33] + sql);
            this.lastException = lastException;
            this.errorMessage = KeyValueDao.decodedStrings[12];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.checkError();
        return list;
    }

    private void checkError() throws DbException {
        if (this.lastException != null) {
            throw new DbException(this.errorMessage, this.lastException);
        }
    }

    private void closeStatement(final PreparedStatement preparedStatement) {
        if (preparedStatement != null) {
            try {
                preparedStatement.close();
            }
            catch (SQLException lastException) {
                if (this.lastException == null) {
                    this.lastException = lastException;
                    this.errorMessage = KeyValueDao.decodedStrings[18];
                }
            }
        }
    }

    private void closeResultSet(final ResultSet set) {
        if (set != null) {
            try {
                set.close();
            }
            catch (SQLException lastException) {
                if (this.lastException == null) {
                    this.lastException = lastException;
                    this.errorMessage = KeyValueDao.decodedStrings[13];
                }
            }
        }
    }

    private static char[] toXorChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= '\u0076';
        }
        return charArray;
    }

    // XORs every char with the key and a mask chosen by the position modulo 7.
    private static String decode(final int key, final char[] input) {
        final int length = input.length;
        int n = 0;
        while (n < length) {
            final char ch = input[n];
            int mask;
            switch (n % 7) {
                case 0: {
                    mask = 7;
                    break;
                }
                case 1: {
                    mask = 57;
                    break;
                }
                case 2: {
                    mask = 46;
                    break;
                }
                case 3: {
                    mask = 107;
                    break;
                }
                case 4: {
                    mask = 120;
                    break;
                }
                case 5: {
                    mask = 1;
                    break;
                }
                default: {
                    mask = 118;
                    break;
                }
            }
            input[n] = (char)(ch ^ (key ^ mask));
            n++;
        }
        return new String(input).intern();
    }
}
