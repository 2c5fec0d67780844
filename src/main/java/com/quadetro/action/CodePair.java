/*
 * Holds one integer code paired with a text label, both public and mutable.
 */
package com.quadetro.action;

public class CodePair {

    public int code = 0;
    public String label = null;

    public CodePair() {
    }
    
    public CodePair(int c, String l) {
        code = c;
        label = l;
    }
    
}
