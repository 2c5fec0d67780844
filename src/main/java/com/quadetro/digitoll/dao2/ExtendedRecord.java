/*
 * Serializable record implementing ContactInfo, whose getters map onto differently named fields.
 * Setters use the field names and the interface getters use ContactInfo names, so a value set with
 * setNote is read back with getEmail. The full constructor routes every value except the public
 * remark through its setter.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class ExtendedRecord implements Serializable, ContactInfo {
	private static final long serialVersionUID = 9046366297214276003L;

	private int code;
	private int flags;
	private long startTime;
	private long endTime;
	private String title;
	private String owner;
	private short width;
	private String address;
	private short height;
	private String path;
	private int retryCount;
	private int timeout;
	private String note;
	private byte level;
	private String summary;
	private byte mode;
	private String source;
	private int priority;
	private String target;
	private byte kind;
	private String alias;
	private byte status;
	private String comment;
	public String remark;

	/**
	 * Leaves the strings null and the numbers zero until the setters run.
	 */
	public ExtendedRecord() {
	}

	/**
	 * Takes twenty-four arguments in field declaration order, with strings mixed among numbers.
	 * Adjacent same-typed parameters, such as title and owner, can be swapped without a compile
	 * error.
	 */
	public ExtendedRecord(int code, int flags, long startTime, long endTime, String title, String owner, short width, String address, short height, String path, int retryCount, int timeout, String note, byte level, String summary, byte mode,
			String source, int priority, String target, byte kind, String alias, byte status, String comment, String remark) {
		setCode(code);
		setFlags(flags);
		setStartTime(startTime);
		setEndTime(endTime);
		setTitle(title);
		setOwner(owner);
		setWidth(width);
		setAddress(address);
		setHeight(height);
		setPath(path);
		setRetryCount(retryCount);
		setTimeout(timeout);
		setNote(note);
		setLevel(level);
		setSummary(summary);
		setMode(mode);
		setSource(source);
		setPriority(priority);
		setTarget(target);
		setKind(kind);
		setAlias(alias);
		setStatus(status);
		setComment(comment);
		this.remark = remark;

	}

	@Override
	public int getId() {
		return code;
	}

	/**
	 * getId and getIdValue both return code.
	 */
	public int getIdValue() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public int getSequence() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public long getCreateTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public long getUpdateTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns the title String, not the int code field; the int is read through getId.
	 */
	@Override
	public String getCode() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getName() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * getFlag returns width and getGrade returns height, both short.
	 */
	@Override
	public short getFlag() {
		return width;
	}

	public void setWidth(short width) {
		this.width = width;
	}

	@Override
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public short getGrade() {
		return height;
	}

	public void setHeight(short height) {
		this.height = height;
	}

	@Override
	public String getPhone() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * getScore returns retryCount and getRank returns timeout.
	 */
	@Override
	public int getScore() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public int getRank() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String getEmail() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public byte getGender() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	/**
	 * getBirthTimeText and getDeadlineText return summary and source exactly as stored; nothing
	 * here parses them.
	 */
	@Override
	public String getBirthTimeText() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public byte getType() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	@Override
	public String getDeadlineText() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returns the int priority. The byte level field is read through getGender, and getPriority
	 * returns the byte status.
	 */
	@Override
	public int getLevel() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns target, not the public remark field, which has no accessor.
	 */
	@Override
	public String getRemark() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public byte getCategory() {
		return kind;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * getMemo returns alias and getTag returns comment.
	 */
	@Override
	public String getMemo() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public byte getPriority() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	@Override
	public String getTag() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
