package com.quadetro.database;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.NameResolver;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import org.apache.logging.log4j.Logger;

// Runs update, insert, replace and delete statements against the database, plus the private
// helpers that close statements and result sets and decode strings.
public class QueryStore {
	private static final String[] strings;
	private Connection connection;
	private static Logger logger;
	private int errorCode = 0;

	private String lastError;
	private Exception lastException ;


	public ArrayList<PageState> loadRecords(Hashtable<String, String> map,String accountId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String sql = "";
		ArrayList<PageState> resultList = new ArrayList();
		try {
			String sync = strings[282];
			sql = strings[129];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[179];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[97] + accountId + strings[189] + sync;
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[244];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[71];
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[166] + accountId + strings[189] + sync;
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[168] + strings[30].replace(strings[49], strings[271]) + strings[125] + strings[30].replace(strings[49], strings[107]) + strings[34];
			ps = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while(rs.next()) {
				PageState pg = new PageState();
				pg.account = new Profile();
				pg.url = rs.getString(strings[108]);
				pg.code = NameResolver.resolveCode(map, connection, pg.url);
				pg.typeId = rs.getShort(strings[259]);
				pg.label = NameResolver.resolveLabel(map, connection, pg.typeId);
				pg.ordinal = rs.getInt(strings[117]);
				pg.note = NameResolver.resolveNote(map, connection, pg.typeId,pg.ordinal);
				pg.account.firstId = rs.getInt(strings[256]);
				pg.account.first = NameResolver.resolveValue(map, connection, strings[42],strings[42],strings[256],pg.account.firstId+"",strings[197]);
				pg.account.thirdId = rs.getInt(strings[228]);
				pg.account.third = NameResolver.resolveValue(map, connection, strings[292],strings[292],strings[228],pg.account.thirdId+"",strings[204]);
				pg.weight = rs.getFloat(strings[68]);
				pg.level = rs.getByte(strings[181]);
				pg.defaultPage = rs.getString(strings[115]);
				pg.defaultName = rs.getString(strings[219]);
				rs.getString(strings[206]);
				resultList.add(pg);
			}
		} catch(SQLException e) {
			logger.fatal(strings[84] + sql);
			lastException = e;
			lastError = strings[299];
		} catch(Exception ex) {
			logger.fatal(strings[277] + sql);
			lastException = ex;
			lastError = strings[77];
		}
		closeResultSet(rs);
		closeStatement(ps);
		throwPendingError();
		return resultList;
	}

