/*
 * Handles a Struts report page backed by a database table. processRequest reads the form
 * parameters and can validate them and run an insert, update, delete or summary command. It then
 * builds a filter clause, fetches one page of records and a total count, and copies the selections
 * back into request attributes for the JSP. Each database helper takes its java.sql.Connection
 * from a request attribute and hands it to a fresh Settings object; on a missing connection or
 * DbException it logs, stores an ActionMessages under a shared attribute key and returns false,
 * null, 0, -1 or -9. Other helpers render and delete a per-session demo bar chart, build sample
 * FlowHelper rows and a sample report, and dump stored messages to the log. Parameter names,
 * attribute keys, message keys and log texts come from the static strings table, which the static
 * initializer fills together with the logger and the shared error holder.
 */
package com.quadetro.digitoll.application;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

import com.quadetro.digitoll.db.DbException;

/**
 * All members are static, so each call works only from the request it is given plus the shared
 * static table, logger and error holder.
 */
public class ReportActionHelper {

	/**
	 * Assigned only at the very end of the static initializer, after the strings table is
	 * complete; the helpers log through it at fatal level whatever the severity.
	 */
	private static Logger logger;
	/**
	 * Two-element array installed by the static initializer through setErrorHolder; a later
	 * setErrorHolder call replaces it wholesale, and getErrorHolder hands out whichever array was
	 * set last.
	 */
	private static DbException[] errorHolder;

