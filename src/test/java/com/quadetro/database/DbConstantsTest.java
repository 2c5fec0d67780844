package com.quadetro.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DbConstantsTest {

  /** Each pair of error codes shares one bit, the next pair the next bit; other codes have none. */
  @Test
  void masksGiveOneBitForEachPairOfCodes() {
    assertEquals(1, DbConstants.MASKS.get(10001));
    assertEquals(1, DbConstants.MASKS.get(10002));
    assertEquals(2, DbConstants.MASKS.get(10003));
    assertEquals(512, DbConstants.MASKS.get(10020));
    assertEquals(20, DbConstants.MASKS.size());
    assertNull(DbConstants.MASKS.get(10021));
    assertNull(DbConstants.MASKS.get(10000));
  }
}
