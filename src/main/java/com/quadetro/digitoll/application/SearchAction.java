/*
 * Handles a search request for item records: it reads filter, sort and action parameters from the
 * servlet request, may insert, update or delete one record or build a device list, and then builds
 * a where clause and loads the matching records. processSearchRequest drives the flow, calling
 * insertRecord, updateRecord, deleteRecord or setDeviceList first, then buildWhereClause and
 * queryRecords. The database helpers take their connection and rights from request attributes.
 * They report failure by storing ActionMessages in the request and returning false or null. Every
 * parameter, attribute and message key comes by index from the strings table, which the static
 * initializer fills when the class loads.
 */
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
	/**
	 * Array of 87 slots filled by the static initializer; request keys, message keys, log texts
	 * and clause fragments are all picked from it by index, so changing an index changes which
	 * name is used.
	 */
	private final static String[] strings;

	/**
	 * Created at the end of the static initializer, after strings is set.
	 */
	private static Logger logger;

	/**
	 * process the search request
	 * @param request the servlet request
	 * @return <b>true</b> if succeeds </br>
	 * 		   <b>false</b> otherwise
	 */
	public static boolean processSearchRequest(ServletRequest request) {
		// Each failed check adds one message here, stores the set under attribute entry 75 and
		// returns false at once, so at most one message is reported per call.
		ActionMessages errors = new ActionMessages();
		
		// The four id fields stay empty unless the selector splits into at least four pieces; the
		// range checks below then run on empty strings.
		String idOp = "";
		String idFrom = "";
		String idTo = "";
		String uid = "";
		String where_check = "";
		String color = "";
		String size = "";
		String sub = "";
		String type = "";
		String currentPage = "";
		
		// Entry 38 names this parameter, the default sort field and the error property, so
		// changing it moves all three together.
		String idSelector = request.getParameter(strings[38]);
		if (idSelector == null)
			idSelector = "";

		if (!idSelector.equals("")) {
			// A limit of 4 caps the result at four pieces, with the fourth keeping the remainder;
			// fewer than four pieces leaves all four fields empty.
			String[] sp = idSelector.split("", 4);
			if (sp.length >= 4) {
				idOp = sp[0].trim();
				idFrom = sp[1].trim();
				idTo = sp[2].trim();
				uid = sp[3].trim();
			}
		}
		
		String codeOp = request.getParameter(strings[69]);
		if (codeOp == null)
			codeOp = "";
		
		String codeValue = request.getParameter(strings[9]);
		if (codeValue == null)
			codeValue = "";
		
		String item_code = request.getParameter(strings[55]);
		if (item_code == null)
			item_code = "";
		
		String colorOp = request.getParameter(strings[43]);
		if (colorOp == null)
			colorOp = "";
		
		String colorValue = request.getParameter(strings[71]);
		if (colorValue == null)
			colorValue = "";
		
		String color_uid = request.getParameter(strings[51]);
		if (color_uid == null)
			color_uid = "";
		
		String idList = request.getParameter(strings[19]);
		if (null == idList)
			idList = "";
		
		String sort = request.getParameter(strings[41]);
		if (sort == null) {
			// A missing sort and an empty sort both fall back to entry 38.
			sort = strings[38];
		}
		if (sort.equals(""))
			sort = strings[38];
		
		String order = request.getParameter(strings[31]);
		if (order == null) {
			// Unlike sort, a missing order and an empty order take different defaults, entries 76
			// and 28.
			order = strings[76];
		}
		if (order.equals("")) {
			order = strings[28];
		}
		
		String targetAction = request.getParameter(strings[34]);
		if (targetAction == null) {
			targetAction = strings[72];
		}
		// The action is stored before any check, so the page sees it even when processing fails.
		request.setAttribute(strings[15], targetAction);
		
		String trigger = request.getParameter(strings[10]);
		// The record-changing block runs only when the trigger equals entry 16; any other trigger,
		// including this entry-64 default, goes straight to the search.
		if (trigger == null)
			trigger = strings[64];
		
		if (trigger.equals(strings[16])) {
			//the numeric fields must pass the range check
			if (!RangeValidator.checkRange(idFrom, 0, Integer.MAX_VALUE).equals("")) {
				errors.add(strings[38], new ActionMessage(strings[39]));
				request.setAttribute(strings[75], errors);
				return false;
			}

			if (!RangeValidator.checkRange(idTo, 0, Integer.MAX_VALUE).equals("")) {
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

			// After a successful insert the uid is appended to idList so the following search
			// includes the new record, and the edit fields are cleared so the page does not show
			// them again; with idList "" and uid 7, idList becomes "7".
			if (targetAction.equals(strings[0])) {
				if (!insertRecord(request, uid, item_code, color_uid)) {
					return false;
				}
				//append the uid to idList
				if (idList.equals(""))						
					idList = "" + uid;
				else
					idList = idList + "" + uid;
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
				// The deleted record's values are cleared so the redisplayed form does not show
				// them.
				uid = "";
				item_code = "";
				color_uid = "";
			}
			else if (targetAction.equals(strings[20])) {
				// The device-list action ends the request here with true, skipping the search and
				// the attribute echo below.
				if (!setDeviceList(request, Integer.parseInt(uid), color_uid))
					return false;
				else {
					return true;
				}
			}
		}
				
		//the searched values must pass the same checks before they go into the where clause
		if (!idOp.equals("") && (!RangeValidator.checkRange(idFrom, 0, Integer.MAX_VALUE).equals("")
				|| !RangeValidator.checkRange(idTo, 0, Integer.MAX_VALUE).equals(""))) {
			errors.add(strings[38], new ActionMessage(strings[39]));
			request.setAttribute(strings[75], errors);
			return false;
		}
		if ((!codeOp.equals("") && (InputValidator.containsSpecialChar(codeValue) || InputValidator.containsSpecialChar(item_code)))
				|| (!colorOp.equals("") && (InputValidator.containsSpecialChar(colorValue) || InputValidator.containsSpecialChar(color_uid)))) {
			errors.add(strings[80], new ActionMessage(strings[81]));
			request.setAttribute(strings[75], errors);
			return false;
		}

		// The where clause, sort and order go to queryRecords; a null list means queryRecords has
		// already stored its error.
		String whereString = buildWhereClause(idList, idOp, idFrom, idTo, codeOp, codeValue, item_code, colorOp, colorValue, color_uid);
		ArrayList<ItemRecord> recordList = queryRecords(request, whereString, sort, order);
		if (recordList == null) {
			return false;
		}
		else {
			request.setAttribute(strings[12], recordList);
		}
		// All inputs, including any cleared by insert or delete, are stored back so the form can
		// show them again.
		request.setAttribute(strings[78], idOp);
		request.setAttribute(strings[6], idFrom);
		request.setAttribute(strings[1], idTo);
		request.setAttribute(strings[66], uid);
		request.setAttribute(strings[86], codeOp);
		request.setAttribute(strings[2], codeValue);
		request.setAttribute(strings[40], item_code);
		request.setAttribute(strings[47], colorOp);
		request.setAttribute(strings[83], colorValue);
		request.setAttribute(strings[84], color_uid);
		request.setAttribute(strings[85], idList);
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
		
		// Rights come from attribute entry 60; a missing or empty value becomes "", so parseInt
		// throws and the number-format branch reports it under the id error.
		String userRights = 	(String)request.getAttribute(strings[60]);
		if (userRights == null || userRights.equals(""))
			userRights = "";
		try {
			int rights = Integer.parseInt(userRights);
			int id = Integer.parseInt(uid);

			// A missing connection is logged and reported before the repository is used; otherwise
			// the repository gets the shared connection and the parsed rights as its expected
			// update count before addRecord runs.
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
			qr.addRecord(id, name, color);
			return true;
		}
		catch(DbException ex) {
			// A database failure is logged with the exception and reported under entries 63 and
			// 73.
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

		// Rights come from attribute entry 60 in insert and delete but from entry 13 here, and the
		// connection comes from entry 7 instead of 45.
		String userRights = (String)request.getAttribute(strings[13]);
		if (userRights == null || userRights.equals(""))
			userRights = "";
		try {
			int rights = Integer.parseInt(userRights);
			int id = Integer.parseInt(uid);
			
			RecordRepository2 qr = new RecordRepository2();
			Connection conn = (Connection)request.getAttribute(strings[7]);
			if (conn == null) {
				logger.fatal(strings[54]);
				errors.add(strings[23], new ActionMessage(strings[79]));
				// This path stores its errors under entry 32, while the catch blocks below use
				// entry 75.
				request.setAttribute(strings[32], errors);
				return false;			
			}
			qr.setConnection(conn);
			qr.setExpectedUpdateCount(rights);
			qr.updateRecord(id, name, color);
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
			// uid is trimmed before parsing, so surrounding spaces do not cause a
			// NumberFormatException here.
			int id = Integer.parseInt(uid.trim());
			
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
			// The parsed rights are set as the expected update count, as in insert and update,
			// before deleteRecord runs.
			qr.deleteRecord(id);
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
	 * @param idList	the idList string
	 * @param idOp       the idOp string
	 * @param idFrom       the idFrom string
	 * @param idTo       the idTo string
	 * @param codeOp       the codeOp string
	 * @param codeValue       the codeValue string
	 * @param item_code       the item_code string
	 * @param colorOp       the colorOp string
	 * @param colorValue       the colorValue string
	 * @param color_uid       the color_uid string
	 * @return			the where clause string
	 */
	public static String buildWhereClause(String idList, String idOp, String idFrom, String idTo, String codeOp, String codeValue, String item_code, String colorOp, String colorValue, String color_uid) {
		
		ActionMessages errors = new ActionMessages();
		
		// With no id list and no operator set, the result is the fixed entry 56, not an empty
		// string.
		String out = strings[56];
		if (idList.equals("") && idOp.equals("") && codeOp.equals("") && colorOp.equals(""))
			return out;

		out = "";
		String idClause = "";
		
		if (!idList.equals(""))
		{
			// Pieces that fail the range check are skipped; the first accepted id is prefixed with
			// entry 17 and each later one with entry 37.
			String[] ids = idList.split("");
			for (int i = 0; i < ids.length; i++)
			{
				//only whole numbers go into the clause
				if (!RangeValidator.checkRange(ids[i].trim(), 0, Integer.MAX_VALUE).equals(""))
					continue;
				if (idClause.equals("")) {
					idClause = strings[17] + ids[i];
				}
				else
					idClause += strings[37] + ids[i];
			}
			idClause = "" + idClause + "";
		}
		
		if (!idOp.equals("")) {
			// Each set operator adds a fragment that RoutineFormatter builds from a table template
			// and its values; the id fragment is joined with entry 57 and the code and color
			// fragments with entry 77.
			String idRangeClause = RoutineFormatter.format(strings[53], idOp, idFrom, idTo);
			idRangeClause = "" + idRangeClause + "";
			if (out.equals("")) {
				out = idRangeClause;
			}
			else {
				out += strings[57] + idRangeClause;
			}
			
		}
		
		if (!codeOp.equals("")) {
			String codeClause = RoutineFormatter.format(strings[18], codeOp, codeValue, item_code);
			codeClause = "" + codeClause + "";
			if (out.equals("")) {
				out = codeClause;
			}
			else {
				out += strings[77] + codeClause;
			}
		}
		
		if (!colorOp.equals("")) {
			String colorClause = RoutineFormatter.format(strings[14], colorOp, colorValue, color_uid);
			colorClause = "" + colorClause + "";
			if (out.equals("")) {
				out = colorClause;
			}
			else {
				out += strings[77] + colorClause;
			}
			
		}
		
		// The id-list part, if any, goes first and is joined to the rest by entry 3; for ids 4 and
		// 9 plus a code filter the result is entry 17, "4", entry 37, "9", entry 3, then the code
		// fragment.
		if (idClause.equals(""))
			return out;
		else if (out.equals(""))
			out = idClause;
		else
			out = idClause + strings[3] + out + "";		
		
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
			// A search needs no rights, so only the connection is set; null is returned on a
			// missing connection or a DbException, after the errors are stored.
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

		// Both entries use id 0; their text joins table fragments around customerUid and, in the
		// first, the selected value. fillDetailItems gets the list before the same list object is
		// stored under entry 29.
		msgList.add(new CodeEntry(0, strings[44], strings[36] + customerUid + strings[62] + selected + strings[8]));				
		msgList.add(new CodeEntry(0, strings[5], strings[46] + customerUid + strings[82]));				
		DeviceQueryHelper.fillDetailItems(request, msgList);
		request.setAttribute(strings[29], msgList);		
		return true;
	}	
	
	static {
		// decode the string table
	    int index = 0;
	    // Two passes fill original in order, the first with seed 111 and first chunk length 3, the
	    // second with seed 13 and length 5. Each pass takes the chunk just after pos and decodes
	    // it into the next slot. The char at the end of the chunk then gives the next chunk's
	    // length, and the pass stops once pos reaches the key length.
	    String[] original = new String[87];
	    String key = "";
	    int keyLength = key.length();
	    int seed = 111;
	    int next = 3;
		int pos = -1;
		
		while (true) {
			String keyChunk = key.substring(++pos, pos + next);
			char[] chunkChars = keyChunk.toCharArray();

		    // A one-char chunk is XORed with 0x4a before the seed step.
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
		
		// strings is assigned once, after both passes; the logger is created next, since the
		// methods above log with it.
		strings = original;
		// Initialize Logging component
    	SearchAction.logger = LogManager.getLogger(SearchAction.class.getName());
	}
		
	/**
	 * Changes the passed array in place, XORing each char with keyIndex and a constant chosen by
	 * position modulo 7; positions 5 and 6 share 0x4a, and position 9 uses 9 % 7 = 2, so 0x39. The
	 * result is interned, so equal texts share one String instance.
	 */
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
