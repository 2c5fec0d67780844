/*
 * Uses the connection that BaseAction.execute puts under the CONNECTION attribute and closes after
 * the action, so both calls belong to one action run, checkRequest first. Every failure goes
 * through fail, which logs it and stores a one-message ActionMessages under the Struts error key
 * for the page.
 */
package com.quadetro.digitoll.net;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
 * Brackets a change of several rows on the request's connection:
 * <code>checkRequest</code> opens the transaction, <code>finishRequest</code>
 * commits it. On failure the error is stored in the request and false is
 * returned.
 */
public class RequestHelper {

	private static Logger log = LogManager.getLogger(RequestHelper.class.getName());

	public static boolean checkRequest(ServletRequest request, int mode, String table, long id, int count) {
		Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (connection == null) {
			return fail(request, "no connection for " + table, null);
		}
		try {
			// With auto-commit off, the statements that follow on this connection take effect only
			// at the commit in finishRequest.
			connection.setAutoCommit(false);
			return true;
		} catch (SQLException e) {
			return fail(request, "cannot begin the change of " + table, e);
		}
	}

	public static boolean finishRequest(ServletRequest request) {
		Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (connection == null) {
			return fail(request, "no connection", null);
		}
		try {
			connection.commit();
			// Auto-commit is switched back on here and after the rollback below, so later
			// statements on this connection commit on their own again.
			connection.setAutoCommit(true);
			return true;
		} catch (SQLException e) {
			try {
				connection.rollback();
				connection.setAutoCommit(true);
			} catch (SQLException e2) {
				log.warn("rollback", e2);
			}
			return fail(request, "cannot commit the change", e);
		}
	}

	private static boolean fail(ServletRequest request, String message, Exception e) {
		log.fatal(message, e);
		ActionMessages messages = new ActionMessages();
		// The false argument makes Struts show the text as it stands instead of looking it up as a
		// resource key.
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(message, false));
		request.setAttribute(org.apache.struts.Globals.ERROR_KEY, messages);
		return false;
	}
}
