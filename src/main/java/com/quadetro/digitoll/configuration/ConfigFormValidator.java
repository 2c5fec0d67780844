/*
 * Reads a configuration form's request parameters and fills defaults for missing ones. When a page
 * operation asks for it, it validates them and runs an insert, update, delete or packet broadcast,
 * then lists and counts records and echoes every value back as request attributes. Each database
 * helper takes a Connection stored as a request attribute and wraps it in a new
 * DocumentRepository. On failure a helper logs, stores an ActionMessages attribute and returns
 * false, null or 0, which validateSearchRequest passes on. Every attribute key and message text
 * comes from a string table built in the static initializer, which also creates the logger.
 */
package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.query.AccessChecker2;

/**
 * Validates request attributes for Config screens and orchestrates database calls through helper repositories.
 */
public class ConfigFormValidator {
	/**
	 * Assigned only at the end of the static initializer, once the string table is complete, so
	 * every log call below depends on class initialization having finished.
	 */
	private static Logger log;

	/**
	 * Returns false at the first failed check or failed helper call, with an error ActionMessages
	 * already stored on the request. Returns true only after the search results, the match count
	 * and every form value have been stored as attributes.
	 */
	public static boolean validateSearchRequest(ServletRequest request) {
	DbException[] errs = ConfigReader.getErrors();
	
	//get params	
	ActionMessages messages = new ActionMessages(); // error msgs	
	
	// Parameters differ in what counts as missing: some replace only null, so an empty string
	// passes through, while others also treat "" as missing and substitute a table default.
	String pid = request.getParameter(str(80));
	if (pid == null)
		pid = "";

    String psort = request.getParameter(str(12));
	if (psort== null || psort.equals(""))
		psort = "";
	
	String pdir = request.getParameter(str(98));
	if (pdir == null || pdir.equals(""))
		pdir = "";
	
	String pstart = request.getParameter(str(20));
	if (pstart == null || pstart.equals(""))
		pstart = "";
			
	String pcustomer = request.getParameter(str(83));
	if (pcustomer== null)
		pcustomer = "";
	
	String pistart = request.getParameter(str(75));
	if (pistart== null)
		pistart = "";
	String piend = request.getParameter(str(35));
	if (piend== null)
		piend = "";
	// Trimming happens after the null defaults so it cannot hit null; a whitespace-only end value
	// becomes "" and is then rejected by the empty check in the rule branch.
	pistart = pistart.trim();
	piend = piend.trim();
		
	String paction = request.getParameter(str(60));
	if (paction== null)
		paction = "";
	
	String poip = request.getParameter(str(59));
	if (poip == null || poip.equals(""))
		poip = str(58);
	
	String posn = request.getParameter(str(123));
	if (posn == null || posn.equals(""))
		posn = str(81);
	
	String poistart = request.getParameter(str(36));
	if (poistart== null || poistart.equals(""))
		poistart = str(81);
		
		
	String poiend= request.getParameter(str(78));
	if (poiend== null)
		poiend = "";
	
	String poomac = request.getParameter(str(46));
	if (poomac == null || poomac.equals(""))
		poomac = str(81);
		
	String poiface = request.getParameter(str(33));
	if (poiface == null || poiface.equals(""))
		poiface = str(81);
		
	String pdevice = request.getParameter(str(1));
	if (pdevice == null || pdevice.equals(""))
		pdevice = str(81);
			
	String pmemo= request.getParameter(str(149));
	if (pmemo== null)
		pmemo = "";
		
	String pstime = request.getParameter(str(16));
	if (pstime == null || pstime.equals(""))
		pstime = str(107);
	
	String petime= request.getParameter(str(108));
	if (petime == null || petime.equals(""))
		petime = str(40);
		
	String ppstart= request.getParameter(str(87));
	if (ppstart == null || ppstart.equals(""))
		ppstart = str(40);
		
	String ppend= request.getParameter(str(116));
	if (ppend== null)
		ppend = "";
	
	String pstatus= request.getParameter(str(124));
	if (pstatus== null || pstatus.equals(""))
		pstatus = str(140);
	
	String pslot= request.getParameter(str(154));
	if (pslot== null || pslot.equals(""))
		pslot = str(37);
	
	String ptype= request.getParameter(str(73));
	if (ptype== null || ptype.equals(""))
		ptype = str(37);
	
	String purl= request.getParameter(str(146));
	if (purl== null)
		purl = "";
	
	String pappname = request.getParameter(str(110));
	if (pappname == null || pappname.equals(""))
		pappname = "";
	
	String ppid = request.getParameter(str(86));
	if (ppid == null || ppid.equals(""))
		ppid = "";
			
	String pproot = request.getParameter(str(8));
	if (pproot == null)
		pproot = "";
	
	String pcurrent = request.getParameter(str(71));
	if (pcurrent == null || pcurrent.equals(""))
		pcurrent = "";
		
	String ptotal = request.getParameter(str(49));
	if (ptotal == null || ptotal.equals(""))
		ptotal = "";
	
	// Stays null unless the rule branch below builds it, so insert and update receive null for the
	// group in every other case.
	String pgroup = null;
	
	//retrieve values of checkboxes
	ArrayList checked = AccessChecker2.getCheckedValues(request, str(125));		
	String pperm = request.getParameter(str(155));
	if (pperm == null || pperm.equals(""))
		pperm = "";
	
	String ppage = request.getParameter(str(4));
	if (ppage == null || ppage.equals(""))
		ppage = str(48);
	
	String ptimeout = request.getParameter(str(67));
	if (ptimeout == null)
		ptimeout = "";
	
	String paggr = request.getParameter(str(31));
	if (paggr == null || paggr.equals(""))
		paggr = str(150);
	
	String punit= request.getParameter(str(106));
	if (punit== null || punit.equals(""))
		punit = str(104);
	
	String prule = request.getParameter(str(21));
	if (prule == null || prule.equals(""))
		prule = str(34);
	// Published before validation so the page still sees the rule when validation returns false;
	// on success it is overwritten near the end with a fixed table value.
	request.setAttribute(str(88), 
			prule);
	
	//get page operation
	String paction2 = request.getParameter(str(100));
	if (paction2 == null)
		paction2 = "";
		
	
	//validate values that have to be in a certain format and range of values

	if (paction2.equals(str(117))) {		
		// The code treats an empty string from checkRange as passing and anything else as failing;
		// each failure stores one message and stops at once.
		String pframes = RangeValidator.checkRange(pperm, 0, Integer.MAX_VALUE);
		if (!pframes.equals("")) {
			messages.add(str(70),
				 new ActionMessage(str(14)));
			request.setAttribute(str(74), messages);
			return false;
		}
		
		pframes = RangeValidator.checkRange(ppage, 0, 9999);
		if (!pframes.equals("")) {
			messages.add(str(122),
				 new ActionMessage(str(57)));
			request.setAttribute(str(74), messages);
			return false;
		}
				
		// The field checks run only for these two rule values; any other rule goes straight to the
		// actions block with the values unchecked.
		if (prule.equals(str(112)) || prule.equals(str(143))) {
			
			// The start value must be at least 1, while the other two may be 0; the ||
			// short-circuits at the first failing range.
			if(!RangeValidator.checkRange(psort, 0, 65535).equals("") || 
				!RangeValidator.checkRange(pdir, 0, 65535).equals("") || 
				!RangeValidator.checkRange(pstart, 1, 65535).equals("")) {
				messages.add(str(9),
					 new ActionMessage(str(7)));
				request.setAttribute(str(74), messages);
				return false;				
			}	
			
			// The end value is required, and here an empty string is the only form it can take
			// when missing.
			if (piend.equals("")) {
				messages.add(str(44),
					 new ActionMessage(str(137)));
				request.setAttribute(str(74), messages);
				return false;								
			}	
		
			
			if(!AddressSegment.validate(poip).equals("") || 
				!AddressSegment.validate(posn).equals("")) {
				messages.add(str(15),
					 new ActionMessage(str(129)));
				request.setAttribute(str(74), messages);
				return false;	
			}	
			if(!RangeValidator.checkRange(pcurrent, 0, 1).equals("") || 
					!RangeValidator.checkRange(ptotal, 0, 1).equals("")) {
					messages.add(str(84),
						 new ActionMessage(str(102)));
					request.setAttribute(str(74), messages);
					return false;	
				}						
			if (!AddressSegment.validate(poomac).equals("") ||
				!AddressSegment.validate(poiface).equals("") ||
				!AddressSegment.validate(pdevice).equals("")) {
				messages.add(str(147),
						 new ActionMessage(str(141)));
				request.setAttribute(str(74), messages);
				return false;	
			}
			if(!RangeValidator.checkRange(pstime, 0, 65535).equals("") || 
					!RangeValidator.checkRange(petime, 0, 65535).equals("") || 
					!RangeValidator.checkRange(ppstart, 1, 65535).equals("")) {
					messages.add(str(10),
						 new ActionMessage(str(118)));
					request.setAttribute(str(74), messages);
					return false;				
				}	
			if (!AddressSegment.validate(pstatus).equals("") ||
				!AddressSegment.validate(pslot).equals("") ||
				!AddressSegment.validate(ptype).equals("")) {
				messages.add(str(89),
						 new ActionMessage(str(76)));
				request.setAttribute(str(74), messages);
				return false;												
			}
			if(!RangeValidator.checkRange(pappname, 0, 1).equals("") || 
					!RangeValidator.checkRange(ppid, 0, 1).equals("")) {
					messages.add(str(72),
						 new ActionMessage(str(157)));
					request.setAttribute(str(74), messages);
					return false;				
			}			
			
			//validate groups
			if (checked == null || checked.size() == 0) {
				messages.add(str(51),
						 new ActionMessage(str(38)));
					request.setAttribute(str(74), messages);
					return false;				
			}
			else if (checked.size() < 2 || checked.size() > 99) {
				messages.add(str(82),
						 new ActionMessage(str(29)));
					request.setAttribute(str(74), messages);
					return false;		
			}
			else {
				// pstart has already passed the 1 to 65535 range check above before it is parsed
				// here; a null from buildEntryString means that method has already stored its
				// message.
				pgroup = buildEntryString(request, 
					Integer.parseInt(pstart), checked);
				if (pgroup == null)
					return false;
			}						
								
		}	

		// Labeled block: break actions skips the remaining rule tests, and the rule tests run in
		// sequence rather than as an else-if chain.
		actions: {
			// The string arguments are passed in the order the insert helper declares its
			// parameters, whatever their names there; a false return means insertRecord has
			// already stored a message.
			if (prule.equals(str(151))) {	// add entry
				boolean success = insertRecord(
							request,
							pstart,
							piend,
							poistart,
							ptotal,
							pdevice,
							ppstart,
							ptype,
							ppid,
							pgroup);
				if (!success)
					return false;
				if (ptimeout.equals("")) {
					ptimeout = piend;
					if (errs != null)
						break actions;
					DbException.register(str(103));
				}
				ptimeout = ptimeout + "" + piend;
				if (errs != null)
					break actions;
			}			
			if (prule.equals(str(94))) {	// update entry
				
				// Update uses the same argument order as insert and leaves the block as soon as it
				// succeeds.
				boolean success = updateRecord(
						request,
						pstart,
						piend,
						poistart,
						ptotal,
						pdevice,
						ppstart,
						ptype,
						ppid,
						pgroup);
				if (!success)
					return false;
				break actions;
			}
			if (prule.equals(str(91))) {	//delete entry
				
				boolean success = deleteRecord(
						request,
						pstart);
				if (!success)
					return false;
				// Once the delete succeeds, the entry fields are cleared or set back to defaults
				// so the form echoed below no longer carries the deleted record's values.
				pstart = "";
				piend = "";
				poistart = str(81);
				ptotal = "";
				pdevice = str(81);
				ppstart = "";
				ptype = str(81);
				ppid = "";
				if (errs != null)
					break actions;
			}	
			if (prule.equals(str(61))) {	//validate entry
				// A false return stops the request before any listing takes place.
				boolean success = DigiPacketSender.sendToAll(request,
						(byte)31,
						(byte)0,
						(byte)0,
						(byte)0,
						5,
						300L);
				if (!success)
					return false;
			}
		}
	}
		
	// The listing runs for every request, whether or not an action matched, using a fixed table
	// key.
	String plist = str(55);
	ArrayList result = null;
		
	// The last two arguments are parsed as ints inside searchRecords, which catches only
	// DbException, so a non-numeric value surfaces here as NumberFormatException.
	result = searchRecords(
			request,
			plist,
			paggr,
			punit,
			pperm,
			ppage);
		
	// Null means the helper has already stored an error message on the request.
	if (result == null)
		return false;
	
	request.setAttribute(
					str(136),
					result);
	
	// countRecords returns 0 both on failure and when nothing matches, and the flow continues in
	// either case.
	int matches = countRecords(
		request,
		plist);
	
	request.setAttribute(
			str(111),
			matches + "");
				
	// Each value, default or trimmed, goes back under its own attribute key so the view can refill
	// the form.
	request.setAttribute(
			str(5),
			pid);
	request.setAttribute(
			str(153),
			psort);
	request.setAttribute(
			str(26),
			pdir);
	request.setAttribute(
			str(77),
			pstart);
	request.setAttribute(
			str(119),
			pcustomer);
	request.setAttribute(
			str(63),
			pistart);
	request.setAttribute(
			str(134),
			piend);
	request.setAttribute(
			str(22),
			paction);
	request.setAttribute(
			str(156),
			poip);
	request.setAttribute(
			str(64),
			posn);
	request.setAttribute(
			str(52),
			poistart);
	request.setAttribute(
			str(92),
			pproot);
	request.setAttribute(
			str(2),
			pcurrent);
	request.setAttribute(
			str(65),
			ptotal);
	request.setAttribute(
			str(96),
			poiend);
	request.setAttribute(
			str(23),
			poomac);
	request.setAttribute(
			str(159),
			poiface);
	request.setAttribute(
			str(138),
			pdevice);
	request.setAttribute(
			str(93),
			pmemo);
	request.setAttribute(
			str(97),
			pstime);
	request.setAttribute(
			str(28),
			petime);
	request.setAttribute(
			str(79), ppstart);
	request.setAttribute(
			str(17),
			ppend);
	request.setAttribute(
			str(66), 
			pstatus);
	request.setAttribute(
			str(45),
			pslot);
	request.setAttribute(
			str(24),
			ptype);
	request.setAttribute(
			str(126),
			purl);
	request.setAttribute(
			str(145),
			pappname);
	request.setAttribute(
			str(25),
			ppid);
	request.setAttribute(
			str(70),
			pperm);
	request.setAttribute(
			str(131),
			ppage);
	request.setAttribute(
			str(114),
			ptimeout);
	request.setAttribute(
			str(11),
			paggr);
	request.setAttribute(
			str(41),
			punit);
	// Replaces the rule value published near the top of the method with a fixed table value.
	request.setAttribute(
			str(88),
			str(85));
	request.setAttribute(
			str(42),
			paction2);

	
	return true;
		
	}
	
