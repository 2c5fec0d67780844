/*
 * Serializable bean for one flow record, holding two groups of fields: the record's own settings
 * (id, code number, name, target, level, value text) and the exporter, interface, address, port,
 * AS and flow fields of a flow. The fields have package access, so FlowRecord4 and other dao2
 * classes such as ParamLoader read them directly. The getters expose the record settings plus
 * three flow fields, and the setters cover only the flow fields. splitValues is the one method
 * that derives a value, breaking a low-high value text into its two parts.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

/**
 * Flow record with the exporter, interface, address, port, AS and flow fields that FlowRecord4
 * extends, and the guard values read from its value text.
 */
public class FlowRecord3 implements Serializable
{

    /**
     * Fixed explicitly so that serialized records stay readable while the class stays compatible;
     * changing the number makes previously serialized records fail to deserialize.
     */
    static final long serialVersionUID = 9046366297214278013L;

    /**
     * Kept as a long, but getId narrows it to int, so an index above Integer.MAX_VALUE wraps:
     * 4294967297 reads back as 1.
     */
    long ifIndex;

    /** Code number of the record. */
    int count;

    String name;

    /** Device whose own database holds the record; empty for the local one. */
    String destination;

    int groupId;

    String label;

    String detail;

    /** What the record applies to; ids holds the numbers of that target. */
    int kind;

    /**
     * ParamLoader.load compares only the first element with the address it filters by, and it
     * skips records whose array is empty.
     */
    long[] ids;

    int level;

    int option;

    String protocolType;

    /** State text of the record; empty when no state is set. */
    String STATE_ERROR = "";

    /** How valueText is read: 1, 2, 3 one guard value; 4, 6 a low-high pair. */
    int options;

    /**
     * For the pair types, RangeCalculator reads the same text from the value_text column and takes
     * the part after the first hyphen as the upper guard value, so for 10-20 it uses 20.
     */
    String valueText;

    long[] guard;

    String applicationGroup;

    /**
     * Like the other byte fields, this holds a signed value from -128 to 127, so a raw 200 passed
     * in through a byte cast reads back as -56.
     */
    byte biflowDirection;

    int destinationAs;

    String destinationAsName;

    String destinationCountry;

    String destinationGroup;

    int destinationMask;

    String destinationNetwork;

    int destinationPort;

    String destinationPortName;

    String destinationSubnet;

    int direction;

    String directionName;

    int engineId;

    int engineType;

    long exportTime;

    String exporterAddress;

    String exporterName;

    long firstSeen;

    String flagsName;

    int flowCount;

    byte flowType;

    byte forwardingStatus;

    int inputIndex;

    String inputName;

    String interfaceGroup;

    int ipProtocol;

    byte ipVersion;

    long lastSeen;

    String nextHop;

    String nextHopHost;

    int outputIndex;

    String outputName;

    String protocolName;

    byte sampled;

    int samplingInterval;

    int sourceAs;

    String sourceAsName;

    String sourceCountry;

    String sourceGroup;

    int sourceMask;

    String sourceNetwork;

    int sourcePort;

    String sourcePortName;

    String sourceSubnet;

    int tcpFlags;

    String tosName;

    int typeOfService;

    /**
     * Casts ifIndex to int. getRecordId returns this same result, so the two always agree.
     */
    public int getId()
    {
        return (int) this.ifIndex;
    }

    public int getCount()
    {
        return this.count;
    }

    public String getName()
    {
        return this.name;
    }

