/*
 * Checks that RecordHash keys are repeatable and change when either the revision byte or the name
 * changes.
 */
package com.quadetro.netflow.dao2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class RecordHashTest {

  @Test
  void keysDependOnRevisionAndNameAndStayTheSame() {
    assertEquals(RecordHash.hashLong((byte) 1, "edge-7"), RecordHash.hashLong((byte) 1, "edge-7"));
    assertNotEquals(RecordHash.hashLong((byte) 1, "edge-7"), RecordHash.hashLong((byte) 2, "edge-7"));
    assertNotEquals(RecordHash.hashLong((byte) 1, "edge-7"), RecordHash.hashLong((byte) 1, "edge-8"));
    long key = RecordHash.hashLong((byte) 3, "core");
    // hashInt folds the long key the way Long.hashCode does, XOR-ing its high 32 bits into its low
    // 32 bits.
    assertEquals((int) (key ^ (key >>> 32)), RecordHash.hashInt((byte) 3, "core"));
  }
}
