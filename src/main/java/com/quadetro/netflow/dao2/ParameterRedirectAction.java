/*
 * Routes a Struts request on the page-token parameter named by keys[6]. A non-empty token goes to
 * SessionTokens.handle, and the action returns null so Struts takes no forward. Without a token,
 * RequestValidator.validate decides the result. On success the forward is keys[7], the same string
 * as actionName, or keys[1] when the request attribute keys[3] equals it. On failure a fatal
 * message is logged and keys[4] is taken. Strings come from keys, built by decoder at class
 * initialization.
 */
package com.quadetro.netflow.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao3.RequestValidator;
import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.netflow.parse.SessionTokens;

public final class ParameterRedirectAction extends BaseAction {
	private static Logger log;
		private static final String[] keys = decoder();
	public ParameterRedirectAction() {
		actionName = keys[7];
	}
	@Override
	public ActionForward doExecute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		ActionMessages errors = new ActionMessages();
		// This initial value is never returned, because every path either reassigns forward or
		// returns something else.
		String forward = keys[0];
		String pageToken = request.getParameter(keys[6]);
		if (pageToken == null || pageToken.equals("")) {
			if (RequestValidator.validate(request)) {
				forward = keys[7];
				pageToken = (String) request.getAttribute(keys[3]);
				// A missing attribute is treated as empty so the equals check below never sees
				// null.
				if (pageToken == null)
					pageToken = "";
				if (pageToken.equals(keys[7]))
					forward = keys[1];
				request.setAttribute(keys[5], forward);
				finishRequest(request);
				return mapping.findForward(forward);
			} else {
				log.fatal(keys[2]);
				finishRequest(request);
				return mapping.findForward(keys[4]);
			}
		} else {
			SessionTokens.handle(request, pageToken);
			return null;
		}
	}

	private static String decode(int n, char[] d) {
		for (int i = 0; i < d.length; i++) {
			int k;
			switch (i % 7) {
				case 0:
					k = 85;
					break;
				case 1:
					k = 109;
					break;
				case 2:
					k = 100;
					break;
				case 3:
					k = 1;
					break;
				case 4:
					k = 71;
					break;
				case 5:
					k = 14;
					break;
				default:
					k = 93;
					break;
			}
			// For example, position 3 with n = 48 uses k = 1, giving mask 49.
			d[i] ^= (n ^ k);
		}
		return (new String(d)).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 93;
		}
		return chars;
	}

	// Unpacks the length-prefixed entries of two packed segments, each with its own key.
	private static String[] decoder() {
		String[] loader = new String[8];
		int r = 0;
		String d = "";
		int l = d.length();
		char dl = '\b';
		int n = 48;
		int i = -1;
		boolean second = false;
		while (true) {
			i++;
			String e1 = d.substring(i, i + dl);
			loader[r++] = decode(n, prepareChars(e1));
			i += dl;
			if (i < l) {
				dl = d.charAt(i);
				continue;
			}
			if (second) {
				break;
			}
			second = true;
			d = "";
			l = d.length();
			// The second segment starts with length 12 and key n = 107, and its entries fill
			// loader after the first segment's.
			dl = '\f';
			n = 107;
			i = -1;
		}
		
		return loader;
	}

	static {
		log = LogManager
			.getLogger(com.quadetro.netflow.dao2.ParameterRedirectAction
				.class.getName());
	}
}
