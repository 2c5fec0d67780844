package com.quadetro.digitoll.application;

import java.io.Serializable;

/**
 * One flow row as ReportActionHelper builds its sample flows for a report:
 * its area, addresses and ports, protocol, names and tags, times, the
 * interfaces it came in and went out on (with the burst rate in), who is
 * remote, the billing account and the prefix length.
 */
public class FlowHelper implements Serializable {

	private static final long serialVersionUID = 9046366297214276004L;

	public int area;
	public long inAddress;
	public int outPort;
	public int inPort;
	public byte protocol;
	public String remote;
	public String local;
	public long name;
	public String tag;
	public byte group;
	public byte ownership;
	public short date;
	public short endTime;
	public byte serial;
	public String info;
	public String linkRef;
	public int territoryListVersion;
	public String inInterface;
	public int inInterfaceId;
	public float inBurstRate;
	public String outInterface;
	public int outInterfaceId;
	public String remoteWho;
	public long billingAccount;
	public int prefix;

	public FlowHelper(int area, long inAddress, int outPort, int inPort, byte protocol, String remote, String local,
			long name, String tag, byte group, byte ownership, short date, short endTime, byte serial, String info,
			String linkRef, int territoryListVersion, String inInterface, int inInterfaceId, float inBurstRate,
			String outInterface, int outInterfaceId, String remoteWho, long billingAccount, int prefix) {
		this.area = area;
		this.inAddress = inAddress;
		this.outPort = outPort;
		this.inPort = inPort;
		this.protocol = protocol;
		this.remote = remote;
		this.local = local;
		this.name = name;
		this.tag = tag;
		this.group = group;
		this.ownership = ownership;
		this.date = date;
		this.endTime = endTime;
		this.serial = serial;
		this.info = info;
		this.linkRef = linkRef;
		this.territoryListVersion = territoryListVersion;
		this.inInterface = inInterface;
		this.inInterfaceId = inInterfaceId;
		this.inBurstRate = inBurstRate;
		this.outInterface = outInterface;
		this.outInterfaceId = outInterfaceId;
		this.remoteWho = remoteWho;
		this.billingAccount = billingAccount;
		this.prefix = prefix;
	}
}
