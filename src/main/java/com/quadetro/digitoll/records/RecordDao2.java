/*
 * Reads and writes two parallel record tables, plus related schedule data, over one JDBC
 * connection. Each public method picks a table by a tabletype flag and builds SQL from entries of
 * a static string table decoded when the class loads. It runs the SQL and maps rows into
 * DocumentRecord or ScheduleRecord objects. Every method clears lastException, stores any
 * SQLException in lastException and lastError, closes its result set and then its statement, and
 * ends with checkError, which rethrows as DbException. When cascadeMode is 1, write methods run an
 * extra statement after each change that affected rows. setConnection must be called before any
 * query method.
 */
package com.quadetro.digitoll.records;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

public class RecordDao2 {

    private static Logger logger;
    /**
     * Holds decoded query fragments, table names and column names. Chunks are stored in decode
     * order, so the numeric indices used throughout the class depend on that order.
     */
    private static final String[] strings;

    // Decodes the string table: two packed sources of length-prefixed chunks, each with its own key.
    static
    {
        // Sized for 128 entries because the methods index up to 127.
        String[] decoded = new String[128];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The char value itself is the length of the first chunk. After that, each chunk is
        // preceded by a one-character length prefix, which the pos++ at the top of the loop skips.
        int chunkLength = '2';
        int pos = -1;
        int key = 51;
        boolean secondPart = false;
        while (true)
        {
            pos++;
            decoded[count++] = decodeString(key, splitChars(packed.substring(pos, pos + chunkLength)));
            // Advance past the chunk. If more data remains, the char at the new position is the
            // next chunk's length.
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // The first source is exhausted, so switch once to the second source with its own
            // first-chunk length and key. Because secondPart is now set, the next exhaustion ends
            // the loop.
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\f';
            pos = -1;
            key = 95;
        }
        strings = decoded;
        // The logger is assigned only after the string table is filled, so nothing in this block
        // may log.
        logger = LogManager.getLogger(RecordDao2.class.getName());
    }

    /**
     * Only the value 1 turns on the follow-up statements after inserts, updates and deletes. Any
     * other value skips them.
     */
    private int cascadeMode = 0;
    private Connection connection;
    /**
     * Error state shared by every method of the instance. Each public method resets it at the
     * start, and checkError turns it into a DbException at the end.
     */
    private Exception lastException;
    private String lastError;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setCascadeMode(int mode) {
        this.cascadeMode = mode;
    }

    /**
     * Inserts one row with recordname and communicationtype. The other eleven parameters are
     * fixed: the ints 0, 1, 1 at positions 2 to 4 and empty strings at positions 5 to 12.
     * tabletype 1 selects the first table, and any other value selects the second.
     */
    public void insertRecord(
            int tabletype,
            long id,
            String recordname,
            String communicationtype) throws DbException {
        PreparedStatement p = null;
        int n;
        String query  = "";
        lastException = null;
        String table = (tabletype == 1) ? strings[48] : strings[120];
        try {
            query = strings[50] + table + strings[84];
            p = connection.prepareStatement(query);
            p.setString(1, recordname);
            p.setInt(2, 0);
            p.setInt(3, 1);
            p.setInt(4, 1);
            p.setString(5, "");
            p.setString(6, "");
            p.setString(7, "");
            p.setString(8, "");
            p.setString(9, "");
            p.setString(10, "");
            p.setString(11, "");
            p.setString(12, "");
            p.setString(13, communicationtype);

            n = p.executeUpdate();
            // The statement is closed here so p can be reused for the cascade statement. Closing a
            // JDBC statement that is already closed has no effect, so the later closeStatement is
            // harmless.
            p.close();
            // The follow-up runs only when the insert reported at least one affected row.
            if (n > 0 && cascadeMode == 1) {
                query = strings[93] + table + "";
                p = connection.prepareStatement(query);
                p.executeUpdate();
                p.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[68] + query);
            lastException = e;
            lastError = strings[0] + e.getMessage();
        }
        closeStatement(p);
        // Throws if the insert, the cascade statement or the close failed. Otherwise the method
        // returns normally.
        checkError();
    }

