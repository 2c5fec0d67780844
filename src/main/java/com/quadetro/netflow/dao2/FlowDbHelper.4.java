package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;

public class FlowDbHelper {
	private static Logger log;
	private static final String[] strings;

	public static boolean updateName(ServletRequest request, String name)
	{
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
				int cmp = Long.compare(record.flowId, lastFlowId);
				if (debugOff)
					return (cmp & 1) != 0;

				// consecutive records with the same flow id and entry id are handled once
				if (cmp != 0 || record.getEntryId() != lastEntryId || debugOff) {
					lastFlowId = record.flowId;
					lastEntryId = record.getEntryId();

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

						if (!saveEntry(request, record.getEntryId(), name, interfaceName, interfaceIndex, ownerId))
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
				int cmp = Long.compare(record.flowId, lastFlowId);
				if (debugOff)
					return (cmp & 1) != 0;

				// consecutive records with the same flow id and entry id are handled once
				if (cmp != 0 || record.getEntryId() != lastEntryId || debugOff)
				{
					lastFlowId = record.flowId;
					lastEntryId = record.getEntryId();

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

						if (!updateSetting(request, record.getEntryId(), address))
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
}
