/*
 * Wraps one JDBC connection with lookups, inserts, updates, deletes and searches over typed
 * records. Every query, column label and message comes from a static string table filled once when
 * the class loads. Each public method follows the same order: it clears the stored error, runs its
 * statement and then closes the result set and the statement. It then calls checkError, which
 * turns any failure recorded along the way into a DbException. setConnection must be called before
 * any query, and the error state lives in instance fields, so calls on one instance must not
 * overlap.
 */
package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * DAO class for CRUD operations on typed records stored in the database.
 */
public class RecordRepository {

    /**
     * Set only through setConnection; while it is null, every query method fails with a
     * NullPointerException rather than a DbException, because only SQLException is caught.
     */
    private Connection connection;
    private static Logger logger;
    /**
     * Holds the first failure of the current call, cleared at the start of each method; checkError
     * reads it together with errorMessage.
     */
    private Exception lastException;
    private String errorMessage;

    /**
     * Indexed by fixed positions and used as SQL text, result column labels, log prefixes and
     * error messages; it is assigned only once the static block has filled it.
     */
    private static final String[] strings;

    /**
     * Only the value 1 enables the follow-up statement run after a write that changed at least one
     * row; any other value skips it.
     */
    private int cascadeFlag = 0;

    // Decodes the string table: the first block with key 108, the second with key 13.
    static {
        String[] strs = new String[48];
        int strLen = 0;
        String str = "";
        int j = str.length();
        char c = 14;
        int i = -1;

        // Each round takes a chunk whose length is c, then reads the next chunk length from the
        // character just after it; the default branch runs the first pass and resets the cursor
        // when it ends, and case 0 runs the second pass until it ends.
        outer:
        while (true) {
            int k = 108;
            i++;
            String temp = str.substring(i, i + c);

            int decodeMethod = -1;

            while (true) {
                final String s = decodeString(k, padChars(temp));

                switch (decodeMethod) {
                    case 0:
                        strs[strLen++] = s;

                        if ((i += c) < j) {
                            c = str.charAt(i);
                            break;
                        }

                        // The table and the logger are published only after the second pass
                        // finishes, so the logger is set up in the same step.
                        strings = strs;
                        logger = LogManager.getLogger(RecordRepository.class.getName());
                        break outer;

                    default:
                        strs[strLen++] = s;

                        if ((i += c) < j) {
                            c = str.charAt(i);
                            continue outer;
                        }

                        str = "";
                        j = str.length();

                        c = 14;
                        i = -1;
                        break;
                }

                k = 13;
                i++;
                temp = str.substring(i, i + c);
                decodeMethod = 0;
            }
        }
    }

    public RecordRepository() {
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setCascadeFlag(int cascadeFlag) {
        this.cascadeFlag = cascadeFlag;
    }

    /**
     * Fails with a DbException before any insert when findById already returns a record for this
     * id; that lookup resets lastException itself, which is harmless because this method resets it
     * again.
     */
    public void addRecord(byte recordID, String typeName, String description) throws DbException {
        if (this.findById(recordID) != null) throw new DbException(strings[16] + recordID + strings[19]);

        PreparedStatement ps = null;

        lastException = null;

        String query = "";

        try {
            query = strings[18];

            ps = connection.prepareStatement(query);

            ps.setByte(1, recordID);
            ps.setString(2, typeName);
            ps.setString(3, description);

            int row = ps.executeUpdate();

            // Closed here so the follow-up statement can reuse ps; the later closeStatement call
            // then closes an already closed statement, which JDBC treats as having no effect.
            ps.close();

            // The follow-up statement runs only when the insert reported a changed row and
            // cascading is on; it takes no parameters.
            if (row > 0 && cascadeFlag == 1) {
                query = strings[41];

                ps = connection.prepareStatement(query);

                ps.executeUpdate();

                ps.close();
            }
        } catch (SQLException e) {
            // The log line holds whichever query was current when the failure happened, so a
            // failure in the follow-up statement logs that statement's text.
            logger.fatal(strings[43] + query);
            lastException = e;
            errorMessage = strings[7];
        }

        closeStatement(ps);
        checkError();
    }

    /**
     * Reads at most the first matching row and returns null when none matches; column values are
     * read by label, not by position.
     */
    public TypedRecord findById(byte recordID) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        lastException = null;

        TypedRecord record = null;

        String query = "";

        try {
            query = strings[6];

            ps = connection.prepareStatement(query);

            ps.setByte(1, recordID);

            rs = ps.executeQuery();

            if (rs.next()) {
                String typeName = rs.getString(strings[34]);
                String brand = rs.getString(strings[44]);
                String extra = rs.getString(strings[20]);
                String metadata = rs.getString(strings[45]);

                record = new TypedRecord(recordID, typeName, brand, extra, metadata);
            }
        } catch (SQLException e) {
            logger.fatal(strings[15] + query);
            lastException = e;
            errorMessage = strings[17];
        }

        closeResultSet(rs);
        closeStatement(ps);
        checkError();

        return record;
    }