    /**
     * Looks up one record by its numeric id with a bound parameter. Returns null when no row
     * matches and throws DbException on any SQL failure.
     */
    public DocumentRecord findById(byte tabletype, long docId) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        DocumentRecord res = null;
        String query = "";
        String table = (tabletype == 1) ? strings[48] : strings[120];
        try {
            query = strings[110] + table + strings[52];

            p = connection.prepareStatement(query);
            p.setLong(1, docId);
            r = p.executeQuery();
            if (r.next()) {
                String in_code = r.getString(strings[2]);
                String docname = r.getString(strings[12]);
                String filetype = r.getString(strings[38]);
                String communicationtype = r.getString(strings[28]);
                String folder = r.getString(strings[86]);
                // The id passed in is reused, not read back from the row, and tabletype is stored
                // on the record.
                res = new DocumentRecord(docId, in_code, docname, filetype,communicationtype,tabletype, folder);
            }
        } catch (SQLException e) {
            logger.fatal(strings[11] + query);
            lastException = e;
            lastError = strings[24];
        }
        closeResultSet(r);
        closeStatement(p);
        checkError();
        return res;
    }

    /**
     * Same lookup as findById, but keyed by the in_code string. The id comes from the row instead.
     * Some column names are taken from different table entries than in findById.
     */
    public DocumentRecord findByKey(byte tabletype, String in_code) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        DocumentRecord res = null;
        String query = "";
        String table = (tabletype == 1) ? strings[48] : strings[120];
        try {
            query = strings[111] + table + strings[4];
            p = connection.prepareStatement(query);

            p.setString(1, in_code);
            r = p.executeQuery();
            if (r.next()) {
                long doc_id = r.getLong(strings[87]);
                String docname = r.getString(strings[12]);
                String filetype = r.getString(strings[38]);
                String communicationtype = r.getString(strings[25]);
                String folder = r.getString(strings[66]);
                res = new DocumentRecord(doc_id, in_code, docname, filetype,communicationtype,tabletype, folder);
            }
        } catch (SQLException e) {
            logger.fatal(strings[19] + query);
            lastException = e;
            lastError = strings[44];
        }
        closeResultSet(r);
        closeStatement(p);
        checkError();
        return res;
    }

    /**
     * Returns one text column for an integer id, or an empty string when no row matches. This
     * method chooses between its own table pair, not the pair used by the record methods.
     */
    public String findTextById(int type, int id) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        String res = "";
        String query = "";
        String table = (type == 1) ? strings[9] : strings[97];
        try {
            query = strings[100] + table + strings[75];
            p = connection.prepareStatement(query);
            p.setInt(1, id);
            r = p.executeQuery();
            if (r.next()) {
                res = r.getString(strings[76]);
            }
        } catch (SQLException e) {
            // The log line includes the id as well as the query, to help trace which lookup
            // failed.
            logger.fatal(strings[90] + query + strings[29] + id);
            lastException = e;
            lastError = strings[81];
        }

        closeResultSet(r);
        closeStatement(p);
        checkError();
        return res;
    }

    /**
     * Resolves a key to its integer id. Returns 0 when no row matches, so callers cannot tell a
     * missing key from a stored id of 0.
     */
    public int findIdByKey(int type, String key) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        int res = 0;
        String query = "";
        String table = (type == 1) ? strings[48] : strings[120];
        try {
            query = strings[27] + table + strings[15];
            p = connection.prepareStatement(query);
            p.setString(1, key);
            r = p.executeQuery();
            if (r.next()) {
                res = r.getInt(strings[87]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[104] + query + strings[46] + key);
            lastException = e;
            lastError = strings[7];
        }
        closeResultSet(r);
        closeStatement(p);
        checkError();
        return res;
    }

    /**
     * Runs a parameterless query on the selected table and returns a capacity of at least 1000.
     */
    public int getCapacity(int tabletype) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        int res = 0;
        String query = "";
        String table = (tabletype == 1) ? strings[48] : strings[120];
        try {
            query = strings[43] + table;
            p = connection.prepareStatement(query);
            r = p.executeQuery();
            if (r.next()) {
                // The second column is used only when the first column is positive. Otherwise res
                // stays 0.
                if (r.getInt(strings[14]) > 0) {
                    res = r.getInt(strings[8]);
                }
            }
        } catch (SQLException e) {
            logger.fatal(strings[40] + query);
            lastException = e;
            lastError = strings[59];
        }
        closeResultSet(r);
        closeStatement(p);
        checkError();
        // Applies a floor of 1000. For example, a stored 250 or a missing row both give 1000,
        // while 5000 is returned unchanged. On SQL failure, checkError has already thrown, so this
        // line is not reached.
        int capacity = (res < 1000) ? 1000 : res;
        return capacity;
    }

    /**
     * Renames an existing record, and also changes its communication type when a non-null value is
     * given.
     */
    public void updateRecord(
            byte tabletype,
            int id,
            String docname,
            String communicationtype) throws DbException {

        // Checks that the record exists first. A failure inside findById propagates as its own
        // DbException before any update is attempted.
        DocumentRecord current = findById(tabletype, (long) id);
        if (current == null) {
            throw new DbException(strings[107] + id + strings[82]);
        }

        PreparedStatement p = null;
        int n;
        // A null communicationtype leaves that column out of the SET clause entirely, so it is
        // left unchanged instead of being set to null.
        boolean cond = (communicationtype != null);
        String query = "";
        lastException = null;
        String table =  (tabletype == 1) ? strings[48] : strings[120];
        try {
            query = strings[96] + table + strings[37]
                    + ((cond) ? strings[23] : "") +  strings[118];

            p = connection.prepareStatement(query);
            // The bind index follows the optional fragment. With communicationtype null, docname
            // binds at 1 and id at 2. Otherwise the positions are docname 1, communicationtype 2,
            // id 3.
            int m = 1;
            p.setString(m++, docname);
            if (cond) {
                p.setString(m++, communicationtype);
            }
            p.setInt(m++, id);
            n = p.executeUpdate();
            p.close();
            if (n > 0 && cascadeMode == 1) {
                query = strings[93] + table + "";
                p = connection.prepareStatement(query);
                p.executeUpdate();
                p.close();
            }
        } catch (SQLException e) {
            logger.fatal(strings[57] + query);
            lastException = e;
            lastError = strings[30] + e.getMessage();
        }

        closeStatement(p);
        checkError();
    }

    /**
     * Deletes a record and its dependent rows through a fixed sequence of statements, with the id
     * concatenated into the SQL text. Statements run strictly in order, and the first SQLException
     * stops the rest. Statements that already ran are not undone by this method.
     */
    public void deleteRecord(byte tabletype, int id) throws DbException {
        PreparedStatement p = null;
        int n;
        lastException = null;
        String  query = "";
        String table = (tabletype == 1) ? strings[48] : strings[120];
        // Three column or table names per table type feed the dependent-row statements below.
        String field1 = (tabletype == 1) ? strings[78] :strings[10];
        String field2 = (tabletype == 1) ? strings[106] : strings[70];
        String field3 = (tabletype == 1) ? strings[49] : strings[16];

        try {
            // The first statement's shape depends on the table type. Type 0 adds two extra
            // fragments, and cascade mode adds a third.
            query = strings[63]
                    + table + strings[91] + field1
                    + strings[119] + field2
                    + strings[119] + field3
                    + strings[65] + ((tabletype == 0) ? strings[94] : "")
                    + ((tabletype == 0) ? strings[92] : "")
                    + ((cascadeMode == 1) ? strings[77] : "");

            p = connection.prepareStatement(query);
            p.executeUpdate();
            p.close();

            // The two extra deletes run only for tabletype 0. A value such as 2 selects the second
            // table but skips these steps.
            if (tabletype == 0) {
                query = strings[13] + id;
                p = connection.prepareStatement(query);
                n = p.executeUpdate();
                p.close();
                if (n > 0 && cascadeMode == 1) {
                    query = strings[51] + id + strings[109];
                    p = connection.prepareStatement(query);
                    p.executeUpdate();
                    p.close();
                }
            }

            if (tabletype == 0) {
                query = strings[3] + id;
                p = connection.prepareStatement(query);
                n = p.executeUpdate();
                p.close();
                if (n > 0 && cascadeMode == 1) {
                    query = strings[32];
                    p = connection.prepareStatement(query);
                    p.executeUpdate();
                    p.close();
                }
            }
            // The dependent deletes run in the order field2, field3, field1 and then the main
            // table. Each is followed by its cascade statement only when it removed rows.
            query = strings[31] + field2 + strings[22] + id;

            p = connection.prepareStatement(query);
            n = p.executeUpdate();
            closeStatement(p);
            if (n > 0 && cascadeMode == 1) {
                query = strings[127]+ field2 + strings[36] + id + strings[60];
                p = connection.prepareStatement(query);
                p.executeUpdate();
                p.close();
            }

            query = strings[126]+ field3 + strings[113]+ id;
            p = connection.prepareStatement(query);
            n = p.executeUpdate();
            closeStatement(p);

            if (n > 0 && cascadeMode == 1) {
                query = strings[85]+ field3+ strings[101]+ id + strings[60];
                p = connection.prepareStatement(query);
                p.executeUpdate();
                p.close();
            }

            query = strings[39] + field1 + strings[117] + id;
            p = connection.prepareStatement(query);
            n = p.executeUpdate();
            closeStatement(p);

            if (n > 0 && cascadeMode == 1) {
                query = strings[53] + field1 + "";
                p = connection.prepareStatement(query);
                p.executeUpdate();
                p.close();
            }

            // The main table row is deleted after its dependents.
            query = strings[126]+ table  + strings[113]+ id;
            p = connection.prepareStatement(query);
            n = p.executeUpdate();
            closeStatement(p);

            if (n > 0 && cascadeMode == 1) {
                query = strings[85]+ table + strings[101]+ id + strings[60];
                p = connection.prepareStatement(query);
                p.executeUpdate();
                p.close();
            }
            // The final statement always runs once all earlier steps succeed, whatever cascadeMode
            // is.
            query = strings[42];
            p = connection.prepareStatement(query);
            p.executeUpdate();
            p.close();

        } catch (SQLException e) {
            logger.fatal(strings[54] + query);
            lastException = e;
            lastError = strings[99];
        }

        closeStatement(p);
        checkError();
    }

    /**
     * Reads every row of the selected table with a forward-only, read-only cursor and the fetch
     * size from DbConfig. Returns an empty list when the table is empty. On failure it throws, and
     * the partly filled list is discarded.
     */
    public ArrayList<DocumentRecord> listAll(byte tabletype) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        ArrayList<DocumentRecord> list = new ArrayList<DocumentRecord>();
        String query = "";
        String table = (tabletype == 1) ? strings[48] : strings[120];
        try {
            query = strings[102] + table + strings[83];
            p = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            p.setFetchSize(DbConfig.fetchSize);
            r = p.executeQuery();
            while (r.next()) {
                // The id is read as an int here, while findById and listAndCache use long ids.
                int docId = r.getInt(strings[87]);
                String in_code = r.getString(strings[2]);
                String docname = r.getString(strings[12]);
                String filetype = r.getString(strings[38]);
                String communicationtype = r.getString(strings[28]);
                String folder = r.getString(strings[86]);
                DocumentRecord record = new DocumentRecord(docId, in_code, docname, filetype,communicationtype,tabletype,folder);
                list.add(record);
            }
        } catch (SQLException e) {
            logger.fatal(strings[114] + query);
            lastException = e;
            lastError = strings[123];
        }
        closeResultSet(r);
        closeStatement(p);
        checkError();
        return list;
    }

    /**
     * Same row mapping as listAll, but ordered by caller-supplied text. orderedby and direction go
     * into the SQL as given, and rangeToView only chooses between desc (case-insensitive) and asc.
     */
    public ArrayList<DocumentRecord> listAndCache(
            byte tabletype,
            String orderedby,
            String direction,
            String rangeToView,
            Hashtable<Long, DocumentRecord> cache) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        ArrayList<DocumentRecord> list = new ArrayList<DocumentRecord>();
        String query = "";
        String table = (tabletype == 1) ? strings[48] : strings[120];

        try {
            query = strings[108] + table
                    + strings[1] + orderedby
                    + strings[41] + direction
                    + " " + ("desc".equalsIgnoreCase(rangeToView) ? "desc" : "asc");

            p = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            p.setFetchSize(DbConfig.fetchSize);
            r = p.executeQuery();
            while (r.next()) {
                long docId = r.getLong(strings[87]);
                String in_code = r.getString(strings[2]);
                String docname = r.getString(strings[12]);
                String filetype = r.getString(strings[38]);
                String communicationtype = r.getString(strings[28]);
                String folder = r.getString(strings[86]);
                DocumentRecord record = new DocumentRecord(docId, in_code, docname, filetype,communicationtype,tabletype, folder);
                list.add(record);
                // Each record is also stored in the optional cache under its id. A later row with
                // the same id replaces the earlier one. Rows cached before a failure stay in the
                // cache even though the method throws.
                if (cache != null) {
                    cache.put(docId, record);
                }
            }

        } catch (SQLException e) {
            logger.fatal(strings[69] + query);
            lastException = e;
            lastError = strings[21];
        }
        closeResultSet(r);
        closeStatement(p);
        checkError();
        return list;
    }

    /**
     * Pages through schedule rows joined from the selected table. The SELECT list, join fields and
     * extra columns depend on tabletype, with type 0 adding two fragments and a stop column.
     */
    public ArrayList<ScheduleRecord> searchEntries(
            int tabletype,
            String orderedby,
            String direction,
            String rangeToView,
            int offset,
            int pageSize) throws DbException {

        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        ArrayList<ScheduleRecord> list = new ArrayList<ScheduleRecord>();
        String table = (tabletype == 1) ? strings[48] : strings[120];
        String field1 = (tabletype == 1) ? strings[34] : strings[61];
        String field2 = (tabletype == 1) ? strings[121] : strings[88];
        String query ="";
        try {
            // No limit clause is added when pageSize is 0 or negative, and offset is then ignored.
            // For example, offset 40 with pageSize 20 adds a clause containing 40 and 20.
            String limit = (pageSize > 0)
                    ? strings[26] + offset +  strings[35] + pageSize
                    : "";

            query = strings[122]
                    + ((tabletype == 0) ? strings[73] : "")
                    + strings[47] + table + strings[115]
                    + field1 + strings[98] + field2 + strings[124]
                    + ((tabletype == 0) ? strings[67] : "")
                    + strings[6] + orderedby + strings[71]
                    + direction + " " + ("desc".equalsIgnoreCase(rangeToView) ? "desc" : "asc") + " " + limit ;

            p = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            p.setFetchSize(DbConfig.fetchSize);
            r = p.executeQuery();
            while (r.next()) {
                int id = r.getInt(strings[116]);
                String schedulename = r.getString(strings[2]);
                String beginDate = r.getString(strings[62]);
                // Keeps only the first 19 characters of the begin date text. Shorter values pass
                // through unchanged.
                if (beginDate.length() > 19) {
                    beginDate = beginDate.substring(0, 19);
                }
                String communicationtype = r.getString(strings[72]);

                int freqUnit = r.getInt(strings[45]);
                long interval = r.getLong(strings[56]);
                // Only type 0 reads the stop column. Other types always report 0.
                long stopsign = 0;
                if (tabletype == 0) {
                    stopsign = r.getLong(strings[89]);
                }
                ScheduleRecord record = new ScheduleRecord(
                        id, schedulename, beginDate, communicationtype,
                        freqUnit, interval, stopsign);
                list.add(record);
            }
        } catch (SQLException e) {
            logger.fatal(strings[18] + query);
            lastException = e;
            lastError = strings[55];
        }
        closeResultSet(r);
        closeStatement(p);
        checkError();
        return list;
    }

    /**
     * Counts matching rows. Table and field names come from the type, and pattern is appended to
     * the SQL text as given. Type 0 adds one extra fragment. Returns 0 when the query yields no
     * row.
     */
    public int getCountByName(int type, String pattern) throws DbException {
        PreparedStatement p = null;
        ResultSet r = null;
        lastException = null;
        int res = 0;
        String query = "";
        String table = (type == 1) ? strings[48] : strings[120];
        String field1 = (type == 1)? strings[79] : strings[80];
        String field2 = (type == 1)? strings[105] : strings[95];
        try {
            query = strings[58] + table + strings[5] + field1
                    + strings[20] + field2 + strings[74]
                    + ((type == 0) ? strings[64] : "")
                    + strings[1] + pattern + " ";

            p = connection.prepareStatement(query);
            r = p.executeQuery();
            if (r.next()) {
                res = r.getInt(strings[112]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[17] + query);
            lastException = e;
            lastError = strings[33];
        }

        closeResultSet(r);
        closeStatement(p);
        checkError();
        return res;
    }

    /**
     * Turns the recorded failure into a DbException that carries lastError as its message and the
     * original exception as its cause. It does nothing when no failure was recorded.
     */
    private void checkError() throws DbException {
        if (lastException != null) {
            throw new DbException(lastError, lastException);
        }
    }

    /**
     * Closes a statement when one exists. A close failure is recorded only if no earlier error is
     * pending, so the first failure of the call is the one reported.
     */
    private void closeStatement(PreparedStatement p)
    {
        if (p != null) {
            try {
                p.close();
            } catch (SQLException ex) {
                if (lastException == null) {
                    lastException = ex;
                    lastError = strings[125];
                }
            }
        }
    }

    /**
     * Same first-error-wins rule as closeStatement. Callers close the result set before its
     * statement.
     */
    private void closeResultSet(ResultSet r)
    {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException ex) {
                if (lastException == null) {
                    lastException = ex;
                    lastError = strings[103];
                }
            }
        }
    }

    /**
     * Turns one chunk into a mutable char array for decodeString. A one-character chunk also has
     * its char XORed with 0x27 before the positional masks are applied.
     */
    private static char[] splitChars(String str)
    {
        char[] arr = str.toCharArray();
        int len = arr.length;
        if(len < 2)
            arr[0] ^= 0x27;
        return arr;
    }

    /**
     * XORs each char in place with the key combined with a mask that cycles every seven positions.
     * For example, with key 51 at position 0 the char is XORed with 51 ^ 12 = 63, and position 7
     * uses the same mask again.
     */
    private static String decodeString(int k, char[] arr)
    {
        for(int i = 0; i < arr.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 39;
                    break;
            }
            arr[i] ^= (k ^ mask);
        }

        // Interning makes equal decoded entries share one String instance.
        return new String(arr).intern();
    }

}
