package com.quadetro.netflow.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class MapPointTest {

	// every id gets the coordinates at its place, as far as all three lists reach; ',' and ';' both separate
	@Test
	void eachIdTakesTheCoordinatesAtItsPlace() {
		Hashtable<Long, MapPoint> byId = MapPoint.parseLongKeyed("1, 2;3", "0.5;1.5;2.5", "10,20");
		assertEquals(2, byId.size());
		assertEquals(1.5, byId.get(2L).xCoord);
		assertEquals(20.0, byId.get(2L).yCoord);

		Hashtable<String, MapPoint> byName = MapPoint.parseStringKeyed(" a ;b", "1,2", "3;4");
		assertEquals(2, byName.size());
		assertEquals(2.0, byName.get("b").xCoord);
		assertEquals(3.0, byName.get("a").yCoord);
	}

	@Test
	void aMissingListGivesNoPoints() {
		assertNull(MapPoint.parseLongKeyed("1", "", "2"));
		assertNull(MapPoint.parseStringKeyed("a", "1", null));
	}
}
