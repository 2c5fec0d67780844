package com.quadetro.digitoll.dao4;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;

/**
 * The parts of a record: reads them from the request form, sums them up for the record, and
 * loads and stores them (table record_part, one row a part, keyed by the record key). A failure
 * is logged and answered with null, false or -1.
 */
public class RecordResolver {

    private static Logger log = LogManager.getLogger(RecordResolver.class.getName());

    /** The count parts stored for the record, in their order. */
    public static RecordPart[] loadParts(ServletRequest request, long key, int count) {
        Connection conn = connection(request);
        if (conn == null) {
            return null;
        }
        ArrayList<RecordPart> parts = new ArrayList<RecordPart>();
        String sql = "SELECT flags, type, level, priority, mode, limit_no, routes, members FROM record_part"
                + " WHERE record_key = ? ORDER BY part_no";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            st.setLong(1, key);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next() && parts.size() < count) {
                    parts.add(new RecordPart(rs.getLong(1), rs.getByte(2), rs.getByte(3), rs.getByte(4),
                            rs.getByte(5), rs.getInt(6), rs.getString(7), rs.getString(8)));
                }
            }
        } catch (SQLException e) {
            log.fatal("query failed: " + sql, e);
            return null;
        }
        return parts.toArray(new RecordPart[0]);
    }

    /**
     * The count parts of the request form (fields partFlags0, partType0 ... partMembers0 for the
     * first); the part numbered removed is left out. A part with a field that is not a number
     * makes the result null.
     */
    public static RecordPart[] readParts(ServletRequest request, int count, int removed, String action) {
        ArrayList<RecordPart> parts = new ArrayList<RecordPart>();
        try {
            for (int i = 0; i < count; i++) {
                if (i == removed) {
                    continue;
                }
                parts.add(new RecordPart(Long.parseLong(field(request, "partFlags", i, "0")),
                        Byte.parseByte(field(request, "partType", i, "0")),
                        Byte.parseByte(field(request, "partLevel", i, "0")),
                        Byte.parseByte(field(request, "partPriority", i, "0")),
                        Byte.parseByte(field(request, "partMode", i, "0")),
                        Integer.parseInt(field(request, "partLimit", i, "0")),
                        field(request, "partRoutes", i, ""), field(request, "partMembers", i, "")));
            }
        } catch (NumberFormatException e) {
            log.fatal("bad part field for " + action, e);
            return null;
        }
        return parts.toArray(new RecordPart[0]);
    }

    /** The flags of all parts together; -1 when a part's flags are negative. */
    public static long partsFlags(ServletRequest request, RecordPart[] items) {
        long flags = 0;
        for (RecordPart part : items) {
            if (part.flags < 0) {
                return -1;
            }
            flags |= part.flags;
        }
        return flags;
    }

    /** The highest type of the parts. */
    public static byte partsType(ServletRequest request, RecordPart[] items) {
        return highest(items, part -> part.type);
    }

    /** The highest level of the parts. */
    public static byte partsLevel(ServletRequest request, RecordPart[] items) {
        return highest(items, part -> part.level);
    }

    /** The highest priority of the parts. */
    public static byte partsPriority(ServletRequest request, RecordPart[] items) {
        return highest(items, part -> part.priority);
    }

    /** The highest mode of the parts. */
    public static byte partsMode(ServletRequest request, RecordPart[] items) {
        return highest(items, part -> part.mode);
    }

    /** The limits of the parts added up; -1 when a part's limit is negative. */
    public static int partsLimit(ServletRequest request, RecordPart[] items) {
        int limit = 0;
        for (RecordPart part : items) {
            if (part.limit < 0) {
                return -1;
            }
            limit += part.limit;
        }
        return limit;
    }

    /** The routes of the parts, one part after the other, separated by ";". */
    public static String partsSummary(ServletRequest request, RecordPart[] items) {
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            summary.append(i > 0 ? ";" : "").append(items[i].routes);
        }
        return summary.toString();
    }

    public static boolean deleteParts(ServletRequest request, long key) {
        Connection conn = connection(request);
        if (conn == null) {
            return false;
        }
        String sql = "DELETE FROM record_part WHERE record_key = ?";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            st.setLong(1, key);
            st.executeUpdate();
            return true;
        } catch (SQLException e) {
            log.fatal("update failed: " + sql, e);
            return false;
        }
    }

    /** Stores the parts with their flags, routes and members, numbered in their order. */
    public static boolean saveParts(ServletRequest request, long key, long related, RecordPart[] items) {
        Connection conn = connection(request);
        if (conn == null) {
            return false;
        }
        String sql = "INSERT INTO record_part (record_key, related_key, part_no, flags, routes, members)"
                + " VALUES (?, ?, ?, ?, ?, ?)";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < items.length; i++) {
                st.setLong(1, key);
                st.setLong(2, related);
                st.setInt(3, i);
                st.setLong(4, items[i].flags);
                st.setString(5, items[i].routes);
                st.setString(6, items[i].members);
                st.executeUpdate();
            }
            return true;
        } catch (SQLException e) {
            log.fatal("update failed: " + sql, e);
            return false;
        }
    }

    public static boolean savePartTypes(ServletRequest request, long key, long related, RecordPart[] items) {
        return saveColumn(request, key, related, "type", items, part -> part.type);
    }

    public static boolean savePartLevels(ServletRequest request, long key, long related, RecordPart[] items) {
        return saveColumn(request, key, related, "level", items, part -> part.level);
    }

    public static boolean savePartPriorities(ServletRequest request, long key, long related, RecordPart[] items) {
        return saveColumn(request, key, related, "priority", items, part -> part.priority);
    }

    public static boolean savePartModes(ServletRequest request, long key, long related, RecordPart[] items) {
        return saveColumn(request, key, related, "mode", items, part -> part.mode);
    }

    public static boolean savePartLimits(ServletRequest request, long key, long related, RecordPart[] items) {
        return saveColumn(request, key, related, "limit_no", items, part -> part.limit);
    }

    private static byte highest(RecordPart[] items, ToIntFunction<RecordPart> value) {
        int highest = 0;
        for (RecordPart part : items) {
            highest = Math.max(highest, value.applyAsInt(part));
        }
        return (byte) highest;
    }

    // Sets the column of each stored part of the record to the part's value.
    private static boolean saveColumn(ServletRequest request, long key, long related, String column,
            RecordPart[] items, ToLongFunction<RecordPart> value) {
        Connection conn = connection(request);
        if (conn == null) {
            return false;
        }
        String sql = "UPDATE record_part SET " + column + " = ? WHERE record_key = ? AND related_key = ? AND part_no = ?";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < items.length; i++) {
                st.setLong(1, value.applyAsLong(items[i]));
                st.setLong(2, key);
                st.setLong(3, related);
                st.setInt(4, i);
                st.executeUpdate();
            }
            return true;
        } catch (SQLException e) {
            log.fatal("update failed: " + sql, e);
            return false;
        }
    }

    private static String field(ServletRequest request, String name, int part, String empty) {
        String value = request.getParameter(name + part);
        return value == null || value.trim().equals("") ? empty : value.trim();
    }

    private static Connection connection(ServletRequest request) {
        Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
        if (conn == null) {
            log.fatal("no database connection");
        }
        return conn;
    }
}
