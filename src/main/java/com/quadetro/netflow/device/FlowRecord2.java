/*
 * Serializable data holder for one traffic flow: endpoint addresses and ports, byte, octet and
 * packet counters, timing values and a state code. The twenty-argument constructor copies each
 * value through its setter, and the getters return the values unchanged. No field is derived from
 * another.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class FlowRecord2 implements Serializable {
	
	private static final long serialVersionUID = 9046366297214273005L;
	private String name;
	private String description;
	private long startTime;
	private String sourceIp;
	private int sourcePort;
	/**
	 * bytes, octets, inBytes and outBytes are separate longs that the setters do not keep
	 * consistent, so bytes need not equal inBytes + outBytes.
	 */
	private long bytes;
	private int flags;
	/**
	 * destPort is a String while sourcePort is an int, so comparing the two needs a conversion,
	 * for example Integer.parseInt on destPort, which throws NumberFormatException for non-numeric
	 * text.
	 */
	private String destIp;
	private String destPort;
	private int packetCount;
	/**
	 * duration is an int, whereas startTime, firstSeen and lastSeen are longs. duration is not
	 * computed from lastSeen minus firstSeen.
	 */
	private int duration;
	private long firstSeen;
	private long lastSeen;
	private long octets;
	private long rate;
	/**
	 * ratio is the only float field and holds whatever value is set, including NaN.
	 */
	private float ratio;
	private long inBytes;
	private long outBytes;
	private long limit;
	private int state;
	
	public FlowRecord2() {
	}
	
	/**
	 * flags is set after destPort, out of parameter order. This has no effect, because each setter
	 * assigns only its own field.
	 */
	public FlowRecord2(String name, String description, long startTime, String sourceIp, 
			int sourcePort, long bytes, int flags, String destIp, String destPort,
			int packetCount, int duration, long firstSeen, long lastSeen, long octets,
			long rate, float ratio, long inBytes, long outBytes, long limit, int state) {
		
		this.setName(name);
		this.setDescription(description);
		this.setStartTime(startTime);
		this.setSourceIp(sourceIp);	
		this.setSourcePort(sourcePort);
		this.setBytes(bytes);
		this.setDestIp(destIp);
		this.setDestPort(destPort);
		this.setFlags(flags);
		this.setPacketCount(packetCount);
		this.setDuration(duration);
		this.setFirstSeen(firstSeen);
		this.setLastSeen(lastSeen);
		this.setOctets(octets);
		this.setRate(rate);
		this.setRatio(ratio);
		this.setInBytes(inBytes);
		this.setOutBytes(outBytes);
		this.setLimit(limit);
		this.setState(state);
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

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Setter parameters use lower-case names such as starttime, but each one assigns the
	 * camel-case field.
	 */
	public void setStartTime(long starttime) {
		this.startTime = starttime;
	}

	public String getSourceIp() {
		return sourceIp;
	}

	public void setSourceIp(String sourceip) {
		this.sourceIp = sourceip;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(int sourceport) {
		this.sourcePort = sourceport;
	}

	public long getBytes() {
		return bytes;
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getDestIp() {
		return destIp;
	}

	public void setDestIp(String destip) {
		this.destIp = destip;
	}

	public String getDestPort() {
		return destPort;
	}

	public void setDestPort(String destport) {
		this.destPort = destport;
	}

	public int getPacketCount() {
		return packetCount;
	}

	public void setPacketCount(int packetcount) {
		this.packetCount = packetcount;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getFirstSeen() {
		return firstSeen;
	}

	public void setFirstSeen(long firstseen) {
		this.firstSeen = firstseen;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(long lastseen) {
		this.lastSeen = lastseen;
	}

	public long getOctets() {
		return octets;
	}

	public void setOctets(long octets) {
		this.octets = octets;
	}

	public long getRate() {
		return rate;
	}

	public void setRate(long rate) {
		this.rate = rate;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public long getInBytes() {
		return inBytes;
	}

	public void setInBytes(long inbytes) {
		this.inBytes = inbytes;
	}

	public long getOutBytes() {
		return outBytes;
	}

	public void setOutBytes(long outbytes) {
		this.outBytes = outbytes;
	}

	public long getLimit() {
		return limit;
	}

	/**
	 * limit is stored as given; nothing compares it with bytes, rate or the other counters.
	 */
	public void setLimit(long limit) {
		this.limit = limit;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