	/**
	 * Looks up one record by name. Returns null after storing an error message when the connection
	 * attribute is missing or a DbException occurs; otherwise it returns whatever findByName
	 * yields.
	 */
	public static Document loadRecord(
			ServletRequest request, String key) {
	
		ActionMessages messages = new ActionMessages(); // error msgs
		Document row = null;
		try {
			DocumentRepository docm = new DocumentRepository();
			// get connection
			Connection c = (Connection) request.getAttribute(
					str(132));			
			if (c == null) {
				String msg = str(158);
				log.fatal(msg);

				messages
						.add(
								str(121),
								new ActionMessage(
										str(53)));
				request.setAttribute(str(74),
						messages);
				return null;
			}
			docm.setConnection(c);
			row = docm.findByName(key);
			
		} catch (DbException ce) {
			String msg = str(101);
			log.fatal(msg, ce);
			
			messages
			.add(
					str(135),
					new ActionMessage(
							str(148)));
			request.setAttribute(str(74),
					messages);			
			return null;
		}
		return row;
	}
	
	/**
	 * Same flow as loadRecord, but looks up by numeric id and logs a different message on failure.
	 */
	public static Document loadRecordById(
		ServletRequest request, int id) {
	
		ActionMessages messages = new ActionMessages(); // error msgs
		Document row = null;
		try {
			DocumentRepository docm = new DocumentRepository();

			// get connection
			Connection c = (Connection) request.getAttribute(
					str(132));			
			if (c == null) {
				String msg = str(158);
				log.fatal(msg);

				messages
						.add(
								str(121),
								new ActionMessage(
										str(53)));
				request.setAttribute(str(74),
						messages);
				return null;
			}
			docm.setConnection(c);
			row = docm.findById(id);
			
		} catch (DbException ce) {
			String msg = str(152);
			log.fatal(msg, ce);
			
			messages
			.add(
					str(135),
					new ActionMessage(
							str(148)));
			request.setAttribute(str(74),
					messages);			
			return null;
		}
		return row;
	}

