/*
 * Saves request values into the HTTP session, restores session values into request attributes,
 * then validates the request with FlowDbHelper and picks a Struts forward. The action and mode
 * parameters decide which of these steps run. One action value copies thirteen parameters into
 * prefixed session attributes and sets one marker attribute, unless mode has one excluded value.
 * One mode value copies thirteen prefixed session attributes into the request. Every name used
 * comes from the table the static block fills.
 */
package com.quadetro.netflow.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.quadetro.digitoll.db.BaseAction;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class SessionParamAction2 extends BaseAction {
	private static final String[] strings;
	private static Logger log;
	
	/**
	 * sessionPrefix is inherited from BaseAction and set here from the table; it is prepended to
	 * the session keys read and written below.
	 */
	public SessionParamAction2() { sessionPrefix = strings[31]; }
	static {
				{
					// decodes the string table in two segments with different keys
					String[] table = new String[69];
					int stringsIdx = 0;
					String charArray = "";
					int charCount = charArray.length();
					char charBase = (char) 13;
					int charIdx = -1;
					// This uses the same piece walk as before: first a source with length 13 and
					// key 52, then a second source with length 6 and key 101, filling the 69 slots
					// in that order.
					outer: while (true) {
						int charMagic = 52;
						charIdx++;
						String s = charArray.substring(charIdx, charIdx + charBase);
						int charDelta = -1;
						while (true) {
							String decoded = SessionParamAction2.decode(charMagic, SessionParamAction2.toXorChars(s));
							switch (charDelta) {
							case 0:
								table[stringsIdx++] = decoded;
								if ((charIdx += charBase) < charCount) {
									charBase = charArray.charAt(charIdx);
									break;
								}
								strings = table;
								log = LogManager.getLogger(SessionParamAction2.class.getName());
								break outer;
							default:
								table[stringsIdx++] = decoded;
								if ((charIdx += charBase) < charCount) {
									charBase = charArray.charAt(charIdx);
									continue outer;
								}
								charArray = "";
								charCount = charArray.length();
								charBase = (char) 6;
								charIdx = -1;
								break;
							}
							charMagic = 101;
							charIdx++;
							s = charArray.substring(charIdx, charIdx + charBase);
							charDelta = 0;
						}
					}
				}
			}
	private static char[] toXorChars(String s) {
		char[] arr = s.toCharArray();
		// A one-char piece gets an extra XOR with 9 before decode; this reads arr[0], so each
		// piece must hold at least one char.
		if(arr.length < 2)
			arr[0] ^= 9;
		return arr;
	}
	private static String decode(int m, char[] arr) {
		int len = arr.length;
		char[] d = arr;
		int key = m;
		for(int i = 0;i < len; ++i) {
			int mod = i % 7;
			switch(mod) {
			case 1: mod = 84;
				break;
			case 0: mod = 66;
				break;
			case 5: mod = 92;
				break;
			case 3: mod = 109;
				break;
			case 2: mod = 108;
				break;
			case 6: mod = 9;
				break;
			case 4: mod = 39;
				break;
			}
			// The mask is key ^ mod, with mod chosen by i % 7, so it repeats every seven chars; at
			// i = 3 with key 52 it is 52 ^ 109 = 89.
			d[i] ^= (key ^ mod);
		}
		return new String(d).intern();
	}
	@Override
	public ActionForward executeAction(ActionMapping mapping, 
                                 ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response) {
		String forward;
		ActionMessages messages;
		String method; String action;
		messages = new ActionMessages();
		
		forward = strings[30];
		
		// A missing or empty action falls back to a table entry, so action is never null in the
		// checks below.
		action = request.getParameter(strings[32]);
		if (((action == null) || (action.equals("")))) {
			action = strings[2];
		}
		String mode = request.getParameter(strings[66]);
		// mode is normalized to an empty string, so the equals calls below never see null.
		if ((mode == null || mode.equals(""))) {
			mode = "";
		}
		// The mode check further down does not depend on this one; when both hold, values are
		// copied into the session before values are read back out.
		if (action.equals(strings[6]) && !mode.equals(strings[17])) {
			{
				// copy the submitted form parameters into the session
				HttpSession session;
				String value;
				session = request.getSession();
				value = request.getParameter(strings[36]);
				// getParameter yields null for an absent parameter, and in the Servlet API
				// setAttribute with null removes the attribute, so a missing field clears any
				// earlier stored value.
				session.setAttribute((sessionPrefix+strings[21]), value);
				value = request.getParameter(strings[52]);
				session.setAttribute((sessionPrefix+strings[40]), value);
				value = request.getParameter(strings[48]);
				session.setAttribute((sessionPrefix+strings[64]), value);
				value = request.getParameter(strings[38]);
				session.setAttribute((sessionPrefix+strings[55]), value);
				value = request.getParameter(strings[15]);
				session.setAttribute((sessionPrefix+strings[60]), value);
				value = request.getParameter(strings[61]);
				session.setAttribute((sessionPrefix+strings[5]), value);
				value = request.getParameter(strings[49]);
				session.setAttribute((sessionPrefix+strings[34]), value);
				value = request.getParameter(strings[27]);
				session.setAttribute((sessionPrefix+strings[12]), value);
				value = request.getParameter(strings[35]);
				session.setAttribute((sessionPrefix+strings[13]), value);
				value = request.getParameter(strings[14]);
				session.setAttribute((sessionPrefix+strings[50]), value);
				value = request.getParameter(strings[41]);
				session.setAttribute((sessionPrefix+strings[53]), value);
				value = request.getParameter(strings[62]);
				session.setAttribute((sessionPrefix+strings[7]), value);
				value = request.getParameter(strings[11]);
				session.setAttribute((sessionPrefix+strings[9]), value);
				// This marker key has no sessionPrefix, so its name is the same for any prefix.
				session.setAttribute(strings[67], strings[63]);
			}
		}
		if (mode.equals(strings[22])) {
			{
				// restore the stored values from the session into the request
				HttpSession session;
				String value;
				session = request.getSession();
				// Each read casts to String, so a non-String session value would throw
				// ClassCastException; an absent value becomes an empty string, so every request
				// attribute set here is non-null.
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[28])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[10], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[68])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[3], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[51])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[42], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[37])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[39], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[23])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[43], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[65])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[44], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[1])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[8], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[0])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[20], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[4])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[16], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[26])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[29], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[24])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[47], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[25])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[57], value);
				value = (((String)(session.getAttribute((sessionPrefix +
				strings[18])))));
				if ((value == null)) {
					value = "";
				}
				request.setAttribute(strings[45], value);
			}
		}
		
		// The forward starts as a default table entry and switches to another only when the method
		// request attribute matches one of two entries, with an unset attribute treated as empty.
		if (FlowDbHelper.validateRequest(request)) {
			method = (((String)(request.getAttribute(strings[33]))));
			if ((method == null)) {
				method = "";
			}
			if (method.equals(strings[46]) || method.equals(strings[19])) {
				forward = strings[58];
			}
			// The chosen name is stored on the request before returning; this path returns without
			// calling finishRequest, while the failure path calls it.
			request.setAttribute(strings[59], forward);
			return mapping.findForward(forward);
		} else {
			// When validation fails, a fatal message is logged and a fixed forward name replaces
			// the one computed above.
			log.fatal(strings[54]);
			finishRequest(request);
			return mapping.findForward(strings[56]);
		}
		
	}
}
