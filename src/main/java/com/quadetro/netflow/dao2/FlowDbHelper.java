/*
 * Turns a servlet request into database work on flow records and puts the results back on the
 * request for the view. validateRequest is the main path: it reads comma-separated filter fields,
 * normalizes and range-checks them, builds a WHERE clause with buildWhereClause, runs at most one
 * requested action, then loads a series of lists into request attributes. Most other methods
 * repeat one pattern: take a JDBC connection from request attributes, hand it to a FlowDataAccess
 * or FlowStore, and on failure log, store ActionMessages on the request and return null, false or
 * 0. The batch loops open a per-device connection, park it under the attribute that the
 * single-record helpers check first, and close it after each record. buildSummary and its two
 * finders assemble a DeviceSummary from one record.
 */
package com.quadetro.netflow.dao2;

import java.util.ArrayList;
import java.util.TimeZone;
import javax.servlet.ServletRequest;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.HashMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionErrors;

import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.digitoll.dao5.DeviceFormAction;
import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.database.DeviceFilterLogic;
import com.quadetro.database.InterfaceConfig;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.InterfaceLogic;

/**
 * Holds no per-instance state: every method is static and takes its connection, current user and
 * error channel from the ServletRequest it receives, so separate requests share only the logger
 * and the strings table.
 */
public class FlowDbHelper {
	/**
	 * Shared Log4j logger: failures are logged at fatal level just before an ActionMessage is
	 * stored for the view, and removeRecord logs each successful removal at info level.
	 */
	private static Logger log = LogManager.getLogger(FlowDbHelper.class.getName());
	/**
	 * Request attribute and parameter names, message keys, log texts and SQL fragments below are
	 * read from this table by index, so one index can tie several methods together; for example
	 * most failures store their ActionMessages under strings[177], and connections are looked up
	 * under strings[42] and then strings[190].
	 */
	private static final String[] strings = {};

