package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.cache.ServerConfig;
import com.quadetro.digitoll.db.BaseAction;

/**
 * Device lookups for the request handlers. Each one reads the device table through the
 * connection that the request carries; on a failure it leaves an error on the request and
 * returns null (false for the request step).
 */
public class DeviceLogic
{
	static final String TABLE = "device";
	static final String ID = "id";
	static final String NAME = "name";
	static final String ADDRESS = "address";
	static final String PORT = "port";
	static final String PRIORITY = "priority";
	static final String LEVEL = "level";
	static final String POLICY = "policy_id";
	static final String ACCESS = "access_id";
	static final String UPDATED = "updated";
	static final String VALUE = "value";

	private static Logger log = LogManager.getLogger(DeviceLogic.class.getName());

	/**
	 * The device page: lists the devices, or shows the one named by the <code>id</code> parameter.
	 * @return true if success, false otherwise
	 */
	public static boolean process(ServletRequest request)
	{
		String id = request.getParameter(ID);
		if(id == null || id.equals(""))
		{
			ArrayList devices = search(request, "", NAME, "asc", "", "");
			if(devices == null)
				return false;
			request.setAttribute("devices", devices);
			return true;
		}
		long deviceId;
		try
		{
			deviceId = Long.parseLong(id.trim());
		}
		catch(NumberFormatException e)
		{
			return fail(request, "device.id.invalid");
		}
		NetflowEvent device = getDevice(request, deviceId);
		if(device == null)
			return false;
		request.setAttribute("device", device);
		return true;
	}

	/** The devices that match the condition. */
	public static ArrayList query(ServletRequest request, String where)
	{
		return search(request, where, ID, "asc", "", "");
	}

	/**
	 * The devices that match the condition, sorted, from the given offset and at most limit
	 * of them (limit and offset may be empty).
	 */
	public static ArrayList search(ServletRequest request, String where, String order, String direction, String limit, String offset)
	{
		String sql = "select * from " + TABLE + clause(where);
		if(order != null && !order.equals(""))
			sql += " order by " + order + ("desc".equalsIgnoreCase(direction) ? " desc" : " asc");
		if(limit != null && !limit.equals(""))
			sql += " limit " + Integer.parseInt(limit.trim());
		if(offset != null && !offset.equals(""))
			sql += " offset " + Integer.parseInt(offset.trim());
		return devices(request, sql, null);
	}

	/** The device with the given id, or null (with an error) if there is none. */
	public static NetflowEvent getDevice(ServletRequest request, long id)
	{
		ArrayList devices = devices(request, "select * from " + TABLE + " where " + ID + " = ?", Long.valueOf(id));
		if(devices == null)
			return null;
		if(devices.isEmpty())
		{
			fail(request, "device.notfound");
			return null;
		}
		return (NetflowEvent)devices.get(0);
	}

	/** The connection settings of the device with the given id: its address, port and level. */
	public static ServerConfig getConfig(ServletRequest request, long id)
	{
		ServerConfig config = new ServerConfig();
		NetflowEvent device = getDevice(request, id);
		if(device != null)
		{
			config.host = device.getSourceIp();
			config.port = device.getSourcePort();
			config.level = device.getLevel();
		}
		return config;
	}

	/** The names of the matching devices, comma separated. */
	public static String collectNames(ServletRequest request, String where)
	{
		return join(values(request, NAME, where));
	}

	/** The addresses of the matching devices, comma separated. */
	public static String collectAddresses(ServletRequest request, String where)
	{
		return join(values(request, ADDRESS, where));
	}

	/** The ids of the matching devices, comma separated. */
	public static String collectIds(ServletRequest request, String where)
	{
		return join(values(request, ID, where));
	}

	/** The ids of the matching devices, comma separated. */
	public static String findIds(ServletRequest request, String where)
	{
		return collectIds(request, where);
	}

	/** The ids of the devices that a user may see, comma separated. */
	public static String lookupDeviceIds(ServletRequest request, String where)
	{
		return collectIds(request, where);
	}

	/** The access ids of the matching devices, comma separated. */
	public static String lookupAccessIds(ServletRequest request, String where)
	{
		return join(values(request, ACCESS, where));
	}

	/** The name of the first matching device, or "" if there is none. */
	public static String lookupName(ServletRequest request, String where)
	{
		return first(values(request, NAME, where));
	}

	/** The policy id of the first matching device, or "" if there is none. */
	public static String findPolicyId(ServletRequest request, String where)
	{
		return first(values(request, POLICY, where));
	}

