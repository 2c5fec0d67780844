package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class ExportRecord implements Serializable
{
	private static final long serialVersionUID = 9046366297214278019L;

	private int sourceId;
	
	private String sourceName;
	
	private String destination;

	private String protocolName;
	
	private String service;
	
	private byte tcpFlags;
	
	private byte tos;
	
	private byte ttl;
	
	private byte version; // IP version
	
	private short port;
	
	private String country;
	
	private String region;
	
	private String city;
	
	private int packetCount;
	
	private String category;

	private byte priority;
	
	private String note;

	private String reference;
	
	private String label;
	
	private String summary;
	
	/**
	 * Constructor.
	 */
	public ExportRecord()
	{
		// This method is intentionally empty.
	}

	/**
	 * Constructor.
	 * 
	 * @param sourceId		the source ID
	 * @param sourceName	the source name
	 * @param destination	the destination
	 * @param protocolName	the protocol name
	 * @param service		the service name
	 * @param tcpFlags		the combined TCP flags
	 * @param tos			the TOS
	 * @param ttl			the TTL
	 * @param version		the IP version
	 * @param port			the port
	 * @param country		the country
	 * @param region		the region
	 * @param city			the city
	 * @param packetCount	the packet count
	 * @param category		the category
	 * @param priority		the priority
	 * @param note			the note
	 * @param reference		the reference
	 * @param label			the label
	 * @param summary		the summary
	 */
	public ExportRecord(int sourceId, String sourceName, String destination, String protocolName, String service, byte tcpFlags, byte tos, byte ttl, byte version, short port, String country, String region, String city, int packetCount, String category, byte priority, String note, String reference, String label, String summary)
	{
		this.setSourceId(sourceId);
		this.setSourceName(sourceName);
		this.setDestination(destination);
		this.setProtocolName(protocolName);
		this.setService(service);
		this.setTcpFlags(tcpFlags);
		this.setTos(tos);
		this.setTtl(ttl);
		this.setVersion(version);
		this.setPort(port);
		this.setCountry(country);
		this.setRegion(region);
		this.setCity(city);
		this.setPacketCount(packetCount);
		this.setCategory(category);
		this.setPriority(priority);
		this.setNote(note);
		this.setReference(reference);
		this.setLabel(label);
		this.setSummary(summary);
	}

	/**
	 * Returns the source ID.
	 * 
	 * @return	the source ID
	 */
	public int getSourceId()
	{
		return this.sourceId;
	}

	/**
	 * Sets the source ID.
	 * 
	 * @param sourceId	the source ID
	 */
	public void setSourceId(int sourceId)
	{
		this.sourceId = sourceId;
	}

	/**
	 * Returns the source name.
	 * 
	 * @return	the source name
	 */
	public String getSourceName()
	{
		return this.sourceName;
	}

	/**
	 * Sets the source name.
	 * 
	 * @param sourceName	the source name
	 */
	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	/**
	 * Returns the destination.
	 * 
	 * @return	the destination
	 */
	public String getDestination()
	{
		return this.destination;
	}

	/**
	 * Sets the destination.
	 * 
	 * @param destination	the destination
	 */
	public void setDestination(String destination)
	{
		this.destination = destination;
	}

	/**
	 * Returns the protocol name.
	 * 
	 * @return	the protocol name
	 */
	public String getProtocolName()
	{
		return this.protocolName;
	}

	/**
	 * Sets the protocol name.
	 * 
	 * @param protocolName	the protocol name
	 */
	public void setProtocolName(String protocolName)
	{
		this.protocolName = protocolName;
	}

	/**
	 * Returns the service name.
	 * 
	 * @return	the service name
	 */
	public String getService()
	{
		return this.service;
	}

	/**
	 * Sets the service name.
	 * 
	 * @param service	the service name
	 */
	public void setService(String service)
	{
		this.service = service;
	}

	/**
	 * Returns the combined TCP flags.
	 * 
	 * @return	 the combined TCP flags
	 */
	public int getTcpFlags()
	{
		return this.tcpFlags;
	}

	/**
	 * Sets the combined TCP flags.
	 * 
	 * @param tcpFlags	the combined TCP flags
	 */
	public void setTcpFlags(byte tcpFlags)
	{
		this.tcpFlags = tcpFlags;
	}

	/**
	 * Returns the TOS.
	 * 
	 * @return	the TOS
	 */
	public byte getTos()
	{
		return this.tos;
	}

	/**
	 * Sets the TOS.
	 * 
	 * @param tos	the TOS
	 */
	public void setTos(byte tos)
	{
		this.tos = tos;
	}

	/**
	 * Returns the TTL.
	 * 
	 * @return	the TTL
	 */
	public byte getTtl()
	{
		return this.ttl;
	}

	/**
	 * Sets the TTL.
	 * 
	 * @param ttl	the TTL
	 */
	public void setTtl(byte ttl)
	{
		this.ttl = ttl;
	}

	/**
	 * Returns the IP version.
	 * 
	 * @return	the IP version
	 */
	public byte getVersion()
	{
		return this.version;
	}

	/**
	 * Sets the IP version.
	 * 
	 * @param version	the IP version
	 */
	public void setVersion(byte version)
	{
		this.version = version;
	}

	/**
	 * Returns the port.
	 * 
	 * @return	the port
	 */
	public short getPort()
	{
		return this.port;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port	the port
	 */
	public void setPort(short port)
	{
		this.port = port;
	}

	/**
	 * Returns the country.
	 * 
	 * @return	the country
	 */
	public String getCountry()
	{
		return this.country;
	}

	/**
	 * Sets the country.
	 * 
	 * @param country	the country
	 */
	public void setCountry(String country)
	{
		this.country = country;
	}

	/**
	 * Returns the region.
	 * 
	 * @return	the region
	 */
	public String getRegion()
	{
		return this.region;
	}

	/**
	 * Sets the region.
	 * 
	 * @param region	the region
	 */
	public void setRegion(String region)
	{
		this.region = region;
	}

	/**
	 * Returns the city.
	 * 
	 * @return	the city
	 */
	public String getCity()
	{
		return this.city;
	}

	/**
	 * Sets the city.
	 * 
	 * @param city	the city
	 */
	public void setCity(String city)
	{
		this.city = city;
	}

	/**
	 * Returns the packet count.
	 * 
	 * @return	the packet count
	 */
	public int getPacketCount()
	{
		return this.packetCount;
	}

	/**
	 * Sets the packet count.
	 * 
	 * @param packetCount	the packet count
	 */
	public void setPacketCount(int packetCount)
	{
		this.packetCount = packetCount;
	}

	/**
	 * Returns the category.
	 * 
	 * @return	the category
	 */
	public String getCategory()
	{
		return this.category;
	}

	/**
	 * Sets the category.
	 * 
	 * @param category	the category
	 */
	public void setCategory(String category)
	{
		this.category = category;
	}

	/**
	 * Returns the priority.
	 * 
	 * @return	the priority
	 */
	public byte getPriority()
	{
		return this.priority;
	}

	/**
	 * Sets the priority.
	 * 
	 * @param priority	the priority 
	 */
	public void setPriority(byte priority)
	{
		this.priority = priority;
	}

	/**
	 * Returns the note.
	 * 
	 * @return	the note
	 */
	public String getNote()
	{
		return this.note;
	}

	/**
	 * Sets the note.
	 * 
	 * @param note	the note
	 */
	public void setNote(String note)
	{
		this.note = note;
	}
	
	/**
	 * Returns the reference.
	 * 
	 * @return	the reference
	 */
	public String getReference()
	{
		return this.reference;
	}
	
	/**
	 * Sets the reference.
	 * 
	 * @param reference	the reference
	 */
	public void setReference(String reference)
	{
		this.reference = reference;
	} 

	/**
	 * Returns the label.
	 * 
	 * @return	the label
	 */
	public String getLabel()
	{
		return this.label;
	}

	/**
	 * Sets the label.
	 * 
	 * @param label	the label
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Returns the summary.
	 * 
	 * @return	the summary
	 */
	public String getSummary()
	{
		return this.summary;
	}

	/**
	 * Sets the summary.
	 * 
	 * @param summary	the summary
	 */
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
}
