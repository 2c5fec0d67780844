/*
 * Stores and reads per-page records for files through a JDBC Connection given with setConnection;
 * every SQL text, column name and message comes from the static strings table that the static
 * initializer fills before any instance exists. Write methods such as insertPage and movePage
 * first call findPage and deletePages, then run their own statement, and when mode is 1 run
 * further statements afterward. Each database method records a SQLException in lastException and
 * errorMessage, closes its result set and statement, then calls checkError, which turns the
 * recorded failure into a DbException. Read methods turn rows into ConfigRecord or ExtendedRecord
 * objects, a text file or a rendered string.
 */
package com.quadetro.digitoll.dao2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.net.IpAddress;

public class PageStore2 
{
	/**
	 * Set through setConnection; every database method uses it directly, so it must be assigned
	 * before the first call.
	 */
	private Connection connection;
    /**
     * Assigned only at the end of the static initializer, after the strings table is filled.
     */
    private static Logger logger;
    /**
     * 0 by default; when set to 1, the write methods run extra statements after a successful
     * change.
     */
    private int mode = 0;
    /**
     * Shared error slot for the current call: each database method resets it to null, the catch
     * blocks and the close helpers fill it, and checkError reads it, so calls on one instance must
     * not overlap.
     */
    private Exception lastException;
    /**
     * Message passed to DbException together with lastException; set at the same point that
     * lastException is set.
     */
    private String errorMessage;
    
    public void setConnection(Connection conn)
    {
    		connection = conn;
    }
    
    public void setMode(int md)
    {
    		mode = md;
    }
    
    // This is to add a new page
    public void insertPage(int id,int pageid, long upload_time, long train1_time, long train2_time, long format_time, 
    		short width,short height,int hres,int vres,String fpath,byte pstatus,
    		long pqsize,byte pcomp,long pquota, int pborder,byte pcset,byte ppset) throws DbException
    {
    		// Affected-row count of the main statement; with st it decides whether the mode-1
    		// follow-up statements run.
    		int result = 0;
		PreparedStatement psmt = null;
    	try
    	{
    		// insert page info
    		String sql = "";
    		int st = 0;
    		// findPage throws DbException on its own failure, so a lookup error leaves this method
    		// before anything is written.
    		ConfigRecord pagerecord = findPage(id, pageid);    		
    		if(pagerecord != null)
    		{
    			// An existing row for this id and page is deleted first, one page only; st keeps
    			// the deleted count so the follow-up steps still run even if the new statement
    			// changes no rows.
    			st = deletePages(id,pageid,1);
    		}
    		lastException = null;
    		try
    		{
        		// The parameter indexes below follow the method arguments in order, 1 for id
        		// through 18 for ppset, so the statement text in strings[67] must list its 18
        		// placeholders in that order.
        		sql = strings[67];
           		psmt = connection.prepareStatement(sql);       		   		
        		psmt.setInt(1, id);
        		psmt.setInt(2, pageid);
        		psmt.setLong(3, upload_time);
        		psmt.setLong(4, train1_time);
        		psmt.setLong(5, train2_time);
        		psmt.setLong(6, format_time);
           		psmt.setShort(7, width);
           		psmt.setShort(8, height);
           		psmt.setInt(9, hres);
           		psmt.setInt(10, vres);
           		psmt.setString(11, fpath);
           		psmt.setByte(12, pstatus);
           		psmt.setLong(13, pqsize);
           		psmt.setByte(14, pcomp);
           		psmt.setLong(15, pquota);
           		psmt.setInt(16, pborder);
           		psmt.setByte(17, pcset);
           		psmt.setByte(18, ppset);
           		result = psmt.executeUpdate();           		
           		// Closed here because psmt is reassigned for each follow-up statement; a JDBC
           		// close on an already closed statement has no effect, so the closeStatement call
           		// after the try block does nothing more.
           		psmt.close();
           		
           		if(result > 0 || st >0)
           		{
               		if(mode == 1)
               		{
               			
	       				// The strings[8] statement runs only when a row was deleted above, and the
	       				// strings[110] statement only when that one changed at least one row.
	       				if(st >0)
	        			{
	        				sql = strings[8] + id + strings[62] + pageid;
	                		psmt = connection.prepareStatement(sql);       		
	                		result = psmt.executeUpdate();
	                		psmt.close();
	                		if(result >0)
	                    		{
	            				sql = strings[110] + id + strings[86] + pageid + strings[162];
	                    			psmt = connection.prepareStatement(sql);       		
	                        		result = psmt.executeUpdate();
	                        		psmt.close();
	                    		}
	        			}
	    				
				// Runs on every successful mode-1 call of this method, whether or not the old row
				// existed.
				sql = strings[33];
	   			psmt = connection.prepareStatement(sql);        		 
	    			psmt.executeUpdate();
	    			psmt.close();
               		}
           		}                	
    		}
       	 	catch(SQLException ex)
        	{
    			// Logs the failing SQL text with the id and page, then stores the exception; the
    			// DbException is raised only after closeStatement, by checkError.
    			logger.fatal(strings[107] + sql + strings[145] + id + strings[15] + pageid);
        		lastException = ex;
        		errorMessage = strings[52];        		
        	}
        	
    		closeStatement(psmt);    		
    		checkError();    		
    	}
    	catch(DbException ex)
        {
    		// Passes a DbException from findPage, deletePages or checkError on unchanged.
    		throw ex;
    	}
    	
     }
    
