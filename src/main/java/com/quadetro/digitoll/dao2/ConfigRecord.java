/*
 * Serializable bean of nineteen values: eighteen private fields behind plain getters and setters,
 * plus a public remark field. The full constructor routes each value through its setter, so logic
 * added to a setter also runs at construction; remark has no setter and is assigned directly.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class ConfigRecord implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling while the
	 * field layout stays compatible. The other record classes here use neighbouring values.
	 */
	private static final long serialVersionUID = 9046366297214276002L;

	private int code;
	private int flags;
	private long startTime;
	private long endTime;
	private long sizeLimit;
	private long quota;
	private short width;
	private short height;
	private int retryCount;
	private int timeout;
	private String label;
	private byte mode;
	private long lastUpdate;
	private byte level;
	private long offset;
	private int priority;

	private byte kind;
	private byte status;
	/**
	 * remark has no getter or setter, so callers read and write it directly.
	 */
	public String remark;

	/**
	 * Leaves numeric fields at 0 and label and remark null until the setters are called.
	 */
	public ConfigRecord() {
	}

	/**
	 * Parameters follow field declaration order and are passed by position. Swapping two
	 * same-typed arguments, such as startTime and endTime, still compiles and stores them in the
	 * wrong fields.
	 */
	public ConfigRecord(int code, int flags, long startTime, long endTime, long sizeLimit, long quota, short width, short height, int retryCount,
			int timeout, String label, byte mode, long lastUpdate, byte level, long offset, int priority, byte kind, byte status, String remark) {
		setCode(code);
		setFlags(flags);
		setStartTime(startTime);
		setEndTime(endTime);
		setSizeLimit(sizeLimit);
		setQuota(quota);
		setWidth(width);
		setHeight(height);
		setRetryCount(retryCount);
		setTimeout(timeout);
		setLabel(label);
		setMode(mode);
		setLastUpdate(lastUpdate);
		setLevel(level);
		setOffset(offset);
		setPriority(priority);
		setKind(kind);
		setStatus(status);
		this.remark = remark;
	}

	public int getCode() {
		return code;
	}

	/**
	 * A second getter that returns the same code value as getCode.
	 */
	public int getCodeAlias() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(long sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public long getQuota() {
		return quota;
	}

	public void setQuota(long quota) {
		this.quota = quota;
	}

	public short getWidth() {
		return width;
	}

	public void setWidth(short width) {
		this.width = width;
	}

	public short getHeight() {
		return height;
	}

	public void setHeight(short height) {
		this.height = height;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public byte getKind() {
		return kind;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

}
