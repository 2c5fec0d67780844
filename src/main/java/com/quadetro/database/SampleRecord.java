package com.quadetro.database;

/**
 * Value type of the sample map that ReportParamHandler reads by key.
 */
public class SampleRecord {
}
