/*
 * Turns the parameters of a flow-record query into request attributes and one combined condition
 * string. bindRequestParams reads each value from request parameters or from request attributes,
 * depending on isTomcatRequest. It fills gaps from configuration or defaults, checks numeric
 * ranges, and stores the results back as attributes. On the first failed check it stores an
 * ActionMessages object and returns false. For the timestamp search and the four positional
 * filters it calls buildCondition, which maps an operator to a condition fragment. Every key,
 * default and fragment comes from lookupStrings, which the static initializer fills before it
 * creates the logger.
 */
package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.dao.ConfigEntry;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.digitoll.validation.RangeValidator;

public class RecordDao {

	/**
	 * Assigned at the end of the static initializer, after lookupStrings is filled;
	 * bindRequestParams logs through it when a compound value cannot be split into enough parts.
	 */
	private static Logger log;

	/**
	 * Reads the query parameters (or request attributes) and binds them to the request.
	 * @return true if everything's OK and all needed parameters are binded to the request object, false otherwise
	*/
	public static boolean bindRequestParams(ServletRequest request, boolean isTomcatRequest, String db_name, String table_name) {

		// Collects the error reported by whichever check fails; each such failure path stores it
		// as a request attribute before returning false.
		ActionMessages amessages = new ActionMessages();

		// A non-null flags array changes several branches below: the role is reset to its default,
		// the per-digit loop stops on its first pass, and the positional and suffix logic take
		// their alternative forms.
		int rights[] = AccessChecker2.loadFlags();

		// processing parameters

		// ACTION
		String action = "";
		// Direct requests carry the value as a parameter; otherwise it is read from an attribute
		// under a different key. Every value below is read the same way.
		if (isTomcatRequest == true)
			action = request.getParameter(lookupStrings[18]);
		else
			action = (String) request.getAttribute(lookupStrings[32]);
		// A missing action is normalised to empty so later code never sees null.
		if (action == null || action.equals("")) { action = ""; }
		request.setAttribute(lookupStrings[120], action);

		// ROLE
		String role = null;
		if (isTomcatRequest == true)
			role = request.getParameter(lookupStrings[158]);
		else
			role = (String) request.getAttribute(lookupStrings[0]);
		// With no role given, the default is used and neither the role attribute nor the datetime
		// fragment is set.
		if (role == null || role.equals("")) { role = lookupStrings[45]; }
		else {
			request.setAttribute(lookupStrings[99], role);

			// field name, optionally taken from the record lookup
			String datetime_field_name = lookupStrings[4];
			// If the table has a matching configuration record, its text replaces the default
			// datetime field name, with one fragment inside it replaced by db_name.
			ConfigEntry rec = DataLookup.findRecord(request, table_name, "", lookupStrings[130]);
			if (rec != null) {
				datetime_field_name = rec.getText().replace(lookupStrings[71], db_name);
			}
			// Stores a condition fragment built from the datetime field name and the role as
			// given, before the flags may reset the role.
			request.setAttribute(lookupStrings[149], lookupStrings[137] + datetime_field_name + lookupStrings[124] + role + lookupStrings[140]);
			if (rights != null) { role = lookupStrings[45]; }
		}

		// one attribute for each digit 0..6 of the role
		String role_ber = role;
		// index_of is reused after the loop as a flag: only a value of zero lets the role_ber
		// value be split and stored.
		int index_of = 0;
		boolean interrupted = false;
		// When rights is non-null the loop stops on its first pass, so index_of keeps the position
		// of the digit zero in the role, and the menu parameter is never read.
		for (int digit = 0; digit < 7; digit++) {
			index_of = role.indexOf("" + digit);
			if (rights != null) {
				interrupted = true;
				break;
			}
			if (index_of >= 0) {
				request.setAttribute(lookupStrings[148] + digit, "");
			} else {
				request.setAttribute(lookupStrings[148] + digit, "");
			}
		}

		// Only after an uninterrupted loop is the menu value read, defaulted when absent, and
		// index_of set to zero unless that value is empty.
		if (!interrupted) {
			// ROLE ber menu
			if (isTomcatRequest == true)
				role_ber = request.getParameter(lookupStrings[113]);
			else
				role_ber = (String) request.getAttribute(lookupStrings[141]);
			if (role_ber == null || role_ber.equals("")) { role_ber = lookupStrings[36]; }

			index_of = role_ber.equals("") ? 1 : 0;
		}

		if (index_of == 0) {

		// split into two parts
		String[] splitRole_ber = role_ber.split("", 2);
		// Fewer than two pieces means the value could not be divided into its two parts; the raw
		// value is logged as fatal and the request fails.
		if (splitRole_ber.length < 2) {
			log.fatal(lookupStrings[54] + role_ber);
			amessages.add(lookupStrings[151], new ActionMessage(lookupStrings[58]));
			request.setAttribute(lookupStrings[152], amessages);
			return false;
		}
                // The second part must fall in 0..100; the validator's result is treated as an
                // error whenever it is non-empty.
                if (!RangeValidator.validateRange(splitRole_ber[1], 0, 100).equals("")) {
					amessages.add(lookupStrings[96], new ActionMessage(lookupStrings[21]));
					request.setAttribute(lookupStrings[114], amessages);
					return false;
				}
		// Both parts are stored only after both checks have passed.
		request.setAttribute(lookupStrings[83], splitRole_ber[0]);
		request.setAttribute(lookupStrings[93], splitRole_ber[1]);

		}

		// SORT ORDER
		String sort_order = null;
		if (isTomcatRequest == true)
			sort_order = request.getParameter(lookupStrings[2]);
		else
			sort_order = (String) request.getAttribute(lookupStrings[39]);
		// Fallback order is the request value, then the configured value, then a fixed default;
		// timeout uses the same chain.
		if (sort_order == null || sort_order.equals("")) { sort_order =  ConfigReader.readConfig(request, lookupStrings[85]); }
		if (sort_order == null || sort_order.equals("")) { sort_order = lookupStrings[59]; }
                // The same 0..100 range applies to sort order and timeout.
                if (!RangeValidator.validateRange(sort_order, 0, 100).equals("")) {
					amessages.add(lookupStrings[85], new ActionMessage(lookupStrings[108]));
					request.setAttribute(lookupStrings[114], amessages);
					return false;
				}
		request.setAttribute(lookupStrings[85], sort_order);

                // TIMEOUT
		String timeout = null;
		if(isTomcatRequest == true)
		   timeout = request.getParameter(lookupStrings[89]);
		else
			timeout = (String) request.getAttribute(lookupStrings[97]);
		if(timeout == null || timeout.equals("")){
			timeout = ConfigReader.readConfig(request, lookupStrings[119]);
		}
                if (timeout == null || timeout.equals("")) { timeout = lookupStrings[14]; }
                if (!RangeValidator.validateRange(timeout, 0, 100).equals("")) {
					amessages.add(lookupStrings[119], new ActionMessage(lookupStrings[129]));
					request.setAttribute(lookupStrings[114], amessages);
					return false;
				}
		request.setAttribute(lookupStrings[119], timeout);

		// for SIMPLE SEARCH
		String simple_field_name_timestamp = "";
		// These defaults are what the three search attributes hold when no simple search is given
		// or its field part is empty.
		String simple_field_op = lookupStrings[103];
		String simple_field_value_timestamp = lookupStrings[134];
		String temp_conditions = null;
		if (isTomcatRequest == true) {
			temp_conditions = request.getParameter(lookupStrings[24]);
		} else {
			temp_conditions = (String) request.getAttribute(lookupStrings[22]);
		}
		if (temp_conditions == null || temp_conditions.equals("")) {
		} else {
		// The search must yield three parts (field, operator, value); fewer is logged as fatal and
		// rejected.
		String ts[] = temp_conditions.split("", 3);
		if (ts.length < 3) {
			log.fatal(lookupStrings[150] + temp_conditions);
			amessages.add(lookupStrings[84], new ActionMessage(lookupStrings[88]));
			request.setAttribute(lookupStrings[114], amessages);
			return false;
		}
		// An empty field part skips the condition, but the default attributes below are still
		// stored.
		if (ts[0].equals("")) {
		} else {
			// ParamValidator reports its own errors, so a false result returns at once without
			// touching amessages.
			if (!ParamValidator.validateParams(request, lookupStrings[63], "", ts[0], ts[1], ts[2]))
				return false;
			String datetime_field_name = lookupStrings[8];
			ConfigEntry rec = DataLookup.findRecord(request, table_name, "", lookupStrings[23]);
			if (rec != null) {
				datetime_field_name = rec.getText().replace(lookupStrings[143], db_name);
			}

			simple_field_name_timestamp = ts[0];
			simple_field_op = ts[1];
			// Single-character operators and values get a suffix appended; longer ones are used as
			// given.
			if(ts[1].length() < 2)
				simple_field_op = ts[1] + "";
			simple_field_value_timestamp = ts[2];
			if(ts[2].length() < 2)
				simple_field_value_timestamp = ts[2] + "";
			// The condition is built against the configured datetime field rather than the field
			// named in ts[0], which is kept only for the attributes below.
			String condition_timestamp = buildCondition(datetime_field_name, simple_field_name_timestamp, simple_field_op, simple_field_value_timestamp);
			temp_conditions = lookupStrings[155] + condition_timestamp +"";
			request.setAttribute(lookupStrings[41], temp_conditions);
		}
		} //conditions specified

		// Set whenever the search input passed its checks, so the form can be refilled even when
		// no search was given.
		request.setAttribute(lookupStrings[13], simple_field_name_timestamp);
		request.setAttribute(lookupStrings[26], simple_field_op);
                request.setAttribute(lookupStrings[3], simple_field_value_timestamp);

                // MAX PACKETS
		String maxpkgs = null;
		if(isTomcatRequest == true)
		   maxpkgs = request.getParameter(lookupStrings[131]);
		else
			maxpkgs = (String) request.getAttribute(lookupStrings[86]);
		if(maxpkgs == null || maxpkgs.equals("")){
			maxpkgs = lookupStrings[127];
		}
                // Unlike sort order and timeout, the packet limit has no configuration fallback,
                // and it must lie in 1..9999.
                if (!RangeValidator.validateRange(maxpkgs, 1, 9999).equals("")) {
					amessages.add(lookupStrings[46], new ActionMessage(lookupStrings[145]));
					request.setAttribute(lookupStrings[114], amessages);
					return false;
				}
		request.setAttribute(lookupStrings[46], maxpkgs);

		//TABLE TYPE
		String table_type = null;
		if (isTomcatRequest == true)
			table_type = request.getParameter(lookupStrings[132]);
		else
			table_type = (String) request.getAttribute(lookupStrings[51]);
		if (table_type == null || table_type.equals("")) { table_type = lookupStrings[121]; }
		request.setAttribute(lookupStrings[146], table_type);

		// for POS 1
		String pos1 = lookupStrings[67];
		String pos1_name = "";
		String pos1_op = "";
		String pos1_term1 = "";
		String pos1_term2 = "";

		String temp_pos1 = null;
		if (isTomcatRequest == true) {
                    temp_pos1 = request.getParameter(lookupStrings[160]);
                } else {
		   temp_pos1 = (String) request.getAttribute(lookupStrings[115]);
                }

		if (temp_pos1 == null || temp_pos1.equals("")) {
		} else {
		// Each positional filter needs four parts, namely name, operator and two terms; the second
		// term matters only to two-value operators.
		String theTs[] = temp_pos1.split("", 4);
		if (theTs.length < 4) {
			log.fatal(lookupStrings[52] + temp_pos1);
			amessages.add(lookupStrings[30], new ActionMessage(lookupStrings[98]));
			request.setAttribute(lookupStrings[114], amessages);
			return false;
		}
		// A position with an empty operator adds no condition, and its four attributes stay empty.
		if (!theTs[1].equals("")) {
			if (!ParamValidator.validateParams(request, lookupStrings[38], theTs[0], theTs[1], theTs[2], theTs[3]))
				return false;
				String cond_ending = "";
				if (theTs[1].equals("")) {
					cond_ending = buildCondition(lookupStrings[44], theTs[1], theTs[2], theTs[3]);
					if (rights != null)
						cond_ending = buildCondition(lookupStrings[69], theTs[1], theTs[2], theTs[3]);
				} else {
					cond_ending = buildCondition(lookupStrings[69], theTs[1], theTs[2], theTs[3]);
				}
				pos1 += lookupStrings[81] +cond_ending;
			pos1_name = theTs[0];
			pos1_op = theTs[1];
			pos1_term1 = theTs[2];
			pos1_term2 = theTs[3];
		}
		}

		request.setAttribute(lookupStrings[7], pos1_name);
		request.setAttribute(lookupStrings[74], pos1_op);
		request.setAttribute(lookupStrings[125], pos1_term1);
		request.setAttribute(lookupStrings[153], pos1_term2);

		// for POS 2
		String pos2_name = "";
		String pos2_op = "";
		String pos2_term1 = "";
		String pos2_term2 = "";

		String temp_pos2 = null;
		if (isTomcatRequest == true) {
                   temp_pos2 = request.getParameter(lookupStrings[61]);
                } else {
		   temp_pos2 = (String) request.getAttribute(lookupStrings[126]);
                }

		if (temp_pos2 == null || temp_pos2.equals("")) {
		} else {
		String theTs[] = temp_pos2.split("", 4);
		if (theTs.length < 4) {
			log.fatal(lookupStrings[117] + temp_pos2);
			amessages.add(lookupStrings[70], new ActionMessage(lookupStrings[82]));
			request.setAttribute(lookupStrings[114], amessages);
			return false;
		}
		if (!theTs[1].equals("")) {
			if (!ParamValidator.validateParams(request, lookupStrings[55], theTs[0], theTs[1], theTs[2], theTs[3]))
				return false;

			String cond_ending = "";
				// An empty name selects one field for the condition; a named position, or any
				// position when rights is non-null, uses the other field.
				if (theTs[0].equals("")) {
					cond_ending = buildCondition(lookupStrings[20], theTs[1], theTs[2], theTs[3]);
					if (rights != null)
						cond_ending = buildCondition(lookupStrings[43], theTs[1], theTs[2], theTs[3]);
				} else {
					cond_ending = buildCondition(lookupStrings[43], theTs[1], theTs[2], theTs[3]);
				}
				// Position 2 appends to pos1 as well, so the final attribute holds each active
				// position's condition in order 1 to 4.
				pos1 += lookupStrings[81] + cond_ending;
			pos2_name = theTs[0];
			pos2_op = theTs[1];
			pos2_term1 = theTs[2];
			pos2_term2 = theTs[3];
		}
		}

		request.setAttribute(lookupStrings[110], pos2_name);
		request.setAttribute(lookupStrings[102], pos2_op);
		request.setAttribute(lookupStrings[92], pos2_term1);
		request.setAttribute(lookupStrings[128], pos2_term2);

		// for POS 3
		String pos3_name = "";
		String pos3_op = "";
		String pos3_term1 = "";
		String pos3_term2 = "";

		String temp_pos3 = null;
		if (isTomcatRequest == true) {
                   temp_pos3 = request.getParameter(lookupStrings[76]);
                } else {
		   temp_pos3 = (String) request.getAttribute(lookupStrings[68]);
                }

		if (temp_pos3 == null || temp_pos3.equals("")) {
		} else {
		String theTs[] = temp_pos3.split("", 4);
		if (theTs.length < 4) {
			log.fatal(lookupStrings[123] + temp_pos3);
			amessages.add(lookupStrings[118], new ActionMessage(lookupStrings[100]));
			request.setAttribute(lookupStrings[114], amessages);
			return false;
		}
		if (!theTs[1].equals("")) {
			if (!ParamValidator.validateParams(request, lookupStrings[49], theTs[0], theTs[1], theTs[2], theTs[3]))
				return false;
			String cond_ending = "";
				// Same choice of field as for position 2, with this position's own pair of field
				// names.
				if (theTs[0].equals("")) {
					cond_ending = buildCondition(lookupStrings[122], theTs[1], theTs[2], theTs[3]);
					if (rights != null)
						cond_ending = buildCondition(lookupStrings[37], theTs[1], theTs[2], theTs[3]);
				} else {
					cond_ending = buildCondition(lookupStrings[37], theTs[1], theTs[2], theTs[3]);
				}
				pos1 += lookupStrings[81] + cond_ending;
			pos3_name = theTs[0];
			pos3_op = theTs[1];
			pos3_term1 = theTs[2];
			pos3_term2 = theTs[3];
		}
		}

		request.setAttribute(lookupStrings[144], pos3_name);
		request.setAttribute(lookupStrings[5], pos3_op);
		request.setAttribute(lookupStrings[80], pos3_term1);
		request.setAttribute(lookupStrings[11], pos3_term2);

		// for POS 4
		String pos4_name = "";
		String pos4_op = "";
		String pos4_term1 = "";
		String pos4_term2 = "";

		String temp_pos4 = null;
		if (isTomcatRequest == true) {
                   temp_pos4 = request.getParameter(lookupStrings[94]);
                } else {
		   temp_pos4 = (String) request.getAttribute(lookupStrings[28]);
                }

		if (temp_pos4 == null || temp_pos4.equals("")) {
		} else {
		String theTs[] = temp_pos4.split("", 4);
		if (theTs.length < 4) {
			log.fatal(lookupStrings[27] + temp_pos4);
			amessages.add(lookupStrings[133], new ActionMessage(lookupStrings[77]));
			request.setAttribute(lookupStrings[114], amessages);
			return false;
		}
		if (!theTs[1].equals("")) {
			if (!ParamValidator.validateParams(request, lookupStrings[101], theTs[0], theTs[1], theTs[2], theTs[3]))
				return false;
			String cond_ending = "";
			// Same choice of field again, using position 4's pair.
			if (theTs[0].equals("")) {
				cond_ending = buildCondition(lookupStrings[19], theTs[1], theTs[2], theTs[3]);
				if (rights != null)
					cond_ending = buildCondition(lookupStrings[10], theTs[1], theTs[2], theTs[3]);
			} else {
				cond_ending = buildCondition(lookupStrings[10], theTs[1], theTs[2], theTs[3]);
			}
			pos1 += lookupStrings[81] + cond_ending;
			pos4_name = theTs[0];
			pos4_op = theTs[1];
			pos4_term1 = theTs[2];
			pos4_term2 = theTs[3];
		}
		}

		request.setAttribute(lookupStrings[95], pos4_name);
		request.setAttribute(lookupStrings[53], pos4_op);
		request.setAttribute(lookupStrings[62], pos4_term1);
		request.setAttribute(lookupStrings[75], pos4_term2);

		// Stored last, after all four positions have appended their conditions.
		request.setAttribute(lookupStrings[48], pos1);


		// True only when every check passed; attributes set before a failure remain on the
		// request.
		return true;
	}


