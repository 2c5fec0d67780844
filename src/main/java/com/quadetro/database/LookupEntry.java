package com.quadetro.database;

/**
 * Base of the entries of the lookup tables that ReportRequestHandler hands on
 * (ReportLabel is one).
 */
public class LookupEntry {
}
