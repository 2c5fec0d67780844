package com.quadetro.netflow.model;

/**
 * Run-time settings of the flow views.
 */
public class Settings {

	// null only where the steps are to take their other path
	private static String[] values = new String[0];

	public static String[] getValues() {
		return values;
	}
}
