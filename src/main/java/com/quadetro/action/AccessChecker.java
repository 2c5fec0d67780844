package com.quadetro.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao.FlowRecord4;
import com.quadetro.netflow.dao.ReportLevel;
import com.quadetro.netflow.device.FlowDevice;

/**
 * Holds the error table that the action package's classes read and set, and
 * the lookups and report builders of the report page: the owner's accesses
 * (table access_entry: owner, source_type, secondary, name, access_value) and the
 * report rows (table access_report: account, source_line, report_type, name,
 * label, start_year, start_month, group_id, group_name, count, detail, flag),
 * read with the request's connection. A failure is logged and answered with
 * null.
 */
public class AccessChecker {

    /** Request attributes of the chosen period, the service report and the results. */
    public static final String RANGE_START = "rangeStart";
    public static final String RANGE_END = "rangeEnd";
    public static final String SERVICE_LIST = "serviceList";
    public static final String INTERFACE = "activityInterface";
    private static final String[] RESULTS = { "clientQuery", "notificationList", INTERFACE, SERVICE_LIST,
            "serviceQuery", "execQuery", "processQuery", "usageQuery", "meterList", "description" };

    private static Logger log = LogManager.getLogger(AccessChecker.class.getName());

    private static DbException[] errors;

    public static DbException[] getErrors() {
        return errors;
    }

    public static void setErrors(DbException[] table) {
        errors = table;
    }

    /** The owner's accesses to the source type, by name. */
    public static HashMap loadPrimary(ServletRequest request, String owner, int sourceType) {
        return loadAccesses(request, owner, sourceType, false);
    }

    /** The owner's secondary accesses to the source type, by name. */
    public static HashMap loadSecondary(ServletRequest request, String owner, int sourceType) {
        return loadAccesses(request, owner, sourceType, true);
    }

    /**
     * Checks the chosen period, its start and end dates in the pattern
     * (yyyy-MM-dd when none is given), and puts both on the request.
     *
     * @return false when a date is missing or unreadable, or the start is after the end.
     */
    public static boolean validateSelection(ServletRequest request, String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(
                pattern == null || pattern.equals("") ? "yyyy-MM-dd" : pattern);
        format.setLenient(false);
        try {
            Date from = format.parse(start);
            Date to = format.parse(end);
            if (from.after(to)) {
                return false;
            }
            request.setAttribute(RANGE_START, format.format(from));
            request.setAttribute(RANGE_END, format.format(to));
            return true;
        } catch (ParseException | NullPointerException | IllegalArgumentException e) {
            return false;
        }
    }

    // The report builders. Each reads the rows of its report type and name for
    // the account's source line from the start month on; the secondary accesses,
    // the may-start month, the month name, the scope and the company are not read,
    // nor the query type of the client and service reports.

    /** The client report: the levels of the rows, the chosen severity marked. */
    public static String buildQuery(ServletRequest request, byte severityLevel, int queryType, String name,
            HashMap infoHash, String account, int sourceLine, String mayStartMonth, int startMonthIndex,
            int startYearIndex, String startMonthName, String scope, String company, boolean all) {
        ArrayList<FlowRecord4> rows = loadRows(request, 1, name, null, account, sourceLine, startMonthIndex,
                startYearIndex);
        if (rows == null) {
            return null;
        }
        ArrayList<ReportLevel> levels = new ArrayList<ReportLevel>();
        for (FlowRecord4 row : rows) {
            levels.add(new ReportLevel(row.flag, row.detail));
        }
        return ReportLevel.buildReport(levels, severityLevel, account, all);
    }

    /** The notification report. */
    public static String buildQuery(ServletRequest request, int queryType, String name, HashMap infoHash,
            String account, int sourceLine, String mayStartMonth, int startMonthIndex, int startYearIndex,
            String startMonthName, String scope, String company, boolean all) {
        return buildQuery(request, queryType, name, ReportLevel.CODE_11, null, infoHash, account, sourceLine,
                mayStartMonth, startMonthIndex, startYearIndex, startMonthName, scope, company, all);
    }

