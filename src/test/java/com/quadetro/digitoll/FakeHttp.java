/*
 * Builds a request and a session as dynamic proxies backed by public fields, so a test can set the
 * user, roles and attributes and then inspect what the code stored. Any method not faked throws
 * UnsupportedOperationException, so the test fails if the code calls it.
 */
package com.quadetro.digitoll;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** A request and session for the tests: attributes, a remote user and his roles. */
public final class FakeHttp {

  public final Map<String, Object> attributes = new HashMap<>();
  public final Map<String, Object> sessionAttributes = new HashMap<>();
  /**
   * Whether a session exists; set by getSession() or getSession(true), and cleared by invalidate.
   */
  public boolean hasSession;
  public boolean invalidated;
  public String remoteUser;
  public Set<String> roles = Set.of();

  public final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] {HttpSession.class}, (proxy, method, args) -> {
        switch (method.getName()) {
          case "getAttribute": return sessionAttributes.get(args[0]);
          case "setAttribute": sessionAttributes.put((String) args[0], args[1]); return null;
          case "removeAttribute": sessionAttributes.remove(args[0]); return null;
          // Invalidating ends the session and drops its attributes, so a later getSession(false)
          // returns null.
          case "invalidate": invalidated = true; hasSession = false; sessionAttributes.clear(); return null;
          default: throw new UnsupportedOperationException(method.getName());
        }
      });

  public final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
        switch (method.getName()) {
          case "getAttribute": return attributes.get(args[0]);
          case "setAttribute": attributes.put((String) args[0], args[1]); return null;
          case "removeAttribute": attributes.remove(args[0]); return null;
          case "getSession":
            // args is null for the no-argument getSession(), which creates a session just as
            // getSession(true) does.
            if (args == null || (Boolean) args[0]) hasSession = true;
            return hasSession ? session : null;
          case "getRemoteUser": return remoteUser;
          // Roles default to an empty set, so isUserInRole is false until a test fills them.
          case "isUserInRole": return roles.contains(args[0]);
          default: throw new UnsupportedOperationException(method.getName());
        }
      });
}
