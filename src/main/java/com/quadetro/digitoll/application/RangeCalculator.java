/*
 * Performs create, read, update and delete work over a JDBC connection supplied by the caller,
 * with every SQL text, column label and message taken from the static strings table built when the
 * class loads. Each query and update method follows one pattern: it clears lastException, runs its
 * statements, records any SQLException with a message in the shared fields, closes its ResultSet
 * and statement, then calls checkError, which turns a recorded failure into a DbException.
 * setConnection must be called before any of these methods, and setCascade decides whether the
 * write methods run their follow-up statements. Lookups turn rows into NamedRecord or DetailRecord
 * objects, lists of them, or Hashtable maps keyed by identifier.
 */
package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * 记录的新建、查询、更新与删除类。 本类在新建与更新方法中分别处理两个相关联的表。
 */
public class RangeCalculator {

	/**
	 * Failure from the current call, cleared at the start of each query or update method and set
	 * by its catch block or by the close helpers; checkError throws when it is non-null.
	 */
	private Exception lastException;
	/**
	 * Message paired with lastException and handed to DbException; it is set only together with
	 * lastException.
	 */
	private String errorMessage;

	/**
	 * 设置一个数据库连接，使其他方法能利用这个数据库连接来操作数据库。 <br>
	 * 本类不关闭该连接，操作结束后要在调用该类方法的地方关闭数据库连接。
	 */
	public void setConnection(Connection connection) {
		// Every later statement is prepared on this connection, so it must be set before the first
		// query or update.
		this.connection = connection;
	}

	/**
	 * 设置级联操作的级别。
	 * 
	 * @param level
	 *            级联程度。1=表示新建、修改或删除一个实例时，随之执行相关联表的级联语句。其他值表示不做任何级联。
	 */
	private int cascade=0;
	/**
	 * Only the value 1 enables the follow-up statements in addEntry, updateEntry and deleteById;
	 * the default 0 and any other value skip them.
	 */
	public void setCascade(int level) {
		cascade = level;
	}

	/**
	 * 新建一条记录，若该标识的记录已存在则抛出异常。
	 */
	public void addEntry(int id, String name) throws DbException {

		// findById runs first and can itself throw DbException; a found row stops the insert
		// before any statement is prepared here.
		if (findById(id) != null) {
			throw new DbException(strings[91] + id + strings[34]);
		}

		PreparedStatement statement = null;
		// Reset after findById, which has already used and cleared the same field.
		lastException = null;
		String sql = "";
		try {
			sql = strings[1];
			statement = connection.prepareStatement(sql);

			statement.setInt(1, id);
			statement.setString(2, name);
			// Parameter 3 is text built from the id, a separator from the table and the name; the
			// leading empty string makes the id concatenate as text, so id 7 and name A give 7,
			// the separator, then A.
			statement.setString(3, "" + id + strings[6] + name);
			int i = statement.executeUpdate();
			// Closed early so the variable can be reused; closeStatement later calls close again,
			// which JDBC treats as having no effect on a closed statement.
			statement.close();
			// The follow-up runs only when the insert touched at least one row and cascading is
			// on; it takes no parameters.
			if (i > 0 && cascade == 1) {
				sql = strings[76];
				statement = connection.prepareStatement(sql);
				statement.executeUpdate();
				statement.close();
			}

			// Second table: parameters 4 and 5 repeat the name and the combined text of parameters
			// 2 and 3, using separator entry 35 rather than entry 6.
			sql = strings[70];
			statement = connection.prepareStatement(sql);

			statement.setInt(1, id);
			statement.setString(2, name);
			statement.setString(3, "" + id + strings[35] + name);
			statement.setString(4, name);
			statement.setString(5, "" + id + strings[35] + name);

			i = statement.executeUpdate();
			statement.close();
			if (i > 0 && cascade == 1) {
				sql = strings[41];
				statement = connection.prepareStatement(sql);
				statement.executeUpdate();
				statement.close();
			}

		} catch (SQLException ex5) {
			// Logs the failing SQL with the id and name, then stores the exception instead of
			// throwing it, so cleanup below still runs before checkError reports it.
			logger.fatal(strings[82] + sql + strings[88] + id + strings[18]
					+ name);
			lastException = ex5;
			errorMessage = strings[9];
		}
		// Closes whichever statement was open when the try block ended, including one left open by
		// an exception part way through.
		closeStatement(statement);

		// Throws DbException if the try block or closeStatement recorded a failure; otherwise the
		// method returns normally.
		checkError();
	}

