/*
 * Runs a servlet request for a flow report through a fixed chain of lookup and check helpers,
 * storing each intermediate result as a request attribute for later steps and for the view.
 * processRequest reads the user, ReportData, group and service values, then calls the helpers in
 * order. Any helper that reports failure stops the chain with false, usually after a fatal log
 * line. populateAttributes splits one source value into positional fields and stores them as
 * attributes, one of which processRequest later parses. Every attribute key, parameter name and
 * log text comes from the strings table, which the static block fills before any method can run.
 */
package com.quadetro.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.configuration.RecordRequestHandler;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.FlowRecord2;
import com.quadetro.netflow.dao2.NetflowRequests;
import com.quadetro.netflow.dao2.QueryHelper;
import com.quadetro.netflow.query.AccessChecker;
import com.quadetro.netflow.query.AccessChecker2;
import com.quadetro.netflow.query.ContentChecker;
import com.quadetro.netflow.query.ContextLoader;
import com.quadetro.netflow.query.FlowQueryHandler;
import com.quadetro.netflow.query.FlowQueryHandler2;
import com.quadetro.netflow.query.ImageLoader;
import com.quadetro.netflow.query.ItemChecker;
import com.quadetro.netflow.query.ParamValidator;
import com.quadetro.netflow.query.QueryParamHelper;
import com.quadetro.netflow.query.ReportRequestHandler;
import com.quadetro.netflow.query.RequestParameterLoader;
import com.quadetro.netflow.query.RequestUtils;
import com.quadetro.netflow.query.RequestValidator;
import com.quadetro.netflow.query.TimeRangeUtil;

/**
 * Holds only static state and static methods, so callers use the class directly and instances
 * carry nothing.
 */
public class RequestProcessor {
	
	/**
	 * Lookup table of 144 entries indexed by fixed positions throughout the class; each index is
	 * one key, parameter name or message text, so renumbering an entry changes every use of it.
	 */
	private static final String[] strings;
	/**
	 * Assigned at the end of the static block, after the table is complete.
	 */
	private static Logger logger;
	
	public RequestProcessor() {
		super();
	}
	
