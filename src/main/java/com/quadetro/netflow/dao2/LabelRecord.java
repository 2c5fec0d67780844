/*
 * Pairs a numeric code with its text and a free description in a serializable bean; description is
 * a public field with no accessor, which the constructor assigns directly.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class LabelRecord implements Serializable {
    private static final long serialVersionUID = 9046366297214278007L;
    private int code;
    private String text;
    public String description;

    /**
     * Leaves code 0 and both strings null.
     */
    public LabelRecord() {
    }

    public LabelRecord(final int code, final String text, final String description) {
        this.setCode(code);
        this.setText(text);
        this.description = description;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
