package com.quadetro.digitoll.record;

/**
 * A compound record of a session: its label, kind and note, as JsonElement
 * writes them for the session key under which the request holds it.
 */
public class CompoundRecord {

	private String label = "";
	private String kind = "";
	private String note = "";

	public String getLabel() {
		return label;
	}

	public String getKind() {
		return kind;
	}

	public String getNote() {
		return note;
	}
}
