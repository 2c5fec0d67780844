/*
 * Handles a search-and-edit request for coded items. prepareSearch reads the request parameters
 * and, in one mode, validates them and runs an add, rename, delete or notice operation; it then
 * builds a filter, fetches one page of items and the total match count, and writes everything back
 * as request attributes. Each database helper reads a Connection that an earlier stage must have
 * stored on the request, wraps it in a new PageStore, and on failure logs, stores an
 * ActionMessages attribute and returns null, false or 0. Request keys, defaults and message keys
 * come from the string table that the static initializer fills.
 */
package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Has only static members and keeps no per-request state, so everything a call needs travels
 * through the ServletRequest.
 */
public class SearchAction {
    /**
     * Assigned in the static initializer after the string table, so it is set before any method
     * can run.
     */
    private static Logger logger;

    /**
     * Returns false as soon as a check or operation fails, leaving the messages attribute set by
     * that step. Returns true after the page of items has been published, or straight after a
     * notice is prepared.
     */
    public static boolean prepareSearch(javax.servlet.ServletRequest request) {
        ActionMessages localActionMessages = new ActionMessages();

        String codeMatch = "";
        String codeFrom = "";
        String codeTo = "";
        String code = "";

        String condition = "";

        // The parameter is cut into at most four pieces by split's limit of 4. Only when four
        // pieces result are the match, from, to and code values taken and trimmed; otherwise all
        // four stay empty strings.
        String codeParameter = request.getParameter(strings[21]);
        if ((codeParameter != null) && (!codeParameter.equals(""))) {
            String[] codeParts = codeParameter.split("", 4);

            if (codeParts.length >= 4) {
                codeMatch = codeParts[0].trim();
                codeFrom = codeParts[1].trim();
                codeTo = codeParts[2].trim();
                code = codeParts[3].trim();
            }
        }

        // Missing name, code-list and offset parameters become empty strings, so the later equals
        // calls never meet null.
        String nameMatch = request.getParameter(strings[96]);
        if (nameMatch == null) {
            nameMatch = "";
        }

        String nameFrom = request.getParameter(strings[75]);
        if (nameFrom == null) {
            nameFrom = "";
        }

        String name = request.getParameter(strings[79]);
        if (name == null) {
            name = "";
        }

        String codes = request.getParameter(strings[26]);
        if (codes == null) {
            codes = "";
        }

        // Sort column and order fall back to table defaults when they are missing or empty, but
        // row count is replaced only when missing, so an empty row count stays empty.
        String sortColumn = request.getParameter(strings[68]);
        if ((sortColumn == null) || (sortColumn.equals(""))) {
            sortColumn = strings[47];
        }

        String sortOrder = request.getParameter(strings[0]);
        if ((sortOrder == null) || (sortOrder.equals(""))) {
            sortOrder = strings[53];
        }

        String offset = request.getParameter(strings[64]);
        if (offset == null) {
            offset = "";
        }

        String rowCount = request.getParameter(strings[87]);
        if (rowCount == null) {
            rowCount = strings[54];
        }

        String operation = request.getParameter(strings[76]);
        if (operation == null) {
            operation = strings[90];
        }
        // Published at once, and again at the end, so the view sees the operation even when the
        // method returns false early.
        request.setAttribute(strings[85], operation);

        String mode = request.getParameter(strings[41]);
        if (mode == null) {
            mode = strings[5];
        }
        // Validation and the write operations run only in this mode; in any other mode the method
        // goes straight to filtering and listing.
        if (mode.equals(strings[99])) {
            // The validators return an empty string on success, and any other text counts as an
            // error. Offset must be between 0 and 2147483647 and row count between 0 and 9999.
            if (!RangeValidator.validateLong(offset, 0L, 2147483647L).equals("")) {
                localActionMessages.add(strings[15], new ActionMessage(strings[86]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            if (!RangeValidator.validateLong(rowCount, 0L, 9999L).equals("")) {
                localActionMessages.add(strings[78], new ActionMessage(strings[42]));
                request.setAttribute(strings[72], localActionMessages);

                return false;
            }

            // All three code parts must pass as ints from 0 to 2147483647, and a failure in any of
            // them yields the same single message.
            if ((!RangeValidator.validateInt(codeFrom, 0, 2147483647)
                    .equals(""))
                    || (!RangeValidator.validateInt(codeTo, 0, 2147483647)
                    .equals(""))
                    || (!RangeValidator.validateInt(code, 0, 2147483647)
                    .equals(""))) {
                localActionMessages.add(strings[28], new ActionMessage(strings[65]));
                request.setAttribute(strings[72], localActionMessages);

                return false;
            }

            // These two operations need a non-empty name that has no special characters; the other
            // operations skip this check.
            if ((operation.equals(strings[17])) || (operation.equals(strings[63]))) {
                if (name.equals("")) {
                    localActionMessages.add(strings[83], new ActionMessage(strings[49]));

                    request.setAttribute(strings[72], localActionMessages);
                    return false;
                }

                if (InputValidator.containsSpecialChar(name)) {
                    localActionMessages.add(strings[34], new ActionMessage(strings[29]));
                    request.setAttribute(strings[72], localActionMessages);

                    return false;
                }
            }

            // Add: the entry is saved first, and only then is its code worked out and added to the
            // code list.
            if (operation.equals(strings[22]))
            {
                if (!saveEntry(request, code, name)) {
                    return false;
                }

                // saveEntry has already parsed this same string and returns false when it cannot,
                // so the parse cannot throw here.
                int k = Integer.parseInt(code);
                // A code of 0 means the store chose the code, so the saved item is read back by
                // name to learn it. For example, adding name "x" with code "0" when the store
                // gives it 17 adds 17 to the list.
                if (k == 0)
                {
                    CodedItem localCodedItem = findByKey(request, name);

                    if (localCodedItem == null) {
                        return false;
                    }

                    k = localCodedItem.getCode();
                }

                if (codes.equals("")) {
                    codes = "" + k;
                } else {
                    codes = codes + "" + k;
                }

                // Cleared so that the form comes back empty after a successful add.
                code = "";
                name = "";
            }
            else if (operation.equals(strings[2])) {
                // Rename keeps code and name, so the form still shows the edited item.
                if (!updateEntry(request, code, name)) {
                    return false;
                }
            }
            else if (operation.equals(strings[55]))
            {
                if (!deleteEntry(request, code)) {
                    return false;
                }
                // Cleared after a delete, because the item no longer exists.
                code = "";
                name = "";
            }
            else if (operation.equals(strings[38])) {
                // Returns before any listing, so none of the list or echo attributes are set on
                // this path.
                if (!sendNotice(request, Integer.parseInt(code), name)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        // the searched names must pass the same check before they go into the filter
        if (!nameMatch.equals("") && (InputValidator.containsSpecialChar(nameFrom) || InputValidator.containsSpecialChar(name))) {
            localActionMessages.add(strings[34], new ActionMessage(strings[29]));
            request.setAttribute(strings[72], localActionMessages);
            return false;
        }

        // The count uses the same condition as the page query, so the total matches the filter
        // that was shown.
        condition = buildFilter(request, codes, codeMatch, codeFrom, codeTo, nameMatch, nameFrom, name);
        ArrayList<CodedItem> items = listRange(request, condition, sortColumn, sortOrder, offset, rowCount);

        // A null list means listRange has already stored its error messages.
        if (items == null) {
            return false;
        }

        request.setAttribute(strings[24], items);

        long count = countMatches(request, condition);
        request.setAttribute(strings[80], count + "");

        // Echoes every input back so the form can show it again; code and name reflect the
        // clearing done after an add or a delete.
        request.setAttribute(strings[81], codeMatch);
        request.setAttribute(strings[89], codeFrom);
        request.setAttribute(strings[66], codeTo);
        request.setAttribute(strings[6], code);
        request.setAttribute(strings[23], nameMatch);
        request.setAttribute(strings[93], nameFrom);
        request.setAttribute(strings[4], name);
        request.setAttribute(strings[15], offset);
        request.setAttribute(strings[10], rowCount);
        request.setAttribute(strings[25], codes);
        request.setAttribute(strings[44], sortColumn);
        request.setAttribute(strings[100], sortOrder);
        request.setAttribute(strings[85], operation);
        request.setAttribute(strings[70], mode);

        return true;
    }

    /**
     * Unlike the other helpers, it reads the connection from the attribute keyed by strings[62]
     * and, when that is missing, stores its messages under strings[95] instead of strings[72]. It
     * returns null on a missing connection or a DbException.
     */
    public static CodedItem findById(javax.servlet.ServletRequest request, int id) {
        ActionMessages localActionMessages = new ActionMessages();
        PageStore localPageStore = null;
        try {
            localPageStore = new PageStore();

            Connection localConnection1 = (Connection) request.getAttribute(strings[62]);
            if (localConnection1 == null) {
                logger.fatal(strings[31]);

                localActionMessages.add(strings[71], new ActionMessage(
                        strings[20]));

                request.setAttribute(strings[95], localActionMessages);
                return null;
            }

            localPageStore.setConnection(localConnection1);
            return localPageStore.findById(id);
        } catch (DbException localDbException) {
            logger.fatal(strings[98], localDbException);

            localActionMessages.add(strings[88], new ActionMessage(strings[57]));

            request.setAttribute(strings[72], localActionMessages);
        }
        return null;
    }

    /**
     * Returns whatever PageStore.findByName gives for the name. It returns null when the
     * connection attribute is missing or the lookup throws, with messages stored in both cases.
     */
    public static CodedItem findByKey(javax.servlet.ServletRequest request, String itemName)
    {
        ActionMessages localActionMessages = new ActionMessages();
        PageStore localPageStore = null;
        try {
            localPageStore = new PageStore();

            Connection localConnection1 = (Connection) request.getAttribute(strings[27]);
            if (localConnection1 == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(
                        strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return null;
            }

            localPageStore.setConnection(localConnection1);
            return localPageStore.findByName(itemName);
        } catch (DbException localDbException) {
            logger.fatal(strings[84], localDbException);

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));

            request.setAttribute(strings[72], localActionMessages);
        }
        return null;
    }

    /**
     * The expected update count comes from a request attribute. When that attribute is missing or
     * empty it becomes "", which parseInt rejects, so the caller must have stored an integer
     * string there. Both numbers are parsed before the connection is checked, and the expected
     * count is set on the store before addPage.
     */
    public static boolean saveEntry(javax.servlet.ServletRequest request, String code, String name)
    {
        ActionMessages localActionMessages = new ActionMessages();

        String updateCount = (String)request.getAttribute(strings[16]);
        if ((updateCount == null) || (updateCount.equals(""))) {
            updateCount = "";
        }

        try {
            int i = Integer.parseInt(updateCount);
            int j = Integer.parseInt(code);

            PageStore localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);
                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localPageStore.setConnection(localConnection);
            localPageStore.setExpectedUpdateCount(i);

            localPageStore.addPage(j, name);
        } catch (DbException localDbException) {

            logger.fatal(strings[50], localDbException);

            // The DbException text is searched for two markers to choose a specific message; any
            // other database failure gets the generic one.
            if ((localDbException.getMessage().indexOf(strings[14]) >= 0) ||
                    (localDbException.getMessage().indexOf(strings[18]) >= 0))
            {
                localActionMessages.add(strings[82], new ActionMessage(strings[59]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));
            request.setAttribute(strings[72], localActionMessages);

            return false;
        } catch (NumberFormatException localNumberFormatException) {
            logger.fatal(strings[92], localNumberFormatException);
            localActionMessages.add(strings[9], new ActionMessage(
                    strings[30]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        }

        return true;
    }

    /**
     * Works like saveEntry, but reads its expected update count from the attribute keyed by
     * strings[32] and calls renamePage.
     */
    public static boolean updateEntry(javax.servlet.ServletRequest request, String code, String name)
    {
        ActionMessages localActionMessages = new ActionMessages();

        String updateCount = (String)request.getAttribute(strings[32]);
        if ((updateCount == null) || (updateCount.equals(""))) {
            updateCount = "";
        }

        try {
            int i = Integer.parseInt(updateCount);
            int j = Integer.parseInt(code);

            PageStore localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(
                        strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localPageStore.setConnection(localConnection);
            localPageStore.setExpectedUpdateCount(i);

            localPageStore.renamePage(j, name);
        } catch (DbException localDbException) {

            logger.fatal(strings[13], localDbException);

            // Two message markers select the rename-specific error; anything else falls through to
            // the generic database message.
            if ((localDbException.getMessage().indexOf(strings[48]) >= 0) ||
                    (localDbException.getMessage().indexOf(strings[77]) >= 0))
            {
                localActionMessages.add(strings[82], new ActionMessage(strings[3]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localActionMessages.add(strings[82], new ActionMessage(
                    strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        } catch (NumberFormatException localNumberFormatException) {
            logger.fatal(strings[94], localNumberFormatException);
            localActionMessages.add(strings[9], new ActionMessage(
                    strings[30]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        }

        return true;
    }

    /**
     * Works like saveEntry with no name: it parses the count and the code, sets the expected count
     * on the store, then calls deletePage.
     */
    public static boolean deleteEntry(javax.servlet.ServletRequest request, String code)
    {
        ActionMessages localActionMessages = new ActionMessages();

        String updateCount = (String)request.getAttribute(strings[16]);
        if ((updateCount == null) || (updateCount.equals(""))) {
            updateCount = "";
        }

        try {
            int i = Integer.parseInt(updateCount);
            int j = Integer.parseInt(code);

            PageStore localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localPageStore.setConnection(localConnection);
            localPageStore.setExpectedUpdateCount(i);

            localPageStore.deletePage(j);
        } catch (DbException localDbException) {

            logger.fatal(strings[12], localDbException);

            // Only one marker is checked here; when it is present the delete-specific message is
            // shown instead of the generic one.
            if (localDbException.getMessage().indexOf(strings[39]) >= 0) {
                localActionMessages.add(strings[82], new ActionMessage(
                        strings[101]));

                request.setAttribute(strings[72], localActionMessages);
                return false;
            }

            localActionMessages.add(strings[82], new ActionMessage(
                    strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        } catch (NumberFormatException localNumberFormatException) {
            logger.fatal(strings[73], localNumberFormatException);
            localActionMessages.add(strings[9], new ActionMessage(
                    strings[30]));

            request.setAttribute(strings[72], localActionMessages);
            return false;
        }

        return true;
    }

    /**
     * Returns the default condition from strings[91] when the code list, code match and name match
     * are all empty. Otherwise the code clause and the name clause are joined with strings[67],
     * and a non-empty code-list clause is put in front using strings[58].
     */
    public static String buildFilter(javax.servlet.ServletRequest request, String codes, String codeMatch, String codeFrom, String codeTo, String nameMatch, String nameFrom, String name)
    {
        String condition = strings[91];

        if ((!codes.equals("")) || (!codeMatch.equals("")) || (!nameMatch.equals(""))) {
            condition = "";
            String codesClause = "";
            String codeClause = "";
            String nameClause = "";

            if (!codes.equals(""))
            {
                String[] codeList = codes.split("");
                // Only elements that parse as ints reach the clause, so non-numeric text from the
                // code list never enters the condition. For example, the elements "3", "x" and "5"
                // give strings[1]+"3"+strings[11]+"5", with "x" skipped.
                for (int i = 0; i < codeList.length; i++)
                {
                    int groupValue;
                    try {
                        groupValue = Integer.parseInt(codeList[i].trim());
                    } catch (NumberFormatException localNumberFormatException) {
                        continue;
                    }
                    if (codesClause.equals(""))
                        codesClause = strings[1] + groupValue;
                    else {
                        codesClause = codesClause + strings[11] + groupValue;
                    }
                }
                if (!codesClause.equals("")) {
                    codesClause = "" + codesClause + "";
                }
            }

            if (!codeMatch.equals("")) {
                // The code range and the name range are both turned into clauses by
                // RoutineFormatter.buildCondition, using the match mode and the from and to values
                // that the caller supplied.
                codeClause = RoutineFormatter.buildCondition(strings[8], codeMatch, codeFrom, codeTo);

                codeClause = "" + codeClause + "";
            }
            if (!codeClause.equals("")) {
                condition = codeClause;
            }

            if (!nameMatch.equals("")) {
                nameClause = RoutineFormatter.buildCondition(strings[37], nameMatch, nameFrom, name);

                nameClause = "" + nameClause + "";
            }
            if (!nameClause.equals(""))
            {
                // With no code clause, the name clause becomes the whole condition and gets no
                // joining text.
                if (condition.equals("")) {
                    condition = nameClause;
                } else {
                    condition = condition + strings[67] + nameClause;
                }

            }

            if (!codesClause.equals(""))
            {
                if (condition.equals("")) {
                    condition = codesClause;
                } else {
                    // The code-list clause always comes first, followed by strings[58] and the
                    // condition built so far.
                    condition = codesClause + strings[58] + condition + "";
                }
            }
        }

        return condition;
    }

    /**
     * Lists with a fixed condition and sort from the table, passing empty offset and row count
     * strings on to listRange.
     */
    public static ArrayList listDefault(javax.servlet.ServletRequest request)
    {
        return listRange(request, strings[74], strings[33], strings[69], "", "");
    }

    /**
     * Offset and row count reach Long.parseLong, so they must be numeric strings. It returns null
     * with messages on a missing connection or a DbException, which lets callers tell failure
     * apart from an empty result.
     */
    public static ArrayList<CodedItem> listRange(javax.servlet.ServletRequest request, String condition, String sortColumn, String sortOrder, String offset, String rowCount)
    {
        ArrayList<CodedItem> localArrayList1 = null;
        PageStore localPageStore = null;
        ActionMessages localActionMessages = new ActionMessages();

        try {
            localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return null;
            }

            localPageStore.setConnection(localConnection);
            localArrayList1 = localPageStore.queryPages(condition, sortColumn, sortOrder, Long.parseLong(offset), Long.parseLong(rowCount));
        } catch (DbException localDbException) {
            logger.fatal(strings[35], localDbException);

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            localArrayList1 = null;
        }
        return localArrayList1;
    }

    /**
     * Passes the filter condition to getSizeByName. It returns 0 both when nothing matches and on
     * failure, so only the messages attribute shows which case happened.
     */
    public static long countMatches(javax.servlet.ServletRequest request, String sql)
    {
        long l1 = 0L;
        PageStore localPageStore = null;
        ActionMessages localActionMessages = new ActionMessages();
        try {
            localPageStore = new PageStore();

            Connection localConnection = (Connection)request.getAttribute(strings[27]);
            if (localConnection == null) {
                logger.fatal(strings[51]);

                localActionMessages.add(strings[7], new ActionMessage(strings[46]));

                request.setAttribute(strings[72], localActionMessages);
                return 0L;
            }

            localPageStore.setConnection(localConnection);

            l1 = localPageStore.getSizeByName(sql);
        } catch (DbException localDbException) {

            logger.fatal(strings[45], localDbException);

            localActionMessages.add(strings[82], new ActionMessage(strings[19]));

            request.setAttribute(strings[72], localActionMessages);
            l1 = 0L;
        }

        return l1;
    }

    /**
     * Builds two detail rows with id 0, whose values put the routine id, and the reply-to text for
     * the first row, between table fragments. It hands the list to
     * DeviceQueryHelper.fillDetailItems, then stores the list on the request. It always returns
     * true.
     */
    public static boolean sendNotice(javax.servlet.ServletRequest request, int routineId, String replyTo)
    {
        ActionMessages localActionMessages = new ActionMessages();

        ArrayList localArrayList = new ArrayList();

        localArrayList.add(
                new CodeEntry(0, strings[60], strings[40] + routineId + strings[97] + replyTo + strings[56])
        );

        localArrayList.add(
                new CodeEntry(0, strings[36], strings[52] + routineId + strings[43])
        );

        DeviceQueryHelper.fillDetailItems(request, localArrayList);

        request.setAttribute(strings[61], localArrayList);

        return true;
    }

    /**
     * Holds 102 entries that are written once in the static initializer; every method indexes into
     * it by fixed position.
     */
    private static final String[] strings;

    static
    {
        // Decodes the packed string table: entries of the first block use key 88, those of the second key 108.
        String[] decoded = new String[102];
        // Position of the next free slot in the table; it grows by one for each record read,
        // across both blocks.
        int count = 0;
        String data = "";
        int length = "".length();
        // Each block opens with a record of 9 characters; every later record is preceded by one
        // character that gives its length.
        char size = '\t';
        int pos = -1;
        int key = 88;
        boolean secondBlock = false;
        while (true) {
            // Steps over the length character, or from -1 to 0 on the first record, so the
            // substring starts at the record itself.
            pos++;
            decoded[count++] = decode(key, unmask(data.substring(pos, pos + size)));
            // After a record, pos points at the next length character; once pos runs past the
            // data, the block is finished.
            if ((pos += size) < length) {
                size = data.charAt(pos);
                continue;
            }
            // The second pass runs with key 108 and its own data, and the loop stops once that
            // block is finished.
            if (secondBlock) {
                break;
            }
            data = "";
            length = "".length();
            size = '\t';
            pos = -1;
            key = 108;
            secondBlock = true;
        }
        strings = decoded;
        // Set after the table, so log calls that use table entries as messages always find them
        // filled.
        logger = LogManager.getLogger(SearchAction.class.getName());
    }

    /**
     * Returns the given exception unchanged.
     */
    private static Exception passThrough(Exception paramException)
    {
        return paramException;
    }

    /**
     * A one-character value gets an extra XOR with 0x6f on its only character before the position
     * masks are applied; longer values are left as they are.
     */
    private static char[] unmask(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask cycles through seven constants by
     * position i % 7. With key 88, position 0 uses 88 ^ 76 = 20, and position 7 wraps back to the
     * same mask. The result is interned, so equal entries share one instance.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 111;
                    break;
            }
            // XOR is its own inverse, so applying the same key and mask twice gives back the
            // original character.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
