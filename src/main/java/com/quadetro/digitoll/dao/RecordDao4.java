/*
 * Reads rows of the unit and question tables over a connection that the caller sets through
 * setConnection before any find call. The three unit finders all go through readUnits and differ
 * only in their WHERE clause, whether a path is bound, and whether the detail column is copied.
 * Each query resets lastException, gathers rows, closes the result set and then the statement, and
 * only then throws a DbException built from the first stored error.
 */
package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * Reads the units (table unit) and the users' questions (table question)
 * for DataLookup; the connection is the request's, handed in by the caller.
 */
public class RecordDao4 {
    /**
     * Null until setConnection; a find call before it fails with a NullPointerException, which the
     * SQLException handlers do not catch.
     */
    private Connection connection;
    /**
     * Holds the first error of the running call; it is cleared at the start of each query and
     * shared with the close helpers and throwStoredError.
     */
    private Exception lastException;
    private String errorMessage;
    private static Logger logger = LogManager.getLogger(RecordDao4.class.getName());

    /**
     * Appended WHERE clauses must put their placeholders in the order readUnits binds them:
     * type_id, uid, then path.
     */
    private static final String UNIT_COLUMNS = "SELECT type_id, uid, path, name, detail FROM unit";

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /** The unit of the type and user at the path, or null. */
    public Summary findRecord(int typeId, String uid, String path) throws DbException {
        ArrayList<Summary> units = readUnits(UNIT_COLUMNS + " WHERE type_id = ? AND uid = ? AND path = ?",
                typeId, uid, path, true);
        // Several matching rows still give only the first one the database returns; no row gives
        // null.
        return units.isEmpty() ? null : units.get(0);
    }

    /** The user's units of the type, by path, without their detail texts. */
    public ArrayList<Summary> findRecords(int typeId, String uid) throws DbException {
        // A null path leaves only two placeholders bound, and without detail each Summary gets ""
        // in place of the column.
        return readUnits(UNIT_COLUMNS + " WHERE type_id = ? AND uid = ? ORDER BY path", typeId, uid, null, false);
    }

    /** The user's units of the type, by path, with their detail texts. */
    public ArrayList<Summary> findDetailedRecords(int typeId, String uid) throws DbException {
        return readUnits(UNIT_COLUMNS + " WHERE type_id = ? AND uid = ? ORDER BY path", typeId, uid, null, true);
    }

    /** The user's questions in their order. */
    public ArrayList<Settings> findSummaries(String uid) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultset = null;
        lastException = null;
        ArrayList<Settings> questions = new ArrayList<Settings>();
        String sql = "SELECT uid, seq, text FROM question WHERE uid = ? ORDER BY seq";

        try {
            statement = connection.prepareStatement(sql);
            statement.setString(1, uid);
            resultset = statement.executeQuery();
            while (resultset.next()) {
                questions.add(new Settings(resultset.getString("uid"), resultset.getInt("seq"),
                        resultset.getString("text")));
            }
        } catch (SQLException sqlexception) {
            logger.fatal("question query failed: " + sql);
            lastException = sqlexception;
            errorMessage = "cannot read the questions of " + uid;
        }

        // Closing happens whether or not the query failed; if prepareStatement failed, both
        // references are still null and the helpers skip them.
        closeResultSet(resultset);
        closeStatement(statement);
        // Throws only after closing, so the partly filled list is dropped on error.
        throwStoredError();
        return questions;
    }

    private ArrayList<Summary> readUnits(String sql, int typeId, String uid, String path, boolean withDetail)
            throws DbException {
        PreparedStatement statement = null;
        ResultSet resultset = null;
        lastException = null;
        ArrayList<Summary> units = new ArrayList<Summary>();

        try {
            statement = connection.prepareStatement(sql);
            statement.setInt(1, typeId);
            statement.setString(2, uid);
            // The path is bound only when given, so the SQL must hold exactly three placeholders
            // with a path and two without, as in findRecord versus findRecords.
            if (path != null) {
                statement.setString(3, path);
            }
            resultset = statement.executeQuery();
            while (resultset.next()) {
                units.add(new Summary(resultset.getInt("type_id"), resultset.getString("uid"),
                        resultset.getString("path"), resultset.getString("name"),
                        withDetail ? resultset.getString("detail") : ""));
            }
        } catch (SQLException sqlexception) {
            logger.fatal("unit query failed: " + sql);
            lastException = sqlexception;
            errorMessage = "cannot read the units of type " + typeId;
        }

        closeResultSet(resultset);
        closeStatement(statement);
        throwStoredError();
        return units;
    }

    /**
     * Wraps the stored cause with its message, and does nothing when the call had no error.
     */
    private void throwStoredError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    private void closeStatement(PreparedStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
                // Keeps the first error, so a query failure is not hidden by a later close
                // failure.
                if (lastException == null) {
                    lastException = sqlexception;
                    errorMessage = "cannot close the statement";
                }
            }
        }
    }

    private void closeResultSet(ResultSet resultset) {
        if (resultset != null) {
            try {
                resultset.close();
            } catch (SQLException sqlexception) {
                if (lastException == null) {
                    lastException = sqlexception;
                    errorMessage = "cannot close the result";
                }
            }
        }
    }
}
