package com.quadetro.digitoll.records;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * The administered entries of a record type (table extended_record, keyed by kind), read with
 * the request's connection. A failure is logged and answered with null, false or -1.
 */
public class AdminChecker {

    private static Logger log = LogManager.getLogger(AdminChecker.class.getName());

    /** True when the logged-in user holds the administrator role. */
    public static boolean isAdmin(HttpServletRequest request) {
        return request.isUserInRole("admin");
    }

    /** The entries of the type that meet the condition, in the order of the column and direction. */
    public static ArrayList listEntries(ServletRequest request, byte type, String condition, String column,
            String direction) {
        Connection conn = RecordDao.connection(request);
        if (conn == null) {
            return null;
        }
        String sql = "SELECT record_id, title, kind, owner, created_at, region, note, updated_at, priority,"
                + " expires_at, mode, reference FROM extended_record WHERE kind = ?"
                + (condition.trim().equals("") ? "" : " AND (" + condition + ")")
                + (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction);
        ArrayList<ExtendedRecord> entries = new ArrayList<ExtendedRecord>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = RecordDao.prepare(conn, sql, type);
            rs = statement.executeQuery();
            while (rs.next()) {
                entries.add(new ExtendedRecord(rs.getLong(1), rs.getString(2), rs.getByte(3), rs.getString(4),
                        rs.getLong(5), rs.getString(6), rs.getString(7), rs.getLong(8), rs.getByte(9),
                        rs.getLong(10), rs.getByte(11), rs.getString(12)));
            }
        } catch (SQLException e) {
            log.fatal("query failed: " + sql, e);
            return null;
        } finally {
            RecordDao.close(rs, statement);
        }
        return entries;
    }

    /** Removes the entry of the type, as the record it depends on goes. */
    public static boolean processEntry(ServletRequest request, byte type, String recordId) {
        Connection conn = RecordDao.connection(request);
        if (conn == null) {
            return false;
        }
        try {
            RecordDao.update(conn, "DELETE FROM extended_record WHERE record_id = ? AND kind = ?",
                    Long.parseLong(recordId.trim()), type);
            return true;
        } catch (DbException | NumberFormatException e) {
            log.fatal("entry not removed: " + recordId, e);
            return false;
        }
    }

    /** The highest priority among the entries of the type (0 for none). */
    public static int checkLevel(ServletRequest request, int type) {
        Connection conn = RecordDao.connection(request);
        if (conn == null) {
            return -1;
        }
        try {
            return RecordDao.count(conn, "SELECT COALESCE(MAX(priority), 0) FROM extended_record WHERE kind = ?", type);
        } catch (DbException e) {
            log.fatal("level not read", e);
            return -1;
        }
    }
}
