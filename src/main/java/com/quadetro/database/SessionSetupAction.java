package com.quadetro.database;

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

public final class SessionSetupAction extends BaseAction {
	private static Logger logger = null;
        private static final String[] messages;

        // unpacks the string table in two passes, each with its own key
        static {
            String[] decoded = new String[22];
            int count = 0;
            String packed = "";
            int length = "".length();
            char chunkLength = '\u0006';
            int offset = -1;
            int key = 100;
            boolean secondPass = false;
            while (true) {
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                decoded[count++] = decodeString(key, decodeChars(chunk));
                if ((offset += chunkLength) < length) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (secondPass) {
                    break;
                }
                packed = "";
                length = "".length();
                chunkLength = '\u000b';
                offset = -1;
                key = 70;
                secondPass = true;
            }
            messages = decoded;
            SessionSetupAction.logger = LogManager.getLogger(SessionSetupAction.class.getName());
        }
	/**
	 * Constructor for the action.
	 */
	public SessionSetupAction() {
		actionName = messages[3];
	}

	
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance.
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param req
	 *            The HTTP request to handle.
	 * @param resp
	 *            The HTTP response to fill out.
	 */
	@Override
	public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse resp) {

		new ActionMessages();
		
		String forward = messages[0];
		
		boolean allowed = isSessionValid(req);

			// copies the non-empty request parameters into the session
			String action = req.getParameter(messages[5]);
 			if(action == null) action = messages[13];
			String user = req.getParameter(messages[4]);
			if(user == null) user = "";
			if (allowed && action.equals(messages[18]) && !user.equals(messages[8])) {
				HttpSession sess = req.getSession();
				String value = null;
				value = req.getParameter(messages[19]);
				if ((value != null) && (!value.equals(""))) {
					sess.setAttribute(messages[11], value);
				}
				value = req.getParameter(messages[7]);
				if ((value != null) && (!value.equals(""))) {
					sess.setAttribute(messages[17], value);
				}
				value = req.getParameter(messages[14]);
				if ((value != null) && (!value.equals(""))) {
					sess.setAttribute(messages[10], value);
				}
				value = req.getParameter(messages[2]);
				if ((value != null) && (!value.equals(""))) {
					sess.setAttribute(messages[20], value);
				}
				value = req.getParameter(messages[9]);
				if ((value != null) && (!value.equals(""))) {
					sess.setAttribute(messages[15], value);
				}
				value = req.getParameter(messages[21]);
				if ((value != null) && (!value.equals(""))) {
					sess.setAttribute(messages[16], value);
				}
			} 
		
		if (allowed) {
			req.setAttribute(messages[1], forward);
		} else {
			logger.fatal(messages[12]);
			forward = messages[6];
		}

		finishRequest(req);
		return mapping.findForward(forward);
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 'p');
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0: mask = 88; break;
				case 1: mask = 53; break;
				case 2: mask = 51; break;
				case 3: mask = 105; break;
				case 4: mask = 86; break;
				case 5: mask = 28; break;
				default: mask = 112; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
