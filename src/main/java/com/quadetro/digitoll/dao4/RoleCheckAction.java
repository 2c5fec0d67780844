/*
 * Struts action that validates and stores request data through
 * SearchRequestHandler.validateAndStore, then chooses where to forward. The constructor takes
 * actionName from the strings table. The static initializer builds that table once, before any
 * instance exists, and also creates the logger. On success, execute picks between two forward
 * names according to a request attribute, records the choice as another attribute and forwards to
 * it. On failure it logs at fatal level and forwards to a fixed name. Both paths call
 * finishRequest first.
 */
package com.quadetro.digitoll.dao4;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public class RoleCheckAction extends BaseAction
{

    public RoleCheckAction()
    {
    	// Works only because the static block has already assigned strings.
    	actionName = strings[4];
    }

    @Override
    public ActionForward execute(ActionMapping actionmapping, ActionForm actionform, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
    {
        ActionMessages actionmessages = new ActionMessages();
        // Default forward name. It is switched to strings[3] only when the attribute matches
        // strings[2].
        String s = strings[1];
        if(SearchRequestHandler.validateAndStore(httpservletrequest))
        {
            String s1 = (String)httpservletrequest.getAttribute(strings[7]);
            // A null attribute is treated as empty text, so the comparison is never made on null.
            if(s1 == null)
                s1 = "";
            if(s1.equals(strings[2]))
                s = strings[3];
            // The chosen name is stored under strings[0] before forwarding, so the target page can
            // see which branch ran.
            httpservletrequest.setAttribute(strings[0], s);
            finishRequest(httpservletrequest);
            return actionmapping.findForward(s);
        } else
        {
            // Validation failed: the fatal message is logged, the request is finished, and the
            // forward goes to strings[5].
            log.fatal(strings[6]);
            finishRequest(httpservletrequest);
            return actionmapping.findForward(strings[5]);
        }
    }

    /**
     * A chunk of length one is XORed with 0x3b before decode runs.
     */
    private static char[] toChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x3b;
        return ac;
    }

    // XORs each char with the key and a mask that rotates every seven chars.
    private static String decode(int i, char ac[])
    {
        // Each char is XORed with key ^ mask, where the mask cycles 54, 74, 37, 49, 103, 64, 59 by
        // position mod 7. For example, position 9 uses 37. The result is interned.
        int l = ac.length;
        int k = 0;
        do
        {
            if(l <= k)
                break;
            int j;
            switch(k % 7)
            {
			case 0: // '\0'
			    j = 54;
			    break;

			case 1: // '\001'
			    j = 74;
			    break;

			case 2: // '\002'
			    j = 37;
			    break;

			case 3: // '\003'
			    j = 49;
			    break;

			case 4: // '\004'
			    j = 103;
			    break;

			case 5: // '\005'
			    j = 64;
			    break;

			default:
			    j = 59;
			    break;
			}
            ac[k] ^= i ^ j;
            k++;
		} while(true);

		return new String(ac).intern();
	}

	private static final String strings[];
    private static Logger log;

    // Builds the string table from two encoded blobs of length-prefixed chunks.
    static 
    {
        // Eight slots, covering the indices 0 through 7 used by the constructor and execute.
        String as[] = new String[8];
        int i = 0;
        String s = "";
        int l = s.length();
        char c = '\007';
        int k = -1;		
        outer: while(true) 
        {
        	// Key 97 is used for the first blob. After the first blob ends, key 107 is used for
        	// the second, with a starting chunk length of 'O'.
        	int key = 97;
        	k++;
        	String s1 = s.substring(k, k + c);
        	int j = -1;				
        	while(true) 
        	{	
        		String s2 = decode(key, toChars(s1));
        		switch(j)
        		{
        		case 0: // '\0'
        			as[i++] = s2;
        			if((k += c) < l) 
        			{
        				c = s.charAt(k);
        				break;
        			}
        			// strings and log are set only once the second blob has no more chunks, so
        			// both stay unset if decoding throws first.
        			strings = as;
        			log = LogManager.getLogger(RoleCheckAction.class.getName());
        			break outer;
        		default:
        			as[i++] = s2;
        			if((k += c) < l) 
        			{
        				c = s.charAt(k);
        				continue outer;
        			}
        			s = "";
        			l = s.length();
        			c = 'O';
        			k = -1;
        			break;
        		}
        		key = 107;
        		k++;
        		s1 = s.substring(k, k + c);
        		j = 0;
        	}
        }
    }
}
