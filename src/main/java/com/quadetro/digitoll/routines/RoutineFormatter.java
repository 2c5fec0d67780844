package com.quadetro.digitoll.routines;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import com.quadetro.netflow.query.RecordDao;

/**
 * Formats the parts of the queries: the condition of one form field, and the
 * date-time texts of the time ranges (yyyy-MM-dd HH:mm:ss).
 */
public class RoutineFormatter {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static String[] flags;

	public static String[] getFlags() {
		return flags;
	}

	/**
	 * Builds the condition for one field from its operator and values; the
	 * rules stand in RecordDao.buildCondition.
	 */
	public static String buildCondition(String field, String op, String value, String value2) {
		return RecordDao.buildCondition(field, op, value, value2);
	}

	// The callers name the same condition in these ways too.

	public static String buildClause(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String buildCriteria(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String buildRangeCondition(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String format(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String formatClause(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String formatCondition(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String formatCriteria(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String formatCriterion(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String formatRange(String field, String op, String value, String value2) { return buildCondition(field, op, value, value2); }

	public static String compose(String field, String op, int value, int value2) { return buildCondition(field, op, value + "", value2 + ""); }

	/** Wraps a condition for joining it with others. */
	public static String render(String condition) {
		return "(" + condition + ")";
	}

	/** True when the comma-separated list holds the item. */
	public static boolean containsItem(String list, String item) {
		return Arrays.asList(list.split(",")).contains(item);
	}

	/** Shifts the date-time text, written in the given pattern, by minutes. */
	public static String shiftTime(String time, String pattern, int minutes) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(format, time));
		calendar.add(Calendar.MINUTE, minutes);
		return format.format(calendar.getTime());
	}

	public static String format(String time, String pattern, int minutes) { return shiftTime(time, pattern, minutes); }

	/** Seconds from start to end, both written in the given pattern. */
	public static long secondsBetween(String pattern, String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return (parse(format, end).getTime() - parse(format, start).getTime()) / 1000;
	}

	/**
	 * Resolves the searched range, a number of minutes (before an optional
	 * ":offset"), that ends at the given date-time into "start,end"; an empty
	 * text when the range is not a number.
	 */
	public static String resolveRange(String end, String range) {
		String minutes = range.split(":")[0];
		if (!minutes.matches("[0-9]+")) {
			return "";
		}
		return shiftTime(end, DATE_TIME, -Integer.parseInt(minutes)) + "," + end;
	}

	private static Date parse(SimpleDateFormat format, String time) {
		format.setLenient(false);
		try {
			return format.parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}

}
