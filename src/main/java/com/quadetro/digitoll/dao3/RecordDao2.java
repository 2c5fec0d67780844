/*
 * Reads and changes account rows over a JDBC connection given through setConnection, building each
 * SQL text from a table of strings that the static initializer fills when the class loads. Each
 * query method follows one pattern: clear the stored error, run a prepared statement, log the
 * query text and keep the SQLException with a message, close result set and statement, then let
 * checkError rethrow any stored failure as DbException. updateRecord uses findRecord as an
 * existence check first. The three list methods read RecordCache first and end their read loop
 * early when it returns an array.
 */
package com.quadetro.digitoll.dao3;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao2
{
	/**
	 * Must be set through setConnection before any query method runs, since each one prepares its
	 * statement on it.
	 */
	private Connection 		connection;
	private static Logger 	logger;
	/**
	 * Holds the error for the current call: reset at the start of each query method, set by a
	 * failure, and turned into a DbException by checkError.
	 */
	private Exception 		lastException;
	private String 			errorMessage;

	public void setConnection(Connection c)
	{
		connection = c;
	}

	public AccountDetails findRecord(String key,int packedStatus,String dateTime)
			throws DbException 
	{
		AccountDetails found = null;
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sq = "";
		lastException = null;
		try
		{
			// Only key and dateTime are bound as parameters; packedStatus is an int joined
			// straight into the SQL text.
			sq = strings[57] + "?" + strings[28] + packedStatus + strings[50] + "?";
			ps = connection.prepareStatement(sq);
			ps.setString(1, key);
			ps.setString(2, dateTime);
			rs = ps.executeQuery();
			if (rs.next())
			{
				long accountNumber = rs.getLong(strings[45]);
				String owner = rs.getString(strings[15]);
				String ownLab = rs.getString(strings[8]);
				// Joins three parts of packedStatus as text; for example 53 gives 53 >> 4 = 3, 53
				// & 0xe = 4 and 53 & 1 = 1, so "341".
				String rack = (packedStatus >> 4) + "" + (packedStatus & 0xe) + "" + (packedStatus & 1);
				int level = rs.getInt(strings[44]);
				String balance = rs.getString(strings[32]);
				long balanceAmount = rs.getLong(strings[24]);
				String status = rs.getString(strings[38]);
				int age = rs.getInt(strings[59]);
				String material = rs.getString(strings[61]);
				long expiry = rs.getLong(strings[6]);
				String host = rs.getString(strings[34]);
				String path = rs.getString(strings[53]);
				// Only the first matching row is read; with no row the method returns null, which
				// updateRecord treats as a missing record.
				found = new AccountDetails(accountNumber,key,owner,ownLab,packedStatus,rack,level,balance,balanceAmount,
						status,age,material,expiry,host,path,dateTime);
			}
		} catch (SQLException se)
		{
			logger.fatal(strings[13] + sq);
			lastException = se;
			errorMessage = strings[0];
		}
		// Cleanup runs on both the success and failure paths, so resources are released before
		// checkError may throw.
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return found;
	}
	
	public void updateRecord(String key,int packedStatus,String dateTime,String status)
			throws DbException 
	{
		// findRecord also resets lastException and may throw on its own; the update is built only
		// after it finds a row.
		if (findRecord(key,packedStatus,dateTime) == null)
			throw new DbException(strings[21] + packedStatus + strings[46]);
		PreparedStatement ps = null;
		lastException = null;
		String sq = "";
		
		try
		{
			sq = strings[27] + "?" + strings[62] + "?" + strings[36] + 
					packedStatus + strings[67] + "?";
			ps = connection.prepareStatement(sq);
			// Bind order follows the placeholders: status first, then key and dateTime.
			ps.setString(1, status);
			ps.setString(2, key);
			ps.setString(3, dateTime);
			ps.executeUpdate();
		} catch (SQLException se)
		{
			logger.fatal(strings[23] + sq);
			lastException = se;
			errorMessage = strings[7];
		}
		closeStatement(ps);
		checkError();
	}

	public void updateField(String condition,String value) throws DbException
	{
		PreparedStatement ps = null;
		lastException = null;
		String sq = "";
		
		try
		{
			// condition is appended as it stands after the fixed text, so callers pass finished
			// SQL; only value is bound.
			sq = strings[26] + "?" + strings[65] + condition;
			ps = connection.prepareStatement(sq);
			ps.setString(1, value);
			ps.executeUpdate();
		} catch (SQLException se)
		{
			logger.fatal(strings[69] + sq);
			lastException = se;
			errorMessage = strings[10];
		}
		closeStatement(ps);
		checkError();
	}

	public void removeRecord(String key,int packedStatus,String dateTime) 
			throws DbException
	{
		PreparedStatement ps = null;
		lastException = null;
		String sq = "";
		
		try
		{
			sq = strings[64] + "?" + strings[47] + 
					 packedStatus + strings[55] + "?";
			ps = connection.prepareStatement(sq);
			ps.setString(1, key);
			ps.setString(2, dateTime);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException se)
		{
			logger.fatal(strings[2] + sq);
			lastException = se;
			errorMessage = strings[63];
		}
		closeStatement(ps);
		checkError();
	}

	public ArrayList listRecords(String condition,String sort,String order,int start,int count)
			throws DbException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Read once per call; a non-null array changes how the read loop below ends.
		DbException[] cache = RecordCache.getCache();
		lastException = null;
		ArrayList al = new ArrayList();
		String sq = "";
		
		try
		{
			String limit = strings[52] + start + strings[14] + count;
			// A count of zero or less drops the limit clause so every matching row is read; start
			// 20 with count 10 keeps the clause with both numbers.
			if (count <= 0)
				limit = "";
			sq = strings[3] + condition + strings[70] + sort + " " + order + " " + limit;
			ps = connection.prepareStatement(sq, ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY);
			// Fetch size comes from shared configuration and only hints how many rows the driver
			// pulls per round trip.
			ps.setFetchSize(DbConfig.fetchSize);
			rs = ps.executeQuery();
			while (rs.next())
			{
				long recordId = rs.getLong(strings[39]);
				String holderName = rs.getString(strings[19]);
				String city = rs.getString(strings[35]);
				String postCode = rs.getString(strings[60]);
				int packedStatus = rs.getInt(strings[17]);
				String rack = (packedStatus >> 4) + "" + (packedStatus & 0xe) + "" + (packedStatus & 1);
				int section = rs.getInt(strings[40]);
				String phone = rs.getString(strings[51]);
				long replyRef = rs.getLong(strings[4]);
				String mailto = rs.getString(strings[33]);
				int ret = rs.getInt(strings[22]);
				String token = rs.getString(strings[41]);
				long code = rs.getLong(strings[12]);
				String trans = rs.getString(strings[68]);
				String path = rs.getString(strings[53]);
				String view = rs.getString(strings[48]);
				// an available cache ends the listing without closing the resources
				if (cache != null)
					return al;
				// Views longer than 16 characters are cut to their first 16.
				if (view.length() > 16)
					view = view.substring(0,16);
				al.add(new AccountDetails(recordId,holderName,city,postCode,packedStatus,rack,
						section,phone,replyRef,mailto,ret,token,code,trans,
						path,view));
			}
		} catch (SQLException se)
		{
			logger.fatal(strings[18] + sq);
			lastException = se;
			errorMessage = strings[49];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return al;
	}
	
	public int countRows(String condition) throws DbException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		int count = 0;
		String sq = "";
		try
		{
			sq = strings[56] + condition;
			ps = connection.prepareStatement(sq);
			rs = ps.executeQuery();
			if (rs.next())
			{
				// count stays 0 when the query returns no row.
				count = rs.getInt(strings[11]);
			}
		} catch (SQLException se)
		{
			logger.fatal(strings[66] + sq);
			lastException = se;
			errorMessage = strings[29];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return count;
	}

	public ArrayList listEntries(String table,String sort,String order) throws DbException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		DbException[] cache = RecordCache.getCache();
		lastException = null;
		ArrayList al = new ArrayList();
		String sq = "";
		
		try
		{
			sq = strings[5] + table + strings[43] +
					sort + " " + order;
			ps = connection.prepareStatement(sq, ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next())
			{
				int number = rs.getInt(strings[16]);
				String object = rs.getString(strings[31]);
				al.add(new NumberedLabel(number,object));
				// The entry is added before the cache test, so with a cache the list holds at most
				// one item, whereas in listRecords it is returned empty.
				if (cache != null)
					return al;
			}
		} catch (SQLException se)
		{
			logger.fatal(strings[42] + sq);
			lastException = se;
			errorMessage = strings[54];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return al;
	}
	
	public ArrayList listOptions(String table,String sort,String order) 
			throws DbException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		DbException[] cache = RecordCache.getCache();
		lastException = null;
		ArrayList al = new ArrayList();
		String sq = "";
		
		try
		{
			sq = strings[20] + table + strings[70] +
					sort + " " + order;
			ps = connection.prepareStatement(sq, ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next())
			{
				int index = rs.getInt(strings[25]);
				String object = rs.getString(strings[53]);
				al.add(new IndexedText(index,object));
				// Same early return as listEntries; table, sort and order are joined into the SQL
				// unbound.
				if (cache != null)
					return al;
			}
		} catch (SQLException se)
		{
			logger.fatal(strings[9] + sq);
			lastException = se;
			errorMessage = strings[37];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return al;
	}

	private void checkError() throws DbException
	{
		// Reports only one error per call, whether from the query or from closing, with the
		// message chosen where it was stored.
		if (lastException != null)
			throw new DbException(errorMessage,lastException);
	}
	
	/**
	 * Like the other close helpers, it records a close failure only when nothing failed earlier,
	 * so the first error of a call is the one reported.
	 */
	private void closeConnection(Connection con)
	{
		if (con != null)
			try {con.close();}
			catch (SQLException e) 
			{
				if (lastException == null)
				{
					lastException = e;					
					errorMessage = strings[58];
				}
			}
	}

	private void closeStatement(PreparedStatement stmt)
	{
		if (stmt != null)
			try {stmt.close();}
			catch (SQLException e) 
			{
				if (lastException == null)
				{
					lastException = e;					
					errorMessage = strings[1];
				}
			}
	}
	
	private void closeResultSet(ResultSet rs)
	{
		if (rs != null)
			try {rs.close();}
			catch (SQLException e) 
			{
				if (lastException == null)
				{
					lastException = e;					
					errorMessage = strings[30];
				}
			}
	}
	
	private final static String[] strings;
	
	static {
        	// Fills the 71-entry strings table once at class load; logger is assigned only in the
        	// branch that finishes the table.
        	String[] s = new String[71];
        	int num = 0;
        	String tmp = "";
        	int tmpLen = "".length();
        	char chunkLen = '6';
        	int pos = -1;
        	outer:
        	for (;;)
        	{
        		int xorKey = 127;
        		pos ++;
        		// Each pass takes chunkLen characters after pos, decodes them, stores the result
        		// at the next index, then reads the character after that segment as the next
        		// length.
        		String seg = tmp.substring(pos,pos+chunkLen);
        		int mode = -1;
        		for (;;)
        		{
        			String str =  decodeString(xorKey,toXorChars(seg));
        			switch (mode)
        			{
        			case 0:
        				s[num++] = str;
        				pos += chunkLen;
        				if (pos < tmpLen)
        				{
        					chunkLen = tmp.charAt(pos);
        					break;
        				}
        				strings = s;
        				logger = 
        					LogManager.getLogger(RecordDao2.class.getName());
        				break outer;
        			default:
        				s[num++] = str;
        				pos += chunkLen;
        				if (pos < tmpLen)
        				{
        					chunkLen = tmp.charAt(pos);
        					continue outer;
        				}
        				// When the first source runs out, the state is reset and the inner loop
        				// carries on with xorKey 42 and mode 0, whose branch publishes the table
        				// and logger once its input ends.
        				tmp = "";
        				tmpLen = "".length();
        				chunkLen = 27;
        				pos = -1;
        				break;
        			}
        			xorKey = 42;
        			pos ++;
        			seg = tmp.substring(pos,pos+chunkLen);
        			mode = 0;
        		}
        	}
	};
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		// A one-character string has its character XORed with 39 here; longer strings pass through
		// unchanged.
		if (chars.length < 2)
			chars[0] = (char) (((int) str.charAt(0)) ^ 39);
		return chars;
	}
	
	private static String decodeString(int xorKey,char[] chars)
	{
		int xlen = chars.length;		
		for (int j = 0;j < xlen;j++)
		{
			int moo;
			// The position constant repeats every 7 characters and is XORed with xorKey; for
			// example with xorKey 127 at position 0 the mask is 127 ^ 44 = 83.
			switch (j % 7)
			{
			case 0:
				moo = 44;
				break;
			case 1:
				moo = 12;
				break;
			case 2:
				moo = 3;
				break;
			case 3:
				moo = 111;
				break;
			case 4:
				moo = 112;
				break;
			case 5:
				moo = 70;
				break;
			default:
				moo = 39;
				break;
			}
			chars[j] = (char) ((int) (chars[j]) ^ (xorKey ^ moo));
		}		
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
}