	/**
	 * Inserts one record through a new DocumentRepository. Parses four of the string arguments as
	 * ints, plus the timeout attribute. Returns false with a stored message on a missing
	 * connection, a DbException or a non-numeric value, and true otherwise.
	 */
	public static boolean insertRecord(
			ServletRequest request, 
			String pargs,
			String pip,
			String ptargets,
			String ppage,
			String pexcl,
			String pappname,
			String ppid,
			String pproot,
			String pgroup) {
	
		DbException[] errs = ConfigReader.getErrors();
		ActionMessages messages = new ActionMessages(); // error msgs	
		
		String timeout = ""; 
		
		timeout = (String)request.getAttribute(str(105));
			if (timeout == null || timeout.equals("")) 
			timeout = "";
		try {	
			int timeout2 = Integer.parseInt(timeout);
			DocumentRepository docm = new DocumentRepository();
			
			// get connection
			Connection c = (Connection) request.getAttribute(
					str(132));			
			if (c == null) {
				String msg = str(158);
				log.fatal(msg);

				messages
						.add(
								str(121),
								new ActionMessage(
										str(53)));
				request.setAttribute(str(74),
						messages);
				return false;
			}
			
			docm.setConnection(c);
			docm.setTimeout(timeout2);
			docm.insertDocument(
					Integer.parseInt(pargs), 
					pip, 
					ptargets, 
					Integer.parseInt(ppage), 
					pexcl, 
					Integer.parseInt(pappname), 
					ppid, 
					Integer.parseInt(pproot), 
					pgroup);
		} catch (DbException ce) {
			String msg = str(50);
			log.fatal(msg, ce);
			// The exception text is searched for two table substrings to choose a more specific
			// message. If that path does not return, the generic message is added under the same
			// property as well.
			if (ce.getMessage().indexOf(str(27)) >= 0 || ce.getMessage().indexOf(
					str(68)) >= 0) {
				messages
						.add(
								str(135),
								new ActionMessage(
										str(47)));
				request.setAttribute(str(74),
						messages);
				if (errs != null)
					return false;
			}
			messages
				.add(
						str(135),
						new ActionMessage(
								str(148)));
			request.setAttribute(str(74),
					messages);			
			return false;
		} catch (NumberFormatException ne) {
			String msg = str(113);
			log.fatal(msg, ne);

			messages
					.add(
							str(135),
							new ActionMessage(
									str(39)));
			request.setAttribute(str(74),
					messages);
			return false;
		}				
		return true;
	}
	
