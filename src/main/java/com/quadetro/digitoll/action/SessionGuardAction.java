package com.quadetro.digitoll.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class SessionGuardAction extends BaseAction
{
    private static Logger log;
    private static String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        outer: while (true) {
            int key = 124;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = splitString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        strings = decoded;
                        log = LogManager.getLogger(SessionGuardAction.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        length = "".length();
                        chunkLength = '\u0010';
                        position = -1;
                        break;
                }
                key = 27;
                position++;
                chunk = source.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    
    public SessionGuardAction() {
        super();
        this.actionName = SessionGuardAction.strings[3];
    }
    
    @Override
    public ActionForward executeAction(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
        final ActionMessages messages = new ActionMessages();
        final String forward = SessionGuardAction.strings[4];
        if (RequestValidator.validateRequest(request)) {
            request.setAttribute(SessionGuardAction.strings[0], forward);
            this.finishRequest(request);
            return mapping.findForward(forward);
        }
        SessionGuardAction.log.fatal(SessionGuardAction.strings[1]);
        this.finishRequest(request);
        return mapping.findForward(SessionGuardAction.strings[2]);
    }
    
    private static char[] prepareChars(final String chunk) {
        final char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }
    
    private static String splitString(final int key, final char[] chars) {
        int index = 0;
        while (index < chars.length) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
