/*
 * Handles one Struts request by copying view, row-count, IP and port parameters into the HTTP
 * session or reading them back from it, then choosing a forward. All parameter names, session
 * keys, attribute names and forward names are looked up by index in a static string table filled
 * by the class initializer. Session keys are formed by prefixing each name with sessionPrefix,
 * which the constructor sets. The store branch runs before the restore branch, and the login check
 * at the end decides the forward.
 */
package com.quadetro.netflow.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class FlowSessionAction extends BaseAction
{
    /**
     * Assigned only as the last step of the static initializer, after every table entry is filled.
     */
    private static Logger log;

    public FlowSessionAction() {
        super();
        // Set in the constructor from the string table, so it is in place before executeAction
        // builds any session key.
        sessionPrefix=strings[14];
    }
    /** Process request and forward accordingly **/
    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            {

        new ActionMessages();
        String forward=strings[44];

        // A missing or empty command falls back to a default from the table, so cmd is never null
        // in the checks below.
        String cmd=request.getParameter(strings[19]);
        if(cmd==null || cmd.equals(""))	cmd=strings[30];

        String subcmd=request.getParameter(strings[25]);
        if(subcmd==null || subcmd.equals("")) subcmd="";

        // Stores the parameters only when the command matches and the subcommand is not the
        // excluded value; otherwise the session is left unchanged.
        if(cmd.equals(strings[42])&& !subcmd.equals(strings[7]))
        {
            HttpSession session=request.getSession();
            String viewSelected=request.getParameter(strings[0]);
            session.setAttribute(sessionPrefix+strings[36], viewSelected);
            String selectedView=request.getParameter(strings[24]);
            session.setAttribute(sessionPrefix+strings[11], selectedView);
            String custRows=request.getParameter(strings[37]);
            // Only custRows, ip0 and ip1 are turned from null into ""; the other parameters are
            // stored as returned and may be null.
            if(custRows==null){custRows="";}
            session.setAttribute(sessionPrefix+strings[32], custRows);
            String ip0= request.getParameter((strings[9]));
            if(ip0 == null){ ip0 = "";}
            session.setAttribute(sessionPrefix+strings[46], ip0);
            String ip1= request.getParameter((strings[6]));
            if(ip1 == null){ ip1 = "";}
            session.setAttribute(sessionPrefix+strings[2], ip1);
            String ipset=request.getParameter(strings[39]);
            session.setAttribute(sessionPrefix+strings[4], ipset);
            String portBy=request.getParameter(strings[15]);
            session.setAttribute(sessionPrefix+strings[10], portBy);
            String port=request.getParameter(strings[3]);
            session.setAttribute(sessionPrefix+strings[22], port);
            // Set without sessionPrefix, so this key is shared across prefixes rather than kept
            // per action.
            session.setAttribute(strings[12], strings[26]);
        }
        // Reads the saved values back from the session, replaces each missing one with "", and
        // exposes them to the view as request attributes.
        if(subcmd.equals(strings[1]))
        {
            HttpSession session=request.getSession();
            String viewSelected=(String) session.getAttribute(sessionPrefix+strings[16]);
            if(viewSelected==null){viewSelected="";}
            request.setAttribute(strings[43], viewSelected);
            String selectedView=(String) session.getAttribute(sessionPrefix+strings[18]);
            if(selectedView==null){selectedView="";}
            request.setAttribute(strings[27], selectedView);
            String custRows=(String) session.getAttribute(sessionPrefix+strings[35]);
            if(custRows==null){custRows="";}
            request.setAttribute(strings[28], custRows);
            String ipset=(String) session.getAttribute(sessionPrefix+strings[17]);
            if(ipset==null){ipset="";}
            request.setAttribute(strings[48], ipset);
            String portBy=(String) session.getAttribute(sessionPrefix+strings[23]);
            if(portBy==null){portBy="";}
            request.setAttribute(strings[34], portBy);
            String ip1=(String) session.getAttribute(sessionPrefix+strings[8]);
            if(ip1==null){ip1="";}
            request.setAttribute(strings[5], ip1);
            String port=(String) session.getAttribute(sessionPrefix+strings[40]);
            if(port==null){port="";}
            request.setAttribute(strings[45], port);
            String ip0=(String) session.getAttribute(sessionPrefix+strings[47]);
            if(ip0==null){ip0="";}
            request.setAttribute(strings[31], ip0);
        }
        if(isLoggedIn(request))
        {
            // Reads a request attribute, not a parameter, so it must be set earlier in the
            // request; null is treated as "".
            String action=(String) request.getAttribute(strings[20]);
            if(action==null){action="";}
            if(action.equals(strings[13]) || action.equals(strings[29]))
            {
                forward=strings[33];
            }
            request.setAttribute(strings[21], forward);
            // finishRequest runs only when the forward differs from the default chosen at the
            // start of the method.
            if(!forward.equals(strings[44]))
            {
                finishRequest(request);
            }
            return 	(mapping.findForward(forward));
        }else
        {
            // Requests from users who are not logged in are logged, finished and sent to a
            // separate forward, whatever their command.
            log.fatal(strings[38]);
            finishRequest(request);
            return (mapping.findForward(strings[41]));
        }

    }

    /** String switch defs **/
    private static final String[] strings=new String[49];
    /** String decoder utility methods **/
    private static char[] prepareChars(String fieldValue) {
        // A one-character value has its first character XORed with 3 as an extra step; longer
        // values pass through unchanged.
        char[] ca = fieldValue.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 3;
        }
        return ca;
    }
    private static String decodeChars(int keyLen, char[] ca) {
        // XORs each character with the key combined with one of seven constants picked by the
        // position modulo 7, so the pattern repeats every seven characters.
        for (int ix = 0, elen = ca.length, key = keyLen; ix < elen; ix++) {
            ca[ix] ^= (key ^ ((ix % 7) == 0 ? 7 :	(ix % 7) == 1 ? 112 : (ix % 7) == 2 ? 34 :	(ix % 7) == 3 ? 101 :	(ix % 7) == 4 ? 99 :(ix % 7) == 5 ? 111 : 3));
        }
        // Interned so that equal decoded values share one instance.
        return (new String(ca)).intern();
    }
    /** Static class initializer to load strings **/
    static {
        int strix = 0;
        String varName = "";
        int varNameLen = varName.length();
        char ks = (char) (15);
        int vnx = -1;
        // Reads length-prefixed chunks: ks holds the current chunk length, and after each chunk
        // the next character gives the length of the following one; every decoded chunk fills the
        // next table slot.
        out: for (;;) {
            int key = 77;
            String var = varName.substring(++vnx, vnx + ks);
            int step = -1;
            for (;;) {
                String value = decodeChars(key, prepareChars(var));
                // Step -1 decodes the first block with key 77; when that block runs out, the
                // default case loads the second block, and key 3 with step 0 is used from then on.
                switch (step) {
                    case 0:
                        strings[strix++] = value;
                        if ((vnx += ks) < varNameLen) {
                            ks = varName.charAt(vnx);
                            break;
                        }
                        // Reached once the second block is exhausted, so the logger is created
                        // only after the table is complete.
                        log = LogManager.getLogger(FlowSessionAction.class.getName());
                        break out;
                    default:
                        strings[strix++] = value;
                        if ((vnx += ks) < varNameLen) {
                            ks = varName.charAt(vnx);
                            continue out;
                        }
                        // switch to the second encoded block, decoded with key 3
                        varName = "";
                        varNameLen = varName.length();
                        ks = (char) (10);
                        vnx = -1;
                        break;
                }
                key = 3;
                var = varName.substring(++vnx, vnx + ks);
                step = 0;
            }
        }
    }

}
