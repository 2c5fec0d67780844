package com.quadetro.digitoll.routines;

/**
 * The condition of one search field from its operator and values, as the
 * search handlers build their where clauses; the rules stand in
 * RoutineFormatter.buildCondition.
 */
public class ClauseBuilder {

	public static String buildRange(String field, String op, String value, String value2) {
		return RoutineFormatter.buildCondition(field, op, value, value2);
	}
}
