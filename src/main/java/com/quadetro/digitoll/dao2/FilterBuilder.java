/*
 * Handles one filter-page request: validateRequest reads comma-separated filter parameters from a
 * ServletRequest and, in range mode, validates the numeric, address and type fields, runs at most
 * one edit action through the entry helper methods, then rebuilds the filter text with
 * buildFilter. It then lists, counts and positions entries under that filter, fetches device,
 * report and record lists from other handlers, and writes the filter fields back into request
 * attributes for the view. The entry helpers take the database Connection (and, for writes, the
 * user id) from request attributes, bind them to a new QueryRunner, and on failure store an
 * ActionMessages object in the request and return false, -1 or null. All attribute keys, parameter
 * names and message keys come from the strings table filled by the static initializer, so that
 * initializer must complete before any method here runs.
 */
package com.quadetro.digitoll.dao2;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.application.RecordSearchHandler;
import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.digitoll.records.RecordActions;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceRequestHandler2;
import javax.servlet.ServletRequest;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Holds only static members; the state shared across calls is the strings table and the logger,
 * both set once when the class is loaded.
 */
public class FilterBuilder {

    /**
     * Lookup table of parameter names, attribute keys and message texts, indexed by fixed
     * positions throughout the class; it has 252 slots and is assigned only at the end of the
     * static initializer.
     */
    private static final String[] strings;
    /**
     * Logger for fatal-level reports from connection, database and parse failures; it is created
     * in the static initializer after the table is assigned.
     */
    private static Logger log;

    // Decodes the class's string table in two passes, then sets up the logger.
    static {
        String[] decoded = new String[252];
        int count = 0;
        // Each pass walks its source text as a run of chunks: the first chunk has a fixed length,
        // and the char that follows each chunk gives the length of the next one.
        String string = "";
        int length = string.length();
        // Length of the first chunk of the first pass; every later chunk length is read from the
        // source text itself.
        char count_ = 10;

        int offset = -1;
        outer:
        while (true) {
            // The first pass XORs its chunks with key 49; the second pass, entered through the
            // inner loop after index becomes 0, uses key 109 instead.
            int key = 49;
            String buffer = string.substring(++offset, offset + count_);
            int index = -1;
            while (true) {
                String targetString = decode(key, toChars(buffer));
                // Index -1 routes chunks to the first-pass branch and index 0 to the second; both
                // append to decoded in order, so table positions continue across the two passes
                // rather than restarting.
                switch (index) {
                    default:
                        decoded[count++] = targetString;
                        if ((offset += count_) < length) {
                            count_ = string.charAt(offset);
                            continue outer;
                        }
                        // First pass exhausted: switch to the second source text with a first
                        // chunk length of 12, then leave the switch so the key and index below
                        // change before the next chunk is read.
                        string = "";
                        length = string.length();
                        count_ = 12;
                        offset = -1;
                        break;

                    case 0:
                        decoded[count++] = targetString;
                        if ((offset += count_) < length) {
                            count_ = string.charAt(offset);
                            // More second-pass chunks remain, so break the switch and let the
                            // inner loop read the next chunk with the same key.
                            break;
                        }
                        // Assigned only after both passes finish, and the logger is created right
                        // after, so the table is complete before any other member uses it.
                        strings = decoded;
                        log = LogManager.getLogger(FilterBuilder.class.getName());
                        break outer;
                }
                key = 109;
                buffer = string.substring(++offset, offset + count_);
                index = 0;
            }
        }
    }

    // Reads the filter parameters of the request, runs the requested action in range mode
    // and stores the resulting lists and field values as request attributes.
    public static boolean validateRequest(ServletRequest request) {
        // Validation failures go into messages, while address and prefix-length failures use
        // errors; either object is stored under the same attribute key when the method gives up.
        ActionMessages messages = new ActionMessages();
        ActionErrors errors = new ActionErrors();
        // Marks the request with page type "6", the same value passed as byte 6 to
        // ReportRequests.getPageName near the end.
        request.setAttribute(strings[18], "6");
        
        String entry_id = "";
        String entry_name = "";
        String is_new = "0";
        
        String sel_kind = "";
        String sel_first = "";
        String sel_last = "";
        String sel_start = "";
        String sel_end = "";
        
        String long_kind = "";
        String long_min_a = "";
        // Lower bounds start empty and upper bounds start at table texts; these are what the view
        // sees when the matching parameter is absent or has too few parts.
        String long_max_a = strings[42];
        String long_min = "";
        String long_max = strings[48];
        
        String addr_kind = "";
        String addr_min_a = strings[221];
        // Captured once at entry; the value is used again only at the end of the method.
        boolean debug = ReportRequests2.isDebugEnabled();
        String addr_max_a = strings[93];
        String addr_min = strings[204];
        String addr_max = strings[12];
        
        String short_kind = "";
        String short_min_a = "";
        String short_max_a = strings[47];
        String short_min = "";
        String short_max = strings[226];
        
        String len_kind = "";
        String len_min_a = "";
        String len_max_a = strings[22];
        String len_min = "";
        String len_max = strings[53];
        
        String text_kind = "";
        String text_extra = "";
        String text_value = "";
        
        String type_a_kind = "";
        String type_a_check = "";
        String type_a = "";
        
        String value_a_kind = "";
        String value_a_check = "";
        String value_a = "";
        
        String type_b_kind = "";
        String type_b_check = "";
        String type_b = "";
        
        String value_b_kind = "";
        String value_b_check = "";
        String value_b = "";
        
        String word_kind = "";
        String word_check = "";
        String word = "";
        
        String bits_kind = "";
        String bits_a = "";
        String bits_b = "";
        String bits_c = "";
        String bits_d = "";
        
        // Numeric forms of the parsed fields; int_id stays 0 when mode is not range, so the
        // listing below then queries with id 0.
        int int_id = 0;
        int int_len = 0;
        int t_len = 0;
        long min_long = 0L;
        long max_long = 4294967295L;
        int t_port_s = 0;
        int t_addr = 255;
        int max_id_len = 0;
        int max_id_offset = 80000;
        int max_strlen = 0;
        int t_trigger = 0;
        int value_a_i = 0;
        int value_b_i = 0;
        int t_id_idx = 0;
        int t_strlen_idx = 0;
        int t_1stchar_type = 7;
        
        // Default filter text for non-range modes; in range mode it is replaced by the result of
        // buildFilter.
        String filter = strings[153];
        Object result = null;
        
        // A missing id becomes empty and a missing order becomes "0"; the empty id is only
        // rejected later, by the integer check in range mode.
        String entry_order_id = request.getParameter(strings[162]);
        if( entry_order_id == null ) { entry_order_id = ""; }
        String entry_order = request.getParameter(strings[188]);
        if( entry_order == null ) { entry_order = "0"; }
        
        // The selection parameter must split into at least five comma-separated parts; the split
        // limit of 5 keeps extra commas inside the last part, and fewer parts leave all five
        // fields at their defaults. Example: "a,b,c,d,e,f" gives sel_end "e,f".
        String string = request.getParameter(strings[238]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 5 );
            
            if( vars.length >= 5) {
                sel_kind = vars[0].trim();
                sel_first = vars[1].trim();
                sel_last = vars[2].trim();
                sel_start = vars[3].trim();
                sel_end = vars[4].trim();
            }
        }
        
