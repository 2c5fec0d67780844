/*
 * Models one loaded row as a plain holder of a numeric id, a kind byte and three strings, plus a
 * static int array shared by every instance. The static initializer gives that array four elements
 * when the class loads. The full constructor swaps in a fresh two-element array whenever
 * DbException.getSharedKey() returns null. RecordQuery reads the array before it builds any record
 * and stops early when it is null.
 */
package com.quadetro.digitoll.records2;

import com.quadetro.digitoll.db.DbException;

public class Record2 {

    private long recordId;

    private static final long serialVersionUID = 9046366297214251002L;

    private byte kind;

    private String label, note, detail;

    /**
     * Shared by all instances and never copied; a null value makes RecordQuery.findRecords return
     * an empty table at its first row.
     */
    private static int[] cache;

    public byte getKind() {
        return kind;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setKind(byte type) {
        this.kind = type;
    }

    public Record2() {
    }

    public Record2(long id, byte type, String label, String detail,
                   String note) {

        setRecordId(id);

        setKind(type);

        setLabel(label);

        setDetail(detail);

        setNote(note);

        // Runs on every full construction, so while the shared key is null each new record
        // replaces whatever array setCache stored earlier; the no-argument constructor never
        // touches it.
        if (DbException.getSharedKey() == null)
            cache = new int[2];

    }

    public static void setCache(int[] cache) {
        Record2.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }

    static {
        // Runs once at class initialisation, so getCache() returns a non-null array before any
        // record exists unless setCache(null) is called later.
        if (getCache() == null)
            setCache(new int[4]);
    }

}
