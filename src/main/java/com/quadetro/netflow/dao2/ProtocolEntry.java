package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class ProtocolEntry implements Serializable
{
	private static final long serialVersionUID = 9046366297214278017L;

	private int code;
	
	private String name;
	
	private String description;
	
	/**
	 * Constructor.
	 */
	public ProtocolEntry()
	{
		// This method is intentionally empty.
	}
	
	/**
	 * Constructor.
	 * 
	 * @param code			the protocol code
	 * @param name			the protocol name
	 * @param description	the protocol description
	 */
	public ProtocolEntry(int code, String name, String description)
	{
		this.setCode(code);
		this.setName(name);
		this.setDescription(description);
	}

	/**
	 * Returns the protocol code.
	 * 
	 * @return	the protocol code
	 */
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * Sets the protocol code.
	 * 
	 * @param code	the protocol code
	 */
	public void setCode(int code)
	{
		this.code = code;
	}
	
	/**
	 * Returns the protocol name.
	 * 
	 * @return	the protocol name
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Sets the protocol name.
	 * 
	 * @param name	the protocol name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the protocol description.
	 * 
	 * @return	the protocol description
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * Sets the protocol description.
	 * 
	 * @param description	the protocol description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
}
