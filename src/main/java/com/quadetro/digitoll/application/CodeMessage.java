package com.quadetro.digitoll.application;

/**
 * Code and text pair.
 */
public class CodeMessage {

	public int code;
	public String text;

	public CodeMessage(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * Determines whether the given code is in the accepted set for the given format.
	 */
	public static boolean isRecoverable(int format, int code) {
		if (format == 6) {
			if (code == 0x80 || code == 0xA0
					|| code == 0x0F || code == 0x11) {
				return true;
			}
		} else {
			if (code == 0x08 || code == 0x0D
					|| code == 0x0F || code == 0x11 || code == 0x1E) {
				return true;
			}
		}
		return false;
	}
}
