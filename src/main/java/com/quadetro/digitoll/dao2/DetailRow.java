package com.quadetro.digitoll.dao2;

import java.io.Serializable;

/**
 * Detail row of a record read by RecordDao: the object and sequence
 * number, start and end, the calling and called numbers, the route's
 * status, remote address, protocol and trunk, the destination and operator,
 * the costs, carrier, routing, flags, attributes, version, parameter and
 * signature of the row.
 */
public class DetailRow implements Serializable {

	private static final long serialVersionUID = 9046366297214276105L;

	private int objectId;
	private int sequence;
	private long start;
	private long end;
	private String callingNumber;
	private String calledNumber;
	private short routeStatus;
	private String remoteAddress;
	private short routeProtocol;
	private String routeTrunkId;
	private int destinationCode;
	private int operator;
	private String trunkId;
	private byte costFlags;
	private int currencyId;
	private byte carrierId;
	private int carrierRate;
	private int charge;
	private String routingInfo;
	private byte flags;
	private String attributes;
	private byte version;
	private String param;
	private String signature;

	public DetailRow(int objectId, int sequence, long start, long end, String callingNumber, String calledNumber, short routeStatus, String remoteAddress, short routeProtocol, String routeTrunkId, int destinationCode, int operator, String trunkId, byte costFlags, int currencyId, byte carrierId, int carrierRate, int charge, String routingInfo, byte flags, String attributes, byte version, String param, String signature) {
		this.objectId = objectId;
		this.sequence = sequence;
		this.start = start;
		this.end = end;
		this.callingNumber = callingNumber;
		this.calledNumber = calledNumber;
		this.routeStatus = routeStatus;
		this.remoteAddress = remoteAddress;
		this.routeProtocol = routeProtocol;
		this.routeTrunkId = routeTrunkId;
		this.destinationCode = destinationCode;
		this.operator = operator;
		this.trunkId = trunkId;
		this.costFlags = costFlags;
		this.currencyId = currencyId;
		this.carrierId = carrierId;
		this.carrierRate = carrierRate;
		this.charge = charge;
		this.routingInfo = routingInfo;
		this.flags = flags;
		this.attributes = attributes;
		this.version = version;
		this.param = param;
		this.signature = signature;
	}
}
