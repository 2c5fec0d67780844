/*
 * Holds one network flow record as a serializable bean: endpoint names and hosts, protocol and
 * application, user and device, packet and byte counters, interfaces, VLAN, policy and action,
 * category, severity, risk, region and country, duration and the first and last seen times.
 * Callers either fill it through the many-argument constructor or create it empty and call
 * setters, and the getters return the stored values untouched. No setter validates, converts or
 * derives anything, so every rule about ranges or consistency between fields belongs to whoever
 * fills the object.
 */
package com.quadetro.netflow.dao;

import java.io.Serializable;

public class FlowDetail implements Serializable {
	/**
	 * Fixed stream version used by Java serialization; keep it only while field changes stay
	 * compatible with copies already written, or reading those copies fails.
	 */
	private static final long serialVersionUID = 9046366297214278002L;
	
	private int recordType;
	private String sourceName;
	private String sourceHost;
	/**
	 * First and last seen are plain longs; the class attaches no unit to them and nothing checks
	 * that lastSeen is not before firstSeen.
	 */
	private long firstSeen;
	private String destName;

	private String destHost;
	private String protocolName;
	private String appName;
	private int sourcePort;

	private String userName;
	private String deviceName;
	/**
	 * Packet counters are int while the byte counters below are long, so packet values above
	 * Integer.MAX_VALUE cannot be held here.
	 */
	private int inPackets;
	private int outPackets;

	private String inInterface;
	private String outInterface;
	private String vlanTag;
	private String policyName;

	private String actionName;
	private String categoryName;
	private int severity;
	private int riskLevel;
	
	private String regionName;
	private String countryCode;
	private int durationSec;

	private long inBytes;
	private long outBytes;
	private long lastSeen;
	/**
	 * Stored as given: nothing keeps it equal to inBytes plus outBytes, so a caller that changes
	 * either one must set this as well if the sum matters.
	 */
	private long totalBytes;
	

	/**
	 * Leaves every field at its Java default, zero for numbers and null for strings, for callers
	 * that fill the object through setters.
	 */
	public FlowDetail() {
		super();
	}
	
	/**
	 * Arguments are positional and many neighbours share a type, as in the runs of String and int,
	 * so a swapped pair still compiles and silently lands in the wrong field; check the order
	 * against this parameter list when calling.
	 */
	public FlowDetail(int recordType, String sourceName, String sourceHost, long firstSeen, String destName, String destHost, 
			String protocolName, String appName, int sourcePort, String userName, String deviceName, 
			int inPackets, int outPackets, String inInterface, String outInterface, String vlanTag, String policyName, 
			String actionName, String categoryName, int severity, String countryCode, int durationSec,
			long inBytes, long outBytes, long lastSeen, long totalBytes ) {
		super();

		// Assigning through the setters means any logic later added to a setter also applies to
		// objects built here.
		setRecordType(recordType);
		setSourceName(sourceName);
		setSourceHost(sourceHost);
		setFirstSeen(firstSeen);
		
		setDestName(destName);
		setDestHost(destHost);
		setProtocolName(protocolName);
		setAppName(appName);

		setSourcePort(sourcePort);
		setUserName(userName);
		setDeviceName(deviceName);
		setInPackets(inPackets);
		
		setOutPackets(outPackets);
		setInInterface(inInterface);
		setOutInterface(outInterface);
		setVlanTag(vlanTag);
		
		setPolicyName(policyName);
		setActionName(actionName);
		setCategoryName(categoryName);
		setSeverity(severity);

		setRiskLevel(riskLevel);
		setRegionName(regionName);
		setCountryCode(countryCode);
		setDurationSec(durationSec);

		setInBytes(inBytes);
		setOutBytes(outBytes);
		setLastSeen(lastSeen);
		setTotalBytes(totalBytes);
	}
	
	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceHost() {
		return sourceHost;
	}

	public void setSourceHost(String sourceHost) {
		this.sourceHost = sourceHost;
	}

	public long getFirstSeen() {
		return firstSeen;
	}

	public void setFirstSeen(long firstSeen) {
		this.firstSeen = firstSeen;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public String getDestHost() {
		return destHost;
	}

	public void setDestHost(String destHost) {
		this.destHost = destHost;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public int getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(int sourcePort) {
		this.sourcePort = sourcePort;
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

	public int getInPackets() {
		return inPackets;
	}

	public void setInPackets(int inPackets) {
		this.inPackets = inPackets;
	}

	public int getOutPackets() {
		return outPackets;
	}

	public void setOutPackets(int outPackets) {
		this.outPackets = outPackets;
	}

	public String getInInterface() {
		return inInterface;
	}

	public void setInInterface(String inInterface) {
		this.inInterface = inInterface;
	}

	public String getOutInterface() {
		return outInterface;
	}

	public void setOutInterface(String outInterface) {
		this.outInterface = outInterface;
	}

	public String getVlanTag() {
		return vlanTag;
	}

	public void setVlanTag(String vlanTag) {
		this.vlanTag = vlanTag;
	}
	
	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	
	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public int getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(int riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public int getDurationSec() {
		return durationSec;
	}

	public void setDurationSec(int durationSec) {
		this.durationSec = durationSec;
	}

	public long getInBytes() {
		return inBytes;
	}

	public void setInBytes(long inBytes) {
		this.inBytes = inBytes;
	}

	public long getOutBytes() {
		return outBytes;
	}

	public void setOutBytes(long outBytes) {
		this.outBytes = outBytes;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

}
