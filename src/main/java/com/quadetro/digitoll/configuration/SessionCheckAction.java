package com.quadetro.digitoll.configuration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class SessionCheckAction extends BaseAction
{
    private static Logger log = LogManager.getLogger(SessionCheckAction.class.getName());
    private static final String messages[];
    public SessionCheckAction()
    {
        actionName = messages[2];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
    {
        
        ActionMessages actionerrors = new ActionMessages();
        String forward = messages[1];
        if(RecordRequestHandler.processRequest(req))
        {
            req.setAttribute(messages[3], forward);
            finishRequest(req);
            return mapping.findForward(forward);
        } else
        {
            log.fatal(messages[0]);
            finishRequest(req);
            return mapping.findForward(messages[4]);
        }
    }

    // Decodes the string table in two passes, one chunk at a time.
    static 
    {
        String[] decoded = new String[5];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 'S';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 44;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decrypt(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                    {
                        decoded[index++] = value;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    }
                    default:
                    {
                        decoded[index++] = value;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                    }
                }
                key = 29;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String s)
    {
        char[] k = s.toCharArray();
        if(k.length < 2)
        {
            k[0] ^= 0x20;
        }
        return k;
    }

    private static String decrypt(int key, char[] k)
    {
        int cC = 0, cI = 0;
        int str1CharLen = k.length;
        while (str1CharLen > cC){
            switch ( cC % 7) {
                case 0:{
                    cI = 67;
                    break;
                }
                case 1:{
                    cI = 27;
                    break;
                }
                case 2:{
                    cI = 1;
                    break;
                }
                case 3:{
                    cI = 126;
                    break;
                }
                case 4:
                {
                    cI = 4;
                    break;
                }
                case 5:
                {
                    cI = 28;
                    break;
                }
                default:
                {
                    cI = 32;
                    break;
                }
            }
            k[cC] = (char)(k[cC] ^ (key ^ cI));
            cC++;
        }
        return new String(k).intern();
    }
}