	/**
	 * Returns true after the result list, count and echoed selections are stored as request
	 * attributes. It returns false at the first failed check or helper, with the ActionMessages
	 * attribute under strings[66] explaining why. Checks and commands run only when mode equals
	 * strings[9]; in any other mode the request is a plain search. The summary command returns
	 * publishSummary's result instead of searching.
	 */
	public static boolean processRequest(ServletRequest request) {
		DbException[] exceptions = ReportActionHelper.getErrorHolder();
		ActionMessages messages = new ActionMessages();

		String idOp = "";
		String idFrom = "";
		String idTo = "";
		String recordId = "";

		// split the combined input into its four parts
		String idSelector = "";

		// The id filter arrives as one combined parameter. Unless splitting yields at least four
		// chunks, all four id fields stay empty, and because idOp then stays empty,
		// buildWhereClause adds no id filter.
		try {
			idSelector = (String) request
					.getParameter(strings[80]);
			if (idSelector != null && !idSelector.equals(""))
			{
				String chunks[] = idSelector.split("", 4);
				if (chunks.length >= 4) {
					idOp = chunks[0].trim();
					idFrom = chunks[1].trim();
					idTo = chunks[2].trim();
					recordId = chunks[3].trim();
				}
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}

		// miscellaneous parameters
		String nameOp = request.getParameter(strings[18]);
		// Absent text parameters become empty strings, so the later equals checks and attribute
		// copies never see null.
		if (nameOp == null) {
			nameOp = "";
		}
		String nameValue = request.getParameter(strings[100]);
		if (nameValue == null) {
			nameValue = "";
		}
		String name = request.getParameter(strings[40]);
		if (name == null) {
			name = "";
		}
		String descOp = request.getParameter(strings[67]);
		if (descOp == null) {
			descOp = "";
		}
		String descValue = request.getParameter(strings[127]);
		if (descValue == null) {
			descValue = "";
		}
		String description = request.getParameter(strings[88]);
		if (description == null) {
			description = "";
		}

		// page range
		String rangeStart = request.getParameter(strings[129]);
		try {
			if (rangeStart == null || rangeStart.equals("")) {
				rangeStart = "";
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}
		// A missing page end falls back to table entry strings[168].
		String rangeEnd = request.getParameter(strings[145]);
		try {
			if (rangeEnd == null || rangeEnd.equals("")) {
				rangeEnd = strings[168];
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}

		// ids listed so far by the form
		String idList = request.getParameter(strings[136]);
		if (idList == null) {
			idList = "";
		}

		// order by
		String orderBy = request.getParameter(strings[72]);
		try {
			if (orderBy == null || orderBy.equals("")) {
				orderBy = strings[80];
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}

		// sort direction
		String sortOrder = request.getParameter(strings[45]);
		try {
			if (sortOrder == null || sortOrder.equals("")) {
				sortOrder = strings[8];
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}

		// the action command from the form
		String command = request.getParameter(strings[0]);
		try {
			if (command == null || command.equals("")) {
				command = strings[3];
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}
		// The command is published before any validation, so the page sees it even when
		// processRequest returns false.
		request.setAttribute(strings[154], command);

		String mode = request.getParameter(strings[7]);
		try {
			if (mode == null || mode.equals("")) {
				mode = strings[87];
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}

		// checkRange signals success with an empty string. rangeStart may be any non-negative int,
		// rangeEnd must lie between 0 and 9999, and the three id fields may go as low as -2. Each
		// failure stores one message and returns before any search.
		if (mode.equals(strings[9])) {
			// validate the paging and number inputs
			if (!com.quadetro.digitoll.validation.RangeValidator.checkRange(
					rangeStart, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[77], new ActionMessage(strings[124]));
				request.setAttribute(strings[66], messages);
				return false;
			}
			if (!com.quadetro.digitoll.validation.RangeValidator.checkRange(
					rangeEnd, 0, 9999).equals("")) {
				messages.add(strings[83], new ActionMessage(strings[15]));
				request.setAttribute(strings[66], messages);
				return false;
			}
			// All three id fields report under one shared message key, so the message does not say
			// which field failed.
			if (!com.quadetro.digitoll.validation.RangeValidator.checkRange(
					idFrom, -2, Integer.MAX_VALUE).equals("")
					|| !com.quadetro.digitoll.validation.RangeValidator.checkRange(
							idTo, -2, Integer.MAX_VALUE).equals("")
					|| !com.quadetro.digitoll.validation.RangeValidator.checkRange(
							recordId, -2, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[80], new ActionMessage(strings[121]));
				request.setAttribute(strings[66], messages);
				return false;
			}

			// A name is required, and name and description must pass TextValidator, only for the
			// two commands that write text.
			if (command.equals(strings[122]) || command.equals(strings[29])) {
				if (name.equals("")) {
					messages.add(strings[16], new ActionMessage(strings[139]));
					request.setAttribute(strings[66], messages);
					return false;
				}
				if (com.quadetro.digitoll.validation.TextValidator.isInvalid(name)) {
					messages.add(strings[54], new ActionMessage(strings[50]));
					request.setAttribute(strings[66], messages);
					return false;
				}
				if (com.quadetro.digitoll.validation.TextValidator.isInvalid(description)) {
					messages.add(strings[101], new ActionMessage(strings[126]));
					request.setAttribute(strings[66], messages);
					return false;
				}
			}

			// After a successful insert the id joins idList, so the search below includes it in
			// the id filter. The id, name and description are then blanked so the form comes back
			// empty.
			if (command.equals(strings[111])) {
				if (!insertEntry(request, recordId, name, description)) {
					return false;
				}
				if (idList.equals("")) {
					idList = "" + recordId;
				} else {
					idList = idList + "" + recordId;
				}
				recordId = "";
				name = "";
				description = "";
			}

			// An update leaves the fields filled, so the edited values are echoed back to the
			// form.
			if (command.equals(strings[27])) {
				if (!updateEntry(request, recordId, name, description)) {
					return false;
				}
			}

			// A delete blanks the fields like an insert. The summary branch parses recordId with
			// an unguarded Integer.parseInt, and it returns without storing the search results or
			// the echoed fields.
			if (command.equals(strings[12])) {
				if (!deleteEntry(request, recordId)) {
					return false;
				}
				recordId = "";
				name = "";
				description = "";
			} else if (command.equals(strings[134])) {
				return publishSummary(request, Integer.parseInt(recordId), name);
			}
		}

		// do sql query and present results
		String whereClause = buildWhereClause(idList, idOp, idFrom,
				idTo, nameOp, nameValue, name, descOp, descValue,
				description);
		// The search runs in every mode and after any command, so the returned page reflects an
		// insert, update or delete. A null list means findRecords has already stored a message.
		ArrayList found = findRecords(request, whereClause, orderBy, sortOrder,
				rangeStart, rangeEnd);
		if (found == null) {
			return false;
		}
		// countRecords gets the same clause but no range, so the total covers all matches, not
		// only the page. Its failure value 0 looks like an empty match, and it is not checked
		// here.
		request.setAttribute(strings[11], found);

		// countRecords
		int totalRecords = countRecords(request, whereClause);
		// do jsp output using attributes
		request.setAttribute(strings[114], totalRecords + "");

		// pass back user selections to jsp
		request.setAttribute(strings[97], idOp);
		// The raw inputs are echoed, including fields blanked after an insert or delete, so the
		// JSP can refill the form from attributes.
		request.setAttribute(strings[143], idFrom);
		request.setAttribute(strings[78], idTo);
		request.setAttribute(strings[37], recordId);

		request.setAttribute(strings[58], nameOp);
		request.setAttribute(strings[137], nameValue);
		request.setAttribute(strings[106], name);
		request.setAttribute(strings[19], descOp);
		request.setAttribute(strings[130], descValue);
		request.setAttribute(strings[62], description);

		request.setAttribute(strings[77], rangeStart);
		request.setAttribute(strings[55], rangeEnd);

		request.setAttribute(strings[169], idList);
		request.setAttribute(strings[132], orderBy);
		request.setAttribute(strings[5], sortOrder);

		// Mode is echoed too, so the JSP can carry it into the next submission.
		request.setAttribute(strings[59], mode);

		return true;
	}

	/**
	 * Inserts one record through Settings.insert and returns true, or false with a message. The
	 * mode comes from a request attribute, not a parameter, so an earlier step must set it. A
	 * missing or empty value becomes "", which Integer.parseInt rejects, so it lands in the
	 * NumberFormatException branch just like a non-numeric id.
	 */
	public static boolean insertEntry(ServletRequest request, String idText,
                                      String name, String description) {
		ActionMessages msgs = new ActionMessages();
		String modeText = (String) request.getAttribute(strings[95]);
		if (modeText == null || modeText.equals("")) {
			modeText = "";
		}

		try {
			int mode = Integer.parseInt(modeText);
			int id = Integer.parseInt(idText);
			Settings dao = new Settings();
			// Every database helper looks the connection up under key strings[52], except
			// findRecordsByMap; this helper only hands it to the DAO.
			java.sql.Connection conn = (java.sql.Connection) request
					.getAttribute(strings[52]);
			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return false;
			} else {
				// The DAO is new on each call, so it gets its connection and mode before insert.
				dao.setConnection(conn);
				dao.setMode(mode);
				dao.insert(id, name, description);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[2], dbe);
			msgs.add(strings[138], new ActionMessage(strings[39]));
			request.setAttribute(strings[66], msgs);
			return false;
		} catch (NumberFormatException nfe) {
			logger.fatal(strings[49], nfe);
			msgs.add(strings[22], new ActionMessage(strings[121]));
			request.setAttribute(strings[66], msgs);
			return false;
		}
		return true;
	}

	/**
	 * Works like insertEntry but calls Settings.update. It reads the mode from attribute key
	 * strings[131] instead of strings[95], and reports a bad number under a different message key.
	 */
	public static boolean updateEntry(ServletRequest request, String idText,
                                      String name, String description) {
		ActionMessages msgs = new ActionMessages();
		String modeText = (String) request.getAttribute(strings[131]);
		if (modeText == null || modeText.equals("")) {
			modeText = "";
		}

		try {
			int mode = Integer.parseInt(modeText);
			int id = Integer.parseInt(idText);
			Settings dao = new Settings();
			java.sql.Connection conn = (java.sql.Connection) request
					.getAttribute(strings[52]);
			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return false;
			} else {
				dao.setConnection(conn);
				dao.setMode(mode);
				dao.update(id, name, description);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[152], dbe);
			msgs.add(strings[138], new ActionMessage(strings[30]));
			request.setAttribute(strings[66], msgs);
			return false;
		} catch (NumberFormatException nfe) {
			logger.fatal(strings[160], nfe);
			msgs.add(strings[138], new ActionMessage(strings[115]));
			request.setAttribute(strings[66], msgs);
			return false;
		}
		return true;
	}

	/**
	 * Deletes by id. Unlike insert and update it trims idText before parsing, so surrounding
	 * spaces are accepted.
	 */
	public static boolean deleteEntry(ServletRequest request, String idText) {
		ActionMessages msgs = new ActionMessages();
		String modeText = (String) request.getAttribute(strings[95]);
		if (modeText == null || modeText.equals("")) {
			modeText = "";
		}

		try {
			int mode = Integer.parseInt(modeText);
			int id = Integer.parseInt(idText.trim());
			Settings dao = new Settings();
			java.sql.Connection conn = (java.sql.Connection) request
					.getAttribute(strings[52]);
			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return false;
			} else {
				dao.setConnection(conn);
				dao.setMode(mode);
				dao.delete(id);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[110], dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return false;
		} catch (NumberFormatException nfe) {
			logger.fatal(strings[166], nfe);
			msgs.add(strings[138], new ActionMessage(strings[121]));
			request.setAttribute(strings[66], msgs);
			return false;
		}
		return true;
	}

	// Build the Where clause of the query for findRecords.
	public static String buildWhereClause(String idList, String idOp,
			String idFrom, String idTo, String nameOp, String nameValue,
			String name, String descOp, String descValue, String description) {
		// With no id list and no operators, the default clause strings[35] is returned as it is.
		// Otherwise the clause is rebuilt from an empty string.
		String clause = strings[35];

		DbException exceptions[] = ReportActionHelper.getErrorHolder();
		try {
			if (idList.equals("") && idOp.equals("")
					&& nameOp.equals("") && descOp.equals("")) {
				return clause;
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(wrapException(nfe));
		}

		clause = "";
		String idClause = "";
		String operator = "";

		// ids listed by the form; only whole numbers go into the clause
		if (!idList.equals(""))
		{
			// Each chunk that passes checkRange is appended: the first gets prefix strings[79] and
			// each later one separator strings[60]. Failing chunks are dropped silently; for
			// chunks 4, x and 7 the result is prefix, 4, separator, 7.
			String chunks[] = idList.split("");

			for (int i = 0; i < chunks.length; i++) {
				if (!com.quadetro.digitoll.validation.RangeValidator.checkRange(
						chunks[i].trim(), -2, Integer.MAX_VALUE).equals("")) {
					continue;
				}
				if (idClause.equals("")) {
					idClause = strings[79] + chunks[i];
				} else {
					idClause = idClause + strings[60] + chunks[i];
				}
			}

			idClause = "" + idClause + "";
		}

		String subClause = "";
		// Each filter is rendered by RoutineFormatter.formatClause from a table key, its operator
		// and two values. A filter with an empty operator adds nothing.
		if (!idOp.equals("")) {
			subClause = com.quadetro.digitoll.routines.RoutineFormatter
					.formatClause(strings[104], idOp, idFrom,
							idTo);
			String part = "" + subClause + "";
			if (clause.equals("")) {
				clause = part;
			} else {
				clause = clause + strings[26] + part;
			}

		}

		// The name and description filters join the running clause with strings[61].
		if (!nameOp.equals("")) {
			subClause = com.quadetro.digitoll.routines.RoutineFormatter
					.formatClause(strings[85], nameOp,
							nameValue, name);
			String part = "" + subClause + "";
			if (clause.equals("")) {
				clause = part;
			} else {
				clause = clause + strings[61] + part;
			}

		}

		if (!descOp.equals("")) {
			subClause = com.quadetro.digitoll.routines.RoutineFormatter
					.formatClause(strings[109], descOp,
							descValue, description);
			String part = "" + subClause + "";
			if (clause.equals("")) {
				clause = part;
			} else {
				clause = clause + strings[61] + part;
			}

		}

		// With filters only, the filter clause is returned; with ids only, idClause is returned;
		// with both, the result is idClause, then strings[157], then the filters, ids first.
		if (idClause.equals("")) {
			return clause;
		}

		if (clause.equals("")) {
			clause = idClause;
			return clause;
		}

		clause = idClause + strings[157] + clause + "";

		return clause;

	}

	// Query records matching the clause, limited to between Start and End
	public static ArrayList<CodedRecord> findRecords(ServletRequest request, String clause,
			String orderBy, String sortOrder, String rangeStart, String rangeEnd) {
		// Returns one page of matches from Settings.search, or null after storing a message. Only
		// DbException is caught, and rangeStart and rangeEnd are parsed here, so a non-numeric
		// value throws NumberFormatException to the caller.
		ArrayList recordList;

		ActionMessages msgs = new ActionMessages();

		try {
			Settings dao = new Settings();
			java.sql.Connection conn = (java.sql.Connection) request
					.getAttribute(strings[52]);
			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return null;
			} else {
				dao.setConnection(conn);
				recordList = dao.search(clause, orderBy, sortOrder,
						Integer.parseInt(rangeStart), Integer
								.parseInt(rangeEnd));
			}

		} catch (DbException dbe) {
			logger.fatal(strings[119] + dbe.getMessage(), dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return null;
		}

		return recordList;
	}

	public static ArrayList<CodedRecord> findRecordsByMap(
            ServletRequest request, HashMap<Integer, CodedRecord> map) {
		// Loads records through Settings.loadAll for the given map. It uses its own connection key
		// and its own key for the missing-connection message, but its DbException branch stores
		// under strings[66] like the other helpers.
		ArrayList recordList;

		ActionMessages msgs = new ActionMessages();

		try {
			Settings dao = new Settings();
			java.sql.Connection conn = (java.sql.Connection) request
					.getAttribute(strings[162]);
			if (conn == null) {
				logger.fatal(strings[65]);
				msgs.add(strings[140], new ActionMessage(strings[41]));
				request.setAttribute(strings[4], msgs);
				return null;
			} else {
				dao.setConnection(conn);

				recordList = dao.loadAll(map);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[23], dbe);
			msgs.add(strings[163], new ActionMessage(strings[123]));
			request.setAttribute(strings[66], msgs);
			return null;
		}

		return recordList;

	}

	/**
	 * Counts all rows matching clause, without the page range. It returns 0 both when nothing
	 * matches and on a missing connection or DbException, so only the messages attribute tells the
	 * cases apart.
	 */
	public static int countRecords(ServletRequest request, String clause) {

		int includedCount = 0;

		ActionMessages msgs = new ActionMessages();

		java.sql.Connection conn;
		try {
			Settings dao = new Settings();
			conn = (java.sql.Connection) request.getAttribute(strings[52]);

			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return 0;
			} else {
				dao.setConnection(conn);
				includedCount = dao.countWhere(clause);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[63], dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return 0;
		}
		return includedCount;
	}

	/**
	 * Resolves a record id from a name pattern through getIdByName. -9 marks a missing connection
	 * or DbException; otherwise the DAO's own result is returned unchanged.
	 */
	public static int lookupRecordId(ServletRequest request, String pattern) {
		int recordId = -9;
		ActionMessages msgs = new ActionMessages();

		java.sql.Connection conn;
		try {
			Settings dao = new Settings();
			conn = (java.sql.Connection) request.getAttribute(strings[52]);

			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return -9;
			} else {
				dao.setConnection(conn);
				recordId = dao.getIdByName(pattern);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[44], dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return -9;
		}
		return recordId;
	}

	/**
	 * Fetches one record by id. It returns null on a missing connection or DbException, and a null
	 * from findById also comes back as null.
	 */
	public static CodedRecord findRecord(ServletRequest request, int recordId) {

		CodedRecord record = null;

		ActionMessages msgs = new ActionMessages();

		java.sql.Connection conn;
		try {
			Settings dao = new Settings();
			conn = (java.sql.Connection) request.getAttribute(strings[52]);

			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return null;
			} else {
				dao.setConnection(conn);
				record = dao.findById(recordId);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[135], dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return null;
		}
		return record;
	}

	/**
	 * Builds a two-item list, a name line and an id line, each a CodeEntry with id 0 and a title
	 * framed by table texts. The list goes through DeviceQueryHelper.fillDetailItems and is then
	 * stored as an attribute. The method uses no connection and always returns true.
	 */
	public static boolean publishSummary(ServletRequest request, int id,
                                         String name) {
		ActionMessages msgs = new ActionMessages();
		ArrayList itemList = new ArrayList();
		String title = "";

		title = strings[94] + name + strings[20];
		itemList.add(new com.quadetro.netflow.dao2.CodeEntry(0, strings[117],
				title));

		title = strings[71] + id + strings[91];
		itemList.add(new com.quadetro.netflow.dao2.CodeEntry(0, strings[28],
				title));

		com.quadetro.netflow.device.DeviceQueryHelper.fillDetailItems(request,
				itemList);

		request.setAttribute(strings[82], itemList);

		return true;

	}

	/**
	 * Sets the connection and calls only checkConnection on the DAO; true means that call raised
	 * no DbException.
	 */
	public static boolean clearRecords(ServletRequest request){
		ActionMessages msgs = new ActionMessages();

		java.sql.Connection conn;
		try {
			Settings dao = new Settings();
			conn = (java.sql.Connection) request.getAttribute(strings[52]);

			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return false;
			} else {
				dao.setConnection(conn);
				dao.checkConnection();
			}

		} catch (DbException dbe) {
			logger.fatal(strings[48], dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return false;
		}
		return true;
	}

	/**
	 * Empties the table through Settings.truncate, returning false with a message on a missing
	 * connection or DbException.
	 */
	public static boolean archiveRecords(ServletRequest request){
		ActionMessages msgs = new ActionMessages();

		java.sql.Connection conn;
		try {
			Settings dao = new Settings();
			conn = (java.sql.Connection) request.getAttribute(strings[52]);

			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return false;
			} else {
				dao.setConnection(conn);
				dao.truncate();
			}

		} catch (DbException dbe) {
			logger.fatal(strings[92], dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return false;
		}
		return true;
	}

	/**
	 * Returns the DAO's countColumns result for the two key strings. Its failure value is -1, so
	 * errors stay distinct from a zero count.
	 */
	public static int countByKeys(ServletRequest request, String loctnStr,
			String actionStr) {

		int countNum = 0;

		ActionMessages msgs = new ActionMessages();

		java.sql.Connection conn;
		try {
			Settings dao = new Settings();
			conn = (java.sql.Connection) request.getAttribute(strings[52]);

			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return -1;
			} else {
				dao.setConnection(conn);
				countNum = dao.countColumns(loctnStr, actionStr);
			}

		} catch (DbException dbe) {
			logger.fatal(strings[57], dbe);
			msgs.add(strings[138], new ActionMessage(strings[74]));
			request.setAttribute(strings[66], msgs);
			return -1;
		}
		return countNum;
	}

	// create chart image
	public static void renderChart(HttpServletRequest request) {
		// Create a simple jFreeChart with demo data
		JFreeChart chart;
		// The image path is built from the session id, so each session overwrites its own file;
		// request.getSession() creates a session if none exists. If the path cannot be resolved
		// the method returns quietly with no image, and any other exception is rethrown unchecked
		// through rethrow.
		String chartPath;
		File file;
		try {
			CategoryDataset dataset = createDemoDataset();
			chart = createBarChart(dataset);
			chartPath = "";
			file = null;
			try {
				file = new File(strings[159] + request.getSession().getId()
						+ strings[68]);
				chartPath = file.getCanonicalPath();
				logger.fatal(strings[99] + chartPath);

			} catch (Exception e) {
				return; // give up on this chart
			}

			// ChartWriter.writeChart gets option strings[1] and the fixed size arguments 400 and
			// 200.
			if (chart != null && file != null) {
				com.quadetro.netflow.dao2.ChartWriter.writeChart(chart, file,
						strings[1], 400, 200);
			}

		} catch (Exception e) {
			throw rethrow(wrapException(e));
		}
	}

	/**
	 * Builds a per-session path from the session id and its own prefix and suffix entries, then
	 * deletes the file. The boolean from File.delete is ignored and any exception is swallowed, so
	 * a missing file is not an error.
	 */
	public static void deleteChartFile(HttpServletRequest request) {
		String chartPath = "";
		File file;
		try {
			file = new File(strings[167] + request.getSession().getId()
					+ strings[98]);
			chartPath = file.getCanonicalPath();
			logger.fatal(strings[43] + chartPath);
			file.delete();

		} catch (Exception e) {
			return;
		}

	}

	// Build a sample 3D bar chart
	private static JFreeChart createBarChart(CategoryDataset categorydataset) {
		// Vertical 3D bar chart with legend and tooltips and no URL generation; category labels
		// are tilted upward by PI/8, which is 22.5 degrees.
		JFreeChart chart = ChartFactory.createBarChart3D(strings[47], // chart
																	// title
				strings[17], // domain axis label
				strings[73], // range axis label
				categorydataset, // data
				PlotOrientation.VERTICAL, // the plot orientation
				true, // legend
				true, // tooltips
				false // urls
				);
		CategoryPlot categoryplot = chart.getCategoryPlot();
		categoryplot.setDomainGridlinesVisible(true);
		CategoryAxis categoryaxis = categoryplot.getDomainAxis();
		categoryaxis
				.setCategoryLabelPositions(CategoryLabelPositions
						.createUpRotationLabelPositions(Math.PI / 8D));
		// createBarChart3D installs a BarRenderer3D, so this cast succeeds; bar outlines are
		// switched off.
		BarRenderer3D renderer = (BarRenderer3D) categoryplot.getRenderer();
		renderer.setDrawBarOutline(false);
		return chart;

	}

	// Sample data for the demo chart
	private static CategoryDataset createDemoDataset() {
		// Fixed demo values, positive and negative, keyed by row and column entries from the
		// table. addValue with a row and column pair already present replaces the earlier value
		// instead of adding a bar.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		dataset.addValue(10.0D, strings[103], strings[81]);
		dataset.addValue(4D, strings[107], strings[36]);
		dataset.addValue(15D, strings[107], strings[102]);
		dataset.addValue(14D, strings[107], strings[33]);
		dataset.addValue(-5.0D, strings[21], strings[90]);
		dataset.addValue(-7D, strings[113], strings[146]);
		dataset.addValue(14D, strings[113], strings[158]);
		dataset.addValue(-3D, strings[113], strings[10]);

		dataset.addValue(6D, strings[64], strings[90]);
		dataset.addValue(17D, strings[128], strings[146]);
		dataset.addValue(-12D, strings[128], strings[158]);
		dataset.addValue(7D, strings[128], strings[10]);

		dataset.addValue(7D, strings[14], strings[90]);
		dataset.addValue(15D, strings[155], strings[146]);
		dataset.addValue(11D, strings[155], strings[158]);
		dataset.addValue(0.0D, strings[155], strings[10]);

		dataset.addValue(-8D, strings[31], strings[90]);
		dataset.addValue(-6D, strings[118], strings[146]);
		dataset.addValue(10D, strings[118], strings[158]);
		dataset.addValue(-9D, strings[118], strings[10]);

		dataset.addValue(9D, strings[149], strings[90]);
		dataset.addValue(8D, strings[150], strings[146]);
		dataset.addValue(0D, strings[150], strings[158]);
		dataset.addValue(6D, strings[150], strings[10]);

		dataset.addValue(-10D, strings[133], strings[90]);
		dataset.addValue(9D, strings[120], strings[146]);
		dataset.addValue(7D, strings[120], strings[158]);
		dataset.addValue(7D, strings[120], strings[10]);

		dataset.addValue(11D, strings[56], strings[90]);
		dataset.addValue(13D, strings[89], strings[146]);
		dataset.addValue(9D, strings[89], strings[158]);
		dataset.addValue(9D, strings[89], strings[10]);

		dataset.addValue(-3D, strings[25], strings[90]);
		dataset.addValue(7D, strings[76], strings[146]);
		dataset.addValue(11D, strings[76], strings[158]);
		dataset.addValue(-10D, strings[76], strings[10]);

		return dataset;

	}

	// Increment the counter and log the working directory
	public static void recordHit(int[] iArray) {
		// Passing an array lets the caller see the incremented count. An empty array throws
		// ArrayIndexOutOfBoundsException before anything is logged.
		++iArray[0]; // increment argument element

		try {
			// new File("") resolves against the working directory, so its canonical path logs
			// where the process runs; an IOException is logged, not thrown.
			File testFile = new File("");
			logger.fatal(strings[125]
					+ testFile.getCanonicalPath());

		} catch (IOException ie) {
			logger.fatal(strings[144], ie);
		}
	}

	// dump contents of action messages
	public static void logActionMessages(ServletRequest request, String tag) {

		// Walks the ActionMessages stored under the shared attribute. For each property it logs
		// the property, then each message's key and values, every line prefixed with tag. With no
		// stored attribute msgs is null and properties() throws NullPointerException, so call this
		// only after a helper has stored messages.
		DbException exceptions[] = ReportActionHelper.getErrorHolder();
		logger.fatal(strings[141]);
		ActionMessages msgs = (ActionMessages) request
				.getAttribute(strings[66]);
		Iterator iter1 = msgs.properties();
		while (iter1.hasNext()) {
			String msgProp = (String) iter1.next();
			logger.fatal(tag + strings[161] + msgProp);
			Iterator iter2 = msgs.get(msgProp);
			while (iter2.hasNext()) {
				ActionMessage msg = (ActionMessage) iter2.next();
				logger.fatal(tag + strings[112] + msg.getKey());
				String msgVals[] = (String[]) msg.getValues();
				if (msgVals != null) {
					for (int i = 0; i < msgVals.length; i++) {
						logger.fatal(tag + strings[46] + msgVals[i]);
					}
				}
			}
		}

	}

	// dump contents of action errors
	public static void logActionErrors(ServletRequest request, String tag) {
		// Same walk as logActionMessages; only the header and the texts placed between tag and
		// each value differ.
		logger.fatal(strings[108]);

		DbException exceptions[] = ReportActionHelper.getErrorHolder();
		ActionMessages msgs = (ActionMessages) request
				.getAttribute(strings[66]);
		Iterator iter1 = msgs.properties();
		while (iter1.hasNext()) {
			String msgProp = (String) iter1.next();
			logger.fatal(tag + strings[93] + msgProp);
			Iterator iter2 = msgs.get(msgProp);
			while (iter2.hasNext()) {
				ActionMessage msg = (ActionMessage) iter2.next();

				logger.fatal(tag + strings[42] + msg.getKey());
				String msgVals[] = (String[]) msg.getValues();
				if (msgVals != null) {
					for (int i = 0; i < msgVals.length; i++) {
						logger.fatal(tag + strings[105] + msgVals[i]);
					}
				}

			}
		}

	}

	// build a report from a sample flow
	public static boolean generateReport(ServletRequest request) {
		// Runs ReportGenerator.buildReport with a ReportService on the request's connection, a
		// list holding only the row from createDefaultRowD, a one-element month list holding 126,
		// and the value 365. Any exception, not just DbException, is logged and becomes message
		// strings[121] with a false result.
		ActionMessages msgs = new ActionMessages();

		try {
			com.quadetro.netflow.dao.ReportService service = new com.quadetro.netflow.dao.ReportService();
			java.sql.Connection conn = (java.sql.Connection) request
					.getAttribute(strings[52]);

			if (conn == null) {
				logger.fatal(strings[84]);
				msgs.add(strings[51], new ActionMessage(strings[53]));
				request.setAttribute(strings[66], msgs);
				return false;
			} else {
				service.setConnection(conn);
				FlowHelper testFlow = ReportActionHelper
						.createDefaultRowD();

				ArrayList testFlows = new ArrayList();
				testFlows.add(testFlow);

				ArrayList months = new ArrayList();
				months.add(new Integer(126));

				com.quadetro.netflow.dao.ReportGenerator.buildReport(request,
						service, testFlows, months, 365);

			}
		} catch (Exception e) {
			logger.fatal(strings[86], e);
			msgs.add(strings[138], new ActionMessage(strings[121]));
			request.setAttribute(strings[66], msgs);
			return false;
		}
		return true;
	}

	/**
	 * Fixed sample FlowHelper; prefix is 8+4+2+1 = 15. The four createDefaultRow methods share
	 * every integer field and differ only in their table texts and inBurstRate.
	 */
	public static FlowHelper createDefaultRowA() {
		// input data row
		int area = 1;

		long inLong = 2130706689L;

		int inPort = 5187;
		int outPort = 0;

		byte proto = (byte) 2;

		String remote = strings[13];
		String local = "";
		long name = 543L;

		String tag = "";
		byte serial = 0;
		byte group = (byte) 0;
		short date = (short) 0;
		short endTime = (short) 0;
		byte ownership = (byte) 0;

		String infoStr = "";

		String linkRefStr = strings[164];

		int territoryListVersionNum = 1;

		String inInterfaceString = strings[70];
		int inInterId = 3;
		float inBurstRate = 0.7902F;

		String outInterfaceString = strings[6];
		int outInterId = 1;
		String remoteWho = strings[147];

		long billAcct = 862017116180749L;
		int prefix = 8 + 4 + 2 + 1;
		// Arguments follow the constructor's order, not the order the locals are declared: outPort
		// comes before inPort, and group, ownership, date and endTime come before serial.
		FlowHelper retVal = new FlowHelper(
				area, inLong, outPort, inPort, proto, remote,
				local, name, tag, group, ownership, date, endTime, serial,
				infoStr, linkRefStr, territoryListVersionNum,
				inInterfaceString, inInterId, inBurstRate,
				outInterfaceString, outInterId, remoteWho, billAcct,
				prefix);
		return retVal;

	}

	/**
	 * Same as createDefaultRowA except for the remote, link reference, interface and remoteWho
	 * texts and inBurstRate 0.58578. inLong is assigned further down but holds the same value.
	 */
	public static FlowHelper createDefaultRowB() {
		// input data row
		int area = 1;

		long inLong;

		int inPort = 5187;
		int outPort = 0;

		byte proto = (byte) 2;

		String remote = strings[153];
		String local = "";
		long name = 543L;

		String tag = "";
		byte serial = 0;
		byte group = (byte) 0;
		short date = (short) 0;
		short endTime = (short) 0;
		byte ownership = (byte) 0;

		String infoStr = "";

		String linkRefStr = strings[156];

		inLong = 2130706689L;
		int territoryListVersionNum = 1;

		String inInterfaceString = strings[24];;
		int inInterId = 3;
		float inBurstRate = 0.58578F;

		String outInterfaceString = strings[69];;
		int outInterId = 1;
		String remoteWho = strings[151];

		long billAcct = 862017116180749L;
		int prefix = 8 + 4 + 2 + 1;
		FlowHelper content = new FlowHelper(
				area, inLong, outPort, inPort, proto, remote,
				local, name, tag, group, ownership, date, endTime, serial,
				infoStr, linkRefStr, territoryListVersionNum,
				inInterfaceString, inInterId, inBurstRate,
				outInterfaceString, outInterId, remoteWho, billAcct,
				prefix);
		return content;

	}

	/**
	 * Variant with inBurstRate 0.56593 and its own link reference, outgoing interface and
	 * remoteWho texts.
	 */
	public static FlowHelper createDefaultRowC() {
		// input data row
		int area = 1;

		long inLong;

		int inPort = 5187;
		int outPort = 0;

		byte proto = (byte) 2;

		String remote = strings[153];
		String local = "";
		long name = 543L;

		String tag = "";
		byte serial = 0;
		byte group = (byte) 0;
		short date = (short) 0;
		short endTime = (short) 0;
		byte ownership = (byte) 0;

		String infoStr = "";

		String linkRefStr = strings[165];

		inLong = 2130706689L;
		int territoryListVersionNum = 1;

		String inInterfaceString = strings[24];;
		int inInterId = 3;
		float inBurstRate = 0.56593F;

		String outInterfaceString = strings[96];;
		int outInterId = 1;
		String remoteWho = strings[116];

		long billAcct = 862017116180749L;
		int prefix = 8 + 4 + 2 + 1;
		FlowHelper content = new FlowHelper(
				area, inLong, outPort, inPort, proto, remote,
				local, name, tag, group, ownership, date, endTime, serial,
				infoStr, linkRefStr, territoryListVersionNum,
				inInterfaceString, inInterId, inBurstRate,
				outInterfaceString, outInterId, remoteWho, billAcct,
				prefix);
		return content;

	}

	/**
	 * The only variant generateReport uses; inBurstRate 0.58243 with its own link, outgoing
	 * interface and remoteWho texts.
	 */
	public static FlowHelper createDefaultRowD() {
		// input data row
		int area = 1;

		long inLong;

		int inPort = 5187;
		int outPort = 0;

		byte proto = (byte) 2;

		String remote = strings[153];
		String local = "";
		long name = 543L;

		String tag = "";
		byte serial = 0;
		byte group = (byte) 0;
		short date = (short) 0;
		short endTime = (short) 0;
		byte ownership = (byte) 0;

		String infoStr = "";

		String linkRefStr = strings[148];

		inLong = 2130706689L;
		int territoryListVersionNum = 1;

		String inInterfaceString = strings[24];;
		int inInterId = 3;
		float inBurstRate = 0.58243F;

		String outInterfaceString = strings[75];;
		int outInterId = 1;
		String remoteWho = strings[142];

		long billAcct = 862017116180749L;
		int prefix = 8 + 4 + 2 + 1;
		FlowHelper content = new FlowHelper(
				area, inLong, outPort, inPort, proto, remote,
				local, name, tag, group, ownership, date, endTime, serial,
				infoStr, linkRefStr, territoryListVersionNum,
				inInterfaceString, inInterId, inBurstRate,
				outInterfaceString, outInterId, remoteWho, billAcct,
				prefix);
		return content;

	}

	/**
	 * Composes a tag from two table entries and the numbers 2 and 1 through
	 * RoutineFormatter.compose, renders it and prints the result to standard output; it needs no
	 * request or database.
	 */
	public static void main(String[] args) {
		String tag = com.quadetro.digitoll.routines.RoutineFormatter
				.compose(strings[32], strings[38],
						2, 1);
		String result = com.quadetro.digitoll.routines.RoutineFormatter
				.render(tag);
		System.out.println(result);
	}

	// Set the shared DbException array
	public static void setErrorHolder(DbException[] exceptions) {
		// The static initializer calls this before the strings table and logger exist, so it must
		// not use either.
		ReportActionHelper.errorHolder = exceptions;
	}

	public static DbException[] getErrorHolder() {
		return errorHolder;
	}

	/**
	 * Returns the given exception unchanged.
	 */
	private static Exception wrapException(Exception inner) {
		// Returns its argument, so rethrow always receives the original exception with its own
		// type and stack trace.
		return inner;
	}

	// Rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so thrown leaves as is, checked exceptions included,
		// with no throws clause needed at the call site. The RuntimeException return type only
		// lets callers write throw rethrow(...); the method never returns normally.
		throw (T) thrown;
	}

	/**
	 * Converts an encoded chunk to characters; a single character is masked first.
	 */
	private static char[] prepareChars(String in) {
		// toCharArray returns a fresh array, so the XOR here and in decodeString never changes the
		// source string. Only one-character chunks get the extra XOR with 'Y'.
		char[] working = in.toCharArray();
		if (working.length < 2) {
			working[0] ^= 'Y';
		}
		return working;
	}

	// XOR each character with the key and a position-dependent mask
	private static String decodeString(int key, char chars[]) {
		// Each character is XORed with the mask chosen by its position modulo 7, then with the
		// key; index 9 gives 9 % 7 = 2 and takes the third mask. The result is interned, so equal
		// entries share one instance.
		final int len = chars.length;
		for (int i = 0; i < len; i++) {
			char value = chars[i];
			switch (i % 7) {
				case 0: value ^= 18; break;
				case 1: value ^= 86; break;
				case 2: value ^= 26; break;
				case 3: value ^= 47; break;
				case 4: value ^= 74; break;
				case 5: value ^= 107; break;
				case 6: value ^= 89; break;
			}
			value ^= key;
			chars[i] = value;
		}
		return new String(chars).intern();
	}

	/**
	 * Filled once by the static initializer with 170 slots; the parameter names, attribute keys,
	 * message keys and log texts above are looked up here by index.
	 */
	private final static String[] strings;

	// decode the string table in two passes with different keys
	static {
		// The source text is a run of length-prefixed chunks. The first chunk's length is the
		// initial d of 3, and after each chunk the next character, read through charAt as a
		// number, gives the next chunk's length.
		String[] destArray = new String[170];
		DbException[] holder = new DbException[2];
		int arrCnt = 0;
		String tempStr = "";
		int tempInt = "".length();

		// The error holder is installed before decoding starts, so getErrorHolder never returns
		// null once the class is initialized.
		setErrorHolder(holder);

		char d = 3;
		int nParam1 = -1;

		// The first pass decodes with key 85 in the default branch. When its source runs out, the
		// loop moves to the second source with d = 2 and tempState 0, and those chunks use key 35.
		outer: while (true) {
			int jParam1 = 85;
			nParam1++;
			// nParam1++ steps over the length character before each substring. If a length
			// character of value 2 follows a three-character first chunk, the first substring
			// spans 0 to 3, nParam1 becomes 3, d becomes 2, and the next substring spans 4 to 6.
			String tempVal = tempStr.substring(nParam1, nParam1 + d);
			int tempState = -1;
			while (true) {
				String decode = decodeString(jParam1, prepareChars(tempVal));
				switch (tempState) {
					case 0:
						// Case 0 handles the second pass. When its source ends, the table and
						// logger are published and the loop exits, so logger stays null until
						// every entry is decoded.
						destArray[arrCnt++] = decode;
						nParam1 += d;
						if (nParam1 < tempInt) {
							d = tempStr.charAt(nParam1);
							break;
						}
						strings = destArray;
						logger = LogManager.getLogger(ReportActionHelper.class.getName());
						break outer;

					default:
						destArray[arrCnt++] = decode;
						nParam1 += d;
						if (nParam1 < tempInt) {
							d = tempStr.charAt(nParam1);
							continue outer;
						}
						tempStr = "";
						tempInt = "".length();
						d = 2;
						nParam1 = -1;
						break;
				}
				jParam1 = 35;
				nParam1++;
				tempVal = tempStr.substring(nParam1, nParam1 + d);
				tempState = 0;
			}
		}
	}

}
