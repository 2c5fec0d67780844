package com.quadetro.database;

import java.util.Hashtable;

/**
 * Constants of the database part that other parts read.
 */
public class DbConstants {

	/** The bit mask of each error code (the codes 10001 to 10020 in pairs). */
	public static final Hashtable<Integer, Integer> MASKS = new ErrorFlagMap();
}
