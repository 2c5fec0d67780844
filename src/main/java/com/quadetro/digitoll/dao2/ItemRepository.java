/*
 * Reads and writes item records (id, name, description and a product-type label) over a JDBC
 * connection that the caller supplies through setConnection. Each public method clears
 * lastException and builds its SQL from entries of a static string table joined with a
 * product-type fragment. It then runs the SQL and, on a SQLException, logs the query and records
 * the exception with a stored message. After that it closes its result set and statement, and only
 * then calls rethrowPending, so any failure reaches the caller as a DbException carrying the first
 * error recorded. When mode is 1, a successful insert, update or delete also runs a follow-up
 * statement, and class loading fills the string table and logger once before any method runs.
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

/**
 * lastException and lastError are instance fields shared by every method and reset at the start of
 * each public call, so calls on one instance see and overwrite the same error state.
 */
public class ItemRepository {
    /**
     * Only the value 1 is ever tested; it turns on the follow-up statement in insert, update and
     * delete, and any other value skips it.
     */
    private int mode = 0;
    private Connection connection;
    /**
     * First SQLException of the current call; the catch blocks set it, and the close helpers set
     * it only while it is still null, so an earlier error is never replaced.
     */
    private Exception lastException;
    /**
     * Message paired with lastException; rethrowPending passes both into the DbException it
     * throws.
     */
    private String lastError;
    private static Logger logger;
    /**
     * Filled with 81 decoded entries by the static initializer; methods index into it for SQL
     * fragments, column labels, log text and error messages.
     */
    private static final String[] stringTable;
    
