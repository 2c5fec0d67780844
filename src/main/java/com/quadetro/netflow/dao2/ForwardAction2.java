/*
 * Runs NetflowSearchHandler.processRequest for a Struts request and returns one of two forwards
 * whose names, like the log text and the attribute name, come from a string table that the static
 * block builds once per class load. The constructor and executeAction both index that table, and
 * class initialization fills it before any instance can exist.
 */
package com.quadetro.netflow.dao2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.quadetro.digitoll.db.BaseAction;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class ForwardAction2 extends BaseAction {
	private static final String[] strings;
	private static Logger log;
	
	/**
	 * Every new instance takes the inherited sessionPrefix field from the table.
	 */
	public ForwardAction2() { sessionPrefix = strings[0]; }
	static {
				{
					// decodes the string table in two segments with different keys
					String[] table = new String[5];
					int stringsIdx = 0;
					String charArray = "";
					int charCount = charArray.length();
					char charBase = (char) 14;
					int charIdx = -1;
					// Each pass reads one piece. The first piece's length is the starting
					// charBase, and each later length is the char just after the previous piece,
					// so charIdx is stepped once more before each substring; with length 14, the
					// first piece spans indices 0 to 13, index 14 holds the next length, and the
					// next piece starts at 15.
					outer: while (true) {
						int charMagic = 114;
						charIdx++;
						String s = charArray.substring(charIdx, charIdx + charBase);
						int charDelta = -1;
						while (true) {
							String decoded = ForwardAction2.decode(charMagic, ForwardAction2.toXorChars(s));
							switch (charDelta) {
							case 0:
								table[stringsIdx++] = decoded;
								if ((charIdx += charBase) < charCount) {
									charBase = charArray.charAt(charIdx);
									break;
								}
								strings = table;
								log = LogManager.getLogger(ForwardAction2.class.getName());
								break outer;
							default:
								table[stringsIdx++] = decoded;
								if ((charIdx += charBase) < charCount) {
									charBase = charArray.charAt(charIdx);
									continue outer;
								}
								// When the first source runs out, the walk restarts on a second
								// source with length 7 and key 24, and charDelta 0 sends the
								// remaining pieces through case 0 until that source ends.
								charArray = "";
								charCount = charArray.length();
								charBase = (char) 7;
								charIdx = -1;
								break;
							}
							charMagic = 24;
							charIdx++;
							s = charArray.substring(charIdx, charIdx + charBase);
							charDelta = 0;
						}
					}
				}
			}
	private static char[] toXorChars(String s) {
		char[] arr = s.toCharArray();
		if(arr.length < 2)
			arr[0] ^= 21;
		return arr;
	}
	private static String decode(int m, char[] arr) {
		int len = arr.length;
		char[] d = arr;
		int key = m;
		for(int i = 0;i < len; ++i) {
			int mod = i % 7;
			switch(mod) {
			case 1: mod = 59;
				break;
			case 0: mod = 16;
				break;
			case 5: mod = 19;
				break;
			case 3: mod = 13;
				break;
			case 2: mod = 72;
				break;
			case 6: mod = 21;
				break;
			case 4: mod = 108;
				break;
			}
			// decode changes arr in place, XORing each char with the key combined with a constant
			// chosen by i % 7; at i = 8 with key 114 that gives 114 ^ 59 = 73.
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
		ActionMessages messages = new ActionMessages();
		forward = strings[2];
		// Only when processRequest returns true is the forward name stored as a request attribute;
		// both outcomes call finishRequest before returning.
		if (NetflowSearchHandler.processRequest(request)) {
			request.setAttribute((strings[3]) , forward);
			finishRequest(request);
			return mapping.findForward(forward);
		}
		log.fatal(strings[1]);
		finishRequest(request);
		return mapping.findForward(strings[4]);
	}
}
