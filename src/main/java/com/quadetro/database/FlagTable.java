package com.quadetro.database;

import com.quadetro.digitoll.core.Flag;

/**
 * Holds the flag table that BillingItem reads before it builds its charges.
 */
public class FlagTable {

	private static Flag[] flags;

	public static Flag[] getFlags() {
		return flags;
	}
}
