package com.quadetro.digitoll.filter;

/**
 * A host traffic filter: the source and destination addresses of the traffic it picks.
 */
public class HostTrafficFilter {

	private String source;
	private String destination;

	public HostTrafficFilter(String source, String destination) {
		this.source = source;
		this.destination = destination;
	}

	public String getSource() {
		return source;
	}

	public String getDestination() {
		return destination;
	}
}
