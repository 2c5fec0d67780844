package com.quadetro.digitoll.auth;

import java.util.ArrayList;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import com.quadetro.digitoll.util.TextUtils;

/**
 * Checks of the request (session, login, permission), the comma separated id lists that a form
 * edits, and the text between two markers of a line that a server answers.
 */
public class RequestChecker
{
	/** True when the request comes with a valid session of a logged-in user. */
	public static boolean isValidRequest(HttpServletRequest request)
	{
		return request.isRequestedSessionIdValid() && request.getRemoteUser() != null;
	} // isValidRequest(

	/** True when the logged-in user holds the administrator role. */
	public static boolean isPermitted(HttpServletRequest request)
	{
		return request.getRemoteUser() != null && request.isUserInRole("admin");
	} // isPermitted(

	/**
	 * The comma separated list with the values of the named parameter (or the default value,
	 * where the request has none) added at its end, each once.
	 */
	public static String addEntry(ServletRequest request, String list, String name, String defaultValue)
	{
		ArrayList<String> entries = split(list);
		String[] values = request.getParameterValues(name);
		if (values == null)
			values = new String[] { defaultValue };
		for (String value : values)
			for (String entry : split(value))
				if (!entries.contains(entry))
					entries.add(entry);
		return String.join(",", entries);
	} // addEntry(

	/** The comma separated list without the values of the named parameter. */
	public static String removeEntry(ServletRequest request, String list, String name)
	{
		ArrayList<String> entries = split(list);
		String[] values = request.getParameterValues(name);
		if (values != null)
			for (String value : values)
				entries.removeAll(split(value));
		return String.join(",", entries);
	} // removeEntry(

	// the non-empty entries of a comma separated list, trimmed
	private static ArrayList<String> split(String list)
	{
		ArrayList<String> entries = new ArrayList<String>();
		if (list == null)
			return entries;
		for (String entry : list.split(","))
			if (!entry.trim().equals(""))
				entries.add(entry.trim());
		return entries;
	} // split(

	/** The text between the open and the close marker of the line (null where one is missing). */
	public static String substringBetween(String line, String open, String close)
	{
		return TextUtils.extractBetween(line, open, close);
	} // substringBetween(

	public static String extractBetween(String line, String open, String close)
	{
		return substringBetween(line, open, close);
	} // extractBetween(

	public static String extractValue(String line, String open, String close)
	{
		return substringBetween(line, open, close);
	} // extractValue(
} // RequestChecker
