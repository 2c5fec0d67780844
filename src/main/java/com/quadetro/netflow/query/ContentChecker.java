package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * Checks of the record that a request shows.
 */
public class ContentChecker {

	/** True when the record is named by its number and the user may read the group's records. */
	public static boolean checkContent(ServletRequest request, boolean fromForm, String group, String user, String recordId) {
		if (recordId != null && !recordId.equals("") && !recordId.matches("[0-9]+"))
			return DeviceLogic.fail(request, "record.invalid");
		return AccessChecker.checkGroupAccess(request, fromForm, group, user);
	}

	/** True when the request comes from a logged-in user who may query. */
	public static boolean checkRequest(ServletRequest request) {
		return AccessChecker.checkUser(request) && AccessChecker.checkRights(request);
	}
}