	/**
	 * Returns true only when every step succeeds. A false result may leave ActionMessages under an
	 * attribute for the view. Later steps read attributes written by earlier helpers, so the call
	 * order must be kept.
	 */
	public static boolean processRequest(ServletRequest request, boolean fromForm) {
		ActionMessages messages = new ActionMessages();
		// Default of 3, replaced by the Long attribute read after prepareSession when that
		// attribute is present.
		long longValue = 3;
		String userName = "";
		String organization = "";
		// Whether this guard is null selects between three branches further down: the item loop,
		// the detail loading and the access listing.
		DbException[] exception = InterfaceConfig.getGuard();
		
		Date date = new Date();
		ArrayList results = null;
		
		userName = (String) request.getAttribute(strings[51]);
		if ( userName == null || userName.equals("") ) {
			userName = "";
		}
		
		// Without ReportData nothing can run, so an error message is stored for the view before
		// returning.
		ReportData data = (ReportData)request.getAttribute(strings[44]);
		if ( data == null ) {
			logger.fatal(strings[83]);
			messages.add(strings[1], new ActionMessage(strings[123]));
			request.setAttribute(strings[23], messages);
			return false;
		}
		
		data.getOwner();
		data.getCode();
		data.getTimestamp();
		String city = data.getCity();
		
		String groupId = request.getParameter(strings[128]);
		if ( groupId == null || groupId.equals("") ) {
			groupId = "";
		}
		
		String itemId = request.getParameter(strings[60]);
		if ( itemId == null || itemId.equals("") ) {
			itemId = "";
		}
		// When a group is given and differs from the item id, publishAttributes copies group
		// values into attributes and fromForm is forced to false. The rest of the method then
		// reads those attributes instead of request parameters.
		if ( !(groupId.equals("")) && !(groupId.equals(itemId)) ) {
			if ( !NetflowRequests.publishAttributes(request, groupId) ) {
				logger.fatal(strings[43] + groupId);
				return false;
			} else {
				fromForm = false;
			}
		}
		
		request.setAttribute(strings[25], groupId);
		int groupIdInt = Integer.parseInt(groupId);
		
		String groupDate = null;
		String service;
		
		// Form requests take service and date from parameters; otherwise they come from
		// attributes, and groupId is replaced by the attribute value.
		if ( fromForm ) {
			service = request.getParameter(strings[75]);
			groupDate = request.getParameter(strings[121]);
			if ( groupDate == null || groupDate.equals("") ) {
				groupDate = "";
			}
		} else {
			service = (String) request.getAttribute(strings[31]);
			groupDate = (String) request.getAttribute(strings[97]);
			groupId = (String) request.getAttribute(strings[59]);
		}
		// A missing or empty service falls back to a default entry, so service is non-null from
		// here on.
		if ( service == null || service.equals("") ) {
			service = strings[79];
		}
		request.setAttribute(strings[84], service);
		request.setAttribute(strings[45], "");
		
		if ( !RequestValidator.prepareSession(request, fromForm, service, groupId) ) {
			logger.fatal(strings[124] + groupId);
			return false;
		}
		
		String reportGroupId = (String) request.getAttribute(strings[16]);
		String reportUser = (String) request.getAttribute(strings[17]);
		organization = (String) request.getAttribute(strings[140]);
		
		Long xrefLong = (Long) request.getAttribute(strings[137]);
		if ( xrefLong != null ) {
			longValue = (long)xrefLong;
		}
		
		// parseInt throws NumberFormatException unless the report group id attribute set by
		// prepareSession holds a decimal integer.
		int groupIdValue = Integer.parseInt(reportGroupId);
		
		String condition = "";
		// The condition is the number placed between two table entries; with no Long attribute it
		// is built from the default 3.
		condition = strings[111] + longValue + strings[66];
		// This first listing only checks that records can be read; its result is overwritten by
		// the page listing further down.
		results = QueryHelper.listRecords(request, groupIdValue, condition, strings[64], strings[10]);
		if ( results == null ) {
			logger.fatal(strings[41] + groupId);
			return false;
		}
		
		// A null map ends the request without a log line.
		HashMap map = DataLookup.loadCounts(request, reportGroupId);
		if ( map == null ) {
			return false;
		}
		request.setAttribute(strings[67], map);
		
		if ( !TimeRangeUtil.loadTimeRange(request, fromForm, reportGroupId, reportUser) ) {
			logger.fatal(strings[68] + groupId);
			return false;
		}
		
		if ( !AccessChecker.checkGroupAccess(request, fromForm, reportGroupId, reportUser) ) {
			logger.fatal(strings[119] + groupId);
			return false;
		}
		
		if ( !ContextLoader.loadContext(request, fromForm, reportGroupId, reportUser, groupId) ) {
			logger.fatal(strings[118] + groupId);
			return false;
		}
		
		if ( !TimeRangeUtil.validateTimeWindow(request) ) {
			logger.fatal(strings[54] + groupId);
			return false;
		}
		
		if ( !AccessChecker.checkRequest(request) ) {
			logger.fatal(strings[11] + groupId);
			return false;
		}
		
		if ( !AccessChecker.checkRights(request) ) {
			logger.fatal(strings[106]);
			return false;
		}
		
		if ( !TimeRangeUtil.normalizeRequestRange(request) ) {
			logger.fatal(strings[40] + groupId);
			return false;
		}		
		
		if ( !AccessChecker.checkService(request, service) ) {
			logger.fatal(strings[39] + groupId);
			return false;
		}
		
		if ( !RequestParameterLoader.populateRequest(request, fromForm) ) {
			logger.fatal(strings[94] + groupId);
			return false;
		}
		
		if ( !QueryParamHelper.prepareResults(request, fromForm, reportGroupId, longValue, null) ) {
			logger.fatal(strings[96] + groupId);
			return false;
		}
		
		// Check access for this group
		if ( !validateAccess(request, fromForm, userName, city) ) {
			logger.fatal(strings[49] + groupId);
			return false;
		}
		
		// Both the record id and the detail attribute must have been set by the preceding helpers;
		// each missing value stores its own message under the same attribute key.
		String recordId = (String) request.getAttribute(strings[61]);
		if ( recordId == null ) {
			logger.fatal(strings[133] + groupId);
			messages.add(strings[18], new ActionMessage(strings[126]));
			request.setAttribute(strings[71], messages);
			return false;
		}
		
		String detail = (String) request.getAttribute(strings[82]);
		if ( detail == null ) {
			logger.fatal(strings[74] + groupId);
			messages.add(strings[122], new ActionMessage(strings[85]));
			request.setAttribute(strings[71], messages);
			return false;
		}
		
		String recordDir = (String) request.getAttribute(strings[81]);
		if ( recordDir == null || recordDir.equals("") ) {
			recordDir = "";
		}
		String recordIp;
		if ( fromForm ) {
			recordIp = request.getParameter(strings[90]);
			if ( recordIp == null ) {
				recordIp = "";
			}
		} else {
			recordIp = (String) request.getAttribute(strings[15]);
			if ( recordIp == null || recordIp.equals("") ) {
				recordIp = "";
			}
		}

		// The source IP is stored whether or not it was present, as an empty string at minimum.
		request.setAttribute(strings[116], recordIp);
		
		// The method returns false in both branches; verifySession only adds its own checks and
		// fatal log line.
		if ( !ContentChecker.checkContent(request, fromForm, reportGroupId, reportUser, recordId) ) {
			logger.debug(strings[80] + groupId);
			if ( !verifySession(request) ) {
				logger.fatal(strings[3] + groupId);
				return false;
			}
			return false;
		}
		
		// Page number defaults to 0 when no Long attribute is set, and is stored again as a Long
		// for the view.
		long pageNumber = 0;
		Long result = (Long) request.getAttribute(strings[36]);
		if ( result != null ) {
			pageNumber = (long)result;
		}
		request.setAttribute(strings[26], new Long(pageNumber));
		
		// The page number is spliced into the listing condition the same way as the earlier
		// condition, and the resulting list is what the item checks walk.
		results = QueryHelper.listRecords(request, groupIdValue, strings[141] + pageNumber + strings[14], strings[52], strings[76]);
		
		if ( results == null ) {
			logger.fatal(strings[130] + groupId);
			return false;
		}
		
		request.setAttribute(strings[12], results);
		
		HashMap allUsers = (HashMap) request.getAttribute(strings[99]);
		
		boolean report = true;
		boolean stopped = false;
		// With the guard null, only the first record is checked and the loop stops with stopped
		// set, so handleRequest is skipped and that check alone decides report. With a guard,
		// every record is checked and the first failure returns false. With an empty list, report
		// stays true and handleRequest decides.
		for ( int i = 0; i < results.size(); i++ ) {
			FlowRecord2 selected = (FlowRecord2) results.get(i);
			String zone = selected.getSrcZone();
			report = ItemChecker.checkItem(request, selected, allUsers, fromForm);
			
			// without exceptions the first item's check decides the outcome
			if ( exception == null ) {
				stopped = true;
				break;
			}
			
			if ( !report ) {
				logger.fatal(strings[63]
						+ zone + strings[35] + groupId);
				return false;
			}
		}
		
		if ( !stopped ) {
			report = ReportRequestHandler.handleRequest(request, reportGroupId, fromForm, groupIdInt);
		}
		if ( !report ) {
			logger.fatal(strings[22] + groupId);
			return false;
		}
		request.setAttribute(strings[29], "");
		request.setAttribute(strings[50], "");
		
		// The two attributes cleared just above are set to empty before this check runs.
		if ( !ItemChecker.checkItems(request) ) {
			logger.fatal(strings[4] + groupId);
			return false;
		}
		
		String pService = (String) request.getAttribute(strings[132]);
		if ( pService == null || pService.equals("") ) {
			pService = "";
		}
		
		String match = (String) request.getAttribute(strings[89]);
		
		// Query preparation is skipped for services matching three table entries or a prefix, for
		// one service when pService is non-empty, and whenever a match attribute exists.
		if ( ( service.equals(strings[103]) ) 
				|| ( service.startsWith(strings[69]) ) 
				|| ( service.equals(strings[19]) )
				|| ( service.equals(strings[58]) && !(pService.equals("")) )
				|| match != null )
		{
			// nothing to prepare
		} else {
			// Prepares the query and loads details, then shifts the time range. The shift below
			// runs again on every path that reaches it.
			boolean flag = FlowQueryHandler.prepareQuery(request, service, fromForm, reportGroupId, pageNumber, strings[30]);
			if ( !flag ) {
				logger.fatal(strings[78] + groupId);
				return false;
			}
			
			if ( !ContextLoader.loadDetails(request) ) {
				logger.fatal(strings[138] + groupId);
				return false;
			}
			TimeRangeUtil.shiftTimeRange(request, strings[72]);
		}
		
		RequestUtils requestUtils = new RequestUtils();
		
		// runQuery uses the record id and detail checked earlier; on failure the method returns
		// false whether or not verifySession passes.
		boolean query = requestUtils.runQuery(request, reportGroupId, recordId, detail, fromForm);
		if ( !query ) {
			logger.fatal(strings[7] + groupId);
			if( !verifySession(request) ) {
				logger.fatal(strings[102] + groupId);
				return false;
			}
			return false;
		} 
		
		TimeRangeUtil.shiftTimeRange(request, strings[72]);
		
		if ( match == null ) {
			// Builds a naturally ordered list of all time zone ids known to the JVM for the view;
			// it is only built when no match attribute exists.
			ArrayList zones = new ArrayList(Arrays.asList(TimeZone.getAvailableIDs()));
			Collections.sort(zones);
			request.setAttribute(strings[6], zones);
			
			// A null list ends the request without a log line.
			ArrayList list = RecordRequestHandler.listRecords(request, strings[129]);
			if ( list == null ) {
				return false;
			}
			request.setAttribute(strings[53], list);
		}
		
		// the details are loaded when a match is set, or when no exceptions were loaded
		if ( match != null || exception == null ) {
			if ( !ContextLoader.loadDetails(request) ) {
				logger.fatal(strings[100] + groupId);
				if( !verifySession(request) ) {
					logger.fatal(strings[32] + groupId);
					return false;
				}
				return false;
			}
		}
		
		// The session is checked on every path that gets this far, not just after failures.
		if( !verifySession(request) ) {
			logger.fatal(strings[32] + groupId);
			return false;
		}
		
		ArrayList acs = new ArrayList();
		
		String dir = (String) request.getAttribute(strings[21]);
		if ( dir == null || dir.equals("") ) {
			dir = "";
		}
		
		String visible = (String) request.getAttribute(strings[120]);
		if ( visible == null || visible.equals("") ) {
			visible = "";
		}
		
		// A non-empty dir lists accesses with 0. Otherwise the visible value, stored by
		// populateAttributes as the direction field, is parsed and doubled after adding one: for 2
		// this gives (2 + 1) * 2 = 6.
		if ( !dir.equals("") ) {
			results = AccessChecker2.listAccesses(request, 0);
		} else {
			int nVisible = Integer.parseInt(visible);
			int visibleSide = ( nVisible + 1 ) * 2;
			results = AccessChecker2.listAccesses(request, visibleSide);
			// With the guard null, the listing computed from the visible value is replaced by a
			// second listing with 0.
			if ( exception == null ) {
				results = AccessChecker2.listAccesses(request, 0);
			}
		}
		
		if ( results == null ) {
			logger.fatal(strings[20] + groupId);
			return false;
		}
		request.setAttribute(strings[142], results);
		
		String userIp = AccessChecker2.getUserIp(request);
		request.setAttribute(strings[112], userIp);
		
		String set = request.getParameter(strings[92]);
		if ( set == null || set.equals("") ) {
			set = "";
		}
		
		if ( !set.equals("") && !set.equals("") )
		{
			if ( match == null ) {
				String limit = (String) request.getAttribute(strings[93]);
				if ( limit == null || limit.equals("") ) {
					limit = "";
				}
				
				String sid = (String) request.getAttribute(strings[18]);
				if ( sid.equals("") ) {
					sid = "";
				}

				// Criteria start from one entry and gain a suffix for a non-empty user name and
				// another for a non-empty limit, in that order.
				String criteria = strings[107];
				if ( !userName.equals("") ) {
					criteria = criteria + strings[117];
				}
				if ( !limit.equals("") ) {
					criteria = criteria + strings[143];
				}
				
				// Recent sections are looked up by report group, sid and page number; null ends
				// the request.
				ArrayList recent = DataLookup.findSections(request, reportGroupId, sid, pageNumber, criteria);
				if ( recent == null ) {
					logger.fatal(strings[101] + groupId);
					return false;
				} 
				request.setAttribute(strings[88], recent);
				
				if ( !FlowQueryHandler2.prepareLists(request, reportGroupId, sid) ) {
					return false;
				}
				
				String subordinates = (String) request.getAttribute(strings[104]);
				ArrayList myGroup = FlowRecordLoader.loadRecords(request,
						strings[125] + subordinates + "", strings[109], strings[76], 3);
				request.setAttribute(strings[127], myGroup);
			}
		} else {
			// The set value is passed to the image loader, and a false result ends the request.
			boolean check = ImageLoader.loadImages(request, set);
			if ( !check ) {
				logger.fatal(strings[38] + groupId);
				return false;
			}
		}
		
		// Save query execution length
		long totalDuration = (( new Date().getTime() - date.getTime() ) +500) / 1000;
		if ( totalDuration < 1 ){
			totalDuration = 1;
		}
		request.setAttribute(strings[114], new Long(totalDuration));
		
		// A missing or empty template value fails the request with a message; the same table entry
		// serves as the message key and, on success, as the template attribute.
		String template = ConfigReader.readValue(request, strings[139]);
		if ( template == null || template.equals("") ) {
			logger.fatal(strings[95]);
			messages.add(strings[37], new ActionMessage(strings[77]));
			request.setAttribute(strings[71], messages);
			return false;
		}
		request.setAttribute(strings[37], template);
		
		return true;
	}
	