        // Get filter variables
        string = request.getParameter(strings[85]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 5 );
            
            if( vars.length >= 5) {
                long_kind = vars[0].trim();
                long_min_a = vars[1].trim();
                long_max_a = vars[2].trim();
                long_min = vars[3].trim();
                long_max = vars[4].trim();
            }
        }
        
        // Get filter variables
        string = request.getParameter(strings[136]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 5 );
           
            if( vars.length >= 5) {
                addr_kind = vars[0].trim();
                addr_min_a = vars[1].trim();
                addr_max_a = vars[2].trim();
                addr_min = vars[3].trim();
                addr_max = vars[4].trim();
            }
        }      
        
        // Each address is formatted with the second argument true; a null result marks input
        // formatAddress could not handle, and it is rejected only in range mode, before any action
        // runs.
        String addr_min_a_fmt = DigitollConstants.formatAddress( addr_min_a, true);
        String addr_max_a_fmt = DigitollConstants.formatAddress( addr_max_a, true);
        String addr_min_fmt = DigitollConstants.formatAddress( addr_min, true);
        String addr_max_fmt = DigitollConstants.formatAddress( addr_max, true);
        
        // Get filter variables
        string = request.getParameter(strings[77]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 5 );
            
            if( vars.length >= 5) {
                short_kind = vars[0].trim();
                short_min_a = vars[1].trim();
                short_max_a = vars[2].trim();
                short_min = vars[3].trim();
                short_max = vars[4].trim();
            }
        }        
        
        string = request.getParameter(strings[5]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 5 );
            
            if( vars.length >= 5) {
                len_kind = vars[0].trim();
                len_min_a = vars[1].trim();
                len_max_a = vars[2].trim();
                len_min = vars[3].trim();
                len_max = vars[4].trim();
            }
        }   
        
        string = request.getParameter(strings[122]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            // Three-part parameters follow the same rule with limit 3: " x, y ,z" trims to "x",
            // "y" and "z", while a value with only two parts leaves all three fields empty.
            String vars[] = string.split( ",", 3 );
            
            if( vars.length >= 3) {
                text_kind = vars[0].trim();
                text_extra = vars[1].trim();
                text_value = vars[2].trim();
            }
        }   
        
        string = request.getParameter(strings[180]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 3 );
            
            if( vars.length >= 3) {
                type_a_kind = vars[0].trim();
                type_a_check = vars[1].trim();
                type_a = vars[2].trim();
            }
        }
        
        string = request.getParameter(strings[154]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 3 );
            
            if( vars.length >= 3) {
                value_a_kind = vars[0].trim();
                value_a_check = vars[1].trim();
                value_a = vars[2].trim();
            } 
        }
        
        string = request.getParameter(strings[102]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 3 );
            
            if( vars.length >= 3) {
                type_b_kind = vars[0].trim();
                type_b_check = vars[1].trim();
                type_b = vars[2].trim();
            } 
        }
        
        string = request.getParameter(strings[44]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 3 );
            
            if( vars.length >= 3) {
                value_b_kind = vars[0].trim();
                value_b_check = vars[1].trim();
                value_b = vars[2].trim();
            } 
        }
        
        string = request.getParameter(strings[63]);
        if( string == null ) { string = ""; }
        
        if( !string.equals("") ) {
            String vars[] = string.split( ",", 3 );
            
            if( vars.length >= 3) {
                word_kind = vars[0].trim();
                word_check = vars[1].trim();
                word = vars[2].trim();
            } 
        }
        
        string = request.getParameter(strings[118]);
        if( string == null ) { string = ""; }
        if( !string.equals("") ) {
            // Bit fields also need five parts; bits_a and bits_b go to buildFilter, while bits_c
            // and bits_d are the ones parsed and passed to the entry calls.
            String vars[] = string.split( ",", 5 );
            
            if( vars.length >= 5) {
                bits_kind = vars[0].trim();
                bits_a = vars[1].trim();
                bits_b = vars[2].trim();
                bits_c = vars[3].trim();
                bits_d = vars[4].trim();
            } 
        }
        
        // Get request variables
        String req_cid_prefix_len = request.getParameter(strings[76]);
        if(req_cid_prefix_len == null) { req_cid_prefix_len = ""; }
        
        String sortfield = request.getParameter(strings[219]);
        if( sortfield == null ) { sortfield = strings[140];  }
        
        String offset = request.getParameter(strings[187]);
        if( offset == null ) { offset = ""; }
            
        String page_size = request.getParameter(strings[156]);
        if( page_size == null ) { page_size = strings[31]; }
  
        String path = request.getParameter(strings[227]);
        if( path == null ) { path = ""; }
        
        String sort_column = request.getParameter(strings[248]);
        if( sort_column == null ) { sort_column = strings[173]; }
        // An empty sort column is treated like a missing one and gets the same default.
        if( sort_column.equals("") ) { sort_column = strings[173]; }
        
        String sort_order =  request.getParameter(strings[146]);
        // Sort order uses different defaults for a missing value (strings[197]) and an empty one
        // (strings[159]).
        if( sort_order == null ) { sort_order = strings[197];}
        if( sort_order.equals("") ) { sort_order = strings[159]; }
        
        String action = request.getParameter(strings[222]);
        if( action == null ) { action = strings[247]; }
        
        String mode = request.getParameter(strings[28]);
        // Mode decides the rest: only the range mode at strings[34] validates input and runs an
        // action, while any other mode goes straight to the listing with the default filter and id
        // 0.
        if( mode == null ) { mode = strings[16]; }
         
        // Check if range
        if( mode.equals(strings[34]) ) {

            int int_max = Integer.MAX_VALUE;
            
            // Validate offset
            if( !RangeValidator.checkIntRange(offset, 0, int_max).equals("") )
            {
                messages.add(strings[79], new ActionMessage(strings[14]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            // Validate page size
            if( !RangeValidator.checkIntRange(page_size, 0, 9999).equals("") )
            {
                messages.add(strings[87], new ActionMessage(strings[37]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            // Validate record id
            if( !RangeValidator.checkIntRange(entry_order_id, 0, int_max).equals("") )
            {
                messages.add(strings[94], new ActionMessage(strings[235]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            // Parsed only after the id passed its range check, so a blank or non-numeric id has
            // already ended the request.
            int_id = Integer.parseInt(entry_order_id);

            // Validate selection
            if( !RangeValidator.checkIntRange(sel_first, 0, int_max).equals("")
                || !RangeValidator.checkIntRange(sel_last, 0, int_max).equals("")
                || !RangeValidator.checkIntRange(sel_start, 0, int_max).equals("")
                || !RangeValidator.checkIntRange(sel_end, 0, int_max).equals("") )
            {
                messages.add(strings[173], new ActionMessage(strings[106]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            int sel_last_i = Integer.parseInt(sel_last);
            int sel_start_i = Integer.parseInt(sel_start);
            int sel_end_i = Integer.parseInt(sel_end);
            
            // These actions need a non-blank text value
            if( action.equals(strings[123]) || action.equals(strings[134]) ||
                action.equals(strings[172]) || action.equals(strings[143]) ||
                action.equals(strings[174]) ) {
                
                if( text_value.equals("") || text_value.equals(" ") ) {
                    messages.add(strings[4], new ActionMessage(strings[110]));
                
                    // Report any errors we have discovered back to the original
                    request.setAttribute(strings[233], messages);        
                    return false;
                }
            }
            
            // Validate long ranges
            if( !RangeValidator.checkLongRange(long_min_a, 0L, 4294967295L).equals("")
                || !RangeValidator.checkLongRange(long_max_a, 0L, 4294967295L).equals("")
                || !RangeValidator.checkLongRange(long_min, 0L, 4294967295L).equals("")
                || !RangeValidator.checkLongRange(long_max, 0L, 4294967295L).equals("") )
            {
                messages.add(strings[138], new ActionMessage(strings[142]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            long long_min_l = Long.parseLong(long_min);
            long long_max_l = Long.parseLong(long_max);
            
            // Validate addresses
            if( addr_min_a_fmt == null ) {
                log.fatal(strings[8] + addr_min_a);
                errors.add(strings[225], new ActionMessage(strings[148], addr_min_a));
                request.setAttribute(strings[233], errors);
                return false;
            }
            
            if( addr_max_a_fmt == null ) {
                log.fatal(strings[245] + addr_max_a);
                errors.add(strings[41], new ActionMessage(strings[239], addr_max_a));
                request.setAttribute(strings[233], errors);
                return false;
            }
            
            if( addr_min_fmt == null ) {
                log.fatal(strings[13] + addr_min);
                errors.add(strings[36], new ActionMessage(strings[73], addr_min));
                request.setAttribute(strings[233], errors);
                return false;
            }
            
            if( addr_max_fmt == null ) {
                log.fatal(strings[107] + addr_max);
                errors.add(strings[26], new ActionMessage(strings[90], addr_max));
                request.setAttribute(strings[233], errors);
                return false;
            }
            
            // Perform action specific checks
            //
            if( action.equals(strings[51]) ||
                action.equals(strings[169]) ||
                action.equals(strings[205]) ) {
                  
                // Validate cidPrefixLen
                if( !RangeValidator.checkIntRange(req_cid_prefix_len, 0, 128).equals("") )
                {
                    log.fatal(strings[214] + req_cid_prefix_len);
                    errors.add(strings[57], new ActionMessage(strings[67], req_cid_prefix_len));
                    request.setAttribute(strings[233], errors);
                    return false;  
                }
                
                int req_cid_prefix_len_i = Integer.parseInt(req_cid_prefix_len);
                
                // A positive prefix replaces both formatted addresses with bounds from
                // DigitollConstants.rangeBound, with 0 for the lower and 1 for the upper bound; a
                // prefix of 0 keeps the addresses as given.
                if( req_cid_prefix_len_i > 0 ) {
                    addr_min_fmt = DigitollConstants.formatAddress(
                            DigitollConstants.rangeBound(addr_min_fmt, req_cid_prefix_len_i, 0), true);
                    addr_max_fmt = DigitollConstants.formatAddress(
                            DigitollConstants.rangeBound(addr_min_fmt, req_cid_prefix_len_i, 1), true);
                }
                
                // The formatted addresses are compared with String.compareTo, so lexical order
                // decides; a lower bound that sorts after the upper one stops the request.
                if( addr_min_fmt.compareTo(addr_max_fmt) > 0 ) {
                    errors.add(strings[251], new ActionMessage(strings[190], addr_min, addr_min));
                    request.setAttribute(strings[233], errors);
                    return false;
                }
            }
            
            // Validate short ranges
            if( !RangeValidator.checkIntRange(short_min_a, 0, int_max).equals("")
                || !RangeValidator.checkIntRange(short_max_a, 0, int_max).equals("")
                || !RangeValidator.checkIntRange(short_min, 0, int_max).equals("")
                || !RangeValidator.checkIntRange(short_max, 0, int_max).equals("") )
            {
                messages.add(strings[212], new ActionMessage(strings[54]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            short short_min_s = Short.parseShort(short_min);
            short short_max_s = Short.parseShort(short_max);
            
            // Validate length ranges
            if( !RangeValidator.checkIntRange(len_min_a, 0, 80000).equals("")
                || !RangeValidator.checkIntRange(len_max_a, 0, 80000).equals("")
                || !RangeValidator.checkIntRange(len_min, 0, 80000).equals("")
                || !RangeValidator.checkIntRange(len_max, 0, 80000).equals("") )
            {
                messages.add(strings[29], new ActionMessage(strings[23]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            int len_min_i = Integer.parseInt(len_min);
            int len_max_i = Integer.parseInt(len_max);
            
            // Validate first type
            if( !RangeValidator.checkIntRange(type_a_check, 0, 3).equals("")
                || !RangeValidator.checkIntRange(type_a, 0, 3).equals("") )
            {
                messages.add(strings[103], new ActionMessage(strings[201]));
            
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            byte type_a_b = Byte.parseByte(type_a);
            
            // Check type
            if( action.equals(strings[51]) || action.equals(strings[64]) ||
                action.equals(strings[249]) || action.equals(strings[169]) ||
                action.equals(strings[205]) || action.equals(strings[135]) ) {
                
                if( type_a_b == 2 ) {
                    if( !RangeValidator.checkIntRange(value_a_check, 0, 80000).equals("")
                        || !RangeValidator.checkIntRange(value_a, 0, 80000).equals("") )
                    {
                        messages.add(strings[88], new ActionMessage(strings[191]));
                
                        // Report any errors we have discovered back to the original
                        request.setAttribute(strings[233], messages);        
                        return false;  
                    }
                    
                    value_a_i = Integer.parseInt(value_a);
                }
                else if( type_a_b == 3 ) {
                    if( value_a.equals(strings[208]) || value_a.equals(strings[155]) ||
                        value_a.equals(strings[199]) || value_a.equals(strings[184]) ) {
                        value_a_i = Integer.parseInt(value_a);
                    }
                    else {
                        messages.add(strings[178], new ActionMessage(strings[151]));
                
                        // Report any errors we have discovered back to the original
                        request.setAttribute(strings[233], messages);        
                        return false; 
                    }
                }
                else {
                    value_a_i = 0;
                }
            }
            
            // Validate second type
            if( !RangeValidator.checkIntRange(type_b_check, 0, 5).equals("")
                || !RangeValidator.checkIntRange(type_b, 0, 5).equals("") )
            {
                messages.add(strings[236], new ActionMessage(strings[6]));
                
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            byte type_b_b = Byte.parseByte(type_b);
            
            // Check type
            if( action.equals(strings[51]) || action.equals(strings[64]) ||
                action.equals(strings[249]) || action.equals(strings[169]) ||
                action.equals(strings[205]) || action.equals(strings[152]) ) {
                
                if( type_b_b == 2 ) {
                    if( !RangeValidator.checkIntRange(value_b_check, 0, 80000).equals("")
                        || !RangeValidator.checkIntRange(value_b, 0, 80000).equals("") )
                    {
                        messages.add(strings[230], new ActionMessage(strings[243]));
                    
                        // Report any errors we have discovered back to the original
                        request.setAttribute(strings[233], messages);        
                        return false;  
                    }
                    
                    value_b_i = Integer.parseInt(value_b);
                }
                else if( type_b_b == 3 ) {
                    if( value_b.equals(strings[125]) || value_b.equals(strings[155]) ||
                        value_b.equals(strings[216]) || value_b.equals(strings[234]) ) {
                        value_b_i = Integer.parseInt(value_b);
                    }
                    else {
                        messages.add(strings[139], new ActionMessage(strings[65]));
                    
                        // Report any errors we have discovered back to the original
                        request.setAttribute(strings[233], messages);        
                        return false;  
                    }
                }
                else if( type_b_b == 4 ) {
                    value_b_i = value_a_i;
                }
                else if( type_b_b == 5 ) {
                    value_b_i = -value_a_i;
                }
                else {
                    value_b_i = 0;
                }
            }  
            
            // Validate word
            if( !RangeValidator.checkIntRange(word_check, 0, 65535).equals("")
                || !RangeValidator.checkIntRange(word, 0, 65535).equals("") )
            {
                messages.add(strings[46], new ActionMessage(strings[96]));
                
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            int word_i = Integer.parseInt(word);
            
            // Validate bits
            if( !RangeValidator.checkIntRange(bits_a, 0, 7).equals("")
                || !RangeValidator.checkIntRange(bits_b, 0, 7).equals("")
                || !RangeValidator.checkIntRange(bits_c, 0, 7).equals("")
                || !RangeValidator.checkIntRange(bits_d, 0, 7).equals("") )
            {
                messages.add(strings[35], new ActionMessage(strings[99]));
                
                // Report any errors we have discovered back to the original
                request.setAttribute(strings[233], messages);        
                return false;  
            }
            
            byte bits_c_b = Byte.parseByte(bits_c);
            byte bits_d_b = Byte.parseByte(bits_d);
            
            // Perform the action on the entries
            //
            if( action.equals(strings[51]) ) {
                
                if( !saveEntry(request, int_id, sel_start_i, long_min_l, long_max_l, addr_min, addr_max,
                              short_min_s, short_max_s, len_min_i, len_max_i, text_value,
                              type_a_b, value_a_i, type_b_b, value_b_i, word_i, bits_c_b, bits_d_b) ) {
                    return false;
                }
                
                // The path is a comma list: an empty path becomes "12" for sel_start "12", and a
                // path of "3" becomes "3,12".
                if( path.equals("") ) {
                    path = "" + sel_start;
                }
                else {
                    path = path + "," + sel_start;
                }
                
                if( sel_start_i <= sel_last_i ) {
                    int next_last = sel_last_i + 1;
                }
            }
            else if( action.equals(strings[64]) ) {
                
                // Returns how many entries were added, or -1 on failure; the selection then spans
                // the block just added. Example: sel_start 10 with 3 added gives sel_first "10"
                // and sel_last "12".
                int added = saveEntryWithId(request, int_id, sel_start_i, long_min_l, long_max_l, addr_min, addr_max,
                                          short_min_s, short_max_s, len_min_i, len_max_i, text_value,
                                          type_a_b, value_a_i, type_b_b, value_b_i, word_i, bits_c_b, bits_d_b,
                                          strings[237]);
                if( added < 0 ) { return false; }
                
                // Clearing the kind fields empties the flags buildFilter tests, so only the new
                // selection and the path remain as criteria in the listing.
                sel_kind = strings[218];
                sel_first = sel_start;
                sel_last = sel_start_i + added - 1 + "";
                long_kind = "";
                addr_kind = "";
                short_kind = "";
                len_kind = "";
                text_kind = "";
                type_a_kind = "";
                value_a_kind = "";
                type_b_kind = "";
                value_b_kind = "";
                word_kind = "";
                bits_kind = "";
            }
            else if( action.equals(strings[249]) ) {
                
                // This action stores range (0, 0) through RecordActions, adds the entries and then
                // rebuilds the index, in that order; a failure at any step ends the request with
                // false.
                if( !RecordActions.storeRange(request, 0, 0) ) { return false; }
                
                int added = saveEntryWithId(request, int_id, sel_start_i, long_min_l, long_max_l, addr_min, addr_max,
                                          short_min_s, short_max_s, len_min_i, len_max_i, text_value,
                                          type_a_b, value_a_i, type_b_b, value_b_i, word_i, bits_c_b, bits_d_b,
                                          strings[83]);
                if( added < 0 ) { return false; }
                
                if( !RecordActions.rebuildIndex(request) ) { return false; }
                
                sel_kind = strings[141];
                sel_first = sel_start;
                sel_last = sel_start_i + added - 1 + "";
                long_kind = "";
                addr_kind = "";
                short_kind = "";
                len_kind = "";
                text_kind = "";
                type_a_kind = "";
                value_a_kind = "";
                type_b_kind = "";
                value_b_kind = "";
                word_kind = "";
                bits_kind = "";
            }
            else if( action.equals(strings[169]) ) {
                
                // Returns how many entries were updated, or -1; the selection then spans the
                // updated block in the same way as after an add.
                int updated = updateEntry(request, int_id, sel_start_i, long_min_l, long_max_l, addr_min, addr_max,
                                          short_min_s, short_max_s, len_min_i, len_max_i, text_value,
                                          type_a_b, value_a_i, type_b_b, value_b_i, word_i, bits_c_b, bits_d_b);
                if( updated < 0 ) { return false; }
                
                sel_kind = strings[141];
                sel_first = sel_start;
                sel_last = sel_start_i + updated - 1 + "";
                long_kind = "";
                addr_kind = "";
                short_kind = "";
                len_kind = "";
                text_kind = "";
                type_a_kind = "";
                value_a_kind = "";
                type_b_kind = "";
                value_b_kind = "";
                word_kind = "";
                bits_kind = "";
            }
            else if( action.equals(strings[205]) ) {
                
                // Passes sel_end_i and sel_start_i as the two ints after the id; sel_start joins
                // the path only when RoutineFormatter.containsItem reports it absent, so repeating
                // the action does not add it twice.
                if( !saveEntryExtended(request, int_id, sel_end_i, sel_start_i, long_min_l, long_max_l, addr_min, addr_max,
                                 short_min_s, short_max_s, len_min_i, len_max_i, text_value,
                                 type_a_b, value_a_i, type_b_b, value_b_i, word_i, bits_c_b, bits_d_b) ) {
                    return false;
                }
                
                if( !RoutineFormatter.containsItem(path, sel_start) ) {
                    if( path.equals("") ) {
                        path = "" + sel_start;
                    }
                    else {
                        path = path + "," + sel_start;
                    }
                }
                
                // The form fields are reset before buildFilter runs, so the filter is built from
                // these defaults rather than from the submitted values, while the kind fields are
                // kept.
                sel_start = "";
                long_min_a = "";
                long_max_a = strings[48];
                long_min = "";
                long_max = strings[48];
                addr_min_a = strings[204];
                addr_max_a = strings[12];
                addr_min = strings[204];
                addr_max = strings[12];
                short_min_a = "";
                short_max_a = strings[226];
                short_min = "";
                short_max = strings[226];
                len_min_a = "";
                len_max_a = strings[53];
                len_min = "";
                len_max = strings[53];
                text_value = "";
                type_a = "";
                value_a = "";
                type_b = "";
                value_b = "";
                word = "";
                bits_a = "";
                bits_b = "";
                bits_c = "";
                bits_d = "";
            }
            
            // Create filter
            filter = buildFilter(request, path, sel_kind, sel_first, sel_last,
                                 long_kind, long_min_a, long_max_a,
                                 addr_kind, addr_min_a, addr_max_a,
                                 short_kind, short_min_a, short_max_a,
                                 len_kind, len_min_a, len_max_a,
                                 text_kind, text_extra, text_value,
                                 type_a_kind, type_a_check, type_a,
                                 type_b_kind, type_b_check, type_b,
                                 word_kind, word_check, word,
                                 bits_kind, bits_a, bits_b);

            // Flagging and assigning take the finished filter text; deletion takes only the id and
            // sel_start_i. Each clears the form afterwards, which no longer changes the filter
            // already built.
            if( action.equals(strings[152]) ) {
                
                if ( !saveEntryFlagged(request, int_id, filter, text_value, type_a_b, value_a_i,
                                       type_b_b, value_b_i, word_i, bits_c_b, bits_d_b) )
                { return false; }
                
                sel_start = "";
                long_min_a = "";
                long_max_a = strings[48];
                long_min = "";
                long_max = strings[48];
                addr_min_a = strings[204];
                addr_max_a = strings[12];
                addr_min = strings[204];
                addr_max = strings[12];
                short_min_a = "";
                short_max_a = strings[226];
                short_min = "";
                short_max = strings[226];
                len_min_a = "";
                len_max_a = strings[53];
                len_min = "";
                len_max = strings[53];
                text_value = "";
                type_a = "";
                value_a = "";
                type_b = "";
                value_b = "";
                word = "";
                bits_a = "";
                bits_b = "";
                bits_c = "";
                bits_d = "";
            }
            else if( action.equals(strings[1]) ) {

                if( !deleteEntry(request, int_id, sel_start_i) ) { return false; }
                
                sel_start = "";
                long_min_a = "";
                long_max_a = strings[48];
                long_min = "";
                long_max = strings[48];
                addr_min_a = strings[204];
                addr_max_a = strings[12];
                addr_min = strings[204];
                addr_max = strings[12];
                short_min_a = "";
                short_max_a = strings[226];
                short_min = "";
                short_max = strings[226];
                len_min_a = "";
                len_max_a = strings[53];
                len_min = "";
                len_max = strings[53];
                text_value = "";
                type_a = "";
                value_a = "";
                type_b = "";
                value_b = "";
                word = "";
                bits_a = "";
                bits_b = "";
                bits_c = "";
                bits_d = "";
            }
            else if( action.equals(strings[38]) ) {
                
                if( !assignEntry(request, int_id, filter) ) { return false; }
                
                sel_start = "";
                long_min_a = "";
                long_max_a = strings[48];
                long_min = "";
                long_max = strings[48];
                addr_min_a = strings[204];
                addr_max_a = strings[12];
                addr_min = strings[204];
                addr_max = strings[12];
                short_min_a = "";
                short_max_a = strings[226];
                short_min = "";
                short_max = strings[226];
                len_min_a = "";
                len_max_a = strings[53];
                len_min = "";
                len_max = strings[53];
                text_value = "";
                type_a = "";
                value_a = "";
                type_b = "";
                value_b = "";
                word = "";
                bits_a = "";
                bits_b = "";
                bits_c = "";
                bits_d = "";
            }
        }
        
        StringBuilder sb = new StringBuilder();
        // The listing condition puts the id and filter between two table texts and a closing
        // parenthesis: with id 42 it is strings[70] + "42" + strings[137] + filter + ")".
        ArrayList entries = findEntries(request, sb.append(strings[70]).append(int_id).append(strings[137]).append(filter).append(")").toString(), sort_column, sort_order, offset, page_size);
        
        // A null or negative result from any lookup below ends the request with false; the helper
        // that failed has already stored its message.
        if ( entries == null ) {  return false; }
                
        request.setAttribute(strings[179], entries);

        int count = countEntries(request, int_id, filter);
        
        if ( count < 0 ) {  return false; }
        
        request.setAttribute(strings[30], count+"");

        int pos = lookupEntryId(request, int_id, filter);
        
        if ( pos < 0 ) {  return false; }
                        
        // The position is stored plus one: a lookup result of 0 is shown as "1".
        request.setAttribute(strings[160], (pos+1)+"");
        
        // Three more lists come from other handlers, each called with fixed table arguments; each
        // must be non-null for the request to continue.
        ArrayList devices = DeviceRequestHandler2.searchRecords(request, new Hashtable(), strings[168], strings[33], strings[159], "", strings[62]);
        
        if ( devices == null ) {  return false; }
        
        request.setAttribute(strings[68], devices);
        
        ArrayList reports = ReportActionHelper.findRecords(request, strings[127], strings[177], strings[159],  "", strings[15]);
        
        if ( reports == null ) {  return false; }
                
        request.setAttribute(strings[175], reports);
        
        ArrayList records = RecordSearchHandler.searchRecords(request, strings[168], strings[78], strings[159] );
        
        if ( records == null ) {  return false; }
        
        request.setAttribute(strings[211], records);
        
        // Writes back the raw id text, not the parsed int_id.
        request.setAttribute(strings[94], entry_order_id);
        
        String pageName = ReportRequests.getPageName(request, entry_order_id, (byte) 6);
        
        request.setAttribute(strings[104], pageName);
        request.setAttribute(strings[108], entry_order);
        
        // The filter fields, after any reset done by the action, are written back so the form
        // shows their current values.
        request.setAttribute(strings[98], sel_kind);
        request.setAttribute(strings[32], sel_first);
        request.setAttribute(strings[220], sel_last);
        request.setAttribute(strings[124], sel_start);
        request.setAttribute(strings[231], long_kind);
        request.setAttribute(strings[209], long_min_a);
        request.setAttribute(strings[223], long_max_a);
        request.setAttribute(strings[207], long_min);
        request.setAttribute(strings[196], long_max);    
        request.setAttribute(strings[66], addr_kind);
        request.setAttribute(strings[81], addr_min_a);
        request.setAttribute(strings[192], addr_max_a);
        request.setAttribute(strings[176], addr_min);
        request.setAttribute(strings[49], addr_max);
        request.setAttribute(strings[164], short_kind);
        request.setAttribute(strings[19], short_min_a);
        request.setAttribute(strings[194], short_max_a);
        request.setAttribute(strings[114], short_min);
        request.setAttribute(strings[9], short_max);
        request.setAttribute(strings[120], len_kind);
        request.setAttribute(strings[56], len_min_a);
        request.setAttribute(strings[202], len_max_a);
        request.setAttribute(strings[228], len_min);
        request.setAttribute(strings[150], len_max);
        request.setAttribute(strings[43], text_kind);
        request.setAttribute(strings[74], text_extra);
        request.setAttribute(strings[186], text_value);
        request.setAttribute(strings[213], type_a_kind);
        request.setAttribute(strings[163], type_a_check);
        request.setAttribute(strings[112], type_a);
        request.setAttribute(strings[217], value_a_kind);
        request.setAttribute(strings[161], value_a_check);
        request.setAttribute(strings[59], value_a);
        request.setAttribute(strings[206], type_b_kind);
        request.setAttribute(strings[75], type_b_check);
        request.setAttribute(strings[167], type_b);
        request.setAttribute(strings[189], value_b_kind);
        request.setAttribute(strings[0], value_b_check);
        request.setAttribute(strings[25], value_b);
        request.setAttribute(strings[246], word_kind);
        request.setAttribute(strings[113], word_check);
        request.setAttribute(strings[198], word);
        request.setAttribute(strings[229], bits_kind);
        request.setAttribute(strings[69], bits_a);
        request.setAttribute(strings[250], bits_b);
        request.setAttribute(strings[2], bits_c);
        request.setAttribute(strings[129], bits_d);
        
        request.setAttribute(strings[3], req_cid_prefix_len);
        
        request.setAttribute(strings[181], sortfield);
        request.setAttribute(strings[79], offset);
        request.setAttribute(strings[165], page_size);
           
        request.setAttribute(strings[170], path);
                        
        request.setAttribute(strings[215], sort_column);
        request.setAttribute(strings[92], sort_order);
        
        // These two actions are shown to the view as strings[24] rather than as submitted.
        if( action.equals(strings[119]) || action.equals(strings[152]) ) {
            action = strings[24];
        }
        
        request.setAttribute(strings[241], action);
        request.setAttribute(strings[82], mode);
        
        // When a shared key is set, the method returns before the debug flag is touched.
        if( DbException.getSharedKey() != null ) {
            return true;
        }
        
        ReportRequests2.setDebugEnabled(!debug);
        
        return true;
    }

	/**
	 * Writes one entry through a QueryRunner bound to the request's connection and the current
	 * user id, and returns true on success; the arguments go to QueryRunner.saveEntry in the same
	 * order.
	 */
	public static boolean saveEntry(javax.servlet.ServletRequest req, int id, int parentId, long rootId, long oid,
		String name, String displayName, short definitionType, short loadInfo, int tripType, int tripName, String purl,
		byte passType, int ptype, byte calendar, int oct, int orderType, byte statusCode, byte parent_id) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		// A missing user attribute becomes "", which makes parseInt throw NumberFormatException,
		// so a request without a user id reports through the second catch branch.
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			// Without a connection nothing is attempted: the failure is logged and a message
			// stored under strings[233].
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			// The connection and user id are set on the fresh QueryRunner before the write is
			// issued.
			query.setUserId(u);

			query.saveEntry(id,parentId,rootId,oid,name,displayName,definitionType,loadInfo,tripType,tripName,purl,passType,ptype,
			calendar,oct,orderType,statusCode,parent_id);

			return true;
		} catch (DbException ex) {
			log.fatal(strings[21], ex);
			msg.add(strings[128],new ActionMessage(strings[58]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			log.fatal(strings[52], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	/**
	 * Same flow as saveEntry, but returns the count from QueryRunner.saveEntryWithId and -1 for
	 * each failure path, which callers test with < 0; the last argument is a table text chosen by
	 * the caller.
	 */
	public static int saveEntryWithId(javax.servlet.ServletRequest req, int id, int parentId, long rootId, long oid,
		String name, String displayName, short definitionType, short loadInfo, int tripType, int tripName, String purl,
		byte passType, int ptype, byte calendar, int oct, int orderType, byte statusCode, byte parent_id, String requestId) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return -1;
			}
			query.setConnection(conn);
			query.setUserId(u);
			int result = query.saveEntryWithId(id,parentId,rootId,oid,name,displayName,definitionType,loadInfo,tripType,tripName,purl,passType,
			ptype,calendar,oct,orderType,statusCode,parent_id,requestId);
			
			return result;
		} catch (DbException ex) {
			log.fatal(strings[171], ex);
			msg.add(strings[128],new ActionMessage(strings[242]));
			req.setAttribute(strings[233],msg);
			return -1;
		} catch (NumberFormatException ex) {
			log.fatal(strings[116], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return -1;
		}
	}

	/**
	 * Reads the user and connection from the attributes strings[84] and strings[195] and stores
	 * its no-connection message under strings[115]; its catch branches store under strings[233].
	 * Returns the update count or -1.
	 */
	public static int updateEntry(javax.servlet.ServletRequest req, int id, int parentId, long rootId, long oid,
		String name, String displayName, short definitionType, short loadInfo, int tripType, int tripName, String purl,
		byte passType, int ptype, byte calendar, int oct, int orderType, byte statusCode, byte parent_id) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[84]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[195]);
			if (conn==null) {
				log.fatal(strings[200]);
				msg.add(strings[89],new ActionMessage(strings[144]));
				req.setAttribute(strings[115],msg);
				return -1;
			}
			query.setConnection(conn);
			query.setUserId(u);
			int result = query.updateEntry(id,parentId,rootId,oid,name,displayName,definitionType,loadInfo,tripType,tripName,purl,
			passType,ptype,calendar,oct,orderType,statusCode,parent_id);
			
			return result;
		} catch (DbException ex) {
			log.fatal(strings[185], ex);
			msg.add(strings[17],new ActionMessage(strings[61]));
			req.setAttribute(strings[233],msg);
			return -1;
		} catch (NumberFormatException ex) {
			log.fatal(strings[109], ex);
			msg.add(strings[149],new ActionMessage(strings[55]));
			req.setAttribute(strings[233],msg);
			return -1;
		}
	}

	/**
	 * Forwards its arguments to QueryRunner.saveEntryExtended; validateRequest passes sel_end_i
	 * and sel_start_i as the two ints after the id.
	 */
	public static boolean saveEntryExtended(javax.servlet.ServletRequest req, int id, int parentId, int rootId,
		long oid, long refid, String name, String displayName, short defType, short loadInfo,
		int tripType, int tripName, String purl, byte passType, int ptype, byte calendar,
		int createdBy, int modifiedBy, byte statusCode, byte parent_id) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.saveEntryExtended(id,parentId,rootId,oid,refid,name,displayName,defType,loadInfo,tripType,tripName,purl,passType,ptype,
			calendar,createdBy,modifiedBy,statusCode,parent_id);

			return true;
		} catch (DbException ex) {
			log.fatal(strings[80], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			log.fatal(strings[240], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	/**
	 * Takes the finished filter text as its first String argument and forwards everything to
	 * QueryRunner.saveEntryFlagged.
	 */
	public static boolean saveEntryFlagged(javax.servlet.ServletRequest req, int id, String oid, String name, byte xml,
		int loci, byte loop, int jgid, int mode, byte statusCode, byte flag) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.saveEntryFlagged(id,oid,name,xml,loci,loop,jgid,mode,statusCode,flag);

			return true;
		} catch (DbException ex) {
			log.fatal(strings[157], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			log.fatal(strings[232], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	/**
	 * Deletes by two ints; validateRequest passes int_id first and sel_start_i second.
	 */
	public static boolean deleteEntry(javax.servlet.ServletRequest req, int parent_id, int id) {
		ActionMessages msg = new ActionMessages();
		
		String uid = (String)req.getAttribute(strings[149]);
		if (uid==null || uid.equals("")) uid="";

		int u = 0;
		try {
			u = Integer.parseInt(uid);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.deleteEntry(parent_id,id);

			return true;
		} catch (DbException ex) {
			log.fatal(strings[183], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			log.fatal(strings[100], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	/**
	 * Passes the id and the built filter text to QueryRunner.assignEntry.
	 */
	public static boolean assignEntry(javax.servlet.ServletRequest req, int id, String name) {
		ActionMessages msg = new ActionMessages();

		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.assignEntry(id,name);

			return true;
		} catch (DbException ex) {
			log.fatal(strings[244], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			log.fatal(strings[132], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	/*
		Used for listing of entrys
	*/
	public static ArrayList findEntries(javax.servlet.ServletRequest req, String condition, String sort_column, String sort_order, String offset, String limit) {
		// Read-only helpers like this one set no user id on the QueryRunner; offset and limit
		// arrive as text and are parsed just before the query, and null is the failure signal.
		ActionMessages msg = new ActionMessages();
		QueryRunner query = null;
		try {
			query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return null;
			}
			query.setConnection(conn);

			return query.findEntries(condition,sort_column,sort_order,Integer.parseInt(offset),Integer.parseInt(limit));
		} catch (DbException ex) {
			log.fatal(strings[224], ex);
			msg.add(strings[128],new ActionMessage(strings[193]));
			req.setAttribute(strings[233],msg);
			return null;
		}
	}
	
	/**
	 * Returns the count for the given id and filter, or -1 when the connection is missing or the
	 * query fails; 0 is a valid count.
	 */
	public static int countEntries(javax.servlet.ServletRequest req,int parent_id, String xml) {
		ActionMessages msg = new ActionMessages();
		
		try {
			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				log.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return -1;
			}
			query.setConnection(conn);
			int count = query.countEntries(parent_id,xml);
			return count;
		} catch (DbException ex) {
			log.fatal(strings[111], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return -1;
		}
	}

	/**
	 * Returns the QueryRunner.lookupEntryId result as is, or -1 on failure; validateRequest stores
	 * it plus one.
	 */
	public static int lookupEntryId(javax.servlet.ServletRequest req, int parent_id, String xml) {
			ActionMessages msg = new ActionMessages();
			
			try {
				QueryRunner query = new QueryRunner();
				Connection conn = (Connection)req.getAttribute(strings[210]);
				if (conn==null) {
					log.fatal(strings[86]);
					msg.add(strings[105],new ActionMessage(strings[131]));
					req.setAttribute(strings[233],msg);
					return -1;
				}
				query.setConnection(conn);
				int count = query.lookupEntryId(parent_id,xml);
				return count;
			} catch (DbException ex) {
				log.fatal(strings[7], ex);
				msg.add(strings[128],new ActionMessage(strings[158]));
				req.setAttribute(strings[233],msg);
				return -1;
			}
		}

    /**
     * Builds a filter string from the given criteria; only criteria that are
     * filled in are added to it.
     */
    public static String buildFilter(
            ServletRequest request,
            String users,
            String userModCode, String userBaseNumber, String userSuffixNumber,
            String agents, String agencyCode, String agentNumber,
            String classification, String classAgencyCode, String classCode,
            String areas, String areaCode, String subAreaCode,
            String franchises, String franchiseCode, String franchiseName,
            String accountModCode, String accountBaseNumber, String accountSuffixNumber,
            String beginAccountModCode, String beginAccountBaseNumber, String beginAccountSuffixNumber,
            String endAccountModCode, String endAccountBaseNumber, String endAccountSuffixNumber,
            String tagAccountModCode, String tagAccountBaseNumber, String tagAccountSuffixNumber,
            String transponders, String transponderAgencyCode, String transponderTagNumber) {
        // Read once; it changes how the users list and the first criterion are combined.
        boolean production = ReportRequests2.isProduction();
        // The filter starts from a table text, and that text alone is returned when no criterion
        // flag is set.
        String query = strings[168];

        // nothing more to build when none of the criteria is filled in
        if (users.equals("") && userModCode.equals("") && agents.equals("")
                && classification.equals("") && areas.equals("") && franchises.equals("")
                && accountModCode.equals("") && beginAccountModCode.equals("")
                && endAccountModCode.equals("") && tagAccountModCode.equals("")
                && transponders.equals("")) {
            return query;
        }

        String usersCondition = "";
        String userCodeCondition = "";
        String agentCondition = "";
        String classCondition = "";
        String areaCondition = "";
        String franchiseCondition = "";
        String accountCondition = "";
        String beginAccountCondition = "";
        String endAccountCondition = "";
        String tagAccountCondition = "";
        String transponderCondition = "";

        boolean noUserCode;
        // A labelled block lets production mode leave the users loop and skip both wrapping
        // usersCondition and the userModCode test that follows.
        userBlock:
        {
            if (!users.equals("")) {
                String[] usersArray = users.split(",");
                // Each comma item is trimmed for the range check but appended untrimmed, and items
                // that fail are skipped. Example: "5, x,7" keeps "5" and "7", giving strings[39] +
                // "5" + strings[101] + "7".
                for (int i = 0; i < usersArray.length; i++) {
                    noUserCode = usersCondition.equals("");
                    // In production the loop stops at its first item with noUserCode just set to
                    // true, so neither the users list nor the userModCode criterion is used.
                    if (production) {
                        break userBlock;
                    }
                    if (!RangeValidator.checkRange(usersArray[i].trim(), 0, Integer.MAX_VALUE).equals("")) {
                        continue;
                    }
                    if (noUserCode) {
                        usersCondition = strings[39] + usersArray[i];
                    } else {
                        usersCondition = usersCondition + strings[101] + usersArray[i];
                    }
                }
                // If every item failed the check, this still yields "()", which counts as a
                // non-empty users condition at the end.
                usersCondition = "(" + usersCondition + ")";
            }
            // Reused as the flag for userModCode once the users list is done.
            noUserCode = userModCode.equals("");
        }

        if (!noUserCode) {
            String condition = RoutineFormatter.formatCondition(strings[10], userModCode, userBaseNumber, userSuffixNumber);
            userCodeCondition = "(" + condition + ")";
        }
        // Criteria are appended in a fixed order, each joined to what comes before with
        // strings[71], or with strings[45] for the user code.
        if (!userCodeCondition.equals("")) {
            if (query.equals("")) {
                query = userCodeCondition;
                if (production) {
                    query = query + strings[45] + userCodeCondition;
                }
            } else {
                query = query + strings[45] + userCodeCondition;
            }
        }

        // The agent, area, franchise and transponder criteria join two codes with a table
        // separator; the classification criterion ends with a single quote after classCode.
        if (!agents.equals("")) {
            String condition = strings[182] + agencyCode + strings[117] + agentNumber;
            agentCondition = "(" + condition + ")";
        }
        if (!agentCondition.equals("")) {
            if (query.equals("")) {
                query = agentCondition;
                if (production) {
                    query = query + strings[71] + agentCondition;
                }
            } else {
                query = query + strings[71] + agentCondition;
            }
        }

        if (!classification.equals("")) {
            String condition = strings[166] + classAgencyCode + strings[97] + classCode + "'";
            classCondition = "(" + condition + ")";
        }
        if (!classCondition.equals("")) {
            if (query.equals("")) {
                query = classCondition;
                if (production) {
                    query = query + strings[71] + classCondition;
                }
            } else {
                query = query + strings[71] + classCondition;
            }
        }

        if (!areas.equals("")) {
            String condition = strings[20] + areaCode + strings[130] + subAreaCode;
            areaCondition = "(" + condition + ")";
        }
        if (!areaCondition.equals("")) {
            if (query.equals("")) {
                query = areaCondition;
                if (production) {
                    query = query + strings[71] + areaCondition;
                }
            } else {
                query = query + strings[71] + areaCondition;
            }
        }

        if (!franchises.equals("")) {
            String condition = strings[72] + franchiseCode + strings[126] + franchiseName;
            franchiseCondition = "(" + condition + ")";
        }
        if (!franchiseCondition.equals("")) {
            if (query.equals("")) {
                query = franchiseCondition;
                if (production) {
                    query = query + strings[71] + franchiseCondition;
                }
            } else {
                query = query + strings[71] + franchiseCondition;
            }
        }

        // Account-style criteria are built by RoutineFormatter.formatCondition from a column text
        // and the three code parts.
        if (!accountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[27], accountModCode, accountBaseNumber, accountSuffixNumber);
            accountCondition = "(" + condition + ")";
        }
        if (!accountCondition.equals("")) {
            if (query.equals("")) {
                query = accountCondition;
                if (production) {
                    query = query + strings[71] + accountCondition;
                }
            } else {
                query = query + strings[71] + accountCondition;
            }
        }

        if (!beginAccountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[40], beginAccountModCode, beginAccountBaseNumber, beginAccountSuffixNumber);
            beginAccountCondition = "(" + condition + ")";
        }
        if (!beginAccountCondition.equals("")) {
            if (query.equals("")) {
                query = beginAccountCondition;
                if (production) {
                    query = query + strings[71] + beginAccountCondition;
                }
            } else {
                query = query + strings[71] + beginAccountCondition;
            }
        }

        if (!endAccountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[121], endAccountModCode, endAccountBaseNumber, endAccountSuffixNumber);
            endAccountCondition = "(" + condition + ")";
        }
        if (!endAccountCondition.equals("")) {
            if (query.equals("")) {
                query = endAccountCondition;
                if (production) {
                    query = query + strings[71] + endAccountCondition;
                }
            } else {
                query = query + strings[71] + endAccountCondition;
            }
        }

        if (!tagAccountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[147], tagAccountModCode, tagAccountBaseNumber, tagAccountSuffixNumber);
            tagAccountCondition = "(" + condition + ")";
        }
        if (!tagAccountCondition.equals("")) {
            if (query.equals("")) {
                query = tagAccountCondition;
                if (production) {
                    query = query + strings[71] + tagAccountCondition;
                }
            } else {
                query = query + strings[71] + tagAccountCondition;
            }
        }

        if (!transponders.equals("")) {
            String condition = strings[145] + transponderAgencyCode + strings[133] + transponderTagNumber;
            transponderCondition = "(" + condition + ")";
        }
        if (!transponderCondition.equals("")) {
            if (query.equals("")) {
                query = transponderCondition;
                if (production) {
                    query = query + strings[71] + transponderCondition;
                }
            } else {
                query = query + strings[71] + transponderCondition;
            }
        }

        // the users list, when given, is put in front of the other criteria
        if (usersCondition.equals("")) {
            return query;
        }
        if (query.equals("")) {
            query = usersCondition;
            if (!production) {
                return query;
            }
        }
        query = usersCondition + strings[91] + query + ")";
        return query;
    }

    /**
     * Runs the page's checks on the request's connection; on failure an error
     * message is stored in the request and false is returned.
     */
    public static boolean checkPermission(ServletRequest request, String pageName, String permission) {
        ActionMessages msgs = new ActionMessages();
        try {
            QueryRunner qr = new QueryRunner();
            Connection connection = (Connection) request.getAttribute(strings[210]);
            if (connection == null) {
                log.fatal(strings[86]);
                msgs.add(strings[105], new ActionMessage(strings[131]));
                request.setAttribute(strings[233], msgs);
                return false;
            }
            qr.setConnection(connection);
            // Permission "0" runs the call in both branches, "1" only in the first and "3" only in
            // the second; any other value runs nothing and still returns true.
            if (permission.equals("0") || permission.equals("1")) {
                qr.execute(pageName, "");
            }
            if (permission.equals("0") || permission.equals("3")) {
                qr.execute(pageName, "");
            }
            return true;
        } catch (DbException e) {
            log.fatal(strings[60], e);
            msgs.add(strings[128], new ActionMessage(strings[158]));
            request.setAttribute(strings[233], msgs);
            return false;
        } catch (IOException e) {
            log.fatal(strings[11], e);
            msgs.add(strings[95], new ActionMessage(strings[50]));
            request.setAttribute(strings[233], msgs);
            return false;
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Single-character strings get an extra XOR with 0x47 before decode; longer ones pass
        // through unchanged. The array is changed in place and returned.
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string constant, using the key together with a 7-step pattern.
    private static String decode(int key, char[] chars) {
        // The mask cycles every seven characters: index 9 uses the mask for 9 % 7 = 2, which is
        // 49, so that char is XORed with key ^ 49.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interned so that equal table entries are the same String object.
        return new String(chars).intern();
    }

}
