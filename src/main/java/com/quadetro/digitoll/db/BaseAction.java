package com.quadetro.digitoll.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base class of the application's actions. Struts calls <code>execute</code>,
 * which runs the subclass's own step; the subclass calls
 * <code>finishRequest</code> before it forwards.
 */
public abstract class BaseAction extends Action {

  /** Request attribute that names the page (the action) for the view. */
  public static final String PAGE_ID = "pageId";

  /** Request attribute that holds the database connection of the request. */
  public static final String CONNECTION = "connection";

  private static Logger log = LogManager.getLogger(BaseAction.class.getName());

  private static DataSourceProvider dataSourceProvider;

  private static DbException[] errors;

  // ~ Instance fields -------------------------------------------------------

  /** Name of this action (the page it shows), set by the subclass. */
  protected String actionName = "";

  /** Forward taken when the subclass names no other. */
  protected String forward;

  /** Prefix of the session attributes that this action keeps. */
  protected String sessionPrefix = "";

  /** True for an action that ends the user's session (logout). */
  protected boolean sessionEnding;

  /** True for an action that only a logged-in user may run. */
  protected boolean restricted;

  // ~ Methoden --------------------------------------------------------------

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {
    if (restricted && !isLoggedIn(request)) {
      log.warn("not logged in: " + actionName);
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return null;
    }
    Connection connection = openRequestConnection();
    if (connection != null) {
      request.setAttribute(CONNECTION, connection);
    }
    try {
      return executeAction(mapping, form, request, response);
    } finally {
      if (connection != null) {
        request.removeAttribute(CONNECTION);
        closeConnection(connection);
      }
    }
  }

  /**
   * Opens a connection from the container's data source (JNDI) for the
   * request; without one the action runs without a connection.
   */
  private static Connection openRequestConnection() {
    try {
      synchronized (BaseAction.class) {
        if (dataSourceProvider == null) {
          dataSourceProvider = new JndiDataSourceProvider();
        }
      }
      return dataSourceProvider.getDataSource().getConnection();
    } catch (DbException | SQLException e) {
      log.warn("no database connection", e);
      return null;
    }
  }

  // The subclasses name their own step in one of these ways; each runs the next.

  public ActionForward executeAction(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    return doExecute(mapping, form, request, response);
  }

  public ActionForward doExecute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    return handleRequest(mapping, form, request, response);
  }

  public ActionForward handleRequest(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    return performAction(mapping, form, request, response);
  }

  public ActionForward performAction(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    return mapping.findForward(forward);
  }

  /**
   * Ends the request before the forward: names the page for the view, and
   * ends the session for an action that ends it.
   */
  protected void finishRequest(HttpServletRequest request) {
    request.setAttribute(PAGE_ID, actionName);
    if (sessionEnding) {
      HttpSession session = request.getSession(false);
      if (session != null) {
        session.invalidate();
      }
    }
  }

  protected static DbException[] getErrors() {
    return errors;
  }

  /** True when the request comes with a valid session. */
  protected boolean isSessionValid(HttpServletRequest request) {
    return request.isRequestedSessionIdValid();
  }

  /** True when the container has logged the user in. */
  protected boolean isLoggedIn(HttpServletRequest request) {
    return request.getRemoteUser() != null;
  }

  /** True when the logged-in user holds the role of the given page. */
  protected boolean isAllowed(HttpServletRequest request, String target) {
    return isLoggedIn(request) && request.isUserInRole(target);
  }

  /** Opens a connection to the given MySQL server and database. */
  public static Connection openConnection(String host, int port, String user,
      String password, String database) throws DbException, SQLException {
    return new JdbcDataSourceProvider(host, port, database, user, password)
        .getDataSource().getConnection();
  }

  /** Closes the connection; a failure is only logged. */
  public static void closeConnection(Connection connection) {
    try {
      connection.close();
    } catch (SQLException e) {
      log.warn("closing connection", e);
    }
  }

}
