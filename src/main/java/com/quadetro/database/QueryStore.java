package com.quadetro.database;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QueryStore {

    private Connection connection;

    private static Logger logger;

    private int errorCode = 0;
    private Exception lastException;
    private String lastError;

    private static final String[] lookupTable;

    // Decodes the obfuscated string table in chunks, then sets up the logger.
    static {
        String[] lookupTable0 = new String[304];
        int lookupTableIndex = 0;
        String encoded = "";
        int charAtResult = ""
                .length();
        char rnd2 = '\t';
        int index = -1;
        outer: while (true) {
            int rnd = 50;
            index++;
            String subResult = encoded.substring(index, index + rnd2);
            int stage = -1;
            while (true) {
                String decoded = decodeString(rnd, decodeChars(subResult));
                switch (stage) {
                    case 0:
                        lookupTable0[lookupTableIndex++] = decoded;
                        if ((index += rnd2) < charAtResult) {
                            rnd2 = encoded.charAt(index);
                            break;
                        }
                        lookupTable = lookupTable0;
                        logger = LogManager.getLogger(QueryStore.class.getName());
                        break outer;
                    default:
                        lookupTable0[lookupTableIndex++] = decoded;
                        if ((index += rnd2) < charAtResult) {
                            rnd2 = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        charAtResult = ""
                                .length();
                        rnd2 = '\u0003';
                        index = -1;
                        break;
                }
                rnd = 2;
                index++;
                subResult = encoded.substring(index, index + rnd2);
                stage = 0;
            }
        }
    }

}
