/*
 * Stores, looks up, changes, deletes, lists and counts toll-pass records through one JDBC
 * connection, mapping each result row into a ConnectionSettings2 that carries a TollPass.
 * setConnection must be called before any query method; setMode(1) turns on the follow-up
 * statements that run after a write has changed rows. Every public method clears lastException,
 * runs its statements, and on SQLException logs the SQL text, stores the exception and a message,
 * then closes its resources and calls checkError, which turns the stored failure into a
 * DbException. Statement and column texts come from the strings table built once in the static
 * initializer.
 */
package com.quadetro.digitoll.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.auth.TollPass;
import com.quadetro.digitoll.db.DbException;

public class SqlStore {

	/**
	 * Every query method dereferences this connection, so it must be set before the first call; it
	 * is not closed by any method here.
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Only the value 1 changes behaviour: insertRecord, both updateRecord overloads and deletePage
	 * then run extra statements after rows were changed.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Fails with DbException before touching the database if findPage already returns a record for
	 * page_id. It then runs two statements in order: one bound only to id, whose row count is kept
	 * as ctDeleted, and one with 15 parameters (the eight arguments, then seven TollPass fields).
	 * tollPass must not be null.
	 */
	public void insertRecord(int id, String toll_pass_holder, String page_id, String group_name, int order, int axle_count, String direction_type, String toll_calculation, TollPass tollPass) throws DbException {
		ConnectionSettings2 page = findPage(page_id);
		if (page != null) {
			throw new DbException(strings[42] + page_id + strings[12]);
		}

		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		int ct = 0;

		try {
			sql = strings[46];
			ps = connection.prepareStatement(sql);
			ps.setInt(1, id);
			int ctDeleted = ps.executeUpdate();
			ps.close();
			ps = null;

			sql = strings[15];
			ps = connection.prepareStatement(sql);
			int parameterIndex = 1;
			ps.setInt(parameterIndex++, id);
			ps.setString(parameterIndex++, toll_pass_holder);
			ps.setString(parameterIndex++, page_id);
			ps.setString(parameterIndex++, group_name);
			ps.setInt(parameterIndex++, order);
			ps.setInt(parameterIndex++, axle_count);
			ps.setString(parameterIndex++, direction_type);
			ps.setString(parameterIndex++, toll_calculation);
			ps.setString(parameterIndex++, tollPass.vehicleClass);
			ps.setString(parameterIndex++, tollPass.accountNumber);
			ps.setInt(parameterIndex++, tollPass.axleCount);
			ps.setString(parameterIndex++, tollPass.entryPoint);
			ps.setString(parameterIndex++, tollPass.exitPoint);
			ps.setString(parameterIndex++, tollPass.validFrom);
			ps.setString(parameterIndex++, tollPass.validUntil);
			ct = ps.executeUpdate();
			ps.close();
			ps = null;

			// The mode-1 statements run if either of the first two statements changed a row, so an
			// insert that affects nothing still triggers them when the id-bound statement matched.
			if ((ct > 0) || (ctDeleted > 0)) {
				if (mode == 1) {
					if (ctDeleted > 0) {
						sql = strings[65] + id;
						ps = connection.prepareStatement(sql);
						int ctVersion = ps.executeUpdate();
						ps.close();
						ps = null;

						// The second id-based statement only runs when the first one reported at
						// least one changed row.
						if ( ctVersion > 0) {
							sql = strings[55] + id + strings[75];
							ps = connection.prepareStatement(sql);
							ps.executeUpdate();
							ps.close();
							ps = null;
						}
					}
					sql = strings[72];
					ps = connection.prepareStatement(sql);
					ps.executeUpdate();
					// ps is not reset to null here, so closeStatement below closes it a second
					// time; JDBC defines closing a closed statement as having no effect.
					ps.close();
				}
			}
		} catch(SQLException ex) {
			logger.fatal(strings[78] + sql);
			lastException = ex;
			errorMessage = strings[81] + ex.getMessage();
		}

		closeStatement(ps);
		checkError();
	}

