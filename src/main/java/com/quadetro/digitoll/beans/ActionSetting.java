/*
 * Holds the two integer values set for one action id, fixed when built and read back through the
 * getters.
 */
package com.quadetro.digitoll.beans;

import java.io.Serializable;

/**
 * The two values set for one action.
 */
public class ActionSetting implements Serializable {

	/**
	 * Changing this number stops settings serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 9046366297214211002L;

	private int actionId;
	private int firstValue;
	private int secondValue;

	public ActionSetting(int actionId, int firstValue, int secondValue) {
		this.actionId = actionId;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public int getActionId() { return actionId; }

	public int getFirstValue() { return firstValue; }

	public int getSecondValue() { return secondValue; }
}
