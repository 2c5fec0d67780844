/*
 * Holds one network flow record as a mutable Serializable bean with 22 fields: addresses, ports,
 * times, byte and packet counts, and descriptive labels. The full constructor assigns every field
 * through its setter. The getters and setters store and return values without checks or
 * conversion.
 */
package com.quadetro.netflow.action;

import java.io.Serializable;

/**
* Data model for a Netflow record
*/
public class NetflowRecord implements Serializable {
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 9046366297214273001L;
	
	private int recordType;
	private String sourceAddress;
	/**
	 * Ports are kept as plain ints with no range check.
	 */
	private int sourcePort;
	private String destinationAddress;
	private String inputInterface;
	private int destinationPort;

	/**
	 * Times are stored as strings and never parsed here, so their format is whatever the caller
	 * supplies.
	 */
	private String startTime;
	private String endTime;
	/**
	 * byteCount is a long while packetCount is an int.
	 */
	private long byteCount;

	private String userName;
	private String deviceName;
	private String siteName;
	private String categoryName;
	private int packetCount;
	private int flags;
	private String applicationName;
	private String nextHop;

	private String remark;
	private String region;
	private String organization;
	private String comment;
	private int status;

	/**
	 * Fields stay at their defaults, null for references and 0 for numbers, until setters fill
	 * them.
	 */
	public NetflowRecord() {
		;
	}
	
	/**
	 * Argument order matters: sourcePort sits between the two addresses, while destinationPort
	 * comes after inputInterface. Swapping adjacent ints or strings compiles and silently
	 * misassigns values.
	 */
	public NetflowRecord(int recordType, String sourceAddress, int sourcePort,
			String destinationAddress, String inputInterface,
			int destinationPort, String startTime, String endTime,
			long byteCount, String userName, String deviceName,
			String siteName, String categoryName, int packetCount, int flags,
			String applicationName, String nextHop, 
			String remark, String region, String organization, String comment,
			int status) {
		// Assigning through setters means an overriding setter in a subclass also runs during
		// construction.
		this.setRecordType(recordType);
		this.setSourceAddress(sourceAddress);
		this.setSourcePort(sourcePort);
		this.setDestinationAddress(destinationAddress);
		this.setInputInterface(inputInterface);
		this.setDestinationPort(destinationPort);
		this.setStartTime(startTime);
		this.setEndTime(endTime);
		this.setByteCount(byteCount);
		this.setUserName(userName);
		this.setDeviceName(deviceName);
		this.setSiteName(siteName);
		this.setCategoryName(categoryName);
		this.setPacketCount(packetCount);
		this.setFlags(flags);
		this.setApplicationName(applicationName);
		this.setNextHop(nextHop);
		this.setRemark(remark);
		this.setRegion(region);
		this.setOrganization(organization);
		this.setComment(comment);
		this.setStatus(status);
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getSourceAddress() {
		return sourceAddress;
	}

	public void setSourceAddress(String sourceAddress) {
		this.sourceAddress = sourceAddress;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(int sourcePort) {
		this.sourcePort = sourcePort;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public String getInputInterface() {
		return inputInterface;
	}

	public void setInputInterface(String inputInterface) {
		this.inputInterface = inputInterface;
	}

	public int getDestinationPort() {
		return destinationPort;
	}

	public void setDestinationPort(int destinationPort) {
		this.destinationPort = destinationPort;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getByteCount() {
		return byteCount;
	}

	/**
	 * Negative or zero counts are accepted unchanged.
	 */
	public void setByteCount(long byteCount) {
		this.byteCount = byteCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getPacketCount() {
		return packetCount;
	}

	public void setPacketCount(int packetCount) {
		this.packetCount = packetCount;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * flags is stored as a raw int, and nothing here reads individual bits.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getNextHop() {
		return nextHop;
	}

	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * status is stored as given; this class gives no meaning to its values.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
