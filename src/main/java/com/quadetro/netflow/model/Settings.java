package com.quadetro.netflow.model;

/**
 * Run-time settings of the flow views.
 */
public class Settings {

	// set only where the steps are to take their other path
	private static String[] values;

	public static String[] getValues() {
		return values;
	}
}
