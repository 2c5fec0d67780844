package com.quadetro.digitoll.auth;

import java.util.Enumeration;

import javax.servlet.ServletRequest;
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

/** Checks the requested period, optionally copies the parameters into the session, and forwards. */
public final class ParamSessionAction extends BaseAction
{
	private static Logger logger;
	
    public ParamSessionAction()
    {
        actionName = strings[10];
    }

    /** Process the specified HTTP request and return an ActionForward describing where control should be forwarded. */
    @Override
    public ActionForward executeAction (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
    {
		ActionMessages messages = new ActionMessages();
		
		String forward = strings[1];
		boolean success = false;
		
		String[] pseudoStrings = ReportData.getCachedStrings();
		
    	String period = request.getParameter(strings[3]);
    	if (period == null) {
    		period = strings[5];
    	}
		checks: {
			if (period.equals(strings[0]) || period.equals(strings[12]) || period.equals(strings[9])) {
	    		forward = strings[2];
	    		AccessValidator.applyPeriod(request, period);
	    		success = true;
	    		if (pseudoStrings != null)
	    			break checks;
			}
			if (period.equals(strings[6])) {
				forward = null;
        		copyParamsToSession(request);
        		success = true;				
			}
			else
				success = AccessValidator.isAccessAllowed((ServletRequest) request);
		}
        if (success) {
    		request.setAttribute(strings[8], forward);
            finishRequest(request);
            return mapping.findForward(forward);        	
        }
        else {
        	logger.fatal( strings[11] );
    		finishRequest(request);
            return mapping.findForward(strings[7]);
        }
    } // execute(

    /** Copies the request parameters, except one, into session attributes. */
    public static void copyParamsToSession(HttpServletRequest request)
    {
		HttpSession session = request.getSession();
		String[] pseudoStrings = ReportData.getCachedStrings();
		Enumeration enum_ = request.getParameterNames ( );
		while ( enum_.hasMoreElements ( ) ) {
			String paramName =  (String)enum_.nextElement ( );
		    String value = request.getParameter ( paramName );
		    if (!paramName.equals(strings[4])) {
		    	session.setAttribute( paramName, value );
		    }
			if (pseudoStrings == null)
				break;
		} // for
    }

    private final static String[] strings;
    static {
		String[] s = new String[13];
		int iDict = 0;
		String x = "";
		int len = ""
				.length();
		char c = '\u000b';
		int pos = -1;
		outer: while (true) {
			int key = 7;
			pos++;
			String part = x.substring(pos, pos + c);
			int pass = -1;
			while (true) {
				String decoded = decode(key, toChars(part));
				switch (pass) {
					case 0:
						s[iDict++] = decoded;
						if ((pos += c) < len) {
							c = x.charAt(pos);
							break;
						}
						strings = s;
						logger = LogManager.getLogger( ParamSessionAction.class.getName() );
						break outer;
					default:
						s[iDict++] = decoded;
						if ((pos += c) < len) {
							c = x.charAt(pos);
							continue outer;
						}
						x = "";
						len = ""
								.length();
						c = 'I';
						pos = -1;
						break;
				}
				key = 74;
				pos++;
				part = x.substring(pos, pos + c);
				pass = 0;
			}
		}
    }

	// Helpers for decoding the string table above
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x39;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
} // ParamSessionAction
