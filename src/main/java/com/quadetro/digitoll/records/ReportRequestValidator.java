package com.quadetro.digitoll.records;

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

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

/**
 * The Class ReportRequestValidator.
 */
public class ReportRequestValidator {

	/**
	 * Instantiates a new report request validator.
	 */
	public ReportRequestValidator() {
	}

	/** The logger. */
	private static Logger log = LogManager
			.getLogger(ReportRequestValidator.class.getName());

	/**
	 * Validates the report form inputs, runs the selected command and stores
	 * inputs and results on the request.
	 * 
	 * @param request
	 *            servlet request object holding inputs
	 * @param csvDigiPackets
	 *            Digi packet definitions in CSV format
	 * @return whether inputs are valid
	 */
	public static boolean validateAndStore(ServletRequest request,
			byte[] csvDigiPackets) {
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		Date cd = new Date();
		SimpleDateFormat cdf = new SimpleDateFormat(strings[11]);
		String cds = cdf.format(cd);
		cds = cds.substring(0, 10);
		String addressOp = "";
		String addressFrom = strings[13];
		String addressTo = strings[36];
		String rangeStart = strings[36];
		String range2Start = strings[36];
		String serialOp = "";
		String serialFrom = strings[36];
		String serialTo = strings[36];
		String rangeEnd = strings[36];
		String range2End = strings[36];
		String widthOp = "";
		String widthFrom = "";
		String widthTo = "";
		String dateOp = "";
		String dateFrom = cds;
		String dateTo = cds;
		String dateLast = cds;
		// each of the following parameters holds several fields
		String inputs = request.getParameter(strings[160]);
		if (inputs == null)
			inputs = "";
		if (!inputs.equals("")) {
			String[] fields = inputs.split("", 5);
			if (fields.length >= 5) {
				addressOp = fields[0].trim();
				addressFrom = fields[1].trim();
				addressTo = fields[2].trim();
				rangeStart = fields[3].trim();
				range2Start = fields[4].trim();
			}
		}
		String addressFromFmt = DigitollConstants.formatAddress(addressFrom, true);
		String addressToFmt = DigitollConstants.formatAddress(addressTo, true);
		String rangeStartFmt = DigitollConstants.formatAddress(rangeStart, true);
		String range2StartFmt = DigitollConstants.formatAddress(range2Start, true);
		inputs = request.getParameter(strings[20]);
		if (inputs == null)
			inputs = "";
		if (!inputs.equals("")) {
			String[] fields = inputs.split("", 5);
			if (fields.length >= 5) {
				serialOp = fields[0].trim();
				serialFrom = fields[1].trim();
				serialTo = fields[2].trim();
				rangeEnd = fields[3].trim();
				range2End = fields[4].trim();
			}
		}
		String serialFromFmt = DigitollConstants.formatAddress(serialFrom, true);
		String serialToFmt = DigitollConstants.formatAddress(serialTo, true);
		String rangeEndFmt = DigitollConstants.formatAddress(rangeEnd, true);
		String range2EndFmt = DigitollConstants.formatAddress(range2End, true);
		inputs = request.getParameter(strings[145]);
		if (inputs == null)
			inputs = "";
		if (!inputs.equals("")) {
			String[] fields = inputs.split("", 3);
			if (fields.length >= 3) {
				widthOp = fields[0].trim();
				widthFrom = fields[1].trim();
				widthTo = fields[2].trim();
			}
		}
		inputs = request.getParameter(strings[91]);
		if (inputs == null)
			inputs = "";
		if (!inputs.equals("")) {
			String[] fields = inputs.split("", 4);
			if (fields.length >= 4) {
				dateOp = fields[0].trim();
				dateFrom = fields[1].trim();
				dateTo = fields[2].trim();
				dateLast = fields[3].trim();
			}
		}
		String interval = request.getParameter(strings[94]);
		if (interval == null)
			interval = "";
		String limit = request.getParameter(strings[138]);
		if (limit == null)
			limit = strings[101];
		String starts = request.getParameter(strings[132]);
		if (starts == null)
			starts = "";
		String ends = request.getParameter(strings[23]);
		if (ends == null)
			ends = "";
		String sortBy = request.getParameter(strings[22]);
		if (sortBy == null)
			sortBy = strings[14];
		if (sortBy.equals(""))
			sortBy = strings[14];
		String dir = request.getParameter(strings[51]);
		if (dir == null)
			dir = strings[126];
		if (dir.equals(""))
			dir = strings[126];
		String command = request.getParameter(strings[141]);
		if (command == null)
			command = strings[76];
		request.setAttribute(strings[8], command);
		String mode = request.getParameter(strings[52]);
		if (mode == null)
			mode = strings[116];
		if (mode.equals(strings[123])) {
			if (addressFromFmt == null) {
				log.fatal(strings[98] + addressFrom);
				errors.add(strings[14], new ActionMessage(strings[28],
						addressFrom));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (addressToFmt == null) {
				log.fatal(strings[68] + addressTo);
				errors.add(strings[14], new ActionMessage(strings[28],
						addressTo));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (rangeStartFmt == null) {
				log.fatal(strings[90] + rangeStart);
				errors.add(strings[14], new ActionMessage(strings[28],
						rangeStart));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (range2StartFmt == null) {
				log.fatal(strings[89] + range2Start);
				errors.add(strings[14], new ActionMessage(strings[28],
						range2Start));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (serialFromFmt == null) {
				log.fatal(strings[70] + serialFrom);
				errors.add(strings[104], new ActionMessage(strings[40],
						serialFrom));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (serialToFmt == null) {
				log.fatal(strings[153] + serialTo);
				errors.add(strings[104], new ActionMessage(strings[40],
						serialTo));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (rangeEndFmt == null) {
				log.fatal(strings[113] + rangeEnd);
				errors.add(strings[104], new ActionMessage(strings[40],
						rangeEnd));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (range2EndFmt == null) {
				log.fatal(strings[167] + range2End);
				errors.add(strings[104], new ActionMessage(strings[40],
						range2End));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (!RangeValidator.validateNumber(widthFrom, 0, 128).equals("")) {
				log.fatal(strings[15] + widthFrom);
				errors.add(strings[35], new ActionMessage(strings[64],
						widthFrom));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (!RangeValidator.validateNumber(widthTo, 0, 128).equals("")) {
				log.fatal(strings[59] + widthTo);
				errors.add(strings[35], new ActionMessage(strings[64],
						widthTo));
				request.setAttribute(strings[2], errors);
				return false;
			}
			int width = Integer.parseInt(widthTo);
			if (!RangeValidator.validateNumber(interval, 0, Integer.MAX_VALUE)
					.equals("")) {
				messages.add(strings[60], new ActionMessage(strings[174]));
				request.setAttribute(strings[2], messages);
				return false;
			}
			if (!RangeValidator.validateNumber(limit, 0, 9999).equals("")) {
				messages.add(strings[169], new ActionMessage(strings[26]));
				request.setAttribute(strings[2], messages);
				return false;
			}
			if ((command.equals(strings[127]) || command.equals(strings[18]))
					&& width > 0) {
				// derive both range bounds from the start and the width
				long[] bounds = DigitollConstants.rangeBound(rangeStartFmt,
						width, 0);
				if (bounds == null) {
					log.fatal(strings[142] + rangeStart);
					errors.add(strings[14], new ActionMessage(strings[28],
							rangeStart));
					request.setAttribute(strings[2], errors);
					return false;
				}
				rangeStartFmt = DigitollConstants.formatAddress(bounds, true);
				bounds = DigitollConstants.rangeBound(rangeStartFmt, width, 1);
				if (bounds == null) {
					log.fatal(strings[142] + rangeStart);
					errors.add(strings[14], new ActionMessage(strings[28],
							rangeStart));
					request.setAttribute(strings[2], errors);
					return false;
				}
				rangeEndFmt = DigitollConstants.formatAddress(bounds, true);
				if (rangeStartFmt.compareTo(rangeEndFmt) > 0) {
					errors.add(strings[6], new ActionMessage(strings[107],
							rangeStart, rangeEnd));
					request.setAttribute(strings[2], errors);
					return false;
				}
			}
			if (command.equals(strings[96])) {
				if (!checkEntry(request, rangeStart, rangeEnd, rangeStartFmt,
						rangeEndFmt, widthTo))
					return false;
				if (starts.equals(""))
					starts = rangeStartFmt;
				else
					starts = starts + "" + rangeStartFmt;
				if (ends.equals(""))
					ends = rangeEndFmt;
				else
					ends = ends + "" + rangeEndFmt;
			} else if (command.equals(strings[54])) {
				if (!checkEntry2Range(request, range2Start, range2End,
						range2StartFmt, range2EndFmt, rangeStart, rangeEnd,
						rangeStartFmt, rangeEndFmt, widthTo))
					return false;
			} else if (command.equals(strings[29])) {
				if (!saveRecord(request, rangeStartFmt, rangeEndFmt))
					return false;
				rangeStart = strings[36];
				rangeEnd = strings[36];
			} else if (command.equals(strings[42])) {
				String numLines = request.getParameter(strings[108]);
				if (!RangeValidator.validateNumber(numLines, 1, 3).equals("")) {
					messages.add(strings[108], new ActionMessage(strings[146]));
					request.setAttribute(strings[2], messages);
					request.setAttribute(strings[44], strings[92] + numLines);
					return false;
				}
				int lineNum = Integer.parseInt(numLines);
				if (csvDigiPackets == null) {
					messages.add(strings[63], new ActionMessage(strings[173]));
					request.setAttribute(strings[2], messages);
					return false;
				}
				if (!checkLines(request, csvDigiPackets, lineNum))
					return false;
				command = strings[82];
			} else if (command.equals(strings[121])) {
				if (!DigiPacketSender.sendToAll(request, (byte) 32, (byte) 0,
						(byte) 0,
						(byte) (1 << DigiPacketSender.messageIndex4
								| 1 << DigiPacketSender.messageIndex5),
						5, 300L))
					return false;
				command = strings[82];
			} else if (command.equals(strings[170])) {
				return addSummaryEntries(request, rangeStart, rangeEnd);
			}
		}
		String filter = buildFilter(starts, ends, addressOp, addressFromFmt,
				addressToFmt, serialOp, serialFromFmt, serialToFmt, widthOp,
				widthFrom, widthTo, dateOp, dateFrom, dateTo);
		if (command.equals(strings[85])) {
			return exportReport(request, filter, sortBy, dir);
		}
		ArrayList<OrderRecord> rows = queryRecords(request, filter, sortBy,
				dir, interval, limit);
		if (rows == null)
			return false;
		request.setAttribute(strings[103], rows);
		int total = countRecords(request, filter);
		request.setAttribute(strings[24], total + "");
		// store the inputs on the request
		request.setAttribute(strings[62], addressOp);
		request.setAttribute(strings[55], addressFrom);
		request.setAttribute(strings[133], addressTo);
		request.setAttribute(strings[114], rangeStart);
		request.setAttribute(strings[136], range2Start);
		request.setAttribute(strings[149], serialOp);
		request.setAttribute(strings[77], serialFrom);
		request.setAttribute(strings[111], serialTo);
		request.setAttribute(strings[172], rangeEnd);
		request.setAttribute(strings[33], range2End);
		request.setAttribute(strings[93], widthOp);
		request.setAttribute(strings[122], widthFrom);
		request.setAttribute(strings[88], widthTo);
		request.setAttribute(strings[143], dateOp);
		request.setAttribute(strings[16], dateFrom);
		request.setAttribute(strings[75], dateTo);
		request.setAttribute(strings[124], dateLast);
		request.setAttribute(strings[60], interval);
		request.setAttribute(strings[27], limit);
		request.setAttribute(strings[3], starts);
		request.setAttribute(strings[19], ends);
		request.setAttribute(strings[109], sortBy);
		request.setAttribute(strings[150], dir);
		request.setAttribute(strings[8], command);
		request.setAttribute(strings[30], mode);
		return true;
	}

	/**
	 * Checks that no stored entries overlap the given range.
	 * 
	 * @param request
	 *            the request
	 * @param rangeStart
	 *            the range start as entered
	 * @param rangeEnd
	 *            the range end as entered
	 * @param rangeStartFmt
	 *            the formatted range start
	 * @param rangeEndFmt
	 *            the formatted range end
	 * @param width
	 *            the width
	 * @return true, if successful
	 */
	public static boolean checkEntry(ServletRequest request,
			String rangeStart, String rangeEnd, String rangeStartFmt,
			String rangeEndFmt, String width) {
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		String type = (String) request.getAttribute(strings[139]);
		if (type == null || type.equals(""))
			type = "";
		short widthValue = 0;
		String found;
		try {
			int typei = Integer.parseInt(type);
			widthValue = Short.parseShort(width);
			RecordLookup rd = new RecordLookup();
			Connection co = (Connection) request.getAttribute(strings[155]);
			if (co == null) {
				log.fatal(strings[32]);
				messages.add(strings[166], new ActionMessage(strings[159]));
				request.setAttribute(strings[2], messages);
				return false;
			}
			rd.setConnection(co);
			rd.setType(typei);
			found = rd.findOverlaps(rangeStartFmt, rangeEndFmt, widthValue,
					false);
		} catch (DbException e) {
			String message = e.getMessage();
			if (message.indexOf(strings[81]) >= 0) {
				errors.add(strings[6], new ActionMessage(strings[134],
						rangeStart, rangeEnd));
				request.setAttribute(strings[2], errors);
				return false;
			}
			log.fatal(strings[37], e);
			messages.add(strings[162], new ActionMessage(strings[58]));
			request.setAttribute(strings[2], messages);
			return false;
		} catch (NumberFormatException e) {
			errors.add(strings[35], new ActionMessage(strings[64],
					Short.valueOf(widthValue)));
			request.setAttribute(strings[2], errors);
			return false;
		}
		if (!found.equals("")) {
			errors.add(strings[6], new ActionMessage(strings[83], rangeStart
					+ "" + rangeEnd, found));
			request.setAttribute(strings[2], errors);
			return false;
		}
		return true;
	}

	/**
	 * Checks that no stored entries overlap the second range together with
	 * the first range.
	 * 
	 * @param request
	 *            the request
	 * @param range2Start
	 *            the second range start as entered
	 * @param range2End
	 *            the second range end as entered
	 * @param range2StartFmt
	 *            the formatted second range start
	 * @param range2EndFmt
	 *            the formatted second range end
	 * @param rangeStart
	 *            the range start as entered
	 * @param rangeEnd
	 *            the range end as entered
	 * @param rangeStartFmt
	 *            the formatted range start
	 * @param rangeEndFmt
	 *            the formatted range end
	 * @param width
	 *            the width
	 * @return true, if successful
	 */
	public static boolean checkEntry2Range(ServletRequest request,
			String range2Start, String range2End, String range2StartFmt,
			String range2EndFmt, String rangeStart, String rangeEnd,
			String rangeStartFmt, String rangeEndFmt, String width) {
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		String type = (String) request.getAttribute(strings[47]);
		if (type == null || type.equals(""))
			type = "";
		short widthValue = 0;
		String found;
		try {
			int typei = Integer.parseInt(type);
			widthValue = Short.parseShort(width);
			RecordLookup rd = new RecordLookup();
			Connection co = (Connection) request.getAttribute(strings[155]);
			if (co == null) {
				log.fatal(strings[32]);
				messages.add(strings[166], new ActionMessage(strings[159]));
				request.setAttribute(strings[2], messages);
				return false;
			}
			rd.setConnection(co);
			rd.setType(typei);
			found = rd.findRangeOverlaps(range2StartFmt, range2EndFmt,
					rangeStartFmt, rangeEndFmt, widthValue);
		} catch (DbException e) {
			String message = e.getMessage();
			if (message.indexOf(strings[117]) >= 0) {
				errors.add(strings[6], new ActionMessage(strings[168],
						rangeStart, rangeEnd));
				request.setAttribute(strings[2], errors);
				return false;
			}
			if (message.indexOf(strings[130]) >= 0) {
				errors.add(strings[6], new ActionMessage(strings[151],
						range2Start, range2End));
				request.setAttribute(strings[2], errors);
				return false;
			}
			log.fatal(strings[97], e);
			messages.add(strings[162], new ActionMessage(strings[58]));
			request.setAttribute(strings[2], messages);
			return false;
		} catch (NumberFormatException e) {
			errors.add(strings[35], new ActionMessage(strings[64],
					Short.valueOf(widthValue)));
			request.setAttribute(strings[2], errors);
			return false;
		}
		if (!found.equals("")) {
			errors.add(strings[6], new ActionMessage(strings[100], rangeStart
					+ "" + rangeEnd, found));
			request.setAttribute(strings[2], errors);
			return false;
		}
		return true;
	}

	/**
	 * Saves a range to the database.
	 * 
	 * @param request
	 *            the request
	 * @param rangeStart
	 *            the formatted range start
	 * @param rangeEnd
	 *            the formatted range end
	 * @return true, if successful
	 */
	public static boolean saveRecord(ServletRequest request,
			String rangeStart, String rangeEnd) {
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		String type = (String) request.getAttribute(strings[47]);
		if (type == null || type.equals(""))
			type = "";
		try {
			int typei = Integer.parseInt(type);
			RecordLookup rd = new RecordLookup();
			Connection co = (Connection) request.getAttribute(strings[155]);
			if (co == null) {
				log.fatal(strings[32]);
				messages.add(strings[166], new ActionMessage(strings[159]));
				request.setAttribute(strings[2], messages);
				return false;
			}
			rd.setConnection(co);
			rd.setType(typei);
			rd.saveRange(rangeStart, rangeEnd);
			return true;
		} catch (DbException e) {
			String message = e.getMessage();
			if (message.indexOf(strings[41]) >= 0) {
				errors.add(strings[162], new ActionMessage(strings[71],
						rangeStart, rangeEnd));
				request.setAttribute(strings[2], errors);
				return false;
			}
			log.fatal(strings[164], e);
			messages.add(strings[162], new ActionMessage(strings[58]));
			request.setAttribute(strings[2], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[106], e);
			messages.add(strings[47], new ActionMessage(strings[65]));
			request.setAttribute(strings[2], messages);
			return false;
		}
	}

	/**
	 * Builds the filter condition for the record queries from the form inputs.
	 * 
	 * @param starts
	 *            list of range starts
	 * @param ends
	 *            list of range ends
	 * @param addressOp
	 *            address comparison, or empty to skip it
	 * @param addressFrom
	 *            first address value
	 * @param addressTo
	 *            second address value
	 * @param serialOp
	 *            serial comparison, or empty to skip it
	 * @param serialFrom
	 *            first serial value
	 * @param serialTo
	 *            second serial value
	 * @param widthOp
	 *            width comparison, or empty to skip it
	 * @param widthFrom
	 *            first width value
	 * @param widthTo
	 *            second width value
	 * @param dateOp
	 *            date comparison, or empty to skip it
	 * @param dateFrom
	 *            first date value
	 * @param dateTo
	 *            second date value
	 * @return the filter condition
	 */
	public static String buildFilter(String starts, String ends,
			String addressOp, String addressFrom, String addressTo,
			String serialOp, String serialFrom, String serialTo,
			String widthOp, String widthFrom, String widthTo, String dateOp,
			String dateFrom, String dateTo) {
		ActionMessages messages = new ActionMessages();
		String filter = strings[66];
		if (starts.equals("") && ends.equals("") && addressOp.equals("")
				&& serialOp.equals("") && widthOp.equals("")
				&& dateOp.equals(""))
			return filter;
		filter = "";
		String rangeFilter = "";
		String addressFilter = "";
		String serialFilter = "";
		String widthFilter = "";
		String dateFilter = "";

		// one condition per start and end pair
		if (!starts.equals("")) {
			String[] startList = starts.split("");
			String[] endList = ends.split("");
			int minlen = startList.length;
			if (minlen > endList.length)
				minlen = endList.length;
			for (int i = 0; i < minlen; i++) {
				// only well-formed range bounds take part in the condition
				if (DigitollConstants.formatAddress(startList[i], true) == null
						|| DigitollConstants.formatAddress(endList[i], true) == null)
					continue;
				String condition = strings[17] + startList[i] + strings[148]
						+ endList[i] + strings[38];
				if (rangeFilter.equals("")) {
					rangeFilter = condition;
				} else {
					rangeFilter = rangeFilter + strings[0] + condition;
				}
			}
			rangeFilter = "" + rangeFilter + "";
		}

		if (!addressOp.equals("")) {
			String condition = RoutineFormatter.buildCondition(strings[12],
					addressOp, addressFrom, addressTo);
			addressFilter = "" + condition + "";
		}
		if (!addressFilter.equals("")) {
			if (filter.equals("")) {
				filter = addressFilter;
			} else {
				filter = filter + strings[86] + addressFilter;
			}
		}

		if (!serialOp.equals("")) {
			String condition = RoutineFormatter.buildCondition(strings[99],
					serialOp, serialFrom, serialTo);
			serialFilter = "" + condition + "";
		}
		if (!serialFilter.equals("")) {
			if (filter.equals("")) {
				filter = serialFilter;
			} else {
				filter = filter + strings[53] + serialFilter;
			}
		}

		if (!widthOp.equals("")) {
			String condition = RoutineFormatter.buildCondition(strings[56],
					widthOp, widthFrom, widthTo);
			widthFilter = "" + condition + "";
		}
		if (!widthFilter.equals("")) {
			if (filter.equals("")) {
				filter = widthFilter;
			} else {
				filter = filter + strings[53] + widthFilter;
			}
		}

		if (!dateOp.equals("")) {
			String condition = RoutineFormatter.buildCondition(strings[25],
					dateOp, dateFrom, dateTo);
			dateFilter = "" + condition + "";
		}
		if (!dateFilter.equals("")) {
			if (filter.equals("")) {
				filter = dateFilter;
			} else {
				filter = filter + strings[53] + dateFilter;
			}
		}

		if (rangeFilter.equals("")) {
			return filter;
		}
		if (filter.equals("")) {
			filter = rangeFilter;
			return filter;
		}
		filter = rangeFilter + strings[110] + filter + "";
		return filter;
	}

	/**
	 * Queries records for a range of rows.
	 * 
	 * @param request
	 *            servlet request object holding inputs
	 * @param filter
	 *            filter condition returned by buildFilter method
	 * @param sortBy
	 *            field by which the records are sorted
	 * @param dir
	 *            sort direction
	 * @param interval
	 *            number of records to skip from the beginning of the result set
	 * @param limit
	 *            number of records to return
	 * @return the query result set.
	 */
	public static ArrayList<OrderRecord> queryRecords(ServletRequest request,
			String filter, String sortBy, String dir, String interval,
			String limit) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordLookup rd = new RecordLookup();
			Connection co = (Connection) request.getAttribute(strings[155]);
			if (co == null) {
				log.fatal(strings[32]);
				messages.add(strings[166], new ActionMessage(strings[159]));
				request.setAttribute(strings[2], messages);
				return null;
			}
			rd.setConnection(co);
			return rd.queryRecords(filter, sortBy, dir,
					Integer.parseInt(interval), Integer.parseInt(limit));

		} catch (DbException e) {
			log.fatal(strings[105], e);
			messages.add(strings[175], new ActionMessage(strings[72]));
			request.setAttribute(strings[2], messages);
			return null;
		}
	}

	/**
	 * Count records.
	 * 
	 * @param request
	 *            the request
	 * @param filter
	 *            filter condition returned by buildFilter method
	 * @return the number of records in filtered set.
	 */
	public static int countRecords(ServletRequest request, String filter) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordLookup rd = new RecordLookup();
			Connection co = (Connection) request.getAttribute(strings[155]);
			if (co == null) {
				log.fatal(strings[32]);
				messages.add(strings[166], new ActionMessage(strings[159]));
				request.setAttribute(strings[2], messages);
				return 0;
			}
			rd.setConnection(co);
			return rd.countRecords(filter);

		} catch (DbException e) {
			log.fatal(strings[157], e);
			messages.add(strings[162], new ActionMessage(strings[58]));
			request.setAttribute(strings[2], messages);
			return 0;
		}
	}

	/**
	 * Queries a single value from the database.
	 * 
	 * @param request
	 *            servlet request object
	 * @param table
	 *            the table
	 * @param field
	 *            the field
	 * @param other
	 *            the other
	 * @return the query result.
	 */
	public static String queryValue(ServletRequest request, String table,
			String field, String other) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordLookup rd = new RecordLookup();
			Connection co = (Connection) request.getAttribute(strings[74]);
			if (co == null) {
				log.fatal(strings[137]);
				messages.add(strings[119], new ActionMessage(strings[4]));
				request.setAttribute(strings[79], messages);
				return null;
			}
			rd.setConnection(co);
			return rd.queryValue(table, field, other);

		} catch (DbException e) {
			log.fatal(strings[31], e);
			messages.add(strings[112], new ActionMessage(strings[10]));
			request.setAttribute(strings[2], messages);
			return null;
		}
	}

	/**
	 * Checks syntax of all lines in a CSV file.
	 * 
	 * @param request
	 *            servlet request
	 * @param csv
	 *            data to check in CSV format
	 * @param format
	 *            line format selected in the form
	 * @return whether syntax is valid
	 */
	public static boolean checkLines(ServletRequest request, byte[] csv,
			int format) {
		ActionMessages messages = new ActionMessages();
		String line = "";
		int lineNo = 0;
		boolean hasText = false;
		for (int i = 0; i < csv.length; i++) {
			char ch = (char) csv[i];
			if ((ch == ';') || (ch == '!') || (ch == '|') || (ch == '\'')
					|| (ch == '"') || (ch == '&') || (ch == '%') || (ch == '?')
					|| (ch == '*') || (ch == '<') || (ch == '>')) {
				messages.add(strings[118], new ActionMessage(strings[135]));
				request.setAttribute(strings[2], messages);
				request.setAttribute(strings[44], strings[152]
						+ (lineNo + 1) + strings[154] + ch + "");
				return false;
			}
			if ((ch == '\n') || (ch == '\r')) {
				if (hasText) {
					lineNo++;
					// comment lines and blank lines are skipped
					if ((line.charAt(0) != '#') && (line.trim().length() > 0)) {
						if (!checkLine(request, format, line, lineNo)) {
							return false;
						}
					}
					line = "";
				}
				hasText = false;
			} else {
				// append to line buffer
				line += ch;
				hasText = true;
			}
		}
		if (hasText) {
			lineNo++;
			if ((line.charAt(0) != '#') && (line.trim().length() > 0)) {
				return checkLine(request, format, line, lineNo);
			}
		}
		return true;
	}

	/**
	 * Checks syntax of a CSV definition line and the range it describes.
	 * 
	 * @param request
	 *            servlet request
	 * @param format
	 *            line format selected in the form
	 * @param line
	 *            line to check in CSV format
	 * @param lineNo
	 *            number of the line among the non-empty lines
	 * @return whether the line is correct
	 */
	public static boolean checkLine(ServletRequest request, int format,
			String line, int lineNo) {
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		String[] words = line.split("");
		if ((((format == 1) || (format == 2)) && (words.length != 2))
				|| ((format == 3) && (words.length != 3))) {
			messages.add(strings[115], new ActionMessage(strings[140]));
			request.setAttribute(strings[2], messages);
			request.setAttribute(strings[129], strings[144] + lineNo
					+ strings[1] + line);
			return false;
		}
		String first;
		String low;
		String second;
		String high;
		short width;
		if (format == 1) {
			// start and width
			first = words[0].trim();
			low = DigitollConstants.formatAddress(first, true);
			if (low == null) {
				errors.add(strings[61], new ActionMessage(strings[84], first));
				request.setAttribute(strings[2], errors);
				request.setAttribute(strings[44], strings[152] + lineNo
						+ strings[131] + line);
				return false;
			}
			String widthText = words[1].trim();
			if (!RangeValidator.validateNumber(widthText, 0, 128).equals("")) {
				errors.add(strings[49], new ActionMessage(strings[50],
						widthText));
				request.setAttribute(strings[2], errors);
				request.setAttribute(strings[44], strings[152] + lineNo
						+ strings[7] + line);
				return false;
			}
			width = Short.parseShort(widthText);
			long[] bounds = DigitollConstants.rangeBound(low, width, 1);
			second = DigitollConstants.formatAddress(bounds, false);
			high = DigitollConstants.formatAddress(bounds, true);
		} else if ((format == 2) || (format == 3)) {
			// start and end, with a width for format 3
			first = words[0].trim();
			low = DigitollConstants.formatAddress(first, true);
			if (low == null) {
				errors.add(strings[14], new ActionMessage(strings[28], first));
				request.setAttribute(strings[2], errors);
				request.setAttribute(strings[44], strings[152] + lineNo
						+ strings[7] + line);
				return false;
			}
			second = words[1].trim();
			high = DigitollConstants.formatAddress(second, true);
			if (high == null) {
				errors.add(strings[80], new ActionMessage(strings[67], second));
				request.setAttribute(strings[2], errors);
				request.setAttribute(strings[44], strings[152] + lineNo
						+ strings[7] + line);
				return false;
			}
			if (format == 3) {
				String widthText = words[2].trim();
				if (!RangeValidator.validateNumber(widthText, 0, 128)
						.equals("")) {
					errors.add(strings[35], new ActionMessage(strings[64],
							widthText));
					request.setAttribute(strings[2], errors);
					request.setAttribute(strings[44], strings[152] + lineNo
							+ strings[7] + line);
					return false;
				}
				width = Short.parseShort(widthText);
			} else {
				width = 0;
			}
		} else {
			messages.add(strings[87], new ActionMessage(strings[69]));
			request.setAttribute(strings[2], messages);
			request.setAttribute(strings[44], strings[147] + format);
			return false;
		}
		// low bound must not be above high bound
		if (low.compareTo(high) > 0) {
			errors.add(strings[45], new ActionMessage(strings[5], first,
					second));
			request.setAttribute(strings[2], errors);
			request.setAttribute(strings[44], strings[152] + lineNo
					+ strings[7] + line);
			return false;
		}
		return checkRange(request, lineNo, line, low, high, width);
	}

	/**
	 * Checks that no stored entries overlap a range from a CSV line.
	 * 
	 * @param request
	 *            the request
	 * @param lineNo
	 *            the line number
	 * @param line
	 *            the line
	 * @param low
	 *            the formatted low bound
	 * @param high
	 *            the formatted high bound
	 * @param width
	 *            the width
	 * @return true, if successful
	 */
	public static boolean checkRange(ServletRequest request, int lineNo,
			String line, String low, String high, short width) {
		ActionMessages messages = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		String type = (String) request.getAttribute(strings[47]);
		if (type == null || type.equals(""))
			type = "";
		String found;
		try {
			int typei = Integer.parseInt(type);
			RecordLookup rd = new RecordLookup();
			Connection co = (Connection) request.getAttribute(strings[155]);
			if (co == null) {
				log.fatal(strings[32]);
				messages.add(strings[166], new ActionMessage(strings[159]));
				request.setAttribute(strings[2], messages);
				return false;
			}
			rd.setConnection(co);
			rd.setType(typei);
			found = rd.findOverlaps(low, high, width, true);
		} catch (DbException e) {
			String message = e.getMessage();
			if (message.indexOf(strings[117]) >= 0) {
				errors.add(strings[6], new ActionMessage(strings[168], low,
						high));
				request.setAttribute(strings[2], errors);
				return false;
			}
			log.fatal(strings[46], e);
			messages.add(strings[162], new ActionMessage(strings[58]));
			request.setAttribute(strings[2], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[48], e);
			messages.add(strings[47], new ActionMessage(strings[43]));
			request.setAttribute(strings[2], messages);
			return false;
		}
		if (!found.equals("")) {
			errors.add(strings[6], new ActionMessage(strings[100], low + ""
					+ high, found));
			request.setAttribute(strings[2], errors);
			return false;
		}
		return true;
	}

	/**
	 * Export records to a text report stored on the request.
	 * 
	 * @param request
	 *            servlet request object holding input.
	 * @param filter
	 *            filter condition returned by buildFilter method
	 * @param sortBy
	 *            not used; the export has its own order
	 * @param dir
	 *            not used; the export has its own order
	 * @return true if successful
	 */
	public static boolean exportReport(ServletRequest request, String filter,
			String sortBy, String dir) {
		ActionMessages messages = new ActionMessages();
		ArrayList<OrderRecord> rows = queryRecords(request, filter,
				strings[14], strings[158], "", "");
		if (rows == null)
			return false;
		PrintStream console = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream out = null;
		try {
			out = new PrintStream(bos);
		} catch (Exception e) {
			log.fatal(strings[73], e);
			messages.add(strings[34], new ActionMessage(strings[163]));
			request.setAttribute(strings[2], messages);
			return false;
		}
		Date cd = new Date();
		SimpleDateFormat cdf = new SimpleDateFormat(strings[128]);
		String cds = cdf.format(cd);
		out.println(strings[39]);
		out.println("");
		out.println(strings[120]);
		out.println(strings[57] + cds);
		out.println("");
		out.println(strings[102]);
		out.println(strings[9]);
		for (int i = 0; i < rows.size(); i++) {
			OrderRecord row = rows.get(i);
			out.println(row.getName() + "" + row.getRegion() + ""
					+ row.getRank());
		}
		out.close();
		request.setAttribute(strings[161], bos);
		return true;
	}

	/**
	 * Adds two summary entries for a range and stores them on the request.
	 * 
	 * @param request
	 *            servlet request object
	 * @param rangeStart
	 *            the range start
	 * @param rangeEnd
	 *            the range end
	 * @return true
	 */
	public static boolean addSummaryEntries(ServletRequest request,
			String rangeStart, String rangeEnd) {
		ActionMessages messages = new ActionMessages();
		ArrayList<CodeEntry> rows = new ArrayList<CodeEntry>();
		rows.add(new CodeEntry(0, strings[125], strings[165] + rangeStart + ""
				+ rangeEnd + strings[95]));
		rows.add(new CodeEntry(0, strings[156], strings[171] + rangeStart + ""
				+ rangeEnd + strings[78]));
		DeviceQueryHelper.fillDetailItems(request, rows);
		request.setAttribute(strings[21], rows);
		return true;
	}

	private static String unscramble(int key, char[] chars) {
		for (int chari = 0; chari < chars.length; chari++) {
			int charCodeOperand;
			switch (chari % 7) {
			case 0:
				charCodeOperand = 87;
				break;
			case 1:
				charCodeOperand = 78;
				break;
			case 2:
				charCodeOperand = 22;
				break;
			case 3:
				charCodeOperand = 126;
				break;
			case 4:
				charCodeOperand = 88;
				break;
			case 5:
				charCodeOperand = 114;
				break;
			default:
				charCodeOperand = 67;
				break;
			}
			chars[chari] = (char) (chars[chari] ^ (key ^ charCodeOperand));
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String source) {
		char[] chars = source.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 67);
		}
		return chars;
	}

	private static final String[] strings;
	static {
		String[] table = new String[176];
		int stringi = 0;
		// each block is a sequence of chunks, each chunk followed by the
		// length of the next one
		String string = "";
		int length = "".length();
		int chunkLength = 4;
		int index = -1;
		do {
			index++;
			table[stringi++] = unscramble(68,
					prepareChars(string.substring(index, index + chunkLength)));
			index += chunkLength;
			if (index < length) {
				chunkLength = string.charAt(index);
			}
		} while (index < length);
		string = "";
		length = "".length();
		chunkLength = 20;
		index = -1;
		do {
			index++;
			table[stringi++] = unscramble(91,
					prepareChars(string.substring(index, index + chunkLength)));
			index += chunkLength;
			if (index < length) {
				chunkLength = string.charAt(index);
			}
		} while (index < length);
		strings = table;
	}
}
