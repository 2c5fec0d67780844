package com.quadetro.netflow.device;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.dao2.FlowDbHelper;

public class DeviceRequestHandler2 {
	private static Logger logger;
	private static final String lookupStrings[];
	
	public static boolean validateRequest(ServletRequest request) {
		ActionMessages messages = new ActionMessages();
			
		String idField1 = "";
		String idField2 = "";
		String idField3 = "";
		String idField4 = "";
		int debugLevel = NetflowEvent.getDebugLevel();

		String outdev = "";
		String outsnmpIndex = "";
		String outdescr = "";
		OptionItem item = null;
		int newId = 0;
		String oname = "";
		
		String condition = "";
		ArrayList items = null;
		
		//--------------------------------------------------
		// check input
		//--------------------------------------------------

		String host = lookupStrings[14];

		String idValue = request.getParameter(lookupStrings[33]);
		if (idValue == null) {
			idValue = "";
		}
		if (!idValue.equals("")) {
			String[] fields = idValue.split("", 4);  // notice the limit
			if (fields.length >= 4) {
				idField1 = fields[0].trim();
				idField2 = fields[1].trim();
				idField3 = fields[2].trim();
				idField4 = fields[3].trim();
			}
		}

		String nameField1 = request.getParameter(lookupStrings[30]);
		if (nameField1 == null) {
			nameField1 = "";
		}

		String nameField2 = request.getParameter(lookupStrings[70]);
		if (nameField2 == null) {
			nameField2 = "";
		}
		
		String nameField3 = request.getParameter(lookupStrings[26]);
		if (nameField3 == null) {
			nameField3 = "";
		}

		String filter = request.getParameter(lookupStrings[81]);
		if (filter == null) {
			filter = "";
		}

		String orderBy = request.getParameter(lookupStrings[63]);
		if (orderBy == null) {
			orderBy = lookupStrings[33];
		}
		if (orderBy.equals("")) {
			orderBy = lookupStrings[33];
		}
		
		String orderType = request.getParameter(lookupStrings[47]);
		if (orderType == null) {
			orderType = lookupStrings[55];
		}
		if (orderType.equals("")) {
			orderType = lookupStrings[89];
		}
		orderType = "desc".equalsIgnoreCase(orderType) ? "desc" : "asc";

		String offset = request.getParameter(lookupStrings[77]);
		if (offset == null) {
			offset = "";
		}

		String limit = request.getParameter(lookupStrings[75]);
		if (limit == null) {
			limit = lookupStrings[19];
		}

		String action = request.getParameter(lookupStrings[57]);
		if (action == null) {
			action = lookupStrings[64];
		}
		request.setAttribute(lookupStrings[25], action);

		String mode = request.getParameter(lookupStrings[9]);
		if (mode == null) {
			mode = lookupStrings[2];
		}
		
		if (mode.equals(lookupStrings[0])) {
			int rangeMax = 65535;
			String error = RangeValidator.validate(offset, 0, rangeMax);
			if (!error.equals("")) {
				messages.add(lookupStrings[23], new ActionMessage(lookupStrings[43]));
				request.setAttribute(lookupStrings[13], messages);
				
				return false;
			}
			rangeMax = 9999;
			error = RangeValidator.validate(limit, 0, rangeMax);
			if (!error.equals("")) {
				messages.add(lookupStrings[40], new ActionMessage(lookupStrings[100]));
				request.setAttribute(lookupStrings[13], messages);
				return false;
			}
			rangeMax = 65535;
			error = RangeValidator.validate(idField2, 0, rangeMax);
			if (!error.equals("")) {
				messages.add(lookupStrings[33], new ActionMessage(lookupStrings[39]));
				request.setAttribute(lookupStrings[13], messages);
				return false;
			}
			error = RangeValidator.validate(idField3, 0, rangeMax);
			if (!error.equals("")) {
				messages.add(lookupStrings[33], new ActionMessage(lookupStrings[39]));
				request.setAttribute(lookupStrings[13], messages);
				return false;
			}
			error = RangeValidator.validate(idField4, 0, rangeMax);
			if (!error.equals("")) {
				messages.add(lookupStrings[33], new ActionMessage(lookupStrings[39]));
				request.setAttribute(lookupStrings[13], messages);
				return false;
			}
			int id = Integer.parseInt(idField4);
			
			if (action.equals(lookupStrings[1])
				|| action.equals(lookupStrings[53])) {
				if (nameField3.equals("")) {
					messages.add(lookupStrings[65], new ActionMessage(lookupStrings[11]));
					request.setAttribute(lookupStrings[13], messages);
					return false;
				}
				if (InputValidator.containsSpecialChar(nameField3)) {
					messages.add(lookupStrings[54], new ActionMessage(lookupStrings[17]));
					request.setAttribute(lookupStrings[13], messages);
					return false;
				}
			} else if (action.equals(lookupStrings[82])) {
				if (id == 1) {
					messages.add(lookupStrings[33], new ActionMessage(lookupStrings[98]));
					request.setAttribute(lookupStrings[13], messages);
					return false;
				}
			} else if (action.equals(lookupStrings[36])) {
				if (!addRecord(request, id, nameField3)) {
					return false;
				}
				newId = 0;
				item = loadRecord(request, nameField3);
				if (item != null) {
					newId = item.getId();
				}
				if (newId <= 0) {
					return false;
				}
				if (filter.equals("")) {
					filter = "" + newId;
					if (debugLevel != 0) {
						filter += "" + newId;
					}
				} else {
					filter += "" + newId;
				}
				idField4 = "";
				nameField3 = "";
			} else if (action.equals(lookupStrings[48])) {
				if (!updateRecord(request, id, nameField3)) {
					return false;
				}
			} else if (action.equals(lookupStrings[93])) {
				if (!deleteRecord(request, id)) {
					return false;
				}
				idField4 = "";
				nameField3 = "";
			} else if (action.equals(lookupStrings[20])) {
				if (!prepareResult(request, id, nameField3)) {
					messages.add(lookupStrings[80], new ActionMessage(lookupStrings[45]));
					request.setAttribute(lookupStrings[13], messages);
					return false;
				}
				return true;
			}
		}

		//--------------------------------------------------
		// search
		//--------------------------------------------------
		// the searched values go into the condition and may hold no quotes
		if (!idField1.equals("") && InputValidator.containsSpecialChar(idField2 + idField3)) {
			messages.add(lookupStrings[33], new ActionMessage(lookupStrings[39]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		}
		if (!nameField1.equals("") && InputValidator.containsSpecialChar(nameField2 + nameField3)) {
			messages.add(lookupStrings[54], new ActionMessage(lookupStrings[17]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		}
		condition = buildCondition(filter, idField1, idField2, idField3
			, nameField1, nameField2, nameField3);

		items = searchRecords(request, new Hashtable(), condition,
			orderBy,
			orderType, offset, limit);
		if (items == null) {
			return false;
		}
			
		request.setAttribute(lookupStrings[60], items);
		int totalItems = countRecords(request, condition);
		request.setAttribute(lookupStrings[10], totalItems + "");

		request.setAttribute(lookupStrings[38], idField1);
		request.setAttribute(lookupStrings[99], idField2);
		request.setAttribute(lookupStrings[59], idField3);
		request.setAttribute(lookupStrings[41], idField4);
		request.setAttribute(lookupStrings[58], nameField1);
		request.setAttribute(lookupStrings[101], nameField2);
		request.setAttribute(lookupStrings[68], nameField3);
		request.setAttribute(lookupStrings[31], filter);
			
		request.setAttribute(lookupStrings[90], orderBy);
		request.setAttribute(lookupStrings[24], orderType);
		request.setAttribute(lookupStrings[23], offset);
		request.setAttribute(lookupStrings[46], limit);
		request.setAttribute(lookupStrings[27], mode);

		return true;
	}
	
	public static OptionItem loadRecord(ServletRequest request, String name) {
		ActionMessages messages = new ActionMessages();
		OptionItem item = null;
		
		try {
			DeviceDao6 dao = new DeviceDao6();

			Connection conn = (Connection)request.getAttribute(lookupStrings[35]);
			if (conn == null) {
				logger.fatal(lookupStrings[78]);
				messages.add(lookupStrings[42], new ActionMessage(lookupStrings[97]));
				request.setAttribute(lookupStrings[13], messages);
				return null;
			}
			dao.setConnection(conn);

			item = dao.findByName(name);
			
			if (item == null) {
				messages.add(lookupStrings[33], new ActionMessage(lookupStrings[74]));
				request.setAttribute(lookupStrings[13], messages);
			}
		} catch (DbException e) {
			String msg = lookupStrings[92];
			logger.fatal(msg, e);
			messages.add(lookupStrings[80], new ActionMessage(lookupStrings[52]));
			request.setAttribute(lookupStrings[13], messages);
			return null;
		}
				
		return item;
	}

	public static OptionItem loadRecordById(ServletRequest request, String strId) {
		ActionMessages messages = new ActionMessages();
		OptionItem item = null;
		
		try {
			int id = Integer.parseInt(strId);
			
			DeviceDao6 dao = new DeviceDao6();
			
			Connection conn = (Connection)request.getAttribute(lookupStrings[83]);
			if (conn == null) {
				logger.fatal(lookupStrings[8]);
				messages.add(lookupStrings[86], new ActionMessage(lookupStrings[61]));
				request.setAttribute(lookupStrings[18], messages);
				return null;
			}
			dao.setConnection(conn);

			item = dao.findById(id);
			
			if (item == null) {
				messages.add(lookupStrings[80], new ActionMessage(lookupStrings[15]));
				request.setAttribute(lookupStrings[13], messages);
			}
		} catch (NumberFormatException e) {
			String msg = lookupStrings[16] + strId;
			logger.fatal(msg, e);
			messages.add(lookupStrings[22], new ActionMessage(lookupStrings[94]));
			request.setAttribute(lookupStrings[13], messages);
			return null;
		} catch (DbException e) {
			String msg = lookupStrings[88];
			logger.fatal(msg, e);
			messages.add(lookupStrings[6], new ActionMessage(lookupStrings[87]));
			request.setAttribute(lookupStrings[13], messages);
			return null;
		}
				
		return item;
	}
	
	public static boolean addRecord(ServletRequest request, int id, String name) {
		ActionMessages messages = new ActionMessages();
		
		String strCascadeFlag = (String)request.getAttribute(lookupStrings[67]);
		if (strCascadeFlag == null || strCascadeFlag.equals("")) {
			strCascadeFlag = "";
		}
		try {
			int cascadeFlag = Integer.parseInt(strCascadeFlag);

			DeviceDao6 dao = new DeviceDao6();
			
			Connection conn = (Connection)request.getAttribute(lookupStrings[35]);
			if (conn == null) {
				logger.fatal(lookupStrings[78]);
				messages.add(lookupStrings[42], new ActionMessage(lookupStrings[97]));
				request.setAttribute(lookupStrings[13], messages);
				return false;
			}
			dao.setConnection(conn);

			dao.setCascadeFlag(cascadeFlag);
			dao.addDevice(id, name);
		} catch (DbException e) {
			String msg = lookupStrings[72];
			logger.fatal(msg, e);
			messages.add(lookupStrings[80], new ActionMessage(lookupStrings[29]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		} catch (NumberFormatException e) {
			String msg = lookupStrings[73];
			logger.fatal(msg, e);
			messages.add(lookupStrings[67], new ActionMessage(lookupStrings[76]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		}
				
		return true;
	}

	public static boolean updateRecord(ServletRequest request, int id, String name) {
		ActionMessages messages = new ActionMessages();
		
		String strCascadeFlag = (String)request.getAttribute(lookupStrings[67]);
		if (strCascadeFlag == null || strCascadeFlag.equals("")) {
			strCascadeFlag = "";
		}
		try {
			int cascadeFlag = Integer.parseInt(strCascadeFlag);

			DeviceDao6 dao = new DeviceDao6();
			
			Connection conn = (Connection)request.getAttribute(lookupStrings[35]);
			if (conn == null) {
				logger.fatal(lookupStrings[78]);
				messages.add(lookupStrings[42], new ActionMessage(lookupStrings[97]));
				request.setAttribute(lookupStrings[13], messages);
				return false;
			}
			dao.setConnection(conn);

			dao.setCascadeFlag(cascadeFlag);
			dao.updateName(id, name);
		} catch (DbException e) {
			String msg = lookupStrings[5];
			logger.fatal(msg, e);
			messages.add(lookupStrings[80], new ActionMessage(lookupStrings[52]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		} catch (NumberFormatException e) {
			String msg = lookupStrings[34];
			logger.fatal(msg, e);
			messages.add(lookupStrings[67], new ActionMessage(lookupStrings[76]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		}
				
		return true;
	}
	
	public static boolean deleteRecord(ServletRequest request, int id) {
		ActionMessages messages = new ActionMessages();
		
		String strCascadeFlag = (String)request.getAttribute(lookupStrings[102]);
		if (strCascadeFlag == null || strCascadeFlag.equals("")) {
			strCascadeFlag = "";
		}
		
		if (!FlowDbHelper.updateName(request, lookupStrings[56] + id + "")) {
			return false;
		}
		
		try {
			int cascadeFlag = Integer.parseInt(strCascadeFlag);

			DeviceDao6 dao = new DeviceDao6();
			
			Connection conn = (Connection)request.getAttribute(lookupStrings[35]);
			if (conn == null) {
				logger.fatal(lookupStrings[78]);
				messages.add(lookupStrings[42], new ActionMessage(lookupStrings[97]));
				request.setAttribute(lookupStrings[13], messages);
				return false;
			}
			dao.setConnection(conn);

			dao.setCascadeFlag(cascadeFlag);
			dao.deleteDevice(id);
		} catch (DbException e) {
			String msg = lookupStrings[79];
			logger.fatal(msg, e);
			messages.add(lookupStrings[80], new ActionMessage(lookupStrings[96]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		} catch (NumberFormatException e) {
			String msg = lookupStrings[95];
			logger.fatal(msg, e);
			messages.add(lookupStrings[67], new ActionMessage(lookupStrings[4]));
			request.setAttribute(lookupStrings[13], messages);
			return false;
		}
				
		return true;
	}
	
	public static String buildCondition(String filter
		, String idField1, String idField2, String idField3
		, String nameField1, String nameField2, String nameField3) {
		String condition = "";
		int fallbackCode = NetflowEvent.getFallbackCode();

		condition = lookupStrings[66];
		if (filter.equals("") && idField1.equals("") && nameField1.equals("")) {
			return condition;
		}
		condition = "";

		String[] ids = null;
		String fieldCondition = "";
		String idCondition = "";
		String id = "";
		String sql = "";
		boolean noSource = idField1.equals("");
		if (!filter.equals("")) {
			ids = filter.split("");
			if (fallbackCode == 0 && ids.length > 0) {
				// a zero code leaves the device list empty and skips the source clause
				noSource = true;
			} else {
				for(int i = 0; i < ids.length; i ++) {
					if (!RangeValidator.checkRange(ids[i].trim(), 0, Integer.MAX_VALUE).equals("")) {
						continue;
					}
					if (idCondition.equals("")) {
						idCondition = lookupStrings[21] + ids[i];
					} else {
						idCondition += lookupStrings[3] + ids[i];
					}
				}
				idCondition = "" + idCondition + "";
			}
		}
		
		if (!noSource) {
			sql = lookupStrings[51];
			sql = RoutineFormatter.format(sql, idField1, idField2, idField3);
			fieldCondition = "" + sql + "";
			if (condition.equals("")) {
				condition = fieldCondition;
				if (fallbackCode == 0) {
					condition += lookupStrings[28] + fieldCondition;
				}
			} else {
				condition += lookupStrings[28] + fieldCondition;
			}
		}
		
		if (!nameField1.equals("")) {
			sql = lookupStrings[69];
			sql = RoutineFormatter.format(sql, nameField1, nameField2, nameField3);
			fieldCondition = "" + sql + "";
			if (condition.equals("")) {
				condition = fieldCondition;
				if (fallbackCode == 0) {
					condition += lookupStrings[12] + fieldCondition;
				}
			} else {
				condition += lookupStrings[12] + fieldCondition;
			}
		}
		
		if (idCondition.equals("")) {
			return condition;
		}
		if (condition.equals("")) {
			condition = idCondition;
			if (fallbackCode != 0) {
				return condition;
			}
		}
		condition = idCondition + lookupStrings[85] + condition + "";
		
		return condition;
	}
	
	public static ArrayList searchRecords(ServletRequest request, Hashtable nameTable, String condition,
		String orderBy, String orderType) {
		return searchRecords(request, nameTable, condition, orderBy, orderType, "", "");
	}
	
	public static ArrayList searchRecords(ServletRequest request, Hashtable nameTable, String condition,
		String orderBy, String orderType, String offset, String limit) {
		ActionMessages messages = new ActionMessages();
		ArrayList items = null;
		Hashtable idTable = new Hashtable();
		
		try {
			DeviceDao6 dao = new DeviceDao6();
			
			Connection conn = (Connection)request.getAttribute(lookupStrings[35]);
			if (conn == null) {
				logger.fatal(lookupStrings[78]);
				messages.add(lookupStrings[42], new ActionMessage(lookupStrings[97]));
				request.setAttribute(lookupStrings[13], messages);
				return null;
			}
			dao.setConnection(conn);

			items = dao.searchDevices(nameTable, idTable, condition, orderBy, orderType, Integer.parseInt(offset), Integer.parseInt(limit));
		} catch (DbException e) {
			String msg = lookupStrings[62];
			logger.fatal(msg, e);
			messages.add(lookupStrings[80], new ActionMessage(lookupStrings[52]));
			request.setAttribute(lookupStrings[13], messages);
			return null;
		}
				
		request.setAttribute(lookupStrings[32], idTable);

		return items;
	}
	
	public static int countRecords(ServletRequest request, String condition) {
		ActionMessages messages = new ActionMessages();
		int count = 0;
		
		try {
			DeviceDao6 dao = new DeviceDao6();
			
			Connection conn = (Connection)request.getAttribute(lookupStrings[35]);
			if (conn == null) {
				logger.fatal(lookupStrings[78]);
				messages.add(lookupStrings[42], new ActionMessage(lookupStrings[97]));
				request.setAttribute(lookupStrings[13], messages);
				return 0;
			}
			dao.setConnection(conn);

			count = dao.countByName(condition);
		} catch (DbException e) {
			String msg = lookupStrings[49];
			logger.fatal(msg, e);
			messages.add(lookupStrings[80], new ActionMessage(lookupStrings[52]));
			request.setAttribute(lookupStrings[13], messages);
			return 0;
		}
				
		return count;
	}
	
	public static boolean prepareResult(ServletRequest request, int id, String name) {
		ActionMessages messages = new ActionMessages();
		ArrayList<CodeEntry> items = new ArrayList<CodeEntry>();
		CodeEntry entry = null;
		
		entry = new CodeEntry(0, lookupStrings[44], lookupStrings[37] + name + lookupStrings[71]);
		items.add(entry);
		entry = new CodeEntry(0, lookupStrings[84], lookupStrings[50] + id + lookupStrings[7]);
		items.add(entry);
		
		DeviceQueryHelper.fillDetailItems(request, items);
		
		request.setAttribute(lookupStrings[91], items);
		
		return true;
	}

	static {
		String[] decoded = new String[103];
		int index = 0;
		String encoded = "";
		int totalLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;

		outer : for (;;) {
			int key = 88;
			++position;
			String chunk = encoded.substring(position, position + chunkLength);
			int state = -1;

			for (;;) {
				String plain = decryptString(key, prepareChars(chunk));

				switch (state) {
				case 0:
					decoded[index++] = plain;
					if ((position += chunkLength) < totalLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					break outer;
				default:
					decoded[index++] = plain;
					if ((position += chunkLength) < totalLength) {
						chunkLength = encoded.charAt(position);
						continue outer;
					}
					// switch to the second table
					encoded = "";
					totalLength = "".length();
					chunkLength = '\u0010';
					position = -1;
					break;
				}
				key = 26;
				++position;
				chunk = encoded.substring(position, position + chunkLength);
				state = 0;
			}
		}

		lookupStrings = decoded;
		logger = LogManager.getLogger(DeviceRequestHandler2.class.getName());
	}

	private static String decryptString(int shiftKey, char[] chars) {
		for (int position = 0; position < chars.length; position++) {
			int mask;
			switch (position % 7) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 77;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 85;
				break;
			case 4:
				mask = 83;
				break;
			case 5:
				mask = 98;
				break;
			default:
				mask = 24;
				break;
			}
			chars[position] ^= shiftKey ^ mask;
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String raw) {
		char[] working = raw.toCharArray();
		if (working.length < 2) {
			working[0] ^= '\u0018';
		}
		return working;
	}
}
