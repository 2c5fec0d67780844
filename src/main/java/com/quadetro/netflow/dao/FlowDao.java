package com.quadetro.netflow.dao;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlowDao {
    private Connection connection;
    private static Logger logger;
    private Exception lastException;
    private String errorMessage;
    private static final String[] strings;

    // Decodes the string table chunk by chunk, then creates the logger.
    static {
        String[] decoded = new String[351];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int seed = 51;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String value = decodeString(seed, prepareKey(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        logger = LogManager.getLogger(FlowDao.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                seed = 81;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
