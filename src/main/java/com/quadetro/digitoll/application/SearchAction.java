package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.util.ArrayList;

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
import com.quadetro.netflow.device.DeviceQueryHelper;

/**
 * Handle the search request
 */
public class SearchAction {
	private final static String[] strings;

	private static Logger logger;

	/**
	 * process the search request
	 * @param request the servlet request
	 * @return <b>true</b> if succeeds </br>
	 * 		   <b>false</b> otherwise
	 */
	public static boolean processSearchRequest(ServletRequest request) {
		ActionMessages errors = new ActionMessages();
		
		String page = "";
		String expectedUpdates = "";
		String lastUpdateCount = "";
		String uid = "";
		String where_check = "";
		String color = "";
		String size = "";
		String sub = "";
		String type = "";
		String currentPage = "";
		
		String page_uid = request.getParameter(strings[38]);
		if (page_uid == null)
			page_uid = "";

		if (!page_uid.equals("")) {
			String[] sp = page_uid.split("", 4);
			if (sp.length >= 4) {
				page = sp[0].trim();
				expectedUpdates = sp[1].trim();
				lastUpdateCount = sp[2].trim();
				uid = sp[3].trim();
			}
		}
		
		String where = request.getParameter(strings[69]);
		if (where == null)
			where = "";
		
		String name = request.getParameter(strings[9]);
		if (name == null)
			name = "";
		
		String item_code = request.getParameter(strings[55]);
		if (item_code == null)
			item_code = "";
		
		String desc = request.getParameter(strings[43]);
		if (desc == null)
			desc = "";
		
		String mdw = request.getParameter(strings[71]);
		if (mdw == null)
			mdw = "";
		
		String color_uid = request.getParameter(strings[51]);
		if (color_uid == null)
			color_uid = "";
		
		String od = request.getParameter(strings[19]);
		if (null == od)
			od = "";
		
		String sort = request.getParameter(strings[41]);
		if (sort == null) {
			sort = strings[38];
		}
		if (sort.equals(""))
			sort = strings[38];
		
		String order = request.getParameter(strings[31]);
		if (order == null) {
			order = strings[76];
		}
		if (order.equals("")) {
			order = strings[28];
		}
		
		String targetAction = request.getParameter(strings[34]);
		if (targetAction == null) {
			targetAction = strings[72];
		}
		request.setAttribute(strings[15], targetAction);
		
		String trigger = request.getParameter(strings[10]);
		if (trigger == null)
			trigger = strings[64];
		
		if (trigger.equals(strings[16])) {
			//the numeric fields must pass the range check
			if (!RangeValidator.checkRange(expectedUpdates, 0, Integer.MAX_VALUE).equals("")) {
				errors.add(strings[38], new ActionMessage(strings[39]));
				request.setAttribute(strings[75], errors);
				return false;
			}

			if (!RangeValidator.checkRange(lastUpdateCount, 0, Integer.MAX_VALUE).equals("")) {
				errors.add(strings[38], new ActionMessage(strings[39]));
				request.setAttribute(strings[75], errors);
				return false;				
			}
			if (!RangeValidator.checkRange(uid, 0, Integer.MAX_VALUE).equals("")) {
				errors.add(strings[38], new ActionMessage(strings[39]));
				request.setAttribute(strings[75], errors);
				return false;				
			}

			//no blank item code
			if (targetAction.equals(strings[26]) || targetAction.equals(strings[22])) {
				if (item_code.equals("")) {
					errors.add(strings[70], new ActionMessage(strings[61]));
					request.setAttribute(strings[75], errors);
					return false;
				}
				else {
					//check for special characters
					if (InputValidator.containsSpecialChar(item_code)) {
						errors.add(strings[80], new ActionMessage(strings[81]));
						request.setAttribute(strings[75], errors);
						return false;
					}
				}
			}

			if (targetAction.equals(strings[0])) {
				if (!insertRecord(request, uid, item_code, color_uid)) {
					return false;
				}
				//append the uid to od
				if (od.equals(""))						
					od = "" + uid;
				else
					od = od + "" + uid;
				uid = "";
				item_code = "";
				color_uid = "";
			}
			else if (targetAction.equals(strings[11])) {
				if (!updateRecord(request, uid, item_code, color_uid))
					return false;
			}
			else if (targetAction.equals(strings[49])) {
				if (!deleteRecord(request, uid)) {
					return false;
				}
				uid = "";
				item_code = "";
				color_uid = "";
			}
			else if (targetAction.equals(strings[20])) {
				if (!setDeviceList(request, Integer.parseInt(uid), color_uid))
					return false;
				else {
					return true;
				}
			}
		}
				
		String whereString = buildWhereClause(od, page, expectedUpdates, lastUpdateCount, where, name, item_code, desc, mdw, color_uid);
		ArrayList<ItemRecord> recordList = queryRecords(request, whereString, sort, order);
		if (recordList == null) {
			return false;
		}
		else {
			request.setAttribute(strings[12], recordList);
		}
		request.setAttribute(strings[78], page);
		request.setAttribute(strings[6], expectedUpdates);
		request.setAttribute(strings[1], lastUpdateCount);
		request.setAttribute(strings[66], uid);
		request.setAttribute(strings[86], where);
		request.setAttribute(strings[2], name);
		request.setAttribute(strings[40], item_code);
		request.setAttribute(strings[47], desc);
		request.setAttribute(strings[83], mdw);
		request.setAttribute(strings[84], color_uid);
		request.setAttribute(strings[85], od);
		request.setAttribute(strings[65], sort);
		request.setAttribute(strings[74], order);
		request.setAttribute(strings[48], trigger);
		
		return true;
	}
	
