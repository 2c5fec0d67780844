/*
 * Handles a Struts request by checking the session before forwarding to one fixed target path. If
 * isLoggedIn fails, an error message is saved and a fixed forward is returned. If isAllowed
 * rejects the target, a second error and forward are used instead. A request passing both checks
 * gets the path stored as a request attribute and is forwarded to the mapping of that same name.
 * The path, message keys, log texts and forward names all come from a string table filled once by
 * the static initializer.
 */
package com.quadetro.netflow.action2;

import com.quadetro.digitoll.db.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The forwarder to the desired page after security check
 */
public final class ForwardAction extends BaseAction {
  private static Logger LOG = LogManager.getLogger(ForwardAction.class.getName());

  /**
   * Read from the static table, which is already filled because class initialization runs before
   * any instance is built.
   */
  String forward_path = strings[3];

  @Override
  public ActionForward doExecute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    ActionMessages errors = new ActionMessages();

    if (!isLoggedIn(request)) {
      LOG.warn(strings[1]);
     errors.add(strings[2], new ActionMessage(strings[4]));
      // Errors are saved before returning so the page reached through the forward can show them.
      saveErrors(request, errors);
      return mapping.findForward(strings[5]);
    }

    if (!isAllowed(request, forward_path)) {
      LOG.warn(strings[8]);
      errors.add(strings[5], new ActionMessage(strings[0]));
      saveErrors(request, errors);
      return mapping.findForward(strings[7]);
    }

    // allowed to go there!
    request.setAttribute(strings[6], forward_path);
    // The target path doubles as the forward name, so the Struts mapping must define a forward
    // with exactly that name.
    return mapping.findForward(forward_path);
  }
  
  
    // scrambled string table, unpacked once at class load
    private static final String[] strings;

    static {
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int partLength = 23;
      int key = 44;
      boolean secondPart = false;
      int pos = -1;
      // Each pass decodes one slice of the packed text with the current key into the next slot,
      // and the character right after a slice gives the next slice's length. Once the first text
      // is used up, the second is read with its own starting length and key, and then the loop
      // ends.
      while (true) {
        pos++;
        decoded[count++] = decode(key, unpack(packed.substring(pos, pos + partLength)));
        if ((pos += partLength) < packedLength) {
          partLength = packed.charAt(pos);
          continue;
        }
        if (secondPart) {
          break;
        }
        secondPart = true;
        packed = "";
        packedLength = "".length();
        partLength = 12;
        key = 83;
        pos = -1;
      }
      strings = decoded;
    }

    private static char[] unpack(String part) {
      char[] chars = part.toCharArray();
      if (chars.length < 2) {
        // Only one-character parts get this extra XOR before decoding; longer parts pass through
        // unchanged.
        chars[0] ^= 0x74;
      }
      return chars;
    }

    private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 93;
            break;
          case 1:
            mask = 61;
            break;
          case 2:
            mask = 120;
            break;
          case 3:
            mask = 16;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 123;
            break;
          default:
            mask = 116;
            break;
        }
        // The mask cycles every seven positions; for key 44 at index 9, 9 % 7 = 2 picks mask 120,
        // so the char is XORed with 44 ^ 120 = 84.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
    }

}
