package com.quadetro.digitoll.action;

/**
 * The access settings of an outside service: the key id (region) and the
 * secret (scope) that Ec2HostResolver signs its requests with.
 */
public class ConnectionSettings {

	public String region;
	public String scope;

	// set only where the readers are to take their other path
	private static int[] sharedKeys;

	public static int[] getSharedKeys() {
		return sharedKeys;
	}
}
