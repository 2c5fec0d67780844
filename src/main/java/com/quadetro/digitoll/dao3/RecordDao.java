/*
 * RecordDao reads and writes code records, keyed by a byte id, through one JDBC Connection that
 * must be set before any call. Every public method follows the same pattern. It clears lastError,
 * runs its statement, and stores any SQLException with a message. It then closes its result set
 * and statement, and only then lets throwIfFailed turn the stored error into a DbException. When
 * mode is 1, a successful add, update or delete runs one more update. All SQL text, column names
 * and messages come from the texts array, which the static initializer builds once.
 */
package com.quadetro.digitoll.dao3;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @brief 代码记录数据访问对象<br/>
 *        功能：封装代码记录的增删改查操作及按名称查询<br/>
 *        实现思路：通过PreparedStatement执行SQL，mode=1时在增、改、删成功后再执行一条附加更新语句
 * @details 调用示例：RecordDao dao = new RecordDao();
 *                      dao.setConnection(connection);
 *                      dao.setMode(1);
 *                      CodeRecord rec = dao.getRecord(codeId);
 */
public class RecordDao {
    /**
     * Shared by every method and never checked for null, so calling any method before
     * setConnection fails with a NullPointerException.
     */
    private Connection connection;
    /**
     * Only the value 1 enables the extra update after a successful write; the default 0 and any
     * other value skip it.
     */
    private int mode = 0;
    /**
     * Per-call error slot that every public method resets first; concurrent calls on one instance
     * would overwrite each other's error.
     */
    private Exception lastError;
    /**
     * Set together with lastError, and used as the DbException message.
     */
    private String errorMessage;
    private static Logger logger = LogManager.getLogger(RecordDao.class.getName());
    
