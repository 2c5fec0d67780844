package com.quadetro.database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.validation.RangeValidator;

public class ClauseBuilder {

    private static Logger log;
    private static final String[] texts;

    public static boolean processListRequest(ServletRequest request) {
        DbException[] flags = InterfaceConfig.getFlags();
        ActionMessages errors = new ActionMessages();
        new ActionErrors();
        String fileType = request.getParameter(texts[253]);
        if (fileType == null || fileType.equals(""))
            fileType = "";
        request.setAttribute(texts[98], fileType);
        String pageIndex = request.getParameter(texts[123]);
        String pageIdx = "";
        String pageCnt = "";
        String itemCnt = "";
        if (pageIndex != null)
            if (!pageIndex.equals("")) {
                String[] s = pageIndex.split(",", 3);
                if (s.length >= 3) {
                    pageIdx = s[0].trim();
                    pageCnt = s[1].trim();
                    itemCnt = s[2].trim();
                }
            }
        String recordId = "";
        String itemPosition = texts[298];
        String pageField = texts[283];
        String pageDir = texts[283];
        if (fileType.equals("6")) {
            itemPosition = texts[240];
            pageField = texts[251];
            pageDir = texts[251];
        }
        String fieldFilter = request.getParameter(texts[15]);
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
        String pageParams = request.getParameter(texts[25]);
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
        String timeField = request.getParameter(texts[60]);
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
        String itemIdField = request.getParameter(texts[281]);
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
        String deviceIdentifier = request.getParameter(texts[225]);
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
        String domainIdentifier = texts[127];
        String domainToken = texts[152];
        String domainId = request.getParameter(texts[44]);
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
        String startDate = texts[269];
        String targetDomain = texts[101];
        String tempDomain = texts[101];
        String itemDomain = request.getParameter(texts[1]);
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
        String userDomain = request.getParameter(texts[232]);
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
        String mappingIdField = request.getParameter(texts[38]);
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
        String sessionField = request.getParameter(texts[284]);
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
        String sessionDurationField = request.getParameter(texts[199]);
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
        String headerFilters = request.getParameter(texts[204]);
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
        Date now = new Date();
        SimpleDateFormat dfm = new SimpleDateFormat(texts[244]);
        String today = dfm.format(now).substring(0, 10);
        String modifiedFlag = "";
        String fromMods = today;
        String toMods = today;
        String createdFlag = today;
        String dateRangeFilter = request.getParameter(texts[111]);
        if (dateRangeFilter != null)
            if (!dateRangeFilter.equals("")) {
                String[] s = dateRangeFilter.split(",", 3);
                if (s.length >= 3) {
                    modifiedFlag = s[0].trim();
                    fromMods = s[1].trim();
                    toMods = s[2].trim();
                }
            }
        String fromIp = "";
        String toIp = today;
        String lastDate = today;
        String toCreation = today;
        String dateTimeFilter = request.getParameter(texts[35]);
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
        String minClicks = texts[283];
        String addrDirection = texts[283];
        String noteField = texts[283];
        if (fileType.equals("6")) {
            minClicks = texts[251];
            addrDirection = texts[251];
            noteField = texts[251];
        }
        String accessFilters = request.getParameter(texts[218]);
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
        String pageTitleFilter = request.getParameter(texts[16]);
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
        String maxMisses = request.getParameter(texts[135]);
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
        String equalsFilter = request.getParameter(texts[299]);
        if (equalsFilter != null)
            if (!equalsFilter.equals("")) {
                String[] s = equalsFilter.split(",", 3);
                if (s.length == 3) {
                    greaterThanFilter = s[0].trim();
                    lessThanFilter = s[1].trim();
                    equalToFilter = s[2].trim();
                }
            }
        String exceeds = request.getParameter(texts[230]);
        if (exceeds == null)
            exceeds = "";
        String firstPageParam = request.getParameter(texts[191]);
        if (firstPageParam == null || firstPageParam.equals(""))
            firstPageParam = "";
        String pageParam = request.getParameter(texts[108]);
        if (pageParam == null || pageParam.equals(""))
            pageParam = "";
        String pageSizeParam = request.getParameter(texts[278]);
        if (pageSizeParam == null || pageSizeParam.equals(""))
            pageSizeParam = texts[151];
        String startParam = request.getParameter(texts[159]);
        if (startParam == null || startParam.equals(""))
            startParam = "0";
        String sortField = request.getParameter(texts[7]);
        if (sortField == null || sortField.equals(""))
            if (fileType.equals("6") && flags != null)
                sortField = texts[138];
            else
                sortField = texts[215];
        String sortOrder = request.getParameter(texts[233]);
        if (sortOrder == null || sortOrder.equals(""))
            sortOrder = texts[31];
        String action = request.getParameter(texts[39]);
        if (action == null || action.equals(""))
            action = texts[285];
        request.setAttribute(texts[56], action);
        String mode = request.getParameter(texts[131]);
        if (mode == null || mode.equals(""))
            mode = texts[82];
        String defaultLabel = texts[196];
        if (mode.equals(texts[206])) {
            // each check yields an empty text when the value is accepted
            if (!RangeValidator.checkRange(pageCnt, 0, 5).equals("")
                    || !RangeValidator.checkRange(itemCnt, 0, 5).equals("")) {
                errors.add(texts[200], new ActionMessage(texts[112]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!AddressValidator.validate(request, fileType, itemPosition, pageField, pageDir))
                return false;
            if (!AddressValidator.validate(request, fileType, minClicks, addrDirection, noteField))
                return false;
            long maxPage = 4294967295L;
            if (!RangeValidator.checkRange(remainKey, 0, 255).equals("")
                    || !RangeValidator.checkRange(pageIdField, 0, 255).equals("")) {
                errors.add(texts[17], new ActionMessage(texts[36]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(senderName, 0, 65535).equals("")
                    || !RangeValidator.checkRange(senderId, 0, 65535).equals("")
                    || !RangeValidator.checkRange(itemField, 0, 65535).equals("")) {
                errors.add(texts[105], new ActionMessage(texts[67]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(maxPrice, 0, 65535).equals("")
                    || !RangeValidator.checkRange(urlTitleField, 0, 65535).equals("")
                    || !RangeValidator.checkRange(pageTitleField, 0, 65535).equals("")) {
                errors.add(texts[29], new ActionMessage(texts[212]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(startDate, 0.0F, 10.0F).equals("")
                    || !RangeValidator.checkRange(targetDomain, 0.0F, 10.0F).equals("")
                    || !RangeValidator.checkRange(tempDomain, 0.0F, 10.0F).equals("")) {
                errors.add(texts[170], new ActionMessage(texts[145]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(domainIdValue, 0, 3).equals("")
                    || !RangeValidator.checkRange(mappingUserId, 0, 3).equals("")) {
                errors.add(texts[14], new ActionMessage(texts[99]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(endTime, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(sessionDuration, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(sessionEnd, 0L, 4294967295L).equals("")) {
                errors.add(texts[237], new ActionMessage(texts[219]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(receivedByteCount, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(headerSourceFilter, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(headerDestinationFilter, 0L, 4294967295L).equals("")) {
                errors.add(texts[286], new ActionMessage(texts[201]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(ziptel, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(identifierField, 0L, 4294967295L).equals("")) {
                errors.add(texts[80], new ActionMessage(texts[294]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(auditIdField, 0L, 4294967295L).equals("")
                    || !RangeValidator.checkRange(sessionIdField, 0L, 4294967295L).equals("")) {
                errors.add(texts[133], new ActionMessage(texts[72]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(pageFilter, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(maxHits, 0, Integer.MAX_VALUE).equals("")) {
                errors.add(texts[136], new ActionMessage(texts[84]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(lessThanFilter, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(equalToFilter, 0, Integer.MAX_VALUE).equals("")) {
                errors.add(texts[195], new ActionMessage(texts[275]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(firstPageParam, 0L, maxPage).equals("")) {
                errors.add(texts[89], new ActionMessage(texts[66]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(pageParam, 0L, maxPage).equals("")) {
                errors.add(texts[246], new ActionMessage(texts[115]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (!RangeValidator.checkRange(pageSizeParam, 0L, 9999L).equals("")) {
                errors.add(texts[57], new ActionMessage(texts[90]));
                request.setAttribute(texts[301], errors);
                return false;
            }
            if (action.equals(texts[26]) || action.equals(texts[8])) {
                if (identifierField.equals("0")) {
                    errors.add(texts[267], new ActionMessage(texts[248]));
                    request.setAttribute(texts[301], errors);
                    return false;
                }
                if (sessionIdField.equals("0")) {
                    errors.add(texts[168], new ActionMessage(texts[202]));
                    request.setAttribute(texts[301], errors);
                    return false;
                }
            }
            if (action.equals(texts[22])) {
                if (fileType.equals("6")) {
                    if (!insertEntryV6(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                            headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                            tempDomain, mappingUserId))
                        return false;
                } else if (!insertEntry(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                        headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                        tempDomain, mappingUserId))
                    return false;
            } else if (action.equals(texts[161])) {
                if (fileType.equals("6")) {
                    if (!updateEntryV6(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                            headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                            tempDomain, mappingUserId))
                        return false;
                } else if (!updateEntry(request, pageDir, timestampFrom, itemCnt, domainToken, sessionEnd,
                        headerDestinationFilter, identifierField, sessionIdField, idValue, pageIdField, itemField,
                        tempDomain, mappingUserId))
                    return false;
            } else if (action.equals(texts[118])) {
                if (fileType.equals("6")) {
                    if (!removeEntryV6(request, pageDir))
                        return false;
                } else if (!removeEntry(request, pageDir))
                    return false;
            } else if (action.equals(texts[176])) {
                if (fileType.equals("6")) {
                    if (!com.quadetro.digitoll.routines.AccessRights.checkRight(request, (byte) 32, (byte) 0,
                            (byte) (1 << com.quadetro.digitoll.routines.AccessRights.rightBitV6 - 8),
                            (byte) 0, 5, 300L))
                        return false;
                } else if (!com.quadetro.digitoll.routines.AccessRights.checkRight(request, (byte) 32, (byte) 0,
                        (byte) (1 << com.quadetro.digitoll.routines.AccessRights.rightBit - 8),
                        (byte) 0, 5, 300L))
                    return false;
                action = texts[270];
            }
        }
        String fldFilter = buildWhereClause(fileType,
                buildRangeClause(request, fileType, sizeFilters, minClicks, addrDirection, timestampUntil, remainKey,
                        pageIdField, minPrice, maxPrice, urlTitleField, pageContentField, pageFilter, maxHits,
                        greaterThanFilter, lessThanFilter, equalToFilter),
                exceeds, recordId, itemPosition, pageField, pageStart, pageEnd, timestampFrom, timestampUntil,
                remainKey, pageIdField, pageToken, senderName, senderId, pageIdx, pageCnt, itemCnt, idList, idName,
                idValue, endDate, domainIdentifier, domainToken, startTime, endTime, sessionDuration,
                transferredByteCount, receivedByteCount, headerSourceFilter, domainName, startDate, targetDomain,
                fieldIdentifier, domainIdValue, mappingUserId, domainMappingId, ziptel, identifierField, dateField,
                auditIdField, sessionIdField, modifiedFlag, fromMods, toMods, fromIp, toIp, lastDate);
        ArrayList userList = null;
        if (action.equals(texts[287]) || action.equals(texts[272])) {
            if (fileType.equals("6"))
                userList = listPagesByKey(request, fldFilter, sortField, sortOrder, 0L, 0);
            else
                userList = listPages(request, fldFilter, sortField, sortOrder, 0L, 0);
            if (userList == null)
                return false;
        }
        if (action.equals(texts[48])) {
            if (fileType.equals("6")) {
                if (!removeAllRecords(request, userList))
                    return false;
            } else if (!deleteAllRecords(request, userList))
                return false;
            action = texts[270];
        } else if (action.equals(texts[148])) {
            String recordKey = request.getParameter(texts[236]);
            if (recordKey == null)
                recordKey = "";
            String selectVar = "";
            int rowCount = 0;
            if (recordKey.equals(texts[194])) {
                selectVar = texts[74] + itemCnt;
            } else if (recordKey.equals(texts[174])) {
                selectVar = texts[86] + itemCnt + "'";
            } else if (recordKey.equals(texts[279])) {
                selectVar = texts[231] + pageIdField + texts[303] + itemField;
            } else if (recordKey.equals(texts[268])) {
                selectVar = texts[62] + idValue + "'";
            } else if (recordKey.equals(texts[247])) {
                selectVar = texts[156] + domainToken + "'";
            } else if (recordKey.equals(texts[256])) {
                selectVar = texts[266] + tempDomain;
            } else if (recordKey.equals(texts[104])) {
                selectVar = texts[295] + mappingUserId;
            } else if (recordKey.equals(texts[64])) {
                selectVar = texts[177] + identifierField;
            } else if (recordKey.equals(texts[181])) {
                selectVar = texts[143] + sessionIdField;
            } else if (recordKey.equals(texts[228])) {
                selectVar = texts[261] + sessionEnd;
            } else if (recordKey.equals(texts[9])) {
                selectVar = texts[223] + headerDestinationFilter;
            }
            if (!selectVar.equals("")) {
                if (fileType.equals("6")) {
                    lookupIdByCode(request, fldFilter.replace(texts[117], ""), selectVar);
                    if (flags == null)
                        lookupId(request, fldFilter.replace(texts[265], ""), selectVar);
                } else
                    lookupId(request, fldFilter.replace(texts[265], ""), selectVar);
            }
            action = texts[270];
        }
        String accessPage = request.getParameter(texts[220]);
        String hashId = request.getParameter(texts[122]);
        if (accessPage != null && !accessPage.equals("") && hashId != null)
            if (!hashId.equals(""))
                if (!checkPageAccess(request, accessPage, hashId))
                    log.fatal(texts[242] + accessPage + texts[288] + hashId);
        long activeCount = 0L;
        if (fileType.equals("6")) {
            activeCount = getTotalCount(request, fldFilter);
            if (flags == null)
                activeCount = getRowCount(request, fldFilter);
        } else {
            activeCount = getRowCount(request, fldFilter);
        }
        int pageSize = Integer.parseInt(pageSizeParam);
        long lastPage = activeCount / pageSize;
        if (lastPage * pageSize < activeCount)
            lastPage++;
        // first page of the navigation window, kept within 1..lastPage
        long currentPage = Long.parseLong(firstPageParam);
        if (currentPage < 1L) {
            currentPage = 1L;
            if (flags == null && currentPage > lastPage)
                currentPage = lastPage;
        } else if (currentPage > lastPage)
            currentPage = lastPage;
        long lastEntries = currentPage + 10L - 1L;
        if (lastEntries > lastPage)
            lastEntries = lastPage;
        // shown page, kept within the navigation window
        long prevPage = Long.parseLong(pageParam);
        if (prevPage < currentPage) {
            prevPage = currentPage;
            if (flags == null && prevPage > lastEntries && lastEntries > 0L)
                prevPage = lastEntries;
        } else if (prevPage > lastEntries &&
                lastEntries > 0L) {
            prevPage = lastEntries;
        }
        long startPage = (prevPage - 1L) * pageSize;
        if (startPage < 0L)
            startPage = 0L;
        request.setAttribute(texts[238], activeCount + "");
        request.setAttribute(texts[32], lastPage + "");
        request.setAttribute(texts[246], prevPage + "");
        request.setAttribute(texts[89], currentPage + "");
        request.setAttribute(texts[137], lastEntries + "");
        request.setAttribute(texts[85], pageSize + "");
        request.setAttribute(texts[121], startPage + "");
        ArrayList pageList;
        if (fileType.equals("6")) {
            pageList = listPagesByKey(request, fldFilter, sortField, sortOrder, startPage, pageSize);
            if (flags == null)
                pageList = listPages(request, fldFilter, sortField, sortOrder, startPage, pageSize);
        } else {
            pageList = listPages(request, fldFilter, sortField, sortOrder, startPage, pageSize);
        }
        if (pageList == null)
            return false;
        request.setAttribute(texts[51], pageList);
        request.setAttribute(texts[125], pageIdx);
        request.setAttribute(texts[277], pageCnt);
        request.setAttribute(texts[146], itemCnt);
        request.setAttribute(texts[178], recordId);
        request.setAttribute(texts[289], itemPosition);
        request.setAttribute(texts[0], pageField);
        request.setAttribute(texts[207], pageField);
        request.setAttribute(texts[290], pageStart);
        request.setAttribute(texts[259], pageEnd);
        request.setAttribute(texts[78], timestampFrom);
        request.setAttribute(texts[276], timestampUntil);
        request.setAttribute(texts[61], remainKey);
        request.setAttribute(texts[165], pageIdField);
        request.setAttribute(texts[197], pageToken);
        request.setAttribute(texts[53], senderName);
        request.setAttribute(texts[140], senderId);
        request.setAttribute(texts[77], itemField);
        request.setAttribute(texts[46], idList);
        request.setAttribute(texts[129], idName);
        request.setAttribute(texts[147], idValue);
        request.setAttribute(texts[222], endDate);
        request.setAttribute(texts[188], domainIdentifier);
        request.setAttribute(texts[262], domainToken);
        request.setAttribute(texts[153], domainName);
        request.setAttribute(texts[37], startDate);
        request.setAttribute(texts[100], targetDomain);
        request.setAttribute(texts[13], tempDomain);
        request.setAttribute(texts[11], fieldIdentifier);
        request.setAttribute(texts[27], domainIdValue);
        request.setAttribute(texts[4], mappingUserId);
        request.setAttribute(texts[182], domainMappingId);
        request.setAttribute(texts[116], ziptel);
        request.setAttribute(texts[183], identifierField);
        request.setAttribute(texts[70], dateField);
        request.setAttribute(texts[273], auditIdField);
        request.setAttribute(texts[171], sessionIdField);
        request.setAttribute(texts[45], startTime);
        request.setAttribute(texts[24], endTime);
        request.setAttribute(texts[68], sessionDuration);
        request.setAttribute(texts[2], sessionEnd);
        request.setAttribute(texts[186], transferredByteCount);
        request.setAttribute(texts[226], receivedByteCount);
        request.setAttribute(texts[12], headerSourceFilter);
        request.setAttribute(texts[119], headerDestinationFilter);
        request.setAttribute(texts[28], modifiedFlag);
        request.setAttribute(texts[172], fromMods);
        request.setAttribute(texts[40], toMods);
        request.setAttribute(texts[83], createdFlag);
        request.setAttribute(texts[187], fromIp);
        request.setAttribute(texts[271], toIp);
        request.setAttribute(texts[227], lastDate);
        request.setAttribute(texts[185], toCreation);
        request.setAttribute(texts[58], exceeds);
        request.setAttribute(texts[179], sizeFilters);
        request.setAttribute(texts[75], minClicks);
        request.setAttribute(texts[190], addrDirection);
        request.setAttribute(texts[260], addrDirection);
        request.setAttribute(texts[97], minPrice);
        request.setAttribute(texts[208], maxPrice);
        request.setAttribute(texts[73], urlTitleField);
        request.setAttribute(texts[291], pageTitleField);
        request.setAttribute(texts[114], pageContentField);
        request.setAttribute(texts[81], pageFilter);
        request.setAttribute(texts[154], maxHits);
        request.setAttribute(texts[203], greaterThanFilter);
        request.setAttribute(texts[157], lessThanFilter);
        request.setAttribute(texts[71], equalToFilter);
        request.setAttribute(texts[192], sortField);
        request.setAttribute(texts[120], sortOrder);
        request.setAttribute(texts[56], action);
        ArrayList reportList = com.quadetro.digitoll.application.ReportActionHelper.findRecords(request,
                texts[241], texts[280], texts[91], "", texts[42]);
        if (reportList == null)
            return false;
        request.setAttribute(texts[5], reportList);
        ArrayList lookupList = com.quadetro.cache.RecordLookup.findRecords(request,
                texts[216], texts[19], texts[91]);
        if (lookupList == null)
            return false;
        request.setAttribute(texts[180], lookupList);
        ArrayList recordList = com.quadetro.digitoll.records.RecordValidator.findAll(request, texts[96]);
        if (recordList == null)
            return false;
        request.setAttribute(texts[65], recordList);
        ArrayList formList = com.quadetro.digitoll.records.FormSubmitter.findByType(request, (byte) 0);
        if (formList == null)
            return false;
        request.setAttribute(texts[109], formList);
        ArrayList adminList = com.quadetro.digitoll.records.AdminChecker.findByType(request, (byte) 0,
                texts[224], texts[76], texts[91]);
        if (adminList == null)
            return false;
        request.setAttribute(texts[102], adminList);
        ArrayList allForms = com.quadetro.digitoll.records.FormSubmitter.findByType(request, (byte) 1);
        if (allForms == null)
            return false;
        allForms.addAll(formList);
        request.setAttribute(texts[110], allForms);
        ArrayList allAdmins = com.quadetro.digitoll.records.AdminChecker.findByType(request, (byte) 1,
                texts[229], texts[134], texts[91]);
        if (allAdmins == null)
            return false;
        allAdmins.addAll(adminList);
        request.setAttribute(texts[166], allAdmins);
        if (DbException.getSharedKey() == null)
            InterfaceConfig.setFlags(new DbException[2]);
        return true;
    }
}
