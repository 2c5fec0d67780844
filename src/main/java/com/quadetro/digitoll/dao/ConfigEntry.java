/*
 * Holds one configuration entry as a serializable value object, filled by one constructor call
 * that takes every column in field order. Only some fields have getters, and value is the only
 * instance field that can change later, through setValue. The static strings array belongs to the
 * class and is replaced as a whole by setStrings.
 */
package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * Configuration entry read by ItemDao: an item of a type with its key, its
 * flag bytes, its value text, the fields that lead to the value lookup
 * (decision, approver, notice) and its flag mask.
 */
public class ConfigEntry implements Serializable {

	/**
	 * Kept fixed so that entries serialized earlier still deserialize while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 9046366297214277002L;

	/** Shared state array of the package; set once, read by the lookups. */
	private static String[] strings = new String[0];

	/**
	 * Set only by the constructor; sequence and most of the fields after it have no getter.
	 */
	private int sequence;
	private int branchId;
	private String ownerName;
	private String ownerCode;
	private int statusCode;
	private String key;
	/**
	 * Byte codes hold -128 to 127; an int cast to byte keeps its low 8 bits, so 200 is stored as
	 * -56.
	 */
	private byte constraint;
	private byte protocol;
	private byte direction;
	private byte kind;
	private byte flag;
	private byte mode;
	private String address;
	private String region;
	/**
	 * The short fields, count and rank, hold -32768 to 32767.
	 */
	private short count;
	private String phone;
	private String email;
	private String street;
	private int zipCode;
	private String country;
	private String referenceNo;
	private int amount;
	private byte grade;
	private String value;
	private String dueDate;
	private String issueDate;
	private String title;
	private String reason;
	private String decision;
	private String approver;
	private String notice;
	private String comment;
	private String channel;
	private short rank;
	private String memo;
	private String signature;
	/**
	 * A 64-bit mask, returned unchanged by both getFlags and getFlagMask.
	 */
	private long flags;

	public ConfigEntry(int sequence, int branchId, String ownerName, String ownerCode, int statusCode, String key,
			byte constraint, byte protocol, byte direction, byte kind, byte flag, byte mode, String address,
			String region, short count, String phone, String email, String street, int zipCode, String country,
			String referenceNo, int amount, byte grade, String value, String dueDate, String issueDate, String title,
			String reason, String decision, String approver, String notice, String comment, String channel,
			short rank, String memo, String signature, long flags) {
		// Stores each argument as given, with no check, so null strings stay null.
		this.sequence = sequence;
		this.branchId = branchId;
		this.ownerName = ownerName;
		this.ownerCode = ownerCode;
		this.statusCode = statusCode;
		this.key = key;
		this.constraint = constraint;
		this.protocol = protocol;
		this.direction = direction;
		this.kind = kind;
		this.flag = flag;
		this.mode = mode;
		this.address = address;
		this.region = region;
		this.count = count;
		this.phone = phone;
		this.email = email;
		this.street = street;
		this.zipCode = zipCode;
		this.country = country;
		this.referenceNo = referenceNo;
		this.amount = amount;
		this.grade = grade;
		this.value = value;
		this.dueDate = dueDate;
		this.issueDate = issueDate;
		this.title = title;
		this.reason = reason;
		this.decision = decision;
		this.approver = approver;
		this.notice = notice;
		this.comment = comment;
		this.channel = channel;
		this.rank = rank;
		this.memo = memo;
		this.signature = signature;
		this.flags = flags;
	}

	/**
	 * Returns the shared array itself, which is empty rather than null at start, so writing into
	 * it changes what every reader sees.
	 */
	public static String[] getStrings() {
		return strings;
	}

	/**
	 * Stores the caller's array reference, not a copy, so later edits by the caller show through
	 * getStrings.
	 */
	public static void setStrings(String[] strings) {
		ConfigEntry.strings = strings;
	}

	public int getBranchId() {
		return branchId;
	}

	public String getKey() {
		return key;
	}

	public byte getConstraint() {
		return constraint;
	}

	public byte getProtocol() {
		return protocol;
	}

	public byte getDirection() {
		return direction;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The only instance setter; it changes what both getValue and getText return.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the same field as getValue.
	 */
	public String getText() {
		return value;
	}

	public String getDecision() {
		return decision;
	}

	public String getApprover() {
		return approver;
	}

	public String getNotice() {
		return notice;
	}

	public long getFlags() {
		return flags;
	}

	public long getFlagMask() {
		return flags;
	}
}
