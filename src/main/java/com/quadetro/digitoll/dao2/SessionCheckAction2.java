/*
 * Struts action that routes a request by the boolean from ReportRequests2.validateAndStore. Its
 * action name, attribute key, forward names and log text come from a string table built once in
 * the static initializer. That initializer runs before any constructor reads the table. On success
 * it stores the forward name as a request attribute, and on failure it logs at fatal level. Both
 * paths call finishRequest before looking up the forward.
 */
package com.quadetro.digitoll.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class SessionCheckAction2 extends BaseAction {
	private static final String messages[];

	// Decodes the obfuscated string table, read from two encoded blocks
	static {
		// Five slots, matching indices 0 through 4 used by the constructor and performAction.
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\f';
		int pos = -1;
		outer: while (true) {
			// Key for parts of the first block; the inner loop sets the second block's key before
			// reading it.
			int key = 58;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				// toChars gives decode a fresh array, so decoding in place never touches the
				// source text.
				String value = decode(key, toChars(part));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					// After each part, the character at the new position gives the next part's
					// length; passing the end finishes the block.
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						break;
					}
					// The table is assigned only after the second block is exhausted, so messages
					// is never seen partly filled.
					messages = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						continue outer;
					}
					// End of the first block: the cursor restarts at -1 and a new first part
					// length is set for the second block.
					data = "";
					dataLength = "".length();
					partLength = '\n';
					pos = -1;
					break;
				}
				key = 120;
				pos++;
				part = data.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}

	private static Logger log = LogManager
			.getLogger(SessionCheckAction2.class.getName());

	/**
	 * Reads the table filled by the static initializer, which the JVM completes before any
	 * instance is built.
	 */
	public SessionCheckAction2() {
		actionName = messages[3];
	}

	@Override
	public ActionForward performAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
			
		ActionMessages errors = new ActionMessages();
		String forward = messages[2];
		
		// The branch rests only on the boolean this call returns.
		if(ReportRequests2.validateAndStore(request)) {
			request.setAttribute(messages[1], forward);

			// finishRequest runs on both branches before the forward is looked up.
			finishRequest(request);
			return mapping.findForward(forward);
		} else {

			log.fatal(messages[4]);
			finishRequest(request);
			return mapping.findForward(messages[0]);

		}
	}

	/**
	 * A one-character part gets an extra XOR on its single char before decode's main pass; longer
	 * parts are only copied.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	/**
	 * XORs each char in place with key ^ mask, where the mask is chosen by position modulo 7, so
	 * index 9 uses the mask for 9 % 7 = 2. The result is interned so equal strings share one
	 * instance.
	 */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 122;
				break;
			case 5:
				mask = 26;
				break;
			default:
				mask = 45;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
