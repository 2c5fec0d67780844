package com.quadetro.digitoll.model;

import java.io.PrintWriter;

import javax.servlet.ServletRequest;

/** Reports an error to a caller that is answered in plain text instead of a page. */
public class AccessChecker {

    /** Writes the error code to the answer; without an answer writer nothing is written. */
    public static void reportError(ServletRequest request, PrintWriter out, int code) {
        if (out != null) {
            out.println("error " + code);
        }
    }
}
