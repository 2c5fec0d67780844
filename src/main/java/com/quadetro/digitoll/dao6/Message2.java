/*
 * Holds a serializable record of message attributes and provides static helpers that classify
 * numeric codes in the 10001–10022 range, compute a five-slot layout array for an InterfaceConfig,
 * pick label text, and assemble text from lists of messages. Every piece of text comes from the
 * private string table, which the static initializer fills by XOR-decoding packed chunks before
 * any other member can run. Most static helpers read the shared static context value. When it is
 * null, they return at the first matching branch; when it is set, they keep going, and later
 * branches overwrite or add to the result.
 */
package com.quadetro.digitoll.dao6;

import com.quadetro.database.DbConstants;
import com.quadetro.database.InterfaceConfig;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.FlowRecord2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Instance state is a plain bag of fields read and written through accessors. Static state (the
 * string table, context, valueMap, bitMasks) is never part of a serialized instance, so the
 * receiving side uses its own decoded table.
 */
public class Message2 implements Serializable {

	/**
	 * Pins the serialized form: changing this value makes Java serialization reject earlier
	 * serialized instances with InvalidClassException.
	 */
	private static final long serialVersionUID = 9046366297214223008L;

	public static final int PORT_PRIMARY = 3005;
	public static final int PORT_SECONDARY = 3805;
	
	/**
	 * Type values for the type field; KIND_0 is what the no-argument constructor stores.
	 */
	public static final int KIND_0 = 0;
	public static final int KIND_MINUS_1 = -1;
	public static final int KIND_MINUS_2 = -2;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_4 = 4;
	public static final int KIND_5 = 5;
	public static final int KIND_6 = 6;
	public static final int KIND_7 = 7;
	public static final int KIND_8 = 8;
	public static final int KIND_9 = 9;
	public static final int KIND_10 = 10;
	public static final int KIND_11 = 11;
	public static final int KIND_12 = 12;
	public static final int KIND_13 = 13;
	public static final int KIND_14 = 14;
	public static final int KIND_15 = 15;
	public static final int KIND_16 = 16;
	public static final int KIND_17 = 17;
	public static final int KIND_18 = 18;
	public static final int KIND_19 = 19;
	public static final int KIND_20 = 20;
	public static final int KIND_21 = 21;
	public static final int KIND_22 = 22;
	public static final int KIND_23 = 23;
	public static final int KIND_24 = 24;
	public static final int KIND_25 = 25;
	public static final int KIND_26 = 26;
	public static final int KIND_27 = 27;
	public static final int KIND_28 = 28;
	public static final int KIND_29 = 29;
	public static final int KIND_30 = 30;
	public static final int KIND_31 = 31;

	public static final int KIND_32 = 32;
	public static final int KIND_33 = 33;
	public static final int KIND_34 = 34;
	public static final int KIND_35 = 35;
	public static final int KIND_36 = 36;
	public static final int KIND_37 = 37;
	public static final int KIND_38 = 38;
	public static final int KIND_39 = 39;

	public static final int KIND_40 = 40;

	public static final int KIND_41 = 41;

	public static final int KIND_42 = 42;
	public static final int KIND_43 = 43;
	public static final int KIND_44 = 44;
	public static final int KIND_45 = 45;
	public static final int KIND_46 = 46;
	public static final int KIND_47 = 47;
	public static final int KIND_48 = 48;
	public static final int KIND_49 = 49;

	public static final int KIND_50 = 50;
	public static final int KIND_51 = 51;
	public static final int KIND_52 = 52;
	public static final int KIND_53 = 53;
	public static final int KIND_54 = 54;
	public static final int KIND_55 = 55;
	public static final int KIND_56 = 56;
	public static final int KIND_57 = 57;
	public static final int KIND_58 = 58;
	public static final int KIND_59 = 59;

	public static final int KIND_60 = 60;
	public static final int KIND_61 = 61;
	public static final int KIND_62 = 62;
	public static final int KIND_63 = 63;
	public static final int KIND_64 = 64;
	public static final int KIND_65 = 65;
	public static final int KIND_66 = 66;
	public static final int KIND_67 = 67;
	public static final int KIND_68 = 68;
	public static final int KIND_69 = 69;

