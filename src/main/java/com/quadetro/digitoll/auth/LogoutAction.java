/*
 * Struts action that ends a session. If a ReportData is stored in the session, it logs that
 * report's owner and title and removes a session attribute. It then resets ConfigReader for the
 * request, queues a message in an ActionMessages stored as a request attribute, and forwards. The
 * constructor sets the inherited sessionEnding flag. Every key, message text and forward name
 * comes from a string table decoded once in the static initializer by toChars and decode.
 */
package com.quadetro.digitoll.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.db.BaseAction;

public final class LogoutAction
extends BaseAction {
    private static Logger logger;
    private static final String[] strings;

    static {
        // Nine slots, so both encoded blocks together may yield at most nine chunks.
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // '#' is char value 35, so the first chunk of the first block is 35 chars long.
        char chunkLength = '#';
        int pos = -1;
        // Chunks are length-prefixed: the char right after each chunk gives the next chunk's
        // length. First-block chunks use key 13 (stage -1). After that block runs out, the second
        // block is read with key 69 (stage 0) until it too is exhausted.
        outer : while (true) {
            int key = 13;
            String chunk = encoded.substring(++pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = LogoutAction.decode(key, LogoutAction.toChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        // The table and logger are set only after every chunk of both blocks has
                        // been decoded.
                        strings = decoded;
                        LogoutAction.logger = LogManager.getLogger(LogoutAction.class.getName());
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
                        // The second block starts with a 21-char chunk.
                        chunkLength = 21;
                        pos = -1;
                    }
                }
                key = 69;
                chunk = encoded.substring(++pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public LogoutAction() {
        // sessionEnding is set before any request is handled, so it holds for every execution of
        // this action.
        this.sessionEnding = true;
        this.actionName = strings[4];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        ActionMessages errors = new ActionMessages();
        HttpSession session = request.getSession();
        // May be null when no report is in the session; then the logging and the removal are both
        // skipped.
        ReportData reportData = (ReportData)session.getAttribute(strings[2]);
        if (reportData != null) {
            logger.info(strings[0] + reportData.getOwner() + strings[6] + reportData.getTitle());
            session.removeAttribute(strings[5]);
        }
        // Runs whether or not a report was present.
        ConfigReader.reset(request);
        this.finishRequest(request);
        // The message is keyed by strings[7] and filed under the property strings[8].
        errors.add(strings[8], new ActionMessage(strings[7]));
        request.setAttribute(strings[1], errors);
        // Stores under the same key that was removed from the session, moving the report from
        // session scope to request scope for this one forward; the value is null when no report
        // existed.
        request.setAttribute(strings[5], reportData);
        return mapping.findForward(strings[3]);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // Only a one-char chunk gets this extra XOR with 42, the same value as the decode mask
            // at index 6.
            chars[0] = (char)(chars[0] ^ 42);
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where mask cycles by index % 7. For example, with
     * key 13, index 0 uses 13 ^ 2 = 15 and index 1 uses 13 ^ 54 = 59.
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
                    mask = 2;
                    break;
                }
                case 1: {
                    mask = 54;
                    break;
                }
                case 2: {
                    mask = 92;
                    break;
                }
                case 3: {
                    mask = 52;
                    break;
                }
                case 4: {
                    mask = 70;
                    break;
                }
                case 5: {
                    mask = 79;
                    break;
                }
                default: {
                    mask = 42;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
    }
}
