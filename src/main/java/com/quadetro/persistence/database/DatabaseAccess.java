/*
 * Holds a JDBC connection, a mode flag, the last exception and an error message for database work.
 * At class load, a static block fills a shared string table from two packed sources and then
 * creates the class logger.
 */
package com.quadetro.persistence.database;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatabaseAccess {

    private Connection connection;
    private static Logger logger;

    private int mode = 0;

    private Exception lastException;

    private String errorMessage;

    /**
     * Filled once by the static block; slots beyond the last decoded segment stay null.
     */
    private static final String[] strings;

    // Decodes the packed string table in two passes, then sets up the logger.
    static {
        // Room for 400 decoded segments across both sources.
        String[] temp = new String[400];
        int counter = 0;
        String ppString = "";
        int stop = ""
                .length();
        // Length of the first segment; each later length is the char just after the previous
        // segment.
        char steps = '\u0131';
        int charPos = -1;
        outer: while (true) {
            // Segments of the first source are decoded with 64.
            int ii = 64;
            charPos++;
            String curString = ppString.substring(charPos, charPos + steps);
            int charState = -1;
            while (true) {
                int chs = charState;
                String s = decodeString(ii, toCharBuffer(curString));
                switch (charState) {
                    case 0:
                        temp[counter++] = s;
                        if ((charPos += steps) < stop) {
                            steps = ppString.charAt(charPos);
                            break;
                        }
                        // Published only after every segment of both sources is stored.
                        strings = temp;
                        logger = LogManager.getLogger(DatabaseAccess.class.getName());
                        break outer;
                    default:
                        temp[counter++] = s;
                        if ((charPos += steps) < stop) {
                            steps = ppString.charAt(charPos);
                            continue outer;
                        }
                        // First source is used up, so switch to the second, whose first segment is
                        // 10 chars; charPos -1 becomes 0 after the increment below.
                        ppString = "";
                        stop = ""
                                .length();
                        steps = '\n';
                        charPos = -1;
                        break;
                }
                // Second-source segments use 32, and charState 0 routes them to case 0.
                ii = 32;
                charPos++;
                curString = ppString.substring(charPos, charPos + steps);
                charState = 0;
            }
        }
    }

}