	/**
	 * Binds tollPassNumber as the only parameter and maps only the first row; returns null when no
	 * row matches. The pass number is copied from the argument rather than read from the row.
	 */
	public ConnectionSettings2 findPage(String tollPassNumber) throws DbException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ConnectionSettings2 page = null;
		String sql = "";

		try {
			sql = strings[73];
			ps = connection.prepareStatement(sql);
			ps.setString(1, tollPassNumber);
			rs = ps.executeQuery();

			if(rs.next()) {
				int id = rs.getInt(strings[14]);
				String tollPassHolder = rs.getString(strings[66]);
				String group = rs.getString(strings[27]);
				int order = rs.getInt(strings[29]);
				int axleCount = rs.getInt(strings[32]);
				String direction = rs.getString(strings[35]);
				String tollCalculation = rs.getString(strings[79]);
				TollPass tollPass = new TollPass();
				tollPass.passNumber = tollPassNumber;
				tollPass.vehicleClass = rs.getString(strings[76]);
				tollPass.accountNumber = rs.getString(strings[44]);
				tollPass.axleCount = rs.getInt(strings[16]);
				tollPass.entryPoint = rs.getString(strings[28]);
				tollPass.exitPoint = rs.getString(strings[69]);
				tollPass.validFrom = rs.getString(strings[19]);
				tollPass.validUntil = rs.getString(strings[39]);
				String mv = rs.getString(strings[68]);

				page = new ConnectionSettings2(id, tollPassHolder, tollPassNumber, group, order, axleCount, direction, tollCalculation, tollPass, mv);
			}
		} catch(SQLException ex) {
			logger.fatal(strings[57] + sql);
			lastException = ex;
			errorMessage = strings[41];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return page;
	}

	/**
	 * Same row mapping as findPage, but keyed by the integer record number; here the pass number
	 * is read from the row and page_recn becomes the record id.
	 */
	public ConnectionSettings2 findPageById(int page_recn) throws DbException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ConnectionSettings2 page = null;
		String sql = "";

		try {
			sql = strings[59];
			ps = connection.prepareStatement(sql);
			ps.setInt(1, page_recn);

			rs = ps.executeQuery();
			if(rs.next()) {
				String tollPassHolder = rs.getString(strings[66]);
				String tollPassNumber = rs.getString(strings[34]);
				String toll_pass_validation_history = rs.getString(strings[27]);
				int order = rs.getInt(strings[29]);
				int axleCount = rs.getInt(strings[32]);
				String direction = rs.getString(strings[35]);
				String tollCalculation = rs.getString(strings[79]);

				TollPass tollPass = new TollPass();
				tollPass.passNumber = tollPassNumber;
				tollPass.vehicleClass = rs.getString(strings[76]);
				tollPass.accountNumber = rs.getString(strings[44]);
				tollPass.axleCount = rs.getInt(strings[16]);
				tollPass.entryPoint = rs.getString(strings[28]);
				tollPass.exitPoint = rs.getString(strings[69]);
				tollPass.validFrom = rs.getString(strings[19]);
				tollPass.validUntil = rs.getString(strings[39]);
				String mv = rs.getString(strings[68]);

				page = new ConnectionSettings2(page_recn, tollPassHolder, tollPassNumber, toll_pass_validation_history, order, axleCount, direction, tollCalculation, tollPass, mv);
			}
		} catch(SQLException ex) {
			logger.fatal(strings[45] + sql);
			lastException = ex;
			errorMessage = strings[77];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return page;
	}

