/*
 * Serializable holder of an integer code, a label and a public detail string. It is filled by the
 * three-argument constructor or the setters.
 */
package com.quadetro.digitoll.dao4;

import java.io.Serializable;

public class ByteFlagItem
    implements Serializable
{

    public ByteFlagItem()
    {
    }

    public ByteFlagItem(int i, String s, String s1)
    {
        setCode(i);
        setLabel(s);
        detail = s1;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int i)
    {
        code = i;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String s)
    {
        label = s;
    }

    private static final long serialVersionUID = 9046366297214276002L;
    private int code;
    private String label;
    public String detail;
    /**
     * 255 is 0xFF (eight one-bits), the range of an unsigned byte.
     */
    public static final int MASK_LOW = 255;
}
