package com.quadetro.digitoll.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.db.BaseAction;

public final class ClearanceCheckAction extends BaseAction
{
    private static Logger logger;
    private static final String[] strings;
    
    public ClearanceCheckAction() {
        super.actionName = ClearanceCheckAction.strings[3];
    }
    
    @Override
    public ActionForward executeAction(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
        ActionMessages messages = new ActionMessages();
        final boolean debugEnabled = ReportRequests2.isDebugEnabled();
        final String target = ClearanceCheckAction.strings[2];
        byte n = 4;
        final Message2 message = (Message2)request.getAttribute(ClearanceCheckAction.strings[5]);
        if (message != null) {
            n = message.getFlags();
        }
        request.setAttribute(ClearanceCheckAction.strings[6], n + "");
        boolean validated;
        if (n == 4) {
            validated = FormProcessor2.handleSubmit(request);
            if (!debugEnabled) {
                validated = Settings.processRequest(request);
            }
        }
        else {
            validated = Settings.processRequest(request);
        }
        if (validated) {
            request.setAttribute(ClearanceCheckAction.strings[0], target);
            this.finishRequest(request);
            return mapping.findForward(target);
        }
        ClearanceCheckAction.logger.fatal(ClearanceCheckAction.strings[4]);
        this.finishRequest(request);
        return mapping.findForward(ClearanceCheckAction.strings[1]);
    }
    
    // Decodes the string table from two encoded sources, then creates the logger.
    static {
        final String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        outer: while (true) {
            int key = 85;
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
                        ClearanceCheckAction.logger = LogManager.getLogger(ClearanceCheckAction.class.getName());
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
                        chunkLength = '\u000e';
                        pos = -1;
                        break;
                    }
                }
                key = 23;
                ++pos;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001c';
        }
        return chars;
    }
    
    // XORs each char with the key and a position-dependent mask.
    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] ^= (char)(key ^ ((index % 7 == 0) ? 127 : ((index % 7 == 1) ? 69 : ((index % 7 == 2) ? 95 : ((index % 7 == 3) ? 82 : ((index % 7 == 4) ? 113 : ((index % 7 == 5) ? 46 : 28)))))));
            ++index;
        }
        return new String(chars).intern();
    }
}
