package com.quadetro.digitoll.core;

/**
 * Element type of the flag table (database.FlagTable).
 */
public class Flag {
}
