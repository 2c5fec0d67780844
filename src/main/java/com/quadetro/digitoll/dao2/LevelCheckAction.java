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

public final class LevelCheckAction extends BaseAction
{
    private static Logger logger;
    private static final String[] strings;
    
    public LevelCheckAction() {
        super.actionName = LevelCheckAction.strings[1];
    }
    
    @Override
    public ActionForward executeAction(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
        final boolean debug = ReportRequests2.isDebugEnabled();
        ActionMessages messages = new ActionMessages();
        final String target = LevelCheckAction.strings[4];
        final boolean debugDisabled = !debug;
        byte n = 4;
        final Message2 message = (Message2)request.getAttribute(LevelCheckAction.strings[2]);
        if (message != null) {
            n = message.getFlags();
        }
        request.setAttribute(LevelCheckAction.strings[3], n + "");
        boolean validated;
        if (n == 4) {
            validated = RequestValidator.validateForm(request);
            if (debugDisabled) {
                validated = FormProcessor.processRequest(request);
            }
        }
        else {
            validated = FormProcessor.processRequest(request);
        }
        if (validated) {
            request.setAttribute(LevelCheckAction.strings[0], target);
            this.finishRequest(request);
            return mapping.findForward(target);
        }
        LevelCheckAction.logger.fatal(LevelCheckAction.strings[6]);
        this.finishRequest(request);
        return mapping.findForward(LevelCheckAction.strings[5]);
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
            int key = 38;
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
                        LevelCheckAction.logger = LogManager.getLogger(LevelCheckAction.class.getName());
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
                        chunkLength = '\f';
                        pos = -1;
                        break;
                    }
                }
                key = 15;
                ++pos;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '<';
        }
        return chars;
    }
    
    // XORs each char with the key and a position-dependent mask.
    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] ^= (char)(key ^ ((index % 7 == 0) ? 61 : ((index % 7 == 1) ? 65 : ((index % 7 == 2) ? 59 : ((index % 7 == 3) ? 55 : ((index % 7 == 4) ? 8 : ((index % 7 == 5) ? 110 : 60)))))));
            ++index;
        }
        return new String(chars).intern();
    }
}
