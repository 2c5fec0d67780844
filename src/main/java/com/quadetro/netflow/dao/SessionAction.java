/*
 * Copies request parameters into the HTTP session and then routes the request by login state. When
 * the parameter named by strings[59] (defaulting to strings[13]) equals strings[1] and the
 * parameter named by strings[7] differs from strings[17], each of the 24 listed parameters that is
 * present and non-empty is stored under its own session key, and one fixed marker attribute is
 * then set. A logged-in request is forwarded according to an access attribute; any other request
 * is logged, finished and sent to a fallback forward. All names and keys come from a table built
 * at class load.
 */
package com.quadetro.netflow.dao;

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

public final class SessionAction extends BaseAction {
	

	private static Logger log;

	
	public SessionAction() 
	{
		super();
		// Taken from the table, which class initialization has filled before any constructor can
		// run.
		this.actionName = strings[9];
	}

	
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm actionform, HttpServletRequest request, HttpServletResponse reponse) 
	{		
		ActionMessages actionmessages = new ActionMessages();
		// This forward is used for a logged-in request unless its access attribute matches one of
		// two table values.
		String forwardName = strings[47];
		String Condition = request.getParameter(strings[59]);
		// A missing parameter falls back to a table value rather than null, so the equals test
		// below cannot throw.
		if (Condition == null)
		{
			Condition = strings[13];
		}
		
		String obj = request.getParameter(strings[7]);
		// An absent parameter becomes an empty string so the inequality test below never
		// dereferences null.
		if(obj == null)
		{
			obj = "";
		}

		// Session writes happen only when both conditions hold. Otherwise this method neither
		// creates nor changes a session and goes straight to the login check.
		if (Condition.equals(strings[1]) && !obj.equals(strings[17]))
		{
			// getSession() creates a session if none exists, so this branch leaves the request
			// with one.
			HttpSession session = request.getSession();
			
			String login = request.getParameter(strings[26]);
			// Every field below follows the same rule: a null or empty parameter leaves any
			// earlier session value in place, so a partial submission updates only the fields it
			// carries.
			if(login != null && !login.equals(""))
			{
				session.setAttribute(strings[34], login);
			}
			
			String password = request.getParameter(strings[10]);
			if(password != null && !password.equals(""))
			{
				session.setAttribute(strings[4], password);
			}
			String host = request.getParameter(strings[11]);
			if(host != null && !host.equals(""))
			{
				session.setAttribute(strings[52], host);
			}
			
			String port = request.getParameter(strings[27]);
			if(port != null && !port.equals(""))
			{
				session.setAttribute(strings[24], port);
			}
			
			String useRemoteAuthentication = request.getParameter(strings[38]);
			if(useRemoteAuthentication != null && !useRemoteAuthentication.equals(""))
			{
				session.setAttribute(strings[33], useRemoteAuthentication);
			}
			
			String securedKeySelected = request.getParameter(strings[49]);
			if(securedKeySelected != null && !securedKeySelected.equals(""))
			{
				session.setAttribute(strings[5], securedKeySelected);
			}
			
			String debugLogs = request.getParameter(strings[16]);
			if(debugLogs != null && !debugLogs.equals(""))
			{
				session.setAttribute(strings[22], debugLogs);
			}
			
			String useLDAPAuthentication = request.getParameter(strings[36]);
			if(useLDAPAuthentication != null && !useLDAPAuthentication.equals(""))
			{
				session.setAttribute(strings[21], useLDAPAuthentication);
			}
			
			String LDAPHost = request.getParameter(strings[56]);
			if(LDAPHost != null && !LDAPHost.equals(""))
			{
				session.setAttribute(strings[37], LDAPHost);
			}
			
			String LDAPDomain = request.getParameter(strings[63]);
			if(LDAPDomain != null && !LDAPDomain.equals(""))
			{
				session.setAttribute(strings[23], LDAPDomain);
			}
			
			String ADFilterQuery = request.getParameter(strings[31]);
			if(ADFilterQuery != null && !ADFilterQuery.equals(""))
			{
				session.setAttribute(strings[18], ADFilterQuery);
			}
			
			String LDAPAuthorizationGroup = request.getParameter(strings[6]);
			if(LDAPAuthorizationGroup != null && !LDAPAuthorizationGroup.equals(""))
			{
				session.setAttribute(strings[15], LDAPAuthorizationGroup);
			}
			
			String adminLevelStringField = request.getParameter(strings[2]);
			if(adminLevelStringField != null && !adminLevelStringField.equals(""))
			{
				session.setAttribute(strings[0], adminLevelStringField);
			}
			
			String menuModuleSet = request.getParameter(strings[41]);
			if(menuModuleSet != null && !menuModuleSet.equals(""))
			{
				session.setAttribute(strings[19], menuModuleSet);
			}
			
			String searchPath = request.getParameter(strings[39]);
			if(searchPath != null && !searchPath.equals(""))
			{
				session.setAttribute(strings[54], searchPath);
			}
			
			String selectedFilterGroupName = request.getParameter(strings[32]);
			if(selectedFilterGroupName != null && !selectedFilterGroupName.equals(""))
			{
				session.setAttribute(strings[60], selectedFilterGroupName);
			}
			
			String devicesFilter = request.getParameter(strings[40]);
			if(devicesFilter != null && !devicesFilter.equals(""))
			{
				session.setAttribute(strings[20], devicesFilter);
			}
			
			String selectedManager = request.getParameter(strings[29]);
			if(selectedManager != null && !selectedManager.equals(""))
			{
				session.setAttribute(strings[35], selectedManager);
			}
			
			String alarmStatus = request.getParameter(strings[57]);
			if(alarmStatus != null && !alarmStatus.equals(""))
			{
				session.setAttribute(strings[44], alarmStatus);
			}
			
			String alarmDevice = request.getParameter(strings[30]);
			if(alarmDevice != null && !alarmDevice.equals(""))
			{
				session.setAttribute(strings[43], alarmDevice);
			}
			
			String alarmNumbers = request.getParameter(strings[55]);
			if(alarmNumbers != null && !alarmNumbers.equals(""))
			{
				session.setAttribute(strings[53], alarmNumbers);
			}
			
			String menuModule = request.getParameter(strings[12]);
			if(menuModule != null && !menuModule.equals(""))
			{
				session.setAttribute(strings[14], menuModule);
			}
			
			String selectedFilterGroupID = request.getParameter(strings[61]);
			if(selectedFilterGroupID != null && !selectedFilterGroupID.equals(""))
			{
				session.setAttribute(strings[28], selectedFilterGroupID);
			}
			
			String IP = request.getParameter(strings[46]);
			if(IP != null && !IP.equals(""))
			{
				session.setAttribute(strings[48], IP);
			}
			
			// Within this branch this is set on every call, after the optional fields, to a fixed
			// table value.
			session.setAttribute(strings[51], strings[58]);
		}

		// isLoggedIn is inherited and is evaluated whether or not the session was just updated.
		if (isLoggedIn(request))  
		{
			// This is read from request attributes, not parameters, so something earlier in the
			// request's handling has to set it; a null attribute becomes an empty string before
			// comparison.
			String access = (String)request.getAttribute(strings[45]);
			if(access == null)
			{
				access = "";
			}		
			if (access.equals(strings[25]) || access.equals(strings[42]))  
			{
				forwardName = strings[62];
			}
			// The chosen forward name is exposed to the view as a request attribute; unlike the
			// refused branch, this path does not call finishRequest.
			request.setAttribute(strings[3], forwardName);
			return mapping.findForward(forwardName);
		} 
		else 
		{
			// Refused requests are logged at fatal level and finished before being sent to the
			// fallback forward.
			log.fatal(strings[50]);
			finishRequest(request);
			forwardName = strings[8];
			return mapping.findForward(forwardName);
		}
	}
	/**
	 * Sixty-four entries, indexed out of order throughout execute; it is assigned once, when the
	 * static initializer finishes its second segment.
	 */
	private static final String[] strings;

	// Decodes the string table in two segments, each with its own key.
	static 
	{
	    String as[] = new String[64];
	    int i = 0;
	    String s = "";
	    int j = "".length();
	    char c = 17;
	    int k = -1;
	    // The outer loop reads the first segment with key 88: c holds each entry's length, taken
	    // from the char just before it, and k steps past that char. When the segment ends, default
	    // resets s, j, c and k and falls into the inner loop. That loop uses key 8 and sets l to
	    // 0, so case 0 stores the table and creates the logger once the second segment is
	    // exhausted.
	    outer:
	    while (true) 
	    {
	        int key = 88;
	        k++;
	        String s1 = s.substring(k, k + c);
	        int l = -1;
	        while (true)
	        {
	            String s4 = decode(key, unmask(s1));
	            switch (l) 
	            {
	                case 0:
	                    // Entries are stored in the order read, so a value's table index is its
	                    // position across both segments combined, the first segment's entries
	                    // coming first.
	                    as[i++] = s4;
	                    if ((k += c) < j) 
	                    {
	                        c = s.charAt(k);
	                        break;
	                    }
	                    strings = as;
	                    log = LogManager.getLogger(SessionAction.class.getName());
	                    break outer;
	                default:
	                    // In the first segment, continue outer returns to key 88 for the next
	                    // entry; only the segment's end falls through to the switch to key 8.
	                    as[i++] = s4;
	                    if ((k += c) < j) 
	                    {
	                        c = s.charAt(k);
	                        continue outer;
	                    }
	                    s = "";
	                    j = "".length();
	                    c = 10;
	                    k = -1;
	                    break;
	            }
	            key = 8;
	            k++;
	            s1 = s.substring(k, k + c);
	            l = 0;
	        }
	    }
	}

	/**
	 * Each char is XORed in place with key XOR a constant picked by position modulo 7, a cycle
	 * that restarts at position 7. Interning lets equal entries share one String.
	 */
	private static String decode(int key, char[] ac) {
	    int j = ac.length;
	    for (int k = 0; j > k; k++) 
	    {
	        int j1;
	        switch (k % 7) 
	        {
	            case 0:
	                j1 = 59;
	                break;

	            case 1:
	                j1 = 92;
	                break;

	            case 2:
	                j1 = 65;
	                break;

	            case 3:
	                j1 = 10;
	                break;

	            case 4:
	                j1 = 7;
	                break;

	            case 5:
	                j1 = 71;
	                break;

	            default:
	                j1 = 36;
	                break;

	        }
	        ac[k] = (char) (ac[k] ^ (key ^ j1));
	    }

	    return new String(ac).intern();
	}

	/**
	 * Only one-char entries get the extra XOR with 0x24; longer ones reach decode unchanged.
	 */
	private static char[] unmask(String s) {
	    char ac[] = s.toCharArray();
	    if (ac.length < 2) {
	        ac[0] ^= 0x24;
	    }
	    return ac;
	}

}
