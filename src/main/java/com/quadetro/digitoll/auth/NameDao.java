/*
 * Stores, looks up, renames and deletes name rows over a JDBC connection, with SQL text and
 * messages read from a static string table built when the class loads. Each public method clears
 * the shared error fields, runs one prepared statement, logs and records any SQLException, and
 * closes its result set and statement. It then calls throwIfError, so failures reach the caller as
 * a DbException that wraps the cause. The add, update and remove methods first call find, which
 * runs an extra query, and then throw their own DbException if the name's presence is not as
 * required.
 */
package com.quadetro.digitoll.auth;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * Data Access Object for name records.
 */
public class NameDao {
    
    /**
     * Must be set through setConnection before any other method runs; this class never closes it.
     */
    private Connection connection;
    /**
     * Per-call error state shared by every method on the instance: cleared at the start of each
     * call, set by the first failure and read by throwIfError.
     */
    private Exception lastException;
    private String errorMessage;
    
    /**
     * Assigned only at the end of the static initializer, after the string table is complete.
     */
    private static Logger logger;
    
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void add(String name) throws DbException {

        // find resets lastException and throws on its own failure, so reaching the next line means
        // the lookup succeeded and found no row.
        if (find(name) != null) {
            throw new DbException(strings[6] + name + strings[31]);
        }
        PreparedStatement ps = null;
        lastException = null;
        String sql = "";
        try {
            sql = strings[2];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            ps.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[0] + sql + strings[26] + name);
            lastException = e;
            errorMessage = strings[21];
        }
        // Closing comes before throwIfError so the statement is released on both the success and
        // the failure path.
        closeStatement(ps);
        throwIfError();
    }
    
    /**
     * The returned Label is built from the argument rather than from the row, and null means the
     * query returned no row.
     */
    public Label find(String name) throws DbException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        Label label = null;
        String sql = "";
        try {
            sql = strings[22];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            rs = ps.executeQuery();
            // Only the first row is checked, so duplicate rows still give a single Label.
            if (rs.next()) {
                label = new Label(name);
            }
        } catch (SQLException e) {
            logger.fatal(strings[34] + sql + strings[26] + name);
            lastException = e;
            errorMessage = strings[10];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfError();
        return label;
    }
    
    public boolean contains(String firstName, String lastName) throws DbException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        // Stays false both when no row matches and when the query fails; in the second case
        // throwIfError throws before the value is returned.
        boolean ret = false;
        String sql = "";
        try {
            sql = strings[20];
            ps = connection.prepareStatement(sql);
            ps.setString(1, firstName);
            ps.setString(2, lastName);
            rs = ps.executeQuery();
            if (rs.next()) {
                ret = true;
            }
        } catch (SQLException e) {
            logger.fatal(strings[30] + sql + strings[23] + firstName + strings[11] + lastName);
            lastException = e;
            errorMessage = strings[27];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfError();
        return ret;
    }
    
    public void update(String oldName, String newName) throws DbException {
        
        // Renaming a name that is not stored fails here, before any update statement is prepared.
        if (find(oldName) == null) {
            throw new DbException(strings[3] + oldName + strings[12]);
        }
        
        PreparedStatement ps = null;
        lastException = null;
        String sql = "";
        try {
            sql = strings[15];
            ps = connection.prepareStatement(sql);
            ps.setString(1, newName);
            ps.setString(4, oldName);
            ps.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[9] + sql + strings[26] + oldName);
            lastException = e;
            errorMessage = strings[29];
        }
        closeStatement(ps);
        throwIfError();
    }
    
    public void remove(String name) throws DbException {
        
        // Removal of a missing name throws instead of silently updating zero rows.
        if (find(name) == null) {
            throw new DbException(strings[19] + name + strings[4]);
        }
        
        PreparedStatement ps = null;
        lastException = null;
        String sql = "";
        try {
            sql = strings[7];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            ps.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[33] + sql + strings[26] + name);
            lastException = e;
            errorMessage = strings[16];
        }
        closeStatement(ps);
        throwIfError();
    }
    
    public ArrayList findAll() throws DbException {
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        // Returned empty, not null, when the query yields no rows.
        ArrayList output = new ArrayList();
        String sql = "";
        try {
            sql = strings[8];
            // Forward-only and read-only cursor, because the rows are only read once in order.
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The column is looked up by the name held in the string table, not by position.
                String name = rs.getString(strings[28]);
                output.add(new Label(name));
            }
        } catch (SQLException e) {
            logger.fatal(strings[5] + sql);
            lastException = e;
            errorMessage = strings[17];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfError();
        return output;
    }
    
    /**
     * Fetches the records matching a search condition built from the given
     * column, search expression and sort string.
     * @param searchBy The column or alias to search by; inserted into the SQL
     * as is.
     * @param searchFor The search expression; inserted into the SQL as is.
     * @param sortString The sorting expression, appended to the SQL as is.
     * @return ArrayList of the matching records.
     * @throws DbException if the query or closing its resources fails.
     */    
    public ArrayList search(String searchBy, String searchFor, String sortString) throws DbException {
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList output = new ArrayList();
        String sql = "";
        try {
            // With sortString "" the statement ends in a single trailing space after searchFor;
            // searchBy and searchFor sit between the two table strings in that order.
            sql = strings[24] + searchBy + strings[14] + searchFor + " " + sortString;
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                // This reads a different table entry from the one findAll uses as the column name.
                String name = rs.getString(strings[25]);
                output.add(new Label(name));
            }
        } catch (SQLException e) {
            logger.fatal(strings[32] + sql);
            lastException = e;
            errorMessage = strings[13];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfError();
        return output;
    }    
    
    /**
     * Turns the recorded failure into one DbException carrying the message chosen by whichever
     * step failed first.
     */
    private void throwIfError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }
    
    private void closeStatement(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
                // A close failure is recorded only when nothing failed earlier, so the exception
                // from the query itself is the one reported.
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[18];
                }
            }
        }
    }
    
    /**
     * Called from each method that creates a ResultSet.
     * @param rs A ResultSet instance.
     */
    private void closeResultSet(ResultSet rs) {
        // Same first-error-wins rule as closeStatement; it runs before the statement is closed
        // because the result set belongs to it.
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[1];
                }
            }
        }
    }

    // ************************* String Constants *************************
    private static final String strings[];
    static {
        // Builds the 35-entry table by transforming consecutive segments of a buffer. After each
        // segment, the character that follows gives the length of the next one.
        String[] tempStrings = new String[35];
        int tempStringsCount = 0;
        String tempStringsU = "";
        int tempStringsLength = tempStringsU.length();
        // The first segment's length is preset here; every later length comes from the character
        // at the current offset.
        int tempStringsMax = 23;
        // Starts at -1 because every segment read first increments the offset, skipping its length
        // character; the first read starts at index 0.
        int tempStringsOffset = -1;
        outer:
        do {
            int tempStringsConstant = 114;
            tempStringsOffset++;
            int tempStringsSize = tempStringsOffset + tempStringsMax;
            String tempStringsBuff = tempStringsU.substring(tempStringsOffset, tempStringsSize);
            // A value of -1 marks the first buffer; the value 0, set before the second buffer is
            // read, sends completion to the branch that publishes the table.
            int tempStringsCheck = -1;
            do {
                char[] chars = tempStringsBuff.toCharArray();
                // A segment of one character gets an extra XOR with '+' before the position-based
                // pass.
                if (chars.length < 2) {
                    chars[0] ^= '+';
                }
                int size = chars.length;
                int cryptKey = tempStringsConstant;
                for (int pwdOffset = 0; size > pwdOffset; pwdOffset++) {
                    char temp = chars[pwdOffset];
                    // Each character is XORed with the key combined with one of seven constants
                    // chosen by its index mod 7; for example, with key 114, index 8 uses case 1,
                    // so the mask is 114 ^ 38 = 84.
                    switch (pwdOffset % 7) {
                    case 0: {
                        chars[pwdOffset] = (char) (temp ^ (cryptKey ^ 2));
                        break;
                    }
                    case 1: {
                        chars[pwdOffset] = (char) (temp ^ (cryptKey ^ 38));
                        break;
                    }
                    case 2: {
                        chars[pwdOffset] = (char) (temp ^ (cryptKey ^ 4));
                        break;
                    }
                    case 3: {
                        chars[pwdOffset] = (char) (temp ^ (cryptKey ^ 78));
                        break;
                    }
                    case 4: {
                        chars[pwdOffset] = (char) (temp ^ (cryptKey ^ 19));
                        break;
                    }
                    case 5: {
                        chars[pwdOffset] = (char) (temp ^ (cryptKey ^ 17));
                        break;
                    }
                    default: {
                        chars[pwdOffset] = (char) (temp ^ (cryptKey ^ 43));
                        break;
                    }
                    }
                }
                String encryptedString = new String(chars);
                // Interning makes entries equal to literal strings share the same instance.
                encryptedString = encryptedString.intern();
                switch (tempStringsCheck) {
                case 0: {
                    tempStrings[tempStringsCount++] = encryptedString;
                    tempStringsOffset += tempStringsMax;
                    if (tempStringsOffset < tempStringsLength) {
                        tempStringsMax = tempStringsU.charAt(tempStringsOffset);
                        break;
                    }
                    // Both static fields are published only after the second buffer is fully
                    // consumed.
                    strings = tempStrings;
                    logger = LogManager.getLogger(NameDao.class.getName());
                    break outer;
                }
                default: {
                    tempStrings[tempStringsCount++] = encryptedString;
                    tempStringsOffset += tempStringsMax;
                    if (tempStringsOffset < tempStringsLength) {
                        tempStringsMax = tempStringsU.charAt(tempStringsOffset);
                        continue outer;
                    }
                    // The first buffer is exhausted, so the buffer and its counters are reset to
                    // read the second one with the other key.
                    tempStringsU = "";
                    tempStringsLength = tempStringsU.length();
                    tempStringsMax = 23;
                    tempStringsOffset = -1;
                    break;
                }
                }
                // the second buffer is decoded with another key
                tempStringsConstant = 52;
                // Skips the length character, as in the outer loop, before slicing the next
                // segment.
                tempStringsOffset++;
                tempStringsSize = tempStringsOffset + tempStringsMax;
                tempStringsBuff = tempStringsU.substring(tempStringsOffset, tempStringsSize);
                tempStringsCheck = 0;
            } while (true);
        } while (true);
        // ************************* End of String Buffer ********************
    }
}
