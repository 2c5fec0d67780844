package com.quadetro.cache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads and writes the server configurations (table server_config): each row is one revision
 * (stamp) of the configuration of a version (mode) under its page prefix; the values that a page
 * saves stand in its comment. The slots of the pages stand in table page_slot. Conditions and
 * orderings that the callers build are appended as they stand; every value goes in as a parameter.
 */
public class PageRepository {
    private Connection connection;
    private static Logger logger = LogManager.getLogger(PageRepository.class.getName());

    private static final String COLUMNS = "mode, prefix, stamp, root, retries, timeout_seconds, max_threads,"
            + " host, port, protocol, http_port, https_port, user_name, password, database_name, schema_name,"
            + " charset, encoding, config_level, locale, region, zone, expiry, label, entry_count, comment";

    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    /** The latest revision of the configuration, or null when there is none. */
    public ServerConfig loadLatest() throws DbException
    {
        ArrayList<ServerConfig> configs = select("SELECT " + COLUMNS + " FROM server_config ORDER BY stamp DESC");
        return configs.isEmpty() ? null : configs.get(0);
    }

    /** The configuration of the version at the revision, or null. */
    public ServerConfig loadRecord(int version, long revision) throws DbException
    {
        ArrayList<ServerConfig> configs = select("SELECT " + COLUMNS + " FROM server_config WHERE mode = ? AND stamp = ?",
                version, revision);
        return configs.isEmpty() ? null : configs.get(0);
    }

    /** The configurations that meet the condition (all when it is empty), in the order of the column and direction. */
    public ArrayList<ServerConfig> searchPages(String condition, String column, String direction) throws DbException
    {
        return select("SELECT " + COLUMNS + " FROM server_config"
                + (condition.trim().equals("") ? "" : " WHERE " + condition)
                + (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction));
    }

    /** Keeps the values of the page with the prefix. */
    public void updatePage(String prefix, String values) throws DbException
    {
        update("UPDATE server_config SET comment = ? WHERE prefix = ?", values, prefix);
    }

    /** Removes all the configurations. */
    public void clearAll() throws DbException
    {
        update("DELETE FROM server_config");
    }

    /** Removes the configurations older than the latest revision. */
    public void purge() throws DbException
    {
        ServerConfig latest = loadLatest();
        if (latest != null) {
            update("DELETE FROM server_config WHERE stamp < ?", latest.timestamp);
        }
    }

    /** The slot with the id, or null. */
    public Slot findPage(int slotId) throws DbException
    {
        String sql = "SELECT slot_name, slot_size, slot_note FROM page_slot WHERE slot_id = ?";
        try (PreparedStatement statement = prepare(sql, slotId); ResultSet resultSet = statement.executeQuery()) {
            if (resultSet.next()) {
                return new Slot(slotId, resultSet.getString(1), resultSet.getInt(2), resultSet.getString(3));
            }
            return null;
        } catch (SQLException e) {
            logger.fatal("query failed: " + sql);
            throw new DbException("slot not read: " + slotId, e);
        }
    }

    private ArrayList<ServerConfig> select(String sql, Object... values) throws DbException
    {
        ArrayList<ServerConfig> configs = new ArrayList<ServerConfig>();
        try (PreparedStatement statement = prepare(sql, values); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                ServerConfig config = new ServerConfig();
                config.mode = rs.getInt(1);
                config.prefix = rs.getString(2);
                config.timestamp = rs.getLong(3);
                config.root = rs.getString(4);
                config.retries = rs.getInt(5);
                config.timeoutSeconds = rs.getInt(6);
                config.maxThreads = rs.getInt(7);
                config.host = rs.getString(8);
                config.port = rs.getInt(9);
                config.protocol = rs.getString(10);
                config.httpPort = rs.getInt(11);
                config.httpsPort = rs.getInt(12);
                config.user = rs.getString(13);
                config.password = rs.getString(14);
                config.database = rs.getString(15);
                config.schema = rs.getString(16);
                config.charset = rs.getString(17);
                config.encoding = rs.getString(18);
                config.level = rs.getInt(19);
                config.locale = rs.getString(20);
                config.region = rs.getString(21);
                config.zone = rs.getString(22);
                config.expiry = rs.getLong(23);
                config.label = rs.getString(24);
                config.count = rs.getInt(25);
                config.comment = rs.getString(26);
                configs.add(config);
            }
        } catch (SQLException e) {
            logger.fatal("query failed: " + sql);
            throw new DbException("configurations not read", e);
        }
        return configs;
    }

    private void update(String sql, Object... values) throws DbException
    {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal("update failed: " + sql);
            throw new DbException("configurations not written", e);
        }
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException
    {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }
}
