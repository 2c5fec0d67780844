/*
 * Builds FlowRecord6 instances and compares encodeField's output byte by byte for an IPv4 value,
 * an IPv6 value and a number, each with the field code and length passed.
 */
package com.quadetro.netflow.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class FlowRecord6Test {

	// the record as the packet sender lays it out: the field's value, then the sample count and a two-letter tag
	@Test
	void anIpv4AddressGoesOutInItsMappedSixteenByteForm() {
		FlowRecord6 record = new FlowRecord6("dev", 0L, "10.1.2.3", (byte) 6, (byte) 0, "eth0", 258, "ab", 0, 0);
		byte[] expected = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, 10, 1, 2, 3, 0, 0, 1, 2, 'a', 'b' };
		assertArrayEquals(expected, record.encodeField(10006, 22));
	}

	@Test
	void anIpv6AddressGoesOutWhole() {
		FlowRecord6 record = new FlowRecord6("dev", 0L, "2001:db8::ff01", (byte) 6, (byte) 0, "eth0", 1, "x", 0, 0);
		// The one-letter tag "x" is padded with a space to fill its two bytes.
		byte[] expected = { 0x20, 0x01, 0x0d, (byte) 0xb8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xff, 0x01, 0, 0, 0, 1, 'x', ' ' };
		assertArrayEquals(expected, record.encodeField(10014, 22));
	}

	@Test
	void aNumberFieldTakesFourBytes() {
		FlowRecord6 record = new FlowRecord6("dev", 0L, "65537", (byte) 6, (byte) 0, "eth0", 3, " tg ", 0, 0);
		// 65537 is 0x00010001, so it gives the bytes 0, 1, 0, 1; the tag " tg " comes out as 't',
		// 'g', for 4 + 4 + 2 = 10 bytes.
		byte[] expected = { 0, 1, 0, 1, 0, 0, 0, 3, 't', 'g' };
		assertArrayEquals(expected, record.encodeField(10002, 10));
	}
}
