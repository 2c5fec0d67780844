package com.quadetro.digitoll.util;

/**
 * Text helpers for the lines that a server answers.
 */
public class TextUtils {

	/**
	 * The text between the first open marker and the next close marker after it,
	 * or null where either marker is missing.
	 */
	public static String extractBetween(String text, String open, String close) {
		if (text == null || open == null || close == null)
			return null;
		int start = text.indexOf(open);
		if (start < 0)
			return null;
		start += open.length();
		int end = text.indexOf(close, start);
		if (end < 0)
			return null;
		return text.substring(start, end);
	}
}
