package com.quadetro.digitoll.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class PermissionCheckAction extends BaseAction
{
    private static Logger logger;
    private static final String[] strings;
    
    public PermissionCheckAction() {
        super.actionName = PermissionCheckAction.strings[2];
    }
    
    @Override
    public ActionForward executeAction(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
        ActionMessages messages = new ActionMessages();
        final String target = PermissionCheckAction.strings[4];
        final boolean validated = SearchFormProcessor.validateRequest(request);
        if (validated) {
            request.setAttribute(PermissionCheckAction.strings[0], target);
            this.finishRequest(request);
            return mapping.findForward(target);
        }
        PermissionCheckAction.logger.fatal(PermissionCheckAction.strings[3]);
        this.finishRequest(request);
        return mapping.findForward(PermissionCheckAction.strings[1]);
    }
    
    // Decodes the string table from two encoded sources, then creates the logger.
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        outer: while (true) {
            int key = 19;
            ++pos;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decodeString(key, decodeChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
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
                        encoded = "";
                        length = "".length();
                        chunkLength = 'E';
                        pos = -1;
                        break;
                    }
                }
                key = 121;
                ++pos;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'O';
        }
        return chars;
    }
    
    // XORs each char with the key and a position-dependent mask.
    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] ^= (char)(key ^ ((index % 7 == 0) ? 23 : ((index % 7 == 1) ? 71 : ((index % 7 == 2) ? 75 : ((index % 7 == 3) ? 68 : ((index % 7 == 4) ? 15 : ((index % 7 == 5) ? 63 : 79)))))));
            ++index;
        }
        return new String(chars).intern();
    }
}
