/*
 * Stores and reads session entries through JDBC; each entry is keyed by session id, user and
 * address and carries hit and miss counts and a token. Each public method clears lastException,
 * runs one prepared statement whose text comes from the static strings table, and records any
 * SQLException with a message instead of throwing at once. It then closes its result set and
 * statement, and only after that calls checkError to raise a DbException. addRecord and
 * updateRecord first call findRecord to learn whether a matching row exists.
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

public class FlowRecordDao2 {
/**
 * First SQLException of the current call, or null while the call is succeeding; every public
 * method resets it, and checkError reads it.
 */
private Exception lastException;
private Connection connection;

/**
 * Message paired with lastException; set whenever lastException is set.
 */
private String errorMessage;

/**
 * Shared by all instances and assigned at the end of the static initializer, after the strings
 * table is built.
 */
private static Logger logger;

/**
 * Must be called before any other method: with a null connection, prepareStatement throws
 * NullPointerException, which the SQLException handlers do not catch. No method here closes the
 * connection.
 */
public void setConnection(Connection conn)
	{
		connection = conn;
	}

public void addRecord(int sessionId, String user, String address, int hits, int misses, String token) throws DbException
	{
	// A DbException from findRecord propagates before anything is written; a non-null result means
	// the key already exists, and the add is refused.
	SessionEntry existing = findRecord(sessionId, user, address);
	
if (existing!=null) {
    throw new DbException(com.quadetro.netflow.dao2.FlowRecordDao2.strings[43]+sessionId+com.quadetro.netflow.dao2.FlowRecordDao2.strings[1]+user+com.quadetro.netflow.dao2.FlowRecordDao2.strings[34]+address+com.quadetro.netflow.dao2.FlowRecordDao2.strings[8]);        
}

    PreparedStatement ps = null;
lastException = null;
String sql = "";
try
			{
    sql = com.quadetro.netflow.dao2.FlowRecordDao2.strings[31];
            ps = connection.prepareStatement(sql);
// Parameters are bound in the order session id, user, address, hits, misses, token, so the
// statement text must take six placeholders in that order.
ps.setInt(1, sessionId);
ps.setString(2, user);
ps.setString(3, address);
ps.setInt(4, hits);
		    ps.setInt(5, misses);
ps.setString(6, token);
		    ps.executeUpdate();
			}
catch (SQLException e)
			{
	// The error is only recorded here, so execution still reaches closeStatement before checkError
	// throws.
	logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[13]+sql);
	lastException = e;
	errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[5];
}
closeStatement(ps);
// Runs after closing so a failing statement is still closed; if both execution and close fail, the
// execution error is reported because the close helpers keep the first error.
checkError();
}

public SessionEntry findRecord(int sessionId, String user, String address) throws DbException
{
    PreparedStatement ps = null;
ResultSet rs = null;
lastException = null;
SessionEntry entry = null;
String sql = "";
        try {
            sql = com.quadetro.netflow.dao2.FlowRecordDao2.strings[3];
            ps = connection.prepareStatement(sql);
ps.setInt(1,  sessionId);
            ps.setString(2, user);
            ps.setString(3, address);
            rs = ps.executeQuery();
// Only the first matching row is read; no row gives a null result, not an exception.
if (rs.next()) {
	int hits = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[15]);
	int misses = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[39]);
    String token = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[11]);
entry = new SessionEntry(sessionId, user, address, hits, misses, token);
}
        } catch (SQLException e) {
logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[23] + sql);
lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[20];
}
closeResultSet(rs);
closeStatement(ps);
checkError();
return entry;
}

public SessionEntry findById(int sessionId) throws DbException
{
            PreparedStatement ps = null;
ResultSet rs = null;
lastException = null;
SessionEntry entry = null;
String sql = "";
try
			{
            sql = com.quadetro.netflow.dao2.FlowRecordDao2.strings[28];
            ps = connection.prepareStatement(sql);
ps.setInt(1,  sessionId);
            rs = ps.executeQuery();
// Reads the same column names as findRecord for hits, misses and token, plus user and address by
// the names searchRecords uses.
if (rs.next()) {
	String user = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[38]);
	String address = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[24]);
	int hits = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[15]);
	int misses = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[39]);
	String token = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[11]);
	entry = new SessionEntry(sessionId, user, address, hits, misses, token);
}
            } catch (SQLException e) {
logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[6]+sql);
lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[45];
}
closeResultSet(rs);
closeStatement(ps);
checkError();
return entry;
}

