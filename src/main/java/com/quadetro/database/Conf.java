package com.quadetro.database;

import com.quadetro.digitoll.core.Marker;

/**
 * Holds the marker table that JsonElement reads before it writes its data.
 */
public class Conf {

	private static Marker[] markers;

	public static Marker[] getMarkers() {
		return markers;
	}
}
