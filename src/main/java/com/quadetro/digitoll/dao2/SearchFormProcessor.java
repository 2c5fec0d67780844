/*
 * Validates a search form held in a ServletRequest, optionally inserts, updates or removes a
 * record, then runs the search and stores the results for the view. validateRequest reads the
 * request parameters and fills in defaults. When the submit parameter matches strings[50], it
 * range-checks the numeric fields and may call insertRecord/fetchCount, updateRecord or
 * removeRecord. It then builds a criteria string with buildCriteria, runs queryRecords and
 * countRecords, and writes the results and every input back as request attributes. Each helper
 * takes a Connection from a request attribute, gives it to a new ItemRepository2, and on failure
 * stores ActionMessages on the request and returns a sentinel value.
 */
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
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;

/** 
* Performs validation and processing of the relevant search form depending 
* upon what values are passed.
*/
public class SearchFormProcessor {
	
/**
 * Every parameter name, attribute key, log text and message key in this class is read from this
 * array by position, so moving an entry changes which key each call uses.
 */
private static final String[] strings;
	
	static {
		// decode the string table: each chunk is prefixed by its length
		String[] table = new String[98];
		int count = 0;
		String s = "";
		int len = s.length();
		// Only the first chunk's length is fixed here; each later length is read from the
		// character that follows the previous chunk.
		char c = 15;
		// Starting at -1 lets the increment at the top of each pass land on 0 first, and later
		// step past the length character read at the end of the previous pass.
		int idx = -1;
		while (true) {
			idx++;
			String h = s.substring(idx, idx + c);
			// Each chunk goes through splitChars and then decryptString with seed 84; the second
			// source uses seed 9 instead.
			table[count++] = decryptString(84, splitChars(h));
			idx += c;
			if (idx >= len)
				break;
			c = s.charAt(idx);
		}
		// The second source has its own starting length of 5 and fills the slots after the first
		// source's entries.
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
		// The static field is assigned only after both loops finish.
		strings = table;
	}

	private static Logger log = LogManager.getLogger(SearchFormProcessor.class.getName());

	/**
	 * Returns true only when the range and character checks pass, any requested change succeeds
	 * and the search returns a list. On false, an ActionMessages holding the reason has been
	 * stored on the request, here or by a helper. The search runs whether or not the form was
	 * submitted; only the range checks and the record changes depend on the submit value.
	 */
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

		boolean production = ReportRequests2.isProduction();
		String debugLogExt = strings[17];

		Message2 message = (Message2) request.getAttribute(strings[29]);
		// The product type defaults to 4 and takes the message's flags only when they exceed 1, so
		// flags of 7 give 7 and flags of 1 give 4; it is stored as text for the view.
		byte productType = 4;
		if ((message != null) && (message.getFlags() > 1)){
			productType = message.getFlags();
		}
		request.setAttribute(strings[37], productType + "");

		// get search criteria from the request
		String criterionText = request.getParameter(strings[1]);

		if (criterionText != null && !criterionText.equals("")) {
			// The limit of 4 caps the result at four parts; with fewer than four parts, all four
			// act-id fields stay empty.
			String parts[] = criterionText.split("", 4);
			if (parts.length >= 4) {
				searchActIdOrigin = parts[0].trim();
				searchActIdSuffix = parts[1].trim();
				searchActIdChecksum = parts[2].trim();
				searchId = parts[3].trim();
			}
		}
		String nameOp = request.getParameter(strings[21]);
		if (nameOp == null)
			nameOp = "";

		String nameValue = request.getParameter(strings[91]);
		if (nameValue == null)
			nameValue = "";

		String name = request.getParameter(strings[6]);
		if (name == null)
			name = "";

		String codeOp = request.getParameter(strings[45]);
		if (codeOp == null)
			codeOp = "";

		String codeValue = request.getParameter(strings[42]);
		if (codeValue == null)
			codeValue = "";
		
		String code = request.getParameter(strings[0]);
		if (code == null)
			code = "";
		
		String searchSanctioned = request.getParameter(strings[15]);
		if (searchSanctioned == null)
			searchSanctioned = "";