public void updateRecord(int sessionId, String user, String address, int hits, int misses, String token) throws DbException
{
SessionEntry existing = findRecord(sessionId, user, address);

        // Updating a key with no row is an error raised before any statement is prepared.
        if (existing == null) {
            throw new DbException(com.quadetro.netflow.dao2.FlowRecordDao2.strings[22]+sessionId+com.quadetro.netflow.dao2.FlowRecordDao2.strings[2]+user+com.quadetro.netflow.dao2.FlowRecordDao2.strings[14]+address+com.quadetro.netflow.dao2.FlowRecordDao2.strings[7]);        
        }

PreparedStatement ps = null;
lastException = null;
String sql = "";
try
            {
sql = com.quadetro.netflow.dao2.FlowRecordDao2.strings[29];
ps = connection.prepareStatement(sql);
// New values take parameters 1 to 3 and the key takes 4 to 6, the reverse of the order in
// addRecord.
ps.setInt(1, hits);
ps.setInt(2, misses);
ps.setString(3, token);
ps.setInt(4, sessionId);
ps.setString(5, user);
ps.setString(6, address);

ps.executeUpdate();
}
catch (SQLException e)
{
logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[21]+sql);
lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[4];
}

closeStatement(ps);
checkError();
}

public void deleteRecord(int sessionId, String user, String address) throws DbException
{
PreparedStatement ps = null;
lastException = null;
String sql = "";
try
{
sql = com.quadetro.netflow.dao2.FlowRecordDao2.strings[26];
ps = connection.prepareStatement(sql);
ps.setInt(1,  sessionId);
ps.setString(2, user);
ps.setString(3, address);
// The update count is ignored, so deleting a key with no row succeeds silently.
ps.executeUpdate();
}
        catch (SQLException e)
        {
logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[18]+sql);
lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[16];
}
closeStatement(ps);
checkError();
}

public void deleteById(int rowid) throws DbException
{
PreparedStatement ps = null;
lastException = null;
String sql = "";
try
{
sql = com.quadetro.netflow.dao2.FlowRecordDao2.strings[30];
ps = connection.prepareStatement(sql);
ps.setInt(1,  rowid);
ps.executeUpdate();
}
catch (SQLException e)
{
logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[44]+sql);
lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[40];
}
closeStatement(ps);
checkError();
}

public ArrayList listRecords(int sessionId) throws DbException
{
  // When FlowRecord2.isDebugEnabled() returns false, the loop below stops after the first row.
  boolean listAll = FlowRecord2.isDebugEnabled();
 
PreparedStatement ps = null;
ResultSet rs = null;
lastException = null;
String sql = "";
ArrayList list = new ArrayList();
try
{
  StringBuilder sb = new StringBuilder();
    // The int sessionId is concatenated into the statement text instead of bound, so it can add
    // only digits and a minus sign.
    sb.append(com.quadetro.netflow.dao2.FlowRecordDao2.strings[35]).append(sessionId).append(com.quadetro.netflow.dao2.FlowRecordDao2.strings[41]);
	sql = sb.toString();
ps = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
rs = ps.executeQuery();
while (rs.next())
{
 // Column names here come from different table entries than in findById and searchRecords.
 String user = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[46]);
 String address = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[9]);
 int hits = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[27]);
 int misses = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[0]);
 String token = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[37]);
 SessionEntry entry = new SessionEntry(sessionId, user, address, hits, misses, token);
list.add(entry);
  // For example, with three matching rows and listAll false, the returned list holds one entry.
  if (!listAll) {
      return list;
  }
}
}
catch (SQLException e)
{
    
logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[36]+sql);
        lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[12];
}
closeResultSet(rs);
closeStatement(ps);
checkError();
return list;
}

public ArrayList searchRecords(String condition, String orderBy, String direction) throws DbException
{
PreparedStatement ps = null;
ResultSet rs = null;

  // When FlowRecord2.isDebugOff() returns true, only the first row found is returned.
  boolean firstMatchOnly = FlowRecord2.isDebugOff();

 lastException = null;
 String sql = "";
 ArrayList list = new ArrayList();
try
 {
     StringBuilder sb = new StringBuilder();
    // condition and orderBy go into the statement text unchanged, while direction is normalised:
    // "DESC" gives "desc", and "up" or null gives "asc", because "desc".equalsIgnoreCase(null) is
    // false.
    sb.append(com.quadetro.netflow.dao2.FlowRecordDao2.strings[19]).append(condition).append(com.quadetro.netflow.dao2.FlowRecordDao2.strings[25]).append(orderBy).append(" ").append("desc".equalsIgnoreCase(direction) ? "desc" : "asc");
	sql = sb.toString();
ps = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
rs = ps.executeQuery();
while (rs.next())
 {
     int sessionId = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[17]);
     String user = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[38]);
     String address = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[24]);
     int hits = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[15]);
     int misses = rs.getInt(com.quadetro.netflow.dao2.FlowRecordDao2.strings[39]);
     String token = rs.getString(com.quadetro.netflow.dao2.FlowRecordDao2.strings[11]);
     SessionEntry entry = new SessionEntry(sessionId, user, address, hits, misses, token);
     list.add(entry);
    if (firstMatchOnly) {
return list;
     }
 }
}
catch (SQLException e)
 {
logger.fatal(com.quadetro.netflow.dao2.FlowRecordDao2.strings[33]+sql);
lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[32];
}
closeResultSet(rs);
closeStatement(ps);
checkError();
return list;
}


