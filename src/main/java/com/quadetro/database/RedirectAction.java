package com.quadetro.database;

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

public final class RedirectAction extends BaseAction {
	private static Logger logger = null;
        private static final String[] messages;

        // unpacks the string table in two passes, each with its own key
        static {
            String[] decoded = new String[14];
            int count = 0;
            String packed = "";
            int length = "".length();
            char chunkLength = '\u0007';
            int offset = -1;
            int key = 117;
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
                chunkLength = '\f';
                offset = -1;
                key = 97;
                secondPass = true;
            }
            messages = decoded;
            RedirectAction.logger = LogManager.getLogger(RedirectAction.class.getName());
        }

	/**
	 * Constructor for the action.
	 */
	public RedirectAction() {

		actionName = messages[1];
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

 				String forward = messages[6];

				if (isLoggedIn(req)) {
					finishRequest(req);

					String to = req.getParameter(messages[8]);
					if(to == null)
						to = "";

					String type = (String) req.getAttribute(messages[0]);

					if(type == null)
						type = "";

					if(type.equals(messages[7]) || type.equals(messages[10]))
					{
						if(to.equals(messages[9]))
						{
							String target = (String) req.getAttribute(messages[13]);
							try
							{
								resp.sendRedirect(messages[5] + target + messages[11]);
							}
							catch (IOException ioe)
							{
								// a failed redirect is ignored
							}
							return mapping.findForward(messages[2]);
						}
					}
				
					req.setAttribute(messages[3], forward);
					return mapping.findForward(forward);
				} else {
					logger.fatal(messages[4]);
					finishRequest(req);
					forward = messages[12];
				}
		return mapping.findForward(forward);
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 'M');
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0: mask = 62; break;
				case 1: mask = 38; break;
				case 2: mask = 9; break;
				case 3: mask = 35; break;
				case 4: mask = 60; break;
				case 5: mask = 15; break;
				default: mask = 77; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
