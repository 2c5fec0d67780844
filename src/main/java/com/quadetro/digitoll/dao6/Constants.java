package com.quadetro.digitoll.dao6;

/** Column names that the account queries of EntryDao compare the date range with. */
public class Constants {

    /** Column of the first day an entry is valid. */
    public static final String LEVEL_LOW = "start_date";

    /** Column of the last day an entry is valid. */
    public static final String LEVEL_MID = "end_date";
}
