/*
 * Serializable holder for a flow source: a numeric id, a name and an address. The three-argument
 * constructor sets each value through its setter, and no value is validated.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class FlowSource implements Serializable
{
    private static final long serialVersionUID = 9046366297214278012L;

    private int id;
    private String name;
    private String address;

    /**
     * Leaves id at 0 and name and address null until the setters run.
     */
    public FlowSource()
    {
    }

    public FlowSource(int id, String name, String address)
    {
        this.setId(id);
        this.setName(name);
        this.setAddress(address);
    }

    public int getId()
    {
        return id;
    }

    public void setId(final int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(final String address)
    {
        this.address = address;
    }
}