	/**
	 * Builds the condition for one field from its operator and values.
	 * @return the condition string, or an empty string for an unknown operator
	 */
        public static String buildCondition(String field_name, String field_op, String field_value, String field_value_2) {
	        // Loaded again here; a null array lets each suffix block below stop after its first
	        // replacement.
	        int rights[] = AccessChecker2.loadFlags();

		String question_mark = "";
		// field_value is lowercased unconditionally, so it must be non-null; field_value_2 must be
		// non-null too when the field-name test below matches.
		if (field_value.toLowerCase().startsWith(lookupStrings[106]))
			question_mark = "";

		// Fields whose names contain any of four fragments have both values lowercased and their
		// final character replaced by a suffix before the operator is applied.
		if (field_name.indexOf(lookupStrings[135]) >= 0 || field_name.indexOf(lookupStrings[15]) >= 0 || field_name.indexOf(lookupStrings[50]) >= 0 || field_name.indexOf(lookupStrings[90]) >= 0) {
			question_mark = "";

			field_value = field_value.toLowerCase();
			// The labelled block lets a null flags array leave after the first replacement; with
			// non-null flags all four replacements run in turn, each acting on the previous
			// result.
			value_suffix: {
			if (field_value.endsWith("")) {
				field_value = field_value.substring(0, field_value.length() - 1) + lookupStrings[6];
				if (rights == null) break value_suffix;
			}
			if (field_value.endsWith("")) {
				field_value = field_value.substring(0, field_value.length() - 1) + lookupStrings[47];
				if (rights == null) break value_suffix;
			}
			if (field_value.endsWith("")) {
				field_value = field_value.substring(0, field_value.length() - 1) + lookupStrings[29];
				if (rights == null) break value_suffix;
			}
			if (field_value.endsWith("")) {
				field_value = field_value.substring(0, field_value.length() - 1) + lookupStrings[154];
			}
			}

			field_value_2 = field_value_2.toLowerCase();
			// Same scheme for the second value, with its own set of four suffixes.
			value_2_suffix: {
			if (field_value_2.endsWith("")) {
				field_value_2 = field_value_2.substring(0, field_value_2.length() - 1) + lookupStrings[25];
				if (rights == null) break value_2_suffix;
			}
			if (field_value_2.endsWith("")) {
				field_value_2 = field_value_2.substring(0, field_value_2.length() - 1) + lookupStrings[34];
				if (rights == null) break value_2_suffix;
			}
			if (field_value_2.endsWith("")) {
				field_value_2 = field_value_2.substring(0, field_value_2.length() - 1) + lookupStrings[159];
				if (rights == null) break value_2_suffix;
			}
			if (field_value_2.endsWith("")) {
				field_value_2 = field_value_2.substring(0, field_value_2.length() - 1) + lookupStrings[78];
			}
			}

		}

		// The first two operators combine field_value and field_value_2 through a joining
		// fragment; every later operator uses only field_value.
		if (field_op.equals(lookupStrings[147])) {
			return field_name + lookupStrings[79] + question_mark + field_value+question_mark + lookupStrings[111] + question_mark + field_value_2+question_mark;
		} else if (field_op.equals(lookupStrings[112])) {
			return field_name + lookupStrings[42] + question_mark + field_value+question_mark + lookupStrings[81] + question_mark + field_value_2+question_mark;
		} else if (field_op.equals(lookupStrings[116])) {
			return field_name + "" + question_mark + field_value+question_mark;
                } else if (field_op.equals(lookupStrings[12])) {
			return field_name + "" + question_mark + field_value+question_mark;
		} else if (field_op.equals(lookupStrings[91])) {
			return field_name + lookupStrings[35] + question_mark + field_value+question_mark;
		} else if (field_op.equals(lookupStrings[136])) {
			return field_name + "" + question_mark + field_value+question_mark;
		} else if (field_op.equals(lookupStrings[16])) {
			return field_name + lookupStrings[142] + question_mark + field_value+question_mark;
		} else if (field_op.equals(lookupStrings[65])) {
			return field_name + lookupStrings[72] + question_mark + field_value+question_mark;
		} else if (field_op.equals(lookupStrings[57])) {
			// These two operators trim the value and place it between fixed fragments.
			return field_name + lookupStrings[1] + field_value.trim()+lookupStrings[33];
		} else if (field_op.equals(lookupStrings[87])) {
			return field_name + lookupStrings[9] + field_value.trim()+lookupStrings[156];
		} else if (field_op.equals(lookupStrings[73])) {
			return field_name + lookupStrings[138] + field_value + "";
		} else if (field_op.equals(lookupStrings[105])) {
			return field_name + lookupStrings[157] + field_value + "";
		} else if (field_op.equals(lookupStrings[66])) {
			// The fragment depends on value length: one character uses its own prefix, lengths 2
			// to 8 share another prefix with a length-specific middle part, and longer values
			// return only the field name.
			if (field_value.length() == 1) {
				return lookupStrings[109] + field_name + lookupStrings[31] + field_value.replace("", "") + "";
			}
			else if (field_value.length() == 2) {
				return lookupStrings[139]+field_name+lookupStrings[40]+field_value.replace("", "") + "";
			}
			else if (field_value.length() == 3) {
				return lookupStrings[139]+field_name+lookupStrings[60]+field_value.replace("", "") + "";
			}
			else if (field_value.length() == 4) {
				return lookupStrings[139]+field_name+lookupStrings[64]+field_value.replace("", "") + "";
			}
			else if (field_value.length() == 5) {
				return lookupStrings[139]+field_name+lookupStrings[17]+field_value.replace("", "") + "";
			}
			else if (field_value.length() == 6) {
				return lookupStrings[139]+field_name+lookupStrings[56]+field_value.replace("", "") + "";
			}
			else if (field_value.length() == 7) {
				return lookupStrings[139]+field_name+lookupStrings[104]+field_value.replace("", "") + "";
			}
			else if (field_value.length() == 8) {
				return lookupStrings[139]+field_name+lookupStrings[107]+field_value.replace("", "") + "";
			}
			return field_name;

		}
		// Unknown operators yield an empty string, which bindRequestParams appends without
		// checking.
		return "";
	}

