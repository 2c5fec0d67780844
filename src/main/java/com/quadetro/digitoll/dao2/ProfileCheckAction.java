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

public final class ProfileCheckAction extends BaseAction
{
    private static Logger logger;
    private static final String[] strings;
    
    public ProfileCheckAction() {
        super.actionName = ProfileCheckAction.strings[1];
    }
    
    @Override
    public ActionForward executeAction(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
        ActionMessages messages = new ActionMessages();
        final String target = ProfileCheckAction.strings[0];
        final boolean validated = SearchHelper.processRequest(request);
        if (validated) {
            request.setAttribute(ProfileCheckAction.strings[2], target);
            this.finishRequest(request);
            return mapping.findForward(target);
        }
        ProfileCheckAction.logger.fatal(ProfileCheckAction.strings[3]);
        this.finishRequest(request);
        return mapping.findForward(ProfileCheckAction.strings[4]);
    }
    
    // Decodes the string table from two encoded sources, then creates the logger.
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int pos = -1;
        outer: while (true) {
            int key = 90;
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
                        ProfileCheckAction.logger = LogManager.getLogger(ProfileCheckAction.class.getName());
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
                        chunkLength = 'I';
                        pos = -1;
                        break;
                    }
                }
                key = 127;
                ++pos;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0004';
        }
        return chars;
    }
    
    // XORs each char with the key and a position-dependent mask.
    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] ^= (char)(key ^ ((index % 7 == 0) ? 14 : ((index % 7 == 1) ? 87 : ((index % 7 == 2) ? 74 : ((index % 7 == 3) ? 85 : ((index % 7 == 4) ? 105 : ((index % 7 == 5) ? 7 : 4)))))));
            ++index;
        }
        return new String(chars).intern();
    }
}