	public static final int KIND_70 = 70;
	public static final int KIND_71 = 71;
	public static final int KIND_72 = 72;
	public static final int KIND_73 = 73;

	/**
	 * Assigned once in the static initializer from table entries 20, 74 and 66, after the whole
	 * table is decoded.
	 */
	public static final String titleText;
	public static final String headerText;
	public static final String footerText;

	/**
	 * Compared against the CODE_100xx constants by getUnitLabel, so a type left at KIND_0 yields
	 * an empty unit label.
	 */
	private int type;
	private String name;
	private String description;
	private String address;
	private int priority;
	/**
	 * Stored as a byte although the FLAG_BIT constants are longs, so only bits 0–7 survive a cast;
	 * for example, (byte) FLAG_BIT_8 is 0.
	 */
	private byte flags;
	private int length;
	
	private long startTime;
	private long endTime;
	private long byteCount;

	private byte status;
	private int code;
	private String info;
	private byte mode;
	private int port;
	private String host;
	private String user;
	private int count;
	private String label;
	private int errorCode;

	/**
	 * Public and mutable; the no-argument constructor fills it from table entry 40, the full
	 * constructor from its argument.
	 */
	public String tag;

	/**
	 * Derives a flag byte from the parity of code. With a null context: 0 gives FLAG_BIT_0 (1),
	 * any other even code gives FLAG_BIT_1|FLAG_BIT_2 (6), and an odd code gives FLAG_BIT_2 (4).
	 * For example, code 10 gives 6 and code 3 gives 4.
	 */
	public static byte flagsFor(int code) {
		int flags = 0;
		String context = Message2.getContext();

		// Zero is also even, so with a non-null context code 0 falls through to the next test and
		// ends with 6 instead of 1.
		if (code == 0) {
			flags = (int) Message2.FLAG_BIT_0;
			if (context == null)
				return (byte) flags;
		}
		if ((code & 0x01) == 0) {
			flags = (int) (Message2.FLAG_BIT_1 | Message2.FLAG_BIT_2);
			if (context == null)
				return (byte) flags;
		}
		// A negative odd code also passes, since in two's complement its low bit is 1.
		if ((code & 0x01) == 1) {
			flags = (int) Message2.FLAG_BIT_2;
		}

		return (byte) flags;
	}

	/**
	 * Every field other than type and name keeps the defaults from the no-argument constructor.
	 */
	public static Message2 create(int type, String name) {
		Message2 msg = new Message2();
		msg.setType(type);
		msg.setName(name);

		return msg;
	}

	/**
	 * Fields start at non-null values, with strings empty and numbers zero, so getters do not
	 * return null unless a setter stores one.
	 */
	public Message2() {
		super();
		type = Message2.KIND_0;
		name = "";
		description = "";
		address = "";
		priority = 1;
		// The narrowing cast is lossless here because FLAG_BIT_0 is 1.
		flags = (byte) (Message2.FLAG_BIT_0);
		length = 0;

		startTime = 0;
		endTime = 0;
		byteCount = 0;

		status = (byte) 0;
		code = 0;
		info = "";
		mode = (byte) 0;
		port = 0;
		host = "";
		user = "";

		count = 0;
		label = "";
		// Evaluates to -9.
		errorCode = -3 * 3;

		// Reads the decoded table; the static initializer has already run by the time any
		// constructor executes, so entry 40 is set.
		this.tag = strings[40];
	}

