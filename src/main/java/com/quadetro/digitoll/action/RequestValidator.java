/*
 * Handles one form submission for a record list: it reads the form parameters with fallback
 * defaults, optionally writes one record or broadcasts a packet, then loads a page of records and
 * copies every value back onto the request for the view. validateRequest drives the flow and calls
 * the insert, update, delete and list helpers, each of which builds a RecordRepository over a JDBC
 * Connection taken from a request attribute. Every parameter name, attribute key, default value
 * and message key comes from the stringTable array, which the static initializer fills once when
 * the class loads. Failures are reported by returning false or null after storing an
 * ActionMessages object on the request.
 */
package com.quadetro.digitoll.action;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;

public class RequestValidator {
    private static Logger logger = LogManager.getLogger(RequestValidator.class.getName());

    /**
     * Returns false when a check, write, broadcast or list step fails, with its message already
     * stored on the request, and true once all view attributes are set. Parameters missing from
     * the request get a table default or an empty string, so later code can call equals and trim
     * without null checks.
     */
    public static boolean validateRequest(ServletRequest request) {
        int[] sharedKeys = ConnectionSettings.getSharedKeys();
        ActionMessages messages = new ActionMessages();
        String tmpstr = request.getParameter(stringTable[36]);
        if (tmpstr == null) tmpstr = "";
        String insertmode = request.getParameter(stringTable[85]);
        if (insertmode == null) insertmode = stringTable[39];
        String enrolmentdate = request.getParameter(stringTable[76]);
        if (enrolmentdate == null) enrolmentdate = stringTable[1];
        String comments = request.getParameter(stringTable[97]);
        if (comments == null) comments = "";
        String heightString = request.getParameter(stringTable[86]);
        // Here and for width, pagerows, currentpage and formmode an empty string is also replaced,
        // while the other fields only replace null.
        if (heightString == null || heightString.equals("")) heightString = stringTable[23];
        String widthString = request.getParameter(stringTable[19]);
        if (widthString == null || widthString.equals("")) widthString = stringTable[33];
        String balance = request.getParameter(stringTable[9]);
        if (balance == null) balance = "";
        String owner = request.getParameter(stringTable[20]);
        if (owner == null) owner = stringTable[79];
        String certificateNumber = request.getParameter(stringTable[32]);
        if (certificateNumber == null) certificateNumber = stringTable[15];
        owner = owner.trim();
        certificateNumber = certificateNumber.trim();
        String ownerType = request.getParameter(stringTable[104]);
        if (ownerType == null) ownerType = "";
        String contactperson = request.getParameter(stringTable[21]);
        if (contactperson == null) contactperson = stringTable[24];
        String email = request.getParameter(stringTable[14]);
        if (email == null) email = stringTable[18];
        contactperson = contactperson.trim();
        email = email.trim();
        String phone = request.getParameter(stringTable[84]);
        if (phone == null) phone = "";
        String iin = request.getParameter(stringTable[30]);
        if (iin == null) iin = "";
        String vin = request.getParameter(stringTable[38]);
        if (vin == null) vin = "";
        iin = iin.trim();
        vin = vin.trim();
        String manufacturer = request.getParameter(stringTable[62]);
        if (manufacturer == null) manufacturer = "";
        String vehiclecommercialcode = request.getParameter(stringTable[54]);
        if (vehiclecommercialcode == null) vehiclecommercialcode = "";
        String irn = request.getParameter(stringTable[91]);
        if (irn == null) irn = "";
        vehiclecommercialcode = vehiclecommercialcode.trim();
        irn = irn.trim();
        String port = request.getParameter(stringTable[103]);
        if (port == null) port = "";
        String plate = request.getParameter(stringTable[108]);
        if (plate == null) plate = "";
        String gnss_id = request.getParameter(stringTable[96]);
        if (gnss_id == null) gnss_id = "";
        plate = plate.trim();
        gnss_id = gnss_id.trim();
        String pagerows = request.getParameter(stringTable[77]);
        if (pagerows == null || pagerows.equals("")) pagerows = stringTable[56];
        String currentpage = request.getParameter(stringTable[69]);
        if (currentpage == null || currentpage.equals("")) currentpage = stringTable[90];
        String formmode = request.getParameter(stringTable[25]);
        if (formmode == null || formmode.equals("")) formmode = stringTable[46];
        // Stored before any early return so the page still sees the submitted form mode when
        // validation or a write fails.
        request.setAttribute(stringTable[98], formmode);

        String filterstatus = request.getParameter(stringTable[70]);
        if (filterstatus == null) filterstatus = "";

        // Insert, update or delete records
        if (filterstatus.equals(stringTable[106])) {
            int timeoutSec = Integer.MAX_VALUE;
            // Two form modes need these fields; the checks run in order and stop at the first
            // empty one, so at most one message is reported per request.
            if (formmode.equals(stringTable[4]) || formmode.equals(stringTable[52])) {
                if (enrolmentdate.equals("")) {
                    messages.add(stringTable[22], new ActionMessage(stringTable[40]));
                    request.setAttribute(stringTable[45], messages);
                    return false;
                }
                if (widthString.equals("")) {
                    messages.add(stringTable[88], new ActionMessage(stringTable[48]));
                    request.setAttribute(stringTable[45], messages);
                    return false;
                }
                if (vin.equals("")) {
                    messages.add(stringTable[53], new ActionMessage(stringTable[34]));
                    request.setAttribute(stringTable[45], messages);
                    return false;
                }
            }
            // Save record
            if (formmode.equals(stringTable[29])) {
                if (!insertRecord(request, enrolmentdate, widthString, certificateNumber, email, vin, irn, gnss_id)) return false;
            } else  {
                // Update record
                if (formmode.equals(stringTable[27])) {
                    if (!updateRecord(request, enrolmentdate, widthString, certificateNumber, email, vin, irn, gnss_id)) return false;
                } else // Delete record
                {
                    if (formmode.equals(stringTable[44])) {
                        // After a delete the key fields are reset to their defaults so the form
                        // does not show the removed record again.
                        if (!deleteRecord(request, enrolmentdate)) return false;
                        enrolmentdate = stringTable[1];
                        widthString = stringTable[49];
                        certificateNumber = stringTable[15];
                    }
                    if (formmode.equals(stringTable[47])) {
                        // The bit position comes from DigiPacketSender.messageIndex12; for example
                        // a value of 10 gives 1 << 2 = 4. After the byte cast only the low eight
                        // bits survive, so a shift of 8 or more sends 0.
                        int dbId = (1 << (DigiPacketSender.messageIndex12 - 8));
                        // On success the form mode is switched to the table entry that is also
                        // stored at the end of this method; on failure the method returns false
                        // without listing.
                        if(DigiPacketSender.sendToAll(request, (byte) 0x20, (byte) 0, (byte) dbId, (byte) 0, 5, 300)) {
                            formmode = stringTable[100];
                        } else {
                            return false;
                        }
                    }
                }
            }
        }

        // Lookup records
        Hashtable<String, Record2> params = new Hashtable<String, Record2>();
        // Listing runs on every successful path, including after a write, so the page always shows
        // the current stored state; a null result means the helper has already stored an error
        // message.
        ArrayList<Record2> records = listRecords(request, stringTable[67], pagerows, currentpage, params);
        if (records == null) return false;

        // Set request attributes
        request.setAttribute(stringTable[105], records);
        request.setAttribute(stringTable[26], tmpstr);
        request.setAttribute(stringTable[59], insertmode);
        request.setAttribute(stringTable[81], enrolmentdate);
        request.setAttribute(stringTable[2], comments);
        request.setAttribute(stringTable[35], heightString);
        request.setAttribute(stringTable[66], widthString);
        request.setAttribute(stringTable[63], balance);
        request.setAttribute(stringTable[60], owner);
        request.setAttribute(stringTable[42], certificateNumber);
        request.setAttribute(stringTable[16], ownerType);
        request.setAttribute(stringTable[95], contactperson);
        request.setAttribute(stringTable[107], email);
        request.setAttribute(stringTable[73], phone);
        request.setAttribute(stringTable[109], iin);
        request.setAttribute(stringTable[64], vin);
        request.setAttribute(stringTable[94], manufacturer);
        request.setAttribute(stringTable[57], vehiclecommercialcode);
        request.setAttribute(stringTable[75], irn);
        // manufacturer, vehiclecommercialcode and irn are each exposed under two attribute names,
        // so view code may read either key.
        request.setAttribute(stringTable[87], manufacturer);
        request.setAttribute(stringTable[51], vehiclecommercialcode);
        request.setAttribute(stringTable[41], irn);
        String requestIndicator = request.getParameter(stringTable[12]);
        // A missing indicator becomes an empty string so the attribute is never null.
        if (requestIndicator == null || requestIndicator.equals("")) requestIndicator = "";
        request.setAttribute(stringTable[93], requestIndicator);
        request.setAttribute(stringTable[99], pagerows);
        request.setAttribute(stringTable[8], currentpage);
        // Overwrites whatever mode was set earlier, so after a successful request the view always
        // receives this single table entry as the form mode.
        formmode = stringTable[100];
        request.setAttribute(stringTable[98], formmode);
        request.setAttribute(stringTable[3], filterstatus);
        return true;
    }

