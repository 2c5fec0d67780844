package com.quadetro.digitoll.dao3;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class SessionCheckAction2 extends BaseAction {

	private static final String[] strings;
	private static Logger log;
	public SessionCheckAction2() {
		actionName = strings[1];
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		ActionMessages actionmessages = new ActionMessages();
		String s = strings[3];
		if (RequestValidator2.validateRequest(request)) {
			String s1 = (String) request.getAttribute(strings[7]);
			if (s1 == null)
				s1 = "";
			if (s1.equals(strings[6]))
				s = strings[0];
			request.setAttribute(strings[5], s);
			finishRequest(request);
			return mapping.findForward(s);
		} else {
			log.fatal(strings[4]);
			finishRequest(request);
			return mapping.findForward(strings[2]);
		}
	}

	// Builds the string table from two encoded blobs of length-prefixed chunks.
	static 
	{
		String as[] = new String[8];
		int i = 0;
		String s = "";
		int l = s.length();
		char c = '\u000E';
		int k = -1;
		outer: while (true) {
			int key = 28;
			k++;
			String s1 = s.substring(k, k + c);
			int j = -1;
			while (true) {
				String s2 = decode(key, toChars(s1));
				switch (j) {
				case 0:
					as[i++] = s2;
					if ((k += c) < l) {
						c = s.charAt(k);
						break;
					}
					strings = as;
					log = LogManager.getLogger(SessionCheckAction2.class.getName());
					break outer;
				default:
					as[i++] = s2;
					if ((k += c) < l) {
						c = s.charAt(k);
						continue outer;
					}
					s = "";
					l = s.length();
					c = '\u0007';
					k = -1;
					break;
				}
				key = 102;
				k++;
				s1 = s.substring(k, k + c);
				j = 0;
			}
		}
	}
	
	private static char[] toChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x19;
        return ac;
    }

    // XORs each char with the key and a mask that rotates every seven chars.
    private static String decode(int i, char ac[])
    {
        int l = ac.length;
        int k = 0;
        do
        {
            if(l <= k)
                break;
            int j;
            switch(k % 7)
            {
			case 0: // '\0'
			    j = 13;
			    break;

			case 1: // '\001'
			    j = 117;
			    break;

			case 2: // '\002'
			    j = 39;
			    break;

			case 3: // '\003'
			    j = 101;
			    break;

			case 4: // '\004'
			    j = 1;
			    break;

			case 5: // '\005'
			    j = 80;
			    break;

			default:
			    j = 25;
			    break;
			}
            ac[k] ^= i ^ j;
            k++;
		} while(true);

		return new String(ac).intern();
	}
}
