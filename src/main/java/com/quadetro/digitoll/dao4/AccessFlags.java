/*
 * Holds an integer code, a label and a free-text detail, and declares a set of named int
 * constants. Values go in through the three-argument constructor or the setters and come out
 * through the getters. The detail field is public and has no accessor.
 */
package com.quadetro.digitoll.dao4;

public class AccessFlags
{
    public AccessFlags()
    {
    }

    /**
     * Code and label pass through their setters, but detail is assigned directly.
     */
    public AccessFlags(int i, String s, String s1)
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
     * 511 is 2^9 - 1 (binary 111111111), so ANDing with it keeps the nine low bits of a value.
     */
    public static final int MASK_FULL = 511;
    /**
     * Each CODE_ constant equals the number in its name, from 1 up to 514.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_17 = 17;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;
    public static final int CODE_514 = 514;
}
