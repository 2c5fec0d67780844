/*
 * Reads network flow records through a JDBC connection, maps each row into a FlowRecord2, and can
 * also read a single long value by id. A static initializer builds a table of 76 strings by
 * undoing a per-character XOR over packed text, and the query methods take their SQL text, column
 * labels, log text and error messages from that table by index. Each query method clears the
 * shared error field, runs its statement, records any SQLException, closes the result set and then
 * the statement, and calls throwIfError last, so failures reach the caller as DbException after
 * cleanup. setConnection must be called before any query.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

/**
 * This class has query methods for reading records from the database.
 *
 */
public class FlowDao {

	/**
	 * Set only through setConnection; while it is null, the first prepareStatement call throws
	 * NullPointerException, which the query methods do not catch because they handle only
	 * SQLException.
	 */
	private Connection connection;
	private static Logger log;
	/**
	 * The first SQLException raised during the current call, paired with errorMessage; every query
	 * method resets it to null at its start, so it describes only the most recent call on this
	 * instance.
	 */
	private Exception error;
	private String errorMessage;
	/**
	 * Filled once in the static initializer and then only read; indexes are fixed per use, so
	 * reordering the packed text would change which SQL, label or message each call receives.
	 */
	private static final String[] strings;
	
	static {
		// Room for exactly 76 entries; a 77th decoded field would raise
		// ArrayIndexOutOfBoundsException during class initialization.
		String[] strs = new String[76];
		int strsCount = 0;
		
		String instr = "";
		int instrlen = instr.length();
		int delimPos = -1;
		// Only the first entry of each block has a length set here; later entries read their
		// length from the packed text itself.
		int fieldLen = 12;
		int cryptSpec = 0x68;
		boolean lastBlock = false;
		
		// Trace for the first block: delimPos goes from -1 to 0, chars 0 to 11 form the first
		// entry, delimPos becomes 12, and the char at 12 gives the next length L; the next pass
		// starts at 13 and reads 13 to 13+L-1.
		for (;;) {
			delimPos++;
			String chars = instr.substring(delimPos, delimPos + fieldLen);
			String str = decrypt(cryptSpec, toChars(chars));
			strs[strsCount++] = str;
			
			// After this step delimPos points just past the field, which is where the next length
			// char sits, or at the block end.
			delimPos += fieldLen;
			if (delimPos < instrlen) {
				// every following entry is prefixed with its length
				fieldLen = instr.charAt(delimPos);
			}
			else if (lastBlock) {
				break;
			}
			else {
				// continue with the second block, which uses another key
				instr = "";
				instrlen = instr.length();
				delimPos = -1;
				fieldLen = 4;
				cryptSpec = 0x27;
				lastBlock = true;
			}
		}
		
		strings = strs;	
		// The logger is assigned after the table; both are static, so every instance shares them.
		log = LogManager.getLogger(FlowDao.class.getName());	
	}

    public void setConnection(Connection conn) {
        connection = conn;
    }    
    
