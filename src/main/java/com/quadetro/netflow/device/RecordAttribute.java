/*
 * Serializable holder for one record field's settings: position, name, length, type, offset,
 * format, width, template and a free-text description. Both constructors and the setters store
 * values exactly as given, with no checks, so negative numbers and null strings are kept
 * unchanged.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class RecordAttribute implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized instances readable after recompiling, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 9046366297214273002L;
    private int position;
    private String fieldName;
    private int length;
    private String fieldType;
    private int offset;
    private String format;
    private int width;
    private String template;
    /**
     * Public field with no accessor; callers read and write it directly, and the full constructor
     * assigns it without a setter.
     */
    public String description;

    /**
     * Leaves every int at zero and every String null until the setters fill them in.
     */
    public RecordAttribute() {
    }

    public RecordAttribute(int position, String fieldName, int length,
            String fieldType, int offset, String format, int width,
            String template, String description) {
        // Goes through the setters, so any rule later added to a setter also applies here.
        setPosition(position);
        setFieldName(fieldName);
        setLength(length);
        setFieldType(fieldType);
        setOffset(offset);
        setFormat(format);
        setWidth(width);
        setTemplate(template);
        this.description = description;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

}
