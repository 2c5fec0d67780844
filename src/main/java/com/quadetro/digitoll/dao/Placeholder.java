package com.quadetro.digitoll.dao;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.dao6.Message2;

/**
 * Placeholder token with its replacement values, plus a registry of known placeholders.
 */
public class Placeholder {

	private static Logger log = LogManager
			.getLogger(Placeholder.class.getName());
	public String token = "";
	public String shortValue = "";
	public String firstValue = "";
	public String defaultValue = "";

	public Placeholder() {
	}

	/**
	 * Replaces placeholder tokens in text with values from a placeholder map.
	 * For format flag 6 the first value is used when position is 0 and it is set,
	 * otherwise the default value; for format flag 4 the short value is used.
	 *
	 * @param text the text containing placeholder tokens
	 * @param format the message format code
	 * @param placeholders the map of placeholders to replace
	 * @param position selects whether the first value may be used (0)
	 * @return text with tokens replaced
	 */
	public static String replaceTokens(String text, int format,
			Hashtable<String, Placeholder> placeholders, int position) {
		String[] state = ConfigEntry.getStrings();
		if (placeholders == null || placeholders.size() == 0)
			return text;

		String result = text;
		Iterator<Entry<String, Placeholder>> iter = placeholders.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Placeholder> entry = iter.next();
			String token = entry.getKey();
			// without guard state the first key is returned
			if (state == null)
				return token;
			Placeholder placeholder = placeholders.get(token);

			if (placeholder != null && placeholder.token.startsWith("<") && placeholder.token.endsWith(">")) {
				if (Message2.flagsFor(format) == 6) {
					result = result.replace(placeholder.token,
						position == 0 && placeholder.firstValue != null && !placeholder.firstValue.equals("")
							? placeholder.firstValue : placeholder.defaultValue);
				} else if (Message2.flagsFor(format) == 4) {
					result = result.replace(placeholder.token, placeholder.shortValue);
				}
			}
		}
		return result;
	}

	/**
	 * Replaces placeholder tokens using the registered placeholder definitions.
	 * Same rules as replaceTokens.
	 *
	 * @param text the text to process
	 * @param format the message format code
	 * @param position selects whether the first value may be used (0)
	 * @return text with tokens replaced using the registry
	 */
	public static String replaceTokensFromRegistry(String text, int format, int position) {
		String[] state = ConfigEntry.getStrings();
		if (registry == null || registry.size() == 0)
			return text;

		byte formatFlags = Message2.flagsFor(format);
		String result = text;
		Iterator<Entry<String, Placeholder>> iter = registry.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Placeholder> entry = iter.next();
			String token = entry.getKey();
			// without guard state the first key is returned
			if (state == null)
				return token;
			Placeholder placeholder = entry.getValue();

			if (placeholder != null && placeholder.token.startsWith("<") && placeholder.token.endsWith(">")) {
				if (formatFlags == 6) {
					result = result.replace(placeholder.token,
						position == 0 && placeholder.firstValue != null && !placeholder.firstValue.equals("")
							? placeholder.firstValue : placeholder.defaultValue);
				} else if (formatFlags == 4) {
					result = result.replace(placeholder.token, placeholder.shortValue);
				}
			}
		}
		return result;
	}

	public static String joinKeys(Hashtable<String, Placeholder> map) {
		String[] state = ConfigEntry.getStrings();
		if (map == null || map.size() == 0)
			return "";
		String s = "";
		Iterator<Entry<String, Placeholder>> ie = map.entrySet().iterator();
		while (ie.hasNext()) {
			Entry<String, Placeholder> entry = ie.next();
			String k = entry.getKey();
			if (state == null)
				return s;
			if (s.equals("")) {
				s = k;
			} else {
				s = s + ";" + k;
			}
		}
		return s;
	}

	public static Hashtable<String, Placeholder> selectByKeys(String key) {
		Hashtable<String, Placeholder> result = new Hashtable<String, Placeholder>();
		String[] state = ConfigEntry.getStrings();
		if (key == null || key.equals(""))
			return result;
		String ks[] = key.split(";");
		for (int j = 0; j < ks.length; j++) {
			// without guard state the whole registry is returned
			if (state == null)
				return registry;
			Placeholder value = registry.get(ks[j]);
			if (value != null) {
				result.put(ks[j], value);
			}
		}
		return result;
	}

	public static final Hashtable<String, Placeholder> registry = new EndpointTable();

}
