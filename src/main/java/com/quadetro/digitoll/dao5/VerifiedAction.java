package com.quadetro.digitoll.dao5;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

@SuppressWarnings("serial")
public final class VerifiedAction extends BaseAction {

    private static Logger log;
    private static final String[] strings;



    public VerifiedAction() {
        actionName = strings[6];

    }

    @Override
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
        ActionMessages messages = new ActionMessages();
        String c = strings[3];
       
        if (DeviceFormAction.saveDevice(request)) {
            String state = (String) request.getAttribute(strings[1]);
            if (state == null) {
                state = "";
            }
            
            if (state.equals(strings[5])) {
                c = strings[0];
            }
            request.setAttribute(strings[4], c);
            finishRequest(request);
            return mapping.findForward(c);
        } else {
            log.fatal(strings[2]);
            finishRequest(request);
            return mapping.findForward(strings[7]);
        }
    }

    
    // Decodes the packed string table and creates the logger.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int index = -1;
        outer:
        while (true) {
            int key = 124;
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
                        log = LogManager.getLogger(VerifiedAction.class.getName());
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\n';
                        index = -1;
                        break;
                }
                key = 84;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

   
    private static char[] toCharArrayPadded(String e) {
        char[] arr;
        char ds = 'x';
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
                    n4 = 52;
                    break;
                }
                case 1: {
                    n4 = 62;
                    break;
                }
                case 2: {
                    n4 = 117;
                    break;
                }
                case 3: {
                    n4 = 48;
                    break;
                }
                case 4: {
                    n4 = 29;
                    break;
                }
                case 5: {
                    n4 = 96;
                    break;
                }
                default: {
                    n4 = 120;
                    break;
                }
            }
            arr2[n3] = (char) (arr2[n3] ^ (n2 ^ n4));
            ++n3;
        }
        return new String(ec).intern();
    }
}
