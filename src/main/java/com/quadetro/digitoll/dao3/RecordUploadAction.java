/*
 * Serves a list-and-edit page for stored entries. handleUpload reads paging, time, zone, query and
 * date parameters from the request and validates them when the request type matches. It then runs
 * at most one edit action (status update, add, remove, publish or script upload), builds a filter
 * string, and either exports the matching records as text or stores the search results, the total
 * count and the echoed parameters as request attributes. Each database helper takes its Connection
 * from a request attribute and reports failure by storing ActionMessages under strings[84] and
 * returning false, null or -1, which handleUpload turns into an early false. Attribute names and
 * message keys all come from the strings table, which the static initializer fills before logger
 * is set.
 */
package com.quadetro.digitoll.dao3;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.DeviceRecord;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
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
 * Holds no instance state; every member is static, so the only shared data are the strings table,
 * the logger and whatever RecordCache hands back.
 */
public class RecordUploadAction {

	/**
	 * Assigned only at the end of the static initializer, after strings, so any logging during
	 * table construction would fail.
	 */
	private static Logger logger;

	/**
	 * Returns true once results and echoed parameters are stored on the request. Returns false at
	 * the first failed check or helper, with the messages already stored under strings[84]. The
	 * publish and export actions return their own result directly. scriptData is read only by the
	 * upload action. Any Throwable, checked or not, leaves unchanged through rethrowUnchecked.
	 */
	public static boolean handleUpload( ServletRequest request,byte[] scriptData){
		try{
		ActionMessages am = new ActionMessages();
		Date date = new Date();
		// substring(0, 10) keeps the first ten characters of the formatted current time, and
		// throws StringIndexOutOfBoundsException if the pattern yields fewer.
		String dateString = new SimpleDateFormat(strings[65]).format(date);
		String currentDate = dateString.substring( 0, 10);

		// Read once per call; several branches below and in the helpers take a different path
		// depending on whether this array is null.
		DbException[] cache = RecordCache.getCache();
		String startTime1, startTime2, startTime3;
		String endTime1, endTime2;
		startTime1=startTime2=startTime3= "";
		endTime1 = endTime2 = "";

		String time1 = request.getParameter( strings[119]);

		try{if(time1!=null && !time1.equals(""))
		{
			// A limit of 5 leaves any remainder in the last piece; with fewer than five pieces all
			// five time values stay empty.
			String[] times = time1.split( "", 5);
			if( times.length>=5)
			{
				startTime1 = times[0].trim();
				startTime2 = times[1].trim();
				startTime3 = times[2].trim();
				endTime1 = times[3].trim();
				endTime2 = times[4].trim();
			}
		}
		if( startTime2==null || startTime2.equals(""))startTime2="";
		if( startTime3==null || startTime3.equals(""))startTime3="";
		if( endTime1==null || endTime1.equals(""))endTime1="";
		if( endTime2==null || endTime2.equals(""))endTime2="";
	}catch(NumberFormatException e){
		throw wrapException(e);
	}
		
		String securityZone = request.getParameter(strings[40]);
		if(securityZone==null)securityZone="";
		
		String query = request.getParameter(strings[17]);
		if( query==null)query="";
		
		String queryParam = request.getParameter(strings[31]);
		if( queryParam==null)queryParam="";
		
		String day, month, year;
		day="";
		// Until a complete date parameter arrives, day stays empty while month and year both hold
		// the current date prefix.
		month=year=currentDate;

		String reportName=currentDate;
		String date1 = request.getParameter(strings[48]);
		
		try{if(date1!=null && !date1.equals(""))
		{
			// Four pieces are needed: day, month, year and report name, the last keeping any
			// remainder; otherwise the defaults above stay.
			String[] split = date1.split( "", 4);
			if( split.length>=4)
			{
				day = split[0].trim();
				month = split[1].trim();
				year = split[2].trim();
				reportName = split[3].trim();
			}
		}
	}catch(NumberFormatException e){
		throw wrapException(e);
	}

		String sStart = request.getParameter(strings[77]);
		// searchRecords later runs Integer.parseInt on sStart and sEnd, so by then both must hold
		// decimal integers.
		if(sStart==null || sStart.equals(""))sStart="";

		String sEnd = request.getParameter(strings[78]);
		if(sEnd==null || sEnd.equals(""))sEnd=strings[109];

		String securityZones = request.getParameter(strings[121]);
		if(securityZones==null)securityZones="";

		String startDate = request.getParameter(strings[95]);
		if(startDate==null || startDate.equals(""))startDate=strings[10];

		String endDate = request.getParameter(strings[104]);
		if(endDate==null || endDate.equals(""))endDate=strings[22];

		String action = request.getParameter(strings[5]);
		if(action==null || action.equals(""))action=strings[105];
		request.setAttribute(strings[88], action);

		String requestType = request.getParameter(strings[91]);
		if(requestType==null) requestType="";

		// Validation and edit actions run only for this request type; any other type goes straight
		// to filtering and searching.
		if(requestType.equals(strings[114]))
		{
			// checkRange reports acceptance with an empty string, so any non-empty result counts
			// as an error. sEnd is capped at 9999 while sStart may reach Integer.MAX_VALUE.
			if(!RangeValidator.checkRange(sStart, 0, Integer.MAX_VALUE).equals(""))
			{
				am.add( strings[79], new ActionMessage(strings[12]));
				request.setAttribute(strings[84], am);
				return false;
			}
			if(!RangeValidator.checkRange(sEnd, 0, 9999).equals(""))
			{
				am.add( strings[0], new ActionMessage(strings[87]));
				request.setAttribute(strings[84], am);
				return false;
			}
			// All four numeric time pieces share one range and one error message; startTime1 is
			// not checked here.
			if(!RangeValidator.checkRange(startTime2, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(startTime3, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(endTime1, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(endTime2, 0, Integer.MAX_VALUE).equals(""))
			{
				am.add( strings[119], new ActionMessage(strings[125]));
				request.setAttribute(strings[84], am);
				return false;
			}
			// For these two actions queryParam is mandatory and must also pass
			// InputValidator.isInvalid before anything is changed.
			if(action.equals(strings[62]) || action.equals(strings[122]))
			{
				if(queryParam.equals(""))
				{
					am.add( strings[63], new ActionMessage(strings[123]));
					request.setAttribute(strings[84], am);
					return false;
				}
				if(InputValidator.isInvalid(queryParam))
				{
					am.add( strings[63], new ActionMessage(strings[75]));
					request.setAttribute(strings[84], am);
					return false;
				}
			}
			// Labelled so a branch can skip the remaining action tests with break actions. The
			// status and remove branches break only when cache is null; otherwise control falls
			// through to the next action test.
			actions:
			{
				if(action.equals(strings[69]))
				{
					// On success the updated id in endTime1 is appended to securityZones so
					// buildFilter includes it. endTime1 and queryParam are then cleared so they
					// are not echoed back.
					if(!updateStatus(request, endTime1, queryParam))
						return false;
					if(securityZones.equals(""))
					{
						// With a non-null cache the id is appended twice to an empty zone list.
						securityZones = "" + endTime1;
						if(cache!=null)
							securityZones = securityZones + "" + endTime1;
					}
					else
						securityZones = securityZones + "" + endTime1;
					endTime1 = "";
					queryParam = "";
					if(cache==null)
						break actions;
				}
				if(action.equals(strings[25]))
				{
					// Argument order matters: endTime2 is parsed as the script id, endTime1 as the
					// entry id, and queryParam is stored as the script text.
					if(!addEntry(request, endTime2, endTime1, queryParam))
						return false;
					break actions;
				}
				if(action.equals(strings[32]))
				{
					if(!removeByName(request, endTime1))
						return false;
					endTime1 = "";
					queryParam = "";
					if(cache==null)
						break actions;
				}
				if(action.equals(strings[61]))
				{
					// Returns at once, so no filter, search or count runs. A non-numeric endTime1
					// throws NumberFormatException, which leaves through the outer catch.
					return publishEntries(request, Integer.parseInt(endTime1), queryParam);
				}
				if(action.equals(strings[108]))
				{
					// A missing upload body is logged as fatal and reported before parseScript is
					// reached.
					if(scriptData==null)
					{
						logger.fatal(strings[60]);
						am.add( strings[83], new ActionMessage(strings[2]));
						request.setAttribute(strings[84], am);
						return false;
					}
					if(!parseScript(request, scriptData))
						return false;
					// Replacing action after a successful upload keeps the removeByKey and export
					// tests below from matching the upload action.
					action = strings[128];
				}
			}
		}

		// build the filter string
		String filter = buildFilter(securityZones, startTime1, startTime2, startTime3,
				securityZone, query, queryParam,
				day, month, year);

		// removeByKey deletes entries by the whole filter string and then continues to the search.
		// The export action instead returns exportList's result and stores no list or count.
		export:
		{
			if(action.equals(strings[30]))
			{
				if(!removeByKey(request, filter))
					return false;
				action = strings[128];
				if(cache==null)
					break export;
			}
			if(action.equals(strings[93]))
				return exportList(request, filter, startDate, endDate);
		}

		ArrayList<RecordCache> localRecordList;
		// searchRecords pages with sStart and sEnd; null means it already stored an error.
		localRecordList = searchRecords(request, filter, startDate, endDate, sStart, sEnd);
		if(localRecordList==null) return false;
		request.setAttribute(strings[116], localRecordList);

		// The count uses only the filter, not the date range, so it can differ from the size of
		// the paged list.
		int size = countRecords( request, filter);
		if( size<0)
			return false;

		// Stored as a String rather than an Integer.
		request.setAttribute(strings[59], size+"");

		request.setAttribute(strings[67], startTime1);
		request.setAttribute(strings[56], startTime2);
		request.setAttribute(strings[110], startTime3);

		request.setAttribute(strings[99], endTime1);
		request.setAttribute(strings[134], securityZone);
		request.setAttribute(strings[71], query);
		request.setAttribute(strings[55], queryParam);

		request.setAttribute(strings[120], day);
		request.setAttribute(strings[97], month);
		request.setAttribute(strings[23], year);
		request.setAttribute(strings[33], reportName);

		request.setAttribute(strings[79], sStart);
		request.setAttribute(strings[8], sEnd);
		request.setAttribute(strings[113], securityZones);

		request.setAttribute(strings[53], startDate);
		request.setAttribute(strings[130], endDate);

		request.setAttribute(strings[13], requestType);
		request.setAttribute(strings[88], action);

		// When DbException.getSharedKey() is null, a fresh one-element array is passed to
		// RecordCache.setCache.
		if(DbException.getSharedKey()==null)
		{
			RecordCache.setCache(new DbException[1]);
		}
		return true;
		}catch(Throwable t){
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Parses rid as an int and looks the entry up by its long value. Returns null after storing a
	 * message on a bad number, a missing connection or a DbException.
	 */
	public static RecordCache loadRecord(ServletRequest request, String rid) {
		ActionMessages am = new ActionMessages();
		Connection conn = null;
		int id = 0;
		try {
			id = Integer.parseInt(rid);
			EntryDao dao = new EntryDao();
			// The connection is supplied by the request and never opened or closed here.
			conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return null;
			}
			dao.setConnection( conn);
			return dao.findEntry( (long) id);
		}catch (DbException ex) {
			logger.fatal( strings[14], ex);
			am.add( strings[43], new ActionMessage(strings[7]));
			request.setAttribute(strings[84], am);
			return null;
		}catch( NumberFormatException ex){
			logger.fatal( strings[106], ex);
			am.add( strings[43], new ActionMessage(strings[125]));
			request.setAttribute(strings[84], am);
			return null;
		}
	}
	
	/**
	 * Reads the cascade value from attribute strings[82] and calls insertEntry with the parsed id
	 * and the status text. A non-numeric cascade or id goes to the NumberFormatException branch.
	 */
	public static boolean updateStatus(ServletRequest request, String rid, String status){
		ActionMessages am = new ActionMessages();
		String sid = (String)request.getAttribute(strings[82]);
		// A null or empty attribute becomes "", which Integer.parseInt rejects, so a missing
		// cascade ends as a bad-input message.
		if(sid==null || sid.equals(""))sid="";
		int cascade = 0;
		try{
			cascade = Integer.parseInt(sid);
			long id = Long.parseLong( rid);
			EntryDao dao = new EntryDao();
			Connection conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return false;
			}
			dao.setConnection( conn);
			dao.setCascade( cascade);
			dao.insertEntry( id, status);
			return true;
		}catch( NumberFormatException ex){
			logger.fatal( strings[133], ex);
			am.add( strings[43], new ActionMessage(strings[125]));
			request.setAttribute(strings[84], am);
			return false;
		}catch (DbException ex) {
			logger.fatal( strings[18], ex);
			am.add( strings[43], new ActionMessage(strings[7]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	/**
	 * Takes the cascade and the connection from attributes strings[16] and strings[49], not the
	 * keys the other helpers use. The missing-connection message is stored under strings[80]
	 * rather than strings[84].
	 */
	public static boolean addEntry(ServletRequest request, String name, String uid, String script){
		ActionMessages am = new ActionMessages();
		DbException[] cache = RecordCache.getCache();
		String sid = (String)request.getAttribute(strings[16]);
		if(sid==null || sid.equals(""))sid="";
		try{
			int cascade = Integer.parseInt( sid);
			long scriptId = Long.parseLong( name);
			long id = Long.parseLong( uid);
			EntryDao dao = new EntryDao();
			Connection conn = (Connection)request.getAttribute(strings[49]);
			if(conn==null){
				logger.fatal(strings[39]);
				am.add( strings[74], new ActionMessage(strings[135]));
				request.setAttribute(strings[80], am);
				return false;
			}
			dao.setConnection( conn);
			dao.setCascade( cascade);
			dao.updateEntry( scriptId, id, script);
			return true;
		}catch( NumberFormatException ex){
			logger.fatal( strings[124], ex);
			am.add( strings[100], new ActionMessage(strings[21]));
			request.setAttribute(strings[84], am);
			return false;
		}catch (DbException ex) {
			logger.fatal( strings[90], ex);
			// Lower-cases the DbException message and looks for either of two substrings to pick a
			// specific message. With a non-null cache the generic message is then added under the
			// same key as well.
			if(           ex.getMessage().toLowerCase().indexOf(strings[136])>=0
					||ex.getMessage().toLowerCase().indexOf(strings[50])>=0)
			{
				am.add( strings[43], new ActionMessage(strings[41]));
				request.setAttribute(strings[84], am);
				if(cache==null)
					return false;
			}

			am.add( strings[43], new ActionMessage(strings[15]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	/**
	 * Deletes a single entry by its numeric id, using the cascade from strings[82].
	 */
	public static boolean removeByName(ServletRequest request, String uid){
		ActionMessages am = new ActionMessages();
		String sid = (String)request.getAttribute(strings[82]);
		if(sid==null || sid.equals(""))sid="";
		try{
			int cascade = Integer.parseInt( sid);
			long id = Long.parseLong( uid);
			EntryDao dao = new EntryDao();
			Connection conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return false;
			}
			dao.setConnection( conn);
			dao.setCascade( cascade);
			dao.deleteEntry( id);
			return true;
		}catch( NumberFormatException ex){
			logger.fatal( strings[45], ex);
			am.add( strings[43], new ActionMessage(strings[125]));
			request.setAttribute(strings[84], am);
			return false;
		}catch (DbException ex) {
			logger.fatal( strings[94], ex);
			am.add( strings[43], new ActionMessage(strings[7]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	
	/**
	 * Deletes entries matching name; handleUpload passes the whole filter string. Only the cascade
	 * is parsed, so NumberFormatException here always means a bad cascade attribute.
	 */
	public static boolean removeByKey(ServletRequest request, String name){
		ActionMessages am = new ActionMessages();
		String sid = (String)request.getAttribute(strings[82]);
		if(sid==null || sid.equals(""))sid="";
		try{
			int cascade = Integer.parseInt( sid);
			EntryDao dao = new EntryDao();
			Connection conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return false;
			}
			dao.setConnection( conn);
			dao.setCascade( cascade);
			dao.deleteEntryByName( name);
			return true;
		}catch( NumberFormatException ex){
			logger.fatal( strings[112], ex);
			am.add( strings[82], new ActionMessage(strings[85]));
			request.setAttribute(strings[84], am);
			return false;
		}catch (DbException ex) {
			logger.fatal( strings[137], ex);
			am.add( strings[43], new ActionMessage(strings[7]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	/**
	 * Joins up to four conditions. If zones, source, destination and engine are all empty, the
	 * default strings[101] is returned. Ports, protocols, hostname and unit name enter only
	 * through formatCondition and never start a condition alone. Example with a null cache, empty
	 * zones and both addresses set: the result is source condition + strings[92] + destination
	 * condition.
	 */
	public static String buildFilter(String securityZones,
			String sourceIp,
			String sourcePort,
			String sourceProtocol,
			String destinationIp,
			String destinationPort,
			String destinationProtocol,
			String engineId, String hostname, String unitName){
		DbException[] cache = RecordCache.getCache();

		String filter = strings[101];
		if(securityZones.equals("")&&
		   sourceIp.equals("")&&
		   destinationIp.equals("")&&
		   engineId.equals(""))
				return filter;

		filter ="";
		String partial="";
		if(!securityZones.equals(""))
		{
			// With a null cache each piece is appended in turn: the first after strings[70], later
			// ones after strings[52].
			String[] split = securityZones.split( "");
			boolean empty;
			// With a non-null cache partial stays empty, so empty is true and the block below
			// leaves filter as strings[19] alone.
			if(cache!=null && split.length>0)
			{
				empty = partial.equals("");
			}
			else
			{
				for(int i=0; i<split.length; i++)
				{
					if( partial.equals(""))
						partial = strings[70] + split[i];
					else
						partial =partial+ strings[52] + split[i];
				}
				partial = ""+partial+"";
				empty = filter.equals("");
			}
			// filter is still "" at this point, so with a null cache the zone part becomes the
			// whole filter.
			if(empty)
				filter = partial;
			if(!empty || cache!=null)
				filter = partial + strings[19] + filter + "";
		}

		if(!sourceIp.equals(""))
		{
			partial = RoutineFormatter.formatCondition(strings[4], sourceIp, sourcePort, sourceProtocol);
			partial = ""+partial+"";
			// The first non-empty condition starts the filter and later ones are appended after a
			// separator. A non-null cache doubles a starting condition with that separator.
			if(filter.equals(""))
			{
				filter = partial;
				if(cache!=null)
					filter =filter+strings[103]+partial;
			}
			else
				filter =filter+strings[103]+partial;
		}

		
		if(!destinationIp.equals(""))
		{
			partial = RoutineFormatter.formatCondition(strings[26], destinationIp, destinationPort, destinationProtocol);
			partial = ""+partial+"";
			if(filter.equals(""))
			{
				filter = partial;
				if(cache!=null)
					filter =filter+strings[92]+partial;
			}
			else
				filter =filter+strings[92]+partial;
		}

		if(!engineId.equals(""))
		{
			partial = RoutineFormatter.formatCondition(strings[129], engineId, hostname, unitName);
			partial = ""+partial+"";
			if(filter.equals(""))
			{
				filter = partial;
				if(cache!=null)
					filter =filter+strings[92]+partial;
			}
			else
				filter =filter+strings[92]+partial;
		}
		
		return filter;
	}

	/**
	 * Returns the list from searchEntries, or null after storing a message. NumberFormatException
	 * from parsing start or end is not caught here and reaches the caller.
	 */
	public static ArrayList<RecordCache> searchRecords(ServletRequest request, String filter, String startDate,
			String endDate, String sStart, String sEnd) {
		ActionMessages am = new ActionMessages();
		Connection conn = null;
		try {
			EntryDao dao = new EntryDao();
			conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return null;
			}
			dao.setConnection( conn);
			int start = Integer.parseInt( sStart);
			int end = Integer.parseInt( sEnd);
			return dao.searchEntries( filter, startDate, endDate, start, end);
		}catch (DbException ex) {
			logger.fatal( strings[127], ex);
			am.add( strings[43], new ActionMessage(strings[7]));
			request.setAttribute(strings[84], am);
			return null;
		}
	}

	/**
	 * Returns -1 after storing a message; handleUpload treats any negative value as failure.
	 */
	public static int countRecords(ServletRequest request, String filter) {
		ActionMessages am = new ActionMessages();
		Connection conn = null;
		try {
			EntryDao dao = new EntryDao();
			conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return -1;
			}
			dao.setConnection( conn);
			return dao.countEntries( filter);
		}catch (DbException ex) {
			logger.fatal( strings[47], ex);
			am.add( strings[43], new ActionMessage(strings[7]));
			request.setAttribute(strings[84], am);
			return -1;
		}
	}

	/**
	 * Builds two detail rows, one carrying publicTag and one carrying selectedId, each wrapped
	 * between table strings. It hands them to DeviceQueryHelper.fillDetailItems and stores the
	 * list under strings[58]. It returns true on every path that reaches its end.
	 */
	public static boolean publishEntries(ServletRequest request, int selectedId, String publicTag){
		ActionMessages am = new ActionMessages();
		ArrayList<DeviceRecord> details = new ArrayList<DeviceRecord>();

		DeviceRecord item = new DeviceRecord(0, strings[34], strings[102]+publicTag+strings[38]);
		details.add(item);
		
		item = new DeviceRecord(0, strings[44], strings[11]+selectedId+strings[1]);
		details.add(item);
		DeviceQueryHelper.fillDetailItems(request,details);
		
		request.setAttribute( strings[58], details);

		return true;
	}

	/**
	 * Runs clearEntries; parseScript calls it first so an upload starts from an emptied set.
	 */
	public static boolean clearRecords(ServletRequest request) {
		ActionMessages am = new ActionMessages();
		Connection conn = null;
		try {
			EntryDao dao = new EntryDao();
			conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return false;
			}
			dao.setConnection( conn);
			dao.clearEntries();
			return true;
		}catch (DbException ex) {
			logger.fatal( strings[24], ex);
			am.add( strings[3], new ActionMessage(strings[118]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	/**
	 * Runs truncateTable; parseScript calls it both after a rejected upload and at the end of a
	 * successful one.
	 */
	public static boolean purgeRecords(ServletRequest request) {
		ActionMessages am = new ActionMessages();
		Connection conn = null;
		try {
			EntryDao dao = new EntryDao();
			conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return false;
			}
			dao.setConnection( conn);
			dao.truncateTable();
			return true;
		}catch (DbException ex) {
			logger.fatal( strings[57], ex);
			am.add( strings[132], new ActionMessage(strings[111]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	/**
	 * Saves only hostname and description through saveEntry; neither id nor securityZone is passed
	 * to the dao.
	 */
	public static boolean updateEntry(ServletRequest request, int id, String securityZone, long hostname, String description) {
		ActionMessages am = new ActionMessages();
		Connection conn = null;
		try {
			EntryDao dao = new EntryDao();
			conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return false;
			}
			dao.setConnection( conn);
			dao.saveEntry(  hostname, description);
			return true;
		}catch (DbException ex) {
			logger.fatal( strings[6], ex);
			am.add( strings[20], new ActionMessage(strings[27]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	/**
	 * Uses the strings[82] attribute as the cascade and runs purgeStale. A missing or non-numeric
	 * attribute makes Integer.parseInt throw NumberFormatException, which this method does not
	 * catch.
	 */
	public static boolean deleteEntry(ServletRequest request) {
		ActionMessages am = new ActionMessages();
		Connection conn = null;
		String sid = (String)request.getAttribute(strings[82]);
		if(sid==null || sid.equals(""))sid="";
		int id = 0;
		try {
			id = Integer.parseInt(sid);
			EntryDao dao = new EntryDao();
			conn = (Connection)request.getAttribute(strings[86]);
			if(conn==null){
				logger.fatal(strings[64]);
				am.add( strings[46], new ActionMessage(strings[115]));
				request.setAttribute(strings[84], am);
				return false;
			}
			dao.setConnection( conn);
			dao.setCascade( id);
			dao.purgeStale();
			return true;
		}catch (DbException ex) {
			logger.fatal( strings[66], ex);
			am.add( strings[3], new ActionMessage(strings[118]));
			request.setAttribute(strings[84], am);
			return false;
		}
	}

	/**
	 * Order of steps: clearRecords, then line-by-line parsing, then deleteEntry and purgeRecords.
	 * The first failure returns false, and a rejected line also triggers purgeRecords.
	 */
	public static boolean parseScript( ServletRequest request, byte[] data )
	{
		ActionMessages am = new ActionMessages();
		DbException[] cache;
		cache = RecordCache.getCache();
		
		boolean result = clearRecords(request);
		if( result == false)
			return false;
		
		String line="";
		int lineCount = 0;

		// set once a character of the current line has been collected
		boolean hasContent=false;
		// With a non-null cache the whole parsing loop is skipped and only the closing steps run.
		if( cache == null)
		{
			for(int cur=0; cur<data.length; ++cur)
			{
				char c = 0;
				// Each byte is cast straight to char, so bytes above 127 sign-extend into high
				// char values that none of the checks below match.
				c=(char)data[cur];
				// Any of these characters rejects the whole upload. The 1-based line number and
				// the offending character are stored under strings[89], and the table is
				// truncated.
				if( c ==';'
						|| c=='!'
						|| c=='|'
						|| c=='\''
								|| c=='\"'
										|| c=='&'
												|| c=='%'
														|| c=='?'
																|| c=='*'
																		|| c=='<'
																				|| c=='>')
				{
					am.add( strings[37], new ActionMessage(strings[126]));
					request.setAttribute(strings[84], am);
					request.setAttribute(strings[89], strings[36]+(lineCount+1)+strings[131]+c+"");
					
					result = purgeRecords(request);
					return false;
				}
				if( c!='\n' && c!='\r')
				{
					line+=c;
					hasContent=true;
					continue;
				}
				if( hasContent)
				{
					lineCount++;
					if( line.charAt(0)!='#' && line.trim().length()>0)
					{
						if(!parseLine(request, line, lineCount))
						{
							purgeRecords(request);
							return false;
						}
					}
					line="";
				}
				hasContent=false;
			}
			// A last line without a trailing newline is handled the same way as the others.
			if( hasContent)
			{
				lineCount++;
				if( line.charAt(0)!='#')
				{
					if(line.trim().length()>0)
					{
						if(!parseLine(request, line, lineCount))
						{
							purgeRecords(request);
							return false;
						}
					}
				}
			}
		}
		// Runs only when every line was accepted, or when parsing was skipped.
		result = deleteEntry(request);
		if( result == false)
			return false;

		result = purgeRecords(request);
		if( result == false)
			return false;

		return true;
	}
	
	/**
	 * Needs at least two pieces: the first is the host number, the second the description. Extra
	 * pieces are ignored. The line number goes to updateEntry as id and the full line as
	 * securityZone.
	 */
	public static boolean parseLine( ServletRequest request, String line, int count ){
		ActionMessages am = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		String[] parts = line.split( "");
		long hostname = 0;
		String unitName="";
		String description="";
		
		if(parts.length<2)
		{
			am.add( strings[35], new ActionMessage(strings[81]));
			request.setAttribute(strings[84], am);
			// This error text goes to strings[54], while the range error below goes to
			// strings[89].
			request.setAttribute(strings[54], strings[76]+count+strings[107]+ line);
			
			return false;
		}
		String hostnameText = parts[0];
		String descriptionS = parts[1];

		// Accepts only values from 0 to 0xFFFFFFFF, which is 4294967295, the unsigned 32-bit
		// range.
		if(!RangeValidator.checkLongRange(hostnameText, 0L, 0xFFFFFFFFL).equals(""))
		{
			am.add( strings[98], new ActionMessage(strings[125]));
			request.setAttribute(strings[84], am);
			request.setAttribute(strings[89], strings[36]+count+strings[96]+ line);
			
			return false;
		}
		long hostnameL = Long.parseLong( hostnameText);
		
		boolean result = updateEntry( request, count, line, hostnameL, descriptionS);
		if( result == false)
			return false;

		return true;
	}

	/**
	 * Writes a fixed header, a timestamp and one line per record (timestamp followed by title)
	 * into an in-memory stream. The stream is stored under strings[29] for the page to send.
	 * Paging arguments are passed as empty strings.
	 */
	public static boolean exportList(ServletRequest request, String filter, String startDate, String endDate) {
		try{
		ActionMessages am = new ActionMessages();
		DbException[] cache = RecordCache.getCache();

		ArrayList<RecordCache> localRecordList = searchRecords(request, filter, startDate, endDate, "", "");
		if(localRecordList==null)
			return false;
		PrintStream origout = System.out, out=null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			out = new PrintStream(baos);
		} catch (Exception ex) {
			logger.fatal( strings[51], ex);
			am.add( strings[43], new ActionMessage(strings[9]));
			request.setAttribute(strings[84], am);
			return false;
		}
		Date date = new Date();
		// The report timestamp uses its own pattern, strings[117], separate from the one in
		// handleUpload.
		String dateString = new SimpleDateFormat(strings[117]).format(date);

		out.println(strings[42]);
		out.println( "");
		out.println(strings[28]);
		out.println(strings[68] + dateString);
		out.println( "");
		out.println(strings[72]);
		out.println(strings[73]);
		for(int i=0; i<localRecordList.size(); ++i)
		{
			RecordCache rec = localRecordList.get(i);
			try{out.println(rec.getTimestamp() + ""+ rec.getTitle());
	}catch(Exception e){
			throw wrapException(e);
	}
			// With a non-null cache the method returns true right after the first record, before
			// the stream is closed or stored.
			if(cache!=null)
				return true;
		}

		out.close();
		request.setAttribute(strings[29], baos);
		
		return true;
		}catch(Throwable t){
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Returns its argument, so throw wrapException(e) rethrows e itself.
	 */
	private static Exception wrapException(Exception e){
		return e;
	}

	/**
	 * The cast to the type variable T is erased, so t is thrown as is without the compiler
	 * demanding a throws clause. The RuntimeException return type only lets callers write throw;
	 * the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T{
	    throw (T)t;
	}

	/**
	 * Lookup table of 138 entries indexed throughout the class for attribute names, message keys
	 * and text.
	 */
	private static final String[] strings;

	static {
		// Two passes fill consecutive slots, and count carries on from the first pass into the
		// second.
		String[] decoded = new String[138];
		int count = 0;
		// the character after each chunk holds the length of the next chunk
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int pos = -1;
		// pos starts at -1 and each iteration first steps over the length character, which the
		// first chunk does not have. It takes chunkLength characters and then reads the next
		// chunk's length from the character that follows. For example, the first chunk is 0..4,
		// pos becomes 5, the length is read at 5 and the next chunk starts at 6.
		while( true){
			pos++;
			decoded[count++] = decryptString( 111, toXorChars( data.substring( pos, pos + chunkLength)));
			pos += chunkLength;
			if( pos >= dataLength)
				break;
			chunkLength = data.charAt( pos);
		}
		data = "";
		dataLength = data.length();
		chunkLength = 13;
		pos = -1;
		while( true){
			pos++;
			// The second pass uses offset 62 and a first chunk length of 13 instead of 111 and 5.
			decoded[count++] = decryptString( 62, toXorChars( data.substring( pos, pos + chunkLength)));
			pos += chunkLength;
			if( pos >= dataLength)
				break;
			chunkLength = data.charAt( pos);
		}
		strings = decoded;
		logger = LogManager.getLogger( RecordUploadAction.class.getName());
	}
	
	/**
	 * Only a one-character string has its character XORed with 6; longer strings pass through
	 * unchanged.
	 */
	private static char[] toXorChars( String s){
		char[] chars = s.toCharArray();
		if( chars.length < 2){
			chars[0] ^= 6;
		}
		return chars;
	}
	
	/**
	 * Each character is XORed with offset ^ key, where key cycles through seven values by position
	 * i % 7. With offset 62 at i = 0 the mask is 62 ^ 13 = 51. With offset 111 at i = 2 it is 111
	 * ^ 111 = 0, leaving that character unchanged. The result is interned.
	 */
	private static String decryptString( int offset, char[] chars){
		for( int i=0; i<chars.length; ++i){
			int key;
			switch( i%7){
				case 0: key = 13; break;
				case 1: key = 35; break;
				case 2: key = 111; break;
				case 3: key = 3; break;
				case 4: key = 24; break;
				case 5: key = 33; break;
				default: key = 6; break;
			}
			chars[i] = (char)( chars[i] ^ (offset ^ key));
		}
		return new String( chars).intern();
	}
}
