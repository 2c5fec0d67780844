package com.quadetro.netflow.dao2;

import java.io.Serializable;

/**
 * Class for Flow Header
 */
public class FlowHeader implements Serializable
{

	private static final long serialVersionUID = 9046366297214278015L;

	private int sequence;

	private String name;

	private String host;

	private String path;

	private byte typeCode;

	private byte flagsA;

	private byte flagsB;

	private byte flagsC;

	private short port;

	/**
	 * Constructor with all fields.
	 */
	public FlowHeader( int sequence, String name, String host, String path,
			byte typeCode, byte a, byte b, byte c,
			short port)
	{
		this.setSequence( sequence );
		this.setName( name );
		this.setHost( host );
		this.setPath( path );
		this.setTypeCode( typeCode );
		this.setFlagsA( a );
		this.setFlagsB( b );
		this.setFlagsC( c );
		this.setPort( port );
	}

	public FlowHeader()
	{
	}

	/**
	 * @return the sequence
	 * 
	 */
	public int getSequence()
	{
		return sequence;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 * 
	 */
	public void setSequence( int sequence )
	{
		this.sequence = sequence;
	}

	/**
	 * @return the name
	 * 
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 * 
	 */
	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * @return the host
	 * 
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * @param host
	 *            the host to set
	 * 
	 */
	public void setHost( String host )
	{
		this.host = host;
	}

	/**
	 * @return the path
	 * 
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 * 
	 */
	public void setPath( String path )
	{
		this.path = path;
	}

	/**
	 * @return the typeCode
	 */
	public byte getTypeCode()
	{
		return typeCode;
	}

	/**
	 * @param typeCode
	 *            the typeCode to set
	 * 
	 */
	public void setTypeCode( byte typeCode )
	{
		this.typeCode = typeCode;
	}

	/**
	 * @return the flagsA
	 * 
	 */
	public byte getFlagsA()
	{
		return flagsA;
	}

	/**
	 * @param a
	 *            the flagsA to set
	 * 
	 */
	public void setFlagsA( byte a )
	{
		this.flagsA = a;
	}

	/**
	 * @return the flagsB
	 * 
	 */
	public byte getFlagsB()
	{
		return flagsB;
	}

	/**
	 * @param b
	 *            the flagsB to set
	 * 
	 */
	public void setFlagsB( byte b )
	{
		this.flagsB = b;
	}

	/**
	 * @return the flagsC
	 * 
	 */
	public byte getFlagsC()
	{
		return flagsC;
	}

	/**
	 * @param c
	 *            the flagsC to set
	 * 
	 */
	public void setFlagsC( byte c )
	{
		this.flagsC = c;
	}

	/**
	 * @return the port
	 * 
	 */
	public short getPort()
	{
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 * 
	 */
	public void setPort( short port )
	{
		this.port = port;
	}

}
