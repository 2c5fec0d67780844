package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * A score read by RecordQuery for DataLookup's dashboard lists: the message
 * type it belongs to, its subject, its name and its amount.
 */
public class ScoreRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214277007L;

	private int typeId;
	private String subject;
	private String name;
	private long amount;

	public ScoreRecord(int typeId, String subject, String name, long amount) {
		this.typeId = typeId;
		this.subject = subject;
		this.name = name;
		this.amount = amount;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getSubject() {
		return subject;
	}

	public String getName() {
		return name;
	}

	public long getAmount() {
		return amount;
	}
}