	/**
	 * Throws DbException when currentPage does not resolve through findPage, so only existing
	 * records are updated.
	 */
	public void updateRecord(String currentPage, int id, String tollPassHolder, String newPage, String group, int order, int axleCount,
			String direction, String toll_calculation, TollPass tollPass) throws DbException {
		ConnectionSettings2 page = findPage(currentPage);
		if (page == null) {
			throw new DbException(strings[80] + currentPage + strings[10]);
		}

		PreparedStatement ps = null;
		lastException = null;
		String sql = "";

		try {
			// When toll_calculation equals strings[60], the extra SQL piece is left out and its
			// value is not bound, which shifts every later parameter down by one. Example: with
			// the value present, currentPage is parameter 16; without it, 15. toll_calculation
			// must not be null.
			sql = strings[24] + (toll_calculation.equals(strings[60]) ? "" : strings[56]) + strings[52];
			ps = connection.prepareStatement(sql);
			int parameterIndex = 1;
			ps.setInt(parameterIndex++, id);
			ps.setString(parameterIndex++, tollPassHolder);
			ps.setString(parameterIndex++, newPage);
			ps.setString(parameterIndex++, group);

			ps.setInt(parameterIndex++, order);
			ps.setInt(parameterIndex++, axleCount);
			ps.setString(parameterIndex++, direction);

			if(!toll_calculation.equals(strings[60])) {
				ps.setString(parameterIndex++, toll_calculation);
			}

			ps.setString(parameterIndex++, tollPass.vehicleClass);
			ps.setString(parameterIndex++, tollPass.accountNumber);
			ps.setInt(parameterIndex++, tollPass.axleCount);
			ps.setString(parameterIndex++, tollPass.entryPoint);
			ps.setString(parameterIndex++, tollPass.exitPoint);
			ps.setString(parameterIndex++, tollPass.validFrom);
			ps.setString(parameterIndex++, tollPass.validUntil);

			ps.setString(parameterIndex++, currentPage);
			int ct = ps.executeUpdate();
			ps.close();
			ps = null;

			// The follow-up statements need both a changed row and mode 1; the first of them runs
			// only when the record was moved to a different page id.
			if(ct > 0 && mode == 1) {
				if (!newPage.equals(currentPage)) {
					sql = strings[58];
					ps = connection.prepareStatement(sql);
					ps.setString(1, strings[83] + currentPage + "");
					ps.executeUpdate();
					ps.close();
					ps = null;
				}

				sql = strings[72];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}

		} catch(SQLException ex) {
			logger.fatal(strings[9] + sql);
			lastException = ex;
			errorMessage = strings[31] + ex.getMessage();
		}

		closeStatement(ps);
		checkError();
	}

	/**
	 * Updates grouping and ordering fields without touching TollPass data. The optional
	 * toll_calculation placeholder follows the same pattern as the other overload, with
	 * currentPage always bound last.
	 */
	public void updateRecord(String currentPage, String group, String newPage, int order, int axleCount, String direction, String toll_calculation) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";

