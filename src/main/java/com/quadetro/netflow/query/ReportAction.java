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
    public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        new ActionMessages();

        String forward = ReportAction.STRS[14];
        HttpSession session = request.getSession();
        ArrayList arraylist = (ArrayList) session.getAttribute(ReportAction.STRS[26]);
        HashMap hashmap = (HashMap) session.getAttribute(ReportAction.STRS[4]);

        if (!LoginChecker.authenticateSecondary(request, true)) {
            ReportAction.logger.fatal(ReportAction.STRS[22]);
            super.finishRequest(request);
            return mapping.findForward(ReportAction.STRS[13]);
        } else {
            String s1 = request.getParameter(ReportAction.STRS[1]);

            if (s1 == null) {
                s1 = "";
            }

            String s2 = (String) request.getAttribute(ReportAction.STRS[44]);

            if (s2 == null || s2.equals("")) {
                s2 = "";
            }

            if (s1.equals(ReportAction.STRS[2]) || s1.startsWith(ReportAction.STRS[20]) || s1.startsWith(ReportAction.STRS[28]) || s1.equals(ReportAction.STRS[30]) && s2.equals("")) {
                boolean success = false;

                String s3 = request.getParameter(ReportAction.STRS[43]);

                if (s3 == null || s3.equals("")) {
                    s3 = "";
                }

                if (s3.equals("") || s3.equals(ReportAction.STRS[29]) || s3.equals("") || s3.equals(ReportAction.STRS[3]) || s3.equals(ReportAction.STRS[12])) {
                    String requestUrl = request.getRequestURL() + "" + request.getQueryString();

                    request.setAttribute(ReportAction.STRS[42], requestUrl);
                }

                if (s3.equals(ReportAction.STRS[5]) || s3.equals(ReportAction.STRS[40])) {
                    request.setAttribute(ReportAction.STRS[27], arraylist);
                    request.setAttribute(ReportAction.STRS[31], hashmap);
                    success = ImageLoader.process(request, true, false);
                } else if (s3.equals(ReportAction.STRS[25])) {
                    StringBuffer body = readBody(request);

                    Hashtable params = parseParams(body);

                    request.setAttribute(ReportAction.STRS[11], params);
                    request.setAttribute(ReportAction.STRS[38], arraylist);
                    request.setAttribute(ReportAction.STRS[10], hashmap);
                    success = ImageLoader.process(request, true, true);
                } else {
                    success = RangeCalculator.calculate(request, true);
                    ArrayList list = (ArrayList) request.getAttribute(ReportAction.STRS[38]);
                    HashMap map = (HashMap) request.getAttribute(ReportAction.STRS[10]);

                    session.setAttribute(ReportAction.STRS[15], list);
                    session.setAttribute(ReportAction.STRS[6], map);
                }

                if (!success) {
                    ReportAction.logger.fatal(ReportAction.STRS[36]);
                    super.finishRequest(request);
                    if (s3.equals(ReportAction.STRS[25])) {
                        ImageLoader.reportError(request, ReportAction.STRS[7]);
                        return mapping.findForward(ReportAction.STRS[32]);
                    } else {
                        return mapping.findForward(ReportAction.STRS[33]);
                    }
                } else if (s3.equals(ReportAction.STRS[25])) {
                    request.setAttribute(ReportAction.STRS[18], ReportAction.STRS[41]);
                    super.finishRequest(request);
                    return mapping.findForward(ReportAction.STRS[32]);
                } else if (s3.endsWith("")) {
                    request.setAttribute(ReportAction.STRS[9], ReportAction.STRS[16]);
                    super.finishRequest(request);
                    return mapping.findForward(ReportAction.STRS[23]);
                } else if (s3.endsWith("")) {
                    request.setAttribute(ReportAction.STRS[9], ReportAction.STRS[21]);
                    super.finishRequest(request);
                    return mapping.findForward(ReportAction.STRS[19]);
                } else {
                    request.setAttribute(ReportAction.STRS[9], ReportAction.STRS[34]);
                    super.finishRequest(request);
                    return mapping.findForward(ReportAction.STRS[24]);
                }
            } else {
                request.setAttribute(ReportAction.STRS[9], forward);
                super.finishRequest(request);
                return mapping.findForward(forward);
            }
        }
    }

    public static StringBuffer readBody(HttpServletRequest request) {
        StringBuffer body = new StringBuffer();

        if (request.getContentLength() > 0) {
            String method = request.getMethod().toLowerCase();
            String contentType = request.getContentType();

            if (!method.equals(ReportAction.STRS[35]) || !contentType.equals(ReportAction.STRS[37])) {
                return body;
            }

            try {
                ServletInputStream input = request.getInputStream();
                byte[] buffer = new byte[4096];

                int i;

                while ((i = input.readLine(buffer, 0, buffer.length)) != -1) {
                    for (int j = 0; j < i; ++j) {
                        body.append((char) buffer[ j]);
                    }
                }
            } catch (Exception exception) {
                String message = ReportAction.STRS[39];

                ReportAction.logger.fatal(message, exception);
            }
        }

        return body;
    }

    public static Hashtable parseParams(StringBuffer body) {
        int i = 0;
        Hashtable params = new Hashtable(10);

        while (i <= body.length()) {
            int j = body.indexOf(ReportAction.STRS[0], i);

            if (j >= 0) {
                int k = body.indexOf("", j + 6);

                if (k < j + 6) {
                    return params;
                }

                String name = body.substring(j + 6, k);

                j = k + 1;
                k = body.indexOf(ReportAction.STRS[17], j);
                if (k < j) {
                    return params;
                }

                String value = body.substring(j, k).trim();

                i = k + 1;
                params.put(name, value);
            } else {
                i = body.length() + 1;
            }
        }

        return params;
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