    /**
     * The service report of the interface: puts its services (the rows) and the
     * interface on the request.
     */
    public static String buildQuery(ServletRequest request, int queryType, String requestInterface,
            String interfaceValue, HashMap infoHash, String account, int sourceLine, String mayStartMonth,
            int startMonthIndex, int startYearIndex, String startMonthName, String scope, String company) {
        ArrayList<FlowRecord4> rows = loadRows(request, Integer.parseInt(interfaceValue), requestInterface, null,
                account, sourceLine, startMonthIndex, startYearIndex);
        if (rows == null) {
            return null;
        }
        ArrayList<FlowDevice> services = new ArrayList<FlowDevice>();
        for (FlowRecord4 row : rows) {
            FlowDevice service = new FlowDevice();
            service.setSourcePort(row.groupId);
            service.setZoneName(row.groupName);
            service.setSourceName(row.detail);
            services.add(service);
        }
        request.setAttribute(SERVICE_LIST, services);
        request.setAttribute(INTERFACE, requestInterface);
        return FlowDevice.buildReport(services, account, requestInterface, false);
    }

    /** The report of the given type and name. */
    public static String buildQuery(ServletRequest request, int queryType, String name, int reportType,
            HashMap infoHash, String account, int sourceLine, String mayStartMonth, int startMonthIndex,
            int startYearIndex, String startMonthName, String scope, String company, boolean all) {
        return buildQuery(request, queryType, name, reportType, null, infoHash, account, sourceLine,
                mayStartMonth, startMonthIndex, startYearIndex, startMonthName, scope, company, all);
    }

    /** The report of the given type, name and label: its groups, the query's count marked. */
    public static String buildQuery(ServletRequest request, int queryType, String name, int reportType,
            String label, HashMap infoHash, String account, int sourceLine, String mayStartMonth,
            int startMonthIndex, int startYearIndex, String startMonthName, String scope, String company,
            boolean all) {
        ArrayList<FlowRecord4> rows = loadRows(request, reportType, name, label, account, sourceLine,
                startMonthIndex, startYearIndex);
        return rows == null ? null : FlowRecord4.buildReport(rows, queryType, account, all);
    }

    /** Puts the results of the report builders and the description on the request for the report page. */
    public static void storeResults(ServletRequest request, String clientQuery, String notificationList,
            String activityInterface, ArrayList serviceList, String serviceQuery, String execQuery,
            String processQuery, String usageQuery, String meterList, String description) {
        Object[] results = { clientQuery, notificationList, activityInterface, serviceList, serviceQuery,
                execQuery, processQuery, usageQuery, meterList, description };
        for (int i = 0; i < RESULTS.length; i++) {
            request.setAttribute(RESULTS[i], results[i]);
        }
    }

    // the owner's accesses of the one kind, by name
    private static HashMap loadAccesses(ServletRequest request, String owner, int sourceType, boolean secondary) {
        Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
        if (conn == null) {
            log.fatal("no database connection in the request");
            return null;
        }
        String sql = "SELECT name, access_value FROM access_entry WHERE owner = ? AND source_type = ? AND secondary = ?";
        HashMap<String, String> accesses = new HashMap<String, String>();
        try (PreparedStatement statement = conn.prepareStatement(sql)) {
            statement.setString(1, owner);
            statement.setInt(2, sourceType);
            statement.setBoolean(3, secondary);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    accesses.put(rs.getString(1), rs.getString(2));
                }
            }
        } catch (SQLException e) {
            log.fatal("query failed: " + sql, e);
            return null;
        }
        return accesses;
    }

    // the report rows of the type and name (and label, when given), from the start month on
    private static ArrayList<FlowRecord4> loadRows(ServletRequest request, int reportType, String name,
            String label, String account, int sourceLine, int startMonthIndex, int startYearIndex) {
        Connection conn = (Connection) request.getAttribute(BaseAction.CONNECTION);
        if (conn == null) {
            log.fatal("no database connection in the request");
            return null;
        }
        String sql = "SELECT group_id, group_name, count, detail, flag FROM access_report"
                + " WHERE report_type = ? AND name = ? AND account = ? AND source_line = ?"
                + " AND (start_year > ? OR start_year = ? AND start_month >= ?)"
                + (label == null ? "" : " AND label = ?") + " ORDER BY group_id";
        ArrayList<FlowRecord4> rows = new ArrayList<FlowRecord4>();
        try (PreparedStatement statement = conn.prepareStatement(sql)) {
            statement.setInt(1, reportType);
            statement.setString(2, name);
            statement.setString(3, account);
            statement.setInt(4, sourceLine);
            statement.setInt(5, startYearIndex);
            statement.setInt(6, startYearIndex);
            statement.setInt(7, startMonthIndex);
            if (label != null) {
                statement.setString(8, label);
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    rows.add(new FlowRecord4(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4),
                            rs.getByte(5), ""));
                }
            }
        } catch (SQLException e) {
            log.fatal("query failed: " + sql, e);
            return null;
        }
        return rows;
    }
}
