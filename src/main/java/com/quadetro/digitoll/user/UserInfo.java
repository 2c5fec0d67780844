package com.quadetro.digitoll.user;

import java.io.Serializable;

/**
 * The logged-in user as the request carries it: the owner code that selects
 * the user's view of the dashboard.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 9046366297214277101L;

	private String ownerCode = "";

	public UserInfo(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public String getOwnerCode() {
		return ownerCode;
	}
}
