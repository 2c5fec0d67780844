/*
 * Stores, looks up, updates, deletes and pages through Record2 rows over a JDBC connection the
 * caller supplies. Its SQL text, column names and error texts come from a static table of 49
 * strings built when the class loads. Each public method clears lastException, runs its
 * statements, catches SQLException into lastException and errorMessage, and closes what it opened.
 * It then calls checkError, which turns a stored failure into a DbException. addRecord and
 * updateRecord call findRecord first to require that the id is absent or present, and in mode 1
 * each successful insert, update or delete runs one more fixed statement.
 */
package com.quadetro.digitoll.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.db.DbException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordRepository {
    /**
     * Must be set through setConnection before any public method is called; the class only
     * prepares statements on it.
     */
    private Connection connection;
    /**
     * Assigned at the end of obtainMessages, so it stays null until the message table has been
     * built during class loading.
     */
    private static Logger logger = null;
    /**
     * When 1, a successful insert, update or delete is followed by a second fixed statement; any
     * other value skips it.
     */
    private int mode = 0;
    /**
     * Holds the first failure of the current call; each public method resets it at its start, and
     * checkError reads it.
     */
    private Exception lastException;
    private String errorMessage;
    /**
     * Indexed by number throughout the class for SQL text, result column names and log or error
     * texts.
     */
    private static final String[] messages = obtainMessages();
    
    // Decodes the encoded message table chunk by chunk, then sets up the logger.
    private static String[] obtainMessages()
    {
        // Chunks lie end to end in the source string, each preceded by one char whose code gives
        // that chunk's length; _ini walks this layout and _step holds the current length.
        String _messages[] = new String[49];
        int _count = 0;
        String _str = "";
        int _length = "".length();
        int _step = '\f';
        int _ini = -1;
        outer:
        while(true) {
            // Chunks of the first string are decoded with key 71; once it runs out, the default
            // branch moves to a second string decoded with key 85, and exhausting that one returns
            // the array.
            int _key = 71;
            _ini++;
            String _part = _str.substring(_ini, _ini + _step);
            int _index = -1;
            while(true) {
                String _decoded = decodeString(_key, toChars(_part));
                switch(_index) {
                case 0:
                    _messages[_count++] = _decoded;
                    if((_ini += _step) < _length) {
                        _step = _str.charAt(_ini);
                        break;
                    }
                    logger = LogManager.getLogger(RecordRepository.class.getName());
                    return _messages;

                default:
                    _messages[_count++] = _decoded;
                    if((_ini += _step) < _length) {
                        _step = _str.charAt(_ini);
                        continue outer;
                    }
                    _str = "";
                    _length = "".length();
                    // Resets the cursor for the second string: the first chunk length comes from
                    // this constant, and _ini restarts at -1 so the increment lands on 0.
                    _step = '\u0093';
                    _ini = -1;
                    break;
                }
                _key = 85;
                _ini++;
                _part = _str.substring(_ini, _ini + _step);
                _index = 0;
            }
        }
    }

    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void addRecord(String id, String status, String producttype, String manufacturer, String mvcode, String mstatuscode, String mastatuscode)
        throws DbException
    {
        // Duplicate ids are rejected up front by a separate query; a DbException thrown by
        // findRecord itself also propagates from here.
        if(findRecord(id) != null)
            throw new DbException(messages[0] + id + messages[6]);
        PreparedStatement ps = null;
        lastException = null;
        String sql = "";
        try
        {
            int noRecords = 0;
            sql = messages[16];
            ps = connection.prepareStatement(sql);
            // Seven parameters are bound in this fixed order, which must match the placeholders of
            // messages[16].
            int pos = 1;
            ps.setString(pos++, id);
            ps.setString(pos++, status);
            ps.setString(pos++, producttype);
            ps.setString(pos++, manufacturer);
            ps.setString(pos++, mvcode);
            ps.setString(pos++, mstatuscode);
            ps.setString(pos++, mastatuscode);
            noRecords = ps.executeUpdate();
            ps.close();
            // The follow-up runs only when the insert changed at least one row and mode is 1.
            if(noRecords > 0 && mode == 1)
            {
                sql = messages[15];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        }
        catch(SQLException exception)
        {
            logger.fatal(messages[2] + sql);
            lastException = exception;
            errorMessage = messages[33] + exception.getMessage();
        }
        // Closing again after the try covers the path where an exception skipped ps.close(); a
        // close failure is recorded only if no SQL error came first.
        closeStatement(ps);
        checkError();
    }

    public Record2 findRecord(String id)
        throws DbException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastException = null;
        Record2 result = null;
        String sql = "";
        try
        {
            sql = messages[40];
            ps = connection.prepareStatement(sql);
            ps.setString(1, id);
            // Only the first matching row is read: the break ends the loop, and with no rows
            // result stays null.
            for(rs = ps.executeQuery(); rs.next();)
            {
                String status = rs.getString(messages[48]);
                String producttype = rs.getString(messages[8]);
                String manufacturer = rs.getString(messages[5]);
                String mstatuscode = rs.getString(messages[11]);
                String mastatuscode = rs.getString(messages[29]);
                String mvcode = rs.getString(messages[12]);
                String mvdate = rs.getString(messages[35]);
                // Record2 takes mstatuscode and mastatuscode before mvcode, unlike the parameter
                // order of addRecord.
                result = new Record2(id, status, producttype, manufacturer, mstatuscode, mastatuscode, mvcode, mvdate);
                break;
            }

        }
        catch(SQLException exception)
        {
            logger.fatal(messages[25] + sql + messages[38] + id);
            lastException = exception;
            errorMessage = messages[37];
        }
        closeResultSet(rs);
        closeStatement(ps);
        // A query failure surfaces here as DbException rather than as a null return, so null means
        // only that no row matched.
        checkError();
        return result;
    }

    public void updateRecord(String id, String status, String manufacturer, String mvcode, String mstatuscode, String mastatuscode, String mvdate)
        throws DbException
    {
        // Updating an id that does not exist throws instead of quietly affecting zero rows.
        if(findRecord(id) == null)
            throw new DbException(messages[1] + id + messages[22]);
        PreparedStatement ps = null;
        lastException = null;
        String sql = "";
        try
        {
            // Each optional fragment is left out when its matching argument consists solely of '*'
            // chars; status, manufacturer and mstatuscode are always included.
            sql = messages[23] + (ReportData.allCharsMatch(mvcode, '*') ? "" : messages[36]) + messages[4] + (ReportData.allCharsMatch(mastatuscode, '*') ? "" : messages[42]) + (ReportData.allCharsMatch(mvdate, '*') ? "" : messages[13]) + messages[46];
            int noRecords = 0;
            ps = connection.prepareStatement(sql);
            // Binding follows fragment order: status, manufacturer, optional mvcode, mstatuscode,
            // optional mastatuscode, optional mvdate, then id. For example, with mvcode "***" and
            // the rest real, six parameters are bound and id lands at position 6.
            int pos = 1;
            ps.setString(pos++, status);
            ps.setString(pos++, manufacturer);
            if(!ReportData.allCharsMatch(mvcode, '*'))
                ps.setString(pos++, mvcode);
            ps.setString(pos++, mstatuscode);
            if(!ReportData.allCharsMatch(mastatuscode, '*'))
                ps.setString(pos++, mastatuscode);
            if(!ReportData.allCharsMatch(mvdate, '*'))
                ps.setString(pos++, mvdate);
            ps.setString(pos++, id);
            noRecords = ps.executeUpdate();
            ps.close();
            // Same follow-up rule as addRecord, with its own statement.
            if(noRecords > 0 && mode == 1)
            {
                sql = messages[31];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        }
        catch(SQLException exception)
        {
            logger.fatal(messages[34] + sql);
            lastException = exception;
            errorMessage = messages[28] + exception.getMessage();
        }
        closeStatement(ps);
        checkError();
    }

    public void deleteRecord(String id)
        throws DbException
    {
        // Unlike updateRecord, there is no existence check: deleting an absent id changes zero
        // rows, skips the follow-up and returns normally.
        PreparedStatement ps = null;
        lastException = null;
        String sql = "";
        try
        {
            int noRecords = 0;
            sql = messages[30] + "?";
            ps = connection.prepareStatement(sql);
            ps.setString(1, id);
            noRecords = ps.executeUpdate();
            ps.close();
            if(noRecords > 0 && mode == 1)
            {
                sql = messages[24];
                ps = connection.prepareStatement(sql);
                // The follow-up statement takes one parameter built from a fixed prefix and the
                // id.
                ps.setString(1, messages[19] + id + "");
                ps.executeUpdate();
                ps.close();
            }
        }
        catch(SQLException exception)
        {
            logger.fatal(messages[17] + sql + messages[43] + id + "");
            lastException = exception;
            errorMessage = messages[10];
        }
        closeStatement(ps);
        checkError();
    }

    public ArrayList<Record2> listRecords(String page2, String orderBy, String direction, Hashtable<String, Record2> records)
        throws DbException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int sharedKeys[] = ConnectionSettings.getSharedKeys();
        lastException = null;
        ArrayList recordlist = new ArrayList();
        String sql = "";
        try
        {
            // page2 and orderBy are inserted into the SQL text as given; direction becomes desc
            // only on a case-insensitive match of "desc", and anything else, null included, gives
            // asc.
            sql = messages[47] + page2 + messages[41] + orderBy + " " + ("desc".equalsIgnoreCase(direction) ? "desc" : "asc");
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            for(rs = ps.executeQuery(); rs.next();)
            {
                String id = rs.getString(messages[7]);
                String status = rs.getString(messages[14]);
                String product = rs.getString(messages[18]);
                String manufacturer = rs.getString(messages[32]);
                String mstatus = rs.getString(messages[39]);
                String mastatus = rs.getString(messages[3]);
                String mvcode = rs.getString(messages[26]);
                String mvdate = rs.getString(messages[45]);
                Record2 record = new Record2(id, status, product, manufacturer, mstatus, mastatus, mvcode, mvdate);
                recordlist.add(record);
                // Each row goes both into the returned list and into the caller's map keyed by id,
                // so records must be non-null once a row is read; a repeated id overwrites the map
                // entry while the list keeps both rows.
                records.put(id, record);
                // When getSharedKeys returns non-null, the method returns right after the first
                // row, so the list holds at most one record.
                if(sharedKeys != null)
                    return recordlist;
            }

        }
        catch(SQLException exception)
        {
            logger.fatal(messages[20] + sql);
            lastException = exception;
            errorMessage = messages[21];
        }
        closeResultSet(rs);
        closeStatement(ps);
        checkError();
        return recordlist;
    }

    private void checkError()
        throws DbException
    {
        // Wraps the stored cause with its paired errorMessage; when nothing failed, it returns
        // quietly.
        if(lastException != null)
            throw new DbException(errorMessage, lastException);
        else
            return;
    }

    private void closeConnection(Connection closable)
    {
        if(closable != null)
            try {
                closable.close();
            }
            catch(SQLException e)
            {
                // A close failure is recorded only when nothing failed earlier, so the first error
                // of the call is the one reported.
                if(lastException == null)
                {
                    lastException = e;
                    errorMessage = messages[9];
                }
            }
    }

    private void closeStatement(PreparedStatement closable)
    {
        if(closable != null)
            try {
                closable.close();
            }
            catch(SQLException e)
            {
                // Same rule as closeConnection: the first error wins, and this one carries its own
                // message.
                if(lastException == null)
                {
                    lastException = e;
                    errorMessage = messages[27];
                }
            }
    }

    private void closeResultSet(ResultSet closable)
    {
        if(closable != null)
            try {
                closable.close();
            }
            catch(SQLException e)
            {
                // Same rule as the other close helpers, with the result-set message.
                if(lastException == null)
                {
                    lastException = e;
                    errorMessage = messages[44];
                }
            }
    }
    
    private static char[] toChars(String s){
        char _ac[] = s.toCharArray();
        // An array shorter than two chars has its first char XORed with a fixed value before
        // decoding; longer arrays pass through unchanged.
        if(_ac.length < 2)
            _ac[0] ^= '\u0074';
        return _ac;
    }

    private static String decodeString(int i, char _ac[])
    {
        int j = _ac.length;
        int _tmp = 0;
        int k = 79;
        // Each char is XORed in place with k ^ i, where k cycles through seven constants by
        // position modulo 7; for example, position 8 gives 8 % 7 = 1, so k is 72.
        do
        {
            if(j <= _tmp)
                return new String(_ac).intern();
            switch(_tmp % 7)
            {
            case 0: // '\0'
                k = 10;
                break;

            case 1: // '\001'
                k = 72;
                break;

            case 2: // '\002'
                k = 79;
                break;

            case 3: // '\003'
                k = 122;
                break;

            case 4: // '\004'
                k = 123;
                break;

            case 5: // '\005'
                k = 22;
                break;

            default:
                k = 116;
                break;
            }
            _ac[_tmp] = (char)(_ac[_tmp] ^ (char)(k ^ i));
            _tmp++;
        } while(true);
    }
    

}
