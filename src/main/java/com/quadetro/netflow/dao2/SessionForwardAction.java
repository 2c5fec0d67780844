/*
 * Handles a Struts request by choosing a named forward from session and request state. It copies
 * the session's ReportData into the request and verifies the session. If the session is valid, it
 * reads a request attribute, and for six listed values it rebuilds a session value and picks a
 * target from a session override, a second attribute and a numeric status. Target names and
 * attribute keys come from a string table built once when the class loads. A failed session check
 * logs and returns a fixed forward instead.
 */
package com.quadetro.netflow.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.database.RequestProcessor;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.db.BaseAction;

/**
 * <p>
 * Session forward action
 */
public final class SessionForwardAction extends BaseAction {
	static {
		// decode the string table: length-prefixed chunks, read in two passes
		// with different keys
		String[] table = new String[27];
		// count is the next free slot; the two passes fill the table one after the other, in
		// order.
		int count = 0;
		String data = "";
		int size = data.length();
		char len = (char) 10;
		// pos starts at -1 so the increment at the top of the loop lands on 0 for the first chunk
		// and later steps past each length character. Example: the first chunk is characters 0 to
		// 9, pos becomes 10, the character at 10 gives the next length, and the next chunk starts
		// at 11.
		int pos = -1;
		while (true) {
			pos++;
			// Each chunk goes through mask and then decode with this pass's key; the second pass
			// uses a different key and starting length.
			table[count++] = decode(99, mask(data.substring(pos, pos + len)));
			if ((pos += len) >= size) {
				break;
			}
			len = data.charAt(pos);
		}
		data = "";
		size = data.length();
		len = (char) 4;
		pos = -1;
		while (true) {
			pos++;
			table[count++] = decode(116, mask(data.substring(pos, pos + len)));
			if ((pos += len) >= size) {
				break;
			}
			len = data.charAt(pos);
		}

		// strings is final, so this single assignment must stay in the static initializer; it runs
		// before any constructor reads the table.
		strings = table;

		// enable logging for this class
		logger = LogManager.getLogger(SessionForwardAction.class.getName());
	}

	private static Logger logger;

	private static final String[] strings;

	public SessionForwardAction() {
		// actionName is inherited from BaseAction and is set for each instance from table slot 23.
		actionName = strings[23];
	}

	@Override
	public ActionForward executeAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// create instance of the action errors
		ActionMessages errors = new ActionMessages();

		// default forward target
		String forward = strings[0];

		// init local variables
		String b = null;
		String r = null;
		String statusText = null;
		String u = null;
		String m = null;
		int status = 0;

		// get session
		HttpSession session = request.getSession();

		// Read once, so every branch below sees the same debug state for this request.
		boolean debugEnabled = FlowRecord2.isDebugEnabled();

		ReportData reportData = (ReportData) session.getAttribute(strings[16]);

		// set at request level
		request.setAttribute(strings[13], reportData);

		u = request.getParameter(strings[21]);
		// A missing parameter becomes empty, so the later equals calls on u never see null.
		if ((u == null) || u.equals("")) {
			u = "";
		}

		if (u.equals("")) {
			finishRequest(request);
		}

		// Every forward except the one at the end of the method depends on this check passing.
		boolean sessionValid = RequestProcessor.verifySession(request);

		if (sessionValid) {
			b = (String) request.getAttribute(strings[3]);
			if (b == null) {
				b = "";
			}

			// With debug off, this target is not returned here; it is kept only if none of the
			// later assignments replace it.
			if (b.equals(strings[25])) {
				forward = strings[6];

				if (debugEnabled) {
					request.setAttribute(strings[17], forward);
					return mapping.findForward(forward);
				}
			}

			if (b.equals(strings[8])
					|| b.equals(strings[11])
					|| b.equals(strings[20])
					|| b.equals(strings[26])
					|| b.equals(strings[10])
					|| b.equals(strings[14])) {
				r = (String) request.getAttribute(strings[15]);
				if (r == null) {
					r = "";
				}

				status = 0;
				statusText = (String) request.getAttribute(strings[1]);
				if ((statusText != null) && !statusText.equals("")) {
					// Integer.parseInt throws NumberFormatException on non-numeric text; missing
					// or empty text leaves status at 0.
					status = Integer.parseInt(statusText);
				}

				m = (String) session.getAttribute(strings[7]);

				// rebuild the value when no parameter was given or nothing is stored yet
				if (u.equals("") || (m == null) || m.equals("")) {
					StringBuilder sb = new StringBuilder();
					sb.append(strings[5]).append(r);
					sb.append("");
					m = sb.toString();
					session.setAttribute(strings[18], m);
				}

				request.setAttribute(strings[18], m);

				// A non-null session value here skips all of the status-based choices below and
				// becomes the target.
				forward = (String) session.getAttribute(strings[4]);
				if (forward == null) {
					if (r.equals("") || r.equals("") || r.equals("")) {
						forward = strings[2];

						if (debugEnabled) {
							request.setAttribute(strings[17], forward);
							return mapping.findForward(forward);
						}
					}

					if (r.equals("")) {
						if ((status == 300) || (status == 320)) {
							forward = strings[24];

							if (debugEnabled) {
								request.setAttribute(strings[17], forward);
								return mapping.findForward(forward);
							}
						}
					}

					// Every branch of this block assigns forward, so it sets the final target
					// whenever the earlier branches did not return.
					if (r.equals("")) {
						if (status == 330) {
							forward = strings[19];

							if (!debugEnabled) {
								forward = strings[22];
							}
						}
						else {
							forward = strings[22];
						}
					}
					else {
						forward = strings[22];
					}
				}
			}

			// The chosen name is stored under the same request key that the early returns use.
			request.setAttribute(strings[17], forward);
			return mapping.findForward(forward);
		}

		// session not validated
		logger.fatal(strings[9]);
		// Only reached when verifySession reports the session as not valid.
		return mapping.findForward(strings[12]);
	}

	private static char[] mask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			// Only single-character chunks get this extra XOR with 0xe; longer chunks pass through
			// unchanged.
			chars[0] ^= 0xe;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0, size = chars.length; i < size; i++) {
			int k = 0;

			// Example: index 8 gives 8 % 7 = 1, so k is 43 and that character is XORed with key ^
			// 43.
			switch (i % 7) {
			case 0:
				k = 35;
				break;
			case 1:
				k = 43;
				break;
			case 2:
				k = 115;
				break;
			case 3:
				k = 48;
				break;
			case 4:
				k = 110;
				break;
			case 5:
				k = 122;
				break;
			default:
				k = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ k));
		}

		// intern() returns the pooled instance, so equal decoded values share one object.
		return new String(chars).intern();
	}
}
