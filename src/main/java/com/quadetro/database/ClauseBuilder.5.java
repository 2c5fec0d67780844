package com.quadetro.database;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.ParamChecker;
import com.quadetro.digitoll.routines.DigiPacketSender;

// This file holds part of the ClauseBuilder class: static helpers that read and write page and record data
// through RecordDao, log failures, and report them to the request.
public class ClauseBuilder {
	private static Logger log;
	/**
	 * Every log text, message key and request attribute name is read from this array by index, so
	 * each index must keep pointing at the same entry.
	 */
	private static final String[] strings;

	/** Gets a row count for the given select option.
	 */
	public static long getRowCount(ServletRequest request, String selectOpt) {
	
		ActionMessages msg = new ActionMessages();
		long rets = 0;
		try {
			RecordDao dao = new RecordDao();
			
			// Count and insert methods read only the strings[274] attribute and have no fallback.
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				// setAttribute replaces any messages already stored under this key on the request,
				// so only the latest failure's messages remain.
				request.setAttribute(strings[301], msg);
				// Returns 0 on failure, which looks the same as a real count of zero. Only the
				// messages under strings[301] tell the two apart.
				return 0;
			}

			dao.setConnection(connection);
			rets = dao.countRows(selectOpt);
		} catch (DbException e) {
			log.fatal(strings[43], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			// A DbException is logged with its stack trace and turned into a 0 result plus a
			// request message. It is not rethrown.
			return 0;
		}
		return rets;
	}
	
	/** Gets the total row count for the given select option.
	 */
	public static long getTotalCount(ServletRequest request, String selectOpt) {
	
		ActionMessages msg = new ActionMessages();
		long rets = 0;
		try {
			RecordDao dao = new RecordDao();
			
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return 0;
			}

			dao.setConnection(connection);
			rets = dao.countAllRows(selectOpt);
		} catch (DbException e) {
			log.fatal(strings[55], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			// Same contract as getRowCount: 0 on failure, and the cause is in the request
			// messages.
			return 0;
		}
		return rets;
	}
	
	/** Lists one page of records, sorted and starting at firstRec.
	 */
	public static ArrayList<Session2> listPages(ServletRequest request, String byWhat, 
			String descend, String selectOpt, long firstRec, int numPerPage) {
	
		ActionMessages msg = new ActionMessages();
		ArrayList<Session2> list = null;
		// A new empty table is handed to the DAO on every call and is not returned. Only the list
		// comes back.
		Hashtable<String, EntryRecord> recordList = new Hashtable<>();
		try {
			RecordDao dao = new RecordDao();

			// The attribute at strings[54] is tried first and the one at strings[274] is the
			// fallback. Only when both are null does the call fail.
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					// Failure returns null rather than an empty list, so callers must check for
					// null before iterating.
					return null;
				}
			}

