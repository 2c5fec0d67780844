/*
 * Handles a Struts request by checking the inherited isAllowed test against the action name set in
 * the constructor, then forwarding to one of two mappings named in a static string table. Both
 * branches call finishRequest before returning. The allowed branch also stores its forward name as
 * a request attribute. The string table and logger are filled once at class load by the static
 * initializer, so the constructor and execute can rely on both being set.
 */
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

public final class PageAction extends BaseAction {

	private static Logger log;
	
	public PageAction() 
	{
		super();
		// The action name comes from the table, which class initialization fills before any
		// instance exists; execute passes it to isAllowed.
		this.actionName = strings[2];
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm actionform,  HttpServletRequest request, HttpServletResponse reponse) 
	{
		ActionMessages actionmessages = new ActionMessages();
		// This is the default forward name, replaced by another table entry only when the
		// permission check fails.
		String s = strings[0];

		if (isAllowed(request, actionName)) 
		{
			request.setAttribute(strings[1], s);
			finishRequest(request);
		} 
		else 
		{
			// Each refused request is logged at fatal level before the alternate forward is
			// chosen.
			log.fatal(strings[3]);
			finishRequest(request);
			s = strings[4];
			return mapping.findForward(s);
		}
		return mapping.findForward(s);
	}
	/**
	 * Holds the five entries; it is assigned once, when the static initializer reaches the end of
	 * its second segment.
	 */
	private static final String[] strings;

	// Decodes the string table in two segments, each with its own key.
	static 
	{
	    String as[] = new String[5];
	    int i = 0;
	    String s = "";
	    int j = "".length();
	    char c = 9;
	    int k = -1;
	    // Each pass of the outer loop reads one entry of the first segment with key 80: c holds
	    // its length, taken from the char just before it, and k steps past that char. When the
	    // segment ends, default resets s, j, c and k and falls into the inner loop, which uses key
	    // 40 and sets l to 0. Case 0 then stores the table and creates the logger once the second
	    // segment is exhausted.
	    outer:
	    while (true) 
	    {
	        int key = 80;
	        k++;
	        String s1 = s.substring(k, k + c);
	        int l = -1;
	        while (true)
	        {
	            String s4 = decode(key, unmask(s1));
	            switch (l) 
	            {
	                case 0:
	                    as[i++] = s4;
	                    if ((k += c) < j) 
	                    {
	                        c = s.charAt(k);
	                        break;
	                    }
	                    strings = as;
	                    log = LogManager.getLogger(PageAction.class.getName());
	                    break outer;
	                default:
	                    as[i++] = s4;
	                    if ((k += c) < j) 
	                    {
	                        c = s.charAt(k);
	                        continue outer;
	                    }
	                    s = "";
	                    j = "".length();
	                    c = 81;
	                    k = -1;
	                    break;
	            }
	            key = 40;
	            k++;
	            s1 = s.substring(k, k + c);
	            l = 0;
	        }
	    }
	}

	/**
	 * XORs each char in place with key XOR a constant chosen by position modulo 7, so the pattern
	 * repeats every seven chars; for example, positions 0 and 7 both use 9. The result is
	 * interned.
	 */
	private static String decode(int key, char[] ac) {
	    int j = ac.length;
	    for (int k = 0; j > k; k++) 
	    {
	        int j1;
	        switch (k % 7) 
	        {
	            case 0:
	                j1 = 9;
	                break;

	            case 1:
	                j1 = 101;
	                break;

	            case 2:
	                j1 = 4;
	                break;

	            case 3:
	                j1 = 62;
	                break;

	            case 4:
	                j1 = 65;
	                break;

	            case 5:
	                j1 = 71;
	                break;

	            default:
	                j1 = 11;
	                break;

	        }
	        ac[k] = (char) (ac[k] ^ (key ^ j1));
	    }

	    return new String(ac).intern();
	}

	/**
	 * Only a one-char entry is changed here, by XOR with 0xb, before decode; longer entries pass
	 * through untouched.
	 */
	private static char[] unmask(String s) {
	    char ac[] = s.toCharArray();
	    if (ac.length < 2) {
	        ac[0] ^= 0xb;
	    }
	    return ac;
	}
}
