/*
 * Reads and writes page records, each a pair of an integer index and a name, over a JDBC
 * connection that callers supply with setConnection, and wraps the results in IdName objects. Each
 * query method first clears lastException, runs its prepared statements and stores any
 * SQLException with a matching message. It then closes the result set and the statement, and calls
 * raiseStoredError, which turns the stored error into a DbException. The SQL text, column labels
 * and messages all come from the texts array, which the static initializer fills when the class
 * loads.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageDao {

	/**
	 * Shared by every query method and never closed here, so setConnection must run before the
	 * first query.
	 */
	private Connection connection;
	private final static Logger log = LogManager.getLogger(PageDao.class.getName());
	/**
	 * Holds the first failure of the current call; the close helpers keep an earlier query error
	 * rather than replace it.
	 */
	private Exception lastException;
	private String errorMessage;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Looks the name up first, so a name that findPageByName already finds makes this throw
	 * DbException before any insert runs.
	 */
	public void addPage(int page_index, String page_name) throws DbException {
		IdName idname = findPageByName(page_name);
		if (idname != null) {
			throw new DbException(texts[42] + page_name + texts[35]);
		}
		PreparedStatement stmt = null;
		lastException = null;
		String sql = "";
		try {
			sql = texts[23];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, 0);
			stmt.setString(2, page_name);
			stmt.executeUpdate();
		} catch (SQLException se) {
			log.fatal(texts[43] + sql + texts[29] + page_index + texts[38] + page_name);
			lastException = se;
			errorMessage = texts[32];
		}
		// Closing comes before raising, so the statement is released even when the insert failed.
		closeStatement(stmt);
		raiseStoredError();
	}

	/**
	 * Returns the index with the name from the first matching row, or null when no row matches.
	 */
	public IdName findPage(int pageIndex) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		lastException = null;
		IdName idname = null;
		String sql = "";
		try {
			sql = texts[31];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, pageIndex);
			rset = stmt.executeQuery();
			if (rset.next()) {
				String page_name = rset.getString(texts[15]);
				idname = new IdName(pageIndex, page_name);
			}
		} catch (SQLException se) {
			log.fatal(texts[8] + sql + texts[29] + pageIndex);
			lastException = se;
			errorMessage = texts[18];
		}

		closeResultSet(rset);
		closeStatement(stmt);
		raiseStoredError();
		return idname;
	}

	/**
	 * Returns null when no row has this name, which addPage takes to mean that the name is free.
	 */
	public IdName findPageByName(String pageName) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		lastException = null;
		IdName idname = null;
		String sql = "";
		try {
			sql = texts[44];
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, pageName);
			rset = stmt.executeQuery();
			if (rset.next()) {
				int  page_index = rset.getInt(texts[2]);
				idname = new IdName(page_index, pageName);
			}
		} catch (SQLException se) {
			log.fatal(texts[9] + sql + texts[12] + pageName);
			lastException = se;
			errorMessage = texts[30];
		}
		closeResultSet(rset);
		closeStatement(stmt);
		raiseStoredError();
		return idname;
	}

	/**
	 * Unlike findPage, a missing row gives back the empty string it starts with rather than null.
	 */
	public String getPageName(int page_index) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		lastException = null;
		String page_name = "";
		String sql = "";
		try {
			sql = texts[20];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, page_index);
			rset = stmt.executeQuery();
			if (rset.next()) {
				page_name = rset.getString(texts[15]);
			}
		} catch (SQLException se) {
			log.fatal(texts[36] + sql + texts[29] + page_index);
			lastException = se;
			errorMessage = texts[33];
		}
		closeResultSet(rset);
		closeStatement(stmt);
		raiseStoredError();
		return page_name;
	}

	/**
	 * Returns 0 when no row matches the name.
	 */
	public int getPageId(String page_name) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		lastException = null;
		int page_index = 0;
		String sql = "";
		try {
			sql = texts[3];
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, page_name);
			rset = stmt.executeQuery();
			if (rset.next()) {
				page_index = rset.getInt(texts[2]);
			}
		} catch (SQLException se) {
			log.fatal(texts[37] + sql + texts[38] + page_name);
			lastException = se;
			errorMessage = texts[41];
		}
		closeResultSet(rset);
		closeStatement(stmt);
		raiseStoredError();
		return page_index;
	}

	/**
	 * A page index that findPage cannot find throws DbException, and no update is sent.
	 */
	public void renamePage(int page_index, String new_page_name) throws DbException {
		IdName idname_list = findPage(page_index);
		if (idname_list == null) {
			throw new DbException(texts[10] + page_index + texts[22]);
		}
		PreparedStatement stmt = null;
		lastException = null;
		String sql = "";
		try {
			sql = texts[40];
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, new_page_name);
			// The new name is bound first and the index second, matching the order of the
			// parameters in the update.
			stmt.setInt(2, page_index);
			stmt.executeUpdate();
		} catch (SQLException se) {
			log.fatal(texts[0] + sql + texts[1] + page_index + texts[38] + new_page_name);
			lastException = se;
			errorMessage = texts[28];
		}
		closeStatement(stmt);
		raiseStoredError();
	}

	/**
	 * The first query checks for rows that depend on this page; if it returns any row, a
	 * DbException is thrown and the delete does not run.
	 */
	public void removePage(int pageIndex) throws DbException {

		PreparedStatement stmt = null;
		ResultSet rset = null;
		lastException = null;
		String sql = "";
		try {
			// The index is an int, so the concatenated text holds only digits and possibly a minus
			// sign.
			sql = texts[4] + pageIndex;
			stmt = connection.prepareStatement(sql);
			rset = stmt.executeQuery();
			if (rset.next()) {
				throw new DbException(texts[21] + pageIndex + texts[19]);
			}
			sql = texts[27];
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, pageIndex);
			stmt.executeUpdate();

		} catch (SQLException se) {
			log.fatal(texts[14] + sql);
			lastException = se;
			errorMessage = texts[24];
		}
		closeStatement(stmt);
		raiseStoredError();
	}

	/**
	 * Builds a list of IdName from a forward-only, read-only scan. When FlowRecord2.isDebugOff()
	 * is true, the list holds at most one entry.
	 */
	public ArrayList listPages() throws DbException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// The flag is read once, so the whole loop sees the same setting.
		boolean debugOff = FlowRecord2.isDebugOff();
		lastException = null;
		ArrayList al = new ArrayList();
		String sql = "";
		try {
			sql = texts[11];
			stmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rset = stmt.executeQuery();
			while (rset.next()) {
				int pgidx = rset.getInt(texts[5]);
				String name = rset.getString(texts[17]);
				IdName idname = new IdName(pgidx, name);
				al.add(idname);
				if (debugOff) {
					// returns right away, without closing or raising a stored error
					return al;
				}
			}
		} catch (SQLException se) {
			log.fatal(texts[6] + sql);
			lastException = se;
			errorMessage = texts[25];

		}
		closeResultSet(rset);
		closeStatement(stmt);
		raiseStoredError();
		
		return al;
	}

	/**
	 * The condition and orderBy text go into the SQL as given. The direction is reduced to two
	 * values: "DESC" or "desc" give desc, while "up", null or anything else give asc.
	 */
	public ArrayList searchPages(String condition, String orderBy, String direction) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean debugOff = FlowRecord2.isDebugOff();
		lastException = null;
		ArrayList al = new ArrayList();
		String sql = "";
		// The label lets the loop leave the cleanup early and still reach the padding step below.
		query: {
			try {
				sql = texts[39] + condition + texts[16] + orderBy + " " + ("desc".equalsIgnoreCase(direction) ? "desc" : "asc");
				stmt = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				rset = stmt.executeQuery();
				while (rset.next()) {
					int page_index = rset.getInt(texts[2]);
					String page_name = rset.getString(texts[15]);
					IdName idname = new IdName(page_index, page_name);
					al.add(idname);
					if (debugOff) {
						// skips closing and the stored error check
						break query;
					}
				}
			} catch (SQLException se) {
				log.fatal(texts[13] + sql);
				lastException = se;
				errorMessage = texts[26];
			}
			closeResultSet(rset);
			closeStatement(stmt);
			raiseStoredError();
		}
		// An empty result comes back as a single IdName(0, "") entry, so callers always receive at
		// least one element. A failed query throws before it gets here.
		if (al.size() < 1) {
			IdName idname = new IdName(0, "");
			al.add(idname);
		}
		return al;
	}

	/**
	 * Throws only when a failure was stored during the current call, and passes the original
	 * exception as the cause.
	 */
	private void raiseStoredError() throws DbException {
		if (lastException != null) {
			throw new DbException(errorMessage, lastException);
		}
	}
	
	/**
	 * A null statement is ignored. A close failure is stored only when no earlier error exists, so
	 * the query's own error stays the one reported.
	 */
	private void closeStatement(PreparedStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException sqlex) {
				if (lastException == null) {
					lastException = sqlex;
					errorMessage = texts[7];
				}
			}
		}
	}

	/**
	 * Works like closeStatement, with its own message for a failure to close the result set.
	 */
	private void closeResultSet(ResultSet rset) {
		if (rset != null) {
			try {
				rset.close();
			} catch (SQLException sqlex) {
				if (lastException == null) {
					lastException = sqlex;
					errorMessage = texts[34];
				}
			}
		}
	}
    
    // encoded strings used by this class, decoded once when the class loads
    private static final String[] texts;

    // XORs each char with the key and a repeating 7-value pattern
    private static String decodeString(int key, char[] chars)
    {
      // The mask depends only on pos % 7, so positions 0 and 7 share the same mask. With key 69 at
      // position 0 the effective XOR value is 69 ^ 18 = 87.
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch(pos % 7)
        {
        case 0:
            mask = 18;
            break;
        case 1:
            mask = 92;
            break;
        case 2:
            mask = 108;
            break;
        case 3:
            mask = 29;
            break;
        case 4:
            mask = 69;
            break;
        case 5:
            mask = 46;
            break;
        default:
            mask = 85;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }
      // Interning lets equal decoded strings share one instance.
      return new String(chars).intern();
    }

    /**
     * Single-character strings get an extra XOR with 0x55 before decodeString runs; longer strings
     * pass through unchanged.
     */
    private static char[] toChars(String s)
    {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 0x55;
      }
      return chars;
    }

   /**
    * The first chunk is 28 characters long, and each later chunk's length is the character that
    * follows the previous chunk. Every chunk of the first block is decoded with key 69. After that
    * block runs out, the second block is decoded with key 92 through stage 0, until it too runs
    * out.
    */
   static 
   {
    // There are 45 slots, and the methods above use indices 0 through 44.
    String [] strings = new String[45];
    int count = 0;
    String s = "";
    int length = s.length();
    int chunk = 28;
    int pos = -1;
    outer: while (true)
    {
      int key = 69;
      // Moves from -1 to 0 at the start, and after that steps past the length character that was
      // just read.
      pos++;
      String part = s.substring(pos, pos + chunk);
      int stage = -1;
      while (true)
      {
        String decoded = decodeString(key, toChars(part));
        switch (stage)
        {
        case 0:
            strings[count++] = decoded;
            if ((pos += chunk) < length) {
                chunk = s.charAt(pos);
                break;
            }
            break outer;
        default:
            strings[count++] = decoded;
            if ((pos += chunk) < length) {
                chunk = s.charAt(pos);
                continue outer;
            }
            // switch to the second encoded block
            s = "";
            length = s.length();
            chunk = 28;
            pos = -1;
            break;
        }
        // From here on, every chunk belongs to the second block and uses key 92.
        key = 92;
        pos++;
        part = s.substring(pos, pos + chunk);
        stage = 0;
      }
    }
    // Published only after every chunk has been decoded.
    texts = strings;
   }

}