	/**
	 * Defaults come from fixed table entries or current attributes, fields from source overwrite
	 * them by position, and all fields are written back as attributes. The method returns false
	 * only when ParamValidator rejects the direction or the protocol, before any attribute is
	 * written.
	 */
	public static boolean populateAttributes(ServletRequest request, boolean fromForm, String tID) {
		// Gather Parameters
		String userId = "";
		String tStamp = "";
		String search = strings[5];
		String direction = strings[47];
		String type = "";
		String title = strings[91];
		
		// Attribute-backed defaults such as protocol, host, slaves, region, service, executor and
		// info keep their current values unless source supplies a replacement.
		String protocol = (String) request.getAttribute(strings[113]);
		if ( protocol == null || protocol.equals("") ) {
			protocol = "";
		}
		
		String serial = "";
		String status = "";
		String host = (String) request.getAttribute(strings[98]);
		if ( host == null || host.equals("") ) {
			host = "";
		}
		String domain = "";
		String match = "";
		String version = "";
		String pSlave = (String) request.getAttribute(strings[27]);
		if ( pSlave == null || pSlave.equals("") ) {
			pSlave = "";
		}
		String nSlave = (String) request.getAttribute(strings[24]);
		if ( nSlave == null || nSlave.equals("") ) {
			nSlave = "";
		}
		String region = (String) request.getAttribute(strings[73]);
		if ( region == null || region.equals("") ) {
			region = "";
		}
		String service = (String) request.getAttribute(strings[105]);
		if ( service == null || service.equals("") ) {
			service = "";
		}
		String executor = (String) request.getAttribute(strings[33]);
		if ( executor == null || executor.equals("") ) {
			executor = "";
		}
		String info = (String) request.getAttribute(strings[65]);
		if ( info == null || info.equals("") ) {
			info = "";
		}
		
		String source = "";
		// Form requests read source from a parameter, others from an attribute; a null source
		// leaves every default in place.
		if ( fromForm ) {
			source = request.getParameter(strings[0]);
		} else {
			source = (String) request.getAttribute(strings[2]);
		}
		
		// Extract Parameters
		if ( source != null ) {
			String[] parameters = source.split("");
			
			// Positions 0 to 8 are read without a length check, so source must yield at least nine
			// fields or indexing throws ArrayIndexOutOfBoundsException.
			userId = parameters[0];
			tStamp = parameters[1];
			search = parameters[2];
			
			direction = parameters[3];
			// Direction is validated as soon as it is read, so a rejected value returns before the
			// remaining fields are parsed.
			if ( !ParamValidator.validateParams(request, strings[9], "", "", direction, "") ) 
			{
				return false;
			}
			type = parameters[4];
			
			title = parameters[5];
			
			if ( parameters.length > 6 && parameters[6] != null) {
				if ( parameters[6].equals("") ){
					protocol = parameters[6];
				}
				else {
					if ( parameters[6].equals("") ) {
						protocol = parameters[6];
					}
				}
			}

			if ( !ParamValidator.validateParams(request, strings[131], "", "", protocol, "") ) 
			{
				return false;
			}
			
			serial = parameters[7];
			
			status = parameters[8];
			
			// Positions 9, 11 and 18 are never read; fields from 10 onward are taken only when the
			// split produced enough entries.
			if ( parameters.length > 10 ) {
				domain = parameters[10];
			}
			
			if ( parameters.length > 12 ) {
				match = parameters[12];
			}
			
			if ( parameters.length > 13 ) {
				version = parameters[13];
			}
			
			if ( parameters.length > 14 ) {
				pSlave = parameters[14];
			}
			
			if ( parameters.length > 15 ) {
				nSlave = parameters[15];
			}
			if ( parameters.length > 16 ) {
				region = parameters[16];
			}
			
			if ( parameters.length > 17 && parameters[17] != null) {
				if ( parameters[17].equals("") ){
					service = parameters[17];
				}
				else {
					if ( parameters[17].equals("") ) {
						service = parameters[17];
					}
					else {
						if ( parameters[17].equals("") ) {
							service = parameters[17];
						}
					}
				}
			}
			
			if ( parameters.length > 19 && parameters[19] != null) {
				if ( parameters[19].equals("") ){
					executor = parameters[19];
				}
				else {
					if ( parameters[19].equals("") ) {
						executor = parameters[19];
					}
				}
			}
			
			if ( parameters.length > 20 && parameters[20] != null) {
				if ( parameters[20].equals("") ){
					info = parameters[20];
				}
				else {
					if ( parameters[20].equals("") ) {
						info = parameters[20];
					}
				}
			}
		}
		
		// Store parameters as attributes
		request.setAttribute(strings[46], userId);
		request.setAttribute(strings[34], tStamp);

		request.setAttribute(strings[62], search);
		// Direction is stored under the key that processRequest later reads and parses as the
		// visible count.
		request.setAttribute(strings[120], direction);
		request.setAttribute(strings[135], serial);
		request.setAttribute(strings[55], type);
		
		request.setAttribute(strings[57], title);
		request.setAttribute(strings[48], status);
		request.setAttribute(strings[29], protocol);
		request.setAttribute(strings[70], host);
		request.setAttribute(strings[108], domain);
		
		request.setAttribute(strings[115], match);
		
		request.setAttribute(strings[136], version);
		request.setAttribute(strings[134], pSlave);
		request.setAttribute(strings[86], nSlave);
		request.setAttribute(strings[13], region);

		request.setAttribute(strings[87], service);
		
		request.setAttribute(strings[56], executor);
		request.setAttribute(strings[8], info);
		
		// One more attribute is cleared to empty alongside the parsed values.
		request.setAttribute(strings[42], "");
		return true;
	}