	/**
	 * Mirrors insertRecord but calls updateDocument, and it checks a single substring of the
	 * exception text to choose the specific message.
	 */
	public static boolean updateRecord(
			ServletRequest request, 
			String pargs,
			String pip,
			String ptargets,
			String ppage,
			String pexcl,
			String pappname,
			String ppid,
			String pproot,
			String pgroup) {
	
		ActionMessages messages = new ActionMessages(); // error msgs	
		
		String timeout = ""; 
		
		timeout = (String)request.getAttribute(str(105));
		DbException[] errs = ConfigReader.getErrors();
			if (timeout == null || timeout.equals("")) 
			timeout = "";
		try {
			int timeout2 = Integer.parseInt(timeout);
			DocumentRepository docm = new DocumentRepository();
			
			// get connection
			Connection c = (Connection) request.getAttribute(
					str(132));			
			if (c == null) {
				String msg = str(158);
				log.fatal(msg);

				messages
						.add(
								str(121),
								new ActionMessage(
										str(53)));
				request.setAttribute(str(74),
						messages);
				return false;
			}
			
			docm.setConnection(c);
			docm.setTimeout(timeout2);
			docm.updateDocument(
				Integer.parseInt(pargs), 
				pip, 
				ptargets, 
				Integer.parseInt(ppage), 
				pexcl, 
				Integer.parseInt(pappname), 
				ppid, 
				Integer.parseInt(pproot), 
				pgroup);
		} catch (DbException ce) {
			// Logs only the exception text here; the stack trace is logged separately below with
			// the generic message.
			log.fatal(str(99) + ce.getMessage());
			if (ce.getMessage().indexOf(str(56)) >= 0) {
				messages
					.add(
							str(135),
							new ActionMessage(
									str(18)));
					request.setAttribute(str(74),
							messages);
					if (errs != null)
						return false;
			}
			String msg = str(0);
			log.fatal(msg, ce);
			
			messages
				.add(
						str(135),
						new ActionMessage(
								str(148)));
				request.setAttribute(str(74),
						messages);			
			return false;			
		} catch (NumberFormatException ne) {
			String msg = str(139);
			log.fatal(msg, ne);

			messages
					.add(
							str(135),
							new ActionMessage(
									str(133)));
			request.setAttribute(str(74),
					messages);
			return false;
		}		
		return true;	
	}
	