    /**
     * Every query method calls prepareStatement on this field directly, so it must be set before
     * the first call.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void insert(int itemId, String name, String description, byte productType) throws DbException {
        // Duplicate check within the same product type; findByName resets lastException itself and
        // can throw its own DbException before any insert is attempted.
        if (findByName(name, productType) != null) {
            throw new DbException(stringTable[2] + name + stringTable[52]);
        }
        PreparedStatement preparedStatement = null;
        // Reset after findByName runs, so an error recorded by that lookup can't leak into this
        // call's result.
        lastException = null;
        String query = "";
        String productLabel = getProductTypeLabel(productType);
        try {
            // Placeholder 1 is bound to this constant 0; itemId is not bound and appears only in
            // the failure log message.
            final int newId = 0;
            query = stringTable[16] + productLabel + stringTable[27];
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setInt(1, newId);
            preparedStatement.setString(2, name);
            preparedStatement.setString(3, description);
            final int rows = preparedStatement.executeUpdate();
            // Closed here because preparedStatement is reassigned for the follow-up;
            // closeStatement below then closes whichever statement the variable last held.
            preparedStatement.close();
            // The follow-up runs only when the insert touched at least one row and mode is 1; for
            // example, rows 1 with mode 0 skips it, and rows 0 with mode 1 also skips it.
            if (rows > 0 && mode == 1) {
                query = stringTable[23] + productLabel + "";
                preparedStatement = connection.prepareStatement(query);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
        }
        catch (SQLException e) {
            // query holds the last text assigned, so the log shows whether the insert or the
            // follow-up statement failed.
            logger.fatal(stringTable[61] + query + stringTable[43] + itemId + stringTable[54] + name);
            lastException = e;
            lastError = stringTable[65];
        }
        // Cleanup runs before the pending error is rethrown, so the statement is closed on both
        // the success and failure paths.
        closeStatement(preparedStatement);
        rethrowPending();
    }
    
    /**
     * Returns null when no row matches; only the first matching row is read.
     */
    public IdentifiedRecord findById(int itemId, byte productType) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        String query = "";
        String productLabel = getProductTypeLabel(productType);
        IdentifiedRecord identifiedRecord = null;
        try {
            query = stringTable[46] + productLabel + stringTable[33];
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setInt(1, itemId);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                String name = resultSet.getString(stringTable[39]);
                String description = resultSet.getString(stringTable[1]);
                String productTypeLabel = resultSet.getString(stringTable[58]);
                // The id comes from the parameter, not from the row, so the record always carries
                // the requested itemId.
                identifiedRecord = new IdentifiedRecord(itemId, name, description, productTypeLabel);
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[10] + query + stringTable[43] + itemId);
            lastException = e;
            lastError = stringTable[44];
        }
        closeResultSet(resultSet);
        closeStatement(preparedStatement);
        rethrowPending();
        return identifiedRecord;
    }
    
    /**
     * Looks up by exact bound name within one product type and returns the first match, or null if
     * there is none.
     */
    public IdentifiedRecord findByName(String name, byte productType) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        String query = "";
        String productLabel = getProductTypeLabel(productType);
        IdentifiedRecord identifiedRecord = null;
        try {
            query = stringTable[34] + productLabel + stringTable[56];
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, name);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                int id = resultSet.getInt(stringTable[63]);
                String description = resultSet.getString(stringTable[9]);
                String productTypeLabel = resultSet.getString(stringTable[62]);
                // Here the id is read from the row and the name comes from the parameter, the
                // reverse of findById.
                identifiedRecord = new IdentifiedRecord(id, name, description, productTypeLabel);
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[67] + query + stringTable[54] + name);
            lastException = e;
            lastError = stringTable[0];
        }
        closeResultSet(resultSet);
        closeStatement(preparedStatement);
        rethrowPending();
        return identifiedRecord;
    }
    
    /**
     * Builds its own table fragment from different string entries than getProductTypeLabel, with
     * the same type-4 rule, and returns an empty string when no row matches.
     */
    public String getLabelById(int itemId, byte productType) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        String query = "";
        // Type 4 takes the base fragment alone; every other type also gets the suffix at entry 22.
        String productLabel = stringTable[36] + (productType == 4 ? "" : stringTable[22]);
        String label = "";
        try {
            query = stringTable[29] + productLabel + stringTable[32];
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setInt(1, itemId);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                label = resultSet.getString(stringTable[37]);
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[13] + query + stringTable[35] + itemId);
            lastException = e;
            lastError = stringTable[73];
        }
        closeResultSet(resultSet);
        closeStatement(preparedStatement);
        rethrowPending();
        return label;
    }
    
    /**
     * Returns 0 when no row matches, so callers can't tell a missing name apart from a stored id
     * of 0.
     */
    public int getIdByName(String name, byte productType) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        String query = "";
        String productLabel = getProductTypeLabel(productType);
        int id = 0;
        try {
            query = stringTable[74] + productLabel + stringTable[17];
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, name);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                id = resultSet.getInt(stringTable[63]);
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[14] + query + stringTable[54] + name);
            lastException = e;
            lastError = stringTable[19];
        }
        closeResultSet(resultSet);
        closeStatement(preparedStatement);
        rethrowPending();
        return id;
    }
    
    public void update(int itemId, String name, String description, byte productType) throws DbException {
        // Existence check first; findById resets lastException and may throw its own DbException,
        // otherwise a missing id raises one naming the id.
        if (findById(itemId, productType) == null) {
            throw new DbException(stringTable[77] + itemId + stringTable[59]);
        }
        PreparedStatement preparedStatement = null;
        lastException = null;
        String query = "";
        String productLabel = getProductTypeLabel(productType);
        try {
            query = stringTable[68] + productLabel + stringTable[75];
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, description);
            // Placeholder order is name, description, then itemId, matching the parameter
            // positions in the query text.
            preparedStatement.setInt(3, itemId);
            final int rows = preparedStatement.executeUpdate();
            preparedStatement.close();
            if (rows > 0 && mode == 1) {
                query = stringTable[70] + productLabel + "";
                preparedStatement = connection.prepareStatement(query);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[38] + query + stringTable[43] + itemId + stringTable[78] + name);
            lastException = e;
            lastError = stringTable[48];
        }
        closeStatement(preparedStatement);
        rethrowPending();
    }
    
    /**
     * Runs two guard queries, and if either returns any row it throws a DbException naming the id
     * before the delete statement runs.
     */
    public void delete(int itemId, byte productType) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        String query = "";
        String productLabel = getProductTypeLabel(productType);
        String productUpper = getProductTypeUpper(productType);
        try {
            // This guard uses the upper-case fragment and places itemId into the query text as a
            // number instead of binding it.
            query = stringTable[6] + productUpper + stringTable[72] + itemId + stringTable[31];
            preparedStatement = connection.prepareStatement(query);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                throw new DbException(stringTable[18] + itemId + stringTable[24]);
            }
            // The second guard embeds the numeric productType itself, for example 4, rather than a
            // label fragment.
            query = stringTable[3] + productType + stringTable[11] + itemId + stringTable[25];
            preparedStatement = connection.prepareStatement(query);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                throw new DbException(stringTable[60] + itemId + stringTable[4]);
            }
            // Same fragment pair as findById, so a single id placeholder is bound below.
            query = stringTable[28] + productLabel + stringTable[33];
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setInt(1, itemId);
            final int rows = preparedStatement.executeUpdate();
            preparedStatement.close();
            if (rows > 0 && mode == 1) {
                // The follow-up places itemId in its text, unlike the insert and update
                // follow-ups, which use only the label.
                query = stringTable[66] + productLabel + stringTable[5] + itemId + stringTable[20];
                preparedStatement = connection.prepareStatement(query);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[80] + query);
            lastException = e;
            lastError = stringTable[51];
        }
        closeStatement(preparedStatement);
        rethrowPending();
    }
    
    public ArrayList<IdentifiedRecord> findAll(byte productType) throws DbException {
        // The production flag is read once per call; when it is set, the loop returns after the
        // first row, so the list holds at most one record.
        final boolean productionMode = ReportRequests2.isProduction();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        final ArrayList<IdentifiedRecord> resultList = new ArrayList<IdentifiedRecord>();
        String query = "";
        final String productLabel = getProductTypeLabel(productType);
        try {
            query = stringTable[76] + productLabel + stringTable[45];
            // A forward-only, read-only cursor is enough because rows are read once in order.
            preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                // The id column label here is entry 12, while the other lookups read the id
                // through entry 63.
                final int id = resultSet.getInt(stringTable[12]);
                final String name = resultSet.getString(stringTable[39]);
                final String description = resultSet.getString(stringTable[9]);
                final String productTypeLabel = resultSet.getString(stringTable[62]);
                final IdentifiedRecord record = new IdentifiedRecord(id, name, description, productTypeLabel);
                resultList.add(record);
                // returns straight away, leaving the statement open
                if (productionMode) {
                    return resultList;
                }
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[57] + query);
            lastException = e;
            lastError = stringTable[40];
        }
        closeResultSet(resultSet);
        closeStatement(preparedStatement);
        rethrowPending();
        return resultList;
    }
    
    /**
     * criteria and sortColumn go into the SQL text as given, while sortOrder is reduced to exactly
     * desc or asc; pagination is added only for a positive pageSize.
     */
    public ArrayList<IdentifiedRecord> search(String criteria, String sortColumn, String sortOrder, int offset, int pageSize, byte productType) throws DbException {
        final boolean productionMode = ReportRequests2.isProduction();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        final ArrayList<IdentifiedRecord> resultList = new ArrayList<IdentifiedRecord>();
        String query = "";
        final String productLabel = getProductTypeLabel(productType);
        try {
            String paginationStr = "";
            if (pageSize > 0) {
                // For example, offset 20 with pageSize 10 yields a fragment containing 20 and then
                // 10; pageSize 0 or less leaves the result unlimited.
                paginationStr = stringTable[55] + offset + stringTable[30] + pageSize;
            }
            // equalsIgnoreCase returns false for null, so a null, "up" or "ASC" order gives asc,
            // while "DESC" gives desc.
            query = stringTable[41] + productLabel + stringTable[21] + criteria + stringTable[7] + sortColumn + " " + ("desc".equalsIgnoreCase(sortOrder) ? "desc" : "asc") + paginationStr;
            preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                final int id = resultSet.getInt(stringTable[63]);
                final String name = resultSet.getString(stringTable[39]);
                final String description = resultSet.getString(stringTable[9]);
                final String productTypeLabel = resultSet.getString(stringTable[62]);
                final IdentifiedRecord record = new IdentifiedRecord(id, name, description, productTypeLabel);
                resultList.add(record);
                // returns straight away, leaving the statement open
                if (productionMode) {
                    return resultList;
                }
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[79] + query);
            lastException = e;
            lastError = stringTable[71];
        }
        closeResultSet(resultSet);
        closeStatement(preparedStatement);
        rethrowPending();
        return resultList;
    }
    
    /**
     * criteria is appended after the fragment at entry 8 with nothing in between, and the method
     * returns 0 when the query yields no row.
     */
    public int countByName(String criteria, byte productType) throws DbException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        lastException = null;
        String query = "";
        String productLabel = getProductTypeLabel(productType);
        int rowCount = 0;
        try {
            query = stringTable[49] + productLabel + stringTable[8] + criteria;
            preparedStatement = connection.prepareStatement(query);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                // Reads the count through the column label at entry 64, so the query text must
                // name its count column with that label.
                rowCount = resultSet.getInt(stringTable[64]);
            }
        }
        catch (SQLException e) {
            logger.fatal(stringTable[69] + query);
            lastException = e;
            lastError = stringTable[26];
        }
        closeResultSet(resultSet);
        closeStatement(preparedStatement);
        rethrowPending();
        return rowCount;
    }
    
    // Name fragment for the given product type; type 4 gets no suffix.
    private static String getProductTypeLabel(byte productType) {
        return stringTable[42] + (productType == 4 ? "" : stringTable[15]);
    }
    
    /**
     * Same type-4 rule as getProductTypeLabel but built on a different base entry; only delete's
     * first guard uses it.
     */
    private static String getProductTypeUpper(byte productType) {
        return stringTable[47] + (productType == 4 ? "" : stringTable[15]);
    }
    
    /**
     * Throws at most once per call, wrapping the recorded exception as the cause together with its
     * paired message.
     */
    private void rethrowPending() throws DbException {
        if (lastException != null) {
            throw new DbException(lastError, lastException);
        }
    }
    
    /**
     * A failed close is recorded only if no earlier error exists, so the original failure stays
     * the one that is rethrown.
     */
    private void closeStatement(PreparedStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            }
            catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    this.lastError = stringTable[53];
                }
            }
        }
    }
    
    /**
     * Same first-error-wins rule as closeStatement, with its own message entry.
     */
    private void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            }
            catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    this.lastError = stringTable[50];
                }
            }
        }
    }
    
    /**
     * Copies the chunk into a new array, and a one-character chunk is XORed with 0x41 before
     * decode applies its own mask.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }
    
    // XORs each char with the key and a 7-step repeating mask.
    private static String decode(int key, char[] chars) {
        // Each position i is XORed with key ^ mask(i % 7); for example, with key 6 position 0 uses
        // 6 ^ 99 = 101, and position 7 repeats that value.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the canonical String instance, so equal table entries share one
        // object.
        return new String(chars).intern();
    }
    
    // Decodes the length-prefixed chunks of two encoded blocks into the string table.
    static {
        // index advances once per decoded chunk, so entries land in the table in the order they
        // appear in the two blocks.
        final String[] table = new String[81];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The length is held as a char and used numerically, so each chunk's length is the code of
        // the character just before it.
        char chunkLength = '2';
        int offset = -1;
        outer:
        while (true) {
            int key = 6;
            offset++;
            // offset was first advanced past the length character, so the chunk starts at the next
            // position.
            String chunk = encoded.substring(offset, offset + chunkLength);
            // stage -1 marks the first block, decoded with key 6; stage 0 marks the second block,
            // decoded with key 45.
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        table[index++] = decoded;
                        // After a second-block chunk, offset moves past it and, if the block has
                        // more characters, the character there gives the next length.
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        // The second block is exhausted, which ends decoding.
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            // The first block still has characters, so the outer loop restarts,
                            // resetting key to 6 and reading the next chunk.
                            continue outer;
                        }
                        // The first block is exhausted, so the state switches to the second block,
                        // and the lines after the switch set key 45 and stage 0.
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\r';
                        offset = -1;
                        break;
                }
                key = 45;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        // The table is published only after every chunk is decoded, and the logger is created
        // next, before any method can run.
        stringTable = table;
        ItemRepository.logger = LogManager.getLogger(ItemRepository.class.getName());
    }
}
