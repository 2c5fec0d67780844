package com.quadetro.database;

import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.digitoll.records.SelectItem;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.DeviceRecord3;
import com.quadetro.netflow.device.InterfaceLogic;
import com.quadetro.netflow.device.NetflowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DeviceConfig
{
	private static Logger log;
	public long serial = 0;
	public String name = strings[40];
	public int deviceId;
	public String description;
	public byte type;
	public byte mode;
	public int flags;
	public long threshold;
	public int primaryCode;
	public long primaryValue;
	public int primaryMask;
	public long[] primaryMasks = {};
	public int secondaryCode;
	public long secondaryValue;
	public int secondaryMask;
	public long[] secondaryMasks = {};
	public byte status;
	public String alias;
	public String location;
	public String contact;
	public Hashtable<String,BillingItem> attributes = null;
	public String deviceNames = "";
	public String interfaceDetails = "";
	public ArrayList items;
	public String summary;
	public ArrayList<SelectItem> flagOptions;
	public int groupId;
	public int directGroupId;
	public byte notifyType;

	public DeviceConfig()
	{
		deviceId = 0;
		description = "";
		type = (byte)0xFF;
		mode = (byte)0xFF;
		flags = -1;
		threshold = -1;
		primaryCode = -1;
		primaryValue = 0;
		primaryMask = -1;
		secondaryCode = -1;
		secondaryValue = 0;
		secondaryMask = -1;
		status = 0;
		alias = "";
		location = null;
		contact = null;
		summary = null;
	}

	public DeviceConfig(long serial, String name, int deviceId, String description, byte type, byte mode, int flags, long threshold, int primaryCode, int primaryMask, int secondaryCode, int secondaryMask, byte status, String alias, String location, String contact)
	{
		this.serial = serial;
		this.name = name;
		this.deviceId = deviceId;
		this.description = description;
		this.type = type;
		this.mode = mode;
		this.flags = flags;
		this.threshold = threshold;
		this.primaryCode = primaryCode;
		this.primaryValue = AddressSegment.segmentMask((byte)primaryCode);
		this.primaryMask = primaryMask;
		this.primaryMasks = DigitollConstants.maskForPrefix(primaryMask);
		this.secondaryCode = secondaryCode;
		this.secondaryValue = AddressSegment.segmentMask((byte)secondaryCode);
		this.secondaryMask = secondaryMask;
		this.secondaryMasks = DigitollConstants.maskForPrefix(secondaryMask);
		this.status = status;
		this.alias = alias;
		this.location = location;
		this.contact = contact;
		this.summary = null;
	}

	public void buildSummary(ServletRequest request)
	{
		String result = "";

		if (type == 2)
		{
			items = DeviceLogic.query(request, strings[2] + deviceId);
			if (items != null && items.size() > 0)
			{
				for (int i = 0; i < items.size(); i++)
				{
					NetflowEvent netflow = (NetflowEvent)items.get(i);
					result += (result.equals("")) ? strings[16] : "";
					result += strings[27] + netflow.getRecordId() + strings[69];
				}
				summary = result;
				return;
			}
			else
			{
				summary = result;
				return;
			}
		}

		items = InterfaceLogic.query(request, strings[8] + deviceId, strings[31], strings[62], (HashMap)null);

		if (items != null && items.size() > 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				DeviceRecord3 interfaceRecord = (DeviceRecord3)items.get(i);
				result += (result.equals("")) ? strings[56] : "";
				result += strings[13] + interfaceRecord.getDeviceName() + "" + interfaceRecord.getInterfaceName() + strings[3];
			}
		}

		summary = result;
	}

	public String formatEntry(int purpose, String format, String value, int field, int style)
	{
		String result = "";
		if (style == 1)
		{
			int code = 0;

			if (purpose == 10001 || purpose == 10002
				|| purpose == 10003 || purpose == 10004)
				result = strings[26] + value + strings[63];
			if (purpose == 10005 || purpose == 10007)
				result = strings[24] + AddressSegment.format(Long.parseLong(value)) + strings[36];
			if (purpose == 10013 || purpose == 10015)
			{
				code = (purpose == 10013) ? primaryCode : secondaryCode;
				result = strings[39] + AddressSegment.format(Long.parseLong(value)) + strings[36];
			}
			if (purpose == 10009 || purpose == 10010)
				result = strings[65] + value + strings[36];
			if (purpose == 10011 || purpose == 10012)
				result = strings[32] + value + strings[36];
			if (purpose == 10017 || purpose == 10018)
				result = strings[64] + value + strings[36];
			if (purpose == 10019 || purpose == 10019)
				result = strings[66] + value + strings[36];
			if (purpose == 10006 || purpose == 10008)
				result = strings[53] + value + strings[36];
			if (purpose == 10014 || purpose == 10016)
			{
				code = (purpose == 10014) ? primaryMask : secondaryMask;
				result = strings[28] + value + strings[36];
			}

			if (result != null && !result.equals(""))
				result += strings[46] + format + strings[47] + field + strings[36];
		}
		else if (style == 0)
		{
			if (purpose == 10001 || purpose == 10002
				|| purpose == 10003 || purpose == 10004)
			{
				int b = Integer.parseInt(value);
				int b_high = b >> 16;
				int b_low = b & 0xFFFF;
				result = strings[4] + b_low + "" + b_high + strings[36];
			}
			if (purpose == 10005 || purpose == 10007)
				result = strings[44] + format + strings[17] + AddressSegment.format(Long.parseLong(value)) + strings[36];
			if (purpose == 10013 || purpose == 10015)
			{
				int code = (purpose == 10013) ? primaryCode : secondaryCode;
				result = strings[52] + format + strings[59] + AddressSegment.format(Long.parseLong(value)) + "" + code + strings[36];
			}
			if (purpose == 10009 || purpose == 10010)
				result = strings[60] + format + strings[57] + value + strings[36];
			if (purpose == 10011 || purpose == 10012)
				result = strings[21] + format + strings[57] + value + strings[36];
			if (purpose == 10017 || purpose == 10018)
				result = strings[18] + format + strings[57] + value + strings[36];
			if (purpose == 10019 || purpose == 10019)
				result = strings[34] + format + strings[57] + value + strings[36];
			if (purpose == 10006 || purpose == 10008)
				result = strings[58] + format + strings[57] + value + strings[36];
			if (purpose == 10014 || purpose == 10016)
			{
				int code = (purpose == 10014) ? primaryMask : secondaryMask;
				result = strings[49] + format + strings[6] + value + "" + code + strings[36];
			}

			if (result != null && !result.equals(""))
			{
				if (field == 6)
					result += strings[9];
				else
					result += strings[50] + field + strings[36];
			}
		}
		return result;
	}

	public void loadDetails(ServletRequest request)
	{
		if (deviceId == 0)
		{
			if (type == 2)
			{
				deviceNames = "";
				items = new ArrayList();
				return;
			}
			interfaceDetails = "";
			items = new ArrayList();
			return;
		}

		if (type == 2)
		{
			deviceNames = "";
			items = DeviceLogic.query(request, strings[48] + deviceId);
			if (items != null && items.size() > 0)
			{
				for (int i = 0; i < items.size(); i++)
				{
					NetflowEvent netflow = (NetflowEvent)items.get(i);
					deviceNames += (deviceNames.equals("")) ? "" : "";
					deviceNames += netflow.getRecordId();
				}
				return;
			}
			else
				return;
		}

		interfaceDetails = "";
		items = InterfaceLogic.query(request, strings[12] + deviceId, strings[55], strings[62], (HashMap)null);

		if (items != null && items.size() > 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				DeviceRecord3 interfaceRecord = (DeviceRecord3)items.get(i);
				interfaceDetails += (interfaceDetails.equals("")) ? "" : "";
				interfaceDetails += "" + interfaceRecord.getDeviceName() + "" + interfaceRecord.getInterfaceName() + "";
			}
		}
		return;
	}

	public void buildFlagOptions()
	{
		flagOptions = new ArrayList<SelectItem>();
		if (this.flags > 0)
		{
			if ((this.flags & FLAG_1) > 0)
				flagOptions.add(new SelectItem(1, strings[41], strings[19]));
			if ((this.flags & FLAG_2) > 0)
				flagOptions.add(new SelectItem(2, strings[29], strings[72]));
			if ((this.flags & FLAG_4) > 0)
				flagOptions.add(new SelectItem(3, strings[54], strings[38]));
			if ((this.flags & FLAG_8) > 0)
				flagOptions.add(new SelectItem(4, strings[67], strings[70]));
			if ((this.flags & FLAG_16) > 0)
				flagOptions.add(new SelectItem(5, strings[51], strings[7]));
		}
	}

	public boolean load(ServletRequest request)
	{
		attributes = DeviceAttributes.query(request, strings[1] + deviceId, strings[14], strings[45]);

		loadDetails(request);
		if (items == null)
			return false;

		buildFlagOptions();
		if (flagOptions == null)
			return false;
		return true;
	}

	public BillingItem parseSettings(ServletRequest request, int index, String format)
	{
		ActionMessages errors = new ActionMessages();
		String value = "";
		BillingItem result = new BillingItem();

		value = request.getParameter(format + "" + index + strings[33]);

		if (!RangeValidator.check(value, 0, 59).equals(""))
		{
			log.fatal(strings[61] + format + "" + index + strings[42] + value);
			errors.add(strings[5], new ActionMessage(strings[11]));
			request.setAttribute(strings[22], errors);
			return null;
		}
		result.minutes = Integer.parseInt(value);
		value = request.getParameter(format + "" + index + strings[0]);
		if (value != null)
		{
			if (!RangeValidator.check(value, 0, 9999).equals(""))
			{
				errors.add(strings[25], new ActionMessage(strings[37]));
				request.setAttribute(strings[15], errors);
				return null;
			}
			result.seats = Integer.parseInt(value);
		}
		value = request.getParameter(format + "" + index + strings[10]);
		if (value != null)
		{
			if (!RangeValidator.check(value, 0, 9999).equals(""))
			{
				errors.add(strings[25], new ActionMessage(strings[20]));
				request.setAttribute(strings[15], errors);
				return null;
			}
			result.units = Integer.parseInt(value);
		}
		value = request.getParameter(format + "" + index + strings[23]);
		if (!RangeValidator.check(value, 0, 999999).equals(""))
		{
			errors.add(strings[25], new ActionMessage(strings[73]));
			request.setAttribute(strings[15], errors);
			return null;
		}
		result.volume = Integer.parseInt(value);
		value = request.getParameter(format + "" + index + strings[30]);
		if (!RangeValidator.check(value, 0L, 99999999L).equals(""))
		{
			errors.add(strings[25], new ActionMessage(strings[68]));
			request.setAttribute(strings[15], errors);
			return null;
		}
		result.uploadBytes = Integer.parseInt(value);
		value = request.getParameter(format + "" + index + strings[35]);
		if (!RangeValidator.check(value, 0L, 9999999999L).equals(""))
		{
			errors.add(strings[25], new ActionMessage(strings[71]));
			request.setAttribute(strings[15], errors);
			return null;
		}
		result.downloadBytes = Integer.parseInt(value);

		return result;
	}

	public static long lookupValue(int key)
	{
		Integer item = valueMap.get(new Integer(key));
		if (item != null)
			return item.intValue();
		else
			return 0;
	}

	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;
	public static final int FLAG_128 = 128;
	public static final int FLAG_256 = 256;
	public static final int FLAG_512 = 512;
	public static final int FLAG_1024 = 1024;

	public static final Hashtable<Integer,Integer> valueMap;

	// Single-character chunks get an extra XOR on their only char
	private static char[] toDecodeBuffer(String text)
	{
		char source[] = text.toCharArray();

		if (source.length < 2)
		{
			source[0] ^= 12;
		}
		return source;
	}

	// XORs each char with the key combined with a 7-entry rotating table
	private static String decodeString(int key, char chars[])
	{
		int k = key;
		for (int i = 0, c = chars.length; i < c; i++)
		{
			chars[i] ^= (char) (k ^ (i % 7 == 0 ? 90 : (i % 7 == 1 ? 24 : (i % 7 == 2 ? 114 : (i % 7 == 3 ? 37 : (i % 7 == 4 ? 70 : (i % 7 == 5 ? 73 : 12)))))));
		}

		return new String(chars).intern();
	}
	private static final String[] strings;
	static
	{
		// Decodes the string table from two length-prefixed blocks, then sets up the remaining statics
		String[] decoded = new String[74];
		int index = 0;
		String data = "";
		int length = data.length();
		char chunk = '\u000b';
		int pos = -1;
		outer:
		while (true)
		{
			int key = 37;
			pos++;
			String part = data.substring(pos, pos + chunk);
			int phase = -1;
			while (true)
			{
				String text = decodeString(key, toDecodeBuffer(part));
				switch (phase)
				{
					case 0:
						decoded[index++] = text;
						if ((pos += chunk) < length)
						{
							chunk = data.charAt(pos);
							break;
						}
						strings = decoded;
						log = LogManager.getLogger(DeviceConfig.class.getName());
						valueMap = new ErrorFlagMap();
						break outer;
					default:
						decoded[index++] = text;
						if ((pos += chunk) < length)
						{
							chunk = data.charAt(pos);
							continue outer;
						}
						data = "";
						length = data.length();
						chunk = '\u0006';
						pos = -1;
						break;
				}
				key = 30;
				pos++;
				part = data.substring(pos, pos + chunk);
				phase = 0;
			}
		}
	}

}
