package com.quadetro.digitoll.records;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;

/**
 * Reads and writes the stored ranges of a range type (table range_entry). The addresses are in
 * the fixed-width form of DigitollConstants.formatAddress, so they compare as text.
 */
public class RecordLookup {

    private Connection connection;
    private int type;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /** Set the range type the following calls work on. */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The first stored range that overlaps the range from start to end, as its first and last
     * address, or an empty text when none does. With sameWidth only ranges of the width count.
     */
    public String findOverlaps(String start, String end, short width, boolean sameWidth) throws DbException {
        return overlap(RecordDao.first(connection, "SELECT range_start || ' ' || range_end FROM range_entry"
                + " WHERE type_no = ? AND range_start <= ? AND range_end >= ? AND (? = 0 OR width = ?)",
                type, end, start, sameWidth ? 1 : 0, width));
    }

    /**
     * The first stored range other than the one from start to end that overlaps the range from
     * start2 to end2, or an empty text when none does.
     */
    public String findRangeOverlaps(String start2, String end2, String start, String end, short width)
            throws DbException {
        return overlap(RecordDao.first(connection, "SELECT range_start || ' ' || range_end FROM range_entry"
                + " WHERE type_no = ? AND range_start <= ? AND range_end >= ?"
                + " AND NOT (range_start = ? AND range_end = ?)", type, end2, start2, start, end));
    }

    public void saveRange(String start, String end) throws DbException {
        RecordDao.update(connection, "INSERT INTO range_entry (type_no, range_start, range_end) VALUES (?, ?, ?)",
                type, start, end);
    }

    /** One page of the stored ranges that meet the filter, in the order given. */
    public ArrayList<OrderRecord> queryRecords(String filter, String sortBy, String dir, int offset, int limit)
            throws DbException {
        String sql = "SELECT range_start, range_end, width FROM range_entry"
                + (filter.trim().equals("") ? "" : " WHERE " + filter)
                + (sortBy.trim().equals("") ? "" : " ORDER BY " + sortBy + " " + dir) + " LIMIT ? OFFSET ?";
        ArrayList<OrderRecord> list = new ArrayList<OrderRecord>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = RecordDao.prepare(connection, sql, limit, offset);
            rs = statement.executeQuery();
            while (rs.next()) {
                list.add(new OrderRecord(rs.getString(1), rs.getString(2), rs.getInt(3)));
            }
        } catch (SQLException e) {
            throw RecordDao.failed(sql, e);
        } finally {
            RecordDao.close(rs, statement);
        }
        return list;
    }

    public int countRecords(String filter) throws DbException {
        return RecordDao.count(connection, "SELECT COUNT(*) FROM range_entry"
                + (filter.trim().equals("") ? "" : " WHERE " + filter));
    }

    /** The field of the first row of the table that meets the condition, or null. */
    public String queryValue(String table, String field, String condition) throws DbException {
        return RecordDao.first(connection, "SELECT " + field + " FROM " + table
                + (condition.trim().equals("") ? "" : " WHERE " + condition));
    }

    private static String overlap(String range) {
        return range == null ? "" : range;
    }
}
