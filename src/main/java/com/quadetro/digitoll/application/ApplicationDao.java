/*
 * Reads and writes item records over a JDBC connection supplied by the caller. Every statement
 * text, column name and error message comes from a static string table built when the class loads.
 * Each public method clears lastException and runs its statement, recording any SQLException with
 * a message instead of throwing at once. It then closes the result set and statement and calls
 * checkError, which rethrows the recorded failure as a DbException. add and update call findById
 * first to check whether the row exists. lastException and errorMessage are shared instance
 * fields, so concurrent calls on one instance would overwrite each other's error state.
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

public class ApplicationDao {
	/**
	 * Assigned only through setConnection and never opened or closed here, so the caller owns its
	 * lifecycle and must set it before any data method runs.
	 */
	private Connection connection ;
	private int commitMode = 0 ; // mode 1 runs a follow-up statement after each successful change
	/**
	 * Holds the failure of the current call; each public method resets it to null first, and
	 * checkError reads it at the end.
	 */
	private Exception lastException ;
	private String errorMessage ;
	
    public void setConnection(Connection aConnection) {
    	connection = aConnection ;
    }
	
    /**
     * Any value other than 1, including the default 0, skips the follow-up statement.
     */
    public void setCommitMode(int mode) {
    	this.commitMode = mode ;
    }
    
    /**
     * Throws DbException before touching the table if findById already finds a row for i;
     * otherwise i, s and s1 are bound to positions 1 to 3 of strings[1].
     */
    public void add(int i, String s, String s1) throws DbException {
		ItemDetail v = findById(i) ;
		if (v != null)
			throw new DbException(strings[43] + i + strings[0]) ;

    	PreparedStatement pst = null;
    	lastException = null ;
        String u = "" ;
    	try
        {
    		u = strings[1] ;
    		pst = connection.prepareStatement(u) ;
    		pst.setInt(1, i) ;
            pst.setString(2, s) ;
            pst.setString(3, s1) ;
            int j = pst.executeUpdate() ;
            // Closed here so pst can be reused for the follow-up; closeStatement later closes it
            // again, which JDBC treats as having no effect on an already closed statement.
            pst.close() ;
            
            // The follow-up runs only when at least one row changed, e.g. j = 1 with commitMode 1;
            // with j = 0 it is skipped.
            if (j > 0 && commitMode == 1){
                u = strings[2] ;
                pst = connection.prepareStatement(u) ;
                pst.executeUpdate() ;
                pst.close() ;
            }
        }
        catch (SQLException sqlexception)
        {
            // u holds whichever text was running when the failure occurred, so the log shows
            // either the main or the follow-up statement.
            logger.fatal(strings[25] + u);
            lastException = sqlexception ;
        	errorMessage = strings[41] ;
        }
        
    	closeStatement(pst) ;

		// Closing before checkError releases the statement even when the call ends with a
		// DbException.
		checkError() ;
    }
    
    /**
     * Returns null when no row matches; if several rows match, only the first is read.
     */
    public ItemDetail findById(int id) throws DbException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        lastException = null ;
        ItemDetail v = null ;
        String u = "" ;
        try {
            u = strings[21] ;
            pst = connection.prepareStatement(u) ;
            pst.setInt(1, id);
            rs = pst.executeQuery() ;
            if (rs.next()) {
                String n = rs.getString(strings[16]) ;
                String l = rs.getString(strings[42]) ;
                String d = rs.getString(strings[35]) ;
                String c = rs.getString(strings[45]) ;
                v = new ItemDetail (id, n, l, d, c) ;
            }
        } catch (SQLException sqlexception) {
            logger.fatal(strings[23] +u) ;
            lastException = sqlexception ;
            errorMessage = strings[12] ;
        }
        
        closeResultSet(rs) ;
        closeStatement(pst) ;
        
        checkError() ;
        
        return v;
    }
    
    /**
     * Returns null when no row matches; only the first matching row is used.
     */
    public ItemDetail findByName(String name) throws DbException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        lastException = null ;
        ItemDetail v = null ;
        String u = "" ;
        try {
        	u = strings[15] ;
            pst = connection.prepareStatement(u) ;
            pst.setString(1, name) ;
            rs = pst.executeQuery() ;
            if (rs.next()) {
                int id = rs.getInt(strings[28]) ;
                String l = rs.getString(strings[4]) ;
                String n = rs.getString(strings[46]) ;
                String d = rs.getString(strings[40]) ;
                // The looked-up name is passed as the third constructor argument rather than read
                // back from the row.
                v = new ItemDetail (id, l, name, n, d) ;
            }
        } catch (SQLException ex) {
            logger.fatal(strings[30] +u) ;
            lastException = ex ;
            errorMessage = strings[29] ;
        }
        
        closeResultSet(rs) ;
        closeStatement(pst) ;
        
        checkError() ;
        
        return v;
    }

    /**
     * Returns an empty string, not null, when no row matches; a matching row whose column is SQL
     * NULL yields null from getString.
     */
    public String getLabelById(int id) throws DbException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        lastException = null ;
        String s = "" ;
        String u = "" ;
        try {
            u = strings[31] ;
            pst = connection.prepareStatement(u) ;
            pst.setInt(1, id);
            rs = pst.executeQuery() ;
            if (rs.next()) {
                s = rs.getString(strings[17]) ;
            }
        } catch (SQLException ex) {
            logger.fatal(strings[34] +u) ;
            lastException = ex ;
            errorMessage = strings[24] ;
        }
        
        closeResultSet(rs) ;
        closeStatement(pst) ;
        
        checkError() ;
        
        return s;
    }

    /**
     * Returns -1 when no row matches, so callers must treat -1 as not found.
     */
    public int getIdByName(String name) throws DbException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        lastException = null ;
        int id = -1 ;
        String u = "" ;
        try {
            u = strings[19] ;
            pst = connection.prepareStatement(u) ;
            pst.setString(1, name);
            rs = pst.executeQuery() ;
            if (rs.next()) {
                id = rs.getInt(strings[7]) ;
            }
        } catch (SQLException ex) {
            logger.fatal(strings[32] +u) ;
            lastException = ex ;
            errorMessage = strings[37] ;
        }
        
        closeResultSet(rs) ;
        closeStatement(pst) ;
        
        checkError() ;
        
        return id;
    }

    /**
     * Requires an existing row for i, the opposite check to add; s and s1 bind first and i third,
     * matching the parameter order of strings[39].
     */
    public void update(int i, String s, String s1) throws DbException {
		ItemDetail v = findById(i) ;
		if (v == null)
			throw new DbException(strings[22] + i + strings[13]) ;

    	PreparedStatement pst = null;
        String u = "" ;
    	lastException = null ;
        try
        {
            u = strings[39] ;
            pst = connection.prepareStatement(u) ;
            pst.setString(1, s);
            pst.setString(2, s1);
            pst.setInt(3, i);
            int j = pst.executeUpdate();
            pst.close() ;
            
            if (j > 0 && commitMode == 1){
                u = strings[27] ;
                pst = connection.prepareStatement(u) ;
                pst.executeUpdate() ;
                pst.close() ;
            }
        }
        catch(SQLException sqlexception)
        {
            logger.fatal(strings[20] +u) ;
            lastException = sqlexception ;
            errorMessage = strings[38] ;
        }
        
        closeStatement(pst) ;
        
        checkError() ;
    }
    
    /**
     * Does not check for an existing row first, so deleting a missing id changes no rows, skips
     * the follow-up and returns normally.
     */
    public void delete(int id) throws DbException {
        PreparedStatement pst = null;
    	lastException = null ;
        String u = "" ;
        try
        {
            u = strings[33] ;
            pst = connection.prepareStatement(u) ;
            pst.setInt(1, id);
            int j = pst.executeUpdate() ;
            pst.close() ;
            
            if (j > 0 && commitMode == 1) {
                // The id is concatenated into this follow-up text rather than bound as a
                // parameter.
                u = strings[36] + id + strings[8] ;
                pst = connection.prepareStatement(u) ;
                pst.executeUpdate() ;
                pst.close() ;
            }
        } catch (SQLException sqlexception) {
            logger.fatal(strings[9] +u) ;
            lastException = sqlexception ;
            errorMessage = strings[6] ;
        }
        
        closeStatement(pst) ;
        
        checkError() ;
    }

	/**
	 * Returns an empty list when no rows come back; a failure during iteration still throws,
	 * discarding the rows read so far.
	 */
	public ArrayList<ItemDetail> listAll() throws DbException {
		PreparedStatement pst = null ;
		ResultSet rs = null ;
    	lastException = null ;
		ArrayList<ItemDetail> v = new ArrayList<ItemDetail>() ;
		String u = "" ;
		try
		{
			u = strings[18] ;
			// A forward-only, read-only cursor is enough because rows are read once, in order.
			pst = connection.prepareStatement(u, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY) ;
			rs = pst.executeQuery() ;
			while (rs.next())
			{
                int i = rs.getInt(strings[7]) ;
                String s = rs.getString(strings[16]) ;
                String s1 = rs.getString(strings[17]) ;
                String s2 = rs.getString(strings[35]) ;
                String s3 = rs.getString(strings[45]) ;

                ItemDetail t = new ItemDetail (i, s, s1, s2, s3) ;
                v.add(t) ;
            }
		} catch(SQLException sqlexception) {
			logger.fatal(strings[5] + u) ;
			lastException = sqlexception ;
			errorMessage = strings[26] ;
		} 
		
		closeResultSet(rs) ;
    	closeStatement(pst) ;

		checkError() ;
        
		return v;
	}
	
	// the query text is built from the three given parts
 	public ArrayList<ItemDetail> search(String where, String orderBy, String sortOrder) throws DbException {
 			
		PreparedStatement pst = null;
		ResultSet rs = null ;
    	lastException = null ;
		ArrayList<ItemDetail> v = new ArrayList<ItemDetail> () ;
		String u = "" ;
		
		try
 	    {
			// The three arguments are placed into the text as given, e.g. orderBy "x" and
			// sortOrder "DESC" make the text end with "x DESC".
			u = strings[47] 
				+ where + strings[14] + orderBy + " " + sortOrder ;
 			pst = connection.prepareStatement(u, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
 			rs= pst.executeQuery() ;
 			while (rs.next())
 			{	
 				int i = rs.getInt(strings[7]) ;
 				String n = rs.getString(strings[16]) ;
 				String l = rs.getString(strings[17]) ;
 				String d = rs.getString(strings[35]) ;
 				String c = rs.getString(strings[45]) ;
 				ItemDetail t = new ItemDetail (i, n, l, d, c) ;
 				v.add(t);
 			}
 		} catch(SQLException sqlexception) {
 			logger.fatal(strings[44] + u) ;
 			lastException = sqlexception ;
 			errorMessage = strings[11] ;
 			
 		} 
		
		closeResultSet(rs) ;
    	closeStatement(pst) ;
    	
		checkError() ;
 		
 		return v;
 	}
 	
    /**
     * Does nothing when the last call succeeded; otherwise it wraps the recorded exception
     * together with its message.
     */
    private void checkError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException) ;
        }
    }

    private void closeStatement(PreparedStatement pst) {
		try {
			if (pst != null)
            {
                pst.close() ;
			}
        } catch (SQLException exception1) {
        	if (lastException == null) {	// a close error does not replace an earlier one
	            lastException = exception1 ;
	            errorMessage = strings[10] ;
        	}
		}
    }
    
    private void closeResultSet(ResultSet rs) {
		try {
			if (rs != null)
            {
                rs.close() ;
			}
        } catch (SQLException exception1) {
        	if (lastException == null) {	// a close error does not replace an earlier one
	            lastException = exception1 ;
	            errorMessage = strings[3] ;
        	}
		}
    }    
    
    /**
     * Assigned only at the end of the static initializer, after every table entry is in place.
     */
    private static Logger logger ;
    
    private static final String strings[];
    
    // decodes the string table, then creates the logger
    static
    {
    	// Entries fill as from index 0 in reading order, and each part after the first is preceded
    	// by a character whose value gives its length. Parts from the first source use key 81.
    	// When that source runs out, reading switches to the second source with a starting length
    	// of 11 and key 62.
    	String as[] = new String[48];
    	int i = 0;
    	String s = "";
    	int length = "".length();
    	char c = '\016';
    	int j = -1;
    	outer:
    	while (true) {
    		int key = 81;
    		j++;
    		String part = s.substring(j, j + c);
    		int stage = -1;
    		while (true) {
    			String value = decrypt(key, toChars(part));
    			switch (stage) {
    				case 0:
    					as[i++] = value;
    					if ((j += c) < length) {
    						c = s.charAt(j);
    						break;
    					}
    					// Reached only when the second source runs out; strings is set before the
    					// logger is created.
    					strings = as;
    					logger = LogManager.getLogger(com.quadetro.digitoll.application.ApplicationDao.class.getName());
    					break outer;
    				default:
    					as[i++] = value;
    					if ((j += c) < length) {
    						c = s.charAt(j);
    						continue outer;
    					}
    					s = "";
    					length = "".length();
    					c = '\013';
    					j = -1;
    					break;
    			}
    			key = 62;
    			j++;
    			part = s.substring(j, j + c);
    			stage = 0;
    		}
    	}
    }
    /**
     * Single-character parts get an extra XOR with 0x74 before decrypt processes them.
     */
    private static char[] toChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x74;
        return ac;
    }

    /**
     * XORs each char with key ^ mask, where mask repeats with a period of 7 by position, e.g.
     * position 8 uses mask 19 like position 1. Interning makes equal results share one String
     * instance.
     */
    private static String decrypt(int key, char ac[])
    {
        int j = ac.length;
        for(int k = 0; k < j; k++) {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 116;
                    break;
            }
            ac[k] = (char) (ac[k] ^ (key ^ mask));
        }

        return (new String(ac)).intern();
    }
}
