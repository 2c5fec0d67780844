package com.quadetro.netflow.query;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.RecordEntry;

/**
 * Access checks against the container's login: who the user is, the roles that he holds, and
 * what he may read. Every check fails for a request that is not an HTTP request with a login.
 */
public class AccessChecker2 {

	private static Logger log = LogManager.getLogger(AccessChecker2.class.getName());

	// set only where the checks are to take their other path
	private static int[] flags;

	public static int[] getFlags() {
		return flags;
	}

	public static int[] loadFlags() {
		return flags;
	}

	public static int[] getState() {
		return flags;
	}

	/** Logs the user in with the container; true if the name and password are accepted. */
	public static boolean authenticate(ServletRequest request, String userName, String password) throws DbException {
		if (!(request instanceof HttpServletRequest) || userName == null || password == null)
			return false;
		HttpServletRequest http = (HttpServletRequest) request;
		try {
			if (http.getRemoteUser() != null)
				http.logout();
			http.login(userName, password);
			return true;
		} catch (ServletException e) {
			log.warn("login refused for " + userName);
			return false;
		}
	}

	/** True when the logged-in user holds the role. */
	public static boolean hasRole(ServletRequest request, String role) {
		if (!(request instanceof HttpServletRequest))
			return false;
		HttpServletRequest http = (HttpServletRequest) request;
		return http.getRemoteUser() != null && http.isUserInRole(role);
	}

	public static boolean isAllowed(ServletRequest request, String role) {
		return hasRole(request, role);
	}

	public static boolean hasPermission(ServletRequest request, String role) {
		return hasRole(request, role);
	}

	/** True when the user may use the page: he holds its role or the given access right. */
	public static boolean hasAccess(ServletRequest request, String page, String right) {
		return hasRole(request, page) || hasRole(request, right);
	}

	/** True when the user holds the role and the device's own role. */
	public static boolean hasDeviceAccess(ServletRequest request, String role, String deviceName) {
		return hasRole(request, role) && hasRole(request, deviceName);
	}

	/** True when the logged-in user is the named user and holds the role. */
	public static boolean isUserAllowed(ServletRequest request, String role, String userName) {
		return checkPermission(request, userName) && hasRole(request, role);
	}

	/** True when the logged-in user is the named user. */
	public static boolean checkPermission(ServletRequest request, String userName) {
		if (!(request instanceof HttpServletRequest) || userName == null)
			return false;
		return userName.equals(((HttpServletRequest) request).getRemoteUser());
	}

	/** The address the request comes from, taking the first proxy entry where there is one. */
	public static String getUserIp(ServletRequest request) {
		if (request instanceof HttpServletRequest) {
			String forwarded = ((HttpServletRequest) request).getHeader("X-Forwarded-For");
			if (forwarded != null && !forwarded.trim().equals(""))
				return forwarded.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}

	/**
	 * The latest entries of the access log (time, user and action, one line each), at most count
	 * of them, or all for 0; null on error.
	 */
	public static ArrayList listAccesses(ServletRequest request, int count) {
		Connection con = DeviceLogic.connection(request);
		if (con == null)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		String sql = "select " + RecordEntry.TIME + ", " + RecordEntry.USER + ", " + RecordEntry.ACTION + " from "
				+ RecordEntry.TABLE + " order by " + RecordEntry.TIME + " desc";
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			if (count > 0)
				ps.setMaxRows(count);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					result.add(rs.getTimestamp(1) + " " + rs.getString(2) + " " + rs.getString(3));
			}
		} catch (SQLException e) {
			log.fatal(sql, e);
			return null;
		}
		return result;
	}

	/** The values of the parameter, each entry of a comma separated list on its own. */
	public static ArrayList loadEntries(ServletRequest request, String name) {
		ArrayList<String> entries = new ArrayList<String>();
		String[] values = request.getParameterValues(name);
		if (values == null)
			return entries;
		for (String value : values)
			for (String entry : value.split(","))
				if (!entry.trim().equals(""))
					entries.add(entry.trim());
		return entries;
	}

	/** The values of the checked boxes of the named group. */
	public static ArrayList getCheckedValues(ServletRequest request, String name) {
		String[] values = request.getParameterValues(name);
		return values == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values));
	}

	/** The files of the folder that the user may read: those of his own roles' names. */
	public static ArrayList<String> allowedFiles(ServletRequest request, String folder) {
		ArrayList<String> files = new ArrayList<String>();
		String[] names = new File(folder).list();
		if (names == null)
			return files;
		Arrays.sort(names);
		for (String name : names) {
			int dot = name.lastIndexOf('.');
			if (hasRole(request, dot > 0 ? name.substring(0, dot) : name))
				files.add(name);
		}
		return files;
	}
}
