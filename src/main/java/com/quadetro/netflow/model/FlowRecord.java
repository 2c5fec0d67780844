/*
 * Holds the statistics of one reported flow as fifteen public fields that the constructor sets and
 * any caller may overwrite later. Unlike the device records it is not Serializable. It does no
 * checks, so numeric fields keep whatever is passed, NaN included for the doubles.
 */
package com.quadetro.netflow.model;

/**
 * The traffic statistics of one flow between two addresses, as a device reports them.
 */
public class FlowRecord {
	public String deviceName;
	public int id;
	public String sourceAddress;
	public String destinationAddress;
	public double sourceMtu;
	public double destinationMtu;
	public int sourcePort;
	public int destinationPort;
	public int attackFlag;
	public double sourceAveragePacket;
	public double destinationAveragePacket;
	public double addressIncidence;
	public double applicationIncidence;
	public double detectionTime;
	public String errorCode;

	/**
	 * Arguments are positional and neighbours share types (the two MTU doubles, three ints from
	 * sourcePort to attackFlag, five doubles after attackFlag), so swapped values compile
	 * silently.
	 */
	public FlowRecord(String deviceName, int id, String sourceAddress, String destinationAddress,
			double sourceMtu, double destinationMtu, int sourcePort, int destinationPort, int attackFlag,
			double sourceAveragePacket, double destinationAveragePacket, double addressIncidence,
			double applicationIncidence, double detectionTime, String errorCode) {
		this.deviceName = deviceName;
		this.id = id;
		this.sourceAddress = sourceAddress;
		this.destinationAddress = destinationAddress;
		this.sourceMtu = sourceMtu;
		this.destinationMtu = destinationMtu;
		this.sourcePort = sourcePort;
		this.destinationPort = destinationPort;
		this.attackFlag = attackFlag;
		this.sourceAveragePacket = sourceAveragePacket;
		this.destinationAveragePacket = destinationAveragePacket;
		this.addressIncidence = addressIncidence;
		this.applicationIncidence = applicationIncidence;
		this.detectionTime = detectionTime;
		this.errorCode = errorCode;
	}
}
