package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.db.DbException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.apache.logging.log4j.Logger;

/**
 * Low-level row reader/writer for {@link TollRecord} rows.
 *
 * <p>Callers supply the {@link Connection} through {@link #setConnection}.
 * PreparedStatement and ResultSet lifecycles stay local to each method.</p>
 */
public class RecordLoader {

    /** Connection used by every query. */
    private Connection connection;

    private static Logger logger;

    /**
     * Mode indicator. When it is 1, {@link #deleteRelated} runs its
     * statements and {@link #reassignCode} runs its follow-up statement.
     */
    private int mode = 0;

    // Last SQLException caught by the current call.
    private Exception lastException;

    // Error message set alongside lastException.
    private String errorMessage;

    private static final String[] lookupTable;

    /** Inject the connection to use for the following operations. */
    public void setConnection( Connection c ){
        this.connection = c;
    }

    /** Set the mode checked by deleteRelated and reassignCode. */
    public void setMode( int m ){
        this.mode = m;
    }

    /**
     * Only runs when {@code mode} is 1. Unless {@code code} matches
     * {@code lookupTable[43]} or {@code relatedId} equals {@code id}, seven
     * statements keyed on {@code id} run first; then two final statements
     * keyed on {@code relatedId} run.
     */
    public void deleteRelated( long id, long relatedId, String code ) throws DbException {
        PreparedStatement st = null;

        lastException = null;
        String stmt = "";
        try {
            if ( mode == 1 ){
                if ( !code.equals( lookupTable[43] ) && relatedId != id  ){

                    stmt = lookupTable[195] + id + lookupTable[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = lookupTable[171] + id + lookupTable[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = lookupTable[191] + id + lookupTable[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = lookupTable[179] + id + lookupTable[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = lookupTable[114] + id + lookupTable[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = lookupTable[186] + id + lookupTable[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                    stmt = lookupTable[80] + id + lookupTable[92];
                    st = connection.prepareStatement( stmt );
                    st.executeUpdate();
                    st.close();

                }

                stmt = lookupTable[139] + relatedId;
                st = connection.prepareStatement( stmt );
                st.executeUpdate();
                st.close();

                stmt = lookupTable[62];
                st = connection.prepareStatement( stmt );
                st.executeUpdate();
                st.close();
            }

        } catch (SQLException e)  {
            logger.fatal(lookupTable[167] + stmt);
            lastException = e;
            errorMessage = lookupTable[18];
        }

        closeStatement( st );

        throwIfFailed();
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

        if( findByCode( code ) != null )
            throw new DbException( lookupTable[209] + code + lookupTable[193] );
        
        PreparedStatement st = null;
        lastException = null;
        String stmt = "";
        try {
            stmt = lookupTable[24];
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
            st.setInt(22, count );
            st.setString(23, drive_pic );
            st.setString(24, birth_pic );
            st.setString(25, slog );

            st.executeUpdate();
        } catch ( SQLException e ){
            logger.fatal(lookupTable[8] + stmt);
            lastException = e;
            errorMessage = lookupTable[0] + e.getMessage();
        }

        closeStatement( st );

        throwIfFailed();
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
            stmt = lookupTable[47];
            st = connection.prepareStatement( stmt );
            st.setLong(1, id );
            rs = st.executeQuery();

            if ( rs.next() ) {
                String code = rs.getString( lookupTable[22] );
                String name = rs.getString( lookupTable[115] );
                String head = rs.getString( lookupTable[150] );
                String telno = rs.getString( lookupTable[158] );
                int vip = rs.getInt( lookupTable[175] );
                String vehicle_nos = rs.getString( lookupTable[44] );
                String iccno = rs.getString( lookupTable[185] );
                int conduct = rs.getInt( lookupTable[113] );
                int credit = rs.getInt( lookupTable[169] );
                long expdate = rs.getLong( lookupTable[15] );
                byte onflag = rs.getByte( lookupTable[102] );
                byte conflag = rs.getByte( lookupTable[17] );
                int levelid = rs.getInt( lookupTable[123] );
                String memo = rs.getString( lookupTable[36] );
                int limitation = rs.getInt( lookupTable[161] );
                String image = rs.getString( lookupTable[13] );
                int drive_id = rs.getInt( lookupTable[140] );
                String oldrid = rs.getString( lookupTable[2] );
                byte birth = rs.getByte( lookupTable[110] );
                byte watchlist = rs.getByte( lookupTable[173] );
                byte validate = rs.getByte( lookupTable[100] );

                int pays = rs.getInt( lookupTable[85] );
                long moneyexpdate = rs.getLong( lookupTable[31] );
                byte needalarm = rs.getByte( lookupTable[54] );
                byte alarmed = rs.getByte( lookupTable[210] );
                byte deposit = rs.getByte( lookupTable[151] );

                int trsnos = rs.getInt( lookupTable[105] );
                int limitcoe = rs.getInt( lookupTable[204] );

                short count = rs.getShort( lookupTable[133] );
                String cchold = rs.getString( lookupTable[30] );
                String rchold = rs.getString( lookupTable[156] );
                String chold = rs.getString( lookupTable[25] );

                String touchtime = rs.getString( lookupTable[51] );
                if ( touchtime != null && touchtime.length() > 19 )
                    touchtime = touchtime.substring(0, 19 );

                String vid_pic = rs.getString(lookupTable[130]);
                record = new TollRecord( code, name, head, telno, id, vip, vehicle_nos, iccno,
                                         conduct, credit, expdate, onflag, conflag, levelid,
                                         memo, limitation, image, drive_id, oldrid,
                                         birth, watchlist, validate,pays, moneyexpdate, needalarm, alarmed,deposit,trsnos,limitcoe,count,cchold,
                                         rchold,chold,touchtime,vid_pic);

            }

        } catch (SQLException e)  {
            logger.fatal(lookupTable[16] + stmt + lookupTable[68] + id );
            lastException = e;
            errorMessage = lookupTable[176];
        }

        closeResultSet( rs );
        closeStatement( st );

        throwIfFailed();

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
            stmt = lookupTable[145];
            st = connection.prepareStatement( stmt );
            st.setString(1, code );
            rs = st.executeQuery();

            if ( rs.next() ) {
                String name = rs.getString( lookupTable[115] );

                String head = rs.getString( lookupTable[150] );
                String telno = rs.getString( lookupTable[158] );
                long id = rs.getLong( lookupTable[166] );
                int vip = rs.getInt( lookupTable[175] );
                String vehicle_nos = rs.getString( lookupTable[44] );
                String iccno = rs.getString( lookupTable[185] );
                int conduct = rs.getInt( lookupTable[113] );
                int credit = rs.getInt( lookupTable[169] );
                long expdate = rs.getLong( lookupTable[15] );
                byte onflag = rs.getByte( lookupTable[102] );
                byte conflag = rs.getByte( lookupTable[17] );
                int levelid = rs.getInt( lookupTable[123] );
                String memo = rs.getString( lookupTable[36] );
                int limitation = rs.getInt( lookupTable[161] );
                String image = rs.getString( lookupTable[13] );
                int drive_id = rs.getInt( lookupTable[140] );
                String oldrid = rs.getString( lookupTable[2] );
                byte birth = rs.getByte( lookupTable[110] );
                byte watchlist = rs.getByte( lookupTable[173] );
                byte validate = rs.getByte( lookupTable[100] );

                int pays = rs.getInt( lookupTable[85] );
                long moneyexpdate = rs.getLong( lookupTable[31] );
                byte needalarm = rs.getByte( lookupTable[54] );
                byte alarmed = rs.getByte( lookupTable[210] );
                byte deposit = rs.getByte( lookupTable[151] );

                int trsnos = rs.getInt( lookupTable[105] );
                int limitcoe = rs.getInt( lookupTable[204] );

                short count = rs.getShort( lookupTable[133] );
                String cchold = rs.getString( lookupTable[30] );
                String rchold = rs.getString( lookupTable[156] );
                String chold = rs.getString( lookupTable[25] );

                String touchtime = rs.getString( lookupTable[51] );
                if ( touchtime != null && touchtime.length() > 19 )
                    touchtime = touchtime.substring(0, 19 );

                String vid_pic = rs.getString(lookupTable[130]);

                record = new TollRecord( code, name, head, telno, id, vip, vehicle_nos, iccno,
                        conduct, credit, expdate, onflag, conflag, levelid,
                        memo, limitation, image, drive_id, oldrid,
                        birth, watchlist, validate,pays, moneyexpdate, needalarm, alarmed,deposit,trsnos,limitcoe,count,cchold,
                        rchold,chold,touchtime,vid_pic);


            }

        } catch (SQLException e)  {
            logger.fatal(lookupTable[75] + stmt );
            lastException = e;
            errorMessage = lookupTable[38];
        }

        closeResultSet( rs );
        closeStatement( st );

        throwIfFailed();

        return record;
    }

    /** Return the {@code code} of the record with the given {@code id}, or empty when missing. */
    public String getNameById( long id ) throws DbException {

        String name = "";
        PreparedStatement st = null;
        ResultSet rs = null;

        lastException = null;
        String stmt = "";
        try {
            stmt = lookupTable[79];
            st = connection.prepareStatement( stmt );
            st.setLong(1, id );
            rs = st.executeQuery();
            if ( rs.next() ) {
                name = rs.getString( lookupTable[22] );
            }
        } catch (SQLException e)  {
            logger.fatal(lookupTable[196] + stmt + lookupTable[68] + id );
            lastException = e;
            errorMessage = lookupTable[91];
        }

        closeResultSet( rs );
        closeStatement( st );

        throwIfFailed();

        return name;
    }

    /** Return the row id for a record identified by its {@code code}, or {@code 0} when missing. */
    public long getIdByCode( String code ) throws DbException {

        long id = 0;
        PreparedStatement st = null;
        ResultSet rs = null;

        lastException = null;
        String stmt = "";
        try {
            stmt = lookupTable[117];
            st = connection.prepareStatement( stmt );
            st.setString(1, code );
            rs = st.executeQuery();
            if ( rs.next() ) {
                id = rs.getLong( lookupTable[166] );
            }
        } catch (SQLException e)  {
            logger.fatal(lookupTable[164] + stmt + lookupTable[73] + code );
            lastException = e;
            errorMessage = lookupTable[122];
        }

        closeResultSet( rs );
        closeStatement( st );

        throwIfFailed();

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

        if ( findById( id ) == null )
            throw new DbException(lookupTable[90] + id + lookupTable[97]);

        PreparedStatement st = null;
        lastException = null;
        String stmt = "";
        try {
            stmt = lookupTable[109];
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
            st.setShort(22, count );
            st.setString(23, drive_pic );
            st.setString(24, birth_pic );
            st.setString(25, slog );

            st.setLong(26, id );

            st.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(lookupTable[159] + stmt + lookupTable[126] + id );
            lastException = e;
            errorMessage = lookupTable[152] + e.getMessage();
        }

        closeStatement( st );

        throwIfFailed();
    }

    /** Run an update built from {@code column} and {@code id}. */
    public void updateColumn( long id, String column ) throws DbException {

        PreparedStatement st = null;
        lastException = null;
        String stmt = "";
        try {
            stmt = lookupTable[99] + column + lookupTable[111] + id;
            st = connection.prepareStatement( stmt );
            st.executeUpdate();
        } catch( SQLException e ) {
            logger.fatal(lookupTable[19] + stmt );
            lastException = e;
            errorMessage = lookupTable[104];
        }

        closeStatement( st );

        throwIfFailed();
    }

    /**
     * Run an update built from {@code currentRid} and {@code newCode}.
     * When it changed rows and {@code mode} is 1, a follow-up statement
     * runs. Returns the first update's row count.
     */
    public int reassignCode( String newCode, String currentRid ) throws DbException {

        PreparedStatement st = null;
        lastException = null;
        int updatedRows = 0;
        String stmt = "";
        try {
            stmt = lookupTable[200] + currentRid + lookupTable[157] + newCode;
            st = connection.prepareStatement( stmt );
            updatedRows = st.executeUpdate();

            st.close();

            if ( updatedRows > 0 && mode == 1 ) {

                stmt = lookupTable[50];
                st = connection.prepareStatement( stmt );
                st.executeUpdate();

                st.close();

            }

        } catch (SQLException e)  {
            logger.fatal(lookupTable[6] + stmt);
            lastException = e;
            errorMessage = lookupTable[63];
        }

        closeStatement( st );

        throwIfFailed();

        return updatedRows;
    }

}
