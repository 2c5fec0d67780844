/*
 * Holds one pass's account, vehicle, route and validity fields, renders them as text and checks
 * whether a date falls inside the validity window. All fixed text, including the default validity
 * bounds and the date pattern, comes from the static labels array. loadLabels builds that array
 * once at class initialization by cutting chunks from two strings and passing each through toChars
 * and decode, so it is filled before any constructor or method reads it.
 */
package com.quadetro.digitoll.auth;

import java.text.SimpleDateFormat;
import java.util.Date;

/* Represents freepass information */
public class TollPass {

	/* Constants declaration */
	// Pass status flag
	public static final int FLAG_NONE = 0;
	public static final int FLAG_ACTIVE = 1;

	// Status code enumeration
	public static final int CODE_UNKNOWN = -1;
	public static final int CODE_EXPIRED = -2;
	public static final int CODE_INVALID = -3;
	public static final int CODE_DENIED = -4;
	public static final int CODE_ERROR = -9;

	/* Fields declaration */
	// Account information
	public String accountNumber = null;
	public String holderName = null;

	// Pass information
	public String passNumber = null;
	public String vehicleClass = null;
	public int axleCount = 0;
	public String entryPoint = null;
	public String exitPoint = null;
	public String validFrom = null;
	public String validUntil = null;

	// Status code
	public int status = FLAG_NONE;

	/* Constructor */
	public TollPass () {
		// Defaults come from the label table, so a new pass has validity bounds before any caller
		// assigns them.
		validUntil = labels [4];
		validFrom = labels [8];
	}

	/* Class methods */
	@Override
	public String toString () {
		StringBuffer __buffer = new StringBuffer ();
		__buffer.append (labels [10] + holderName + labels [9]);
		__buffer.append (labels [2] + passNumber + labels [0]);
		__buffer.append (labels [6] + vehicleClass + labels [0]);
		__buffer.append (labels [12] + axleCount + labels [0]);
		__buffer.append (labels [1] + entryPoint + labels [0]);
		__buffer.append (labels [7] + exitPoint + labels [0]);
		__buffer.append (labels [3] + validFrom + labels [0]);
		__buffer.append (labels [5] + validUntil + labels [0]);
		__buffer.append (labels [13] + status + labels [0]);

		return __buffer.toString ();
		}

	/**
	 * Formats the date with the labels [11] pattern and compares strings, so the check follows
	 * date order only when that pattern is fixed-width with larger units first; both bounds are
	 * inclusive, and a null or empty pass number never counts as valid.
	 */
	public boolean isValidOn (Date __date) {
		SimpleDateFormat __formatter = new SimpleDateFormat (labels [11]);
		String __given = __formatter.format (__date);

		if ((passNumber == null) || (passNumber.equals("")))
			return false;
		else
			return (__given.compareTo (validFrom) >= 0) && (__given.compareTo (validUntil) <= 0);
		}

	/* Label support code */
	private static final String[] labels = loadLabels();
	private static String[] loadLabels() {
		String[] _l = new String[14];
			int _c = 0;
			String _s = "";
			int _j = _s.length();
			int _t = 2;
			int _k = -1;
			// First block, each entry prefixed by its length, decoded with key 108
			while (true) {
				// Skips the length character ahead of each chunk; the first chunk has none,
				// because its length is the starting value of _t.
				_k++;
				_l[_c++] = decode (108, toChars (_s.substring(_k, _k + _t)));
				if ((_k += _t) >= _j)
					break;
				_t = _s.charAt (_k);
				}
			// Second block, decoded with key 44
			_s = "";
			_j = _s.length();
			_t = 17;
			_k = -1;
			while (true) {
				_k++;
				_l[_c++] = decode (44, toChars (_s.substring(_k, _k + _t)));
				if ((_k += _t) >= _j)
					break;
				_t = _s.charAt (_k);
				}
			return _l;
		}

	private static final char[] toChars (String _s) {
		char[] _c = _s.toCharArray();
		if (_c.length < 2)
			_c[0] = (char) ((int)_c[0] ^ (int) '<');
		return _c;
		}

	// Decodes a label by XOR with the key and a 7-step rotating mask
	private static final String decode (int _key, char[] _a) {
		int _n = _a.length;
		for (int k = 0; k < _n; k++) {
			int _x;
		 	switch(k % 7) {
			 case 0: _x = 10; break;
			 case 1: _x = 48; break;
			 case 2: _x = 77; break;
			 case 3: _x = 1; break;
			 case 4: _x = 12; break;
			 case 5: _x = 57; break;
			default:  _x = 60; break;
			}
		// The mask repeats every seven positions, so position 7 is XORed with the same value as
		// position 0.
		_a[k] ^= (char) (_key ^ _x);
		}
		return new String (_a).intern();
		}
	}
