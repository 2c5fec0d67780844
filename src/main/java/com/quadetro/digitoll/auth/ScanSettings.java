/*
 * A mutable holder of public fields with default values and no behavior of its own.
 */
package com.quadetro.digitoll.auth;

import java.util.HashMap;

import com.quadetro.netflow.model.MapPoint;

public class ScanSettings {
    public long startTime = 0L;
    public String label = null;
    /**
     * Each instance starts with its own empty map keyed by Long.
     */
    public HashMap<Long, MapPoint> flowsById = new HashMap<Long, MapPoint>();
    public String sourceAddress = "";
    public String destAddress = "";
    public String protocol = "";
    public int sourcePort = 0;
    /**
     * Defaults to -1, like icmpType, while sourcePort defaults to 0.
     */
    public int destPort = -1;
    public int icmpType = -1;
    public int packetCount = 0;
    public int byteCount = 0;
    public double scoreA = 0.0;
    public double scoreB = 0.0;
    /**
     * Weights default to 1.0 and offsets to 0.0.
     */
    public double weightA = 1.0;
    public double offsetA = 0.0;
    public double offsetB = 0.0;
    public double weightB = 1.0;
}
