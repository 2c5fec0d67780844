package com.quadetro.digitoll.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AddressConverterTest {

  @Test
  void dottedAddressesBecomeTheirNumber() {
    assertEquals(0L, AddressConverter.toLong("0.0.0.0"));
    assertEquals(3232235777L, AddressConverter.toLong("192.168.1.1"));
    assertEquals(4294967295L, AddressConverter.toLong(" 255.255.255.255 "));
  }

  @Test
  void textThatIsNoAddressGivesMinusOne() {
    assertEquals(-1L, AddressConverter.toLong("256.1.1.1"));
    assertEquals(-1L, AddressConverter.toLong("10.1.1"));
    assertEquals(-1L, AddressConverter.toLong("10.1.1.1.1"));
    assertEquals(-1L, AddressConverter.toLong("10.a.1.1"));
    assertEquals(-1L, AddressConverter.toLong(""));
  }
}
