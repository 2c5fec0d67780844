package com.quadetro.netflow.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.model.FlowRecord;

/**
 * Actions for NetFlow device management.
 */
public class NetflowDeviceActions 
{

	private static final String[] S;
	private static Logger log;

	// Decodes the string table chunk by chunk, then sets up the logger
	static
	{
		String[] table = new String[126];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while(true)
		{
			int key = 79;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while(true)
			{
				String decoded = decode(key, toKeyChars(chunk));
				switch(stage)
				{
					case 0:
						table[count++] = decoded;
						if((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							break;
						}
						S = table;
						log = LogManager.getLogger(NetflowDeviceActions.class.getName());
						break outer;
					default:
						table[count++] = decoded;
						if((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u000e';
						pos = -1;
						break;
				}
				key = 81;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * Process file upload
	 * @param request the request
	 * @param DBConn passed on when a file record is replaced
	 * @param key the identifier passed on to the record operations and queries
	 * @param postData the byte array of the uploaded device entry file
	 * @param fileName the name of the uploaded device entry file
	 * @return true if success, false otherwise
	 */
	public static boolean processUpload(ServletRequest request, String DBConn, String key, byte[] postData, String fileName)
	{
		int fallbackCode = NetflowEvent.getFallbackCode();

		ActionMessages errors = new ActionMessages();
		String deviceConfigFile = null;

		// Resolve the device directory from the configuration
		String devicesLocation = ConfigReader.getSetting(request, S[50]);
		if(devicesLocation.equals(""))
		{
			errors.add(S[0], new ActionMessage(S[87]));
			request.setAttribute(S[95], errors);
			return false;
		}
		if(devicesLocation.endsWith(File.separator) && fallbackCode != 0)
			deviceConfigFile = devicesLocation + S[6] + File.separator + S[51];
		else
			deviceConfigFile = devicesLocation + File.separator + S[20] + File.separator + S[10];

		// Initialize/Set default values
		String rangeField = "";
		String rangeStart = "";
		String rangeEnd = "";
		String recordIdText = "";

		String daterange = request.getParameter(S[90]);

		if(daterange != null && !daterange.equals(""))
		{
			String[] dateParts = daterange.split("", 4);
			if(dateParts.length>=4)
			{
				rangeField = dateParts[0].trim();
				rangeStart = dateParts[1].trim();
				rangeEnd = dateParts[2].trim();
				recordIdText = dateParts[3].trim();
			}
		}

		String dataSource = request.getParameter(S[79]);
		if (dataSource == null) dataSource = "";
		String query = request.getParameter(S[52]);
		if (query == null) query = "";
		String deviceKey = request.getParameter(S[116]);
		if (deviceKey == null) deviceKey = "";
		String sort = request.getParameter(S[99]);
		if (sort == null) sort = "";
		String paging = request.getParameter(S[23]);
		if (paging == null) paging = "";
		String deviceName = request.getParameter(S[16]);
		if (deviceName == null) deviceName = "";
		String unused1 = request.getParameter(S[47]);
		if (unused1 == null) unused1 = "";
		String unused3 = request.getParameter(S[38]);
		if (unused3 == null) unused3 = "";
		String host = request.getParameter(S[45]);
		if (host == null) host = "";
		String unused0 = request.getParameter(S[124]);
		if (unused0 == null) unused0 = "";
		String unused5 = request.getParameter(S[112]);
		if (unused5 == null) unused5 = "";
		String port = request.getParameter(S[98]);
		if (port == null) port = "";
		String order = request.getParameter(S[85]);
		if (order == null) order = "";
		String sortfield = request.getParameter(S[122]);
		if (sortfield == null || sortfield.equals("")) sortfield = S[82];
		String sortdir = request.getParameter(S[101]);
		if (sortdir == null || sortdir.equals("")) sortdir = S[74];
		String resetQuery = request.getParameter(S[113]);
		if (resetQuery == null || resetQuery.equals("")) resetQuery = "";
		String pageSize = request.getParameter(S[60]);
		if (pageSize == null || pageSize.equals("")) pageSize = S[17];
		String pageOffset = request.getParameter(S[73]);
		if (pageOffset == null || pageOffset.equals("")) pageOffset = S[26];
		request.setAttribute(S[65], pageOffset);
		String cidrMode = request.getParameter(S[119]);
		if (cidrMode == null) cidrMode = S[9];
		long recordId = 0;
		if(cidrMode.equals(S[55]))
		{
			if(!RangeValidator.validate(resetQuery, 0, Integer.MAX_VALUE).equals(""))
			{
				errors.add(S[11], new ActionMessage(S[66]));
				request.setAttribute(S[95], errors);
				return false;
			}
			if(!RangeValidator.validate(pageSize, 0, 9999).equals(""))
			{
				errors.add(S[32], new ActionMessage(S[103]));
				request.setAttribute(S[95], errors);
				return false;
			}
			if(!RangeValidator.validate(rangeStart, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.validate(rangeEnd, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.validate(recordIdText, 0, Integer.MAX_VALUE).equals(""))
			{
				errors.add(S[82], new ActionMessage(S[44]));
				request.setAttribute(S[95], errors);
				return false;
			}
			recordId = Long.parseLong(recordIdText);

			if(pageOffset.equals(S[63]) || pageOffset.equals(S[69]))
			{
				if(deviceKey.equals(""))
				{
					errors.add(S[30], new ActionMessage(S[48]));
					request.setAttribute(S[95], errors);
					return false;
				}
				else if(InputValidator.containsSpecialChar(deviceKey))
				{
					errors.add(S[30], new ActionMessage(S[4]));
					request.setAttribute(S[95], errors);
					return false;
				}
				if(deviceName.equals(""))
				{
					errors.add(S[1], new ActionMessage(S[22]));
					request.setAttribute(S[95], errors);
					return false;
				}
				else if(InputValidator.containsSpecialChar(deviceName))
				{
					errors.add(S[8], new ActionMessage(S[46]));
					request.setAttribute(S[95], errors);
					return false;
				}

				if(InputValidator.containsSpecialChar(host))
				{
					errors.add(S[86], new ActionMessage(S[56]));
					request.setAttribute(S[95], errors);
					return false;
				}
				if(InputValidator.containsSpecialChar(port))
				{
					errors.add(S[35], new ActionMessage(S[57]));
					request.setAttribute(S[95], errors);
					return false;
				}
			}

			if(pageOffset.equals(S[75]))
			{
				if(postData == null)
				{
					errors.add(S[93], new ActionMessage(S[104]));
					request.setAttribute(S[95], errors);
					return false;
				}
				if(!writeFile(request, postData, fileName, deviceConfigFile))
					return false;

				if(!insertRecord(request, recordId, deviceKey, fileName, deviceName, host, port, "", "", "", key))
					return false;
				DeviceRecord2 devRecord = findRecordByKey(request, deviceKey, key);
				if(devRecord == null)
					return false;
				recordId = devRecord.recordId;
				if(order.equals(""))
				{
					order = "" + recordId;
					if(fallbackCode == 0)
						order = order + "" + recordId;
				}
				else
					order = order + "" + recordId;
				recordIdText = "";
				deviceKey = "";
			}

			// Without the fallback code an upload goes on to the remaining actions
			if(!pageOffset.equals(S[75]) || fallbackCode == 0)
			{
				if(pageOffset.equals(S[89]))
				{
					if(!updateRecord(request, recordId, deviceKey, deviceName, host, port, "", "", "", key))
						return false;
				}
				else if(pageOffset.equals(S[15]))
				{
					DeviceRecord2 devRecord2 = findRecord(request, recordId, key);
					if(devRecord2 == null)
						return false;
					if(!replaceFileRecord(request, DBConn, recordId, key, devRecord2.fileName, deviceConfigFile))
						return false;
					recordIdText = "";
					deviceKey = "";
				}
			}
		}

		// Build query to retrieve list of data sources
		String searchFilter = buildFilter(order, rangeField, rangeStart, rangeEnd, dataSource, query, deviceKey, sort, paging, deviceName);
		ArrayList devices = queryRecordsPaged(request, key, searchFilter, sortfield, sortdir, resetQuery, pageSize);
		if(devices == null)
			return false;
		request.setAttribute(S[33], devices);
		int dataSources = countRecords(request, key, searchFilter);
		request.setAttribute(S[77], dataSources + "");

		// Set remaining values
		request.setAttribute(S[88], rangeField);
		request.setAttribute(S[5], rangeStart);
		request.setAttribute(S[123], rangeEnd);
		request.setAttribute(S[108], recordIdText);
		request.setAttribute(S[28], dataSource);
		request.setAttribute(S[2], query);
		request.setAttribute(S[70], deviceKey);
		request.setAttribute(S[125], sort);
		request.setAttribute(S[61], paging);
		request.setAttribute(S[81], deviceName);
		request.setAttribute(S[11], resetQuery);
		request.setAttribute(S[80], pageSize);
		request.setAttribute(S[83], order);
		request.setAttribute(S[111], sortfield);
		request.setAttribute(S[13], sortdir);
		request.setAttribute(S[36], cidrMode);

		return true;
	}

	/**
	 * Find a device record by its id
	 * @param request the request
	 * @param recordid the id to query for
	 * @param DBConn passed on to the lookup
	 * @return the record, or null if none was found or on error
	 */
	public static DeviceRecord2 findRecord(ServletRequest request, long recordid, String DBConn)
	{
		ActionMessages errors = new ActionMessages();
		DeviceRecord2 deviceData = null;
		try
		{
			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return null;
			}
			DevDao.setConnection(con);
			deviceData = DevDao.findRecordById(recordid, DBConn);
		}
		catch(DbException e)
		{
			String LogMsg = S[64];
			log.fatal(LogMsg, e);
			errors.add(S[93], new ActionMessage(S[40]));
			request.setAttribute(S[95], errors);
			return null;
		}

		if(deviceData == null)
		{
			errors.add(S[82], new ActionMessage(S[97]));
			request.setAttribute(S[95], errors);
		}
		return deviceData;
	}

	/**
	 * Find a device record by its key
	 * @param request the request
	 * @param key the key to query for
	 * @param DBConn passed on to the lookup
	 * @return the record, or null if none was found or on error
	 */
	public static DeviceRecord2 findRecordByKey(ServletRequest request, String key, String DBConn)
	{
		ActionMessages errors = new ActionMessages();
		DeviceRecord2 deviceData = null;
		try
		{
			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return null;
			}
			DevDao.setConnection(con);
			deviceData = DevDao.findRecordByKey(key, DBConn);
		}
		catch(DbException e)
		{
			String LogMsg = S[37];
			log.fatal(LogMsg, e);
			errors.add(S[93], new ActionMessage(S[40]));
			request.setAttribute(S[95], errors);
			return null;
		}

		if(deviceData == null)
		{
			errors.add(S[24], new ActionMessage(S[54]));
			request.setAttribute(S[95], errors);
		}
		return deviceData;
	}

	/**
	 * Insert a new NetFlow device
	 * @param request the request
	 * @param recordid the record identifier
	 * @param key the key for the device
	 * @param filename the device entry file name
	 * @param device the name of the device entry
	 * @param host the host entry for the device
	 * @param port the port entry for the device
	 * @param startTime first numeric value, parsed as long
	 * @param resultSize second numeric value, parsed as long
	 * @param orderValue third numeric value, parsed as long
	 * @param DBConn passed on to the insert
	 * @return true if success, false otherwise
	 */    
	public static boolean insertRecord(ServletRequest request, long recordid, String key, String filename, String device, String host, String port, String startTime, String resultSize, String orderValue, String DBConn)
	{
		ActionMessages errors = new ActionMessages();
		String modeStr = (String)request.getAttribute(S[94]);
		int mode = 0;
		if(modeStr == null || modeStr.equals("")) modeStr = "";
		try
		{
			mode = Integer.parseInt(modeStr);
			long startLong = Long.parseLong(startTime);
			long endLong = Long.parseLong(resultSize);
			long orderLong = Long.parseLong(orderValue);

			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return false;
			}
			DevDao.setConnection(con);
			DevDao.setMode(mode);
			DevDao.insertRecord(recordid, key, filename, device, host, port, startLong, endLong, orderLong, DBConn);
		}
		catch(DbException e)
		{
			String LogMsg = S[78];
			log.fatal(LogMsg, e);
			errors.add(S[93], new ActionMessage(S[27]));
			request.setAttribute(S[95], errors);
			return false;
		}
		catch(NumberFormatException e)
		{
			String LogMsg = S[43];
			log.fatal(LogMsg, e);
			errors.add(S[42], new ActionMessage(S[117]));
			request.setAttribute(S[95], errors);
			return false;
		}

		return true;
	}

	/**
	 * Update a NetFlow device
	 * @param request the request
	 * @param recordid the record identifier
	 * @param key the key for the device
	 * @param device the name of the device entry
	 * @param host the host entry for the device
	 * @param port the port entry for the device
	 * @param startTime first numeric value, parsed as long
	 * @param resultSize second numeric value, parsed as long
	 * @param orderValue third numeric value, parsed as long
	 * @param DBConn passed on to the update
	 * @return true if success, false otherwise
	 */
	public static boolean updateRecord(ServletRequest request, long recordid, String key, String device, String host, String port, String startTime, String resultSize, String orderValue, String DBConn)
	{
		ActionMessages errors = new ActionMessages();
		String modeStr = (String)request.getAttribute(S[42]);
		int mode = 0;
		if(modeStr == null || modeStr.equals("")) modeStr = "";
		try
		{
			mode = Integer.parseInt(modeStr);
			long startLong = Long.parseLong(startTime);
			long endLong = Long.parseLong(resultSize);
			long orderLong = Long.parseLong(orderValue);

			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return false;
			}
			DevDao.setConnection(con);
			DevDao.setMode(mode);
			DevDao.updateRecord(recordid, key, device, host, port, startLong, endLong, orderLong, DBConn);
		}
		catch(DbException e)
		{
			String LogMsg = S[102];
			log.fatal(LogMsg, e);
			errors.add(S[93], new ActionMessage(S[40]));
			request.setAttribute(S[95], errors);
			return false;
		}
		catch(NumberFormatException e)
		{
			String LogMsg = S[39];
			log.fatal(LogMsg, e);
			errors.add(S[42], new ActionMessage(S[110]));
			request.setAttribute(S[95], errors);
			return false;
		}

		return true;
	}

	/**
	 * Delete the stored file of a record and replace the record's entry in the DB
	 * @param request the request
	 * @param DBConn passed on to the DB call
	 * @param rsfile the record identifier
	 * @param key the key passed on to the DB call
	 * @param startTime the name of the stored file
	 * @param resultSize the directory of the stored file
	 * @return true if success, false otherwise
	 */
	public static boolean replaceFileRecord(ServletRequest request, String DBConn, long rsfile, String key, String startTime, String resultSize)
	{
		ActionMessages errors = new ActionMessages();
		String modeStr = (String)request.getAttribute(S[42]);
		int mode = 0;
		if(modeStr == null || modeStr.equals("")) modeStr = "";
		try
		{
			mode = Integer.parseInt(modeStr);

			if(!isWithinDirectory(resultSize, startTime))
			{
				errors.add(S[58], new ActionMessage(S[121]));
				request.setAttribute(S[95], errors);
				return false;
			}
			File rsFile = new File(resultSize + startTime);
			if(rsFile.exists() && !rsFile.delete())
			{
				errors.add(S[58], new ActionMessage(S[121]));
				request.setAttribute(S[95], errors);
				return false;
			}
			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return false;
			}
			DevDao.setConnection(con);
			DevDao.setMode(mode);
			DevDao.insertIfAbsent(DBConn, rsfile, key, mode);
		}
		catch(DbException e)
		{
			String LogMsg = S[62];
			log.fatal(LogMsg, e);
			errors.add(S[93], new ActionMessage(S[3]));
			request.setAttribute(S[95], errors);
			return false;
		}
		catch(NumberFormatException e)
		{
			String LogMsg = S[41];
			log.fatal(LogMsg, e);
			errors.add(S[42], new ActionMessage(S[110]));
			request.setAttribute(S[95], errors);
			return false;
		}

		return true;
	}

	/**
	 * Create the search filter to retrieve the data source list
	 * @param recordid the list of record ids
	 * @param searchMap the field of the first range condition
	 * @param searchIP the lower value of the first range condition
	 * @param searchCIDR the upper value of the first range condition
	 * @param searchMAC the field of the second range condition
	 * @param searchUserip the lower value of the second range condition
	 * @param searchUserCIDR the upper value of the second range condition
	 * @param searchUser the field of the third range condition
	 * @param searchMail the lower value of the third range condition
	 * @param searchFiles the upper value of the third range condition
	 * @return the search filter
	 */
	public static String buildFilter(String recordid, String searchMap, String searchIP, String searchCIDR, String searchMAC, String searchUserip, String searchUserCIDR, String searchUser, String searchMail, String searchFiles)
	{
		String query = S[106];
		int fallbackCode = NetflowEvent.getFallbackCode();

		if(recordid.equals("") && searchMap.equals("") && searchMAC.equals("") && searchUser.equals(""))
			return query;
		query = "";

		String idQuery = "";
		boolean skipRange;
		collectIds:
		{
			if(!recordid.equals(""))
			{
				String[] ids = recordid.split("");
				int i = 0;
				while(i < ids.length)
				{
					skipRange = idQuery.equals("");
					if(fallbackCode == 0)
						break collectIds;
					if(skipRange)
						idQuery = S[53] + ids[i];
					else
						idQuery = idQuery + S[14] + ids[i];
					i++;
				}
				idQuery = "" + idQuery + "";
			}
			skipRange = searchMap.equals("");
		}

		if(!skipRange)
		{
			String tempQuery = "" + RoutineFormatter.formatCondition(S[49], searchMap, searchIP, searchCIDR) + "";
			if(query.equals(""))
			{
				query = tempQuery;
				if(fallbackCode == 0)
					query = query + S[19] + tempQuery;
			}
			else
				query = query + S[19] + tempQuery;
		}
		if(!searchMAC.equals(""))
		{
			String tempQuery = "" + RoutineFormatter.formatCondition(S[105], searchMAC, searchUserip, searchUserCIDR) + "";
			if(query.equals(""))
			{
				query = tempQuery;
				if(fallbackCode == 0)
					query = query + S[115] + tempQuery;
			}
			else
				query = query + S[115] + tempQuery;
		}
		if(!searchUser.equals(""))
		{
			String tempQuery = "" + RoutineFormatter.formatCondition(S[84], searchUser, searchMail, searchFiles) + "";
			if(query.equals(""))
			{
				query = tempQuery;
				if(fallbackCode == 0)
					query = query + S[115] + tempQuery;
			}
			else
				query = query + S[115] + tempQuery;
		}

		if(idQuery.equals(""))
			return query;
		if(query.equals(""))
		{
			query = idQuery;
			if(fallbackCode != 0)
				return query;
		}
		query = idQuery + S[18] + query + "";
		return query;
	}

	/**
	 * Query a list of data sources for a given part of string
	 * @param request the request
	 * @param DBConn passed on to the query
	 * @param key the key to query for
	 * @param host the host's part of string to search for
	 * @param port the port's part of string to search for
	 * @param entries the hash map holding data source entries
	 * @return list of data source entries, or null on error
	 */
	public static ArrayList queryRecords(ServletRequest request, String DBConn, String key, String host, String port, HashMap<String, DeviceRecord2> entries)
	{
		ActionMessages errors = new ActionMessages();
		ArrayList results = null;
		try
		{
			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return null;
			}
			DevDao.setConnection(con);
			results = DevDao.queryRecords(DBConn, key, host, port, entries);
		}
		catch(DbException e)
		{
			String LogMsg = S[31];
			log.fatal(LogMsg, e);
			errors.add(S[93], new ActionMessage(S[40]));
			request.setAttribute(S[95], errors);
			return null;
		}

		return results;
	}

	/**
	 * Query a page of data sources for a given part of string
	 * @param request the request
	 * @param DBConn passed on to the query
	 * @param key the key to query for
	 * @param host the host's part of string to search for
	 * @param port the port's part of string to search for
	 * @param startTime the start position to read from
	 * @param resultSize the amount of data (data entries) to read
	 * @return list of data source entries, or null on error
	 */
	public static ArrayList queryRecordsPaged(ServletRequest request, String DBConn, String key, String host, String port, String startTime, String resultSize)
	{
		ActionMessages errors = new ActionMessages();
		ArrayList results = null;
		try
		{
			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return null;
			}
			DevDao.setConnection(con);
			results = DevDao.queryRecordsPaged(DBConn, key, host, port, Integer.parseInt(startTime), Integer.parseInt(resultSize));
		}
		catch(DbException e)
		{
			String LogMsg = S[76];
			log.fatal(LogMsg, e);
			errors.add(S[93], new ActionMessage(S[40]));
			request.setAttribute(S[95], errors);
			return null;
		}

		return results;
	}

	/**
	 * Count the number of data source entries
	 * @param request the request
	 * @param DBConn passed on to the query
	 * @param key the filter to count for
	 * @return the number of data sources, 0 on error
	 */
	public static int countRecords(ServletRequest request, String DBConn, String key)
	{
		ActionMessages errors = new ActionMessages();
		int size = 0;
		try
		{
			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[120]);
			if(con == null)
			{
				log.fatal(S[92]);
				errors.add(S[96], new ActionMessage(S[118]));
				request.setAttribute(S[71], errors);
				return 0;
			}
			DevDao.setConnection(con);
			size = DevDao.getIntValue(DBConn, key);
		}
		catch(DbException e)
		{
			String LogMsg = S[34];
			log.fatal(LogMsg, e);
			errors.add(S[72], new ActionMessage(S[67]));
			request.setAttribute(S[95], errors);
			return 0;
		}

		return size;
	}

