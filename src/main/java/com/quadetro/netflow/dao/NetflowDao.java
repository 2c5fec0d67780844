/*
 * Reads and writes two kinds of rows over one JDBC connection, session records and traffic
 * records, together with their per-value total rows and a few lookup values keyed by numeric
 * fields. The static initializer builds CODE_FACTORY once, and every SQL text, column label and
 * log or error message used here is taken from it by a fixed index. Each public method clears
 * lastError, runs its statements, stores any SQLException with a message, closes its resources
 * through closeResultSet and closeStatement, and ends with throwIfError. The find and list methods
 * call the matching load methods for each parent row found, and the insert and update methods
 * first call a find method to check whether the row exists. setConnection must be called before
 * any other method.
 */
package com.quadetro.netflow.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

public class NetflowDao {

    /**
     * Used by every query method and replaced only by setConnection; while it is null, the first
     * prepareStatement call throws a NullPointerException, which the SQLException handlers do not
     * catch.
     */
    private Connection connection;
    /**
     * Every caught SQLException is logged at fatal level as a message prefix from CODE_FACTORY
     * followed by the SQL text that was being run.
     */
    private static final Logger logger = LogManager.getLogger(NetflowDao.class.getName());
    /**
     * Holds the first failure of the current call; each public method resets it to null on entry,
     * so it never carries an error from one call into the next.
     */
    private Exception lastError;
    /**
     * Message paired with lastError and handed to DbException by throwIfError; it is only
     * meaningful while lastError is non-null.
     */
    private String errorMessage;
    /**
     * Filled once in the static block and indexed by position everywhere, so reordering its
     * entries changes the SQL and column labels of every method; some indexes are shared, such as
     * 112 as a field separator and 82 as text removed from keys.
     */
    private static final String[] CODE_FACTORY;

    // Builds the table of SQL text, column names and messages from the packed, encoded literals.
    static {
        // Sized for 149 entries, matching the highest index read elsewhere, 148.
        String[] decoded = new String[149];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; each later length is read from the character that follows the
        // chunk before it.
        char chunkLength = '\b';
        // Starts at -1 because the outer loop increments pos before the first substring, so the
        // first chunk begins at index 0.
        int pos = -1;
        outer: while (true) {
            // Key for the first packed literal; it is set again on every pass of the outer loop,
            // so a continue on outer keeps the first key and the default branch.
            int key = 114;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            // -1 routes through the default branch, which handles the first literal; stage 0
            // handles the second.
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Moves past the chunk just stored; if characters remain, the one at pos
                        // is the next chunk length and the inner loop repeats with the second key.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // The second literal is used up, so the table is complete.
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            // Back to the outer loop, whose pos++ steps over the length character
                            // to the start of the next chunk.
                            continue outer;
                        }
                        // The first literal is used up: switch to the second literal, with a first
                        // chunk length of 19 and pos reset so the step below lands on index 0.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                // Second key; pos++ then skips the length character, or moves from -1 to 0 right
                // after the switch.
                key = 83;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        // The order of decoding sets every index used by the rest of the class.
        CODE_FACTORY = decoded;
    }

