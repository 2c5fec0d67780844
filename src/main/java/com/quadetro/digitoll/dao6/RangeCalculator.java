/*
 * A package-private Hashtable that is filled on construction with twenty fixed Integer keys, 10001
 * to 10020, each mapped to a Long. Neighbouring keys share the same value in runs of two or four.
 * A lookup of any other key returns null.
 */
package com.quadetro.digitoll.dao6;

import java.util.Hashtable;

final class RangeCalculator extends Hashtable<Integer, Long>
{
	RangeCalculator() {
		put(new Integer(10001), new Long(2L));
		put(new Integer(10002), new Long(2L));
		put(new Integer(10003), new Long(2L));
		put(new Integer(10004), new Long(2L));
		put(new Integer(10005), new Long(70438537396226L));
		put(new Integer(10006), new Long(70438537396226L));
		put(new Integer(10007), new Long(70438537396226L));
		put(new Integer(10008), new Long(70438537396226L));
		put(new Integer(10009), new Long(70369817919488L));
		put(new Integer(10010), new Long(70369817919488L));
		put(new Integer(10011), new Long(68719476736L));
		put(new Integer(10012), new Long(68719476736L));
		put(new Integer(10013), new Long(70438537396226L));
		put(new Integer(10014), new Long(70438537396226L));
		put(new Integer(10015), new Long(70438537396226L));
		put(new Integer(10016), new Long(70438537396226L));
		put(new Integer(10017), new Long(1073741824L));
		put(new Integer(10018), new Long(1073741824L));
		// A stored zero is still present, so get returns a Long of 0 here, unlike the null
		// returned for a missing key.
		put(new Integer(10019), new Long(0L));
		put(new Integer(10020), new Long(0L));
	} // RangeCalculator(

} // RangeCalculator