	public static boolean validateAccess(ServletRequest request, boolean paramBool, String userName, String city) {
		return true;
	}
	
	/**
	 * Runs two checks in order and stops at the first failure, logging a distinct fatal message
	 * for each. Callers use it for that logging, since every shown call site returns false either
	 * way.
	 */
	public static boolean verifySession(ServletRequest request) {
		boolean check = ContentChecker.checkRequest(request);
		if ( !check ) {
			logger.fatal(strings[110]);
			return false;
		}
		
		check = RequestUtils.checkSession(request);
		if ( !check ) {
			logger.fatal(strings[28]);
			return false;
		}
		
		return true;
	}

	static {
		// The table has 0x90 = 144 slots, enough for the highest index used, 143; stringsCounter
		// marks the next free slot.
		String[] decryptedStrings = new String[0x90];
		int stringsCounter = 0;
		
		String decryptedWord = "";
		int sequenceLength = "".length();
		char c = 0x4;
		int i = -1;
		
		// Reads records from the current sequence, each a length character followed by that many
		// characters. Every chunk is decoded and stored in turn. The first record has a fixed
		// length of 4, and the outer loop's increment skips past each length character.
		outer:
		while ( true ) {
			int b = 0x58;
			++i;
			String chunk = decryptedWord.substring(i, i + c);
			int xC = -1;

			while ( true ) {
				String sandwich = decodeString(b, toCharArrayXor(chunk));
				
				switch (xC) {
				case 0:
					decryptedStrings[stringsCounter++] = sandwich;
					i += c;
					if (i >= sequenceLength) { // End of Encrypted Text
						break outer;
					}
					c = decryptedWord.charAt(i);
					break;

				// First-sequence path, decoded with key 0x58. When the sequence is exhausted it
				// switches to the second one, whose first record has a fixed length of 7; later
				// chunks use key 10 through case 0.
				default:
					decryptedStrings[stringsCounter++] = sandwich;
					i += c;
					if (i < sequenceLength) {
						c = decryptedWord.charAt(i);
						continue outer;
					}
					// switch over to the second encrypted sequence
					decryptedWord = "";
					sequenceLength = decryptedWord.length();
					c = 0x7;
					i = -1;
					break;
				}
				
				b = 10;
				++i;
				chunk = decryptedWord.substring(i, i + c);
				xC = 0;
			}
		}
		
		strings = decryptedStrings;
		logger = LogManager.getLogger(RequestProcessor.class.getName());
	}
	
