package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import com.quadetro.digitoll.dao5.DeviceFormAction;
import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.netflow.dao2.ExportRecord;
import com.quadetro.netflow.dao2.FlowDataAccess;
import com.quadetro.netflow.dao2.FlowRecord2;
import com.quadetro.netflow.dao2.FlowRecord3;
import com.quadetro.netflow.dao2.FlowRecord4;
import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Static helpers that run flow record database calls on a connection taken from request
 * attributes. Failures are reported through log.fatal plus ActionMessages under strings[177]
 * rather than by throwing.
 */
public class FlowDbHelper {
	private static Logger log;
	private static final String[] strings;

	/**
	 * Returns the record for ifIndex, or null when no connection is available or the lookup throws
	 * DbException.
	 */
	public static FlowRecord3 findRecord(ServletRequest request, int ifIndex) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			FlowDataAccess access = new FlowDataAccess();
			// A connection under strings[42] takes priority. strings[190] is the fallback, and
			// with neither present the call fails without touching the database.
			con = (Connection) request.getAttribute(strings[42]);
			if (con == null) {
				con = (Connection) request.getAttribute(strings[190]);
				if (con == null) {
					log.fatal(strings[172]);
					errors.add(strings[239], new ActionMessage(strings[19]));
					// Each call builds a fresh ActionMessages, so setAttribute replaces any
					// messages an earlier failure stored under strings[177].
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
	 * Returns what listNames gives for the given order, or null on missing connection or
	 * DbException.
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
	 * Parses ifIndex after trimming. A non-numeric value is reported as an error and returns false
	 * rather than throwing.
	 */
	public static boolean removeRecord(ServletRequest request, String ifIndex) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			int ifi = Integer.parseInt(ifIndex.trim());
			// The record is loaded before any connection is looked up. An unknown index fails here
			// with its own message.
			FlowRecordData fr = loadRecord(request, ifi);
			if (fr == null) {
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
			// The range calculation reads fr.table.guard[1], so guard needs at least two elements.
			// It runs before the row is removed, while the record still exists.
			range.calculate(ifi, fr.config.ifIndex,
							fr.config.group,
							fr.suffixes,
							fr.config.unit,
							fr.table.guard[1]);

			FlowDataAccess fda = new FlowDataAccess();
			fda.setConnection(con);
			fda.remove(ifi);

			// describes who asked for the removal, if known
			String remoteUser = "";
			ReportData remote = (ReportData) request.getAttribute(strings[227]);
			if (remote != null) {
				// This text is only added to the log line when the strings[227] attribute is
				// present; otherwise it stays empty.
				remoteUser = strings[64] + remote.getStreet()
							 + "/" + remote.getOwner()
							 + strings[112] +
							 remote.getCode();
			}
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
			log.fatal(strings[181], ex);
			errors.add(strings[186],
					   new ActionMessage(strings[132]));
			request.setAttribute(strings[177], errors);
			return false;
		}
	}

	/**
	 * Removes the matching entries in list order and stops at the first failure. A null or empty
	 * list counts as success.
	 */
	public static boolean processEntries(ServletRequest request,
										 ArrayList<FlowRecord4> list,
										 String device,
										 String key) {
		ActionMessages errors = new ActionMessages();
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
			int order = fr.ifIndex < prev ? -1 : fr.ifIndex == prev ? 0 : 1;
			// without the flag, only the first entry's order decides the result
			if (!debug) {
				// Only the first entry is looked at, against prev = -1. An ifIndex of 0 gives
				// order 1 and returns true; -5 gives order -1, and (-1 & 1) = 1, so it also
				// returns true. Only an ifIndex of exactly -1 (order 0) returns false.
				return (order & 1) != 0;
			}
			// an entry repeating the previous index and count is skipped
			if (order == 0 && fr.getCount() == previx) {
				continue;
			}
			prev = fr.ifIndex;
			previx = fr.getCount();
			// When key equals strings[91], every entry is handled whatever its name; otherwise
			// only entries whose trimmed name equals the given value are handled.
			if (key.equals(strings[91]) || device.equals(fr.getName().trim())) {
				// Counts from 1 to 4999 stop the whole batch with an error. Counts of 0 or below,
				// and 5000 or above, go on to removal.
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
								// No error message is added here; the caller gets only false.
								return false;
							}
							// The connection goes under the strings[42] attribute, which the
							// record methods check before strings[190], so this entry is handled
							// on its own destination.
							request.setAttribute(strings[42], con);
						}
					}
				}

				if (!removeRecord(request, fr.getCount() + "")) {
					return false;
				}
				else {

					// After a successful removal the connection is closed and the attribute
					// cleared, so the next entry without a destination uses the strings[190]
					// connection.
					if (con != null) {
						BaseAction.closeConnection(con);
						request.removeAttribute(strings[42]);
					}
				}
			}
		}
		return true;
	}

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

			// Returns true only when save completes without DbException.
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
	 * Works like processEntries but updates each matching record's status, with no count check.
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

	public static boolean updateRecordStatus(ServletRequest request,
											 String ifIndex,
											 int status) {
		ActionMessages errors = new ActionMessages();
		Connection con = null;
		try {
			// A non-numeric ifIndex yields strings[55] / strings[198] messages, the same ones
			// modifyRecord uses.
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

}