    /**
     * Looks up one flow by numeric id and returns null when no row matches; a SQLException is
     * logged, the statement is closed, and the exception is then rethrown as DbException.
     */
    public FlowRecord2 findById(int id) throws DbException {
        FlowRecord2 r = null;
        PreparedStatement stmt = null;
        String sql = "";
        ResultSet rset = null;
        
        error = null;
        try {
        	sql = strings[25];
        	// The statement text from strings[25] carries one placeholder, filled with id on the
        	// next line.
        	stmt = connection.prepareStatement(sql);
            stmt.setInt(1, id);
            rset = stmt.executeQuery();
            
            // Only the first row is read; any further matching rows are ignored.
            if (rset.next()) {
            	String source_ip = rset.getString(strings[74]);
            	String destination_ip = rset.getString(strings[41]);
            	String vrf = rset.getString(strings[53]);
            	String client_application = rset.getString(strings[36]);
            	String server_application = rset.getString(strings[32]);
            	String requests_url = rset.getString(strings[13]);
            	String requests_domain = rset.getString(strings[3]);
            	String weblog = rset.getString(strings[62]);
            	String requests_host = rset.getString(strings[52]);
            	byte protocol = rset.getByte(strings[34]);
            	byte source_port = rset.getByte(strings[43]);
            	byte destination_port = rset.getByte(strings[73]);
            	long starttime = rset.getLong(strings[40]);
            	byte packets = rset.getByte(strings[5]);
            	String securityhandeshake = rset.getString(strings[31]);
            	byte bytes = rset.getByte(strings[21]);
            	byte tos_source = rset.getByte(strings[24]);
            	byte tos_target = rset.getByte(strings[61]);
            	byte tcp_SourceWindow = rset.getByte(strings[68]);
            	byte tcp_TargetWindow = rset.getByte(strings[15]);
            	byte tcp_SourceMSS = rset.getByte(strings[39]);
            	byte tcp_TargetMSS = rset.getByte(strings[4]);
            	byte tcpSYNPackets = rset.getByte(strings[55]);
            	byte tcpFINPackets = rset.getByte(strings[26]);
            	byte tcp_stream_source_OctetsZero = rset.getByte(strings[20]);
            	byte tcp_stream_target_OctetsZero = rset.getByte(strings[37]);
            	byte tcp_stream_source_IpFragmented = rset.getByte(strings[12]);
            	byte tcp_stream_target_IpFragmented = rset.getByte(strings[0]);
            	byte dscp = rset.getByte(strings[69]);
            	
            	// Arguments are positional, so their order has to match the FlowRecord2
            	// constructor exactly.
            	r = new FlowRecord2(id, source_ip, destination_ip, vrf, client_application,
            			server_application, requests_url, requests_domain, weblog,
            			requests_host, protocol, source_port, destination_port, starttime,
            			packets, securityhandeshake, bytes, tos_source, tos_target,
            			tcp_SourceWindow, tcp_TargetWindow, tcp_SourceMSS, tcp_TargetMSS,
            			tcpSYNPackets, tcpFINPackets, tcp_stream_source_OctetsZero, tcp_stream_target_OctetsZero, 
            			tcp_stream_source_IpFragmented, tcp_stream_target_IpFragmented, dscp);            	
            }          
        }
        catch (SQLException ex) {
        	// The failing SQL is appended to the log text, while errorMessage holds the shorter
        	// text that goes into the DbException.
        	log.fatal(strings[45] + sql);
            error = ex;
            errorMessage = strings[58];
        }   

        // The result set is closed before its statement; a close failure is recorded only when no
        // earlier error exists, so the query error is the one reported.
        closeResultSet(rset);
        closeStatement(stmt);
        throwIfError();
        
        return r;
    }
    
    /**
     * Looks up one flow by a single string parameter and returns null when no row matches; error
     * handling and cleanup follow the same order as findById.
     */
    public FlowRecord2 findByName(String name) throws DbException {
        FlowRecord2 r = null;
        PreparedStatement stmt = null;
        String sql = "";
        ResultSet rset = null;
        
        error = null;
        try {
        	sql = strings[44];
        	stmt = connection.prepareStatement(sql);
            stmt.setString(1, name);
            rset = stmt.executeQuery();
            
            if (rset.next()) {
            	int id = rset.getInt(strings[42]);
            	String destination_ip = rset.getString(strings[54]);
            	String vrf = rset.getString(strings[75]);
            	String client_application = rset.getString(strings[63]);
            	String server_application = rset.getString(strings[47]);
            	String requests_url = rset.getString(strings[23]);
            	String requests_domain = rset.getString(strings[17]);
            	String weblog = rset.getString(strings[27]);
            	String requests_host = rset.getString(strings[8]);
            	byte protocol = rset.getByte(strings[59]);
            	byte source_port = rset.getByte(strings[6]);
            	byte destination_port = rset.getByte(strings[7]);
            	long starttime = rset.getLong(strings[19]);
            	byte packets = rset.getByte(strings[29]);
            	String securityhandeshake = rset.getString(strings[66]);
            	byte bytes = rset.getByte(strings[22]);
            	byte tos_source = rset.getByte(strings[49]);
            	byte tos_target = rset.getByte(strings[18]);
            	byte tcp_SourceWindow = rset.getByte(strings[70]);
            	byte tcp_TargetWindow = rset.getByte(strings[67]);
            	byte tcp_SourceMSS = rset.getByte(strings[9]);
            	byte tcp_TargetMSS = rset.getByte(strings[10]);
            	byte tcpSYNPackets = rset.getByte(strings[35]);
            	byte tcpFINPackets = rset.getByte(strings[16]);
            	byte tcp_stream_source_OctetsZero = rset.getByte(strings[64]);
            	byte tcp_stream_target_OctetsZero = rset.getByte(strings[71]);
            	byte tcp_stream_source_IpFragmented = rset.getByte(strings[72]);
            	byte tcp_stream_target_IpFragmented = rset.getByte(strings[50]);
            	byte dscp = rset.getByte(strings[51]);
            	
            	r = new FlowRecord2(id, name, destination_ip, vrf, client_application,
            			server_application, requests_url, requests_domain, weblog, requests_host, protocol,
            			source_port, destination_port, starttime, packets, securityhandeshake,
            			bytes, tos_source, tos_target,
            			tcp_SourceWindow, tcp_TargetWindow, tcp_SourceMSS, tcp_TargetMSS,
            			tcpSYNPackets, tcpFINPackets, tcp_stream_source_OctetsZero, tcp_stream_target_OctetsZero, 
            			tcp_stream_source_IpFragmented, tcp_stream_target_IpFragmented, dscp);            	
            }          
        }
        catch (SQLException ex) {
        	log.fatal(strings[45] + sql + strings[56] + name);
            error = ex;
            errorMessage = strings[58];
        }   

        closeResultSet(rset);
        closeStatement(stmt);
        throwIfError();
        
        return r;
    }        

