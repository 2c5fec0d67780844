package com.quadetro.digitoll.auth;

import java.io.Serializable;

public class RecordInfo implements Serializable {
    
    private static final long serialVersionUID = 9046366297214211001L;
    
    private long recordId;
    private String name;
    private String path;
    private String host;
    private String user;
    private byte status;
    private String comment;
    
    public RecordInfo() {
    }
    
    public RecordInfo(long recordId, String name, String path, String host, String user, byte status, String comment) {
        setRecordId(recordId);
        setName(name);
        setPath(path);
        setHost(host);
        setUser(user);
        setStatus(status);
        setComment(comment);
    }
    
    /**
     * @return the recordId
     */
    public long getRecordId() {
        return recordId;
    }

    /**
     * @param recordId the recordId to set
     */
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }    
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }    
    
    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }
    
    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }
    
    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }
    
    /**
     * @param user the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }    

    /**
     * @return the status
     */
    public byte getStatus() {
        return status;
    }
    
    /**
     * @param status the status to set
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }
    
    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }    
}
