/*
 * Holds one flow's descriptive attributes as a serializable bean: twenty private fields, each read
 * and written through its own getter and setter, with no logic or validation between them. The
 * full constructor passes every argument through the matching setter, so any check later added to
 * a setter also applies at construction. Values are stored exactly as given, including null
 * strings and negative numbers, and nothing is derived or cached.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class FlowDetail2 implements Serializable {
    /**
     * Java serialization compares this fixed value instead of one computed from the class shape,
     * so adding or removing fields keeps older streams readable (missing fields take their
     * defaults), while changing the number makes reading older streams throw
     * InvalidClassException.
     */
    private static final long serialVersionUID = 9046366297214279013L;
    private int protoNum;
    private int flags;
    private String srcName;
    private String dstName;
    private String appName;
    private long durationMs;
    private String userAgent;
    private String referrer;
    private String cookie;
    private String method;
    private int statusCode;
    private String contentType;
    private String host;
    private int retries;
    private String path;
    private int sequence;
    private String sessionKey;
    private int priority;
    private String note;
    private int weight;

    /**
     * Leaves every field at its Java default (0, 0L or null), so callers can build an empty
     * instance and fill it through the setters.
     */
    public FlowDetail2() {
    }

    /**
     * Argument order must match the parameter list exactly: many neighbouring parameters share a
     * type (String or int), so swapping two of them, such as srcName and dstName, compiles without
     * error and stores values in the wrong fields.
     */
    public FlowDetail2(final int protoNum, final int flags, final String srcName, final String dstName,
                       final String appName, final long durationMs, final String userAgent, final String referrer,
                       final String cookie, final String method, final int statusCode, final String contentType,
                       final String host, final int retries, final String path, final int sequence,
                       final String sessionKey, final int priority, final String note, final int weight) {
        // Assigns through the setters in declaration order; because the setters have no side
        // effects, the order does not change the result.
        this.setProtoNum(protoNum);
        this.setFlags(flags);
        this.setSrcName(srcName);
        this.setDstName(dstName);
        this.setAppName(appName);
        this.setDurationMs(durationMs);
        this.setUserAgent(userAgent);
        this.setReferrer(referrer);
        this.setCookie(cookie);
        this.setMethod(method);
        this.setStatusCode(statusCode);
        this.setContentType(contentType);
        this.setHost(host);
        this.setRetries(retries);
        this.setPath(path);
        this.setSequence(sequence);
        this.setSessionKey(sessionKey);
        this.setPriority(priority);
        this.setNote(note);
        this.setWeight(weight);
    }

    public int getProtoNum() {
        return this.protoNum;
    }

    public void setProtoNum(final int protoNum) {
        this.protoNum = protoNum;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public String getSrcName() {
        return this.srcName;
    }

    public void setSrcName(final String srcName) {
        this.srcName = srcName;
    }

    public String getDstName() {
        return this.dstName;
    }

    public void setDstName(final String dstName) {
        this.dstName = dstName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    public void setDurationMs(final long durationMs) {
        this.durationMs = durationMs;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public void setReferrer(final String referrer) {
        this.referrer = referrer;
    }

    public String getCookie() {
        return this.cookie;
    }

    public void setCookie(final String cookie) {
        this.cookie = cookie;
    }

    public String getMethod() {
        return this.method;
    }

    public void setMethod(final String method) {
        this.method = method;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public int getRetries() {
        return this.retries;
    }

    public void setRetries(final int retries) {
        this.retries = retries;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(final String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(final int weight) {
        this.weight = weight;
    }
}
