package com.quadetro.netflow.device;

import java.io.Serializable;

public class DeviceRecord implements Serializable{
    private static final long serialVersionUID = 9046366297214273005L;
    
    /**设备id*/
    private int id;
    /**设备名称*/
    private String name;
    private long startTime;
    private long endTime;
    private long firstSeen;
    private long lastSeen;
    /**流量（字节数）*/
    private long bytes;
    /**数据包数量*/
    private long packets;
    /**描述*/
    private String description;
    private byte state;
    private byte level;
    private byte priority;
    private int port;
    /**备注*/
    private String remark;
    /**更新时间*/
    private long updatedAt;
    /**创建时间*/
    private long createdAt;
    
    public DeviceRecord() {
    }
    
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
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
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
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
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
    public void setPriority(byte priority) {
        this.priority = priority;
    }
    public int getPort() {
        return port;
    }
    public void setPort(int port) {
        this.port = port;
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
