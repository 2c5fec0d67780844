/*
 * Static helpers that read or change stored configuration records for a servlet request, all
 * following one pattern: take a java.sql.Connection from a request attribute, hand it to a new
 * PageRepository, make one repository call and return its result. When the attribute is missing or
 * the repository throws DbException, the method logs at fatal level, stores an ActionMessages
 * holding one ActionMessage on the request, and returns null or false. Every attribute name, log
 * text and message key comes from the messages array, so the static initializer must finish before
 * any method runs, and a connection must already be on the request.
 */
package com.quadetro.cache;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;

public class ConfigService {

/**
 * Read only by fixed index in the methods below; which text an index yields depends only on its
 * position in the decoded sequence.
 */
private static final String[] messages;

    // Decodes the class's string table
    static {
        // Sized to 25 because index 24 is the highest one read below; each decoded chunk fills the
        // next slot through index++.
        String[] decoded = new String[25];
        int index = 0;
        String data = "";
        int length = "".length();
        // The char code of this value is the first chunk's length; after each chunk the char at
        // the new pos gives the next length, and the following pos++ steps past that length char.
        char chunkLength = '.';
        int pos = -1;
        // Two passes: the outer loop decodes chunks of the first data string with key 93 (stage
        // -1); when it runs out, the default branch swaps in a second data string and the inner
        // loop decodes its chunks with key 78 (stage 0) until that string also runs out.
        outer: while (true) {
            int key = 93;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                // decode XORs the char array in place, so each chunk gets a fresh array and the
                // result is a new interned String.
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // The final field is assigned only here, on the single exit from both
                        // loops.
                        messages = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u001c';
                        pos = -1;
                        break;
                }
                key = 78;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

	/**
	 * One logger for all methods; each failure path logs at fatal level, passing the DbException
	 * when there is one.
	 */
	private static Logger log = LogManager.getLogger(ConfigService.class.getName());
	/**
	 * Returns what PageRepository.loadLatest gives, or null when the connection attribute is
	 * absent or the load throws DbException; the reason is then found in the request's message
	 * attribute.
	 */
	public static ServerConfig loadConfig(ServletRequest request) {
		ActionMessages am = new ActionMessages();
		ServerConfig result = null; // method call result, to be returned
		try {
			PageRepository configs = new PageRepository();
			// The connection is only looked up, not opened, so earlier request handling must have
			// stored it; only DbException is caught, so a failed cast propagates to the caller.
			Connection con = (Connection)request.getAttribute(messages[13]);
			if (con == null) {
				log.fatal(messages[23]);
				am.add(messages[14], new ActionMessage(messages[17]));
				request.setAttribute(messages[22], am);

				// result is still null at this point.
				return result; // error has occurred
			}
			configs.setConnection(con);

			result = configs.loadLatest();

		} catch (DbException e) {
			log.fatal(messages[19], e);
			am.add(messages[6], new ActionMessage(messages[1]));
			// setAttribute replaces any earlier value, so the last failure within a request
			// decides which messages remain.
			request.setAttribute(messages[22], am);
		}
		return result;
	}
	/**
	 * Same flow as loadConfig, but fetches one record by version and revision through loadRecord
	 * and uses its own log text and message key on failure.
	 */
	public static ServerConfig loadConfigByKey(ServletRequest request, int version, long revision) {
		ActionMessages am = new ActionMessages();
		ServerConfig result = null; // method call result, to be returned
		try {
			PageRepository configs = new PageRepository();
			Connection con = (Connection)request.getAttribute(messages[13]);
			if (con == null) {
				log.fatal(messages[23]);
				am.add(messages[14], new ActionMessage(messages[17]));
				request.setAttribute(messages[22], am);

				return result; // error has occurred
			}
			configs.setConnection(con);

			result = configs.loadRecord(version, revision);

		} catch (DbException e) {
			log.fatal(messages[15], e);
			am.add(messages[6], new ActionMessage(messages[3]));
			request.setAttribute(messages[22], am);
		}
		return result;
	}
	/**
	 * Passes condition, column and direction unchanged to searchPages; any failure yields null
	 * rather than a list.
	 */
	public static ArrayList<ServerConfig> listConfigs(ServletRequest request, String condition, String column, String direction) {
		ActionMessages am = new ActionMessages();
		ArrayList<ServerConfig> result = null; // method call result, to be returned
		try {
			PageRepository configs = new PageRepository();
			Connection con = (Connection)request.getAttribute(messages[13]);
			if (con == null) {
				log.fatal(messages[23]);
				am.add(messages[14], new ActionMessage(messages[17]));
				request.setAttribute(messages[22], am);

				return result; // error has occurred
			}
			configs.setConnection(con);

			result = configs.searchPages(condition, column, direction);

		} catch (DbException e) {
			log.fatal(messages[10], e);
			am.add(messages[6], new ActionMessage(messages[1]));
			request.setAttribute(messages[22], am);
		}
		return result;
	}
	/**
	 * Returns true only when updatePage completes without DbException; false means a message set
	 * was stored on the request.
	 */
	public static boolean saveConfig(ServletRequest request, String prefix, String values) {
		ActionMessages am = new ActionMessages();
		try {
			PageRepository configs = new PageRepository();
			Connection con = (Connection)request.getAttribute(messages[13]);
			if (con == null) {
				log.fatal(messages[23]);
				am.add(messages[14], new ActionMessage(messages[17]));
				request.setAttribute(messages[22], am);

				return false; // error has occurred
			}
			configs.setConnection(con);

			configs.updatePage(prefix, values);

		} catch (DbException e) {
			log.fatal(messages[2], e);
			am.add(messages[6], new ActionMessage(messages[20]));
			request.setAttribute(messages[22], am);
			return false;
		}
		return true;
	}
	/**
	 * Same pattern around clearAll, returning false on a missing connection or DbException.
	 */
	public static boolean clearConfigs(ServletRequest request) {
		ActionMessages am = new ActionMessages();
		try {
			PageRepository configs = new PageRepository();
			Connection con = (Connection)request.getAttribute(messages[13]);
			if (con == null) {
				log.fatal(messages[23]);
				am.add(messages[14], new ActionMessage(messages[17]));
				request.setAttribute(messages[22], am);

				return false; // error has occurred
			}
			configs.setConnection(con);

			configs.clearAll();

		} catch (DbException e) {
			log.fatal(messages[24], e);
			am.add(messages[6], new ActionMessage(messages[20]));
			request.setAttribute(messages[22], am);
			return false;
		}
		return true;
	}
	/**
	 * Reads the connection and stores the missing-connection messages under entries 4 and 5
	 * instead of 13 and 22, so it relies on different attribute names from the other methods; its
	 * DbException path still writes entry 22.
	 */
	public static boolean resetConfigs(ServletRequest request) {
		ActionMessages am = new ActionMessages();
		try {
			PageRepository configs = new PageRepository();
			Connection con = (Connection)request.getAttribute(messages[4]);
			if (con == null) {
				log.fatal(messages[8]);
				am.add(messages[9], new ActionMessage(messages[12]));
				request.setAttribute(messages[5], am);

				return false; // error has occurred
			}
			configs.setConnection(con);

			configs.purge();

		} catch (DbException e) {
			log.fatal(messages[0], e);
			am.add(messages[16], new ActionMessage(messages[7]));
			request.setAttribute(messages[22], am);
			return false;
		}
		return true;
	}
	/**
	 * Looks up one Slot by id through findPage; null on a missing connection or DbException.
	 */
	public static Slot loadEntry(ServletRequest request, int slotId) {
		ActionMessages am = new ActionMessages();
		Slot result = null; // method call result, to be returned
		try {
			PageRepository configs = new PageRepository();
			Connection con = (Connection)request.getAttribute(messages[13]);
			if (con == null) {
				log.fatal(messages[23]);
				am.add(messages[14], new ActionMessage(messages[17]));
				request.setAttribute(messages[22], am);

				return result; // error has occurred
			}
			configs.setConnection(con);

			result = configs.findPage(slotId);

		} catch (DbException e) {
			log.fatal(messages[18], e);
			am.add(messages[11], new ActionMessage(messages[21]));
			request.setAttribute(messages[22], am);
		}
		return result;
	}

	/**
	 * A single-char chunk is first XORed with 0x30, so one-character values use an extra step; an
	 * empty chunk would make chars[0] throw ArrayIndexOutOfBoundsException.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x30;
		}
		return chars;
	}

	/**
	 * XORs each char with key ^ mask, the mask cycling through seven constants by i % 7; at i = 0
	 * with key 93 the char is XORed with 93 ^ 118 = 43.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 112;
					break;
				default:
					mask = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded values share one String instance.
		return new String(chars).intern();
	}
}
