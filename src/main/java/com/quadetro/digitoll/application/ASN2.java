/*
 * Holds a serializable record of numeric and text fields and turns a number plus a code into a
 * line of text using strings from a table built once when the class loads. Every field except
 * remark goes through a plain setter. The static initializer fills the table by running chunks
 * through toXorChars and then decode. describe and the static format then read fixed slots 0 to 3
 * of that table.
 */
package com.quadetro.digitoll.application;

import java.io.Serializable;

public class ASN2 implements Serializable {
    private static final long serialVersionUID = 9046366297214271002L;

    private long   number;
    private String name;
    private String code;
    private String description;
    private long   size;
    private String label;
    private long   total;
    private String owner;
    public  String remark;

    /**
     * Static, so Java serialization never writes it, and every load of the class rebuilds it; it
     * is the same array as dst once the initializer finishes.
     */
    private static final String[] deobf;
    // decodes the two encoded string tables into deobf
    static {
        // Sized to the total chunk count across both tables; one chunk more would push idx past
        // the end.
        String[] dst = new String[4];
        int idx = 0;
        String data = "";
        int length = "".length();
        // Only the first chunk's length is fixed here; every later chunk is preceded by a one-char
        // length, and delta starts at -1 so the pre-increment lands on 0. With c = 3, the first
        // chunk is chars 0 to 2, char 3 gives the next length, and the next chunk starts at 4.
        char c = (char) 3;
        int delta = -1;
        outer:
        while (true) {
            int key = 21;
            delta++;
            String part = data.substring(delta, delta + c);
            int op = -1;
            // op -1 marks the first pass (key 21), whose default branch loops back through outer
            // once per chunk; when that table runs out it loads the second table, which then runs
            // with key 90 and op 0.
            while (true) {
                String v = decode(key, toXorChars(part));
                switch (op) {
                case 0:
                    dst[idx++] = v;
                    // In the second pass, break re-enters the inner loop at the key assignment
                    // below, and delta++ there skips the length char.
                    if ((delta += c) < length) {
                        c = data.charAt(delta);
                        break;
                    }
                    // Published only after every chunk is stored, so describe and format never see
                    // a partly filled table.
                    deobf = dst;
                    break outer;
                default:
                    dst[idx++] = v;
                    if ((delta += c) < length) {
                        c = data.charAt(delta);
                        continue outer;
                    }
                    data   = "";
                    length = "".length();
                    c      = (char) 2;
                    delta  = -1;
                    break;
                }
                key = 90;
                delta++;
                part = data.substring(delta, delta + c);
                op = 0;
            }
        }
    }

    public ASN2() { }

    public ASN2(
        long   number,
        String name,
        String code,
        String description,
        long   size,
        String label,
        long   total,
        String owner,
        String remark) {
        setNumber(number);
        setName(name);
        setCode(code);
        setDescription(description);
        setSize(size);
        setLabel(label);
        setTotal(total);
        setOwner(owner);
        // remark is public and assigned directly, with no setter.
        this.remark = remark;
    }

    public long getNumber() {
        return this.number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTotal() {
        return this.total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String describe() {
        // The high part (number >> 16) and low 16 bits are joined with no separator. For number =
        // 65539, the high part is 1 and the low part is 3, giving 65539, slot 0, then 13, slot 1,
        // then code; a null code prints as null.
        return "" + number + deobf[0x00] + (number >> 16) + "" + (number & 0xFFFFL) + deobf[0x01] + code;
    }

    public static String format(long number, String code) {
        // Same layout as describe but static and needing no instance, with slots 3 and 2 in place
        // of 0 and 1.
        return "" + number + deobf[0x03] + (number >> 16) + "" + (number & 0xFFFFL) + deobf[0x02] + code;
    }

    private static char[] toXorChars(String data) {
        char[] s = data.toCharArray();
        // toCharArray returns a fresh array, so decode may change it in place; a one-char chunk is
        // first XORed with 125, while longer chunks pass unchanged.
        if (s.length < 2) {
            s[0] ^= (char) 125;
        }
        return s;
    }

    private static String decode(int key, char[] ca) {
        for (int i = 0; i < ca.length;) {
            // The mask is key XOR one of seven fixed values picked by i % 7. With key 21 at i = 8,
            // the value is 121, so the char is XORed with 21 ^ 121 = 108.
            ca[i] ^= (char) (key ^ ((i % 7 == 0) ?  (char) 99 :
                                    ((i % 7 == 1) ?  (char) 121 :
                                     ((i % 7 == 2) ?  (char) 61 :
                                      ((i % 7 == 3) ?  (char) 87 :
                                       ((i % 7 == 4) ?  (char) 13 :
                                        ((i % 7 == 5) ?  (char) 10 :
                                         (char) 125)))))));
            i++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(ca).intern();
    }
}