		// A missing or empty sort column both fall back to strings[1], but a missing sort order
		// and an empty one fall back to different entries (43 and 52).
		String sortColumn = request.getParameter(strings[71]);
		if (sortColumn == null)
			sortColumn = strings[1];
		if (sortColumn.equals(""))
			sortColumn = strings[1];

		String sortOrder = request.getParameter(strings[93]);
		if (sortOrder == null)
			sortOrder = strings[43];
		if (sortOrder.equals(""))
			sortOrder = strings[52];

		// offset gets no default, so when the submit branch is skipped an empty offset reaches
		// Integer.parseInt in queryRecords, which then stores a message and returns null.
		String offset = request.getParameter(strings[33]);
		if (offset == null)
			offset = "";

		String pageSize = request.getParameter(strings[75]);
		if (pageSize == null) {
			pageSize = strings[81];
		}

		String searchAction = request.getParameter(strings[59]);
		if (searchAction == null)
			searchAction = strings[84];
                
		String searchSubmit = request.getParameter(strings[58]);
		if (searchSubmit == null)
			searchSubmit = strings[97];
                
                

		// The five range checks are chained: each runs only if the previous one returned empty
		// text. The failure branch that follows each check reports the field checked just before
		// it, so an offset failure adds strings[57] under strings[65] and a page-size failure adds
		// strings[22] under strings[96].
		if (searchSubmit.equals(strings[50])) {
			// check that the numeric fields are within range
		
		String rangeError = RangeValidator.checkRange(offset, 0, Integer.MAX_VALUE);
			if (rangeError.equals("")) {
				rangeError = RangeValidator.checkRange(pageSize, 0, 9999);
			}
			else 
			{
				messages.add(strings[65], new ActionMessage(strings[57]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			if (rangeError.equals("")) {
				rangeError = RangeValidator.checkRange(searchActIdSuffix, 0, Integer.MAX_VALUE);
			}
			else 
			{
				messages.add(strings[96], new ActionMessage(strings[22]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			if (rangeError.equals("")) {
				rangeError = RangeValidator.checkRange(searchActIdChecksum, 0, Integer.MAX_VALUE);
			}
			else 
			{
				messages.add(strings[1], new ActionMessage(strings[36]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			if (rangeError.equals("")) {
				rangeError = RangeValidator.checkRange(searchId, 0, Integer.MAX_VALUE);
			} else {
				messages.add(strings[1], new ActionMessage(strings[36]));
				request.setAttribute(strings[46], messages);
				return false;
			}
			// This branch catches a failure of the last check, on searchId; a failed suffix or
			// checksum check was already caught above.
			if (!rangeError.equals("")) {
				messages.add(strings[1], new ActionMessage(strings[36]));
				request.setAttribute(strings[46], messages);
				return false;
			}

			// Reached only after all five checks returned empty text, so searchId has passed
			// checkRange with a lower bound of 0.
			int idInt = Integer.parseInt(searchId);
			if (searchAction.equals(strings[70])) {
				// For action strings[70], ids up to 3 are rejected: an id of 3 fails and 4 passes.
				if (idInt <= 3){
				messages.add(strings[1], new ActionMessage(strings[9]));
				request.setAttribute(strings[46], messages);
				return false;
				}
			}

			// For these two actions the name must be non-empty, and neither name nor code may
			// contain a single or double quote; an empty code is accepted.
			if ((searchAction.equals(strings[26])) || (searchAction.equals(strings[67]))) {
				if (name.equals("")) {
					messages.add(strings[27], new ActionMessage(strings[62]));
					request.setAttribute(strings[46], messages);
					return false;
				} else {
					if ((name.indexOf('"') >= 0)
							|| (name.indexOf('\'') >= 0)) {
						messages.add(strings[27], new ActionMessage(strings[63]));
						request.setAttribute(strings[46], messages);
						return false;
					}

					if ((code.indexOf('"') >= 0)
							|| (code.indexOf('\'') >= 0)) {
						messages.add(strings[24], new ActionMessage(strings[32]));
						request.setAttribute(strings[46], messages);
						return false;
					}
				}
			}

			// The label lets the insert path leave the block with break actions, skipping the
			// update and remove checks below.
			actions: {
				if (searchAction.equals(strings[5])) {
					boolean status = insertRecord(request, searchId,
							name, code, productType);
					if (!status)
						return false;

					// The inserted record's id is found again by name; fetchCount has already
					// stored a message when it returns 0 or less.
					int recordId = fetchCount(request, name, productType);
					if (recordId <= 0)
						return false;

					// The new id is added to the sanctioned text, which buildCriteria later
					// receives as idList; production mode changes how the id is added.
					if (searchSanctioned.equals("")) {
						searchSanctioned = "" + recordId;
						if (production) {
							searchSanctioned = searchSanctioned + "" + recordId;
						}
					} else {
						searchSanctioned = searchSanctioned + "" + recordId;
					}
					// The fields are cleared so the search that follows and the saved attributes
					// no longer carry the inserted values.
					searchId = "";
					name = "";
					code = "";
					if (!production)
						break actions;
				}

				if (searchAction.equals(strings[82])) {
					boolean status = updateRecord(request, searchId,
							name, code, productType);
					if (!status)
						return false;
				} else if (searchAction.equals(strings[60])) {
					// After a removal the id, name and code are cleared, while a successful update
					// keeps them for redisplay.
					boolean status = removeRecord(request, searchId, productType);
					if (!status)
						return false;

					searchId = "";
					name = "";
					code = "";
				}
			}

		}

		// These checks run even without a submit; joining the two texts means a special character
		// in either one fails the check.
		if (!nameOp.equals("") && InputValidator.containsSpecialChar(nameValue + name)) {
			messages.add(strings[27], new ActionMessage(strings[63]));
			request.setAttribute(strings[46], messages);
			return false;
		}
		if (!codeOp.equals("") && InputValidator.containsSpecialChar(codeValue + code)) {
			messages.add(strings[24], new ActionMessage(strings[32]));
			request.setAttribute(strings[46], messages);
			return false;
		}

		// build current search criteria
		String whereClause = buildCriteria(searchSanctioned, searchActIdOrigin,
				searchActIdSuffix, searchActIdChecksum, nameOp,
				nameValue, name, codeOp, codeValue,
				code);

		// run search
		ArrayList<DictionaryEntry> searchResult = queryRecords(request, whereClause,
				sortColumn, sortOrder, offset, pageSize, productType);
		// A null result means queryRecords has already stored its message.
		if (searchResult == null) {
			return false;
		}

		// save the search results and the count of all matches
		request.setAttribute(strings[83], searchResult);

		// The count is stored without a check, so 0 here may mean no matches or a failed count.
		int countedRecords = countRecords(request, whereClause, productType);
		request.setAttribute(strings[89], countedRecords + "");

		// save input fields
		request.setAttribute(strings[76], searchActIdOrigin);
		request.setAttribute(strings[7], searchActIdSuffix);
		request.setAttribute(strings[64], searchActIdChecksum);
		request.setAttribute(strings[13], searchId);

		request.setAttribute(strings[92], nameOp);
		request.setAttribute(strings[53], nameValue);
		request.setAttribute(strings[68], name);
		request.setAttribute(strings[78], codeOp);
		request.setAttribute(strings[66], codeValue);
		request.setAttribute(strings[14], code);

		request.setAttribute(strings[65], offset);
		request.setAttribute(strings[3], pageSize);

		request.setAttribute(strings[40], searchSanctioned);
		request.setAttribute(strings[80], sortColumn);
		request.setAttribute(strings[69], sortOrder);

		// save form's action and submit button parameters
		request.setAttribute(strings[90], searchAction);
		request.setAttribute(strings[19], searchSubmit);
		return true;
	}

	/**
	 * Returns the id found by name, or -1 after storing a message when the connection attribute is
	 * absent, a DbException occurs or the id is 0 or less; it never returns 0.
	 */
	public static int fetchCount(final ServletRequest request,
									final String name, final byte productType) {

		ActionMessages messages = new ActionMessages();

		int recordId = 0;
		try {
			ItemRepository2 repository = new ItemRepository2();
			// The connection comes from the request attribute strings[95] and is only passed on;
			// this class neither opens nor closes it.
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
                                name, productType);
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

	/**
	 * Returns true once the repository insert completes; the mode comes from request attribute
	 * strings[41].
	 */
	public static boolean insertRecord(final ServletRequest request,
			final String searchId, final String name,
			final String code, final byte productType) {

		ActionMessages messages = new ActionMessages();

		// insert record
		String modeText = (String) request.getAttribute(strings[41]);
		// A missing mode and an empty one both end as empty text, which Integer.parseInt rejects,
		// so both lead to the NumberFormatException branch.
		if ((modeText == null) || modeText.equals("")) {
			modeText = "";
		}

		try {
			// Both parses are inside the try, so a bad mode or id is logged and reported as
			// strings[36] under strings[1] instead of being thrown.
			int mode = Integer.parseInt(modeText);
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
			// The mode is set on the repository before the insert call, so it is in place for that
			// call.
			repository.setMode(mode);
			repository.insert(id, name, code, productType);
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

	/**
	 * Works like insertRecord but calls update, keyed by sid; a DbException is reported with
	 * strings[20], the same message used by queryRecords and countRecords.
	 */
	public static boolean updateRecord(final ServletRequest request,
			final String sid, final String name,
			final String code, final byte productType) {

		ActionMessages messages = new ActionMessages();

		// update record
		String modeText = (String) request.getAttribute(strings[41]);
		if ((modeText == null) || modeText.equals("")) {
			modeText = "";
		}
		try {
			int mode = Integer.parseInt(modeText);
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
			repository.setMode(mode);
			repository.update(id, name, code, productType);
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

	/**
	 * Works like insertRecord but reads the mode from strings[12], trims sid before parsing, and
	 * calls delete with the id and product type.
	 */
	public static boolean removeRecord(final ServletRequest request,
			final String sid, final byte productType) {

		ActionMessages messages = new ActionMessages();

		// remove record
		String modeText = (String) request.getAttribute(strings[12]);
		if ((modeText == null) || modeText.equals("")) {
			modeText = "";
		}
		try {
			int mode = Integer.parseInt(modeText);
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
			repository.setMode(mode);
			repository.delete(id, productType);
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

	/**
	 * Returns strings[10] when no filter is requested. Otherwise it builds the act-id, name and
	 * code conditions with RoutineFormatter.buildCondition, joins them with strings[48] and
	 * strings[72], and, when an id list gives a condition, places it in front joined by
	 * strings[11].
	 */
	public static String buildCriteria(String idList,
			final String searchActIdOrigin, final String searchActIdSuffix,
			final String searchActIdChecksum, final String nameOp,
			final String nameValue, final String name,
			final String codeOp, final String codeValue,
			final String code) {
		
		boolean debugEnabled = ReportRequests2.isDebugEnabled();

		// build current search criteria
		String criteria = strings[10];
		String combined = "";

		// Only idList, searchActIdOrigin, nameOp and codeOp decide this early return; values given
		// without their operator do not.
		if ((idList.equals("")) && (searchActIdOrigin.equals(""))
				&& (nameOp.equals("")) && (codeOp.equals("")))
			return criteria;

		combined = "";
		String idCriterion = "";
		String listCriterion = "";
		String nameCriterion = "";
		String codeCriterion = "";

		// when the scan stops early, the emptiness of the list criterion decides the id part
		boolean idEmpty;
		scan: {
			if (!idList.equals("")) {
				// Each piece that fails checkRange is skipped; the first valid piece is prefixed
				// with strings[8] and later ones with strings[44].
				String ids[] = idList.split("");
				for (int i = 0; i < ids.length; i++) {
					idEmpty = listCriterion.equals("");
					// With debugging off, the first pass breaks before adding anything, so
					// listCriterion stays empty and idEmpty is true, which also drops the act-id
					// condition.
					if (!debugEnabled)
						break scan;
					if (!RangeValidator.checkRange(ids[i].trim(), 0, Integer.MAX_VALUE).equals(""))
						continue;
					if (idEmpty) {
						listCriterion = strings[8] + ids[i];
					} else {
						listCriterion = listCriterion + strings[44] + ids[i];
					}
				}
				listCriterion = "" + listCriterion + "";
			}
			// Reached only when the scan was not broken; here the act-id origin alone decides.
			idEmpty = searchActIdOrigin.equals("");
		}

		if (!idEmpty) {
			idCriterion = RoutineFormatter.buildCondition(strings[73],
															searchActIdOrigin,
															searchActIdSuffix,
					                                        searchActIdChecksum);
			idCriterion = "" + idCriterion + "";
		}
		if (!idCriterion.equals(""))
			combined = idCriterion;

		if (!nameOp.equals("")) {
			nameCriterion = RoutineFormatter.buildCondition(strings[51],
					nameOp, nameValue, name);
			nameCriterion = "" + nameCriterion + "";
		}

		if (!nameCriterion.equals("")) {
			if (combined.equals("")) {
				combined = nameCriterion;
				if (!debugEnabled)
					combined = combined + strings[48] + nameCriterion;
			} else
				combined = combined + strings[48] + nameCriterion;
		}

		if (!codeOp.equals("")) {
			codeCriterion = RoutineFormatter.buildCondition(strings[79],
														   codeOp,
														   codeValue,
														   code);
			codeCriterion = "" + codeCriterion + "";
		}

		if (!codeCriterion.equals("")) {
			if (combined.equals("")) {
				combined = codeCriterion;
				if (!debugEnabled)
					combined = combined + strings[72] + codeCriterion;
			} else
				combined = combined + strings[72] + codeCriterion;
		}

		// With no list condition, the joined name, code and act-id conditions are returned as they
		// are, which may be empty text.
		if (listCriterion.equals(""))
			return combined;

		if (combined.equals("")) {
			combined = listCriterion;
			// With debugging on and only a list condition, the list is returned alone; otherwise
			// it is joined in front of the other conditions.
			if (debugEnabled)
				return combined;
		}
		combined = listCriterion + strings[11]
				+ combined + "";

		return combined;

	}

	/**
	 * Returns the page of matches, or null after storing a message. offset and pageSize are parsed
	 * inside the try, so non-numeric text is reported in the same way as a DbException.
	 */
	public static ArrayList<DictionaryEntry> queryRecords(
			final ServletRequest request, final String criteria,
			final String sortColumn, final String sortOrder,
			final String offset, final String pageSize,
			final byte productType) {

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
					criteria, sortColumn, sortOrder,
					Integer.parseInt(offset),
					Integer.parseInt(pageSize), productType);
		} catch (DbException | NumberFormatException e) {
			log.fatal(strings[35], e);
			messages.add(strings[38], new ActionMessage(strings[20]));
			request.setAttribute(strings[46], messages);
			return null;
		}

		return searchResult;

	}

	/**
	 * Returns the match count, or 0 after storing a message on a missing connection or
	 * DbException, so callers cannot tell a failure from zero matches.
	 */
	public static int countRecords(final ServletRequest request,
			final String criteria, final byte productType) {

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
			countedRecords = repository.countByCriteria(criteria, productType);
		} catch (DbException e) {
			log.fatal(strings[54], e);
			messages.add(strings[38], new ActionMessage(strings[20]));
			request.setAttribute(strings[46], messages);
			return 0;
		}
		return countedRecords;
	}

	/**
	 * searchId is parsed before the try, so non-numeric text throws NumberFormatException to the
	 * caller instead of adding a message.
	 */
	public static String lookupName(final ServletRequest request,
			final String searchId, final byte productType) {

		ActionMessages messages = new ActionMessages();
		String name = "";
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
			name = repository.getNameById(
					idInt, productType);
		} catch (DbException e) {
			log.fatal(strings[86], e);
			messages.add(strings[85], new ActionMessage(strings[56]));
			request.setAttribute(strings[46], messages);
			return "";
		}

		// An empty name from the repository is treated as not found and reported under
		// strings[27].
		if (name.equals("")) {
			messages.add(strings[27],
					new ActionMessage(strings[87]));
			request.setAttribute(strings[46], messages);
			return "";
		} else {
			return name;
		}
	}

	/**
	 * A one-character chunk has that character XORed with 0x16 before it goes to decryptString;
	 * longer chunks are returned unchanged.
	 */
	private static char[] splitChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x16;
		}
		return chars;
	}

	/**
	 * XORs each character in place with the seed combined with a key that cycles through seven
	 * fixed values by position; for example, position 9 gives 9 % 7 = 2 and uses key 34.
	 */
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
		// Interning makes equal results share a single String instance.
		return new String(arr).intern();
	}
}