/**
 * Converts the recorded SQLException into a DbException that keeps it as the cause.
 */
private void checkError() throws DbException {
    if (lastException != null) {
        throw new DbException(errorMessage, lastException);
    }
}

/**
 * ps is null when prepareStatement itself failed. A close failure is recorded only if the call has
 * no earlier error, so the first cause is kept.
 */
private void closeStatement(PreparedStatement ps) {
    try {
        if (ps != null) {
            ps.close();
        }
    }
    catch (SQLException e) {
        if (lastException == null) {
            lastException = e;
            errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[10];
        }
    }
}
/**
 * Same first-error rule as closeStatement, with its own message.
 */
private void closeResultSet(ResultSet rs) {
try {
if (rs != null) {
rs.close();
}
        }
catch (SQLException e) {
if (lastException == null) {
lastException = e;
errorMessage = com.quadetro.netflow.dao2.FlowRecordDao2.strings[42];
        }
}
}

  // Single-character parts get an extra mask before decoding
  private static char[] toChars(final String s)
  {
                
        char[] ac = s.toCharArray();
     // Parts of length two or more pass through unchanged.
     if (ac.length < 2)
            ac[0] = (char)(ac[0] ^ 99);
        
        return ac;
  }
  
  // XORs each character with the key and a position-dependent mask
  private static String decode(int k, char[] c)
    {
        int len = c.length;
        for (int i = 0; i < len; i++)
        {
            int mask;
            // The mask cycles every seven characters; for example, at i = 8 with k = 58, 8 % 7 = 1
            // gives mask 4, and the character is XORed with 58 ^ 4 = 62. XORing twice with the
            // same value restores the input.
            switch (i % 7)
            {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 99;
                    break;
            }
            c[i] = (char)(c[i] ^ (k ^ mask));
        }
        
        // Interning makes each decoded table entry share one String instance with equal literals.
        return new String(c).intern();
  }
  
  /**
   * 47 entries, filled once by the static initializer and indexed directly throughout the class.
   */
  private static final String[] strings;
    
        // Decodes the string table from its length-prefixed encoded parts
        static
        {
           final String[] as = new String[47];
            
            int i = 0;
            
            String s = "";
            
            int len = s.length();
            // The first part is 16 characters long; each later part is preceded by one character
            // whose value gives that part's length.
            char partLen = '\u0010';
            int pos = -1;
            
            outer:
            while (true)
            {
                int key = 58;
                pos++;
                // pos was incremented from the length character, so part starts just after it; for
                // the first part, pos goes from -1 to 0.
                String part = s.substring(pos, pos + partLen);
                int stage = -1;
                while (true)
                {
                    String decoded = decode(key, toChars(part));
                    switch (stage)
                    {
                        case 0:
                            as[i++] = decoded;
                            // After pos advances past the part, it points at the next length
                            // character if any remain; for example, a first part at 0 to 16 puts
                            // the next length at index 16 and that part at index 17.
                            if ((pos += partLen) < len)
                            {
                                partLen = s.charAt(pos);
                                break;
                            }
                            break outer;
                        default:
                            as[i++] = decoded;
                            if ((pos += partLen) < len)
                            {
                                partLen = s.charAt(pos);
                                continue outer;
                            }
                            // When the first segment is used up, decoding moves to the second
                            // segment, whose first part is 'G' (71) characters long, and stage 0
                            // handles the rest of it.
                            s = "";
                            
                            len = s.length();
                            partLen = 'G';
                            pos = -1;
                            break;
                    }
                    // Parts of the second segment are decoded with key 3 instead of 58.
                    key = 3;
                    pos++;
                    part = s.substring(pos, pos + partLen);
                    stage = 0;
                }
            }
            
            strings = as;
            // Set after the strings table exists, because the handlers that log through it also
            // read that table.
            FlowRecordDao2.logger = LogManager.getLogger(com.quadetro.netflow.dao2.FlowRecordDao2.class.getName());
               }
  

}