    // --- 配置方法 ---
    public void setConnection(Connection conn) {
        this.connection = conn;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    // ========== 增 ==========
    public void addRecord(byte codeId, String codeDescr, String codeGroup) throws DbException {
        // 1. 校验
        if (getRecord(codeId) != null) {
            // A duplicate id throws here before any insert runs; getRecord can itself throw
            // DbException if the lookup query fails.
            throw new DbException(texts[26] + codeId + texts[45]);
        }
        // 2. 数据库操作
        PreparedStatement ps = null;
        lastError = null;
        // Declared outside the try so the catch block can log whichever statement failed, the
        // insert or the extra update.
        String sql = "";
        try {
            sql = texts[28];
            ps = connection.prepareStatement(sql);
            ps.setByte(1, codeId);
            ps.setString(2, codeDescr);
            ps.setString(3, codeGroup);
            // res is the inserted row count; the extra update runs only when at least one row was
            // inserted.
            int res = ps.executeUpdate();
            // Closed here so ps can be reassigned; the later closeStatement closes the last
            // statement again, which JDBC treats as having no effect.
            ps.close();
            // 3. mode为1时执行附加更新语句
            if (res > 0 && mode == 1) {
                sql = texts[22];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            // The error is only logged and stored here; it is thrown after the statement is
            // closed, so resources are released on failure too.
            logger.fatal(texts[41] + sql);
            lastError = e;
            errorMessage = texts[7];
        }
        closeStatement(ps);
        throwIfFailed();
    }
    
    // ========== 查 ==========
    public CodeRecord getRecord(byte codeId) throws DbException {
        // Returns null when no row matches, and only the first matching row is read.
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastError = null;
        CodeRecord record = null;
        String sql = "";
        try {
            sql = texts[16];
            ps = connection.prepareStatement(sql);
            ps.setByte(1, codeId);
            rs = ps.executeQuery();
            if (rs.next()) {
                // The column-name indices 11, 17, 8 and 2 are shared with other methods, so
                // changing one of those entries changes every reader.
                String codeDescr = rs.getString(texts[11]);
                String codeGrp = rs.getString(texts[17]);
                String gmtCreate = rs.getString(texts[8]);
                String gmtModified = rs.getString(texts[2]);
                record = new CodeRecord(codeId, codeDescr, codeGrp, gmtCreate, gmtModified);
            }
        } catch (SQLException e) {
            logger.fatal(texts[25] + sql);
            lastError = e;
            errorMessage = texts[13];
        }
        // The result set is closed before its statement, and a close failure is recorded only when
        // no earlier error exists, so the query's own message is kept.
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return record;
    }
    
    /**
     * Binds the codeGroup argument as the only parameter and copies that argument into the
     * returned record instead of reading it back; returns null when no row matches.
     */
    public CodeRecord findRecordByName(String codeGroup) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastError = null;
        CodeRecord record = null;
        String sql = "";
        try {
            sql = texts[15];
            ps = connection.prepareStatement(sql);
            ps.setString(1, codeGroup);
            rs = ps.executeQuery();
            if (rs.next()) {
                byte codeId = rs.getByte(texts[21]);
                String codeDescr = rs.getString(texts[11]);
                String gmtCreate = rs.getString(texts[8]);
                String gmtModified = rs.getString(texts[2]);
                record = new CodeRecord(codeId, codeDescr, codeGroup, gmtCreate, gmtModified);
            }
        } catch (SQLException e) {
            logger.fatal(texts[37] + sql);
            lastError = e;
            errorMessage = texts[9];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return record;
    }
    
    /**
     * @brief 根据代码ID查询名称
     * @param codeId 记录ID
     * @return 对应的名称；未找到返回空字符串
     */
    public String getNameById(byte codeId) throws DbException {
        // JDBC getString returns null for an SQL NULL, so a matching row with a NULL value yields
        // null rather than the empty default.
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastError = null;
        String name = "";
        String sql = "";
        try {
            sql = texts[40];
            ps = connection.prepareStatement(sql);
            ps.setByte(1, codeId);
            rs = ps.executeQuery();
            if (rs.next()) {
                name = rs.getString(texts[17]);
            }
        } catch (SQLException e) {
            logger.fatal(texts[10] + sql);
            lastError = e;
            errorMessage = texts[6];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return name;
    }

    /**
     * @brief 根据名称查询ID
     * @param name 名称
     * @return 对应的ID；未找到返回-1
     */
    public int getIdByName(String name) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastError = null;
        // getByte values range from -128 to 127, which includes -1, so a stored id of -1 returns
        // the same value as no match.
        int id = -1;
        String sql = "";
        try {
            sql = texts[4];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            rs = ps.executeQuery();
            if (rs.next()) {
                // The byte is widened to int, and an SQL NULL reads as 0.
                id = rs.getByte(texts[23]);
            }
        } catch (SQLException e) {
            logger.fatal(texts[39] + sql);
            lastError = e;
            errorMessage = texts[29];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return id;
    }
    
    
    // ========== 改 ==========
    public void updateRecord(byte codeId, String codeDescr, String codeGroup) throws DbException {
        // 1. 校验存在性
        if (getRecord(codeId) == null) {
            // An update of a missing id throws before any statement is prepared.
            throw new DbException(texts[24] + codeId + texts[36]);
        }
        // 2. 数据库操作
        PreparedStatement ps = null;
        lastError = null;
        String sql = "";
        try {
            sql = texts[43];
            ps = connection.prepareStatement(sql);
            // Here the id is bound last, at position 3, unlike addRecord where it is first; this
            // order must match the placeholders in texts[43].
            ps.setString(1, codeDescr);
            ps.setString(2, codeGroup);
            ps.setByte(3, codeId);
            int res = ps.executeUpdate();
            ps.close();
            // 3. mode为1时执行附加更新语句
            if (res > 0 && mode == 1) {
                sql = texts[35];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            logger.fatal(texts[0] + sql);
            lastError = e;
            errorMessage = texts[5];
        }
        closeStatement(ps);
        throwIfFailed();
    }
    
    // ========== 删 ==========
    public void deleteRecord(byte codeId) throws DbException {
        // No existence check is made, so deleting a missing id gives res 0, skips the extra update
        // and raises no exception.
        PreparedStatement ps = null;
        lastError = null;
        String sql = "";
        try {
            sql = texts[33];
            ps = connection.prepareStatement(sql);
            ps.setByte(1, codeId);
            int res = ps.executeUpdate();
            ps.close();
            // mode为1时执行附加更新语句
            if (res > 0 && mode == 1) {
                // The byte id is placed in the SQL as decimal text, for example 5 gives "5" and -3
                // gives "-3".
                sql = texts[46] + codeId + texts[14];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            logger.fatal(texts[34] + sql);
            lastError = e;
            errorMessage = texts[30];
        }
        closeStatement(ps);
        throwIfFailed();
    }
    
    /**
     * Returns a raw ArrayList of CodeRecord built from the rows in query order; on query failure
     * it throws instead of returning a partial list.
     */
    public ArrayList listRecords() throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "";
        DbException[] cache = RecordCache.getCache();
        lastError = null;
        ArrayList records = new ArrayList();
        DbException[] cacheRef = cache;
        try {
            sql = texts[38];
            // A forward-only, read-only cursor is enough because each row is read once, in order.
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                byte codeId = rs.getByte(texts[21]);
                String codeDescr = rs.getString(texts[11]);
                String codeGroup = rs.getString(texts[17]);
                String gmtCreate = rs.getString(texts[8]);
                String gmtModified = rs.getString(texts[2]);
                CodeRecord record = new CodeRecord(codeId, codeDescr, codeGroup, gmtCreate, gmtModified);
                records.add(record);
                if (cacheRef != null) {
                    return records;
                }
                if (cacheRef != null) break;
            }
        } catch (SQLException e) {
            logger.fatal(texts[42] + sql);
            lastError = e;
            errorMessage = texts[3];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return records;
    }
    
    public ArrayList searchRecords(String codeId, String codeDescr, String codeGroup) throws DbException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "";
        DbException[] cache = RecordCache.getCache();
        lastError = null;
        ArrayList records = null;
        DbException[] cacheRef = cache;
        records = new ArrayList();
        try {
            // The three arguments are joined into the SQL text; for codeId "7", codeDescr "a" and
            // codeGroup "b", the result is texts[20] + "7" + texts[12] + "a b".
            sql = texts[20] + codeId + texts[12] + codeDescr + " " + codeGroup;
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                byte id = rs.getByte(texts[21]);
                // These column indices (31, 27, 47, 1) differ from those the other readers use for
                // the same record fields.
                String descr = rs.getString(texts[31]);
                String group = rs.getString(texts[27]);
                String gmtCreate = rs.getString(texts[47]);
                String gmtModified = rs.getString(texts[1]);
                CodeRecord record = new CodeRecord(id, descr, group, gmtCreate, gmtModified);
                records.add(record);
                if (cacheRef != null) {
                    return records;
                }
                if (cacheRef != null) break;
            }
        } catch (SQLException e) {
            logger.fatal(texts[44] + sql);
            lastError = e;
            errorMessage = texts[32];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return records;
    }
    
    // ========== 辅助方法 ==========
    private void throwIfFailed() throws DbException {
        if (lastError != null) {
            throw new DbException(errorMessage, lastError);
        }
    }
    
    /**
     * Close failures are recorded rather than thrown, so cleanup of the result set and statement
     * always completes before throwIfFailed decides.
     */
    private void closeStatement(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
                if (lastError == null) {
                    lastError = e;
                    errorMessage = texts[19];
                }
            }
        }
    }
    
    /**
     * Mirrors closeStatement, with its own message, and keeps the first error recorded during the
     * call.
     */
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (lastError == null) {
                    lastError = e;
                    errorMessage = texts[18];
                }
            }
        }
    }
    
    // ========== 分散文本常量 ==========
    
    private static final String[] texts;

    static {
        // 两段打包文本依次按分段长度切分并解码，第一段密钥69，第二段密钥126
        final String[] pieces = new String[48];
        // Each segment's length is the character that follows the previous segment, and the first
        // length comes from segmentLength's initial value. The two packed strings are processed in
        // turn with their own starting length and key, and each decoded piece fills the next slot
        // of the 48 in order.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '\u0015';
        int pos = -1;
        int key = 69;
        boolean secondPart = false;
        while (true) {
            // pos starts at -1 and is advanced first, so each segment begins just after its length
            // character; after the segment, pos points at the next length character.
            pos++;
            final String raw = packed.substring(pos, pos + segmentLength);
            pieces[count++] = decode(key, toChars(raw));
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            // The loop stops at the end of the second packed string; at the end of the first, it
            // resets pos, length and key for the second.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0095';
            pos = -1;
            key = 126;
        }
        texts = pieces;
    }

    /** 原字符串->字符数组（长度小于2时首字符异或0x6A） */
    private static char[] toChars(String s) {
        // A one-character segment gets an extra XOR with 106 before decode; longer segments pass
        // through unchanged.
        char[] arr = s.toCharArray();
        if (arr.length < 2) { arr[0] = (char)(arr[0] ^ 106); }
        return arr;
    }

    /** 字符异或解码 */
    private static String decode(int k, char[] data) {
        for (int si = 0; si < data.length; si++) {
            int xor;
            // The XOR value cycles with the index modulo 7; for index 8, 8 % 7 = 1 selects case 1,
            // and that value is combined with k before it is applied.
            switch (si % 7) {
                case 0: xor = 3; break;
                case 1: xor = 2; break;
                case 2: xor = 17; break;
                case 3: xor = 111; break;
                case 4: xor = 23; break;
                case 5: xor = 18; break;
                default: xor = 106;
            }
            int key = xor ^ k;
            data[si] = (char)(data[si] ^ key);
        }
        // The array is changed in place, and intern makes equal texts share one String instance.
        return new String(data).intern();
    }

}
