/*
 * Checks AddressSegment's mask for a prefix length and its check of "from-to" IPv4 ranges, which
 * returns an empty string for a good range.
 */
package com.quadetro.digitoll.records;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class AddressSegmentTest {

  @Test
  void segmentMaskHasThePrefixLengthOfLeadingOnes() {
    assertEquals(0L, AddressSegment.segmentMask((byte) 0));
    // 24 leading ones then 8 zeros, as an unsigned 32-bit value in a long.
    assertEquals(0xFFFFFF00L, AddressSegment.segmentMask((byte) 24));
    assertEquals(0xFFFFFFFFL, AddressSegment.segmentMask((byte) 32));
  }

  @Test
  void anAddressRangeNeedsTwoAddressesInOrder() {
    assertEquals("", AddressSegment.checkAddressRange("10.0.0.1-10.0.0.9"));
    // Spaces around the dash are allowed, and equal ends count as in order.
    assertEquals("", AddressSegment.checkAddressRange("10.0.0.5 - 10.0.0.5"));
    assertNotEquals("", AddressSegment.checkAddressRange("10.0.0.9-10.0.0.1"));
    assertNotEquals("", AddressSegment.checkAddressRange("10.0.0.1"));
    assertNotEquals("", AddressSegment.checkAddressRange("10.0.0.1-10.0.300.1"));
  }
}
