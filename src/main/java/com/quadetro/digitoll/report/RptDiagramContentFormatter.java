package com.quadetro.digitoll.report;

/**
 * Holds the paths of the report diagrams that ChartBuilder sets and reads.
 */
public class RptDiagramContentFormatter {
	private static String fullPaths;

	public static void setFullPaths(String paths) {
		fullPaths = paths;
	}

	public static String getFullPaths() {
		return fullPaths;
	}
}
