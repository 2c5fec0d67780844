/*
 * Mutable key and value pair; both start as empty strings.
 */
package com.quadetro.digitoll.configuration;

public class NamePair
{
	public String key = "";
	public String value = "";
	
	public NamePair() {}
	
	public NamePair(String k, String v)
	{
		key = k;
		value = v;
	}
}
