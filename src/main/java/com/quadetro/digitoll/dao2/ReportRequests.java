/*
 * Two static lookups share one path: take the JDBC connection that BaseAction stored as a request
 * attribute, hand it to a fresh ItemRepository, parse the numeric text arguments, and query. Any
 * failure goes through fail, which logs at fatal level, places a one-message list under the Struts
 * error key and returns the caller's fallback (null for a search, "" for a name).
 */
package com.quadetro.digitoll.dao2;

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

/**
 * Request helpers over the items of ItemRepository, as SearchFormProcessor is
 * over ItemRepository2: the search of the items of a product type and the
 * name of one item. On failure the error is stored in the request.
 */
public class ReportRequests {

	private static Logger log = LogManager.getLogger(ReportRequests.class.getName());

	/**
	 * start and count arrive as text; a null or non-numeric value makes Integer.parseInt throw, so
	 * the caller gets null. For example, start "20" and count "10" call search with 20 and 10.
	 */
	public static ArrayList<IdentifiedRecord> searchPages(final ServletRequest request, final String criteria,
			final String orderBy, final String range, final String start, final String count,
			final byte productType) {
		try {
			ItemRepository repository = new ItemRepository();
			Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
			// Checked before setConnection, so the repository is never used without a connection.
			if (connection == null) {
				return fail(request, "no connection for the item search", null, null);
			}
			repository.setConnection(connection);
			return repository.search(criteria, orderBy, range, Integer.parseInt(start), Integer.parseInt(count),
					productType);
		} catch (DbException | NumberFormatException e) {
			return fail(request, "item search failed", e, null);
		}
	}

	public static String getPageName(final ServletRequest request, final String itemId, final byte productType) {
		String name;
		try {
			ItemRepository repository = new ItemRepository();
			Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
			if (connection == null) {
				return fail(request, "no connection for the item name", null, "");
			}
			repository.setConnection(connection);
			name = repository.getLabelById(Integer.parseInt(itemId), productType);
		} catch (DbException | NumberFormatException e) {
			return fail(request, "item name lookup failed", e, "");
		}
		// An empty label counts as no such item: an error naming the id is stored and "" returned.
		if (name.equals("")) {
			return fail(request, "no item " + itemId, null, "");
		}
		return name;
	}

	/**
	 * A new ActionMessages is built each time, so it replaces any errors already stored under
	 * ERROR_KEY. The false argument makes Struts show message as literal text rather than look it
	 * up as a resource key. Passing a null exception logs the message alone.
	 */
	private static <T> T fail(ServletRequest request, String message, Exception e, T result) {
		log.fatal(message, e);
		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(message, false));
		request.setAttribute(Globals.ERROR_KEY, messages);
		return result;
	}
}
