/*
 * Serializable pair of an int code and a string label, read and written through getters and
 * setters.
 */
package com.quadetro.digitoll.dao5;

import java.io.Serializable;

public class CodeLabel implements Serializable {

    private static final long serialVersionUID = 9046366297214273001L;
    private int code;
    private String label;

    /**
     * Code starts at zero and label at null until the setters run.
     */
    public CodeLabel() {
    }

    public CodeLabel(int code, String label) {
        this.setCode(code);
        this.setLabel(label);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int c) {
        this.code = c;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String l) {
        this.label = l;
    }
}
