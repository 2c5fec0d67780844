package com.quadetro.database;

/**
 * Base of a contact entry: the category, level, priority, port, score and
 * flags that ReportRequestHandler writes back for each entry of a map.
 */
public class ContactBase {
    public byte category;
    public byte level;
    public short priority;
    public int port;
    public float score;
    public int firstFlag;
    public int secondFlag;
    public int thirdFlag;
}
