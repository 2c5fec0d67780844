package com.quadetro.netflow.dao2;

import java.io.Serializable;

/**
 * Id with a name.
 */

public class IdName implements Serializable
{

    private static final long serialVersionUID = 9046366297214278016L;

    private int id;

    private String name;

    public IdName()
    {
    }

    /**
     * @param id
     * @param name
     */
    public IdName( int id, String name)
    {
        this.setId( id );
        this.setName( name );
        
    }

    /**
     * @return the id
     * 
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param id
     *            the id to set
     * 
     */
    public void setId( int id )
    {
        this.id = id;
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
}