	/**
	 * Deletes one record by id. Unlike the other helpers it reads the timeout and connection from
	 * different attribute keys, and it stores the missing-connection message under a different
	 * attribute than the one the other helpers use for errors.
	 */
	public static boolean deleteRecord(
			ServletRequest request, String pid) {
	
	ActionMessages messages = new ActionMessages(); // error msgs	
	
	String timeout = ""; 
		timeout = (String)request.getAttribute(str(43));
		if (timeout == null || timeout.equals("")) 
		timeout = "";
	try {
		int timeout2 = Integer.parseInt(timeout);
		DocumentRepository docm = new DocumentRepository();
		
		// get connection
		Connection c = (Connection) request.getAttribute(str(120));
		if (c == null) {
			String msg = str(90);
			log.fatal(msg);

			messages.add(str(69),
					new ActionMessage(str(95)));
			request.setAttribute(str(30), 
					messages);
			return false;
		}
		docm.setConnection(c);
		docm.setTimeout(timeout2);
		// Only the id and the timeout are parsed, so either one being non-numeric leads to the
		// NumberFormatException branch.
		docm.deleteDocument(Integer.parseInt(pid));
		
	} catch (DbException ce) {
		String msg = str(54);
		log.fatal(msg, ce);

		messages
				.add(
						str(19),
						new ActionMessage(
								str(3)));
		request.setAttribute(str(74),
				messages);
		return false;
	} catch (NumberFormatException ne) {
		String msg = str(13);
		log.fatal(msg, ne);

		messages.add(str(105), new ActionMessage(str(142)));
		request.setAttribute(str(74),
				messages);
		return false;
	}		
	
	return true;	
}	

