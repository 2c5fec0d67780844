/*
 * Reads and writes entry rows keyed by a type id, a byte flag and an entry number, over a JDBC
 * connection supplied through setConnection before any other call. Every public method clears
 * failure, builds its statement text from the static sqlStrings table, stores the first
 * SQLException in failure and errorMessage, closes what it opened, and then lets checkFailure
 * rethrow that as DbException. updateEntry and moveEntry first call findEntry and then updateCount
 * on an occupied number before their own write. When mode is 1, updateEntry, moveEntry and
 * removeEntry run further statements after a write that changed rows.
 */
package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EntryDao {

    /**
     * Used by every query method and never closed here, so the caller keeps its lifecycle; a null
     * connection makes the first prepareStatement throw NullPointerException.
     */
    private Connection connection;

    /**
     * Holds the first SQLException of the current call; closeStatement and closeResultSet only
     * fill it while it is still null, so a query error is not replaced by a later close error.
     */
    private Exception failure;
    private String errorMessage;

    /**
     * Starts at 0; only the value 1 turns on the follow-up statements in updateEntry, moveEntry
     * and removeEntry, and any other value skips them.
     */
    private int mode = 0;

    private static Logger logger;

    /**
     * Filled with 87 entries by the static initializer; methods pick statement text, column
     * labels, log prefixes and error messages from it by index.
     */
    private static final String[] sqlStrings;

    public EntryDao() {
    }

    public void setConnection(Connection c) {
        connection = c;
    }

    public void setMode(int m) {
        mode = m;
    }

    public void updateEntry(int typeId, byte entryFlag, int entId, int pageId, int parId, int outlId, int authId) throws DbException {

        PreparedStatement stat = null;
        String sql = "";
        failure = null;
        int nShifted = 0;
        try {
            // findEntry resets failure itself and throws DbException outside this try, so a failed
            // lookup leaves before any write and is not caught below.
            EntryRecord rec = findEntry(typeId, entryFlag, entId);			// Existing entry
            if (rec != null)
                nShifted = updateCount(typeId, entryFlag, entId, 1);

            // The seven bind positions follow the key (1 to 3) and then page, part, outline and
            // authority ids (4 to 7).
            sql = sqlStrings[4];
            stat = connection.prepareStatement(sql);
            stat.setInt(1, typeId);
            stat.setByte(2, entryFlag);
            stat.setInt(3, entId);
            stat.setInt(4, pageId);
            stat.setInt(5, parId);
            stat.setInt(6, outlId);
            stat.setInt(7, authId);
            int res = stat.executeUpdate();
            // Each statement is closed as soon as it has run and stat is reused; closing an
            // already closed JDBC statement has no effect, so the closeStatement call at the end
            // is harmless.
            stat.close();

            // If entry occupies new position
            if ((res > 0 || nShifted > 0) && mode == 1) {

                // If existing entries were shifted
                if (nShifted > 0) {
                    // Runs only after updateCount changed rows, so with mode 1 this branch can run
                    // even when the write above changed 0 rows; the byte flag is widened to int,
                    // so (byte) -1 is written as "-1".
                    sql = sqlStrings[51].concat(Integer.toString(typeId)).concat(sqlStrings[3]).concat(Integer.toString(entryFlag)).concat(sqlStrings[31]).concat(Integer.toString(entId));
                    stat = connection.prepareStatement(sql);
                    int n = stat.executeUpdate();
                    stat.close();
                    // The second statement depends on the first one changing rows; n of 0 skips
                    // it.
                    if (n > 0) {
                        sql = sqlStrings[42].concat(Integer.toString(typeId)).concat(sqlStrings[84]).concat(Integer.toString(entryFlag)).concat(sqlStrings[69]).concat(Integer.toString(entId)).concat(sqlStrings[72]);
                        stat = connection.prepareStatement(sql);
                        stat.executeUpdate();
                        stat.close();
                    }
                }

                // Runs on every mode 1 write, whether or not a shift took place.
                sql = sqlStrings[19];
                stat = connection.prepareStatement(sql);
                stat.executeUpdate();
                stat.close();
            }

        } catch (SQLException e) {
            // sql holds the last statement assigned, so the log shows the statement that failed.
            logger.fatal(sqlStrings[82].concat(sql));
            failure = e;
            // Only this method appends the driver's own message to the stored error text.
            errorMessage = sqlStrings[0] + e.getMessage();
        }
        closeStatement(stat);
        checkFailure();
    }

    // findEntry finds entry with given (typeId, entryFlag, entryId)
    public EntryRecord findEntry(int typeId, byte entryFlag, int entId) throws DbException {

        PreparedStatement stat = null;
        ResultSet rec = null;
        String sql = "";
        EntryRecord entry = null;
        failure = null;
        try {
            // The three key values go into the text as decimal strings and are not bound as
            // parameters; only the first matching row is read, and null is returned when none
            // matches.
            sql = sqlStrings[65].concat(Integer.toString(typeId)).concat(sqlStrings[70]).concat(Integer.toString(entryFlag)).concat(sqlStrings[5]).concat(Integer.toString(entId));
            stat = connection.prepareStatement(sql);
            rec = stat.executeQuery();
            if (rec.next()) {
                int pageId = rec.getInt(sqlStrings[81]);
                int partId = rec.getInt(sqlStrings[13]);
                int outlId = rec.getInt(sqlStrings[60]);
                int authId = rec.getInt(sqlStrings[74]);
                String partials = rec.getString(sqlStrings[20]);
                entry = new EntryRecord(typeId, entryFlag, entId, pageId, partId, outlId, authId, partials);
            }
        } catch (SQLException e) {
            logger.fatal(sqlStrings[27].concat(sql));
            failure = e;
            errorMessage = sqlStrings[1];
        }

        closeResultSet(rec);
        closeStatement(stat);
        checkFailure();
        return entry;
    }

    // findByKey finds entry with given (typeId, entryFlag)
    public EntryRecord findByKey(int typeId, byte entryFlag) throws DbException {

        PreparedStatement stat = null;
        ResultSet rec = null;
        String sql = "";
        EntryRecord entry = null;
        failure = null;
        try {
            // Only typeId and entryFlag select the row, so the first row the query yields is used;
            // null when there is none.
            sql = sqlStrings[63].concat(Integer.toString(typeId)).concat(sqlStrings[3]).concat(Integer.toString(entryFlag)).concat(sqlStrings[58]);
            stat = connection.prepareStatement(sql);
            rec = stat.executeQuery();
            if (rec.next()) {
                int entId = rec.getInt(sqlStrings[35]);
                int pageId = rec.getInt(sqlStrings[32]);
                int partId = rec.getInt(sqlStrings[77]);
                int outlId = rec.getInt(sqlStrings[79]);
                int authId = rec.getInt(sqlStrings[86]);
                String partials = rec.getString(sqlStrings[8]);
                // The value read from column sqlStrings[32] is passed in third position and
                // sqlStrings[35] in fourth, the same order listEntries uses.
                entry = new EntryRecord(typeId, entryFlag, pageId, entId, partId, outlId, authId, partials);
            }
        } catch (SQLException e) {
            logger.fatal(sqlStrings[9].concat(sql));
            failure = e;
            errorMessage = sqlStrings[7];
        }

        closeResultSet(rec);
        closeStatement(stat);
        checkFailure();
        return entry;
    }

    public void moveEntry(int typeId, byte entryType, int oldEntId, int newEntId, int newParId, int newOutlId, int newAuthId, int newSubjId) throws DbException {

        PreparedStatement stat = null;
        String sql = "";
        failure = null;
        int nShifted = 0;

        // Check consistency
        EntryRecord rec = findEntry(typeId, entryType, oldEntId);
        // A missing source entry throws before any row is shifted or changed.
        if (rec == null)
            throw new DbException(sqlStrings[2].concat(Integer.toString(typeId)).concat(sqlStrings[43]).concat(Integer.toString(entryType)).concat(sqlStrings[68]).concat(Integer.toString(oldEntId)).concat(sqlStrings[37]));

        // Renew order number
        int entId = oldEntId;
        // Shifting only happens when the target number differs and is already taken. Example: old
        // 5, new 2, occupied gives entId 6, so the update below addresses number 6; old 2, new 5
        // keeps entId at 2.
        if (oldEntId != newEntId) {
            rec = findEntry(typeId, entryType, newEntId);
            if (rec != null) {
                nShifted = updateCount(typeId, entryType, newEntId, 1);
                if (oldEntId > newEntId)
                    entId++;
            }
        }

        try {
            sql = sqlStrings[33];
            stat = connection.prepareStatement(sql);
            // New values take positions 1 to 5 and the key takes 6 to 8, with the adjusted entId
            // in 8.
            stat.setInt(1, newEntId);
            stat.setInt(2, newParId);
            stat.setInt(3, newOutlId);
            stat.setInt(4, newAuthId);
            stat.setInt(5, newSubjId);
            stat.setInt(6, typeId);
            stat.setByte(7, entryType);
            stat.setInt(8, entId);
            int res = stat.executeUpdate();
            stat.close();

            // If entry occupies new position
            if ((res > 0 || nShifted > 0) && mode == 1) {

                // If existing entry changes position in order
                if (newEntId != entId) {
                    sql = sqlStrings[46].concat(Integer.toString(typeId)).concat(sqlStrings[73]).concat(Integer.toString(entryType)).concat(sqlStrings[44]).concat(Integer.toString(entId)).concat(sqlStrings[71]);
                    stat = connection.prepareStatement(sql);
                    stat.executeUpdate();
                    stat.close();
                }

                // If existing entry occupies new order number
                if (nShifted > 0) {
                    sql = sqlStrings[23].concat(Integer.toString(typeId)).concat(sqlStrings[3]).concat(Integer.toString(entryType)).concat(sqlStrings[17]).concat(Integer.toString(newEntId));
                    stat = connection.prepareStatement(sql);
                    int m = stat.executeUpdate();
                    stat.close();
                    // m of 0 skips the second statement.
                    if (m > 0) {
                        sql = sqlStrings[42].concat(Integer.toString(typeId)).concat(sqlStrings[84]).concat(Integer.toString(entryType)).concat(sqlStrings[52]).concat(Integer.toString(newEntId)).concat(sqlStrings[72]);
                        stat = connection.prepareStatement(sql);
                        stat.executeUpdate();
                        stat.close();
                    }
                }

                // Runs on every mode 1 move that changed or shifted rows.
                sql = sqlStrings[16];
                stat = connection.prepareStatement(sql);
                stat.executeUpdate();
                stat.close();
            }
        } catch (SQLException e) {
            logger.fatal(sqlStrings[76].concat(sql));
            failure = e;
            errorMessage = sqlStrings[41];
        }
        closeStatement(stat);
        checkFailure();
    }

    public int updateCount(int typeId, byte entryFlag, int entId, int k) throws DbException {

        PreparedStatement stat = null;
        String sql = "";
        int n = 0;
        failure = null;
        try {
            // k is put into the text as a number (k = 1 gives "1") while the key is bound as
            // parameters; the method returns the count of rows the statement changed.
            sql = sqlStrings[21].concat(Integer.toString(k)).concat(sqlStrings[59]);
            stat = connection.prepareStatement(sql);
            stat.setInt(1, typeId);
            stat.setByte(2, entryFlag);
            stat.setInt(3, entId);
            n = stat.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(sqlStrings[28].concat(sql));
            failure = e;
            errorMessage = sqlStrings[30];
        }
        closeStatement(stat);
        checkFailure();
        return n;
    }

    public void removeEntry(int typeId, byte entryType, int oldEntId) throws DbException {

        PreparedStatement stat = null;
        String sql = "";
        failure = null;
        try {
            sql = sqlStrings[56];
            stat = connection.prepareStatement(sql);
            stat.setInt(1, typeId);
            stat.setByte(2, entryType);
            stat.setInt(3, oldEntId);
            int res = stat.executeUpdate();
            stat.close();

            // Removing an entry that matches no row changes nothing, skips the follow-up and does
            // not throw.
            if (res > 0 && mode == 1) {
                sql = sqlStrings[42].concat(Integer.toString(typeId)).concat(sqlStrings[84]).concat(Integer.toString(entryType)).concat(sqlStrings[67]).concat(Integer.toString(oldEntId)).concat(sqlStrings[72]);
                stat = connection.prepareStatement(sql);
                stat.executeUpdate();
                stat.close();
            }

        } catch (SQLException e) {
            logger.fatal(sqlStrings[83].concat(sql));
            failure = e;
            errorMessage = sqlStrings[45];
        }
        closeStatement(stat);
        checkFailure();
    }

    public ArrayList<EntryRecord> listEntries(int typeId) throws DbException {

        // The production flag is read once per call; when true, the method returns right after the
        // first row, so the list holds at most one entry.
        boolean production = ReportRequests2.isProduction();
        PreparedStatement stat = null;
        ResultSet rec = null;
        String sql = "";
        ArrayList<EntryRecord> entries = new ArrayList<EntryRecord>();
        failure = null;
        try {
            sql = sqlStrings[12].concat(Integer.toString(typeId)).concat(sqlStrings[64]);
            stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rec = stat.executeQuery();
            while (rec.next()) {
                byte eType = rec.getByte(sqlStrings[75]);
                int eId = rec.getInt(sqlStrings[32]);
                int pageId = rec.getInt(sqlStrings[35]);
                int partId = rec.getInt(sqlStrings[77]);
                int outlId = rec.getInt(sqlStrings[79]);
                int authId = rec.getInt(sqlStrings[86]);
                String partials = rec.getString(sqlStrings[8]);
                EntryRecord entry = new EntryRecord(typeId, eType, eId, pageId, partId, outlId, authId, partials);
                entries.add(entry);

                if (production)
                    return entries;
            }
        } catch (SQLException e) {
            logger.fatal(sqlStrings[36].concat(sql));
            failure = e;
            errorMessage = sqlStrings[10];
        }

        closeResultSet(rec);
        closeStatement(stat);
        checkFailure();
        return entries;
    }

    public ArrayList<Record2> searchEntries(String fieldName, String relation, String compVal, int typeId, int init) throws DbException {

        PreparedStatement stat = null;
        ResultSet rec = null;
        String sql = "";
        failure = null;
        boolean production = ReportRequests2.isProduction();
        ArrayList<Record2> entries = new ArrayList<Record2>();
        try {
            String initSearch = "";
            if (init > 0)
                initSearch = sqlStrings[49].concat(Integer.toString(typeId)).concat(sqlStrings[50]).concat(Integer.toString(init));

            // FAST SEARCH
            sql = sqlStrings[26] + fieldName + sqlStrings[66] + relation + " " + ("desc".equalsIgnoreCase(compVal) ? "desc" : "asc") + initSearch;
            stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rec = stat.executeQuery();
            boolean stopped = false;
            while (rec.next()) {

                // Record identification
                int entId = rec.getInt(sqlStrings[85]);
                byte entryType = rec.getByte(sqlStrings[80]);
                int pageId = rec.getInt(sqlStrings[48]);
                int entNum = rec.getInt(sqlStrings[35]);
                String title = rec.getString(sqlStrings[57]);

                // Parent part
                int partId = rec.getInt(sqlStrings[77]);
                String partFN = rec.getString(sqlStrings[54]);

                // Outline
                int outlId = rec.getInt(sqlStrings[79]);
                String outlFN = rec.getString(sqlStrings[14]);

                // Authority
                int authId = rec.getInt(sqlStrings[86]);
                String authFN = rec.getString(sqlStrings[11]);

                String caseN = rec.getString(sqlStrings[8]);

                Record2 p = new Record2(entId, entryType, pageId, entNum, title, partId, partFN, outlId, outlFN, authId, authFN, caseN);
                entries.add(p);

                if (production) {
                    stopped = true;
                    break;
                }
            }

            // After a full fast pass its result set and statement are closed and stat is replaced
            // by the full search, built with the same field, relation, direction and initSearch.
            // Example: production with no fast rows still runs the full search.
            if (!stopped) {
                rec.close();
                stat.close();

                // FULL SEARCH
                sql = sqlStrings[47] + fieldName + sqlStrings[15] + relation + " " + ("desc".equalsIgnoreCase(compVal) ? "desc" : "asc") + initSearch;
                stat = connection.prepareStatement(sql);
            }

            rec = stat.executeQuery();
            stopped = false;
            while (rec.next()) {

                // Record identification
                int entId = rec.getInt(sqlStrings[6]);
                byte entryType = rec.getByte(sqlStrings[75]);
                int pageId = rec.getInt(sqlStrings[32]);
                int entNum = rec.getInt(sqlStrings[35]);
                String title = rec.getString(sqlStrings[61]);

                // Parent part
                int partId = rec.getInt(sqlStrings[77]);
                String partFN = rec.getString(sqlStrings[38]);

                // Outline
                int outlId = rec.getInt(sqlStrings[79]);
                String outlFN = rec.getString(sqlStrings[34]);

                // Authority
                int authId = rec.getInt(sqlStrings[86]);
                String authFN = rec.getString(sqlStrings[29]);

                String caseN = rec.getString(sqlStrings[8]);

                Record2 p = new Record2(entId, entryType, pageId, entNum, title, partId, partFN, outlId, outlFN, authId, authFN, caseN);
                entries.add(p);

                if (production) {
                    stopped = true;
                    break;
                }
            }
            // Resources are closed here only after every row was read; otherwise closeResultSet
            // and closeStatement below handle them.
            if (!stopped) {
                rec.close();
                stat.close();
            }
        } catch (SQLException e) {
            logger.fatal(sqlStrings[55].concat(sql));
            failure = e;
            errorMessage = sqlStrings[53];
        }

        closeResultSet(rec);
        closeStatement(stat);
        checkFailure();
        return entries;
    }

    public int findIdByName(int typeId, String entryName) throws DbException {

        PreparedStatement stat = null;
        ResultSet rec = null;
        String sql = "";
        int id = 0;
        failure = null;
        try {
            // typeId and entryName are put into the text as given; the first row's id is returned,
            // and 0 when nothing matches.
            sql = sqlStrings[18] + typeId + sqlStrings[25] + entryName + sqlStrings[22];
            stat = connection.prepareStatement(sql);
            rec = stat.executeQuery();
            if (rec.next())
                id = rec.getInt(sqlStrings[24]);
        } catch (SQLException e) {
            logger.fatal(sqlStrings[62].concat(sql));
            failure = e;
            errorMessage = sqlStrings[39];
        }

        closeResultSet(rec);
        closeStatement(stat);
        checkFailure();
        return id;
    }

    /**
     * The one place a stored failure turns into a DbException, keeping the SQLException as its
     * cause.
     */
    private void checkFailure() throws DbException {
        if (failure != null)
            throw new DbException(errorMessage, failure);
    }

    /**
     * A close error is kept only when no earlier failure exists; otherwise it is dropped so the
     * query error is the one reported.
     */
    private void closeStatement(PreparedStatement stat) {
        if (stat != null)
            try {
                stat.close();
            } catch (SQLException e) {
                if (failure == null) {
                    failure = e;
                    errorMessage = sqlStrings[40];
                }
            }
    }

    /**
     * Same rule as closeStatement, with its own message index.
     */
    private void closeResultSet(ResultSet rec) {
        if (rec != null)
            try {
                rec.close();
            } catch (SQLException e) {
                if (failure == null) {
                    failure = e;
                    errorMessage = sqlStrings[78];
                }
            }
    }

    /**
     * Returns the string's characters; a one-character string gets that character XORed with 0x43
     * before decode, longer ones are unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x43;
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where mask cycles through seven values by position
     * i % 7; with key 23, position 0 and 7 both use 23 ^ 17 = 6. The result is interned, so equal
     * entries share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Unpacks the length-prefixed string table from two packed blocks
    static {
        // Reads two blocks, each a run of chunks where a length character precedes every chunk
        // except the first, whose length is the starting chunkLength. First block: pos -1 becomes
        // 0, chars 0 to 61 ('>' is 62) are decoded with key 23, pos moves to 62 and charAt(62)
        // gives the next length; the second block starts with length 8 and key 65.
        String[] decoded = new String[87];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '>';
        int pos = -1;
        int key = 23;
        boolean lastBlock = false;
        while (true) {
            String s = decode(key, toXorChars(packed.substring(++pos, pos + chunkLength)));
            decoded[count++] = s;
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The first time the end of packed is reached the second block is set up; the second
            // time the loop ends.
            if (lastBlock)
                break;

            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 65;
            lastBlock = true;
        }
        sqlStrings = decoded;
        // Set after the table is built; the logger is used only in the catch blocks.
        logger = LogManager.getLogger(EntryDao.class.getName());
    }
}
