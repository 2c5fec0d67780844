/*
 * Runs a Struts action that checks the request with RequestHandler.validateRequest and picks where
 * to forward. On success, it reads a page name from a request attribute, may switch to a second
 * forward name, and stores the chosen name back on the request. On failure, it logs at fatal level
 * and uses a fixed forward. Both paths call finishRequest before returning. Every attribute key,
 * forward name and message comes from the string table that the static initializer decodes.
 */
package com.quadetro.digitoll.application;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class PermissionCheckAction extends BaseAction {
	private static final String[] strings;
	private static Logger logger;

	public PermissionCheckAction() {
		super();
		// The static initializer fills the table before any constructor can run.
		actionName = strings[6];
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		ActionMessages messages = new ActionMessages();
		String forward = strings[5];
		if (RequestHandler.validateRequest(request)) {

			String pageName = (String)request.getAttribute(strings[2]);
			// A missing attribute counts as empty, so equals never sees null and the default
			// forward stays.
			if(pageName == null) pageName= "";
			if (pageName.equals(strings[1])) {
				forward = strings[7];
			}
			// The chosen forward is stored on the request before finishRequest runs.
			request.setAttribute(strings[4], forward);
			finishRequest(request);
			return mapping.findForward(forward);
			
		} else {
			logger.fatal(strings[0]);
			finishRequest(request);
			return mapping.findForward(strings[3]);
		}
	}

	// Decodes the string table in two passes, then sets up the logger.
	static {
		String[] d = new String[8];
		int index = 0;
		String s = "";
		int limit = "".length();
		char key = 'I';
		int offset = -1;
		outer: while (true) {
			int mask = 59;
			offset++;
			String part = s.substring(offset, offset + key);
			int state = -1;
			while (true) {
				String value = decodeChars(mask, toCharsFixed(part));
				switch (state) {
				case 0:
					d[index++] = value;
					if ((offset += key) < limit) {
						key = s.charAt(offset);
						break;
					}
					strings = d;
					logger = LogManager.getLogger(PermissionCheckAction.class
							.getName());
					break outer;
				default:
					d[index++] = value;
					// After the first record, each record is a length char followed by that many
					// encoded chars, and offset steps past both.
					if ((offset += key) < limit) {
						key = s.charAt(offset);
						continue outer;
					}
					s = "";
					limit = "".length();
					key = '\b';
					offset = -1;
					break;
				}
				mask = 9;
				offset++;
				part = s.substring(offset, offset + key);
				state = 0;
			}
		}
	}

	private static char[] toCharsFixed(String s) {
		char[] chars = s.toCharArray();
		// A single-char part gets an extra XOR with 0x1f before the shared decoding.
		if (chars.length < 2)
			chars[0] ^= 0x1f;
		return chars;
	}

	// XORs each char with the mask and a key that repeats every 7 chars.
	private static String decodeChars(int mask, char[] chars) {
		for (int length = chars.length, i = 0; length > i; ++i) {
			int key;
			switch (i % 7) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 56;
				break;
			case 4:
				key = 117;
				break;
			case 5:
				key = 126;
				break;
			default:
				key = 31;
				break;
			}
			// For i = 8, i % 7 = 1 gives key 105, and with mask 59 the char is XORed with 59 ^ 105
			// = 82.
			chars[i] = (char) (chars[i] ^ (mask ^ key));
		}

		// Interning makes equal decoded strings share one instance.
		return (new String(chars)).intern();
	}
}