	/**
	 * insert into a record
	 * @param request the servlet request
	 * @param uid	the unique id
	 * @param name	the item code
	 * @param color	the color uid
	 * @return	<b>true</b> if succeeds </br>
	 * 			<b>false</b> otherwise
	 */
	public static boolean insertRecord(ServletRequest request, String uid, String name, String color) {
		ActionMessages errors = new ActionMessages();
		
		String userRights = 	(String)request.getAttribute(strings[60]);
		if (userRights == null || userRights.equals(""))
			userRights = "";
		try {
			int rights = Integer.parseInt(userRights);
			int rui = Integer.parseInt(uid);

			RecordRepository2 qr = new RecordRepository2();
			Connection conn = (Connection)request.getAttribute(strings[45]);
			if (conn == null) {
				logger.fatal(strings[24]);
				errors.add(strings[50], new ActionMessage(strings[58]));
				request.setAttribute(strings[75], errors);
				return false;
			}
			qr.setConnection(conn);
			qr.setExpectedUpdateCount(rights);
			qr.addRecord(rui, name, color);
			return true;
		}
		catch(DbException ex) {
			logger.fatal(strings[67], ex);
			errors.add(strings[63], new ActionMessage(strings[73]));
			request.setAttribute(strings[75], errors);
			return false;			
		}
		catch(NumberFormatException ex) {
			logger.fatal(strings[68], ex);
			errors.add(strings[38], new ActionMessage(strings[39]));
			request.setAttribute(strings[75], errors);
			return false;
		}
	}

	/**
	 * update a record
	 * @param request the servlet request
	 * @param uid	the unique id
	 * @param name	the item code
	 * @param color	the color uid
	 * @return	<b>true</b> if succeeds </br>
	 * 			<b>false</b> otherwise
	 */
	public static boolean updateRecord(ServletRequest request, String uid, String name, String color) {
		ActionMessages errors = new ActionMessages();

		String userRights = (String)request.getAttribute(strings[13]);
		if (userRights == null || userRights.equals(""))
			userRights = "";
		try {
			int rights = Integer.parseInt(userRights);
			int rui = Integer.parseInt(uid);
			
			RecordRepository2 qr = new RecordRepository2();
			Connection conn = (Connection)request.getAttribute(strings[7]);
			if (conn == null) {
				logger.fatal(strings[54]);
				errors.add(strings[23], new ActionMessage(strings[79]));
				request.setAttribute(strings[32], errors);
				return false;			
			}
			qr.setConnection(conn);
			qr.setExpectedUpdateCount(rights);
			qr.updateRecord(rui, name, color);
			return true;
		}
		catch(DbException ex) {
			logger.fatal(strings[59], ex);
			errors.add(strings[30], new ActionMessage(strings[27]));
			request.setAttribute(strings[75], errors);
			return false;
		}
		catch(NumberFormatException ex) {
			logger.fatal(strings[35], ex);
			errors.add(strings[33], new ActionMessage(strings[42]));
			request.setAttribute(strings[75], errors);
			return false;
		}
	}

