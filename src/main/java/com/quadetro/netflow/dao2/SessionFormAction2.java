/*
 * Struts action that saves twelve submitted form fields into the HTTP session, can later copy
 * eleven stored session values back into request attributes, and then forwards to a view chosen
 * after report preparation. Every parameter name, attribute key and forward name comes from the
 * static strings table, which the class initializer fills before any instance exists. Session keys
 * are formed by adding a table entry to sessionPrefix, so each action keeps its own group of
 * session entries. The save step runs before the load step, so a single request can do both.
 */
package com.quadetro.netflow.dao2;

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

// Stores twelve request parameters in the session under this action's prefix and copies them back into request attributes
public final class SessionFormAction2 extends BaseAction {

    /**
     * Set only at the end of the static initializer, after the strings table is complete.
     */
    private static Logger logger;

    public SessionFormAction2() {
        // sessionPrefix is inherited; every session key this action reads or writes begins with
        // it.
        sessionPrefix = strings[20];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request, HttpServletResponse response) {

        ActionMessages messages = new ActionMessages();
        ActionForward forward = null;
        String target = strings[26];

        String command = request.getParameter(strings[27]);
        // A missing command parameter falls back to a fixed default, so command is never null
        // below.
        if (command == null) command = strings[1];
        String subCommand = request.getParameter(strings[25]);
        // An empty subCommand lets the later equals checks run without a null check and match
        // neither constant.
        if (subCommand == null) subCommand = "";

        // Save form data to session
        if (command.equals(strings[49]) && !subCommand.equals(strings[9])) {
            // getSession() creates a session if none exists; a missing request parameter stores
            // null under its key.
            HttpSession session = request.getSession();
            session.setAttribute(this.sessionPrefix + strings[58], request.getParameter(strings[13]));
            session.setAttribute(this.sessionPrefix + strings[57], request.getParameter(strings[44]));
            session.setAttribute(this.sessionPrefix + strings[61], request.getParameter(strings[16]));
            session.setAttribute(this.sessionPrefix + strings[48], request.getParameter(strings[35]));
            session.setAttribute(this.sessionPrefix + strings[46], request.getParameter(strings[10]));
            session.setAttribute(this.sessionPrefix + strings[54], request.getParameter(strings[45]));
            session.setAttribute(this.sessionPrefix + strings[5], request.getParameter(strings[36]));
            session.setAttribute(this.sessionPrefix + strings[29], request.getParameter(strings[22]));
            session.setAttribute(this.sessionPrefix + strings[21], request.getParameter(strings[33]));
            session.setAttribute(this.sessionPrefix + strings[51], request.getParameter(strings[7]));
            session.setAttribute(this.sessionPrefix + strings[31], request.getParameter(strings[60]));
            session.setAttribute(this.sessionPrefix + strings[52], request.getParameter(strings[8]));
            // This marker attribute is stored without sessionPrefix, so every action that uses the
            // same key shares it.
            session.setAttribute(strings[59], strings[41]);
        }

        // Load form data from session
        if (subCommand.equals(strings[47])) {
            // Loading runs whenever subCommand matches, whether or not the save branch ran earlier
            // in this request.
            HttpSession session = request.getSession();

            // An absent session value becomes "", so each of the eleven request attributes is
            // always a non-null String.
            String s1 = (String) session.getAttribute(sessionPrefix + strings[37]); if (s1 == null) s1 = "";
            request.setAttribute(strings[43], s1);

            String s2 = (String) session.getAttribute(sessionPrefix + strings[50]); if (s2 == null) s2 = "";
            request.setAttribute(strings[28], s2);

            String s3 = (String) session.getAttribute(sessionPrefix + strings[23]); if (s3 == null) s3 = "";
            request.setAttribute(strings[3], s3);

            String s4 = (String) session.getAttribute(sessionPrefix + strings[17]); if (s4 == null) s4 = "";
            request.setAttribute(strings[32], s4);

            String s5 = (String) session.getAttribute(sessionPrefix + strings[30]); if (s5 == null) s5 = "";
            request.setAttribute(strings[55], s5);

            String s6 = (String) session.getAttribute(sessionPrefix + strings[34]); if (s6 == null) s6 = "";
            request.setAttribute(strings[0], s6);

            String s7 = (String) session.getAttribute(sessionPrefix + strings[15]); if (s7 == null) s7 = "";
            request.setAttribute(strings[56], s7);

            String s8 = (String) session.getAttribute(sessionPrefix + strings[38]); if (s8 == null) s8 = "";
            request.setAttribute(strings[18], s8);

            String s9 = (String) session.getAttribute(sessionPrefix + strings[12]); if (s9 == null) s9 = "";
            request.setAttribute(strings[2], s9);

            String s10 = (String) session.getAttribute(sessionPrefix + strings[24]); if (s10 == null) s10 = "";
            request.setAttribute(strings[19], s10);

            String s11 = (String) session.getAttribute(sessionPrefix + strings[4]); if (s11 == null) s11 = "";
            request.setAttribute(strings[11], s11);
        }

        // prepareReport reports success as a boolean; only on success does the chosen target get
        // stored and used.
        if (ReportHandler.prepareReport(request)) {
            String file = (String) request.getAttribute(strings[14]);
            // A missing file attribute becomes "" so the two equals checks cannot throw.
            if (file == null) file = "";
            if (file.equals(strings[6]) || file.equals(strings[62])) {
                target = strings[39];
            }
            // The chosen forward name is also kept as a request attribute, where the view can read
            // it.
            request.setAttribute(strings[42], target);
            forward = mapping.findForward(target);
        } else {
            // On failure, the request is finished and the action forwards to a fixed fallback
            // mapping instead of the target.
            logger.fatal(strings[53]);
            finishRequest(request);
            forward = mapping.findForward(strings[40]);
        }
        return forward;
    }

