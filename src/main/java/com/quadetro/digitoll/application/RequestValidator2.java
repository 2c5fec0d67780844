/*
 * Serves a record search screen. conductSearch reads servlet parameters and, when the operation
 * parameter matches, range-checks them and runs one action: insert, update, remove, filter setup
 * or notification. It then builds a condition string, runs a paged search and a count, and writes
 * the results and the entered values back as request attributes. Each data method gets a JDBC
 * Connection from a request attribute and hands it to a new RangeCalculator. On a missing
 * connection or a DbException it logs a fatal message, stores ActionMessages in the request and
 * returns false, null, an empty string or 0. Parameter names, attribute keys and message keys all
 * come from the STRINGS table.
 */
package com.quadetro.digitoll.application;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.dao2.FilterBuilder;
import com.quadetro.digitoll.dao2.ReportFilters;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

/**
 * Methods implementing request validation, record maintenance and data object
 * loading.
 */
public class RequestValidator2 {

    /**
     * Assigned at the end of the static initializer, after STRINGS is filled, and shared by every
     * method for fatal logging.
     */
    static private Logger logger;
    /**
     * Holds 111 text constants that the methods reach by fixed index, so every index used must
     * stay within 0 to 110. An entry's meaning is set by the order in which the initializer writes
     * it.
     */
    private static final String[] STRINGS;
    static
    {
        // The capacity matches the count of entries read by index elsewhere; stringIndex moves
        // forward by one for each chunk turned into an entry.
        String[] strings = new String[111];
        int stringIndex = 0;
        String key = "";
        int keyLength = key.length();
        // posMod is the length of the chunk to slice next. The first chunk is 24 chars long, and
        // each later length is read from the char just after the previous chunk.
        int posMod = 24;
        int pos = -1;
        // The label lets the inner switch either start a fresh chunk with the seed reset to 12
        // (continue) or end the whole fill (break).
        decrypt_loop: do
        {
            // Seed passed to decodeString: 12 for chunks sliced by the outer loop, 96 for chunks
            // sliced inside the inner loop after the source text is switched.
            int prev = 12;
            // pos starts one before the chunk, so this step lands on its first char; later it
            // steps past the length char that was just read.
            ++pos;
            String chunk = key.substring(pos, pos + posMod);
            // The value -1 sends the first pass through the default branch. Once the inner loop
            // sets it to 0, every later chunk goes through case 0 until the fill ends.
            int caseIndex = -1;
            while (true)
            {
                // toCharArray gives decodeString its own array, which decodeString changes in
                // place before turning it into an interned string.
                String decrypted = decodeString(prev, toCharArray(chunk));
                switch (caseIndex)
                {
                // Handles chunks of the second source text; when pos passes its end, the fill is
                // finished and the labeled break leaves both loops.
                case 0:
                    strings[stringIndex++] = decrypted;
                    pos += posMod;
                    if (pos < keyLength)
                    {
                        // The char's numeric code is taken as the length of the next chunk; for
                        // example, a char with code 7 means a 7-char chunk follows.
                        posMod = key.charAt(pos);
                        break;
                    }
                    break decrypt_loop;
                // Handles chunks of the first source text. While text remains, it restarts the
                // outer loop; once the text is used up, it switches to the second source and falls
                // into the inner loop.
                default:
                    strings[stringIndex++] = decrypted;
                    pos += posMod;
                    if (pos < keyLength)
                    {
                        posMod = key.charAt(pos);
                        continue decrypt_loop;
                    }
                    // The source text and its length are replaced together, so the bounds check on
                    // pos tests the new text.
                    key = "";
                    keyLength = key.length();
                    posMod = 5;
                    // Reset to -1 so the ++pos below lands on position 0; the first chunk of this
                    // source uses the fixed length 5 set just above.
                    pos = -1;
                    break;
                }

                prev = 96;
                ++pos;
                chunk = key.substring(pos, pos + posMod);
                caseIndex = 0;
            }

        } while (true);
        // Assigned once, after the loops end, which lets the field be final.
        STRINGS = strings;
        logger = LogManager.getLogger(RequestValidator2.class.getName());
    }

