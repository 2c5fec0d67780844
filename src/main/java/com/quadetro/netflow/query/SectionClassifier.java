package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * Sorts the operation of a section request into the sections it reads or changes.
 */
public class SectionClassifier {

	public static final String VIEW = "view";
	public static final String CHANGE = "change";

	/**
	 * Sets on the request the section class of the operation: a change for one that saves,
	 * updates, inserts or deletes, else a view; with the number of days it spans.
	 * @return true if success, false for a missing operation or span
	 */
	public static boolean classify(ServletRequest request, String operation, boolean fromForm, String group, Long days, String kind) {
		if (operation == null || days == null || days.longValue() < 0)
			return DeviceLogic.fail(request, "query.section.invalid");
		request.setAttribute("section", isChange(operation) ? CHANGE : VIEW);
		request.setAttribute("sectionDays", days);
		return true;
	}

	/** True for an operation that saves, updates, inserts or deletes. */
	public static boolean isChange(String operation) {
		String op = operation == null ? "" : operation.toLowerCase();
		return op.startsWith("save") || op.startsWith("update") || op.startsWith("insert") || op.startsWith("delete");
	}
}
