/*
 * Handles a record-management form request and the database work behind it. processUpload reads
 * comma-separated form parameters into address, range, port, last-part, pair and date groups,
 * normalizes the addresses through DigitollConstants and checks values with RangeValidator. It
 * then branches on the action parameter to save, extend, delete, import, apply, look up or export
 * records, and finally loads summaries, commands and admins and echoes each submitted field back
 * as request attributes for the view. The database helpers share one pattern: take the Connection
 * from a request attribute, hand it to a new RecordDao, and on failure store Struts messages under
 * one shared attribute key and return false, null or -1. Import runs importLines, then
 * validateLine per line, then saveRecord; an import that fails calls resetRecords. Every key,
 * message name and literal is read from the static _strings table, and every failure report goes
 * through the static logger.
 */
package com.quadetro.digitoll.records;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.dao2.Settings;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.validation.RangeValidator;
import java.sql.Connection;
import com.quadetro.digitoll.routines.RoutineFormatter;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

/**
 * Stateless holder of static request helpers; the only state is the two static fields, which every
 * method reads and none writes.
 */
public class RecordActions
{
	/**
	 * Logger used for every failure report in this class, always at fatal level, often together
	 * with the caught DbException.
	 */
	private static Logger logger;
	// No block in these sources decodes this table (see README), so it is not final.
	private static String[] _strings;

