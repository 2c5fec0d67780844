/*
 * Checks that RequestHelper.checkRequest starts a transaction on the Connection stored in the
 * request under BaseAction.CONNECTION. finishRequest then commits it, rolls back when the commit
 * fails, and turns auto-commit back on either way. The connection is a proxy logging each call, so
 * the tests compare the exact sequence. Failures are expected to leave an error under
 * Globals.ERROR_KEY.
 */
package com.quadetro.digitoll.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.Globals;
import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.FakeHttp;
import com.quadetro.digitoll.db.BaseAction;

class RequestHelperTest {

  /**
   * JUnit creates a new instance per test, so the log starts empty each time.
   */
  private final List<String> calls = new ArrayList<>();
  private boolean commitFails;

  private Connection connection() {
    return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
        (proxy, method, args) -> {
          // Calls are logged by name, plus the first argument when there is one, e.g.
          // setAutoCommit(false).
          String call = method.getName() + (args == null ? "" : "(" + args[0] + ")");
          calls.add(call);
          // The failure is raised only for commit, so rollback and setAutoCommit still succeed.
          if (commitFails && call.equals("commit")) {
            throw new SQLException("commit failed");
          }
          return null;
        });
  }

  @Test
  void aChangeRunsInOneTransactionOnTheRequestsConnection() {
    FakeHttp http = new FakeHttp();
    http.attributes.put(BaseAction.CONNECTION, connection());
    assertTrue(RequestHelper.checkRequest(http.request, 0, "rules", 0L, 0));
    assertTrue(RequestHelper.finishRequest(http.request));
    assertEquals(List.of("setAutoCommit(false)", "commit", "setAutoCommit(true)"), calls);
  }

  @Test
  void aFailedCommitIsRolledBackAndReported() {
    FakeHttp http = new FakeHttp();
    http.attributes.put(BaseAction.CONNECTION, connection());
    commitFails = true;
    assertTrue(RequestHelper.checkRequest(http.request, 0, "rules", 0L, 0));
    assertFalse(RequestHelper.finishRequest(http.request));
    // The commit throws, then rollback runs, and auto-commit is restored last.
    assertEquals(List.of("setAutoCommit(false)", "commit", "rollback", "setAutoCommit(true)"), calls);
    assertNotNull(http.attributes.get(Globals.ERROR_KEY));
  }

  @Test
  void withoutAConnectionNothingIsChanged() {
    FakeHttp http = new FakeHttp();
    // Without a connection the call returns false and records an error instead of throwing.
    assertFalse(RequestHelper.checkRequest(http.request, 0, "rules", 0L, 0));
    assertNotNull(http.attributes.get(Globals.ERROR_KEY));
  }
}
