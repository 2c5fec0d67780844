/*
 * Holds one flow's endpoints, classification, timing and traffic figures in public mutable fields.
 * The fields are set either to empty defaults or from a constructor that fills everything except
 * the two counters, which stay at zero.
 */
package com.quadetro.netflow.model;

public class FlowRecord2 {
	public String sourceAddress;
	public String destinationAddress;
	public String protocol;
	public String interfaceName;
	public String direction;
	public long startTime;
	public String label;
	public double volume;
	public double rate;
	public long packetCount;
	public long byteCount;
	
	/**
	 * Strings start null and numbers start at zero, except startTime, which starts at -1.
	 */
	public FlowRecord2() {
		sourceAddress = null;
		destinationAddress = null;
		protocol = null;
		interfaceName = null;
		direction = null;
		startTime = -1;
		label = null;
		volume = 0;
		rate = 0;
		packetCount = 0;
		byteCount = 0;
	}
	
	/**
	 * The float volume and rate widen to double but keep only float precision, so 0.1f is stored
	 * as 0.10000000149011612; packetCount and byteCount keep their default of zero.
	 */
	public FlowRecord2(	String sourceAddress, String destinationAddress, String protocol, String interfaceName,
			String direction, long startTime, String label, float volume, float rate){
		this.sourceAddress = sourceAddress;
		this.destinationAddress = destinationAddress;
		this.protocol = protocol;
		this.interfaceName = interfaceName;
		this.direction = direction;
		this.startTime = startTime;
		this.label = label;
		this.volume = volume;
		this.rate = rate;
	}
	
}