	/**
	 * Lists records for a key, column and order. The last two strings are parsed as ints with no
	 * NumberFormatException handler, so that exception reaches the caller, while DbException and a
	 * missing connection give null plus a stored message.
	 */
	public static ArrayList<Document> searchRecords(
			ServletRequest request,
			String key,
			String col,
			String ord,
			String childid,
			String delegateid) {
		ActionMessages messages = new ActionMessages(); // error msgs
		ArrayList<Document> r = null;
		try {
			DocumentRepository docm = new DocumentRepository();
			// get connection
			Connection c = (Connection) request.getAttribute(
					str(132));			
			if (c == null) {
				String msg = str(158);
				log.fatal(msg);

				messages
						.add(
								str(121),
								new ActionMessage(
										str(53)));
				request.setAttribute(str(74),
						messages);
				return null;
			}
			docm.setConnection(c);			
			r = docm.listDocuments(key, col, ord, 
					Integer.parseInt(childid),
					Integer.parseInt(delegateid));
			
		} catch (DbException ce) {
			String msg = str(127);
			log.fatal(msg, ce);
			
			messages
			.add(
					str(135),
					new ActionMessage(
							str(148)));
			request.setAttribute(str(74),
					messages);			
			return null;
		}
		return r;		
	}
	
	/**
	 * Delegates to the six-argument form with empty strings for both int arguments.
	 */
	public static ArrayList searchRecords(
			ServletRequest request,
			String key,
			String col,
			String ord) {
		return searchRecords(request, key, col, ord,
				"", "");
	}
	
