package com.quadetro.digitoll.dao2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.db.DbException;

/**
 * Settings' IPv6 records (table settings_record6), the twin of the IPv4
 * records that FormProcessor2 keeps through PageStore2 (ClearanceCheckAction
 * runs the one or the other): the address columns field4d and field4e hold
 * IPv6 addresses in text form.
 */
public class RecordDao3 extends RecordTable6 {

	public RecordDao3() {
		super("settings_record6", new String[] { "value3d", "value3e", "field4d", "field4e", "value5d", "value5e",
				"value6d", "value6e", "field7c", "value8c", "value9c", "value10c", "value11c", "value12c", "value13d",
				"value13e" });
	}

	public void setUserId(int userId) {
		setUser(userId);
	}

	public void storeRecord(int id, int value2d, long value3d, long value3e, String field4d, String field4e,
			short value5d, short value5e, int value6d, int value6e, String field7c, byte value8c, long value9c,
			byte value10c, long value11c, int value12c, byte value13d, byte value13e) throws DbException {
		insert(id, value2d, values(value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e, field7c,
				value8c, value9c, value10c, value11c, value12c, value13d, value13e));
	}

	public int storeRecordResult(int id, int value2d, long value3d, long value3e, String field4d, String field4e,
			short value5d, short value5e, int value6d, int value6e, String field7c, byte value8c, long value9c,
			byte value10c, long value11c, int value12c, byte value13d, byte value13e, String condition)
			throws DbException {
		return updateFrom(id, value2d, values(value3d, value3e, field4d, field4e, value5d, value5e, value6d,
				value6e, field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e), condition);
	}

	/** Puts the values in the record's place; returns the rows written (Settings' "updated"). */
	public int countRecords(int id, int value2d, long value3d, long value3e, String field4d, String field4e,
			short value5d, short value5e, int value6d, int value6e, String field7c, byte value8c, long value9c,
			byte value10c, long value11c, int value12c, byte value13d, byte value13e) throws DbException {
		return replace(id, value2d, values(value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e,
				field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e));
	}

	/** Moves the record from place value2e to place value2d with the new values. */
	public void storeExtendedRecord(int id, int value2e, int value2d, long value3d, long value3e, String field4d,
			String field4e, short value5d, short value5e, int value6d, int value6e, String field7c, byte value8c,
			long value9c, byte value10c, long value11c, int value12c, byte value13d, byte value13e)
			throws DbException {
		move(id, value2e, value2d, values(value3d, value3e, field4d, field4e, value5d, value5e, value6d, value6e,
				field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e));
	}

	public void storeShortRecord(int id, String condition, String field7c, byte value8c, long value9c,
			byte value10c, long value11c, int value12c, byte value13d, byte value13e) throws DbException {
		updateShared(id, condition,
				shared(field7c, value8c, value9c, value10c, value11c, value12c, value13d, value13e));
	}

	public void removeRecord(int id, int value2d) throws DbException {
		delete(id, value2d);
	}

	public void storeFilter(int id, String condition) throws DbException {
		saveFilter(id, condition);
	}

	public ArrayList<HashMap<String, Object>> listRecords(String where, String sortColumn, String sortOrder,
			int start, int count) throws DbException {
		return list(where, sortColumn, sortOrder, start, count);
	}

	/** How many of the record's rows meet the condition (Settings' record count). */
	public int findIndex(int id, String condition) throws DbException {
		return count(id, condition);
	}

	/** The last place of the record's rows that meet the condition (Settings' index). */
	public int findCount(int id, String condition) throws DbException {
		return lastIndex(id, condition);
	}

	/** Writes the records into the folder (batch "" for the main file). */
	public void saveNotes(String folder, String batch) throws DbException, IOException {
		export(folder, batch);
	}
}
