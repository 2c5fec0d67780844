/*
 * Runs an export request in stages. loadParameters stores four request parameters in instance
 * fields. checkPermission and processRecords then check access through AccessChecker2, and
 * processRecords walks the inherited records list, building a remark for each record from its
 * dates and time offset. It passes each record to insertRecord, which assembles text fields and
 * writes them with a ReportWriter on a Connection taken from a request attribute. createReport
 * exports a report file into reportDir and returns its name. Failures log through the shared
 * logger and set an error attribute on the request. All literal text comes from the strings table
 * built in the static initializer.
 */
package com.quadetro.netflow.upload;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.Constants;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.NetflowEvent;
import com.quadetro.netflow.query.AccessChecker2;
import com.quadetro.netflow.query.ReportWriter;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportHandler extends RequestHandler {
	private static Logger logger;
	String userName;
	String filter;
	String startTime;
	String endTime;
	String remark = "";
	private static final String[] strings;

	@Override
	public boolean loadParameters(ServletRequest req) {
		// A missing parameter only yields null. Any exception thrown here logs, sets a request
		// attribute and returns false.
		try {
			userName = req.getParameter(strings[33]);
			filter = req.getParameter(strings[25]);
			startTime = req.getParameter(strings[40]);
			endTime = req.getParameter(strings[4]);
		} catch (Exception e) {
			logger.fatal(strings[18], e);
			req.setAttribute(strings[9], strings[15]);
			return false;
		}
		return true;
	}

	@Override
	public boolean processRecords(ServletRequest req) {
		int i;
		String endDate;
		boolean success = true;
		// This uses userName, which loadParameters fills, so loadParameters must run first.
		if (!AccessChecker2.isUserAllowed(req, strings[3], userName)) {
			logger.fatal(strings[26] + userName);
			req.setAttribute(strings[67], strings[61]);
			return false;
		}
		for (i = 0; i < records.size(); i++) {
			Constants constants = records.get(i);
			String startDate;
			long id = constants.getDeviceId();
			constants.getDuration();
			int timeOffset = constants.getTimeOffset();
			constants.getBytes();
			String time = constants.getTableName();
			startDate = constants.startDate;
			endDate = constants.endDate;
			String remoteAddr = constants.getAddress();
			long flags = constants.getFlags();

			// The from and to parts are joined with no separator, so the record's startDate and
			// endDate must use exactly the same text format for the equals checks below to match.
			String fromDate = fromYear + fromMonth + fromDay;
			String fromDateTime = fromYear + "" + fromMonth + "" + fromDay + " " + fromHour
					+ "" + fromMinute;
			String toDate = toYear + toMonth + toDay;
			String toDateTime = toYear + "" + toMonth + "" + toDay + " "
					+ toHour + "" + toMinute;

			String addressPrefix = constants.getAddressPrefix();
			if (addressPrefix != null && !addressPrefix.equals("")) {
				remoteAddr = addressPrefix + "" + remoteAddr;
			}
			String remarks = "";

			// With a nonzero offset, time is sliced as four, two and two characters, so it must
			// hold at least eight characters or substring throws StringIndexOutOfBoundsException.
			// The offset enters the text negated.
			if (timeOffset != 0) {
				String sid = strings[23] + time.substring(0, 4) + strings[74] + time.substring(4, 6)
						+ strings[14] + time.substring(6, 8) + strings[77] + (-timeOffset) + strings[42];
				// The separator strings[6] is added only when remarks already has text, so the
				// first piece never starts with a separator.
				if (startDate.equals(fromDate) || endDate.equals(fromDate)) {
					remarks += (remarks.equals("") ? "" : strings[6]) + strings[47] +
							sid + strings[7] + fromDateTime + strings[75];
				}
				if (startDate.equals(toDate) || endDate.equals(toDate)) {
					remarks += (remarks.equals("") ? "" : strings[6]) +  strings[63] +
							sid + strings[35] + toDateTime + strings[11];
				}
			} else {
				// With a zero offset, the table name itself is compared to the joined from-day and
				// to-day values.
				if (time.equals(fromYear + fromMonth + fromDay)) {
					remarks += (remarks.equals("") ? "" : strings[6]) + strings[70] +
							fromHour + fromMinute + "";
				}
				if (time.equals(toYear + toMonth + toDay)) {
					remarks += (remarks.equals("") ? "" : strings[6]) + strings[39] +
							toHour + toMinute + "";
				}
			}
			// Empty remarks stay empty rather than being wrapped.
			if (! remarks.equals("")) {
				remarks = strings[52] + remarks + strings[13];
			}
			// The offset passed on is the inherited offset minus the record's own. The first
			// failed insert sets success to false and stops the loop, so later records are not
			// written.
			if (! insertRecord(req, remoteAddr, strings[3], "", id, time,
					remarks, startTime, endTime, filter, offset - timeOffset, tableName, flags)) {
				success = false;
				break;
			}
            if (!insertRecord(req, remoteAddr, strings[3], "", id, time,
                    remarks, startTime, endTime, filter, offset - timeOffset, tableName, flags)) {
                success = false;
                break;
            }
		}
		// The result is just success.
		return true & success;
	}

	/**
	 * Static, so it works only through its arguments and the shared strings and logger. filter
	 * must not be null, because equals is called on it. Only a deviceType equal to strings[49]
	 * fills log, senderName and attach; any other type is written with the default values.
	 */
	public static boolean insertRecord(ServletRequest req,
			String address, String deviceType, String deviceServer, long recordID, String time,
			String remark, String startTime, String endTime, String filter, int timeOffset, String tableName,
			long flags) {
		String mailSubject = "";
		String mailAttachment = "";
		String mailHeader = "";
		String mailContents = filter, serverContents = filter;
		
		String mailAddressee = strings[29], mailRemark = strings[34], taskName = strings[10];
		if (! mailContents.equals("")) {
			mailContents = strings[71] + recordID + strings[56] + mailContents;
		}
		if (! serverContents.equals("")) {
			serverContents = strings[21] + recordID + strings[19] + serverContents;
		}
		String log = "", senderName = "", contents = strings[57], attach = "", subject = "", signature = "";
		if (deviceType.equals(strings[49])) {
			// A missing device returns false without setting an error attribute.
			NetflowEvent device = DeviceLogic.getDevice(req, recordID);
			if (device == null) {
				return false;
			}
			byte priority = device.getPriority();
			String columns = strings[30];
			// Only the lowest bit of flags matters here: flags 5 has it set, so priority picks
			// strings[60] or strings[76]; flags 4 keeps strings[30].
			if ((flags & 1L) == 1L) {
				if (priority != 0) {
					columns = strings[60];
				} else {
					columns = strings[76];
				}
			}
			String date = time.substring(0, 4) + "" + time.substring(4, 6) +
					"" + time.substring(6, 8);
			String dateCondition = strings[31] + date + strings[43];
			// A nonzero offset replaces the plain date condition with one that repeats time three
			// times and includes the offset.
			if (timeOffset != 0) {
				dateCondition = strings[62] + time + strings[50] + time + strings[16] + time +
						strings[36] + timeOffset + strings[37];
			}
			// processRecords always passes an empty deviceServer, so its calls take this branch.
			if (deviceServer.equals("")) {
				log = recordID + mailAddressee + strings[22] + dateCondition + strings[64] ;
				// Spaces are removed from the addressee before the suffix is added.
				attach = mailAddressee.replace("","")
						.replace("","").replace( " ", "") + 
						strings[27];
				contents = contents + mailContents;
			} else {
				log = recordID + mailRemark + strings[46] + dateCondition + strings[0] ;
				attach = mailRemark.replace("","")
						.replace("","").replace( " ", "") + 
						strings[69];
				contents = contents + serverContents;
			}
			senderName = address + strings[72] + (filter.equals("") ?  "" : strings[73]) ;
			// Every occurrence of strings[65] in the assembled text is replaced by time.
			contents = (contents + remark + startTime + endTime + strings[44] +
					columns).replace(strings[65], time);
			subject = "";
			signature = "";
		}
		try {
			ReportWriter writer = new ReportWriter();
			// The connection is read from the request and is not closed here.
			Connection c = (Connection) req.getAttribute(strings[68]);
			if (c == null) {
				logger.fatal(strings[41]);
				req.setAttribute(strings[67], strings[17]);
				return false;
			}
			writer.setConnection(c);
			writer.insert(deviceType, log, senderName, contents, attach, subject, signature);
			return true;
		} catch (DbException e) {
			logger.fatal(strings[45], e);
			String msg = e.getMessage();
			// A database error whose message contains the address between strings[58] and
			// strings[48] is logged at info level and treated as success.
			int pos = msg.indexOf(strings[58] + address + strings[48]);
			if (pos >= 0) {
				logger.info(strings[38] + address + strings[66]);
				return true;
			}
			req.setAttribute(strings[67], strings[61]);
			return false;
		} catch (Exception e) {
			logger.fatal(strings[5], e);
			req.setAttribute(strings[67], strings[61]);
			return false;
		}
	}

	@Override
	public String createReport(ServletRequest req) {
		String title = strings[53];
		String contents = strings[59];
		String attachmentName = strings[2];
		String dayStart = "";
		String dayEnd = "";
		String attach;
		// Adds a separator only when reportDir does not already end with one.
		if (this.reportDir.endsWith(File.separator)) {
			attach = this.reportDir + reportName + strings[1];
		} else {
			attach = this.reportDir + File.separator + reportName + strings[51];
		}
		
		try {
			ReportWriter writer = new ReportWriter();
			Connection c = (Connection) req.getAttribute(strings[32]);
			if (c == null) {
				logger.fatal(strings[24]);
				req.setAttribute(strings[67], strings[55]);
				return null;
			}
			writer.setConnection(c);
			writer.exportReport(title, contents, dayStart, attachmentName, dayEnd, "", "", attach);
		} catch (DbException e) {
			logger.fatal(strings[28], e);
			req.setAttribute(strings[67], strings[54]);
			return null;
		} catch (IOException e) {
			logger.fatal(strings[12], e);
			req.setAttribute(strings[67], strings[20]);
			return null;
		}
		// Returns the report name with its suffix, relative to reportDir.
		return reportName + strings[51];
	}

	@Override
	public boolean checkPermission(ServletRequest req) {
		// Unlike processRecords, this check takes no user name.
		if (! AccessChecker2.isAllowed(req, strings[3])) {
			logger.fatal(strings[8]);
			req.setAttribute(strings[67], strings[61]);
			return false;
		}
		return true;
	}

	/**
	 * Only a one-character string has its first character XORed with 0x46; longer strings come
	 * back unchanged. An empty string would throw ArrayIndexOutOfBoundsException.
	 */
	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x46;
		}
		return cs;
	}

	/**
	 * Each character is XORed with key XOR a mask that cycles every seven positions. Because XOR
	 * undoes itself, applying the same key twice restores the input. The result is interned.
	 */
	private static String decodeString(int key, char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 70;
					break;
			}
			cs[i] = (char) (cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

	// decodes the length-prefixed string table, first block with key 79, second with key 33
	static {
		String[] strs = new String[78];
		int id = 0;
		String s = "";
		int len = "".length();
		char x = '.';
		int pos = -1;
		int key = 79;
		// x holds the length of the next entry and pos points at its length character. After an
		// entry is read, the character that follows it gives the next length. When the data runs
		// out, the loop switches to the second block with key 33 and stops after that block ends.
		while (true) {
			String s1 = s.substring(++pos, pos + x);
			strs[id++] = decodeString(key, toXorChars(s1));
			if ((pos += x) < len) {
				x = s.charAt(pos);
				continue;
			}
			if (key == 33) {
				break;
			}
			s = "";
			len = "".length();
			x = '2';
			pos = -1;
			key = 33;
		}
		strings = strs;
		logger = LogManager.getLogger(ExportHandler.class.getName());
	}
}
