/*
 * Reads and writes rows of table snmp_trap_server through a connection that setConnection must
 * supply before any other call. Every statement binds its values by position in prepare. Queries
 * turn each row into an SnmpTrapServer in the column order of COLUMNS, and every write goes
 * through change. Any SQLException is logged at fatal level and rethrown as a DbException.
 */
package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data Access Object for the SNMP trap server profiles (table snmp_trap_server).
 * In mode 1 a change that touches no profile fails.
 */
public class ConfigurationDao2 {

	/**
	 * The order here must match the positions that query reads (1 is id, 13 is context_engine_id)
	 * and the thirteen placeholders of the INSERT in save.
	 */
	private static final String COLUMNS = "id, name, version, host, port, timeout, user_name, auth_passphrase,"
			+ " priv_passphrase, auth_protocol, priv_protocol, context_name, context_engine_id";

	private static Logger logger = LogManager.getLogger(ConfigurationDao2.class.getName());

	private Connection connection;
	/**
	 * With the default 0 a change that touches no row passes silently; only 1 makes change throw.
	 */
	private int mode = 0;

	public void setConnection(Connection conn) {
		connection = conn;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Adds the profile of the given id and name. */
	public void save(int id, String version, int port, int timeout, String name, String host, String userName,
			String authPassphrase, String privPassphrase, String authProtocol, String privProtocol,
			String contextName) throws DbException {
		// A profile with a name already stored is refused before the insert; the id is not looked
		// up here.
		if (findByName(name) != null)
			throw new DbException("trap server exists: " + name);
		// The version text is parsed with Integer.parseInt, so non-numeric text throws
		// NumberFormatException rather than DbException; the context engine id is stored as null.
		change("INSERT INTO snmp_trap_server (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, name, Integer.parseInt(version), host, port, timeout, userName, authPassphrase, privPassphrase,
				authProtocol, privProtocol, contextName, null);
	}

	/** Adds the profile of the given name and id, without a context. */
	public void insert(String name, int version, int port, String timeout, String id, String host, String userName,
			String authPassphrase, String privPassphrase, String authProtocol, String privProtocol)
			throws DbException {
		// The id and timeout are parsed from text, and the version is turned into text only to be
		// parsed again in save; the context name becomes "" rather than null.
		save(Integer.parseInt(id), String.valueOf(version), port, Integer.parseInt(timeout), name, host, userName,
				authPassphrase, privPassphrase, authProtocol, privProtocol, "");
	}

	/** Sets every value of the profile of the given id. */
	public void update(String name, int version, String port, int timeout, int id, String host, String userName,
			String authPassphrase, String privPassphrase, String authProtocol, String privProtocol,
			String contextName, String contextEngineId) throws DbException {
		// The values follow the placeholders, so the id comes last for the WHERE clause; in mode 1
		// an unknown id throws.
		change("UPDATE snmp_trap_server SET name = ?, version = ?, host = ?, port = ?, timeout = ?, user_name = ?,"
				+ " auth_passphrase = ?, priv_passphrase = ?, auth_protocol = ?, priv_protocol = ?, context_name = ?,"
				+ " context_engine_id = ? WHERE id = ?", name, version, host, Integer.parseInt(port), timeout,
				userName, authPassphrase, privPassphrase, authProtocol, privProtocol, contextName, contextEngineId,
				id);
	}

	public void deleteByName(String name) throws DbException {
		// Every row with this name is removed; in mode 1 a name with no row throws.
		change("DELETE FROM snmp_trap_server WHERE name = ?", name);
	}

	public SnmpTrapServer findByName(String name) throws DbException {
		ArrayList<SnmpTrapServer> found = query("SELECT " + COLUMNS + " FROM snmp_trap_server WHERE name = ?", name);
		// Where several rows share the name only the first is returned, and with no ORDER BY which
		// one comes first is not fixed.
		return found.isEmpty() ? null : found.get(0);
	}

	public SnmpTrapServer findById(int id) throws DbException {
		ArrayList<SnmpTrapServer> found = query("SELECT " + COLUMNS + " FROM snmp_trap_server WHERE id = ?", id);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The profiles whose name starts with the given one, of the version and
	 * port given ("" for any), sorted by name; count rows from offset (all for
	 * a count of 0).
	 */
	public ArrayList<SnmpTrapServer> search(String name, String version, String port, int offset, int count)
			throws DbException {
		ArrayList<Object> values = new ArrayList<Object>();
		String sql = "SELECT " + COLUMNS + " FROM snmp_trap_server WHERE name LIKE ?";
		// A prefix match: "ab" finds "ab" and "abc", and a % or _ inside the name also acts as a
		// LIKE wildcard.
		values.add(name + "%");
		// An empty version or port skips that filter, while a null one throws
		// NullPointerException.
		if (!version.equals("")) {
			sql += " AND version = ?";
			values.add(Integer.parseInt(version));
		}
		if (!port.equals("")) {
			sql += " AND port = ?";
			values.add(Integer.parseInt(port));
		}
		sql += " ORDER BY name";
		// For offset 20 and count 10 this adds LIMIT 10 OFFSET 20, giving rows 21 to 30; a count
		// of 0 or less returns every row and ignores the offset.
		if (count > 0) {
			sql += " LIMIT ? OFFSET ?";
			// The count is added before the offset to match the order of LIMIT ? OFFSET ?.
			values.add(count);
			values.add(offset);
		}
		return query(sql, values.toArray());
	}

	/** The number of profiles whose name starts with the given one. */
	public int countByName(String name) throws DbException {
		String sql = "SELECT COUNT(*) FROM snmp_trap_server WHERE name LIKE ?";
		try (PreparedStatement ps = prepare(sql, name + "%"); ResultSet rs = ps.executeQuery()) {
			// COUNT(*) yields one row, so the 0 applies only if no row comes back.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			logger.fatal("query failed: " + sql);
			throw new DbException("counting the trap servers failed: " + e.getMessage(), e);
		}
	}

	private ArrayList<SnmpTrapServer> query(String sql, Object... values) throws DbException {
		ArrayList<SnmpTrapServer> servers = new ArrayList<SnmpTrapServer>();
		// The result set and then the statement are closed even when reading fails.
		try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// getInt gives 0 for a NULL number column, so a missing port or timeout reads as
				// 0.
				servers.add(new SnmpTrapServer(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4),
						rs.getInt(5), rs.getInt(6), rs.getString(7), rs.getString(8), rs.getString(9),
						rs.getString(10), rs.getString(11), rs.getString(12), rs.getString(13)));
			}
		} catch (SQLException e) {
			logger.fatal("query failed: " + sql);
			throw new DbException("reading the trap servers failed: " + e.getMessage(), e);
		}
		return servers;
	}

	private void change(String sql, Object... values) throws DbException {
		int updates;
		try (PreparedStatement ps = prepare(sql, values)) {
			updates = ps.executeUpdate();
		} catch (SQLException e) {
			logger.fatal("update failed: " + sql);
			throw new DbException("changing the trap servers failed: " + e.getMessage(), e);
		}
		// This test runs after the statement is closed, so a failing check in mode 1 leaves no
		// statement open.
		if (updates == 0 && mode == 1)
			throw new DbException("no trap server changed: " + sql);
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		// Without a prior setConnection the connection is null and this throws
		// NullPointerException.
		PreparedStatement ps = connection.prepareStatement(sql);
		// JDBC placeholders count from 1, hence i + 1.
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}
}
