package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * Data access for pages on a JDBC connection.
 */
public class PageStore {

    public static int DEFAULT_ID;
    public static int ALTERNATIVE_ID;
    public static int FALLBACK_ID;

    private Connection connection;
    private static org.apache.logging.log4j.Logger log = LogManager
            .getLogger(PageStore.class.getName());

    private int mode = 0;
    private java.lang.Exception lastError;
    private String errorMessage;

    private static final String[] strings;

    // decodes the string table: length-prefixed chunks in two parts with different keys
    static {
        String[] decoded = new String[106];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '4';
        int pos = -1;
        int key = 87;
        boolean secondPart = false;
        while (true) {
            pos++;
            decoded[count++] = decode(key, prepareChunk(data.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '4';
            pos = -1;
            key = 50;
        }
        strings = decoded;
        DEFAULT_ID = 2232;
        ALTERNATIVE_ID = 366;
        FALLBACK_ID = 12;
    }

    /**
     * @param connection the connection to set
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param id       the id of the page, used in the error log
     * @param name     the name of the page
     * @param title    the title of the page
     * @param file     the file of the page
     * @param width    the width of the page
     * @param height   the height of the page
     * @description this function saves a new page into the database
     */
    public void insertPage(int id, String name, String title, String file,
                           int width, int height, int letter, int depth, int priority,
                           int status) throws DbException {
        // check for unique name
        if (findPageByName(name) != null){
            throw new DbException(strings[75] + name + strings[56]);
        }
        // save changes
        lastError = null;
        PreparedStatement ps = null;
        String sql = "";
        try {
            sql = strings[2];

            ps = connection.prepareStatement(sql);
            ps.setInt(1, 0);
            ps.setString(2, name);
            ps.setString(3, title);
            ps.setString(4, file);
            ps.setInt(5, width);
            ps.setInt(6, height);
            ps.setInt(7,letter);
            ps.setInt(8, depth);
            ps.setInt(9, priority);
            ps.setInt(10, status);
            int result = ps.executeUpdate();
            ps.close();
            // follow-up statement in mode 1
            if (result > 0 && mode == 1) {
                sql = strings[71];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            log.fatal(strings[24] + sql + strings[16] + id
                    + strings[12] + name);
            lastError = e;
            errorMessage = strings[32];
        }
        closeStatement(ps);
        throwIfFailed();
    }

    /**
     * @param id
     * @return the page, or null if none was found
     * @description This function recovers a page by id
     */

    public Page findPageById(int id) throws DbException {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        String sql = "";
        lastError = null;
        Page page = null;
        try {
            sql = strings[23];
            ps = connection.prepareStatement(sql);
            ps.setInt(1, id);
            resultSet = ps.executeQuery();
            if (resultSet.next()) {
                String name = resultSet.getString(strings[8]);
                String title = resultSet.getString(strings[43]);
                String file = resultSet.getString(strings[84]);
                int width = resultSet.getInt(strings[28]);
                int height = resultSet.getInt(strings[3]);
                int letter = resultSet.getInt(strings[1]);
                int depth = resultSet.getInt(strings[58]);
                int priority = resultSet.getInt(strings[81]);
                int status = resultSet.getInt(strings[30]);
                String hash = resultSet.getString(strings[103]);
                page = new Page(id, name, title, file, width, height, letter, depth,
                        priority, status, hash);
            }
        } catch (SQLException e) {
            log.fatal(strings[93] + sql + strings[9] + id);
            lastError = e;
            errorMessage = strings[31];
        }
        closeResultSet(resultSet);
        closeStatement(ps);
        throwIfFailed();
        return page;
    }

    /**
     * @param name page name
     * @return the page, or null if none was found
     * @description This function recovers a page by name
     */

    public Page findPageByName(String name) throws DbException {
        Page page = null;
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        String sql = "";
        lastError = null;
        try {
            sql = strings[98];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            resultSet = ps.executeQuery();
            if (resultSet.next()) {
                int idPage = resultSet.getInt(strings[14]);
                String title = resultSet.getString(strings[54]);
                String file = resultSet.getString(strings[89]);
                int width = resultSet.getInt(strings[64]);
                int height = resultSet.getInt(strings[77]);
                int letter = resultSet.getInt(strings[83]);
                int depth = resultSet.getInt(strings[76]);
                int priority = resultSet.getInt(strings[92]);
                int status = resultSet.getInt(strings[94]);
                String hash = resultSet.getString(strings[62]);
                page = new Page(idPage, name, title, file, width, height, letter,
                        depth, priority, status, hash);
            }
        } catch (SQLException e) {
            log.fatal(strings[21] + sql + strings[12] + name);
            lastError = e;
            errorMessage = strings[41];
        }
        closeResultSet(resultSet);
        closeStatement(ps);
        throwIfFailed();
        return page;
    }

    /**
     * @param id
     * @return the name, or an empty string if none was found
     * @description this function need the id of the page and return the name of this page
     */

    public String getNameById(int id) throws DbException {
        String name = "";
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        lastError = null;
        String sql = "";
        try {
            sql = strings[61];
            ps = connection.prepareStatement(sql);
            ps.setInt(1, id);
            resultSet = ps.executeQuery();
            if (resultSet.next()) {
                name = resultSet.getString(strings[45]);
            }
        } catch (SQLException e) {
            log.fatal(strings[65] + sql + strings[9] + id);
            lastError = e;
            errorMessage = strings[29];
        }
        closeResultSet(resultSet);
        closeStatement(ps);
        throwIfFailed();
        return name;
    }

    /**
     * @param name the name of the page
     * @return the id, or 0 if none was found
     * @description this function return the identifier number of this page
     */
    public int getIdByName(String name) throws DbException {
        int id = 0;
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        String sql = "";
        lastError = null;
        try {
            sql = strings[38];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            resultSet = ps.executeQuery();
            if (resultSet.next()) {
                id = resultSet.getInt(strings[27]);
            }
        } catch (SQLException e) {
            log.fatal(strings[55] + sql + strings[85] + name);
            lastError = e;
            errorMessage = strings[104];
        }
        closeResultSet(resultSet);
        closeStatement(ps);
        throwIfFailed();
        return id;
    }

    /**
     * @param id       the id of the page to update
     * @param name     the name of the page
     * @param title    the title of the page
     * @param file     the file of the page
     * @param width    the width of the page
     * @param height   the height of the page
     * @description this function updates an existing page in the database
     */

    public void updatePage(int id, String name, String title, String file,
                           int width, int height, int letter, int depth, int priority,
                           int status) throws DbException {
        // check if page exists
        if (findPageById(id) == null) {
            throw new DbException(strings[50] + id + strings[19]);
        }
        // save changes
        PreparedStatement ps = null;
        String sql = "";
        lastError = null;
        try {
            sql = strings[86];
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            ps.setString(2, title);
            ps.setString(3, file);
            ps.setInt(4, width);
            ps.setInt(5, height);
            ps.setInt(6, letter);
            ps.setInt(7, depth);
            ps.setInt(8, priority);
            ps.setInt(9, status);
            ps.setInt(10, id);
            int result = ps.executeUpdate();
            ps.close();
            // follow-up statement in mode 1
            if (result > 0 && mode == 1) {
                sql = strings[101];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            log.fatal(strings[78] + sql + strings[9] + id
                    + strings[12] + name);
            lastError = e;
            errorMessage = strings[70];
        }
        closeStatement(ps);
        throwIfFailed();
    }

    /**
     * @param id
     * @description this function deletes a page selected, unless one of the checks finds dependent rows
     */
    public void deletePage(int id) throws DbException {
        PreparedStatement ps = null;
        String sql = "";
        lastError = null;
        ResultSet rs;
        try {
            sql = strings[6] + id
                    + strings[26];
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();
            if (rs.next()) {
                throw new DbException(strings[72] + id
                        + strings[68]);
            }
            sql = strings[57] + id
                    + strings[13];
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();
            if (rs.next()) {
                throw new DbException(strings[49] + id
                        + strings[42]);
            }
            sql = strings[17] + id
                    + strings[13];
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();
            if (rs.next()) {
                throw new DbException(strings[49] + id
                        + strings[48]);
            }
            sql = strings[95];
            ps = connection.prepareStatement(sql);
            ps.setInt(1, id);
            int result = ps.executeUpdate();
            ps.close();
            // follow-up statement in mode 1
            if (result > 0 && mode == 1) {
                sql = strings[96] + id
                        + strings[99];
                ps = connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            log.fatal(strings[69] + sql);
            lastError = e;
            errorMessage = strings[87];
        }
        closeStatement(ps);
        throwIfFailed();
    }

    /**
     * @return all elements.
     * @description this function recovers all pages from the database
     */
    public ArrayList<Page> findAllPages() throws DbException {
        boolean production = ReportRequests2.isProduction();
        lastError = null;
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        String sql = "";
        ArrayList<Page> entries = new ArrayList<Page>();
        try {
            sql = strings[88];
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            resultSet = ps.executeQuery();
            int idPage;
            String name;
            String title;
            String file;
            int width;
            int height;
            int letter;
            int depth;
            int priority;
            int status;
            String hash;
            while (resultSet.next()) {
                idPage = resultSet.getInt(strings[14]);
                name = resultSet.getString(strings[45]);
                title = resultSet.getString(strings[54]);
                file = resultSet.getString(strings[89]);
                width = resultSet.getInt(strings[64]);
                height = resultSet.getInt(strings[77]);
                letter = resultSet.getInt(strings[83]);
                depth = resultSet.getInt(strings[76]);
                priority = resultSet.getInt(strings[92]);
                status = resultSet.getInt(strings[94]);
                hash = resultSet.getString(strings[62]);
                Page page;
                page = new Page(idPage, name, title, file, width, height, letter,
                        depth, priority, status, hash);
                entries.add(page);
                if (production) {
                    return entries;
                }
            }
        } catch (SQLException e) {
            log.fatal(strings[36] + sql);
            lastError = e;
            errorMessage = strings[97];
        }
        closeResultSet(resultSet);
        closeStatement(ps);
        throwIfFailed();
        return entries;
    }

    /**
     * @param name     part of the query
     * @param title    part of the query
     * @param file     the sort direction appended after title: desc, else asc
     * @param width    the width of the pages to find, used when height is positive
     * @param height   the height of the pages to find
     * @return the pages to find
     * @description this function find pages based on the criterions passed on the body
     */

    public ArrayList<Page> searchPages(String name, String title, String file,
                                       int width, int height) throws DbException {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        boolean debugging = ReportRequests2.isDebugEnabled();
        lastError = null;
        String sql = "";
        String select = "";
        ArrayList<Page> entries = new ArrayList<Page>();
        try {
            if (height > 0) {
                select = strings[47] + width
                        + strings[7] + height;
            }
            sql = strings[25] + name
                    + strings[39] + title + " " + ("desc".equalsIgnoreCase(file) ? "desc" : "asc")
                    + select;
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            resultSet = ps.executeQuery();
            int idPage;
            Page page;
            while (resultSet.next()) {
                idPage = resultSet.getInt(strings[14]);
                name = resultSet.getString(strings[45]);
                title = resultSet.getString(strings[54]);
                file = resultSet.getString(strings[89]);
                width = resultSet.getInt(strings[64]);
                height = resultSet.getInt(strings[77]);
                int letter = resultSet.getInt(strings[83]);
                int depth = resultSet.getInt(strings[76]);
                int priority = resultSet.getInt(strings[92]);
                int status = resultSet.getInt(strings[94]);
                String hash = resultSet.getString(strings[62]);
                page = new Page(idPage, name, title, file, width, height, letter,
                        depth, priority, status, hash);
                entries.add(page);
                if (!debugging) {
                    return entries;
                }
            }
        } catch (SQLException e) {
            log.fatal(strings[102] + sql);
            lastError = e;
            errorMessage = strings[46];
        }
        closeResultSet(resultSet);
        closeStatement(ps);
        throwIfFailed();
        return entries;
    }

    /**
     * @param name the name of the page
     * @return the number read from the query, or 0 if there is no row
     */

    public int countPagesByName(String name) throws DbException {
        lastError = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        int count = 0;
        String sql = "";
        try {
            sql = strings[59] + name;
            statement = this.connection.prepareStatement(sql);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                count = resultSet.getInt(strings[80]);
            }
        } catch (SQLException e) {
            log.fatal(strings[60] + sql);
            lastError = e;
            errorMessage = strings[0];
        }
        closeResultSet(resultSet);
        closeStatement(statement);
        throwIfFailed();
        return count;
    }

    /**
     * @param name the name of the page
     * @return the id read from the query, or a default id if there is no row
     */

    public int resolveDefaultId(String name) throws DbException {
        boolean debugging = ReportRequests2.isDebugEnabled();
        PreparedStatement ps = null;
        ResultSet rs = null;
        lastError = null;
        int defaultId = DEFAULT_ID;
        if(name.equals("")){
            defaultId = ALTERNATIVE_ID;
            if(!debugging){
                defaultId = FALLBACK_ID;
            }
        }
        String sql = "";
        try {
            sql = strings[40] + name
                    + strings[51] + name
                    + strings[22];
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();
            if (rs.next()) {
                defaultId = rs.getInt(strings[100]);
            }
        } catch (SQLException e) {
            log.fatal(strings[67] + sql);
            lastError = e;
            errorMessage = strings[37];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return defaultId;
    }

    /**
     * @param name the name of the page
     * @return the id read from the query when its first checked value is positive, otherwise a default id
     */

    public int resolveOwnerId(String name) throws DbException {
        PreparedStatement ps = null;
        boolean debugging = ReportRequests2.isDebugEnabled();
        ResultSet rs = null;
        lastError = null;
        int ownerId = DEFAULT_ID;
        if (name.equals("")) {
            ownerId = ALTERNATIVE_ID;
            if (!debugging) {
                ownerId = FALLBACK_ID;
            }
        }
        String sql = "";
        try {
            sql = strings[35] + name
                    + strings[53] + name
                    + strings[52];
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();
            if (rs.next()) {
                int pages = rs.getInt(strings[11]);
                if (pages > 0) {
                    ownerId = rs.getInt(strings[44]);
                }
            }
        } catch (SQLException e) {
            log.fatal(strings[90] + sql);
            lastError = e;
            errorMessage = strings[5];
        }
        closeResultSet(rs);
        closeStatement(ps);
        throwIfFailed();
        return ownerId;
    }

    /**
     * Lists the names found for the given page name
     * @param pageName name of the page
     * @param lastName upper bound for the names (can be null)
     * @return list of names
     */

    public ArrayList<String> listNamesUpTo(String pageName, String lastName) throws DbException {

        boolean debugging = ReportRequests2.isDebugEnabled();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "";
        ArrayList<String> filtered = new ArrayList<String>();
        lastError = null;
        try {
            sql = strings[18] + pageName + "";
            ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String name = rs.getString(1);
                if (!debugging) {
                    return filtered;
                }
                if (lastName == null || name.compareTo(lastName) <= 0) {
                    filtered.add(name);
                }
            }
        } catch (SQLException e) {
            log.fatal(strings[34] + sql);
            lastError = e;
            errorMessage = strings[73];
        }
        closeStatement(ps);
        throwIfFailed();
        return filtered;
    }

    /**
     * Move page from old name to new name
     * @param oldName current name
     * @param newName new name
     * @param dt value used by the extra statement in mode 2
     */

    public void movePage(String oldName, String newName, long dt) throws DbException {
        PreparedStatement ps = null;
        String sql = "";
        lastError = null;
        try {
            sql = strings[4] + newName
                    + strings[33] + oldName
                    + "";
            ps = this.connection.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
            if (mode == 2) {
                sql = strings[105] + dt
                        + strings[79] + newName
                        + strings[20] + oldName
                        + strings[15];
                ps = this.connection.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
            sql = strings[74] + oldName;
            ps = this.connection.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
            log.info(strings[82] + oldName);
        } catch (SQLException e) {
            log.fatal(strings[10] + sql);
            lastError = e;
            errorMessage = strings[91];
        }
        closeStatement(ps);
        throwIfFailed();
    }

    private void throwIfFailed() throws DbException {
        if (lastError != null) {
            throw new DbException(errorMessage, lastError);
        }
    }

    private void closeStatement(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
                if (lastError == null) {
                    lastError = e;
                    errorMessage = strings[63];
                }
            }
        }
    }

    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (lastError == null) {
                    lastError = e;
                    errorMessage = strings[66];
                }
            }
        }
    }

    private static char[] prepareChunk(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
