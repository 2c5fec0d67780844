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
import com.quadetro.digitoll.dao2.RequestValidator2;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.validation.RangeValidator;

public class RecordActions
{
	private static Logger logger;
	private static final String[] _strings;

	public static boolean processUpload(ServletRequest request, byte[] fileContents)
	{
		ActionMessages actionMessages = new ActionMessages();
		ActionErrors actionErrors = new ActionErrors();
		
		request.setAttribute(_strings[209], "6");

		DbException[] dbException = RecordDao.loadAll();
		
		// get selected record type
		String typeString = request.getParameter(_strings[171]);
		if (typeString == null || typeString.equals(""))
		{
			typeString = "0";
		}
		byte type = 0;
		try
		{
			type = Byte.parseByte(typeString);
		}
		catch (Exception e)
		{
			type = 0;
		}
		request.setAttribute(_strings[235], type + "");

		// get current date
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(_strings[249]);
		String currentDate = format.format(date);
		currentDate = currentDate.substring(0, 10);
		
		// get start address parts
		String prefix = "";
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
		
		String addrString = request.getParameter(_strings[44]);
		if (addrString == null)
		{
			addrString = "";
		}
		if (!addrString.equals(""))
		{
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
	
		startNorm = RangeCalculator.formatAddress(start, true);
		midNorm = RangeCalculator.formatAddress(mid, true);
		lowNorm = RangeCalculator.formatAddress(low, true);
		highNorm = RangeCalculator.formatAddress(high, true);

		addrString = request.getParameter(_strings[142]);
		if (addrString == null)
		{
			addrString = "";
		}
		if (!addrString.equals(""))
		{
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

		endStartNorm = RangeCalculator.formatAddress(endStart, true);
		endMidNorm = RangeCalculator.formatAddress(endMid, true);
		endLowNorm = RangeCalculator.formatAddress(endLow, true);
		endHighNorm = RangeCalculator.formatAddress(endHigh, true);

		String rangeValue1 = "";
		String rangeValue2 = "";
		String rangeValue3 = "";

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

		String limitString = request.getParameter(_strings[12]);

		if (limitString == null)
		{
			limitString = "";
		}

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
		
		String mySqlWhereClause = _strings[172];

		if (view.equals(_strings[167]))
		{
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

			int holeSize = Integer.parseInt(marketGeoAddress3);
			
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

			if (!RangeValidator.validateRange(pairString2, 1, 10).equals("") ||
				!RangeValidator.validateRange(pairString3, 1, 10).equals(""))
			{
				actionMessages.add(_strings[163], new ActionMessage(_strings[159]));
				request.setAttribute(_strings[83], actionMessages);
				return false;
			}

			if (action.equals(_strings[139]) || action.equals(_strings[52]))
			{
				// derive the low and high bounds from the hole size
				if (holeSize > 0)
				{
					long bounds[] = RangeCalculator.rangeBound(lowNorm, holeSize, 0);
					if (bounds == null)
					{
						logger.fatal(_strings[69] + low);
						actionErrors.add(_strings[30], new ActionMessage(_strings[49], low));
						request.setAttribute(_strings[83], actionErrors);
						return false;
					}
					lowNorm = RangeCalculator.formatBounds(bounds, true);
					bounds = RangeCalculator.rangeBound(lowNorm, holeSize, 1);
					if (bounds == null)
					{
						logger.fatal(_strings[69] + low);
						actionErrors.add(_strings[30], new ActionMessage(_strings[49], low));
						request.setAttribute(_strings[83], actionErrors);
						return false;
					}
					endLowNorm = RangeCalculator.formatBounds(bounds, true);
					endLow = RangeCalculator.formatBounds(bounds, false);
				}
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
	
				if (lowNorm.compareTo(endLowNorm) > 0)
				{
					actionErrors.add(_strings[165], new ActionMessage(_strings[1], low, endLow));
					request.setAttribute(_strings[83], actionErrors);
					return false;
				}
			}
			
			if (action.equals(_strings[230]))
			{
				if (!processRecord(request, type, low, endLow, lowNorm, endLowNorm, marketGeoAddress3, rangeValue3, portString3, pairString3))
				{
					return false;
				}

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
				if (!processRecordExtended(request, type, high, endHigh, highNorm, endHighNorm,
					low, endLow, lowNorm, endLowNorm, marketGeoAddress3, rangeValue3, portString3, pairString3))
				{
					return false;
				}
			}
			else if (action.equals(_strings[131]))
			{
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
				String radixString = request.getParameter(_strings[180]);
				if (!RangeValidator.validateRange(radixString, 3, 11).equals(""))
				{
					actionMessages.add(_strings[180], new ActionMessage(_strings[151]));
					request.setAttribute(_strings[83], actionMessages);
					request.setAttribute(_strings[174], _strings[173] + radixString);
					return false;
				}
				
				int radix = Integer.parseInt(radixString);
				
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
				action = _strings[200];
			}
			else if (action.equals(_strings[130]))
			{
				String text = (String) request.getAttribute(_strings[91]);
				if (text == null)
				{
					text = "";
				}
				
				if (!checkAndApply(request, type, text))
				{
					return false;
				}
				
				String actionType = (String) request.getAttribute(_strings[217]);
				if (actionType == null)
				{
					actionType = "2";
				}
				
				if (actionType.equals("1"))
				{
					String saveFolderPath = ConfigReader.readValue(request, _strings[50]);
					if (saveFolderPath.equals(""))
					{
						return false;
					}
					
					if (!saveFolderPath.endsWith(File.separator))
					{
						saveFolderPath += File.separator;
					}

					if (!RequestValidator2.saveNotes(request, saveFolderPath, text))
					{
						return false;
					}
				}
				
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
				if (buildMessageList(request, low, endLow))
				{
					return true;
				}
				return false;
			}
			
			mySqlWhereClause = buildWhereClause(addrList1, addrList2, prefix, startNorm, midNorm, endPrefix, endStartNorm, endMidNorm,
				marketGeoAddress1, marketGeoAddress2, marketGeoAddress3,
				rangeValue1, rangeValue2, rangeValue3,
				portString1, portString2, portString3,
				marketSubGeoAddress1, marketSubGeoAddress2, marketSubGeoAddress3,
				pairString1, pairString2, pairString3);
			
			if (action.equals(_strings[175]))
			{
				if (!processQuery(request, type, mySqlWhereClause))
				{
					return false;
				}

				action = _strings[200];
			}
			else if (action.equals(_strings[33]))
			{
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
				return exportCsv(request, type, mySqlWhereClause, sortKey, sortOrder);
			}
		}
		
		ArrayList records = loadSummaries(request, type, mySqlWhereClause, sortKey, sortOrder, limitString, maxString);
		if (records == null)
		{
			return false;
		}

		request.setAttribute(_strings[250], records);
		request.setAttribute(_strings[192], records.size() + "");
		
		ArrayList commands = FormSubmitter.fetchRecordsByType(request, type);
		if (commands == null)
		{
			return false;
		}
		request.setAttribute(_strings[8], commands);

		ArrayList admins = AdminChecker.loadAdmins(request, type, _strings[155], _strings[5], _strings[245]);
		if (admins == null)
		{
			return false;
		}
		request.setAttribute(_strings[198], admins);

		// store submitted source fields
		request.setAttribute(_strings[92], prefix);
		request.setAttribute(_strings[79], RangeCalculator.formatAddress(startNorm, false));
		request.setAttribute(_strings[193], RangeCalculator.formatAddress(midNorm, false));
		request.setAttribute(_strings[65], RangeCalculator.formatAddress(lowNorm, false));
		request.setAttribute(_strings[90], RangeCalculator.formatAddress(highNorm, false));

		// store submitted destination fields
		request.setAttribute(_strings[61], endPrefix);
		request.setAttribute(_strings[239], RangeCalculator.formatAddress(endStartNorm, false));
		request.setAttribute(_strings[156], RangeCalculator.formatAddress(endMidNorm, false));
		request.setAttribute(_strings[194], RangeCalculator.formatAddress(endLowNorm, false));
		request.setAttribute(_strings[25], RangeCalculator.formatAddress(endHighNorm, false));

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

		request.setAttribute(_strings[111], view);
		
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
		return true;
	}
}
