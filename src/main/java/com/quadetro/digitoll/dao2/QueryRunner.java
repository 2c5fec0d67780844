/*
 * Maps FilterBuilder's entry calls onto RecordTable6's steps for table filter_entry6. Each method
 * packs its values in the constructor's column order and passes them, with the entry id and place,
 * to one inherited step. setConnection must be called before any step, because each step prepares
 * its statement on that connection. Rows are stamped with the user given to setUserId, and with 0
 * if it was never called.
 */
package com.quadetro.digitoll.dao2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.db.DbException;

/**
 * FilterBuilder's IPv6 filter entries (table filter_entry6), the twin of the
 * IPv4 entries that ReportFilters keeps through RecordDao (AccessCheckAction
 * runs the one or the other): the address bounds
 * are IPv6 addresses in text form.
 */
public class QueryRunner extends RecordTable6 {

	public QueryRunner() {
		// The column order must match values(): long_min takes the first value and bits_d the
		// sixteenth. updateShared writes the last eight, text_value through bits_d, because it
		// starts at column 16 - 8 = 8.
		super("filter_entry6", new String[] { "long_min", "long_max", "addr_min", "addr_max", "short_min",
				"short_max", "len_min", "len_max", "text_value", "type_a", "value_a", "type_b", "value_b", "word",
				"bits_c", "bits_d" });
	}

	public void setUserId(int userId) {
		setUser(userId);
	}

	public void saveEntry(int id, int idx, long long_min, long long_max, String addr_min, String addr_max,
			short short_min, short short_max, int len_min, int len_max, String text_value, byte type_a,
			int value_a, byte type_b, int value_b, int word, byte bits_c, byte bits_d) throws DbException {
		// When place idx is taken, the id's rows from there on move down first. With places 1, 2
		// and 3 and idx 2, the old 2 and 3 become 3 and 4, and the new row takes 2.
		insert(id, idx, values(long_min, long_max, addr_min, addr_max, short_min, short_max, len_min, len_max,
				text_value, type_a, value_a, type_b, value_b, word, bits_c, bits_d));
	}

	public int saveEntryWithId(int id, int idx, long long_min, long long_max, String addr_min, String addr_max,
			short short_min, short short_max, int len_min, int len_max, String text_value, byte type_a,
			int value_a, byte type_b, int value_b, int word, byte bits_c, byte bits_d, String condition)
			throws DbException {
		// Updates every row of id at idx or later that meets condition, and returns how many. An
		// empty condition adds no filter.
		return updateFrom(id, idx, values(long_min, long_max, addr_min, addr_max, short_min, short_max, len_min,
				len_max, text_value, type_a, value_a, type_b, value_b, word, bits_c, bits_d), condition);
	}

	public int updateEntry(int id, int idx, long long_min, long long_max, String addr_min, String addr_max,
			short short_min, short short_max, int len_min, int len_max, String text_value, byte type_a,
			int value_a, byte type_b, int value_b, int word, byte bits_c, byte bits_d) throws DbException {
		// Returns 1 whether the row at idx was updated or, when no row matched, inserted.
		return replace(id, idx, values(long_min, long_max, addr_min, addr_max, short_min, short_max, len_min,
				len_max, text_value, type_a, value_a, type_b, value_b, word, bits_c, bits_d));
	}

	/** Moves the entry from one place to another with the new values. */
	public void saveEntryExtended(int id, int from, int to, long long_min, long long_max, String addr_min,
			String addr_max, short short_min, short short_max, int len_min, int len_max, String text_value,
			byte type_a, int value_a, byte type_b, int value_b, int word, byte bits_c, byte bits_d)
			throws DbException {
		// Throws DbException when no entry is at from. Moving from 5 to a taken place 2 first
		// shifts places 2 to 5 down to 3 to 6, so the row is found at 6 and then set to 2.
		move(id, from, to, values(long_min, long_max, addr_min, addr_max, short_min, short_max, len_min, len_max,
				text_value, type_a, value_a, type_b, value_b, word, bits_c, bits_d));
	}

	public void saveEntryFlagged(int id, String condition, String text_value, byte type_a, int value_a,
			byte type_b, int value_b, int word, byte bits_c, byte bits_d) throws DbException {
		updateShared(id, condition, shared(text_value, type_a, value_a, type_b, value_b, word, bits_c, bits_d));
	}

	public void deleteEntry(int id, int idx) throws DbException {
		// Later places are not moved back, so a gap stays at idx.
		delete(id, idx);
	}

	public void assignEntry(int id, String filter) throws DbException {
		saveFilter(id, filter);
	}

	public ArrayList<HashMap<String, Object>> findEntries(String condition, String orderBy, String direction,
			int skip, int max) throws DbException {
		// Spans every entry, not one id. condition, orderBy and direction go into the SQL as they
		// stand. When max is 0 there is no LIMIT or OFFSET, so skip is ignored.
		return list(condition, orderBy, direction, skip, max);
	}

	public int countEntries(int id, String condition) throws DbException {
		return count(id, condition);
	}

	public int lookupEntryId(int id, String condition) throws DbException {
		// Returns 0 when no row matches, so the next free place is the result plus 1.
		return lastIndex(id, condition);
	}

	/** Writes the entries into the folder (batch "" for the main file); FilterBuilder.checkPermission runs it. */
	public void execute(String folder, String batch) throws DbException, IOException {
		// Overwrites filter_entry6.txt, or filter_entry6_<batch>.txt, in the folder. Each line
		// starts with rec_id and idx, in that order.
		export(folder, batch);
	}
}
