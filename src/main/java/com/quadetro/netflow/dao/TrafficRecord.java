package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;

import java.util.ArrayList;
import java.util.HashMap;

public class TrafficRecord {
	private static final long serialVersionUID = 9046366297215278008L;
	public long startTime;
	public String sourceIp;
	public int protocol;
	public String destIp;
	public String sourcePort;
	public String mode;
	public String phase;
	public int type;
	public String label;
	public int port;
	public int count;
	public String userId;
	public String code;
	public String target;
	public int inCount;
	public int outCount;
	public int direction;
	public long bytes;
	public String remark;
	public HashMap<String, Long> totals;
	public ArrayList<TimedEntry> inEntries;
	public HashMap<String, Long> outTotals;
	public ArrayList<TimedEntry> outEntries;
	private static final String[] decodedStrings;

	// decodes two blocks of length-prefixed encoded strings
	static {
		String[] strings = new String[4];
		int idx = 0;
		String encodedString = "";
		int length = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		int key = 13;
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
			chunkLength = '\u000f';
			pos = -1;
			key = 48;
		}
		decodedStrings = strings;
	}

	public TrafficRecord(long startTime, String sourceIp, int protocol, String destIp, String sourcePort, String mode, int type,
		int port, int count, long bytes, int inCount, int outCount, int direction, String remark) {
		DbException[] dbug = FlowRecord6.getKeys();
		this.startTime = startTime;
		this.sourceIp = sourceIp;
		this.protocol = protocol;
		this.destIp = destIp;
		this.sourcePort = sourcePort;
		this.mode = mode;
		this.phase = "";
		this.type = type;
		if (type == 1) {
			this.label = decodedStrings[1];
			if (dbug != null) this.label = decodedStrings[0];
		} else if (type == 4) {
			this.label = decodedStrings[2];
			if (dbug != null) this.label = decodedStrings[0];
		} else if (type == 6) {
			this.label = decodedStrings[3];
			if (dbug != null) this.label = decodedStrings[0];
		} else this.label = decodedStrings[0];
		this.port = port;
		this.count = count;
		this.bytes = bytes;
		this.inCount = inCount;
		this.outCount = outCount;
		this.direction = direction;
		this.remark = remark;
		this.totals = null;
		this.inEntries = null;
		this.outTotals = null;
		this.outEntries = null;
	}
	
	public boolean matches(int prot, FlowAlert alert) {
		if (this.protocol > 0 && this.protocol != prot) return false;
		
		int inspect = alert.code % 1000 / 100;
		int source = alert.code % 100 / 10;
		int factor = alert.code % 10;

		if (this.mode.equals("")) {
			if (!this.phase.equals("")) return false;
			if (this.type == 1 && (!alert.vendor.equals(this.userId) 
				|| !alert.zone.equals(this.code))) return false;
		} else if (this.mode.equals("")) {
			if (!this.phase.equals("")) return false;
			if (this.type == 1 && (!alert.vendor.equals(this.userId) 
				|| !alert.agent.equals(this.code))) return false;
		} else if (this.type == 1 && (!alert.vendor.equals(this.userId) 
			|| (!alert.zone.equals(this.code) && !alert.agent.equals(this.code))))
			return false;
		
		if (this.type == 4) {
			if (!alert.flowType.equals(this.target)) return false;
		} else if (this.type == 6
			&& !alert.vendor.equals(this.userId)) return false;
		
		return true;
	}
	
	public long lookupCount(String phase, String id) {
		if (phase.equals("")) {
			if (this.totals != null && this.totals.size() > 0) {
				Long val = this.totals.get(id);
				if (val == null) return 0;
				return val.longValue();
			} else return 0;
		} else if (phase.equals("")) {
			if (this.outTotals != null && this.outTotals.size() > 0) {
				Long val = this.outTotals.get(id);
				if (val == null) return 0;
				return val.longValue();
			} else return 0;
		} else return 0;
	}
	
	public int getSide() {
		if (this.phase.equals("")) return 1;
		if (this.phase.equals("")) return this.direction;
		return 0;
	}
	
	public int getOtherSide() {
		if (this.phase.equals("")) return this.direction;
		if (this.phase.equals("")) return 1;
		return 0;
	}
	
	public int getFirstCount() {
		if (this.phase.equals("")) return this.inCount;
		if (this.phase.equals("")) return this.outCount;
		return 0;
	}
	
	public int getSecondCount() {
		if (this.phase.equals("")) return this.outCount;
		if (this.phase.equals("")) return this.inCount;
		return 0;
	}
	
	public long getCount(String id) {
		return this.lookupCount(this.phase, id);
	}
	
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0xf;
		return chars;
	}

	private static String decodeString(final int k, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			final int key = (k ^ (i % 7 == 0 ? 116 : i % 7 == 1 ? 9 : i % 7 == 2 ? 86 : i % 7 == 3 ? 100 : i % 7 == 4 ? 97 : i % 7 == 5 ? 46 : 15));
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
