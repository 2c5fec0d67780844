/*
 * Struts action that checks a request with InterfaceLogic.checkAccess and forwards to one of two
 * mappings. The forward names, the request attribute key, the log message and the action name all
 * come from a string table. The static initializer decodes that table once at class load, before
 * any constructor or executeAction call runs. On both paths finishRequest runs before the forward
 * is looked up.
 */
package com.quadetro.netflow.device;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class SessionAccessAction extends BaseAction {

    private static Logger logger;
    private static final String[] strings;

    public SessionAccessAction() {
        // The table is already filled here, because class initialization finishes before any
        // constructor runs.
        actionName = strings[3];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping, 
                ActionForm form, 
                HttpServletRequest request, 
                HttpServletResponse response) {
        ActionMessages messages = new ActionMessages();
        String forward = strings[0];
        
        // On success the forward stays strings[0] and is also put on the request under key
        // strings[1]. On failure a fatal message is logged and the forward becomes strings[4].
        if (InterfaceLogic.checkAccess(request)) {
            request.setAttribute(strings[1], forward);
            finishRequest(request);
        } else {
            logger.fatal(strings[2]);
            finishRequest(request);
            forward = strings[4];
        }

        return (mapping.findForward(forward));
    }

    
    /**
     * A single-character segment gets an extra XOR with 0x76 before decodeChars runs. Longer
     * segments are only copied.
     */
    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        
        if (chars.length < 2)
            chars[0] ^= 0x76;
            
        return chars;
    }
    
    private static String decodeChars(int salt, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            // The key repeats every seven positions and is mixed with the block's salt. For salt
            // 1, positions 0 and 7 both use 1 ^ 117 = 116.
            int offset = (salt ^ (i % 7 == 0 ? 117 : 
                                i % 7 == 1 ? 92 : 
                                i % 7 == 2 ? 56 : 
                                i % 7 == 3 ? 42 : 
                                i % 7 == 4 ? 111 : 
                                i % 7 == 5 ? 26 : 118));
                                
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
        char step = '\b';
        int start = -1;
        // The first segment's length is the initial step. Each later segment starts with a char
        // that holds its length, and start++ skips that char. The first block is decoded with salt
        // 1. After the reset below, the second block uses salt 124, and the loop stops when that
        // block runs out.
        outer: while (true) {
            int salt = 1;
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
                        length = "".length();
                        step = '\b';
                        start = -1;
                        break;
                }
                salt = 124;
                start++;
                name = input.substring(start, start + step);
                pass = 0;
            }
        }
        strings = decoded;
        logger = LogManager.getLogger(SessionAccessAction.class.getName());
    }
}
