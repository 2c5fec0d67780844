/*
 * Holds one charge row as a serializable bean of nineteen fields. Eighteen of them are private,
 * each with a getter and setter pair. The public note field is read and written directly. Values
 * are stored as given, with no checks between related fields.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class ChargeRecord implements Serializable {
	
	/**
	 * Declared explicitly so a compatible change to the class does not alter the serialized form's
	 * version check.
	 */
	private static final long serialVersionUID = 9046366297214276008L;
		
	private int id;
	private int typeCode;
	private long startTime;
	private long endTime;
	/**
	 * Stored as given and not derived from startTime and endTime; nothing in this class keeps the
	 * three consistent.
	 */
	private long duration;
	private long amount;
	private short rateCode;
	private short status;
	private int quantity;
	private int channel;
	private String remark;
	private byte kind;
	private long balance;
	private byte level;
	private long fee; // Fee
	private int seq;
	private byte mode;
	private byte priority;
	/**
	 * Public with no getter or setter, so property tools that work through accessor pairs do not
	 * see it.
	 */
	public String note; // Note
	
	/**
	 * Leaves numbers at zero and remark and note at null, to be filled through the setters or the
	 * note field.
	 */
	public ChargeRecord() {
	}
	
	/**
	 * Arguments follow field order, and each goes through its setter, so any logic added to a
	 * setter also applies here; note has no setter and is assigned directly.
	 */
	public ChargeRecord(int id, int typeCode, long startTime, long endTime,
			long duration, long amount, short rateCode, short status,
			int quantity, int channel, String remark, byte kind,
			long balance, byte level, long fee, int seq, byte mode,
			byte priority, String note) {
		this.setId(id);
		this.setTypeCode(typeCode);
		this.setStartTime(startTime);
		this.setEndTime(endTime);
		this.setDuration(duration);
		this.setAmount(amount);
		this.setRateCode(rateCode);
		this.setStatus(status);
		this.setQuantity(quantity);
		this.setChannel(channel);
		this.setRemark(remark);
		this.setKind(kind);
		this.setBalance(balance);
		this.setLevel(level);
		this.setFee(fee);
		this.setSeq(seq);
		this.setMode(mode);
		this.setPriority(priority);
		this.note = note;
	}
	
	public int getId() {
		return this.id;
	}
	
	/**
	 * Returns the same field as getId, so both accessors always agree.
	 */
	public int getIdValue() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getTypeCode() {
		return this.typeCode;
	}
	
	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
	
	public long getStartTime() {
		return this.startTime;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getEndTime() {
		return this.endTime;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public long getDuration() {
		return this.duration;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public long getAmount() {
		return this.amount;
	}
	
	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	public short getRateCode() {
		return this.rateCode;
	}
	
	public void setRateCode(short rateCode) {
		this.rateCode = rateCode;
	}
	
	public short getStatus() {
		return this.status;
	}
	
	public void setStatus(short status) {
		this.status = status;
	}
	
	public int getQuantity() {
		return this.quantity;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public int getChannel() {
		return this.channel;
	}
	
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public String getRemark() {
		return this.remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public byte getKind() {
		return this.kind;
	}
	
	public void setKind(byte kind) {
		this.kind = kind;
	}
	
	public long getBalance() {
		return this.balance;
	}
	
	public void setBalance(long balance) {
		this.balance = balance;
	}
	
	public byte getLevel() {
		return this.level;
	}
	
	public void setLevel(byte level) {
		this.level = level;
	}
	
	public long getFee() {
		return this.fee;
	}
	
	public void setFee(long fee) {
		this.fee = fee;
	}
	
	public int getSeq() {
		return this.seq;
	}
	
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	public byte getMode() {
		return this.mode;
	}
	
	public void setMode(byte mode) {
		this.mode = mode;
	}
	
	public byte getPriority() {
		return this.priority;
	}
	
	public void setPriority(byte priority) {
		this.priority = priority;
	}
	
	
}
