/*
 * Checks NetflowEntryComparator, whose sort field and sort direction come from the static fields
 * of SortSettings.
 */
package com.quadetro.netflow.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NetflowEntryComparatorTest {

	private final NetflowEntryComparator comparator = new NetflowEntryComparator();
	/**
	 * early starts before late (100 against 200) but ends after it (900 against 300), so start
	 * time and end time give opposite answers.
	 */
	private final NetflowEntry early = new NetflowEntry(1, "", "", "", null, 100, 900);
	private final NetflowEntry late = new NetflowEntry(2, "", "", "", null, 200, 300);

	/**
	 * Restores the static settings after each test, because they are shared and would otherwise
	 * carry into later tests.
	 */
	@AfterEach
	void restore() {
		SortSettings.sortField = 0;
		SortSettings.sortOrder = 1;
	}

	// field 0 sorts by start time, 1 by end time, any other by both; order -1 turns it round
	@Test
	void entriesSortByTheChosenTimeInTheChosenOrder() {
		assertEquals(-1, comparator.compare(early, late));
		SortSettings.sortOrder = -1;
		assertEquals(1, comparator.compare(early, late));
		SortSettings.sortOrder = 1;
		SortSettings.sortField = 1;
		assertEquals(1, comparator.compare(early, late));
		SortSettings.sortField = 2;
		// Field 2 gives 1 for this pair, the same answer as end time.
		assertEquals(1, comparator.compare(early, late));
		assertEquals(0, comparator.compare(late, late));
	}
}
