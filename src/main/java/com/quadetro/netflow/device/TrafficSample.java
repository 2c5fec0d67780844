/*
 * Serializable value holder for one traffic observation: a long timestamp, source and destination
 * address strings, and source and destination port numbers. Nothing checks the values, so
 * out-of-range ports or null addresses are stored as given.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class TrafficSample implements Serializable {
    /**
     * Fixed serialVersionUID, so previously serialized samples stay readable after recompiling.
     */
    private static final long serialVersionUID = 9046366297214273003L;
    private long timestamp;
    private String sourceAddress;
    private String destinationAddress;
    private int sourcePort;
    private int destinationPort;

    /**
     * Fields start at zero or null.
     */
    public TrafficSample() {
    }

    public TrafficSample(long timestamp, String sourceAddress,
            String destinationAddress, int sourcePort, int destinationPort) {
        // Each value goes through its setter, so setter logic also applies at construction.
        setTimestamp(timestamp);
        setSourceAddress(sourceAddress);
        setDestinationAddress(destinationAddress);
        setSourcePort(sourcePort);
        setDestinationPort(destinationPort);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public void setDestinationPort(int destinationPort) {
        this.destinationPort = destinationPort;
    }

}
