package com.quadetro.netflow.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class ReportAction extends BaseAction {

    private static Logger logger;
    private static final String[] STRS;

    public ReportAction() {
        super.actionName = STRS[8];
    }

    @Override
    public ActionForward executeAction(ActionMapping actionmapping, ActionForm actionform, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        new ActionMessages();

        String s = ReportAction.STRS[14];
        HttpSession httpsession = httpservletrequest.getSession();
        ArrayList arraylist = (ArrayList) httpsession.getAttribute(ReportAction.STRS[26]);
        HashMap hashmap = (HashMap) httpsession.getAttribute(ReportAction.STRS[4]);

        if (!LoginChecker.authenticateSecondary(httpservletrequest, true)) {
            ReportAction.logger.fatal(ReportAction.STRS[22]);
            super.finishRequest(httpservletrequest);
            return actionmapping.findForward(ReportAction.STRS[13]);
        } else {
            String s1 = httpservletrequest.getParameter(ReportAction.STRS[1]);

            if (s1 == null) {
                s1 = "";
            }

            String s2 = (String) httpservletrequest.getAttribute(ReportAction.STRS[44]);

            if (s2 == null || s2.equals("")) {
                s2 = "";
            }

            if (s1.equals(ReportAction.STRS[2]) || s1.startsWith(ReportAction.STRS[20]) || s1.startsWith(ReportAction.STRS[28]) || s1.equals(ReportAction.STRS[30]) && s2.equals("")) {
                boolean flag1 = false;

                String s3 = httpservletrequest.getParameter(ReportAction.STRS[43]);

                if (s3 == null || s3.equals("")) {
                    s3 = "";
                }

                if (s3.equals("") || s3.equals(ReportAction.STRS[29]) || s3.equals("") || s3.equals(ReportAction.STRS[3]) || s3.equals(ReportAction.STRS[12])) {
                    String s4 = httpservletrequest.getRequestURL() + "" + httpservletrequest.getQueryString();

                    httpservletrequest.setAttribute(ReportAction.STRS[42], s4);
                }

                if (s3.equals(ReportAction.STRS[5]) || s3.equals(ReportAction.STRS[40])) {
                    httpservletrequest.setAttribute(ReportAction.STRS[27], arraylist);
                    httpservletrequest.setAttribute(ReportAction.STRS[31], hashmap);
                    flag1 = ImageLoader.process(httpservletrequest, true, false);
                } else if (s3.equals(ReportAction.STRS[25])) {
                    StringBuffer stringbuffer = readBody(httpservletrequest);

                    Hashtable hashtable = parseParams(stringbuffer);

                    httpservletrequest.setAttribute(ReportAction.STRS[11], hashtable);
                    httpservletrequest.setAttribute(ReportAction.STRS[38], arraylist);
                    httpservletrequest.setAttribute(ReportAction.STRS[10], hashmap);
                    flag1 = ImageLoader.process(httpservletrequest, true, true);
                } else {
                    flag1 = RangeCalculator.calculate(httpservletrequest, true);
                    ArrayList arraylist1 = (ArrayList) httpservletrequest.getAttribute(ReportAction.STRS[38]);
                    HashMap hashmap1 = (HashMap) httpservletrequest.getAttribute(ReportAction.STRS[10]);

                    httpsession.setAttribute(ReportAction.STRS[15], arraylist1);
                    httpsession.setAttribute(ReportAction.STRS[6], hashmap1);
                }

                if (!flag1) {
                    ReportAction.logger.fatal(ReportAction.STRS[36]);
                    super.finishRequest(httpservletrequest);
                    if (s3.equals(ReportAction.STRS[25])) {
                        ImageLoader.reportError(httpservletrequest, ReportAction.STRS[7]);
                        return actionmapping.findForward(ReportAction.STRS[32]);
                    } else {
                        return actionmapping.findForward(ReportAction.STRS[33]);
                    }
                } else if (s3.equals(ReportAction.STRS[25])) {
                    httpservletrequest.setAttribute(ReportAction.STRS[18], ReportAction.STRS[41]);
                    super.finishRequest(httpservletrequest);
                    return actionmapping.findForward(ReportAction.STRS[32]);
                } else if (s3.endsWith("")) {
                    httpservletrequest.setAttribute(ReportAction.STRS[9], ReportAction.STRS[16]);
                    super.finishRequest(httpservletrequest);
                    return actionmapping.findForward(ReportAction.STRS[23]);
                } else if (s3.endsWith("")) {
                    httpservletrequest.setAttribute(ReportAction.STRS[9], ReportAction.STRS[21]);
                    super.finishRequest(httpservletrequest);
                    return actionmapping.findForward(ReportAction.STRS[19]);
                } else {
                    httpservletrequest.setAttribute(ReportAction.STRS[9], ReportAction.STRS[34]);
                    super.finishRequest(httpservletrequest);
                    return actionmapping.findForward(ReportAction.STRS[24]);
                }
            } else {
                httpservletrequest.setAttribute(ReportAction.STRS[9], s);
                super.finishRequest(httpservletrequest);
                return actionmapping.findForward(s);
            }
        }
    }

    public static StringBuffer readBody(HttpServletRequest httpservletrequest) {
        StringBuffer stringbuffer = new StringBuffer();

        if (httpservletrequest.getContentLength() > 0) {
            String s = httpservletrequest.getMethod().toLowerCase();
            String s1 = httpservletrequest.getContentType();

            if (!s.equals(ReportAction.STRS[35]) || !s1.equals(ReportAction.STRS[37])) {
                return stringbuffer;
            }

            try {
                ServletInputStream servletinputstream = httpservletrequest.getInputStream();
                byte[] abyte0 = new byte[4096];

                int i;

                while ((i = servletinputstream.readLine(abyte0, 0, abyte0.length)) != -1) {
                    for (int j = 0; j < i; ++j) {
                        stringbuffer.append((char) abyte0[ j]);
                    }
                }
            } catch (Exception exception) {
                String s2 = ReportAction.STRS[39];

                ReportAction.logger.fatal(s2, exception);
            }
        }

        return stringbuffer;
    }

    public static Hashtable parseParams(StringBuffer stringbuffer) {
        int i = 0;
        Hashtable hashtable = new Hashtable(10);

        while (i <= stringbuffer.length()) {
            int j = stringbuffer.indexOf(ReportAction.STRS[0], i);

            if (j >= 0) {
                int k = stringbuffer.indexOf("", j + 6);

                if (k < j + 6) {
                    return hashtable;
                }

                String s = stringbuffer.substring(j + 6, k);

                j = k + 1;
                k = stringbuffer.indexOf(ReportAction.STRS[17], j);
                if (k < j) {
                    return hashtable;
                }

                String s1 = stringbuffer.substring(j, k).trim();

                i = k + 1;
                hashtable.put(s, s1);
            } else {
                i = stringbuffer.length() + 1;
            }
        }

        return hashtable;
    }

    // Decodes the encoded string table in two passes with different keys.
    static {
        String[] strings = new String[45];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer: while (true) {
            int key = 88;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0003';
                        pos = -1;
                        break;
                }
                key = 68;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        STRS = strings;
        ReportAction.logger = LogManager.getLogger(ReportAction.class.getName());
    }

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
