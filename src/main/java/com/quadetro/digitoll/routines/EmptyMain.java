/*
 * Provides an entry point whose main method returns at once, doing nothing.
 */
package com.quadetro.digitoll.routines;

public class EmptyMain {
    public static void main(String[] args) {
    }
}
