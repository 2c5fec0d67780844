package com.quadetro.netflow.device;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.quadetro.digitoll.db.BaseAction;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class DeviceViewAction extends BaseAction {

	private static Logger logger = LogManager.getLogger(DeviceViewAction.class.getName());
	
	public DeviceViewAction() {
		actionName = strings[1];
	}

	@Override
	public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		ActionMessages messages = new ActionMessages();
		String forward = strings[5];

		if (DeviceRequestHandler2.validateRequest(request) == true) {

			String t_sourceMenu = (String) request.getAttribute(strings[2]);
			if (t_sourceMenu == null) {
				t_sourceMenu = "";
			}
			if (t_sourceMenu.equals(strings[4])) {
				forward = strings[6];
			}
			request.setAttribute(strings[0], forward);
			finishRequest(request);
			return (mapping.findForward(forward));

		} else {

			finishRequest(request);
			return (mapping.findForward(strings[3]));
		}
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] array = new String[7];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		outer: while (true) {
			int key = 35;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					array[count++] = decoded;
					if ((offset += chunkLength) < length) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					break outer;
				default:
					array[count++] = decoded;
					if ((offset += chunkLength) < length) {
						chunkLength = encoded.charAt(offset);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\u000e';
					offset = -1;
					break;
				}
				key = 43;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		strings = array;
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x76;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 49;
				break;
			case 4:
				mask = 105;
				break;
			case 5:
				mask = 65;
				break;
			default:
				mask = 118;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
