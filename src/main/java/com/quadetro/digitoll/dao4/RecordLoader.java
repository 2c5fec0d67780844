/*
 * Gives JDBC access to toll records and to several lookup and grouping tables. Every public method
 * follows one pattern: it clears lastException, builds statement text from entries of the static
 * strings table plus caller values, and runs it on the injected connection. On SQLException it
 * logs the statement and stores the exception with a message. It then closes the result set and
 * the statement, and rethrowPending turns any stored failure into a DbException. setConnection
 * must run before any query. setMode decides whether deleteRelated, reassignCode and deleteRecord
 * run their extra statements.
 */
package com.quadetro.digitoll.dao4;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.quadetro.digitoll.db.DbException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import com.quadetro.digitoll.db.DbConfig;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.HashMap;

/**
 * All state is one connection, one mode flag and the failure of the current call. Nothing is
 * synchronized, so overlapping calls on one instance overwrite each other's lastException and
 * errorMessage.
 */
public class RecordLoader
{
    /**
     * Static, and assigned only at the end of the static initializer, after the strings table has
     * been published.
     */
    private static Logger logger;
    /** Connection used by every query. */
    private Connection connection;
    // Error message set alongside lastException.
    private String errorMessage;
    /**
     * Failure of the current call. Each public method resets it to null first, and a catch block
     * or a close helper sets it. rethrowPending throws whenever it is non-null. The close helpers
     * only fill it while it is still null, so the first failure of a call is the one reported.
     */
    private Exception lastException;
    /**
     * Mode indicator. When it is 1, {@link #deleteRelated} runs its
     * statements and {@link #reassignCode} runs its follow-up statement.
     */
    private int cascadeDeletes = 0;
    /**
     * Holds statement text, column labels and messages, looked up by index everywhere below. It is
     * assigned once in the static initializer, and the highest index used, 210, fits the 211 slots
     * allocated there.
     */
    private static final String strings[];

    // Decodes the string table chunk by chunk, then sets up the logger.
    static
    {
        // Receives the decoded entries in order, so an entry's index is its position in the chunk
        // sequence; partIdx counts the filled slots.
        String[] obfParts = new String[211];
        int partIdx = 0;
        String src = "";
        // len bounds the walk through the current source; it is reset together with src when the
        // second source starts.
        int len = ""
                .length();
        // Length of the next chunk, held as a char. After each chunk, the character at the new
        // position supplies the next chunk's length.
        char splitLen = ':';
        int pos = -1;
        outer:
        while (true)
        {
            int k = 122;
            pos++;
            // pos is pre-incremented past the length character, so the chunk covers the splitLen
            // characters after it.
            String chunk = src.substring(pos, pos + splitLen);
            // -1 marks the first source and 0 the second; the switch uses this to decide whether
            // running out of input means "switch source" or "finish".
            int stage = -1;
            while (true)
            {
                String decoded = xorDecode(k, toXorChars(chunk));
                switch (stage)
                {
                    // Second source: store the chunk and continue the inner loop while input
                    // remains, otherwise publish the table.
                    case 0:
                        obfParts[partIdx++] = decoded;
                        if ((pos += splitLen) < len)
                        {
                            splitLen = src.charAt(pos);
                            break;
                        }
                        // strings is set before the logger is created, so nothing can log before
                        // the table exists.
                        strings = obfParts;
                        logger = LogManager.getLogger(RecordLoader.class.getName());
                        // Leaves both loops; this is the only exit from the initializer.
                        break outer;
                    // First source: store the chunk and restart the outer loop while input
                    // remains.
                    default:
                        obfParts[partIdx++] = decoded;
                        if ((pos += splitLen) < len)
                        {
                            splitLen = src.charAt(pos);
                            continue outer;
                        }
                        // The first source is exhausted: load the second source and its first
                        // chunk length, then fall through to the key change below.
                        src = "";
                        len = "".length();
                        splitLen = '\u0011';
                        pos = -1;
                        break;
                }
                // From here on, chunks are decoded with the second key and stage 0.
                k = 104;
                pos++;
                chunk = src.substring(pos, pos + splitLen);
                stage = 0;
            }
        }
    }

    /** Inject the connection to use for the following operations. */
    public void setConnection( Connection c ){
        // Every method uses this connection directly and none of them closes it, so the caller
        // keeps ownership and must set it before the first query.
        this.connection = c;
    }

    /** Set the mode checked by deleteRelated and reassignCode. */
    public void setMode( int m ){
        // Only the value 1 enables the extra statements; the default 0 or any other value disables
        // them.
        this.cascadeDeletes = m;
    }

