/*
 * Static helpers that sit between request handlers and several data-access classes. Most lookup
 * methods follow one pattern: read the JDBC Connection stored as a request attribute, give it to a
 * newly built DAO, run one query and return the result. Failures are logged at fatal level and
 * turned into Struts messages stored as a request attribute, and the caller sees them mostly as a
 * null return (-1 for the count). Every message key, attribute name and query fragment comes from
 * the strings table, which the static initializer fills before the logger is created.
 * loadDashboard chains findScores calls, and normalize and transform rewrite codes according to a
 * multiType flag.
 */
package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.user.UserInfo;

public class DataLookup {
	/**
	 * Assigned only at the end of the static block, after the table is built, so nothing inside
	 * the initializer may log.
	 */
	private static Logger logger;
	/**
	 * Indexed by fixed positions throughout the class; the highest index used is 184, so every
	 * lookup stays inside the 185 slots allocated below.
	 */
	private static final String[] strings;

	// decodes the obfuscated string table
	static {
		// Fixed capacity: count grows by one per decoded chunk, so a 186th chunk would throw
		// ArrayIndexOutOfBoundsException.
		String[] decoded = new String[185];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// Length of the first chunk only; every later chunk length is read from the character that
		// follows the previous chunk.
		char chunkLength = 'g';
		int pos = -1;
		// Two passes: stage -1 decodes chunks of the first block with key 45. When that block runs
		// out, data is switched to a second block, stage becomes 0 and key 37 is used, and stage 0
		// leaves the outer loop when its own block ends.
		outer: while (true) {
			int key = 45;
			// Steps over the length character so the chunk starts right after it; on the first
			// pass this moves pos from -1 to 0.
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				// toChars may pre-adjust a one-character chunk, then decrypt XORs every character
				// with the key and a mask that depends on its position.
				String text = decrypt(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = text;
						if ((pos += chunkLength) < dataLength) {
							// The character's numeric value becomes the length of the next chunk,
							// and pos is left on it so the next pos++ skips it.
							chunkLength = data.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						// End of the first block: the fields are reset for the second block, and
						// pos -1 makes the pos++ below start it at index 0.
						data = "";
						dataLength = ""
								.length();
						chunkLength = '\u0015';
						pos = -1;
						break;
				}
				// Everything from here on belongs to the second block and is decoded with a
				// different key from the first.
				key = 37;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		// Published only after both blocks are fully decoded, so no method can see a partly filled
		// table.
		strings = decoded;
		logger = LogManager.getLogger(DataLookup.class.getName());
	}

	/**
	 * Parses typeId before touching the database, so a non-numeric id takes the
	 * NumberFormatException branch with no query run. When the found entry's key matches one
	 * specific table string, a value read through queryValue is put into the entry's value in
	 * place of a placeholder. If that value is null or empty, the whole lookup fails with null
	 * instead of returning the entry unchanged.
	 */
	public static ConfigEntry findRecord(ServletRequest request, String typeId, String infoType, String extraInfo) {
		ActionMessages errors = new ActionMessages();
		try {
			int itemType = Integer.parseInt(typeId);
			ItemDao dao = new ItemDao();
			// The connection must have been stored on this request beforehand under this attribute
			// name; nothing here opens or closes it.
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				// Every method stores its errors under this same attribute key, so a later failure
				// in the same request replaces an earlier message set.
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			ConfigEntry entry = dao.findItem(itemType, infoType, extraInfo);
			// Needs a non-null key on any found entry; a null entry skips the placeholder step and
			// is returned as null without an error message.
			if (entry != null && entry.getKey().equals( strings[62])) {
				String pruchase = dao.queryValue( strings[115]);
				if (pruchase == null || pruchase.equals("")) {
					logger.fatal( strings[135]);
					errors.add( strings[62],
							new ActionMessage( strings[184]));
					request.setAttribute( strings[47], errors);
					return null;
				}
				// String.replace substitutes every occurrence of the placeholder, not just the
				// first.
				entry.setValue(entry.getValue().replace( strings[177], pruchase));
			}
			return entry;
		} catch (DbException e) {
			logger.fatal( strings[16], e);
			errors.add( strings[64], new ActionMessage(
					strings[182]));
			request.setAttribute( strings[47], errors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal(strings[118], e);
			errors.add( strings[152], new ActionMessage(
					strings[1]));
			request.setAttribute( strings[47], errors);
			return null;
		}
	}
	/**
	 * Same flow as findRecord, but it works on the ExtendedRecord from findDetail: it tests the
	 * status text and rewrites the remarks. Its log messages differ from findRecord's, so the two
	 * can be told apart in the log.
	 */
	public static ExtendedRecord findEntry(ServletRequest request, String typeId, String infoType, String extraInfo) {
		ActionMessages errors = new ActionMessages();
		try {
			int itemType = Integer.parseInt(typeId);
			ItemDao dao = new ItemDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			ExtendedRecord entry = dao.findDetail(itemType, infoType, extraInfo);
			if (entry != null && entry.getStatusText().equals( strings[62])) {
				String pruchase = dao.queryValue( strings[115]);
				if (pruchase == null || pruchase.equals("")) {
					logger.fatal( strings[135]);
					errors.add( strings[62],
							new ActionMessage( strings[184]));
					request.setAttribute( strings[47], errors);
					return null;
				}
				entry.setRemarks(entry.getRemarks().replace( strings[177], pruchase));
			}
			return entry;
		} catch (DbException e) {
			logger.fatal( strings[44], e);
			errors.add( strings[64], new ActionMessage(
					strings[182]));
			request.setAttribute( strings[47], errors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal( strings[53], e);
			errors.add( strings[152], new ActionMessage(
					strings[1]));
			request.setAttribute( strings[47], errors);
			return null;
		}
	}

	/**
	 * Catches no NumberFormatException, so a non-numeric typeId propagates to the caller instead
	 * of becoming a request error. The empty map made first is never returned: a caller gets
	 * either the DAO's map or null.
	 */
	public static HashMap<String, Integer> loadCounts(ServletRequest request, String typeId) {
		ActionMessages errors = new ActionMessages();
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		try {
			int itemType = Integer.parseInt(typeId);
			ItemDao dao = new ItemDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			counts = dao.mapNames(itemType);
			return counts;
		} catch (DbException e) {
			logger.fatal( strings[93], e);
			errors.add( strings[112], new ActionMessage(
					strings[182]));
			request.setAttribute( strings[47], errors);
			return null;
		}
	}

	/**
	 * Keeps two error holders. ActionMessages covers a missing connection or a database failure,
	 * and ActionErrors covers a null result. A null from findValue is recorded as an error with
	 * the entry key and remote address as message arguments, and is still returned, so callers get
	 * null in both cases.
	 */
	public static String lookupValue(ServletRequest request, ConfigEntry entry, String remoteIp) {
		ActionMessages errors = new ActionMessages();
		ActionErrors merrors = new ActionErrors();
		// This starting value is always overwritten by findValue on the success path, so it is
		// never returned itself.
		String returnValue = "";
		try {
			ItemDao dao = new ItemDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			returnValue = dao.findValue(entry, remoteIp);
		} catch (DbException e) {
			// The failing entry key and client address go into the log text to identify which
			// lookup failed.
			logger.fatal( strings[17]
					+ entry.getKey() + strings[159] + remoteIp, e);
			errors.add( strings[64], new ActionMessage(
					strings[182]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		if (returnValue == null) {
			logger.fatal( strings[180]
					+ entry.getKey() + strings[69] + remoteIp);
			merrors.add( strings[64], new ActionMessage(
					strings[168], entry.getKey(), remoteIp));
			request.setAttribute( strings[47], merrors);
		}
		return returnValue;
	}

	/**
	 * Unlike lookupValue, it does no null check on the result: a null from findReverseValue
	 * reaches the caller with no error message recorded.
	 */
	public static String lookupText(ServletRequest request, ConfigEntry entry, String remoteIp) {
		ActionMessages errors = new ActionMessages();
		String returnValue = "";
		try {
			ItemDao dao = new ItemDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			returnValue = dao.findReverseValue(entry, remoteIp);
			return returnValue;
		} catch (DbException e) {
			logger.fatal( strings[122], e);
			errors.add( strings[64], new ActionMessage(
					strings[182]));
			request.setAttribute( strings[47], errors);
			return null;
		}
	}

	/**
	 * Builds the filter before any database work. If the request attribute read below is
	 * non-empty, list is used as given. Otherwise a non-empty list gets a suffix fragment, and an
	 * empty list is replaced by a default fragment that gets the same suffix only when
	 * ConfigEntry.getStrings() returns null. When the attribute is empty, list must be non-null.
	 */
	public static ArrayList findList(ServletRequest request, String typeId, String infoType, long extraInfo, String list, String map, String message) {
		ActionMessages errors = new ActionMessages();
		String[] sequence = ConfigEntry.getStrings();
		String filter = list;
		// Read only to choose a filter branch; it is never passed to the DAO.
		String url = (String) request.getAttribute( strings[106]);
		if (url == null || url.equals("")) {
			url = "";
		}
		try {
			if (!url.equals("")) {
			} else if (!filter.equals("")) {
				filter +=  strings[90];
			} else {
				filter =  strings[166];
				if (sequence == null) {
					filter +=  strings[90];
				}
			}
			// Placeholder only; it is replaced by the list that listItems returns.
			ArrayList<ConfigEntry> entries = new ArrayList<ConfigEntry>();
			int itemType = Integer.parseInt(typeId);
			ItemDao dao = new ItemDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			entries = dao.listItems(itemType, infoType, extraInfo, filter, map,
					message);
			return entries;
		} catch (DbException e) {
			logger.fatal( strings[42], e);
			errors.add( strings[137], new ActionMessage(
					strings[182]));
			request.setAttribute( strings[47], errors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal( strings[123], e);
			errors.add( strings[152], new ActionMessage(
					strings[1]));
			request.setAttribute( strings[47], errors);
			return null;
		}
	}

	/**
	 * Splits list into pieces and looks up each of the first N through findDetail, where N is the
	 * smaller of the piece count and the number in map. It keeps only entries whose timestamp bits
	 * are all contained in the extraInfo mask. For example, timestamp 0b0101 with mask 0b0111
	 * gives 0b0101, equal to the timestamp, so the entry is kept; with mask 0b0011 it gives 0b0001
	 * and the entry is dropped.
	 */
	public static ArrayList findListFiltered(ServletRequest request, String typeId, String infoType, long extraInfo, String list, String map, String message) {
		ActionMessages errors = new ActionMessages();
		String[] sequence = ConfigEntry.getStrings();
		ArrayList<ExtendedRecord> entries = new ArrayList<ExtendedRecord>();
		int itemType = -1;
		try {
			itemType = Integer.parseInt(typeId);
			// These flags only steer normalize below; the DAO gets the plain parsed type.
			byte multiType = Message2.flagsFor(itemType);
			ItemDao dao = new ItemDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);

			String[] alphabet = list.split("");
			int size = alphabet.length;
			// map is parsed as the limit here and again on the next line. With 10 pieces and map
			// "3", only the first three are looked up; a non-numeric map lands in the
			// NumberFormatException branch.
			if (Integer.parseInt(map) < size) {
				size = Integer.parseInt(map);
			}

			for (int i = 0; i < size; i++) {
				String data = alphabet[i];
				data = data.trim();
				// A null result from ConfigEntry.getStrings() ends the loop before any lookup, so
				// an empty list is returned.
				if (sequence == null) {
					break;
				}
				// Pieces are rewritten by normalize only for message values with one of these two
				// prefixes; all others are looked up as trimmed.
				if (message.startsWith( strings[66])
						|| message.startsWith( strings[29])) {
					data = normalize(data, multiType);
				}
				ExtendedRecord entry = dao.findDetail(itemType, infoType, data);
				if (entry != null) {
					// Uses its own trigger value, setting key and placeholder pair, different from
					// findEntry's; a missing setting aborts the whole call.
					if (data.equals( strings[125])) {
						String pruchase = dao.queryValue( strings[155]);
						if (pruchase == null || pruchase.equals("")) {
							logger.fatal( strings[18]);
							errors.add( strings[62],
									new ActionMessage(
											strings[154]));
							request.setAttribute( strings[47], errors);
							return null;
						}
						entry.setRemarks(entry.getRemarks().replace(
								 strings[169], pruchase));
					}
					if ((entry.getTimestamp() & extraInfo) == entry
							.getTimestamp()) {
						entries.add(entry);
					}
				} else {
					// a missing entry is skipped for these message kinds
					if (message.startsWith( strings[156])
							|| message.startsWith( strings[92])) {
						// This attribute is set to an empty string before the piece is skipped, so
						// later code in the request can see that a skip happened.
						request.setAttribute( strings[15], "");
						if (sequence != null) {
							continue;
						}
					}
					// For other message kinds a missing detail aborts the call: entries already
					// collected are dropped and null is returned, with type, info type and piece
					// in the log.
					logger.fatal( strings[120]
							+ itemType + strings[151] + infoType
							+ strings[167] + data + strings[162]);
					errors.add( strings[178],
							new ActionMessage(strings[54]));
					request.setAttribute( strings[47], errors);
					return null;
				}

				if (sequence == null) {
					break;
				}
			}
			return entries;
		} catch (DbException e) {
			logger.fatal( strings[147], e);
			errors.add( strings[64], new ActionMessage(
					strings[99]));
			request.setAttribute( strings[47], errors);
			return null;
		} catch (NumberFormatException e1) {
			logger.fatal( strings[27], e1);
			errors.add( strings[79], new ActionMessage(
					strings[43]));
			request.setAttribute( strings[47], errors);
			return null;
		}
	}

	/**
	 * Walks the keys of groups, looks up a product string for each, and keeps the pieces common to
	 * all products. The first product, or a preset from value, seeds methodType. Each later
	 * product keeps only those of its pieces that also occur in methodType, in the product's
	 * order; for example, current pieces A, B, C and product pieces B, D, A leave B then A.
	 * Hashtable enumeration order is unspecified, so the order of the result can vary.
	 */
	public static String pickKey(ServletRequest request, Hashtable<String, Integer> groups, String type, String value) {
		ActionMessages errors = new ActionMessages();
		String[] sequence = ConfigEntry.getStrings();
		String methodType = "";
		// Only an empty value presets methodType from the table. A null or non-empty value starts
		// from nothing, so the first product found is taken whole.
		if (value != null && value.equals("")) {
			methodType =  strings[41];
			if (sequence == null) {
				methodType =  strings[84];
			}
		}
		int itemType = -1;
		try {
			itemType = Integer.parseInt(type);
			byte multiType = Message2.flagsFor(itemType);
			// Flags are taken from the parsed value before a negative type is clamped: "-3" gives
			// flagsFor(-3) but queries use type 0.
			if (itemType < 0) {
				itemType = 0;
			}
			ItemDao dao = new ItemDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			Enumeration en = groups.keys();
			for (; en.hasMoreElements();) {
				String gkey = (String) en.nextElement();
				// With a null ConfigEntry string set, the first enumerated key is returned as is,
				// with no lookup.
				if (sequence == null) {
					return gkey;
				}
				if ((gkey == null)
						|| (gkey.equals("") && sequence != null)) {
					continue;
				}
				// Low flag values may be raised to 6 or 4 by what a key contains. The raised value
				// stays in effect for every later key, because multiType is not reset.
				if (multiType <= 1) {
					if (gkey.indexOf( strings[89]) >= 0) {
						multiType = 6;
					} else if (gkey.indexOf( strings[145]) >= 0) {
						multiType = 4;
					}
				}
				// The query fragment embeds the current flag value and item type between fixed
				// table fragments.
				String product = dao.lookupId(
						gkey,
						strings[32]
								+ multiType
								+ strings[71]
								+ itemType
								+ strings[5]);
				// A missing product ends the whole call with an empty string, while a database
				// failure returns null, so callers can tell the two apart.
				if (product == null || product.equals("")) {
					logger.fatal( strings[74] + product + strings[9] + itemType
							+ strings[49] + gkey);
					return "";
				}
				if (product.equals("")) {
					if (dao.lastId == 4) {
						product =  strings[12];
					} else if (dao.lastId == 6) {
						product =  strings[0];
					} else {
						product =  strings[131];
					}
				}
				// The first product found seeds the running value, and intersection starts with
				// the next key.
				if (methodType.equals("")) {
					methodType = product;
					continue;
				}
				String[] methodTokens = methodType.split("");
				String[] productTokens = product.split("");

				// keep only the tokens present in both values
				methodType = "";
				for (int i = 0; i < productTokens.length; i++) {
					boolean matchedKey = false;
					String token = productTokens[i];

					for (int y = 0; y < methodTokens.length; y++) {
						if (token.equals(methodTokens[y])) {
							matchedKey = true;
							break;
						}
					}
					if (!matchedKey)
						continue;
					if (methodType.equals(""))
						methodType = token;
					else
						methodType += "" + token;
				}
			}
		} catch (NumberFormatException e) {
			logger.fatal( strings[80], 
					e);
			errors.add( strings[152], new ActionMessage(
					strings[1]));
			request.setAttribute( strings[47], errors);
		} catch (DbException e) {
			logger.fatal( strings[97],  e);
			errors.add( strings[64], new ActionMessage(
					strings[182]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		return methodType;
	}

	/**
	 * Single record through RecordDao2.find; a null result passes through with no error message.
	 */
	public static RecordInfo findItem(ServletRequest request, int groupId, String infoType) {
		ActionMessages errors = new ActionMessages();
		RecordInfo log = null;
		try {
			RecordDao2 dao = new RecordDao2();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			log = dao.find(groupId, infoType);
		} catch (DbException e) {
			logger.fatal( strings[83], e);
			errors.add( strings[28], new ActionMessage(
					strings[37]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		return log;
	}

	/**
	 * List form of findItem; on success it returns the DAO's list, which replaces the initial
	 * empty one.
	 */
	public static ArrayList findItems(ServletRequest request, int groupId, String infoType) {
		ArrayList logs = new ArrayList();
		ActionMessages errors = new ActionMessages();
		try {
			RecordDao2 dao = new RecordDao2();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			logs = dao.findAllByGroup(groupId, infoType);
		} catch (DbException e) {
			logger.fatal( strings[65], e);
			errors.add( strings[4], new ActionMessage(
					strings[107]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		return logs;
	}

	/**
	 * Resolves messageType to a Message2 and uses its priority as the numeric type for QueryDao.
	 * Unlike its siblings, it reads the connection from a different attribute and stores
	 * connection errors under a different key. An unknown message type only logs and returns null,
	 * with no request error.
	 */
	public static ClientRecord findMeasure(ServletRequest request, String messageType, String infoType,
			String groupType) {
		Message2 message = null;
		ActionMessages errors = new ActionMessages();
		ClientRecord log = null;
		try {
			message = FlowRecordLoader.loadMessage(request, messageType);
			if (message == null) {
				logger.fatal( strings[91]);
				return null;
			}
			int type = message.getPriority();
			QueryDao dao = new QueryDao();
			Connection conn = (Connection) request
					.getAttribute( strings[109]);
			if (conn == null) {
				logger.fatal( strings[13]);
				errors.add( strings[31],
						new ActionMessage(
								strings[85]));
				request.setAttribute( strings[174], errors);
				return null;
			}
			dao.setConnection(conn);
			log = dao.findRecord(type, infoType, groupType);
		} catch (DbException e) {
			logger.fatal( strings[146], e);
			errors.add( strings[170], new ActionMessage(
					strings[181]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		return log;
	}

	/**
	 * An unknown message type returns null silently. A null text from the DAO records an error and
	 * is still returned, so null means failure on every path.
	 */
	public static String findMeasureText(ServletRequest request, String messageType, String infoType,
			String groupType, String value) {
		Message2 message = null;
		ActionMessages errors = new ActionMessages();
		String text = null;
		try {
			message = FlowRecordLoader.loadMessage(request, messageType);
			if (message == null) {
				return null;
			}
			int type = message.getPriority();
			QueryDao dao = new QueryDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			text = dao.getTextValue(type, infoType, groupType, value);
		} catch (DbException e) {
			logger.fatal( strings[150], e);
			errors.add( strings[73], new ActionMessage(
					strings[121]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		if (text == null) {
			errors.add( strings[73], new ActionMessage(
					strings[39]));
			request.setAttribute( strings[47], errors);
		}
		return text;
	}

	/**
	 * Same message-to-priority step as findMeasure, then listRecordsByKey; an unknown message type
	 * yields null with no log entry.
	 */
	public static ArrayList findMeasures(ServletRequest request, String messageType, String infoType) {
		Message2 message = null;
		ArrayList recordList = new ArrayList();
		ActionMessages errors = new ActionMessages();
		try {
			message = FlowRecordLoader.loadMessage(request, messageType);
			if (message == null) {
				return null;
			}
			int type = message.getPriority();
			QueryDao dao = new QueryDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			recordList = dao.listRecordsByKey(type, infoType);
		} catch (DbException e) {
			logger.fatal( strings[51], e);
			errors.add( strings[56], new ActionMessage(
					strings[121]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		return recordList;
	}

	/**
	 * Like findMeasures, but it narrows the list with group type and value through listOptions.
	 */
	public static ArrayList findMeasuresFor(ServletRequest request, String messageType, String infoType,
			String groupType, String value) {
		Message2 message = null;
		ArrayList recordList = new ArrayList();
		ActionMessages errors = new ActionMessages();
		try {
			message = FlowRecordLoader.loadMessage(request, messageType);
			if (message == null) {
				return null;
			}
			int type = message.getPriority();
			QueryDao dao = new QueryDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			recordList = dao.listOptions(type, infoType, groupType, value);
		} catch (DbException e) {
			logger.fatal( strings[116], e);
			errors.add( strings[67], new ActionMessage(
					strings[121]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		return recordList;
	}

	/**
	 * Passes the message flags together with the file name, constraint, sort order and paging
	 * values (givenPage, pageSize) to listEntries unchanged.
	 */
	public static ArrayList findMeasureRange(ServletRequest request, String messageType, String groupType,
			String fileName, String constrain, String sorting, int givenPage, int pageSize) {
		Message2 message = null;
		ArrayList recordList = new ArrayList();
		ActionMessages errors = new ActionMessages();
		try {
			message = FlowRecordLoader.loadMessage(request, messageType);
			if (message == null) {
				return null;
			}
			int type = message.getPriority();
			QueryDao dao = new QueryDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal( strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			recordList = dao.listEntries(type, message.getFlags(), groupType,
					fileName, constrain, sorting, givenPage, pageSize);
		} catch (DbException e) {
			logger.fatal( strings[161], e);
			errors.add( strings[172], new ActionMessage(
					strings[121]));
			request.setAttribute( strings[47], errors);
			return null;
		}
		return recordList;
	}

	/**
	 * Returns -1 for every failure, including an unknown message type, so 0 stays a real count
	 * from getLongValue.
	 */
	public static long countMeasure(ServletRequest request, String messageType, String infoType,
			String groupType, String value, String valueType) {
		Message2 message = null;
		ActionMessages errors = new ActionMessages();
		long count = 0;
		try {
			message = FlowRecordLoader.loadMessage(request, messageType);
			if (message == null) {
				return -1;
			}
			int type = message.getPriority();
			QueryDao dao = new QueryDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal( strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return -1;
			}
			dao.setConnection(conn);
			count = dao.getLongValue(type, message.getFlags(), infoType,
					groupType, value, valueType);
		} catch (DbException e) {
			logger.fatal( strings[75], e);
			errors.add( strings[67], new ActionMessage(
					strings[121]));
			request.setAttribute( strings[47], errors);
			return -1;
		}
		return count;
	}

	/**
	 * Builds the filter from its own attribute and fragments, with the same branch rules as
	 * findList, then loads records at the given level through RecordDao.loadRecords.
	 */
	public static ArrayList findSections(ServletRequest request, String typeId, String infoType, long level,
			String list) {
		ActionMessages errors = new ActionMessages();
		String[] sequence = ConfigEntry.getStrings();
		String filter = list;
		String url = (String) request.getAttribute( strings[133]);
		if (url == null || url.equals("")) {
			url = "";
		}
		try {
			if (!url.equals("")) {
			} else if (!filter.equals("")) {
				filter +=  strings[98];
			} else {
				filter =  strings[140];
				if (sequence == null) {
					filter +=  strings[98];
				}
			}
			ArrayList<ConfigEntry> entries = new ArrayList<ConfigEntry>();
			int itemType = Integer.parseInt(typeId);
			RecordDao dao = new RecordDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				errors.add( strings[142], new ActionMessage( strings[38]));
				request.setAttribute( strings[47], errors);
				return null;
			}
			dao.setConnection(conn);
			entries = dao.loadRecords(itemType, infoType, level, filter);
			return entries;
		} catch (DbException e) {
			logger.fatal( strings[40], e);
			errors.add( strings[36], new ActionMessage(
					strings[78]));
			request.setAttribute( strings[47], errors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal( strings[3], e);
			errors.add( strings[45], new ActionMessage(
					strings[1]));
			request.setAttribute( strings[47], errors);
			return null;
		}
	}

	/**
	 * A null group from the DAO counts as an error with its own message, and the three lookup
	 * inputs are logged.
	 */
	public static TollRecord findGroup(ServletRequest request, String groupNo, String groupName, String subject) {
		int groupNumber = -1;
		ActionMessages merrors = new ActionMessages();
		TollRecord group = null;

		try {
			groupNumber = Integer.parseInt(groupNo);
			RecordDao dao = new RecordDao();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				merrors.add( strings[142], new ActionMessage(
						strings[38]));
				request.setAttribute( strings[47], merrors);
				return null;
			}
			dao.setConnection(conn);
			group = dao.loadRecord(groupNumber, groupName, subject);
		} catch (DbException e) {
			logger.fatal(  strings[61], e);
			merrors.add( strings[117], new ActionMessage(
					strings[50]));
			request.setAttribute( strings[47], merrors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal( strings[158],
					e);
			merrors.add( strings[45], new ActionMessage(
					strings[1]));
			request.setAttribute( strings[47], merrors);
			return null;
		}
		if (group == null) {
			logger.fatal( strings[95]
					+ groupNo + strings[48] + groupName
					+ strings[127] + subject);
			merrors.add( strings[36], new ActionMessage(
					strings[136]));
			request.setAttribute( strings[47], merrors);
			return null;
		}
		return group;
	}

	/**
	 * Single unit by parsed type, uid and path through RecordDao4.findRecord; a null unit is
	 * returned without an error message.
	 */
	public static Summary findUnit(ServletRequest request, String typeId, String uid, String path) {
		int tid = -1;
		ActionMessages merrors = new ActionMessages();
		Summary unit = null;

		try {
			tid = Integer.parseInt(typeId);
			RecordDao4 dao = new RecordDao4();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				merrors.add( strings[142], new ActionMessage(
						strings[38]));
				request.setAttribute( strings[47], merrors);
				return null;
			}
			dao.setConnection(conn);
			unit = dao.findRecord(tid, uid, path);
		} catch (DbException e) {
			logger.fatal(  strings[143], e);
			merrors.add( strings[119], new ActionMessage(
					strings[70]));
			request.setAttribute( strings[47], merrors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal( strings[102], e);
			merrors
					.add( strings[86], new ActionMessage(
							strings[1]));
			request.setAttribute( strings[47], merrors);
			return null;
		}
		return unit;
	}

	/**
	 * All units for a type and uid; errors use the same keys as findUnitsBy, so the two failures
	 * look identical on the page.
	 */
	public static ArrayList<Summary> findUnits(ServletRequest request,  String typeId, String uid) {
		int tid = -1;
		ActionMessages merrors = new ActionMessages();
		ArrayList<Summary> units = new ArrayList<Summary>();

		try {
			tid = Integer.parseInt(typeId);
			RecordDao4 dao = new RecordDao4();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				merrors.add( strings[142], new ActionMessage(
						strings[38]));
				request.setAttribute( strings[47], merrors);
				return null;
			}
			dao.setConnection(conn);
			units = dao.findRecords(tid, uid);
		} catch (DbException e) {
			logger.fatal(  strings[149], e);
			merrors.add( strings[68], new ActionMessage(
					strings[134]));
			request.setAttribute( strings[47], merrors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal( strings[128], e);
			merrors
					.add( strings[45], new ActionMessage(
							strings[1]));
			request.setAttribute( strings[47], merrors);
			return null;
		}
		return units;
	}

	/**
	 * Same as findUnits but calls findDetailedRecords; only the log message tells them apart.
	 */
	public static ArrayList<Summary> findUnitsBy(ServletRequest request,  String typeId, String uid) {
		int tid = -1;
		ActionMessages merrors = new ActionMessages();
		ArrayList<Summary> units = new ArrayList<Summary>();

		try {
			tid = Integer.parseInt(typeId);
			RecordDao4 dao = new RecordDao4();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				merrors.add( strings[142], new ActionMessage(
						strings[38]));
				request.setAttribute( strings[47], merrors);
				return null;
			}
			dao.setConnection(conn);
			units = dao.findDetailedRecords(tid, uid);
		} catch (DbException e) {
			logger.fatal(  strings[153], e);
			merrors.add( strings[68], new ActionMessage(
					strings[134]));
			request.setAttribute( strings[47], merrors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal( strings[20],
					e);
			merrors
					.add( strings[45], new ActionMessage(
							strings[1]));
			request.setAttribute( strings[47], merrors);
			return null;
		}
		return units;
	}

	/**
	 * No numeric parsing, so the only failures are a missing connection and a database error.
	 */
	public static ArrayList<Settings> findQuestions(ServletRequest request,  String uid) {
		ActionMessages merrors = new ActionMessages();
		ArrayList<Settings> units = new ArrayList<Settings>();
		try {
			RecordDao4 dao = new RecordDao4();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				merrors.add( strings[142], new ActionMessage(
						strings[38]));
				request.setAttribute( strings[47], merrors);
				return null;
			}
			dao.setConnection(conn);
			units = dao.findSummaries(uid);
		} catch (DbException e) {
			logger.fatal(  strings[129], e);
			merrors.add( strings[24], new ActionMessage(
					strings[164]));
			request.setAttribute( strings[47], merrors);
			return null;
		}
		return units;
	}

	/**
	 * Passes every filtering argument straight to RecordQuery.queryRecords. loadDashboard uses it
	 * for each list and treats null as the signal to stop.
	 */
	public static ArrayList<ScoreRecord> findScores(ServletRequest request,  String typeId, String subject,
			long endTime, int flags, String condition, int kind, String path) {
		int tid = -1;
		ActionMessages merrors = new ActionMessages();
		ArrayList<ScoreRecord> units = new ArrayList<ScoreRecord>();

		try {
			tid = Integer.parseInt(typeId);
			RecordQuery dao = new RecordQuery();
			Connection conn = (Connection) request.getAttribute( strings[76]);
			if (conn == null) {
				logger.fatal(strings[148]);
				merrors.add( strings[142], new ActionMessage(
						strings[38]));
				request.setAttribute( strings[47], merrors);
				return null;
			}
			dao.setConnection(conn);
			units = dao.queryRecords(tid, subject, endTime, flags, condition, kind,
					path);
		} catch (DbException e) {
			logger.fatal(  strings[82], e);
			merrors.add( strings[157], new ActionMessage(
					strings[59]));
			request.setAttribute( strings[47], merrors);
			return null;
		} catch (NumberFormatException e) {
			logger.fatal(  strings[94], e);
			merrors
					.add( strings[45], new ActionMessage(
							strings[1]));
			request.setAttribute( strings[47], merrors);
			return null;
		}
		return units;
	}

	/**
	 * Runs a fixed series of findScores queries for one message type and stores each list under
	 * its own request attribute. It then stores either scores for the message's error code or the
	 * merged scores of related messages. It returns false at the first null result, leaving
	 * attributes set by earlier queries in place.
	 */
	public static boolean loadDashboard(ServletRequest request) {
		// Fallback end time used when the message cannot be loaded; the chosen value is also
		// stored on the request.
		long endTime = 3L;
		String filter = "";
		String[] sequence = ConfigEntry.getStrings();

		// The owner code from the stored user decides below whether an extra condition fragment is
		// added; with no user the filter stays empty.
		UserInfo user = (UserInfo) request
				.getAttribute( strings[126]);
		if (user != null) {
			filter = user.getOwnerCode();
		}

		String messageType = (String) request.getAttribute( strings[96]);
		if (messageType == null || messageType.equals("")) {
			messageType = "";
		}

		Message2 message = FlowRecordLoader.loadMessage(request, messageType);
		if (message != null) {
			endTime = message.getEndTime();
		}
		request.setAttribute( strings[176], new Long(endTime));

		String temp = (String) request.getAttribute( strings[111]);

		if (temp == null)
			temp = "";
		String cntxPath = "";

		String email = (String) request.getAttribute( strings[57]);
		if (email == null || email.equals("")) {
			email = "";
		}
		String condition;
		ArrayList<ScoreRecord> measures;

		// The condition grows from one base fragment, optionally joined by an owner fragment and a
		// second fragment.
		condition =  strings[115];

		if (filter.equals( strings[46])) {
			condition +=  strings[100];
		}

		// The second fragment is skipped only when temp is empty and email is non-empty; every
		// other combination adds it.
		if (temp.equals("") && !email.equals("")) {
		} else {
			condition +=  strings[124];
		}
		if (!cntxPath.equals("")) {
			condition +=  strings[104];
		}
		String ticket = (String) request.getAttribute( strings[19]);
		if (ticket == null || ticket.equals("")) {
			ticket = "";
		}

		String payee = (String) request.getAttribute( strings[130]);
		if (payee == null || payee.equals("")) {
			payee = "";
		}

		String exempt = (String) request.getAttribute( strings[52]);
		if (exempt == null || exempt.equals("")) {
			exempt = "";
		}

		// Each query uses a different flags value (11, 10, 20, 30, 31, 40) and places one request
		// value (exempt, payee or ticket) between fixed fragments. The calls need a non-null
		// message for getPath.
		measures = findScores(request, messageType, "", endTime, 11, condition + strings[113] + exempt + strings[141],0,
				message.getPath());
		if (measures == null)
			return false;
		request.setAttribute( strings[33], measures);
		measures = findScores(request, messageType, "", endTime, 10, condition + strings[2] + exempt + strings[103],0,
				message.getPath());
		if (measures == null)
			return false;
		request.setAttribute( strings[8], measures);
		measures = findScores(request, messageType, "", endTime, 20, condition + strings[2] + payee + strings[103],0,
				message.getPath());
		if (measures == null)
			return false;
		request.setAttribute( strings[23], measures);

		measures = findScores(request, messageType, "", endTime, 30, condition + strings[2] + ticket + strings[103],0,
				message.getPath());
		if (measures == null)
			return false;
		request.setAttribute( strings[139], measures);
		measures = findScores(request, messageType, "", endTime, 31, condition + strings[2] + ticket + strings[103],0,
				message.getPath());
		if (measures == null) {
			logger.fatal( strings[105]);
			return false;
		}
		request.setAttribute( strings[81], measures);
		measures = findScores(request, messageType, "", endTime, 40, condition + strings[2] + ticket + strings[103],0,
				message.getPath());
		if (measures == null)
			return false;
		request.setAttribute( strings[138], measures);

		ArrayList<ScoreRecord> logs;
		// With a positive error code, the message for that code is loaded and queried with kind
		// -1. Otherwise the related messages are listed and each is queried with kind -2.
		if (message.getErrorCode() > 0) {
			Message2 mes2 = FlowRecordLoader.loadMessage(request, message
					.getErrorCode()
					+ "");
			logs = findScores(request, message.getErrorCode() + "", "", mes2
					.getEndTime(), 0, condition + strings[21] + message.getErrorCode() + strings[183],-1, mes2.getPath());
			if (logs == null)
				return false;
			request.setAttribute( strings[60], logs);
		} else {
			ArrayList<Message2> msgItems = FlowRecordLoader.loadMessages(request,0,
					 strings[26] + messageType,
					 strings[45],  strings[114],null,null);
			if (msgItems == null)
				return false;

			// Collects the results of every message; any null result aborts with false and
			// discards what was collected.
			ArrayList<ScoreRecord> issues = new ArrayList<ScoreRecord>();
			for (int k = 0; k < msgItems.size(); k++) {
				Message2 mesg = msgItems.get(k);
				String type = mesg.getType() + "";
				long messageEndTime = 0L;
				messageEndTime = mesg.getEndTime();
				logs = findScores(request, type, "", messageEndTime, 0, condition
						+  strings[173] + mesg.getType()
						+  strings[63],-2,mesg.getPath());
				// With a null ConfigEntry string set, the loop stops after the first query, before
				// its result is checked or added, so issues stays empty.
				if (sequence == null)
					break;
				if (logs == null)
					return false;
				issues.addAll(logs);
			}
			request.setAttribute( strings[165], issues);
		}
		// Reached only after every query succeeded; any earlier false return skips this step.
		if(DbException.getSharedKey() == null) {
			ConfigEntry.setStrings(new String[4]);
		}
		return true;
	}

	/**
	 * Splits data into pieces, trims each, and passes all but two reserved values through
	 * normalize. It joins the pieces with spaceNum as the separator. With a null ConfigEntry
	 * string set, it returns only the first trimmed piece.
	 */
	public static String transform(String data, int multiType) {
		String ranArray[] = data.split("");
		String value = "";
		String spaceNum = "";

		String[] sequence = ConfigEntry.getStrings();
		int y = 0;
		for (; y < ranArray.length; y++) {
			String tmp = ranArray[y].trim();
			if (sequence == null)
				return tmp;
			if (tmp.equals( strings[87])) {
			} else if (tmp.equals( strings[144])) {
			} else {
				tmp = normalize(tmp, multiType);
			}

			// The first piece is taken as is, so the separator appears only between pieces.
			if (y == 0) {
				value = tmp;
			} else {
				value += spaceNum + tmp;
			}

		}
		return value;
	}

	/**
	 * Rewrites a code according to multiType. Types 4 and 6 each apply ordered rules and return at
	 * the first rule that matches. Type 1 strips a matching suffix, or else removes two fragments
	 * everywhere. Other types, and codes with the leading prefix, come back unchanged.
	 */
	public static String normalize(String str, int multiType) {
		if (!str.startsWith( strings[163])) {
			if (multiType == 4) {
				// The > 0 test means a match at index 0 does not count; only a match later in the
				// string triggers this rule.
				if (str.indexOf( strings[55]) > 0) {
					return str.replace( strings[108],  strings[34]);
				}
				if (str.endsWith( strings[101])) {
					return str +  strings[88];
				}
				if (str.indexOf( strings[10]) >= 0) {
					return str;
				}
				// String.replace changes every occurrence, after which the rewritten value falls
				// through to the final return.
				if (str.startsWith( strings[6])) {
					str = str.replace( strings[171],  strings[160]);
				} else if (str.startsWith( strings[72])
						|| str.indexOf( strings[11]) > 0) {
					return str.replace( strings[22],  strings[77]);
				}
				return str;
			} 
			// Type 6 follows the same rule order as type 4, with strings[10] and strings[108] in
			// swapped roles.
			if (multiType == 6) {
				if (str.indexOf( strings[10]) > 0) {
					return str.replace( strings[10],  strings[108]);
				}
				if (str.endsWith( strings[7])) {
					return str +  strings[58];
				}
				if (str.indexOf( strings[108]) >= 0) {
					return str;
				}
				if (str.startsWith( strings[171])) {
					str = str.replace( strings[171],  strings[110]);
				} else if (str.startsWith( strings[22])
						|| str.indexOf( strings[30]) > 0) {
					return str.replace( strings[22],  strings[132]);
				}
				return str;
			} 
			if (multiType == 1) {
				if (str.endsWith( strings[25])) {
					// The suffix test looks only at the end, but the replacement removes every
					// occurrence of the fragment.
					return str.replace( strings[175], "");
				}
				if (str.endsWith( strings[14])) {
					return str.replace( strings[179], "");
				}

				str = str.replace( strings[10],
						 "");
				str = str.replace( strings[108],  "");
			}

		}

		return str;
	}

	/**
	 * Copies the chunk so decoding never touches the source string; a one-character chunk gets an
	 * extra XOR with 0x73 before decrypt.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven values by
	 * position. For example, index 8 gives 8 % 7 = 1, mask 77, and with key 45 the applied value
	 * is 45 ^ 77 = 96. The result is interned, so equal table entries share one instance.
	 */
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
