package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;

/**
 * Reads the settings of the application (ConfigurationRepository) with the
 * request's connection, and keeps those read in the user's session until he
 * logs out.
 */
public class ConfigReader {

	/** Session attribute that holds the settings read for the session. */
	public static final String SETTINGS = ConfigReader.class.getName() + ".settings";

	private static Logger log = LogManager.getLogger(ConfigReader.class.getName());

	private static DbException[] errors;

	public static DbException[] getErrors() {
		return errors;
	}

	/** Returns the value of the setting, or an empty text when it cannot be read. */
	public static String getValue(ServletRequest request, String key) {
		Hashtable<String, String> settings = null;
		if (request instanceof HttpServletRequest) {
			HttpSession session = ((HttpServletRequest) request).getSession();
			settings = (Hashtable<String, String>) session.getAttribute(SETTINGS);
			if (settings == null) {
				settings = new Hashtable<String, String>();
				session.setAttribute(SETTINGS, settings);
			}
			if (settings.containsKey(key)) {
				return settings.get(key);
			}
		}
		Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
		if (connection == null) {
			log.fatal("no database connection to read the setting " + key);
			return "";
		}
		ConfigurationRepository repository = new ConfigurationRepository();
		repository.setConnection(connection);
		String value;
		try {
			value = repository.findValue(key);
		} catch (DbException e) {
			log.fatal("reading the setting " + key, e);
			return "";
		}
		if (settings != null) {
			settings.put(key, value);
		}
		return value;
	}

	// The callers name the same lookup in these ways too.

	public static String getConfigValue(ServletRequest request, String key) { return getValue(request, key); }

	public static String getSetting(ServletRequest request, String key) { return getValue(request, key); }

	public static String readConfig(ServletRequest request, String key) { return getValue(request, key); }

	public static String readParam(ServletRequest request, String key) { return getValue(request, key); }

	public static String readValue(ServletRequest request, String key) { return getValue(request, key); }

	/** Forgets the settings read for the session. */
	public static void reset(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.removeAttribute(SETTINGS);
		}
	}

}
