package com.quadetro.digitoll.core;

/**
 * Element type of the marker table (database.Conf).
 */
public class Marker {
}
