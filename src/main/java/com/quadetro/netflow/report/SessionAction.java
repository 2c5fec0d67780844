package com.quadetro.netflow.report;

import com.quadetro.digitoll.db.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Forwards the request when <code>ReportRequestHandler</code> accepts it, otherwise handles the failure.
 * </p>
 */
public final class SessionAction extends BaseAction {
	private static Logger logger;
	

    public SessionAction() {
        super();
        this.actionName = strings[0];
    }


	/**
	 * Executes the action.
	 * @param mapping the action mapping.
	 * @param form the form for any parameters passed in.
	 * @param request the HTTP request.
	 * @param response the HTTP response.
	 * @return the <code>ActionForward</code> instance describing where and how control should be forwarded.
	 */
	@Override
	public ActionForward performAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String forward = strings[4];

		boolean success = ReportRequestHandler.process(request);
		if (success) {
			request.setAttribute(strings[3], forward);
			return mapping.findForward(forward);
		} else {
			logger.fatal(strings[2]);
			finishRequest(request);
			return mapping.findForward(strings[1]);
		}
	}
	

	private static final String[] strings;
	
	// Decodes the string table from length-prefixed encoded chunks.
	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\b';
		int index = -1;
		outer: while (true) {
			int key = 9;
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
					chunkLength = '\u0007';
					index = -1;
					break;
				}
				key = 11;
				index++;
				chunk = data.substring(index, index + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
		logger = LogManager.getLogger(SessionAction.class.getName());
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x78;
		}
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		int length = chars.length;
		for (int pos = 0; pos < length; pos++) {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 73;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 69;
				break;
			case 4:
				mask = 13;
				break;
			case 5:
				mask = 103;
				break;
			default:
				mask = 120;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
