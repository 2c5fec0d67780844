package com.quadetro.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value for a link that InterfaceConfig writes.
 */
public class Codec {

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
