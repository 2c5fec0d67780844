/*
 * Holds one flow record's address, host, time, device, descriptive and traffic-count fields on top
 * of the FlowRecord3 chain, and fills both inherited and own fields from one wide constructor.
 * After the plain assignments, the constructor derives a two-slot guard array from inherited
 * option and value text, and reads FlowRecord2's debug switch to decide whether the single-value
 * case may stop early. toScaledCount later reads three of the traffic counters, so those counters
 * must be set, by the constructor or by setters, before a scaled value is asked for.
 */
package com.quadetro.netflow.dao2;

/**
 * Flow record with address, host, time, device and traffic fields.
 */
public class FlowRecord4 extends FlowRecord3
{

    /**
     * Fixed serialization id; Java serialization checks it when reading a stream back, so changing
     * it stops streams written with the current value from deserializing.
     */
    static final long serialVersionUID = 9046366297214278014L;

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String sourceAddress;

    String destinationAddress;

    String sourceHost;

    String destinationHost;

    int protocol;

    String sourceZone;

    String startTime;

    String endTime;

    String userName;

    String deviceName;

    String applicationName;

    String category;

    String subject;

    String remark;

    String status;

    String region;

    String vendor;

    String model;

    String version;

    String serialNumber;

    String location;

    /**
     * inPackets, inBytes and outPackets are the three counters toScaledCount can select; they are
     * int but are multiplied by a long there, so the scaled product does not overflow int.
     */
    int inPackets;

    String fileName;

    int inBytes;

    String comment;

    int outPackets;

    String label;

    /**
     * outBytes is stored and exposed through its getter and setter but is not one of the counters
     * toScaledCount selects.
     */
    int outBytes;

    String note;

    /**
     * Stored as given; the record applies no unit conversion or range check to it.
     */
    int duration;

    String tag;

    /**
     * Leaves every field of this class at its Java default, null for text and 0 for numbers, and
     * does none of the guard parsing the full constructor does.
     */
    public FlowRecord4()
    {
    }

