/*
 * Prepares a flow-record search page from a servlet request: processQuery reads the filter fields,
 * either from request attributes or from parameters, and splits each packed field into value, low
 * and high parts. On the strings[63] action it validates them, then either returns early with a
 * code list, removes a record first, or goes straight to the search. buildCondition joins the
 * non-empty filters into one condition string, and queryRecords runs it through FlowDataAccess on
 * the Connection stored on the request. Results, lookup lists and the final filter values are
 * written back as request attributes. A failed check stores an ActionMessages object, and a null
 * from any helper makes processQuery return false. Every attribute and parameter name is an entry
 * of the strings table, filled once in the static initializer.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceRequestHandler;

/**
 * Holds only static methods; the logger and the strings table are the only shared state.
 */
public class QueryRequestHandler
{
    private static Logger logger = LogManager.getLogger(QueryRequestHandler.class.getName());
    
    public	 QueryRequestHandler() {}
    
    /**
     * Returns true once every result and lookup attribute is on the request, and false as soon as
     * one check fails or one helper returns null; attributes set before that point stay on the
     * request.
     */
    public static boolean processQuery(ServletRequest request)
    {
        ActionMessages messages = new ActionMessages();
        // Read once and reused below: when true, parameters override the attribute values, both
        // port lists are loaded, and the device condition is not scoped to the owner.
        boolean debugOff = FlowRecord2.isDebugOff();
        
        String firstValue = "";
        String firstLow = "";
        String firstHigh = "";
        String codeText = "";
        String thirdValue = "";
        String thirdLow = "";
        String thirdHigh = "";
        String fourthValue = "";
        // Unlike the other filter parts, the fourth range starts from table entries, so it has a
        // value even when no fourth field arrives.
        String fourthLow = strings[87];
        String fourthHigh = strings[91];
        String fifthValue = "";
        String fifthLow = "";
        String fifthHigh = "";
        
        String action = request.getParameter(strings[113]);
        // A missing action parameter falls back to strings[4], and the chosen action is echoed
        // back so the page can tell which step produced it.
        if (action == null) { action = strings[4];
        }
        request.setAttribute(strings[46], action);
        
        String rangeField = "";
        String secondValue = "";
        String secondLow = "";
        String secondHigh = "";
        String thirdField = "";
        String optionField = "";
        String fourthField = "";
        String fifthField = "";
        String sortField = "";
        String sortOrder = "";
        // For the strings[64] action the fields come from attributes set earlier on the same
        // request; those casts can yield null, which the null checks below absorb.
        if (action.equals(strings[64])) {
            rangeField = (String)request.getAttribute(strings[79]);
            secondValue = (String)request.getAttribute(strings[9]);
            secondLow = (String)request.getAttribute(strings[93]);
            secondHigh = (String)request.getAttribute(strings[8]);
            thirdField = (String)request.getAttribute(strings[97]);
            optionField = (String)request.getAttribute(strings[45]);
            fourthField = (String)request.getAttribute(strings[108]);
            fifthField = (String)request.getAttribute(strings[84]);
            sortField = (String)request.getAttribute(strings[85]);
            sortOrder = (String)request.getAttribute(strings[44]);
        }
        // Runs for every other action, and also after the attribute block when debugOff is true,
        // so parameters then replace the attribute values.
        if (!action.equals(strings[64]) || debugOff) {
            rangeField = request.getParameter(strings[56]);
            secondValue = request.getParameter(strings[88]);
            secondLow = request.getParameter(strings[41]);
            secondHigh = request.getParameter(strings[83]);
            thirdField = request.getParameter(strings[69]);
            optionField = request.getParameter(strings[77]);
            fourthField = request.getParameter(strings[12]);
            fifthField = request.getParameter(strings[49]);
            sortField = request.getParameter(strings[89]);
            sortOrder = request.getParameter(strings[78]);
        }
        if ((rangeField != null) && (!rangeField.equals(""))) {
            // The limit of 4 caps the split at four pieces and keeps any remainder in the last
            // one; fewer than four pieces leaves all first-filter parts empty.
            String[] parts = rangeField.split("", 4);
            if (parts.length >= 4) {
                firstValue = parts[0].trim();
                firstLow = parts[1].trim();
                firstHigh = parts[2].trim();
                codeText = parts[3].trim();
            }
        }
        // The first-filter parts are echoed even when empty so the form is refilled with exactly
        // what was parsed.
        request.setAttribute(strings[70], firstValue);
        request.setAttribute(strings[34], firstLow);
        request.setAttribute(strings[10], firstHigh);
        request.setAttribute(strings[59], codeText);
        
        // These three are later tested with equals in buildCondition and echoed as attributes, so
        // null must become an empty string here.
        if (secondValue == null) { secondValue = "";
        }
        if (secondLow == null) { secondLow = "";
        }
        if (secondHigh == null) { secondHigh = "";
        }
        // Same pattern as the first filter but with three pieces: value, low and high; a short
        // split leaves the defaults in place.
        if ((thirdField != null) && (!thirdField.equals(""))) {
            String[] parts = thirdField.split("", 3);
            if (parts.length >= 3) {
                thirdValue = parts[0].trim();
                thirdLow = parts[1].trim();
                thirdHigh = parts[2].trim();
            }
        }
        String optionValue = "";
        String optionLow = "";
        String optionHigh = "";
        
        if ((optionField != null) && (!optionField.equals(""))) {
            String[] parts = optionField.split("", 3);
            if (parts.length >= 3) {
                optionValue = parts[0].trim();
                optionLow = parts[1].trim();
                optionHigh = parts[2].trim();
            }
        }
        if ((fourthField != null) && (!fourthField.equals(""))) {
            String[] parts = fourthField.split("", 3);
            if (parts.length >= 3) {
                fourthValue = parts[0].trim();
                fourthLow = parts[1].trim();
                fourthHigh = parts[2].trim();
            }
        }
        
        // Guarantees the fourth range is never empty after parsing, whatever the split produced,
        // so the range checks and the condition always get a value.
        if (fourthLow.equals("")) { fourthLow = strings[91];
        }
        if (fourthHigh.equals("")) { fourthHigh = strings[91];
        }
        if ((fifthField != null) && (!fifthField.equals(""))) {
            String[] parts = fifthField.split("", 3);
            if (parts.length >= 3) {
                fifthValue = parts[0].trim();
                fifthLow = parts[1].trim();
                fifthHigh = parts[2].trim();
            }
        }
        String threshold = request.getParameter(strings[94]);
        if (threshold == null) { threshold = "";
        }
        // A missing limit defaults to strings[35]; on the strings[63] action it must then pass the
        // 0 to 9999 check below.
        String limit = request.getParameter(strings[21]);
        if (limit == null) { limit = strings[35];
        }
        String searchType = request.getParameter(strings[62]);
        if (searchType == null) { searchType = "";
        }
        request.setAttribute(strings[80], searchType);
        // Empty or missing sort settings fall back to fixed table entries so queryRecords always
        // gets a sort field and order.
        if ((sortField == null) || (sortField.equals(""))) {
            sortField = strings[26];
        }
        if ((sortOrder == null) || (sortOrder.equals(""))) {
            sortOrder = strings[86];
        }
        String reportType = request.getParameter(strings[105]);
        if ((reportType == null) || (reportType.equals(""))) {
            reportType = strings[27];
        }
        request.setAttribute(strings[30], reportType);
        
        String ownerName = "";
        String ownerCode = "";
        
        // Without a ReportData attribute the owner name and code stay empty strings, and the owner
        // comparisons below are decided on those.
        ReportData reportData = (ReportData)request.getAttribute(strings[95]);
        if (reportData != null) {
            ownerName = reportData.getOwner();
            ownerCode = reportData.getCode();
        }
        
        byte byteType = 0;
        
        // Validation only happens on this action; each check fails when RangeValidator.check
        // returns a non-empty string, and the first failure returns at once, so at most one
        // message is reported per request.
        if (action.equals(strings[63])) {
            // Integer.MAX_VALUE, so these fields only need to be within the non-negative int range
            // the validator accepts.
            int maxInt = 2147483647;
            if (!RangeValidator.check(firstLow, 0, maxInt).equals("")) {
                // Failures on the first filter are stored under strings[60]; every later check and
                // helper failure uses strings[115].
                messages.add(strings[14], new ActionMessage(strings[121]));
                request.setAttribute(strings[60], messages);
                return false;
            }
            if (!RangeValidator.check(firstHigh, 0, maxInt).equals("")) {
                messages.add(strings[14], new ActionMessage(strings[121]));
                request.setAttribute(strings[60], messages);
                return false;
            }
            if (!RangeValidator.check(codeText, 0, maxInt).equals("")) {
                messages.add(strings[14], new ActionMessage(strings[121]));
                request.setAttribute(strings[60], messages);
                return false;
            }
            if (!RangeValidator.check(thirdLow, 0, maxInt).equals("")) {
                messages.add(strings[24], new ActionMessage(strings[75]));
                request.setAttribute(strings[115], messages);
                return false;
            }
            if (!RangeValidator.check(thirdHigh, 0, maxInt).equals("")) {
                messages.add(strings[24], new ActionMessage(strings[75]));
                request.setAttribute(strings[115], messages);
                return false;
            }
            if (!RangeValidator.check(fourthLow, 0, maxInt).equals("")) {
                messages.add(strings[42], new ActionMessage(strings[106]));
                request.setAttribute(strings[115], messages);
                return false;
            }
            if (!RangeValidator.check(fourthHigh, 0, maxInt).equals("")) {
                messages.add(strings[42], new ActionMessage(strings[106]));
                request.setAttribute(strings[115], messages);
                return false;
            }
            if (!RangeValidator.check(threshold, 0, maxInt).equals("")) {
                messages.add(strings[23], new ActionMessage(strings[36]));
                request.setAttribute(strings[115], messages);
                return false;
            }
            // The row limit has its own bound: a value such as 10000 fails here while 9999 passes.
            int maxLimit = 9999;
            if (!RangeValidator.check(limit, 0, maxLimit).equals("")) {
                messages.add(strings[19], new ActionMessage(strings[72]));
                request.setAttribute(strings[115], messages);
                return false;
            }
            // These two report types skip the search entirely: they fetch a code list, append a
            // CodeEntry for the current code and return true.
            if ((reportType.equals(strings[39])) || (reportType.equals(strings[11]))) {
                String rcd = strings[57];
                ArrayList codes = NetflowRequests.fetchList(request, codeText, strings[98]);
                // A null list means fetchList already failed; nothing is added to messages here.
                if (codes == null) { return false;
                }
                String displayTimeZone = (String)request.getAttribute(strings[32]);
                if ((displayTimeZone == null) || (displayTimeZone.equals(""))) {
                    // With no display zone on the request, the JVM default zone ID is used for the
                    // CodeEntry.
                    displayTimeZone = TimeZone.getDefault().getID();
                }
                // codeText has already passed the range check above, so this parse runs on an
                // accepted value.
                int code = Integer.parseInt(codeText);
                codes.add(new CodeEntry(code, strings[40], displayTimeZone));
                request.setAttribute(strings[29], "");
                request.setAttribute(strings[28], codes);
                return true;
            }
            // Inside the validated action the fifth filter is replaced with owner-based values
            // unless the owner code matches strings[116]; the check after this block can replace
            // them again.
            if (!ownerCode.equals(strings[116])) {
                fifthValue = strings[54];
                fifthLow = strings[55] + ownerName;
            }
            if (reportType.equals(strings[111])) {
                int codeNumber = Integer.parseInt(codeText);
                // Codes from 1 to 4999 are refused for this report type: 42 returns false with a
                // message, while 0 or 5000 go on to removal.
                if ((codeNumber > 0) && (codeNumber < 5000)) {
                    messages.add(strings[74], new ActionMessage(strings[16]));
                    request.setAttribute(strings[115], messages);
                    return false;
                }
                // After a successful removal these upper bounds are reset so the search that
                // follows is not narrowed by the old form values.
                if (!FlowDbHelper.removeRecord(request, codeText)) {
                    return false;
                }
                secondHigh = "";
                fourthHigh = strings[91];
                fifthHigh = "";
            }
        }
        // Applies on every action: unless the owner code matches strings[37], the fifth filter is
        // forced to the owner, overriding any submitted fifth field.
        if (!ownerCode.equals(strings[37])) {
            fifthValue = strings[33];
            fifthLow = strings[99] + ownerName;
        }
        // byteType is always 0 at this point; the condition uses the final filter values,
        // including any owner override or reset above.
        String where = buildCondition(searchType, byteType, firstValue, firstLow, firstHigh, secondValue, secondLow, secondHigh, thirdValue, thirdLow, thirdHigh, fourthValue, fourthLow, fourthHigh, fifthValue, fifthLow, fifthHigh);
        request.setAttribute(strings[30], reportType);
        // A null here means queryRecords has already stored its own message.
        ArrayList qList = queryRecords(request, where, sortField, sortOrder);
        if (qList == null) { return false;
        }
        request.setAttribute(strings[47], qList);
        
        int cnt = qList.size();
        // The row count is stored as a string, e.g. 12 rows becomes "12".
        request.setAttribute(strings[76], cnt + "");
        // Chooses which port list the page needs: loader mode 1 into strings[43] when the option
        // value is strings[33] with no low part, otherwise mode 0 into strings[103]; debugOff
        // loads both.
        boolean firstOption = optionValue.equals(strings[33]) && optionLow.equals("");
        if (firstOption) {
            ArrayList portList = FlowRecordLoader.loadList(request, 1, strings[96], strings[1], strings[7], null, null);
            if (portList == null) { return false;
            }
            request.setAttribute(strings[43], portList);
        }
        if (!firstOption || debugOff) {
            ArrayList portList = FlowRecordLoader.loadList(request, 0, strings[96], strings[110], strings[7], null, null);
            if (portList == null) { return false;
            }
            request.setAttribute(strings[103], portList);
        }
        ArrayList proList = NetflowSearchHandler.searchRecords(request, strings[112], strings[104], strings[7], "", strings[100]);
        if (proList == null) { return false;
        }
        request.setAttribute(strings[114], proList);
        
        String condition;
        // The device list is limited by owner name unless the owner code matches strings[37] or
        // debugOff is true, in which case the fixed condition strings[82] is used.
        if (!ownerCode.equals(strings[37])) {
            condition = strings[15] + ownerName + "";
            if (debugOff) { condition = strings[82];
            }
        }
        else {
            condition = strings[82];
        }
        ArrayList deviceList = FlowDbHelper.fetchRecords(request, condition, strings[120], strings[7]);
        if (deviceList == null) { return false;
        }
        request.setAttribute(strings[38], deviceList);
        
        // These echo the values actually searched, after defaults, owner overrides and removal
        // resets, not the raw submitted ones.
        request.setAttribute(strings[118], secondValue);
        request.setAttribute(strings[17], secondLow);
        request.setAttribute(strings[13], secondHigh);
        request.setAttribute(strings[51], thirdValue);
        request.setAttribute(strings[20], thirdLow);
        request.setAttribute(strings[65], thirdHigh);
        request.setAttribute(strings[90], fourthValue);
        request.setAttribute(strings[92], fourthLow);
        request.setAttribute(strings[48], fourthHigh);
        request.setAttribute(strings[101], fifthValue);
        request.setAttribute(strings[81], fifthLow);
        request.setAttribute(strings[107], fifthHigh);
        request.setAttribute(strings[23], threshold);
        request.setAttribute(strings[22], limit);
        request.setAttribute(strings[18], sortField);
        request.setAttribute(strings[73], sortOrder);
        // Both counts are stored as strings, like the row count above.
        int dTotal = DeviceRequestHandler.removeRecords(request, strings[119]);
        request.setAttribute(strings[2], dTotal + "");
        int dIndex = DeviceRequestHandler.removeRecords(request, strings[53]);
        request.setAttribute(strings[67], dIndex + "");
        
        return true;
    }
    