	/**
	 * Counts records matching a name; the 0 it returns on failure cannot be told apart from a real
	 * count of zero.
	 */
	public static int countRecords(
			ServletRequest request,
			String key) {
		ActionMessages messages = new ActionMessages(); // error msgs
		int r = 0;
		try {
			DocumentRepository docm = new DocumentRepository();
			
			// get connection
			Connection c = (Connection) request.getAttribute(
					str(132));			
			if (c == null) {
				String msg = str(158);
				log.fatal(msg);

				messages
						.add(
								str(121),
								new ActionMessage(
										str(53)));
				request.setAttribute(str(74),
						messages);
				return 0;
			}
			docm.setConnection(c);			
			r = docm.countByName(key);
			
		} catch (DbException ce) {
			String msg = str(109);
			log.fatal(msg, ce);
			
			messages
			.add(
					str(135),
					new ActionMessage(
							str(148)));
			request.setAttribute(str(74),
					messages);			
			return 0;
		}
		return r;		
	}

	/**
	 * Turns each checked value into one entry. Each value is split into two parts: the first must
	 * pass AddressSegment.validate and the second must lie in the range 0 to 65535. Returns null
	 * after storing a message at the first invalid part.
	 */
	public static String buildEntryString(
			ServletRequest request,
			int perm,
			ArrayList checked) {
		DbException[] errs = ConfigReader.getErrors();
		ActionMessages messages = new ActionMessages(); // error msgs
		
		int i = 0;
		StringBuffer buf = new StringBuffer();
		while (i < checked.size()) {
			String param = (String)checked.get(i);
			String[] subparam = param.split(
						"", 2);
			
			String fname = subparam[0];
			String pcode;
			try {
				pcode = AddressSegment.validate(fname);
				if (errs == null)
					return pcode;
				if (!pcode.equals("")) {
					messages
							.add(
									str(115),
									new ActionMessage(
											str(144)));
					request.setAttribute(str(74),
							messages);
					return null;
				}
			} catch (NumberFormatException ne) {
				throw ne;
			}
			
			String dup = subparam[1];
			String ipproto = RangeValidator.checkRange(dup,
								0, 65535);
			if (!ipproto.equals("")) {
				messages
				.add(
						str(6),
						new ActionMessage(
								str(62)));
				request.setAttribute(str(74),
						messages);
				return null;
			}
			
			// Entry layout is perm, separator, first part, separator, second part, closing text,
			// e.g. perm 5 with parts a and 7 gives 5, a and 7 joined by the table separators
			// str(130), str(128) and str(32).
			String file = perm + str(130) + fname + str(128) + dup + str(32);
				
			if (buf.length() > 0) {
				buf.append("");
			}
			buf.append(file);		
			i++;
			
			if (errs == null)
				break;
		}
		return buf.toString();
	}

