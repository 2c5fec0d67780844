package com.quadetro.digitoll.dao2;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * The IPv4 report filters, kept through RecordDao; FilterBuilder is their
 * IPv6 twin (AccessCheckAction runs the one or the other). Each step takes
 * the request's connection; on failure it stores an error message in the
 * request and returns false or -1.
 */
public class ReportFilters {

	private static Logger log = LogManager.getLogger(ReportFilters.class.getName());

	/** Request parameters of the filter page. */
	static final String ID = "id";
	static final String ACTION = "action";
	static final String INDEX = "index";
	static final String FROM = "from";
	static final String VALUES = "values";
	static final String FILTER = "filter";
	static final String SORT = "sort";
	static final String ORDER = "order";
	static final String SKIP = "skip";
	static final String MAX = "max";

	/** Request attributes that the page reads back. */
	static final String ENTRIES = "entries";
	static final String COUNT = "count";
	static final String NEXT = "next";

	/**
	 * Runs the filter page: applies the requested change (save, replace, move,
	 * remove an entry, or keep the record's filter) to the entries of the
	 * record, then puts the record's entries that meet the filter, their count
	 * and the next free place into the request. An entry's sixteen values come
	 * comma-separated in RecordDao's order, the address bounds (the fifth and
	 * sixth) as dotted IPv4 addresses.
	 */
	public static boolean validate(ServletRequest request) {
		String id = parameter(request, ID, "0");
		String action = parameter(request, ACTION, "");
		String index = parameter(request, INDEX, "1");
		String filter = parameter(request, FILTER, "");
		String skip = parameter(request, SKIP, "0");
		String max = parameter(request, MAX, "0");
		if (!RangeValidator.checkIntRange(id, 0, Integer.MAX_VALUE).equals("")
				|| !RangeValidator.checkIntRange(index, 0, Integer.MAX_VALUE).equals("")
				|| !RangeValidator.checkIntRange(skip, 0, Integer.MAX_VALUE).equals("")
				|| !RangeValidator.checkIntRange(max, 0, 9999).equals(""))
			return fail(request, "invalid record, place or range", null);
		if (InputValidator.containsSpecialChar(filter))
			return fail(request, "invalid filter", null);
		int recId = Integer.parseInt(id);
		int place = Integer.parseInt(index);

		if (action.equals("filter")) {
			if (!saveByName(request, recId, filter))
				return false;
		} else if (action.equals("remove")) {
			RecordDao dao = open(request);
			if (dao == null)
				return false;
			try {
				dao.removeRecord(recId, place);
			} catch (DbException e) {
				return fail(request, "cannot remove the filter entry", e);
			}
		} else if (!action.equals("")) {
			String[] v = parameter(request, VALUES, "").split(",", -1);
			if (v.length != 16)
				return fail(request, "a filter entry takes sixteen values", null);
			for (int i = 0; i < v.length; i++)
				v[i] = v[i].trim();
			if (!IpAddress.validateAddress(v[2]).equals("") || !IpAddress.validateAddress(v[3]).equals(""))
				return fail(request, "invalid address " + v[2] + " - " + v[3], null);
			try {
				long v3 = Long.parseLong(v[0]), v4 = Long.parseLong(v[1]);
				long v5 = IpAddress.toLong(v[2]), v6 = IpAddress.toLong(v[3]);
				short v7 = Short.parseShort(v[4]), v8 = Short.parseShort(v[5]);
				int v9 = Integer.parseInt(v[6]), v10 = Integer.parseInt(v[7]);
				byte v12 = Byte.parseByte(v[9]), v14 = Byte.parseByte(v[11]);
				int v13 = Integer.parseInt(v[10]), v15 = Integer.parseInt(v[12]), v16 = Integer.parseInt(v[13]);
				byte v17 = Byte.parseByte(v[14]), v18 = Byte.parseByte(v[15]);
				if (action.equals("save")) {
					if (!saveRecord(request, recId, place, v3, v4, v5, v6, v7, v8, v9, v10, v[8], v12, v13, v14,
							v15, v16, v17, v18))
						return false;
				} else if (action.equals("replace")) {
					if (updateRecord(request, recId, place, v3, v4, v5, v6, v7, v8, v9, v10, v[8], v12, v13, v14,
							v15, v16, v17, v18) < 0)
						return false;
				} else if (action.equals("move")) {
					String from = parameter(request, FROM, "");
					if (!RangeValidator.checkIntRange(from, 0, Integer.MAX_VALUE).equals(""))
						return fail(request, "invalid place " + from, null);
					RecordDao dao = open(request);
					if (dao == null)
						return false;
					dao.moveRecord(recId, Integer.parseInt(from), place, v3, v4, v5, v6, v7, v8, v9, v10, v[8],
							v12, v13, v14, v15, v16, v17, v18);
				} else {
					return fail(request, "unknown action " + action, null);
				}
			} catch (NumberFormatException e) {
				return fail(request, "invalid value in " + parameter(request, VALUES, ""), e);
			} catch (DbException e) {
				return fail(request, "cannot move the filter entry", e);
			}
		}

		RecordDao dao = open(request);
		if (dao == null)
			return false;
		try {
			ArrayList<DetailRow> entries = dao.searchDetails(filter, parameter(request, SORT, ""),
					parameter(request, ORDER, ""), Integer.parseInt(skip), Integer.parseInt(max));
			request.setAttribute(ENTRIES, entries);
			request.setAttribute(COUNT, dao.lookupId(recId, filter) + "");
			request.setAttribute(NEXT, dao.findIdIfPresent(recId, filter) + 1 + "");
		} catch (DbException e) {
			return fail(request, "cannot read the filter entries", e);
		}
		request.setAttribute(ID, id);
		return true;
	}

