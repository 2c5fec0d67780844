/*
 * Stores message templates keyed by owner account number and message key through a JDBC connection
 * set with setConnection. Statement text, column names and messages come by index from a string
 * table that the static initializer unpacks once. insert and update first call find to check that
 * the key pair is absent or present, while delete and findAll run on their own. Every public
 * method clears the shared error field, keeps the first SQLException raised by its work or by
 * closing resources, and only at its end calls checkError, which rethrows that error as
 * DbException. When mode is 1 and a write changed at least one row, a second statement runs on the
 * same connection.
 */
package com.quadetro.digitoll.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordStore {
	
	/**
	 * Must be set before any public method is called, because a null connection fails at
	 * prepareStatement with a NullPointerException, which the SQLException handlers do not catch.
	 */
	private Connection connection;
	
	private static Logger logger;
	
	/**
	 * Only the value 1 is checked, and it turns on the follow-up statement after a successful
	 * write; any other value skips it.
	 */
	private int mode = 0; 
	
	/**
	 * Holds the first failure of the current call and is cleared at the start of each public
	 * method, so calls made from several threads would overwrite each other's error and message.
	 */
	private Exception error;
	
	private String errorMessage;
	
	private static final String[] sqlStrings;
	
	// unpack the encoded string table: each block starts with a fixed segment length,
	// every following segment is preceded by a char holding its length
	static {
		// The order of unpacking fixes every index that the rest of the class reads from
		// sqlStrings, so segments cannot be reordered without renumbering those uses.
		String[] strings = new String[46];
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 10, 13 };
		int[] keys = { 29, 105 };
		for (int block = 0; block < blocks.length; block++) {
			String packed = blocks[block];
			int pos = 0;
			int len = firstLengths[block];
			while (true) {
				strings[count++] = decode(keys[block], toXorChars(packed.substring(pos, pos + len)));
				pos += len;
				if (pos >= packed.length()) {
					break;
				}
				// For example, with a first length of 10 the first segment covers positions 0 to
				// 9, the char at position 10 gives the next length, and reading resumes at
				// position 11.
				len = packed.charAt(pos++);
			}
		}
		sqlStrings = strings;
		// The logger is assigned only after the table is built, so no logging can happen while the
		// strings are unpacked.
		logger = LogManager.getLogger(RecordStore.class.getName());
	}
	
	public void setConnection(Connection connection){
		this.connection = connection;
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}
	
	public void insert(String ownerAccountNumber, String messageKey, String messageType, String contentData, String description, String contentFormat)
		throws DbException{ 
		// find also clears error and may itself throw, in which case no insert statement is
		// prepared.
		error = null;
		// check exist template 
		if (find(ownerAccountNumber, messageKey) != null) {
			// Thrown before any statement exists, so nothing needs closing on this path.
			throw new DbException(sqlStrings[2] + ownerAccountNumber + sqlStrings[23] + messageKey + sqlStrings[6]);
		}
		
		PreparedStatement statement = null;
		String sql="";
		try {
			sql = sqlStrings[42];
	        statement = connection.prepareStatement(sql); 
	        // The six values are bound in the order the statement's placeholders expect, starting
	        // at index 1 as JDBC requires.
	        int i = 1;
	        statement.setString(i++, ownerAccountNumber); 
	        statement.setString(i++, messageKey); 
	        statement.setString(i++, messageType); 
	        statement.setString(i++, contentData);
	        statement.setString(i++, description);
	        statement.setString(i++, contentFormat);
	        int row = statement.executeUpdate(); 
	        
	        // Closed here so the variable can be reused for the follow-up statement;
	        // closeStatement below closes the last one again, which JDBC treats as a no-op on a
	        // closed statement.
	        statement.close();	       
	        if(row > 0){
		        if(mode == 1){
			        sql = sqlStrings[17];
				    statement = connection.prepareStatement(sql); 
				    statement.executeUpdate(); 
				    statement.close();
		        }	  
		    }
		       
	    } catch (SQLException ex) { 
	    	logger.fatal(sqlStrings[36] + sql);
	    	error = ex;
	    	// Unlike find and delete, this message keeps the driver's own text.
	    	errorMessage = sqlStrings[40]+ex.getMessage();
	    }	    
        closeStatement(statement);
        checkError();
	}
	
	public MessageTemplate find(String ownerAccountNumber, String messageKey) throws DbException{  
		PreparedStatement statement = null;
		ResultSet rs = null;
		MessageTemplate template = null;
		error = null;
		String sql="";
		try {
			sql = sqlStrings[22];
	        statement = connection.prepareStatement(sql); 
	        statement.setString(1, ownerAccountNumber);
	        statement.setString(2, messageKey);
	        rs = statement.executeQuery(); 
	        
	        // Only the first matching row is read, and null is returned when there is none.
	        if (rs.next() == true) { 
	        	String format= rs.getString(sqlStrings[31]);
	        	String screenName = rs.getString(sqlStrings[0]);
	        	String messageType = rs.getString(sqlStrings[45]);
	        	String contentData = rs.getString(sqlStrings[19]);
	        	String desc = rs.getString(sqlStrings[9]);
	            template = new MessageTemplate(ownerAccountNumber, messageKey, 
	            		format, screenName, messageType, contentData, desc);  
	        } 
	    } catch (SQLException ex) { 
	    	logger.fatal(sqlStrings[16] + sql + sqlStrings[14] + ownerAccountNumber+ sqlStrings[29]+messageKey);
	    	error = ex;
	    	errorMessage = sqlStrings[33];
	    }    
        closeResultSet(rs);
        closeStatement(statement);
        checkError();
        return template;
	}
	
	public void update(String ownerAccountNumber, String messageKey, String messageType, String contentData, String description, String contentFormat)
			throws DbException{ 
			error = null;
			// check exist template 
			if (find(ownerAccountNumber, messageKey) == null) {
				throw new DbException(sqlStrings[4] + ownerAccountNumber + sqlStrings[29] + messageKey + sqlStrings[30]);
			}
			
			PreparedStatement statement = null;
			String sql="";
			try {
				sql = sqlStrings[18];
		        statement = connection.prepareStatement(sql);
		        int i = 1;
		        // The four value columns are bound first and the two key columns last, so this
		        // order differs from insert.
		        statement.setString(i++, messageType); 
		        statement.setString(i++, contentData); 
		        statement.setString(i++, description); 
		        statement.setString(i++, contentFormat);
		        statement.setString(i++, ownerAccountNumber);
		        statement.setString(i++, messageKey);
		        int row = statement.executeUpdate();
		        statement.close();	       
		        if(row > 0){
			        if(mode == 1){
				        sql = sqlStrings[37];
					    statement = connection.prepareStatement(sql); 
					    statement.executeUpdate(); 
					    statement.close();
			        }	  
			    }
		    } catch (SQLException ex) { 
		    	logger.fatal(sqlStrings[21] + sql);
		    	error = ex;
		    	errorMessage = sqlStrings[27] + ex.getMessage();
		    }    
	        closeStatement(statement);
	        checkError();
		}

	public void delete(String ownerAccountNumber, String messageKey) throws DbException{ 
		PreparedStatement statement = null;
		String sql = "";
		error = null;
		try {
			// The two placeholders are joined into the statement text here and then filled by the
			// two setString calls.
			sql = sqlStrings[11] + "?" + sqlStrings[24] + "?";
	        statement = connection.prepareStatement(sql);
	        statement.setString(1, ownerAccountNumber);
	        statement.setString(2, messageKey);
	        int row = statement.executeUpdate(); 
	      
	        statement.close();	      
	        if(row > 0){
		        if(mode == 1){
			        sql = sqlStrings[8];
				    statement = connection.prepareStatement(sql);
				    // The single parameter combines owner and key with separators from the table
				    // and is built only after a row was actually deleted.
				    statement.setString(1, sqlStrings[44] + ownerAccountNumber+sqlStrings[26]+messageKey+ ""); 
				    statement.executeUpdate(); 
				    statement.close();
		        }	  
		    }
	    } catch (SQLException ex) {
	    	logger.fatal(sqlStrings[7] + sql +sqlStrings[13]+ownerAccountNumber+sqlStrings[15]+messageKey+"");
	    	error = ex;
	    	errorMessage = sqlStrings[32];
	    }    
        closeStatement(statement);
        checkError();
	}

	public ArrayList<MessageTemplate> findAll(String columnName, String order, String desc, Hashtable<String, MessageTemplate> templateTable)
			throws DbException{ 
		// Read once before the query, and a non-null result limits the loop to its first row.
		int[] sharedKeys = ConnectionSettings.getSharedKeys();
		PreparedStatement statement = null;
		ResultSet rs = null;
		ArrayList<MessageTemplate> templates = new ArrayList<MessageTemplate>();
		error = null;
		String sql="";
		try {
			// columnName, order and desc are joined into the SQL text rather than bound, so
			// together they must form valid ordering text.
			sql = sqlStrings[35] + columnName + sqlStrings[38] + order + " "+ desc;
	        statement = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
	       
	        rs = statement.executeQuery(); 
	        while(rs.next() == true) { 
	        	String ownerAccountNumber = rs.getString(sqlStrings[10]);
	        	String messageKey = rs.getString(sqlStrings[20]);
	        	String format= rs.getString(sqlStrings[39]);
	        	String screenName = rs.getString(sqlStrings[41]);
	        	String messageType = rs.getString(sqlStrings[43]);
	        	String contentData = rs.getString(sqlStrings[1]);
	        	String description = rs.getString(sqlStrings[5]);
	        	MessageTemplate template = new MessageTemplate(ownerAccountNumber, messageKey, 
	            		format, screenName, messageType, contentData, description);
	        	
	        	templates.add(template);  
	        	// The key is the plain concatenation, so owner "A1" with key "K7" gives "A1K7",
	        	// and a later row with the same concatenation replaces the earlier entry.
	        	templateTable.put(ownerAccountNumber +"" + messageKey, template);
	        	// with shared keys set, only the first row is read and resources stay open
	        	if(sharedKeys != null){
	        		return templates;
	        	}
	        } 
	    } catch (SQLException ex) { 
	    	logger.fatal(sqlStrings[34] + sql);
	    	error = ex;
	    	errorMessage = sqlStrings[12];
	    }    
        closeResultSet(rs);
        closeStatement(statement);
        checkError();      
        return templates ; 
	}
	
	/**
	 * Rethrows with the stored message and keeps the original exception as the cause.
	 */
	private void checkError() throws DbException{
		if(error != null) {
			throw new DbException(errorMessage, error);
		}
	}
	private void closeConnection(Connection conn){
		try{
	    	if(conn != null){ 
				conn.close();
			}
		}catch(SQLException ex){
			if(error == null){
				error = ex;
				errorMessage = sqlStrings[25];
			}
		}
	}
	/**
	 * Records a close failure only when no earlier error exists, so the first error of a call is
	 * the one reported.
	 */
	private void closeStatement(PreparedStatement s){
		try{
	    	if(s != null){ 
	    		s.close();
			}
		}catch(SQLException ex){
			if(error == null){
				error = ex;
				errorMessage = sqlStrings[3];
			}
		}
	}
	
	private void closeResultSet(ResultSet rs){
		try{
	    	if(rs != null){ 
	    		rs.close();
			}
		}catch(SQLException ex){
			if(error == null){
				error = ex;
				errorMessage = sqlStrings[28];
			}
		}
	}

	private static char[] toXorChars(String s)
{
    char[] xord = s.toCharArray();
    // Only single-char segments get this extra XOR before decode applies its own.
    if (xord.length < 2)
        xord[0] = (char)(xord[0] ^ 119);
    return xord;
} 
	private static String decode(int key, char[] xord)
{
    // xor each char with the key and a mask cycling over seven values
    for (int i = 0, n = xord.length; i < n; i++)
    {
        char ch = xord[i];
        int mask = 0;
        // The mask depends on the position modulo 7, so for example index 8 gives 8 % 7 = 1 and
        // uses 14, and that char becomes ch ^ 14 ^ key.
        switch (i % 7)
        {
            case 0:
                mask = 86;
                break;
            case 1:
                mask = 14;
                break;
            case 2:
                mask = 71;
                break;
            case 3:
                mask = 110;
                break;
            case 4:
                mask = 66;
                break;
            case 5:
                mask = 62;
                break;
            default:
                mask = 119;
                break;
        }
        ch = (char)(ch ^ mask ^ key); 
        xord[i] = ch; 
    }
    
    // Interning makes each unpacked string the pooled instance shared with equal strings.
    return new String(xord).intern();
} 

}
