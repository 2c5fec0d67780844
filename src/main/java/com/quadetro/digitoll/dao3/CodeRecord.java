/*
 * Serializable record of a byte priority with name, code and description strings, plus a public
 * note field; the full constructor fills every field, sending all but note through setters.
 */
package com.quadetro.digitoll.dao3;

import java.io.Serializable;

public class CodeRecord implements Serializable {
    private static final long serialVersionUID = 9046366297214271008L;
    private byte priority;
    private String name;
    private String code;
    private String description;
    /**
     * Public and without accessors, so it is read and written directly; the full constructor
     * assigns it without a setter.
     */
    public String note;
    
	public CodeRecord() {
	}
	
	public CodeRecord(byte priority, String name, String code, String description, String note) {
		setPriority(priority);
		setName(name);
	    setCode(code);
	    setDescription(description);
	    this.note = note;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
