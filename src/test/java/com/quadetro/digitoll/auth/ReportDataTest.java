/*
 * allCharsMatch must be true only when every character is the given one, so a field mixing the
 * wildcard with other characters fails.
 */
package com.quadetro.digitoll.auth;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ReportDataTest {

  @Test
  void aWildcardFieldIsOneMadeOnlyOfTheWildcard() {
    assertTrue(ReportData.allCharsMatch("***", '*'));
    assertFalse(ReportData.allCharsMatch("**1", '*'));
    assertFalse(ReportData.allCharsMatch("A*", '*'));
  }
}
