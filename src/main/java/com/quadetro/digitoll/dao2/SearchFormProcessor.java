package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

/** 
* Performs validation and processing of the relevant search form depending 
* upon what values are passed.
*/
public class SearchFormProcessor {
	
private static final String[] strings;
	
	static {
		// decode the string table: each chunk is prefixed by its length
		String[] table = new String[98];
		int count = 0;
		String s = "";
		int len = s.length();
		char c = 15;
		int idx = -1;
		while (true) {
			idx++;
			String h = s.substring(idx, idx + c);
			table[count++] = decryptString(84, splitChars(h));
			idx += c;
			if (idx >= len)
				break;
			c = s.charAt(idx);
		}
		s = "";
		len = s.length();
		c = 5;
		idx = -1;
		while (true) {
			idx++;
			String h = s.substring(idx, idx + c);
			table[count++] = decryptString(9, splitChars(h));
			idx += c;
			if (idx >= len)
				break;
			c = s.charAt(idx);
		}
		strings = table;
	}

	private static Logger log = LogManager.getLogger(SearchFormProcessor.class.getName());

	public static boolean validateRequest(final ServletRequest request) {

		ActionMessages messages = new ActionMessages();
		String searchId = "";
		String searchActIdOrigin = "";
		String searchActIdSuffix = "";
		String searchActIdChecksum = "";
		String searchRegFile1 = "";
		String searchRegFile2 = "";
		String searchRegFile3 = "";
		String searchRegFile4 = "";
		String searchRegFileBranch = "";
		String searchRegFileWebSite = "";

		boolean reportsForceDebugEnabled = ReportRequests2.isProduction();
		String debugLogExt = strings[17];

		Message2 btr = (Message2) request.getAttribute(strings[29]);
		byte userId = 4;
		if ((btr != null) && (btr.getFlags() > 1)){
			userId = btr.getFlags();
		}
		request.setAttribute(strings[37], userId + "");

		// get search criteria from the request
		String searchCaptionKeywords = request.getParameter(strings[1]);

		if (searchCaptionKeywords != null && !searchCaptionKeywords.equals("")) {
			String parts[] = searchCaptionKeywords.split("", 4);
			if (parts.length >= 4) {
				searchActIdOrigin = parts[0].trim();
				searchActIdSuffix = parts[1].trim();
				searchActIdChecksum = parts[2].trim();
				searchId = parts[3].trim();
			}
		}
		String searchStatus = request.getParameter(strings[21]);
		if (searchStatus == null)
			searchStatus = "";

		String searchStartDate = request.getParameter(strings[91]);
		if (searchStartDate == null)
			searchStartDate = "";

		String searchEndDate = request.getParameter(strings[6]);
		if (searchEndDate == null)
			searchEndDate = "";

		String searchDetails = request.getParameter(strings[45]);
		if (searchDetails == null)
			searchDetails = "";

		String searchRecordAuth = request.getParameter(strings[42]);
		if (searchRecordAuth == null)
			searchRecordAuth = "";
		
		String searchImported = request.getParameter(strings[0]);
		if (searchImported == null)
			searchImported = "";
		
		String searchSanctioned = request.getParameter(strings[15]);
		if (searchSanctioned == null)
			searchSanctioned = "";

		String searchType = request.getParameter(strings[71]);
		if (searchType == null)
			searchType = strings[1];
		if (searchType.equals(""))
			searchType = strings[1];

		String orderBy = request.getParameter(strings[93]);
		if (orderBy == null)
			orderBy = strings[43];
		if (orderBy.equals(""))
			orderBy = strings[52];

		String searchRange = request.getParameter(strings[33]);
		if (searchRange == null)
			searchRange = "";

		String advSearchSequence = request.getParameter(strings[75]);
		if (advSearchSequence == null) {
			advSearchSequence = strings[81];
		}

		String searchAction = request.getParameter(strings[59]);
		if (searchAction == null)
			searchAction = strings[84];
                
		String searchSubmit = request.getParameter(strings[58]);
		if (searchSubmit == null)
			searchSubmit = strings[97];
                
                

		if (searchSubmit.equals(strings[50])) {
			// check that the numeric fields are within range
		
		String hlp = RangeValidator.checkRange(searchRange, 0, Integer.MAX_VALUE);
			if (hlp.equals("")) {
				hlp = RangeValidator.checkRange(advSearchSequence, 0, 9999);
			}
			else 
			{
				messages.add(strings[65], new ActionMessage(strings[57]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			if (hlp.equals("")) {
				hlp = RangeValidator.checkRange(searchActIdSuffix, 0, Integer.MAX_VALUE);
			}
			else 
			{
				messages.add(strings[96], new ActionMessage(strings[22]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			if (hlp.equals("")) {
				hlp = RangeValidator.checkRange(searchActIdChecksum, 0, Integer.MAX_VALUE);
			}
			else 
			{
				messages.add(strings[1], new ActionMessage(strings[36]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			if (hlp.equals("")) {
				hlp = RangeValidator.checkRange(searchId, 0, Integer.MAX_VALUE);
			} else {
				messages.add(strings[1], new ActionMessage(strings[36]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			if (!hlp.equals("")) {
				messages.add(strings[1], new ActionMessage(strings[36]));
				request.setAttribute(strings[46], messages);
				return false;
			}

			int idInt = Integer.parseInt(searchId);
			if (searchAction.equals(strings[70])) {
				if (idInt <= 3){
				messages.add(strings[1], new ActionMessage(strings[9]));
				request.setAttribute(strings[46], messages);
				return false;
				}
			}

			if ((searchAction.equals(strings[26])) || (searchAction.equals(strings[67]))) {
				if (searchEndDate.equals("")) {
					messages.add(strings[27], new ActionMessage(strings[62]));
					request.setAttribute(strings[46], messages);
					return false;
				} else {
					if ((searchEndDate.indexOf('"') >= 0)
							|| (searchEndDate.indexOf('\'') >= 0)) {
						messages.add(strings[27], new ActionMessage(strings[63]));
						request.setAttribute(strings[46], messages);
						return false;
					}

					if ((searchImported.indexOf('"') >= 0)
							|| (searchImported.indexOf('\'') >= 0)) {
						messages.add(strings[24], new ActionMessage(strings[32]));
						request.setAttribute(strings[46], messages);
						return false;
					}
				}
			}

			actions: {
				if (searchAction.equals(strings[5])) {
					boolean status = insertRecord(request, searchId,
							searchEndDate, searchImported, userId);
					if (!status)
						return false;

					int recordId = fetchCount(request, searchEndDate, userId);
					if (recordId <= 0)
						return false;

					if (searchSanctioned.equals("")) {
						searchSanctioned = "" + recordId;
						if (reportsForceDebugEnabled) {
							searchSanctioned = searchSanctioned + "" + recordId;
						}
					} else {
						searchSanctioned = searchSanctioned + "" + recordId;
					}
					searchId = "";
					searchEndDate = "";
					searchImported = "";
					if (!reportsForceDebugEnabled)
						break actions;
				}

				if (searchAction.equals(strings[82])) {
					boolean status = updateRecord(request, searchId,
							searchEndDate, searchImported, userId);
					if (!status)
						return false;
				} else if (searchAction.equals(strings[60])) {
					boolean status = removeRecord(request, searchId, userId);
					if (!status)
						return false;

					searchId = "";
					searchEndDate = "";
					searchImported = "";
				}
			}

		}

		// build current search criteria
		String whereClause = buildCriteria(searchSanctioned, searchActIdOrigin,
				searchActIdSuffix, searchActIdChecksum, searchStatus,
				searchStartDate, searchEndDate, searchDetails, searchRecordAuth,
				searchImported);

		// run search
		ArrayList<DictionaryEntry> searchResult = queryRecords(request, whereClause,
				searchType, orderBy, searchRange, advSearchSequence, userId);
		if (searchResult == null) {
			return false;
		}

		// save the search results and the count of all matches
		request.setAttribute(strings[83], searchResult);

		int countedRecords = countRecords(request, whereClause, userId);
		request.setAttribute(strings[89], countedRecords + "");

		// save input fields
		request.setAttribute(strings[76], searchActIdOrigin);
		request.setAttribute(strings[7], searchActIdSuffix);
		request.setAttribute(strings[64], searchActIdChecksum);
		request.setAttribute(strings[13], searchId);

		request.setAttribute(strings[92], searchStatus);
		request.setAttribute(strings[53], searchStartDate);
		request.setAttribute(strings[68], searchEndDate);
		request.setAttribute(strings[78], searchDetails);
		request.setAttribute(strings[66], searchRecordAuth);
		request.setAttribute(strings[14], searchImported);

		request.setAttribute(strings[65], searchRange);
		request.setAttribute(strings[3], advSearchSequence);

		request.setAttribute(strings[40], searchSanctioned);
		request.setAttribute(strings[80], searchType);
		request.setAttribute(strings[69], orderBy);

		// save form's action and submit button parameters
		request.setAttribute(strings[90], searchAction);
		request.setAttribute(strings[19], searchSubmit);
		return true;
	}

	public static int fetchCount(final ServletRequest request,
									final String searchDetails, final byte userId) {

		ActionMessages messages = new ActionMessages();

		int recordId = 0;
		try {
			ItemRepository2 repository = new ItemRepository2();
			Connection connection = (Connection) request.getAttribute(strings[95]);
			if (connection == null) {
				log.fatal(strings[77]);
				messages.add(strings[74], new ActionMessage(
						strings[49]));
				request.setAttribute(strings[46], messages);
				return -1;
			}
			repository.setConnection(connection);
			recordId = repository.getIdByName(
                                searchDetails, userId);
		} catch (DbException e) {
			log.fatal(strings[39], e);
			messages.add(strings[38], new ActionMessage(strings[20]));
			request.setAttribute(strings[46], messages);
			return -1;
		}
		if (recordId <= 0) {
			messages.add(strings[1], new ActionMessage(strings[88]));
			request.setAttribute(strings[46], messages);
			return -1;
		}

		return recordId;
	}

	public static boolean insertRecord(final ServletRequest request,
			final String searchId, final String searchDetails,
			final String searchStatus, final byte userId) {

		ActionMessages messages = new ActionMessages();

		// insert record
		String rep = (String) request.getAttribute(strings[41]);
		if ((rep == null) || rep.equals("")) {
			rep = "";
		}

		try {
			int report = Integer.parseInt(rep);
		    int id = Integer.parseInt(searchId);

			ItemRepository2 repository = new ItemRepository2();
			Connection connection = (Connection) request.getAttribute(strings[95]);
			if (connection == null) {
				log.fatal(strings[77]);
				messages.add(strings[74], new ActionMessage(
						strings[49]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			repository.setConnection(connection);
			repository.setMode(report);
			repository.insert(id, searchDetails, searchStatus, userId);
		} catch (DbException e) {
			log.fatal(strings[31], e);
			messages.add(strings[38], new ActionMessage(strings[16]));
			request.setAttribute(strings[46], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[18], e);
			messages.add(strings[1], new ActionMessage(strings[36]));
			request.setAttribute(strings[46], messages);
			return false;
		}
		return true;
	}

	public static boolean updateRecord(final ServletRequest request,
			final String sid, final String searchDetails,
			final String searchStatus, final byte userId) {

		ActionMessages messages = new ActionMessages();

		// update record
		String rep = (String) request.getAttribute(strings[41]);
		if ((rep == null) || rep.equals("")) {
			rep = "";
		}
		try {
			int report = Integer.parseInt(rep);
		    int id = Integer.parseInt(sid);

			ItemRepository2 repository = new ItemRepository2();
			Connection connection = (Connection) request.getAttribute(strings[95]);
			if (connection == null) {
				log.fatal(strings[77]);
				messages.add(strings[74], new ActionMessage(
						strings[49]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			repository.setConnection(connection);
			repository.setMode(report);
			repository.update(id, searchDetails, searchStatus, userId);
		} catch (DbException e) {
			log.fatal(strings[55], e);
			messages.add(strings[38], new ActionMessage(strings[20]));
			request.setAttribute(strings[46], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[61], e);
			messages.add(strings[1], new ActionMessage(strings[36]));
			request.setAttribute(strings[46], messages);
			return false;
		}
		return true;
	}

	public static boolean removeRecord(final ServletRequest request,
			final String sid, final byte userId) {

		ActionMessages messages = new ActionMessages();

		// remove record
		String rep = (String) request.getAttribute(strings[12]);
		if ((rep == null) || rep.equals("")) {
			rep = "";
		}
		try {
			int report = Integer.parseInt(rep);
            int id = Integer.parseInt(sid.trim());

			ItemRepository2 repository = new ItemRepository2();
			Connection connection = (Connection) request.getAttribute(strings[95]);
			if (connection == null) {
				log.fatal(strings[77]);
				messages.add(strings[74], new ActionMessage(
						strings[49]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			repository.setConnection(connection);
			repository.setMode(report);
			repository.delete(id, userId);
		} catch (DbException e) {
			log.fatal(strings[94], e);
			messages.add(strings[38], new ActionMessage(strings[4]));
			request.setAttribute(strings[46], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[28], e);
			messages.add(strings[1], new ActionMessage(strings[2]));
			request.setAttribute(strings[46], messages);
			return false;
		}
		return true;
	}

	public static String buildCriteria(String debugLogText,
			final String searchId, final String searchActIdSuffix,
			final String searchActIdChecksum, final String searchCaptionKeywords,
			final String searchStatus, final String searchDetails,
			final String searchRecordAuth, final String searchStartDate,
			final String searchEndDate) {
		
		boolean reportsForceDebugEnabled = ReportRequests2.isDebugEnabled();

		// build current search criteria
		String criteria = strings[10];
		String criteriaImported = "";

		if ((debugLogText.equals("")) && (searchId.equals(""))
				&& (searchCaptionKeywords.equals("")) && (searchRecordAuth.equals("")))
			return criteria;

		criteriaImported = "";
		String criteriaId = "";
		String criteriaSanctioned = "";
		String criteriaStartDate = "";
		String criteriaEndDate = "";

		// when the scan stops early, the emptiness of the keyword criteria decides the id part
		boolean idEmpty;
		scan: {
			if (!debugLogText.equals("")) {
				String keywordsArr[] = debugLogText.split("");
				for (int i = 0; i < keywordsArr.length; i++) {
					idEmpty = criteriaSanctioned.equals("");
					if (!reportsForceDebugEnabled)
						break scan;
					if (idEmpty) {
						criteriaSanctioned = strings[8] + keywordsArr[i];
					} else {
						criteriaSanctioned = criteriaSanctioned + strings[44] + keywordsArr[i];
					}
				}
				criteriaSanctioned = "" + criteriaSanctioned + "";
			}
			idEmpty = searchId.equals("");
		}

		if (!idEmpty) {
			criteriaId = RoutineFormatter.buildCondition(strings[73],
															searchId,
															searchActIdSuffix,
					                                        searchActIdChecksum);
			criteriaId = "" + criteriaId + "";
		}
		if (!criteriaId.equals(""))
			criteriaImported = criteriaId;

		if (!searchCaptionKeywords.equals("")) {
			criteriaStartDate = RoutineFormatter.buildCondition(strings[51],
					searchCaptionKeywords, searchStatus, searchDetails);
			criteriaStartDate = "" + criteriaStartDate + "";
		}

		if (!criteriaStartDate.equals("")) {
			if (criteriaImported.equals("")) {
				criteriaImported = criteriaStartDate;
				if (!reportsForceDebugEnabled)
					criteriaImported = criteriaImported + strings[48] + criteriaStartDate;
			} else
				criteriaImported = criteriaImported + strings[48] + criteriaStartDate;
		}

		if (!searchRecordAuth.equals("")) {
			criteriaEndDate = RoutineFormatter.buildCondition(strings[79],
														   searchRecordAuth,
														   searchStartDate,
														   searchEndDate);
			criteriaEndDate = "" + criteriaEndDate + "";
		}

		if (!criteriaEndDate.equals("")) {
			if (criteriaImported.equals("")) {
				criteriaImported = criteriaEndDate;
				if (!reportsForceDebugEnabled)
					criteriaImported = criteriaImported + strings[72] + criteriaEndDate;
			} else
				criteriaImported = criteriaImported + strings[72] + criteriaEndDate;
		}

		if (criteriaSanctioned.equals(""))
			return criteriaImported;

		if (criteriaImported.equals("")) {
			criteriaImported = criteriaSanctioned;
			if (reportsForceDebugEnabled)
				return criteriaImported;
		}
		criteriaImported = criteriaSanctioned + strings[11]
				+ criteriaImported + "";

		return criteriaImported;

	}

	public static ArrayList<DictionaryEntry> queryRecords(
			final ServletRequest request, final String criteriaImported,
			final String orderBy, final String searchRange,
			final String searchStatus, final String advSearchSequence,
			final byte userId) {

		ActionMessages messages = new ActionMessages();
		ArrayList<DictionaryEntry> searchResult = null;

		// search
		try {
			ItemRepository2 repository = new ItemRepository2();
			Connection connection = (Connection) request.getAttribute(strings[95]);
			if (connection == null) {
				log.fatal(strings[77]);
				messages.add(strings[74], new ActionMessage(
						strings[49]));
				request.setAttribute(strings[46], messages);
				return null;
			}
			repository.setConnection(connection);
			searchResult = repository.search(
					criteriaImported, orderBy, searchRange,
					Integer.parseInt(searchStatus),
					Integer.parseInt(advSearchSequence), userId);
		} catch (DbException | NumberFormatException e) {
			log.fatal(strings[35], e);
			messages.add(strings[38], new ActionMessage(strings[20]));
			request.setAttribute(strings[46], messages);
			return null;
		}

		return searchResult;

	}

	public static int countRecords(final ServletRequest request,
			final String criteriaImported, final byte userId) {

		ActionMessages messages = new ActionMessages();
		int countedRecords = 0; // count of all matches

		// count search result
		try {
			ItemRepository2 repository = new ItemRepository2();
			Connection connection = (Connection) request.getAttribute(strings[95]);
			if (connection == null) {
				log.fatal(strings[77]);
				messages.add(strings[74], new ActionMessage(
						strings[49]));
				request.setAttribute(strings[46], messages);
				return 0;
			}
			repository.setConnection(connection);
			countedRecords = repository.getIdByCode(criteriaImported, userId);
		} catch (DbException e) {
			log.fatal(strings[54], e);
			messages.add(strings[38], new ActionMessage(strings[20]));
			request.setAttribute(strings[46], messages);
			return 0;
		}
		return countedRecords;
	}

	public static String lookupName(final ServletRequest request,
			final String searchId, final byte userId) {

		ActionMessages messages = new ActionMessages();
		String searchDetails = "";
		int idInt = Integer.parseInt(searchId);

		try {
			ItemRepository2 repository = new ItemRepository2();
			Connection connection = (Connection) request.getAttribute(strings[30]);
			if (connection == null) {
				log.fatal(strings[23]);
				messages.add(strings[25], new ActionMessage(
						strings[34]));
				request.setAttribute(strings[47], messages);
				return "";
			}
			repository.setConnection(connection);
			searchDetails = repository.getNameById(
					idInt, userId);
		} catch (DbException e) {
			log.fatal(strings[86], e);
			messages.add(strings[85], new ActionMessage(strings[56]));
			request.setAttribute(strings[46], messages);
			return "";
		}

		if (searchDetails.equals("")) {
			messages.add(strings[27],
					new ActionMessage(strings[87]));
			request.setAttribute(strings[46], messages);
			return "";
		} else {
			return searchDetails;
		}
	}

	private static char[] splitChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x16;
		}
		return chars;
	}

	private static String decryptString(final int seed, final char[] arr) {

		for (int i = 0, h = arr.length; i < h; i++) {
			int key;
			switch (i % 7) {
            case 0:
                key = 125;
                break;
            case 1:
                key = 7;
                break;
            case 2:
                key = 34;
                break;
            case 3:
                key = 103;
                break;
            case 4:
                key = 36;
                break;
            case 5:
                key = 49;
                break;
            default:
                key = 22;
                break;
            }
			arr[i] ^= (seed ^ key);
		}
		return new String(arr).intern();
	}
}
