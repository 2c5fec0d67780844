/*
 * Serializable data holder for one device entry. It holds identity and location strings, network
 * settings such as port, protocol and version, account-style strings, hardware details, and
 * timestamps kept as raw longs. Values go in through the long constructor or single setters and
 * come out through the matching getters. No method checks, converts or derives any value.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class DeviceRecord4 implements Serializable {
	
	/**
	 * Changing serialVersionUID makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 9046366297214273012L;
	
	/**
	 * id is a long, unlike the int ids in Choice and CodeName, so values above Integer.MAX_VALUE
	 * fit here.
	 */
	private long id;
	private String name;
	private String address;
	private String location;
	private String description;
	/**
	 * port, protocol, version and flag are plain ints with no range check; the setters store
	 * negatives or values above 65535 as given.
	 */
	private int port;
	private int protocol;
	private int version;
	private int flag;

	private String type;
	private long createdAt;
	private String sourceZone;
	private String targetZone;
	private int mode;

	private String extra;
	private String owner;
	private String user;
	/**
	 * password, token and secret are ordinary non-transient Strings returned unchanged by their
	 * getters, so they are included in any serialized copy of the record.
	 */
	private String password;
	/**
	 * timeout, created, capacity and updatedAt are longs whose units are set by callers; nothing
	 * in this class converts them.
	 */
	private long timeout;

	private String url;
	private String path;
	private String schema;
	private long created;

	private String remark;
	private String note;
	private String token;
	private String secret;
	private int retries;

	private int interval;
	private int offset;
	private int limit;
	private String label;

	private long expiry;
	private String alias;
	private String displayName;
	private int weight;

	private String keyword;
	private String tag;
	private String group;
	private String region;
	private long capacity;

	private String vendor;
	private String model;
	private String firmware;
	private String serial;

	private String host;
	private String mac;
	private int status;
	private String comment;

	private String contact;
	private long updatedAt;

	public DeviceRecord4() {

	}

	/**
	 * Each argument is copied through its setter, so a later change to a setter also applies to
	 * construction. Null Strings and zero numbers are stored as given. Argument order must match
	 * the declaration exactly, because many neighbouring parameters share the type String or int
	 * and a swap still compiles. For example, passing mac and host in each other's positions
	 * stores each value in the other field.
	 */
	public DeviceRecord4(long id, String name, String address,
			String location, String description, int port, int protocol,
			int version, int flag, String type, String owner, String user,
			String password, long timeout, String url, String path,
			String schema, long created, String remark, String note,
			String token, String secret, int retries, int interval,
			int offset, int limit, String label, String tag, String group,
			String region, long capacity, String vendor, String model,
			String firmware, String serial, 
			String host, String mac, int status, String comment,
			String contact, long updatedAt) {
	
		setId(id);
		setName(name);
		setAddress(address);
		setLocation(location);
		setDescription(description);
		setPort(port);
		setProtocol(protocol);
		setVersion(version);
		setFlag(flag);
		setType(type);
		setOwner(owner);
		setUser(user);
		setPassword(password);
		setTimeout(timeout);
		setUrl(url);
		setPath(path);
		setSchema(schema);
		setCreated(created);
		setRemark(remark);
		setNote(note);
		setToken(token);
		setSecret(secret);
		setRetries(retries);
		setInterval(interval);
		setOffset(offset);
		setLimit(limit);
		setLabel(label);
		setTag(tag);
		setGroup(group);
		setRegion(region);
		setCapacity(capacity);
		setVendor(vendor);
		setModel(model);
		setFirmware(firmware);
		setSerial(serial);
		setHost(host);
		setMac(mac);
		setStatus(status);
		setComment(comment);
		setSerial(serial);
		setHost(host);
		setMac(mac);
		setContact(contact);
		setUpdatedAt(updatedAt);
	}

	/**
	 * The accessors below each read or write one field. A setter followed by its getter returns
	 * the same reference or value.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Any int is stored, including 0, which is also the value the no-argument constructor leaves
	 * in place.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The value is stored as passed, with no copying, hashing or masking.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		// created and updatedAt are independent, and nothing keeps updatedAt at or after created.
		this.created = created;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * offset and limit are independent ints, and no check keeps either non-negative.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public long getCapacity() {
		return capacity;
	}

	/**
	 * capacity is a long, so values beyond the int range are kept without truncation.
	 */
	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * mac keeps whatever String the caller supplies, and no format is enforced.
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * updatedAt changes only through this setter or the constructor; no method refreshes it
	 * automatically.
	 */
	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}
}