	/**
	 * 
	 * 查询与标识<code>id</code>对应的一条记录。
	 * 
	 * @param id
	 *            表示所要查询的记录的标识（主字段）。
	 * 
	 * @return 检索结果（一个实例），如果没有检索到任何结果，则返回空。
	 * 
	 */
	public NamedRecord findById(int id) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		NamedRecord entry = null;
		String sql = "";
		try {
			sql = strings[44];
			ps = connection.prepareStatement(sql);

			// The id is the single bound parameter; only the first row is read, so further
			// matching rows are ignored and no row leaves entry null.
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				String name = rs.getString(strings[26]);
				String describe = rs.getString(strings[11]);
				String relateId = rs.getString(strings[48]);
				entry = new NamedRecord(id, name, describe, relateId);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[60] + sql + strings[22] + id);
			lastException = ex;
			errorMessage = strings[57];
		}
		// The ResultSet is closed before its statement; if both closes fail, only the first
		// failure is kept.
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return entry;
	}

	/**
	 * 根据关联标识查询所有与之相关的标识。
	 * 
	 * @param strId
	 *            关联标识。
	 * 
	 * @return 所有与之相关的标识拼接成的字符串。
	 **/
	public String getIdList(String strId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String idList = "";
		String sql = "";
		try {
			// The placeholder is spliced in between two table fragments, and strId is then bound
			// to it.
			sql = strings[0] + "?" + strings[16];
			ps = connection.prepareStatement(sql);

			ps.setString(1, strId);
			rs = ps.executeQuery();
			// Each row adds its integer id to idList; the first row replaces the empty start
			// value.
			while (rs.next()) {
				int num = rs.getInt(strings[89]);
				if (idList.equals("")) {
					idList = num + "";
				} else {
					idList += "" + num;
				}
			}
		} catch (SQLException ex) {
			logger.fatal(strings[47] + sql);
			lastException = ex;
			errorMessage = strings[5];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return idList;
	}

	/**
	 * 根据标识查询名称。
	 * 
	 * @param numId
	 *            标识。
	 * 
	 * @return 检索得到的名称，未检索到时为空字符串。
	 * 
	 */
	public String getNameById(int numId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		String idName = "";
		String sql = "";
		try {
			sql = strings[39];
			ps = connection.prepareStatement(sql);

			ps.setInt(1, numId);
			rs = ps.executeQuery();
			// No matching row leaves the empty string; a SQL NULL name is returned as null.
			if (rs.next()) {
				idName = rs.getString(strings[80]);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[40] + sql + strings[88]
					+ numId);
			lastException = ex;
			errorMessage = strings[73];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return idName;
	}

	/**
	 * 根据名称查询标识（主字段）。
	 * 
	 * @param idName
	 *            名称。
	 * 
	 * @return 返回标识值，未检索到时为0。
	 */
	public int getIdByName(String idName) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		// Zero is the no-match result, so a row whose id is 0 cannot be told apart from no row.
		int constNumId = 0;
		String sql = "";
		try {
			sql = strings[81];
			ps = connection.prepareStatement(sql);

			ps.setString(1, idName);
			rs = ps.executeQuery();
			if (rs.next()) {
				constNumId = rs.getInt(strings[89]);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[79] + sql + strings[15]
					+ idName);
			lastException = ex;
			errorMessage = strings[24];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return constNumId;
	}

	/**
	 * 更新一条记录，同时更新两个相关联表中的信息。若该标识的记录不存在则抛出异常。
	 */
	public void updateEntry(int id, String name) throws DbException {
		// Mirrors addEntry: a missing id throws before any update statement runs.
		if (findById(id) == null) {
			throw new DbException(strings[77] + id
					+ strings[46]);
		}
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			sql = strings[7];
			ps = connection.prepareStatement(sql);

			// Parameters 1 and 2 are the new name and the combined id-separator-name text;
			// parameter 3 is the id that picks the row.
			ps.setString(1, name);
			ps.setString(2, "" + id + strings[35] + name);
			ps.setInt(3, id);
			int i = ps.executeUpdate();
			ps.close();
			if (i > 0 && cascade == 1) {
				sql = strings[38];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}

			// The second table gets the same five values in the same order as in addEntry.
			sql = strings[29];
			ps = connection.prepareStatement(sql);

			ps.setInt(1, id);
			ps.setString(2, name);
			ps.setString(3, "" + id + strings[35] + name);
			ps.setString(4, name);
			ps.setString(5, "" + id + strings[35] + name);
			i = ps.executeUpdate();
			ps.close();
			if (i > 0 && cascade == 1) {
				sql = strings[61];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException ex) {
			logger.fatal(strings[10] + sql + strings[88] + id
					+ strings[15] + name);
			lastException = ex;
			errorMessage = strings[68];
		}
		closeStatement(ps);

		checkError();
	}

	/**
	 * 根据标识（主字段）删除一个实例，级联时还删除与它相关联的记录。
	 * 
	 */
	public void deleteById(int id) throws DbException {
		PreparedStatement ps = null;
		lastException = null;
		String sql = "";
		try {
			// No existence check here: deleting a missing id is not an error, and i stays 0 so the
			// cascade step is skipped.
			sql = strings[43];
			ps = connection.prepareStatement(sql);

			ps.setInt(1, id);
			int i = ps.executeUpdate();
			ps.close();
			if (i > 0 && cascade == 1) {
				// The cascade statement has the id concatenated into its text instead of bound as
				// a parameter.
				sql = strings[71]
						+ id
						+ strings[90];
				ps = connection.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException ex) {
			logger.fatal(strings[30] + sql + strings[88]
					+ id);
			lastException = ex;
			errorMessage = strings[12];
		}
		closeStatement(ps);

		checkError();
	}

	/**
	 * 查询所有记录。
	 * 
	 * @return 检索所得到的记录的集合，若无检索结果，则返回值为长度为零的集合。<br>
	 *         <code>ArrayList</code>中的每个元素均为一个记录的实例。
	 */
	public ArrayList<NamedRecord> findAll() throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList<NamedRecord> entries = new ArrayList<NamedRecord>();
		String sql = "";
		try {
			sql = strings[27];
			// A forward-only, read-only result set fits the single pass over rows below.
			ps = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			// Each row becomes one NamedRecord in result order; no rows gives an empty list, not
			// null.
			while (rs.next()) {
				int id = rs.getInt(strings[72]);
				String name = rs.getString(strings[80]);
				String describe = rs.getString(strings[65]);
				String relateId = rs.getString(strings[28]);

				NamedRecord entry = new NamedRecord(id, name, describe, relateId);
				entries.add(entry);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[84] + sql);
			lastException = ex;
			errorMessage = strings[54];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return entries;
	}

	/**
	 * 按条件查询记录。
	 * 
	 * @param where
	 *            查询条件。
	 * 
	 * @param field
	 *            结果集排序字段。
	 * 
	 * @param order
	 *            排序方式。
	 * 
	 * @param start
	 *            从满足条件的结果集中第几行开始返回，从而实现检索的结果集的分页显示。
	 * 
	 * @param count
	 *            每次返回的实例的个数，不大于0时不分页。
	 * 
	 * @return 检索所得到的记录的集合，若无检索结果，则返回值为长度为零的集合。<br>
	 *         <code>ArrayList</code>中的每个元素均为一个记录的实例。
	 */
	public ArrayList<NamedRecord> search(String where, String field, String order,
			int start, int count) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList<NamedRecord> entries = new ArrayList<NamedRecord>();
		String sql = "";
		try {
			String limit = "";
			// Paging text is added only when count is positive; start 20 and count 10 append a
			// fragment, 20, a second fragment and 10, while count 0 returns every match.
			if (count > 0) {
				limit = strings[62] + start + strings[50]
						+ count;
			}
			// where, field and order are inserted as SQL text, not bound, so callers pass ready
			// SQL fragments; field and order are joined by one space.
			sql = strings[86] + where + strings[93] + field
					+ " " + order + limit;
			ps = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(strings[89]);
				String name = rs.getString(strings[80]);
				String describe = rs.getString(strings[65]);
				String relateId = rs.getString(strings[28]);

				NamedRecord entry = new NamedRecord(id, name, describe, relateId);
				entries.add(entry);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[2] + sql);
			lastException = ex;
			errorMessage = strings[52];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return entries;
	}

	/**
	 * 按条件统计记录数。
	 * 
	 * @param likeName
	 *            附加在查询语句后的条件。
	 */
	public int countByName(String likeName) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		int nums = 0;
		String sql = "";
		try {
			// likeName is appended as raw SQL text, so it must carry its own condition syntax.
			sql = strings[31] + likeName;
			ps = connection.prepareStatement(sql);
			rs = ps.executeQuery();
			// Only the first row's count column is read; with no row the result stays 0.
			if (rs.next()) {
				nums = rs.getInt(strings[55]);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[32] + sql);
			lastException = ex;
			errorMessage = strings[67];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return nums;
	}

	/**
	 * 根据数据库的某一张表得到一哈希表，这里的键值为该表的主字段。值为一条记录或常数1。
	 * 
	 * @param strTableName
	 *            表的名称。
	 * 
	 * @param strField
	 *            决定值为记录实例还是常数1。
	 * 
	 * @return 哈希表数据结构。
	 */
	public Hashtable<Integer, Object> findMap(String strTableName,
			String strField) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		Hashtable<Integer, Object> intHash = new Hashtable<Integer, Object>();
		String sql = "";
		try {
			// The table name is inserted as SQL text between two fragments.
			sql = strings[33] + strTableName + strings[51];
			ps = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(strings[89]);
				String name = rs.getString(strings[80]);
				String describe = rs.getString(strings[65]);
				String relateId = rs.getString(strings[28]);

				Object value = null;
				// A row's value is a NamedRecord when strField equals table entry 45, and the
				// Integer 1 otherwise, so the map then serves as a set of ids.
				if (strField.equals(strings[45])) {
					value = new NamedRecord(id, name, describe, relateId);
				} else {
					value = new Integer(1);
				}

				// A repeated id replaces the earlier value, so the last such row wins.
				intHash.put(new Integer(id), value);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[87] + sql);
			lastException = ex;
			errorMessage = strings[66];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return intHash;
	}

	/**
	 * 得到一哈希表，这里的键由numId左移16位与keyId组合而成，值为一条明细记录。
	 * 
	 * @param strParId
	 *            查询用的标识。
	 * 
	 * @return 哈希表数据结构
	 * 
	 **/
	public Hashtable<Integer, DetailRecord> findRecordMap(String strParId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		Hashtable<Integer, DetailRecord> dictionary = new Hashtable<Integer, DetailRecord>();
		String sql = "";
		try {
			sql = strings[74] + strParId
					+ strings[4];
			ps = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			while (rs.next()) {
				DetailRecord record = new DetailRecord();
				// numId is read as a short, while keyId is a full int.
				record.numId = rs.getShort(strings[37]);
				record.keyId = rs.getInt(strings[89]);

				record.chnName = rs.getString(strings[13]);
				record.keyName = rs.getString(strings[80]);
				record.dataName = rs.getString(strings[8]);
				record.dataCode = rs.getString(strings[58]);
				record.visName = rs.getString(strings[75]);
				record.engName = rs.getString(strings[78]);

				record.valStart = rs.getString(strings[92]);
				record.valEnd = rs.getString(strings[36]);
				record.valValid = rs.getString(strings[28]);

				// Packs both ids into one int key: numId 3 and keyId 5 give 3 << 16 = 196608, then
				// 196608 | 5 = 196613; keyId values above 65535 share bits with numId and can
				// collide.
				int numid = (int) record.numId;
				numid = numid << 16;
				numid |= record.keyId;

				dictionary.put(new Integer(numid), record);
			}
		} catch (SQLException ex) {
			logger.fatal(strings[17] + sql);
			lastException = ex;
			errorMessage = strings[59];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return dictionary;
	}

	/**
	 * 得到一个标识集合的哈希表，键为检索到的标识，值恒为1。
	 * 
	 * @param strParId
	 *            查询用的标识。
	 * 
	 **/
	public Hashtable<Integer, Byte> findIdSet(String strParId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		Hashtable<Integer, Byte> dictionary = new Hashtable<Integer, Byte>();
		String sql = "";
		try {
			// strParId is inserted as SQL text; the closing fragment is entry 16, the same one
			// getIdList uses.
			sql = strings[42] + strParId
					+ strings[16];
			ps = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			while (rs.next()) {
				// Duplicate ids collapse to one key, since each carries the same Byte value 1.
				int id = rs.getInt(strings[19]);
				dictionary.put(new Integer(id), new Byte((byte) 1)); // 键为标识
			}
		} catch (SQLException ex) {
			logger.fatal(strings[85] + sql);
			lastException = ex;
			errorMessage = strings[14];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return dictionary;
	}

	/**
	 * 根据两个标识得到对应的一条记录。
	 * 
	 * @param numId
	 *            第一个标识。
	 * 
	 * @param keyId
	 *            第二个标识。
	 * 
	 * @return 返回检索到的一条记录，未检索到时返回空。
	 */
	public DetailRecord findByKeys(int numId, int keyId) throws DbException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		lastException = null;
		DetailRecord record = null;
		String sql = "";
		try {
			// Both ids are concatenated into the SQL as decimal text between three table
			// fragments.
			sql = strings[23] + numId + strings[56] + keyId + strings[63];
			ps = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			// Only the first matching row fills a record; no row returns null.
			if (rs.next()) {
				record = new DetailRecord();
				// Several column labels differ from those in findRecordMap, though the same fields
				// are filled.
				record.numId = rs.getShort(strings[25]);
				record.keyId = rs.getInt(strings[89]);

				record.chnName = rs.getString(strings[64]);
				record.keyName = rs.getString(strings[80]);
				record.dataName = rs.getString(strings[3]);
				record.dataCode = rs.getString(strings[94]);
				record.visName = rs.getString(strings[49]);
				record.engName = rs.getString(strings[69]);

				record.valStart = rs.getString(strings[53]);
				record.valEnd = rs.getString(strings[20]);
				record.valValid = rs.getString(strings[28]);
			}

		} catch (SQLException ex) {
			// Uses the same log prefix and error message as findMap.
			logger.fatal(strings[87] + sql);
			lastException = ex;
			errorMessage = strings[66];
		}
		closeResultSet(rs);
		closeStatement(ps);

		checkError();
		return record;
	}

	/**
	 * 判断方法执行过程（一次操作）中是否有异常发生，若有则抛出。
	 * 
	 * @throws DbException
	 */
	private void checkError() throws DbException {
		// The saved exception becomes the cause of the DbException, so the original SQLException
		// stays reachable.
		if (lastException != null) {
			throw new DbException(errorMessage, lastException);
		}
	}
	
	/**
	 * 关闭statement，如果发现异常且之前没有异常，则记录该异常以便抛出。
	 */
	private void closeStatement(PreparedStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			// An earlier failure takes precedence, so the reported message matches the first thing
			// that went wrong.
			if (lastException == null) {
				lastException = e;
				errorMessage = strings[83];
			}
		}
	}

	/**
	 * 关闭ResultSet，如果发现异常且之前没有异常，则记录该异常以便抛出。
	 */
	private void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			// Same precedence rule as closeStatement, with its own message.
			if (lastException == null) {
				lastException = e;
				errorMessage = strings[21];
			}
		}
	}

	/**
	 * Shared by every method and never closed by this class.
	 */
	private Connection connection;

	/**
	 * Assigned in the static block only after the whole string table is built.
	 */
	private static Logger logger;
	/**
	 * Indexed table of SQL text, column labels, messages and separators; the highest index the
	 * methods read is 94, within the 95 entries the static block fills.
	 */
	private static final String[] strings;
	// 解码打包的字符串表：每段以长度字符开头，依次解码后存入 strings
	static {
		String[] decoded = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first chunk's length comes from this char's code; every later length is read from
		// the char just before its chunk.
		char chunkLength = ',';
		int index = -1;
		// Each pass decodes one chunk; stage -1 handles the first source with key 32 and stage 0
		// the second source with key 18.
		outer: while (true) {
			int key = 32;
			index++;
			String chunk = packed.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					// After a chunk, index points at the next length char; past the end of the
					// second source the table is published and the logger created.
					if ((index += chunkLength) < packedLength) {
						chunkLength = packed.charAt(index);
						break;
					}
					strings = decoded;
					logger = LogManager.getLogger(RangeCalculator.class.getName());
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < packedLength) {
						chunkLength = packed.charAt(index);
						continue outer;
					}
					// First source used up: the loop switches to the second source, with its first
					// length given by the code of the newline char.
					packed = "";
					packedLength = "".length();
					chunkLength = '\n';
					index = -1;
					break;
				}
				key = 18;
				index++;
				chunk = packed.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * Returns the chunk as a mutable array; a one-char chunk also has that char XORed with 9
	 * before the positional decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}

	/**
	 * XORs each char in place with key ^ mask, where mask cycles through seven values by position;
	 * with key 32 at position 8, 8 % 7 = 1 gives mask 61 and 32 ^ 61 = 29. The result is interned,
	 * so equal entries share one String.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 61;
				break;
			case 2:
				mask = 4;
				break;
			case 3:
				mask = 30;
				break;
			case 4:
				mask = 91;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
