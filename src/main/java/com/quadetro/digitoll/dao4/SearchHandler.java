package com.quadetro.digitoll.dao4;

import com.quadetro.netflow.dao2.DeviceRecord;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SearchHandler {
	private static Logger log;
	// Decodes the string table in two passes, each with its own key and data.
	static {
		String[] temp = new String[102];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0005';
		int index = -1;
		outer: while (true) {
			int key = 100;
			index++;
			String part = data.substring(index, index + partLength);
			int stage = -1;
			while (true) {
				String decoded = transformToString(key, toCharArray(part));
				switch (stage) {
				case 0:
					temp[count++] = decoded;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						break;
					}
					strings = temp;
					log = LogManager.getLogger(SearchHandler.class
							.getName());
					break outer;
				default:
					temp[count++] = decoded;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					partLength = '\u0006';
					index = -1;
					break;
				}
				key = 68;
				index++;
				part = data.substring(index, index + partLength);
				stage = 0;
			}
		}
	}
	public static boolean validateSearch(ServletRequest request) {

		DbException[] records = null;
		try {
			records = TollRecord.getErrorFlags();
			ActionMessages messages = new ActionMessages();
			String codeMatch = "";
			String codeFrom = "";
			String codeTo = "";
			String code = "";
			String codeParameter = request.getParameter(strings[98]);
			if (codeParameter != null && !codeParameter.equals("")) {
				String[] codeParts = codeParameter.split("",4);
				if (codeParts.length >= 4) {
					codeMatch = codeParts[0].trim();
					codeFrom = codeParts[1].trim();
					codeTo = codeParts[2].trim();
					code = codeParts[3].trim();
				}
			}
			String search = request.getParameter(strings[43]);
			if (search == null) {
				search = "";
			}
			
			String searchField = request.getParameter(strings[36]);
			if (searchField == null) {
				searchField = "";
			}
			
			String alias = request.getParameter(strings[41]);
			if (alias == null) {
				alias = "";
			}
			
			String codes = request.getParameter(strings[79]);
			
			if (codes == null) {
				codes = "";
			}
			
			String sort = request.getParameter(strings[100]);
			if (sort == null || sort.equals("")) {
				sort = strings[32];
			}
			
			String order = request.getParameter(strings[22]);
			if (order == null || order.equals("")) {
				order = strings[64];
			}
			
			String offset = request.getParameter(strings[33]);
			if (offset == null) {
				offset = "";
			}
			
			String length = request.getParameter(strings[39]);
			if (length == null) {
				length = strings[13];
			}
			
			String type = request.getParameter(strings[71]);
			if (type == null) {
				type = strings[19];
			}
			request.setAttribute(strings[55], type);
			String mode = request.getParameter(strings[42]);
			if (mode == null) {
				mode = strings[60];
			}
			if (mode.equals(strings[16])) {
				if (!RangeValidator.validate(offset, 0L, Integer.MAX_VALUE)
						.equals("")) {
					messages.add(strings[8],
							new ActionMessage(strings[23]));
					request.setAttribute(strings[77], messages);
					return false;
				}
				
				if (!RangeValidator.validate(length, 0L, 9999L).equals("")) {
					messages.add(strings[6],
							new ActionMessage(strings[94]));
					request.setAttribute(strings[77], messages);
					return false;
				}
				
				if (!RangeValidator.validate(codeFrom, 0, Integer.MAX_VALUE)
						.equals("")) {
					messages.add(strings[66],
							new ActionMessage(strings[78]));
					request.setAttribute(strings[77], messages);
					return false;
				}

				if (!RangeValidator.validate(codeTo, 0, Integer.MAX_VALUE)
						.equals("")) {
					messages.add(strings[66],
							new ActionMessage(strings[78]));
					request.setAttribute(strings[77], messages);
					return false;
				}

				if (!RangeValidator.validate(code, 0, Integer.MAX_VALUE)
						.equals("")) {
					messages.add(strings[66],
							new ActionMessage(strings[78]));
					request.setAttribute(strings[77], messages);
					return false;
				}

				if (type.equals(strings[47])
						|| type.equals(strings[90])) {
					if (alias.equals("")) {
						messages.add(strings[63],
								new ActionMessage(strings[1]));
						request.setAttribute(strings[77], messages);
						return false;
					}
					if (InputValidator.containsSpecialChar(alias)) {
						messages.add(strings[31],
								new ActionMessage(strings[11]));
						request.setAttribute(strings[77], messages);
						return false;
					}
				} else if (type.equals(strings[44])) {
					if (!updateEntry(request, code, alias)) {
						return false;
					}
					int i = Integer
							.parseInt(code);
					if (i == 0) {
						ByteFlagItem item = loadRecordByKey(request,
								alias);
						if (item == null) {
							return false;
						}
						i = item.getCode();
					}
					if (codes.equals("")) {
						codes = "" + i;
					} else {
						codes = codes + "" + i;
					}
					code = "";
					alias = "";
				} else if (type.equals(strings[96])) {
					if (!appendEntry(request, code, alias)) {
						return false;
					}
				} else if (type.equals(strings[2])) {
					if (!removeEntry(request, code)) {
						return false;
					}
					code = "";
					alias = "";
				} else if (type
						.equals(strings[101])) {
					if (!sendNotification(
							request,
							Integer.parseInt(code),
							alias)) {
						return false;
					}
					return true;
				}
			}

			// the searched field and alias get the quote check that an entered alias gets above, before they go into the where clause
			if (!search.equals("") && (InputValidator.containsSpecialChar(searchField) || InputValidator.containsSpecialChar(alias))) {
				messages.add(strings[31],
						new ActionMessage(strings[11]));
				request.setAttribute(strings[77], messages);
				return false;
			}

			String where = buildWhereClause(request, codes, codeMatch, codeFrom, codeTo,
					search, searchField, alias);

			ArrayList records1 = searchRecords(request, where, sort,
					order, offset, length);
			if (records1 == null) {
				return false;
			}

			request.setAttribute(strings[83], records1);
			long count = countRecords(request, where);
			request.setAttribute(strings[37], count + "");
			request.setAttribute(strings[52], codeMatch);
			request.setAttribute(strings[30], codeFrom);
			request.setAttribute(strings[48], codeTo);
			request.setAttribute(strings[68], code);
			request.setAttribute(strings[7], search);
			request.setAttribute(strings[20], searchField);
			request.setAttribute(strings[75], alias);
			request.setAttribute(strings[8], offset);
			request.setAttribute(strings[51], length);
			request.setAttribute(strings[49], codes);
			request.setAttribute(strings[97], sort);
			request.setAttribute(strings[3], order);
			request.setAttribute(strings[55], type);
			request.setAttribute(strings[65], mode);

			return true;
		} finally {

		}
	}

	public static ByteFlagItem loadRecord(ServletRequest request, int value) {
		ActionMessages messages = new ActionMessages();
		String result = null; 
		try {
			SqlRecordDao dao = new SqlRecordDao();
			Connection conn = (Connection) request
					.getAttribute(strings[84]);
			if (conn == null) {
				log.fatal(strings[88]);
				messages.add(strings[85],
						new ActionMessage(strings[15]));
				request.setAttribute(strings[54], messages);
				return null;
			}
			dao.setConnection(conn);
			return dao.findById(value);
		} catch (DbException ex) {
			log.fatal(strings[74], ex);
			messages.add(strings[18], new ActionMessage(
					strings[92]));
			request.setAttribute(strings[77], messages);
			return null;
		} finally {

		}
	}

	public static ByteFlagItem loadRecordByKey(ServletRequest request, String value) {
		ActionMessages messages = new ActionMessages();
		String result = null; 
		try {
			SqlRecordDao dao = new SqlRecordDao();
			Connection conn = (Connection) request
					.getAttribute(strings[5]);
			if (conn == null) {
				log.fatal(strings[81]);
				messages.add(strings[67],
						new ActionMessage(strings[28]));
				request.setAttribute(strings[77], messages);
				return null;
			}
			dao.setConnection(conn);
			return dao.findByName(value);
		} catch (DbException ex) {
			log.fatal(strings[58], ex);
			messages.add(strings[95],
					new ActionMessage(strings[38]));
			request.setAttribute(strings[77], messages);
			return null;
		} finally {

		}
	}

	public static boolean updateEntry(ServletRequest request, String codeText, String name) {
		DbException[] records = null;
		try {
			records = TollRecord.getErrorFlags();
			ActionMessages messages = new ActionMessages();
			String mode = (String) request.getAttribute(strings[57]);
			if (mode == null || mode.equals("")) {
				mode = "";
			}
			try {
				int type = Integer.parseInt(mode);
				int code = Integer.parseInt(codeText);
				SqlRecordDao dao = new SqlRecordDao();
				Connection conn = (Connection) request
						.getAttribute(strings[5]);
				if (conn == null) {
					log.fatal(strings[81]);
					messages.add(strings[67],
							new ActionMessage(strings[28]));
					request.setAttribute(strings[77], messages);
					return false;
				}
				dao.setConnection(conn);
				dao.setMode(type);
				dao.insert(code, name);
				return true;
			} catch (DbException ex) {
				log.fatal(strings[26], ex);
				if (ex.getMessage().indexOf(strings[14]) >= 0
						|| ex.getMessage().indexOf(strings[17])  >= 0) {
					messages.add(strings[95],
							new ActionMessage(strings[53]));
					request.setAttribute(strings[77], messages);
					return false;
				}
				messages.add(strings[95],
						new ActionMessage(strings[38]));
				request.setAttribute(strings[77], messages);
				return false;
			} catch (NumberFormatException ex) {
				log.fatal(strings[12], ex);
				messages.add(strings[66],
						new ActionMessage(strings[78]));
				request.setAttribute(strings[77], messages);
				return false;
			} finally {

			}
		} finally {

		}
	}

	public static boolean appendEntry(ServletRequest request, String codeText, String name) {
		try {
			ActionMessages messages = new ActionMessages();
			DbException[] records = TollRecord.getErrorFlags();
			String mode = (String) request.getAttribute(strings[61]);
			if (mode == null || mode.equals("")) {
				mode = "";
			}
			try {
				int type = Integer.parseInt(mode);
				int code = Integer.parseInt(codeText);
				SqlRecordDao dao = new SqlRecordDao();
				Connection conn = (Connection) request
						.getAttribute(strings[5]);
				if (conn == null) {
					log.fatal(strings[81]);
					messages.add(strings[67],
							new ActionMessage(strings[28]));
					request.setAttribute(strings[77], messages);
					return false;
				}
				dao.setConnection(conn);
				dao.setMode(type);
				dao.rename(code, name);
				return true;
			} catch (DbException ex) {
				log.fatal(strings[27], ex);
			 		if (
			  ex.getMessage().indexOf( strings[21] ) >= 0 ||
			  ex.getMessage().indexOf( strings[9] )  >= 0 ) {
			 		   messages.add( strings[95], new
			  ActionMessage( strings[80] ) );
			 		   request.setAttribute( strings[77], messages );
					return false;
				}
				messages.add( strings[95], new ActionMessage( strings[38] ) );
				request.setAttribute( strings[77], messages );
				return false;
			} catch (NumberFormatException ex) {
				log.fatal(strings[62], ex);
				messages.add(strings[87],
						new ActionMessage(strings[93]));
				request.setAttribute(strings[77], messages);
				return false;
			} finally {

			}
		} finally {

		}
	}

	public static boolean removeEntry(ServletRequest request, String value) {
		try {
			DbException[] records = TollRecord.getErrorFlags();
			ActionMessages messages = new ActionMessages();
			String mode = (String) request.getAttribute(strings[57]);
			if (mode == null || mode.equals("")) {
				mode = "";
			}
			try {
				int type = Integer.parseInt(mode);
				int code = Integer.parseInt(value);
				SqlRecordDao dao = new SqlRecordDao();
				Connection conn = (Connection) request
						.getAttribute(strings[5]);
				if (conn == null) {
					log.fatal(strings[81]);
					messages.add(strings[67],
							new ActionMessage(strings[28]));
					request.setAttribute(strings[77], messages);
					return false;
				}
				dao.setConnection(conn);
				dao.setMode(type);
				dao.delete(code);
				return true;
			} catch (DbException ex) {
				log.fatal(strings[29], ex);
				if (ex.getMessage().indexOf(strings[56]) >= 0) {
					messages.add(strings[95],
							new ActionMessage(strings[59]));
					request.setAttribute(strings[77], messages);
					return false;
				}
				messages.add(strings[95],
						new ActionMessage(strings[38]));
				request.setAttribute(strings[77], messages);
				return false;
			} catch (NumberFormatException ex) {
				log.fatal(strings[99], ex);
				messages.add(strings[66],
						new ActionMessage(strings[78]));
				request.setAttribute(strings[77], messages);
				return false;
			} finally {

			}
		} finally {

		}
	}

	public static String buildWhereClause(ServletRequest request, String flag,
			String start, String pr, String ph, String search,
			String searchField, String alias) {

		String where = strings[45];

		try {
			DbException[] records = TollRecord.getErrorFlags();
			if (!flag.equals("")
					|| !start.equals("") || !search.equals("")) {
				where = "";
				String flagWhere = "";
				String offsetWhere = "";
				String numericWhere = "";
				if (!flag.equals("")) {
					String[] values = flag.split("");
					for (int i = 0; i < values.length; i++) {
						// only whole numbers go into the clause
						if (!RangeValidator.checkRange(values[i].trim(), 0, Integer.MAX_VALUE).equals("")) {
							continue;
						}
						if (flagWhere.equals("")) {
							flagWhere = strings[24] + values[i];
						} else {
							flagWhere += strings[25] + values[i];
						}
					}
					flagWhere = "" + flagWhere + "";
				}
				if (!start.equals("")) {
					String tmpSyntax = strings[70];
					offsetWhere = RoutineFormatter.format(tmpSyntax,
							start, pr, ph);
					offsetWhere = "" + offsetWhere + "";
				}
				if (!offsetWhere.equals("")) {
					where = offsetWhere;
				}
				if (!search.equals("")) {
					String tmpSyntax = strings[72];
					numericWhere = RoutineFormatter.format(tmpSyntax,
							search, searchField, alias);
					numericWhere = "" + numericWhere + "";
				}
				if (!numericWhere.equals("")) {
					if (where.equals("")) {
						where = numericWhere;
					} else {
						where = where + strings[76] + numericWhere;
					}
				}
				if (!flagWhere.equals("")) {
					if (where.equals("")) {
						where = flagWhere;
					} else {
						where = flagWhere + strings[0] + where + "";
					}
				}
			}
		} finally {

		}
		return where;
	}

	public static ArrayList listAll(ServletRequest request) {

		return searchRecords(request, strings[10], strings[35], strings[34], "", "");

	}

	public static ArrayList<ByteFlagItem> searchRecords(ServletRequest request, String where,
			String sort, String order, String offset, String length) {

		ArrayList<ByteFlagItem> result = null;

		ActionMessages messages = new ActionMessages();
		result = null; 
		try {
			SqlRecordDao dao = new SqlRecordDao();
			Connection conn = (Connection) request
					.getAttribute(strings[5]);
			if (conn == null) {
				log.fatal(strings[81]);
				messages.add(strings[67],
						new ActionMessage(strings[28]));
				request.setAttribute(strings[77], messages);
				return null;
			}
			dao.setConnection(conn);
			result = dao.search(where, sort, order, Long.parseLong(offset),
					Long.parseLong(length));
		} catch (DbException ex) {
			log.fatal(strings[89], ex);
			messages.add(strings[95],
					new ActionMessage(strings[38]));
			request.setAttribute(strings[77], messages);
			return null;
		} finally {

		}
		return result;
	}

	public static long countRecords(ServletRequest request, String where) {

		long result = 0;

		ActionMessages messages = new ActionMessages();
		try {
			SqlRecordDao dao = new SqlRecordDao();
			Connection conn = (Connection) request
					.getAttribute(strings[5]);
			if (conn == null) {
				log.fatal(strings[81]);
				messages.add(strings[67],
						new ActionMessage(strings[28]));
				request.setAttribute(strings[77], messages);
				return 0;
			}
			dao.setConnection(conn);
			result = dao.count(where);
		} catch (DbException ex) {
			log.fatal(strings[40], ex);
			messages.add(strings[95],
					new ActionMessage(strings[38]));
			request.setAttribute(strings[77], messages);
			return 0;
		} finally {

		}
		return result;
	}

	public static boolean sendNotification(ServletRequest request, int i, String s) {

		ActionMessages messages = new ActionMessages();
		ArrayList items = new java.util.ArrayList();
		String result = null;
		items.add(new com.quadetro.netflow.dao2.DeviceRecord(0, strings[46],
  strings[91]
						+ i + strings[69] + s + strings[4]));
		items.add(new com.quadetro.netflow.dao2.DeviceRecord(0, strings[82],
				strings[73] + i + strings[86]));
		com.quadetro.netflow.device.DeviceQueryHelper.fillDetailItems(request, items);
		request.setAttribute(strings[50], items);
		return true;
	}
	
	private static final String[] strings;

private static Exception passThrough(final Exception e) { return e; }

private static char[] toCharArray(final String value) {
	char chars[] = value.toCharArray();
	if (chars.length<2) chars[0] ^= 0x3c;
	return chars;
}

private static String transformToString(final int key, final char[] chars) {
	for (int i = 0; i < chars.length; i++) {
	    char current = chars[i];
	    int mask;
	    
	    switch (i % 7) {
	      case 0: mask =20; break; case 1: mask =59; break;
	      case 2: mask =76; break; case 3: mask =33; break;
	      case 4: mask =85; break; case 5: mask =49; break;
	      default:  mask =60; break;
	    }
	    chars[i] = (char) (current ^ (key ^ mask ));
	}
	return new String(chars).intern();
}

}
