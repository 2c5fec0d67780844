/*
 * Reads and writes FlowSource rows over a JDBC Connection that the caller supplies through
 * setConnection, which must be called before any query method. Each public method clears lastEx,
 * prepares a statement whose SQL comes from the static strings table, binds its parameters and
 * runs it. On an SQLException it logs the failure and stores the exception and message in lastEx
 * and lastMsg. It then closes the result set and statement and calls throwIfError, which turns any
 * stored failure into a DbException. insertRecord and updateRecord first call findById to check
 * whether the id exists. The string table and the logger are built once, in the static
 * initializer.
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

public class RecordDao3 {
    /**
     * Supplied by the caller and never closed here, so the caller owns its lifetime and
     * transactions.
     */
    private Connection connection;
    private static Logger logger;
    /**
     * Error state for the call in progress, shared by every method through the close helpers.
     * Because it is an unsynchronized instance field, concurrent calls on one instance would
     * overwrite each other's error.
     */
    private Exception lastEx;
    private String lastMsg;
    /**
     * Holds the 45 entries filled by the static initializer. The entries are read by index for SQL
     * text, column labels, log text and error messages.
     */
    private static final String[] strings;
    
    public RecordDao3() {
        super();
    }
    
    /**
     * No null check is made here. A null connection only surfaces later as a NullPointerException
     * from prepareStatement, which the catch blocks do not handle.
     */
    public void setConnection(final Connection connection) {
        this.connection = connection;
    }
    
    public void insertRecord(final int id, final String name, final String value) throws DbException {
        // The existence check is a separate query, so a duplicate id raises DbException before any
        // insert is tried. A failure inside findById itself propagates from this line.
        if (this.findById(id) != null) {
            throw new DbException(RecordDao3.strings[22] + id + RecordDao3.strings[28]);
        }
        else {
            PreparedStatement statement = null;
            // Cleared after findById, which clears and may set the same field, so only this
            // insert's own failure is reported.
            this.lastEx = null;
            String sql = "";
            try {
                sql = RecordDao3.strings[1];
                statement = this.connection.prepareStatement(sql);
                // Positions 1 to 3 must match the placeholder order in strings[1].
                statement.setInt(1, id);
                statement.setString(2, name);
                statement.setString(3, value);
                statement.executeUpdate();
            }
            catch (SQLException ex) {
                // The log names the SQL, the id and the name; value is not logged.
                RecordDao3.logger.fatal(RecordDao3.strings[26] + sql + RecordDao3.strings[17] + id + RecordDao3.strings[29] + name);
                this.lastEx = ex;
                this.lastMsg = RecordDao3.strings[27];
            }
            // Closing happens before throwIfError so the statement is released even on failure. If
            // only the close fails, its exception becomes the one thrown.
            this.closeStatement(statement);
            this.throwIfError();
        }
    }
    
    /**
     * Returns null when no row matches. The returned object takes the id argument rather than a
     * value read from the row.
     */
    public FlowSource findById(final int id) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        this.lastEx = null;
        FlowSource flowSource = null;
        String sql = "";
        try {
            sql = RecordDao3.strings[2];
            statement = this.connection.prepareStatement(sql);
            statement.setInt(1, id);
            resultSet = statement.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if (resultSet.next()) {
                flowSource = new FlowSource(id, resultSet.getString(RecordDao3.strings[38]), resultSet.getString(RecordDao3.strings[7]));
            }
        }
        catch (SQLException ex) {
            RecordDao3.logger.fatal(RecordDao3.strings[6] + sql + RecordDao3.strings[17] + id);
            this.lastEx = ex;
            this.lastMsg = RecordDao3.strings[35];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.throwIfError();
        return flowSource;
    }
    
    public String getStringById(final int id) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        this.lastEx = null;
        // Stays empty when no row matches. If the column is SQL NULL, JDBC getString returns null,
        // so callers can see either value.
        String result = "";
        String sql = "";
        try {
            sql = RecordDao3.strings[23];
            statement = this.connection.prepareStatement(sql);
            statement.setInt(1, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                result = resultSet.getString(RecordDao3.strings[38]);
            }
        }
        catch (SQLException ex) {
            RecordDao3.logger.fatal(RecordDao3.strings[13] + sql + RecordDao3.strings[17] + id);
            this.lastEx = ex;
            this.lastMsg = RecordDao3.strings[42];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.throwIfError();
        return result;
    }
    
    public String getStringByName(final String name) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        this.lastEx = null;
        String result = "";
        String sql = "";
        try {
            sql = RecordDao3.strings[39];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // This reads the column at strings[7], which is a different label from the one
                // getStringById reads.
                result = resultSet.getString(RecordDao3.strings[7]);
            }
        }
        catch (SQLException ex) {
            RecordDao3.logger.fatal(RecordDao3.strings[15] + sql + RecordDao3.strings[16] + name);
            this.lastEx = ex;
            this.lastMsg = RecordDao3.strings[18];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.throwIfError();
        return result;
    }
    
    public int getIntByName(final String name) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        this.lastEx = null;
        // The result stays 0 when no row matches, and JDBC getInt also returns 0 for SQL NULL. A
        // caller therefore cannot tell a missing name from a stored 0.
        int result = 0;
        String sql = "";
        try {
            sql = RecordDao3.strings[37];
            statement = this.connection.prepareStatement(sql);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                result = resultSet.getInt(RecordDao3.strings[9]);
            }
        }
        catch (SQLException ex) {
            RecordDao3.logger.fatal(RecordDao3.strings[31] + sql + RecordDao3.strings[33] + name);
            this.lastEx = ex;
            this.lastMsg = RecordDao3.strings[25];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.throwIfError();
        return result;
    }
    
    public void updateRecord(final int id, final int number, final String name, final String value) throws DbException {
        // An unknown id raises DbException without running the update. This mirrors the check in
        // insertRecord.
        if (this.findById(id) == null) {
            throw new DbException(RecordDao3.strings[36] + id + RecordDao3.strings[34]);
        }
        else {
            PreparedStatement statement = null;
            this.lastEx = null;
            String sql = "";
            try {
                sql = RecordDao3.strings[20];
                statement = this.connection.prepareStatement(sql);
                // The bind order is number, name, value, then id at position 4, matching the
                // placeholder order in strings[20].
                statement.setInt(1, number);
                statement.setString(2, name);
                statement.setString(3, value);
                statement.setInt(4, id);
                statement.executeUpdate();
            }
            catch (SQLException ex) {
                RecordDao3.logger.fatal(RecordDao3.strings[11] + sql + RecordDao3.strings[17] + number + RecordDao3.strings[33] + name);
                this.lastEx = ex;
                this.lastMsg = RecordDao3.strings[10];
            }
            this.closeStatement(statement);
            this.throwIfError();
        }
    }
    
    /**
     * No existence check is made, and the update count is ignored, so deleting an absent id
     * completes without error.
     */
    public void deleteById(final int id) throws DbException {
        PreparedStatement statement = null;
        this.lastEx = null;
        String sql = "";
        try {
            sql = RecordDao3.strings[8];
            statement = this.connection.prepareStatement(sql);
            statement.setInt(1, id);
            statement.executeUpdate();
        }
        catch (SQLException ex) {
            RecordDao3.logger.fatal(RecordDao3.strings[32] + sql + RecordDao3.strings[0] + id);
            this.lastEx = ex;
            this.lastMsg = RecordDao3.strings[43];
        }
        this.closeStatement(statement);
        this.throwIfError();
    }
    
    public ArrayList findAll() throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        final boolean debugOff = FlowRecord2.isDebugOff();
        this.lastEx = null;
        final ArrayList<FlowSource> list = new ArrayList<FlowSource>();
        String sql = "";
        try {
            sql = RecordDao3.strings[5];
            // The cursor is forward-only and read-only, so each row is visited once and cannot be
            // modified through the result set.
            statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // The column labels here (indices 21, 41 and 30) differ from those that findById
                // and search read.
                final FlowSource flowSource = new FlowSource(resultSet.getInt(RecordDao3.strings[21]), resultSet.getString(RecordDao3.strings[41]), resultSet.getString(RecordDao3.strings[30]));
                list.add(flowSource);
                if (debugOff) {
                    return list;
                }
            }
        }
        catch (SQLException ex) {
            RecordDao3.logger.fatal(RecordDao3.strings[14] + sql);
            this.lastEx = ex;
            this.lastMsg = RecordDao3.strings[40];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.throwIfError();
        return list;
    }
    
    public ArrayList search(final String condition, final String orderBy, final String direction) throws DbException {
        PreparedStatement statement = null;
        final boolean debugEnabled = FlowRecord2.isDebugEnabled();
        ResultSet resultSet = null;
        this.lastEx = null;
        final ArrayList<FlowSource> list = new ArrayList<FlowSource>();
        String sql = "";
        try {
            // The three arguments are pasted verbatim into the SQL, with a single space between
            // orderBy and direction. For example, orderBy "col" and direction "DESC" end the
            // statement with "col DESC". Nothing is bound as a parameter.
            sql = RecordDao3.strings[12] + condition + RecordDao3.strings[24] + orderBy + " " + direction;
            statement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                final FlowSource flowSource = new FlowSource(resultSet.getInt(RecordDao3.strings[9]), resultSet.getString(RecordDao3.strings[38]), resultSet.getString(RecordDao3.strings[7]));
                list.add(flowSource);
                if (!debugEnabled) {
                    return list;
                }
            }
        }
        catch (SQLException ex) {
            RecordDao3.logger.fatal(RecordDao3.strings[4] + sql);
            this.lastEx = ex;
            this.lastMsg = RecordDao3.strings[3];
        }
        this.closeResultSet(resultSet);
        this.closeStatement(statement);
        this.throwIfError();
        return list;
    }
    
    /**
     * This is the single point where the error recorded by a method or its close helpers becomes
     * an exception. It is called last in every public method.
     */
    private void throwIfError() throws DbException {
        if (this.lastEx != null) {
            throw new DbException(this.lastMsg, this.lastEx);
        }
    }
    
    private void closeStatement(final PreparedStatement preparedStatement) {
        if (preparedStatement != null) {
            try {
                preparedStatement.close();
            }
            catch (SQLException closeEx) {
                // The first error wins. If the query fails and the close then fails too, the
                // query's exception and message are the ones reported.
                if (this.lastEx == null) {
                    this.lastEx = closeEx;
                    this.lastMsg = RecordDao3.strings[44];
                }
            }
        }
    }
    
    private void closeResultSet(final ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            }
            catch (SQLException closeEx) {
                // This keeps the same first-error rule as closeStatement, but uses its own message
                // entry, strings[19].
                if (this.lastEx == null) {
                    this.lastEx = closeEx;
                    this.lastMsg = RecordDao3.strings[19];
                }
            }
        }
    }
    
    // Flips the first char of a single-char chunk before decoding.
    private static char[] mask(final String chunk) {
        // The array is returned for decode to change in place. Chunks of two or more characters
        // pass through unchanged here.
        final char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }
    
    // XOR-decodes a chunk with the given key and a 7-step salt cycle.
    private static String decode(final int key, final char[] chars) {
        // Each character is XORed with key ^ salt, where salt cycles through seven values by
        // position. At index 8, for example, i % 7 is 1, so salt is 64, and with key 59 the mask
        // is 59 ^ 64 = 123.
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 42;
                    break;
                case 1:
                    salt = 64;
                    break;
                case 2:
                    salt = 56;
                    break;
                case 3:
                    salt = 127;
                    break;
                case 4:
                    salt = 7;
                    break;
                case 5:
                    salt = 75;
                    break;
                default:
                    salt = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }
    
    // Builds the string table from length-prefixed encoded chunks.
    static {
        // Each chunk is preceded by one character that gives its length, except the first, whose
        // length starts at 9. A chunk is decoded and stored, then pos jumps to the next length
        // character, and the pos++ at the loop top skips past it.
        final String[] decoded = new String[45];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        outer:
        while (true) {
            int key = 59;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                // On the first segment, pass is -1 and the key is 59. After the reset below, pass
                // becomes 0 and the key 70, so the two segments are decoded with different keys.
                final String plain = decode(key, mask(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // The table and logger are assigned only after the second segment is used
                        // up. Until then neither static field is set.
                        strings = decoded;
                        RecordDao3.logger = LogManager.getLogger(RecordDao3.class.getName());
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // The first segment is used up, so reading switches to the second segment
                        // with a starting chunk length of 'A' (65). Setting pos to -1 lets the
                        // pos++ below land on index 0.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = 'A';
                        pos = -1;
                        break;
                }
                // From here on, every chunk comes from the second segment and goes through case 0.
                key = 70;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }
}
