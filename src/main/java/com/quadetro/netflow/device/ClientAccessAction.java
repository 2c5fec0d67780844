package com.quadetro.netflow.device;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class ClientAccessAction extends com.quadetro.digitoll.db.BaseAction {

    private static Logger logger;
    
    private static final String[] strings;


    public ClientAccessAction() {
        actionName = strings[2];
    }

    @Override
    public ActionForward execute(ActionMapping mapping, 
                ActionForm form, 
                HttpServletRequest request, 
                HttpServletResponse response) {
        ActionMessages messages = new ActionMessages();
        String forward = strings[0];
        
        if (ClientLogic.processFlowForm(request)) {
            request.setAttribute(strings[3], forward);
            finishRequest(request);
        } else {
            logger.fatal(strings[4]);
            finishRequest(request);
            forward = strings[1];
        }

        return (mapping.findForward(forward));
    }

    
    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        
        if (chars.length < 2)
            chars[0] ^= 0x64;
            
        return chars;
    }
    
    private static String decodeChars(int salt, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int offset = (salt ^ (i % 7 == 0 ? 127 : 
                                i % 7 == 1 ? 44 : 
                                i % 7 == 2 ? 94 : 
                                i % 7 == 3 ? 27 : 
                                i % 7 == 4 ? 87 : 
                                i % 7 == 5 ? 63 : 100));
                                
            chars[i] ^= offset;
        }
        
        return new String(chars).intern();
    }
    
    // Decodes the string table from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[5];
        int lastIndex = 0;
        String input = "";
        int length = "".length();
        char step = '\u0007';
        int start = -1;
        outer: while (true) {
            int salt = 110;
            start++;
            String name = input.substring(start, start + step);
            int pass = -1;
            while (true) {
                String data = decodeChars(salt, prepareChars(name));
                switch (pass) {
                    case 0:
                        decoded[lastIndex++] = data;
                        if ((start += step) < length) {
                            step = input.charAt(start);
                            break;
                        }
                        break outer;
                    default:
                        decoded[lastIndex++] = data;
                        if ((start += step) < length) {
                            step = input.charAt(start);
                            continue outer;
                        }
                        input = "";
                        length = ""
                                .length();
                        step = '\u0007';
                        start = -1;
                        break;
                }
                salt = 72;
                start++;
                name = input.substring(start, start + step);
                pass = 0;
            }
        }
        strings = decoded;
        logger = LogManager.getLogger(ClientAccessAction.class.getName());
    }
}
