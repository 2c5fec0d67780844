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

public final class SessionParamAction extends BaseAction {

	private static Logger logger;

	public SessionParamAction() {
		sessionPrefix = strings[21];
	}

	@Override
	public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		ActionMessages messages = new ActionMessages();
		String forward = SessionParamAction.strings[16];
		String options = request.getParameter(SessionParamAction.strings[22]); if (options == null) options = SessionParamAction.strings[59];
		String action = request.getParameter(SessionParamAction.strings[7]); if (action == null) action = "";
		if (options.equals(SessionParamAction.strings[23]) && !(action.equals(SessionParamAction.strings[20]))) {
			// store the submitted parameters in the session under this action's prefix
			HttpSession session = request.getSession();
			String param1 = request.getParameter(SessionParamAction.strings[41]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[33], param1);
			String param2 = request.getParameter(SessionParamAction.strings[43]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[47], param2);
			String param3 = request.getParameter(SessionParamAction.strings[48]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[61], param3);
			String param4 = request.getParameter(SessionParamAction.strings[60]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[58], param4);

			String param5 = request.getParameter(SessionParamAction.strings[9]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[31], param5);
			String param6 = request.getParameter(SessionParamAction.strings[35]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[44], param6);
			String param7 = request.getParameter(SessionParamAction.strings[28]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[64], param7);
			String param8 = request.getParameter(SessionParamAction.strings[53]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[1], param8);
			String param9 = request.getParameter(SessionParamAction.strings[42]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[17], param9);
			String param10 = request.getParameter(SessionParamAction.strings[70]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[2], param10);
			String param11 = request.getParameter(SessionParamAction.strings[19]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[45], param11);
			String param12 = request.getParameter(SessionParamAction.strings[40]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[14], param12);
			String param13 = request.getParameter(SessionParamAction.strings[57]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[4], param13);
			String param14 = request.getParameter(SessionParamAction.strings[72]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[27], param14);
			String param15 = request.getParameter(SessionParamAction.strings[62]);
			session.setAttribute(this.sessionPrefix + SessionParamAction.strings[3], param15);
	
			session.setAttribute(SessionParamAction.strings[8],SessionParamAction.strings[24]);
		}
		if (action.equals(SessionParamAction.strings[30])) {
			// copy the stored session values back into request attributes
			HttpSession session = request.getSession();
			String param1 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[37]); if (param1 == null) param1 = "";
			request.setAttribute(SessionParamAction.strings[63], param1);
			String param2 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[73]); if (param2 == null) param2 = "";
			request.setAttribute(SessionParamAction.strings[13], param2);
			String param3 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[69]); if (param3 == null) param3 = "";
			request.setAttribute(SessionParamAction.strings[46], param3);
			String param4 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[25]); if (param4 == null) param4 = "";
			request.setAttribute(SessionParamAction.strings[34], param4);
			String param5 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[55]); if (param5 == null) param5 = "";
			request.setAttribute(SessionParamAction.strings[52], param5);
			String param6 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[5]); if (param6 == null) param6 = "";
			request.setAttribute(SessionParamAction.strings[15], param6);
			String param7 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[65]); if (param7 == null) param7 = "";
			request.setAttribute(SessionParamAction.strings[66], param7);
			String param8 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[32]); if (param8 == null) param8 = "";
			request.setAttribute(SessionParamAction.strings[54], param8);
			String param9 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[74]); if (param9 == null) param9 = "";
			request.setAttribute(SessionParamAction.strings[36], param9);
			String param10 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[26]); if (param10 == null) param10 = "";
			request.setAttribute(SessionParamAction.strings[12], param10);
			String param11 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[56]); if (param11 == null) param11 = "";
			request.setAttribute(SessionParamAction.strings[6], param11);
			String param12 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[71]); if (param12 == null) param12 = "";
			request.setAttribute(SessionParamAction.strings[67], param12);
			String param13 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[51]); if (param13 == null) param13 = "";
			request.setAttribute(SessionParamAction.strings[50], param13);
			String param14 = (String)session.getAttribute(this.sessionPrefix + SessionParamAction.strings[0]); if (param14 == null) param14 = "";
			request.setAttribute(SessionParamAction.strings[18], param14);
		}
		boolean result = ParamLoader.loadParams(request);
		if (result) {
			String sourceForward = (String)request.getAttribute(SessionParamAction.strings[10]); if (sourceForward == null) sourceForward = "";
			if (sourceForward.equals(SessionParamAction.strings[39]) || sourceForward.equals(SessionParamAction.strings[11]))
				forward = SessionParamAction.strings[38];
			request.setAttribute(SessionParamAction.strings[68], forward);
			return mapping.findForward(forward);
		} else {
			SessionParamAction.logger.fatal(SessionParamAction.strings[49]);
			finishRequest(request);
			return mapping.findForward(SessionParamAction.strings[29]);
		}
	}
	private static final String[] strings;
	static {
		// decodes two length-prefixed blocks, each with its own seed
		String[] decoded = new String[75];
		int strings_count = 0;
		String cchar_buf = "";
		int dd = cchar_buf.length();
		char sub_chars = '\n';
		int cchar_pos = -1;
		int cchar_seed = 42;
		boolean secondBlock = false;
		while (true) {
			cchar_pos++;
			String sub_result = cchar_buf.substring(cchar_pos, cchar_pos + sub_chars);
			char[] cchar_chars = prepareChars(sub_result);
			sub_result = decodeString(cchar_seed, cchar_chars);
			decoded[strings_count++] = sub_result;
			cchar_pos = cchar_pos + sub_chars;
			if (cchar_pos < dd)
			{
				sub_chars = cchar_buf.charAt(cchar_pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			cchar_buf = "";
			dd = cchar_buf.length();
			sub_chars = '\t';
			cchar_pos = -1;
			cchar_seed = 101;
			secondBlock = true;
		}
		strings = decoded;
		logger = LogManager.getLogger(SessionParamAction.class.getName());
	}
	private static char[] prepareChars(String s) {
		char[] buf = s.toCharArray();
		if (buf.length < 2) {
			buf[0] ^= '[';
		}
		return buf;
	}
	private static String decodeString(int c_seed, char[] word) {
		char[] chars = word;
		int length = chars.length;
		int string_pos = 0;
		int seed = c_seed;
		while (length > string_pos) {
			int code = 0;
			switch (string_pos % '\u0007') {
			case 0:
				code = 86;
				break;
			case 1:
				code = 100;
				break;
			case 2:
				code = 'o';
				break;
			case 3:
				code = 14;
				break;
			case 4:
				code = 47;
				break;
			case 5:
				code = 109;
				break;
			default:
				code = 91;
			}
			int n = string_pos++;
			chars[n] = (char)(chars[n] ^ (seed ^ code));
		}
		return new String(word).intern();
	}
}
