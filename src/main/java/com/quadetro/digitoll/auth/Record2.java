package com.quadetro.digitoll.auth;

import java.io.Serializable;

/**
 * A record of RecordDao: its key id, the user it belongs to, its file number,
 * its cipher text and its value.
 */
public class Record2 implements Serializable {

	private static final long serialVersionUID = 9046366297214275002L;

	private long keyId;
	private String userId;
	private int file;
	private String cipherText;
	private String value;

	public Record2(long keyId, String userId, int file, String cipherText, String value) {
		this.keyId = keyId;
		this.userId = userId;
		this.file = file;
		this.cipherText = cipherText;
		this.value = value;
	}
}
