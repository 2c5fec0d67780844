/*
 * Handles a Struts request by passing it to FlowQueryHelper2.handleSearchRequest and forwarding on
 * the result. Every string it uses comes from keys, which decoder fills once during static
 * initialization, before any instance exists. On success the forward name keys[3] is also stored
 * on the request; on failure a fatal message is logged and keys[2] is taken.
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

import com.quadetro.digitoll.db.BaseAction;

public final class ForwardAction extends BaseAction {
	private static Logger log;
		private static final String[] keys = decoder();
	public ForwardAction() {
		actionName = keys[0];
	}
	@Override
	public ActionForward doExecute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		ActionMessages errors = new ActionMessages();
		String forward = keys[3];
		if (!FlowQueryHelper2.handleSearchRequest(request)) {
			log.fatal(keys[4]);
			finishRequest(request);
			return (mapping.findForward(keys[2]));
		} else {
			// Records on the request which forward was taken; on this branch it is always keys[3].
			request.setAttribute(keys[1], forward);
			finishRequest(request);
			return mapping.findForward(forward);
		}
	}

	private static String decode(int n, char[] d) {
		for (int i = 0; i < d.length; i++) {
			int k;
			switch (i % 7) {
				case 0:
					k = 100;
					break;
				case 1:
					k = 81;
					break;
				case 2:
					k = 50;
					break;
				case 3:
					k = 16;
					break;
				case 4:
					k = 61;
					break;
				case 5:
					k = 93;
					break;
				default:
					k = 27;
					break;
			}
			// The mask is n XOR a key picked by position modulo 7; for example, position 8 with n
			// = 62 uses k = 81, giving mask 111.
			d[i] ^= (n ^ k);
		}
		return (new String(d)).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// A single-character entry gets one extra XOR with 27 before decode applies its own
			// mask.
			chars[0] ^= 27;
		}
		return chars;
	}

	// Unpacks the length-prefixed entries of two packed segments, each with its own key.
	private static String[] decoder() {
		String[] loader = new String[5];
		int r = 0;
		String d = "";
		int l = d.length();
		char dl = '\n';
		int n = 62;
		int i = -1;
		boolean second = false;
		while (true) {
			i++;
			// The first entry's length is the initial dl; each later length is the char just
			// before its entry, which the i++ steps past.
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
			dl = '\n';
			n = 92;
			i = -1;
		}
		
		return loader;
	}

	static {
		log = LogManager.getLogger(com.quadetro.netflow.dao2.ForwardAction.class
			.getName());
	}
}
