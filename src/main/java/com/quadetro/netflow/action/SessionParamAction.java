package com.quadetro.netflow.action;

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

public final class SessionParamAction extends BaseAction 
{
	private static String[] strings;

	private static Logger logger;

	private static char[] xor63(String text) 
	{
		char chars[] = text.toCharArray();
		if (chars.length < 2) 
		{
			chars[0] ^= 63;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) 
	{
		int length = chars.length;
		for (int pos = 0; length > pos; pos++)
		{
			int mask;
			switch (pos % 7) 
			{
			case 0:
				mask = 102;
				break;

			case 1:
				mask = 87;
				break;

			case 2:
				mask = 69;
				break;

			case 3:
				mask = 10;
				break;

			case 4:
				mask = 82;
				break;

			case 5:
				mask = 87;
				break;

			default:
				mask = 63;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}

		return (new String(chars)).intern();
	}

	// Decodes the string table used by this action.
	static 
	{
		String[] decoded = new String[49];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\n';
		int index = -1;
		outer: while (true) {
			int key = 116;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, xor63(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(index);
						break;
					}
					strings = decoded;
					logger = LogManager.getLogger(SessionParamAction.class.getName());
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(index);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0006';
					index = -1;
					break;
				}
				key = 10;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

    public SessionParamAction()
	{ actionName = strings[8]; }
    
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();


		String fwd = strings[19];
		String strView = request.getParameter(strings[17]);
		if (strView == null || strView.equals(""))
			strView = strings[26];

		String strViewType = request.getParameter(strings[3]);
		if (strViewType == null || strViewType.equals(""))
			strViewType = "";
		
		/*
		 * If user wants to customize this page and has clicked button to do so,
		 * capture their info and store what they want in the session.
		 */
		if (strView.equals(strings[29]) &&
			!strViewType.equals(strings[35]))
		{
			HttpSession session = request.getSession();

			String pSessionKey = request.getParameter(strings[32]);
			session.setAttribute(actionName + strings[10], pSessionKey);

			String pCompObjType = request.getParameter(strings[34]);
			session.setAttribute(actionName + strings[45], pCompObjType);

			String pEvent = request.getParameter(strings[2]);
			if (pEvent == null)
				pEvent = "";
			session.setAttribute(actionName + strings[40], pEvent);

			String pNumRecords = request.getParameter(strings[43]);
			if (pNumRecords == null)
				pNumRecords = "";
			session.setAttribute(actionName + strings[16], pNumRecords);

			String pListSort = request.getParameter(strings[5]);
			if (pListSort == null)
				pListSort = "";
			session.setAttribute(actionName + strings[6], pListSort);

			String pMisc1 = request.getParameter(strings[18]);

			session.setAttribute(actionName + strings[20], pMisc1);

			String pMisc2 = request.getParameter(strings[33]);

			session.setAttribute(actionName + strings[14], pMisc2);

			String pMisc3 = request.getParameter(strings[23]);

			session.setAttribute(actionName + strings[46], pMisc3);

			session.setAttribute(strings[31], strings[22]);
		}

		/*
		 * Retrieve users selected customized veiw variables (if they exist).
		 */
		if (strViewType.equals(strings[12]))
									
		{
			HttpSession session = request.getSession();

			String pSessionKey = (String) session.getAttribute(actionName + strings[42]);
			if (pSessionKey == null)
				pSessionKey = "";
			request.setAttribute(strings[21], pSessionKey);

			String pCompObjType = (String) session.getAttribute(actionName + strings[27]);
			if (pCompObjType == null)
				pCompObjType = "";
			request.setAttribute(strings[48], pCompObjType);

			String pEvent = (String) session.getAttribute(actionName + strings[38]); 
			if (pEvent == null)
				pEvent = "";
			request.setAttribute(strings[4], pEvent);

			String pNumRecords = (String) session.getAttribute(actionName + strings[36]); 
			if (pNumRecords == null)
				pNumRecords = "";
			request.setAttribute(strings[44], pNumRecords);

			String pListSort = (String) session.getAttribute(actionName + strings[37]);
			if (pListSort == null)
				pListSort = "";
			request.setAttribute(strings[30], pListSort);

			String pMisc1 = (String) session.getAttribute(actionName + strings[47]);
			if (pMisc1 == null)
				pMisc1 = "";
			request.setAttribute(strings[39], pMisc1);

			String pMisc2 = (String) session.getAttribute(actionName + strings[28]);
			if (pMisc2 == null)
				pMisc2 = "";
			request.setAttribute(strings[25], pMisc2);

			String pMisc3 = (String) session.getAttribute(actionName + strings[11]);
			if (pMisc3 == null)
				pMisc3 = "";
			request.setAttribute(strings[1], pMisc3);
		}

	    if(isAllowed(request, actionName)) {
		String mode = (String) request.getAttribute(strings[9]);
		if (mode == null)
			mode = "";
		
		if ( mode.equals(strings[15]) ||
				mode.equals(strings[13]))
			fwd = strings[0];
		
		request.setAttribute(strings[24], fwd);

		if (!fwd.equals(strings[8]))
		{
			finishRequest(request);
		}

		forward = mapping.findForward(fwd);	
     }
     else 
     {
        // Log the failed access check and forward to the fallback page
        logger.fatal(strings[41]);
        finishRequest(request);
        forward = mapping.findForward(strings[7]);
     }

 	return forward;
  }
}
