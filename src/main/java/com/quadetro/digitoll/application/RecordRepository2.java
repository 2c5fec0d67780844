package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordRepository2 {
    private Connection connection;
    private static Logger logger;
    private int expectedUpdateCount;
    private Exception lastException;
    private String errorMessage;
    
    public RecordRepository2() {
        this.expectedUpdateCount = 0;
    }
    
    public void setConnection(final Connection conn) {
        this.connection = conn;
    }
    
    public void setExpectedUpdateCount(final int count) {
        this.expectedUpdateCount = count;
    }
    
    public void addRecord(final int itemNumber, final String manufacturer, final String countryOfOrigin) throws DbException {
        final ItemRecord record = this.findById(itemNumber);
        if (record != null) {
            throw new DbException(RecordRepository2.strings[12] + itemNumber + RecordRepository2.strings[7]);
        }
        PreparedStatement pstmt = null;
        this.lastException = null;
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[35];
            pstmt = this.connection.prepareStatement(stmtStr);
            pstmt.setInt(1, itemNumber);
            pstmt.setString(2, manufacturer);
            pstmt.setString(3, countryOfOrigin);
            final int result = pstmt.executeUpdate();
            pstmt.close();
            if (result > 0 && this.expectedUpdateCount == 1) {
                        stmtStr = RecordRepository2.strings[39];
                        pstmt = this.connection.prepareStatement(stmtStr);
                        pstmt.executeUpdate();
                pstmt.close();
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[5] + stmtStr);
                this.lastException = e;
                this.errorMessage = RecordRepository2.strings[33];
        }
        this.closeStatement(pstmt);
        this.throwIfError();
    }
    
    public ItemRecord findById(final int itemNumber) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        this.lastException = null;
        ItemRecord record = null;
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[30];
            stmt = this.connection.prepareStatement(stmtStr);
            stmt.setInt(1, itemNumber);
            rs = stmt.executeQuery();
            if (rs.next()) {
                final String manufacturer = rs.getString(RecordRepository2.strings[47]);
                final String item = rs.getString(RecordRepository2.strings[42]);
                final String location = rs.getString(RecordRepository2.strings[32]);
                final String condition = rs.getString(RecordRepository2.strings[10]);
                record = new ItemRecord(itemNumber, manufacturer, item, location, condition);
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[28] + stmtStr);
                this.lastException = e;
                this.errorMessage = RecordRepository2.strings[37];
        }
        this.closeResultSet(rs);
        this.closeStatement(stmt);
        this.throwIfError();
        return record;
    }
    
    public ItemRecord findByName(final String searchString) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        this.lastException = null;
        ItemRecord record = null;
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[38];
            stmt = this.connection.prepareStatement(stmtStr);
            stmt.setString(1, searchString);
            rs = stmt.executeQuery();
            if (rs.next()) {
                final int id = rs.getInt(RecordRepository2.strings[40]);
                final String manufacturer = rs.getString(RecordRepository2.strings[47]);
                final String location = rs.getString(RecordRepository2.strings[32]);
                final String condition = rs.getString(RecordRepository2.strings[10]);
                record = new ItemRecord(id, manufacturer, searchString, location, condition);
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[34] + stmtStr);
                this.lastException = e;
                this.errorMessage = RecordRepository2.strings[11];
        }
        this.closeResultSet(rs);
        this.closeStatement(stmt);
        this.throwIfError();
        return record;
    }
    
    public String getNameById(final int itemNumber) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        this.lastException = null;
        String manufacturer = "";
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[20];
            stmt = this.connection.prepareStatement(stmtStr);
            stmt.setInt(1, itemNumber);
            rs = stmt.executeQuery();
            if (rs.next()) {
                manufacturer = rs.getString(RecordRepository2.strings[42]);
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[3] + stmtStr);
                this.lastException = e;
                this.errorMessage = RecordRepository2.strings[46];
        }
        this.closeResultSet(rs);
        this.closeStatement(stmt);
        this.throwIfError();
        return manufacturer;
    }
    
    public int findIdByName(final String name) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        this.lastException = null;
        int id = -1;
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[6];
            stmt = this.connection.prepareStatement(stmtStr);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                id = rs.getInt(RecordRepository2.strings[40]);
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[16] + stmtStr);
                this.lastException = e;
                this.errorMessage = RecordRepository2.strings[9];
        }
        this.closeResultSet(rs);
        this.closeStatement(stmt);
        this.throwIfError();
        return id;
    }
    
    public void updateRecord(final int id, final String manufacturer, final String countryOfOrigin) throws DbException {
        final ItemRecord record = this.findById(id);
        if (record == null) {
            throw new DbException(RecordRepository2.strings[21] + id + RecordRepository2.strings[17]);
        }
        PreparedStatement stmt = null;
        this.lastException = null;
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[22];
            stmt = this.connection.prepareStatement(stmtStr);
            stmt.setString(1, manufacturer);
            stmt.setString(2, countryOfOrigin);
            stmt.setInt(3, id);
            final int result = stmt.executeUpdate();
            stmt.close();
            if (result > 0 && this.expectedUpdateCount == 1) {
                        stmtStr = RecordRepository2.strings[31];
                        stmt = this.connection.prepareStatement(stmtStr);
                        stmt.executeUpdate();
                stmt.close();
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[43] + stmtStr);
                this.lastException = e;
                this.errorMessage = RecordRepository2.strings[2];
        }
        this.closeStatement(stmt);
        this.throwIfError();
    }
    
    public void deleteRecord(final int id) throws DbException {
        PreparedStatement stmt = null;
        this.lastException = null;
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[15];
            stmt = this.connection.prepareStatement(stmtStr);
            stmt.setInt(1, id);
            final int result = stmt.executeUpdate();
            stmt.close();
            if (result > 0 && this.expectedUpdateCount == 1) {
                stmtStr = RecordRepository2.strings[1] + id + RecordRepository2.strings[8];
                stmt = this.connection.prepareStatement(stmtStr);
                stmt.executeUpdate();
                stmt.close();
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[25] + stmtStr);
            this.lastException = e;
            this.errorMessage = RecordRepository2.strings[4];
        }
        this.closeStatement(stmt);
        this.throwIfError();
    }
    
    public ArrayList<ItemRecord> findAll() throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        this.lastException = null;
        final ArrayList<ItemRecord> list = new ArrayList<ItemRecord>();
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[44];
            stmt = this.connection.prepareStatement(stmtStr, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final int id = rs.getInt(RecordRepository2.strings[40]);
                final String manufacturer = rs.getString(RecordRepository2.strings[47]);
                final String item = rs.getString(RecordRepository2.strings[42]);
                final String location = rs.getString(RecordRepository2.strings[32]);
                final String condition = rs.getString(RecordRepository2.strings[10]);
                final ItemRecord record = new ItemRecord(id, manufacturer, item, location, condition);
                list.add(record);
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[27] + stmtStr);
                this.lastException = e;
                this.errorMessage = RecordRepository2.strings[41];
        }
        this.closeResultSet(rs);
        this.closeStatement(stmt);
        this.throwIfError();
        return list;
    }
    
    public ArrayList<ItemRecord> search(final String where, final String orderBy, final String sortOrder) throws DbException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        this.lastException = null;
        final ArrayList<ItemRecord> list = new ArrayList<ItemRecord>();
        String stmtStr = "";
        try {
            stmtStr = RecordRepository2.strings[14] + where + RecordRepository2.strings[19] + orderBy + " " + ("desc".equalsIgnoreCase(sortOrder) ? "desc" : "asc");
            stmt = this.connection.prepareStatement(stmtStr, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final int id = rs.getInt(RecordRepository2.strings[45]);
                final String manufacturer = rs.getString(RecordRepository2.strings[36]);
                final String item = rs.getString(RecordRepository2.strings[0]);
                final String location = rs.getString(RecordRepository2.strings[26]);
                final String condition = rs.getString(RecordRepository2.strings[23]);
                final ItemRecord record = new ItemRecord(id, manufacturer, item, location, condition);
                list.add(record);
            }
        }
        catch (SQLException e) {
            RecordRepository2.logger.fatal(RecordRepository2.strings[24] + stmtStr);
            this.lastException = e;
            this.errorMessage = RecordRepository2.strings[13];
        }
        this.closeResultSet(rs);
        this.closeStatement(stmt);
        this.throwIfError();
        return list;
    }
    
    private void throwIfError() throws DbException {
        if (this.lastException != null) {
            throw new DbException(this.errorMessage, this.lastException);
        }
    }
    
    private void closeStatement(final PreparedStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            }
            catch (SQLException e2) {
                if (this.lastException == null) {
                        this.lastException = e2;
                        this.errorMessage = RecordRepository2.strings[29];
                }
            }
        }
    }
    
    private void closeResultSet(final ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e2) {
                if (this.lastException == null) {
                        this.lastException = e2;
                        this.errorMessage = RecordRepository2.strings[18];
                }
            }
        }
    }
    
    private static char[] toDecodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }
    
    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    
    // Decodes the string table from two packed blocks of length-prefixed chunks
    static {
        final String[] array = new String[48];
        int n = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        while (true) {
            ++pos;
            array[n++] = decodeString(74, toDecodeChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '.';
        pos = -1;
        while (true) {
            ++pos;
            array[n++] = decodeString(53, toDecodeChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = array;
        RecordRepository2.logger = LogManager.getLogger(RecordRepository2.class.getName());
    }
}
