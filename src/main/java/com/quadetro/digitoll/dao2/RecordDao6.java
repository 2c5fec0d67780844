/*
 * Maps FormProcessor's record calls onto RecordTable6's steps for table form_record6. It packs the
 * sixteen values, or the last eight, in the constructor's column order and passes them with recid
 * and the place. Every step runs on the connection given through setConnection, so that call must
 * come first. setMode sets the user stamped into each written row, which is 0 until it is called.
 */
package com.quadetro.digitoll.dao2;

import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.db.DbException;

/**
 * FormProcessor's IPv6 records (table form_record6), the twin of the IPv4
 * records that RequestValidator keeps through SqlDatabase (LevelCheckAction
 * runs the one or the other): the router addresses are IPv6 addresses in
 * text form.
 */
public class RecordDao6 extends RecordTable6 {

	public RecordDao6() {
		// Position is what counts: dst_from gets the first packed value and trust_to the
		// sixteenth. date_to through trust_to are the eight columns that saveSummary writes.
		super("form_record6", new String[] { "dst_from", "dst_to", "rtr_from", "rtr_to", "ifc_from", "ifc_to",
				"proto_from", "proto_to", "date_to", "type_code", "type_offset", "modes_code", "modes_offset",
				"class_code", "trust_from", "trust_to" });
	}

	/** The user whose changes follow. */
	public void setMode(int uid) {
		setUser(uid);
	}

	public void saveRecord(int recid, int index, long dst_from, long dst_to, String rtr_from, String rtr_to,
			short ifc_from, short ifc_to, int proto_from, int proto_to, String date_to, byte type_code,
			long type_offset, byte modes_code, long modes_offset, int class_code, byte trust_from, byte trust_to)
			throws DbException {
		// Inserting at place 1 of a record with rows at 1 and 2 first moves those rows to 2 and 3.
		insert(recid, index, values(dst_from, dst_to, rtr_from, rtr_to, ifc_from, ifc_to, proto_from, proto_to,
				date_to, type_code, type_offset, modes_code, modes_offset, class_code, trust_from, trust_to));
	}

	public int saveRecordIndex(int recid, int index, long dst_from, long dst_to, String rtr_from, String rtr_to,
			short ifc_from, short ifc_to, int proto_from, int proto_to, String date_to, byte type_code,
			long type_offset, byte modes_code, long modes_offset, int class_code, byte trust_from, byte trust_to,
			String index_mode) throws DbException {
		// index_mode is appended as an extra SQL condition, and a blank one adds none. Returns how
		// many rows at index or later were updated.
		return updateFrom(recid, index, values(dst_from, dst_to, rtr_from, rtr_to, ifc_from, ifc_to, proto_from,
				proto_to, date_to, type_code, type_offset, modes_code, modes_offset, class_code, trust_from,
				trust_to), index_mode);
	}

	public int updateRecord(int recid, int index, long dst_from, long dst_to, String rtr_from, String rtr_to,
			short ifc_from, short ifc_to, int proto_from, int proto_to, String date_to, byte type_code,
			long type_offset, byte modes_code, long modes_offset, int class_code, byte trust_from, byte trust_to)
			throws DbException {
		// Always returns 1: the row at index is updated, or inserted when the update matched
		// nothing.
		return replace(recid, index, values(dst_from, dst_to, rtr_from, rtr_to, ifc_from, ifc_to, proto_from,
				proto_to, date_to, type_code, type_offset, modes_code, modes_offset, class_code, trust_from,
				trust_to));
	}

	/** Moves the record from pair_index to index with the new values. */
	public void addRecord(int recid, int pair_index, int index, long dst_from, long dst_to, String rtr_from,
			String rtr_to, short ifc_from, short ifc_to, int proto_from, int proto_to, String date_to,
			byte type_code, long type_offset, byte modes_code, long modes_offset, int class_code, byte trust_from,
			byte trust_to) throws DbException {
		// Throws DbException when pair_index holds no record. When index is taken and pair_index
		// is larger, the shift pushes the record to pair_index + 1, and the update then targets
		// that place.
		move(recid, pair_index, index, values(dst_from, dst_to, rtr_from, rtr_to, ifc_from, ifc_to, proto_from,
				proto_to, date_to, type_code, type_offset, modes_code, modes_offset, class_code, trust_from,
				trust_to));
	}

	public void saveSummary(int recid, String condition, String date_to, byte type_code, long type_offset,
			byte modes_code, long modes_offset, int class_code, byte trust_from, byte trust_to) throws DbException {
		// Writes date_to through trust_to into every row of recid that meets condition, leaving
		// each row's place and first eight columns unchanged.
		updateShared(recid, condition,
				shared(date_to, type_code, type_offset, modes_code, modes_offset, class_code, trust_from, trust_to));
	}

	public void removeRecord(int recid, int index) throws DbException {
		// Leaves a gap, because the rows after index keep their places.
		delete(recid, index);
	}

	public void addEntry(int recid, String condition) throws DbException {
		// Stores condition in form_record6_filter, inserting a row when none exists yet for recid.
		saveFilter(recid, condition);
	}

	public ArrayList<HashMap<String, Object>> search(String query, String sorting, String direction, int skip,
			int max) throws DbException {
		// query filters across all records, not one recid. With max 0, every matching row is
		// returned from the start.
		return list(query, sorting, direction, skip, max);
	}

	public int countRecords(int recid, String condition) throws DbException {
		return count(recid, condition);
	}

	public int lastIndex(int recid, String condition) throws DbException {
		// A public override of the inherited package-level lastIndex. It returns 0 when no row
		// matches.
		return super.lastIndex(recid, condition);
	}
}