	/**
	 * Returns true when the view data has been placed on the request, and false once a message or
	 * error has been stored under the _strings[83] attribute; a few branches return false without
	 * storing anything. fileContents is only read by the import action.
	 */
	public static boolean processUpload(ServletRequest request, byte[] fileContents)
	{
		ActionMessages actionMessages = new ActionMessages();
		ActionErrors actionErrors = new ActionErrors();
		
		// Set before any parsing so the attribute is present even when a later check returns
		// early.
		request.setAttribute(_strings[209], "6");

		// Only whether this array is null matters below (the shared-key step in the type 0
		// branch).
		DbException[] dbException = RecordDao.getEntries();
		
		// get selected record type
		String typeString = request.getParameter(_strings[171]);
		// A missing or empty type parameter falls back to "0" before parsing.
		if (typeString == null || typeString.equals(""))
		{
			typeString = "0";
		}
		byte type = 0;
		try
		{
			// Byte.parseByte rejects out-of-range text such as "300" as well as non-digits; both
			// land in the catch and leave type at 0.
			type = Byte.parseByte(typeString);
		}
		catch (Exception e)
		{
			type = 0;
		}
		// Echoed back as a string; type + "" turns byte 5 into "5".
		request.setAttribute(_strings[235], type + "");

		// get current date
		Date date = new Date();
		// Only the first ten characters of the formatted date are kept, so the pattern in
		// _strings[249] must yield at least ten characters or substring throws.
		SimpleDateFormat format = new SimpleDateFormat(_strings[249]);
		String currentDate = format.format(date);
		currentDate = currentDate.substring(0, 10);
		
		// get start address parts
		String prefix = "";
		// Defaults used when the start-address parameter is missing or has fewer than five parts;
		// the end-address group below works the same way.
		String start = _strings[7];
		String mid = _strings[29];
		String low = _strings[29];
		String high = _strings[29];

		// get end address parts
		String endPrefix = "";
		String endStart = _strings[29];
		String endMid = _strings[29];
		String endLow = _strings[29];
		String endHigh = _strings[29];
		
		// get market geo address parts
		String marketGeoAddress1 = "";
		String marketGeoAddress2 = "";
		String marketGeoAddress3 = "";
		String marketSubGeoAddress1 = "";
		// The last three extended fields start as today's date, so a request without the extended
		// parameter still carries date values into the where clause and the echoed attributes.
		String marketSubGeoAddress2 = currentDate;
		String marketSubGeoAddress3 = currentDate;
		String marketSubGeoAddress4 = currentDate;
		
		// normalized addresses
		String startNorm = null;
		String midNorm = null;
		String lowNorm = null;
		String highNorm = null;
		String endStartNorm = null;
		String endMidNorm = null;
		String endLowNorm = null;
		String endHighNorm = null;
		
		// Start address arrives as "prefix,start,mid,low,high"; the parts are taken all or
		// nothing.
		String addrString = request.getParameter(_strings[44]);
		if (addrString == null)
		{
			addrString = "";
		}
		if (!addrString.equals(""))
		{
			// The limit of 5 keeps any extra commas in the last part: "p,a,b,c,d,e" gives high =
			// "d,e". Four or fewer parts leave all five defaults in place.
			String[] addrParts = addrString.split(",", 5);
			if (addrParts.length >= 5)
			{
				// trim off whitespace
				prefix = addrParts[0].trim();
				start = addrParts[1].trim();
				mid = addrParts[2].trim();
				low = addrParts[3].trim();
				high = addrParts[4].trim();
			}
		}
	
		// formatAddress returns null for text it cannot normalize; those nulls are only acted on
		// in the detailed-view branch below.
		startNorm = DigitollConstants.formatAddress(start, true);
		midNorm = DigitollConstants.formatAddress(mid, true);
		lowNorm = DigitollConstants.formatAddress(low, true);
		highNorm = DigitollConstants.formatAddress(high, true);

		addrString = request.getParameter(_strings[142]);
		if (addrString == null)
		{
			addrString = "";
		}
		if (!addrString.equals(""))
		{
			// Same five-part rule as the start address; endPrefix stays empty when the parameter
			// is missing or short.
			String[] addrParts = addrString.split(",", 5);
			if (addrParts.length >= 5)
			{
				// trim off whitespace
				endPrefix = addrParts[0].trim();
				endStart = addrParts[1].trim();
				endMid = addrParts[2].trim();
				endLow = addrParts[3].trim();
				endHigh = addrParts[4].trim();
			}
		}

		endStartNorm = DigitollConstants.formatAddress(endStart, true);
		endMidNorm = DigitollConstants.formatAddress(endMid, true);
		endLowNorm = DigitollConstants.formatAddress(endLow, true);
		endHighNorm = DigitollConstants.formatAddress(endHigh, true);

		String rangeValue1 = "";
		String rangeValue2 = "";
		String rangeValue3 = "";

		// Range values arrive as three comma-separated parts; with limit 3, "1,2,3,4" makes
		// rangeValue3 = "3,4", which later fails the numeric range check.
		String rangeString = request.getParameter(_strings[210]);
		if (rangeString != null && !rangeString.equals(""))
		{
			String[] rangeParts = rangeString.split(",", 3);
			if (rangeParts.length >= 3)
			{
				// trim off whitespace
				rangeValue1 = rangeParts[0].trim();
				rangeValue2 = rangeParts[1].trim();
				rangeValue3 = rangeParts[2].trim();
			}
		}

		// Both branches keep an empty value empty; the only difference is that type 0 with an
		// empty third range value and a null entries array also sets the DbException shared key.
		if (type == 0)
		{
			if (rangeValue2 == null || rangeValue2.equals(""))
			{
				rangeValue2 = "";
			}
			if (rangeValue3 == null || rangeValue3.equals(""))
			{
				rangeValue3 = "";
				if (dbException == null)
				{
					DbException.setSharedKey(_strings[45]);
				}
			}
		}
		else
		{
			if (rangeValue2 == null || rangeValue2.equals(""))
			{
				rangeValue2 = "";
			}
			if (rangeValue3 == null || rangeValue3.equals(""))
			{
				rangeValue3 = "";
			}
		}

		String portString1 = "";
		String portString2 = "";
		String portString3 = "";

		// Port values are three comma-separated parts with the same limit-3 split as the range
		// values.
		String portString = request.getParameter(_strings[110]);
		if (portString != null && !portString.equals(""))
		{
			String[] portParts = portString.split(",", 3);
			if (portParts.length >= 3)
			{
				// trim off whitespace
				portString1 = portParts[0].trim();
				portString2 = portParts[1].trim();
				portString3 = portParts[2].trim();
			}
		}

		// The two branches here have the same effect for every input.
		if (type == 0)
		{
			if (portString2 == null || portString2.equals(""))
			{
				portString2 = "";
			}
			if (portString3 == null || portString3.equals(""))
			{
				portString3 = "";
			}
		}
		else
		{
			if (portString2 == null || portString2.equals(""))
			{
				portString2 = "";
			}
			if (portString3 == null || portString3.equals(""))
			{
				portString3 = "";
			}
		}

		// get list of last parts
		String lastPartList = request.getParameter(_strings[100]);
		if (lastPartList == null)
		{
			lastPartList = "";
		}
		if (!lastPartList.equals(""))
		{
			// The last-part list fills marketGeoAddress1..3; only the third is later parsed as the
			// hole size.
			String[] lastPartParts = lastPartList.split(",", 3);
			if (lastPartParts.length >= 3)
			{
				// trim off whitespace
				marketGeoAddress1 = lastPartParts[0].trim();
				marketGeoAddress2 = lastPartParts[1].trim();
				marketGeoAddress3 = lastPartParts[2].trim();
			}
		}

		String pairString1 = "";
		String pairString2 = "";
		String pairString3 = "";

		String pairString = request.getParameter(_strings[89]);
		if (pairString != null && !pairString.equals(""))
		{
			String[] pairParts = pairString.split(",", 3);
			// With limit 3, split never returns more than three parts, so this equality test
			// accepts exactly the inputs the other groups accept with >=.
			if (pairParts.length == 3)
			{
				// trim off whitespace
				pairString1 = pairParts[0].trim();
				pairString2 = pairParts[1].trim();
				pairString3 = pairParts[2].trim();
			}
		}

		String marketSubGeoString = request.getParameter(_strings[224]);
		if (marketSubGeoString == null)
		{
			marketSubGeoString = "";
		}
		
		if (!marketSubGeoString.equals(""))
		{
			// Extended fields need four parts; with fewer, the date defaults set above remain.
			String[] marketSubGeoParts = marketSubGeoString.split(",", 4);
			if (marketSubGeoParts.length >= 4)
			{
				// trim off whitespace
				marketSubGeoAddress1 = marketSubGeoParts[0].trim();
				marketSubGeoAddress2 = marketSubGeoParts[1].trim();
				marketSubGeoAddress3 = marketSubGeoParts[2].trim();
				marketSubGeoAddress4 = marketSubGeoParts[3].trim();
			}
		}

		// Stays as given (or empty) here; it is range-checked in the detailed-view branch before
		// loadSummaries parses it with Integer.parseInt.
		String limitString = request.getParameter(_strings[12]);

		if (limitString == null)
		{
			limitString = "";
		}

		// Falls back to _strings[112]; range-checked to 0..9999 in the detailed-view branch and
		// parsed as a long by loadSummaries.
		String maxString = request.getParameter(_strings[101]);

		if (maxString == null)
		{
			maxString = _strings[112];
		}

		// get list of records addresses to be retrieved
		String addrList1 = request.getParameter(_strings[237]);
		if (addrList1 == null)
		{
			addrList1 = "";
		}

		// get list of records addresses to be retrieved
		String addrList2 = request.getParameter(_strings[137]);
		if (addrList2 == null)
		{
			addrList2 = "";
		}

		// get sort field
		String sortKey = request.getParameter(_strings[225]);
		if (sortKey == null || sortKey.equals(""))
		{
			sortKey = _strings[30];
		}
		
		// get sort order
		String sortOrder = request.getParameter(_strings[99]);
		if (sortOrder == null || sortOrder.equals(""))
		{
			sortOrder = _strings[245];
		}
		
		// get action type
		String action = request.getParameter(_strings[227]);
		// Stored right away so early returns still expose the action; it is stored again near the
		// end because some branches replace it with _strings[200].
		if (action == null)
		{
			action = _strings[98];
		}
		request.setAttribute(_strings[135], action);

		// get view type
		String view = request.getParameter(_strings[182]);
		if (view == null)
		{
			view = _strings[16];
		}
		
		// Initial where clause; used unchanged when the view is not the detailed one, so the
		// summaries are then loaded with no validation or action at all.
		String mySqlWhereClause = _strings[172];

		// All validation and every action below run only for the _strings[167] view.
		if (view.equals(_strings[167]))
		{
			// Checks run in field order and stop at the first failure, so only one error is ever
			// reported; start-address failures go under _strings[30] and end-address failures
			// under _strings[67].
			if (startNorm == null)
			{
				logger.fatal(_strings[205] + start);
				actionErrors.add(_strings[30], new ActionMessage(_strings[49], start));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
			if (midNorm == null)
			{
				logger.fatal(_strings[184] + mid);
				actionErrors.add(_strings[30], new ActionMessage(_strings[49], mid));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
			if (lowNorm == null)
			{
				logger.fatal(_strings[196] + low);
				actionErrors.add(_strings[30], new ActionMessage(_strings[49], low));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
			if (highNorm == null)
			{
				logger.fatal(_strings[72] + high);
				actionErrors.add(_strings[30], new ActionMessage(_strings[49], high));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
			
			if (endStartNorm == null)
			{
				logger.fatal(_strings[143] + endStart);
				actionErrors.add(_strings[67], new ActionMessage(_strings[4], endStart));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
			if (endMidNorm == null)
			{
				logger.fatal(_strings[107] + endMid);
				actionErrors.add(_strings[67], new ActionMessage(_strings[4], endMid));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
			if (endLowNorm == null)
			{
				logger.fatal(_strings[190] + endLow);
				actionErrors.add(_strings[67], new ActionMessage(_strings[4], endLow));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
			if (endHighNorm == null)
			{
				logger.fatal(_strings[108] + endHigh);
				actionErrors.add(_strings[67], new ActionMessage(_strings[4], endHigh));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}

			// A non-empty result from validateRange is treated as failure; both last-part values
			// must pass 0..128.
			if (!RangeValidator.validateRange(marketGeoAddress2, 0, 128).equals(""))
			{
				logger.fatal(_strings[24] + marketGeoAddress2);
				actionErrors.add(_strings[85], new ActionMessage(_strings[47], marketGeoAddress2));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}
	
			if (!RangeValidator.validateRange(marketGeoAddress3, 0, 128).equals(""))
			{
				logger.fatal(_strings[119] + marketGeoAddress3);
				actionErrors.add(_strings[85], new ActionMessage(_strings[47], marketGeoAddress3));
				request.setAttribute(_strings[83], actionErrors);
				return false;
			}

			// Relies on the check just above having accepted marketGeoAddress3.
			int holeSize = Integer.parseInt(marketGeoAddress3);
			
			// These limit and numeric checks store ActionMessages rather than ActionErrors, but
			// under the same _strings[83] attribute.
			if (!RangeValidator.validateRange(limitString, 0, Integer.MAX_VALUE).equals(""))
			{
				actionMessages.add(_strings[152], new ActionMessage(_strings[140]));
				request.setAttribute(_strings[83], actionMessages);
				return false;
			}
	
			if (!RangeValidator.validateRange(maxString, 0, 9999).equals(""))
			{
				actionMessages.add(_strings[220], new ActionMessage(_strings[252]));
				request.setAttribute(_strings[83], actionMessages);
				return false;
			}
	
			if (!RangeValidator.validateRange(rangeValue2, 0, Integer.MAX_VALUE).equals("") || 
				!RangeValidator.validateRange(rangeValue3, 0, Integer.MAX_VALUE).equals(""))
			{
				actionMessages.add(_strings[210], new ActionMessage(_strings[117]));
				request.setAttribute(_strings[83], actionMessages);
				return false;
			}

			if (!RangeValidator.validateRange(portString2, 0, Integer.MAX_VALUE).equals("") ||
				!RangeValidator.validateRange(portString3, 0, Integer.MAX_VALUE).equals(""))
			{
				actionMessages.add(_strings[110], new ActionMessage(_strings[168]));
				request.setAttribute(_strings[83], actionMessages);
				return false;
			}

			// Pair values are held to 1..10, unlike the 0..Integer.MAX_VALUE used for ranges and
			// ports.
			if (!RangeValidator.validateRange(pairString2, 1, 10).equals("") ||
				!RangeValidator.validateRange(pairString3, 1, 10).equals(""))
			{
				actionMessages.add(_strings[163], new ActionMessage(_strings[159]));
				request.setAttribute(_strings[83], actionMessages);
				return false;
			}

			// Only these two actions recompute bounds and enforce start <= end; the other actions
			// use the addresses as submitted.
			if (action.equals(_strings[139]) || action.equals(_strings[52]))
			{
				// derive the low and high bounds from the hole size
				if (holeSize > 0)
				{
					// With a positive hole size the low address is replaced by rangeBound(…, 0),
					// then rangeBound(…, 1) on that new value yields the upper bound, which
					// overwrites both endLowNorm and the displayed endLow. The second call must
					// use the updated lowNorm. A hole size of 0 keeps the submitted end address.
					long bounds[] = DigitollConstants.rangeBound(lowNorm, holeSize, 0);
					if (bounds == null)
					{
						logger.fatal(_strings[69] + low);
						actionErrors.add(_strings[30], new ActionMessage(_strings[49], low));
						request.setAttribute(_strings[83], actionErrors);
						return false;
					}
					lowNorm = DigitollConstants.formatAddress(bounds, true);
					bounds = DigitollConstants.rangeBound(lowNorm, holeSize, 1);
					if (bounds == null)
					{
						logger.fatal(_strings[69] + low);
						actionErrors.add(_strings[30], new ActionMessage(_strings[49], low));
						request.setAttribute(_strings[83], actionErrors);
						return false;
					}
					endLowNorm = DigitollConstants.formatAddress(bounds, true);
					endLow = DigitollConstants.formatAddress(bounds, false);
				}
				// Zero passed the range check above but is refused for these two actions.
				if (rangeValue3.equals("0"))
				{
					actionMessages.add(_strings[210], new ActionMessage(_strings[117]));
					request.setAttribute(_strings[83], actionMessages);
					return false;
				}
				if (portString3.equals("0"))
				{
					actionMessages.add(_strings[110], new ActionMessage(_strings[168]));
					request.setAttribute(_strings[83], actionMessages);
					return false;
				}
	
				// Compares the normalized strings lexically; the error carries the display forms
				// of both addresses.
				if (lowNorm.compareTo(endLowNorm) > 0)
				{
					actionErrors.add(_strings[165], new ActionMessage(_strings[1], low, endLow));
					request.setAttribute(_strings[83], actionErrors);
					return false;
				}
			}
			
			// Save action: processRecord receives the display forms for messages, the normalized
			// forms for storage, and the third value of the last-part, range, port and pair
			// groups.
			if (action.equals(_strings[230]))
			{
				if (!processRecord(request, type, low, endLow, lowNorm, endLowNorm, marketGeoAddress3, rangeValue3, portString3, pairString3))
				{
					return false;
				}

				// Appends the saved addresses to the retrieval lists so the reload below filters
				// on them, e.g. "a" plus "b" becomes "a,b".
				if (addrList1.equals(""))
				{
					addrList1 = lowNorm;
				}
				else
				{
					addrList1 += "," + lowNorm;
				}
				if (addrList2.equals(""))
				{
					addrList2 = endLowNorm;
				}
				else
				{
					addrList2 += "," + endLowNorm;
				}
			}
			else if (action.equals(_strings[68]))
			{
				// The high address pair goes in as the main addresses and the low pair as the
				// secondary ones.
				if (!processRecordExtended(request, type, high, endHigh, highNorm, endHighNorm,
					low, endLow, lowNorm, endLowNorm, marketGeoAddress3, rangeValue3, portString3, pairString3))
				{
					return false;
				}
			}
			else if (action.equals(_strings[131]))
			{
				// On success the low/end display fields and the third range and port values are
				// cleared, so the echoed form shows defaults.
				if (!deleteRecord(request, type, lowNorm, endLowNorm))
				{
					return false;
				}
				
				low = _strings[29];
				endLow = _strings[29];
				rangeValue3 = "";
				portString3 = "";
			}
			else if (action.equals(_strings[43]))
			{
				// The radix parameter, limited to 3..11, becomes the deploymentMode that
				// validateLine uses to choose a line layout; 8 passes this check but has no layout
				// there and is reported as an unknown type.
				String radixString = request.getParameter(_strings[180]);
				if (!RangeValidator.validateRange(radixString, 3, 11).equals(""))
				{
					actionMessages.add(_strings[180], new ActionMessage(_strings[151]));
					request.setAttribute(_strings[83], actionMessages);
					request.setAttribute(_strings[174], _strings[173] + radixString);
					return false;
				}
				
				int radix = Integer.parseInt(radixString);
				
				// Checked after the radix so a bad radix is reported first.
				if (fileContents == null)
				{
					actionMessages.add(_strings[154], new ActionMessage(_strings[57]));
					request.setAttribute(_strings[83], actionMessages);
					return false;
				}
				
				if (!importLines(request, type, fileContents, radix))
				{
					return false;
				}
				// Replacing the action means none of the later action branches match and the
				// reload shows the _strings[200] state.
				action = _strings[200];
			}
			else if (action.equals(_strings[130]))
			{
				// Read from a request attribute, not a parameter; a missing value becomes empty
				// text.
				String text = (String) request.getAttribute(_strings[91]);
				if (text == null)
				{
					text = "";
				}
				
				if (!checkAndApply(request, type, text))
				{
					return false;
				}
				
				// Defaults to "2"; only "1" saves the notes to the configured folder before the
				// broadcast.
				String actionType = (String) request.getAttribute(_strings[217]);
				if (actionType == null)
				{
					actionType = "2";
				}
				
				if (actionType.equals("1"))
				{
					String saveFolderPath = ConfigReader.readValue(request, _strings[50]);
					// An empty configured path returns false without storing any message.
					if (saveFolderPath.equals(""))
					{
						return false;
					}
					
					// Adds a trailing separator, e.g. "/data" becomes "/data/" on a
					// slash-separator platform.
					if (!saveFolderPath.endsWith(File.separator))
					{
						saveFolderPath += File.separator;
					}

					if (!Settings.saveNotes(request, saveFolderPath, text))
					{
						return false;
					}
				}
				
				// The fourth byte sets one bit per message index, e.g. indices 1 and 2 give 0x02 |
				// 0x04 = 0x06; the cast keeps only the low eight bits.
				if (!DigiPacketSender.sendToAll(
					request,
					(byte) 32,
					(byte) 0,
					(byte) 0, (byte) (
						0x01 << DigiPacketSender.messageIndex4 | 0x01 << DigiPacketSender.messageIndex5),
					5,
					300L))
				{
					return false;
				}
				action = _strings[200];
			}
			else if (action.equals(_strings[37]))
			{
				// Returns at once, so this action skips the where clause, the summary reload and
				// every echoed attribute.
				if (buildMessageList(request, low, endLow))
				{
					return true;
				}
				return false;
			}
			
			// Each group passes its first value as the column and its second and third as the
			// comparison arguments; a group whose first value is empty is left out of the clause.
			mySqlWhereClause = buildWhereClause(addrList1, addrList2, prefix, startNorm, midNorm, endPrefix, endStartNorm, endMidNorm,
				marketGeoAddress1, marketGeoAddress2, marketGeoAddress3,
				rangeValue1, rangeValue2, rangeValue3,
				portString1, portString2, portString3,
				marketSubGeoAddress1, marketSubGeoAddress2, marketSubGeoAddress3,
				pairString1, pairString2, pairString3);
			
			if (action.equals(_strings[175]))
			{
				if (!checkAndApply(request, type, mySqlWhereClause))
				{
					return false;
				}

				action = _strings[200];
			}
			else if (action.equals(_strings[33]))
			{
				// The lookup type picks which third value is looked up; lookupId's result is not
				// used, and an unrecognized type looks up nothing.
				String lookupType = request.getParameter(_strings[222]);
				if (lookupType == null)
				{
					lookupType = "";
				}
				if (lookupType.equals(_strings[210]))
				{
					lookupId(request, type, mySqlWhereClause, _strings[14] + rangeValue3);
				}
				else if (lookupType.equals(_strings[110]))
				{
					lookupId(request, type, mySqlWhereClause, _strings[185] + portString3);
				}
				else if (lookupType.equals(_strings[163]))
				{
					lookupId(request, type, mySqlWhereClause, _strings[34] + pairString3);
				}
				action = _strings[200];
			}
			else if (action.equals(_strings[136]))
			{
				// Returns exportCsv's result directly, skipping the reload; the where clause is
				// its third argument, which exportCsv hands to loadSummaries as the filter.
				return exportCsv(request, type, mySqlWhereClause, sortKey, sortOrder);
			}
		}
		
		// A null result means loadSummaries already stored an error.
		ArrayList records = loadSummaries(request, type, mySqlWhereClause, sortKey, sortOrder, limitString, maxString);
		if (records == null)
		{
			return false;
		}

		request.setAttribute(_strings[250], records);
		request.setAttribute(_strings[192], records.size() + "");
		
		// Each of the next two lists aborts the request when null, leaving its attribute unset.
		ArrayList commands = FormSubmitter.fetchRecordsByType(request, type);
		if (commands == null)
		{
			return false;
		}
		request.setAttribute(_strings[8], commands);

		ArrayList admins = AdminChecker.listEntries(request, type, _strings[155], _strings[5], _strings[245]);
		if (admins == null)
		{
			return false;
		}
		request.setAttribute(_strings[198], admins);

		// store submitted source fields
		request.setAttribute(_strings[92], prefix);
		// Addresses are echoed in display form (false flag), including any bounds recomputed
		// above.
		request.setAttribute(_strings[79], DigitollConstants.formatAddress(startNorm, false));
		request.setAttribute(_strings[193], DigitollConstants.formatAddress(midNorm, false));
		request.setAttribute(_strings[65], DigitollConstants.formatAddress(lowNorm, false));
		request.setAttribute(_strings[90], DigitollConstants.formatAddress(highNorm, false));

		// store submitted destination fields
		request.setAttribute(_strings[61], endPrefix);
		request.setAttribute(_strings[239], DigitollConstants.formatAddress(endStartNorm, false));
		request.setAttribute(_strings[156], DigitollConstants.formatAddress(endMidNorm, false));
		request.setAttribute(_strings[194], DigitollConstants.formatAddress(endLowNorm, false));
		request.setAttribute(_strings[25], DigitollConstants.formatAddress(endHighNorm, false));

		// store submitted range fields
		request.setAttribute(_strings[132], rangeValue1);
		request.setAttribute(_strings[17], rangeValue2);
		request.setAttribute(_strings[149], rangeValue3);

		// store submitted client port fields
		request.setAttribute(_strings[11], portString1);
		request.setAttribute(_strings[204], portString2);
		request.setAttribute(_strings[26], portString3);

		// store submitted last part fields
		request.setAttribute(_strings[28], marketGeoAddress1);
		request.setAttribute(_strings[120], marketGeoAddress2);
		request.setAttribute(_strings[97], marketGeoAddress3);

		// store submitted pair fields
		request.setAttribute(_strings[63], pairString1);
		request.setAttribute(_strings[181], pairString2);
		request.setAttribute(_strings[73], pairString3);
		
		// store submitted extended fields
		request.setAttribute(_strings[81], marketSubGeoAddress1);
		request.setAttribute(_strings[257], marketSubGeoAddress2);
		request.setAttribute(_strings[160], marketSubGeoAddress3);
		request.setAttribute(_strings[59], marketSubGeoAddress4);
		
		// store list of records addresses to be retrieved
		request.setAttribute(_strings[152], limitString);
		request.setAttribute(_strings[41], maxString);
		request.setAttribute(_strings[215], addrList1);
		request.setAttribute(_strings[226], addrList2);

		// store sort field and order
		request.setAttribute(_strings[258], sortKey);
		request.setAttribute(_strings[251], sortOrder);
		
		// store page action
		request.setAttribute(_strings[135], action);

		// The view is echoed so the page re-renders the same mode.
		request.setAttribute(_strings[111], view);
		
		// This action logs each summary from loadSummariesInRange(type, 0), with the record type
		// passed as the low end of the range.
		if (action.equals(_strings[122]))
		{
			// log each loaded summary
			ArrayList inventory = loadSummariesInRange(request, type, 0);
			
			if (inventory == null)
			{
				return false;
			}

			for (int i = 0; i < inventory.size(); i++)
			{
				ItemRecord summary = (ItemRecord) inventory.get(i);
				logger.fatal(summary.getTitle() + _strings[77] + summary.getLocation() + 
					_strings[221] + summary.getCount() + " " + summary.getCategory());
			}
		}
		// Reached after every attribute is set, whichever action ran.
		return true;
	}

	/**
	 * Saves one record through RecordDao.saveRecord and returns true only when it returns an empty
	 * string. fn and ln are only used in messages; title and text are stored, along with station
	 * (short), order and start (int) and end (short), all parsed here.
	 */
	public static boolean processRecord(ServletRequest request,int record_type,
			String fn,String ln,String title,String text,String station,String order,String start,String end){
		try{
			DbException[] pendingErrors = RecordDao.getEntries();
			ActionMessages messages = new ActionMessages();
			ActionErrors errors = new ActionErrors();
			// The id comes from request attribute _strings[118]; a missing or empty value becomes
			// "0".
			String idValue=(String)request.getAttribute(_strings[118]);
			try{
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(NumberFormatException e){
				throw sneakyThrow(e);
			}
			String detail="";
			short stationNumber=0;
			int orderNumber=0;
			int startNumber=0;
			int attempt=1;
			String result;
			try{
				// Parsing stops at the first bad field and the message shows the numbers parsed so
				// far: station "12" with order "x" reports 12, 0, 0. The id and end value are
				// parsed too but are not in that message.
				int id=Integer.parseInt(idValue);
				stationNumber=Short.parseShort(station);
				orderNumber=Integer.parseInt(order);
				startNumber=Integer.parseInt(start);
				short endNumber=Short.parseShort(end);
				RecordDao recordDAO= new RecordDao();
				// Every helper reads the connection from _strings[87]; without it the method logs,
				// stores a message and returns false before any database call.
				Connection connection = (Connection) request.getAttribute(_strings[87]);
				if (connection==null){
					logger.fatal(_strings[197]);
					messages.add(_strings[145],new ActionMessage(_strings[231]));
					request.setAttribute(_strings[83], messages);
					return false;
				}
				// The connection and the id are set on the DAO before the save.
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				result=recordDAO.saveRecord(record_type,title,text,stationNumber,orderNumber,startNumber,endNumber);
			}
			catch(NumberFormatException e) {
				ActionMessage errorMessage= new ActionMessage(_strings[188],stationNumber,orderNumber,startNumber);
				errors.add(_strings[219],errorMessage);
				request.setAttribute(_strings[83], errors);
				return false;
			}
			catch (DbException e){
				try{
					// A DbException whose message contains _strings[39] gets a specific error
					// naming fn and ln. When getEntries returned null there is no early return,
					// and the generic database message then overwrites that attribute.
					if (e.getMessage().indexOf(_strings[39])>=0){
						ActionMessage errorMessage= new ActionMessage(_strings[58],fn,ln);
						errors.add(_strings[71],errorMessage);
						request.setAttribute(_strings[83], errors);
						if (pendingErrors!=null){
							return false;
						}
					}
				}
				catch(NumberFormatException ex){
					throw sneakyThrow(ex);
				}
				String message= _strings[146];
				logger.fatal(message,e);
				messages.add(_strings[202],new ActionMessage(_strings[212]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			try{
				// An empty result means the save succeeded.
				if(result.equals("")){
					return true;
				}
				else if (result.equals(_strings[15])){
					ActionMessage errorMessage= new ActionMessage(_strings[23],fn,ln);
					errors.add(_strings[165],errorMessage);
					request.setAttribute(_strings[83], errors);
					if (pendingErrors!=null){
						return false;
					}
				}
			}
			catch(NumberFormatException e){
				throw sneakyThrow(e);
			}
			// Generic failure message with the two names joined by a tilde, e.g. "a~b", plus the
			// DAO's result text.
			ActionMessage errorMessage =new ActionMessage(_strings[157],
					fn+"~"+ln,result);
			errors.add(_strings[165],errorMessage);
			request.setAttribute(_strings[83], errors);
			return false;
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Same flow as processRecord but calls saveExtendedRecord, which also stores code and note and
	 * receives 0 between the start and end numbers. otherFn and otherLn name the secondary pair in
	 * messages.
	 */
	public static boolean processRecordExtended(ServletRequest request,int record_type,
			String fn,String ln,String title,String text,String otherFn,String otherLn,String code,String note,
			String station,String order,String start,String end){
		try{
			ActionMessages messages = new ActionMessages();
			DbException[] pendingErrors = RecordDao.getEntries();
			ActionErrors errors = new ActionErrors();
			String idValue=(String)request.getAttribute(_strings[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw sneakyThrow(e);
			}
			String detail="";
			short stationNumber=0;
			int orderNumber=0;
			int startNumber=0;
			int attempt=1;
			String result;
			try{
				int id=Integer.parseInt(idValue);
				stationNumber=Short.parseShort(station);
				orderNumber=Integer.parseInt(order);
				startNumber=Integer.parseInt(start);
				short endNumber=Short.parseShort(end);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(_strings[87]);
				if (connection==null){
					logger.fatal(_strings[197]);
					messages.add(_strings[145],new ActionMessage(_strings[231]));
					request.setAttribute(_strings[83], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				// Parses in the order id, station, order, start, end; the first failure jumps to
				// the NumberFormatException handler below.
				result=recordDAO.saveExtendedRecord(record_type,title,text,code,note,stationNumber,orderNumber,startNumber,0,endNumber);
			}
			catch (DbException e){
				try{
					// Two message substrings are tested in turn; the first names the secondary
					// pair, the second the main pair, and each returns early only when the entries
					// array is non-null.
					if(e.getMessage().indexOf(_strings[95])>=0){
						ActionMessage errorMessage = new ActionMessage(_strings[84],otherFn,otherLn);
						errors.add(_strings[165],errorMessage);
						request.setAttribute(_strings[83], errors);
						if (pendingErrors!=null){
							return false;
						}
					}
					if (false){
						throw (DbException) null;
					}
					if(e.getMessage().indexOf(_strings[75])>=0){
						ActionMessage errorMessage = new ActionMessage(_strings[236],fn,ln);
						errors.add(_strings[165],errorMessage);
						request.setAttribute(_strings[83], errors);
						if (pendingErrors!=null){
							return false;
						}
					}
				}
				catch(DbException ex){
					throw sneakyThrow(ex);
				}
				// Fallback for any database failure, stored under the same attribute as the
				// specific errors.
				String message= _strings[127];
				logger.fatal(message,e);
				messages.add(_strings[202],new ActionMessage(_strings[212]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			catch(NumberFormatException e) {
				// Reports the numbers parsed before the failing field, with 0 for the rest.
				ActionMessage errorMessage= new ActionMessage(_strings[18],stationNumber,orderNumber,startNumber);
				errors.add(_strings[161],errorMessage);
				request.setAttribute(_strings[83], errors);
				return false;
			}
			try{
				if (false){
					throw (DbException) null;
				}
				if(result.equals("")){
					return true;
				}
				else if (result.equals(_strings[176])){
					ActionMessage errorMessage = new ActionMessage(_strings[166],otherFn,otherLn);
					errors.add(_strings[165],errorMessage);
					request.setAttribute(_strings[83], errors);
					if (pendingErrors!=null){
						return false;
					}
				}
			}
			catch(DbException e){
				throw sneakyThrow(e);
			}
			// Generic failure naming the secondary pair, joined by a tilde, with the DAO's result
			// text.
			ActionMessage errorMessage = new ActionMessage(_strings[242],otherFn+"~"+otherLn,result);
			errors.add(_strings[165],errorMessage);
			request.setAttribute(_strings[83], errors);
			return false;
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Updates one record's name, start, end (int) and position (short). Returns true as soon as
	 * the DAO call returns; a DbException or a bad number stores a message and returns false.
	 */
	public static boolean updateRecord(ServletRequest request,
			int record_type,String name,String start,String end,String position){
		try{
			ActionMessages messages = new ActionMessages();
			ActionErrors errors = new ActionErrors();
			String idValue=(String)request.getAttribute(_strings[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw sneakyThrow(e);
			}
			int startNumber=0;
			int endNumber=0;
			int attempt=1;
			try{
				int id=Integer.parseInt(idValue);
				startNumber=Integer.parseInt(start);
				endNumber=Integer.parseInt(end);
				short positionNumber=Short.parseShort(position);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(_strings[87]);
				if (connection==null){
					logger.fatal(_strings[197]);
					messages.add(_strings[145],new ActionMessage(_strings[231]));
					request.setAttribute(_strings[83], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				recordDAO.updateRecord(record_type,name,startNumber,endNumber,positionNumber);
				return true;
			}
			catch (DbException e){
				String message= _strings[183];
				logger.fatal(message,e);
				messages.add(_strings[202],new ActionMessage(_strings[212]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			catch(NumberFormatException e) {
				// Shows the start and end numbers parsed before the failure; the position is not
				// included.
				ActionMessage errorMessage= new ActionMessage(_strings[133],startNumber,endNumber);
				errors.add(_strings[208],errorMessage);
				request.setAttribute(_strings[83], errors);
				return false;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the DAO's lookup result, or -1 when the connection is missing, the database fails or
	 * the id is not numeric, each with a stored message.
	 */
	public static int lookupId(ServletRequest request,int record_type,String key,String value){
		try{
			ActionMessages messages = new ActionMessages();
			String idValue=(String)request.getAttribute(_strings[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw sneakyThrow(e);
			}
			int found=0;
			try{
				int id=Integer.parseInt(idValue);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(_strings[87]);
				if (connection==null){
					logger.fatal(_strings[197]);
					messages.add(_strings[145],new ActionMessage(_strings[231]));
					request.setAttribute(_strings[83], messages);
					return -1;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				return recordDAO.lookupId(record_type,key,value);
			}
			catch (DbException e){
				String message= _strings[255];
				logger.fatal(message,e);
				messages.add(_strings[202],new ActionMessage(_strings[212]));
				request.setAttribute(_strings[83], messages);
				return -1;
			}
			catch(NumberFormatException e) {
				String message= _strings[115];
				logger.fatal(message,e);
				messages.add(_strings[118],new ActionMessage(_strings[54]));
				request.setAttribute(_strings[83], messages);
				return -1;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Deletes by key and value through the DAO. Only DbException is handled inside, so a
	 * non-numeric id leaves through the outer catch as a NumberFormatException.
	 */
	public static boolean deleteRecord(ServletRequest request,
			int record_type,String key,String value){
		try{
			ActionMessages messages = new ActionMessages();
			String idValue=(String)request.getAttribute(_strings[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw sneakyThrow(e);
			}
			try{
				int id=Integer.parseInt(idValue);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(_strings[87]);
				if (connection==null){
					logger.fatal(_strings[197]);
					messages.add(_strings[145],new ActionMessage(_strings[231]));
					request.setAttribute(_strings[83], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				recordDAO.deleteRecord(record_type,key,value);
				return true;
			}
			catch (DbException e){
				String message= _strings[170];
				logger.fatal(message,e);
				messages.add(_strings[202],new ActionMessage(_strings[212]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Inserts a record whose text gets four fixed suffix parts appended; on a DbException or a bad
	 * id it stores a message under _strings[83] and returns false.
	 */
	public static boolean insertRecord(ServletRequest request,
			int record_type, String text){
		try{
			ActionMessages messages = new ActionMessages();
			// This method reads the id, connection and several message keys under its own _strings
			// entries, not the ones the other methods use.
			String idValue=(String)request.getAttribute(_strings[0]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw sneakyThrow(e);
			}
			String firstPart=_strings[199];
			String secondPart=_strings[36];
			String thirdPart=_strings[109];
			String fourthPart=_strings[223];
			try{
				int id=Integer.parseInt(idValue);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(_strings[74]);
				if (connection==null){
					logger.fatal(_strings[164]);
					messages.add(_strings[240],new ActionMessage(_strings[261]));
					request.setAttribute(_strings[218], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				// The stored text is text, then the _strings[70] separator, then the four parts
				// joined by the _strings[56] separator.
				recordDAO.insertRecord(record_type,text+_strings[70]+firstPart+_strings[56]+secondPart
						+_strings[56]+thirdPart+_strings[56]+fourthPart);
				return true;
			}
			catch (DbException e){
				String message= _strings[19];
				logger.fatal(message,e);
				messages.add(_strings[144],new ActionMessage(_strings[128]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			catch(NumberFormatException e) {
				String message= _strings[246];
				logger.fatal(message,e);
				messages.add(_strings[118],new ActionMessage(_strings[259]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	
	/**
	 * Builds a filter string. The sentKeys/sentValues lists become a parenthesized group of key
	 * terms, each set column group becomes a parenthesized RoutineFormatter clause joined by
	 * _strings[56], and the two parts are combined at the end. Only the first value of each group
	 * decides whether that group is included.
	 */
	public static String buildWhereClause(String sentKeys, String sentValues,
										String colA, String compA, String operA,
										String colB, String compB, String operB,
										String colC, String compC, String operC,
										String colD, String compD, String operD,
										String colE, String compE, String operE,
										String colF, String compF, String operF,
										String colG, String compG, String operG)
	{
		//initialize clause
		ActionMessages errors = new ActionMessages();
		// The starting clause, returned unchanged when the two lists and every column value are
		// empty.
		String whereClause = _strings[121];
	
		//if nothing is set, return the initial clause
		if(sentKeys.equals("") && sentValues.equals("") && colA.equals("") && colB.equals("") &&
			colD.equals("") && colE.equals("") && colC.equals("") && colF.equals("") && colG.equals(""))
			return whereClause;
				
		//build keys part
		String keyObjects = "";
		String keyValues = "";
		
		//if there are keys append it to clause
		if(!sentKeys.equals(""))
		{
			//tokenize based on ',' character
			String[] keyArray = sentKeys.split(",");
			String[] valuesArray = sentValues.split(",");
		
			//build a string based upon the count of keys, values (should be equal)
			int runCount = keyArray.length;
			// The shorter list sets the count: keys "a,b,c" with values "x,y" give two terms, and
			// "c" is dropped.
			if(runCount > valuesArray.length) runCount = valuesArray.length;
		
			for(int i = 0; i < runCount; i++)
			{
				//join key and value into one term
				String tempNestedObject = _strings[53] + keyArray[i] + _strings[35] + valuesArray[i] + _strings[113];
			
				if(keyObjects.equals("")) keyObjects = tempNestedObject;
				else keyObjects += _strings[207] + tempNestedObject;
			}
			
			//wrap the key terms in parentheses
			keyObjects = "(" + keyObjects + ")";
		}
		
		//add a clause for each column that is set
		if(!colA.equals(""))
		{
			// Each clause template is filled with its group's three values and wrapped in
			// parentheses.
			String clauseA = RoutineFormatter.format(_strings[124], colA, compA, operA);
			clauseA = "(" + clauseA + ")";
			
			// Because whereClause starts as _strings[121] rather than being set to "", this test
			// decides whether the first clause replaces it or is appended after the separator.
			if(whereClause.equals("")) whereClause = clauseA;
			else whereClause = whereClause + _strings[56] + clauseA;
		}
		
		if(!colB.equals(""))
		{
			String clauseB = RoutineFormatter.format(_strings[256], colB, compB, operB);
			clauseB = "(" + clauseB + ")";
			
			if(whereClause.equals("")) whereClause = clauseB;
			else whereClause = whereClause + _strings[56] + clauseB;
		}
		
		if(!colC.equals(""))
		{
			String clauseC = RoutineFormatter.format(_strings[21], colC, compC, operC);
			clauseC = "(" + clauseC + ")";
			
			if(whereClause.equals("")) whereClause = clauseC;
			else whereClause = whereClause + _strings[56] + clauseC;
		}
		
		if(!colD.equals(""))
		{
			String clauseD = RoutineFormatter.format(_strings[76], colD, compD, operD);
			clauseD = "(" + clauseD + ")";
			
			if(whereClause.equals("")) whereClause = clauseD;
			else whereClause = whereClause + _strings[56] + clauseD;
		}
		
		if(!colE.equals(""))
		{
			String clauseE = RoutineFormatter.format(_strings[213], colE, compE, operE);
			clauseE = "(" + clauseE + ")";
			
			if(whereClause.equals("")) whereClause = clauseE;
			else whereClause = whereClause + _strings[56] + clauseE;
		}
		
		if(!colF.equals(""))
		{
			String clauseF = RoutineFormatter.format(_strings[162], colF, compF, operF);
			clauseF = "(" + clauseF + ")";
			
			if(whereClause.equals("")) whereClause = clauseF;
			else whereClause = whereClause + _strings[56] + clauseF;
		}
		
		if(!colG.equals(""))
		{
			String clauseG = RoutineFormatter.format(_strings[116], colG, compG, operG);
			clauseG = "(" + clauseG + ")";
			
			if(whereClause.equals("")) whereClause = clauseG;
			else whereClause = whereClause + _strings[56] + clauseG;
		}
		
		// Without key terms the column clauses are returned as they stand.
		if(keyObjects.equals("")) return whereClause;
	
		if(whereClause.equals("")) whereClause = keyObjects;
		else whereClause = keyObjects + _strings[147] + whereClause + ")";
		
		return whereClause;
	}
	
	/**
	 * Loads item records for a type and filter; returns null, with a stored message, when the
	 * connection is missing or the DAO fails.
	 */
	public static ArrayList<ItemRecord> loadItems(ServletRequest rq, int recType, String whereClause)
	{
		ArrayList<ItemRecord> items = null;
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(_strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(_strings[197]);
 	            errors.add(_strings[145], new ActionMessage(_strings[231]));
 	        	rq.setAttribute(_strings[83], errors);
 			    return null;
 	        }
        
 	        dao.setConnection(con);
 	        items = dao.findItems(recType, whereClause);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(_strings[244],e);errors.add(_strings[202], new ActionMessage(_strings[212]));
 		rq.setAttribute(_strings[83], errors);return null; 
 	    }
		
		return items;
	}
	
	/**
	 * Loads sorted summaries. numRows is parsed as int and timeOption as long here; only
	 * DbException is caught, so text that does not parse leaves as a NumberFormatException.
	 */
	public static ArrayList<ItemRecord> loadSummaries(ServletRequest rq, int recType, String whereClause, String keys, String directive, String numRows, String timeOption)
	{
		ArrayList<ItemRecord> results = null;
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(_strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(_strings[197]);
 	            errors.add(_strings[145], new ActionMessage(_strings[231]));
 	        	rq.setAttribute(_strings[83], errors);
 			    return null;
 	        }
        
 	        dao.setConnection(con);
 	        results = dao.findSummaries(recType, whereClause, keys, directive, Integer.parseInt(numRows), Long.parseLong(timeOption));
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(_strings[189],e);errors.add(_strings[202], new ActionMessage(_strings[212]));
 		rq.setAttribute(_strings[83], errors);return null; 
 	    }
		
		return results;
	}
	
	/**
	 * Counts matching items; -1 means failure with a stored message, so 0 is a real count.
	 */
	public static int countRecords(ServletRequest rq, int recType, String whereClause)
	{
		int count = 0;
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(_strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(_strings[197]);
 	            errors.add(_strings[145], new ActionMessage(_strings[231]));
 	        	rq.setAttribute(_strings[83], errors);
 			    return -1;
 	        }
        
 	        dao.setConnection(con);
 	        count = dao.countItems(recType, whereClause);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(_strings[253],e);errors.add(_strings[202], new ActionMessage(_strings[212]));
 		rq.setAttribute(_strings[83], errors);return -1; 
 	    }
		
		return count;
	}
	
	/**
	 * Loads summaries with the two bounds passed through unchanged; processUpload calls it with
	 * the record type as the low bound and 0 as the high one.
	 */
	public static ArrayList<ItemRecord> loadSummariesInRange(ServletRequest rq, int loRange, int hiRange)
	{
		ArrayList<ItemRecord> files = null;	
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(_strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(_strings[197]);
 	            errors.add(_strings[145], new ActionMessage(_strings[231]));
 	        	rq.setAttribute(_strings[83], errors);
 			    return null;
 	        }
        
 	        dao.setConnection(con);
 	        files = dao.findSummariesInRange(loRange, hiRange);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(_strings[126],e);errors.add(_strings[202], new ActionMessage(_strings[212]));
 		rq.setAttribute(_strings[83], errors);return null; 
 	    }
		
		return files;
	}
	
	/**
	 * Stores a range through the DAO; a database failure is reported under the _strings[38] key
	 * and _strings[187] message, unlike the shared database message the other helpers use.
	 */
	public static boolean storeRange(ServletRequest rq, int loRange, int hiRange)
	{
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(_strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(_strings[197]);
 	            errors.add(_strings[145], new ActionMessage(_strings[231]));
 	        	rq.setAttribute(_strings[83], errors);
 			    return false;
 	        }
        
 	        dao.setConnection(con);
 	        dao.saveRange(loRange, hiRange);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(_strings[6],e);errors.add(_strings[38], new ActionMessage(_strings[187]));
			rq.setAttribute(_strings[83], errors);return false; 
		}
		    
		return true;
	}
	
	/**
	 * Calls the DAO's reset; checkAndApply uses it between storing its two records.
	 */
	public static boolean rebuildIndex(ServletRequest rq)
	{
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(_strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(_strings[197]);
 	            errors.add(_strings[145], new ActionMessage(_strings[231]));
 	        	rq.setAttribute(_strings[83], errors);
 			    return false;
 	        }
        
 	        dao.setConnection(con);
 	        dao.reset();
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(_strings[179],e);errors.add(_strings[202], new ActionMessage(_strings[212]));
			rq.setAttribute(_strings[83], errors);return false; 
		}
			    
		return true;
	}
	

	/**
	 * Imports uploaded lines in a fixed order: the two-argument updateRecord, then a record count,
	 * then the unlocked maximum; each must succeed before any byte is read. After all lines pass
	 * it calls removeRecord and then resetRecords. deploymentMode selects the line layout in
	 * validateLine.
	 */
	public static boolean importLines(ServletRequest rq, int recType, byte[] bytes, int deploymentMode)
	{
		//setup errors
		ActionMessages errors = new ActionMessages();
		
		//check update
		if(!RecordActions.updateRecord(rq, recType)) return false;
		
		//get number of records
		int numOfRecs = FormSubmitter.countRecords(rq, recType);
		if(numOfRecs < 0) return false;
		
		//get max number unlocked
		int maxUnlocked = AdminChecker.checkLevel(rq, recType);
		if(maxUnlocked < 0) return false;
		
		//parse the bytes checking each line
		String lineBuilder = "";
		boolean validChars = false;
		int lineNo = 0;
		
		// Each byte is cast to a char on its own, so multi-byte characters are not decoded; a
		// negative byte becomes a char from 0xFF80 to 0xFFFF and never matches the forbidden set.
		for(int i = 0; i < bytes.length; i++)
		{
			//get the next character
			char nextChar = (char) bytes[i];
			
			//test for unsavory characters
			if(nextChar == ';' || nextChar == '!' || nextChar == '|' ||
				nextChar == '\'' || nextChar == '"' || nextChar == '&' ||
				nextChar == '%' || nextChar == '?'  || nextChar == '*' ||
				nextChar == '<' || nextChar == '>')
			{
				errors.add(_strings[211], new ActionMessage(_strings[105]));
		    	rq.setAttribute(_strings[83], errors);	
		    	rq.setAttribute(_strings[158], _strings[64] + (lineNo + 1) +  _strings[153] + nextChar + ")");
		    	// The records are reset on this path, and false is returned whether or not the
		    	// reset succeeds.
		    	if(resetRecords(rq)) return false;
		    	return false;
			}
			
			//no unsavory characters, append to the current line
			if(nextChar != '\n' && nextChar != '\r')
			{
				lineBuilder += nextChar;
				validChars = true;
				continue;
			}

			//end of line, check to see if it has valid value					
			if(!validChars) continue;
			
			//count the line and reset valid content indicator
			lineNo++;
			validChars = false;
			
			//skip comment lines starting with #
			if(lineBuilder.charAt(0) == '#')
			{
				lineBuilder = "";
				continue;
			}
						
			//there was data, so see if it is valid
			if(lineBuilder.trim().length() > 0 && 
				!validateLine(rq, recType, numOfRecs, maxUnlocked, deploymentMode, lineBuilder, lineNo))
			{
				if(resetRecords(rq)) return false;
				return false;
			}
			
			validChars = false;
		    lineBuilder = "";
		}
			
		//final check to see if there was content at the end
		if(validChars)
		{
			lineNo++;
			
			//skip a trailing comment line starting with #
			if(lineBuilder.charAt(0) != '#' && lineBuilder.trim().length() > 0 && 
				!validateLine(rq, recType, numOfRecs, maxUnlocked, deploymentMode, lineBuilder, lineNo))
			{
				if(resetRecords(rq)) return false;	
				return false;
			}
		}
		
		    // Runs only after every line has been validated and saved.
		    if(!removeRecord(rq, recType)) return false;
		    
		    if(!resetRecords(rq)) return false;
		    
		    return true;
	}

	/**
	 * Checks one import line and saves it. type is the record type, act and type2 are the record
	 * count and unlocked maximum from importLines, origin is the deployment mode that selects the
	 * layout, and num is the line number used in messages. Returns false after storing a message
	 * and a detail attribute that quotes the line.
	 */
	public static boolean validateLine(ServletRequest request, int type, int act, int type2, int origin, String line, int num) {
		try {
			ActionMessages errors = new ActionMessages();
			ActionErrors errors2 = new ActionErrors();
			DbException[] nums = RecordDao.getEntries();
			// A plain split drops trailing empty fields, so "a,b,c," counts as three fields.
			String[] parts = line.split(",");
			boolean valid = true;

			// each record type takes a fixed number of fields plus one optional trailing field
			if ((origin == 3 || origin == 5) && parts.length != 3 && parts.length != 4) {
				valid = false;
			} else if ((origin == 4 || origin == 6) && parts.length != 4 && parts.length != 5) {
				valid = false;
			} else if ((origin == 7 || origin == 9 || origin == 10) && parts.length != 6 && parts.length != 7) {
				valid = false;
			} else if (origin == 11 && parts.length != 8 && parts.length != 9) {
				valid = false;
			}

			if (!valid) {
				try {
					errors.add(_strings[216], new ActionMessage(_strings[114]));
					request.setAttribute(_strings[83], errors);
					request.setAttribute(_strings[174], _strings[96] + num + _strings[214] + line);
					return false;
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}
			}

			int pos = 0;
			int attr2 = 0;
			int attr4 = 0;
			String attr6 = "";
			String attr7 = "";
			String attr8 = "";
			String attr9 = "";
			short prefix = 0;
			// The optional trailing field defaults to 1 when absent.
			short attr3 = 1;

			String addr = "";
			String addr2 = "";
			String addr3 = "";
			String addr4 = "";
			String argument = "";
			// set when the record type was handled
			boolean known;

			/* Process each record-line and report the first error encountered */
			if (origin == 3 || origin == 4 || origin == 9) {
				addr = parts[pos++].trim();
				addr2 = DigitollConstants.formatAddress(addr, true);

				try {
					if (addr2 == null) {
						errors2.add(_strings[30], new ActionMessage(_strings[46], addr));
						request.setAttribute(_strings[83], errors2);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[86] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}

				String oper = parts[pos++].trim();
				try {
					if (!RangeValidator.check(oper, 0, 128).equals("")) {
						errors2.add(_strings[3], new ActionMessage(_strings[125], oper));
						request.setAttribute(_strings[83], errors2);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}
				// Safe to parse only because the 0..128 check above accepted the text.
				prefix = Short.parseShort(oper);
				long[] a = DigitollConstants.rangeBound(addr2, prefix, 1);
				addr3 = DigitollConstants.formatAddress(a, false);
				addr4 = DigitollConstants.formatAddress(a, true);

				argument = parts[pos++].trim();
				if (origin == 3) {
					attr7 = argument;
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else if (origin == 4) {
					attr7 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else {
					attr6 = parts[pos++];
					attr7 = parts[pos++];
					attr9 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				}
				// For this layout the line is accepted only when the entries array is non-null;
				// otherwise it is reported as an unknown type.
				known = nums != null;

			} else if (origin == 5 || origin == 6 || origin == 10) {
				addr = parts[pos++].trim();
				addr2 = DigitollConstants.formatAddress(addr, true);

				try {
					if (addr2 == null) {
						errors2.add(_strings[30], new ActionMessage(_strings[49], addr));
						request.setAttribute(_strings[83], errors2);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}
				addr3 = parts[pos++].trim();
				addr4 = DigitollConstants.formatAddress(addr3, true);
				try {
					if (addr4 == null) {
						errors2.add(_strings[10], new ActionMessage(_strings[248], addr3));
						request.setAttribute(_strings[83], errors2);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}
				prefix = 0;

				argument = parts[pos++].trim();
				known = true;

				if (origin == 5) {
					attr7 = argument;
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else if (origin == 6) {
					attr7 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else {
					attr6 = parts[pos++];
					attr7 = parts[pos++];
					attr9 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
						known = nums != null;
					}
				}

			} else if (origin == 7 || origin == 11) {
				addr = parts[pos++].trim();
				addr2 = DigitollConstants.formatAddress(addr, true);
				try {
					if (addr2 == null) {
						errors2.add(_strings[30], new ActionMessage(_strings[49], addr));
						request.setAttribute(_strings[83], errors2);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}

				addr3 = parts[pos++].trim();
				addr4 = DigitollConstants.formatAddress(addr3, true);
				try {
					if (addr4 == null) {
						errors2.add(_strings[67], new ActionMessage(_strings[4], addr3));
						request.setAttribute(_strings[83], errors2);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}

				// The count is read before the trailing fields but validated after them, so a bad
				// optional field fails first with a NumberFormatException.
				String countText = parts[pos++].trim();
				argument = parts[pos++].trim();

				if (origin == 7) {
					attr8 = parts[pos++].trim();
					attr7 = parts[pos++].trim();
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else {
					attr6 = parts[pos++].trim();
					attr8 = parts[pos++].trim();
					attr7 = parts[pos++].trim();
					attr9 = parts[pos++].trim();
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				}

				try {
					if (!(RangeValidator.check(countText, 0, Integer.MAX_VALUE).equals(""))) {
						errors.add(_strings[42], new ActionMessage(_strings[62]));
						request.setAttribute(_strings[83], errors);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}
				attr2 = Integer.parseInt(countText);
				try {
					if (!(RangeValidator.check(attr8, 0, Integer.MAX_VALUE).equals(""))) {
						errors.add(_strings[186], new ActionMessage(_strings[134]));
						request.setAttribute(_strings[83], errors);
						request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}
				attr4 = Integer.parseInt(attr8);
				known = nums != null;

			} else {
				known = false;
			}

			// Reached for unsupported modes and for the null-entries cases above; the detail
			// attribute names the mode.
			if (!known) {
				try {
					errors.add(_strings[177], new ActionMessage(_strings[129]));
					request.setAttribute(_strings[83], errors);
					request.setAttribute(_strings[174], _strings[234] + origin);
					return false;
				} catch (NumberFormatException e) {
					throw sneakyThrow(e);
				}
			}

			try {
				// Lexical order check on the normalized start and end addresses.
				if (addr2.compareTo(addr4) > 0) {
					errors2.add(_strings[165], new ActionMessage(_strings[48], addr, addr3));
					request.setAttribute(_strings[83], errors2);
					request.setAttribute(_strings[174], _strings[96] + num + _strings[2] + line);
					return false;
				}
			} catch (NumberFormatException e) {
				throw sneakyThrow(e);
			}

			try {
				// Maps onto saveRecord as: record type, count, unlocked maximum, line number, line
				// text, start, end, prefix, count field, value, attr6, attr4, attr7, attr9 and the
				// optional field.
				return saveRecord(request, type, act, type2, num, line, addr2, addr4, prefix, attr2, argument,
						attr6, attr4, attr7, attr9, attr3);
			} catch (NumberFormatException e) {
				throw sneakyThrow(e);
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Runs a DAO update for userDevId under the request's id. A missing id becomes an empty
	 * string, which Integer.parseInt rejects; only DbException is caught here, so that
	 * NumberFormatException reaches the caller.
	 */
	public static boolean updateRecord(ServletRequest request, int userDevId) {
		ActionMessages messages = new ActionMessages();
		String tmp = (String) request.getAttribute(_strings[118]);
		if (tmp == null || tmp.equals("")) {
			tmp = "";
		}
		try {
			int spmId = Integer.parseInt(tmp);
			RecordDao dao = new RecordDao();
			Connection connection = (Connection) request.getAttribute(_strings[87]);
			if (connection == null) {
				logger.fatal(_strings[197]);
				messages.add(_strings[145], new ActionMessage(_strings[231]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			dao.setId(spmId);
			dao.update(userDevId);
			return true;
		} catch (DbException dbe) {
			logger.fatal(_strings[178], dbe);
			messages.add(_strings[123], new ActionMessage(_strings[20]));
			request.setAttribute(_strings[83], messages);
			return false;
		}
	}

	/**
	 * Resets DAO state without setting an id; importLines calls it after a failed line and after a
	 * full import.
	 */
	public static boolean resetRecords(ServletRequest request) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao dao = new RecordDao();
			Connection connection = (Connection) request.getAttribute(_strings[87]);
			if (connection == null) {
				logger.fatal(_strings[197]);
				messages.add(_strings[145], new ActionMessage(_strings[231]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			dao.reset();
		} catch (DbException dbe) {
			logger.fatal(_strings[138], dbe);
			messages.add(_strings[123], new ActionMessage(_strings[20]));
			request.setAttribute(_strings[83], messages);
			return false;
		}
		return true;
	}

	/**
	 * Stores one parsed import line. The offset and chunk entries are each built by the DAO from
	 * three values (their strings trimmed) plus the count or maximum passed in. An empty result
	 * means success, _strings[176] gets a dedicated message, and any other result is quoted in the
	 * detail text together with the line number and line.
	 */
	public static boolean saveRecord(ServletRequest request, int cat, long offset, long chunk, int offsetlin,
									 String category, String mark, String color, short measure, long addedsize,
									 String addedmanu, String addedmodel, long addedcnt, String sensor, String transfname,
									 short fluidsensor) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao dao = new RecordDao();

			Connection connection = (Connection) request.getAttribute(_strings[87]);
			if (connection == null) {
				logger.fatal(_strings[197]);
				messages.add(_strings[145], new ActionMessage(_strings[231]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			String result = dao.saveEntry(cat, mark, color, measure, dao.formatOffsetEntry(addedsize, addedmanu.trim(), addedmodel.trim(), offset),
					dao.formatChunkEntry(addedcnt, sensor.trim(), transfname.trim(), chunk), fluidsensor);
			if (result.equals("")) {
				return true;
			} else if (result.equals(_strings[176])) {
				messages.add(_strings[148], new ActionMessage(_strings[243]));
				request.setAttribute(_strings[83], messages);
				// The detail names the line number and the raw line text.
				request.setAttribute(_strings[174], _strings[82] + offsetlin
						+ _strings[228] + category + _strings[106]);
				return false;
			} else {
				messages.add(_strings[93], new ActionMessage(_strings[206]));
				request.setAttribute(_strings[83], messages);
				request.setAttribute(_strings[174], _strings[31] + offsetlin
						+ _strings[94] + category + _strings[195] + result
						+ "\"");
				return false;
			}
		} catch (DbException dbe) {
			logger.fatal(_strings[241], dbe);
			messages.add(_strings[247], new ActionMessage(_strings[102]));
			request.setAttribute(_strings[83], messages);
			return false;
		}
	}

	/**
	 * Removes records for recordid under the request's id; unlike the two-argument updateRecord, a
	 * missing id becomes an empty string that is caught here as a NumberFormatException and
	 * reported.
	 */
	public static boolean removeRecord(ServletRequest request, int recordid) {
		ActionMessages messages = new ActionMessages();
		String tmp = (String) request.getAttribute(_strings[118]);
		if (tmp == null || tmp.equals("")) {
			tmp = "";
		}
		try {
			int spmId = Integer.parseInt(tmp);
			RecordDao dao = new RecordDao();
			Connection connection = (Connection) request.getAttribute(_strings[87]);
			if (connection == null) {
				logger.fatal(_strings[197]);
				messages.add(_strings[145], new ActionMessage(_strings[231]));
				request.setAttribute(_strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			dao.setId(spmId);
			dao.remove(recordid);
		} catch (DbException dbe) {
			logger.fatal(_strings[103], dbe);
			messages.add(_strings[93], new ActionMessage(_strings[191]));
			request.setAttribute(_strings[83], messages);
			return false;
		} catch (NumberFormatException nfe) {
			logger.fatal(_strings[32], nfe);
			messages.add(_strings[118], new ActionMessage(_strings[54]));
			request.setAttribute(_strings[83], messages);
			return false;
		}
		return true;
	}

	/**
	 * Applies a fixed configuration in order: a filter setting, storeRange with addr as the low
	 * end, a first record, an index rebuild, then a second record. The second record's id is one
	 * more than the id the first call returns (41 gives 42), so the calls must keep this order.
	 * Any step that fails stops the rest.
	 */
	public static boolean checkAndApply(ServletRequest request, int addr, String title) {
		ActionMessages messages = new ActionMessages();
		if (!Settings.storeFilter(request, 3, _strings[80])) {
			return false;
		}
		if (!storeRange(request, addr, 0)) {
			return false;
		}
		int redId = Settings.storeRecordResult(request, 3, 1, 0L, 4294967295L, _strings[29], _strings[78], (short) 0x0000, (short) 0x00FF, 0, 80000, "", (byte) 1, 0L, (byte) 0, 0L, 1, (byte) 0, (byte) 7, _strings[232]);
		// A negative id from storeRecordResult means the first record was not stored.
		if (redId < 0) {
			return false;
		}
		if (!rebuildIndex(request)) {
			return false;
		}
		if (!Settings.storeRecord(request, 3, 1 + redId, 0L, 4294967295L, _strings[29], _strings[254], (short) 0x0000,
				(short) 0x00FF, 0, 80000, "", (byte) 2, 0L, (byte) 0, 0L, 1, (byte) 0, (byte) 7)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds two code entries whose texts embed the start and end values, lets DeviceQueryHelper
	 * fill their details, and stores the list under _strings[169]; it returns true for every
	 * input.
	 */
	public static boolean buildMessageList(ServletRequest request, String startDate, String endDate) {
		ActionMessages messages = new ActionMessages();
		ArrayList<CodeEntry> codeList = new ArrayList<>();
		codeList.add(new CodeEntry(0, _strings[60], _strings[27] + startDate + "-" + endDate + _strings[9]));
		codeList.add(new CodeEntry(0, _strings[88], _strings[141] + startDate + "," + endDate + _strings[13]));
		DeviceQueryHelper.fillDetailItems(request, codeList);
		request.setAttribute(_strings[169], codeList);
		return true;
	}

	/**
	 * Writes the loaded summaries as text into memory: a header block, then one line per record
	 * with nine comma-joined fields. The resulting ByteArrayOutputStream is stored under
	 * _strings[51] for the view to send.
	 */
	public static boolean exportCsv(ServletRequest request, int dateOffset, String startdate, String enddate, String devices) {
		ActionMessages messages = new ActionMessages();

		// The third argument is used as the where clause, with fixed sort values; the empty row
		// count and time option go to loadSummaries' Integer.parseInt and Long.parseLong.
		ArrayList<ItemRecord> recList = loadSummaries(request, dateOffset, startdate, _strings[22], _strings[260], "", "");
		if (recList == null) {
			return false;
		}
		PrintStream saveOut = System.out;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		PrintStream ps = null;
		try {
			ps = new PrintStream(outStream);
		} catch (Exception e) {
			logger.fatal(_strings[233], e);
			messages.add(_strings[93], new ActionMessage(_strings[201]));
			request.setAttribute(_strings[83], messages);
			return false;
		}
		Date dt = new Date();
		// The timestamp in the header uses the _strings[66] pattern and the current time.
		SimpleDateFormat sdf = new SimpleDateFormat(_strings[66]);
		String ts = sdf.format(dt);

		ps.println(_strings[150]);
		ps.println("#");
		ps.println(_strings[203]);
		ps.println(_strings[238] + ts);
		ps.println("#");
		ps.println(_strings[229]);
		ps.println(_strings[55]);
		for (int i = 0; i < recList.size(); i++) {
			ItemRecord rec = recList.get(i);
			ps.println(rec.getTitle() + "," + rec.getLocation()
					+ "," + rec.getCount() + ","
					+ rec.getCategory() + ","
					+ rec.getSubcategory() + ","
					+ rec.getIndex() + ","
					+ rec.getBrand() + ","
					+ rec.getModel() + ","
					+ rec.getMode());
		}
		// Closing flushes the PrintStream into outStream before it is stored.
		ps.close();
		request.setAttribute(_strings[51], outStream);

		return true;

	}

	/**
	 * Returns the DAO's value for addr and path, or null when the connection is missing or the
	 * database fails.
	 */
	public static String lookupValue(ServletRequest request, int addr, String path) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao rd = new RecordDao();
			Connection connection = (Connection) request.getAttribute(_strings[87]);
			if (connection == null) {
				logger.fatal(_strings[197]);
				messages.add(_strings[145], new ActionMessage(_strings[231]));
				request.setAttribute(_strings[83], messages);
				return null;
			}
			rd.setConnection(connection);
			return rd.findValue(addr, path);
		} catch (DbException dbe) {
			logger.fatal(_strings[104], dbe);
			messages.add(_strings[202], new ActionMessage(_strings[212]));
			request.setAttribute(_strings[83], messages);
			return null;
		}
	}

	/**
	 * Returns 0 when the connection is missing but -1 on a database failure, so callers can tell
	 * the two apart.
	 */
	public static int countRecords2(ServletRequest request, int addr, String path) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao rd = new RecordDao();
			Connection connection = (Connection) request.getAttribute(_strings[87]);
			if (connection == null) {
				logger.fatal(_strings[197]);
				messages.add(_strings[145], new ActionMessage(_strings[231]));
				request.setAttribute(_strings[83], messages);
				return 0;
			}
			rd.setConnection(connection);
			return rd.countValues(addr, path);
		} catch (DbException dbe) {
			logger.fatal(_strings[40], dbe);
			messages.add(_strings[202], new ActionMessage(_strings[212]));
			request.setAttribute(_strings[83], messages);
			return -1;
		}
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static Exception passThrough(Exception e) {
		return e;
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so no ClassCastException occurs and the original
		// Throwable propagates; the RuntimeException return type only lets call sites write "throw
		// sneakyThrow(e)". The method never returns normally.
		throw (T) thrown;
	}

	/**
	 * Works on a copy of the string's characters; only a one-character string has its char XORed
	 * with 0x02, and longer strings come back unchanged.
	 */
	private static char[] toXoredChars(String value) {
		char[] buffer = value.toCharArray();

		if (buffer.length < 2) {
			buffer[0] ^= 0x02;
		}
		return buffer;
	}

	// XORs each char with the key combined with a mask that depends on its position
	private static String decodeString(int xorkey, char[] buffer) {
		// The position-based mask repeats every seven characters: position 8 gives 8 % 7 = 1 and
		// mask 0x07, so that char is XORed with 0x07 ^ xorkey. Applying the same key twice
		// restores the input because XOR undoes itself.
		for (int i = 0; i < buffer.length; i++) {
			int mask = 0;
			switch (i % 7) {
				case 0:
					mask ^= 0x48;
					break;
				case 1:
					mask ^= 0x07;
					break;
				case 2:
					mask ^= 0x20;
					break;
				case 3:
					mask ^= 0x35;
					break;
				case 4:
					mask ^= 0x1B;
					break;
				case 5:
					mask ^= 0x5C;
					break;
				default:
					mask ^= 0x02;
					break;
			}
			buffer[i] ^= (char) (mask ^ xorkey);
		}
		// Interning makes equal results share one String instance.
		return new String(buffer).intern();
	}
}