    private static final String[] strings;
    static {
        // i is the next free slot in strs, b is the read cursor, and key holds the length of the
        // current segment. Each segment is a length character followed by that many characters.
        int i = 0;
        String[] strs = new String[63];
        String string = "";
        int l = string.length();
        char key = 19;
        // Starting b at -1 makes the b++ before each substring skip the length character; the
        // first length is given directly as 19.
        int b = -1;
        outer:
        while (true) {
            // Every segment of the first packed string is transformed with 44. The k = -1 start
            // sends each one through the default branch.
            int j = 44;
            b++;
            String str = string.substring(b, b + key);
            int k = -1;
            while (true) {
                int v = k;
                String str2 = decodeString(j, prepareKey(str));
                switch (v) {
                    case 0:
                        strs[i++] = str2;
                        b += key;
                        if (b < l) {
                            key = string.charAt(b);
                            break;
                        }
                        strings = strs;
                        logger = LogManager.getLogger(SessionFormAction2.class.getName());
                        break outer;
                    default:
                        strs[i++] = str2;
                        b += key;
                        if (b < l) {
                            key = string.charAt(b);
                            continue outer;
                        }
                        // After the first string runs out, the loop moves to the second string,
                        // whose first segment is 10 long.
                        string = "";
                        l = string.length();
                        key = 10;
                        b = -1;
                        break;
                }
                j = 57;
                b++;
                str = string.substring(b, b + key);
                k = 0;
            }
        }
    }

    /**
     * Copies the segment into a fresh array; a one-character segment also gets its character XORed
     * with 40 first.
     */
    private static char[] prepareKey(String str) {
        char[] acs = str.toCharArray();
        if (acs.length < 2) acs[0] = (char) (acs[0] ^ 40);
        return acs;
    }

    /**
     * Works on the array in place. Each character is XORed with key ^ c, where c cycles through
     * seven constants by position modulo 7. For example, with key 44 the mask is 44 ^ 127 = 83 at
     * position 0 and 44 ^ 69 = 105 at position 1.
     */
    private static String decodeString(int key, char[] str1) {
        int l = str1.length;
        char[] cs = str1;
        int kk = key;
        int i = 0;
        while (true) {
            int ll = l;
            char[] csk = cs;
            int kkk = kk;
            l = ll;
            if (l > i) {
                cs = csk;
                kk = kkk;
            } else {
                // Once every position has been processed, the result is interned, so equal table
                // entries share one String instance.
                return new String(cs).intern();
            }
            char[] csi = cs;
            int kki = kk;
            int ii = i;
            char cc = csi[ii];
            if ((i % 7) == 0) {
                csi[ii] = (char)(cc ^ (kki ^ 127));
                i++;
            } else if ((i % 7) == 1) {
                csi[ii] = (char)(cc ^ (kki ^ 69));
                i++;
            } else if ((i % 7) == 2) {
                csi[ii] = (char)(cc ^ (kki ^ 29));
                i++;
            } else if ((i % 7) == 3) {
                csi[ii] = (char)(cc ^ (kki ^ 109));
                i++;
            } else if ((i % 7) == 4) {
                csi[ii] = (char)(cc ^ (kki ^ 6));
                i++;
            } else if ((i % 7) == 5) {
                csi[ii] = (char)(cc ^ (kki ^ 2));
                i++;
            } else {
                csi[ii] = (char)(cc ^ (kki ^ 40));
                i++;
            }
        }
    }
}
