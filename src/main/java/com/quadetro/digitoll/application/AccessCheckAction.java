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

public final class AccessCheckAction extends BaseAction {
	private static final String[] strings;
	private static Logger logger;

	public AccessCheckAction() {
		super();
		actionName = strings[1];
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		ActionMessages messages = new ActionMessages();
		String forward = strings[5];
		if (RequestValidator2.conductSearch(request)) {

			String pageName = (String)request.getAttribute(strings[6]);
			if(pageName == null) pageName= "";
			if (pageName.equals(strings[4])) {
				forward = strings[2];
			}
			request.setAttribute(strings[7], forward);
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
		char key = 'O';
		int offset = -1;
		outer: while (true) {
			int mask = 50;
			offset++;
			String part = s.substring(offset, offset + key);
			int state = -1;
			while (true) {
				String v = decodeChars(mask, toCharsFixed(part));
				switch (state) {
				case 0:
					d[index++] = v;
					if ((offset += key) < limit) {
						key = s.charAt(offset);
						break;
					}
					strings = d;
					logger = LogManager
							.getLogger(AccessCheckAction.class.getName());
					break outer;
				default:
					d[index++] = v;
					if ((offset += key) < limit) {
						key = s.charAt(offset);
						continue outer;
					}
					s = "";
					limit = "".length();
					key = '\u0003';
					offset = -1;
					break;
				}
				mask = 105;
				offset++;
				part = s.substring(offset, offset + key);
				state = 0;
			}
		}
	}

	private static char[] toCharsFixed(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 0x1b;
		}
		return ac;
	}

	// XORs each char with the mask and a key that repeats every 7 chars.
	private static String decodeChars(int mask, char[] ac) {
		for (int i = ac.length, j = 0; i > j; j++) {
			int key;
			switch (j % 7) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 46;
				break;
			case 4:
				key = 91;
				break;
			case 5:
				key = 101;
				break;
			default:
				key = 27;
				break;
			}
			ac[j] = (char) (ac[j] ^ (mask ^ key));
		}
		return new String(ac).intern();
	}
}
