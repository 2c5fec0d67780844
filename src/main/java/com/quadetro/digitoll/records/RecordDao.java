package com.quadetro.digitoll.records;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.db.Record;

/**
 * Reads and writes the address range records of a record type (table range_record), the items
 * listed for a record type (table record_item) and the saved item ranges (table record_range).
 * The owner id set with {@link #setId} keys the range records and the items.
 */
public class RecordDao {

    private static Logger logger = LogManager.getLogger(RecordDao.class.getName());
    private static DbException[] entries;
    private static Record[] records;

    private static final String ITEM_COLUMNS =
            "title, location, count, category, subcategory, idx, brand, model, mode";

    private Connection connection;
    private int id;

    /** The address of a record made from one, as a number (ValueComparator orders addresses by it). */
    public long MODE_NONE;

    public RecordDao() {
    }

    /** A record of the dotted address (ValueComparator compares addresses through it). */
    public RecordDao(String address) {
        MODE_NONE = AddressSegment.toLong(address);
    }

    public static DbException[] getEntries() {
        return entries;
    }

    public static void putEntries(DbException[] e) {
        entries = e;
    }

    public static Record[] getRecords() {
        return records;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /** Set the owner id the following calls work on. */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Store a range record. Returns an empty text when stored, else the reason it is not (a
     * record with the same title exists).
     */
    public String saveRecord(int type, String title, String text, short station, int order,
            int start, short end) throws DbException {
        return saveExtendedRecord(type, title, text, "", "", station, order, start, 0, end);
    }

    /** Store a range record with its code and note; the result is as for {@link #saveRecord}. */
    public String saveExtendedRecord(int type, String title, String text, String code, String note,
            short station, int order, int start, int extra, short end) throws DbException {
        if (count(connection, "SELECT COUNT(*) FROM range_record WHERE owner_id = ? AND record_type = ? AND title = ?",
                id, type, title) > 0) {
            return "record exists: " + title;
        }
        update(connection, "INSERT INTO range_record (owner_id, record_type, title, text, code, note, station,"
                + " order_no, start_no, extra_no, end_no) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, type, title, text, code, note, station, order, start, extra, end);
        return "";
    }

    public void updateRecord(int type, String title, int start, int end, short position) throws DbException {
        update(connection, "UPDATE range_record SET start_no = ?, end_no = ?, position = ?"
                + " WHERE owner_id = ? AND record_type = ? AND title = ?", start, end, position, id, type, title);
    }

    /** The value of the column in the first range record that meets the condition, or -1. */
    public int lookupId(int type, String condition, String column) throws DbException {
        String value = first(connection, "SELECT " + column + " FROM range_record WHERE owner_id = ? AND record_type = ?"
                + (condition.trim().equals("") ? "" : " AND (" + condition + ")"), id, type);
        return value == null ? -1 : Integer.parseInt(value.trim());
    }

    public void deleteRecord(int type, String title, String text) throws DbException {
        update(connection, "DELETE FROM range_record WHERE owner_id = ? AND record_type = ? AND title = ? AND text = ?",
                id, type, title, text);
    }

    public void insertRecord(int type, String text) throws DbException {
        update(connection, "INSERT INTO range_record (owner_id, record_type, title, text) VALUES (?, ?, ?, ?)",
                id, type, text, "");
    }

    public ArrayList<ItemRecord> findItems(int type, String where) throws DbException {
        return items("SELECT " + ITEM_COLUMNS + " FROM record_item WHERE record_type = ?"
                + (where.trim().equals("") ? "" : " AND (" + where + ")"), type);
    }

    /** At most rows items from the offset on, in the order of the column and direction given. */
    public ArrayList<ItemRecord> findSummaries(int type, String where, String column, String direction,
            int rows, long offset) throws DbException {
        return items("SELECT " + ITEM_COLUMNS + " FROM record_item WHERE record_type = ?"
                + (where.trim().equals("") ? "" : " AND (" + where + ")")
                + (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction)
                + " LIMIT ? OFFSET ?", type, rows, offset);
    }

    public int countItems(int type, String where) throws DbException {
        return count(connection, "SELECT COUNT(*) FROM record_item WHERE record_type = ?"
                + (where.trim().equals("") ? "" : " AND (" + where + ")"), type);
    }

    /** The items whose index lies within the bounds. */
    public ArrayList<ItemRecord> findSummariesInRange(int low, int high) throws DbException {
        return items("SELECT " + ITEM_COLUMNS + " FROM record_item WHERE idx BETWEEN ? AND ?", low, high);
    }

    /** Save an item range until {@link #reset}. */
    public void saveRange(int low, int high) throws DbException {
        update(connection, "INSERT INTO record_range (low_no, high_no) VALUES (?, ?)", low, high);
    }

    /** Drop the saved item ranges. */
    public void reset() throws DbException {
        update(connection, "DELETE FROM record_range");
    }

    /** Move the owner's items to the record type. */
    public void update(int type) throws DbException {
        update(connection, "UPDATE record_item SET record_type = ? WHERE owner_id = ?", type, id);
    }

    /** Drop the owner's items of the record type. */
    public void remove(int type) throws DbException {
        update(connection, "DELETE FROM record_item WHERE owner_id = ? AND record_type = ?", id, type);
    }

    /**
     * Store an item. Returns an empty text when stored, else the reason it is not (an item with
     * the same title exists for the record type).
     */
    public String saveEntry(int type, String title, String location, short count, String category,
            String subcategory, short mode) throws DbException {
        if (count(connection, "SELECT COUNT(*) FROM record_item WHERE record_type = ? AND title = ?", type, title) > 0) {
            return "item exists: " + title;
        }
        update(connection, "INSERT INTO record_item (owner_id, record_type, title, location, count, category,"
                + " subcategory, mode) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                id, type, title, location, count, category, subcategory, mode);
        return "";
    }

    /** The text of an item's size, maker and model at its offset. */
    public String formatOffsetEntry(long size, String maker, String model, long offset) {
        return size + " " + maker + " " + model + " @" + offset;
    }

    /** The text of an item's count, sensor and name in its chunk. */
    public String formatChunkEntry(long count, String sensor, String name, long chunk) {
        return count + " " + sensor + " " + name + " #" + chunk;
    }

    /** The column's value in the first item of the record type, or null. */
    public String findValue(int type, String column) throws DbException {
        return first(connection, "SELECT " + column + " FROM record_item WHERE record_type = ?", type);
    }

    /** The number of different values of the column among the items of the record type. */
    public int countValues(int type, String column) throws DbException {
        return count(connection, "SELECT COUNT(DISTINCT " + column + ") FROM record_item WHERE record_type = ?", type);
    }

    private ArrayList<ItemRecord> items(String sql, Object... values) throws DbException {
        ArrayList<ItemRecord> list = new ArrayList<ItemRecord>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = prepare(connection, sql, values);
            rs = statement.executeQuery();
            while (rs.next()) {
                list.add(new ItemRecord(rs.getString(1), rs.getString(2), rs.getInt(3), rs.getString(4),
                        rs.getString(5), rs.getInt(6), rs.getString(7), rs.getString(8), rs.getInt(9)));
            }
        } catch (SQLException e) {
            throw failed(sql, e);
        } finally {
            close(rs, statement);
        }
        return list;
    }

    /** The request's connection; null, logged, when it has none. */
    static Connection connection(ServletRequest request) {
        Connection connection = (Connection) request.getAttribute(BaseAction.CONNECTION);
        if (connection == null) {
            logger.fatal("no database connection");
        }
        return connection;
    }

    static int count(Connection connection, String sql, Object... values) throws DbException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = prepare(connection, sql, values);
            rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            throw failed(sql, e);
        } finally {
            close(rs, statement);
        }
    }

    static String first(Connection connection, String sql, Object... values) throws DbException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = prepare(connection, sql, values);
            rs = statement.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            throw failed(sql, e);
        } finally {
            close(rs, statement);
        }
    }

    static void update(Connection connection, String sql, Object... values) throws DbException {
        PreparedStatement statement = null;
        try {
            statement = prepare(connection, sql, values);
            statement.executeUpdate();
        } catch (SQLException e) {
            throw failed(sql, e);
        } finally {
            close(null, statement);
        }
    }

    static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    static DbException failed(String sql, SQLException e) {
        logger.fatal("query failed: " + sql);
        return new DbException(e.getMessage(), e);
    }

    static void close(ResultSet rs, PreparedStatement statement) {
        try {
            if (rs != null) {
                rs.close();
            }
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            logger.fatal("close failed", e);
        }
    }
}
