/*
 * Runs one parameterised query against the connection set through setConnection and maps each row
 * into a Record2. The results go into a Hashtable keyed by the first column. The first failure
 * from querying or closing is kept in the error and errorMessage instance fields. checkError turns
 * that failure into a DbException only after the result set and statement are closed. SQL
 * fragments and messages come from a static array decoded at class load, in the same way as
 * RecordLoader.
 */
package com.quadetro.digitoll.records2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

public class RecordQuery {

    /**
     * Must be set before findRecords is called; this class never closes it.
     */
    private Connection connection;

    /**
     * Cleared at the start of each findRecords call and shared with the close helpers, so one
     * instance should serve only one call at a time.
     */
    private Exception error;

    private static Logger log;

    private String errorMessage;

    private final static String[] strings;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * The recordId argument binds to the first placeholder and userId to the second; RecordLoader
     * passes its kindId as recordId.
     */
    public Hashtable<String, Record2> findRecords(String tableName,
                                                  String userId, String recordId) throws DbException {
        Hashtable<String, Record2> records;

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String currentRecordId = "";

        String sql = "";
        // Read once before the loop, so a cache replaced by the Record2 constructors below does
        // not change this call; if it is null, the method returns at the first row before adding
        // anything.
        final int[] cache = Record2.getCache();
        error = null;
        // to hold results
        records = new Hashtable<String, Record2>(10);
        try {
            // The table name is joined into the SQL text three times rather than bound, and the
            // only two bound values are the "?" placeholders.
            sql = strings[1] + tableName + "" + "?"
                    + strings[6] + tableName + strings[0]
                    + tableName + "" + "?" + strings[5];
            statement = connection.prepareStatement(sql,
                                                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, recordId);
            statement.setString(2, userId);
            statement.setFetchSize(DbConfig.fetchSize);
            resultSet = statement.executeQuery();
            long id = 0;
            String recId = null;
            // the result may be several records
            while (resultSet.next()) {
                // Columns are read by position: key, id, kind, label, detail, note.
                recId = resultSet.getString(1);
                id = resultSet.getLong(2);
                byte type = resultSet.getByte(3);
                String label = resultSet.getString(4);
                String detail = resultSet.getString(5);
                String note = resultSet.getString(6);
                Record2 record = new Record2(id, type, label, detail,
                                             note);
                if (cache == null)
                    return records;
                // Only the previous row's key is compared, so adjacent repeats keep their first
                // row, while a repeat that is not adjacent overwrites the earlier entry. For keys
                // A, A, B, A, the table ends with B and the fourth row's A. A null key throws
                // NullPointerException, which is not caught here.
                if (!recId.equals(currentRecordId))
                    records.put(recId, record);
                if (cache == null) {
                    // Currently it never reaches here.
                    DbException.setSharedKey(strings[2]);
                    break;
                }
                currentRecordId = recId;
            }
        } catch (SQLException e) {
            log.fatal(strings[4] + sql);
            error = e;
            errorMessage = strings[8];
        }
        // The result set is closed before its statement; each helper catches its own SQLException,
        // so both closes are attempted.
        closeResultSet(resultSet);
        closeStatement(statement);
        checkError();
        return records;
    }

    /**
     * Throws only after both resources are closed; otherwise the caller gets the table.
     */
    private void checkError() throws DbException {
        if (error != null)
            throw new DbException(errorMessage, error);
    }

    private void closeStatement(PreparedStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // Keeps the first error, so a close failure after a query failure does not hide
                // the original cause.
                if (error == null) {
                    error = e;
                    errorMessage = strings[7];
                }
            }
        }
    }

    private void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                if (error == null) {
                    error = e;
                    errorMessage = strings[3];
                }
            }
        }
    }

    public RecordQuery() {
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 88;
        return chars;
    }

    /**
     * Uses the same XOR scheme as RecordLoader with its own seven constants; index % 7 == 3 uses
     * key ^ 12.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ 'U';
                    break;
                case 1:
                    chars[index] ^= key ^ 'M';
                    break;
                case 2:
                    chars[index] ^= key ^ 'Y';
                    break;
                case 3:
                    chars[index] ^= key ^ 12;
                    break;
                case 4:
                    chars[index] ^= key ^ 'a';
                    break;
                case 5:
                    chars[index] ^= key ^ 'Q';
                    break;
                default:
                    chars[index] ^= key ^ 'X';
            }
        }
        return new String(chars).intern();
    }

    // each packed string holds length-prefixed chunks that are decoded one by one
    static {
        // Reads two packed strings with keys 112 and 64 and first-chunk lengths 41 and 44, filling
        // nine slots in order.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 41;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(112, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = 44;
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(64, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        strings = new String[decoded.length];
        System.arraycopy(decoded, 0, strings, 0, strings.length);
        log = LogManager.getLogger(RecordQuery.class.getName());
    }

}
