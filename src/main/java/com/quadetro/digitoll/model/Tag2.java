/*
 * Serializable holder of an integer code with a label and a value string. The three-argument
 * constructor sets all three through setters; the no-arg form leaves code at 0 and both strings
 * null.
 */
package com.quadetro.digitoll.model;

import java.io.Serializable;

public class Tag2 implements Serializable {
	private static final long serialVersionUID = 9046366297514272003L;


    private int code;

    private String label;

    private String value;

	public Tag2() {
	}

	public Tag2(int code, String label, String value) {
		this.setCode(code);
		this.setLabel(label);
		this.setValue(value);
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
