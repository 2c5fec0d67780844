package com.quadetro.digitoll.model;

import com.quadetro.digitoll.db.DbException;

/** Holds the markers that SearchRequestHandler sets once a search has run. */
public class ControlState {

    private static DbException[] markers;

    public static DbException[] getMarkers() {
        return markers;
    }

    public static void setMarkers(DbException[] m) {
        markers = m;
    }
}
