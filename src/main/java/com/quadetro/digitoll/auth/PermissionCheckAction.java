/*
 * Struts action that asks RequestChecker whether the current request is permitted and forwards to
 * one of two mappings. On success, it stores the success forward name as a request attribute; on
 * failure, it writes a fatal log entry. finishRequest runs on both branches before the forward is
 * returned. The action name, attribute key, forward names and log text all come from a string
 * table decoded once by the static initializer through toChars and decode.
 */
package com.quadetro.digitoll.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class PermissionCheckAction
extends BaseAction {
    private static Logger logger;
    private static final String[] strings;

    static {
        // Five slots, so the two encoded blocks together may yield at most five chunks.
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 12;
        int pos = -1;
        // Each pass decodes one first-block chunk with key 83. The char after each chunk is the
        // next chunk's length. When the first block is used up, the inner loop continues on the
        // second block with key 97 until that block ends.
        outer : while (true) {
            int key = 83;
            String chunk = encoded.substring(++pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = PermissionCheckAction.decode(key, PermissionCheckAction.toChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            // In stage 0, this break leaves only the switch, so decoding stays in
                            // the inner loop on the second block.
                            break;
                        }
                        strings = decoded;
                        PermissionCheckAction.logger = LogManager.getLogger(PermissionCheckAction.class.getName());
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        length = encoded.length();
                        // 'H' is char value 72, so the second block's first chunk is 72 chars
                        // long.
                        chunkLength = 'H';
                        pos = -1;
                    }
                }
                key = 97;
                chunk = encoded.substring(++pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public PermissionCheckAction() {
        // The action name is taken from table index 2, unlike AuthCheckAction, which uses index 3.
        this.actionName = strings[2];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        new ActionMessages();
        // Read before the check because the success branch uses it both as the attribute value and
        // as the forward name.
        String string = strings[4];
        if (RequestChecker.isPermitted(request)) {
            request.setAttribute(strings[1], string);
            this.finishRequest(request);
            return mapping.findForward(string);
        }
        PermissionCheckAction.logger.fatal(strings[3]);
        // finishRequest also runs on the denied path, so both outcomes complete the request the
        // same way.
        this.finishRequest(request);
        return mapping.findForward(strings[0]);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // Only one-char chunks get this extra XOR with 77, which equals the decode mask at
            // index 6.
            chars[0] = (char)(chars[0] ^ 77);
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, cycling mask by index % 7. For example, at index 0
     * the first block uses 83 ^ 69 = 22 and the second block uses 97 ^ 69 = 36. The decoded text
     * is interned before being returned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 69;
                    break;
                }
                case 1: {
                    mask = 61;
                    break;
                }
                case 2: {
                    mask = 74;
                    break;
                }
                case 3: {
                    mask = 53;
                    break;
                }
                case 4: {
                    mask = 127;
                    break;
                }
                case 5: {
                    mask = 94;
                    break;
                }
                default: {
                    mask = 77;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
    }
}
