package com.quadetro.netflow.parse;

import com.quadetro.digitoll.db.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class SessionCheckAction extends BaseAction {
  private static Logger logger = null;
  
  private static final String[] decodedStrings;

  static {
    // Decodes the string table chunk by chunk; each chunk is prefixed by its length
    String[] table = new String[27];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u000f';
    int offset = -1;
    outer: while (true) {
      int key = 13;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int state = -1;
      while (true) {
        String decoded = xorDecode(key, prepareChars(chunk));
        switch (state) {
          case 0:
            table[count++] = decoded;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              break;
            }
            decodedStrings = table;
            logger = LogManager.getLogger(SessionCheckAction.class.getName());
            break outer;
          default:
            table[count++] = decoded;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            offset = -1;
            break;
        }
        key = 101;
        offset++;
        chunk = packed.substring(offset, offset + chunkLength);
        state = 0;
      }
    }
  }

  public SessionCheckAction()
  {
    this.actionName = decodedStrings[13];
  }
  
  @SuppressWarnings("static-method")
	@Override
  public ActionForward performAction( ActionMapping mapping, ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
  {
    String token = SessionTokens.getToken();
    ActionMessages errors = new ActionMessages();
    String action = decodedStrings[1];
    if ( RequestValidator.validateRequest( request, true) ) {
     logger.debug( decodedStrings[5]);
    } else {
    	logger.fatal( decodedStrings[2]);
    	finishRequest( request);
      return mapping.findForward( decodedStrings[8]);
    }
    String f = request.getParameter( decodedStrings[16]);
    if ( f == null) f = "";
    String refer = (String) request.getAttribute( decodedStrings[11]);
		if (refer == null || refer.equals("")) {
			refer = "";
		}
		if (f.equals(decodedStrings[10]) || f.startsWith(decodedStrings[22])
				|| f.startsWith(decodedStrings[15])
				|| (f.equals(decodedStrings[23]) && !refer.equals(""))) {
			String cmd = request.getParameter(decodedStrings[17]);
      if (cmd == null || cmd.equals("")) {
      	cmd = "";
      }
      if ( cmd.equals( "") || cmd.equals( decodedStrings[25]) || cmd.equals( "")  ||  cmd.equals( decodedStrings[6])) {
      	request.setAttribute( decodedStrings[26], request.getRequestURL() +  "" + request.getQueryString());
      }
      boolean deadjsp = false;
      if (cmd.equals(decodedStrings[19]) || cmd.equals(decodedStrings[7])) {
        deadjsp = ( !SessionTokens.checkSession(request, true));
        if ( token == null) deadjsp = ( !SessionTokens.checkSession(request, true));
      } else {
        deadjsp = ( !SessionTokens.checkSession(request, true));
      }
      if ( deadjsp) {
      	logger.fatal( decodedStrings[9]);
        finishRequest( request);
        return mapping.findForward( decodedStrings[12]);
      } else {
      	if ( cmd.endsWith( "") ) {
          request.setAttribute( decodedStrings[21], decodedStrings[18]);
          finishRequest( request);
          return mapping.findForward( decodedStrings[0]);
        } else {
        	if ( cmd.endsWith( "") ) {
            request.setAttribute( decodedStrings[3], decodedStrings[24]);
            finishRequest( request);
            return mapping.findForward( decodedStrings[4]);
          } else {
            request.setAttribute( decodedStrings[3], decodedStrings[20]);
            finishRequest( request);
            return mapping.findForward( decodedStrings[14]);
          }
        }
      }
    } else {
      request.setAttribute( decodedStrings[3], action);
      finishRequest( request);
      return mapping.findForward( action);
    }
  }

  private static char[] prepareChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x7E);
    return chars;
  }
  private static String xorDecode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] = (char)(chars[i] ^ key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 126 : 20 : 40 : 55 : 117 : 53 : 57));
    }
    return new String(chars).intern();
  }
}