    /**
     * Returns strings[5] when every input is empty; otherwise it adds one clause per non-empty
     * value, formatted by RoutineFormatter.formatClause with a per-filter table key, and puts any
     * searchType list in front.
     */
    public static String buildCondition(String searchType, byte type, String firstValue, String firstLow, String firstHigh, String secondValue, String secondLow, String secondHigh, String thirdValue, String thirdLow, String thirdHigh, String fourthValue, String fourthLow, String fourthHigh, String fifthValue, String fifthLow, String fifthHigh)
    {
        boolean debugOff = FlowRecord2.isDebugOff();
        ActionMessages messages = new ActionMessages();
        
        String where = strings[5];
        if ((searchType.equals("")) && (firstValue.equals("")) && (secondValue.equals("")) && (thirdValue.equals("")) && (fourthValue.equals("")) && (fifthValue.equals(""))) {
            return where;
        }
        String condition = "";
        boolean firstEmpty;
        listBlock: {
            // Splitting on the empty pattern gives single-character pieces; pieces that fail the
            // range check are skipped, so for pieces 3, x and 5 only 3 and 5 join the list, the
            // first after strings[61] and each later one after strings[6].
            if (!searchType.equals("")) {
                String[] items = searchType.split("");
                for (int j = 0; j < items.length; j++) {
                    firstEmpty = condition.equals("");
                    // Leaving the labeled block skips the assignment after the loop, so firstEmpty
                    // keeps the value computed from condition in that iteration.
                    if (debugOff) {
                        break listBlock;
                    }
                    if (!RangeValidator.check(items[j].trim(), 0, 2147483647).equals("")) continue;
                    if (firstEmpty) {
                        condition = strings[61] + items[j];
                    }
                    else {
                        condition = condition + strings[6] + items[j];
                    }
                }
                condition = "" + condition + "";
            }
            // On a normal exit firstEmpty is recomputed from firstValue, so it decides whether the
            // first clause is added.
            firstEmpty = firstValue.equals("");
        }
        String firstClause;
        // The first clause is joined with strings[66], unlike later clauses, which use
        // strings[123]; when where is empty the clause becomes the whole condition.
        if (!firstEmpty) {
            firstClause = RoutineFormatter.formatClause(strings[71], firstValue, firstLow, firstHigh);
            firstClause = "" + firstClause + "";
            if (where.equals("")) {
                where = firstClause;
                if (debugOff) where = where + strings[66] + firstClause;
            } else
                where = where + strings[66] + firstClause;
        }
        String secondClause;
        // Second to fifth clauses follow the same pattern, each only when its value is non-empty,
        // and always in this fixed order.
        if (!secondValue.equals("")) {
            secondClause = RoutineFormatter.formatClause(strings[50], secondValue, secondLow, secondHigh);
            secondClause = "" + secondClause + "";
            if (where.equals("")) {
                where = secondClause;
                if (debugOff) where = where + strings[123] + secondClause;
            } else
                where = where + strings[123] + secondClause;
        }
        String thirdClause;
        if (!thirdValue.equals("")) {
            thirdClause = RoutineFormatter.formatClause(strings[0], thirdValue, thirdLow, thirdHigh);
            thirdClause = "" + thirdClause + "";
            if (where.equals("")) {
                where = thirdClause;
                if (debugOff) where = where + strings[123] + thirdClause;
            } else
                where = where + strings[123] + thirdClause;
        }
        String fourthClause;
        if (!fourthValue.equals("")) {
            fourthClause = RoutineFormatter.formatClause(strings[25], fourthValue, fourthLow, fourthHigh);
            fourthClause = "" + fourthClause + "";
            if (where.equals("")) {
                where = fourthClause;
                if (debugOff) where = where + strings[123] + fourthClause;
            } else
                where = where + strings[123] + fourthClause;
        }
        String fifthClause;
        if (!fifthValue.equals("")) {
            fifthClause = RoutineFormatter.formatClause(strings[52], fifthValue, fifthLow, fifthHigh);
            fifthClause = "" + fifthClause + "";
            if (where.equals("")) {
                where = fifthClause;
                if (debugOff) where = where + strings[123] + fifthClause;
            } else
                where = where + strings[123] + fifthClause;
        }
        // A searchType list with no other clause is returned alone; otherwise it is placed before
        // the clauses with strings[3] between them.
        if (!condition.equals("")) {
            if (where.equals("")) {
                where = condition;
                if (!debugOff) return where;
            }
            where = condition + strings[3] + where + "";
        }
        return where;
    }
    
