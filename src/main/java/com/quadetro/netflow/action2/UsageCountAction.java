/*
 * Guards a forward to one fixed target path with the same two checks as a plain forwarder: a login
 * check, then a permission check for that path, each saving an error message and returning its own
 * forward on failure. When the permission check fails and DbException.getSharedKey() returns null,
 * it also bumps the shared ActionCounter. A request passing both checks has the path stored as a
 * request attribute and is forwarded to the mapping with that name. All keys, texts and forward
 * names come from a string table built once at class load.
 */
package com.quadetro.netflow.action2;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;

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
public final class UsageCountAction extends BaseAction {
  private static Logger LOG = LogManager.getLogger(UsageCountAction.class.getName());

  /**
   * Safe to read here because the static table is filled before any instance exists.
   */
  String forward_path = strings[3];

  @Override
  public ActionForward doExecute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    // The count is read before either check, so the later write starts from this value and not
    // from a fresh read.
    int ret = ActionCounter.getCount();
    ActionMessages errors = new ActionMessages();

    if (!isLoggedIn(request)) {
      LOG.warn(strings[6]);
      errors.add(strings[4], new ActionMessage(strings[7]));
      saveErrors(request, errors);
      // A failed login returns here without ever touching the counter.
      return mapping.findForward(strings[2]);
    }

    if (!isAllowed(request, forward_path)) {
      LOG.warn(strings[5]);
      errors.add(strings[2], new ActionMessage(strings[0]));
      saveErrors(request, errors);
      ActionForward actionsForward = mapping.findForward(strings[1]);
      // The counter is written only on a permission failure with no shared key. If 4 was read at
      // the start, 5 is written back; otherwise the stored count is left as it was.
      if (((DbException.getSharedKey() == null))) {
        int n;
        ret = ret + 1;
        n = ret;
        ActionCounter.setCount(n);
      }
      // The forward was looked up before the counter update, so the update cannot change which
      // page is returned.
      return actionsForward;
    }

    // allowed to go there!
    request.setAttribute(strings[8], forward_path);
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
      int key = 12;
      boolean secondPart = false;
      int pos = -1;
      // Slices are decoded in order into consecutive slots. The char after each slice sets the
      // next slice's length, and a second packed text with its own length and key follows the
      // first.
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
        partLength = 20;
        key = 85;
        pos = -1;
      }
      strings = decoded;
    }

    private static char[] unpack(String part) {
      char[] chars = part.toCharArray();
      if (chars.length < 2) {
        // Only one-character parts get this extra XOR before decoding.
        chars[0] ^= 0x7a;
      }
      return chars;
    }

    private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 74;
            break;
          case 1:
            mask = 115;
            break;
          case 2:
            mask = 87;
            break;
          case 3:
            mask = 43;
            break;
          case 4:
            mask = 124;
            break;
          case 5:
            mask = 37;
            break;
          default:
            mask = 122;
            break;
        }
        // For key 12 at index 3, 3 % 7 = 3 picks mask 43, so the char is XORed with 12 ^ 43 = 39.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
    }
}
