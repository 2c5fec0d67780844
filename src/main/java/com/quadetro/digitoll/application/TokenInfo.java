package com.quadetro.digitoll.application;

/**
 * Holds two integer values and a text.
 */
public class TokenInfo {

	public int start;
	public int end;
	public String text;

	public TokenInfo(int start, int end, String text) {
		this.start = start;
		this.end = end;
		this.text = text;
	}

	/**
	 * Splits a 16-bit integer into separate high and low byte components.
	 *
	 * @param value the integer to split
	 * @return an int array of {high, low}
	 */
	public static int[] splitBytes(int value) {
		int[] parts = new int[2];
		parts[0] = (value & 0xFFFF) >> 8; // high byte
		parts[1] = value & 0xFF; // low byte
		return parts;
	}

	/**
	 * Parses a string as an integer and splits it into high and low bytes.
	 * Returns null if the string cannot be parsed as a number.
	 */
	public static int[] parseAndSplit(String text) {
		try {
			int value = Integer.parseInt(text);
			return splitBytes(value);
		} catch (Exception e) {
			return null;
		}
	}
}