	/**
	 * Write the device entry file to file system using given path
	 * @param request the request
	 * @param postData the byte array of the content to store
	 * @param fileName the name of the device entry file
	 * @param deviceConfigFile the directory of the device entry file
	 * @return true if success, false otherwise
	 */
	public static boolean writeFile(ServletRequest request, byte[] postData, String fileName, String deviceConfigFile)
	{
		ActionMessages errors = new ActionMessages();
		try
		{
			if(!isWithinDirectory(deviceConfigFile, fileName))
			{
				errors.add(S[68], new ActionMessage(S[59]));
				request.setAttribute(S[95], errors);
				return false;
			}
			File dmpFile = new File(deviceConfigFile + fileName);
			if(dmpFile.exists() && !dmpFile.delete())
			{
				errors.add(S[68], new ActionMessage(S[59]));
				request.setAttribute(S[95], errors);
				return false;
			}
			FileOutputStream fileStream = new FileOutputStream(dmpFile);
			PrintStream ps = new PrintStream(fileStream); 
			ps.write(postData, 0, postData.length);
			ps.close();
		}
		catch(IOException e)
		{
			String LogMsg = S[7];
			log.fatal(LogMsg, e);
			errors.add(S[68], new ActionMessage(S[21]));
			request.setAttribute(S[95], errors);
			return false;
		}

		return true;
	}