	/**
	 * Holds the 161 keys, defaults and fragments used above, filled once by the static
	 * initializer; indexes are fixed, so changing the table order shifts every lookup.
	 */
	private static final String lookupStrings[];
	static {
		// Both tables write into this one array through the shared counter, so the second table's
		// entries follow the first table's.
		String[] _temp_array = new String[161];
		int _count = 0;

		// each block is followed by the length of the next one; the first block's length is fixed
		String __s = "";
		int _curpos = "".length();
		// Only the first block length is fixed; each later length is read from the character just
		// after the previous block, which the next pass skips by incrementing _pos.
		int _BLOCK_LENGTH = 0x13;
		int _marker = 93;
		for (int _pos = -1; ; ) {
		  _pos++;
		  // Each block is unmasked with its table's marker and stored at the next index; the loop
		  // ends once the position reaches the source length.
		  _temp_array[_count++] = decodeString(_marker, prepareKey(__s.substring(_pos, _pos + _BLOCK_LENGTH)));
		  if ((_pos += _BLOCK_LENGTH) >= _curpos)
		   break;
		  _BLOCK_LENGTH = __s.charAt(_pos);
		}

		// second table, decoded with another key
		__s = "";
		_curpos = "".length();
		_BLOCK_LENGTH = 0xf;
		_marker = 39;
		for (int _pos = -1; ; ) {
		  _pos++;
		  _temp_array[_count++] = decodeString(_marker, prepareKey(__s.substring(_pos, _pos + _BLOCK_LENGTH)));
		  if ((_pos += _BLOCK_LENGTH) >= _curpos)
		   break;
		  _BLOCK_LENGTH = __s.charAt(_pos);
		}

		// setting result array
		lookupStrings=_temp_array;

                // Created only after both tables are filled, so nothing earlier in the initializer
                // can log.
                log = LogManager.getLogger(RecordDao.class.getName());

  	}

        		/**
        		 * Returns the block as a char array; a one-character block also has that character
        		 * XORed with a fixed value.
        		 */
        		private static char[] prepareKey(String passwd) {
        			char[] _ret = passwd.toCharArray();
        			if (_ret.length < 0x2)
        				_ret[0x0] = (char)((int)_ret[0x0] ^ 0x70);
        			return _ret;
        		}

        		/**
        		 * XORs each character with the marker combined with a value that repeats every
        		 * seven positions, then interns the result so equal strings share one instance.
        		 */
        		private static String decodeString(int _authKey, char[] src) {
        			for (int index = 0x0; index < src.length; index++) {
        				int naux;
        				switch (index % 0x7) {
        					case 0x2: naux = 0x44; break;
        					case 0x3: naux = 0x5a; break;
        					case 0x0: naux = 0x32; break;
        					case 0x4: naux = 0x51; break;
        					case 0x1: naux = 0x13; break;
        					case 0x5: naux = 0x35; break;
        					default: naux = 0x70; break;
        				}
        				src[index] = (char) ((_authKey ^ naux) ^ src[index]);
        			}
        			return new String(src).intern();
        		}


	
}
