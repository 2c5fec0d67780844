/*
 * Serializable, mutable holder for one flow: an integer id plus source and destination address,
 * source and destination port, and protocol, all kept as plain strings. The full constructor hands
 * each argument to its setter. Nothing is checked, so null, empty or malformed values are stored
 * as given.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class FlowRecord implements Serializable
{
    /**
     * The fixed serialVersionUID keeps stored serialized instances readable only while the field
     * layout stays compatible, so review it whenever fields change.
     */
    private static final long serialVersionUID = 9046366297214278010L;

    private int flowId;

    private String sourceAddress;
    private String destinationAddress;
    /**
     * Ports are strings, so no 0–65535 range check happens here; "80" and "abc" are both accepted.
     */
    private String sourcePort;
    private String destinationPort;
    private String protocol;

    /**
     * Leaves flowId at 0 and every string field null until the setters are called.
     */
    public FlowRecord()
    {
    }

    public FlowRecord(int id, String source, String destination, String sourceP, String destinationP, String proto)
    {
        // Going through the setters means any logic later added to a setter also runs at
        // construction.
        this.setFlowId(id);
        this.setSourceAddress(source);
        this.setDestinationAddress(destination);
        this.setSourcePort(sourceP);
        this.setDestinationPort(destinationP);
        this.setProtocol(proto);
    }

    public int getFlowId()
    {
        return flowId;
    }

    public void setFlowId(final int flowId)
    {
        this.flowId = flowId;
    }

    public String getSourceAddress()
    {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress)
    {
        this.sourceAddress = sourceAddress;
    }

    public String getDestinationAddress()
    {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress)
    {
        this.destinationAddress = destinationAddress;
    }

    public String getSourcePort()
    {
        return sourcePort;
    }

    public void setSourcePort(String sourcePort)
    {
        this.sourcePort = sourcePort;
    }

    public String getDestinationPort()
    {
        return destinationPort;
    }

    public void setDestinationPort(String destinationPort)
    {
        this.destinationPort = destinationPort;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(final String protocol)
    {
        this.protocol = protocol;
    }
}