	/**
	 * Query a list of flow records for a given part of string
	 * @param request the request
	 * @param DBConn passed on to the query
	 * @param key the key to query for
	 * @param host the host's part of string to search for
	 * @param entries the hash map holding the data source entries
	 * @return list of flow records, or null on error
	 */
	public static ArrayList<FlowRecord> queryFlows(ServletRequest request, String DBConn, String key, String host, HashMap entries)
	{
		ActionMessages errors = new ActionMessages();
		ArrayList<FlowRecord> results = null;
		try
		{
			DeviceDao2 DevDao = new DeviceDao2();
			Connection con = (Connection)request.getAttribute(S[109]);
			if(con == null)
			{
				log.fatal(S[107]);
				errors.add(S[91], new ActionMessage(S[100]));
				request.setAttribute(S[95], errors);
				return null;
			}
			DevDao.setConnection(con);
			results = DevDao.queryStats(DBConn, key, host, entries);
		}
		catch(DbException e)
		{
			String LogMsg = S[114];
			log.fatal(LogMsg, e);
			errors.add(S[25], new ActionMessage(S[12]));
			request.setAttribute(S[95], errors);
			return null;
		}

		return results;
	}

	private static Exception wrapException(Exception s) {
		return s;
	}

	private static boolean isWithinDirectory(String directory, String name)
	{
		try
		{
			File base = (directory.equals("") || directory.endsWith(File.separator))
					? new File(directory).getAbsoluteFile()
					: new File(directory).getAbsoluteFile().getParentFile();
			if(base == null)
				return false;
			String basePath = base.getCanonicalPath();
			if(!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			String targetPath = new File(directory + name).getCanonicalPath();
			return targetPath.startsWith(basePath);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x68;
		return chars;
	}

	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 57;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 104;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
