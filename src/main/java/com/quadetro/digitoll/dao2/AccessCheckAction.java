package com.quadetro.digitoll.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.db.BaseAction;

public final class AccessCheckAction extends BaseAction {
	private static final String messages[];

	// Decodes the obfuscated string table, read from two encoded blocks
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0007';
		int pos = -1;
		outer: while (true) {
			int key = 119;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(part));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						break;
					}
					messages = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					partLength = '\f';
					pos = -1;
					break;
				}
				key = 15;
				pos++;
				part = data.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}

	private static Logger log = LogManager
			.getLogger(AccessCheckAction.class.getName());

	public AccessCheckAction() {
		actionName = messages[6];
	}

	@Override
	public ActionForward performAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		
		boolean debugEnabled = ReportRequests2.isDebugEnabled();
		
		ActionMessages errors = new ActionMessages();
		String forward = messages[3];
		
		byte productType = 4;
		
		Message2 message = (Message2) request.getAttribute(messages[4]);
		if(message!=null)
			productType = message.getFlags();
		
		String productTypeText = "" + productType;
		
		request.setAttribute(messages[1], productTypeText);
		
		boolean authenticated = false;
		
		if(productType==4) {
			authenticated = ReportFilters.validate(request);
			if(!debugEnabled)
				authenticated=FilterBuilder.validateRequest(request);	
		}
		else {
			authenticated=FilterBuilder.validateRequest(request);
		}	
		
		
		if (authenticated) {		
			
			request.setAttribute(messages[0], forward);

			finishRequest(request);
			return mapping.findForward(forward);
		} else {

			log.fatal(messages[2]);
			finishRequest(request);
			return mapping.findForward(messages[5]);

		}
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 52;
				break;
			case 4:
				mask = 124;
				break;
			case 5:
				mask = 33;
				break;
			default:
				mask = 34;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
