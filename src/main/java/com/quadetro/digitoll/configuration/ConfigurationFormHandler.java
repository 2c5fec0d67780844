package com.quadetro.digitoll.configuration;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 
 * Helper logic for the configuration form.
 *
 */
public class ConfigurationFormHandler
{
	private static Logger logger = LogManager.getLogger(ConfigurationFormHandler.class.getName());

	private static final String[] strings = loadStrings();
	
	/**
	 * Validate the configuration form.
	 * 
	 * @param req the servlet request
	 * @return true, if successful
	 */
	public static boolean validateRequest(ServletRequest req)
	{
		// get the schema
		
		String schema = ConfigReader.getSetting(req, strings[68]);
		if (schema.equals("")) return false;
		
		if (!schema.endsWith(File.separator))
			 schema = schema + File.separator;
		
		// read the request parameters, falling back to defaults
		
		String name = req.getParameter(strings[11]);
		if (name == null || name.equals(""))
			name = strings[118];
		
		String database = req.getParameter(strings[76]);
		if (database == null || database.equals(""))
			database = strings[136];
		
		String url = req.getParameter(strings[10]);
		if (url == null || url.equals(""))
			url = fetchText(req, strings[29], database);
		
		String twName = req.getParameter(strings[87]);
		if (twName == null || twName.equals(""))
			twName = fetchText(req, strings[3], database);
		
		String form = req.getParameter(strings[97]);
		if (form == null || form.equals(""))
			form = strings[127];
	
		String table = req.getParameter(strings[151]);
		if (table == null) table = "";
		
		// apply the requested action
		
		if (table.equals(strings[60]))
		{
			if (form.equals(strings[38]))
			{
				// store both texts
				if (!updateRecord(req, strings[1], database, url)) return false;
				
				if (!updateRecord(req, strings[146], database, twName)) return false;
				
			}
			
			else if (form.equals(strings[12]))
			{
				if (!DigiPacketSender.sendToAll(req, (byte)31, (byte)0, (byte)0, (byte)0, 5, 300L)) return false;
				
				form = strings[38];	
			}
		}
		
		// put stuff back in the request
		
		req.setAttribute(strings[8], url);
		req.setAttribute(strings[61], twName);
		req.setAttribute(strings[65], form);
		req.setAttribute(strings[19], table);
		
		return true;
	}
	
