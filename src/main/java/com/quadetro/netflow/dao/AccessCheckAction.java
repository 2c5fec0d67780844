package com.quadetro.netflow.dao;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
 * General access check action.
 */
public final class AccessCheckAction extends BaseAction
{
    private static Logger log;
    private static final String[] strings;

    // decodes the encrypted string table and then sets up the logger
    static {
        String[] table = new String[5];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer: while (true) {
            int key = 3;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        table[count++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        strings = table;
                        log = LogManager.getLogger(AccessCheckAction.class.getName());
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u000f';
                        offset = -1;
                        break;
                }
                key = 26;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    public AccessCheckAction()
    {
        super();
        actionName = strings[3];
    }

    /**
     * Checks whether access is allowed and forwards to the matching result.
     */
    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {

        ActionMessages errors = new ActionMessages();
        String forward = strings[0];
        if(!isAllowed(httpServletRequest, actionName))
        {
            log.fatal(strings[1]);
            finishRequest(httpServletRequest);
            return mapping.findForward(strings[4]);
        }
        //save the status as a request attribute
        httpServletRequest.setAttribute(strings[2], forward);
        finishRequest(httpServletRequest);
        //forwards
        return mapping.findForward( forward );
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
