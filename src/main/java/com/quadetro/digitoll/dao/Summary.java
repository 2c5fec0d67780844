package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * A unit read by RecordDao4 for DataLookup: its type, the user it belongs to,
 * its path, its name and (for the detailed lists) its detail text.
 */
public class Summary implements Serializable {

	private static final long serialVersionUID = 9046366297214277005L;

	private int typeId;
	private String uid;
	private String path;
	private String name;
	private String detail;

	public Summary(int typeId, String uid, String path, String name, String detail) {
		this.typeId = typeId;
		this.uid = uid;
		this.path = path;
		this.name = name;
		this.detail = detail;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getUid() {
		return uid;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}
}
