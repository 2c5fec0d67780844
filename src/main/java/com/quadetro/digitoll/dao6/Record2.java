package com.quadetro.digitoll.dao6;

import java.io.Serializable;

/**
 * Entity class holding a user's credential: the user id, the pass, a code, the
 * authentication key, the group and a note.
 */
public class Record2 implements Serializable {

	private static final long serialVersionUID = 9046366297214273010L;

	private long user;
	private String pass;
	private int code;
	private String authKey;
	private String group;
	private String note;

	public Record2(long user, String pass, int code, String authKey,
			String group, String note) {
		this.user = user;
		this.pass = pass;
		this.code = code;
		this.authKey = authKey;
		this.group = group;
		this.note = note;
	}
}
