/*
 * Checks how RecordResolver reads numbered part fields from a form and folds an array of
 * RecordPart values into totals for one record. The form is a proxy that answers only
 * getParameter, returning null for absent fields. readParts is given the part count, the index to
 * leave out and a further string, and returns null when a numeric field does not parse.
 */
package com.quadetro.digitoll.dao4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.junit.jupiter.api.Test;

class RecordResolverTest {

  private static ServletRequest form(Map<String, String> fields) {
    return (ServletRequest) Proxy.newProxyInstance(RecordResolverTest.class.getClassLoader(),
        new Class<?>[] {ServletRequest.class}, (proxy, method, args) -> {
          if (method.getName().equals("getParameter")) return fields.get(args[0]);
          throw new UnsupportedOperationException(method.getName());
        });
  }

  @Test
  void readPartsLeavesOutTheRemovedPartAndFillsEmptyFields() {
    // Three parts with index 1 left out give two entries, so part 2's fields move into the second
    // entry and partFlags1 is ignored.
    ServletRequest request = form(Map.of("partFlags0", "1", "partRoutes0", "4,5",
        "partFlags1", "2", "partLimit2", " 7 ", "partMembers2", "9"));
    RecordPart[] parts = RecordResolver.readParts(request, 3, 1, "remove1");
    assertEquals(2, parts.length);
    assertEquals(1L, parts[0].flags);
    assertEquals("4,5", parts[0].routes);
    // A missing text field becomes "". The limit " 7 " is trimmed before it is parsed.
    assertEquals("", parts[0].members);
    assertEquals(7, parts[1].limit);
    assertEquals("9", parts[1].members);
  }

  @Test
  void readPartsRefusesAFieldThatIsNoNumber() {
    // A level that is not a number, or a type of 300, which does not fit the byte RecordPart keeps
    // for its type, makes the whole read return null. Passing -1 leaves no part out.
    assertNull(RecordResolver.readParts(form(Map.of("partLevel0", "x")), 1, -1, ""));
    assertNull(RecordResolver.readParts(form(Map.of("partType0", "300")), 1, -1, ""));
  }

  @Test
  void thePartsSumUpForTheRecord() {
    RecordPart a = new RecordPart(1L, (byte) 2, (byte) 5, (byte) 1, (byte) 0, 10, "1,2", "");
    RecordPart b = new RecordPart(4L, (byte) 3, (byte) 1, (byte) 6, (byte) 2, 5, "3", "");
    RecordPart[] parts = {a, b};
    // Worked totals: flags 1 and 4 give 5, and type, level, priority and mode take the larger
    // value (3, 5, 6, 2). Limits 10 and 5 add up to 15, and routes are joined by ";".
    assertEquals(5L, RecordResolver.partsFlags(null, parts));
    assertEquals(3, RecordResolver.partsType(null, parts));
    assertEquals(5, RecordResolver.partsLevel(null, parts));
    assertEquals(6, RecordResolver.partsPriority(null, parts));
    assertEquals(2, RecordResolver.partsMode(null, parts));
    assertEquals(15, RecordResolver.partsLimit(null, parts));
    assertEquals("1,2;3", RecordResolver.partsSummary(null, parts));
    // A part with -1 turns both the limit total and the flags total into -1.
    b.limit = -1;
    b.flags = -1L;
    assertEquals(-1, RecordResolver.partsLimit(null, parts));
    assertEquals(-1L, RecordResolver.partsFlags(null, parts));
  }
}
