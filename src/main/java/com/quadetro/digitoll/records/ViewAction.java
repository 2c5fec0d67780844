/*
 * Runs RequestProcessor.processRequest and, if it succeeds, keeps a default forward unless one
 * request attribute matches a set value, then stores the chosen name in the request and forwards
 * to it; if it fails, it logs and returns a separate fixed forward. Every key and forward name
 * comes from texts, which the static block fills before any instance is created, using the same
 * chunk layout as UploadAction with keys 41 and 84.
 */
package com.quadetro.digitoll.records;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
 * Processes the request and forwards to the view selected by the
 * request attribute that the processing leaves behind.
 */
public final class ViewAction extends BaseAction 
{
	/**
	 * Eight entries, filled in order by the pass keyed 41 and then the pass keyed 84.
	 */
	private static final String[] texts;
	private static Logger log;
	static {
		// decodes the string table in two passes with different keys
		String[] strings = new String[8];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		// Length of the first chunk; each later chunk is preceded in source by a char holding its
		// length.
		char chunkLen = 80;
		int pos = -1;
		main_loop: for(;;) {
			int key = 41;
			pos++;
			String chunk = source.substring(pos, pos + chunkLen);
			// Mode 0 stays inside mode_switches so that key keeps 84 rather than being reset to 41
			// by main_loop.
			int mode = -1;
			mode_switches: for(;;) {
				String decoded = decodeString(key, toXorChars(chunk));
				switch(mode) {
				case 0:
					strings[index++] = decoded;
					if ((pos += chunkLen) < sourceLength) {
						chunkLen = source.charAt(pos);
						key = 84;
						pos++;
						chunk = source.substring(pos, pos + chunkLen);
						mode = 0;
						continue mode_switches;
					}
					// create and store a string array:
					texts = strings;
					log = LogManager.getLogger(
						ViewAction.class.getName());
					break main_loop;
				default:
					strings[index++] = decoded;
					if ((pos += chunkLen) < sourceLength) {
						chunkLen = source.charAt(pos);
						continue main_loop;
					}
				
					// decode the second table with other parameters:
					source = "";
					sourceLength = source.length();
					chunkLen = 7;
					pos = -1;
					key = 84;
					pos++;
					chunk = source.substring(pos, pos + chunkLen);
					mode = 0;
					continue mode_switches;
				}
			}
		}
	}
	

	public ViewAction()
	{
		// Sets the inherited forward field for this instance; executeAction uses its own local
		// instead.
		forward = texts[5];
	}

	@Override
	public ActionForward executeAction(ActionMapping mapping, 
		ActionForm form, HttpServletRequest request, 
		HttpServletResponse response )
	{
		String forward;
		ActionMessages errors = new ActionMessages();
		// Default result, replaced only when the attribute read below matches.
		forward = texts[4];
		if (RequestProcessor.processRequest(request) == true) {
			String atr = (String) request.getAttribute(texts[3]);
			// A missing attribute counts as empty, so the equals test never runs on null.
			if (atr == null) atr = "";
			if (atr.equals(texts[6])) {
				forward = texts[1];
			}
			// Publishes the chosen forward name in the request before the request is finished.
			request.setAttribute(texts[2], forward);
			finishRequest(request);
			return(mapping.findForward(forward));
		} else {
			log.fatal(texts[0]);
			finishRequest(request);
			return(mapping.findForward(texts[7]));
		}
	}
	


	/**
	 * Copies the chunk into a new array; a one-char chunk is first xored with 49.
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)((int)chars[0] ^ 49);
		}
		return chars;
	}
	/**
	 * Xors each char in place with key ^ keymod, where keymod cycles over the index mod 7; indexes
	 * 5 and 6 share 49, so with key 84 both get mask 101. The result is interned.
	 */
	private static String decodeString(int key, char[] chars) {
		for(int i = 0, len = chars.length; i < len; ++i) {
			// xor-based decoding
			int keymod;
			switch(i % 7) {
			case 0:
				keymod = 8;
				break;
			case 1:
				keymod = 125;
				break;
			case 2:
				keymod = 70;
				break;
			case 3:
				keymod = 119;
				break;
			case 4:
				keymod = 100;
				break;
			case 5:
				keymod = 49;
				break;
			default:
				keymod = 49;
				break;
			}
			chars[i] ^= key ^ keymod;
		}
		return new String(chars).intern();
	}
}
