/*
 * Runs page records through SQL statements on a connection the caller supplies, turning each row
 * into a ServiceStatus holding its id and name. Each public operation clears a recorded error,
 * runs one query, and saves any SQLException with a message. It then closes the result set and the
 * statement and calls checkError, which throws DbException. Statement text, log text and messages
 * come from a string table that a static initializer fills from packed chunks. Some reads also
 * check or change flags held by ServiceStatus and DbException.
 */
package com.quadetro.digitoll.store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps no open statements between calls; setConnection must be called before any other public
 * method, or the first prepareStatement call throws NullPointerException.
 */
public class PageStore {
    private Connection connection;
    private static final Logger logger = LogManager.getLogger(PageStore.class.getName());
    /**
     * Records the first failure of the current operation; each public method resets it before its
     * query, and checkError turns it into a DbException.
     */
    private Exception lastException;
    private String errorMessage;

    /**
     * Holds the decoded texts, read by fixed index throughout the class; the initializer reserves
     * 31 entries, indexes 0 to 30.
     */
    private static final String[] strings;

    // Decodes the packed string table in chunks, each prefixed by its length.
    static {
        String[] decodedStrings = new String[31];
        int idx = 0;
        String s = "";
        int len = "".length();
        char ch = '\u0012';
        int offset = -1;

        // Decodes the first source with key 50, then switches to a second source with key 46. In
        // both, a length char gives the size of the next chunk, and the loop ends when the offset
        // reaches the source length.
        parse: while (true) {
            int shift = 50;
            offset++;
            String chunk = s.substring(offset, offset + ch);
            int mode = -1;
            while (true) {
                String decoded = decodeString(shift, toCharArray(chunk));
                switch (mode) {
                    case 0:
                        decodedStrings[idx++] = decoded;
                        if ((offset += ch) < len) {
                            ch = s.charAt(offset);
                            break;
                        }
                        break parse;
                    default:
                        decodedStrings[idx++] = decoded;
                        if ((offset += ch) < len) {
                            ch = s.charAt(offset);
                            continue parse;
                        }
                        // Reaching here means the first source is used up, so the state is reset
                        // for the second source, whose first chunk is 'N' chars long.
                        s = "";
                        len = "".length();
                        ch = 'N';
                        offset = -1;
                        break;
                }
                shift = 46;
                offset++;
                chunk = s.substring(offset, offset + ch);
                mode = 0;
            }
        }
        strings = decodedStrings;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void addPage(int id, String name) throws DbException {
        try {
            // Looks the id up first so that an existing id raises a DbException with its own
            // message instead of a database error; the lookup also runs getPage's flag handling.
            ServiceStatus page = getPage(id);
            if (page != null) {
                throw new DbException(strings[25] + id + strings[19]);
            }

            PreparedStatement pstmt = null;
            String query = "";
            lastException = null;
            try {
                query = strings[29];
                pstmt = connection.prepareStatement(query);
                // The insert takes the id as its first parameter and the name as its second.
                pstmt.setInt(1, id);
                pstmt.setString(2, name);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                logger.fatal(strings[21] + query + strings[9] + id + strings[8] + name);
                lastException = e;
                errorMessage = strings[5];
            }
            // Closes the statement before checkError so it is released even when the insert
            // failed.
            closeStatement(pstmt);
            checkError();
        } catch (DbException e) {
            throw e;
        }
    }

    /**
     * Returns null when no row matches the id. The isDisabled value read at entry is later passed,
     * negated, to setEnabled, but only if no shared key has been set on DbException.
     */
    public ServiceStatus getPage(int id) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ServiceStatus page = null;
        String query = "";
        boolean locked = ServiceStatus.isDisabled();
        lastException = null;
        try {
            query = strings[11];
            pstmt = connection.prepareStatement(query);
            pstmt.setInt(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                String name = rs.getString(strings[0]);
                page = new ServiceStatus(id, name);
            }
        } catch (SQLException e) {
            logger.fatal(strings[26] + query + strings[28] + id);
            lastException = e;
            errorMessage = strings[27];
        }
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        // Once getPageName has stored a shared key, getPage stops calling setEnabled.
        if (DbException.getSharedKey() != null) {
            return page;
        }
        ServiceStatus.setEnabled(!locked);
        return page;
    }