    /**
     * Only runs when {@code cascadeDeletes} is 1. Unless {@code code} matches
     * {@code strings[43]} or {@code relatedId} equals {@code id}, seven
     * statements keyed on {@code id} run first; then two final statements
     * keyed on {@code relatedId} run.
     */
    public void deleteRelated( long id, long relatedId, String code ) throws DbException {
        // Reused for every statement, so after a failure it still refers to the one that threw and
        // closeStatement can close it.
        PreparedStatement st = null;

        lastException = null;
        // Declared outside the try so the catch block can log the exact statement that failed.
        String stmt = "";
        try {
            // With any mode other than 1 nothing runs and the method returns without touching the
            // database.
            if ( cascadeDeletes == 1 ){
                // code must not be null, since it is the receiver of equals. For example, id 5
                // with relatedId 5 skips the seven statements even when the codes differ.
                if ( !code.equals( strings[43] ) && relatedId != id  ){

                    // Each of the seven statements puts id between its own prefix and the shared
                    // suffix strings[92]. Each is closed right after running; the later
                    // closeStatement call on an already closed statement has no effect under JDBC.
                    stmt = strings[195] + id + strings[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = strings[171] + id + strings[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = strings[191] + id + strings[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = strings[179] + id + strings[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = strings[114] + id + strings[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = strings[186] + id + strings[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = strings[80] + id + strings[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                }

                // Runs whenever the mode is 1, even when the guarded block above was skipped.
                stmt = strings[139] + relatedId;
                st = connection.prepareStatement( stmt );
                st.executeUpdate();
                st.close();

                // Fixed statement with no caller values.
                stmt = strings[62];
                st = connection.prepareStatement( stmt );
                st.executeUpdate();
                st.close();
            }

        } catch (SQLException e)  {
            // Any failure stops the sequence, and this method issues no rollback for statements
            // that already ran.
            logger.fatal(strings[167] + stmt);
            lastException = e;
            errorMessage = strings[18];
        }

        // Closes the last statement prepared, including the one that threw.
        closeStatement( st );

        // Throws DbException with strings[18] and the SQLException as its cause if any step
        // failed.
        rethrowPending();
    }

    /**
     * Insert one record; throws {@link DbException} when a record with
     * {@code code} already exists.
     */
    public void insertRecord( String code, String name, String head, String telno, long expdate,
                            long moneyexpdate, byte onflag, byte conflag, int vip, int conduct, int credit,
                            byte birth, byte watchlist, byte validate, int pays, long paydate,
                            byte needalarm, byte alarmed, byte deposit, int trsnos, int limitcoe, short count,
                            String drive_pic, String birth_pic,
                            String slog ) throws DbException {

        // The duplicate check is a separate query run before the insert. findByCode can itself
        // throw DbException, which propagates from here.
        if( findByCode( code ) != null )
            throw new DbException( strings[209] + code + strings[193] );
        
        // lastException is reset after findByCode, which also resets it at its start.
        PreparedStatement st = null;
        lastException = null;
        String stmt = "";
        try {
            stmt = strings[24];
            st = connection.prepareStatement( stmt );
            // Positions 1 to 25 must match the placeholders in strings[24]; updateRecord binds the
            // same values in the same order.
            st.setString(1, code );
            st.setString(2, name );
            st.setString(3, head );
            st.setString(4, telno );
            st.setLong(5, expdate );
            st.setLong(6, moneyexpdate );
            st.setByte(7, onflag );
            st.setByte(8, conflag );
            st.setInt(9, vip );
            st.setInt(10, conduct );
            st.setInt(11, credit );
            st.setByte(12, birth );
            st.setByte(13, watchlist );
            st.setByte(14, validate );
            st.setInt(15, pays );
            st.setLong(16, paydate );
            st.setByte(17, needalarm );
            st.setByte(18, alarmed );
            st.setByte(19, deposit );
            st.setInt(20, trsnos );
            st.setInt(21, limitcoe );
            // count is widened to int here, whereas updateRecord binds it with setShort.
            st.setInt(22, count );
            st.setString(23, drive_pic );
            st.setString(24, birth_pic );
            st.setString(25, slog );

            st.executeUpdate();
        } catch ( SQLException e ){
            logger.fatal(strings[8] + stmt);
            lastException = e;
            // Unlike most messages here, this one appends the driver's own message to strings[0].
            errorMessage = strings[0] + e.getMessage();
        }

        closeStatement( st );

        rethrowPending();
    }

    /**
     * Look up a single record by row id; returns {@code null} when no
     * row matches.
     */
    public TollRecord findById( long id ) throws DbException {

        TollRecord record = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        lastException = null;
        String stmt = "";
        try {
            stmt = strings[47];
            st = connection.prepareStatement( stmt );
            st.setLong(1, id );
            rs = st.executeQuery();

            // Only the first row is used; any further matching rows are ignored.
            if ( rs.next() ) {
                // The id comes from the parameter, so the row is not asked for it.
                String code = rs.getString( strings[22] );
                String name = rs.getString( strings[115] );
                String head = rs.getString( strings[150] );
                String telno = rs.getString( strings[158] );
                int vip = rs.getInt( strings[175] );
                String vehicle_nos = rs.getString( strings[44] );
                String iccno = rs.getString( strings[185] );
                int conduct = rs.getInt( strings[113] );
                int credit = rs.getInt( strings[169] );
                long expdate = rs.getLong( strings[15] );
                byte onflag = rs.getByte( strings[102] );
                byte conflag = rs.getByte( strings[17] );
                int levelid = rs.getInt( strings[123] );
                String memo = rs.getString( strings[36] );
                int limitation = rs.getInt( strings[161] );
                String image = rs.getString( strings[13] );
                int drive_id = rs.getInt( strings[140] );
                String oldrid = rs.getString( strings[2] );
                byte birth = rs.getByte( strings[110] );
                byte watchlist = rs.getByte( strings[173] );
                byte validate = rs.getByte( strings[100] );

                int pays = rs.getInt( strings[85] );
                long moneyexpdate = rs.getLong( strings[31] );
                byte needalarm = rs.getByte( strings[54] );
                byte alarmed = rs.getByte( strings[210] );
                byte deposit = rs.getByte( strings[151] );

                int trsnos = rs.getInt( strings[105] );
                int limitcoe = rs.getInt( strings[204] );

                short count = rs.getShort( strings[133] );
                String cchold = rs.getString( strings[30] );
                String rchold = rs.getString( strings[156] );
                String chold = rs.getString( strings[25] );

                String touchtime = rs.getString( strings[51] );
                // Keeps at most the first 19 characters. For example, a 21-character value is cut
                // to its first 19, while shorter or null values pass unchanged.
                if ( touchtime != null && touchtime.length() > 19 )
                    touchtime = touchtime.substring(0, 19 );

                String vid_pic = rs.getString(strings[130]);
                // id goes in fifth position, between telno and vip; findByCode builds the record
                // with the same argument order.
                record = new TollRecord( code, name, head, telno, id, vip, vehicle_nos, iccno,
                                         conduct, credit, expdate, onflag, conflag, levelid,
                                         memo, limitation, image, drive_id, oldrid,
                                         birth, watchlist, validate,pays, moneyexpdate, needalarm, alarmed,deposit,trsnos,limitcoe,count,cchold,
                                         rchold,chold,touchtime,vid_pic);

            }

        } catch (SQLException e)  {
            // The log line adds the id to the failing statement.
            logger.fatal(strings[16] + stmt + strings[68] + id );
            lastException = e;
            errorMessage = strings[176];
        }

        // The result set is closed before its statement, and either close failure is recorded only
        // if the query itself succeeded.
        closeResultSet( rs );
        closeStatement( st );

        // Throws on failure, so a null return always means "no row" and never "query failed".
        rethrowPending();

        return record;
    }

    /**
     * Look up a single record by its code; returns {@code null} when no
     * row matches. Reads the same columns as {@link #findById} and pulls
     * {@code id} as a long.
     */
    public TollRecord findByCode( String code ) throws DbException {

        TollRecord record = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        lastException = null;
        String stmt = "";
        try {
            // Bound by code instead of id; the columns read below match findById except for the
            // id, which is read from strings[166].
            stmt = strings[145];
            st = connection.prepareStatement( stmt );
            st.setString(1, code );
            rs = st.executeQuery();

            if ( rs.next() ) {
                String name = rs.getString( strings[115] );

                String head = rs.getString( strings[150] );
                String telno = rs.getString( strings[158] );
                // Read from the same column that getIdByCode returns.
                long id = rs.getLong( strings[166] );
                int vip = rs.getInt( strings[175] );
                String vehicle_nos = rs.getString( strings[44] );
                String iccno = rs.getString( strings[185] );
                int conduct = rs.getInt( strings[113] );
                int credit = rs.getInt( strings[169] );
                long expdate = rs.getLong( strings[15] );
                byte onflag = rs.getByte( strings[102] );
                byte conflag = rs.getByte( strings[17] );
                int levelid = rs.getInt( strings[123] );
                String memo = rs.getString( strings[36] );
                int limitation = rs.getInt( strings[161] );
                String image = rs.getString( strings[13] );
                int drive_id = rs.getInt( strings[140] );
                String oldrid = rs.getString( strings[2] );
                byte birth = rs.getByte( strings[110] );
                byte watchlist = rs.getByte( strings[173] );
                byte validate = rs.getByte( strings[100] );

                int pays = rs.getInt( strings[85] );
                long moneyexpdate = rs.getLong( strings[31] );
                byte needalarm = rs.getByte( strings[54] );
                byte alarmed = rs.getByte( strings[210] );
                byte deposit = rs.getByte( strings[151] );

                int trsnos = rs.getInt( strings[105] );
                int limitcoe = rs.getInt( strings[204] );

                short count = rs.getShort( strings[133] );
                String cchold = rs.getString( strings[30] );
                String rchold = rs.getString( strings[156] );
                String chold = rs.getString( strings[25] );

                String touchtime = rs.getString( strings[51] );
                if ( touchtime != null && touchtime.length() > 19 )
                    touchtime = touchtime.substring(0, 19 );

                String vid_pic = rs.getString(strings[130]);

                // code is the argument, not a column value, so it is passed through exactly as
                // given.
                record = new TollRecord( code, name, head, telno, id, vip, vehicle_nos, iccno,
                        conduct, credit, expdate, onflag, conflag, levelid,
                        memo, limitation, image, drive_id, oldrid,
                        birth, watchlist, validate,pays, moneyexpdate, needalarm, alarmed,deposit,trsnos,limitcoe,count,cchold,
                        rchold,chold,touchtime,vid_pic);


            }

        } catch (SQLException e)  {
            // Unlike findById, only the statement is logged, not the lookup value.
            logger.fatal(strings[75] + stmt );
            lastException = e;
            errorMessage = strings[38];
        }

        closeResultSet( rs );
        closeStatement( st );

        rethrowPending();

        return record;
    }

    /** Return the {@code code} of the record with the given {@code id}, or empty when missing. */
    public String getNameById( long id ) throws DbException {

        // Stays empty when no row matches, so callers cannot tell a missing row from a stored
        // empty value.
        String name = "";
        PreparedStatement st = null;
        ResultSet rs = null;

        lastException = null;
        String stmt = "";
        try {
            stmt = strings[79];
            st = connection.prepareStatement( stmt );
            st.setLong(1, id );
            rs = st.executeQuery();
            if ( rs.next() ) {
                // Reads the same column that findById passes as the record's code.
                name = rs.getString( strings[22] );
            }
        } catch (SQLException e)  {
            logger.fatal(strings[196] + stmt + strings[68] + id );
            lastException = e;
            errorMessage = strings[91];
        }

        closeResultSet( rs );
        closeStatement( st );

        rethrowPending();

        return name;
    }

    /** Return the row id for a record identified by its {@code code}, or {@code 0} when missing. */
    public long getIdByCode( String code ) throws DbException {

        // Stays 0 when no row matches, so a stored id of 0 cannot be told apart from a missing
        // row.
        long id = 0;
        PreparedStatement st = null;
        ResultSet rs = null;

        lastException = null;
        String stmt = "";
        try {
            stmt = strings[117];
            st = connection.prepareStatement( stmt );
            st.setString(1, code );
            rs = st.executeQuery();
            if ( rs.next() ) {
                // Only the first matching row is used.
                id = rs.getLong( strings[166] );
            }
        } catch (SQLException e)  {
            logger.fatal(strings[164] + stmt + strings[73] + code );
            lastException = e;
            errorMessage = strings[122];
        }

        closeResultSet( rs );
        closeStatement( st );

        rethrowPending();

        return id;
    }

    /**
     * Update an existing record by id. The values bind in the same order
     * as {@link #insertRecord}, with id bound last; throws
     * {@link DbException} when no record with {@code id} exists.
     */
    public void updateRecord( long id, String code, String name, String head, String telno, long expdate,
                            long moneyexpdate, byte onflag, byte conflag, int vip, int conduct, int credit,
                            byte birth, byte watchlist, byte validate, int pays, long paydate,
                            byte needalarm, byte alarmed, byte deposit, int trsnos, int limitcoe, short count,
                            String drive_pic,String birth_pic,String slog ) throws DbException {

        // Existence is checked by a separate findById query, which also throws DbException on its
        // own failure.
        if ( findById( id ) == null )
            throw new DbException(strings[90] + id + strings[97]);

        PreparedStatement st = null;
        lastException = null;
        String stmt = "";
        try {
            // Values 1 to 25 bind like insertRecord, and id is bound last at position 26.
            stmt = strings[109];
            st = connection.prepareStatement( stmt );
            st.setString(1, code );
            st.setString(2, name );
            st.setString(3, head );
            st.setString(4, telno );
            st.setLong(5, expdate );
            st.setLong(6, moneyexpdate );
            st.setByte(7, onflag );
            st.setByte(8, conflag );
            st.setInt(9, vip );
            st.setInt(10, conduct );
            st.setInt(11, credit );
            st.setByte(12, birth );
            st.setByte(13, watchlist );
            st.setByte(14, validate );
            st.setInt(15, pays );
            st.setLong(16, paydate );
            st.setByte(17, needalarm );
            st.setByte(18, alarmed );
            st.setByte(19, deposit );
            st.setInt(20, trsnos );
            st.setInt(21, limitcoe );
            // Bound as a short, whereas insertRecord binds count with setInt.
            st.setShort(22, count );
            st.setString(23, drive_pic );
            st.setString(24, birth_pic );
            st.setString(25, slog );

            st.setLong(26, id );

            st.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[159] + stmt + strings[126] + id );
            lastException = e;
            // Like insertRecord, the driver's message is appended to strings[152].
            errorMessage = strings[152] + e.getMessage();
        }

        closeStatement( st );

        rethrowPending();
    }

    /** Run an update built from {@code column} and {@code id}. */
    public void updateColumn( long id, String column ) throws DbException {

        PreparedStatement st = null;
        lastException = null;
        String stmt = "";
        try {
            // column is placed verbatim between two fixed strings and id is appended last, so the
            // caller supplies that part as statement text.
            stmt = strings[99] + column + strings[111] + id;
            st = connection.prepareStatement( stmt );
            st.executeUpdate();
        } catch( SQLException e ) {
            logger.fatal(strings[19] + stmt );
            lastException = e;
            errorMessage = strings[104];
        }

        closeStatement( st );

        rethrowPending();
    }

    /**
     * Run an update built from {@code currentRid} and {@code newCode}.
     * When it changed rows and {@code cascadeDeletes} is 1, a follow-up statement
     * runs. Returns the first update's row count.
     */
    public int reassignCode( String newCode, String currentRid ) throws DbException {

        PreparedStatement st = null;
        lastException = null;
        int updatedRows = 0;
        String stmt = "";
        try {
            // Both values are concatenated into the text: currentRid between the prefix and
            // strings[157], then newCode at the end.
            stmt = strings[200] + currentRid + strings[157] + newCode;
            st = connection.prepareStatement( stmt );
            // Row count of the first update; this is the value returned.
            updatedRows = st.executeUpdate();

            // Closed early so st can be reused for the follow-up statement.
            st.close();

            // For example, 0 updated rows skips the follow-up and returns 0, and 2 rows with mode
            // 1 runs it and returns 2.
            if ( updatedRows > 0 && cascadeDeletes == 1 ) {

                stmt = strings[50];
                st = connection.prepareStatement( stmt );
                st.executeUpdate();

                st.close();

            }

        } catch (SQLException e)  {
            logger.fatal(strings[6] + stmt);
            lastException = e;
            errorMessage = strings[63];
        }

        closeStatement( st );

        rethrowPending();

        // When any statement failed, rethrowPending has already thrown, so no count is returned.
        return updatedRows;
    }

    /**
     * Runs a fixed chain: a first statement, seven statements keyed on id each followed by a
     * mode-gated statement, and a final fixed statement. Any SQLException stops the chain, and
     * earlier statements are not undone here.
     */
    public void deleteRecord(long id) throws DbException {
        PreparedStatement statement = null;
        String sql = "";
        lastException = null;
        try {
            sql = strings[10] +
                    ((cascadeDeletes == 1) ? strings[61] : "");
            statement = connection.prepareStatement(sql);
            statement.executeUpdate();
            statement.close();

            // dependent rows are only removed when cascading deletes are enabled
            sql = strings[53] + id;
            statement = connection.prepareStatement(sql);
            // The row count decides whether the matching follow-up runs.
            int rows = statement.executeUpdate();
            statement.close();
            // For example, 3 affected rows with mode 1 runs the follow-up; 0 rows, or any other
            // mode, skips it.
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[192] + id + strings[48];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            // The remaining five pairs repeat the pattern above, each with its own prefix and
            // follow-up string and the shared suffix strings[92].
            sql = strings[174] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[86] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[134] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[87] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[118] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[189] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[37] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[131] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[42] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[20] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[49] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();

            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[95] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            // Runs last in every successful call, whatever the mode.
            sql = strings[29];
            statement = connection.prepareStatement(sql);
            statement.executeUpdate();
            statement.close();
        }
        catch (final SQLException e) {
            // Logs the statement being run when the chain stopped.
            logger.fatal(strings[146] + sql);
            lastException = e;
            errorMessage = strings[88];
        }
        // Closes the last statement prepared; statements already closed in the chain are not
        // affected.
        closeStatement(statement);
        rethrowPending();
    }

    /**
     * Builds one query from a caller-supplied select list, criteria and ordering, optionally
     * paged, and maps each row into a TollRecord through the 35-argument constructor. The raw
     * ArrayList holds only TollRecord elements.
     */
    public ArrayList searchRecords(final String select,
                                   final String criteria,
                                   final String order,
                                   final int count,
                                   final int pgNumber)
            throws DbException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        ArrayList<TollRecord> tollRecordsArr = new ArrayList<>();
        String sql = "";
        lastException = null;
        try {
            String limit_string = "";
            // Paging is added only when pgNumber is positive; with 0 or less, count is ignored and
            // every matching row is returned. For count 20 and pgNumber 3 the clause is
            // strings[74] + 20 + strings[98] + 3.
            if (pgNumber > 0) {
                limit_string = strings[74] + count + strings[98] + pgNumber;
            }
            // Parts are joined with single spaces, so an empty order or limit just leaves extra
            // spaces.
            sql = strings[46] + select + strings[183] + criteria + " " + order + " " + limit_string;

            // Forward-only and read-only, matching the single pass over the rows below.
            statement = connection.prepareStatement(sql,  ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);

            // Fetch size comes from the shared DbConfig setting and applies to this statement
            // only.
            statement.setFetchSize(DbConfig.fetchSize);
            rs = statement.executeQuery();
            while (rs.next()) {
                String records_id = rs.getString(strings[162]);
                String records_createTs = rs.getString(strings[182]);
                String records_aggHash = rs.getString(strings[45]);
                String records_tagTxnId = rs.getString(strings[21]);
                long records_dpstTagId = rs.getLong(strings[4]);
                int records_tagClass = rs.getInt(strings[112]);
                String records_vehicleSpeed = rs.getString(strings[94]);
                String records_dpstPaymentSiteId = rs.getString(strings[9]);

                int records_dpstAgencyCode = rs.getInt(strings[56]);
                int records_src_ezpass_class = rs.getInt(strings[178]);
                long records_dpstAccountId = rs.getLong(strings[144]);
                byte records_midltDeviationCount = rs.getByte(strings[163]);
                byte records_axleCount = rs.getByte(strings[142]);
                int records_axleType = rs.getInt(strings[128]);
                String records_axleWeight = rs.getString(strings[59]);

                int records_ba_bill_status_cd = rs.getInt(strings[34]);
                String records_ffpa = rs.getString(strings[147]);
                int records_class_code = rs.getInt(strings[93]);
                String records_txn_no = rs.getString(strings[180]);

                byte records_secured_trip_ind = rs.getByte(strings[1]);
                byte records_unsecured_trip_ind = rs.getByte(strings[121]);
                byte records_empty_tag_txn = rs.getByte(strings[194]);
                int records_lastUpdateTs = rs.getInt(strings[28]);

                long records_createTime = rs.getLong(strings[198]);
                byte records_trip_total_vehicle_height = rs.getByte(strings[7]);
                byte records_trip_total_vehicle_speed = rs.getByte(strings[177]);
                byte records_src_acct_id = rs.getByte(strings[14]);
                int records_trip_entry_lane = rs.getInt(strings[181]);
                int records_trip_exit_lane = rs.getInt(strings[202]);

                short records_iStart = rs.getShort(strings[72]);
                String records_violationInd = rs.getString(strings[5]);
                String records_gpsLocationValid = rs.getString(strings[67]);
                String records_tAmt = rs.getString(strings[137]);
                String records_issuance = rs.getString(strings[149]);
                // Same 19-character cut as touchtime in findById; null or shorter values pass
                // unchanged.
                if (records_issuance != null && records_issuance.length() > 19)
                    records_issuance = records_issuance.substring(0, 19);
                String records_pv = rs.getString(strings[143]);

                TollRecord record = new TollRecord(records_id,
                        records_createTs,
                        records_aggHash,
                        records_tagTxnId,
                        records_dpstTagId,
                        records_tagClass,
                        records_vehicleSpeed,
                        records_dpstPaymentSiteId,
                        records_dpstAgencyCode,
                        records_src_ezpass_class,
                        records_dpstAccountId,
                        records_midltDeviationCount,
                        records_axleCount,
                        records_axleType,
                        records_axleWeight,
                        records_ba_bill_status_cd,
                        records_ffpa,
                        records_class_code,
                        records_txn_no,
                        records_secured_trip_ind,
                        records_unsecured_trip_ind,
                        records_empty_tag_txn,
                        records_lastUpdateTs,
                        records_createTime,
                        records_trip_total_vehicle_height,
                        records_trip_total_vehicle_speed,
                        records_src_acct_id,
                        records_trip_entry_lane,
                        records_trip_exit_lane,
                        records_iStart,
                        records_violationInd,
                        records_gpsLocationValid,
                        records_tAmt,
                        records_issuance,
                        records_pv);
                // Rows keep the order returned by the query.
                tollRecordsArr.add(record);
            }
        }
        catch (final SQLException e) {
            logger.fatal(strings[101] + sql);
            lastException = e;
            errorMessage = strings[35];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        // An empty list means no rows, because failures throw before this return.
        return tollRecordsArr;
    }

    public int countRecords(final String whereCondition)
            throws DbException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        int count = 0;
        lastException = null;
        String sql = "";
        try {
            // whereCondition is appended verbatim, so it must carry its own keywords or be empty.
            sql = strings[69] + whereCondition;
            statement = connection.prepareStatement(sql);
            rs = statement.executeQuery();
            // Stays 0 when the query returns no row; only the first row's strings[208] column is
            // read.
            if (rs.next())
                count = rs.getInt(strings[208]);
        }
        catch (final SQLException se) {
            logger.fatal(strings[160] + sql);
            lastException = se;
            errorMessage = strings[127];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        return count;
    }


    public CodeLabel findEntryById(final int id)
            throws DbException
    {
        PreparedStatement statement = null;
        CodeLabel item = null;
        ResultSet rs = null;
        lastException = null;
        String sql = "";
        try {
            // id is appended directly to the statement text.
            sql = strings[141] + id;
            statement = connection.prepareStatement(sql);
            rs = statement.executeQuery();
            // Every row replaces item, so when several rows match, the last one wins. The item's
            // id is always the argument.
            while (rs.next()) {
                item = new CodeLabel(id,
                        rs.getString(strings[57]),
                        rs.getString(strings[185]));
            }
        }
        catch (final SQLException se) {
            logger.fatal(strings[60] + sql);
            lastException = se;
            errorMessage = strings[64];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        // null when no row matched.
        return item;
    }

    public ArrayList<CodeLabel> findAllEntries()
            throws DbException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList<CodeLabel> arrResult = new ArrayList<>();
        String sql = "";
        try {
            sql = strings[203];
            statement = connection.prepareStatement(sql);
            rs = statement.executeQuery();
            // Each row becomes one CodeLabel, in query order; the label comes from the same column
            // findEntryById uses.
            while (rs.next()) {
                int tollid = rs.getInt(strings[136]);
                String accessCode = rs.getString(strings[106]);
                String label = rs.getString(strings[185]);
                CodeLabel item = new CodeLabel(tollid, accessCode, label);
                arrResult.add(item);
            }
        }
        catch (final SQLException se) {
            logger.fatal(strings[206] + sql);
            lastException = se;
            errorMessage = strings[155];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        return arrResult;
    }

    /**
     * Wraps sql between strings[52] and strings[27] and runs the result. Each row gives a time
     * range and a comma-separated id list, and the ids are resolved against bin into a
     * TimedRecordBatch.
     */
    public ArrayList<TimedRecordBatch> loadGroups(final String sql, final Hashtable<Long, TollRecord> bin)
            throws DbException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList<TimedRecordBatch> ret = new ArrayList<>();
        String debugString = "";

        try {
            // debugString is both the executed text and the text logged on failure.
            debugString = strings[52] + sql + strings[27];
            stmt = connection.prepareStatement(debugString);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final String recordIDsSplit[];
                long minTollTs;
                long maxTollTs;
                String recordIDs;
                ArrayList<TollRecord> binRecords;
                int k;
                TollRecord record;

                minTollTs = rs.getLong(strings[77]);
                maxTollTs = rs.getLong(strings[66]);

                // comma-separated ids of the records in this group
                recordIDs = rs.getString(strings[154]);
                // A null list would make split throw NullPointerException, and a non-numeric part
                // makes parseLong throw NumberFormatException; neither is caught by the
                // SQLException handler.
                recordIDsSplit = recordIDs.split(",");
                binRecords = new ArrayList<>();

                // For "12,15,99" with only 12 and 99 present in bin, the batch holds those two
                // records in list order; unknown ids are dropped silently.
                for (k = 0; k < recordIDsSplit.length; k++) {
                    long curId = Long.parseLong(recordIDsSplit[k]);
                    record = bin.get(curId);
                    if (record != null)
                        binRecords.add(record);
                }

                // A row whose ids are all unknown still yields a batch, with an empty list.
                TimedRecordBatch t = new TimedRecordBatch(minTollTs, maxTollTs, binRecords);

                ret.add(t);
            }
        }
        catch (final SQLException e) {
            logger.fatal(strings[78] + debugString);
            lastException = e;
            errorMessage = strings[165];
        }
        closeResultSet(rs);
        closeStatement(stmt);
        rethrowPending();
        return ret;
    }

	// Reads record batches from the given table; each row lists its record ids
	// as a comma-separated string, resolved against the given records.
	public ArrayList<RecordItem> loadEntries(String tableName, Hashtable<Long, TollRecord> records) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<RecordItem> rcds = new ArrayList<RecordItem>();

		try {
			StringBuilder sb = new StringBuilder();
			// tableName is placed verbatim between two fixed strings.
			sb.append(strings[71]).append(tableName).append(strings[39]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				// Eight numeric columns, passed unchanged to RecordItem in this order.
				long startEpoch = res.getLong(strings[170]);
				long endEpoch = res.getLong(strings[108]);
				long readEpoch = res.getLong(strings[3]);
				long timeStamp = res.getLong(strings[207]);
				long sec_start = res.getLong(strings[11]);
				long sec_end = res.getLong(strings[89]);
				long rowCnt = res.getLong(strings[107]);
				long colCnt = res.getLong(strings[84]);
				String recordList = res.getString(strings[154]);

				// Same parsing as loadGroups: a null column or a non-numeric part throws an
				// unchecked exception that the SQLException handler does not catch.
				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					// Ids missing from records are skipped, so rcdArray can be shorter than the
					// list or empty.
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				RecordItem entry = new RecordItem(startEpoch, endEpoch, readEpoch, timeStamp, sec_start, sec_end,
						rowCnt, colCnt, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[129] + qry);
			lastException = ex;
			errorMessage = strings[199];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		// Entries keep the order of the query's rows.
		return rcds;
	}

	// Reads timed record lists from the given table.
	public ArrayList<TimedRecordList> loadSummaries(String tableName, Hashtable<Long, TollRecord> records)
			throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<TimedRecordList> rcds = new ArrayList<TimedRecordList>();

		try {
			StringBuilder sb = new StringBuilder();
			// tableName is inserted verbatim between strings[76] and strings[184].
			sb.append(strings[76]).append(tableName).append(strings[184]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				// Two numeric columns, passed to TimedRecordList before the resolved records.
				long secs = res.getLong(strings[168]);
				long scannedAt = res.getLong(strings[33]);
				String recordList = res.getString(strings[154]);

				// Same id-list parsing as loadEntries; unknown ids are dropped and malformed parts
				// throw NumberFormatException.
				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				TimedRecordList entry = new TimedRecordList(secs, scannedAt, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[41] + qry);
			lastException = ex;
			errorMessage = strings[70];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		// Empty when the table has no rows.
		return rcds;
	}

	// Reads grouped records: each row holds a device number and the ids of its records.
	public ArrayList<DeviceSummary> loadGroups2(String tableName, Hashtable<Long, TollRecord> records) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<DeviceSummary> rcds = new ArrayList<DeviceSummary>();

		try {
			StringBuilder sb = new StringBuilder();
			// tableName is inserted verbatim between strings[124] and strings[153].
			sb.append(strings[124]).append(tableName).append(strings[153]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				int dev = res.getInt(strings[201]);
				// The id list comes from strings[12], not from the strings[154] column the other
				// group loaders read.
				String recordList = res.getString(strings[12]);

				// A null list throws NullPointerException here, outside the SQLException handler.
				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				// One DeviceSummary per row; rows with the same device value are not merged.
				DeviceSummary entry = new DeviceSummary(dev, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
    		logger.fatal(strings[120] + qry);
    		lastException = ex;
    		errorMessage = strings[40];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}

	// Reads record lists keyed by two counters from the given table.
	public ArrayList<CountedRecordList> loadSchedules(String tableName, Hashtable<Long, TollRecord> records)
			throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<CountedRecordList> rcds = new ArrayList<CountedRecordList>();

		try {
			StringBuilder sb = new StringBuilder();
			// tableName is inserted verbatim between strings[82] and strings[23].
			sb.append(strings[82]).append(tableName).append(strings[23]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				// Both counters are read as ints and passed to CountedRecordList before the
				// resolved records.
				int yr = res.getInt(strings[116]);
				int mnth = res.getInt(strings[103]);
				String recordList = res.getString(strings[154]);

				// Same comma-separated parsing as the other loaders; unknown ids are skipped.
				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				CountedRecordList entry = new CountedRecordList(yr, mnth, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[148] + qry);
			lastException = ex;
			errorMessage = strings[205];
		}
		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}


	/**
	 * Runs a query that joins tableName on yCol = tableName.keyColumn and appends xCol. It returns
	 * a map from each row's code column to a display text built from three further columns.
	 */
	public Hashtable<String, String> loadOptions(String tableName, String keyColumn, String xCol, String yCol,
			boolean desc) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		// 10 is only an initial capacity; the table grows as needed.
		Hashtable<String, String> rcds = new Hashtable<String, String>(10);

		try {
			StringBuilder sb = new StringBuilder();
			// For tableName t and keyColumn k, the middle part reads yCol=t.k; all four names are
			// inserted verbatim.
			sb.append(strings[172]).append(tableName).append(strings[132]).append(yCol).append("=").append(tableName)
					.append(".").append(keyColumn).append(strings[26]).append(xCol);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				String code = res.getString(strings[22]);
				String nm = res.getString(strings[44]);
				int ord = res.getInt(strings[169]);
				String descr = res.getString(strings[156]);
				// The text is strings[190], nm, strings[83], ord and strings[125], then the
				// optional desc part, then strings[32] and descr.
				String text = strings[190] + nm + strings[83] + ord + strings[125];
				// strings[119] is inserted before the final part only when desc is true.
				if (desc == true) {
					text += (strings[119]);
				}
				text += (strings[32] + descr);
				// A later row with the same code overwrites an earlier one, and Hashtable throws
				// NullPointerException for a null code.
				rcds.put(code, text);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[65] + qry);
			lastException = ex;
			errorMessage = strings[187];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}

	/**
	 * Maps each row's id to its code joined by strings[96] with its description, the description
	 * cut to len characters.
	 */
	public HashMap<Long, String> loadLabels(String tableName, int len) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		HashMap<Long, String> labels = new HashMap<Long, String>();

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(strings[55]).append(tableName).append(strings[188]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				long id = res.getLong(strings[166]);
				String code = res.getString(strings[22]);
				// These two values are read and discarded; they affect nothing in the result.
				res.getString(strings[44]);
				res.getInt(strings[169]);
				String descr = res.getString(strings[156]);
				// shorten long descriptions to the requested length
				if (descr.length() > len) {
					descr = descr.substring(0, len) + strings[81];
				}
				String key = code + strings[96] + descr;
				// A later row with the same id replaces the earlier label.
				labels.put(new Long(id), key);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[135] + qry);
			lastException = ex;
			errorMessage = strings[138];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return labels;
	}

	/**
	 * Called last by every public method; it wraps the stored exception as the cause, with
	 * errorMessage as the text.
	 */
	private void rethrowPending() throws DbException {
		if (lastException != null) {
			// lastException is not cleared here; the next public call resets it.
			throw new DbException(errorMessage, lastException);
		}
	}

	/**
	 * Because this runs before rethrowPending, a close failure after a successful statement still
	 * makes the method throw, with strings[58] as the message.
	 */
	private void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException ex) {
				// An earlier failure is kept, so the original error is not masked by a close
				// error.
				if (lastException == null) {
					lastException = ex;
					errorMessage = strings[58];
				}
			}
		}
	}

	/**
	 * Same rule as closeStatement: a close failure is recorded only when nothing failed before,
	 * with message strings[197].
	 */
	private void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException ex) {
				if (lastException == null) {
					lastException = ex;
					errorMessage = strings[197];
				}
			}
		}
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static Exception passThrough(Exception ex) {
		return ex;
	}

	// Turns an encoded string into its characters; a single character is pre-masked.
	private static char[] toXorChars(String text) {
		// Single-character chunks get an extra XOR with 0x38 before xorDecode applies its mask. An
		// empty chunk would make chars[0] throw ArrayIndexOutOfBoundsException.
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x38;
		}
		return chars;
	}

	// Decodes the characters in place with the key and a repeating seven-value mask.
	private static String xorDecode(int key, char[] chars) {
		// The mask depends only on the position modulo 7, so position 8 uses the same mask as
		// position 1.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 56;
					break;
			}
			// XOR with key ^ mask; the char array is changed in place before the String is built.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interned, so entries with equal text share one String instance.
		return new String(chars).intern();
	}



}
