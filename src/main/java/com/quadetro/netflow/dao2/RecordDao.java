/*
 * RecordDao runs JDBC statements against a connection supplied through setConnection, which must
 * be called before any query or update. Its SQL text, column names and error messages come from a
 * static string table that is filled once when the class loads. Every public operation follows the
 * same steps: clear lastException, run the statement, record any SQLException with a message,
 * close the result set and statement, then call checkError, which turns a recorded failure into a
 * DbException. insertRecord and updateRecord call findRecord first to check whether the row
 * exists, and the find methods build CodeEntry objects from result rows. The error fields live on
 * the instance, so concurrent calls on one instance can overwrite each other's error state.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao {
    /**
     * Stays null until setConnection is called, and every data method dereferences it. This class
     * never closes it, so the caller keeps ownership.
     */
    private Connection connection;
    /**
     * Assigned from the string table at the end of static initialisation and public, so other code
     * can read or replace it.
     */
    public static String sourceTableName;
    /**
     * Holds a table name pattern. updateTimestamp swaps a placeholder in it for the interval value
     * before building its SQL.
     */
    public static String tableTemplate;
    private static Logger logger;
    /**
     * Holds the first failure of the current call. Each public method resets it, the catch blocks
     * set it, and the close helpers set it only while it is still null.
     */
    private Exception lastException;
    /**
     * Message paired with lastException. checkError passes it to the DbException it throws.
     */
    private String errorMessage;

    /**
     * Holds 71 entries that the methods reach by fixed index, so the order in which entries are
     * decoded must not change.
     */
    private static final String[] stringTable;
    
    // Decodes the encoded string table in two passes with different keys.
    static {
        // idx counts decoded entries and is also the slot for the next one.
        String[] arr = new String[71];
        int idx = 0;
        String str = "";
        int len = str.length();
        // Length of the first chunk of the first source. After that, each chunk's length is read
        // from the character that follows the previous chunk.
        int keyLen = 46;
        int i = -1;
        outer:
        while ( true ) {
            // The first pass uses key 100. stage -1 sends each decoded chunk to the default branch
            // below.
            int key = 100;
            // The chunk starts one past i, because position i holds the chunk's length (or i is -1
            // before the first chunk).
            String subStr = str.substring( ++i, i + keyLen );
            int stage = -1;
            while ( true ) {
                String decoded = decryptString( key, toXorChars( subStr ) );
                switch ( stage ) {
                    case 0:
                        // Second-pass chunks land here, after stage has been set to 0.
                        arr[idx++] = decoded;
                        if ( ( i += keyLen ) < len ) {
                            keyLen = str.charAt( i );
                            break;
                        }
                        // Runs once the second source is used up. The table is published and the
                        // derived statics and logger are set here, because every method relies on
                        // them after class loading.
                        stringTable = arr;
                        sourceTableName = arr[63];
                        tableTemplate = arr[48];
                        RecordDao.logger = LogManager.getLogger( RecordDao.class.getName() );
                        break outer;
                    default:
                        arr[idx++] = decoded;
                        if ( ( i += keyLen ) < len ) {
                            keyLen = str.charAt( i );
                            continue outer;
                        }
                        // The first source is used up, so decoding moves to the second source. i
                        // is reset to -1 so the next ++i starts at position 0, and the first chunk
                        // length there is 14.
                        str = "";
                        len = str.length();
                        keyLen = 14;
                        i = -1;
                        break;
                }
                // Reached after switching sources or after reading the next second-pass length.
                // Each chunk from here on is decoded with key 26.
                key = 26;
                subStr = str.substring( ++i, i + keyLen );
                stage = 0;
            }
        }
    }
     
    public void setConnection( Connection con ) {
        connection = con;
    }

    /**
     * Inserts a new row only if findRecord finds none for the same code and name. Otherwise it
     * throws a DbException before touching the database.
     */
    public void insertRecord( int codeNumber, String name, String description ) throws DbException {
        CodeEntry entry = findRecord( codeNumber, name );
        if ( entry != null ) {
            throw new DbException( stringTable[34] + codeNumber + stringTable[3] + name + stringTable[69] );
        }
        PreparedStatement stmt = null;
        String sql = "";
        // Reset after findRecord, which also writes these fields, so a value left from the lookup
        // does not surface here.
        lastException = null;
        try {
            sql = stringTable[61];
            stmt = connection.prepareStatement( sql );
            stmt.setInt( 1, codeNumber );
            stmt.setString( 2, name );
            stmt.setString( 3, description );
            stmt.executeUpdate();
        }
        catch ( SQLException e2 ) {
            logger.fatal( stringTable[6] + sql + stringTable[55] + codeNumber + stringTable[1] + name );
            lastException = e2;
            errorMessage = stringTable[7];
        }
        // The statement is closed before checkError so that it is released even when the update
        // failed.
        closeStatement( stmt );
        checkError();
    }
    
    /**
     * Returns a CodeEntry built from the first matching row only, or null when no row matches.
     * codeNumber goes into the SQL text, while name is bound as a parameter.
     */
    public CodeEntry findRecord( final int codeNumber, final String name ) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastException = null;
        CodeEntry entry = null;
        String sql = "";
        try {
            sql = stringTable[37] + codeNumber + stringTable[41] + "?" + "";
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, name );
            rs = stmt.executeQuery();
            if ( rs.next() ) {
                // The description column is read by the name stored in the table, and the entry
                // reuses the caller's codeNumber and name.
                final String description = rs.getString( stringTable[12] );
                entry = new CodeEntry( codeNumber, name, description );
            }
        }
        catch ( SQLException e ) {
            logger.fatal( stringTable[29] + sql );
            lastException = e;
            errorMessage = stringTable[33];
        }
        // The result set is closed before its statement. If either close fails after a query
        // error, the query error is the one reported.
        closeResultSet( rs );
        closeStatement( stmt );
        checkError();
        return entry;
    }
    
    /**
     * Works like findRecord but returns a single column value. It returns an empty string rather
     * than null when no row matches.
     */
    public String findValue( final int codeNumber, final String name ) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastException = null;
        String value = "";
        String sql = "";
        try {
            sql = stringTable[39] + codeNumber + stringTable[35] + "?" + "";
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, name );
            rs = stmt.executeQuery();
            if ( rs.next() ) {
                value = rs.getString( stringTable[52] );
            }
        }
        catch ( SQLException e ) {
            logger.fatal( stringTable[44] + sql );
            lastException = e;
            errorMessage = stringTable[14];
        }
        closeResultSet( rs );
        closeStatement( stmt );
        checkError();
        return value;
    }
    
    /**
     * Throws a DbException when no row exists for the code and name. Otherwise it binds record,
     * value, codeNumber and name in that order to the four placeholders of the stored statement.
     */
    public void updateRecord( final int codeNumber, final String name, final String record, final String value ) throws DbException {
        CodeEntry existingRecord = findRecord( codeNumber, name );
        if ( existingRecord == null ) {
            throw new DbException( stringTable[2] + name + stringTable[30] );
        }
        PreparedStatement stmt = null;
        String sql = "";
        lastException = null;
        try {
            sql = stringTable[15];
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, record );
            stmt.setString( 2, value );
            stmt.setInt( 3, codeNumber );
            stmt.setString( 4, name );
            stmt.executeUpdate();
        }
        catch ( SQLException e2 ) {
            logger.fatal( stringTable[43] + sql + stringTable[49] + codeNumber + stringTable[18] + record );
            lastException = e2;
            errorMessage = stringTable[64];
        }
        closeStatement( stmt );
        checkError();
    }
    
    /**
     * Binds record, fieldName and value, in that order, to the stored statement. No existence
     * check is made first.
     */
    public void updateField( final String fieldName, final String value, final String record ) throws DbException {
        PreparedStatement stmt = null;
        lastException = null;
        String sql = "";
        try {
            sql = stringTable[26];
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, record );
            stmt.setString( 2, fieldName );
            stmt.setString( 3, value );
            stmt.executeUpdate();
        }
        catch ( SQLException e ) {
            logger.fatal( stringTable[59] + sql );
            lastException = e;
            errorMessage = stringTable[10];
        }
        closeStatement( stmt );
        checkError();
    }
    
    /**
     * Inserts a code number with a record string. Unlike insertRecord, it does not check for an
     * existing row first.
     */
    public void insertPair( final int codeNumber, final String record ) throws DbException {
        PreparedStatement stmt = null;
        lastException = null;
        String sql = "";
        try {
            sql = stringTable[20];
            stmt = connection.prepareStatement( sql );
            stmt.setInt( 1, codeNumber );
            stmt.setString( 2, record );
            stmt.executeUpdate();
        }
        catch ( SQLException e2 ) {
            logger.fatal( stringTable[68] + sql + stringTable[55] + codeNumber );
            lastException = e2;
            errorMessage = stringTable[67];
        }
        closeStatement( stmt );
        checkError();
    }
    
    /**
     * Runs the stored delete statement with the single id parameter. A missing row is not reported
     * as an error.
     */
    public void deleteById( final int id ) throws DbException {
        PreparedStatement stmt = null;
        lastException = null;
        String sql = "";
        try {
            sql = stringTable[40];
            stmt = connection.prepareStatement( sql );
            stmt.setInt( 1, id );
            stmt.executeUpdate();
        }
        catch ( SQLException e ) {
            logger.fatal( stringTable[57] + sql + stringTable[55] + id );
            lastException = e;
            errorMessage = stringTable[28];
        }
        closeStatement( stmt );
        checkError();
    }
    
    /**
     * Collects one CodeEntry per row for the given code number, taking its value and description
     * columns. When FlowRecord2.isDebugOff is true, the method returns right after the first row,
     * so the list holds at most one entry.
     */
    public ArrayList findRecords( final int codeNumber ) throws DbException {
        PreparedStatement stmt = null;
        final boolean debugOff = FlowRecord2.isDebugOff();
        ResultSet rs = null;
        lastException = null;
        final ArrayList rval = new ArrayList();
        String sql = "";
        try {
            sql = stringTable[38] + codeNumber + stringTable[19];
            stmt = connection.prepareStatement( sql );
            rs = stmt.executeQuery();
            while ( rs.next() ) {
                final String value = rs.getString( stringTable[13] );
                final String description = rs.getString( stringTable[12] );
                final CodeEntry entry = new CodeEntry( codeNumber, value, description );
                rval.add( entry );
                if ( debugOff ) {
                    return rval;
                }
                if ( debugOff ) {
                    break;
                }
            }
        }
        catch ( SQLException e ) {
            logger.fatal( stringTable[9] + sql );
            lastException = e;
            errorMessage = stringTable[22];
        }
        closeResultSet( rs );
        closeStatement( stmt );
        checkError();
        return rval;
    }
    
    /**
     * Works like findRecords, but also binds name into the query and reads a different column for
     * the entry's record text.
     */
    public ArrayList findRecordsByName( final int codeNumber, final String name ) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastException = null;
        final boolean debugOff = FlowRecord2.isDebugOff();
        final ArrayList rval = new ArrayList();
        String sql = "";
        try {
            sql = stringTable[32] + codeNumber + stringTable[31] + "?" + stringTable[62];
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, name );
            rs = stmt.executeQuery();
            while ( rs.next() ) {
                final String record = rs.getString( stringTable[58] );
                final String description = rs.getString( stringTable[12] );
                final CodeEntry entry = new CodeEntry( codeNumber, record, description );
                rval.add( entry );
                if ( debugOff ) {
                    return rval;
                }
                if ( debugOff ) {
                    break;
                }
            }
        }
        catch ( SQLException e ) {
            logger.fatal( stringTable[50] + sql );
            lastException = e;
            errorMessage = stringTable[0];
        }
        closeResultSet( rs );
        closeStatement( stmt );
        checkError();
        return rval;
    }
    
    /**
     * Lists the rows for a code number, optionally overriding or adding a default entry.
     * defaultDesc must not be null, because equals is called on it. For example, with defaultDesc
     * "X" and no matching row, the result holds exactly one appended entry whose description is
     * "X".
     */
    public ArrayList findRecordsWithDefault( final int codeNumber, final String defaultDesc ) throws DbException {
        boolean debugEnabled = FlowRecord2.isDebugEnabled();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastException = null;
        final ArrayList rval = new ArrayList();
        String sql = "";
        boolean defaultExists = false;
        try {
            sql = stringTable[16] + codeNumber + stringTable[8];
            stmt = connection.prepareStatement( sql );
            rs = stmt.executeQuery();
            while ( rs.next() ) {
                final String record = rs.getString( stringTable[13] );
                String description = rs.getString( stringTable[12] );
                // When debug is not enabled, the loop stops at the first row before adding it. The
                // result then holds only a possible appended default.
                if ( !debugEnabled ) {
                    break;
                }
                if ( !defaultDesc.equals( "" ) ) {
                    if ( record.equals( stringTable[42] ) ) {
                        // The default record takes the given description
                        defaultExists = true;
                        description = defaultDesc;
                    } else if ( record.equals( stringTable[54] ) ) {
                        description = stringTable[60];
                    }
                }
                final CodeEntry entry = new CodeEntry( codeNumber, record, description );
                rval.add( entry );
            }
        }
        catch ( SQLException e2 ) {
            logger.fatal( stringTable[21] + sql );
            lastException = e2;
            errorMessage = stringTable[24];
        }
        // The default entry is appended even after a query failure. checkError then throws, so the
        // caller never receives that list.
        if ( !defaultDesc.equals("") && !defaultExists ) {
            rval.add( new CodeEntry( codeNumber, stringTable[17], defaultDesc ) );
        }
        closeResultSet( rs );
        closeStatement( stmt );
        checkError();
        return rval;
    }
    
    /**
     * The SQL is built from three parts: tableTemplate with its placeholder replaced by interval,
     * then flowId concatenated, then editor bound as the only parameter. For example, interval 300
     * becomes the text "300" inside the table name.
     */
    public void updateTimestamp( final long interval, final int flowId, final String editor ) throws DbException {
        PreparedStatement stmt = null;
        lastException = null;
        String sql = "";
        try {
            sql = stringTable[27] + tableTemplate.replace(stringTable[56], interval + "") + stringTable[46] + flowId + stringTable[4] + "?";
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, editor );
            stmt.executeUpdate();
        }
        catch ( SQLException e ) {
            logger.fatal( stringTable[66] + sql );
            lastException = e;
            errorMessage = stringTable[11];
        }
        closeStatement( stmt );
        checkError();
    }
    
    /**
     * Builds a map from the text of key followed by number, such as key 12 with number 3 giving
     * "123", to the list of entries for that pair. The column and table arguments are joined
     * straight into the SQL.
     */
    public Hashtable<String, ArrayList<CodeEntry>> groupRecordsByKey( final String keyColumn, final String dataColumn, final String keyColumn2, final String searchTable ) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastException = null;
        final boolean debugOff = FlowRecord2.isDebugOff();
        final Hashtable<String, ArrayList<CodeEntry>> rval = new Hashtable<String, ArrayList<CodeEntry>>();
        ArrayList entryList = null;
        // The -1 values make the first row start a new group, unless it actually has key -1 and
        // number -1.
        long prevKey = -1L;
        int prevNumber = -1;
        String sql = "";
        try {
            sql = stringTable[53] + keyColumn + stringTable[51] + dataColumn + stringTable[65] + keyColumn2 + stringTable[23] + searchTable;
            stmt = connection.prepareStatement( sql );
            rs = stmt.executeQuery();
            while ( rs.next() ) {
                final long key = rs.getLong( stringTable[5] );
                final int privateNumber = rs.getInt( stringTable[36] );
                final String value = rs.getString( stringTable[13] );
                final String description = rs.getString( stringTable[12] );
                if ( debugOff ) {
                    return rval;
                }
                // Rows are grouped by consecutive key and number
                if ( key != prevKey || privateNumber != prevNumber ) {
                    entryList = new ArrayList();
                    rval.put( key + "" + privateNumber, entryList );
                    prevKey = key;
                    prevNumber = privateNumber;
                }
                final CodeEntry entry = new CodeEntry( privateNumber, value, description );
                entryList.add( entry );
                if ( debugOff ) {
                    break;
                }
            }
        }
        catch ( SQLException e2 ) {
            logger.fatal( stringTable[45] + sql );
            lastException = e2;
            errorMessage = stringTable[70];
        }
        closeResultSet( rs );
        closeStatement( stmt );
        checkError();
        return rval;
    }
    
    /**
     * Called last by every public method, so the DbException carries the first failure recorded
     * during that call, including failures on close.
     */
    private void checkError() throws DbException {
        if ( lastException != null ) {
            throw new DbException( errorMessage, lastException );
        }
    }
    
    private void closeStatement( PreparedStatement stmt ) {
        if ( stmt != null ) {
            try {
                stmt.close();
            }
            catch ( SQLException e ) {
                // The first recorded failure wins, so a close failure never hides the statement
                // error that came before it.
                if ( lastException == null ) {
                    lastException = e;
                    errorMessage = stringTable[47];
                }
            }
        }
    }
    
    private void closeResultSet( ResultSet rs ) {
        if ( rs != null ) {
            try {
                rs.close();
            }
            catch ( SQLException e ) {
                // The same first-failure rule as closeStatement, with its own message.
                if ( lastException == null ) {
                    lastException = e;
                    errorMessage = stringTable[25];
                }
            }
        }
    }
 
    /**
     * XORs each character with the key and with one of seven fixed values, chosen by its position
     * modulo 7. It changes the given array in place and interns the result, so equal decoded
     * strings share one instance.
     */
    private static String decryptString( int key, char[] chars ) {
        for ( int i = 0, len = chars.length; i < len; i++ ) {
            char c = chars[i];
            switch ( i % 7 ) {
                case 0:
                    chars[i] = ( char ) ( c ^ 61 ^ key );
                    break;
                case 1:
                    chars[i] = ( char ) ( c ^ 80 ^ key );
                    break;
                case 2:
                    chars[i] = ( char ) ( c ^ 111 ^ key );
                    break;
                case 3:
                    chars[i] = ( char ) ( c ^ 6 ^ key );
                    break;
                case 4:
                    chars[i] = ( char ) ( c ^ 77 ^ key );
                    break;
                case 5:
                    chars[i] = ( char ) ( c ^ 116 ^ key );
                    break;
                default:
                    chars[i] = ( char ) ( c ^ 93 ^ key );
                    break;
            }
        }
        
        return new String( chars ).intern();
    }
 
    /**
     * A one-character input gets an extra XOR with 93 on its only character before decryptString
     * runs. Longer inputs are returned as plain character arrays.
     */
    private static char[] toXorChars( String str ) {
        char[] arr = str.toCharArray();
        
        if ( arr.length < 2 ) {
            arr[0] ^= 93;
        }
        
        return arr;
    }
}