    /**
     * Constructor with all fields.
     */
    public FlowRecord4( long ifIndex, String protocolType, int inputIndex,
            int outputIndex, String sourceAddress, String nextHop,
            String nextHopHost, long firstSeen, String destinationAddress,
            String sourcePortName, String sourceHost,
            String destinationPortName, String protocolName,
            String destinationHost, int sourcePort, String sourceAsName,
            String destinationAsName, String inputName, String outputName,
            int destinationPort, String sourceCountry,
            String destinationCountry, int sourceAs, String tosName,
            byte flowType, long lastSeen, long exportTime, int destinationAs,
            String flagsName, int sourceMask, String startTime,
            int destinationMask, String endTime, int tcpFlags,
            String exporterAddress, int typeOfService, int ipProtocol,
            String userName, String deviceName, String applicationName,
            String category, String subject, String remark, String status,
            String region, String vendor, String model, String version,
            String serialNumber, String sourceNetwork, int samplingInterval,
            String location, String destinationNetwork, String sourceSubnet,
            byte sampled, String destinationSubnet, String applicationGroup,
            int inPackets, String fileName, int inBytes, String comment,
            int outPackets, String label, int outBytes, String note,
            byte ipVersion, int duration, int flowCount,
            byte forwardingStatus, String tag, String directionName,
            int engineId, int engineType, String exporterName,
            byte biflowDirection, String interfaceGroup, int direction,
            String sourceGroup, String destinationGroup )
    {
        // ifIndex and protocolType are written straight into the inherited fields, while every
        // other argument goes through its setter, so anything a setter in the superclass chain
        // adds applies to those arguments but not to these two.
        this.ifIndex = ifIndex;
        this.protocolType = protocolType;
        this.setInputIndex( inputIndex );
        this.setOutputIndex( outputIndex );
        this.setSourceAddress( sourceAddress );
        this.setNextHop( nextHop );
        this.setNextHopHost( nextHopHost );
        this.setFirstSeen( firstSeen );
        this.setDestinationAddress( destinationAddress );
        this.setSourcePortName( sourcePortName );
        this.setSourceHost( sourceHost );
        this.setDestinationPortName( destinationPortName );
        this.setProtocolName( protocolName );
        this.setDestinationHost( destinationHost );
        this.setSourcePort( sourcePort );
        this.setSourceAsName( sourceAsName );
        this.setDestinationAsName( destinationAsName );
        this.setInputName( inputName );
        this.setOutputName( outputName );
        this.setDestinationPort( destinationPort );
        this.setSourceCountry( sourceCountry );
        this.setDestinationCountry( destinationCountry );
        this.setSourceAs( sourceAs );
        this.setTosName( tosName );
        this.setFlowType( flowType );
        this.setLastSeen( lastSeen );
        this.setExportTime( exportTime );
        this.setDestinationAs( destinationAs );
        this.setFlagsName( flagsName );
        this.setSourceMask( sourceMask );
        this.setStartTime( startTime );
        this.setDestinationMask( destinationMask );
        this.setEndTime( endTime );
        this.setTcpFlags( tcpFlags );
        this.setExporterAddress( exporterAddress );
        this.setTypeOfService( typeOfService );
        this.setIpProtocol( ipProtocol );
        // From here on the setters of this class and of the superclass chain are interleaved; the
        // setters of this class only assign, so reordering them changes nothing for this class's
        // own fields.
        this.setUserName( userName );
        this.setDeviceName( deviceName );
        this.setApplicationName( applicationName );
        this.setCategory( category );
        this.setSubject( subject );
        this.setRemark( remark );
        this.setStatus( status );
        // The debug switch is read once here and consulted only later, where the single-value
        // guard case may end the constructor early.
        boolean debugOff = FlowRecord2.isDebugOff();
        setRegion( region );
        setVendor( vendor );
        setModel( model );
        setVersion( version );
        setSerialNumber( serialNumber );
        setSourceNetwork( sourceNetwork );
        this.setSamplingInterval( samplingInterval );
        setLocation( location );
        setDestinationNetwork( destinationNetwork );
        setSourceSubnet( sourceSubnet );
        setSampled( sampled );
        setDestinationSubnet( destinationSubnet );
        setApplicationGroup( applicationGroup );
        setInPackets( inPackets );
        setFileName( fileName );
        setInBytes( inBytes );
        setComment( comment );
        setOutPackets( outPackets );
        setLabel( label );
        setOutBytes( outBytes );
        setNote( note );
        setIpVersion( ipVersion );
        setDuration( duration );
        this.setFlowCount( flowCount );
        setForwardingStatus( forwardingStatus );
        setTag( tag );
        setDirectionName( directionName );
        setEngineId( engineId );
        setEngineType( engineType );
        setExporterName( exporterName );
        setBiflowDirection( biflowDirection );
        setInterfaceGroup( interfaceGroup );
        setDirection( direction );
        setSourceGroup( sourceGroup );
        setDestinationGroup( destinationGroup );

        // A new two-slot array replaces any guard set before; any slot not parsed below stays 0,
        // for example guard[1] in the single-value options, and an option value outside 1, 2, 3, 4
        // and 6 leaves both slots 0.
        this.guard = new long[2];
        // parse the guard values from the value text when no state is set
        if( STATE_ERROR.equals( "" ) )
        {
            // Options 1, 2 and 3 carry one number: the whole value text is parsed as a long, so
            // text "42" gives guard[0] = 42, while null or non-numeric text throws
            // NumberFormatException out of the constructor.
            if( this.options == 2
                    || this.options == 1
                    || this.options == 3 )
            {
                this.guard[0] = Long.parseLong( this.valueText );
                // When debugging is enabled the constructor ends here; this skips only the
                // two-value check below, which cannot match because options is already 1, 2 or 3.
                if( !debugOff )
                {
                    return;
                }
            }
            // Options 4 and 6 carry two numbers: the inherited splitValues result supplies them,
            // its first part becoming guard[0] and its second guard[1]; parts past the second are
            // ignored, and fewer than two parts raise ArrayIndexOutOfBoundsException.
            if( this.options == 4
                    || this.options == 6 )
            {
                String sa[] = splitValues();
                this.guard[0] = Long.parseLong( sa[0] );
                this.guard[1] = Long.parseLong( sa[1] );
            }
        }
    }

    /**
     * @return the sourceAddress
     * 
     */
    public String getSourceAddress()
    {
        return sourceAddress;
    }

