/*
 * Mutable bean for one flow entry on a device interface, created with the implicit no-argument
 * constructor and then filled field by field through setters. Of its private values only source
 * and target can be read back here, through getDeviceName and getInterfaceName. The protected
 * state and extra have no setter and are reached only from subclasses or classes of this package.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

/**
 * A flow record of a device interface: the device (source) and its interface (target),
 * with the counters measured on it.
 */
public class DeviceRecord3 implements Serializable {

	/**
	 * Explicit serialization version: instances written under another value fail to deserialize.
	 */
	private static final long serialVersionUID = 9046366297214273003L;

	private int id;
	private long timestamp;
	private String source;
	private String target;
	private String protocol;
	private long duration;
	private String vendor;
	private String model;
	private long bytes;
	private long packets;
	private long rate;
	private long limit;
	private String alias;
	private String note;
	/**
	 * The byte fields hold -128 to 127, and their setters store what they get without range
	 * checks.
	 */
	private byte severity;
	private byte level;
	private byte mode;
	private byte priority;
	private int count;
	private String address;
	private String location;
	private long elapsed;
	private String owner;
	private long latency;
	private short port;
	private long offset;
	private long capacity;
	private long interval;
	private byte flags;
	private String summary;
	/**
	 * Protected, unlike the other fields, so subclasses and classes of this package assign them
	 * directly.
	 */
	protected byte state;
	protected String extra;

	/**
	 * The device name is the source field, so setSource writes what this returns.
	 */
	public String getDeviceName() {
		return source;
	}

	/**
	 * The interface name is the target field, written by setTarget.
	 */
	public String getInterfaceName() {
		return target;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public void setPackets(long packets) {
		this.packets = packets;
	}

	public void setRate(long rate) {
		this.rate = rate;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSeverity(byte severity) {
		this.severity = severity;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setLatency(long latency) {
		this.latency = latency;
	}

	/**
	 * Takes a short, so the caller narrows a port number before passing it. For example, (short)
	 * 40000 stores -25536.
	 */
	public void setPort(short port) {
		this.port = port;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