    /**
     * The DAO neither opens nor closes this connection; it only prepares statements on it.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Returns the row matching the source address, destination address and source port, with its
     * entries and lookups filled in, or null when no row matches.
     */
    public SessionRecord findRecord(String sourceIp, String destIp, int sourcePort) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        SessionRecord record = null;
        String sql = "";
        try {
            // sql is held outside the try so that the catch block can log the text that failed.
            sql = CODE_FACTORY[123];
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, sourceIp);
            stmt.setString(2, destIp);
            stmt.setInt(3, sourcePort);
            rs = stmt.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if (rs.next()) {
                long sessionId = rs.getLong(CODE_FACTORY[76]);
                long startTime = rs.getLong(CODE_FACTORY[43]);
                int port = rs.getInt(CODE_FACTORY[93]);
                String mode = rs.getString(CODE_FACTORY[107]);
                String filterCode = rs.getString(CODE_FACTORY[25]);
                int filterCodeMode = rs.getInt(CODE_FACTORY[81]);
                int type = rs.getInt(CODE_FACTORY[134]);
                int limit = rs.getInt(CODE_FACTORY[126]);
                int userId = rs.getInt(CODE_FACTORY[36]);
                int code = rs.getInt(CODE_FACTORY[133]);
                int outCount = rs.getInt(CODE_FACTORY[148]);
                int operation = rs.getInt(CODE_FACTORY[85]);
                long totalCount = rs.getLong(CODE_FACTORY[62]);
                String url = rs.getString(CODE_FACTORY[58]);
                record = new SessionRecord(sessionId, sourceIp, startTime, destIp, port, mode,
                    filterCode, filterCodeMode, type, limit, userId, code, outCount, operation, totalCount, url);
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[21] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[45];
        }
        // The result set is closed before its statement, and close failures are recorded only when
        // no earlier error is set.
        closeResultSet(rs);
        closeStatement(stmt);
        // Throws before any child loading, so a failed parent query never starts the entry and
        // lookup queries.
        throwIfError();
        if (record != null) {
            // Both loads run after the parent statement is closed; each one resets lastError and
            // can throw a DbException on its own.
            loadEntries(record);
            loadLookups(record);
        }
        return record;
    }

    /**
     * Replaces the record's totals map and entries list with the rows keyed by its sessionId,
     * startTime and sourcePort.
     */
    public void loadEntries(SessionRecord record) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        // New collections are created on each call, so calling it twice does not add the same rows
        // twice.
        record.totals = new HashMap<>(10);
        record.entries = new ArrayList<>();
        String sql = "";
        try {
            // The three key values are written straight into the SQL text between fixed fragments,
            // so this statement has no parameters to bind.
            sql = CODE_FACTORY[143] + record.sessionId + CODE_FACTORY[16] + record.startTime
                + CODE_FACTORY[53] + record.sourcePort + CODE_FACTORY[59];
            stmt = connection.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int seq = rs.getInt(CODE_FACTORY[7]);
                String value = rs.getString(CODE_FACTORY[63]);
                long total = rs.getLong(CODE_FACTORY[56]);
                // If two rows share a value, totals keeps the later total while entries keeps both
                // rows in read order.
                record.totals.put(value, Long.valueOf(total));
                record.entries.add(new TimedEntry(seq, value, total));
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[102] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[61];
            // On failure both collections become null rather than partly filled, so callers can
            // tell a failed load from an empty one.
            record.totals = null;
            record.entries = null;
        }
        closeResultSet(rs);
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Returns the traffic row matching the device name and type, with entries and lookups loaded,
     * or null when none matches; only the first row is used.
     */
    public TrafficRecord findDetail(String deviceName, int type) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        TrafficRecord record = null;
        String sql = "";
        try {
            sql = CODE_FACTORY[101];
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, deviceName);
            stmt.setInt(2, type);
            rs = stmt.executeQuery();
            if (rs.next()) {
                long hour = rs.getLong(CODE_FACTORY[118]);
                int port = rs.getInt(CODE_FACTORY[93]);
                String sourcePortFrom = rs.getString(CODE_FACTORY[107]);
                String mode = rs.getString(CODE_FACTORY[25]);
                String trafficCode = rs.getString(CODE_FACTORY[114]);
                int trafficCodeMetric = rs.getInt(CODE_FACTORY[81]);
                int portFrom = rs.getInt(CODE_FACTORY[134]);
                int portTo = rs.getInt(CODE_FACTORY[135]);
                long minute = rs.getLong(CODE_FACTORY[62]);
                int userId = rs.getInt(CODE_FACTORY[17]);
                int userCount = rs.getInt(CODE_FACTORY[3]);
                int operation = rs.getInt(CODE_FACTORY[73]);
                String sourcePortTo = rs.getString(CODE_FACTORY[58]);
                record = new TrafficRecord(hour, deviceName, port, sourcePortFrom, mode,
                    trafficCode, trafficCodeMetric, portFrom, portTo, minute, userId, userCount,
                    operation, sourcePortTo);
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[33] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[34];
        }
        closeResultSet(rs);
        closeStatement(stmt);
        throwIfError();
        // Child loading runs only for a found row and only after the parent statement is closed,
        // as in findRecord.
        if (record != null) {
            loadDetailEntries(record, "");
            loadDetailEntries(record, "");
            TimedEntry.mergeSorted(record.inEntries, record.outEntries);
            loadDetailLookups(record);
        }
        return record;
    }

    /**
     * Loads total rows keyed by startTime, protocol and the direction text, and stores them by
     * direction: the empty string fills totals and inEntries, any other value fills outTotals and
     * outEntries.
     */
    public void loadDetailEntries(TrafficRecord record, String direction) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        // Local collections are assigned to the record after the try, so even when the query fails
        // the record receives whatever rows were read before the error.
        HashMap<String, Long> totals = new HashMap<>(10);
        ArrayList<TimedEntry> entries = new ArrayList<>();
        String sql = "";
        try {
            // The direction text is embedded in the SQL text along with the two numeric keys.
            sql = CODE_FACTORY[89] + record.startTime + CODE_FACTORY[28] + record.protocol
                + CODE_FACTORY[132] + direction + CODE_FACTORY[106];
            stmt = connection.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int seq = rs.getInt(CODE_FACTORY[23]);
                String value = rs.getString(CODE_FACTORY[79]);
                long total = rs.getLong(CODE_FACTORY[104]);
                totals.put(value, Long.valueOf(total));
                entries.add(new TimedEntry(seq, value, total));
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[146] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[138];
        }
        if (direction.equals("")) {
            record.totals = totals;
            record.inEntries = entries;
        } else {
            record.outTotals = totals;
            record.outEntries = entries;
        }
        closeResultSet(rs);
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Fills string lookup fields of the session record with one single-row query per field, and
     * the record's type decides which fields. For example, type 1 runs the userId, code and target
     * queries, type 4 runs only the url query, and type 0 or below runs none.
     */
    public void loadLookups(SessionRecord record) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        String sql = "";
        try {
            int type = record.type;
            if (type > 0 && type != 4) {
                // Each lookup key is appended to the end of its SQL text.
                sql = CODE_FACTORY[127] + record.port;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.userId = rs.getString(CODE_FACTORY[70]);
                }
                // Closed here because the next branch reuses the stmt and rs variables; the later
                // close helpers then call close again on the last pair, which JDBC defines as
                // having no effect on an already closed object.
                rs.close();
                stmt.close();
            }
            // Lookups with indexes 100 and 37 share one SQL prefix and one column label and differ
            // only in the key appended and the field filled.
            if (type == 1 || type == 2) {
                sql = CODE_FACTORY[100] + record.count;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.code = rs.getString(CODE_FACTORY[37]);
                }
                rs.close();
                stmt.close();
            }
            if (type == 1 || type == 3) {
                sql = CODE_FACTORY[100] + record.inCount;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.target = rs.getString(CODE_FACTORY[37]);
                }
                rs.close();
                stmt.close();
            }
            if (type == 5) {
                sql = CODE_FACTORY[100] + record.direction;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.remark = rs.getString(CODE_FACTORY[37]);
                }
                rs.close();
                stmt.close();
            }
            if (type == 4) {
                sql = CODE_FACTORY[65] + record.bytes;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.url = rs.getString(CODE_FACTORY[4]);
                }
                rs.close();
                stmt.close();
            }
        } catch (SQLException e) {
            // A failure in any branch skips the remaining branches, so earlier lookups stay filled
            // and later ones keep their previous values.
            logger.fatal(CODE_FACTORY[51] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[9];
        }
        closeResultSet(rs);
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Same pattern as loadLookups with other SQL and fewer cases: type 2 fills userId and code,
     * type 4 fills only target, and types 3 and 5 fill only userId.
     */
    public void loadDetailLookups(TrafficRecord record) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        String sql = "";
        try {
            int type = record.type;
            if (type > 0 && type != 4) {
                sql = CODE_FACTORY[30] + record.port;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.userId = rs.getString(CODE_FACTORY[52]);
                }
                rs.close();
                stmt.close();
            }
            if (type == 1 || type == 2) {
                sql = CODE_FACTORY[13] + record.count;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.code = rs.getString(CODE_FACTORY[49]);
                }
                rs.close();
                stmt.close();
            }
            if (type == 4) {
                sql = CODE_FACTORY[68] + record.bytes;
                stmt = connection.prepareStatement(sql);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    record.target = rs.getString(CODE_FACTORY[130]);
                }
                rs.close();
                stmt.close();
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[50] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[11];
        }
        closeResultSet(rs);
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Inserts a session row and then its totals as a single multi-row statement, refusing with
     * DbException if a row with the same three keys already exists.
     */
    public void insertRecord(SessionRecord record) throws DbException {
        // This check also loads the existing row's entries and lookups, and its DbException, if
        // any, propagates before anything is written.
        if (findRecord(record.sourceIp, record.destIp, record.sourcePort) != null) {
            throw new DbException(CODE_FACTORY[109] + record.sourceIp + ""
                + record.destIp + CODE_FACTORY[1]);
        }
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            sql = CODE_FACTORY[72];
            stmt = connection.prepareStatement(sql);
            // p counts the bind positions, so the order of the setter calls must match the
            // placeholder order in the SQL at index 72.
            int p = 1;
            stmt.setLong(p++, record.sessionId);
            stmt.setLong(p++, record.startTime);
            stmt.setInt(p++, record.sourcePort);
            stmt.setString(p++, record.phase);
            stmt.setInt(p++, record.type);
            stmt.setInt(p++, record.port);
            stmt.setInt(p++, record.count);
            stmt.setInt(p++, record.limit);
            stmt.setInt(p++, record.inCount);
            stmt.setInt(p++, record.outCount);
            stmt.setInt(p++, record.direction);
            stmt.setLong(p++, record.bytes);
            stmt.executeUpdate();
            stmt.close();
            HashMap<String, Long> totals = record.totals;
            // A null or empty totals map writes only the main row.
            if (totals != null && totals.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String key : totals.keySet()) {
                    long value = totals.get(key).longValue();
                    // Each row text joins the three key values and the map entry; occurrences of
                    // CODE_FACTORY[82] are removed from the key before it is embedded, and the
                    // total is written as a plain number.
                    String s = "" + record.sessionId + CODE_FACTORY[112]
                        + record.startTime + CODE_FACTORY[112] + record.sourcePort
                        + CODE_FACTORY[129] + key.replace(CODE_FACTORY[82], "")
                        + CODE_FACTORY[125] + value + "";
                    // A separator is appended before every row text except the first.
                    if (sb.length() > 0) {
                        sb.append("");
                    }
                    sb.append(s);
                }
                // All total rows go into one statement, so a failure inserts none of them, while
                // the main row inserted above may already be written.
                sql = CODE_FACTORY[74] + sb.toString();
                stmt = connection.prepareStatement(sql);
                stmt.executeUpdate();
                stmt.close();
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[83] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[111];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Inserts a traffic row and then both of its total maps, refusing with DbException if
     * findDetail already finds a row for the same sourceIp and protocol.
     */
    public void insertDetail(TrafficRecord record) throws DbException {
        // sourceIp and protocol are passed as findDetail's device name and type.
        if (findDetail(record.sourceIp, record.protocol) != null) {
            throw new DbException(CODE_FACTORY[88] + record.sourceIp + CODE_FACTORY[137]);
        }
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            sql = CODE_FACTORY[42];
            stmt = connection.prepareStatement(sql);
            int p = 1;
            stmt.setLong(p++, record.startTime);
            stmt.setInt(p++, record.protocol);
            stmt.setString(p++, record.destIp);
            stmt.setString(p++, record.mode);
            stmt.setInt(p++, record.type);
            stmt.setInt(p++, record.port);
            stmt.setInt(p++, record.count);
            stmt.setLong(p++, record.bytes);
            stmt.setInt(p++, record.inCount);
            stmt.setInt(p++, record.outCount);
            stmt.setInt(p++, record.direction);
            stmt.executeUpdate();
            stmt.close();
            // Totals and outTotals each become a separate multi-row statement built with the same
            // key cleanup and separator rule as in insertRecord, but with different middle
            // fragments and SQL prefixes.
            HashMap<String, Long> totals = record.totals;
            if (totals != null && totals.size() > 0) {
                StringBuffer sbOut = new StringBuffer();
                for (String key : totals.keySet()) {
                    long value = totals.get(key).longValue();
                    String s = "" + record.startTime + CODE_FACTORY[112]
                        + record.protocol + CODE_FACTORY[116] + key.replace(CODE_FACTORY[82], "")
                        + CODE_FACTORY[125] + value + "";
                    if (sbOut.length() > 0) {
                        sbOut.append("");
                    }
                    sbOut.append(s);
                }
                sql = CODE_FACTORY[117] + sbOut.toString();
                stmt = connection.prepareStatement(sql);
                stmt.executeUpdate();
                stmt.close();
            }
            // This runs only after the first totals statement has succeeded.
            HashMap<String, Long> outTotals = record.outTotals;
            if (outTotals != null && outTotals.size() > 0) {
                StringBuffer sbIn = new StringBuffer();
                for (String key : outTotals.keySet()) {
                    long value = outTotals.get(key).longValue();
                    String s = "" + record.startTime + CODE_FACTORY[112]
                        + record.protocol + CODE_FACTORY[122] + key.replace(CODE_FACTORY[82], "")
                        + CODE_FACTORY[125] + value + "";
                    if (sbIn.length() > 0) {
                        sbIn.append("");
                    }
                    sbIn.append(s);
                }
                sql = CODE_FACTORY[99] + sbIn.toString();
                stmt = connection.prepareStatement(sql);
                stmt.executeUpdate();
                stmt.close();
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[66] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[110];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Writes the totals first, one statement per map entry, and then updates the session row
     * itself; DbException is thrown if the row does not exist yet.
     */
    public void updateRecord(SessionRecord record) throws DbException {
        if (findRecord(record.sourceIp, record.destIp, record.sourcePort) == null) {
            throw new DbException(CODE_FACTORY[147] + record.sourceIp + ""
                + record.destIp + CODE_FACTORY[128]);
        }
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            HashMap<String, Long> totals = record.totals;
            // Each entry gets its own statement, so a failure partway leaves the earlier entries
            // written and skips the main row update.
            if (totals != null && totals.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String key : totals.keySet()) {
                    long value = totals.get(key).longValue();
                    // The value appears twice in this statement, once after the key fragment and
                    // once after the fragment at index 24; keys are cleaned with index 139 here,
                    // not 82 as in the insert methods.
                    sql = CODE_FACTORY[77] + record.sessionId + CODE_FACTORY[6] + record.startTime
                        + CODE_FACTORY[112] + record.sourcePort + CODE_FACTORY[47]
                        + key.replace(CODE_FACTORY[139], "") + CODE_FACTORY[80]
                        + value + CODE_FACTORY[24] + value;
                    stmt = connection.prepareStatement(sql);
                    stmt.executeUpdate();
                    stmt.close();
                }
            }
            // The main update runs last and is prepared only after the statements in the loop have
            // been closed.
            sql = CODE_FACTORY[29];
            stmt = connection.prepareStatement(sql);
            int p = 1;
            stmt.setString(p++, record.phase);
            stmt.setInt(p++, record.type);
            stmt.setInt(p++, record.port);
            stmt.setInt(p++, record.count);
            stmt.setInt(p++, record.limit);
            stmt.setInt(p++, record.inCount);
            stmt.setInt(p++, record.outCount);
            stmt.setInt(p++, record.direction);
            stmt.setLong(p++, record.bytes);
            // The last three bindings are the sessionId, startTime and sourcePort that also keyed
            // the totals statements above, bound after the nine updated fields.
            stmt.setLong(p++, record.sessionId);
            stmt.setLong(p++, record.startTime);
            stmt.setInt(p++, record.sourcePort);
            stmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[55] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[140];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Traffic counterpart of updateRecord: one statement per entry of totals, then one per entry
     * of outTotals, then the main row update, with DbException if findDetail finds no row.
     */
    public void updateDetail(TrafficRecord record) throws DbException {
        if (findDetail(record.sourceIp, record.protocol) == null) {
            throw new DbException(CODE_FACTORY[27] + record.sourceIp + CODE_FACTORY[94]);
        }
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            HashMap<String, Long> totals = record.totals;
            if (totals != null && totals.size() > 0) {
                StringBuffer sbOut = new StringBuffer();
                for (String key : totals.keySet()) {
                    long value = totals.get(key).longValue();
                    // Same text shape as in insertDetail with the value repeated after the
                    // fragment at index 10; only the fragment after protocol differs between the
                    // two maps.
                    sql = CODE_FACTORY[41] + record.startTime + CODE_FACTORY[112] + record.protocol
                        + CODE_FACTORY[0] + key.replace(CODE_FACTORY[82], "")
                        + CODE_FACTORY[125] + value + CODE_FACTORY[10] + value;
                    stmt = connection.prepareStatement(sql);
                    stmt.executeUpdate();
                    stmt.close();
                }
            }
            HashMap<String, Long> outTotals = record.outTotals;
            if (outTotals != null && outTotals.size() > 0) {
                StringBuffer sbIn = new StringBuffer();
                for (String key : outTotals.keySet()) {
                    long value = outTotals.get(key).longValue();
                    sql = CODE_FACTORY[20] + record.startTime + CODE_FACTORY[112] + record.protocol
                        + CODE_FACTORY[8] + key.replace(CODE_FACTORY[82], "")
                        + CODE_FACTORY[125] + value + CODE_FACTORY[10] + value;
                    stmt = connection.prepareStatement(sql);
                    stmt.executeUpdate();
                    stmt.close();
                }
            }
            sql = CODE_FACTORY[35];
            stmt = connection.prepareStatement(sql);
            int p = 1;
            stmt.setString(p++, record.destIp);
            stmt.setString(p++, record.mode);
            stmt.setInt(p++, record.type);
            stmt.setInt(p++, record.port);
            stmt.setInt(p++, record.count);
            stmt.setLong(p++, record.bytes);
            stmt.setInt(p++, record.inCount);
            stmt.setInt(p++, record.outCount);
            stmt.setInt(p++, record.direction);
            // startTime and protocol are bound last, after the nine updated fields.
            stmt.setLong(p++, record.startTime);
            stmt.setInt(p++, record.protocol);
            stmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[120] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[105];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Deletes by the same three keys with two statements, each bound with identical parameters; if
     * the first fails, the second does not run.
     */
    public void deleteRecord(String sourceIp, String destIp, int sourcePort) throws DbException {
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            sql = CODE_FACTORY[15];
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, sourceIp);
            stmt.setString(2, destIp);
            stmt.setInt(3, sourcePort);
            // No commit or rollback is issued here, so whether the first delete stays after the
            // second fails depends on the connection's auto-commit setting.
            stmt.executeUpdate();
            stmt.close();
            sql = CODE_FACTORY[115];
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, sourceIp);
            stmt.setString(2, destIp);
            stmt.setInt(3, sourcePort);
            stmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[19] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[22];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Runs two deletes, each with the key bound to a single placeholder appended at the end of its
     * SQL text.
     */
    public void deleteByKey(String key) throws DbException {
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            sql = CODE_FACTORY[75] + "?";
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, key);
            stmt.executeUpdate();
            stmt.close();
            sql = CODE_FACTORY[124] + "?";
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, key);
            stmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[14] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[46];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Two deletes bound with the same string id and integer code, in the same order as
     * deleteRecord's pair.
     */
    public void deleteByKeyAndCode(String sessionId, int code) throws DbException {
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            sql = CODE_FACTORY[141];
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, sessionId);
            stmt.setInt(2, code);
            stmt.executeUpdate();
            stmt.close();
            sql = CODE_FACTORY[84];
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, sessionId);
            stmt.setInt(2, code);
            stmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[97] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[12];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Two deletes with the device name bound to a placeholder appended to each SQL text.
     */
    public void deleteByName(String deviceName) throws DbException {
        PreparedStatement stmt = null;
        lastError = null;
        String sql = "";
        try {
            sql = CODE_FACTORY[113] + "?";
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, deviceName);
            stmt.executeUpdate();
            stmt.close();
            sql = CODE_FACTORY[108] + "?";
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, deviceName);
            stmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[5] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[96];
        }
        closeStatement(stmt);
        throwIfError();
    }

    /**
     * Returns every session row for the device name, each with its entries and lookups loaded; the
     * list is empty when nothing matches.
     */
    public ArrayList<SessionRecord> listRecords(String deviceName) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        SessionRecord record = null;
        ArrayList<SessionRecord> list = new ArrayList<>();
        String sql = "";
        try {
            sql = CODE_FACTORY[142] + "?" + CODE_FACTORY[95];
            // A forward-only, read-only cursor with DbConfig.fetchSize rows per fetch lets the
            // driver stream large results.
            stmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, deviceName);
            stmt.setFetchSize(DbConfig.fetchSize);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long sessionId = rs.getLong(CODE_FACTORY[64]);
                String sourceIp = rs.getString(CODE_FACTORY[48]);
                long startTime = rs.getLong(CODE_FACTORY[121]);
                String destIp = rs.getString(CODE_FACTORY[40]);
                int sourcePort = rs.getInt(CODE_FACTORY[93]);
                String mode = rs.getString(CODE_FACTORY[107]);
                String phase = rs.getString(CODE_FACTORY[25]);
                int type = rs.getInt(CODE_FACTORY[81]);
                int port = rs.getInt(CODE_FACTORY[134]);
                int count = rs.getInt(CODE_FACTORY[92]);
                int inCount = rs.getInt(CODE_FACTORY[57]);
                int outCount = rs.getInt(CODE_FACTORY[44]);
                int limit = rs.getInt(CODE_FACTORY[38]);
                int direction = rs.getInt(CODE_FACTORY[103]);
                long bytes = rs.getLong(CODE_FACTORY[62]);
                String note = rs.getString(CODE_FACTORY[58]);
                record = new SessionRecord(sessionId, sourceIp, startTime, destIp, sourcePort, mode,
                    phase, type, port, count, inCount, outCount, limit, direction, bytes, note);
                // These child queries run on the same connection while this result set is still
                // open, and a DbException from either of them leaves this method at once.
                loadEntries(record);
                loadLookups(record);
                list.add(record);
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[31] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[26];
        }
        closeResultSet(rs);
        closeStatement(stmt);
        throwIfError();
        return list;
    }

    /**
     * Traffic counterpart of listRecords: streams the rows for the device name and loads entries
     * and lookups for each row before adding it.
     */
    public ArrayList<TrafficRecord> listDetails(String deviceName) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastError = null;
        TrafficRecord record = null;
        ArrayList<TrafficRecord> list = new ArrayList<>();
        String sql = "";
        try {
            sql = CODE_FACTORY[98] + "?" + CODE_FACTORY[60];
            stmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, deviceName);
            stmt.setFetchSize(DbConfig.fetchSize);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long startTime = rs.getLong(CODE_FACTORY[144]);
                String sourceIp = rs.getString(CODE_FACTORY[86]);
                int protocol = rs.getInt(CODE_FACTORY[69]);
                String destIp = rs.getString(CODE_FACTORY[131]);
                String sourcePort = rs.getString(CODE_FACTORY[78]);
                String mode = rs.getString(CODE_FACTORY[136]);
                int type = rs.getInt(CODE_FACTORY[91]);
                int port = rs.getInt(CODE_FACTORY[145]);
                int count = rs.getInt(CODE_FACTORY[67]);
                long bytes = rs.getLong(CODE_FACTORY[54]);
                int inCount = rs.getInt(CODE_FACTORY[18]);
                int outCount = rs.getInt(CODE_FACTORY[87]);
                int direction = rs.getInt(CODE_FACTORY[71]);
                String remark = rs.getString(CODE_FACTORY[90]);
                record = new TrafficRecord(startTime, sourceIp, protocol, destIp, sourcePort, mode, type,
                    port, count, bytes, inCount, outCount, direction, remark);
                loadDetailEntries(record, "");
                loadDetailEntries(record, "");
                TimedEntry.mergeSorted(record.inEntries, record.outEntries);
                loadDetailLookups(record);
                list.add(record);
            }
        } catch (SQLException e) {
            logger.fatal(CODE_FACTORY[2] + sql);
            lastError = e;
            errorMessage = CODE_FACTORY[39];
        }
        closeResultSet(rs);
        closeStatement(stmt);
        throwIfError();
        return list;
    }

    /**
     * Turns the stored failure into one DbException that carries the saved message and the
     * original exception as its cause.
     */
    private void throwIfError() throws DbException {
        if (lastError != null) {
            throw new DbException(errorMessage, lastError);
        }
    }

    /**
     * Closes the statement without throwing; a close failure is recorded only when nothing failed
     * earlier, so the first error of the call is the one reported.
     */
    private void closeStatement(PreparedStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                if (lastError == null) {
                    lastError = e;
                    errorMessage = CODE_FACTORY[32];
                }
            }
        }
    }

    /**
     * Same first-error rule as closeStatement, with its own message.
     */
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (lastError == null) {
                    lastError = e;
                    errorMessage = CODE_FACTORY[119];
                }
            }
        }
    }

    /**
     * A chunk of one character has its character XORed with 0x36 before decoding; longer chunks
     * are returned unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask chosen by position, so the same
     * character decodes differently depending on where it sits in the chunk.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The masks repeat every seven positions, so positions 0, 7 and 14 share one mask.
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 54;
                    break;
            }
            // For example, at position 8 the mask is 125 because 8 % 7 is 1, and with key 114 the
            // character is XORed with 114 ^ 125, which is 15.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance across the table.
        return new String(chars).intern();
    }
}
