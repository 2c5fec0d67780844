/*
 * Describes a traffic profile as a serializable bean that also carries CostModel state: level,
 * weight and buckets mirror CostModel's multiplier, count and entries, and CostModel's profile
 * constructor reads them back through getLevel, getWeight and the buckets field. One constructor
 * builds the profile from an existing CostModel, the other from explicit values with an empty
 * bucket map.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;
import java.util.HashMap;

public class TrafficProfile implements Serializable {
    private static final long serialVersionUID = 9046366297214210004L;
    private int flowCount;
    private byte ipVersion;
    private String name;
    private byte kind;
    private String region;
    public long totalBytes;
    private byte level;
    private int weight;
    public HashMap<String, Measure> buckets;

    /**
     * Leaves buckets null, so passing this instance to CostModel's profile constructor fails in
     * HashMap.putAll with a NullPointerException until buckets is set.
     */
    public TrafficProfile() {
    }

    /**
     * Shares rather than copies the cost model's map, so later puts through either object show in
     * both; name stays null because none is passed.
     */
    public TrafficProfile(final int flowCount, final byte ipVersion, final byte kind, final String region,
                          final long totalBytes, final CostModel costModel) {
        this.setFlowCount(flowCount);
        this.setIpVersion(ipVersion);
        this.setKind(kind);
        this.setRegion(region);
        this.totalBytes = totalBytes;
        this.setLevel(costModel.multiplier);
        this.setWeight(costModel.count);
        this.buckets = costModel.entries;
    }

    public TrafficProfile(final int flowCount, final byte ipVersion, final String name, final byte kind,
                          final String region, final long totalBytes, final byte level, final int weight) {
        this.setFlowCount(flowCount);
        this.setIpVersion(ipVersion);
        this.setName(name);
        this.setKind(kind);
        this.setRegion(region);
        this.totalBytes = totalBytes;
        this.setLevel(level);
        this.setWeight(weight);
        // A fresh empty map, so a CostModel built from this profile starts with no entries.
        this.buckets = new HashMap<String, Measure>();
    }

    public int getFlowCount() {
        return this.flowCount;
    }

    public void setFlowCount(final int flowCount) {
        this.flowCount = flowCount;
    }

    public byte getIpVersion() {
        return this.ipVersion;
    }

    public void setIpVersion(final byte ipVersion) {
        this.ipVersion = ipVersion;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setKind(final byte kind) {
        this.kind = kind;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    public byte getLevel() {
        return this.level;
    }

    public void setLevel(final byte level) {
        this.level = level;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(final int weight) {
        this.weight = weight;
    }
}
