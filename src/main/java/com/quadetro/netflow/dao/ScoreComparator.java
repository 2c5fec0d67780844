/*
 * Orders JsonElement values by their scale field from highest to lowest by negating
 * Double.compare.
 */
package com.quadetro.netflow.dao;

import com.quadetro.database.JsonElement;

import java.util.Comparator;

final class ScoreComparator implements Comparator<JsonElement> {
	@Override
	public int compare(JsonElement o1, JsonElement o2) {
		return -Double.compare(o1.scale, o2.scale);
	}
}
