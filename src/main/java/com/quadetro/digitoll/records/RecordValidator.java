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
 * The IPv4 address ranges of an owner (table address_range), read and written with the request's
 * connection, and the check that a report request comes from a logged-in user. A failure is
 * logged and answered with false.
 */
public class RecordValidator {

    private static Logger log = LogManager.getLogger(RecordValidator.class.getName());

    /** True when the container has logged the user in. */
    public static boolean isValid(HttpServletRequest request) {
        return request.getRemoteUser() != null;
    }

    /** The number of ranges the owner holds, as text; empty when it cannot be read. */
    public static String describe(ServletRequest request, String owner) {
        Connection conn = RecordDao.connection(request);
        if (conn == null) {
            return "";
        }
        try {
            return RecordDao.count(conn, "SELECT COUNT(*) FROM address_range WHERE owner_id = ?", owner) + "";
        } catch (DbException e) {
            log.fatal("ranges not counted", e);
            return "";
        }
    }

    /** The different values of the column among the ranges, in their order; null when they cannot be read. */
    public static ArrayList<String> loadOptions(ServletRequest request, String column) {
        Connection conn = RecordDao.connection(request);
        if (conn == null) {
            return null;
        }
        String sql = "SELECT DISTINCT " + column + " FROM address_range ORDER BY 1";
        ArrayList<String> options = new ArrayList<String>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = RecordDao.prepare(conn, sql);
            rs = statement.executeQuery();
            while (rs.next()) {
                options.add(rs.getString(1));
            }
        } catch (SQLException e) {
            log.fatal("query failed: " + sql, e);
            return null;
        } finally {
            RecordDao.close(rs, statement);
        }
        return options;
    }

    public static boolean insertRange(ServletRequest request, String start, String end, String comment,
            String owner, String key) {
        Connection conn = RecordDao.connection(request);
        if (conn == null) {
            return false;
        }
        try {
            RecordDao.update(conn, "INSERT INTO address_range (start_address, end_address, comment, owner_id,"
                    + " entry_key) VALUES (?, ?, ?, ?, ?)", start, end, comment, owner, key);
            return true;
        } catch (DbException e) {
            log.fatal("range not stored: " + start + " " + end, e);
            return false;
        }
    }

    /** Removes the ranges that meet the condition. */
    public static boolean removeEntries(ServletRequest request, String condition) {
        Connection conn = RecordDao.connection(request);
        if (conn == null) {
            return false;
        }
        try {
            RecordDao.update(conn, "DELETE FROM address_range WHERE " + condition);
            return true;
        } catch (DbException e) {
            log.fatal("ranges not removed", e);
            return false;
        }
    }
}
