package com.quadetro.digitoll.auth;

import java.util.Arrays;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The choices that a user makes on the report pages (the period, the action
 * and role, and the values he sets), kept in his session, and the check that
 * he may open them.
 */
public class AccessValidator
{
	/** Session attribute that holds the choices. */
	public static final String CHOICES = AccessValidator.class.getName() + ".choices";

	/** Keys of the choices. */
	public static final String PERIOD = "period";
	public static final String ACTION = "action";
	public static final String ROLE = "role";

	/** True when the container has logged the user in. */
	public static boolean isAccessAllowed(ServletRequest request)
	{
		return ((HttpServletRequest) request).getRemoteUser() != null;
	} // isAccessAllowed(

	public static void applyPeriod(HttpServletRequest request, String period)
	{
		updateValue(request, PERIOD, period);
	} // applyPeriod(

	public static void handleAction(HttpServletRequest request, String action)
	{
		updateValue(request, ACTION, action);
	} // handleAction(

	public static void handleAction(HttpServletRequest request, String action, String role)
	{
		updateValue(request, ACTION, action);
		updateValue(request, ROLE, role);
	} // handleAction(

	/** Keeps the value under the name; a null value drops the name. */
	public static void updateValue(HttpServletRequest request, String name, String value)
	{
		if (name == null)
			return;
		HashMap<String, String> choices = choices(request.getSession());
		if (value == null)
			choices.remove(name);
		else
			choices.put(name, value);
	} // updateValue(

	/** Drops the values set, keeping the period, action and role. */
	public static void clearAll(HttpServletRequest request)
	{
		HashMap<String, String> choices = choices(request.getSession());
		choices.keySet().retainAll(Arrays.asList(PERIOD, ACTION, ROLE));
	} // clearAll(

	/** Drops every choice. */
	public static void reset(HttpServletRequest request)
	{
		request.getSession().removeAttribute(CHOICES);
	} // reset(

	// the choices of the session, created at first use
	private static HashMap<String, String> choices(HttpSession session)
	{
		HashMap<String, String> choices = (HashMap<String, String>) session.getAttribute(CHOICES);
		if (choices == null) {
			choices = new HashMap<String, String>();
			session.setAttribute(CHOICES, choices);
		}
		return choices;
	} // choices(
} // AccessValidator
