package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class ServiceEntry implements Serializable
{
	private static final long serialVersionUID = 9046366297214278018L;

	private int code;
	
	private String name;
	
	private String description;
	
	/**
	 * Constructor.
	 */
	public ServiceEntry()
	{
		// This method is intentionally empty.
	}
	
	/**
	 * Constructor.
	 * 
	 * @param code			the service code
	 * @param name			the service name
	 * @param description	the service description
	 */
	public ServiceEntry(int code, String name, String description)
	{
		this.setCode(code);
		this.setName(name);
		this.setDescription(description);
	}
	
	/**
	 * Returns the service code.
	 * 
	 * @return	the service code
	 */
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * Sets the service code.
	 * 
	 * @param code	the service code
	 */
	public void setCode(int code)
	{
		this.code = code;
	}
	
	/**
	 * Returns the service name.
	 * 
	 * @return	the service name
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Sets the service name.
	 * 
	 * @param name	the service name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the service description.
	 * 
	 * @return	the service description
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * Sets the service description.
	 * 
	 * @param description	the service description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
}
