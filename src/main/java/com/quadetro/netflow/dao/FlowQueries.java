/*
 * Provides static helpers that load flow data for a servlet request through a new NetflowDao2
 * built on each call. Each helper reads a JDBC Connection from a request attribute, gives it to
 * the DAO and returns the DAO's result. If the attribute is absent, or the DAO throws DbException,
 * the helper logs at fatal level, stores an ActionMessages under a request attribute and returns
 * null. Callers must put the connection on the request first and must handle a null result. All
 * keys and messages come from the string table that the static initializer builds once.
 */
package com.quadetro.netflow.dao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.IdName;

public class FlowQueries {
    /**
     * Set in the same step that publishes the string table, so no method runs before both exist.
     */
    private static Logger log;

    /**
     * The 20 entries are filled in decode order, so each index used below is a position in that
     * order.
     */
    private static final String[] strings;

    // decodes the encrypted string table and then sets up the logger
    static {
        String[] table = new String[20];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first chunk's length, 35. Later lengths are read from the data character that
        // follows each chunk.
        char chunkLength = '#';
        int offset = -1;
        // Pass -1 decodes the first data block with key 14. When that block ends, the state resets
        // to the second block, and pass 0 decodes it with key 113 until the table is published.
        outer: while (true) {
            int key = 14;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        table[count++] = decoded;
                        // Moves the offset past the chunk. The character found there is the next
                        // chunk's length, and the offset++ before the next substring skips it.
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        strings = table;
                        log = LogManager.getLogger(FlowQueries.class.getName());
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        // The first block is exhausted, so this switches to the second block with
                        // a starting length of 30. Falling out of the switch then sets key 113 and
                        // pass 0.
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u001e';
                        offset = -1;
                        break;
                }
                key = 113;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }


    /**
     * Gets the flow record
     */
	public static FlowRecord getFlowRecord(ServletRequest request, int id) {
    	//declare our variables
    	ActionMessages errors = new ActionMessages();
    	// This method only borrows the connection from the request and never closes it.
    	Connection conn = null;

        try {
            NetflowDao2 dao = new NetflowDao2();
            // A missing attribute gives null and takes the error branch below, not an exception.
            conn = (Connection)request.getAttribute( strings[17] );
            if( conn == null )
            {
                log.fatal( strings[16]);

                errors.add( strings[2],
                    new ActionMessage( strings[7] ) );
                // Errors are stored on the request. A missing connection and a DB failure both
                // return null, so the caller cannot tell them apart.
                request.setAttribute( strings[10], errors );
                return null;
            }

            dao.setConnection(conn);
            FlowRecord ret = dao.findById(id);
            return ret;
        } catch (DbException e) {
        	log.fatal(strings[13], e);

            errors.add( strings[11],
                    new ActionMessage( strings[0] ) );
            request.setAttribute( strings[10], errors );
            return null;
		}
	}

    /**
     * Finds matching flow records.
     */
    public static ArrayList getFlows(ServletRequest request, String analysisType, String fieldName,String length) {
        ActionMessages errors = new ActionMessages();
        Connection conn = null;

        try {
            NetflowDao2 dao = new NetflowDao2();
            // This method reads the connection from key index 6, while the other three helpers use
            // index 17.
            conn = (Connection)request.getAttribute( strings[6] );
            if( conn == null )
            {
                log.fatal( strings[5]);

                errors.add( strings[9],
                    new ActionMessage( strings[1] ) );
                // In this branch the errors go under index 18, but the catch branch below uses
                // index 10.
                request.setAttribute( strings[18], errors );
                return null;
            }

            dao.setConnection(conn);

            // All three arguments are passed to the DAO unchanged.
            ArrayList ret = dao.findRecords(analysisType, fieldName, length);
            return ret;
        } catch (DbException e) {
            log.fatal(strings[19], e);

            errors.add( strings[14],
                    new ActionMessage( strings[4] ) );
            request.setAttribute( strings[10], errors );
            return null;
		}
	}

    /**
     * Finds the full flow map
     */
	public static HashMap<Integer,FlowRecord> getFlowMap(ServletRequest request) {
		//declare our variables
    	ActionMessages errors = new ActionMessages();
    	Connection conn = null;

        try {
        	NetflowDao2 dao = new NetflowDao2();
            conn = (Connection)request.getAttribute( strings[17] );
            if( conn == null )
            {
                log.fatal( strings[16]);

                errors.add( strings[2],
                    new ActionMessage( strings[7] ) );
                request.setAttribute( strings[10], errors );
                return null;
            }

            dao.setConnection(conn);
            // Returns the DAO's map directly, keyed by record id.
            return dao.findAllById();
        } catch (DbException e) {
        	log.fatal(strings[12], e);

            errors.add( strings[11],
                    new ActionMessage( strings[0] ) );
            request.setAttribute( strings[10], errors );
            return null;
		}
	}

    /**
     * Finds the full record summary
     */
	public static ArrayList<IdName> getFlowSummaries(ServletRequest request) {
		//declare our variables
    	ActionMessages errors = new ActionMessages();
    	Connection conn = null;

        try {
        	NetflowDao2 dao = new NetflowDao2();
            conn = (Connection)request.getAttribute( strings[17] );
            if( conn == null )
            {
                log.fatal( strings[16]);

                errors.add( strings[2],
                    new ActionMessage( strings[7] ) );
                request.setAttribute( strings[10], errors );
                return null;
            }

            dao.setConnection(conn);
            return dao.findAllSummaries();
        } catch (DbException e) {
        	log.fatal(strings[15], e);

            errors.add( strings[3],
                    new ActionMessage( strings[8] ) );
            request.setAttribute( strings[10], errors );
            return null;
		}
	}

    /**
     * Only a one-character chunk gets an extra XOR with 0x7f before decoding. Longer chunks pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles through seven values by index %
     * 7. For example, key 14 at index 1 uses 14 ^ 38 = 40.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
