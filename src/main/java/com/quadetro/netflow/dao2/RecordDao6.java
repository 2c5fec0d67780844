/*
 * Stores, looks up, renames, deletes, lists and searches id/name status rows over JDBC, returning
 * them as StatusMessage objects. Call setConnection before any query method. Each query method
 * clears lastException, runs a prepared statement and saves any SQLException with a matching
 * message in emsg. It then closes its result set and statement and calls throwIfError, which turns
 * the saved error into a DbException. The error state lives in instance fields, so calls on one
 * instance must not overlap. SQL text and log or error messages come from the static strings table
 * built in the static initializer.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao6 {

	/**
	 * Shared by every method; a null connection makes prepareStatement throw a
	 * NullPointerException, which no catch block here handles.
	 */
	private Connection cnn;
	private static Logger logger;
	/**
	 * Holds the first failure of the current call; each query method resets it to null before it
	 * starts.
	 */
	private Exception lastException;
	/**
	 * Message paired with lastException and passed to the DbException built by throwIfError.
	 */
	private String emsg;
	
	// Sets the database connection used by all queries
	public void setConnection(Connection c) {
		cnn = c;
	}
	
	/**
	 * A status already found by findByName makes this throw before any insert. The first bound
	 * parameter is 0 and the second is the status; id appears only in the failure log.
	 */
	public void addRecord(int id, String status) throws DbException
	{
	   	StatusMessage existing = findByName(status);
	   	if (existing != null)
	   	{
	   		throw new DbException(strings[6] + status + strings[9]);
	   	}
	   	String SQL = "";
	   	PreparedStatement ps = null;
	   	lastException = null;
	   	try {
	   		SQL = strings[40];
			ps = cnn.prepareStatement(SQL);
			ps.setInt(1, 0);
			ps.setString(2, status);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			logger.fatal( strings[42] + SQL + strings[15] + id + strings[29] + status );
			lastException = e;
			emsg = strings[3];
		}
		// Closing before throwIfError releases the statement on the failure path too.
		closeStatement(ps);
		throwIfError();
	}

	/**
	 * Only the first matching row is read; with no row the method returns null rather than
	 * throwing.
	 */
	public StatusMessage findById(int id) throws DbException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		StatusMessage found = null;
		lastException = null;
		String SQL = "";
		try {
			SQL = strings[23];
			ps = cnn.prepareStatement(SQL);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (rs.next())
			{
				String name = rs.getString(strings[38]);
				found  = new StatusMessage(id, name); 
			}
		}
		catch (SQLException e) {
			logger.fatal( strings[8] + SQL + strings[25] + id );
			lastException = e;
			emsg = strings[24];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwIfError();

		return found;
	}
	
	public StatusMessage findByName(String name) throws DbException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		StatusMessage found = null;
		lastException = null;
		String SQL = "";
		try {
			// look for name
			SQL = strings[43];
			ps = cnn.prepareStatement(SQL);
			ps.setString(1, name);
			rs = ps.executeQuery();
			if (rs.next())
			{
				int id = rs.getInt(strings[28]);
				found  = new StatusMessage(id, name); 
			}
		}
		catch (SQLException e) {
			logger.fatal( strings[27] + SQL + strings[16] + name );
			lastException = e;
			emsg = strings[2];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwIfError();
		
		return found;
	}

	/**
	 * Returns an empty string, not null, when no row matches the id.
	 */
	public String getNameById(int id) throws DbException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		String found = "";
		lastException = null;
		String SQL = "";
		try {
			SQL = strings[19];
			ps = cnn.prepareStatement(SQL);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (rs.next())
			{
				found = rs.getString(strings[38]);
			}
		}
		catch (SQLException e) {
			logger.fatal( strings[44] + SQL + strings[25] + id );
			lastException = e;
			emsg = strings[30];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwIfError();
		
		return found;
	}
	
	/**
	 * Returns 0 when no row matches the name.
	 */
	public int getIdByName(String name) throws DbException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		int id = 0;
		lastException = null;
		String SQL = "";
		try {
			SQL = strings[32];
			ps = cnn.prepareStatement(SQL);
			ps.setString(1, name);
			rs = ps.executeQuery();
			if (rs.next())
			{
				id = rs.getInt(strings[21]);
			}
		}
		catch (SQLException e) {
			logger.fatal( strings[34] + SQL + strings[16] + name );
			lastException = e;
			emsg = strings[26];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwIfError();
		
		return id;
	}

	/**
	 * A missing id throws DbException before the update runs; the new name is not checked against
	 * existing names.
	 */
	public void updateName(int id, String name) throws DbException
	{		
	   	StatusMessage existing = findById(id);
	   	if (existing == null)
	   	{
	   		throw new DbException(strings[20] + id + strings[39]);
	   	}
	   	String SQL = "";
	   	PreparedStatement ps = null;
	   	lastException = null;
	   	try {
			SQL = strings[10];
			ps = cnn.prepareStatement(SQL);
			ps.setString(1, name);
			ps.setInt(2, id);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			logger.fatal( strings[13] + SQL + strings[25] + id + strings[16] + name );
			lastException = e;
			emsg = strings[33];
		}
		closeStatement(ps);
		throwIfError();
	}
	
	public void deleteRecord(int id) throws DbException
	{		
	   	String SQL = "";
	   	PreparedStatement ps = null;
	   	ResultSet rs = null;
	   	lastException = null;
	   	
	   	try {
	   		// abort if the check query finds a row
			SQL = strings[11] + id;
			ps = cnn.prepareStatement(SQL);
			rs = ps.executeQuery();
			if (rs.next())
			{
				throw new DbException(strings[31] + id + strings[35]);
			}
	   		   	
	   		// delete one
			SQL = strings[4];
			ps = cnn.prepareStatement(SQL);
			ps.setInt(1, id);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			logger.fatal( strings[0] + SQL );
			lastException = e;
			emsg = strings[12];
		}
		closeStatement(ps);
		throwIfError();
	}
	
	/**
	 * When FlowRecord2.isDebugEnabled() is false, the loop returns after the first row, so the
	 * list holds at most one entry. Only with debug enabled are all rows read.
	 */
	public ArrayList listAll() throws DbException
	{
		boolean fullScan = FlowRecord2.isDebugEnabled();
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList<StatusMessage> messages = new ArrayList<>();
		String SQL = "";
		try {
			SQL = strings[14];
			ps = cnn.prepareStatement(SQL,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next())
			{
				int id = rs.getInt(strings[21]);
				String name = rs.getString(strings[38]);
				StatusMessage message = new StatusMessage(id, name); 
				messages.add(message);
				if (!fullScan)
				{
					return messages;
				}
			}
		}
		catch (SQLException e) {
			logger.fatal( strings[36] + SQL );
			lastException = e;
			emsg = strings[1];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwIfError();
		
		return messages;
	}
	
	/**
	 * condition and orderBy are pasted into the SQL text as given. direction becomes "desc" only
	 * for a case-insensitive match, so "DESC" gives desc, while "up" or null give asc.
	 */
	public ArrayList search(String condition, String orderBy, String direction) throws DbException
	{
		boolean fullScan = FlowRecord2.isDebugEnabled();
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList<StatusMessage> messages = new ArrayList<>();
		String SQL = "";
		// break fill leaves this labelled block at once and goes straight to the empty-list check.
		fill: {
			try {
				SQL = strings[5] + condition + strings[18] + orderBy + " " + ("desc".equalsIgnoreCase(direction) ? "desc" : "asc");
				ps = cnn.prepareStatement(SQL);
				rs = ps.executeQuery();
				while (rs.next())
				{
					int id = rs.getInt(strings[21]);
					String name = rs.getString(strings[37]);
					StatusMessage message = new StatusMessage(id, name); 
					messages.add(message);
					if (!fullScan)
					{
						break fill;
					}
				}
			}
			catch (SQLException e) {
				logger.fatal( strings[41]  + SQL );
				lastException = e;
				emsg = strings[17];
			}
			closeResultSet(rs);
			closeStatement(ps);
			throwIfError();
		}
		
		// The result is never empty, because a placeholder with id 0 and an empty name stands in
		// when no row was read.
		if (messages.size() < 1)
		{	//create an empty one
			messages.add(new StatusMessage(0, ""));
		}
	
		return messages;
	}
   	    	   
   	
	
   	
   	
	/**
	 * Converts the saved failure into a DbException, with the SQLException as its cause.
	 */
	private void throwIfError() throws DbException
	{
		if (lastException != null)
   		{
   			throw new DbException(emsg, lastException);
   		}
	}
	
	/**
	 * A close failure is saved only if no earlier error exists, so the first cause is the one
	 * reported.
	 */
	private void closeStatement(PreparedStatement ps)
	{
		if (ps != null)
		{
	   		try {
				ps.close();
			} catch (SQLException e2) {
	   			if (lastException == null)
	   			{
	   				lastException = e2;
	   				emsg = strings[7];
	   			}
			}
		}
	}
	
	/**
	 * Follows the same first-error-wins rule as closeStatement, with its own message.
	 */
	private void closeResultSet(ResultSet rs)
	{
		if (rs != null)
		{
	   		try {
	   			rs.close();
			} catch (SQLException e2) {
	   			if (lastException == null)
	   			{
	   				lastException = e2;
	   				emsg = strings[22];
	   			}
			}
		}
	}
	

	/**
	 * Indexed by every method for SQL text and for log and error message parts; filled once by the
	 * static initializer.
	 */
	private static final String[] strings;
	
	/**
	 * Returns the characters to transform in place; a one-character input first has that character
	 * XORed with 15.
	 */
	private static char[] toKeyChars(String sss)
	{
		char[] chars = sss.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 15;
		return chars;
	}
	
	/**
	 * XORs each character in place with n ^ k, where k is chosen by position modulo 7. For
	 * example, position 8 gives 8 % 7 = 1, so k = 78; with n = 103 the mask is 103 ^ 78 = 41. The
	 * result is interned.
	 */
	private static String decryptString(int n, char[] cs)
	{
		int cslen = cs.length;
		for (int i = 0; cslen > i; i++)
		{
			int k;
			switch (i % 7)
			{
			case 0:
				k = 85;
				break;
			case 1:
				k = 78;
				break;
			case 2:
				k = 111;
				break;
			case 3:
				k = 86;
				break;
			case 4:
				k = 1;
				break;
			case 5:
				k = 26;
				break;
			default:
				k = 15;
				break;
			}
			cs[i] = (char)(cs[i] ^ (n ^ k));
		}
		return new String(cs).intern();
	}
	
	/**
	 * Walks two packed blocks in turn. Each part's length is the character just before it, and the
	 * first block's starting length and key come from the initial values.
	 */
	static 
	{
		// two packed blocks of length-prefixed parts, each block with its own key
		String[] decoded = new String[45];
		int count = 0;
		String sss = "";
		int len = "".length();
		char partLength = '\u0018';
		int pos = -1;
		int key = 103;
		boolean lastBlock = false;
		while (true)
		{
			pos++;
			// pos was just incremented past the length character, so the part starts right after
			// it.
			String part = sss.substring(pos, pos + partLength);
			decoded[count++] = decryptString(key, toKeyChars(part));
			// If text remains after this part, the character at pos gives the next part's length,
			// and the next pos++ skips over that character.
			if ((pos += partLength) < len)
			{
				partLength = sss.charAt(pos);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			// The first block is used up, so the walk restarts on the second block with its own
			// starting length and key; lastBlock makes the next exhaustion end the loop.
			sss = "";
			len = "".length();
			partLength = '+';
			pos = -1;
			key = 47;
			lastBlock = true;
		}
		strings = decoded;
		// The logger is set only after the strings table exists; it is static, so every instance
		// shares it.
		logger = LogManager.getLogger(RecordDao6.class.getName());
	}
}
