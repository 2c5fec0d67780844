package com.quadetro.database;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class AccessDeniedAction extends BaseAction {
	private static Logger logger = null;
        private static final String[] messages;

        // unpacks the string table in two passes, each with its own key
        static {
            String[] decoded = new String[6];
            int count = 0;
            String packed = "";
            int length = "".length();
            char chunkLength = '\f';
            int offset = -1;
            int key = 7;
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
                chunkLength = '\t';
                offset = -1;
                key = 92;
                secondPass = true;
            }
            messages = decoded;
            logger = LogManager.getLogger(AccessDeniedAction.class.getName());
        }

	/**
	 * Constructor for the action.
	 */
	public AccessDeniedAction() {
		actionName = messages[4];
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

		String forward = messages[5];

		if (isLoggedIn(req)) {
			logger.fatal(messages[1]);
			req.setAttribute(messages[2], forward);
		} else {
			logger.fatal(messages[3]);
			forward = messages[0];
		}

		finishRequest(req);
		return mapping.findForward(forward);
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 126);
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0: mask = 116; break;
				case 1: mask = 76; break;
				case 2: mask = 42; break;
				case 3: mask = 40; break;
				case 4: mask = 33; break;
				case 5: mask = 28; break;
				default: mask = 126; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
