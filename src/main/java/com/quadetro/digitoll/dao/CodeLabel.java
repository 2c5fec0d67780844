package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * Class that contains label text for a short code.
 * 
 */

public class CodeLabel implements Serializable
{
	/**
	 * Serialization UID.
	 */
	private static final long serialVersionUID = 9046366297214277003L;
	
	// Values.
	
	/**
	 * Short code.
	 */
	private short code;
	
	/**
	 * Label.
	 */
	private String label;
	
	// Constructors.
	
	/**
	 * Creates an empty row of code/label pair.
	 */
	public CodeLabel()
	{
	}
	
	/**
	 * Creates a code/label pair.
	 * 
	 * @param code  Short associated with a label.
	 * @param label Text label associated with a short.
	 */
	public CodeLabel(short code, String label)
	{
		setCode(code);
		setLabel(label);
	}
	
	// Accessors

	/**
	 * Gets the short value.
	 * 
	 * @return code 
	 */
	public short getCode()
	{
		return code;
	}

	/**
	 * Sets the short value.
	 * 
	 * @param code 
	 */
	public void setCode(short code)
	{
		this.code = code;
	}

	/**
	 * Gets the label.
	 * 
	 * @return label
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Sets the label.
	 * 
	 * @param label 
	 */
	public void setLabel(final String label)
	{
		this.label = label;
	}

}
