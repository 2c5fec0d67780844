/*
 * Tests BaseAction's request flow through a small subclass and a FakeHttp request. executeAction
 * stores the action name under PAGE_ID and calls performAction. finishRequest invalidates the
 * session only for a session-ending action, and only when a session exists. Permission checks
 * depend on the remote user and its roles, and an action without its own step answers with the
 * forward named in its forward field.
 */
package com.quadetro.digitoll.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.FakeHttp;

class BaseActionTest {

  private static final ActionForward DONE = new ActionForward("done");

  /** An action that names its step performAction and ends the request there. */
  static class PageAction extends BaseAction {
    /**
     * Sets the fields the base class reads: actionName for the page id and sessionEnding for
     * finishRequest.
     */
    PageAction(String name, boolean ending) {
      actionName = name;
      sessionEnding = ending;
    }

    @Override
    public ActionForward performAction(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
      // Finishing inside the step lets the tests inspect the session after executeAction returns.
      finishRequest(request);
      return DONE;
    }
  }

  @Test
  void theStrutsStepReachesTheStepTheSubclassNames() {
    FakeHttp http = new FakeHttp();
    // A bare mapping is enough because the step returns DONE itself. The same instance comes back,
    // unchanged.
    assertSame(DONE, new PageAction("report", false).executeAction(new ActionMapping(), null, http.request, null));
    assertEquals("report", http.attributes.get(BaseAction.PAGE_ID));
  }

  @Test
  void finishingEndsTheSessionOnlyForAnActionThatEndsIt() {
    FakeHttp http = new FakeHttp();
    http.request.getSession().setAttribute("user", "ann");
    new PageAction("search", false).executeAction(new ActionMapping(), null, http.request, null);
    assertFalse(http.invalidated);
    // A non-ending action keeps the session and its attributes.
    assertEquals("ann", http.sessionAttributes.get("user"));

    new PageAction("logout", true).executeAction(new ActionMapping(), null, http.request, null);
    assertTrue(http.invalidated);

    // With no session on the request, a session-ending action must not create one.
    FakeHttp noSession = new FakeHttp();
    new PageAction("logout", true).executeAction(new ActionMapping(), null, noSession.request, null);
    assertFalse(noSession.hasSession);
  }

  @Test
  void aPageIsAllowedOnlyToALoggedInUserWithItsRole() {
    FakeHttp http = new FakeHttp();
    BaseAction action = new PageAction("report", false);
    http.roles = Set.of("report");
    // The role alone does not suffice: without a remote user the page is refused.
    assertFalse(action.isAllowed(http.request, "report"));
    http.remoteUser = "ann";
    assertTrue(action.isLoggedIn(http.request));
    assertTrue(action.isAllowed(http.request, "report"));
    assertFalse(action.isAllowed(http.request, "admin"));
  }

  @Test
  void aBaseActionWithoutItsOwnStepTakesItsForward() {
    ActionMapping mapping = new ActionMapping();
    ActionForward home = new ActionForward("home", "/home.jsp", false);
    mapping.addForwardConfig(home);
    // The anonymous subclass sets only forward, so executeAction looks up "home" in the mapping
    // and returns that same forward.
    BaseAction action = new BaseAction() { { forward = "home"; } };
    assertSame(home, action.executeAction(mapping, null, new FakeHttp().request, null));
  }
}
