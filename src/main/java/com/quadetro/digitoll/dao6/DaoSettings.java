package com.quadetro.digitoll.dao6;

/** Settings the DAOs of this package read: when the single row flag is set, a list query stops after its first row. */
public class DaoSettings {

    private static String singleRowFlag;

    public static String getSingleRowFlag() {
        return singleRowFlag;
    }
}
