package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordDao2 {

	private Connection conn;
	private static Logger logger;
	private int mode = 0;
	private Exception lastException;
	private String errorMessage;

	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private static final String[] sqlParts;

	static {
		// The string table is stored encoded in two packed blocks, each
		// chunk prefixed by its length.
		String[] parts = new String[81];
		int count = 0;

		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (true) {
			pos++;
			parts[count++] = decrypt(89, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}

		packed = "";
		length = packed.length();
		chunkLength = 'I';
		pos = -1;
		while (true) {
			pos++;
			parts[count++] = decrypt(62, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}

		sqlParts = parts;
		logger = LogManager.getLogger(RecordDao2.class.getName());
	}

	public void addRecord(int inst_dic_id, String name, String code, byte type) throws DbException {
		if (findByName(name, type) != null) {
			throw new DbException(sqlParts[46] + name + sqlParts[37]);
		}

		PreparedStatement ps = null;
		String sql = "";
		lastException = null;
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);

		try {
			sql = sqlParts[70] + table + sqlParts[58];
			ps = this.conn.prepareStatement(sql);

			ps.setInt(1, 0/* id */);
			ps.setString(2, name);
			ps.setString(3, code);
			int result = ps.executeUpdate();
			ps.close();
			if (result > 0 && this.mode == 1) {
				sql = sqlParts[67] + table + "";
				ps = this.conn.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException ex) {
			logger.fatal(sqlParts[1] + sql + sqlParts[38] + inst_dic_id + sqlParts[75] + name);
			lastException = ex;
			errorMessage = sqlParts[24];
		}
		closeStatement(ps);
		checkError();
	}

	public DictionaryItem findById(int id, byte type) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		DictionaryItem dicItem = null;

		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);
		String sql = "";
		try {
			sql = sqlParts[32] + table + sqlParts[23];
			ps = this.conn.prepareStatement(sql);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				String name = rs.getString(sqlParts[62]);
				String code = rs.getString(sqlParts[20]);
				String description = rs.getString(sqlParts[25]);

				dicItem = new DictionaryItem(id, name, code, description);
			}

		} catch (SQLException ex) {
			logger.fatal(sqlParts[76] + sql + sqlParts[36] + id);
			lastException = ex;
			errorMessage = sqlParts[34];
		}

		closeResultSet(rs);
		closeStatement(ps);
		checkError();

		return dicItem;
	}

	public DictionaryItem findByName(String name, byte type) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		DictionaryItem dicItem = null;
		String sql = "";
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);
		try {
			sql = sqlParts[41] + table + sqlParts[3];
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, name);
			rs = ps.executeQuery();
			if (rs.next()) {
				int id = rs.getInt(sqlParts[43]);
				String code = rs.getString(sqlParts[52]);
				String description = rs.getString(sqlParts[57]);

				dicItem = new DictionaryItem(id, name, code, description);
			}
		} catch (SQLException ex) {
			logger.fatal(sqlParts[42] + sql + sqlParts[73] + name);
			lastException = ex;
			errorMessage = sqlParts[66];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return dicItem;
	}

	public String getNameById(int id, byte type) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String name = "";
		String sql = "";
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);
		try {
			sql = sqlParts[26] + table + sqlParts[23];

			ps = this.conn.prepareStatement(sql);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (rs.next())
				name = rs.getString(sqlParts[62]);

		} catch (SQLException ex) {
			logger.fatal(sqlParts[45] + sql + sqlParts[36] + id);
			lastException = ex;
			errorMessage = sqlParts[47];
		}

		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return name;

	}

	public int getIdByName(String name, byte type) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		int id = 0;
		String sql = "";
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);
		try {
			sql = sqlParts[16] + table + sqlParts[39];

			ps = this.conn.prepareStatement(sql);
			ps.setString(1, name);
			rs = ps.executeQuery();
			if (rs.next())
				id = rs.getInt(sqlParts[28]);

		} catch (SQLException ex) {
			logger.fatal(sqlParts[8] + sql + sqlParts[73] + name);
			lastException = ex;
			errorMessage = sqlParts[78];
		}

		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return id;

	}

	public void updateRecord(int inst_dic_id, String name, String code, byte type) throws DbException {
		if (findById(inst_dic_id, type) == null) {
			throw new DbException(sqlParts[5] + inst_dic_id + sqlParts[6]);
		}
		PreparedStatement ps = null;
		String sql = "";
		lastException = null;
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);
		try {
			sql = sqlParts[51] + table + sqlParts[65];
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, name);
			ps.setString(2, code);
			ps.setInt(3, inst_dic_id);

			int result = ps.executeUpdate();
			ps.close();
			if (result > 0 && this.mode == 1) {
				sql = sqlParts[18] + table + "";
				ps = this.conn.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException ex) {
			logger.fatal(sqlParts[60] + sql + sqlParts[36] + inst_dic_id + sqlParts[73] + name);
			lastException = ex;
			errorMessage = sqlParts[17];
		}
		closeStatement(ps);
		checkError();

	}

	public void deleteRecord(int id, byte type) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String sql = "";
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]),
				table_users = sqlParts[22] + (type == 4 ? "" : sqlParts[61]);
		try {
			sql = sqlParts[15] + table_users + sqlParts[71] + id + sqlParts[27];
			ps = this.conn.prepareStatement(sql);
			rs = ps.executeQuery();
			if (rs.next())
				throw new DbException(sqlParts[33] + id + sqlParts[2]);
			sql = sqlParts[69] + type + sqlParts[49] + id + sqlParts[21];
			ps = this.conn.prepareStatement(sql);
			rs = ps.executeQuery();
			if (rs.next())
				throw new DbException(sqlParts[48] + id + sqlParts[56]);

			sql = sqlParts[55] + table + sqlParts[54];
			ps = this.conn.prepareStatement(sql);
			ps.setInt(1, id);

			int result = ps.executeUpdate();
			ps.close();
			if (result > 0 && this.mode == 1) {
				sql = sqlParts[10] + table + sqlParts[59] + id + sqlParts[77];
				ps = this.conn.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException ex) {
			logger.fatal(sqlParts[63] + sql);
			lastException = ex;
			errorMessage = sqlParts[11];
		}
		closeStatement(ps);
		checkError();

	}

	public ArrayList<DictionaryItem> findAll(byte type) throws DbException {
		boolean stop = ReportRequests2.isProduction();
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList<DictionaryItem> list = new ArrayList<DictionaryItem>();
		String sql = "";
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);
		try {
			sql = sqlParts[79] + table + sqlParts[64];
			ps = this.conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				DictionaryItem item = new DictionaryItem(rs.getInt(sqlParts[28]), rs.getString(sqlParts[62]),
						rs.getString(sqlParts[20]), rs.getString(sqlParts[25]));
				list.add(item);
				// returns early without closing when the flag is set
				if (stop)
					return list;
			}

		} catch (SQLException ex) {
			logger.fatal(sqlParts[9] + sql);
			lastException = ex;
			errorMessage = sqlParts[80];
		}

		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return list;

	}

	public ArrayList<DictionaryItem> search(String criteria, String sortColumn, String sortOrder, int offset, int limit, byte type)
			throws DbException {
		PreparedStatement ps = null;
		boolean proceed = ReportRequests2.isDebugEnabled();
		ResultSet rs = null;
		lastException = null;
		ArrayList<DictionaryItem> list = new ArrayList<DictionaryItem>();
		String sql = "";
		String table = sqlParts[7] + (type == 4 ? "" : sqlParts[61]);
		try {
			String lmt = "";
			if (limit > 0) {
				lmt = sqlParts[13] + offset + sqlParts[44] + limit;
			}
			sql = sqlParts[68] + table + sqlParts[30] + criteria + sqlParts[72] + sortColumn + " " + ("desc".equalsIgnoreCase(sortOrder) ? "desc" : "asc") + lmt;
			ps = this.conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				DictionaryItem item = new DictionaryItem(rs.getInt(sqlParts[28]), rs.getString(sqlParts[4]),
						rs.getString(sqlParts[20]), rs.getString(sqlParts[25]));
				list.add(item);
				// returns early without closing when the flag is not set
				if (!proceed)
					return list;
			}
		} catch (SQLException ex) {
			logger.fatal(sqlParts[74] + sql);
			lastException = ex;
			errorMessage = sqlParts[31];
		}

		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return list;

	}

	public int countByName(String criteria, byte type) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		int count = 0;
		String sql = "";
		String table = sqlParts[0] + (type == 4 ? "" : sqlParts[35]);
		try {
			sql = sqlParts[40] + table + sqlParts[12] + criteria;
			ps = this.conn.prepareStatement(sql);
			rs = ps.executeQuery();
			if (rs.next())
				count = rs.getInt(sqlParts[53]);

		} catch (SQLException ex) {
			logger.fatal(sqlParts[29] + sql);
			lastException = ex;
			errorMessage = sqlParts[14];
		}
		closeResultSet(rs);
		closeStatement(ps);
		checkError();
		return count;

	}

	private void checkError() throws DbException {
		if (this.lastException != null)
			throw new DbException(this.errorMessage, this.lastException);

	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null)
			try {
				rs.close();
			} catch (SQLException ex) {
				if (this.lastException == null) {
					this.lastException = ex;
					this.errorMessage = sqlParts[19];
				}
			}

	}

	private void closeStatement(PreparedStatement ps) {
		if (ps != null)
			try {
				ps.close();
			} catch (SQLException ex) {
				if (this.lastException == null) {
					this.lastException = ex;
					this.errorMessage = sqlParts[50];
				}
			}

	}

	// /////////////////////////////////////////////////////////////////////
	// String table decoding helpers

	private static char[] toChars(String w) {
		char[] c = w.toCharArray();

		// Single-character chunks get an extra xor.
		if (c.length < 2)
			c[0] = (char) ((int) c[0] ^ 0x43);

		return c;
	}

	private static String decrypt(int k, char[] tmpArray) {
		int slen = tmpArray.length;
		for (int i = 0; i < slen; i++) {
			// xor char with the key combined with one of 7 fixed values,
			// chosen by the current index.
			switch (i % 7) {
			case 0:
				tmpArray[i] = (char) ((int) tmpArray[i] ^ ((int) 42 ^ k));
				break;

			case 1:
				tmpArray[i] = (char) ((int) tmpArray[i] ^ ((int) 78 ^ k));
				break;

			case 2:
				tmpArray[i] = (char) ((int) tmpArray[i] ^ ((int) 101 ^ k));
				break;

			case 3:
				tmpArray[i] = (char) ((int) tmpArray[i] ^ ((int) 50 ^ k));
				break;

			case 4:
				tmpArray[i] = (char) ((int) tmpArray[i] ^ ((int) 50 ^ k));
				break;

			case 5:
				tmpArray[i] = (char) ((int) tmpArray[i] ^ ((int) 72 ^ k));
				break;

			default:
				tmpArray[i] = (char) ((int) tmpArray[i] ^ ((int) 67 ^ k));
				break;

			}

		}

		return new String(tmpArray).intern();
	}

}
