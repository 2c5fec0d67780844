/*
 * Serializable CodedEntry holding an int code, a label and a hint. getId and getCodeAlias both
 * return code, getName and getLabelAlias return label, and getCode returns hint. The public remark
 * is set by the full constructor or by direct access.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class IdentifiedRecord implements Serializable, CodedEntry {

	private static final long serialVersionUID = 9046366297214276004L;

	private int code;
	private String label;
	private String hint;

	public String remark;

	public IdentifiedRecord() {
	}

	public IdentifiedRecord(int code, String label, String hint, String remark) {
		setCode(code);
		setLabel(label);
		setHint(hint);
		this.remark = remark;
	}

	@Override
	public int getId() {
		return code;
	}

	public int getCodeAlias() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return label;
	}

	public String getLabelAlias() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns hint, not the int code.
	 */
	@Override
	public String getCode() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
