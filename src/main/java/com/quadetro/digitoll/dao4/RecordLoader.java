package com.quadetro.digitoll.dao4;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordLoader
{
    private static Logger logger;
    private Connection connection;
    private String errorMessage;
    private Exception lastException;
    private int cascadeDeletes = 0;
    private static final String strings[];

    // Decodes the string table chunk by chunk, then sets up the logger.
    static
    {
        String[] obfParts = new String[211];
        int partIdx = 0;
        String src = "";
        int len = ""
                .length();
        char splitLen = ':';
        int pos = -1;
        outer:
        while (true)
        {
            int k = 122;
            pos++;
            String chunk = src.substring(pos, pos + splitLen);
            int stage = -1;
            while (true)
            {
                String decoded = xorDecode(k, toXorChars(chunk));
                switch (stage)
                {
                    case 0:
                        obfParts[partIdx++] = decoded;
                        if ((pos += splitLen) < len)
                        {
                            splitLen = src.charAt(pos);
                            break;
                        }
                        strings = obfParts;
                        logger = LogManager.getLogger(RecordLoader.class.getName());
                        break outer;
                    default:
                        obfParts[partIdx++] = decoded;
                        if ((pos += splitLen) < len)
                        {
                            splitLen = src.charAt(pos);
                            continue outer;
                        }
                        src = "";
                        len = "".length();
                        splitLen = '\u0011';
                        pos = -1;
                        break;
                }
                k = 104;
                pos++;
                chunk = src.substring(pos, pos + splitLen);
                stage = 0;
            }
        }
    }
}
