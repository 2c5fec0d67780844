package com.quadetro.digitoll.dao6;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;

/**
 * Loads the messages (table message, one row a Message2) with the request's connection. A
 * failure is logged and answered with null.
 */
public class FlowRecordLoader {

    private static Logger log = LogManager.getLogger(FlowRecordLoader.class.getName());

    private static final String COLUMNS = "type, name, description, address, priority, flags, length, start_time,"
            + " end_time, byte_count, status, code, info, mode, port, host, user_name, count, label, error_code, tag";

    /** The message of the name, or null when there is none. */
    public static Message2 loadMessage(ServletRequest request, String name) {
        ArrayList<Message2> messages = query(request, "SELECT " + COLUMNS + " FROM message WHERE name = ?", name);
        return messages == null || messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The messages of the type that meet the condition, in the order of the column and
     * direction; one page of them when offset and limit are given (else null).
     */
    public static ArrayList<Message2> loadMessages(ServletRequest request, int type, String condition, String column,
            String direction, String offset, String limit) {
        return query(request, "SELECT " + COLUMNS + " FROM message WHERE type = ?"
                + (condition.trim().equals("") ? "" : " AND (" + condition + ")")
                + (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction)
                + (limit == null ? "" : " LIMIT " + Integer.parseInt(limit))
                + (offset == null ? "" : " OFFSET " + Integer.parseInt(offset)), type);
    }

    /** At most count messages that meet the condition, in the order of the column and direction. */
    public static ArrayList<Message2> loadRecords(ServletRequest request, String condition, String column,
            String direction, int count) {
        return query(request, "SELECT " + COLUMNS + " FROM message"
                + (condition.trim().equals("") ? "" : " WHERE " + condition)
                + (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction) + " LIMIT ?", count);
    }

    /** The current time as text (yyyy-MM-dd HH:mm:ss) in the time zone given, the server's when empty. */
    public static String getDateString(ServletRequest request, String context, String task, String timezone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!timezone.equals("")) {
            format.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return format.format(new Date());
    }

    /** True when the container has logged the user in. */
    public static boolean checkRequest(HttpServletRequest request) {
        return request.getRemoteUser() != null;
    }

    // The callers name the same loaders in these ways too.

    public static ArrayList<Message2> load(ServletRequest request, int type, String condition, String column,
            String direction, String offset, String limit) {
        return loadMessages(request, type, condition, column, direction, offset, limit);
    }

    public static ArrayList<Message2> loadList(ServletRequest request, int type, String condition, String column,
            String direction, String offset, String limit) {
        return loadMessages(request, type, condition, column, direction, offset, limit);
    }

    public static String load(ServletRequest request, String context, String task, String timezone) {
        return getDateString(request, context, task, timezone);
    }

    private static ArrayList<Message2> query(ServletRequest request, String sql, Object... values) {
        Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
        if (conn == null) {
            log.fatal("no database connection");
            return null;
        }
        ArrayList<Message2> messages = new ArrayList<Message2>();
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    messages.add(new Message2(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4),
                            rs.getInt(5), rs.getByte(6), rs.getInt(7), rs.getLong(8), rs.getLong(9), rs.getLong(10),
                            rs.getByte(11), rs.getInt(12), rs.getString(13), rs.getByte(14), rs.getInt(15),
                            rs.getString(16), rs.getString(17), rs.getInt(18), rs.getString(19), rs.getInt(20),
                            rs.getString(21)));
                }
            }
        } catch (SQLException e) {
            log.fatal("query failed: " + sql, e);
            return null;
        }
        return messages;
    }
}
