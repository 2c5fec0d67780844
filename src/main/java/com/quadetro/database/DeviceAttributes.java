package com.quadetro.database;

import java.sql.Connection;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;

/**
 * The attributes of the devices (RecordStore2's headers), read with the request's connection. A
 * failure is logged, put on the request as an error and answered with null.
 */
public class DeviceAttributes {

	private static Logger log = LogManager.getLogger(DeviceAttributes.class.getName());

	/** The attributes that meet the condition, in the order of the column and direction, each under its key. */
	public static Hashtable<String, BillingItem> query(ServletRequest request, String condition, String column,
			String direction) {
		Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
		try {
			if (conn == null)
				throw new DbException("no database connection in the request");
			RecordStore2 store = new RecordStore2();
			store.setConnection(conn);
			return store.findHeaders(condition, column, direction);
		} catch (DbException e) {
			log.fatal("device attributes not read: " + condition, e);
			ActionMessages errors = new ActionMessages();
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("device attributes not read", false));
			request.setAttribute(Globals.ERROR_KEY, errors);
			return null;
		}
	}
}
