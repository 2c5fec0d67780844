/*
 * Turns one report request into checked filter ranges, optional write actions and a paged list of
 * contacts, all handed back as request attributes. processRequest reads each filter parameter,
 * checks ranges for one action type, runs the chosen save, replace, basic save, broadcast, delete
 * or set-field step, then builds a filter with buildWhereClause, counts matching rows, works out
 * the page window and loads one page through findContacts. Each data helper creates a
 * ReportDataAccess, takes its JDBC Connection from a request attribute and, on a missing
 * connection or DbException, logs, stores ActionMessages on the request and returns null, false, 0
 * or -1. Parameter names, attribute keys and message keys all come from the strings table, which
 * the static initializer fills when the class loads.
 */
package com.quadetro.database;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.SelectItem;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeCheck;
import com.quadetro.netflow.device.DeviceLogic;

/**
 * All members are static, so the handler keeps no state between requests; everything a call needs
 * travels through the ServletRequest and its attributes.
 */
public class ReportRequestHandler {
	
	/**
	 * Assigned at the very end of the static initializer, after the strings table. It is used only
	 * for fatal-level reports of missing connections and DbExceptions.
	 */
	private static Logger logger;
	/**
	 * Filled once by the static initializer with 188 entries. Every parameter name, attribute key,
	 * message key, clause piece and log text in this class is an index into it, so changing an
	 * index changes which text a step uses.
	 */
	private static final String[] strings;
	
