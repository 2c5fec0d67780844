package com.quadetro.netflow.device;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.query.AccessChecker2;

/**
 * Settings shared by the device pages.
 */
public class DeviceConstants
{
	/** The role that a user needs for the device pages. */
	public static final String ACCESS_RIGHT = "device";

	/** Condition that follows the statement which empties the device table: none, every row goes. */
	public static String deleteSuffix = "";

	/**
	 * Lets the request on to the device pages when the user holds their access right.
	 * @return true if the user may see them, false otherwise
	 */
	public static boolean process(ServletRequest request)
	{
		if(!AccessChecker2.hasRole(request, ACCESS_RIGHT))
			return DeviceLogic.fail(request, "device.access.denied");
		return true;
	}
}
