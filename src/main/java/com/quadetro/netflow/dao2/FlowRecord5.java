/*
 * Carries one flow's endpoints and counters as a serializable bean: ports and host names for each
 * side, byte and packet totals, type of service, protocol, VLAN id and a label. Nine of the ten
 * fields sit behind plain getters and setters, while dstPort is a public field that the
 * constructor writes directly and callers read or assign without an accessor. Nothing is validated
 * or derived.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class FlowRecord5 implements Serializable {
    private static final long serialVersionUID = 9046366297214210004L;
    private int srcPort;
    private String srcHost;
    /**
     * With no getter or setter, tools that find properties through accessors will not see this
     * field, but as a non-transient instance field it is still written by Java serialization like
     * the private ones.
     */
    public int dstPort;
    private String dstHost;
    /**
     * Counters are long, so totals above Integer.MAX_VALUE fit; nothing rejects negative values.
     */
    private long byteCount;
    private long packetCount;
    private int typeOfService;
    private String protocol;
    private int vlanId;
    private String label;

    public FlowRecord5() {
    }

    public FlowRecord5(final int srcPort, final String srcHost, final int dstPort, final String dstHost,
                       final long byteCount, final long packetCount, final int typeOfService, final String protocol,
                       final int vlanId, final String label) {
        this.setSrcPort(srcPort);
        this.setSrcHost(srcHost);
        // Direct assignment, unlike the other arguments, because dstPort has no setter.
        this.dstPort = dstPort;
        this.setDstHost(dstHost);
        this.setByteCount(byteCount);
        this.setPacketCount(packetCount);
        this.setTypeOfService(typeOfService);
        this.setProtocol(protocol);
        this.setVlanId(vlanId);
        this.setLabel(label);
    }

    public int getSrcPort() {
        return this.srcPort;
    }

    public void setSrcPort(final int srcPort) {
        this.srcPort = srcPort;
    }

    public String getSrcHost() {
        return this.srcHost;
    }

    public void setSrcHost(final String srcHost) {
        this.srcHost = srcHost;
    }

    public String getDstHost() {
        return this.dstHost;
    }

    public void setDstHost(final String dstHost) {
        this.dstHost = dstHost;
    }

    public long getByteCount() {
        return this.byteCount;
    }

    public void setByteCount(final long byteCount) {
        this.byteCount = byteCount;
    }

    public long getPacketCount() {
        return this.packetCount;
    }

    public void setPacketCount(final long packetCount) {
        this.packetCount = packetCount;
    }

    public int getTypeOfService() {
        return this.typeOfService;
    }

    public void setTypeOfService(final int typeOfService) {
        this.typeOfService = typeOfService;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public int getVlanId() {
        return this.vlanId;
    }

    public void setVlanId(final int vlanId) {
        this.vlanId = vlanId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
