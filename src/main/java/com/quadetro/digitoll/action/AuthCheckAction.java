/*
 * Handles a Struts action that checks the incoming request with RecordRequestHelper.processRequest
 * and picks a forward from the result. On success it stores the target forward name as a request
 * attribute and forwards there. On failure it logs a fatal message and forwards to a fallback.
 * Both paths call finishRequest before returning, and every name used comes from a string table
 * built once at class load.
 */
package com.quadetro.digitoll.action;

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
 * Action that forwards depending on the request check.
 */

@SuppressWarnings("serial")
public final class AuthCheckAction extends BaseAction {
  private static Logger log;

  public AuthCheckAction() {
    actionName = strings[4];
  }

  /**
   * Checks the request and forwards accordingly.
   *
   * @param mapping  mapping
   * @param form     form
   * @param request  request
   * @param response response
   *
   * @return a <code>ActionForward</code> return value
   */
  @Override
  public ActionForward performAction(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    ActionMessages errors = new ActionMessages();
    // The same string serves as the attribute value and the forward name, so the two always match.
    String target = strings[3];
    if (RecordRequestHelper.processRequest(request)) {
      request.setAttribute(strings[2], target);
      finishRequest(request);
      return (mapping.findForward(target));
    }
    log.fatal(strings[0]);
    finishRequest(request);
    return (mapping.findForward(strings[1]));
  }

  /**
   * Assigned only by the static block, and read by the constructor and performAction.
   */
  private static final String[] strings;

  static {
    String[] decoded = new String[5];
    int count = 0;
    String chunk = "";
    int chunkLength = chunk.length();
    char partLength = 'R';
    int pos = -1;
    int key = 22;
    boolean lastChunk = false;
    while (true) {
      // Each pass cuts partLength chars starting at pos and decodes them. The char just after that
      // part sets the next part's length. When a chunk runs out, the loop switches once to the
      // second chunk with its own start length and key, then stops.
      pos++;
      String part = chunk.substring(pos, pos + partLength);
      decoded[count++] = xorDecode(key, toXorChars(part));
      if ((pos += partLength) < chunkLength) {
        partLength = chunk.charAt(pos);
        continue;
      }
      if (lastChunk) {
        break;
      }
      // switch to the second encoded chunk
      chunk = "";
      chunkLength = chunk.length();
      partLength = '\t';
      pos = -1;
      key = 47;
      lastChunk = true;
    }
    strings = decoded;
    // The logger is assigned after the table, inside the same class initialisation.
    log = LogManager.getLogger(AuthCheckAction.class.getName());
  }

  private static char[] toXorChars(String enc) {
    char[] tmp = enc.toCharArray();
    if (tmp.length < 2)
      tmp[0] ^= 0x15;
    return tmp;
  }

  private static String xorDecode(int key, char[] tmp) {
    for (int i = 0, l = tmp.length; i < l; i++) {
      int xor;
      // The mask repeats every 7 chars by index, and each char is XORed with key^mask.
      switch (i % 7) {
      case 0:
        xor = 0x5b;
        break;
      case 1:
        xor = 0x4d;
        break;
      case 2:
        xor = 0x45;
        break;
      case 3:
        xor = 0x61;
        break;
      case 4:
        xor = 0x72;
        break;
      case 5:
        xor = 0x26;
        break;
      default:
        xor = 0x15;
        break;
      }
      tmp[i] ^= key ^ xor;
    }
    return new String(tmp).intern();
  }

}
