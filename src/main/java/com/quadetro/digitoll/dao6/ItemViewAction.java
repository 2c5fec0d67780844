package com.quadetro.digitoll.dao6;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/** Shows the view for a single loaded record */
public final class ItemViewAction extends BaseAction
{
	private static Logger logger;
	
    public ItemViewAction()
    {
        actionName = strings[0];
    } // ItemViewAction(
    
    /** Process the specified HTTP request and return an ActionForward describing where control should be forwarded. */
    @Override
    public ActionForward executeAction (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
    {
		ActionMessages messages = new ActionMessages();
        String forward = strings[7];

		String subaction = request.getParameter(strings[5]);
        if (subaction == null || subaction.equals("")) {
        	subaction = (String) request.getAttribute(strings[4]);
            if (subaction == null || subaction.equals("")) {
            	subaction = "";
            }
        }
        request.setAttribute(strings[6], subaction);

    	Message2 form_flowItem = FlowRecordLoader.loadMessage(request, subaction);
    	if (form_flowItem == null) {
            finishRequest(request);
    		return mapping.findForward(strings[10]);
    	}
    	request.setAttribute(strings[9], form_flowItem);
    	request.setAttribute(strings[3], form_flowItem.getFlags() + "");
    	request.setAttribute(strings[11], new Long(form_flowItem.getEndTime()));
    	
    	if (FlowRecordLoader.checkRequest(request)) {
    		request.setAttribute(strings[2], forward);
            finishRequest(request);
    		return mapping.findForward(forward);
    	}
    	else {
			logger.fatal( strings[1] );
    		finishRequest(request);
            return mapping.findForward(strings[8]);
    	}

    } // execute(

	private final static String[] strings;
	static {
		String[] s = new String[12];
		int iDict = 0;
		String x = "";
		int len = ""
				.length();
		char c = '\u000b';
		int pos = -1;
		outer: while (true) {
			int key = 120;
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
						logger = LogManager.getLogger( ItemViewAction.class.getName() );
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
						c = '\f';
						pos = -1;
						break;
				}
				key = 58;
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
			chars[0] ^= 1;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
} // ItemViewAction
