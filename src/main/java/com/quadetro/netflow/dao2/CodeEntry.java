/*
 * Holds one entry made of an integer code, a name and a description. It can be filled through the
 * three-argument constructor or through the setters afterwards, and it is serializable.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class CodeEntry implements Serializable {

    private static final long serialVersionUID = 9046366297214278008L;
    private int code;
    private String name;
    private String description;
    
    
    /**
     * The no-argument constructor leaves code at 0 and leaves name and description null until they
     * are set.
     */
    public CodeEntry() {
        super();
    }

    public CodeEntry(int code, String name, String description) {
        super();
        setCode(code);
        setName(name);
        setDescription(description);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
