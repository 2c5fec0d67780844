/*
 * Handles a Struts action by calling LoginChecker.authenticateUser and choosing one of two
 * forwards, logging a fatal message when that call returns false. Every forward name, attribute
 * name, action name and log text is read from STRS, which the static initializer fills when the
 * class loads, before any constructor or request runs. Both paths call finishRequest before
 * returning.
 */
package com.quadetro.netflow.query;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import com.quadetro.digitoll.db.BaseAction;

public final class AuthAction extends BaseAction {

    private static Logger logger;
    private static final String[] STRS;

    public AuthAction() {
        super.actionName = AuthAction.STRS[1];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        String forward = AuthAction.STRS[3];

        // On false it logs STRS[2] and forwards to STRS[0]; otherwise it stores the forward name
        // STRS[3] under the request attribute named STRS[4] and forwards to that same name.
        if (!LoginChecker.authenticateUser(request, true)) {
            AuthAction.logger.fatal(AuthAction.STRS[2]);
            super.finishRequest(request);
            return mapping.findForward(AuthAction.STRS[0]);
        } else {
            request.setAttribute(AuthAction.STRS[4], forward);
            super.finishRequest(request);
            return mapping.findForward(forward);
        }
    }

    // Decodes the encoded string table in two passes with different keys.
    static {
        // Five slots, filled in order as count rises once per decoded chunk. Each chunk's length
        // is the char that precedes it in data, so pos always lands on the next length char. The
        // first pass decodes with key 30 and starts at length 12; when its data runs out, the
        // state resets to a new data and length 8 with key 88, and the loop ends when that pass
        // runs out.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\f';
        int pos = -1;
        outer: while (true) {
            int key = 30;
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
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                key = 88;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        STRS = strings;
        // The logger is set after STRS, inside the same class initializer.
        AuthAction.logger = LogManager.getLogger(AuthAction.class.getName());
    }

    /**
     * Only a one-char chunk gets an extra XOR with 0x64; longer chunks pass through unchanged, and
     * an empty one throws ArrayIndexOutOfBoundsException.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    /**
     * Mask cycles by index mod 7; with key 30, index 0 uses mask 28, so the char is XORed with
     * 30^28 = 2, and index 7 repeats mask 28.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