	public int insertRecord(String tableName, String branchName, int scoreValue, String idFilter, long idLimit, long idOffset, long startValue, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = strings[44] + tableName + strings[33] + branchName + strings[113] + scoreValue + strings[205] + idFilter + strings[90] + idLimit + strings[250] + idOffset + strings[250] + startValue + strings[250] + endValue + strings[188] + data + strings[110] + nodeLevel + strings[250] + sortKey + strings[250] + factor + strings[250] + state + strings[233] + state + strings[5];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && errorCode == 1) {
				sql = strings[16];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException ex) {
			logger.fatal(strings[56] + sql);
			lastException = ex;
			lastError = strings[52];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int insertRecordWithIds(String tableName, long[] ids, String branchName, int scoreValue, String idFilter, long idLimit, long idOffset, long startValue, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";

		try {
			sql = strings[232] + ids[3] + strings[250] + ids[2] + strings[250] + ids[1] + strings[250] + ids[0] + strings[188] + branchName + strings[6] + scoreValue + strings[188] + idFilter + strings[110] + idLimit + strings[250] + idOffset + strings[250] + startValue + strings[250] + endValue + strings[188] + data + strings[110] + nodeLevel + strings[250] + sortKey + strings[250] + factor + strings[250] + state + strings[145] + state + strings[164];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && errorCode == 1) {
				sql = strings[82];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[151] + sql);
			lastException = e;
			lastError = strings[23];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int updateStatus(String idFilter, int value) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";

		try {
			sql = strings[141] + value + strings[116] + idFilter + strings[249];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && errorCode == 1) {
				sql = strings[16];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(strings[278] + sql);
			lastException = e;
			lastError = strings[78];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}
	public int updateByKey(String idFilter, int value) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";

		try {
			sql = strings[155] + value + strings[294] + strings[170].replace(strings[49], strings[222]) + strings[246] + idFilter + "'";
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && errorCode == 1) {
				sql = strings[82];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(strings[41] + sql);
			lastException = e;
			lastError = strings[251];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int updateRecord(String branchName, String idFilter, int scoreValue, String tableName, long idOffset, long startValue, long idLimit, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = strings[263] + idFilter + strings[191] + scoreValue + strings[235] + tableName + strings[28] + idOffset + strings[266] + startValue + strings[104] + idLimit + strings[96] + endValue + strings[81] + data + strings[120] + nodeLevel + strings[45] + sortKey + strings[279] + factor + strings[247] + state + strings[224] + branchName + strings[268];
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && errorCode == 1) {
				sql = strings[38];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(strings[132] + sql);
			lastException = e;
			lastError = strings[114];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int replaceRecord(String idFilter, String tableName, int scoreValue, String newToken, long idOffset, long startValue, long idLimit, long endValue, String data, short nodeLevel, int sortKey, float factor, int state) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = strings[111] + tableName + strings[63] + scoreValue + strings[262] + newToken + strings[229] + idOffset + strings[283] + startValue + strings[167] + idLimit + strings[10] + endValue + strings[276] + data + strings[87] + nodeLevel + strings[99] + sortKey + strings[203] + factor + strings[54] + state + strings[294] + strings[119].replace(strings[217], strings[14]) + strings[55] + idFilter+ "'" ;
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if(count > 0 && this.errorCode == 1) {
				sql = strings[82];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(strings[60] + sql);
			lastException = e;
			lastError = strings[288];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int updateField(String clause, String columns) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = strings[252] + columns + strings[294] + clause;
			ps = this.connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && errorCode == 1) {
				sql = strings[16];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(strings[193] + sql);
			lastException = e;
			lastError = strings[149];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public int clearField(String whereClause, String columnName) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		int count = 0;
		String sql = "";
		try {
			sql = strings[169] + columnName + strings[287] + whereClause;
			ps = connection.prepareStatement(sql);
			count = ps.executeUpdate();
			ps.close();
			if (count > 0 && errorCode == 1) {
				sql = strings[48];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch(SQLException e) {
			logger.fatal(strings[165] + sql);
			lastException = e;
			lastError = strings[178];
		}
		closeStatement(ps);
		throwPendingError();
		return count;
	}

	public void purgeRecords(String accountId) throws DbException {
		PreparedStatement ps = null;
		this.lastException = null;
		String sql = "";

		try {
			sql = strings[257] + accountId + strings[249];
			ps = this.connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[207] + accountId + strings[249];
			ps = this.connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(strings[303] + sql);
			this.lastException = e;
			this.lastError = strings[66];
		}
		closeStatement(ps);
		throwPendingError();
	}

	public void deleteRecords(String whereClause) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[88] + strings[170].replace(strings[49], strings[239]) + strings[246] + whereClause + "'";
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
			sql = strings[286] + strings[170].replace(strings[49], strings[222]) + strings[246] + whereClause + "'";
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(strings[210] + sql);
			lastException = e;
			lastError = strings[122];
		}
		closeStatement(ps);
		throwPendingError();
	}

	public void removeRecord(String identity) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[100] + identity;
			logger.fatal(strings[221] + sql);
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(strings[208] + sql);
			lastException = e;
			lastError = strings[91];
		}
		closeStatement(ps);
		throwPendingError();
	}

	public void dropTable(String tableName) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[273] + tableName;
			ps = connection.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} catch(SQLException e) {
			logger.fatal(strings[182] + sql);
			lastException = e;
			lastError = strings[240];
		}
		closeStatement(ps);
		throwPendingError();
	}

	private void throwPendingError() throws DbException {
		if(lastException != null) {
			throw new DbException(lastError,lastException);
		}
	}

	private void closeStatement(PreparedStatement ps) {
		try {
			if(ps != null) {
				ps.close();
			}
		} catch(SQLException e) {
			if(lastException == null) {
				lastException = e;
				lastError = strings[161];
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		try {
			if(rs != null) {
				rs.close();
			}
		} catch(SQLException e) {
			if(lastException == null) {
				lastException = e;
				lastError = strings[27];
			}
		}
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	// First step of string decoding: a single character is pre-masked.
	private static char[] toDecodingChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x21;
		}
		return chars;
	}

	// XORs every character with the seed and a key cycling over seven values.
	private static String decode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 108;
					break;
				case 4:
					key = 81;
					break;
				case 5:
					key = 126;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}

}
