/*
 * Serializable holder for a record's code, title, note and sequence, exposed through plain getters
 * and setters with no validation, so null strings and any int values are stored as given.
 */
package com.quadetro.digitoll.dao;

import java.io.Serializable;

public class RecordInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the class shape remains compatible.
     */
    private static final long serialVersionUID = 9046366297214277002L;
    private int code;
    private String title;
    private String note;
    private int sequence;

    public RecordInfo() {
    }

    /**
     * Assigns through the setters, so any logic later added there also applies on construction.
     */
    public RecordInfo(int code, String title, String note, int sequence) {
        setCode(code);
        setTitle(title);
        setNote(note);
        setSequence(sequence);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
