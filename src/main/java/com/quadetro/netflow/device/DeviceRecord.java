/*
 * Describes one network device in a serializable bean that serves two uses: an inventory view
 * (addresses, model, serial number, location, firmware, owner, group and polling settings) and a
 * traffic view (id, time window, first and last sighting, byte and packet totals, state, level,
 * priority, remark and audit times). Each constructor fills only its own view, sharing name,
 * description and port, and leaves the rest at null or zero. Setters store values as given, with
 * no range or ordering checks.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class DeviceRecord implements Serializable {
 /**
  * Fixed stream version; changing it makes records serialized earlier fail to deserialize with
  * InvalidClassException.
  */
 private static final long serialVersionUID = 9046366297214273009L;
 private String name;
 private String ipAddress;
 private String macAddress;
 private String model;
 private String serialNumber;
 private int port;
 private String location;
 private String firmware;
 private String description;
 private String owner;
 private String groupName;
 /**
  * timeout, retryCount and threshold carry no unit or bound here; zero and negative values are
  * kept as given.
  */
 private int timeout;
 private int retryCount;
 private int threshold;
 /**
  * Stored as a signed byte, so the usable range is -128 to 127.
  */
 private byte status;
    /**设备id*/
    private int id;
    /**
     * Timestamps are plain longs with no ordering check, so an endTime below startTime, or a
     * lastSeen below firstSeen, is accepted unchanged.
     */
    private long startTime;
    private long endTime;
    private long firstSeen;
    private long lastSeen;
    /**流量（字节数）*/
    private long bytes;
    /**数据包数量*/
    private long packets;
    /**
     * state, level and priority are set only by the traffic constructor or their setters; the
     * inventory status byte is a separate field from state.
     */
    private byte state;
    private byte level;
    private byte priority;
    /**备注*/
    private String remark;
    /**更新时间*/
    private long updatedAt;
    /**创建时间*/
    private long createdAt;
 
 /**
  * Leaves all strings null and all numeric fields 0 until setters fill them.
  */
 public DeviceRecord() {}
 
 /**
  * Inventory constructor: id, the four timestamps, bytes, packets, state, level, priority, remark
  * and both audit times stay 0 or null.
  */
 public DeviceRecord(String name, String ipAddress, String macAddress, String model, String serialNumber, int port, String location, String firmware, String description, String owner, String groupName, int timeout, int retryCount, int threshold, byte status) {
   setName(name);
   setIpAddress(ipAddress);
   setMacAddress(macAddress);
   setModel(model);
   setSerialNumber(serialNumber);
   setPort(port);
   setLocation(location);
   setFirmware(firmware);
   setDescription(description);
   setOwner(owner);
   setGroupName(groupName);
   setTimeout(timeout);
   setRetryCount(retryCount);
   setThreshold(threshold);
   setStatus(status);
 }
 
 public String getName() {
   return this.name;
 }
 
 public void setName(String name) {
   this.name = name;
 }
 
 public String getIpAddress() {
   return this.ipAddress;
 }
 
 public void setIpAddress(String ipAddress) {
   this.ipAddress = ipAddress;
 }
 
 public String getMacAddress() {
   return this.macAddress;
 }
 
 public void setMacAddress(String macAddress) {
   this.macAddress = macAddress;
 }
 
 public String getModel() {
   return this.model;
 }
 
 public void setModel(String model) {
   this.model = model;
 }
 
 public String getSerialNumber() {
   return this.serialNumber;
 }
 
 public void setSerialNumber(String serialNumber) {
   this.serialNumber = serialNumber;
 }
 
 public int getPort() {
   return this.port;
 }
 
 public void setPort(int port) {
   this.port = port;
 }
 
 public String getLocation() {
   return this.location;
 }
 
 public void setLocation(String location) {
   this.location = location;
 }
 
 public String getFirmware() {
   return this.firmware;
 }
 
 public void setFirmware(String firmware) {
   this.firmware = firmware;
 }
 
 public String getDescription() {
   return this.description;
 }
 
 public void setDescription(String description) {
   this.description = description;
 }
 
 public String getOwner() {
   return this.owner;
 }
 
 public void setOwner(String owner) {
   this.owner = owner;
 }
 
 public String getGroupName() {
   return this.groupName;
 }
 
 public void setGroupName(String groupName) {
   this.groupName = groupName;
 }
 
 public int getTimeout() {
   return this.timeout;
 }
 
 public void setTimeout(int timeout) {
   this.timeout = timeout;
 }
 
 public int getRetryCount() {
   return this.retryCount;
 }
 
 public void setRetryCount(int retryCount) {
   this.retryCount = retryCount;
 }
 
 public int getThreshold() {
   return this.threshold;
 }
 
 public void setThreshold(int threshold) {
   this.threshold = threshold;
 }
 
 public byte getStatus() {
   return this.status;
 }
 
 public void setStatus(byte status) {
   this.status = status;
 }
    
    /**
     * Traffic constructor: ipAddress, macAddress, model, serialNumber, location, firmware, owner
     * and groupName stay null, and timeout, retryCount, threshold and status stay 0; only name,
     * description and port are shared with the inventory constructor.
     */
    public DeviceRecord(int id, String name, long startTime, long endTime,
            long firstSeen, long lastSeen, long bytes, long packets,
            String description, byte state, byte level,
            byte priority, int port, String remark, long updatedAt,
            long createdAt) {
        super();
        setId(id);
        setName(name);
        setStartTime(startTime);
        setEndTime(endTime);
        setFirstSeen(firstSeen);
        setLastSeen(lastSeen);
        setBytes(bytes);
        setPackets(packets);
        setDescription(description);
        setState(state);
        setLevel(level);
        setPriority(priority);
        setPort(port);
        setRemark(remark);
        setUpdatedAt(updatedAt);
        setCreatedAt(createdAt);
    }
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public long getFirstSeen() {
        return firstSeen;
    }
    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }
    public long getLastSeen() {
        return lastSeen;
    }
    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
    public long getBytes() {
        return bytes;
    }
    public void setBytes(long bytes) {
        this.bytes = bytes;
    }
    public long getPackets() {
        return packets;
    }
    public void setPackets(long packets) {
        this.packets = packets;
    }
    public byte getState() {
        return state;
    }
    public void setState(byte state) {
        this.state = state;
    }
    public byte getLevel() {
        return level;
    }
    public void setLevel(byte level) {
        this.level = level;
    }
    public byte getPriority() {
        return priority;
    }
    /**
     * Takes a byte, unlike the int priority in ConfigEntry; an int passed in must be cast and
     * wraps outside -128..127, e.g. (byte) 200 stores -56.
     */
    public void setPriority(byte priority) {
        this.priority = priority;
    }
    private String asset;
    private String hostName;
    private String network;

    public String getAsset() {
        return asset;
    }
    public String getHostName() {
        return hostName;
    }
    public String getNetwork() {
        return network;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public long getUpdatedAt() {
        return updatedAt;
    }
    /**
     * updatedAt and createdAt are never stamped here; they hold whatever the caller or the traffic
     * constructor supplies.
     */
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
    public long getCreatedAt() {
        return createdAt;
    }
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