    /**
     * Returns null when no row matches. If isDisabled was false at entry, it stores a shared key
     * on DbException, which changes how later getPage calls behave.
     */
    public String getPageName(int id) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;    
        String name = null;
        String query = "";
        boolean locked = ServiceStatus.isDisabled();
        lastException = null;
    
        try {
            query = strings[10];
            pstmt = connection.prepareStatement(query);
            pstmt.setInt(1, id);
            rs = pstmt.executeQuery();
    
            if (rs.next()) {
                name = rs.getString(strings[0]);
            }
        } catch (SQLException e) {
            logger.fatal(strings[16] + query + strings[9] + id);
            lastException = e;
            errorMessage = strings[6];
        }
    
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        if (!locked) DbException.setSharedKey(strings[2]);
        return name;
    }
    
    public void renamePage(int id, String name) throws DbException {
        try {
            ServiceStatus page = getPage(id);
        
            // Renaming needs an existing row; a missing id raises a DbException before any update
            // runs.
            if (page == null) {
                throw new DbException(strings[18] + id + strings[17]);
            }
        
            PreparedStatement pstmt = null;
            lastException = null;
            String query = "";
            try {
                query = strings[24];
                pstmt = connection.prepareStatement(query);
                // The update takes the new name first and the id second, the reverse of addPage.
                pstmt.setString(1, name);
                pstmt.setInt(2, id);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                logger.fatal(strings[13] + query + strings[9] + id);
                lastException = e;
                errorMessage = strings[30];    
            }
            closeStatement(pstmt);
            checkError();
        } catch (DbException e) {
            throw e;
        }
    }
    
    /**
     * Does no existence check first, so deleting an absent id raises no error.
     */
    public void deletePage(int id) throws DbException {    
        PreparedStatement pstmt = null;
        lastException = null;
        String query = "";
        try {
            query = strings[15];
            pstmt = connection.prepareStatement(query);
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(strings[20] + query + strings[9] + id);
            lastException = e;
            errorMessage = strings[4];    
        }
        closeStatement(pstmt);    
        checkError();
    }
    
    /**
     * Builds a ServiceStatus for each row from its id and name columns. If isEnabled was true at
     * entry, the list returned holds only the first row.
     */
    public ArrayList listPages() throws DbException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList pages = new ArrayList();
        String query = "";
        boolean unlocked = ServiceStatus.isEnabled();
        lastException = null;
        try {
            query = strings[1];
            pstmt = connection.prepareStatement(query);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int id = rs.getInt(strings[22]);
                String name = rs.getString(strings[23]);
                ServiceStatus page = new ServiceStatus(id, name);
                pages.add(page);
                if (unlocked) return pages;
            }
        } catch (SQLException e) {
            logger.fatal(strings[12] + query);
            lastException = e;
            errorMessage = strings[3];
        }
        closeResultSet(rs);
        closeStatement(pstmt);
        checkError();
        return pages;
    }

    /**
     * Throws only when something was recorded, keeping errorMessage as the message and the
     * SQLException as the cause.
     */
    private void checkError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }
    
    private void closeStatement(PreparedStatement pstmt) {
        if (pstmt != null) {
            try {
                pstmt.close();
            } catch (SQLException e) {
                // Keeps an earlier failure so that a close error cannot hide the original query
                // error and its message.
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[14];
                }
            }
        }
    }
    
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = strings[7];
                }
            }
        }
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        // Gives a one-char chunk's only char an extra XOR with 0x58 before it is decoded.
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decodeString(int shift, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Picks one of seven masks by position, so the key repeats every seven chars. For
            // example, char 0 with shift 50 is XORed with 50 ^ 43 = 25.
            switch (i % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (shift ^ mask));
        }
        // Interns the result, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
