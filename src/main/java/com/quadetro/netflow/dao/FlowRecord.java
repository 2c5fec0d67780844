/*
 * Holds one alert rule: identity fields that callers may reassign, and eight limits that only the
 * constructor sets and only getters read, so the limits stay as built. Being Serializable, a rule
 * can be written out whole.
 */
package com.quadetro.netflow.dao;

import java.io.Serializable;

/**
 * An alert rule: the low and high limits of sessions, hits, retries and bytes
 * against which an alert's level is set.
 */
public class FlowRecord implements Serializable {

	/**
	 * Changing this number makes rules serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 9046366297214278020L;

	public int id;
	public String name;
	public String description;
	public String type;

	private int sessionsLow;
	private int sessionsHigh;
	private int hitsLow;
	private int hitsHigh;
	private int retriesLow;
	private int retriesHigh;
	private int bytesLow;
	private int bytesHigh;

	/**
	 * Values are stored as given, unchecked; since all eight limits are int, a swapped pair still
	 * compiles, so pass them as sessions, hits, retries, bytes, each low before high.
	 */
	public FlowRecord(int id, String name, String description, String type,
			int sessionsLow, int sessionsHigh, int hitsLow, int hitsHigh,
			int retriesLow, int retriesHigh, int bytesLow, int bytesHigh) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.type = type;
		this.sessionsLow = sessionsLow;
		this.sessionsHigh = sessionsHigh;
		this.hitsLow = hitsLow;
		this.hitsHigh = hitsHigh;
		this.retriesLow = retriesLow;
		this.retriesHigh = retriesHigh;
		this.bytesLow = bytesLow;
		this.bytesHigh = bytesHigh;
	}

	public int getSessionsLow() { return sessionsLow; }
	public int getSessionsHigh() { return sessionsHigh; }
	public int getHitsLow() { return hitsLow; }
	public int getHitsHigh() { return hitsHigh; }
	public int getRetriesLow() { return retriesLow; }
	public int getRetriesHigh() { return retriesHigh; }
	public int getBytesLow() { return bytesLow; }
	public int getBytesHigh() { return bytesHigh; }
}