    /**
     * Returns the found records, or null after logging and storing a message when the Connection
     * attribute is missing or the lookup throws DbException; callers treat null as failure.
     */
    public static ArrayList queryRecords(ServletRequest request, String condition, String sortField, String sortOrder)
    {
        ActionMessages messages = new ActionMessages();
        ArrayList qList = null;
        try
        {
            FlowDataAccess flowDAO = new FlowDataAccess();
            
            // The Connection is taken from the request, not opened here; this method neither
            // creates nor closes it.
            Connection conn = (Connection)request.getAttribute(strings[117]);
            if (conn == null) {
                logger.fatal(strings[109]);
                messages.add(strings[31], new ActionMessage(strings[122]));
                request.setAttribute(strings[115], messages);
                return null;
            }
            flowDAO.setConnection(conn);
            
            qList = flowDAO.findRecords(condition, sortField, sortOrder);
            
            return qList;
        }
        catch (DbException dbException)
        {
            logger.fatal(strings[58], dbException);
            messages.add(strings[68], new ActionMessage(strings[102]));
            request.setAttribute(strings[115], messages); }
        return null;
    }

    /**
     * Holds all 124 attribute, parameter, message and query entries used above; it is assigned
     * once, when the class is initialized.
     */
    private static final String[] strings;

    static {
        // Decodes the string table from two blobs; after each chunk comes the length of the next one.
        String[] decoded = new String[124];
        // count is the next free slot in decoded; position starts at -1 because each loop pass
        // first steps past a length character.
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 12;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Each chunk is turned into chars and decoded with the current key; the first chunk of
            // a blob uses the preset length.
            decoded[count++] = decode(key, toChars(encoded.substring(position, position + chunkLength)));
            // While data remains, the character right after the chunk gives the next chunk length,
            // and the loop's increment then steps over it.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // Ends after the second blob; after the first, the loop switches to the second blob
            // with its own first length and key 68.
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0019';
            position = -1;
            key = 68;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Returns the string's characters; a one-character string also has its only character XORed
     * with 0x3e before decoding.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    /**
     * XORs each character with the key XORed with one of seven fixed masks chosen by i % 7; for
     * example at i = 8 the mask is 38, so with key 12 the character is XORed with 42. The result
     * is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
