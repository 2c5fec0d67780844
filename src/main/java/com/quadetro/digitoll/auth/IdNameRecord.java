/*
 * A mutable bean that pairs a numeric id with a name, for code that needs both values together.
 */
package com.quadetro.digitoll.auth;

/** Holds an id and a name */
public class IdNameRecord {

	private long id;
	private String name;

	/**
	 * Leaves id at 0 and name null until the setters are called.
	 */
	public IdNameRecord( ) {}

	public IdNameRecord(long i, String n) { 
		setId(i); setName(n);
	} // constructor(

	public long getId() {
		return id;
	}
	
    public void setId(long n)
    {
        this.id = n;
    }
    
	public String getName() {
		return name;
	}

	public void setName(String n)
    {
        this.name = n;
    }
    
}
