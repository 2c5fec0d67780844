package com.quadetro.netflow.dao2;

import java.nio.charset.StandardCharsets;

/**
 * Hashes a record's revision and local name into the keys the record lists are indexed by
 * (FNV-1a, 64 bits; the int key folds the two halves).
 */
public class RecordHash {
	private static final long OFFSET_BASIS = 0xcbf29ce484222325L;
	private static final long PRIME = 0x100000001b3L;

	public static long hashLong(byte revision, String local) {
		long hash = (OFFSET_BASIS ^ (revision & 0xff)) * PRIME;
		for (byte b : local.getBytes(StandardCharsets.UTF_8)) {
			hash = (hash ^ (b & 0xff)) * PRIME;
		}
		return hash;
	}

	public static int hashInt(byte revision, String local) {
		long hash = hashLong(revision, local);
		return (int) (hash ^ (hash >>> 32));
	}
}
