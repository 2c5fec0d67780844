package com.quadetro.digitoll.dao5;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import com.quadetro.digitoll.db.BaseAction;

@SuppressWarnings("serial")
public final class CheckedAction extends BaseAction {

    private static Logger log;
    private static final String[] strings;



    public CheckedAction() {
        actionName = strings[1];
    }

    @Override
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
        String c = strings[5];
       
        if (ConnectionHandler.handleRequest(request)) {
            String state = (String) request.getAttribute(strings[4]);
            if (state == null) {
                state = "";
            }
           
            if (state.equals(strings[6])) {
                c = strings[7];
            }
            request.setAttribute(strings[2], c);
            finishRequest(request);
            return mapping.findForward(c);
        } else {
            log.fatal(strings[0]);
            finishRequest(request);
            
            return mapping.findForward(strings[3]);
        }
    }

   

    // Decodes the packed string table and creates the logger.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'H';
        int index = -1;
        outer:
        while (true) {
            int key = 77;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String plain = decodeChars(key, toCharArrayPadded(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        log = LogManager.getLogger(CheckedAction.class.getName());
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0007';
                        index = -1;
                        break;
                }
                key = 32;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

   
    
    
    
    private static char[] toCharArrayPadded(String e) {
        char[] arr;
        char ds = '~';
        arr = e.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ ds);
        }
        return arr;
    }
   
    
    private static String decodeChars(int gl, char[] ec) {
        char[] arr = ec;
        int n = arr.length;
        int n2 = gl;
        char[] arr2 = arr;
        int n3 = 0;
        while (n > n3) {
            int n4;
            switch (n3 % 7) {
                case 0: {
                    n4 = 33;
                    break;
                }
                case 1: {
                    n4 = 33;
                    break;
                }
                case 2: {
                    n4 = 58;
                    break;
                }
                case 3: {
                    n4 = 74;
                    break;
                }
                case 4: {
                    n4 = 85;
                    break;
                }
                case 5: {
                    n4 = 74;
                    break;
                }
                default: {
                    n4 = 126;
                    break;
                }
            }
            arr2[n3] = (char) (arr2[n3] ^ (n2 ^ n4));
            ++n3;
        }
        return new String(ec).intern();
    }
}
