/*
 * Mutable state bag of public fields with one lookup, isTicketValid, which finds a ticket's
 * position in the keys array. Callers read and write the fields directly, and keys is the only
 * field a method here reads. When DbException.getSharedKey() returns null, the constructor passes
 * a class-level label to Message2.setContext, so creating an instance can change state outside
 * this object.
 */
package com.quadetro.digitoll.dao6;

import com.quadetro.digitoll.db.DbException;
import java.util.Hashtable;

/**
 * Mutable state holder with a table of keys that can be searched.
 */
public class ParseState {

    public long offset = 0;
    public Hashtable<Integer, Integer> indexMap = null;
    public int[] keys;
    public int depth = 0;
    public int count = 0;
    public String text = "";
    public byte mode = 0;
    public short kind = 1;
    public short level = 0;
    public String label = "";
    public String prefix = "";
    public String suffix = "";
    public long marker = 0;
    public byte tag = -1;
    public int column = 0;
    public int row = 0;
    public long position = -1;
    public short version = 0;
    public Object payload = null;
    public Object left = null;
    public Object right = null;
    /**
     * Computed once at class load by toKeyChars and xorDecode with prefix 23, and shared by every
     * instance.
     */
    private static final String LABEL = xorDecode(23, toKeyChars(""));

    public ParseState() {
        if (DbException.getSharedKey() == null) {
            Message2.setContext(LABEL);
        }
    }

    /**
     * Returns the position of ticket in keys, 0 when the first key is 0,
     * or -1 when there are no keys or no match.
     */
    public int isTicketValid(final int ticket) {
        // A null or empty keys array yields -1 before any search.
        if (this.keys == null || this.keys.length == 0) { return -1; }
        // A first key of 0 short-circuits the search, so every ticket returns 0; for example, keys
        // {0, 5} give 0 even for ticket 5.
        if (this.keys[0] == 0) { return 0; }
        int idx1 = -1;
        // The linear scan stops at the first match, so with duplicate keys the lowest index wins:
        // keys {4, 7, 7} and ticket 7 give 1.
        for (int pos = 0; pos < this.keys.length; pos++) {
          if (ticket == this.keys[pos]) { idx1 = pos; break; }
        }
        return idx1;
    }

    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0x55; } return chars;
    }
    /**
     * XORs each character in place with prefix combined with one of seven constants, chosen by
     * index mod 7 (index 8 uses the case 1 constant), then returns the interned string.
     */
    private static String xorDecode(int prefix, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            switch (i % 7) {
            case 0: data[i] ^= (char)(prefix ^ 26); break;
            case 1: data[i] ^= (char)(prefix ^ 64); break;
            case 2: data[i] ^= (char)(prefix ^ 82); break;
            case 3: data[i] ^= (char)(prefix ^ 8); break;
            case 4: data[i] ^= (char)(prefix ^ 53); break;
            case 5: data[i] ^= (char)(prefix ^ 23); break;
            default: data[i] ^= (char)(prefix ^ 85); break;
            }
        }
        return new String(data).intern();
    }
}