	/** The id of the first matching device, or "" if there is none. */
	public static String findDefaultId(ServletRequest request, String where)
	{
		return first(values(request, ID, where));
	}

	/**
	 * The distinct values of a column of a table, comma separated, from the rows where the
	 * second column holds the value; the last argument orders them.
	 */
	public static String findIdList(ServletRequest request, String column, String table, String where, String key, String order)
	{
		String sql = "select distinct " + column + " from " + table + clause(where);
		if(key != null && !key.equals(""))
			sql += " order by " + (order == null || order.equals("") ? key : order);
		return join(strings(request, sql));
	}

	/** The date of the last report of the matching devices, or "" if none has any. */
	public static String findReportDate(ServletRequest request, String column, String where, String order)
	{
		String field = column == null || column.equals("") ? UPDATED : column;
		String sql = "select max(" + field + ") as " + VALUE + " from " + TABLE + clause(where);
		return first(strings(request, sql));
	}

	/** The devices of the given policy type. */
	public static ArrayList listPolicies(ServletRequest request, String where)
	{
		return search(request, where, POLICY, "asc", "", "");
	}

	/** The devices that match the condition, as a list for a selection. */
	public static ArrayList findList(ServletRequest request, String where)
	{
		return search(request, where, NAME, "asc", "", "");
	}

	/** The first device that matches the condition, or null. */
	public static NetflowEvent fetch(ServletRequest request, String where)
	{
		ArrayList devices = query(request, where);
		if(devices == null || devices.isEmpty())
			return null;
		return (NetflowEvent)devices.get(0);
	}

	/** The display name of a device, or "" for none. */
	public static String asString(NetflowEvent device)
	{
		return device == null ? "" : device.signature;
	}

	// Values of one column of the device table.
	private static ArrayList<String> values(ServletRequest request, String column, String where)
	{
		return strings(request, "select " + column + " as " + VALUE + " from " + TABLE + clause(where));
	}

	static String clause(String where)
	{
		return where == null || where.trim().equals("") ? "" : " where " + where;
	}

	static String join(ArrayList<String> values)
	{
		if(values == null)
			return null;
		StringBuilder result = new StringBuilder();
		for(String value : values)
		{
			if(value == null || value.equals(""))
				continue;
			if(result.length() > 0)
				result.append(',');
			result.append(value);
		}
		return result.toString();
	}

	static String first(ArrayList<String> values)
	{
		if(values == null)
			return null;
		return values.isEmpty() || values.get(0) == null ? "" : values.get(0);
	}

	static ArrayList<String> strings(ServletRequest request, String sql)
	{
		Connection con = connection(request);
		if(con == null)
			return null;
		ArrayList<String> list = new ArrayList<String>();
		try(PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery())
		{
			while(rs.next())
				list.add(rs.getString(1));
		}
		catch(SQLException e)
		{
			log.fatal(sql, e);
			fail(request, "device.query.failed");
			return null;
		}
		return list;
	}

	private static ArrayList devices(ServletRequest request, String sql, Long id)
	{
		Connection con = connection(request);
		if(con == null)
			return null;
		ArrayList<NetflowEvent> list = new ArrayList<NetflowEvent>();
		try(PreparedStatement ps = con.prepareStatement(sql))
		{
			if(id != null)
				ps.setLong(1, id.longValue());
			try(ResultSet rs = ps.executeQuery())
			{
				while(rs.next())
				{
					NetflowEvent device = new NetflowEvent();
					device.setRecordId(rs.getLong(ID));
					device.setSourceName(rs.getString(NAME));
					device.setSourceIp(rs.getString(ADDRESS));
					device.setSourcePort(rs.getInt(PORT));
					device.setPriority(rs.getByte(PRIORITY));
					device.setLevel(rs.getByte(LEVEL));
					list.add(device);
				}
			}
		}
		catch(SQLException e)
		{
			log.fatal(sql, e);
			fail(request, "device.query.failed");
			return null;
		}
		return list;
	}

	public static Connection connection(ServletRequest request)
	{
		Connection con = (Connection)request.getAttribute(BaseAction.CONNECTION);
		if(con == null)
		{
			log.fatal("no database connection on the request");
			fail(request, "database.unavailable");
		}
		return con;
	}

	public static boolean fail(ServletRequest request, String key)
	{
		ActionMessages errors = (ActionMessages)request.getAttribute(Globals.ERROR_KEY);
		if(errors == null)
			errors = new ActionMessages();
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(key));
		request.setAttribute(Globals.ERROR_KEY, errors);
		return false;
	}
}
