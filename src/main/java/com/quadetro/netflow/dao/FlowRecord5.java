package com.quadetro.netflow.dao;

import java.io.Serializable;

/**
 * A cached page entry: its index, type, value, text and quantity.
 */
public class FlowRecord5 implements Serializable {

	private static final long serialVersionUID = 9046366297214278021L;

	public int index;
	public String type;
	public int value;
	public String text;
	public byte quantity;

	public FlowRecord5(int index, String type, int value, String text, byte quantity) {
		this.index = index;
		this.type = type;
		this.value = value;
		this.text = text;
		this.quantity = quantity;
	}
}