    // This is to update page info for a file.
    // Inputs  : id - file id as per application, pageid - page no to update, rest: update info as per fields of table
    //           oldpageid - condition appended to the queries
    public int updatePage(int id,int pageid, long upload_time, long train1_time, long train2_time, long format_time, 
    		short width,short height,int hres,int vres,String fpath,byte pstatus,
    		long pqsize,byte pcomp,long pquota, int pborder,byte pcset,byte ppset,String oldpageid) throws DbException
    {
		PreparedStatement psmt = null;
		// maxid keeps 1 when the first query returns no row; it is also the return value, and -1
		// on any failure that returns early.
		int result = 0,maxid = 1;
		ResultSet rs = null;
		
    	try
    	{
    		String sql = "";
    		lastException = null;
    		try
    		{
    			// oldpageid is appended to the SQL text as is rather than bound, so it must
    			// already be in the form that the statement text expects.
    			sql = strings[139] + oldpageid;
			psmt = connection.prepareStatement(sql);
			rs = psmt.executeQuery();
			if(rs.next())
			{
				maxid = rs.getInt(strings[56]);
			}
			closeResultSet(rs);
       			closeStatement(psmt);
			
       			// Only the close helpers can have set lastException at this point; a failure while
       			// closing the first query ends the method with -1 before any write.
       			if(lastException != null)
       				return -1;
			
   			// Example: maxid 2, id 7, pageid 3 gives strings[185] + "2" + strings[168] + "7" +
   			// strings[35] + "3" + strings[138].
   			sql = strings[185] + maxid + strings[168] + id + strings[35] + pageid + strings[138];
   			psmt = connection.prepareStatement(sql);		
			result = psmt.executeUpdate();
			
   			closeStatement(psmt);
   			if(lastException != null)
       				return -1;
   			
   			// Uses the page before the updated one: pageid 3 gives strings[87] + "2".
   			sql = strings[87] + (pageid - 1);
	   		psmt = connection.prepareStatement(sql);		
   			result = psmt.executeUpdate();
   			closeStatement(psmt);
   			if(lastException != null)
   				return -1; 				   			
    			
       			// Builds the full update text from the arguments and ends with oldpageid as the
       			// condition; train2_time and format_time are not part of it, and each value
       			// appears as its decimal text.
       			sql = strings[100] + id + strings[98] + upload_time + strings[66] + train1_time + strings[25] + 
        			width + strings[109] + height + strings[109] + hres +
        			strings[109] + vres + strings[179] + fpath + strings[40] + pstatus + 
        			strings[109] + pqsize + strings[109]+pcomp + strings[109]+pquota + strings[109]+pborder +
       				strings[109] + pcset + strings[109] + ppset + strings[154] + oldpageid;
       				
           	psmt = connection.prepareStatement(sql);
           	result = psmt.executeUpdate();
           	psmt.close();
           	
           	// maxid stays at least 1 unless the first query returned a value of 0 or less, so the
           	// mode-1 block usually runs even when the last update changed nothing.
           	if(result >0 || maxid >0)
           		{
               		if(mode == 1)
               		{
               			
	       			if(maxid >0)
	       			{
	       				// Works on the page shifted by maxid: pageid 3 and maxid 2 give page 5 in
	       				// the text.
	       				sql = strings[140] + id + strings[4] + (pageid + maxid);
	       					psmt = connection.prepareStatement(sql);       		
	       				result = psmt.executeUpdate();
	       				psmt.close();
	   					if(result >0)
	   						{
	   							sql = strings[176] + id + strings[86] + pageid + strings[13];
	   							psmt = connection.prepareStatement(sql);       		
	   							result = psmt.executeUpdate();
		               			psmt.close();
	   						}
	       			}
	       			
	       			sql = strings[127];
	        			psmt = connection.prepareStatement(sql);        		 
	       			psmt.executeUpdate();
	       			psmt.close();
               		}	                		
           		}
    		}
       	 	catch(SQLException ex)
        	{
    			// Only the SQL text is logged here; maxid becomes -1 before checkError throws.
    			logger.fatal(strings[124] + sql);
        		lastException = ex;
        		errorMessage = strings[41];         		
    			maxid = -1;        		
        	}
        	
    		closeStatement(psmt);
    		checkError();

    		// Reached only when checkError did not throw, so a normal return is maxid as read by
    		// the first query, or 1 when it found no row.
    		return maxid;
    	}
    	catch(DbException ex)
    	{
    		throw ex;    		
    	}
     }
    
