package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * A question of a user, read by RecordDao4 for DataLookup: the user, its
 * place in the user's list and its text.
 */
public class Settings implements Serializable {

	private static final long serialVersionUID = 9046366297214277006L;

	private String uid;
	private int seq;
	private String text;

	public Settings(String uid, int seq, String text) {
		this.uid = uid;
		this.seq = seq;
		this.text = text;
	}

	public String getUid() {
		return uid;
	}

	public int getSeq() {
		return seq;
	}

	public String getText() {
		return text;
	}
}
