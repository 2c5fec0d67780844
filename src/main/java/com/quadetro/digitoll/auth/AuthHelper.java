package com.quadetro.digitoll.auth;

import javax.servlet.http.HttpServletRequest;

/** The check that the container has authenticated the user of the request. */
public class AuthHelper
{
	/** True when the container has logged the user in. */
	public static boolean isAuthorized(HttpServletRequest request)
	{
		return request.getRemoteUser() != null;
	} // isAuthorized(
} // AuthHelper
