/*
 * Reads and writes rows of a Choice table over a JDBC connection supplied through setConnection,
 * which must be called before any query method. Every public method follows the same path: it
 * clears lastException, runs its statements, and on SQLException logs at fatal level and records
 * the exception with a message. It then closes the result set and statement and calls checkError,
 * which rethrows as DbException. SQL text, column labels and messages all come from the strings
 * table, which the static initializer fills at class load.
 */
package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceDao5 {

	private Connection c;
	private static Logger log;
	/**
	 * When this is 1, insert and rename each run a second statement after an update that changed
	 * at least one row.
	 */
	private int syncMode = 0;
	/**
	 * Holds the first failure of the current call. Every method shares it with errorMessage and
	 * resets it on entry.
	 */
	private Exception lastException;
	private String errorMessage;

	/**
	 * Indexed table used for SQL text, column labels and log or error text.
	 */
	private static final String[] strings;

	public void setConnection(Connection c){
		this.c = c;
	}

	public void setSyncMode(int syncMode){
		this.syncMode = syncMode;
	}

	public void insert(int siteId, String name) throws DbException {
		// Rejects a duplicate name before inserting. This lookup is a separate call that resets
		// lastException itself.
		if ( findByName(name) != null ) {
			throw new DbException(strings[10] + name + strings[38]);
		}
		PreparedStatement s = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[13];
			s = c.prepareStatement(sql);
			// The first parameter is bound to the constant 0, and siteId appears only in the
			// failure log.
			s.setInt(1, 0);
			s.setString(2, name);
			int rows = s.executeUpdate();
			s.close();
			if ( rows > 0 && syncMode == 1 ) {
				sql = strings[24];
				s = c.prepareStatement(sql);
				rows = s.executeUpdate();
				s.close();
			}
		} catch (SQLException e) {
			log.fatal(strings[4]+sql+strings[23]+siteId+strings[15]+name);
			lastException = e;
			errorMessage = strings[48];
		}
		// Closing runs before checkError so the statement is released even when the call is about
		// to throw.
		closeStatement(s);
		checkError();
	}

	public Choice findById(int objectId) throws DbException {
		PreparedStatement s = null;
		ResultSet rs = null;
		lastException = null;
		Choice obj = null;
		String sql = "";
		try {
			// The id is appended to the SQL text rather than bound. The method returns null when
			// no row matches.
			sql = strings[41] + objectId;
			s = c.prepareStatement(sql);
			rs = s.executeQuery();
			if ( rs.next() ) {
				String name = rs.getString(strings[45]);
				String siteName = rs.getString(strings[20]);
				obj = new Choice(objectId, name, siteName);
			}
		} catch (SQLException e) {
			log.fatal(strings[53]+sql);
			lastException = e;
			errorMessage = strings[51];
		}
		closeResultSet(rs);
		closeStatement(s);
		checkError();
		return obj;
	}

	public Choice findByName(String name) throws DbException {
		PreparedStatement s = null;
		ResultSet rs = null;
		lastException = null;
		Choice obj = null;
		String sql = "";
		try {
			sql = strings[18];
			s = c.prepareStatement(sql);
			s.setString(1, name);
			rs = s.executeQuery();
			if ( rs.next() ) {
				int objectId = rs.getInt(strings[16]);
				String siteName = rs.getString(strings[20]);
				obj = new Choice(objectId, name, siteName);
			}
		} catch (SQLException e) {
			log.fatal(strings[40]+sql+strings[15]+name);
			lastException = e;
			errorMessage = strings[11];
		}
		closeResultSet(rs);
		closeStatement(s);
		checkError();
		return obj;
	}

	/**
	 * Returns an empty string, not null, when no row matches.
	 */
	public String getName(int objectId) throws DbException {
		PreparedStatement s = null;
		ResultSet rs = null;
		lastException = null;
		String name = "";
		String sql = "";
		try {
			sql = strings[50];
			s = c.prepareStatement(sql);
			s.setInt(1, objectId);
			rs = s.executeQuery();
			if ( rs.next() ) {
				name = rs.getString(strings[45]);
			}
		} catch (SQLException e) {
			log.fatal(strings[22]+sql+strings[23]+objectId);
			lastException = e;
			errorMessage = strings[55];
		}
		closeResultSet(rs);
		closeStatement(s);
		checkError();
		return name;
	}

	/**
	 * Returns 0 when no row matches, so callers cannot tell a missing name from an id of 0.
	 */
	public int getIdByName(String name) throws DbException {
		PreparedStatement s = null;
		ResultSet rs = null;
		lastException = null;
		int objectId = 0;
		String sql = "";
		try {
			sql = strings[28];
			s = c.prepareStatement(sql);
			s.setString(1, name);
			rs = s.executeQuery();
			if ( rs.next() ) {
				objectId = rs.getInt(strings[16]);
			}
		} catch (SQLException e) {
			log.fatal(strings[47]+sql+strings[15]+name);
			lastException = e;
			errorMessage = strings[25];
		}
		closeResultSet(rs);
		closeStatement(s);
		checkError();
		return objectId;
	}

	public void rename(int objectId, String name) throws DbException {
		// Throws when the id has no row, so the update below only targets existing rows.
		if ( findById(objectId) == null ) {
			throw new DbException(strings[17] + objectId + strings[43]);
		}
		PreparedStatement s = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[26];
			s = c.prepareStatement(sql);
			s.setString(1, name);
			s.setInt(2, objectId);
			int rows = s.executeUpdate();
			s.close();
			if ( rows > 0 && syncMode == 1 ) {
				sql = strings[9];
				s = c.prepareStatement(sql);
				rows = s.executeUpdate();
				s.close();
			}
		} catch (SQLException e) {
			log.fatal(strings[31]+sql+strings[44]+objectId+strings[54]+name);
			lastException = e;
			errorMessage = strings[29];
		}
		closeStatement(s);
		checkError();
	}

	/**
	 * Unlike insert and rename, the follow-up statement is gated by the sync argument rather than
	 * the syncMode field.
	 */
	public void create(int objectId, int sync) throws DbException {
		PreparedStatement s = null;
		ResultSet rs = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[0] + objectId;
			s = c.prepareStatement(sql);
			rs = s.executeQuery();
			// Any row returned by the existence query aborts the call with a DbException before
			// the insert runs.
			if ( rs.next() ) {
				throw new DbException(strings[49] + objectId + strings[35]);
			}
			rs.close();
			s.close();
			sql = strings[42] + objectId;
			s = c.prepareStatement(sql);
			int rows = s.executeUpdate();
			s.close();
			if ( rows > 0 && sync == 1 ) {
				sql = strings[36] + objectId + strings[21];
				s = c.prepareStatement(sql);
				rows = s.executeUpdate();
				s.close();
			}
		} catch (SQLException e) {
			log.fatal(strings[27]+sql);
			lastException = e;
			errorMessage = strings[30];
		}
		closeStatement(s);
		checkError();
	}

	/**
	 * The caller's nameTable receives each row keyed by its trimmed name. A later row with the
	 * same name replaces the earlier map entry, while the list keeps both.
	 */
	public ArrayList findPage(Hashtable nameTable, String where, String order, String direction, int pageNumber, int pageSize) throws DbException {
		PreparedStatement s = null;
		// The flag is read once on entry, so later changes do not affect a read already in
		// progress.
		int stopFlag = ControlFlags.stopFlag();
		ResultSet rs = null;
		lastException = null;
		ArrayList list = new ArrayList();
		if ( nameTable == null ) {
			// With a null table the name map is a local, and results reach the caller only through
			// the list.
			nameTable = new Hashtable();
		}
		String sql = "";
		try {
			String limit = "";
			// A pageSize of 0 or less omits the limit clause. For example, pageNumber 20 and
			// pageSize 10 append strings[34], "20", strings[56] and "10".
			if ( pageSize > 0 ) {
				limit = strings[34] + pageNumber + strings[56] + pageSize;
			}
			sql = strings[2] + where + strings[39] + order + " " + direction + limit;
			s = c.prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
			rs = s.executeQuery();
			while ( rs.next() ) {
				int objectId = rs.getInt(strings[46]);
				String name = rs.getString(strings[6]).trim();
				String siteName = rs.getString(strings[57]);
				Choice obj = new Choice(objectId, name, siteName);
				list.add(obj);
				nameTable.put(name, obj);
				// a set flag ends the read after the first row
				if ( stopFlag != 0 ) {
					return list;
				}
			}
		} catch (SQLException e) {
			log.fatal(strings[12]+sql);
			lastException = e;
			errorMessage = strings[7];
		}
		closeResultSet(rs);
		closeStatement(s);
		checkError();
		return list;
	}

	/**
	 * Works like findPage without paging, but reads different column labels and stops on a cleared
	 * continue flag rather than a set stop flag.
	 */
	public ArrayList findAll(Hashtable<String, Choice> nameTable, String where, String order, String direction) throws DbException {
		int continueFlag = ControlFlags.continueFlag();
		PreparedStatement s = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList list = new ArrayList();
		if(nameTable == null) {
			nameTable = new Hashtable();
		}
		String sql = "";
		try {
			sql = strings[19] + where + strings[14] + order + " " + direction;
			s = c.prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
			rs = s.executeQuery();
			while (rs.next() ) {
				int objectId = rs.getInt(strings[16]);
				String name = rs.getString(strings[45]).trim();
				String siteName = rs.getString(strings[20]);
				Choice obj = new Choice(objectId, name, siteName);
				list.add(obj);
				nameTable.put(name, obj);
				// a cleared flag ends the read after the first row
				if ( continueFlag == 0 ) {
					return list;
				}
			}
		} catch (SQLException e) {
			log.fatal(strings[8]+sql);
			lastException = e;
			errorMessage = strings[32];
		}
		closeResultSet(rs);
		closeStatement(s);
		checkError();
		return list;
	}

	/**
	 * The where text is appended as is, and the first matching row's id is returned, or 0 when
	 * there is none.
	 */
	public int lookupId(String where) throws DbException {
		PreparedStatement s = null;
		ResultSet rs = null;
		lastException = null;
		int objectId = 0;
		String sql = "";
		try {
			sql = strings[37] + where;
			s = c.prepareStatement(sql);
			rs = s.executeQuery();
			if ( rs.next() ) {
				objectId = rs.getInt(strings[3]);
			}
		} catch (SQLException e) {
			log.fatal(strings[52]+sql);
			lastException = e;
			errorMessage = strings[1];
		}
		closeResultSet(rs);
		closeStatement(s);
		checkError();
		return objectId;
	}

	/**
	 * Turns the recorded failure into one DbException carrying errorMessage and the original
	 * cause.
	 */
	private void checkError() throws DbException {
		if(lastException != null) {
			throw new DbException(errorMessage, lastException);
		}
	}

	private void closeStatement(PreparedStatement s) {
		if(s != null) {
			try {
				s.close();
			} catch (SQLException e) {
				// A close failure is recorded only if nothing failed earlier, so the first error
				// is the one reported.
				if(lastException == null) {
					lastException = e;
					errorMessage = strings[5];
				}
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		if(rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				if(lastException == null) {
					lastException = e;
					errorMessage = strings[33];
				}
			}
		}
	}

	private static char[] splitChars(String s) {
		char[] cc = s.toCharArray();
		// A part of length one has its only character XORed with 81 before decrypt applies its own
		// mask.
		if (cc.length < 2)
			cc[0] ^= 81;
		return cc;
	}

	private static String decrypt(int key, char[] cc) {
		// Each character is XORed with key combined with a seven-step repeating value. For
		// example, at i = 8, i % 7 is 1, so with key 106 the mask is 106 ^ 60 = 86.
		for (int i=0, len=cc.length; i<len; i++)
			cc[i] ^= key ^ switch (i%7) {
				case 0 -> 119;
				case 1 -> 60;
				case 2 -> 78;
				case 3 -> 31;
				case 4 -> 112;
				case 5 -> 95;
				default -> 81;
				};
		// Interning makes equal decoded entries share one String instance.
		return new String(cc).intern();
	}

	// decodes the string table: each entry is prefixed by its length
	static {
		String[] cc = new String[58];
		int i = 0;
		String s = "";
		int len = s.length();
		// The first part always has length 44. After that, the character found at j gives the
		// length of the following part.
		int ch = 44;
		int j = -1;
		outer:
		while (true) {
			// The key resets to 106 for every part of the first source and becomes 123 for every
			// part of the second.
			int key = 106;
			String part = s.substring(++j, j + ch);
			int state = -1;
			while (true) {
				String value = decrypt(key, splitChars(part));
				switch (state) {
				case 0:
					cc[i++] = value;
					if ((j += ch) < len) {
						ch = s.charAt(j);
						break;
					}
					// The table and logger are published only after the last part of the second
					// source is stored, so no method can run against a partly filled table.
					strings = cc;
					log = LogManager.getLogger(DeviceDao5.class.getName());
					break outer;
				default:
					cc[i++] = value;
					if ((j += ch) < len) {
						ch = s.charAt(j);
						continue outer;
					}
					// When the first source runs out, decoding moves to the second source,
					// starting with a part of length 2.
					s = "";
					len = s.length();
					ch = 2;
					j = -1;
					break;
				}
				key = 123;
				part = s.substring(++j, j + ch);
				state = 0;
			}
		}
	}
}
