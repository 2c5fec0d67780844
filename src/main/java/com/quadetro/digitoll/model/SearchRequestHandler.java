/*
 * Handles one search-form submission: validateSearch reads paired field/value request parameters,
 * fills in defaults, and checks positions, address values and ranges when the action matches a
 * table entry. It then merges the criteria through buildCriteria, may run runQuery, and fetches
 * one page with findRecords and a total with countRecords. Results, the echoed inputs and the
 * form's option lists are stored as request attributes. A failure stores an ActionMessages or
 * ActionErrors under a shared attribute key and returns false, null or zero. Every parameter and
 * attribute key is an entry of the TEXT table, which the static initializer fills before any
 * method can run.
 */
package com.quadetro.digitoll.model;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.configuration.ConfigurationFormHandler;
import com.quadetro.digitoll.dao5.DeviceFormAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Holds only static members, and every method takes the request as its context, so calls share no
 * per-request state except the marker array reached through ControlState.
 */
public class SearchRequestHandler {

    /**
     * Assigned at the very end of the static initializer, together with TEXT.
     */
    private static Logger log;
    /**
     * Table of interned strings looked up by fixed index; it is written once and read by every
     * method for keys, defaults, separators and log texts.
     */
    private static final String[] TEXT;

    // Decodes the encoded text table in chunks and sets up the logger
    static {
        // Sized to 119 because the methods below read indices up to 118.
        String[] decoded = new String[119];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The '\t' char is 9, the length of the first chunk; each later length is read from the
        // char that follows the previous chunk.
        char chunkLength = '\t';
        // Starts at -1 so the increment below makes the first substring begin at index 0.
        int position = -1;
        outer: while (true) {
            // Reset to 45 on every pass through the outer loop, so every chunk of the first
            // segment uses this key.
            int key = 45;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            // -1 routes chunks to the default branch, which handles the first segment; 0 marks the
            // second segment.
            int stage = -1;
            while (true) {
                // decode rewrites the chunk's char array in place and returns the interned result.
                String text = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        // Second-segment chunks are appended after the first segment's entries, so
                        // indices run on across both segments.
                        decoded[count++] = text;
                        // Length example: a 9-char chunk at 0 moves position to 9; the char at 9
                        // gives the next length, and the increment at 70 skips that length char.
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        // Published only after both segments are read, so TEXT and log stay null
                        // until the class is fully initialized.
                        TEXT = decoded;
                        log = LogManager.getLogger(SearchRequestHandler.class.getName());
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        // The first segment is used up, so the cursor state is reset for the
                        // second segment before falling through to the key change below.
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                // Key 56 applies to every chunk of the second segment, because case 0 breaks back
                // to this point rather than to the outer loop.
                key = 56;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    // Validate requests and run queries
    public static boolean validateSearch(ServletRequest request) {
        ActionMessages msg = new ActionMessages();
        ActionErrors err = new ActionErrors();
        // Return value is discarded.
        ControlState.getMarkers();

        // Get offset
        String offset = (String) request.getAttribute(TEXT[71]);
        // The offset only gates whether the census block parameter is parsed below.
        if (offset == null || offset.equals("")) offset = "";

        // Get datetime
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(TEXT[55]);
        // Keeps the first ten characters of the formatted time and serves as the default for both
        // bounds of the location and lessee ranges.
        String datetime = sdf.format(now).substring(0, 10);

        // Get census block order
        String censusBlockFieldName = "";
        String censusBlockValue = TEXT[87];
        // The condition is never reassigned, so it keeps this default and reaches validation and
        // buildCriteria unchanged.
        String censusBlockCondition = TEXT[53];

        String censusBlock = request.getParameter(TEXT[59]);
        // Census block criteria are read only when no offset attribute is present.
        if (offset.equals("") && censusBlock != null && !censusBlock.equals("")) {
            // The limit of 2 caps the result at two pieces, so the second piece keeps the whole
            // remainder as the value.
            String strings[] = censusBlock.split("", 2);
            // With only one piece, the field name stays empty and the value keeps its default.
            if (strings.length > 1) {
                censusBlockFieldName = strings[0].trim();
                censusBlockValue = strings[1].trim();
            }
            // An empty remainder restores the table default.
            if (censusBlockValue == null || censusBlockValue.equals("")) {
                censusBlockValue = TEXT[53];
            }
        }

        // Get processed order
        String processedFieldName = "";
        String processedValue = TEXT[53];
        String processedCondition = TEXT[53];

        // Parsed like the census block, but without the offset gate.
        String processed = request.getParameter(TEXT[7]);
        if (processed != null && !processed.equals("")) {
            String strings[] = processed.split("", 2);
            if (strings.length > 1) {
                processedFieldName = strings[0].trim();
                processedValue = strings[1].trim();
            }
            if (processedValue == null || processedValue.equals("")) {
                processedValue = TEXT[53];
            }
        }

        // Get customerid order
        String customeridFieldName = "";
        // Empty defaults here and in the realm and additional groups; an empty field name leaves
        // that criterion out of buildCriteria.
        String customeridValue = "";
        String customeridCondition = "";

        String customerid = request.getParameter(TEXT[48]);
        if (customerid != null && !customerid.equals("")) {
            String strings[] = customerid.split("", 2);
            if (strings.length > 1) {
                customeridFieldName = strings[0].trim();
                customeridValue = strings[1].trim();
            }
        }

        // Get realm order
        String realmFieldName = "";
        String realmValue = "";
        String realmCondition = "";

        String realm = request.getParameter(TEXT[46]);
        if (realm != null && !realm.equals("")) {
            String strings[] = realm.split("", 2);
            if (strings.length > 1) {
                realmFieldName = strings[0].trim();
                realmValue = strings[1].trim();
            }
        }

        // Get additional order
        String additionalFieldName = "";
        String additionalValue = "";
        String additionalCondition = "";

        String additional = request.getParameter(TEXT[112]);
        if (additional != null && !additional.equals("")) {
            String strings[] = additional.split("", 2);
            if (strings.length > 1) {
                additionalFieldName = strings[0].trim();
                additionalValue = strings[1].trim();
            }
        }

        // Get location order
        String locationFieldName = "";
        String locationFirstValue = datetime;
        String locationSecondValue = datetime;

        String location = request.getParameter(TEXT[31]);
        if (location != null && !location.equals("")) {
            // The limit of 3 yields a field name plus lower and upper bounds; with fewer pieces
            // both bounds stay at today's date.
            String strings[] = location.split("", 3);
            if (strings.length >= 3) {
                locationFieldName = strings[0].trim();
                locationFirstValue = strings[1].trim();
                locationSecondValue = strings[2].trim();
            }
        }

        // Get lessee order
        String leaseeFieldName = "";
        String leaseeFirstValue = datetime;
        String leaseeSecondValue = datetime;

        String lessee = request.getParameter(TEXT[23]);
        if (lessee != null && !lessee.equals("")) {
            String strings[] = lessee.split("", 3);
            if (strings.length >= 3) {
                leaseeFieldName = strings[0].trim();
                leaseeFirstValue = strings[1].trim();
                leaseeSecondValue = strings[2].trim();
            }
        }

        // Get startposition
        String startposition = request.getParameter(TEXT[56]);
        // No numeric default is set here; findRecords parses this string as a long.
        if (startposition == null || startposition.equals("")) startposition = "";

        // Get endposition
        String endposition = request.getParameter(TEXT[24]);
        // Table defaults for the page end and for the ordering inputs below are applied whenever
        // the parameter is absent or empty.
        if (endposition == null || endposition.equals("")) endposition = TEXT[47];

        // Get order by
        String orderBy = request.getParameter(TEXT[35]);
        if (orderBy == null || orderBy.equals("")) orderBy = TEXT[27];

        // Get order by order
        String orderByOrder = request.getParameter(TEXT[115]);
        if (orderByOrder == null || orderByOrder.equals("")) orderByOrder = TEXT[91];

        // Get order mode
        String orderMode = request.getParameter(TEXT[72]);
        if (orderMode == null || orderMode.equals("")) orderMode = TEXT[58];

        // Get action
        String action = request.getParameter(TEXT[20]);
        if (action == null || action.equals("")) action = TEXT[96];

        // Validate startposition and endposition
        if (action.equals(TEXT[103])) {
            // An empty string from validateRange means success; the start may be any non-negative
            // int, while the end is limited to 0..9999.
            if (!RangeValidator.validateRange(startposition, 0, Integer.MAX_VALUE).equals("")) {
                msg.add(TEXT[30], new ActionMessage(TEXT[85]));
                request.setAttribute(TEXT[66], msg);
                return false;
            }
            if (!RangeValidator.validateRange(endposition, 0, 9999).equals("")) {
                msg.add(TEXT[76], new ActionMessage(TEXT[63]));
                request.setAttribute(TEXT[66], msg);
                return false;
            }
            // Both census block strings must pass address validation before the processed pair and
            // the customer id range 0..65535 are checked, in that order.
            if (IpAddress.validateAddress(censusBlockValue).equals("")
                    && IpAddress.validateAddress(censusBlockCondition).equals("")) {
                if (IpAddress.validateAddress(processedValue).equals("")
                        && IpAddress.validateAddress(processedCondition).equals("")) {
                    if (!RangeValidator.validateRange(customeridValue, 0, 65535).equals("")
                            || !RangeValidator.validateRange(customeridCondition, 0, 65535).equals("")) {
                        msg.add(TEXT[45], new ActionMessage(TEXT[61]));
                        request.setAttribute(TEXT[66], msg);
                        return false;
                    }
                } else {
                    msg.add(TEXT[93], new ActionMessage(TEXT[25]));
                    request.setAttribute(TEXT[66], msg);
                    return false;
                }
            } else {
                // This branch alone logs the offending values and reports through ActionErrors
                // rather than ActionMessages, under the same shared attribute key.
                log.fatal(TEXT[113] + censusBlockValue + TEXT[52] + censusBlockCondition);
                err.add(TEXT[0], new ActionMessage(TEXT[118], censusBlockValue, censusBlockCondition));
                request.setAttribute(TEXT[66], err);
                return false;
            }
        }

        // Get searchfilter
        String querystring = buildCriteria(censusBlockFieldName, censusBlockValue, censusBlockCondition,
            processedFieldName, processedValue, processedCondition, customeridFieldName, customeridValue, customeridCondition,
            realmFieldName, realmValue, realmCondition, additionalFieldName, additionalValue, additionalCondition,
            locationFieldName, locationFirstValue, locationSecondValue,
            leaseeFieldName, leaseeFirstValue, leaseeSecondValue);

        // Select all or part of the records matching to search criteria
        if (orderMode.equals(TEXT[117])) {
            // The update runs only in this order mode; on success the mode switches to TEXT[81],
            // and that new value is echoed back to the form.
            if (runQuery(request, querystring) == false) {
                return false;
            }
            orderMode = TEXT[81];
        }
        // The same criteria string drives the update, the page fetch and the count, so all three
        // see the same filter.
        ArrayList<Record2> records = findRecords(request, querystring, orderBy, orderByOrder, startposition, endposition);
        // Null means findRecords has already stored an error message.
        if (records == null) return false;
        request.setAttribute(TEXT[107], records);

        // Get query summary
        long countRec = countRecords(request, querystring);
        // Stored as a string; countRecords returns 0 on failure, so zero can also mean the count
        // did not run.
        request.setAttribute(TEXT[10], countRec + "");

        // Return field values for refill fieldname/condition/value after validation failure to save the time for retyping.
        request.setAttribute(TEXT[78], censusBlockFieldName);
        // Echoing every parsed value lets the form refill itself, so the user need not retype the
        // criteria.
        request.setAttribute(TEXT[16], censusBlockValue);
        request.setAttribute(TEXT[38], processedFieldName);
        request.setAttribute(TEXT[11], processedValue);
        request.setAttribute(TEXT[8], customeridFieldName);
        request.setAttribute(TEXT[50], customeridValue);
        request.setAttribute(TEXT[68], realmFieldName);
        request.setAttribute(TEXT[12], realmValue);
        request.setAttribute(TEXT[94], additionalFieldName);
        request.setAttribute(TEXT[110], additionalValue);
        request.setAttribute(TEXT[42], locationFieldName);
        request.setAttribute(TEXT[92], locationFirstValue);
        request.setAttribute(TEXT[97], locationSecondValue);
        request.setAttribute(TEXT[70], leaseeFieldName);
        request.setAttribute(TEXT[28], leaseeFirstValue);
        request.setAttribute(TEXT[18], leaseeSecondValue);
        request.setAttribute(TEXT[30], startposition);
        request.setAttribute(TEXT[43], endposition);
        request.setAttribute(TEXT[17], orderBy);
        request.setAttribute(TEXT[9], orderByOrder);
        request.setAttribute(TEXT[33], orderMode);
        request.setAttribute(TEXT[73], action);

        // Get the URL for Subnav
        String nextSubnav = ConfigReader.readConfig(request, TEXT[69]);
        // Falls back to a table default when the configuration has no subnav entry.
        if (nextSubnav == null || nextSubnav.equals("")) nextSubnav = TEXT[100]; /* Default Subnav URL */
        request.setAttribute(TEXT[108], nextSubnav);

        // Get devices information
        ArrayList realms = DeviceFormAction.listDevicesByKey(request, TEXT[74], TEXT[51], TEXT[29]);
        // Returning here leaves the result attributes set above in place.
        if (realms == null) return false;

        request.setAttribute(TEXT[102], realms);

        // The same two node names feed all three configuration queries below.
        String[] nodeList = new String[] {
            TEXT[83],
            TEXT[21]
        };
        // Census block and processed options differ only in the third argument passed with the
        // shared node list.
        ArrayList censusBlocks = ConfigurationFormHandler.queryByNames(request, nodeList, TEXT[6]);
        request.setAttribute(TEXT[3], censusBlocks);

        ArrayList processeds = ConfigurationFormHandler.queryByNames(request, nodeList, TEXT[64]);
        request.setAttribute(TEXT[60], processeds);

        ArrayList nodeConfig = ConfigurationFormHandler.queryByList(request, nodeList);
        request.setAttribute(TEXT[19], nodeConfig);

        // Populate the array of searchable fields
        String[] searchFields = new String[] {
            TEXT[75],
            TEXT[34],
            TEXT[65],
            TEXT[62],
            TEXT[95],
            TEXT[77],
            TEXT[84],
            TEXT[41],
            TEXT[36]
        };

        // Supplies the form with the names it may offer as searchable fields.
        request.setAttribute(TEXT[114], searchFields);

        // Installs a fresh three-slot marker array only when DbException reports no marker;
        // buildCriteria and runQuery read markers through ControlState.getMarkers.
        if (DbException.getMarker() == null) {
            ControlState.setMarkers(new DbException[3]);
        }

        return true;
    }

    // Populate the search results matching to assembled query criteria
    public static boolean runQuery(ServletRequest request, String querystring) {
        ActionMessages msg = new ActionMessages();
        DbException[] markers = ControlState.getMarkers();

        // Get offset
        String offset = (String) request.getAttribute(TEXT[4]);
        if (offset == null || offset.equals("")) {
            offset = "";
        }

        // Get operation mode
        String mode = ConfigReader.readConfig(request, TEXT[105]);
        // The default mode is trimmed only while markers exist, whereas a configured value is
        // always trimmed.
        if (mode == null || mode.equals("")) {
            mode = TEXT[57]; /* Default operation mode */
            if (markers != null) {
                mode = mode.trim();
            }
        } else {
            mode = mode.trim();
        }

        try {
            // An empty or non-numeric offset or mode ends in the NumberFormatException handler,
            // which reports its own message.
            int startPos = Integer.parseInt(offset);
            long interval = Long.parseLong(mode);

            RecordDao recordDao = new RecordDao();
            // The connection must already be stored in the request under TEXT[86]; without it the
            // method logs, records a message and returns false.
            Object value = request.getAttribute(TEXT[86]);
            Connection conn = null;
            if (value != null) {
                conn = (Connection) value;
            } else {
                log.fatal(TEXT[39]);
                msg.add(TEXT[89], new ActionMessage(TEXT[15]));
                request.setAttribute(TEXT[66], msg);
                return false;
            }

            recordDao.setConnection(conn);
            // Applies the update to the records matched by the criteria, using the parsed start
            // position and interval.
            recordDao.updateRecord(querystring, startPos, interval);
            return true;
        } catch (DbException d) {
            String message = TEXT[26];
            log.fatal(message, d);
            // Database failures share their message key and text with findRecords, so the form
            // shows the same error for both.
            msg.add(TEXT[44], new ActionMessage(TEXT[79]));
            request.setAttribute(TEXT[66], msg);
            return false;
        } catch (NumberFormatException n) {
            String message = TEXT[111];
            log.fatal(message, n);
            msg.add(TEXT[49], new ActionMessage(TEXT[98]));
            request.setAttribute(TEXT[66], msg);
            return false;
        }
    }

    // Build up the query criteria matching field name, matching condition and matching values
    public static String buildCriteria(String strField1, String comparator1, String strValue1,
        String strField2, String comparator2, String strValue2,
        String strField3, String comparator3, String strValue3,
        String strField4, String comparator4, String strValue4,
        String strField5, String comparator5, String strValue5,
        String strField6, String comparator6, String strValue6,
        String strField7, String comparator7, String strValue7) {
        // Returned as is when every field name is empty, so an empty form yields the table's
        // default criteria.
        String output = TEXT[88];
        DbException[] markers = ControlState.getMarkers();
        // No argument may be null; validateSearch always passes non-null strings because each name
        // and value starts as a string and is only replaced by trimmed pieces.
        if (strField1.equals("") && strField2.equals("") && strField3.equals("") && strField4.equals("")
                && strField5.equals("") && strField6.equals("") && strField7.equals("")) {
            return output;
        }
        output = "";

        // While markers are present, a criterion that starts the output is also appended after the separator
        if (!strField1.equals("")) {
            // The first two criteria wrap the comparator and value in table prefixes and suffixes;
            // criteria three to seven pass them unchanged.
            String firstCriteria = "" + RoutineFormatter.buildCondition(TEXT[51], strField1,
                    TEXT[104] + comparator1 + TEXT[22], TEXT[40] + strValue1 + TEXT[116]) + "";

            // Example: with fields 1 and 3 set and no markers, the result is c1 + TEXT[32] + c3;
            // with markers it becomes c1 + TEXT[106] + c1 + TEXT[32] + c3.
            if (output.equals("")) {
                output = firstCriteria;
                if (markers != null) {
                    output = output + TEXT[106] + firstCriteria;
                }
            } else {
                output = output + TEXT[106] + firstCriteria;
            }
        }
        if (!strField2.equals("")) {
            // Each criterion is tagged with its own table entry as the first argument to
            // buildCondition.
            String secondCriteria = "" + RoutineFormatter.buildCondition(TEXT[67], strField2,
                    TEXT[40] + comparator2 + TEXT[116], TEXT[40] + strValue2 + TEXT[116]) + "";

            if (output.equals("")) {
                output = secondCriteria;
                if (markers != null) {
                    output = output + TEXT[32] + secondCriteria;
                }
            } else {
                output = output + TEXT[32] + secondCriteria;
            }
        }
        if (!strField3.equals("")) {
            // From here on the steps repeat the same pattern, each joined with TEXT[32].
            String thirdCriteria = "" + RoutineFormatter.buildCondition(TEXT[45], strField3, comparator3, strValue3) + "";

            if (output.equals("")) {
                output = thirdCriteria;
                if (markers != null) {
                    output = output + TEXT[32] + thirdCriteria;
                }
            } else {
                output = output + TEXT[32] + thirdCriteria;
            }
        }
        if (!strField4.equals("")) {
            String forthCriteria = "" + RoutineFormatter.buildCondition(TEXT[101], strField4, comparator4, strValue4) + "";

            if (output.equals("")) {
                output = forthCriteria;
                if (markers != null) {
                    output = output + TEXT[32] + forthCriteria;
                }
            } else {
                output = output + TEXT[32] + forthCriteria;
            }
        }
        if (!strField5.equals("")) {
            String fifthCriteria = "" + RoutineFormatter.buildCondition(TEXT[54], strField5, comparator5, strValue5) + "";

            if (output.equals("")) {
                output = fifthCriteria;
                if (markers != null) {
                    output = output + TEXT[32] + fifthCriteria;
                }
            } else {
                output = output + TEXT[32] + fifthCriteria;
            }
        }
        if (!strField6.equals("")) {
            String sixthCriteria = "" + RoutineFormatter.buildCondition(TEXT[37], strField6, comparator6, strValue6) + "";

            if (output.equals("")) {
                output = sixthCriteria;
                if (markers != null) {
                    output = output + TEXT[32] + sixthCriteria;
                }
            } else {
                output = output + TEXT[32] + sixthCriteria;
            }
        }
        if (!strField7.equals("")) {
            String seventhCriteria = "" + RoutineFormatter.buildCondition(TEXT[14], strField7, comparator7, strValue7) + "";

            if (output.equals("")) {
                output = seventhCriteria;
                if (markers != null) {
                    output = output + TEXT[32] + seventhCriteria;
                }
            } else {
                output = output + TEXT[32] + seventhCriteria;
            }
        }
        // Never null; it is empty only when every non-empty field makes buildCondition return an
        // empty string.
        return output;
    }

    // Getting list of records in the database matching with given query criteria
    public static ArrayList<Record2> findRecords(ServletRequest request, String criteria, String orderBy, String orderByOrder, String startPosition, String endPosition) {
        ActionMessages msg = new ActionMessages();
        // Stays null on every failure path, which validateSearch treats as a signal to stop.
        ArrayList<Record2> records = null;
        try {
            RecordDao recordDao = new RecordDao();
            // Uses the same connection attribute as runQuery.
            Object value = request.getAttribute(TEXT[86]);
            Connection conn = null;
            if (value != null) {
                conn = (Connection) value;
            } else {
                log.fatal(TEXT[39]);
                msg.add(TEXT[89], new ActionMessage(TEXT[15]));
                request.setAttribute(TEXT[66], msg);
                return records;
            }
            recordDao.setConnection(conn);
            // Both positions are parsed as long values before the DAO builds the ordered, ranged
            // page.
            records = recordDao.findRecords(criteria, orderBy, orderByOrder, Long.parseLong(startPosition), Long.parseLong(endPosition));
        } catch (DbException d) {
            String message = TEXT[2];
            log.fatal(message, d);
            msg.add(TEXT[44], new ActionMessage(TEXT[79]));
            request.setAttribute(TEXT[66], msg);
        }
        return records;
    }

    // Getting total number of records in the database matching with given query criteria
    public static long countRecords(ServletRequest request, String criteria) {
        ActionMessages msg = new ActionMessages();
        long dbCount = 0;
        try {
            RecordDao recordDao = new RecordDao();
            // Reads the connection from a different attribute key than runQuery and findRecords
            // do.
            Object value = request.getAttribute(TEXT[13]);
            Connection conn = null;
            if (value != null) {
                conn = (Connection) value;
            } else {
                log.fatal(TEXT[109]);
                msg.add(TEXT[90], new ActionMessage(TEXT[1]));
                // A missing connection is reported under TEXT[82] rather than the shared TEXT[66]
                // key.
                request.setAttribute(TEXT[82], msg);
                return 0;
            }
            recordDao.setConnection(conn);
            // Stays 0 on any failure, which looks the same as a query that matched nothing.
            dbCount = recordDao.findLongValue(criteria);
        } catch (DbException d) {
            String message = TEXT[5];
            log.fatal(message, d);
            msg.add(TEXT[99], new ActionMessage(TEXT[80]));
            request.setAttribute(TEXT[66], msg);
        }
        return dbCount;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char chunk gets this extra flip of its first char before decode applies the
        // key.
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            // The mask cycles through seven values by index, so the pattern repeats every seven
            // chars.
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 126;
                    break;
            }
            // Example: at index 8, 8 % 7 is 1, giving mask 35; with key 45 the char is XORed with
            // 45 ^ 35 = 14.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes each table entry the canonical instance of equal strings.
        return new String(chars).intern();
    }

}