	/**
	 * Converts to a new char array and XORs the character with 92 only when the input is exactly
	 * one character long; longer inputs come back unchanged.
	 */
	private static char[] toXorChars(String plain) {
		char[] chars = plain.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (92 ^ chars[0]);
		}
		return chars;
	}

	/**
	 * XORs every character in place with keyCode ^ mask, where the mask cycles through seven fixed
	 * values by position, so positions 0, 7 and 14 share one mask. The caller's array is modified,
	 * and the result is interned.
	 */
	private static String unscramble(int keyCode, char[] ca) {

		int i = 0;
		char[] bleah = ca;

		while (i < bleah.length) {
			int mask;
			switch (i % 7) {
			case 0: {
				mask = 118;
				break;
			}
			case 1: {
				mask = 121;
				break;
			}
			case 2: {
				mask = 69;
				break;
			}
			case 3: {
				mask = 5;
				break;
			}
			case 4: {
				mask = 16;
				break;
			}
			case 5: {
				mask = 37;
				break;
			}
			default: {
				mask = 92;
			}
			}
			bleah[i] = (char) (bleah[i] ^ (keyCode ^ mask));
			i++;
		}

		String result = new String(bleah);
		return result.intern();
	}

	/**
	 * Plain table lookup; n must lie within the 160 slots built in the static initializer.
	 */
	private static final String str(
		final int n) {
		return strings[n];
	}

	/**
	 * Filled once by the static initializer and then only read through str.
	 */
	private static final String[] strings;
	static {
		// Walks encoded text as length-prefixed segments: the character at each segment's end
		// gives the next segment's length. Each segment is decoded by unscramble, with toXorChars
		// applied first, and stored in order. The first block uses key 38; a second block then
		// follows with key 9.
		String[] decoded = new String[160];
		int i = 0;
		String encrypted = "";
		int encryptedLength = ""
				.length();
		char segmentLength = '<';
		int index = -1;
		outer: while (true) {
			int keyCode = 38;
			index++;
			String slice = encrypted.substring(index, index + segmentLength);
			// -1 marks the first block and 0 the second, so the switch knows whether running out
			// of text should start the second block or finish the table.
			int pass = -1;
			while (true) {
				String originalString = unscramble(keyCode, toXorChars(slice));
				switch (pass) {
				case 0:
					decoded[i++] = originalString;
					if ((index += segmentLength) < encryptedLength) {
						segmentLength = encrypted.charAt(index);
						break;
					}
					// The table and the logger are published together, only after the second block
					// is fully read.
					strings = decoded;
					log = LogManager.getLogger(ConfigFormValidator.class.getName());
					break outer;
				default:
					decoded[i++] = originalString;
					if ((index += segmentLength) < encryptedLength) {
						segmentLength = encrypted.charAt(index);
						continue outer;
					}
					// second encoded block
					encrypted = "";
					encryptedLength = ""
							.length();
					// Resetting the index to -1 lets the shared index++ below land on position 0
					// of the second block.
					segmentLength = '\u001c';
					index = -1;
					break;
				}
				keyCode = 9;
				index++;
				slice = encrypted.substring(index, index + segmentLength);
				pass = 0;
			}
		}
	}

}
