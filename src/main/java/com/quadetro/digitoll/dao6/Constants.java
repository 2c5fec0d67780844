package com.quadetro.digitoll.dao6;

/**
 * Column names that the account queries of EntryDao compare the date range with; an instance is
 * one record that the export and report handlers of netflow.upload step through: its type,
 * device, duration, time offset, bytes, table (day) name, start and end dates, address and its
 * prefix, port and flags. Nothing in these sources fills one.
 */
public class Constants {

    /** Column of the first day an entry is valid. */
    public static final String LEVEL_LOW = "start_date";

    /** Column of the last day an entry is valid. */
    public static final String LEVEL_MID = "end_date";

    private int type;
    private long deviceId;
    private int duration;
    /** Subtracted from the handler's offset and shown as "-x" in the time range. */
    private int timeOffset;
    private long bytes;
    /** The day (yyyyMMdd, with the hour for hourly tables) of the table the record lies in. */
    private String tableName;
    /** First and last date of the record, compared with the handler's from and to dates. */
    public String startDate;
    public String endDate;
    private String address;
    private String addressPrefix;
    private byte port;
    private long flags;

    public int getType() {
        return type;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public long getBytes() {
        return bytes;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressPrefix() {
        return addressPrefix;
    }

    public byte getPort() {
        return port;
    }

    public long getFlags() {
        return flags;
    }
}