    /**
     * Looks up one record by enrolmentdate through the shared request connection. Returns null
     * with a message on the request when the connection attribute is missing or the repository
     * throws DbException; a null returned by the repository itself is passed through unchanged.
     */
    public static Record2 findRecord(ServletRequest request, String enrolmentdate) {
        ActionMessages messages = new ActionMessages();
        Record2 record = null;
        try {
            RecordRepository recordRepository = new RecordRepository();
            Connection connection = (Connection)request.getAttribute(stringTable[112]);
            if (connection == null) {
                logger.fatal(stringTable[7]);
                messages.add(stringTable[82], new ActionMessage(stringTable[61]));
                request.setAttribute(stringTable[45], messages);
                return null;
            }
            recordRepository.setConnection(connection);
            record = recordRepository.findRecord(enrolmentdate);
        } catch (DbException e) {
            logger.fatal(stringTable[68], e);
            messages.add(stringTable[80], new ActionMessage(stringTable[5]));
            request.setAttribute(stringTable[45], messages);
            return null;
        }
        return record;
    }

    /**
     * Adds one record and returns true only if the repository call completes. The repository mode
     * is read from a request attribute, not a parameter.
     */
    public static boolean insertRecord(ServletRequest request, String enrolmentdate, String width, String certificateNumber, String email, String vin, String irn, String gnss_id) {
        int[] sharedKeys = ConnectionSettings.getSharedKeys();
        ActionMessages messages = new ActionMessages();
        String modeText = (String)request.getAttribute(stringTable[6]);
        // A missing or empty attribute becomes "", which makes Integer.parseInt throw
        // NumberFormatException, so an absent mode is reported by the NumberFormatException branch
        // rather than by a null check.
        if (modeText == null || modeText.equals("")) modeText = "";
        try {
            int mode = Integer.parseInt(modeText);
            RecordRepository recordRepository = new RecordRepository();
            Connection connection = (Connection)request.getAttribute(stringTable[112]);
            // The null-connection check sits inside the try block but returns directly, so that
            // path never reaches either catch clause.
            if (connection == null) {
                logger.fatal(stringTable[7]);
                messages.add(stringTable[82], new ActionMessage(stringTable[61]));
                request.setAttribute(stringTable[45], messages);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setMode(mode);
            recordRepository.addRecord(enrolmentdate, width, certificateNumber, email, vin, irn, gnss_id);
        } catch (DbException e) {
            logger.fatal(stringTable[50], e);
            // When the exception text contains either of two table markers a more specific message
            // is shown; any other database failure gets the generic message.
            if (e.getMessage().indexOf(stringTable[13]) >= 0 || e.getMessage().indexOf(stringTable[0]) >= 0) {
                messages.add(stringTable[80], new ActionMessage(stringTable[28]));
                request.setAttribute(stringTable[45], messages);
                return false;
            }
            messages.add(stringTable[80], new ActionMessage(stringTable[5]));
            request.setAttribute(stringTable[45], messages);
            return false;
        } catch (NumberFormatException e) {
            logger.fatal(stringTable[110], e);
            messages.add(stringTable[80], new ActionMessage(stringTable[92]));
            request.setAttribute(stringTable[45], messages);
            return false;
        }
        return true;
    }

    /**
     * Same flow as insertRecord, but it reads the mode from a different attribute key and calls
     * the repository's update.
     */
    public static boolean updateRecord(ServletRequest request, String enrolmentdate, String width, String certificateNumber, String email, String vin, String irn, String gnss_id) {
        ActionMessages messages = new ActionMessages();
        int[] sharedKeys = ConnectionSettings.getSharedKeys();
        String modeText = (String)request.getAttribute(stringTable[71]);
        if (modeText == null || modeText.equals("")) modeText = "";
        try {
            int mode = Integer.parseInt(modeText);
            RecordRepository recordRepository = new RecordRepository();
            Connection connection = (Connection)request.getAttribute(stringTable[112]);
            if (connection == null) {
                logger.fatal(stringTable[7]);
                messages.add(stringTable[82], new ActionMessage(stringTable[61]));
                request.setAttribute(stringTable[45], messages);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setMode(mode);
            recordRepository.updateRecord(enrolmentdate, width, certificateNumber, email, vin, irn, gnss_id);
        } catch (DbException e) {
            // The exception text is logged first; the full exception with stack trace is logged
            // only on the generic path below.
            logger.fatal(stringTable[17] + e.getMessage());
            // A single marker in the exception text selects a specific user message; everything
            // else falls through to the generic database message.
            if (e.getMessage().indexOf(stringTable[11]) >= 0) {
                messages.add(stringTable[80], new ActionMessage(stringTable[83]));
                request.setAttribute(stringTable[45], messages);
                return false;
            }
            logger.fatal(stringTable[111], e);
            messages.add(stringTable[80], new ActionMessage(stringTable[5]));
            request.setAttribute(stringTable[45], messages);
            return false;
        } catch (NumberFormatException e) {
            logger.fatal(stringTable[101], e);
            messages.add(stringTable[80], new ActionMessage(stringTable[10]));
            request.setAttribute(stringTable[45], messages);
            return false;
        }
        return true;
    }

    /**
     * Deletes by enrolmentdate alone, using the same mode attribute key as updateRecord; a missing
     * mode again surfaces as a NumberFormatException.
     */
    public static boolean deleteRecord(ServletRequest request, String enrolmentdate) {
        ActionMessages messages = new ActionMessages();
        String modeText = (String)request.getAttribute(stringTable[71]);
        if (modeText == null || modeText.equals("")) modeText = "";
        try {
            int mode = Integer.parseInt(modeText);
            RecordRepository recordRepository = new RecordRepository();
            Connection connection = (Connection)request.getAttribute(stringTable[112]);
            if (connection == null) {
                logger.fatal(stringTable[7]);
                messages.add(stringTable[82], new ActionMessage(stringTable[61]));
                request.setAttribute(stringTable[45], messages);
                return false;
            }
            recordRepository.setConnection(connection);
            recordRepository.setMode(mode);
            recordRepository.deleteRecord(enrolmentdate);
        } catch (DbException e) {
            logger.fatal(stringTable[89], e);
            messages.add(stringTable[80], new ActionMessage(stringTable[5]));
            request.setAttribute(stringTable[45], messages);
            return false;
        } catch (NumberFormatException e) {
            logger.fatal(stringTable[102], e);
            messages.add(stringTable[71], new ActionMessage(stringTable[74]));
            request.setAttribute(stringTable[45], messages);
            return false;
        }
        return true;
    }

    /**
     * Fetches one page of records; pagerows and currentpage are handed to the repository as
     * strings. Unlike the write helpers, it reads its connection and stores its missing-connection
     * message under its own attribute keys.
     */
    public static ArrayList<Record2> listRecords(ServletRequest request, String comments, String pagerows, String currentpage, Hashtable<String, Record2> params) {
        ActionMessages messages = new ActionMessages();
        ArrayList<Record2> records = null;
        try {
            RecordRepository recordRepository = new RecordRepository();
            Connection connection = (Connection)request.getAttribute(stringTable[58]);
            if (connection == null) {
                logger.fatal(stringTable[55]);
                messages.add(stringTable[65], new ActionMessage(stringTable[72]));
                request.setAttribute(stringTable[78], messages);
                return null;
            }
            recordRepository.setConnection(connection);
            records = recordRepository.listRecords(comments, pagerows, currentpage, params);
        } catch (DbException e) {
            logger.fatal(stringTable[31], e);
            messages.add(stringTable[43], new ActionMessage(stringTable[37]));
            request.setAttribute(stringTable[45], messages);
            return null;
        }
        return records;
    }

    /**
     * Holds the 113 text values the class uses, filled once by the static initializer; code refers
     * to them only by index, so changing the order or count here shifts every parameter name,
     * attribute key and message key used above.
     */
    private final static String[] stringTable;
    
    /**
     * Returns the given exception unchanged.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }
    
    /**
     * Only a single-character string has its first character XORed with 25 before it is decoded;
     * longer strings are copied as is.
     */
    private static char[] toCharArray(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) { arr[0] ^= 25; }
        return arr;
    }
    
    /**
     * XORs each character in place with key ^ mask, where the mask repeats every 7 positions: 100,
     * 94, 100, 37, 35, 120, 25 for i % 7 = 0 to 6. For key 9 at i = 0 the character is XORed with
     * 9 ^ 100 = 109. The result is interned, so equal table entries share one String instance.
     */
    private static String decodeString(int key, char[] s) {
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] ^= key ^ ((i % 7) == 5 ? 120 : ((i % 7) == 0 ? 100 : ((i % 7) == 1 ? 94 : ((i % 7) == 3 ? 37 : ((i % 7) == 4 ? 35 : ((i % 7) == 2 ? 100 : 25))))));
        }
        return new String(s).intern();
    }
    
    static {
        // Cuts each packed source into segments and decodes each segment into the next slot of
        // strings. The first segment's length is set here; after it, the char right after each
        // segment gives the next segment's length.
        final String[] strings = new String[113];
        int s = 0;
        String str = "";
        int len = str.length();
        char buf = 15;
        int offset = -1;
        // The first source is decoded with key 9 through the default case; once its end is reached
        // the loop switches to a second source with first length 62 and key 107, and case 0 then
        // repeats until that source also runs out.
        main: while (true) {
            int key = 9;
            offset += 1;
            String str1 = str.substring(offset, offset + buf);
            int count = -1;
            while (true) {
                int i = count;
                String dstr = decodeString(key, toCharArray(str1));
                switch (i) {
                    case 0:
                        strings[s++] = dstr;
                        offset += buf;
                        // Case 0 reads the next length and loops again with key 107, or leaves
                        // both loops once the second source is used up.
                        if (offset < len) {
                            buf = str.charAt(offset);
                            break;
                        }
                        break main;
                    default:
                        strings[s++] = dstr;
                        offset += buf;
                        if (offset < len) {
                            buf = str.charAt(offset);
                            // Continuing main resets the key to 9 and skips one char past the
                            // length marker before slicing the next segment.
                            continue main;
                        }
                        
                        // Switching source: offset is set to -1 so the increment below lands on
                        // index 0 for the first segment of the new source.
                        str = "";
                        len = str.length();
                        buf = 62;
                        offset = -1;
                }
                key = 107;
                offset += 1;
                str1 = str.substring(offset, offset + buf);
                count = 0;
            }
        }
        // Published only after every entry is filled, so no method can see a partly built table.
        stringTable = strings;
    }
}
