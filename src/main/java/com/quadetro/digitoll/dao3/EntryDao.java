/*
 * Runs the SQL behind login entries (existence checks, insert, update, delete, search, count, save
 * and purge) over a JDBC connection supplied through setConnection, which must be called before
 * any data method. The SQL text, column labels and messages all come from a static string table
 * built once when the class loads. Every data method follows one pattern: it clears lastError,
 * records any SQLException and a matching message in lastError and errorMessage, closes its
 * statement and result set, and then calls rethrowPending to turn a recorded failure into a
 * DbException. When the cascade flag is 1, each write that changed at least one row runs an extra
 * statement on related records.
 */
package com.quadetro.digitoll.dao3;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

/**
 * ログインエントリー用のデータアクセスオブジェクト。
 *
 * ログインエントリーの確認・登録・更新・削除等に使用する。
 * CASCADEフラグが設定されている場合は、関連するレコードも合わせて更新する。
 *
 */
public class EntryDao {

	/** データベースコネクション */
	private Connection connection = null;

	/** ロガー */
	private static Logger logger = LogManager.getLogger(EntryDao.class.getName());

	/** CASCADEフラグ */
	private int cascade = 0;

	/** SQL文 */
	private static final String[] sqlText;

	static {
		// 暗号化文字列は、長さを表す1文字とそれに続く暗号化部分の並びで構成される
		String[] table = new String[64];
		// Running index into table, shared by both loops so that the second group's strings follow
		// the first group's.
		int count = 0;

		String packed = "";
		int packedLength = "".length();
		// Length of the first segment; it has no length character of its own, while each later
		// segment is preceded by one character giving its length.
		int segLength = '\f';
		// Starts at -1 because the pos++ at the top of the loop steps over the length character
		// before each read, and the first pass has no such character.
		int pos = -1;
		while (true) {
			pos++;
			// Reads segLength characters from pos and turns them into a string with seed 60; e.g.
			// a first segment of 12 characters covers positions 0 to 11 and the next length
			// character sits at position 12.
			table[count++] = decodeString(60, toDecodeChars(packed.substring(pos, pos + segLength)));
			// pos now points at the next length character; reaching the end of packed stops the
			// group.
			if ((pos += segLength) >= packedLength) {
				break;
			}
			segLength = packed.charAt(pos);
		}

		packed = "";
		packedLength = "".length();
		// Second group, using its own starting length and seed 53.
		segLength = 'G';
		pos = -1;
		while (true) {
			pos++;
			table[count++] = decodeString(53, toDecodeChars(packed.substring(pos, pos + segLength)));
			if ((pos += segLength) >= packedLength) {
				break;
			}
			segLength = packed.charAt(pos);
		}

		// Table of 64 entries; the methods below refer to its indexes 0 to 63.
		sqlText = table;
	}

	/**
	 * データベースコネクションを登録する。
	 * @param conn データベースコネクション。
	 */
	public void setConnection(Connection conn) {

		// Stored as is and used by every later call; a null connection makes prepareStatement
		// throw NullPointerException, which the SQLException handlers do not catch.
		connection = conn;
	}

	/**
	 * CASCADEフラグを設定する。
	 * @param flag フラグ。
	 */
	public void setCascade(int flag) {

		// Only the value 1 turns on the related-record statements; any other value skips them.
		cascade = flag;
	}

	/**
	 * ログインエントリーのキーを生成する。
	 * @param entryId ログインエントリーID
	 * @param username ログインエントリーユーザー
	 * @return ログインエントリーのキー
	 */
	public static String buildKey(long entryId, String username) {

		// The key is the username, a separator string from the table, then the id; e.g. user "u"
		// and id 42 give "u", the separator, then "42".
		return username + sqlText[61] + entryId + "";
	}