	/**
	 * delete a record
	 * @param request the servlet request
	 * @param uid	the unique id
	 * @return	<b>true</b> if succeeds </br>
	 * 			<b>false</b> otherwise
	 */
	public static boolean deleteRecord(ServletRequest request, String uid) {
		ActionMessages errors = new ActionMessages();
		
		String userRights = 
		(String)request.getAttribute(strings[60]);
		if (userRights == null || userRights.equals(""))
			userRights = "";
		try {
			int rights = Integer.parseInt(userRights);
			int rui = Integer.parseInt(uid.trim());
			
			RecordRepository2 qr = new RecordRepository2();
			Connection conn = (Connection)request.getAttribute(strings[45]);
			if (conn == null) {
				logger.fatal(strings[24]);
				errors.add(strings[50], new ActionMessage(strings[58]));
				request.setAttribute(strings[75], errors);
				return false;
			}
			qr.setConnection(conn);
			qr.setExpectedUpdateCount(rights);
			qr.deleteRecord(rui);
			return true;
		}
		catch(DbException ex) {
			logger.fatal(strings[25], ex);
			errors.add(strings[63], new ActionMessage(strings[21]));
			request.setAttribute(strings[75], errors);
			return false;			
		}
		catch(NumberFormatException ex) {
			logger.fatal(strings[4], ex);
			errors.add(strings[38], new ActionMessage(strings[39]));
			request.setAttribute(strings[75], errors);
			return false;
		}
		
	}

	/**
	 * build the where clause
	 * @param od	the od string
	 * @param page       the page string
	 * @param expectedUpdates       the expectedUpdates string
	 * @param lastUpdateCount       the lastUpdateCount string
	 * @param where       the where string
	 * @param name       the name string
	 * @param item_code       the item_code string
	 * @param desc       the desc string
	 * @param mdw       the mdw string
	 * @param color_uid       the color_uid string
	 * @return			the where clause string
	 */
	public static String buildWhereClause(String od, String page, String expectedUpdates, String lastUpdateCount, String where, String name, String item_code, String desc, String mdw, String color_uid) {
		
		ActionMessages errors = new ActionMessages();
		
		String out = strings[56];
		if (od.equals("") && page.equals("") && where.equals("") && desc.equals(""))
			return out;

		out = "";
		String od_clause = "";
		
		if (!od.equals(""))
		{
			String[] ods = od.split("");
			for (int i = 0; i < ods.length; i++)
			{
				if (od_clause.equals("")) {
					od_clause = strings[17] + ods[i];
				}
				else
					od_clause += strings[37] + ods[i];
			}
			od_clause = "" + od_clause + "";
		}
		
		if (!page.equals("")) {
			String page_clause = RoutineFormatter.format(strings[53], page, expectedUpdates, lastUpdateCount);
			page_clause = "" + page_clause + "";
			if (out.equals("")) {
				out = page_clause;
			}
			else {
				out += strings[57] + page_clause;
			}
			
		}
		
		if (!where.equals("")) {
			String where_clause = RoutineFormatter.format(strings[18], where, name, item_code);
			where_clause = "" + where_clause + "";
			if (out.equals("")) {
				out = where_clause;
			}
			else {
				out += strings[77] + where_clause;
			}
		}
		
		if (!desc.equals("")) {
			String desc_clause = RoutineFormatter.format(strings[14], desc, mdw, color_uid);
			desc_clause = "" + desc_clause + "";
			if (out.equals("")) {
				out = desc_clause;
			}
			else {
				out += strings[77] + desc_clause;
			}
			
		}
		
		if (od_clause.equals(""))
			return out;
		else if (out.equals(""))
			out = od_clause;
		else
			out = od_clause + strings[3] + out + "";		
		
		return out;
		
	}
	
