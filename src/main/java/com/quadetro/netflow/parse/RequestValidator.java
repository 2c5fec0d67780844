/*
 * Validates an incoming netflow query request and prepares it for display by running a fixed chain
 * of checks and loaders that read and write request attributes. The chain stops at the first step
 * that fails. Each step relies on attributes set by earlier steps, so the order of calls matters.
 * Parameter names, attribute names and log texts are taken by index from a string table that is
 * built once when the class loads.
 */
package com.quadetro.netflow.parse;

import com.quadetro.digitoll.configuration.RecordRequestHandler;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.netflow.dao2.QueryHelper;
import com.quadetro.netflow.query.RequestFilter;
import com.quadetro.netflow.query.SectionClassifier;
import com.quadetro.netflow.query.TimeRangeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RequestValidator {
	
    /**
     * Filled at class initialization by getRequestValidator_strings, before any call to
     * validateRequest can read it.
     */
    private static final String[] RequestValidator_strings = getRequestValidator_strings();
	private static Logger log = LogManager.getLogger(RequestValidator.class.getName());

    /**
     * Returns false at the first failing step, after logging it, and true only when every step has
     * passed. With isFormSubmit the values come from request parameters; otherwise they come from
     * request attributes that were set earlier.
     */
    public static boolean validateRequest(ServletRequest request, boolean isFormSubmit) {
		String username, operation, bucket, timezone, schKey, timePeriod;
		ActionMessages errors = new ActionMessages();

		// Get operation and username from the query string or from request attributes
		if (isFormSubmit) {
			operation = request.getParameter(RequestValidator_strings[26]);
			username = request.getParameter(RequestValidator_strings[41]);
		}  else {
			operation = (String) request.getAttribute(RequestValidator_strings[9]);
			username = (String) request.getAttribute(RequestValidator_strings[43]);
		}
		// A missing operation becomes an empty string, so the equals and startsWith calls below
		// cannot throw.
		if (operation == null) {
			operation = "";
		}
		// Refuse this operation with an error message
		if (operation.equals(RequestValidator_strings[55])) {
			// The error is stored as an ActionMessages request attribute, so the caller can show
			// it when validation returns false.
			log.fatal(RequestValidator_strings[34] + username);
			errors.add(RequestValidator_strings[3],
					new ActionMessage(RequestValidator_strings[57]));
			request.setAttribute(RequestValidator_strings[16], errors);
			return false;
		}

		if (isFormSubmit) {
			schKey = request.getParameter(RequestValidator_strings[18]);
		} else {
			schKey = (String) request.getAttribute(RequestValidator_strings[63]);
		}
		// The key is always reset to an empty string here
		if (schKey == null || schKey.equals("") || !schKey.equals("")) {
			schKey = "";
		}
		// When the key is empty, a companion attribute is also set to an empty string, so later
		// steps always find both attributes present.
		request.setAttribute(RequestValidator_strings[6], schKey);
		if (schKey.equals("")) {
			request.setAttribute(RequestValidator_strings[61], "");
		}

		// Setting session attributes
		if (!com.quadetro.netflow.query.RequestValidator.prepareSession(request, isFormSubmit, operation, username)) {
			log.fatal(RequestValidator_strings[32] + username);
			return false;
		}

		// These attributes are read only after prepareSession has succeeded. The timezone string
		// is later passed to Integer.parseInt, which throws NumberFormatException if it is null or
		// not numeric.
		timezone = (String) request.getAttribute(RequestValidator_strings[2]);
		timePeriod = (String) request.getAttribute(RequestValidator_strings[13]);
		schKey = (String) request.getAttribute(RequestValidator_strings[64]);
		
		// Load list of dates from default database
		Long days = (Long) request.getAttribute(RequestValidator_strings[14]);
		// When no day count is stored, three days are used. The same value is passed again to the
		// section classifier and to the section lookup further down.
		if (days == null) {
			days = 3L;
		}
		ArrayList records = QueryHelper.listRecords(request, Integer.parseInt(timezone),
				RequestValidator_strings[45] + days + RequestValidator_strings[31],
				RequestValidator_strings[42], RequestValidator_strings[47]);
		// A null list ends validation here without adding an error message; any message must come
		// from the lookup itself.
		if (records == null) {
			return false;
		}
		request.setAttribute(RequestValidator_strings[36], records);
		
		// Load data usage from default database
		HashMap<String, Integer> dataUsage = DataLookup.loadCounts(request,
                timezone);
		if (dataUsage == null) {
			return false;
		}
		request.setAttribute(RequestValidator_strings[7], dataUsage);

		// Process host IP pair
		Hashtable<String, Integer> flowRequest = new Hashtable<String, Integer>();
		if (!RequestFilter.parseHostPair(request, isFormSubmit, flowRequest)) {
			log.fatal(RequestValidator_strings[39] + username);
			return false;
		}
		// The first call passes the table and a null time period. The second call, after the
		// parameters are loaded, passes the time period and a null table.
		if (!NetflowRequestParser.validateFlowRequest(request, isFormSubmit, timezone, null,
				flowRequest)) {
			log.fatal(RequestValidator_strings[54] + username);
			return false;
		}
		log.debug(RequestValidator_strings[52]);
		if (flowRequest.size() > 0
				&& !com.quadetro.netflow.query.RequestValidator.resolveTarget(request, timezone, timePeriod,
						schKey, flowRequest, operation)) {
			log.fatal(RequestValidator_strings[20] + username);
			return false;
		}
		
		// Initialize time slice customization
		if (!TimeRangeUtil.loadTimeRange(request, isFormSubmit,
				timezone, timePeriod)) {
			log.fatal(RequestValidator_strings[8] + username);
			return false;
		}
		// Check authorization and resource limit for Basic User
		if (!com.quadetro.netflow.query.AccessChecker.checkAuthorization(request, isFormSubmit,
				timezone, timePeriod)) {
			// An authorization failure is logged at debug level, while the other failures are
			// logged at fatal level.
			log.debug(RequestValidator_strings[21] + username);
			return false;
		}

		// Check local and remote address
		log.debug(RequestValidator_strings[4]);
		log.debug(RequestValidator_strings[53]);
		if (!RequestFilter.checkAddresses(request, isFormSubmit, timezone, timePeriod, username)) {
			log.fatal(RequestValidator_strings[37] + username);
			return false;
		}

		// Check and initialize request start and end time
		if (!TimeRangeUtil.validateTimeWindow(request)) {
			log.fatal(RequestValidator_strings[65] + username);
			return false;
		}
		log.debug(RequestValidator_strings[10]);
		// Check time interval and data point limit for Basic User
		if (!com.quadetro.netflow.query.AccessChecker.checkInterval(request)) {
			log.fatal(RequestValidator_strings[40] + username);
			return false;
		}
		// Check total record limit for Basic User
		if (!com.quadetro.netflow.query.AccessChecker.checkRecordLimit(request)) {
			log.fatal(RequestValidator_strings[24] + username);
			return false;
		}
		// Normalize request start and end time
		if (!TimeRangeUtil.normalizeRequestRange(request)) {
			log.fatal(RequestValidator_strings[35] + username);
			return false;
		}
		log.debug(RequestValidator_strings[66]);
		
		// Initial Check for Basic User
		if (!com.quadetro.netflow.query.AccessChecker.checkOperation(request, operation)) {
			log.fatal(RequestValidator_strings[51] + username);
			return false;
		}
		// Load all query parameters with default values
		if (!RequestParamLoader.loadParams(request, isFormSubmit,
				timezone)) {
			log.fatal(RequestValidator_strings[46] + username);
			return false;
		}
		
		// The time period is read again because loadParams may have replaced it. If it is still
		// missing, an error message is stored and validation fails.
		timePeriod = (String) request.getAttribute(RequestValidator_strings[22]);
		if (timePeriod == null) {
			log.fatal(RequestValidator_strings[11]);
			errors.add(RequestValidator_strings[60], new ActionMessage(
					RequestValidator_strings[0]));
			request.setAttribute(RequestValidator_strings[49], errors);
			return false;
		}
		if (!NetflowRequestParser.validateFlowRequest(request, isFormSubmit,
				timezone, timePeriod, null)) {
			log.fatal(RequestValidator_strings[30] + username);
			return false;
		}
		
		log.debug(RequestValidator_strings[62]);
		// A null bucket becomes an empty string so the bucket.equals check in the condition below
		// can run.
		bucket = (String) request.getAttribute(RequestValidator_strings[27]);
		if (bucket == null || bucket.equals("")) {
			bucket = "";
		}
		String preset = (String) request.getAttribute(RequestValidator_strings[1]);
		// Skip look up section information for system sessions
		if (operation.equals(RequestValidator_strings[19])
				|| operation.startsWith(RequestValidator_strings[38])
				|| operation.equals(RequestValidator_strings[12])
				|| (operation.equals(RequestValidator_strings[15]) && bucket
						.equals("")) 
				|| (preset != null)) {
		}
		// Look up section information for normal user
		else {
			// The filter and the key default to empty strings. This decides which optional clauses
			// are added to the section query.
			String sectionFilter = (String) request.getAttribute(RequestValidator_strings[56]);
			if (sectionFilter == null) {
				sectionFilter = "";
			}
			schKey = (String) request.getAttribute(RequestValidator_strings[58]);
			if (schKey == null) {
				schKey = "";
			}
			// Classify section operation
			if (!SectionClassifier.classify(request, operation, isFormSubmit, timezone,
					days, RequestValidator_strings[17])) {
				log.fatal(RequestValidator_strings[44] + username);
				return false;
			}
			// Compose section query
			StringBuilder query = new StringBuilder(
					RequestValidator_strings[50]);
			if (!sectionFilter.equals("")) {
				query.append(RequestValidator_strings[23]);
			}
			if (!schKey.equals("")) {
				query.append(RequestValidator_strings[67]);
			}
			// Execute section query
			records = DataLookup.findSections(request, timezone, timePeriod,
					days, query.toString());
			request.setAttribute(RequestValidator_strings[59], records);

			if (!RequestFilter.checkSections(request)) {
				log.fatal(RequestValidator_strings[5] + username);
				return false;
			}

			// Check if begin and end time is out of range
			TimeRangeUtil.shiftTimeRange(request, RequestValidator_strings[28]);
		}

		// The time zone list and the second record list are built only when there is no preset.
		if (preset == null) {
			// Build time zone
			ArrayList<String> timezones = new ArrayList<String>(
					Arrays.asList(TimeZone.getAvailableIDs()));
			Collections.sort(timezones);
			request.setAttribute(RequestValidator_strings[48], timezones);

			records = RecordRequestHandler.listRecords(request, RequestValidator_strings[33]);
			if (records == null) {
				return false;
			}
			request.setAttribute(RequestValidator_strings[25], records);
		}
		log.debug(RequestValidator_strings[29]);
		return true;
	}
    
    /**
     * The input must have at least one character, because index 0 is written whenever the length
     * is below two. Only a one-character entry gets this extra XOR with 39; longer entries are
     * returned unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 39;
        return chars;
    }

    // XORs every char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 38;
                break;

            case 1:
                key = 64;
                break;

            case 2:
                key = 40;
                break;

            case 3:
                key = 114;
                break;

            case 4:
                key = 57;
                break;

            case 5:
                key = 80;
                break;

            default:
                key = 39;
                break;
            }
            // Each character is XORed with the seed combined with the position key. Applying the
            // same mask a second time restores the original character.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }

        // Interning lets equal results share one String instance.
        return new String(chars).intern();
    }

    // Two packed blocks; each entry is preceded by its length char, the first length of a block is given here
    private static String[] getRequestValidator_strings() {
        // pos first points at the char just before an entry. The increment skips it, and the
        // substring then takes entryLength characters. After that, pos lands on the next length
        // char, or past the end of the block.
        String strings[] = new String[68];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char entryLength = '\036';
        int pos = -1;
        int seed = 5;
        boolean lastBlock = false;
        while (true) {
            pos++;
            strings[count++] = decodeString(seed, toKeyChars(packed.substring(pos, pos + entryLength)));
            if ((pos += entryLength) < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            // When the first block is used up, the loop switches to the second block with its own
            // first length and seed 95. Returning happens only after the second block is used up.
            if (lastBlock) {
                return strings;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = '\033';
            pos = -1;
            seed = 95;
            lastBlock = true;
        }
    }
}