	/**
	 * ログインエントリーを登録する
	 * @param entryId ログインエントリーID。
	 * @param  username ログインエントリーユーザー
	 * @throws 例外。ログインエントリーが既に登録されている場合は発生。
	 */
	public void insertEntry(long entryId, String username)
	throws DbException {

		// 登録済みチェック
		if (findEntry(entryId) != null) {
			// A second insert with the same id is rejected here, before any statement is prepared.
			throw new DbException(sqlText[17] + entryId + sqlText[52]);
		}
		PreparedStatement pst = null;
		int delCnt = 0;
		// Cleared so that an error left by the findEntry call above, or by an earlier call, is not
		// rethrown for this one.
		lastError = null;
		String sqlStatement = "";

		try
		{
			// EntryIdをキーにしてインサート
			sqlStatement = sqlText[26];
			pst = connection.prepareStatement(sqlStatement);
			pst.setLong(1, entryId);
			pst.setString(2, username);
			pst.setString(3, buildKey(entryId, username));
			delCnt = pst.executeUpdate();
			// Closed early so the variable can be reused for the cascade statement; the later
			// closeStatement call closes it again, which has no effect on an already closed JDBC
			// statement.
			pst.close();
			// The related-record statement runs only when the insert reported at least one row and
			// the cascade flag is 1.
			if (delCnt > 0) {

				// CASCADE指定時は関連レコードを更新
				if (cascade == 1) {
					sqlStatement = sqlText[53];
					pst = connection.prepareStatement(sqlStatement);
					delCnt = pst.executeUpdate();
					pst.close();
				}
			}
		}
		catch (SQLException ex)
		{
			// The statement text is logged; the exception itself is kept in lastError and thrown
			// later by rethrowPending, after the statement is closed.
			logger.fatal(sqlText[19] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[5];
		}
		// PreparedStatementを解放
		closeStatement(pst);
		// 登録処理のエラーを表面化する
		rethrowPending();
	}

	/**
	 * ログインエントリーを検索し、ログインエントリーのレコードを返却する。
	 * @param entryId ログインエントリーID。
	 * @return ログインエントリーのレコード。検索結果が存在しない場合はnullを返す。
	 * @throws 例外。
	 */
	public RecordCache findEntry(long entryId)
	throws DbException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		lastError = null;
		String ret = null;
		RecordCache cr = null;
		String sqlStatement = "";

		try
		{
			sqlStatement = sqlText[54];
			pst = connection.prepareStatement(sqlStatement);
			pst.setLong(1, entryId);
			rs = pst.executeQuery();
			// Only the first matching row is read; if there is none the method returns null.
			if (rs.next())
			{
				// データを取得
				ret = rs.getString(sqlText[11]);
				String uname = rs.getString(sqlText[10]);
				String ostimeStr = rs.getString(sqlText[21]);

				// Time text longer than 19 characters is cut to its first 19, e.g. a 21-character
				// value keeps characters 0 to 18 and an 8-character value is kept whole; a null
				// column value throws NullPointerException at length().
				final int OSTIME_LG = 19;
				String ostime = (ostimeStr.length() > OSTIME_LG) ?
								 ostimeStr.substring(0, OSTIME_LG)    :
								 ostimeStr;
				String entryKey = rs.getString(sqlText[63]);

				// レコードを生成
				cr = new RecordCache(entryId, ret, uname, ostime, entryKey);
			}
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[28] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[43];
		}
		// PreparedStatement、ResultSetを解放
		closeResultSet(rs);
		// Result set is closed before its statement, and a failure in either is recorded only if
		// no earlier error is pending.
		closeStatement(pst);

		// 検索処理のエラーを表面化する
		rethrowPending();
		// Reached only when rethrowPending found no error, so a null here means no row matched.
		return cr;
	}

	/**
	 * ログインエントリーを検索し、ログインエントリーのレコードを返却する。
	 * @param username ログインエントリーユーザー名。
	 * @return ログインエントリーのレコード。検索結果が存在しない場合はnullを返す。
	 * @throws 例外。
	 */
	public RecordCache findEntryByName(String username)
	throws DbException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		lastError = null;
		long ret = 0;
		RecordCache cr = null;
		String sqlStatement = "";

		try
		{
			sqlStatement = sqlText[42];
			pst = connection.prepareStatement(sqlStatement);
			pst.setString(1, username);
			rs = pst.executeQuery();

			// Same single-row read as findEntry, but looked up by name.
			if (rs.next())
			{
				// データを取得
				ret = rs.getLong(sqlText[35]);
				String entryKey = rs.getString(sqlText[46]);
				String ostimeStr = rs.getString(sqlText[33]);

				final int OSTIME_LG = 19;
				String ostime = (ostimeStr.length() > OSTIME_LG) ?
								 ostimeStr.substring(0, OSTIME_LG)    :
								 ostimeStr;
				String uname = rs.getString(sqlText[0]);

				// レコードを生成
				cr = new RecordCache(ret, entryKey, username, ostime, uname);
			}
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[14] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[8];
		}
		// PreparedStatement、ResultSetを解放
		closeResultSet(rs);
		closeStatement(pst);

