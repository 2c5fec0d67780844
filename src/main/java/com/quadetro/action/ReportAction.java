/*
 * Struts action that sends a request with a valid session to one fixed forward and any other
 * request to a fallback forward. All its strings come from the labels table: the action name,
 * parameter names, forward names, the request attribute key and the log message. The static
 * initializer fills that table once, at class load, by cutting two packed strings into segments
 * and running each through toChars and then decodeString. The constructor and execute read the
 * table by fixed index, so those indexes depend on the exact order the initializer produces.
 */
package com.quadetro.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class ReportAction extends BaseAction
{
        /**
         * Set at the end of the static initializer, after labels, so the initializer itself cannot
         * log.
         */
        private static Logger logger;
        /**
         * Eight decoded strings, read only by fixed index; the order of segments in the packed
         * data decides which string each index holds.
         */
        private static final String[] labels;
        /**
         * Constructor: asigna el nombre de la acción.
         * 
         */
        public ReportAction()
        {
                // Static initialization completes before the first constructor call, so labels is
                // filled when the inherited actionName is assigned.
                actionName = labels[5];
        }

        /**
         *  Comprueba la sesión y devuelve el forward correspondiente.
         * 
         */
        @Override
        public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpservletresponse)
        {
                ActionForward actionforward = null;
                ActionMessages actionmessages = new ActionMessages();
                String s = null;
                String s1 = null;
                boolean sessionValid = true;
                // A missing or empty value becomes the empty string, so later code never handles
                // null.
                s = httpServletRequest.getParameter(labels[3]);
                if(s == null || s.equals(""))
                        s = "";
                // An absent or empty value here defaults to a string from labels instead of to the
                // empty string.
                s1 = httpServletRequest.getParameter(labels[4]);
                if(s1 == null || s1.equals(""))
                        s1 = labels[1];
                // The success forward is a fixed label, independent of both parameters.
                String forwardName = labels[0];
                // Only the inherited session check chooses the branch; the parameters read above
                // do not affect it.
                sessionValid = isSessionValid(httpServletRequest);
                if(sessionValid)
                {
                	// The forward name is placed in a request attribute so the target can see
                	// which forward was chosen.
                	httpServletRequest.setAttribute(labels[6], forwardName);
                	// finishRequest runs on both branches before the forward lookup, so each
                	// request ends through it regardless of the result.
                	finishRequest(httpServletRequest);
                	actionforward = actionMapping.findForward(forwardName);
                    return actionforward;
                } else
                {
                        // An invalid session is logged at fatal level with a fixed text from
                        // labels before the fallback forward is returned.
                        logger.fatal(labels[2]);
                        finishRequest(httpServletRequest);
                        actionforward = actionMapping.findForward(labels[7]);
                        return actionforward;
                }
        }
        
        /**
         * A one-character segment gets an extra XOR with 1, the same mask that decodeString
         * applies at positions 6, 13, 20 and so on; longer segments pass through unchanged.
         */
        private static char[] toChars(String s)
        {
                char ac[] = s.toCharArray();
                if(ac.length < 2)
                {
                        ac[0] = (char)(ac[0] ^ 1);
                }
                return ac;
        }

        /**
         * XORs each char in place with k combined with one of seven masks picked by position
         * modulo 7; for example, with k = 7, position 0 uses 7 ^ 0x1a = 0x1d and position 1 uses 7
         * ^ 0x1e = 0x19.
         */
        private static String decodeString(int k, char ac[])
        {
                for(int j = 0; j < ac.length; j++)
                {
                        switch(j % 7)
                        {
                        case 0: // '\0'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x1a));
                                break;

                        case 1: // '\001'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x1e));
                                break;

                        case 2: // '\002'
                                ac[j] = (char)(ac[j] ^ (k ^ 6));
                                break;

                        case 3: // '\003'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x7d));
                                break;

                        case 4: // '\004'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x3f));
                                break;

                        case 5: // '\005'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x75));
                                break;

                        default:
                                ac[j] = (char)(ac[j] ^ (k ^ 1));
                                break;
                        }
                }

                // The result is interned, so equal decoded strings share one instance.
                return (new String(ac)).intern();
        }
        
        static 
        {
                // i is the next output slot, k the read position, i1 the packed length, c1 the
                // current segment length, j1 the key, and flag2 is true until the second packed
                // string starts.
                int i = 0;
                String[] s = new String[8];
                String s1 = "";
                int k = -1;
                int i1 = s1.length();
                char c1 = '\t';
                int j1 = 7;
                boolean flag2 = true;
                while (true)
                {
                        k++;
                        // The k++ above skips the length char that precedes every segment after
                        // the first.
                        String s5 = s1.substring(k, k + c1);
                        char ac[] = toChars(s5);
                        String s4 = decodeString(j1, ac);
                        // At most eight segments may come out of both packed strings together, or
                        // this store throws ArrayIndexOutOfBoundsException.
                        s[i++] = s4;
                        // k now points at the next length char; if the packed string is not used
                        // up, that char gives the next segment length.
                        if ((k += c1) < i1)
                        {
                                c1 = s1.charAt(k);
                                continue;
                        }
                        // The loop exits only after the second packed string has been consumed.
                        if (!flag2)
                                break;
                        // La segunda cadena se decodifica con otra clave
                        s1 = "";
                        i1 = s1.length();
                        // The second pass starts again at the front with first segment length 7
                        // and key 37, and clearing flag2 makes it the final pass.
                        c1 = '\007';
                        k = -1;
                        j1 = 37;
                        flag2 = false;
                }
        	// Assigned only after both passes, so the constructor and execute always see a
        	// complete array.
        	labels = s;
        	logger = LogManager.getLogger(ReportAction.class.getName());
        }
}