    // This is to replace page info for a file.
    // Inputs : id - file id as per application, pageid - page no to update, rest: replace info as per fields of table
    public int replacePage(int id,int pageid, long upload_time, long train1_time, long train2_time, long format_time, 
    		short width,short height,int hres,int vres,String fpath,byte pstatus,
    		long pqsize,byte pcomp,long pquota, int pborder,byte pcset,byte ppset) throws DbException
    {
		PreparedStatement psmt = null;
		// Same meaning as in updatePage: 1 when the first query finds no row, -1 on an early
		// failure.
		int result = 0,maxid = 1;
		ResultSet rs = null;
		
    	try
    	{
    		String sql = "";
    		lastException = null;
    		try
    		{
    			// Unlike updatePage, the first query in strings[157] takes no argument and reads
    			// the column named by strings[125].
    			sql = strings[157];
			psmt = connection.prepareStatement(sql);
			rs = psmt.executeQuery();
			if(rs.next())
			{
				maxid = rs.getInt(strings[125]);
			}
			closeResultSet(rs);
       			closeStatement(psmt);
			
       			// Set only by a failed close of the first query; the method then returns -1
       			// without writing anything.
       			if(lastException != null)
       				return -1;
			
   			sql = strings[54] + maxid + strings[104] + id + strings[86] + pageid + strings[101];
   			psmt = connection.prepareStatement(sql);		
			result = psmt.executeUpdate();
			
   			closeStatement(psmt);
   			if(lastException != null)
       				return -1;
   			
   			// Same shape as updatePage: pageid 4 places "3" after strings[32].
   			sql = strings[32] + (pageid - 1);
	   		psmt = connection.prepareStatement(sql);		
   			result = psmt.executeUpdate();
   			closeStatement(psmt);
   			if(lastException != null)
   				return -1; 				   			
    			
       		// Builds the statement text from all values including train2_time and format_time,
       		// joining them with strings[109]; unlike updatePage it has no condition argument at
       		// the end.
       		sql = strings[172] + id + strings[16] + upload_time + strings[109] + train1_time + strings[109] + train2_time + strings[109] + format_time +
        			strings[109] + width + strings[109] + height + strings[173] + fpath + strings[81] + pstatus + 
        			strings[109] + pqsize + strings[109]+pcomp + strings[109]+pquota + strings[109]+pborder +
       				strings[109] + pcset + strings[109] + ppset + strings[150];
       				
           	psmt = connection.prepareStatement(sql);
           	result = psmt.executeUpdate();
           	psmt.close();
           	
           	// As in updatePage, a positive maxid alone is enough to enter the mode-1 block.
           	if(result >0 || maxid >0)
           		{
               		if(mode == 1)
               		{
               			
	       			if(maxid >0)
	       			{
	       				// Reuses the strings[8] and strings[110] texts that insertPage uses, but
	       				// with strings[161] and the page shifted by maxid, e.g. pageid 4 and maxid
	       				// 1 give page 5.
	       				sql = strings[8] + id + strings[161] + (pageid + maxid);
	       					psmt = connection.prepareStatement(sql);       		
	       				result = psmt.executeUpdate();
	       				psmt.close();
	   					if(result >0)
	   						{
	   							sql = strings[110] + id + strings[86] + pageid + strings[162];
	   							psmt = connection.prepareStatement(sql);       		
	   							result = psmt.executeUpdate();
		               			psmt.close();
	   						}
	       			}
	       			
	       			// Same closing statement as insertPage and movePage, run on each successful
	       			// mode-1 call.
	       			sql = strings[33];
	        			psmt = connection.prepareStatement(sql);        		 
	       			psmt.executeUpdate();
	       			psmt.close();
	       			
               		}	                		
           		}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[105] + sql);
        		lastException = ex;
        		errorMessage = strings[24];        		
        		// Makes the return value -1, though checkError throws right after so the caller
        		// receives the DbException instead.
        		maxid = -1;
        	}
        	
    		closeStatement(psmt);
    		checkError();

    		return maxid;

    	}
    	catch(DbException ex)
	    {
		    throw ex;
    	}    		
    }
    
    // This is to get page info of a page
    public ConfigRecord findPage(int id,int pageid)   throws DbException 
    {
    		PreparedStatement psmt = null;
    		ResultSet rs = null;
		lastException = null;
		ConfigRecord pinfo = null;
    		String sql = "";
    		

    		try
    		{
    			// id and pageid are written into the SQL text, and only the first row of the
    			// result is read.
    			sql = strings[178] + id + strings[80] + pageid;
      			psmt = connection.prepareStatement(sql);
       			rs = psmt.executeQuery();
       			if(rs.next())
    			{
	    			long upload_time   = rs.getLong(strings[95]);
	    			long train1_time  = rs.getLong(strings[70]);
	    			long train2_time = rs.getLong(strings[60]);
	    			long format_time = rs.getLong(strings[153]);
	    			short width         = rs.getShort(strings[19]);
	    			short height        = rs.getShort(strings[130]);
	    			int hres            = rs.getInt(strings[184]);
	    			int vres            = rs.getInt(strings[20]);
	         		String fpath        = rs.getString(strings[169]);
	         		byte pstatus        = rs.getByte(strings[96]);
	         		long pqsize         = rs.getLong(strings[82]);
	         		byte pcomp          = rs.getByte(strings[159]);
	         		long pquota         = rs.getLong(strings[118]);
	         		int pborder         = rs.getInt(strings[180]);
	         		byte pcset          = rs.getByte(strings[181]);
	         		byte ppset          = rs.getByte(strings[29]);
	         		// The nineteenth constructor argument is a text column; the other columns map
	         		// one to one onto the method arguments of insertPage.
	         		String st          =   rs.getString(strings[85]);
			pinfo = new ConfigRecord(id,pageid,upload_time,train1_time,train2_time,format_time,width ,height,
					hres,vres,fpath,pstatus,pqsize,pcomp,pquota,pborder,pcset,ppset,st);
    			}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[76] + sql);
        		lastException = ex;
        		errorMessage = strings[23];
        	}
        	
    		// The result set is closed before the statement, and both close before checkError
    		// throws, so a failed lookup does not leave them open.
    		closeResultSet(rs);
    		closeStatement(psmt);
    		checkError();
    		
    		// null when no row matched; a failure never reaches this line, since checkError throws
    		// first.
    		return(pinfo);
    	
    }
    
    
    // This is to move page from old page id to new page id and update the page info in one shot
    public void movePage(int id,int oldpid, int newpid, long upload_time, long train1_time, long train2_time, long format_time, 
    		short width,short height,int hres,int vres,String fpath,byte pstatus,
    		long pqsize,byte pcomp,long pquota, int pborder,byte pcset,byte ppset) throws DbException
    {
    		// curpid is the page id the update targets; it starts at oldpid and changes only when
    		// a row at newpid is deleted and newpid is lower.
    		int result = 0, st = 0, offset = 0, curpid = oldpid;
		PreparedStatement psmt = null;
    	try
    	{
    		// check whether old page id exists or not
    		ConfigRecord pagerecord = findPage(id, oldpid);
    			
    		// Nothing is changed when the source page is missing; the message combines id and
    		// oldpid.
    		if(pagerecord == null)
    			throw new DbException(strings[94] + id + strings[83] + oldpid + strings[26]);

    		offset = 0;
    		// When both ids are equal, the row is updated in place with no delete and no shift.
    		if(oldpid != newpid)
    		{				   			
    			pagerecord = findPage(id, newpid);
    			if(pagerecord != null)
    			{    		
    				// A row already at newpid is deleted first; st records that, so the follow-up
    				// steps below still run.
    				st = deletePages(id,newpid,1);
    				offset = 1;
    				// in case new page id is lesser than old page id, the old page id is shifted by the offset
    				if(oldpid > newpid)
    					curpid = oldpid + offset;
    			}
    		}

    		lastException = null;
    		String sql = "";
    		
    		try
    		{
    			
    				// Parameters 1 to 17 hold newpid and the page fields, and 18 and 19 hold id
    				// and curpid for the condition, so the statement text must put the two
    				// condition placeholders last.
    				sql = strings[79];
	       			psmt = connection.prepareStatement(sql);       		   		
	       			psmt.setInt(1, newpid);
	       			psmt.setLong(2, upload_time);
	       			psmt.setLong(3, train1_time);
	       			psmt.setLong(4, train2_time);
	       			psmt.setLong(5, format_time);
	       			psmt.setShort(6, width);
	       			psmt.setShort(7, height);
	       			psmt.setInt(8, hres);
	       			psmt.setInt(9, vres);
	       			psmt.setString(10, fpath);
	       			psmt.setByte(11, pstatus);
	       			psmt.setLong(12, pqsize);
	       			psmt.setByte(13, pcomp);
	       			psmt.setLong(14, pquota);
	       			psmt.setInt(15, pborder);
		   		psmt.setByte(16, pcset);
	       			psmt.setByte(17, ppset);
	       			psmt.setInt(18, id);
    				psmt.setInt(19, curpid);
	       			result = psmt.executeUpdate();           		
	       			psmt.close();
	           		
	       			if(result > 0 || st >0)
	       			{
	           			if(mode == 1)
	           			{

	           				// Runs the strings[110] statement for the source page whenever the row
	           				// really changed page id.
	           				if(newpid != curpid)
	    					{
	    						sql = strings[110] + id + strings[80] + curpid + strings[162];
	    					psmt = connection.prepareStatement(sql);       		
	    					result = psmt.executeUpdate();
	           					psmt.close();
	    					}
	    					
	           				// Only after a row at newpid was deleted: the strings[8] statement for
	           				// newpid, and if it changed rows, the strings[110] statement for
	           				// newpid.
	           				if(st >0)
	           				{
    						sql = strings[8] + id + strings[93] + newpid;
    	    					psmt = connection.prepareStatement(sql);       		
    	    					result = psmt.executeUpdate();
	           				psmt.close();
    	    					if(result >0)
    	    						{
    	    							sql = strings[110] + id + strings[86] + newpid + strings[162];
    	    							psmt = connection.prepareStatement(sql);       		
    	    							result = psmt.executeUpdate();
    		               			psmt.close();
    	    						}
	           				}
	    					
	    					sql = strings[33];
	    	    					psmt = connection.prepareStatement(sql);        		 
	    					psmt.executeUpdate();
		               		psmt.close();
	           			}
	       			}    				
    			}
           	 	catch(SQLException ex)
            	{
        			// Logs with oldpid rather than the shifted curpid.
        			logger.fatal(strings[5] + sql + strings[145] + id + strings[15] + oldpid);
            		lastException = ex;
            		errorMessage = strings[14];            		
            	}
            	
        		closeStatement(psmt);        		
        		checkError();
    	}
    	catch(DbException ex)
    	{
    		// Also carries the DbException built for a missing source page.
    		throw ex;
    	}
     }

    // This is to insert an entry
    public void insertEntry(int uid,String st,String qtnid,byte lpid,long qid,byte logicopr,long apid,
    		int qfid,byte qtype,byte qtag) throws DbException
    {
		PreparedStatement psmt = null;
		int result = 0;
    	
    		String sql = "";
    		lastException = null;
    		try
    		{
    			StringBuilder searchsql = new StringBuilder();
    			// Values are placed in the order qtnid, lpid, qid, logicopr, apid, qfid, qtype,
    			// qtag, uid, st, each after its own piece of text; st and qtnid go in unquoted
    			// unless the surrounding pieces quote them.
    			sql = searchsql.append(strings[136]).
    					append(qtnid).append(strings[7]).append(lpid).
    					append(strings[97]).append(qid).append(strings[2]).append(logicopr).
    					append(strings[183]).append(apid).append(strings[164]).append(qfid).
    					append(strings[148]).append(qtype).append(strings[160]).append(qtag).
    					append(strings[36]).append(uid).append(strings[71]).append(st).append("").toString();
    			psmt = connection.prepareStatement(sql);       		   		
           	result = psmt.executeUpdate();
           	psmt.close();
           	if(result >0)
           		{
               		if(mode == 1)
               		{
               			sql = strings[33];
	       			psmt = connection.prepareStatement(sql);        		 
	       			psmt.executeUpdate();
	       			psmt.close();
               		}	                		      		       					
           		}
    		}
       	 	catch(SQLException ex)
        	{
    			// Reuses the log prefix and message of movePage, so a log line does not tell the
    			// two methods apart.
    			logger.fatal(strings[5] + sql);
        		lastException = ex;
        		errorMessage = strings[14];            		
        	}
        	
    		closeStatement(psmt);
    		checkError();
     }
    
    

    // This is to delete a page number and its info
    public int deletePages(int id, int begpage,int delpages) throws DbException
    {
    		PreparedStatement psmt = null;
    		String sql = "";
    		int result = 0;
		lastException = null;
		
	 	try
	 	{
	 		// delpages is written into the text while id and begpage are bound as parameters 1 and
	 		// 2, so the text in strings[51] must have exactly those two placeholders.
	 		sql = strings[51]
	 				+ delpages + strings[17];
	 		psmt = connection.prepareStatement(sql);
	 		psmt.setInt(1, id);
			psmt.setInt(2, begpage);
			result = psmt.executeUpdate();
   		}
       	 	catch(SQLException ex)
    	{
			logger.fatal(strings[74] + sql + strings[57]+id + strings[31]+begpage);
    		lastException = ex;
    		errorMessage = strings[142];    		
    	}
    	
   		closeStatement(psmt);
		checkError();
		
		// Only reached when no error was recorded, so this is the affected-row count; insertPage
		// and movePage treat a value above 0 as "a page was deleted".
		return result;

    	}
    

    // This is to delete a page info
    public void removePage(int id, int begpage) throws DbException
	{
    	PreparedStatement psmt = null;
    	String sql = "";
    	
    	lastException = null;		

    	try
    	{
    		sql = strings[147];
    		psmt = connection.prepareStatement(sql);
    		psmt.setInt(1, id);
    		psmt.setInt(2, begpage);
    		int result = psmt.executeUpdate();
    		psmt.close();
    		// The follow-up runs only when the delete changed at least one row.
    		if(result >0)
    			{
    				if(mode == 1)
    				{
    					sql = strings[110] + id + strings[144] + begpage + strings[162];
    					psmt = connection.prepareStatement(sql);        		 
    					psmt.executeUpdate();
    	    				psmt.close();
    				}	                		      		       					
    			}
    	}
    	catch(SQLException ex)
    	{
    		logger.fatal(strings[77] + sql + strings[145] + id + strings[15] + begpage);
    		lastException = ex;
    		errorMessage = strings[103];        		
    	}

    	closeStatement(psmt);				
    	checkError();
	}

    
    // This is to save name of the file and its unique id in table
    public void saveName(int id,String fname) throws DbException
    {
		PreparedStatement psmt = null;
		int result = 0;
    	
    		lastException = null;
    		String sql = "";
    		try
    		{
    			StringBuilder searchsql = new StringBuilder();
    			// fname goes into the SQL text as given, so any quoting it needs comes from
    			// strings[72] and strings[53].
    			sql = searchsql.append(strings[72]).append(id).
    					append(strings[53]).append(fname).append("").toString();
    							
    			psmt = connection.prepareStatement(sql);
           	result = psmt.executeUpdate();
           	psmt.close();
           	if(result >0)
           		{
           			if(mode == 1)
           			{
           				sql = strings[170];
           				psmt = connection.prepareStatement(sql);
           				// The single parameter is a text made of strings[11], id, strings[71] and
           				// fname, bound rather than written into the SQL.
           				psmt.setString(1, strings[11] + id + strings[71] + fname + "");
	       				psmt.executeUpdate();
	       				psmt.close();
           			}	                		      		       					
           		}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[45] + sql);
        		lastException = ex;
        		errorMessage = strings[22];            		
        	}
        	
    		closeStatement(psmt);    		
    		checkError();
     }
    

    // This is to list pages and their info  for given file id
    // Inputs - id : file unique id
    // Output - List of ConfigRecord
    public ArrayList<ConfigRecord> listPages(int id) throws DbException
    {
    		PreparedStatement psmt = null;
    		ResultSet rs = null;
		lastException = null;
		ConfigRecord pinfo = null;
		// Read once per call; when true the loop returns right after the first record.
		boolean production = ReportRequests2.isProduction();
		ArrayList<ConfigRecord> result =  new ArrayList<ConfigRecord>(); 
		
   		String sql = "";

    		try
    		{
    			sql = strings[27] + id + strings[128];
      			// Forward-only, read-only cursor, enough for the single pass below.
      			psmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
       			rs = psmt.executeQuery();
       			while(rs.next())
    			{
         			int pageid          = rs.getInt(strings[44]);
		    	    		long upload_time   = rs.getLong(strings[95]);
		    	    		long train1_time  = rs.getLong(strings[70]);
		    	    		long train2_time = rs.getLong(strings[129]);
		    	    		long format_time = rs.getLong(strings[78]);
		    	    		short width         = rs.getShort(strings[19]);
		    	    		short height        = rs.getShort(strings[130]);
		    	    		int hres            = rs.getInt(strings[184]);
		    	    		int vres            = rs.getInt(strings[20]);
		         		String fpath        = rs.getString(strings[169]);
		         		byte pstatus        = rs.getByte(strings[96]);
		         		long pqsize         = rs.getLong(strings[82]);
		         		byte pcomp          = rs.getByte(strings[159]);
		         		long pquota         = rs.getLong(strings[118]);
		         		// The border, the two set columns and the last text column use different
		         		// column names than in findPage (strings[1], [137], [21], [64] instead of
		         		// [180], [181], [29], [85]), so the two readers map different result
		         		// columns.
		         		int pborder         = rs.getInt(strings[1]);
		         		byte pcset          = rs.getByte(strings[137]);
		         		byte ppset          = rs.getByte(strings[21]);
		         		String st          =   rs.getString(strings[64]);
					
					pinfo = new ConfigRecord(id,pageid,upload_time,train1_time,train2_time,format_time,width ,height,
							hres,vres,fpath,pstatus,pqsize,pcomp,pquota,pborder,pcset,ppset,st);
    					result.add(pinfo);
					// The early return skips closeResultSet, closeStatement and checkError, so in
					// production the list has at most one record.
					if(production) 
						return(result);
    				}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[6] + sql);
        		lastException = ex;
        		errorMessage = strings[63];
        	}
        	
    		closeResultSet(rs);
    		closeStatement(psmt);    		
    		checkError();

    		// An empty list when no row matched; never null.
    		return(result);
    	
    }
    
    // This is to list pages and their info in given range for given query
    public ArrayList<ExtendedRecord> searchPages(String query, String sortColumn, String sortOrder, int skiprows,int maxrows) throws DbException
    {
		PreparedStatement psmt = null;
		boolean production = ReportRequests2.isProduction();
	    ResultSet rs = null;
		lastException = null;
		ArrayList<ExtendedRecord> result =  new ArrayList<ExtendedRecord>(); 		

    		String sql = "";
    		
    		int id,pageid,hres,vres,pborder;
		long upload_time,train1_time;
		short width,height;
		byte pstatus,pcomp,pcset,ppset;
 		String fpath, fname, uploader, caseid, striatype, pqsize, pquota, bordertext, csettext, psettext, owner;

    		try
    		{
    			String rowres = "";
    			// Example: skiprows 20 and maxrows 10 give strings[149] + "20" + strings[109] +
    			// "10"; maxrows 0 or less leaves rowres empty, so every matching row is read.
    			if(maxrows > 0)
    			{
  	   			StringBuilder searchsql = new StringBuilder();
	    			rowres = searchsql.append(strings[149]).append(skiprows).append(strings[109]).append(maxrows).toString();
    			}
    			StringBuilder searchsql = new StringBuilder();

     		// The text is strings[175], then query, then strings[12], sortColumn, a space,
     		// sortOrder, a space and rowres, so query must fit between those fixed pieces.
     		sql = searchsql.append(strings[175]).
     				append(query).append(strings[12]).append(sortColumn).append(" ").append(sortOrder).append(" ").
    					append(rowres).toString();
     		
    			psmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = psmt.executeQuery();
       			while(rs.next())
    			{
     				id              = rs.getInt(strings[163]);
    				pageid          = rs.getInt(strings[44]);
	    	    		upload_time     = rs.getLong(strings[95]);
	    	    		train1_time     = rs.getLong(strings[70]);
	    	    		fname           = rs.getString(strings[73]);
         	    		uploader        = rs.getString(strings[177]);
    				width           = rs.getShort(strings[19]);
    				caseid          = rs.getString(strings[89]);
    				height          = rs.getShort(strings[130]);
    				striatype       = rs.getString(strings[9]);
    				hres            = rs.getInt(strings[184]);
    				vres            = rs.getInt(strings[20]);
         	    		fpath           = rs.getString(strings[169]);
    				pstatus         = rs.getByte(strings[96]);
    				// pqsize and pquota are read as text here, while findPage reads them as long;
    				// ExtendedRecord takes them as String.
    				pqsize          = rs.getString(strings[82]);
	    	    		pcomp           = rs.getByte(strings[159]);
     	    			pquota          = rs.getString(strings[118]);
    				pborder         = rs.getInt(strings[180]);
    				bordertext      = rs.getString(strings[10]);
    				pcset           = rs.getByte(strings[181]);
     	    			csettext        = rs.getString(strings[55]);
    				ppset           = rs.getByte(strings[29]);
    				psettext        = rs.getString(strings[59]);
    				owner           = rs.getString(strings[85]);
					ExtendedRecord presult = new ExtendedRecord(id,pageid,upload_time,train1_time,fname,uploader,width ,caseid,
    				height,striatype,hres,vres,fpath,pstatus,pqsize,pcomp,pquota,pborder,bordertext,pcset,csettext,ppset, psettext,
    				owner);

    					result.add(presult);
    					// As in listPages, production returns after the first row without closing
    					// the result set or statement.
    					if(production)
    						return(result);
	    		}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[155] + sql);
        		lastException = ex;
        		errorMessage = strings[34];
        	}
        	
    		closeResultSet(rs);
    		closeStatement(psmt);    		
    		checkError();
	    		
		return(result);
     }
    
    
    // This is to get page id for given file name
    // Inputs - id: file unique id, fname: file name
    // Output - int : return page id
    public int lookupId(int id,String fname)	throws DbException
    {
    		PreparedStatement psmt = null;
    		ResultSet rs = null;
		lastException = null;
    		String sql = "";
    		int result = 0;

    		try
    		{
    			StringBuilder fsql = new StringBuilder();
    			// id and fname are both written into the SQL text between strings[0] and
    			// strings[42].
    			sql = fsql.append(strings[0]).
    					append(id).append(strings[42]).append(fname).append("").toString();
    			psmt = connection.prepareStatement(sql);
       			rs = psmt.executeQuery();
       			if(rs.next())
    			{
    				result  = rs.getInt(strings[102]);    					                       			
    			}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[165] + sql);
        		lastException = ex;
        		errorMessage = strings[132];
        	}
       	 	
       	closeResultSet(rs);
    		closeStatement(psmt);    		
    		checkError();
       	 	
       	return(result);
     }
    
    // This is to check whether given file is in the table or not
    // Inputs - id: file unique id, fname: file name
    // Output - int : value of the record if it exists or else 0
    public int findIdIfPresent(int id,String fname)	throws DbException
    {
    		PreparedStatement psmt = null;
    		ResultSet rs = null;
		lastException = null;
    		String sql = "";
    		int result = 0;

    		try
    		{
    			StringBuilder fsql = new StringBuilder();
    			sql = fsql.append(strings[43]).
    					append(id).append(strings[69]).append(fname).append("").toString();
    			psmt = connection.prepareStatement(sql);
       			rs = psmt.executeQuery();       			
       			if(rs.next())
    			{
       				// Two columns are read from the same row: strings[91] decides and strings[135]
       				// is returned.
       				if(rs.getInt(strings[91]) > 0)       		
       					result  = rs.getInt(strings[135]); 
    			}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[113] + sql);
        		lastException = ex;
        		errorMessage = strings[171];	
        	}
       	 	
       	closeResultSet(rs);
    		closeStatement(psmt);    		
    		checkError();
       	 	
       	return(result);
     }
    
    
    // Export contents of the table to filepath in text format
    // Inputs - msgpath: folder path to save the text file in, batchno: batch number
    public void exportToFile(String msgpath, String batchno)	throws DbException, IOException
    {
    		PreparedStatement psmt = null;
    		boolean production = ReportRequests2.isProduction();
    		ResultSet rs = null;
		lastException = null;
    		String sql = "", outfile1 = "";
    		File outfile;
    		       	 
     		// An empty batchno selects file name strings[116], or strings[68] in production; any
     		// other batchno always uses strings[68].
     		if(batchno.equals(""))
     		{
     			outfile1 = strings[116];
     			
     			if(production)
     				outfile1 = strings[68];
    			
     		}
    		else
    		{
        		outfile1 = strings[68];	
    		}

 		// if filepath doesn't end with file separator, add the file separator
 		outfile = new File(msgpath + ((msgpath.endsWith(File.separator))?"":File.separator) + outfile1);

     		// Creating the stream replaces any earlier file of that name; the stream is closed
     		// only at the end of the method, not if something throws before that.
     		FileOutputStream fo = new FileOutputStream(outfile);
    		PrintStream out = new PrintStream(fo);

   		try
    		{
    			StringBuilder qry = new StringBuilder();
    			// batchno is written into the query text between strings[166] and strings[88].
    			sql = qry.append(strings[166]).
    					append(batchno).append(strings[88]).toString();
    					
    			psmt = connection.prepareStatement(sql);
       			rs = psmt.executeQuery();
       			while(rs.next())
    			{
    				int pageid          = rs.getInt(strings[141]);
		    	    		long upload_time   = rs.getLong(strings[58]);
		    	    		long train1_time  = rs.getLong(strings[30]);
		         		String fpath        = rs.getString(strings[174]);
					String fname = rs.getString(strings[112]);
	    	    			short width         = rs.getShort(strings[75]);
	    	    			short height        = rs.getShort(strings[92]);
	    	    			int hres            = rs.getInt(strings[61]);
	    	    			int vres            = rs.getInt(strings[49]);
	    	     			String pqsize        = rs.getString(strings[151]);
	    	     			byte pstatus         = rs.getByte(strings[18]);
	    	     			String pquota         = rs.getString(strings[117]);
	    	     			byte pborder          = rs.getByte(strings[152]);
	    	     			String summary         = rs.getString(strings[146]);
	    	     			 
	    	     			// Each line starts with fpath and fname, then width, height, hres,
	    	     			// vres, pqsize, pstatus, pquota, pborder and the summary, separated by
	    	     			// strings[133].
	    	     			out.println(fpath+ strings[114] +fname+ strings[123] +width+ strings[133] +height+ strings[133] +hres+ strings[133] +vres+ 
		    	     			 strings[133] + pqsize+ strings[133] + pstatus+ strings[133] +pquota+ strings[133] +pborder+ strings[133] + summary);        
	    	     			// In production only the first row is written, and the method returns
	    	     			// without closing the result set, statement or output file.
	    	     			if(production) return;
    				}
    		}
       	 	catch(SQLException ex)
        	{
    			logger.fatal(strings[90] + sql);
    			lastException = ex;
    			errorMessage = strings[38];
        	}
       	 	
       	 	closeResultSet(rs);
    		closeStatement(psmt);    		
       	 	// The output file is closed before checkError so a SQL failure still leaves a closed,
       	 	// possibly partial, file.
       	 	out.close();
    		checkError();
     }
    
    
    // This is to build the page info text for given file id, page id and search string
    public String renderPages(int id, int pageid, String searchstring)	throws DbException
    {
		PreparedStatement psmt = null;
		ResultSet rs = null;
		lastException = null;
		boolean debugEnabled = ReportRequests2.isDebugEnabled();

		// amountnode and statusnode are fixed; keynode and the two attribute pieces depend on the
		// mode chosen below.
		String result = "", output = "", output1 = "", keynode = "", amountnode = strings[47],
				statusnode = strings[28], sql = "";
		String beg_attrib = "", end_attrib = "", nodeTag = "";
		long pageno = 0;
		boolean rstFlag = false;
		// set when the loop is left without closing the statement
		boolean leftEarly = false;
		// The strings[134]/[3]/[156] set is used only for an empty search in debug mode; every
		// other case uses strings[143]/[108]/[106].
		if(searchstring.equals("") && debugEnabled)
		{
			beg_attrib = strings[134];
			end_attrib = strings[3];
			keynode = strings[156];
		}
		else
		{
			beg_attrib = strings[143];
			end_attrib = strings[108];
			keynode = strings[106];
		}
		
		try
		{
			StringBuilder fsql = new StringBuilder();
			// id, pageid and searchstring are written into the SQL text between the fixed pieces
			// strings[48], [50], [120] and [39].
			sql = fsql.append(strings[48]).append(id).append(strings[50])
					.append(pageid).append(strings[120]).append(searchstring)
					.append(strings[39]).toString();

			psmt = connection.prepareStatement(sql);
			rs = psmt.executeQuery();

			while (rs.next())
			{

				pageno = rs.getInt(strings[44]);      				
				long upload_time = rs.getLong(strings[95]);
				long train1_time = rs.getLong(strings[70]);
				long train2_time = rs.getLong(strings[60]);
				long format_time = rs.getLong(strings[153]);
				short width = rs.getShort(strings[19]);
				short height = rs.getShort(strings[130]);
				int hres = rs.getInt(strings[184]);
				int vres = rs.getInt(strings[20]);
				String fpath = rs.getString(strings[169]);
				byte pstatus = rs.getByte(strings[96]);
				long pqsize = rs.getLong(strings[82]);
				byte pcomp = rs.getByte(strings[159]);
				long bpquota = rs.getLong(strings[118]);
				int pborder = rs.getInt(strings[180]);
				byte pcset = rs.getByte(strings[181]);
				byte ppset = rs.getByte(strings[29]);
				
				// One fragment per row, joining upload and training times, format time, size,
				// resolution and the two set values with fixed separators.
				output = "" + beg_attrib + strings[167] + upload_time + strings[65] + train1_time + strings[131] +
						end_attrib + strings[121] + train2_time + strings[99] + format_time + strings[119]
								+ amountnode + strings[121] + width + strings[99] + height + strings[119] + keynode
								+ strings[121] + hres + strings[99] + vres + strings[119] + statusnode + strings[121]
										+ pcset + strings[99] + ppset + "";
				// Outside debug mode only the first row counts: rstFlag becomes true when its
				// pstatus is nonzero, and result stays empty.
				if(!debugEnabled)
				{
					rstFlag = pstatus != 0;
					leftEarly = true;
					break;
				}

				// The tail depends on pstatus: 0 gives end_attrib, 1 and 6 give train2_time, 3
				// gives end_attrib, strings[37] and a mask from prefixToMask, and any other value
				// gives pqsize as text.
				if(pstatus == 0)
					output1 = end_attrib;
				else if(pstatus == 1)
					output1 = train2_time + "";
				else if(pstatus == 3)
					output1 = end_attrib + strings[37] + IpAddress.prefixToMask((byte) pqsize);
				else if(pstatus == 6)
					output1 = train2_time + "";
				else
					output1 = pqsize + "";

				nodeTag = strings[122];
				// The first row starts result with strings[115]; later rows are put in by
				// replacing strings[126] inside result, so the marker must appear in the text
				// built so far for them to be added.
				if (result.equals(""))
				{
					result = strings[115] + output + "" + output1 + ""
							+ nodeTag + "";
				}
				else
				{
					result = result.replace(strings[126], strings[84] + output
							+ "" + output1 + "" + nodeTag + "");
				}
			}
		} 
		catch (SQLException ex)
		{
			logger.fatal(strings[158] + sql);
     			lastException = ex;
     			errorMessage = strings[111];
		}
		// When the loop ended by break, this block is skipped, so rstFlag keeps the first row's
		// status and no close or checkError runs.
		if(!leftEarly)
		{
			closeResultSet(rs);
			closeStatement(psmt);
			checkError();
			// After a full pass, rstFlag means no row produced text, e.g. an empty result set.
			rstFlag = result.equals("");
		}
		// In debug mode an empty result returns end_attrib at once; in non-debug mode end_attrib
		// also goes through the replace below.
		if (rstFlag)
		{
			result = end_attrib;
			if (debugEnabled)
				return (result);
		}		
		// Any strings[126] marker still left in the text is replaced by end_attrib before
		// returning.
		result = result.replace(strings[126], end_attrib);
		return (result);
	}

     
    /**
     * Called by every database method after it closes its resources, so the DbException carries
     * the first failure recorded during that call.
     */
    private void checkError()
    throws DbException
    {
    	 if(lastException != null)
     	 	throw new DbException(errorMessage, lastException);
     }
    
    /**
     * A failed close is recorded only when nothing was recorded before, so it never hides an
     * earlier query failure.
     */
    private void closeStatement(PreparedStatement pstmt)
    {
     	if(pstmt != null)
     	{
     		try
     		{
     			pstmt.close();
     		}
     		catch(SQLException e) 
     		{
	     		if(lastException == null)
	    	    {
	     			lastException = e;
	     			errorMessage = strings[182];     			
	    	    }
     		}
     	}
     }
	

	/**
	 * Same rule as closeStatement, with its own message strings[46].
	 */
	private void closeResultSet(ResultSet rs)
	{
		if(rs != null)
     	{
     		try
     		{
     			rs.close();
     		}
     		catch(SQLException e) 
     		{
	     		if(lastException == null)
	    	    {
	     			lastException = e;
	     			errorMessage = strings[46];
	    	    }
     		}
     	}
	}
    
    /**
     * Turns the chunk into a mutable char array that decodeString changes in place; a one-char
     * chunk first has its char XORed with 0x6a.
     */
    private static char[] prepareKey(String valueStr) {
        char[] valueKey = valueStr.toCharArray();
        if( valueKey.length < 2 )
            valueKey[0] ^= 0x6a;
        return valueKey;
    }

    /**
     * XORs each char with mainKey XOR one of seven fixed values, chosen by the index modulo 7,
     * then interns the result so equal texts share one String.
     */
    private static String decodeString(int mainKey, char[] valueKey) {
        for ( int i = 0; i < valueKey.length; ++i ) {
            char key1 = valueKey[i];
            int pos = i % 7;
            char key2;
            switch (pos) {
                case 0:
                    key2 = 116;
                    break;
                case 1:
                    key2 = 125;
                    break;
                case 2:
                    key2 = 40;
                    break;
                case 3:
                    key2 = 67;
                    break;
                case 4:
                    key2 = 35;
                    break;
                case 5:
                    key2 = 41;
                    break;
                default:
                    key2 = 106;
                    break;
            }
            // Example of the position rule: index 8 has 8 % 7 = 1, so the char is XORed with
            // mainKey XOR 125.
            char localKey = (char) (mainKey ^ key2);
            valueKey[i] = (char) (key1 ^ localKey);
        }
        return (new String(valueKey)).intern();
    }

    static {
        // Fills the 186-slot table that every method indexes, and only then sets strings and
        // creates the logger.
        String[] strArray = new String[186];
        int index = 0;
        String encStr = "";
        int len = encStr.length();
        char encKey = '\u00b9';
        int encPos = -1;
        // each chunk is prefixed by its length; the first block uses key 112, the second key 11
        outer: while (true) {
            int mainKey = 112;
            encPos++;
            String str = encStr.substring(encPos, encPos + encKey);
            int stage = -1;
            while (true) {
                // The first pass decodes with mainKey 112; after the first source is used up, the
                // code switches to the second source and to mainKey 11.
                String decoded = decodeString(mainKey, prepareKey(str));
                switch (stage) {
                    case 0:
                        strArray[index++] = decoded;
                        // After each chunk the position moves past it and, if text remains, the
                        // next char gives the next chunk's length.
                        if ((encPos += encKey) < len) {
                            encKey = encStr.charAt(encPos);
                            break;
                        }
                        // strings is a static final field, so it is assigned exactly once, here,
                        // when the second source ends.
                        strings = strArray;
                        logger = LogManager.getLogger( PageStore2.class.getName() );
                        break outer;
                    default:
                        strArray[index++] = decoded;
                        if ((encPos += encKey) < len) {
                            encKey = encStr.charAt(encPos);
                            continue outer;
                        }
                        // The first source is done: the position resets to -1 and the second
                        // source starts with the length in encKey.
                        encStr = "";
                        len = encStr.length();
                        encKey = '\t';
                        encPos = -1;
                        break;
                }
                mainKey = 11;
                encPos++;
                str = encStr.substring(encPos, encPos + encKey);
                stage = 0;
            }
        }
    }

    /**
     * Filled once by the static initializer; the indexes used throughout the class must stay below
     * 186.
     */
    private static final String[] strings;

}
