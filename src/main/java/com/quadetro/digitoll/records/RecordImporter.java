/*
 * Imports address entries for one id from a text file into a database, and runs from the command
 * line. main opens a JDBC connection from its arguments and stores it in a CachedServletRequest
 * attribute. That object is the shared context from which the RecordValidator and RequestProcessor
 * calls read the connection. Before reading any line, main calls removeEntries and deleteRecord
 * for the id. Each accepted line then goes either to insertRange as a count-based range or to
 * checkRecord as a prefix-based block.
 */
package com.quadetro.digitoll.records;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.routines.CachedServletRequest;

public class RecordImporter
{
    /**
     * Text table read by index throughout main; it is assigned only when the static block
     * completes, so no entry is available before class initialisation ends.
     */
    private static String[] strings;

    // Decodes the string table used by this class.
    static {
        // Reads length-prefixed chunks: each chunk's length is the char just before it, and
        // position steps past that char before each substring. The first pass uses key 40; when
        // its source ends, stage becomes 0 and a second source is read with key 33, appending
        // after the first pass's entries.
        String[] decoded = new String[20];
        int count = 0;
        String source = "";
        int length = "".length();
        char chunkLength = '4';
        int position = -1;
        outer: while (true) {
            int key = 40;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = splitString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        length = "".length();
                        chunkLength = '\u0011';
                        position = -1;
                        break;
                }
                key = 33;
                position++;
                chunk = source.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    
    /**
     * Expects database, user, password and file path, each trimmed; fewer than four arguments
     * prints the count given and returns before any connection is opened.
     */
    public static void main(final String[] args) {
        final DbException[] segments = RecordDao.getEntries();
        if (args.length < 4) {
            System.out.println(RecordImporter.strings[16] + args.length);
            return;
        }
        final String database = args[0].trim();
        final String user = args[1].trim();
        final String password = args[2].trim();
        final String filePath = args[3].trim();
        // The password is echoed as a fixed mask, so its value is not printed here.
        System.out.println(database + " " + user + " " + "********" + " " + filePath);
        final String driver = RecordImporter.strings[19];
        final String host = RecordImporter.strings[5];
        // The URL joins the table prefix, the host, port 3306 and the database name in that order.
        final String url = RecordImporter.strings[12] + host + "" + 3306 + "" + database;
        Connection connection;
        // A missing driver class or a failed connection prints the stack trace and ends main
        // before any import step.
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(url, user, password);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        final CachedServletRequest context = new CachedServletRequest();
        // The later helpers receive only this context, so the connection must be stored under this
        // attribute before removeEntries runs.
        context.setAttribute(RecordImporter.strings[2], connection);
        // The file name after the last separator must split into exactly three parts; the middle
        // part becomes the id that every data line is checked against.
        final String[] nameParts = filePath.substring(filePath.lastIndexOf(File.separator)).split("");
        if (nameParts.length != 3) {
            System.out.println(RecordImporter.strings[8] + filePath);
            return;
        }
        final String id = nameParts[1];
        // Both removal calls run before the file is opened, and a false result from either prints
        // a message and stops with nothing imported.
        if (!RecordValidator.removeEntries(context, RecordImporter.strings[4] + id + "")) {
            System.out.println(RecordImporter.strings[0]);
            return;
        }
        if (!RequestProcessor.deleteRecord(context, RecordImporter.strings[3] + id + "")) {
            System.out.println(RecordImporter.strings[17]);
            return;
        }
        String line = "";
        long lineNumber = 0L;
        try {
            final BufferedReader reader = new BufferedReader(new FileReader(filePath));
            // lineNumber counts every line read, skipped ones included, so the messages point at
            // the line's position in the file.
            while ((line = reader.readLine()) != null) {
                lineNumber += 1L;
                System.out.println(RecordImporter.strings[14] + lineNumber + RecordImporter.strings[7] + line);
                // If RecordDao returned no entries, main returns after printing the first line.
                if (segments == null) {
                    return;
                }
                if (line.trim().startsWith("") && segments != null) {
                    continue;
                }
                final String[] fields = line.replace("", "").split("");
                // Lines with a field count other than seven, or whose first field differs from the
                // id, are reported and skipped; a blank entry key is skipped without a message.
                if (fields.length != 7) {
                    System.out.println(RecordImporter.strings[18] + fields.length);
                    if (segments != null) {
                        continue;
                    }
                }
                if (!fields[0].equals(id)) {
                    System.out.println(RecordImporter.strings[10] + fields[0]);
                    if (segments != null) {
                        continue;
                    }
                }
                if (fields[1].equals("")) {
                    continue;
                }
                final String entryKey = fields[1];
                final String reserved = fields[5];
                final String entryType = fields[2];
                if (entryType.equals(RecordImporter.strings[1])) {
                    final String startAddress = fields[3];
                    final long addressCount = Long.parseLong(fields[4]);
                    if (!RecordValidator.insertRange(context, startAddress, IpAddress.toDottedString(IpAddress.toLong(startAddress) + addressCount - 1L), "", id, entryKey)) {
                        System.out.println(RecordImporter.strings[11]);
                        // On a failed insert, the reader and the connection are closed before main
                        // returns.
                        reader.close();
                        connection.close();
                        return;
                    }
                    // Once a range line is handled, the line is finished, and the prefix branch
                    // below is not tried for it.
                    if (segments != null) {
                        continue;
                    }
                }
                // Prefix type: field 4 is the prefix length, and rangeBound returns the bounds.
                // These are formatted once with each flag and passed to checkRecord together with
                // the raw and formatted address.
                if (fields[2].equals(RecordImporter.strings[6])) {
                    final String address = fields[3];
                    final String formattedAddress = DigitollConstants.formatAddress(address, true);
                    final short prefixLength = Short.parseShort(fields[4]);
                    final long[] bounds = DigitollConstants.rangeBound(address, prefixLength, 1);
                    if (!RequestProcessor.checkRecord(context, address, DigitollConstants.formatAddress(bounds, false), formattedAddress, DigitollConstants.formatAddress(bounds, true), prefixLength + "", id, entryKey)) {
                        System.out.println(RecordImporter.strings[9]);
                        reader.close();
                        connection.close();
                        return;
                    }
                }
                if (segments == null) {
                    break;
                }
            }
            reader.close();
        }
        catch (IOException e) {
            System.out.println(RecordImporter.strings[15] + lineNumber + RecordImporter.strings[13] + line);
            e.printStackTrace();
        }
        catch (SQLException e) {
            System.out.println(RecordImporter.strings[15] + lineNumber + RecordImporter.strings[13] + line);
            e.printStackTrace();
        }
    }
    
    /**
     * A one-character chunk gets an extra XOR with 0x76 before splitString runs; longer chunks
     * pass through unchanged.
     */
    private static char[] prepareChars(final String chunk) {
        final char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }
    
    /**
     * Each char is XORed with key XOR a mask chosen by index modulo 7, so the masks repeat every
     * seven chars. The given array is changed in place, and the result is interned.
     */
    private static String splitString(final int key, final char[] chars) {
        int index = 0;
        while (index < chars.length) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
