/*
 * Checks IpAddress's IPv4 helpers. The validators return an empty string for good or empty input
 * and a message otherwise, and prefixes, masks and dotted quads convert to and from 32-bit values
 * held in a long.
 */
package com.quadetro.digitoll.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class IpAddressTest {

  @Test
  void onlyDottedQuadsOfBytesAreAddresses() {
    assertEquals("", IpAddress.validateAddress("192.0.2.255"));
    assertEquals("", IpAddress.validateAddress(""));
    assertNotEquals("", IpAddress.validateAddress("192.0.2.256"));
    assertNotEquals("", IpAddress.validateAddress("192.0.2"));
    assertNotEquals("", IpAddress.validateAddress("192.0.2.x"));
  }

  @Test
  void aMaskHasItsOneBitsLeading() {
    assertEquals("", IpAddress.validateMask("255.255.254.0"));
    assertNotEquals("", IpAddress.validateMask("255.0.255.0"));
    // A null mask is accepted, like an empty one.
    assertEquals("", IpAddress.validateMask(null));
  }

  @Test
  void prefixAndMaskGiveTheRangeOfANetwork() {
    assertEquals("255.255.255.0", IpAddress.prefixToMask((byte) 24));
    assertEquals("0.0.0.0", IpAddress.prefixToMask((byte) 0));
    assertEquals(20, IpAddress.maskToPrefix("255.255.240.0"));
    // the network start and end as the forms compute them from a prefix
    byte prefix = 20;
    String start = IpAddress.toDottedString(IpAddress.toLong("198.51.100.77") >> 32 - prefix << 32 - prefix);
    String end = IpAddress.toDottedString(IpAddress.toLong(start) + (long) Math.pow(2.0, 32 - prefix) - 1L);
    assertEquals("198.51.96.0", start);
    assertEquals("198.51.111.255", end);
    // Unsigned result: all ones is 4294967295, beyond the int range.
    assertEquals(4294967295L, IpAddress.toLong("255.255.255.255"));
  }
}
