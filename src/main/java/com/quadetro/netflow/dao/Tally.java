/*
 * Plain holder for a counted value; the no-argument constructor sets id and count to -1, and the
 * two-argument one leaves name null.
 */
package com.quadetro.netflow.dao;

public class Tally {
	public int id;
	public String name;
	public int count;
	public String value;

	public Tally() {
		id = -1;
		name = "";
		count = -1;
		value = "";
	}

	public Tally(int cnt, String val) {
		id = -1;
		name = null;
		count = cnt;
		value = val;
	}

	public Tally(int tid, String tname, int cnt, String val) {
		id = tid;
		name = tname;
		count = cnt;
		value = val;
	}
}