	/**
	 * Passes each argument straight to its setter with no checks, so null strings and out-of-range
	 * numbers are stored as given.
	 */
	public Message2(int type, String name, String description, String address,
			int priority, byte flags, int length, long startTime, long endTime,
			long byteCount, byte status, int code, String info, byte mode,
			int port, String host, String user, int count, String label,
			int errorCode, String tag) {
		super();
		this.setType(type);
		this.setName(name);
		this.setDescription(description);
		this.setAddress(address);
		this.setPriority(priority);
		this.setFlags(flags);
		this.setLength(length);
		this.setStartTime(startTime);
		this.setEndTime(endTime);
		this.setByteCount(byteCount);
		this.setStatus(status);
		this.setCode(code);
		this.setInfo(info);
		this.setMode(mode);
		this.setPort(port);
		this.setHost(host);
		this.setUser(user);
		this.setCount(count);
		this.setLabel(label);
		this.setErrorCode(errorCode);

		this.tag = tag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** The message's address is the path that its records are filed under. */
	public String getPath() {
		return address;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getByteCount() {
		return byteCount;
	}

	public void setByteCount(long byteCount) {
		this.byteCount = byteCount;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	// -----------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------

	// Flag bits
	public static final long FLAG_BIT_0 = 0x01;
	public static final long FLAG_BIT_1 = 0x02;
	public static final long FLAG_BIT_2 = 0x04;
	public static final long FLAG_BIT_3 = 0x08;
	public static final long FLAG_BIT_4 = 0x10;
	public static final long FLAG_BIT_5 = 0x20;
	public static final long FLAG_BIT_6 = 0x40;
	public static final long FLAG_BIT_7 = 0x80;
	public static final long FLAG_BIT_8 = 0x100;
	public static final long FLAG_BIT_9 = 0x200;
	public static final long FLAG_BIT_10 = 0x400;
	public static final long FLAG_BIT_11 = 0x800;
	public static final long FLAG_BIT_12 = 0x1000;
	public static final long FLAG_BIT_13 = 0x2000;
	/**
	 * Bits 14 through 29 have no constant. From bit 31 upward the L suffix keeps the literal a
	 * positive long, because an int literal 0x80000000 would sign-extend to a negative long.
	 */
	public static final long FLAG_BIT_30 = 0x40000000;
	public static final long FLAG_BIT_31 = 0x80000000L;
	public static final long FLAG_BIT_32 = 0x100000000L;
	public static final long FLAG_BIT_33 = 0x200000000L;
	public static final long FLAG_BIT_34 = 0x400000000L;
	public static final long FLAG_BIT_35 = 0x800000000L;
	public static final long FLAG_BIT_36 = 0x1000000000L;
	public static final long FLAG_BIT_37 = 0x2000000000L;
	public static final long FLAG_BIT_38 = 0x4000000000L;
	public static final long FLAG_BIT_39 = 0x8000000000L;
	public static final long FLAG_BIT_40 = 0x10000000000L;
	public static final long FLAG_BIT_41 = 0x20000000000L;
	public static final long FLAG_BIT_42 = 0x40000000000L;
	public static final long FLAG_BIT_43 = 0x80000000000L;
	public static final long FLAG_BIT_44 = 0x100000000000L;
	public static final long FLAG_BIT_45 = 0x200000000000L;
	public static final long FLAG_BIT_46 = 0x400000000000L;
	public static final long FLAG_BIT_47 = 0x800000000000L;
	public static final long FLAG_BIT_48 = 0x1000000000000L;
	public static final long FLAG_BIT_49 = 0x2000000000000L;
	public static final long FLAG_BIT_50 = 0x4000000000000L;
	public static final long FLAG_BIT_51 = 0x8000000000000L;
	public static final long FLAG_BIT_52 = 0x10000000000000L;

	// All flag bits above: bits 0-13 and 30-52
	public static long bitsAll = 9007198181015551L;

	/**
	 * Public and non-final, and starts empty, so maskBits returns 0 until some caller assigns
	 * masks here.
	 */
	public static long[] bitMasks = {};

	/**
	 * Returns the union of every mask in bitMasks that shares at least one bit with bits. For
	 * example, with masks {0x3, 0x10} and bits 0x11, both overlap, so the result is 0x13. With a
	 * non-null context it instead returns the raw overlap with the first mask only.
	 */
	public static long maskBits(long bits) {
		String context = Message2.getContext();

		long result = 0;
		for (int i = 0; i < bitMasks.length; i++) {
			long r = bitMasks[i] & bits;
			if (context != null)
				return r;
			// The test is a signed comparison, so a mask whose overlap has bit 63 set is negative
			// and is not added.
			if (r > 0)
				result |= bitMasks[i];
			if (context != null)
				break;
		}

		return result;
	}

	public static final int MODE_NONE = -1;
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;

	public static final byte TYPE_BYTE_0 = 0;
	public static final byte TYPE_BYTE_1 = 1;
	public static final byte TYPE_BYTE_2 = 2;

	/**
	 * Splits codes into three bands: below 10000 gives 0, 10001 through 10030 gives 1, and
	 * anything else gives -1. That includes exactly 10000, which satisfies neither test, and every
	 * code above 10030.
	 */
	public static int rangeOf(int code) {
		if (code < 10000) {
			return 0;
		} else if (code <= 10030 && code >= 10001) {
			return 1;
		}

		return -1;
	}

	/**
	 * The codes returning 1 are exactly the second group in getUnitLabel; the codes returning 2
	 * are a subset of its first group; any other code returns 0.
	 */
	public static byte categoryOf(int code) {
		if (code == 10001 || code == 10002 || code == 10005 || code == 10006
				|| code == 10013 || code == 10014 || code == 10019
				|| code == 10020)
			return 1;
		if (code == 10003 || code == 10004 || code == 10007 || code == 10008
				|| code == 10015 || code == 10016)
			return 2;

		return 0;
	}

	public static final int LEVEL_0 = 0;
	public static final int LEVEL_32 = 32;
	public static final int LEVEL_128 = 128;

	public static final int STATE_A1 = 0X00000001;
	public static final int STATE_A2 = 0X00000001;

	/**
	 * Each CODE_100xx constant is CODE_10000 plus its suffix, so the values are contiguous from
	 * 10000 to 10022.
	 */
	public static final int CODE_10000 = 10000;
	public static final int CODE_10001 = CODE_10000 + 1;
	public static final int CODE_10002 = CODE_10000 + 2;
	public static final int CODE_10003 = CODE_10000 + 3;
	public static final int CODE_10004 = CODE_10000 + 4;
	public static final int CODE_10005 = CODE_10000 + 5;
	public static final int CODE_10006 = CODE_10000 + 6;
	public static final int CODE_10007 = CODE_10000 + 7;
	public static final int CODE_10008 = CODE_10000 + 8;
	public static final int CODE_10009 = CODE_10000 + 9;
	public static final int CODE_10010 = CODE_10000 + 10;
	public static final int CODE_10011 = CODE_10000 + 11;
	public static final int CODE_10012 = CODE_10000 + 12;
	public static final int CODE_10013 = CODE_10000 + 13;
	public static final int CODE_10014 = CODE_10000 + 14;
	public static final int CODE_10015 = CODE_10000 + 15;
	public static final int CODE_10016 = CODE_10000 + 16;
	public static final int CODE_10017 = CODE_10000 + 17;
	public static final int CODE_10018 = CODE_10000 + 18;
	public static final int CODE_10019 = CODE_10000 + 19;
	public static final int CODE_10020 = CODE_10000 + 20;
	public static final int CODE_10021 = CODE_10000 + 21;
	public static final int CODE_10022 = CODE_10000 + 22;

	/**
	 * Chooses between two table entries by this.type. The two code groups are disjoint, so the
	 * context check does not change the outcome. Types outside both groups, including 10021, 10022
	 * and the KIND values, return the empty string.
	 */
	public String getUnitLabel() {
		String w = "";
		String context = Message2.getContext();

		if (this.type == Message2.CODE_10003
				|| this.type == Message2.CODE_10004
				|| this.type == Message2.CODE_10007
				|| this.type == Message2.CODE_10008
				|| this.type == Message2.CODE_10009
				|| this.type == Message2.CODE_10010
				|| this.type == Message2.CODE_10011
				|| this.type == Message2.CODE_10012
				|| this.type == Message2.CODE_10015
				|| this.type == Message2.CODE_10016
				|| this.type == Message2.CODE_10017
				|| this.type == Message2.CODE_10018) {
			w = strings[17];
			if (context == null)
				return w;
		}

		if (this.type == Message2.CODE_10001
				|| this.type == Message2.CODE_10002
				|| this.type == Message2.CODE_10005
				|| this.type == Message2.CODE_10006
				|| this.type == Message2.CODE_10013
				|| this.type == Message2.CODE_10014
				|| this.type == Message2.CODE_10019
				|| this.type == Message2.CODE_10020)
			w = strings[63];

		return w;
	}

	/**
	 * Fills a five-slot array: a code slot (0), a size slot (1), an offset slot (2) and two status
	 * slots (3, 4). The array stays all zeros unless the config is non-null, its kind is 3 or 4,
	 * and the code falls in one of the three groups below. maxAmount is 32 when idx is 4 and 128
	 * otherwise.
	 */
	public static int[] computeLayout(int kind, InterfaceConfig interfaceConfig,
			int height, int idx, int state) {
		String context = Message2.getContext();

		// A fresh array per call, so callers may modify the result freely.
		int[] ret = { 0, 0, 0, 0, 0 };
		if (interfaceConfig == null)
			return ret;
		// Only port types 3 and 4 get a layout
		if ((interfaceConfig.kind != 3)
				&& (interfaceConfig.kind != 4))
			return ret;

		int code = kind;
		int offsetCode = 0;
		int offsetSize = 1;
		int offsetOfs = 2;
		int offsetStatus0 = 3;
		int offsetStatus1 = 4;
		// Used both as an amount in the code slot and as the value of the size slot, depending on
		// the group.
		int maxAmount = (idx == 4) ? Message2.LEVEL_32 : Message2.LEVEL_128;

		// A negative kind swaps the code/size and status slots
		if (code < 0) {
			code = -code;
			offsetCode = 1;
			offsetSize = 0;
			offsetStatus0 = 4;
			offsetStatus1 = 3;
		}

		// For the first group, the size slot comes from the config's ports. 10001 and 10002 read
		// inPort; 10003 and 10004 read outPort.
		if (code == Message2.CODE_10001 || code == Message2.CODE_10002
				|| code == Message2.CODE_10003 || code == Message2.CODE_10004) {
			ret[offsetCode] = maxAmount;
			ret[offsetStatus0] = 1;
			ret[offsetOfs] = 1;
			// When state equals FlowRecord2.KIND_ONE and context is null, the size slot gets
			// maxAmount instead of a port number.
			if (state == FlowRecord2.KIND_ONE) {
				ret[offsetSize] = maxAmount;
				if (context == null) {
					ret[offsetStatus1] = 0;
					return ret;
				}
			}
			// With a non-null context, the KIND_ONE branch above does not return, and this port
			// lookup overwrites the size slot. For 10001 and 10002 the lookup also switches to
			// outPort.
			int n;
			if (code == Message2.CODE_10001 || code == Message2.CODE_10002) {
				n = interfaceConfig.inPort;
				if (context != null)
					n = interfaceConfig.outPort;
			} else {
				n = interfaceConfig.outPort;
			}
			ret[offsetSize] = n;
			ret[offsetStatus1] = 0;
			return ret;
		}
		// Every slot is fixed here. For example, kind -10005 with idx 4 gives {32, 32, 1, 1, 1},
		// since swapping identical values changes nothing.
		if (code == Message2.CODE_10005 || code == Message2.CODE_10006
				|| code == Message2.CODE_10007 || code == Message2.CODE_10008
				|| code == Message2.CODE_10013 || code == Message2.CODE_10014
				|| code == Message2.CODE_10015 || code == Message2.CODE_10016
				|| code == Message2.CODE_10019 || code == Message2.CODE_10020) {
			ret[offsetCode] = maxAmount;
			ret[offsetStatus0] = 1;
			ret[offsetOfs] = 1;
			ret[offsetSize] = maxAmount;
			ret[offsetStatus1] = 1;
			return ret;
		}
		// The code slot carries outPort. For example, kind 10009 with outPort 7 and idx 2 gives
		// {7, 128, 1, 0, 1`, and kind -10009 swaps the pairs to {128, 7, 1, 1, 0}.
		if (code == Message2.CODE_10009 || code == Message2.CODE_10010
				|| code == Message2.CODE_10011 || code == Message2.CODE_10012
				|| code == Message2.CODE_10017 || code == Message2.CODE_10018) {
			ret[offsetCode] = interfaceConfig.outPort;
			ret[offsetStatus0] = 0;
			ret[offsetOfs] = 1;
			ret[offsetSize] = maxAmount;
			ret[offsetStatus1] = 1;
			return ret;
		}

		return ret;
	}

	/**
	 * Assigned at class initialization to a new RangeCalculator, so that type must be a
	 * Hashtable<Integer, Long>.
	 */
	public static final Hashtable<Integer, Long> valueMap;

	/**
	 * Maps each code group to one table entry. All branches test disjoint codes, so the context
	 * check never changes which entry is returned. Codes outside 10001–10020 give the empty
	 * string.
	 */
	public static String describeKind(int kind) {
		String s = "";
		String context = Message2.getContext();

		if (kind == Message2.CODE_10001 || kind == Message2.CODE_10002
				|| kind == Message2.CODE_10003 || kind == Message2.CODE_10004) {
			s = strings[50];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10005) {
			s = strings[60];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10007) {
			s = strings[15];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10013) {
			s = strings[52];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10015) {
			s = strings[70];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10006) {
			s = strings[64];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10008) {
			s = strings[27];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10014) {
			s = strings[2];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10016) {
			s = strings[28];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10017 || kind == Message2.CODE_10018) {
			s = strings[76];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10009 || kind == Message2.CODE_10010
				|| kind == Message2.CODE_10011 || kind == Message2.CODE_10012) {
			s = strings[72];
			if (context == null)
				return s;
		}

		if (kind == Message2.CODE_10019 || kind == Message2.CODE_10020) {
			s = strings[26];
		}

		return s;
	}

	/**
	 * Appends a group-specific table entry to w. Java string concatenation turns a null w into the
	 * text "null" rather than throwing. Codes outside 10001–10020 return the empty string. As in
	 * describeKind, the groups are disjoint.
	 */
	public static String formatValue(int kind, String w) {
		String s = "";
		String context = Message2.getContext();
		if (kind == Message2.CODE_10001 || kind == Message2.CODE_10002
				|| kind == Message2.CODE_10003 || kind == Message2.CODE_10004) {
			s = w + strings[19];
			if (context == null)
				return s;
		}
		if (kind == Message2.CODE_10013 || kind == Message2.CODE_10015
				|| kind == Message2.CODE_10005 || kind == Message2.CODE_10007) {
			s = w + strings[1];
			if (context == null)
				return s;
		}
		// This group does not append. Instead it replaces every occurrence of entry 43 inside
		// entry 32 with w followed by entry 23.
		if (kind == Message2.CODE_10014 || kind == Message2.CODE_10016
				|| kind == Message2.CODE_10006 || kind == Message2.CODE_10008) {
			s = strings[32].replace(strings[43], w
					+ strings[23]);
			if (context == null)
				return s;
		}
		if (kind == Message2.CODE_10017 || kind == Message2.CODE_10018) {
			s = w + strings[38];
			if (context == null)
				return s;
		}
		if (kind == Message2.CODE_10009 || kind == Message2.CODE_10010
				|| kind == Message2.CODE_10011 || kind == Message2.CODE_10012) {
			s = w + strings[83];
			if (context == null)
				return s;
		}
		if (kind == Message2.CODE_10019 || kind == Message2.CODE_10020) {
			s = w + strings[89];
		}

		return s;
	}

	/**
	 * Looks up a mask for kind in DbConstants.MASKS and returns size ANDed with it. For example,
	 * mask 0xFF and size 0x1234 give 0x34. A kind with no mask gives 0.
	 */
	public static int applyMask(int kind, int size) {
		int w = 0;

		Integer mask = DbConstants.MASKS.get(new Integer(kind));
		if (mask != null) {
			w = size & mask.intValue();
		}

		return w;
	}

	/**
	 * Builds text from a header, one to three option entries, a fixed entry, one row per message
	 * and a closing entry. messages must be non-null because size() is called on it. An empty list
	 * yields just the header, options and closing entry.
	 */
	public static String buildTable(ArrayList<Message2> messages, int state,
			int phase, String name, boolean quality) {
		StringBuffer sb = new StringBuffer();
		String context = Message2.getContext();

		sb.append(strings[31] + name + strings[46]
				+ state + strings[73] + name
				+ strings[53]);

		// With a null context only one option is emitted, chosen in order: quality, then phase 1,
		// then the default. With a non-null context every applicable option is appended in turn.
		options: {
			if (quality) {
				sb.append(strings[45] + (state == 0 ? strings[61] : "") + strings[59]);
				if (context == null)
					break options;
			}
			if (phase == 1) {
				sb.append(strings[84] + (state == 0 ? strings[85] : "") + strings[33]);
				if (context == null)
					break options;
			}
			sb.append(strings[84] + (state == 0 ? strings[85] : "") + strings[54]);
		}
		// Entry 85 is inserted into an entry whenever the value it stands for matches state. Here
		// that happens when state is 0; in the rows, it happens when a message's type equals
		// state.
		sb.append(strings[84] + (state == 0 ? strings[85] : "") + strings[21]);

		for (int i = 0; i < messages.size(); i++) {
			Message2 message = messages.get(i);

			// With a non-null context the method returns before writing any row or the closing
			// entry, even for the first message.
			if (context != null)
				return sb.toString();
			sb.append(strings[77] + message.getType() + strings[71]
							+ (message.getType() == state ? strings[85] : "") + strings[29]
							+ message.getName() + strings[57]);

			if (context != null)
				break;
		}

		sb.append(strings[92]);

		return sb.toString();
	}

	/**
	 * Same pattern as buildTable but with two lists: message rows, then fixed entries keyed to
	 * state -1 and -2, then action rows. Both lists must be non-null.
	 */
	public static String buildDualTable(ArrayList<Message2> messages,
			ArrayList<Message2> actions, int state, String name, boolean quality) {
		StringBuffer sb = new StringBuffer();
		String context = Message2.getContext();

		sb.append(strings[68] + name + strings[86]
				+ state + strings[37] + name
				+ strings[55]);

		options: {
			if (quality) {
				sb.append(strings[84] + (state == 0 ? strings[85] : "") + strings[7]);
				if (context == null)
					break options;
			}

			sb.append(strings[84] + (state == 0 ? strings[85] : "") + strings[14]);
		}
		sb.append(strings[44]);
		// Fixed entry that gets the marker when state is -1.
		sb.append(strings[5] + (state == -1 ? strings[85] : "") + strings[18]);

		// The labelled block lets the non-null-context path leave after one shortened row, which
		// ends in entry 0 and has no name. That exit also skips the three fixed entries that
		// follow the loop.
		messageOptions: {
			for (int i = 0; i < messages.size(); i++) {
				Message2 message = messages.get(i);
				if (context != null) {
					sb.append(strings[75] + message.getType() + strings[6]
							+ (message.getType() == state ? strings[85] : "") + strings[0]);
					break messageOptions;
				}

				sb.append(strings[75] + message.getType() + strings[6]
						+ (message.getType() == state ? strings[85] : "") + strings[41]
						+ message.getName() + strings[78]);

				if (context != null)
					break;
			}

			// With a null context, or an empty messages list, these three entries always follow
			// the message rows.
			sb.append(strings[69]);
			sb.append(strings[48]);
			sb.append(strings[35] + (state == -2 ? strings[85] : "") + strings[0]);
		}

		// With a non-null context and at least one action, the method returns here without the
		// closing entries 62 and 24.
		for (int i = 0; i < actions.size(); i++) {
			Message2 action = actions.get(i);
			if (context != null)
				return sb.toString();

			sb.append(strings[75] + action.getType() + strings[6]
					+ (action.getType() == state ? strings[85] : "") + strings[41]
					+ action.getName() + strings[78]);

			if (context != null)
				break;
		}

		sb.append(strings[62]);
		sb.append(strings[24]);

		return sb.toString();
	}

	/**
	 * tag must be non-null since equals is called on it. Each option entry gets marker 85 when tag
	 * equals the table entry paired with it. Entries compared with the empty string are all marked
	 * together when tag is empty.
	 */
	public static String buildForm(String tag, String name, boolean all) {
		String context = Message2.getContext();
		StringBuffer sb = new StringBuffer();

		sb.append(strings[68] + name + strings[86]
				+ tag + strings[37] + name + strings[55]);

		// With a null context only one of the two leading entries is written; with a non-null
		// context and all set, both are written.
		options: {
			if (all) {
				sb.append(strings[84] + (tag.equals("") ? strings[85] : "")
						+ strings[7]);
				if (context == null)
					break options;
				// Reached only when all is true and context is non-null. It passes table entry 56
				// to DbException as a side effect of building the form.
				DbException.setSharedKey(strings[56]);
			}

			sb.append(strings[84] + (tag.equals("") ? strings[85] : "")
					+ strings[14]);
		}
		sb.append(strings[88]);

		sb.append(strings[8] + (tag.equals(strings[93]) ? strings[85] : "") + strings[47]);

		sb.append(strings[87] + (tag.equals(strings[58]) ? strings[85] : "") + strings[81]);

		sb.append(strings[79] + (tag.equals(strings[80]) ? strings[85] : "") + strings[34]);

		sb.append(strings[11] + (tag.equals(strings[3]) ? strings[85] : "") + strings[67]);

		sb.append(strings[12] + (tag.equals(strings[4]) ? strings[85] : "") + strings[25]);

		sb.append(strings[16] + (tag.equals(strings[22]) ? strings[85] : "") + strings[82]);

		sb.append(strings[62]);
		sb.append(strings[91]);

		sb.append(strings[13] + (tag.equals(strings[49]) ? strings[85] : "") + strings[10]);

		sb.append(strings[90] + (tag.equals("") ? strings[85] : "") + strings[36]);
		sb.append(strings[30] + (tag.equals("") ? strings[85] : "") + strings[39]);
		sb.append(strings[9] + (tag.equals("") ? strings[85] : "") + strings[51]);
		sb.append(strings[42] + (tag.equals("") ? strings[85] : "") + strings[65]);

		sb.append(strings[62]);
		sb.append(strings[24]);

		return sb.toString();
	}

	/**
	 * One value shared by every caller of the static helpers in this class loader. Setting it
	 * changes which branches every helper takes, for all threads at once.
	 */
	private static String context;

	public static void setContext(String value) {
		context = value;
	}

	public static String getContext() {
		return context;
	}

	/**
	 * Holds 94 entries, filled once by the static initializer and read only by index.
	 */
	private static final String[] strings;
	static {
		// Decode the packed string table: the first block with key 5, the second with key 18
		String[] decoded = new String[94];
		// Shared by both decoding loops, so the second block's entries are stored right after the
		// first block's.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first chunk. Each later chunk's length is the single character stored
		// right after the previous chunk.
		char chunkLength = 21;
		int pos = -1;
		// Runs inside class initialization, which any call to setContext triggers first, so a
		// caller's own value always lands after this reset.
		Message2.setContext(null);

		for (;;) {
			pos++;
			// pos was just advanced past the length character, so the chunk starts one position
			// after it.
			String chunk = packed.substring(pos, pos + chunkLength);
			decoded[count++] = decodeString(5, splitChars(chunk));
			// Decoding stops once the position reaches or passes the end of the packed text, so
			// the last chunk has no trailing length character.
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}

		// The second block restarts position and length (tab, which is 9) but keeps count running.
		packed = "";
		packedLength = "".length();
		chunkLength = '\t';
		pos = -1;
		for (;;) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			decoded[count++] = decodeString(18, splitChars(chunk));
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}

		// titleText, headerText, footerText and valueMap are assigned only after this, so they see
		// the fully decoded table.
		strings = decoded;
		titleText = strings[20];
		headerText = strings[74];
		footerText = strings[66];

		valueMap = new RangeCalculator();
	}

	/**
	 * Returns the chunk's characters as an array that decodeString then changes in place. A
	 * one-character chunk also has its character XORed with 'o'.
	 */
	private static char[] splitChars(String text) {
		char[] result = text.toCharArray();

		if (result.length < 2) {
			result[0] ^= 'o';
		}

		return result;
	}

	/**
	 * XORs each character in place with key XOR a mask chosen by offset modulo 7 from the cycle
	 * 39, 111, 63, 19, 9, 99, 111. For example, key 5 at offset 0 gives 5 ^ 39 = 34.
	 */
	private static String decodeString(int param, char[] chars) {
		char[] xarr = chars;
		int xLen = xarr.length;
		int key = param;

		int offset = 0;
		while (true) {
			if (xLen <= offset) {
				break;
			}
			xarr[offset] = (char) (xarr[offset] ^ ((key) ^ ((offset % 7) == 0 ? 39
					: (offset % 7) == 1 ? 111 : (offset % 7) == 2 ? 63
							: (offset % 7) == 3 ? 19 : (offset % 7) == 4 ? 9
									: (offset % 7) == 5 ? 99 : 111)));
			offset++;
		}

		// chars and xarr are the same array, so the new String sees the XORed characters.
		// Interning makes equal decoded entries share one instance.
		return new String(chars).intern();
	}

}
