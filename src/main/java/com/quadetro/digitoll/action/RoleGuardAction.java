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
import com.quadetro.digitoll.records.FormSubmitter;

public final class RoleGuardAction extends BaseAction
{
    private static Logger log;
    private static String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        outer: while (true) {
            int key = 78;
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
                        log = LogManager.getLogger(RoleGuardAction.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 121;
                position++;
                chunk = source.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    
    public RoleGuardAction() {
        super();
        this.actionName = RoleGuardAction.strings[0];
    }
    
    @Override
    public ActionForward executeAction(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
        final ActionMessages messages = new ActionMessages();
        final String forward = RoleGuardAction.strings[8];
        if (FormSubmitter.processSubmission(request)) {
            final String role = (String) request.getAttribute(RoleGuardAction.strings[5]);
            RoleGuardAction.log.fatal(RoleGuardAction.strings[6] + role);
            if (role == null || !role.equals(RoleGuardAction.strings[3])) {
                request.setAttribute(RoleGuardAction.strings[7], forward);
                this.finishRequest(request);
                return mapping.findForward(forward);
            }
            this.finishRequest(request);
            return mapping.findForward(RoleGuardAction.strings[1]);
        }
        else {
            RoleGuardAction.log.fatal(RoleGuardAction.strings[2]);
            this.finishRequest(request);
            return mapping.findForward(RoleGuardAction.strings[4]);
        }
    }
    
    private static char[] prepareChars(final String chunk) {
        final char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }
    
    private static String splitString(final int key, final char[] chars) {
        int index = 0;
        while (index < chars.length) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