	/**
	 * Prepares a flow listing page from one request and returns true when every step succeeded.
	 * Filter values are read, defaulted and copied back as attributes; for operation strings[18]
	 * they are range-checked, and operation2 strings[166] or strings[77] ends the call early with
	 * a code-entry list. Otherwise a WHERE clause is built, the action named by operation2 runs,
	 * and about a dozen lookups are stored as attributes. A helper returning null or false makes
	 * this return false at once, leaving that helper's ActionMessages on the request; exceptions
	 * leave through collatedThrow unchanged.
	 */
	public static boolean validateRequest(final ServletRequest request) {
		try {
			final ActionMessages errors = new ActionMessages();
			// Each labeled block below uses the same test: when debugOff is false a finished
			// branch breaks out of its block, and when it is true the block keeps going, so later
			// branches of that block run as well and can overwrite what the first one set.
			final boolean debugOff = FlowRecord2.isDebugOff();
			// A missing operation parameter becomes strings[20]; the effective value is stored as
			// an attribute so the view sees the same value this method branches on.
			String operation = request.getParameter(FlowDbHelper.strings[27]);
			if (operation == null) {
				operation = FlowDbHelper.strings[20];
			}
			request.setAttribute(FlowDbHelper.strings[113], operation);
			String search;
			String group;
			String direction;
			String orig;
			String port;
			String ipaddr;
			String intf;
			String slot;
			String cabinet;
			String start;
			String end;
			String fromid;
			String toid;
			// For operation strings[143] the thirteen filter values come from request attributes
			// set by an earlier step; otherwise they come from request parameters. When debugOff
			// is true the attribute branch does not break, so the parameter reads that follow
			// replace all thirteen values.
			readFields: {
				if (operation.equals(FlowDbHelper.strings[143])) {
					search = (String) request.getAttribute(FlowDbHelper.strings[204]);
					group = (String) request.getAttribute(FlowDbHelper.strings[147]);
					direction = (String) request.getAttribute(FlowDbHelper.strings[250]);
					orig = (String) request.getAttribute(FlowDbHelper.strings[195]);
					port = (String) request.getAttribute(FlowDbHelper.strings[79]);
					ipaddr = (String) request.getAttribute(FlowDbHelper.strings[67]);
					intf = (String) request.getAttribute(FlowDbHelper.strings[40]);
					slot = (String) request.getAttribute(FlowDbHelper.strings[168]);
					cabinet = (String) request.getAttribute(FlowDbHelper.strings[37]);
					start = (String) request.getAttribute(FlowDbHelper.strings[56]);
					end = (String) request.getAttribute(FlowDbHelper.strings[125]);
					fromid = (String) request.getAttribute(FlowDbHelper.strings[223]);
					toid = (String) request.getAttribute(FlowDbHelper.strings[240]);
					if (!debugOff) {
						break readFields;
					}
				}
				search = request.getParameter(FlowDbHelper.strings[163]);
				group = request.getParameter(FlowDbHelper.strings[273]);
				direction = request.getParameter(FlowDbHelper.strings[1]);
				orig = request.getParameter(FlowDbHelper.strings[50]);
				port = request.getParameter(FlowDbHelper.strings[259]);
				ipaddr = request.getParameter(FlowDbHelper.strings[161]);
				intf = request.getParameter(FlowDbHelper.strings[71]);
				slot = request.getParameter(FlowDbHelper.strings[123]);
				cabinet = request.getParameter(FlowDbHelper.strings[118]);
				start = request.getParameter(FlowDbHelper.strings[149]);
				end = request.getParameter(FlowDbHelper.strings[104]);
				fromid = request.getParameter(FlowDbHelper.strings[226]);
				toid = request.getParameter(FlowDbHelper.strings[26]);
			}
			final String scope = request.getParameter(FlowDbHelper.strings[200]);
			// A null or empty mode becomes ""; mode is both stored for the view and passed to
			// buildWhereClause as its statement flag, where "1" chooses a different base clause.
			String mode = request.getParameter(FlowDbHelper.strings[8]);
			try {
				if (mode == null || mode.equals("")) {
					mode = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			request.setAttribute(FlowDbHelper.strings[209], mode);
			// from_ip stays -1 unless the search field names format strings[170]; it ends up as an
			// argument of ParamLoader.load near the end of this method.
			long from_ip = -1L;
			String format = "";
			String contextid = FlowDbHelper.strings[47];
			try {
				if (search != null && !search.equals("")) {
					// search needs at least three comma pieces: for "f, c, x" format becomes "f"
					// and contextid "c", and the third piece is trimmed and dropped. The limit of
					// 4 keeps any further commas inside a fourth piece, and fewer than three
					// pieces leaves format "" and contextid at strings[47].
					final String[] data = search.split(",", 4);
					if (data.length >= 3) {
						format = data[0].trim();
						contextid = data[1].trim();
						data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			if (format.equals(FlowDbHelper.strings[170])) {
				// contextid is converted to a numeric address only when the format matches, so
				// text in other formats never reaches IpAddress.toLong.
				from_ip = IpAddress.toLong(contextid);
			}
			String groupType = "";
			String groupStart = "";
			String groupEnd = "";
			String groupId = "";
			try {
				if (group != null && !group.equals("")) {
					// group needs all four pieces: "t, 10, 20, 7" gives type t, start 10, end 20
					// and id 7. With fewer than four pieces all four stay "", and each is later
					// range-checked, and the id parsed as an integer, for operation strings[18].
					final String[] data = group.split(",", 4);
					if (data.length >= 4) {
						groupType = data[0].trim();
						groupStart = data[1].trim();
						groupEnd = data[2].trim();
						groupId = data[3].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				// A group without a start also loses its type, so buildWhereClause, which builds
				// the group condition only when the type is set, adds no group condition for it.
				if (groupStart == null || groupStart.equals("")) {
					groupType = "";
					groupStart = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (groupEnd == null || groupEnd.equals("")) {
					groupEnd = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (groupId == null || groupId.equals("")) {
					groupId = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			// The four group parts are echoed as attributes before any validation, so the form
			// shows them even when a later check fails.
			request.setAttribute(FlowDbHelper.strings[212], groupType);
			request.setAttribute(FlowDbHelper.strings[180], groupStart);
			request.setAttribute(FlowDbHelper.strings[152], groupEnd);
			request.setAttribute(FlowDbHelper.strings[153], groupId);
			// direction is tested with equals inside buildWhereClause and all three values are
			// echoed for the view, so a missing parameter is replaced by "" rather than left null.
			if (direction == null) {
				direction = "";
			}
			if (orig == null) {
				orig = "";
			}
			if (port == null) {
				port = "";
			}
			String ipaddrType = "";
			String ipaddrFrom = "";
			String ipaddrTo = "";
			try {
				if (ipaddr != null && !ipaddr.equals("")) {
					// ipaddr and the other three-part fields below (scope, intf, slot, cabinet,
					// start and end) split with a limit of 3, so the last piece keeps any later
					// commas: "r, 1, 2,3" gives type "r", from "1" and to "2,3". Fewer than three
					// pieces leaves the defaults.
					final String[] data = ipaddr.split(",", 3);
					if (data.length >= 3) {
						ipaddrType = data[0].trim();
						ipaddrFrom = data[1].trim();
						ipaddrTo = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (ipaddrFrom == null || ipaddrFrom.equals("")) {
					ipaddrFrom = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (ipaddrTo == null || ipaddrTo.equals("")) {
					ipaddrTo = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String scopeType = "";
			String scopeValue = "";
			String scopeExtra = "";
			try {
				if (scope != null && !scope.equals("")) {
					final String[] data = scope.split(",", 3);
					if (data.length >= 3) {
						scopeType = data[0].trim();
						scopeValue = data[1].trim();
						scopeExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String intfType = "";
			// Unlike the other fields, a missing or short intf leaves from and to at strings[12]
			// and strings[13] instead of ""; those defaults then go through the same range check
			// as user input.
			String intfFrom = FlowDbHelper.strings[12];
			String intfTo = FlowDbHelper.strings[13];
			try {
				if (intf != null && !intf.equals("")) {
					final String[] data = intf.split(",", 3);
					if (data.length >= 3) {
						intfType = data[0].trim();
						intfFrom = data[1].trim();
						intfTo = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (intfFrom == null || intfFrom.equals("")) {
					intfFrom = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (intfTo == null || intfTo.equals("")) {
					intfTo = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String slotType = "";
			String slotFrom = "";
			String slotTo = "";
			try {
				if (slot != null && !slot.equals("")) {
					final String[] data = slot.split(",", 3);
					if (data.length >= 3) {
						slotType = data[0].trim();
						slotFrom = data[1].trim();
						slotTo = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			if (slotFrom.equals("")) {
				slotFrom = "";
			}
			if (slotTo.equals("")) {
				slotFrom = "";
			}
			String cabinetType = "";
			String cabinetValue = "";
			String cabinetExtra = "";
			try {
				if (cabinet != null && !cabinet.equals("")) {
					final String[] data = cabinet.split(",", 3);
					if (data.length >= 3) {
						cabinetType = data[0].trim();
						cabinetValue = data[1].trim();
						cabinetExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String startType = "";
			String startValue = "";
			String startExtra = "";
			try {
				if (start != null && !start.equals("")) {
					final String[] data = start.split(",", 3);
					if (data.length >= 3) {
						startType = data[0].trim();
						startValue = data[1].trim();
						startExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String endType = "";
			String endMode = "";
			String endExtra = "";
			try {
				if (end != null && !end.equals("")) {
					final String[] data = end.split(",", 3);
					if (data.length >= 3) {
						endType = data[0].trim();
						endMode = data[1].trim();
						endExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				// When scope lacks a type or a value, end modes 0, 1, 3 and 9 are dropped by
				// clearing endType and endMode, and buildWhereClause then adds no count condition
				// because its count value is empty.
				if (scopeType.equals("") || scopeValue.equals("")) {
					if (endMode.equals("0") || endMode.equals("1") || endMode.equals("3") || endMode.equals("9")) {
						endType = "";
						endMode = "";
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				// Together with the previous step, a scope of type strings[184] with an empty
				// value drops every end mode: mode "3" is cleared above and mode "5" is cleared
				// here.
				if (scopeType.equals(FlowDbHelper.strings[184]) && scopeValue.equals("")) {
					if (!endMode.equals("0") && !endMode.equals("1") && !endMode.equals("3")
							&& !endMode.equals("9")) {
						endType = "";
						endMode = "";
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			// offset is range-checked only for operation strings[18] and is otherwise just echoed
			// for the view; an absent value becomes "".
			String offset = request.getParameter(FlowDbHelper.strings[135]);
			try {
				if (offset == null || offset.equals("")) {
					offset = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			// pageSize defaults to strings[219] and, for operation strings[18], must pass the 0 to
			// 9999 range check.
			String pageSize = request.getParameter(FlowDbHelper.strings[68]);
			try {
				if (pageSize == null || pageSize.equals("")) {
					pageSize = FlowDbHelper.strings[219];
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			// token is stored as given and passed to buildWhereClause as its comma-separated flow
			// id list, for example "4,9".
			String token = request.getParameter(FlowDbHelper.strings[220]);
			if (token == null) {
				token = "";
			}
			try {
				request.setAttribute(FlowDbHelper.strings[5], token);
				// fromid and toid default to strings[255] and strings[258]; they become the column
				// and direction arguments of the final queryRecords call, while the action
				// branches pass strings[186] and strings[93] instead.
				if (fromid == null || fromid.equals("")) {
					fromid = FlowDbHelper.strings[255];
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (toid == null || toid.equals("")) {
					toid = FlowDbHelper.strings[258];
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			// operation2 names the action to run; it is stored now and again after the actions
			// block, which changes it to strings[53] once an action has run.
			String operation2 = request.getParameter(FlowDbHelper.strings[229]);
			if (operation2 == null) {
				operation2 = FlowDbHelper.strings[222];
			}
			request.setAttribute(FlowDbHelper.strings[139], operation2);
			String userName = "";
			String codeName = "";
			// The ReportData under strings[266] supplies the user (owner) and code; without it
			// both stay "", so the user is treated as not holding code strings[91] and gets the
			// restricted cabinet filter.
			final ReportData rd = (ReportData) request.getAttribute(FlowDbHelper.strings[266]);
			if (rd != null) {
				userName = rd.getOwner();
				codeName = rd.getCode();
			}
			int auth;
			// auth is 3 for code strings[91], 2 for code strings[201] and 1 otherwise; it reaches
			// buildWhereClause as flowType, where 3 leaves the code condition without the level
			// suffix. When debugOff is true both branches fall through and auth ends as 1.
			authLevel: {
				if (codeName.equals(FlowDbHelper.strings[91])) {
					auth = 3;
					if (!debugOff) {
						break authLevel;
					}
				}
				if (codeName.equals(FlowDbHelper.strings[201])) {
					auth = 2;
					if (!debugOff) {
						break authLevel;
					}
				}
				auth = 1;
			}
			validation: {
				// For operation strings[18] the fields are range-checked first; operation2
				// strings[166] or strings[77] then builds a code-entry list and returns, while any
				// other operation2 runs its record action and continues with the WHERE clause and
				// lookups below.
				if (operation.equals(FlowDbHelper.strings[18])) {
					final int iBound = Integer.MAX_VALUE;
					try {
						// checkRange reports a problem as a non-empty string; the first failing
						// group stores strings[186]/strings[198] under strings[177] and returns
						// false, so at most one range error is shown per request.
						if (!RangeValidator.checkRange(groupStart, 0, iBound).equals("")
								|| !RangeValidator.checkRange(groupEnd, 0, iBound).equals("")
								|| !RangeValidator.checkRange(groupId, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[186], new ActionMessage(FlowDbHelper.strings[198]));
							request.setAttribute(FlowDbHelper.strings[177], errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						// Address bounds start at -2 rather than 0, so -1 and -2 pass here while
						// every other checked field must be at least 0.
						if (!RangeValidator.checkRange(ipaddrFrom, -2, iBound).equals("")
								|| !RangeValidator.checkRange(ipaddrTo, -2, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[114], new ActionMessage(FlowDbHelper.strings[17]));
							request.setAttribute(FlowDbHelper.strings[177], errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(intfFrom, 0, iBound).equals("")
								|| !RangeValidator.checkRange(intfTo, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[103], new ActionMessage(FlowDbHelper.strings[185]));
							request.setAttribute(FlowDbHelper.strings[177], errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(slotFrom, 0, iBound).equals("")
								|| !RangeValidator.checkRange(slotTo, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[46], new ActionMessage(FlowDbHelper.strings[48]));
							request.setAttribute(FlowDbHelper.strings[177], errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(offset, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[76], new ActionMessage(FlowDbHelper.strings[150]));
							request.setAttribute(FlowDbHelper.strings[177], errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						// pageSize is the one field with an upper bound below Integer.MAX_VALUE:
						// "10000" fails and "9999" passes.
						if (!RangeValidator.checkRange(pageSize, 0, 9999).equals("")) {
							errors.add(FlowDbHelper.strings[253], new ActionMessage(FlowDbHelper.strings[10]));
							request.setAttribute(FlowDbHelper.strings[177], errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					// For record actions, users whose code is not strings[91] get the cabinet
					// filter forced to type strings[184] with strings[120] plus their user name;
					// the step after this block sets it again with strings[191].
					if (!operation2.equals(FlowDbHelper.strings[166])
							&& !operation2.equals(FlowDbHelper.strings[77])) {
						if (!codeName.equals(FlowDbHelper.strings[91])) {
							cabinetType = FlowDbHelper.strings[184];
							cabinetValue = String.valueOf(FlowDbHelper.strings[120]) + userName;
						}
						try {
							// Action strings[69] removes the record named by groupId; a
							// non-numeric groupId makes parseInt throw, and that
							// NumberFormatException leaves the method through collatedThrow
							// instead of producing a false result.
							if (operation2.equals(FlowDbHelper.strings[69])) {
								// ids between 1 and 4999 are refused here
								if (Integer.parseInt(groupId) > 0 && Integer.parseInt(groupId) < 5000) {
									errors.add(FlowDbHelper.strings[102], new ActionMessage(FlowDbHelper.strings[28]));
									request.setAttribute(FlowDbHelper.strings[177], errors);
									return false;
								}
								if (!removeRecord(request, groupId)) {
									return false;
								}
								// After a successful removal the id and the last part of several
								// triples are reset, with intfTo going back to its strings[13]
								// default, so the WHERE clause built below no longer uses them.
								groupId = "";
								port = "";
								endExtra = "";
								intfTo = FlowDbHelper.strings[13];
								slotTo = "";
								cabinetExtra = "";
								if (!debugOff) {
									break validation;
								}
							}
							// Action strings[51] sets the status of the groupId record to 1 and
							// then leaves the block whatever debugOff is.
							if (operation2.equals(FlowDbHelper.strings[51])) {
								if (!updateRecordStatus(request, groupId, 1)) {
									return false;
								}
								break validation;
							}
							// Action strings[24] calls modifyRecord with 1; any other operation2
							// value does nothing here and still leaves the block to continue with
							// the query section.
							if (operation2.equals(FlowDbHelper.strings[24]) && !modifyRecord(request, groupId, 1)) {
								return false;
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						break validation;
					}
					// Reached only for operation2 strings[166] or strings[77]. The label passed to
					// fetchList is strings[122] when scopeExtra is empty and strings[192]
					// otherwise.
					String label = FlowDbHelper.strings[192];
					try {
						if (scopeExtra.equals("") || scopeExtra.equals("")) {
							label = FlowDbHelper.strings[122];
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					// fetchList returns null after storing its own errors; a non-null list is
					// extended below and stored, and the method returns true without running the
					// query section.
					final ArrayList items = NetflowRequests.fetchList(request, groupId, label);
					if (items == null) {
						return false;
					}
					try {
						if (scopeExtra.equals("") || scopeExtra.equals("")) {
							// The time zone comes from attribute strings[206], falling back to the
							// JVM default zone ID, and becomes the value of the first added
							// CodeEntry.
							String tzs = (String) request.getAttribute(FlowDbHelper.strings[206]);
							if (tzs == null || tzs.equals("")) {
								tzs = TimeZone.getDefault().getID();
							}
							// These entries are keyed by groupId parsed as an integer, so an empty
							// groupId throws a NumberFormatException that leaves the method. With
							// an empty scopeExtra three entries are added, or four when debugOff
							// is true.
							items.add(new CodeEntry(Integer.parseInt(groupId), FlowDbHelper.strings[100], tzs));
							items.add(new CodeEntry(Integer.parseInt(groupId), FlowDbHelper.strings[63],
									FlowDbHelper.strings[121]));
							if (scopeExtra.equals("")) {
								final CodeEntry entry = new CodeEntry(Integer.parseInt(groupId),
										FlowDbHelper.strings[265], "3");
								items.add(entry);
							}
							if (debugOff && scopeExtra.equals("")) {
								items.add(new CodeEntry(Integer.parseInt(groupId), FlowDbHelper.strings[187], "1"));
							}
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					request.setAttribute(FlowDbHelper.strings[9], scopeExtra);
					request.setAttribute(FlowDbHelper.strings[174], items);
					return true;
				}
			}
			// Users whose code is not strings[91] get the cabinet filter forced to type
			// strings[184] with value strings[191] plus their user name before the clause is
			// built, so any cabinet filter they sent is replaced.
			if (!codeName.equals(FlowDbHelper.strings[91])) {
				cabinetType = FlowDbHelper.strings[184];
				cabinetValue = String.valueOf(FlowDbHelper.strings[191]) + userName;
			}
			// The argument names of buildWhereClause differ from the fields here: token is
			// flowIdStr, auth is flowType, mode is statement, and the group, direction, ipaddr,
			// scope, intf, slot, cabinet and end triples fill the host, zone, port, protocol,
			// service, labels, code and count triples in that order.
			final String whereClause = buildWhereClause(token, (byte) auth, mode, groupType, groupStart, groupEnd, direction, orig,
					port, ipaddrType, ipaddrFrom, ipaddrTo, scopeType, scopeValue, scopeExtra, intfType, intfFrom,
					intfTo, slotType, slotFrom, slotTo, cabinetType, cabinetValue, cabinetExtra, endType, endMode,
					endExtra);
			// add_where starts as strings[35] and is replaced by a formatted start condition when
			// a start type is set; it is appended after strings[94] for the save action and after
			// strings[160] for the persist action.
			String add_where = FlowDbHelper.strings[35];
			if (!startType.equals("")) {
				add_where = com.quadetro.digitoll.routines.RoutineFormatter.format(FlowDbHelper.strings[179],
						startType, startValue, startExtra);
			}
			// When debugOff is false at most one of the actions strings[106], strings[89],
			// strings[144] and strings[257] runs; each finished action sets operation2 to
			// strings[53] before the value is stored again for the view.
			actions: {
				if (operation2.equals(FlowDbHelper.strings[106])) {
					String action = request.getParameter(FlowDbHelper.strings[127]);
					if (action == null) {
						action = "";
					}
					// The records to act on come from the WHERE clause ordered by strings[186] and
					// strings[93], with the start type and value as the limit and kind arguments;
					// a null result means queryRecords already stored its errors.
					final ArrayList records = queryRecords(request, 0L, whereClause, FlowDbHelper.strings[186],
							FlowDbHelper.strings[93], startType, startValue, "");
					if (records == null) {
						return false;
					}
					filters: {
						// Sub-action strings[33] takes a value from parameter strings[111]: an
						// empty value sends strings[78], a value starting with strings[2] or
						// strings[110] loses its first two characters and gets strings[32] or
						// strings[36] in front; any other value does nothing.
						if (action.equals(FlowDbHelper.strings[33])) {
							String sv = request.getParameter(FlowDbHelper.strings[111]);
							if (sv == null) {
								sv = "";
							}
							try {
								if (sv.equals("")) {
									if (!verifyEntriesBasic(request, records, userName.trim(), codeName.trim(),
											FlowDbHelper.strings[78] + sv + "")) {
										return false;
									}
								} else if (sv.startsWith(FlowDbHelper.strings[2])) {
									if (!verifyEntriesBasic(request, records, userName.trim(), codeName.trim(),
											FlowDbHelper.strings[32] + sv.substring(2) + "")) {
										return false;
									}
								} else if (sv.startsWith(FlowDbHelper.strings[110])) {
									if (!verifyEntriesBasic(request, records, userName.trim(), codeName.trim(),
											FlowDbHelper.strings[36] + sv.substring(2) + "")) {
										return false;
									}
								}
							} catch (NumberFormatException e) {
								throw throwCollatingException(e);
							}
							if (!debugOff) {
								break filters;
							}
						}
						// Any action other than strings[33] and strings[244] leaves the filters
						// block with nothing done, but operation2 is still set to strings[53].
						if (!action.equals(FlowDbHelper.strings[244])) {
							break filters;
						}
						String sv = request.getParameter(FlowDbHelper.strings[214]);
						try {
							if (sv == null || sv.equals("")) {
								sv = "";
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						request.setAttribute(FlowDbHelper.strings[38], sv);
						String detail = request.getParameter(FlowDbHelper.strings[193]);
						try {
							if (detail == null || detail.equals("")) {
								detail = "";
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						request.setAttribute(FlowDbHelper.strings[247], detail);
						// sort defaults to strings[213] and is echoed; with an empty sv it becomes
						// the last argument of verifyEntries, which hands it to saveEntry as
						// ownerId.
						String sort = request.getParameter(FlowDbHelper.strings[101]);
						try {
							if (sort == null || sort.equals("")) {
								sort = FlowDbHelper.strings[213];
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						try {
							request.setAttribute(FlowDbHelper.strings[216], sort);
							// verifyEntries receives the user as settingName, the code as address
							// and 30 as interfaceIndex, which saveEntry stores as its flag; an sv
							// starting with strings[260] passes detail and sv without its first
							// two characters in place of sort.
							if (sv.equals("")) {
								if (!verifyEntries(request, records, userName.trim(), codeName.trim(), "", "", 30, sort)) {
									return false;
								}
							} else if (sv.startsWith(FlowDbHelper.strings[260])
									&& !verifyEntries(request, records, userName.trim(), codeName.trim(), detail, "", 30,
											sv.substring(2))) {
								return false;
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
					}
					operation2 = FlowDbHelper.strings[53];
					if (!debugOff) {
						break actions;
					}
				}
				// Action strings[89] removes every matched record through processEntries, which
				// also refuses counts 1 to 4999.
				if (operation2.equals(FlowDbHelper.strings[89])) {
					final ArrayList records = queryRecords(request, 0L, whereClause, FlowDbHelper.strings[186],
							FlowDbHelper.strings[93], startType, startValue, "");
					if (records == null) {
						return false;
					}
					try {
						if (!processEntries(request, records, userName.trim(), codeName.trim())) {
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					operation2 = FlowDbHelper.strings[53];
					if (!debugOff) {
						break actions;
					}
				}
				try {
					// Action strings[144] saves the combined clause through saveRecord and
					// strings[257] inserts it through persistRecord; both use the WHERE clause
					// followed by add_where, joined by different fragments.
					if (operation2.equals(FlowDbHelper.strings[144])) {
						if (!saveRecord(request, String.valueOf(whereClause) + FlowDbHelper.strings[94] + add_where, "")) {
							return false;
						}
						operation2 = FlowDbHelper.strings[53];
						if (!debugOff) {
							break actions;
						}
					}
					if (!operation2.equals(FlowDbHelper.strings[257])) {
						break actions;
					}
					if (!persistRecord(request, String.valueOf(whereClause) + FlowDbHelper.strings[160] + add_where, "")) {
						return false;
					}
				} catch (NumberFormatException e) {
					throw throwCollatingException(e);
				}
				operation2 = FlowDbHelper.strings[53];
			}
			request.setAttribute(FlowDbHelper.strings[139], operation2);
			// The main listing uses fromid and toid as its order; its size is stored as text, so
			// 12 records give "12".
			final ArrayList records = queryRecords(request, 0L, whereClause, fromid, toid, startType, startValue, "");
			if (records == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[270], records);
			final int recordCount = records.size();
			request.setAttribute(FlowDbHelper.strings[254], String.valueOf(recordCount) + "");
			// Each lookup below stores its list under its own attribute; the first null stops the
			// method with false, and attributes stored before it stay on the request.
			final ArrayList list = FlowRecordLoader.load(request, 0, FlowDbHelper.strings[35],
					FlowDbHelper.strings[154], FlowDbHelper.strings[93], null, null);
			if (list == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[173], list);
			String modeCondition;
			// mode "1" selects condition strings[34] unless debugOff is true; every other mode,
			// and "1" with debugOff, uses strings[162].
			if (mode.equals("1")) {
				modeCondition = FlowDbHelper.strings[34];
				if (debugOff) {
					modeCondition = FlowDbHelper.strings[162];
				}
			} else {
				modeCondition = FlowDbHelper.strings[162];
			}
			final ArrayList mappedRecords = FlowQueryHelper.findMappedRecords(request, modeCondition, FlowDbHelper.strings[225],
					FlowDbHelper.strings[93]);
			if (mappedRecords == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[262], mappedRecords);
			final ArrayList allRecords = FlowQueryHelper.listAllRecords(request);
			if (allRecords == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[83], allRecords);
			final ArrayList listedRecords = QueryHelper.listRecords(request, 0, FlowDbHelper.strings[35],
					FlowDbHelper.strings[25], FlowDbHelper.strings[93]);
			if (listedRecords == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[263], listedRecords);
			final ArrayList list2 = FlowQueryHelper.findFlowRecords(request);
			if (list2 == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[194], list2);
			// Code strings[91] users get condition strings[35]; others are limited by strings[14]
			// followed by their user name and a closing quote.
			String ownerCondition = FlowDbHelper.strings[35];
			if (!codeName.equals(FlowDbHelper.strings[91])) {
				ownerCondition = String.valueOf(FlowDbHelper.strings[14]) + userName + "'";
			}
			final ArrayList ownerRecords = fetchRecords(request, ownerCondition, FlowDbHelper.strings[45], FlowDbHelper.strings[93]);
			if (ownerRecords == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[156], ownerRecords);
			final ArrayList pages = FlowQueryHelper.listPages(request);
			if (pages == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[235], pages);
			final ArrayList firstPageRecords = FlowQueryHelper.findRecords(request, true);
			if (firstPageRecords == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[99], firstPageRecords);
			final ArrayList list3 = FlowQueryHelper.searchRecords(request, FlowDbHelper.strings[271],
					FlowDbHelper.strings[41], FlowDbHelper.strings[93]);
			if (list3 == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[142], list3);
			final ArrayList configOptions = com.quadetro.digitoll.configuration.SearchRequestValidator.searchRecords(request,
					FlowDbHelper.strings[35], FlowDbHelper.strings[96], FlowDbHelper.strings[93], "", "");
			if (configOptions == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[256], configOptions);
			String token2 = FlowDbHelper.strings[6];
			// For scope type strings[184], token2 embeds the scope value as a quoted literal with
			// its quotes doubled by escapeSqlLiteral; otherwise strings[6] is used.
			if (scopeType.equals(FlowDbHelper.strings[184])) {
				token2 = String.valueOf(FlowDbHelper.strings[130]) + escapeSqlLiteral(scopeValue) + "'";
			}
			try {
				// ParamLoader.load gets from_ip, which is -1 unless the search field named format
				// strings[170].
				if (!ParamLoader.load(request, from_ip, token2, FlowDbHelper.strings[44])) {
					return false;
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			// All normalized filter parts are echoed so the form redisplays the values actually
			// applied, including cabinet values forced for users without code strings[91] and end
			// modes cleared by the scope rules.
			request.setAttribute(FlowDbHelper.strings[72], direction);
			request.setAttribute(FlowDbHelper.strings[22], orig);
			request.setAttribute(FlowDbHelper.strings[7], port);
			request.setAttribute(FlowDbHelper.strings[59], ipaddrType);
			request.setAttribute(FlowDbHelper.strings[238], ipaddrFrom);
			request.setAttribute(FlowDbHelper.strings[243], ipaddrTo);
			request.setAttribute(FlowDbHelper.strings[73], scopeType);
			request.setAttribute(FlowDbHelper.strings[224], scopeValue);
			request.setAttribute(FlowDbHelper.strings[264], scopeExtra);
			request.setAttribute(FlowDbHelper.strings[74], intfType);
			request.setAttribute(FlowDbHelper.strings[131], intfFrom);
			request.setAttribute(FlowDbHelper.strings[158], intfTo);
			request.setAttribute(FlowDbHelper.strings[169], slotType);
			request.setAttribute(FlowDbHelper.strings[202], slotFrom);
			request.setAttribute(FlowDbHelper.strings[210], slotTo);
			request.setAttribute(FlowDbHelper.strings[81], startType);
			request.setAttribute(FlowDbHelper.strings[241], startValue);
			request.setAttribute(FlowDbHelper.strings[151], startExtra);
			request.setAttribute(FlowDbHelper.strings[58], cabinetType);
			request.setAttribute(FlowDbHelper.strings[176], cabinetValue);
			request.setAttribute(FlowDbHelper.strings[248], cabinetExtra);
			request.setAttribute(FlowDbHelper.strings[117], endType);
			request.setAttribute(FlowDbHelper.strings[232], endMode);
			request.setAttribute(FlowDbHelper.strings[84], endExtra);
			request.setAttribute(FlowDbHelper.strings[76], offset);
			request.setAttribute(FlowDbHelper.strings[231], pageSize);
			request.setAttribute(FlowDbHelper.strings[251], fromid);
			request.setAttribute(FlowDbHelper.strings[199], toid);
			// Both counts come from DeviceRequestHandler.removeRecords and are stored as decimal
			// strings under strings[90] and strings[221].
			final int itot2 = com.quadetro.netflow.device.DeviceRequestHandler.removeRecords(request,
					FlowDbHelper.strings[183]);
			request.setAttribute(FlowDbHelper.strings[90], String.valueOf(itot2) + "");
			final int itot3 = com.quadetro.netflow.device.DeviceRequestHandler.removeRecords(request,
					FlowDbHelper.strings[124]);
			request.setAttribute(FlowDbHelper.strings[221], String.valueOf(itot3) + "");
			return true;
		} catch (Throwable thrown) {
			throw collatedThrow(thrown);
		}
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil becomes
	 * O''Neil. A null value throws a NullPointerException from replace.
	 */
	private static String escapeSqlLiteral(final String value) {
		return value.replace("'", "''");
	}


	/**
	 * Loads one record by index. Like most helpers below, it looks for a connection under
	 * strings[42], where the batch loops park a per-device connection, and falls back to
	 * strings[190]; with neither it logs, stores strings[239]/strings[19] under strings[177] and
	 * returns null. A DbException stores strings[129]/strings[217] and also returns null, so
	 * callers see only null and must read the errors attribute to learn why.
	 */
	public static FlowRecord3 findRecord(ServletRequest request, int ifIndex) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return null;
				}
			}
			access.setConnection(con);

			return access.findById(ifIndex);
		}
		catch (DbException ex) {
			log.fatal(strings[136], ex);
			errors.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], errors);
			return null;
		}
	}

	/**
	 * Returns the first record that meets the condition, or null as findRecord(request, int) does.
	 */
	public static FlowRecord3 findRecord(ServletRequest request, String condition) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return null;
				}
			}
			access.setConnection(con);

			// The condition is handed to findWhere as written; summaryByKey builds it from the
			// numbers it parsed out of a key.
			return access.findWhere(condition);
		}
		catch (DbException ex) {
			log.fatal(strings[136], ex);
			errors.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], errors);
			return null;
		}
	}

	/**
	 * Returns the record of ifIndex with its range settings, or null as findRecord does; removeRecord
	 * reports an unknown index itself.
	 */
	public static FlowRecordData loadRecord(ServletRequest request, int ifIndex) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return null;
				}
			}
			access.setConnection(con);

			// loadData returns the record together with the config, suffixes and table parts that
			// removeRecord hands to RangeCalculator.
			return access.loadData(ifIndex);
		}
		catch (DbException ex) {
			log.fatal(strings[136], ex);
			errors.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], errors);
			return null;
		}
	}

	/**
	 * Same connection lookup and error reporting as findRecord(int), matching by name through
	 * findByName.
	 */
	public static FlowRecord3 findRecordByName(ServletRequest request, String destination) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return null;
				}
			}
			access.setConnection(con);

			return access.findByName(destination);
		}
		catch (DbException ex) {
			log.fatal(strings[136], ex);
			errors.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], errors);
			return null;
		}
	}

	/**
	 * Creates a record from the given fields and returns what FlowDataAccess.create returns;
	 * connection and error handling follow findRecord, with its own log text strings[15] on a
	 * DbException.
	 */
	public static FlowRecord3 createRecord(ServletRequest request,
										   long destinationIpAddress,
										   String destination,
										   int protocol,
										   String type,
										   int value,
										   int unitMultiplier,
										   String description) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return null;
				}
			}
			access.setConnection(con);

			return access.create(destinationIpAddress,
								 destination,
								 protocol,
								 type,
								 value,
								 unitMultiplier,
								 description);
		}
		catch (DbException ex) {
			log.fatal(strings[15], ex);
			errors.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], errors);
			return null;
		}
	}

	/**
	 * Returns the ExportRecord that listNames builds for the given order, with the usual
	 * connection fallback; null means an error was stored under strings[177].
	 */
	public static ExportRecord listRecords(ServletRequest request,
										   int order) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return null;
				}
			}
			access.setConnection(con);

			return access.listNames(order);
		}
		catch (DbException ex) {
			log.fatal(strings[159], ex);
			errors.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], errors);
			return null;
		}
	}

	/**
	 * Removes one record by its textual index. The index is trimmed and parsed, so " 42 " becomes
	 * 42; the record's data is loaded first because RangeCalculator needs its config, suffixes and
	 * guard value before the row is removed. Missing data, a missing connection or a DbException
	 * store errors and return false.
	 */
	public static boolean removeRecord(ServletRequest request, String ifIndex) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			int ifi = Integer.parseInt(ifIndex.trim());
			FlowRecordData fr = loadRecord(request, ifi);
			if (fr == null) {
				// When loadRecord fails, its own ActionMessages are replaced here because a new
				// collection is stored under the same attribute strings[177].
				log.fatal(strings[246] + ifi);
				errors.add(strings[85],
						   new ActionMessage(strings[109]));
				request.setAttribute(strings[177], errors);
				return false;
			}

			RangeCalculator range = new RangeCalculator();

			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return false;
				}
			}

			range.setConnection(con);
			// The range calculation runs on the same connection as the removal and before it,
			// using the parsed index and values from the loaded record; guard[1] needs the guard
			// array to hold at least two elements.
			range.calculate(ifi, fr.config.ifIndex,
							fr.config.group,
							fr.suffixes,
							fr.config.unit,
							fr.table.guard[1]);

			FlowDataAccess fda = new FlowDataAccess();
			fda.setConnection(con);
			// Removal by index through FlowDataAccess; a DbException from it lands in the handler
			// below after the range calculation has already run.
			fda.remove(ifi);

			// describes who asked for the removal, if known
			String remoteUser = "";
			ReportData remote = (ReportData) request.getAttribute(strings[227]);
			if (remote != null) {
				remoteUser = strings[64] + remote.getStreet()
							 + "/" + remote.getOwner()
							 + strings[112] +
							 remote.getCode();
			}
			// The info log combines strings[60], the index, strings[218] and the requester text
			// built above, which is "" when no ReportData is stored under strings[227].
			log.info(strings[60]
					 +
					 ifi + strings[218] +
					 remoteUser);

			return true;
		}
		catch (DbException ex) {
			log.fatal(strings[252], ex);
			errors.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], errors);
			return false;
		}
		catch (NumberFormatException ex) {
			// A NumberFormatException, such as from an index like "4a", logs strings[181] and
			// reports strings[186]/strings[132].
			log.fatal(strings[181], ex);
			errors.add(strings[186],
					   new ActionMessage(strings[132]));
			request.setAttribute(strings[177], errors);
			return false;
		}
	}

	/**
	 * Removes each matched record of a list and returns false at the first failure. A record
	 * matches when key is strings[91] or its trimmed name equals device; a matched count from 1 to
	 * 4999 is refused with strings[23]/strings[242]. Null and empty lists succeed at once.
	 */
	public static boolean processEntries(ServletRequest request,
										 ArrayList<FlowRecord4> list,
										 String device,
										 String key) {
		ActionMessages errors = new ActionMessages();
		// debug comes from isDebugEnabled, while validateRequest reads isDebugOff; here a false
		// value ends the method on the first entry.
		boolean debug = FlowRecord2.isDebugEnabled();
		if (list == null) {
			return true;
		}
		if (list.size() <= 0) {
			return true;
		}

		long prev = (long) - 1;
		int previx = -1;
		for (int i = 0; i < list.size(); i++) {
			FlowRecord4 fr = list.get(i);
			// order is -1, 0 or 1 as ifIndex is below, equal to or above prev. On the first entry
			// prev is -1, so ifIndex 5 gives 1 and true when debug is false, ifIndex -1 gives 0
			// and false, and ifIndex -3 gives -1, whose low bit is also set, so true.
			int order = fr.ifIndex < prev ? -1 : fr.ifIndex == prev ? 0 : 1;
			// without the flag, only the first entry's order decides the result
			if (!debug) {
				return (order & 1) != 0;
			}
			// an entry repeating the previous index and count is skipped
			if (order == 0 && fr.getCount() == previx) {
				continue;
			}
			// Only consecutive duplicates are skipped: for (ifIndex, count) pairs (7,12), (7,12),
			// (7,13) the second is skipped and the third processed, while (7,12), (8,1), (7,12)
			// processes all three.
			prev = fr.ifIndex;
			previx = fr.getCount();
			if (key.equals(strings[91]) || device.equals(fr.getName().trim())) {
				if (fr.getCount() > 0 && fr.getCount() < 5000) {
					errors.add(strings[23],
							   new ActionMessage(strings[242]));
					request.setAttribute(strings[177], errors);
					return false;
				}

				Connection con = null;
				// open a connection to the entry's own destination, if it has one
				if (fr.destination != null) {
					if (!fr.destination.equals("")) {
						if (!fr.destination.equals(strings[47]) &&
							!fr.destination.equals(strings[228])) {
							con = DeviceFormAction.openDeviceConnection(request,
									fr.destination);
							if (con == null) {
								return false;
							}
							request.setAttribute(strings[42], con);
						}
					}
				}

				if (!removeRecord(request, fr.getCount() + "")) {
					return false;
				}
				else {

					// After a successful removal the device connection is closed and its attribute
					// removed, so the next record falls back to strings[190] unless it opens its
					// own.
					if (con != null) {
						BaseAction.closeConnection(con);
						request.removeAttribute(strings[42]);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Saves the given text through FlowDataAccess.save; validateRequest passes a WHERE clause
	 * joined with the start condition as printPath and "" as fileName. Errors use
	 * strings[43]/strings[31], the same pair as the status and modify helpers.
	 */
	public static boolean saveRecord(ServletRequest request,
									 String printPath,
									 String fileName) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return false;
				}
			}
			access.setConnection(con);

			access.save(printPath, fileName);
			return true;
		}
		catch (DbException ex) {
			log.fatal(strings[134], ex);
			errors.add(strings[43], new ActionMessage(strings[31]));
			request.setAttribute(strings[177], errors);
			return false;
		}

	}

	/**
	 * Same walk as processEntries, but each matched record gets the given status through
	 * updateRecordStatus, matching on summary instead of device and without the 1 to 4999 refusal.
	 * The early return on the first entry when debug is false applies here too.
	 */
	public static boolean processRecordList(ServletRequest request,
											ArrayList records,
											String summary,
											String key,
											int status) {
		boolean debug = FlowRecord2.isDebugEnabled();
		ActionMessages errors = new ActionMessages();
		if (records == null) {
			return true;
		}
		if (records.size() <= 0) {
			return true;
		}
		long prev = (long) - 1;
		int previx = -1;
		for (int i = 0; i < records.size(); i++) {
			FlowRecord3 fr = (FlowRecord3) records.get(i);
			int order = fr.ifIndex < prev ? -1 : fr.ifIndex == prev ? 0 : 1;
			// without the flag, only the first entry's order decides the result
			if (!debug) {
				return (order & 1) != 0;
			}
			// an entry repeating the previous index and count is skipped
			if (order == 0 && fr.getCount() == previx) {
				continue;
			}
			prev = fr.ifIndex;
			previx = fr.getCount();
			if (key.equals(strings[91]) || summary.equals(fr.getName().trim())) {
				Connection con = null;
				// open a connection to the entry's own destination, if it has one
				if (fr.destination != null) {
					if (!fr.destination.equals("")) {
						if (!fr.destination.equals(strings[47]) &&
							!fr.destination.equals(strings[228])) {
							con = DeviceFormAction.openDeviceConnection(request,
									fr.destination);
							if (con == null) {
								return false;
							}
							request.setAttribute(strings[42], con);
						}
					}
				}

				if (!updateRecordStatus(request, fr.getCount() + "", status)) {
					return false;
				}
				else {

					if (con != null) {
						BaseAction.closeConnection(con);
						request.removeAttribute(strings[42]);
					}
				}
			}
		}

		return true;
	}

	/**
	 * Parses the trimmed index and sets its status; validateRequest passes 1 and processRecordList
	 * passes its own status. A non-numeric index reports strings[186]/strings[198], the same pair
	 * validateRequest uses when the group fields fail their range check.
	 */
	public static boolean updateRecordStatus(ServletRequest request,
											 String ifIndex,
											 int status) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			int ifi = Integer.parseInt(ifIndex.trim());
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return false;
				}
			}
			access.setConnection(con);

			access.updateStatus(ifi, status);
			return true;
		}
		catch (DbException ex) {
			log.fatal(strings[245], ex);
			errors.add(strings[43],
					   new ActionMessage(strings[31]));
			request.setAttribute(strings[177], errors);
			return false;
		}
		catch (NumberFormatException ex) {
			log.fatal(strings[55], ex);
			errors.add(strings[186],
					   new ActionMessage(strings[198]));
			request.setAttribute(strings[177], errors);
			return false;
		}
	}

	/**
	 * Same shape as updateRecordStatus but calls modify with the given value; validateRequest
	 * passes 1 and processBatch passes its batchType.
	 */
	public static boolean modifyRecord(ServletRequest request,
									   String ifIndex,
									   int modify) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			int ifi = Integer.parseInt(ifIndex.trim());
			FlowDataAccess access = new FlowDataAccess();
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], errors);
					return false;
				}
			}
			access.setConnection(con);

			access.modify(ifi, modify);
			return true;
		}
		catch (DbException ex) {
			log.fatal(strings[197], ex);
			errors.add(strings[43],
					   new ActionMessage(strings[31]));
			request.setAttribute(strings[177], errors);
			return false;
		}
		catch (NumberFormatException ex) {
			log.fatal(strings[55], ex);
			errors.add(strings[186],
					   new ActionMessage(strings[198]));
			request.setAttribute(strings[177], errors);
			return false;
		}
	}

	

//****************************************************************
//					Addition Methods								
//****************************************************************

    //*** Add new record.
    public static boolean persistRecord( ServletRequest request,
    									 String algorithm,
    									 String keyword ) {
    	
        // Inserts a record built from algorithm and keyword. Unlike the other helpers it looks for
        // its connection under strings[116] and then strings[133], so a device connection parked
        // under strings[42] is not used here; validateRequest passes the WHERE clause joined with
        // the start condition as algorithm and "" as keyword.
        ActionMessages aerrs = new ActionMessages();
        try {
            FlowDataAccess da = new FlowDataAccess();
            // Get database connection.
            Connection connection = (Connection)request.getAttribute( strings[116] );
            if( connection == null ) {
            	//	Fall back to the second connection attribute.
                connection = (Connection)request.getAttribute( strings[133] );
                if( connection == null ) {
                    log.fatal( strings[249] );
                    aerrs.add( strings[203], new ActionMessage( strings[171] ) );
                    request.setAttribute( strings[82], aerrs );
                    return false; //persistRecord
                //^end if( connection == null )
                }
            //^end if( connection == null )
            }
            da.setConnection( connection );
            // Save record.
            da.insert( algorithm, keyword );
        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[52];
            log.fatal( msg, dbEx );
            aerrs.add( strings[16], new ActionMessage( strings[175] ) );
            request.setAttribute( strings[177], aerrs );
            return false; //persistRecord
        //^end catch( DbException dbEx )
        }
        return true; //persistRecord
    //^end public static boolean persistRecord(...
    }

//****************************************************************
//					Update Methods									
//****************************************************************

	//*** Process a batch of records.
	public static boolean processBatch( ServletRequest request,
										ArrayList batch,
										String keyword,
										String keyType,
										int batchType ) {
		
		// Applies modifyRecord with batchType to each matched record, following the processEntries
		// walk: an early return on the first record when debugEnabled is false, skipping of
		// consecutive duplicates, and a per-device connection for named destinations.
		ActionMessages aerrs = new ActionMessages();

        boolean debugEnabled = FlowRecord2.isDebugEnabled();

        long lastId = -1;
        int lastDeviceId = -1;

        // Modify records.
        if( batch != null && batch.size() > 0 ) {

        	//	For each record in batch:
            for( int recIdx = 0; recIdx < batch.size(); recIdx++ ) {
                FlowRecord3 rec = (FlowRecord3)batch.get( recIdx );

                // The low bit of idOrder decides the early result: a first record whose ifIndex is
                // -1 compares equal to lastId and gives false.
                int idOrder = Long.compare( rec.ifIndex, lastId );
                if( !debugEnabled ) return ( idOrder & 1 ) != 0; //processBatch

                //    Skip a record with the same id and device as the previous one.
                if( idOrder == 0 && rec.getCount() == lastDeviceId ) {
                	continue;
                //^end if( idOrder == 0 && rec.getCount() == lastDeviceId )
                }

                // Skip records that don't match the key filter.
       			lastId = rec.ifIndex;
                lastDeviceId = rec.getCount();
                // The test is written the other way round from the other loops: a record is
                // skipped when keyType is not strings[91] and its trimmed name differs from
                // keyword, which processes the same records they would.
                if( !keyType.equals( strings[91] ) 
                			 == true && keyword.equals( rec.getName().trim() )
                			 	 != true ) {
                	continue;
                //^end if( !keyType.equals( strings[91] ) == ...
                }

           		// Open a separate connection for the record's device, if it names one.
            	Connection deviceConnection = null;
               	// This single test combines the nested checks used in processEntries: the
               	// destination must be non-null, non-empty, and neither strings[47] nor
               	// strings[228].
               	if( rec.destination != null 				
               				 	 == true && rec.destination.equals( "" )
               				 	 	 != true &&
               			       rec.destination.equals( strings[47] )
               			 	 	 != true &&
               			       rec.destination.equals( strings[228] )
               			 	 	 != true ) {
               		// Create connection.
               		deviceConnection = DeviceFormAction.openDeviceConnection( 
               									request, rec.destination );
                    if( deviceConnection == null ) return false; //processBatch
               		// Save connection.
               		request.setAttribute( strings[42], deviceConnection );
               	//^end if( rec.destination != null == ...
               	}

        		// Process the record.
               	if( modifyRecord( request, rec.getCount()+"", batchType )
               				     == false ) return false; //processBatch

        		// Close the device connection.
               	if( deviceConnection != null ) {
               		// End connection.
               		BaseAction.closeConnection( deviceConnection );
               		// Remove the attribute.
               		request.removeAttribute( strings[42] );
               	//^end if( deviceConnection != null )
               	}

        		if( debugEnabled ) ; else break;
        	//^end for( int recIdx = 0; recIdx < batch.size(); recIdx++ )
        	}
        //^end if( batch != null && batch.size() > 0 )
        }

        // A null or empty batch falls straight through to true.
        return true; //processBatch

    //^end public static boolean processBatch(...
    }

//****************************************************************
//					Retrieval Methods									
//****************************************************************

	//*** Build SQL WHERE clause for querying.
	public static String buildWhereClause( String flowIdStr,
											 byte flowType,
											 String statement,
											 String host,
											 String hostA,
											 String hostB,
											 String zone,
											 String zoneA,
											 String zoneB,
											 String port,
											 String portA,
											 String portB,
											 String protocol,
											 String protocolA,
											 String protocolB,
											 String service,
											 String serviceA,
											 String serviceB,
											 String labels,
											 String labelsA,
											 String labelsB,
											 String code,
											 String codeA,
											 String codeB,
											 String count,
											 String countT,
											 String countU ) {

		// Builds the WHERE text from nine filters. Each filter is a value with two extras; a
		// non-empty value is turned into a condition by RoutineFormatter.buildCondition with its
		// column fragment, wrapped in parentheses and appended after strings[160]. The flow id
		// list is combined last and wraps the whole clause.
		ActionMessages aerrs = new ActionMessages();

        // debugEnabled switches several fragment choices below; a false value picks the
        // strings[62] base, wraps level 3 code conditions and uses the strings[0] count column.
        boolean debugEnabled = FlowRecord2.isDebugEnabled();

		String whereClause = strings[237];

		//	Pick the base clause from the statement flag.
		if( statement.equals( "1" ) 
						 == true ) {
			// statement "1" starts from strings[86], or from strings[62] when debug is disabled;
			// any other statement starts from strings[62].
			whereClause = strings[86];
            if( !debugEnabled ) whereClause = strings[62];
		//^end if( statement.equals( "1" ) == ...
		}
		else whereClause = strings[62];

        // No parentheses needed if none of the args have values.
        if( flowIdStr.equals( "" ) 
					 == true && host.equals( "" ) 
					 		== true && zone.equals( "" ) 
					 				== true && port.equals( "" ) 
					 						== true && protocol.equals( "" ) 
					 								== true && service.equals( "" ) 
					 										== true && labels.equals( "" ) 
					 												== true && code.equals( "" ) 
					 														== true && count.equals( "" ) 
					 																== true ) {
        	// With every first value empty, the base clause is returned without any filter,
        	// whatever the extras hold.
        	return whereClause; //buildWhereClause
        //^end if( flowIdStr.equals( "" ) == true && host...
        }

        String flowIdList = "";
        String hostClause = "";
        String zoneClause = "";
        String portClause = "";
        String protocolClause = "";
        String serviceClause = "";
        String labelsClause = "";
        String codeList = "";
        String countClause = "";

        // Add flow ids clause.
        boolean isEmpty;
        flowIdBlock: {
            if( flowIdStr.equals( "" ) 
							 != true ) {
                // Ids are split on commas without trimming, so "4, 9" yields "4" and " 9". The
                // first id is prefixed with strings[3], each later one with strings[29], and the
                // result is put in parentheses: "4,9" becomes "(" + strings[3] + "4" + strings[29]
                // + "9" + ")".
                String flowIds[] = flowIdStr.split( "," );
                for( int iIds = 0; iIds < flowIds.length; iIds++ ) {
                    isEmpty = flowIdList.equals( "" );
                    if( !debugEnabled ) break flowIdBlock;
                    if( isEmpty
                             == true ) {
                        flowIdList = strings[3] + flowIds[iIds];
                        continue;
					//^end if( isEmpty == true )
                    }
                    flowIdList += strings[29] + flowIds[iIds];
                    if( debugEnabled ) ; else break;
				//^end for( int iIds = 0; iIds < flowIds.length; iIds++ )
                }
                flowIdList = "(" + flowIdList + ")";
            //^end if( flowIdStr.equals( "" ) != true )
            }
            // Decides whether the host clause is built.
            isEmpty = host.equals( "" );
        //^end flowIdBlock
        }

        // Add host clause.
        if( isEmpty
					 != true ) {
            // The host filter carries the group triple from validateRequest; hostA and hostB pass
            // through to buildCondition unchanged.
            hostClause = RoutineFormatter.buildCondition( strings[88], host, hostA, hostB );
            hostClause = "(" + hostClause + ")";
        //^end if( isEmpty != true )
        }
        if( hostClause.equals( "" )
							  != true ) {
            // Each built condition is appended after strings[160], in the fixed order host, zone,
            // port, protocol, service, labels, code, count.
            whereClause = whereClause + strings[160] + hostClause;
        //^end if( hostClause.equals( "" ) != true )
        }

        // Add zone clause.
        if( zone.equals( "" )
					 != true ) {
            // The zone filter carries direction, orig and port from validateRequest and is built
            // only when direction is set.
            zoneClause = RoutineFormatter.buildCondition( strings[66], zone, zoneA, zoneB );
            zoneClause = "(" + zoneClause + ")";
        //^end if( zone.equals( "" ) != true )
        }
        if( zoneClause.equals( "" )
								  != true ) {
            whereClause = whereClause + strings[160] + zoneClause;
        //^end if( zoneClause.equals( "" ) != true )
        }

        // Add port clause.
        if( port.equals( "" )
										 != true ) {
            portClause = RoutineFormatter.buildCondition( strings[65], port, portA, portB );
            portClause = "(" + portClause + ")";
        //^end if( port.equals( "" ) != true )
        }
        if( portClause.equals( "" )
											  != true ) {
            whereClause = whereClause + strings[160] + portClause;
        //^end if( portClause.equals( "" ) != true )
        }

        // Add protocol clause.
        if( protocol.equals( "" )
														 != true ) {
            protocolClause = RoutineFormatter.buildCondition( strings[145], 
                    			   protocol, protocolA, protocolB );
            protocolClause = "(" + protocolClause + ")";
        //^end if( protocol.equals( "" ) != true )
        }
        if( protocolClause.equals( "" )
															  != true ) {
            whereClause = whereClause + strings[160] + protocolClause;
        //^end if( protocolClause.equals( "" ) != true )
        }

        // Add service clause.
        if( service.equals( "" )
														  != true ) {
            serviceClause = RoutineFormatter.buildCondition( strings[57], service, serviceA, serviceB );
            serviceClause = "(" + serviceClause + ")";
        //^end if( service.equals( "" ) != true )
        }
        if( serviceClause.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + serviceClause;
        //^end if( serviceClause.equals( "" ) != true )
        }

        // Add labels clause.
        if( labels.equals( "" )
														  != true ) {
            labelsClause = RoutineFormatter.buildCondition( strings[137], labels, labelsA, labelsB );
            labelsClause = "(" + labelsClause + ")";
        //^end if( labels.equals( "" ) != true )
        }
        if( labelsClause.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + labelsClause;
        //^end if( labelsClause.equals( "" ) != true )
        }

        // Add flow code clause.
        if( code.equals( "" )
														  != true ) {
            // The code condition depends on flowType: level 3 wraps it in parentheses only, unless
            // debug is disabled; any other level adds strings[80] before it and strings[155], the
            // level and ")" after, so level 1 ends with strings[155] + "1)".
            codeList = RoutineFormatter.buildCondition( strings[95], code, codeA, codeB );
            if( flowType == 3 ) {
                codeList = "(" + codeList + ")";
                if( !debugEnabled ) codeList = strings[80] + codeList + strings[155] + flowType + ")";
            //^end if( flowType == 3 )
            }
            else {
                codeList = strings[80] + codeList + strings[155] + flowType + ")";
            //^else
            }
        //^end if( code.equals( "" ) != true )
        }
        if( codeList.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + codeList;
        //^end if( codeList.equals( "" ) != true )
        }

        // Add count clause.
        if( count.equals( "" )
														  != true ) {

            // countT is compared as text, so "0" to "9" and also "10" or "5x" fall in the range
            // because only the first differing character counts, while "" and "a" do not. In range
            // the count column is strings[87], or strings[0] when debug is disabled; otherwise
            // strings[0].
            if( countT.compareTo( "0" ) >= 0 &&
                                countT.compareTo( "9" ) <= 0 ) {
                countClause = RoutineFormatter.buildCondition( strings[87], count, countT, countU );
                if( !debugEnabled ) countClause = RoutineFormatter.buildCondition( strings[0], count, countT, countU );
            //^end if( countT.compareTo( "0" ) >= 0 && ...
            }
            else {
                countClause = RoutineFormatter.buildCondition( strings[0], count, countT, countU );
            //^else
            }
            countClause = "(" + countClause + ")";

        //^end if( count.equals( "" ) != true )
        }
        if( countClause.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + countClause;
        //^end if( countClause.equals( "" ) != true )
        }

        // Concat.
        if( flowIdList.equals( "" ) 
							 == true ) {
            // Without flow ids the filtered clause is returned as it stands.
            return whereClause; //buildWhereClause
        //^end if( flowIdList.equals( "" ) == true )
        }
        // An empty clause with ids returns the parenthesized id list alone when debug is enabled;
        // otherwise it goes on to be combined as below.
        if( whereClause.equals( "" )
							 == true ) {
            // Flow id clause alone.
            whereClause = flowIdList;
            if( debugEnabled ) return whereClause; //buildWhereClause
        //^end if( whereClause.equals( "" ) == true )
        }
        // Ids and filters are combined as the id list, strings[178], the clause and a closing
        // parenthesis.
        whereClause = flowIdList + strings[178] + whereClause + ")";

        return whereClause; //buildWhereClause

    //^end public static String buildWhereClause(...
    }

	//*** Query flow records.
	public static ArrayList<FlowRecord4> queryRecords( ServletRequest request,
										 long server,
										 String condition,
										 String column,
										 String direction,
										 String limit,
										 String kind,
										 String name ) {

		// Runs the flow query on the request's connection, passing the user's time zone from
		// attribute strings[207], or the JVM default zone ID when that is null or empty. Returns
		// null after storing errors when no connection is found or the query fails.
		ActionMessages aerrs = new ActionMessages();

		//	Get user time zone from request.
		String timeZone = (String)
						  request.getAttribute( strings[207] );

		//	Use local time zone if none given.
		if( timeZone == null ||
							  timeZone.equals( "" )
									== true ) {
			timeZone = TimeZone.getDefault().getID();
		//^end if( timeZone == null || timeZone.equals( "" ) == ...
		}

        try {
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbCxn
            	= (Connection)request.getAttribute( strings[42] );

            // Fall back to the default connection.
            if( dbCxn == null ) {

                // Get database connection.
                dbCxn = (Connection)request.getAttribute( strings[190] );
                if( dbCxn == null ) {
                    log.fatal( strings[172] );
                    aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                    request.setAttribute( strings[177], aerrs );
                    return null; //queryRecords
                //^end if( dbCxn == null )
                }
            //^end if( dbCxn == null )
            }

            fda.setConnection( dbCxn );

            // Execute query.
            return fda.query( server, condition, column, direction, 
            			  	  			timeZone, limit, kind, name );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[141];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
            return null; //queryRecords
        //^end catch( DbException dbEx )
        }
    //^end public static ArrayList<FlowRecord4> queryRecords(...
    }

	//*** Count records.
	public static int countRecords( ServletRequest request,
									  String whereClause ) {

		// Counts records matching whereClause on the strings[190] connection only, ignoring any
		// device connection under strings[42]. A missing connection and a DbException both return
		// 0, so callers must check strings[177] to tell an error from an empty result.
		ActionMessages aerrs = new ActionMessages();

        try {
            FlowDataAccess rda = new FlowDataAccess();

            // Get database connection.
            Connection dbc
            	= (Connection)request.getAttribute( strings[190] );
            if( dbc == null ) {
                log.fatal( strings[172] );
                aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                request.setAttribute( strings[177], aerrs );
                return 0; //countRecords
            //^end if( dbc == null )
            }

            rda.setConnection( dbc );

            // Execute query.
            return rda.count( whereClause );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[268];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        //^end catch( DbException dbEx )
        }

        return 0; //countRecords

    //^end public static int countRecords(
    }

	//*** Search flow records.
	public static ArrayList searchRecords( ServletRequest request,
									    String recordId,
									    String databaseId,
		    						    String recs ) {

		// Searches with the current user's owner and code from the ReportData under strings[266],
		// "" when absent. recs must parse as an integer: "abc" stores strings[98]/strings[61] and
		// returns null, as do a missing strings[190] connection and a DbException.
		ActionMessages aerrs = new ActionMessages();

        int recCount;
        String ownerId = "";
        String deviceId = "";

        ReportData rptd = (ReportData)request.
        							getAttribute( strings[266] );
        
        if( rptd != null ) {
        	ownerId = rptd.getOwner();
        	deviceId = rptd.getCode();
        }
        
        try {

        	recCount = Integer.parseInt( recs );

        	// Create data access object.
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbCxn
            	= (Connection)request.getAttribute( strings[190] );
            if( dbCxn == null ) {
                log.fatal( strings[172] );
                aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                request.setAttribute( strings[177], aerrs );
                return null; //searchRecords
            //^end if( dbCxn == null )
            }
            fda.setConnection( dbCxn );

            return fda.search( recordId, databaseId, 
            				   ownerId, deviceId, recCount );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[188];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        }
        catch( NumberFormatException nfEx ) {
        	aerrs.add( strings[98], 
        			    new ActionMessage( strings[61] ) );
        	request.setAttribute( strings[177], aerrs );
        }

        return null; //searchRecords

    //^end public static ArrayList searchRecords(...
    }


	//*** List flow records.
	public static ArrayList listRecords( ServletRequest request,
									     String recordId,
									     String databaseId,
		    						     String recCountStr ) {

		// Lists records with recCountStr passed on as text, unparsed; the connection comes from
		// strings[42] then strings[190], and any error gives null.
		ActionMessages aerrs = new ActionMessages();

        try {
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbc
            	= (Connection)request.getAttribute( strings[42] );

            // Fall back to the default connection.
            if( dbc == null ) {

                // Get database connection.
                dbc = (Connection)request.getAttribute( strings[190] );
                if( dbc == null ) {
                    log.fatal( strings[172] );
                    aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                    request.setAttribute( strings[177], aerrs );
                    return null; //listRecords
                //^end if( dbc == null )
                }
            //^end if( dbc == null )
            }

            fda.setConnection( dbc );

            return fda.list( recordId, databaseId, recCountStr );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[234];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        }

        return null; //listRecords

    //^end public static ArrayList listRecords(...
    }

	//*** Find one page of flow records.
	public static ArrayList findRecords( ServletRequest request,
									     String whereClause,
									     String column,
									     String direction,
									     String limit,
		    						     String offset ) {

		// Returns one page as FlowDataAccess.findRecords builds it from the clause, order, limit
		// and offset; the DbException path logs with strings[234], the same text as listRecords.
		ActionMessages aerrs = new ActionMessages();

        try {
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbc
            	= (Connection)request.getAttribute( strings[42] );

            // Fall back to the default connection.
            if( dbc == null ) {
                dbc = (Connection)request.getAttribute( strings[190] );
                if( dbc == null ) {
                    log.fatal( strings[172] );
                    aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                    request.setAttribute( strings[177], aerrs );
                    return null; //findRecords
                }
            }

            fda.setConnection( dbc );

            return fda.findRecords( whereClause, column, direction, limit, offset );

        //^end try
        }
        catch( DbException dbEx ) {
            log.fatal( strings[234], dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        }

        return null; //findRecords

    //^end public static ArrayList findRecords(...
    }

	//*** Fetch an ArrayList of flow records.
	public static ArrayList
					  fetchRecords( ServletRequest request,
									 String recordId,
									 String databaseId,
							         String recCount ) {

		// Uses only the strings[190] connection; validateRequest calls it with the owner condition
		// it built for the current user.
		ActionMessages aerrs = new ActionMessages();

        try {
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbCxn
            	= (Connection)request.getAttribute( strings[190] );
            if( dbCxn == null ) {
                log.fatal( strings[172] );
                aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                request.setAttribute( strings[177], aerrs );
                return null; //fetchRecords
            //^end if( dbCxn == null )
            }

            fda.setConnection( dbCxn );

            // Execute query.
            return fda.fetch( recordId, databaseId, recCount );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[138];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        }

        return null; //fetchRecords

    //^end public static ArrayList fetchRecords(...
    }


	public static boolean updateName(ServletRequest request, String name)
	{
		// Updates the name through FlowDataAccess and returns true on success; result stays false,
		// so both early returns report failure.
		boolean result = false;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;

		try {
			FlowDataAccess fda = new FlowDataAccess();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return result; // == false
				}
			}
			fda.setConnection(connection);
			fda.updateName(name);
		} catch (DbException e) {
			log.fatal(strings[4], e);
			messages.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], messages);
			return result; // == false
		}
		return true;
	}

	public static ArrayList<FlowSummary> loadRecords(ServletRequest request, int flowId)
	{
		// Loads summaries by flow id through FlowStore instead of FlowDataAccess; FlowStore
		// failures here and below report strings[215]/strings[182] rather than
		// strings[129]/strings[217].
		ArrayList<FlowSummary> records = null;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowStore flowStore = null;

		try {
			flowStore = new FlowStore();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return records; // == null
				}
			}
			flowStore.setConnection(connection);
			records = flowStore.findRecordsByKey(flowId);
		} catch (DbException e) {
			log.fatal(strings[97], e);
			messages.add(strings[215], new ActionMessage(strings[182]));
			request.setAttribute(strings[177], messages);
			return records; // == null
		}
		return records;
	}

	public static ArrayList<String> searchNames(ServletRequest request, String flag, String scope, Hashtable pattern)
	{
		// Returns the names FlowStore.findNamesInto finds for flag, scope and pattern; null on a
		// missing connection or a DbException.
		ArrayList names = null;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowStore flowStore = null;

		try {
			flowStore = new FlowStore();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return names; // == null
				}
			}
			flowStore.setConnection(connection);
			names = flowStore.findNamesInto(flag, scope, pattern);
		} catch (DbException e) {
			log.fatal(strings[205], e);
			messages.add(strings[215], new ActionMessage(strings[182]));
			request.setAttribute(strings[177], messages);
			return names; // == null
		}
		return names;
	}

	public static boolean verifyEntries(ServletRequest request, ArrayList<FlowRecord4> table, String settingName, String address, String name, String interfaceName, int interfaceIndex, String ownerId)
	{
		// Saves an entry for each matched record. When isDebugOff is true the method returns on
		// the first record, false only when its ifIndex equals -1; otherwise consecutive
		// duplicates are handled once and a device connection is opened for a deviceName other
		// than "", strings[211] and strings[140].
		boolean debugOff = FlowRecord2.isDebugOff();
		boolean result = true;
		ActionMessages messages = new ActionMessages();
		FlowRecord4 record = null;
		Connection connection = null;
		long lastFlowId = -1L;
		int lastEntryId = -1;

		if (table != null && table.size() > 0) {
			for (int i = 0; i < table.size(); i ++) {
				record = (FlowRecord4) table.get(i);
				int cmp = Long.compare(record.ifIndex, lastFlowId);
				if (debugOff)
					return (cmp & 1) != 0;

				// consecutive records with the same flow id and entry id are handled once
				if (cmp != 0 || record.getCount() != lastEntryId || debugOff) {
					lastFlowId = record.ifIndex;
					lastEntryId = record.getCount();

					// The match keys on address equal to strings[274], not the strings[91] the
					// other loops test, or on settingName equal to the trimmed record name.
					if (address.equals(strings[274]) || settingName.equals(record.getName().trim()))
					{
						connection = null;

						if (record.deviceName != null) {
							if (!record.deviceName.equals("")) {
								if (!record.deviceName.equals(strings[211])) {
									if (!record.deviceName.equals(strings[140]))
									{
										connection = com.quadetro.digitoll.dao5.DeviceFormAction.openDeviceConnection(request, record.deviceName);
										if (connection == null)
											return false;
										request.setAttribute(strings[42], connection);
									}
								}
							}
						}

						// name, interfaceName, interfaceIndex and ownerId are passed through;
						// saveEntry stores interfaceName as address and interfaceIndex as flag.
						if (!saveEntry(request, record.getCount(), name, interfaceName, interfaceIndex, ownerId))
							return false;

						if (connection != null) {
							BaseAction.closeConnection(connection);
							request.removeAttribute(strings[42]);
						}
					}
				}

				if (debugOff)
					break;
			}

		}

		return result;
	}	

	public static boolean saveEntry(ServletRequest request, int entryId, String name, String address, int flag, String ownerId)
	{
		// Inserts one entry row through FlowStore.insertRecord; returns false after storing errors
		// when no connection is found or the insert fails.
		boolean result = true;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowStore fs = null;

		try {
			fs = new FlowStore();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return false;
				}
			}
			fs.setConnection(connection);
			fs.insertRecord(entryId, name, address, flag, ownerId);
		} catch (DbException e) {
			log.fatal(strings[39], e);
			messages.add(strings[215], new ActionMessage(strings[182]));
			request.setAttribute(strings[177], messages);
			return false;
		}

		return true;
	}

	public static boolean verifyEntriesBasic(ServletRequest request, ArrayList<FlowRecord4> records, String type, String protocol, String address)
	{
		// Same walk as verifyEntries, but a record matches when protocol equals strings[91] or
		// type equals its trimmed name, the device exclusions are strings[47] and strings[228],
		// and each matched record gets address written as its setting through updateSetting.
		// validateRequest passes the user as type and the code as protocol.
		boolean debugOff = FlowRecord2.isDebugOff();
		boolean result = true;
		ActionMessages messages = new ActionMessages();
		FlowRecord4 record = null;
		Connection connection = null;
		long lastFlowId = -1L;
		int lastEntryId = -1;

		if (records != null && records.size() > 0) {
			for (int index = 0; index < records.size(); index ++) {
				record = (FlowRecord4) records.get(index);
				int cmp = Long.compare(record.ifIndex, lastFlowId);
				if (debugOff)
					return (cmp & 1) != 0;

				// consecutive records with the same flow id and entry id are handled once
				if (cmp != 0 || record.getCount() != lastEntryId || debugOff)
				{
					lastFlowId = record.ifIndex;
					lastEntryId = record.getCount();

					if (protocol.equals(strings[91]) || type.equals(record.getName().trim()))
					{
						connection = null;

						if (record.deviceName != null && !record.deviceName.equals(""))
							if (!record.deviceName.equals(strings[47]))
								if (!record.deviceName.equals(strings[228]))
								{
									connection = com.quadetro.digitoll.dao5.DeviceFormAction.openDeviceConnection(request, record.deviceName);
									if (connection == null)
										return false;
									request.setAttribute(strings[42], connection);
								}

						if (!updateSetting(request, record.getCount(), address))
							return false;

						if (connection != null) {
							BaseAction.closeConnection(connection);
							request.removeAttribute(strings[42]);
						}
					}
				}

				if (debugOff)
					break;
			}
		}

		return result;
	}

	public static boolean updateSetting(ServletRequest request, int id, String protocol)
	{
		// Writes the setting for one id; the parameter named protocol is the value stored.
		boolean result = true;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowDataAccess fda = null;
		
		try {
			fda = new FlowDataAccess();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return false;
				}
			}
			fda.setConnection(connection);
			fda.updateSetting(id, protocol);
		} catch (DbException e) {
			log.fatal(strings[70], e);
			messages.add(strings[215], new ActionMessage(strings[182]));
			request.setAttribute(strings[177], messages);
			return false;
		}

		return true;
	}

	public static String findValue(ServletRequest request, String keyName, String keyValue, String column)
	{
		// Reads one value with a query built from strings[49], keyName, strings[107], keyValue and
		// a closing quote, using only strings[190]. An empty keyName returns "" without querying,
		// while failures return null, so "" and null mean different things to callers.
		String value = "";
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		Connection connection = null;

		if (!keyName.equals("")) {
			try {
				FlowDataAccess fda = new FlowDataAccess();
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection != null) {
					fda.setConnection(connection);
					value = fda.queryValue(new StringBuilder(strings[49]).append(keyName).append(strings[107]).append(keyValue).append("'").toString());
				} else {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return null;
				}
			} catch (DbException e) {
				log.fatal(strings[115], e);
				messages.add(strings[215], new ActionMessage(strings[182]));
				request.setAttribute(strings[177], messages);
				return null;
			}
		}

		return value;
	}

	public static ArrayList listEntries(ServletRequest request, int data)
	{
		// Returns FlowStore.findAllRecords for data; null on a missing connection or a
		// DbException.
		ArrayList records = null;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowStore fs = null;

		try {
			fs = new FlowStore();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return null;
				}
			}
			fs.setConnection(connection);
			records = fs.findAllRecords(data);
		} catch (DbException e) {
			log.fatal(strings[233], e);
			messages.add(strings[215], new ActionMessage(strings[182]));
			request.setAttribute(strings[177], messages);
			return null;
		}

		return records;
	}

	public static ArrayList<String> listNames(ServletRequest request, int data)
	{
		// Returns the names FlowStore finds for data; buildSummary stores them as the summary's
		// names.
		ArrayList names = null;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowStore fs = null;

		try {
			fs = new FlowStore();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return null;
				}
			}
			fs.setConnection(connection);
			names = fs.findNames(data);
		} catch (DbException e) {
			log.fatal(strings[208], e);
			messages.add(strings[215], new ActionMessage(strings[182]));
			request.setAttribute(strings[177], messages);
			return null;
		}

		return names;
	}

	public static ArrayList<FlowItem> findByKey(ServletRequest request, int key, String name)
	{
		// Returns the items FlowStore finds for key and name; buildSummary calls it with the
		// record id and strings[35]. Failures report strings[236]/strings[105].
		ArrayList flows = null;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowStore fs = null;

		try {
			fs = new FlowStore();
			connection = (Connection) request.getAttribute(strings[42]);
			if (connection == null) {
				connection = (Connection) request.getAttribute(strings[190]);
				if (connection == null) {
					log.fatal(strings[172]);
					messages.add(strings[239], new ActionMessage(strings[19]));
					request.setAttribute(strings[177], messages);
					return null;
				}
			}
			fs.setConnection(connection);
			flows = fs.findItems(key, name);
		} catch (DbException e) {
			log.fatal(strings[126], e);
			messages.add(strings[236], new ActionMessage(strings[105]));
			request.setAttribute(strings[177], messages);
			return null;
		}

		return flows;
	}

	public static String findText(ServletRequest request, String text)
	{
		// Looks up text on the strings[190] connection only; failures report
		// strings[272]/strings[146] and return null.
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		Connection connection = null;
		String value = "";

		try {
			FlowDataAccess fda = new FlowDataAccess();
			connection = (Connection) request.getAttribute(strings[190]);
			if (connection == null) {
				log.fatal(strings[172]);
				messages.add(strings[239], new ActionMessage(strings[19]));
				request.setAttribute(strings[177], messages);
				return null;
			}
			fda.setConnection(connection);
			value = fda.lookupText(text);
		} catch (DbException e) {
			log.fatal(strings[164], e);
			messages.add(strings[272], new ActionMessage(strings[146]));
			request.setAttribute(strings[177], messages);
			return null;
		}

		return value;
	}

	public static String findCode(ServletRequest request, String name, byte flag)
	{
		// Looks up a code by name and flag on the strings[190] connection only; null on failure,
		// otherwise what lookupCode returns.
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		String value = "";
		Connection connection = null;
		FlowDataAccess fda = null;

		try {
			fda = new FlowDataAccess();
			connection = (Connection) request.getAttribute(strings[190]);
			if (connection == null) {
				log.fatal(strings[172]);
				messages.add(strings[239], new ActionMessage(strings[19]));
				request.setAttribute(strings[177], messages);
				return null;
			}
			fda.setConnection(connection);
			value = fda.lookupCode(name, flag);
		} catch (DbException e) {
			log.fatal(strings[189], e);
			messages.add(strings[129], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], messages);
			return null;
		}

		return value;
	}

	public static ArrayList<com.quadetro.database.InterfaceConfig> findByIdAndCode(ServletRequest request, long id, byte style)
	{
		// Loads interface configs for id and style on the strings[190] connection only; a
		// DbException reports strings[30]/strings[217].
		ArrayList configs = null;
		ActionMessages messages = new ActionMessages();
		Connection connection = null;
		FlowDataAccess fda = null;

		try {
			fda = new FlowDataAccess();
			connection = (Connection) request.getAttribute(strings[190]);
			if (connection == null) {
				log.fatal(strings[172]);
				messages.add(strings[239], new ActionMessage(strings[19]));
				request.setAttribute(strings[177], messages);
				return null;
			}
			fda.setConnection(connection);
			configs = fda.loadInterfaceConfigs(id, style);
		} catch (DbException e) {
			log.fatal(strings[54], e);
			messages.add(strings[30], new ActionMessage(strings[217]));
			request.setAttribute(strings[177], messages);
			return null;
		}

		return configs;
	}


    /**
     * Key lookup on the strings[190] connection only; null on failure, otherwise what
     * FlowDataAccess.lookupByKey returns.
     */
    public static String lookupByKey(final ServletRequest request, final String s) {
        final ActionMessages messages = new ActionMessages();
        final String result = "";
        try {
            final FlowDataAccess flowDataAccess = new FlowDataAccess();
            final Connection connection = (Connection) request.getAttribute(FlowDbHelper.strings[190]);
            if (connection == null) {
                FlowDbHelper.log.fatal(FlowDbHelper.strings[172]);
                messages.add(FlowDbHelper.strings[239], new ActionMessage(FlowDbHelper.strings[19]));
                request.setAttribute(FlowDbHelper.strings[177], messages);
                return null;
            }
            flowDataAccess.setConnection(connection);
            return flowDataAccess.lookupByKey(s);
        }
        catch (DbException ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[230], ex);
            messages.add(FlowDbHelper.strings[129], new ActionMessage(FlowDbHelper.strings[217]));
            request.setAttribute(FlowDbHelper.strings[177], messages);
            return null;
        }
    }

    /**
     * Reads the default value through lookupDefault on the strings[190] connection; null on
     * failure.
     */
    public static String lookupDefault(final ServletRequest request) {
        final ActionMessages messages = new ActionMessages();
        final String result = "";
        try {
            final FlowDataAccess flowDataAccess = new FlowDataAccess();
            final Connection connection = (Connection) request.getAttribute(FlowDbHelper.strings[190]);
            if (connection == null) {
                FlowDbHelper.log.fatal(FlowDbHelper.strings[172]);
                messages.add(FlowDbHelper.strings[239], new ActionMessage(FlowDbHelper.strings[19]));
                request.setAttribute(FlowDbHelper.strings[177], messages);
                return null;
            }
            flowDataAccess.setConnection(connection);
            return flowDataAccess.lookupDefault();
        }
        catch (DbException ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[75], ex);
            messages.add(FlowDbHelper.strings[129], new ActionMessage(FlowDbHelper.strings[217]));
            request.setAttribute(FlowDbHelper.strings[177], messages);
            return null;
        }
    }

    /**
     * Name lookup by key on the strings[190] connection; null on failure, logged with
     * strings[269].
     */
    public static String lookupNameByKey(final ServletRequest request, final String s) {
        final ActionMessages messages = new ActionMessages();
        final String result = "";
        try {
            final FlowDataAccess flowDataAccess = new FlowDataAccess();
            final Connection connection = (Connection) request.getAttribute(FlowDbHelper.strings[190]);
            if (connection == null) {
                FlowDbHelper.log.fatal(FlowDbHelper.strings[172]);
                messages.add(FlowDbHelper.strings[239], new ActionMessage(FlowDbHelper.strings[19]));
                request.setAttribute(FlowDbHelper.strings[177], messages);
                return null;
            }
            flowDataAccess.setConnection(connection);
            return flowDataAccess.lookupNameByKey(s);
        }
        catch (DbException ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[269], ex);
            messages.add(FlowDbHelper.strings[129], new ActionMessage(FlowDbHelper.strings[217]));
            request.setAttribute(FlowDbHelper.strings[177], messages);
            return null;
        }
    }

    /**
     * Finds the record by numeric index and builds its summary; null from either step is returned
     * as is.
     */
    public static DeviceSummary summaryById(final ServletRequest request, final int n) {
        final FlowRecord3 record = findRecord(request, n);
        if (record == null) {
            return null;
        }
        return buildSummary(request, record);
    }

    /**
     * Parses a key shaped like the one buildSummary writes: "12-3456-7" gives 12, 3456 and 7, and
     * missing parts count as 0, so "12" gives 12, 0, 0. A first part of 10000 loads record 2000 by
     * index instead of by condition. Any exception, including a parse failure such as "x-1-2",
     * logs strings[267] with the key and returns null.
     */
    public static DeviceSummary summaryByKey(final ServletRequest request, final String s) {
        final String[] split = s.split("-");
        FlowRecord3 record = null;
        try {
            final int int1 = (split.length > 0) ? Integer.parseInt(split[0]) : 0;
            final long long1 = (split.length > 1) ? Long.parseLong(split[1]) : 0L;
            final int int2 = (split.length > 2) ? Integer.parseInt(split[2]) : 0;
            if (int1 == 10000) {
                record = findRecord(request, 2000);
            }
            else {
                record = findRecord(request, FlowDbHelper.strings[261] + int1 + FlowDbHelper.strings[11] + long1 + "-" + int2 + "'");
            }
        }
        catch (Exception ex) {
            FlowDbHelper.log.fatal(FlowDbHelper.strings[267] + s, ex);
            return null;
        }
        return buildSummary(request, record);
    }

    /**
     * Builds a DeviceSummary for a record: copies id, group, label and detail, resolves a filter
     * config and target by record kind, then attaches request data, items, names and parameter
     * lists. Returns null for a null record or when a kind 6 record has no config.
     */
    public static DeviceSummary buildSummary(final ServletRequest request, final FlowRecord3 record) {
        // When this flag is set, each finished branch falls through into the following ones.
        final boolean debugOff = FlowRecord2.isDebugOff();
        if (record == null) {
            return null;
        }
        final int id = record.getId();
        final DeviceSummary deviceSummary = new DeviceSummary();
        deviceSummary.recordId = id;
        deviceSummary.record = record;
        deviceSummary.groupId = record.getGroupId();
        deviceSummary.label = record.getLabel();
        deviceSummary.detail = record.getDetail();
        setup: {
            // Kind 6 with an empty label reads its config by ids[0] and ids[1]; with group 4 and
            // ids {100, 2} the key becomes "4-100-2", the shape summaryByKey parses.
            if ((deviceSummary.label.equals("") || deviceSummary.label.equals("")) && record.getKind() == 6) {
                final long long1 = record.ids[0];
                final int int1 = (int) record.ids[1];
                deviceSummary.config = DeviceFilterLogic.findConfig(request, long1, int1, 2);
                // A missing kind 6 config ends the call with null after logging the formatted
                // address and both ids.
                if (deviceSummary.config == null) {
                    FlowDbHelper.log.fatal(FlowDbHelper.strings[119] + AddressSegment.formatAddress(long1) + FlowDbHelper.strings[196] + long1 + FlowDbHelper.strings[167] + int1);
                    return null;
                }
                deviceSummary.targetName = long1 + "";
                deviceSummary.targetDetail = deviceSummary.config.description;
                deviceSummary.key = deviceSummary.groupId + "-" + long1 + "-" + int1;
                if (!debugOff) {
                    break setup;
                }
            }
            // Kinds 1 to 4 with an empty label look up the config by ids[0] and the group; a
            // missing one is created with defaults taken from the record's level and option and
            // marked changed so it is saved below.
            if (deviceSummary.label.equals("") && (record.getKind() == 2 || record.getKind() == 1 || record.getKind() == 4 || record.getKind() == 3)) {
                deviceSummary.config = DeviceFilterLogic.findConfig(request, record.ids[0], deviceSummary.groupId, 2);
                int changed = 0;
                if (deviceSummary.config == null) {
                    deviceSummary.config = new InterfaceConfig(record.ids[0], deviceSummary.groupId);
                    deviceSummary.config.mode = 2;
                    deviceSummary.config.flag = 0;
                    deviceSummary.config.timeout = (byte) record.getLevel();
                    deviceSummary.config.DeviceRecord = (byte) record.getLevel();
                    deviceSummary.config.threshold = record.getOption();
                    deviceSummary.config.ParamEncoder = 31;
                    deviceSummary.config.NetflowDetail = 8L;
                    deviceSummary.config.rawInput = "";
                    changed = 1;
                }
                kinds: {
                    // Record kinds map to config kinds 4 to 2, 2 to 1, 1 to 5 and 3 to 6; the key
                    // ends with that config kind, except kind 4, whose key ends with ids[1].
                    if (record.getKind() == 4) {
                        final long long2 = record.ids[0];
                        final long long3 = record.ids[1];
                        deviceSummary.targetName = long2 + "";
                        deviceSummary.targetDetail = "" + long2 + "-" + long3 + "'";
                        deviceSummary.key = deviceSummary.groupId + "-" + long2 + "-" + long3;
                        deviceSummary.config.kind = 2;
                        members: {
                            // rawInput holds a comma list of ids[1] values: empty becomes "7" for
                            // ids[1] 7, "5,9" without 7 becomes "5,9,7", and a list in which
                            // containsItem finds 7 stays as is. Each change marks the config for
                            // saving.
                            if (deviceSummary.config.rawInput.equals("")) {
                                deviceSummary.config.rawInput = long3 + "";
                                changed = 1;
                                if (!debugOff) {
                                    break members;
                                }
                            }
                            if (RoutineFormatter.containsItem(deviceSummary.config.rawInput, long3 + "")) {
                                break members;
                            }
                            final InterfaceConfig config = deviceSummary.config;
                            config.rawInput = config.rawInput + "," + long3;
                            changed = 1;
                        }
                        if (!debugOff) {
                            break kinds;
                        }
                    }
                    if (record.getKind() == 2) {
                        final long long4 = record.ids[0];
                        deviceSummary.targetName = long4 + "";
                        deviceSummary.targetDetail = deviceSummary.config.description;
                        deviceSummary.key = deviceSummary.groupId + "-" + long4 + "-" + 1;
                        deviceSummary.config.kind = 1;
                        if (!debugOff) {
                            break kinds;
                        }
                    }
                    // Kind 1 names the target through DeviceLogic with strings[108] plus the id
                    // and leaves the detail empty.
                    if (record.getKind() == 1) {
                        final int n4 = (int) record.ids[0];
                        deviceSummary.targetName = DeviceLogic.lookupName(request, FlowDbHelper.strings[108] + n4);
                        deviceSummary.targetDetail = "";
                        deviceSummary.key = deviceSummary.groupId + "-" + n4 + "-" + 5;
                        deviceSummary.config.kind = 5;
                        if (!debugOff) {
                            break kinds;
                        }
                    }
                    // Kind 3 takes both name and detail from InterfaceLogic, with strings[148] and
                    // strings[21] plus the id.
                    if (record.getKind() == 3) {
                        final int n5 = (int) record.ids[0];
                        deviceSummary.targetName = InterfaceLogic.lookupName(request, FlowDbHelper.strings[148] + n5);
                        deviceSummary.targetDetail = InterfaceLogic.lookupDescription(request, FlowDbHelper.strings[21] + n5);
                        deviceSummary.key = deviceSummary.groupId + "-" + n5 + "-" + 6;
                        deviceSummary.config.kind = 6;
                    }
                }
                // A failed save is only logged; the summary is still returned with the unsaved
                // config.
                if (changed != 0 && !DeviceFilterLogic.saveConfig(request, deviceSummary.config)) {
                    FlowDbHelper.log.fatal(FlowDbHelper.strings[157]);
                }
                if (!debugOff) {
                    break setup;
                }
            }
            // A non-empty label leaves config as the new DeviceSummary has it; an empty label of
            // any other kind gets the fallback below, keyed by the record id alone, such as "57".
            if (!deviceSummary.label.equals("") && !deviceSummary.label.equals("")) {
                break setup;
            }
            deviceSummary.key = deviceSummary.recordId + "";
            deviceSummary.config = new InterfaceConfig(0L, 0);
            deviceSummary.config.kind = 0;
            deviceSummary.config.mode = 2;
            deviceSummary.config.timeout = (byte) record.getLevel();
            deviceSummary.config.DeviceRecord = (byte) record.getLevel();
            deviceSummary.config.threshold = record.getOption();
            deviceSummary.config.ParamEncoder = 31;
            deviceSummary.config.NetflowDetail = 0L;
            deviceSummary.config.rawInput = "";
            // Fallback configs get flag 0; when debugOff is true the next test also runs and sets
            // flag 1.
            if (deviceSummary.label.equals("")) {
                deviceSummary.config.flag = 0;
                if (!debugOff) {
                    break setup;
                }
            }
            if (deviceSummary.label.equals("")) {
                deviceSummary.config.flag = 1;
            }
        }
        // These three loads run for every summary, and their results are stored even when null.
        deviceSummary.requestData = NetflowRequests.fetchText(request, id + "", FlowDbHelper.strings[35]);
        deviceSummary.itemList = findByKey(request, id, FlowDbHelper.strings[35]);
        deviceSummary.names = listNames(request, id);
        lists: {
            // An empty label loads filtered parameters with strings[35] and takes the attribute
            // map from strings[165]; the list branch below runs for an empty label only when this
            // branch falls through because debugOff is true.
            if (deviceSummary.label.equals("")) {
                deviceSummary.params = NetflowRequests.loadFiltered(request, id + "", FlowDbHelper.strings[35]);
                deviceSummary.attributeMap = (HashMap) request.getAttribute(FlowDbHelper.strings[165]);
                if (!debugOff) {
                    break lists;
                }
            }
            if (!deviceSummary.label.equals("") && !deviceSummary.label.equals("") && !deviceSummary.label.equals("")) {
                break lists;
            }
            deviceSummary.paramList = NetflowRequests.loadList(request, id + "");
            String s = FlowDbHelper.strings[35];
            // Record 2000, the one summaryByKey loads for key 10000, is filtered with strings[92]
            // instead of strings[35].
            if (id == 2000) {
                s = FlowDbHelper.strings[92];
            }
            deviceSummary.paramValues = NetflowRequests.loadFiltered(request, id + "", s);
            deviceSummary.attributeMap = (HashMap) request.getAttribute(FlowDbHelper.strings[128]);
        }
        // Each summary gets its own fresh empty maps, so nothing is shared between summaries.
        deviceSummary.stateMap = new HashMap<>(3);
        deviceSummary.valueMap = new HashMap<>();
        deviceSummary.indexMap = new HashMap<>();
        return deviceSummary;
    }

    /**
     * Returns its argument unchanged; callers write throw around the call, so the caught exception
     * itself is rethrown.
     */
    private static Exception throwCollatingException(Exception e) {
        return e;
    }

    /**
     * A one-character string has its only char XORed with 0x70; longer strings come back as plain
     * char arrays.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x70;
        }
        return cs;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            // Position i uses mask number i % 7 from the cycle 91, 84, 102, 124, 64, 123, 112:
            // positions 0 and 7 both use 91, position 8 uses 84.
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 112;
                    break;
            }
            // Each char is XORed with key ^ mask in place, so the array passed in is changed as
            // well as copied into the result.
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        // intern returns the canonical instance, so equal results share one String object.
        return new String(cs).intern();
    }

    /**
     * Rethrows thrown unchanged. The cast to T is unchecked and erased, so a checked exception
     * passes without a throws clause; the method never returns, and the RuntimeException return
     * type only lets callers write throw collatedThrow(x).
     */
    private static <T extends Throwable> RuntimeException collatedThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
