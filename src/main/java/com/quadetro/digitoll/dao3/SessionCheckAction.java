package com.quadetro.digitoll.dao3;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.quadetro.digitoll.db.BaseAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class SessionCheckAction extends BaseAction {
	private static Logger logger;
	private static final String[] strings;
	static {
		String[] values = new String[8];
		int index = unpack(values, 0, "", '\u0003', 9);
		unpack(values, index, "", '\u0007', 99);
		strings = values;
		logger = LogManager.getLogger(SessionCheckAction.class.getName());
	}

	public SessionCheckAction() {
		actionName = strings[6];
	}

	@Override
	public ActionForward handleRequest(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		new ActionMessages();
		String forward = strings[1];
		boolean valid = RequestValidator.validate(request);
		if(valid) {
			String action = (String) request.getAttribute(strings[0]);
			if (action == null) action = "";
			if (action.equals(strings[3]))
				forward = strings[5];
			request.setAttribute(strings[7], forward);
			finishRequest(request);
			return (mapping.findForward(forward));
		}
		else {
			logger.fatal(strings[2]);
			finishRequest(request);
			return (mapping.findForward(strings[4]));
		}
    }

	private static char[] toChars(String v) {
	    char[] cs = v.toCharArray();
		if(cs.length < 2) cs[0] ^= 119;
	    return cs;
	}

	private static String decode(int i, char[] v) {
	    for(var j=0; j<v.length; j++) {
	        int k=0;
	        switch(j%7) {
	            case 0: k = 62; break;
	            case 1: k = 58; break;
	            case 2: k = 113; break;
	            case 3: k = 62; break;
	            case 4: k = 7; break;
	            case 5: k = 125; break;
	            default:k = 119; break;
	        }
	        k ^= i;
	        v[j] ^= k;
	    }
	    return new String(v).intern();
	}

	// Splits the packed text into chunks (each chunk after the first is preceded
	// by its length as a char), decodes them and stores them from the given index on.
	private static int unpack(String[] values, int index, String packed, int size, int key) {
		int pos = -1;
		while (true) {
			pos++;
			values[index++] = decode(key, toChars(packed.substring(pos, pos + size)));
			pos += size;
			if (pos >= packed.length()) return index;
			size = packed.charAt(pos);
		}
    }
}
