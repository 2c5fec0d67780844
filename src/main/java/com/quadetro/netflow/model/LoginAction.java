/*
 * A Struts action that rebuilds a table of strings once at class load and uses its entries as
 * parameter names, attribute names, log messages and forward names. executeAction first rejects
 * requests that fail RequestValidator. It then reads one request parameter and one request
 * attribute. Certain parameter values route control through the login check, which picks one of
 * two forwards, and any other value forwards to a default target that is also stored in the
 * request. The static initializer must complete before any constructor or request runs, because
 * every step indexes the messages array.
 */
package com.quadetro.netflow.model;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class LoginAction extends BaseAction {
	private static Logger logger;
	/**
	 * Filled by the static initializer with 17 entries, and every index from 0 to 16 is used
	 * below.
	 */
	private static final String[] messages;

	// Unpacks the encoded message table, then creates the logger
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Each chunk is preceded by a char that holds its length; the first length is given here,
		// and each later one is read from the packed string just after the previous chunk.
		char chunkLength = '\u0013';
		int pos = -1;
		// Two passes run. The first pass decodes chunks with key 7 and, when its string is used
		// up, switches to a second packed string decoded with key 118. The second pass ends by
		// publishing the array and creating the logger.
		outer: while (true) {
			int key = 7;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						// messages is final, so it is assigned only here, after every chunk from
						// both passes has been stored.
						messages = decoded;
						logger = LogManager.getLogger(LoginAction.class.getName());
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = ""
								.length();
						chunkLength = 'Y';
						pos = -1;
						break;
				}
				key = 118;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
	
    /**
     * actionName is inherited from BaseAction and is set from entry 14 of the table.
     */
    public LoginAction() {
    	actionName = messages[14];
    }

    @Override
    public ActionForward executeAction(
    		ActionMapping mapping,
    		ActionForm form,
    		HttpServletRequest request,
    		HttpServletResponse response) {

    	ActionMessages errors = new ActionMessages();
    	String target = messages[0];

    	// A request that fails validation is logged, finished and forwarded before any parameter
    	// is read.
    	if (!RequestValidator.validateRequest(request, true)) {
  			logger.fatal(messages[13]);
   		 	finishRequest(request);
  			
  			return mapping.findForward(messages[7]);   		
      	}

    	logger.debug(messages[4]);
    	
    	// A missing parameter becomes an empty string, so the equals and startsWith tests below
    	// cannot throw.
    	String requestParameter = request.getParameter(messages[10]);
    	if (requestParameter == null) requestParameter = "";
    	
    	// The cast throws ClassCastException if a non-String value is stored under that attribute
    	// name; a null or empty value is normalized to an empty string.
    	String requestAttribute = (String)request.getAttribute(messages[3]);
    	if ((requestAttribute == null) || (requestAttribute.equals(""))) requestAttribute = "";
    	
    	// This branch is taken when the parameter equals entry 9, starts with entry 12 or entry 5,
    	// or equals entry 16 while the attribute is empty.
    	if (requestParameter.equals(messages[9]) || requestParameter.startsWith(messages[12]) || 
    		requestParameter.startsWith(messages[5]) || (requestParameter.equals(messages[16]) && requestAttribute.equals(""))) {
    		// A logged-in caller gets one attribute set and is forwarded directly, without a call
    		// to finishRequest; otherwise the request is logged, finished and sent to a separate
    		// forward.
    		if ((isLoggedIn(request))) {
    			request.setAttribute(messages[11], messages[1]);

    			return mapping.findForward(messages[6]);
    		}    		
    		
			logger.fatal(messages[15]);
			finishRequest(request);

			return mapping.findForward(messages[8]);
    	}

    	// For all other parameter values, the default target name is both stored in the request
    	// and used as the forward.
    	request.setAttribute(messages[2], target);
		 
    	// Forward to the next view
    	finishRequest(request);

    	return mapping.findForward(target);
	}

    /**
     * Only one-char chunks get their char flipped with 0x4b before reaching decode; longer chunks
     * pass through unchanged.
     */
    private static char[] toChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		chars[0] ^= 0x4b;
    	}
    	return chars;
    }

    /**
     * XORs each char with the key XOR a mask, chosen from seven fixed values by the char's
     * position modulo 7, and changes the array in place. The result is interned so equal strings
     * share one instance. Running it twice with the same key restores the input.
     */
    private static String decode(int key, char[] chars) {
    	for (int i = 0; i < chars.length; i++) {
    		int mask;
    		switch (i % 7) {
    			case 0:
    				mask = 110;
    				break;
    			case 1:
    				mask = 54;
    				break;
    			case 2:
    				mask = 107;
    				break;
    			case 3:
    				mask = 29;
    				break;
    			case 4:
    				mask = 119;
    				break;
    			case 5:
    				mask = 61;
    				break;
    			default:
    				mask = 75;
    				break;
    		}
    		chars[i] = (char) (chars[i] ^ (key ^ mask));
    	}
    	return new String(chars).intern();
    }
}
