/*
 * Handles one submission of a record search and edit form from a Struts request. processRequest
 * reads packed filter parameters, validates them when the submit mode calls for it, runs the
 * chosen save, update, pair, summary, remove or entry action, then builds a search condition and
 * stores the matching page, counts and lookup lists as request attributes for the view. Each
 * database helper borrows its JDBC Connection from a request attribute, wraps a fresh RecordDao6,
 * and reports failure by storing ActionMessages on the request and returning false, -1 or null.
 * Parameter names, attribute keys, message keys and defaults come from a string table decoded once
 * in the static initializer, which also creates the logger.
 */
package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.application.RecordSearchHandler;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.digitoll.records.RecordActions;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceRequestHandler2;

/**
 * Holds only static members and no per-request state, so each call depends solely on the request
 * it is given and on the shared string table.
 */
public class FormProcessor
{
	/**
	 * Assigned at the end of the static initializer, after the string table is filled, so it is
	 * set before any static method can run.
	 */
	private static Logger log;
	/**
	 * Decoded text indexed by position; every parameter name, attribute key, message key and
	 * default value below is looked up here, so changing an index silently changes which text a
	 * step uses.
	 */
	private static final String[] strings;
	
	/**
	 * Returns true once every result and the echoed form state are stored as request attributes,
	 * and false as soon as any check or database step fails, with the reason already stored on the
	 * request. Validation and actions run only for one submit mode; any other mode just lists
	 * records with the default condition and reference id 0.
	 */
	public static boolean processRequest(ServletRequest req)
	{
		ActionMessages	amsg = new ActionMessages();
		ActionErrors	aerr = new ActionErrors();
		
		// Set to the empty string before any early return, so this attribute is defined on every
		// path out of the method.
		req.setAttribute(strings[11],"");
		
		// Read once; debug mode changes how the path list is extended after a save and whether a
		// shared key is set for type code 2.
		boolean	debug_enabled	= ReportRequests2.isDebugEnabled();
		
		// Each filter has a mode plus bounds; several hi and to defaults come from the string
		// table, so a parameter that was never sent still yields bounds that later checks can
		// parse.
		String	src_mode	= "";
		String	src_lo		= "";
		String	src_hi		= "";
		String	src_from	= "";
		String	src_to		= "";
		String	dst_mode	= "";
		String	dst_lo		= "";
		String	dst_hi		= strings[27];
		String	dst_from	= "";
		String	dst_to		= strings[9];
		String	rtr_mode	= "";
		String	rtr_lo		= strings[181];
		String	rtr_hi		= strings[88];
		String	rtr_from	= strings[39];
		String	rtr_to		= strings[220];
		String	ifc_mode	= "";
		String	ifc_lo		= "";
		String	ifc_hi		= strings[97];
		String	ifc_from	= "";
		String	ifc_to		= strings[50];
		String	proto_mode	= "";
		String	proto_lo	= "";
		String	proto_hi	= strings[40];
		String	proto_from	= "";
		String	proto_to	= strings[165];
		String	date_mode	= "";
		String	date_from	= "";
		String	date_to		= "";
		String	type_mode	= "";
		String	type_from	= "";
		String	type_to		= "";
		String	flags_mode	= "";
		String	flags_from	= "";
		String	flags_to	= "";
		String	modes_mode	= "";
		String	modes_from	= "";
		String	modes_to	= "";
		String	rules_mode	= "";
		String	rules_from	= "";
		String	rules_to	= "";
		String	class_mode	= "";
		String	class_from	= "";
		String	class_to	= "";
		String	trust_mode	= "";
		String	trust_lo	= "";
		String	trust_hi	= "";
		String	trust_from	= "";
		String	trust_to	= "";
		
		// Stays 0 unless the validating submit mode parses the reference; the final query embeds
		// it either way.
		int		recid = 0;
		// Default search condition, used as is whenever the validating branch is skipped and
		// buildCondition is never reached.
		String	condition	= strings[123];
		
		//	get reference
		String srchref = req.getParameter(strings[82]);
		// Null parameters are normalised to empty strings throughout, so the equals and split
		// calls that follow cannot fail on null.
		if (srchref == null)
			srchref = "";
		
		String srchname = req.getParameter(strings[23]);
		if (srchname == null)
			srchname = "";
		
		//	get sources
		String src_cst = req.getParameter(strings[85]);
		if (src_cst == null)
			src_cst = "";
		// The packed value is split into at most five pieces read as mode, lo, hi, from and to. If
		// fewer than five pieces come back, all five variables keep their initial defaults, so a
		// partial value is ignored instead of being half applied.
		if (!src_cst.equals("")) {
			String tmp_ar[] = src_cst.split("",5);
			if (tmp_ar.length >= 5) {
				src_mode = tmp_ar[0].trim();
				src_lo = tmp_ar[1].trim();
				src_hi = tmp_ar[2].trim();
				src_from = tmp_ar[3].trim();
				src_to = tmp_ar[4].trim();
			}
		}
		
		//	get destinations
		String dst_cst = req.getParameter(strings[7]);
		if (dst_cst == null)
			dst_cst = "";
		if (!dst_cst.equals("")) {
			String tmp_ar[] = dst_cst.split("",5);
			if (tmp_ar.length >= 5) {
				dst_mode = tmp_ar[0].trim();
				dst_lo = tmp_ar[1].trim();
				dst_hi = tmp_ar[2].trim();
				dst_from = tmp_ar[3].trim();
				dst_to = tmp_ar[4].trim();
			}
		}
		
		//	get router addresses
		String rtr_cst = req.getParameter(strings[180]);
		if (rtr_cst == null)
			rtr_cst = "";
		if (!rtr_cst.equals("")) {
			String tmp_ar[] = rtr_cst.split("",5);
			if (tmp_ar.length >= 5) {
				rtr_mode = tmp_ar[0].trim();
				rtr_lo = tmp_ar[1].trim();
				rtr_hi = tmp_ar[2].trim();
				rtr_from = tmp_ar[3].trim();
				rtr_to = tmp_ar[4].trim();
			}
		}
		// Formatted once here, before validation; a null result from formatAddress marks an
		// unusable address, and the validating branch turns it into an error instead of this step.
		String rtr_lo_fmt = DigitollConstants.formatAddress(rtr_lo,true);
		String rtr_hi_fmt = DigitollConstants.formatAddress(rtr_hi,true);
		String rtr_from_fmt = DigitollConstants.formatAddress(rtr_from,true);
		String rtr_to_fmt = DigitollConstants.formatAddress(rtr_to,true);
		
		//	get interfaces
		String src_ifc = req.getParameter(strings[148]);
		if (src_ifc == null)
			src_ifc = "";
		if (!src_ifc.equals("")) {
			String tmp_ar[] = src_ifc.split("",5);
			if (tmp_ar.length >= 5) {
				ifc_mode = tmp_ar[0].trim();
				ifc_lo = tmp_ar[1].trim();
				ifc_hi = tmp_ar[2].trim();
				ifc_from = tmp_ar[3].trim();
				ifc_to = tmp_ar[4].trim();
			}
		}
		
		//	get protocols
		String protocol = req.getParameter(strings[213]);
		if (protocol == null)
			protocol = "";
		if (!protocol.equals("")) {
			String tmp_ar[] = protocol.split("",5);
			if (tmp_ar.length >= 5) {
				proto_mode = tmp_ar[0].trim();
				proto_lo = tmp_ar[1].trim();
				proto_hi = tmp_ar[2].trim();
				proto_from = tmp_ar[3].trim();
				proto_to = tmp_ar[4].trim();
			}
		}
		
		//	get date range
		String date_rng = req.getParameter(strings[127]);
		if (date_rng == null)
			date_rng = "";
		if (!date_rng.equals("")) {
			// Date, type, flags, modes and classes are packed as three pieces read as mode, from
			// and to; fewer than three pieces keep the defaults.
			String tmp_ar[] = date_rng.split("",3);
			if (tmp_ar.length >= 3) {
				date_mode = tmp_ar[0].trim();
				date_from = tmp_ar[1].trim();
				date_to = tmp_ar[2].trim();
			}
		}
		
		//	get type
		String rcd_type = req.getParameter(strings[232]);
		if (rcd_type == null)
			rcd_type = "";
		if (!rcd_type.equals("")) {
			String tmp_ar[] = rcd_type.split("",3);
			if (tmp_ar.length >= 3) {
				type_mode = tmp_ar[0].trim();
				type_from = tmp_ar[1].trim();
				type_to = tmp_ar[2].trim();
			}
		}
		
		//	get flags
		String flags = req.getParameter(strings[189]);
		if (flags == null)
			flags = "";
		if (!flags.equals("")) {
			String tmp_ar[] = flags.split("",3);
			if (tmp_ar.length >= 3) {
				flags_mode = tmp_ar[0].trim();
				flags_from = tmp_ar[1].trim();
				flags_to = tmp_ar[2].trim();
			}
		}
		
		//	get modes
		String cmodes = req.getParameter(strings[37]);
		if (cmodes == null)
			cmodes = "";
		if (!cmodes.equals("")) {
			String tmp_ar[] = cmodes.split("",3);
			if (tmp_ar.length >= 3) {
				modes_mode = tmp_ar[0].trim();
				modes_from = tmp_ar[1].trim();
				modes_to = tmp_ar[2].trim();
			}
		}
		
		//	get rules
		String crules = req.getParameter(strings[55]);
		if (crules == null)
			crules = "";
		if (!crules.equals("")) {
			String tmp_ar[] = crules.split("",3);
			if (tmp_ar.length >= 3) {
				rules_mode = tmp_ar[0].trim();
				rules_from = tmp_ar[1].trim();
				rules_to = tmp_ar[2].trim();
			}
		}
		
		//	get classes
		String classes = req.getParameter(strings[176]);
		if (classes == null)
			classes = "";
		if (!classes.equals("")) {
			String tmp_ar[] = classes.split("",3);
			if (tmp_ar.length >= 3) {
				class_mode = tmp_ar[0].trim();
				class_from = tmp_ar[1].trim();
				class_to = tmp_ar[2].trim();
			}
		}
		
		//	get trust zones
		String trust = req.getParameter(strings[99]);
		if (trust == null)
			trust = "";
		if (!trust.equals("")) {
			// Trust zones use the same five-piece layout as sources and destinations.
			String tmp_ar[] = trust.split("",5);
			if (tmp_ar.length >= 5) {
				trust_mode = tmp_ar[0].trim();
				trust_lo = tmp_ar[1].trim();
				trust_hi = tmp_ar[2].trim();
				trust_from = tmp_ar[3].trim();
				trust_to = tmp_ar[4].trim();
			}
		}
		
		//	get IP prefix
		String prefix = req.getParameter(strings[151]);
		if (prefix == null)
			prefix = "";
		
		//	get sort criteria
		String s_order = req.getParameter(strings[194]);
		// The sort order parameter is only echoed back to the view; sorting and direction below
		// are what reach the search.
		if (s_order == null)
			s_order = strings[84];
		
		String offset = req.getParameter(strings[100]);
		if (offset == null)
			offset = "";
		
		String page_size = req.getParameter(strings[169]);
		if (page_size == null)
			page_size = strings[47];
		
		String path_list = req.getParameter(strings[177]);
		if (path_list == null)
			path_list = "";
		
		String sorting = req.getParameter(strings[188]);
		// A missing and an empty sort column both fall back to the same default entry.
		if (sorting == null)
			sorting = strings[54];
		if (sorting.equals(""))
			sorting = strings[54];
		
		String direction = req.getParameter(strings[43]);
		// A missing direction and an empty direction fall back to two different table entries.
		if (direction == null)
			direction = strings[38];
		if (direction.equals(""))
			direction = strings[25];
		
		String action = req.getParameter(strings[90]);
		if (action == null)
			action = strings[182];
		
		String submit_mode = req.getParameter(strings[116]);
		// A missing submit mode gets a default that is compared against the validating mode just
		// below.
		if (submit_mode == null)
			submit_mode = strings[124];
		
		// Only this submit mode validates input and performs an action; for any other value the
		// method goes straight to listing with the default condition.
		if (submit_mode.equals(strings[102])) {
			// A non-empty result from RangeValidator.checkRange marks a failed check. This first
			// failure is stored under a different attribute key from every later failure in the
			// method.
			if (!RangeValidator.checkRange(offset,0,Integer.MAX_VALUE).equals("")) {
				amsg.add(strings[52],new ActionMessage(strings[113]));
				req.setAttribute(strings[154],amsg);
				return false;
			}
			
			// The page size check accepts only values from 0 to 9999.
			if (!RangeValidator.checkRange(page_size,0,9999).equals("")) {
				amsg.add(strings[156],new ActionMessage(strings[93]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			
			if (!RangeValidator.checkRange(srchref,0,Integer.MAX_VALUE).equals("")) {
				amsg.add(strings[26],new ActionMessage(strings[214]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			// Parsed only after the range check above has accepted the reference text.
			recid = Integer.parseInt(srchref);
			
			//	check source values
			if (!RangeValidator.checkRange(src_lo,0,Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(src_hi,0,Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(src_from,0,Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(src_to,0,Integer.MAX_VALUE).equals("")) {
				amsg.add(strings[54],new ActionMessage(strings[216]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			// The path list must be empty or contain only non-blank pieces that pass the
			// non-negative int check; a bad list reports the same message as a bad source value.
			if (!isIndexList(path_list)) {
				amsg.add(strings[54],new ActionMessage(strings[216]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			//	the upper bound only has to be a valid integer
			Integer.parseInt(src_hi);
			// Only the from and to source bounds are kept as ints; they become the record index
			// and pair index handed to the save helpers.
			int src_from_val = Integer.parseInt(src_from);
			int src_to_val = Integer.parseInt(src_to);
			
			//	these actions require an end date
			if (action.equals(strings[203]) || action.equals(strings[125]) || action.equals(strings[118]) || action.equals(strings[174]) || action.equals(strings[105])) {
				// For the listed actions an end date that is empty or a single space counts as
				// missing.
				if (date_to.equals("") || date_to.equals(" ")) {
					amsg.add(strings[58],new ActionMessage(strings[205]));
					req.setAttribute(strings[185],amsg);
					return false;
				}
			}
			
			//	check destination values
			if (!RangeValidator.checkRange(dst_lo,0L,4294967295L).equals("")
					|| !RangeValidator.checkRange(dst_hi,0L,4294967295L).equals("")
					|| !RangeValidator.checkRange(dst_from,0L,4294967295L).equals("")
					|| !RangeValidator.checkRange(dst_to,0L,4294967295L).equals("")) {
				// Destination values are checked against 0 to 4294967295 and parsed as long,
				// because the top of that range does not fit in an int.
				amsg.add(strings[230],new ActionMessage(strings[81]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			long dst_from_val = Long.parseLong(dst_from);
			long dst_to_val = Long.parseLong(dst_to);
			
			//	check router addresses
			if (rtr_lo_fmt == null) {
				log.fatal(strings[201] + rtr_lo);
				aerr.add(strings[126],new ActionMessage(strings[149],rtr_lo));
				req.setAttribute(strings[185],aerr);
				return false;
			}
			
			if (rtr_hi_fmt == null) {
				log.fatal(strings[91] + rtr_hi);
				aerr.add(strings[129],new ActionMessage(strings[17],rtr_hi));
				req.setAttribute(strings[185],aerr);
				return false;
			}
			
			if (rtr_from_fmt == null) {
				log.fatal(strings[56] + rtr_from);
				aerr.add(strings[45],new ActionMessage(strings[218],rtr_from));
				req.setAttribute(strings[185],aerr);
				return false;
			}
			
			if (rtr_to_fmt == null) {
				log.fatal(strings[193] + rtr_to);
				aerr.add(strings[153],new ActionMessage(strings[222],rtr_to));
				req.setAttribute(strings[185],aerr);
				return false;
			}
			
			// Prefix handling applies only to the single-save, batch-replace and pair actions;
			// other actions never look at the prefix.
			if (action.equals(strings[70]) || action.equals(strings[172]) || action.equals(strings[94])) {
				// The prefix must lie between 0 and 128 before it is parsed.
				if (!RangeValidator.checkRange(prefix,0,128).equals("")) {
					//	invalid prefix
					log.fatal(strings[223] + prefix);
					aerr.add(strings[138],new ActionMessage(strings[12],prefix));
					req.setAttribute(strings[185],aerr);
					return false;
				}
				
				int ip_prefix = Integer.parseInt(prefix);
				// A prefix of 0 keeps the entered from and to addresses. A positive prefix
				// replaces them with bounds from DigitollConstants.rangeBound, selector 0 for the
				// lower bound and 1 for the upper, each passed through formatAddress again.
				if (ip_prefix > 0) {
					//	prefix detected, expand to the network bounds
					rtr_from_fmt = DigitollConstants.formatAddress(DigitollConstants.rangeBound(rtr_from_fmt,ip_prefix,0),true);
					rtr_to_fmt = DigitollConstants.formatAddress(DigitollConstants.rangeBound(rtr_from_fmt,ip_prefix,1),true);
				}
				
				// Rejects a range whose formatted start sorts after its formatted end according to
				// String.compareTo on the formatted text.
				if (rtr_from_fmt.compareTo(rtr_to_fmt) > 0) {
					//	invalid range
					aerr.add(strings[192],new ActionMessage(strings[28],rtr_from,rtr_from));
					req.setAttribute(strings[185],aerr);
					return false;
				}
			}
			
			//	check interface values
			if (!RangeValidator.checkRange(ifc_lo,0,Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(ifc_hi,0,Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(ifc_from,0,Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(ifc_to,0,Integer.MAX_VALUE).equals("")) {
				amsg.add(strings[117],new ActionMessage(strings[196]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			// Interface bounds are range-checked against the int range and then parsed as short.
			short ifc_from_val = Short.parseShort(ifc_from);
			short ifc_to_val = Short.parseShort(ifc_to);
			
			//	check protocol values
			if (!RangeValidator.checkRange(proto_lo,0,80000).equals("")
					|| !RangeValidator.checkRange(proto_hi,0,80000).equals("")
					|| !RangeValidator.checkRange(proto_from,0,80000).equals("")
					|| !RangeValidator.checkRange(proto_to,0,80000).equals("")) {
				amsg.add(strings[122],new ActionMessage(strings[95]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			// Protocol bounds are accepted from 0 to 80000 and kept as ints.
			int proto_from_val = Integer.parseInt(proto_from);
			int proto_to_val = Integer.parseInt(proto_to);
			
			//	check type
			if (!RangeValidator.checkRange(type_from,0,2).equals("")
					|| !RangeValidator.checkRange(type_to,0,2).equals("")) {
				amsg.add(strings[92],new ActionMessage(strings[106]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			// For type, modes and class only the to value becomes the code passed to the database;
			// the from value is range-checked and echoed back but not stored.
			byte type_code = Byte.parseByte(type_to);
			long type_offset = 0L;
			// When the type code is 2 and debug mode is off, a shared key from the string table is
			// set on DbException before any database call in this request.
			if (type_code == 2 && !debug_enabled)
				DbException.setSharedKey(strings[131]);
			
			//	check modes
			if (!RangeValidator.checkRange(modes_from,0,5).equals("")
					|| !RangeValidator.checkRange(modes_to,0,5).equals("")) {
				amsg.add(strings[204],new ActionMessage(strings[74]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			byte modes_code = Byte.parseByte(modes_to);
			long modes_offset = 0L;
			// Mode 4 copies the type offset, mode 5 copies it negated, and every other mode leaves
			// the offset at 0.
			if (modes_code == 4)
				modes_offset = type_offset;
			else if (modes_code == 5)
				modes_offset = -type_offset;
			
			//	check classes
			if (!RangeValidator.checkRange(class_from,0,65535).equals("")
					|| !RangeValidator.checkRange(class_to,0,65535).equals("")) {
				amsg.add(strings[207],new ActionMessage(strings[231]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			// Class codes are accepted from 0 to 65535.
			int class_code = Integer.parseInt(class_to);
			
			//	check trust zones
			if (!RangeValidator.checkRange(trust_lo,0,7).equals("")
					|| !RangeValidator.checkRange(trust_hi,0,7).equals("")
					|| !RangeValidator.checkRange(trust_from,0,7).equals("")
					|| !RangeValidator.checkRange(trust_to,0,7).equals("")) {
				amsg.add(strings[175],new ActionMessage(strings[228]));
				req.setAttribute(strings[185],amsg);
				return false;
			}
			// Trust zone bounds are accepted from 0 to 7 and stored as bytes.
			byte trust_from_val = Byte.parseByte(trust_from);
			byte trust_to_val = Byte.parseByte(trust_to);
			
			// At most one of these action branches runs; each returns false on a failed database
			// call, leaving the helper's message on the request for the view.
			if (action.equals(strings[70])) {
				//	save single entry
				if (!saveRecord(req,recid,src_from_val,dst_from_val,dst_to_val,rtr_from,rtr_to,ifc_from_val,ifc_to_val,proto_from_val,proto_to_val,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from_val,trust_to_val)) {
					return false;
				}
				
				// Appends the saved index to the path list so the search built below includes the
				// entry just written.
				if (path_list.equals("")) {
					path_list = "" + src_from;
					if (!debug_enabled)
						path_list = path_list + "" + src_from;
				} else
					path_list = path_list + "" + src_from;
			} else if (action.equals(strings[162])) {
				//	save multiple entries
				int countadd = saveRecordIndex(req,recid,src_from_val,dst_from_val,dst_to_val,rtr_from,rtr_to,ifc_from_val,ifc_to_val,proto_from_val,proto_to_val,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from_val,trust_to_val,strings[152]);
				// A negative count signals failure from saveRecordIndex; zero or more is the
				// number of rows written.
				if (countadd < 0) {
					return false;
				}
				
				// Switches the search to the source range just written and clears every other
				// filter mode, so only those rows are listed.
				src_mode	= strings[144];
				src_lo		= src_from;
				// The int sum is computed before the string concatenation because + evaluates left
				// to right; from 10 with 3 rows added gives hi 10 + 3 - 1 = 12, stored as text.
				src_hi		= src_from_val + countadd - 1 + "";
				dst_mode	= "";
				rtr_mode	= "";
				ifc_mode	= "";
				proto_mode	= "";
				date_mode	= "";
				type_mode	= "";
				flags_mode	= "";
				modes_mode	= "";
				rules_mode	= "";
				class_mode	= "";
				trust_mode	= "";
			} else if (action.equals(strings[22])) {
				//	save primary record
				if (!RecordActions.storeRange(req,0,0)) {
					return false;
				}
				
				int countadd = saveRecordIndex(req,recid,src_from_val,dst_from_val,dst_to_val,rtr_from,rtr_to,ifc_from_val,ifc_to_val,proto_from_val,proto_to_val,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from_val,trust_to_val,strings[143]);
				if (countadd < 0) {
					return false;
				}
				
				// The index is rebuilt only after the rows have been written, so it covers them.
				if (!RecordActions.rebuildIndex(req)) {
					return false;
				}
				
				src_mode	= strings[49];
				src_lo		= src_from;
				src_hi		= src_from_val + countadd - 1 + "";
				dst_mode	= "";
				rtr_mode	= "";
				ifc_mode	= "";
				proto_mode	= "";
				date_mode	= "";
				type_mode	= "";
				flags_mode	= "";
				modes_mode	= "";
				rules_mode	= "";
				class_mode	= "";
				trust_mode	= "";
			} else if (action.equals(strings[172])) {
				//	batch replace
				int countadd = updateRecord(req,recid,src_from_val,dst_from_val,dst_to_val,rtr_from,rtr_to,ifc_from_val,ifc_to_val,proto_from_val,proto_to_val,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from_val,trust_to_val);
				if (countadd < 0) {
					return false;
				}
				
				src_mode	= strings[49];
				src_lo		= src_from;
				src_hi		= src_from_val + countadd - 1 + "";
				dst_mode	= "";
				rtr_mode	= "";
				ifc_mode	= "";
				proto_mode	= "";
				date_mode	= "";
				type_mode	= "";
				flags_mode	= "";
				modes_mode	= "";
				rules_mode	= "";
				class_mode	= "";
				trust_mode	= "";
			} else if (action.equals(strings[94])) {
				//	save pair
				if (!addRecord(req,recid,src_to_val,src_from_val,dst_from_val,dst_to_val,rtr_from,rtr_to,ifc_from_val,ifc_to_val,proto_from_val,proto_to_val,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from_val,trust_to_val)) {
					return false;
				}
				
				// The index is added only when indexOf finds its text nowhere in the list; the
				// test is on substrings, not whole list entries.
				if (path_list.indexOf(src_from) < 0) {
					if (path_list.equals("")) {
						path_list = "" + src_from;
						if (!debug_enabled)
							path_list = path_list + "" + src_from;
					} else
						path_list = path_list + "" + src_from;
				}
				
				// After a pair save the entry fields return to their blank defaults so the form
				// comes back ready for the next entry, while the mode fields are kept so the same
				// filter is reapplied.
				src_from	= "";
				dst_lo		= "";
				dst_hi		= strings[9];
				dst_from	= "";
				dst_to		= strings[9];
				rtr_lo		= strings[39];
				rtr_hi		= strings[220];
				rtr_from	= strings[39];
				rtr_to		= strings[220];
				ifc_lo		= "";
				ifc_hi		= strings[50];
				ifc_from	= "";
				ifc_to		= strings[50];
				proto_lo	= "";
				proto_hi	= strings[165];
				proto_from	= "";
				proto_to	= strings[165];
				date_to		= "";
				type_to		= "";
				flags_to	= "";
				modes_to	= "";
				rules_to	= "";
				class_to	= "";
				trust_lo	= "";
				trust_hi	= "";
				trust_from	= "";
				trust_to	= "";
			}
			
			//	build search condition
			condition = buildCondition(req,path_list,src_mode,src_lo,src_hi,dst_mode,dst_lo,dst_hi,rtr_mode,rtr_lo_fmt,rtr_hi_fmt,ifc_mode,ifc_lo,ifc_hi,proto_mode,proto_lo,proto_hi,date_mode,date_from,date_to,type_mode,type_from,type_to,modes_mode,modes_from,modes_to,class_mode,class_from,class_to,trust_mode,trust_lo,trust_hi);
			
			// These actions need the finished condition, so they run after buildCondition instead
			// of in the branch above.
			if (action.equals(strings[24])) {
				//	save summary
				if (!saveSummary(req,recid,condition,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from_val,trust_to_val)) {
					return false;
				}
				
				src_from	= "";
				dst_lo		= "";
				dst_hi		= strings[9];
				dst_from	= "";
				dst_to		= strings[9];
				rtr_lo		= strings[39];
				rtr_hi		= strings[220];
				rtr_from	= strings[39];
				rtr_to		= strings[220];
				ifc_lo		= "";
				ifc_hi		= strings[50];
				ifc_from	= "";
				ifc_to		= strings[50];
				proto_lo	= "";
				proto_hi	= strings[165];
				proto_from	= "";
				proto_to	= strings[165];
				date_to		= "";
				type_to		= "";
				flags_to	= "";
				modes_to	= "";
				rules_to	= "";
				class_to	= "";
				trust_lo	= "";
				trust_hi	= "";
				trust_from	= "";
				trust_to	= "";
			} else if (action.equals(strings[132])) {
				//	remove entry
				if (!removeRecord(req,recid,src_from_val)) {
					return false;
				}
				
				src_from	= "";
				dst_lo		= "";
				dst_hi		= strings[9];
				dst_from	= "";
				dst_to		= strings[9];
				rtr_lo		= strings[39];
				rtr_hi		= strings[220];
				rtr_from	= strings[39];
				rtr_to		= strings[220];
				ifc_lo		= "";
				ifc_hi		= strings[50];
				ifc_from	= "";
				ifc_to		= strings[50];
				proto_lo	= "";
				proto_hi	= strings[165];
				proto_from	= "";
				proto_to	= strings[165];
				date_to		= "";
				type_to		= "";
				flags_to	= "";
				modes_to	= "";
				rules_to	= "";
				class_to	= "";
				trust_lo	= "";
				trust_hi	= "";
				trust_from	= "";
				trust_to	= "";
			} else if (action.equals(strings[89])) {
				//	add entry
				if (!addEntry(req,recid,condition)) {
					return false;
				}
				
				src_from	= "";
				dst_lo		= "";
				dst_hi		= strings[9];
				dst_from	= "";
				dst_to		= strings[9];
				rtr_lo		= strings[39];
				rtr_hi		= strings[220];
				rtr_from	= strings[39];
				rtr_to		= strings[220];
				ifc_lo		= "";
				ifc_hi		= strings[50];
				ifc_from	= "";
				ifc_to		= strings[50];
				proto_lo	= "";
				proto_hi	= strings[165];
				proto_from	= "";
				proto_to	= strings[165];
				date_to		= "";
				type_to		= "";
				flags_to	= "";
				modes_to	= "";
				rules_to	= "";
				class_to	= "";
				trust_lo	= "";
				trust_hi	= "";
				trust_from	= "";
				trust_to	= "";
			}
		}
		
		//	retrieve collection
		StringBuilder query = new StringBuilder();
		// The query is a table prefix, the reference id, middle text and the condition; with recid
		// 5 the digit 5 sits between the first two table entries.
		query.append(strings[33]).append(recid).append(strings[200]).append(condition).append("");
		// listRecords returns null on any failure, so a null list ends the request with false.
		ArrayList recordList = listRecords(req,query.toString(),sorting,direction,offset,page_size);
		if (recordList == null)
			return false;
		req.setAttribute(strings[121],recordList);
		
		//	retrieve size
		int total_count = countRecords(req,recid,condition);
		// countRecords returns -1 on failure; any count of 0 or more is stored as text.
		if (total_count < 0)
			return false;
		req.setAttribute(strings[166],total_count + "");
		
		//	retrieve last index
		int idx = lastIndex(req,recid,condition);
		// lastIndex returns -1 on failure; the stored value is one more than the last index, so 7
		// is stored as 8.
		if (idx < 0)
			return false;
		req.setAttribute(strings[160],idx + 1 + "");
		
		// Three lookup lists for the view are fetched from other handlers in turn; each null
		// return aborts the request with false.
		ArrayList tmp_db_list = DeviceRequestHandler2.searchRecords(req,new Hashtable(),strings[186],strings[18],strings[25],"",strings[184]);
		if (tmp_db_list == null)
			return false;
		req.setAttribute(strings[114],tmp_db_list);
		
		tmp_db_list = ReportActionHelper.findRecords(req,strings[2],strings[134],strings[25],"",strings[215]);
		if (tmp_db_list == null)
			return false;
		req.setAttribute(strings[197],tmp_db_list);
		
		tmp_db_list = RecordSearchHandler.searchRecords(req,strings[186],strings[227],strings[25]);
		if (tmp_db_list == null)
			return false;
		req.setAttribute(strings[157],tmp_db_list);
		
		//	update top frame
		req.setAttribute(strings[26],srchref);
		// Looks up a display title for the reference text, passing the byte 6 as the lookup kind,
		// and stores it for the top frame.
		String reftitle = SearchValidator.lookupName(req,srchref,(byte) 6);
		
		req.setAttribute(strings[73],reftitle);
		
		// Echoes every filter field back so the form redisplays what was searched, including any
		// values the action branches reset.
		req.setAttribute(strings[65],srchname);
		req.setAttribute(strings[68],src_mode);
		req.setAttribute(strings[57],src_lo);
		req.setAttribute(strings[98],src_hi);
		req.setAttribute(strings[107],src_from);
		req.setAttribute(strings[135],dst_mode);
		req.setAttribute(strings[226],dst_lo);
		req.setAttribute(strings[150],dst_hi);
		req.setAttribute(strings[163],dst_from);
		req.setAttribute(strings[71],dst_to);
		req.setAttribute(strings[161],rtr_mode);
		req.setAttribute(strings[6],rtr_lo);
		req.setAttribute(strings[48],rtr_hi);
		req.setAttribute(strings[225],rtr_from);
		req.setAttribute(strings[69],rtr_to);
		req.setAttribute(strings[75],ifc_mode);
		req.setAttribute(strings[224],ifc_lo);
		req.setAttribute(strings[133],ifc_hi);
		req.setAttribute(strings[209],ifc_from);
		req.setAttribute(strings[19],ifc_to);
		req.setAttribute(strings[20],proto_mode);
		req.setAttribute(strings[64],proto_lo);
		req.setAttribute(strings[164],proto_hi);
		req.setAttribute(strings[32],proto_from);
		req.setAttribute(strings[86],proto_to);
		req.setAttribute(strings[187],date_mode);
		req.setAttribute(strings[83],date_from);
		req.setAttribute(strings[60],date_to);
		req.setAttribute(strings[173],type_mode);
		req.setAttribute(strings[16],type_from);
		req.setAttribute(strings[190],type_to);
		req.setAttribute(strings[79],flags_mode);
		req.setAttribute(strings[208],flags_from);
		req.setAttribute(strings[168],flags_to);
		req.setAttribute(strings[199],modes_mode);
		req.setAttribute(strings[63],modes_from);
		req.setAttribute(strings[167],modes_to);
		req.setAttribute(strings[59],rules_mode);
		req.setAttribute(strings[136],rules_from);
		req.setAttribute(strings[146],rules_to);
		req.setAttribute(strings[221],class_mode);
		req.setAttribute(strings[46],class_from);
		req.setAttribute(strings[158],class_to);
		req.setAttribute(strings[14],trust_mode);
		req.setAttribute(strings[229],trust_lo);
		req.setAttribute(strings[3],trust_hi);
		req.setAttribute(strings[41],trust_from);
		req.setAttribute(strings[210],trust_to);
		
		req.setAttribute(strings[42],prefix);
		req.setAttribute(strings[87],s_order);
		req.setAttribute(strings[52],offset);
		req.setAttribute(strings[103],page_size);
		req.setAttribute(strings[62],path_list);
		req.setAttribute(strings[35],sorting);
		req.setAttribute(strings[119],direction);
		
		// Two actions are mapped to a third table entry before being echoed, so the next
		// submission of the form carries that action instead.
		if (action.equals(strings[108]) || action.equals(strings[104]))
			action = strings[178];
		req.setAttribute(strings[44],action);
		req.setAttribute(strings[112],submit_mode);
		
		return true;
	}
	
	/**
	 * Stores one record through RecordDao6 for the given reference and index, with the user id and
	 * Connection read from request attributes. Returns false, with messages on the request, when
	 * the connection is missing, the user id does not parse, or the DAO throws DbException. The
	 * connection is only borrowed here: it is neither opened nor closed.
	 */
	public static boolean saveRecord(ServletRequest req,int recid,int index,long dst_from,long dst_to,String rtr_from,String rtr_to,short ifc_from,short ifc_to,int proto_from,int proto_to,String date_to,byte type_code,long type_offset,byte modes_code,long modes_offset,int class_code,byte trust_from,byte trust_to)
	{
		ActionMessages amsgs = new ActionMessages();
		RecordDao6 dao;
		Connection conn;
		
		try {
			String user = (String)req.getAttribute(strings[202]);
			// A missing or empty user id becomes the empty string, so parseInt throws and the
			// NumberFormatException branch reports it.
			if (user == null || user.equals("")) {
				user = "";
			}
			int uid = Integer.parseInt(user);
			
			dao = new RecordDao6();
			
			// Whatever placed this connection on the request owns it; the DAO only uses it for
			// this call.
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				amsgs.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],amsgs);
				return false;
			}
			
			dao.setConnection(conn);
			// setMode receives the parsed user id before the write.
			dao.setMode(uid);
			dao.saveRecord(recid,index,dst_from,dst_to,rtr_from,rtr_to,ifc_from,ifc_to,proto_from,proto_to,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from,trust_to);
		} catch (DbException e) {
			String msg = strings[51];
			log.fatal(msg,e);
			amsgs.add(strings[77],new ActionMessage(strings[206]));
			req.setAttribute(strings[185],amsgs);
			return false;
		} catch (NumberFormatException nfe) {
			String msg = strings[31];
			log.fatal(msg,nfe);
			amsgs.add(strings[202],new ActionMessage(strings[13]));
			req.setAttribute(strings[185],amsgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Same set-up as saveRecord, but passes index_mode through and returns the DAO's row count; -1
	 * stands for every failure, which callers test with a less-than-zero check.
	 */
	public static int saveRecordIndex(ServletRequest req,int recid,int index,long dst_from,long dst_to,String rtr_from,String rtr_to,short ifc_from,short ifc_to,int proto_from,int proto_to,String date_to,byte type_code,long type_offset,byte modes_code,long modes_offset,int class_code,byte trust_from,byte trust_to,String index_mode)
	{
		ActionMessages amsgs = new ActionMessages();
		RecordDao6 dao;
		Connection conn;
		
		try {
			String user = (String)req.getAttribute(strings[202]);
			if (user == null || user.equals("")) {
				user = "";
			}
			int uid = Integer.parseInt(user);
			
			dao = new RecordDao6();
			
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				amsgs.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],amsgs);
				return -1;
			}
			
			dao.setConnection(conn);
			dao.setMode(uid);
			return dao.saveRecordIndex(recid,index,dst_from,dst_to,rtr_from,rtr_to,ifc_from,ifc_to,proto_from,proto_to,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from,trust_to,index_mode);
		} catch (DbException e) {
			String msg = strings[21];
			log.fatal(msg,e);
			amsgs.add(strings[77],new ActionMessage(strings[206]));
			req.setAttribute(strings[185],amsgs);
			return -1;
		} catch (NumberFormatException nfe) {
			String msg = strings[80];
			log.fatal(msg,nfe);
			amsgs.add(strings[202],new ActionMessage(strings[13]));
			req.setAttribute(strings[185],amsgs);
			return -1;
		}
	}
	
	/**
	 * Same pattern, calling RecordDao6.updateRecord; its count drives the source range shown
	 * afterwards, and -1 marks any failure.
	 */
	public static int updateRecord(ServletRequest req,int recid,int index,long dst_from,long dst_to,String rtr_from,String rtr_to,short ifc_from,short ifc_to,int proto_from,int proto_to,String date_to,byte type_code,long type_offset,byte modes_code,long modes_offset,int class_code,byte trust_from,byte trust_to)
	{
		ActionMessages amsgs = new ActionMessages();
		RecordDao6 dao;
		Connection conn;
		
		try {
			String user = (String)req.getAttribute(strings[202]);
			if (user == null || user.equals("")) {
				user = "";
			}
			int uid = Integer.parseInt(user);
			
			dao = new RecordDao6();
			
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				amsgs.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],amsgs);
				return -1;
			}
			
			dao.setConnection(conn);
			dao.setMode(uid);
			return dao.updateRecord(recid,index,dst_from,dst_to,rtr_from,rtr_to,ifc_from,ifc_to,proto_from,proto_to,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from,trust_to);
		} catch (DbException e) {
			String msg = strings[195];
			log.fatal(msg,e);
			amsgs.add(strings[77],new ActionMessage(strings[130]));
			req.setAttribute(strings[185],amsgs);
			return -1;
		} catch (NumberFormatException nfe) {
			String msg = strings[29];
			log.fatal(msg,nfe);
			amsgs.add(strings[202],new ActionMessage(strings[13]));
			req.setAttribute(strings[185],amsgs);
			return -1;
		}
	}
	
	/**
	 * Takes a pair index ahead of the record index; otherwise its set-up and failure handling
	 * match saveRecord, apart from its own message keys.
	 */
	public static boolean addRecord(ServletRequest req,int recid,int pair_index,int index,long dst_from,long dst_to,String rtr_from,String rtr_to,short ifc_from,short ifc_to,int proto_from,int proto_to,String date_to,byte type_code,long type_offset,byte modes_code,long modes_offset,int class_code,byte trust_from,byte trust_to)
	{
		ActionMessages amsgs = new ActionMessages();
		RecordDao6 dao;
		Connection conn;
		
		try {
			String user = (String)req.getAttribute(strings[202]);
			if (user == null || user.equals("")) {
				user = "";
			}
			int usid = Integer.parseInt(user);
			
			dao = new RecordDao6();
			
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				amsgs.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],amsgs);
				return false;
			}
			
			dao.setConnection(conn);
			dao.setMode(usid);
			dao.addRecord(recid,pair_index,index,dst_from,dst_to,rtr_from,rtr_to,ifc_from,ifc_to,proto_from,proto_to,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from,trust_to);
		} catch (DbException e) {
			String msg = strings[159];
			log.fatal(msg,e);
			amsgs.add(strings[77],new ActionMessage(strings[120]));
			req.setAttribute(strings[185],amsgs);
			return false;
		} catch (NumberFormatException nfe) {
			String msg = strings[10];
			log.fatal(msg,nfe);
			amsgs.add(strings[202],new ActionMessage(strings[13]));
			req.setAttribute(strings[185],amsgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Stores a built condition with the scalar codes. Unlike the other helpers it reads the user
	 * id and connection from different attribute keys and reports through its own message keys,
	 * though errors still go to the shared error attribute.
	 */
	public static boolean saveSummary(ServletRequest req,int recid,String condition,String date_to,byte type_code,long type_offset,byte modes_code,long modes_offset,int class_code,byte trust_from,byte trust_to)
	{
		ActionMessages amsgs = new ActionMessages();
		RecordDao6 dao;
		Connection conn;
		
		try {
			String user = (String)req.getAttribute(strings[76]);
			if (user == null || user.equals("")) {
				user = "";
			}
			int usid = Integer.parseInt(user);
			
			dao = new RecordDao6();
			
			conn = (Connection)req.getAttribute(strings[111]);
			if (conn == null) {
				log.fatal(strings[179]);
				amsgs.add(strings[155],new ActionMessage(strings[170]));
				req.setAttribute(strings[185],amsgs);
				return false;
			}
			
			dao.setConnection(conn);
			dao.setMode(usid);
			dao.saveSummary(recid,condition,date_to,type_code,type_offset,modes_code,modes_offset,class_code,trust_from,trust_to);
		} catch (DbException e) {
			String msg = strings[61];
			log.fatal(msg,e);
			amsgs.add(strings[183],new ActionMessage(strings[139]));
			req.setAttribute(strings[185],amsgs);
			return false;
		} catch (NumberFormatException nfe) {
			String msg = strings[101];
			log.fatal(msg,nfe);
			amsgs.add(strings[202],new ActionMessage(strings[145]));
			req.setAttribute(strings[185],amsgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Removes the record at the given index under the reference, with the same user id and
	 * connection handling as saveRecord.
	 */
	public static boolean removeRecord(ServletRequest req,int recid,int index)
	{
		ActionMessages amsgs = new ActionMessages();
		RecordDao6 dao;
		Connection conn;
		
		try {
			String user = (String)req.getAttribute(strings[202]);
			if (user == null || user.equals("")) {
				user = "";
			}
			
			int usid = Integer.parseInt(user);
			
			dao = new RecordDao6();
			
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				amsgs.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],amsgs);
				return false;
			}
			
			dao.setConnection(conn);
			dao.setMode(usid);
			dao.removeRecord(recid,index);
		} catch (DbException e) {
			String msg = strings[96];
			log.fatal(msg,e);
			amsgs.add(strings[77],new ActionMessage(strings[120]));
			req.setAttribute(strings[185],amsgs);
			return false;
		} catch (NumberFormatException nfe) {
			String msg = strings[115];
			log.fatal(msg,nfe);
			amsgs.add(strings[202],new ActionMessage(strings[13]));
			req.setAttribute(strings[185],amsgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Stores a condition string as an entry under the reference id; a missing user id or
	 * connection fails the same way as in the other helpers.
	 */
	public static boolean addEntry(ServletRequest req,int referenceId,String condition)
	{
		ActionMessages messages = new ActionMessages();
		RecordDao6 dao;
		Connection conn;
		
		try {
			String user = (String)req.getAttribute(strings[202]);
			if (user == null || user.equals("")) {
				user = "";
			}
			
			int usid = Integer.parseInt(user);
			
			dao = new RecordDao6();
			
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				messages.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],messages);
				return false;
			}
			
			dao.setConnection(conn);
			dao.setMode(usid);
			dao.addEntry(referenceId,condition);
		} catch (DbException e) {
			String msg = strings[5];
			log.fatal(msg,e);
			messages.add(strings[77],new ActionMessage(strings[120]));
			req.setAttribute(strings[185],messages);
			return false;
		} catch (NumberFormatException nfe) {
			String msg = strings[212];
			log.fatal(msg,nfe);
			messages.add(strings[202],new ActionMessage(strings[13]));
			req.setAttribute(strings[185],messages);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Runs the search with sorting and paging and returns the DAO's list, or null after storing a
	 * message. offset and page_size must parse as ints, because only DbException is caught here
	 * and a NumberFormatException would reach the caller.
	 */
	public static ArrayList listRecords(ServletRequest req,String query,String sorting,String direction,String offset,String page_size)
	{
		ActionMessages messages = new ActionMessages();
		Connection conn = null;
		
		RecordDao6 dao;
		ArrayList recordList = null;
		
		try {
			dao = new RecordDao6();
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				messages.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],messages);
				return null;
			}
			
			dao.setConnection(conn);
			recordList = dao.search(query,sorting,direction,Integer.parseInt(offset),Integer.parseInt(page_size));
		} catch (DbException t) {
			String msg = strings[109];
			log.fatal(msg,t);
			messages.add(strings[77],new ActionMessage(strings[120]));
			req.setAttribute(strings[185],messages);
			return null;
		}
		
		return recordList;
	}
	
	/**
	 * Counts the records matching the condition under the reference; -1 means the connection was
	 * missing or the DAO threw.
	 */
	public static int countRecords(ServletRequest req,int recid,String condition)
	{
		ActionMessages messages = new ActionMessages();
		Connection conn = null;
		
		RecordDao6 dao;
		
		try {
			dao = new RecordDao6();
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				messages.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],messages);
				return -1;
			}
			
			dao.setConnection(conn);
			return dao.countRecords(recid,condition);
		} catch (DbException t) {
			String msg = strings[140];
			log.fatal(msg,t);
			messages.add(strings[77],new ActionMessage(strings[120]));
			req.setAttribute(strings[185],messages);
			return -1;
		}
	}
	
	/**
	 * Returns the highest index matching the condition under the reference, or -1 on failure;
	 * processRequest stores that value plus one.
	 */
	public static int lastIndex(ServletRequest req,int recid,String condition)
	{
		ActionMessages messages = new ActionMessages();
		Connection conn = null;
		
		RecordDao6 dao;
		
		try {
			dao = new RecordDao6();
			conn = (Connection)req.getAttribute(strings[128]);
			if (conn == null) {
				log.fatal(strings[78]);
				messages.add(strings[191],new ActionMessage(strings[0]));
				req.setAttribute(strings[185],messages);
				return -1;
			}
			
			dao.setConnection(conn);
			return dao.lastIndex(recid,condition);
		} catch (DbException t) {
			String msg = strings[147];
			log.fatal(msg,t);
			messages.add(strings[77],new ActionMessage(strings[120]));
			req.setAttribute(strings[185],messages);
			return -1;
		}
	}
	
	/**
	 * Combines the selected entries and every filter whose mode is non-empty into one condition
	 * string. With nothing selected it returns the default table entry unchanged; otherwise filter
	 * expressions are appended in a fixed order and the selected-entry expression, if any, is
	 * placed in front at the end.
	 */
	public static String buildCondition(ServletRequest req,String path_list,String src_mode,String src_lo,String src_hi,String dst_mode,String dst_lo,String dst_hi,String rtr_mode,String rtr_lo,String rtr_hi,String ifc_mode,String ifc_lo,String ifc_hi,String proto_mode,String proto_lo,String proto_hi,String date_mode,String date_from,String date_to,String type_mode,String type_from,String type_to,String modes_mode,String modes_from,String modes_to,String class_mode,String class_from,String class_to,String trust_mode,String trust_lo,String trust_hi)
	{
		// Read once and consulted at every join step.
		boolean production = ReportRequests2.isProduction();
		String condition = strings[186];
		
		//	nothing selected, keep the default condition
		if (path_list.equals("") && src_mode.equals("") && dst_mode.equals("") && rtr_mode.equals("") && ifc_mode.equals("") && proto_mode.equals("") && date_mode.equals("") && type_mode.equals("") && modes_mode.equals("") && class_mode.equals("") && trust_mode.equals(""))
			return condition;
		
		// Each filter contributes one expression; an empty expression means that filter is left
		// out of the condition.
		String path_expr	= "";
		String src_expr		= "";
		String dst_expr		= "";
		String rtr_expr		= "";
		String ifc_expr		= "";
		String proto_expr	= "";
		String date_expr	= "";
		String type_expr	= "";
		String modes_expr	= "";
		String class_expr	= "";
		String trust_expr	= "";
		
		//	add selected entries
		boolean src_empty;
		// The labelled block lets production mode leave the path loop at its first part, which
		// also skips the source-mode test after the loop.
		scan: {
			if (!path_list.equals("")) {
				String[] parts = path_list.split("");
				int i = 0;
				while (i < parts.length) {
					src_empty = path_expr.equals("");
					if (production)
						break scan;
					// The first part gets a leading table entry and later parts a separator, so
					// parts a, b and c give prefix a, separator b, separator c.
					if (src_empty)
						path_expr = strings[1] + parts[i];
					else
						path_expr = path_expr + strings[15] + parts[i];
					i++;
				}
				path_expr = "" + path_expr + "";
			}
			src_empty = src_mode.equals("");
		}
		
		//	add source constraints
		if (!src_empty) {
			// Source, date, type, modes and class expressions come from RoutineFormatter with a
			// template plus the mode and bounds; destination, router, interface, protocol and
			// trust expressions are concatenated here directly.
			String expression = RoutineFormatter.format(strings[53],src_mode,src_lo,src_hi);
			src_expr = "" + expression + "";
		}
		
		// The first expression replaces an empty condition and later ones are attached with a
		// joiner; the source step uses its own joiner entry and every later filter a shared one.
		if (!src_expr.equals("")) {
			if (condition.equals("")) {
				condition = src_expr;
				if (production)
					condition = condition + strings[198] + src_expr;
			} else
				condition = condition + strings[198] + src_expr;
		}
		
		//	add destination constraints
		if (!dst_mode.equals("")) {
			StringBuilder sbld = new StringBuilder();
			// Only the lo and hi bounds enter the destination expression; the from and to values
			// are used for saving, not for searching.
			String expression = sbld.append(strings[142]).append(dst_lo).append(strings[34]).append(dst_hi).toString();
			dst_expr = "" + expression + "";
		}
		
		if (!dst_expr.equals("")) {
			if (condition.equals("")) {
				condition = dst_expr;
				if (production)
					condition = condition + strings[217] + dst_expr;
			} else
				condition = condition + strings[217] + dst_expr;
		}
		
		//	add router constraints
		if (!rtr_mode.equals("")) {
			StringBuilder sbld = new StringBuilder();
			// The router bounds here are the formatted addresses passed in by the caller, not the
			// raw input text.
			String expression = sbld.append(strings[66]).append(rtr_lo).append(strings[171]).append(rtr_hi).append("").toString();
			rtr_expr = "" + expression + "";
		}
		
		if (!rtr_expr.equals("")) {
			if (condition.equals("")) {
				condition = rtr_expr;
				if (production)
					condition = condition + strings[217] + rtr_expr;
			} else
				condition = condition + strings[217] + rtr_expr;
		}
		
		//	add interface constraints
		if (!ifc_mode.equals("")) {
			StringBuilder sbld = new StringBuilder();
			String expression = sbld.append(strings[8]).append(ifc_lo).append(strings[36]).append(ifc_hi).toString();
			ifc_expr = "" + expression + "";
		}
		
		if (!ifc_expr.equals("")) {
			if (condition.equals("")) {
				condition = ifc_expr;
				if (production)
					condition = condition + strings[217] + ifc_expr;
			} else
				condition = condition + strings[217] + ifc_expr;
		}
		
		//	add protocol constraints
		if (!proto_mode.equals("")) {
			StringBuilder sbld = new StringBuilder();
			String expression = sbld.append(strings[72]).append(proto_lo).append(strings[110]).append(proto_hi).toString();
			proto_expr = "" + expression + "";
		}
		
		if (!proto_expr.equals("")) {
			if (condition.equals("")) {
				condition = proto_expr;
				if (production)
					condition = condition + strings[217] + proto_expr;
			} else
				condition = condition + strings[217] + proto_expr;
		}
		
		//	add date constraints
		if (!date_mode.equals("")) {
			String expression = RoutineFormatter.format(strings[137],date_mode,date_from,date_to);
			date_expr = "" + expression + "";
		}
		
		if (!date_expr.equals("")) {
			if (condition.equals("")) {
				condition = date_expr;
				if (production)
					condition = condition + strings[217] + date_expr;
			} else
				condition = condition + strings[217] + date_expr;
		}
		
		//	add type constraints
		if (!type_mode.equals("")) {
			String expression = RoutineFormatter.format(strings[30],type_mode,type_from,type_to);
			type_expr = "" + expression + "";
		}
		
		if (!type_expr.equals("")) {
			if (condition.equals("")) {
				condition = type_expr;
				if (production)
					condition = condition + strings[217] + type_expr;
			} else
				condition = condition + strings[217] + type_expr;
		}
		
		//	add mode constraints
		if (!modes_mode.equals("")) {
			String expression = RoutineFormatter.format(strings[141],modes_mode,modes_from,modes_to);
			modes_expr = "" + expression + "";
		}
		
		if (!modes_expr.equals("")) {
			if (condition.equals("")) {
				condition = modes_expr;
				if (production)
					condition = condition + strings[217] + modes_expr;
			} else
				condition = condition + strings[217] + modes_expr;
		}
		
		//	add class constraints
		if (!class_mode.equals("")) {
			String expression = RoutineFormatter.format(strings[219],class_mode,class_from,class_to);
			class_expr = "" + expression + "";
		}
		
		if (!class_expr.equals("")) {
			if (condition.equals("")) {
				condition = class_expr;
				if (production)
					condition = condition + strings[217] + class_expr;
			} else
				condition = condition + strings[217] + class_expr;
		}
		
		//	add trust constraints
		if (!trust_mode.equals("")) {
			StringBuilder sbld = new StringBuilder();
			String expression = sbld.append(strings[4]).append(trust_lo).append(strings[67]).append(trust_hi).toString();
			trust_expr = "" + expression + "";
		}
		
		if (!trust_expr.equals("")) {
			if (condition.equals("")) {
				condition = trust_expr;
				if (production)
					condition = condition + strings[217] + trust_expr;
			} else
				condition = condition + strings[217] + trust_expr;
		}
		
		//	add selected entries
		if (path_expr.equals(""))
			return condition;
		// With no other filters the selected-entry expression becomes the whole condition outside
		// production; otherwise it is put in front of the condition with another table entry
		// between them.
		if (condition.equals("")) {
			condition = path_expr;
			if (!production)
				return condition;
		}
		condition = path_expr + strings[211] + condition + "";
		return condition;
	}
	
	/**
	 * Accepts an empty list. Otherwise each piece is trimmed, blank pieces are skipped, and any
	 * non-blank piece failing the non-negative int check makes the whole list invalid.
	 */
	private static boolean isIndexList(String list)
	{
		if (list.equals(""))
			return true;
		String[] parts = list.split("");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (!part.equals("") && !RangeValidator.checkRange(part,0,Integer.MAX_VALUE).equals(""))
				return false;
		}
		return true;
	}
	
	/**
	 * Copies the text into a new char array; for a one-character string that character is also
	 * XORed with 0x5d before decoding.
	 */
	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5d;
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with the key combined with one of seven masks chosen by position
	 * modulo 7, so positions 0, 7 and 14 share a mask. The result is interned, so equal table
	 * entries share one String instance.
	 */
	private static String decodeString(int key,char[] chars)
	{
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	static {
		//	decode the string table
		String[] decoded = new String[233];
		// Fills the 233 slots in decode order; count is always the next free slot.
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// Each chunk is preceded by a char giving its length; the first length is set here, and
		// the pos increment in the loop steps past the length char to the chunk start.
		char chunkLength = '\u0019';
		int pos = -1;
		outer: while (true) {
			// Chunks from the first source are decoded with key 4.
			int key = 4;
			pos++;
			String chunk = blob.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, toKeyChars(chunk));
				switch (stage) {
					// Stage 0 handles the second source with key 2, repeating the inner loop until
					// that source is exhausted, which ends the whole decode.
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < blobLength) {
							chunkLength = blob.charAt(pos);
							break;
						}
						break outer;
					// Stage -1 handles the first source: after each chunk the next length is read
					// and the outer loop continues; at the end of that source a second one is
					// loaded with a new starting length and pos reset to -1.
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < blobLength) {
							chunkLength = blob.charAt(pos);
							continue outer;
						}
						blob = "";
						blobLength = "".length();
						chunkLength = '\u0018';
						pos = -1;
						break;
				}
				// Every chunk after the switch to the second source is decoded with key 2.
				key = 2;
				pos++;
				chunk = blob.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		// Assigned only after the decode loop finishes, so no method sees a partly filled table.
		strings = decoded;
		
		// Created last, once the table is in place.
		FormProcessor.log = LogManager.getLogger(FormProcessor.class.getName());
	}
}
