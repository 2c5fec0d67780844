/*
 * Helper methods that run database lookups for Struts request handling. Each public method takes
 * the JDBC connection from a request attribute, hands it to a data-access object, and returns that
 * object's result. On a missing connection or a DbException it logs, stores ActionMessages on the
 * request and returns null, "" or false instead of throwing. Attribute names, message keys, log
 * text and fixed query arguments all come from the string table built in the static initializer,
 * so that table must be filled before any method runs.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;

public class FlowQueryHelper {
	/**
	 * Assigned only once the string table is complete, at the very end of the static initializer.
	 */
	private static Logger log;
	/**
	 * Holds 51 entries addressed by fixed index in the public methods; shifting an entry breaks
	 * every lookup that uses it.
	 */
	private static final String[] strings;
	static {
		// decode the string table, chunk by chunk, in two passes
		String[] out = new String[51];
		int outIndex = 0;
		String encoded = "";
		int length = "".length();
		// The first chunk's length comes from this constant; each later length is the character
		// just before its chunk.
		char chunkLength = '.';
		int pos = -1;
		outer: while (true) {
			int seed = 72;
			pos++;
			// Before this, pos was incremented past the length character, so the chunk is the next
			// chunkLength characters.
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeChars(seed, toXorChars(chunk));
				// Stage -1 marks the first pass, decoded with seed 72; stage 0 marks the second
				// pass, decoded with seed 25.
				switch (stage) {
				case 0:
					out[outIndex++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					strings = out;
					log = LogManager.getLogger(FlowQueryHelper.class.getName());
					break outer;
				default:
					out[outIndex++] = value;
					// A further chunk remains, so the outer loop restarts, resetting the seed to
					// 72 and stage to -1.
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					// The first source is used up, so the loop switches to the second source; pos
					// restarts at -1 so the increment below lands on index 0.
					encoded = "";
					length = "".length();
					chunkLength = '\u001e';
					pos = -1;
					break;
				}
				// Every chunk of the second pass is decoded with this seed, so later entries in
				// out use a different mask than earlier ones.
				seed = 25;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * Paged search through PageDao2; the three strings pass unchanged to the DAO.
	 */
	public static ArrayList searchPages(ServletRequest request,
			String condition, String orderBy, String direction) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		try {
			PageDao2 dao2 = new PageDao2();
			// The connection is only borrowed: nothing here opens or closes it, so whoever stored
			// it keeps ownership.
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				// Callers detect failure through the null return and read the details from this
				// request attribute.
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao2.setConnection(dbCon);
			}
			recordList = dao2.searchPages(condition, orderBy,
					direction);
			return recordList;
		} catch (DbException ex) {
			log.fatal(strings[21], ex);
			messages.add(strings[35], new ActionMessage(strings[10]));
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	public static ArrayList findFlowRecords(ServletRequest request) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		try {
			FlowRecordDao dao = new FlowRecordDao();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao.setConnection(dbCon);
			}
			recordList = dao.findAll();
			return recordList;
		} catch (DbException ex) {
			log.fatal(strings[26], ex);
			messages.add(strings[19], new ActionMessage(strings[32]));
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	public static ArrayList findRecords(ServletRequest request,
			boolean firstPage) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		// The DAO fills this map during the search; it reaches the request only if the search
		// succeeds.
		HashMap recordMap = new HashMap();
		try {
			RecordDao2 dao = new RecordDao2();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao.setConnection(dbCon);
			}
			// The flag selects one of two fixed condition, order and direction triples from the
			// table, not caller input.
			if (firstPage) {
				recordList = dao.searchRecords(strings[33], strings[50],
						strings[24], recordMap);
			} else {
				recordList = dao.searchRecords(strings[28], strings[30],
						strings[27], recordMap);
			}
		} catch (DbException ex) {
			log.fatal(strings[31], ex);
			messages.add(strings[42], new ActionMessage(strings[5]));
			request.setAttribute(strings[49], messages);
			return null;
		}
		// Skipped on every early return, so a failed lookup leaves no stale map on the request.
		request.setAttribute(strings[45], recordMap);
		return recordList;
	}

	public static ArrayList findMappedRecords(ServletRequest request,
			String condition, String orderBy, String direction) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		HashMap recordMap = new HashMap();
		try {
			RecordDao2 dao = new RecordDao2();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao.setConnection(dbCon);
			}
			recordList = dao.searchRecords(condition, orderBy, direction,
					recordMap);
		} catch (DbException ex) {
			log.fatal(strings[37], ex);
			messages.add(strings[3], new ActionMessage(strings[48]));
			request.setAttribute(strings[49], messages);
			return null;
		}
		// Published under a different attribute than findRecords uses, so the two lookups don't
		// overwrite each other.
		request.setAttribute(strings[34], recordMap);
		return recordList;
	}

	public static ArrayList searchRecords(ServletRequest request,
			String condition, String orderBy, String direction) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao3 dao3 = new RecordDao3();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao3.setConnection(dbCon);
			}
			recordList = dao3.search(condition, orderBy, direction);
			return recordList;
		} catch (DbException ex) {
			log.fatal(strings[1], ex);
			messages.add(strings[4], new ActionMessage(strings[11]));
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	public static ArrayList listPages(ServletRequest request) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		try {
			PageDao dao = new PageDao();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao.setConnection(dbCon);
			}
			recordList = dao.listPages();
			return recordList;
		} catch (DbException ex) {
			log.fatal(strings[40], ex);
			messages.add(strings[12], new ActionMessage(strings[2]));
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	/**
	 * This method reads the connection and writes its messages using different table entries than
	 * the other methods. It returns "" when the connection is missing but null on a DbException.
	 */
	public static String getPageName(ServletRequest request, int pageIndex) {
		Connection dbCon = null;
		ActionMessages messages = new ActionMessages();
		String pageName = "";
		try {
			PageDao dao = new PageDao();
			dbCon = (Connection) request.getAttribute(strings[22]);
			if (dbCon == null) {
				log.fatal(strings[17]);
				messages.add(strings[44], new ActionMessage(strings[25]));
				request.setAttribute(strings[7], messages);
				return "";
			} else {
				dao.setConnection(dbCon);
			}
			pageName = dao.getPageName(pageIndex);
			return pageName;
		} catch (DbException ex) {
			log.fatal(strings[47], ex);
			messages.add(strings[20], new ActionMessage(strings[41]));
			// Unlike this method's missing-connection path, this catch uses the message attribute
			// shared by the other methods.
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	public static ArrayList listKeyedRecords(ServletRequest request) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao4 dao4 = new RecordDao4();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao4.setConnection(dbCon);
			}
			recordList = dao4.findAll();
			return recordList;
		} catch (DbException ex) {
			log.fatal(strings[0], ex);
			messages.add(strings[15], new ActionMessage(strings[38]));
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	/**
	 * Returns "" when no connection is present, null when the DAO throws, otherwise whatever
	 * getValueByKey gives back.
	 */
	public static String getValueByKey(ServletRequest request, String key) {
		Connection dbCon = null;
		ActionMessages messages = new ActionMessages();
		String pageName = "";
		try {
			RecordDao4 dao4 = new RecordDao4();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return "";
			} else {
				dao4.setConnection(dbCon);
			}
			pageName = dao4.getValueByKey(key);
			return pageName;
		} catch (DbException ex) {
			log.fatal(strings[39], ex);
			messages.add(strings[23], new ActionMessage(strings[46]));
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	/**
	 * Returns true only when checkError completes without throwing DbException; any reported
	 * problem surfaces as false plus request messages.
	 */
	public static boolean checkFlowData(ServletRequest request) {
		Connection dbCon = null;
		ActionMessages messages = new ActionMessages();
		try {
			FlowDataAccess da = new FlowDataAccess();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return false;
			} else {
				da.setConnection(dbCon);
			}
			da.checkError();
		} catch (DbException ex) {
			log.fatal(strings[29], ex);
			messages.add(strings[8], new ActionMessage(strings[36]));
			request.setAttribute(strings[49], messages);
			return false;
		}
		return true;
	}

	/**
	 * Same borrowed-connection pattern, returning the list from RecordDao6.listAll.
	 */
	public static ArrayList listAllRecords(ServletRequest request) {
		Connection dbCon = null;
		ArrayList recordList;
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao6 dao6 = new RecordDao6();
			dbCon = (Connection) request.getAttribute(strings[43]);
			if (dbCon == null) {
				log.fatal(strings[14]);
				messages.add(strings[9], new ActionMessage(strings[6]));
				request.setAttribute(strings[49], messages);
				return null;
			} else {
				dao6.setConnection(dbCon);
			}
			recordList = dao6.listAll();
			return recordList;
		} catch (DbException ex) {
			log.fatal(strings[13], ex);
			messages.add(strings[18], new ActionMessage(strings[16]));
			request.setAttribute(strings[49], messages);
			return null;
		}
	}

	/**
	 * Only a single-character value is changed here: its one character is XORed with 40 before the
	 * positional mask is applied.
	 */
	private static char[] toXorChars(String value) {
		char[] result = value.toCharArray();
		if (result.length < 2)
			result[0] ^= 40;
		return result;
	}

	/**
	 * Applies a repeating seven-step XOR mask in place and interns the result, so equal entries
	 * share one String instance.
	 */
	private static String decodeChars(int seed, char[] input) {
		int length = input.length;
		int j = 0;
		char[] localCharArray = input;
		while (length > j) {
			char c = localCharArray[j];
			// Each position's mask is seed XOR a per-slot constant. For seed 72, index 0 is XORed
			// with 72^56 = 112, and index 8 falls in slot 1 and is XORed with 72^96 = 40.
			switch (j % 7) {

			case 0:
				c ^= seed ^ 56;
				break;
			case 1:
				c ^= seed ^ 96;
				break;
			case 2:
				c ^= seed ^ 78;
				break;
			case 3:
				c ^= seed ^ 89;
				break;
			case 4:
				c ^= seed ^ 102;
				break;
			case 5:
				c ^= seed ^ 58;
				break;
			default:
				c ^= seed ^ 40;
			}
			localCharArray[j] = c;
			j++;
		}
		// Built from input, which is the array just rewritten in place through localCharArray.
		return new String(input).intern();
	}

}