    public int getGroupId()
    {
        return this.groupId;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getDetail()
    {
        return this.detail;
    }

    public int getKind()
    {
        return this.kind;
    }

    public int getLevel()
    {
        return this.level;
    }

    public int getOption()
    {
        return this.option;
    }

    // The report page reads the record's id, port and protocol into its filter fields by these names.

    public int getRecordId()
    {
        return getId();
    }

    /**
     * Returns the destination port's name text, while getPortType returns its number. Both
     * describe the destination side only, never the source port.
     */
    public String getPort()
    {
        return this.destinationPortName;
    }

    public int getPortType()
    {
        return this.destinationPort;
    }

    /**
     * Returns the numeric IP protocol stored by setIpProtocol. getPacketType returns the separate
     * protocolType text instead, which none of the setters here fills.
     */
    public int getProtoOpType()
    {
        return this.ipProtocol;
    }

    public String getPacketType()
    {
        return this.protocolType;
    }

    /** The two values of a low-high value text. */
    String[] splitValues()
    {
        // Splits at the first hyphen into at most two parts. For example, 10-20 gives [10, 20],
        // 10-20-30 gives [10, 20-30], and text without a hyphen gives a one-element array, so
        // index 1 exists only when a hyphen is present. valueText must not be null.
        return this.valueText.split( "-", 2 );
    }

    /**
     * Each setter from here on stores one flow field unchanged, with no range or null check. None
     * of the record settings declared above has a setter, so those are filled through package
     * access.
     */
    public void setApplicationGroup( String applicationGroup )
    {
        this.applicationGroup = applicationGroup;
    }

    public void setBiflowDirection( byte biflowDirection )
    {
        this.biflowDirection = biflowDirection;
    }

    public void setDestinationAs( int destinationAs )
    {
        this.destinationAs = destinationAs;
    }

    public void setDestinationAsName( String destinationAsName )
    {
        this.destinationAsName = destinationAsName;
    }

    public void setDestinationCountry( String destinationCountry )
    {
        this.destinationCountry = destinationCountry;
    }

    public void setDestinationGroup( String destinationGroup )
    {
        this.destinationGroup = destinationGroup;
    }

    public void setDestinationMask( int destinationMask )
    {
        this.destinationMask = destinationMask;
    }

    public void setDestinationNetwork( String destinationNetwork )
    {
        this.destinationNetwork = destinationNetwork;
    }

    /**
     * Stores the number that getPortType returns; it is not checked against the 0 to 65535 port
     * range.
     */
    public void setDestinationPort( int destinationPort )
    {
        this.destinationPort = destinationPort;
    }

    public void setDestinationPortName( String destinationPortName )
    {
        this.destinationPortName = destinationPortName;
    }

    public void setDestinationSubnet( String destinationSubnet )
    {
        this.destinationSubnet = destinationSubnet;
    }

    public void setDirection( int direction )
    {
        this.direction = direction;
    }

    public void setDirectionName( String directionName )
    {
        this.directionName = directionName;
    }

    public void setEngineId( int engineId )
    {
        this.engineId = engineId;
    }

    public void setEngineType( int engineType )
    {
        this.engineType = engineType;
    }

    public void setExportTime( long exportTime )
    {
        this.exportTime = exportTime;
    }

    public void setExporterAddress( String exporterAddress )
    {
        this.exporterAddress = exporterAddress;
    }

    public void setExporterName( String exporterName )
    {
        this.exporterName = exporterName;
    }

    public void setFirstSeen( long firstSeen )
    {
        this.firstSeen = firstSeen;
    }

    public void setFlagsName( String flagsName )
    {
        this.flagsName = flagsName;
    }

    public void setFlowCount( int flowCount )
    {
        this.flowCount = flowCount;
    }

    public void setFlowType( byte flowType )
    {
        this.flowType = flowType;
    }

    public void setForwardingStatus( byte forwardingStatus )
    {
        this.forwardingStatus = forwardingStatus;
    }

    public void setInputIndex( int inputIndex )
    {
        this.inputIndex = inputIndex;
    }

    public void setInputName( String inputName )
    {
        this.inputName = inputName;
    }

    public void setInterfaceGroup( String interfaceGroup )
    {
        this.interfaceGroup = interfaceGroup;
    }

    public void setIpProtocol( int ipProtocol )
    {
        this.ipProtocol = ipProtocol;
    }

    public void setIpVersion( byte ipVersion )
    {
        this.ipVersion = ipVersion;
    }

    public void setLastSeen( long lastSeen )
    {
        this.lastSeen = lastSeen;
    }

    public void setNextHop( String nextHop )
    {
        this.nextHop = nextHop;
    }

    public void setNextHopHost( String nextHopHost )
    {
        this.nextHopHost = nextHopHost;
    }

    public void setOutputIndex( int outputIndex )
    {
        this.outputIndex = outputIndex;
    }

    public void setOutputName( String outputName )
    {
        this.outputName = outputName;
    }

    public void setProtocolName( String protocolName )
    {
        this.protocolName = protocolName;
    }

    public void setSampled( byte sampled )
    {
        this.sampled = sampled;
    }

    public void setSamplingInterval( int samplingInterval )
    {
        this.samplingInterval = samplingInterval;
    }

    public void setSourceAs( int sourceAs )
    {
        this.sourceAs = sourceAs;
    }

    public void setSourceAsName( String sourceAsName )
    {
        this.sourceAsName = sourceAsName;
    }

    public void setSourceCountry( String sourceCountry )
    {
        this.sourceCountry = sourceCountry;
    }

    public void setSourceGroup( String sourceGroup )
    {
        this.sourceGroup = sourceGroup;
    }

    public void setSourceMask( int sourceMask )
    {
        this.sourceMask = sourceMask;
    }

    public void setSourceNetwork( String sourceNetwork )
    {
        this.sourceNetwork = sourceNetwork;
    }

    public void setSourcePort( int sourcePort )
    {
        this.sourcePort = sourcePort;
    }

    public void setSourcePortName( String sourcePortName )
    {
        this.sourcePortName = sourcePortName;
    }

    public void setSourceSubnet( String sourceSubnet )
    {
        this.sourceSubnet = sourceSubnet;
    }

    public void setTcpFlags( int tcpFlags )
    {
        this.tcpFlags = tcpFlags;
    }

    public void setTosName( String tosName )
    {
        this.tosName = tosName;
    }

    public void setTypeOfService( int typeOfService )
    {
        this.typeOfService = typeOfService;
    }
}
