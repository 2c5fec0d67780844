/*
 * Carries one toll transaction: holder, station and lane, vehicle plate and tag, plus an optional
 * TollPass whose fields drive the date check and the text summary. isPassValidOn and describe read
 * the pass directly, and describe also runs the validity check against the current time. Fixed
 * text and the date pattern come from a static labels array that loadLabels builds at class
 * initialization, in the same way as in TollPass but with its own keys and masks.
 */
package com.quadetro.digitoll.auth;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionRecord implements Serializable {
	/**
	 * Fixed stream version: changing it makes records serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 9046366297214273003L;

	/* Fields declaration */
	// Database info
	private int recordId = 0;

	// Holder info
	private String name = "";
	/**
	 * Static labels are filled before instance field initializers run, so this default can read
	 * them.
	 */
	private String code = labels [14];
	private int category = 636;

	// Location info
	private String station = "";
	private int laneNumber;

	// Vehicle Info
	private String plate = "";
	private String tag = "";

	// Metadata
	public String comment;
	public TollPass pass = null;

	/* Constructors */
	public TransactionRecord () {
		}

	/**
	 * Assigns through the setters, so a subclass overriding one also changes what the constructor
	 * stores.
	 */
	public TransactionRecord (int id, String name, String code, int category, String station, int lane, String plate, String tag,
			TollPass pass, String comment) {
		setId (id);
		setName (name);
		setCode (code);
		setCategory (category);
		setStation (station);
		setLaneNumber (lane);
		setPlate (plate);
		setTag (tag);
		this.pass = pass;
		this.comment = comment;
		}

	/* Accessors */
	public int getId () {
		return recordId;
		}

	public void setId (int id) {
		this.recordId = id;
		}

	public String getName () {
		return name;
		}

	public void setName (String name) {
		this.name = name;
		}

	public String getCode () {
		return code;
		}

	public void setCode (String code) {
		this.code = code;
		}

	public int getCategory () {
		return category;
		}

	public void setCategory (int category) {
		this.category = category;
		}

	public String getStation () {
		return station;
		}

	public void setStation (String station) {
		this.station = station;
		}

	public int getLaneNumber () {
		return laneNumber;
		}

	public void setLaneNumber (int laneNumber) {
		this.laneNumber = laneNumber;
		}

	public String getPlate () {
		return plate;
		}

	public void setPlate (String plate) {
		this.plate = plate;
		}

	public String getTag () {
		return tag;
		}

	public void setTag (String tag) {
		this.tag = tag;
		}

	/* Class methods */
	public boolean isPassValidOn (Date date) {
		SimpleDateFormat __formatter = new SimpleDateFormat (labels [4]);
		String __given = __formatter.format (date);

		// A missing pass or pass number fails before any field of the pass is compared.
		if ((pass == null) || (pass.passNumber == null) || (pass.passNumber.equals (""))) {
			return false;
			}
		else {
			// Both bounds are inclusive: a formatted date equal to validFrom or validUntil passes,
			// and string order matches date order only for a fixed-width pattern with larger units
			// first.
			if (__given.compareTo (pass.validFrom) < 0)
				return false;

			if (__given.compareTo (pass.validUntil) > 0)
				return false;

			return true;
			}
		}

	public String describe () {
		String[] names = ReportData.getCachedStrings ();
		StringBuffer buf = new StringBuffer ();

		// With no usable pass number a notice is built; it is returned alone only when
		// ReportData.getCachedStrings gave a non-null array, otherwise the method goes on to
		// append the pass details.
		if ((pass == null) || (pass.passNumber == null) || (pass.passNumber.equals(""))) {
			buf.append (labels [20] + labels [15] + labels [21] + labels [2] + labels [24]);

			if (names != null) {
				return buf.toString ();
				}
			}

		buf.append (labels [25] + labels [6] + labels [9] + labels [17] + pass.passNumber + labels[3] + labels [0]);
		// The extra label is added only when the pass has exactly one axle.
		buf.append (labels [6] + labels [1] + labels [13] + pass.vehicleClass + (pass.axleCount == 1 ? labels [22] : "") + labels [10] + labels [0]);
		buf.append (labels [6] + labels [16] + labels [13] + pass.entryPoint.replace ("", labels [7]).replace("", labels [12]) + labels [10] + labels [0]);
		buf.append (labels [6] + labels [5] + labels [13] + pass.exitPoint.replace ("", labels [12]).replace ("", labels [12]) + labels [10] + labels [0]);
		buf.append (labels [6] + labels [26] + labels [8] + pass.validFrom + labels [10] + labels [0]);
		// The trailing marker is added when the pass is not valid at the moment describe runs, so
		// the same record can read differently at different times.
		buf.append (labels [6] + labels [19] + labels [18] + pass.validUntil + (this.isPassValidOn (new Date()) ? "" : labels [23]) + labels [10] + labels [0]);
		buf.append (labels [11]);

		return buf.toString ();
		}

	/* Label support code */
	private static final String[] labels = loadLabels();
	private static String[] loadLabels() {
		String[] _l = new String[27];
			int _c = 0;
			String _s = "";
			int _j = _s.length();
			int _t = 5;
			int _k = -1;
			// First block, each entry prefixed by its length, decoded with key 1
			while (true) {
				// Steps past the length character that precedes every chunk after the first; the
				// first chunk's length is the starting value of _t.
				_k++;
				_l[_c++] = decode (1, toChars (_s.substring(_k, _k + _t)));
				if ((_k += _t) >= _j)
					break;
				_t = _s.charAt (_k);
				}
			// Second block, decoded with key 110
			_s = "";
			_j = _s.length();
			_t = 23;
			_k = -1;
			while (true) {
				_k++;
				_l[_c++] = decode (110, toChars (_s.substring(_k, _k + _t)));
				if ((_k += _t) >= _j)
					break;
				_t = _s.charAt (_k);
				}
			return _l;
		}

	private static final char[] toChars (String _s) {
		char[] _c = _s.toCharArray();
		// Single-character chunks get an additional XOR with 'c' before decode applies its mask.
		if (_c.length < 2)
			_c[0] = (char) ((int)_c[0] ^ (int) 'c');
		return _c;
		}

	// Decodes a label by XOR with the key and a 7-step rotating mask
	private static final String decode (int _key, char[] _a) {
		int _n = _a.length;
		for (int k = 0; k < _n; k++) {
			int _x;
		 	switch(k % 7) {
			 case 0: _x = 62; break;
			 case 1: _x = 53; break;
			 case 2: _x = 73; break;
			 case 3: _x = 104; break;
			 case 4: _x = 12; break;
			 case 5: _x = 25; break;
			default:  _x = 99; break;
			}
		_a[k] ^= (char) (_key ^ _x);
		}
		return new String (_a).intern();
		}
	}
