package com.quadetro.netflow.query;

import java.util.ArrayList;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * The selection lists of the flow query page.
 */
public class FlowQueryHandler2 {

	/**
	 * Sets on the request the devices and the interfaces to choose from, after the user's
	 * access to the group is checked.
	 * @return true if success, false otherwise
	 */
	public static boolean prepareLists(ServletRequest request, String group, String section) {
		if (!AccessChecker.checkGroupAccess(request, false, group, (String) request.getAttribute(RequestValidator.USER)))
			return false;
		ArrayList devices = DeviceLogic.search(request, "", "name", "asc", "", "");
		if (devices == null)
			return false;
		request.setAttribute("devices", devices);
		return ContextLoader.loadDetails(request);
	}
}
