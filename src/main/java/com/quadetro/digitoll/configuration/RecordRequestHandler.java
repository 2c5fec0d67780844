package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * Handles processing of requests related to account records.
 */
public class RecordRequestHandler{

	/**
	 * Logger for this class.
	 */
	private static Logger log;

	/**
	 * String table decoded at class initialization.
	 */
	private static final String[] strings;

	/**
	 * Processes the incoming request for the records screen.
	 * 
	 * @param request servlet request object
	 * 
	 * @return true on success, false otherwise (usually caused by invalid inputs)
	 */
	
	public static boolean processRequest(ServletRequest request){
		/* set up action messages just in case */
		ActionMessages messages = new ActionMessages();
		
		/* get input parameters */
		String workingRecord = "";
		String operation = "";
		String operationLimit = "";
		String entryId = "";
		String workingOwner = "";
		String internalCategory = "";
		String exportCategory = strings[63];
		String pvmCategory = "";
		String pvmRate = "";
		String activeInJune = "";
		String activeInDecember = "";
		String activeExport = strings[58];
		String activeCategory = strings[58];
		String activeRate = strings[58];
		
		String operatorInput = request.getParameter(strings[73]);
		
		/* populate the values if there are at least four of them */
		if (operatorInput != null && !operatorInput.equals("")) {
			String[] commands = operatorInput.split("",4);
			if (commands.length >= 4) {
				workingRecord = commands[0].trim();
				operation = commands[1].trim();
				operationLimit = commands[2].trim();
				entryId = commands[3].trim();
			}
		}

		String basicRecordId = request.getParameter(strings[90]);
		if (basicRecordId == null) basicRecordId = "";
		String basicName = request.getParameter(strings[17]);
		if (basicName == null) basicName = "";
		String basicType = request.getParameter(strings[88]);
		if (basicType == null) basicType = "";
		String basicStatus = request.getParameter(strings[32]);
		if (basicStatus == null) basicStatus = "";
		
		/* Special handling for parameters that have a default value */
		String basicCategoryType = request.getParameter(strings[28]);
		if (basicCategoryType == null) basicCategoryType = strings[46]; 

		String basicCategory = request.getParameter(strings[69]);
		if (basicCategory == null) basicCategory = strings[71];
		
		String basicOwner = request.getParameter(strings[79]);
		if (basicOwner == null) {
			basicOwner = strings[71];
		}
		
		/* start loading the operator input */
		operatorInput = request.getParameter(strings[21]);
		
		/* populate the values if there are at least five of them */
		if (operatorInput != null && !operatorInput.equals("")) {
			String[] commands = operatorInput.split("",5);
			if (commands.length >= 5) {
				workingOwner = commands[0].trim();
				internalCategory = commands[1].trim();
				exportCategory = commands[2].trim();
				pvmCategory = commands[3].trim();
				pvmRate = commands[4].trim();
			}
		}
		
		operatorInput = request.getParameter(strings[23]);
		
		/* populate the values if there are at least five of them */
		if (operatorInput != null && !operatorInput.equals("")) {
			String[] commands = operatorInput.split("",5);
			if (commands.length >= 5) {
				activeInJune = commands[0].trim();
				activeInDecember = commands[1].trim();
				activeExport = commands[2].trim();
				activeCategory = commands[3].trim();
				activeRate = commands[4].trim();
			}
		}
		
		String offset = request.getParameter(strings[76]);
		if (offset == null || offset.equals("")) {
			offset = "";
		}
		
		String pageSize = request.getParameter(strings[18]);
		if (pageSize == null || pageSize.equals("")) {
			pageSize = strings[14];
		}
		
		String idList = request.getParameter(strings[52]);
		if (idList == null) idList = "";
		 
		String sortOrder = request.getParameter(strings[72]);
		if (sortOrder == null || sortOrder.equals("")) {
			sortOrder = strings[74];
		}

		String sortRequested = request.getParameter(strings[108]);
		if (sortRequested == null || sortRequested.equals("")) {
			sortRequested = strings[103];
		}
		
		/* figure out if an operation has been requested */
		String action = request.getParameter(strings[30]);
		if (action == null) {
			action = strings[44];
		}
		request.setAttribute(strings[6], action);
		
		/* the command decides whether inputs are validated and applied */
		String command = request.getParameter(strings[12]);
		if (command == null) command = "";

		/* validate filter inputs */
		if (command.equals(strings[92])) {
			if (!RangeValidator.checkRange(offset, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[109], new ActionMessage(strings[54]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			if (!RangeValidator.checkRange(pageSize, 0, 9999).equals("")) {
				messages.add(strings[89], new ActionMessage(strings[53]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			if (!RangeValidator.checkRange(operation, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(operationLimit, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(entryId, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[1], new ActionMessage(strings[87]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			if (!RangeValidator.checkRange(internalCategory, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(exportCategory, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(pvmCategory, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(pvmRate, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[101], new ActionMessage(strings[59]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			if (!RangeValidator.checkRange(activeInDecember, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(activeExport, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(activeCategory, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(activeRate, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[104], new ActionMessage(strings[105]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			
			if (action.equals(strings[118]) || action.equals(strings[39])) {
				/* type must be specified */
				if (basicType.equals("")) {
					messages.add(strings[107], new ActionMessage(strings[119]));
					request.setAttribute(strings[27], messages);
					return false;
				}
				/* verify a category was selected */
				if (basicCategory.equals(strings[71])) {
					messages.add(strings[8], new ActionMessage(strings[11]));
					request.setAttribute(strings[27], messages);
					return false;
				}
				
				/* the second category value must not be lower than the first */
				if (Integer.parseInt(activeCategory) < Integer.parseInt(pvmCategory)) {
					messages.add(strings[77], new ActionMessage(strings[31]));
					request.setAttribute(strings[27], messages);
					return false;
				}
			}
			
			/* apply the requested operation */
			if (action.equals(strings[41])) {
				if (!saveRecord(request, basicType, basicCategory, pvmCategory, activeCategory)) {
					return false;
				}
				int newEntryId = countMatches(request, basicType);
				if (newEntryId <= 0) {
					return false;
				}
				if (idList.equals("")) {
					idList = "" + newEntryId;
				} else {
					idList = idList + "" + newEntryId;
				}
				entryId = "" + newEntryId;
			} else if (action.equals(strings[24])) {
				if (!saveDetail(request, entryId, basicType, basicOwner, basicCategory, pvmRate,
						pvmCategory, activeRate, activeCategory)) {
					return false;
				}
			} else if (action.equals(strings[61])) {
				if (Integer.parseInt(entryId) <= 1) {
					messages.add(strings[29], new ActionMessage(strings[16]));
					request.setAttribute(strings[27], messages);
					return false;
				}
				if (!saveEntry(request, entryId, basicCategory, pvmCategory, activeCategory)) {
					return false;
				}
				entryId = "";
				basicType = "";
			}
		}
		String fields = buildFilter(idList,workingRecord,operation,operationLimit,
				basicRecordId,basicName,basicType,basicStatus,
				basicCategoryType,basicCategory,workingOwner,internalCategory,exportCategory,
				activeInJune,activeInDecember,activeExport);
		
		/* fetch the matching records */
		ArrayList<AccountRecord> records = searchRecords(request,fields,sortOrder,sortRequested,
				offset,pageSize);
		if (records == null){
			return false;
		}
		request.setAttribute(strings[4], records);
		
		/* count the total number of records that match */
		int recordCount = countRecords(request,fields);
		request.setAttribute(strings[93], recordCount + "");
		/* either set or re-set all of the filter values */
		request.setAttribute(strings[96], workingRecord);
		request.setAttribute(strings[48], operation);
		request.setAttribute(strings[0], operationLimit);
		request.setAttribute(strings[37], entryId);
		request.setAttribute(strings[35], basicRecordId);
		request.setAttribute(strings[66], basicName);
		request.setAttribute(strings[112], basicType);
		request.setAttribute(strings[25], basicStatus);
		request.setAttribute(strings[80], basicCategoryType);
		request.setAttribute(strings[99], basicCategory);
		request.setAttribute(strings[113], basicOwner);
		request.setAttribute(strings[102], workingOwner);
		request.setAttribute(strings[106], internalCategory);
		request.setAttribute(strings[116], exportCategory);
		request.setAttribute(strings[49], pvmCategory);
		request.setAttribute(strings[84], pvmRate);
		request.setAttribute(strings[62], activeInJune);
		request.setAttribute(strings[26], activeInDecember);
		request.setAttribute(strings[42], activeExport);
		request.setAttribute(strings[22], activeCategory);
		request.setAttribute(strings[75], activeRate);
		request.setAttribute(strings[109], offset);
		request.setAttribute(strings[9], pageSize);
		request.setAttribute(strings[64], idList);
		request.setAttribute(strings[78], sortOrder);
		request.setAttribute(strings[38], sortRequested);
		request.setAttribute(strings[36], command);
		return true;
	}
	
	/**
	 * Looks up the numeric identifier that belongs to the given name.
	 * 
	 * @param request http request
	 * @param operation name to look up
	 * 
	 * @return identifier found, or -1 on failure
	 */
	public static int countMatches(ServletRequest request, String operation){
		
		/* set up a prototype action message */
		ActionMessages messages = new ActionMessages();

		try {
			/* make the call and return results */
			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[70]);
			if (con == null) {
				log.fatal(strings[13]);
				messages.add(strings[110], new ActionMessage(strings[82]));
				request.setAttribute(strings[5], messages);
				return -1;
			}
			dao.setConnection(con);
			int matches = dao.findIdByName(operation);
			
			/* no valid identifier was found */
			if (matches <= 0) {
				messages.add(strings[47], new ActionMessage(strings[19]));
				request.setAttribute(strings[27], messages);
				return -1;
			}

			/* return result to calling function */
			return matches;
		} catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[85];
			log.fatal(msg, dbe);
			messages.add(strings[60],
					new ActionMessage(strings[81]));
			request.setAttribute(strings[27], messages);
			return -1;
		}
	}
	
	/**
	 * Obtains the account record with the given ID.
	 * 
	 * @param request http request (to retrieve the database connection)
	 * @param operation ID of the record
	 * 
	 * @return an AccountRecord instance with relevant data items loaded
	 */
	public static AccountRecord findRecord(ServletRequest request, String operation) {
		
		/* set-up working environment */
		ActionMessages messages = new ActionMessages();
		try {
			/* make the call and return results */
			int id = Integer.parseInt(operation);
			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[117]);
			if (con == null) {
				log.fatal(strings[33]);
				messages.add(strings[83], new ActionMessage(strings[86]));
				request.setAttribute(strings[27], messages);
				return null;
			}
			dao.setConnection(con);
			AccountRecord account = dao.findById(id);
			
			/* return to caller */
			return account;
		}
		catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[45];
			log.fatal(msg, dbe);
			messages.add(strings[29], new ActionMessage(strings[91]));
			request.setAttribute(strings[27], messages);
			return null;
		}
		catch (NumberFormatException nfe) {
			/* log and set up message for invalid numeric input */
			String msg = strings[34];
			log.fatal(msg, nfe);
			messages.add(strings[29], new ActionMessage(strings[115]));
			request.setAttribute(strings[27], messages);
			return null;
		}
	}
	
	/**
	 * Saves changes to the record itself.
	 * 
	 * @param request http request (to retrieve the database connection)
	 * @param expiration first value to save
	 * @param notice second value to save
	 * @param firstSetting first numeric setting
	 * @param secondSetting second numeric setting
	 * 
	 * @return true if successfully completed, false otherwise
	 */
	public static boolean saveRecord(ServletRequest request, String expiration, String notice,
			String firstSetting, String secondSetting) {
		
		/* set-up working environment */
		ActionMessages messages = new ActionMessages();
		try {
			/* get key information about current connection */
			String stableId = (String)request.getAttribute(strings[55]);
			if (stableId == null || stableId.equals(""))
				stableId = "";
			/* make the call and return results */
			int agreementId = Integer.parseInt(stableId);
			byte initialMode = Byte.parseByte(firstSetting);
			byte initialModeTwo = Byte.parseByte(secondSetting);
			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[117]);
			if (con == null) {
				log.fatal(strings[33]);
				messages.add(strings[83], new ActionMessage(strings[86]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			dao.setConnection(con);
			dao.setMode(agreementId);
			dao.saveEntry(expiration,notice,initialMode,initialModeTwo);
			
			/* return to caller */
			return true;
		}
		catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[114];
			log.fatal(msg, dbe);
			messages.add(strings[29],
					new ActionMessage(strings[7]));
			request.setAttribute(strings[27], messages);
			return false;
		}
		catch (NumberFormatException nfe) {
			/* log and set up message for invalid numeric input */
			String msg = strings[50];
			log.fatal(msg, nfe);
			messages.add(strings[29], new ActionMessage(strings[87]));
			request.setAttribute(strings[27], messages);
			return false;
		}
	}
	
	/**
	 * Saves changes to the details of an entry.
	 * 
	 * @param request http request (to retrieve the database connection)
	 * @param entryText ID of the entry
	 * @param category first text value
	 * @param secondText second text value
	 * @param thirdText third text value
	 * @param firstSetting first numeric setting
	 * @param secondSetting second numeric setting
	 * @param thirdSetting third numeric setting
	 * @param fourthSetting fourth numeric setting
	 * 
	 * @return true if successfully completed, false otherwise
	 */
	public static boolean saveDetail(ServletRequest request, String entryText, String category,
			String secondText, String thirdText, String firstSetting, String secondSetting, String thirdSetting, String fourthSetting) {
		
		/* set-up working environment */
		ActionMessages messages = new ActionMessages();
		try {
			/* get key information about current connection */
			String stableId = (String)request.getAttribute(strings[98]);
			if (stableId == null || stableId.equals(""))
				stableId = "";
			/* make the call and return results */
			int agreementId = Integer.parseInt(stableId);
			int agreementRecord = Integer.parseInt(entryText);
			byte statusStyle = Byte.parseByte(firstSetting);
			byte addressStyle = Byte.parseByte(secondSetting);
			byte codeStyle = Byte.parseByte(thirdSetting);
			byte classStyle = Byte.parseByte(fourthSetting);

			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[117]);
			if (con == null) {
				log.fatal(strings[33]);
				messages.add(strings[83], new ActionMessage(strings[86]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			dao.setConnection(con);
			dao.setMode(agreementId);
			dao.updateRecord(agreementRecord,category,secondText,thirdText,statusStyle,
					addressStyle,codeStyle,classStyle);
			
			/* return to caller */
			return true;
		}
		catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[65];
			log.fatal(msg, dbe);
			messages.add(strings[29], new ActionMessage(strings[91]));
			request.setAttribute(strings[27], messages);
			return false;
		}
		catch (NumberFormatException nfe) {
			/* log and set up message for invalid numeric input */
			String msg = strings[40];
			log.fatal(msg, nfe);
			messages.add(strings[29], new ActionMessage(strings[87]));
			request.setAttribute(strings[27], messages);
			return false;
		}
	}
	
	/**
	 * Saves changes to the selected entry.
	 * 
	 * @param request http request (to retrieve the database connection)
	 * @param entryText ID of the entry
	 * @param category text value to save
	 * @param firstSetting first numeric setting
	 * @param secondSetting second numeric setting
	 * 
	 * @return true if successfully completed, false otherwise
	 */
	public static boolean saveEntry(ServletRequest request, String entryText, String category,
			String firstSetting, String secondSetting) {
		
		/* set-up working environment */
		ActionMessages messages = new ActionMessages();
		try {
			/* get key information about current connection */
			String stableId = (String)request.getAttribute(strings[98]);
			if (stableId == null || stableId.equals(""))
				stableId = "";
			/* make the call and return results */
			int agreementId = Integer.parseInt(stableId);
			int entryId = Integer.parseInt(entryText.trim());
			byte mode = Byte.parseByte(firstSetting);
			byte categoryCode = Byte.parseByte(secondSetting);
			
			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[117]);
			if (con == null) {
				log.fatal(strings[33]);
				messages.add(strings[83], new ActionMessage(strings[86]));
				request.setAttribute(strings[27], messages);
				return false;
			}
			dao.setConnection(con);
			dao.setMode(agreementId);
			dao.updateFlags(entryId,category,mode,categoryCode);
			
			/* return to caller */
			return true;
		}
		catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[20];
			log.fatal(msg, dbe);
			messages.add(strings[29],
					new ActionMessage(strings[91]));
			request.setAttribute(strings[27], messages);
			return false;
		}
		catch (NumberFormatException nfe) {
			/* log and set up message for invalid numeric input */
			String msg = strings[97];
			log.fatal(msg, nfe);
			messages.add(strings[29], new ActionMessage(strings[87]));
			request.setAttribute(strings[27], messages);
			return false;
		}
	}
		
	/**
	 * Builds a filter string from operator input.
	 * 
	 * @param idList characters to build a combined condition from
	 * @param field1 first value of the first condition group
	 * @param first1 second value of the first condition group
	 * @param second1 third value of the first condition group
	 * @param field2 first value of the second condition group
	 * @param first2 second value of the second condition group
	 * @param second2 third value of the second condition group
	 * @param field3 first value of the third condition group
	 * @param first3 second value of the third condition group
	 * @param second3 third value of the third condition group
	 * @param field4 first value of the fourth condition group
	 * @param first4 second value of the fourth condition group
	 * @param second4 third value of the fourth condition group
	 * @param field5 first value of the fifth condition group
	 * @param first5 second value of the fifth condition group
	 * @param second5 third value of the fifth condition group
	 * 
	 * @return the combined filter
	 */
	public static String buildFilter(String idList, String field1, String first1,
			String second1, String field2, String first2, String second2,
			String field3, String first3, String second3, String field4,
			String first4, String second4, String field5,  String first5, 
			String second5) {
		
		/* initialize basic variables */
		String fields = strings[43];
		
		/* only proceed if at least one leading input is not empty */
		if (idList.equals("") &&
				field1.equals("") &&
				field2.equals("") &&
				field3.equals("") &&
				field4.equals("") &&
				field5.equals("")) {
			return fields;
		}
		
		fields = "";
		String charFilter = "";
		String recordFilter = "";
		String idFilter = "";
		String statusFilter = "";
		String exportFilter = "";
		String activeFilter = "";
			
		if (!idList.equals("")) {
			/* split the search string into individual characters */
			String[] chars = idList.split("");

			/* chain a pattern for each one */
			for (int x = 0; x < chars.length; ++x) {
				/* check first character */
				if (charFilter.equals("")) {
					charFilter = strings[67] + chars[x];
				} else {
					charFilter = charFilter + strings[15] + chars[x];
				}
			}
			
			charFilter = "" + charFilter + "";
		}

		if (!field1.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[68], field1,first1,
					second1);
			recordFilter = "" + condition + "";
		}
		
		/* start with the first group */
		if (!recordFilter.equals("")) fields = recordFilter;
		
		if (!field2.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[57], field2,
					first2,second2);
			idFilter = "" + condition + "";
		}
		
		/* append second group */
		if (!idFilter.equals("")) {
			if (fields.equals("")) {
				fields = idFilter;
			} else {
				fields = fields + strings[3] + idFilter;
			}
		}
		
		if (!field3.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[95], field3,
					first3,second3);
			statusFilter = "" + condition + "";
		}
		
		/* append third group */
		if (!statusFilter.equals("")) {
			if (fields.equals("")) {
				fields = statusFilter;
			} else {
				fields = fields + strings[51] + statusFilter;
			}
		}
		
		if (!field4.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[111], field4,
					first4,second4);
			exportFilter = "" + condition + "";
		}
		
		/* append fourth group */
		if (!exportFilter.equals("")) {
			if (fields.equals("")) {
				fields = exportFilter;
			} else {
				fields = fields + strings[51] + exportFilter;
			}
		}
		
		if (!field5.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[100], field5,
					first5,second5);
			activeFilter = "" + condition + "";
		}
		
		/* append fifth group */
		if (!activeFilter.equals("")) {
			if (fields.equals("")) {
				fields = activeFilter;
			} else {
				fields = fields + strings[51] + activeFilter;
			}
		}
		
		/* combine the character condition with the rest */
		if (!charFilter.equals("")) {
			if (fields.equals("")) {
				fields = charFilter;
			}
			else {
				fields = charFilter + strings[56] + fields + "";
			}
		}
		
		/* all done, so return to caller */
		return fields;
	}
	
	/**
	 * Searches for a list of records matching the filter.
	 * 
	 * @param request http request (to retrieve the database connection)
	 * @param where filter string
	 * @param orderBy text in which the sort field is inserted
	 * @param sortRequested sort field
	 * @param offset first numeric paging value
	 * @param pageSize second numeric paging value
	 * 
	 * @return list of matching records
	 */
	public static ArrayList<AccountRecord> searchRecords(ServletRequest request, String where,
			String orderBy, String sortRequested, String offset,
			String pageSize) {
		
		/* set up a prototype action message */
		ActionMessages messages = new ActionMessages();
		try {			
			/* make the call and return results */
			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[117]);
			if (con == null) {
				log.fatal(strings[33]);
				messages.add(strings[83], new ActionMessage(strings[86]));
				request.setAttribute(strings[27], messages);
				return null;
			}
			dao.setConnection(con);
			
			/* convert parameters to numbers and then fetch the list */
			String order = orderBy.replace("", " " + sortRequested + "");
			int y = Integer.parseInt(offset);
			int z = Integer.parseInt(pageSize);
			ArrayList<AccountRecord> records = null;
			records = dao.searchRecords(where, order,
					sortRequested, y,z);
			
			/* return result to caller */
			return records;
		} catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[94];
			log.fatal(msg, dbe);
			messages.add(strings[29],
					new ActionMessage(strings[91]));
			request.setAttribute(strings[27], messages);
			return null;
		}
	}
		
	/**
	 * Fetches all records matching the search and loads them in a list.
	 * 
	 * @param request http request (to retrieve the database connection)
	 * @param customerLabel search string
	 * @return list of matching records
	 */
	public static ArrayList<AccountRecord> listRecords(ServletRequest request, String customerLabel) {
		
		/* set up a prototype action message */
		ActionMessages messages = new ActionMessages();
		try {			
			/* make the call and return results */
			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[117]);
			if (con == null) {
				log.fatal(strings[33]);
				messages.add(strings[83], new ActionMessage(strings[86]));
				request.setAttribute(strings[27], messages);
				return null;
			}
			dao.setConnection(con);
			ArrayList<AccountRecord> items = dao.findAllByName(customerLabel);
			
			/* return result to caller */
			return items;
		} catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[2];
			log.fatal(msg, dbe);
			messages.add(strings[29],
					new ActionMessage(strings[91]));
			request.setAttribute(strings[27], messages);
			return null;
		}
	}
	
	/**
	 * Counts up the number of records that match a particular filter.
	 * 
	 * @param request http request (to retrieve the database connection)
	 * @param fields filter string
	 * 
	 * @return number of records that match
	 */
	public static int countRecords(ServletRequest request, String fields){
		
		/* set up a prototype action message */
		ActionMessages messages = new ActionMessages();
		int recordCount = 0;
		
		try {
			/* make the call and keep the result */
			ConfigurationDao3 dao = new ConfigurationDao3();
			Connection con = (Connection)request.getAttribute(strings[117]);
			if (con == null) {
				log.fatal(strings[33]);
				messages.add(strings[83], new ActionMessage(strings[86]));
				request.setAttribute(strings[27], messages);
				return recordCount;
			}
			dao.setConnection(con);
			recordCount = dao.countByName(fields);


		} catch (DbException dbe) {
			/* log and set up message in case of trouble */
			String msg = strings[10];
			log.fatal(msg, dbe);
			messages.add(strings[29],
					new ActionMessage(strings[91]));
			request.setAttribute(strings[27], messages);
		}

		/* return to calling function */
		return recordCount;
	}

	private static char[] toChars(String text) {
		char[] cs = text.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x74;
		return cs;
	}

	private static String unmask(int key, char[] cs) {
		int length = cs.length;
		for (int index = 0; length > index; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 10;
				break;
			case 3:
				mask = 26;
				break;
			case 4:
				mask = 101;
				break;
			case 5:
				mask = 84;
				break;
			default:
				mask = 116;
				break;
			}
			cs[index] = (char) (cs[index] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

	/* decode the string table, then create the logger */
	static {
		String[] table = new String[120];
		int count = 0;
		String string = "";
		int length = "".length();
		char step = '\u0006';
		int index = -1;
	outer:
		for (;;) {
			int key = 101;
			index++;
			String chunk = string.substring(index, index + step);
			int stage = -1;
			for (;;) {
				String decoded = unmask(key, toChars(chunk));
				switch (stage) {
				case 0:
					table[count++] = decoded;
					if ((index += step) < length) {
						step = string.charAt(index);
						break;
					}
					strings = table;
					log = LogManager.getLogger(RecordRequestHandler.class.getName());
					break outer;
				default:
					table[count++] = decoded;
					if ((index += step) < length) {
						step = string.charAt(index);
						continue outer;
					}
					string = "";
					length = "".length();
					step = '\u0003';
					index = -1;
					break;
				}
				key = 108;
				index++;
				chunk = string.substring(index, index + step);
				stage = 0;
			}
		}
	}
}
