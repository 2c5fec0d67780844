/*
 * Handles a combined search-and-edit request for records held behind a RecordDao. validateAndStore
 * reads the filter, paging, sort and action parameters and checks them. It can then add, rename or
 * remove a record, or build a message list. After that it builds a where clause, fetches one page
 * of records and a total count, and copies every value back onto the request for the view. Each
 * database helper takes its Connection from a request attribute and wraps a fresh RecordDao around
 * it. On failure a helper logs at fatal level, stores ActionMessages on the request, and returns
 * null, false or 0. Every parameter name, attribute key, log text and message key is looked up by
 * position in the static strings table.
 */
package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.routines.ClauseBuilder;
import com.quadetro.digitoll.validation.NumberCheck;
import com.quadetro.digitoll.validation.TextCheck;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SearchRequestHandler
{
	/**
	 * Assigned by the last static block. Static blocks run in source order, so it is set before
	 * any method can be called.
	 */
	private static Logger logger;
	/**
	 * Positional lookup table used by every method; moving or reordering entries changes which
	 * parameter, attribute or message each index refers to.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static
	{
		// The capacity of 102 covers the highest index used in the class, which is 101.
		String[] decoded = new String[102];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Chunks are length-prefixed: the first chunk's length is given here, and each later
		// length is the char found right after the previous chunk.
		char chunkLength = '\u0019';
		// Starts at -1 because every round increments pos before cutting a chunk, which also steps
		// over the length char.
		int pos = -1;
		outer:
		while(true)
		{
			// First-section chunks are decoded with key 18. The second section switches to key 94
			// at the bottom of the inner loop.
			int key = 18;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			// Stage -1 selects the default branch for the first section. Stage 0 handles the
			// second section, which appends to the same array and publishes it once its data runs
			// out.
			int stage = -1;
			while(true)
			{
				String text = decode(key, toChars(chunk));
				switch(stage)
				{
				case 0:
					decoded[count++] = text;
					if((pos += chunkLength) < dataLength)
					{
						chunkLength = data.charAt(pos);
						// Leaving only the switch reaches the key-94 step below, so the next
						// second-section chunk is cut without resetting the key.
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = text;
					if((pos += chunkLength) < dataLength)
					{
						chunkLength = data.charAt(pos);
						// Restarting the outer loop resets the key to 18 and cuts the next
						// first-section chunk.
						continue outer;
					}
					// The first section is exhausted, so the loop now moves to the second
					// section's data with its own initial chunk length.
					data = "";
					dataLength = "".length();
					chunkLength = '\u001e';
					pos = -1;
					break;
				}
				key = 94;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
	
	public static boolean validateAndStore(ServletRequest request)
	{
		com.quadetro.digitoll.db.DbException[] pendingErrors = TollRecord.getErrorFlags();
		ActionMessages errors = new ActionMessages();
		
		// Validate filters.
		String codeMatch = "";
		String codeFrom = "";
		String codeTo = "";
		String code = "";
		// When this parameter yields at least four pieces, the first four become match, from, to
		// and code. Otherwise all four stay empty.
		String codeParameter = request.getParameter(strings[36]);
		if(null != codeParameter && !codeParameter.equals(""))
		{
			String[] codeParts = codeParameter.split("", 4);
			if(codeParts.length >= 4)
			{
				codeMatch = codeParts[0].trim();
				codeFrom = codeParts[1].trim();
				codeTo = codeParts[2].trim();
				code = codeParts[3].trim();
			}
		}
		String nameMatch = request.getParameter(strings[18]);
		if(null == nameMatch) nameMatch = "";
		String nameFrom = request.getParameter(strings[72]);
		if(null == nameFrom) nameFrom = "";
		String name = request.getParameter(strings[16]);
		if(null == name) name = "";
		String codes = request.getParameter(strings[49]);
		if(null == codes) codes = "";
		// Sort column.
		String sortColumn = request.getParameter(strings[25]);
		// A sort column or order that is missing or blank falls back to a table default.
		if(null == sortColumn || sortColumn.equals("")) sortColumn = strings[30];
		// Sort order.
		String sortOrder = request.getParameter(strings[95]);
		if(null == sortOrder || sortOrder.equals("")) sortOrder = strings[78];
		// Offset.
		String offset = request.getParameter(strings[92]);
		if(null == offset) offset = "";
		String rowCount = request.getParameter(strings[74]);
		// A missing row count gets a default, but an empty value is kept as is. A missing offset
		// becomes empty.
		if(null == rowCount) rowCount = strings[5];
		// Action.
		String action = request.getParameter(strings[27]);
		if(null == action) action = strings[55];
		// Stored right away so the view still sees the action when validation below returns early.
		request.setAttribute(strings[51], action);
		// Changed code.
		String changedCode = request.getParameter(strings[41]);
		if(null == changedCode) changedCode = strings[28];

		// The codes list is checked on every request, whatever changedCode says.
		if(!isNumberList(codes))
		{
			errors.add(strings[65], new ActionMessage(strings[54]));
			request.setAttribute(strings[48], errors);
			return false;
		}

		// Range checks and the edit actions run only when changedCode matches this entry.
		// Otherwise the request goes straight to the search.
		if(changedCode.equals(strings[71]))
		{
			// A non-empty result from NumberCheck.checkRange means the check failed. Offset may be
			// 0 to Integer.MAX_VALUE, and row count may be 0 to 9999.
			if((!NumberCheck.checkRange(offset, 0L, Integer.MAX_VALUE).equals("")))
			{
				errors.add(strings[50], new ActionMessage(strings[69]));
				// This branch stores its errors under strings[100], while the other checks use
				// strings[48].
				request.setAttribute(strings[100], errors);
				return false;
			}
			if((!NumberCheck.checkRange(rowCount, 0L, 9999L).equals("")))
			{
				errors.add(
					strings[7], new ActionMessage(strings[3]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			if(
				(!NumberCheck.checkRange(codeFrom, 0, Integer.MAX_VALUE).equals(""))
				|| (!NumberCheck.checkRange(codeTo, 0, Integer.MAX_VALUE).equals(""))
				|| (!NumberCheck.checkRange(code, 0, Integer.MAX_VALUE).equals(""))
			)
			{
				errors.add(strings[65], new ActionMessage(strings[54]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			// A name is required, and text-checked, only for these two actions.
			if(
				(action.equals(strings[17]) || 
					action.equals(strings[83])))
			{
				if(name.equals(""))
				{
					errors.add(
						strings[39], new ActionMessage(strings[13]));
					request.setAttribute(strings[48], errors);
					return false;
				}
				if(TextCheck.isInvalid(name))
				{
					errors.add(
						strings[9], new ActionMessage(strings[63]));
					request.setAttribute(strings[48], errors);
					return false;
				}
			}
			if(action.equals(strings[32]))
			{
				// Add action. saveItem returns false only after storing its own error, so
				// returning false here passes that error on unchanged.
				if(!saveItem(request, code, name))
					return false;
				// The sequence number.
				int seq = Integer.parseInt(code);
				if(seq == 0)
				{
					AccessFlags record = findRecord(request, name);
					if(null == record)
						return false;
					seq = record.getCode();
				}
				
				// The id of the added record is appended to codes, so the search below includes
				// it. Code and name are then cleared so the form comes back empty.
				if(codes.equals(""))
					codes += seq;
				else
					codes += ("" + seq);
				code = "";
				name = "";
			}
			else if(action.equals(strings[45]))
			{
				// Rename keeps code and name, so the form stays filled after the update.
				if(!updateItem(request, code, name))
					return false;
			}
			else if(action.equals(strings[42]))
			{
				if(!deleteItem(request, code))
					return false;
				code = "";
				name = "";
			}
			else if(action.equals(strings[1]))
			{
				// The message action returns at once and skips the search. recordMessages always
				// returns true.
				if(recordMessages(request, Integer.parseInt(code), name))
					return true;
				else
					return false;
			}
		}
		
		// Build the where clause from the search fields.
		String whereClause = buildWhereClause(request,
			codes, codeMatch, codeFrom, codeTo, nameMatch, nameFrom, name);
		// Retrieve records.
		ArrayList records = queryRecords(request, 
			whereClause, sortColumn, sortOrder, offset, rowCount);
		// Null means queryRecords has already stored an error.
		if(null == records) return false;
		
		request.setAttribute(strings[22], records);
		// The number of found records.
		long count = countRecords(request, whereClause);
		request.setAttribute(strings[43], "" + count);
		// Every filter, paging and sort value is echoed back so the view can show the same form
		// state.
		request.setAttribute(strings[61], codeMatch);
		request.setAttribute(strings[84], codeFrom);
		request.setAttribute(strings[19], codeTo);
		request.setAttribute(strings[52], code);
		request.setAttribute(strings[81], nameMatch);
		request.setAttribute(strings[47], nameFrom);
		request.setAttribute(strings[90], name);
		request.setAttribute(strings[50], offset);
		request.setAttribute(strings[53], rowCount);
		request.setAttribute(strings[75], codes);
		// Sort column.
		request.setAttribute(strings[24], sortColumn);
		// Sort order.
		request.setAttribute(strings[76], sortOrder);
		// Action.
		request.setAttribute(strings[51], action);
		// Changed code.
		request.setAttribute(strings[56], changedCode);
		
		return true;
	}
	
	/**
	 * Returns null after storing an error when the connection attribute is missing or the DAO
	 * throws. Otherwise it returns whatever findById gives for the index.
	 */
	public static AccessFlags loadRecord(ServletRequest request, int index)
	{
		ActionMessages errors = new ActionMessages();
		
		AccessFlags record = null;
		RecordDao mgr = null;
		try
		{
			mgr = new RecordDao();

			// Obtain connection.
			Connection connMgr = 
				(Connection)request.getAttribute(
					strings[34]);
			// A missing connection attribute is logged as fatal and reported with a fixed message.
			if(null == connMgr)
			{
				logger.fatal(strings[73]);
				errors.add(strings[8], 
					new ActionMessage(strings[0]));
				request.setAttribute(strings[48], errors);
				return null;
			}
			mgr.setConnection(connMgr);

			record = mgr.findById(index);
		}
		catch(com.quadetro.digitoll.db.DbException ex)
		{
			logger.fatal(strings[89], ex);
			errors.add(strings[77], 
				new ActionMessage(strings[88]));
			request.setAttribute(strings[48], errors);
			return null;
		}
	
		return record;
	}
	
	/**
	 * Same flow as loadRecord but looks the record up by name. validateAndStore uses it to get the
	 * id of a record added with code 0.
	 */
	public static AccessFlags findRecord(ServletRequest request, String name)
	{
		ActionMessages errors = new ActionMessages();
		
		AccessFlags record = null;
		RecordDao mgr = null;
		try
		{
			mgr = new RecordDao();

			// Obtain connection.
			Connection connMgr = 
				(Connection)request.getAttribute(
					strings[34]);
			if(null == connMgr)
			{
				logger.fatal(strings[73]);
				errors.add(strings[8], 
					new ActionMessage(strings[0]));
				request.setAttribute(strings[48], errors);
				return null;
			}
			mgr.setConnection(connMgr);

			record = mgr.findByName(name);
		}
		catch(com.quadetro.digitoll.db.DbException ex)
		{
			logger.fatal(strings[62], ex);
			errors.add(strings[77], 
				new ActionMessage(strings[88]));
			request.setAttribute(strings[48], errors);
			return null;
		}
	
		return record;
	}
	
	/**
	 * Parses the expected-row count from a request attribute and the id from idText, then calls
	 * addRecord with that expectation set on the DAO. A bad value in either place raises
	 * NumberFormatException and stores the same input error.
	 */
	public static boolean saveItem(ServletRequest request, String idText, String name)
	{
		com.quadetro.digitoll.db.DbException[] pendingErrors = TollRecord.getErrorFlags();
		ActionMessages errors = new ActionMessages();
		
		// Obtain expected rows.
		String sExpectedRows = (String)request.getAttribute(strings[11]);
		if(null == sExpectedRows || sExpectedRows.equals(""))
			sExpectedRows = "";
		try
		{
			int expectedRows = Integer.parseInt(sExpectedRows);
			
			int num = Integer.parseInt(idText);
			RecordDao mgr = new RecordDao();
	
			// Obtain connection.
			Connection connMgr = 
				(Connection)request.getAttribute(
					strings[34]);
			if(null == connMgr)
			{
				logger.fatal(strings[73]);
				errors.add(strings[8], 
					new ActionMessage(strings[0]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			mgr.setConnection(connMgr);
			// Expected rows.
			mgr.setExpectedRows(expectedRows);

			mgr.addRecord(num, name);
			
			return true;
		}
		catch(com.quadetro.digitoll.db.DbException ex)
		{
			logger.fatal(strings[58], ex);
			// A DbException whose message contains either marker gets a specific message. Any
			// other DbException gets the generic database message.
			if(ex.getMessage().indexOf(strings[14]) >= 0
				|| ex.getMessage().indexOf(strings[6]) >= 0)
			{
				errors.add(strings[77], 
					new ActionMessage(strings[38]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			errors.add(strings[77], 
				new ActionMessage(strings[88]));
			request.setAttribute(strings[48], errors);
			return false;
		}
		catch(NumberFormatException ex)
		{
			logger.fatal(strings[23], ex);
			errors.add(strings[12], 
				new ActionMessage(strings[46]));
			request.setAttribute(strings[48], errors);
			return false;
		}
	}
	
	/**
	 * Same flow as saveItem, but calls renameRecord and checks a different pair of markers in the
	 * exception message.
	 */
	public static boolean updateItem(ServletRequest request, String idText, String name)
	{
		ActionMessages errors = new ActionMessages();
		
		// Obtain expected rows.
		String sExpectedRows = (String)request.getAttribute(strings[11]);
		com.quadetro.digitoll.db.DbException[] pendingErrors = TollRecord.getErrorFlags();
		if(null == sExpectedRows || sExpectedRows.equals(""))
			sExpectedRows = "";
		try
		{
			int expectedRows = Integer.parseInt(sExpectedRows);
			
			int num = Integer.parseInt(idText);
			RecordDao mgr = new RecordDao();
	
			// Obtain connection.
			Connection connMgr = 
				(Connection)request.getAttribute(
					strings[34]);
			if(null == connMgr)
			{
				logger.fatal(strings[73]);
				errors.add(strings[8], 
					new ActionMessage(strings[0]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			mgr.setConnection(connMgr);
			// Expected rows.
			mgr.setExpectedRows(expectedRows);

			mgr.renameRecord(num, name);
			
			return true;
		}
		catch(com.quadetro.digitoll.db.DbException ex)
		{
			logger.fatal(strings[66], ex);
			if(ex.getMessage().indexOf(strings[99]) >= 0
				|| ex.getMessage().indexOf(strings[57]) >= 0)
			{
				errors.add(strings[77], 
					new ActionMessage(strings[67]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			errors.add(strings[77], 
				new ActionMessage(strings[88]));
			request.setAttribute(strings[48], errors);
			return false;
		}
		catch(NumberFormatException ex)
		{
			logger.fatal(strings[64], ex);
			errors.add(strings[12], 
				new ActionMessage(strings[46]));
			request.setAttribute(strings[48], errors);
			return false;
		}
	}
	
	/**
	 * Reads expected rows and the connection under strings[94] and strings[40], not the keys the
	 * other helpers use. It also checks a single marker in the exception message.
	 */
	public static boolean deleteItem(ServletRequest request, String idText)
	{
		com.quadetro.digitoll.db.DbException[] pendingErrors = TollRecord.getErrorFlags();
		ActionMessages errors = new ActionMessages();
		
		// Obtain expected rows.
		String sExpectedRows = (String)request.getAttribute(strings[94]);
		if(null == sExpectedRows || sExpectedRows.equals(""))
			sExpectedRows = "";
		try
		{
			int expectedRows = Integer.parseInt(sExpectedRows);
			
			int num = Integer.parseInt(idText);
			RecordDao mgr = new RecordDao();
	
			// Obtain connection.
			Connection connMgr = 
				(Connection)request.getAttribute(
					strings[40]);
			if(null == connMgr)
			{
				logger.fatal(strings[4]);
				errors.add(strings[2], 
					new ActionMessage(strings[79]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			mgr.setConnection(connMgr);
			// Expected rows.
			mgr.setExpectedRows(expectedRows);

			mgr.removeRecord(num);
			
			return true;
		}
		catch(com.quadetro.digitoll.db.DbException ex)
		{
			logger.fatal(strings[31], ex);
			if(ex.getMessage().indexOf(strings[96]) >= 0)
			{
				errors.add(strings[82], 
					new ActionMessage(strings[59]));
				request.setAttribute(strings[48], errors);
				return false;
			}
			errors.add(strings[77], 
				new ActionMessage(strings[93]));
			request.setAttribute(strings[48], errors);
			return false;
		}
		catch(NumberFormatException ex)
		{
			logger.fatal(strings[91], ex);
			errors.add(strings[12], 
				new ActionMessage(strings[46]));
			request.setAttribute(strings[48], errors);
			return false;
		}
	}
	
	/**
	 * validateAndStore passes the codes list, the three code filter fields and the three name
	 * filter fields, in that order. level and pin only take effect when keywords is non-empty, and
	 * label and note only when code is non-empty.
	 */
	public static String buildWhereClause(ServletRequest request, 
		String existences, String keywords, 
		String level, String pin,
		String code, String label, String note)
	{
		com.quadetro.digitoll.db.DbException[] pendingErrors = TollRecord.getErrorFlags();
		
		// When the codes list and both match fields are blank, the table default is returned
		// without building anything.
		String whereClause = strings[35];
		// Fast process for blank fields.
		if(
			existences.equals("")
			&& keywords.equals("")
			&& code.equals("")
		) 
		{
			return whereClause;
		}
		// Build where clause over search criteria.
		whereClause = "";
		String existenceClause = "";
		String keywordsClause = "";
		String codeClause = "";
		if(!existences.equals(""))
		{
			// Each piece that passes the range check is added. The first gets the strings[10]
			// prefix and later ones are joined with strings[33], so pieces 4, x and 9 give
			// strings[10]+4+strings[33]+9.
			String[] splittedExistences = existences.split("");
			for(int i = 0; i < splittedExistences.length; i++)
			{
				// Pieces that fail the range check are skipped here rather than rejected.
				if(!NumberCheck.checkRange(splittedExistences[i].trim(), 0L, Integer.MAX_VALUE).equals(""))
					continue;
				if(existenceClause.equals(""))
					existenceClause = strings[10] + splittedExistences[i];
				else
					existenceClause += (strings[33] + splittedExistences[i]);
			}
			existenceClause = "" + existenceClause + "";
		}
		// Keywords.
		if(!keywords.equals(""))
		{
			String rangeClause = ClauseBuilder.buildRange(strings[70], keywords, level, pin);
			keywordsClause = "" + rangeClause + "";
		}
		if(!keywordsClause.equals(""))
			whereClause = keywordsClause;
		// Codes.
		if(!code.equals(""))
		{
			// The code range is appended after the keyword range, joined with strings[101].
			String rangeClause = ClauseBuilder.buildRange(strings[20], code, label, note);
			codeClause = "" + rangeClause + "";
		}
		if(!codeClause.equals(""))
		{
			if(whereClause.equals("")) whereClause = codeClause;
			else whereClause += (strings[101] + codeClause);
		}
		if(!existenceClause.equals(""))
		{
			if(whereClause.equals("")) whereClause = existenceClause;
			else whereClause = existenceClause + (strings[60] + whereClause) + "";
		}
		
		return whereClause;
	}
	
	/**
	 * Runs queryRecords with a fixed where clause, sort column and order, and empty offset and row
	 * count.
	 */
	public static ArrayList listAll(ServletRequest request)
	{
		return queryRecords(request, 
			strings[85], strings[29], strings[68], 
			"", "");
	}
	
	/**
	 * Offset and row count are parsed as longs and passed to searchRecords with the where clause
	 * and sort settings. Null is returned after an error has been stored.
	 */
	public static ArrayList<AccessFlags> queryRecords(ServletRequest request, 
		String whereClause, String sortColumn, String sortOrder, String offset, String rowCount)
	{
		ActionMessages errors = new ActionMessages();
		
		ArrayList records = null;
		RecordDao mgr = null;
		try
		{
			mgr = new RecordDao();

			// Obtain connection.
			Connection connMgr = 
				(Connection)request.getAttribute(
					strings[34]);
			if(null == connMgr)
			{
				logger.fatal(strings[73]);
				errors.add(strings[8], 
					new ActionMessage(strings[0]));
				request.setAttribute(strings[48], errors);
				return null;
			}
			mgr.setConnection(connMgr);

			records = mgr.searchRecords(
				whereClause, 
				sortColumn, 
				sortOrder, 
				Long.parseLong(offset), 
				Long.parseLong(rowCount));
		}
		catch(com.quadetro.digitoll.db.DbException ex)
		{
			logger.fatal(strings[98], ex);
			errors.add(strings[77], 
				new ActionMessage(strings[88]));
			request.setAttribute(strings[48], errors);
			return null;
		}
	
		return records;
	}
	
	/**
	 * Returns 0 both on failure and on an empty result. Only the stored error attribute tells the
	 * two apart.
	 */
	public static long countRecords(ServletRequest request, String whereClause)
	{
		ActionMessages errors = new ActionMessages();
		
		long rows = 0;
		RecordDao mgr = null;
		try
		{
			mgr = new RecordDao();

			// Obtain connection.
			Connection connMgr = 
				(Connection)request.getAttribute(
					strings[34]);
			if(null == connMgr)
			{
				logger.fatal(strings[73]);
				errors.add(strings[8], 
					new ActionMessage(strings[0]));
				request.setAttribute(strings[48], errors);
				
				return rows;
			}
			mgr.setConnection(connMgr);

			// The where clause is passed to findIdByName, and its long result is used as the
			// number of matching rows.
			rows = mgr.findIdByName(whereClause);
		}
		catch(com.quadetro.digitoll.db.DbException ex)
		{
			logger.fatal(strings[86], ex);
			errors.add(strings[77], 
				new ActionMessage(strings[88]));
			request.setAttribute(strings[48], errors);
			return rows;
		}

		return rows;
	}
	
	/**
	 * Builds two CodeEntry items with id 0, each made of table fragments around the index, and for
	 * the first also the name. fillDetailItems processes the list before it is stored under
	 * strings[80].
	 */
	public static boolean recordMessages(ServletRequest request, int index, String name)
	{
		ActionMessages errors = new ActionMessages();
		
		ArrayList collection = new ArrayList();
		CodeEntry record = null;
		String code = null;
		String series = null;
		// Create a message.
		series = strings[21];
		code = strings[37] + index + strings[26] + name + strings[44];
		record = new CodeEntry(
			0, 
			series, code);
		collection.add(record);
		// Create another message.
		series = strings[97];
		code = strings[15] + index + strings[87];
		record = new CodeEntry(
			0, 
			series, code);
		collection.add(record);
		DeviceQueryHelper.fillDetailItems(request, collection);
		request.setAttribute(strings[80], collection);
		
		return true;
	}

	/**
	 * An empty list is accepted, and blank pieces are skipped. Any other piece outside 0 to
	 * Integer.MAX_VALUE rejects the whole list.
	 */
	private static boolean isNumberList(String list)
	{
		if(list.equals("")) return true;
		String[] parts = list.split("");
		for(int i = 0; i < parts.length; i++)
		{
			String part = parts[i].trim();
			if(!part.equals("")
				&& !NumberCheck.checkRange(part, 0L, Integer.MAX_VALUE).equals(""))
				return false;
		}
		return true;
	}

	private static char[] toChars(String str)
	{
		char[] chars = str.toCharArray();
		// A one-char chunk gets an extra XOR with 0x65 before the keyed step.
		if(chars.length < 2) chars[0] ^= 0x65;
		return chars;
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven values by position. At
	 * position 8, 8 % 7 is 1, so mask is 29, and with key 18 the char is XORed with 18 ^ 29 = 15.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
			case 0:
				mask = 36; break;
			case 1:
				mask = 29; break;
			case 2:
				mask = 68; break;
			case 3:
				mask = 85; break;
			case 4:
				mask = 40; break;
			case 5:
				mask = 40; break;
			default:
				mask = 101; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		// Interning makes equal table entries share one String instance.
		return new String(chars).intern();
	}

	static 
	{
		// Runs last in class initialisation, after the string table has been filled.
		logger = LogManager.getLogger(SearchRequestHandler.class.getName());
	}
}
