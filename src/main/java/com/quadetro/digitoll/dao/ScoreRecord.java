package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * A score read by RecordQuery for DataLookup's dashboard lists: the message
 * type it belongs to, its subject, its name and its value.
 */
public class ScoreRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214277007L;

	private int typeId;
	private String subject;
	private String name;
	private long value;

	public ScoreRecord(int typeId, String subject, String name, long value) {
		this.typeId = typeId;
		this.subject = subject;
		this.name = name;
		this.value = value;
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

	public long getValue() {
		return value;
	}
}
