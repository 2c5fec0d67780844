/*
 * Runs the request checks that gate a flow query. Each public method reads credentials from either
 * request parameters or request attributes, then calls session, count, parameter, target and
 * context steps in a fixed order, returning false (or null) at the first step that fails. The
 * steps pass data to each other only through request attributes, which earlier steps set and later
 * ones read, so reordering the calls can leave a later step without its input. Failures are
 * logged, and checks made here also store an ActionMessages holder on the request. Every key comes
 * from a string table built once when the class loads.
 */
package com.quadetro.netflow.query;

import com.quadetro.digitoll.dao.ConfigEntry;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.netflow.dao2.FlowRecord2;
import com.quadetro.netflow.model.FlowFormHandler;
import com.quadetro.netflow.model.RecordQuery;
import com.quadetro.netflow.parse.NetflowRequestParser;
import com.quadetro.netflow.report.ReportRequestHandler;

import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class LoginChecker {
    private static Logger logger;
    /**
     * Holds the 97 decoded entries used as attribute, parameter, message and log keys; callers
     * index it by fixed position, so the order of entries must be kept.
     */
    private static final String[] strings;

    // Builds the string table from two packed blocks. Each block is a run of chunks,
    // every chunk followed by the length of the next one, decoded with the block's key.
    static {
        String[] decoded = new String[97];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        // pos starts at -1 because it is incremented before each chunk is read, which steps over
        // the length character in front of every chunk after the first.
        int pos = -1;
        int key = 17;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = decryptChars(key, toCharBuffer(chunk));
            // Moving pos by the chunk length lands on the length character of the next chunk; once
            // the block is used up, the loop moves to the second block or ends.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block has its own first chunk length and key, and its entries are
            // appended after the first block's in the same table.
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001e';
            pos = -1;
            key = 23;
        }
        strings = decoded;
        // The logger is created after the table is filled.
        logger = LogManager.getLogger(LoginChecker.class.getName());
    }

    /**
     * Runs the full check chain for a query request and returns true only when every step passes.
     * The chain ends by storing the computed start index on the request. fromForm picks request
     * parameters over attributes as the input source, and a blank access changes it part way
     * through.
     */
    public static boolean authenticate(ServletRequest request, String access, boolean fromForm) {
        int[] checkFlags = AccessChecker2.getFlags();
        ActionMessages errors = new ActionMessages();
        // A missing or empty session id becomes "", so later comparisons against it cannot hit
        // null.
        String requestSessionID = (String) request.getAttribute(strings[52]);
        if (requestSessionID == null || requestSessionID.equals("")) {
            requestSessionID = "";
        }
        String token = null;
        String email = null;
        if (fromForm) {
            token = request.getParameter(strings[66]);
            email = request.getParameter(strings[7]);
        } else {
            token = (String) request.getAttribute(strings[48]);
            email = (String) request.getAttribute(strings[0]);
        }
        int tokenID = 0;
        if (email != null && !email.equals("")) {
            // The id is parsed only when present; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException rather than return false.
            tokenID = Integer.parseInt(email);
        }
        if (token == null) {
            token = "";
        }
        // A token equal to this table entry is rejected at once, with the error stored on the
        // request under the shared errors key before returning.
        if (token.equals(strings[19])) {
            logger.fatal(strings[20] + email);
            errors.add(strings[14], new ActionMessage(strings[28]));
            request.setAttribute(strings[18], errors);
            return false;
        }
        // When access is empty, report parameters are loaded into the request first, and fromForm
        // is cleared so every later step reads attributes instead of parameters.
        if (access.equals("") || access.equals("")) {
            com.quadetro.netflow.report.ReportRequestHandler.loadReportParameters(request, fromForm, requestSessionID, token, email);
            fromForm = false;
        }
        if (!RequestParameterLoader.populateRequest(request, fromForm)) {
            logger.fatal(strings[23]);
            return false;
        }
        if (!RequestValidator.prepareSession(request, fromForm, token, email)) {
            logger.fatal(strings[78] + email);
            return false;
        }
        String sourceFile = (String) request.getAttribute(strings[49]);
        String targetFile = (String) request.getAttribute(strings[96]);
        String sourceDir = (String) request.getAttribute(strings[72]);
        Long minRecords = (Long) request.getAttribute(strings[88]);
        // The minimum record count falls back to 3 when no Long is stored under this key.
        long minRecordsLong = 3;
        if (minRecords != null) {
            minRecordsLong = minRecords.longValue();
        }
        // A null count map ends the chain with no log or message here, leaving any reporting to
        // DataLookup.
        HashMap totalMap = DataLookup.loadCounts(request, sourceFile);
        if (totalMap == null) {
            return false;
        }
        request.setAttribute(strings[73], totalMap);
        // The table starts empty, is filled by processKeywords, and is then read by loadParameters
        // and resolveTarget, so these three calls must stay in this order.
        Hashtable<String, Integer> parameterValueMap = new Hashtable<>();
        if (!QueryParamHelper.processKeywords(request, fromForm, parameterValueMap, strings[1], sourceFile, minRecordsLong)) {
            logger.fatal(strings[65]);
            return false;
        }
        if (!ContextLoader.loadParameters(request, fromForm, parameterValueMap)) {
            logger.fatal(strings[64]);
            return false;
        }
        String redisKey = (String) request.getAttribute(strings[38]);
        if (redisKey == null || redisKey.equals("")) {
            redisKey = "";
        }
        // Target resolution runs only when no cached key is present on the request; a non-empty
        // key skips it entirely.
        if (redisKey.equals("") && (!RequestValidator.resolveTarget(
                request, sourceFile, targetFile, sourceDir, parameterValueMap, token))) {
            logger.fatal(strings[6] + email);
            return false;
        }
        String emailList = "";
        String requestPageNumber = "";
        // Storing "" under this key gives resolveAccount a non-null user id, unless a later step
        // replaces the attribute.
        request.setAttribute(strings[94], emailList);
        HashMap recordMap = (HashMap) request.getAttribute(strings[51]);
        // The filter record is taken from the record map set by an earlier step, so that map must
        // already be on the request.
        FlowRecord2 filterRec = (FlowRecord2) recordMap.get(strings[39]);
        if (!ItemChecker.checkItems(request, filterRec, recordMap, fromForm)) {
            logger.fatal(strings[57]);
            return false;
        }
        String recordCount = "";
        String protoSrc = "";
        if (!ContextLoader.loadContext(request, fromForm, sourceFile,
                targetFile, email)) {
            logger.fatal(strings[40]);
            return false;
        }
        if (!ContextLoader.validateContext(request)) {
            logger.fatal(strings[79]);
            return false;
        }
        String searchTerm = "";
        // The account is resolved only when access is non-empty; a null result means
        // resolveAccount has already logged the failure.
        if (!(access.equals("")) && !access.equals("")) {
            searchTerm = resolveAccount(request, fromForm, sourceFile);
            if (searchTerm == null) {
                return false;
            }
        }
        request.setAttribute(strings[25], searchTerm);
        if (!searchTerm.equals("")) {
            request.setAttribute(strings[59], recordCount);
        }
        // the flags from AccessChecker2 decide whether the later checks still run
        pageChecks: {
            if (searchTerm.equals("")) {
                request.setAttribute(strings[31], protoSrc);
                request.setAttribute(strings[32], protoSrc);
                if (checkFlags == null) {
                    break pageChecks;
                }
            }
            String listStyle = (String) request.getAttribute(strings[22]);
            if (listStyle == null) {
                listStyle = "";
            }
            // The page checks run only when no list style is stored. The missing last-page and
            // target-page values default to "".
            if (listStyle.equals("")) {
                String lastPage = (String) request.getAttribute(strings[58]);
                if (lastPage == null) {
                    lastPage = recordCount;
                }
                String targetPageNumber = (String) request.getAttribute(strings[29]);
                if (targetPageNumber == null) {
                    targetPageNumber = recordCount;
                }
                // A stored last page with no search term clears the list style, and so does an
                // empty last page with a stored target page.
                if (!lastPage.equals("") && searchTerm.equals(recordCount)) {
                    request.setAttribute(strings[22], "");
                    if (checkFlags == null) {
                        break pageChecks;
                    }
                }
                if (lastPage.equals("") && searchTerm.equals("")) {
                    if (!targetPageNumber.equals("")) {
                        request.setAttribute(strings[22], "");
                    }
                }
            }
        }
        // computeStartIndex returns null on failure, and the chain then stops without storing a
        // page number.
        requestPageNumber = computeStartIndex(request, fromForm, sourceFile);
        if (requestPageNumber == null) {
            return false;
        }
        request.setAttribute(strings[9], requestPageNumber);
        return true;
    }

    /**
     * Returns the account string for the request, or null after recording an error when a required
     * attribute is missing. account is only ever assigned "", so callers get either "" or null.
     * The account lookup runs only when the id list attribute is present but empty.
     */
    public static String resolveAccount(ServletRequest request, boolean useDefault, String keyPrefix) {
        ActionMessages errors = new ActionMessages();
        int[] checkFlags = AccessChecker2.getFlags();
        String account = "";
        String idListString = (String) request.getAttribute(strings[3]);
        if (idListString == null) {
            logger.fatal(strings[45]);
            errors.add(strings[3], new ActionMessage(strings[91]));
            request.setAttribute(strings[18], errors);
            return null;
        }
        if (idListString.equals("")) {
            String requestSessionID = (String) request.getAttribute(strings[27]);
            if (requestSessionID == null) {
                requestSessionID = "";
            }
            String email = (String) request.getAttribute(strings[92]);
            if (email == null) {
                email = "";
            }
            // The user id is read from the attribute that authenticate and authenticateSecondary
            // set to "" beforehand; when absent, the method fails with an error under that same
            // key.
            String userID = (String) request.getAttribute(strings[94]);
            if (userID == null) {
                logger.fatal(strings[4]);
                errors.add(strings[94], new ActionMessage(strings[95]));
                request.setAttribute(strings[18], errors);
                return null;
            }
            String accountID;
            // useDefault picks the request parameter over the request attribute as the source of
            // the account id.
            if (useDefault) {
                accountID = request.getParameter(strings[17]);
            } else {
                accountID = (String) request.getAttribute(strings[37]);
            }
            if (accountID == null) {
                logger.fatal(strings[77]);
                errors.add(strings[42], new ActionMessage(strings[83]));
                request.setAttribute(strings[18], errors);
                return null;
            }
            // The lookup uses keyPrefix, which is the source file value in authenticate, together
            // with the user and account ids; a null result skips every protocol branch.
            ConfigEntry accountDef = DataLookup.findRecord(request, keyPrefix, userID, accountID);
            // the flags from AccessChecker2 decide whether the later checks still run
            accountChecks: {
                if (accountDef != null) {
                    byte accountProtocol = accountDef.getProtocol();
                    byte accountDirection = accountDef.getDirection();
                    // The direction byte is stored as its decimal text, so a direction of 2 is
                    // stored as "2".
                    request.setAttribute(strings[56], accountDirection + "");
                    // Protocol 1 sets an extra attribute only for account ids with the listed
                    // prefix. Protocol 0 with direction 0 and no session id does the same for
                    // emails with another prefix. Protocol 3 only resets the account.
                    if (accountProtocol == 1) {
                        account = "";
                        if (!accountID.startsWith(strings[35])) {
                            break accountChecks;
                        }
                        request.setAttribute(strings[61], "");
                        if (checkFlags == null) {
                            break accountChecks;
                        }
                    }
                    if (accountProtocol == 0 && accountDirection == 0 && requestSessionID.equals("")) {
                        account = "";
                        if (!email.startsWith(strings[46])) {
                            break accountChecks;
                        }
                        request.setAttribute(strings[71], "");
                        if (checkFlags == null) {
                            break accountChecks;
                        }
                    }
                    if (accountProtocol == 3) {
                        account = "";
                    }
                }
            }
            // With null flags the method returns here, so the report format check below runs only
            // for non-empty id lists or non-null flags.
            if (checkFlags == null) {
                return account;
            }
        }
        String reportFormat = (String) request.getAttribute(strings[74]);
        if (reportFormat != null && reportFormat.equals(strings[21])
                && Message2.rangeOf(Integer.parseInt(keyPrefix)) == 1) {
            account = "";
        }
        return account;
    }

    /**
     * Works out the page start index from the stored total count, the record limit and the
     * requested page value. Returns the index as text, or null after recording an error when the
     * total count is missing.
     */
    public static String computeStartIndex(ServletRequest request, boolean useURL, String database) {
        int[] checkFlags = AccessChecker2.getFlags();
        ActionMessages errors = new ActionMessages();
        HashMap recordMap = (HashMap) request.getAttribute(strings[10]);
        String totalCount = (String) request.getAttribute(strings[36]);
        if (totalCount == null || totalCount.equals("")) {
            logger.fatal(strings[86]);
            errors.add(strings[3], new ActionMessage(strings[62]));
            // Unlike the other checks in this class, this error holder is stored under a different
            // key.
            request.setAttribute(strings[67], errors);
            return null;
        }
        int recordCount = Integer.parseInt(totalCount);
        // The record limit is parsed from the summary of a FlowRecord2 in the record map, so the
        // map and that entry must already exist.
        String filterName = ((FlowRecord2) recordMap.get(strings[93])).summary;
        if (filterName == null || filterName.equals("")) {
            filterName = "";
        }
        int recordLimit = Integer.parseInt(filterName);
        String startIndexString = "";
        String underscore = "";
        String pageSuffix = strings[69];
        String pageLength;
        if (useURL) {
            pageLength = request.getParameter(strings[50]);
        } else {
            pageLength = (String) request.getAttribute(strings[70]);
        }

        if (pageLength != null && !pageLength.equals("")) {
            // split("") breaks the value into single characters, so only its first three
            // characters are used. For example "5a_" gives a start of "5", with "a" and "_" in the
            // two later slots.
            String[] pageLengthParts = pageLength.split("");
            if (pageLengthParts.length > 0) {
                startIndexString = pageLengthParts[0];
            }
            if (pageLengthParts.length > 1) {
                underscore = pageLengthParts[1];
            }
            if (pageLengthParts.length > 2) {
                pageSuffix = pageLengthParts[2];
            }
        }

        // The largest allowed start is recordCount minus recordLimit minus 1. With 100 records and
        // a limit of 10, a start of 95 is clamped to 89. The clamped value is returned only when
        // checkFlags is null; otherwise, or when the bound is not positive (5 records, limit 10
        // gives -6), the start becomes "".
        if (Integer.parseInt(startIndexString) > recordCount - recordLimit - 1) {
            if (((recordCount - recordLimit) - 1) > 0) {
                startIndexString = ((recordCount - recordLimit) - 1) + "";
                if (checkFlags == null) {
                    return startIndexString;
                }
            }
            startIndexString = "";
        }

        return startIndexString;
    }

    /**
     * Runs a shorter chain that needs no keyword step. Here loadParameters fills the parameter
     * table, and validateFlowRequest is called twice: first with the table, then with the stored
     * user key. Target resolution runs only when the table has entries and no cached key is
     * stored.
     */
    public static boolean authenticateUser(ServletRequest request, boolean useDefault) {
        String sharedKey = null;
        String requestSessionID = null;
        ActionMessages errors = new ActionMessages();
        if (useDefault) {
            sharedKey = request.getParameter(strings[75]);
            requestSessionID = request.getParameter(strings[5]);
        } else {
            sharedKey = (String) request.getAttribute(strings[89]);
            requestSessionID = (String) request.getAttribute(strings[47]);
        }
        if (sharedKey == null) {
            sharedKey = "";
        }
        // A shared key equal to this table entry is rejected before any session work, with the
        // error stored under the shared errors key.
        if (sharedKey.equals(strings[85])) {
            logger.fatal(strings[68] + requestSessionID);
            errors.add(strings[84], new ActionMessage(strings[30]));
            request.setAttribute(strings[18], errors);
            return false;
        }
        if (!RequestValidator.prepareSession(request, useDefault, sharedKey, requestSessionID)) {
            logger.fatal(strings[15] + requestSessionID);
            return false;
        }
        String mySQLDatabaseName = (String) request.getAttribute(strings[60]);
        String mySQLTableName = (String) request.getAttribute(strings[82]);
        String directionParam = (String) request.getAttribute(strings[80]);
        HashMap totalMap = DataLookup.loadCounts(request, mySQLDatabaseName);
        if (totalMap == null) {
            return false;
        }
        request.setAttribute(strings[63], totalMap);
        Hashtable<String, Integer> parameterValueMap = new Hashtable<>();
        if (!ContextLoader.loadParameters(request, useDefault, parameterValueMap)) {
            logger.fatal(strings[26]);
            return false;
        }
        if (!NetflowRequestParser.validateFlowRequest(request, useDefault, mySQLDatabaseName,
                null, parameterValueMap)) {
            logger.fatal(strings[12]);
            return false;
        }
        if (parameterValueMap.size() > 0) {
            String redisKey = (String) request.getAttribute(strings[11]);
            if (redisKey == null || redisKey.equals("")) {
                redisKey = "";
            }
            if (redisKey.equals("") && (!RequestValidator.resolveTarget(
                    request, mySQLDatabaseName, mySQLTableName, directionParam, parameterValueMap, sharedKey))) {
                logger.fatal(strings[8] + requestSessionID);
                return false;
            }
        }
        request.setAttribute(strings[13], "");
        if (!ContextLoader.loadContext(request, useDefault, mySQLDatabaseName,
                mySQLTableName, requestSessionID)) {
            logger.fatal(strings[90]);
            return false;
        }
        // Nothing in this method sets this attribute, so it must come from loadContext or an
        // earlier step; when missing, the method records an error and fails.
        String redisKey = (String) request.getAttribute(strings[94]);
        if (redisKey == null) {
            logger.fatal(strings[81]);
            errors.add(strings[94], new ActionMessage(strings[55]));
            request.setAttribute(strings[18], errors);
            return false;
        }
        if (!NetflowRequestParser.validateFlowRequest(request, useDefault, mySQLDatabaseName, redisKey,
                null)) {
            logger.fatal(strings[2]);
            return false;
        }
        if (!ContextLoader.validateContext(request)) {
            logger.fatal(strings[24]);
            return false;
        }
        return true;
    }

    /**
     * Runs the same opening checks as authenticate, using the same input keys and the same
     * rejected token. It then collects sources through RecordQuery instead of keyword processing,
     * and continues with record loading and form parameter steps before the final context check.
     */
    public static boolean authenticateSecondary(ServletRequest request, boolean useDefault) {
        String password = null;
        String requestSessionID = null;
        ActionMessages errors = new ActionMessages();
        if (useDefault) {
            password = request.getParameter(strings[66]);
            requestSessionID = request.getParameter(strings[7]);
        } else {
            password = (String) request.getAttribute(strings[48]);
            requestSessionID = (String) request.getAttribute(strings[0]);
        }
        if (password == null) {
            password = "";
        }
        if (password.equals(strings[19])) {
            logger.fatal(strings[87] + requestSessionID);
            errors.add(strings[14], new ActionMessage(strings[28]));
            request.setAttribute(strings[18], errors);
            return false;
        }
        if (!RequestValidator.prepareSession(request, useDefault, password,
                requestSessionID)) {
            logger.fatal(strings[33] + requestSessionID);
            return false;
        }
        String mySQLDatabaseName = (String) request.getAttribute(strings[49]);
        String mySQLTableName = (String) request.getAttribute(strings[96]);
        String directionParam = (String) request.getAttribute(strings[72]);
        Long minRecordsLong = (Long) request.getAttribute(strings[44]);
        // The minimum record count falls back to 3 when no Long is stored under this key.
        long minRecords = 3;
        if (minRecordsLong != null) {
            minRecords = minRecordsLong.longValue();
        }
        // The database value must be numeric, since Integer.parseInt throws here before the count
        // map is loaded.
        int dbID = Integer.parseInt(mySQLDatabaseName);
        HashMap totalMap = DataLookup.loadCounts(request, mySQLDatabaseName);
        if (totalMap == null) {
            return false;
        }
        request.setAttribute(strings[73], totalMap);
        Hashtable<String, Integer> parameterValueMap = new Hashtable<>();
        // collectSources fills the parameter table, which loadParameters and resolveTarget then
        // read, so these calls must keep this order.
        if (!RecordQuery.collectSources(request, useDefault, parameterValueMap,
                password, mySQLDatabaseName)) {
            logger.fatal(strings[16] + requestSessionID);
            return false;
        }
        if (!ContextLoader.loadParameters(request, useDefault, parameterValueMap)) {
            logger.fatal(strings[53] + requestSessionID);
            return false;
        }
        String redisKey = (String) request.getAttribute(strings[38]);
        if (redisKey == null || redisKey.equals("")) {
            redisKey = "";
        }
        if (redisKey.equals("") && (!RequestValidator.resolveTarget(
                request, mySQLDatabaseName, mySQLTableName, directionParam, parameterValueMap, password))) {
            logger.fatal(strings[41] + requestSessionID);
            return false;
        }

        String accountsGroup = "";
        // The empty group is stored before loadContext and is also passed to loadRecords and
        // applyRequestParams below.
        request.setAttribute(strings[94], accountsGroup);
        if (!ContextLoader.loadContext(request, useDefault, mySQLDatabaseName, mySQLTableName,
                requestSessionID)) {
            logger.fatal(strings[76] + requestSessionID);
            return false;
        }
        // This attribute is cleared to "" before records are loaded.
        request.setAttribute(strings[92], "");
        if (!RecordQuery.loadRecords(request, useDefault, mySQLDatabaseName,
                accountsGroup, minRecords)) {
            logger.fatal(strings[43] + requestSessionID);
            return false;
        }
        if (!FlowFormHandler.applyRequestParams(request, useDefault,
                mySQLDatabaseName, accountsGroup, password)) {
            logger.fatal(strings[34] + requestSessionID);
            return false;
        }
        if (!ContextLoader.validateContext(request)) {
            logger.fatal(strings[54]);
            return false;
        }
        return true;
    }

    /**
     * Turns a chunk into a mutable char array; a single-character chunk is XORed with 112 before
     * the main decoding.
     */
    private static char[] toCharBuffer(String s) {
        char[] value = s.toCharArray();
        if ((value.length < 2)) {
            value[0] ^= (short) 112;
        }
        return value;
    }

    /**
     * Decodes in place by XORing each character with one of seven values chosen by its index
     * modulo 7, each value first combined with the block key. Index 7 therefore reuses the value
     * for index 0. The result is interned, so equal entries share one String instance.
     */
    private static String decryptChars(int start, char[] value) {
        int i1 = 0;
        int i2 = value.length;
        int tmp1;
        char tmp2;
        while (i2 > i1) {
            tmp1 = (short) (i1 % 7) == 0 ? 35 : (short) (i1 % 7) == 1 ? 9 : (short) (i1 % 7) == 2 ? 39 : (short) (i1 % 7) == 3 ? 98 : (short) (i1 % 7) == 4 ? 110 : (short) (i1 % 7) == 5 ? 120 : 112;
            tmp2 = (char) (tmp1 ^ start);
            tmp2 = (char) (value[i1] ^ tmp2);
            value[i1++] = tmp2;
        }
        return new String(value).intern();
    }
}
