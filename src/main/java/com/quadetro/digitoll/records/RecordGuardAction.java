/*
 * Struts action that routes a request by the result of FormSubmitter.processSubmission. The static
 * initializer decodes all constant strings into an indexed table before any instance exists.
 * executeAction reads a request attribute and compares it with one constant to choose between two
 * forward names. It then records the choice as another attribute. A failed check is logged at
 * fatal level and sent to a fixed forward. finishRequest is called on both paths before returning.
 */
package com.quadetro.digitoll.records;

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
 * Action that picks its forward from a request check and a request attribute;
 * a failed check is logged and sent to a fixed forward.
 */
public final class RecordGuardAction extends BaseAction
{
    private final static Logger log;
    /**
     * Decoded constants indexed by segment order in the encoded bodies; the constructor and
     * executeAction depend on those positions.
     */
    private static final String[] strings;
    static {
        // decode the string table
        String[] strs = new String[8];
        int idx = 0;
        String bdy = "";
        int len = bdy.length();
        // Length of the first segment of the first body; pos starts at -1 so the pre-increment
        // below reads from 0.
        int mod = 14;
        int pos = -1;
        dec_loop:
        while (true) {
            int key = 78;
            // The end index uses the already incremented pos, so pos -1 and mod 14 read
            // substring(0, 14).
            String enc = bdy.substring(++pos, pos + mod);
            // -1 selects the default branch for first-body segments; 0 is set once the second body
            // starts.
            int itr = -1;
            while (true) {
                String dec = decode(key, unmask(enc));
                switch (itr) {
                    case 0:
                        strs[idx++] = dec;
                        // Steps onto the length character following the segment, e.g. pos 0 plus
                        // 14 gives 14; the next ++pos starts reading at 15.
                        if ((pos += mod) < len) {
                            mod = bdy.charAt(pos);
                            break;
                        }
                        break dec_loop;
                    default:
                        strs[idx++] = dec;
                        if ((pos += mod) < len) {
                            mod = bdy.charAt(pos);
                            // Continuing the outer loop resets key to 78 and itr to -1, keeping
                            // decoding in the first body.
                            continue dec_loop;
                        }
                        // After the first body, reading moves to the second body with first length
                        // 3 and pos back at -1.
                        bdy = "";
                        len = bdy.length();
                        mod = 3;
                        pos = -1;
                        break;
                }
                // Second-body segments are decoded with key 30 and stored through case 0, which
                // ends both loops once that body is used up.
                key = 30;
                enc = bdy.substring(++pos, pos + mod);
                itr = 0;
            }
        }
        strings =strs;
        log = LogManager.getLogger(RecordGuardAction.class.getName());
    }

    public RecordGuardAction()
    {
        super();
        // Names this action from table entry 4 through the actionName field inherited from
        // BaseAction.
        actionName = strings[4];
    }

    @Override
    public ActionForward executeAction(
        ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
    {
        ActionMessages errors = new ActionMessages();
        String forward = strings[3];
        if (FormSubmitter.processSubmission(request)) {
            String job = (String) request.getAttribute(strings[6]);
            // A null attribute becomes empty so the comparison cannot fail on null; the default
            // forward from entry 3 then applies.
            if (job == null) { job= ""; }
            if (job.equals(strings[5])) {
                forward = strings[0];
            }
            // Stores the chosen forward name on the request under the name in entry 7.
            request.setAttribute(strings[7], forward);
            finishRequest(request);
            return (mapping.findForward(forward));
        }
        // Failure path: no forward attribute is set; the fatal message comes from entry 2 and the
        // forward from entry 1.
        log.fatal(strings[2]);
        finishRequest(request);
        return mapping.findForward(strings[1]);
    }

    /**
     * Returns a copy of the segment; only a single-character segment is changed, by XOR with 0x20.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, mask repeating every seven positions; with key 78,
     * position 0 uses 78 ^ 79 = 1 and position 7 the same. The result is interned, so repeated
     * constants share one instance.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
