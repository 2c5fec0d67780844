package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Interface lookups for the request handlers. Each one reads the interface table through the
 * connection that the request carries; on a failure it leaves an error on the request and
 * returns null (false for the request step).
 */
public class InterfaceLogic
{
	static final String TABLE = "interface";
	static final String ID = "id";
	static final String INDEX = "if_index";
	static final String DEVICE = "device_name";
	static final String NAME = "name";
	static final String DESCRIPTION = "description";
	static final String SPEED = "speed";

	/** Session attribute naming the interface that the user works on. */
	static final String CURRENT = "interface";

	private static Logger log = LogManager.getLogger(InterfaceLogic.class.getName());

	/**
	 * The interface page: lists the interfaces of the device named by the <code>device</code>
	 * parameter, or all of them.
	 * @return true if success, false otherwise
	 */
	public static boolean process(ServletRequest request)
	{
		String device = request.getParameter("device");
		String where = "";
		if(device != null && !device.equals(""))
		{
			if(!device.matches("[0-9]+"))
				return DeviceLogic.fail(request, "device.id.invalid");
			where = "device_id = " + device;
		}
		ArrayList interfaces = search(request, where, NAME, "asc", null);
		if(interfaces == null)
			return false;
		request.setAttribute("interfaces", interfaces);
		return true;
	}

	/**
	 * True when the interface named by the <code>id</code> parameter, or else the one chosen in
	 * the session, exists; it is then set on the request.
	 */
	public static boolean checkAccess(ServletRequest request)
	{
		String id = request.getParameter(ID);
		if((id == null || id.equals("")) && request instanceof HttpServletRequest)
		{
			HttpSession session = ((HttpServletRequest)request).getSession(false);
			if(session != null)
				id = (String)session.getAttribute(CURRENT);
		}
		if(id == null || !id.matches("[0-9]+"))
			return DeviceLogic.fail(request, "interface.id.invalid");
		ArrayList interfaces = records(request, "select * from " + TABLE + " where " + ID + " = ?", Long.valueOf(id), null);
		if(interfaces == null)
			return false;
		if(interfaces.isEmpty())
			return DeviceLogic.fail(request, "interface.notfound");
		request.setAttribute(CURRENT, interfaces.get(0));
		return true;
	}

	/** Keeps the chosen interface in the user's session. */
	public static void applyInterface(ServletRequest request, String interfaceId)
	{
		if(request instanceof HttpServletRequest)
			((HttpServletRequest)request).getSession().setAttribute(CURRENT, interfaceId);
	}

	/**
	 * The interfaces that match the condition, sorted; each is also put into the map (if one is
	 * given) under its id.
	 */
	public static ArrayList search(ServletRequest request, String where, String order, String direction, HashMap map)
	{
		String sql = "select * from " + TABLE + DeviceLogic.clause(where);
		if(order != null && !order.equals(""))
			sql += " order by " + order + ("desc".equalsIgnoreCase(direction) ? " desc" : " asc");
		return records(request, sql, null, map);
	}

	public static ArrayList query(ServletRequest request, String where, String order, String direction, HashMap map)
	{
		return search(request, where, order, direction, map);
	}

	public static ArrayList queryList(ServletRequest request, String where, String order, String direction, HashMap map)
	{
		return search(request, where, order, direction, map);
	}

	public static ArrayList listRecords(ServletRequest request, String where, String order, String direction, HashMap map)
	{
		return search(request, where, order, direction, map);
	}

	/** The ids of the matching interfaces, comma separated. */
	public static String collectIds(ServletRequest request, String where)
	{
		return DeviceLogic.join(values(request, ID, where, ""));
	}

	/** The SNMP indexes of the matching interfaces, comma separated. */
	public static String collectIndexes(ServletRequest request, String where)
	{
		return DeviceLogic.join(values(request, INDEX, where, ""));
	}

	/** The name of the first matching interface, or "" if there is none. */
	public static String lookupName(ServletRequest request, String where)
	{
		return DeviceLogic.first(values(request, NAME, where, ""));
	}

	/** The description of the first matching interface, or "" if there is none. */
	public static String lookupDescription(ServletRequest request, String where)
	{
		return DeviceLogic.first(values(request, DESCRIPTION, where, ""));
	}

	/**
	 * A condition that holds for the values of a column of the matching interfaces: the field
	 * must be one of them; with a limit only the interfaces up to that speed count.
	 * @return the condition, "" if no interface matches, or null on error
	 */
	public static String getCondition(ServletRequest request, String column, String limit, String field, String where, String order, String direction)
	{
		String condition = where;
		if(limit != null && !limit.equals(""))
			condition = (where == null || where.equals("") ? "" : "(" + where + ") and ") + SPEED + " <= " + Long.parseLong(limit.trim());
		String sorted = order == null || order.equals("") ? "" : order + ("desc".equalsIgnoreCase(direction) ? " desc" : " asc");
		String values = DeviceLogic.join(values(request, column, condition, sorted));
		if(values == null || values.equals(""))
			return values;
		return field + " in (" + values + ")";
	}

	private static ArrayList<String> values(ServletRequest request, String column, String where, String order)
	{
		Connection con = DeviceLogic.connection(request);
		if(con == null)
			return null;
		String sql = "select " + column + " from " + TABLE + DeviceLogic.clause(where) + (order.equals("") ? "" : " order by " + order);
		ArrayList<String> list = new ArrayList<String>();
		try(PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery())
		{
			while(rs.next())
				list.add(rs.getString(1));
		}
		catch(SQLException e)
		{
			log.fatal(sql, e);
			DeviceLogic.fail(request, "interface.query.failed");
			return null;
		}
		return list;
	}

	private static ArrayList records(ServletRequest request, String sql, Long id, HashMap map)
	{
		Connection con = DeviceLogic.connection(request);
		if(con == null)
			return null;
		ArrayList<DeviceRecord3> list = new ArrayList<DeviceRecord3>();
		try(PreparedStatement ps = con.prepareStatement(sql))
		{
			if(id != null)
				ps.setLong(1, id.longValue());
			try(ResultSet rs = ps.executeQuery())
			{
				while(rs.next())
				{
					DeviceRecord3 record = new DeviceRecord3();
					record.setId(rs.getInt(ID));
					record.setSource(rs.getString(DEVICE));
					record.setTarget(rs.getString(NAME));
					record.setNote(rs.getString(DESCRIPTION));
					record.setCount(rs.getInt(INDEX));
					list.add(record);
					if(map != null)
						map.put(String.valueOf(rs.getInt(ID)), record);
				}
			}
		}
		catch(SQLException e)
		{
			log.fatal(sql, e);
			DeviceLogic.fail(request, "interface.query.failed");
			return null;
		}
		return list;
	}
}
