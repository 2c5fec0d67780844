package com.quadetro.digitoll.db;

/**
 * Element type of the record arrays that the upload actions look up
 * (RecordDao.getRecords).
 */
public class Record {
}
