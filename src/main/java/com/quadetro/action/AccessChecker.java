package com.quadetro.action;

import com.quadetro.digitoll.db.DbException;

/**
 * Holds the error table that the action package's classes read and set.
 */
public class AccessChecker {

    private static DbException[] errors;

    public static DbException[] getErrors() {
        return errors;
    }

    public static void setErrors(DbException[] table) {
        errors = table;
    }
}
