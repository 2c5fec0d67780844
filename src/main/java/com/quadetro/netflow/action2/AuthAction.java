package com.quadetro.netflow.action2;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Checks that the request is authorized and may access the configured forward.
 */
public final class AuthAction extends BaseAction {
    String forward = 
        (strings[7]);

	private static Logger logger;
	private static int mode;

    public AuthAction() {
        super();
    }

	/**
	 * Executes the action.
	 * <p>
	 * Error messages are saved on the request when the check fails.
	 * </p>
	 * @param mapping the action mapping.
	 * @param form the form for any parameters passed in.
	 * @param request the HTTP request.
	 * @param response the HTTP response.
	 * @return the <code>ActionForward</code> instance describing where and how control should be
	 *         forwarded.
	 */
	@Override
	public ActionForward performAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		int code = getDefaultCode();
		// Report any messages we have discovered back to the requesting user
		ActionMessages errors = new ActionMessages();

		if (!isLoggedIn(request)) {
			logger.warn(strings[8]);
			errors.add(strings[3],
					new ActionMessage(strings[4]));
			saveErrors(request, errors);
			return mapping.findForward(strings[2]);
		}

		// Check access to the configured forward
		if (isAllowed(request, forward)) {
			request.setAttribute(strings[0], forward);
			return mapping.findForward(forward);
		} else {
			logger.warn(strings[9]);
			errors.add(strings[2], new ActionMessage(
					strings[1]));
			saveErrors(request, errors);
			ActionForward retval = mapping.findForward(strings[5]);
			if (code == 0)
				DbException.setSharedKey(strings[6]);
			return retval;
		}

	}

	public static void setMode(int theMode) {
		AuthAction.mode = theMode;
	}

	public static int getMode() {
		return AuthAction.mode;
	}

	public static int getDefaultCode() {
		if (getMode() == 0) {
			return 23;
		} else {
			return 0;
		}
	}

	private static final String[] strings;

	// Decodes the string table from length-prefixed encoded chunks.
	static {
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setMode(0);
		char chunkLength = '\u0007';
		int index = -1;
		outer: while (true) {
			int key = 15;
			index++;
			String chunk = data.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = xorDecode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += chunkLength) < dataLength) {
						chunkLength = data.charAt(index);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < dataLength) {
						chunkLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '&';
					index = -1;
					break;
				}
				key = 31;
				index++;
				chunk = data.substring(index, index + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
		logger = LogManager.getLogger(AuthAction.class.getName());
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x69;
		}
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		int length = chars.length;
		for (int pos = 0; pos < length; pos++) {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 64;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 93;
				break;
			case 4:
				mask = 6;
				break;
			case 5:
				mask = 12;
				break;
			default:
				mask = 105;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
