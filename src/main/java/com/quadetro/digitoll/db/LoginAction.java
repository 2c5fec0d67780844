/*
 * Struts action that checks the session, authenticates the user and picks a forward. It rejects an
 * invalid session first. Then, for an allowed user, it stores the forward name as a request
 * attribute and checks, in this order, for pending errors, cancellation and success. A user who is
 * not allowed gets the same error message and forward as the error case. All log texts, message
 * keys and forward names come from a 13-entry table decoded in a static block.
 */
package com.quadetro.digitoll.db;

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
 * Implementation of <strong>Action </strong> that authenticates a user.
 *
 */
public final class LoginAction extends BaseAction {

  // ~ Instance fields -------------------------------------------------------

  /**
   * Name of the forward used when authentication succeeds; it is also stored
   * as a request attribute.
   */
  String forward = messages[6];

  // ~ Private Fields --------------------------------------------------------

  private static Logger log;

  // ~ Statische Initialisierung ---------------------------------------------

  static {
    // Static blocks run in textual order, so the logger exists before the table is decoded. The
    // instance field forward reads messages[6] only when an instance is created, after all static
    // initialization.
    log = LogManager.getLogger(LoginAction.class.getName());
  }

  private static final String messages[];
  // Decodes the string table used by this class
  static {
      // Two loops fill the 13 slots in sequence. The first combines its position keys with 59 and
      // the second with 83, while l keeps counting across both loops.
      String as[] = new String[13];
      int l = 0;
      String s = "";
      int k = s.length();
      char c2 = 23;
      int j = -1;
      while (true) {
          j++;
          char ac[] = s.substring(j, j + c2).toCharArray();
          if (ac.length < 2)
              ac[0] ^= 100;
          int i1 = ac.length;
          int i3 = 0;
          for (int j2 = 0; i1 > j2; j2++) {
              char c1 = ac[j2];
              switch (j2 % 7) {
              case 0:
                  i3 = 100;
                  break;

              case 1:
                  i3 = 124;
                  break;

              case 2:
                  i3 = 52;
                  break;

              case 3:
                  i3 = 100;
                  break;

              case 4:
                  i3 = 65;
                  break;

              case 5:
                  i3 = 114;
                  break;

              case 6:
                  i3 = 100;
                  break;
              }
              ac[j2] = (char) (c1 ^ (59 ^ i3));
          }

          as[l++] = (new String(ac)).intern();
          j += c2;
          if (j >= k)
              break;
          c2 = s.charAt(j);
      }

      s = "";
      k = s.length();
      // The character literal '(' has the value 40 and serves as the length of the second loop's
      // first chunk.
      c2 = '(';
      j = -1;
      while (true) {
          j++;
          char ac1[] = s.substring(j, j + c2).toCharArray();
          if (ac1.length < 2)
              ac1[0] ^= 100;
          int j1 = ac1.length;
          int i2 = 0;
          for (int k2 = 0; j1 > k2; k2++) {
              char c = ac1[k2];
              switch (k2 % 7) {
              case 0:
                  i2 = 100;
                  break;

              case 1:
                  i2 = 124;
                  break;

              case 2:
                  i2 = 52;
                  break;

              case 3:
                  i2 = 100;
                  break;

              case 4:
                  i2 = 65;
                  break;

              case 5:
                  i2 = 114;
                  break;

              case 6:
                  i2 = 100;
                  break;
              }
              ac1[k2] = (char) (c ^ (83 ^ i2));
          }

          as[l++] = (new String(ac1)).intern();
          j += c2;
          if (j >= k)
              break;
          c2 = s.charAt(j);
      }
      messages = as;
  }

  // ~ Methoden --------------------------------------------------------------

  /**
   * Checks the session, authenticates the user and forwards to the matching
   * page.
   */
  @Override
  public ActionForward executeAction(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {

    // Extract attributes we will need
    DbException[] errors = getErrors();
    // This local variable hides the static table of the same name, which is why the table is
    // referenced below as LoginAction.messages.
    ActionMessages messages = new ActionMessages();

    // Reject requests without a valid session
    if (!isSessionValid(request)) {
      log.warn(LoginAction.messages[12]);

      messages.add(LoginAction.messages[1], new ActionMessage(
          LoginAction.messages[10]));
      saveErrors(request, messages);

      // When the session is invalid, the action stops here without checking authentication.
      return (mapping.findForward(LoginAction.messages[3]));
    }

    // Authenticate the user here
    if (isAllowed(request, forward)) {

      log.info(LoginAction.messages[11]);
      request.setAttribute(LoginAction.messages[8], forward);

      // Any non-null array from getErrors counts as a failure, even an empty one, and this is
      // checked before cancellation.
      if (errors != null) {
        log.warn(LoginAction.messages[9]);

        messages.add(LoginAction.messages[3], new ActionMessage(
            LoginAction.messages[0]));
        saveErrors(request, messages);

        return (mapping.findForward(LoginAction.messages[7]));
      }

      // A cancelled request takes a separate forward, but only for an allowed user without errors.
      if (isCancelled(request)) {

        log.info(LoginAction.messages[2]);
        return (mapping.findForward(LoginAction.messages[5]));
      }

      log.info(LoginAction.messages[4]);
      return (mapping.findForward(forward));
    } 

    // Reached only when isAllowed is false; the message and forward match those of the error
    // branch above.
    log.warn(LoginAction.messages[9]);

    messages.add(LoginAction.messages[3], new ActionMessage(
        LoginAction.messages[0]));
    saveErrors(request, messages);

    return (mapping.findForward(LoginAction.messages[7]));
  }

}