	/** Keeps the filter (by which its entries are chosen) of the record. */
	public static boolean saveByName(ServletRequest request, int recId, String filter) {
		RecordDao dao = open(request);
		if (dao == null)
			return false;
		try {
			dao.renameRecord(recId, filter);
			return true;
		} catch (DbException e) {
			return fail(request, "cannot keep the filter of record " + recId, e);
		}
	}

	/** Adds an entry at the place; the entries from there on move one down. */
	public static boolean saveRecord(ServletRequest request, int recId, int place, long v3, long v4, long v5,
			long v6, short v7, short v8, int v9, int v10, String v11, byte v12, int v13, byte v14, int v15, int v16,
			byte v17, byte v18) {
		RecordDao dao = open(request);
		if (dao == null)
			return false;
		try {
			dao.saveRecord(recId, place, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16, v17, v18);
			return true;
		} catch (DbException e) {
			return fail(request, "cannot save the filter entry", e);
		}
	}

	/** Writes the entry at the place; returns the number of entries written, -1 on error. */
	public static int updateRecord(ServletRequest request, int recId, int place, long v3, long v4, long v5,
			long v6, short v7, short v8, int v9, int v10, String v11, byte v12, int v13, byte v14, int v15, int v16,
			byte v17, byte v18) {
		RecordDao dao = open(request);
		if (dao == null)
			return -1;
		try {
			return dao.appendRecord(recId, place, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16,
					v17, v18);
		} catch (DbException e) {
			fail(request, "cannot write the filter entry", e);
			return -1;
		}
	}

	/** Writes the filter entries into the folder (name "" for the main file). */
	public static boolean exportRecords(ServletRequest request, String folder, String name) {
		RecordDao dao = open(request);
		if (dao == null)
			return false;
		try {
			dao.exportToFile(folder, name);
			return true;
		} catch (DbException e) {
			return fail(request, "cannot read the filter entries", e);
		} catch (IOException e) {
			return fail(request, "cannot write the filter file in " + folder, e);
		}
	}

	/**
	 * Writes the filter file that the devices load into the configuration
	 * folder, as the filters (the batch name) ask.
	 */
	public static boolean loadFilterFile(ServletRequest request, String configPath, String filters) {
		return exportRecords(request, configPath, filters);
	}

	private static RecordDao open(ServletRequest request) {
		Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (connection == null) {
			fail(request, "no database connection", null);
			return null;
		}
		RecordDao dao = new RecordDao();
		dao.setConnection(connection);
		return dao;
	}

	private static String parameter(ServletRequest request, String name, String absent) {
		String value = request.getParameter(name);
		return value == null ? absent : value.trim();
	}

	private static boolean fail(ServletRequest request, String message, Exception e) {
		log.fatal(message, e);
		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(message, false));
		request.setAttribute(Globals.ERROR_KEY, messages);
		return false;
	}
}