    /**
     * Like findById, but binds the name and reads the id from the row, keeping the passed-in name
     * as the record's brand.
     */
    public TypedRecord findByName(String brand) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        lastException = null;

        TypedRecord record = null;

        String query = "";

        try {
            query = strings[25];

            ps = connection.prepareStatement(query);

            ps.setString(1, brand);

            rs = ps.executeQuery();

            if (rs.next()) {
                byte recordID = rs.getByte(strings[32]);
                String typeName = rs.getString(strings[34]);
                String extra = rs.getString(strings[20]);
                String MetaData = rs.getString(strings[45]);

                record = new TypedRecord(recordID, typeName, brand, extra, MetaData);
            }
        } catch (SQLException e) {
            logger.fatal(strings[1] + query);
            lastException = e;
            errorMessage = strings[24];
        }

        closeResultSet(rs);
        closeStatement(ps);
        checkError();

        return record;
    }

    /**
     * Returns an empty string, not null, when no row matches.
     */
    public String getNameById(byte recordID) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        lastException = null;

        String result = "";
        String query = "";

        try {
            query = strings[22];

            ps = connection.prepareStatement(query);

            ps.setByte(1, recordID);

            rs = ps.executeQuery();

            if (rs.next()) result = rs.getString(strings[44]);
        } catch (SQLException e) {
            logger.fatal(strings[28] + query);
            lastException = e;
            errorMessage = strings[31];
        }

        closeResultSet(rs);
        closeStatement(ps);
        checkError();

        return result;
    }

    /**
     * The id is read as a byte and widened on return, so the no-match result -1 stays -1 and is
     * always outside the range of a stored id.
     */
    public int getIdByName(String name) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        lastException = null;

        byte result = -1;
        String query = "";

        try {
            query = strings[33];

            ps = connection.prepareStatement(query);

            ps.setString(1, name);

            rs = ps.executeQuery();

            if (rs.next()) result = rs.getByte(strings[32]);
        } catch (SQLException e) {
            logger.fatal(strings[40] + query);
            lastException = e;
            errorMessage = strings[37];
        }

        closeResultSet(rs);
        closeStatement(ps);
        checkError();

        return result;
    }

    public void updateRecord(byte recordID, String typeName, String brand) throws DbException {

        // Refuses to update an id that findById cannot find, which gives a DbException before any
        // statement is prepared.
        if (this.findById(recordID) == null) throw new DbException(strings[9] + recordID + strings[0]);

        PreparedStatement ps = null;

        lastException = null;

        String query = "";

        try {
            query = strings[13];

            ps = connection.prepareStatement(query);

            // Parameter order is name, brand, then the id in the third slot.
            ps.setString(1, typeName);
            ps.setString(2, brand);

            ps.setByte(3, recordID);

            int row = ps.executeUpdate();

            ps.close();

            if (row > 0 && cascadeFlag == 1) {
                query = strings[26];

                ps = connection.prepareStatement(query);

                ps.executeUpdate();

                ps.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[8] + query);
            lastException = e;
            errorMessage = strings[35];
        }

        closeStatement(ps);
        checkError();
    }

    /**
     * Unlike addRecord and updateRecord, this method does not check first whether the id exists;
     * deleting a missing id changes no rows and so skips the cascade.
     */
    public void deleteById(byte recordID) throws DbException {
        PreparedStatement ps = null;

        lastException = null;

        String query = "";

        try {
            query = strings[10];

            ps = connection.prepareStatement(query);

            ps.setByte(1, recordID);

            int row = ps.executeUpdate();

            ps.close();

            if (row > 0 && cascadeFlag == 1) {
                // The id is placed into the SQL text between two table entries rather than bound;
                // as a byte it prints as plain digits, for example -5 becomes "-5".
                query = strings[47] + recordID + strings[36];

                ps = connection.prepareStatement(query);

                ps.executeUpdate();

                ps.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[2] + query);
            lastException = e;
            errorMessage = strings[11];
        }

        closeStatement(ps);
        checkError();
    }

    /**
     * Returns an empty list when the table has no rows; the column labels read here come from
     * their own set of table entries, distinct from those used by the other readers.
     */
    public ArrayList<TypedRecord> findAll() throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        lastException = null;

        ArrayList<TypedRecord> list = new ArrayList<>();

        String query = "";

        try {
            query = strings[4];

            // Forward-only, read-only cursor, so the rows are read in one pass.
            ps = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            rs = ps.executeQuery();

            while (rs.next()) {
                byte recordID = rs.getByte(strings[21]);
                String typeName = rs.getString(strings[27]);
                String brand = rs.getString(strings[46]);
                String extra = rs.getString(strings[23]);
                String metadata = rs.getString(strings[14]);

                TypedRecord record = new TypedRecord(recordID, typeName, brand, extra, metadata);

                list.add(record);
            }
        } catch (SQLException e) {
            logger.fatal(strings[3] + query);
            lastException = e;
            errorMessage = strings[38];
        }

        closeResultSet(rs);
        closeStatement(ps);
        checkError();

        return list;
    }

    public ArrayList<TypedRecord> search(String where, String orderBy, String sortOrder) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        lastException = null;

        ArrayList<TypedRecord> list = new ArrayList<>();

        String query = "";

        try {
            // where, orderBy and sortOrder become part of the SQL text as given, not bound
            // parameters; for example orderBy "name" and sortOrder "DESC" end the query with "name
            // DESC".
            query = strings[5] + where + strings[12] + orderBy +
                    " " + sortOrder;

            ps = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            rs = ps.executeQuery();

            while (rs.next()) {
                byte recordID = rs.getByte(strings[32]);
                String typeName = rs.getString(strings[34]);
                String brand = rs.getString(strings[44]);
                String extra = rs.getString(strings[20]);
                String metaData = rs.getString(strings[45]);

                TypedRecord record = new TypedRecord(recordID, typeName, brand, extra, metaData);

                list.add(record);
            }

        } catch (SQLException e) {
            logger.fatal(strings[30] + query);
            lastException = e;
            errorMessage = strings[39];
        }

        closeResultSet(rs);
        closeStatement(ps);
        checkError();

        return list;
    }

    /**
     * Called last in every public method, after the closes, so a close failure is also reported
     * when nothing failed before it.
     */
    private void checkError() throws DbException {
        if (lastException != null)
            throw new DbException(errorMessage, lastException);
    }

    private void closeStatement(PreparedStatement ps) {
        try {
            if (ps != null) ps.close();
        } catch (SQLException e) {
            // The first failure wins: a close error is recorded only when the statement itself
            // succeeded, so the original cause is not hidden.
            if (lastException == null) {
                lastException = e;
                errorMessage = strings[29];
            }
        }
    }

    private void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) rs.close();
        } catch (SQLException e) {
            if (lastException == null) {
                lastException = e;
                errorMessage = strings[42];
            }
        }
    }

    // A single-character chunk gets its character flipped with 0x66 first.
    private static char[] padChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A chunk of length 0 would fail here, since chars[0] does not exist.
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // XORs every character with the key and a mask picked by its position.
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 102;
                    break;
            }
            // Key and mask are combined first, so each position is XORed with a single value;
            // applying the same key again restores the original character.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interned, so entries with equal text share one instance.
        return new String(chars).intern();
    }
}