    /**
     * Validates the request parameters, performs the requested operation and
     * runs the search.
     *
     * @param request Servlet request.
     *
     * @return {@code true} if the operation was successful and no errors occurred.
     */
    public static boolean conductSearch(ServletRequest request)
    {
        DbException errorHolder[] = ReportActionHelper.getErrorHolder();

        // Collects validation failures. They are always stored under STRINGS[23], the same
        // attribute every data method uses for its error messages.
        ActionMessages messages = new ActionMessages();

        // These four stay blank when the query parameter is absent or splits into fewer than four
        // pieces, and buildCondition then skips the first search field.
        String fieldName = "";
        String conditionType = "";
        String inputValue = "";
        String recordId = "";

        // Extract the search parameters.
        String query = request.getParameter(STRINGS[33]);
        if (query == null)
        {
            query = "";
        }
        if (!query.equals(""))
        {
            // With a limit of 4, split returns at most four pieces, and the fourth piece keeps any
            // remaining text, so extra separators end up inside recordId.
            String[] parts = query.split("", 4);
            if (parts.length >= 4)
            {
                fieldName = parts[0].trim();
                conditionType = parts[1].trim();
                inputValue = parts[2].trim();
                recordId = parts[3].trim();
            }
        }
        // Each parameter falls back to a non-null value here, so the equals calls and range checks
        // below never see null.
        String selectedGroup = request.getParameter(STRINGS[96]);
        if (selectedGroup == null)
        {
            selectedGroup = "";
        }
        String secondInput = request.getParameter(STRINGS[51]);
        if (secondInput == null)
        {
            secondInput = "";
        }
        String name = request.getParameter(STRINGS[21]);
        if (name == null)
        {
            name = "";
        }
        String firstRow = request.getParameter(STRINGS[74]);
        if (firstRow == null)
        {
            firstRow = "";
        }
        // The fallback page size must be decimal integer text, because searchRecords later passes
        // it to Integer.parseInt.
        String pageSize = request.getParameter(STRINGS[53]);
        if (pageSize == null)
        {
            pageSize = STRINGS[98];
        }
        String prevQuery = request.getParameter(STRINGS[61]);
        if (prevQuery == null)
        {
            prevQuery = "";
        }
        // A missing parameter and a blank one both fall back to the same sort column.
        String sortBy = request.getParameter(STRINGS[89]);
        if (sortBy == null)
        {
            sortBy = STRINGS[33];
        }
        if (sortBy.equals(""))
        {
            // In case of blank value
            sortBy = STRINGS[33];
        }
        // Unlike sortBy, a missing direction and a blank one fall back to two different entries,
        // STRINGS[70] and STRINGS[43].
        String sortDirection = request.getParameter(STRINGS[19]);
        if (sortDirection == null)
        {
            sortDirection = STRINGS[70];
        }
        if (sortDirection.equals(""))
        {
            // In case of blank value.
            sortDirection = STRINGS[43];
        }

        String action = request.getParameter(STRINGS[103]);
        if (action == null)
        {
            action = STRINGS[75];
        }

        // Stored before any check, so a screen shown after an early failure still gets the action
        // value.
        request.setAttribute(STRINGS[27], action);

        String operation = request.getParameter(STRINGS[93]);
        if (operation == null)
        {
            operation = STRINGS[104];
        }

        // All checks and record actions run only for this operation value; any other operation
        // goes straight to building the condition and searching.
        if (operation.equals(STRINGS[20]))
        {
            // Check the ranges of the search entries.
            String conValue = RangeValidator.checkRange(conditionType, 0, 80000);
            if (!conValue.equals(""))
            {
                messages.add(STRINGS[33], new ActionMessage(STRINGS[54]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }
            conValue = RangeValidator.checkRange(inputValue, 0, 80000);
            if (!conValue.equals(""))
            {
                messages.add(STRINGS[33], new ActionMessage(STRINGS[54]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }
            conValue = RangeValidator.checkRange(recordId, 0, 80000);
            if (!conValue.equals(""))
            {
                messages.add(STRINGS[33], new ActionMessage(STRINGS[54]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }
            conValue = RangeValidator.checkRange(firstRow, 0, 80000);
            if (!conValue.equals(""))
            {
                messages.add(STRINGS[60], new ActionMessage(STRINGS[101]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }
            // The page size has a tighter upper bound (9999) than the other numeric fields
            // (80000).
            conValue = RangeValidator.checkRange(pageSize, 0, 9999);
            if (!conValue.equals(""))
            {
                messages.add(STRINGS[35], new ActionMessage(STRINGS[46]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }
            // The name is required, and must not contain special characters, only for these two
            // actions.
            if (action.equals(STRINGS[1])
                    || action.equals(STRINGS[88]))
            {
                // Check the mandatory value.
                if (name.equals(""))
                {
                    messages.add(STRINGS[56], new ActionMessage(STRINGS[25]));
                    request.setAttribute(STRINGS[23], messages);

                    return (false);
                }

                if (InputValidator.containsSpecialChar(name))
                {
                    messages.add(STRINGS[62], new ActionMessage(STRINGS[22]));
                    request.setAttribute(STRINGS[23], messages);

                    return (false);
                }
            }

            if (action.equals(STRINGS[10]))
            {
                // Add a record.
                if (!insertRecord(request, recordId, name))
                {
                    return (false);
                }

                // Append the added entry to the previous query.
                if (prevQuery.equals(""))
                {
                    // prevQuery gathers the IDs added so far; buildCondition splits it back into
                    // tokens to rebuild the accumulated part of the condition.
                    prevQuery = "" + recordId;
                }
                else
                {
                    prevQuery += "" + recordId;
                }

                // Clear the fields so query building can resume.
                recordId = "";
                name = "";
            }
            else if (action.equals(STRINGS[38]))
            {
                // Modify a record.
                if (!updateRecord(request, recordId, name))
                {
                    return (false);
                }
            }
            else if (action.equals(STRINGS[6]))
            {
                // Delete a record.
                if (!removeRecord(request, recordId))
                {
                    return (false);
                }

                // Clear the fields.
                recordId = "";
                name = "";
            }
            else if (action.equals(STRINGS[67]))
            {
                // The filter text comes from a request attribute, not a parameter, and defaults to
                // blank for both validators.
                String filters = (String) request.getAttribute(STRINGS[45]);
                if (filters == null)
                {
                    filters = "";
                }

                // Both validators must succeed before any filter file is loaded or any packet is
                // sent.
                if (!validateRanges(request, filters))
                {
                    return (false);
                }

                if (!validateFields(request, filters))
                {
                    return (false);
                }

                String filePath = (String) request.getAttribute(STRINGS[17]);
                // A missing path and a blank path are treated alike, and both trigger loading from
                // the configured directory.
                if (filePath == null || filePath.equals(""))
                {
                    filePath = "";
                }

                if (filePath.equals(""))
                {
                    // If no directory is configured, processing stops with a message, before any
                    // filter file is read.
                    String configPath = ConfigReader.getValue(request, STRINGS[65]);
                    if (configPath == null || configPath.equals(""))
                    {
                        messages.add(STRINGS[14], new ActionMessage(STRINGS[16]));
                        request.setAttribute(STRINGS[23], messages);

                        return (false);
                    }

                    // Ensures that text joined onto the directory by loadFilterFile lands inside
                    // it; for example, "conf" becomes "conf" plus the platform separator.
                    if (!configPath.endsWith(File.separator))
                    {
                        // Add a trailing separator.
                        configPath += File.separator;
                    }

                    if (!ReportFilters.loadFilterFile(request, configPath, filters))
                    {
                        return (false);
                    }
                }

                // The mask sets one bit for each message index, so indexes 2 and 3 give 4 | 8 =
                // 12. The byte cast keeps only the low 8 bits, so a bit at an index above 7 is
                // dropped.
                if (!DigiPacketSender.sendToAll(request, (byte) 32, (byte) 0, (byte) 0, (byte) ((1 << DigiPacketSender.messageIndex3) | (1 << DigiPacketSender.messageIndex2)), 5, 300L))
                {
                    // The error messages are already in request scope.
                    return (false);
                }

                // The action is replaced after a successful send, so the value written back at the
                // end differs from the one in the request.
                action = STRINGS[108];

            }
            else if (action.equals(STRINGS[106]))
            {
                // recordId must parse as an int. This branch returns without searching, so none of
                // the entered values are written back for the screen.
                if (!sendNotification(request, Integer.parseInt(recordId), name))
                {
                    // The error messages are already in request scope.
                    return (false);
                }
                return (true);
            }
        }

        // Build the search condition.
        String slowQuery = buildCondition(prevQuery, fieldName, conditionType, inputValue, selectedGroup, secondInput, name);

        // Run the search.
        ArrayList<NamedRecord> result = searchRecords(request, slowQuery, sortBy, sortDirection, firstRow, pageSize);
        // A null result means searchRecords has already stored its messages.
        if (result == null)
        {
            return (false);
        }

        // The result list is stored before the count runs; a count failure yields 0 but does not
        // make this method return false.
        request.setAttribute(STRINGS[8], result);

        int slowQueryCount = countRecords(request, slowQuery);
        // The count is stored as text by concatenating it with an empty string.
        request.setAttribute(STRINGS[110], slowQueryCount + "");

        // Put the entered values back in the request for the screen.
        request.setAttribute(STRINGS[30], fieldName);
        // These write-backs let the screen redisplay the values after the record action, including
        // the blanked recordId and name and the extended prevQuery.
        request.setAttribute(STRINGS[52], conditionType);
        request.setAttribute(STRINGS[87], inputValue);
        request.setAttribute(STRINGS[2], recordId);
        request.setAttribute(STRINGS[97], selectedGroup);
        request.setAttribute(STRINGS[76], secondInput);
        request.setAttribute(STRINGS[68], name);
        request.setAttribute(STRINGS[60], firstRow);
        request.setAttribute(STRINGS[31], pageSize);
        request.setAttribute(STRINGS[29], prevQuery);
        request.setAttribute(STRINGS[69], sortBy);
        request.setAttribute(STRINGS[94], sortDirection);

        // Written again because the filter action may have replaced the value stored at the start.
        request.setAttribute(STRINGS[27], action);
        request.setAttribute(STRINGS[105], operation);

        return (true);
    }

    /**
     * Resolves the given text to an ID list using the database.
     *
     * @param request Servlet request holding the database connection.
     * @param text The text to resolve.
     *
     * @return The resolved ID list, or an empty string on error.
     */
    public static String resolveFilter(ServletRequest request, String text)
    {
        // Messages are stored only on failure; a successful lookup leaves the request's message
        // attribute untouched.
        ActionMessages messages = new ActionMessages();

        try
        {
            RangeCalculator dao = new RangeCalculator();

            // STRINGS[86] is the connection attribute used by every data method except loadItem.
            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                // Returning an empty string on every failure means a caller can tell an error from
                // an empty result only through the stored messages.
                return ("");
            }

            dao.setConnection(connection);

            // The connection must be set on the data object before any query method is called.
            return dao.getIdList(text);
        }
        catch (DbException e)
        {
            String msg = STRINGS[71];
            logger.fatal(msg, e);
            messages.add(STRINGS[28], new ActionMessage(STRINGS[26]));
            request.setAttribute(STRINGS[23], messages);

            return ("");
        }
    }

    /**
     * Adds a record.
     *
     * @param request Servlet request.
     * @param text The key of the record.
     * @param value The value of the record.
     *
     * @return {@code true} if the record was successfully added, {@code false}
     * otherwise.
     */
    public static boolean insertRecord(ServletRequest request, String text, String value)
    {
        ActionMessages messages = new ActionMessages();

        // The type comes from attribute STRINGS[100], the same one removeRecord reads. A missing
        // or blank value is turned into an empty string before parsing.
        String primeText = (String) request.getAttribute(STRINGS[100]);
        if (primeText == null || primeText.equals(""))
        {
            primeText = "";
        }
        // Both parses happen before the try block, so the catch below handles only a DbException
        // from the data layer.
        int type = Integer.parseInt(primeText);
        int key = Integer.parseInt(text);

        try
        {
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }

            dao.setConnection(connection);
            // The cascade type is set before the write, so the add uses it.
            dao.setCascade(type);
            dao.addEntry(key, value);
        }
        catch (DbException e)
        {
            String msg = STRINGS[41];
            logger.fatal(msg, e);
            messages.add(STRINGS[28], new ActionMessage(STRINGS[26]));
            request.setAttribute(STRINGS[23], messages);

            return (false);
        }

        return (true);
    }

    /**
     * Updates a record.
     *
     * @param request Servlet request.
     * @param text The key of the record.
     * @param value The new value of the record.
     *
     * @return {@code true} if the record was successfully updated, {@code
     * false} otherwise.
     */
    public static boolean updateRecord(ServletRequest request, String text, String value)
    {
        ActionMessages messages = new ActionMessages();

        // This method reads its type from STRINGS[48], while insertRecord and removeRecord read
        // STRINGS[100].
        String primeText = (String) request.getAttribute(STRINGS[48]);
        if (primeText == null || primeText.equals(""))
        {
            primeText = "";
        }

        try
        {
            // Both parses are inside the try, so a non-numeric type or key ends in the
            // NumberFormatException branch with its own message.
            int type = Integer.parseInt(primeText);
            int key = Integer.parseInt(text);
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }

            dao.setConnection(connection);
            dao.setCascade(type);
            dao.updateEntry(key, value);
        }
        catch (DbException e)
        {
            String msg = STRINGS[81];
            logger.fatal(msg, e);
            // Update failures use their own message key, STRINGS[34], while remove, search and
            // count share STRINGS[47].
            messages.add(STRINGS[28], new ActionMessage(STRINGS[34]));
            request.setAttribute(STRINGS[23], messages);

            return (false);
        }
        catch (NumberFormatException e)
        {
            String msg = STRINGS[9];
            logger.fatal(msg, e);
            messages.add(STRINGS[66], new ActionMessage(STRINGS[57]));
            request.setAttribute(STRINGS[23], messages);

            return (false);
        }

        return (true);
    }

    /**
     * Removes a record.
     *
     * @param request Servlet request.
     * @param text The key of the record.
     *
     * @return {@code true} if the record was successfully deleted, {@code
     * false} otherwise.
     */
    public static boolean removeRecord(ServletRequest request, String text)
    {
        ActionMessages messages = new ActionMessages();

        String primeText = (String) request.getAttribute(STRINGS[100]);
        if (primeText == null || primeText.equals(""))
        {
            primeText = "";
        }

        try
        {
            // Like updateRecord, both parses are inside the try; the key is trimmed before
            // parsing.
            int type = Integer.parseInt(primeText);

            int key = Integer.parseInt(text.trim());
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                return (false);
            }

            dao.setConnection(connection);
            dao.setCascade(type);
            dao.deleteById(key);

        }
        catch (DbException e)
        {
            String msg = STRINGS[49];
            logger.fatal(msg, e);
            messages.add(STRINGS[28], new ActionMessage(STRINGS[47]));
            request.setAttribute(STRINGS[23], messages);

            return (false);
        }
        catch (NumberFormatException e)
        {
            String msg = STRINGS[99];
            logger.fatal(msg, e);
            // A key that does not parse produces the same property and message as the search-entry
            // range failures in conductSearch.
            messages.add(STRINGS[33], new ActionMessage(STRINGS[54]));
            request.setAttribute(STRINGS[23], messages);

            return (false);
        }

        return (true);
    }

    /**
     * Returns the query condition for the search.
     *
     * @param prevQuery The previously constructed query string.
     * @param field1 The first search field.
     * @param condition1 The first search condition.
     * @param value1 The first search value.
     * @param field2 The second search field.
     * @param condition2 The second search condition.
     * @param value2 The second search value.
     *
     * @return The query condition as a string.
     */
    public static String buildCondition(String prevQuery, String field1, String condition1, String value1, String field2, String condition2, String value2)
    {
        DbException errorHolder[] = ReportActionHelper.getErrorHolder();

        // Default condition when nothing was entered.
        String strRet = STRINGS[36];

        // When the previous query and both fields are all blank, the default condition in strRet
        // is returned unchanged.
        if (!prevQuery.equals("")
                || !field1.equals("")
                || !field2.equals(""))
        {
            // Cleared so the checks below can tell whether any part has been added yet.
            strRet = "";

            // Join the entries of the previous query.
            String accGroupIds = "";
            if (!prevQuery.equals(""))
            {
                // Each token gets a fixed piece in front: STRINGS[91] before the first and
                // STRINGS[77] before each later one. Tokens a, b, c give
                // STRINGS[91]+a+STRINGS[77]+b+STRINGS[77]+c.
                String[] tokens = prevQuery.split("");
                for (int i = 0; i < tokens.length; i++)
                {
                    if (accGroupIds.equals(""))
                    {
                        accGroupIds = STRINGS[91] + tokens[i];
                    }
                    else
                    {
                        accGroupIds += STRINGS[77] + tokens[i];
                    }
                }

                accGroupIds = "" + accGroupIds + "";
            }

            // Condition for the first search field.
            String query1 = "";
            if (!field1.equals(""))
            {
                // The first field's condition is formatted against the fixed column STRINGS[15],
                // using the entered field, condition type and value.
                query1 = RoutineFormatter.formatCondition(STRINGS[15], field1, condition1, value1);
                query1 = "" + query1 + "";

                if (strRet.equals(""))
                {
                    strRet = query1;
                }
                else
                {
                    strRet += STRINGS[84] + query1;
                }
            }

            // Condition for the second search field.
            String query2 = "";
            if (!field2.equals(""))
            {
                // The second field is formatted against STRINGS[5]; conductSearch passes the
                // group, second input and name here.
                query2 = RoutineFormatter.formatCondition(STRINGS[5], field2, condition2, value2);
                query2 = "" + query2 + "";

                if (strRet.equals(""))
                {
                    strRet = query2;
                }
                else
                {
                    // When a first-field condition exists, the second one is joined to it with
                    // STRINGS[37].
                    strRet += STRINGS[37] + query2;
                }
            }

            // Join the condition of the previous query.
            if (!accGroupIds.equals(""))
            {
                // When only the previous query is present, the condition is just the joined IDs.
                if (strRet.equals(""))
                {
                    strRet = accGroupIds;
                }
                else
                {
                    // The previous-query part goes in front. With all three parts present the
                    // result is accGroupIds+STRINGS[95]+query1+STRINGS[37]+query2.
                    strRet = accGroupIds + STRINGS[95] + strRet + "";
                }
            }
        }

        return (strRet);
    }

    //
    // These are the methods for data operations of records.
    //
    /**
     * Searches for records.
     *
     * @param request Servlet request.
     * @param condition The query condition.
     * @param sortColumn The column to sort by.
     * @param sortDirection The sort direction.
     * @param firstRow The first row.
     * @param pageSize The page size.
     *
     * @return A list of NamedRecord, or {@code null} on error.
     */
    public static ArrayList<NamedRecord> searchRecords(ServletRequest request, String condition, String sortColumn, String sortDirection, String firstRow, String pageSize)
    {
        ActionMessages messages = new ActionMessages();

        ArrayList<NamedRecord> records = null;
        try
        {
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                return (null);
            }

            dao.setConnection(connection);
            // firstRow and pageSize must be decimal integer text, since only DbException is caught
            // here.
            records = dao.search(condition, sortColumn, sortDirection, Integer.parseInt(firstRow), Integer.parseInt(pageSize));

        }
        catch (DbException e)
        {
            // Search failures log STRINGS[44] but show the same user message, STRINGS[47], as
            // removeRecord and countRecords.
            String msg = STRINGS[44];
            logger.fatal(msg, e);
            messages.add(STRINGS[28], new ActionMessage(STRINGS[47]));
            request.setAttribute(STRINGS[23], messages);

            return (null);
        }

        return (records);
    }

    /**
     * Gets the number of records matching the search.
     *
     * @param request Servlet request.
     * @param query The query condition.
     *
     * @return The number of records matching the search.
     */
    public static int countRecords(ServletRequest request, String query)
    {
        ActionMessages messages = new ActionMessages();
        int rowCount = 0;

        try
        {
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                // Returns 0 both for a missing connection and for a DbException, so callers see an
                // error as a zero count unless they check the stored messages.
                return (0);
            }

            dao.setConnection(connection);
            rowCount = dao.countByName(query);

        }
        catch (DbException e)
        {
            String msg = STRINGS[55];
            logger.fatal(msg, e);
            messages.add(STRINGS[28], new ActionMessage(STRINGS[47]));
            request.setAttribute(STRINGS[23], messages);

            return (0);
        }

        return (rowCount);
    }

    /**
     * Loads a lookup map for the given condition.
     *
     * @param request Servlet request.
     * @param s The query condition.
     *
     * @return The lookup map, or {@code null} on error.
     */
    public static Hashtable<Integer, Object> loadLookup(ServletRequest request, String s)
    {
        ActionMessages messages = new ActionMessages();

        Hashtable<Integer, Object> records = null;
        try
        {
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                return (null);
            }

            dao.setConnection(connection);
            // STRINGS[80] is passed as a fixed second argument alongside the caller's condition.
            records = dao.findMap(s, STRINGS[80]);

        }
        catch (DbException e)
        {
            String sMsg = STRINGS[24];
            logger.fatal(sMsg, e);
            messages.add(STRINGS[28], new ActionMessage(STRINGS[42]));
            request.setAttribute(STRINGS[23], messages);

            return (null);
        }

        return (records);
    }

    /**
     * Loads a single detailed record from the database.
     *
     * @param request Servlet request.
     * @param numId The first key of the record.
     * @param keyId The second key of the record.
     *
     * @return The detailed record, or {@code null} on error.
     */
    public static DetailRecord loadItem(ServletRequest request, int numId, int keyId)
    {
        ActionMessages messages = new ActionMessages();

        DetailRecord record = null;
        try
        {
            RangeCalculator dao = new RangeCalculator();

            // This is the only method that reads its connection from STRINGS[3]. On that path it
            // also logs and stores messages under keys of its own, including the attribute
            // STRINGS[72].
            Connection connection = (Connection) request.getAttribute(STRINGS[3]);
            if (connection == null)
            {
                logger.fatal(STRINGS[102]);
                messages.add(STRINGS[90], new ActionMessage(STRINGS[92]));
                request.setAttribute(STRINGS[72], messages);

                return (null);
            }

            dao.setConnection(connection);
            record = dao.findByKeys(numId, keyId);

        }
        catch (DbException e)
        {
            String msg = STRINGS[12];
            logger.fatal(msg, e);
            messages.add(STRINGS[63], new ActionMessage(STRINGS[39]));
            // On a DbException the messages go to the shared attribute STRINGS[23], unlike the
            // missing-connection path above.
            request.setAttribute(STRINGS[23], messages);

            return (null);
        }

        return (record);
    }

    /**
     * Loads the detailed records matching the given condition.
     *
     * @param request Servlet request.
     * @param s The query condition.
     *
     * @return The detailed records by key, or {@code null} on error.
     */
    public static Hashtable<Integer, DetailRecord> loadItems(ServletRequest request, String s)
    {
        ActionMessages messages = new ActionMessages();

        Hashtable<Integer, DetailRecord> records = null;
        try
        {
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                return (null);
            }

            dao.setConnection(connection);
            // The returned table maps an Integer key to each DetailRecord found for the condition.
            records = dao.findRecordMap(s);

        }
        catch (DbException e)
        {
            String s1 = STRINGS[107];
            logger.fatal(s1, e);
            // Shares its user message, STRINGS[0], with loadFlags; only the logged text differs.
            messages.add(STRINGS[28], new ActionMessage(STRINGS[0]));
            request.setAttribute(STRINGS[23], messages);

            return (null);
        }

        return (records);
    }

    /**
     * Loads a key / flag map from the database.
     *
     * @param request Servlet request.
     * @param s The query condition.
     *
     * @return The key and flag map, or {@code null} on error.
     */
    public static Hashtable<Integer, Byte> loadFlags(ServletRequest request, String s)
    {
        ActionMessages messages = new ActionMessages();

        Hashtable<Integer, Byte> flags = null;
        try
        {
            RangeCalculator dao = new RangeCalculator();

            Connection connection = (Connection) request.getAttribute(STRINGS[86]);
            if (connection == null)
            {
                logger.fatal(STRINGS[11]);
                messages.add(STRINGS[83], new ActionMessage(STRINGS[13]));
                request.setAttribute(STRINGS[23], messages);

                return (null);
            }

            dao.setConnection(connection);
            // The result maps each key to a single byte flag.
            flags = dao.findIdSet(s);

        }
        catch (DbException e)
        {
            String s1 = STRINGS[32];
            logger.fatal(s1, e);
            messages.add(STRINGS[28], new ActionMessage(STRINGS[0]));
            request.setAttribute(STRINGS[23], messages);

            return (null);
        }

        return (flags);
    }

    //
    // These are the methods for validating of field values.
    //
    /**
     * Validates the range based report filters.
     *
     * @param request Servlet request.
     * @param text The filters; not used.
     *
     * @return {@code true} if no error occurs with present values.
     */
    public static boolean validateRanges(ServletRequest request, String text)
    {
        // Slot 2 is named first. Each slot is then filled in order: an update starting at position
        // 1, which returns how many entries it wrote, then a save just after them.
        if (!ReportFilters.saveByName(request, 2, STRINGS[79]))
        {
            return (false);
        }
        int i = 1;

        // 0 to 4294967295 covers every unsigned 32-bit value and 0 to 255 every unsigned byte
        // value. A negative return means failure.
        int len = ReportFilters.updateRecord(request, 2, i, 0L, 4294967295L, 0L, 4294967295L, (short) 0, (short) 255, 0, 80000, "", (byte) 0, 0,
                (byte) 2, 70000, 1, (byte) 0, (byte) 7);
        if (len < 0)
        {
            return (false);
        }
        // If the update wrote 3 entries, i goes from 1 to 4, so the following save lands just
        // after them.
        i += len;

        // Slot 2's closing save passes (byte) 0, 0 where slot 3's closing save passes (byte) 2,
        // 80000.
        if (!ReportFilters.saveRecord(request, 2, i, 0L, 4294967295L, 0L, 4294967295L, (short) 0, (short) 255, 0, 80000, "",
                (byte) 0, 0, (byte) 0, 0, 1, (byte) 0, (byte) 7))
        {
            return (false);
        }

        // Slot 3 repeats the same name-update-save order, restarting at position 1.
        if (!ReportFilters.saveByName(request, 3, STRINGS[79]))
        {
            return (false);
        }
        i = 1;

        len = ReportFilters.updateRecord(request, 3, i, 0L, 4294967295L, 0L, 4294967295L, (short) 0, (short) 255, 0, 80000, "", (byte) 0, 0,
                (byte) 2, 70000, 1, (byte) 0, (byte) 7);
        if (len < 0)
        {
            return (false);
        }
        i += len;

        if (!ReportFilters.saveRecord(request, 3, i, 0L, 4294967295L, 0L, 4294967295L, (short) 0, (short) 255, 0, 80000, "",
                (byte) 2, 80000, (byte) 0, 0, 1, (byte) 0, (byte) 7))
        {
            return (false);
        }

        return (true);
    }

    /**
     * Validates the non-range report filters.
     *
     * @param request Servlet request.
     * @param text The filters; not used.
     *
     * @return {@code true} if no error occurs with present values.
     */
    public static boolean validateFields(ServletRequest request, String text)
    {

        // Same three-step order as validateRanges, but through FilterBuilder, with two text
        // arguments in place of the second numeric range.
        if (!FilterBuilder.assignEntry(request, 2, STRINGS[79]))
        {
            return (false);
        }
        int i = 1;

        // Slot 2's update passes STRINGS[85] and STRINGS[64], while its save and both slot 3 calls
        // pass STRINGS[40] and STRINGS[58].
        int len = FilterBuilder.updateEntry(request, 2, i, 0L, 4294967295L, STRINGS[85], STRINGS[64], (short) 0, (short) 255, 0, 80000, "", (byte) 0, 0, (byte) 2,
                70000, 1, (byte) 0, (byte) 7);
        if (len < 0)
        {
            return (false);
        }
        // Advances past however many entries the update reported, just as in validateRanges.
        i += len;

        if (!FilterBuilder.saveEntry(request, 2, i, 0L, 4294967295L, STRINGS[40], STRINGS[58], (short) 0, (short) 255, 0, 80000, "", (byte) 0, 0, (byte) 0, 0, 1,
                (byte) 0, (byte) 7))
        {
            return (false);
        }

        if (!FilterBuilder.assignEntry(request, 3, STRINGS[79]))
        {
            return (false);
        }
        i = 1;

        len = FilterBuilder.updateEntry(request, 3, i, 0L, 4294967295L, STRINGS[40], STRINGS[58], (short) 0, (short) 255, 0, 80000, "", (byte) 0, 0, (byte) 2,
                70000, 1, (byte) 0, (byte) 7);
        if (len < 0)
        {
            return (false);
        }
        i += len;

        // As in validateRanges, only slot 3's closing save passes (byte) 2, 80000.
        if (!FilterBuilder.saveEntry(request, 3, i, 0L, 4294967295L, STRINGS[40], STRINGS[58], (short) 0, (short) 255, 0, 80000, "", (byte) 2, 80000,
                (byte) 0, 0, 1, (byte) 0, (byte) 7))
        {
            return (false);
        }

        return (true);
    }

    /**
     * Prepares the notification entries and stores them in the request.
     *
     * @param request Servlet request.
     * @param i The numeric key.
     * @param s The value.
     *
     * @return Always {@code true}.
     */
    public static boolean sendNotification(ServletRequest request, int i, String s)
    {
        new ActionMessages();

        ArrayList<CodeEntry> entries = new ArrayList<CodeEntry>();

        // Each entry's text is built by placing the numeric key and the value between fixed
        // pieces; both entries use code 0.
        entries.add(new CodeEntry(0, STRINGS[59], STRINGS[73] + i + STRINGS[7] + s + STRINGS[82]));

        entries.add(new CodeEntry(0, STRINGS[18], STRINGS[50] + i + STRINGS[109]));

        // The helper gets the request and the list before the list is stored as STRINGS[78].
        DeviceQueryHelper.fillDetailItems(request, entries);

        request.setAttribute(STRINGS[78], entries);

        return (true);
    }

    /**
     * Returns the given exception as is.
     */
    private static Exception passThrough(Exception ex){
        return ex;
    }

    /**
     * Gives decodeString an array of its own to change. A one-char value has bit 0x40 of its only
     * char flipped; longer values pass through unchanged.
     */
    private static char[] toCharArray(String value){
        char[] chars = value.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /**
     * XORs each char in place with i ^ n, where n cycles through seven constants by position
     * modulo 7. At position 8 with i = 12, n is 113 and the mask is 12 ^ 113 = 125. Interning
     * makes equal entries share one String instance.
     */
    private static String decodeString(int i, char[] v){
        int p = 0;
        char[] y = v;
        while (y.length > p)
        {
            int n;
            switch (p%7){
            case 0: n = 103; break;
            case 1: n = 113; break;
            case 2: n = 3; break;
            case 3: n = 49; break;
            case 4: n = 17; break;
            case 5: n = 76; break;
            default: n = 64; break;
            }
            y[p] = (char) (y[p] ^ (i ^ n));
            ++p;
        }
        return new String(y).intern();
    }

    /**
     * The cast to T is unchecked and erased at run time, so the given throwable is thrown
     * unchanged. Checked exceptions need no throws clause at the call site, and the
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)throws T{throw(T)thrown;}
}