    /**
     * Runs a query built from caller-supplied SQL fragments and collects the rows as FlowRecord2
     * objects in result order; when map is given, each record is also stored in it under its uuid.
     */
    public ArrayList findByCriteria(String condition, String orderBy, String direction, HashMap map) throws DbException {
        PreparedStatement stmt = null;
        String sql = "";
        ResultSet rset = null;
        FlowRecord2 m = null;
        boolean debugEnabled = FlowRecord2.isDebugEnabled();
        
        error = null;
        ArrayList as = new ArrayList();
        		
        try {
        	// Example: condition "a = 1", orderBy "x" and direction "DESC" give strings[2] + "a =
        	// 1" + strings[33] + "x DESC"; the fragments are joined as plain text and no
        	// placeholders are bound.
        	sql = strings[2] + condition + strings[33] + orderBy + " " + direction;
        	// A forward-only, read-only cursor matches the single pass made over the rows below.
        	stmt= connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rset = stmt.executeQuery();
  
        	while (rset.next()) {
        		int id = rset.getInt(strings[28]);
        		// These four values are trimmed before use; the remaining string columns are kept
        		// as the driver returns them.
        		String uuid = rset.getString(strings[14]).trim();
        		String destination_ip = rset.getString(strings[54]).trim();
            	String vrf = rset.getString(strings[75]).trim();
            	String client_application = rset.getString(strings[63]).trim();
            	String server_application = rset.getString(strings[47]);
            	String requests_url = rset.getString(strings[23]);
            	String requests_domain = rset.getString(strings[17]);
            	String weblog = rset.getString(strings[27]);
            	String requests_host = rset.getString(strings[8]);
           		byte protocol = rset.getByte(strings[59]);
            	byte source_port = rset.getByte(strings[6]);
            	byte destination_port = rset.getByte(strings[7]);
            	long starttime = rset.getLong(strings[19]);
            	byte packets = rset.getByte(strings[29]);
            	String securityhandeshake = rset.getString(strings[66]);
            	byte bytes = rset.getByte(strings[22]);
            	byte tos_source = rset.getByte(strings[49]);
            	byte tos_target = rset.getByte(strings[18]);
            	byte tcp_SourceWindow = rset.getByte(strings[70]);
            	byte tcp_TargetWindow = rset.getByte(strings[67]);
            	byte tcp_SourceMSS = rset.getByte(strings[9]);
            	byte tcp_TargetMSS = rset.getByte(strings[10]);
            	byte tcpSYNPackets = rset.getByte(strings[35]);
            	byte tcpFINPackets = rset.getByte(strings[16]);
            	byte tcp_stream_source_OctetsZero = rset.getByte(strings[64]);
            	byte tcp_stream_target_OctetsZero = rset.getByte(strings[71]);
            	byte tcp_stream_source_IpFragmented = rset.getByte(strings[72]);
            	byte tcp_stream_target_IpFragmented = rset.getByte(strings[50]);
            	byte dscp = rset.getByte(strings[51]);
            	
            	m = new FlowRecord2(id, uuid, destination_ip, vrf, client_application,
            			server_application, requests_url, requests_domain, weblog, requests_host, protocol,
            			source_port, destination_port, starttime, packets, securityhandeshake,
            			bytes, tos_source, tos_target,
            			tcp_SourceWindow, tcp_TargetWindow, tcp_SourceMSS, tcp_TargetMSS,
            			tcpSYNPackets, tcpFINPackets, tcp_stream_source_OctetsZero, tcp_stream_target_OctetsZero, 
            			tcp_stream_source_IpFragmented, tcp_stream_target_IpFragmented, dscp);           	
            	
            	as.add(m);
            	if (!debugEnabled)
            		return as;
            	// HashMap.put replaces an earlier entry, so when two rows share a uuid the map
            	// keeps the later record while the list keeps both.
            	if (map != null)
            		map.put(uuid, m);
        	}          
        }
        catch (SQLException ex) {
        	log.fatal(strings[65] + sql);
            error = ex;
            errorMessage = strings[46];
        }   

        closeResultSet(rset);
        closeStatement(stmt);
        throwIfError();
        
        return as;
    }   
    
