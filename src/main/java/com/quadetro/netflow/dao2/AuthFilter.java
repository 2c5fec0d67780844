package com.quadetro.netflow.dao2;

import java.io.IOException;
import java.util.TimeZone;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.auth.ReportData;

public class AuthFilter implements Filter
{
    private FilterConfig filterConfig = null;
    private static final Logger log = LogManager.getLogger(AuthFilter.class.getName());
    private static final String[] strings;
    
    public FilterConfig getFilterConfig() {
        return this.filterConfig;
    }
    
    public void setFilterConfig(final FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }
    
    public void init(final FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }
    
    public void destroy() {
        this.filterConfig = null;
    }
    
    public void forward(final ServletRequest servletRequest, final ServletResponse servletResponse, final FilterChain filterChain) {
        try {
            filterChain.doFilter(servletRequest, servletResponse);
        }
        catch (IOException e) {
            AuthFilter.log.fatal(com.quadetro.netflow.dao2.AuthFilter.strings[25], e);
        }
        catch (ServletException e2) {
            AuthFilter.log.fatal(com.quadetro.netflow.dao2.AuthFilter.strings[6], e2);
        }
    }
    
    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse, final FilterChain filterChain) {
        final HttpServletRequest httpServletRequest = (HttpServletRequest)servletRequest;
        final boolean debugEnabled = FlowRecord2.isDebugEnabled();
        final HttpServletResponse httpServletResponse = (HttpServletResponse)servletResponse;
        final boolean skipRedirect = debugEnabled;
        final String contextPath = httpServletRequest.getContextPath();
        final String servletPath = httpServletRequest.getServletPath();
        final String requestURI = httpServletRequest.getRequestURI();
        if (servletPath.startsWith(com.quadetro.netflow.dao2.AuthFilter.strings[11])) {
            this.forward(servletRequest, servletResponse, filterChain);
            return;
        }
        if (!this.prepareSession(httpServletRequest)) {
            AuthFilter.log.warn(com.quadetro.netflow.dao2.AuthFilter.strings[13] + requestURI + com.quadetro.netflow.dao2.AuthFilter.strings[22]);
            try {
                httpServletResponse.sendRedirect(contextPath + com.quadetro.netflow.dao2.AuthFilter.strings[28]);
            }
            catch (Exception ex) {
                // a failed redirect is ignored
            }
            return;
        }
        final ReportData reportData = (ReportData)httpServletRequest.getAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[0]);
        if (reportData == null) {
            try {
                httpServletResponse.sendRedirect(contextPath + com.quadetro.netflow.dao2.AuthFilter.strings[2]);
            }
            catch (Exception ex) {
                // a failed redirect is ignored
            }
            return;
        }
        if (servletPath.startsWith(com.quadetro.netflow.dao2.AuthFilter.strings[16])
                || servletPath.startsWith(com.quadetro.netflow.dao2.AuthFilter.strings[17])
                || reportData.getCode().equals(com.quadetro.netflow.dao2.AuthFilter.strings[1])
                || servletPath.startsWith(com.quadetro.netflow.dao2.AuthFilter.strings[20] + reportData.getStreet() + reportData.getOwner().toLowerCase())) {
            this.forward(servletRequest, servletResponse, filterChain);
            if (skipRedirect) {
                return;
            }
        }
        try {
            httpServletResponse.sendRedirect(contextPath + com.quadetro.netflow.dao2.AuthFilter.strings[2]);
        }
        catch (Exception ex) {
            // a failed redirect is ignored
        }
    }
    
    public boolean prepareSession(final HttpServletRequest httpServletRequest) {
        final HttpSession session = httpServletRequest.getSession();
        ReportData dataSession = (ReportData)session.getAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[9]);
        String lang = httpServletRequest.getParameter(com.quadetro.netflow.dao2.AuthFilter.strings[8]);
        if (lang == null || lang.equals("")) {
            lang = (String)session.getAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[14]);
        }
        if (lang == null || lang.equals("")) {
            lang = "";
        }
        session.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[14], lang);
        String css = httpServletRequest.getParameter(com.quadetro.netflow.dao2.AuthFilter.strings[27]);
        if (css == null || css.equals("")) {
            css = (String)session.getAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[5]);
        }
        if (css == null || css.equals("")) {
            css = com.quadetro.netflow.dao2.AuthFilter.strings[4];
        }
        session.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[5], css);
        String js = httpServletRequest.getParameter(com.quadetro.netflow.dao2.AuthFilter.strings[3]);
        if (js == null || js.equals("")) {
            js = (String)session.getAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[7]);
        }
        if (js == null || js.equals("")) {
            js = com.quadetro.netflow.dao2.AuthFilter.strings[26];
        }
        session.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[7], js);
        if (dataSession == null) {
            final String ip = httpServletRequest.getRemoteAddr();
            final String licenceXML = this.filterConfig.getServletContext().getInitParameter(com.quadetro.netflow.dao2.AuthFilter.strings[15]);
            if (licenceXML.toLowerCase().equals(com.quadetro.netflow.dao2.AuthFilter.strings[19])) {
                dataSession = new ReportData(ip, com.quadetro.netflow.dao2.AuthFilter.strings[10], "", com.quadetro.netflow.dao2.AuthFilter.strings[23], TimeZone.getDefault().getID(), 0L, com.quadetro.netflow.dao2.AuthFilter.strings[24], "", "", "", (byte)0, "", "", "", com.quadetro.netflow.dao2.AuthFilter.strings[18]);
                session.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[9], dataSession);
                httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[9], dataSession);
                httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[14], lang);
                httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[5], css);
                httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[7], js);
                return true;
            }
            return false;
        }
        else {
            httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[9], dataSession);
            if (dataSession.getCode().equals(com.quadetro.netflow.dao2.AuthFilter.strings[21])) {
                if (!dataSession.getZip().equals("")) {
                    httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[12], "");
                }
            }
            httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[14], lang);
            httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[5], css);
            httpServletRequest.setAttribute(com.quadetro.netflow.dao2.AuthFilter.strings[7], js);
            return true;
        }
    }
    
    public AuthFilter() {
        super();
    }
    
    // Decodes the string table: each chunk is prefixed by its length and xored with a per-block key.
    static {
        final String[] decoded = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int index = -1;
    outer:
        while (true) {
            int key = 94;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                final String value = xorDecode(key, toCharArray(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000b';
                        index = -1;
                        break;
                }
                key = 43;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }
    
    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x17;
        }
        return charArray;
    }
    
    private static String xorDecode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 23;
                    break;
            }
            array[i] = (char)(array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
