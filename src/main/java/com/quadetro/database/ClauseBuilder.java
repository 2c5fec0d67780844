/*
 * Handles a Struts list request for page records and holds the database helpers it uses.
 * processListRequest reads groups of comma-separated request parameters into filter fields and
 * validates them in one mode. It runs an insert, update, delete or send action, then builds a
 * filter clause through describeFilters and buildFilterClause, counts and lists one page of rows,
 * and copies every value back into request attributes. The helpers further down each take a JDBC
 * Connection from a request attribute and drive a new QueryStore. On a missing connection or a
 * DbException they log a fatal message, store an ActionMessages on the request and return false,
 * null, 0 or -1. Parameter names, attribute keys and message keys are positions in the strings
 * table, which the static initializer fills once through unpack and decode.
 */
package com.quadetro.database;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.servlet.ServletRequest;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.records.DigitollConstants;
import java.sql.Connection;
import java.util.Hashtable;
import com.quadetro.digitoll.routines.DigiPacketSender;

/**
 * Holds no instance state; every member is static and relies on the logger and the string table
 * being set before any method runs.
 */
public class ClauseBuilder {
	/**
	 * Assigned only at the very end of the static initializer, after the string table is complete,
	 * so nothing in the initializer itself may log.
	 */
	private static Logger log;

	/**
	 * Indexed by fixed positions all through the class, so the order in which the initializer
	 * appends decoded chunks decides which text each index yields.
	 */
	private static final String[] strings;

