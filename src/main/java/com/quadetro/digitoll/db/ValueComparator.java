/*
 * Orders values by a kind chosen at construction, comparing them as text, as numbers, through a
 * RecordDao field or by SensorReading timestamp, with a sign that flips the result for one sort
 * order. The static block fills the label table that the constructor and compare test against, so
 * it runs before any instance exists. sortDelimited builds one comparator and uses it to sort the
 * pieces of a delimited string.
 */
package com.quadetro.digitoll.db;

import com.quadetro.digitoll.auth.SensorReading;
import com.quadetro.digitoll.records.RecordDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ValueComparator implements Comparator {

	/**
	 * kind and order are stored lowercased, and sign is 1 or -1 and multiplies every nonzero
	 * result.
	 */
	String kind, order;
	int sign;
	
	private final static String[] labels = new String[14];
	
	static {

		class GByteT {private final String name; GByteT (String name) { this.name = name;}
			private char[] toC(String s) {char[] a = s.toCharArray(); if (a.length < 2) a[0] ^= 0x34; return a;}
			public String dcrypt(int key) {char[] b = toC(this.name);for (int idx = 0, lmt = b.length; idx < lmt; idx++) 
				{int k; switch (idx % 7) {case 0: k = 71; break; case 1: k = 27; break; case 2: k = 62; break; case 3: k = 97; break; 
				case 4: k = 13; break; case 5: k = 103; break; default: k = 52;} b[idx] = (char) (b[idx] ^ (key ^ k));}return new String(b).intern();}}
		
		char g;int lgt,i,j;String s2 = "";
		
		lgt = s2.length(); g = 4; i = 0;

		// Each entry is prefixed by the length of the following one
		for(j = -1; ; ){j++; labels[i++] = new GByteT(s2.substring(j,j+g)).dcrypt(70); if ((j += g) >= lgt) break; g = s2.charAt(j);}

		s2 = ""; lgt = s2.length(); g = 4;

		for(j = -1; ; ){j++; labels[i++] = new GByteT(s2.substring(j,j+g)).dcrypt(63); if ((j += g) >= lgt) break; g = s2.charAt(j);}

		
	}
	
	
	
	public ValueComparator(String targetType, String sortSeq) {
		kind = labels[11];
		order = labels[2];
		sign = 1;
		kind = targetType.toLowerCase();
		order = sortSeq.toLowerCase();
		// The test uses sortSeq as passed, not its lowercased copy, so the same word in a
		// different case leaves sign at 1.
		if (sortSeq.equals(labels[13])) sign = -1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Any exception, such as a failed number parse or a cast when o1 and o2 differ in type, is
		// swallowed and the pair reports equal.
		try {
			if (kind.equals(labels[1])) return (sign * ((String) o1).compareTo((String) o2));
			else if (kind.equals(labels[10]) || kind.equals(labels[9]) || kind.equals(labels[7]) || kind.equals(labels[6]) || kind.equals(labels[8]) || kind.equals(labels[12]) || kind.equals(labels[3]) || kind.equals(labels[5])) {
				double a = 0, b = 0;
				if (o1 instanceof String) {
					a = Double.parseDouble((String) o1);
					b = Double.parseDouble((String) o2);
				} else if (o1 instanceof Byte) {
					a = ((Byte) o1).doubleValue();
					b = ((Byte) o2).doubleValue();
				} else if (o1 instanceof Short) {
					a = ((Short) o1).doubleValue();
					b = ((Short) o2).doubleValue();
				} else if (o1 instanceof Integer) {
					a = ((Integer) o1).doubleValue();
					b = ((Integer) o2).doubleValue();
				} else if (o1 instanceof Long) {
					a = ((Long) o1).doubleValue();
					b = ((Long) o2).doubleValue();
				} else if (o1 instanceof Float) {
					a = ((Float) o1).doubleValue();
					b = ((Float) o2).doubleValue();
				} else if (o1 instanceof Double) {
					a = ((Double) o1).doubleValue();
					b = ((Double) o2).doubleValue();
				}
				// With sign -1, a = 3 and b = 5 give 1, so 5 sorts before 3. Equal values, and
				// unmatched types that leave both at 0, fall through to 0.
				if (a > b) return sign;
				else if (a < b) return -sign;
			} else if (kind.equals(labels[4])) {
				long a = 0, b = 0;
				if (o1 instanceof String) {
					a = new RecordDao((String) o1).MODE_NONE;
					b = new RecordDao((String) o2).MODE_NONE;
				} else if (o1 instanceof RecordDao) {
					a = ((RecordDao) o1).MODE_NONE;
					b = ((RecordDao) o2).MODE_NONE;
				}
				if (a > b) return sign;
				if (a < b) return -sign;
			} else if (kind.equals(labels[0])) {
				// Values of this kind are treated as equal
			}
			else if (o1 instanceof SensorReading) {			// Otherwise the values are compared as SensorReading objects.
				SensorReading a = (SensorReading) o1;
				SensorReading b = (SensorReading) o2;
				return a.compareTimestamp(b) * sign;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public static String sortDelimited(String str, String del, String kind, String sortOrder) {
		String sorted = "";
		// split takes del as a regular expression and drops trailing empty strings.
		ArrayList<String> values = new ArrayList<String>(Arrays.asList(str.split(del)));
		Collections.sort(values, new ValueComparator(kind, sortOrder));

		// Joins the sorted values back with del, with no leading or trailing delimiter.
		for (int i = 0; i < values.size(); i++)
			if (i == 0)
				sorted = values.get(i);
			else
				sorted += del + values.get(i);
		return sorted;
	}
	
}
