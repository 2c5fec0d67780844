/*
 * Loads records for a servlet request by taking a JDBC connection from a request attribute,
 * handing it to a RecordQuery and returning the resulting table keyed by record id. When the
 * connection is missing or the query throws DbException, it logs a fatal entry, stores Struts
 * ActionMessages on the request and returns null. Attribute names, message keys and log texts come
 * from a static string array that the static initializer decodes. That initializer also creates
 * the logger, so both are ready before loadRecords can run.
 */
package com.quadetro.digitoll.records2;

import java.sql.Connection;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;

public class RecordLoader {

    /**
     * Nine decoded strings, filled and frozen at class initialisation; code refers to them only by
     * index.
     */
    private final static String[] strings;

    private static Logger log;

    /**
     * Both failure paths return null, while a query that matches no rows returns an empty table,
     * so callers must handle the two results differently.
     */
    public static Hashtable<String, Record2> loadRecords(ServletRequest request,
                                                         String tableName, String uid, String kindId) {
        ActionMessages messages = new ActionMessages();
        String message = null;
        Connection connection = null;
        try {
            RecordQuery recordQuery = new RecordQuery();

            // An earlier step must put the connection on the request; a value of another type
            // throws ClassCastException, which is not caught here.
            connection = (Connection) request.getAttribute(strings[2]);
            if (connection == null) {
                log.fatal(strings[6]);
                messages.add(strings[1], new ActionMessage(strings[8]));
                request.setAttribute(strings[3], messages);
                return null;
            }
            recordQuery.setConnection(connection);
            // The query closes its own statement and result set, but the connection stays with the
            // request and is not closed here.
            return recordQuery.findRecords(tableName,
                                           uid, kindId);
        } catch (DbException e) {
            message = strings[4];

            log.fatal(message, e);
            messages.add(strings[7], new ActionMessage(strings[5]));
            // The failure path stores its messages under strings[0], while the missing-connection
            // path uses strings[3].
            request.setAttribute(strings[0], messages);
        }
        return null;
    }

    /**
     * Copies the text into a fresh array that decode changes in place; a one-character chunk is
     * also XORed with 43 first.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 43;
        return chars;
    }

    /**
     * Each char is XORed with the key combined with one of seven constants chosen by index % 7;
     * for example index 8 gives 8 % 7 = 1, so it uses key ^ 'G'. XOR undoes itself, so the same
     * routine turns plain text into packed form. Interning makes equal results share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ 'J';
                    break;
                case 1:
                    chars[index] ^= key ^ 'G';
                    break;
                case 2:
                    chars[index] ^= key ^ 'x';
                    break;
                case 3:
                    chars[index] ^= key ^ 'r';
                    break;
                case 4:
                    chars[index] ^= key ^ 'a';
                    break;
                case 5:
                    chars[index] ^= key ^ 'w';
                    break;
                default:
                    chars[index] ^= key ^ '+';
            }
        }
        return new String(chars).intern();
    }

    // each packed string holds length-prefixed chunks that are decoded one by one
    static {
        // Traces the chunk layout: position starts at -1 and becomes 0, so the first chunk is [0,
        // 30). Position then moves to 30, and unless that reaches the end, the char at 30 gives
        // the next length, and the next pass reads from 31.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 30;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(39, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        // The second packed string uses key 69 and keeps filling the same array through count, so
        // the chunks of both strings together must fit the nine slots.
        packed = "";
        packedLength = packed.length();
        chunkLength = 6;
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(69, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        strings = new String[decoded.length];
        System.arraycopy(decoded, 0, strings, 0, strings.length);
        // The logger is set only after strings is final, and both are set before any static method
        // can run.
        log = LogManager.getLogger(RecordLoader.class.getName());
    }

    public static void main(String[] args) {
    }

}