			dao.setConnection(connection);
			list = dao.listPages(recordList, byWhat, descend, selectOpt, firstRec, numPerPage);
		} catch (DbException e) {
			log.fatal(strings[33], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			// Failures are reported in the log and also in the message set stored under
			// strings[301].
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
			String byWhat, String descend, String selectOpt, long firstRec, int numPerPage) {
	
		ActionMessages msg = new ActionMessages();
		ArrayList<Session2> list = null;
		Hashtable<String, EntryRecord> recordList = new Hashtable<>();
		try {
			RecordDao dao = new RecordDao();
			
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
			list = dao.listPagesByKey(recordList, byWhat, descend, selectOpt, firstRec, numPerPage);
		} catch (DbException e) {
			log.fatal(strings[47], e);
			msg.add(strings[30], new ActionMessage(strings[296]));
			request.setAttribute(strings[301], msg);
			// The error key and message differ from listPages, so callers can tell which lookup
			// failed.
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
		ActionMessages msg = new ActionMessages();
		Hashtable<String, EntryRecord> recordList = null;
		try {
			RecordDao dao = new RecordDao();
			
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					// A null return means failure; the table itself comes from the DAO unchanged.
					return null;
				}
			}
			dao.setConnection(connection);
			recordList = dao.getPageMap(pageId);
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
		ActionMessages msg = new ActionMessages();
		Hashtable<String, EntryRecord> recordList = null;
		try {
			RecordDao dao = new RecordDao();
			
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
			recordList = dao.getPageIndex(pageId);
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
		ActionMessages msg = new ActionMessages();
		String pageName = "";
		try {
			RecordDao dao = new RecordDao();
			
			// Unlike the other page lookups, this one tries the attribute at strings[41] first,
			// then falls back to strings[274].
			Connection connection = (Connection)request.getAttribute(strings[41]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					// pageName starts as "", but every failure path returns null. Callers can get
					// "", a name, or null.
					return null;
				}
			}
			dao.setConnection(connection);
			pageName = dao.getPageName(pageId);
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
		ActionMessages msg = new ActionMessages();
		String pageTitle = "";
		try {
			RecordDao dao = new RecordDao();
			
			Connection connection = (Connection)request.getAttribute(strings[54]);
			if (connection == null) {
				connection = (Connection)request.getAttribute(strings[274]);
				if (connection == null) {
					log.fatal(strings[297]);
					msg.add(strings[239], new ActionMessage(strings[6]));
					request.setAttribute(strings[301], msg);
					// Every failure returns null, not the initial "".
					return null;
				}
			}
			dao.setConnection(connection);
			pageTitle = dao.getPageTitle(pageId);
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
		// Any ':' anywhere in pageNo sends the call down the batch path. For example, "3:7" goes
		// to insertPageBatch and "3" goes to insertPage.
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
		// A missing or empty owner attribute becomes owner 0, so the insert still goes ahead under
		// that owner.
		String ownerId = (String)request.getAttribute(strings[18]);
		if (ownerId == null || ownerId.equals(""))
			ownerId = "0";
		try {
			// Every numeric field is parsed before the connection is looked up, so a malformed
			// value stops the call before any DAO work. vehicleIndex must fit in a short, from
			// -32768 to 32767.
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
			
			RecordDao dao = new RecordDao();
			
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return false;
			}
			dao.setConnection(connection);
			dao.setOwner(owner);
			dao.insertPage(pageNo, pageName, lineCount, pgThumb, startT, endT, stCount, avSpeed, 
					who, vehIndex, billIdN, markup, flag);
			// true is returned only after the DAO insert completes without a DbException.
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
		// Same owner rule as insertPage: null or "" becomes 0.
		String ownerId = (String)request.getAttribute(strings[18]);
		if (ownerId == null || ownerId.equals(""))
			ownerId = "0";
		try {
			// The page list is parsed before the other numbers, and both the raw pageNo and the
			// parsed array go to the DAO.
			long[] pageArr = ParamChecker.parseWords(pageNo);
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
			
			RecordDao dao = new RecordDao();
			
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return false;
			}
			dao.setConnection(connection);
			dao.setOwner(owner);
			dao.insertPageBatch(pageNo, pageArr, pageName, lineCount, pgThumb, startT, endT, stCount, avSpeed, 
					who, vehIndex, billIdN, markup, flag);
			// true means the whole batch call returned without a DbException.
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
		// The pending errors are read once, before any DAO work. Their state at this moment
		// decides whether a page list also gets the single-page check.
		DbException[] pendingErrors = InterfaceConfig.getPendingErrors();
		ActionMessages msg = new ActionMessages();
		// Same owner rule as the inserts: null or "" becomes 0.
		String ownerId = (String)request.getAttribute(strings[18]);
		if (ownerId == null || ownerId.equals(""))
			ownerId = "0";
		try {
			int owner = Integer.parseInt(ownerId);
			// The socket is parsed from text, so sock must hold a plain integer.
			int socket = Integer.parseInt(sock);
			RecordDao dao = new RecordDao();
			
			Connection connection = (Connection)request.getAttribute(strings[274]);
			if (connection == null) {
				log.fatal(strings[297]);
				msg.add(strings[239], new ActionMessage(strings[6]));
				request.setAttribute(strings[301], msg);
				return false;
			}
			dao.setConnection(connection);
			dao.setOwner(owner);
		
			// A page list is checked as a list; the single-page check follows unless errors are pending
			if (pageNo.indexOf(":") >= 0) {
				// The same raw pageNo string, colons included, is passed to both checks.
				dao.checkPageListAccess(pageNo, socket);
				if (pendingErrors == null)
					dao.checkPageAccess(pageNo, socket);
			}
			else
				dao.checkPageAccess(pageNo, socket);
		} catch (DbException e) {
			log.fatal(strings[126], e);
			msg.add(strings[215], new ActionMessage(strings[139]));
			request.setAttribute(strings[301], msg);
			return false;
		}
		// This point is reached only when every DAO check returned without a DbException. The mask
		// byte sets bit (index - 8), so the bit index must lie in 8..15. For example, an index of
		// 10 gives 1 << 2 = 4, and an index of 15 gives 128, which is stored in the byte as -128.
		if (pageNo.indexOf(":") >= 0)
			return DigiPacketSender.sendToAll(request, (byte)32, (byte)0,
					(byte)(1 << (DigiPacketSender.multiPageBitIndex - 8)), (byte)0, 5, 300L);
		return DigiPacketSender.sendToAll(request, (byte)32, (byte)0,
				(byte)(1 << (DigiPacketSender.pageBitIndex - 8)), (byte)0, 5, 300L);
	}
}
