package com.quadetro.digitoll.auth;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/** Checks the request and forwards to the configured page, redirecting in one case. */
public final class SessionCheckAction extends BaseAction
{
	private static Logger logger;
	
    public SessionCheckAction()
    {
        actionName = strings[2];
	} // SessionCheckAction(

    /** Process the specified HTTP request and return an ActionForward describing where control should be forwarded. */
    @Override
    public ActionForward executeAction (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
    {
		ActionMessages messages = new ActionMessages();
		
		String forward = strings[4];
        if (!RequestChecker.isValidRequest(request)) {
			logger.fatal( strings[9] );
            finishRequest(request);
            return mapping.findForward(strings[3]);
        }

        finishRequest(request);
        
        String returnUrl = request.getParameter(strings[7]);
        if (returnUrl == null)
        	returnUrl = "";
        
        String message = (String)request.getAttribute(strings[6]);
        if (message == null)
        	message = "";
        try {
	        if (message.equals(strings[5])) {
		        if (returnUrl.equals(strings[1]))
		        	response.sendRedirect( strings[0] ); 
	        }        	
        } catch (IOException e) {
        }
        request.setAttribute(strings[8], forward);
        return mapping.findForward(forward);

    } // execute(

    private final static String[] strings;
    static {
		String[] s = new String[10];
		int iDict = 0;
		String x = "";
		int len = ""
				.length();
		char c = '\b';
		int pos = -1;
		outer: while (true) {
			int key = 32;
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
						logger = LogManager.getLogger( SessionCheckAction.class.getName() );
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
						c = '\u0007';
						pos = -1;
						break;
				}
				key = 113;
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
			chars[0] ^= 0x25;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
} // SessionCheckAction
