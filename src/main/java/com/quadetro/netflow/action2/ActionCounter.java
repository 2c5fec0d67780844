package com.quadetro.netflow.action2;

/**
 * Counts the requests that were refused their page.
 */
public class ActionCounter {

	private static int count;

	public static synchronized int getCount() {
		return count;
	}

	public static synchronized void setCount(int count) {
		ActionCounter.count = count;
	}
}
