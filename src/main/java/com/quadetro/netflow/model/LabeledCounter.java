/*
 * Pairs an integer type code and a label with two public integer-to-integer maps, one inbound and
 * one outbound, which callers fill and read directly.
 */
package com.quadetro.netflow.model;

import java.util.HashMap;

public class LabeledCounter {
	private int typeCode;
	private String label;
	public HashMap<Integer, Integer> inbound;
	public HashMap<Integer, Integer> outbound;
	
	/**
	 * Both maps are created empty here, so they are non-null until a caller reassigns the public
	 * fields.
	 */
	public LabeledCounter(int typeCode, String label) {
		this.typeCode = typeCode;
		this.label = label;
		
		inbound = new HashMap<Integer, Integer>();
		outbound = new HashMap<Integer, Integer>();
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
