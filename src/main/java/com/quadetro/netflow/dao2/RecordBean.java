/*
 * Holds an integer code with a label and a note, and can be serialized. The three-argument
 * constructor sets each value through its setter. The no-argument constructor leaves the code at 0
 * and both strings null.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class RecordBean implements Serializable {

	private static final long serialVersionUID = 9046366297214278009L;
	private int code;
	private String label;
	private String note;

	public RecordBean() {
	}
	
	public RecordBean(int code, String label, String note) {
		setCode(code);
		setLabel(label);
		setNote(note);
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
