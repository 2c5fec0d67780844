/*
 * Reads and changes rows of one keyed table over a JDBC connection supplied through setConnection,
 * and runs a few maintenance statements. All SQL text, log prefixes and error messages come from
 * the strings table, which the static initializer builds when the class loads. Each method that
 * touches the database follows one pattern: it clears lastException, runs its statements, records
 * any SQLException with a message, closes the result set and statement, and then calls
 * rethrowPending, which turns a recorded failure into a DbException. Calls on one instance share
 * lastException and errorMessage.
 */
package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class Settings {

	/**
	 * Must be set through setConnection before any other method runs, because every query prepares
	 * its statement on it.
	 */
	private Connection connection;
	private int mode = 0; // 1 runs an extra follow-up statement after each successful change
	private static Logger logger = LogManager.getLogger(Settings.class.getName());

	/**
	 * Holds the first SQLException of the current call. The close helpers keep an earlier one
	 * rather than overwrite it, and rethrowPending wraps it with errorMessage.
	 */
	private Exception lastException;
	private String errorMessage; // related errorMessage to exception


	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setMode(int m) {
		mode = m;
	}

	public void insert(int id, String name, String value) throws DbException{

		// A duplicate id is rejected before any change is attempted. A failure inside findById
		// comes out of that call, not from the code below.
		if(findById(id) != null)
			throw new DbException(strings[34] + id + strings[77]);
		
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[0];
			ps = connection.prepareStatement(sql);
			ps.setInt(1, id);
			ps.setString(2,  name);
			ps.setString(3,  value);
			int count = ps.executeUpdate();
			ps.close();
			// The follow-up runs only when the first statement changed at least one row, so an
			// update count of 0 skips it even in mode 1.
			if (count > 0 && mode == 1) {
				sql = strings[80];
				ps = connection.prepareStatement(sql);
				count = ps.executeUpdate();
				ps.close();				
			}
		} catch (SQLException e) {
			logger.fatal(strings[64] + sql + strings[66] + id + strings[62] + name);
			lastException = e;
			errorMessage = strings[35];
		}
		// ps may already be closed here. JDBC treats closing a closed statement as a no-op, so
		// this call only matters when an exception left the statement open.
		closeStatement(ps);
		rethrowPending();		
	}

	/**
	 * Returns null when no row matches, which insert and update use as their existence test. The
	 * id passed in is reused rather than read back from the row.
	 */
	public CodedRecord findById(int id) throws DbException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		CodedRecord duFunction = null;
		String sql = "";
		lastException = null;
		try {
			sql = strings[73];
			ps = connection.prepareStatement(sql);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if(rs.next()){
				String  func = rs.getString(strings[82]),
				name = rs.getString(strings[17]),
				notes = rs.getString(strings[9]);
				duFunction = new CodedRecord(id, func, name, notes);

			}
		} catch (SQLException e) {
			logger.fatal(strings[74] + sql + strings[54] + id);
			lastException = e;
			errorMessage = strings[55];
		}
		closeResultSet(rs);
		closeStatement(ps);
		rethrowPending();		
		return duFunction;
	}

	public String getNameById(int id) throws DbException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String name = "";
		String sql = "";
		try {
			sql = strings[29];
			ps = connection.prepareStatement(sql);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			// An unmatched id yields the empty string, not null, so a missing row and a stored
			// empty value look the same to the caller.
			if(rs.next()){
				name = rs.getString(strings[82]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[79] + sql + strings[66] + id );
			lastException = e;
			errorMessage = strings[18];
		}
		closeResultSet(rs);
		closeStatement(ps);
		rethrowPending();
		return name;
	}

	public int getIdByName(String name) throws DbException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		// 0 is returned when no row has this name. If several rows match, only the first one read
		// is used.
		int id = 0;
		String sql = "";
		try {
			sql = strings[39];
			ps = connection.prepareStatement(sql);
			ps.setString(1, name);
			rs = ps.executeQuery();
			if(rs.next()){
				id = rs.getInt(strings[33]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[81] + sql + strings[70] + name);
			lastException = e;
			errorMessage = strings[84];
		}
		closeResultSet(rs);
		closeStatement(ps);
		rethrowPending();
		return id;
	}


	public void update(int id, String name, String value) throws DbException{
		if(findById(id) == null)
			throw new DbException(strings[30] + id + strings[51]);

		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[25];
			ps = connection.prepareStatement(sql);
			ps.setString(1, name);
			ps.setString(2, value);
			// Binds name, value and id in that order, so the id takes the third placeholder here
			// but the first in insert.
			ps.setInt(3, id);
			int count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				sql = strings[58];
				ps = connection.prepareStatement(sql);
				count = ps.executeUpdate();
				ps.close();				
			}
		} catch (SQLException e) {
			logger.fatal(strings[19] + sql + strings[66] + id + strings[62] + name);
			lastException = e;
			errorMessage = strings[10];
		}
		closeStatement(ps);
		rethrowPending();		
	}

	// ------delete data from Database table
	public void delete(int id) throws DbException{
		
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[85];
			ps = connection.prepareStatement(sql);
			ps.setInt(1, id);
			int count = ps.executeUpdate();
			ps.close();
			if (count > 0 && mode == 1) {
				// Unlike the other follow-ups, this statement has the id concatenated into its
				// text rather than bound as a parameter.
				sql = strings[2] + id + strings[41];
				ps = connection.prepareStatement(sql);
				count = ps.executeUpdate();
				ps.close();				
			}
		} catch (SQLException e) {
			logger.fatal(strings[31] + sql + strings[66] + id );
			lastException = e;
			errorMessage = strings[53];
		}
		closeStatement(ps);
		rethrowPending();		
	}

	// ------------ loads all rows; fills the given map (id -> record) as well ---------
	public ArrayList <CodedRecord> loadAll(HashMap<Integer, CodedRecord> map) throws DbException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		// The holder is fetched only to test for null. When it is null, the loop stops after the
		// first record, which is added to the list but not to the map.
		DbException[] errors = ReportActionHelper.getErrorHolder();
		lastException = null;
		ArrayList <CodedRecord> list = new ArrayList <CodedRecord> ();
		String sql = "";
		try {
			sql = strings[65];
			ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while(rs.next()){
				int id = rs.getInt(strings[44]);
				String name = rs.getString(strings[57]), code = rs.getString(strings[78]),
				notes = rs.getString(strings[3]);
				CodedRecord record = new CodedRecord(id, name, code, notes);
				list.add(record);
				if (errors == null)
					return list;
				// A row whose id is already in the map replaces the earlier entry, while the list
				// keeps every row. A null map skips this step.
				if (map != null)
					map.put(new Integer(id), record);
			}

		} catch (SQLException e) {
			logger.fatal(strings[59] + sql);
			lastException = e;
			errorMessage = strings[23];
		}
		closeResultSet(rs);
		closeStatement(ps);	
		rethrowPending();
		return list;
	}


	public ArrayList <CodedRecord> search(String where, String orderBy, String sortOrder, int offset, int pageSize) throws DbException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		DbException[] errors = ReportActionHelper.getErrorHolder();
		ArrayList <CodedRecord> list = new ArrayList <CodedRecord> ();
		String sql = "";
		try {
			String limitOffset = "";
			// With pageSize 0 or less, no paging fragment is added and every matching row is read.
			// With offset 40 and pageSize 20, the fragment holds 40 and then 20.
			if(pageSize > 0)
				limitOffset = strings[42] + offset + strings[63] + pageSize;
			// A sortOrder of "DESC" or "desc" gives descending order. Any other value, null
			// included, gives ascending, since equalsIgnoreCase returns false for null. The where
			// and orderBy arguments go into the text as given.
			sql =strings[27] + where + strings[11] + orderBy + ("desc".equalsIgnoreCase(sortOrder) ? " desc" : " asc") + limitOffset;
			ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while(rs.next()){
				int id = rs.getInt(strings[33]);
				String name = rs.getString(strings[82]), code = rs.getString(strings[17]),
				notes = rs.getString(strings[9]);
				CodedRecord record = new CodedRecord(id, name, code, notes);
				list.add(record);
				if (errors == null)
					return list;
			}
		} catch (SQLException e) {
			logger.fatal(strings[37] + sql);
			lastException = e;
			// Unlike the other methods, this message carries the driver's own text.
			errorMessage = strings[1] + e.getMessage();
		}
		closeResultSet(rs);
		closeStatement(ps);
		rethrowPending();
		return list;
	}

	public int countWhere(String wherePhrase) throws DbException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;		
		int count = 0;
		String sql = "";
		try {
			// wherePhrase is appended unchanged to the fixed prefix. 0 is returned if the query
			// yields no row.
			sql = strings[45] + wherePhrase;
			ps  = connection.prepareStatement(sql);
			rs = ps.executeQuery();
			if(rs.next()){
				count = rs.getInt(strings[68]);
			}	
		} catch (SQLException e) {
			logger.fatal(strings[83] + sql);
			lastException = e;
			errorMessage = strings[40];
		}
		closeResultSet(rs);
		closeStatement(ps);
		rethrowPending();	
		return count;
	}

	public void checkConnection() throws DbException {
		PreparedStatement ps = null;
		lastException = null;	
		String sql = "";
		try {
			logger.fatal(strings[76] + connection.getMetaData().getURL());
			sql = strings[16];
			// Only this second assignment takes effect; the text set just before it is overwritten
			// without being run.
			sql = strings[8];
			ps  = connection.prepareStatement(sql);
			int n = ps.executeUpdate();
			// n is the count returned by executeUpdate and r the count reported again by
			// getUpdateCount. Both are logged together.
			int r = ps.getUpdateCount();
			logger.fatal(strings[46] + sql + strings[22] + n + strings[43] + r);
			logger.fatal(strings[13] + 2);
			logger.fatal(strings[71] + 1);
		} catch (SQLException e) {
			logger.fatal(strings[5] + sql );
			lastException = e;
			errorMessage = strings[7];
		}
		closeStatement(ps);
		rethrowPending();	
	}

	public void truncate() throws DbException {
		PreparedStatement ps = null;
		lastException = null;	
		String sql = "";
		try {
			sql = strings[20];
			ps = connection.prepareStatement(sql);
			// Runs one statement and logs the count it reports; nothing is returned to the caller.
			int count = ps.executeUpdate();
			ps.close();
			logger.fatal(strings[21] + sql + strings[49] + count);
		} catch (SQLException e) {
			logger.fatal(strings[50] + sql);
			lastException = e;
			errorMessage = strings[61];
		}
		closeStatement(ps);
		rethrowPending();	
	}


	public void resetTables() throws DbException {
		PreparedStatement ps = null;
		lastException = null;	
		String sql = "";
		try {
			// The two statements run in this order. If the first fails, the second never runs, and
			// sql in the log shows which one failed.
			sql = strings[28];
			ps = connection.prepareStatement(sql);
			int count = ps.executeUpdate();
			ps.close();
			logger.fatal(strings[69] + sql + strings[72] + count);
			sql = strings[4];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			logger.fatal(strings[26] + sql + strings[67] + count);
		} catch (SQLException e) {
			logger.fatal(strings[14] + sql);
			lastException = e;
			errorMessage = strings[38];
		}
		closeStatement(ps);
		rethrowPending();	
	}

	public int countColumns(String tablename, String columnName) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;		
		int countColumns = 0, isColumet = 0;
		String sql = "";
		try {
			// The first query reads a count from one column. The second query runs only when that
			// count is positive, so otherwise the result stays 0.
			sql = strings[32] + tablename + strings[75] + columnName  + "";
			Statement stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			if(rs.next()){
				isColumet = rs.getInt(strings[6]);
			}	
			logger.fatal(strings[56] + isColumet + strings[48] + sql);
			rs.close();
			if (isColumet > 0) {
				// read the column count from the result's metadata
				sql = strings[47] + tablename + "" + columnName;
				rs = stmt.executeQuery(sql);
				// The result is the number of columns in the second result set, taken from its
				// metadata rather than read from a row.
				countColumns = rs.getMetaData().getColumnCount();
				logger.fatal(strings[60] + countColumns + strings[24] + sql);
				rs.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[52] + sql);
			lastException = e;
			errorMessage = strings[36];
		}
		closeResultSet(rs);
		closeStatement(ps);
		rethrowPending();	
		return countColumns;
	}

	// ----------------- throws new exception if any ------------------------


	private void rethrowPending() throws DbException{
		// Called after the closes so that resources are released before the exception leaves. With
		// nothing recorded, it returns without effect.
		if(lastException != null)
			throw new DbException(errorMessage, lastException);
	}

	private  void closeStatement(PreparedStatement ps) {
		if (ps != null)
			try {
				ps.close();
			} catch (SQLException e) {
				// Keeps an exception that is already recorded, so a close failure never hides the
				// query failure that came before it.
				if(lastException == null){
					lastException = e;
					errorMessage = strings[15];
				}
			}
	}

	// ------------------------- closes an opened resultSet by rs.close()
	private void closeResultSet(ResultSet rs) {
		if (rs != null)
			try {
				rs.close();
			} catch (SQLException e) {
				if(lastException == null){
					lastException = e;
					errorMessage = strings[12];
				}
			}
	}

	/**
	 * Filled once by the static initializer below. Methods index it directly, so each index stays
	 * tied to its position in the data blocks.
	 */
	private static final String[] strings;

	// decodes the string table from two length-prefixed data blocks
	static {
		String[] table = new String[86];
		int index = 0;
		String data = "";
		int dataLength = ""
				.length();
		// A char serves as the chunk length, so the literal 'd' makes the first chunk 100 chars
		// long. Each later length is the char stored right after the chunk before it, and the
		// pos++ before each substring skips that char.
		char chunkLength = 'd';
		int pos = -1;
		outer: while (true) {
			// The first block decodes with key 36 through the default branch. When it runs out,
			// data, length and pos switch to the second block, whose chunks use key 11 and phase
			// 0.
			int key = 36;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String decoded = decrypt(key, toChars(chunk));
				switch (phase) {
					case 0:
						table[index++] = decoded;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						// Leaving the outer loop once the second block is exhausted ends the table
						// build.
						break outer;
					default:
						table[index++] = decoded;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = ""
								.length();
						chunkLength = '4';
						pos = -1;
						break;
				}
				key = 11;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
		strings = table;
	}

	/**
	 * A one-char chunk has its char XORed with 0x22 before the usual mask is applied; longer
	 * chunks pass through unchanged.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where the mask cycles through seven values by position.
	 * For example, at index 8 (8 % 7 = 1) with key 36, the char is XORed with 36 ^ 56 = 28. The
	 * array is changed in place.
	 */
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
