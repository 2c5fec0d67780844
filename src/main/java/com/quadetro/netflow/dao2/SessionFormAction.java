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

import com.quadetro.digitoll.db.BaseAction;

public final class SessionFormAction extends BaseAction {
	private static Logger log;
	private static final String[] keys = decoder();

	public SessionFormAction() {
		actionName = keys[11];
	}

	@Override
	public ActionForward doExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		ActionMessages errors = new ActionMessages();
		String forward = keys[42];
		String oper = request.getParameter(keys[37]);
		if (oper == null || oper.equals(""))
			oper = keys[54];
		String nav = request.getParameter(keys[8]);
		if (nav == null || nav.equals(""))
			nav = "";
		if (oper.equals(keys[35]) && !(nav.equals(keys[12]))) {
			HttpSession session = request.getSession();
			String sip = request.getParameter(keys[49]);
			session.setAttribute(actionName + keys[18], sip);
			sip = request.getParameter(keys[29]);
			session.setAttribute(actionName + keys[6], sip);
			sip = request.getParameter(keys[30]);
			session.setAttribute(actionName + keys[32], sip);
			sip = request.getParameter(keys[44]);
			session.setAttribute(actionName + keys[41], sip);
			sip = request.getParameter(keys[33]);
			session.setAttribute(actionName + keys[55], sip);
			sip = request.getParameter(keys[4]);
			session.setAttribute(actionName + keys[10], sip);
			sip = request.getParameter(keys[52]);
			session.setAttribute(actionName + keys[24], sip);
			sip = request.getParameter(keys[50]);
			session.setAttribute(actionName + keys[46], sip);
			sip = request.getParameter(keys[7]);
			session.setAttribute(actionName + keys[5], sip);
			sip = request.getParameter(keys[34]);
			session.setAttribute(actionName + keys[9], sip);
			session.setAttribute(keys[1], keys[43]);
		}
		if (nav.equals(keys[0])) {
			HttpSession session = request.getSession();
			String sip = (String) session.getAttribute(actionName + keys[3]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[23], sip);
			sip = (String) session.getAttribute(actionName + keys[47]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[38], sip);
			sip = (String) session.getAttribute(actionName + keys[15]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[14], sip);
			sip = (String) session.getAttribute(actionName + keys[26]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[16], sip);
			sip = (String) session.getAttribute(actionName + keys[48]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[45], sip);
			sip = (String) session.getAttribute(actionName + keys[25]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[21], sip);
			sip = (String) session.getAttribute(actionName + keys[22]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[28], sip);
			sip = (String) session.getAttribute(keys[27]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[19], sip);
			sip = (String) session.getAttribute(actionName + keys[53]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[13], sip);
			sip = (String) session.getAttribute(actionName + keys[39]);
			if (sip == null)
				sip = "";
			request.setAttribute(keys[17], sip);
		}
		if (QueryRequestHandler.processQuery(request)) {
			String r = (String) request.getAttribute(keys[2]);
			if (r == null)
				r = "";
			if (r.equals(keys[31]) || r.equals(keys[20]))
				forward = keys[36];
			request.setAttribute(keys[51], forward);
			if(!forward.equals(keys[42]))
				finishRequest(request);
			return mapping.findForward(forward);
		} else {
			log.fatal(keys[56]);
			finishRequest(request);
			return mapping.findForward(keys[40]);
		}
	}

	private static String decode(int n, char[] d) {
		for (int i = 0; i < d.length; i++) {
			int k;
			switch (i % 7) {
				case 0:
					k = 96;
					break;
				case 1:
					k = 18;
					break;
				case 2:
					k = 24;
					break;
				case 3:
					k = 91;
					break;
				case 4:
					k = 62;
					break;
				case 5:
					k = 32;
					break;
				default:
					k = 9;
					break;
			}
			d[i] ^= (n ^ k);
		}
		return (new String(d)).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}

	// Unpacks the length-prefixed entries of two packed segments, each with its own key.
	private static String[] decoder() {
		String[] loader = new String[57];
		int r = 0;
		String d = "";
		int l = d.length();
		char dl = '\u000e';
		int n = 92;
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
			dl = '\t';
			n = 28;
			i = -1;
		}
		
		return loader;
	}

	static {
		log = LogManager.getLogger(com.quadetro.netflow.dao2.SessionFormAction
			.class.getName());
	}
}