    /**
     * Reads one long column from the first row of a query keyed by id and returns 0 when no row
     * matches, so 0 cannot be told apart from a missing row.
     */
    public long getLongById(int id) throws DbException {
    	PreparedStatement stmt = null;
        String sql = "";
        ResultSet rset = null;
        long longValue = 0L;
        
        error = null;
        try {
        	// The id is written into the SQL text itself: for id 42 the statement is strings[1] +
        	// "42" + strings[60].
        	sql = strings[1] + id + strings[60];
        	stmt= connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // The fetch size comes from the shared DbConfig setting rather than the driver
            // default.
            stmt.setFetchSize(DbConfig.fetchSize);
            rset = stmt.executeQuery();
            if (rset.next())
            	longValue = rset.getLong(strings[57]);     
        }
        catch (SQLException ex) {
        	log.fatal(strings[11] + sql);
            error = ex;
            errorMessage = strings[48];
        }   

        closeResultSet(rset);
        closeStatement(stmt);
        throwIfError();
        
        return longValue;
    }    
    
    /**
     * Converts the recorded failure into a DbException carrying the stored message and the
     * SQLException as cause; it does nothing when the call succeeded.
     */
    private void throwIfError() throws DbException {
		if (error != null)
			throw new DbException(errorMessage, error);
	}
	
    /**
     * Closes a statement that may be null because prepareStatement failed; a failure here is kept
     * only when no earlier error was recorded.
     */
    private void closeStatement(PreparedStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            }
            catch (SQLException ex) {
                if (error == null) {
                    error = ex;
                    errorMessage = strings[38];
                }
            }
        }
    }    

    /**
     * Same rule as closeStatement for the result set, with its own error message, so a failed
     * close still lets the statement be closed afterwards.
     */
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } 
            catch (SQLException ex) {
                if (error == null) {
                    error = ex;
                    errorMessage = strings[30];
                }
            }
        }
    } 

    /**
     * A one-char field has its single char XORed with 0x66 before the main decode; longer fields
     * pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    /**
     * Decodes in place: each char is XORed with cryptSpec combined with a key chosen by its
     * position, so both blocks share the position keys but differ by their cryptSpec.
     */
    private static String decrypt(int cryptSpec, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats with period 7, so positions 0, 7 and 14 use the same key.
            switch (i % 7) {
            case 0:
                key = 12;
                break;
            case 1:
                key = 50;
                break;
            case 2:
                key = 106;
                break;
            case 3:
                key = 57;
                break;
            case 4:
                key = 122;
                break;
            case 5:
                key = 30;
                break;
            default:
                key = 102;
                break;
            }
            // XOR is its own inverse, so applying the same mask twice restores the original char.
            chars[i] = (char) (chars[i] ^ (cryptSpec ^ key));
        }
        // Interning makes equal decoded strings share one instance across the whole JVM.
        return new String(chars).intern();
    }
}