    /**
     * @param sourceAddress
     *            the sourceAddress to set
     * 
     */
    public void setSourceAddress( String sourceAddress )
    {
        this.sourceAddress = sourceAddress;
    }

    /**
     * @return the destinationAddress
     * 
     */
    public String getDestinationAddress()
    {
        return destinationAddress;
    }

    /**
     * @param destinationAddress
     *            the destinationAddress to set
     * 
     */
    public void setDestinationAddress( String destinationAddress )
    {
        this.destinationAddress = destinationAddress;
    }

    /**
     * @return the sourceHost
     * 
     */
    public String getSourceHost()
    {
        return sourceHost;
    }

    /**
     * @param srcHost
     *            the sourceHost to set
     * 
     */
    public void setSourceHost( String srcHost )
    {
        this.sourceHost = srcHost;
    }

    /**
     * @return the destinationHost
     * 
     */
    public String getDestinationHost()
    {
        return destinationHost;
    }

    /**
     * @param destinationHost
     *            the destinationHost to set
     * 
     */
    public void setDestinationHost( String destinationHost )
    {
        this.destinationHost = destinationHost;
    }

    /**
     * @return the startTime
     * 
     */
    public String getStartTime()
    {
        return startTime;
    }

    /**
     * @param startTime
     *            the startTime to set
     * 
     */
    public void setStartTime( String startTime )
    {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     * 
     */
    public String getEndTime()
    {
        return endTime;
    }

    /**
     * @param endTime
     *            the endTime to set
     * 
     */
    public void setEndTime( String endTime )
    {
        this.endTime = endTime;
    }

    /**
     * @return the userName
     * 
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param userName
     *            the userName to set
     * 
     */
    public void setUserName( String userName )
    {
        this.userName = userName;
    }

    /**
     * @return the deviceName
     * 
     */
    public String getDeviceName()
    {
        return deviceName;
    }

    /**
     * @param deviceName
     *            the deviceName to set
     * 
     */
    public void setDeviceName( String deviceName )
    {
        this.deviceName = deviceName;
    }

    /**
     * @return the applicationName
     * 
     */
    public String getApplicationName()
    {
        return applicationName;
    }

    /**
     * @param applicationName
     *            the applicationName to set
     * 
     */
    public void setApplicationName( String applicationName )
    {
        this.applicationName = applicationName;
    }

    /**
     * @return the category
     * 
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * @param category
     *            the category to set
     * 
     */
    public void setCategory( String category )
    {
        this.category = category;
    }

    /**
     * @return the subject
     * 
     */
    public String getSubject()
    {
        return subject;
    }

    /**
     * @param subject
     *            the subject to set
     * 
     */
    public void setSubject( String subject )
    {
        this.subject = subject;
    }

    /**
     * @return the remark
     * 
     */
    public String getRemark()
    {
        return remark;
    }

    /**
     * @param remark
     *            the remark to set
     * 
     */
    public void setRemark( String remark )
    {
        this.remark = remark;
    }

    /**
     * @return the status
     * 
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * @param status
     *            the status to set
     * 
     */
    public void setStatus( String status )
    {
        this.status = status;
    }

    /**
     * @return the region
     * 
     */
    public String getRegion()
    {
        return region;
    }

    /**
     * @param region
     *            the region to set
     * 
     */
    public void setRegion( String region )
    {
        this.region = region;
    }

    /**
     * @return the vendor
     * 
     */
    public String getVendor()
    {
        return vendor;
    }

    /**
     * @param vendor
     *            the vendor to set
     * 
     */
    public void setVendor( String vendor )
    {
        this.vendor = vendor;
    }

    /**
     * @return the model
     * 
     */
    public String getModel()
    {
        return model;
    }

    /**
     * @param model
     *            the model to set
     * 
     */
    public void setModel( String model )
    {
        this.model = model;
    }

    /**
     * @return the version
     * 
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * @param version
     *            the version to set
     * 
     */
    public void setVersion( String version )
    {
        this.version = version;
    }

    /**
     * @return the serialNumber
     * 
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * @param serialNumber
     *            the serialNumber to set
     * 
     */
    public void setSerialNumber( String serialNumber )
    {
        this.serialNumber = serialNumber;
    }

    /**
     * @return the location
     * 
     */
    public String getLocation()
    {
        return location;
    }

    /**
     * @param location
     *            the location to set
     * 
     */
    public void setLocation( String location )
    {
        this.location = location;
    }

    /**
     * @return the inPackets
     * 
     */
    public int getInPackets()
    {
        return inPackets;
    }

    /**
     * @param inPackets
     *            the inPackets to set
     * 
     */
    public void setInPackets( int inPackets )
    {
        this.inPackets = inPackets;
    }

    /**
     * @return the fileName
     * 
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @param fileName
     *            the fileName to set
     * 
     */
    public void setFileName( String fileName )
    {
        this.fileName = fileName;
    }

    /**
     * @return the inBytes
     * 
     */
    public int getInBytes()
    {
        return inBytes;
    }

    /**
     * @param inBytes
     *            the inBytes to set
     * 
     */
    public void setInBytes( int inBytes )
    {
        this.inBytes = inBytes;
    }

    /**
     * @return the comment
     * 
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * @param comment
     *            the comment to set
     * 
     */
    public void setComment( String comment )
    {
        this.comment = comment;
    }

    /**
     * @return the outPackets
     * 
     */
    public int getOutPackets()
    {
        return outPackets;
    }

    /**
     * @param outPackets
     *            the outPackets to set
     * 
     */
    public void setOutPackets( int outPackets )
    {
        this.outPackets = outPackets;
    }

    /**
     * @return the label
     * 
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * @param label
     *            the label to set
     * 
     */
    public void setLabel( String label )
    {
        this.label = label;
    }

    /**
     * @return the outBytes
     * 
     */
    public int getOutBytes()
    {
        return outBytes;
    }

    /**
     * @param outBytes
     *            the outBytes to set
     * 
     */
    public void setOutBytes( int outBytes )
    {
        this.outBytes = outBytes;
    }

    /**
     * @return the note
     * 
     */
    public String getNote()
    {
        return note;
    }

    /**
     * @param note
     *            the note to set
     * 
     */
    public void setNote( String note )
    {
        this.note = note;
    }

    /**
     * @return the duration
     * 
     */
    public int getDuration()
    {
        return duration;
    }

    /**
     * @param duration
     *            the duration to set
     * 
     */
    public void setDuration( int duration )
    {
        this.duration = duration;
    }

    /**
     * @return the tag
     * 
     */
    public String getTag()
    {
        return tag;
    }

    /**
     * @param tag
     *            the tag to set
     * 
     */
    public void setTag( String tag )
    {
        this.tag = tag;
    }

    /**
     * @param type
     * @param unit
     * @return scaled count, long
     */
    public long toScaledCount( int type, String unit )
    {
        // count stays 0 when unit matches none of the three suffixes, so an unknown unit yields 0
        // rather than an error.
        long count = 0L;
        boolean debug = FlowRecord2.isDebugEnabled();

        // Multiplier chosen by type: 2 gives 10000, 3 gives 100000000, and any other type leaves
        // it at 1, returning the raw counter.
        long unitValue = 1;
        // The labelled block lets debug mode leave right after the type-2 branch; because type
        // cannot be both 2 and 3, the break only skips one comparison and never changes unitValue.
        scale:
        {
            if( type == 2 )
            {
                unitValue = 10000L;
                if( debug )
                {
                    break scale;
                }
            }
            if( type == 3 )
            {
                unitValue = 100000000L;
            }
        }
        // Only the last character of unit picks the counter: "1" selects inPackets, "2" inBytes
        // and "3" outPackets; a null unit throws NullPointerException. Example: type 2, unit "x2",
        // inBytes 5 gives 5 * 10000 = 50000.
        if( unit.endsWith( "1" ) )
        {
            // The int counter is widened to long before multiplying; the counter is at most about
            // 2.1e9 and the largest multiplier is 1e8, so the product always fits in a long.
            count = inPackets * unitValue;
            // Debug mode returns at once; otherwise the later suffix checks cannot also match,
            // since a string has a single last character, so the result is the same either way.
            if( debug )
            {
                return count;
            }
        }
        if( unit.endsWith( "2" ) )
        {
            count = inBytes * unitValue;
            if( debug )
            {
                return count;
            }
        }
        if( unit.endsWith( "3" ) )
        {
            count = outPackets * unitValue;
        }
        // Holds the one matched product, or 0 when no suffix matched.
        return count;
    }

}