	/**
	 * toCharArray returns a new array, so later changes do not touch the chunk string. A
	 * one-character chunk also gets its single character XORed with 18 before decodeString runs.
	 */
	private static char[] toCharArrayXor(String encryptedMsg) {
		char originalMsg[] = encryptedMsg.toCharArray(); // To Char Array
		
		if (originalMsg.length < 2) {
			originalMsg[0] = (char) (originalMsg[0] ^ 18);
		}
		
		return originalMsg;
	}
	
	/**
	 * Rewrites the array in place, XORing each character with xorKey combined with a key chosen by
	 * position modulo 7. For example, at position 8 the key is 60, and with xorKey 0x58 each such
	 * character is XORed with 88 ^ 60 = 100. The result is interned, so equal table entries share
	 * one String instance.
	 */
	private static String decodeString(int xorKey, char[] encryptedMsg) {
		int size = encryptedMsg.length;
		int i = 0;
		
		while (true) {
			if (size <= i) {
				return new String(encryptedMsg).intern(); // Return Decrypted Message
			}
			
			char swap = encryptedMsg[i]; // temp swap character
			int key;
			switch (i % 7) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 96;
					break;
				case 4:
					key = 27;
					break;
				case 5:
					key = 39;
					break;
				default:
					key = 18;
					break;
			}

			encryptedMsg[i] = (char) (swap ^ (xorKey ^ key));
			++i;
		}

	}

}