	// Unpacks the encoded string table in two passes, then creates the logger.
	static {
		// Sized for 306 entries and filled by count++, one slot per chunk across both sections;
		// more chunks than slots would make the store throw ArrayIndexOutOfBoundsException during
		// class initialization.
		String[] decoded = new String[306];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Length of the first chunk only; each later length is read from the single char that sits
		// right after the previous chunk.
		char chunkLength = '\u0012';
		// Starts at -1 because position is incremented before every substring, which steps past
		// the length char; for the first chunk that increment lands on index 0, as there is no
		// length char before it.
		int position = -1;
		outer: while (true) {
			// Key for the first section; it is reset here on every pass of the outer loop, which
			// the first section re-enters for each chunk.
			int key = 107;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			// -1 selects the default case, which handles the first section; the second section
			// sets this to 0 and stays in the inner loop.
			int pass = -1;
			while (true) {
				int currentPass = pass;
				String value = decode(key, unpack(chunk));
				// The decoded value is stored before the case checks whether more data follows, so
				// the last chunk of each section is kept as well.
				switch (pass) {
					case 0:
						decoded[count++] = value;
						// Second section: if another chunk follows, break leaves only the switch,
						// so the inner loop reads it with key 71 still in force.
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							break;
						}
						// Runs once, when the second section is used up: publishes the finished
						// table and then creates the logger, which needs no decoded text.
						strings = decoded;
						log = LogManager.getLogger(ClauseBuilder.class.getName());
						break outer;
					// First section: continue outer goes back to the top, resetting the key to 107
					// for the next chunk.
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							continue outer;
						}
						// First section used up: switches to the second packed text with its own
						// first chunk length and falls through to the inner loop's tail with a
						// fresh position.
						packed = "";
						packedLength = ""
								.length();
						chunkLength = '\u001c';
						position = -1;
						break;
				}
				// Set after the switch rather than at the top, so chunks of the second section use
				// this key while those of the first use 107.
				key = 71;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				pass = 0;
			}
		}
	}

    /**
     * Returns true once all lists and form values are stored on the request; returns false when a
     * validation check fails (after storing an ActionMessages under strings[301]), when
     * AddressValidator rejects an address triple, or when any data helper or list loader reports
     * failure.
     */
    public static boolean processListRequest(ServletRequest request) {
        // Read once here; whether it is null decides several branches for data type "6" below,
        // including the default sort field, the page clamping and which count and list helpers
        // run.
        DbException[] flags = InterfaceConfig.getGuard();
        ActionMessages errors = new ActionMessages();
        new ActionErrors();
        // A missing or empty data type becomes the empty text, so the equals("6") checks below
        // need no null test.
        String fileType = request.getParameter(strings[253]);
        if (fileType == null || fileType.equals(""))
            fileType = "";
        request.setAttribute(strings[98], fileType);
        // Each grouped parameter is split with a limit equal to its field count, so with limit 3
        // an input "a,b,c,d" gives a third field "c,d"; a group with fewer parts is ignored whole
        // and the defaults stay. Example: " 1, 2 ,3" gives pageIdx "1", pageCnt "2", itemCnt "3".
        String pageIndex = request.getParameter(strings[123]);
        String pageIdx = "";
        String pageCnt = "";
        String itemCnt = "";
        if (pageIndex != null)
            if (!pageIndex.equals("")) {
                String[] s = pageIndex.split(",", 3);
                // With a split limit, split never returns more parts than the limit, so the >=
                // tests here and the == tests used for other groups accept exactly the same
                // inputs.
                if (s.length >= 3) {
                    pageIdx = s[0].trim();
                    pageCnt = s[1].trim();
                    itemCnt = s[2].trim();
                }
            }
        String recordId = "";
        // Defaults for the first address triple; data type "6" swaps in other table entries, and a
        // full strings[15] group overrides all four.
        String itemPosition = strings[298];
        String pageField = strings[283];
        String pageDir = strings[283];
        if (fileType.equals("6")) {
            itemPosition = strings[240];
            pageField = strings[251];
            pageDir = strings[251];
        }
        String fieldFilter = request.getParameter(strings[15]);
        if (fieldFilter != null)
            if (!fieldFilter.equals("")) {
                String[] s = fieldFilter.split(",", 4);
                if (s.length >= 4) {
                    recordId = s[0].trim();
                    itemPosition = s[1].trim();
                    pageField = s[2].trim();
                    pageDir = s[3].trim();
                }
            }
        String pageStart = "";
        String pageEnd = "";
        String timestampFrom = "";
        String pageParams = request.getParameter(strings[25]);
        if (pageParams != null)
            if (!pageParams.equals("")) {
                String[] s = pageParams.split(",", 3);
                if (s.length >= 3) {
                    pageStart = s[0].trim();
                    pageEnd = s[1].trim();
                    timestampFrom = s[2].trim();
                }
            }
        String timestampUntil = "";
        String remainKey = "";
        String pageIdField = "";
        String timeField = request.getParameter(strings[60]);
        if (timeField != null)
            if (!timeField.equals("")) {
                String[] s = timeField.split(",", 3);
                if (s.length == 3) {
                    timestampUntil = s[0].trim();
                    remainKey = s[1].trim();
                    pageIdField = s[2].trim();
                }
            }
        String pageToken = "";
        String senderName = "";
        String senderId = "";
        String itemField = "";
        String itemIdField = request.getParameter(strings[281]);
        if (itemIdField != null)
            if (!itemIdField.equals("")) {
                String[] s = itemIdField.split(",", 4);
                if (s.length == 4) {
                    pageToken = s[0].trim();
                    senderName = s[1].trim();
                    senderId = s[2].trim();
                    itemField = s[3].trim();
                }
            }
        String idList = "";
        String idName = "";
        String idValue = "";
        String deviceIdentifier = request.getParameter(strings[225]);
        if (deviceIdentifier != null)
            if (!deviceIdentifier.equals("")) {
                String[] s = deviceIdentifier.split(",", 3);
                if (s.length >= 3) {
                    idList = s[0].trim();
                    idName = s[1].trim();
                    idValue = s[2].trim();
                }
            }
        String endDate = "";
        // Unlike most groups, these two fields start with table defaults rather than the empty
        // text, so an absent parameter still gives them values.
        String domainIdentifier = strings[127];
        String domainToken = strings[152];
        String domainId = request.getParameter(strings[44]);
        if (domainId != null)
            if (!domainId.equals("")) {
                String[] s = domainId.split(",", 3);
                if (s.length >= 3) {
                    endDate = s[0].trim();
                    domainIdentifier = s[1].trim();
                    domainToken = s[2].trim();
                }
            }
        String domainName = "";
        String startDate = strings[269];
        String targetDomain = strings[101];
        String tempDomain = strings[101];
        String itemDomain = request.getParameter(strings[1]);
        if (itemDomain != null)
            if (!itemDomain.equals("")) {
                String[] s = itemDomain.split(",", 4);
                if (s.length == 4) {
                    domainName = s[0].trim();
                    startDate = s[1].trim();
                    targetDomain = s[2].trim();
                    tempDomain = s[3].trim();
                }
            }
        String fieldIdentifier = "";
        String domainIdValue = "";
        String mappingUserId = "";
        String userDomain = request.getParameter(strings[232]);
        if (userDomain != null)
            if (!userDomain.equals("")) {
                String[] s = userDomain.split(",", 3);
                if (s.length == 3) {
                    fieldIdentifier = s[0].trim();
                    domainIdValue = s[1].trim();
                    mappingUserId = s[2].trim();
                }
            }
        String domainMappingId = "";
        String ziptel = "";
        String identifierField = "";
        String mappingIdField = request.getParameter(strings[38]);
        if (mappingIdField != null)
            if (!mappingIdField.equals("")) {
                String[] s = mappingIdField.split(",", 3);
                if (s.length == 3) {
                    domainMappingId = s[0].trim();
                    ziptel = s[1].trim();
                    identifierField = s[2].trim();
                }
            }
        String dateField = "";
        String auditIdField = "";
        String sessionIdField = "";
        String sessionField = request.getParameter(strings[284]);
        if (sessionField != null)
            if (!sessionField.equals("")) {
                String[] s = sessionField.split(",", 3);
                if (s.length == 3) {
                    dateField = s[0].trim();
                    auditIdField = s[1].trim();
                    sessionIdField = s[2].trim();
                }
            }
        String startTime = "";
        String endTime = "";
        String sessionDuration = "";
        String sessionEnd = "";
        String sessionDurationField = request.getParameter(strings[199]);
        if (sessionDurationField != null)
            if (!sessionDurationField.equals("")) {
                String[] s = sessionDurationField.split(",", 4);
                if (s.length >= 4) {
                    startTime = s[0].trim();
                    endTime = s[1].trim();
                    sessionDuration = s[2].trim();
                    sessionEnd = s[3].trim();
                }
            }
        String transferredByteCount = "";
        String receivedByteCount = "";
        String headerSourceFilter = "";
        String headerDestinationFilter = "";
        String headerFilters = request.getParameter(strings[204]);
        if (headerFilters != null)
            if (!headerFilters.equals("")) {
                String[] s = headerFilters.split(",", 4);
                if (s.length >= 4) {
                    transferredByteCount = s[0].trim();
                    receivedByteCount = s[1].trim();
                    headerSourceFilter = s[2].trim();
                    headerDestinationFilter = s[3].trim();
                }
            }
        // The format pattern comes from the table; substring(0, 10) needs the formatted text to
        // have at least 10 chars or it throws StringIndexOutOfBoundsException.
        Date now = new Date();
        SimpleDateFormat dfm = new SimpleDateFormat(strings[244]);
        String today = dfm.format(now).substring(0, 10);
        // The three date-range fields default to today and are replaced only by a full three-part
        // strings[111] group; the operator field defaults to empty, so buildFilterClause ignores
        // the range unless one is given.
        String modifiedFlag = "";
        String fromMods = today;
        String toMods = today;
        // Never replaced by any parameter, so its attribute set later holds today's date.
        String createdFlag = today;
        String dateRangeFilter = request.getParameter(strings[111]);
        if (dateRangeFilter != null)
            if (!dateRangeFilter.equals("")) {
                String[] s = dateRangeFilter.split(",", 3);
                if (s.length >= 3) {
                    modifiedFlag = s[0].trim();
                    fromMods = s[1].trim();
                    toMods = s[2].trim();
                }
            }
        // Here the operator is empty by default while the two ends default to today, matching the
        // previous date group.
        String fromIp = "";
        String toIp = today;
        String lastDate = today;
        String toCreation = today;
        String dateTimeFilter = request.getParameter(strings[35]);
        if (dateTimeFilter != null)
            if (!dateTimeFilter.equals("")) {
                String[] s = dateTimeFilter.split(",", 3);
                if (s.length >= 3) {
                    fromIp = s[0].trim();
                    toIp = s[1].trim();
                    lastDate = s[2].trim();
                }
            }
        String sizeFilters = "";
        // Same data-type-dependent defaults as the first address triple, applied to the second one
        // that strings[218] can override.
        String minClicks = strings[283];
        String addrDirection = strings[283];
        String noteField = strings[283];
        if (fileType.equals("6")) {
            minClicks = strings[251];
            addrDirection = strings[251];
            noteField = strings[251];
        }
        String accessFilters = request.getParameter(strings[218]);
        if (accessFilters != null)
            if (!accessFilters.equals("")) {
                String[] s = accessFilters.split(",", 4);
                if (s.length >= 4) {
                    sizeFilters = s[0].trim();
                    minClicks = s[1].trim();
                    addrDirection = s[2].trim();
                    noteField = s[3].trim();
                }
            }
        String minPrice = "";
        String maxPrice = "";
        String urlTitleField = "";
        String pageTitleField = "";
        String pageTitleFilter = request.getParameter(strings[16]);
        if (pageTitleFilter != null)
            if (!pageTitleFilter.equals("")) {
                String[] s = pageTitleFilter.split(",", 4);
                if (s.length == 4) {
                    minPrice = s[0].trim();
                    maxPrice = s[1].trim();
                    urlTitleField = s[2].trim();
                    pageTitleField = s[3].trim();
                }
            }
        String pageContentField = "";
        String pageFilter = "";
        String maxHits = "";
        String maxMisses = request.getParameter(strings[135]);
        if (maxMisses != null)
            if (!maxMisses.equals("")) {
                String[] s = maxMisses.split(",", 3);
                if (s.length == 3) {
                    pageContentField = s[0].trim();
                    pageFilter = s[1].trim();
                    maxHits = s[2].trim();
                }
            }
        String greaterThanFilter = "";
        String lessThanFilter = "";
        String equalToFilter = "";
        String equalsFilter = request.getParameter(strings[299]);
        if (equalsFilter != null)
            if (!equalsFilter.equals("")) {
                String[] s = equalsFilter.split(",", 3);
                if (s.length == 3) {
                    greaterThanFilter = s[0].trim();
                    lessThanFilter = s[1].trim();
                    equalToFilter = s[2].trim();
                }
            }
        // Unlike the other single parameters, only null is replaced; an empty value is kept as is.
        // It becomes the address list passed to buildFilterClause.
        String exceeds = request.getParameter(strings[230]);
        if (exceeds == null)
            exceeds = "";
        String firstPageParam = request.getParameter(strings[191]);
        if (firstPageParam == null || firstPageParam.equals(""))
            firstPageParam = "";
        String pageParam = request.getParameter(strings[108]);
        if (pageParam == null || pageParam.equals(""))
            pageParam = "";
        // The page size defaults to a table value; it is parsed with Integer.parseInt further
        // down.
        String pageSizeParam = request.getParameter(strings[278]);
        if (pageSizeParam == null || pageSizeParam.equals(""))
            pageSizeParam = strings[151];
        String startParam = request.getParameter(strings[159]);
        if (startParam == null || startParam.equals(""))
            startParam = "0";
        // When no sort field is given, data type "6" with a non-null guard gets one table default
        // and every other case gets another.
        String sortField = request.getParameter(strings[7]);
        if (sortField == null || sortField.equals(""))
            if (fileType.equals("6") && flags != null)
                sortField = strings[138];
            else
                sortField = strings[215];
        String sortOrder = request.getParameter(strings[233]);
        if (sortOrder == null || sortOrder.equals(""))
            sortOrder = strings[31];
        String action = request.getParameter(strings[39]);
        if (action == null || action.equals(""))
            action = strings[285];
        // Stored now so the page sees the requested action, and stored again near the end after
        // the action may have been replaced.
        request.setAttribute(strings[56], action);
        String mode = request.getParameter(strings[131]);
        if (mode == null || mode.equals(""))
            mode = strings[82];
        String defaultLabel = strings[196];
        // Validation and the changing actions run only in this mode; in any other mode the method
        // goes straight to building the filter and listing rows.
        if (mode.equals(strings[206])) {
            // each check yields an empty text when the value is accepted
            if (!RangeValidator.checkRange(pageCnt, 0, 5).equals("")
                    || !RangeValidator.checkRange(itemCnt, 0, 5).equals("")) {
                // Each failed check adds one message, stores the messages under strings[301] and
                // returns, so at most one error is reported per request.
                errors.add(strings[200], new ActionMessage(strings[112]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            // Checks the first address triple and then the second; on rejection the method returns
            // false without adding a message of its own.
            if (!AddressValidator.validate(request, fileType, itemPosition, pageField, pageDir))
                return false;
            if (!AddressValidator.validate(request, fileType, minClicks, addrDirection, noteField))
                return false;
            // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value, used as the upper bound
            // for the page numbers below.
            long maxPage = 4294967295L;
            if (!RangeValidator.checkRange(remainKey, 0, 255).equals("")
                    || !RangeValidator.checkRange(pageIdField, 0, 255).equals("")) {
                errors.add(strings[17], new ActionMessage(strings[36]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(senderName, 0, 65535).equals("")
                    || !RangeValidator.checkRange(senderId, 0, 65535).equals("")
                    || !RangeValidator.checkRange(itemField, 0, 65535).equals("")) {
                errors.add(strings[105], new ActionMessage(strings[67]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(maxPrice, 0, 65535).equals("")
                    || !RangeValidator.checkRange(urlTitleField, 0, 65535).equals("")
                    || !RangeValidator.checkRange(pageTitleField, 0, 65535).equals("")) {
                errors.add(strings[29], new ActionMessage(strings[212]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            // These three fields are checked as floats from 0.0 to 10.0, unlike the integer checks
            // around them.
            if (!RangeValidator.checkRange(startDate, 0.0F, 10.0F).equals("")
                    || !RangeValidator.checkRange(targetDomain, 0.0F, 10.0F).equals("")
                    || !RangeValidator.checkRange(tempDomain, 0.0F, 10.0F).equals("")) {
                errors.add(strings[170], new ActionMessage(strings[145]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(domainIdValue, 0, 3).equals("")
                    || !RangeValidator.checkRange(mappingUserId, 0, 3).equals("")) {
                errors.add(strings[14], new ActionMessage(strings[99]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            // Upper bound 2^32 - 1 for each of the three end values of this group.
            if (!RangeValidator.checkRange(endTime, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(sessionDuration, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(sessionEnd, 0L, 4294967295L).equals("")) {
                errors.add(strings[237], new ActionMessage(strings[219]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(receivedByteCount, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(headerSourceFilter, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(headerDestinationFilter, 0L, 4294967295L).equals("")) {
                errors.add(strings[286], new ActionMessage(strings[201]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(ziptel, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(identifierField, 0L, 4294967295L).equals("")) {
                errors.add(strings[80], new ActionMessage(strings[294]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(auditIdField, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(sessionIdField, 0L, 4294967295L).equals("")) {
                errors.add(strings[133], new ActionMessage(strings[72]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(pageFilter, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(maxHits, 0, Integer.MAX_VALUE).equals("")) {
                errors.add(strings[136], new ActionMessage(strings[84]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(lessThanFilter, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(equalToFilter, 0, Integer.MAX_VALUE).equals("")) {
                errors.add(strings[195], new ActionMessage(strings[275]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            // The first-page and page parameters are range checked only in this mode, although
            // both are parsed as longs after it in every mode.
            if (!RangeValidator.checkRange(firstPageParam, 0L, maxPage).equals("")) {
                errors.add(strings[89], new ActionMessage(strings[66]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(pageParam, 0L, maxPage).equals("")) {
                errors.add(strings[246], new ActionMessage(strings[115]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            // Page sizes above 9999 are rejected here; a value of 0 passes this range and reaches
            // the division that computes lastPage.
            if (!RangeValidator.checkRange(pageSizeParam, 0L, 9999L).equals("")) {
                errors.add(strings[57], new ActionMessage(strings[90]));
                request.setAttribute(strings[301], errors);
                return false;
            }
            // For the two actions at strings[26] and strings[8], a value of exactly "0" in either
            // of these fields is refused.
            if (action.equals(strings[26]) || action.equals(strings[8])) {
                if (identifierField.equals("0")) {
                    errors.add(strings[267], new ActionMessage(strings[248]));
                    request.setAttribute(strings[301], errors);
                    return false;
                }
                if (sessionIdField.equals("0")) {
                    errors.add(strings[168], new ActionMessage(strings[202]));
                    request.setAttribute(strings[301], errors);
                    return false;
                }
            }
            // Adding a record: data type "6" goes through savePage, which picks a batch insert
            // when the key holds ':', while other types go through insertRecord; both take the
            // same fourteen values.
            if (action.equals(strings[22])) {
                if (fileType.equals("6")) {
                    if (!savePage(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                            headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                            tempDomain, mappingUserId))
                        return false;
                } else if (!insertRecord(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                        headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                        tempDomain, mappingUserId))
                    return false;
            } else if (action.equals(strings[161])) {
                // Both branches call updateRecord with the same arguments, so the data type does
                // not change how an update is done.
                if (fileType.equals("6")) {
                    if (!updateRecord(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                            headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                            tempDomain, mappingUserId))
                        return false;
                } else if (!updateRecord(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                        headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                        tempDomain, mappingUserId))
                    return false;
            } else if (action.equals(strings[118])) {
                // Deleting: data type "6" normalizes the key through deleteRecordByHash, other
                // types delete it as given through deleteRecord.
                if (fileType.equals("6")) {
                    if (!deleteRecordByHash(request, pageDir))
                        return false;
                } else if (!deleteRecord(request, pageDir))
                    return false;
            } else if (action.equals(strings[176])) {
                if (fileType.equals("6")) {
                    // Subtraction binds tighter than shift, so this is 1 << (index - 8), the same
                    // value checkPageAccess builds with parentheses; an index of 10 gives 4, and
                    // an index of 15 overflows the byte cast to -128.
                    if (!DigiPacketSender.sendToAll(request, (byte) 32, (byte) 0,
                            (byte) (1 << DigiPacketSender.multiPageBitIndex - 8),
                            (byte) 0, 5, 300L))
                        return false;
                } else if (!DigiPacketSender.sendToAll(request, (byte) 32, (byte) 0,
                        (byte) (1 << DigiPacketSender.pageBitIndex - 8),
                        (byte) 0, 5, 300L))
                    return false;
                // After a successful send the action is replaced, so the later branches and the
                // action attribute see strings[270] instead of the send action.
                action = strings[270];
            }
        }
        // Argument order decides meaning: exceeds becomes the address list, recordId its operator
        // and itemPosition and pageField its ends, then each group of three (operator, value, end
        // value) fills criteria 1 to 14 in turn. describeFilters gets fifteen of the filter
        // fields; noteField and pageTitleField are only echoed back as attributes.
        String fldFilter = buildFilterClause(fileType,
                describeFilters(request, fileType, sizeFilters, minClicks, addrDirection, timestampUntil, remainKey,
                        pageIdField, minPrice, maxPrice, urlTitleField, pageContentField, pageFilter, maxHits,
                        greaterThanFilter, lessThanFilter, equalToFilter),
                exceeds, recordId, itemPosition, pageField, pageStart, pageEnd, timestampFrom, timestampUntil,
                remainKey, pageIdField, pageToken, senderName, senderId, pageIdx, pageCnt, itemCnt, idList, idName,
                idValue, endDate, domainIdentifier, domainToken, startTime, endTime, sessionDuration,
                transferredByteCount, receivedByteCount, headerSourceFilter, domainName, startDate, targetDomain,
                fieldIdentifier, domainIdValue, mappingUserId, domainMappingId, ziptel, identifierField, dateField,
                auditIdField, sessionIdField, modifiedFlag, fromMods, toMods, fromIp, toIp, lastDate);
        // Loaded with first row 0 and count 0 and only for the two actions tested here. The
        // delete-all helpers call size() on it, so they need it loaded by this branch.
        ArrayList userList = null;
        if (action.equals(strings[287]) || action.equals(strings[272])) {
            if (fileType.equals("6"))
                userList = listPagesByKey(request, fldFilter, sortField, sortOrder, 0L, 0);
            else
                userList = listPages(request, fldFilter, sortField, sortOrder, 0L, 0);
            if (userList == null)
                return false;
        }
        // A bulk delete ends by switching the action to strings[270], just as a single send does.
        if (action.equals(strings[48])) {
            if (fileType.equals("6")) {
                if (!removeAllRecords(request, userList))
                    return false;
            } else if (!deleteAllRecords(request, userList))
                return false;
            action = strings[270];
        } else if (action.equals(strings[148])) {
            // The record key selects a column text from the table and appends the matching form
            // value; quoted forms close with a single quote. An unknown key leaves selectVar empty
            // and no lookup runs.
            String recordKey = request.getParameter(strings[236]);
            if (recordKey == null)
                recordKey = "";
            String selectVar = "";
            int rowCount = 0;
            if (recordKey.equals(strings[194])) {
                selectVar = strings[74] + itemCnt;
            } else if (recordKey.equals(strings[174])) {
                selectVar = strings[86] + itemCnt + "'";
            } else if (recordKey.equals(strings[279])) {
                selectVar = strings[231] + pageIdField + strings[303] + itemField;
            } else if (recordKey.equals(strings[268])) {
                selectVar = strings[62] + idValue + "'";
            } else if (recordKey.equals(strings[247])) {
                selectVar = strings[156] + domainToken + "'";
            } else if (recordKey.equals(strings[256])) {
                selectVar = strings[266] + tempDomain;
            } else if (recordKey.equals(strings[104])) {
                selectVar = strings[295] + mappingUserId;
            } else if (recordKey.equals(strings[64])) {
                selectVar = strings[177] + identifierField;
            } else if (recordKey.equals(strings[181])) {
                selectVar = strings[143] + sessionIdField;
            } else if (recordKey.equals(strings[228])) {
                selectVar = strings[261] + sessionEnd;
            } else if (recordKey.equals(strings[9])) {
                selectVar = strings[223] + headerDestinationFilter;
            }
            if (!selectVar.equals("")) {
                if (fileType.equals("6")) {
                    // For data type "6" a table fragment is first removed from the filter and
                    // lookupIdByCode runs; lookupId also runs if the guard is null. Their int
                    // results are not used.
                    lookupIdByCode(request, fldFilter.replace(strings[117], ""), selectVar);
                    if (flags == null)
                        lookupId(request, fldFilter.replace(strings[265], ""), selectVar);
                } else
                    lookupId(request, fldFilter.replace(strings[265], ""), selectVar);
            }
            action = strings[270];
        }
        // The access check runs only when both parameters are present and non-empty; a failure is
        // logged but does not stop the listing.
        String accessPage = request.getParameter(strings[220]);
        String hashId = request.getParameter(strings[122]);
        if (accessPage != null && !accessPage.equals("") && hashId != null)
            if (!hashId.equals(""))
                if (!checkPageAccess(request, accessPage, hashId))
                    log.fatal(strings[242] + accessPage + strings[288] + hashId);
        // Data type "6" counts with getTotalCount, and with getRowCount instead if the guard is
        // null; a failed count yields 0 after storing an error message.
        long activeCount = 0L;
        if (fileType.equals("6")) {
            activeCount = getTotalCount(request, fldFilter);
            if (flags == null)
                activeCount = getRowCount(request, fldFilter);
        } else {
            activeCount = getRowCount(request, fldFilter);
        }
        // Ceiling division: 45 rows at 20 per page gives 45 / 20 = 2, and since 2 * 20 < 45,
        // lastPage becomes 3. A page size of 0 makes the division throw ArithmeticException.
        int pageSize = Integer.parseInt(pageSizeParam);
        long lastPage = activeCount / pageSize;
        if (lastPage * pageSize < activeCount)
            lastPage++;
        // first page of the navigation window, kept within 1..lastPage
        long currentPage = Long.parseLong(firstPageParam);
        // Example: with lastPage 3, a request for page 0 gives 1 and page 7 gives 3. With no rows
        // (lastPage 0) a request for page 0 stays at 1, unless the guard is null, in which case it
        // drops to 0.
        if (currentPage < 1L) {
            currentPage = 1L;
            if (flags == null && currentPage > lastPage)
                currentPage = lastPage;
        } else if (currentPage > lastPage)
            currentPage = lastPage;
        // The window spans ten pages: currentPage 3 gives pages 3 to 12, cut to 3 to 8 when
        // lastPage is 8.
        long lastEntries = currentPage + 10L - 1L;
        if (lastEntries > lastPage)
            lastEntries = lastPage;
        // shown page, kept within the navigation window
        long prevPage = Long.parseLong(pageParam);
        // Example: window 3 to 12 with a requested page of 1 gives 3, and 15 gives 12. The
        // lastEntries > 0 tests keep an empty window from forcing the page down to 0.
        if (prevPage < currentPage) {
            prevPage = currentPage;
            if (flags == null && prevPage > lastEntries && lastEntries > 0L)
                prevPage = lastEntries;
        } else if (prevPage > lastEntries &&
                lastEntries > 0L) {
            prevPage = lastEntries;
        }
        // Row offset of the shown page: page 3 at 20 per page starts at row 40; page 0 would give
        // -20, so it is raised to 0.
        long startPage = (prevPage - 1L) * pageSize;
        if (startPage < 0L)
            startPage = 0L;
        // The paging values are stored as decimal texts for the page to read.
        request.setAttribute(strings[238], activeCount + "");
        request.setAttribute(strings[32], lastPage + "");
        request.setAttribute(strings[246], prevPage + "");
        request.setAttribute(strings[89], currentPage + "");
        request.setAttribute(strings[137], lastEntries + "");
        request.setAttribute(strings[85], pageSize + "");
        request.setAttribute(strings[121], startPage + "");
        ArrayList pageList;
        // Same choice of helper as for the count above, now for the rows of the shown page only; a
        // null result means the helper already stored an error.
        if (fileType.equals("6")) {
            pageList = listPagesByKey(request, fldFilter, sortField, sortOrder, startPage, pageSize);
            if (flags == null)
                pageList = listPages(request, fldFilter, sortField, sortOrder, startPage, pageSize);
        } else {
            pageList = listPages(request, fldFilter, sortField, sortOrder, startPage, pageSize);
        }
        if (pageList == null)
            return false;
        // Every parsed form field is stored back so the form can show the current filter;
        // pageField and addrDirection are each stored under two different keys.
        request.setAttribute(strings[51], pageList);
        request.setAttribute(strings[125], pageIdx);
        request.setAttribute(strings[277], pageCnt);
        request.setAttribute(strings[146], itemCnt);
        request.setAttribute(strings[178], recordId);
        request.setAttribute(strings[289], itemPosition);
        request.setAttribute(strings[0], pageField);
        request.setAttribute(strings[207], pageField);
        request.setAttribute(strings[290], pageStart);
        request.setAttribute(strings[259], pageEnd);
        request.setAttribute(strings[78], timestampFrom);
        request.setAttribute(strings[276], timestampUntil);
        request.setAttribute(strings[61], remainKey);
        request.setAttribute(strings[165], pageIdField);
        request.setAttribute(strings[197], pageToken);
        request.setAttribute(strings[53], senderName);
        request.setAttribute(strings[140], senderId);
        request.setAttribute(strings[77], itemField);
        request.setAttribute(strings[46], idList);
        request.setAttribute(strings[129], idName);
        request.setAttribute(strings[147], idValue);
        request.setAttribute(strings[222], endDate);
        request.setAttribute(strings[188], domainIdentifier);
        request.setAttribute(strings[262], domainToken);
        request.setAttribute(strings[153], domainName);
        request.setAttribute(strings[37], startDate);
        request.setAttribute(strings[100], targetDomain);
        request.setAttribute(strings[13], tempDomain);
        request.setAttribute(strings[11], fieldIdentifier);
        request.setAttribute(strings[27], domainIdValue);
        request.setAttribute(strings[4], mappingUserId);
        request.setAttribute(strings[182], domainMappingId);
        request.setAttribute(strings[116], ziptel);
        request.setAttribute(strings[183], identifierField);
        request.setAttribute(strings[70], dateField);
        request.setAttribute(strings[273], auditIdField);
        request.setAttribute(strings[171], sessionIdField);
        request.setAttribute(strings[45], startTime);
        request.setAttribute(strings[24], endTime);
        request.setAttribute(strings[68], sessionDuration);
        request.setAttribute(strings[2], sessionEnd);
        request.setAttribute(strings[186], transferredByteCount);
        request.setAttribute(strings[226], receivedByteCount);
        request.setAttribute(strings[12], headerSourceFilter);
        request.setAttribute(strings[119], headerDestinationFilter);
        request.setAttribute(strings[28], modifiedFlag);
        request.setAttribute(strings[172], fromMods);
        request.setAttribute(strings[40], toMods);
        request.setAttribute(strings[83], createdFlag);
        request.setAttribute(strings[187], fromIp);
        request.setAttribute(strings[271], toIp);
        request.setAttribute(strings[227], lastDate);
        request.setAttribute(strings[185], toCreation);
        request.setAttribute(strings[58], exceeds);
        request.setAttribute(strings[179], sizeFilters);
        request.setAttribute(strings[75], minClicks);
        request.setAttribute(strings[190], addrDirection);
        request.setAttribute(strings[260], addrDirection);
        request.setAttribute(strings[97], minPrice);
        request.setAttribute(strings[208], maxPrice);
        request.setAttribute(strings[73], urlTitleField);
        request.setAttribute(strings[291], pageTitleField);
        request.setAttribute(strings[114], pageContentField);
        request.setAttribute(strings[81], pageFilter);
        request.setAttribute(strings[154], maxHits);
        request.setAttribute(strings[203], greaterThanFilter);
        request.setAttribute(strings[157], lessThanFilter);
        request.setAttribute(strings[71], equalToFilter);
        request.setAttribute(strings[192], sortField);
        request.setAttribute(strings[120], sortOrder);
        request.setAttribute(strings[56], action);
        // Loads the option lists for the page; each loader returns null on failure, which ends the
        // request with false.
        ArrayList reportList = com.quadetro.digitoll.application.ReportActionHelper.findRecords(request,
                strings[241], strings[280], strings[91], "", strings[42]);
        if (reportList == null)
            return false;
        request.setAttribute(strings[5], reportList);
        ArrayList lookupList = com.quadetro.cache.RecordLookup.findRecords(request,
                strings[216], strings[19], strings[91]);
        if (lookupList == null)
            return false;
        request.setAttribute(strings[180], lookupList);
        ArrayList recordList = com.quadetro.digitoll.records.RecordValidator.loadOptions(request, strings[96]);
        if (recordList == null)
            return false;
        request.setAttribute(strings[65], recordList);
        ArrayList formList = com.quadetro.digitoll.records.FormSubmitter.fetchRecordsByType(request, (byte) 0);
        if (formList == null)
            return false;
        request.setAttribute(strings[109], formList);
        ArrayList adminList = com.quadetro.digitoll.records.AdminChecker.listEntries(request, (byte) 0,
                strings[224], strings[76], strings[91]);
        if (adminList == null)
            return false;
        request.setAttribute(strings[102], adminList);
        // The type-1 list is extended with the type-0 list loaded just above, so that combined
        // list holds both, type 1 first.
        ArrayList allForms = com.quadetro.digitoll.records.FormSubmitter.fetchRecordsByType(request, (byte) 1);
        if (allForms == null)
            return false;
        allForms.addAll(formList);
        request.setAttribute(strings[110], allForms);
        ArrayList allAdmins = com.quadetro.digitoll.records.AdminChecker.listEntries(request, (byte) 1,
                strings[229], strings[134], strings[91]);
        if (allAdmins == null)
            return false;
        allAdmins.addAll(adminList);
        request.setAttribute(strings[166], allAdmins);
        // When DbException.getSharedKey() is null, a new two-slot DbException array is handed to
        // InterfaceConfig.setGuard; the null checks on the guard in this class read it back
        // through InterfaceConfig.getGuard().
        if (DbException.getSharedKey() == null)
            InterfaceConfig.setGuard(new DbException[2]);
        return true;
    }

  /**
   * Builds the description of the filters given for a request. Each non-empty filter is added as
   * a parenthesised clause. For data types "4" and "6" the last two filters are also used to look
   * up matching entries, which are added as one more clause.
   */
  public static String describeFilters(
      ServletRequest request,
      String fileType,
      String vlan,
      String vlanOne,
      String vlanTwo,
      String protocol,
      String protoOne,
      String protoTwo,
      String port,
      String portOne,
      String portTwo,
      String subnet,
      String subnetOne,
      String subnetTwo,
      String subnetMask,
      String subnetMaskOne,
      String subnetMaskTwo) {
    // Any Throwable is passed on unchanged through rethrow, so checked exceptions from the calls
    // below reach the caller undeclared.
    try {
      DbException[] dbConfig = InterfaceConfig.getGuard();
      new ActionMessages();
      // Starts from a table value and returns it unchanged when no filter is set;
      // buildFilterClause compares the description with this same value to tell that no
      // description was built.
      String strDescription = strings[96];

      // Only the five operator fields are tested; the value fields alongside them are used only
      // when their operator is set.
      if (vlan.equals("")
          && protocol.equals("")
          && port.equals("")
          && subnet.equals("")
          && subnetMask.equals("")) {
        return strDescription;
      }

      if (!vlan.equals("")) {
        String addressPart;
        // Data type "6" converts both ends with formatAddress before filling the template; other
        // types use the quoted form built from the raw values.
        if (fileType.equals("6")) {
          String strFromSubnet = DigitollConstants.formatAddress(vlanOne, true);
          String strToSubnet = DigitollConstants.formatAddress(vlanTwo, true);
          addressPart = RoutineFormatter.format(strings[144].replace(strings[87], strings[158]), vlan, strFromSubnet, strToSubnet);
          // Without configurations the quoted form replaces the converted one
          if (dbConfig == null) {
            addressPart = RoutineFormatter.format(strings[128], vlan, strings[300] + vlanOne + strings[160], strings[300] + vlanTwo + strings[160]);
          }
        } else {
          addressPart = RoutineFormatter.format(strings[128], vlan, strings[300] + vlanOne + strings[160], strings[300] + vlanTwo + strings[160]);
        }
        // Each part is wrapped in parentheses and preceded by the strings[211] separator, unless
        // the text built so far is empty.
        strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + addressPart + ")";
      }

      if (!protocol.equals("")) {
        String protocolPart = RoutineFormatter.format(strings[34], protocol, protoOne, protoTwo);
        strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + protocolPart + ")";
      }

      if (!port.equals("")) {
        String portPart = RoutineFormatter.format(strings[29], port, portOne, portTwo);
        strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + portPart + ")";
      }

      // Without either of the last two filters there is nothing to look up, so the text built so
      // far is returned as it is.
      if (subnet.equals("") && subnetMask.equals("")) {
        return strDescription;
      }

      // Clause of the last two filters, used for the lookups below
      String lookupFilter = strings[96];
      if (!subnet.equals("")) {
        String subnetPart = RoutineFormatter.format(strings[88], subnet, subnetOne, subnetTwo);
        lookupFilter = lookupFilter + (lookupFilter.equals("") ? "" : strings[211]) + "(" + subnetPart + ")";
      }
      if (!subnetMask.equals("")) {
        String maskPart = RoutineFormatter.format(strings[173], subnetMask, subnetMaskOne, subnetMaskTwo);
        lookupFilter = lookupFilter + (lookupFilter.equals("") ? "" : strings[211]) + "(" + maskPart + ")";
      }

      // Data type "4": each matching TagFilter adds its name and owner to the tag clause. With a
      // null guard the first match ends the loop and the whole tag clause is dropped; when nothing
      // matches, the tag clause still holds its table start and is appended.
      if (fileType.equals("4")) {
        String strBusinessTags = strings[130];
        ArrayList tagFilterList = com.quadetro.digitoll.filter.TagFilters.find(request, 0, lookupFilter);
        boolean addTags = true;
        if (tagFilterList != null && tagFilterList.size() > 0) {
          for (int tagLoop = 0; tagLoop < tagFilterList.size(); tagLoop++) {
            com.quadetro.digitoll.filter.TagFilter tagFilter = (com.quadetro.digitoll.filter.TagFilter) tagFilterList.get(tagLoop);
            strBusinessTags = strBusinessTags + strings[258] + tagFilter.getName() + strings[211] + tagFilter.getOwner() + ")";
            if (dbConfig == null) {
              addTags = false;
              break;
            }
          }
        }
        if (addTags) {
          strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + strBusinessTags + ")";
        }
        return strDescription;
      }

      // Only data types "4" and "6" do a lookup; every other type returns without a lookup clause.
      if (!fileType.equals("6")) {
        return strDescription;
      }

      String strFlows = strings[20];
      // Data type "6": each matching HostTrafficFilter adds one condition with its formatted
      // source and destination addresses. With a null guard the first match returns the
      // description without any flow clause.
      ArrayList hostTrafficFilterList = com.quadetro.digitoll.filter.HostTrafficFilters.find(request, 0, lookupFilter);
      if (hostTrafficFilterList != null && hostTrafficFilterList.size() > 0) {
        for (int flowLoop = 0; flowLoop < hostTrafficFilterList.size(); flowLoop++) {
          com.quadetro.digitoll.filter.HostTrafficFilter hostTrafficFilter = (com.quadetro.digitoll.filter.HostTrafficFilter) hostTrafficFilterList.get(flowLoop);
          String sourceAddress = DigitollConstants.formatAddress(hostTrafficFilter.getSource(), true);
          String destinationAddress = DigitollConstants.formatAddress(hostTrafficFilter.getDestination(), true);
          strFlows = strFlows + strings[189] + strings[144].replace(strings[87], strings[79]) + strings[250] + sourceAddress + strings[252] + destinationAddress + strings[160];
          if (dbConfig == null) {
            return strDescription;
          }
        }
      }
      // When no host traffic filter matched, the flow clause still holds its table start and is
      // appended.
      return strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + strFlows + ")";
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

/******************************************************************************
* CLASS: ClauseBuilder                                                        *
* PURPOSE: Contains methods that build parts of a database query.             *
******************************************************************************/
   /*** MEMBER VARIABLES *****************************************************/

  /*****************************************************************************
   * Builds a filter clause from an address list, an address range and up to  *
   * fourteen operator/value/end-value criteria. A criterion is used only when *
   * its operator is not empty.                                                *
   * RETURN: The actual filter clause as a string object.                      *
   *****************************************************************************/
    public static String buildFilterClause(String fileType, String filterDescription,
    									   String addressList,
    									   String addressOp,
    									   String addressFrom,
    		   								   String addressTo,
    		   								   String fieldOp1, String fieldVal1, String fieldEndVal1,
    		   								   String fieldOp2, String fieldVal2, String fieldEndVal2,
    		   								   String fieldOp3, String fieldVal3, String fieldEndVal3,
    		   								   String fieldOp4, String fieldVal4, String fieldEndVal4,
    		   								   String fieldOp5, String fieldVal5, String fieldEndVal5,
    		   								   String fieldOp6, String fieldVal6, String fieldEndVal6,
    		   								   String fieldOp7, String fieldVal7, String fieldEndVal7,
    		   								   String fieldOp8, String fieldVal8, String fieldEndVal8,
    		   								   String fieldOp9, String fieldVal9, String fieldEndVal9,
    		   								   String fieldOp10, String fieldVal10, String fieldEndVal10,
    		   								   String fieldOp11, String fieldVal11, String fieldEndVal11,
    		   								   String fieldOp12, String fieldVal12, String fieldEndVal12,
    		   								   String fieldOp13, String fieldVal13, String fieldEndVal13,
    		   								   String fieldOp14, String fieldVal14, String fieldEndVal14)
    		   									{
     // Any Throwable is passed on unchanged through rethrow.
     try {
      new ActionMessages();
      // Starts from the same table value describeFilters uses; the separator tests below compare
      // the text so far with the empty text.
      String result = strings[96];

      // Clauses are built only when the address list, the range operator or at least one criterion
      // operator is set; the order of the tests does not matter.
      if ((!addressList.equals(""))||
    	  (!addressOp.equals(""))||
    	  (!fieldOp1.equals(""))||
    	  (!fieldOp2.equals(""))||
    	  (!fieldOp3.equals(""))||
    	  (!fieldOp4.equals(""))||
    	  (!fieldOp5.equals(""))||
    	  (!fieldOp9.equals(""))||
    	  (!fieldOp10.equals(""))||
    	  (!fieldOp6.equals(""))||
    	  (!fieldOp7.equals(""))||
    	  (!fieldOp8.equals(""))||
    	  (!fieldOp11.equals(""))||
    	  (!fieldOp12.equals(""))||
    	  (!fieldOp13.equals(""))||
    	  (!fieldOp14.equals(""))) {

    	// 1. processes Address clause
    	String addressClause = "";
    	// The list is split on commas and each address becomes one condition joined by the
    	// strings[49] separator, then the whole list is wrapped in one pair of parentheses.
    	// Example: "a,b" gives "(" + condition(a) + separator + condition(b) + ")".
    	if (!addressList.equals("")) {
    		String[] addresses = addressList.split(",");
    			for (int i1 = 0; i1 < addresses.length; i1++) {
    			String sqlAddr;
    	    	// Data type "6" converts each address with formatAddress inside its template;
    	    	// other types insert the address text between two fixed parts.
    	    	if (fileType.equals("6"))
    			  sqlAddr = strings[69].replace(strings[167], strings[213]) +
    					strings[113] +
    					DigitollConstants.formatAddress(addresses[i1], true) + "'";
    			else
    			  sqlAddr = strings[210] + addresses[i1] +
    					strings[141];

    				addressClause += ((addressClause.equals(""))
	    				   ? "" : strings[49]) +
	    				   sqlAddr;
    			}
       	  addressClause = "(" + addressClause + ")";
        }

        // The range is built by RoutineFormatter.buildCondition from the operator and both ends,
        // and is joined with the strings[150] separator instead of the strings[211] one the
        // criteria use.
        if (!addressOp.equals("")) {
        	String addressRangeClause;
         if (fileType.equals("6"))
        	addressRangeClause = RoutineFormatter.buildCondition(
        	  strings[144].replace(strings[87], strings[293]),
        	  addressOp,
        	  DigitollConstants.formatAddress(addressFrom, true),
              DigitollConstants.formatAddress(addressTo, true));
         else
        	addressRangeClause = RoutineFormatter.buildCondition(strings[302],
        	  addressOp,
        	  strings[254] + addressFrom + strings[160],
        	  strings[300] + addressTo +
              strings[160]);

        	result += (result.equals("") ? "" : strings[150]) +
				   "(" + addressRangeClause + ")";
        }

        // The criteria are appended in the order 1, 4, 2, 3 and then 5 to 14, so criterion 4 comes
        // before 2 and 3 in the clause.
        if (!fieldOp1.equals("")) {
            String clsField1 = RoutineFormatter.buildCondition(strings[245],
              fieldOp1,
              fieldVal1,
              fieldEndVal1);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField1 + ")";
        }

        if (!fieldOp4.equals("")) {
            String clsField4 = RoutineFormatter.buildCondition(strings[10],
              fieldOp4,
              fieldVal4,
              fieldEndVal4);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField4 + ")";
        }

        if (!fieldOp2.equals("")) {
            String clsField2 = RoutineFormatter.buildCondition(strings[149],
              fieldOp2,
              fieldVal2,
              fieldEndVal2);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField2 + ")";
        }

        if (!fieldOp3.equals("")) {
            String clsField3 = RoutineFormatter.buildCondition(strings[106],
              fieldOp3,
              fieldVal3,
              fieldEndVal3);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField3 + ")";
        }

        if (!fieldOp5.equals("")) {
            String clsField5 = RoutineFormatter.buildCondition(strings[217],
              fieldOp5,
              fieldVal5,
              fieldEndVal5);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField5 + ")";
        }

        if (!fieldOp6.equals("")) {
            String clsField6 = RoutineFormatter.buildCondition(strings[52],
              fieldOp6,
              fieldVal6,
              fieldEndVal6);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField6 + ")";
        }

        if (!fieldOp7.equals("")) {
            String clsField7 = RoutineFormatter.buildCondition(strings[263],
              fieldOp7,
              fieldVal7,
              fieldEndVal7);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField7 + ")";
        }

        if (!fieldOp8.equals("")) {
            String clsField8 = RoutineFormatter.buildCondition(strings[257],
              fieldOp8,
              fieldVal8,
              fieldEndVal8);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField8 + ")";
        }

        if (!fieldOp9.equals("")) {
            String clsField9 = RoutineFormatter.buildCondition(strings[235],
              fieldOp9,
              fieldVal9,
              fieldEndVal9);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField9 + ")";
        }

        if (!fieldOp10.equals("")) {
            String clsField10 = RoutineFormatter.buildCondition(strings[175],
              fieldOp10,
              fieldVal10,
              fieldEndVal10);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField10 + ")";
        }

        if (!fieldOp11.equals("")) {
            String clsField11 = RoutineFormatter.buildCondition(strings[142],
              fieldOp11,
              fieldVal11,
              fieldEndVal11);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField11 + ")";
        }

        if (!fieldOp12.equals("")) {
            String clsField12 = RoutineFormatter.buildCondition(strings[50],
              fieldOp12,
              fieldVal12,
              fieldEndVal12);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField12 + ")";
        }

        if (!fieldOp13.equals("")) {
            String clsField13 = RoutineFormatter.buildCondition(strings[282],
              fieldOp13,
              fieldVal13,
              fieldEndVal13);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField13 + ")";
        }

        if (!fieldOp14.equals("")) {
            String clsField14 = RoutineFormatter.buildCondition(strings[162],
              fieldOp14,
              fieldVal14,
              fieldEndVal14);

            result += (result.equals("") ? "" : strings[211]) +
				   "("+ clsField14 + ")";
        }

        // the address list leads the clause, the other criteria follow it
        if (!addressClause.equals("")) {
        	// With other conditions present, the address list is put in front with the strings[93]
        	// joiner and the rest is closed by the added ")", so the address group and the
        	// remaining conditions form one nested expression.
        	if (result.equals(""))
        		result = addressClause;
        	else
        		result = addressClause + strings[93] + result + ")";
        }
      }

	   // A null or empty description, or the value describeFilters returns when it found no
	   // filter, leaves the clause without a description part.
	   if (filterDescription == null || filterDescription.equals("") || filterDescription.equals(strings[96]))
		   return result;

      // Data type "6" wraps the description in a longer expression made of table fragments; other
      // types put one table prefix in front and close it with ")".
      if (fileType.equals("6")) {
    	  result = result + (result.equals("") ? "" : strings[211]) +
    			  strings[249].replace(strings[87], strings[293]) + strings[124] +
    			  strings[92].replace(strings[87], strings[184]) + strings[23] + filterDescription + ")";
    	  return result;
      }

      return result + (result.equals("") ? "" : strings[211]) +
    		  strings[198] + filterDescription + ")";
     } catch (Throwable undeclared) {
      throw rethrow(undeclared);
     }
    }

// This file holds part of the ClauseBuilder class: static helpers that read and write page and record data
// through RecordDao, log failures, and report them to the request.

	/** Gets a row count for the given select option.
	 */
	public static long getRowCount(ServletRequest request, String filter) {
	
		// Returns 0 both on failure and when no row matches, so a caller can only tell them apart
		// by the ActionMessages stored under strings[301].
		ActionMessages msg = new ActionMessages();
		long count = 0;
		try {
			QueryStore dao = new QueryStore();
			
			// Only the strings[274] attribute is read here; the list helpers below try strings[54]
			// first.
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return 0;
			}

			dao.setConnection(connection);
			// The whole filter text is passed to QueryStore.fetchLong, which produces the count.
			count = dao.fetchLong(filter);
		} catch (DbException e) {
			log.fatal(strings[43], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return 0;
		}
		return count;
	}
	
	/** Gets the total row count for the given select option.
	 */
	public static long getTotalCount(ServletRequest request, String filter) {
	
		// Same flow as getRowCount, but the count comes from QueryStore.fetchLongField and a
		// failure is logged with its own message.
		ActionMessages msg = new ActionMessages();
		long count = 0;
		try {
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return 0;
			}

			dao.setConnection(connection);
			count = dao.fetchLongField(filter);
		} catch (DbException e) {
			log.fatal(strings[55], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return 0;
		}
		return count;
	}
	
	/** Lists one page of records, sorted and starting at firstRec.
	 */
	public static ArrayList<Session2> listPages(ServletRequest request, String filter, 
			String sortField, String sortOrder, long firstRec, int numPerPage) {
	
		ActionMessages msg = new ActionMessages();
		ArrayList<Session2> list = null;
		// A fresh table on every call, handed to QueryStore for the duration of this one listing
		// and dropped afterwards.
		Hashtable<String, String> cache = new Hashtable<>();
		try {
			QueryStore dao = new QueryStore();

			// The strings[54] connection is preferred; strings[274] is the fallback, and null is
			// returned only when both are missing.
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					return null;
				}
			}

			dao.setConnection(connection);
			// firstRec is a row offset and numPerPage a row count; processListRequest passes 0 and
			// 0 to fetch the rows a bulk delete needs.
			list = dao.listPages(cache, filter, sortField, sortOrder, firstRec, numPerPage);
		} catch (DbException e) {
			log.fatal(strings[33], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return null;
		} catch (NumberFormatException e) {
			log.fatal(strings[255], e);
			msg.add(strings[85], new ActionMessage(strings[305]));
			request.setAttribute(strings[301], msg);
			return null;
		}
		return list;
	}
	
	/** Lists one page of records, sorted and starting at firstRec, with a key.
	 */
	public static ArrayList<Session2> listPagesByKey(ServletRequest request, 
			String filter, String sortField, String sortOrder, long firstRec, int numPerPage) {
	
		// Same connection fallback and cache handling as listPages, but rows come from
		// QueryStore.listPagesByKey and errors use their own message keys.
		ActionMessages msg = new ActionMessages();
		ArrayList<Session2> list = null;
		Hashtable<String, String> cache = new Hashtable<>();
		try {
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					return null;
				}
			}
			dao.setConnection(connection);
			list = dao.listPagesByKey(cache, filter, sortField, sortOrder, firstRec, numPerPage);
		} catch (DbException e) {
			log.fatal(strings[47], e);
			msg.add(strings[30], new ActionMessage(strings[296]));
			request.setAttribute(strings[301], msg);
			return null;
		} catch (NumberFormatException e) {
			log.fatal(strings[3], e);
			msg.add(strings[85], new ActionMessage(strings[305]));
			request.setAttribute(strings[301], msg);
			return null;
		}
		return list;
	}
	
	/** From page's id, gets a table with the page's entries
	 */
	public static Hashtable<String, EntryRecord> getPageMap(ServletRequest request, String pageId) {
		// Same connection fallback as the list helpers; the table comes from
		// QueryStore.loadEntriesById and null marks failure.
		ActionMessages msg = new ActionMessages();
		Hashtable<String, EntryRecord> recordList = null;
		try {
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					return null;
				}
			}
			dao.setConnection(connection);
			recordList = dao.loadEntriesById(pageId);
		} catch (DbException e) {
			log.fatal(strings[209], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return null;
		}
		return recordList;
	}
	
	/** From page's id, gets a table with the page's entries, keyed by index in page
	 */
	public static Hashtable<String, EntryRecord> getPageIndex(ServletRequest request, String pageId) {
		// Same flow as getPageMap, but the table comes from QueryStore.queryRecordsByKey and
		// errors use other message keys.
		ActionMessages msg = new ActionMessages();
		Hashtable<String, EntryRecord> recordList = null;
		try {
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					return null;
				}
			}
			dao.setConnection(connection);
			recordList = dao.queryRecordsByKey(pageId);
		} catch (DbException e) {
			log.fatal(strings[169], e);
			msg.add(strings[30], new ActionMessage(strings[296]));
			request.setAttribute(strings[301], msg);
			return null;
		}
		return recordList;
	}
	
	/** From Page's id, get Page's name
	 */
	public static String getPageName(ServletRequest request, String pageId) {
		// Prefers the strings[41] connection instead of strings[54]; returns null on failure
		// rather than the empty text it starts with.
		ActionMessages msg = new ActionMessages();
		String pageName = "";
		try {
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[41]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					return null;
				}
			}
			dao.setConnection(connection);
			pageName = dao.selectIdList(pageId);
		} catch (DbException e) {
			log.fatal(strings[59], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return null;
		}
		return pageName;
	}
	
	/** From Page's id, get page's title
	 */
	public static String getPageTitle(ServletRequest request, String pageId) {
		// Same connection fallback as getPageMap; the title comes from
		// QueryStore.queryQuotedNames, and null marks failure.
		ActionMessages msg = new ActionMessages();
		String pageTitle = "";
		try {
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					return null;
				}
			}
			dao.setConnection(connection);
			pageTitle = dao.queryQuotedNames(pageId);
		} catch (DbException e) {
			log.fatal(strings[95], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return null;
		}
		return pageTitle;
	}
	
	/** Saves a page; a page number holding ':' is saved as a batch.
	 */
	public static boolean savePage(ServletRequest request, String pageNo, String pageName, String numLines, 
			String pgThumb, String startTime, String endTime, String streetCount, String avgSpeed, 
			String who, String vehicleIndex, String billId, String markupAmt, String flags) {
		boolean ret = false;
		// Any ':' in the page number selects the batch insert: "10:20" goes to insertPageBatch,
		// "10" to insertPage.
		if (pageNo.indexOf(":") >= 0)
			ret = insertPageBatch(request, pageNo, pageName, numLines, pgThumb, startTime, endTime, 
				  streetCount, avgSpeed, who, vehicleIndex, billId, markupAmt, flags);
		else
			ret = insertPage(request, pageNo, pageName, numLines, pgThumb, startTime, endTime, 
					  streetCount, avgSpeed, who, vehicleIndex, billId, markupAmt, flags);
		return ret;
	}
	
	/** Inserts a page
	 */
	public static boolean insertPage(ServletRequest request, String pageNo, String pageName, String numLines, 
			String pgThumb, String startTime, String endTime, String streetCount, String avgSpeed, 
			String who, String vehicleIndex, String billId, String markupAmt, String flags) {
	
		ActionMessages msg = new ActionMessages();
		// The owner id attribute defaults to "0" and is handed to QueryStore.setMode before the
		// insert.
		String ownerId = (String)request.getAttribute(strings[18]);
		if (ownerId == null || ownerId.equals(""))
			ownerId = "0";
		try {
			// The texts are parsed before the connection is checked; a NumberFormatException is
			// not caught here and so reaches the caller.
			int owner = Integer.parseInt(ownerId);
			int lineCount = Integer.parseInt(numLines);
			long startT = Long.parseLong(startTime);
			long endT = Long.parseLong(endTime);
			long stCount = Long.parseLong(streetCount);
			long avSpeed = Long.parseLong(avgSpeed);
			short vehIndex = Short.parseShort(vehicleIndex);
			int billIdN = Integer.parseInt(billId);
			float markup = Float.parseFloat(markupAmt);
			int flag = Integer.parseInt(flags);
			
			QueryStore dao = new QueryStore();
			
			// Only the strings[274] connection is used for writes here, with no fallback.
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return false;
			}
			dao.setConnection(connection);
			dao.setMode(owner);
			dao.insertRecord(pageNo, pageName, lineCount, pgThumb, startT, endT, stCount, avSpeed, 
					who, vehIndex, billIdN, markup, flag);
			return true;
		} catch (DbException e) {
			log.fatal(strings[292], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return false;
		}
	}
	
	/** Inserts a batch of pages
	 */
	public static boolean insertPageBatch(ServletRequest request, String pageNo, String pageName, 
			String numLines, String pgThumb, String startTime, String endTime, String streetCount, 
			String avgSpeed, String who, String vehicleIndex, String billId, String markupAmt, 
			String flags) {
	
		ActionMessages msg = new ActionMessages();
		String ownerId = (String)request.getAttribute(strings[18]);
		if (ownerId == null || ownerId.equals(""))
			ownerId = "0";
		try {
			// The page text is split into numbers by DigitollConstants.parseWords, and both the
			// array and the original text go to insertRecordWithIds.
			long[] pageArr = DigitollConstants.parseWords(pageNo);
			int owner = Integer.parseInt(ownerId);
			int lineCount = Integer.parseInt(numLines);
			long startT = Long.parseLong(startTime);
			long endT = Long.parseLong(endTime);
			long stCount = Long.parseLong(streetCount);
			long avSpeed = Long.parseLong(avgSpeed);
			short vehIndex = Short.parseShort(vehicleIndex);
			int billIdN = Integer.parseInt(billId);
			float markup = Float.parseFloat(markupAmt);
			int flag = Integer.parseInt(flags);
			
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return false;
			}
			dao.setConnection(connection);
			dao.setMode(owner);
			dao.insertRecordWithIds(pageNo, pageArr, pageName, lineCount, pgThumb, startT, endT, stCount, avSpeed, 
					who, vehIndex, billIdN, markup, flag);
			return true;
		} catch (DbException e) {
			log.fatal(strings[234], e);
			msg.add(strings[30], new ActionMessage(strings[296]));
			request.setAttribute(strings[301], msg);
			return false;
		}
	}
	
	
	/** Checks security on the page
	 */
	public static boolean checkPageAccess(ServletRequest request, String pageNo, String sock) {
		// Whether the guard is null decides whether a page list also gets the single-page status
		// update.
		DbException[] pendingErrors = InterfaceConfig.getGuard();
		ActionMessages msg = new ActionMessages();
		String ownerId = (String)request.getAttribute(strings[18]);
		if (ownerId == null || ownerId.equals(""))
			ownerId = "0";
		try {
			int owner = Integer.parseInt(ownerId);
			// A non-numeric socket text throws NumberFormatException, which is not caught here.
			int socket = Integer.parseInt(sock);
			QueryStore dao = new QueryStore();
			
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return false;
			}
			dao.setConnection(connection);
			dao.setMode(owner);
		
			// A page list is checked as a list; the single-page check follows unless errors are pending
			if (pageNo.indexOf(":") >= 0) {
				// With a non-null guard a page list gets only updateByKey; a single page gets only
				// updateStatus.
				dao.updateByKey(pageNo, socket);
				if (pendingErrors == null)
					dao.updateStatus(pageNo, socket);
			}
			else
				dao.updateStatus(pageNo, socket);
		} catch (DbException e) {
			log.fatal(strings[126], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return false;
		}
		// The send runs only after the database step succeeded, since every failure above returns
		// false first; its result becomes the method's result.
		if (pageNo.indexOf(":") >= 0)
			return DigiPacketSender.sendToAll(request, (byte)32, (byte)0,
					(byte)(1 << (DigiPacketSender.multiPageBitIndex - 8)), (byte)0, 5, 300L);
		return DigiPacketSender.sendToAll(request, (byte)32, (byte)0,
				(byte)(1 << (DigiPacketSender.pageBitIndex - 8)), (byte)0, 5, 300L);
	}

    /**
     * Unlike the other helpers, this one reads its mode from strings[103], its connection from
     * strings[221] and reports a missing connection under other keys; a DbException from the
     * insert is still stored under strings[301].
     */
    public static boolean insertRecord(final ServletRequest servletRequest, final String key, final String name, final String numberText, final String label, final String firstValueText, final String secondValueText, final String thirdValueText, final String fourthValueText, final String detail, final String shortText, final String intText, final String floatText, final String lastIntText) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String modeText = (String)servletRequest.getAttribute(ClauseBuilder.strings[103]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (modeText == null || modeText.equals("")) {
                    modeText = "0";
                }
            }
            catch (DbException ex) {
                // wrapException returns its argument unchanged, so this throws the original
                // exception.
                throw wrapException(ex);
            }
            // A NumberFormatException from these parses is not caught by the inner catch; the
            // outer catch passes it on unchanged through rethrow.
            try {
                final int mode = Integer.parseInt(modeText);
                final int number = Integer.parseInt(numberText);
                final long firstValue = Long.parseLong(firstValueText);
                final long secondValue = Long.parseLong(secondValueText);
                final long thirdValue = Long.parseLong(thirdValueText);
                final long fourthValue = Long.parseLong(fourthValueText);
                final short shortValue = Short.parseShort(shortText);
                final int intValue = Integer.parseInt(intText);
                final float floatValue = Float.parseFloat(floatText);
                final int lastIntValue = Integer.parseInt(lastIntText);
                final QueryStore recordDao = new QueryStore();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[221]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[164]);
                    actionMessages.add(ClauseBuilder.strings[205], new ActionMessage(ClauseBuilder.strings[21]));
                    servletRequest.setAttribute(ClauseBuilder.strings[214], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setMode(mode);
                // The parsed values are passed to QueryStore.insertRecord in the same order as the
                // text parameters.
                recordDao.insertRecord(key, name, number, label, firstValue, secondValue, thirdValue, fourthValue, detail, shortValue, intValue, floatValue, lastIntValue);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[264], ex2);
                actionMessages.add(ClauseBuilder.strings[163], new ActionMessage(ClauseBuilder.strings[304]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Same flow as insertRecord, but it uses the shared attribute and message keys and writes
     * through QueryStore.replaceRecord.
     */
    public static boolean updateRecord(final ServletRequest servletRequest, final String key, final String name, final String numberText, final String label, final String firstValueText, final String secondValueText, final String thirdValueText, final String fourthValueText, final String detail, final String shortText, final String intText, final String floatText, final String lastIntText) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String modeText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (modeText == null || modeText.equals("")) {
                    modeText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                // The key goes through DigitollConstants.checkArg before any value is parsed.
                DigitollConstants.checkArg(key);
                final int mode = Integer.parseInt(modeText);
                final int number = Integer.parseInt(numberText);
                final long firstValue = Long.parseLong(firstValueText);
                final long secondValue = Long.parseLong(secondValueText);
                final long thirdValue = Long.parseLong(thirdValueText);
                final long fourthValue = Long.parseLong(fourthValueText);
                final short shortValue = Short.parseShort(shortText);
                final int intValue = Integer.parseInt(intText);
                final float floatValue = Float.parseFloat(floatText);
                final int lastIntValue = Integer.parseInt(lastIntText);
                final QueryStore recordDao = new QueryStore();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setMode(mode);
                recordDao.replaceRecord(key, name, number, label, firstValue, secondValue, thirdValue, fourthValue, detail, shortValue, intValue, floatValue, lastIntValue);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[94], ex2);
                actionMessages.add(ClauseBuilder.strings[30], new ActionMessage(ClauseBuilder.strings[296]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Returns what QueryStore.updateField returns, or -1 after storing an error when the
     * connection is missing or the update throws DbException.
     */
    public static int lookupId(final ServletRequest servletRequest, final String clause, final String columns) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String modeText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (modeText == null || modeText.equals("")) {
                    modeText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                final int mode = Integer.parseInt(modeText);
                final QueryStore recordDao = new QueryStore();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return -1;
                }
                recordDao.setConnection(connection);
                recordDao.setMode(mode);
                return recordDao.updateField(clause, columns);
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[155], ex2);
                actionMessages.add(ClauseBuilder.strings[215], new ActionMessage(ClauseBuilder.strings[139]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return -1;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Same flow as lookupId, but it calls QueryStore.clearField and reports failures under other
     * message keys.
     */
    public static int lookupIdByCode(final ServletRequest servletRequest, final String clause, final String columns) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String modeText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (modeText == null || modeText.equals("")) {
                    modeText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                final int mode = Integer.parseInt(modeText);
                final QueryStore recordDao = new QueryStore();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return -1;
                }
                recordDao.setConnection(connection);
                recordDao.setMode(mode);
                return recordDao.clearField(clause, columns);
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[193], ex2);
                actionMessages.add(ClauseBuilder.strings[63], new ActionMessage(ClauseBuilder.strings[107]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return -1;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Passes the value as given to QueryStore.purgeRecords; true means the call returned without a
     * DbException.
     */
    public static boolean deleteRecord(final ServletRequest servletRequest, final String value) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String modeText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (modeText == null || modeText.equals("")) {
                    modeText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            try {
                final int mode = Integer.parseInt(modeText);
                final QueryStore recordDao = new QueryStore();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setMode(mode);
                recordDao.purgeRecords(value);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[132], ex2);
                actionMessages.add(ClauseBuilder.strings[215], new ActionMessage(ClauseBuilder.strings[139]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Same as deleteRecord except that the value is first normalized and removed through
     * QueryStore.deleteRecords.
     */
    public static boolean deleteRecordByHash(final ServletRequest servletRequest, final String value) {
        try {
            final ActionMessages actionMessages = new ActionMessages();
            String modeText = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (DbException) null;
                }
                if (modeText == null || modeText.equals("")) {
                    modeText = "0";
                }
            }
            catch (DbException ex) {
                throw wrapException(ex);
            }
            // Called outside the inner try, so anything thrown by the normalization reaches the
            // outer catch and is passed on without a message on the request.
            final String normalizeCidr = DigitollConstants.normalizeCidr(value, true);
            try {
                final int mode = Integer.parseInt(modeText);
                final QueryStore recordDao = new QueryStore();
                final Connection connection = (Connection)servletRequest.getAttribute(ClauseBuilder.strings[274]);
                if (connection == null) {
                    ClauseBuilder.log.fatal(ClauseBuilder.strings[297]);
                    actionMessages.add(ClauseBuilder.strings[239], new ActionMessage(ClauseBuilder.strings[6]));
                    servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                    return false;
                }
                recordDao.setConnection(connection);
                recordDao.setMode(mode);
                recordDao.deleteRecords(normalizeCidr);
                return true;
            }
            catch (DbException ex2) {
                ClauseBuilder.log.fatal(ClauseBuilder.strings[243], ex2);
                actionMessages.add(ClauseBuilder.strings[30], new ActionMessage(ClauseBuilder.strings[296]));
                servletRequest.setAttribute(ClauseBuilder.strings[301], actionMessages);
                return false;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Calls deleteRecord with the remark of each list entry; the list must not be null, and an
     * empty list returns true.
     */
    public static boolean deleteAllRecords(final ServletRequest servletRequest, final ArrayList<Session2> list) {
        try {
            final DbException[] errors = InterfaceConfig.getGuard();
            final ActionMessages actionMessages = new ActionMessages();
            String s = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                if (s == null || s.equals("")) {
                    s = "";
                }
            }
            catch (NumberFormatException ex) {
                throw wrapException(ex);
            }
            for (int i = 0; i < list.size(); ++i) {
                final boolean deleted;
                try {
                    deleted = deleteRecord(servletRequest, list.get(i).remark);
                }
                catch (NumberFormatException ex2) {
                    throw wrapException(ex2);
                }
                // With a null guard the first entry's result is returned at once, so only that
                // entry is deleted; otherwise the loop stops at the first failure.
                if (errors == null) {
                    return deleted;
                }
                if (!deleted) {
                    return false;
                }
            }
            return true;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Same loop as deleteAllRecords, but each remark goes through deleteRecordByHash; with a null
     * guard only the first entry is handled.
     */
    public static boolean removeAllRecords(final ServletRequest servletRequest, final ArrayList<Session2> list) {
        try {
            final DbException[] errors = InterfaceConfig.getGuard();
            final ActionMessages actionMessages = new ActionMessages();
            String s = (String)servletRequest.getAttribute(ClauseBuilder.strings[18]);
            try {
                if (s == null || s.equals("")) {
                    s = "";
                }
            }
            catch (NumberFormatException ex) {
                throw wrapException(ex);
            }
            for (int i = 0; i < list.size(); ++i) {
                final boolean deleted;
                try {
                    deleted = deleteRecordByHash(servletRequest, list.get(i).remark);
                }
                catch (NumberFormatException ex2) {
                    throw wrapException(ex2);
                }
                if (errors == null) {
                    return deleted;
                }
                if (!deleted) {
                    return false;
                }
            }
            return true;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Returns the exception itself, so each throw wrapException(x) throws x.
     */
    private static Exception wrapException(final Exception ex) {
        return ex;
    }
    
    /**
     * Decodes the chunk in place: a one-char chunk is first XORed with '7', a longer one is left
     * as it is; an empty chunk would make the index 0 access throw.
     */
    private static char[] unpack(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '7';
        }
        return charArray;
    }
    
    // XORs each char with the key and a mask that repeats every seven positions.
    private static String decode(final int key, final char[] array) {
        // The mask repeats every seven chars, so chars 0, 7 and 14 share one mask.
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 55;
                    break;
            }
            // Key and mask are merged with XOR and applied with XOR, so running decode again with
            // the same key on the result gives back the input.
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        // intern returns the canonical String, so equal table entries share one instance.
        return new String(array).intern();
    }
    
    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, so a checked Throwable is thrown
        // without being declared; the RuntimeException return type lets callers write throw
        // rethrow(x) and have the compiler treat the statement as ending there.
        throw (T) thrown;
    }
}
