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
 * Reads the scores (table score) of DataLookup's dashboard lists; the
 * connection is the request's, handed in by the caller.
 */
public class RecordQuery {
    private Connection connection;
    private Exception lastException;
    private String errorMessage;
    private static Logger logger = LogManager.getLogger(RecordQuery.class.getName());

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * The scores of a message type's run (the message's end time), of the given
     * flags and kind, under the message's path; a subject other than "" narrows
     * them to that subject, and the caller's condition (its own clauses, as it
     * builds them) is appended as it stands.
     */
    public ArrayList<ScoreRecord> queryRecords(int typeId, String subject, long endTime, int flags,
            String condition, int kind, String path) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultset = null;
        lastException = null;
        ArrayList<ScoreRecord> scores = new ArrayList<ScoreRecord>();
        String sql = "SELECT type_id, subject, name, amount FROM score"
                + " WHERE type_id = ? AND end_time = ? AND flags = ? AND kind = ? AND path = ?"
                + (subject.equals("") ? "" : " AND subject = ?") + " " + condition;

        try {
            statement = connection.prepareStatement(sql);
            statement.setInt(1, typeId);
            statement.setLong(2, endTime);
            statement.setInt(3, flags);
            statement.setInt(4, kind);
            statement.setString(5, path);
            if (!subject.equals("")) {
                statement.setString(6, subject);
            }
            resultset = statement.executeQuery();
            while (resultset.next()) {
                scores.add(new ScoreRecord(resultset.getInt("type_id"), resultset.getString("subject"),
                        resultset.getString("name"), resultset.getLong("amount")));
            }
        } catch (SQLException sqlexception) {
            logger.fatal("score query failed: " + sql);
            lastException = sqlexception;
            errorMessage = "cannot read the scores of type " + typeId;
        }

        closeResultSet(resultset);
        closeStatement(statement);
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
        return scores;
    }

    private void closeStatement(PreparedStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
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
