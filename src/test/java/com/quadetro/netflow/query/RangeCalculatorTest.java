/*
 * Tests RangeCalculator.calculate, which turns the from and to date parameters into a list of days
 * under ImageLoader.ROWS and a map from each day to its position under places.
 */
package com.quadetro.netflow.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RangeCalculatorTest {

	@Test
	void theReportCoversEachDayFromTheFirstToTheLast() {
		FakeRequest http = new FakeRequest().param("from", "2024-02-28").param("to", "2024-03-01");
		assertTrue(RangeCalculator.calculate(http.request, true));
		// 2024 is a leap year, so 28 February to 1 March covers three days, and 1 March sits at
		// position 2, counting from 0.
		assertEquals(List.of("2024-02-28", "2024-02-29", "2024-03-01"), http.attributes.get(ImageLoader.ROWS));
		assertEquals(2, ((Map) http.attributes.get("places")).get("2024-03-01"));
	}

	@Test
	void aReversedOrTooLongOrUnreadableRangeIsRefused() {
		// A to date before the from date, a span of more than a year, or a date not written as
		// year-month-day is refused.
		assertFalse(RangeCalculator.calculate(new FakeRequest().param("from", "2024-03-01").param("to", "2024-02-28").request, true));
		assertFalse(RangeCalculator.calculate(new FakeRequest().param("from", "2023-01-01").param("to", "2024-01-03").request, true));
		assertFalse(RangeCalculator.calculate(new FakeRequest().param("from", "01.03.2024").request, true));
	}
}
