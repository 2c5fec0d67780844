package com.quadetro.digitoll.records;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;

/**
 * Reads and writes the address range records (table network_record). A record runs from the
 * address in its name to the address in its network field; both are also kept as four words.
 */
public class RecordGateway {

    private static final String COLUMNS = "name, address_high, address_low, range_start, range_end, network,"
            + " mask_high, mask_low, first_seen, last_seen, protocol, owner, vendor, region, comment";

    private Connection connection;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /** The first record that meets the condition, or null. */
    public NetworkRecord findRecord(String condition) throws DbException {
        ArrayList<NetworkRecord> records = records("SELECT " + COLUMNS + " FROM network_record WHERE " + condition);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * Store the range from start to end. Returns an empty text when stored, else the reason it
     * is not (not an address, or the range is stored already).
     */
    public String checkPair(String start, String end, short protocol, String vendor, String comment)
            throws DbException {
        long[] low = DigitollConstants.parseWords(start);
        long[] high = DigitollConstants.parseWords(end);
        if (low == null || high == null) {
            return "not an address range: " + start + " " + end;
        }
        if (RecordDao.count(connection, "SELECT COUNT(*) FROM network_record WHERE name = ? AND network = ?",
                start, end) > 0) {
            return "range exists: " + start + " " + end;
        }
        RecordDao.update(connection, "INSERT INTO network_record (" + COLUMNS + ")"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                start, low[3], low[2], low[1], low[0], end, high[3], high[2], high[1], high[0],
                protocol, "", vendor, "", comment);
        return "";
    }

    /** Change the stored range from start to end; the result is as for {@link #checkPair}. */
    public String checkPairUpdate(String start, String end, short protocol, String vendor, String comment)
            throws DbException {
        if (RecordDao.count(connection, "SELECT COUNT(*) FROM network_record WHERE name = ? AND network = ?",
                start, end) == 0) {
            return "no such range: " + start + " " + end;
        }
        RecordDao.update(connection, "UPDATE network_record SET protocol = ?, vendor = ?, comment = ?"
                + " WHERE name = ? AND network = ?", protocol, vendor, comment, start, end);
        return "";
    }

    /**
     * Store the range from start to end, which must lie within the subnet from subnetStart to
     * subnetEnd; the result is as for {@link #checkPair}. The addresses are in the fixed-width
     * form of DigitollConstants.formatAddress, so they compare as text.
     */
    public String checkExtended(String subnetStart, String subnetEnd, String start, String end, short protocol,
            String vendor, String comment) throws DbException {
        if (start.compareTo(subnetStart) < 0 || end.compareTo(subnetEnd) > 0) {
            return "range outside its subnet: " + subnetStart + " " + subnetEnd;
        }
        return checkPair(start, end, protocol, vendor, comment);
    }

    public void deleteTriple(String region, String vendor, String comment) throws DbException {
        RecordDao.update(connection, "DELETE FROM network_record WHERE region = ? AND vendor = ? AND comment = ?",
                region, vendor, comment);
    }

    public void deletePair(String start, String end) throws DbException {
        RecordDao.update(connection, "DELETE FROM network_record WHERE name = ? AND network = ?", start, end);
    }

    public void deleteById(String condition) throws DbException {
        RecordDao.update(connection, "DELETE FROM network_record WHERE " + condition);
    }

    /** The records with the name, owner, region and vendor given; an empty text matches any. */
    public ArrayList<NetworkRecord> listRecords(String name, String owner, String region, String vendor)
            throws DbException {
        return records("SELECT " + COLUMNS + " FROM network_record WHERE (? = '' OR name = ?)"
                + " AND (? = '' OR owner = ?) AND (? = '' OR region = ?) AND (? = '' OR vendor = ?)",
                name, name, owner, owner, region, region, vendor, vendor);
    }

    /** One page of the records that meet the condition, in the order given. */
    public ArrayList<NetworkRecord> findRange(String condition, String sortKey, String sortOrder, int offset,
            int pageSize) throws DbException {
        return records("SELECT " + COLUMNS + " FROM network_record"
                + (condition.trim().equals("") ? "" : " WHERE " + condition)
                + (sortKey.trim().equals("") ? "" : " ORDER BY " + sortKey + " " + sortOrder)
                + " LIMIT ? OFFSET ?", pageSize, offset);
    }

    public int countRecords(String condition) throws DbException {
        return RecordDao.count(connection, "SELECT COUNT(*) FROM network_record"
                + (condition.trim().equals("") ? "" : " WHERE " + condition));
    }

    public void clearAll() throws DbException {
        RecordDao.update(connection, "DELETE FROM network_record");
    }

    /** As {@link #listRecords}, or all records when filter is false. */
    public ArrayList<NetworkRecord> listSummaries(String name, String owner, String region, String vendor,
            boolean filter) throws DbException {
        return filter ? listRecords(name, owner, region, vendor)
                : records("SELECT " + COLUMNS + " FROM network_record");
    }

    private ArrayList<NetworkRecord> records(String sql, Object... values) throws DbException {
        ArrayList<NetworkRecord> list = new ArrayList<NetworkRecord>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = RecordDao.prepare(connection, sql, values);
            rs = statement.executeQuery();
            while (rs.next()) {
                list.add(new NetworkRecord(rs.getString(1), rs.getLong(2), rs.getLong(3), rs.getLong(4),
                        rs.getLong(5), rs.getString(6), rs.getLong(7), rs.getLong(8), rs.getLong(9),
                        rs.getLong(10), rs.getShort(11), rs.getString(12), rs.getString(13), rs.getString(14),
                        rs.getString(15)));
            }
        } catch (SQLException e) {
            throw RecordDao.failed(sql, e);
        } finally {
            RecordDao.close(rs, statement);
        }
        return list;
    }
}
