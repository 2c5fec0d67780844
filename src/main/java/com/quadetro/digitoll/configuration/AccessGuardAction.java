/*
 * Struts action that gates a request on ConfigurationHandler.validateRequest. A class-load block
 * rebuilds five message strings by XOR-decoding chunked text, the constructor names the action
 * from them, and execute picks one of two forwards. Both branches call finishRequest before
 * returning.
 */
package com.quadetro.digitoll.configuration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.quadetro.digitoll.db.BaseAction;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class AccessGuardAction extends BaseAction {
	private static final String[] messages;
	private static Logger logger;

	static {
		// the messages are stored in two encoded chunks, each decoded with its own key
		String[] decoded = new String[5];
		// count indexes decoded across both loops, so the second chain's entries continue after
		// the first chain's entries.
		int count = 0;
		String keyChain = "";
		int length = keyChain.length();
		char previous = '\t';
		int position = -1;
		// Each pass takes previous chars as one chunk, then reads the char after it as the next
		// chunk's length; the position++ at the top steps past that length char.
		while (true) {
			position++;
			decoded[count++] = decode(69, toChars(keyChain.substring(position, position + previous)));
			if ((position += previous) >= length)
				break;
			previous = keyChain.charAt(position);
		}
		keyChain = "";
		length = keyChain.length();
		previous = '\t';
		position = -1;
		while (true) {
			position++;
			decoded[count++] = decode(126, toChars(keyChain.substring(position, position + previous)));
			if ((position += previous) >= length)
				break;
			previous = keyChain.charAt(position);
		}
		messages = decoded;
		logger = LogManager.getLogger(AccessGuardAction.class.getName());
	}

	public AccessGuardAction() {
		super();
		actionName = messages[0];
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		new ActionMessages();

		String forwardName = messages[3];
		// On success the chosen forward name is stored on the request before forwarding; on
		// failure a fatal log entry is written and the other forward is used.
		if (ConfigurationHandler.validateRequest(request)) {
			request.setAttribute(messages[1], forwardName);
		} else {
			logger.fatal(messages[4]);
			finishRequest(request);
			return mapping.findForward(messages[2]);
		}
		finishRequest(request);
		return mapping.findForward(forwardName);
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2f;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 47;
					break;
			}
			// The effective mask is key ^ mask, and mask cycles by index % 7, so index 7 reuses
			// index 0's mask; running decode twice with the same key restores the input.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