	/**
	 * Fetch a text string from the database.
	 * 
	 * @param req the servlet request
	 * @param refId the SQL reference ID
	 * @param source the source
	 * @return the text
	 */
	public static String fetchText(ServletRequest req, String refId, String source)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[54]);
			if (db == null)
			{
				logger.fatal(strings[43]);
				msgs.add(strings[5], new ActionMessage(strings[142]));
				req.setAttribute(strings[77], msgs);
				return "";
			}
			
			cgFlags.setConnection(db);
			return cgFlags.getText(Integer.parseInt(refId), source);
		}
		catch (DbException de)
		{
			logger.fatal(strings[55], de);
			msgs.add(strings[44], new ActionMessage(strings[51]));
			req.setAttribute(strings[91], msgs);
			return "";
		}
		catch (Exception e)
		{
			logger.fatal(strings[26], e);
			msgs.add(strings[156], new ActionMessage(strings[144]));
			req.setAttribute(strings[91], msgs);
			req.setAttribute(strings[45], new DbException(strings[26], e));
			return "";
		}
	}

	/**
	 * Update the record.
	 * 
	 * @param req the servlet request
	 * @param refId the SQL reference ID
	 * @param source the source field name
	 * @param text the new text
	 * @return true, if it succeeds
	 */
	public static boolean updateRecord(ServletRequest req, String refId, String source, String text)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			cgFlags.setConnection(db);
			cgFlags.setText(Integer.parseInt(refId), source, text);
		}
		catch (DbException de)
		{
			logger.fatal(strings[21], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return false;
		}
		catch (Exception e)
		{
			logger.fatal(strings[162], e);
			msgs.add(strings[129], new ActionMessage(strings[79]));
			req.setAttribute(strings[91], msgs);
			return false;
		}
		
		return true;
	}
			
	/**
	 * Query records by names.
	 * 
	 * @param req the servlet request
	 * @param schemas the schema names
	 * @param schema the schema to match against
	 * @return the array of config strings
	 */
	public static ArrayList queryByNames(ServletRequest req, String[] schemas, String schema)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.queryByNames(schemas, schema);
		}
		catch (DbException de)
		{
			logger.fatal(strings[116], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
	
	/**
	 * Query records by names.
	 * 
	 * @param req the servlet request
	 * @param schemas the schema names
	 * @return the array of config strings
	 */
	public static ArrayList queryByList(ServletRequest req, String[] schemas)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.queryByList(schemas);
		}
		catch (DbException de)
		{
			logger.fatal(strings[70], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
	
	/**
	 * Count records by filtering against the field.
	 * 
	 * @param req the servlet request
	 * @param schema the schema
	 * @param field the field to match against
	 * @param value the value to match against the field
	 * @return the count
	 */
	public static int countRecords(ServletRequest req, String schema, String field, String value)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return -1;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.countRecords(schema, field, value);
		}
		catch (DbException de)
		{
			logger.fatal(strings[100], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return -1;
		}
	}
	
	/**
	 * Lookup ID from the name.
	 * 
	 * @param req the servlet request
	 * @param name the name as previously indexed
	 * @return the ID
	 */
	public static int lookupId(ServletRequest req, String name)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return -1;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.lookupId(name);
		}
		catch (DbException de)
		{
			logger.fatal(strings[6], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return -1;
		}
	}
	
	/**
	 * Get the config array by ID.
	 * 
	 * @param req the servlet request
	 * @param sID the ID as a string
	 * @return the config
	 */
	public static ConfigStrings getConfigById(ServletRequest req, String sID)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		int id = 0;
		
		try
		{
			id = Integer.parseInt(sID);
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.getConfigById(id);
		}
		catch (DbException de)
		{
			logger.fatal(strings[105], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
		catch (Exception e)
		{
			logger.fatal(strings[111], e);
			msgs.add(strings[129], new ActionMessage(strings[79]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
	
	/**
	 * Query the configs based on filter and sort clauses and an ID range.
	 * 
	 * @param req the servlet request
	 * @param schema the schema
	 * @param where the where clause
	 * @param filterClause the filter clause
	 * @param orderClause the sort clause
	 * @param sBeginID the first record ID to start with as a string
	 * @param sCount the number of records to grab as a string
	 * @return array of config strings
	 */
	public static ArrayList<ConfigStrings> queryConfigs(ServletRequest req, 
		String schema, String where, 
		String filterClause, String orderClause,
		String sBeginID, String sCount)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		int beginID = 0;
		int count = 0;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			beginID = Integer.parseInt(sBeginID);
			count = Integer.parseInt(sCount);
			return cgFlags.queryConfigs(schema, where, filterClause, orderClause, beginID, count);
		}
		catch (DbException de)
		{
			logger.fatal(strings[86], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
	
	/**
	 * Get count by filter clause only.
	 * 
	 * @param req the servlet request
	 * @param schema the schema
	 * @param where the where clause
	 * @param filterClause the filter clause
	 * @param orderClause the sort clause
	 * @return the count
	 */
	public static int countByFilter(ServletRequest req, 
		String schema, String where, 
		String filterClause, String orderClause)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		int count = 0;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return -1;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.countByFilter(schema, where, filterClause, orderClause);
		}
		catch (DbException de)
		{
			logger.fatal(strings[84], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return -1;
		}
	}
	
	/**
	 * Query items by the filter clause.
	 * 
	 * @param req the servlet request
	 * @param schema the schema
	 * @param filterClause the filter clause
	 * @return the array of objects
	 */
	public static ArrayList<DeviceSettings> queryItems(ServletRequest req, String schema, String filterClause)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.queryItems(schema, filterClause);
		}
		catch (DbException de)
		{
			logger.fatal(strings[115], de);
			msgs.add(strings[149], new ActionMessage(strings[95]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
	
	/**
	 * Delete by ID.
	 * 
	 * @param req the servlet request
	 * @param sID the ID as a string
	 */
	public static boolean deleteById(ServletRequest req, String sID)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		int id = 0;
		
		try
		{
			id = Integer.parseInt(sID);
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			cgFlags.setConnection(db);
			cgFlags.deleteById(id);
		}
		catch (DbException de)
		{
			logger.fatal(strings[121], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return false;
		}
		catch (Exception e)
		{
			logger.fatal(strings[67], e);
			msgs.add(strings[129], new ActionMessage(strings[79]));
			req.setAttribute(strings[91], msgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Save a new config.
	 * 
	 * @param req the servlet request
	 * @param config the config being saved
	 */
	public static boolean saveConfig(ServletRequest req, ConfigStrings config)
	{
		ActionMessages msgs = new ActionMessages();
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			cgFlags.setConnection(db);
			
			String sTable = (String)config.settings.get(strings[30]);
			if (sTable == null)
			{
				logger.fatal(strings[9]);
				msgs.add(strings[30], new ActionMessage(strings[85]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			config.mode = cgFlags.lookupId(sTable);
			if (config.mode <= 0)
			{
				logger.fatal(strings[17]);
				msgs.add(strings[30], new ActionMessage(strings[0]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			cgFlags.insertConfig(config);
		}
		catch (DbException de)
		{
			logger.fatal(strings[69], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Update an existing config by replacing all old values.
	 * 
	 * @param req the servlet request
	 * @param config the config being saved
	 */
	public static boolean updateConfig(ServletRequest req, ConfigStrings config)
	{
		ActionMessages msgs = new ActionMessages();
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			cgFlags.setConnection(db);
			cgFlags.updateConfig(config);
		}
		catch (DbException de)
		{
			logger.fatal(strings[4], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Build filter clause from the filter ID list.
	 * 
	 * @param sFilterIDs the list of filter IDs
	 * @param sideA first side value
	 * @param sideB second side value
	 * @param sideC third side value
	 */
	public static String buildFilter(String sFilterIDs, String sideA, String sideB, String sideC)
	{
		String clause = strings[63];
		
		if (sFilterIDs.equals("") && sideA.equals("")) return clause;
		clause = "";
		
		String hostClause = "";
		String sideClause = "";
		
		if (!sFilterIDs.equals(""))
		{
			String[] filterIDs = sFilterIDs.split("");
			
			for (int ndx = 0; ndx < filterIDs.length; ndx++)
			{
				if (!RangeValidator.checkRange(filterIDs[ndx], 0, Integer.MAX_VALUE).equals(""))
					continue;
				if (hostClause.equals(""))
					hostClause = strings[59] + filterIDs[ndx] + "";
				else
					hostClause += strings[28] + filterIDs[ndx] + "";
			}
			
			hostClause += "";
		}
		
		if (!sideA.equals(""))
		{
			sideClause = RoutineFormatter.formatClause(strings[159], sideA, sideB, sideC);
			sideClause += "";
			
			if (clause.equals(""))
					clause = sideClause;
			else
					clause += strings[125] + sideClause;
		}
		
		if (!hostClause.equals(""))
		{
			if (clause.equals(""))
					clause = hostClause;
			else
					clause = hostClause + strings[22] + clause + "";
		}
		
		return clause;
	}
	
	/**
	 * Build clause from field and search text.
	 * 
	 * @param text the text to search for
	 * @param field the field name
	 * @param op the operation code
	 * @return the filter clause
	 */
	public static String buildClause(String text, String field, String op)
	{
		String clause = "";
		if (!text.equals(""))
			clause = RoutineFormatter.formatClause(strings[153], text, field, op);
		return clause;
	}
	
	/**
	 * Query details.
	 * 
	 * @param req the servlet request
	 * @param schema the schema
	 * @param indexes the table filled with the indexes
	 * @return the list of details
	 */
	public static ArrayList<NamePair> queryDetails(ServletRequest req, String schema, Hashtable<String, String> indexes)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.queryDetails(schema, indexes);
		}
		catch (DbException de)
		{
			logger.fatal(strings[46], de);
			msgs.add(strings[150], new ActionMessage(strings[161]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
	
	/**
	 * Process the form submit.
	 * 
	 * @param req the servlet request
	 * @return true, if successful
	 */
	public static boolean processSubmit(ServletRequest req)
	{
		ActionMessages msgs = new ActionMessages();
		ActionErrors errs = new ActionErrors();
		
		String table = req.getParameter(strings[57]);
		if (table == null || table.equals(""))
		{
			msgs.add(strings[30], new ActionMessage(strings[39]));
        	req.setAttribute(strings[91], msgs);
        	return false;
		}
		
		String version = req.getParameter(strings[160]);
		if (version == null)
			version = "";
		
		String schema = ConfigReader.getSetting(req, strings[134]);
		if (schema == null || schema.equals(""))
		{
			msgs.add(strings[140], new ActionMessage(strings[164]));
        	req.setAttribute(strings[91], msgs);
        	return false;
		}
		
		String db = ConfigReader.getSetting(req, strings[71]);
		if (db == null || db.equals(""))
		{
			msgs.add(strings[140], new ActionMessage(strings[147]));
        	req.setAttribute(strings[91], msgs);
        	return false;
		}
		
		// get the field list
		
		ArrayList<DeviceSettings> settings = queryItems(req, table, version);
		if (settings == null || settings.size() == 0)
		{
			msgs.add(strings[30], new ActionMessage(strings[119]));
        	req.setAttribute(strings[91], msgs);
        	return false;
		}	
		
		// step 1 - split the first parameter into its four parts
		
		String building = "";
		String city = "";
		String state = "";
		String zip = "";
		
		String list = req.getParameter(strings[31]);
							
		if (list != null && !list.equals(""))
		{
			String[] items = list.split("", 4);
			
			if (items.length >= 4)
			{
				building = items[0].trim();
				city = items[1].trim();
				state = items[2].trim();
				zip = items[3].trim();
							
				if (city == null || city.equals(""))
					city = "";
				
				if (state == null || state.equals(""))
					state = "";
							
				if (zip == null || zip.equals(""))
					zip = "";
			}
		}
		
		// step 2 - split the filter into prompt, operator and value
		
		String prompt = "";
		String op = strings[40];
		String value = strings[152];
		
		String filter = req.getParameter(strings[163]);
		if (filter != null && !filter.equals(""))
		{
			String[] parsed = filter.split("", 3);
			
			if (parsed.length >= 3)
			{
				prompt = parsed [0].trim();
				op = parsed [1].trim();
				value = parsed [2].trim();
				
				if (op == null || op.equals(""))
					op = strings[2];
							
				if (value == null || value.equals(""))
					value = strings[124];
			}
		}
		
		// step 3 - get the filter ID list
		
		String sFilterIDs = req.getParameter(strings[108]);
		if (sFilterIDs == null)
			sFilterIDs = "";
		
		// step 4 - try to get the begin ID from the request
		
		String sBeginID = req.getParameter(strings[157]);
		if (sBeginID == null)
			sBeginID = "";
		
		// step 5 - try to get the total count from the request
		
		String sCount = req.getParameter(strings[165]);
		if (sCount == null)
			sCount = "";
		
		// get the form from the request
		
		String form = req.getParameter(strings[65]);
		if (form == null || form.equals("")) form = strings[82];
		
		// get the action from the request
		
		String action = req.getParameter(strings[19]);
		if (action == null) action = "";
		
		// validate the input and apply the form for this action
		
		if (action.equals(strings[92]))
		{
			// validate numbers
			
			if (!RangeValidator.checkRange(sBeginID, 0, Integer.MAX_VALUE).equals(""))
			{
				msgs.add(strings[36], new ActionMessage(strings[93]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			if (!RangeValidator.checkRange(sCount, 0, 9999).equals(""))
			{
				msgs.add(strings[32], new ActionMessage(strings[98]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			if (!RangeValidator.checkRange(city, 0, Integer.MAX_VALUE).equals("") ||
				!RangeValidator.checkRange(state, 0, Integer.MAX_VALUE).equals("") ||
				!RangeValidator.checkRange(zip, 0, Integer.MAX_VALUE).equals(""))
			{
				msgs.add(strings[80], new ActionMessage(strings[130]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			// validate filter clause
			
			if (!AddressSegment.validate(op).equals("") ||
					!AddressSegment.validate(value).equals(""))
			{
				msgs.add(strings[117], new ActionMessage(strings[110]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
		
			// insert or update a config
			
			if (form.equals(strings[23]) ||
				form.equals(strings[38]))
			{
				ConfigStrings config = new ConfigStrings();
				
				if (form.equals(strings[16]))
				{
					config.mode = lookupId(req, table);
					if (config.mode < 0) return false;
				}
				
				for (int ndx = 0; ndx < settings.size(); ndx++)
				{
					DeviceSettings setting = settings.get(ndx);
					
					String settingValue = req.getParameter(setting.schema);
					if (settingValue == null)
						settingValue = setting.desc;
					
					if (setting.schema.equals(strings[117]))
					{
						config.label = value;
						settingValue = value;
					}
					
					else if (setting.schema.equals(strings[41]))
					{
						if (settingValue.equals("")) settingValue = table + config.mode;
					}
					
					else if ((setting.schema.equals(strings[33]) || setting.schema.equals(strings[101]) ||
						setting.schema.equals(strings[24]) || setting.schema.equals(strings[107]) ||
						setting.schema.equals(strings[113]) || setting.schema.equals(strings[103])) &&
						settingValue.equals(""))
					{
						String retval = DeviceSettings.formatLabel(table, version, setting.schema, schema, db, config.mode);
						if (retval != null) settingValue = retval;
					}
					
					if (setting.timeout > 1 || form.equals(strings[16]))
					{
						if (setting.maxSize == 0 && (settingValue == null || settingValue.equals("")))
						{
							errs.add(strings[149], new ActionMessage(strings[58], setting.schema));
					        req.setAttribute(strings[91], errs);
					        return false;
						}
					
						config.settings.put(setting.schema, settingValue);
					}
				}
					
				if (form.equals(strings[16]))
				{
					if (!saveConfig(req, config)) return false;
					
					if (sFilterIDs.equals(""))
						sFilterIDs = "" + config.mode;
					else
						sFilterIDs += "" + config.mode;
				}
				
				else if (form.equals(strings[38]))
				{
					config.mode = Integer.parseInt(zip);
					
					if (!updateConfig(req, config)) return false;
				}
			
			}	
			
			else if (form.equals(strings[143]))
			{
					
				if (!deleteById(req, zip)) return false;
			}
			
			else if (form.equals(strings[128]))
			{
				if (!DigiPacketSender.sendToAll(req, (byte)31, (byte)0, (byte)0, (byte)0, 5, 300L)) return false;
				
				form = strings[94];	
			}
		}
				
		// get all records

		String filterClause = buildFilter(sFilterIDs, building, city, state);
		String orderClause = buildClause(prompt, op, value);
		
		ArrayList<ConfigStrings> configs = queryConfigs(req, table, version, filterClause, orderClause, sBeginID, sCount);
		if (configs == null) return false;
		
		req.setAttribute(strings[49], configs);
		
		// get the count by filter clause
		
		int count = countByFilter(req, table, version, filterClause, orderClause);
		if (count < 0) return false;
		
		req.setAttribute(strings[78], count + "");
		
		req.setAttribute(strings[25], building);
		req.setAttribute(strings[141], city);
		req.setAttribute(strings[99], state);
		req.setAttribute(strings[114], zip);
		
		req.setAttribute(strings[75], prompt);
		req.setAttribute(strings[18], op);
		req.setAttribute(strings[52], value);
		
		req.setAttribute(strings[37], settings);
		
		Hashtable<String, ArrayList> subDetails = new Hashtable<String, ArrayList>();
		Hashtable<String, Hashtable> indexes = new Hashtable<String, Hashtable>();
		
		for (int ndx = 0; ndx < settings.size(); ndx++)
		{
			DeviceSettings item = settings.get(ndx);
			
			if (item.url.indexOf(strings[20]) == 0)
			{
				Hashtable details = new Hashtable();
				ArrayList sublist = queryDetails(req, item.url, details);
				if (sublist == null) return false;	
				subDetails.put(item.schema, sublist);
				indexes.put(item.schema, details);
			}
		}
		
		req.setAttribute(strings[166], subDetails);
		req.setAttribute(strings[148], indexes);
		
		req.setAttribute(strings[30], table);
		req.setAttribute(strings[167], version);
		
		req.setAttribute(strings[36], sBeginID);
		req.setAttribute(strings[158], sCount);
		
		req.setAttribute(strings[102], sFilterIDs);
		
		req.setAttribute(strings[65], form);
		req.setAttribute(strings[19], action);
		
		return true;
	}
	
	/**
	 * Shift the provided YYYYMMDDHH timestamp by the number of hours back.
	 * 
	 * @param stamp the timestamp
	 * @param hours the number of hours 
	 * @return the shifted timestamp
	 */
	public static String shiftDateHours(String stamp, int hours)
	{
		if (stamp == null || stamp.equals("") ||
			stamp.startsWith(strings[89]))
				return strings[64];
			
		String sYear = stamp.substring(0, 4);
		String sMonth = stamp.substring(4, 6);
		String sDay = stamp.substring(6, 8);
		String sHour = stamp.substring(8, 10);
		
		GregorianCalendar calday = new GregorianCalendar(Integer.parseInt(sYear), Integer.parseInt(sMonth)-1, Integer.parseInt(sDay), Integer.parseInt(sHour), 0);
		calday.add(java.util.Calendar.HOUR, ((-1)*hours));
		
		int year = calday.get(java.util.Calendar.YEAR);
		int month = calday.get(java.util.Calendar.MONTH)+1;
		int day = calday.get(java.util.Calendar.DAY_OF_MONTH);
		int hour = calday.get(java.util.Calendar.HOUR_OF_DAY);
		
		return "" + year + (month < 10 ? "" : "") + month + (day < 10 ? "" : "") + day + (hour < 10 ? "" : "") + hour;
	}
	
	/**
	 * Shift the provided YYYYMMDDHH timestamp by the number of months back.
	 * 
	 * @param stamp the timestamp
	 * @param months the number of months 
	 * @return the shifted YYYYMM timestamp
	 */
	public static String shiftDateMonths(String stamp, int months)
	{
		if (stamp == null || stamp.equals("") ||
			stamp.startsWith(strings[47]))
				return strings[42];
			
		String sYear = stamp.substring(0, 4);
		String sMonth = stamp.substring(4, 6);
		String sDay = stamp.substring(6, 8);
		String sHour = stamp.substring(8, 10);
		
		GregorianCalendar calday = new GregorianCalendar(Integer.parseInt(sYear), Integer.parseInt(sMonth)-1, Integer.parseInt(sDay), Integer.parseInt(sHour), 0);
		calday.add(java.util.Calendar.MONTH, ((-1)*months));
		
		int year = calday.get(java.util.Calendar.YEAR);
		int month = calday.get(java.util.Calendar.MONTH)+1;
		
		return "" + year + (month < 10 ? "" : "") + month;
	}
	
	/**
	 * Purge stale records more than the specified hours in the hour list and more than the specified months in the months list
	 * 
	 * @param req the servlet request
	 * @param hours the number of hours to drop
	 * @param months the number of months to drop
	 * @return success or failure
	 */
	public static boolean purgeStaleRecords(ServletRequest req, int hours, int months)
	{
		ActionMessages msgs = new ActionMessages();
		
		String startFlow = ConfigReader.readValue(req, strings[131]);
		if ((startFlow == null || startFlow.equals("")) ||
			startFlow.startsWith(strings[89]))
				return true;
		
		String cutoff = shiftDateHours(startFlow, hours);
		String cutoffDay = cutoff.substring(0, 8);
		String cutoffMonth = shiftDateMonths(startFlow, months);
		ArrayList<String> flowURLs = null;
		ArrayList<String> slcURLs = null;
		
		String storePath = queryScalar(req, strings[56], strings[14], strings[27] + cutoffMonth + "", strings[73], strings[104]);
		
		if (storePath != null && !storePath.equals(""))
		{
			slcURLs = queryNames(req, strings[90] + cutoffMonth.substring(0, 4) + strings[15] + storePath + "", strings[137], strings[50]);
			if (slcURLs != null && slcURLs.size() > 0)
				if (!deleteList(req, slcURLs)) return false;
		}
		
		storePath = queryScalar(req, strings[62], strings[73], strings[66] + cutoff + "", strings[73], strings[50]);
		
		if (storePath != null && !storePath.equals(""))
		{
			flowURLs = queryNames(req, strings[155] + cutoff.substring(0, 8) + strings[7] + storePath + "", strings[96], strings[50]);
			if (flowURLs != null && flowURLs.size() > 0)
				if (!deleteList(req, flowURLs)) return false;
		}
		
		storePath = queryScalar(req, strings[106], strings[73], strings[139] + cutoffMonth + "", strings[73], strings[50]);
		
		if (storePath != null && !storePath.equals(""))
		{
			flowURLs = queryNames(req, strings[135] + cutoffMonth.substring(0, 4) + strings[7] + storePath + "", strings[96], strings[50]);
			if (flowURLs != null && flowURLs.size() > 0)
				if (!deleteList(req, flowURLs)) return false;
		}
		
		storePath = queryScalar(req, strings[154], strings[73], strings[112] + cutoffDay + "", strings[73], strings[50]);
		
		if (storePath != null && !storePath.equals(""))
		{
			flowURLs = queryNames(req, strings[133] + cutoffDay.substring(0, 6) + strings[7] + storePath + "", strings[96], strings[50]);
			if (flowURLs != null && flowURLs.size() > 0)
				if (!deleteList(req, flowURLs)) return false;
		}
		
		storePath = queryScalar(req, strings[83], strings[73], strings[145] + cutoffDay + "", strings[73], strings[50]);
		
		if (storePath != null && !storePath.equals(""))
		{
			flowURLs = queryNames(req, strings[138] + cutoffDay.substring(0, 6) + strings[7] + storePath + "", strings[96], strings[50]);
			if (flowURLs != null && flowURLs.size() > 0)
				if (!deleteList(req, flowURLs)) return false;
		}
		
		storePath = queryScalar(req, strings[120], strings[73], strings[122] + cutoff + "", strings[73], strings[50]);
		
		if (storePath != null && !storePath.equals(""))
		{
			flowURLs = queryNames(req, strings[74] + cutoff.substring(0, 8) + strings[7] + storePath + "", strings[96], strings[50]);
			if (flowURLs != null && flowURLs.size() > 0)
				if (!deleteList(req, flowURLs)) return false;
		}
		
		storePath = queryScalar(req, strings[123], strings[73], strings[132] + cutoff + "", strings[73], strings[50]);
		
		if (storePath != null && !storePath.equals(""))
		{
			flowURLs = queryNames(req, strings[109] + cutoff.substring(0, 8) + strings[7] + storePath + "", strings[96], strings[50]);
			if (flowURLs != null && flowURLs.size() > 0)
				if (!deleteList(req, flowURLs)) return false;
		}	
		
		return true;
	}
			
	/**
	 * Query scalar string by filtering against the field.
	 * 
	 * @param req the servlet request
	 * @param schema the schema
	 * @param versions the version, if any
	 * @param field the field to match against
	 * @param value the value to match against the field
	 * @param returnField the field to return
	 * @return the value
	 */
	public static String queryScalar(ServletRequest req, String schema, String versions, String field, String value, String returnField)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.queryScalar(schema, versions, field, value, returnField);
		}
		catch (DbException de)
		{
			logger.fatal(strings[34], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
	
	/**
	 * Query a list of names by filtering against the field.
	 * 
	 * @param req the servlet request
	 * @param schema the schema
	 * @param versions the version, if any
	 * @param field the field
	 * @return the list of names
	 */
	public static ArrayList<String> queryNames(ServletRequest req, String schema, String versions, String field)
	{
		
		ActionMessages msgs = new ActionMessages();
		
		String clause = null;
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return null;
			}
			
			cgFlags.setConnection(db);
			return cgFlags.queryNames(schema, versions, field);
		}
		catch (DbException de)
		{
			logger.fatal(strings[13], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return null;
		}
	}
			
	/**
	 * Delete a list of database records and elements.
	 * 
	 * @param req the servlet request
	 * @param list the list of values
	 * @return true, if it succeeds
	 */
	public static boolean deleteList(ServletRequest req, ArrayList<String> list)
	{
		ActionMessages msgs = new ActionMessages();
		
		try
		{
			Flags2 cgFlags = new Flags2();
			
			Connection db = (Connection)req.getAttribute(strings[81]);
			if (db == null)
			{
				logger.fatal(strings[126]);
				msgs.add(strings[88], new ActionMessage(strings[53]));
				req.setAttribute(strings[91], msgs);
				return false;
			}
			
			cgFlags.setConnection(db);
			cgFlags.deleteList(list);
		}
		catch (DbException de)
		{
			logger.fatal(strings[35], de);
			msgs.add(strings[72], new ActionMessage(strings[48]));
			req.setAttribute(strings[91], msgs);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Decode the packed string table.
	 * 
	 * @return the decoded strings
	 */
	private static String[] loadStrings()
	{
		String[] strings = new String[168];
		
		int ndx = decodeBlock(strings, 0, "", 33, 31);
		decodeBlock(strings, ndx, "", 9, 96);
		
		return strings;
	}
	
	// each chunk after the first is preceded by a character holding its length
	private static int decodeBlock(String[] strings, int ndx, String packed, int chunkSize, int key)
	{
		int len = packed.length();
		int pos = 0;
		
		while (true)
		{
			strings[ndx++] = toString(toChars(packed.substring(pos, pos + chunkSize)), key);
			
			pos += chunkSize;
			if (pos >= len) return ndx;
			
			chunkSize = packed.charAt(pos);
			pos++;
		}
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] = (char)((int)chars[0] ^ 1);	
		
		return chars;
	}

	private static String toString(char[] chars, int key)
	{
		int phase = 0;
		int op = chars.length;
		int mask;

		while (true)
		{
			if (op <= phase) break;
			
			switch (phase % 7)
			{
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 1;
					break;
			}
			
			chars[phase] = (char)((int)chars[phase] ^ (key ^ mask));
			
			phase++;
		}
		
		return new String(chars).intern();
	}
}
