package com.quadetro.digitoll.dao2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FilterBuilder {

    private static final String[] strings;
    private static Logger log;

    // Decodes the class's string table in two passes, then sets up the logger.
    static {
        String[] decoded = new String[252];
        int count = 0;
        String string = "";
        int length = string.length();
        char count_ = 10;

        int offset = -1;
        outer:
        while (true) {
            int key = 49;
            String buffer = string.substring(++offset, offset + count_);
            int index = -1;
            while (true) {
                String targetString = decodeString(key, toXorChars(buffer));
                switch (index) {
                    default:
                        decoded[count++] = targetString;
                        if ((offset += count_) < length) {
                            count_ = string.charAt(offset);
                            continue outer;
                        }
                        string = "";
                        length = string.length();
                        count_ = 12;
                        offset = -1;
                        break;

                    case 0:
                        decoded[count++] = targetString;
                        if ((offset += count_) < length) {
                            count_ = string.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        log = LogManager.getLogger(FilterBuilder.class.getName());
                        break outer;
                }
                key = 109;
                buffer = string.substring(++offset, offset + count_);
                index = 0;
            }
        }
    }
}