	/**
	 * Returns true once the page data is on the request, and false as soon as a check, write or
	 * lookup fails. Range failures store their messages under the shared error attribute here,
	 * while failing helpers store their own before this method returns false.
	 */
	public static boolean processRequest(ServletRequest request) {
		ActionMessages messages = new ActionMessages();
		new ActionErrors();
		// A recType is kept only when it equals one accepted entry; a missing, empty or different
		// value is replaced by a default entry, so later steps only ever see those two values.
		String recType = request.getParameter(strings[3]);
		if (recType == null || recType.equals("") || !recType.equals(strings[103])) {
			recType = strings[100];
		}
		request.setAttribute(strings[143], recType);

		String categoryOp = "";
		String categoryLow = "";
		String categoryHigh = "";
		// Each range filter arrives as one parameter split into at most three parts, read as
		// operator, low and high. When the split yields fewer parts, all three stay empty, and
		// buildWhereClause then skips this filter because its operator is empty.
		String categoryParam = request.getParameter(strings[53]);
		if (categoryParam != null && !categoryParam.equals("")) {
			String[] parts = categoryParam.split("", 3);
			// With a split limit of 3 the array cannot be longer than three, so this >= 3 test
			// behaves the same as the == 3 tests on the other filters.
			if (parts.length >= 3) {
				categoryOp = parts[0].trim();
				categoryLow = parts[1].trim();
				categoryHigh = parts[2].trim();
			}
		}

		String levelOp = "";
		String levelLow = "";
		String levelHigh = "";
		String levelParam = request.getParameter(strings[63]);
		if (levelParam != null && !levelParam.equals("")) {
			String[] parts = levelParam.split("", 3);
			if (parts.length >= 3) {
				levelOp = parts[0].trim();
				levelLow = parts[1].trim();
				levelHigh = parts[2].trim();
			}
		}

		String priorityOp = "";
		String priorityLow = "";
		String priorityHigh = "";
		String priorityParam = request.getParameter(strings[127]);
		if (priorityParam != null && !priorityParam.equals("")) {
			String[] parts = priorityParam.split("", 3);
			if (parts.length == 3) {
				priorityOp = parts[0].trim();
				priorityLow = parts[1].trim();
				priorityHigh = parts[2].trim();
			}
		}

		String portOp = "";
		String portLow = "";
		String portHigh = "";
		String portValue = "";
		String portParam = request.getParameter(strings[121]);
		if (portParam != null && !portParam.equals("")) {
			// Port carries a fourth part, a single value. The low and high parts feed the filter,
			// while the single value feeds the range check and the write steps.
			String[] parts = portParam.split("", 4);
			if (parts.length == 4) {
				portOp = parts[0].trim();
				portLow = parts[1].trim();
				portHigh = parts[2].trim();
				portValue = parts[3].trim();
			}
		}

		String scoreOp = "";
		// Unlike the other filters, score starts from table defaults rather than empty strings, so
		// the score range check and the write steps get these values when no score parameter is
		// sent.
		String scoreLow = strings[114];
		String scoreHigh = strings[94];
		String scoreValue = strings[94];
		String scoreParam = request.getParameter(strings[62]);
		if (scoreParam != null && !scoreParam.equals("")) {
			String[] parts = scoreParam.split("", 4);
			if (parts.length == 4) {
				scoreOp = parts[0].trim();
				scoreLow = parts[1].trim();
				scoreHigh = parts[2].trim();
				scoreValue = parts[3].trim();
			}
		}

		String firstFlagOp = "";
		String firstFlagLow = "";
		String firstFlagHigh = "";
		String firstFlagParam = request.getParameter(strings[5]);
		if (firstFlagParam != null && !firstFlagParam.equals("")) {
			String[] parts = firstFlagParam.split("", 3);
			if (parts.length == 3) {
				firstFlagOp = parts[0].trim();
				firstFlagLow = parts[1].trim();
				firstFlagHigh = parts[2].trim();
			}
		}

		String secondFlagOp = "";
		String secondFlagLow = "";
		String secondFlagHigh = "";
		String secondFlagParam = request.getParameter(strings[17]);
		if (secondFlagParam != null && !secondFlagParam.equals("")) {
			String[] parts = secondFlagParam.split("", 3);
			if (parts.length == 3) {
				secondFlagOp = parts[0].trim();
				secondFlagLow = parts[1].trim();
				secondFlagHigh = parts[2].trim();
			}
		}

		String thirdFlagOp = "";
		String thirdFlagLow = "";
		String thirdFlagHigh = "";
		String thirdFlagParam = request.getParameter(strings[119]);
		if (thirdFlagParam != null && !thirdFlagParam.equals("")) {
			String[] parts = thirdFlagParam.split("", 3);
			if (parts.length == 3) {
				thirdFlagOp = parts[0].trim();
				thirdFlagLow = parts[1].trim();
				thirdFlagHigh = parts[2].trim();
			}
		}

		Date date = new Date();
		// The table date pattern must yield at least ten characters, or substring throws. The
		// created and updated bounds default to this day; with no date parameter the operator
		// stays empty, so the defaults are only echoed to the view, not filtered on.
		String today = new SimpleDateFormat(strings[148]).format(date).substring(0, 10);

		String createdOp = "";
		String createdLow = today;
		String createdHigh = today;
		String createdParam = request.getParameter(strings[44]);
		if (createdParam != null && !createdParam.equals("")) {
			String[] parts = createdParam.split("", 3);
			if (parts.length == 3) {
				createdOp = parts[0].trim();
				createdLow = parts[1].trim();
				createdHigh = parts[2].trim();
			}
		}

		String updatedOp = "";
		String updatedLow = today;
		String updatedHigh = today;
		String updatedParam = request.getParameter(strings[87]);
		if (updatedParam != null && !updatedParam.equals("")) {
			String[] parts = updatedParam.split("", 3);
			if (parts.length == 3) {
				updatedOp = parts[0].trim();
				updatedLow = parts[1].trim();
				updatedHigh = parts[2].trim();
			}
		}

		// Text search fields default to empty so buildWhereClause can test them with equals
		// without null checks.
		String brief = request.getParameter(strings[172]);
		if (brief == null) {
			brief = "";
		}
		String verbose = request.getParameter(strings[55]);
		if (verbose == null) {
			verbose = "";
		}
		String descr = request.getParameter(strings[46]);
		if (descr == null) {
			descr = "";
		}
		String oui = request.getParameter(strings[65]);
		if (oui == null) {
			oui = "";
		}
		// A special character in any of the four text fields ends the request through
		// DeviceLogic.fail before any write or query, and its result becomes this method's result.
		if (InputValidator.containsSpecialChar(brief) || InputValidator.containsSpecialChar(verbose)
				|| InputValidator.containsSpecialChar(descr) || InputValidator.containsSpecialChar(oui)) {
			return DeviceLogic.fail(request, "request.invalid");
		}
		// The two page numbers stay empty when missing, while page size, sort field, sort order,
		// operation and action type fall back to table defaults.
		String lowPage = request.getParameter(strings[115]);
		if (lowPage == null || lowPage.equals("")) {
			lowPage = "";
		}
		String curPage = request.getParameter(strings[92]);
		if (curPage == null || curPage.equals("")) {
			curPage = "";
		}
		String pageSize = request.getParameter(strings[152]);
		if (pageSize == null || pageSize.equals("")) {
			pageSize = strings[38];
		}
		String sortField = request.getParameter(strings[40]);
		if (sortField == null || sortField.equals("")) {
			sortField = strings[23];
		}
		String sortBy = request.getParameter(strings[60]);
		if (sortBy == null || sortBy.equals("")) {
			sortBy = strings[173];
		}
		String operation = request.getParameter(strings[28]);
		if (operation == null || operation.equals("")) {
			operation = strings[179];
		}
		// Published now and again near the end, because the broadcast, delete and set-field
		// branches may swap operation for another table value.
		request.setAttribute(strings[128], operation);
		String actionType = request.getParameter(strings[105]);
		if (actionType == null || actionType.equals("")) {
			actionType = strings[75];
		}

		// Range checks and the save, replace, basic save and broadcast operations run only for
		// this one action type; any other action type goes straight to delete or set-field
		// handling, filtering and listing.
		if (actionType.equals(strings[80])) {
			// 4294967295 is 2^32 - 1, the upper bound used below for both page numbers.
			long maxValue = 4294967295L;
			// RangeCheck.check returns an empty string when a value passes, so any other result
			// stops the request with one message. Groups are checked in order, level 1 to 6,
			// priority 0 to 255, port 0 to 65535, score 0.0 to 10.0, then flags 0 to 1, so only
			// the first failing group is reported.
			if (!RangeCheck.check(levelLow, 1, 6).equals("") || !RangeCheck.check(levelHigh, 1, 6).equals("")) {
				messages.add(strings[186], new ActionMessage(strings[144]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(priorityLow, 0, 255).equals("") || !RangeCheck.check(priorityHigh, 0, 255).equals("")) {
				messages.add(strings[156], new ActionMessage(strings[18]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(portLow, 0, 65535).equals("")
					|| !RangeCheck.check(portHigh, 0, 65535).equals("")
					|| !RangeCheck.check(portValue, 0, 65535).equals("")) {
				messages.add(strings[70], new ActionMessage(strings[50]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(scoreLow, 0.0F, 10.0F).equals("")
					|| !RangeCheck.check(scoreHigh, 0.0F, 10.0F).equals("")
					|| !RangeCheck.check(scoreValue, 0.0F, 10.0F).equals("")) {
				messages.add(strings[187], new ActionMessage(strings[112]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(firstFlagLow, 0, 1).equals("") || !RangeCheck.check(firstFlagHigh, 0, 1).equals("")) {
				messages.add(strings[149], new ActionMessage(strings[95]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(firstFlagLow, 0, 1).equals("") || !RangeCheck.check(firstFlagHigh, 0, 1).equals("")) {
				messages.add(strings[162], new ActionMessage(strings[140]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(secondFlagLow, 0, 1).equals("") || !RangeCheck.check(secondFlagHigh, 0, 1).equals("")) {
				messages.add(strings[89], new ActionMessage(strings[64]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(thirdFlagLow, 0, 1).equals("") || !RangeCheck.check(thirdFlagHigh, 0, 1).equals("")) {
				messages.add(strings[35], new ActionMessage(strings[8]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(lowPage, 0L, maxValue).equals("")) {
				messages.add(strings[176], new ActionMessage(strings[6]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			if (!RangeCheck.check(curPage, 0L, maxValue).equals("")) {
				messages.add(strings[2], new ActionMessage(strings[9]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			// Page size must lie between 0 and 9999; the value parsed from it later becomes the
			// divisor for the page count.
			if (!RangeCheck.check(pageSize, 0L, 9999L).equals("")) {
				messages.add(strings[10], new ActionMessage(strings[54]));
				request.setAttribute(strings[183], messages);
				return false;
			}

			// Only the high bound of each range, plus the port and score single values, reaches
			// the write helpers. A helper that fails has already stored its messages, so this
			// branch just returns false.
			if (operation.equals(strings[61])) {
				if (!saveEntry(request, recType, categoryHigh, levelHigh, priorityHigh, portValue, scoreValue, firstFlagHigh, secondFlagHigh, thirdFlagHigh)) {
					return false;
				}
			} else if (operation.equals(strings[84])) {
				if (!replaceEntry(request, recType, categoryHigh, levelHigh, priorityHigh, portValue, scoreValue, firstFlagHigh, secondFlagHigh, thirdFlagHigh)) {
					return false;
				}
			} else if (operation.equals(strings[136])) {
				if (!saveBasic(request, recType, categoryHigh, levelHigh, priorityHigh, portValue)) {
					return false;
				}
			} else if (operation.equals(strings[27])) {
				if (recType.equals(strings[78])) {
					// Both sends pass the same arguments except the scope bit, picked by record
					// type. Subtraction binds tighter than the shift, so the bit position is the
					// scope constant minus 16.
					if (!DigiPacketSender.sendToAll(request, (byte) 32, (byte) (1 << DigiPacketSender.SCOPE_LOCAL - 16), (byte) 0, (byte) 0, 5, 300L)) {
						return false;
					}
				} else if (!DigiPacketSender.sendToAll(request, (byte) 32, (byte) (1 << DigiPacketSender.SCOPE_NONE - 16), (byte) 0, (byte) 0, 5, 300L)) {
					return false;
				}
				// After a successful broadcast, operation is replaced by the same table value the
				// delete and set-field branches use, and that value is what the view receives.
				operation = strings[135];
			}
		}

		// The filter comes from the request parameters alone; it is built after the writes so that
		// the delete, set-field, count and list steps below all use the same conditions.
		String whereClause = buildWhereClause(brief, verbose, descr, oui, categoryOp, categoryLow, categoryHigh, levelOp, levelLow, levelHigh,
				priorityOp, priorityLow, priorityHigh, portOp, portLow, portHigh, scoreOp, scoreLow, scoreHigh, firstFlagOp, firstFlagLow,
				firstFlagHigh, secondFlagOp, secondFlagLow, secondFlagHigh, thirdFlagOp, thirdFlagLow, thirdFlagHigh, createdOp, createdLow,
				createdHigh, updatedOp, updatedLow, updatedHigh);

		if (operation.equals(strings[129])) {
			// replace removes every occurrence of one table fragment from the filter before it is
			// handed to the delete.
			if (!deleteEntry(request, recType, whereClause.replace(strings[177], ""))) {
				return false;
			}
			operation = strings[135];
		} else if (operation.equals(strings[126])) {
			// fieldName picks which single field group to set. Level, priority with port, score
			// and each of the three flags map to one table prefix followed by the high value; an
			// unknown or missing name leaves setClause empty, and nothing is written.
			String fieldName = request.getParameter(strings[153]);
			if (fieldName == null) {
				fieldName = "";
			}
			String setClause = "";
			if (fieldName.equals(strings[13])) {
				setClause = strings[34] + levelHigh;
			} else if (fieldName.equals(strings[1])) {
				setClause = strings[118] + priorityHigh + strings[99] + portValue;
			} else if (fieldName.equals(strings[187])) {
				setClause = strings[165] + scoreValue;
			} else if (fieldName.equals(strings[162])) {
				setClause = strings[116] + firstFlagHigh;
			} else if (fieldName.equals(strings[163])) {
				setClause = strings[57] + secondFlagHigh;
			} else if (fieldName.equals(strings[142])) {
				setClause = strings[7] + thirdFlagHigh;
			}
			if (!setClause.equals("")) {
				// The filter used here has a different table fragment removed than the one the
				// delete branch removes.
				insertEntry(request, recType, whereClause.replace(strings[107], ""), setClause);
			}
			operation = strings[135];
		}

		// Counting and listing run after any write, so the page shows its effect. countRows
		// returns 0 both for no rows and for failure.
		long recTot = countRows(request, recType, whereClause);
		int rowsPerPage = Integer.parseInt(pageSize);
		// Ceiling division: 25 rows at 10 per page gives 2, and since 2 * 10 < 25 the total
		// becomes 3.
		long pageTot = recTot / rowsPerPage;
		if (pageTot * rowsPerPage < recTot) {
			pageTot += 1L;
		}
		// windowStart is clamped to 1..pageTot. With pageTot 3, a start of 0 becomes 1 and a start
		// of 7 becomes 3; with no rows pageTot is 0, so any start above 0 drops to 0.
		long windowStart = Long.parseLong(lowPage);
		if (windowStart < 1L) {
			windowStart = 1L;
		} else if (windowStart > pageTot) {
			windowStart = pageTot;
		}
		// pages are shown in blocks of ten
		long windowEnd = windowStart + 10L - 1L;
		// Example: start 1 gives an end of 10, cut to 3 when pageTot is 3.
		if (windowEnd > pageTot) {
			windowEnd = pageTot;
		}
		// currentPage is held inside the window; the upper clamp is skipped when windowEnd is 0.
		// Example: page 7 in window 1..3 becomes 3, so rowSkip is (3 - 1) * 10 = 20 rows.
		long currentPage = Long.parseLong(curPage);
		if (currentPage < windowStart) {
			currentPage = windowStart;
		} else if (currentPage > windowEnd && windowEnd > 0L) {
			currentPage = windowEnd;
		}
		long rowSkip = (currentPage - 1L) * rowsPerPage;
		// A current page of 0, possible when there are no rows, would give a negative skip, so it
		// is raised to 0.
		if (rowSkip < 0L) {
			rowSkip = 0L;
		}
		// Counts and paging values are stored as strings for the view.
		request.setAttribute(strings[130], recTot + "");
		request.setAttribute(strings[66], pageTot + "");
		request.setAttribute(strings[2], currentPage + "");
		request.setAttribute(strings[176], windowStart + "");
		request.setAttribute(strings[184], windowEnd + "");
		request.setAttribute(strings[51], rowsPerPage + "");
		request.setAttribute(strings[45], rowSkip + "");

		// A null result means findContacts has already stored its error messages, so this method
		// only reports failure.
		ArrayList<Contact> contacts = findContacts(request, recType, whereClause, sortField, sortBy, rowSkip, rowsPerPage);
		if (contacts == null) {
			return false;
		}
		// Every parsed filter part, defaults included, is echoed so the view can redisplay the
		// form as submitted.
		request.setAttribute(strings[48], contacts);
		request.setAttribute(strings[166], categoryOp);
		request.setAttribute(strings[174], categoryLow);
		request.setAttribute(strings[36], categoryHigh);
		request.setAttribute(strings[158], levelOp);
		request.setAttribute(strings[21], levelLow);
		request.setAttribute(strings[11], levelHigh);
		request.setAttribute(strings[74], priorityOp);
		request.setAttribute(strings[58], priorityLow);
		request.setAttribute(strings[4], priorityHigh);
		request.setAttribute(strings[30], portOp);
		request.setAttribute(strings[175], portLow);
		request.setAttribute(strings[133], portHigh);
		request.setAttribute(strings[167], portValue);
		request.setAttribute(strings[104], scoreOp);
		request.setAttribute(strings[76], scoreLow);
		request.setAttribute(strings[31], scoreHigh);
		request.setAttribute(strings[20], scoreValue);
		request.setAttribute(strings[178], firstFlagOp);
		request.setAttribute(strings[182], firstFlagLow);
		request.setAttribute(strings[47], firstFlagHigh);
		request.setAttribute(strings[91], secondFlagOp);
		request.setAttribute(strings[24], secondFlagLow);
		request.setAttribute(strings[161], secondFlagHigh);
		request.setAttribute(strings[170], thirdFlagOp);
		request.setAttribute(strings[138], thirdFlagLow);
		request.setAttribute(strings[160], thirdFlagHigh);
		request.setAttribute(strings[79], createdOp);
		request.setAttribute(strings[69], createdLow);
		request.setAttribute(strings[90], createdHigh);
		request.setAttribute(strings[145], updatedOp);
		request.setAttribute(strings[22], updatedLow);
		request.setAttribute(strings[134], updatedHigh);
		request.setAttribute(strings[39], brief);
		request.setAttribute(strings[185], verbose);
		request.setAttribute(strings[49], descr);
		request.setAttribute(strings[42], oui);
		request.setAttribute(strings[169], sortField);
		request.setAttribute(strings[117], sortBy);
		request.setAttribute(strings[128], operation);
		ArrayList optionList = SelectItem.defaultItems();
		request.setAttribute(strings[86], optionList);
		// The select items for the view come from ReportActionHelper.findRecords with fixed table
		// arguments; a null result fails the whole request.
		ArrayList itemSel = ReportActionHelper.findRecords(request, strings[139], strings[96], strings[56], "", strings[81]);
		if (itemSel == null) {
			return false;
		}
		request.setAttribute(strings[67], itemSel);
		return true;
	}

	/**
	 * Returns the table's starting value unchanged when every text field and every operator is
	 * empty. Otherwise each non-empty operator appends a condition from
	 * RoutineFormatter.buildRangeCondition, and the text-field conditions, if any, go in front of
	 * the range part, joined by a table separator. Low and high values reach the filter exactly as
	 * parsed, whether or not the range checks ran.
	 */
	public static String buildWhereClause(String brief, String verbose, String descr, String oui, String categoryOp,
			String categoryLow, String categoryHigh, String levelOp, String levelLow, String levelHigh, String priorityOp,
			String priorityLow, String priorityHigh, String portOp, String portLow, String portHigh, String scoreOp,
			String scoreLow, String scoreHigh, String firstFlagOp, String firstFlagLow, String firstFlagHigh,
			String secondFlagOp, String secondFlagLow, String secondFlagHigh, String thirdFlagOp, String thirdFlagLow,
			String thirdFlagHigh, String createdOp, String createdLow, String createdHigh, String updatedOp,
			String updatedLow, String updatedHigh) {
		new ActionMessages();
		String output = strings[131];
		if (!brief.equals("") || !verbose.equals("") || !descr.equals("") || !oui.equals("") || !categoryOp.equals("")
				|| !levelOp.equals("") || !priorityOp.equals("") || !portOp.equals("") || !scoreOp.equals("")
				|| !firstFlagOp.equals("") || !secondFlagOp.equals("") || !thirdFlagOp.equals("")
				|| !createdOp.equals("") || !updatedOp.equals("")) {
			String clause = "";
			if (!brief.equals("") || !verbose.equals("") || !descr.equals("") || !oui.equals("")) {
				// Each text field is split into a list, and each position that all four lists
				// share builds one condition from the four values at that position.
				String[] briefs = brief.split("");
				String[] verboses = verbose.split("");
				String[] descrs = descr.split("");
				String[] ouis = oui.split("");
				// the four lists are matched up entry by entry, as far as the shortest one goes
				for (int i = 0; i < briefs.length; i++) {
					if (i >= verboses.length || i >= descrs.length || i >= ouis.length) {
						break;
					}
					StringBuilder tmp = new StringBuilder();
					String singleClause = tmp.append(strings[113]).append(briefs[i]).append(strings[97]).append(verboses[i])
							.append(strings[164]).append(descrs[i]).append(strings[180]).append(ouis[i]).toString();
					// The separator is added only between conditions, never before the first,
					// because clause starts out empty.
					clause = clause + (clause.equals("") ? "" : strings[181]) + singleClause;
				}
				clause = "" + clause + "";
			}
			if (!categoryOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[155], categoryOp, categoryLow, categoryHigh);
				// The category step joins with a different table separator from every later step.
				// Whether a separator is added at all depends on output being non-empty at that
				// point, which includes its starting value.
				output = output + (output.equals("") ? "" : strings[33]) + "" + singleClause + "";
			}
			if (!levelOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[110], levelOp, levelLow, levelHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!priorityOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[93], priorityOp, priorityLow, priorityHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!portOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[0], portOp, portLow, portHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!scoreOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[147], scoreOp, scoreLow, scoreHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!firstFlagOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[157], firstFlagOp, firstFlagLow, firstFlagHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!secondFlagOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[16], secondFlagOp, secondFlagLow, secondFlagHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!thirdFlagOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[59], thirdFlagOp, thirdFlagLow, thirdFlagHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!createdOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[150], createdOp, createdLow, createdHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			if (!updatedOp.equals("")) {
				String singleClause = RoutineFormatter.buildRangeCondition(strings[125], updatedOp, updatedLow, updatedHigh);
				output = output + (output.equals("") ? "" : strings[37]) + "" + singleClause + "";
			}
			// When no range part exists, the text conditions become the whole result; otherwise
			// they are placed first, followed by a table separator and the range part.
			if (!clause.equals("")) {
				if (output.equals("")) {
					output = clause;
				} else {
					output = clause + strings[77] + output + "";
				}
			}
		}
		return output;
	}

	/**
	 * Uses only the connection under the main attribute, with no fallback. Null means either no
	 * connection or a DbException; in both cases messages are stored under the shared error
	 * attribute.
	 */
	public static String loadText(ServletRequest request, String recType, String filter) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[102]);
			if (conn == null) {
				logger.fatal(strings[154]);
				messages.add(strings[132], new ActionMessage(strings[123]));
				request.setAttribute(strings[183], messages);
				return null;
			}
			dao.setConnection(conn);
			return dao.loadText(recType, filter);
		} catch (DbException exc) {
			logger.fatal(strings[122], exc);
			messages.add(strings[25], new ActionMessage(strings[52]));
			request.setAttribute(strings[183], messages);
			return null;
		}
	}

	/**
	 * Returns 0 for a missing connection, a DbException or no matching rows alike. The
	 * missing-connection path stores its messages under a different attribute key from the
	 * DbException path.
	 */
	public static long countRows(ServletRequest request, String recType, String filter) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[124]);
			if (conn == null) {
				logger.fatal(strings[68]);
				messages.add(strings[168], new ActionMessage(strings[146]));
				request.setAttribute(strings[98], messages);
				return 0L;
			}
			dao.setConnection(conn);
			return dao.countRows(recType, filter);
		} catch (DbException exc) {
			logger.fatal(strings[72], exc);
			messages.add(strings[32], new ActionMessage(strings[15]));
			request.setAttribute(strings[183], messages);
			return 0L;
		}
	}

	/**
	 * Tries one connection attribute first and falls back to the main one that the write helpers
	 * use. Null means no connection was found or the query threw a DbException, and in both cases
	 * messages are already on the request.
	 */
	public static ArrayList<Contact> findContacts(ServletRequest request, String recType, String filter, String sortField,
			String sortBy, long offset, int limit) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[14]);
			if (conn == null) {
				conn = (Connection) request.getAttribute(strings[102]);
				if (conn == null) {
					logger.fatal(strings[154]);
					messages.add(strings[132], new ActionMessage(strings[123]));
					request.setAttribute(strings[183], messages);
					return null;
				}
			}
			dao.setConnection(conn);
			return dao.findContacts(recType, filter, sortField, sortBy, offset, limit);
		} catch (DbException exc) {
			logger.fatal(strings[141], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return null;
		}
	}

	/**
	 * Same two-step connection lookup as findContacts; it returns the DAO's map from string keys
	 * to ContactBase records, the input that sumEntries expects.
	 */
	public static Hashtable<String, ContactBase> findContactMap(ServletRequest request, String recType, String filter) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[14]);
			if (conn == null) {
				conn = (Connection) request.getAttribute(strings[102]);
				if (conn == null) {
					logger.fatal(strings[154]);
					messages.add(strings[132], new ActionMessage(strings[123]));
					request.setAttribute(strings[183], messages);
					return null;
				}
			}
			dao.setConnection(conn);
			return dao.findContactMap(recType, filter);
		} catch (DbException exc) {
			logger.fatal(strings[108], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return null;
		}
	}

	/**
	 * Same two-step connection lookup as findContacts, returning the DAO's text, or null on
	 * failure.
	 */
	public static String lookupText(ServletRequest request, String recType, String filter) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[14]);
			if (conn == null) {
				conn = (Connection) request.getAttribute(strings[102]);
				if (conn == null) {
					logger.fatal(strings[154]);
					messages.add(strings[132], new ActionMessage(strings[123]));
					request.setAttribute(strings[183], messages);
					return null;
				}
			}
			dao.setConnection(conn);
			return dao.lookupText(recType, filter);
		} catch (DbException exc) {
			logger.fatal(strings[82], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return null;
		}
	}

	/**
	 * Unlike the other lookups, this one tries a different first connection attribute before
	 * falling back to the main one.
	 */
	public static Hashtable<String, Byte> findByteMap(ServletRequest request, String recType, String filter) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[71]);
			if (conn == null) {
				conn = (Connection) request.getAttribute(strings[102]);
				if (conn == null) {
					logger.fatal(strings[154]);
					messages.add(strings[132], new ActionMessage(strings[123]));
					request.setAttribute(strings[183], messages);
					return null;
				}
			}
			dao.setConnection(conn);
			return dao.findByteMap(recType, filter);
		} catch (DbException exc) {
			logger.fatal(strings[26], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return null;
		}
	}

	/**
	 * The user id attribute must hold a number; category and level must fit in a byte (-128 to
	 * 127) and priority in a short. Only DbException is caught, so a failed parse throws
	 * NumberFormatException to the caller. Every value is parsed before the connection is touched,
	 * so a bad value writes nothing.
	 */
	public static boolean saveEntry(ServletRequest request, String recType, String category, String level, String priority,
			String port, String score, String firstFlag, String secondFlag, String thirdFlag) {
		ActionMessages messages = new ActionMessages();
		String valueStr = (String) request.getAttribute(strings[137]);
		if (valueStr == null || valueStr.equals("")) {
			valueStr = "";
		}
		try {
			int userId = Integer.parseInt(valueStr);
			byte categoryVal = Byte.parseByte(category);
			byte levelVal = Byte.parseByte(level);
			short priorityVal = Short.parseShort(priority);
			int portVal = Integer.parseInt(port);
			float scoreVal = Float.parseFloat(score);
			int firstFlagVal = Integer.parseInt(firstFlag);
			int secondFlagVal = Integer.parseInt(secondFlag);
			int thirdFlagVal = Integer.parseInt(thirdFlag);
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[102]);
			if (conn == null) {
				logger.fatal(strings[154]);
				messages.add(strings[132], new ActionMessage(strings[123]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			dao.setConnection(conn);
			dao.setUserId(userId);
			dao.saveEntry(recType, categoryVal, levelVal, priorityVal, portVal, scoreVal, firstFlagVal, secondFlagVal, thirdFlagVal);
			return true;
		} catch (DbException exc) {
			logger.fatal(strings[43], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return false;
		}
	}

	/**
	 * Takes values that are already typed and returns the count from dao.saveEntry, or -1 on a
	 * missing connection or DbException; sumEntries relies on that negative value to stop.
	 */
	public static int updateEntry(ServletRequest request, String recType, byte category, byte level, short priority, int port,
			float score, int firstFlag, int secondFlag, int thirdFlag) {
		ActionMessages messages = new ActionMessages();
		String valueStr = (String) request.getAttribute(strings[137]);
		if (valueStr == null || valueStr.equals("")) {
			valueStr = "";
		}
		try {
			int userId = Integer.parseInt(valueStr);
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[102]);
			if (conn == null) {
				logger.fatal(strings[154]);
				messages.add(strings[132], new ActionMessage(strings[123]));
				request.setAttribute(strings[183], messages);
				return -1;
			}
			dao.setConnection(conn);
			dao.setUserId(userId);
			return dao.saveEntry(recType, category, level, priority, port, score, firstFlag, secondFlag, thirdFlag);
		} catch (DbException exc) {
			logger.fatal(strings[159], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return -1;
		}
	}

	/**
	 * Same parsing rules as saveEntry, but the typed values go to dao.replaceEntry.
	 */
	public static boolean replaceEntry(ServletRequest request, String recType, String category, String level, String priority,
			String port, String score, String firstFlag, String secondFlag, String thirdFlag) {
		ActionMessages messages = new ActionMessages();
		String valueStr = (String) request.getAttribute(strings[137]);
		if (valueStr == null || valueStr.equals("")) {
			valueStr = "";
		}
		try {
			int userId = Integer.parseInt(valueStr);
			byte categoryVal = Byte.parseByte(category);
			byte levelVal = Byte.parseByte(level);
			short priorityVal = Short.parseShort(priority);
			int portVal = Integer.parseInt(port);
			float scoreVal = Float.parseFloat(score);
			int firstFlagVal = Integer.parseInt(firstFlag);
			int secondFlagVal = Integer.parseInt(secondFlag);
			int thirdFlagVal = Integer.parseInt(thirdFlag);
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[102]);
			if (conn == null) {
				logger.fatal(strings[154]);
				messages.add(strings[132], new ActionMessage(strings[123]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			dao.setConnection(conn);
			dao.setUserId(userId);
			dao.replaceEntry(recType, categoryVal, levelVal, priorityVal, portVal, scoreVal, firstFlagVal, secondFlagVal, thirdFlagVal);
			return true;
		} catch (DbException exc) {
			logger.fatal(strings[171], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return false;
		}
	}

	/**
	 * Writes each record in the map through updateEntry and adds up the returned counts; a null or
	 * empty map gives 0. Example: results 2 and 3 followed by -1 return -1, not 5. Hashtable order
	 * is unspecified, so which records were written before a failure cannot be predicted.
	 */
	public static int sumEntries(ServletRequest request, String recType, Hashtable<String, ContactBase> recs) {
		int count = 0;
		if (recs != null && recs.size() > 0) {
			Iterator iterator = recs.entrySet().iterator();
			while (iterator.hasNext()) {
				ContactBase rec = (ContactBase) ((Map.Entry) iterator.next()).getValue();
				int result = updateEntry(request, recType, rec.category, rec.level, rec.priority, rec.port, rec.score,
						rec.firstFlag, rec.secondFlag, rec.thirdFlag);
				// a failed update stops the run and its error code is returned
				if (result < 0) {
					count = result;
					break;
				}
				count += result;
			}
		}
		return count;
	}

	/**
	 * Passes the filter and set clause unchanged to dao.insertEntry and returns its result, or -1
	 * on failure.
	 */
	public static int insertEntry(ServletRequest request, String recType, String filter, String setClause) {
		ActionMessages messages = new ActionMessages();
		String valueStr = (String) request.getAttribute(strings[137]);
		if (valueStr == null || valueStr.equals("")) {
			valueStr = "";
		}
		try {
			int userId = Integer.parseInt(valueStr);
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[102]);
			if (conn == null) {
				logger.fatal(strings[154]);
				messages.add(strings[132], new ActionMessage(strings[123]));
				request.setAttribute(strings[183], messages);
				return -1;
			}
			dao.setConnection(conn);
			dao.setUserId(userId);
			return dao.insertEntry(recType, filter, setClause);
		} catch (DbException exc) {
			logger.fatal(strings[12], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return -1;
		}
	}

	/**
	 * Reads the user id from a different attribute than the other write helpers, and parses
	 * priority as an int rather than a short.
	 */
	public static boolean saveBasic(ServletRequest request, String recType, String category, String level, String priority,
			String port) {
		ActionMessages messages = new ActionMessages();
		String valueStr = (String) request.getAttribute(strings[41]);
		if (valueStr == null || valueStr.equals("")) {
			valueStr = "";
		}
		try {
			int userId = Integer.parseInt(valueStr);
			byte categoryVal = Byte.parseByte(category);
			byte levelVal = Byte.parseByte(level);
			int priorityVal = Integer.parseInt(priority);
			int portVal = Integer.parseInt(port);
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[102]);
			if (conn == null) {
				logger.fatal(strings[154]);
				messages.add(strings[132], new ActionMessage(strings[123]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			dao.setConnection(conn);
			dao.setUserId(userId);
			dao.saveBasic(recType, categoryVal, levelVal, priorityVal, portVal);
			return true;
		} catch (DbException exc) {
			logger.fatal(strings[88], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return false;
		}
	}

	/**
	 * Parses the user id, then deletes through the DAO using the filter as given; like the other
	 * write helpers, a non-numeric id throws NumberFormatException.
	 */
	public static boolean deleteEntry(ServletRequest request, String recType, String filter) {
		ActionMessages messages = new ActionMessages();
		String valueStr = (String) request.getAttribute(strings[137]);
		if (valueStr == null || valueStr.equals("")) {
			valueStr = "";
		}
		try {
			int userId = Integer.parseInt(valueStr);
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[102]);
			if (conn == null) {
				logger.fatal(strings[154]);
				messages.add(strings[132], new ActionMessage(strings[123]));
				request.setAttribute(strings[183], messages);
				return false;
			}
			dao.setConnection(conn);
			dao.setUserId(userId);
			dao.deleteEntry(recType, filter);
			return true;
		} catch (DbException exc) {
			logger.fatal(strings[151], exc);
			messages.add(strings[73], new ActionMessage(strings[29]));
			request.setAttribute(strings[183], messages);
			return false;
		}
	}

	/**
	 * Same two-step connection lookup as findContacts; offset and limit are passed to the DAO
	 * unchanged.
	 */
	public static ArrayList<ReportLabel> findLabels(ServletRequest request, String typeStr, String filter, String sortField,
			long offset, int limit) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[14]);
			if (conn == null) {
				conn = (Connection) request.getAttribute(strings[102]);
				if (conn == null) {
					logger.fatal(strings[154]);
					messages.add(strings[132], new ActionMessage(strings[123]));
					request.setAttribute(strings[183], messages);
					return null;
				}
			}
			dao.setConnection(conn);
			return dao.findLabels(typeStr, filter, sortField, offset, limit);
		} catch (DbException exc) {
			logger.fatal(strings[106], exc);
			messages.add(strings[19], new ActionMessage(strings[109]));
			request.setAttribute(strings[183], messages);
			return null;
		}
	}

	/**
	 * Same two-step connection lookup as findContacts, returning the DAO's map of LookupEntry
	 * values by key.
	 */
	public static Hashtable<String, LookupEntry> findLookup(ServletRequest request, String typeStr) {
		ActionMessages messages = new ActionMessages();
		try {
			ReportDataAccess dao = new ReportDataAccess();
			Connection conn = (Connection) request.getAttribute(strings[14]);
			if (conn == null) {
				conn = (Connection) request.getAttribute(strings[102]);
				if (conn == null) {
					logger.fatal(strings[154]);
					messages.add(strings[132], new ActionMessage(strings[123]));
					request.setAttribute(strings[183], messages);
					return null;
				}
			}
			dao.setConnection(conn);
			return dao.findLookup(typeStr);
		} catch (DbException exc) {
			logger.fatal(strings[120], exc);
			messages.add(strings[83], new ActionMessage(strings[111]));
			request.setAttribute(strings[183], messages);
			return null;
		}
	}

	/**
	 * Copies a chunk into a char array that decodeString can change in place. A one-character
	 * chunk also has that character XORed with 0x53 first.
	 */
	private static char[] prepareChars(String value) {
		char[] out = value.toCharArray();
		if (out.length < 2) {
			out[0] ^= 0x53;
		}
		return out;
	}

	/**
	 * XORs each character in place with the seed combined with one of seven masks picked by
	 * position modulo 7, so equal characters at different positions give different results. The
	 * result is interned.
	 */
	private static String decodeString(int seed, char[] value) {
		for (int i = 0; i < value.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 63;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 68;
				break;
			case 4:
				mask = 106;
				break;
			case 5:
				mask = 10;
				break;
			default:
				mask = 83;
				break;
			}
			value[i] = (char) (value[i] ^ (seed ^ mask));
		}
		return new String(value).intern();
	}

	static {
		// 187 is the highest index any method uses, so the table holds 188 entries.
		String[] buffer = new String[188];
		int count = 0;
		// the table is kept as two packed blocks of length-prefixed chunks, each decoded with its own seed
		String str = "";
		int len = str.length();
		int factor = 8;
		int index = -1;
		// index starts at -1 so that the first step lands on 0. Each pass reads factor characters,
		// then takes the next chunk's length from the character right after them. Example: with a
		// first length of 8, the chunk fills positions 0 to 7, position 8 holds the next length,
		// and that chunk starts at 9.
		do {
			index++;
			buffer[count++] = decodeString(90, prepareChars(str.substring(index, index + factor)));
			index += factor;
			if (index < len) {
				factor = str.charAt(index);
			}
		} while (index < len);

		// The second block follows the same layout with its own seed and a first length of 11;
		// count carries on, so its entries follow the first block's.
		str = "";
		len = str.length();
		factor = 11;
		index = -1;
		do {
			index++;
			buffer[count++] = decodeString(84, prepareChars(str.substring(index, index + factor)));
			index += factor;
			if (index < len) {
				factor = str.charAt(index);
			}
		} while (index < len);

		// The table is published only after both blocks are read, and the logger after it.
		strings = buffer;
		logger = LogManager.getLogger(ReportRequestHandler.class.getName());
	}
}
