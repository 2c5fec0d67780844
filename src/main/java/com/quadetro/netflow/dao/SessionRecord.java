/*
 * Holds one session rule and tests whether a FlowAlert fits it. The constructor copies its
 * arguments and picks a label from decodedStrings by type. matches then compares alert fields
 * against userId, code, target, url or remark, again chosen by type. totals and entries start
 * null, and getCount treats that as zero, so counts can be read before any totals are attached.
 */
package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;

import java.util.ArrayList;
import java.util.HashMap;

public class SessionRecord {
	private static final long serialVersionUID = 9046366297215278001L;
	public long sessionId;
	public String sourceIp;
	public long startTime;
	public String destIp;
	/**
	 * Used by matches as a protocol filter: a positive value must equal prot, while zero or less
	 * accepts any.
	 */
	public int sourcePort;
	public String mode;
	public String phase;
	/**
	 * Values 1 to 6 pick both the label and the fields matches compares; any other value matches
	 * every alert that passes the port check.
	 */
	public int type;
	public String label;
	public int port;
	public int count;
	/**
	 * userId, code, target, url and remark are not set by the constructor; while they are null,
	 * String.equals returns false, so matches rejects every type 1 to 6 record until they are
	 * assigned.
	 */
	public String userId;
	public String code;
	public String target;
	public String url;
	public String remark;
	public int inCount;
	public int outCount;
	public int limit;
	public int direction;
	public long bytes;
	public String note;
	public HashMap<String, Long> totals;
	public ArrayList<TimedEntry> entries;
	private static final String[] decodedStrings;

	// decodes two blocks of length-prefixed encoded strings
	static {
		String[] strings = new String[7];
		int idx = 0;
		String encodedString = "";
		int length = "".length();
		char chunkLength = '\t';
		int pos = -1;
		int key = 53;
		boolean lastBlock = false;
		while (true) {
			pos++;
			strings[idx++] = decodeString(key, decodeChars(encodedString.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < length) {
				chunkLength = encodedString.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			lastBlock = true;
			encodedString = "";
			length = "".length();
			chunkLength = '\n';
			pos = -1;
			key = 90;
		}
		decodedStrings = strings;
	}

	public SessionRecord(long id, String sourceIp, long start, String destIp, int sourcePort, String mode, String phase,
		int type, int port, int count, int in, int out, int limit, int direction, long bytes, String note) {
		this.sessionId = id;
		this.sourceIp = sourceIp;
		this.startTime = start;
		this.destIp = destIp;
		this.sourcePort = sourcePort;
		this.mode = mode;
		this.phase = phase;
		// A non-null result from FlowRecord6.getKeys replaces any type-specific label with
		// decodedStrings[1], the same label unknown types get.
		DbException[] dbug = FlowRecord6.getKeys();
		this.type = type;
		if (type == 1) {
			this.label = decodedStrings[0];
			if (dbug != null) this.label = decodedStrings[1];
		} else if (type == 2) {
			this.label = decodedStrings[3];
			if (dbug != null) this.label = decodedStrings[1];
		} else if (type == 3) {
			this.label = decodedStrings[2];
			if (dbug != null) this.label = decodedStrings[1];
		} else if (type == 4) {
			this.label = decodedStrings[4];
			if (dbug != null) this.label = decodedStrings[1];
		} else if (type == 5) {
			this.label = decodedStrings[5];
			if (dbug != null) this.label = decodedStrings[1];
		} else if (type == 6) {
			this.label = decodedStrings[6];
			if (dbug != null) this.label = decodedStrings[1];
		} else this.label = decodedStrings[1];
		this.port = port;
		this.count = count;
		this.inCount = in;
		this.outCount = out;
		this.limit = limit;
		this.direction = direction;
		this.bytes = bytes;
		this.note = note;
		this.totals = null;
		this.entries = null;
	}
	
	/**
	 * Example: a type 2 record with sourcePort 0 matches an alert whenever alert.vendor equals
	 * userId and alert.zone equals code, whatever prot is.
	 */
	public boolean matches(int prot, FlowAlert alert) {
		if (this.sourcePort > 0 && this.sourcePort != prot) return false;
		
		if (this.type == 1) {
			if (!alert.vendor.equals(this.userId) || !alert.zone.equals(this.code)
				|| !alert.agent.equals(this.target)) return false;
		} else if (this.type == 2) {
			if (!alert.vendor.equals(this.userId) || !alert.zone.equals(this.code)) return false;
		} else if (this.type == 3) {
			if (!alert.vendor.equals(this.userId) || !alert.agent.equals(this.target)) return false;
		} else if (this.type == 4) {
			if (!alert.flowType.equals(this.url)) return false;
		} else if (this.type == 5) {
			if (!alert.vendor.equals(this.userId) || !alert.device.equals(this.remark)) return false;
		} else if (this.type == 6
			&& !alert.vendor.equals(this.userId)) return false;
		
		return true;
	}
	
	public int getInbound() {
		return 1;
	}
	
	public int getOutbound() {
		return 1;
	}
	
	/**
	 * Returns the inbound count passed to the constructor, not the limit field; getQuota returns
	 * that.
	 */
	public int getLimit() {
		return this.inCount;
	}
	
	public int getQuota() {
		return this.limit;
	}
	
	/**
	 * Returns 0 when totals is null, empty or has no entry for id, otherwise the stored total.
	 */
	public long getCount(String id) {
		if (this.totals != null && this.totals.size() > 0) {
			Long val = this.totals.get(id);
			if (val == null) return 0;
			return val.longValue();
		} else return 0;
	}
	
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		// Single-char chunks get an extra XOR with a fixed mask; longer chunks are unchanged.
		if (chars.length < 2) chars[0] ^= 0x10;
		return chars;
	}

	/**
	 * XORs each char with k combined with a seven-step mask cycle chosen by i % 7, then interns
	 * the result so equal labels share one instance.
	 */
	private static String decodeString(final int k, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			final int key = (k ^ (i % 7 == 0 ? 45 : i % 7 == 1 ? 16 : i % 7 == 2 ? 121 : i % 7 == 3 ? 56 : i % 7 == 4 ? 85 : i % 7 == 5 ? 95 : 16));
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
