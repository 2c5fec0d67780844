/*
 * Serializable bean pairing a one-byte device type code with its name; the no-argument constructor
 * leaves code at 0 and name null.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class DeviceType implements Serializable{
    private static final long serialVersionUID = 9046366397214278014L;
    
    /**设备类型码*/
    private byte code;
    /**设备类型名称*/
    private String name;
    
    public DeviceType() {
    }
    
    /**
     * Goes through the setters, so overriding setCode or setName also affects construction.
     */
    public DeviceType(byte code, String name)
    {
        setCode(code);
        setName(name);
    }
    
    public byte getCode() {
        return code;
    }
    public void setCode(byte code) {
        this.code = code;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
