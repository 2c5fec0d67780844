/*
 * Provides JDBC read and write operations for one table of id/name/status rows, returning rows as
 * CodedValue objects. Every public method clears lastException, runs one or more prepared
 * statements on the connection set through setConnection, and records the first SQLException with
 * a message from the strings table. It then closes the result set and statement through the close
 * helpers and calls throwPendingError, so a failure reaches the caller as a DbException only after
 * cleanup. The statement texts, column keys and messages all come from the strings table that the
 * static initializer builds before any method runs.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * it provides common query methods for records
 */
public class RecordDao5 {

    /**
     * Must be set through setConnection before any other call; no method checks it for null.
     */
    private Connection connection;
    /**
     * Assigned only at the end of the static initializer, after the strings table is complete.
     */
    private static Logger logger;
    /**
     * When it equals 1, each write method that changes at least one row runs one extra statement
     * afterwards.
     */
    private int expectedRows = 0;
    /**
     * Per-call error state: each public method clears it at the start, the catch blocks and close
     * helpers fill it, and throwPendingError reads it.
     */
    private Exception lastException;
    private String errorMessage;

    /**
     * Filled once by the static block below and indexed by fixed positions throughout the class.
     */
    private final static String[] strings;
    static {
        // the string table is stored in two packed blocks of length-prefixed chunks
        String[] decoded = new String[61];
        // Next free slot in decoded; it advances once per chunk across both blocks, and the array
        // has room for 61 entries (indices 0 to 60).
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk in the first block; each later length is read from the
        // character that follows the previous chunk.
        char chunkLength = 12;
        // Starts at -1 so the ++pos before each substring lands on the chunk's first character.
        int pos = -1;

        outer:
        while (true) {
            // Seed used for every chunk of the first block; the second block uses 126.
            int key = 116;
            ++pos;
            String chunk = packed.substring(pos, pos + chunkLength);
            // Stage -1 means the first block is being read, and stage 0 means the second block is
            // being read.
            int stage = -1;

            while (true) {
                String value = decryptString(key, splitChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Moving pos past the chunk leaves it on the length character of the next
                        // chunk; the ++pos at the loop's end skips that character.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // Reached only after the second block is used up, so strings and logger
                        // are set once, at the end.
                        strings = decoded;
                        logger = LogManager.getLogger(RecordDao5.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // First block finished: the second block starts over with pos at -1, a
                        // first chunk length of 18 and the stage-0 path.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = 18;
                        pos = -1;
                        break;
                }
                key = 126;
                ++pos;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Replaces the connection used by every later call; statements are always prepared on whatever
     * connection is current.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Only the value 1 has an effect: it turns on the follow-up statement in addRecord, updateName
     * and deleteRecord.
     */
    public void setExpectedRows(int expectedRows) {
        this.expectedRows = expectedRows;
    }

    /**
     * add a record by name.
     * if id is 0, auto increment the id.
     * name should be unique
     */
    public void addRecord(int id4, String name) throws DbException {
        // Rejects a duplicate name before any write; a DbException from findByName itself
        // propagates unchanged.
        if (findByName(name) != null) {
            throw new DbException(strings[50] + name + strings[13]);
        }

        PreparedStatement ps = null;
        lastException = null;
        String s = "";
        int id = id4;

        try {
            if (id == 0) {
                // For example, if the largest stored id is 41 the new id is 42, and if getMaxId
                // finds no row it returns 0 and the id becomes 1. A failure there throws a
                // DbException that this catch does not handle.
                id = getMaxId() + 1;
            }

            int numAdded = 0;

            s = strings[25];
            ps = connection.prepareStatement(s);
            // Parameter order is id first, then name.
            ps.setInt(1, id);
            ps.setString(2, name);
            numAdded = ps.executeUpdate();

            // Closing the statement early lets ps be reused for the follow-up statement; the later
            // closeStatement on an already closed statement has no effect under JDBC.
            ps.close();

            // The follow-up runs only when the write changed a row and expectedRows is 1.
            if (numAdded > 0 && expectedRows == 1) {
                s = strings[53];
                ps = connection.prepareStatement(s);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[8] + s + strings[29] + id + strings[44] + name);
            lastException = e;
            errorMessage = strings[45];
        } // catch

        // Cleanup runs before the pending error is thrown, so the statement is released on both
        // the success and failure paths.
        closeStatement(ps);
        throwPendingError();
    }

    /**
     * get the max id
     *
     * @return gets the max id
     */
    public int getMaxId() throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int id = 0;
        lastException = null;
        String s = "";

        try {
            s = strings[21];
            ps = connection.prepareStatement(s);
            rs = ps.executeQuery();
            // Reads at most one row; the id stays 0 when the query returns none.
            if (rs.next()) {
                id = rs.getInt(strings[22]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[18] + s);
            lastException = e;
            errorMessage = strings[4];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();

        return id;
    }

    /**
     * find a record by id
     *
     */
    public CodedValue findById(int id2) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        CodedValue codedValue = null;
        lastException = null;
        String sql = "";

        try {
            sql = strings[36];
            ps = connection.prepareStatement(sql);
            ps.setInt(1, id2);
            rs = ps.executeQuery();
            String name = "";
            String status = "";

            // Only the first row is used; null is returned when nothing matches, which addRecord
            // and updateName rely on for their checks.
            if (rs.next()) {
                name = rs.getString(strings[2]);
                status = rs.getString(strings[48]);
                codedValue = new CodedValue(id2, name, status);
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[41] + sql + strings[3] + id2);
            lastException = ex1;
            errorMessage = strings[24];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();

        return (codedValue);
    }

    /**
     * find a record by name
     *
     */
    public CodedValue findByName(String name2) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        CodedValue codedValue = null;
        lastException = null;
        String sql = "";

        try {
            sql = strings[33];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name2);

            rs = ps.executeQuery();
            int id = 0;
            String status = "";

            // The returned object keeps the name the caller passed in, not the one stored in the
            // row.
            if (rs.next()) {
                id = rs.getInt(strings[30]);
                status = rs.getString(strings[0]);
                codedValue = new CodedValue(id, name2, status);
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[6] + sql + strings[9] + name2);
            lastException = ex1;
            errorMessage = strings[38];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();
        return (codedValue);
    }

    /**
     * get name by id
     *
     */
    public String getNameById(int id2) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String name = "";
        lastException = null;
        String sql = "";

        try {
            sql = strings[49];
            ps = connection.prepareStatement(sql);
            ps.setInt(1, id2);
            rs = ps.executeQuery();
            // Returns an empty string rather than null when no row matches.
            if (rs.next()) {
                name = rs.getString(strings[2]);
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[17] + sql + strings[3] + id2);
            lastException = ex1;
            errorMessage = strings[42];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();

        return (name);
    }

    /**
     * get id by name
     *
     */
    public int getIdByName(String name2) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int id = 0;
        lastException = null;
        String sql = "";

        try {
            sql = strings[56];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name2);
            rs = ps.executeQuery();
            // Returns 0 when no row matches, so a caller cannot tell "not found" from a stored id
            // of 0.
            if (rs.next()) {
                id = rs.getInt(strings[57]);
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[10] + sql + strings[9] + name2);
            lastException = ex1;
            errorMessage = strings[55];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();

        return (id);
    }

    /**
     * update name by id
     *
     */
    public void updateName(int id3, String name) throws DbException {
        // Fails with a DbException naming the id when no row has that id, and no update is
        // attempted.
        if (findById(id3) == null) {
            throw new DbException(strings[35] + id3 + strings[11]);
        }

        PreparedStatement ps = null;
        lastException = null;
        String sql = "";

        try {
            int numUpdated = 0;
            sql = strings[27];
            ps = connection.prepareStatement(sql);
            // Parameter order here is name first, then id, the reverse of addRecord.
            ps.setString(1, name);
            ps.setInt(2, id3);

            numUpdated = ps.executeUpdate();
            ps.close();

            if (numUpdated > 0 && expectedRows == 1) {
                sql = strings[14];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[19] + sql + strings[3] + id3 + strings[9] + name);
            lastException = ex1;
            errorMessage = strings[52];
        }

        closeStatement(ps);
        throwPendingError();
    }

    /**
     * this delete a record by id
     *
     * @param id the record's id
     */
    public void deleteRecord(int id) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        String s = "";

        try {
            // The id is appended to the statement text rather than bound as a parameter.
            s = strings[16] + id;
            ps = connection.prepareStatement(s);
            rs = ps.executeQuery();

            // Any returned row blocks the delete: a DbException naming the id is thrown, and the
            // catch below does not handle it because it only catches SQLException.
            if (rs.next()) {
                throw new DbException(strings[54]
                        + id + strings[60]);
            }

            int numDeled = 0;
            s = strings[39];
            ps = connection.prepareStatement(s);
            ps.setInt(1, id);
            numDeled = ps.executeUpdate();

            ps.close();

            if (numDeled > 0 && expectedRows == 1) {
                // The follow-up statement text is also built by appending the id.
                s = strings[28] + id
                        + strings[59];
                ps = connection.prepareStatement(s);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[5] + s);
            lastException = ex1;
            errorMessage = strings[31];
        }

        closeStatement(ps);
        throwPendingError();
    }

    /**
     * get all
     *
     */
    public ArrayList<CodedValue> findAll() throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        // Read once before the loop; when it is true, the loop below returns a list holding only
        // the first row.
        boolean debugOff = FlowRecord2.isDebugOff();

        ArrayList<CodedValue> list = new ArrayList<CodedValue>();
        String sql = "";

        try {
            sql = strings[40];
            // A forward-only, read-only result set is enough because the rows are read once in
            // order.
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);

            rs = ps.executeQuery();
            while (rs.next()) {
                int id = rs.getInt(strings[57]);
                String name = rs.getString(strings[2]);
                String status = rs.getString(strings[48]);

                CodedValue codedValue = new CodedValue(id, name, status);
                list.add(codedValue);
                if (debugOff) {
                    return list;
                }
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[26] + sql);
            lastException = ex1;
            errorMessage = strings[23];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();

        return (list);
    }

    /**
     * search records with the given query parts;
     * offset and pageSize are added to the query when pageSize is positive
     *
     */
    public ArrayList<CodedValue> search(String condition, String orderBy,
                                        String direction, long offset, long pageSize) throws DbException {
        PreparedStatement ps = null;
        boolean debugOff = FlowRecord2.isDebugOff();

        ResultSet rs = null;
        lastException = null;
        ArrayList<CodedValue> list = new ArrayList<CodedValue>();

        String sql = "";
        try {
            String extra = "";
            // Paging is added only for a positive pageSize. For example, offset 40 and pageSize 20
            // append strings[47], "40", strings[7] and "20"; a pageSize of 0 or less leaves the
            // clause out.
            if (pageSize > 0) {
                extra = strings[47] + offset + strings[7] + pageSize;
            }

            // condition, orderBy and direction are placed into the statement text exactly as
            // given, with one space between orderBy and direction.
            sql = strings[20] + condition + strings[15]
                    + orderBy + " " + direction + extra;
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);

            rs = ps.executeQuery();
            while (rs.next()) {
                int id = rs.getInt(strings[57]);
                // The name is read through column key strings[1], while findAll uses strings[2].
                String name = rs.getString(strings[1]);
                String status = rs.getString(strings[48]);

                CodedValue codedValue = new CodedValue(id, name, status);
                list.add(codedValue);
                if (debugOff) {
                    return list;
                }
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[43] + sql);
            lastException = ex1;
            errorMessage = strings[32];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();

        return list;
    }

    // it gets a total for the given name
    public long getTotal(String condition) throws DbException {
        // The condition is appended to the statement text as given. The method returns the long in
        // the strings[12] column of the first row, or 0 when there is no row.
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;

        long total = 0;
        String sql = "";

        try {
            sql = strings[46] + condition;
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();

            if (rs.next()) {
                total = rs.getLong(strings[12]);
            }
        } catch (SQLException ex1) {
            logger.fatal(strings[34] + sql);
            lastException = ex1;
            errorMessage = strings[51];
        }

        closeResultSet(rs);
        closeStatement(ps);
        throwPendingError();

        return total;
    }

    /**
     * Called last in every public method, so the wrapped SQLException and its message reach the
     * caller only after cleanup.
     */
    private void throwPendingError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    /**
     * A close failure is recorded only when no earlier error exists, so the first failure of the
     * call is the one reported.
     */
    private void closeStatement(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException ex1) {
                if (lastException == null) {
                    lastException = ex1;
                    errorMessage = strings[37];
                }
            }
        }
    }

    /**
     * Works like closeStatement but with its own message, and it is called before closeStatement
     * so result sets are released first.
     */
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ex1) {
                if (lastException == null) {
                    lastException = ex1;
                    errorMessage = strings[58];
                }
            }
        }
    }

    private static char[] splitChars(String text) {
        char[] chars = text.toCharArray();
        // A chunk with one character has that character XORed with 117 here, before decryptString
        // applies its own XOR.
        if(chars.length < 2) {
            chars[0] ^= 117;
        }

        return chars;
    }

    /**
     * Each character is XORed with the seed passed in and with a key taken from a seven-step cycle
     * by index. For example, index 9 gives 9 % 7 = 2 and uses 103, and index 6 falls to the
     * default and uses 117. The array is changed in place.
     */
    private static String decryptString(int key, char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int seed = key;

        for(int index = 0; length > index; ++index) {
            int position = index;
            switch(index % 7) {
            case 0:
                key = 120;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 103;
                break;
            case 3:
                key = 124;
                break;
            case 4:
                key = 42;
                break;
            case 5:
                key = 81;
                break;
            default:
                key = 117;
            }

            buffer[position] = (char)(buffer[position] ^ key ^ seed);
        }

        // Interning makes equal table entries share one String instance.
        return (new String(chars)).intern();
    }
}