	/**
	 * query the records from the database
	 * @param request	the servlet request
	 * @param where		the where clause
	 * @param sort		the sort field
	 * @param order		the sort order
	 * @return			a list in which each element is an object of ItemRecord, or null on failure
	 */
	public static ArrayList<ItemRecord> queryRecords(ServletRequest request, String where, String sort, String order) {
		ActionMessages errors = new ActionMessages();

		try {
			RecordRepository2 qr = new RecordRepository2();
			Connection conn = (Connection)request.getAttribute(strings[45]);
			if (conn == null) {
				logger.fatal(strings[24]);
			  errors.add(strings[50], new ActionMessage(strings[58]));
			  request.setAttribute(strings[75], errors);
			  return null;			
			}
			qr.setConnection(conn);
			
			ArrayList<ItemRecord> recordList = qr.search(where, sort, order);
			return recordList;
		}
		catch(DbException ex) {
			logger.fatal(strings[52], ex);
			errors.add(strings[63], new ActionMessage(strings[21]));
			request.setAttribute(strings[75], errors);
			return null;			
		}
	}

	/**
	 * build the device detail list and store it in the request
	 * @param request		the servlet request
	 * @param customerUid	the uid used in the queries
	 * @param selected		the selected value
	 * @return				always <b>true</b>
	 */
	public static boolean setDeviceList(ServletRequest request, int customerUid, String selected) {
		ActionMessages errors = new ActionMessages();
		ArrayList<CodeEntry> msgList = new ArrayList<CodeEntry>();

		msgList.add(new CodeEntry(0, strings[44], strings[36] + customerUid + strings[62] + selected + strings[8]));				
		msgList.add(new CodeEntry(0, strings[5], strings[46] + customerUid + strings[82]));				
		DeviceQueryHelper.fillDetailItems(request, msgList);
		request.setAttribute(strings[29], msgList);		
		return true;
	}	
	
	static {
		// decode the string table
	    int index = 0;
	    String[] original = new String[87];
	    String key = "";
	    int keyLength = key.length();
	    int seed = 111;
	    int next = 3;
		int pos = -1;
		
		while (true) {
			String keyChunk = key.substring(++pos, pos + next);
			char[] chunkChars = keyChunk.toCharArray();

		    if (chunkChars.length < 2) {
			      chunkChars[0] ^= 0x4a;
		    }

			original[index++] = decryptString(seed, chunkChars);

			pos += next;
			if (pos >= keyLength) {
				break;
			}
			
			next = key.charAt(pos);
		}
		
		key = "";
		keyLength = key.length();
		seed = 13;
		next = 5;
		pos = -1;
		
		while (true) {
			String keyChunk = key.substring(++pos, pos + next);
			char[] chunkChars = keyChunk.toCharArray();

		    if (chunkChars.length < 2) {
			      chunkChars[0] ^= 0x4a;
		    }

			original[index++] = decryptString(seed, chunkChars);

			pos += next;
			if (pos >= keyLength) {
				break;
			}
			
			next = key.charAt(pos);
		}
		
		strings = original;
		// Initialize Logging component
    	SearchAction.logger = LogManager.getLogger(SearchAction.class.getName());
	}
		
	private static String decryptString(int keyIndex, char[] data) {
		final int dataLen = data.length;
				    
		for (int i = 0; i < dataLen; i++) {
		      switch (i % 7) {
		        case 0 : data[i] ^= keyIndex ^ 0x48;
		        break;
		        case 1 : data[i] ^= keyIndex ^ 0x1b;
		        break;
		        case 2 : data[i] ^= keyIndex ^ 0x39;
		        break;
		        case 3 : data[i] ^= keyIndex ^ 0x56;
		        break;
		        case 4 : data[i] ^= keyIndex ^ 0x64;
		        break;
		        case 5 : data[i] ^= keyIndex ^ 0x4a;
		        break;
		        default : data[i] = (char) (data[i] ^ keyIndex ^ 0x4a);
		      }
		}
		    
		return new String(data).intern();
	}
}
