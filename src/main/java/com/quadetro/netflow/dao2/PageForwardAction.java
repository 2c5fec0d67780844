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

public final class PageForwardAction extends BaseAction {

	private static Logger logger;

	public PageForwardAction() {
		sessionPrefix = strings[3];
	}

	@Override
	public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		ActionMessages messages = new ActionMessages();
		String forward = PageForwardAction.strings[1];
		boolean result = FlowSearchHandler.validateRequest(request);
		if (result) {
			request.setAttribute(PageForwardAction.strings[2], forward);
			finishRequest(request);
			return mapping.findForward(forward);
		} else {
			PageForwardAction.logger.fatal(PageForwardAction.strings[4]);
			finishRequest(request);
			return mapping.findForward(PageForwardAction.strings[0]);
		}
	}
	private static final String[] strings;
	static {
		// decodes two length-prefixed blocks, each with its own seed
		String[] decoded = new String[5];
		int strings_count = 0;
		String cchar_buf = "";
		int dd = cchar_buf.length();
		char sub_chars = '\f';
		int cchar_pos = -1;
		int cchar_seed = 20;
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
			sub_chars = '\r';
			cchar_pos = -1;
			cchar_seed = 51;
			secondBlock = true;
		}
		strings = decoded;
		logger = LogManager.getLogger(PageForwardAction.class.getName());
	}
	private static char[] prepareChars(String s) {
		char[] buf = s.toCharArray();
		if (buf.length < 2) {
			buf[0] ^= '\b';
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
				code = '\u0018';
				break;
			case 1:
				code = '\u0016';
				break;
			case 2:
				code = '(';
				break;
			case 3:
				code = '*';
				break;
			case 4:
				code = '6';
				break;
			case 5:
				code = '&';
				break;
			default:
				code = '\b';
			}
			int n = string_pos++;
			chars[n] = (char)(chars[n] ^ (seed ^ code));
		}
		return new String(word).intern();
	}
}
