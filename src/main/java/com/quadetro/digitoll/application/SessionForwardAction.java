/*
 * Forwards a request after SearchAction.processSearchRequest succeeds, choosing between two
 * forward names by a request attribute. If the search step fails, it logs a fatal message and
 * forwards to a fixed failure name. Forward names, attribute keys and actionName are read from a
 * table that the static initializer decodes with toXorChars and decode. The logger is assigned
 * once that table is stored. Each path calls finishRequest before returning.
 */
package com.quadetro.digitoll.application;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class SessionForwardAction extends BaseAction {
    private static Logger logger;

    private static final String[] deobf;
    // decodes the two encoded string tables into deobf, then sets up the logger
    static {
        // Eight entries across both tables: the first pass starts with chunk length 7 under key
        // 11, and the second with length 3 under key 62.
        String[] dst = new String[8];
        int idx = 0;
        String data = "";
        int length = "".length();
        char c = (char) 7;
        int delta = -1;
        outer:
        while (true) {
            int key = 11;
            delta++;
            String part = data.substring(delta, delta + c);
            int op = -1;
            while (true) {
                String v = decode(key, toXorChars(part));
                switch (op) {
                case 0:
                    dst[idx++] = v;
                    if ((delta += c) < length) {
                        c = data.charAt(delta);
                        break;
                    }
                    deobf = dst;
                    logger = LogManager.getLogger(SessionForwardAction.class.getName());
                    break outer;
                default:
                    dst[idx++] = v;
                    if ((delta += c) < length) {
                        c = data.charAt(delta);
                        continue outer;
                    }
                    data   = "";
                    length = "".length();
                    c      = (char) 3;
                    delta  = -1;
                    break;
                }
                key = 62;
                delta++;
                part = data.substring(delta, delta + c);
                op = 0;
            }
        }
    }

    /**
     * Runs only after static initialization, so deobf is already filled.
     */
    public SessionForwardAction() { actionName = deobf[0x07]; }

    @Override
    public ActionForward performAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        ActionMessages messages = new ActionMessages();
        // Default forward slot 4, kept unless the sub-action attribute equals slot 5.
        String successMsg       = deobf[0x04];
        if(SearchAction.processSearchRequest(request)) {
            String subAction    = (String) request.getAttribute(deobf[0x06]);
            // A null attribute becomes empty, so equals cannot throw.
            String subActionId  = (subAction != null ? subAction : "");
            if (subActionId.equals(deobf[0x05]))
                successMsg = deobf[0x01];
            // The chosen forward name is stored under attribute slot 0 before forwarding.
            request.setAttribute(deobf[0x00], successMsg);
            finishRequest(request);
            return mapping.findForward(successMsg);
        }
        // When the search step fails, it logs slot 2 and forwards to slot 3.
        logger.fatal(deobf[0x02]);
        finishRequest(request);
        return mapping.findForward(deobf[0x03]);
    }

    private static char[] toXorChars(String data) {
        char[] s = data.toCharArray();
        if (s.length < 2) {
            // One-char chunks are XORed with 30 first.
            s[0] ^= (char) 30;
        }
        return s;
    }

    private static String decode(int key, char[] ca) {
        for (int i = 0; i < ca.length;) {
            // With key 11 at i = 2, the value is 64, so the char is XORed with 11 ^ 64 = 75.
            ca[i] ^= (char) (key ^ ((i % 7 == 0) ?  (char) 77 :
                                    ((i % 7 == 1) ?  (char) 50 :
                                     ((i % 7 == 2) ?  (char) 64 :
                                      ((i % 7 == 3) ?  (char) 45 :
                                       ((i % 7 == 4) ?  (char) 19 :
                                        ((i % 7 == 5) ?  (char) 85 :
                                         (char) 30)))))));
            i++;
        }
        return new String(ca).intern();
    }
}
