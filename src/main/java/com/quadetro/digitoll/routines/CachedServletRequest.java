/*
 * Holds a detached copy of a servlet request's attributes and parameters in two hashtables, so
 * they can be read and changed after the original request is gone. The copying constructor takes a
 * snapshot of both sets, the copy methods merge more in later, and forwardAttributes writes the
 * attributes back into a live request or its session. Attribute and parameter lookups read these
 * tables, while the other ServletRequest methods answer with null, zero or false, or do nothing.
 */
package com.quadetro.digitoll.routines;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CachedServletRequest implements ServletRequest {
    /**
     * Maps attribute names to values; a Hashtable rejects null keys and values, which is why
     * setAttribute stores an empty string for null.
     */
    private Hashtable attributes;
    /**
     * Maps each parameter name to a single value, as filled through getParameter;
     * getParameterValues and getParameterMap never read it.
     */
    private Hashtable parameters;
    /**
     * Built once at class load by running the characters through toXorChars and then decodeString
     * with key 66; forwardAttributes tests attribute names against it.
     */
    private final static String sessionPrefix = decodeString(66, toXorChars(""));

    public CachedServletRequest(ServletRequest request) {
        attributes = new Hashtable();
        parameters = new Hashtable();

        for (Enumeration enumeration = request.getAttributeNames(); enumeration.hasMoreElements(); ) {
            String s = (String) enumeration.nextElement();
            Object obj = request.getAttribute(s);
            attributes.put(s, obj);
        }

        // Only the one value given by getParameter is kept, so a parameter sent several times
        // loses its other values.
        for (Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements(); ) {
            String s = (String) enumeration.nextElement();
            String obj = request.getParameter(s);
            parameters.put(s, obj);
        }
    }

    public CachedServletRequest() {
        attributes = new Hashtable();
        parameters = new Hashtable();
    }

    public Object getAttribute(String s) {
        return attributes.get(s);
    }

    /**
     * Returns the live table, not a copy, so changes the caller makes alter this object's
     * attributes.
     */
    public Hashtable getAttributes() {
        return attributes;
    }

    public java.util.Enumeration getAttributeNames() {
        return attributes.keys();
    }

    public void setAttribute(String s, Object obj) {
        if (obj == null)
            attributes.put(s, "");
        else
            attributes.put(s, obj);
    }

    public void setAttributes(java.util.Hashtable hashtable) {
        // Adopts the given table itself, so the caller and this object share it from then on.
        attributes = hashtable;
    }

    public void removeAttribute(String attribName) {
        attributes.remove(attribName);
    }

    public void clearAttributes() {
        attributes.clear();
    }

    public void copyAttributesFrom(HttpServletRequest request) {
        for (Enumeration enumeration = request.getAttributeNames(); enumeration.hasMoreElements(); ) {
            String s = (String) enumeration.nextElement();
            // Goes through setAttribute, so a null becomes an empty string and a name already
            // present is overwritten.
            setAttribute(s, request.getAttribute(s));
        }
    }

    // Prefixed attributes go to the session without the prefix, all others to the request
    public void forwardAttributes(HttpServletRequest request) {
        // getSession() with no argument creates a session when the request has none, so there is
        // one to write to.
        HttpSession httpsession = request.getSession();
        for (Enumeration enumeration = getAttributeNames(); enumeration.hasMoreElements(); ) {
            String s = (String) enumeration.nextElement();
            Object obj = getAttribute(s);
            if (s.startsWith(sessionPrefix)) {
                // Cuts off exactly the first four characters, whatever the length of
                // sessionPrefix.
                httpsession.setAttribute(s.substring(4), obj);
            } else {
                request.setAttribute(s, obj);
            }
        }
    }

    @Override
    public String getParameter(String name) {
        // The cast is needed because the table is raw; a non-String stored through setParameter
        // throws ClassCastException here.
        return (String) parameters.get(name);
    }

    public java.util.Hashtable getParameters() {
        return parameters;
    }

    public java.util.Enumeration getParameterNames() {
        return parameters.keys();
    }

    public void setParameter(String s, Object obj) {
        if (obj == null)
            parameters.put(s, "");
        else
            parameters.put(s, obj);
    }

    public void setParameters(java.util.Hashtable hashtable) {
        parameters = hashtable;
    }

    public void removeParameter(String s) {
        parameters.remove(s);
    }

    /**
     * Clears attributes only, just as clearAttributes does; parameters stay.
     */
    public void clearAllAttributes() {
        attributes.clear();
    }

    public void copyParametersFrom(HttpServletRequest request) {
        for (Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements(); ) {
            String s = (String) enumeration.nextElement();
            // Goes through setParameter, so a null becomes an empty string and existing names are
            // overwritten.
            setParameter(s, request.getParameter(s));
        }
    }

    /**
     * The cache keeps no body, connection or async data, so this and the remaining ServletRequest
     * methods return null, zero or false, and setCharacterEncoding ignores its argument.
     */
    @Override
    public String getCharacterEncoding() {
        return null;
    }

    @Override
    public int getContentLength() {
        return 0;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        return null;
    }

    @Override
    public String getLocalAddr() {
        return null;
    }

    @Override
    public Locale getLocale() {
        return null;
    }

    @Override
    public Enumeration getLocales() {
        return null;
    }

    @Override
    public String getLocalName() {
        return null;
    }

    @Override
    public int getLocalPort() {
        return 0;
    }

    @Override
    public Map getParameterMap() {
        return null;
    }

    @Override
    public String[] getParameterValues(String name) {
        return null;
    }

    @Override
    public String getProtocol() {
        return null;
    }

    @Override
    public BufferedReader getReader() throws IOException {
        return null;
    }

    @Override
    public String getRealPath(String path) {
        return null;
    }

    @Override
    public String getRemoteAddr() {
        return null;
    }

    @Override
    public String getRemoteHost() {
        return null;
    }

    @Override
    public int getRemotePort() {
        return 0;
    }

    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        return null;
    }

    @Override
    public String getScheme() {
        return null;
    }

    @Override
    public String getServerName() {
        return null;
    }

    @Override
    public int getServerPort() {
        return 0;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
    }

    @Override
    public AsyncContext getAsyncContext() {
        return null;
    }

    @Override
    public DispatcherType getDispatcherType() {
        return null;
    }

    @Override
    public ServletContext getServletContext() {
        return null;
    }

    @Override
    public boolean isAsyncStarted() {
        return false;
    }

    @Override
    public boolean isAsyncSupported() {
        return false;
    }

    @Override
    public AsyncContext startAsync() {
        return null;
    }

    @Override
    public AsyncContext startAsync(ServletRequest request, ServletResponse response) {
        return null;
    }

    @Override
    public long getContentLengthLong() {
        return 0;
    }

    /**
     * Flips the first character with 78 only when the array has fewer than two characters; longer
     * arrays come back unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (2 > chars.length) {
            chars[0] = (char) (78 ^ chars[0]);
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, the mask cycling by index modulo 7; with key 66,
     * index 0 uses 66 ^ 40 = 106 and index 8 uses 66 ^ 84 = 22.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning hands back the canonical String instance, so equal results share one object.
        return new String(chars).intern();
    }
}