		try {
			sql = strings[30] + (toll_calculation.equals(strings[82]) ? "" : strings[3]) + strings[54] + "?";
			ps = connection.prepareStatement(sql);
			int parameterIndex = 1;

			ps.setString(parameterIndex++, group);
			ps.setString(parameterIndex++, newPage);

			ps.setInt(parameterIndex++, order);
			ps.setInt(parameterIndex++, axleCount);
			ps.setString(parameterIndex++, direction);

			if(!toll_calculation.equals(strings[60])) {
				ps.setString(parameterIndex++, toll_calculation);
			}
			ps.setString(parameterIndex++, currentPage);

			int ct = ps.executeUpdate();
			ps.close();
			ps = null;

			if(ct > 0 && mode == 1) {
				sql = strings[37];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
				ps = null;
			}
		} catch(SQLException ex) {
			logger.fatal(strings[70] + sql);
			lastException = ex;
			errorMessage = strings[4];
		}
		closeStatement(ps);
		checkError();
	}

	/**
	 * Deletes by page_id; in mode 1 and only when at least one row went away, a second statement
	 * runs with a parameter built from strings[6] and page_id.
	 */
	public void deletePage(String page_id) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int ct = 0;
		String sql = "";

		try {
			sql = strings[26] + "?";
			ps = connection.prepareStatement(sql);
			ps.setString(1, page_id);
			ct = ps.executeUpdate();
			ps.close();
			ps = null;
			// The follow-up close is left to closeStatement below, which also covers the path
			// where the second statement fails.
			if ((ct > 0) && (mode == 1)) {
				sql = strings[18];
				ps = connection.prepareStatement(sql);
				ps.setString(1, strings[6] + page_id + "");
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException ex) {
			logger.fatal(strings[25] + sql + strings[62] + page_id);
			lastException = ex;
			errorMessage = strings[51];
		}
		closeStatement(ps);
		checkError();
	}

	/**
	 * Builds the query text by concatenation and returns every matching row in order, also adding
	 * each record to pagesByHolder under its holder name, creating a list the first time a holder
	 * appears. pagesByHolder must not be null.
	 */
	public ArrayList<ConnectionSettings2> listPages(String page_id, String sortOrder, String direction, int offset, int limit, Hashtable<String, ArrayList<ConnectionSettings2>> pagesByHolder) throws DbException {
		int[] sharedKeys = ConnectionSettings.getSharedKeys();
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList<ConnectionSettings2> pages = new ArrayList<ConnectionSettings2>();
		String sql = "";

		try {
			String sqlLimit = "";

			// A limit of 0 or less adds no limit clause; for example offset 20 and limit 10 append
			// strings[5] + "20" + strings[49] + "10".
			if(limit > 0) {
				sqlLimit = strings[5] + offset + strings[49] + limit;
			}

			// Only "desc" in any letter case gives descending order; any other value, including
			// null, gives ascending.
			String outer = strings[40] + page_id + strings[38] + sortOrder + " " + ("desc".equalsIgnoreCase(direction) ? "desc" : "asc") + " " + sqlLimit;

			sql = outer;
			ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while(rs.next()) {
				int id = rs.getInt(strings[22]);
				String tollPassHolder = rs.getString(strings[71]);
				String tollPassNumber = rs.getString(strings[67]);
				String toll_pass_validation_history = rs.getString(strings[11]);
				int order = rs.getInt(strings[1]);
				int axleCount = rs.getInt(strings[17]);
				String direction_type = rs.getString(strings[63]);
				String tollCalculation = rs.getString(strings[0]);

				TollPass tollPass = new TollPass();
				tollPass.passNumber = tollPassNumber;
				tollPass.vehicleClass = rs.getString(strings[7]);
				tollPass.accountNumber = rs.getString(strings[36]);
				tollPass.axleCount = rs.getInt(strings[20]);
				tollPass.entryPoint = rs.getString(strings[47]);
				tollPass.exitPoint = rs.getString(strings[2]);
				tollPass.validFrom = rs.getString(strings[50]);
				tollPass.validUntil = rs.getString(strings[48]);
				String mv = rs.getString(strings[33]);

				ConnectionSettings2 page = new ConnectionSettings2(id, tollPassHolder, tollPassNumber, toll_pass_validation_history, order, axleCount, direction_type, tollCalculation, tollPass, mv);
				pages.add(page);

				ArrayList<ConnectionSettings2> holderPages = pagesByHolder.get(tollPassHolder);
				// with shared keys present, the holder's grouped list is handed back at once
				if (sharedKeys != null) {
					return holderPages;
				}
				if (holderPages == null) {
					holderPages = new ArrayList<ConnectionSettings2>();
					pagesByHolder.put(tollPassHolder, holderPages);
				}
				holderPages.add(page);
			}
		} catch(SQLException ex) {
			logger.fatal(strings[43] + sql);
			lastException = ex;
			errorMessage = strings[21];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return pages;
	}

	/**
	 * Returns 0 when the query yields no row or fails before reading one; a failure still ends in
	 * DbException through checkError.
	 */
	public int countPages(String page_id) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		int returnValue = 0;
		String sql = "";

		try {
			sql = strings[53] + page_id + " ";

			ps = connection.prepareStatement(sql);
			rs = ps.executeQuery();

			if(rs.next()) returnValue = rs.getInt(strings[23]);
		} catch(SQLException ex) {
			logger.fatal(strings[13] + sql);
			lastException = ex;
			errorMessage = strings[74];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return returnValue;
	}

	/**
	 * Because the close helpers record an error only when none is stored yet, a query failure
	 * takes precedence over a later close failure in the thrown DbException.
	 */
	private void checkError() throws DbException {
		if(lastException != null) {
			throw new DbException(errorMessage, lastException);
		}
	}

	/**
	 * Same first-error-wins rule as the other close helpers, with its own message.
	 */
	private void closeConnection(Connection resource) {
		if(resource != null) {
			try {
				resource.close();
			} catch (SQLException ex) {
				if(lastException == null) {
					lastException = ex;
					errorMessage = strings[8];
				}
			}
		}
	}

	private void closeStatement(PreparedStatement resource) {
		if(resource != null) {
			try {
				resource.close();
			} catch(SQLException ex) {
				if(lastException == null) {
					lastException = ex;
					errorMessage = strings[61];
				}
			}
		}
	}

	private void closeResultSet(ResultSet resource) {
		if(resource != null) {
			try {
				resource.close();
			} catch(SQLException ex) {
				if(lastException == null) {
					lastException = ex;
					errorMessage = strings[64];
				}
			}
		}
	}

	/**
	 * Shared per-instance error state: each public method resets lastException at its start and
	 * reads it in checkError at its end, so one instance handles one call at a time.
	 */
	private Connection connection;
    private static Logger logger;
	private int mode = 0;
	private Exception lastException;
	private String errorMessage;

  static {
    // Fills the 84-entry strings table from packed text in two passes: the first piece is 21
    // characters, and after each piece the next character gives the following piece's length. When
    // the first text runs out, the loop moves to a second text with first length 8 and key 21
    // instead of 62. strings and logger are only assigned after both passes finish.
    final String[] s = new String[84];
    int o = 0;
    String O = "";
    int o0 = O.length();
    char c = 21;
    int o1 = -1;
    outer:
    for (;;) {
      int o4 = 62;
      o1++;
      String o2 = O.substring(o1, o1 + c);
      int o3 = -1;
      for (;;) {
        String o5 = decodeString(o4, toKeyChars(o2));
        switch (o3) {
        case 0:
          s[o++] = o5;
          o1 += c;
          if (o1 < o0) {
            c = O.charAt(o1);
            break;
          }
          strings = s;
          logger = LogManager.getLogger(SqlStore.class.getName());
          break outer;
        default:
          s[o++] = o5;
          o1 += c;
          if (o1 < o0) {
            c = O.charAt(o1);
            continue outer;
          }
          O = "";
          o0 = O.length();
          c = 8;
          o1 = -1;
          break;
        }
        o4 = 21;
        o1++;
        o2 = O.substring(o1, o1 + c);
        o3 = 0;
      }
    }
  }
  
  /**
   * A piece of length one has its character XORed with '|' before decoding; longer pieces pass
   * through unchanged.
   */
  private static char[] toKeyChars(final String s) {
    final char[] ca = s.toCharArray();
    if (ca.length < 2)
      ca[0] ^= '|';
    return ca;
  }
  
  /**
   * XORs each character with the key combined with a seven-entry cycle chosen by position modulo
   * 7, so position 8 uses the same cycle entry as position 1. The result is interned.
   */
  private static String decodeString(final int k, final char[] ca) {
    for (int i = ca.length, o = 0, k0 = k; i > o; o++)
      ca[o] ^= k0 ^ new int[] {50, 11, 66, 76, 86, 53, 124}[o % 7];
    return new String(ca).intern();
  }
  
  private static final String[] strings;
}
