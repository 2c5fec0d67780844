package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao2 {
    private static final String[] strings;
    private Connection connection;
    private static Logger logger;
    private Exception lastException;
    private String errorMessage;

    /**
     * Constructor
     */

    public RecordDao2() {
    }

    /**
     * Sets the connection.
     *
     * @param connection
     *        Connection
     */

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Add a Record to the model.
     *
     * @param groupId
     *        Group Id
     * @param key
     *        String
     * @param data
     *        String
     * @param extra
     *        Extra data
     * @throws DbException
     *         If unable to insert the record.
     */

    public void add(final int groupId, final String key, final String data, final int extra) throws DbException {
        if (find(groupId, key) != null) {
            throw new DbException(strings[ 35 ] + key + strings[ 20 ]);
        }

        PreparedStatement ps = null;
        lastException = null;
        String sql = "";

        try {
            sql = strings[ 32 ];

            ps = connection.prepareStatement(sql);
            ps.setInt(1, groupId);
            ps.setString(2, key);
            ps.setString(3, data);
            ps.setInt(4, extra);

            ps.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[ 2 ] + sql + strings[ 16 ] + key + strings[ 14 ] + data);
            lastException = e;
            errorMessage = strings[18];
        }

        closeStatement(ps);
        checkError();
    }

    /**
     * Find a record
     *
     * @param groupId
     *        Group Id
     * @param key
     *        String
     * @return RecordInfo
     *        Record information
     * @throws DbException
     *         If unable to retrieve the record information.
     */

    public RecordInfo find(final int groupId, final String key) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        lastException = null;

        RecordInfo record = null;
        String sql = "";

        try {
            sql = strings[ 25 ];

            ps = connection.prepareStatement(sql);
            ps.setInt(1, groupId);
            ps.setString(2, key);

            rs = ps.executeQuery();

            if (rs.next()) {
                final String value = rs.getString(strings[ 10 ]);
                final int extra = rs.getInt(strings[ 21 ]);

                record = new RecordInfo(groupId, key, value, extra);
            }
        } catch (SQLException e) {
            logger.fatal(strings[ 26 ] + sql + strings[ 34 ] + key);
            lastException = e;
            errorMessage = strings[39];
        }

        closeResultSet(rs);
        closeStatement(ps);

        checkError();

        return record;
    }

    /**
     * Find the data (name) for the given group and key.
     *
     * @param groupId
     *        Group Id
     * @param key
     *        String
     * @return String
     *        Name
     * @throws DbException
     */

    public String findName(final int groupId, final String key) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        String data = "";
        String sql = "";

        try {
            sql = strings[ 5 ];

            ps = connection.prepareStatement(sql);
            ps.setInt(1, groupId);
            ps.setString(2, key);

            rs = ps.executeQuery();

            if (rs.next()) {
                data = rs.getString(strings[ 36 ]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[ 3 ] + sql + strings[ 34 ] + key);
            lastException = e;
            errorMessage = strings[11];
        }

        closeResultSet(rs);
        closeStatement(ps);

        checkError();

        return data;
    }

    /**
     * Modify a Record in the model.
     *
     * @param groupId
     *        Group Id
     * @param key
     *        String
     * @param data
     *        String
     * @param extra
     *        Extra information
     * @throws DbException
     *         If unable to update the record.
     */

    public void update(final int groupId, final String key, final String data, final int extra) throws DbException {
        if (find(groupId, key) == null) {
            throw new DbException(strings[8] + key + strings[28]);
        }

        PreparedStatement ps = null;
        lastException = null;
        String sql = "";

        try {
            sql = strings[9];

            ps = connection.prepareStatement(sql);
            ps.setString(1, data);
            ps.setInt(2, extra);
            ps.setInt(3, groupId);
            ps.setString(4, key);

            ps.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[ 19 ] + sql + strings[ 34] + key);
            lastException = e;
            errorMessage = strings[12];
        }

        closeStatement(ps);
        checkError();
    }

    /**
     * Remove a record
     *
     * @param groupId
     *        Group Id
     * @param key
     *        String
     */

    public void remove(final int groupId, final String key) throws DbException {
        PreparedStatement ps = null;
        lastException = null;
        String sql = "";

        try {
            sql = strings[ 15 ];

            ps = connection.prepareStatement(sql);
            ps.setInt(1, groupId);
            ps.setString(2, key);

            ps.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[ 0 ] + sql + strings[ 1 ] + key);
            lastException = e;
            errorMessage = strings[27];
        }

        closeStatement(ps);
        checkError();
    }

    /**
     * Find all records.
     *
     * @return ArrayList
     *
     * @throws DbException
     *         If unable to retrieve any record information.
     */

    public ArrayList findAll() throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;

        ArrayList list = new ArrayList();
        String sql = "";

        try {
            sql = strings[13];

            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();

            while (rs.next()) {
                final int groupId = rs.getInt(strings[ 37 ]);
                final String key = rs.getString(strings[ 31 ]);
                final String data = rs.getString(strings[ 10 ]);
                final int extra = rs.getInt(strings[ 4 ]);

                RecordInfo record = new RecordInfo(groupId, key, data, extra);

                list.add(record);
            }
        } catch (SQLException e) {
            logger.fatal(strings[ 38 ] + sql);
            lastException = e;
            errorMessage = strings[6];
        }

        closeResultSet(rs);
        closeStatement(ps);

        checkError();

        return list;
    }

    /**
     * Find all records for the given groupId.
     *
     * @param groupId
     *        Group Id
     * @param key
     *        String
     * @return ArrayList
     *
     * @throws DbException
     *         If unable to retrieve any record information.
     */

    public ArrayList findAllByGroup(final int groupId, final String key) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList list = new ArrayList();
        String sql = "";

        try {
            sql = strings[ 22 ] + groupId + strings[ 24 ] + "?" + strings[ 30 ];

            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, key);
            rs = ps.executeQuery();

            while (rs.next()) {
                final String keyA = rs.getString(strings[ 7 ]);
                final String data = rs.getString(strings[ 10 ]);
                final int extra = rs.getInt(strings[ 21 ]);

                RecordInfo record = new RecordInfo(groupId, keyA, data, extra);

                list.add(record);
            }
        } catch (SQLException e) {
            logger.fatal(strings[ 29 ] + sql);
            lastException = e;
            errorMessage = strings[17];
        }

        closeResultSet(rs);
        closeStatement(ps);
        checkError();

        return list;
    }

    /**
     * Check for an error.
     *
     * @throws DbException
     *         If an error occurred.
     */

    private void checkError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    private void closeStatement(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[ 23 ];
                }
            }
        }
    }

    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[ 33 ];
                }
            }
        }
    }

    private static char[] prepareKey(final String key) {
        final char[] keyChars = key.toCharArray();

        if (keyChars.length < 2) {
            keyChars[0] ^= 0x36;
        }

        return keyChars;
    }

    private static String decodeString (final int initKey, final char[] keyChars) {
        for (int index = 0, keyIndex = initKey, length = keyChars.length; index < length; ++index) {
            int key;

            switch (index % 7) {
                case 0: {
                    key = 94;
                    break;
                } // case 0
                case 1: {
                    key = 110;
                    break;
                } // case 1
                case 2: {
                    key = 106;
                    break;
                } // case 2
                case 3: {
                    key = 8;
                    break;
                } // case 3
                case 4: {
                    key = 36;
                    break;
                } // case 4
                case 5: {
                    key = 101;
                    break;
                } // case 5
                default: {
                    key = 54;
                } // default
            } // switch (index % 7)

            keyChars[index] = (char) (keyChars[index] ^ (keyIndex ^ key));
        } // for (index)

        return new String(keyChars).intern ();
    } // decodeString

    // Decodes the string table from two length-prefixed data blocks, then sets up the logger.
    static {
        final String[] decoded = new String[40];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0017';
        int pos = -1;

        decoding:
        while (true) {
            int initKey = 122;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int part = -1;

            while (true) {
                final String value = decodeString(initKey, prepareKey(chunk));

                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue decoding;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u000e';
                        pos = -1;
                        break;
                }

                initKey = 126;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                part = 0;
            }
        }

        strings = decoded;
        logger = LogManager.getLogger(RecordDao2.class.getName());
    }

}
