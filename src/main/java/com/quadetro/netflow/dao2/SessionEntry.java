/*
 * Records one session's id, user, address, hit and miss counts and token as a serializable bean
 * with plain getters and setters and no validation or derived values.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class SessionEntry implements Serializable {
    private static final long serialVersionUID = 9046366297214210002L;
    private int sessionId;
    private String user;
    /**
     * Public and set by neither constructor: it holds 0 until a caller assigns it directly, and it
     * has no getter or setter.
     */
    public int port;
    private String address;
    private int hits;
    private int misses;
    private String token;

    public SessionEntry() {
    }

    /**
     * Takes six of the seven fields; hits and misses are stored as given, so nothing keeps them
     * non-negative or relates them to each other.
     */
    public SessionEntry(final int sessionId, final String user, final String address, final int hits,
                        final int misses, final String token) {
        this.setSessionId(sessionId);
        this.setUser(user);
        this.setAddress(address);
        this.setHits(hits);
        this.setMisses(misses);
        this.setToken(token);
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(final int sessionId) {
        this.sessionId = sessionId;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public int getHits() {
        return this.hits;
    }

    public void setHits(final int hits) {
        this.hits = hits;
    }

    public int getMisses() {
        return this.misses;
    }

    public void setMisses(final int misses) {
        this.misses = misses;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(final String token) {
        this.token = token;
    }
}
