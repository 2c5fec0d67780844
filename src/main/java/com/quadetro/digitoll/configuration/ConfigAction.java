/*
 * Runs RecordRequestHandler.processRequest on the incoming request and forwards to one of two
 * mapping entries depending on its boolean result. On success the chosen forward name is also
 * stored as a request attribute; on failure a fatal log entry is written first. Either path calls
 * finishRequest before returning. The action name, log text, attribute name and forward names all
 * come from a static table filled once at class load.
 */
package com.quadetro.digitoll.configuration;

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
 * @usage Action class that forwards according to the result of the record request handling.
 */
public final class ConfigAction extends BaseAction {
	
	private static Logger logger = null;
	
	/**
	 * Five strings filled by the static block below, read by index in the constructor and in
	 * execute.
	 */
	private static final String[] messages = new String[5];
    static {
        int ix = 0;
        String encoded="";
        int encodedLen = encoded.length();
        int maxChars = 'M';
        int key = 50;
        boolean lastBlock = false;
        // two encoded blocks, each made of length-prefixed chunks
        for (int i = -1;;) {
            // The pre-increment runs before the end index is computed, so with i at -1 and length
            // L the chunk is characters 0 to L-1.
            messages[ix++] = decode(key, toXorChars(encoded.substring(++i, i + maxChars)));
            i += maxChars;
            if (i < encodedLen) {
                // After i += maxChars, i points at the character just past the chunk, which gives
                // the next chunk's length; the next ++i then skips it.
                maxChars = encoded.charAt(i);
            } else if (lastBlock) {
                break;
            } else {
                // Once the first block runs out, the second block is read from its own start with
                // its own first length and key.
                encoded = "";
                encodedLen = encoded.length();
                maxChars = '\f';
                key = 46;
                lastBlock = true;
                i = -1;
            }
        }
	    // Assigned only after the table is filled.
	    logger = LogManager.getLogger(ConfigAction.class.getName());
    }
    
    public ConfigAction() {
    	super();
		actionName = messages[2];
 	}
	
    /**
     * @param mapping the struts action mapping
     * @param form the struts form object
     * @param request the HTTP servlet request
     * @param response the HTTP servlet response
     */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    	
        ActionMessages mErrors = new ActionMessages();
        
        String action = messages[1];
        
        if (RecordRequestHandler.processRequest(request)) {
        
        	request.setAttribute(messages[4], action);
        
        	finishRequest(request);
        
        	return mapping.findForward(action);
        }
        
        logger.fatal(messages[0]);
        	
        finishRequest(request);
        
       	return mapping.findForward(messages[3]);
	}

    private static char[] toXorChars(String k)
    {
        char[]keyArray = k.toCharArray();
        if(keyArray.length < 2) {
            // A chunk of one character gets an extra XOR before the common decoding step.
            keyArray[0]^=0x2f;
        }
        return keyArray;
    }

    private static String decode(int k, char[] enc) {
        int n=enc.length;
        for(int i=0; i<n; i++) {
            // Each character is XORed with the key combined with one of seven constants chosen by
            // position modulo 7, so the mask repeats every seven characters.
            enc[i]^=(k^((i)%7==0?17:(i)%7==1?79:(i)%7==2?27:(i)%7==3?12:(i)%7==4?38:(i)%7==5?126:47));
        }
        String value= new String(enc);
        // Interning makes decoded strings compare by reference with equal literals.
        return value.intern();
    }
}
