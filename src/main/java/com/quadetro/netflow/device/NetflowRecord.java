/*
 * Flow record that adds name, description, type, status, start time and remark to the fields
 * inherited from DeviceRecord3. The full constructor fills the inherited fields first, in
 * parameter order, and then its own fields, so one call gives a complete record. The no-argument
 * constructor leaves every field at its default so the record can be filled bean-style.
 */
package com.quadetro.netflow.device;

public class NetflowRecord extends DeviceRecord3 {

	private static final long serialVersionUID = 9046366297214273006L;

	private String name;

	private String description;

	private String type;

	private String status;

	private long startTime;

	private String remark;

	public NetflowRecord() {
	}

	public NetflowRecord(int id, long timestamp, String source, String target,
			String protocol, long duration, String vendor, String model, long bytes,
			long packets, long rate, long limit, String alias, String note, byte severity,
			byte level, byte state, byte priority, int count, String address, String location,
			long elapsed, String owner, long latency, short port, long offset, long capacity,
			String name, long interval, String description, String type, String status,
			long startTime, String remark, byte flags, String summary, String extra) {
		setId(id);
		setTimestamp(timestamp);
		setSource(source);
		setTarget(target);
		setProtocol(protocol);
		setDuration(duration);
		setVendor(vendor);
		setModel(model);
		setBytes(bytes);
		setPackets(packets);
		setRate(rate);
		setLimit(limit);
		setAlias(alias);
		setNote(note);
		setSeverity(severity);
		setLevel(level);
		// The one state argument lands in two places: it is written straight into the inherited
		// state field and also passed to setMode.
		this.state = state;
		setMode(state);
		setPriority(priority);
		setCount(count);
		setAddress(address);
		setLocation(location);
		setElapsed(elapsed);
		setOwner(owner);
		setLatency(latency);
		setPort(port);
		setOffset(offset);
		setCapacity(capacity);
		setName(name);
		setInterval(interval);
		setDescription(description);
		setType(type);
		setStatus(status);
		setStartTime(startTime);
		setRemark(remark);
		setFlags(flags);
		setSummary(summary);
		// Like state above, extra is written directly to the inherited field instead of going
		// through a setter.
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
