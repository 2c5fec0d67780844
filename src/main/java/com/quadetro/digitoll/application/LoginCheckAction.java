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

public final class LoginCheckAction extends BaseAction {
	private static final String[] strings;
	private static Logger logger;
	
	public LoginCheckAction() {
		super();
		actionName = strings[7];
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		ActionMessages messages = new ActionMessages();
		String forward = strings[4];
		
		if(RecordHandler.validateRequest(request)) {

			String pageName = (String)request.getAttribute(strings[1]);
			if(pageName == null) pageName= "";

			if(pageName.equals(strings[2]))
				forward = strings[5];
			request.setAttribute(strings[6], forward);
			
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
		char key = '?';
		int offset = -1;
		outer: while (true) {
			int mask = 18;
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
							.getLogger(LoginCheckAction.class.getName());
					break outer;
				default:
					d[index++] = v;
					if ((offset += key) < limit) {
						key = s.charAt(offset);
						continue outer;
					}
					s = "";
					limit = "".length();
					key = '\u0007';
					offset = -1;
					break;
				}
				mask = 53;
				offset++;
				part = s.substring(offset, offset + key);
				state = 0;
			}
		}
	}

	private static char[] toCharsFixed(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 0x5b;
		}
		return ac;
	}

	// XORs each char with the mask and a key that repeats every 7 chars.
	private static String decodeChars(int mask, char[] ac) {
		for (int i = ac.length, j = 0; i > j; j++) {
			int key;
			switch (j % 7) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 43;
				break;
			case 4:
				key = 57;
				break;
			case 5:
				key = 99;
				break;
			default:
				key = 91;
				break;
			}
			ac[j] = (char) (ac[j] ^ (mask ^ key));
		}
		return new String(ac).intern();
	}
}
