/*
 * Builds id-sorted TimedEntry lists and checks that mergeSorted changes both of them in place into
 * one shared ascending sequence of ids.
 */
package com.quadetro.netflow.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TimedEntryTest {

	/**
	 * Each id gets the name "n" + id and a timestamp of 100 times the id, so a timestamp of 0 in a
	 * result marks an entry that was inserted.
	 */
	private static ArrayList<TimedEntry> entries(int... ids) {
		ArrayList<TimedEntry> list = new ArrayList<TimedEntry>();
		for (int id : ids)
			list.add(new TimedEntry(id, "n" + id, 100L * id));
		return list;
	}

	/**
	 * Renders a list as space-separated id:timestamp pairs, so a whole list is compared in one
	 * assertion.
	 */
	private static String ids(ArrayList<TimedEntry> list) {
		StringBuilder sb = new StringBuilder();
		for (TimedEntry e : list)
			sb.append(e.id).append(':').append(e.timestamp).append(' ');
		return sb.toString().trim();
	}

	// the inbound and outbound entries of a record are lined up by id, a missing one counting 0
	@Test
	void bothListsEndWithTheSameIdsInOrder() {
		ArrayList<TimedEntry> in = entries(1, 3, 7);
		ArrayList<TimedEntry> out = entries(2, 3);
		TimedEntry.mergeSorted(in, out);
		// Id 2 from out and ids 1 and 7 from in are added to the other side with timestamp 0; id 3
		// is in both and keeps 300 on each side.
		assertEquals("1:100 2:0 3:300 7:700", ids(in));
		assertEquals("1:0 2:200 3:300 7:0", ids(out));
	}

	@Test
	void anEmptySideTakesEveryIdOfTheOther() {
		ArrayList<TimedEntry> in = new ArrayList<TimedEntry>();
		ArrayList<TimedEntry> out = entries(4, 5);
		TimedEntry.mergeSorted(in, out);
		// The empty list gains both ids with timestamp 0, while the other list keeps its own
		// values.
		assertEquals(Arrays.asList("4:0 5:0", "4:400 5:500"), Arrays.asList(ids(in), ids(out)));
	}
}
