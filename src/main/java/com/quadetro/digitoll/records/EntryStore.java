package com.quadetro.digitoll.records;

import com.quadetro.digitoll.db.Entry;

/** Holds the entries that SelectItem looks up while it renders its options. */
public class EntryStore {

    private static Entry[] entries;

    public static Entry[] getEntries() {
        return entries;
    }
}
