package com.quadetro.database;

/**
 * Value type of the sample map that ReportParamHandler reads by key: a sampled address with its
 * counts.
 */
public class SampleRecord extends DateFormats {
}
