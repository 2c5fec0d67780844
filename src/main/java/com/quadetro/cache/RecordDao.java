/*
 * Reads records over a JDBC connection by id, by name, or through a filtered and sorted search,
 * mapping rows into Slot and Record2 objects. The query methods share one sequence: clear
 * lastError, run the statement, record any SQLException with a message, close the result set and
 * then the statement, and finally raise a DbException through throwIfError. SQL text, column
 * labels and error messages all come from the queries array, which the static initializer fills
 * once at class load. setConnection must be called before any query method.
 */
package com.quadetro.cache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao {
    private Connection connection;
    private static Logger logger = LogManager.getLogger(RecordDao.class.getName());
    /**
     * Holds the first SQLException of the current call; each query method clears it first, and the
     * close helpers set it only while it is still null, so the earliest failure is the one
     * reported.
     */
    private Exception lastError;
    /**
     * Message paired with lastError and handed to DbException by throwIfError.
     */
    private String errorMessage;

    /**
     * These values double as indices: CODE_ONE is the JDBC parameter index 1, while CODE_NONE and
     * CODE_FOUR select entries of queries.
     */
    public static final byte CODE_NONE = 0x0;
    public static final byte CODE_ONE = 0x1;
    public static final byte CODE_TWO = 0x2;
    public static final byte CODE_THREE = 0x3;
    public static final byte CODE_FOUR = 0x4;
    public static final byte CODE_FIVE = 0x5;

    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * Reads only the first matching row and returns null when no row matches.
     */
    public Slot findById(int id) throws DbException
    {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        lastError = null;
        Slot slot = null;
        String sql = "";
        try {
            sql = queries[CODE_FOUR];
            statement = connection.prepareStatement(sql);
            // JDBC parameter indices start at 1, so CODE_ONE binds the id to the statement's first
            // placeholder.
            statement.setInt(CODE_ONE, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                String name = resultSet.getString(queries[18]);
                int kind = resultSet.getInt(queries[25]);
                String description = resultSet.getString(queries[12]);
                slot = new Slot(id, name, kind, description);
            }
        } catch (SQLException e) {
            // The log line carries the statement text and the id; the exception itself is kept for
            // throwIfError instead of being thrown here.
            logger.fatal(queries[24] + sql + queries[13] + id);
            lastError = e;
            errorMessage = queries[CODE_NONE];
        }

        // Cleanup runs after the try block so it happens on success and failure alike; the result
        // set is closed before the statement that produced it.
        closeResultSet(resultSet);
        closeStatement(statement);
        // Turns any recorded failure, including one raised while closing, into a DbException only
        // after both resources are closed.
        throwIfError();

        return slot;
    }

    /**
     * Same sequence as findById, keyed by name; only the first row is mapped and null means no
     * match.
     */
    public Record2 findByName(String recordName) throws DbException
    {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        lastError = null;
        Record2 record = null;
        String sql = "";
        try {
            sql = queries[20];
            statement = connection.prepareStatement(sql);
            statement.setString(CODE_ONE, recordName);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                int id = resultSet.getInt(queries[8]);
                int size = resultSet.getInt(queries[9]);
                String name = resultSet.getString(queries[7]);
                String location = resultSet.getString(queries[1]);
                String description = resultSet.getString(queries[12]);
                record = new Record2(id, size, name, location, description);
            }
        } catch (SQLException e) {
            logger.fatal(queries[17] + sql + queries[10] + recordName);
            lastError = e;
            errorMessage = queries[19];
        }

        closeResultSet(resultSet);
        closeStatement(statement);
        throwIfError();

        return record;
    }

    /**
     * Unlike the lookups, collects every row into the list, which stays empty when nothing
     * matches.
     */
    public ArrayList<Record2> search(String recordFilterType, String recordFilterCode, String recordSortField) throws DbException
    {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        lastError = null;
        int[] records = Slot.getTable();
        ArrayList<Record2> hits = new ArrayList<>();
        String sql = "";
        try {
            // The three arguments are concatenated into the statement text exactly as given, with
            // one space before the sort field, and no parameters are bound.
            sql = queries[6] + recordFilterType + queries[22] + recordFilterCode + " " + recordSortField;
            statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                int id = resultSet.getInt(queries[2]);
                int size = resultSet.getInt(queries[11]);
                String name = resultSet.getString(queries[5]);
                String location = resultSet.getString(queries[23]);
                String description = resultSet.getString(queries[15]);
                Record2 record = new Record2(id, size, name, location, description);
                hits.add(record);
                // When Slot.getTable() gave null, the list is returned after its first row.
                if (records == null) {
                    return hits;
                }
                if (records == null) {
                    break;
                }
            }
        } catch (SQLException e) {
            logger.fatal(queries[16] + sql);
            lastError = e;
            errorMessage = queries[3];
        }

        closeResultSet(resultSet);
        closeStatement(statement);
        throwIfError();

        return hits;
    }

    private void throwIfError() throws DbException
    {
        if (lastError != null) {
            throw new DbException(errorMessage, lastError);
        }
    }

    private void closeStatement(PreparedStatement statement)
    {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // An earlier query or close failure keeps priority, so a later close error is
                // dropped.
                if (lastError == null) {
                    lastError = e;
                    errorMessage = queries[14];
                }
            }
        }
    }

    private void closeResultSet(ResultSet resultSet)
    {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                if (lastError == null) {
                    lastError = e;
                    errorMessage = queries[21];
                }
            }
        }
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 126; break;
                case 1: mask = 99; break;
                case 2: mask = 88; break;
                case 3: mask = 103; break;
                case 4: mask = 97; break;
                case 5: mask = 57; break;
                default: mask = 32; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Filled once by the static initializer with 26 entries, used as SQL text, column labels and
     * messages.
     */
    private static final String[] queries;

    // Decodes the query and column strings from two packed blocks of length-prefixed entries.
    static {
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The length is a char used as a number, so '3' means the first entry spans 51 chars.
        char entryLength = '3';
        int pos = -1;
        int key = 18;
        boolean lastBlock = false;
        while (true) {
            // Starting from -1, the increment steps over the length char so the substring begins
            // at the entry's first char.
            pos++;
            String entry = decode(key, toChars(packed.substring(pos, pos + entryLength)));
            decoded[count++] = entry;
            pos += entryLength;
            // While data remains, the char just after an entry gives the next entry's length.
            if (pos < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own key and first length, 22, and flags it so
            // the loop stops when this block ends.
            packed = "";
            packedLength = packed.length();
            entryLength = '\u0016';
            pos = -1;
            key = 121;
            lastBlock = true;
        }
        queries = decoded;
    }
}