		// 検索処理のエラーを表面化する
		rethrowPending();
		return cr;
	}

	/**
	 * ログインエントリーを更新する
	 * @param oldId 更新前エントリーID。
	 * @param newId 新エントリーID。
	 * @param username ログインエントリーユーザー
	 * @throws 例外。ログインエントリーが存在しない場合は発生。
	 */
	public void updateEntry(long oldId, long newId, String username)
	throws DbException {

		// 存在チェック
		if (findEntry(oldId) == null) {
			// Updating an id that does not exist fails here before any SQL runs.
			throw new DbException(sqlText[29] + oldId + sqlText[27]);
		}
		PreparedStatement pst = null;
		lastError = null;
		int updCnt = 0;
		String sqlStatement = "";

		try
		{
			// EntryIdをキーにして指定レコードを更新
			sqlStatement = sqlText[12] + oldId;
			// The old id is appended to the SQL text, while the new id, the username and the key
			// built from them are bound to placeholders 1 to 3.
			pst = connection.prepareStatement(sqlStatement);
			pst.setLong(1, newId);
			pst.setString(2, username);
			pst.setString(3, buildKey(newId, username));
			updCnt = pst.executeUpdate();
			pst.close();

			if (updCnt > 0) {

				// CASCADE指定時は関連レコードを更新
				if (cascade == 1) {

					// Related records tied to the old id are changed only when the id itself
					// changes; e.g. updating id 5 to id 5 skips this step.
					if (newId != oldId) {
						sqlStatement = sqlText[47] + oldId + sqlText[32];
						pst = connection.prepareStatement(sqlStatement);
						updCnt = pst.executeUpdate();
						pst.close();
					}
					// This statement runs after every successful update in cascade mode, whether
					// or not the id changed.
					sqlStatement = sqlText[53];
					pst = connection.prepareStatement(sqlStatement);
					updCnt = pst.executeUpdate();
					pst.close();
				}
			}
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[13] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[37];
		}
		// PreparedStatementを解放
		closeStatement(pst);

		// 更新処理のエラーを表面化する
		rethrowPending();
	}

	/**
	 * ログインエントリーを削除する。
	 * @param entryId ログインエントリーID。
	 * @throws 例外。
	 */
	public void deleteEntry(long entryId)
	throws DbException {

		PreparedStatement pst = null;
		lastError = null;
		int delCnt = 0;
		String sqlStatement = "";

		try {
			// The id is appended to the SQL text rather than bound, so this statement has no
			// placeholders.
			sqlStatement = sqlText[45] + entryId;
			pst = connection.prepareStatement(sqlStatement);
			delCnt = pst.executeUpdate();
			pst.close();

			if (delCnt > 0) {

				// CASCADE指定時は関連レコードを削除
				if (cascade == 1) {

					// The related delete is built from two table strings around the id and runs
					// only when the main delete removed at least one row.
					sqlStatement = sqlText[39] + entryId + sqlText[34];
					pst = connection.prepareStatement(sqlStatement);
					delCnt = pst.executeUpdate();
					pst.close();
				}
			}
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[57] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[18];
		}
		// PreparedStatementを解放
		closeStatement(pst);

		// 削除処理のエラーを表面化する
		rethrowPending();
	}

	/**
	 * ログインエントリーを削除する。
	 * @param username ログインエントリーユーザー名。
	 * @throws 例外。
	 */
	public void deleteEntryByName(String username)
	throws DbException {

		PreparedStatement pst = null;
		lastError = null;
		int delCnt = 0;
		String sqlStatement = "";

		try {
			// The appended "?" is the single placeholder bound to the username below.
			sqlStatement = sqlText[41] + "?";
			pst = connection.prepareStatement(sqlStatement);
			pst.setString(1, username);
			delCnt = pst.executeUpdate();
			pst.close();

			if (delCnt > 0) {

				// CASCADE指定時は関連レコードを削除
				if (cascade == 1)
				{
					// The related delete also takes the username as its first parameter.
					sqlStatement = sqlText[23];
					pst = connection.prepareStatement(sqlStatement);
					pst.setString(1, username);
					delCnt = pst.executeUpdate();
					pst.close();
				}
			}
		}
		catch (SQLException ex) {

			logger.fatal(sqlText[59] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[16];
		}
		// PreparedStatementを解放
		closeStatement(pst);

		// 削除処理のエラーを表面化する
		rethrowPending();
	}

	/**
	 * ログインエントリーを検索し、レコードのリストを返却する。
	 *
	 * @param entryTableCond 検索条件文。
	 * @param entryIdCond 検索条件文。
	 * @param orderBy 並び順の指定。
	 * @param skipCount 開始するレコードのインデックス。
	 * @param maxLength 返却するリストの件数。0以下の場合は指定しない。
	 * @return ログインエントリーのレコードのリスト。
	 * @throws 例外。
	 */
	public ArrayList<RecordCache> searchEntries(String entryTableCond, String entryIdCond, String orderBy,
								  int skipCount, int maxLength)
	throws DbException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		DbException[] cacheArray = RecordCache.getCache();
		lastError = null;
		ArrayList<RecordCache> cacheList = new ArrayList<RecordCache>();
		String sqlStatement = "";

		try
		{
			// 件数指定がある場合
			String offsetEnd = "";
			// A positive maxLength adds a range clause from skipCount and maxLength, e.g. skip 20
			// and length 10; zero or less leaves it out, so all matching rows are returned.
			if (maxLength > 0) {

				offsetEnd = sqlText[56] + skipCount + sqlText[24] + maxLength;
			}
			// 指定条件の範囲のレコードを検索
			sqlStatement = sqlText[51] + entryTableCond + sqlText[1] + entryIdCond + " " + orderBy + " "
								 +  offsetEnd;

			// A forward-only, read-only result is enough because the rows are read once in order.
			pst = connection.prepareStatement(sqlStatement,  ResultSet.TYPE_FORWARD_ONLY,
																			ResultSet.CONCUR_READ_ONLY);
			// Fetch size is taken from the shared DbConfig setting for every search.
			pst.setFetchSize(DbConfig.fetchSize);
			rs = pst.executeQuery();

			// 取得したレコードをリストに追加
			String uname = null;
			String ostimeStr = null;
			String entryKey = null;
			while (rs.next())
			{
				// データを取得
				long ret = rs.getLong(sqlText[31]);
				String entryId = rs.getString(sqlText[11]);
				uname = rs.getString(sqlText[44]);
				ostimeStr = rs.getString(sqlText[21]);
				// 配列が取得できた場合は、その時点のリストを返す
				if (cacheArray != null) {
					return cacheList;
				}

				// Same 19-character cut of the time text as in the single-row lookups.
				final int OSTIME_LG = 19;
				String ostime = (ostimeStr.length() > OSTIME_LG) ?
								 ostimeStr.substring(0, OSTIME_LG) :
								 ostimeStr;
				entryKey = rs.getString(sqlText[63]);
				RecordCache cr = new RecordCache(ret, entryId, uname, ostime, entryKey);
				cacheList.add(cr);
			}
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[49] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[3];
		}
		// PreparedStatement、ResultSetを解放
		closeResultSet(rs);
		closeStatement(pst);

		// 検索処理のエラーを表面化する
		rethrowPending();
		return cacheList;
	}

	/**
	 * ログインエントリーを検索し、件数を返却する。
	 * @param entryCond 検索条件文。
	 * @return ログインエントリーの件数。
	 * @throws 例外。
	 */
	public int countEntries(String entryCond)
	throws DbException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		lastError = null;
		int count = 0;
		String sqlStatement = "";

		try
		{
			// 指定条件の範囲のレコードを検索
			sqlStatement = sqlText[15] + entryCond + " ";
			pst = connection.prepareStatement(sqlStatement);
			rs = pst.executeQuery();

			// Only the first row's count column is read; with no row the method returns 0.
			if (rs.next())
			{
				// カウントを取得
				count = rs.getInt(sqlText[30]);
			}
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[20] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[48];
		}
		// PreparedStatement、ResultSetを解放
		closeResultSet(rs);
		closeStatement(pst);

		// 検索処理のエラーを表面化する
		rethrowPending();
		return count;
	}

	/**
	 * ログインエントリーの更新SQLを実行する。
	 * @throws 例外。
	 */
	public void clearEntries()
	throws DbException {

		PreparedStatement pst = null;
		lastError = null;
		String sqlStatement = "";

		try
		{
			sqlStatement = sqlText[36];
			pst = connection.prepareStatement(sqlStatement);
			// The affected-row count is ignored and no cascade statement follows.
			pst.executeUpdate();
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[40] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[50];
		}
		// PreparedStatementを解放
		closeStatement(pst);

		// 処理のエラーを表面化する
		rethrowPending();
	}

	/**
	 * テーブルの内容をクリアする。
	 * @throws 例外。
	 */
	public void truncateTable()
	throws DbException {

		PreparedStatement pst = null;
		lastError = null;
		String sqlStatement = "";

		try
		{
			sqlStatement = sqlText[25];
			pst = connection.prepareStatement(sqlStatement);
			pst.executeUpdate();
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[4] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[58];
		}
		// PreparedStatementを解放
		closeStatement(pst);

		// Surfaces any error recorded while running or closing the statement.
		rethrowPending();
	}

	/**
	 * ログインエントリーを保存する。
	 * @param entryId ログインエントリーID。
	 * @param username ログインエントリーユーザー
	 * @throws 例外。
	 */
	public void saveEntry(long entryId, String username)
	throws DbException {

		PreparedStatement pst = null;
		int delCnt = 0;
		lastError = null;
		String sqlStatement = "";

		try
		{
			// Binds the same three values as insertEntry, but without the existence check or the
			// cascade step.
			sqlStatement = sqlText[62];
			pst = connection.prepareStatement(sqlStatement);
			pst.setLong(1, entryId);
			pst.setString(2, username);
			pst.setString(3, buildKey(entryId, username));
			delCnt = pst.executeUpdate();
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[55] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[38];
		}
		// PreparedStatementを解放
		closeStatement(pst);

		// 処理のエラーを表面化する
		rethrowPending();
	}

	/**
	 * ログインエントリーのうち、無効なレコードを削除する。
	 * CASCADEフラグが設定されている場合は、関連レコードも削除する。
	 * @throws データベースエラー。
	 */
	public void purgeStale()
	throws DbException {

		PreparedStatement pst = null;
		lastError = null;
		int delCnt = 0;
		String sqlStatement = "";

		try
		{
			sqlStatement = sqlText[22];
			pst = connection.prepareStatement(sqlStatement);
			delCnt = pst.executeUpdate();
			pst.close();

			// Related records are removed only when the purge deleted at least one row and cascade
			// is 1.
			if (delCnt > 0) {

				// CASCADE指定時は関連レコードを削除
				if (cascade == 1) {

					sqlStatement = sqlText[2];
					pst = connection.prepareStatement(sqlStatement);
					pst.executeUpdate();
					pst.close();
				}
			}
		}
		catch (SQLException ex)
		{
			logger.fatal(sqlText[60] + sqlStatement);
			lastError = ex;
			errorMessage = sqlText[9];
		}
		// PreparedStatement解放
		closeStatement(pst);

		// 処理のエラーを表面化する
		rethrowPending();
	}

	/**
	 * ログインエントリー処理のエラー発生時に、エラーを表面化する。
	 * @throws 例外。
	 */
	private void rethrowPending()
	throws DbException {

		// Each data method clears lastError at its start, so only failures from the current call
		// reach here; the original exception is kept as the cause.
		if (lastError != null) {
			throw new DbException(errorMessage, lastError);
		}
	}

	/** 例外 */
	private Exception lastError = null;

	/** エラーメッセージ */
	private String errorMessage = null;


	/**
	 * PreparedStatementを解放
	 * @param statement PreparedStatement。
	 */
	private void closeStatement(PreparedStatement statement)
	{
		try
		{
			if (statement != null)
				statement.close();
		}
		catch (SQLException ex)
		{
			// A close failure is recorded only when nothing is pending, so the first error of a
			// call is the one thrown.
			if (lastError == null) {

				lastError = ex;
				errorMessage = sqlText[7];
			}
		}
	}

	/**
	 * ResultSetを解放
	 * @param resultSet ResultSet。
	 */
	private void closeResultSet(ResultSet resultSet)
	{
		try {
			if (resultSet != null)
				resultSet.close();
		}
		catch (SQLException ex) {

			// Same rule as closeStatement: an earlier error keeps its own message.
			if (lastError == null) {

				lastError = ex;
				errorMessage = sqlText[6];
			}
		}
	}

    private static char[] toDecodeChars(final String enc) {
        final char[] chars = enc.toCharArray();
        // A one-character input has bit 0x40 of that character flipped; longer inputs are returned
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decodeString(final int seed, final char[] decChars) {
        for (int i = 0; i < decChars.length; i++) {
            // Each character is XORed with the seed combined with one of seven constants chosen by
            // its position modulo 7, e.g. with seed 60 the character at index 8 uses 60 ^ 0x38,
            // which is 4.
            switch (i % 7){
                case 0: decChars[i] ^= seed ^ 0x11; break;
                case 1: decChars[i] ^= seed ^ 0x38; break;
                case 2: decChars[i] ^= seed ^ 0x23; break;
                case 3: decChars[i] ^= seed ^ 0x4b; break;
                case 4: decChars[i] ^= seed ^ 0x6d; break;
                case 5: decChars[i] ^= seed ^ 0x13; break;
                default: decChars[i] ^= seed ^ 0x40; break;
            }
        }
        // The array is changed in place, then turned into a string and interned.
        return new String(decChars).intern();
    }
}
