package com.quadetro.digitoll.configuration;

import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.db.Entry;

/**
 * @usage Request helpers of the configuration classes, and the key and entry
 * tables that they read while they run.
 */
public class RequestUtil {

	// the tables are in place from the start; ConfigurationHandler may install new keys
	private static DbException[] keys = new DbException[3];
	private static Entry[] entries = new Entry[0];

	public static Entry[] loadEntries() {
		return entries;
	}

	public static DbException[] loadErrors() {
		return keys;
	}

	public static DbException[] getDbExceptions() {
		return keys;
	}

	public static void setKeys(DbException[] table) {
		keys = table;
	}

	/**
	 * @param request the servlet request
	 * @param name the parameter name
	 * @return the values of the parameter, comma separated, or null without one
	 */
	public static String getParameterValue(ServletRequest request, String name) {
		String[] values = request.getParameterValues(name);
		if (values == null) {
			return null;
		}
		return String.join(",", values).trim();
	}

	/**
	 * @usage Puts the changed value of a parameter into the settings that
	 * ConfigReader keeps for the session, so that it applies at once.
	 * @param request the servlet request
	 * @param name the parameter name
	 * @param value the new value
	 * @return true
	 */
	public static boolean applyParameter(ServletRequest request, String name, String value) {
		if (request instanceof HttpServletRequest) {
			HttpSession session = ((HttpServletRequest) request).getSession(false);
			Hashtable<String, String> settings = session == null ? null
					: (Hashtable<String, String>) session.getAttribute(ConfigReader.SETTINGS);
			if (settings != null) {
				settings.put(name, value);
			}
		}
		return true;
	}
}
