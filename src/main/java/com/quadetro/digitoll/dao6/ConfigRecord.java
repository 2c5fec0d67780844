/*
 * A serializable holder for one flow's values, all set once through the constructor. Most fields
 * are private and can only be read through getters. startTime, endTime and destinationAs are
 * instead public, have no getters, and can be read or changed directly by any code.
 */
package com.quadetro.digitoll.dao6;

import java.io.Serializable;

/**
 * One flow as the flow uploaders send it: its flags, source, destination and next hop
 * addresses, input and output interfaces, packet and byte counts, first and last time, ports,
 * TCP flags, protocol, type of service, source and destination AS and the mask.
 */
public class ConfigRecord implements Serializable {

	/**
	 * Fixed explicitly, so changing it, or letting it be computed, makes Java serialization reject
	 * instances that were serialized before with an InvalidClassException.
	 */
	private static final long serialVersionUID = 9046366297214273011L;

	private int flags;
	private String sourceAddress;
	private String destinationAddress;
	private String nextHop;
	private int inputInterface;
	private int outputInterface;
	private long packetCount;
	private long byteCount;
	/**
	 * Public and mutable; unlike the private fields, code outside can reassign these after
	 * construction.
	 */
	public long startTime;
	public long endTime;
	private int sourcePort;
	private int destinationPort;
	private int tcpFlags;
	private int protocol;
	private int typeOfService;
	private int sourceAs;
	/**
	 * Public and has no getter, unlike sourceAs, so it is reached only as a field.
	 */
	public int destinationAs;
	private int mask;

	/**
	 * Arguments are stored in declaration order without checks. Many adjacent parameters are int
	 * (sourcePort, destinationPort, tcpFlags, protocol), so a swapped pair compiles and silently
	 * mislabels values.
	 */
	public ConfigRecord(int flags, String sourceAddress, String destinationAddress, String nextHop,
			int inputInterface, int outputInterface, long packetCount, long byteCount, long startTime,
			long endTime, int sourcePort, int destinationPort, int tcpFlags, int protocol,
			int typeOfService, int sourceAs, int destinationAs, int mask) {
		this.flags = flags;
		this.sourceAddress = sourceAddress;
		this.destinationAddress = destinationAddress;
		this.nextHop = nextHop;
		this.inputInterface = inputInterface;
		this.outputInterface = outputInterface;
		this.packetCount = packetCount;
		this.byteCount = byteCount;
		this.startTime = startTime;
		this.endTime = endTime;
		this.sourcePort = sourcePort;
		this.destinationPort = destinationPort;
		this.tcpFlags = tcpFlags;
		this.protocol = protocol;
		this.typeOfService = typeOfService;
		this.sourceAs = sourceAs;
		this.destinationAs = destinationAs;
		this.mask = mask;
	}

	public int getFlags() {
		return flags;
	}

	public String getSourceAddress() {
		return sourceAddress;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public String getNextHop() {
		return nextHop;
	}

	public int getInputInterface() {
		return inputInterface;
	}

	public int getOutputInterface() {
		return outputInterface;
	}

	public long getPacketCount() {
		return packetCount;
	}

	public long getByteCount() {
		return byteCount;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public int getDestinationPort() {
		return destinationPort;
	}

	public int getTcpFlags() {
		return tcpFlags;
	}

	public int getProtocol() {
		return protocol;
	}

	public int getTypeOfService() {
		return typeOfService;
	}

	public int getSourceAs() {
		return sourceAs;
	}

	public int getMask() {
		return mask;
	}
}
