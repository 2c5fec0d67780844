package com.quadetro.digitoll.db;

/**
 * Element type of the entry arrays that the configuration and record classes
 * look up (RequestUtil.loadEntries, EntryStore.getEntries).
 */
public class Entry {
}
