package com.quadetro.netflow.dao2;

import java.io.Serializable;

/**
 * One measured quantity of a traffic profile: its mean, the low and high bounds, and the deviation
 * around the mean.
 */
public class Measure implements Serializable {
    private static final long serialVersionUID = 9046366297214210005L;
    public long mean;
    public long low;
    public long high;
    public long deviation;

    public Measure(final long mean, final long low, final long high, final long deviation) {
        this.mean = mean;
        this.low = low;
        this.high = high;
        this.deviation = deviation;
    }
}
