/*
 * Runs RangeCalculator.calculate against a FakeDb whose every query returns the same two rows, and
 * checks whether a new upper bound is written.
 */
package com.quadetro.netflow.dao2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class RangeCalculatorTest {

	/** The other records of the interface: one guard value (type 2) and a low-high pair (type 4). */
	private final FakeDb db = new FakeDb((sql, values) -> new Object[][] { { 2, "700" }, { 4, "100-900" } });

	private RangeCalculator calculator() {
		RangeCalculator calculator = new RangeCalculator();
		calculator.setConnection(db.connection);
		return calculator;
	}

	@Test
	void aRecordThatHeldTheTopLowersTheRangeToTheOthersTop() throws Exception {
		// 5000 is above the others' top of 900, so one update writes 900 followed by 12, 3, 1 and
		// "k".
		calculator().calculate(7, 12L, 3, "k", 1, 5000L);
		assertEquals(1, db.updates.size());
		assertEquals(List.of(900L, 12L, 3, 1, "k"), db.updateValues.get(0));
	}

	@Test
	void aRecordBelowTheOthersLeavesTheRange() throws Exception {
		// At 900 the record does not exceed the others, so nothing is written.
		calculator().calculate(7, 12L, 3, "k", 1, 900L);
		assertTrue(db.updates.isEmpty());
	}
}
