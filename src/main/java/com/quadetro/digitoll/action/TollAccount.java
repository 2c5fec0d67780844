package com.quadetro.digitoll.action;

import java.io.Serializable;

/**
 * A toll account row of TollDao; statusCode holds its id (RecordRequestHelper
 * lists the ids of the accounts it added).
 */
public class TollAccount implements Serializable {

	private static final long serialVersionUID = 9046366297214276006L;

	public int statusCode;
	public String hexId;
	public String bank;
	public String account;
	public String name;
	public String passThrough;
	public String rfNumber;
	public String expires;

	// set only where the readers are to take their other path
	private static int[] sharedKeys;

	public static int[] getSharedKeys() {
		return sharedKeys;
	}

	public static void setSharedKeys(int[] keys) {
		sharedKeys = keys;
	}
}
