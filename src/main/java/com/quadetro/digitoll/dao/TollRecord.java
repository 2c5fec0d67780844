/*
 * Holds one record row as a serializable value object whose fields are all set once by the
 * constructor and never changed here. Only payload, check level and status can be read back;
 * status comes through checkStatus, which returns the stored byte without testing it.
 */
package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * Record of a group read by RecordDao: its number and type, its name, its
 * payload code, the texts and counts of the row, and its check level and status.
 */
public class TollRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214277003L;

	private int sequence;
	private int type;
	private String label;
	private String name;
	private int number;
	private String payload;
	private String text1;
	private String text2;
	private String text3;
	private short count1;
	private String text4;
	private short count2;
	/**
	 * Byte fields hold -128 to 127, and count1 and count2 are shorts holding -32768 to 32767.
	 */
	private byte checkLevel;
	private String text5;
	private byte status;
	private byte flag;
	private String text6;
	private int amount;

	public TollRecord(int sequence, int type, String label, String name, int number, String payload,
			String text1, String text2, String text3, short count1, String text4, short count2,
			byte checkLevel, String text5, byte status, byte flag, String text6, int amount) {
		// Stores each argument as given, nulls included.
		this.sequence = sequence;
		this.type = type;
		this.label = label;
		this.name = name;
		this.number = number;
		this.payload = payload;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.count1 = count1;
		this.text4 = text4;
		this.count2 = count2;
		this.checkLevel = checkLevel;
		this.text5 = text5;
		this.status = status;
		this.flag = flag;
		this.text6 = text6;
		this.amount = amount;
	}

	public String getPayload() {
		return payload;
	}

	public byte getCheckLevel() {
		return checkLevel;
	}

	public byte checkStatus() {
		return status;
	}
}
