/*
 * Handles a login request in a Struts action. When the request's action parameter matches one
 * table entry and its message parameter does not match another, it copies each non-empty login
 * parameter into the HTTP session. It then uses BaseAction.isLoggedIn to choose between a failure
 * forward and a home forward. Every parameter name, attribute key and forward name comes from the
 * strings table, which the static initializer fills once per class load with decrypt and toChars.
 */
package com.quadetro.netflow.dao;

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

/**
 * Action that copies the submitted login details into the session and forwards
 * a logged-in user to the matching home page.
 */
public final class LoginAction extends BaseAction {
  
  private static Logger logger = LogManager.getLogger(LoginAction.class.getName());
  
  /**
   * Reads strings, so it relies on the static initializer having run; the JVM runs it before any
   * instance is built.
   */
  public LoginAction(){
      actionName = strings[42];
      
  }
  
  
  @Override
  public ActionForward executeAction(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) {

    ActionMessages errors = new ActionMessages();
    // The default home forward, which can be replaced below for two access levels.
    String home = strings[22];
    String action = request.getParameter(strings[33]);
   
    // An absent action parameter falls back to a fixed table entry, so the equals call below never
    // sees null.
    if (action == null) {
    	action = strings[29];
    }

    String message = request.getParameter(strings[4]);
    
    // Mapping null to the empty string lets the equals check below run without a
    // NullPointerException.
    if (message == null) {
    	message = "";
    }
    
    if (action.equals(strings[43]) && !message.equals(strings[36])) {
    	// getSession() creates a session if none exists, so the attributes below always have a
    	// place to land.
    	HttpSession session = request.getSession();
	    String org = request.getParameter(strings[35]);
	    // Each field is stored only when present and non-empty, so a blank field keeps any value
	    // already in the session.
	    if ((org!=null) && (!org.equals("")))
	    	session.setAttribute(strings[0], org);
	    String user = request.getParameter(strings[12]);
	    if ((user!=null) && (!user.equals(""))) 
	    	session.setAttribute(strings[10], user);
	    String realname = request.getParameter(strings[39]);
	    if ((realname!=null) && (!realname.equals(""))) 
	    	session.setAttribute(strings[3], realname);	    	    	
	    String role = request.getParameter(strings[41]);
	    if ((role!=null) && (!role.equals(""))) 
	    	session.setAttribute(strings[44], role);
	    String manage = request.getParameter(strings[30]);
	    if ((manage!=null) && (!manage.equals(""))) 
	    	session.setAttribute(strings[18], manage);
	    String license = request.getParameter(strings[14]);
	    if ((license!=null) && (!license.equals(""))) 
	    	session.setAttribute(strings[25], license);	    	    	
	    String status = request.getParameter(strings[45]);
	    if ((status!=null) && (!status.equals(""))) 
	    	session.setAttribute(strings[13], status);
	    String total = request.getParameter(strings[38]);
	    if ((total!=null) && (!total.equals(""))) 
	    	session.setAttribute(strings[24], total);
	    String email = request.getParameter(strings[19]);
	    if ((email!=null) && (!email.equals(""))) 
	    	session.setAttribute(strings[15], email);
	    String cmodules = request.getParameter(strings[17]);
	    if ((cmodules!=null) && (!cmodules.equals(""))) 
	    	session.setAttribute(strings[8], cmodules);
	    String live = request.getParameter(strings[2]);
	    if ((live!=null) && (!live.equals(""))) 
	    	session.setAttribute(strings[46], live);
	    String correlation = request.getParameter(strings[31]);
	    if ((correlation!=null) && (!correlation.equals(""))) 
	    	session.setAttribute(strings[47], correlation);	   
	    String todayhit = request.getParameter(strings[16]);
	    if ((todayhit!=null) && (!todayhit.equals(""))) 
	    	session.setAttribute(strings[5], todayhit);	
	    String hit = request.getParameter(strings[27]);
	    if ((hit!=null) && (!hit.equals(""))) 
	    	session.setAttribute(strings[28], hit);
	    String alerts = request.getParameter(strings[23]);
	    if ((alerts!=null) && (!alerts.equals(""))) 
	    	session.setAttribute(strings[6], alerts);
	    String device = request.getParameter(strings[34]);
	    if ((device!=null) && (!device.equals(""))) 
	    	session.setAttribute(strings[11], device);
	    // Set on every pass through this branch, whatever fields were supplied.
	    session.setAttribute(strings[32], strings[20] );
    }
    
    
    // When not logged in, finishRequest runs and the failure forward is returned, so the home
    // attribute below is never set.
    if (!isLoggedIn(request)) {
		logger.fatal(strings[40]);
		finishRequest(request);
		return mapping.findForward(strings[1]);
	}else{
		// Read from request attributes rather than parameters, so only server-side code can set
		// it; null becomes empty so the equals checks are safe.
		String access = (String)request.getAttribute(strings[37]);
		if (access == null) access = "";
		if (access.equals(strings[21]) || access.equals(strings[7])){
			// these access levels use the alternative home page
			home = strings[26];
		}
	}
    // The same name is stored for the view and used as the forward, so the two always match.
    request.setAttribute(strings[9], home);
    return mapping.findForward(home);
  }      
    /**
     * Holds 48 entries, indexed by position throughout executeAction and the constructor.
     */
    private static final String strings[];
    
    // Decodes the two packed string tables, each a sequence of length-prefixed chunks
    static {
      String decrypted[] = new String[48];
      int index = 0;
      String s = "";
      int length = s.length();
      char chunkSize = '\002';
      int pos = -1;
      int key = 47;
      boolean lastPart = false;
      // Runs two passes, first with key 47 and then with key 88. In each pass the character after
      // a chunk gives the length of the next chunk, and lastPart ends the loop once the second
      // pass runs out of input.
      while (true) {
          pos++;
          decrypted[index++] = decrypt(key, toChars(s.substring(pos, pos + chunkSize)));
          if ((pos += chunkSize) < length) {
              chunkSize = s.charAt(pos);
              continue;
          }
          if (lastPart) {
              break;
          }
          s = "";
          length = s.length();
          chunkSize = '\017';
          pos = -1;
          key = 88;
          lastPart = true;
      }
        strings = decrypted;
    }

    /**
     * A chunk shorter than two characters gets an extra XOR with 0x27 on its first character
     * before decrypt is applied.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles through seven values by position.
     * The XOR is done in place on the given array, and the result is interned.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 39;
                    break;
            }
            // For key 47 at position 0, the mask is 98 and 47 ^ 98 = 77, so the character is XORed
            // with 77.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
