package com.quadetro.netflow.dao2;

import java.io.Serializable;

/**
 * Code with a label and a value.
 */

public class CodedValue implements Serializable
{

    private static final long serialVersionUID = 9046366297214278001L;

    private int code;

    private String label;

    public String value;

    public CodedValue()
    {
    }

    /**
     * @param id
     * @param name
     * @param value2
     */
    public CodedValue( int id, String name, String value2 )
    {
        this.setCode( id );
        this.setLabel( name );
        value = value2;
    }

    /**
     * @return the code
     * 
     */
    public int getCode()
    {
        return code;
    }

    /**
     * @param id
     *            the code to set
     * 
     */
    public void setCode( int id )
    {
        this.code = id;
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
     * @param name
     *            the label to set
     * 
     */
    public void setLabel( String name )
    {
        this.label = name;
    }
}
